/*
 * ArrayAdapter that renders Comments into the listcomments layout for a ListView, showing the
 * number, the rating and the comment text. It colors the rating with the same exact label-to-color
 * rules as RecyclerViewCommentsAdapter.
 */
package us.fenvenia.phonenumberlookup;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class myAdapter extends ArrayAdapter<Comments> {

    private List<Comments> commentsList;
    private Context myContext;

    /**
     * The same list goes to ArrayAdapter and into the field, so getCount from the superclass and
     * the get(position) below read one list.
     */
    public myAdapter(List<Comments> commentsList, Context myContext) {
        super(myContext, R.layout.listcomments, commentsList);
        this.commentsList = commentsList;
        this.myContext = myContext;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(myContext);
        // Inflates a new row for every position and ignores convertView, so no row is reused. With
        // a null parent the attach flag has no effect, and the root's layout params are not
        // resolved against the list.
        View listViewComm = inflater.inflate(R.layout.listcomments, null, true);

        TextView textViewNum = listViewComm.findViewById(R.id.telephone_number_tv);
        TextView textViewRating = listViewComm.findViewById(R.id.rating_tv);
        TextView textViewText = listViewComm.findViewById(R.id.description_tv);

        Comments comments1 = commentsList.get(position);
        textViewNum.setText(comments1.getTel_number());

        // Labels outside these four pairs, including the activity's fallback text, get the last
        // color.
        if(comments1.getRating().equals("Pozytywny") || (comments1.getRating().equals("Positive"))) {
            textViewRating.setTextColor(Color.parseColor("#009933"));
        }
        else if(comments1.getRating().equals("Neutralny") || (comments1.getRating().equals("Neutral"))) {
            textViewRating.setTextColor(Color.parseColor("#c4b7a6"));
        }
        else if((comments1.getRating().equals("Irytuj\u0105cy")) || (comments1.getRating().equals("Annoying"))) {
            textViewRating.setTextColor(Color.parseColor("#feb236"));
        }
        else if((comments1.getRating().equals("Niebezpieczny")) || (comments1.getRating().equals("Dangerous"))) {
            textViewRating.setTextColor(Color.parseColor("#e60000"));
        }
        else {
            textViewRating.setTextColor(Color.parseColor("#ada397"));
        }

        textViewRating.setText(comments1.getRating());
        textViewText.setText(comments1.getComment());

        return listViewComm;
    }
}
