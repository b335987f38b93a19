/* Stand-in for the GeoTools transaction: only auto-commit, every write goes to the file when the writer closes. */
package org.geotools.data;

public interface Transaction {

    Transaction AUTO_COMMIT = new Transaction() {
    };
}
