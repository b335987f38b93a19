/*
 * Opens Swing editors over structure data and keeps static references to the last form and table
 * editor it opened. Opening any form closes a tracked form that is still visible, so the single
 * and global forms replace each other. The table editor is brought to the front instead only when
 * the same owner frame and the same glyph ask again. The form builds one label-and-control row per
 * value through getter and setter lambdas, fills them from the first id unless global, and on OK
 * or Apply writes the entered values to each structure and saves each one through its data list.
 */
package hec2.fia.editors;

import com.rma.client.Browser;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataObject;
import hec.model.DataStruct;

import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.IStructureDataList;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.inventory.StructureTableEditor;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.ToDoubleFunction;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.util.RMAConst;

/**
 * Opens the structure editors: the form of one structure, the global form that sets values on
 * the selected (or else every) structure of an inventory, and the table of the structures shown
 * on the map. An editor already open for the same structures is brought to the front instead of
 * opening another.
 */
public class StructureEditorManager
{
	/**
	 * Shared by all callers because it is static; together with _tableGlyph it decides whether
	 * openStructureTableEditor reuses this editor or opens a new one.
	 */
	private static StructureTableEditor _tableEditor;
	/**
	 * The glyph the tracked table editor was opened for, compared by identity and not by content.
	 */
	private static StructureManagerGlyph _tableGlyph;
	/**
	 * The one tracked form; a form opened earlier and already hidden is left as it is.
	 */
	private static StructureFormEditor _formEditor;

	/**
	 * Only static methods are used, so no instance is ever made.
	 */
	private StructureEditorManager()
	{
	}

	/** Opens the form of the named structure of the glyph's inventory, and selects it on the map. */
	public static void openStructureFormEditor(Frame parent, String structureName, StructureManagerGlyph glyph)
	{
		// A null glyph is ignored silently, with no message to the user.
		if (glyph == null)
			return;
		// A glyph without a data list also returns silently, while a name that is not found is
		// reported by openForm.
		IStructureDataList structures = glyph.getStructureDataList();
		if (structures == null)
			return;
		// The map selection changes only when the name resolves to a Structure; a null or other
		// object goes on to openForm, which warns.
		DataObject obj = structures.getObject(structureName);
		if (obj instanceof Structure)
			glyph.setSelectedStructure(obj.getId());
		openForm(parent, structures, obj);
	}

	/** Opens the form of the named structure of the project's structure inventory. */
	public static void openStructureFormEditor(Frame parent, String structureName)
	{
		// The project-wide inventory is looked up by the Structure class name and is null when no
		// such list is loaded.
		CommonDataList structures = DataListLoader.getDataListLoader().getCommonDataList(Structure.class.getName());
		if (structures == null)
			return;
		openForm(parent, structures, structures.getObject(structureName));
	}

	private static void openForm(Frame parent, CommonDataList structures, DataObject obj)
	{
		// The instanceof test also catches null, which getObject returns for an unknown name.
		if (!(obj instanceof Structure))
		{
			JOptionPane.showMessageDialog(parent, "The structure was not found in the inventory.", "Edit Structure",
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Closing the previous form drops any entries in it that were not saved.
		if (_formEditor != null && _formEditor.isVisible())
			_formEditor.closeForm();
		// A one-element id array with global false makes the form editable for name and
		// description, and fills it from that structure.
		_formEditor = new StructureFormEditor(parent, structures, new long[] {obj.getId()}, false);
		_formEditor.setLocationRelativeTo(parent);
		_formEditor.setVisible(true);
	}

	/**
	 * Opens the global form: the values entered are set on the structures selected in the
	 * inventory's map layer, or on every structure of the inventory when none is selected.
	 */
	public static void openGlobalStructureFormEditor(Frame parent, StructureManager inventory)
	{
		if (inventory == null)
			return;
		// Without a selection on the map, every structure of the inventory is edited.
		long[] ids = inventory.getIds();
		MapPanel panel = Browser.getBrowserFrame().getMapPanel();
		// A null map panel gives an empty loop and keeps all ids; the loop does not break, so when
		// several glyphs over this same inventory (compared by identity) have selections, the last
		// one in the list wins.
		for (MapGlyph glyph : panel != null ? panel.managerGlyphList() : new ArrayList<MapGlyph>())
			if (glyph instanceof StructureManagerGlyph && glyph.getMap() == inventory && ((StructureManagerGlyph) glyph).getSelectedStructureCount() > 0)
				ids = ((StructureManagerGlyph) glyph).getSelectedStructureIds();
		if (_formEditor != null && _formEditor.isVisible())
			_formEditor.closeForm();
		// Global mode starts the form blank and leaves the name and description untouched on save.
		_formEditor = new StructureFormEditor(parent, inventory, ids, true);
		_formEditor.setLocationRelativeTo(parent);
		_formEditor.setVisible(true);
	}

	/** Opens the table of the structures of the glyph's inventory shown on the map. */
	public static void openStructureTableEditor(Frame parent, StructureManagerGlyph glyph)
	{
		if (glyph == null)
			return;
		// Reuse needs all three: a visible editor, the same owner frame, and the same glyph;
		// otherwise a new editor is opened, and an older one still showing stays open but is no
		// longer tracked.
		if (_tableEditor != null && _tableEditor.isVisible() && _tableEditor.getOwner() == parent && _tableGlyph == glyph)
		{
			_tableEditor.toFront();
			return;
		}
		_tableEditor = new StructureTableEditor(parent, false, glyph);
		// The glyph is recorded so that the next call can compare against it.
		_tableGlyph = glyph;
		_tableEditor.setLocationRelativeTo(parent);
		_tableEditor.setVisible(true);
	}

	/** One number of a structure on the form. */
	private static class NumberField
	{
		/**
		 * The control that shows getter's value when filling and is read back and passed to setter
		 * when saving.
		 */
		final RmaJDecimalField field = new RmaJDecimalField();
		final ToDoubleFunction<Structure> getter;
		final BiConsumer<Structure, Double> setter;

		NumberField(ToDoubleFunction<Structure> getter, BiConsumer<Structure, Double> setter)
		{
			this.getter = getter;
			this.setter = setter;
		}
	}

	/**
	 * Form over one structure, or (global) over many: the global form starts blank. Only the values
	 * entered are set; a blank field or combo leaves the value as it is on each structure.
	 */
	private static class StructureFormEditor extends RmaJDialog
	{
		/**
		 * The data list that structures are read from by id and saved through.
		 */
		private final CommonDataList _structures;
		/**
		 * The structures edited; the non-global form reads and validates against the first id
		 * only.
		 */
		private final long[] _ids;
		private final boolean _global;
		private final RmaJTextField _nameField = new RmaJTextField();
		private final RmaJTextField _descriptionField = new RmaJTextField();
		private final JComboBox _occupancyTypeCombo = new JComboBox();
		private final JComboBox _damageCategoryCombo = new JComboBox();
		/**
		 * Kept in the order of the addNumber calls, which is also the order of their rows;
		 * fillForm and saveForm walk this list.
		 */
		private final List<NumberField> _numbers = new ArrayList<NumberField>();
		/**
		 * Each row adds exactly two components, a label and a control, which is what lets addRow
		 * derive the row index from the component count.
		 */
		private final JPanel _form = new JPanel(new GridBagLayout());

		StructureFormEditor(Frame parent, CommonDataList structures, long[] ids, boolean global)
		{
			// Opened non-modal.
			super(parent, false);
			_structures = structures;
			_ids = ids;
			_global = global;
			setTitle(global ? "Edit All Structures" : "Edit Structure");
			// Rows and combos must exist before fillForm fills them, and pack comes last so the
			// size fits the filled content.
			buildControls();
			fillForm();
			pack();
		}

		private void buildControls()
		{
			getContentPane().setLayout(new GridBagLayout());
			addRow("Name:", _nameField);
			addRow("Description:", _descriptionField);
			addRow("Occupancy Type:", _occupancyTypeCombo);
			addRow("Damage Category:", _damageCategoryCombo);
			// A year that RMAConst marks invalid is passed to the field as NaN instead of its raw
			// value; the setter truncates with intValue, so an entry of 1987.6 is stored as 1987.
			addNumber("Year in Service:", s -> RMAConst.isValidValue(s.getYearInService()) ? s.getYearInService() : Double.NaN, (s, v) -> s.setYearInService(v.intValue()));
			addNumber("Number of Stories:", s -> s.getNumStories(), (s, v) -> s.setNumStories(v));
			addNumber("Foundation Height:", s -> s.getFoundationHeight(), (s, v) -> s.setFoundationHeight(v));
			addNumber("Ground Elevation:", s -> s.getGroundElevation(), (s, v) -> s.setGroundElevation(v));
			addNumber("First Floor Elevation:", s -> s.getFirstFloorElevation(), (s, v) -> s.setFirstFloorElevation(v));
			addNumber("Structure Value:", s -> s.getValue(Structure.STRUCTURE_VALUE), (s, v) -> s.setValue(Structure.STRUCTURE_VALUE, v));
			addNumber("Content Value:", s -> s.getValue(Structure.CONTENT_VALUE), (s, v) -> s.setValue(Structure.CONTENT_VALUE, v));
			addNumber("Other Value:", s -> s.getValue(Structure.OTHER_VALUE), (s, v) -> s.setValue(Structure.OTHER_VALUE, v));
			addNumber("Vehicle Value:", s -> s.getValue(Structure.CAR_VALUE), (s, v) -> s.setValue(Structure.CAR_VALUE, v));
			addNumber("Population Under 65, Day:", s -> s.getPopulationUnder65Day(), (s, v) -> s.setPopulationUnder65Day(v));
			addNumber("Population Under 65, Night:", s -> s.getPopulationUnder65Night(), (s, v) -> s.setPopulationUnder65Night(v));
			addNumber("Population Over 65, Day:", s -> s.getPopulationOver65Day(), (s, v) -> s.setPopulationOver65Day(v));
			addNumber("Population Over 65, Night:", s -> s.getPopulationOver65Night(), (s, v) -> s.setPopulationOver65Night(v));
			addNumber("Number of Vehicles:", s -> s.getNumberCars(), (s, v) -> s.setNumberCars(v));

			// The global form disables name and description, and saveForm never writes them in
			// that mode.
			_nameField.setEnabled(!_global);
			_descriptionField.setEnabled(!_global);
			if (_global)
				_nameField.setText(_ids.length + " structures");

			getContentPane().add(_form, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));
			ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON
				| ButtonCmdPanel.CANCEL_BUTTON);
			cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
			{
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					// OK closes only when saveForm returns true, so a validation or save failure
					// leaves the form open with its entries intact.
					if (e.getID() == ButtonCmdPanel.OK_BUTTON)
					{
						if (saveForm())
							closeForm();
					}
					else if (e.getID() == ButtonCmdPanel.APPLY_BUTTON)
					{
						// Apply keeps the form open; a failure has already been reported by
						// saveForm, so the result is not used here.
						saveForm();
					}
					else if (e.getID() == ButtonCmdPanel.CANCEL_BUTTON)
					{
						// Cancel discards only the entries not yet applied; earlier Apply saves
						// stay.
						closeForm();
					}
				}
			});
			getContentPane().add(cmdPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
		}

		private void addRow(String label, Component field)
		{
			// For example, after four rows the panel holds 8 components, so the next row is 4.
			int row = _form.getComponentCount() / 2;
			_form.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
			// The 150 pixels of internal width padding keep the field wide even when it is empty.
			_form.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 150, 0));
		}

		private void addNumber(String label, ToDoubleFunction<Structure> getter, BiConsumer<Structure, Double> setter)
		{
			NumberField number = new NumberField(getter, setter);
			_numbers.add(number);
			// The number field is added to _numbers before its row is added, so list order matches
			// row order.
			addRow(label, number.field);
		}

		private void fillForm()
		{
			fillCombo(_occupancyTypeCombo, OccupancyType.class.getName());
			fillCombo(_damageCategoryCombo, DamageCategory.class.getName());
			// A global form stops after the combos are filled, leaving the blank first item
			// selected and every number field empty.
			if (_global)
				return;
			// The cast relies on the object being a Structure, which openForm checked before the
			// form was built.
			Structure s = (Structure) _structures.getObject(_ids[0]);
			_nameField.setText(s.getName());
			_descriptionField.setText(s.getDescription());
			selectById(_occupancyTypeCombo, s.getOccupancyTypeID());
			selectById(_damageCategoryCombo, s.getDamageCategoryID());
			for (NumberField number : _numbers)
				number.field.setValue(number.getter.applyAsDouble(s));
		}

		/** Fills the combo with the objects of the data list; its first, blank item leaves the value as it is. */
		private static void fillCombo(JComboBox combo, String className)
		{
			combo.removeAllItems();
			// The blank String at index 0 is the "leave unchanged" choice; saveForm tells it apart
			// because it is not an Item.
			combo.addItem("");
			CommonDataList list = DataListLoader.getDataListLoader().getCommonDataList(className);
			DataStruct[] objects = list != null ? list.getObjectArray() : null;
			// A missing data list leaves the combo holding only the blank item.
			for (int i = 0; objects != null && i < objects.length; i++)
				combo.addItem(new Item(objects[i]));
		}

		private static void selectById(JComboBox combo, long id)
		{
			// Starts at 1 because index 0 holds the blank String, which cannot be cast to Item.
			for (int i = 1; i < combo.getItemCount(); i++)
			{
				if (((Item) combo.getItemAt(i)).object.getId() == id)
				{
					combo.setSelectedIndex(i);
					return;
				}
			}
			// An id that matches no object selects the blank item, and saving then keeps the
			// structure's current id.
			combo.setSelectedIndex(0);
		}

		/** Sets the form's values on the structures and saves them; false when a value is wrong or a save failed. */
		boolean saveForm()
		{
			String name = _nameField.getText().trim();
			if (!_global)
			{
				if (name.length() == 0)
				{
					JOptionPane.showMessageDialog(this, "Please enter a name for the structure.", getTitle(),
						JOptionPane.WARNING_MESSAGE);
					return false;
				}
				// Finding a structure by the new name with the same id means the name was not
				// changed, which is allowed; only a different id is a duplicate.
				DataObject other = _structures.getObject(name);
				if (other != null && other.getId() != _ids[0])
				{
					JOptionPane.showMessageDialog(this, "A structure named " + name + " already exists.", getTitle(),
						JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			// Read once before the loop, so every structure receives the same choice.
			Object occupancyType = _occupancyTypeCombo.getSelectedItem();
			Object damageCategory = _damageCategoryCombo.getSelectedItem();
			boolean saved = true;
			for (int i = 0; i < _ids.length; i++)
			{
				DataObject obj = _structures.getObject(_ids[i]);
				// An id whose object is gone or is not a Structure is skipped without a message.
				if (!(obj instanceof Structure))
					continue;
				Structure s = (Structure) obj;
				if (!_global)
				{
					s.setName(name);
					s.setDescription(_descriptionField.getText().trim());
				}
				if (occupancyType instanceof Item)
					s.setOccupancyTypeID(((Item) occupancyType).object.getId());
				if (damageCategory instanceof Item)
					s.setDamageCategoryID(((Item) damageCategory).object.getId());
				for (NumberField number : _numbers)
				{
					double value = number.field.getValueUndefined();
					// An infinite reading is taken as no entry, so the setter is not called and
					// the structure keeps its value.
					if (!Double.isInfinite(value))
						number.setter.accept(s, value);
				}
				// A failed save does not stop the loop; the flag records any failure, and one
				// message covers them all.
				if (!_structures.saveObject(s))
					saved = false;
			}
			if (!saved)
				JOptionPane.showMessageDialog(this, "Some structures could not be saved.", getTitle(),
					JOptionPane.ERROR_MESSAGE);
			return saved;
		}

		void closeForm()
		{
			// The dialog is hidden before it is disposed; _formEditor may still refer to it, but
			// isVisible then returns false, so a later open does not close it again.
			setVisible(false);
			dispose();
		}
	}

	/** A data list object in a combo box, shown by its name. */
	private static class Item
	{
		final DataStruct object;

		Item(DataStruct object)
		{
			this.object = object;
		}

		public String toString()
		{
			// JComboBox shows an item through toString, so the combo lists object names.
			return object.getName();
		}
	}
}
