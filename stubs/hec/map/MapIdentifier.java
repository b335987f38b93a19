/* Stand-in for the host framework's map model: names a map layer (its file or manager) and its display record. */
package hec.map;

import hec.io.Identifier;

import java.io.File;

public class MapIdentifier {
    private String _name;
    private String _path;
    private File _file;
    private GlyphDataRecord _glyphDataRecord;
    private boolean _mapShown;
    private boolean _isManager;

    public MapIdentifier() {
    }

    /** A file path, or a manager's name; the name is the last part of it. */
    public MapIdentifier(String path) {
        _path = path;
        _file = new File(path);
        _name = _file.getName();
    }

    public MapIdentifier(Identifier id) {
        this(id.getFile().getPath());
    }

    public MapIdentifier(MapIdentifier id) {
        _name = id._name;
        _path = id._path;
        _file = id._file;
        _glyphDataRecord = id._glyphDataRecord;
        _mapShown = id._mapShown;
        _isManager = id._isManager;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getPath() {
        return _path;
    }

    public File getFile() {
        return _file;
    }

    public GlyphDataRecord getGlyphDataRecord() {
        return _glyphDataRecord;
    }

    public void setGlyphDataRecord(GlyphDataRecord record) {
        _glyphDataRecord = record;
    }

    public void setMapShown(boolean shown) {
        _mapShown = shown;
    }

    public void setIsManager(boolean isManager) {
        _isManager = isManager;
    }

    @Override
    public String toString() {
        return _name;
    }
}
