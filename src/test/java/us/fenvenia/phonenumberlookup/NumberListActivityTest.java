/*
 * Robolectric tests of the per-number comment list, each run end to end. Comments are seeded into
 * the in-process server that ServerTest starts, the screen is opened through a real search on the
 * main screen, and every check first waits for Volley's answer. The tests cover rating labels and
 * colors, the dialog shown for a number with no comments, adding a comment inline or on the add
 * screen, the toolbar menu, and a stopped server.
 */
package us.fenvenia.phonenumberlookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NumberListActivityTest extends ServerTest {

    /**
     * Asks the adapter for a fresh view of row i (no view to recycle) and checks its number,
     * rating label, label color and comment text. kolor is a #rrggbb string, compared after
     * Color.parseColor.
     */
    private static void sprawdzWiersz(ListView listView, int i, String numer, String ocena, String kolor, String tekst) {
        View wiersz = listView.getAdapter().getView(i, null, listView);
        TextView rating = wiersz.findViewById(R.id.rating_tv);
        assertEquals(numer, ((TextView) wiersz.findViewById(R.id.telephone_number_tv)).getText().toString());
        assertEquals(ocena, rating.getText().toString());
        assertEquals(Color.parseColor(kolor), rating.getCurrentTextColor());
        assertEquals(tekst, ((TextView) wiersz.findViewById(R.id.description_tv)).getText().toString());
    }

    /**
     * The dialog appears only after the server has answered, so it is waited for first. After the
     * click, the main looper is idled so the button's handlers have run before the caller checks
     * anything.
     */
    private static void odpowiedz(int przycisk) throws Exception {
        czekaj(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(przycisk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void komentarzeNumeru() throws Exception {
        server.dodaj("600123456", "Polecam", "1");
        server.dodaj("600111222", "Inny numer", "2");
        // The third row carries a quote, a newline and non-ASCII letters, so it must survive JSON
        // escaping and come back unchanged.
        server.dodaj("600123456", "Oszust \"bank\"\nżądał kodu", "4");

        NumberListActivity activity = szukajNumeru("600123456");
        // Waiting for exactly two rows also shows that the 600111222 comment was filtered out; the
        // rows keep insertion order.
        ListView listView = lista(activity, 2);

        // op "1" shows as Positive in #009933, and op "4" (next row) as Dangerous in #e60000.
        sprawdzWiersz(listView, 0, "600123456", "Positive", "#009933", "Polecam");
        sprawdzWiersz(listView, 1, "600123456", "Dangerous", "#e60000", "Oszust \"bank\"\nżądał kodu");
        // Once loaded, the progress view is gone and the list is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.connection_progress).getVisibility());
        assertEquals(View.VISIBLE, listView.getVisibility());
    }

    @Test
    public void nieznanyNumerTak() throws Exception {
        NumberListActivity activity = szukajNumeru("600999999");
        // 600999999 has no comments, so the screen asks whether to add one; yes opens the add
        // screen.
        odpowiedz(DialogInterface.BUTTON_POSITIVE);

        AddCommentActivity add = nastepna(activity, AddCommentActivity.class);
        ((EditText) add.findViewById(R.id.content_et)).setText("Nowy numer");
        add.findViewById(R.id.neutralny_rb).performClick();
        add.findViewById(R.id.save_btn).performClick();
        // The add screen's result is handed back by hand; the list must then reload and show the
        // comment that was just saved.
        oddajWynik(activity, add);

        sprawdzWiersz(lista(activity, 1), 0, "600999999", "Neutral", "#c4b7a6", "Nowy numer");

        // po zapisanym komentarzu anulowanie z menu zostawia liste
        menu(activity, R.id.action_add);
        AddCommentActivity add2 = nastepna(activity, AddCommentActivity.class);
        menu(add2, R.id.action_back);
        oddajWynik(activity, add2);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nieznanyNumerNie() throws Exception {
        NumberListActivity activity = szukajNumeru("600999999");
        // Answering no finishes the list screen and starts the main screen.
        odpowiedz(DialogInterface.BUTTON_NEGATIVE);
        wrocilDoMain(activity);
    }

    @Test
    public void dodajKomentarzNaLiscie() throws Exception {
        server.dodaj("600123456", "Pierwszy", "2");
        NumberListActivity activity = szukajNumeru("600123456");
        lista(activity, 1);
        EditText komentarz = activity.findViewById(R.id.comment_et);
        RadioButton niebezpieczny = activity.findViewById(R.id.niebezpieczny_rb2);
        RadioButton irytujacy = activity.findViewById(R.id.irytujacy_rb2);

        activity.findViewById(R.id.save_btn2).performClick();
        // Saving with an empty comment marks the field as required and sends nothing.
        assertEquals(activity.getString(R.string.to_pole_jest_wymagane), komentarz.getError().toString());

        komentarz.setText("Dzwoni w nocy");
        activity.findViewById(R.id.save_btn2).performClick();
        // Text without a rating gives a toast, and the typed text is kept for the next try.
        assertEquals(activity.getString(R.string.prosze_wyybrac_ocene_komentarza), ShadowToast.getTextOfLatestToast());
        assertEquals("Dzwoni w nocy", komentarz.getText().toString());

        niebezpieczny.performClick();
        irytujacy.performClick();
        // Checking a second rating unchecks the first, so at most one rating is sent.
        assertFalse(niebezpieczny.isChecked());
        activity.findViewById(R.id.save_btn2).performClick();
        // A successful save empties the field and clears the rating.
        assertEquals("", komentarz.getText().toString());
        assertFalse(irytujacy.isChecked());

        // The list reloads to two rows, with the new comment after the older one.
        sprawdzWiersz(lista(activity, 2), 1, "600123456", "Annoying", "#feb236", "Dzwoni w nocy");
        // The toast text is the same message the server returns for insertRow.
        assertTrue(ShadowToast.showedToast("Comment added"));
    }

    @Test
    public void dodajPrzezMenu() throws Exception {
        server.dodaj("600123456", "Pierwszy", "1");
        NumberListActivity activity = szukajNumeru("600123456");
        lista(activity, 1);

        menu(activity, R.id.action_add);
        AddCommentActivity add = nastepna(activity, AddCommentActivity.class);
        ((EditText) add.findViewById(R.id.content_et)).setText("Bez oceny");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals(add.getString(R.string.prosze_wyybrac_ocene_komentarza), ShadowToast.getTextOfLatestToast());
        // A missing rating keeps the add screen open.
        assertFalse(add.isFinishing());

        menu(add, R.id.action_back);
        oddajWynik(activity, add);
        // Going back from the add screen counts as cancelled: the list shows a toast and stays
        // open.
        assertEquals(activity.getString(R.string.anulowano), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        menu(activity, R.id.action_add);
        AddCommentActivity add2 = nastepna(activity, AddCommentActivity.class);
        menu(add2, R.id.action_search);
        oddajWynik(activity, add2);
        // Choosing search on the add screen makes the list screen go back to the main screen.
        wrocilDoMain(activity);
    }

    @Test
    public void menuListy() throws Exception {
        server.dodaj("600123456", "Pierwszy", "1");
        NumberListActivity activity = szukajNumeru("600123456");
        lista(activity, 1);

        // A comment added after loading appears only once the list is refreshed, which waiting for
        // two rows confirms.
        server.dodaj("600123456", "Drugi", "3");
        menu(activity, R.id.action_refresh);
        assertEquals(activity.getString(R.string.odswiezono), ShadowToast.getTextOfLatestToast());
        lista(activity, 2);

        menu(activity, R.id.action_back);
        assertTrue(activity.isFinishing());
        // Back finishes the list with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The server keeps its comments for the whole test, so a second search sees both rows.
        NumberListActivity drugie = szukajNumeru("600123456");
        lista(drugie, 2);
        menu(drugie, R.id.action_search);
        wrocilDoMain(drugie);
    }

    @Test
    public void serwerNiedostepny() throws Exception {
        // With the server stopped, the request fails. The screen finishes asynchronously, so the
        // test waits for that before it checks the toast and the return to the main screen.
        server.stop();
        final NumberListActivity activity = szukajNumeru("600123456");
        czekaj(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.nie_udalo_polaczyc_sie_z_baza), ShadowToast.getTextOfLatestToast());
        wrocilDoMain(activity);
    }
}
