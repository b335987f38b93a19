/*
 * Builds the right-click menu for one alternative in the tree. The node keeps the alternative and
 * its simulation. Each popup call wraps the alternative in a one-element array and hands it, with
 * the simulation, to a fresh set of report and response actions. Which set is offered depends only
 * on the simulation's hydrology type string.
 */
package hec2.fia.ui;

import com.rma.ui.DefaultContentNode;
import com.rma.ui.PopupMenuTreeNode;

import hec2.fia.action.AlternativeImpactResponseAction;
import hec2.fia.action.AlternativeInputReportAction;
import hec2.fia.action.AlternativeReceedingResponseAction;
import hec2.fia.action.StructureDamageReportAction;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.ui.action.AgricultureGridDamageReportAction;
import hec2.fia.ui.action.ProjectBenefitReportAction;
import hec2.fia.ui.lifesim.ConsequenceSummaryReportAction;
import hec2.fia.ui.lifesim.LifeSimReportAction;

import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class AlternativeContentNode extends DefaultContentNode implements PopupMenuTreeNode
{
	/**
	 * Held beside the simulation so every action in the menu reports on just this alternative.
	 */
	FiaAlternative	_alternative;
	Simulation		_simulation;

	public AlternativeContentNode( FiaAlternative alternative, Simulation simulation )
	{
		super( alternative );
		
		_simulation = simulation;
		_alternative = alternative;
	}
	
	public String toString()
	{
		return super.toString();
	}

	/**
	 * Builds a new menu on every call and shows it at the mouse point in the tree's coordinates.
	 * Only the exact string "Inundated Grid" selects the grid set of five actions. Any other
	 * value, null included, gets the seven time-series actions.
	 */
	public void displayPopupMenu( JTree tree, MouseEvent e )
	{
		Action a = null;
		JPopupMenu popup = new JPopupMenu();

		if( "Inundated Grid".equals( _simulation.getHydrologyType() ) )
		{
			a = new InundationReportAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );

			a = new StructureDamageReportAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
			
			a = new AgricultureGridDamageReportAction( _simulation, _alternative );
			popup.add( a );
			
			a = new LifeSimReportAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
			
			a = new ConsequenceSummaryReportAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
			
		}
		else // Time Series hydrology
		{
			a = new InundationReportAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
	
			a = new AlternativeInputReportAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
	
			a = new AlternativeReportAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
			
			a = new ProjectBenefitReportAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
			
			a = new AlternativeImpactResponseAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
			
			a = new AlternativeReceedingResponseAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
			
			a = new StructureDamageReportAction( _simulation, new FiaAlternative[]{ _alternative } );
			popup.add( a );
		}
		popup.show( tree, e.getX(), e.getY() );
	}
}
