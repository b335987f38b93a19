/*
 * Holds one static InfoLoader set through setInfoLoader and read back through getInfoLoader; this
 * base class answers with empty class names and a null structure container.
 */
package hec2.fia.model;

public class InfoLoader {
    static InfoLoader m_infoLoader;

    public static void setInfoLoader(InfoLoader loader) {
        m_infoLoader = loader;
    }

    public static InfoLoader getInfoLoader() {
        return m_infoLoader;
    }

    public String getInventoryGlyphClassName() {
        return "";
    }

    public String getStructureClassName() {
        return "";
    }

    public IGlobalStructureContainer createGlobalStructureContainer(IStructureDataList dataList, long[] ids) {
        return null;
    }

}
