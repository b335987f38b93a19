package hec2.fia.output;

import java.io.File;

/**
 * Receives the records of a compute. The compute calls setOutputDirectory and setupSimulation
 * once, then for each alternative setupCompute, writeRecord per record and tearDownCompute, and
 * tearDownSimulation at the end.
 *
 * @param <T> type of the records written.
 */
public interface OutputService<T>
{
	/**
	 * Called before setupSimulation, so services know the directory when the simulation is set up.
	 */
	void setOutputDirectory(File outputDir);

	void setupSimulation(OutputSimulationInfo info);

	void setupCompute();

	void writeRecord(T record);

	void tearDownCompute();

	void tearDownSimulation();
}
