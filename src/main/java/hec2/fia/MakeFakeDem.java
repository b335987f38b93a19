/*
 * Writes a tiny ASCII raster grid to a fixed path: six header lines (column and row counts,
 * lower-left corner, cell size, no-data value), then one text line per grid row. Each cell value
 * is MIN_DEPTH plus a random share of the range, formatted to two decimals. Rows are assembled in
 * a reused buffer before being written, and any exception is printed and ends the run.
 */
package hec2.fia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MakeFakeDem {

    public MakeFakeDem() {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        try {
                // Both bounds are 24, so every cell comes out as 24.00.
                int MIN_DEPTH = 24;
                int MAX_DEPTH = 24;
                BufferedWriter writer = new BufferedWriter(new FileWriter(new File("j:\\fakearrival.asc")),500000);

                int NCOLS = 2 ;
                int NROWS = 2 ;
                writer.write("ncols         " + NCOLS + "\n");
                writer.write("nrows         " + NROWS + "\n");
                writer.write("xllcorner     " + "-127905" + "\n");
                writer.write("yllcorner     " + "62036" + "\n");
                writer.write("cellsize      " + 50000 + "\n");
                writer.write("NODATA_value  -9999" + "\n");
                // US symbols keep a period as the decimal separator whatever the default locale;
                // the pattern turns 24 into "24.00".
                DecimalFormat df = new DecimalFormat("####.00", new DecimalFormatSymbols(Locale.US));
                int SIZE = 3000000;
                StringBuffer strBuf = new StringBuffer();
                for (int y=0; y<NROWS; y++) {
                    // Clears the previous row so each written line holds only its own cells.
                    strBuf.setLength(0);
                    for (int x=0; x<NCOLS; x++) {
                        if ( (y>0) && (x>0) && ((x*y)%SIZE==0) ) {
                            System.out.println("NumRows = " + y + ", NumCols = " + x);
                        }
                        double depth = MIN_DEPTH + (Math.random() * (MAX_DEPTH-MIN_DEPTH));
                        // Each value is followed by a space, the last one in a row too.
                        strBuf.append(df.format(depth)).append(" ");
                    }
                    strBuf.append("\n");
                    writer.write(strBuf.toString());
                }
                writer.flush();
                writer.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

}
