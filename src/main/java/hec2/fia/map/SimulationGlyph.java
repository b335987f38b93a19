package hec2.fia.map;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Inventory;
import hec2.fia.model.Simulation;
import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.LifeSimResultsManager;
import hec2.fia.model.lifesim.LifeSimStartedInundatedResultsManager;
import hec2.fia.model.structDamComp.StructDamageDataList;
import hec2.fia.ui.inventory.StructureSimulationAttributeRenderer;

import java.awt.Graphics;

/**
 * Map glyph that draws the structures of a simulation's selected alternative, using the result
 * files of that alternative and the renderer held by its SimulationManagerAttributeSet.
 */
public class SimulationGlyph extends MapGlyph
{

	FiaAlternative mSelectedAlternative;
	
	SimulationManagerAttributeSet _simulatinDas = null;
	
	private LifeSimStartedInundatedResultsManager startedInundatedResultsManager;
	
	private LifeSimResultsManager mLifeSimResults;
	
	private StructDamageDataList mStructureResults;

	/**
	 * Creates a new <code>SimulationGlyph</code> instance.
	 *
	 * @param mapPanel The MapPanel this glyph is drawn on
	 * @param typical The Simulation shown by this glyph
	 */
	public SimulationGlyph(MapPanel mapPanel, Simulation typical) 
	{
		mSelectedAlternative = null;
		
		startedInundatedResultsManager = new LifeSimStartedInundatedResultsManager();
		mLifeSimResults = new LifeSimResultsManager();
		mStructureResults = new StructDamageDataList();
			
		
		
		setMapPanel(mapPanel);
		setMap(typical);
		
		// These mappings are registered again on each construction; they tie this glyph class to
		// its selection class and the attribute set name to its class.
		LayerSelectionFactory.addMapping(SimulationGlyph.class.getName(), SimulationGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping(SimulationManagerAttributeSet.NAME, SimulationManagerAttributeSet.class.getName());
		// Taken once here, so choosing another alternative later does not change what this glyph
		// draws.
		mSelectedAlternative = typical.getSelectedAlternative();
		
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
		// The mode attribute set is looked up by the map panel's string form, so the same panel
		// always gets the same SimulationManagerAttributeSet; setGlyph then loads the renderer,
		// which must happen before draw asks getDrawStructures.
		_simulatinDas = (SimulationManagerAttributeSet)modeDas.getModelAttributeSet(SimulationManagerAttributeSet.NAME);
		_simulatinDas.setGlyph(this);
		
	}
	
	public FiaAlternative getSelectedAlternative( ){
		return mSelectedAlternative;
	
	}
	
	/**
	 * Draws the structures of the selected alternative with their simulation results,
	 * once all result files have been computed.
	 *
	 * @param g The Graphics context to paint this SimulationGlyph with
	 * @param scl The MapScale for the current view of this SimulationGlyph
	 */
	public void draw(Graphics g, MapScale scl)
	{
		if(_simulatinDas.getDrawStructures())
		{
			StructureManager sm = (StructureManager) Inventory.getInventory();

			Simulation simulation = (Simulation) getMap();
			String simulationDirectory = simulation.getSimulationDirectory();
	
			// Results live under the simulation directory in a folder named after the alternative,
			// e.g. "<simDir>/Alt1/structureCompute.dbf".
			simulationDirectory = simulationDirectory + "/" + mSelectedAlternative.getName();
			String structureDamageFilePath = simulationDirectory + "/" + "structureCompute.dbf";
			String lifeSimResultsFilePath = simulationDirectory + "/" + "LifeSimResults.dbf";
			String startedInundatedFilePath = simulationDirectory + "/" + "StructuresStartedInundated.dbf";
			
			RmaFile startedInundatedFile = FileManagerImpl.getFileManager().getFile(startedInundatedFilePath);
			RmaFile lifeSimResultsFile = FileManagerImpl.getFileManager().getFile(lifeSimResultsFilePath);
			RmaFile strutcureDamageFile = FileManagerImpl.getFileManager().getFile(structureDamageFilePath);

			//Make sure all the files have been computed.
			if(!startedInundatedFile.exists()	)	return;
			if(!lifeSimResultsFile.exists()	)	return;
			if(!strutcureDamageFile.exists()	)	return;

			// The result managers are re-pointed at the files on every draw, so they always read
			// the current results.
			getStartedInundatedResultsManager().setFile(startedInundatedFile);
			getLifeSimResultsManager().setFile(lifeSimResultsFile);
			getStructureResultsManager().setFile(strutcureDamageFile);

			int objectCount = sm.getObjectCount();
		
			StructureSimulationAttributeRenderer renderer = (StructureSimulationAttributeRenderer) _simulatinDas.getStructureRenderer();
			renderer.setLifeSimResults(getLifeSimResultsManager());	
			renderer.setLifeSimStartedInundatedResults(getStartedInundatedResultsManager());
			renderer.setStructureDamageResults(getStructureResultsManager());
			renderer.setSimulation(simulation);
			
			// Draw every structure that lies inside the visible world rectangle.
			WorldRect wr = scl.getWorldRect();
			
			for(int i = 0; i < objectCount; i++)
			{
				long structureId = sm.getStructIdAt(i);
				double easting = sm.getStructEastingAt(i);
				double northing = sm.getStructNorthingAt(i);
				
				// Only structures inside the visible world rectangle are converted to pixels and
				// drawn.
				if(wr.contains(easting, northing))
				{							
					int x = scl.e2x(easting);
					int y = scl.n2y(northing);
					// The structure id is cast from long to int for the renderer.
					renderer.drawStructure(g, (int)structureId, x, y, false);
				}
				
			}
			
			
			// The started-inundated storage and the life-sim results are closed after drawing; the
			// structure damage list is not closed here.
			getStartedInundatedResultsManager().getDataStorage().workspaceClosing();
			getLifeSimResultsManager().close();
		}
	}
	
	/**
	 * Returns the ModelDrawingAttributeSet for this SimulationGlyph 
	 *
	 */
	public ModelDrawingAttributeSet getAttributeSet()
	{
		return _simulatinDas;
	}
	
	/**
	 * Returns true if this MapAttribute is shown
	 *
	 * @return A boolean value indicating whether this MapAttribute is shown
	 */
	public boolean isShown()
	{
		
		// Shown state is held by the attribute set when there is one, so the layer tree and the
		// glyph agree.
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null)
			return super.isShown();
		return aset.isShown();
	}
	/**
	 * Used to set this SimulationGlyph as shown or not by the cascading attribute system  
	 *
	 * @param shown A boolean value indicating whether to show this SimulationGlyph
	 */
	public void setShown( boolean shown )
	{
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null)
			super.setShown(shown);
		else
			aset.setShown(shown);
	}
	
	public LifeSimStartedInundatedResultsManager getStartedInundatedResultsManager()
	{
		return startedInundatedResultsManager;
	}
	
	public LifeSimResultsManager getLifeSimResultsManager()
	{
		return mLifeSimResults;
	}
	
	public StructDamageDataList getStructureResultsManager()
	{
		return mStructureResults;
	}
	
}
