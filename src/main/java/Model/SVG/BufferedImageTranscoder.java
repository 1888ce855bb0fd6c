package Model.SVG;

import java.awt.image.BufferedImage;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/**
 * ImageTranscoder, welcher das erzeugte Bild nicht schreibt, sondern behält.
 */
public class BufferedImageTranscoder extends ImageTranscoder {

    private BufferedImage image;

    /**
     * ARGB keeps the transparency of the SVG.
     */
    public BufferedImage createImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * The output target is ignored. The image is only kept for getImage.
     */
    public void writeImage(BufferedImage img, TranscoderOutput output) throws TranscoderException {
        this.image = img;
    }

    /** Gibt das zuletzt erzeugte Bild zurück. */
    public BufferedImage getImage() {
        // null until a transcode has run.
        return image;
    }
}
