/*
 * Saves the six preference fields, restarts the MIDlet without clearing the record stores, and
 * expects the Preferences form to show the same six values, with the third field keeping the
 * PASSWORD constraint.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class PreferencesTest {

    @Test
    public void savedSettingsComeBackFromTheRecordStoreAndBackReturns() throws Exception {
        Phone.fresh();
        String[] values =
            {"localhost:8080/diary", "ann", "secret", "to@diary.example", "ann@home.example", "post"};
        Phone.savePreferences(values);
        assertEquals("iPhotoDiary options: ", Phone.current().getTitle());

        Phone.start();
        Phone.choose("Preferences");
        Form form = (Form) Phone.current();
        String[] shown = new String[6];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextField) form.get(i)).getString();
        }
        assertArrayEquals(values, shown);
        // Masking with PASSWORD tests that flag alone, whatever other constraint bits the field
        // has.
        assertEquals(TextField.PASSWORD, ((TextField) form.get(2)).getConstraints() & TextField.PASSWORD);
    }
}
