/* Stand-in for the host framework's study data list of ChannelMod projects (StudyProject maps hec.watershed.model.ChannelMod here). */
package hec2.watershed.model;

import hec.watershed.model.ChannelMod;

public class ChannelModManager extends StudyDataManager {

    public ChannelModManager() {
        super(ChannelMod.class.getName());
    }
}
