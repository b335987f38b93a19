/*
 * Declares an empty public class in this package, with no fields or methods yet.
 */
package hec2.fia.io;

public class AgricultureHazusCropLossFunctionReader {
}
