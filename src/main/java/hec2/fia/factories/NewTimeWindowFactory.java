package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec.heclib.util.HecTime;

import hec2.fia.model.TimeWindow;
import hec2.fia.util.FiaI18n;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import rma.util.RMAIO;

/**
 * Makes a new time window (lookback, start and end time of a compute) in the project's time
 * window folder. The panel asks for the times besides the name and description.
 */
public class NewTimeWindowFactory extends AbstractNewObjectFactory
{
	public static final String EXTENSION = ".timewindow";

	public NewTimeWindowFactory()
	{
		super( FiaI18n.getI18n( "Fia.TimeWindow" ) );
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		TimeWindowPanel panel = new TimeWindowPanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList( p.getManagerListForType( TimeWindow.class ) );
		// The default folder sits beside the project file.
		panel.setDirectory( p.getProjectFile().getParent() + "/time windows" );
		return panel;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		return null;
	}

	@Override
	public void openObject( JComponent objectPanel )
	{
	}

	/**
	 * Besides the name checks, the start and end must be times, the end after the start, and a
	 * given lookback no later than the start.
	 */
	@Override
	public void validPanel( JComponent objectPanel ) throws IllegalStateException
	{
		// The base class checks the name and folder first, and its exceptions pass through
		// unchanged.
		super.validPanel( objectPanel );
		// Other panels get only the base checks.
		if ( !( objectPanel instanceof TimeWindowPanel ) )
		{
			return;
		}
		TimeWindowPanel panel = ( TimeWindowPanel )objectPanel;
		HecTime start = panel.getStartTime();
		HecTime end = panel.getEndTime();
		HecTime lookback = panel.getLookbackTime();
		// Empty or unreadable text gives an undefined time.
		if ( !start.isDefined() || !end.isDefined() )
		{
			throw new IllegalStateException( "Please enter the start and end times, e.g. 01Jan2000 1200." );
		}
		// A start equal to the end is refused too.
		if ( !end.greaterThan( start ) )
		{
			throw new IllegalStateException( "The end time must be after the start time." );
		}
		// Null means the lookback field held text that is not a time (see getLookbackTime).
		if ( lookback == null )
		{
			throw new IllegalStateException( "The lookback time is not a time." );
		}
		// An empty lookback passes here, and so does one equal to the start.
		if ( lookback.isDefined() && lookback.greaterThan( start ) )
		{
			throw new IllegalStateException( "The lookback time must not be after the start time." );
		}
	}

	@Override
	public Object createObject( JComponent objectPanel )
	{
		if ( !( objectPanel instanceof TimeWindowPanel ) )
		{
			return null;
		}
		TimeWindowPanel panel = ( TimeWindowPanel )objectPanel;
		String name = panel.getSelectedName();
		String fileName = panel.getSelectedFile().getAbsolutePath() + File.separator + RMAIO.userNameToFileName( name ) + EXTENSION;
		RmaFile file = FileManagerImpl.getFileManager().getFile( fileName );

		TimeWindow window = new TimeWindow();
		window.setName( name );
		window.setDescription( panel.getSelectedDescription() );
		window.setFile( file );
		HecTime start = panel.getStartTime();
		// validPanel must have run first: unreadable lookback text gives null here, and the next
		// line calls isDefined on it.
		HecTime lookback = panel.getLookbackTime();
		// Without a lookback the compute starts looking at the start time.
		window.setLookbackTime( lookback.isDefined() ? lookback : start );
		window.setStartTime( start );
		window.setEndTime( panel.getEndTime() );

		Project project = Browser.getBrowserFrame().getCurrentProject();
		project.addManager( window );
		window.saveData();
		return window;
	}

	/**
	 * The new object panel with a lookback, start and end time below the name and folder.
	 */
	private static class TimeWindowPanel extends GenericNewObjectPanel
	{
		private JTextField _lookbackTxt;
		private JTextField _startTxt;
		private JTextField _endTxt;

		TimeWindowPanel()
		{
			// These are rows 4 to 6 of the panel's GridBagLayout; the rows above are left to the
			// base panel.
			_lookbackTxt = addTimeRow( 4, "Lookback Time:" );
			_startTxt = addTimeRow( 5, "Start Time:" );
			_endTxt = addTimeRow( 6, "End Time:" );
		}

		private JTextField addTimeRow( int row, String label )
		{
			JTextField field = new JTextField( 15 );
			// The label goes in column 0 at its natural width. The field goes in column 1 and
			// takes all extra width (weightx 1).
			add( new JLabel( label ), new GridBagConstraints( 0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
			add( field, new GridBagConstraints( 1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
			return field;
		}

		HecTime getStartTime()
		{
			// The field is read again on every call, so validPanel and createObject each see the
			// current text.
			return new HecTime( _startTxt.getText() );
		}

		HecTime getEndTime()
		{
			return new HecTime( _endTxt.getText() );
		}

		/**
		 * An empty field gives an undefined time, text that is no time gives null.
		 */
		HecTime getLookbackTime()
		{
			// Because of the trim, whitespace-only text counts as empty and gives an undefined
			// time, not null.
			String text = _lookbackTxt.getText().trim();
			HecTime time = new HecTime( text );
			return text.isEmpty() || time.isDefined() ? time : null;
		}
	}
}
