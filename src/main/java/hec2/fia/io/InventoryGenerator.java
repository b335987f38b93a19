package hec2.fia.io;

import hec2.fia.model.IInventory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

/**
 * Base of the generators that fill a structure inventory from outside data. A generator is run on
 * its own thread; its listeners are told when it has finished, with the errors it collected.
 */
public abstract class InventoryGenerator implements Runnable {

    /**
     * Formats one error line from the message given as its single argument.
     */
    protected final MessageFormat ERROR_FORMAT = new MessageFormat("ERROR: {0}\n");

    /**
     * Cleared at the start of each run by runAndFinish.
     */
    protected final StringBuffer mErrorBuffer = new StringBuffer();
    protected ProgressMonitor _progressMonitor = null;
    protected IInventory _inventory = null;
    private final List<GeneratorListener> mListeners = new ArrayList<GeneratorListener>();

    public void setProgressMonitor(ProgressMonitor pm) {
        _progressMonitor = pm;
    }

    /**
     * The project's inventory the generated structures belong to.
     */
    public void setStructureInventory(IInventory inventory) {
        _inventory = inventory;
    }

    /**
     * The live buffer, not a copy; a later run clears it.
     */
    public StringBuffer getErrorBuffer() {
        return mErrorBuffer;
    }

    public void addListener(GeneratorListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Runs the work of a run: the error buffer is cleared first, an exception is logged and kept as
     * an error, and then the progress is completed and the listeners are told the run is over with
     * the errors collected (logged as a warning too when warnErrors).
     */
    protected void runAndFinish(Logger logger, boolean warnErrors, Work work) {
        // Cleared first so a rerun of the same generator does not report the last run's errors.
        mErrorBuffer.setLength(0);
        try {
            work.run();
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            // String.valueOf keeps an error line even for an exception with no message.
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{String.valueOf(e.getMessage())}));
        } finally {
            if (_progressMonitor != null) {
                // Setting the maximum closes the monitor, also after a failure or a cancel.
                _progressMonitor.setProgress(_progressMonitor.getMaximum());
            }
            // Empty on success, else one element holding all the error lines as a single text.
            List errors = new ArrayList();
            if (mErrorBuffer.length() > 0) {
                errors.add(mErrorBuffer.toString());
                if (warnErrors) {
                    logger.warning(mErrorBuffer.toString());
                }
            }
            // Listeners are told even when the work threw.
            fireGeneratorFinished(errors);
        }
    }

    /**
     * The work of a run.
     */
    protected interface Work {

        void run() throws Exception;
    }

    /**
     * Tells every listener, in the order they were added, that the run is over.
     */
    protected void fireGeneratorFinished(List errors) {
        List<GeneratorListener> listeners = new ArrayList<GeneratorListener>(mListeners);
        for (GeneratorListener listener : listeners) {
            listener.generatorFinished(errors);
        }
    }
}
