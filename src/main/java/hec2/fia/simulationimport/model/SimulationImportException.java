/*
 * Checked exception carrying a message for a failed simulation import step.
 */
package hec2.fia.simulationimport.model;

public class SimulationImportException extends Exception {

    public SimulationImportException(String message) {
        super(message);
    }
}
