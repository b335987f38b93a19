/* Stand-in for the host framework's parameter definition: id, name and the units of the parameter in SI and English units (loader name and description are not kept). */
package hec.data;

public class ParameterDefinition {

    final int _id;
    final String _name;
    final String _siUnits;
    final String _englishUnits;

    public ParameterDefinition(String loaderName, int id, String name, String description, String siUnits, String englishUnits) {
        _id = id;
        _name = name;
        _siUnits = siUnits;
        _englishUnits = englishUnits;
    }
}
