/*
 * Copies a saved FIA alternative into a project: its impact area set, its time series data set,
 * the DSS records that set refers to, and its global data. It then saves the alternative with
 * paths pointing at the copies. Callers may set name and description overrides first; a non-empty
 * name also sets the written file name of the impact area set, time series set and alternative.
 * imporAlternative picks a file and delegates to importAlternative, which finds relative manager
 * files by walking up the alternative's directory through resolveManagerPath. It links impact
 * areas, reservoirs and levees to the study's common data lists, merges damage categories, crops
 * and boundaries into the project's global data, and saves the project last.
 */
package hec2.fia.util;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.TSDataSet;

import hec2.fia.model.Boundary;
import hec.fia.model.IGlobalData;
import hec.fia.model.fiaCropData;
import hec.heclib.dss.HecDSSUtilities;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.TSRecord;
import hec.watershed.model.Levee;
import hec.watershed.model.Reservoir;

import hec2.fia.commands.NewProjectConfigurationCommand;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.ProjectConfiguration;
import hec2.watershed.model.StudyProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Imports an FIA alternative, together with its impact area set, time series
 * data set and global data, into a project.
 */
public class ImportFiaAlternative {


    /**
     * Optional overrides read by importAlternative; null or empty keeps the value read from the
     * source file, so they must be set before the import runs and persist across imports on the
     * same instance.
     */
    private String _modifiedImpactAreaSetName = null;
    private String _modifiedImpactAreaSetDesc = null;
    private String _modifiedTimeSeriesName = null;
    private String _modifiedTimeSeriesDesc = null;
    private String _modifiedAlterantiveName = null;
    private String _modifiedAlternativeDesc = null;

    public void setModifiedImpactAreaSetName(String name) {
        _modifiedImpactAreaSetName = name;
    }

    public void setModifiedImpactAreaSetDesc(String name) {
        _modifiedImpactAreaSetDesc = name;
    }

    public void setModifiedTimeSeriesName(String name) {
        _modifiedTimeSeriesName = name;
    }

    public void setModifiedTimeSeriesDesc(String name) {
        _modifiedTimeSeriesDesc = name;
    }

    public void setModifiedAlternativeName(String name) {
        _modifiedAlterantiveName = name;
    }

    public void setModifiedAlterantiveDesc(String name) {
        _modifiedAlternativeDesc = name;
    }

    /**
     * Lets the user pick an alternative file and imports it into the project.
     *
     * @param project
     */
    public void imporAlternative (Project project) {

        // Single-file open dialog limited to the alternative extension; the dialog has no parent
        // component.
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new RMAFilenameFilter("falt","Fia Alternative (*.falt)"));
        chooser.setMultiSelectionEnabled(false);
        int results = chooser.showOpenDialog(null);

        // Only cancel returns here; any other result falls through to getSelectedFile, and a null
        // or nonexistent selection is caught by the check below.
        if (results == JFileChooser.CANCEL_OPTION)
            return;

        File file = chooser.getSelectedFile();
        if ((file != null) && file.exists()) {
            importAlternative(project,file.getAbsolutePath());
        }
        else {
            return;
        }
    }

    /**
     * Every import trace goes to standard output with a fixed prefix so these messages can be
     * picked out of the console.
     */
    private void writeln(String msg) {
        System.out.println("*** Alt Import *** " + msg);
    }


    /**
     * Full paths come back unchanged. For a relative mgrpath, the alternative's directory and then
     * each ancestor is tried as a base, and the first existing base+mgrpath wins. Example:
     * alternativePath "/a/b/fia/x.falt" and mgrpath "fia/s.ias" try "/a/b/fia/fia/s.ias", then
     * "/a/b/fia/s.ias". The loop stops when the last "/" is at index 0, so the root itself is
     * never tried. If nothing matches, the relative mgrpath is returned as given. Only "/"
     * separators are recognised.
     */
    public String resolveManagerPath(String alternativePath, String mgrpath) {           // Just in case the manager file has been saved with Project
        if (!RMAIO.isFullPath(mgrpath)) {                                               // relative path name  ie /fia/78huc.fpj perhaps on another OS
            StringBuffer path = new StringBuffer(alternativePath);
            int index = path.lastIndexOf("/");
            File f = null;
            while (index > 0) {                                                        // Backup in file heierarchy until you find
                path.setLength(index+1);                                               // the mgrpath (eliminating possible /fia/ directory)
                f = new File(path.toString() + mgrpath);
                if (f.exists()) {
                    mgrpath = f.getPath();
                    writeln("Resolved path to ==> " + mgrpath);
                    break;
                }
                path.setLength(index);
                index = path.lastIndexOf("/");
            }
        }

        return mgrpath;
    }



    /**
     * Runs the whole import in a fixed order: the impact area set must be read and registered
     * first, because reservoirs and levees come from it. The time series file is checked only
     * afterwards, so a missing data set leaves the impact area set and study objects already
     * added.
     */
    public void importAlternative (Project project, String alternativePath) {

        System.out.println("*******************************************************************************************");
        System.out.println("***  Starting import of Alternative " + alternativePath);
        System.out.println("*******************************************************************************************");

        Project currentProject = project;
        FiaAlternative alternative = new FiaAlternative();

        // The file handle is taken from the path as passed; only the string used for directory
        // searches below is normalised.
        RmaFile rfile = FileManagerImpl.getFileManager().getFile(alternativePath);

        // resolveManagerPath and the DSS search split on "/" only, so backslash-separated paths
        // must be converted before either runs.
        alternativePath = alternativePath.replace('\\','/');       //   normalize path separators to forward slashes


        alternative.setFile(rfile);
        alternative.readData();

        String impactAreaSetPath = alternative.getImpactAreaSetPath();
        String tsDataSetPath = alternative.getDataSetPath();

        // The raw, possibly relative paths are kept because the destination path is derived from
        // them later: a relative source path is reused unchanged inside the project.
        String srcImpactAreaSetPath = impactAreaSetPath;   // preserve original source path
        String srcTsDataSetPath = tsDataSetPath;           // preserve original source path

        writeln("Resolving relative impact area set path in alternative (" + impactAreaSetPath + ") to full path" );
        impactAreaSetPath = resolveManagerPath(alternativePath,impactAreaSetPath);
        writeln("Resolving relative time series dataset path in alternative (" + tsDataSetPath + ") to full path" );
        tsDataSetPath = resolveManagerPath(alternativePath,tsDataSetPath);


        FileManager fm = FileManagerImpl.getFileManager();
        RmaFile file = fm.getFile(impactAreaSetPath);



        // A missing impact area set aborts before anything is written to the project.
        if ((file == null) || (!file.exists())) {
            RMAIO.postError(null,"Unable to find Fia System File "+ impactAreaSetPath);
            return;
        }

        writeln("Copying impact area set file ==> "  + impactAreaSetPath );

        ImpactAreaSetManager ias = new ImpactAreaSetManager();

        // fia.dss and global.fgd are later looked for beside this source file, while `file` is
        // reassigned to the destination.
        RmaFile srcImpactAreaSetFile = file;   // note source file for import of fia.dss

        ias.setFile(file);

        // if name is "Untitled" or empty reset it to file name

        if (("Untitled".equalsIgnoreCase(ias.getName())) || (ias.getName() == null) || ((ias.getName().length()) == 0)) {
            // Falls back to the file's base name, e.g. "study.x" gives "study".
            ias.setName(RMAIO.getFileNameNoExtension(file.getName()));
        }

        // readData needs the file set above; the name fallback runs before the data is read.
        ias.readData();
        ias.setProject(project);

        String fileName = ias.getFile().getName();

        // if the impactAreaSetPath is relative then leave it as relative.
        // otherwise make it a filename that matches the ImpactAreaSet's filename.
        // this allows for the case where an IAS was selected for import but
        // may not exist where it was saved.

        impactAreaSetPath = ((!RMAIO.isFullPath(srcImpactAreaSetPath)) ? srcImpactAreaSetPath : "fia/" + fileName);

        // A relative source path such as "fia/s.ias" is kept as is; a full path such as
        // "/old/s.ias" becomes "fia/s.ias". Either way it is resolved against the project here.
        String strpath = currentProject.getAbsolutePath(impactAreaSetPath);
        // With a rename the file stays in the resolved directory but is named after the new name
        // plus the extension label looked up in FiaI18n.
        if ((_modifiedImpactAreaSetName != null) && (!("".equals(_modifiedImpactAreaSetName)))) {
            ias.setName(_modifiedImpactAreaSetName);
            impactAreaSetPath = RMAIO.getDirectoryFromPath(strpath);
            String ext = FiaI18n.getI18n("Fia.ImpactAreaSetExtension").getLabel();
            strpath = impactAreaSetPath + "/" + _modifiedImpactAreaSetName + "." + ext;
        }
        if ((_modifiedImpactAreaSetDesc != null) && (!("".equals(_modifiedImpactAreaSetDesc)))) {
            ias.setDescription(_modifiedImpactAreaSetDesc);
        }

        // `file` now refers to the destination; the source handle survives only in
        // srcImpactAreaSetFile.
        file = fm.getFile(strpath);

        writeln("Writing impact area set file ==> "  + file.getAbsolutePath() );

        ias.setFile(file);

        // This runs after the override block, so the manager name is set to the source file's base
        // name before saving.
        ias.setName(RMAIO.getFileNameNoExtension(fileName)); // force name = file name

        // The save result is only logged; the import continues either way.
        if (ias.saveData()) {
            writeln("Successful Copy impact area set file"  );
        }
        else {
            writeln("Unsuccessful Copy impact area set file"  );
        }

        writeln("Impact Area Set added to project");

        // The destination impact area set file; its parent is the fallback base when fia.dss is
        // missing beside the source.
        RmaFile systemFile = file;

        // determine if impact areas monmonikers already exist, if not
        // add impact area monnikers into the Study database.
        // the order in which shapes are found in the introduction's alternative
        // may not necessarily match that of the file monikers.  Need to match on
        // moniker name.

        writeln("Adding impact area polygons to the Watershed Study database");

        // project must be a StudyProject or this cast fails.
        CommonDataList impactAreaDataList = ((StudyProject)project).getCommonDataList("hec.watershed.model.ImpactArea");
        Vector impactAreas = ias.getImpactRegionVector();
        hec.fia.model.ImpactArea ia;
        hec.watershed.model.ImpactArea wia;

        // Impact areas are matched to study objects by name, not position. An existing match
        // donates its id. Otherwise a new study impact area is created with the region, added, and
        // saved, and its id is read afterwards.
        for (int i = 0; ((impactAreas != null) && (i < impactAreas.size())); i++) {
            ia = (hec.fia.model.ImpactArea)impactAreas.get(i);
            wia = (hec.watershed.model.ImpactArea) impactAreaDataList.getObject(ia.getName());
            if (wia != null) {
                ia.setWatershedImpactAreaId(wia.getId());
            }
            else {
                wia = (hec.watershed.model.ImpactArea) impactAreaDataList.newDataObject(ia.getName(),ia.getDescription());
                wia.setRegion(ia.getRegion());
                impactAreaDataList.addNewObject(wia);
                wia.save();
                ia.setWatershedImpactAreaId(wia.getId());
            }
        }
        // The set is saved a second time after being added so the watershed ids assigned in the
        // loop above are written to the file.
        project.addManager(ias);
        ias.saveData();

        // configurations

        ProjectConfiguration projectConfig = ias.getProjectConfiguration();

        // Three cases: a stored configuration path whose file exists is read and attached. A
        // stored path with no file creates a new configuration in that file's directory. No stored
        // path creates one named after the set in the set's directory and looks it up in the
        // project by that name. projectConfig can still be null afterwards, which the reservoir
        // and levee code checks.
        if (projectConfig == null) {
            String pConfigPath = ias.getProjectConfigurationPath();
            RmaFile pconfigFile = null;
            if ((pConfigPath != null) && (pConfigPath.length() > 0)) {
                pConfigPath = project.getAbsolutePath(pConfigPath);
                pconfigFile = fm.getFile(pConfigPath);
                if (pconfigFile.exists()) {
                    projectConfig = new ProjectConfiguration();
                    projectConfig.setFile(pconfigFile);
                    projectConfig.readData();

                    project.addManager(projectConfig);

                    ias.setProjectConfiguration(projectConfig);
                }
                else {
                    // Unlike the branch below, the configuration is read back from ias rather than
                    // looked up in the project by name.
                    RmaFile pconfigParentFile = fm.getFile(pconfigFile.getParent());
                    new NewProjectConfigurationCommand(
                            project,ias.getProjectConfigurationName(),"",pconfigParentFile);

                    projectConfig = ias.getProjectConfiguration();
                }
            }
            else {
                RmaFile iasFile = ias.getFile();
                RmaFile pconfigParentFile = fm.getFile(iasFile.getParent());
                new NewProjectConfigurationCommand(
                        project,ias.getName(),"",pconfigParentFile);

                projectConfig = (ProjectConfiguration)project.getManager(
                        ias.getName(), ProjectConfiguration.class);

                ias.setProjectConfiguration(projectConfig);
            }
        }


        // Find the reservoirs used in this importm and if they not in the project then add them.

        List reservoirNamesList = ias.getReservoirList();

        String reservoirName = null;

        CommonDataList reservoirDataList = ((StudyProject)project).getCommonDataList("hec.watershed.model.Reservoir");

        // Reservoirs named by the set but absent from the study are created with an empty
        // description, added, and registered with the configuration when one exists; existing
        // reservoirs are left untouched. reservoirNamesList is used without a null check.
        for (int i = 0; i < reservoirNamesList.size(); i++) {
            reservoirName = (String)reservoirNamesList.get(i);
            if (reservoirDataList.getObject(reservoirName) == null) {
                DataObject reservoir = reservoirDataList.newDataObject(reservoirName,"");
                reservoirDataList.addNewObject(reservoir);
                if (projectConfig != null)
                    projectConfig.addProjectToCondition((Reservoir)reservoir);
            }
        }

        // Have all the Impact Areas point to reservoirs.

        impactAreas = ias.getImpactRegionVector();

        // Each impact area's reservoir array is rebuilt from its names. Names with no study
        // reservoir are skipped, so names [A, B] with only A present give an array of length 1.
        for (int i = 0; ((impactAreas != null) && (i < impactAreas.size())); i++) {
            ia = (hec.fia.model.ImpactArea)impactAreas.get(i);
            List reservoirNames = ia.getReservoirNames();

            List RESERVOIR_LIST = new ArrayList();

            for (int zz = 0; zz < reservoirNames.size(); zz++) {
                String resName = (String)reservoirNames.get(zz);
                Reservoir reservoir = (Reservoir)reservoirDataList.getObject(resName);
                if (reservoir != null) {
                    RESERVOIR_LIST.add(reservoir);
                }
            }
            Reservoir[] reservoirArray = new Reservoir[RESERVOIR_LIST.size()];
            RESERVOIR_LIST.toArray(reservoirArray);
            ia.setReservoirList(reservoirArray);
        }

        CommonDataList leveeDataList = ((StudyProject)project).getCommonDataList("hec.watershed.model.Levee");

        // Each impact area gets exactly one levee by name; a missing one is created with an empty
        // description, added, and registered with the configuration when there is one.
        for (int i = 0; ((impactAreas != null) && (i < impactAreas.size())); i++) {
            ia = (hec.fia.model.ImpactArea)impactAreas.get(i);

            String leveeName = ia.getLeveeName(); // just the name

            Levee levee = (Levee)leveeDataList.getObject(leveeName);

            if (levee != null) {
                ia.setLevee(levee);
            }
            else {
                levee = (Levee)leveeDataList.newDataObject(leveeName,"");
                leveeDataList.addNewObject(levee);
                if (projectConfig != null)
                    projectConfig.addProjectToCondition(levee);
                ia.setLevee(levee);
            }
        }

        writeln("Adding Reservoirs to the Watershed Study database");

        // fia.dss is looked for beside the source impact area set first, then under "fia/" beside
        // the destination set.
        String fiaDSSPath = srcImpactAreaSetFile.getParent();
        fiaDSSPath = fiaDSSPath + "/fia.dss";


        RmaFile fiaDssfile = fm.getFile(fiaDSSPath);

        if (!fiaDssfile.exists()) {
            fiaDSSPath = systemFile.getParent() + "/" + "fia/fia.dss";
            fiaDssfile = fm.getFile(fiaDSSPath);
        }

        // impact Area Set database have been corretly updated now deal with specific dataset

        writeln("Copying Time Series Data Set file ==> " + tsDataSetPath);

        file = fm.getFile(tsDataSetPath);

        // Everything from here to the final project save happens only when the time series file
        // exists.
        if ((file != null) && file.exists()) {

            TSDataSet tsDataSet = new TSDataSet();

            tsDataSet.setFile(file);
            tsDataSet.readData();
            tsDataSet.setProject(project);

            fileName = tsDataSet.getFile().getName();

            // Same destination rule as for the impact area set: a relative source path is kept,
            // and a full one becomes "fia/" plus the file name.
            tsDataSetPath = ((!RMAIO.isFullPath(srcTsDataSetPath)) ? srcTsDataSetPath : "fia/" + fileName);

            strpath = currentProject.getAbsolutePath(tsDataSetPath);

            // Same rename rule as for the impact area set, using the time series extension label.
            if ((_modifiedTimeSeriesName != null) && (!("".equals(_modifiedTimeSeriesName)))) {
                tsDataSet.setName(_modifiedTimeSeriesName);
                tsDataSetPath = RMAIO.getDirectoryFromPath(strpath);
                String ext = FiaI18n.getI18n("Fia.TimeSeriesDataSetExtension").getLabel();
                tsDataSetPath = tsDataSetPath + "/" + _modifiedTimeSeriesName + "." + ext;
            }

            if ((_modifiedTimeSeriesDesc != null) && (!("".equals(_modifiedTimeSeriesDesc)))) {
                tsDataSet.setDescription(_modifiedTimeSeriesDesc);
             }

             strpath = currentProject.getAbsolutePath(tsDataSetPath);

             file = fm.getFile(strpath);

             tsDataSet.setFile(file);

             writeln("Writing Time Series Data Set file ==> " + file.getAbsolutePath() );

             tsDataSet.saveData();

             project.addManager(tsDataSet);

             List records = tsDataSet.getTSRecords();

             List dssFileNames = new ArrayList();

             // Collects distinct relative DSS file names across all records by exact string match;
             // records with full paths are left out, so only relative DSS files get copied.
             for (int z = 0; ((records != null) && (z < records.size())); z++) {
                 TSRecord tsRecord = (TSRecord)records.get(z);
                 String dssFileName = tsRecord.getDSSFilename();
                 if ((!RMAIO.isFullPath(dssFileName)) && (!dssFileNames.contains(dssFileName))) {
                     dssFileNames.add(dssFileName);
                 }
             }

             // Filter out absolutePaths within records and get destination absolute path
             // too differing paths in project structure could be resolved easily.

             for (int z = 0; z < dssFileNames.size(); z++) {
                 // Each name is searched for the same way resolveManagerPath does, walking up from
                 // the alternative's directory; names never found are skipped without a message.
                 String dssFileName = (String)dssFileNames.get(z);
                 StringBuffer basepath = new StringBuffer(alternativePath);
                 int index = basepath.lastIndexOf("/");
                 File f = null;
                 boolean found = false;
                 String srcDssFilePath = null;
                 while (index > 0) {                                                        // Backup in file heierarchy until you find
                     basepath.setLength(index+1);                                               // the dss file (eliminating possible /fia/ directory)
                     f = new File(basepath.toString() + dssFileName);
                     if (f.exists()) {
                         srcDssFilePath = f.getPath();
                         found = true;
                         break;
                     }
                     basepath.setLength(index);
                     index = basepath.lastIndexOf("/");
                 }

                 if (found) {
                     // The destination keeps the same relative name, resolved against the project.
                     String dstDssFilePath = project.getAbsolutePath(dssFileName);
                     RmaFile srcFile = FileManagerImpl.getFileManager().getFile(srcDssFilePath);
                     RmaFile dstFile = FileManagerImpl.getFileManager().getFile(dstDssFilePath);

                     HecDSSUtilities dssUtilities = new HecDSSUtilities();
                     dssUtilities.setDSSFileName(srcFile.getAbsolutePath());
                     Vector pathNameList = new Vector();
                     // Empty filters for every pathname part select the whole catalog, so all
                     // records of the source file are copied.
                     dssUtilities.searchDSSCatalog("","","",
                                                         "","","",
                                                         pathNameList); // get all recors

                     dssUtilities = new HecDSSUtilities();

                     dssUtilities.setDSSFileName(dstFile.getAbsolutePath());

                     writeln("Copying Time Series Data Set data from ==> " + srcFile.getAbsolutePath());
                     writeln("To Destination file                    ==> " + dstFile.getAbsolutePath());

                     // The return code is only logged; a failed copy does not stop the import.
                     int results = dssUtilities.copyRecordsInto(srcFile.getAbsolutePath(),pathNameList);

                     writeln("DSSUtilities retured ( " + results + " ) from copyRecordsInto()");
                 }
             }


             // Merge global data information from the imported alternative into project.  Make sure
             // bounds and damage categories associated with introduction aligns with global bounds and damage
             // categories for the project.  Perform duplicate checks.  Its hard to verify the orders
             // of damage categories and the position of OTHER to make sure it exists.

             String srcGlobalDataPath = srcImpactAreaSetFile.getParent();

             // global.fgd is looked for beside the source impact area set.
             srcGlobalDataPath = srcGlobalDataPath + "/global.fgd";

             RmaFile srcGlobalFile = fm.getFile(srcGlobalDataPath);

             if ((srcGlobalFile == null) || !srcGlobalFile.exists()) {
                 // The fallback is "fia/global.fgd" under the same source directory, e.g.
                 // "/src/global.fgd" falls back to "/src/fia/global.fgd".
                 srcGlobalDataPath = srcGlobalFile.getParent() + "/" + "fia/global.fgd";  // based on Introduction strategy
                 srcGlobalFile = fm.getFile(srcGlobalDataPath);
                 if (!srcGlobalFile.exists()) {
                 }
             }

             GlobalData srcGlobalData = new GlobalData();

             srcGlobalData.setFile(srcGlobalFile);
             srcGlobalData.readData();

             // The project's global data is fetched by the manager name "Global Data".
             GlobalData dstGlobalData = (GlobalData)currentProject.getManager("Global Data",GlobalData.class);

             String[] srcDamageCategories = srcGlobalData.getDamageCategoryNames();
             DamageCategoryManager dstDamageCategories = (DamageCategoryManager)currentProject.getManager(DamageCategoryManager.NAME, DamageCategoryManager.class);

             // The destination global data is redirected to the workspace's fia/global.fgd before
             // it is saved below.
             dstGlobalData.setFile(FileManagerImpl.getFileManager().getFile(project.getWorkspacePath() + "/fia/global.fgd"));

             // Damage categories are merged case-insensitively by name into the project's damage
             // category manager.
             for (int i = 0; dstDamageCategories != null && i < srcDamageCategories.length; i++) {
                 // New names are checked case-insensitively against the project global data's
                 // category names but added to the damage category manager. Example: source
                 // ["Residential","Other"] against existing ["residential"] adds only "Other". The
                 // loop is skipped when no manager exists.
                 if (Arrays.stream(dstGlobalData.getDamageCategoryNames()).noneMatch(srcDamageCategories[i]::equalsIgnoreCase)) {
                     dstDamageCategories.addNewObject(dstDamageCategories.newDataObject(srcDamageCategories[i], ""));
                 }
             }

             List srcCrops = srcGlobalData.getCropsList();
             List dstCrops = dstGlobalData.getCropsList();

             fiaCropData srcCropData = null;
             fiaCropData dstCrop = null;

             // Crops are matched case-insensitively on _name, and unmatched source crop objects
             // are appended to the list returned for the destination. Because that list grows as
             // it is scanned, a name repeated in the source is added only once.
             for (int i = 0; i < srcCrops.size(); i++) {
                 srcCropData = (fiaCropData)srcCrops.get(i);
                 boolean found = false;
                 for (int d = 0; d < dstCrops.size(); d++) {
                     dstCrop = (fiaCropData)dstCrops.get(d);
                     if ((dstCrop != null) && (dstCrop._name.equalsIgnoreCase(srcCropData._name))) {
                         found = true;
                         break;
                     }
                 }
                 if (!found) {
                     dstCrops.add(srcCropData);
                 }
             }

             // Boundaries are merged group by group after the crops and before the single save
             // below.
             importBoundaries(srcGlobalData,dstGlobalData);


             // Damage category, crop and boundary changes reach the file only through this save;
             // its result is only logged.
             if (dstGlobalData.saveData()) {
                 writeln("Successful write of Global Data File ==> " + srcGlobalFile.getAbsolutePath());
             } else {
                 writeln("Unsuccessful write of Global Data File ==> " + srcGlobalFile.getAbsolutePath());
             }

             // update Alternative for correct paths

             alternative.setProject(project);

             // The alternative now refers to the absolute paths of the copied impact area set and
             // time series files, not the source ones.
             alternative.setImpactAreaSetManager(ias.getFile().getAbsolutePath());

             alternative.setDataSetPath(tsDataSet.getFile().getAbsolutePath());

             fileName = alternative.getFile().getName();

             // The alternative is written to the project's fia directory under its source file
             // name unless renamed below.
             strpath = currentProject.getAbsolutePath("fia/" + fileName);

             if ((_modifiedAlterantiveName != null) && (!("".equals(_modifiedAlterantiveName)))) {
                 alternative.setName(_modifiedAlterantiveName);
                 strpath = RMAIO.getDirectoryFromPath(strpath);
                 String ext = FiaI18n.getI18n("Fia.AlternativeExtension").getLabel();
                 strpath = strpath + "/" + _modifiedAlterantiveName + "." + ext;
             }

             if ((_modifiedAlternativeDesc != null) && (!("".equals(_modifiedAlternativeDesc)))) {
                 alternative.setDescription(_modifiedAlternativeDesc);
             }

             file = fm.getFile(strpath);

             alternative.setFile(file);

             if (alternative.saveData()) {
                 writeln("Successful write of Alternative File ==> " + file.getAbsolutePath());
             } else {
                 writeln("Unsuccessful write of Alternative File ==> " + file.getAbsolutePath());
             }

             writeln("Adding Alternative to Project");

             // Added to the project only after its own save, so a failed write still registers it.
             project.addManager(alternative);

             writeln("Saving Project");

             // The project is saved once, after every manager from this import has been added.
             project.saveProject();

        }
        else {
            // Reached only when the time series file is missing; the impact area set, study
            // objects and configuration added earlier stay in the project.
            RMAIO.postError(null,"Unable to find Time Series Data Set File "+ tsDataSetPath);
            return;
        }

    }

    /**
     * Each boundary of each source group is cloned and added under the same group name in the
     * destination, so the two global data objects do not share boundary instances. Nothing checks
     * the destination for existing boundaries first. A clone failure is logged at SEVERE, that
     * boundary is skipped, and the remaining ones are still added.
     */
    private void importBoundaries(IGlobalData srcGlobalData, IGlobalData dstGlobalData) {
        List<String> boundaryGroups = srcGlobalData.getBoundaryGroups();
        for (int i = 0; i < boundaryGroups.size(); i++) {
            List<Boundary> boundaryNames = srcGlobalData.getBoundaryGroup(boundaryGroups.get(i));
            for (int j = 0; j < boundaryNames.size(); j++) {
                try {
                    dstGlobalData.addBoundary(boundaryGroups.get(i),boundaryNames.get(j).clone());
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(ImportFiaAlternative.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }
}
