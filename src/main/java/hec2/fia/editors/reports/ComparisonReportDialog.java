/*
 * A report dialog that shows one ComparisonReportPanel, with a toolbar to add or remove decimal
 * places. buildComponents first builds the parent dialog, then loads the decimal icons, adds the
 * panel and puts the toolbar in the parent's header panel. setData goes through every alternative
 * of every simulation and passes each one to the panel, then regroups by impact area with the base
 * flag. NUM_DECIMAL is shared by the two toolbar actions and is pushed to the panel after each
 * change.
 */
package hec2.fia.editors.reports;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JToolBar;

import rma.swing.CompositeIconFactory;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;

public class ComparisonReportDialog extends ReportsDialog {

  CompositeIconFactory iconFactory = null;
	
  private static final String IMPACT_AREA = "Emergency Planning Zone";	
  private ComparisonReportPanel mReportPanel;

  public ComparisonReportDialog(Frame parent, boolean modal)
  {
      super( parent, modal); 
  }

  public void buildComponents()
  {
    // This must run first, because _headerPanel, used below, comes from the parent dialog.
    super.buildComponents();
    
    this.setMinimumSize(new Dimension(1280,800));

    // The icon strip must be loaded before the actions are built, since their constructors read
    // icons 0 and 1.
    this.iconFactory =
  	  RmaImage.getCompositeIconFactory("Images/fia/AddRemoveDecimals.gif", 16, 16);

    // Create Report Panel
    mReportPanel = new ComparisonReportPanel();
    // Two decimals here matches the starting value of NUM_DECIMAL.
    mReportPanel.setNumberDecimals(2);
    
    // Add Report Panel to ReportDialog
    this.addReportPanel(mReportPanel);
    
    GridBagConstraints gbc = new GridBagConstraints();
    JToolBar toolBar = new JToolBar();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.gridwidth = 1; gbc.gridheight = 1;
    gbc.weightx = 1.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    _headerPanel.add(toolBar, gbc);
    toolBar.add(new AddDecimalAction());    
    toolBar.add(new RemoveDecimalAction());
  }

  public void updateFilter(boolean hasbase) {
    // The grouping is always by impact area; hasbase is passed through, and units and scale are
    // applied again afterwards.
    mReportPanel.filterByImpactArea(hasbase);
  updateUnitSystem(this);
  updateDisplayScale(this);
  }
  
  
  
  public void setData(ArrayList<Simulation> simulations, List<String> selectedColumnsList, boolean hasbase) {
    Simulation mSimulation = null;
    FiaAlternative mAlternative = null;
    for(int i=0; i < simulations.size(); i++) {
    
      // Panel setData, updateFilter and setTitle run once for each alternative. Each call gets the
      // full simulation list, and the last call uses the last alternative of the last simulation.
      for (int j = 0; j < (simulations.get(i).getAlternatives()).size(); j++) {
        mAlternative = (FiaAlternative) simulations.get(i).getAlternatives().get(j);
        mSimulation = simulations.get(i);
  
        mReportPanel.setData(simulations, mSimulation, mAlternative, selectedColumnsList);
  
       
        updateFilter(hasbase);
        this.setTitle("Comparison Summary Report");
      }      
    }
  }
  
  public void setData(ArrayList<Simulation> simulations) {
  	// A short form with no selected columns and no base.
  	setData( simulations, new ArrayList(), false );
  }
  
  int NUM_DECIMAL = 2;
  
  private class AddDecimalAction extends AbstractAction {
    public AddDecimalAction() {
    	this.putValue(AbstractAction.SMALL_ICON,
    		iconFactory.getIcon(0));
  	this.putValue(AbstractAction.SHORT_DESCRIPTION,  "Number Format: Add Decimal Place");
    }

	public void actionPerformed(ActionEvent e) {
	  NUM_DECIMAL++;
	  mReportPanel.setNumberDecimals(NUM_DECIMAL);
	}
  }
	
  private class RemoveDecimalAction extends AbstractAction {
    public RemoveDecimalAction() {
	  this.putValue(AbstractAction.SMALL_ICON,
		iconFactory.getIcon(1));
	  this.putValue(AbstractAction.SHORT_DESCRIPTION,  "Number Format: Delete Decimal Place");
    }

	public void actionPerformed(ActionEvent e) {
	  // The count can't go below zero. For example, at 0 a press gives -1, which is set back to 0.
	  NUM_DECIMAL--;
	  if (NUM_DECIMAL < 0) {
		NUM_DECIMAL = 0;
	  }
	  mReportPanel.setNumberDecimals(NUM_DECIMAL);
	}
  }
	
	
}
