/* Stand-in for the host framework's image loader: images and icons by class-path resource path, null when absent. */
package rma.swing;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class RmaImage {
    private RmaImage() {
    }

    public static ImageIcon getImageIcon(String path) {
        URL url = RmaImage.class.getClassLoader().getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    public static Image loadURLImage(Component component, String path) {
        ImageIcon icon = getImageIcon(path);
        return icon == null ? null : icon.getImage();
    }

    public static CompositeIconFactory getCompositeIconFactory(String path, int width, int height) {
        return new CompositeIconFactory(getImageIcon(path), width, height);
    }
}
