/*
 * Edits the evacuation time of a life loss compute: either one time for every structure, or a time
 * computed from a safe zone shapefile and a velocity. The host calls setSafeZoneShapeFiles and
 * setEvacuationTime before fillPanel. fillPanel sets the radio buttons and fields, and matches the
 * stored shapefile name against the offered maps. savePanel builds a new Time from the controls
 * and replaces the held one, so getEvacualtionTime returns the held time, which savePanel
 * replaces. _safeZoneMaps runs alongside the combo's items, index for index.
 */
package hec2.fia.ui.lifesim;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.MapObject;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.model.lifesim.Time;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;

/**
 * Evacuation time of a simulation's life loss compute: one time (minutes) for every structure, or
 * computed for each structure from its distance to the edge of the safe zone polygon around it
 * (a shapefile) at an evacuation velocity (miles per hour).
 */
public class LifeSimEvacuationPanel extends AbstractEditorPanel
{
	private final RmaJRadioButton _specifiedRadio = new RmaJRadioButton("Specify evacuation time (minutes):");
	private final RmaJRadioButton _computeRadio = new RmaJRadioButton("Compute from distance to safe zone");
	private final RmaJDecimalField _timeField = new RmaJDecimalField();
	private final JComboBox _safeZoneCombo = new JComboBox();
	private final RmaJDecimalField _velocityField = new RmaJDecimalField();
	private final JList _impactAreaList = new JList();
	/**
	 * Same index as the combo's items; an entry is null when fillPanel added a stored shapefile
	 * that is not among the offered files.
	 */
	private final List<MapObject> _safeZoneMaps = new ArrayList<MapObject>();
	private Time _evacuationTime = new Time();

	public LifeSimEvacuationPanel()
	{
		buildControls();
	}

	private void buildControls()
	{
		setLayout(new GridBagLayout());
		ButtonGroup group = new ButtonGroup();
		group.add(_specifiedRadio);
		group.add(_computeRadio);
		// The specified time is the default, so the updateEnabled call at the end of buildControls
		// leaves only the time field enabled.
		_specifiedRadio.setSelected(true);
		_specifiedRadio.addActionListener(e -> updateEnabled());
		_computeRadio.addActionListener(e -> updateEnabled());
		_timeField.setMinValue(0);
		_velocityField.setMinValue(0);

		add(_specifiedRadio, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		add(_timeField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 60, 0));
		add(_computeRadio, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0));
		add(new JLabel("Safe zone shapefile:"), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		add(_safeZoneCombo, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
		add(new JLabel("Evacuation velocity (mph):"), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		add(_velocityField, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));

		JScrollPane scroll = new JScrollPane(_impactAreaList);
		scroll.setBorder(BorderFactory.createTitledBorder("Applies to the emergency planning zones"));
		add(scroll, new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, RmaInsets.INSETS5555, 0, 0));
		updateEnabled();
	}

	private void updateEnabled()
	{
		// Enables only the fields of the chosen option; it runs on each radio click and after
		// filling.
		boolean compute = _computeRadio.isSelected();
		_timeField.setEnabled(!compute);
		_safeZoneCombo.setEnabled(compute);
		_velocityField.setEnabled(compute);
	}

	/** The polygon shapefiles offered as safe zones. */
	public void setSafeZoneShapeFiles(List<GtFeatureMapObject> safeZoneFiles)
	{
		// Both lists are cleared together to keep their indexes aligned.
		_safeZoneMaps.clear();
		_safeZoneCombo.removeAllItems();
		// A null list leaves the combo empty.
		for (int i = 0; safeZoneFiles != null && i < safeZoneFiles.size(); i++)
		{
			_safeZoneMaps.add(safeZoneFiles.get(i));
			_safeZoneCombo.addItem(safeZoneFiles.get(i).getName());
		}
	}

	public void setImpactAreaNames(String[] impactAreaNames)
	{
		_impactAreaList.setListData(impactAreaNames != null ? impactAreaNames : new String[0]);
	}

	/** The time to show; savePanel makes a new time and leaves this one as it is. */
	public void setEvacuationTime(Time evacuationTime)
	{
		_evacuationTime = evacuationTime != null ? evacuationTime : new Time();
	}

	/** The time as last saved by savePanel. */
	public Time getEvacualtionTime()
	{
		return _evacuationTime;
	}

	/** Shows the time set with setEvacuationTime. */
	public void fillPanel(NamedType namedType)
	{
		// Any type other than COMPUTE is shown as a specified time.
		boolean compute = _evacuationTime.getType() == Time.COMPUTE_TIME_TYPE.COMPUTE;
		_computeRadio.setSelected(compute);
		_specifiedRadio.setSelected(!compute);
		_timeField.setValue(_evacuationTime.getTime(null));
		_velocityField.setValue(_evacuationTime.getEvacuationVelocity());
		String mapName = _evacuationTime.getShapeFileMapName();
		int index = safeZoneIndex(mapName);
		// A stored name that matches no offered map is added under its file name with a null map,
		// so it stays selected. For example, a stored "C:/zones/safe.shp" that is not offered
		// becomes the item "safe.shp".
		if (index < 0 && mapName != null && mapName.length() > 0)
		{
			_safeZoneCombo.addItem(new File(mapName).getName());
			_safeZoneMaps.add(null);
			index = _safeZoneCombo.getItemCount() - 1;
		}
		if (index >= 0)
			_safeZoneCombo.setSelectedIndex(index);
		updateEnabled();
		// Setting the field values above would otherwise leave the panel marked modified.
		setModified(false);
	}

	private int safeZoneIndex(String mapName)
	{
		if (mapName == null || mapName.length() == 0)
			return -1;
		// A map matches when its name equals the stored name ignoring case, when its path equals
		// it exactly, or when the file names agree ignoring case. For example, "D:/data/Zones.shp"
		// matches a map with the path "E:/other/zones.shp".
		String file = new File(mapName).getName();
		for (int i = 0; i < _safeZoneMaps.size(); i++)
		{
			MapObject map = _safeZoneMaps.get(i);
			if (map != null && (mapName.equalsIgnoreCase(map.getName()) || mapName.equals(path(map))
				|| file.equalsIgnoreCase(new File(path(map)).getName())))
				return i;
		}
		return -1;
	}

	private static String path(MapObject map)
	{
		// Uses the map identifier's path, or the map's name when there is no path.
		String path = map.getMapIdentifier() != null ? map.getMapIdentifier().getPath() : null;
		return path != null ? path : map.getName();
	}

	/** Writes the entries into a new time; false when the time is to be computed and no safe zone is chosen. */
	public boolean savePanel(NamedType namedType)
	{
		// A new Time is built, so the time given to setEvacuationTime is never changed.
		Time time = new Time();
		time.setTime(_timeField.getValueUndefined(_evacuationTime.getTime(null)));
		time.setEvacuationVelocity(_velocityField.getValueUndefined(_evacuationTime.getEvacuationVelocity()));
		// The stored name is carried over for a specified time too. In compute mode it is also
		// kept when the chosen entry has no map.
		time.setShapeFileMapName(_evacuationTime.getShapeFileMapName());
		if (_computeRadio.isSelected())
		{
			int index = _safeZoneCombo.getSelectedIndex();
			// With no safe zone chosen, the held time and the modified flag stay as they were.
			if (index < 0)
				return false;
			time.setType(Time.COMPUTE_TIME_TYPE.COMPUTE);
			MapObject map = _safeZoneMaps.get(index);
			// A null map is an entry added by fillPanel, so the stored name stays.
			if (map != null)
				time.setShapeFileMapName(path(map));
		}
		else
		{
			time.setType(Time.COMPUTE_TIME_TYPE.SPECIFIED);
		}
		// The held time is replaced only when the save succeeds.
		_evacuationTime = time;
		setModified(false);
		return true;
	}

	/** A short description of the evacuation time, as entered on the panel. */
	public String getSelectedComputeTypeString()
	{
		// Reads the controls rather than the held time, so unsaved entries show. For example:
		// "Computed from safe zone Zones at 3.5 mph".
		if (_computeRadio.isSelected())
		{
			Object zone = _safeZoneCombo.getSelectedItem();
			return "Computed from safe zone " + (zone != null ? zone : "(none)") + " at "
				+ _velocityField.getText().trim() + " mph";
		}
		// For example: "Specified: 30 minutes".
		return "Specified: " + _timeField.getText().trim() + " minutes";
	}

	public String getTabname()
	{
		return "Evacuation";
	}
}
