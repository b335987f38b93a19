/* Stand-in for the host framework's street map controls: edits the street map's tile address. */
package hec.map.osm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OsmMapControlsDialog extends JDialog {
    private final JTextField _url = new JTextField(40);
    private OsmMapObject _map;

    public OsmMapControlsDialog(Frame owner, boolean modal) {
        super(owner, "Street Map Tile Source", modal);
        JPanel fields = new JPanel(new BorderLayout(4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fields.add(new JLabel("Tile address ({z}, {x}, {y} are replaced):"), BorderLayout.NORTH);
        fields.add(_url, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            try {
                _map.setTileUrl(_url.getText().trim());
                dispose();
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    public void setOsmMapObject(OsmMapObject map) {
        _map = map;
        _url.setText(map.getTileUrl());
    }
}
