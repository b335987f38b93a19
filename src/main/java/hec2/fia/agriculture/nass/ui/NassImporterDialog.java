/*
 * Lets the user name a crop data set, pick a study area shapefile and a CDL source, then turns
 * that into a crop grid and a table of crop codes. The Find Crops button drives the work.
 * findCrops loads the shapefile and gets the CDL file, either through downloadCdl, a service
 * request whose XML reply names a download address, or from the chosen path. It then passes the
 * loaded grid to writeCropGrid, which resamples it and returns one record per code. _gridName
 * records the name the grid was written under, and okAction accepts only while the current name
 * still matches it. After the dialog hides, the caller reads isCanceled, getOutputFileName and
 * getSelectedCropRecords.
 */
package hec2.fia.agriculture.nass.ui;

import com.rma.swing.RmaFileChooserField;

import hec.map.GridMap;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Makes an agriculture data set from the USDA NASS Cropland Data Layer (CDL): the CDL raster of a
 * year is fetched from the CropScape web service for the extent of a study area shapefile (or a
 * CDL GeoTIFF on disk is used), cut to that extent in the study's coordinate system and written as
 * the data set's crop grid (an ESRI ASCII grid beside the data set's file). The crops found are
 * listed for the user to choose from. The service address is the system property
 * hec2.fia.nass.cdl.service.
 */
public class NassImporterDialog extends JDialog
{
	/**
	 * Read in downloadCdl through System.getProperty, so the service address can be set at
	 * start-up without changing this class.
	 */
	public static final String SERVICE_PROPERTY = "hec2.fia.nass.cdl.service";
	/**
	 * Used by downloadCdl only when the system property above is not set.
	 */
	private static final String DEFAULT_SERVICE = "http://localhost:8089/axis2/services/CDLService";
	/** The CDL's coordinate system, CONUS Albers equal area on NAD83 (EPSG:5070). */
	static final String CDL_WKT = "PROJCS[\"NAD83 / Conus Albers\",GEOGCS[\"NAD83\",DATUM[\"North_American_Datum_1983\","
		+ "SPHEROID[\"GRS 1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]],"
		+ "PROJECTION[\"Albers_Conic_Equal_Area\"],PARAMETER[\"standard_parallel_1\",29.5],"
		+ "PARAMETER[\"standard_parallel_2\",45.5],PARAMETER[\"latitude_of_center\",23],"
		+ "PARAMETER[\"longitude_of_center\",-96],PARAMETER[\"false_easting\",0],PARAMETER[\"false_northing\",0],"
		+ "UNIT[\"metre\",1],AUTHORITY[\"EPSG\",\"5070\"]]";
	/**
	 * Upper bound on cols times rows in writeCropGrid. The product is taken as a long, so an
	 * oversized study area fails with a message before any grid file is opened.
	 */
	private static final long MAX_CELLS = 50000000L;

	private final RmaJTextField _nameField = new RmaJTextField();
	private final JComboBox _studyAreaCombo = new JComboBox();
	private final JRadioButton _serviceRadio = new JRadioButton("CropScape service, year:");
	private final JRadioButton _fileRadio = new JRadioButton("CDL GeoTIFF file:");
	private final RmaJTextField _yearField = new RmaJTextField();
	private final RmaFileChooserField _cdlFile = new RmaFileChooserField();
	private final CropTableModel _cropModel = new CropTableModel();
	private final RmaJTable _cropTable = new RmaJTable(this);
	/**
	 * Defaults to the user's home folder until setOutputDirectory is called. Both the downloaded
	 * CDL and the crop grid are written here.
	 */
	private String _outputDirectory = System.getProperty("user.home");
	/**
	 * Null until setDefaultTargetCoordinateReferenceSystem is called with a system; writeCropGrid
	 * then uses the CDL grid's own system.
	 */
	private CoordinateReferenceSystem _targetCrs;
	/**
	 * Name under which the last successful findCrops wrote its grid, or null after a failure.
	 * okAction compares it with the current name, so a grid written under another name is never
	 * accepted.
	 */
	private String _gridName;
	/**
	 * Starts true, so the close box or Cancel reports a cancel; only an okAction whose checks pass
	 * clears it.
	 */
	private boolean _canceled = true;

	/**
	 * The controls are built before pack so the dialog sizes to them. The output folder, target
	 * system and study areas are set afterwards through the public setters.
	 */
	public NassImporterDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Import Crop Data from the NASS Cropland Data Layer");
		buildControls();
		pack();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		addRow(0, new JLabel("Name:"), _nameField, null);
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> browseStudyArea());
		addRow(1, new JLabel("Study Area Shapefile:"), _studyAreaCombo, browse);
		ButtonGroup group = new ButtonGroup();
		group.add(_serviceRadio);
		group.add(_fileRadio);
		_serviceRadio.setSelected(true);
		_serviceRadio.addActionListener(e -> updateEnabled());
		_fileRadio.addActionListener(e -> updateEnabled());
		// Proposes last calendar year as the CDL year. downloadCdl parses this text with
		// Integer.parseInt, so a non-numeric entry ends in the error message shown by findCrops.
		_yearField.setText(Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - 1));
		_cdlFile.setFilters(Arrays.asList(new FileNameExtensionFilter("GeoTIFF (*.tif)", "tif", "tiff")));
		addRow(2, _serviceRadio, _yearField, null);
		JButton find = new JButton("Find Crops");
		find.addActionListener(e -> findCrops());
		addRow(3, _fileRadio, _cdlFile, find);

		_cropTable.setModel(_cropModel);
		// Column 0 is CropTableModel's Boolean Import column, edited as a check box.
		_cropTable.setCheckBoxCellEditor(0);
		_cropTable.setAddRemoveEnabled(false);
		_cropTable.setPreferredScrollableViewportSize(new Dimension(420, 220));
		getContentPane().add(_cropTable.getScrollPane(), new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				if (e.getID() == ButtonCmdPanel.OK_BUTTON)
					okAction();
				else
					close(true);
			}
		});
		getContentPane().add(cmdPanel, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
		// The close box goes through close(true), like Cancel, so _canceled is set and the dialog
		// is only hidden.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close(true);
			}
		});
		updateEnabled();
	}

	private void addRow(int row, Component label, Component field, Component button)
	{
		getContentPane().add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		// A row without a button lets the field span the button's column as well, so all fields
		// end at the same right edge.
		getContentPane().add(field, new GridBagConstraints(1, row, button == null ? 2 : 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 150, 0));
		if (button != null)
			getContentPane().add(button, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
	}

	/**
	 * Only the input of the chosen CDL source is editable; both radio buttons call this when
	 * switched.
	 */
	private void updateEnabled()
	{
		_yearField.setEnabled(_serviceRadio.isSelected());
		_cdlFile.setEnabled(_fileRadio.isSelected());
	}

	/** The folder the crop grid and the data set's file are written to. */
	public void setOutputDirectory(String directory)
	{
		_outputDirectory = directory;
	}

	/** The coordinate system of the crop grid (the study's); null keeps that of the CDL. */
	public void setDefaultTargetCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_targetCrs = crs;
	}

	/** The study's polygon shapefiles offered as study areas. */
	public void setStudyAreaShapefilePathProvider(StudyAreaShapefilePathProvider provider)
	{
		// Earlier entries, including files added through Browse, are removed first. An empty array
		// from the provider leaves the list empty.
		_studyAreaCombo.removeAllItems();
		for (File file : provider.getStudyAreaShapefilePaths())
			_studyAreaCombo.addItem(file);
	}

	private void browseStudyArea()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Shapefile (*.shp)", "shp"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		// Added to the combo because findCrops reads only the combo's selection.
		_studyAreaCombo.addItem(chooser.getSelectedFile());
		_studyAreaCombo.setSelectedItem(chooser.getSelectedFile());
	}

	/** Gets the CDL for the study area, writes the crop grid and lists the crops in it. */
	private void findCrops()
	{
		String name = getAgDataName();
		Object studyArea = _studyAreaCombo.getSelectedItem();
		// The selection must be a File. Nothing is selected when the combo is empty, so that case
		// is refused too.
		if (name.isEmpty() || !(studyArea instanceof File))
		{
			JOptionPane.showMessageDialog(this, "Enter a name and choose the study area shapefile.", getTitle(),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Refused before any download, because the grid and the CDL file would be written under
		// the same base name as the existing data set.
		if (new File(getOutputFileName()).exists())
		{
			JOptionPane.showMessageDialog(this, "Agriculture data named " + name + " already exists.", getTitle(),
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			AiShapeMap area = new AiShapeMap(((File) studyArea).getAbsolutePath());
			area.load();
			// Parsed on every search. It is the system of the download request and the fallback
			// when the GeoTIFF carries no system of its own.
			CoordinateReferenceSystem cdlCrs = CRS.getDefault().parseWkt(CDL_WKT);
			File cdl = _serviceRadio.isSelected() ? downloadCdl(area, cdlCrs) : new File(_cdlFile.getText().trim());
			// Covers a mistyped path as well as a download that produced no file.
			if (!cdl.isFile())
				throw new IOException("The CDL file " + cdl + " does not exist.");
			GridMap grid = new GridMap(cdl.getAbsolutePath());
			grid.load();
			CoordinateReferenceSystem gridCrs = grid.getCoordinateReferenceSystem() != null ? grid.getCoordinateReferenceSystem() : cdlCrs;
			_cropModel.setRecords(writeCropGrid(grid, gridCrs, area));
			// Set only after the grid is fully written, so a failure part way through leaves it
			// null.
			_gridName = name;
		}
		catch (IOException | CRSException | RuntimeException ex)
		{
			_cropModel.setRecords(new ArrayList<CropSelectionRecord>());
			_gridName = null;
			JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			// Restores the cursor on success and on failure.
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/** Asks the CropScape service for the CDL of the study area's extent and downloads it beside the output. */
	private File downloadCdl(AiShapeMap area, CoordinateReferenceSystem cdlCrs) throws IOException, CRSException
	{
		int year = Integer.parseInt(_yearField.getText().trim());
		// The request box is in the CDL system's metres, so the study extent is projected into it
		// first.
		WorldRect box = transformExtent(area.getExtent(), area.getCoordinateReferenceSystem(), cdlCrs);
		String service = System.getProperty(SERVICE_PROPERTY, DEFAULT_SERVICE);
		// Rounded to whole metres in west, south, east, north order. For example, 500000.4 and
		// 510000.6 become 500000 and 510001. Locale.ROOT keeps the output free of locale-specific
		// digits.
		String bbox = String.format(Locale.ROOT, "%.0f,%.0f,%.0f,%.0f", box.w, box.s, box.e, box.n);
		// The comma-separated list is URL-encoded as a single query value.
		String request = service + "/GetCDLFile?year=" + year + "&bbox=" + URLEncoder.encode(bbox, "UTF-8");
		String reply = new String(read(new URL(request)), StandardCharsets.UTF_8);
		// The reply is scanned as text rather than parsed as XML. The content of the first
		// returnURL element, without surrounding whitespace, is the address of the GeoTIFF.
		Matcher m = Pattern.compile("<returnURL>\\s*([^<\\s]+)\\s*</returnURL>").matcher(reply);
		if (!m.find())
			throw new IOException("The CropScape service gave no CDL file for " + bbox + " in " + year + ".");
		File dir = new File(_outputDirectory);
		dir.mkdirs();
		// The name joins the file-safe data set name with the year. A search for another year
		// keeps the earlier download, while a search with the same name and year overwrites it.
		File tif = new File(dir, RMAIO.userNameToFileName(getAgDataName()) + "_cdl" + year + ".tif");
		try (InputStream in = open(new URL(m.group(1))))
		{
			Files.copy(in, tif.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Writes CDL_WKT to a .prj file with the same base name beside the GeoTIFF.
		Files.write(new File(RMAIO.getPathNoExtension(tif.getAbsolutePath()) + ".prj").toPath(),
			CDL_WKT.getBytes(StandardCharsets.ISO_8859_1));
		return tif;
	}

	/**
	 * The connect timeout is 30 seconds and the read timeout is 5 minutes. Any final status other
	 * than 200 becomes an IOException naming the host, the code and the message.
	 */
	private static InputStream open(URL url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(300000);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException(url.getHost() + " answered " + connection.getResponseCode() + " "
				+ connection.getResponseMessage());
		return connection.getInputStream();
	}

	/**
	 * Holds the whole reply in memory. It is used for the short service reply, while the GeoTIFF
	 * is streamed to disk by Files.copy.
	 */
	private static byte[] read(URL url) throws IOException
	{
		try (InputStream in = open(url))
		{
			return in.readAllBytes();
		}
	}

	/** The rectangle around the extent's corners and edge midpoints in the other system. */
	private static WorldRect transformExtent(WorldRect r, CoordinateReferenceSystem from, CoordinateReferenceSystem to)
		throws CRSException
	{
		// Projects eight points, the four corners and the four edge midpoints, because a
		// rectangle's edges bend under projection. The resulting box encloses all eight projected
		// points.
		double[] x = {r.w, r.e, r.w, r.e, (r.w + r.e) / 2, (r.w + r.e) / 2, r.w, r.e};
		double[] y = {r.n, r.n, r.s, r.s, r.n, r.s, (r.n + r.s) / 2, (r.n + r.s) / 2};
		// Transforms in place, using the same arrays as input and output.
		CRS.getDefault().findTransform(from, to, true).transform(x, y, 0, x, y, 0, x.length);
		// The box starts at the first point and grows over the remaining seven.
		WorldRect box = new WorldRect(x[0], y[0], x[0], y[0]);
		for (int i = 1; i < x.length; i++)
		{
			box.w = Math.min(box.w, x[i]);
			box.e = Math.max(box.e, x[i]);
			box.s = Math.min(box.s, y[i]);
			box.n = Math.max(box.n, y[i]);
		}
		return box;
	}

	/**
	 * Writes the crop grid over the study area's extent in the target system (nearest CDL cell for
	 * each grid cell) and counts the cells of each crop code; 0 is no data.
	 */
	private List<CropSelectionRecord> writeCropGrid(GridMap cdl, CoordinateReferenceSystem cdlCrs, AiShapeMap area)
		throws IOException, CRSException
	{
		// With no target system set, the grid stays in the CDL grid's system.
		CoordinateReferenceSystem target = _targetCrs != null ? _targetCrs : cdlCrs;
		WorldRect box = transformExtent(area.getExtent(), area.getCoordinateReferenceSystem(), target);
		Transform toCdl = CRS.getDefault().findTransform(target, cdlCrs, true);
		double[] px = {cdl.getExtent().w, cdl.getExtent().w + cdl.getResolutionX()};
		double[] py = {cdl.getExtent().n, cdl.getExtent().n};
		CRS.getDefault().findTransform(cdlCrs, target, true).transform(px, py, 0, px, py, 0, 2);
		// The cell size is the projected length of one CDL column step along the CDL's top edge.
		// For example, a 30 m cell left unprojected gives cell = 30, so a 3000 by 1500 m box
		// becomes 100 by 50 cells.
		double cell = Math.hypot(px[1] - px[0], py[1] - py[0]);
		// The negated test also rejects NaN from a failed transform.
		if (!(cell > 0))
			throw new IOException("The cell size of the CDL can not be read.");
		// Rounding up makes the grid cover the whole box, so it can reach past the east and south
		// edges by less than one cell.
		int cols = (int) Math.ceil((box.e - box.w) / cell);
		int rows = (int) Math.ceil((box.n - box.s) / cell);
		if (cols <= 0 || rows <= 0 || (long) cols * rows > MAX_CELLS)
			throw new IOException("The study area gives a grid of " + cols + " by " + rows + " cells, which can not be made.");

		// TreeMap keeps the codes sorted, so the records and the table come out in ascending code
		// order. Each value is a one-element counter array that is incremented in place.
		TreeMap<Long, int[]> counts = new TreeMap<Long, int[]>();
		File dir = new File(_outputDirectory);
		dir.mkdirs();
		String base = new File(dir, RMAIO.userNameToFileName(getAgDataName())).getAbsolutePath();
		// Each row's cell centres are projected into the CDL system in one batch call and then
		// sampled. The two arrays are reused and overwritten for every row.
		double[] x = new double[cols];
		double[] y = new double[cols];
		try (BufferedWriter out = Files.newBufferedWriter(new File(base + ".asc").toPath(), StandardCharsets.US_ASCII))
		{
			// yllcorner is the top edge minus the full grid height rather than box.s, so the
			// grid's top lines up with box.n when rounding up made it taller. For example, box.n =
			// 1000 with 3 rows of 30 gives 910.
			out.write("ncols " + cols + "\nnrows " + rows + "\nxllcorner " + box.w + "\nyllcorner " + (box.n - rows * cell)
				+ "\ncellsize " + cell + "\nNODATA_value 0\n");
			StringBuilder line = new StringBuilder();
			for (int r = 0; r < rows; r++)
			{
				for (int c = 0; c < cols; c++)
				{
					// Cell centres lie half a cell in from the west and top edges. Rows run from
					// north to south, the order in which the ASCII grid stores them.
					x[c] = box.w + (c + 0.5) * cell;
					y[c] = box.n - (r + 0.5) * cell;
				}
				toCdl.transform(x, y, 0, x, y, 0, cols);
				line.setLength(0);
				for (int c = 0; c < cols; c++)
				{
					float v = cdl.getElevation(new WorldPt(x[c], y[c]));
					// NaN, the grid's nodata value, zero and negative values all become code 0,
					// which is the written NODATA_value. Other values are rounded to the nearest
					// whole code.
					long code = Float.isNaN(v) || v == (float) cdl.getNoDataValue() || v <= 0 ? 0 : Math.round(v);
					if (code > 0)
						counts.computeIfAbsent(code, k -> new int[1])[0]++;
					line.append(c > 0 ? " " : "").append(code);
				}
				out.write(line.append('\n').toString());
			}
		}
		// The .prj file is written only when the system can give its WKT.
		if (target != null && target.toWKT() != null)
			Files.write(new File(base + ".prj").toPath(), target.toWKT().getBytes(StandardCharsets.ISO_8859_1));
		List<CropSelectionRecord> records = new ArrayList<CropSelectionRecord>();
		for (Long code : counts.keySet())
			records.add(new CropSelectionRecord(code, counts.get(code)[0], counts.get(code)[0] * cell * cell));
		return records;
	}

	private void okAction()
	{
		_cropTable.commitEdit(true);
		String error = null;
		// The checks run in order, and only the first failure is shown. Comparing with _gridName
		// catches a name changed after Find Crops, whose grid lies under the old name.
		if (getAgDataName().isEmpty())
			error = "Enter a name for the agriculture data.";
		else if (_gridName == null || !_gridName.equals(getAgDataName()))
			error = "Find the crops of the study area first.";
		else if (new File(getOutputFileName()).exists())
			error = "Agriculture data named " + getAgDataName() + " already exists.";
		if (error != null)
		{
			JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		close(false);
	}

	/**
	 * Hides rather than disposes, so the caller can still read the results afterwards.
	 */
	private void close(boolean canceled)
	{
		_canceled = canceled;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public String getAgDataName()
	{
		return _nameField.getText().trim();
	}

	/** The agriculture data set's file; its crop grid lies beside it with the same base name. */
	public String getOutputFileName()
	{
		// A "/" is appended only when the folder lacks a trailing separator. Java's File also
		// accepts "/" on Windows.
		String dir = _outputDirectory.endsWith("/") || _outputDirectory.endsWith(File.separator) ? _outputDirectory
			: _outputDirectory + "/";
		// Uses the same userNameToFileName mapping as the grid and the download, so all of them
		// share one base name.
		return dir + RMAIO.userNameToFileName(getAgDataName()) + ".xml";
	}

	/** The crops checked for import. */
	public List<CropSelectionRecord> getSelectedCropRecords()
	{
		List<CropSelectionRecord> selected = new ArrayList<CropSelectionRecord>();
		// Reads the model's list directly. After a failed search the list is empty, and so is the
		// result.
		for (CropSelectionRecord record : _cropModel._records)
		{
			if (record.isSelected())
				selected.add(record);
		}
		return selected;
	}

	/**
	 * Table view over the record list. Only the Import column writes back, straight into the
	 * records that getSelectedCropRecords filters later.
	 */
	private static class CropTableModel extends AbstractTableModel
	{
		private List<CropSelectionRecord> _records = new ArrayList<CropSelectionRecord>();

		void setRecords(List<CropSelectionRecord> records)
		{
			// Keeps the given list as is and fires a full data change, so every row is redrawn.
			_records = records;
			fireTableDataChanged();
		}

		public int getRowCount()
		{
			return _records.size();
		}

		public int getColumnCount()
		{
			return 4;
		}

		public String getColumnName(int col)
		{
			return new String[] {"Import", "CDL Crop Code", "Cells", "Area"}[col];
		}

		public Class getColumnClass(int col)
		{
			// Must match getValueAt: Boolean for the check box, Double for the area and Long for
			// the code and the cells. For that reason the int cell count is widened.
			return col == 0 ? Boolean.class : col == 3 ? Double.class : Long.class;
		}

		public boolean isCellEditable(int row, int col)
		{
			return col == 0;
		}

		public Object getValueAt(int row, int col)
		{
			CropSelectionRecord r = _records.get(row);
			switch (col)
			{
				case 0:
					return r.isSelected();
				case 1:
					return r.getId();
				case 2:
					return (long) r.getCellCount();
				default:
					return r.getArea();
			}
		}

		public void setValueAt(Object value, int row, int col)
		{
			// Any value other than Boolean.TRUE, including null, unchecks the crop.
			if (col == 0)
				_records.get(row).setSelected(Boolean.TRUE.equals(value));
		}
	}
}
