/*
 * Extends save-as for an impact-area set so that objects tied to it by name follow it to the new
 * name. After the base save succeeds, an alternative with the old name is saved under the new name
 * as a ".falt" file and linked to the new set. The life-sim model of the old name is then saved
 * under the new name too.
 */
package hec2.fia.commands;

import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.LifeSimModel;

public class ImpactAreaAlternativeSaveAsCmd extends SaveManagerAsCmd {


	public ImpactAreaAlternativeSaveAsCmd(Manager mgr, String name, 
			String description, RmaFile file) {
		super(mgr, name, description, file);

	}

	@Override
	public boolean doCommand() {
		// Captured before the base save so the related objects can still be found under the
		// original name.
		String oldName = _manager.getName();
		super.doCommand();
		if (!_savedSuccessfully) return false;
		String name = _newManager.getName();
		// When the name is unchanged, lookups by old and new name would find the same objects, so
		// nothing more is copied.
		if(oldName.equals(name)) return false;
		String description = _newManager.getDescription();
		// If there is an alternative with the old name, copy it to the new name
		FiaAlternative alternative = (FiaAlternative) _newManager.getProject().getManager(oldName, FiaAlternative.class);
		if(alternative != null)
		{
			String fileName = _newManager.getFile().getAbsolutePath();
			int idx = fileName.lastIndexOf(".");
			if(idx >= 0)
				fileName = fileName.substring(0,idx)+".falt";
			SaveManagerAsCmd cmd = new SaveManagerAsCmd(alternative, name, description, FileManagerImpl.getFileManager().getFile(fileName));
			cmd.doCommand();
			// The copy and the new set are looked up by the new name so the copied alternative
			// points at the newly saved set instead of the old one.
			alternative = (FiaAlternative) _newManager.getProject().getManager(name, FiaAlternative.class);
			ImpactAreaSetManager iaSet = (ImpactAreaSetManager) _newManager.getProject().getManager(name, ImpactAreaSetManager.class);
			alternative.setImpactAreaSetManager(iaSet);
			alternative.saveData();
		}

		// copy the life-sim model of the old name to the new name
		LifeSimModel oldModel = LifeSimModel.getLifeSimModel(_manager.getProject(), oldName);
		// The file name for the new model comes from LifeSimModel for the new name and the same
		// project.
		String fileName = LifeSimModel.getLifeSimModelFileName(_manager.getProject(), name);
		SaveManagerAsCmd cmd = new SaveManagerAsCmd(oldModel, name, description, FileManagerImpl.getFileManager().getFile(fileName));
		cmd.doCommand();
		return false;
	}
}
