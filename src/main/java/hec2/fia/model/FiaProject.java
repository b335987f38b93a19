/*
 * Sets up a study project for flood impact analysis. The constructor fixes the project version and
 * fills static factory tables: the map object used for shapefiles, the glyph that draws each
 * manager or data class, and the manager that owns each of three data object types.
 * addContainerNodes installs the map node and maps model classes to tree node classes. It also
 * creates the containers listed under ProjectTree/Containers in the configuration file system,
 * walking nested entries in order of their position attribute. addNewObjectFactories adds the time
 * window factory and then every NewObjectFactory found by the default Lookup.
 */
package hec2.fia.model;

import com.rma.event.ProjectEvent;
import com.rma.factories.AnalysisNodeFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.RmaFile;
import com.rma.model.ManagerContainer;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.MapContainerNode;

import hec.map.MapGlyphFactory;
import hec.map.MapObjectFactory;
import hec.map.gtfeature.GtFeatureGlyph;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.boundaries.map.BoundaryMapGlyph;
import hec2.boundaries.model.BoundaryManager;
import hec2.boundaries.nf.ui.BoundaryNode;
import hec2.fia.action.AddOsmMapAction;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.computationpoints.nf.ui.ComputationPointManagerNode;
import hec2.fia.configuration.ConfigurationManager;
import hec2.fia.factories.NewTimeWindowFactory;
import hec2.fia.map.AgricultureGridGlyph;
import hec2.fia.map.AgricultureNassGlyph;
import hec2.fia.map.ArrivalTimeGridGlyph;
import hec2.fia.map.ArrivalTimeGroupManagerGlyph;
import hec2.fia.map.DepthVelocityGridGlyph;
import hec2.fia.map.DepthVelocityGroupManagerGlyph;
import hec2.fia.map.DurationGridGlyph;
import hec2.fia.map.DurationGroupManagerGlyph;
import hec2.fia.map.InundationGlyph;
import hec2.fia.map.InundationGroupGlyph;
import hec2.fia.map.InundationTimeSeriesGlyph;
import hec2.fia.map.NonStructuralManagerGlyph;
import hec2.fia.map.TerrainModelGlyph;
import hec2.fia.map.TerrainModelGroupGlyph;
import hec2.fia.ui.AgricultureDataNode;
import hec2.fia.ui.AlternativeNode;
import hec2.fia.ui.ArrivalTimeGridManagerNode;
import hec2.fia.ui.ArrivalTimeGroupManagerNode;
import hec2.fia.ui.DepthVelocityGridManagerNode;
import hec2.fia.ui.DepthVelocityGroupManagerNode;
import hec2.fia.ui.DurationGridManagerNode;
import hec2.fia.ui.DurationGroupManagerNode;
import hec2.fia.ui.FiaStreamAlignmentNode;
import hec2.fia.ui.ImpactAreaSetNode;
import hec2.fia.ui.InnundationManagerNode;
import hec2.fia.ui.InundationGroupManagerNode;
import hec2.fia.ui.InundationTimeSeriesNode;
import hec2.fia.ui.NonStructuralMeasuresNode;
import hec2.fia.ui.ProjectConfigurationNode;
import hec2.fia.ui.SimulationAnalysisNode;
import hec2.fia.ui.SimulationNode;
import hec2.fia.ui.TimeWindowNode;
import hec2.fia.ui.damagecategory.DamageCategoryManagerNode;
import hec2.fia.ui.inventory.StructureManagerNode;
import hec2.fia.ui.occupancytype.OccupancyTypeNode;
import hec2.fia.ui.terrain.TerrainModelGroupManagerNode;
import hec2.fia.ui.terrain.TerrrainModelManagerNode;
import hec2.fia.util.FiaI18n;
import hec2.fia.watershed.client.WatershedComputationPointManager;
import hec2.fia.watershed.client.WatershedComputationPtNode;
import hec2.fia.watershed.client.WatershedImpactAreaManager;
import hec2.fia.watershed.client.WatershedImpactAreaNode;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.watershedconfiguration.ui.WatershedConfigurationManagerNode;
import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.ui.map.XSectionMapGlyph;
import hec2.model.ProgramOrderManager;
import hec2.watershed.model.StudyProject;

import java.io.BufferedReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.util.Exceptions;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;

public class FiaProject extends StudyProject {

  /**
   * Version numbers known to this class; VERSION_3_2 is the one the static block below makes
   * current.
   */
  public static final double VERSION_3_2 = 3.2;
  public static final double VERSION_3_1 = 3.1;
  public static final double VERSION_3_0 = 3.0;

  static {
    // Runs once when this class is initialized, so the inherited CURRENT_VERSION is 3.2 before any
    // constructor here passes it to setVersion.
    CURRENT_VERSION = VERSION_3_2;
  }

  /**
   * Read once, at class initialization, from the ProjectI18n key Project.ProjectExtension.
   */
  public static final String PROJECT_EXTENSION = ProjectI18n.getI18n("Project.ProjectExtension").getText();

  public static final double getCurrentVersion() {
    return CURRENT_VERSION;
  }

  /**
   * Only projectFile is handed to StudyProject. The registrations below go into static tables, so
   * each new FiaProject registers the same keys again.
   */
  public FiaProject(Project parent, RmaFile projectFile) {
    super(projectFile);

    setAllowsManagerAtContainerLevel(true);
    // addMapTools is final, so this constructor call can never run a subclass override before that
    // subclass's fields are set.
    addMapTools();
    // Files with the shp extension become GtFeatureMapObject instances, which the next line has
    // drawn by GtFeatureGlyph.
    MapObjectFactory.addMapping("shp", GtFeatureMapObject.class.getName());
    MapGlyphFactory.addMapping(GtFeatureMapObject.class.getName(), GtFeatureGlyph.class.getName());
    // Keys and values come from getName(), so these mappings follow any rename of the classes
    // involved.
    MapGlyphFactory.addMapping(AgricultureGridManager.class.getName(), AgricultureGridGlyph.class.getName());
    MapGlyphFactory.addMapping(AgricultureNASSManager.class.getName(), AgricultureNassGlyph.class.getName());
    MapGlyphFactory.addMapping(TerrainModelManager.class.getName(), TerrainModelGlyph.class.getName());
    MapGlyphFactory.addMapping(XSectionManager.class.getName(), XSectionMapGlyph.class.getName());
    MapGlyphFactory.addMapping(BoundaryManager.class.getName(), BoundaryMapGlyph.class.getName());
    MapGlyphFactory.addMapping(InundationGroupManager.class.getName(), InundationGroupGlyph.class.getName());
    MapGlyphFactory.addMapping(ArrivalTimeGroupManager.class.getName(), ArrivalTimeGroupManagerGlyph.class.getName());
    MapGlyphFactory.addMapping(DurationGroupManager.class.getName(), DurationGroupManagerGlyph.class.getName());
    MapGlyphFactory.addMapping(TerrainModelGroupManager.class.getName(), TerrainModelGroupGlyph.class.getName());
    MapGlyphFactory.addMapping(DepthVelocityGroupManager.class.getName(), DepthVelocityGroupManagerGlyph.class.getName());
    MapGlyphFactory.addMapping(InundationTimeSeries.class.getName(), InundationTimeSeriesGlyph.class.getName());

    // glyph mapping for project tree glyphs
    MapGlyphFactory.addMapping(InnundationManager.class.getName(), InundationGlyph.class.getName());
    MapGlyphFactory.addMapping(ArrivalTimeManager.class.getName(), ArrivalTimeGridGlyph.class.getName());
    MapGlyphFactory.addMapping(DurationManager.class.getName(), DurationGridGlyph.class.getName());
    MapGlyphFactory.addMapping(DepthVelocityManager.class.getName(), DepthVelocityGridGlyph.class.getName());
    MapGlyphFactory.addMapping(NonStructuralManager.class.getName(), NonStructuralManagerGlyph.class.getName());


    // Unlike the getName() calls above, these are literal class-name strings, so renaming any of
    // these six classes means editing the strings too.
    addDataObjectToManagerClassMapping("hec2.fia.model.Structure", "hec2.fia.model.StructureManager");
    addDataObjectToManagerClassMapping("hec2.fia.model.DamageCategory", "hec2.fia.model.DamageCategoryManager");
    addDataObjectToManagerClassMapping("hec2.fia.model.OccupancyType", "hec2.fia.model.OccupancyTypeManager");

    // Done last, with the 3.2 set by the static block.
    setVersion(CURRENT_VERSION);
  }

  /**
   * Goes straight to StudyProject.closing; the override below only forwards to the same method, so
   * the effect is the same.
   */
  public void close() {
    super.closing();
  }

  public void createStudyManagers() {
  }

  @Override
  public ProgramOrderManager getProgramOrderManager() {
    return super.getProgramOrderManager();
  }

  public void projectOpened(ProjectEvent evt) {
  }

  public void projectClosed(ProjectEvent evt) {
  }

  protected final void addMapTools() {
  }

  /**
   * The whole file is read by StudyProject; its success flag is returned unchanged.
   */
  @Override
  protected boolean readProjectFile(BufferedReader reader) {
    boolean success = super.readProjectFile(reader);

    return success;
  }

  @Override
  protected void closing() {
    super.closing();
  }

  @Override
  protected void addNewObjectFactories() {
    // Inherited factories are added first, then the time window factory, then those from the
    // Lookup.
    super.addNewObjectFactories();
    NewObjectFactoryList.addNewObjectFactory(new NewTimeWindowFactory());
    // Every NewObjectFactory registered with the default Lookup is added in the order lookupAll
    // gives them, with no check against factories already in the list.
    final Collection<? extends NewObjectFactory> lookupAll = Lookup.getDefault().lookupAll(NewObjectFactory.class);
    for (NewObjectFactory newObjectFactory : lookupAll) {
      NewObjectFactoryList.addNewObjectFactory(newObjectFactory);
    }
  }

  /**
   * Builds the project tree layout: the map node first, then the model-to-node mappings, then the
   * containers described in configuration.
   */
  protected void addContainerNodes() {
    // add the map to the fia project
    MapContainerNode mapNode = new MapContainerNode() {
      @Override
      protected JPopupMenu createPopupMenu() {
        JPopupMenu popup = super.createPopupMenu();
        JMenuItem menuItem = new JMenuItem(new AddOsmMapAction());
        // The AddOsmMapAction item goes just before the last entry of the inherited menu, or first
        // if the menu is empty. With 5 components it lands at index 4 and the old last entry moves
        // to index 5.
        int count = popup.getComponentCount();
        int idx = count == 0 ? 0 : count - 1;
        popup.add(menuItem, idx);

        return popup;
      }
    };
    // The node's label is the text of the FiaI18n key ProjectTree.MapNode.
    mapNode.setUserObject(FiaI18n.getI18n("ProjectTree.MapNode").getText());
    setMapContainer(mapNode);


    ProjectNodeFactory.addObjectToNodeMapping(
      WatershedConfiguration.class,
      WatershedConfigurationManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      ComputationPointManager.class,
      ComputationPointManagerNode.class
    );
    // Simulation is mapped in both factories: it shows as SimulationAnalysisNode in the analysis
    // tree and as SimulationNode in the project tree.
    AnalysisNodeFactory.addObjectToNodeMapping(
      Simulation.class,
      SimulationAnalysisNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(Simulation.class, SimulationNode.class);
    ProjectNodeFactory.addObjectToNodeMapping(FiaAlternative.class, AlternativeNode.class);

    // Expects a ProjectTree/Containers folder in the configuration file system. Its children are
    // sorted by position, and each becomes a top-level container with a null parent; their own
    // children nest below them.
    FileSystem configurationFileSystem = ConfigurationManager.getDefault().getConfigurationFileSystem();
    FileObject containerRoot = configurationFileSystem.findResource("ProjectTree/Containers");
    FileObject[] children = containerRoot.getChildren();
    Arrays.sort(children, new FileObjectComparator());
    for (FileObject child : children) {
      addContainerNode(null, child);
    }

    ProjectNodeFactory.addObjectToNodeMapping(
      StreamAlignmentContainer.class,
      FiaStreamAlignmentNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      OccupancyTypeManager.class,
      OccupancyTypeNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      StructureManager.class,
      StructureManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      ImpactAreaSetManager.class,
      ImpactAreaSetNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      ProjectConfiguration.class,
      ProjectConfigurationNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      TimeWindow.class,
      TimeWindowNode.class
    );

    ProjectNodeFactory.addObjectToNodeMapping(
      InnundationManager.class,
      InnundationManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      ArrivalTimeManager.class,
      ArrivalTimeGridManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      DurationManager.class,
      DurationGridManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      DepthVelocityManager.class,
      DepthVelocityGridManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      TerrainModelManager.class,
      TerrrainModelManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      TerrainModelGroupManager.class,
      TerrainModelGroupManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      BoundaryManager.class,
      BoundaryNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      InundationGroupManager.class,
      InundationGroupManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      ArrivalTimeGroupManager.class,
      ArrivalTimeGroupManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      DurationGroupManager.class,
      DurationGroupManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      DepthVelocityGroupManager.class,
      DepthVelocityGroupManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      InundationTimeSeries.class,
      InundationTimeSeriesNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      NonStructuralManager.class,
      NonStructuralMeasuresNode.class
    );
    // The three agriculture manager types all share the node class AgricultureDataNode.
    ProjectNodeFactory.addObjectToNodeMapping(
      AgricultureGridManager.class,
      AgricultureDataNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      AgricultureNASSManager.class,
      AgricultureDataNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      AgricultureManager.class,
      AgricultureDataNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(
      DamageCategoryManager.class,
      DamageCategoryManagerNode.class
    );
    ProjectNodeFactory.addObjectToNodeMapping(WatershedImpactAreaManager.class, WatershedImpactAreaNode.class);
    ProjectNodeFactory.addObjectToNodeMapping(WatershedComputationPointManager.class, WatershedComputationPtNode.class);
  }

  /**
   * Creates one container from a configuration entry and then, recursively, its children. An entry
   * without an instanceClass attribute is skipped along with its whole subtree. Every instance
   * created is registered through addContainer, and nested ones are also added as tree children of
   * the container above them.
   */
  private void addContainerNode(final DefaultMutableTreeNode parent, final FileObject fobj) {
    Object attribute = fobj.getAttribute("instanceClass");
    if (null == attribute) {
      return;
    }
    try {
      Class<?> forName = Class.forName(attribute.toString());
      // newInstance needs an accessible no-argument constructor. A class that is not a
      // ManagerContainer fails this cast with ClassCastException, which none of the catches below
      // handles.
      final ManagerContainer newInstance = (ManagerContainer) forName.newInstance();
      addContainer(newInstance);
      if (null != parent) {
        // Top-level entries arrive with a null parent, so only nested entries are attached to a
        // tree node here.
        parent.add((MutableTreeNode) newInstance);
      }
      FileObject[] children = fobj.getChildren();
      Arrays.sort(children, new FileObjectComparator());
      for (FileObject child : children) {
        // The double cast passes the container on as a tree node. It fails at run time if the
        // class is not a DefaultMutableTreeNode, but only when the entry has children.
        addContainerNode((DefaultMutableTreeNode) (Object) newInstance, child);
      }
    } catch (ClassNotFoundException ex) {
      // A reflection failure is printed, and this entry and its subtree are skipped before
      // addContainer is reached; sibling entries still load.
      Exceptions.printStackTrace(ex);
    } catch (InstantiationException ex) {
      Exceptions.printStackTrace(ex);
    } catch (IllegalAccessException ex) {
      Exceptions.printStackTrace(ex);
    }
  }

  /**
   * Sorts configuration entries by their numeric position attribute, in ascending order. A value
   * RMAIO cannot parse falls back to -1.0 and sorts first, so positions 200, 100 and none come out
   * as none, 100, 200. Arrays.sort on objects is stable, so equal positions keep the getChildren
   * order.
   */
  private class FileObjectComparator implements Comparator<FileObject> {

    @Override
    public int compare(FileObject o1, FileObject o2) {
      double position1 = RMAIO.parseDouble((Object) o1.getAttribute("position"), -1.0);
      double position2 = RMAIO.parseDouble((Object) o2.getAttribute("position"), -1.0);
      return Double.compare(position1, position2);
    }
  }

}
