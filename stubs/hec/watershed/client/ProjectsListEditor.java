/* Stand-in for hec.watershed.client.ProjectsListEditor of the outside framework: a table of all the study's projects to rename, describe or delete. */
package hec.watershed.client;

import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.Condition;
import hec.watershed.model.StudyRegion;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

public class ProjectsListEditor extends StudyObjectsDialog {

    public ProjectsListEditor(Frame parent, boolean modal) {
        super(parent, modal, "Projects", new String[] {"Type", "Name", "Description", "Stream", "Station"}, 1, 2, 4);
        JButton delete = new JButton("Delete");
        delete.addActionListener(e -> {
            int row = _table.getSelectedRow();
            if (row >= 0) {
                StudyRegion p = _rows.get(row);
                list(p).removeObject(p.getId());
                fillForm();
            }
        });
        _buttons.add(delete, 0);
    }

    @Override
    protected List<StudyRegion> listObjects() {
        List<StudyRegion> l = new ArrayList<>();
        for (String type : Condition.PROJECT_TYPES) {
            l.addAll(objectsOf(type));
        }
        return l;
    }

    @Override
    protected Object[] toRow(StudyRegion obj) {
        return new Object[] {obj.getClass().getSimpleName(), obj.getName(), obj.getDescription(), streamName(obj), obj.getStreamStation()};
    }

    @Override
    protected void apply(StudyRegion obj, Object[] row) {
        obj.setName(String.valueOf(row[1]));
        obj.setDescription(String.valueOf(row[2]));
        obj.setStreamStation(parse(row[4], obj.getStreamStation()));
        list(obj).setModified(true);
    }

    private static CommonDataList list(StudyRegion obj) {
        return DataListLoader.getDataListLoader().getCommonDataList(obj.getClass().getName());
    }
}
