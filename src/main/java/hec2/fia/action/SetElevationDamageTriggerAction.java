/*
 * Action that saves a chosen set of structures, each found by id in a structure manager. The short
 * constructor takes the structure list of the current project; the elevation, stream and station
 * values are kept alongside the ids in final fields set once at construction.
 */
package hec2.fia.action;

import com.rma.model.Project;

import hec.model.DataObject;

import hec2.fia.model.FiaProject;
import hec2.fia.model.IStructure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SetElevationDamageTriggerAction extends AbstractAction {
    private final StructureManager _sdl;
    private final long[] _ids;
    private final double _elevation;
    private final int _streamId;
    private final double _station;

    public SetElevationDamageTriggerAction(long[] ids, double elevation, int streamId,
                                           double station)
    {
        // Casts the current project to FiaProject and its common structure list to
        // StructureManager; a project of another kind fails here with a ClassCastException.
        this((StructureManager) ((FiaProject) Project.getCurrentProject()).getCommonDataList(
                Structure.class.getName()),
                ids,
                elevation,
                streamId, station);
    }

    public SetElevationDamageTriggerAction(StructureManager sdl, long[] structureIds,
                                           double elevation, int selectedStream,
                                           double stationing)
    {
        super("Set Elevation Damage Trigger");
        _sdl = sdl;
        _ids = structureIds;
        _elevation = elevation;
        _streamId = selectedStream;
        _station = stationing;
    }

    public void actionPerformed(ActionEvent e)
    {
        // save each of the selected structures
        for (int i = 0; i < _ids.length; i++)
        {
            long id = _ids[i];
            DataObject object = _sdl.getObject(id);
            // Ids that resolve to null, or to an object that is not an IStructure, are skipped
            // without notice.
            if (object instanceof IStructure)
            {
                IStructure iStructure = (IStructure)object;
                iStructure.save();
            }
        }
    }
}
