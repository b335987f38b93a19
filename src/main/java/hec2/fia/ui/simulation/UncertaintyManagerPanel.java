/*
 * Swing panel for a Simulation's Monte Carlo settings: a user-defined iteration count, an optional
 * convergence target chosen in a combo box, and a random seed. setSimulation must be called before
 * fillForm or saveForm, since both use mSimulation directly. fillForm copies the simulation's
 * flags and values into the widgets. saveForm writes them back, mapping the combo selection to one
 * of two convergence flags by matching its label text. The getters read the widgets directly, so
 * they reflect unsaved edits.
 */
package hec2.fia.ui.simulation;

import hec2.fia.model.Simulation;

import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class UncertaintyManagerPanel extends javax.swing.JPanel {
	private Simulation mSimulation;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JPanel jPanel1;
	private rma.swing.RmaJComboBox mConvergenceComboBox;
	private rma.swing.RmaJIntegerField mNumberOfIterationsText;
	private rma.swing.RmaJDecimalField mSeedTxt;
	private rma.swing.RmaJCheckBox mUnitOfConvergenceChecKBox;
	private rma.swing.RmaJCheckBox mUserDefinedCheckBox;

	public UncertaintyManagerPanel() {
		initComponents();
		// mUncertaintyComputationTypes has a field initializer, so it is already set when the
		// constructor body builds the combo model from it.
		mConvergenceComboBox.setModel(new RmaListModel(true, mUncertaintyComputationTypes));
		mConvergenceComboBox.setSelectedIndex(0);
		// Limits the seed field to 0 through 1, the same range saveForm checks.
		mSeedTxt.setMinValue(0d);
		mSeedTxt.setMaxValue(1.0d);
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		jLabel1 = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		mNumberOfIterationsText = new rma.swing.RmaJIntegerField();
		jLabel2 = new javax.swing.JLabel();
		mConvergenceComboBox = new rma.swing.RmaJComboBox();
		mUnitOfConvergenceChecKBox = new rma.swing.RmaJCheckBox();
		mUserDefinedCheckBox = new rma.swing.RmaJCheckBox();
		jLabel3 = new javax.swing.JLabel();
		mSeedTxt = new rma.swing.RmaJDecimalField();

		// The outer grid holds the heading label in row 1 and jPanel1 in row 2. jPanel1 has three
		// rows: the user-defined checkbox with the count field and its unit label; the convergence
		// checkbox with the combo; and the seed label with its field.
		setLayout(new java.awt.GridBagLayout());

		jLabel1.setText("Method to determine number of iterations:");
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 9, 0, 9);
		add(jLabel1, gridBagConstraints1);

		jPanel1.setLayout(new java.awt.GridBagLayout());

		mNumberOfIterationsText.setText("rmaJIntegerField1");
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 0, 0);
		jPanel1.add(mNumberOfIterationsText, gridBagConstraints2);

		jLabel2.setText("times per event");
		jLabel2.setToolTipText("");
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 2;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.insets = new java.awt.Insets(5, 5, 0, 5);
		jPanel1.add(jLabel2, gridBagConstraints3);

		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 0);
		jPanel1.add(mConvergenceComboBox, gridBagConstraints4);

		mUnitOfConvergenceChecKBox.setText("Until Convergence of:");
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints5.insets = new java.awt.Insets(5, 5, 0, 0);
		jPanel1.add(mUnitOfConvergenceChecKBox, gridBagConstraints5);

		mUserDefinedCheckBox.setText("User defined:");
		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints6.insets = new java.awt.Insets(5, 5, 0, 0);
		jPanel1.add(mUserDefinedCheckBox, gridBagConstraints6);

		jLabel3.setText("Seed:");
		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 2;
		gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTHWEST;
		// All vertical weight goes to the last row, so spare height gathers there and the rows
		// above stay packed at the top.
		gridBagConstraints11.weighty = 1.0;
		gridBagConstraints11.insets = new java.awt.Insets(7, 10, 5, 5);
		jPanel1.add(jLabel3, gridBagConstraints11);

		java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.gridy = 2;
		gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints12.weightx = 1.0;
		gridBagConstraints12.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(mSeedTxt, gridBagConstraints12);

		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridy = 2;
		gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints8.weightx = 0.1;
		gridBagConstraints8.weighty = 0.1;
		gridBagConstraints8.insets = new java.awt.Insets(0, 5, 0, 5);
		add(jPanel1, gridBagConstraints8);

	}

	public void setSimulation(Simulation simulation) {
		mSimulation = simulation;
	}

	/**
	 * Combo choices, both enum constants unless setUncertaintyTypes replaces them.
	 */
	UncertaintyComputationTypes[] mUncertaintyComputationTypes = UncertaintyComputationTypes.values();

	/**
	 * Each constant's label is its toString. The combo shows it, and saveForm compares it with
	 * LOSS_OF_LIFE_STR.
	 */
	public enum UncertaintyComputationTypes {
		LOSS_OF_LIFE(LOSS_OF_LIFE_STR),
		TOTAL_DAMAGE(TOTAL_DAMAGE_STR);
		String mName = "";

		UncertaintyComputationTypes(String name) {
			mName = name;
		}

		public String toString() {
			return mName;
		}
	}

	/**
	 * Rebuilds the combo with the new choices and always reselects the first, so any earlier
	 * selection is lost.
	 */
	public void setUncertaintyTypes(UncertaintyComputationTypes[] types) {
		mUncertaintyComputationTypes = types;
		mConvergenceComboBox.setModel(new RmaListModel(true, mUncertaintyComputationTypes));
		mConvergenceComboBox.setSelectedIndex(0);
	}

	public void fillForm() {
		mUserDefinedCheckBox.setSelected(mSimulation.isMCConvMaxIter());
		mNumberOfIterationsText.setValue(mSimulation.getMCMaxIter());
		// The convergence box starts cleared and is checked only if a flag is set. Total damage is
		// tested first, so it wins when both flags are true. With neither flag set, the combo
		// keeps whatever it last showed.
		mUnitOfConvergenceChecKBox.setSelected(false);
		if (mSimulation.isMCConvTotDamage()) {
			mConvergenceComboBox.setSelectedItem(UncertaintyComputationTypes.TOTAL_DAMAGE);
			mUnitOfConvergenceChecKBox.setSelected(true);
		} else if (mSimulation.isMCConvLifeLoss()) {
			mConvergenceComboBox.setSelectedItem(UncertaintyComputationTypes.LOSS_OF_LIFE);
			mUnitOfConvergenceChecKBox.setSelected(true);
		}
		mSeedTxt.setValue(mSimulation.getSimulationRandomSeed());
	}


	public void saveForm() {
		mSimulation.setMCConvMaxIter(mUserDefinedCheckBox.isSelected());
		mSimulation.setMCMaxIter(mNumberOfIterationsText.getValueUndefined(0));
		boolean selected = mUnitOfConvergenceChecKBox.isSelected();
		mSimulation.setMCConvLifeLoss(false);// always toggle both uncertainties off, we will turn the correct
		mSimulation.setMCConvTotDamage(false);// one back on if need be
		// An out-of-range seed posts an error and leaves the stored seed unchanged, but the
		// iteration and convergence settings are still saved; for example, 1.5 keeps the old seed.
		double seed = mSeedTxt.getValueUndefined(0.0);
		if (seed < 0.0) {
			RMAIO.postError(this, "Seed value cannot be less than 0.");
		} else if (seed > 1.0) {
			RMAIO.postError(this, "Seed value cannot be greater than 1.");
		} else {
			mSimulation.setSimulationRandomSeed(seed);
		}
		// With the box unchecked, both flags stay off from the reset above. When it is checked,
		// any selected label other than the loss-of-life text selects total damage.
		if (selected) {
			String item = mConvergenceComboBox.getSelectedItem().toString();
			if (LOSS_OF_LIFE_STR.equals(item)) {
				mSimulation.setMCConvLifeLoss(true);
				mSimulation.setMCConvTotDamage(false);
			} else {
				mSimulation.setMCConvLifeLoss(false);
				mSimulation.setMCConvTotDamage(true);
			}
		}
	}

	public double getRandomSeed() {
		// Unlike saveForm, this returns the field value without the 0 to 1 range check.
		return mSeedTxt.getValueUndefined(0.0);
	}

	public boolean isNumberIterations() {
		return mUserDefinedCheckBox.isSelected();
	}

	public int getNumberIterations() {
		return mNumberOfIterationsText.getValueUndefined(0);
	}

	/**
	 * The same constants are the enum display labels and saveForm's match text, so editing one
	 * string changes both together.
	 */
	private final static String LOSS_OF_LIFE_STR = "Loss of Life";
	private final static String TOTAL_DAMAGE_STR = "Total Damage";

}
