package hec2.fia.model.lifesim.output;

import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.output.OutputService;

/**
 * An output service of the life-loss compute: it receives the results of each structure.
 * Registered through an OutputServiceFactory that makes it for this type.
 */
public interface LifeSimOutputService extends OutputService<LifeSimModelResults>
{
}
