/*
 * Checks the demo limit across restarts: texts are saved four times, then three, then once, with a
 * restart between each batch. After seven saves the options list still opens; the eighth makes the
 * next start show the expiry screen, whose Back ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DemoLimitTest {

    /**
     * Adds today's text once, then presses Save count minus one more times, so a call makes count
     * saves; a count of 0 still makes one.
     */
    private static void saveTexts(int count) throws Exception {
        Phone.addText("Another day");
        for (int i = 1; i < count; i++) {
            Phone.press("Save");
        }
    }

    @Test
    public void theEighthTextSaveExpiresTheDemoOnTheNextStart() throws Exception {
        Phone.fresh();
        saveTexts(4);
        Phone.start();
        saveTexts(3);
        Phone.start();
        assertEquals("iPhotoDiary options: ", Phone.current().getTitle());
        saveTexts(1);
        Phone.start();
        assertEquals("Demo is expired...", Phone.current().getTitle());
        Phone.press("Back");
        assertFalse(Phone.midletRunning());
    }
}
