/*
 * Drives the camera side of the diary through Phone, from fresh stores each time: capturing,
 * leaving an unsaved photo, showing a saved one, and the gray effect. The gray check paints the
 * preview canvas into an off-screen image and compares it pixel by pixel with the photo, whose
 * colours come from the picture file Phone writes for the camera.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PhotoTest {

    @Before
    public void start() throws Exception {
        Phone.fresh();
    }

    @Test
    public void backOnAnUnsavedPhotoWarnsOnceThenGoesBack() throws Exception {
        Phone.capturePhoto();
        // Back on an unsaved photo warns; after OK the camera canvas is current again, and the
        // second Back reaches the add list without a second warning.
        Phone.press("Back");
        assertTrue(Phone.alertText().startsWith("Image has not been saved"));
        Phone.press("OK");
        assertTrue(Phone.current() instanceof CameraCanvas);
        Phone.press("Back");
        assertEquals("Add Diary Options", Phone.current().getTitle());
    }

    @Test
    public void savedPhotoIsShownForTodayWithoutSave() throws Exception {
        Phone.capturePhoto();
        Phone.press("Save");
        Phone.press("Back");
        Phone.press("Back");
        Phone.choose("Display Photo Diary");
        Phone.press("OK - Select");
        Image photo = ((CameraCanvas) Phone.current()).getImage();
        assertEquals(Phone.PHOTO_WIDTH, photo.getWidth());
        // Pixel 5 of row 0 lies in the left half, so it should be near 0x3080C0; assertNear allows
        // up to 12 per channel.
        Phone.assertNear(0x3080C0, Phone.pixels(photo)[5]);
        assertFalse(Phone.hasCommand("Save"));
    }

    @Test
    public void grayEffectOnTheCapturedPhotoAndCancel() throws Exception {
        Phone.capturePhoto();
        CameraCanvas photoScreen = (CameraCanvas) Phone.current();
        Phone.press("Gray Effect");
        assertGrayOf(photoScreen.getImage());
        Phone.press("Cancel");
        // Cancel leaves the preview and brings back the same camera canvas object, not a new one.
        assertSame(photoScreen, Phone.current());
    }

    @Test
    public void grayEffectFromTheDiaryView() throws Exception {
        Phone.capturePhoto();
        CameraCanvas photoScreen = (CameraCanvas) Phone.current();
        Phone.press("Save");
        Phone.press("Back");
        Phone.choose("Add Text");
        Phone.type("Sunny");
        Phone.press("Save");
        Phone.press("Back");
        Phone.press("Back");
        Phone.choose("Display Photo Diary");
        Phone.press("OK - Select");
        // The label is "Gray effect" here but "Gray Effect" on the camera screen, and press
        // matches labels exactly.
        Phone.press("Gray effect");
        assertGrayOf(photoScreen.getImage());
        Phone.press("Cancel");
        assertSame(photoScreen, Phone.current());
    }

    /** The painted preview: each pixel gray at the brightest channel of the photo's pixel. */
    private static void assertGrayOf(Image photo) throws Exception {
        ImagePreviewCanvas preview = (ImagePreviewCanvas) Phone.current();
        Image painted = Image.createImage(photo.getWidth(), photo.getHeight());
        // The preview is painted at the photo's size, so pixel i of both arrays refers to the same
        // point.
        preview.paint(painted.getGraphics());
        int[] source = Phone.pixels(photo);
        int[] gray = Phone.pixels(painted);
        for (int i = 0; i < source.length; i++) {
            int p = source[i];
            int max = Math.max((p >> 16) & 0xff, Math.max((p >> 8) & 0xff, p & 0xff));
            // Masking with 0xffffff drops alpha, and max * 0x010101 copies the brightest channel
            // into red, green and blue: for 0x3080C0 the brightest is 0xC0, giving 0xC0C0C0.
            assertEquals(max * 0x010101, gray[i] & 0xffffff);
        }
        // The loop only compares with the photo's own pixels; this checks a fixed value too, so a
        // wrong photo would still fail.
        Phone.assertNear(0xC0C0C0, gray[5]);
    }
}
