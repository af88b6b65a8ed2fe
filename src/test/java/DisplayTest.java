/*
 * Exercises Display Photo Diary and Remove Diary Record through Phone, each test starting from
 * empty record stores. Displaying a date gives an alert when nothing is saved, a text box when
 * only text exists, and a form with photo and ticker once both exist. Removing asks first, then
 * deletes, and a full record store shows its error on the first display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class DisplayTest {

    @Before
    public void start() throws Exception {
        Phone.fresh();
    }

    /**
     * No date is picked, so the picker's initial date is used; the tests treat it as today.
     */
    private static void displayToday() throws Exception {
        Phone.choose("Display Photo Diary");
        Phone.press("OK - Select");
    }

    @Test
    public void photoAndTextShowTheDiaryViewTextAloneItsBoxNeitherTheMessage() throws Exception {
        Phone.choose("Photo Diary");
        displayToday();
        assertTrue(Phone.alertText().startsWith("Photo and Text do not exist"));
        // OK closes the alert back to the date picker, and Cancel leaves the picker for the
        // options list.
        Phone.press("OK");
        Phone.press("Cancel");

        Phone.choose("Add Photo Diary");
        Phone.choose("Add Text");
        Phone.type("Picnic");
        Phone.press("Save");
        // The two Backs go from the text box to the add list and on to the photo diary options
        // list.
        Phone.press("Back");
        Phone.press("Back");
        displayToday();
        assertEquals("Picnic", ((TextBox) Phone.current()).getString());
        // The viewing box has no Save command, unlike the one Edit Text Diary opens.
        assertFalse(Phone.hasCommand("Save"));
        Phone.press("Back");

        Phone.choose("Add Photo Diary");
        Phone.choose("Add Photo");
        Phone.press("Capture");
        Phone.press("Save");
        Phone.press("Back");
        Phone.press("Back");
        displayToday();
        Form view = (Form) Phone.current();
        assertEquals("Displaying Diary...", view.getTitle());
        // Item 0 of the view form holds the photo, and the saved text runs as the form's ticker.
        assertNotNull(((ImageItem) view.get(0)).getImage());
        assertEquals("Picnic", view.getTicker().getString());
    }

    @Test
    public void removeAsksThenDeletesAndSaysWhenThereIsNoRecord() throws Exception {
        Phone.addText("To be removed");
        Phone.press("Back");
        Phone.press("Back");
        Phone.choose("Remove Diary Record");
        Phone.press("OK - Select");
        assertTrue(Phone.alertText().startsWith("Are you sure"));
        // Confirming leads back to the date picker, and the second OK - Select below is what
        // deletes.
        Phone.press("OK");
        Phone.press("OK - Select");
        assertEquals("Record has been successfully deleted", Phone.alertText());
        Phone.press("OK");
        Phone.press("Cancel");
        displayToday();
        assertTrue(Phone.alertText().startsWith("Photo and Text do not exist"));
        Phone.press("OK");
        Phone.press("Cancel");

        Phone.choose("Remove Diary Record");
        // A date with nothing saved: the deletion is refused with the no-record message.
        Phone.pickDate(2020, 6, 1);
        Phone.press("OK - Select");
        Phone.press("OK");
        Phone.press("OK - Select");
        assertTrue(Phone.alertText().startsWith("There is no record created"));
    }

    @Test
    public void aFullRecordStoreShowsTheStoresErrorOnce() throws Exception {
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager stores = emulator.getRecordStoreManager();
        // The emulator's record store manager is swapped for one that reports zero bytes free, so
        // saving the text fails.
        emulator.setRecordStoreManager(new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return 0;
            }
        });
        try {
            Phone.addText("No room");
        } finally {
            // Restored in finally, so the following steps and later tests use the normal manager
            // even if the save throws.
            emulator.setRecordStoreManager(stores);
        }
        Phone.press("Back");
        Phone.press("Back");
        displayToday();
        // The store's error is reported on the first display only; after OK, a second OK - Select
        // finds no record, since the save never went through.
        assertTrue(Phone.alertText().startsWith("Database is full, delete some records"));
        Phone.press("OK");
        Phone.press("OK - Select");
        assertTrue(Phone.alertText().startsWith("Photo and Text do not exist"));
    }
}
