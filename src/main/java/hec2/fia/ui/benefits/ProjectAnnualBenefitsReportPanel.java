/*
 * Builds a report panel that stacks two titled tables: reservoir projects above local flood
 * protection projects, with both models taken from the report data passed to the superclass. The
 * constructor composes a multi-line title from the current project's title name, the report type
 * and the report name. It lays out label and table pairs in a four-row GridBagLayout and registers
 * one shared TableColumnWidthSynchronizer on every column of both tables. printReport reuses a
 * single print manager, printing the reservoir table first and then the levee table with a cleared
 * title and a new subtitle.
 */
package hec2.fia.ui.benefits;

import com.rma.model.Project;

import hec2.fia.model.AnnualProjectBenefitsReport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.swing.table.TableColumnWidthSynchronizer;
import rma.swing.table.TablePrintManager;

/**
 * Panel that presents the annual benefits of reservoir projects and local flood protection projects
 * in two tables with synchronized column widths.
 */
public class ProjectAnnualBenefitsReportPanel extends AbstractAnnualBenefitsReportPanel{
    
    /** Table for reservoir projects.
     */
    RmaJTable m_reservoirTable;
    
    /** Table for levee projects.
     */
    RmaJTable m_leveeTable;
    
    public ProjectAnnualBenefitsReportPanel(AnnualProjectBenefitsReport dataObj) {
        super(dataObj);
        String wkspName = Project.getCurrentProject().getTitleName();
        // The title is built after super(dataObj), so m_reportData is already set; the lines are,
        // in order, project title name, heading, report type and report name.
        m_reportTitle = wkspName + "\n" +
        "Annual Project Benefits\n" +
        "Project Accomplishments by " + m_reportData.getReportType() +
        "\n" + dataObj.getReportName();
        // build the components
        setLayout(new GridBagLayout());
        // Grid row 0 holds the reservoir label, row 1 its table, row 2 the flood label and row 3
        // the levee table; only the table rows have weighty 1.0, so they share the extra height.
        add(new JLabel("Reservoirs"), new GridBagConstraints(0,0,1,1,
                1.0,0.0,GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5505,0,0));

        m_reservoirTable = new RmaJTable(this);
        JScrollPane scrollPane = m_reservoirTable.getScrollPane();
        add(scrollPane,new GridBagConstraints(0,1,1,1,1.0,1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                RmaInsets.INSETS5505,0,0));

        m_reservoirTable.setModel(m_reportData.getReservoirProjectTableModel());
        m_reservoirTable.setMlHeaderRenderer();
        // Auto-resize is turned off so column widths stay as set and can be kept in step between
        // the two tables.
        m_reservoirTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        JLabel floodProjects = new JLabel("Local Flood Protection Projects");
        add(floodProjects, new GridBagConstraints(0,2,1,1,
                1.0,0.0,GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5505,0,0));

        m_leveeTable = new RmaJTable();
        scrollPane = m_leveeTable.getScrollPane();
        add(scrollPane,new GridBagConstraints(0,3,1,1,1.0,1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                RmaInsets.INSETS5555,0,0));

        m_leveeTable.setModel(m_reportData.getLeveeProjectTableModel());
        m_leveeTable.setMlHeaderRenderer();
        m_leveeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The loops run after both setModel calls, so they reach the columns of the current
        // models; a column added to a column model later would not get this listener.
        TableColumnWidthSynchronizer columnWidthSynchronizer = new TableColumnWidthSynchronizer(m_reservoirTable, m_leveeTable);
        for(int i = 0; i < m_reservoirTable.getColumnModel().getColumnCount(); i++){
            m_reservoirTable.getColumnModel().getColumn(i).addPropertyChangeListener(columnWidthSynchronizer);
        }
        for(int i = 0; i < m_leveeTable.getColumnModel().getColumnCount(); i++){
            m_leveeTable.getColumnModel().getColumn(i).addPropertyChangeListener(columnWidthSynchronizer);
        }

        m_reservoirTable.setPrintTitle(new PageText(m_reportTitle, 0));
        m_reservoirTable.setPrintOtherInfo(new PageText("Reservoirs", 0));
        m_leveeTable.setPrintTitle(new PageText(m_reportTitle, 0));
        // The levee table reuses the on-screen label's text, so its printed heading matches the
        // label.
        m_leveeTable.setPrintOtherInfo(new PageText(floodProjects.getText(), 0));

    }

    public void printReport() {
        TablePrintManager printManager = new TablePrintManager(m_reservoirTable);
        // The reservoir table's own print properties are copied so the first page uses that
        // table's settings.
        printManager.setPrintProperties(m_reservoirTable.getPrintManager().getPrintProperties());
        printManager.printData();
        // The same manager is switched to the levee table, and its title is blanked before
        // printData(true) is called.
        printManager.setTable(m_leveeTable);
        printManager.getPrintProperties().subTitle = "Local Flood Protection Projects";
        printManager.getPrintProperties().title = "";
        printManager.printData(true);
    }
}
