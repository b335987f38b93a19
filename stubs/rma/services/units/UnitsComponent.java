/* Stand-in for the host framework's rma.services.units.UnitsComponent: a component that shows values in a unit system. */
package rma.services.units;

public interface UnitsComponent {

    String getDisplayUnitsString(int unitSystem);

    void setDisplayUnitsSystem(int unitSystem);

    void setDisplayScaleFactor(int paramId, double scaleFactor);
}
