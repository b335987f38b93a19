/*
 * Report window that lists computation points in a table. makeComputationReport resets the table
 * and titles, then builds one row per computation point from the common data list. Each row holds
 * the ID, name, description, reach name, first project name and stream station. The rows are then
 * sorted on the ID column. The reach name comes from the current project's first stream alignment.
 * The condition comes from the project configuration set beforehand, and the study system glyph is
 * the first ProjectConfigurationsGlyph on the browser's map panel.
 */
package hec2.fia.watershed.client;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.appInterface.AppDaddy;
import hec.lang.NamedType;
import hec.map.MapGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.client.AbstractReportsFrame;
import hec.watershed.client.StudySystemMapGlyph;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;

import hec2.fia.client.ProjectConfigurationsGlyph;
import hec2.fia.model.ProjectConfiguration;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMASort;

public class WatershedReportsFrame extends AbstractReportsFrame
{

	/**
	 * Null until setProjectConfiguration is called, and getCondition returns null while it stays
	 * unset.
	 */
	ProjectConfiguration _projectConfiguration = null;
	
	/**
	 * @param projectConfiguration the projectConfiguration
	 */
	public void setProjectConfiguration(ProjectConfiguration projectConfiguration)
	{
		_projectConfiguration = projectConfiguration;
	}

	/**
	 * makeComputationReport - initializes the report table for
	 * Computation points.
	 */
	public void makeComputationReport()
	{	
		// A header whose first line is blank lines up with the two-line headers. The six names fix
		// the order in which each row's values are added below.
		String[] colNames={" \nID"," \nName", " \nDescription","Stream\nName","Project\nName","Stream\nStation"};
		boolean enabled[] = {false, false, false,false,false,false};
		reportTable.setModel(new RmaTableModel(colNames,new Object[][]{},enabled));
		
		String wtrshdName = AppDaddy.getWorkspace().getTitleName();

		watershedNameLabel.setText(wtrshdName+"\n"+"List of Computation Points");
		reportTypeLabel.setText("List of Computation Points");
		setTitle(wtrshdName+" - List of Computation Points");

		reportTable.deleteCells();
		// Column 0 holds the ID. It stays in the model for sorting but is hidden from view.
		reportTable.setColumnVisible(0,false,0);
		
		CommonDataList dl =
			DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.ComputationPoint");
		// With no computation-point list, the report stays as an empty table with its titles set.
		if (dl==null) return;
		Object[] objs = dl.getObjectArray();
		StreamAlignmentIfc alignment = getStreamAlignment();
		for (int i=0; i<objs.length; i++) {
			ComputationPoint cp = (ComputationPoint)objs[i];
			if (cp!=null) {
				Vector row = new Vector();
				row.add(new Long(cp.getId()));
				row.add(cp.getName());
				row.add(cp.getDescription());
				if (alignment != null)
				{
					// The stream column shows the reach that the alignment finds for the point's
					// stream ID. With no alignment, the cell is an empty string.
					row.add(alignment.findReach(cp.getStreamId()));
				}
				else
				{
					row.add("");
				}
				Vector v  = cp.getProjects();
				// Only the first associated project is shown. A point with three projects shows
				// just the name at index 0, and an empty list gives "".
				if (v.size() > 0)
				{
					row.add(((NamedType)v.elementAt(0)).getName());
				}
				else
				{
					row.add("");
				}
				row.add(new Double(cp.getStreamStation()));
				
				reportTable.appendRow(row);
			}
		}
		// The model's row vector is sorted in place on column 0, so the rows end up ordered by ID
		// rather than by their order in the data list.
		Vector rows = ((RmaTableModelInterface)reportTable.getModel()).getDataVector();
		int[] sortCols = new int[1];
		sortCols[0] = 0;
		RMASort.multipleColumnSort(sortCols, rows, true);
	}
	
			
	protected ActionListener getAboutMenuListener()
	{
		return null;
	}
	
	public StreamAlignmentIfc getStreamAlignment()
	{	
		// Looks up the current project's stream alignment managers and uses the first one. It
		// returns null when there is no project or no such manager.
		Project project = Browser.getBrowserFrame().getCurrentProject();
		if (project == null) return null;
		
		java.util.List l = project.getManagerListForType(StreamAlignmentContainer.class);
		if (l.size()>0) {
			return (StreamAlignmentIfc)l.get(0);
		}
		return null;
	}
		
	protected Condition getCondition()
	{	
		return _projectConfiguration != null ? _projectConfiguration.getCondition() : null;
	}
	
	
	protected StudySystemMapGlyph getStudySystemMapGlyph()
	{	
		// Scans the browser map panel's manager glyphs and returns the first
		// ProjectConfigurationsGlyph, cast to StudySystemMapGlyph, or null if none is present.
		java.util.List gvec = Browser.getBrowserFrame().getMapPanel().managerGlyphList();
		for (int i=0; i<gvec.size(); i++) {
			MapGlyph g = (MapGlyph)gvec.get(i);
			if ((g!=null) && (g instanceof ProjectConfigurationsGlyph)) {
				return (StudySystemMapGlyph)g;
			}
		}
		return null;
	}
}
