/* Stand-in for the host framework's com.rma.model.AnalysisGroup: the class of the analysis tab's groups, which the program only names. */
package com.rma.model;

public class AnalysisGroup {
}
