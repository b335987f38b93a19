/*
 * Modal dialog in which the user names a new annual project benefits report and checks simulation
 * runs in a tree that loads lazily. fillForm must run before the dialog is saved or hidden,
 * because both cast the tree root to AnnualBenefitsRootTreeNode. OK creates and registers the
 * AnnualProjectBenefitsData manager, attaches each checked alternative to the simulation that
 * contains it, saves the data and hides the dialog. Cancel only hides the dialog. Hiding it
 * schedules cleanUp on the tree root.
 */
package hec2.fia.ui.benefits;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.gui.NameDescriptionPanel;

import hec2.fia.model.AnnualProjectBenefitsData;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.tree.CheckBoxTreeRenderer;
import rma.swing.tree.NodeSelectionListener;
import rma.util.RMAIO;

public class BuildAnnualBenefitsDialog extends RmaJDialog
{
	/**
	 * The same class name is used to create the manager and to check for an existing one with the
	 * same name.
	 */
	private static final String ANNUAL_BENFITS_CLASS = "hec2.fia.model.AnnualProjectBenefitsData";
	NameDescriptionPanel m_namePanel;
	ButtonCmdPanel m_buttonPanel;
	JTree m_simulationTree;

	public BuildAnnualBenefitsDialog()
	{
		// Defaults to no parent frame and a modal dialog.
		this((JFrame)null, true);
	}

	public BuildAnnualBenefitsDialog( Frame parent, boolean modal )
	{
		this( parent, "Build Annual Benefits", modal );
	}

	public BuildAnnualBenefitsDialog( Frame parent, String title, boolean modal )
	{
		super( parent, title, modal );
		createControls();
	}

	private void createControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		
		m_namePanel = new NameDescriptionPanel();
		// OK / Cancel buttons: cancel = 4, ok = 8
		m_buttonPanel = new ButtonCmdPanel(12);
		m_simulationTree = new JTree();
		m_simulationTree.setRootVisible( false );
		JScrollPane scrollPane = new JScrollPane( m_simulationTree );
		Container container = getContentPane();
		
		container.add(m_namePanel, new GridBagConstraints(0, 0, 1, 1, 1., 0., GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
		container.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1., 1., GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));
		container.add(m_buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1., 0., GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));

		m_buttonPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case 4:
						BuildAnnualBenefitsDialog.this.close();
						break;
					case 8:
						BuildAnnualBenefitsDialog.this.saveAndClose();
						break;
				}
			}
		});
		
		// The renderer draws the check boxes, and NodeSelectionListener handles mouse clicks on
		// the tree nodes.
		m_simulationTree.setCellRenderer(new CheckBoxTreeRenderer());
		NodeSelectionListener selectionListener = new NodeSelectionListener(m_simulationTree);
		m_simulationTree.addMouseListener(selectionListener);
		m_simulationTree.addTreeExpansionListener( new TreeExpansionListener()
		{
			public void treeCollapsed( TreeExpansionEvent e ){}
			
			// A simulation's children are loaded only on its first expansion, and
			// nodeStructureChanged makes the tree show the new children; the expanded node is
			// assumed to be a SimulationNode.
			public void treeExpanded( TreeExpansionEvent e )
			{
				TreePath path = e.getPath();
		        SimulationNode node = (SimulationNode) path.getLastPathComponent();
		        if ( !node.isExplored() )
		        {
			        DefaultTreeModel model = (DefaultTreeModel) m_simulationTree.getModel();
			        node.explore();
			        model.nodeStructureChanged(node);
		        }
			}
		});
		pack();
	}

	public void setVisible( boolean visible )
	{
		if ( ! visible )
		{
			// Cleanup is queued as a later event, so it runs after the dialog has been hidden; it
			// reaches every SimulationNode through the root.
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					AnnualBenefitsRootTreeNode root = (AnnualBenefitsRootTreeNode) m_simulationTree.getModel().getRoot();
					root.cleanUp();
				}
			});
		}
		super.setVisible( visible );
	}

	public void fillForm()
	{
		// Each call builds a new root, which reloads the simulations from the current project.
		m_simulationTree.setModel( new DefaultTreeModel( new AnnualBenefitsRootTreeNode() ) );
	}

	public void saveAndClose()
	{
		String name = m_namePanel.getName();
		// A null or empty name posts an error and leaves the dialog open.
		if (name != null && !name.equals(""))
		{
			// A duplicate name is rejected before anything is created, and the dialog stays open
			// so another name can be entered.
			if (doesExist(name))
			{
				RMAIO.postError( this, "A Report already exists with the name - " + name );
				return;
			}

			Project project = Project.getCurrentProject();
			AnnualProjectBenefitsData benefitData = (AnnualProjectBenefitsData)project.createManager( ANNUAL_BENFITS_CLASS, m_namePanel.getName(), m_namePanel.getDescription() );

			// If the project does not create the manager, the dialog closes without saving
			// anything.
			if ( benefitData == null )
			{
				close();
				return;
			}

			// The data file is <project>/fia/<name>.annual; a report named Flood2 is saved as
			// fia/Flood2.annual.
			String directory = project.getProjectDirectory() + "/" + "fia";
			FileManagerImpl.getFileManager().createDirectory(directory);
			RmaFile file = (RmaFile) FileManagerImpl.getFileManager().getFile(directory + "/" + name + "." + "annual");
			benefitData.setFile(file);
			project.addManager( benefitData );
			benefitData.getIdentifier().setName( m_namePanel.getName() );
			
			List simulationList = project.getManagerListForType(Simulation.class);
			List selectedSimulationRuns = ((AnnualBenefitsRootTreeNode) m_simulationTree.getModel().getRoot()).getSelectedSimulationRuns();		
			
			// Each checked alternative is attached to the first simulation that contains it; null
			// entries, and alternatives that no simulation contains, are skipped.
			for (int i = 0; i < selectedSimulationRuns.size(); i++)
			{
				FiaAlternative alt = (FiaAlternative) selectedSimulationRuns.get(i);			
				if( alt != null )
				{
					for( int j=0; j < simulationList.size(); j++ )
					{				
						Simulation simulation = (Simulation)simulationList.get(j);
						if( simulation.containsAlternative( alt ) )
						{							
							benefitData.addSimulationAlternative( simulation, alt );
							break;
						}
					}
				}
			}

			// Data is saved even when no runs were checked, giving a report with no simulation
			// alternatives.
			benefitData.saveData();
			close();
		}
		else
		{
			RMAIO.postError( this, "Annual Project Benefits Report name cannot be blank" );
		}
	}			

	private boolean doesExist(String name)
	{
		// Any proxy that has this name and the benefits class counts as a clash.
		Object proxy = Project.getCurrentProject().getManagerProxy( name, ANNUAL_BENFITS_CLASS );
		return (proxy != null);
	}
	

	public void close()
	{
		setVisible(false);
	}

	public static void main(String[] args)
	{
		BuildAnnualBenefitsDialog d = new BuildAnnualBenefitsDialog( (JFrame) null, true );
		d.runTest();
	}

	/**
	 * Standalone path that fills the tree and shows the dialog at a fixed position.
	 */
	public void runTest()
	{
		fillForm();

		setLocation(150, 150);
		pack();
		setVisible(true);
	}
}
