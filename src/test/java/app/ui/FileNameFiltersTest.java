/*
 * Checks, under Robolectric, that adding the file-name filter keeps the existing filters and
 * appends one. It also checks that a plain name passes without a toast, and that names with
 * forbidden characters are rejected whole, with a toast that lists the character set.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The file-name rule of the rename and save dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileNameFiltersTest {

    @Test
    public void dropsNamesWithPathCharactersAndKeepsTheOthers() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        FileNameFilters.addFileNameFilter(edit);

        InputFilter[] filters = edit.getFilters();
        assertEquals(2, filters.length);
        // The length filter stays first, so the new filter is appended after it rather than
        // replacing the array.
        assertTrue(filters[0] instanceof InputFilter.LengthFilter);

        edit.setText("my mix 01");
        assertEquals("my mix 01", edit.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        for (String bad : new String[]{"a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b", "[ab]"}) {
            edit.setText(bad);
            // The bad name serves as the assertion message; the whole input is dropped, not just
            // the offending character.
            assertEquals(bad, "", edit.getText().toString());
        }
        // The toast can be seen only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("[\\\"/|:*?<>]"));
    }
}
