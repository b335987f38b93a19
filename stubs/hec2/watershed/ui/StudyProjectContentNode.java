/* Stand-in for hec2.watershed.ui.StudyProjectContentNode of the outside framework: a project of a configuration shown under its node in the project tree. */
package hec2.watershed.ui;

import com.rma.ui.DefaultContentNode;

import hec.model.DataObject;

public class StudyProjectContentNode extends DefaultContentNode {

    public StudyProjectContentNode(DataObject project) {
        super(project);
    }
}
