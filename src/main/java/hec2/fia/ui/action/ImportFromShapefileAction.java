/*
 * Provides a base browser action that collects the current project's shape maps, plus its point
 * and polygon feature sources, into a list of candidate shapefile glyphs that pass every filter a
 * subclass supplies. The boolean actionPerformed fills that list, reports an error and returns
 * false when the list ends up empty, and otherwise leaves the list for subclasses through
 * getAvailableShapefileGlyphs. The action is also its own generator listener, posting import
 * errors to the browser message pane and to an error dialog. Subclasses supply the error texts and
 * the filters by overriding protected hooks that default to empty values.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.message.Message;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Polygonal;
import com.vividsolutions.jts.geom.Puntal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.io.GeneratorListener;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.opengis.feature.simple.SimpleFeatureType;
import org.openide.util.Exceptions;

import rma.util.RMAIO;

public class ImportFromShapefileAction extends BrowserAction implements GeneratorListener
{
	/**
	 * Both constructors put this action in the list first; addGeneratorListener ignores null, and
	 * removeGeneratorListener can also remove this action itself.
	 */
	List<GeneratorListener> mGeneratorListerers = new ArrayList<GeneratorListener>();

	public ImportFromShapefileAction(String pName, Icon picon, Object pmethodContainer, String methodName) {
		super(pName, picon, pmethodContainer, methodName);

		mGeneratorListerers.add(this);
	}

	public ImportFromShapefileAction(String pName, Object pmethodContainer, String methodName) {
		super(pName, pmethodContainer, methodName);

		mGeneratorListerers.add(this);
	}
        
        /**
         * Hook for subclasses; the default is an empty message.
         */
        protected String getNoMapSchematicErrorMessage() {
            return "";
        }
        
        protected String getNoShapefileError() {
            return "";
        }

	/**
	 * Does nothing for a null or empty list. Otherwise, the toString text of each error goes to
	 * the browser message pane in red, and all the texts are gathered into a single error dialog
	 * on the main window.
	 */
	public void generatorFinished(List errors) {
            if(errors != null && !errors.isEmpty())
            {
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < errors.size(); ++i)
                {
                    String msg = errors.get(i).toString();

                    Message message = new Message(msg, Color.red);
                    Browser.getBrowserFrame().addMessage(message);
                    sb.append(msg);
                }

                RMAIO.postError(WindowManager.getDefault().getMainWindow(), "The following errors occurred during the import process:\n" + sb.toString());
            }
	}
	
	public void addGeneratorListener(GeneratorListener listener) {
		if(listener == null)
			return;
		mGeneratorListerers.add(listener);
	}
	
	public void removeGeneratorListener(GeneratorListener listener) {
		mGeneratorListerers.remove(listener);
	}

	/**
	 * Posts the subclass's message on the browser frame under the localized "Message" title.
	 */
	private void displayNoSchematicError()
	{
            String errorMessage = getNoMapSchematicErrorMessage();
		String title = FiaI18n.getI18n("Message").getText();

		BrowserFrame frame = Browser.getBrowserFrame();
            RMAIO.postError(frame, errorMessage, title);
	}

	/**
	 * Called when the scan finds no candidate; the text comes from getNoShapefileError, so it
	 * stays empty unless a subclass overrides that method.
	 */
	private void displayNoShapefileError()
	{
            String errorMessage = getNoShapefileError();
		String title = FiaI18n.getI18n("Message").getText();

		BrowserFrame frame = Browser.getBrowserFrame();
            RMAIO.postError(frame, errorMessage, title);
	}

        @Override
	public void actionPerformed(ActionEvent event) {
            actionPerformed();
	}

        public interface ShapefileFilter {
            boolean accept(AiShapeMap shapeMap);
        }
        
        /**
         * Stays null until the boolean actionPerformed first runs, and is replaced by a new list
         * on every run.
         */
        List<AiShapeMap> _availableShapefileGlyphs = null;
        
        protected List<AiShapeMap> getAvailableShapefileGlyphs() {
            return _availableShapefileGlyphs;
        }

        /**
         * Returns false without any message when there is no browser frame, and false with an
         * error when nothing passes the filters.
         */
        public boolean actionPerformed()
	{
            BrowserFrame frame = Browser.getBrowserFrame();
            if(frame == null) {
			return false;
		}
           
            _availableShapefileGlyphs = new ArrayList<AiShapeMap>();
		List<MapObject> maps = Project.getCurrentProject().getMaps();

                List<ShapefileFilter> filters = getShapefileFilters();
		
                // Maps are scanned from last to first, so the candidate list is in reverse project
                // order.
                for(int ii = maps.size() - 1; ii >= 0; ii--)
		{
			Object o = maps.get(ii);
                        
                        boolean accept = true;
                        
			if(o instanceof AiShapeMap)
			{
				try
				{
					((AiShapeMap)o).load();
				}
				catch (IOException ex)
				{
					// A failed load is only printed; the shape map still goes through the filters.
					Exceptions.printStackTrace(ex);
				}
                                // Every filter is called and the results are combined with AND, so
                                // a map is kept only if all filters accept it; with the default
                                // empty filter list, every shape map is kept.
                                for(ShapefileFilter shapefileFilter: filters) {
                                  accept &= shapefileFilter.accept((AiShapeMap)o);
                                }
                                if(accept) _availableShapefileGlyphs.add((AiShapeMap)o);
			}
			else if(o instanceof GtFeatureMapObject)
			{
				GtFeatureMapObject mapObject = (GtFeatureMapObject)o;
					
				try
				{
					mapObject.load();
				}
				catch (IOException ex)
				{
					Exceptions.printStackTrace(ex);
					// A feature source that fails to load is skipped.
					continue;
				}

				try
				{
					// Only the schema of the first type name is checked.
					SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
					Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
					// Point and polygon feature sources are wrapped in a new AiShapeMap with a
					// copied identifier, which then goes through the filters like any shape map.
					if(Puntal.class.isAssignableFrom(binding) || Polygonal.class.isAssignableFrom(binding))
					{
						MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
						if(mapIdentifier == null)
						{
							continue;
						}
						AiShapeMap aiShapeMap = new AiShapeMap(new MapIdentifier(mapIdentifier));
						aiShapeMap.load();
						for(ShapefileFilter shapefileFilter: filters) {
							accept &= shapefileFilter.accept(aiShapeMap);
						}
						if(accept) _availableShapefileGlyphs.add(aiShapeMap);
					}
				}
				catch (IOException ex)
				{
					// An IOException from reading the schema or from loading the new shape map is
					// printed, and that source is left out.
					Exceptions.printStackTrace(ex);
				}
			}
		}
		if(_availableShapefileGlyphs.isEmpty())
		{
			displayNoShapefileError();
			return false;
		}
		return true;
	}
        
        /**
         * The default is no filters, and the returned list is immutable, so filters are supplied
         * by overriding this method rather than by adding to its result.
         */
        protected List<ShapefileFilter> getShapefileFilters() {
            return Collections.emptyList();
        }
	
	/**
	 * Returns 5 unless a subclass overrides it.
	 */
	protected int getShapefileGlyphType()
	{
            return 5;
	}
}
