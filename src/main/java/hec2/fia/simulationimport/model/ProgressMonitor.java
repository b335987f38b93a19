/*
 * Progress callbacks an import reports through: a current value within a settable minimum and
 * maximum, plus a status message.
 */
package hec2.fia.simulationimport.model;

public interface ProgressMonitor {

    public void setProgress(int progress);
    
    public void setMessage(String message);

    public void setMaxProgress(int maxProgress);

    public void setMinProgress(int minProgress);
}
