/* Stand-in for the structure inventory importer: reads a data source in the background and hands each structure in the study area to a writer. */
package hec.nsi;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;

import hec.nsi.datasource.DataProvider;
import hec.nsi.model.DatabaseColumns;
import hec.nsi.model.Filter;
import hec.nsi.model.Reprojection;
import hec.nsi.model.SimpleProgressPublisher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class NationalStructureInventoryImporter extends SwingWorker<Boolean, String>
{
    public interface DataWriter
    {
        String getManagerName();

        /** Writes one structure; location is in the project's coordinate system. */
        void writeData(Geometry location, Map<DatabaseColumns, String> attributes);
    }

    public interface Finished
    {
        void canceled();

        void error(String message);

        void finished();
    }

    private final DataProvider mProvider;
    private final Geometry mBounds;
    private final String mBoundsWkt;
    private final List<Filter> mFilters;
    private final List<Finished> mFinished;
    private final SimpleProgressPublisher mProgress;
    private final DataWriter mWriter;
    private final String mProjectWkt;

    /** bounds (in boundsWkt's system) limits the structures read; filters then judge them in the project's system (projectWkt). */
    public NationalStructureInventoryImporter(DataProvider provider, Geometry bounds, String boundsWkt, List<Filter> filters,
            List<Finished> finished, SimpleProgressPublisher progress, DataWriter writer, String projectWkt)
    {
        mProvider = provider;
        mBounds = bounds;
        mBoundsWkt = boundsWkt;
        mFilters = filters;
        mFinished = finished;
        mProgress = progress;
        mWriter = writer;
        mProjectWkt = projectWkt;
    }

    /** Returns whether the reading ran to its end (false when canceled). */
    @Override
    protected Boolean doInBackground() throws Exception
    {
        String title = "Importing " + mWriter.getManagerName() + ": ";
        publish(title + "reading the data source");
        String dataWkt = mProvider.getWkt();
        Geometry bounds = new Reprojection(mBoundsWkt, dataWkt).apply(mBounds);
        PreparedGeometry area = PreparedGeometryFactory.prepare(bounds);
        Reprojection toProject = new Reprojection(dataWkt, mProjectWkt);
        int[] counts = new int[2];
        mProvider.read(bounds.getEnvelopeInternal(), (location, attributes) ->
        {
            if (++counts[0] % 500 == 0)
            {
                publish(title + counts[1] + " of " + counts[0] + " structures read");
            }
            if (area.covers(location))
            {
                Geometry projected = toProject.apply(location);
                if (mFilters.stream().allMatch(filter -> filter.accept(projected)))
                {
                    mWriter.writeData(projected, attributes);
                    counts[1]++;
                }
            }
            return !mProgress.isCanceled();
        });
        return !mProgress.isCanceled();
    }

    @Override
    protected void process(List<String> messages)
    {
        mProgress.publish(messages.get(messages.size() - 1));
    }

    @Override
    protected void done()
    {
        mProgress.finish();
        try
        {
            boolean complete = get();
            for (Finished listener : mFinished)
            {
                if (complete)
                {
                    listener.finished();
                }
                else
                {
                    listener.canceled();
                }
            }
        }
        catch (InterruptedException | ExecutionException ex)
        {
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            String message = "The structure inventory import failed: " + (cause.getMessage() != null ? cause.getMessage() : cause.toString());
            mFinished.forEach(listener -> listener.error(message));
        }
    }
}
