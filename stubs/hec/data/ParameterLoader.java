/* Stand-in for the host framework's parameter loader service: adds parameter definitions to the built-in ones (found through the default Lookup). */
package hec.data;

import java.util.List;

public interface ParameterLoader {

    void addParameterDefinitions(List<ParameterDefinition> definitions);

    /** Definitions of loaders with a higher priority replace those of the same id from lower ones. */
    int getOverwritePriority();

    String getLoaderName();

    boolean validate();
}
