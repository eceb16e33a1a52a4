/*
 * Start screen with two searches: a phone number, which opens NumberListActivity for a result, and
 * free text, which opens RecyclerViewCommentsActivity and closes this screen. Each search button
 * validates its field, starts the next activity and then shows the interstitial ad if it has
 * loaded. The ads are initialised in onCreate before the listeners are wired.
 */
package us.fenvenia.phonenumberlookup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    private EditText numerEditText;
    private EditText editTextText;
    private Button buttonSearchByText;
    /**
     * Request code passed with the NumberListActivity launch.
     */
    public static final int REQUEST_CODE=999; //pobieranie wyniku
    /**
     * This must equal NumberListActivity.PRZEKAZ_NUMER, the key that AddCommentActivity reads.
     */
    public static final String PRZEKAZ_NUMER="przekaz_numer";
    /**
     * Extra key for the free-text search term sent to RecyclerViewCommentsActivity.
     */
    public static final String PRZEKAZ_TEXT="przekaz text";
    private InterstitialAd mInterstitialAd; // reklama

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("Phone Number Lookup");

        //tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //reklama
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //referencje
        final Button szukajButton = findViewById(R.id.szukaj_btn);
        // numerEditText is assigned only below this listener; that works because the field is read
        // only when the button is clicked, after onCreate has finished.
        szukajButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks always run. For an empty field the format check also fails, and its
                // error message replaces the required-field message.
                String phoneNumber = numerEditText.getText().toString();
                boolean canSearch = true;

                // walidacja na puste pole
                if(TextUtils.isEmpty(phoneNumber)){
                    numerEditText.setError(getString(R.string.to_pole_jest_wymagane));
                    canSearch = false;
                }

                // walidacja czy podano numer
                if(!Patterns.PHONE.matcher(phoneNumber).matches()){
                    numerEditText.setError(getString(R.string.to_pole_musi_byc_numerem_telefonu));
                    canSearch = false;
                }

                if(canSearch){
                    szukaj(phoneNumber);

                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }
                }
            }
        });

        numerEditText=findViewById(R.id.numer_et);
        editTextText=findViewById(R.id.editTextText);
        buttonSearchByText=findViewById(R.id.buttonSearchByText);
        buttonSearchByText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textToSearch=editTextText.getText().toString();
                boolean canSearch=true;

                //walidacja na puste pole
                if (TextUtils.isEmpty(textToSearch)){
                    editTextText.setError(getString(R.string.to_pole_jest_wymagane));
                    canSearch=false;
                }

                if(canSearch){
                    searchByText(textToSearch);

                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }
                }
            }
        });
    }

    /**
     * The number travels under PRZEKAZ_NUMER, which is the first key NumberListActivity looks for.
     */
    private void szukaj(String phoneNumber){
        Intent intent= new Intent(getApplicationContext(), NumberListActivity.class);
        intent.putExtra(PRZEKAZ_NUMER, phoneNumber);
        startActivityForResult(intent, REQUEST_CODE);

    }

    /**
     * Unlike the number search, this one calls finish(), so returning from the results screen does
     * not come back to this instance.
     */
    private void searchByText(String text){

        Intent intent = new Intent(getApplicationContext(), RecyclerViewCommentsActivity.class);
        intent.putExtra(PRZEKAZ_TEXT, text);
        startActivity(intent);
        finish();

    }

}
