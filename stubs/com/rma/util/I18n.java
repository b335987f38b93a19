/* Stand-in for the host framework's texts: the words, icon and widgets of a key prefix read from a resource bundle. */
package com.rma.util;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Keys are the prefix plus ".text", ".label" or ".icon" (or the bare prefix); a missing key gives
 * back the prefix itself.
 */
public class I18n {
    private final String _prefix;
    private final ResourceBundle _bundle;

    public I18n(String prefix, String bundleName) {
        _prefix = prefix;
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            bundle = null;
        }
        _bundle = bundle;
    }

    private String lookup(String first, String second) {
        for (String key : new String[] {_prefix + first, _prefix + second, _prefix}) {
            if (_bundle != null && _bundle.containsKey(key)) {
                return _bundle.getString(key);
            }
        }
        return _prefix;
    }

    public String getText() {
        return lookup(".text", ".label");
    }

    public String getLabel() {
        return lookup(".label", ".text");
    }

    public String format(Object... args) {
        return MessageFormat.format(getText(), args);
    }

    public Icon getIcon() {
        String key = _prefix + ".icon";
        if (_bundle == null || !_bundle.containsKey(key)) {
            return null;
        }
        URL url = I18n.class.getClassLoader().getResource(_bundle.getString(key));
        return url != null ? new ImageIcon(url) : null;
    }

    public JLabel createJLabel() {
        return new JLabel(getLabel(), getIcon(), JLabel.LEADING);
    }

    public JButton createJButton() {
        return new JButton(getLabel(), getIcon());
    }

    public JCheckBox createJCheckBox() {
        return new JCheckBox(getLabel());
    }

    public JMenu createMenu() {
        return new JMenu(getLabel());
    }

    public JMenuItem createMenuItem() {
        return new JMenuItem(getLabel(), getIcon());
    }
}
