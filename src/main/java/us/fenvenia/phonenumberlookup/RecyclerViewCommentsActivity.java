/*
 * Shows a paged list of comments returned by a POST search, ten at a time, and forwards taps on a
 * row to a number lookup screen. onCreate reads the search text from the starting intent and
 * fetches the first page. The Next and Prev buttons move the lim/limit pair and call refreshList,
 * which empties the shared commentsList and fetches again. showList's response listener fills
 * commentsList from the JSON "All" array and binds a new adapter over it. A network error, a parse
 * error or an empty result sends the user back to MainActivity and closes this screen. The adapter
 * calls back into loadNumberDetails when a row is tapped.
 */
package us.fenvenia.phonenumberlookup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewCommentsActivity extends AppCompatActivity  {

    /**
     * Shared with each adapter built in initRecyclerView. showList appends to it, so it must be
     * cleared before another page is fetched or pages would pile up.
     */
    private List<Comments> commentsList;
    private RecyclerView recyclerView;
    private Button buttonNext;
    private Button buttonPrev;
    /**
     * Search text passed in from MainActivity; sent unchanged with every page request.
     */
    private String text = "";
    private String code = "";
    private String limit = "";
    private int lim = 0;
    private ProgressBar conProgress;
    /**
     * Loaded once in onCreate; loadNumberDetails shows it only if that load has finished.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Request code for the NumberListActivity launch in szukaj.
     */
    public static final int REQUEST_CODE = 888;
    public static final String PRZEKAZ_CODE = "przekaz_code";
    public static final String PRZEKAZ_NUMER = "przekaz_numer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_comments);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Ads are initialized and the interstitial starts loading before any list request, giving
        // it time to load before a row is tapped.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        conProgress = findViewById(R.id.progressBarCom);
        recyclerView = findViewById(R.id.recyclerViewComments);
        commentsList = new ArrayList<>();
        buttonNext = findViewById(R.id.buttonNastepna);
        buttonPrev = findViewById(R.id.buttonPoprzednia);

        // Paging is sent to the server as "count" or "offset, count"
        limit = "10";
        // lim tracks the page position and rises or falls by 10. On the first page limit is plain
        // "10". After the first Next, lim is 20 and limit is "10, 10" (offset lim - 10).
        lim = 10;

        Intent intent = getIntent();
        text = intent.getStringExtra(MainActivity.PRZEKAZ_TEXT);

        // Returns at once; rows appear only when the response listener runs.
        showList(text, limit);

        // Always true at this point, so Prev starts hidden on the first page.
        if(limit.equals("10")) {
            buttonPrev.setEnabled(false);
            buttonPrev.setVisibility(View.INVISIBLE);
        }

        buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Example: from lim 20, Next makes lim 30 and limit "20, 10", the third page. Next
                // itself is hidden later, by the response listener, when a page has fewer than 10
                // rows.
                lim = lim + 10;
                limit = (lim - 10) + ", 10";

                // lim never drops below 10, so after any Next it is at least 20 and Prev is always
                // shown again here.
                if(lim >= 20) {
                    buttonPrev.setEnabled(true);
                    buttonPrev.setVisibility(View.VISIBLE);
                }

                refreshList();
            }
        });

       buttonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back always reopens Next, because it may have been hidden when the later
                // page came back short.
                buttonNext.setEnabled(true);
                buttonNext.setVisibility(View.VISIBLE);

                // Steps back only while lim is 20 or more. At lim 30, Prev gives 20 and "10, 10".
                // At lim 20, Prev gives 10, returns to the plain "10" form and hides Prev.
                if(lim >= 20) {
                    lim = lim - 10;
                    if(lim == 10) {
                        buttonPrev.setEnabled(false);
                        buttonPrev.setVisibility(View.INVISIBLE);
                        limit = "10";
                    } else {
                        limit = (lim - 10) + ", 10";
                    }
                }

                refreshList();
            }
        });
    }

    /**
     * Posts text and limit as form parameters and handles the reply in Volley's main-thread
     * callbacks. Rows are appended to commentsList, so paging within the screen goes through
     * refreshList, which clears the list first. The parameters are final copies captured for
     * getParams, so later changes to the fields do not affect a request already queued.
     */
    public void showList(final String text, final String limit) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.phonelookup.example/aplikacjaUS/getText.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Swaps the progress bar for the list on every response, including one that then
                // fails to parse.
                conProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Comments comments;

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray array = jsonObject.getJSONArray("All");

                    // An empty page returns to MainActivity. The method carries on after finish(),
                    // but with no rows the loop below does nothing.
                    if(array.length() == 0) {
                        Toast.makeText(RecyclerViewCommentsActivity.this, R.string.no_results, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    String ratingTextValue;
                    String ratingValue;

                    for(int i=0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        ratingValue = o.getString("op");

                        // Maps the numeric op code to a label from string resources. Any other
                        // value gets a fixed literal, which neither adapter matches, so it is
                        // shown in their fallback color.
                        switch (ratingValue){
                            case "1":
                                ratingTextValue = getString(R.string.pozytywny);
                                break;
                            case "2":
                                ratingTextValue = getString(R.string.neutralny);
                                break;
                            case "3":
                                ratingTextValue = getString(R.string.irytujacy);
                                break;
                            case "4":
                                ratingTextValue = getString(R.string.niebezpieczny);
                                break;
                            default:
                                ratingTextValue = "Brak oceny";
                                break;
                        }

                        // getString throws JSONException if num or txt is absent, which sends the
                        // whole page to the catch block below.
                        comments = new Comments(
                                o.getString("num"),
                                ratingTextValue,
                                o.getString("txt")
                        );
                        commentsList.add(comments);
                    }

                    // Binds a fresh adapter over the filled list rather than notifying the
                    // existing one.
                    initRecyclerView();

                    // A page shorter than 10 rows is treated as the last one, so Next is hidden.
                    // If the final page holds exactly 10 rows, Next stays visible; the following
                    // fetch is then empty and returns to MainActivity.
                    if(commentsList.size() < 10) {
                        buttonNext.setEnabled(false);
                        buttonNext.setVisibility(View.INVISIBLE);
                    }
                }
                catch(JSONException e) {
                    Toast.makeText(RecyclerViewCommentsActivity.this.getApplicationContext(), getString(R.string.blad_odczytu_danych), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any Volley failure, such as a timeout or an HTTP error status, shows a toast and
                // returns to MainActivity.
                Toast.makeText(RecyclerViewCommentsActivity.this.getApplicationContext(), getString(R.string.nie_udalo_polaczyc_sie_z_baza), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("text", text);
                params.put("limit", limit);

                return params;
            }
        };

        // Nothing is sent until the request is queued here through Handler's shared instance.
        Handler.getInstance(getApplicationContext()).addToRequestQue(stringRequest);
    }

    /**
     * Clearing and rebinding first empties the visible list while the next page loads, and keeps
     * the new page from being appended after the old one.
     */
    private void refreshList() {
        commentsList.clear();
        initRecyclerView();
        showList(text, limit);
    }

    /**
     * Rebuilds both the layout manager and the adapter on each call. The adapter stores the
     * commentsList reference it is given, so later clears and appends reach it.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(RecyclerViewCommentsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewCommentsAdapter adapter = new RecyclerViewCommentsAdapter(commentsList, this, RecyclerViewCommentsActivity.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Passes the number to NumberListActivity under PRZEKAZ_NUMER and starts it with REQUEST_CODE.
     */
    private void szukaj(String number) {
        Intent intent = new Intent(getApplicationContext(), NumberListActivity.class);
        intent.putExtra(PRZEKAZ_NUMER, number);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recycler_comments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search action closes this screen and opens MainActivity. Other items fall through to
        // the default handling.
        if (id == R.id.action_search) {
            finish();
            final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by RecyclerViewCommentsAdapter for both a card tap and the card's details button. The
     * number screen is started first. The interstitial is shown only if it has already loaded;
     * otherwise nothing happens and no new load is requested.
     */
    public void loadNumberDetails(String number) {
        szukaj(number);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
