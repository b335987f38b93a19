/*
 * Holds a study's cross sections in memory and moves them to and from an XML element. loadElement
 * rebuilds the list from XSection and Point children, and saveData writes the same shape back; the
 * DSS path is stored relative in the file and held absolute in memory. The class also serves the
 * cross sections to the map through MapObjectInterface2, deriving the extent from the cut line
 * points and the coordinate system from the project. XSectionCompute reads getXSections and
 * getDssFilePath, and calls readData when the list is empty.
 */
package hec2.fia.xsection.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The cross sections of a study: each has a name, a river station and a cut line across the
 * flood plain. Its stage hydrographs are DSS records of the manager's DSS file, named by the
 * cross section (B part) with the C part "STAGE". Kept in an XML file.
 */
public class XSectionManager extends AbstractXMLManager implements MapObjectInterface2
{
    /**
     * One tool set shared by every manager instance.
     */
    private static final MapToolSet MAP_TOOLS = new MapToolSet();

    /**
     * Replaced wholesale by loadElement. Callers see it only through the read-only view from
     * getXSections.
     */
    private final List<XSection> mXSections = new ArrayList<>();
    /**
     * Absolute path in memory. It stays empty until an element with a DssFile attribute is loaded.
     */
    private String mDssFilePath = "";
    private MapIdentifier mMapIdentifier;

    /**
     * One cross section: its cut line is the polyline through the points (x[i], y[i]).
     */
    public static class XSection
    {
        private final String mName;
        private final double mStation;
        private final double[] mX;
        private final double[] mY;

        public XSection(String name, double station, double[] x, double[] y)
        {
            // Requires matching, non-empty coordinate arrays. An XSection element with no Point
            // children therefore fails here during loading.
            if (x.length != y.length || x.length == 0)
            {
                throw new IllegalArgumentException("Cross section " + name + " needs a cut line.");
            }
            mName = name;
            mStation = station;
            // Copies are kept here and handed out by the getters, so callers cannot change a cut
            // line after construction.
            mX = x.clone();
            mY = y.clone();
        }

        public String getName()
        {
            return mName;
        }

        public double getStation()
        {
            return mStation;
        }

        public double[] getX()
        {
            return mX.clone();
        }

        public double[] getY()
        {
            return mY.clone();
        }

        /**
         * Distance from the point to the cut line.
         */
        public double distanceTo(double x, double y)
        {
            // A one-point cut line is treated as just that point.
            if (mX.length == 1)
            {
                return Math.hypot(x - mX[0], y - mY[0]);
            }
            double best = Double.POSITIVE_INFINITY;
            for (int i = 1; i < mX.length; i++)
            {
                double dx = mX[i] - mX[i - 1];
                double dy = mY[i] - mY[i - 1];
                double len2 = dx * dx + dy * dy;
                // t is where the point projects onto the segment, as a fraction of its length; a
                // zero-length segment uses its start point. Example: segment (0,0)-(10,0) and
                // point (15,3) give t = 150/100 = 1.5, clamped to 1. The nearest point is then
                // (10,0), and the distance is hypot(5,3), about 5.83.
                double t = len2 > 0 ? ((x - mX[i - 1]) * dx + (y - mY[i - 1]) * dy) / len2 : 0;
                t = Math.max(0, Math.min(1, t));
                best = Math.min(best, Math.hypot(x - (mX[i - 1] + t * dx), y - (mY[i - 1] + t * dy)));
            }
            return best;
        }
    }

    public List<XSection> getXSections()
    {
        // A read-only view, not a copy, so it reflects a later reload.
        return Collections.unmodifiableList(mXSections);
    }

    /**
     * The DSS file holding the stage hydrographs of the cross sections.
     */
    public String getDssFilePath()
    {
        return mDssFilePath;
    }

    @Override
    protected String getRootNodeName()
    {
        return "XSectionManager";
    }

    @Override
    public boolean loadElement(Element root)
    {
        if (!super.loadElement(root))
        {
            return false;
        }
        String dss = root.getAttributeValue("DssFile");
        // Stored relative in the file and resolved to an absolute path here; saveData reverses
        // this with getRelativePath.
        mDssFilePath = dss != null ? getAbsolutePath(dss) : "";
        mXSections.clear();
        for (Object o : root.getChildren("XSection"))
        {
            Element e = (Element) o;
            List points = e.getChildren("Point");
            double[] x = new double[points.size()];
            double[] y = new double[points.size()];
            for (int i = 0; i < x.length; i++)
            {
                Element p = (Element) points.get(i);
                // A Point without an x or y attribute makes Double.parseDouble throw a
                // NullPointerException, which ends the load.
                x[i] = Double.parseDouble(p.getAttributeValue("x"));
                y[i] = Double.parseDouble(p.getAttributeValue("y"));
            }
            String station = e.getAttributeValue("Station");
            // A missing Station becomes NaN. saveData writes it as "NaN", which parses back to
            // NaN, so the value survives a round trip.
            mXSections.add(new XSection(e.getAttributeValue("Name"),
                    station != null ? Double.parseDouble(station) : Double.NaN, x, y));
        }
        // The list now matches the file, so it is not reported as unsaved.
        setModified(false);
        return true;
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        Element root = new Element(getRootNodeName());
        root.setAttribute(getNameAttributeName(), getName() != null ? getName() : "");
        root.setAttribute(getDescriptionAttributeName(), getDescription() != null ? getDescription() : "");
        root.setAttribute("DssFile", getRelativePath(mDssFilePath));
        for (XSection xs : mXSections)
        {
            Element e = new Element("XSection");
            e.setAttribute("Name", xs.getName());
            e.setAttribute("Station", Double.toString(xs.getStation()));
            // Reads the nested class's fields directly, skipping the copies the getters would
            // make.
            for (int i = 0; i < xs.mX.length; i++)
            {
                Element p = new Element("Point");
                p.setAttribute("x", Double.toString(xs.mX[i]));
                p.setAttribute("y", Double.toString(xs.mY[i]));
                e.addContent(p);
            }
            root.addContent(e);
        }
        boolean saved = writeXMLFile(new Document(root), file);
        // Modified is cleared only when the write succeeded, so a failed save still counts as
        // unsaved.
        if (saved)
        {
            setModified(false);
        }
        return saved;
    }

    @Override
    public MapToolSet getMapTools()
    {
        return MAP_TOOLS;
    }

    @Override
    public MapIdentifier getMapIdentifier()
    {
        // Built once from the file path and the name at that moment. Returns null while the
        // manager has no file.
        if (mMapIdentifier == null && getFile() != null)
        {
            mMapIdentifier = new MapIdentifier(getFile().getAbsolutePath());
            mMapIdentifier.setName(getName());
        }
        return mMapIdentifier;
    }

    @Override
    public void setMapIdentifier(MapIdentifier id)
    {
        mMapIdentifier = id;
    }

    /**
     * The rectangle around all cut lines; null without cross sections.
     */
    @Override
    public WorldRect getExtent()
    {
        if (mXSections.isEmpty())
        {
            return null;
        }
        WorldRect r = new WorldRect(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        for (XSection xs : mXSections)
        {
            for (int i = 0; i < xs.mX.length; i++)
            {
                // Each side is widened with min/max over every cut line point. Example: points
                // (2,5) and (8,1) give west 2, east 8, south 1 and north 5.
                r.w = Math.min(r.w, xs.mX[i]);
                r.e = Math.max(r.e, xs.mX[i]);
                r.s = Math.min(r.s, xs.mY[i]);
                r.n = Math.max(r.n, xs.mY[i]);
            }
        }
        return r;
    }

    @Override
    public void setExtent(WorldRect extent)
    {
    }

    @Override
    public void load() throws IOException
    {
        // Reads only when the list is empty, so an already loaded manager is not read again.
        if (mXSections.isEmpty() && !readData())
        {
            throw new IOException("Unable to read the cross sections of " + getName());
        }
    }

    @Override
    public void unload()
    {
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        // Falls back to the current project when this manager has none, and returns null when
        // neither exists.
        Project p = getProject() != null ? getProject() : Project.getCurrentProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }
}
