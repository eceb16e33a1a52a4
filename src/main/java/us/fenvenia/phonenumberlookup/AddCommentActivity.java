/*
 * Collects comment text and one of four ratings for one phone number, checks both, and hands them
 * back through setResult so that the calling screen does the upload. onCreate reads the number
 * from the launching intent and loads a banner ad and an interstitial ad. It then wires a
 * radio-group listener that stores a rating code in selection, and a save listener that validates
 * the form before returning. The search and back menu items close the screen with RESULT_CANCELED.
 * The static szukaj flag, cleared in each onCreate and set only by the search item, tells the
 * caller which of the two cancels happened.
 */
package us.fenvenia.phonenumberlookup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Form for one comment on the number passed in as NumberListActivity.PRZEKAZ_NUMER. On a valid
 * save it returns a Comments object to the caller instead of posting it itself.
 */
public class AddCommentActivity extends AppCompatActivity {

    /**
     * Extra key under which the finished Comments object is returned; NumberListActivity reads it
     * back with getSerializableExtra.
     */
    public static final String COMMENTS = "comments";
    private EditText contentEditText;
    /**
     * selection holds a rating code: "0" means nothing chosen yet, and "1" to "4" come from the
     * radio buttons.
     */
    String selection, numer=""; //selection- wybrana ocena komentarza
    /**
     * Static, so the caller can still read it in onActivityResult after this activity has
     * finished; the result intent itself carries no such flag.
     */
    public static Boolean szukaj=false;
    private InterstitialAd mInterstitialAd; //reklama

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);

        //tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //referencje
        contentEditText= findViewById(R.id.content_et);
        final RadioGroup ratingRadioGroup = findViewById(R.id.rating_rg);
        Button saveButton = findViewById(R.id.save_btn);
        // Starting at "0" makes the save check fail until a radio button is picked.
        selection="0";

        //inicjalizacjia
        Intent incomingIntent = getIntent();
        contentEditText.setHint(getString(R.string.dodaj_komentarz_dla_numeru)+" "+ incomingIntent.getStringExtra(NumberListActivity.PRZEKAZ_NUMER));
        numer=incomingIntent.getStringExtra(NumberListActivity.PRZEKAZ_NUMER);
        // The static value outlives earlier instances, so a stale true from a previous search
        // would otherwise send the next plain cancel to MainActivity.
        szukaj=false;

        //reklama
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //nasluch radiobuttona
        ratingRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                switch (checkedRadioButton.getId()){
                    case R.id.pozytywny_rb:
                        selection="1";
                        break;

                    case R.id.neutralny_rb:
                        selection="2";
                        break;

                    case R.id.irytujacy_rb:
                        selection="3";
                        break;

                    case R.id.niebezpieczny_rb:
                        selection="4";
                        break;
                }
            }
        });

        // dodanie nasluchu dla click listenera
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks always run, so an empty text and a missing rating are reported
                // together rather than one per tap.
                boolean canSave=true;
                //walidacja danych
                if(TextUtils.isEmpty(contentEditText.getText().toString())){
                    contentEditText.setError(getString(R.string.to_pole_jest_wymagane));
                    canSave= false;
                }
                if(selection.equals("0")){
                    Toast.makeText(getApplicationContext(), getString(R.string.prosze_wyybrac_ocene_komentarza), Toast.LENGTH_LONG).show();
                    canSave=false;
                }
                if (canSave){
                    // The rating is stored as its code ("1" to "4"), which NumberListActivity
                    // posts unchanged.
                    Comments comments = new Comments();
                    comments.setTel_number(numer);
                    comments.setComment(contentEditText.getText().toString());
                    comments.setRating(selection);
                    Intent data = new Intent();
                    data.putExtra(COMMENTS,comments);

                    // The result is set before finish() so that the caller's onActivityResult gets
                    // RESULT_OK together with the comment.
                    setResult(RESULT_OK,data);
                    finish();

                   // The interstitial is shown only if its load has already completed; otherwise
                   // this step is skipped.
                   if(mInterstitialAd.isLoaded()){
                       mInterstitialAd.show();
                   }

                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu){
        //Inflate the menu; Adds items to my action ba if present
        getMenuInflater().inflate(R.menu.menu_add_comment, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // RESULT_CANCELED makes the caller's cancel branch run. Setting szukaj true sends the
        // caller on to MainActivity.
        if(id == R.id.action_search){
            finish();
            Intent toList = new Intent(getApplicationContext(), NumberListActivity.class);
            setResult(RESULT_CANCELED, toList);
            szukaj=true;
            return true;
        }

        // szukaj stays false here, so the caller treats this as a plain cancel unless it launched
        // this screen from its add-number dialog.
        if(id==R.id.action_back){
            finish();
            Intent toList = new Intent(getApplicationContext(), NumberListActivity.class);
            setResult(RESULT_CANCELED, toList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
