package hec2.fia.model;

/**
 * A terrain (ground elevation) grid of the project.
 */
public class TerrainModelManager extends ElevationMapManager implements TerrainModelMap {

    @Override
    protected String getRootNodeName() {
        return "TerrainModelManager";
    }

    /**
     * This is the name of the attribute that holds this terrain grid's path.
     */
    @Override
    public String getMapPathAttributeName() {
        return "TerrainModelMapPath";
    }
}
