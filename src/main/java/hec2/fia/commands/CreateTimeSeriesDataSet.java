/*
 * Declares an empty class with no fields or methods.
 */
package hec2.fia.commands;

public class CreateTimeSeriesDataSet {

}
