package hec2.fia.model.lifesim;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;

import hec2.fia.model.ImpactAreaSetManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rma.util.RMAIO;

/**
 * The loss-of-life model of one impact area set (same name), kept in a .lifesim file beside the
 * set: per impact area its warning system functions (keyed "area-Day" and "area-Night"), its
 * mobilization function and its additional parameters. Structures without an impact area use the
 * entries of DEFAULT_KEY, which fall back to built-in curves.
 */
public class LifeSimModel extends AbstractManager
{
    /**
     * The key the compute uses for structures outside every impact area.
     */
    public static final String DEFAULT_KEY = "Undefined";
    public static final String FILE_EXTENSION = "lifesim";

    /**
     * Start (minutes after midnight) of the day and the night warning curves of an area.
     */
    private static final int DAY_START = 6 * 60;
    /**
     * 360 and 1080 minutes, which are 6 AM and 6 PM.
     */
    private static final int NIGHT_START = 18 * 60;

    private TreeMap<String, WarningSystemFunction> mWarningSystemFunctions = new TreeMap<String, WarningSystemFunction>();
    private TreeMap<String, MobilizationFunction> mMobilizationFunctions = new TreeMap<String, MobilizationFunction>();
    private TreeMap<String, AdditionalParameters> mAdditionalParameters = new TreeMap<String, AdditionalParameters>();
    private List<WarningSystemFunction> mDayWarningSystemFunctions = new ArrayList<WarningSystemFunction>();
    private List<WarningSystemFunction> mNightWarningSystemFunctions = new ArrayList<WarningSystemFunction>();
    /**
     * The built-in mobilization curve, made once so the compute's caches keyed on it hold.
     */
    private transient MobilizationFunction mDefaultMobilization;

    public LifeSimModel()
    {
    }

    public static String impactAreaNameToDayKey(String impactAreaName)
    {
        return impactAreaName + "-Day";
    }

    public static String impactAreaNameToNightKey(String impactAreaName)
    {
        return impactAreaName + "-Night";
    }

    /**
     * The model of the impact area set: the project's, else read from its file, else a new one;
     * either of the latter two is added to the project. Null without a project or name.
     */
    public static LifeSimModel getLifeSimModel(Project project, String impactAreaSetName)
    {
        if (project == null || impactAreaSetName == null || impactAreaSetName.isEmpty())
        {
            return null;
        }
        // A model already in the project is returned as is, so unsaved edits are kept.
        LifeSimModel model = (LifeSimModel) project.getManager(impactAreaSetName, LifeSimModel.class);
        if (model != null)
        {
            return model;
        }
        model = new LifeSimModel();
        model.setFile(FileManagerImpl.getFileManager().getFile(getLifeSimModelFileName(project, impactAreaSetName)));
        // A missing file leaves the model empty. A failed read is not reported, and the model is
        // still added.
        if (model.getFile().isFile())
        {
            model.readData();
        }
        // The name is set after reading, so the model always carries the impact area set's name.
        model.setName(impactAreaSetName);
        project.addManager(model);
        // A new model's file is written right away.
        if (!model.getFile().isFile())
        {
            model.saveData();
        }
        return model;
    }

    /**
     * The file of the set's model: beside the impact area set's file, else in the project's
     * lifesim folder.
     */
    public static String getLifeSimModelFileName(Project project, String impactAreaSetName)
    {
        ImpactAreaSetManager set = (impactAreaSetName == null || impactAreaSetName.isEmpty()) ? null
            : (ImpactAreaSetManager) project.getManager(impactAreaSetName, ImpactAreaSetManager.class);
        if (set != null && set.getFile() != null)
        {
            // For example, a set file "Areas.shp" gives "Areas.lifesim" in the same folder.
            return RMAIO.getPathNoExtension(set.getFile().getAbsolutePath()) + "." + FILE_EXTENSION;
        }
        return project.getProjectDirectory() + File.separator + FILE_EXTENSION + File.separator
            + RMAIO.userNameToFileName(impactAreaSetName) + "." + FILE_EXTENSION;
    }

    /**
     * The warning system function stored under the key; for an impact area name without a
     * suffix, one that uses the area's day curve by day and its night curve by night. For
     * DEFAULT_KEY a built-in curve when the model has none. Otherwise null.
     */
    public WarningSystemFunction getWarningSystemFunction(String key)
    {
        // An exact key wins, so a function stored under the bare area name or under an "area-Day"
        // key is returned unchanged.
        WarningSystemFunction wsf = mWarningSystemFunctions.get(key);
        if (wsf != null)
        {
            return wsf;
        }
        WarningSystemFunction day = mWarningSystemFunctions.get(impactAreaNameToDayKey(key));
        WarningSystemFunction night = mWarningSystemFunctions.get(impactAreaNameToNightKey(key));
        // A new combined function is built on each call, and changes to it are not stored in the
        // model.
        if (day != null || night != null)
        {
            WarningSystemFunction combined = new WarningSystemFunction();
            // The day curve is taken with the time of day set to noon and starts at 6 AM. The
            // night curve is taken at midnight and starts at 6 PM. An area with only one of the
            // two uses it for both.
            combined.addFunction(DAY_START, curveAt(day != null ? day : night, 12 * 60));
            combined.addFunction(NIGHT_START, curveAt(night != null ? night : day, 0));
            return combined;
        }
        // Only DEFAULT_KEY gets the built-in curve. Other unknown names get null, with no fallback
        // to the DEFAULT_KEY entries as the mobilization and parameter lookups have.
        if (DEFAULT_KEY.equals(key))
        {
            return new WarningSystemFunction(DEFAULT_KEY,
                new double[][] { { 0, 15, 30, 60, 90, 120, 180, 240 }, { 0, 10, 25, 50, 70, 85, 95, 100 } }, "None");
        }
        return null;
    }

    private static double[][] curveAt(WarningSystemFunction wsf, int minutes)
    {
        // The function is cloned so that setting the time of day leaves the stored function
        // unchanged.
        WarningSystemFunction copy = wsf.clone();
        copy.setTimeOfDay(minutes);
        return copy.getFunction().getFunction();
    }

    /**
     * Stores the function under the key; null removes the key.
     */
    public void setWarningSystemFunction(String key, WarningSystemFunction function)
    {
        // The key must not be null, because the TreeMap rejects a null key in both remove and put.
        if (function == null)
        {
            mWarningSystemFunctions.remove(key);
        }
        else
        {
            mWarningSystemFunctions.put(key, function);
        }
        setModified(true);
    }

    /**
     * Adds a function to the model's list of day warning systems.
     */
    public void addDayWarningSystemFunction(WarningSystemFunction function)
    {
        // These lists are separate from the keyed map that getWarningSystemFunction reads, and
        // duplicates are kept.
        mDayWarningSystemFunctions.add(function);
        setModified(true);
    }

    /**
     * Adds a function to the model's list of night warning systems.
     */
    public void addNightWarningSystemFunction(WarningSystemFunction function)
    {
        mNightWarningSystemFunctions.add(function);
        setModified(true);
    }

    /**
     * The impact area's mobilization function, else that of DEFAULT_KEY, else a built-in curve.
     */
    public MobilizationFunction getMobilizationFunction(String impactAreaName)
    {
        MobilizationFunction mf = find(mMobilizationFunctions, impactAreaName);
        if (mf != null)
        {
            return mf;
        }
        // The curve is made once and reused, so every caller without a stored function gets the
        // same object.
        if (mDefaultMobilization == null)
        {
            mDefaultMobilization = new MobilizationFunction(
                new double[][] { { 0, 15, 30, 60, 120, 180, 240 }, { 0, 15, 35, 60, 85, 95, 100 } },
                MobilizationFunction.NONE, null);
        }
        return mDefaultMobilization;
    }

    public void setMobilizationFunction(String impactAreaName, MobilizationFunction function)
    {
        put(mMobilizationFunctions, impactAreaName, function);
    }

    /**
     * The impact area's parameters, else those of DEFAULT_KEY, else the default parameters.
     */
    public AdditionalParameters getAdditionalParameters(String impactAreaName)
    {
        AdditionalParameters parameters = find(mAdditionalParameters, impactAreaName);
        // A fresh default is returned on each call, so changes to it are lost unless they are
        // stored with setAdditionalParameters.
        return parameters != null ? parameters : new AdditionalParameters();
    }

    public void setAdditionalParameters(String impactAreaName, AdditionalParameters parameters)
    {
        put(mAdditionalParameters, impactAreaName, parameters);
    }

    private static <T> T find(Map<String, T> map, String key)
    {
        // A null key goes straight to DEFAULT_KEY, because the TreeMap would throw on a null get.
        T value = key != null ? map.get(key) : null;
        return value != null ? value : map.get(DEFAULT_KEY);
    }

    private <T> void put(Map<String, T> map, String key, T value)
    {
        // The key must not be null, because the TreeMap throws on a null key in both remove and
        // put.
        if (value == null)
        {
            map.remove(key);
        }
        else
        {
            map.put(key, value);
        }
        setModified(true);
    }

    @Override
    public boolean readData()
    {
        RmaFile file = getFile();
        if (file == null || !file.isFile())
        {
            return false;
        }
        BufferedReader in = file.getBufferedReader();
        if (in == null)
        {
            return false;
        }
        // The reader is closed in finally whether deserializing succeeds, fails or throws. A
        // failed close is reported only as a message.
        try
        {
            boolean success = new HecAsciiDeserializer(in).deserializeObject(this);
            if (success)
            {
                setModified(false);
            }
            return success;
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException ex)
            {
                addMessage("Failed to close " + file.getPath());
            }
        }
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        if (file == null)
        {
            return false;
        }
        BufferedWriter out = file.getBufferedWriter();
        if (out == null)
        {
            managerSavedMessage(false, file.getPath());
            return false;
        }
        try
        {
            boolean success = new HecAsciiSerializer(out).serializeObject(this);
            // The writer is closed before the flag is cleared, so a failed close counts as a
            // failed save.
            out.close();
            if (success)
            {
                setModified(false);
            }
            managerSavedMessage(success, file.getPath());
            return success;
        }
        catch (IOException ex)
        {
            managerSavedMessage(false, file.getPath());
            return false;
        }
    }
}
