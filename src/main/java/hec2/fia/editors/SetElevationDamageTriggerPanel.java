/*
 * Form with elevation and stationing decimal fields and a stream name field, laid out as three
 * label and field rows. Both constructors only build the controls. fillPanel(IStructure) clears
 * both numeric fields and resets the modified flag, and the public getters read the numeric fields
 * back. The private setters write a value and raise the modified flag when it differs from the
 * field's previous value. The elevation lookup samples the first terrain model map found among the
 * current project's manager proxies.
 */
package hec2.fia.editors;

import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.map.WorldPt;

import hec2.fia.model.IStructure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TerrainModelMap;

import java.awt.Component;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.util.RMAConst;

public class SetElevationDamageTriggerPanel extends RmaJPanel
{

    private RmaJLabel eleLbl;
    private RmaJDecimalField elevationFld;
    private JTextField mStreamNameTextField;
    private RmaJLabel neaLbl;
    private RmaJLabel staLbl;
    private RmaJDecimalField stationingFld;

    /**
    * constructor for the Panel.
    */
    public SetElevationDamageTriggerPanel()
    {
        
        initComponents();
    }

    /**
     * The structure manager and ids are currently not used.
     * @param sdl
     * @param ids
     */
    public SetElevationDamageTriggerPanel(StructureManager sdl, long[] ids)
    {
        initComponents();
    }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        eleLbl = new RmaJLabel();
        elevationFld = new RmaJDecimalField();
        staLbl = new RmaJLabel();
        stationingFld = new RmaJDecimalField();
        neaLbl = new RmaJLabel();
        mStreamNameTextField = new javax.swing.JTextField();

        eleLbl.setText("Elevation:");
        eleLbl.setName("eleLbl"); // NOI18N

        elevationFld.setText("rmaJDecimalField1");
        elevationFld.setName("null"); // NOI18N

        staLbl.setText("Stationing:");
        staLbl.setName("null"); // NOI18N

        stationingFld.setText("null");
        stationingFld.setName("stationingFld"); // NOI18N

        neaLbl.setText("Stream:");
        neaLbl.setName("neaLbl"); // NOI18N

        mStreamNameTextField.setName("mStreamNameTextField"); // NOI18N

        // Horizontally the elevation row has its own label and field, while the stream and
        // stationing rows share a label column and a field column. The elevation field has a
        // minimum width of 263 and can stretch without limit.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(eleLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(elevationFld, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(staLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(neaLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(stationingFld, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(mStreamNameTextField))))
                .addContainerGap())
        );

        // Forces all three labels to one width so the fields of the separate horizontal groups
        // start at the same x position.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {eleLbl, neaLbl, staLbl});

        // Rows stack top to bottom as elevation, stream, stationing, each aligned on its text
        // baseline; the final open gap absorbs extra height so the rows stay at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(eleLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(elevationFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(neaLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mStreamNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(staLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(stationingFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    public void reviewSelectedStructureNames() {
    }

    public void savePanel() {
    }

    private void autoFill() {
    }

    /**
     * Looks up the elevation at the point in the first loaded terrain model.
     */
    private double getElevation(WorldPt sourcePt) {
        // NEGATIVE_INFINITY is what comes back when the project has no terrain proxies or none of
        // them yields a TerrainModelMap.
        double elevation = Double.NEGATIVE_INFINITY;
        Project currentProject = Project.getCurrentProject();
        List<ManagerProxy> terrainManagerProxies = currentProject.getManagerProxyListForType( TerrainModelMap.class );

        if ( terrainManagerProxies != null ) {
            for (ManagerProxy terrainProxy : terrainManagerProxies) {
                // Each proxy is loaded before its manager is read; proxies whose manager is not a
                // TerrainModelMap are still loaded and then passed over.
                terrainProxy.loadManager();
                Manager manager = terrainProxy.getManager();
                if ( ! ( manager instanceof TerrainModelMap ) )
                    continue;
                TerrainModelMap map = (TerrainModelMap) manager;
                elevation = map.getElevation(sourcePt);
                // The first map's answer is returned as is, even when it is not a valid elevation;
                // later maps are never consulted.
                return elevation;
            }
        }
        return elevation;
    }

    /**
     * The lookup result goes through setElevation, so an invalid elevation leaves the field
     * unchanged but can still raise the modified flag.
     */
    private void updateElevation(WorldPt sourcePt) {
        double elevation = getElevation(sourcePt);
        setElevation(elevation);
    }

    public double getElevation() {
        return elevationFld.getValue();
    }

    public double getStationing() {
        return stationingFld.getValue();
    }

    /**
     * The struct argument is not read. The modified flag is reset after clearing, so clearing does
     * not count as a user edit.
     */
    public void fillPanel(IStructure struct) {
        elevationFld.clearPerformed();
        stationingFld.clearPerformed();
        setModified(false);
    }

    public void fillPanel() 
    {
    }

    /**
     * The field is always overwritten, but the flag is raised only on an exact double mismatch.
     * Example: old 100.0 and new 100.0 leave the flag alone. A NaN never equals anything, so NaN
     * on either side always raises it.
     */
    private void setStationing(double stationByLocation) {
        double oldValue = stationingFld.getValue();
        stationingFld.setValue(stationByLocation);
        if(oldValue!=stationByLocation)
            setModified(true);
    }

    /**
     * An invalid elevation is not written, yet the comparison with the old field value still runs.
     * Example: old 52.3 with an invalid value keeps 52.3 in the field but sets modified.
     */
    private void setElevation(double elevation) {
        double oldVal = elevationFld.getValue();
        if(RMAConst.isValidValue(elevation))
            elevationFld.setValue(elevation);
        if(oldVal!=elevation)
            setModified(true);
    }

}
