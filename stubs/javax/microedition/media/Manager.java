/*
 * Stand-in for the phone's camera. It takes the place of MicroEmulator's Manager, whose
 * createPlayer(String) returns null. "capture://video" gives a camera whose snapshot is the
 * picture file named by the system property camera.image, encoded as JPEG.
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!"capture://video".equals(locator)) {
            throw new MediaException("No player for " + locator);
        }
        return new Camera();
    }

    private static class Camera extends BasicPlayer implements VideoControl {

        private Canvas canvas;

        public Control getControl(String controlType) {
            return controlType.endsWith("VideoControl") ? this : null;
        }

        public Control[] getControls() {
            return new Control[] {this};
        }

        public String getContentType() {
            return "video/x-camera";
        }

        public void close() {
            setState(CLOSED);
        }

        public Object initDisplayMode(int mode, Object arg) {
            canvas = (Canvas) arg;
            return null;
        }

        /**
         * Empty in this stub, unlike JSR-135, where this moves the video on the canvas; setVisible
         * likewise shows or hides nothing.
         */
        public void setDisplayLocation(int x, int y) {
        }

        public void setVisible(boolean visible) {
        }

        /** The viewfinder fills the canvas. */
        public int getDisplayWidth() {
            return canvas.getWidth();
        }

        public int getDisplayHeight() {
            return canvas.getHeight();
        }

        /**
         * Ignores imageType and always returns JPEG, unlike JSR-135, where the type picks the
         * format and null gives PNG.
         */
        public byte[] getSnapshot(String imageType) throws MediaException {
            String name = System.getProperty("camera.image");
            if (name == null || !new File(name).isFile()) {
                throw new MediaException("No picture: set camera.image to a picture file");
            }
            try {
                BufferedImage picture = ImageIO.read(new File(name));
                if (picture == null) {
                    throw new MediaException("Not a picture: " + name);
                }
                BufferedImage rgb = new BufferedImage(picture.getWidth(), picture.getHeight(),
                                                      BufferedImage.TYPE_INT_RGB);
                rgb.getGraphics().drawImage(picture, 0, 0, null);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(rgb, "jpeg", jpeg);
                return jpeg.toByteArray();
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
        }
    }
}
