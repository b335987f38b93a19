package hec.fia.client;

import javax.swing.ComboBoxModel;

/**
 * Combo box model of the study's levees, sorted: all of them, or those of one watershed
 * configuration.
 */
public interface ILeveeComboBoxModel extends ComboBoxModel
{
	/** Lists the levees of the configuration (its id), or all levees for -1. */
	public void resetModel(long configurationID);
}
