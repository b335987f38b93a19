package hec2.fia.ui.lifesim;

import hec2.fia.model.ImpactArea2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

/**
 * The population adjustment of an emergency planning zone: the factor the life loss compute
 * multiplies the population of each of its structures by. A blank factor leaves the population as
 * it is.
 */
public class PopulationAdjustmentPanel extends JPanel
{
	private final RmaJDecimalField _factorField = new RmaJDecimalField();
	private ImpactArea2 _impactArea;

	public PopulationAdjustmentPanel()
	{
		super(new GridBagLayout());
		_factorField.setMinValue(0);
		add(new JLabel("Population adjustment factor:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
		add(_factorField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 60, 0));
		add(new JLabel("<html>The day and night population (under and over 65) of every structure in the zone is "
			+ "multiplied by this factor in the life loss compute. Leave it blank to use the inventory's population.</html>"),
			new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5555, 0, 0));
	}

	public void setData(ImpactArea2 impactArea)
	{
		_impactArea = impactArea;
	}

	public void fillPanel()
	{
		// With no zone the field shows the same blank as a zone without a factor.
		double factor = _impactArea != null ? _impactArea.getPopulationAdjustment() : Double.NEGATIVE_INFINITY;
		if (RMAConst.isValidValue(factor))
			_factorField.setValue(factor);
		else
			_factorField.setText("");
	}

	/** Keeps the factor in the zone; false (with a message) for a negative factor. */
	public boolean savePanel()
	{
		// With no zone there is nothing to keep, and the save counts as successful.
		if (_impactArea == null)
			return true;
		double factor = _factorField.getValueUndefined();
		if (RMAConst.isValidValue(factor) && factor < 0)
		{
			JOptionPane.showMessageDialog(this, "The population adjustment factor can not be negative.",
				"Population Adjustment", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// A blank field is stored as NEGATIVE_INFINITY, the value fillPanel shows as blank. A
		// factor of 0 is valid and is kept.
		_impactArea.setPopulationAdjustment(RMAConst.isValidValue(factor) ? factor : Double.NEGATIVE_INFINITY);
		return true;
	}
}
