/* Stand-in for the host framework's units: the English (1) and SI (2) unit systems and conversion between units of one kind (length, area, volume, flow, ...). */
package hec.data;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Units {

    public static final int ENGLISH_UNITS = 1;
    public static final int SI_UNITS = 2;

    /** Per unit name: its kind and its size in that kind's SI unit. */
    private static final Map<String, Object[]> UNITS = new HashMap<>();

    static {
        unit("length", 1, "m", "meter", "meters", "metre", "metres");
        unit("length", 0.3048, "ft", "feet", "foot");
        unit("length", 0.0254, "in", "inch", "inches");
        unit("length", 0.9144, "yd", "yard", "yards");
        unit("length", 1609.344, "mi", "mile", "miles");
        unit("length", 1000, "km");
        unit("length", 0.01, "cm");
        unit("length", 0.001, "mm");
        unit("area", 1, "m2", "m\u00B2", "sq m");
        unit("area", 0.09290304, "ft2", "ft\u00B2", "sq ft", "sqft");
        unit("area", 4046.8564224, "acres", "acre", "ac");
        unit("area", 10000, "ha", "hectare", "hectares");
        unit("area", 1e6, "km2", "km\u00B2", "sq km");
        unit("area", 2589988.110336, "mi2", "mi\u00B2", "sq mi");
        unit("volume", 1, "m3", "m\u00B3");
        unit("volume", 0.028316846592, "ft3", "ft\u00B3");
        unit("volume", 1233.48183754752, "ac-ft", "acre-ft", "acre-feet");
        unit("flow", 1, "cms", "m3/s", "m\u00B3/s");
        unit("flow", 0.028316846592, "cfs", "ft3/s", "ft\u00B3/s");
        unit("velocity", 1, "m/s", "mps");
        unit("velocity", 0.3048, "ft/s", "fps");
        unit("depth-velocity", 1, "m2/s", "m\u00B2/s");
        unit("depth-velocity", 0.09290304, "ft2/s", "ft\u00B2/s");
        unit("currency", 1, "$", "dollars", "usd");
        unit("percent", 1, "%", "percent");
    }

    private Units() {
    }

    private static void unit(String kind, double size, String... names) {
        for (String n : names) {
            UNITS.put(n.toLowerCase(Locale.ROOT), new Object[] {kind, size});
        }
    }

    public static boolean isValidUnitsSystem(int system) {
        return system == ENGLISH_UNITS || system == SI_UNITS;
    }

    /** The value in the other units, e.g. 10 "ft" is 3.048 "m" and 1 "acres" is 0.4047 "ha". */
    public static double convertUnits(double value, String fromUnits, String toUnits) throws UnitsConversionException {
        Object[] from = UNITS.get(String.valueOf(fromUnits).trim().toLowerCase(Locale.ROOT));
        Object[] to = UNITS.get(String.valueOf(toUnits).trim().toLowerCase(Locale.ROOT));
        if (from == null || to == null || !from[0].equals(to[0])) {
            throw new UnitsConversionException("Cannot convert " + fromUnits + " to " + toUnits);
        }
        return value * (Double) from[1] / (Double) to[1];
    }

    /** The value of the parameter converted from one unit system to the other. */
    public static double convertUnits(double value, int paramId, int fromSystem, int toSystem) throws UnitsConversionException {
        return convertUnits(value, Parameter.getUnitsStringForSystem(paramId, fromSystem),
                Parameter.getUnitsStringForSystem(paramId, toSystem));
    }
}
