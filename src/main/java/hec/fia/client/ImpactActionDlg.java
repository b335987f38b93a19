/*
 * Shows a report table in a dialog with Print, Save To File and Close buttons below it. The
 * constructor builds the table and button panel once, and setData then swaps in each report's
 * model. The button panel, table choice and file save are static methods that take the dialog and
 * tables as arguments. Their actions therefore work for any dialog that passes in its own tables.
 */
package hec.fia.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 * Shows a time-series report table (e.g. the impact or receding response report) with Print,
 * Save To File and Close buttons.
 */
public class ImpactActionDlg extends RmaJDialog
{
	JTable _table;

	public ImpactActionDlg(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	private void buildControls()
	{
		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		_table = new JTable();
		// With the sorter on, a header click reorders the view; print and saveToFile both read
		// view order, so a saved file follows the current sort.
		_table.setAutoCreateRowSorter(true);
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Row 0 takes all extra space so the table grows with the dialog, while row 1 gets weighty
		// 0 and keeps the buttons at natural size on the right.
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		cp.add(new JScrollPane(_table), gbc);

		gbc.gridy = 1;
		gbc.weighty = 0.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		cp.add(createButtonPanel(this, new JTable[] { _table }), gbc);
		setSize(800, 500);
	}

	public void setData(TableModel model)
	{
		// Because the row sorter is auto-created, setting a model also replaces the sorter, so any
		// earlier sort is dropped.
		_table.setModel(model);
	}

	/**
	 * The Print, Save To File and Close buttons of a report dialog; print and save act on the
	 * table that is showing (of those given).
	 */
	public static JPanel createButtonPanel(final RmaJDialog dialog, final JTable[] tables)
	{
		JPanel panel = new JPanel();
		JButton button = new JButton("Print...");
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JTable table = showingTable(tables);
				try
				{
					if (table != null)
					{
						table.print(JTable.PrintMode.FIT_WIDTH, null, null);
					}
				}
				catch (PrinterException ex)
				{
					RMAIO.postError(dialog, "Printing failed: " + ex.getMessage());
				}
			}
		});
		panel.add(button);
		button = new JButton("Save To File");
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JTable table = showingTable(tables);
				if (table != null)
				{
					saveToFile(dialog, table);
				}
			}
		});
		panel.add(button);
		button = new JButton("Close");
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.setVisible(false);
				// Disposing after hiding releases the dialog's native window resources.
				dialog.dispose();
			}
		});
		panel.add(button);
		return panel;
	}

	private static JTable showingTable(JTable[] tables)
	{
		// With several tables, for example on separate tabs, the one on screen wins; if none is
		// showing the first is used, and an empty array gives null so the buttons do nothing.
		for (JTable table : tables)
		{
			if (table.isShowing())
			{
				return table;
			}
		}
		return tables.length > 0 ? tables[0] : null;
	}

	/** Asks for a file and writes the table to it as tab-separated text, the column names first. */
	public static void saveToFile(Component parent, JTable table)
	{
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		try (BufferedWriter out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
		{
			for (int c = 0; c < table.getColumnCount(); c++)
			{
				// A tab precedes each column but the first, so columns A and B give "A\tB" with no
				// trailing tab.
				out.write((c > 0 ? "\t" : "") + table.getColumnName(c));
			}
			out.newLine();
			for (int r = 0; r < table.getRowCount(); r++)
			{
				for (int c = 0; c < table.getColumnCount(); c++)
				{
					Object value = table.getValueAt(r, c);
					// A null cell becomes an empty field, keeping the columns aligned.
					out.write((c > 0 ? "\t" : "") + (value != null ? value.toString() : ""));
				}
				out.newLine();
			}
		}
		catch (IOException e)
		{
			RMAIO.postError(parent, "Could not write " + file.getAbsolutePath() + ": " + e.getMessage());
		}
	}
}
