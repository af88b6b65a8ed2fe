import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Camera viewfinder drawn straight onto this canvas; setup and capture failures are stored in
 * errorTitle and errorMessage and painted rather than thrown.
 */
class VideoCaptureCanvas extends Canvas implements CommandListener {

    private iCameraMIDlet midlet;
    private Command backCommand;

    // Command added to the canvas when frames are being previewed
    private Command captureCommand = null;

    // The Player used to play video thru the VideoControl. 
    private Player player = null;

    // The VideoControl which controls the display for the video that is
    // being previewed.
    private VideoControl videoControl = null;
    
    // Displayed when any exceptions/errors occur
    private String errorTitle = null;
    private String errorMessage = null;
    
    // Currently previewing
    private boolean previewing = false;

    public VideoCaptureCanvas(iCameraMIDlet midlet) {
        this.midlet = midlet;

        // Create and add a command for backing out
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);

        // The constructor never throws these; a null player afterwards means no camera, and
        // Capture is never added.
        try {
            // Create a player for VideoControl
            player = Manager.createPlayer("capture://video");
            // Controls can only be fetched from a realized player.
            player.realize();

            // Find the video control for the player.
            videoControl = (VideoControl)
            player.getControl("VideoControl");
            if (videoControl == null) {
                // Releases the camera when no VideoControl is available.
                closePlayer();
                errorTitle = "Video is not supported";
                errorMessage = "Unable to get Video Control";
            } else {
                // Initialize the video control to draw directly on
                // this canvas.
                videoControl.initDisplayMode(
                        VideoControl.USE_DIRECT_VIDEO, this);

                // Center the view finder on the screen.
                int canvasWdth = this.getWidth();
                int canvasHt = this.getHeight();
                int vfWidth = videoControl.getDisplayWidth();
                int vfHeight = videoControl.getDisplayHeight();
                // Centers the viewfinder, e.g. canvas 176 wide with a 160-wide view gives x = 8; a
                // larger view gives a negative offset and is cropped evenly.
                int x = (canvasWdth - vfWidth) / 2;
                int y = (canvasHt - vfHeight) / 2;

                videoControl.setDisplayLocation(x, y);

                // Add the capture command to the UI.
                captureCommand = new Command("Capture", Command.SCREEN, 1);
                this.addCommand(captureCommand);
            }
        }   catch (IOException ioe) {
            closePlayer();
            errorTitle = "I/O Error";
            errorMessage = ioe.getMessage();
        } catch (MediaException me) {
            closePlayer();
            errorTitle = "Media Error";
            errorMessage = me.getMessage();
        } catch (SecurityException se) {
            closePlayer();
            errorTitle = "Security Error";
            errorMessage = se.getMessage();
        }
    }

    /**
     * Can be called repeatedly; clearing videoControl with player keeps the player null checks
     * valid for both.
     */
    private void closePlayer() {
        if (player != null) {
            player.close();
            player = null;
        }
        videoControl = null;
    }

    public void paint(Graphics g) {
        // Clear the entire screen first
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        // Now display the error which occurred if there was any
        if (errorTitle != null) {
            g.setColor(255, 255, 255);
            g.drawString(errorTitle, 1, 1,
                    Graphics.LEFT|Graphics.TOP);
            if (errorMessage != null) {
                // Second line, offset by one font height below the title.
                g.drawString(errorMessage, 1, 1 + g.getFont().getHeight(),
                        Graphics.LEFT|Graphics.TOP);
            }
        }
    }

    /**
     * Synchronized with stopPreview so start and stop cannot interleave.
     */
    synchronized void startPreview() {
        if (player != null && !previewing) {
            try {
                // Allow the video capture to be started and be
                // displayed on the view finder.
                player.start();
                videoControl.setVisible(true);
            }   catch (MediaException me) {
                errorTitle = "Media Error";
                errorMessage = me.getMessage();
            } catch (SecurityException se) {
                errorTitle = "Security Error";
                errorMessage = se.getMessage();
            }
            // Set even if start failed, so no new start is attempted until stopPreview runs.
            previewing = true;
        }
    }

    synchronized void stopPreview() {
        if (player != null && previewing) {
            try {
                // Cleanly return from capture UI and capture mode
                videoControl.setVisible(false);
                player.stop();
            } catch (MediaException me) {
                errorTitle = "Media Error";
                errorMessage = me.getMessage();
            }
            // Cleared even if stop threw, so a later startPreview can retry.
            previewing = false;
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.goBack();
        }
        else if(c == captureCommand) {
            capturePhoto();
            // Runs whether or not the snapshot succeeded.
            midlet.setPhotoSaved(false);
        }
    }

    public void keyPressed(int keyCode) {
        // The FIRE key takes the same path as the Capture command.
        if(getGameAction(keyCode) == Canvas.FIRE) {
            capturePhoto();
            midlet.setPhotoSaved(false);
        }
    }

    private void capturePhoto() {
        if(player != null) {
            try {
                // Requests JPEG bytes; a device that cannot encode them throws MediaException,
                // which is stored for display.
                byte rawImage[] = videoControl.getSnapshot("encoding=jpeg");
                midlet.showPhoto(rawImage);
            } catch(MediaException me) {
                errorTitle = "Media Error";
                errorMessage = me.getMessage();
            }
        }
    }

}
