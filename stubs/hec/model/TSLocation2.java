/* Stand-in for the host framework's second kind of time-series location: a named place that gets record proxies. */
package hec.model;

public interface TSLocation2 {

    String getName();
}
