/*
 * Checks the screens after a fresh start: the three entries of the first list, the icons of the
 * add list, Exit ending the MIDlet, and that a capture shows the camera's 40x30 two-colour picture
 * before Save and Back return to the add list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class StartTest {

    @Before
    public void start() throws Exception {
        Phone.fresh();
    }

    @Test
    public void startShowsTheOptionsAndExitEndsTheMidlet() throws Exception {
        List options = (List) Phone.current();
        assertEquals(3, options.size());
        assertEquals("Photo Diary", options.getString(0).trim());
        assertEquals("Send WordPhoto", options.getString(1).trim());
        assertEquals("Preferences", options.getString(2).trim());
        Phone.choose("Photo Diary");
        Phone.choose("Add Photo Diary");
        List add = (List) Phone.current();
        assertEquals("Add Diary Options", add.getTitle());
        // Both entries of the add list carry an image as well as text.
        assertNotNull(add.getImage(0));
        assertNotNull(add.getImage(1));

        // Two Backs return from the add list to the first list, whose Exit stops the MIDlet.
        Phone.press("Back");
        Phone.press("Back");
        Phone.press("Exit");
        assertFalse(Phone.midletRunning());
    }

    @Test
    public void captureShowsTheCamerasPictureAndSaveThenBackLeadsToTheAddList() throws Exception {
        Phone.capturePhoto();
        Image photo = ((CameraCanvas) Phone.current()).getImage();
        assertEquals(Phone.PHOTO_WIDTH, photo.getWidth());
        assertEquals(Phone.PHOTO_HEIGHT, photo.getHeight());
        int[] pixels = Phone.pixels(photo);
        // Index PHOTO_WIDTH * 15 + x is row 15, column x: column 5 is in the left half (0x3080C0)
        // and column 35 in the right (0xE0A020), each allowed 12 per channel.
        Phone.assertNear(0x3080C0, pixels[Phone.PHOTO_WIDTH * 15 + 5]);
        Phone.assertNear(0xE0A020, pixels[Phone.PHOTO_WIDTH * 15 + 35]);

        Phone.press("Save");
        Phone.press("Back");
        assertEquals("Add Diary Options", Phone.current().getTitle());
        // The add list keeps its OK - Select command after the camera screen has been left.
        assertTrue(Phone.hasCommand("OK - Select"));
    }
}
