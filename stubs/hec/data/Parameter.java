/* Stand-in for the host framework's parameters: ids, names and units of the quantities (built in, plus those of ParameterLoader services), and the base of parameter values. */
package hec.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.Lookup;

public class Parameter {

    public static final int PARAMID_ELEV = 1;
    public static final int PARAMID_STAGE = 2;
    public static final int PARAMID_LENGTH = 3;
    public static final int PARAMID_AREAIMPACTED = 4;
    public static final int PARAMID_CURENCY = 5;
    public static final int PARAMID_PERCENT = 6;

    private static Map<Integer, ParameterDefinition> _definitions;

    protected int _paramId = -1;
    protected int _unitSystem = Units.ENGLISH_UNITS;

    public void setParameterId(int paramId) {
        _paramId = paramId;
    }

    public void setUnitSystem(int unitSystem) {
        _unitSystem = unitSystem;
    }

    /** The name of the parameter, "" for an unknown id. */
    public static String getParamString(int paramId) {
        ParameterDefinition d = definitions().get(paramId);
        return d == null ? "" : d._name;
    }

    /** The units of the parameter in the unit system (English 1, SI 2), "" for an unknown id. */
    public static String getUnitsStringForSystem(int paramId, int unitSystem) {
        ParameterDefinition d = definitions().get(paramId);
        return d == null ? "" : unitSystem == Units.SI_UNITS ? d._siUnits : d._englishUnits;
    }

    private static synchronized Map<Integer, ParameterDefinition> definitions() {
        if (_definitions == null) {
            List<ParameterDefinition> list = new ArrayList<>();
            list.add(new ParameterDefinition("", PARAMID_ELEV, "Elevation", "", "m", "ft"));
            list.add(new ParameterDefinition("", PARAMID_STAGE, "Stage", "", "m", "ft"));
            list.add(new ParameterDefinition("", PARAMID_LENGTH, "Length", "", "m", "ft"));
            list.add(new ParameterDefinition("", PARAMID_AREAIMPACTED, "Area Impacted", "", "ha", "acres"));
            list.add(new ParameterDefinition("", PARAMID_CURENCY, "Currency", "", "$", "$"));
            list.add(new ParameterDefinition("", PARAMID_PERCENT, "Percent", "", "%", "%"));
            List<ParameterLoader> loaders = new ArrayList<>(Lookup.getDefault().lookupAll(ParameterLoader.class));
            loaders.sort(Comparator.comparingInt(ParameterLoader::getOverwritePriority));
            for (ParameterLoader loader : loaders) {
                if (loader.validate()) {
                    loader.addParameterDefinitions(list);
                }
            }
            _definitions = new HashMap<>();
            for (ParameterDefinition d : list) {
                _definitions.put(d._id, d);
            }
        }
        return _definitions;
    }
}
