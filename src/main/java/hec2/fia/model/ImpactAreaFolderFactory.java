package hec2.fia.model;

import java.io.File;

/**
 * The folder of a study where impact area sets are kept: "geographic data/impact areas" under
 * the study's folder.
 */
public final class ImpactAreaFolderFactory
{
    private static final String IMPACT_AREA_FOLDER = "geographic data" + File.separator + "impact areas";

    private ImpactAreaFolderFactory()
    {
    }

    /**
     * Makes the impact area folder under the study folder when it does not exist yet.
     * @param studyDirectory the study's folder.
     * @param fileName name of a file in the folder, or "" for the folder itself.
     * @return the file of that name in the impact area folder, or the folder.
     */
    public static File createImpactAreaFolder(File studyDirectory, String fileName)
    {
        File folder = new File(studyDirectory, IMPACT_AREA_FOLDER);
        if (!folder.isDirectory())
        {
            // The result of mkdirs is not checked here, so the returned File may lie in a folder
            // that does not exist.
            folder.mkdirs();
        }
        // A null or empty fileName gives the folder itself.
        return fileName == null || fileName.isEmpty() ? folder : new File(folder, fileName);
    }
}
