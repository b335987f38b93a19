package hec2.fia.ui.inventory;

/**
 * The simulation results a structure can be coloured by on the map. The name is what the user
 * sees and what the drawing properties store; the data type names the editor card for its
 * colours: "unique" for a fixed colour per value, "scalar" for a colour range over the values.
 */
public enum StructureSimulationAttribute
{
    /**
     * This is the only attribute coloured per value; the others take a colour range.
     */
    STARTED_INUDATED("Started Inundated", "unique"),
    ARRIVAL_TIME("Arrival Time", "scalar"),
    WARNING_TIME("Warning Time", "scalar"),
    WARNING_ISSUANCE_TIME("Warning Issuance Time", "scalar"),
    LIFE_LOSS_DAY("Life Loss Day", "scalar"),
    LIFE_LOSS_NIGHT("Life Loss Night", "scalar"),
    STRUCTURE_DAMAGE("Structure Damage", "scalar");

    /**
     * This field, not Enum.name(), holds the text that is shown and stored.
     */
    public final String name;
    public final String dataType;

    StructureSimulationAttribute(String name, String dataType)
    {
        this.name = name;
        this.dataType = dataType;
    }

    /**
     * Lists and combo boxes show the display name, not the constant's name.
     */
    public String toString()
    {
        return name;
    }
}
