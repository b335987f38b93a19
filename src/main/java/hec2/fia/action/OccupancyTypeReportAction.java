/*
 * Shows every occupancy type of the open study in a non-modal, read-only table. Its model is built
 * with editing off and apply is never called on it. A row sorter orders rows by the clicked
 * column, and Print hands the table to JTable's printing.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;

import hec2.fia.model.OccupancyTypeManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import rma.util.RMAIO;

/**
 * Report of all occupancy types of the study: one row per type with its name, description and the
 * values the computes read; it can be sorted and printed.
 */
public class OccupancyTypeReportAction extends BrowserAction {

    public OccupancyTypeReportAction() {
        super("", null, "OccupancyTypeReportAction");
        FiaActions.setTextAndIcon(this, "Fia.OccupancyType.Report");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame frame = Browser.getBrowserFrame();
        // Same lookup as the other occupancy type actions; nothing shows without an open study and
        // a list.
        OccupancyTypeManager ocm = OccupancyTypeTableAction.getOccupancyTypeManager();
        if (frame.getCurrentProject() == null || ocm == null) {
            return;
        }
        // With editing off, isCellEditable is false for every cell.
        final JTable table = new JTable(new OccupancyTypeTableAction.OccupancyTypeTableModel(ocm, false));
        // The numeric columns report Double, so the sorter orders them as numbers.
        table.setAutoCreateRowSorter(true);
        // Not modal: actionPerformed returns while the report stays open.
        final JDialog dialog = new JDialog(frame, (String) getValue(Action.NAME), false);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(800, 400));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton print = new JButton("Print...");
        print.addActionListener(evt -> {
            try {
                // Shows the print dialog; a printing failure is posted over the report.
                table.print();
            } catch (PrinterException ex) {
                RMAIO.postError(dialog, ex.getMessage());
            }
        });
        JButton close = new JButton("Close");
        close.addActionListener(evt -> dialog.dispose());
        buttons.add(print);
        buttons.add(close);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(scroll, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }
}
