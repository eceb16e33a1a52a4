/*
 * Shows every comment stored on a server for one phone number and lets the user add one, either
 * inline or through AddCommentActivity. onCreate resolves the number from one of two intent keys,
 * calls showList, and wires four radio buttons that this code keeps mutually exclusive while
 * storing the rating code in selection. showList fetches the rows by POST through the Handler
 * queue, parses them into commentsList and sets a fresh adapter; an empty result opens the
 * addNumber dialog. insertRow posts one comment and, on any server response, calls refreshList,
 * which clears the list and calls showList again. The nowy flag and AddCommentActivity.szukaj
 * decide in onActivityResult whether a cancelled add returns to MainActivity.
 */
package us.fenvenia.phonenumberlookup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberListActivity extends AppCompatActivity {

    private String numer="";
    private ListView listView;
    /**
     * Filled only by showList, which appends, so every refetch must be preceded by clear() (as
     * refreshList does) or rows would be duplicated.
     */
    private List<Comments> commentsList;
    /**
     * Rating code for the inline form: "0" means none chosen, and "1" to "4" map to the four radio
     * buttons.
     */
    private String selection;
    private EditText commentET;
    private ProgressBar conProgress ;
    /**
     * True only from a Yes in the add-number dialog until the AddCommentActivity result arrives;
     * it marks the case where the number had no comments yet.
     */
    private Boolean nowy=false;
    /**
     * Matched in onActivityResult to recognise results coming from AddCommentActivity.
     */
    public static final int REQUEST_CODE=123; //pobieranie wyniku z AddComment
    /**
     * Same string as MainActivity.PRZEKAZ_NUMER, and the key AddCommentActivity reads its number
     * from.
     */
    public static final String PRZEKAZ_NUMER="przekaz_numer";

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_list);

        //tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //referencje
        conProgress=findViewById(R.id.connection_progress);
        listView=findViewById(R.id.comments_lv);
        commentET= findViewById(R.id.comment_et);
        final Button saveB= findViewById(R.id.save_btn2);
        selection="0";

        commentsList= new ArrayList<>();
        // Number from MainActivity is checked first, then the key used by
        // RecyclerViewCommentsActivity; with neither, the user is sent back to MainActivity with
        // an error toast.
        if(getIntent().hasExtra(MainActivity.PRZEKAZ_NUMER)){
            numer = getIntent().getStringExtra(MainActivity.PRZEKAZ_NUMER);
        } else if (getIntent().hasExtra(RecyclerViewCommentsActivity.PRZEKAZ_NUMER)){
            numer = getIntent().getStringExtra(RecyclerViewCommentsActivity.PRZEKAZ_NUMER);
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.transfer_data_error), Toast.LENGTH_SHORT).show();
        }

        commentET.setHint(getString(R.string.dodaj_komentarz_dla_numeru)+" "+ numer);
        // The fetch is asynchronous; the list fills in later inside the response listener.
        showList(numer);
        nowy=false;

        final RadioButton pozytywny= findViewById(R.id.pozytywny_rb2);
        final RadioButton neutralny= findViewById(R.id.neutralny_rb2);
        final RadioButton irytujacy= findViewById(R.id.irytujacy_rb2);
        final RadioButton niebezpieczny= findViewById(R.id.niebezpieczny_rb2);

        // Each listener sets its code and explicitly unchecks the other three, so exactly one
        // appears checked; for example, tapping niebezpieczny gives selection "4".
        pozytywny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection="1";
                pozytywny.setChecked(true);
                neutralny.setChecked(false);
                irytujacy.setChecked(false);
                niebezpieczny.setChecked(false);

            }
        });
        neutralny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection="2";
                pozytywny.setChecked(false);
                neutralny.setChecked(true);
                irytujacy.setChecked(false);
                niebezpieczny.setChecked(false);

            }
        });
        irytujacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection="3";
                pozytywny.setChecked(false);
                neutralny.setChecked(false);
                irytujacy.setChecked(true);
                niebezpieczny.setChecked(false);

            }
        });
        niebezpieczny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection="4";
                pozytywny.setChecked(false);
                neutralny.setChecked(false);
                irytujacy.setChecked(false);
                niebezpieczny.setChecked(true);

            }
        });
        // Same validation as AddCommentActivity, but this form uploads directly with insertRow
        // instead of returning a result.
        saveB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean canSave=true;

                if(TextUtils.isEmpty(commentET.getText().toString())){
                    commentET.setError(getString(R.string.to_pole_jest_wymagane));
                    canSave= false;
                }
                if(selection.equals("0")){
                    Toast.makeText(getApplicationContext(), getString(R.string.prosze_wyybrac_ocene_komentarza), Toast.LENGTH_SHORT).show();
                    canSave=false;
                }
                if (canSave){
                    Comments comments = new Comments();
                    comments.setTel_number(numer);
                    comments.setComment(commentET.getText().toString());
                    comments.setRating(selection);

                    insertRow(comments.getTel_number(), comments.getRating(), comments.getComment());

                    commentET.setText("");
                    // Sends the DONE editor action to the field, closing the editing step after
                    // the text has been cleared.
                    commentET.onEditorAction(EditorInfo.IME_ACTION_DONE);

                    pozytywny.setChecked(false);
                    neutralny.setChecked(false);
                    irytujacy.setChecked(false);
                    niebezpieczny.setChecked(false);
                    // Resetting to "0" together with unchecking all buttons forces a fresh rating
                    // choice before the next save.
                    selection="0";



                }
            }
        });



    }

    /**
     * POSTs the number to the list endpoint and expects JSON with an array "All" whose items carry
     * "op", "num" and "txt". Results are appended to commentsList, so callers clear it first when
     * refetching.
     */
    private void showList(final String numer){ //pobieranie listy z bazy
        StringRequest request = new StringRequest(Request.Method.POST,"https://www.phonelookup.example/aplikacjaUS/phoneNumberList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //zmiana widoczności progress bar
                        conProgress.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("All");
                            // An empty array means the number has no comments; the dialog asks
                            // whether to add it, and the loop below is skipped, leaving an empty
                            // adapter.
                            if(jsonArray.length()==0){
                                addNumber().show();

                            }
                            for (int i=0; i< jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                String rating = "";
                                String op = object.getString("op");

                                // Turns the stored code into a localized label: "1" gives
                                // pozytywny, "4" gives niebezpieczny, and any other value gets the
                                // fixed "Brak oceny" text.
                                switch(op){
                                    case "1":
                                        rating=getString(R.string.pozytywny);
                                        break;

                                    case "2":
                                        rating=getString(R.string.neutralny);
                                        break;

                                    case "3":
                                        rating=getString(R.string.irytujacy);
                                        break;

                                    case "4":
                                        rating=getString(R.string.niebezpieczny);
                                        break;

                                    default:
                                        rating="Brak oceny";
                                        break;
                                }
                                // The Comments built here holds the label, not the code, in its
                                // rating field.
                                Comments comments = new Comments(
                                        object.getString("num"),
                                        rating,
                                        object.getString("txt"));

                                commentsList.add(comments);

                            }

                            //tworzenie adaptera
                            myAdapter adapter = new myAdapter(commentsList, getApplicationContext());
                            listView.setAdapter(adapter);


                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.blad_odczytu_danych), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();

                            //intent to MainActivity
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();


                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //error message

                        Toast.makeText(getApplicationContext(), getString(R.string.nie_udalo_polaczyc_sie_z_baza), Toast.LENGTH_SHORT).show();
                        //intent to MainActivity
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }){

            // Volley calls this to build the POST form body; the only field is number.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //adding parameters
                Map<String, String > map = new HashMap<>();
                map.put("number", numer);

                return map;
            }
        };

        // The request runs only once it is added to the queue held by Handler's shared instance.
        Handler.getInstance(getApplicationContext()).addToRequestQue(request);

    }

    /**
     * POSTs one comment to the insert endpoint. The rating must be the code "1" to "4", since it
     * is sent as op exactly as given.
     */
    private void insertRow(final String tel_num, final String rating, final String comment){ //dodawainie rekordu

        StringRequest request = new StringRequest(Request.Method.POST,"https://www.phonelookup.example/aplikacjaUS/insertRow.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);

                            // The server's "message" field is shown as is; if it cannot be parsed,
                            // only the stack trace is printed.
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The refetch runs after any HTTP response, even one whose body failed to
                        // parse, so the list reflects the server's current state.
                        refreshList();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a failed request no refresh happens, and the list keeps its old rows.
                        Toast.makeText(getApplicationContext(), getString(R.string.nie_udalo_sie_dodac), Toast.LENGTH_SHORT).show();

                    }
                }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //adding parameters
                Map<String, String > map = new HashMap<>();
                map.put("num", tel_num);
                map.put("txt", comment);
                map.put("op", rating);
                return map;
            }
        };

        Handler.getInstance(getApplicationContext()).addToRequestQue(request);

    }

    /**
     * Clearing the list and setting an empty adapter removes the old rows at once; showList then
     * refills the list when its response arrives.
     */
    private void refreshList(){
        //czysci liste
        commentsList.clear();
        myAdapter adapter = new myAdapter(commentsList, getApplicationContext());
        listView.setAdapter(adapter);
        //i ustawia ją na nowo
        showList(numer);

        // This toast appears as soon as the request is queued, before the new data has loaded.
        Toast.makeText(getApplicationContext(), getString(R.string.odswiezono), Toast.LENGTH_SHORT).show();

    }

    /**
     * Built only for an empty result from showList. It cannot be dismissed by back or by tapping
     * outside, so the user must choose Yes or No.
     */
    private AlertDialog addNumber(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.podanego_numeu_nie_ma_w_bazie));
        builder.setMessage(getString(R.string.czy_chcesz_go_dodac));

        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.tak), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks this add as the number's first, so a cancel in AddCommentActivity leaves
                // this empty screen for MainActivity.
                nowy=true;
                //uruchomienie activity do dodawania
                Intent intent= new Intent(getApplicationContext(), AddCommentActivity.class);
                intent.putExtra(PRZEKAZ_NUMER, numer);
                startActivityForResult(intent, REQUEST_CODE);

            }
        }).setNegativeButton(getString(R.string.nie), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        return builder.create();
    }

    public boolean onCreateOptionsMenu(Menu menu){
        //Inflate the menu; Adds items to my action ba if present
        getMenuInflater().inflate(R.menu.menu_number_list, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returns RESULT_OK with an empty intent to the caller and closes this screen.
        if(id==R.id.action_back){
            Intent data = new Intent();
            setResult(RESULT_OK,data);
            finish();
        } else if (id==R.id.action_add){
            // Launched with nowy unchanged, so if the user cancels, only a toast is shown and this
            // screen stays.
            Intent intent= new Intent(getApplicationContext(), AddCommentActivity.class);
            intent.putExtra(PRZEKAZ_NUMER, numer);
            startActivityForResult(intent, REQUEST_CODE);
            return true;

        } else if(id==R.id.action_refresh){
            refreshList();
            return true;

        } else if (id== R.id.action_search){
            finish();
            Intent myIntent3 = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(myIntent3);
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        //getting data of comments object form addComment
        super.onActivityResult(requestCode,resultCode, data);

        // Only results from AddCommentActivity are handled.
        if(requestCode==REQUEST_CODE){
            if(resultCode==RESULT_OK){
                // AddCommentActivity is closed now, so a later cancel from the menu keeps this
                // screen.
                nowy=false;
                // The returned object carries the rating code chosen in AddCommentActivity, which
                // insertRow sends on.
                Comments comments= (Comments) data.getSerializableExtra(AddCommentActivity.COMMENTS);

                //wstawianie komentarza do bazy
                insertRow(comments.getTel_number(), comments.getRating(), comments.getComment());

            } else if(resultCode==RESULT_CANCELED){
                //puste dane lub cofniecie
                if(nowy){
                    //chcial dodac nowy ale anulowal
                    nowy=false;
                    finish();
                    Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(myIntent);
                    Toast.makeText(getApplicationContext(), getString(R.string.anulowano), Toast.LENGTH_SHORT).show();
                } else if (AddCommentActivity.szukaj){
                    // The static flag is cleared here so that a later cancel is not mistaken for a
                    // search.
                    AddCommentActivity.szukaj=false;
                    finish();
                    Intent myIntent2 = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(myIntent2);
                    Toast.makeText(getApplicationContext(), getString(R.string.anulowano), Toast.LENGTH_SHORT).show();
                } else {
                    // A plain back from an add started by the menu keeps this screen and only
                    // shows a toast.
                    Toast.makeText(getApplicationContext(), getString(R.string.anulowano), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
