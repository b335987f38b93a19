/*
 * A menu action that shows a text resource kept beside this class in a read-only, word-wrapped,
 * scrollable dialog over the browser frame. The constructor enables it only when the resource can
 * be found, and each click reads the resource again as UTF-8. A missing resource or a failed read
 * posts an error instead of opening the dialog.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.util.RMAIO;

/**
 * Shows the program's terms and conditions, read from the text resource beside this class.
 */
public class ShowTermsAndConditionsAction extends BrowserAction
{
    private static final String TERMS_RESOURCE = "TermsAndConditions.txt";

    public ShowTermsAndConditionsAction()
    {
        // The label given here is empty; the visible name is set through Action.NAME on the next
        // line.
        super("", null, "ShowTermsAndConditionsAction");
        putValue(Action.NAME, "Terms and Conditions");
        setNeedsProject(false);
        // Like the manual action, it is enabled only when the text is there.
        setEnabled(getTermsResource() != null);
    }

    private URL getTermsResource()
    {
        // A relative name without a leading slash resolves in this class's package, so the text
        // file must sit in the same package folder on the class path.
        return ShowTermsAndConditionsAction.class.getResource(TERMS_RESOURCE);
    }

    public void actionPerformed(ActionEvent e)
    {
        String text;
        try (InputStream in = ShowTermsAndConditionsAction.class.getResourceAsStream(TERMS_RESOURCE))
        {
            // getResourceAsStream returns null when the resource cannot be found, and
            // try-with-resources skips closing a null resource, so returning here closes nothing.
            if (in == null)
            {
                RMAIO.postError(Browser.getBrowserFrame(), "The terms and conditions are missing.");
                return;
            }
            // The whole file is read at once and decoded as UTF-8, whatever the platform's default
            // charset is.
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex)
        {
            Logger.getLogger(ShowTermsAndConditionsAction.class.getName()).log(Level.SEVERE, null, ex);
            RMAIO.postError(Browser.getBrowserFrame(), ex.getMessage());
            return;
        }
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        // Puts the caret at the start so the view opens at the top of the text.
        area.setCaretPosition(0);
        JScrollPane scroll = new JScrollPane(area);
        // A fixed size of 600 by 450 pixels keeps the dialog bounded; longer text scrolls.
        scroll.setPreferredSize(new Dimension(600, 450));
        JOptionPane.showMessageDialog(Browser.getBrowserFrame(), scroll, (String) getValue(Action.NAME),
                                      JOptionPane.PLAIN_MESSAGE);
    }
}
