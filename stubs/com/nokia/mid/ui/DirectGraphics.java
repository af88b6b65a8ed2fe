/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves. Only the
 * members and the one pixel format that the photo diary uses; manipulations are not supported.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

    /** One pixel an int, 0xRRGGBB, with no alpha. */
    public static final int TYPE_INT_888_RGB = 888;

    private Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        g.drawImage(img, x, y, anchor);
    }

    /**
     * Reads the RGB pixels of the image that this Graphics draws on. In MicroEmulator the Graphics
     * of a mutable image gives that image back through its public getImage(). It is called by
     * name: the emulator's window loads this class with a loader that holds its own copy of
     * every org.microemu type, so a cast to one of them would fail.
     */
    public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width,
                          int height, int format) {
        Image image;
        try {
            image = (Image) g.getClass().getMethod("getImage").invoke(g);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        image.getRGB(pixels, offset, scanlength, x, y, width, height);
    }

    /**
     * The 888 format has no alpha, so every pixel is drawn opaque.
     */
    public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x,
                           int y, int width, int height, int manipulation, int format) {
        g.drawRGB(pixels, offset, scanlength, x, y, width, height, false);
    }
}
