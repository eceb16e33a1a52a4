/*
 * Binds each Comments entry to a card showing the number, the rating and the comment text, colors
 * the rating by matching its label, and routes taps back to the owning activity. It keeps the list
 * it is given by reference, so the activity's clears and appends show through getItemCount. Both
 * the card and its details button call loadNumberDetails with the row's number.
 */
package us.fenvenia.phonenumberlookup;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class RecyclerViewCommentsAdapter extends RecyclerView.Adapter<RecyclerViewCommentsAdapter.ViewHolder> {

    private List<Comments> commentsList;
    private Context myContext;
    /**
     * Receiver for tap callbacks, set once in the constructor.
     */
    RecyclerViewCommentsActivity recyclerViewCommentsActivity;

    public RecyclerViewCommentsAdapter(List<Comments> commentsList, Context myContext, RecyclerViewCommentsActivity recyclerViewCommentsActivity) {
        this.commentsList = commentsList;
        this.myContext = myContext;
        this.recyclerViewCommentsActivity = recyclerViewCommentsActivity;
    }

    @NonNull
    @Override
    public RecyclerViewCommentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, as RecyclerView requires, so the card's
        // layout params resolve against the list.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listofcomments_sec, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewCommentsAdapter.ViewHolder viewHolder, final int i) {

        // The listeners set below use this row's number; rebinding the holder to another row
        // replaces them.
        final Comments comments1 = commentsList.get(i);

        viewHolder.textViewNumber.setText(comments1.getTel_number());
        viewHolder.textViewRating.setText(comments1.getRating());
        viewHolder.textViewComment.setText(comments1.getComment());

        // Exact, case-sensitive match against four fixed label pairs. Any other text, such as the
        // activity's fallback label, gets the last color. The color is set on every bind because
        // holders are reused and would otherwise keep a previous row's color.
        if(comments1.getRating().equals("Pozytywny") || (comments1.getRating().equals("Positive"))) {
            viewHolder.textViewRating.setTextColor(Color.parseColor("#009933"));
        }
        else if(comments1.getRating().equals("Neutralny") || (comments1.getRating().equals("Neutral"))) {
            viewHolder.textViewRating.setTextColor(Color.parseColor("#c4b7a6"));
        }
        else if((comments1.getRating().equals("Irytuj\u0105cy")) || (comments1.getRating().equals("Annoying"))) {
            viewHolder.textViewRating.setTextColor(Color.parseColor("#feb236"));
        }
        else if((comments1.getRating().equals("Niebezpieczny")) || (comments1.getRating().equals("Dangerous"))) {
            viewHolder.textViewRating.setTextColor(Color.parseColor("#e60000"));
        }
        else {
            viewHolder.textViewRating.setTextColor(Color.parseColor("#ada397"));
        }

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewCommentsActivity.loadNumberDetails(comments1.getTel_number());
            }
        });

        viewHolder.buttonDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewCommentsActivity.loadNumberDetails(comments1.getTel_number());
            }
        });
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    /**
     * Looks up the five views once per inflated card, so binding needs no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewNumber;
        public TextView textViewRating;
        public TextView textViewComment;
        public CardView cardView;
        public Button buttonDetails;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewNumber = itemView.findViewById(R.id.telephone_number_tv);
            textViewRating = itemView.findViewById(R.id.rating_tv);
            textViewComment = itemView.findViewById(R.id.description_tv);
            cardView = itemView.findViewById(R.id.cardView);
            buttonDetails = itemView.findViewById(R.id.buttonDetails);
        }
    }
}
