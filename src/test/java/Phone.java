import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs iCameraMIDlet in MicroEmulator's headless mode, in this JVM, and works its screens the way
 * the emulator does for a user: soft keys, list choices, typed text and picked dates.
 */
class Phone {

    /** The camera's picture: 40x30, left half 0x3080C0, right half 0xE0A020. */
    static final int PHOTO_WIDTH = 40, PHOTO_HEIGHT = 30;

    private static boolean running;

    /** Starts the MIDlet with empty record stores. */
    static void fresh() throws Exception {
        if (running) {
            ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
        }
        start();
    }

    /** Starts the MIDlet, or starts it anew: the record stores stay as they are. */
    static void start() throws Exception {
        Object before = MIDletBridge.getCurrentMIDlet();
        if (!running) {
            running = true;
            File picture = File.createTempFile("camera", ".png");
            picture.deleteOnExit();
            BufferedImage image =
                new BufferedImage(PHOTO_WIDTH, PHOTO_HEIGHT, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < PHOTO_WIDTH; x++) {
                for (int y = 0; y < PHOTO_HEIGHT; y++) {
                    image.setRGB(x, y, x < PHOTO_WIDTH / 2 ? 0x3080C0 : 0xE0A020);
                }
            }
            ImageIO.write(image, "png", picture);
            System.setProperty("camera.image", picture.getPath());
            Thread emulator = new Thread() {
                public void run() {
                    Headless.main(new String[] {"--appclassloader", "system", "iCameraMIDlet"});
                }
            };
            emulator.setDaemon(true);
            emulator.start();
        } else {
            Field instance = Common.class.getDeclaredField("instance");
            instance.setAccessible(true);
            ((Common) instance.get(null)).initMIDlet(true);
        }
        long end = System.currentTimeMillis() + 20000;
        while (!(MIDletBridge.getCurrentMIDlet() instanceof iCameraMIDlet)
               || MIDletBridge.getCurrentMIDlet() == before || current() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(20);
        }
        settle();
    }

    static boolean midletRunning() {
        return MIDletBridge.getCurrentMIDlet() instanceof iCameraMIDlet;
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess access = access();
        return access == null ? null : access.getCurrent();
    }

    /** Runs the action on the event thread, as the emulator does, and waits for the screens. */
    static void onEventThread(final Runnable action) throws Exception {
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display display = access().getDisplay();
        display.callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            while (!done[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
        if (failure[0] != null) {
            throw new AssertionError("the MIDlet threw " + failure[0], failure[0]);
        }
        if (!done[0]) {
            throw new AssertionError("the event thread is stuck");
        }
    }

    /** Lets every screen change that is already queued take place. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            onEventThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /** The soft keys of a screen, as the emulator reads them. */
    static Vector commands(Displayable d) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return (Vector) getCommands.invoke(d);
    }

    static boolean hasCommand(String label) throws Exception {
        for (Object each : commands(current())) {
            if (((Command) each).getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    /** Presses the soft key with this label on the current screen. */
    static void press(String label) throws Exception {
        Displayable d = current();
        for (Object each : commands(d)) {
            if (((Command) each).getLabel().equals(label)) {
                command((Command) each, d);
                return;
            }
        }
        throw new AssertionError("no " + label + " on " + d.getTitle());
    }

    static void command(final Command command, final Displayable d) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                access().commandAction(command, d);
            }
        });
        settle();
    }

    /** Chooses the entry of the current list whose text, without its spaces, is given. */
    static void choose(String entry) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).trim().equals(entry)) {
                list.setSelectedIndex(i, true);
                command(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no " + entry + " in " + list.getTitle());
    }

    static void type(String text) throws Exception {
        ((TextBox) current()).setString(text);
    }

    /** Picks a date in the current form's date field; month from 1. */
    static void pickDate(int year, int month, int day) throws Exception {
        final Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof DateField) {
                final DateField field = (DateField) form.get(i);
                Calendar date = Calendar.getInstance();
                date.clear();
                date.set(year, month - 1, day, 12, 0);
                field.setDate(date.getTime());
                onEventThread(new Runnable() {
                    public void run() {
                        ((ItemStateListener) form).itemStateChanged(field);
                    }
                });
                return;
            }
        }
        throw new AssertionError("no date field on " + form.getTitle());
    }

    static String alertText() {
        return ((Alert) current()).getString();
    }

    /** Waits for an alert whose text holds the given words, as an upload shows it later. */
    static String waitForAlert(String words) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!(current() instanceof Alert && alertText().contains(words))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no alert with " + words + " on " + current().getTitle()
                    + (current() instanceof Alert ? ": " + alertText() : ""));
            }
            Thread.sleep(20);
        }
        return alertText();
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            int difference = ((expected >> shift) & 0xff) - ((actual >> shift) & 0xff);
            if (Math.abs(difference) > 12) {
                throw new AssertionError("expected about " + Integer.toHexString(expected)
                                         + " but was " + Integer.toHexString(actual));
            }
        }
    }

    /** Photo Diary > Add Photo Diary > Add Photo > Capture: leaves the photo screen current. */
    static void capturePhoto() throws Exception {
        choose("Photo Diary");
        choose("Add Photo Diary");
        choose("Add Photo");
        press("Capture");
    }

    /** Preferences: the six fields in the form's order are typed, saved, and Back pressed. */
    static void savePreferences(String... values) throws Exception {
        choose("Preferences");
        final Form form = (Form) current();
        for (int i = 0; i < values.length; i++) {
            final TextField field = (TextField) form.get(i);
            field.setString(values[i]);
            onEventThread(new Runnable() {
                public void run() {
                    ((ItemStateListener) form).itemStateChanged(field);
                }
            });
        }
        press("Save");
        press("Back");
    }

    /** Photo Diary > Add Photo Diary > Add Text, the words typed and saved. */
    static void addText(String words) throws Exception {
        choose("Photo Diary");
        choose("Add Photo Diary");
        choose("Add Text");
        type(words);
        press("Save");
    }
}
