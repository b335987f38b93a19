/*
 * Colors each structure on a map by one chosen simulation result: started-inundated status, flood
 * arrival time, warning time, warning issuance time, day or night life loss, or structure damage.
 * drawStructure asks getIndexedSymbolFillColor for a color and skips any structure that gets null.
 * That method reads the result source for the current attribute, which the setters must supply
 * first, and maps the value through that attribute's color contour or, for started inundated,
 * through a color override. Contours and override maps are kept per attribute, built with defaults
 * on first request, and read from and written to a JDOM settings document under the element named
 * by the property prefix.
 */
package hec2.fia.ui.inventory;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;

import hec2.fia.model.IStructureDataList;
import hec2.fia.model.Simulation;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.TimeWindow;
import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.lifesim.LifeSimResultsManager;
import hec2.fia.model.lifesim.LifeSimStartedInundatedResultsManager;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructDamageDataList;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.RmaColor;
import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.RmaSymbol;
import rma.util.TwoColorColorContour;

/**
 * This object draws the structures colored by the selected simulation attribute.
 */

public class StructureSimulationAttributeRenderer extends StructureColorRenderer implements StructureRenderer
{
	/**
	 * Child element names inside an attribute's contour element, holding the two range ends and
	 * their colors.
	 */
	private static final String MIN_VALUE = "MinValue";
	private static final String MAX_VALUE = "MaxValue";
	private static final String MIN_COLOR = "MinColor";
	private static final String MAX_COLOR = "MaxColor";
	
	/**
	 * Id is the attribute carrying an override's id. The names below are suffixes: an attribute's
	 * name with spaces turned into hyphens, plus the suffix, names its saved element.
	 */
	private static final String ID = "Id";
	private static final String COLOR_OVERRIDE = "ColorOverride";
	private static final String COLOR_OVERRIDE_SET = "ColorOverrideSet";
	private static final String TWO_COLOR_COLOR_CONTOUR = "TwoColorColorContour";
	private static final String DRAWING_ATTRIBUTE = "DrawingAttribute";
	public static final String STRUCTURE_ATTRIBUTE_RENDERER = "Structure Attribute Renderer";
	
	/**
	 * Attribute whose values color the structures; starts as started inundated and changes only
	 * through load or setDrawingAttribute.
	 */
	private StructureSimulationAttribute currentDrawingAttribute = StructureSimulationAttribute.STARTED_INUDATED;
	/**
	 * Holds only attributes whose contours were requested, loaded or set, and write saves only
	 * those.
	 */
	private Map<StructureSimulationAttribute, ColorContour> colorContourMap = new HashMap<StructureSimulationAttribute, ColorContour>();
	/**
	 * The started-inundated entry holds one color under id 0; every structure with a
	 * started-inundated record is drawn in it.
	 */
	private Map<StructureSimulationAttribute, ColorOverrideMap> colorOverrideMap = new HashMap<StructureSimulationAttribute, ColorOverrideMap>();

	private StructureSingleAttributeView structureView = new StructureSingleAttributeView();
	
	public StructureSimulationAttributeRenderer()
	{
		// The prefix names the settings element that load reads and write creates.
		super.setPropertyPrefix(getClass().getSimpleName());
	}

	/**
	 * Source for arrival time, warning time, warning issuance time and both life loss attributes;
	 * it is dereferenced without a null check, so it must be set before drawing any of them.
	 */
	LifeSimResultsManager mLifeSimResultsManager = null;

    public void setLifeSimResults(LifeSimResultsManager lifeSimResults)
    {
        mLifeSimResultsManager = lifeSimResults;
    }

    /**
     * Read only for the started-inundated attribute, and the damage list only for structure
     * damage; each must be set before drawing its attribute.
     */
    LifeSimStartedInundatedResultsManager mLifeSimStartedInundated = null;
	StructDamageDataList mStructureDamageResults;
    /**
     * Its time window start is the zero point for arrival and warning issuance values.
     */
    Simulation mSimulation;
	
	public void setLifeSimStartedInundatedResults(LifeSimStartedInundatedResultsManager results)
	{
	    mLifeSimStartedInundated = results;
	}

	public void setStructureDamageResults(StructDamageDataList results)
	{
	    mStructureDamageResults = results;
	}
	
	public ColorContour getCurrentColorContour()
	{
		// Goes through getColorContour, so a default contour is created when none is stored.
		return getColorContour(currentDrawingAttribute);
	}
	
	public ColorOverrideMap getCurrentColorOverrideMap()
	{
		// Returns null for any attribute other than started inundated that has no stored override
		// map.
		return getColorOverrideMap(currentDrawingAttribute);
	}

	/**
	 * Draws the structure on the screen
	 * @param graphics the Graphics object into which the structure is drawn.
	 * @param structIndex the index of the structure to draw.
	 * @param pointx the x location on the screen to draw.
	 * @param pointy the y location on the screen to draw.
	 * @param current whether the structure is currently selected.
	 */
	public void drawStructure(Graphics graphics, int structIndex, int pointx, int pointy, boolean current)
	{
		int symbolType = this.getSymbolType();
		Color fillColor = getIndexedSymbolFillColor(structIndex);	// structures without a color are not drawn
		if (fillColor == null) return;
		float symbolSize = this.getSymbolSize();
		// A selected structure is drawn with red and yellow in place of its attribute color, but
		// only if it has an attribute color at all.
		final Color m_CurrentColor = Color.red;
		final Color m_CurrentFillColor = Color.yellow;
		RmaSymbol.draw(graphics, pointx, pointy,
				symbolType,
				current ? m_CurrentColor : fillColor,	// currently selected structures get highlighted
				current ? m_CurrentFillColor : fillColor, symbolSize);
	}
	
	/**
	 * Gets the symbol color to use for a particular structure.
	 * Subclasses should use the indexed structure to access the attribute value to use.
	 * @return the symbol color.
	 */
	public Color getIndexedSymbolFillColor(int structIndex)
	{
		// Branches are chosen by the attribute's display name, ignoring case. A name matching no
		// branch falls through to orange, so such structures are always drawn.
		StructureSimulationAttribute attribute = currentDrawingAttribute;

	    if(attribute.name.equalsIgnoreCase("Started Inundated"))
	    {
	        // The structure index is used as the structure id here. Any record, whatever it holds,
	        // yields the single override color; no record means the structure is not drawn.
	        Object  record = mLifeSimStartedInundated.getLifeSimStartedInundatedResultsByStructureId(structIndex);
	        if(record != null)
	        {
	            ColorOverrideMap lcolorOverrideMap = this.getCurrentColorOverrideMap();
                Map<Long, Integer> idToColorMap = lcolorOverrideMap.getIdToColorMap();
                // Reads id 0 because getColorOverrideMap seeds the started-inundated map with that
                // one id.
                Integer rgb = idToColorMap.get(new Long(0));
                if(rgb != null)
                    return new Color(rgb.intValue());
	        }
	        return null;
        }
        else if(attribute.name.equalsIgnoreCase("Arrival Time"))
        {
            // A missing result, an undefined simulation start, an empty or undefined arrival time,
            // or an invalid difference each return null, which hides the structure.
            LifeSimModelResults results = mLifeSimResultsManager.getLifeSimModelResults(structIndex);
            if(results == null)
                return null;
                
            TimeWindow tw = mSimulation.getTimeWindow();
            HecTime startTime = tw.getStartTime();
            if(!startTime.isDefined())
                return null;
            
            String arrivalTime = results.getFloodArrivalTime();
            if(arrivalTime == null || arrivalTime.length() == 0)
                return null;
            
            HecTime hArrivalTime = new HecTime(arrivalTime);
            if(!hArrivalTime.isDefined())
                return null;
            
            // Offset from simulation start in HecTime value units; for example an arrival 90 units
            // after start gives 90, which on the default 0 to 100 contour sits near the max end.
            int value = hArrivalTime.value() - startTime.value();
            if (!RMAConst.isValidValue(value))
                return null;
             
            ColorContour colorContour = this.getCurrentColorContour();
            return colorContour.getColor(value);
        }
        else if(attribute.name.equalsIgnoreCase("Warning Time"))
        {
            LifeSimModelResults results = mLifeSimResultsManager.getLifeSimModelResults(structIndex);
            if(results == null)
                return null;
                        
            ColorContour colorContour = this.getCurrentColorContour();

            // Unlike arrival and issuance, warning time is used as stored, with no offset from the
            // simulation start.
            int value = results.getWarningTime();
             
            if (!RMAConst.isValidValue(value))
                return null;             

            return colorContour.getColor(value);
        }
        else if(attribute.name.equalsIgnoreCase("Warning Issuance Time"))
        {
            LifeSimModelResults results = mLifeSimResultsManager.getLifeSimModelResults(structIndex);
            if(results == null)
                return null;
                
            TimeWindow tw = mSimulation.getTimeWindow();
            HecTime startTime = tw.getStartTime();
            if(!startTime.isDefined())
                return null;
            
            String warningIssuance = results.getWarningIssuanceTime();
            if(warningIssuance == null || warningIssuance.length() == 0)
                return null;
            
            HecTime hWarningIssuance = new HecTime(warningIssuance);
            if(!hWarningIssuance.isDefined())
                return null;
            
            // Same offset as arrival time: issuance value minus simulation start value.
            int value = hWarningIssuance.value() - startTime.value();
            if (!RMAConst.isValidValue(value))
                return null;

            ColorContour colorContour = this.getCurrentColorContour();
            return colorContour.getColor(value);
        }
        else if(attribute.name.equalsIgnoreCase("Life Loss Day"))
        {
            LifeSimModelResults results = mLifeSimResultsManager.getLifeSimModelResults(structIndex);
            if(results == null)
                return null;

            // Day life loss is the 2 PM scenario total; night below uses 2 AM.
            double value = results.getTotalLossOfLife(TimeOfDay.TWO_PM);
            if (!RMAConst.isValidValue(value))
                return null;

            return this.getCurrentColorContour().getColor(value);
        }
        else if(attribute.name.equalsIgnoreCase("Life Loss Night"))
        {
            LifeSimModelResults results = mLifeSimResultsManager.getLifeSimModelResults(structIndex);
            if(results == null)
                return null;

            double value = results.getTotalLossOfLife(TimeOfDay.TWO_AM);
            if (!RMAConst.isValidValue(value))
                return null;
            
            return this.getCurrentColorContour().getColor(value);
        }
        else if(attribute.name.equalsIgnoreCase("Structure Damage"))
        {
            // Damage is looked up by the structure index; a structure without a damage record is
            // not drawn.
            StructDamage damage = mStructureDamageResults.getStructureDamage(structIndex);
            if(damage == null)
                return null;
                
            float value = damage.getStructDamage();
            if (!RMAConst.isValidValue(value))
                return null;
            
            return this.getCurrentColorContour().getColor(value);
        }
        // Fallback for an attribute with no branch above.
        return Color.orange;
	}
	
	/**
	 * Loads the user settings for this <code>Renderer</code> from the xmlDocument.
	 * @param document the JDom Document containing the user settings.
	 */
	public void load(Document document)
	{
		// Base settings load first; the rest reads only this renderer's own element.
		super.load(document);
		Element rootElement = document.getRootElement();
		Element element = rootElement.getChild(getPropertyPrefix());
		// No element means nothing was saved; current attribute, contours and overrides stay
		// unchanged.
		if (element == null)
		{
			return;
		}
		
		// Get attribute to use for drawing.
		String drawingAttribute = element.getChildText(DRAWING_ATTRIBUTE);
		// A saved name matching no attribute, ignoring case, leaves the current attribute as is.
		if (drawingAttribute != null)
		{
			StructureSimulationAttribute[] values = StructureSimulationAttribute.values();
			for (int ii = 0; ii < values.length; ++ii)
			{
				if (values[ii].name.equalsIgnoreCase(drawingAttribute))
				{
					currentDrawingAttribute = values[ii];
					break;
				}
			}
		}
		
		// Loads the color contour for each attribute.
		StructureSimulationAttribute[] values = StructureSimulationAttribute.values();
		for (StructureSimulationAttribute attribute : values)
		{
			// For example "Warning Time" becomes "Warning-TimeTwoColorColorContour", matching the
			// name write uses.
			String ccElementName = attribute.name.replace(' ', '-') + TWO_COLOR_COLOR_CONTOUR;
			Element ccElement = element.getChild(ccElementName);
			if (ccElement != null) 
			{
				// getColorContour supplies a default if none is stored; the cast requires the
				// stored contour to be a TwoColorColorContour.
				TwoColorColorContour tccc = (TwoColorColorContour)getColorContour(attribute);

				// Each missing child falls back to the contour's current value, so a partial
				// element changes only what it names.
				double minValue = XMLUtilities.getChildElementAsDouble(ccElement, MIN_VALUE, tccc.getMinValue());
				Color minColor = XMLUtilities.getChildElementAsColor(ccElement, MIN_COLOR, tccc.getMinColor());

				double maxValue = XMLUtilities.getChildElementAsDouble(ccElement, MAX_VALUE, tccc.getMaxValue());
				Color maxColor = XMLUtilities.getChildElementAsColor(ccElement, MAX_COLOR, tccc.getMaxColor());
				
				tccc.setMinValue(minValue);
				tccc.setMinColor(minColor);
				tccc.setMaxValue(maxValue);
				tccc.setMaxColor(maxColor);
				
				colorContourMap.put(attribute, tccc);
			}

		}
		values = StructureSimulationAttribute.values();
		for (StructureSimulationAttribute attribute : values)
		{
			String overrideSetElementName = attribute.name.replace(' ', '-') + COLOR_OVERRIDE_SET;
			Element overrideSetElement = element.getChild(overrideSetElementName);
			if (overrideSetElement != null)
			{
				List colorOverrideChildren = overrideSetElement.getChildren(COLOR_OVERRIDE);
				// Loaded entries merge into the existing map: matching ids are replaced, others
				// kept. For started inundated this is the seeded default map.
				ColorOverrideMap colorOverrides = getColorOverrideMap(attribute);
				if (colorOverrides == null)
				{
					colorOverrides = new ColorOverrideMap();
				}
				Map<Long, Integer> idToColorMap = colorOverrides.getIdToColorMap();
				for (int ii = 0; ii < colorOverrideChildren.size(); ++ii)
				{
					Element colorOverride = (Element)colorOverrideChildren.get(ii);
					
					// An override with no Id attribute is stored under -1.
					long id = XMLUtilities.getAttributeValueAsLong(colorOverride, ID, -1);
					String colorText = colorOverride.getText();
					Color color = RmaColor.parseColorString(colorText);
					
					// Colors are kept as packed RGB ints, the form getIndexedSymbolFillColor turns
					// back into a Color.
					int rgb = color.getRGB();
					idToColorMap.put(id, rgb);
				}
				colorOverrideMap.put(attribute, colorOverrides);
			}
		}
	}

	/**
	 * Writes the user settings for this <code>Renderer</code> to an xmlDocument.
	 * @param document the JDom Document to write the user settings to.
	 */
	public void write(Document document)
	{
		// Base settings are written first, then this renderer's element is created or reused.
		super.write(document);
		Element rootElement = document.getRootElement();
		Element element = XMLUtilities.getOrCreateChild(rootElement, getPropertyPrefix());

		// Save the attribute to use for drawing.
		if (currentDrawingAttribute != null)
		{
			Element child = XMLUtilities.getOrCreateChild(element, DRAWING_ATTRIBUTE);
			child.setText(currentDrawingAttribute.name);
		}
		
		// Save the color contours and color overrides.
		Set<StructureSimulationAttribute> keySet = colorContourMap.keySet();
		for (StructureSimulationAttribute attribute : keySet)
		{
			ColorContour colorContour = colorContourMap.get(attribute);
			if (colorContour instanceof TwoColorColorContour)
			{
				TwoColorColorContour tccc = (TwoColorColorContour)colorContour;
				double minValue = colorContour.getMinValue();
				Color minColor = tccc.getMinColor();
				double maxValue = colorContour.getMaxValue();
				Color maxColor = tccc.getMaxColor();
				
				// Same element naming as load, so a later load finds it.
				Element child = XMLUtilities.getOrCreateChild(element, attribute.name.replace(' ', '-') + TWO_COLOR_COLOR_CONTOUR);
				XMLUtilities.setChildElementAsDouble(child, MIN_VALUE, minValue);
				XMLUtilities.setChildElementAsColor(child, MIN_COLOR, minColor);

				XMLUtilities.setChildElementAsDouble(child, MAX_VALUE, maxValue);
				XMLUtilities.setChildElementAsColor(child, MAX_COLOR, maxColor);
			}
		}

		keySet = colorOverrideMap.keySet();
		for (StructureSimulationAttribute attribute : keySet)
		{
			ColorOverrideMap colorOverrides = colorOverrideMap.get(attribute);
			Map<String, Long> nameToIdMap = colorOverrides.getNameToIdMap();
			Map<Long, Integer> idToColorMap = colorOverrides.getIdToColorMap();

			Set<String> nameSet = nameToIdMap.keySet();
			Element overrideSetElement = XMLUtilities.getOrCreateChild(element, attribute.name.replace(' ', '-') + COLOR_OVERRIDE_SET);
			// Old overrides are removed first so repeated writes replace the set rather than
			// append to it.
			overrideSetElement.removeChildren(COLOR_OVERRIDE);

			// Walks the name-to-id map and looks up each id's color, so only ids that have a name
			// are written.
			for (String name : nameSet)
			{
				long id = nameToIdMap.get(name);
				int rgb = idToColorMap.get(id);
				
				Element overrideElement = new Element(COLOR_OVERRIDE);
				overrideSetElement.addContent(overrideElement);
				
				Color color = new Color(rgb);
				String colorText = RmaColor.color2String(color);
				overrideElement.setText(colorText);

				// The id goes into an attribute and the color into the element text, the layout
				// load reads back.
				XMLUtilities.setAttributeValueAsLong(overrideElement, ID, id);
			}
		}
	}
	
	public String toString()
	{
		// This label is what a list or combo box shows for the renderer.
		return STRUCTURE_ATTRIBUTE_RENDERER;
	}
	
	public void setDrawingAttribute(StructureSimulationAttribute attribute)
	{
		currentDrawingAttribute = attribute;
	}	
	
	public StructureSimulationAttribute getDrawingAttribute()
	{
		return currentDrawingAttribute;
	}
	
	public void setColorContour(StructureSimulationAttribute attribute, ColorContour contour)
	{
		// Replaces any stored contour; load later casts it, so it should be a
		// TwoColorColorContour.
		colorContourMap.put(attribute, contour);
	}
	
	public ColorContour getColorContour(StructureSimulationAttribute attribute)
	{
		ColorContour colorContour = colorContourMap.get(attribute);
		// First request creates a two-color contour and stores it, so later calls and write see
		// the same object.
		if (colorContour == null)
		{
			TwoColorColorContour tccc = new TwoColorColorContour();					
			colorContour = tccc; 
			colorContourMap.put(attribute, tccc);
			IStructureDataList structureManager = super.getStructureManager();
			// Without a structure manager the 0 to 100 range is not applied and the contour keeps
			// its own defaults.
			if (structureManager != null)
			{
				initMinMaxVals(structureManager, attribute, colorContour);
			}
		}
		return colorContour;
	}
	
	/**
	 * Initializes the min max values for a color contour to a fixed range of 0 to 100.
	 * 
	 * @param structureManager the StructureManager to use to get data.
	 * @param attribute the attribute to calculate the min/max values for.
	 * @param colorContour the colorContour to fill with the min/max values.
	 */
	private void initMinMaxVals(IStructureDataList structureManager, StructureSimulationAttribute attribute, ColorContour colorContour)
	{
		double minVal = 0;
		double maxVal = 100;
		
		// The same range is set whatever the attribute or the structure data.
		colorContour.setMinValue(minVal);
		colorContour.setMaxValue(maxVal);
	}
	
	public ColorOverrideMap getColorOverrideMap(StructureSimulationAttribute attribute)
	{
		ColorOverrideMap colorOverrides = colorOverrideMap.get(attribute);
		// Only started inundated gets a default map; other attributes return null until one is
		// loaded or set.
		if (colorOverrides == null && attribute.name.equalsIgnoreCase("Started Inundated"))
		{
		    colorOverrides = new ColorOverrideMap();
			Map<String, Long> nameToIdMap = colorOverrides.getNameToIdMap();
            // A two-color contour over 0 to 1 is handed to initColors to choose the starting
            // override color; the single name maps to id 0, the key getIndexedSymbolFillColor
            // reads.
            TwoColorColorContour tccc = new TwoColorColorContour();
            tccc.setMinValue(0.0);            
            tccc.setMaxValue(1.0);
		    nameToIdMap.put("Started Inundated", new Long(0));
   			colorOverrides.initColors(tccc);
            colorOverrideMap.put(attribute, colorOverrides);
		}
		return colorOverrides;
	}

	public void setColorOverrideMap(StructureSimulationAttribute attribute, ColorOverrideMap colorOverrides)
	{
		// Replaces the stored map; storing null for started inundated makes the next
		// getColorOverrideMap call rebuild the default.
		colorOverrideMap.put(attribute, colorOverrides);
	}
    public void setSimulation(Simulation simulation)
    {
        // Provides the time window whose start offsets arrival and warning issuance times.
        mSimulation = simulation;
    }
}
