/* Stand-in for the host framework's com.rma.model.AnalysisItem: something the analysis tab lists and can mark as the base. */
package com.rma.model;

public interface AnalysisItem {
}
