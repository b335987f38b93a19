/*
 * Manages a project-configuration data set that is read from and written to its file as ASCII
 * through the HEC deserializer and serializer, with reflection-based field access. Each instance
 * registers glyph, selection and attribute-set mappings with the map factories when built, and all
 * instances share one static set of six map tools. readData and saveData clear the modified flag
 * only after a successful read or write. The alignment is its one dependent manager, and its
 * coordinate system comes from the owning project.
 */
package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.io.AsciiSerializable;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.client.ProjectConfigurationsGlyph;
import hec2.fia.map.ProjectConfigurationAttributeSet;
import hec2.fia.map.ProjectConfigurationGlyphSelection;
import hec2.fia.watershed.client.FiaChannelModMapTool;
import hec2.fia.watershed.client.FiaDiversionMapTool;
import hec2.fia.watershed.client.FiaLeveeMapTool;
import hec2.fia.watershed.client.FiaOffChannelMapTool;
import hec2.fia.watershed.client.FiaOtherProjectMapTool;
import hec2.fia.watershed.client.FiaReservoirMapTool;
import hec2.watershed.model.AbstractStudyIfcManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ProjectConfiguration
extends AbstractStudyIfcManager
implements AsciiSerializable {
	
	/**
	 * Static, so the six tools added below are built once, and getMapTools returns this same set
	 * for every instance.
	 */
	private static MapToolSet MAP_TOOLS = new MapToolSet();
	static {
		MAP_TOOLS.addMapTool(new FiaReservoirMapTool());
		MAP_TOOLS.addMapTool(new FiaLeveeMapTool());
		MAP_TOOLS.addMapTool(new FiaDiversionMapTool());
		MAP_TOOLS.addMapTool(new FiaChannelModMapTool());
		MAP_TOOLS.addMapTool(new FiaOffChannelMapTool());
		MAP_TOOLS.addMapTool(new FiaOtherProjectMapTool());
	}

	public static final String FILE_EXT = ".pconfig";
	
	/**
	 * Each construction re-registers the same three class-name mappings, so the map layers can
	 * build a glyph, a glyph selection and the attribute set named "Project Configuration" for
	 * this type.
	 */
	public ProjectConfiguration() {
		MapGlyphFactory.addMapping(ProjectConfiguration.class.getName(), ProjectConfigurationsGlyph.class.getName());
		LayerSelectionFactory.addMapping(
			ProjectConfigurationsGlyph.class.getName(),
			ProjectConfigurationGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping(
			"Project Configuration", 
			ProjectConfigurationAttributeSet.class.getName());
	}

	public MapIdentifier getMapIdentifier() {
		MapIdentifier mapId = super.getMapIdentifier();
		mapId.setIsManager(true);
		return mapId;
	}

	public boolean readData() {
		boolean success = false;
		RmaFile file = getFile();
		if(file == null) {
			System.out.println(getName() + ".saveData: null RmaFile");
			return false;
		}		
		BufferedReader input = null;
		try {
			input = file.getBufferedReader();
			HecAsciiDeserializer deser = new HecAsciiDeserializer(input);
			// Deserialization fills this object in place; success holds its result, not the result
			// of the close that follows.
			success = deser.deserializeObject(this);
			input.close();
		}
		catch(IOException e) {
			addMessage("Failed to open file " + file.getPath());
			return success;
		}
		finally {
			try {
				if(input != null) input.close();
			}
			catch(IOException e) {}
			// Runs on every exit, so the modified flag is cleared only when deserialization
			// reported success.
			if(success) setModified(false);
		}
		return success;
	}

	public boolean saveData(RmaFile file) {
		if(file == null) {
			System.out.println(getName() + ".saveData: null RmaFile");
			return false;
		}
		if(isReadOnly()) {
			System.out.println("File " + file.getPath() + " is marked readonly");
			return false;
		}
		System.out.println("writing " + file.getPath());
		
		try {
			BufferedWriter out = file.getBufferedWriter();
			// A null writer returns false with no message and leaves the modified flag as it was.
			if(out==null) return false;
			HecAsciiSerializer ser = new HecAsciiSerializer(out);
			ser.serializeObject(this);
			out.close();
			// Reached only after serializing and closing finish without an IOException; any such
			// failure returns false and leaves the flag unchanged.
			setModified(false);
		}
		catch(IOException e) {
			addMessage("Failed to open file " + file.getPath());
			return false;
		}
		managerSavedMessage(true);
	
		return true;
	}

	public List getDependentManagers() {
		List l = new ArrayList(1);
		// Whatever getAlignment returns, even null, becomes the single entry.
		l.add(getAlignment());
		return l;
	}

	public MapToolSet getMapTools() {
		return MAP_TOOLS;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		Project p = getProject();
		return (p != null) ? p.getCoordinateReferenceSystem() : null;
	}

	/**
	 * Reads the field reflectively from this instance; if access is denied, the superclass lookup
	 * is used instead.
	 */
	public Object getFieldObject(Field fld) {
		try {
			Object obj = fld.get(this);
			return obj;
		}
		catch (IllegalAccessException ex) {}
		return super.getFieldObject(fld);
	}

	/**
	 * A denied access or a value of the wrong type falls through to the superclass setter, whose
	 * result is returned.
	 */
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this,fobj);
			return true;
		}
		catch (IllegalAccessException ex) {}
		catch (IllegalArgumentException ex) {}
		return super.setFieldObject(fld,fobj);
	}

}
