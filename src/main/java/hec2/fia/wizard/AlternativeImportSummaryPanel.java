/*
 * Shows a read-only HTML summary under a bold title, with Copy and Print buttons below it. Callers
 * put content in through setSummaryText and can relabel the panel with setPanelTitle. Copy sends
 * the editor's current selection to the clipboard, and Print renders the whole HTML document. The
 * validity check always passes, so this panel never reports itself as invalid.
 */
package hec2.fia.wizard;

import hec.gui.WizardPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

import rma.swing.RmaInsets;
import rma.swing.print.DocumentRenderer;

public class AlternativeImportSummaryPanel extends WizardPanel 
{
	/**
	 * Fixed name returned by getPanelName, so the wizard knows this panel as "Summary" whatever
	 * title setPanelTitle later shows.
	 */
	public static final String PANEL_NAME = "Summary";
	
	private JLabel      _panelTitle;
	private JEditorPane _summaryTxt;
	private JButton     _copyButton;
	private JButton     _printButton;

	public AlternativeImportSummaryPanel() 
	{
		super(new GridBagLayout());
		buildControls();
	}
	

	private void buildControls()
	{
		_panelTitle = new JLabel("Summary");
		Font f = _panelTitle.getFont();
		// Keeps the look-and-feel's font family and size and only switches the title to bold.
		_panelTitle.setFont(new Font(f.getName(),Font.BOLD,f.getSize()));
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth  = GridBagConstraints.REMAINDER;  
		gbc.weightx    = 1.0;
		gbc.anchor     = GridBagConstraints.WEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets     = RmaInsets.insets(4,4,4,4);
		
		add(_panelTitle,gbc);
		
		_summaryTxt = new JEditorPane();
		// The HTML content type makes the editor's document an HTMLDocument, which
		// printSummaryAction relies on when it casts it.
		_summaryTxt.setContentType("text/html");
		_summaryTxt.setEditable(false);
		_summaryTxt.setBorder(UIManager.getBorder("TextArea.border"));
		
		gbc = new GridBagConstraints();
		gbc.gridwidth  = GridBagConstraints.REMAINDER;  
		gbc.weightx    = 1.0;
		// Only the summary area gets vertical weight, so extra height goes to the text while the
		// title and buttons keep their natural size.
		gbc.weighty    = 1.0;
		gbc.anchor     = GridBagConstraints.WEST;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.insets     = RmaInsets.insets(4,4,4,4);
		
		// Wrapped in a scroll pane so a long summary scrolls instead of stretching the wizard.
		add(new JScrollPane(_summaryTxt),gbc);
		
		JPanel buttonPanel = new JPanel(new 	GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridwidth  = GridBagConstraints.REMAINDER;  
		gbc.weightx    = 1.0;
		gbc.weighty    = 0.0;
		gbc.anchor     = GridBagConstraints.SOUTHEAST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		add(buttonPanel,gbc);

		_copyButton = new JButton("Copy");
		gbc = new GridBagConstraints();
		// Copy and Print sit side by side in one row of the button panel, both at their natural
		// size.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0005;

		buttonPanel.add(_copyButton, gbc);
		
		_printButton = new JButton("Print");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0500;

		buttonPanel.add(_printButton, gbc);
		
		_copyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Copies only the selected text; when nothing is selected, nothing is copied.
				_summaryTxt.copy();
			}
		});
		
		_printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				printSummaryAction();
			}
		});
	}
	
	/**
	 * Displays the print dialog for printing the summary descriptions.
	 */
	protected void printSummaryAction()
	{
		DocumentRenderer renderer = new DocumentRenderer();
		// The cast holds because buildControls set the content type to text/html; with another
		// content type the document would not be an HTMLDocument and this line would throw
		// ClassCastException.
		renderer.print((HTMLDocument)_summaryTxt.getDocument());
	}

	/**
	 * sets the summary text and scrolls back to its start.
	 * 
	 * @param text
	 */
	public void setSummaryText(String text)
	{
		_summaryTxt.setText(text);
		_summaryTxt.setCaretPosition(0);
	}

	/**
	 * sets the title of the summary panel.
	 * 
	 * @param title
	 */
	public void setPanelTitle(String title)
	{
		_panelTitle.setText(title);
	}
	
	/* (non-Javadoc)
	 * @see hec.gui.WizardPanel#getPanelName()
	 */
	public String getPanelName() 
	{
		return PANEL_NAME;
	}
	
	/**
	 * return true always
	 * 
	 * @return
	 */
	public boolean isValidPanel() 
	{
		return true;
	}
}
