package hec2.fia.io;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;

/**
 * Base of the generators that build agriculture data from outside data. A generator is run on
 * its own thread; its listeners are told when it has finished, with the errors it collected.
 */
public abstract class AgricultureGenerator implements Runnable {

    protected ProgressMonitor _progressMonitor = null;
    private final List<GeneratorListener> mListeners = new ArrayList<GeneratorListener>();

    public void setProgressMonitor(ProgressMonitor pm) {
        _progressMonitor = pm;
    }

    public void addListener(GeneratorListener listener) {
        // Null and already added listeners are ignored, so a listener is told only once per run.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Tells every listener, in the order they were added, that the run is over.
     */
    protected void fireGeneratorFinished(List errors) {
        // The listeners are copied first so that one may add another listener while being told,
        // without changing the list being walked.
        List<GeneratorListener> listeners = new ArrayList<GeneratorListener>(mListeners);
        for (GeneratorListener listener : listeners) {
            listener.generatorFinished(errors);
        }
    }
}
