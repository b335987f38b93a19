package hec2.fia.ui.reports;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Report window: a header panel (row 0) that subclasses fill with their selectors, the report
 * panels (row 1, in tabs when there are several) and Print, Save to File and Close (row 2).
 * Print and save act on the report panel shown.
 */
public class ReportsDialog extends RmaJDialog
{
	protected JPanel _headerPanel;
	private JPanel _reportPanel;
	private JPanel _buttonPanel;
	private JTabbedPane _tabPane;
	private final List<AbstractReportsPanel> _reportPanels = new ArrayList<AbstractReportsPanel>();

	public ReportsDialog(Frame parent, boolean modal)
	{
		// buildComponents runs inside this constructor. An override therefore runs before the
		// subclass's own field initializers, and sees those fields at their default values.
		super(parent, modal);
		buildComponents();
	}

	public ReportsDialog(Frame parent, boolean modal, String title)
	{
		this(parent, modal);
		// The title is set after the components are built.
		setTitle(title);
	}

	/** Builds the header, report and button panels; subclasses add their own parts after calling this. */
	protected void buildComponents()
	{
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		_headerPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(_headerPanel, gbc);

		_reportPanel = new JPanel(new BorderLayout());
		gbc.gridy = 1;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(_reportPanel, gbc);

		_buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridy = 2;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_buttonPanel, gbc);

		// Only Print takes extra width, and each button anchors east. All three buttons therefore
		// sit together at the right.
		addButton("Print...", 1.0, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AbstractReportsPanel panel = getSelectedReportPanel();
				if (panel != null)
					panel.print();
			}
		});
		addButton("Save to File...", 0.0, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AbstractReportsPanel panel = getSelectedReportPanel();
				if (panel != null)
					panel.saveToFile();
			}
		});
		addButton("Close", 0.0, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
				dispose();
			}
		});
	}

	private void addButton(String text, double weightx, ActionListener listener)
	{
		JButton button = new JButton(text);
		button.addActionListener(listener);
		GridBagConstraints gbc = new GridBagConstraints();
		// Each new button takes the next column, so buttons appear left to right in the order
		// added.
		gbc.gridx = _buttonPanel.getComponentCount();
		gbc.gridy = 0;
		gbc.weightx = weightx;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0500;
		_buttonPanel.add(button, gbc);
	}

	/** Shows the panel; a second panel turns the report area into tabs named by the panels' names. */
	public void addReportPanel(AbstractReportsPanel panel)
	{
		_reportPanels.add(panel);
		// A single report is placed directly in the dialog, with no tabs.
		if (_reportPanels.size() == 1)
		{
			_reportPanel.add(panel, BorderLayout.CENTER);
		}
		else
		{
			if (_tabPane == null)
			{
				// On the second panel, the first is moved into a new tab pane as tab 0. Later
				// panels are appended as tabs.
				AbstractReportsPanel first = _reportPanels.get(0);
				_reportPanel.remove(first);
				_tabPane = new JTabbedPane();
				_tabPane.addTab(tabName(first, 0), first);
				_reportPanel.add(_tabPane, BorderLayout.CENTER);
			}
			_tabPane.addTab(tabName(panel, _reportPanels.size() - 1), panel);
		}
		// Lays out again so a panel added while the dialog is shown appears.
		_reportPanel.revalidate();
	}

	private static String tabName(AbstractReportsPanel panel, int index)
	{
		// A panel with no name is titled by its 1-based position, e.g. index 1 gives "Report 2".
		return panel.getName() != null ? panel.getName() : "Report " + (index + 1);
	}

	/** The report panel shown, or null before one is added. */
	private AbstractReportsPanel getSelectedReportPanel()
	{
		if (_tabPane != null)
		{
			Component c = _tabPane.getSelectedComponent();
			// A tab holding something other than a report panel gives null, so Print and Save do
			// nothing.
			return c instanceof AbstractReportsPanel ? (AbstractReportsPanel) c : null;
		}
		return _reportPanels.isEmpty() ? null : _reportPanels.get(0);
	}
}
