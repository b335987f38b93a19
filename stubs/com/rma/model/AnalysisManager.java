/* Stand-in for the host framework's com.rma.model.AnalysisManager: a manager that the analysis tab shows as one of its items. */
package com.rma.model;

public interface AnalysisManager extends Manager, AnalysisItem {
}
