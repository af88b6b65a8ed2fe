/*
 * Sends today's photo and text to a local HTTP server started once for the class, and checks the
 * success path and two failures. The server gets a free port and a temporary folder where it
 * writes each entry as N.txt and N.jpg; the success test reads entry 1 back and compares the
 * picture with a fresh camera snapshot.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;

import org.junit.BeforeClass;
import org.junit.Test;

public class SendTest {

    private static File posts;
    private static int port;

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed at once so the number can
        // be handed to the server, or left with nothing listening.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        posts = Files.createTempDirectory("posts").toFile();
        port = freePort();
        // HttpServer handles requests on its own threads, so main returns once the server listens.
        DiaryServer.main(new String[] {"" + port, posts.getPath()});
    }

    /**
     * Saves the settings, adds a photo and a text for today, sends them, waits for the message
     * with the given words and dismisses it: that leads back to the sending screen.
     */
    private static String sendToday(String website, String words) throws Exception {
        Phone.fresh();
        Phone.savePreferences(website, "ann", "secret", "to@diary.example", "ann@home.example",
                              "post");
        Phone.capturePhoto();
        Phone.press("Save");
        Phone.press("Back");
        Phone.choose("Add Text");
        Phone.type("Sent from the phone");
        Phone.press("Save");
        Phone.press("Back");
        Phone.press("Back");
        // The three Backs climb from the text box through the add list and the photo diary options
        // to the first list, where Send WordPhoto is.
        Phone.press("Back");
        Phone.choose("Send WordPhoto");
        Phone.press("OK - Select");
        Displayable entry = Phone.current();
        Phone.press("Start sending");
        // The upload ends some time after the key press, so the alert is polled for instead of
        // read at once.
        String message = Phone.waitForAlert(words);
        Phone.press("OK");
        assertSame(entry, Phone.current());
        return message;
    }

    @Test
    public void theEntryReachesTheServerAndOkLeadsBack() throws Exception {
        assertEquals("Data has been successfully uploaded to the web",
                     sendToday("localhost:" + port + "/diary", "uploaded"));
        // Entry 1 can be read in either test order: the failing sends get a 404 or no connection,
        // and neither stores anything.
        assertEquals(Arrays.asList("Web Login Name: ann", "Login Password: secret",
                                   "Send To: to@diary.example", "From: ann@home.example",
                                   "Optional Command: post", "Text: Sent from the phone"),
                     Files.readAllLines(new File(posts, "1.txt").toPath()));
        VideoControl camera =
            (VideoControl) Manager.createPlayer("capture://video").getControl("VideoControl");
        byte[] photo = camera.getSnapshot("encoding=jpeg");
        byte[] received = Files.readAllBytes(new File(posts, "1.jpg").toPath());
        // The stored bytes must equal a new JPEG snapshot exactly, so the upload has to pass the
        // picture on unchanged.
        assertArrayEquals(photo, received);
    }

    @Test
    public void aWrongPathAndNoServerEachShowTheirMessage() throws Exception {
        // A path other than /diary gets a 404 from the server, shown as the server's error
        // message.
        assertTrue(sendToday("localhost:" + port + "/nothing", "failed")
                   .startsWith("Uploading data is failed.  Error message from the server:"));
        // A fresh free port has nothing listening, so the connection fails and the other message,
        // with the connection error, is shown.
        assertTrue(sendToday("localhost:" + freePort() + "/diary", "failed")
                   .startsWith("Uploading data is failed.  Error message is: "));
    }
}
