/*
 * Each test gets its own empty LookupServer, so rows seeded with server.dodaj never carry over
 * between tests, and the property that Handler reads on every request is removed afterwards. The
 * static helpers drive screens the way a user would, and they wait for Volley's asynchronous
 * replies by repeatedly idling the main looper. Robolectric doesn't chain activities for them, so
 * started intents and results are passed along by hand.
 */
package us.fenvenia.phonenumberlookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LookupServer;

/**
 * Starts the stand-in server on a free port and points the app's Handler at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    LookupServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; port() reports the one actually bound.
        server = LookupServer.start(0);
        System.setProperty("phonelookup.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property sends later requests back to their original URLs.
        System.clearProperty("phonelookup.server");
    }

    /** Runs the main looper until Volley has delivered what the condition waits for. */
    static void czekaj(Callable<Boolean> warunek) throws Exception {
        // Polls up to 200 times, 50 ms apart, which is about 10 s in all. Volley posts its replies
        // to the main looper, so each idle lets a pending reply reach the activity.
        for (int i = 0; i < 200 && !warunek.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If time runs out, this assertion fails the test.
        assertTrue(warunek.call());
    }

    /** Waits until the list screen shows this many comments. */
    static ListView lista(final NumberListActivity activity, final int wierszy) throws Exception {
        final ListView listView = activity.findViewById(R.id.comments_lv);
        // The count must match exactly, so waiting for 2 rows keeps polling while only 1 is shown.
        czekaj(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == wierszy);
        return listView;
    }

    /** Starts the activity that the given one started last, as Android would. */
    static <T extends Activity> T nastepna(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the same intent gives the new activity the extras it was started with.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void wrocilDoMain(Activity activity) {
        assertTrue(activity.isFinishing());
        // Also takes the next started intent off the record, so a test can check it only once.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands the finished activity's result to the one that started it. */
    static void oddajWynik(Activity caller, Activity called) {
        assertTrue(called.isFinishing());
        // Robolectric doesn't return results between activities that were built separately. The
        // called activity's result code and data are therefore delivered to the caller, which
        // matches them to the original request by the called activity's own intent.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /** Picks an item of the activity's toolbar menu. */
    static void menu(Activity activity, int id) {
        // Idling first lets any pending work that builds the toolbar menu run before the item is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Each call builds a fresh main screen, so tests can run several searches in a row.
     */
    static NumberListActivity szukajNumeru(String numer) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.numer_et)).setText(numer);
        main.findViewById(R.id.szukaj_btn).performClick();
        return nastepna(main, NumberListActivity.class);
    }
}
