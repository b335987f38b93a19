package hec2.fia.model.lifesim;

import com.rma.model.Project;

import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;

import hec2.fia.model.IStructure;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The time people need to evacuate once mobilized, kept with the simulation. Either one time for
 * every structure (minutes), or computed per structure from the distance to the nearest edge of
 * the safe zone polygon (a shapefile) that holds it, at the evacuation velocity (miles per hour).
 */
public class Time implements TimeInterface
{
    public enum COMPUTE_TIME_TYPE
    {
        SPECIFIED,
        COMPUTE
    }

    private COMPUTE_TIME_TYPE mType = COMPUTE_TIME_TYPE.SPECIFIED;
    private double mTime = 0.0;
    /**
     * Miles per hour.
     */
    private double mEvacuationVelocity = 2.0;
    private String mShapeFileMapName = "";
    /**
     * Not stored. It is rebuilt from mShapeFileMapName on demand.
     */
    private transient AiShapeMap mShapeFileMap;
    private transient Project mProject;

    public COMPUTE_TIME_TYPE getType()
    {
        return mType;
    }

    public void setType(COMPUTE_TIME_TYPE type)
    {
        // Null falls back to SPECIFIED.
        mType = type != null ? type : COMPUTE_TIME_TYPE.SPECIFIED;
    }

    /**
     * The specified evacuation time in minutes; the same for every structure.
     */
    @Override
    public double getTime(IStructure structure)
    {
        return mTime;
    }

    public void setTime(double minutes)
    {
        mTime = minutes;
    }

    public double getEvacuationVelocity()
    {
        return mEvacuationVelocity;
    }

    public void setEvacuationVelocity(double milesPerHour)
    {
        mEvacuationVelocity = milesPerHour;
    }

    public void setProject(Project project)
    {
        mProject = project;
    }

    public String getShapeFileMapName()
    {
        return mShapeFileMapName;
    }

    public void setShapeFileMapName(String name)
    {
        mShapeFileMapName = name != null ? name : "";
        // Drops the loaded map when the new name (ignoring case) names another one, so
        // getShapeFileMap loads again.
        if (mShapeFileMap != null && !mShapeFileMap.getName().equalsIgnoreCase(mShapeFileMapName))
        {
            mShapeFileMap = null;
        }
    }

    /**
     * The safe zone map: the one set, else the project's map of that name (or path), else the
     * shapefile at that path; loaded. Null when there is none.
     */
    public AiShapeMap getShapeFileMap()
    {
        // Loads at most once while it succeeds. A failed load leaves the map null, so the next
        // call tries again. A directory name is never loaded.
        if (mShapeFileMap == null && mShapeFileMapName != null && !mShapeFileMapName.isEmpty()
            && !new File(mShapeFileMapName).isDirectory())
        {
            AiShapeMap map = findProjectMap();
            // A project map of that name wins over a file on disk.
            if (map == null && new File(mShapeFileMapName).isFile())
            {
                map = new AiShapeMap(mShapeFileMapName);
            }
            if (map != null)
            {
                try
                {
                    // The map is kept only after load succeeds.
                    map.load();
                    mShapeFileMap = map;
                }
                catch (IOException ex)
                {
                    Logger.getLogger(Time.class.getName()).log(Level.WARNING,
                        "Cannot read the safe zone map " + mShapeFileMapName, ex);
                }
            }
        }
        return mShapeFileMap;
    }

    public void setShapeFileMap(AiShapeMap map)
    {
        mShapeFileMap = map;
        if (map != null)
        {
            // Keeps the name in step with the map. A null map leaves the name as it was.
            mShapeFileMapName = map.getName();
        }
    }

    private AiShapeMap findProjectMap()
    {
        // Without a project set, the current project is searched.
        Project project = mProject != null ? mProject : Project.getCurrentProject();
        if (project == null)
        {
            return null;
        }
        String wanted = new File(mShapeFileMapName).getName();
        List<MapObject> maps = project.getMaps();
        for (int i = 0; maps != null && i < maps.size(); i++)
        {
            if (maps.get(i) instanceof AiShapeMap)
            {
                AiShapeMap map = (AiShapeMap) maps.get(i);
                String name = map.getName();
                // Matches the whole name or just the file name, ignoring case. So "maps/safe.shp"
                // finds a project map named "SAFE.shp".
                if (name != null && (name.equalsIgnoreCase(mShapeFileMapName) || new File(name).getName().equalsIgnoreCase(wanted)))
                {
                    return map;
                }
            }
        }
        return null;
    }
}
