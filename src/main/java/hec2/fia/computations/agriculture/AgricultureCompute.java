/*
 * Computes crop damage for every located point and hands one output record per damaged point to
 * each registered output service. The caller runs prepareComputeAlternative (or prepareCompute)
 * first, which sets up the output services, then compute, then postComputeAlternative. compute
 * reads points in blocks, gets one event list per point from the event provider, and passes each
 * block to computePoints. computePoints looks up the point's Crop and its cached season calendars
 * and keeps at most two in-season events. It then picks a timing case and prices it with
 * computeDamage. The loading caches and the per-crop-id function maps live as long as this object,
 * and the cached Calendar objects are reshaped in place for each event.
 */
package hec2.fia.computations.agriculture;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.rma.io.RmaFile;

import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropDurationFunction;
import hec2.fia.agriculture.agricultureapi.model.ProductionFunction;
import hec2.fia.agriculture.agricultureapi.service.CropFunctionService;
import hec2.fia.computations.Computation;
import hec2.fia.computations.DataProvider;
import hec2.fia.computations.Event;
import hec2.fia.computations.EventProvider;
import hec2.fia.computations.PointProvider;
import hec2.fia.model.AbstractCompute;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.output.OutputService;
import hec2.fia.output.OutputServiceRegistry;
import hec2.fia.output.OutputSimulationInfo;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Exceptions;

/**
 * This class computes crop damages.
 */
public class AgricultureCompute<Z> extends AbstractCompute implements Computation {

    private final String mAlternativeName;
    private final String mSimulationName;
    private final RmaFile mResultsDirectory;
    PointProvider mPointProvider;
    EventProvider mEventProvider;
    DataProvider<Crop, Z> mDataProvider;
    /**
     * Start and end of the time window, passed to the crop function service whenever a production
     * function is built for a crop.
     */
    Date mTwStartDate;
    Date mTwEndDate;
    /**
     * Holds per crop a three-slot array indexed by HARVEST, FIRST_PLANT and LAST_PLANT; the same
     * Calendar objects are handed to every caller and get their years changed by anchorCropDates.
     */
    LoadingCache<Crop, Calendar[]> plantDateCache;
    /**
     * Maps a point id to its Crop through CropLoader, so each id reaches the DataProvider at most
     * once while its entry stays cached.
     */
    LoadingCache<Z, Crop> cropDataCache;

    public AgricultureCompute(RmaFile resultsDirectory, String simulationName, String alternativeName,
            PointProvider<Z> pp, EventProvider ep, DataProvider<Crop, Z> dp, Date twStartDate, Date twEndDate) {
        mPointProvider = pp;
        mEventProvider = ep;
        mDataProvider = dp;
        mTwStartDate = twStartDate;
        mTwEndDate = twEndDate;
        mAlternativeName = alternativeName;
        mSimulationName = simulationName;
        mResultsDirectory = resultsDirectory;
        // Both caches hold at most 1000 entries and drop an entry 10 minutes after it is written;
        // a later get loads it again, so plant-date arrays can be rebuilt from the crop's date
        // strings mid-run.
        cropDataCache = CacheBuilder.newBuilder()
                .maximumSize(1000)
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .build(
                        new CropLoader());
        plantDateCache = CacheBuilder.newBuilder()
                .maximumSize(1000)
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .build(new CalendarLoader());
    }

    /**
     * Called first by prepareCompute; an IOException from here makes prepareCompute record the
     * message and return false before any output service is set up.
     */
    private void validateInputData() throws IOException {
    }

    static Logger logger = Logger.getLogger(AgricultureCompute.class.getName());

    /**
     * The compute loop. Points are read from the PointProvider in blocks of at
     * most MAX_SIZE, copied into trimmed arrays and provided to the
     * EventProvider for event calculation. Since this has the possibility of
     * causing an OOME, make sure the MAX_SIZE won't kill it. Then, supply the
     * Events to the computePoints() method.
     */
    @Override
    public boolean compute() {
        // called at the start of the compute
        // perform any compute setup here
        for (OutputService os : mOutputServiceList) {
            // Each output service is told a compute is starting before any record is written;
            // tearDownCompute below closes this pairing.
            os.setupCompute();
        }
        int numberPoints = mPointProvider.getNumberPoints();
        Point2D pt = new Point2D.Double();
        addComputeMessage("Computing Point locations for each crop.");
        addComputeMessage("Computing Events for each crop.");
        // The increment is applied once here; with 50 points it is 1.8, so PROGRESS reaches 1.8
        // and 1 percent is reported, while with 1000 points it is 0.09, the int part stays 0 and
        // nothing is reported.
        double PROGRESS_INCREMENT = 90.0 / numberPoints;
        double PROGRESS = 0d;
        int LAST_PROGRESS = (int) PROGRESS;
        PROGRESS += PROGRESS_INCREMENT;
        if (LAST_PROGRESS != (int) PROGRESS) {
            setComputeProgress((int) PROGRESS);
            LAST_PROGRESS = (int) PROGRESS;
        }
        // divide the points into MAX_SIZE blocks (if necessary) and
        // send them to the event provider for further parsing.
        addComputeMessage("Computing crop damages.");

        // Cancellation is checked only here; once the block loop starts, it runs through all
        // points.
        if (isCanceled()) {
            return false;
        }
        // The two buffers are reused for every block, so only the first actualPoints entries of
        // each belong to the current block.
        final int MAX_SIZE = 50000;
        double[] xPoints = new double[MAX_SIZE];
        double[] yPoints = new double[MAX_SIZE];
        int start = 0;
        int actualPoints;
        long t0, t1;
        long startTime = System.currentTimeMillis();
        // start is advanced by the inner loop itself, so each pass resumes where the previous
        // block stopped; for example, 120000 points that all have ids give blocks of 50000, 50000
        // and 20000.
        while (start < numberPoints) {
            t0 = System.currentTimeMillis();
            actualPoints = 0;
            logger.log(Level.FINE, "Starting to load {0} points.", MAX_SIZE);
            List<Z> dataIds = new ArrayList<>(MAX_SIZE);
            int arrayIdx = 0;
            // load our point arrays with points. Since some may not have ids,
            // we will have to trim off the size when this is done.
            Z id;
            long t00 = System.currentTimeMillis();
            // Points with a null id use up an index but no buffer slot, so one block may scan more
            // than 50000 indices before its buffer fills.
            for (int i = start; i < numberPoints && arrayIdx < MAX_SIZE; i++, start++) {
                if ((id = (Z) mPointProvider.getIdAt(i)) != null) {
                    mPointProvider.getPointAt(i, pt);
                    dataIds.add(id);
                    xPoints[arrayIdx] = pt.getX();
                    yPoints[arrayIdx] = pt.getY();
                    actualPoints++;
                    arrayIdx++;
                }
            }
            logger.log(Level.FINE, "Loaded {0} points.", MAX_SIZE);
            // Trimmed copies give the event provider arrays whose length equals the number of
            // id-bearing points in this block.
            double[] tempX = new double[actualPoints];
            double[] tempY = new double[actualPoints];
            double[] tempZ = new double[actualPoints];
            System.arraycopy(xPoints, 0, tempX, 0, actualPoints);
            System.arraycopy(yPoints, 0, tempY, 0, actualPoints);
            Arrays.fill(tempZ, Double.NEGATIVE_INFINITY);
            logger.log(Level.FINE, "Getting Events from {0}", mEventProvider);
            // computePoints reads this iterator by position, so the provider must yield one list
            // per point in the same order as tempX and tempY.
            EventProvider.EventIterator<List<Event>> events = mEventProvider.getEvents(tempX, tempY, tempZ, mPointProvider.getCoordinateReferenceSystem());
            logger.log(Level.FINE, "Starting Compute of point block.");
            // dataIds is parallel to tempX and tempY: entry k is the id of the point at tempX[k],
            // tempY[k].
            computePoints(events, tempX, tempY, dataIds);
            logger.log(Level.FINE, "Finished Computing of point block.");
            t1 = System.currentTimeMillis();
            addComputeMessage("Processed " + actualPoints + " agriculture points in " + (t1 - t0) / 1000d + " seconds.");
        }
        long endTime = System.currentTimeMillis();
        addComputeMessage("Completed Agriculture Computations in " + (endTime - startTime) / ((double) 1000) + " seconds.");
        addComputeMessage("Writing Agriculture Results");

        // Runs after every block is done, then progress is forced to 100 whatever the last
        // reported value was.
        for (OutputService os : mOutputServiceList) {
            os.tearDownCompute();
        }
        setComputeProgress(100);
        return true;
    }

    /**
     * Fetches a Crop from the data provider on a cache miss; Guava's LoadingCache rejects a null
     * load result by throwing an unchecked InvalidCacheLoadException from get rather than an
     * ExecutionException.
     */
    private class CropLoader extends CacheLoader<Z, Crop> {

        @Override
        public Crop load(Z cropId) throws Exception {
            return mDataProvider.getData(cropId);
        }
    }

    private class CalendarLoader extends CacheLoader<Crop, Calendar[]> {

        /**
         * Parses the crop's three day-and-month strings into the slots named by HARVEST,
         * FIRST_PLANT and LAST_PLANT; a ParseException thrown here reaches computePoints wrapped
         * in an ExecutionException, which skips that point.
         */
        @Override
        public Calendar[] load(Crop crop) throws Exception {
            Calendar[] calendar = new Calendar[3];

            try {
                calendar[HARVEST] = createCalendar(crop.getHarvestDate());
                calendar[FIRST_PLANT] = createCalendar(crop.getFirstPlantDate());
                calendar[LAST_PLANT] = createCalendar(crop.getLastPlantDate());
            } catch (ParseException pe) {
                // The rethrown exception adds the crop name to the parser's message, and its error
                // offset is fixed at 0.
                throw new ParseException(String.format("Invalid date in Crop %s. Error: %s.", crop.getName(), pe.getMessage()), 0);
            }
            return calendar;
        }
    }

    /**
     * Walks the event lists in step with the point arrays. For each point with in-season events,
     * it classifies the first one or two kept events against the planting window, prices the case
     * and writes one record to every output service.
     */
    private void computePoints(EventProvider.EventIterator<List<Event>> events, double[] xPoints, double[] yPoints, List<Z> dataIds) {
        int idx = 0;
        Point2D pt = new Point2D.Double();
        // The pattern gives two-digit day, abbreviated month, four-digit year, then hour and
        // minute on a 24-hour clock.
        DateFormat mArrivalDateFormat = new SimpleDateFormat("ddMMMyyyy HHmm");
        List<Event> eventsList;
        while ((eventsList = events.next()) != null) {
            // A point with no events still uses up its index, so idx stays aligned with xPoints
            // and dataIds; no record is written for it.
            if (eventsList.isEmpty()) {
                idx++;
                continue;
            }
            // For each event in the list, compute damage.
            pt.setLocation(xPoints[idx], yPoints[idx]);
            // idx is advanced here, before any continue below, so later skips keep the arrays
            // aligned.
            Z dataId = dataIds.get(idx++);
            Crop crop = null;

            try {
                crop = cropDataCache.get(dataId);
            } catch (ExecutionException ex) {
                Exceptions.printStackTrace(ex);
                continue;
            }
            if (crop == null) {
                continue;
            }
            double damage = 0d;
            double cropDuration = 0d;
            int dryoutDays = crop.getDryoutPeriod();
            Calendar harvestTime;
            Calendar firstPlantTime;
            Calendar lastPlantTime;
            
            try {
                // These are the cached Calendar objects themselves, so the anchoring done later in
                // this method changes what every other point of this crop will read.
                Calendar[] plantDates = plantDateCache.get(crop);
                harvestTime = plantDates[HARVEST];
                firstPlantTime = plantDates[FIRST_PLANT];
                lastPlantTime = plantDates[LAST_PLANT];
            } catch (ExecutionException ex) {
                Exceptions.printStackTrace(ex);
                continue;
            }

            // Holds at most two events, because the loop breaks once a second event is kept.
            List<Event> filteredEvents = new ArrayList<>();
            for (Event e : eventsList) {
                // Events whose arrival time equals the event's undefined marker are never
                // considered for damage.
                if (e.getArrivalTimeAtGroundElevation() == e.getUndefinedValue()) {
                    continue;
                }
                Calendar at = GregorianCalendar.getInstance();
                at.setTime(e.getEventDate());
                // Resets the shared cached crop dates to the season that contains or follows this
                // event. The same Calendar objects are reused for every point of this crop, so they
                // must be re-anchored before any comparison below.
                anchorCropDates(firstPlantTime, lastPlantTime, harvestTime, at);
                Calendar et = GregorianCalendar.getInstance();
                et.setTime(e.getEventDate());
                Duration d = e.getDurationAtGroundLevel();
                // The duration is turned into fractional days; for example, 2160 minutes gives 1.5
                // days, split into 1 day and 12 hours.
                double duration = d != null ? d.toMinutes() / (24.0 * 60) : 0;
                int durationDays = (int) duration;
                float durationHours = (float) (duration - durationDays) * 24;

                // et becomes the end of flooding and etd that end plus the crop's dryout days.
                et.add(Calendar.DAY_OF_YEAR, durationDays);
                et.add(Calendar.HOUR_OF_DAY, (int) durationHours);
                Calendar etd = GregorianCalendar.getInstance();
                etd.setTime(et.getTime());
                etd.add(Calendar.DAY_OF_YEAR, dryoutDays);
                // An event is kept if it starts before first planting but is still wet or drying
                // at first planting, or if it starts strictly between first planting and harvest.
                if (at.before(firstPlantTime) && etd.after(firstPlantTime)) {
                    filteredEvents.add(e);
                } else if (at.after(firstPlantTime) && at.before(harvestTime)) {
                    filteredEvents.add(e);
                }

                // The break is tested even for events that were not kept, so the first event whose
                // dryout end passes last planting ends the scan and later events are ignored.
                if (etd.after(lastPlantTime) || filteredEvents.size() == 2) {
                    break;
                }
            }

            // A point whose events all fall outside the season gets no record.
            if (filteredEvents.isEmpty()) {
                continue;
            }

            final int NUM_EVENTS = filteredEvents.size();

            Event event1 = filteredEvents.get(0);
            // When only one event is kept, event2 is null and e2 holds three nulls; the branches
            // below read e2 only after NUM_EVENTS == 1 has been ruled out.
            Event event2 = (filteredEvents.size() > 1) ? filteredEvents.get(1) : null;
            Calendar[] e1 = getEventTimes(event1, crop.getDryoutPeriod());
            Calendar[] e2 = getEventTimes(event2, crop.getDryoutPeriod());

            // Re-anchors the season to the first kept event. The filter loop may have left it set
            // for a later event.
            anchorCropDates(firstPlantTime, lastPlantTime, harvestTime, e1[ARRVL]);
            ProductionFunction pf = getProductionFunction(crop);
            String arrivalTime = null;
            // Before and after are strict, so an arrival exactly at firstPlantTime matches no
            // branch; when no branch or sub-branch matches, damage and cropDuration stay 0 and the
            // record still gets an empty arrival. This branch covers flooding that begins before
            // planting and, with dryout, lasts past the last planting date, so the fixed cost at
            // harvestTime is charged.
            if (e1[ARRVL].before(firstPlantTime)
                    && e1[END_DRY].after(lastPlantTime)) {
                damage = pf.getFixedCostValue(harvestTime);
                cropDuration = 0;
                arrivalTime = mArrivalDateFormat.format(e1[ARRVL].getTime());
            } else if (e1[ARRVL].before(firstPlantTime)
                    && firstPlantTime.before(e1[END_DRY])
                    && e1[END_DRY].before(lastPlantTime)) {
                if (NUM_EVENTS == 1) {
                    damage = computeDamage(crop, e1[END_DRY], null, 0d, firstPlantTime, lastPlantTime);
                    cropDuration = 0;
                    arrivalTime = mArrivalDateFormat.format(e1[ARRVL].getTime());
                } else if (e2[ARRVL].before(lastPlantTime)
                        && e2[ARRVL].before(e1[END_DRY])
                        && e2[END_DRY].before(lastPlantTime)) {
                    damage = computeDamage(crop, e2[END_DRY], null, 0d, firstPlantTime, lastPlantTime);
                    cropDuration = 0;;
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
                } else if (e2[ARRVL].before(lastPlantTime)
                        && e2[ARRVL].after(e1[END_DRY])
                        && e2[END_DRY].after(lastPlantTime)) {
                    damage = computeDamage(crop, e1[END_DRY], e2[ARRVL], toDays(event2.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    cropDuration = toDays(event2.getDurationAtGroundLevel());
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
                } else if (e2[ARRVL].before(e1[END_DRY])
                        && e2[END_DRY].after(lastPlantTime)) {
                    damage = pf.getFixedCostValue(harvestTime);
                    cropDuration = 0;
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
                } else if (e2[ARRVL].after(lastPlantTime)) {
                    damage = computeDamage(crop, e1[END_DRY], e2[ARRVL], toDays(event2.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    cropDuration = toDays(event2.getDurationAtGroundLevel());
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
                }
            } else if (e1[ARRVL].after(firstPlantTime)
                    && e1[END_DRY].before(lastPlantTime)) {
                if (NUM_EVENTS == 1) {
                    double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    double d2 = computeDamage(crop, e1[END_DRY], null, 0d, firstPlantTime, lastPlantTime);
                    damage = d1 + d2;
                    cropDuration = toDays(event1.getDurationAtGroundLevel());
                    arrivalTime = mArrivalDateFormat.format(e1[ARRVL].getTime());
                } else if (e2[ARRVL].before(lastPlantTime)
                        && e2[ARRVL].before(e1[END_DRY])
                        && e2[END_DRY].before(lastPlantTime)) {
                    double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    double d2 = computeDamage(crop, e2[END_DRY], null, 0d, firstPlantTime, lastPlantTime);
                    damage = d1 + d2;
                    cropDuration = toDays(event1.getDurationAtGroundLevel());
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
                } else if (e2[ARRVL].before(lastPlantTime)
                        && e2[ARRVL].after(e1[END_DRY])
                        && e2[END_DRY].after(lastPlantTime)) {
                    double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    double d2 = computeDamage(crop, e1[END_DRY], e2[ARRVL], toDays(event2.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    damage = d1 + d2;
                    cropDuration = toDays(event2.getDurationAtGroundLevel()) + toDays(event1.getDurationAtGroundLevel());
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
                } else if (e2[ARRVL].before(lastPlantTime)
                        && e2[ARRVL].after(e1[END_DRY])
                        && e2[END_DRY].before(lastPlantTime)) {
                    double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    double d2 = computeDamage(crop, e1[END_DRY], e2[ARRVL], toDays(event2.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    damage = d1 + d2;
                    cropDuration = toDays(event2.getDurationAtGroundLevel()) + toDays(event1.getDurationAtGroundLevel());
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
                } else if (e2[ARRVL].before(e1[END_DRY])
                        && e2[END_DRY].after(lastPlantTime)) {
                    damage = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    cropDuration = toDays(event1.getDurationAtGroundLevel());
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
                } else if (e2[ARRVL].after(lastPlantTime)) {
                    double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    double d2 = computeDamage(crop, e1[END_DRY], e2[ARRVL], toDays(event2.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    damage = d1 + d2;
                    cropDuration = toDays(event2.getDurationAtGroundLevel()) + toDays(event1.getDurationAtGroundLevel());
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
                }
            } else if (e1[ARRVL].after(firstPlantTime)
                    && e1[END_DRY].after(lastPlantTime)) {
                damage = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                cropDuration = toDays(event1.getDurationAtGroundLevel());
                arrivalTime = mArrivalDateFormat.format(e1[ARRVL].getTime());
            }

            AgricultureComputeOutputRecord record = new AgricultureComputeOutputRecord();

            record.setCropName(crop.getName());
            // The stored damage is the computed damage times 0.22395; for example, 1000 is written
            // as 223.95.
            record.setDamage(damage * 0.22395);
            record.setLocation(pt);
            record.setDuration(cropDuration);
            // The arrival is empty whenever no timing branch set it.
            record.setCropArrival(arrivalTime != null ? arrivalTime : "");
            record.setAcreage(0.222395);

            // Every service receives the same record object.
            for (AgricultureComputeOutputService service : mOutputServiceList) {
                service.writeRecord(record);
            }

        }   // end of events.next() while loop
    }
    /**
     * Starts empty, so compute run before prepareCompute writes to no service; prepareCompute
     * replaces it with the registry's list.
     */
    List<AgricultureComputeOutputService> mOutputServiceList = new ArrayList<>();
    /**
     * Set by prepareComputeAlternative and passed to the output services in the simulation info.
     */
    private ImpactAreaSetManager mImpactAreaSet;
    /**
     * Slot indexes into the plant-date arrays built by CalendarLoader.
     */
    private static final int HARVEST = 0;
    private static final int FIRST_PLANT = 1;
    private static final int LAST_PLANT = 2;
    /**
     * Slot indexes into the arrays returned by getEventTimes.
     */
    private static final int ARRVL = 0;
    private static final int END = 1;
    private static final int END_DRY = 2;

    @Override
    public boolean prepareComputeAlternative(FiaAlternative alt) {
        // The impact area set must be stored before prepareCompute copies it into the simulation
        // info.
        mImpactAreaSet = alt.getImpactAreaSetManager();
        return prepareCompute();
    }

    @Override
    public boolean computeAlternative(FiaAlternative alt) {
        return compute();
    }

    /**
     * Converts a duration to fractional days, with null counting as 0; for example, 36 hours gives
     * 1.5.
     */
    private static double toDays(Duration d) {
        if (d == null) {
            return 0.0;
        }
        return d.toMillis() / 86400000.0d;
    }

    /**
     * Builds arrival, flood end and dryout end for an event. A null event yields an array of three
     * nulls. The duration is cast to float and split into whole days, hours and minutes; for
     * example, 1.75 days adds 1 day, 18 hours and 0 minutes, and any seconds are dropped.
     */
    private Calendar[] getEventTimes(Event e, int dryoutDays) {
        Calendar[] eventTimes = new Calendar[3];

        if (e == null) {
            return eventTimes;
        }
        eventTimes[ARRVL] = GregorianCalendar.getInstance();
        eventTimes[ARRVL].setTimeInMillis(e.getEventDate().getTime());
        float duration = (float) toDays(e.getDurationAtGroundLevel());
        int durationDays = (int) duration;
        float durationHours = (duration - durationDays) * 24;
        float durationMinutes = (durationHours - (int) durationHours) * 60;

        eventTimes[END] = GregorianCalendar.getInstance();
        eventTimes[END].setTimeInMillis(eventTimes[ARRVL].getTimeInMillis());
        eventTimes[END].add(Calendar.DAY_OF_YEAR, durationDays);
        eventTimes[END].add(Calendar.HOUR_OF_DAY, (int) durationHours);
        eventTimes[END].add(Calendar.MINUTE, (int) durationMinutes);

        eventTimes[END_DRY] = GregorianCalendar.getInstance();
        eventTimes[END_DRY].setTime(eventTimes[END].getTime());
        eventTimes[END_DRY].add(Calendar.DAY_OF_YEAR, dryoutDays);

        return eventTimes;
    }

    /**
     * Compute the damage based on event data and crop types.
     */
    protected double computeDamage(
            Crop c,
            Calendar plantDate,
            Calendar arrivalDate,
            double duration,
            Calendar cropFirstPlant,
            Calendar cropLastPlant) {

        // plantDateInterp places the planting date in the window as a fraction: with first
        // planting at day 0, last at day 30 and planting at day 12, it is 0.4. If first and last
        // planting are the same instant, the division is by zero. With Y=100, P=2, late-plant loss
        // 0.5, pvPct 0.5 and durationPct 60, y is 80 and damage is 200 - 80*2*(1-0.3) = 88.
        // Without an arrival date, pvPct is 0 and the result is just (Y - y) * P.
        ProductionFunction pf = getProductionFunction(c);
        CropDurationFunction cdf = getDurationFunction(c);

        double Y = (double) calculateYield(c);
        double P = (double) calculatePrice(c);

        double numerator = plantDate.getTimeInMillis() - cropFirstPlant.getTimeInMillis();
        double denominator = cropLastPlant.getTimeInMillis() - cropFirstPlant.getTimeInMillis();
        double plantDateInterp = numerator / denominator;
        // reduce yield in proportion to how late the planting is
        double y = Y * (1 - (c.getLossFromLatePlant() * plantDateInterp));

        double durationPct = arrivalDate != null ? cdf.getCropDuration(arrivalDate, duration) : 0d;
        double pa = arrivalDate != null ? pf.getFirstPlantValue(arrivalDate) : 0d; // percent value
        double pvPct = arrivalDate != null ? pa + (pf.getLastPlantValue(arrivalDate) - pa) * plantDateInterp : 0d; // percent value

        double damage = (Y * P) - (y * P * (1 - (pvPct * (durationPct / 100d))));
        return damage;
    }
    /**
     * Memoize functions by crop id for the whole life of this object; a production function is
     * built only once, with the time window in effect at that moment.
     */
    private Map<Long, ProductionFunction> pfCache = new HashMap<>();
    private Map<Long, CropDurationFunction> cdfCache = new HashMap<>();

    /**
     * computeDamage reads yield only through this method, so a subclass can change the yield used
     * in damage.
     */
    protected float calculateYield(Crop c) {
        return c.getYield();
    }

    private float calculatePrice(Crop crop) {
        return crop.getUnitPrice();
    }

    /**
     * Returns the production function's fixed cost value for the given date.
     */
    protected double calculateFixedCostLoss(Crop crop, Calendar date) {
        ProductionFunction pf = getProductionFunction(crop);
        return pf.getFixedCostValue(date);
    }

    /**
     * The flood length in days comes from the gap between the two dates; for example, 36 hours
     * gives 1.5 days. The yield value less harvest cost is scaled by the product of the
     * first-plant production value and the duration percentage.
     */
    protected float calculateFirstPlantProductionLoss(Crop crop, Calendar eventStartDate, Calendar eventEndDate) {
        ProductionFunction pf = getProductionFunction(crop);
        CropDurationFunction df = getDurationFunction(crop);
        float yield = calculateYield(crop);
        float price = calculatePrice(crop);
        float harvestCost = crop.getHarvestCost();
        double MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

        double durationDays = (double) (eventEndDate.getTimeInMillis() - eventStartDate.getTimeInMillis()) / (MILLIS_IN_DAY);
        double durationDamagePct = df.getCropDuration(eventStartDate, durationDays);
        float productionValuePct = (float) pf.getFirstPlantValue(eventStartDate);
        float costs = (yield * price - harvestCost) * (productionValuePct * (float) durationDamagePct);

        return costs;
    }

    private ProductionFunction getProductionFunction(Crop crop) {
        ProductionFunction pf = null;
        // A cache miss builds the function from the time window and stores it under the crop id.
        if ((pf = pfCache.get(crop.getId())) == null) {
            pf = CropFunctionService.getDefault().calculateProductionFunction(mTwStartDate, mTwEndDate, crop);
            pfCache.put(crop.getId(), pf);
        }
        return pf;
    }

    private CropDurationFunction getDurationFunction(Crop crop) {
        CropDurationFunction cdf = null;
        // Same memoization as getProductionFunction, without the time window.
        if ((cdf = cdfCache.get(crop.getId())) == null) {
            cdf = CropFunctionService.getDefault().calculateDuration(crop);
            cdfCache.put(crop.getId(), cdf);
        }
        return cdf;
    }

    /**
     * The pattern carries no year, so SimpleDateFormat places the date in its default year;
     * orderCropDates overwrites the year later. Month names are parsed in the default locale, and
     * text that does not parse throws ParseException.
     */
    private Calendar createCalendar(String date) throws ParseException {
        Calendar calendar = GregorianCalendar.getInstance();
        DateFormat df = new SimpleDateFormat("ddMMM");
        calendar.setTime(df.parse(date));
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    public boolean postComputeAlternative(FiaAlternative alterantive) {
        return postCompute();
    }

    /**
     * Moves all three dates into the given year, then pushes harvest or last planting into the
     * next year when it would fall before first planting. For example, first planting in month 11
     * and harvest in month 6 gives a harvest in month 6 of year + 1.
     */
    private void orderCropDates(
            Calendar firstPlantTime,
            Calendar lastPlantTime,
            Calendar harvestTime,
            int year) {
        firstPlantTime.set(Calendar.YEAR, year);
        lastPlantTime.set(Calendar.YEAR, year);
        harvestTime.set(Calendar.YEAR, year);

        if (harvestTime.before(firstPlantTime)) {
            harvestTime.add(Calendar.YEAR, 1);
        }

        if (lastPlantTime.before(firstPlantTime)) {
            lastPlantTime.add(Calendar.YEAR, 1);
        }
    }

    /**
     * With first planting in month 11 and harvest in month 6, an event in month 3 of year Y keeps
     * the season that started in Y-1. An event in month 8 of Y is past that harvest, so the season
     * is re-anchored to start in Y.
     */
    private void anchorCropDates(Calendar firstPlantTime, Calendar lastPlantTime, Calendar harvestTime, Calendar at) {
        // A season that started the year before the event is used while its harvest is still ahead.
        int year = at.get(Calendar.YEAR);
        orderCropDates(firstPlantTime, lastPlantTime, harvestTime, year - 1);
        if (!at.before(harvestTime)) {
            orderCropDates(firstPlantTime, lastPlantTime, harvestTime, year);
        }
    }

    /**
     * Output services are set up here once per simulation; compute later calls setupCompute and
     * tearDownCompute on the same list, and postCompute closes it with tearDownSimulation.
     */
    public boolean prepareCompute() {
        try {
            validateInputData();
        } catch (IOException ex) {
            addErrorMessage(ex.getMessage());
            logger.log(Level.SEVERE, ex.getMessage());
            return false;
        }
        // create all your output service objects and initialize the simulation
        // only having this list as member data allows it to be referenced in the compute() method
        mOutputServiceList = OutputServiceRegistry.getDefault().getOutputServiceList(AgricultureComputeOutputService.class);
        OutputSimulationInfo info = new OutputSimulationInfo();
        info.setCoordinateReferenceSystem(mPointProvider.getCoordinateReferenceSystem());
        info.setImpactAreaSet(mImpactAreaSet);
        for (AgricultureComputeOutputService outputService : mOutputServiceList) {
            outputService.setOutputDirectory(mResultsDirectory);
            outputService.setupSimulation(info);
        }
        return true;
    }

    public boolean postCompute() {
        // Every service prepared in prepareCompute is told the simulation is over; the result is
        // true whatever the services do.
        for (OutputService os : mOutputServiceList) {
            os.tearDownSimulation();
        }
        return true;
    }
}
