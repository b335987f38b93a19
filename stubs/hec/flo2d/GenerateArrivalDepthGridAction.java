/* Stand-in for the FLO-2D grid action: turns a FLO-2D run's maximum depth and arrival time outputs into ASCII grids. */
package hec.flo2d;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class GenerateArrivalDepthGridAction extends AbstractAction
{
    private static final float NODATA = -9999;

    public GenerateArrivalDepthGridAction()
    {
        super("Generate Depth and Arrival Time Grids from FLO-2D Output...");
    }

    /** Asks for the FLO-2D run's folder and writes depth.asc and arrival.asc (hours to one foot) into it. */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Component parent = e.getSource() instanceof Component c ? c : null;
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Folder of the FLO-2D run (DEPTH.OUT or DEPFP.OUT, TIMEONEFT.OUT)");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File folder = chooser.getSelectedFile();
        try
        {
            File depth = writeGrid(find(folder, "DEPFP.OUT", "DEPTH.OUT"), new File(folder, "depth.asc"), false);
            File arrival = writeGrid(find(folder, "TIMEONEFT.OUT", "TIMETWOFT.OUT"), new File(folder, "arrival.asc"), true);
            JOptionPane.showMessageDialog(parent, "Wrote the depth grid " + depth + "\nand the arrival time grid (hours) " + arrival + ".");
        }
        catch (IOException ex)
        {
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "FLO-2D Grids", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static File find(File folder, String... names) throws IOException
    {
        File[] files = folder.listFiles();
        for (String name : names)
        {
            for (File file : files != null ? files : new File[0])
            {
                if (file.getName().equalsIgnoreCase(name))
                {
                    return file;
                }
            }
        }
        throw new IOException(folder + " holds none of " + String.join(", ", names) + ".");
    }

    /** Reads lines "element x y value" of grid element centres and writes them as an ESRI ASCII grid; with noZero, values of 0 or less become no data. */
    private static File writeGrid(File in, File out, boolean noZero) throws IOException
    {
        List<double[]> cells = new ArrayList<>();
        try (BufferedReader reader = Files.newBufferedReader(in.toPath()))
        {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                String[] tokens = line.trim().split("\\s+");
                try
                {
                    if (tokens.length >= 4)
                    {
                        cells.add(new double[] {Double.parseDouble(tokens[1]), Double.parseDouble(tokens[2]), Double.parseDouble(tokens[3])});
                    }
                }
                catch (NumberFormatException ex)
                {
                    // a heading line
                }
            }
        }
        if (cells.isEmpty())
        {
            throw new IOException(in + " holds no grid element values.");
        }
        double[] xs = cells.stream().mapToDouble(c -> c[0]).sorted().toArray();
        double[] ys = cells.stream().mapToDouble(c -> c[1]).sorted().toArray();
        double size = Math.min(spacing(xs), spacing(ys));
        if (size == Double.MAX_VALUE)
        {
            throw new IOException(in + " holds a single grid element: the cell size can't be told.");
        }
        double minX = xs[0];
        double maxY = ys[ys.length - 1];
        int columns = (int) Math.round((xs[xs.length - 1] - minX) / size) + 1;
        int rows = (int) Math.round((maxY - ys[0]) / size) + 1;
        float[] grid = new float[rows * columns];
        Arrays.fill(grid, NODATA);
        for (double[] c : cells)
        {
            int row = (int) Math.round((maxY - c[1]) / size);
            int column = (int) Math.round((c[0] - minX) / size);
            grid[row * columns + column] = noZero && c[2] <= 0 ? NODATA : (float) c[2];
        }
        try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(out.toPath())))
        {
            writer.println("ncols " + columns);
            writer.println("nrows " + rows);
            writer.println("xllcorner " + (minX - size / 2));
            writer.println("yllcorner " + (ys[0] - size / 2));
            writer.println("cellsize " + size);
            writer.println("NODATA_value " + (int) NODATA);
            StringBuilder line = new StringBuilder();
            for (int row = 0; row < rows; row++)
            {
                line.setLength(0);
                for (int column = 0; column < columns; column++)
                {
                    float v = grid[row * columns + column];
                    line.append(column > 0 ? " " : "").append(v == NODATA ? "-9999" : Float.toString(v));
                }
                writer.println(line);
            }
        }
        return out;
    }

    /** The smallest gap between distinct sorted values; MAX_VALUE when all are alike. */
    private static double spacing(double[] sorted)
    {
        double gap = Double.MAX_VALUE;
        for (int i = 1; i < sorted.length; i++)
        {
            double d = sorted[i] - sorted[i - 1];
            if (d > 1e-6 && d < gap)
            {
                gap = d;
            }
        }
        return gap;
    }
}
