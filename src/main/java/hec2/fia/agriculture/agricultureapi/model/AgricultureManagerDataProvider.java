package hec2.fia.agriculture.agricultureapi.model;

import hec2.fia.computations.DataProvider;

/**
 * Hands the agriculture compute the crop of each crop id of an agriculture data set.
 */
public class AgricultureManagerDataProvider implements DataProvider<Crop, Long> {

    private final AgricultureManager mManager;

    public AgricultureManagerDataProvider(AgricultureManager manager) {
        mManager = manager;
    }

    @Override
    public Crop getData(Long id) {
        // A null id, as for a cell without a crop, gives no crop without a lookup.
        return id != null ? mManager.getCrop(id) : null;
    }
}
