/* Stand-in for the host framework's map schematic: an internal window of the frame holding a map panel with a glyph per map shown. */
package com.rma.client;

import com.rma.map.MapToolsGlyph;
import com.rma.model.Manager;

import hec.lang.NamedType;
import hec.map.ButtonGifStrings;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.MapObjectInterface2;
import hec.map.MapPanel;
import hec.map.ModelDrawingAttributeSet;
import hec.map.appInterface.MapApplicationModule;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * A glyph that is a MapToolsGlyph adds its mouse handlers when it is shown and removes them when it is taken away.
 * The tool bar holds a button for each map tool of the shown layers (MapObjectInterface2); pressing it gives the mouse to the tool's adapter.
 * The Layers menu offers Properties... for each layer whose drawing attributes name a properties dialog; a choice made there redraws the map.
 */
public class MapSchematic extends JInternalFrame implements MapWindow, MapApplicationModule {
    private final MapPanel _mapPanel = new MapPanel();
    private final Map<MapObjectInterface, MapGlyph> _glyphs = new HashMap<>();
    private final Map<Class<?>, MapMouseHandler> _handlers = new HashMap<>();
    private final JToolBar _toolBar = new JToolBar();
    private final JMenu _layers = new JMenu("Layers");
    private final Set<ModelDrawingAttributeSet> _watched = new HashSet<>();

    public MapSchematic(String title) {
        super(title, true, true, true, true);
        setJMenuBar(new JMenuBar());
        getJMenuBar().add(_layers);
        _toolBar.setFloatable(false);
        getContentPane().add(_toolBar, BorderLayout.NORTH);
        getContentPane().add(_mapPanel, BorderLayout.CENTER);
        setSize(600, 450);
    }

    private void updateMapTools() {
        _toolBar.removeAll();
        ButtonGroup group = new ButtonGroup();
        Set<ButtonGifStrings> tools = new LinkedHashSet<>();
        for (MapObjectInterface map : _glyphs.keySet()) {
            if (map instanceof MapObjectInterface2 && ((MapObjectInterface2) map).getMapTools() != null) {
                tools.addAll(((MapObjectInterface2) map).getMapTools().getMapTools());
            }
        }
        for (ButtonGifStrings tool : tools) {
            JToggleButton button = new JToggleButton(tool.toolTipText);
            button.setToolTipText(tool.toolTipText);
            button.addActionListener(e -> _mapPanel.setMapTool(tool));
            group.add(button);
            _toolBar.add(button);
        }
        _toolBar.revalidate();
        _toolBar.repaint();
        _layers.removeAll();
        for (MapGlyph glyph : _mapPanel.managerGlyphList()) {
            ModelDrawingAttributeSet das = glyph.getAttributeSet();
            if (das != null && das.getDrawPropDialogClassname() != null) {
                JMenu layer = new JMenu(glyph.getName());
                _layers.add(layer);
                layer.add("Properties...").addActionListener(e -> {
                    if (_watched.add(das)) {
                        das.addListener((model, attr, shown) -> paintMap());
                    }
                    das.displayDrawPropDialogClass((Frame) SwingUtilities.getWindowAncestor(this), false);
                });
            }
        }
        _layers.setEnabled(_layers.getItemCount() > 0);
    }

    @Override
    public MapPanel getMapPanel() {
        return _mapPanel;
    }

    /** Overridden by a program that keeps some layers from being shown together. */
    protected MapWindowCompatibilityChecker getCompatibilityChecker() {
        return new MapWindowCompatibilityChecker(this);
    }

    public void paintMap() {
        _mapPanel.paintMap();
    }

    public void activate() {
        toFront();
        try {
            setSelected(true);
        } catch (PropertyVetoException e) {
            // the desktop keeps another window selected
        }
    }

    /** Shows the map through the glyph class mapped to it, on top of the other layers; a map file is read first. */
    public void addMap(MapObjectInterface map) {
        if (_glyphs.containsKey(map)) {
            return;
        }
        if (map instanceof MapObject) {
            try {
                map.load();
            } catch (IOException e) {
                Logger.getLogger(MapSchematic.class.getName()).log(Level.WARNING, "Can't read the map " + map, e);
            }
        }
        MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapPanel, map);
        if (glyph == null) {
            return;
        }
        _glyphs.put(map, glyph);
        _mapPanel.addGlyph(glyph);
        if (glyph instanceof MapToolsGlyph) {
            ((MapToolsGlyph) glyph).addMapMouseHandlers(this);
        }
        updateMapTools();
    }

    public void removeMap(MapObjectInterface map) {
        MapGlyph glyph = _glyphs.remove(map);
        if (glyph != null) {
            if (glyph instanceof MapToolsGlyph) {
                ((MapToolsGlyph) glyph).removeMapMouseHandlers(this);
            }
            _mapPanel.removeGlyph(glyph);
            updateMapTools();
        }
    }

    public void removeManagerMap(MapObjectInterface map) {
        removeMap(map);
        paintMap();
    }

    public boolean containsMap(Object map) {
        return _glyphs.containsKey(map);
    }

    public List<MapObjectInterface> getMaps() {
        return new ArrayList<>(_glyphs.keySet());
    }

    /** Shows the manager and the managers it depends on, when the compatibility check lets it. */
    public void displayManager(Manager manager) {
        List dependents = manager.getDependentManagers();
        if (!getCompatibilityChecker().isManagerCompatible(manager, dependents)) {
            return;
        }
        for (Object dependent : dependents == null ? List.of() : dependents) {
            if (dependent instanceof MapObjectInterface) {
                addMap((MapObjectInterface) dependent);
            }
        }
        if (manager instanceof MapObjectInterface) {
            addMap((MapObjectInterface) manager);
        }
        paintMap();
        activate();
    }

    @Override
    public void addMapMouseHandler(Class<?> objectClass, MapMouseHandler handler) {
        _handlers.put(objectClass, handler);
    }

    @Override
    public void removeMapMouseHandler(Class<?> objectClass) {
        _handlers.remove(objectClass);
    }

    /** Hands the popup to the handler of the object's class (or of its nearest handled superclass). */
    @Override
    public boolean objectPopupMenu(NamedType object, LocalPt pt) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            MapMouseHandler handler = _handlers.get(c);
            if (handler != null) {
                return handler.objectPopupMenu(object, pt);
            }
        }
        return false;
    }
}
