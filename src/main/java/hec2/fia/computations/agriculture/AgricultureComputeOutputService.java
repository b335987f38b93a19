package hec2.fia.computations.agriculture;

import hec2.fia.output.OutputService;

/**
 * An output service of the agriculture compute; AgricultureCompute hands each of these its
 * records.
 */
public interface AgricultureComputeOutputService extends OutputService<AgricultureComputeOutputRecord> {
}
