/*
 * Help menu action that opens the user's manual PDF with the desktop's default viewer. The file is
 * looked up in a docs folder beneath the working directory named by the user.dir system property,
 * and the action needs no open project.
 */
package hec2.fia.action;

import com.rma.client.BrowserAction;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

public class ShowUsersManualAction extends BrowserAction
{
    
    public ShowUsersManualAction()
    {
        super("", null, "ShowUsersManualAction");
        getActionList().add(this);
        putValue(Action.NAME, "User's Manual");
        setNeedsProject(false);
        // Checked once at construction, so a manual added or removed later does not change the
        // enabled state.
        setEnabled(createUsersManualFilePath().exists());
    }

    private File createUsersManualFilePath()
    {
        Properties properties = System.getProperties();
        String user_dir = properties.getProperty("user.dir");
        // For a working directory W the file is W/docs/HEC-FIA User's Manual.pdf.
        File usersManualFilePath = new File(user_dir + "/docs/HEC-FIA User's Manual.pdf");
        return usersManualFilePath;
    }

    public void actionPerformed(ActionEvent e)
    {
        Properties properties = System.getProperties();
        String user_dir = properties.getProperty("user.dir");
        File usersManualFilePath = createUsersManualFilePath();
        try
        {
            Desktop.getDesktop().open(usersManualFilePath);
        } catch (IOException ex)
        {
            // A failure to open is only logged; nothing is shown to the user.
            Logger.getLogger(ShowUsersManualAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
