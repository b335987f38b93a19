/*
 * Edits per-zone settings for the impact areas held by an ImpactAreaSetManager: a combo box picks
 * the zone, and three tabs show life-loss warning and mobilization parameters, population
 * adjustment, and urban and agricultural base year and price index. setSystem must run first. It
 * registers the dialog as observer, fills the combo with the areas sorted by name and sets
 * _irData, and fillForm then loads the chosen zone into every tab. Switching the combo saves the
 * form into the current zone before loading the next one, and OK, Apply and Cancel save the same
 * way. Add, delete and rename notifications from the manager rebuild the combo with the item
 * listener detached, so no save or load fires.
 */
package hec2.fia.editors;

import com.rma.model.Project;

import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.AdditionalParameters;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.MobilizationFunction;
import hec2.fia.model.lifesim.WarningSystemFunction;
import hec2.fia.ui.action.CropAreaElevationImportAction;
import hec2.fia.ui.lifesim.PopulationAdjustmentPanel;
import hec2.fia.ui.lifesim.WarningMobilizationPanel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.text.IntegerDocument;
import rma.util.RMAIO;

/**
 * Observes the manager for area list changes and listens to its own combo box for zone switches.
 */
public class ImpactAreaDlg extends RmaJDialog implements Observer, ItemListener {
	WarningMobilizationPanel mWarningMobilizationPanel = null;

	CropAreaElevationImportAction mAreaElevationAction = null;
	
	PopulationAdjustmentPanel mPopulationAdjustmentPanel = null;

	JPanel jPanelPriceIndex = new JPanel();

	 JTabbedPane jTabbedPanel = new JTabbedPane();
	 JPanel jPanelHeader = new JPanel();
	 RmaJTextField jTxtDescription = new RmaJTextField();
	 RmaJComboBox cmbDmgReach = new RmaJComboBox();
	 ButtonCmdPanel cmdPanel;

	 Cursor textCursor = new Cursor(Cursor.TEXT_CURSOR);
	 RmaJTextField _urbanDate = new RmaJTextField(new IntegerDocument(), null, 10);
	 RmaJTextField _agDate = new RmaJTextField(new IntegerDocument(), null, 10);

	 RmaJDecimalField _urbanPriceIndex = new RmaJDecimalField();
	  RmaJDecimalField _agPriceIndex = new RmaJDecimalField();

	public ImpactAreaDlg(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		getContentPane().setLayout(new GridBagLayout());
		setSize(700, 550);
		setTitle(title);
		
		Insets insets5555 = new Insets(5, 5, 5, 5);
		Insets insets5500 = new Insets(5, 5, 0, 0);
		Insets insets5505 = new Insets(5, 5, 0, 5);
		Insets insets5550 = new Insets(5, 5, 5, 0);
		jPanelHeader.setLayout(new GridBagLayout());
		getContentPane().add(jPanelHeader,  new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));
		
		// Takes the look-and-feel color stored under this key as the combo background.
		cmbDmgReach.setBackground(UIManager.getColor("Combobox.disabledBackground"));
		jPanelHeader.add(cmbDmgReach,  new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));
		JLabel jLblImpactArea =new JLabel("Emergency Planning Zone Name:");
		jPanelHeader.add(jLblImpactArea,  new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		JLabel jLblDescription =new JLabel("Emergency Planning Zone Description:");
		jPanelHeader.add(jLblDescription,  new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		
		jPanelHeader.add(jTxtDescription,  new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		
		getContentPane().add(jTabbedPanel,  new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets5555, 0, 0));
		
		// OK (8) | Cancel (4) | Apply (2)
		cmdPanel = new ButtonCmdPanel(14);
		getContentPane().add(cmdPanel,  new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				// The event ids are the same bit values that make up the flag 14 (8 + 4 + 2); any
				// other id is ignored.
				switch(e.getID()) {
				case 8: ImpactAreaDlg.this.ButtonOk_Action(); break;
				case 2: ImpactAreaDlg.this.ButtonApply_Action(); break;
				case 4: ImpactAreaDlg.this.ButtonCancel_Action(); break;
				default:
				}
			}
		});
		mWarningMobilizationPanel = new WarningMobilizationPanel();
		jTabbedPanel.addTab("Life Loss Parameters", null, mWarningMobilizationPanel, "");
		mPopulationAdjustmentPanel = new PopulationAdjustmentPanel();
		jTabbedPanel.addTab("Population Adjustment", null, mPopulationAdjustmentPanel, "");

		JLabel jLblUrbanDate = new JLabel("Base Data Year:");
		JLabel jLblUrbanPi =   new JLabel("Price Index Factor:");
		JLabel jLblAgDate = new JLabel("Base Data Year:");
		JLabel jLblAgPi =   new JLabel("Price Index Factor:");
		jPanelPriceIndex.setLayout(new GridBagLayout());
		JPanel jPanelUrbanSpecs = new JPanel();
		jPanelUrbanSpecs.setBorder(new TitledBorder("Urban Specifications"));
		jPanelUrbanSpecs.setLayout(new GridBagLayout());
		_urbanDate.setCursor(textCursor);
		jPanelUrbanSpecs.add(_urbanDate,    new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5505, 0, 0));
		_urbanPriceIndex.setCursor(textCursor);
		_urbanPriceIndex.setPrecision(2);
		jPanelUrbanSpecs.add(_urbanPriceIndex,    new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5505, 0, 0));
		jPanelUrbanSpecs.add(jLblUrbanDate,    new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets5500, 0, 0));
		jPanelUrbanSpecs.add(jLblUrbanPi,      new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets5500, 0, 0));
				
		JPanel jPanelAgSpecs = new JPanel();
		jPanelAgSpecs.setBorder(new TitledBorder("Agricultural Specifications"));
		jPanelAgSpecs.setLayout(new GridBagLayout());
		_agDate.setCursor(textCursor);
		jPanelAgSpecs.add(_agDate,    new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5505, 0, 0));
		_agPriceIndex.setCursor(textCursor);
		_agPriceIndex.setPrecision(2);
		jPanelAgSpecs.add(_agPriceIndex,    new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5505, 0, 0));
		jPanelAgSpecs.add(jLblAgDate,    new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets5500, 0, 0));
		jPanelAgSpecs.add(jLblAgPi,      new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets5500, 0, 0));

		jPanelPriceIndex.add(jPanelUrbanSpecs,     new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 100, 0), 0, 0));
		jPanelPriceIndex.add(jPanelAgSpecs,         new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 100, 0), 0, 0));
		
		jTabbedPanel.addTab("Adjusted Price Index", jPanelPriceIndex);

		jTabbedPanel.setSelectedIndex(0);
	}

	public void addButtonCmdPanelListener(ButtonCmdPanelListener listener) {
		cmdPanel.addCmdPanelListener(listener);
	}

	public void removeButtonCmdPanelListener(ButtonCmdPanelListener listener) {
		cmdPanel.removeCmdPanelListener(listener);
	}


	/**
	 * Reloads whichever zone the combo currently shows; an empty combo yields null, which the
	 * overload ignores.
	 */
	public void fillForm() {
		fillForm((String)cmbDmgReach.getSelectedItem());
	}

	/**
	 * Looks up the zone by name and keeps it as _irData, the object validateAndSet later writes
	 * into. It must be set before fillPriceIndexPage reads it.
	 */
	public void fillForm(String iregion) {
		if (iregion ==null) return;

		ImpactArea2 irData = _system.findImpactRegion(iregion);

		_irData = irData;

		// Life-loss data lives in the LifeSimModel for the current project and this manager's
		// name, so the warning panel gets the zone name and the model rather than the zone object.
		LifeSimModel mModel = LifeSimModel.getLifeSimModel(Project.getCurrentProject(), _system.getName());


		mWarningMobilizationPanel.setData(iregion, mModel);
		mWarningMobilizationPanel.fillPanel();

		mPopulationAdjustmentPanel.setData(irData);
		mPopulationAdjustmentPanel.fillPanel();

		fillPriceIndexPage();
		jTxtDescription.setText( (_irData.getDescription() != null) ? _irData.getDescription() : "");
	}

	/**
	 * Saves all tabs into the current zone. Returns false when a panel refuses its input or when an
	 * IOException is reported.
	 */
	public boolean validateAndSet() {
		try {
			// The warning panel is saved first; if it refuses its input, nothing else is written.
			if (!mWarningMobilizationPanel.savePanel())
				return false;
			
			// With apply-to-all chosen, the current zone's day and night warning functions,
			// additional parameters and mobilization function are passed to the setters of every
			// other zone in the manager.
			boolean applyToAll = mWarningMobilizationPanel.applyToAllPlanningZones();
			if (applyToAll) {
				LifeSimModel mModel = LifeSimModel.getLifeSimModel(Project.getCurrentProject(), _system.getName());
				String name = _irData.getName();
				List<ImpactArea2> impactAreas = _system.getImpactAreas();
				// Day and night warning functions are stored under separate keys derived from the
				// zone name, while additional parameters and mobilization use the plain name.
				WarningSystemFunction dayWarningSystemFunction = mModel.getWarningSystemFunction(LifeSimModel.impactAreaNameToDayKey(name));
				WarningSystemFunction nightWarningSystemFunction = mModel.getWarningSystemFunction(LifeSimModel.impactAreaNameToNightKey(name));
				AdditionalParameters parameters = mModel.getAdditionalParameters(name);
				MobilizationFunction mobilizationFunction = mModel.getMobilizationFunction(name);
				for (ImpactArea2 impactArea : impactAreas) {
					// Skips the source zone itself; names are compared exactly.
					if (impactArea.getName().equals(name))
						continue;
					mModel.setWarningSystemFunction(LifeSimModel.impactAreaNameToDayKey(impactArea.getName()), dayWarningSystemFunction);
					mModel.setWarningSystemFunction(LifeSimModel.impactAreaNameToNightKey(impactArea.getName()), nightWarningSystemFunction);
					mModel.setAdditionalParameters(impactArea.getName(), parameters);
					mModel.setMobilizationFunction(impactArea.getName(), mobilizationFunction);
				}
			}

			// Runs after the warning save and any copy to other zones, so a refusal here leaves
			// those changes in place.
			if (!mPopulationAdjustmentPanel.savePanel())
				return false;

			GlobalData _globalData = GlobalData.getGlobalData();
			// A value equal to the global default is stored as a sentinel, an empty year or
			// NEGATIVE_INFINITY for an index, meaning "use global". For example, with a global
			// urban index of 1.25, a field showing 1.25 stores NEGATIVE_INFINITY and 1.30 stores
			// 1.30, so zones left at the default follow later changes to the global value.
			_irData.setAgDate( (_agDate.getText().compareTo(_globalData.getAgDate()) == 0 ? "" : _agDate.getText()));
			_irData.setAgPriceIndex((_globalData.getAgPriceIndex() == _agPriceIndex.getTextAsDbl().doubleValue() ? Double.NEGATIVE_INFINITY : _agPriceIndex.getTextAsDbl().doubleValue()));
			_irData.setUrbanPriceIndex( (_globalData.getUrbanPriceIndex() == _urbanPriceIndex.getTextAsDbl().doubleValue()? Double.NEGATIVE_INFINITY : _urbanPriceIndex.getTextAsDbl().doubleValue()));
			_irData.setUrbanDate( (_urbanDate.getText().compareTo(_globalData.getUrbanDate()) == 0) ? "" : _urbanDate.getText());

			_irData.setDescription(jTxtDescription.getText());

		} catch (IOException e) {
			// Reports the I/O failure and returns false, so callers leave the dialog open.
			RMAIO.postError(this, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Saves without closing and marks the manager modified only when the save succeeds.
	 */
	void ButtonApply_Action() {
		if (!validateAndSet()) return;
		if (_system != null)
			_system.setModified(true); 
	}

	void ButtonCancel_Action() {
		// Asks only when isModified() reports changes; answer 0 is taken as yes. A failed save
		// keeps the dialog open. Unlike OK and Apply, this path does not call setModified on the
		// manager.
		if (isModified() && RMAIO.postYesNoWarning(this, "Data has changed. Save changes?") == 0)
			if (!validateAndSet()) return;

		setVisible(false);
		dispose();
	}

	void ButtonOk_Action() {
		// A refused save keeps the dialog open; otherwise it hides, marks the manager modified and
		// disposes.
		if (!validateAndSet()) return;

		setVisible(false);
		if (_system != null)
			_system.setModified(true); 
		dispose();
	}

	/**
	 * Changes the selection with the listener detached, so no save or load fires; call fillForm()
	 * afterwards to show the chosen zone.
	 */
	public  void selectRegion(String regionName){
		cmbDmgReach.removeItemListener(this);
		cmbDmgReach.setSelectedItem(regionName);
		cmbDmgReach.addItemListener(this);
	}

	/**
	 * Manager being edited; the dialog is registered as its observer.
	 */
	ImpactAreaSetManager _system = null;
	/**
	 * Name-sorted snapshot of the manager's areas taken in setSystem.
	 */
	List<ImpactArea2> _irvec = null;

	/**
	 * Zone currently loaded in the form and the target of every save.
	 */
	ImpactArea2 _irData = null;

	int _currentIRIndex = 0;

	String _currentImpactRegion;

	/**
	 * A null argument is ignored. The observer moves from the old manager to the new one, so only
	 * one manager notifies this dialog.
	 */
	public void setSystem(ImpactAreaSetManager system){
		if (system == null) return;

		if (_system != null)
			_system.deleteObserver(this);

		_system =    system;
		_system.addObserver(this);

		_irvec = new ArrayList<ImpactArea2>( _system.getImpactAreas() );
		// Sorts by name with String.compareTo, so the order is case-sensitive.
		Collections.sort(_irvec,new Comparator<ImpactArea2>() {
			@Override
			public int compare(ImpactArea2 a, ImpactArea2 b) {
				return a.getName().compareTo(b.getName());
			}
		});
		if (cmbDmgReach.getItemCount() > 0)
			cmbDmgReach.removeAllItems();

		// With no areas the combo stays empty and _irData keeps its previous value.
		if (_irvec.isEmpty()) return;

		String currentIR = _irvec.get(0).toString();
		// Items are added with the listener detached so that filling the combo neither saves nor
		// loads a zone.
		cmbDmgReach.removeItemListener(this);
		for (ImpactArea2 impactArea : _irvec) {
			cmbDmgReach.addItem(impactArea.getName());                 
		}

		_currentIRIndex = 0;
		cmbDmgReach.setSelectedIndex(0);
		cmbDmgReach.addItemListener(this);

		// Selects the data of the first area in sorted order; the tabs are not filled until
		// fillForm is called.
		_irData = _system.findImpactRegion(currentIR);
	}


	@Override
	public void update(Observable obs, Object args) {
		// The argument is parsed as colon-separated tokens: a command, then one name, or for a
		// rename the old and then the new name. For example "RENAME_IMPACT_AREA:North:South" gives
		// oldName "North" and newName "South". Unknown commands and other observables are ignored.
		if (obs instanceof ImpactAreaSetManager) {
			StringTokenizer strTok = new StringTokenizer((String) args, ":", false);
			String token = strTok.nextToken();
			if (token.equals("DELETE_IMPACT_AREA"))
				removeImpactArea(strTok.nextToken());
			else if (token.equals("ADD_IMPACT_AREA")) 
				addImpactArea(strTok.nextToken());
			else if (token.equals("RENAME_IMPACT_AREA")) 
				renameImpactArea(strTok.nextToken(),strTok.nextToken());
		} 
	}

	/**
	 * add an impact area to the combobox
	 */
	private void addImpactArea(String name) {
		if (name==null)
			return;
		// Keeps the current selection so that it can be restored after the list is rebuilt.
		String currrentArea=(String)cmbDmgReach.getSelectedItem();
		cmbDmgReach.removeItemListener(this);
		String[] rchLbls = _system.getSortedImpactRegionList();
		if (cmbDmgReach.getItemCount() > 0)
			cmbDmgReach.removeAllItems();

		if (rchLbls == null || rchLbls.length == 0) {
			return;
		}

		// Replaces the whole model with the manager's sorted list, so the new area appears in
		// order.
		cmbDmgReach.setModel(new DefaultComboBoxModel<>(rchLbls));
		cmbDmgReach.setSelectedItem(currrentArea);
		cmbDmgReach.addItemListener(this);
	}

	/**
	 * Remove an impact area from the combobox
	 */
	private void removeImpactArea(String name) {
		if (name==null)
			return;
		boolean selected=false;
		// Notes whether the removed zone is the one on screen before it leaves the combo.
		String currentArea=(String)cmbDmgReach.getSelectedItem();
		if (currentArea !=null) {
			if (name.equals(currentArea))
				selected=true;
		}
		cmbDmgReach.removeItem(name);


		// With no zones left the form is cleared instead of loaded.
		if (cmbDmgReach.getItemCount()==0) {
			clearForm();
			return;
		}


		// When the shown zone was removed, the first remaining zone is selected and loaded through
		// fillForm directly, with the listener detached so that validateAndSet does not run for
		// the removed zone.
		if (selected) {
			cmbDmgReach.removeItemListener(this);
			cmbDmgReach.setSelectedIndex(0);
			currentArea=(String)cmbDmgReach.getSelectedItem();
			fillForm(currentArea);
			cmbDmgReach.addItemListener(this);
		}
	}

	private void renameImpactArea(String oldName,String newName) {
		if (oldName==null || newName==null)
			return;
		String currentArea=(String)cmbDmgReach.getSelectedItem();
		// If the zone on screen was renamed, it is reselected under its new name after the
		// rebuild.
		if (oldName.equals(currentArea))currentArea=newName;
		cmbDmgReach.removeItemListener(this);

		String[] rchLbls = _system.getSortedImpactRegionList();
		if (cmbDmgReach.getItemCount() > 0)
			cmbDmgReach.removeAllItems();

		if (rchLbls == null || rchLbls.length == 0) {
			return;
		}

		cmbDmgReach.setModel(new DefaultComboBoxModel<>(rchLbls));
		cmbDmgReach.setSelectedItem(currentArea);
		cmbDmgReach.addItemListener(this);
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// A combo switch fires a DESELECTED and a SELECTED event; acting only on SELECTED handles
		// each switch once.
		if (event.getStateChange()==ItemEvent.SELECTED) {
			Object obj =event.getSource();
			if (obj==cmbDmgReach){
				// Saves the form into the old _irData before fillForm replaces it; the result is
				// ignored, so refused input does not block the switch.
				validateAndSet();
				_currentImpactRegion=(String)cmbDmgReach.getSelectedItem();
				fillForm((String)cmbDmgReach.getSelectedItem());
			} 
		}
	}

	void fillPriceIndexPage() {
		if (_irData == null) return;

		GlobalData globalData = GlobalData.getGlobalData();
		// Undoes the sentinels written by validateAndSet: an empty year or a NEGATIVE_INFINITY
		// index shows the global value instead. For example, a zone index of NEGATIVE_INFINITY
		// with a global agricultural index of 1.10 shows 1.10.
		String agDate = "".compareTo(_irData.getAgDate()) == 0 ? globalData.getAgDate() : _irData.getAgDate();
		double agIndex  = (_irData.getAgPriceIndex() == Double.NEGATIVE_INFINITY ? globalData.getAgPriceIndex()     : _irData.getAgPriceIndex());
		String urbanDate = "".compareTo(_irData.getUrbanDate()) == 0 ? globalData.getUrbanDate() : _irData.getUrbanDate();
		double urbanIndex = (_irData.getUrbanPriceIndex() == Double.NEGATIVE_INFINITY? globalData.getUrbanPriceIndex(): _irData.getUrbanPriceIndex());
		_agDate.setText(agDate);
		_agPriceIndex.setValue(agIndex);
		_urbanPriceIndex.setValue(urbanIndex);
		_urbanDate.setText(urbanDate);
	}

	/**
	 * Shows the dialog without a manager, so the combo and tabs stay empty.
	 */
	public static void main(String[] args) {
		ImpactAreaDlg dlg = new ImpactAreaDlg(null, "", true);
		dlg.setVisible(true);
	}
}
