/* Stand-in for the host framework's Identifier: names a stored piece of data by its path, file, name, description and index. */
package hec.io;

import java.io.File;

public class Identifier {

    private String _path = "";
    private File _file;
    private String _name = "";
    private String _description = "";
    private int _index = -1;

    public Identifier() {
    }

    public Identifier(String path) {
        _path = path;
    }

    public Identifier(Identifier id) {
        _path = id._path;
        _file = id._file;
        _name = id._name;
        _description = id._description;
        _index = id._index;
    }

    public String getPath() {
        return _path;
    }

    public void setPath(String path) {
        _path = path;
    }

    /** The file set on this identifier, else one for its path. */
    public File getFile() {
        return _file != null ? _file : new File(_path);
    }

    public void setFile(File file) {
        _file = file;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public int getIndex() {
        return _index;
    }

    public void setIndex(int index) {
        _index = index;
    }

    @Override
    public String toString() {
        return _path;
    }
}
