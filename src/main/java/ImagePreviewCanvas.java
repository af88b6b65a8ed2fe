import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints a gray version of the image set by setSourceImage. Cancel hands that source back to
 * CameraCanvas.
 */
class ImagePreviewCanvas extends Canvas implements CommandListener {

    private iCameraMIDlet midlet;
    private Command cancelCommand;

    private Image sourceImage;
    private Image grayImage;


    public ImagePreviewCanvas(iCameraMIDlet midlet) {

        this.midlet = midlet;
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public void setSourceImage(Image sourceImage) {
        this.sourceImage = sourceImage;
    }

    public Image getGrayImage() {
        return grayImage;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) midlet.showPreviewImage(sourceImage);
    }

    /**
     * The gray image is rebuilt on every repaint. setSourceImage must have been called before this
     * canvas is shown.
     */
    public void paint(Graphics g) {
        int w = sourceImage.getWidth();
        int h = sourceImage.getHeight();
        grayImage = DirectUtils.createImage(w, h, 0x000000);
        // Read the pixels in the original image into an array.
       int[] buffer = new int[w * h];
       DirectUtils.getDirectGraphics(sourceImage.getGraphics()).getPixels(buffer, 0, w, 0, 0, w, h,
            DirectGraphics.TYPE_INT_888_RGB);
        // For each pixel in the buffer array, take the brightest channel,
        // then use it as the gray RGB value of the pixel in the array.
        for (int i = 0; i < buffer.length; i++) {
            int pixel = buffer[i];
            // Takes the brightest channel, not a weighted luminance. 0x3080C0 gives max(0x30,
            // 0x80, 0xC0) = 0xC0, so the pixel becomes 0xC0C0C0.
            int luminance = Math.max((pixel >> 16) & 0xff,
                                     Math.max((pixel >> 8) & 0xff,
                                              pixel & 0xff));
            // Each channel is at most 0xff, so the shifted parts never overlap and + acts like |.
            buffer[i] = (luminance << 16) + (luminance << 8) + luminance;
        }
        // Write the array of pixels into a new image.
        DirectUtils.getDirectGraphics(grayImage.getGraphics()).drawPixels(buffer, true, 0, w, 0, 0, w, h,
        0, DirectGraphics.TYPE_INT_888_RGB);
        DirectUtils.getDirectGraphics(g).drawImage(grayImage, 0, 0,
                Graphics.TOP | Graphics.LEFT, 0);

    }
}
