/* Stand-in for hec.watershed.model.ImpactArea of the outside framework: a polygon of the study whose damages are reported together. */
package hec.watershed.model;

import hec.map.WorldPt;
import hec.map.WorldRegion;

import java.awt.Color;

import org.jdom.Element;

public class ImpactArea extends StudyRegion {

    private Color _color = Color.ORANGE;
    private int _labelPosition;
    private double _area;

    public Color getColor() {
        return _color;
    }

    public void setColor(Color color) {
        _color = color;
    }

    public int getLabelPosition() {
        return _labelPosition;
    }

    public void setLabelPosition(int position) {
        _labelPosition = position;
    }

    /** Area of the polygon in map units squared. */
    public double getArea() {
        return _area;
    }

    @Override
    public void setRegion(WorldRegion region) {
        super.setRegion(region);
        updateWorldRegionDependentFields();
    }

    public void updateWorldRegionDependentFields() {
        double sum = 0;
        int n = getRegion().pts.size();
        for (int i = 0; i < n; i++) {
            WorldPt a = getRegion().pts.get(i);
            WorldPt b = getRegion().pts.get((i + 1) % n);
            sum += a.e * b.n - b.e * a.n;
        }
        _area = Math.abs(sum) / 2;
    }

    @Override
    public void writeXML(Element e) {
        super.writeXML(e);
        e.setAttribute("Color", Integer.toString(_color.getRGB()));
        e.setAttribute("LabelPosition", Integer.toString(_labelPosition));
    }

    @Override
    public void readXML(Element e) {
        super.readXML(e);
        _color = new Color(Integer.parseInt(e.getAttributeValue("Color")), true);
        _labelPosition = Integer.parseInt(e.getAttributeValue("LabelPosition"));
        updateWorldRegionDependentFields();
    }
}
