package hec2.fia.reservoirs.model;

/**
 * The study's reservoirs as this program keeps them: the framework's list of reservoir projects.
 */
public class ReservoirManager extends hec2.watershed.model.ReservoirManager {
}
