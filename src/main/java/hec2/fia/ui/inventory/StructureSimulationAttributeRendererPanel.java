/*
 * Edits a StructureSimulationAttributeRenderer: its symbol type, its symbol size, and which
 * attribute colors the structures. A card panel shows the color-contour editor that matches the
 * selected attribute's dataType. setData binds a renderer and loads its values into the controls.
 * Choosing an attribute switches the card and fills it from that renderer, and saveData writes the
 * controls back. Until setData binds a renderer, mRenderer is null, attribute changes only switch
 * cards, and saveData does nothing.
 */
package hec2.fia.ui.inventory;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaIntegerJSpinBox;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaSymbolRenderer;
import rma.util.ColorContour;
import rma.util.RMAIO;
import rma.util.RmaSymbol;

/**
 * A multi card panel that holds all of the various settings for the rendering of structures
 * based on their attribute values.
 */
public class StructureSimulationAttributeRendererPanel extends JPanel implements StructureRendererPanel
{
	/**
	 * These two contour editors are the cards; each is stored in cardMap under the same name it is
	 * given in mCardPanel.
	 */
	ScalarColorContourPanel scalarColorCountourPanel = new ScalarColorContourPanel();
	UniqueColorContourPanel uniqueColorCountourPanel = new UniqueColorContourPanel();
	ButtonCmdPanel mButtonCmdPanel = new ButtonCmdPanel(14);
	private javax.swing.JLabel jLabelSize;
	private rma.swing.RmaIntegerJSpinBox mSymbolSize;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;

	private RmaJComboBox mAttributeComboBox;
	private javax.swing.JPanel mCardPanel;
	private RmaJComboBox mSymbolComboBox;
	/**
	 * Set only by setData, and only when it receives a StructureSimulationAttributeRenderer;
	 * attribute selections and saveData check it for null before touching the renderer.
	 */
	StructureSimulationAttributeRenderer mRenderer = null;
	/**
	 * Keyed by card name, which must equal an attribute's dataType; a lookup with any other
	 * dataType returns null.
	 */
	private Map<String, StructureColorContourPanel> cardMap = new HashMap<String, StructureColorContourPanel>();

	/**
	 * Primary constructor  
	 */
	public StructureSimulationAttributeRendererPanel()
	{
		initComponents();

		// The model holds the symbol indices 0 to numSymbols()-1 as Integers. saveData reads an
		// index back through its text, so item 3 becomes "3" and then 3.
		Integer[] symbolTypes = new Integer[RmaSymbol.numSymbols()];
		for (int i = 0; i < RmaSymbol.numSymbols(); i++)
		{
			symbolTypes[i] = new Integer(i);
		}
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel(symbolTypes);
		mSymbolComboBox.setModel(comboModel);
		// Until updateSymbolColor swaps the cell renderer, the symbol list is previewed in the
		// default structure color with a black second color.
		final Color defaultColor = StructureColorRenderer.DEFAULT_STRUCTURE_COLOR;
		mSymbolComboBox.setRenderer(new RmaSymbolRenderer(defaultColor, Color.BLACK));

		mSymbolComboBox.setModifiable(true);

		// Each name is used twice, as the CardLayout card name and as the cardMap key, so
		// CardLayout.show and cardMap.get resolve a dataType to the same panel.
		mCardPanel.add(scalarColorCountourPanel, "scalar");
		cardMap.put("scalar", scalarColorCountourPanel);
		mCardPanel.add(uniqueColorCountourPanel, "unique");
		cardMap.put("unique", uniqueColorCountourPanel);


		// Both contour panels share this listener. When either panel fires, the symbols are
		// recolored from the card of the currently selected attribute, which is not necessarily
		// the panel that fired.
		ActionListener al = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Object obj = mAttributeComboBox.getSelectedItem();
				if (!(obj instanceof StructureSimulationAttribute))
				{
					return;
				}
				StructureSimulationAttribute attribute = (StructureSimulationAttribute)obj;
				StructureSimulationAttributeRendererPanel.this.updateSymbolColor(attribute);
			}
		};

		scalarColorCountourPanel.addActionListener(al);
		uniqueColorCountourPanel.addActionListener(al);

		// Selecting the first attribute goes through the attribute listener registered in
		// initComponents, so its card is shown. mRenderer is still null at this point, so no form
		// is filled.
		DefaultComboBoxModel model = new DefaultComboBoxModel(StructureSimulationAttribute.values());
		mAttributeComboBox.setModel(model);
		mAttributeComboBox.setSelectedIndex(0);
	}

	/**
	 * Takes the symbol color from the contour panel for the attribute's dataType and installs a
	 * new symbol cell renderer with that color. The repaint makes the visible combo pick up the
	 * new renderer. If no panel matches the dataType, the current colors are kept.
	 */
	protected void updateSymbolColor(StructureSimulationAttribute attribute)
	{
		StructureColorContourPanel structureColorContourPanel = cardMap.get(attribute.dataType);
		if (structureColorContourPanel == null)
		{
			return;
		}
		Color color = structureColorContourPanel.getSymbolColor();
		mSymbolComboBox.setRenderer(new RmaSymbolRenderer(color, Color.BLACK));
		mSymbolComboBox.repaint();
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		jLabel1 = new javax.swing.JLabel();
		jLabelSize = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		mSymbolComboBox = new RmaJComboBox();
		mSymbolSize = new rma.swing.RmaIntegerJSpinBox();
		mAttributeComboBox = new RmaJComboBox();
		mCardPanel = new javax.swing.JPanel();

		jLabel1.setText("Symbol:");

		jLabelSize.setText("Size:");

		jLabel2.setText("Attribute:");

		mSymbolComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mSymbolComboBoxActionPerformed(evt);
			}
		});

		mAttributeComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mAttributeComboBoxActionPerformed(evt);
			}
		});

		// mAttributeComboBoxActionPerformed casts this layout to CardLayout, so it must stay a
		// CardLayout.
		mCardPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		mCardPanel.setLayout(new java.awt.CardLayout());

		// Labels sit in one column and their controls in a second column that stretches with the
		// width. The card panel spans both columns and takes the extra height.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(mCardPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel1)
							.addComponent(jLabelSize)
							.addComponent(jLabel2))
						.addGap(1, 1, 1)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(mSymbolComboBox, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
							.addComponent(mSymbolSize, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
							.addComponent(mAttributeComboBox, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE))))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(mSymbolComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelSize)
					.addComponent(mSymbolSize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(mAttributeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(mCardPanel, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
				.addContainerGap())
		);
	}

	private void mSymbolComboBoxActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	/**
	 * The card is switched before the renderer check, so it follows the selection even before
	 * setData. With a renderer bound, the attribute is applied to it at once rather than waiting
	 * for saveData. The panel is then filled from that attribute's override map and contour, and
	 * the symbols are recolored.
	 */
	private void mAttributeComboBoxActionPerformed(java.awt.event.ActionEvent evt)
	{
		Object obj = mAttributeComboBox.getSelectedItem();
		if (!(obj instanceof StructureSimulationAttribute))
		{
			return;
		}
		StructureSimulationAttribute attribute = (StructureSimulationAttribute)obj;
		CardLayout cl = (CardLayout)(mCardPanel.getLayout());
		cl.show(mCardPanel, attribute.dataType);
		StructureColorContourPanel structureColorContourPanel = cardMap.get(attribute.dataType);
		if (mRenderer != null)
		{
			mRenderer.setDrawingAttribute(attribute);
			ColorOverrideMap colorOverrides = mRenderer.getColorOverrideMap(attribute);
			ColorContour colorContour = mRenderer.getColorContour(attribute);
			structureColorContourPanel.fillForm(colorOverrides, colorContour);
			updateSymbolColor(attribute);
		}
	}

	/**
	 * Copies the controls into the bound renderer: symbol type, drawing attribute, size, and
	 * finally the shown contour panel's form into the renderer's override map and contour for that
	 * attribute.
	 */
	public void saveData()
	{
		if (mRenderer == null)
		{
			return;
		}
		// 0 is used when nothing is selected, and it is also the fallback handed to parseInt.
		int defValue = 0;
		Object value = mSymbolComboBox.getSelectedItem();
		if (value != null)
		{
			defValue = RMAIO.parseInt(value.toString(), 0);
		}
		mRenderer.setSymbolType(defValue);
		StructureSimulationAttribute attribute = (StructureSimulationAttribute)mAttributeComboBox.getSelectedItem();
		mRenderer.setDrawingAttribute(attribute);

		int symbolSize = mSymbolSize.getValue();
		mRenderer.setSymbolSize(symbolSize);

		StructureColorContourPanel structureColorContourPanel = cardMap.get(attribute.dataType);
		ColorOverrideMap colorOverrides = mRenderer.getColorOverrideMap(attribute);
		ColorContour colorContour = mRenderer.getColorContour(attribute);
		structureColorContourPanel.saveForm(colorOverrides, colorContour);
	}

	/**
	 * Fill the rendering editor for the give renderer.
	 * @param renderer the renderer used to fill the screen.
	 */
	public void setData(StructureRenderer renderer)
	{
		// Renderers of any other type are ignored, and the previously bound renderer stays in
		// place.
		if (!(renderer instanceof StructureSimulationAttributeRenderer))
		{
			return;
		}
		// mRenderer is assigned before the attribute is selected, so the attribute listener fills
		// the card from this renderer rather than the old one.
		mRenderer = (StructureSimulationAttributeRenderer)renderer;
		StructureSimulationAttribute drawingAttribute = mRenderer.getDrawingAttribute();
		if (drawingAttribute != null)
		{
			mAttributeComboBox.setSelectedItem(drawingAttribute);
		}
		int symbolType = mRenderer.getSymbolType();
		// The int autoboxes to an Integer, which equals one of the model's Integer items when it
		// is in range.
		mSymbolComboBox.setSelectedItem(symbolType);
		mRenderer.getColorContour(drawingAttribute);

		int symbolSize = mRenderer.getSymbolSize();
		mSymbolSize.setValue(symbolSize);
		// The symbol previews are recolored last, once the card has been filled for the renderer's
		// attribute.
		this.updateSymbolColor(drawingAttribute);
	}
	
	
}
