/*
 * Declares access to failure stages stored by string key, readable one at a time or as a whole
 * Hashtable.
 */
package hec2.fia.model;

import java.util.Hashtable;

public interface FailureAnalysis
{
	public double getFailureStage(String key);
	public void setFailureStage(String key, double stage);
	public Hashtable getFailureTable();
	public void setFailureTable(Hashtable ht);
}
