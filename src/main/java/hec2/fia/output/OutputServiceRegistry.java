package hec2.fia.output;

import java.util.ArrayList;
import java.util.List;

import rma.util.lookup.Lookup;

/**
 * Hands each compute the output services registered for it: every OutputServiceFactory found
 * through the Lookup is asked for services of the compute's type.
 */
public class OutputServiceRegistry
{
	/**
	 * Holds no state; every call makes its services anew.
	 */
	private static final OutputServiceRegistry DEFAULT = new OutputServiceRegistry();

	public static OutputServiceRegistry getDefault()
	{
		return DEFAULT;
	}

	/**
	 * @param clazz service type, e.g. StructureComputeOutputService.class.
	 * @return new services of that type from all registered factories; empty when none.
	 */
	public <T> List<T> getOutputServiceList(Class<T> clazz)
	{
		List<T> services = new ArrayList<>();
		// Factories are asked again on each call, so each compute gets what they make for that
		// call.
		for (OutputServiceFactory factory : Lookup.getDefault().lookupAll(OutputServiceFactory.class))
		{
			List<? extends T> created = factory.createService(clazz);
			// A factory that returns null is treated like one that returns an empty list.
			if (created != null)
			{
				services.addAll(created);
			}
		}
		return services;
	}
}
