package hec2.fia.ui.inventory;

import com.rma.util.XMLUtilities;

import hec2.fia.model.IStructureDataList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JPanel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class maintains maps of StructureRendererTypes by name. 
 */
public class StructureSimulationRendererTypes
{

  /**
   * Element names used in the XML document. The root element name is only used when a new document
   * is created.
   */
  private static final String SELECTED_RENDERER_NAME = "SelectedRendererName";
  private static final String STRUCTURE_RENDERER_TYPE = "StructureRendererType";
  /**
   * One instance is kept per file path. Repeated calls with the same path share the same cached
   * renderers and panels.
   */
  private static Map<String, StructureSimulationRendererTypes> instanceMap = new HashMap<String, StructureSimulationRendererTypes>();
  /**
   * A TreeMap, so the names are returned in alphabetical order.
   */
  private Map<String, Class<? extends StructureRenderer>> structureRendererNames;
  /**
   * A null value marks a renderer class that has not been created yet. getStructureRenderer fills
   * it in on first use.
   */
  private Map<Class<? extends StructureRenderer>, StructureRenderer> structureRendererClasses;
  private Map<Class<? extends StructureRenderer>, JPanel> structureRendererPanels;
  private String xmlDocFilePath;

  /**
   * Get the instance for the given file path, creating it if needed.
   * @return the instance for the given file path.
   */
  public static StructureSimulationRendererTypes getInstance(String xmlDocFilePath)
  {
    StructureSimulationRendererTypes structureSimulationRendererTypes = instanceMap.get(xmlDocFilePath);
    if (structureSimulationRendererTypes == null)
    {
      structureSimulationRendererTypes = new StructureSimulationRendererTypes(xmlDocFilePath);
      instanceMap.put(xmlDocFilePath, structureSimulationRendererTypes);
    }
    return structureSimulationRendererTypes;
  }

  private String selectedRendererName = "Structure Symbol Renderer";

  public StructureSimulationRendererTypes(String xmlDocFilePath)
  {
    this.xmlDocFilePath = xmlDocFilePath;
    structureRendererClasses = new HashMap<Class<? extends StructureRenderer>, StructureRenderer>();
    structureRendererNames = new TreeMap<String, Class<? extends StructureRenderer>>();
    structureRendererPanels = new HashMap<Class<? extends StructureRenderer>, JPanel>();

    structureRendererClasses.put(StructureColorRenderer.class, null);
    structureRendererNames.put("Structure Symbol Renderer", StructureColorRenderer.class);
    structureRendererPanels.put(StructureColorRenderer.class, new StructureColorRendererPanel());


    structureRendererClasses.put(StructureSimulationAttributeRenderer.class, null);
    structureRendererNames.put("Structure Attribute Renderer", StructureSimulationAttributeRenderer.class);
    structureRendererPanels.put(StructureSimulationAttributeRenderer.class, new StructureSimulationAttributeRendererPanel());

    // Load the xmlDocument 
    Reader reader = getDocumentReader();
    // A missing file keeps the default selected name. A file that cannot be parsed is ignored in
    // the same way.
    if (reader != null)
    {
      SAXBuilder builder = new SAXBuilder();
      try
      {
        Document document = builder.build(reader);
        Element rootElement = document.getRootElement();
        String childText = rootElement.getChildText(SELECTED_RENDERER_NAME);
        // An empty element keeps the default name instead of clearing it.
        if (childText != null && childText.length() > 0)
        {
          selectedRendererName = childText;
        }

      }
      catch (JDOMException exception)
      {
      }
      catch (IOException ioException)
      {
      }

    }
  }

  /**
   * Returns all available StructureRendererClasses.
   * @return List an ordered list of classes that are associated with StructureRenderer.
   */
  public List<Class<? extends StructureRenderer>> getStructureRendererClasses()
  {
    Set<Class<? extends StructureRenderer>> keySet = structureRendererClasses.keySet();
    // The keys come from a HashMap, so the order of this list is not defined.
    List<Class<? extends StructureRenderer>> list = new ArrayList<Class<? extends StructureRenderer>>(keySet);
    return list;
  }

  /**
   * Get the panel used to render the StructureRenderer
   * @param rendererClass The class used to match the renderer.
   * @return A JPanel for the editing the renderer class.
   */
  public JPanel getStructureRendererPanel(Class<? extends StructureRenderer> rendererClass)
  {
    JPanel jPanel = structureRendererPanels.get(rendererClass);
    return jPanel;
  }

  /**
   * Get an instance of the class specified and initialize it from the xmlDocFilePath data.
   * @param rendererClass The class of the renderer type needing to be loaded.
   * @return StructureRenderer a renderer loaded with the current save data if available.
   */
  public StructureRenderer getStructureRenderer(Class<? extends StructureRenderer> rendererClass, IStructureDataList structureManager)
  {
    {
      // Renderers are created once and then cached. Later calls return the same object and do not
      // read the file again.
      StructureRenderer structureRenderer = structureRendererClasses.get(rendererClass);
      if (structureRenderer != null)
      {
        return structureRenderer;
      }

      try
      {
        // Requires a public no-argument constructor. If it is missing, null is returned and
        // nothing is cached.
        structureRenderer = rendererClass.newInstance();

        Reader reader = getDocumentReader();
        if (reader != null)
        {
          try
          {
            SAXBuilder builder = new SAXBuilder();
            Document document = builder.build(reader);
            structureRenderer.load(document);
          }
          catch (JDOMException exception)
          {
          }
          catch (IOException ioException)
          {
          }
        }
        // The structure manager is set whether or not the file exists and parses.
        structureRenderer.setStructureManager(structureManager);
        structureRendererClasses.put(rendererClass, structureRenderer);
        return structureRenderer;
      }
      catch (InstantiationException e)
      {
        return null;
      }
      catch (IllegalAccessException e)
      {
        return null;
      }
    }
  }

  /**
   * Get the current list of renderer names.
   * @return List<String> of the names of all defined rendered types.
   */
  public List<String> getStructureRendererNames()
  {
    Set<String> keySet = structureRendererNames.keySet();
    List<String> list = new ArrayList<String>(keySet);
    return list;

  }

  /**
   * Get the Renderer class by name
   * @param rendererName The name of the renderer under which it is stored.
   * @return Class as a StructureRenderer.
   */
  public Class<? extends StructureRenderer> getStructureRendererClass(String rendererName)
  {
    Class<? extends StructureRenderer> rendererClass = structureRendererNames.get(rendererName);
    return rendererClass;

  }

  /**
   * Get the file path of the xml document.
   * @return The path as a string.
   */
  private String getFilePath()
  {
    return xmlDocFilePath;
  }

  /**
   * Save what we have into the file specified.
   */
  public void store()
  {
    // The existing file is read first so that elements written by others survive. Each renderer
    // then updates its own part of the document.
    org.jdom.Document document = null;
    Reader reader = getDocumentReader();
    if (reader != null)
    {
      SAXBuilder builder = new SAXBuilder();
      try
      {
        document = builder.build(reader);
      }
      catch (JDOMException exception)
      {
        document = null;
      }
      catch (IOException ioException)
      {
        document = null;
      }
    }
    // A missing or unreadable file starts a new document under a StructureRendererType root.
    if (document == null)
    {
      document = new Document(new Element(STRUCTURE_RENDERER_TYPE));
    }

    // have valid document we are ok.
    Element rootElement = document.getRootElement();
    Element child = XMLUtilities.getOrCreateChild(rootElement, SELECTED_RENDERER_NAME);
    // A null selected name leaves whatever text the element already had.
    if (selectedRendererName != null)
    {
      child.setText(selectedRendererName);
    }

    Collection<StructureRenderer> values = structureRendererClasses.values();
    for (StructureRenderer renderer : values)
    {
      // Renderers that were never created are skipped, so their saved sections in the file stay as
      // they were.
      if (renderer != null)
      {
        renderer.write(document);
      }
    }

    XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
    Writer writer = getDocumentWriter();
    if (writer == null)
    {
      return;
    }
    try
    {
      outputter.output(document, writer);

      writer.flush();
      writer.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Return the Writer used to do file output.
   * @return the Writer for the current file path.
   */
  private Writer getDocumentWriter()
  {
    String file = getFilePath();
    try
    {
      // Parent folders are created so that the first save into a new folder succeeds.
      File f = new File(file);
      File parentF = f.getParentFile();
      if (parentF != null && !parentF.exists())
      {
        parentF.mkdirs();
      }
      // FileWriter truncates the file, so the document must be fully built before this is called.
      FileWriter fileWriter = new FileWriter(file);
      return fileWriter;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Return the reader used with the current path.
   * @return the reader for a particular file path.
   */
  private Reader getDocumentReader()
  {
    String file = getFilePath();
    FileReader reader = null;
    try
    {
      reader = new FileReader(file);
      return reader;

    }
    catch (FileNotFoundException e)
    {
      // A missing file is not an error: callers treat null as no saved data.
      return null;
    }
  }

  /**
   * Get the currently selected renderer for the system.
   * @return A string associated with the Renderer.
   */
  public String getSelectedRendererName()
  {
    return selectedRendererName;
  }

  /**
   * Set the currently selected renderer for the system to use.
   * @param name A name as stored for a renderer association.
   */
  public void setSelectedRenderName(final String name)
  {
    selectedRendererName = name;
  }
}
