package hec2.fia.output;

import java.util.List;

/**
 * Registered through META-INF/services; hands out new output services of the asked type.
 */
public interface OutputServiceFactory
{
	/**
	 * @param clazz the service type a compute asks for.
	 * @return new services of that type, or an empty list when this factory makes none of it.
	 */
	<T> List<? extends T> createService(Class<T> clazz);
}
