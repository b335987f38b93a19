/*
 * Base for compute classes that holds the simulation being computed, a cancellation flag and a
 * list of progress listeners. cancelCompute only sets the flag, and subclasses poll it through
 * isCanceled. Each message method sends its text to every listener in list order, or prints it to
 * standard output when the list is empty. Progress values go only to listeners and are dropped
 * when there are none. Listeners sit in a raw list and are cast on use, so every element must be a
 * ComputeProgressListener.
 */
package hec2.fia.model;

import com.rma.model.ComputeProgressListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCompute implements Compute{

  
  protected Simulation m_simulation = null;
  /**
   * Raw list read by every message method and filled by setComputeListeners and
   * addComputeListeners.
   */
  protected List _computeProgressListeners = new ArrayList();
  
  protected boolean _computeCanceled = false;
  

  
  public void cancelCompute(){
    _computeCanceled = true;
  }
  
  public boolean isCanceled(){
    return _computeCanceled;
  }
  
  
  public void setSimulation(Simulation simulation){
    m_simulation = simulation;
  }
  
  public void setComputeListeners(List <ComputeProgressListener> computeProgressListeners){
    // This replaces rather than merges: the list is cleared first, so a null argument leaves no
    // listeners and later messages go to the console.
    _computeProgressListeners.clear();
    if (computeProgressListeners == null)
      return;
    _computeProgressListeners.addAll(computeProgressListeners);
  } 
  
  public void addComputeListeners(List computeProgressListeners){
    if (computeProgressListeners == null)
      return;
    int n = computeProgressListeners.size();
    for (int i = 0; i < n; i ++){
      Object cpl = computeProgressListeners.get(i);
      // contains compares with equals, so a listener that is already registered is not added again
      // and does not receive each message twice.
      if (!_computeProgressListeners.contains(cpl))
        _computeProgressListeners.add(cpl);
    }
  }
  
  public void setStatusMessage(String msg) {
    int cnt = _computeProgressListeners.size();
    if (cnt == 0 ){
      System.out.println(msg);
      return;
    }
    for (int i = 0; i < cnt; ++i) {
      ComputeProgressListener listener = (ComputeProgressListener)_computeProgressListeners.get(i);
      listener.setStatusMessage(msg);
    }
  }

  
  public void addErrorMessage(String msg) {
    int cnt = _computeProgressListeners.size();
    if (cnt == 0 ){
      System.out.println(msg);
      return;
    }
    for (int i = 0; i < cnt; ++i) {
      ComputeProgressListener listener = (ComputeProgressListener)_computeProgressListeners.get(i);
      listener.addErrorMessage(msg);
    }
  }

  public  void addWarningMessage(String msg) {
    int cnt = _computeProgressListeners.size();
    if (cnt == 0 ){
      System.out.println(msg);
      return;
    }
    for (int i = 0; i < cnt; ++i) {
      ComputeProgressListener listener = (ComputeProgressListener)_computeProgressListeners.get(i);
      listener.addWarningMessage(msg);
    }
  }
  
  public void addLogMessage(String msg) {
    int cnt = _computeProgressListeners.size();
    if (cnt == 0 ){
      System.out.println(msg);
      return;
    }
    for (int i = 0; i < cnt; ++i) {
      ComputeProgressListener listener = (ComputeProgressListener)_computeProgressListeners.get(i);
      listener.addLogMessage(msg);
    }
  }
  
  public void addComputeMessage(String msg) {
    int cnt = _computeProgressListeners.size();
    if (cnt == 0 ){
      System.out.println(msg);
      return;
    }
    for (int i = 0; i < cnt; ++i) {
      ComputeProgressListener listener = (ComputeProgressListener)_computeProgressListeners.get(i);
      listener.addMessage(msg);
    }
  }
  
  public void setComputeProgress(int progress){
    // There is no console fallback here, unlike the message methods, so with no listeners the
    // progress value is discarded.
    for (int i = 0; i < _computeProgressListeners.size(); i ++){
      ComputeProgressListener listener = (ComputeProgressListener)_computeProgressListeners.get(i);
      listener.setModelPosition(progress);
    }
  }
  
  /**
   * The default reports convergence unconditionally.
   */
  public boolean convergedMC(){
    return true;
  }
}
