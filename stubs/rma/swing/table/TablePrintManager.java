/* Stand-in for the host framework's table printing: Swing's JTable printing under centred title lines, with a page preview. */
package rma.swing.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TablePrintManager {
    /** Text printed above the table; "\n" starts a new line. */
    public static class PrintProperties {
        public String title = "";
        public String subTitle = "";
    }

    private static final int MAX_PREVIEW_PAGES = 50;
    private JTable table;
    private PrintProperties properties = new PrintProperties();
    private PrinterJob job;
    private boolean cancelled;

    public TablePrintManager(JTable table) {
        this.table = table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public PrintProperties getPrintProperties() {
        return properties;
    }

    /** Takes a copy of the given properties. */
    public void setPrintProperties(PrintProperties source) {
        properties = new PrintProperties();
        properties.title = source.title;
        properties.subTitle = source.subTitle;
    }

    public void printData() {
        printData(false);
    }

    /** Prints the table; a continuation goes to the printer chosen by the previous call (or is dropped with it) without asking again. */
    public void printData(boolean continuation) {
        if (!continuation || job == null) {
            job = PrinterJob.getPrinterJob();
            cancelled = !job.printDialog();
        }
        if (cancelled) {
            return;
        }
        job.setPrintable(createPrintable());
        try {
            job.print();
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(table, e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Shows the pages as they would print on the default page format. */
    public void printPreview() {
        Printable printable = createPrintable();
        PageFormat format = PrinterJob.getPrinterJob().defaultPage();
        JPanel pages = new JPanel();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        try {
            for (int i = 0; i < MAX_PREVIEW_PAGES; i++) {
                BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                if (printable.print(g, format, i) == Printable.NO_SUCH_PAGE) {
                    break;
                }
                pages.add(new JLabel(new ImageIcon(image)));
            }
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(table, e.getMessage(), "Print Preview", JOptionPane.ERROR_MESSAGE);
            return;
        }
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(table), "Print Preview");
        dialog.add(new JScrollPane(pages));
        dialog.setSize(700, 800);
        dialog.setLocationRelativeTo(table);
        dialog.setVisible(true);
    }

    private Printable createPrintable() {
        List<String> lines = new ArrayList<>();
        for (String text : new String[] {properties.title, properties.subTitle}) {
            for (String line : text == null ? new String[0] : text.split("\n")) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        }
        Printable tablePrintable = table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, new MessageFormat("Page {0}"));
        return (graphics, format, page) -> {
            Graphics g = graphics.create();
            g.setColor(Color.BLACK);
            g.setFont(table.getFont().deriveFont(Font.BOLD, 12f));
            FontMetrics metrics = g.getFontMetrics();
            int y = (int) format.getImageableY();
            for (String line : lines) {
                y += metrics.getHeight();
                g.drawString(line, (int) (format.getImageableX() + (format.getImageableWidth() - metrics.stringWidth(line)) / 2), y);
            }
            g.dispose();
            int top = y - (int) format.getImageableY() + (lines.isEmpty() ? 0 : metrics.getHeight() / 2);
            return tablePrintable.print(graphics, new PageFormat() {
                @Override
                public double getImageableX() {
                    return format.getImageableX();
                }

                @Override
                public double getImageableY() {
                    return format.getImageableY() + top;
                }

                @Override
                public double getImageableWidth() {
                    return format.getImageableWidth();
                }

                @Override
                public double getImageableHeight() {
                    return format.getImageableHeight() - top;
                }
            }, page);
        };
    }
}
