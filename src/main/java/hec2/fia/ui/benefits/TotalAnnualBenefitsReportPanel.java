/*
 * Builds a scrolling report panel that holds one damage table per event plus a final "All Events"
 * table, all filled from the report data passed to the superclass. buildControls runs once from
 * the constructor. It composes the title, creates numEvents + 1 tables in m_reportTables with a
 * matching subtitle at the same index in m_subTitles, and groups header columns under "Damage" and
 * "Damage Prevented". It then stacks label and scroll-pane pairs in one GridBagLayout container
 * inside an outer scroll pane. printReport walks the two parallel arrays in index order.
 * mReservoirTable is only read and written through its getter and setter.
 */
package hec2.fia.ui.benefits;

import com.rma.model.Project;

import hec2.fia.model.AnnualProjectBenefitsReport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.TablePrintManager;

/**
 * Report panel that shows one damage table per event plus one table for all events.
 */

public class TotalAnnualBenefitsReportPanel extends AbstractAnnualBenefitsReportPanel {
    /**
     * JTable for reservoir projects table.
     */
    private RmaJTable mReservoirTable;

    // The tables + titles will be an array
    RmaJTable m_reportTables[];
    /**
     * Index i here labels m_reportTables[i] both on screen and in print.
     */
    String[] m_subTitles;   //same number elements as m_reportTables / one per

    public TotalAnnualBenefitsReportPanel(AnnualProjectBenefitsReport dataObj) {
        super(dataObj);
        buildControls();
    }

    public RmaJTable getReservoirTable() {
        return mReservoirTable;
    }

    public void setReservoirTable(RmaJTable val) {
        mReservoirTable = val;
    }

    private void buildControls() {
        String wkspName = Project.getCurrentProject().getTitleName();
        m_reportTitle = "Annual Project Benefits\n";
        // With no report data the method stops here, leaving m_reportTables null and the panel
        // empty; printReport then shows its warning instead of printing.
        if (m_reportData == null) {
            return;
        }
        m_reportTitle =  m_reportTitle + wkspName + "\n" +
                "by " + m_reportData.getReportType() +
                "\n" + m_reportData.getReportName();

        int numEvents = m_reportData.getEventCount();
        // scrolling will "just work"  if a single components is in the viewpane.
        JPanel container = new JPanel();
        container.setLayout(new GridBagLayout());

        // 1 each event, +1 for all events
        m_reportTables = new RmaJTable[numEvents + 1];
        m_subTitles = new String[numEvents + 1];  //corresponds to above

        int rowCounter = 0;

        for (int i = 0; i < numEvents + 1; i++) {
            //allows a table self-size its scrollpane
            m_reportTables[i] = new RmaJTable() {
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    // The viewport height is row height times row count, capped at 200; for
                    // example, 16-pixel rows give 5 rows → 80 and 20 rows → 320 → 200.
                    int height = getRowHeight() * getRowCount();
                    d.height = (height > 200) ? 200 : height;
                    return d;
                }
            };
            String tableTitle;
            if (i < numEvents) {
                // First, create the model
                TableModel m = m_reportData.getEventTableModel(i);
                // A null event model leaves the table's default model in place, but the title and
                // subtitle are still set for that index.
                if (m != null) {
                    m_reportTables[i].setModel(m);
                }

                tableTitle = m_reportData.getEventName(i);
            } else {
                // final i = numEvents   is the table for all events
                TableModel m = m_reportData.getAnnualTableModel();
                m_reportTables[i].setModel(m);

                tableTitle = "All Events";
            }

            m_subTitles[i] = tableTitle;
            m_reportTables[i].setPrintTitle(new PageText(m_reportTitle, 0));
            m_reportTables[i].setPrintOtherInfo(new PageText(tableTitle, 0));
            m_reportTables[i].setMlHeaderRenderer();

            //set column group header for m_reportTables[i]
            GroupableTableHeader header = new GroupableTableHeader(m_reportTables[i].getColumnModel());
            m_reportTables[i].setTableHeader(header);
            ColumnGroup cg = null;
            // At least three columns are needed so that indices 1 and 2 exist; column 0 is never
            // grouped.
            if(m_reportTables[i].getColumnModel().getColumnCount() >= 3){
                cg = new ColumnGroup("Damage");
                cg.add(m_reportTables[i].getColumnModel().getColumn(1));
                cg.add(m_reportTables[i].getColumnModel().getColumn(2));
                header.addColumnGroup(cg);
            }
            if(m_reportTables[i].getColumnModel().getColumnCount() > 3){
                cg = new ColumnGroup("Damage Prevented");
                // The loop stops before the last column; with six columns, columns 3 and 4 go
                // under "Damage Prevented" and column 5 is left ungrouped.
                for(int zz = 3; zz < m_reportTables[i].getColumnCount() - 1; zz++){
                    cg.add(m_reportTables[i].getColumnModel().getColumn(zz));
                }
               header.addColumnGroup(cg);
            }

            // add it to the container
            container.add(new JLabel(tableTitle),
                new GridBagConstraints(0, rowCounter++, 1, 1,
                    1.0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    RmaInsets.INSETS5505, 0, 0));

            // Tables get weighty 1.0 and labels 0, so extra height goes only to the table scroll
            // panes.
            container.add(m_reportTables[i].getScrollPane(),
                new GridBagConstraints(0, rowCounter++, 1, 1,
                    1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));
        }

        // This scroll pane can handle big components, so don't constrain the size.
        JScrollPane scrollPane = new JScrollPane(container);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    public void printReport() {
        if (m_reportTables == null || m_reportTables.length < 1) {
            JOptionPane.showMessageDialog(this, "There are no reports to print.", "Warning!", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The first table prints with its own print properties and its subtitle; the later ones
        // reuse the same manager.
        RmaJTable table = m_reportTables[0];
        TablePrintManager printManager = new TablePrintManager(table);
        printManager.setPrintProperties(table.getPrintManager().getPrintProperties());
        printManager.getPrintProperties().subTitle = m_subTitles[0];
        printManager.printData();

        for (int i = 1; i < m_reportTables.length; i++) {
            printManager.setTable(m_reportTables[i]);
            // Each later table gets its own subtitle and an empty title before printData(true) is
            // called.
            printManager.getPrintProperties().subTitle = m_subTitles[i];
            printManager.getPrintProperties().title = "";
            printManager.printData(true);
        }
    }
}
