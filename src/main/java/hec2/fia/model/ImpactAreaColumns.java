package hec2.fia.model;

/**
 * The attribute columns of an impact area set's shapefile: column name, value type and width.
 */
public enum ImpactAreaColumns
{
    /**
     * Shapefile attribute columns are kept in dBASE fields, whose names allow at most 10
     * characters. That is why names are shortened here (DESCRIPT, URB_PINDEX).
     */
    NAME("NAME", String.class, 32),
    DESCRIPTION("DESCRIPT", String.class, 128),
    AG_YEAR("AG_YEAR", String.class, 20),
    URBAN_YEAR("URB_YEAR", String.class, 20),
    AG_PRICE_INDEX("AG_PINDEX", Double.class, 20),
    URBAN_PRICE_INDEX("URB_PINDEX", Double.class, 20),
    POPULATION_ADJUSTMENT("POP_ADJ", Double.class, 20);

    private final String mName;
    private final Class<?> mBinding;
    private final int mLength;

    ImpactAreaColumns(String name, Class<?> binding, int length)
    {
        mName = name;
        mBinding = binding;
        mLength = length;
    }

    /**
     * The column name in the shapefile.
     */
    public String getName()
    {
        return mName;
    }

    public Class<?> getBinding()
    {
        return mBinding;
    }

    /**
     * Field width written to the shapefile for this column.
     */
    public int getLength()
    {
        return mLength;
    }
}
