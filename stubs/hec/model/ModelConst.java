/* Stand-in for the host framework's model constants: parameter names and English units of time-series records. */
package hec.model;

public final class ModelConst {

    public static final String PARAMSTR_FLOW = "Flow";
    public static final String PARAMSTR_STAGE = "Stage";
    public static final String UNITSTR_ENG_FLOW = "cfs";
    public static final String UNITSTR_ENG_STAGE = "ft";
    public static final String UNITSTR_ENG_ELEV = "ft";
    public static final String UNITSTR_ENG_AREA = "acres";
    public static final String UNITSTR_ENG_STOR = "ac-ft";

    private ModelConst() {
    }
}
