/*
 * Shows an object in the browser frame on the Swing event thread. A file is first turned into a
 * loaded map object, if one can be made for it. A Manager is then handed to the frame's manager
 * display, while a map object is put onto the first map schematic, or onto a new schematic if
 * there is none. Anything else, including a file for which no map object could be made, is
 * ignored.
 */
package hec2.fia.objectdisplayer.impl;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapObjectInterface;

import hec2.fia.objectdisplayer.DisplayObjectFactory;

import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.util.Exceptions;

public class BrowserFrameObjectDisplayer extends DisplayObjectFactory {
	
	
	@Override
	public void displayObject(final Object obj) {
		// All frame and map work runs later on the event dispatch thread, so displayObject returns
		// before the object is shown.
		Runnable r = new Runnable() {

			public void run() {
				Object displayObj = obj;
				if (displayObj instanceof RmaFile) {
					MapObject newMapObject = MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), ((RmaFile) displayObj).getAbsolutePath());

					if (newMapObject != null) {
						try {
							newMapObject.load();
						} catch (IOException ex) {
							// A failed load is only logged; the map is still marked shown and
							// displayed.
							Exceptions.printStackTrace(ex);
						}
						newMapObject.getMapIdentifier().setMapShown(true);
						displayObj = newMapObject;
					}
				}
				if (displayObj instanceof Manager) {
					Browser.getBrowserFrame().displayManager((Manager) displayObj);
				} else if (displayObj instanceof MapObjectInterface) {
					List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();
					MapSchematic map = null;
					if(mapSchematicList.isEmpty()){
						map = Browser.getBrowserFrame().createMapSchematic(null);
					}
					else{
						map = mapSchematicList.get(0);
					}
					
					// The remove-then-add pair lets the same map object be displayed repeatedly on
					// the schematic.
					map.removeMap((MapObjectInterface) displayObj);
					map.addMap((MapObjectInterface) displayObj);
					map.paintMap();
					map.activate();
				}
			}
		};
		SwingUtilities.invokeLater(r);
	}
}
