/* Stand-in for the host framework's hec2.model.ProgramOrderManager: the order of a study's programs; the program only passes it through. */
package hec2.model;

public class ProgramOrderManager {
}
