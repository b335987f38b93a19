/*
 * Serializable holder exposing two public fields: a failure Hashtable and a peak-stage
 * SortedTable.
 */
package hec2.fia.model;

import hec.util.SortedTable;

import java.io.Serializable;
import java.util.Hashtable;

@Deprecated
public class OverrideData implements Serializable {
	
	public Hashtable failureTable;
	
	public SortedTable peakStageTable;
	
}
