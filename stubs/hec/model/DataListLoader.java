/* Stand-in for the host framework's data list loader: finds the data lists of the current project (or of the container set for a compute). */
package hec.model;

import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.streamAlignment.StreamAlignmentIfc;

import java.util.List;

public class DataListLoader implements CommonDataListContainer {

    private static final DataListLoader LOADER = new DataListLoader();
    private static CommonDataListContainer _container;

    public static DataListLoader getDataListLoader() {
        return LOADER;
    }

    public static void setDataListContainer(CommonDataListContainer container) {
        _container = container;
    }

    @Override
    public CommonDataList getCommonDataList(String className) {
        CommonDataListContainer c = container();
        return c == null ? null : c.getCommonDataList(className);
    }

    /** The list of the class in the named model; a project holds one model, so that is the project's list. */
    public CommonDataList getCommonDataList(String className, String model) {
        return getCommonDataList(className);
    }

    /** The first stream alignment of the current project, or null. */
    public StreamAlignmentIfc getStreamAlignment() {
        Project p = Project.getCurrentProject();
        List<?> l = p == null ? null : p.getManagerListForType(StreamAlignmentContainer.class);
        return l == null || l.isEmpty() ? null : (StreamAlignmentIfc) l.get(0);
    }

    private static CommonDataListContainer container() {
        Project p = Project.getCurrentProject();
        return p instanceof CommonDataListContainer ? (CommonDataListContainer) p : _container;
    }
}
