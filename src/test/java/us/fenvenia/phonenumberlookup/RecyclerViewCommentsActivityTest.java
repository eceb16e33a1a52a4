/*
 * Robolectric tests of the text-search results screen, which shows matching comments as cards, one
 * page at a time. Twenty-five matching comments are seeded, so the pages hold 10, 10 and 5. The
 * tests check card content, which of the previous and next buttons is visible at each end, the
 * case with no results, and that a card opens its number's comment list.
 */
package us.fenvenia.phonenumberlookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RecyclerViewCommentsActivityTest extends ServerTest {

    /**
     * Indexed by op minus one. Comment i is stored with op i % 4 + 1, so OCENY[i % 4] and KOLORY[i
     * % 4] are its expected label and color: i = 3 gives op "4", Dangerous, #e60000.
     */
    private static final String[] OCENY = {"Positive", "Neutral", "Annoying", "Dangerous"};
    private static final String[] KOLORY = {"#009933", "#c4b7a6", "#feb236", "#e60000"};

    /**
     * Types the text into the main screen's text search, clicks, and builds the results screen
     * from the intent it started.
     */
    private static RecyclerViewCommentsActivity szukajTekstu(String tekst) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.editTextText)).setText(tekst);
        main.findViewById(R.id.buttonSearchByText).performClick();
        return nastepna(main, RecyclerViewCommentsActivity.class);
    }

    /** 25 comments that contain "spam" (oldest first) and three that don't. */
    private void zapiszKomentarze() {
        for (int i = 1; i <= 25; i++) {
            // The comments say SPAM in capitals, so the lower-case search "spam" must match
            // regardless of case.
            server.dodaj(numer(i), "To jest SPAM " + i, String.valueOf(i % 4 + 1));
            // Non-matching rows are inserted right after comments 10 and 20, at the page
            // boundaries, so each page must be cut from the filtered matches.
            if (i % 10 == 0) {
                server.dodaj("700000000", "Zwykla rozmowa", "2");
            }
        }
    }

    private static String numer(int i) {
        // %02d pads to two digits: i = 3 gives 500000003 and i = 25 gives 500000025, both nine
        // digits.
        return String.format("5000000%02d", i);
    }

    /** Waits for the page and lays out all its cards. */
    private static List<RecyclerViewCommentsAdapter.ViewHolder> strona(RecyclerViewCommentsActivity activity) throws Exception {
        final RecyclerView recyclerView = activity.findViewById(R.id.recyclerViewComments);
        // Waits until the adapter holds at least one item.
        czekaj(() -> recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0);
        // Robolectric does no layout on its own, and a RecyclerView binds view holders only during
        // layout, so the view is measured and laid out by hand. A height of 20000 px is there so
        // that every card of a page gets a holder; otherwise findViewHolderForAdapterPosition
        // would return null for the cards left out.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 20000);
        List<RecyclerViewCommentsAdapter.ViewHolder> karty = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            karty.add((RecyclerViewCommentsAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(i));
        }
        return karty;
    }

    /** Checks that the page shows comments od to do, in order. */
    private static void sprawdzStrone(RecyclerViewCommentsActivity activity, int od, int ile) throws Exception {
        // od is the number of the first comment expected and ile the page size. For example, od 21
        // and ile 5 expect SPAM 21 to SPAM 25 and nothing more.
        List<RecyclerViewCommentsAdapter.ViewHolder> karty = strona(activity);
        assertEquals(ile, karty.size());
        for (int i = 0; i < ile; i++) {
            assertEquals("To jest SPAM " + (od + i), karty.get(i).textViewComment.getText().toString());
        }
    }

    @Test
    public void pierwszaStrona() throws Exception {
        zapiszKomentarze();
        RecyclerViewCommentsActivity activity = szukajTekstu("spam");

        List<RecyclerViewCommentsAdapter.ViewHolder> karty = strona(activity);
        // The first page holds 10 cards, and each card shows the number, rating, color and text of
        // comment i.
        assertEquals(10, karty.size());
        for (int i = 1; i <= 10; i++) {
            RecyclerViewCommentsAdapter.ViewHolder karta = karty.get(i - 1);
            assertEquals(numer(i), karta.textViewNumber.getText().toString());
            assertEquals(OCENY[i % 4], karta.textViewRating.getText().toString());
            assertEquals(Color.parseColor(KOLORY[i % 4]), karta.textViewRating.getCurrentTextColor());
            assertEquals("To jest SPAM " + i, karta.textViewComment.getText().toString());
        }
        // On the first page, previous is hidden and next is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonPoprzednia).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonNastepna).getVisibility());
    }

    @Test
    public void nastepnaIPoprzednia() throws Exception {
        zapiszKomentarze();
        RecyclerViewCommentsActivity activity = szukajTekstu("spam");
        View nastepna = activity.findViewById(R.id.buttonNastepna);
        View poprzednia = activity.findViewById(R.id.buttonPoprzednia);
        sprawdzStrone(activity, 1, 10);

        nastepna.performClick();
        sprawdzStrone(activity, 11, 10);
        assertEquals(View.VISIBLE, poprzednia.getVisibility());
        assertEquals(View.VISIBLE, nastepna.getVisibility());

        nastepna.performClick();
        // The third page holds the last 5 matches, and next disappears.
        sprawdzStrone(activity, 21, 5);
        assertEquals(View.INVISIBLE, nastepna.getVisibility());

        poprzednia.performClick();
        // Going back restores the middle page, with both buttons visible.
        sprawdzStrone(activity, 11, 10);
        assertEquals(View.VISIBLE, nastepna.getVisibility());
        assertEquals(View.VISIBLE, poprzednia.getVisibility());

        poprzednia.performClick();
        sprawdzStrone(activity, 1, 10);
        // Back on the first page, previous is hidden again.
        assertEquals(View.INVISIBLE, poprzednia.getVisibility());
    }

    @Test
    public void brakWynikow() throws Exception {
        zapiszKomentarze();
        // "reklama" matches no comment, so the screen shows the no-results toast and returns to
        // the main screen.
        final RecyclerViewCommentsActivity activity = szukajTekstu("reklama");
        czekaj(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
        wrocilDoMain(activity);
    }

    @Test
    public void kartaOtwieraNumer() throws Exception {
        zapiszKomentarze();
        RecyclerViewCommentsActivity activity = szukajTekstu("spam");
        List<RecyclerViewCommentsAdapter.ViewHolder> karty = strona(activity);

        // Card index 2 holds comment 3, so its details button must start the list screen for
        // numer(3).
        karty.get(2).buttonDetails.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NumberListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(numer(3), intent.getStringExtra("przekaz_numer"));

        // Tapping anywhere on the card also opens the list. Each seeded number has a single
        // comment, so the list shows only SPAM 5.
        karty.get(4).cardView.performClick();
        NumberListActivity szczegoly = nastepna(activity, NumberListActivity.class);
        assertEquals("To jest SPAM 5", ((Comments) lista(szczegoly, 1).getAdapter().getItem(0)).getComment());
        // Null here means the card tap started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        menu(activity, R.id.action_search);
        wrocilDoMain(activity);
    }
}
