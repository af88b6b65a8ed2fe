/*
 * Tests the text side of the diary: a text saved today comes back in Edit Text Diary, a text
 * written for a picked date is stored under that date only, and a future date is refused with an
 * alert that leads back to the date picker.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class TextTest {

    @Before
    public void start() throws Exception {
        Phone.fresh();
    }

    /** Edit Text Diary for the date, from the Photo Diary Options list. */
    private static void editText(int year, int month, int day) throws Exception {
        Phone.choose("Edit Text Diary");
        // pickDate also calls itemStateChanged on the picker form, as choosing a date on the phone
        // would.
        Phone.pickDate(year, month, day);
        Phone.press("OK - Select");
    }

    @Test
    public void addedTextIsOpenedByEditTextDiaryForToday() throws Exception {
        Phone.addText("Went to the sea");
        Phone.press("Back");
        Phone.press("Back");
        Phone.choose("Edit Text Diary");
        // No date is picked, so the picker's initial date is used and today's text is found.
        Phone.press("OK - Select");
        assertEquals("Went to the sea", ((TextBox) Phone.current()).getString());
        assertTrue(Phone.hasCommand("Save"));
    }

    @Test
    public void editTextDiaryOnADateWithoutTextOpensAnEmptyBoxAndSavesThere() throws Exception {
        Phone.choose("Photo Diary");
        editText(2020, 3, 5);
        // A date without text opens an empty box, and Save stores under the picked date, as the
        // second edit shows.
        assertEquals("", ((TextBox) Phone.current()).getString());
        Phone.type("Spring");
        Phone.press("Save");
        Phone.press("Back");
        editText(2020, 3, 5);
        assertEquals("Spring", ((TextBox) Phone.current()).getString());
    }

    @Test
    public void textOfDecemberIsNotShownForFebruaryOfTheNextYear() throws Exception {
        Phone.choose("Photo Diary");
        editText(2020, 12, 17);
        Phone.type("Written on 17 December 2020");
        Phone.press("Save");
        Phone.press("Back");
        Phone.choose("Display Photo Diary");
        // The same day number in a later month and year must not find the text, so records have to
        // be told apart by month and year as well as day.
        Phone.pickDate(2021, 2, 17);
        Phone.press("OK - Select");
        assertTrue(Phone.alertText().startsWith("Photo and Text do not exist"));
    }

    @Test
    public void aFutureDateIsRefused() throws Exception {
        Phone.choose("Photo Diary");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calendar.add rolls over month and year ends, and MONTH counts from 0, hence the +1 that
        // pickDate expects.
        editText(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                 tomorrow.get(Calendar.DAY_OF_MONTH));
        assertTrue(Phone.alertText().startsWith("Photo has not been taken at future date"));
        Phone.press("OK");
        // After OK the picker stays current, so another date can be chosen.
        assertTrue(Phone.current() instanceof DatePickerForm);
    }
}
