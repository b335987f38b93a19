/*
 * Lets the user set one ring levee height for a group of structures and writes that height into
 * per-structure non-structural measures. setData must run before savePanel does anything. It
 * stores the manager and the structure ids, hands the project and ids to the read-only table
 * model, shows the manager's name and seeds the height field from the first structure's measure.
 * savePanel then applies the single height to every stored id, creating a measure where a valid
 * height is entered and none exists yet. clearPanel empties the table and both text fields but
 * keeps the stored manager and ids.
 */
package hec2.fia.editors;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.fia.model.FiaProject;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAConst;

public class RingLeveeEditorPanel extends AbstractEditorPanel
{
    RmaJDecimalField _leveeHeightTxt;
    JTextField _nonStructuralMeasure;        // the name of the non-structural measure
    RmaJTable _structureTable;
    RingLeveeTableModel _tableModel;
    /**
     * Source of the project, the displayed name and the per-structure measures; null until setData
     * runs, and while null savePanel returns without changes.
     */
    NonStructuralManager _nonStructuralManager;
    /**
     * Ids of the structures being edited, walked in order by savePanel; only the first id is used
     * to seed the height field.
     */
    long [] _structureIds;

    public RingLeveeEditorPanel()
    {
        buildControls();
    }

    /**
     * Stacks two rows in this panel using one reused GridBagConstraints: a top panel with the name
     * and height rows, and a titled bottom panel holding the table. Every constraint is set again
     * before each add because values left over from the previous component would otherwise carry
     * over.
     */
    private void buildControls()
    {
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());

        // ============================ top panel (name & ringlevee fields)
        JPanel topPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        // weighty 0 keeps the top rows at their preferred height so all extra vertical space goes
        // to the table row.
        add(topPanel, gbc); // add it to this panel

        //================ measure name text field (label & text field)
        RmaJLabel label = new RmaJLabel("Modified Inventory:");
        gbc.gridx = 0;    gbc.gridy = 0;
        gbc.gridwidth = 1;  gbc.gridheight = 1;
        gbc.weightx = 0.0; gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        topPanel.add(label, gbc);
        //
        _leveeHeightTxt = new RmaJDecimalField();
        // The height field sits in column 1 of row 1 beside its label; the read-only name field
        // fills column 1 of row 0.
        gbc.gridx = 1;   gbc.gridy = 1;
        gbc.gridwidth = 1; gbc.gridheight = 1;
        gbc.weightx = 1.0; gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        topPanel.add(_leveeHeightTxt, gbc);

        //================ ring levee height (label & text field)
        label = new RmaJLabel("Ring levee height (%S):");
        label.setLabelFor(_leveeHeightTxt);
        gbc.gridx = 0;       gbc.gridy = 1;
        gbc.gridwidth = 1;   gbc.gridheight = 1;
        gbc.weightx = 0.0;   gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        topPanel.add(label, gbc);

        _nonStructuralMeasure = new RmaJTextField();
        // Shows only the manager name written by setData, so the user cannot edit it here.
        _nonStructuralMeasure.setEditable(false);
        gbc.gridx = 1;       gbc.gridy = 0;
        gbc.gridwidth = 1;   gbc.gridheight = 1;
        gbc.weightx = 1.0;   gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        topPanel.add(_nonStructuralMeasure, gbc);


        // ============================ bottom panel (table)
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        bottomPanel.setBorder(BorderFactory.createTitledBorder("Structures protected by ring levee"));
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        // weighty 1.0 with BOTH fill lets the table panel take all spare space when the editor is
        // resized.
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        add(bottomPanel, gbc); // add it to this panel

        //=========== structure table
        _tableModel = new RingLeveeTableModel();
        _structureTable = new RmaJTable(this);
        _structureTable.setModel(_tableModel);
        _structureTable.setDoubleCellEditor(2, true);
        _structureTable.setDoubleCellEditor(3, true);

        // disable "add" and "remove" buttons
        _structureTable.setAddRemoveEnabled(false);
        _structureTable.setPreferredScrollableViewportSize(new Dimension(450,250));
        JScrollPane sp = new JScrollPane(_structureTable);

        gbc.gridx = 0;   gbc.gridy = 0;
        gbc.gridwidth = 1;   gbc.gridheight = 1;
        gbc.weightx = 1.0;   gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        bottomPanel.add(sp, gbc);

    }

    /**
     * Writes the height field's value to each stored id, marks the manager modified and always
     * returns true. Per id: with no valid height and no measure, the id is skipped; with a valid
     * height and no measure, a measure is created, named after the structure (or "" when the
     * structure is not found) and given the height; an existing measure receives the field value
     * whether or not it is valid. Example: height 12.5, ids {7, 9}, only 9 has a measure: a
     * measure is created for 7, then both get 12.5.
     */
    public boolean savePanel(NamedType nt)
    {
        if(_nonStructuralManager == null || _structureIds == null)
        {
            return true; //nothing to do
        }
        FiaProject p = (FiaProject) _nonStructuralManager.getProject();
        // The structure manager is needed only to name newly created measures.
        StructureManager sm = (StructureManager) p.getCommonDataList(Structure.class.getName());
        double dvalue = _leveeHeightTxt.getValueUndefined();

        for(int i=0; i<_structureIds.length; i++)
        {
            long sid = _structureIds[i];
            NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(sid);
            if(RMAConst.isValidValue(dvalue)==false && nsm==null)
            {
                continue;
            }
            if(RMAConst.isValidValue(dvalue)==true && nsm==null)
            {
                nsm = _nonStructuralManager.createNonStructuralMeasure(sid);
                Structure s = (Structure)sm.getObject(sid);
                nsm.setName(s!=null ? s.getName() : "");
                nsm.setRingLeveeHeight(dvalue);
            }
            nsm.setRingLeveeHeight(dvalue);
        }
        // Set even when the loop changed nothing, for example with an empty id array.
        _nonStructuralManager.setModified(true);

        return true;
    }


    public void clearPanel()
    {
        _tableModel.setStructureIds(new long[0]);
        _nonStructuralMeasure.setText("");
        _leveeHeightTxt.setText("");
    }

    //not used.  but needs implementation
    public void fillPanel(NamedType dobj)
    {
    }

    /**
     * nsm must be non-null because its project is read immediately. The height field starts as an
     * elevation of NEGATIVE_INFINITY in the project's unit system and takes the ring levee height
     * of the first id's measure when one exists. Heights of the other structures are not read, so
     * only the first one is shown.
     */
    public void setData(NonStructuralManager nsm, long[] structureIds)
    {
        _nonStructuralManager = nsm;
        _structureIds = structureIds;
        _tableModel.setProject((FiaProject)_nonStructuralManager.getProject());
        _tableModel.setStructureIds(_structureIds);

        _nonStructuralMeasure.setText(_nonStructuralManager.getName());
        Project p = _nonStructuralManager.getProject();

        ParamDouble pd = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_ELEV, p.getUnitSystem());
        NonStructuralMeasure measure = null;
        if(_structureIds!=null && _structureIds.length>0)
        {
            measure = _nonStructuralManager.getNonStructuralMeasure(_structureIds[0]);
        }

        if(measure!=null)
        {
            double value = measure.getRingLeveeHeight();
            pd.setValue(value);
        }

        _leveeHeightTxt.setValue(pd);
    }

    public String getTabname()
    {
        return "";
    }
}
