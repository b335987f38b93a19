package hec2.fia.io.dbf;

import codebase.Error4;

import hec.io.CodebaseErrorTable;
import hec.io.DBFDataStorage;

public class FiaDbfDataStorage extends DBFDataStorage {

  /**
   * Constructs a <CODE>DataStorage</CODE> object representing the
   * spatial data store
   *
   * @param workspacePath the workspace path for file based data storage
   * @param clsType the name of the data storage
   */
  public FiaDbfDataStorage(String workspacePath, String clsType) {
    super(workspacePath,clsType);
  }

  /**
   * Constructs a <CODE>DataStorage</CODE> object representing the
   * spatial data store
   *
   * @param filePath full path to workspace for file based data storage
   * @param clsType the name of the data storage
   * @param notUsed not used
   */
  public FiaDbfDataStorage(String filePath, String clsType, String notUsed) {
    super(filePath,clsType,notUsed);
  }

  /**
   * Overloaded version that seeks the record with the given numeric key,
   * selecting the given tag index (if the file has tags) and going to the
   * top of the file first.
   */
  public boolean findObject(String tag, double key) {

    if (_dbfFile == null) {
      return false;
    }

    // Lazily opens the file on first use; a failed init is reported as not found.
    if (!_hasBeenInit) {
      if (!init()) {
        return false;
      }
    }

    try {

      // Seek, select and top share the file's current position, so all three steps run under the
      // database lock to keep another thread from moving it in between.
      synchronized (_database) {
        if( _hasTags ) {
          _dbfFile.select(tag);
        }
        // Going to the top first makes the seek start from a known position rather than from
        // wherever an earlier read left the file.
        _dbfFile.top();
        int ret = _dbfFile.seek(key);
        // A nonzero seek result means no exact match on this tag, and the current row is left as
        // it was.
        if (ret != 0) {
          return false;
        }
        // the seek positions the read pointer at the first location .
        // where the key is found - so if a duplicate tag exists,
        // use a record pointer to remember that location.
        _currentRow = _dbfFile.recNo();
      } // synchronized

      return true;

    } catch (Error4 e) {
      int error = _database.getLastError();
      System.out.println("Exception when seeking for record in " +
          "FindObject(tag,key). Error Code (" + error + ") " +
          CodebaseErrorTable.getErrorCodeString(error));
      System.out.println("Filename - " + _id.getPath());
      System.out.println("Tag Name - " + tag + " Key - " + key);
      System.out.println(e.getMessage());
      return false;
    } catch (Exception e) {
      System.out.println("Non-Codebase Exception in FindObject(tag,key)");
      System.out.println("Filename - " + _id.getPath());
      System.out.println("Tag Name - " + tag + " Key - " + key);
      e.printStackTrace();
      return false;
    }
  }


}
