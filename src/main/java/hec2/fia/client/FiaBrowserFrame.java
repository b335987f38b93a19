/*
 * Adapts the generic HEC browser frame to the FIA application. The constructor sets the title and
 * icon, and buildApplicationActions builds the FIA actions on top of the base ones. Other
 * overrides supply map filters, tabs, menus, project-pane buttons and a Save As dialog. When maps
 * are added to a project that has no real coordinate system, the user can adopt one from a map's
 * sidecar .prj file. The display projection toggles between the static web-Mercator CRS and the
 * project's own CRS. The choice is stored per project name under the "ProjectionDisplay"
 * preference, written by the two projection methods and read back in setProject.
 */
package hec2.fia.client;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserI18n;
import com.rma.client.MapSchematic;
import com.rma.factories.RenameManagerFactory;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.io.RmaFile;
import com.rma.map.DispalyCoordinateSystem;
import com.rma.map.SelectedMapsList;
import com.rma.model.AnalysisGroup;
import com.rma.model.Project;
import com.rma.ui.AnalysisTab;
import com.rma.ui.ProjectPaneAction;
import com.rma.ui.ProjectTab;
import com.rma.ui.SpacerProjectPaneAction;

import hec.map.MapPanel;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.client.HecBrowserFrame;
import hec2.fia.action.AggregatedStructureDamageReportBrowserAction;
import hec2.fia.action.GlobalDataEdtitorAction;
import hec2.fia.action.ImpactAreasReportAction;
import hec2.fia.action.ImportFlo2DDepthArrivalGridsBrowserAction;
import hec2.fia.action.ImportImpactAreaAction;
import hec2.fia.action.ImportInundationDataAction;
import hec2.fia.action.ImportStreamAlignmentTreeAction;
import hec2.fia.action.ImportTerrainDataAction;
import hec2.fia.action.OccupancyTypeEditorAction;
import hec2.fia.action.OccupancyTypeReportAction;
import hec2.fia.action.OccupancyTypeTableAction;
import hec2.fia.action.ProjectBenefitsReportBrowserAction;
import hec2.fia.action.RecedingResponseReportBrowserAction;
import hec2.fia.action.ShowTermsAndConditionsAction;
import hec2.fia.action.ShowUsersManualAction;
import hec2.fia.action.StructureDamageReportBrowserAction;
import hec2.fia.action.WatershedProjectionAction;
import hec2.fia.action.WebProjectionAction;
import hec2.fia.commands.ImpactAreaAlternativeSaveAsCmd;
import hec2.fia.commands.RenameStructureInventoryCommand;
import hec2.fia.commands.SaveAsStructureInventoryCommand;
import hec2.fia.map.SimulationGlyph;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.Simulation;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.FiaAnalysisTab;
import hec2.fia.ui.FiaProjectTab;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.ui.action.ConsequenceSummaryReportBrowserAction;
import hec2.fia.ui.action.ConvertDemMaps;
import hec2.fia.ui.action.DeleteAlternativeAction;
import hec2.fia.ui.action.DeleteImpactAreaSetAction;
import hec2.fia.ui.action.DeleteSimulationAction;
import hec2.fia.ui.action.DeleteTimeWindowAction;
import hec2.fia.ui.action.EditAlternativeAction;
import hec2.fia.ui.action.EditImpactAreaSetBrowserAction;
import hec2.fia.ui.action.EditNonStructuralMeasuresAction;
import hec2.fia.ui.action.EditSimulationAction;
import hec2.fia.ui.action.EditTimeWindowAction;
import hec2.fia.ui.action.EditWatershedImpactAreasForm;
import hec2.fia.ui.action.EditWatershedImpactAreasTableAction;
import hec2.fia.ui.action.NewAlternativeAction;
import hec2.fia.ui.action.NewImpactAreaSetAction;
import hec2.fia.ui.action.NewNonStructuralMeasuresAction;
import hec2.fia.ui.action.NewSimulationAction;
import hec2.fia.ui.action.NewTimeWindowAction;
import hec2.fia.ui.benefits.AnnualBenefitsReportMenu;
import hec2.fia.ui.lifesim.LifeSimReportBrowserAction;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Exceptions;

import rma.swing.RmaImage;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class FiaBrowserFrame extends HecBrowserFrame
{

    /**
     * Values stored under the "ProjectionDisplay" preference; setProject compares them
     * case-insensitively, and the watershed value is also the default when nothing is stored.
     */
    public static final String WATERSHED_PROJECTION_STR = "WatershedProjection";
    public static final String WEB_PROJECTION_STR = "WebProjection";

    /**
     * Kept so setProject can find the menu items bound to these actions and mark the restored
     * projection as selected.
     */
    private WatershedProjectionAction _watershedProjectionAction;
    private WebProjectionAction _webProjectionAction;

    // actions
    Action _globalDataAction;
    /**
     * These fields stay null until buildApplicationActions assigns them.
     */
    Action _occTypeEditorAction;
    Action _occTypeTableAction;
    Action _listOfAllImactAreasAction;
    Action _listOfAllOccupancyTypes;

    Action _importInundationDataAction;
    Action _importTerrainDataAction;

    Action _newNonStructuralMeasuresAction;
    Action _newTimeWindowAction;
    Action _newImpactAreaSetAction;
    Action _newSimulationAction;
    Action _newAlternativeAction;

    Action _editTimeWindowAction;
    Action _editImpactAreaSetAction;
    Action _editSimulationAction;
    Action _editAlternativeAction;
    Action _editNonStructuralMeasuresAction;

    Action _deleteTimeWindowAction;
    Action _deleteImpactAreaSetAction;
    Action _deleteSimulationAction;
    Action _deleteAlternativeAction;
    Action _deleteNonStructuralMeasuresAction;

    Action _editWaterhsedImpactAreasTableAction;
    Action _editWatershedImapctAreasFormAction;

    Action _recedingReponseReportAction;
    Action _projectBenefitsReportAction;
    Action _aggregatedStructureDamageReportAction;
    Action _structureDamageReportAction;
    Action _lifeSimResultsReportAction;
    Action _consequenceReportAction;

    Action _importImpactAreaAction;

    /**
     * Parsed once when the class loads; stays null if parsing fails, and webProjectionAction then
     * hands that null to the display coordinate system.
     */
    private static CoordinateReferenceSystem WEB_PROJECTION_CRS;

    static {
        try {
            // Well-known text for WGS 84 / Pseudo-Mercator (EPSG 3857), a spherical Mercator in
            // metres with the X axis east and the Y axis north.
            WEB_PROJECTION_CRS = CRS.getDefault().parseWkt("PROJCS[\"WGS 84 / Pseudo-Mercator\",\n"
                                                           + "  GEOGCS[\"WGS 84\",\n"
                                                           + "    DATUM[\"WGS_1984\",\n"
                                                           + "      SPHEROID[\"WGS 84\", 6378137, 298.257223563, AUTHORITY[\"EPSG\",\"7030\"]],\n"
                                                           + "      AUTHORITY[\"EPSG\",\"6326\"]],\n"
                                                           + "    PRIMEM[\"Greenwich\", 0, AUTHORITY[\"EPSG\",\"8901\"]],\n"
                                                           + "    UNIT[\"degree\", 0.01745329251994328, AUTHORITY[\"EPSG\",\"9122\"]],\n"
                                                           + "    AUTHORITY[\"EPSG\",\"4326\"]],\n"
                                                           + "  PROJECTION[\"Mercator_1SP\"],\n"
                                                           + "  PARAMETER[\"central_meridian\",0],\n"
                                                           + "  PARAMETER[\"scale_factor\",1],\n"
                                                           + "  PARAMETER[\"false_easting\",0],\n"
                                                           + "  PARAMETER[\"false_northing\",0],\n"
                                                           + "  UNIT[\"metre\", 1, AUTHORITY[\"EPSG\",\"9001\"]],\n"
                                                           + "  AXIS[\"X\",EAST],\n"
                                                           + "  AXIS[\"Y\",NORTH],\n"
                                                           + "  AUTHORITY[\"EPSG\",\"3857\"]]");
        } catch (CRSException crse) {
            // A parse failure is logged rather than thrown, so the class still loads and only the
            // web projection is affected.
            Logger.getLogger(FiaBrowserFrame.class.getName()).log(Level.SEVERE, crse.getMessage(), crse);
            WEB_PROJECTION_CRS = null;
        }
    }

    public FiaBrowserFrame()
    {
        // The bundle pattern is filled with one argument, the application's short version, taken
        // from the version properties of the client application class.
        String msg = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.Browser.Title.label");
        MessageFormat mf = new MessageFormat(msg);
        Properties appVersionProperties = RMAIO.getAppVersionProperties(Browser.getBrowser().getSplashInformation().clientAppClass);
        // Without version properties the base default title is left unchanged.
        if (appVersionProperties != null)
        {
            setDefaultTitle(mf.format(new String[]
                    {
                        appVersionProperties.getProperty("shortVersion")
            }));
        }
        Image image = RmaImage.loadURLImage(this, "Images/fia/FIA_Logo.png");
        // The icon is set only when the logo resource loads.
        if (image != null)
        {
            setIconImage(image);
        }
    }

    @Override
    public void newProjectAction(String startDir)
    {
        // The base call must run first and leave a current project, because the unit system is
        // read from it next. A unit system of 1 selects English units, and any other value selects
        // SI.
        super.newProjectAction(startDir);
        Project prj = Project.getCurrentProject();
        if (prj.getUnitSystem() == 1)
        {
            englishUnitSystemAction();
        }
        else
        {
            siUnitSystemAction();
        }
    }

    /**
     * Answers true for every project, so maps are copied by default wherever the base frame
     * consults this value.
     */
    protected boolean getDefaultCopyMapsValue()
    {
        return true;
    }

    /**
     * Loads Simulation by name and returns null only if that class cannot be loaded, after
     * printing the stack trace. getProjectPaneActions shows Compute only when this or
     * getComputableClasses is non-null.
     */
    public Class getComputableClass()
    {
        try
        {
            return Class.forName("hec2.fia.model.Simulation");
        }
        catch (ClassNotFoundException ex)
        {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    protected JMenu getProjectMenu()
    {
        return createTopMenu(FiaI18n.getI18n("Fia.BrowserFrame.ProjectMenu"));
    }

    /**
     * The first filter accepts any of the four extensions in filters. Each later filter accepts a
     * single extension under its own localized label.
     */
    public List<FileFilter> getMapFileFilters()
    {
        List<FileFilter> mapFilters = new ArrayList<>();
        String[] filters
                = {
                    "shp", "flt", "osm", "vrt"
                };
        FileFilter allMaps = new RMAFilenameFilter(filters, BrowserI18n.getI18n("MapFilters.AllMaps").getText());
        mapFilters.add(allMaps);
        mapFilters.add(new RMAFilenameFilter("shp", BrowserI18n.getI18n("MapFilter.ArcSHP").getText()));
        mapFilters.add(new RMAFilenameFilter("tif", BrowserI18n.getI18n("MapFilter.GeoTIFF").getText()));
        mapFilters.add(new RMAFilenameFilter("vrt", BrowserI18n.getI18n("MapFilter.VirtualVRT").getText()));
        mapFilters.add(new RMAFilenameFilter("flt", BrowserI18n.getI18n("MapFilter.ArcInfoFlt").getText()));
        mapFilters.add(new RMAFilenameFilter("osm", BrowserI18n.getI18n("MapFilter.OSM").getText()));
        return mapFilters;
    }

    /**
     * With no current project, this returns false and adds nothing. Otherwise any CRS adoption
     * below happens first, and then the base adds every selected map.
     */
    @Override
    public boolean addMaps(SelectedMapsList sml)
    {
        Project project = getCurrentProject();
        if (project == null)
        {
            return false;
        }

        // A missing CRS, or one named "X-Y" in any letter case, counts as having no real
        // coordinate system, so only then are sidecar .prj files examined.
        if (project.getCoordinateReferenceSystem() == null
            || project.getCoordinateReferenceSystem()
            .getName()
            .equalsIgnoreCase("X-Y"))
        {
            File[] selectedMaps = sml.getSelectedMapFiles();

            for (int p = 0; p < selectedMaps.length; p++)
            {
                File mapFile = selectedMaps[p];

                // The extension is replaced by .prj, so /data/roads.shp is looked up as
                // /data/roads.prj.
                String fileName = RMAIO.getPathNoExtension(mapFile.getAbsolutePath());
                fileName = fileName + ".prj";
                File prjFile = new File(fileName);

                if (prjFile.exists())
                {
                    // Reset for each map, so the text of one .prj never mixes with another's.
                    String prjContents = new String();

                    MessageFormat mf = new MessageFormat(ResourceBundle.getBundle("hec2/fia/client/FIA")
                            .getString("Fia.BrowserFrame.CoordinateReferenceSystemChange.Message.text"));
                    String msg = mf.format(new String[]
                    {
                        selectedMaps[p].getName()
                    });

                    String title = ResourceBundle.getBundle("hec2/fia/client/FIA")
                            .getString("Fia.BrowserFrame.CoordinateReferenceSystemChange.Title.text");

                    // Choosing No skips this map and the loop moves on to the next selected map's
                    // .prj.
                    int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);

                    if (opt == JOptionPane.YES_OPTION)
                    {
                        CRS prjcr = CRS.getDefault();
                        try
                        {
                            BufferedReader reader = new BufferedReader(new FileReader(fileName));
                            String line = null;
                            while ((line = reader.readLine()) != null)
                            {
                                // Lines are joined with no separator, so the WKT is parsed as one
                                // continuous string.
                                prjContents = prjContents.concat(line);
                            }
                            CoordinateReferenceSystem coordRef = prjcr.parseWkt(prjContents);

                            // Set the coord ref to the project.
                            project.setCoordinateReferenceSystem(coordRef);
                            // The same CRS goes to the project and to the display coordinate
                            // system, so the maps are drawn in it straight away.
                            DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(coordRef);
                            // Stops after the first CRS the user accepts; .prj files of the
                            // remaining selected maps are not looked at.
                            break;
                        }
                        catch (IOException | CRSException e)
                        {
                            // On a read or parse failure the user is told, and the loop continues
                            // with the next map.
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(this,
                                                          ResourceBundle.getBundle("hec2/fia/client/FIA")
                                    .getString("Fia.BrowserFrame.CoordinateReferenceSystemChange.Error.text"),
                                                          ResourceBundle.getBundle("hec2/fia/client/FIA")
                                    .getString("Fia.BrowserFrame.CoordinateReferenceSystemChange.Error.Title.text"),
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        }

        // Reached whether or not a CRS was adopted, so the maps are always handed to the base.
        return super.addMaps(sml);
    }

    protected String getMapLayerAddDialogTitle()
    {
        return FiaI18n.getI18n("Fia.MapLayer.Add").getText();
    }

    @Override
    protected void buildApplicationActions()
    {
        // first build actions from base class
        super.buildApplicationActions();

        BrowserAction action;

        // The base actions must already exist, which is why super.buildApplicationActions runs
        // first. Each is found by name and only its label is replaced. A lookup that returns null
        // would fail here on putValue.
        action = BrowserAction.findAction("", "addMapAction");
        action.putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.AddMapLayer.Action.label"));

        action = BrowserAction.findAction("", "removeMapAction");
        action.putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.RemoveMapLayer.Action.label"));

        // Gets the same label as removeMapAction.
        action = BrowserAction.findAction("", "removeMapsFromProjectAction");
        action.putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.BrowserFrame.RemoveMapLayer.Action.label"));

        // then add the fia actions
        _globalDataAction = new GlobalDataEdtitorAction();
        _occTypeEditorAction = new OccupancyTypeEditorAction();
        _occTypeTableAction = new OccupancyTypeTableAction();
        _listOfAllImactAreasAction = new ImpactAreasReportAction();
        _listOfAllOccupancyTypes = new OccupancyTypeReportAction();

        _importInundationDataAction = new ImportInundationDataAction();
        // Constructed without keeping a reference; nothing in this class uses the instance
        // afterwards.
        new ImportFlo2DDepthArrivalGridsBrowserAction();
        _importTerrainDataAction = new ImportTerrainDataAction();

        _newNonStructuralMeasuresAction = new NewNonStructuralMeasuresAction();
        _newTimeWindowAction = new NewTimeWindowAction();
        _newImpactAreaSetAction = new NewImpactAreaSetAction();
        _newSimulationAction = new NewSimulationAction();
        _newAlternativeAction = new NewAlternativeAction();

        _editTimeWindowAction = new EditTimeWindowAction();
        _editImpactAreaSetAction = new EditImpactAreaSetBrowserAction();
        _editAlternativeAction = new EditAlternativeAction();
        _editNonStructuralMeasuresAction = new EditNonStructuralMeasuresAction();

        _deleteTimeWindowAction = new DeleteTimeWindowAction();
        _deleteImpactAreaSetAction = new DeleteImpactAreaSetAction();
        _deleteAlternativeAction = new DeleteAlternativeAction();

        // Stored in fields like the others. The edit and delete simulation actions are built after
        // the delete actions, but the order of these constructions has no effect within this
        // class.
        _editSimulationAction = new EditSimulationAction();
        _deleteSimulationAction = new DeleteSimulationAction();
        _editWaterhsedImpactAreasTableAction = new EditWatershedImpactAreasTableAction();
        _editWatershedImapctAreasFormAction = new EditWatershedImpactAreasForm();

        _structureDamageReportAction = new StructureDamageReportBrowserAction();
        _aggregatedStructureDamageReportAction = new AggregatedStructureDamageReportBrowserAction();
        _recedingReponseReportAction = new RecedingResponseReportBrowserAction();
        _projectBenefitsReportAction = new ProjectBenefitsReportBrowserAction();
        _lifeSimResultsReportAction = new LifeSimReportBrowserAction();
        _consequenceReportAction = new ConsequenceSummaryReportBrowserAction();

        _webProjectionAction = new WebProjectionAction();
        _watershedProjectionAction = new WatershedProjectionAction();

        _importImpactAreaAction = new ImportImpactAreaAction();

        // Like the other reference-less constructions below, the instance is not kept. These
        // OccupancyTypeTableAction and OccupancyTypeEditorAction instances are separate from the
        // ones stored in the fields.
        new ImportStreamAlignmentTreeAction();

        new ShowUsersManualAction();
        new ShowTermsAndConditionsAction();
        new OccupancyTypeTableAction();
        new OccupancyTypeEditorAction();

        new ConvertDemMaps();

        // Maps each manager class to the name of the command class used for its Save As or Rename.
        // StructureManager gets both, and ImpactAreaSetManager gets Save As only.
        SaveManagerAsFactory.addMapping(StructureManager.class, SaveAsStructureInventoryCommand.class.getName());
        RenameManagerFactory.addMapping(StructureManager.class, RenameStructureInventoryCommand.class.getName());
        SaveManagerAsFactory.addMapping(ImpactAreaSetManager.class, ImpactAreaAlternativeSaveAsCmd.class.getName());
    }

    /**
     * Builds a new list on each call: Edit, Display In Map and Delete are always present. A spacer
     * and Compute are added when a computable class is available, which holds whenever Simulation
     * loads. The third constructor argument is the command string each button carries.
     */
    public List<ProjectPaneAction> getProjectPaneActions()
    {
        List<ProjectPaneAction> actions = new ArrayList<>();
        ProjectPaneAction action = new ProjectPaneAction("Edit", RmaImage.getImageIcon("Images/edit.gif"), "editManager");
        actions.add(action);
        action = new ProjectPaneAction("Display In Map", RmaImage.getImageIcon("Images/openInWindow.gif"), "displayManager");
        actions.add(action);
        action = new ProjectPaneAction("Delete", RmaImage.getImageIcon("Images/delete.gif"), "deleteManager");
        actions.add(action);
        if (getComputableClass() != null || getComputableClasses() != null)
        {
            actions.add(new SpacerProjectPaneAction());
            action = new ProjectPaneAction("Compute", RmaImage.getImageIcon("Images/comp16x16.gif"), "computeManager");
            actions.add(action);
        }
        return actions;
    }

    /**
     * Adds nothing to the base toolbar.
     */
    @Override
    protected void buildApplicationToolbar()
    {
        super.buildApplicationToolbar();
    }

    protected ProjectTab createProjectTab()
    {
        return new FiaProjectTab();
    }

    protected AnalysisTab createAnalysisTab()
    {
        return new FiaAnalysisTab();
    }

    /**
     * Matches the class getComputableClass loads by name.
     */
    public Class getAnalysisClass()
    {
        return Simulation.class;
    }

    public Class getAnalysisGroupClass()
    {
        return AnalysisGroup.class;
    }

    @Override
    public JMenu buildResultsMenu()
    {
        JMenu resultsMenu = super.buildResultsMenu();
        return resultsMenu;
    }

    /**
     * Supplies the base frame's open-project action as this frame's open action.
     */
    protected BrowserAction createOpenAction()
    {
        return super.createOpenProjectAction();
    }

    @Override
    protected void buildDefaultControls()
    {
        super.buildDefaultControls();
    }

    /**
     * An exact, case-sensitive match on "AnnualBenefitsReport" yields a new
     * AnnualBenefitsReportMenu on each call. Every other key is left to the base.
     */
    @Override
    protected JMenu getSystemSubmenu(String text)
    {
        if ("AnnualBenefitsReport".equals(text))
        {
            return new AnnualBenefitsReportMenu();
        }

        return super.getSystemSubmenu(text);
    }

    /**
     * Classpath location of the menu-bar configuration that the base reads.
     */
    protected String getMenuBarConfigFilename()
    {
        return "hec2/fia/menusConfig.xml";
    }

    @Override
    protected JMenu buildProjectMenu()
    {
        // The base menu is extended with fresh instances of three actions, separate from the ones
        // held in fields.
        JMenu projectMenu = super.buildProjectMenu();
        Action action;

        // Global Data Editor
        action = new GlobalDataEdtitorAction();
        projectMenu.add(action);

        // Occ Type Editor
        action = new OccupancyTypeEditorAction();
        projectMenu.add(action);
        // The editor and table actions are also registered as static project listeners. Each call
        // to this method registers another pair.
        Project.addStaticProjectListener((OccupancyTypeEditorAction) action);

        // Occ Type Table
        action = new OccupancyTypeTableAction();
        projectMenu.add(action);
        Project.addStaticProjectListener((OccupancyTypeTableAction) action);

        return projectMenu;
    }

    /**
     * Every new map window uses the FIA map schematic.
     */
    protected MapSchematic createNewMapSchematic(String title)
    {
        return new FiaMapSchematic(title);
    }

    @Override
    public boolean resetMaps(Project project, MapSchematic mapSchematic)
    {
        boolean success = super.resetMaps(project, mapSchematic);
        return success;
    }

    /**
     * The base call runs first. For a non-null project, the stored projection choice is read with
     * the watershed value as default and applied, and its menu item is checked. A stored
     * "webprojection" still matches the web branch. An unrecognized value applies neither
     * projection and checks no item. A null project leaves the projection alone.
     */
    @Override
    public void setProject(Project newProject)
    {
        super.setProject(newProject);     
        String name = newProject != null ? newProject.getName() : null;
        JMenuItem projectionMenu = null;
        if (name != null)
        {
            String projectionProperty = getPreferences().getNode(name).get("ProjectionDisplay", WATERSHED_PROJECTION_STR);
            if (WATERSHED_PROJECTION_STR.equalsIgnoreCase(projectionProperty))
            {
                projectionMenu = findMenuForAction(_watershedProjectionAction);
                // The projection methods read getCurrentProject rather than newProject, and they
                // write the same choice back to the preferences.
                watershedProjectionAction();
            }
            else if (WEB_PROJECTION_STR.equalsIgnoreCase(projectionProperty))
            {
                projectionMenu = findMenuForAction(_webProjectionAction);
                webProjectionAction();
            }
            if (projectionMenu != null)
            {
                // The menu item is checked only when findMenuForAction locates one.
                projectionMenu.setSelected(true);
            }
        }
    }

    /**
     * On selection, this checks the current map panel for a SimulationGlyph and whether that
     * glyph's simulation uses time-series hydrology. The flags live only for the duration of
     * menuSelected.
     */
    private class ResultsMenuListener implements MenuListener
    {

        public ResultsMenuListener()
        {
        }

        @Override
        public void menuSelected(MenuEvent event)
        {
            boolean mapPanelExists = false;
            boolean simulationGlyphExits = false;
            MapPanel mp = getMapPanel();
            mapPanelExists = mp != null;
            // Defaults to true when there is no map panel or no simulation glyph.
            boolean tsSimulation = true;
            if (mp != null)
            {
                // The glyph is looked up by class name and cast. Its map object is then treated as
                // a Simulation.
                SimulationGlyph sg = (SimulationGlyph) mp.findGlyphOfClass(SimulationGlyph.class.getName());
                simulationGlyphExits = sg != null;

                if (sg != null)
                {
                    Simulation simulation = (Simulation) sg.getMap();
                    // True only when the hydrology type equals "Time Series", ignoring case.
                    tsSimulation = "Time Series".equalsIgnoreCase(simulation.getHydrologyType());
                }
            }
        }

        @Override
        public void menuDeselected(MenuEvent e)
        {
            // Override if this event is needed
        }

        @Override
        public void menuCanceled(MenuEvent e)
        {
            // Override if this event is needed.
        }
    }
    
    /**
     * Needs a current project, because its name selects the preferences node where the choice is
     * saved. Every open map panel is then refreshed. Extents are updated before repainting so the
     * redraw uses bounds in the newly set CRS.
     */
    public void webProjectionAction()
    {
        getPreferences().getNode(getCurrentProject().getName()).put("ProjectionDisplay", WEB_PROJECTION_STR);
        DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(WEB_PROJECTION_CRS);     

        List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();
        for (MapSchematic mapSchematic : mapSchematicList)
        {
            mapSchematic.getMapPanel().updateExtents();
            mapSchematic.getMapPanel().paintMap();
        }
    }

    /**
     * Same sequence as webProjectionAction, but the display uses the project's own CRS, which may
     * itself be null.
     */
    public void watershedProjectionAction()
    {
        getPreferences().getNode(getCurrentProject().getName()).put("ProjectionDisplay", WATERSHED_PROJECTION_STR);
        DispalyCoordinateSystem.getDefault().setCoordinateReferenceSystem(getCurrentProject().getCoordinateReferenceSystem());     

        List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();
        for (MapSchematic mapSchematic : mapSchematicList)
        {
            mapSchematic.getMapPanel().updateExtents();
            mapSchematic.getMapPanel().paintMap();
        }
    }

    public void saveProjectAsAction()
    {
        // Current Project Directory
        Project currentProject = getCurrentProject();

        // Displays the Save As dialog for an open project
        NewFIAProjectPanel panel = new NewFIAProjectPanel();

        // On Windows the default folder is the FIA folder under My Documents. The project's
        // directory, when known, then takes precedence on any platform.
        if (System.getProperty("os.name").startsWith("Windows"))
        {
            panel.setDirectory(System.getProperty("user.home") + "\\My Documents\\FIA\\");
        }
        if (currentProject != null && currentProject.getProjectDirectory() != null)
        {
            // Sets the default location of the save as to the project directory location.
            panel.setDirectory(currentProject.getProjectDirectory());
        }

        // The descriptor needs the listener at construction, and the listener needs the descriptor
        // to change closing options. So the two are linked in two steps before the dialog is
        // shown.
        OKListener listener = new OKListener(panel);
        DialogDescriptor dd = new DialogDescriptor(panel, "Save Study As...", true, listener);
        listener.setDialogDescriptor(dd);
        // An empty closing-options array means no button closes the dialog by itself; the listener
        // decides when it may close.
        dd.setClosingOptions(new Object[]
        {
        });
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setVisible(true);
    }

    /**
     * Validates the Save As input and, on OK, copies the current study to the chosen location and
     * reopens it there. A validation failure returns before closing options are reset, so the
     * dialog stays open for correction.
     */
    private class OKListener implements ActionListener
    {

        private final NewFIAProjectPanel mPanel;
        private DialogDescriptor mDescriptor;

        public OKListener(NewFIAProjectPanel panel)
        {
            mPanel = panel;
        }

        public void setDialogDescriptor(DialogDescriptor dd)
        {
            mDescriptor = dd;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == DialogDescriptor.OK_OPTION)
            {
                String name = mPanel.getSelectedName();
                // Only a null or zero-length name is rejected; a name of spaces passes.
                if (name == null || name.isEmpty())
                {
                    RMAIO.postError(mPanel, "The new study name cannot be blank or empty.");
                    return;
                }

                RmaFile f = mPanel.getSelectedFile();
                // Creates the chosen folder and any missing parents when it does not exist yet.
                if (!f.exists() && !f.mkdirs())
                {
                    // Should log something and post message
                }

                // The study file is the folder plus name plus the project extension. For folder
                // C:\Studies and name Levee, the path is C:\Studies/Levee followed by a dot and
                // PROJECT_EXTENSION.
                f = new RmaFile(f.getAbsolutePath() + "/" + mPanel.getSelectedName() + "." + FiaProject.PROJECT_EXTENSION);
                // An existing study at that path is never overwritten; the user gets an error and
                // the dialog stays open.
                if (f.exists())
                {
                    RMAIO.postError(mPanel, "A study already exists at this location.");
                    return;
                }

                String desc = mPanel.getSelectedDescription();
                int units = mPanel.getSelectedUnitSystem();

                FiaProject saveAsProject = new FiaProject(null, f);
                saveAsProject.setName(name);

                // The current project is copied into the new one first. Description and unit
                // system are applied after that copy and before saveProject, so the saved file
                // carries the dialog's values.
                saveProjectAs(Project.getCurrentProject(), saveAsProject);
                saveAsProject.setDescription(desc);
                saveAsProject.setUnitSystem(units);

                saveAsProject.saveProject();

                // The current study is closed before the new file is opened, so the frame switches
                // over to the copy.
                Browser.getBrowserFrame().closeProjectAction(Project.getCurrentProject());
                Browser.getBrowserFrame().projectOpen(saveAsProject.getProjectFile().getAbsolutePath());
            }
            // Reached on OK success and on any other button. In the NetBeans dialog API, null
            // closing options let every option close the dialog again.
            mDescriptor.setClosingOptions(null);
        }
    }

}
