/*
 * Declares the steps of a simulation compute: binding a simulation, running it, running each
 * alternative through prepare, compute and post steps that report success as a boolean, and
 * reporting progress, messages, cancellation and convergedMC.
 */
package hec2.fia.model;

import com.rma.model.ComputeProgressListener;

import java.util.List;

public interface Compute {
    void setSimulation( Simulation sim );
    
    boolean compute();
    
    boolean prepareComputeAlternative( FiaAlternative alt );
    boolean computeAlternative( FiaAlternative alt );
    boolean postComputeAlternative( FiaAlternative alt );
    
    void setComputeListeners( List<ComputeProgressListener> listeners  );
    void addComputeListeners( List l );
    
    void addComputeMessage( String message );
    
    void addErrorMessage( String message );
    
    void setComputeProgress( int progress );
    
    void cancelCompute();
    
    boolean isCanceled();
    
    boolean convergedMC();
}
