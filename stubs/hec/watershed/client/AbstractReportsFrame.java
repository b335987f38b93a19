/* Stand-in for hec.watershed.client.AbstractReportsFrame of the outside framework: a window with a title block and a table listing the study's objects. */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.StreamElement;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyRegion;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;

public abstract class AbstractReportsFrame extends JFrame {

    protected ReportTable reportTable = new ReportTable();
    protected JTextArea watershedNameLabel = new JTextArea();
    protected JTextArea reportTypeLabel = new JTextArea();

    public AbstractReportsFrame() {
        JPanel head = new JPanel(new GridLayout(1, 2));
        for (JTextArea t : new JTextArea[] {watershedNameLabel, reportTypeLabel}) {
            t.setEditable(false);
            t.setOpaque(false);
            head.add(t);
        }
        getContentPane().add(head, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(reportTable), BorderLayout.CENTER);
        setSize(750, 450);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    protected abstract StreamAlignmentIfc getStreamAlignment();

    protected abstract Condition getCondition();

    public void makeProjectsReport() {
        makeProjectReport(null, "List of All Projects");
    }

    public void makeLeveeReport() {
        makeProjectReport(Levee.class, "List of Levees");
    }

    public void makeReserviorReport() {
        makeProjectReport(Reservoir.class, "List of Reservoirs");
    }

    public void makeDiversionReport() {
        makeProjectReport(Diversion.class, "List of Diversions");
    }

    public void makeChannelModificationReport() {
        makeProjectReport(ChannelMod.class, "List of Channel Modifications");
    }

    public void makeOffChannelStorageReport() {
        makeProjectReport(StoragePool.class, "List of Off-Channel Storage Areas");
    }

    public void makeOtherProjectReport() {
        makeProjectReport(OtherProject.class, "List of Other Projects");
    }

    public void makeImpactAreaReport() {
        start("List of Impact Areas", "Name", "Description", "Area");
        CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList(ImpactArea.class.getName());
        for (Object o : cdl != null ? cdl.getObjectArray() : new Object[0]) {
            ImpactArea ia = (ImpactArea) o;
            reportTable.appendRow(new Vector(Arrays.asList(ia.getId(), ia.getName(), ia.getDescription(), ia.getArea())));
        }
    }

    public void makeStreamReport(StreamAlignmentIfc alignment) {
        start("List of Streams", "Name");
        Vector streams = alignment != null ? alignment.getElementVector() : new Vector();
        for (int i = 0; i < streams.size(); i++) {
            reportTable.appendRow(new Vector(Arrays.asList(i, ((StreamElement) streams.get(i)).getName())));
        }
    }

    /** The condition's projects of the given class (all when null). */
    private void makeProjectReport(Class type, String title) {
        start(title, "Type", "Name", "Description", "Stream", "Station", "Downstream Node");
        Condition c = getCondition();
        StreamAlignmentIfc sa = getStreamAlignment();
        for (Object o : c != null ? c.getProjects(type != null ? type.getName() : null) : new Vector()) {
            StudyRegion p = (StudyRegion) o;
            ComputationPoint node = p.getDownstreamNode();
            reportTable.appendRow(new Vector(Arrays.asList(p.getId(), p.getClass().getSimpleName(), p.getName(), p.getDescription(),
                    sa != null && p.getStreamId() >= 0 ? sa.findReach(p.getStreamId()) : "", p.getStreamStation(),
                    node != null ? node.getName() : "")));
        }
    }

    /** Titles the window and sets an empty table whose first, hidden column holds each object's id. */
    private void start(String title, String... columns) {
        String[] names = new String[columns.length + 1];
        names[0] = "ID";
        System.arraycopy(columns, 0, names, 1, columns.length);
        reportTable.setModel(new RmaTableModel(names, new Object[0][], new boolean[names.length]));
        reportTable.setColumnVisible(0, false, 0);
        String name = AppDaddy.getWorkspace().getTitleName();
        watershedNameLabel.setText(name);
        reportTypeLabel.setText(title);
        setTitle(name + " - " + title);
    }

    /** The report table: its model holds rows as vectors. */
    public static class ReportTable extends JTable {

        public void deleteCells() {
            ((RmaTableModelInterface) getModel()).getDataVector().clear();
            tableChanged(new TableModelEvent(getModel()));
        }

        public void appendRow(Vector row) {
            ((RmaTableModelInterface) getModel()).getDataVector().add(row);
            tableChanged(new TableModelEvent(getModel()));
        }

        public void setColumnVisible(int column, boolean visible, int width) {
            TableColumn c = getColumnModel().getColumn(column);
            c.setMinWidth(0);
            c.setMaxWidth(visible ? Integer.MAX_VALUE : 0);
            c.setPreferredWidth(visible ? width : 0);
        }
    }
}
