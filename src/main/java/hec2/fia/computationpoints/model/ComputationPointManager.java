package hec2.fia.computationpoints.model;

import hec2.fia.watershed.client.WatershedComputationPointManager;

/**
 * The study's computation points, shown in the project tree by ComputationPointManagerNode; the
 * layer itself is WatershedComputationPointManager's.
 */
public class ComputationPointManager extends WatershedComputationPointManager {
}
