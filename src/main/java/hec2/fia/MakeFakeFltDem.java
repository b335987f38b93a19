/*
 * Writes a binary float grid as two files sharing the base name: a text header with the ".hdr"
 * extension, then the cell data with ".flt". The MessageFormat pattern fills {0} with the base
 * name and {1} with the extension, giving elevation100.hdr and elevation100.flt in the fixed
 * folder. The header file is closed before the data file is opened. Failures are logged at SEVERE
 * level.
 */
package hec2.fia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MakeFakeFltDem {

    public MakeFakeFltDem() {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        try {
            int MIN_DEPTH = 50;
            int MAX_DEPTH = 50;
            String fileName = "elevation100";
            String directory = "j:/temp/{0}.{1}";
            MessageFormat format = new MessageFormat(directory);
            
            

            int NCOLS = 1;
            int NROWS = 1;
            double XLLCORNER = 711187.0;
            double YLLCORNER = 7994228;

            BufferedWriter writer = new BufferedWriter(new FileWriter(new File(format.format(new String[]{fileName, "hdr"}))), 500000);
            writer.write("ncols         " + NCOLS + "");
            writer.newLine();
            writer.write("nrows         " + NROWS + "");
            writer.newLine();
            // XLLCORNER is a double, so it prints as "711187.0"; the integer literal stored in
            // YLLCORNER likewise prints as "7994228.0".
            writer.write("xllcorner     " + XLLCORNER + "");
            writer.newLine();
            writer.write("yllcorner     " + YLLCORNER + "");
            writer.newLine();
            writer.write("cellsize      " + 130000 );
            writer.newLine();
            writer.write("NODATA_value  -9999");
            writer.newLine();
            writer.close();
            DecimalFormat df = new DecimalFormat("####.00");
            int SIZE = 1;

            ByteBuffer buffer = ByteBuffer.allocate(4 * 8 * NCOLS * NROWS);
            FileOutputStream stream = new FileOutputStream(new File(format.format(new String[]{fileName, "flt"})));
            for (int y = 0; y < NROWS; y++) {
                for (int x = 0; x < NCOLS; x++) {
                    if ((y > 0) && (x > 0) && ((x * y) % SIZE == 0)) {
                        System.out.println("NumRows = " + y + ", NumCols = " + x);
                    }
                    // The cast applies to Math.random() before multiplying, so the value lies in
                    // [MIN_DEPTH, MAX_DEPTH); with both at 50, each cell is 50.0.
                    float depth = MIN_DEPTH + (float) Math.random() * (MAX_DEPTH - MIN_DEPTH);
                    // ByteBuffer defaults to big-endian order, so each float is stored as four
                    // big-endian bytes, row by row.
                    buffer.putFloat(depth);
                }
            }
            stream.write(buffer.array());
            stream.flush();
            stream.close();
        } catch (Exception e) {
            Logger.getLogger(MakeFakeFltDem.class.getName()).log(Level.SEVERE, e.getMessage(), e);
        }
    }
}
