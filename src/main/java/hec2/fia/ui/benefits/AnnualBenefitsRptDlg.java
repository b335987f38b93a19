/*
 * Frame that shows one annual benefits report panel below a centred, multi-line title, with a File
 * menu and a button row that both lead to the save, print and close handlers. Menu items reach
 * those handlers by method name through a ReflectMultiListener. Buttons arrive through
 * buttonCmdActionPerformed with numeric ids. Setting the report panel places it in the centre
 * container and copies its title into the title list.
 */
package hec2.fia.ui.benefits;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.event.ReflectMultiListener;
import rma.swing.list.RmaListModel;

public class AnnualBenefitsRptDlg extends RmaJFrame implements ButtonCmdPanelListener
{
	private AbstractAnnualBenefitsReportPanel mReportsPanel;
	JMenu                  m_helpMenu;
	/**
	 * The title is shown as a list with one row per line of the report title.
	 */
	JList                  m_titlePane = new JList(new RmaListModel( false ));
	JPanel                 m_reportCntnr = new JPanel( new BorderLayout());
	/**
	 * Dispatches menu-item actions to methods of this frame by method name.
	 */
	ReflectMultiListener   m_rml = new ReflectMultiListener();

	public AnnualBenefitsRptDlg( String title, AbstractAnnualBenefitsReportPanel panel)
	{
		// Components and menus are built first, so setReportPanel finds the menu bar already in
		// place.
		this();
		setTitle( title );
		setReportPanel( panel );
	}

	public AnnualBenefitsRptDlg()
	{
		buildComponents();
		buildMenus();
	}
	
	private void buildComponents()
	{
		// button set and ids: save = 16, print = 128, close = 256
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel( 400 );
		cmdPanel.addCmdPanelListener( this );
		cmdPanel.setButtonEnable( 16, false );
		
		getContentPane().setLayout( new GridBagLayout() );
		// A null background makes the title list take its parent's background.
		m_titlePane.setBackground( null );
		
		// Draws every row as unselected and unfocused, so clicking the title never highlights it.
		DefaultListCellRenderer renderer = new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
			{
				return super.getListCellRendererComponent( list, value, index, false, false );
			}
		};
		renderer.setHorizontalAlignment( SwingConstants.CENTER );
		m_titlePane.setCellRenderer( renderer );
		
		// The title row and the button row grow only in width, while the report container in row 1
		// takes all the extra height.
		getContentPane().add( m_titlePane, new GridBagConstraints( 0, 0, 1, 1, 1., 0., GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0 ) );
		getContentPane().add( m_reportCntnr, new GridBagConstraints( 0, 1, 1, 1, 1., 1., GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0 ) );
		getContentPane().add( cmdPanel, new GridBagConstraints( 0, 2, 1, 1, 1., 0., GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0 ) );
	}
	
	private void buildMenus()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu( "File" );
		JMenuItem menuItem;
		
		menuBar.add( menu );
		
		menuItem = new JMenuItem( "Save to File...", KeyEvent.VK_S );
		// The handler names must match methods of this class exactly, because they are resolved by
		// name.
		menuItem.addActionListener( m_rml.add( this, menuItem, "saveReport" ) );
		menuItem.setEnabled( false );
		menu.add( menuItem );
		
		menuItem = new JMenuItem( "Print...", KeyEvent.VK_P );
		menuItem.addActionListener( m_rml.add( this, menuItem, "printReport" ) );
		menu.add( menuItem );

		menuItem = new JMenuItem( "Close", KeyEvent.VK_C );
		menuItem.addActionListener( m_rml.add( this, menuItem, "closeButtonPressed" ) );
		menu.add( menuItem );

		m_helpMenu = new JMenu( "Help" );
		menuBar.add( m_helpMenu );

		setJMenuBar( menuBar );
	}
	
	public void setReportPanel( AbstractAnnualBenefitsReportPanel panel )
	{
		this.mReportsPanel = panel;
		this.m_reportCntnr.add( mReportsPanel, BorderLayout.CENTER );
		// The title is copied once, when the panel is set; later changes to the panel's title do
		// not reach this frame.
		setReportTitle( mReportsPanel.getReportTitle() );
		
		JMenuBar menuBar = getJMenuBar();
		for( int i=1; i < menuBar.getMenuCount(); i++ )
		{
			menuBar.remove( i );
		}
		// Help is appended again so that it follows the File menu.
		menuBar.add( m_helpMenu );
		menuBar.repaint();
	}

	public void setReportTitle( String title )
	{
		// A null title shows as an empty list; a title such as "A\nB" becomes two rows, A and B.
		String text = title == null ? "" : title;
		BufferedReader br = new BufferedReader( new StringReader( text ) );
		List lines = new ArrayList();
		try
		{

			String line;
			while( ( line = br.readLine() ) != null )
			{
				lines.add( line );
			}
		}
		catch( IOException ex )
		{
			ex.printStackTrace();
		}
		( (RmaListModel)m_titlePane.getModel() ).setAll( lines );
		m_titlePane.repaint();
	}
	
	public void buttonCmdActionPerformed(ActionEvent e)
	{
		// These ids are the save, print and close buttons requested by the 400 set in
		// buildComponents.
		if( e.getID() == 16 )
		{
			saveReport();
		}
		else if( e.getID() == 128 )
		{
			printReport();
		}
		else if( e.getID() == 256 )
		{
			closeButtonPressed();
		}
	}
	
	public void saveReport()
	{
	}
	
	public void printReport()
	{
		// Printing is delegated to the panel that setReportPanel installed.
		mReportsPanel.printReport();
	}

	private void closeButtonPressed()
	{
		// Closing only hides the frame; it is not disposed.
		setVisible( false );
	}

	public static void main( String[] args )
	{
	}
}
