/*
 * Converts the checked rows of a shapefile import table into stream elements of one stream
 * alignment and saves that alignment. importShapes gets the target from findAlignment and builds a
 * transform from the shapefile's coordinate system to the study's. It numbers new streams after
 * the highest existing id, then adds one stream for each line of two or more points in each
 * checked row's arc shapes. The inner table model calls findAlignment without creating, so filling
 * the table never adds an alignment to the study.
 */
package hec2.fia.streamalignment.saimport.ui;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;
import com.rma.model.StreamAlignmentContainer;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.Transform;
import hec.map.importer.AbstractShapeImportDialog;
import hec.map.importer.ImportObject;
import hec.map.importer.ShapeSelector;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;

import java.awt.Frame;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Imports the lines of a polyline shapefile as the streams of the study's stream alignment (the
 * glyph's, else the study's first, else a new one under the name the study's configurations look
 * the alignment up by). One row for each
 * stream name (the values of the name field); each line becomes a stream, in the study's
 * coordinate system. Streams whose name the alignment already holds start unchecked.
 */
public class ShapeStreamAlignmentDialog extends AbstractShapeImportDialog
{
	private final StreamAlignmentGlyph _streamGlyph;
	private StreamImportTableModel _tableModel;

	public ShapeStreamAlignmentDialog(Frame parent, boolean modal, List<ShapeSource> shapeSources,
		StreamAlignmentGlyph streamGlyph, ShapeSelector selector)
	{
		super(parent, modal, shapeSources, null, streamGlyph, selector);
		_streamGlyph = streamGlyph;
	}

	protected ShapeImportTableModel createTableModel(RmaJTable table)
	{
		_tableModel = new StreamImportTableModel(table);
		return _tableModel;
	}

	protected String getTypeString()
	{
		return "Streams";
	}

	public void importShapes()
	{
		// Ends any edit in progress, so a checkbox the user just clicked counts before the rows
		// are read.
		_table.commitEdit(true);
		if (_selectedSource == null)
		{
			JOptionPane.showMessageDialog(this, "Choose a shapefile first.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		Project project = Project.getCurrentProject();
		// Asked to create, so a study without an alignment gets a new one; null only without a
		// glyph alignment and without a current project.
		StreamAlignmentContainer alignment = findAlignment(project, true);
		if (alignment == null)
			return;
		Transform transform;
		try
		{
			// A missing transform stops the import before any stream is added.
			transform = CRS.getDefault().findTransform(_selectedSource.getCoordinateReferenceSystem(),
				project.getCoordinateReferenceSystem(), true);
		}
		catch (CRSException ex)
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		List elements = alignment.getElementVector();
		// New ids start one past the highest existing id: ids 0 and 4 give 5 to the first new
		// stream, and an empty alignment starts at 0.
		long nextId = 0;
		for (Object o : elements)
			nextId = Math.max(nextId, ((StreamElement) o).getId() + 1);
		int imported = 0;
		for (String name : _tableModel.getShapeImportNames())
		{
			ShapeImport shapeImport = _tableModel.getShapeImport(name);
			if (!shapeImport.getImportShapes())
				continue;
			int part = 0;
			for (ImportObject shape : shapeImport.getShapes())
			{
				if (!(shape instanceof AiShapeArc))
					continue;
				for (WorldLine line : ((AiShapeArc) shape).getArcLines())
				{
					// A line of fewer than two points makes no stream and takes no part number.
					if (line.pts.size() < 2)
						continue;
					StreamElement stream = new StreamElement();
					stream.setId(nextId++);
					// The first kept line of a row keeps its name and later ones get a suffix,
					// counted across all the row's shapes: "Creek", "Creek-2", "Creek-3".
					stream.setName(++part == 1 ? name : name + "-" + part);
					double[] x = new double[line.pts.size()];
					double[] y = new double[line.pts.size()];
					for (int i = 0; i < x.length; i++)
					{
						WorldPt pt = line.pts.get(i);
						x[i] = pt.e;
						y[i] = pt.n;
					}
					// Converts the coordinates in place, from the shapefile's system to the
					// study's, before they become stream points.
					transform.transform(x, y, 0, x, y, 0, x.length);
					for (int i = 0; i < x.length; i++)
						stream.getPoints().add(new Point2D.Double(x[i], y[i]));
					elements.add(stream);
					imported++;
				}
			}
		}
		// Nothing is saved when no line qualified, e.g. when every row was unchecked.
		if (imported == 0)
		{
			JOptionPane.showMessageDialog(this, "No stream was imported: check some streams with lines.", getTitle(),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Marked modified before saveData so the added streams are written to the alignment's
		// file.
		alignment.setModified(true);
		alignment.saveData();
		_tableModel.fillModel();
		if (_streamGlyph != null && _streamGlyph.getMapPanel() != null)
			_streamGlyph.getMapPanel().repaint();
		JOptionPane.showMessageDialog(this, imported + " streams were imported into " + alignment.getName() + ".",
			getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	/** The alignment the streams go to; with create, a new one is made when the study has none. */
	private StreamAlignmentContainer findAlignment(Project project, boolean create)
	{
		// The glyph's own alignment comes before any in the study and is used even without a
		// current project.
		if (_streamGlyph != null && _streamGlyph.getMap() instanceof StreamAlignmentContainer)
			return (StreamAlignmentContainer) _streamGlyph.getMap();
		if (project == null)
			return null;
		List<StreamAlignmentContainer> list = project.getManagerListForType(StreamAlignmentContainer.class);
		if (!list.isEmpty())
			return list.get(0);
		if (!create)
			return null;
		String name = ProjectI18n.getI18n("StreamAlignment.Information").getText();
		StreamAlignmentContainer alignment = new StreamAlignmentContainer();
		alignment.setName(name);
		// The file is named from the display name, under the project's watershed/stream alignments
		// folder.
		alignment.setFile(FileManagerImpl.getFileManager().getFile(project.getProjectDirectory() + File.separator
			+ "watershed" + File.separator + "stream alignments" + File.separator + RMAIO.userNameToFileName(name) + ".xml"));
		alignment.setProject(project);
		// Added to the project so later lookups find it in the manager list instead of making
		// another.
		project.addManager(alignment);
		return alignment;
	}

	/** One row for each stream name; a name the alignment holds already starts unchecked. */
	private class StreamImportTableModel extends ShapeImportTableModel
	{
		StreamImportTableModel(RmaJTable table)
		{
			super(table);
		}

		public ShapeImport buildShapeImport(String shapeName)
		{
			return new ShapeImport(shapeName);
		}

		public void checkExistance(ShapeImport shapeImport)
		{
			// create is false, so building rows never adds an alignment; with none, each row keeps
			// its default check.
			StreamAlignmentContainer alignment = findAlignment(Project.getCurrentProject(), false);
			if (alignment == null)
				return;
			for (Object o : alignment.getElementVector())
			{
				// An exact name match with any existing stream unchecks the row; the search stops
				// at the first match.
				if (shapeImport.getName().equals(((StreamElement) o).getName()))
				{
					shapeImport.setImportShapes(false);
					return;
				}
			}
		}

		public int getColumnCount()
		{
			return 2;
		}

		/**
		 * Column 1 holds the import check, shown as a checkbox; the other column is text.
		 */
		public Class getColumnClass(int col)
		{
			return col == 1 ? Boolean.class : String.class;
		}
	}
}
