package hec2.fia.commands;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.factories.NewGridGroupFactory;
import hec2.fia.model.ArrivalTimeGroupManager;

/**
 * Creates an empty arrival time grid group in the given folder, saves it, adds it to the project
 * and hands it to the result listeners.
 */
public class CreateArrivalTimeGroupCommand extends AbstractResultCommand<ArrivalTimeGroupManager> {

	public static final String EXTENSION = ".atgroup";

	private final Project m_project;
	private final String m_name;
	private final String m_description;
	private final RmaFile m_directory;
	/**
	 * Set only after a successful doCommand. Undo treats null as nothing to take back.
	 */
	private ArrivalTimeGroupManager m_group;

	public CreateArrivalTimeGroupCommand(Project project, String name, String description, RmaFile directory) {
		m_project = project;
		m_name = name;
		m_description = description;
		m_directory = directory;
	}

	public boolean doCommand() {
		final ArrivalTimeGroupManager group = new ArrivalTimeGroupManager();
		group.setName(m_name);
		group.setDescription(m_description);
		// The file is named after the group, in the given folder, with the .atgroup extension.
		group.setFile(NewGridGroupFactory.groupFile(m_directory, m_name, EXTENSION));
		// The group is added before saving and taken out again if saving fails, so a failed create
		// leaves the project as it was.
		m_project.addManager(group);
		if (!group.saveData()) {
			m_project.removeManager(group);
			return false;
		}
		m_group = group;
		// Listeners hear only of a group that was saved and added.
		fireCommandResultReturned(new CommandResult<ArrivalTimeGroupManager>() {
			@Override
			public ArrivalTimeGroupManager getResult() {
				return group;
			}
		});
		return true;
	}

	/**
	 * Takes the group out of the project again and deletes its file.
	 */
	public boolean undoCommand() {
		if (m_group == null) {
			return false;
		}
		m_project.removeManager(m_group);
		m_group.getFile().delete();
		// Cleared so a second undo returns false instead of deleting again.
		m_group = null;
		return true;
	}

	public String getCommandMessage() {
		return "Create arrival time group " + m_name + " in " + m_directory.getAbsolutePath();
	}
}
