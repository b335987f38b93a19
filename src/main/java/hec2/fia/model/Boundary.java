package hec2.fia.model;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import hec.lang.NamedType;

import java.awt.geom.Point2D;

/**
 * A named polygon boundary used to check whether points lie inside it
 * (see contains( Point2D ) below).
 */
@Deprecated
public class Boundary extends NamedType {
    Geometry mPolygon = null;

    public Boundary( String name, String desc ) {
        super( name, desc );
    }

    public void setGeometry( Geometry pg ) {
        mPolygon = pg;
    }

    public Geometry getGeometry(){
        return mPolygon;
    }

    /**
     * A new boundary with the same name, description and geometry.
     */
    @Override
    public Boundary clone() throws CloneNotSupportedException {
        Boundary copy = new Boundary( getName(), getDescription() );
        copy.setGeometry( mPolygon );
        return copy;
    }
    
    /**
     * contains() reuses this one coordinate on every call, so concurrent calls on the same
     * Boundary share it.
     */
    private Coordinate queryCoord = new Coordinate();

    public boolean contains( Point2D point  ){
        // With no geometry set, no point is inside.
        if (mPolygon == null) {
            return false;
        }
        queryCoord.x = point.getX();
        queryCoord.y = point.getY();
        // The query point is built with the polygon's own factory, so both geometries share one
        // precision model and SRID.
        Point pt = mPolygon.getFactory().createPoint(queryCoord);
        return mPolygon.contains( pt );
    }
}
