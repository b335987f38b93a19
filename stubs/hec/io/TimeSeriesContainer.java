/* Stand-in for the host framework's TimeSeriesContainer: the data of one time series (times in minutes since 31Dec1899) with its DSS file and pathname. */
package hec.io;

public class TimeSeriesContainer {

    public String fileName = "";
    public String fullName = "";
    public String units = "";
    public String type = "";
    public int[] times = new int[0];
    public double[] values = new double[0];
    public int numberValues;
}
