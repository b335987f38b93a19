/*
 * Menu action that lists the streams of a given stream alignment in a watershed reports window.
 * Label and optional icon come from localized resources, and the report is built under a wait
 * cursor.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.util.I18n;

import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.fia.util.FiaI18n;
import hec2.fia.watershed.client.WatershedReportsFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class StreamReportAction extends AbstractReportsAction
{
    StreamAlignmentIfc mStreamAlign;

    public StreamReportAction(StreamAlignmentIfc streamAlign)
    {
        I18n i18n = FiaI18n.getI18n("Fia.WatershedReports.ListOfStreams");
        String label = i18n.getText();
        this.putValue(Action.NAME, label);
        Icon icon = i18n.getIcon();
        if (icon != null)
        {
            this.putValue(Action.SMALL_ICON, icon);
        }
        // Kept for each click; the report reads its streams from this alignment.
        this.mStreamAlign = streamAlign;
    }

    public void actionPerformed(ActionEvent e)
    {
        
        // Unlike the other watershed report actions, a new window is made on every click and no
        // project configuration is given to it.
        WatershedReportsFrame _frame = new WatershedReportsFrame();
        
        BrowserFrame bf = Browser.getBrowserFrame();
        try
        {
            bf.setWaitCursor();
            _frame.makeStreamReport(mStreamAlign);
            _frame.setVisible(true);
        }
        finally
        {
            // Restores the default cursor even when the stream report fails.
            bf.setDefaultCursor();
        }
    }
}
