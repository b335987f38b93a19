/*
 * Supplies the agriculture output services. For a class that can hold an
 * AgricultureComputeOutputService, it returns a new Monte Carlo totals service and a new shapefile
 * service. For any other class it returns an empty list.
 */
package hec2.fia.computations.agriculture;

import hec2.fia.output.OutputServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * Returns a list of agriculture compute output services
 */
public class AgricultureOutputServiceFactory implements OutputServiceFactory {

	@Override
	public <T> List<? extends T> createService(Class<T> clazz) {
		// The test passes for the interface itself or any supertype of it, such as Object.class. A
		// class like AgricultureDBFOutputService.class fails it and gets the empty list.
		if (!clazz.isAssignableFrom(AgricultureComputeOutputService.class)) {
			return Collections.EMPTY_LIST;
		}

		List<T> services = new ArrayList<T>();

		T service = (T) new AgricultureMCOutputService();

		services.add(service);

		service = (T) new AgricultureShapefileOutputService();

		services.add(service);

		return services;
	}
}
