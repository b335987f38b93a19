/* Stand-in for the dBASE library's index tag definition: tag name, key expression (e.g. "UPPER(NAME)"), filter, unique code and order. */
package codebase;

public class Tag4info {

    public final String name;
    public final String expression;
    public final String filter;
    public final int unique;
    public final boolean descending;

    public Tag4info(String name, String expression, String filter, int unique, boolean descending) {
        this.name = name;
        this.expression = expression;
        this.filter = filter;
        this.unique = unique;
        this.descending = descending;
    }
}
