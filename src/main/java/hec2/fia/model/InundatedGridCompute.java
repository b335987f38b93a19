/*
 * Computes flood damage for the queried structures of each alternative from an inundation grid
 * and, optionally, a depth-velocity grid, and collects totals per structure, per impact area, per
 * impact area and damage category, and per boundary. compute() runs prepareComputeAlternative,
 * computeAlternative and postComputeAlternative in that order for each alternative. The prepare
 * stage samples water surface elevations at every structure position into arrays, indexes
 * boundaries, and opens result lists and output services. The compute stage walks the same
 * structure query again and reads those arrays by record position, and the post stage tears the
 * services down. In a Monte Carlo compute, random inputs per occupancy type are drawn each pass
 * and the grand totals become DSS convergence and output variates, so the shared float totals and
 * arrays tie the three stages together.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.DBFDataStorage;
import hec.io.DSSIdentifier;
import hec.lang.Const;
import hec.map.GridMap;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.ImpactArea;

import hec2.fia.cookies.Validate;
import hec2.fia.io.StructureDataStorage;
import hec2.fia.model.errordistribution.ErrorDistribution;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructDamageDataList;
import hec2.fia.model.structDamComp.StructureBoundaryResults;
import hec2.fia.model.structDamComp.StructureBoundaryResultsDataList;
import hec2.fia.model.structDamComp.StructureDamageCategoryResults;
import hec2.fia.model.structDamComp.StructureDamageCategoryResultsDataList;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResults;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;
import hec2.fia.model.structDamComp.output.FastStructureMonteCarloDataList;
import hec2.fia.model.structDamComp.output.StructureComputeOutputService;
import hec2.fia.model.structDamComp.output.StructureMonteCarloResults;
import hec2.fia.output.OutputService;
import hec2.fia.output.OutputServiceRegistry;
import hec2.fia.output.OutputSimulationInfo;
import hec2.fia.util.FiaI18n;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import rma.lang.RmaMath;
import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.stats.model.MCConvVarRealizations;
import rma.stats.model.MCInputVarRealizations;
import rma.stats.model.MCOutputVarRealizations;
import rma.stats.model.MCVarSavePolicy;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Not declared here: m_simulation, addComputeMessage, addErrorMessage, setComputeProgress and
 * isCanceled come from the superclass chain, and compute() is the entry point that drives the
 * three stages per alternative.
 */
@Deprecated
public class InundatedGridCompute extends AbstractCompute
{

    /**
     * Last whole percentage sent to setComputeProgress. It is compared with the float running
     * progress, so progress is only reported when its integer part rises.
     */
    int _totalProgress = 0;
    /**
     * Holds the share of 100 given to each alternative after compute() divides it.
     * computeAlternative then reuses it as the running float progress, starting from
     * _totalProgress.
     */
    float _fProgress = 100;
    /**
     * Progress added per structure: the alternative's share divided by the structure count, so a
     * share of 50 over 200 structures gives 0.25.
     */
    float _fIncrement = 0;
    /**
     * Running sums over the damaged structures of one computeAlternative pass, reset at its start.
     * computeConvVars stores them as the Monte Carlo variates of that iteration.
     */
    float _totalDamage = 0;
    float _totalStructureDamage = 0;
    float _totalContentDamage = 0;
    float _totalCarDamage = 0;
    float _totalOtherDamage = 0;

    /**
     * Structure output services from the registry. They are set up in prepare, receive each
     * damaged structure in computeAlternative and are torn down in postComputeAlternative.
     */
    List<StructureComputeOutputService> _outputServiceList;

    /**
     * Per-boundary totals, with the file StructureDamageBoundaryResults.dbf set in prepare.
     */
    private StructureBoundaryResultsDataList _boundaryDamageList;

    /**
     * Structure counts per impact area and damage category, with the file
     * structureDamageCategoryTotals.dbf.
     */
    StructureDamageCategoryResultsDataList _damageCatResultList;
    /**
     * Totals per impact area, with the file structureComputeTotals.dbf.
     */
    StructureImpactAreaDamageResultsDataList _totalDamageList;


    @Override
    public boolean compute()
    {
      String message = "Starting Stucture Damage Compute";
      this.addComputeMessage(message);

      // the progress is split between the alternatives
      List alternatives = m_simulation.getAlternatives();
      // Each alternative gets an integer share of 100, so three alternatives give 33 each; with no
      // alternatives the default of 100 is kept.
      if (alternatives.size() > 0) {
        _fProgress = 100 / alternatives.size();
      }

      // A failing stage ends the whole compute at once with progress forced to 100, so no later
      // alternative is run.
      for (int i = 0; i < alternatives.size(); ++i) {
        FiaAlternative alternative = (FiaAlternative) alternatives.get(i);

        if (!prepareComputeAlternative(alternative)) {
          setComputeProgress(100);
          return false;
        }
        if (!computeAlternative(alternative)) {
          setComputeProgress(100);
          return false;
        }
        if (!postComputeAlternative(alternative)) {
          setComputeProgress(100);
          return false;
        }

      }
      setComputeProgress(100);

      return true;
    }


    /**
     * Adds two ints, treating a value RMAConst rejects as absent. Both valid gives the sum and
     * only val1 valid gives val1; otherwise val2 is returned as it is, even when it is itself
     * invalid.
     */
    private int sumValues(int val1, int val2)
    {
      if(RMAConst.isValidValue(val1) && RMAConst.isValidValue(val2))
        return val1 + val2;
      else if(RMAConst.isValidValue(val1))
        return val1;
      else return val2;
    }
    /**
     * Float form of the same rule, so an invalid damage component leaves a running total unchanged
     * instead of adding the sentinel into it.
     */
    private float sumValues(float val1, float val2)
    {
      if(RMAConst.isValidValue(val1) && RMAConst.isValidValue(val2))
        return val1 + val2;
      else if(RMAConst.isValidValue(val1))
        return val1;
      else return val2;
    }
    /**
     * Deletes a DBF result file and its companion .mdx index, whose path is the DBF path without
     * its extension plus .mdx, so new rows never land on old tables. A file that does not exist is
     * skipped.
     */
    private void cleanFileDBFandMDX(String dbfPath)
    {
      RmaFile f = FileManagerImpl.getFileManager().getFile(dbfPath);
      // remove dbf file
      if(f.exists())
      {
        f.delete();
      }
      // remove mdx file
      String p = RMAIO.getPathNoExtension(dbfPath);
      p +=".mdx";
      f = FileManagerImpl.getFileManager().getFile(p);
      if(f.exists())
      {
        f.delete();
      }
    }
    /**
     * Runs after computeAlternative for the same alternative and tears down every output service
     * set up in prepare. In Monte Carlo mode it also flushes all random variables and closes
     * structureMonteCarlo.dbf, and it returns false only when that close fails.
     */
    @Override
    public boolean postComputeAlternative(FiaAlternative alterantive)
    {
      for (OutputService os : _outputServiceList) {
        os.tearDownSimulation();
      }
      if(m_simulation.isMonteCarloCompute()) {
        // flushMCVars reads the three maps built by initMCVariables during prepare, so it relies
        // on that call having succeeded.
        flushMCVars();
        try
        {
          _mcStructureList.closeFile();
        }
        catch (IOException ex)
        {
          this.addErrorMessage("Error writing " + _mcStructureList.getFile() + ": " + ex.getMessage());
          return false;
        }
      }
      return true;
    }


    /**
     * Loads and validates the inundation map, then places every result file under <simulation
     * directory>/<alternative name>. It indexes the boundaries, samples water surface elevation
     * (and depth-velocity when enabled) at each queried structure position, and sets up the output
     * services. In Monte Carlo mode it also initializes the random variables and opens the
     * per-structure Monte Carlo file; the first failing step adds an error and returns false.
     */
    @Override
    public boolean prepareComputeAlternative(FiaAlternative alternative)
    {
      String message = "Loading Inundation Map";
      this.addComputeMessage(message);

      InundationMap iMap = m_simulation.getInundationMap();
      if (iMap == null) {
        String mappath = m_simulation.getInundationMapPath();
        String error = FiaI18n.getI18n("Compute.Error.MissingInundationMap").format(mappath);
        this.addErrorMessage(error);
        return false;
      } 
      
      // A Validate found in the map's lookup is asked to check the map, and its InvalidException
      // message stops the compute. A map with no Validate goes on unchecked.
      Validate validate = (iMap != null) ? (Validate)iMap.getLookup().lookup(Validate.class) : null;
      if(validate != null)
      {
        try
        {
          validate.isValid();
        }
        catch (Validate.InvalidException invalidEx)
        {
          String error = "Invalid Inundation Map: " + invalidEx.getMessage();
          this.addErrorMessage(error);
          return false;
        }
      }

      String message2 = "Pre-Computing Stucture Damage for alternative " + alternative.getName();
      addComputeMessage(message2);
      String simulationDirectory = m_simulation.getSimulationDirectory();
      // Every result path of this alternative shares this directory: simulation directory S and
      // alternative Alt1 give S/Alt1/structureCompute.dbf.
      simulationDirectory = simulationDirectory + "/" + alternative.getName();

      String damageCateResultsPath = simulationDirectory + "/" 
      + "structureDamageCategoryTotals.dbf";
      String totalResultsFilePath = simulationDirectory + "/" 
      + "structureComputeTotals.dbf";
      String resultsFilePath = simulationDirectory + "/" 
      + "structureCompute.dbf";

      // setup data storages
      RmaFile damageCatResultsFile = FileManagerImpl.getFileManager().getFile(damageCateResultsPath);

      RmaFile totalResultsFile = FileManagerImpl.getFileManager().getFile(totalResultsFilePath);

      RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);

      // New lists are made for each alternative, so the results of one alternative never mix with
      // another's.
      _damageCatResultList = new StructureDamageCategoryResultsDataList();
      _totalDamageList = new StructureImpactAreaDamageResultsDataList();
      _damageList = new StructDamageDataList();

      _damageCatResultList.setFile(damageCatResultsFile);
      _totalDamageList.setFile(totalResultsFile);
      _damageList.setFile(resultsFile);

      // Load boundary data list
      String boundaryResultsPath = simulationDirectory + "/"
      + "StructureDamageBoundaryResults.dbf";

      RmaFile boundaryResultsFile = FileManagerImpl.getFileManager().getFile(boundaryResultsPath);

      // index all boundaries
      addComputeMessage("Indexing Boundaries");
      // Indexes are rebuilt for each alternative and keyed by boundary group name. With no
      // provider the map stays empty and no boundary totals are produced.
      mBoundaryTreeIndexMap.clear();
      if(mBoundaryDataProvider != null)
      {
        List<String> boundaryGroups = mBoundaryDataProvider.getBoundaryGroups();
        for(int i = 0; i < boundaryGroups.size(); i++)
        {
          String bgName = boundaryGroups.get(i);
          List<Boundary> boundaryGroup = mBoundaryDataProvider.getBoundaryGroup(bgName);
          // The STRtree holds only boundary envelopes and narrows candidates by bounding box;
          // computeAlternative still tests exact containment.
          STRtree index = new STRtree();
          mBoundaryTreeIndexMap.put(bgName, index);
          for(int j = 0; j < boundaryGroup.size(); j++)
          {
            Boundary b = boundaryGroup.get(j);
            // Boundaries without geometry stay out of the index and so never receive results.
            if(b.getGeometry() != null)
            {
              index.insert(b.getGeometry().getEnvelopeInternal(), b);
            }
          }
        }
      }

      _boundaryDamageList = new StructureBoundaryResultsDataList();
      _boundaryDamageList.setFile(boundaryResultsFile);

      ImpactAreaSetManager iaSet = alternative.getImpactAreaSetManager();

      _nonStructure = iaSet.getNonStructuralMeasure();

      FiaProject project = (FiaProject) alternative.getProject();
      _sManager = (StructureManager) project.getCommonDataList(Structure.class.getName());

      StructureDataStorage ds = (StructureDataStorage) _sManager.getDataStorage();
      // This query must return the same records in the same order as the one in
      // computeAlternative, because there the sampled arrays are read by record position.
      String queryExp = mQuery.createQuery(m_simulation, alternative);
      DBFDataStorage.DBFIterator<Structure> structureIterator = ds.loadObjects(queryExp, Structure.class);

      int numStructs = structureIterator.getRecordCount();
      double[] inorthing = new double[numStructs];
      double[] ieasting = new double[numStructs];
      int ii = 0;
      // Every record gets a slot, including ones later skipped as removed from inventory, so array
      // position ii matches the record counter in computeAlternative.
      while (structureIterator.hasNext()) {
        Structure next = structureIterator.next();
        // a structure relocated by its measure is sampled at its new position
        NonStructuralMeasure nsm = (_nonStructure != null) ? _nonStructure.getNonStructuralMeasure(next.getId()) : null;
        // Each coordinate is replaced on its own, and only when the measure's value passes
        // RMAConst.isValidValue.
        inorthing[ii] = (nsm != null && RMAConst.isValidValue(nsm.getNorthing())) ? nsm.getNorthing() : next.getNorthing();
        ieasting[ii] = (nsm != null && RMAConst.isValidValue(nsm.getEasting())) ? nsm.getEasting() : next.getEasting();
        ii++;
      }
      structureIterator.close();

      // The extent is kept so that computeAlternative can skip structures lying outside the map.
      _mapExtents = iMap.getExtent();
      long t0 = System.currentTimeMillis();
      message = "Computing Water Surface Elevations for all Structures";
      addComputeMessage(message);
      // One batch call returns a float per position, in the same order as the coordinate arrays.
      _waterSurfaceElevations = iMap.getElevation(inorthing, ieasting);
      // make sure that the values that are not valid (no data) are set
      //  to the not inundated value
      for(int i = 0; i < _waterSurfaceElevations.length; ++i) {
        // -3.4028235E38F is the lowest finite float and marks a dry structure; computeAlternative
        // compares against the same literal.
        if(!RMAConst.isValidValue(_waterSurfaceElevations[i]) ||
            (_waterSurfaceElevations[i] == iMap.getNoDataValue()) ) {
          _waterSurfaceElevations[i] = -3.4028235E38F;
        }
      }

      long t = System.currentTimeMillis();

      // Elapsed milliseconds are divided by 1000 and truncated, so 2,900 ms reports 2 seconds.
      int seconds = (int) ((t-t0)/1000L);
      message = seconds + " seconds to compute Water Surface Elevations for all Structures";
      addComputeMessage(message);

      // Compute Depth-Velocity
      if (m_simulation.useDVgrid())
      {
        message = "Loading Depth-Velocity Map";
        this.addComputeMessage(message);
        // The depth-velocity map is required only when that option is on, and its absence then
        // fails the alternative.
        DepthVelocityMap dvMap = m_simulation.getDepthVelocityMap();
        if (dvMap == null) {
          String mappath = m_simulation.getDepthVelocityMapPath();
          String error = FiaI18n.getI18n("Compute.Error.MissingDepthVelMap").format(mappath);
          this.addErrorMessage(error);
          return false;
        }
        t0 = System.currentTimeMillis();
        message = "Computing Water Surface Depth-Velocity for all Structures";
        addComputeMessage(message);
        // Sampled at the same positions as the elevations, so both arrays share one index.
        _depthVelocities = dvMap.getElevation(inorthing, ieasting);
        // make sure that the values that are not valid (no data) are set
        //  to the not inundated value
        for(int i = 0; i < _depthVelocities.length; ++i) {
          if(!RMAConst.isValidValue(_depthVelocities[i]) ||
              (_depthVelocities[i] == dvMap.getNoDataValue()) ) {
            _depthVelocities[i] = -3.4028235E38F;
          }
        }
        t = System.currentTimeMillis();
        seconds = (int) ((t-t0)/1000L);
        message = seconds + " seconds to compute Depth-Velocities for all Structures";
        addComputeMessage(message);
      }


      // Every registered StructureComputeOutputService is given the alternative directory and the
      // simulation info before any record is written.
      _outputServiceList = 
        OutputServiceRegistry.getDefault().getOutputServiceList(StructureComputeOutputService.class);

      OutputSimulationInfo info = new OutputSimulationInfo();
      info.setSimulationName(m_simulation.getName());

      for (int i=0; i<_outputServiceList.size(); ++i) {
        _outputServiceList.get(i).setOutputDirectory(
            new File(simulationDirectory));
        _outputServiceList.get(i).setupSimulation(info);

      }

      if(m_simulation.isMonteCarloCompute())
      {
        // The Monte Carlo DSS file is named after the simulation and sits in the alternative
        // directory, for example S/Alt1/Sim1.dss.
        String dssFile = RMAIO.concatPath(simulationDirectory,
            m_simulation.getName() + ".dss");
        // Builds the input, convergence and output variable maps for this alternative, seeding the
        // inputs with the simulation's random seed.
        if(!initMCVariables(alternative, dssFile, m_simulation.getSimulationRandomSeed()))
        {
          String error = "Error Initializing Monte Carlo Variables";
          this.addErrorMessage(error);
          return false;
        }
        // each structure's damages of each iteration
        _mcStructureList = new FastStructureMonteCarloDataList();
        _mcStructureList.setFile(new File(simulationDirectory, "structureMonteCarlo.dbf"));
        try
        {
          // Creates the alternative directory if it is absent, so that openFile has a place for
          // structureMonteCarlo.dbf.
          new File(simulationDirectory).mkdirs();
          _mcStructureList.openFile();
        }
        catch (IOException ex)
        {
          this.addErrorMessage("Error writing " + _mcStructureList.getFile() + ": " + ex.getMessage());
          return false;
        }
      }
      return true;

    }

    /**
     * Maps a boundary group name to the STRtree of that group's boundaries. It is filled in
     * prepare and queried for each damaged structure.
     */
    Map<String, STRtree> mBoundaryTreeIndexMap = new HashMap<String, STRtree>();
    /**
     * Per-structure damage rows for structureCompute.dbf.
     */
    StructDamageDataList _damageList;
    /**
     * Per-structure Monte Carlo rows, open from prepare until postComputeAlternative.
     */
    FastStructureMonteCarloDataList _mcStructureList;
    /**
     * Non-structural measures of the alternative's impact-area set; null means no relocation or
     * removal applies.
     */
    NonStructuralManager _nonStructure;
    StructureManager _sManager;
    /**
     * Water surface elevation per record position, with dry entries set to -3.4028235E38F;
     * computeAlternative indexes it with its record counter ii.
     */
    float[] _waterSurfaceElevations; 
    /**
     * Depth-velocity per record position, filled only when the depth-velocity grid is used.
     */
    float[] _depthVelocities; 
    /**
     * Extent of the inundation map; structures outside it are skipped without damage.
     */
    WorldRect _mapExtents;




    /* DSS pathname parts for the Monte Carlo input variables:
     * Part A - Simulation Name
     * Part B - Occupancy Type Name
     * Part C - "ITERATION-" plus the parameter name
     * Part D - "MC INPUT"
     * Part E - "Depth Damage Function:<damage type>:Probablility" or
     *          "Uncertainty Parameter:<param type>"
     * Part F - Alternative Name
     **/
    public final static String MC_PartC_ITER = "ITERATION-";
    public final static String MC_PartD_INPUT = "MC INPUT";
    public final static String MC_PartE_DD = "Depth Damage Function:";
    public final static String MC_DD_Str = "Structure";
    public final static String MC_DD_Cnt = "Content";
    public final static String MC_DD_Oth = "Other";
    public final static String MC_DD_Car = "Car";
    public final static String MC_PartE_UP = "Uncertainty Parameter:";
    public final static String MC_UP_FHgt = "Foundation Height";
    public final static String MC_UP_SVal = "Structure Value";
    public final static String MC_UP_RCnt = "Ratio Content to Str";
    public final static String MC_UP_ROth = "Ratio Other to Str";
    public final static String MC_UP_RCar = "Ratio Car to Str";
    /**
     * Appended to a description to key the sampled probability that belongs to it, so the
     * structure damage function key ends in Depth Damage Function:Structure:Probablility.
     */
    public final static String PROBABILITY = ":Probablility";
    /**
     * Keyed by occupancy type name, a colon and the E-part text, such as Residential:Uncertainty
     * Parameter:Foundation Height. A null value marks a variable with no distribution behind it.
     */
    Map<String, MCInputVarRealizations> _mcInputVarMap;

    /**
     * DSS pathname parts for the Monte Carlo convergence variables:
     * Part B - "Inundated Area"
     * Part D - "MC CONV"
     * Part E - "Total Damages"
     **/
    public final static String MC_PartB_IA = "Inundated Area";
    public final static String MC_PartD_CONV = "MC CONV";
    public final static String MC_PartE_TD = "Total Damages";
    /**
     * Holds only the Total Damages variable, and only when total damage convergence is enabled;
     * otherwise the map is empty.
     */
    Map<String, MCConvVarRealizations> _mcConvVarMap;

    /**
     * DSS pathname parts for the Monte Carlo output variables:
     * Part B - "DAMAGE"
     * Part D - "MC OUTPUT"
     * Part E - {"CONTENT", "CAR", "OTHER", "STRUCTURE"}
     **/
    Map<String, MCOutputVarRealizations> _mcOutputVarMap;

    /**
     * These four E parts key _mcOutputVarMap, and each entry receives the matching component's
     * grand total per iteration.
     */
    private static final String MC_PartE_CONTENT_DAMAGE = "CONTENT";
    private static final String MC_PartE_CAR_DAMAGE = "CAR";
    private static final String MC_PartE_OTHER_DAMAGE = "OTHER";
    private static final String MC_PartE_STRUCTURE_DAMAGE = "STRUCTURE";

    private static final String MC_PartB_DAMAGE = "DAMAGE";
    private static final String MC_PartD_OUTPUT = "MC OUTPUT";

    /**
     * Walks the queried structures once and computes damage for each wet structure that lies
     * inside the map extent and has not been removed. It accumulates totals per impact area, per
     * impact area and damage category, and per boundary, plus the float grand totals. It relies on
     * prepareComputeAlternative having run for the same alternative. It returns false on missing
     * precomputed data, a randomization failure, a Monte Carlo write failure or a convergence
     * variable failure.
     */
    @Override
    public boolean computeAlternative(FiaAlternative alternative)
    {
      for (OutputService os : _outputServiceList) {
        os.setupCompute();
      }

      String message = "Computing Stucture Damage for alternative " + alternative.getName();
      addComputeMessage(message);

      // Stops the pass when prepare has not set the lists and their files.
      if(_damageCatResultList == null || _totalDamageList == null || _damageList == null 
          || _damageCatResultList.getFile() == null || _damageCatResultList.getFile().getPath() == null
          || _totalDamageList.getFile() == null || _totalDamageList.getFile().getPath() == null
          || _damageList.getFile() == null || _damageList.getFile().getPath() == null
          || _boundaryDamageList.getFile() == null || _boundaryDamageList.getFile().getPath() == null)
      {
        String error = "Error obtaining file information";
        this.addErrorMessage(error);
        return false;
      }

      String simulationDirectory = m_simulation.getSimulationDirectory();
      simulationDirectory = simulationDirectory + "/" + alternative.getName();

      // clean outfiles and mdx file
      cleanFileDBFandMDX(_damageCatResultList.getFile().getPath());
      cleanFileDBFandMDX(_totalDamageList.getFile().getPath());
      cleanFileDBFandMDX(_damageList.getFile().getPath());
      cleanFileDBFandMDX(_boundaryDamageList.getFile().getPath());

      boolean useDVGrid = m_simulation.useDVgrid();

      // The depth-velocity array is demanded only when its option is on.
      if(_sManager == null || _waterSurfaceElevations == null || 
          (useDVGrid && _depthVelocities == null)
          || _mapExtents == null)
      {
        String error = "Error obtaining precomputed data";
        this.addErrorMessage(error);
        return false;
      }


      // result files are only saved for non Monte Carlo or seeded computes
      int itr = 0;
      boolean isMC = m_simulation.isMonteCarloCompute();
      boolean isSeeded = m_simulation.isSeededCompute();
      // Unseeded Monte Carlo iterations write no DBF result files but structureMonteCarlo.dbf.
      // They feed it and the DSS convergence and output variables.
      boolean saveFiles = !isMC || isSeeded;
      if(isMC)
      {
        // The iteration number is the realization index under which this pass's variates are
        // generated and saved.
        itr = m_simulation.getIterationNumber();
        // zero out the total progress and let it fill up the whole simulation.
        _totalProgress = 0;
        // add a compute message to indicate Monte Carlo processing
        String message2 = "Computing Monte Carlo iteration " + m_simulation.getIterationNumber();
        this.addComputeMessage(message2);

        // New samples are drawn for every occupancy type before any structure is computed, so all
        // structures of one occupancy type share this iteration's draws.
        if(!randomizeMCInputVars(alternative, itr, isSeeded))
        {
          String error = "Error Randomizing Monte Carlo Input Variables";
          this.addErrorMessage(error);
          return false;
        }
      }


      StructureDataStorage ds = (StructureDataStorage) _sManager.getDataStorage();

      // Placeholder with id -1, replaced by each record the iterator returns.
      Structure structure = new Structure(-1L, _sManager);
      // need to also keep track of totals for structures partitioned to impact areas

      Map<String, StructureImpactAreaDamageResults> mTotalHashMap 
      = new HashMap<String, StructureImpactAreaDamageResults>();
      // key is "<impact area name> - <damage category name>"
      // and value is StructureDamageCategoryResults
      Map<String, StructureDamageCategoryResults> mDamageCatResultsMap
      = new HashMap<String, StructureDamageCategoryResults>();
      // key is "<boundary group name> - <boundary name>"
      // and value is StructureBoundaryResults
      final MessageFormat boundaryResultsKeyFmt = new MessageFormat("{0} - {1}");
      // A structure inside boundaries of several groups, or inside overlapping boundaries of one
      // group, is added to each of them.
      Map<String, StructureBoundaryResults> mBoundaryResultMap
      = new HashMap<String, StructureBoundaryResults>();

      // One StructDamage is reused for every structure, so its fields hold only the current
      // structure's values when it is handed on.
      StructDamage damage = new StructDamage();
      StructureImpactAreaDamageResults totalDamage;

      // Key format for the damage category totals: impact area North and category Unassigned give
      // North - Unassigned.
      final MessageFormat iaDmgCatKey = new MessageFormat("{0} - {1}");

      // Grand totals restart on each pass, so a Monte Carlo iteration reports only its own damage.
      _totalDamage = 0;
      _totalStructureDamage = 0;
      _totalContentDamage = 0;
      _totalCarDamage = 0;
      _totalOtherDamage = 0;

      DBFDataStorage.DBFIterator<Structure> structureIterator = null;
      // Counts the structures read, starting at -1 so that the first is 0 and triggers the first
      // progress message.
      int cntr = -1;
      long t0 = System.currentTimeMillis();


      try
      {
        // iterate structures
        String queryExp = mQuery.createQuery(m_simulation, alternative);
        structureIterator = ds.loadObjects(queryExp, Structure.class);

        int numStructs = structureIterator.getRecordCount();
        // Turns this alternative's share into a per-structure increment, then restarts the running
        // float progress at the last whole percent reported. A share of 50 over 200 structures
        // gives 0.25 each.
        _fIncrement = _fProgress/numStructs;
        _fProgress = _totalProgress;

        // ten percent marks
        int log10 = (int)RmaMath.log10(structureIterator.getRecordCount());
        // The mark is a tenth of the largest power of ten not above the count. 2,345 structures
        // give log10 3 and a message every 100; fewer than 10 give 0, which is raised to 1 below.
        int tenPercentMark = (int)(java.lang.Math.pow(10, log10) * .10);
        // check for low side of number
        if(tenPercentMark == 0)
        {
          tenPercentMark = 1;
        }
        // Record position within the query, advanced before any skip so that it keeps indexing the
        // arrays filled in prepare.
        int ii = -1;
        while (structureIterator.hasNext()) {
          ii++;
          if(ii < 0)
          {
            continue;
          }
          cntr++;
          if(cntr % tenPercentMark == 0)
          {
            // add a message that up to this number of structures have been processed
            String message2 = cntr + " Structures Processed";
            this.addComputeMessage(message2);
          }
          // Cancelling ends the loop, and the finally block still handles whatever totals were
          // gathered.
          if ( isCanceled()) {
            break;
          }

          structure = structureIterator.next();
          // Each record from the iterator is tied back to the structure manager.
          structure.setDataList(_sManager);

          long structId = structure.getId();
          NonStructuralMeasure nsm = null;
          // Measures come from the alternative's non-structural manager; with none, every
          // structure uses its stored position and is kept.
          if (_nonStructure != null) {
            nsm = _nonStructure.getNonStructuralMeasure(structId);
          }

          // A removed structure gets no damage and adds no progress increment.
          if (nsm != null && nsm.isRemovedFromInventory()) {
            continue;
          }

          double northing = structure.getNorthing();
          double easting = structure.getEasting();

          // A valid relocated position from the measure replaces the stored one, as it did where
          // the grids were sampled.
          if ((nsm != null) && RMAConst.isValidValue(nsm.getEasting()))
          {
            easting = nsm.getEasting();
          }
          if ((nsm != null) && RMAConst.isValidValue(nsm.getNorthing()))
          {
            northing  = nsm.getNorthing();
          }
          // WorldPt takes easting first, then northing.
          WorldPt sLocation = new WorldPt(easting, northing);

          // if point is not within map extents, skip it
          if (_mapExtents != null && !_mapExtents.contains(sLocation)) 
          {
            // Progress is reported only when its whole-number part rises: at 10.0 with an
            // increment of 0.5, reaching 10.5 reports nothing and reaching 11.0 reports 11.
            if((int) (_fProgress + _fIncrement) > _totalProgress) {
              _totalProgress = (int) (_fProgress + _fIncrement);
              this.setComputeProgress(_totalProgress);
            }
            _fProgress += _fIncrement;
            continue; // get another point
          }

          boolean isWet = false;

          // Indexed by the record position ii, not by cntr, because both grids were sampled in
          // query order.
          float wse = _waterSurfaceElevations[ii];
          isWet = wse != -3.4028235E38F;
          // Wet means the sample is not the dry sentinel, and it is recorded as one wet count for
          // this single map.
          damage.setNumberTimesWet((isWet) ? 1 : 0);

          // Without the depth-velocity grid, every structure gets the dry sentinel as its
          // depth-velocity.
          float dv = (useDVGrid) ? _depthVelocities[ii] : -3.4028235E38F;

          // Structures whose elevation Const treats as undefined stop here, adding nothing to any
          // total and writing no row.
          if(Const.isUndefined(wse))
          {
            if((int) (_fProgress + _fIncrement) > _totalProgress) {
              _totalProgress = (int) (_fProgress + _fIncrement);
              this.setComputeProgress(_totalProgress);
            }
            _fProgress += _fIncrement;
            // structure is not wet, no use continuing
            continue;
          }

          // the impact area of the alternative's set that holds the structure; none gives "Unassigned"
          ImpactArea2 wia = alternative.getImpactAreaSetManager().findImpactRegion(sLocation, 0);
          String impactAreaName;
          if(wia != null)
          {
            impactAreaName = wia.getName();
          }
          else
          {
            impactAreaName = "Unassigned";
          }
          damage.setImpactAreaName(impactAreaName);
          // get damage datalist for structure.
          totalDamage = mTotalHashMap.get(impactAreaName);
          damage.setSimulationId(Long.MIN_VALUE);
          damage.setAlternativeId(Long.MIN_VALUE);
          damage.setStructure(structure);
          damage.setWatersurfaceElevation(wse);
          damage.setDepthVelocity(dv);
          // A cached lookup. A missing occupancy type gives an empty name, and every Monte Carlo
          // key built from it then begins with a bare colon.
          OccupancyType occType = loadOccupancyType(structure.getOccupancyTypeID());
          String otName = (occType == null) ? "" : occType.getName();
          // The probability drawn for structure value in this iteration, or the sentinel outside
          // Monte Carlo.
          double prob = getMCOTRandom(otName, MC_PartE_UP + MC_UP_SVal + PROBABILITY);
          double structureValue = structure.getValue(Structure.STRUCTURE_VALUE);
          // Monte Carlo replaces the stored value with a draw from the occupancy type's structure
          // value distribution at that probability; otherwise the stored value is used unchanged.
          structureValue = (isMC && occType != null) ? computeRandomStructureValue(occType, structureValue, prob) : structureValue;

          // The anonymous handler routes StructDamage errors into this compute's messages. The
          // same computed structure value goes into two argument positions, and each random
          // argument is looked up by occupancy type name and E-part text.
          boolean tf = damage.compute(
              new hec2.fia.model.structDamComp.StructDamage.ErrorMessageHander() {
            @Override
            public void addErrorMessage(String message)
            {
              InundatedGridCompute.this.addErrorMessage(message);
            }
          },
          nsm, 
          isMC, isMC, 
          // damage function randoms
          getMCOTRandom(otName, MC_PartE_DD + MC_DD_Str + PROBABILITY),
          getMCOTRandom(otName, MC_PartE_DD + MC_DD_Cnt + PROBABILITY),
          getMCOTRandom(otName, MC_PartE_DD + MC_DD_Car + PROBABILITY),
          getMCOTRandom(otName, MC_PartE_DD + MC_DD_Oth + PROBABILITY),
          // uncertainty parameter randoms
          getMCOTRandom(otName, MC_PartE_UP + MC_UP_FHgt),
          structureValue,
          structureValue,
          getMCOTRandom(otName, MC_PartE_UP + MC_UP_RCnt),
          getMCOTRandom(otName, MC_PartE_UP + MC_UP_ROth),
          getMCOTRandom(otName, MC_PartE_UP + MC_UP_RCar));

          if(tf)
          {
            // Each successfully computed structure is added to _damageList, in Monte Carlo passes
            // as well.
            _damageList.addStructureDamage(damage);
            if(isMC)
            {
              StructureMonteCarloResults mcResults = new StructureMonteCarloResults();
              mcResults.setStructureId(structId);
              mcResults.setStructureName(structure.getName());
              mcResults.setNumTimesWet(1);
              // Each component passes through sumValues(0f, ...), which keeps a valid damage and
              // otherwise falls back to the 0 start.
              mcResults.setStructureDamage(sumValues(0f, damage.getStructDamage()));
              mcResults.setContentDamage(sumValues(0f, damage.getContentDamage()));
              mcResults.setCarDamage(sumValues(0f, damage.getCarDamage()));
              mcResults.setOtherDamage(sumValues(0f, damage.getOtherDamage()));
              mcResults.setTotalWSE(wse);
              // Each Monte Carlo row records one wet count and one year for this iteration.
              mcResults.setNumYears(1);
              try
              {
                _mcStructureList.writeStructureDamage(mcResults);
              }
              catch (IOException ex)
              {
                this.addErrorMessage("Error writing " + _mcStructureList.getFile() + ": " + ex.getMessage());
                // Returning here still runs the finally block, so the totals gathered so far are
                // added to their lists or turned into variates.
                return false;
              }
            }

            // The first damaged structure in an impact area creates that area's totals and
            // registers them under the impact area name.
            if(totalDamage == null)
            {
              totalDamage = new StructureImpactAreaDamageResults();
              mTotalHashMap.put(damage.getImpactAreaName(), totalDamage);
              totalDamage.setName(impactAreaName);
              totalDamage.setImpactAreaName(damage.getImpactAreaName());
              totalDamage.setRemovedCarValue(0);

            }

            // Only successful structures add to the grand totals, and invalid components leave a
            // total unchanged.
            _totalDamage = sumValues(_totalDamage, damage.getTotalDamage());
            _totalStructureDamage = sumValues(_totalStructureDamage, damage.getStructDamage());
            _totalCarDamage = sumValues(_totalCarDamage, damage.getCarDamage());
            _totalContentDamage = sumValues(_totalContentDamage, damage.getContentDamage());
            _totalOtherDamage = sumValues(_totalOtherDamage, damage.getOtherDamage());

            // The flooded count rises by one for each damaged structure in the impact area.
            totalDamage.setNumberStructuresFlooded(sumValues (totalDamage.getNumberStructuresFlooded(), 1));
            totalDamage.setStructureDamage(sumValues(totalDamage.getStructureDamage(), damage.getStructDamage()));
            totalDamage.setContentDamage(sumValues(totalDamage.getContentDamage(), damage.getContentDamage()));
            totalDamage.setCarDamage(sumValues(totalDamage.getCarDamage(), damage.getCarDamage()));
            totalDamage.setOtherDamage(sumValues(totalDamage.getOtherDamage(), damage.getOtherDamage()));
            // Day and night population, over and under 65, is summed per impact area alongside the
            // damages.
            totalDamage.setPopDayOver65(sumValues(totalDamage.getPopDayOver65(), damage.getPopulationDayOver65()));
            totalDamage.setPopDayUnder65(sumValues(totalDamage.getPopDayUnder65(), damage.getPopulationDayUnder65()));
            totalDamage.setPopNightOver65(sumValues(totalDamage.getPopNightOver65(), damage.getPopulationNightOver65()));
            totalDamage.setPopNightUnder65(sumValues(totalDamage.getPopNightUnder65(), damage.getPopulationNightUnder65()));

            // Structures whose damage category cannot be loaded are grouped under Unassigned.
            String dcName = "Unassigned";
            DamageCategory dc = loadDamageCategory(structure.getDamageCategoryID());
            if(dc != null) 
            {
              dcName = dc.getName();
            }

            String key = iaDmgCatKey.format(new String[]{impactAreaName, dcName});
            StructureDamageCategoryResults dcResults = 
              mDamageCatResultsMap.get(key);
            if(dcResults == null)
            {
              dcResults = new StructureDamageCategoryResults(); 
              mDamageCatResultsMap.put(key, dcResults);
              dcResults.setImpactAreaName(impactAreaName);
              dcResults.setDamageCategoryName(dcName);
            }
            // The damage category totals count structures only; damages are kept per impact area
            // and per boundary.
            dcResults.setNumberStructuresDamaged(sumValues(dcResults.getNumberStructuresDamaged(), 1));

            // search the boundary groups for boundaries containing this structure
            //  and sum the structure results into each one found
            Set<String> keySet = mBoundaryTreeIndexMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            // One point envelope is used per structure; expanding it by the same point in each
            // group leaves it that point.
            Envelope queryEnv = new Envelope();
            while(iterator.hasNext()) {
              String bgkey = iterator.next();
              STRtree bIdx = mBoundaryTreeIndexMap.get(bgkey);
              // query the boundary index
              double easting1 = easting;
              double northing1 = northing;
              queryEnv.expandToInclude(easting1, northing1);
              // The tree returns boundaries whose envelope covers the point, and the exact
              // contains test below drops those whose shape does not.
              List queryResults = bIdx.query(queryEnv);
              for(int zz = 0; zz < queryResults.size(); zz++)
              {
                Boundary b = (Boundary)queryResults.get(zz);
                if(b.contains(new Point2D.Double(easting1, northing1)))
                {
                  String brkey = boundaryResultsKeyFmt.format(
                      new String[]{bgkey, b.getName()});
                  StructureBoundaryResults sbr = mBoundaryResultMap.get(brkey);
                  if(sbr == null)
                  {
                    sbr = new StructureBoundaryResults();
                    sbr.setBoundaryGroupName(bgkey);
                    sbr.setBoundaryName(b.getName());
                    mBoundaryResultMap.put(brkey, sbr);
                  }
                  sbr.setNumberStructuresFlooded(sumValues (sbr.getNumberStructuresFlooded(), 1));
                  sbr.setStructureDamage(sumValues(sbr.getStructureDamage(), damage.getStructDamage()));
                  sbr.setContentDamage(sumValues(sbr.getContentDamage(), damage.getContentDamage()));
                  sbr.setCarDamage(sumValues(sbr.getCarDamage(), damage.getCarDamage()));
                  sbr.setOtherDamage(sumValues(sbr.getOtherDamage(), damage.getOtherDamage()));
                  sbr.setPopDayOver65(sumValues(sbr.getPopDayOver65(), damage.getPopulationDayOver65()));
                  sbr.setPopDayUnder65(sumValues(sbr.getPopDayUnder65(), damage.getPopulationDayUnder65()));
                  sbr.setPopNightOver65(sumValues(sbr.getPopNightOver65(), damage.getPopulationNightOver65()));
                  sbr.setPopNightUnder65(sumValues(sbr.getPopNightUnder65(), damage.getPopulationNightUnder65()));
                }
              }
            }

            // write the structure
            for (OutputService os : _outputServiceList) {
              // Every output service receives the damage of each successfully computed wet
              // structure.
              os.writeRecord(damage);
            }

            // Only successful structures advance progress here; a failed structure adds no
            // increment.
            if ( (int) (_fProgress + _fIncrement) > _totalProgress) {
              _totalProgress = (int) (_fProgress + _fIncrement);
              this.setComputeProgress(_totalProgress);
            }
            _fProgress += _fIncrement;

          } 
          else 
          {
            // A failed structure is reported on the simulation and left out of every total.
            m_simulation.addErrorMessage("Error computing structure damage for " + structure.getName() + ".");
          }
        }
      } 
      finally
      {
        // The iterator is closed after a cancel, an early return or an exception alike.
        if(structureIterator != null && !structureIterator.isClosed()) structureIterator.close();
        // When saveFiles holds, the gathered totals are added to their lists; unseeded Monte Carlo
        // passes instead store the grand totals as variates for iteration itr.
        if(saveFiles)
        {
          // Write total damages to _totalDamageList
          Set<Map.Entry<String, StructureImpactAreaDamageResults>> entrySet = mTotalHashMap.entrySet();
          Iterator<Map.Entry<String, StructureImpactAreaDamageResults>> iter = entrySet.iterator();
          while(iter.hasNext())
          {
            Map.Entry<String, StructureImpactAreaDamageResults> entry = iter.next();
            StructureImpactAreaDamageResults sd = entry.getValue();
            // HashMap iteration order is unspecified, so impact area rows come in no fixed order.
            _totalDamageList.addStructureDamage(sd);
          }

          // Write Damage Categories
          Set<Map.Entry<String, StructureDamageCategoryResults>> dcEntrySet = mDamageCatResultsMap.entrySet();
          Iterator<Map.Entry<String, StructureDamageCategoryResults>> dciter = dcEntrySet.iterator();
          while(dciter.hasNext())
          {
            Map.Entry<String, StructureDamageCategoryResults> entry = dciter.next();
            StructureDamageCategoryResults sd = entry.getValue();
            _damageCatResultList.addStructureDamage(sd);
          }

          // Write Boundary damages/counts
          Set<Map.Entry<String, StructureBoundaryResults>> entrySet1 = mBoundaryResultMap.entrySet();
          Iterator<Map.Entry<String, StructureBoundaryResults>> iterator = entrySet1.iterator();
          while(iterator.hasNext()) {
            Map.Entry<String, StructureBoundaryResults> next = iterator.next();
            StructureBoundaryResults value = next.getValue();
            _boundaryDamageList.addStructureDamage(value);
          }
        }
        else
        {
          // Compute Convergence Variables
          if(!computeConvVars(itr))
          {
            String error = "Error Computing Monte Carlo Convergence Variables";
            this.addErrorMessage(error);
            return false;
          }
        }
        // All four storages are told the workspace is closing, after their rows have been added.
        _damageList.getDataStorage().workspaceClosing();
        _totalDamageList.getDataStorage().workspaceClosing();
        _damageCatResultList.getDataStorage().workspaceClosing();
        _boundaryDamageList.getDataStorage().workspaceClosing();
      }
      // The time covers the structure loop and the handling of totals, truncated to whole seconds.
      long t1 = System.currentTimeMillis();
      long time = (t1 - t0) / 1000L;
      this.addComputeMessage("Inundated Grid Compute - " + alternative.getName() +" took " + time + " seconds to run.");

      // Ends the per-alternative compute on each output service, matching the setupCompute calls
      // at the start.
      for (OutputService os : _outputServiceList) {
        os.tearDownCompute();
      }

      return true;

    }

    /**
     * Returns the map's elevation at one point, or the dry sentinel. A GridMap value is kept only
     * if the map supports a no-data value and the sample differs from it, so a grid without
     * no-data support always gives the sentinel. Other maps keep any value that Const.isDefined
     * accepts.
     */
    private float findWse(InundationMap elevationMap, WorldPt wpt)
    {
      float elevation = elevationMap.getElevation(wpt);
      // If elevation map is a grid map that supports no data, make sure the
      //  elevation isn't no data before returning.
      if(elevationMap instanceof GridMap)
      {
        GridMap map = (GridMap)elevationMap;
        if(map.supportsNoDataValue() && elevation != map.getNoDataValue())
        {
          return elevation;
        }
        else
        {
          return -3.4028235E38F;
        }
      }
      else if(Const.isDefined(elevation))
      {
        return elevation;
      }
      return -3.4028235E38F;
    }


    /**
     * Flushes the pending variates of every Monte Carlo variable, skipping the null entries left
     * for variables with no distribution.
     */
    private void flushMCVars()
    {
      // flush inputs
      Collection<MCInputVarRealizations> values = _mcInputVarMap.values();
      for (MCInputVarRealizations inputVar : values) {
        if(inputVar == null) continue;
        inputVar.flushVariate();
      }
      // flush convergence vars
      Collection<MCConvVarRealizations> conValues = _mcConvVarMap.values();
      for(MCConvVarRealizations var : conValues)
      {
        if(var == null) continue;
        var.flushVariate();
      }
      // flush output vars
      Collection<MCOutputVarRealizations> values1 = _mcOutputVarMap.values();
      for (MCOutputVarRealizations mCOutputVarRealizations : values1) {
        if(mCOutputVarRealizations == null) continue;
        mCOutputVarRealizations.flushVariate();
      }
    }
    /**
     * Builds the input map, then the convergence map, then the output map, and stops at the first
     * false; each of the three builders shown returns true once done.
     */
    private boolean initMCVariables(FiaAlternative alternative, String dssFile, double seed)
    {
      if(!initMCInputVariableIterator(alternative, dssFile, seed)) return false;
      if(!initMCConvVariableIterator(alternative, dssFile)) return false;
      if(!initMCOutputVariableIterator(alternative, dssFile)) return false;
      return true;
    }
    /**
     * Registers 14 input variables for every occupancy type. They are a probability for each of
     * four damage functions and, for each of five uncertainty parameters, a value variable plus a
     * matching probability variable. Both entries of a pair are built with the same parameter
     * type.
     */
    private boolean initMCInputVariableIterator(FiaAlternative alternative, String dssFile, double seed)
    {
      // setup each occupancy type, depth damage and uncertainty parameters
      String altName = alternative.getName();

      FiaProject project = (FiaProject) alternative.getProject();

      // center on occupancy types
      _mcInputVarMap = new HashMap<String, MCInputVarRealizations>();
      // With no occupancy types the map stays empty, so every lookup in computeAlternative gives
      // the sentinel.
      OccupancyTypeManager otManager = (OccupancyTypeManager) project.getCommonDataList(OccupancyType.class.getName());
      Object[] ots = otManager.getObjectArray();
      int numOts = 0;
      if(ots != null)
      {
        numOts = ots.length;
      }
      // for each occ type
      for(int idx = 0; idx < numOts; idx++)
      {
        OccupancyType ot = (OccupancyType) ots[idx];
        String otName = ot.getName();

        // setup iterators for each depth damage function type
        // structure
        String description = MC_PartE_DD + MC_DD_Str + PROBABILITY;
        // The second argument selects which of the occupancy type's damage functions backs the
        // variable.
        _mcInputVarMap.put(otName + ":" + description, 
            initMCDepthDamageFunction(ot, 0,
                dssFile, altName, otName, description, seed));
        // content
        description =  MC_PartE_DD + MC_DD_Cnt + PROBABILITY;
        _mcInputVarMap.put(otName + ":" + description, 
            initMCDepthDamageFunction(ot, 1,
                dssFile, altName, otName, description, seed));
        // other
        description =  MC_PartE_DD + MC_DD_Oth + PROBABILITY;
        _mcInputVarMap.put(otName + ":" + description, 
            initMCDepthDamageFunction(ot, 2,
                dssFile, altName, otName, description, seed));
        // car
        description =  MC_PartE_DD + MC_DD_Car + PROBABILITY;
        _mcInputVarMap.put(otName + ":" + description, 
            initMCDepthDamageFunction(ot, 4,
                dssFile, altName, otName, description, seed));

        // setup iterators for each uncertainty parameter type
        // foundation height is read in length units
        description = MC_PartE_UP + MC_UP_FHgt;
        // The uncertainty type number picks the DSS parameter and units in initMCUncertParam,
        // where 1 gives length.
        _mcInputVarMap.put(otName + ":" + description, 
            initMCUncertParam(ot, 1, 
                dssFile, altName, otName, description, seed));
        // plus modified probability
        description = MC_PartE_UP + MC_UP_FHgt + PROBABILITY;
        _mcInputVarMap.put(otName + ":" + description, 
            initMCUncertParam(ot, 1, 
                dssFile, altName, otName, description, seed));
        // structure value is read in currency
        description = MC_PartE_UP + MC_UP_SVal;
        _mcInputVarMap.put(otName + ":" + description, 
            initMCUncertParam(ot, 2,
                dssFile, altName, otName, description, seed));
        // plus modified probability
        description = MC_PartE_UP + MC_UP_SVal + PROBABILITY;
        _mcInputVarMap.put(otName + ":" + description, 
            initMCUncertParam(ot, 2,
                dssFile, altName, otName, description, seed));
        // the rest of the uncertainty values are read in percent units
        description = MC_PartE_UP + MC_UP_RCnt;
        _mcInputVarMap.put(otName + ":" + description,
            initMCUncertParam(ot, 3,
                dssFile, altName, otName, description, seed));
        // plus modified probability
        description = MC_PartE_UP + MC_UP_RCnt + PROBABILITY;
        _mcInputVarMap.put(otName + ":" + description,
            initMCUncertParam(ot, 3,
                dssFile, altName, otName, description, seed));
        // Other
        description = MC_PartE_UP + MC_UP_ROth;
        _mcInputVarMap.put(otName + ":" + description, 
            initMCUncertParam(ot, 4,
                dssFile, altName, otName, description, seed));
        // plus modified probability
        description = MC_PartE_UP + MC_UP_ROth + PROBABILITY;
        _mcInputVarMap.put(otName + ":" + description,
            initMCUncertParam(ot, 4,
                dssFile, altName, otName, description, seed));
        // Car
        description = MC_PartE_UP + MC_UP_RCar;
        _mcInputVarMap.put(otName + ":" + description,
            initMCUncertParam(ot, 5,
                dssFile, altName, otName, description, seed));
        // plus modified probability
        description = MC_PartE_UP + MC_UP_RCar + PROBABILITY;
        _mcInputVarMap.put(otName + ":" + description,
            initMCUncertParam(ot, 5,
                dssFile, altName, otName, description, seed));
      }
      return true;
    }
    /**
     * Returns null, leaving a null map entry, when the occupancy type or the selected damage
     * function is missing or the function's error type is 0. A returned variable carries parameter
     * id -1.
     */
    private MCInputVarRealizations initMCDepthDamageFunction(
        OccupancyType ot, int damageFunctionType, String dssFile, 
        String altName, String otName, String description, double seed)
    {
      if(ot == null) return null;
      DamageFunction df = ot.getDamageFunction(damageFunctionType);
      if(df == null) return null;
      // no variable without an error distribution
      if(df.getErrorType() == 0) return null;

      int paramId = -1; // no parameter for id
      return initMCInputVar(dssFile, otName, paramId, description, altName, seed); 
    }
    /**
     * Maps the uncertainty type to a DSS parameter id (1 length, 2 currency, 3 to 5 percent,
     * anything else -1) and then builds the variable. It returns null only for a null occupancy
     * type.
     */
    private MCInputVarRealizations initMCUncertParam(OccupancyType ot, 
        int uncertParamType, String dssFile, 
        String altName, String otName, String description, double seed)
    {
      if(ot == null) return null;
      int paramId = -1;
      switch(uncertParamType)
      {
        case 1: // foundation height
          paramId = Parameter.PARAMID_LENGTH;
          break;
        case 2: // structure value
          paramId = Parameter.PARAMID_CURENCY;
          break;
        case 3: // ratio content to structure
          paramId = Parameter.PARAMID_PERCENT;
          break;
        case 4: // ratio other to structure
          paramId = Parameter.PARAMID_PERCENT;
          break;
        case 5: // ratio car to structure
          paramId = Parameter.PARAMID_PERCENT;
          break;
        default:
          // paramId is -1
          break;
      }
      return initMCInputVar(dssFile, otName, paramId, description, altName, seed);

    }
    private MCInputVarRealizations initMCInputVar(String dssFile, String bPart, int paramId, 
        String description, String altName, double seed)
    {
      DSSPathname path = new DSSPathname();
      path.setAPart(m_simulation.getName());
      path.setBPart(bPart);
      path.setCPart(MC_PartC_ITER + Parameter.getParamString(paramId));
      int unitSystem = m_simulation.getProject().getUnitSystem();
      String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
      path.setDPart(MC_PartD_INPUT);
      path.setEPart(description);
      path.setFPart(altName);

      DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
      dssId.setType("");
      dssId.setUnits(units);

      boolean isSeeded = m_simulation.isSeededCompute();
      int tableType = 1;
      if(isSeeded)
      {
        tableType = 2;
      }

      // need altName in there cuz its possible to have the same OT name in multiple alternatives
      MCInputVarRealizations var = 
          new MCInputVarRealizations(altName + ":" + bPart + ":" + description, dssId,  tableType, false, seed);
      var.setSavePolicy(new SavePolicy());
      return var;
    }
    /**
     * Draws this iteration's values for every occupancy type. Damage function probabilities are
     * generated and saved. For the foundation height and the three ratios, the probability is
     * drawn first and the value variable is set to the distribution's sample at that probability.
     * For structure value only the probability is drawn, and computeRandomStructureValue turns it
     * into a value per structure.
     */
    private boolean randomizeMCInputVars(FiaAlternative alternative, int iter, boolean isSeeded)
    {
      int frmEventIter = iter;
      int frmRealizIter = iter;
      // Seeded computes generate every variate at realization 1; unseeded ones use the iteration
      // number.
      if(isSeeded)
      {
        frmRealizIter = 1;
      }

      // Fails when prepare did not build the input map.
      if(_mcInputVarMap == null) return false;
      FiaProject project = (FiaProject) alternative.getProject();

      OccupancyTypeManager otManager = (OccupancyTypeManager) project.getCommonDataList(OccupancyType.class.getName());
      Object[] ots = otManager.getObjectArray();
      int numOts = 0;
      if(ots != null)
      {
        numOts = ots.length;
      }
      // for each occ type
      for(int idx = 0; idx < numOts; idx++)
      {
        OccupancyType ot = (OccupancyType) ots[idx];
        String otName = ot.getName();

        // sample & save depth damage function iterators for each damage type
        // structure
        String description = MC_PartE_DD + MC_DD_Str + PROBABILITY;
        MCInputVarRealizations inputVarIter;
        inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        if (inputVarIter != null)
        {
          inputVarIter.generateVariate(frmRealizIter);
          inputVarIter.saveVariate();
        }

        // content
        description =  MC_PartE_DD + MC_DD_Cnt + PROBABILITY;
        inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        if (inputVarIter != null)
        {
          inputVarIter.generateVariate(frmRealizIter);
          inputVarIter.saveVariate();
        }

        // other
        description =  MC_PartE_DD + MC_DD_Oth + PROBABILITY;
        inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        if (inputVarIter != null)
        {
          inputVarIter.generateVariate(frmRealizIter);
          inputVarIter.saveVariate();
        }


        // car
        description =  MC_PartE_DD + MC_DD_Car + PROBABILITY;
        inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        if (inputVarIter != null)
        {
          inputVarIter.generateVariate(frmRealizIter);
          inputVarIter.saveVariate();
        }


        // sample & save uncertainty parameter iterators for each param type
        // foundation height is read in length units
        description = MC_PartE_UP + MC_UP_FHgt;
        MCInputVarRealizations inputVarIterP;
        inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        inputVarIterP = _mcInputVarMap.get(otName + ":" + description + PROBABILITY);
        // initMCUncertParam builds both entries of a pair from the same non-null occupancy type,
        // so when the value variable exists its probability partner does too.
        if (inputVarIter != null) {
          inputVarIterP.generateVariate(frmRealizIter);
          inputVarIter.generateVariate(frmRealizIter);
          // The generated value is overwritten by the distribution's sample for the drawn
          // probability, so the saved value matches its saved probability.
          inputVarIter.setVariate(
              ot.getFoundationHeightDistribution().getSampleValue(inputVarIterP.getVariate()));
          inputVarIter.saveVariate();
          inputVarIterP.saveVariate();
        }

        // the value is read in currency
        description = MC_PartE_UP + MC_UP_SVal;
        inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        inputVarIterP = _mcInputVarMap.get(otName + ":" + description + PROBABILITY);
        // Only the probability is generated and saved here; the value variable is not given a
        // variate in this iteration.
        if (inputVarIter != null)
        {
          inputVarIterP.generateVariate(frmRealizIter);
          inputVarIterP.saveVariate();
        }

        // the contenttostructure ratio is read in percent units
        description = MC_PartE_UP + MC_UP_RCnt;
        inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        inputVarIterP = _mcInputVarMap.get(otName + ":" + description + PROBABILITY);
        if (inputVarIter != null) {
          inputVarIterP.generateVariate(frmRealizIter);
          inputVarIter.generateVariate(frmRealizIter);
          inputVarIter.setVariate(
              ot.getContentValueDistribution().getSampleValue(inputVarIterP.getVariate()));
          inputVarIter.saveVariate();
          inputVarIterP.saveVariate();
        }

        // the othertostructure ratio is read in percent units
        description = MC_PartE_UP + MC_UP_ROth;
        inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        inputVarIterP = _mcInputVarMap.get(otName + ":" + description + PROBABILITY);
        if (inputVarIter != null) {
          inputVarIterP.generateVariate(frmRealizIter);
          inputVarIter.generateVariate(frmRealizIter);
          inputVarIter.setVariate(
              ot.getOtherValueDistribution().getSampleValue(inputVarIterP.getVariate()));
          inputVarIter.saveVariate();
          inputVarIterP.saveVariate();
        }

        // the cartostructure ratio is read in percent units
        description = MC_PartE_UP + MC_UP_RCar;
        inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        inputVarIterP = _mcInputVarMap.get(otName + ":" + description + PROBABILITY);
        if (inputVarIter != null) {
          inputVarIterP.generateVariate(frmRealizIter);
          inputVarIter.generateVariate(frmRealizIter);
          inputVarIter.setVariate(
              ot.getCarValueDistribution().getSampleValue(inputVarIterP.getVariate()));
          inputVarIter.saveVariate();
          inputVarIterP.saveVariate();
        }
      }
      return true;
    }

    /**
     * Returns the current variate of the occupancy type's variable. It returns
     * -3.4028234663852886E38, the double form of the dry sentinel, when no input map was built or
     * the variable is missing or null.
     */
    private double getMCOTRandom(String otName, String description)
    {
      if(_mcInputVarMap == null) return -3.4028234663852886E38;
      MCInputVarRealizations inputVarIter = _mcInputVarMap.get(otName + ":" + description);
      if(inputVarIter == null) return -3.4028234663852886E38;
      return inputVarIter.getVariate();
    }

    /**
     * Registers the Total Damages convergence variable, with the simulation's confidence and
     * relative tolerance, only when total damage convergence is enabled.
     */
    private boolean initMCConvVariableIterator(FiaAlternative alternative, String dssFile)
    {
      String altName = alternative.getName();

      _mcConvVarMap = new HashMap<String, MCConvVarRealizations>();

      // total damage convergence variable
      if(m_simulation.isMCConvTotDamage())
      {
        String description = MC_PartE_TD;
        _mcConvVarMap.put(description, 
            initMCConvVar(dssFile, MC_PartB_IA, Parameter.PARAMID_CURENCY, 
                description, altName, 
                m_simulation.getMCTotDamageConfidence(),
                m_simulation.getMCTotDamageRelTolerance()));
      }
      return true;
    }
    /**
     * Uses the same DSS path layout as the input variables, with D part MC CONV; the only caller
     * passes B part Inundated Area.
     */
    private MCConvVarRealizations initMCConvVar(String dssFile, String bPart, int paramId, 
        String description, String altName, double confidence, double relTolerance)
    {
      DSSPathname path = new DSSPathname();
      path.setAPart(m_simulation.getName());
      path.setBPart(bPart);
      path.setCPart(MC_PartC_ITER + Parameter.getParamString(paramId));
      int unitSystem = m_simulation.getProject().getUnitSystem();
      String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
      path.setDPart(MC_PartD_CONV);
      path.setEPart(description);
      path.setFPart(altName);

      DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
      dssId.setType("");
      dssId.setUnits(units);

      boolean isSeeded = m_simulation.isSeededCompute();
      int tableType = 1;
      if(isSeeded)
      {
        tableType = 2;
      }

      // need altName in there cuz its possible to have the same OT name in multiple alternatives
      MCConvVarRealizations var = new MCConvVarRealizations(altName + ":" + bPart + ":" + description, dssId, tableType, false, confidence, relTolerance);
      var.setSavePolicy(new SavePolicy());
      return var;
    }

    /**
     * Registers one currency output variable per damage component, each given the same confidence
     * and tolerance values fetched here.
     */
    private boolean initMCOutputVariableIterator(FiaAlternative alternative, String dssFile)
    {
      String altName = alternative.getName();
      _mcOutputVarMap = new HashMap<String,MCOutputVarRealizations>();
      // car, content, other, structure
      String key = MC_PartE_CONTENT_DAMAGE;
      MCOutputVarRealizations initMCOutputVar = initMCOutputVar(dssFile, 
          MC_PartB_DAMAGE, Parameter.PARAMID_CURENCY, key, altName, 
          m_simulation.getMCLifeLossConfidence(),
          m_simulation.getMCTotDamageRelTolerance());
      _mcOutputVarMap.put(key, initMCOutputVar);
      key = MC_PartE_CAR_DAMAGE;
      initMCOutputVar = initMCOutputVar(dssFile, 
          MC_PartB_DAMAGE, Parameter.PARAMID_CURENCY, key, altName,
          m_simulation.getMCLifeLossConfidence(),
          m_simulation.getMCTotDamageRelTolerance());
      _mcOutputVarMap.put(key, initMCOutputVar);
      key = MC_PartE_OTHER_DAMAGE;
      initMCOutputVar = initMCOutputVar(dssFile, 
          MC_PartB_DAMAGE, Parameter.PARAMID_CURENCY, key, altName,
          m_simulation.getMCLifeLossConfidence(),
          m_simulation.getMCTotDamageRelTolerance());
      _mcOutputVarMap.put(key, initMCOutputVar);
      key = MC_PartE_STRUCTURE_DAMAGE;
      initMCOutputVar = initMCOutputVar(dssFile, 
          MC_PartB_DAMAGE, Parameter.PARAMID_CURENCY, key, altName,
          m_simulation.getMCLifeLossConfidence(),
          m_simulation.getMCTotDamageRelTolerance());
      _mcOutputVarMap.put(key, initMCOutputVar);

      return true;
    }
    /**
     * Uses the same DSS path layout with D part MC OUTPUT; the variable is named
     * alternative:bPart:description, as in alternative:DAMAGE:CAR.
     */
    private MCOutputVarRealizations initMCOutputVar(String dssFile, String bPart, int paramId, 
        String description, String altName, double confidence, double relTolerance)
    {
      DSSPathname path = new DSSPathname();
      path.setAPart(m_simulation.getName());
      path.setBPart(bPart);
      path.setCPart(MC_PartC_ITER + Parameter.getParamString(paramId));
      int unitSystem = m_simulation.getProject().getUnitSystem();
      String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
      path.setDPart(MC_PartD_OUTPUT);
      path.setEPart(description);
      path.setFPart(altName);

      DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
      dssId.setType("");
      dssId.setUnits(units);

      boolean isSeeded = m_simulation.isSeededCompute();
      int tableType = 1;
      if(isSeeded)
      {
        tableType = 2;
      }

      // need altName in there cuz its possible to have the same OT name in multiple alternatives
      MCOutputVarRealizations var = new MCOutputVarRealizations(altName + ":" + bPart + ":" + 
          description, dssId, tableType, false, false, "", 0., false, confidence, relTolerance);
      var.setSavePolicy(new SavePolicy());
      return var;
    }

    /**
     * Stores this iteration's grand totals, in the convergence variable when enabled and each
     * component total in its output variable. It is called only for unseeded Monte Carlo passes,
     * and it expects all four output keys to be present.
     */
    private boolean computeConvVars(int iter)
    {
      if(_mcConvVarMap == null) return false;
      MCOutputVarRealizations outputVar;

      if(m_simulation.isMCConvTotDamage())
      {
        String description = MC_PartE_TD;
        MCConvVarRealizations convVarIter = _mcConvVarMap.get(description);
        if (convVarIter != null)
        {
          // setRealization ties the variate to iteration iter before it is saved.
          convVarIter.setRealization(iter);
          convVarIter.setVariate(_totalDamage);
          convVarIter.saveVariate();
        }
      }

      // Compute Output Vars
      outputVar = _mcOutputVarMap.get(MC_PartE_CAR_DAMAGE);
      outputVar.setRealization(iter);
      outputVar.setVariate(_totalCarDamage);
      outputVar.saveVariate();

      outputVar = _mcOutputVarMap.get(MC_PartE_CONTENT_DAMAGE);
      outputVar.setRealization(iter);
      outputVar.setVariate(_totalContentDamage);
      outputVar.saveVariate();

      outputVar = _mcOutputVarMap.get(MC_PartE_OTHER_DAMAGE);
      outputVar.setRealization(iter);
      outputVar.setVariate(_totalOtherDamage);
      outputVar.saveVariate();

      outputVar = _mcOutputVarMap.get(MC_PartE_STRUCTURE_DAMAGE);
      outputVar.setRealization(iter);
      outputVar.setVariate(_totalStructureDamage);
      outputVar.saveVariate();


      return true;
    }

    /**
     * True when no convergence map exists or total damage convergence is off; otherwise the total
     * damage variable's hasConverged result decides.
     */
    @Override
    public boolean convergedMC()
    {
      boolean converged = true;
      if(_mcConvVarMap == null)
      {
        return converged;
      }
      if(m_simulation.isMCConvTotDamage())
      {
        String description = MC_PartE_TD;
        MCConvVarRealizations convVarIter = _mcConvVarMap.get(description);
        if (convVarIter != null)
        {
          converged &= convVarIter.hasConverged();
        }
      }
      return converged;
    }

    /**
     * Supplies the boundary groups indexed in prepare; while it is null no boundary results are
     * produced.
     */
    private BoundaryDataProvider mBoundaryDataProvider = null;

    public void setBoundaryDataProvider(BoundaryDataProvider provider)
    {
      mBoundaryDataProvider = provider;
    }

    /**
     * Draws a structure value by inverse CDF at unifSample, with spreads given as percentages of
     * the mean. For normal, sd 10 on a mean of 200,000 gives 20,000, and a sample of 0.5 returns
     * 200,000. For triangular and uniform, min 80 and max 120 on 100,000 give bounds 80,000 and
     * 120,000. Log normal centres on ln(mean), type 0 returns the mean, and unknown types return
     * 0.
     */
    private double computeRandomStructureValue(OccupancyType occType, double structureMeanValue, double unifSample)
    {
      ErrorDistribution distribution = occType.getStructureValueDistribution();
      double mean = structureMeanValue, sd; 
      double min, max; 
      double x; 
      int dist = distribution.getErrorType();
      switch (dist)
      {
        case 0: // no distribution
          return structureMeanValue;
        case 1: // normal
          sd = (distribution.getStandardDev() / 100.0) * mean;
          
          NormalDist distr1 = new NormalDist(mean, sd);
          {
            x = distr1.invCDF(unifSample);
            return x;
          }
        case 3: // triangular
          min = (distribution.getMinError() / 100.) * mean;
          max = (distribution.getMaxError() / 100.) * mean;
          
          TriangDist distr2 = new TriangDist(min, mean, max);
          {
            x = distr2.invCDF(unifSample);
            return x;
          }
        case 4: // uniform
          min = (distribution.getMinError() / 100.) * mean;
          max = (distribution.getMaxError() / 100.) * mean;
          
          UnifDist distr3 = new UnifDist(min, max);
          {
            x = distr3.invCDF(unifSample);
            return x;
          }
        case 2: // log normal
          sd = (distribution.getLogStandardDev() / 100.0) * mean;
          LogNormalDist distr = new LogNormalDist(java.lang.Math.log(mean), sd);
          {
            x = distr.invCDF(unifSample);
            return x;
          }
        default:
          return 0.;

      }
    }

    /**
     * Both structure loads, in prepare and in computeAlternative, call this query, so it must be
     * set before prepare and left alone between the two.
     */
    public void setStructureQuery(StructureQuery query)
    {
      mQuery = query;

    }

    /**
     * The default query, used until setStructureQuery replaces it.
     */
    StructureQuery mQuery = new StructureQuery()
                            {
      @Override
      public String createQuery(Simulation simulation, FiaAlternative alternative)
      {
        return "";
      }
    };

    /**
     * Weak cache whose boxed Long keys nothing else holds, so entries may be cleared at any time
     * and a miss just reloads from the data list.
     */
    Map<Long, ImpactArea> mImpactAreaCache = new WeakHashMap<Long, ImpactArea>();
    /**
     * Looks up the cache first, then the ImpactArea data list, and caches the result even when it
     * is null. A cached null is not treated as a hit, so it triggers another load.
     */
    private ImpactArea loadImpactArea(long impactAreaId) {

      ImpactArea ia = mImpactAreaCache.get(impactAreaId);
      if(ia != null)
      {
        return ia;
      }

      CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.ImpactArea");
      ia = (ImpactArea) dl.getObject(impactAreaId);

      mImpactAreaCache.put(impactAreaId, ia);

      return ia;
    }

    Map<Long, OccupancyType> mOccupancyTypeCache = new WeakHashMap<Long, OccupancyType>();
    /**
     * Same lookup-then-load pattern for occupancy types, with the same weak-key caching and a
     * reload on a cached null.
     */
    private OccupancyType loadOccupancyType(long occTypeId) {

      OccupancyType dc = mOccupancyTypeCache.get(occTypeId);
      if(dc != null)
      {
        return dc;
      }

      CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName());
      dc = (OccupancyType) dl.getObject(occTypeId);

      mOccupancyTypeCache.put(occTypeId, dc);

      return dc;
    }

    /**
     * Strong cache, so damage categories stay for the life of this compute object; a cached null
     * still triggers a reload.
     */
    Map<Long, DamageCategory> mDamageCategoryCache = new HashMap<Long, DamageCategory>();
    private DamageCategory loadDamageCategory(long damageCatId) {

      DamageCategory dc = mDamageCategoryCache.get(damageCatId);
      if(dc != null)
      {
        return dc;
      }

      CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList(DamageCategory.class.getName());
      dc = (DamageCategory) dl.getObject(damageCatId);

      mDamageCategoryCache.put(damageCatId, dc);

      return dc;
    }

    /**
     * Decides which variates a variable saves. count++ returns 0, 1500, 3000 and so on on the
     * saving calls, so the first call and every 1500th after it return true, and each variable has
     * its own counter.
     */
    private class SavePolicy implements MCVarSavePolicy
    {
      int count = 0;
      final int MAX_COUNT = 1500;

      /*
       * save every 1500th variate
       */
      public boolean canSave()
      {
        return (count++ % MAX_COUNT) == 0;
      }

    }

    /**
     * Builds the structure query expression for a simulation and alternative.
     */
    public interface StructureQuery
    {
      public String createQuery(Simulation simulation, FiaAlternative alternative);
    }

    /**
     * Supplies boundary group names and the boundaries within each named group.
     */
    public interface BoundaryDataProvider
    {
      public List<String> getBoundaryGroups();
      public List<Boundary> getBoundaryGroup(String name);
    }

}
