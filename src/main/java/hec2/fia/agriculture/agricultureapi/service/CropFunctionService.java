package hec2.fia.agriculture.agricultureapi.service;

import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropDurationFunction;
import hec2.fia.agriculture.agricultureapi.model.ProductionFunction;

import java.util.Date;

import org.openide.util.Lookup;

/**
 * Builds the damage functions of crops. A CropFunctionService registered in the Lookup replaces
 * the default one.
 */
public class CropFunctionService {

    private static CropFunctionService sDefault;

    /**
     * The first call decides the instance for the life of the program. The method is synchronized
     * so that concurrent first calls cannot make two instances.
     */
    public static synchronized CropFunctionService getDefault() {
        if (sDefault == null) {
            CropFunctionService registered = Lookup.getDefault().lookup(CropFunctionService.class);
            sDefault = registered != null ? registered : new CropFunctionService();
        }
        return sDefault;
    }

    /**
     * The production function of crop for floods within the time window from start to end.
     */
    public ProductionFunction calculateProductionFunction(Date start, Date end, Crop crop) {
        // A new function is built on each call; nothing is cached here.
        return new ProductionFunction(start, end, crop);
    }

    public CropDurationFunction calculateDuration(Crop crop) {
        return new CropDurationFunction(crop);
    }
}
