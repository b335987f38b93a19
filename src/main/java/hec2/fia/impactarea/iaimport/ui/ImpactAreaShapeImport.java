package hec2.fia.impactarea.iaimport.ui;

import hec.map.WorldRegion;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.ShapeImport;
import hec.map.importer.ImportObject;

/**
 * The polygons of a shapefile that share one impact area name, imported as one impact area.
 */
public class ImpactAreaShapeImport extends ShapeImport
{
	public ImpactAreaShapeImport(String name)
	{
		super(name);
	}

	/** The outline of the impact area: the outer ring of its largest polygon; null when it has none. */
	public WorldRegion getRegion()
	{
		AiShapePolygon largest = null;
		for (ImportObject shape : getShapes())
		{
			// Polygons without regions are skipped. On equal area, the first one seen is kept.
			if (shape instanceof AiShapePolygon && !((AiShapePolygon) shape).getRegions().isEmpty()
				&& (largest == null || ((AiShapePolygon) shape).getArea() > largest.getArea()))
				largest = (AiShapePolygon) shape;
		}
		// Only the first region of that polygon is used; holes and the other polygons of the same
		// name are dropped.
		return largest != null ? largest.getRegions().get(0) : null;
	}
}
