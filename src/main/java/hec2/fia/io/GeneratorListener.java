package hec2.fia.io;

import java.util.List;

/**
 * Told when a generator has finished its run, with the error messages it collected (empty when
 * the run went well).
 */
public interface GeneratorListener {

    /**
     * Called on the thread that ran the generator, once per run.
     */
    void generatorFinished(List errors);
}
