/*
 * Tests the main screen's two search forms under Robolectric. An empty or invalid entry must set
 * an error on its field and start nothing, and a valid entry must start the matching result screen
 * with the entry as an Intent extra. The number search leaves the main screen open, while the text
 * search finishes it.
 */
package us.fenvenia.phonenumberlookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void szukajPoNumerze() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText numer = activity.findViewById(R.id.numer_et);

        activity.findViewById(R.id.szukaj_btn).performClick();
        // With the field empty, one click must already set the phone-number error text.
        assertEquals(activity.getString(R.string.to_pole_musi_byc_numerem_telefonu), numer.getError().toString());
        numer.setText("abc");
        // The error is cleared first, so the next assertNotNull proves the click on "abc" set it
        // again and didn't just leave the old one.
        numer.setError(null);
        activity.findViewById(R.id.szukaj_btn).performClick();
        assertNotNull(numer.getError());
        // Null here means neither failed click started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        numer.setText("600123456");
        activity.findViewById(R.id.szukaj_btn).performClick();
        // getNextStartedActivity takes the intent off Robolectric's record, so each started intent
        // can be checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NumberListActivity.class.getName(), intent.getComponent().getClassName());
        // The number travels under the extra key "przekaz_numer", which the list screen reads.
        assertEquals("600123456", intent.getStringExtra("przekaz_numer"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void szukajPoTekscie() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText tekst = activity.findViewById(R.id.editTextText);

        activity.findViewById(R.id.buttonSearchByText).performClick();
        assertEquals(activity.getString(R.string.to_pole_jest_wymagane), tekst.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tekst.setText("spam");
        activity.findViewById(R.id.buttonSearchByText).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecyclerViewCommentsActivity.class.getName(), intent.getComponent().getClassName());
        // The text search uses its own key, "przekaz text", with a space rather than an
        // underscore, so each test pins the exact key.
        assertEquals("spam", intent.getStringExtra("przekaz text"));
        assertTrue(activity.isFinishing());
    }
}
