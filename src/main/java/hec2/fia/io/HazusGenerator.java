package hec2.fia.io;

import hec.map.aishape.AiShapeMap;

import hec2.fia.io.hazus.AccessDBConnectionFactory;

import java.sql.Connection;

/**
 * Base of the generators that read a HAZUS database (an Access file) together with the census
 * block shapefile of the study area.
 */
public abstract class HazusGenerator extends InventoryGenerator {

    /**
     * Path of the Access file; createConnection reports null as an error.
     */
    protected String mHazusFile = null;
    protected AiShapeMap mCensusBlockFile = null;

    public void setHazusDatabaseFile(String hazusFile) {
        mHazusFile = hazusFile;
    }

    public String getHazusDatabaseFile() {
        return mHazusFile;
    }

    /**
     * The census block polygons; their "CensusBloc" field holds the block ids of the database.
     */
    public void setCensusBlockShapeFile(AiShapeMap censusBlockFile) {
        mCensusBlockFile = censusBlockFile;
    }

    /**
     * A connection to the Access database, or null (with the reason in the error buffer) when it
     * can't be opened.
     */
    protected Connection createConnection(String dbFileName) {
        if (dbFileName == null) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"Undefined HAZUS database file."}));
            return null;
        }
        try {
            // Any failure to open becomes one error line with its message, and the caller gets
            // null, which it must check.
            return AccessDBConnectionFactory.createConnection(dbFileName);
        } catch (Exception err) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{err.getMessage()}));
            return null;
        }
    }
}
