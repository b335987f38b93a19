/*
 * Creates and saves an impact-area set with fixed starting settings, then delivers the new set to
 * result listeners. It gets its name, description and file directly in the constructor, and the
 * file is used as given. The set built by the last doCommand can also be read through
 * getImpactAreaSetManager.
 */
package hec2.fia.commands;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.LifeSimModel;

public class NewImpactAreaSetCommand2 extends AbstractResultCommand<ImpactAreaSetManager> {

    String mName = null;
	String mDescription = null; 
	RmaFile mFile = null;

	public NewImpactAreaSetCommand2(String name, String description, RmaFile file){
		mName = name;
		mDescription = description;
		mFile = file;
	}
	
	/**
	 * Null until doCommand runs, then the set that was built and saved.
	 */
	ImpactAreaSetManager m_currentImpactAreaSet = null;
	public ImpactAreaSetManager getImpactAreaSetManager()
	{
		return m_currentImpactAreaSet;
	}
	public boolean doCommand() {
		final ImpactAreaSetManager ias = new ImpactAreaSetManager(mName, mDescription);
		m_currentImpactAreaSet = ias;
		ias.setFile(mFile);
		// The starting settings are: structure inventory on, no non-structural measure, "Inundated
		// Grid" hydrology and no agriculture crop grid.
		ias.setUseStructureInventory(true);
		ias.setNonStructuralMeasure(null);
		ias.setHydrologyComputationType("Inundated Grid");
		ias.setAgricultureGridCrop(null);
		ias.saveData();
		LifeSimModel.getLifeSimModel(Project.getCurrentProject(), mName);
		// ias is final so the anonymous result object can capture it; listeners receive the same
		// instance kept in m_currentImpactAreaSet.
		fireCommandResultReturned(new AbstractResultCommand.CommandResult<ImpactAreaSetManager>() {
			@Override
			public ImpactAreaSetManager getResult() { return ias; }
		});		
		return true;
	}

	@Override
	public boolean undoCommand(){
		return true;
	}
	
	@Override
	public String getCommandMessage()
	{
		return "Creating new Emergency Planning Zone Set: "+mName+" in "+mFile.getAbsolutePath()  ;
	}
	

}
