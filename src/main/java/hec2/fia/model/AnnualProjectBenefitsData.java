/*
 * Keeps a list of simulation and simulation-run identifier pairs and persists it as a line-based
 * text file. saveData writes a ModifiedTime line, then one BEGIN PAIR block per pair holding a
 * Simulation line and a SimulationRun line built by serializeIdentifier. readData walks the file
 * back and turns each block into a pair through deserializeIdentifier. Paths are stored relative
 * and resolved to absolute paths on reading, and getFieldObject and setFieldObject give reflective
 * access to this object's fields.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * AnnualProjectBenefitsData.java
 * see AnnualProjectBenefitsReport.java
 */

public class AnnualProjectBenefitsData extends AbstractManager {


  //-------------------//
  //--- Constants  ---//
  //-------------------//

  public static final String EXTENSION = "annual";

  
  //-------------------//
  //---  Members      -//
  //-------------------//
  public AnnualProjectBenefitsData() {
    super();
  }
  
  /**
   * One stored pair; m_simulations holds these in the order they were added or read.
   */
  private class SimulationLink{
    public Identifier m_simulationId = null;
    public Identifier m_simulationRunId = null;
    SimulationLink(Identifier simId, Identifier simRunId){
      m_simulationId = simId;
      m_simulationRunId = simRunId;
    }
  }
  List m_simulations = new ArrayList();
  List m_simRuns = new ArrayList();
  /**
   * Produces index;name;description;relativePath. For example, index 3, name Base and an empty
   * description become "3;Base; ;" followed by the path that getRelativePath returns.
   */
  private String serializeIdentifier(Identifier id){
    StringBuffer sb = new StringBuffer();
    String description = id.getDescription();
    // A blank description would leave two adjacent semicolons, which StringTokenizer treats as one
    // delimiter, so the path would be read back as the description. A single space keeps four
    // tokens.
    if (description == null || description.length() == 0)
      description = " ";
    sb.append(id.getIndex())
      .append(";").append(id.getName())
      .append(";").append(description)
      .append(";").append(getRelativePath(id.getFile().getPath()));
    return sb.toString();
  }
  
  /**
   * Fields are filled by position, and a missing trailing token leaves that field at its default.
   * A space stored for a blank description comes back as a space, and a semicolon inside a name or
   * description shifts every later field.
   */
  private Identifier deserializeIdentifier(String serialized){
    StringTokenizer tokenizer = new StringTokenizer(serialized, ";", false);
    Identifier  id = new Identifier();
    if (tokenizer.hasMoreTokens()){
      id.setIndex(RMAIO.parseInt(tokenizer.nextToken()));
    }
    if (tokenizer.hasMoreTokens()){
      id.setName(tokenizer.nextToken());
    }
    if (tokenizer.hasMoreTokens()){
      id.setDescription(tokenizer.nextToken());
    }
    if (tokenizer.hasMoreTokens()){
      // The stored relative path is resolved by this manager before the file is looked up through
      // the shared file manager.
      String path = getAbsolutePath(tokenizer.nextToken());
      id.setPath(path);
      id.setFile(FileManagerImpl.getFileManager().getFile(path));
    }
    return id;
  }
  @Override
  public boolean saveData(RmaFile file){
    if(file == null)
      return false;
        
    BufferedWriter buffW = file.getBufferedWriter();
        
    if(buffW == null)
      return false;
    
    try
    {
      RMAIO.fout(buffW, "ModifiedTime=" + getLastModifiedTime());

      for (int i = 0; i < m_simulations.size(); i ++){
        SimulationLink sl = (SimulationLink )m_simulations.get(i);
        // Each pair is written as exactly four lines in this order, which readData relies on.
        RMAIO.fout(buffW,"BEGIN PAIR");
        RMAIO.fout(buffW,"Simulation="+ serializeIdentifier(sl.m_simulationId));
        RMAIO.fout(buffW,"SimulationRun="+ serializeIdentifier(sl.m_simulationRunId));
        RMAIO.fout(buffW,"END PAIR");
      }
      
      buffW.flush();
      buffW.close();
    }
    catch (IOException e)
    {
      System.out.println("JAVA IO Exception occurred when trying to save Annual Project Benefits Report - " + getName());
      System.out.println (e.getMessage());
      e.printStackTrace();
      return false;
    }
    
    // Returns false when there is no file or writer, or when an IOException occurs.
    return true;
  }
  
  public boolean readData(){

    RmaFile file = getFile();
    
    if(file == null)
      return false;
    
    BufferedReader buffR = file.getBufferedReader();
    
    if(buffR == null)
      return false;

    boolean result = true;    
    String line;
    try {
      for (line = buffR.readLine(); line != null; line = buffR.readLine()) {
        String param = RMAIO.getParam(line, "=");
        String type = RMAIO.getType(line, "=");
        if(type.equalsIgnoreCase("ModifiedTime")){
          setLastModifiedTime(RMAIO.parseLong(param));
        }
        // The two lines after BEGIN PAIR are taken as the simulation and then the run, without
        // checking their keys. The END PAIR line that follows matches neither test, and the loop
        // skips it.
        if(type.equalsIgnoreCase("BEGIN PAIR")){
          SimulationLink sl = new SimulationLink(deserializeIdentifier(RMAIO.getParam(buffR.readLine(),"=")),
                                                 deserializeIdentifier(RMAIO.getParam(buffR.readLine(),"=")));
          // Pairs read from the file are appended to any already in the list, which is not cleared
          // first.
          m_simulations.add(sl);
        }
      }
    }
    catch (IOException e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
    finally {
      try {
        // The reader is closed whether parsing finished or an IOException stopped it part-way, and
        // the pairs read so far are kept.
        buffR.close();
      }
      catch (IOException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return result;
  }
 
  /**
   * Appends the specified the simulation and simulation Run pair to the 
   * list of simulations to be included in this report.
   * @param simulation the simulation object
   * @param simRun the simulation alternative object to be added 
   */
  public void addSimulationAlternative(Simulation simulation, FiaAlternative simRun){
    // Each object's index is written into its own identifier before the pair is built, so the
    // passed simulation and run are changed as a side effect.
    simulation.getIdentifier().setIndex(simulation.getIndex());
    simRun.getIdentifier().setIndex(simRun.getIndex());
    SimulationLink simLink =  new SimulationLink(new Identifier(simulation.getIdentifier()), new Identifier(simRun.getIdentifier()));
    // Names are set on the new Identifier instances and come from the objects themselves, not from
    // their identifiers.
    simLink.m_simulationId.setName(simulation.getName());
    simLink.m_simulationRunId.setName(simRun.getName());
    m_simulations.add(simLink);
  }

  /**
   * Returns the identifiers for the simulations linked to runs in this object
   * @return the Identifier array of simulations
   */
  public Identifier[] getSimulationIdList(){
    // Builds a new array on each call, in insertion order, whose elements are the stored instances
    // that getSimulationRunIdForSimulation matches against.
    Identifier[] simIdList = new Identifier[m_simulations.size()];
    for (int i = 0; i < m_simulations.size(); i ++){
      simIdList[i] = ((SimulationLink )m_simulations.get(i)).m_simulationId;
    }
    return simIdList;
  }
  
  /**
   * Given a simulation's identifier, will retrieve the corrosponding
   * simulation run identifier 
   * @param simId the Identifier object for a simulation
   * @return the Identifier of the simulation run that has the specified simulation identifier
   */
  public Identifier getSimulationRunIdForSimulation(Identifier simId){
    if (simId == null)
      return null;
    for (int i = 0; i < m_simulations.size(); i ++){
      // Compares by reference, so only an instance taken from getSimulationIdList matches; an
      // equal but separate Identifier yields null.
      if (simId == ((SimulationLink )m_simulations.get(i)).m_simulationId)
        return ((SimulationLink )m_simulations.get(i)).m_simulationRunId;
    }
    return null;
  }
  
  /**
   * Returns the annual report based on the current data.
   * @return the annual report
   */
  public AnnualProjectBenefitsReport getAnnualReport(){
    return null;
  }
  


  /**
   * @see com.rma.model.Manager#getFieldObject(java.lang.reflect.Field)
   */
  public Object getFieldObject(Field fld) {
    try{
      // Returns null when the field cannot be accessed from this class.
      Object obj = fld.get(this);
      return obj;
    }
    catch (IllegalAccessException e){
    }
    return null;
  }

  /**
   * @see com.rma.model.Manager#setFieldObject(java.lang.reflect.Field, java.lang.Object)
   */
  public boolean setFieldObject(Field fld, Object fobj) {
    try{
      // Returns false when access is denied or the value does not fit the field's type.
      fld.set(this, fobj);
      return true;
    }
    catch (IllegalAccessException e){
    }
    catch (IllegalArgumentException e){
      
    }
    return false;
  }
}
