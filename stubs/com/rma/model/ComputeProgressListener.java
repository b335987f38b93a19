/* Stand-in for the host framework's com.rma.model.ComputeProgressListener: told the messages and progress of a compute. */
package com.rma.model;

public interface ComputeProgressListener {

    void setStatusMessage(String message);

    void addMessage(String message);

    void addErrorMessage(String message);

    void addWarningMessage(String message);

    void addLogMessage(String message);

    void computeComplete(boolean success);

    void setComputePosition(int position);

    void setModelPosition(int position);
}
