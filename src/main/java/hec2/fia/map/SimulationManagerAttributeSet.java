package hec2.fia.map;

import hec.appInterface.AppDaddy;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.ui.SimulationDrawPropertiesDialog;
import hec2.fia.ui.inventory.StructureRenderer;
import hec2.fia.ui.inventory.StructureSimulationAttributeRenderer;
import hec2.fia.ui.inventory.StructureSimulationRendererTypes;

import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JDialog;

/**
 * Contains the drawing properties for structures shown with simulation results.
 *
 */
public class SimulationManagerAttributeSet	extends ModelDrawingAttributeSet
{
	/**
	 * Defines the Attribute Set name used in the ModelDrawingAttributeSetFactory
	 */
	public final static String NAME = "SimulationManager";
	
	private SimulationGlyph _glyph;
	
	StructureRenderer mStructureRenderer;
	
  /**
    * Creates a new default instance of <code>SimulationManagerAttributeSet</code>
    *
    */
	public SimulationManagerAttributeSet()
	{
		super();
		setName(NAME);		
	}
	
  /**
    * Used by the getGlyphSelectionLabel method in GlyphSelection to get the custom icon for the Simulation Manager node (should return null). 
    *
    * @param attrName The name of the attribute for the icon (since the Simulation Manager has only one icon set to null)
    *
    * @return Null
    */
	public Icon getIcon(String attrName)
	{
	    // Any non-empty attribute name gives no icon; only a null or empty name falls back to the
	    // parent.
	    if (attrName != null && attrName.length() >= 1) return null;
	    return super.getIcon(attrName);
	}
	
  /**
    * Sets this ModelAttribuetSet's parent SimulationGlyph.
    *
    * @param mg The parent SimulationGlyph
    */	
	public void setGlyph(SimulationGlyph mg)
	{
		_glyph = mg;	
		load();
	}
	
	/**
	 * The draw properties file lives under the user's home directory, shared by every simulation
	 * glyph.
	 */
	public String getXmlDocFilePath()
	{
		String userHome = System.getProperty("user.home");
		String xmlDocFilePath = userHome + "/.fia/simulationDrawProperties.xml";
	
		return xmlDocFilePath;
	
	}
	
	public void store()
	{
		String xmlDocFilePath = getXmlDocFilePath();
		StructureSimulationRendererTypes rendererTypes = StructureSimulationRendererTypes.getInstance(xmlDocFilePath);
		rendererTypes.store();
	}

	private void load()
	{
		String userHome = System.getProperty("user.home");
		// The same path as getXmlDocFilePath, built again here.
		String xmlDocFilePath = userHome + "/.fia/simulationDrawProperties.xml";
		StructureSimulationRendererTypes rendererTypes = StructureSimulationRendererTypes.getInstance(xmlDocFilePath);
		
		// The return value is not used.
		_glyph.getStartedInundatedResultsManager();
			
		// The renderer comes from the shared renderer types for that file; getDrawStructures and
		// setDrawStructures depend on it being set.
		mStructureRenderer = rendererTypes.getStructureRenderer(StructureSimulationAttributeRenderer.class, null);
		
	}

	/**
		* Gets the drawing properties dialog classname to display this simulation drawing properties in
		*
		* @return the class name of the drawing properties dialog
		*/
	public String getDrawPropDialogClassname()
	{
		return SimulationDrawPropertiesDialog.class.getName();
	}
	
	public StructureRenderer getStructureRenderer()
	{
		return mStructureRenderer;
	}
	
	public void setStructureRenderer(StructureRenderer structureRenderer)
	{
		mStructureRenderer = structureRenderer;
		// Firing ATTRIBUTE_CHANGED makes SimulationGlyphSelection repaint the map.
		fireAttributeChanged("ATTRIBUTE_CHANGED", true);
	}
	
	public boolean getDrawStructures()
	{
		return( mStructureRenderer.getDrawStructures() );
	
	}
	
	public void setDrawStructures(boolean b)
	{
		mStructureRenderer.setDrawStructures(b);
	}

	/**
		* Display the drawing properties dialog for this technique using class instantiation.
		*
		* The java class that's constructed here has to have a constructor that accepts a Frame,
		* a boolean and the XML document file path for its parameters. The dialog class has to be
		* a concrete subclass of JDialog.
		*
		* If the class name attempting to be instantiated doesn't follow the rules, or if the class
		* is not in the classpath, the subject and reason are written to standard output.  
		*
		* @param frame: the Frame to pass to the constructor of the dialog to parent it.
		* @param modal: the boolean flag such that the dialog appear MODAL or NON MODAL.
		*/
	public void displayDrawPropDialogClass(Frame frame, boolean modal)
	{	
		// Only one properties dialog is open at a time.
		closeDrawPropDialog(); // close any dialog that is already open
		
		String dlgCls = getDrawPropDialogClassname(); //get the classname to instantiate
		String xmlDocFilePath = getXmlDocFilePath();
		
		if(dlgCls == null) // return now if we have no classname
        return; 

    try
    {
        Class cls = Class.forName(dlgCls); // find the class
        Constructor[] ctors = cls.getDeclaredConstructors(); // get all the constructs for this class.
				// check if it's assignable to a JDialog
        if(!JDialog.class.isAssignableFrom(cls))
        {
            throw new IllegalArgumentException(dlgCls + " doesn't extend JDialog");
        }
        Object[] args = new Object[3]; //init argument array.
				
        args[0] = frame;
        args[1] = modal;
				args[2] = xmlDocFilePath;
				
				for(int i = 0; i < ctors.length; i++) // look thru all constructors
        {
						Class parmTypes[] = ctors[i].getParameterTypes(); // look at the parameters
				
            // The constructor must take exactly Frame, primitive boolean and String; a Boolean
            // object parameter does not match.
            if(     (parmTypes.length == 3)
                && (parmTypes[0]      == Frame.class)
                && (parmTypes[1]      == Boolean.TYPE)
                &&  parmTypes[2]      == String.class)
            {
                // The cast needs the class to be SimulationDrawPropertiesDialog or a subclass,
                // beyond the JDialog check above.
                SimulationDrawPropertiesDialog dlg = (SimulationDrawPropertiesDialog)ctors[i].newInstance(args);
								dlg.setData(this);
								dlg.setVisible(true);// set it visible.
                ((Component)(Object)AppDaddy.getFrame()).repaint();
								
                return; // success, so we now can return.
            }
        }
        // Reached when no constructor matches; failures are printed to standard output, not thrown
        // to the caller.
        System.out.println("found no constructor in " + dlgCls + " that takes a Frame and a boolean"); //failed
    	}
    	catch(ClassNotFoundException cnfe)
    	{
    	    System.out.println("class not found " + dlgCls + " " + cnfe);
    	}
    	catch(InstantiationException ie)
    	{
    	    System.out.println("failed to create new " + dlgCls + " " + ie);
    	}
    	catch(IllegalAccessException iea)
    	{
    	    System.out.println("IllegalAccessException " + iea);
    	}
    	catch(InvocationTargetException ite)
    	{
    	    System.out.println("InvocationTargetException creating " + dlgCls + " " + ite.getTargetException());
          ite.getTargetException().printStackTrace();
    	}
	}
}
