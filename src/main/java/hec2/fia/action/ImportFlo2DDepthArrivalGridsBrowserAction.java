/*
 * Browser menu entry that hands Flo2D grid import to GenerateArrivalDepthGridAction and stays
 * available with no project open.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec.flo2d.GenerateArrivalDepthGridAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ImportFlo2DDepthArrivalGridsBrowserAction extends BrowserAction {
    public ImportFlo2DDepthArrivalGridsBrowserAction(){
        super("", null, "ImportFlo2DGrids");
        putValue(Action.NAME, "Import Flo2D Grids");
        BrowserAction.getActionList().add(this);
        setNeedsProject(false);
    }
    public void actionPerformed(ActionEvent ae){
        // The event's source is replaced with the browser frame before delegation, and a fresh
        // delegate action is made for each call.
        ae.setSource(Browser.getBrowserFrame());
        new GenerateArrivalDepthGridAction().actionPerformed(ae);
    }
}
