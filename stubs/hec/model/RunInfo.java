/* Stand-in for the host framework's run information: an alternative's name, the run's name and the run itself. */
package hec.model;

public class RunInfo {

    public String alternativeName;
    public String runName;
    public Object run;

    public RunInfo(String alternativeName, String runName) {
        this.alternativeName = alternativeName;
        this.runName = runName;
    }

    @Override
    public String toString() {
        return alternativeName + " - " + runName;
    }
}
