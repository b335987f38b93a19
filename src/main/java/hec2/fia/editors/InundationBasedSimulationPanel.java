/*
 * Builds a four-tab form for a simulation whose hydrology type is the inundation grid, and copies
 * values between the form and the simulation held in mSimulation. fillForm fills each manager
 * combo from the current project through fillCombo, sets the check boxes, radios and lists, and
 * then calls updateEnabled. saveForm commits pending table edits and writes every getter's value
 * back into the simulation, then marks it modified. Each combo starts with the NONE sentinel, and
 * selection turns that sentinel into null. The agriculture grid table holds manager names, which
 * find maps back to project managers when the form is saved. The uncertainty settings are filled
 * and saved by UncertaintyManagerPanel on the same simulation.
 */
package hec2.fia.editors;

import com.rma.model.Manager;
import com.rma.model.Project;

import hec.map.MapObject;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.model.ArrivalTimeMap;
import hec2.fia.model.DepthVelocityMap;
import hec2.fia.model.DurationMap;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.InundationMap;
import hec2.fia.model.Simulation;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.TimeWindow;
import hec2.fia.model.lifesim.Time;
import hec2.fia.ui.simulation.UncertaintyManagerPanel;
import hec2.fia.xsection.model.XSectionManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;

/**
 * The whole form of a grid-based (inundated grid) simulation: its time window, depth grid and
 * alternatives and which computes run (tab "Simulation"); the arrival times, velocities,
 * evacuation time and release times of the life loss compute ("Life Loss"); the flood timing
 * of the agriculture compute ("Agriculture"); the Monte Carlo settings ("Uncertainty").
 * fillForm shows the simulation given by setSimulation, saveForm writes the form into it; the
 * getters read the form.
 */
public class InundationBasedSimulationPanel extends SimulationPanel
{
	/**
	 * Sentinel first item of every combo and of each grid-table choice list. selection and
	 * fillCombo compare it by identity, while find compares it with equals.
	 */
	private static final String NONE = "";

	private final JComboBox mTimeWindowCombo = managerCombo();
	private final JComboBox mInundationCombo = managerCombo();
	private final RmaJTable mAlternativesTable = new RmaJTable();
	/**
	 * Not final because it is created in buildSimulationTab, which runs from the constructor.
	 */
	private SimulationAlternativesTableModel mAlternativesModel;
	private final JCheckBox mStructureDamageCheck = new JCheckBox("Structure Damage");
	private final JCheckBox mLifeLossCheck = new JCheckBox("Life Loss");
	private final JCheckBox mAgricultureCheck = new JCheckBox("Agriculture Damage");
	private final JCheckBox mUncertaintyCheck = new JCheckBox("Compute with Uncertainty");

	private final JRadioButton mArrivalGridRadio = new JRadioButton("Arrival time grid:");
	private final JRadioButton mCrossSectionRadio = new JRadioButton("Cross sections:");
	private final JComboBox mArrivalTimeCombo = managerCombo();
	private final JComboBox mCrossSectionCombo = managerCombo();
	private final RmaJTextField mFPartField = new RmaJTextField();
	private final JCheckBox mUseDVGridCheck = new JCheckBox("Velocity from depth x velocity grid:");
	private final JComboBox mDepthVelocityCombo = managerCombo();
	private final RmaJTextField mEvacuationTimeField = new RmaJTextField();
	private final JCheckBox mReleaseTimesCheck = new JCheckBox("Compute life loss for these release times (else 2 AM and 2 PM):");
	private final JList mReleaseTimesList = new JList(TimeOfDay.values());
	/**
	 * The form's copy of the evacuation time. fillForm replaces it, setDefineTimeTextField
	 * replaces it when the editor reports OK, and saveForm writes it into the simulation.
	 */
	private Time mEvacuationTime = new Time();
	/**
	 * Non-null only inside editEvacuationTime, so setDefineTimeTextField saves from the editor
	 * only while that dialog is in use.
	 */
	private SimEvacuationInfoEditor mEvacuationEditor;

	private final JRadioButton mPeakStageRadio = new JRadioButton("Peak stage time:");
	private final JRadioButton mAgArrivalGridRadio = new JRadioButton("Arrival time and duration grids:");
	private final RmaJTextField mPeakDateField = new RmaJTextField();
	private final RmaJTextField mPeakTimeField = new RmaJTextField();
	private final RmaJTable mAgGridTable = new RmaJTable();
	/**
	 * Both columns are editable and hold manager names as strings, not the manager objects.
	 */
	private final RmaTableModel mAgGridModel = new RmaTableModel(new String[] {"Arrival Time Grid", "Duration Grid"},
		new Object[0][], new boolean[] {true, true});
	private final JComboBox mAgTimeWindowCombo = managerCombo();

	private final UncertaintyManagerPanel mUncertaintyPanel = new UncertaintyManagerPanel();

	public InundationBasedSimulationPanel()
	{
		buildControls();
	}

	private void buildControls()
	{
		setLayout(new GridBagLayout());
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Simulation", buildSimulationTab());
		tabs.addTab("Life Loss", buildLifeLossTab());
		tabs.addTab("Agriculture", buildAgricultureTab());
		mUncertaintyPanel.setUncertaintyTypes(UncertaintyManagerPanel.UncertaintyComputationTypes.values());
		tabs.addTab("Uncertainty", mUncertaintyPanel);
		add(tabs, gbc(0, 0, 1, 1.0, 1.0, GridBagConstraints.BOTH, RmaInsets.INSETS0000));
		// Sets the starting enabled state. Life loss and agriculture start unchecked, so their
		// tabs' controls start disabled.
		updateEnabled();
	}

	private JPanel buildSimulationTab()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		addRow(panel, 0, "Time Window:", mTimeWindowCombo);
		addRow(panel, 1, "Depth Grid:", mInundationCombo);

		panel.add(new JLabel("Select Alternatives:"), gbc(0, 2, 2, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		Project p = Project.getCurrentProject();
		// The provider returns this same list every time, so alternatives added to the project
		// after the panel is built are not offered.
		final List<FiaAlternative> alternatives = new ArrayList<FiaAlternative>();
		if (p != null)
			alternatives.addAll(p.getManagerListForType(FiaAlternative.class));
		mAlternativesModel = new SimulationAlternativesTableModel(new SimulationAlternativesTableModel.AlternativeProvider()
		{
			public List<FiaAlternative> getAlternatives()
			{
				return alternatives;
			}
		}, SimulationAlternativesTableModel.INUNDATION_GRID);
		mAlternativesTable.setModel(mAlternativesModel);
		mAlternativesTable.setCheckBoxCellEditor(0);
		mAlternativesTable.setAddRemoveEnabled(false);
		mAlternativesTable.getColumnModel().getColumn(0).setMaxWidth(60);
		mAlternativesTable.setPreferredScrollableViewportSize(new Dimension(450, 120));
		panel.add(mAlternativesTable.getScrollPane(), gbc(0, 3, 2, 1.0, 1.0, GridBagConstraints.BOTH, RmaInsets.INSETS5505));

		JPanel computes = new JPanel(new GridBagLayout());
		computes.setBorder(BorderFactory.createTitledBorder("Compute"));
		computes.add(mStructureDamageCheck, gbc(0, 0, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS0500));
		computes.add(mLifeLossCheck, gbc(1, 0, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS0500));
		computes.add(mAgricultureCheck, gbc(2, 0, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS0500));
		computes.add(mUncertaintyCheck, gbc(3, 0, 1, 1.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS0500));
		panel.add(computes, gbc(0, 4, 2, 1.0, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555));
		// Only these two compute boxes affect enabling; the structure damage and uncertainty boxes
		// change nothing else on the form.
		mLifeLossCheck.addActionListener(e -> updateEnabled());
		mAgricultureCheck.addActionListener(e -> updateEnabled());
		return panel;
	}

	private JPanel buildLifeLossTab()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		JPanel arrival = new JPanel(new GridBagLayout());
		arrival.setBorder(BorderFactory.createTitledBorder("Flood Arrival Times"));
		ButtonGroup group = new ButtonGroup();
		group.add(mArrivalGridRadio);
		group.add(mCrossSectionRadio);
		// The default method before any fillForm; fillForm sets both radios from the simulation.
		mArrivalGridRadio.setSelected(true);
		mArrivalGridRadio.addActionListener(e -> updateEnabled());
		mCrossSectionRadio.addActionListener(e -> updateEnabled());
		arrival.add(mArrivalGridRadio, gbc(0, 0, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
		arrival.add(mArrivalTimeCombo, gbc(1, 0, 3, 1.0, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
		arrival.add(mCrossSectionRadio, gbc(0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
		arrival.add(mCrossSectionCombo, gbc(1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500));
		arrival.add(new JLabel("F part:"), gbc(2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
		arrival.add(mFPartField, gbc(3, 1, 1, 0.5, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
		mUseDVGridCheck.addActionListener(e -> updateEnabled());
		arrival.add(mUseDVGridCheck, gbc(0, 2, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
		arrival.add(mDepthVelocityCombo, gbc(1, 2, 3, 1.0, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555));
		panel.add(arrival, gbc(0, 0, 3, 1.0, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));

		panel.add(new JLabel("Evacuation Time:"), gbc(0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
		// Read-only, so the evacuation time changes only through the Define dialog.
		mEvacuationTimeField.setEditable(false);
		panel.add(mEvacuationTimeField, gbc(1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500));
		JButton define = new JButton("Define...");
		define.addActionListener(e -> editEvacuationTime());
		panel.add(define, gbc(2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5505));

		mReleaseTimesCheck.addActionListener(e -> updateEnabled());
		panel.add(mReleaseTimesCheck, gbc(0, 2, 3, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		mReleaseTimesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		mReleaseTimesList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		mReleaseTimesList.setVisibleRowCount(4);
		panel.add(new JScrollPane(mReleaseTimesList), gbc(0, 3, 3, 1.0, 1.0, GridBagConstraints.BOTH, RmaInsets.INSETS5555));
		return panel;
	}

	private JPanel buildAgricultureTab()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		addRow(panel, 0, "Agriculture Time Window:", mAgTimeWindowCombo);
		ButtonGroup group = new ButtonGroup();
		group.add(mPeakStageRadio);
		group.add(mAgArrivalGridRadio);
		mPeakStageRadio.setSelected(true);
		mPeakStageRadio.addActionListener(e -> updateEnabled());
		mAgArrivalGridRadio.addActionListener(e -> updateEnabled());
		panel.add(mPeakStageRadio, gbc(0, 1, 2, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		JPanel peak = new JPanel(new GridBagLayout());
		peak.add(new JLabel("Date (ddMMMyyyy):"), gbc(0, 0, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS0000));
		peak.add(mPeakDateField, gbc(1, 0, 1, 0.5, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0500));
		peak.add(new JLabel("Time (HHmm):"), gbc(2, 0, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS0500));
		peak.add(mPeakTimeField, gbc(3, 0, 1, 0.5, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0500));
		panel.add(peak, gbc(0, 2, 2, 1.0, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 25, 0, 5)));
		panel.add(mAgArrivalGridRadio, gbc(0, 3, 2, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		mAgGridTable.setModel(mAgGridModel);
		mAgGridTable.setPreferredScrollableViewportSize(new Dimension(400, 100));
		panel.add(mAgGridTable.getScrollPane(), gbc(0, 4, 2, 1.0, 1.0, GridBagConstraints.BOTH, RmaInsets.insets(5, 25, 5, 5)));
		return panel;
	}

	private static GridBagConstraints gbc(int x, int y, int width, double weightx, double weighty, int fill,
		Insets insets)
	{
		// Every cell is one row high, anchored NORTHWEST, with no internal padding.
		return new GridBagConstraints(x, y, width, 1, weightx, weighty, GridBagConstraints.NORTHWEST, fill, insets, 0, 0);
	}

	private static void addRow(JPanel panel, int row, String label, Component field)
	{
		panel.add(new JLabel(label), gbc(0, row, 1, 0.0, 0.0, GridBagConstraints.NONE, RmaInsets.INSETS5500));
		panel.add(field, gbc(1, row, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
	}

	/** A combo of project managers shown by name; its first item, blank, is no selection. */
	private static JComboBox managerCombo()
	{
		// The renderer shows managers by name through name(), so the NONE sentinel renders as
		// itself and null renders as NONE.
		JComboBox combo = new JComboBox();
		combo.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
				boolean focus)
			{
				return super.getListCellRendererComponent(list, name(value), index, selected, focus);
			}
		});
		return combo;
	}

	private static String name(Object manager)
	{
		// For example, a Manager named "TW1" shows as "TW1", null shows as NONE, and any other
		// object shows its toString().
		if (manager instanceof Manager)
			return ((Manager) manager).getName();
		return manager == null ? NONE : manager.toString();
	}

	/** Fills the combo with the project's managers of the type and selects the one given (or its namesake). */
	private static void fillCombo(JComboBox combo, Class type, Object selected)
	{
		// Rebuilt on each fill, so the list follows the project's current managers.
		combo.removeAllItems();
		combo.addItem(NONE);
		Project p = Project.getCurrentProject();
		List managers = p != null ? p.getManagerListForType(type) : new ArrayList();
		Object match = NONE;
		for (Object manager : managers)
		{
			combo.addItem(manager);
			// Matches by identity or by name. For example, a simulation holding a different
			// TimeWindow instance named "TW1" ends up with the project's "TW1" selected, and
			// saveForm then writes that project instance.
			if (selected != null && (manager == selected || name(manager).equals(name(selected))))
				match = manager;
		}
		// A selected manager that the project lacks is appended, so it stays visible and is saved
		// back unchanged; a null selection leaves NONE selected.
		if (selected != null && match == NONE)
		{
			combo.addItem(selected);
			match = selected;
		}
		combo.setSelectedItem(match);
	}

	private static Object selection(JComboBox combo)
	{
		Object item = combo.getSelectedItem();
		// Identity test, so only the sentinel itself reads as no selection.
		return item == NONE ? null : item;
	}

	private void updateEnabled()
	{
		// Each dependent control needs its compute box checked and its own radio or box chosen.
		// For example, the release times list is enabled only when both the life loss box and the
		// release times box are checked.
		boolean lifeLoss = mLifeLossCheck.isSelected();
		mArrivalGridRadio.setEnabled(lifeLoss);
		mCrossSectionRadio.setEnabled(lifeLoss);
		mArrivalTimeCombo.setEnabled(lifeLoss && mArrivalGridRadio.isSelected());
		mCrossSectionCombo.setEnabled(lifeLoss && mCrossSectionRadio.isSelected());
		mFPartField.setEnabled(lifeLoss && mCrossSectionRadio.isSelected());
		mUseDVGridCheck.setEnabled(lifeLoss);
		mDepthVelocityCombo.setEnabled(lifeLoss && mUseDVGridCheck.isSelected());
		mReleaseTimesCheck.setEnabled(lifeLoss);
		mReleaseTimesList.setEnabled(lifeLoss && mReleaseTimesCheck.isSelected());

		boolean agriculture = mAgricultureCheck.isSelected();
		mAgTimeWindowCombo.setEnabled(agriculture);
		mPeakStageRadio.setEnabled(agriculture);
		mAgArrivalGridRadio.setEnabled(agriculture);
		mPeakDateField.setEnabled(agriculture && mPeakStageRadio.isSelected());
		mPeakTimeField.setEnabled(agriculture && mPeakStageRadio.isSelected());
		mAgGridTable.setEnabled(agriculture && mAgArrivalGridRadio.isSelected());
	}

	/** Shows the simulation given by setSimulation. */
	public void fillForm()
	{
		Simulation s = mSimulation;
		if (s == null)
			return;
		// Gives a simulation without a project the current one before its values are read.
		if (s.getProject() == null && Project.getCurrentProject() != null)
			s.setProject(Project.getCurrentProject());

		fillCombo(mTimeWindowCombo, TimeWindow.class, s.getTimeWindow());
		fillCombo(mInundationCombo, InundationMap.class, s.getInundationMap());
		mAlternativesModel.setSelectedAlternatives(s.getAlternatives());
		mAlternativesModel.fireTableDataChanged();
		mStructureDamageCheck.setSelected(s.getRunStructureDamageCompute());
		mLifeLossCheck.setSelected(s.getRunLifeSimCompute());
		mAgricultureCheck.setSelected(s.getRunAgDamageCompute());
		mUncertaintyCheck.setSelected(s.isMonteCarloCompute());

		// Any other method, including null, selects the cross-section radio, because
		// equalsIgnoreCase(null) is false.
		boolean grid = Simulation.ARRIVAL_TIME_GRID.equalsIgnoreCase(s.getLifeLossArrivalTimeMethod());
		mArrivalGridRadio.setSelected(grid);
		mCrossSectionRadio.setSelected(!grid);
		fillCombo(mArrivalTimeCombo, ArrivalTimeMap.class, s.getArrivalTimeMap());
		fillCombo(mCrossSectionCombo, XSectionManager.class, s.getCrossSectionManager());
		mFPartField.setText(s.getCrossSectionFPart());
		mUseDVGridCheck.setSelected(s.useDVgrid());
		fillCombo(mDepthVelocityCombo, DepthVelocityMap.class, s.getDepthVelocityMap());
		mEvacuationTime = s.getEvacuationTime() != null ? s.getEvacuationTime() : new Time();
		mEvacuationTimeField.setText(describe(mEvacuationTime));
		mReleaseTimesCheck.setSelected(s.computeLifeLossForRelTimes());
		boolean[] releaseTimes = s.getLossLifeForRelTimesArray();
		List<Integer> selected = new ArrayList<Integer>();
		// Index i of the saved flags maps to list index i. JList ignores indices at or beyond its
		// size, so extra flags are dropped.
		for (int i = 0; releaseTimes != null && i < releaseTimes.length; i++)
		{
			if (releaseTimes[i])
				selected.add(i);
		}
		mReleaseTimesList.setSelectedIndices(selected.stream().mapToInt(Integer::intValue).toArray());

		fillCombo(mAgTimeWindowCombo, TimeWindow.class, s.getAgricultureTimeWindow());
		// As with the arrival method, any value other than PEAK_STAGE_TIME, including null,
		// selects the grids radio.
		boolean peak = Simulation.PEAK_STAGE_TIME.equalsIgnoreCase(s.getAgricultureArrivalTimeMethod());
		mPeakStageRadio.setSelected(peak);
		mAgArrivalGridRadio.setSelected(!peak);
		mPeakDateField.setText(s.getPeakInundationDate());
		mPeakTimeField.setText(s.getPeakInundationTime());
		fillAgGrids(s.getAgricultureArrivalTimeMaps(), s.geAgricultureDurationTimeMaps());

		mUncertaintyPanel.setSimulation(s);
		mUncertaintyPanel.fillForm();
		// Needed because setSelected does not fire the action listeners that usually call
		// updateEnabled.
		updateEnabled();
	}

	/** Lists the grid pairs; the cells edit with combos of the project's arrival time and duration grids. */
	private void fillAgGrids(ArrivalTimeMap[] arrivals, DurationMap[] durations)
	{
		Project p = Project.getCurrentProject();
		// The cell editors offer names only: NONE followed by every project grid of the column's
		// type.
		mAgGridTable.setComboBoxEditor(0, names(p != null ? p.getManagerListForType(ArrivalTimeMap.class) : null));
		mAgGridTable.setComboBoxEditor(1, names(p != null ? p.getManagerListForType(DurationMap.class) : null));
		mAgGridModel.getDataVector().clear();
		int n = arrivals != null ? arrivals.length : 0;
		// Adds three blank rows after the saved pairs for new entries. For example, two saved
		// arrival grids give five rows.
		for (int i = 0; i < n + 3; i++)
		{
			Vector row = new Vector();
			row.add(i < n && arrivals[i] != null ? name(arrivals[i]) : NONE);
			// A duration is shown only beside a saved arrival row; a missing or shorter durations
			// array leaves the cell NONE.
			row.add(i < n && durations != null && i < durations.length && durations[i] != null ? name(durations[i]) : NONE);
			mAgGridModel.getDataVector().add(row);
		}
		mAgGridModel.fireTableDataChanged();
	}

	private static Object[] names(List managers)
	{
		List<String> names = new ArrayList<String>();
		names.add(NONE);
		for (int i = 0; managers != null && i < managers.size(); i++)
			names.add(name(managers.get(i)));
		return names.toArray();
	}

	/** Writes the form into the simulation given by setSimulation. */
	public void saveForm()
	{
		Simulation s = mSimulation;
		if (s == null)
			return;
		// Commits cells still being edited, so the alternatives and grid getters read the typed
		// values.
		mAlternativesTable.commitEdit(true);
		mAgGridTable.commitEdit(true);
		s.setHydrologyType(getHydrologyType());
		s.setTimeWindow(getSelectedTimeWindow());
		s.setInundationMap(getSelectedInundationMap());
		s.setAlternatives(getSelectedAlternatives());
		s.setRunStructureDamageCompute(computeStructureDamage());
		s.setRunLifeSimCompute(computeLifeLoss());
		s.setRunAgDamageCompute(computeAgricultureDamage());
		s.setMonteCarloCompute(computeWithUncertianty());

		s.setLifeLossArrivalTimeMethod(getLifeSimArrivalTimeMethod());
		s.setArrivalTimeMap(getSelectedArrivalTimeMap());
		s.setCrossSectionManager(getSelectedCrossSection());
		s.setCrossSectionFPart(getCrossSectionFPart());
		s.setUseDVgrid(useDVGrids());
		s.setDepthVelocityMap(getSelectedDepthVelocityMap());
		s.setEvacuationTime(getEvacuationTime());
		s.setComputeLifeLossForRelTimes(getComputeLossLifForRelTimes());
		s.setLossLifeForRelTimesArray(getComputeLossLifForRelTimesArray());

		s.setAgTimeWindow(getSelectedAgTimeWindow());
		s.setAgricultureArrivalTimeMethod(getAgricultureArrivalTimeMethod());
		s.setPeakInundationDateTime(getAgriculturePeakDate(), getAgriculturePeakTime());
		// Both arrays come from the same rows in the same order, so their entries pair by index.
		s.setAgricultureArrivalDurationGrids(getSelectedAgArrivalTimeMaps(), getSelectedAgDurationTimeMaps());

		mUncertaintyPanel.setSimulation(s);
		mUncertaintyPanel.saveForm();
		// Marked modified whether or not any value changed.
		s.setModified(true);
	}

	@Override
	public String getHydrologyType()
	{
		return SimulationAlternativesTableModel.INUNDATION_GRID;
	}

	public TimeWindow getSelectedTimeWindow()
	{
		return (TimeWindow) selection(mTimeWindowCombo);
	}

	public InundationMap getSelectedInundationMap()
	{
		return (InundationMap) selection(mInundationCombo);
	}

	public List getSelectedAlternatives()
	{
		return mAlternativesModel.getSelectedAlternatives();
	}

	public boolean computeStructureDamage()
	{
		return mStructureDamageCheck.isSelected();
	}

	public boolean computeLifeLoss()
	{
		return mLifeLossCheck.isSelected();
	}

	public boolean computeAgricultureDamage()
	{
		return mAgricultureCheck.isSelected();
	}

	public boolean computeWithUncertianty()
	{
		return mUncertaintyCheck.isSelected();
	}

	/** Simulation.ARRIVAL_TIME_GRID, or Simulation.ARRIVAL_TIME_DSS for arrival times from cross sections. */
	public String getLifeSimArrivalTimeMethod()
	{
		return mArrivalGridRadio.isSelected() ? Simulation.ARRIVAL_TIME_GRID : Simulation.ARRIVAL_TIME_DSS;
	}

	public ArrivalTimeMap getSelectedArrivalTimeMap()
	{
		return (ArrivalTimeMap) selection(mArrivalTimeCombo);
	}

	public XSectionManager getSelectedCrossSection()
	{
		return (XSectionManager) selection(mCrossSectionCombo);
	}

	public String getCrossSectionFPart()
	{
		return mFPartField.getText().trim();
	}

	public boolean useDVGrids()
	{
		return mUseDVGridCheck.isSelected();
	}

	public DepthVelocityMap getSelectedDepthVelocityMap()
	{
		return (DepthVelocityMap) selection(mDepthVelocityCombo);
	}

	public Time getEvacuationTime()
	{
		return mEvacuationTime;
	}

	public boolean getComputeLossLifForRelTimes()
	{
		return mReleaseTimesCheck.isSelected();
	}

	/** One flag for each time of day (by TimeOfDay array index): whether life loss is computed for it. */
	public boolean[] getComputeLossLifForRelTimesArray()
	{
		// The length always equals the TimeOfDay count. The selected indices are written even when
		// the release times box is unchecked or the list is disabled.
		boolean[] flags = new boolean[TimeOfDay.values().length];
		for (int index : mReleaseTimesList.getSelectedIndices())
			flags[index] = true;
		return flags;
	}

	public TimeWindow getSelectedAgTimeWindow()
	{
		return (TimeWindow) selection(mAgTimeWindowCombo);
	}

	/** Simulation.PEAK_STAGE_TIME, or Simulation.ARRIVAL_TIME_GRID for arrival time and duration grids. */
	public String getAgricultureArrivalTimeMethod()
	{
		return mPeakStageRadio.isSelected() ? Simulation.PEAK_STAGE_TIME : Simulation.ARRIVAL_TIME_GRID;
	}

	/** The peak date, ddMMMyyyy (e.g. 05JAN2000). */
	public String getAgriculturePeakDate()
	{
		// For example, " 05jan2000 " becomes "05JAN2000".
		return mPeakDateField.getText().trim().toUpperCase();
	}

	/** The peak time, HHmm (e.g. 1200). */
	public String getAgriculturePeakTime()
	{
		return mPeakTimeField.getText().trim();
	}

	/** The arrival time grid of each row that names one. */
	public ArrivalTimeMap[] getSelectedAgArrivalTimeMaps()
	{
		List<ArrivalTimeMap> maps = new ArrayList<ArrivalTimeMap>();
		for (int row = 0; row < mAgGridModel.getRowCount(); row++)
		{
			// Rows that are blank, or that name no current project grid, are skipped, and row
			// order is kept.
			Object map = find(ArrivalTimeMap.class, mAgGridModel.getValueAt(row, 0));
			if (map != null)
				maps.add((ArrivalTimeMap) map);
		}
		return maps.toArray(new ArrivalTimeMap[0]);
	}

	/** The duration grid beside each arrival time grid (null where none is named). */
	public DurationMap[] getSelectedAgDurationTimeMaps()
	{
		List<DurationMap> maps = new ArrayList<DurationMap>();
		for (int row = 0; row < mAgGridModel.getRowCount(); row++)
		{
			// Keyed on the arrival cell, so the result lines up with getSelectedAgArrivalTimeMaps.
			// For example, rows [A,D1], [NONE,D2], [B,NONE] give arrivals [A,B] and durations
			// [D1,null], and D2 is dropped.
			if (find(ArrivalTimeMap.class, mAgGridModel.getValueAt(row, 0)) != null)
				maps.add((DurationMap) find(DurationMap.class, mAgGridModel.getValueAt(row, 1)));
		}
		return maps.toArray(new DurationMap[0]);
	}

	private static Object find(Class type, Object name)
	{
		Project p = Project.getCurrentProject();
		// Returns null without a project, for a null name, or for the sentinel name.
		if (p == null || name == null || NONE.equals(name.toString()))
			return null;
		// Returns the first manager with that name, so duplicate names always resolve to the same
		// one.
		for (Object manager : p.getManagerListForType(type))
		{
			if (name(manager).equals(name.toString()))
				return manager;
		}
		return null;
	}

	/** Called by the evacuation editor on OK: keeps its time and shows the description. */
	public void setDefineTimeTextField(String text)
	{
		if (mEvacuationEditor != null)
		{
			// The editor saves its fields first, so getEvacuationTime returns the edited time;
			// with no editor open, only the text changes.
			mEvacuationEditor.savePanel();
			mEvacuationTime = mEvacuationEditor.getEvacuationTime();
		}
		mEvacuationTimeField.setText(text);
	}

	private void editEvacuationTime()
	{
		mEvacuationEditor = new SimEvacuationInfoEditor(this);
		mEvacuationEditor.setSafeZoneShapeFiles(safeZoneShapefiles());
		mEvacuationEditor.setImpactAreaNames(impactAreaNames());
		// The editor starts from the form's current time and is offered the project's feature maps
		// and the selected alternatives' impact areas.
		mEvacuationEditor.setEvacuationTime(mEvacuationTime);
		mEvacuationEditor.fill();
		mEvacuationEditor.setVisible(true);
		// The editor is disposed and the field cleared after setVisible(true) returns, so later
		// calls to setDefineTimeTextField only set the text.
		mEvacuationEditor.dispose();
		mEvacuationEditor = null;
	}

	/** The project's feature (shapefile) maps, offered as safe zones. */
	private static List<GtFeatureMapObject> safeZoneShapefiles()
	{
		List<GtFeatureMapObject> maps = new ArrayList<GtFeatureMapObject>();
		Project p = Project.getCurrentProject();
		List<MapObject> all = p != null ? p.getMaps() : null;
		// Only GtFeatureMapObject entries are kept; an empty list results when there is no
		// project.
		for (int i = 0; all != null && i < all.size(); i++)
		{
			if (all.get(i) instanceof GtFeatureMapObject)
				maps.add((GtFeatureMapObject) all.get(i));
		}
		return maps;
	}

	/** The impact area names of the alternatives selected. */
	private String[] impactAreaNames()
	{
		// A TreeSet sorts the names and keeps each name once across alternatives; alternatives
		// without an impact area set add nothing.
		TreeSet<String> names = new TreeSet<String>();
		for (Object alt : getSelectedAlternatives())
		{
			ImpactAreaSetManager set = ((FiaAlternative) alt).getImpactAreaSetManager();
			if (set != null)
				names.addAll(Arrays.asList(set.getImpactAreaNames()));
		}
		return names.toArray(new String[0]);
	}

	private static String describe(Time time)
	{
		// Only the COMPUTE type is described as computed; every other type shows the specified
		// minutes from getTime(null).
		if (time.getType() == Time.COMPUTE_TIME_TYPE.COMPUTE)
			return "Computed from safe zone " + time.getShapeFileMapName() + " at " + time.getEvacuationVelocity() + " mph";
		return "Specified: " + time.getTime(null) + " minutes";
	}
}
