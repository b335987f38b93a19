/* Stand-in for the host framework's icon strip: one image cut into equal icons, left to right. */
package rma.swing;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CompositeIconFactory {
    private final ImageIcon strip;
    private final int width;
    private final int height;

    public CompositeIconFactory(ImageIcon strip, int width, int height) {
        this.strip = strip;
        this.width = width;
        this.height = height;
    }

    /** The index-th icon of the strip, or null when the strip image is missing. */
    public Icon getIcon(int index) {
        if (strip == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.createGraphics().drawImage(strip.getImage(), -index * width, 0, null);
        return new ImageIcon(image);
    }
}
