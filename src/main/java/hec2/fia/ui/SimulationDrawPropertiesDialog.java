/*
 * A dialog that edits how structures are drawn with simulation results. It lists the renderer
 * names from the StructureSimulationRendererTypes instance for the given XML path in a combo box,
 * and keeps a CardLayout panel with one card per name under the same string. setData chooses the
 * entry whose renderer class matches the attribute set's renderer, or else the name remembered
 * from the last choice. Each change of selection flips the card and loads that renderer into its
 * panel. OK and Apply push the panel settings, the draw flag and the chosen name back, then store
 * the attribute set; both do nothing until setData has supplied an attribute set.
 */
package hec2.fia.ui;

import hec2.fia.map.SimulationManagerAttributeSet;
import hec2.fia.ui.inventory.StructureRenderer;
import hec2.fia.ui.inventory.StructureRendererPanel;
import hec2.fia.ui.inventory.StructureSimulationRendererTypes;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Drawing properties of the structures shown with simulation results: whether they are drawn,
 * the kind of renderer (one symbol, or coloured by a result attribute) and its settings. The
 * choice is kept in the user's drawing properties document.
 */
public class SimulationDrawPropertiesDialog extends RmaJDialog
{
	/**
	 * Source of renderer names, classes, settings panels and renderer instances, and of the
	 * remembered selection; every lookup in this dialog goes through it by name.
	 */
	private final StructureSimulationRendererTypes _rendererTypes;
	/**
	 * Stays null until setData is called; applyProperties returns without doing anything while it
	 * is null.
	 */
	private SimulationManagerAttributeSet _attributeSet;
	private final JCheckBox _drawStructures = new JCheckBox("Draw structures");
	/**
	 * Its items are the same strings used as card keys in _cardPanel, so the selected item can be
	 * passed straight to CardLayout.show.
	 */
	private final JComboBox _rendererCombo = new JComboBox();
	private final JPanel _cardPanel = new JPanel(new CardLayout());

	public SimulationDrawPropertiesDialog(Frame parent, boolean modal, String xmlDocFilePath)
	{
		super(parent, "Simulation Drawing Properties", modal);
		// Must be set before buildControls runs, because buildControls reads the renderer names
		// from it.
		_rendererTypes = StructureSimulationRendererTypes.getInstance(xmlDocFilePath);
		buildControls();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(_drawStructures, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0));
		getContentPane().add(new JLabel("Draw structures with:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		getContentPane().add(_rendererCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));

		for (String name : _rendererTypes.getStructureRendererNames())
		{
			_rendererCombo.addItem(name);
			JPanel panel = _rendererTypes.getStructureRendererPanel(_rendererTypes.getStructureRendererClass(name));
			// A name with no settings panel still gets an empty card, so showing that name always
			// finds a card.
			_cardPanel.add(panel != null ? panel : new JPanel(), name);
		}
		_cardPanel.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(_cardPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));
		// Added after the loop, so filling the combo does not call showRenderer before any data
		// has been set.
		_rendererCombo.addActionListener(e -> showRenderer((String) _rendererCombo.getSelectedItem()));

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON
			| ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// OK applies and closes, Apply applies and stays open, and Cancel closes without
				// undoing anything already applied.
				if (e.getID() == ButtonCmdPanel.OK_BUTTON)
				{
					applyProperties();
					closeDialog();
				}
				else if (e.getID() == ButtonCmdPanel.APPLY_BUTTON)
				{
					applyProperties();
				}
				else if (e.getID() == ButtonCmdPanel.CANCEL_BUTTON)
				{
					closeDialog();
				}
			}
		});
		getContentPane().add(cmdPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
			GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
	}

	/** Shows the properties of the attribute set: its renderer (or the one chosen last) and its settings. */
	public void setData(SimulationManagerAttributeSet attributeSet)
	{
		_attributeSet = attributeSet;
		// A null renderer means the set has none yet: the check box then starts checked, and the
		// selection falls back to the remembered name.
		StructureRenderer current = attributeSet.getStructureRenderer();
		String selected = _rendererTypes.getSelectedRendererName();
		for (String name : _rendererTypes.getStructureRendererNames())
		{
			// The class must match exactly, so a subclass of a listed class does not match; there
			// is no break, so the last matching name wins.
			if (current != null && current.getClass() == _rendererTypes.getStructureRendererClass(name))
				selected = name;
		}
		_drawStructures.setSelected(current == null || current.getDrawStructures());
		_rendererCombo.setSelectedItem(selected);
		// Shows the card and loads its settings; a null name (nothing remembered and no match)
		// leaves the cards as they are.
		showRenderer(selected);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** Shows the settings panel of the renderer kind, filled from its renderer. */
	private void showRenderer(String name)
	{
		if (name == null)
			return;
		((CardLayout) _cardPanel.getLayout()).show(_cardPanel, name);
		StructureRenderer renderer = rendererFor(name);
		JPanel panel = _rendererTypes.getStructureRendererPanel(_rendererTypes.getStructureRendererClass(name));
		// Empty placeholder cards are plain JPanels and are skipped, as is any name whose class
		// yields no renderer.
		if (renderer != null && panel instanceof StructureRendererPanel)
			((StructureRendererPanel) panel).setData(renderer);
	}

	private StructureRenderer rendererFor(String name)
	{
		Class<? extends StructureRenderer> cls = _rendererTypes.getStructureRendererClass(name);
		// An unknown name yields a null class and so a null renderer, which makes applyProperties
		// return early.
		return cls == null ? null : _rendererTypes.getStructureRenderer(cls, null);
	}

	/** Saves the settings into the chosen renderer, draws the simulation with it and stores the choice. */
	private void applyProperties()
	{
		String name = (String) _rendererCombo.getSelectedItem();
		StructureRenderer renderer = name != null ? rendererFor(name) : null;
		if (_attributeSet == null || renderer == null)
			return;
		// The steps run in order: the panel is saved, the draw flag is set, the name is
		// remembered, and the renderer is handed to the set; store runs last so it holds all of
		// these.
		JPanel panel = _rendererTypes.getStructureRendererPanel(_rendererTypes.getStructureRendererClass(name));
		if (panel instanceof StructureRendererPanel)
			((StructureRendererPanel) panel).saveData();
		renderer.setDrawStructures(_drawStructures.isSelected());
		_rendererTypes.setSelectedRenderName(name);
		_attributeSet.setStructureRenderer(renderer);
		_attributeSet.store();
	}

	private void closeDialog()
	{
		// Hides the dialog and then disposes it, so the same code serves both OK and Cancel.
		setVisible(false);
		dispose();
	}
}
