/*
 * Shows one photo full screen and turns its menu commands into calls on the MIDlet. Photo bytes
 * arrive through setPhotoData, or an Image arrives through setGrayImage or loadImage. Each of
 * these paths fills the single grayImage field that paint draws. setSendMode swaps the send and
 * gray-effect commands, and the saved flag decides whether Back warns first or navigates away.
 * Save derives a numeric date key from capturedAt and passes it, with the raw bytes, to the
 * MIDlet.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CameraCanvas extends Canvas implements CommandListener {

    private Command saveCommand;
    private Command showSaveCommand;
    private Command backCommand;
    private Command grayCommand;
    private Command saveButtonCommand;
    private Command sendCommand;

    private iCameraMIDlet midlet;

    private Image grayImage;

    private int totalBytes;
    private int fileReadCnt;
    private int width;
    private int height;
    private int temporarySize;

    /**
     * Set once in the constructor and never changed in this class, so the save key is the date on
     * which this canvas was built.
     */
    private Date capturedAt;
    private long createdAt;
    private Calendar cal;

    /**
     * Raw bytes from the last setPhotoData call. Save stores these bytes, not the drawn image, so
     * an image set through setGrayImage or loadImage is saved as whatever bytes were given last.
     */
    private byte[] imageArr;

    private boolean saved;
    private boolean sendingIsEnabled;

    public CameraCanvas(iCameraMIDlet midlet) {

        this.midlet = midlet;
        width = getWidth();
        height = getHeight();

        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        grayCommand = new Command("Gray Effect", Command.SCREEN, 4);
        addCommand(grayCommand);
        saveButtonCommand = new Command("Save", Command.SCREEN, 1);
        addCommand(saveButtonCommand);
        sendCommand = new Command("Start sending", Command.SCREEN, 2);
        addCommand(sendCommand);
        setCommandListener(this);
        capturedAt = new Date();
        cal = Calendar.getInstance();

    }

    /**
     * After any call, exactly one of the send and gray-effect commands is on the canvas. Adding a
     * command that is already present has no effect in MIDP, so repeating a call with the same
     * flag changes nothing.
     */
    public void setSendMode(boolean flag) {
        sendingIsEnabled = flag;
        if (sendingIsEnabled == false) {
            removeCommand(sendCommand);
            addCommand(grayCommand);
        } else {
            addCommand(sendCommand);
            removeCommand(grayCommand);
        }
    }

    public void setSaved(boolean flag) {
        saved = flag;
    }

    public void reset() {
    }

    public void setPhotoData(byte[] imageArr) {
        this.imageArr = imageArr;
        // Decodes at once, so grayImage and imageArr describe the same photo until another setter
        // replaces grayImage.
        grayImage = DirectUtils.createImage(imageArr, 0, imageArr.length);
    }

    public Image getImage() {
        return grayImage;
    }


    public void setGrayImage(Image grayImage) {
        this.grayImage = grayImage;
    }

    public void loadImage(String imageFile) {
        try {
            // On IOException grayImage keeps its previous value and nothing is reported.
            grayImage = readImage(imageFile);

        } catch (IOException e) {}

    }

    public Image readImage(String imageFile) throws IOException {
        InputStream fileInputStream = getClass().getResourceAsStream(imageFile);
        // One byte above available(), so a stream that reports its full length never fills the
        // buffer. For example, available() of 500 gives a 501-byte buffer; 500 bytes are read,
        // then -1 comes back and totalBytes is 500.
        byte[] buf = new byte[fileInputStream.available() + 1];
        this.totalBytes = 0;
        this.fileReadCnt = 0;

        // begin reading input stream into buffer
        while ((this.fileReadCnt =
                fileInputStream.read(buf,
                                     this.totalBytes,
                                     buf.length - this.totalBytes)) != -1) {

            // increase read bytes
            this.totalBytes += this.fileReadCnt;

            // When the estimate was low, a full 501-byte buffer becomes 1525 bytes with the first
            // 501 kept, and reading continues at offset 501.
            if (this.totalBytes ==
                buf.length) { // buffer full, but more data available.

                byte[] largerBuffer =
                    new byte[this.totalBytes + 1024]; // increase buffer size

                System.arraycopy(buf, 0, largerBuffer, 0, this.totalBytes);

                // Replace the file content buffer
                buf = largerBuffer;
            }
        }
        fileInputStream.close();

        // Create an image object from the read bytes
        Image photoObject = DirectUtils.createImage(buf, 0, this.totalBytes);

        return photoObject;

    }
    protected void paint(Graphics g) {
        // The last argument is the DirectGraphics manipulation, and 0 draws the image
        // untransformed at the top-left corner. grayImage must already be set.
        DirectUtils.getDirectGraphics(g).drawImage(grayImage, 0, 0,
                Graphics.TOP | Graphics.LEFT, 0);


    }

    public void hideSaveCommand() {
        removeCommand(saveButtonCommand);
    }

    public void showSaveCommand() {
        addCommand(saveButtonCommand);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            if (sendingIsEnabled == true) {
                midlet.setMode(iCameraMIDlet.MODE_PREVIEW);
            }
            // On the first Back with saved false, the alert is shown and saved is set true through
            // the MIDlet, so a second Back reaches goBack. Pressing Back twice on an unsaved photo
            // gives the alert first and navigation second. In send mode the mode is set before
            // either branch runs.
            if (saved == false) {
                //diary entry not saved
                midlet.showStatusMessage(iCameraMIDlet.MSG_UNSAVED);
                midlet.setPhotoSaved(true);
            } else if (saved == true) {
                midlet.goBack();
            }
        } else if (command == saveButtonCommand) {

            cal.setTime(capturedAt);

            // Month is zero-based. 5 March 2011 gives 5 + 2*100 + 2011*10000 = 20110205. The formula
            // must match DatePickerForm, or saved photos are not found by date.
            String whenCreated =
                Integer.toString(cal.get(Calendar.DAY_OF_MONTH) +
                                 cal.get(Calendar.MONTH) * 100 +
                                 cal.get(Calendar.YEAR) * 10000);
            // Marked saved before the store call, so a later Back navigates directly.
            midlet.setPhotoSaved(true);
            midlet.savePhoto(imageArr, whenCreated);
        } else if (command == grayCommand) {
            midlet.showGrayScale(grayImage);
        } else if (command == sendCommand) {
            midlet.prepareUpload();
        }
       
    }


}
