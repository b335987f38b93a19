/*
 * Computes flood damage for a structure inventory from stage time series at computation points. It
 * writes per-structure and per-impact-area DBF tables, updates the run output file, and in Monte
 * Carlo runs records DSS variates. compute drives prepareComputeAlternative, computeAlternative
 * and postComputeAlternative in that order for each alternative. The prepare step fills the fields
 * the later steps read: result file targets, the impact-area name index, the station-sorted
 * stream-to-node map, the input data set and the Monte Carlo variable maps. The private
 * computeAlternative makes one pass per condition index; within it, loadTimeSeriesEvents turns
 * node stages into flood events, calcDepth and computeDamage price the depth, and sumValues folds
 * results into the aggregate maps and running totals. Those maps, the caches, the reused
 * StructDamage and STRUCTURE_DEPTH are instance state that each condition pass clears or
 * overwrites.
 */
package hec2.fia.model.structDamComp;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.TSDataSet;
import com.rma.model.TSRecordImpl;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.data.Parameter;
import hec2.fia.model.EventDamage;
import hec.fia.model.ImpactArea;
import hec2.fia.model.OutputIRData;
import hec2.fia.model.OutputRun;
import hec2.fia.model.OutputSystem;
import hec.fia.model.PeakStage;
import hec.fia.model.fiaStageFlow;
import hec.fia.model.fiaStageStage;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DBFDataStorage;
import hec.io.DSSIdentifier;
import hec.lang.Const;
import hec.lang.DSSPathString;
import hec.map.WorldRegion;
import hec.model.AbstractTSRecord;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataStruct;
import hec.model.ITSDataSet;
import hec.model.Node;
import hec.model.RunTimeWindow;
import hec.model.StreamElement;
import hec.model.TSRecord;
import hec.watershed.model.ComputationPoint;

import hec2.fia.io.StructureDataStorage;
import hec2.fia.model.AbstractCompute;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageFunction;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaProject;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.IStructure;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Simulation;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TimeWindow;
import hec2.fia.model.errordistribution.ErrorDistribution;
import hec2.fia.model.structDamComp.output.StructureComputeOutputService;
import hec2.fia.output.OutputService;
import hec2.fia.output.OutputServiceRegistry;
import hec2.fia.output.OutputSimulationInfo;
import hec2.watershed.model.StudyProject;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Computes FIA Results from input HEC-FIA Structure Inventory using time series
 * stage results
 */
@SuppressWarnings("deprecation")
@Deprecated
public class StructureTimeSeriesCompute 
extends AbstractCompute
{
    final static Logger LOGGER = Logger.getLogger(StructureTimeSeriesCompute.class.getName());

    /**
     * Read by loadTimeSeriesEvents to build each RunTimeWindow. setTimeWindow must therefore be
     * called before any compute that reaches event loading.
     */
    TimeWindow mTimeWindow = null;
    /**
     * Consulted only by getPriceIndex, as the source of the urban price index when a damage
     * category has no defined price factor. While it is null, that fallback is skipped.
     */
    GlobalData mGlobalData = null;
    /**
     * When true, computeAlternative runs three condition passes (with projects, without projects,
     * without levee) instead of one. The progress bar is split into thirds to match.
     */
    boolean mComputeProjectBenefits = false;
    private static final String COLON_SEPERATOR = ":";

    public void setComputeProjectBenefits(boolean computeProjectBenefits)
    {
        mComputeProjectBenefits = computeProjectBenefits;
    }

    public void setTimeWindow(TimeWindow timeWindow)
    {
        mTimeWindow = timeWindow;
    }

    /**
     * Deletes a DBF table and its sibling index before a pass, so the tables are rebuilt from
     * scratch. The index path swaps the extension, e.g. ".../structureCompute.dbf" becomes
     * ".../structureCompute.mdx". A missing file is simply skipped.
     */
    private void cleanFileDBFandMDX(String dbfPath) {
            RmaFile file = FileManagerImpl.getFileManager().getFile(dbfPath);
            if(file.exists()) {
                file.delete();
            }
            String mdxPath = RMAIO.getPathNoExtension(dbfPath) + ".mdx";
            file = FileManagerImpl.getFileManager().getFile(mdxPath);
            if(file.exists()) {
                file.delete();
            }
        }

    /**
     * The three phases run in this order for each alternative in list order. computeAlternative
     * reads file targets, maps and the time series that prepareComputeAlternative stores in
     * fields, so the order cannot be changed.
     */
    @Override
    public boolean compute()
    {
        List alternatives = m_simulation.getAlternatives();
                try
                {
                    //for each alternative
                    int i=0;
                    while (i<alternatives.size())
                    {
                        FiaAlternative alternative = (FiaAlternative) alternatives.get(i);
                        this.prepareComputeAlternative(alternative);
                        this.computeAlternative(alternative);
                        this.postComputeAlternative(alternative);
                        i++;
                    }
                }
                finally
                {
                    // In the finally block so that progress reaches 100 even when a phase throws.
                    setComputeProgress(100);
                }
                addComputeMessage("\nFinished Computing Damages using Structure Inventory");
                return true;
            }

    /**
     * A single StructDamage instance is reused for every structure. It is reset at the start of
     * each condition pass and its fields are overwritten per structure before it is handed to the
     * data list, the aggregators and the output services.
     */
    StructDamage results = new StructDamage();

    /**
     * Keyed by impact area name, then by damage category name. It is cleared per condition pass
     * and read back when per-category totals are written into each OutputIRData.
     */
    Map<String, Map<String,AggregateDamage>> aggregatedResultsByDamageCategory = new HashMap<String, Map<String,AggregateDamage>>();
    /**
     * Keyed by impact area name, summing all categories. Each entry becomes one row of the
     * impact-area totals table for the current condition.
     */
    Map<String, AggregateDamage> aggregatedTotalResults = new HashMap<String, AggregateDamage>();

    /**
     * Output services are torn down once all conditions of the alternative are done. In Monte
     * Carlo runs, flushMCVars then writes the buffered variates, which needs the maps built by
     * initMCVariables during prepare.
     */
    @Override
    public boolean postComputeAlternative(FiaAlternative alternative)
    {
        for (int i = 0; _outputServiceList != null && i < _outputServiceList.size(); i++) {
            
            _outputServiceList.get(i).tearDownSimulation();
        }
        boolean isMC = m_simulation.isMonteCarloCompute();
        if(isMC) {
            flushMCVars();
        }
        return true;
    }

    /**
     * Starts as an empty list so the teardown loops do nothing if prepare never ran.
     */
    List<StructureComputeOutputService> _outputServiceList = Collections.EMPTY_LIST;
    /**
     * Both result arrays are indexed by condition: 0 with projects, 1 without projects, 2 without
     * levee. The private computeAlternative picks its slot with compIdx.
     */
    StructureImpactAreaDamageResultsDataList[] _structureImpactAreaResultsList;
    StructDamageDataList[] _structureResultsList;
    /**
     * Maps impact area names to the ImpactArea objects from the alternative's impact area set. The
     * name found by loadImpactArea is resolved here to supply flood stage, levee and hydrograph
     * settings for event loading. With duplicate names, the last one wins.
     */
    Map<String, ImpactArea> IMPACT_AREA_IDX;
    /**
     * Maps stream names to computation points in ascending stream station order. The station
     * search in the structure loop relies on that order. Nodes whose computation point or stream
     * name cannot be found are filed under the key "".
     */
    Map<String, List<ComputationPoint>> STREAM_TO_NODE_MAP;
    
    /**
     * Set only when a .fiarun file exists for the alternative. While it is null, the run output
     * update in the save branch is skipped.
     */
    FiaRun _timeSeriesRun;
    RmaFile _outputFile;
    /**
     * Set by the public computeAlternative from the project's StructureManager. The private pass
     * checks it for null before iterating structures.
     */
    StructureDataStorage _ds;
    /**
     * The input stage/flow data set from the alternative. It may be replaced by a copy redirected
     * to mTimeSeriesInputFile.
     */
    ITSDataSet _timeSeries;

    /**
     * Everything is placed under <simulation directory>/<alternative name>. It returns false when
     * the alternative has no input data set or the Monte Carlo variables fail to initialise, and
     * leaves the fields for computeAlternative in all other cases.
     */
    @Override
    public boolean prepareComputeAlternative(FiaAlternative alternative)
    {

        addComputeMessage("Pre-Computing Damages for alternative " + alternative.getName());

        // Three slots are created even when project benefits are off, so index 0 is always present
        // for the with-projects pass.
        _structureResultsList = new StructDamageDataList[3];
        _structureImpactAreaResultsList = new StructureImpactAreaDamageResultsDataList[3];

                String simulationDirectory = m_simulation.getSimulationDirectory();
                simulationDirectory = simulationDirectory+"/"+alternative.getName();

                // Each registered StructureComputeOutputService receives the output directory and
                // setupSimulation before any compute phase uses it.
                _outputServiceList = OutputServiceRegistry.getDefault().getOutputServiceList(StructureComputeOutputService.class);
                OutputSimulationInfo info = new OutputSimulationInfo();
                info.setSimulationName(m_simulation.getName());
                for (int i = 0; i < _outputServiceList.size(); i++) {
                    _outputServiceList.get(i).setOutputDirectory(new File(simulationDirectory));
                    _outputServiceList.get(i).setupSimulation(info);
                }
                String resultsFilePath;
                RmaFile resultsFile;
                // The appendix selects the condition's file name: "" gives
                // structureComputeTotals.dbf, "WithoutProjects" gives
                // structureComputeTotalsWithoutProjects.dbf, and "WithoutLevee" gives
                // structureComputeTotalsWithoutLevee.dbf. The per-structure tables below follow
                // the same pattern.
                String appendix = "";
                resultsFilePath = simulationDirectory+"/"+"structureComputeTotals"+appendix+".dbf";
                resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
                _structureImpactAreaResultsList[0] = new StructureImpactAreaDamageResultsDataList();
                _structureImpactAreaResultsList[0].setFile(resultsFile);
                appendix = "WithoutProjects";
                resultsFilePath = simulationDirectory+"/"+"structureComputeTotals"+appendix+".dbf";
                resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
                _structureImpactAreaResultsList[1] = new StructureImpactAreaDamageResultsDataList();
                _structureImpactAreaResultsList[1].setFile(resultsFile);
                appendix = "WithoutLevee";
                resultsFilePath = simulationDirectory+"/"+"structureComputeTotals"+appendix+".dbf";
                resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
                _structureImpactAreaResultsList[2] = new StructureImpactAreaDamageResultsDataList();
                _structureImpactAreaResultsList[2].setFile(resultsFile);

                appendix = "";
                resultsFilePath = simulationDirectory+"/"+"structureCompute"+appendix+".dbf";
                resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
                _structureResultsList[0] = new StructDamageDataList();
                _structureResultsList[0].setFile(resultsFile);
                appendix = "WithoutProjects";
                resultsFilePath = simulationDirectory+"/"+"structureCompute"+appendix+".dbf";
                resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
                _structureResultsList[1] = new StructDamageDataList();
                _structureResultsList[1].setFile(resultsFile);
                appendix = "WithoutLevee";
                resultsFilePath = simulationDirectory+"/"+"structureCompute"+appendix+".dbf";
                resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
                _structureResultsList[2] = new StructDamageDataList();
                _structureResultsList[2].setFile(resultsFile);
                
                ImpactAreaSetManager impactAreaManager = alternative.getImpactAreaSetManager();
                
                IMPACT_AREA_IDX = new HashMap<String, ImpactArea>();

                List impactAreas = impactAreaManager.getImpactRegionVector();
                for(int i=0; i<impactAreas.size(); i++)
                {
                    ImpactArea ia = (ImpactArea) impactAreas.get(i);
                    IMPACT_AREA_IDX.put(ia.getName(), ia);
                }

                Project project = alternative.getProject();
                
                // Computation points are looked up by node name in the project's common data list.
                // The project is cast to StudyProject for this.
                CommonDataList computationPts = ((StudyProject) project).getCommonDataList(ComputationPoint.class.getName());

                List nodes = impactAreaManager.getNodeVector();
                STREAM_TO_NODE_MAP = new HashMap<String, List<ComputationPoint>>();
                for(int i = 0; i<nodes.size(); i++)
                {
                    Node node = (Node) nodes.get(i);
                    // Null entries in the node vector are skipped, so they never reach the map.
                    if(node != null) {
                        ComputationPoint compPt = (ComputationPoint) computationPts.getObject(node.getName());
                        String streamName = compPt != null ? compPt.getStreamName(): null;
                        // A node without a computation point or stream name is logged and filed
                        // under "". Structures only look up real stream names, so those nodes are
                        // not used.
                        if(streamName == null) {
                            Logger.getLogger(getClass().getName()).log(Level.WARNING
                                ,"Structure Time Series Computation: Unable to find "+
                                "computation point for FIA node: {0}. FIA will ignore "
                                + "the node.",node.getName());
                            streamName = "";
                        }
                        List<ComputationPoint> sortedNodeList = STREAM_TO_NODE_MAP.get(streamName);

                        if( sortedNodeList == null)
                        {
                            sortedNodeList = new ArrayList<ComputationPoint>();
                            STREAM_TO_NODE_MAP.put(streamName,sortedNodeList);
                        }
                        // Insertion sort by stream station. The new point goes before the first
                        // stored point with a larger station, so equal stations keep their arrival
                        // order. For example, with stations [10, 30], adding 20 gives [10, 20,
                        // 30], and adding another 30 appends it after the existing 30.
                        int insertIdx = 0;
                        boolean inserted = false;
                        for (int z=0; z<sortedNodeList.size();z++)
                        {
                            if( compPt != null 
                                && compPt.getStreamStation()<sortedNodeList.get(z).getStreamStation())
                            {
                                sortedNodeList.add(z, compPt);
                                inserted=true;
                                break;
                            }
                        }
                        if(!inserted)
                        {
                            sortedNodeList.add(compPt);
                        }
                    }
                }

                // Cleared first so a run loaded for a previous alternative is never reused.
                _timeSeriesRun = null;
                String runPath = simulationDirectory+"/"+alternative.getName()+"."+"fiarun";
                RmaFile file = FileManagerImpl.getFileManager().getFile(runPath);
                _outputFile = null;
                if(file.exists())
                {
                    _timeSeriesRun = new FiaRun();
                    _timeSeriesRun.setProject(project);
                    _timeSeriesRun.setFile(file);
                    _timeSeriesRun.readData();
                    // The .fiaout output path is set only together with a successfully read
                    // .fiarun, so writeOutput later always has a target.
                    String outputFilePath = simulationDirectory+"/"+alternative.getName()+"."+"fiaout";
                    _outputFile = FileManagerImpl.getFileManager().getFile(outputFilePath);
                }

                // A missing input data set is fatal for the alternative, because every node stage
                // series is read from it.
                _timeSeries = alternative.getInputITSDataSet();
                if(_timeSeries == null)
                {
                    String dataSetPath = alternative.getDataSetPath();
                    String error = "Error finding Time Sereis Data Set at location "+dataSetPath;
                    addErrorMessage(error);
                    return false;
                }
                // When an alternate DSS file was set, each record is copied to point at that file,
                // with its F part rewritten from the simulation's output F part (see
                // createInputTSData).
                if(mTimeSeriesInputFile != null && mTimeSeriesInputFile.length() > 0) {
                    _timeSeries = createInputTSData(_timeSeries, mTimeSeriesInputFile, this.m_simulation.getOutputFPart());
                }

                // Monte Carlo variables write to <simulation directory>/<alternative>/<simulation
                // name>.dss. They are seeded with the simulation's random seed.
                if(m_simulation.isMonteCarloCompute())
                {
                    String dssFile = RMAIO.concatPath(simulationDirectory,
                        m_simulation.getName()+".dss");
                    if(! initMCVariables(alternative, dssFile
                        ,m_simulation.getSimulationRandomSeed()) )
                    {
                        String error = "Error Initializing Monte Carlo Variables" ;
                        addErrorMessage(error);
                        return false;
                    }

                }

        return true;
    }
    /**
     * Public entry for one alternative. It sets up output services, returns early when the impact
     * area set does not use the structure inventory, and checks and deletes the six result tables.
     * It then re-reads the alternative from the simulation directory and runs one pass per
     * condition, tearing the services down at the end.
     */
    @Override
    public boolean computeAlternative(FiaAlternative alternative)
    {
                for (OutputService os : _outputServiceList) {
                    os.setupCompute();
                }
                Project project = alternative.getProject();
                StructureManager structureManager = (StructureManager) project.getManager("StructureManager", StructureManager.class);
                _ds = (StructureDataStorage) structureManager.getDataStorage();
                ImpactAreaSetManager impactAreaSets = alternative.getImpactAreaSetManager();

                if(!impactAreaSets.useStructureInventory())
                {
                    // Clearing the convergence map makes convergedMC find no total-damage variable
                    // and report converged, so an alternative that skips structures does not hold
                    // back the Monte Carlo loop.
                    if(_mcConvVarMap != null) {
                        _mcConvVarMap.clear();
                    }
                    return true;
                }

                this.addComputeMessage("\nComputing Damages using Structure Inventory");

                // All three per-structure table paths are validated before any deletion, so a bad
                // path fails the whole alternative instead of leaving a partial clean-up.
                if(_structureResultsList == null 
                    || _structureResultsList.length<3
                    || _structureResultsList[0].getFile()==null
                    || _structureResultsList[0].getFile().getPath()==null
                    || _structureResultsList[1].getFile()==null
                    || _structureResultsList[1].getFile().getPath()==null
                    || _structureResultsList[2].getFile()==null
                    || _structureResultsList[2].getFile().getPath()==null)
                {
                    String error = "Error obtaining file information";
                    addErrorMessage(error);
                    return false;
                }
                this.cleanFileDBFandMDX(_structureResultsList[0].getFile().getPath());
                this.cleanFileDBFandMDX(_structureResultsList[1].getFile().getPath());
                this.cleanFileDBFandMDX(_structureResultsList[2].getFile().getPath());

                if(_structureImpactAreaResultsList == null 
                    || _structureImpactAreaResultsList.length<3
                    || _structureImpactAreaResultsList[0].getFile()==null
                    || _structureImpactAreaResultsList[0].getFile().getPath()==null
                    || _structureImpactAreaResultsList[1].getFile()==null
                    || _structureImpactAreaResultsList[1].getFile().getPath()==null
                    || _structureImpactAreaResultsList[2].getFile()==null
                    || _structureImpactAreaResultsList[2].getFile().getPath()==null)
                {
                    String error = "Error obtaining file information";
                    addErrorMessage(error);
                    return false;
                }
                this.cleanFileDBFandMDX(_structureImpactAreaResultsList[0].getFile().getPath());
                this.cleanFileDBFandMDX(_structureImpactAreaResultsList[1].getFile().getPath());
                this.cleanFileDBFandMDX(_structureImpactAreaResultsList[2].getFile().getPath());

                // The alternative used for the passes is a fresh read of the copy at <simulation
                // directory>/<alternative name>/<alternative file name>, not the passed object.
                // Prepare, however, used the passed object for the data set and node map.
                String fileName = RMAIO.getFileFromPath(alternative.getFile().getAbsolutePath());
                String simulationDirectory = m_simulation.getSimulationDirectory();
                simulationDirectory = simulationDirectory+"/"+alternative.getName();
                String altFileName = simulationDirectory+"/"+fileName;
                        RmaFile file = FileManagerImpl.getFileManager().getFile(altFileName);
                FiaAlternative alt = new FiaAlternative();
                alt.setFile(file);
                alt.setProject(m_simulation.getProject());
                
                alt.readData();
                // numComputes sets the progress slices. With 3, condition k covers 100k/3 to
                // 100(k+1)/3 percent.
                int numComputes = mComputeProjectBenefits ? 3 : 1; 
                addComputeMessage("\nFIA Computing With Projects Condition");
                addComputeMessage("FIA COMPUTE WITH PROJECTS");
                // computeType and compIdx receive the same index in each call. computeType steers
                // hydrograph and levee choices, and compIdx selects the result tables.
                this.computeAlternative(alt, 0,0,numComputes);

                if (mComputeProjectBenefits) {
                    addComputeMessage("\nFIA Computing Without Projects Condition");
                    addComputeMessage("FIA COMPUTE WITHOUT PROJECTS");
                    this.computeAlternative(alt, 1,1,numComputes);
                    addComputeMessage("\nFIA Computing Without Levees Condition");
                    addComputeMessage("FIA COMPUTE WITHOUT LEVEES");
                    this.computeAlternative(alt, 2,2,numComputes);
                }
                for (int i = 0; _outputServiceList != null && i < _outputServiceList.size(); i++) {

                    _outputServiceList.get(i).tearDownCompute();
                }


        return true;
    }
    /**
     * One condition pass: it resets per-pass state, optionally randomises Monte Carlo inputs,
     * iterates the queried structures and writes results. On a guard failure it only adds an error
     * message and returns, because the method returns void.
     */
    private void computeAlternative(FiaAlternative alternative,int computeType, int compIdx, double numComputes)
    {
                // The caches are cleared because events depend on computeType (unregulated
                // records, levee handling). Events cached during another condition would give
                // wrong stages.
                mEventCache.clear();
                aggregatedResultsByDamageCategory.clear();
                aggregatedTotalResults.clear();
                mTimeSeriesCache.clear();
                results.resetResults();

        this.addComputeMessage("Computing Simulation - Alternative "+
                            m_simulation.getName()+" - "+
                            alternative.getName());
                if(_structureResultsList == null
                    || _structureImpactAreaResultsList == null
                    || IMPACT_AREA_IDX == null
                    || STREAM_TO_NODE_MAP == null
                    || _ds == null
                    || _timeSeries == null)
                {
                    String error = "Error obtaining precomputed data";
                    addErrorMessage(error);
                    return;
                }
                StructDamageDataList strucCompDataList = _structureResultsList[compIdx];
                int itr=0;
                boolean isMC =  m_simulation.isMonteCarloCompute();
                boolean isSeeded = m_simulation.isSeededCompute();
                // Tables and the run output are written for deterministic runs and for seeded
                // Monte Carlo runs. Unseeded Monte Carlo iterations only record convergence and
                // output variates through computeConvVars.
                boolean saveFiles = !isMC || isSeeded; /* Save MC output variate only
                for non MC or for MC compute when seed is enabled */
                if(isMC)
                {
                    itr = m_simulation.getIterationNumber();

                    this.addComputeMessage("Computing Monte Carlo " +
                            "iteration "+m_simulation.getIterationNumber());

                    // Randomisation happens before the structure loop, so every getMCOTRandom call
                    // in this pass reads the current iteration's variates.
                    if(!randomizeMCInputVars(alternative, itr, isSeeded) )
                    {
                        String error = "Error Randomizing Monte Carlo Input Variables" ;
                        addErrorMessage(error);
                        return;
                    }
                }
                //Iterate thru list of structures
                //Compute Structure Damages
                //Save it to the Structure Compute Results
                //Aggregate the Structure Compute results to the impact areas

                int CURRENT_PROGRESS = 0;
                Project project = alternative.getProject();
                StructureManager structureManager = (StructureManager) project.
                    getManager("StructureManager", StructureManager.class);
                Structure structureView = new Structure();
                structureView.setDataList(structureManager);
                            
                ImpactAreaSetManager impactAreaManager = alternative.getImpactAreaSetManager();

                // Running totals are reset and accumulated only in the with-projects pass. The
                // Monte Carlo variates saved by computeConvVars therefore describe condition 0.
                if(computeType==0){
                    _totalDamage = 0;
                    _totalStructureDamage = 0;
                    _totalCarDamage = 0;
                    _totalContentDamage = 0;
                    _totalOtherDamage = 0;
                }
                // The query text comes from mQuery, which setStructureQuery can replace. The data
                // storage iterator returns Structure objects matching it.
                String queryExp = this.mQuery.createQuery(m_simulation, alternative);
                DBFDataStorage.DBFIterator iterator = _ds.loadObjects(queryExp, Structure.class);
                int cntr = -1, NUM_STRUCTS = iterator.getRecordCount();
                while(iterator.hasNext() && !isCanceled())
                {
                    cntr++;
                    // Progress is the condition's base slice plus its share of structures. For
                    // example, with compIdx 1, numComputes 3, cntr 50 and NUM_STRUCTS 200:
                    // (int)(100/3.0) = 33 plus (int)(100/3 * 0.25) = 8, giving 41.
                    int progress = (int)((100*compIdx)/numComputes)
                        +(int)(  (1/numComputes) * 100 *((double)cntr/(double)NUM_STRUCTS));
                    // The status message and progress are pushed only when the integer percentage
                    // changes, not for every structure.
                    if(  progress!= CURRENT_PROGRESS)
                    {
                        this.setStatusMessage (cntr+" processed.");
                        setComputeProgress(progress);
                        CURRENT_PROGRESS = progress;
                    }
                    Structure structure = (Structure)iterator.next();
                    structure.setDataList(structureManager);

                    long structureId = structure.getId();
                    boolean accepted = true;
                    // Filters are combined with &= and not short-circuited. Every filter is
                    // evaluated, and the structure is kept only if all of them accept it.
                    for(StructureFilter filter : this.mFilterList) {
                        accepted &= filter.accept(m_simulation, alternative, structure);
                    }
                    if(!accepted)
                    {
                        continue;
                    }
                    // Returns null when no impact area polygon contains the point. The null key
                    // then works in mEventCache, but IMPACT_AREA_IDX yields no area, so
                    // loadTimeSeriesEvents returns no events.
                    String iaName =  loadImpactArea(structure.getEasting(), structure.getNorthing());
                    //Find the Downstream Node
                    //Find the Upstream Node
                    //Reduce the number of events at those nodes
                    //Interpolate a water surface elevation at the structure

                    results.setStructure(structure);
                    results.setName(structure.getName());
                    NonStructuralManager nonStructure = impactAreaManager.getNonStructuralMeasure();
                    NonStructuralMeasure nsm = null;
                    if(nonStructure!= null)
                    {
                        nsm = nonStructure.getNonStructuralMeasure(structureId);
                    }

                    // A structure removed from the inventory by its non-structural measure is
                    // skipped before any stage lookup or damage.
                    if(nsm!= null && nsm.isRemovedFromInventory())
                    {
                        continue;
                    }
                    StreamElement stream = null;

                    //No stream lookup is performed, so the structure is reported and skipped
                    if(stream == null)
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Undefined Stream for structure - ").append(structure.getName());
                        if(LOGGER.isLoggable(Level.WARNING)) { LOGGER.log(Level.WARNING,sb.toString());}
                        this.addWarningMessage(sb.toString());
                        continue;
                    }
                    List<ComputationPoint> streamnodes = STREAM_TO_NODE_MAP.get(stream.getName());

                    // A stream without sorted nodes cannot supply stages. The structure is skipped
                    // with only a FINE log entry.
                    if(streamnodes== null || streamnodes.isEmpty())
                    {
                        if(LOGGER.isLoggable(Level.FINE)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Undefined Time Series Nodes on Stream - ").append(stream.getName())
                                    .append(" for Structure - ").append(structure.getName())
                                    ;
                            LOGGER.log(Level.FINE, sb.toString());
                        }
                        continue;
                    }

                    // The station search picks the nodes bracketing the structure in the ascending
                    // node list. "Upstream" is the node at the next higher station and
                    // "downstream" the one at the next lower station.
                    double structureStreamStation = 0d;
                    ComputationPoint upstreamNode = null;
                    ComputationPoint downStreamNode = null;
                    int low = 0;
                    int high = streamnodes.size() - 1;
                    int mid = -1;
                    // Outside the station range only one neighbour exists. Below the first
                    // station, only the first node is used as upstream; above the last, only the
                    // last node is used as downstream.
                    if(streamnodes.size()>0 && structureStreamStation < streamnodes.get(0).getStreamStation())
                    {
                        upstreamNode = streamnodes.get(0);
                        downStreamNode = null;
                    }
                    else if (streamnodes.size()>0 && structureStreamStation > streamnodes.get(streamnodes.size()-1).getStreamStation())
                    {
                        downStreamNode = streamnodes.get(streamnodes.size()-1);
                        upstreamNode = null;
                    }
                    else
                    {
                        // Binary search over the stations. On a miss, low ends at the insertion
                        // point, i.e. the first node with a larger station.
                        boolean found = false;
                        while (low <= high)
                        {
                            mid = (low + high) >>> 1;
                            double midVal = streamnodes.get(mid).getStreamStation();
                            if (midVal < structureStreamStation)
                            {
                                low = mid + 1;
                            }
                            else if (midVal > structureStreamStation)
                            {
                                high = mid - 1;
                            }
                            else
                            {
                                low = mid;
                                high = mid;
                                found = true;
                                break;
                            }
                        }
                        int uIdx = -1,dIdx = -1;
                        if(!found)
                        {
                            // On a miss the structure lies between low-1 and low. For example,
                            // with stations [10, 20, 30] and station 25, low is 2, so upstream is
                            // the node at 30 and downstream the node at 20.
                            uIdx = low;
                            dIdx = low-1;
                        }
                        else
                        {
                            // On an exact match low and high both point at the matched node, so
                            // upstream and downstream are the same node.
                            uIdx = low;
                            dIdx = high;
                        }
                        downStreamNode = (dIdx<streamnodes.size() && dIdx>=0) ? streamnodes.get(dIdx)
                            : null;
                        upstreamNode = (uIdx<streamnodes.size() && uIdx>=0 ? streamnodes.get(uIdx)
                            : (null));
                    }
                    // Events are cached per impact area and then per node, because flood stage and
                    // levee settings come from the impact area. The same node can yield different
                    // events in two areas.
                    Map<String, List<Event>> nodeEventsForImpactArea = mEventCache.get(iaName);
                    if (nodeEventsForImpactArea == null) {
                        nodeEventsForImpactArea = new HashMap<String, List<Event>>();
                        mEventCache.put(iaName, nodeEventsForImpactArea);
                    }

                    results.setDownstreamNodeName(downStreamNode != null ? downStreamNode.getName() : "");
                    results.setDownstreamNodeStation(downStreamNode != null ? downStreamNode.getStreamStation() : -1);
                    List<Event> downStreamEvents = nodeEventsForImpactArea.get(downStreamNode != null ? downStreamNode.getName() : "");
                    if (downStreamEvents == null) {
                        // Passing NEGATIVE_INFINITY as the flood stage makes loadTimeSeriesEvents
                        // derive it from the impact area. A missing node is cached under "" as an
                        // empty list, so it is not reloaded.
                        downStreamEvents = downStreamNode != null
                            ? loadTimeSeriesEvents(IMPACT_AREA_IDX.get(iaName), downStreamNode, _timeSeries, computeType, Double.NEGATIVE_INFINITY)
                            : new ArrayList<Event>();

                        nodeEventsForImpactArea.put(downStreamNode != null ? downStreamNode.getName() : "", downStreamEvents);
                    }

                    List<Event> upstreamEvents = nodeEventsForImpactArea.get(upstreamNode != null ? upstreamNode.getName() : "");
                    results.setUpstreamNodeName(upstreamNode != null ? upstreamNode.getName() : "");
                    results.setUpstreamNodeStation(upstreamNode != null ? upstreamNode.getStreamStation() : -1);

                    if (upstreamEvents == null) {
                        upstreamEvents = upstreamNode != null
                            ? loadTimeSeriesEvents(IMPACT_AREA_IDX.get(iaName), upstreamNode, _timeSeries, computeType,Double.NEGATIVE_INFINITY)
                            : new ArrayList<Event>();

                        nodeEventsForImpactArea.put(upstreamNode != null ? upstreamNode.getName() : "", upstreamEvents);
                    }

                    // Double.MIN_VALUE, the smallest positive double, marks "no event". Because
                    // Math.max keeps it, an event list whose peaks are all at or below that value
                    // reads the same as no event.
                    double maxDownstreamWSE = Double.MIN_VALUE;
                    double maxUpstreamWSE = Double.MIN_VALUE;
                    double structureWSE = 0d;
                    
                    for (int jj=0; jj<downStreamEvents.size();jj++)
                    {
                    	maxDownstreamWSE = Math.max(maxDownstreamWSE, downStreamEvents.get(jj).mStage);
                    }
                    for (int jj=0; jj<upstreamEvents.size();jj++)
                    {
                    	maxUpstreamWSE = Math.max(maxUpstreamWSE, upstreamEvents.get(jj).mStage);
                    }
                    results.setDownstreamNodeWaterSurfaceEvlation(maxDownstreamWSE);
                    results.setUpstreamNodeWaterSurfaceEvlation(maxUpstreamWSE);
                    // With both maxima known, the water surface is linearly interpolated between
                    // (downstream station, downstream max) and (upstream station, upstream max).
                    if(maxDownstreamWSE != Double.MIN_VALUE && maxUpstreamWSE != Double.MIN_VALUE)
                    {
                        double upstreamStation = upstreamNode.getStreamStation();
                        double downstreamStation = downStreamNode.getStreamStation();
                        double structureStation = 0;
                        structureWSE = RmaMath.linearInterpolate(downstreamStation, maxDownstreamWSE, upstreamStation, maxUpstreamWSE, structureStation);
                    }
                    else 
                    {
                    	// With one side known, its maximum is used as is. With neither,
                    	// NEGATIVE_INFINITY is used, which is later stored as -Float.MAX_VALUE.
                    	structureWSE = maxDownstreamWSE != Double.MIN_VALUE 
                    			? maxDownstreamWSE 
                    			: maxUpstreamWSE != Double.MIN_VALUE
                    				? maxUpstreamWSE
                    				: Double.NEGATIVE_INFINITY;
                    }
                    // The damage is computed for a single synthetic event at the interpolated peak
                    // with zero times. computeDamage therefore takes its first-event branch, and
                    // no reconstruction weighting applies.
                    Event maxEvent = new Event(0,0, structureWSE);
                    List<Event> maxEventList = new ArrayList<Event>();
                    maxEventList.add(maxEvent);
                    // A one-element out-parameter that computeDamage fills with the foundation
                    // height it used for the last processed event. It stays 0 if no event is
                    // processed.
                    float foundationHght[] = new float[1];
                    float[] DMG_RESULTS = computeDamage(alternative, structure
                    , maxEventList
                    , nsm, foundationHght);
                    double structureDepth = STRUCTURE_DEPTH;
                    double structureFirstFloorElevation = structure.getFirstFloorElevation();
                    double foundationHeight = foundationHght[0];
                    boolean isWet = false;
                    // Wetness is read from STRUCTURE_DEPTH as left by calcDepth inside
                    // computeDamage. A structure protected by a ring levee or flood proofing gets
                    // -Float.MAX_VALUE and counts as not wet.
                    isWet = (STRUCTURE_DEPTH>0.0f);
                    results.setNumberTimesWet(isWet ? 1 : 0);

                    // Invalid values are stored as -Float.MAX_VALUE so the float column always
                    // receives a number.
                    float wseStore = RMAConst.isValidValue(structureWSE) ? (float)structureWSE : -Float.MAX_VALUE;
                    results.setWatersurfaceElevation(wseStore);
                    results.setFoundationHeight(structure.getFoundationHeight());
                    
                    results.setGroundElevation(0.0);
                    results.setCarDamage(DMG_RESULTS[CAR_DAMAGE_IDX]);
                    results.setRemovedCarValue(0.0f);
                    results.setOtherDamage(DMG_RESULTS[OTHER_DAMAGE_IDX]);
                    results.setContentDamage(DMG_RESULTS[CONTENT_DAMAGE_IDX]);
                    results.setStructDamage(DMG_RESULTS[STRUCTURE_DAMAGE_IDX]);
                    float depthStore = RMAConst.isValidValue(structureDepth) ? (float)structureDepth : -Float.MAX_VALUE;
                    results.setDepth(depthStore);
                    String impactAreaName = this.loadImpactArea(structure.getEasting(), structure.getNorthing());
                    results.setImpactAreaName(impactAreaName);
                    // computeDamage coerces each processed event's components to at least 0, so
                    // they stay -Float.MAX_VALUE only when no event produced a depth. A structure
                    // is therefore counted and written to the table exactly when calcDepth
                    // succeeded for its event.
                    if (RMAConst.isValidValue(DMG_RESULTS[CAR_DAMAGE_IDX])
                        || RMAConst.isValidValue(DMG_RESULTS[OTHER_DAMAGE_IDX])
                        || RMAConst.isValidValue(DMG_RESULTS[CONTENT_DAMAGE_IDX])
                        || RMAConst.isValidValue(DMG_RESULTS[STRUCTURE_DAMAGE_IDX]))
                    {
						results.setNumStructures(1);
						results.setPopulationDayOver65((float) structure.getPopulationOver65Day());
						results.setPopulationDayUnder65((float) structure.getPopulationUnder65Day());
						results.setPopulationNightOver65((float) structure.getPopulationOver65Night());
						results.setPopulationNightUnder65((float) structure.getPopulationUnder65Night());

						strucCompDataList.addStructureDamage(results);
	                    // Totals use sumValues, so the -Float.MAX_VALUE start values are replaced
	                    // by the first valid damage and not added to it. Only condition 0
	                    // accumulates.
	                    if(computeType==0){  _totalDamage = sumValues(_totalDamage, results.getTotalDamage()); _totalStructureDamage = sumValues(_totalStructureDamage, results.getStructDamage()); _totalCarDamage = sumValues(_totalCarDamage, results.getCarDamage()); _totalContentDamage = sumValues(_totalContentDamage, results.getContentDamage()); _totalOtherDamage = sumValues(_totalOtherDamage, results.getOtherDamage());}
					}
                    // A structure without a damage category is aggregated under the category name
                    // "". Both the per-category and the all-category aggregates are updated.
                    DamageCategory dc = loadDamageCategory(structure.getDamageCategoryID());
                    aggregateDamage(results, impactAreaName, (dc!=null ? dc.getName() : ""));
                    aggregateDamage(results, impactAreaName);
                    // Each output service receives the shared results object after it is fully
                    // populated for this structure.
                    for (StructureComputeOutputService os : _outputServiceList) {
                        os.writeRecord(results);
                        
                    }
                }

                // The iterator is closed before workspaceClosing so the per-structure DBF is
                // finalised only after the record stream is released.
                if(!iterator.isClosed())
                {
                    iterator.close();
                }
                strucCompDataList.getDataStorage().workspaceClosing();

                //Convert the aggregate values into time series values
                //Write the time series values out
                if(saveFiles)
                {
                    // The run output is updated only when a .fiarun file was found during prepare.
                    if (_timeSeriesRun != null) {
                        GlobalData gData = GlobalData.getGlobalData();
                        OutputRun oRun = _timeSeriesRun.getOutput();
                        OutputSystem output = null;
                        // The output block matches the condition: system output for 0,
                        // without-projects for 1, without-levee for 2.
                        if (computeType == 0) {
                            output = oRun.getSystemOutput();
                        } else if (computeType == 1) {
                            output = oRun.getWithoutProjOutput();
                        } else if (computeType == 2) {
                            output = oRun.getWithoutLeveeOutput();
                        }

                        // Without an output block, the list is empty and the per-area loop does
                        // nothing.
                        List irOutput = output != null ? output.getIROutput() : Collections.emptyList();

                        String[] damageCategoryNames = gData.getDamageCategoryNames();
                        if (damageCategoryNames == null) {
                            damageCategoryNames = new String[0];
                        }
                        // For each impact area output with aggregated results, totals are cleared
                        // and then set per category index. Index z follows the order of
                        // GlobalData's damage category names. Categories without an aggregate keep
                        // the cleared values.
                        for (int i = 0; i < irOutput.size(); i++) {
                            OutputIRData outputIrData = (OutputIRData) irOutput.get(i);
                            String impactAreaName = outputIrData.getName();
                            Map<String, AggregateDamage> map = aggregatedResultsByDamageCategory.get(impactAreaName);
                            if (map != null) {
                                EventDamage totalDamage = outputIrData.getTotalDamage();
                                totalDamage.clearDamageValues();
                                totalDamage.clearPopulationImpactedValues();
                                totalDamage.clearStructureImpactedValues();

                                for (int z = 0; z < damageCategoryNames.length; z++) {
                                    AggregateDamage damage = map.get(damageCategoryNames[z]);
                                    if (damage != null) {
                                        totalDamage.setDamage(z, (RMAConst.isValidValue(damage.totalDamage)) ? damage.totalDamage : 0.0);
                                        // Impacted population counts day-time over-65 plus
                                        // under-65, rounded. sumValues drops an invalid part
                                        // instead of adding the sentinel.
                                        totalDamage.setPopImpacted(z, Math.round(sumValues(damage.popDayOver65, damage.popDayUnder65)));
                                        totalDamage.setStrucImpacted(z, (RMAConst.isValidValue(damage.numStructures)) ? damage.numStructures : 0);
                                    }
                                }
                            }

                        }
                        // Damage totals are recomputed from the per-category values just set, then
                        // the run is saved and the .fiaout file written.
                        if (output != null) {
                            output.updateDamageTotals();
                        }

                        _timeSeriesRun.saveData();
                        _timeSeriesRun.writeOutput(_outputFile);
                    }
                    // One impact-area totals row is written per impact area name seen in this
                    // pass, including a null name for structures outside every area.
                    Set<String> keySet = aggregatedTotalResults.keySet();

                    Iterator<String> iterator1 = keySet.iterator();
                    while (iterator1.hasNext()) {
                        String impactAreaName = iterator1.next();
                        StructureImpactAreaDamageResults iaResults = new StructureImpactAreaDamageResults();
                        iaResults.setName(impactAreaName);
                        iaResults.setImpactAreaName(impactAreaName);

                        AggregateDamage damage = aggregatedTotalResults.get(impactAreaName);
                        if (damage != null) {
                            iaResults.setOtherDamage(damage.otherDamage);
                            iaResults.setCarDamage(damage.carDamage);
                            iaResults.setContentDamage(damage.contentDamage);
                            iaResults.setStructureDamage(damage.structureDamage);
                            iaResults.setPopDayOver65(damage.popDayOver65);
                            iaResults.setPopDayUnder65(damage.popDayUnder65);
                            iaResults.setPopNightOver65(damage.popNightOver65);
                            iaResults.setPopNightUnder65(damage.popNightUnder65);
                        }
                        _structureImpactAreaResultsList[compIdx].addStructureDamage(iaResults);
                    }
                    // workspaceClosing finalises the condition's impact-area totals table after
                    // all rows are added.
                    _structureImpactAreaResultsList[compIdx].getDataStorage().workspaceClosing();
                }
                else if(!computeConvVars(itr))
                {
                    // Reached for unseeded Monte Carlo iterations in place of the file output. It
                    // fails when the convergence map was never built.
                    String error = "Error Computing Monte Carlo Convergence Variables";
                    addErrorMessage(error);
                    return;
                }

            }

    /**
     * Slot indices into the four-element array returned by computeDamage.
     */
    int STRUCTURE_DAMAGE_IDX = 0;
    int CONTENT_DAMAGE_IDX = 1;
    int OTHER_DAMAGE_IDX = 2;
    int CAR_DAMAGE_IDX = 3;
    /**
     * Scratch output of calcDepth, read right after by computeDamage and by the structure loop. It
     * holds the depth of the most recently processed event.
     */
    float STRUCTURE_DEPTH;
    /**
     * For each event: choose a foundation height, compute the depth, derive structure, content,
     * car and other values, then price each with its depth-damage function. The first event counts
     * fully; later events are weighted by how much of the reconstruction period has passed since
     * the previous event ended. Components stay -Float.MAX_VALUE when no event yields a depth.
     */
    private float[] computeDamage(FiaAlternative alternative, IStructure structure
        , List<Event> events, NonStructuralMeasure nsm, float foundationHt[])
    {
        OccupancyType occType = loadOccupancyType(structure.getOccupancyTypeID());
        DamageCategory damageCat = loadDamageCategory(structure.getDamageCategoryID());

        float[] DAMAGE_RESULTS = new float[4];
        float structureDamage = -Float.MAX_VALUE, contentDamage = -Float.MAX_VALUE, otherDamage = -Float.MAX_VALUE, carDamage = -Float.MAX_VALUE;
        for(int z=0; events!=null && z<events.size(); z++)
        {
            Event e = events.get(z);
            boolean isMC = m_simulation.isMonteCarloCompute();
            //Foundation Height
            String otName = (occType == null ? "" : occType.getName());
            // In Monte Carlo runs a defined foundation height sample replaces the inventory value.
            // Otherwise, or when the sample is undefined, the structure's own value is used, and
            // the occupancy type default is used if that is undefined too.
            float upFHgtSample = (float) getMCOTRandom(alternative, otName
                , MC_PartE_UP+MC_UP_FHgt);
            float foundationHeight = (float) (isMC && Const.isDefined(upFHgtSample) ?
                    upFHgtSample : structure.getFoundationHeight());
            if(Const.isUndefined(foundationHeight) && occType != null)
            {
                foundationHeight = (float) occType.getFoundationHeight();
            }
            // Reports the foundation height back to the caller. With several events, the last one
            // processed wins.
            if(foundationHt != null && foundationHt.length>=1)
            {
                foundationHt[0] = foundationHeight;
            }
            // An event without a computable depth contributes nothing. This also leaves the
            // first-event branch for a later event whose z is not 0.
            if(!calcDepth(structure,(float) e.getStage(), nsm,foundationHeight))
            {
                continue; //no depth could be computed for this event
            }
            //Structure Value
            double prob = getMCOTRandom(alternative, otName
                , MC_PartE_UP+MC_UP_SVal+PROBABILITY);
            // Monte Carlo runs draw the structure value from the occupancy type's distribution at
            // the sampled probability. Deterministic runs use the inventory value. If the result
            // is undefined, the occupancy type value or -Float.MAX_VALUE is used.
            double structValue = isMC ? computeRandomStructureValue(occType, structure,prob) :
                structure.getValue(Structure.STRUCTURE_VALUE);
            if(Const.isUndefined(structValue))
            {
                structValue = occType != null ? (float) occType.getStructureValue() : -Float.MAX_VALUE;
            }
            //Content Value
            double rCnt = getMCOTRandom(alternative, otName
                , MC_PartE_UP+MC_UP_RCnt);
            // Content, car and other values each come from the inventory or as a percentage of the
            // structure value, following the rules in calculateContentValue, calculateCarValue and
            // calculateOtherValue.
            float contentValue = (float) calculateContentValue(isMC, occType,
                        structValue, structure
                        .getValue(Structure.CONTENT_VALUE), rCnt);
            //Car Value
            double rCar = getMCOTRandom(alternative, otName
                , MC_PartE_UP+MC_UP_RCar);
            float carValue = (float) calculateCarValue(isMC, occType, structValue,
                        structure.getValue(Structure.CAR_VALUE), rCar);
            //Other Value
            double rOth = getMCOTRandom(alternative, otName
                , MC_PartE_UP+MC_UP_ROth);
            float otherValue = (float) calculateOtherValue(isMC, occType, structValue, structure
                    .getValue(Structure.OTHER_VALUE), rOth);
            //Compute Damage
            
            //Structure Damage
            float tempStructureDamage = computeDamage((float)structValue, isMC, getMCOTRandom(alternative, otName
                , MC_PartE_DD+MC_DD_Str+PROBABILITY), STRUCTURE_DEPTH, occType != null ? occType
                    .getStructureDamageFunction() : null, getPriceIndex(damageCat));
            //Content Damage
            float tempContentDamage = computeDamage(contentValue, isMC, getMCOTRandom(alternative, otName
                , MC_PartE_DD+MC_DD_Cnt+PROBABILITY), STRUCTURE_DEPTH, occType != null ? occType.getContentDamageFunction() : null, getPriceIndex(damageCat));
            //Other Damage
            float tempOtherDamage = computeDamage(otherValue, isMC, getMCOTRandom(alternative, otName
                , MC_PartE_DD+MC_DD_Oth+PROBABILITY), STRUCTURE_DEPTH, occType != null ? occType.getOtherDamageFunction() : null, getPriceIndex(damageCat));
            //Car Damage
            float tempCarDamage = computeDamage(carValue, isMC, getMCOTRandom(alternative, otName
                , MC_PartE_DD+MC_DD_Car+PROBABILITY), STRUCTURE_DEPTH, occType != null ? occType.getCarDamageFunction() : null, getPriceIndex(damageCat));
            // Invalid component damages become 0 so the combined sums below stay valid numbers.
            tempStructureDamage = RMAConst.isValidValue(tempStructureDamage) ? tempStructureDamage : 0.0f;
            tempContentDamage = RMAConst.isValidValue(tempContentDamage) ? tempContentDamage : 0.0f;
            tempOtherDamage = RMAConst.isValidValue(tempOtherDamage) ? tempOtherDamage : 0.0f;
            tempCarDamage = RMAConst.isValidValue(tempCarDamage) ? tempCarDamage : 0.0f;
            if(z==0)
            {
                structureDamage = tempStructureDamage;
                contentDamage = tempContentDamage;
                otherDamage = tempOtherDamage;
                carDamage = tempCarDamage;
            }
            else
            {
                // The reconstruction period is multiplied by 24*60 and compared with the gap
                // between event time values. For example, a period of 30 gives 43200, a gap of
                // 21600 gives pct 0.5, and half of the event's damage is added. Gaps at or beyond
                // the period add the full damage.
                double reconstructionTime = damageCat.getReconstructionPeriod()*24*60;
                Event e0 = events.get(z-1);
                double timeBetweenEvents = e.getStartTime() - e0.getEndTime();
                double pct = Math.min(1.0, timeBetweenEvents/reconstructionTime);
                structureDamage += tempStructureDamage*pct;
                contentDamage += tempContentDamage*pct;
                otherDamage += tempOtherDamage*pct;
                carDamage += tempCarDamage*pct;
            }

        }
        // Results are returned in the slot order given by the index fields above.
        DAMAGE_RESULTS[STRUCTURE_DAMAGE_IDX] = structureDamage;
        DAMAGE_RESULTS[CONTENT_DAMAGE_IDX] = contentDamage;
        DAMAGE_RESULTS[OTHER_DAMAGE_IDX] = otherDamage;
        DAMAGE_RESULTS[CAR_DAMAGE_IDX] = carDamage;
        return DAMAGE_RESULTS;
    }

    /**
     * Uses the damage category's price factor, or the global urban price index when the factor is
     * undefined. If both are missing it stays -Float.MAX_VALUE, and computeDamage applies an index
     * only when Const.isDefined reports it defined.
     */
    private float getPriceIndex(DamageCategory damcat)
    {
        float priceIndex = -Float.MAX_VALUE; //price factor from the damage category, else the urban price index
        if(damcat != null)
        {
            priceIndex = (float) damcat.getPriceFactor();
        }
        if(Const.isUndefined(priceIndex) && mGlobalData != null)
        {
            priceIndex = (float) mGlobalData.getUrbanPriceIndex();
        }
        return priceIndex;
    }

    /**
     * Prices one damage component. A percent-damage function yields value * percent / 100 * price
     * index. A damage-value function yields its own result times the index. For example, a value
     * of 200000 at 25 percent with index 1.1 gives 55000. An invalid value, a missing function, an
     * undefined depth or an unknown function type returns -Float.MAX_VALUE.
     */
    private float computeDamage(float damage, boolean isUncert, double sample, float depth, DamageFunction func, float priceIndex)
    {
        if (!RMAConst.isValidValue(damage)) {
            return -Float.MAX_VALUE;
        }
        if (func == null) {
            return -Float.MAX_VALUE;
        }
        if (Const.isUndefined(depth)) {
            return -Float.MAX_VALUE;
        }
        // The sampled curve is used only in uncertainty runs whose sample, cast to float, is
        // defined. Otherwise the curve's base damage at this depth is used.
        float funcDamage = 
              isUncert && Const.isDefined((float) sample) ?
                       func.getSampleDamage(depth,sample)
                   : func.getDamage(depth);
        if (func.getFunctionType() == DamageFunction.PERCENT_DAMAGE) {
            if (Const.isUndefined(damage)) {
                return -Float.MAX_VALUE;
            }
            float percent = funcDamage;
            if (Const.isDefined(percent)) {
                damage *= percent/100.0f;
                if(Const.isDefined(priceIndex))
                {
                   damage *=  priceIndex;
                }
                return damage;
            }
        } else if (func.getFunctionType() == DamageFunction.DAMAGE_VALUE) {
            // For damage-value functions the computed value replaces the input value entirely, so
            // the structure's own value does not scale the result.
            damage = funcDamage;
            if (Const.isUndefined(damage)) {
                return -Float.MAX_VALUE;
            }
            if(Const.isDefined(priceIndex))
                {
                   damage *=  priceIndex;
                }
            return damage;
        }
        return -Float.MAX_VALUE;
    }

    /**
     * Calculates the depth of water at the structure and stores it in STRUCTURE_DEPTH
     */

    private boolean calcDepth(
            IStructure structure,
            float waterstage,
            NonStructuralMeasure measure,
            double upFHgtSample) {
        // A ring levee or flood proofing at or above the water stage protects the structure: depth
        // becomes -Float.MAX_VALUE and the result is still true. For example, a ring levee at 105
        // protects against a stage of 104 but not against 106.
        if (measure!=null
            && RMAConst.isValidValue(measure.getRingLeveeHeight())
            && measure.getRingLeveeHeight() >= waterstage) {
            STRUCTURE_DEPTH = -Float.MAX_VALUE;
            return true;
        }
        if (measure!=null
            && RMAConst.isValidValue(measure.getFloodProofHeight())
            && measure.getFloodProofHeight() >= waterstage) {
            STRUCTURE_DEPTH = -Float.MAX_VALUE;
            return true;
        }
        // Ground elevation comes only from the non-structural measure and defaults to 0 when
        // absent or invalid.
        float groundElev = 0;
        if (measure!=null 
            && RMAConst.isValidValue(measure.getGroundElevation())) {
            groundElev = (float) measure.getGroundElevation();
        }
        float depth = -Float.MAX_VALUE;
        // Elevation type 1 measures depth above ground plus foundation height. For example, stage
        // 12, ground 10 and foundation 1.5 give depth 0.5. An undefined foundation height counts
        // as 0.
        if(structure.getElevationType()==1){
            if(Const.isUndefined(groundElev))
            {
                addErrorMessage(structure.getName()
                    +" - Invalid Ground Elevation.");
                return false;
            }
            float foundationHeight = (float) upFHgtSample;
            if(!Const.isDefined(foundationHeight))
            {
                foundationHeight = 0.0f;
            }
            depth = waterstage - (groundElev + foundationHeight );
        }
        else
        {
            // Other elevation types measure depth above the first floor. For example, stage 12 and
            // first floor 11 give depth 1. An undefined first floor makes the event fail.
            float firstFloorElev = (float) structure.getFirstFloorElevation() ;
            if(Const.isUndefined(firstFloorElev))
            {
                return false;
            }
            float tempGndElev = 0.0f;
            if (Const.isUndefined(groundElev)) {
                addErrorMessage(structure.getName() +
                        " - Invalid ground elevation.  Using First Floor " +
                        "elevation as ground elevation.");
                tempGndElev = firstFloorElev;
            } else {
                tempGndElev = groundElev;
            }
            depth = waterstage - firstFloorElev;
        }
        STRUCTURE_DEPTH = depth;
        //A non structural elevation overrides the depth
            if (measure!=null && Const.isDefined(measure.getElevation()) ) {

            // A defined non-structural elevation overrides the depth computed above. For example,
            // raising the structure to 13 with stage 12 gives depth -1. An invalid elevation fails
            // the event with an error message.
            double nonStructureElevation = measure.getElevation();
                if(!RMAConst.isValidValue(nonStructureElevation) ){
                  addErrorMessage(structure.getName()+" - Invalid non structural elevation");
                  return false;
                }

                float tempGndElev = Const.isUndefined(groundElev) ? (float) nonStructureElevation : groundElev;

                STRUCTURE_DEPTH = waterstage - (float) nonStructureElevation;
                return true;
            } 
        return true;
    }

    /**
     * Stage series cached per impact area name and node name for the current condition pass. They
     * are cleared with the event cache.
     */
    Map<String, Map<String,TimeSeriesCache>> mTimeSeriesCache = new HashMap<String, Map<String,TimeSeriesCache>>();
    Map<String, Map<String, List<Event>>> mEventCache = new HashMap<String, Map<String, List<Event>>>();

    /**
     * Holds the two arrays a load method produced. Row 0 of stageTimeSeries holds time values and
     * row 1 holds stages; leveeStageTimeSeries holds the stages tested against the levee top.
     */
    private class TimeSeriesCache {

        double[][] stageTimeSeries = null;
        double[] leveeStageTimeSeries = null;
    }

    /**
     * After an overtopping step the levee is treated as inactive until this many days later.
     */
    private static int LEVEE_REBUILD_DAYS = 45;

    /**
     * Splits the node's stage series into flood events: runs of steps at or above the flood stage,
     * each keeping its peak stage and start and end time values. Steps are ignored while an active
     * levee protects the area. Any load failure returns an empty list.
     */
    private List<Event> loadTimeSeriesEvents(ImpactArea impactArea, ComputationPoint node, ITSDataSet tsDataSet, int computeType, double floodstage)
    {
        // Without an impact area there is no flood stage or hydrograph setting, so no events are
        // produced.
        if(impactArea == null) return new ArrayList<Event>();
        
        // A non-finite flood stage argument is replaced by the impact area's flood stage value,
        // with the first x value of its elevation-area function given to RMAIO.parseDouble as the
        // fallback. If that is still invalid, 0 is used.
        if(!RMAConst.isValidValue(floodstage))
        {
            floodstage = RMAIO.parseDouble(impactArea._floodStageValue
                , impactArea.getElevationAreaFunction().getXValue(0));
            if(!RMAConst.isValidValue(floodstage))
            {
                floodstage = 0;
            }
        }
        Map<String, TimeSeriesCache> map = mTimeSeriesCache.get(impactArea.getName());
        if (map == null) {
            map = new HashMap<String, TimeSeriesCache>();
            mTimeSeriesCache.put(impactArea.getName(),map);
        }
        TimeSeriesCache tsCache = map.get(node.getName());
        // A fresh RunTimeWindow is built from mTimeWindow so the step times match the configured
        // start, end and lookback.
        RunTimeWindow rtw = new RunTimeWindow();
        rtw.setEndTime(mTimeWindow.getEndTime());
        rtw.setStartTime(mTimeWindow.getStartTime());
        rtw.setLookbackTime(mTimeWindow.getLookbackTime());
        // The load methods leave their results in mStageHydrograph and mWithLeveeStages. Those
        // arrays are captured into the cache at once because the next load replaces them.
        if (tsCache == null) {
            if (impactArea._useFlowHydrograph) {
                if (this.loadFlowHydrograph(rtw, computeType, impactArea, tsDataSet, node.getName()) == -1) {
                    return new ArrayList<Event>();
                }
            } else if (impactArea._useStageHydrograph) {
                if (this.loadStageHydrograph(rtw, computeType, impactArea, tsDataSet, node.getName()) == -1) {
                    return new ArrayList<Event>();
                }
            } else if (impactArea._usePeakStage) {
                if (this.loadPeakStageHydrograph(rtw, computeType, impactArea) == -1) {
                    return new ArrayList<Event>();
                }
            } else {
                addErrorMessage("fiaIRData.loadHydrograph: invalid hydrograph type selection");
                return new ArrayList<Event>();
            }
            tsCache = new TimeSeriesCache();
            tsCache.leveeStageTimeSeries = this.mWithLeveeStages;
            tsCache.stageTimeSeries = this.mStageHydrograph;
            map.put(node.getName(), tsCache);
        }
        
        List<Event> events = new ArrayList<Event>();
        boolean inFloodEvent = false;
        int eventId = -1;
        boolean leveePresent = false;
        boolean leveeActive = false;
        HecTime leveeRebuildTime = new HecTime();
        // A levee is modelled only in the with-projects pass. A valid, non-zero failure stage
        // replaces the levee top, and a valid top starts the levee as present and active.
        double topOfLevee = impactArea._leveeTop;
        if(computeType==0)
        {
			if (RMAConst.isValidValue( impactArea._failureStage) &&
					impactArea._failureStage != 0.0D) {
				topOfLevee = impactArea._failureStage;
			}
			if (RMAConst.isValidValue(topOfLevee)) {
				leveeActive = true;
				leveePresent = true;
			}
        }
        // Stages are indexed by time step of the run window, so the cached arrays must have at
        // least numsteps entries.
        int numsteps = rtw.getNumSteps();
        HecTime curtime = rtw.getTimeAtStep(0);
        double maxstage = Double.MIN_VALUE;
        double minstage = Double.MAX_VALUE;
        Event currentEvent = null;
        for (int i = 0; i < numsteps; i++) {
            curtime = rtw.getTimeAtStep(i);
            if (curtime == null) {
                break;
            }
            // Gap steps are skipped before the levee check, so they neither change levee state nor
            // open or close an event.
            if(tsCache.stageTimeSeries[1][i] == Double.NEGATIVE_INFINITY)
            {
            	continue;
            }
            if (leveePresent) {
                // Each step with the levee-side stage above the top pushes the rebuild time to the
                // current time plus 45 days. For example, overtopping last seen on julian day 100
                // gives a rebuild on day 145, and the levee becomes active again at the first step
                // after that.
                if (tsCache.leveeStageTimeSeries[i] > topOfLevee) {
                    leveeActive = false;
                    leveeRebuildTime.set(curtime);
                    int jul = leveeRebuildTime.julian() + LEVEE_REBUILD_DAYS;
                    leveeRebuildTime.setJulian(jul);
                } else if (!leveeActive) {
                    if (curtime.greaterThan(leveeRebuildTime)) {
                        leveeActive = true;
                    }
                }
                // While the levee holds, the step is ignored entirely, so an event open before
                // reactivation stays open until stages drop below flood stage in an unprotected
                // step.
                if (leveeActive) {
                    continue;
                }
            }
            // An event opens at the first step at or above flood stage. Start and end are both set
            // to that step's time value.
            if (!inFloodEvent) {
                if (tsCache.stageTimeSeries[1][i] >= floodstage) {
                	inFloodEvent = true;
                	currentEvent = new Event((int)tsCache.stageTimeSeries[0][i],(int)tsCache.stageTimeSeries[0][i],tsCache.stageTimeSeries[1][i]);
                	events.add(currentEvent);               	
                }
            }
            if (inFloodEvent) {
                // Update the current event
                // Compare with the stage stored in the currentEvent and assign the highest of the two
                
                if(currentEvent.mStage< tsCache.stageTimeSeries[1][i])
                {
                    // Keeps the highest stage seen during the open event as its peak.
                    if(tsCache.stageTimeSeries[1][i]> currentEvent.mStage)
                    {
                        currentEvent.mStage = tsCache.stageTimeSeries[1][i];
                    }
                }
                // The event closes at the first step below flood stage, and that step's time
                // becomes the end. For example, with flood stage 10, stages [9, 11, 13, 12, 8] at
                // times [0, 60, 120, 180, 240] give one event starting at 60, peaking at 13 and
                // ending at 240.
                if(tsCache.stageTimeSeries[1][i] < floodstage)
                {
                    inFloodEvent = false;
                    currentEvent.mEndTimeValue = (int)tsCache.stageTimeSeries[0][i];
                    currentEvent = null;
                }
            }
        }
        // An event still open when the window ends is closed with the last array entry's time, and
        // its peak is compared with that last stored stage.
        if(inFloodEvent) {
            if(tsCache.stageTimeSeries[1][tsCache.stageTimeSeries[1].length-1]> currentEvent.mStage)
            {
                currentEvent.mStage = tsCache.stageTimeSeries[1][tsCache.stageTimeSeries[1].length-1];
            }
            currentEvent.mEndTimeValue = (int) tsCache.stageTimeSeries[0][tsCache.stageTimeSeries[0].length-1];
            inFloodEvent = false;
        currentEvent = null;
        }
        return events;
    }


    //Load the stage/time series for the flow input in ts-stage-util
    double[][] mStageHydrograph = null;
    /**
     * Scratch outputs of the load methods. mStageHydrograph has row 0 for times and row 1 for
     * stages, and mWithLeveeStages holds the stages for the levee test. loadTimeSeriesEvents
     * copies both references into a TimeSeriesCache right after each load.
     */
    double[] mWithLeveeStages = null;

    /**
     * Builds a synthetic stage series from the impact area's peak data. It rises linearly from the
     * flood stage at the begin time to the peak stage at the peak time, falls back by the end
     * time, and uses flood stage minus 0.5 outside that span. The levee series is the same array,
     * and the method returns 0 in all cases.
     */
    int loadPeakStageHydrograph(RunTimeWindow timewin, int computeType,
                               ImpactArea impactArea) {

		PeakStage peakStage = new PeakStage();

                peakStage.begTime = impactArea.getBegTime();
                peakStage.endTime = impactArea.getEndTime();
                peakStage.peakTime = impactArea.getPeakTime();
                peakStage.peakStage = impactArea.getPeakStage();

        // Setting the PEAK_STAGE_DEBUG system property prints each area's peak stage to standard
        // output.
        if(Boolean.getBoolean("PEAK_STAGE_DEBUG"))
            {
                System.out.println("Impact Area "+ impactArea.getName() + " - Peak Stage Value = "+ peakStage.peakStage);
            }

        int numsteps = timewin.getNumSteps();
		HecTime curtime = timewin.getTimeAtStep(0);
		// Time values are curtime.value() times a factor chosen from the time increment code: 0
		// gives 0, 2 gives 60, 3 gives 1440, and any other code keeps 1. The same mapping appears
		// in the other two load methods.
		double fac = 1.0;
		int timeIncrement = curtime.timeIncrement();
		if (timeIncrement == 0) {
			fac = 0.;
		} else if (timeIncrement == 2) {
			fac = 60.;
		} else if (timeIncrement == 3) {
			fac = 1440.;
		}

		double temp;
		// Unfilled entries keep Integer.MIN_VALUE times and NEGATIVE_INFINITY stages, which
		// loadTimeSeriesEvents skips as gaps.
		mStageHydrograph = new double[2][numsteps];

		for (int i = 0; i < numsteps; i++) {
			mStageHydrograph[0][i] = Integer.MIN_VALUE;
			mStageHydrograph[1][i] = Double.NEGATIVE_INFINITY;
			curtime = timewin.getTimeAtStep(i);
			if (curtime == null) {
				break;
			}
			mStageHydrograph[0][i] = (int) (curtime.value() * fac);

			temp = interpolatePeakStage(curtime, peakStage,impactArea);
			if (temp != Double.NEGATIVE_INFINITY) {
				mStageHydrograph[1][i] = temp;
				}
		}
        mWithLeveeStages = mStageHydrograph[1];
		return 0;
	}
    /**
     * Returns the stage for one time on the triangle defined by begin, peak and end times. Times
     * are compared in milliseconds.
     */
    double interpolatePeakStage(HecTime curtime,PeakStage peakStage,ImpactArea impactArea) {
		if ((curtime == null) || (peakStage == null)) {
			return Double.NEGATIVE_INFINITY;
		}

		double y0, y1, x0, x1, x;
		// The rising and falling legs start and end at the flood stage. If it is invalid, the
		// first x value of the elevation-damage function is used for the legs. The out-of-span
		// value is computed from _floodStageValue directly.
		double floodStage = impactArea._floodStageValue;
		y1 = peakStage.peakStage;
                y0 = floodStage;
                x = curtime.getTimeInMillis();
                if (!RMAConst.isValidValue(floodStage))
                {
                    y0 = impactArea.getElevationDamageFuntion().getXValue(0);
                }

		if (curtime.lessThan(peakStage.begTime)) {
			return impactArea._floodStageValue-0.5;
		}

		if (curtime.lessThan(peakStage.peakTime)) {
			x0 = peakStage.begTime.getTimeInMillis();
			x1 = peakStage.peakTime.getTimeInMillis();
			// Rising leg. For example, flood stage 10 and peak 14 give 12 halfway between the
			// begin time and the peak time.
			double value = y0 + (y1 - y0) * (x - x0) / (x1 - x0);
			return value;
		}

		if (curtime.lessThan(peakStage.endTime)) {
			x0 = peakStage.peakTime.getTimeInMillis();
			x1 = peakStage.endTime.getTimeInMillis();
			// Falling leg, from the peak stage back to the flood-stage value at the end time. For
			// example, 14 and 10 give 13 a quarter of the way through.
			double value = (y1 + (y0 - y1) * (x - x0) / (x1 - x0));
          	return value;
		}

		return impactArea._floodStageValue-0.5;
	}

    /**
     * Reads a flow record for the node and converts each valid flow to a stage through a rating
     * curve. The main series uses the without-levee curve, falling back to the with-levee curve
     * when the former is missing or empty; the levee series always uses the with-levee curve. It
     * returns -1 on any failure, after adding an error message.
     */
    int loadFlowHydrograph(RunTimeWindow timewin, int computeType,
            ImpactArea impactArea,  ITSDataSet tsDataSet, String nodeName) {
        TSRecord rec;
        List ratingCurvePtr;
        ITSDataSet tsdata = tsDataSet;
        if (tsdata == null) {
            addErrorMessage("loadFlowHydrograph: failed to access input time series data set");
            return -1;
        }

        // access input data time series record
        /*
         * get a pointer to the temporary data time series record
         * or the data set record if the temporary data is flows
         * already, or if in the base case
         */
        rec = null;
        
        // In the without-projects pass, an area that does not use ResSim results reads the
        // separate "Flow-UNREG" record.
        if (!impactArea.usesResSimResults() && computeType == 1) {
            rec = tsdata.getTSRecord(nodeName, "Flow-UNREG");
            if (rec == null) {
                addErrorMessage("fiaIRData.loadFlowHydrograph: Failed to access unreg input time-series record");
                return -1;
            }
        } else {
            rec = tsdata.getTSRecord(nodeName, "Flow");
            if (rec == null) {
                addErrorMessage("fiaIRData.loadFlowHydrograph: Failed to access input time series record");
                 return -1;
            }
            // An area using ResSim results in the without-projects pass copies the "Flow" record
            // and retargets its C part and parameter to FLOW-UNREG. The shared record is left
            // unchanged.
            if(computeType == 1) {
                rec = new TSRecordImpl((TSRecordImpl)rec);
                DSSPathString pstr = new DSSPathString(rec.getDSSPathname());
                pstr.setCPart("FLOW-UNREG");
                rec.setDSSPathname(pstr.getPathname());
                rec.setParamName("FLOW-UNREG");
            }
        }
        /*
         * read the time series data from the dss
         * file into the record
         */
        rec.setTimeWindow(timewin.getLookbackTime(), timewin.getEndTime());
        // Data is loaded from the lookback time to the end time so the window's steps can be
        // resolved by getTSValueAt.
        if( !rec.loadTSData() ){
              addErrorMessage("loadFlowHydrograph: "
                      + "Failed to read dss data for "
                      +rec.getDSSPathname()
                      +" for " + rec.getTimeWindowString() + " from "
                      +rec.getDSSFilename()
              );
            return -1;
        }

        /*
         * loop through the time steps
         * looking for gaps in the time-series data
         */
        int numsteps = timewin.getNumSteps();
        HecTime curtime = timewin.getTimeAtStep(0);
        double flow;
        double fac = 1.0;
        // The time increment code comes from getTimeGranularity here, whereas the peak and stage
        // loaders call timeIncrement.
        int timeIncrement = curtime.getTimeGranularity();
        if (timeIncrement == 0) {
            fac = 0.;
        } else if (timeIncrement == 2) {
            fac = 60.;
        } else if (timeIncrement == 3) {
            fac = 1440.;
        }

        // set the rating curvePtr to the appropriate impact region rating curve
        ratingCurvePtr = null;
        if (Boolean.getBoolean("DEBUG")) {
            addLogMessage("Checking for With/Without Levee Rating Curve, Compute Type = "
                    + computeType);
        }
        //This is explicitly with out levee
        ratingCurvePtr = impactArea._woLeveeRatingCurve;

        // The without-levee curve is used for all compute types. The with-levee curve is a
        // fallback only when it is null or empty.
        if(ratingCurvePtr == null || ratingCurvePtr.isEmpty()) {
            if (Boolean.getBoolean("DEBUG")) {
                addLogMessage("WITHOUTPROJ - WO Levee Rating Curve Undefined, Switching to With Leveee Rating Curve");
            }
            ratingCurvePtr = impactArea._wLeveeRatingCurve;
        }

        if (ratingCurvePtr == null) {
            addErrorMessage("loadFlowHydrograhp: Failed to find the correct Flow Hydrograhh for the"
                    + "With/Without Levee Option. The ComputeType = "
                    + computeType + ".");
            return -1;
        }
        // An empty curve only warns. interpolateStage then returns NEGATIVE_INFINITY at every
        // step, so the node produces no events.
        if (ratingCurvePtr.isEmpty()) {
            String ratingCurve = (ratingCurvePtr == impactArea._wLeveeRatingCurve ? "With Levee" : "With out Levee");
            addWarningMessage("WARNING: " + impactArea.getName() + " :  "
                    + "Compute type = "
                    + FiaRun.getStringForComputeType(computeType) + " and the "
                    + ratingCurve+ " rating curve is empty.  Continuing with compute, results may be suspect.");

        }
        // Steps with invalid flow keep NEGATIVE_INFINITY in both rows and 0.0 in the levee series,
        // and loadTimeSeriesEvents skips them as gaps.
        mWithLeveeStages = new double[numsteps];
        mStageHydrograph = new double[2][numsteps];
        for (int i = 0; i < numsteps; i++) {
            mStageHydrograph[0][i] = Double.NEGATIVE_INFINITY;
            mStageHydrograph[1][i] = Double.NEGATIVE_INFINITY;
            curtime = timewin.getTimeAtStep(i);
            if (curtime == null) {
                break;
            }
            flow = rec.getTSValueAt(curtime);
            if (RMAConst.isValidValue(flow)) {
                mStageHydrograph[0][i] = (int) (curtime.value() * fac);
                mStageHydrograph[1][i] = interpolateStage(flow, ratingCurvePtr);
                mWithLeveeStages[i] = interpolateStage(flow, impactArea._wLeveeRatingCurve);
            }
        }
        return 0;
    }
    /**
     * Reads a stage record for the node, choosing the record by the same rules as
     * loadFlowHydrograph with "Stage" and "Stage-UNREG". When the impact area has a transfer
     * table, each stage is mapped through it. The levee series is the same stage row, and -1
     * signals failure.
     */
    int loadStageHydrograph(RunTimeWindow timewin, int computeType,
                           ImpactArea impactArea, ITSDataSet tsDataSet, String nodeName)
      {
          TSRecord rec;
             double temp;
             ITSDataSet tsdata = tsDataSet;
             if( tsdata == null ) {
                addErrorMessage("fiaIRData.loadStageHydrograph: failed to access input time series data set");
                return -1;
             }

             /*
              * access input data time series record
              * get a pointer to the temporary data time series record
              * or the data set record if the temporary data is stages
              * already, or if in the base case
              */
             rec = null;
             if( !impactArea.usesResSimResults() && computeType == 1) {
                 rec = tsdata.getTSRecord(nodeName, "Stage-UNREG");
                if( rec == null ) {
                  addErrorMessage("fiaIRData.loadStageHydrograph: Failed to access unreg input time-series record");
                   return -1;
                }
             }
             else {
                rec = tsdata.getTSRecord(nodeName, "Stage");
                if( rec == null ) {

                  addErrorMessage("fiaIRData.loadStageHydrograph: Failed to access input time series record for node: "+nodeName);
                   return -1;
                }
                 if( computeType == 1 ){
                    rec = new TSRecordImpl((TSRecordImpl)rec);
                    DSSPathString pstr = new DSSPathString( rec.getDSSPathname() );
                    pstr.setCPart("STAGE-UNREG");
                    rec.setDSSPathname(pstr.getPathname());
                    rec.setParamName("STAGE-UNREG");
                }
             }
                // This call passes the lookback and end times directly to loadTSData.
                if( !rec.loadTSData(timewin.getLookbackTime(),timewin.getEndTime()) ){
                      addErrorMessage("fiaIRData.loadStageHydrograph: "
                          +"Failed to read dss data for "
                          +rec.getDSSPathname()
                          +" for " + rec.getTimeWindowString() + " from "
                          +rec.getDSSFilename());
                    return -1;
                }

             /*
              * loop through the time steps
              * looking for gaps in the time-series data
              */
             int numsteps = timewin.getNumSteps();
             HecTime curtime = timewin.getTimeAtStep(0);
             double fac = 1.0;
             int timeIncrement = curtime.timeIncrement();
             if (timeIncrement == 0) {
                 fac = 0.;
             }
             else if (timeIncrement == 2) {
                fac = 60.;
             }
             else if (timeIncrement == 3) {
                fac = 1440.;
             }

             mStageHydrograph = new double[2][numsteps];

             for (int i = 0; i < numsteps; i++) {
               mStageHydrograph[0][i] = Integer.MIN_VALUE;
               mStageHydrograph[1][i] = Double.NEGATIVE_INFINITY;
               curtime = timewin.getTimeAtStep(i);
               if (curtime == null)
                 break;
              mStageHydrograph[0][i] = (int) (curtime.value() * fac);
              mStageHydrograph[1][i] = rec.getTSValueAt(curtime);
             //If Transfer table exists perform a transfer
              if( mStageHydrograph[1][i] != Double.NEGATIVE_INFINITY && impactArea._useTransferTable) {
                // The transferred stage replaces the read one only when the transfer table returns
                // a finite value. Otherwise the raw stage is kept.
                temp = interpolateStageHydrograph(mStageHydrograph[1][i],impactArea._wspTransferList);
                if (temp != Double.NEGATIVE_INFINITY) {
                  mStageHydrograph[1][i] = temp;
                }
            }
          }
        mWithLeveeStages = new double[numsteps];
        // The levee series aliases the stage row, so the levee test compares the node stages
        // themselves with the levee top.
        mWithLeveeStages = mStageHydrograph[1];
        return 0;
    }

    /**
     * Maps a stage through a transfer table of (_cpStage, _indexStage) pairs that ascend by
     * _cpStage. At or below the first pair the first index stage is returned, between pairs the
     * result is linear, and above the last pair the last index stage is returned. For example,
     * pairs (10, 100) and (20, 120) map 15 to 110.
     */
    double interpolateStageHydrograph(double xval, List transferList) {

        double value = Double.NEGATIVE_INFINITY;
        if (transferList.size() < 1) {
            return Double.NEGATIVE_INFINITY;
        }

        fiaStageStage rec0 = null;
        fiaStageStage rec1 = null;
        int imax = transferList.size();
        // A single pair maps every input to its index stage.
        if (imax == 1) { //only one pair
            rec1 = (fiaStageStage) transferList.get(0);
            if (rec1 != null) {
                value = rec1._indexStage;
            }
            return value;
        }

        for (int i = 0; i < imax; i++) {
            rec1 = (fiaStageStage) transferList.get(i);
            if (rec1 == null) {
                break;
            }
            if (rec1._cpStage >= xval) {
                if (i == 0) { //two or more points in curve; get first pair
                    value = rec1._indexStage;
                    return value;
                } else { //get pair contining input x value
                    value = rec0._indexStage + ((rec1._indexStage - rec0._indexStage) * (xval - rec0._cpStage)) / (rec1._cpStage - rec0._cpStage);
                    return value;
                }
            } else {
                rec0 = rec1; //try next pair
            }
        }
        return rec1._indexStage;
    }

    /**
     * Catch-all bucket, named "UNDEFINED", for structures that sortStructures places in no impact
     * area.
     */
    ImpactArea UNDEF_IA = new ImpactArea();
    String UNDEF_IA_NAME = "UNDEFINED";
    /**
     * Buckets structure ids by impact area. Each structure goes to the first area whose bounds
     * rectangle or region contains its easting and northing; structures matching none go to
     * UNDEF_IA. Every area, matched or not, gets a list.
     */
    private Map<ImpactArea, List<Long>> sortStructures(
            ImpactAreaSetManager impactAreaSetManager,
            StructureManager structureManager) {
        Map<ImpactArea, List<Long>> map = new HashMap<ImpactArea, List<Long>>();
        List impactAreas = impactAreaSetManager.getImpactRegionVector();
        for (int z = 0; impactAreas != null && z < impactAreas.size(); z++) {
            map.put((ImpactArea) impactAreas.get(z), new ArrayList<Long>());
        }
        map.put(UNDEF_IA, new ArrayList<Long>());
        UNDEF_IA.setName(UNDEF_IA_NAME);

        for (int i = 0; i < structureManager.getObjectCount(); i++) {
            boolean notFound = true;
            for (int z = 0; impactAreas != null && z < impactAreas.size(); z++) {
                ImpactArea ia = (ImpactArea) impactAreas.get(z);
                WorldRegion wr = ia.getRegion();
                double easting = structureManager.getStructEastingAt(i);
                double norting = structureManager.getStructNorthingAt(i);
                if (wr.getBounds2D().contains(easting, norting)
                        || wr.contains(easting, norting)) {
                    List<Long> structureIds = map.get(ia);
                    if (structureIds == null) {
                        structureIds = new ArrayList<Long>();
                        map.put(ia, structureIds);
                    }
                    structureIds.add(structureManager.getStructIdAt(i));
                    notFound = false;
                    break;
                }
            }
            if (notFound) {
                map.get(UNDEF_IA).add(
                        structureManager.getStructIdAt(i));
            }
        }
        return map;
    }

    /**
     * Converts a flow to a stage with a rating curve of (_flow, _stage) pairs that ascend by flow.
     * At or below the first flow the first stage is returned, an exact match returns its stage,
     * between pairs the result is linear, and above the last flow the last stage is returned. For
     * example, (100, 5) and (300, 9) give 7 for a flow of 200.
     */
    protected double interpolateStage(double flow, List<fiaStageFlow> ratingCurve) {
        double value = Double.NEGATIVE_INFINITY;
        if(ratingCurve==null || ratingCurve.isEmpty()) {
            return Double.NEGATIVE_INFINITY;
        }

        fiaStageFlow rec0 = null;
        fiaStageFlow rec1 = null;
        int imax = ratingCurve.size();
        if (imax == 1) { //only one pair
            rec1 = ratingCurve.get(0);
            if (rec1 != null) {
                value = rec1._stage;
            }
            return value;
        }
        for (int i = 0; i < imax;) {
            if (i == 0) { //first pair in curve
                rec0 = ratingCurve.get(i);
                if (flow <= rec0._flow) {
                    value = rec0._stage;
                    return value;
                }
                i++;
                continue;
            }
            rec1 = ratingCurve.get(i);
            // Null pairs after the first are skipped, so interpolation spans the gap between the
            // surrounding non-null pairs.
            if (rec1 == null) { //skip missing pairs
                i++;
                continue;
            }
            if (rec1._flow == flow) {
                value = rec1._stage;
                return value;
            }
            if (flow <= rec1._flow) { //get pair contining input x value
                value = rec0._stage + ((rec1._stage - rec0._stage) * (flow - rec0._flow)) / (rec1._flow - rec0._flow);
                return value;
            }
            rec0 = rec1; //try next pair
            i++;
        }
        return  rec0._stage;
    }

    /**
     * When non-empty, prepare redirects the input data set to this DSS file through
     * createInputTSData.
     */
    String mTimeSeriesInputFile = "";
    public void setTimeSeriesInputFile(String inputDssFilePath) {
        mTimeSeriesInputFile = inputDssFilePath;
    }

    /**
     * Builds a new data set whose records copy the input records' names and parameters, with the
     * DSS file set to filename. Null path parts become empty strings. Records without a pathname
     * are not added.
     */
    protected ITSDataSet createInputTSData(ITSDataSet inputTSdata, String filename, String fpart) {
        ITSDataSet tsdata;
        TSRecord newrec;
        String path;
        String parts[];
        tsdata = new TSDataSet();
        List recvec = inputTSdata.getTSRecords();
        for (int i = 0; i < recvec.size(); i++) {
            TSRecord rec = (TSRecord) recvec.get(i);
            if (rec != null) {
                newrec = tsdata.createTSRecord(
                        rec.getName(), rec.getParamName());
                newrec.setDSSFilename(filename);
                path = rec.getDSSPathname();
                if (path != null) {
                    parts = AbstractTSRecord.parseDssPath(path);
                    for (int j = 0; j < parts.length; j++) {
                        if (parts[j] == null) {
                            parts[j] = "";
                        }
                    }
                    if (fpart != null && fpart.length() > 0) {
                        // The F part is rewritten only when fpart is non-empty and the existing
                        // parts[5] matches the colon pattern. The existing suffix from its last
                        // colon is kept and prefixed with fpart up to its own last colon. For
                        // example, "A:B:R1" with fpart "X:Y:Z" becomes "X:Y:R1".
                        Pattern pattern = Pattern.compile(".*:.*:.*[0-9]*");
                        Matcher matcher = pattern.matcher(parts[5]);
                        if (matcher.find()) {
                            int index = parts[5].lastIndexOf(":");
                            if (index >= 0) {
                                String tempFPart = parts[5].substring(index);
                                index = fpart.lastIndexOf(":");
                                if (index >= 0) {
                                    parts[5] = fpart.substring(0, index) + tempFPart;
                                }
                            }
                        }
                    }
                    newrec.setDSSPathname(parts);
                    tsdata.getTSRecords().addElement(newrec);
                }
            }
        }
        return tsdata;
    }


        /**
         * A flood event: start and end use the scaled time values of the stage series, and mStage
         * is the peak stage reached in the event.
         */
        private class Event
      {
          int mStartTimeValue = 0,mEndTimeValue = 0;
          double mStage = Double.NEGATIVE_INFINITY;
          public Event(int stime, int etime, double stage)
          {
              mStartTimeValue = stime;
              mEndTimeValue = etime;
              mStage = stage;
          }

          public int getStartTime()
          {
              return mStartTimeValue;
          }
          public int getEndTime()
          {
              return mEndTimeValue;
          }
          public double getStage()
          {
              return mStage;
          }
      }

    /**
     * Sentinel start values make the first sumValues call take the incoming value as is instead of
     * adding to a placeholder.
     */
    private class AggregateDamage {

        float contentDamage = -Float.MAX_VALUE;
        float carDamage = -Float.MAX_VALUE;
        float otherDamage = -Float.MAX_VALUE;
        float structureDamage = -Float.MAX_VALUE;
        float totalDamage = -Float.MAX_VALUE;
        float popDayOver65 = -Float.MAX_VALUE;
        float popDayUnder65 = -Float.MAX_VALUE;
        float popNightOver65 = -Float.MAX_VALUE;
        float popNightUnder65 = -Float.MAX_VALUE;
        int numStructures = Integer.MIN_VALUE;
    }

    /**
     * Aggregates structure damage into the totals of its impact area
     */
    private void aggregateDamage(StructDamage results, String impactAreaName) {
        // The impact area's entry is created on first use. All ten fields are folded in with
        // sumValues, so invalid structure values do not reset earlier sums.
        AggregateDamage aggDamage = aggregatedTotalResults.get(impactAreaName);
        if (aggDamage == null) {
            aggDamage = new AggregateDamage();
            aggregatedTotalResults.put(impactAreaName, aggDamage);
        }
        aggDamage.totalDamage = sumValues(aggDamage.totalDamage, results.getTotalDamage());
        aggDamage.structureDamage = sumValues(aggDamage.structureDamage, results.getStructDamage());
        aggDamage.contentDamage = sumValues(aggDamage.contentDamage, results.getContentDamage());
        aggDamage.carDamage = sumValues(aggDamage.carDamage, results.getCarDamage());
        aggDamage.otherDamage = sumValues(aggDamage.otherDamage, results.getOtherDamage());
        aggDamage.numStructures = sumValues(aggDamage.numStructures, results.getNumStructures());
        aggDamage.popDayOver65 = sumValues(aggDamage.popDayOver65, results.getPopulationDayOver65());
        aggDamage.popDayUnder65 = sumValues(aggDamage.popDayUnder65, results.getPopulationDayUnder65());
        aggDamage.popNightOver65 = sumValues(aggDamage.popNightOver65, results.getPopulationNightOver65());
        aggDamage.popNightUnder65 = sumValues(aggDamage.popNightUnder65, results.getPopulationNightUnder65());
    }

    /**
     * Same folding as the all-category overload, one level deeper: first by impact area name, then
     * by damage category name.
     */
    private void aggregateDamage(StructDamage results, String impactAreaName, String damageCategoryName) {
        Map<String, AggregateDamage> map = aggregatedResultsByDamageCategory.get(impactAreaName);
        if (map == null) {
            map = new HashMap<String, AggregateDamage>();
            aggregatedResultsByDamageCategory.put(impactAreaName, map);
        }

        AggregateDamage aggDamage = map.get(damageCategoryName);
        if (aggDamage == null) {
            aggDamage = new AggregateDamage();
            map.put(damageCategoryName, aggDamage);
        }

        aggDamage.totalDamage = sumValues(aggDamage.totalDamage, results.getTotalDamage());
        aggDamage.structureDamage = sumValues(aggDamage.structureDamage, results.getStructDamage());
        aggDamage.contentDamage = sumValues(aggDamage.contentDamage, results.getContentDamage());
        aggDamage.carDamage = sumValues(aggDamage.carDamage, results.getCarDamage());
        aggDamage.otherDamage = sumValues(aggDamage.otherDamage, results.getOtherDamage());
        aggDamage.numStructures = sumValues(aggDamage.numStructures, results.getNumStructures());
        aggDamage.popDayOver65 = sumValues(aggDamage.popDayOver65, results.getPopulationDayOver65());
        aggDamage.popDayUnder65 = sumValues(aggDamage.popDayUnder65, results.getPopulationDayUnder65());
        aggDamage.popNightOver65 = sumValues(aggDamage.popNightOver65, results.getPopulationNightOver65());
        aggDamage.popNightUnder65 = sumValues(aggDamage.popNightUnder65, results.getPopulationNightUnder65());
    }

    /**
     * Adds two values while ignoring invalid ones. For example, (-Float.MAX_VALUE, 5) gives 5. If
     * value1 is invalid, value2 is returned as is; if only value2 is invalid, value1 is returned.
     * The float and int overloads below follow the same rules.
     */
    private double sumValues(double value1, double value2) {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
            return value1 + value2;
        } else if (!RMAConst.isValidValue(value1)) {
            return value2;
        } else if (!RMAConst.isValidValue(value2)) {
            return value1;
        }
        return Double.NEGATIVE_INFINITY;
    }

    private int sumValues(int value1, int value2) {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
            return value1 + value2;
        } else if (!RMAConst.isValidValue(value1)) {
            return value2;
        } else if (!RMAConst.isValidValue(value2)) {
            return value1;
        }
        return Integer.MIN_VALUE;
    }

    private float sumValues(float value1, float value2) {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
            return value1 + value2;
        } else if (!RMAConst.isValidValue(value1)) {
            return value2;
        } else if (!RMAConst.isValidValue(value2)) {
            return value1;
        }
        return Float.NEGATIVE_INFINITY;
    }
    
    //Structure Filters
    //Can be used to develop custom filters to filter the structures     
    List<StructureFilter> mFilterList = new ArrayList<StructureFilter>();
    /**
     * Null filters are ignored, so the structure loop never receives a null from mFilterList.
     */
    public void addStructureFilter(StructureFilter filter) {
        if(filter == null) return;
        mFilterList.add(filter);
    }
    
    /**
     * Implemented by callers to exclude structures. A structure is computed only when every
     * registered filter accepts it.
     */
    public interface StructureFilter {
        public boolean accept(Simulation simulation, FiaAlternative alternative, IStructure structure);
    }
    
    public void setStructureQuery(StructureQuery query) {
        this.mQuery = query;
    }
    
    /**
     * Default query used until setStructureQuery supplies another one.
     */
    StructureQuery mQuery = new StructureQuery() {
            @Override
            public String createQuery(Simulation simulation, FiaAlternative alternative) {
                return "";
            }
        };
    
    public interface StructureQuery {
        public String createQuery(Simulation simulation, FiaAlternative alternative);
    }
    
    //MC Iteration Numbers
    public static final String MC_PartC_ITER = "ITERATION-"; 
    //MC Input Data
    public static final String MC_PartD_INPUT = "MC INPUT";
    //MC Data Parts    
    public static final String MC_PartE_DD = "Depth Damage Function:";
    
    /**
     * Part names for Monte Carlo variables. Input variable keys are "<occupancy type name>:"
     * followed by a part E prefix, a part name and optionally PROBABILITY, e.g. "OT1:Depth Damage
     * Function:Structure:PROBABILITY".
     */
    public static final String MC_DD_Str = "Structure";
    public static final String MC_DD_Cnt = "Content";
    public static final String MC_DD_Oth = "Other";
    public static final String MC_DD_Car = "Car";
    
    public static final String MC_PartE_UP = "Uncertainty Parameter:";    
    public static final String MC_UP_FHgt = "Foundation Height";
    public static final String MC_UP_SVal = "Structure Value";
    public static final String MC_UP_RCnt = "Ratio Content to Str";
    public static final String MC_UP_ROth = "Ratio Other to Str";
    public static final String MC_UP_RCar = "Ratio Car to Str";

    public static final String PROBABILITY = ":PROBABILITY";
    
    /**
     * Input variables by key. Entries are null where no variable is needed, e.g. a damage function
     * without an error distribution.
     */
    Map<String, MCInputVarRealizations> _mcInputVarMap;

    /**
     * Builds the input, convergence and output variable maps in that order. It returns false at
     * the first map that fails.
     */
    private boolean initMCVariables(FiaAlternative alternative
            , String dssFile
            , double seed)
     {
        if(!this.initMCInputVariableIterator(alternative, dssFile, seed) ) return false;

        if(!this.initMCConvVariableIterator(alternative, dssFile) ) return false;

        if(!this.initMCOutputVariableIterator(alternative, dssFile) ) return false;
        
         return true;
     }
     
    /**
     * For each occupancy type it registers four depth-damage probability variables (function types
     * 0, 1, 2 and 4) and, for each of five uncertainty parameters, a value variable and a
     * probability variable. randomizeMCInputVars and getMCOTRandom rebuild the same keys.
     */
    private boolean initMCInputVariableIterator(FiaAlternative alternative
            , String dssFile, double seed)
     {
        String altName = alternative.getName();
        FiaProject project = (FiaProject) alternative.getProject();
        _mcInputVarMap = new HashMap<String, MCInputVarRealizations>();
        OccupancyTypeManager otManager = (OccupancyTypeManager)
            project.getCommonDataList(OccupancyType.class.getName());

        Object[] ots = otManager.getObjectArray();
        int numOts = ots == null ? 0 : ots.length;
        for(int idx = 0;idx < numOts; idx++)
        {
            OccupancyType ot = (OccupancyType) ots[idx];
            String otName  =  ot.getName();
            
            //Compute needed variable types
            
              //Depth Damage Variables
            String description = MC_PartE_DD+MC_DD_Str+PROBABILITY;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCDepthDamageFunction(ot,0, dssFile,altName,otName, description, seed));
            description = MC_PartE_DD+MC_DD_Cnt+PROBABILITY;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCDepthDamageFunction(ot,1, dssFile,altName,otName, description, seed));
            description = MC_PartE_DD+MC_DD_Oth+PROBABILITY;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCDepthDamageFunction(ot,2, dssFile,altName,otName, description, seed));
            description = MC_PartE_DD+MC_DD_Car+PROBABILITY;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCDepthDamageFunction(ot,4, dssFile,altName,otName, description, seed));
            
              //Uncertainty Parameter Variables
            description = MC_PartE_UP+MC_UP_FHgt;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,1, dssFile,altName,otName, description, seed));
            description = MC_PartE_UP+MC_UP_FHgt+PROBABILITY;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,1, dssFile,altName,otName, description, seed));
            description = MC_PartE_UP+MC_UP_SVal;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,2, dssFile,altName,otName, description, seed));
            description = MC_PartE_UP+MC_UP_SVal+PROBABILITY;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,2, dssFile,altName,otName, description, seed));
            description = MC_PartE_UP+MC_UP_RCnt;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,3, dssFile,altName,otName, description, seed));
            description = MC_PartE_UP+MC_UP_RCnt+PROBABILITY;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,3, dssFile,altName,otName, description, seed));
            description = MC_PartE_UP+MC_UP_ROth;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,4, dssFile,altName,otName, description, seed));
            description = MC_PartE_UP+MC_UP_ROth+PROBABILITY;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,4, dssFile,altName,otName, description, seed));
            description = MC_PartE_UP+MC_UP_RCar;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,5, dssFile,altName,otName, description, seed));
            description = MC_PartE_UP+MC_UP_RCar+PROBABILITY;
            _mcInputVarMap.put(otName+":"+description, 
                this.initMCUncertParam(ot,5, dssFile,altName,otName, description, seed));    
        }
        return true;
    }

    /**
     * Returns null when the occupancy type or its damage function is missing or the function has
     * no error distribution. No variate is then drawn, and getMCOTRandom returns -Float.MAX_VALUE
     * for that key.
     */
    private MCInputVarRealizations initMCDepthDamageFunction(OccupancyType ot, int damageFunctionType, String dssFile, String altName, String otName, String description, double seed)
    {
         if(ot == null) return null;
         DamageFunction df = ot.getDamageFunction(damageFunctionType);
         if(df == null) return null;
         if(df.getErrorType()==ErrorDistribution.NONE) return null;
         
         // Depth-damage probabilities use parameter id -1.
         int paramId = -1;
         return this.initMCInputVar(dssFile, otName, paramId, description,
                 altName, seed);
    }

    /**
     * The DSS parameter follows the uncertainty kind: 1 uses length, 2 currency, and 3 to 5
     * percent. Any other kind keeps -1. For a non-null type a variable is always returned, so
     * value and probability variables are present together.
     */
    private MCInputVarRealizations initMCUncertParam(OccupancyType ot, int uncertParamType, String dssFile, String altName, String otName, String description, double seed)
    {
         if(ot == null) return null;
         int paramId = -1;
         switch(uncertParamType)
         {
             case 1:
                 paramId = Parameter.PARAMID_LENGTH;
                 break;
             case 2:
                 paramId = Parameter.PARAMID_CURENCY;
                 break;
             case 3:
             case 4:
             case 5:
                 paramId = Parameter.PARAMID_PERCENT;
                 break;
         }
        return this.initMCInputVar(dssFile, otName, paramId, description
         , altName, seed);
    }

    /**
     * Builds a variable stored at the DSS path with A = simulation name, B = bPart, C =
     * "ITERATION-" plus the parameter string, D = "MC INPUT", E = description and F = alternative
     * name.
     */
    private MCInputVarRealizations initMCInputVar(String dssFile, String bPart,
        int paramId, String description, String altName,double seed)
    {
         String units;
         DSSPathname path = new DSSPathname();
         path.setAPart(m_simulation.getName());
         path.setBPart(bPart);
         path.setCPart(this.MC_PartC_ITER+Parameter.getParamString(paramId));

        int unitSystem = m_simulation.getProject().getUnitSystem();
        units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
        
        path.setDPart(this.MC_PartD_INPUT);
        path.setEPart(description);
        path.setFPart(altName);
        DSSIdentifier dssId = new DSSIdentifier(
                  dssFile,
                  path.getPathname());
        dssId.setType("");
        dssId.setUnits(units);
        boolean isSeeded = m_simulation.isSeededCompute();
        // The table type passed to the realizations object is 2 for seeded runs and 1 otherwise.
        // The convergence and output variables use the same rule.
        int tableType = 1;
        if(isSeeded) {
            tableType = 2;
        }
        MCInputVarRealizations var = new MCInputVarRealizations(
                  altName+":"+bPart+":"+description,
                  dssId,tableType,false,seed);
        var.setSavePolicy(new SavePolicy());
        return var;
    }
    //Flush All variates to DSS
    private StringBuilder mcInputVarBuilder = new StringBuilder();
    /**
     * Writes out the variates buffered by each non-null variable in all three maps.
     * initMCVariables must have built the maps, as the method dereferences each of them.
     */
    private void flushMCVars() {
        Collection<MCInputVarRealizations> values = _mcInputVarMap.values();
        for(MCInputVarRealizations inputVar : values ) {
            if(inputVar == null) {
                continue;
            }
            inputVar.flushVariate();
        }
        Collection<MCConvVarRealizations> conValues = _mcConvVarMap.values();
        for(MCConvVarRealizations var : conValues) {
            if(var == null) {
                continue;
            }
            var.flushVariate();
        }
        Collection<MCOutputVarRealizations> values1 = _mcOutputVarMap.values();
        for(MCOutputVarRealizations mCOutputVarRealizations : values1) {
            if(mCOutputVarRealizations == null) {
                continue;
            }
            mCOutputVarRealizations.flushVariate();
        }
    }
    /**
     * Draws this iteration's input variates. A seeded compute draws every iteration from
     * realization 1; otherwise the iteration number selects the realization.
     */
    private boolean randomizeMCInputVars(FiaAlternative alternative
        , int iter, boolean isSeeded)
    {
        int frmRealizIter = iter;
        if(isSeeded) {
             frmRealizIter = 1;
        }
        // Without the input map there is nothing to randomise, and the caller reports an error.
        if(_mcInputVarMap == null) return false;
        FiaProject project = (FiaProject) alternative.getProject();
        OccupancyTypeManager otManager = (OccupancyTypeManager)
            project.getCommonDataList(OccupancyType.class.getName());

        Object[] ots = otManager.getObjectArray();
        int numOts = ots == null ? 0 : ots.length;
        for(int idx = 0;idx < numOts; idx++)
        {
            OccupancyType ot = (OccupancyType) ots[idx];            
            String otName  =  ot.getName();

            MCInputVarRealizations inputVarIter;
            // The shared builder is reset before each key so leftover text from the previous key
            // is not kept.
            mcInputVarBuilder.setLength(0);
            mcInputVarBuilder.append(otName).append(":");
            String key = mcInputVarBuilder.append(MC_PartE_DD).append(MC_DD_Str).append(PROBABILITY).toString();
            inputVarIter = _mcInputVarMap.get(key);
            if(inputVarIter != null) {
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.saveVariate();
            }
            mcInputVarBuilder.setLength(0);
            mcInputVarBuilder.append(otName).append(":");
            key = mcInputVarBuilder.append(MC_PartE_DD).append(MC_DD_Cnt).append(PROBABILITY).toString();
            inputVarIter = _mcInputVarMap.get(key);
            if(inputVarIter != null) {
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.saveVariate();
            }
            mcInputVarBuilder.setLength(0);
            mcInputVarBuilder.append(otName).append(":");
            key = mcInputVarBuilder.append(MC_PartE_DD).append(MC_DD_Oth).append(PROBABILITY).toString();
            inputVarIter = _mcInputVarMap.get(key);
            if(inputVarIter != null) {
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.saveVariate();
            }
            mcInputVarBuilder.setLength(0);
            mcInputVarBuilder.append(otName).append(":");
            key = mcInputVarBuilder.append(MC_PartE_DD).append(MC_DD_Car).append(PROBABILITY).toString();
            inputVarIter = _mcInputVarMap.get(key);
            if(inputVarIter != null) {
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.saveVariate();
            }
            
            MCInputVarRealizations inputVarIterP;
            mcInputVarBuilder.setLength(0);
            mcInputVarBuilder.append(otName).append(":");
            key = mcInputVarBuilder.append(MC_PartE_UP).append(MC_UP_FHgt).toString();
            inputVarIter = _mcInputVarMap.get(key);
            // Appending PROBABILITY to the same builder extends the value key into its probability
            // key. The two keys therefore always share the type and parameter text.
            key = mcInputVarBuilder.append(PROBABILITY).toString();
            inputVarIterP = _mcInputVarMap.get(key);
            // For each uncertainty parameter the probability variate is drawn first. The value
            // variate is then overwritten with the occupancy type distribution's sample at that
            // probability, so both saved variates refer to the same draw.
            if(inputVarIter != null) {
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIter.generateVariate(frmRealizIter);
                //Apply new values
                inputVarIter.setVariate(ot.getFoundationHeightDistribution()
                    .getSampleValue(inputVarIterP.getVariate()));
                inputVarIter.saveVariate();
                inputVarIterP.saveVariate();
            }
            mcInputVarBuilder.setLength(0);
            mcInputVarBuilder.append(otName).append(":");
            key = mcInputVarBuilder.append(MC_PartE_UP).append(MC_UP_SVal).toString();
            inputVarIter = _mcInputVarMap.get(key);
            key = mcInputVarBuilder.append(PROBABILITY).toString();
            inputVarIterP = _mcInputVarMap.get(key);
            if(inputVarIter != null) {
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIter.generateVariate(frmRealizIter);
                //Apply new values
                inputVarIter.setVariate(ot.getStructureValueDistribution()
                    .getSampleValue(inputVarIterP.getVariate()));
                inputVarIter.saveVariate();
                inputVarIterP.saveVariate();
            }
            mcInputVarBuilder.setLength(0);
            mcInputVarBuilder.append(otName).append(":");
            key = mcInputVarBuilder.append(MC_PartE_UP).append(MC_UP_RCnt).toString();
            inputVarIter = _mcInputVarMap.get(key);
            key = mcInputVarBuilder.append(PROBABILITY).toString();
            inputVarIterP = _mcInputVarMap.get(key);
            if(inputVarIter != null) {
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIter.generateVariate(frmRealizIter);
                //Apply new values
                inputVarIter.setVariate(ot.getContentValueDistribution()
                    .getSampleValue(inputVarIterP.getVariate()));
                inputVarIter.saveVariate();
                inputVarIterP.saveVariate();
            }
            mcInputVarBuilder.setLength(0);
            mcInputVarBuilder.append(otName).append(":");
            key = mcInputVarBuilder.append(MC_PartE_UP).append(MC_UP_ROth).toString();
            inputVarIter = _mcInputVarMap.get(key);
            key = mcInputVarBuilder.append(PROBABILITY).toString();
            inputVarIterP = _mcInputVarMap.get(key);
            if(inputVarIter != null) {
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIter.generateVariate(frmRealizIter);
                //Apply new values
                inputVarIter.setVariate(ot.getOtherValueDistribution()
                    .getSampleValue(inputVarIterP.getVariate()));
                inputVarIter.saveVariate();
                inputVarIterP.saveVariate();
            }
            mcInputVarBuilder.setLength(0);
            mcInputVarBuilder.append(otName).append(":");
            key = mcInputVarBuilder.append(MC_PartE_UP).append(MC_UP_RCar).toString();
            inputVarIter = _mcInputVarMap.get(key);
            key = mcInputVarBuilder.append(PROBABILITY).toString();
            inputVarIterP = _mcInputVarMap.get(key);
            if(inputVarIter != null) {
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIter.generateVariate(frmRealizIter);
                //Apply new values
                inputVarIter.setVariate(ot.getCarValueDistribution()
                    .getSampleValue(inputVarIterP.getVariate()));
                inputVarIter.saveVariate();
                inputVarIterP.saveVariate();
            }            
        }
        return true;
    }

    private StringBuilder mcotRandomBuilder = new StringBuilder();
    /**
     * Returns the current variate for an occupancy type and description. It returns
     * -Float.MAX_VALUE when there is no input map or no variable, and callers check that to fall
     * back to inventory values and base damage curves.
     */
    private double getMCOTRandom(FiaAlternative alternative
        , String otName
        , String description)
    {
        if(_mcInputVarMap == null) return -Float.MAX_VALUE;
        mcotRandomBuilder.setLength(0);
        String key = mcotRandomBuilder.append(otName).append(":").append(description).toString();
        MCInputVarRealizations inputVarIter = _mcInputVarMap.get(key);
        if(inputVarIter == null) return -Float.MAX_VALUE;
        return inputVarIter.getVariate();
    }

//Convergence Variables and Output Variables
    Map<String, MCConvVarRealizations> _mcConvVarMap; 
    //Output Variables
    Map<String, MCOutputVarRealizations> _mcOutputVarMap;

    /**
     * Part names for the convergence and output variables. Total damages converge under B
     * "Structure Timeseries", and the four damage components are output under B "DAMAGE".
     */
    public static final String MC_PartB_ST = "Structure Timeseries";
    public static final String MC_PartD_CONV = "MC CONV";
    public static final String MC_PartE_TD = "Total Damages";
    private static final String MC_PartE_CONTENT_DAMAGE = "CONTENT";
    private static final String MC_PartE_CAR_DAMAGE = "CAR";
    private static final String MC_PartE_OTHER_DAMAGE = "OTHER";
    private static final String MC_PartE_STRUCTURE_DAMAGE = "STRUCTURE";

    private static final String MC_PartB_DAMAGE = "DAMAGE";
    private static final String MC_PartD_OUTPUT = "MC OUTPUT";
    
    /**
     * A single convergence variable, "Total Damages", is tracked, using the simulation's
     * total-damage confidence and relative tolerance.
     */
    private boolean initMCConvVariableIterator(FiaAlternative alternative
            , String dssFile)
     {
        String altName = alternative.getName();
        _mcConvVarMap = new HashMap<String, MCConvVarRealizations>(); 
        String description = MC_PartE_TD;
        _mcConvVarMap.put(description, 
            this.initMCConvVar(dssFile, MC_PartB_ST, Parameter.PARAMID_CURENCY,
                description, altName,
                m_simulation.getMCTotDamageConfidence(),
                m_simulation.getMCTotDamageRelTolerance()) );
        return true;
    }
     
    /**
     * Built like the input variables, with D part "MC CONV" and the confidence and tolerance
     * passed to MCConvVarRealizations.
     */
    private MCConvVarRealizations initMCConvVar(String dssFile, String bPart,
        int paramId, String description, String altName, double confidence, double relTolerance)
    {        
         String units;
         DSSPathname path = new DSSPathname();
         path.setAPart(m_simulation.getName());
         path.setBPart(bPart);
         path.setCPart(this.MC_PartC_ITER+Parameter.getParamString(paramId));
        
        int unitSystem = m_simulation.getProject().getUnitSystem();
        units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
        
        path.setDPart(MC_PartD_CONV);
        path.setEPart(description);
        path.setFPart(altName);
        DSSIdentifier dssId = new DSSIdentifier(
                  dssFile,
                  path.getPathname());
        dssId.setType("");
        dssId.setUnits(units);
        boolean isSeeded = m_simulation.isSeededCompute();
        int tableType = 1;
        if(isSeeded) {
            tableType = 2;
        }
        MCConvVarRealizations convVar = new MCConvVarRealizations(
                  altName+":"+bPart+":"+description,
                  dssId,tableType,false,confidence,relTolerance);
        convVar.setSavePolicy(new SavePolicy());
        return convVar;
    }

    /**
     * Registers one output variable per damage component, keyed CONTENT, CAR, OTHER and STRUCTURE.
     * Confidence comes from getMCLifeLossConfidence, and the tolerance from the total-damage
     * setting.
     */
    private boolean initMCOutputVariableIterator(FiaAlternative alternative
            , String dssFile)
     {
        String altName = alternative.getName();
        _mcOutputVarMap = new HashMap<String, MCOutputVarRealizations>(); 
        String key = MC_PartE_CONTENT_DAMAGE;
        MCOutputVarRealizations initMCOutputVar = this.initMCOutputVar(dssFile, MC_PartB_DAMAGE, Parameter.PARAMID_CURENCY,
                key, altName,m_simulation.getMCLifeLossConfidence(),
                m_simulation.getMCTotDamageRelTolerance());
        _mcOutputVarMap.put(key,initMCOutputVar );
        key = MC_PartE_CAR_DAMAGE;
        initMCOutputVar = this.initMCOutputVar(dssFile, MC_PartB_DAMAGE, Parameter.PARAMID_CURENCY,
                key, altName,m_simulation.getMCLifeLossConfidence(),
                m_simulation.getMCTotDamageRelTolerance());
        _mcOutputVarMap.put(key,initMCOutputVar );
        key = MC_PartE_OTHER_DAMAGE;
        initMCOutputVar = this.initMCOutputVar(dssFile, MC_PartB_DAMAGE, Parameter.PARAMID_CURENCY,
                key, altName,m_simulation.getMCLifeLossConfidence(),
                m_simulation.getMCTotDamageRelTolerance());
        _mcOutputVarMap.put(key,initMCOutputVar );
        key = MC_PartE_STRUCTURE_DAMAGE;
        initMCOutputVar = this.initMCOutputVar(dssFile, MC_PartB_DAMAGE, Parameter.PARAMID_CURENCY,
                key, altName,m_simulation.getMCLifeLossConfidence(),
                m_simulation.getMCTotDamageRelTolerance());
        _mcOutputVarMap.put(key,initMCOutputVar );               
        return true;
    }
     
    /**
     * Built like the other variables, with D part "MC OUTPUT".
     */
    private MCOutputVarRealizations initMCOutputVar(String dssFile, String bPart,
        int paramId, String description, String altName, double confidence, double relTolerance)
    {        
         String units;
         DSSPathname path = new DSSPathname();
         path.setAPart(m_simulation.getName());
         path.setBPart(bPart);
         path.setCPart(this.MC_PartC_ITER+Parameter.getParamString(paramId));
        
        int unitSystem = m_simulation.getProject().getUnitSystem();
        units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
        
        path.setDPart(MC_PartD_OUTPUT);
        path.setEPart(description);
        path.setFPart(altName);
        DSSIdentifier dssId = new DSSIdentifier(
                  dssFile,
                  path.getPathname());
        dssId.setType("");
        dssId.setUnits(units);
        boolean isSeeded = m_simulation.isSeededCompute();
        int tableType = 1;
        if(isSeeded) {
            tableType = 2;
        }
        MCOutputVarRealizations var = new MCOutputVarRealizations(
                  altName+":"+bPart+":"+description,
                  dssId,tableType,false,
                  false,"", 0, false,
                  confidence,relTolerance);
        var.setSavePolicy(new SavePolicy());
        return var;
    }

    /**
     * Stores the condition-0 running totals as this iteration's realization: total damage in the
     * convergence variable, components in the output variables. It returns false only when the
     * convergence map is missing.
     */
    private boolean computeConvVars(int iter)
     {
        if(_mcConvVarMap == null) return false;
        String description = MC_PartE_TD;
        MCConvVarRealizations convVarIter = _mcConvVarMap.get(description);
        if(convVarIter != null) {
            convVarIter.setRealization(iter);
            convVarIter.setVariate(_totalDamage);
            convVarIter.saveVariate();
        }
        MCOutputVarRealizations outputVar = _mcOutputVarMap.get(MC_PartE_CAR_DAMAGE);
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
     * Only the Total Damages convergence variable decides. A missing map or variable counts as
     * converged, as does a pass that cleared the map because the inventory is not used.
     */
    @Override
    public boolean convergedMC()
    {
        // When total-damage convergence is not configured, this compute does not hold the run back.
        if(!m_simulation.isMCConvTotDamage()) return true;
        boolean converged = true;
        if(_mcConvVarMap == null) return converged;
        String description = MC_PartE_TD;
        MCConvVarRealizations convVarIter = _mcConvVarMap.get(description);
        if(convVarIter != null) {
            converged &= convVarIter.hasConverged();
        }
        return converged;
    }

      /**
       * Saves at call 0 and at every 1500th call after it (0, 1500, 3000, ...). The counter is
       * post-incremented on each check.
       */
      private class SavePolicy implements MCVarSavePolicy
      {
          //Policy is to save every 1500 realizations
          //Realization counting starts with 0;
          int count = 0;
          final int MAX_COUNT = 1500;
          public boolean canSave()
          {
              return (count++%MAX_COUNT) == 0; 
          }
      }
      /**
       * Condition-0 damage totals for the current pass, summed with sumValues and read by
       * computeConvVars.
       */
      float _totalDamage = 0;
      float _totalStructureDamage = 0;
      float _totalContentDamage = 0;
      float _totalCarDamage = 0;
      float _totalOtherDamage = 0;

      //Compute Data Provider
      public interface ComputeDataProvider {
          public OccupancyType getOccupancyType(long occupancyTypeId);
          public DamageCategory getDamageCategory(long damageCategoryId);
      }

      public void setComputeDataProvider(ComputeDataProvider computeDataProvider) {
        mComputeDataProvider = computeDataProvider;
      }

      ComputeDataProvider mComputeDataProvider = null;

      /**
       * A WeakHashMap, so an entry may disappear once its boxed key is no longer referenced, and
       * the type is then fetched again.
       */
      Map<Long, OccupancyType> mOccupancyTypeCache = new WeakHashMap<Long, OccupancyType>();
      /**
       * Looks up the cache first, then the common data list. A null lookup is stored too, but get
       * then returns null, so a missing type is fetched again on each call.
       */
      private OccupancyType loadOccupancyType(long occTypeId) {
          OccupancyType dc = mOccupancyTypeCache.get(occTypeId);
          if(dc != null) {
              return dc;
          }
          CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName());
          dc = (OccupancyType) dl.getObject(occTypeId);
          mOccupancyTypeCache.put(occTypeId, dc);
          return dc;
      }

      /**
       * Damage category cache with the same lookup rules as the occupancy type cache, but held
       * strongly in a HashMap.
       */
      Map<Long, DamageCategory> mDamageCategoryCache = new HashMap<Long, DamageCategory>();
      /**
       * Spatial index of impact area bounding rectangles, built once on first use and kept for the
       * life of the instance.
       */
      STRtree mImpactAreaTree = null;
      /**
       * Finds the name of the impact area containing a point. The STRtree narrows the search to
       * areas whose bounds contain the point, then the exact region test picks the first
       * containing area. It returns null when none contains it.
       */
      private String loadImpactArea(double easting, double northing) {
          if(mImpactAreaTree == null) {
               CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.ImpactArea");
               DataStruct[] impactRegionVector = dl.getObjectArray();
               WorldRegion wr;
               mImpactAreaTree = new STRtree();
               Rectangle2D bounds2D;
               for (Object obj : impactRegionVector) {
                   hec.watershed.model.ImpactArea ia = (hec.watershed.model.ImpactArea)obj;
                   wr = ia.getRegion();
                   bounds2D = wr.getBounds2D();
                   Envelope env = new Envelope(bounds2D.getMinX(), bounds2D.getMinY(), bounds2D.getMaxX(), bounds2D.getMaxY());
                   mImpactAreaTree.insert(env, ia);
               }
          }
          List query = mImpactAreaTree.query(new Envelope(new Coordinate(easting, northing)));
          for ( Object object : query) {
              ImpactArea ia = (ImpactArea)object;
              if ( ia.getRegion().contains(easting, northing) ) 
                      return ia.getName();
          }
          return null;
      }

      private DamageCategory loadDamageCategory(long damageCatId) {
          DamageCategory dc = mDamageCategoryCache.get(damageCatId);
          if(dc != null) {
              return dc;
          }
          CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList(DamageCategory.class.getName());
          dc = (DamageCategory) dl.getObject(damageCatId);
          mDamageCategoryCache.put(damageCatId, dc);
          return dc;
      }

      /**
       * Deterministic runs use the inventory content value when valid, else the structure value
       * times the most likely percentage / 100. For example, 150000 at 50 gives 75000. Monte Carlo
       * runs use the inventory value only when there is no distribution; otherwise they apply the
       * sampled ratio.
       */
      private double calculateContentValue(boolean isMC, OccupancyType occupancyType, double structureValue, double structureContentValue, double contentValueRatioSample) {
          ErrorDistribution contentValueDistribution = occupancyType.getContentValueDistribution();
          boolean NO_CONTENT_VALUE_DISTRIB = (contentValueDistribution.getErrorType() == ErrorDistribution.NONE);

          if(!isMC){
              return RMAConst.isValidValue(structureContentValue) ? structureContentValue : structureValue*(contentValueDistribution.getMostLikelyValue()/100.0D);
          }
          if (RMAConst.isValidValue(structureContentValue) && NO_CONTENT_VALUE_DISTRIB ) {
              return structureContentValue;
          } else if (NO_CONTENT_VALUE_DISTRIB) {
              return structureValue*(contentValueDistribution.getMostLikelyValue()/100.0D);
          } else 
          {
            return structureValue*(contentValueRatioSample/100.0D);  //Calculate this value as a ratio of the Structure Value
          }
      }

      /**
       * Same rules as calculateContentValue, applied with the car value distribution.
       */
      private double calculateCarValue(boolean isMC, OccupancyType occupancyType, double structureValue, double structureCarValue, double carValueRatioSample) {
          ErrorDistribution carValueDistribution = occupancyType.getCarValueDistribution();
          boolean NO_CAR_VALUE_DISTRIB = (carValueDistribution.getErrorType() == ErrorDistribution.NONE);
          if(!isMC){
              return RMAConst.isValidValue(structureCarValue) ? structureCarValue : structureValue*(carValueDistribution.getMostLikelyValue()/100.0D);
          }
          if (RMAConst.isValidValue(structureCarValue) && NO_CAR_VALUE_DISTRIB) {
              return structureCarValue;
          } else if (NO_CAR_VALUE_DISTRIB) {
              return structureValue*(carValueDistribution.getMostLikelyValue()/100.0D);
          } else {
            return structureValue*(carValueRatioSample/100.0D);  //Calculate this value as a ratio of the Structure Value
          }

      }

      /**
       * Same rules as calculateContentValue, applied with the other value distribution.
       */
      private double calculateOtherValue(boolean isMC, OccupancyType occupancyType, double structureValue, double structureOtherValue, double otherValueRatioSample) {
          ErrorDistribution otherValueDistribution = occupancyType.getOtherValueDistribution();
          boolean NO_OTHER_VALUE_DISTRIB = (otherValueDistribution.getErrorType() == ErrorDistribution.NONE);
          if(!isMC){
              return RMAConst.isValidValue(structureOtherValue) ? structureOtherValue : structureValue*(otherValueDistribution.getMostLikelyValue()/100.0D);
          }
          if (RMAConst.isValidValue(structureOtherValue) && NO_OTHER_VALUE_DISTRIB) {
              return structureOtherValue;
          } else if (NO_OTHER_VALUE_DISTRIB) {
              return structureValue*(otherValueDistribution.getMostLikelyValue()/100.0D);
          } else {
              return structureValue*(otherValueRatioSample/100.0D);  //Calculate this value as a ratio of the Structure Value
          }

      }

    /**
     * Turns a uniform probability into a structure value through the inverse CDF of the occupancy
     * type's distribution around the inventory value. Spreads and bounds are given as percentages
     * of that value. For example, a mean of 200000 with a normal standard deviation of 10 uses sd
     * 20000, and a probability of 0.5 returns 200000. Unknown distribution types return 0.
     */
    private double computeRandomStructureValue(OccupancyType occType, IStructure structure, double unifSample)
    {
        ErrorDistribution distribution = occType.getStructureValueDistribution();
        double mean = structure.getValue(Structure.STRUCTURE_VALUE);
		if (distribution.getErrorType() == ErrorDistribution.NONE) {
			return mean;
		} else if (distribution.getErrorType() == ErrorDistribution.NORMAL) {
			double sd = distribution.getStandardDev() / 100.0 * mean;
			NormalDist distr = new NormalDist(mean, sd);
			return distr.invCDF(unifSample);
		} else if (distribution.getErrorType() == ErrorDistribution.LOG_NORMAL) {
			double sd = distribution.getLogStandardDev() / 100.0 * mean;
			LogNormalDist distr = new LogNormalDist(Math.log(mean), sd);
			return distr.invCDF(unifSample);
		} else if (distribution.getErrorType() == ErrorDistribution.TRIANGULAR) {
			// Triangular bounds scale the mean. For example, min 80 and max 120 with mean 200000
			// span 160000 to 240000 with the mode at the mean.
			double min = distribution.getMinError() / 100.0 * mean;
			double max = distribution.getMaxError() / 100.0 * mean;
			TriangDist distr = new TriangDist(min, mean, max);
			return distr.invCDF(unifSample);
		} else if (distribution.getErrorType() == ErrorDistribution.UNIFORM) {
			double min = distribution.getMinError() / 100.0 * mean;
			double max = distribution.getMaxError() / 100.0 * mean;
			UnifDist distr = new UnifDist(min, max);
			return distr.invCDF(unifSample);
		}
        return 0;
    }
}
