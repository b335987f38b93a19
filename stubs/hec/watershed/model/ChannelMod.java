/* Stand-in for hec.watershed.model.ChannelMod of the outside framework: a channel modification, drawn along its reach. */
package hec.watershed.model;

public class ChannelMod extends StudyRegion {
}
