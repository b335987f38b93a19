/* Stand-in for the host framework's grid display options dialog: edits a grid layer's opacity, legend and shading. */
package hec.map;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ElevationGlyphOptionJDlg extends JDialog {
    /**
     * Edits record in place for the glyph; OK redraws the map. source is the layer-list row that
     * opened the dialog.
     */
    public ElevationGlyphOptionJDlg(Frame owner, boolean modal, MapPanel mapPanel, ElevationGlyph glyph,
            ElevationGlyphDataRecord record, Object source) {
        super(owner, record.getName(), modal);
        JSpinner alpha = new JSpinner(new SpinnerNumberModel(record.getAlpha(), 0.0, 1.0, 0.05));
        JCheckBox legend = new JCheckBox("Show legend", record.getShowLegend());
        JCheckBox shading = new JCheckBox("Hillshade", record.getAspectEnabled());
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fields.add(new JLabel("Opacity (0-1)"));
        fields.add(alpha);
        fields.add(new JLabel("Values"));
        fields.add(new JLabel(glyph.getMinimumElevation() + " to " + glyph.getMaximumElevation()));
        fields.add(legend);
        fields.add(shading);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            record.setAlpha(((Number) alpha.getValue()).floatValue());
            record.setShowLegend(legend.isSelected());
            record.setAspectEnabled(shading.isSelected());
            dispose();
            mapPanel.paintMap();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }
}
