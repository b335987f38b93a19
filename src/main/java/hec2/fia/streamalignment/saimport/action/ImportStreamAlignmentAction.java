/*
 * Swing action that gathers line-type map layers from a supplied container and opens a modal
 * stream alignment dialog listing them. Each map is loaded first. Shape maps are kept when their
 * shape type is 3 or 13. Feature maps are kept when their geometry binding is lineal, and each is
 * re-created as a shape map from a copy of its identifier. A map that fails to load is skipped,
 * with the error either posted to the main window or printed.
 */
package hec2.fia.streamalignment.saimport.action;

import com.rma.map.aishape.SelectShapeFile;
import com.vividsolutions.jts.geom.Lineal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;
import hec.map.importer.ShapeSource;

import hec2.fia.streamalignment.saimport.ui.ShapeStreamAlignmentDialog;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;

import org.opengis.feature.simple.SimpleFeatureType;
import org.openide.util.Exceptions;

import rma.util.RMAIO;

public class ImportStreamAlignmentAction extends AbstractAction
{
	public interface MapsContainer
	{
		List<MapObject> getMaps();
	}
	
	/**
	 * Never null after construction, because a null argument is replaced by a container that
	 * returns an empty list; the import then opens the dialog with no sources.
	 */
	MapsContainer mMapsContainer;
	
	public ImportStreamAlignmentAction(MapsContainer mc)
	{
		mMapsContainer = mc;
		
		if ( mMapsContainer == null )
		{
			mMapsContainer = new MapsContainer()
			{
				@Override
				public List<MapObject> getMaps()
				{
					return Collections.EMPTY_LIST;
				}
			};
		}
	}
	
    @Override
    public void actionPerformed( ActionEvent e )
    {
    	runStreamAlignmentImport();
    }
    
    private void runStreamAlignmentImport()
    {
    	List<MapObject> shapeMaps = mMapsContainer.getMaps();
    	List<ShapeSource> shapeSource = new ArrayList();
        // Walks from last to first, so shapeSource holds the layers in reverse order; for example,
        // maps [A, B, C] yield [C, B, A].
        for ( int ii = shapeMaps.size() - 1; ii >= 0; ii-- )
        {
        	Object o = shapeMaps.get( ii );
            if(o instanceof AiShapeMap && o instanceof ShapeSource)
            {
            	AiShapeMap shapeMap = (AiShapeMap) o;
            	try
            	{
            		// Loading comes before the type test below; a failed load posts the message
            		// and moves on to the next map.
            		shapeMap.load();
            	}
            	catch(IOException iOException)
            	{
                   RMAIO.postError(WindowManager.getDefault().getMainWindow(), iOException.getMessage());
            		continue;
            	}
                // shape types 3 (polyline) and 13 (polyline Z)
                if(shapeMap.getType() == 3 || shapeMap.getType() == 13)
                {
                    shapeSource.add(shapeMap);
                }
            }
            else if(o instanceof GtFeatureMapObject)
            {
              GtFeatureMapObject mapObject = (GtFeatureMapObject) o;
              try
              {
                 mapObject.load();
              }
              catch(IOException ioException)
              {
                 Exceptions.printStackTrace(ioException);
                 continue;
              }
              try
              {
                 SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                 Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                 // Lineal is implemented by the JTS line string and multi-line string geometries,
                 // so point and polygon layers are left out.
                 if(Lineal.class.isAssignableFrom(binding))
                 {
                    final MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                    if(mapIdentifier != null)
                    {
                       // The feature map itself is not added; a new AiShapeMap built from a copy
                       // of its identifier is loaded and added instead, and a map with no
                       // identifier is dropped.
                       AiShapeMap aiShapeMap = new AiShapeMap(new MapIdentifier(mapIdentifier));
                       aiShapeMap.load();
                       shapeSource.add(aiShapeMap);
                    }
                 }
              }
              catch(IOException ioException)
              {
                 // Failures from the schema lookup or from loading the new AiShapeMap are printed,
                 // and that map adds no source.
                 Exceptions.printStackTrace(ioException);
              }
            }
        }
        
        // The collected list is copied into a Vector for the dialog, and the SelectShapeFile
        // offered there accepts only shape type 3.
        ShapeStreamAlignmentDialog shapeStreamAlignmentDialog = new ShapeStreamAlignmentDialog(
                WindowManager.getDefault().getMainWindow(), true, new Vector(shapeSource), null,new SelectShapeFile(new int[]{3}));
        shapeStreamAlignmentDialog.setLocationRelativeTo( WindowManager.getDefault().getMainWindow());
        // Because the dialog is modal, this call returns only after the dialog closes.
        shapeStreamAlignmentDialog.setVisible( true );
    }
}
