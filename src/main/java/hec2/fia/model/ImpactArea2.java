package hec2.fia.model;

import com.vividsolutions.jts.geom.Geometry;

import hec.lang.NamedType;
import hec.map.WorldRegion;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ImpactArea2 extends NamedType
{

	private static final long serialVersionUID = -7526915797728423115L;
  ImpactAreaSetManager parent;
  Geometry mGeometry;
  private String mShapeId;
  /**
   * Negative infinity marks the adjustment as never set; callers can test for it rather than
   * treating zero as a real value.
   */
  private double _populationAdjustment = Double.NEGATIVE_INFINITY;

  /** Price index value to use for agricultural damage */
  private double _agPriceIndex = Double.NEGATIVE_INFINITY;
  
  /** The date corresponding to ag price index */
  private String _agDate;

  /** Price index value to use for urban damage */
  private double _urbanPriceIndex = Double.NEGATIVE_INFINITY;

  /** The date corresponding to urban price index */
  private String _urbanDate;


  public ImpactArea2()
  {
  }

  /**
   * Keeps the given manager and geometry as they are; either may be null, and getters hand the
   * same objects back.
   */
  public ImpactArea2(ImpactAreaSetManager sys, Geometry reg)
  {
    parent = sys;
    mGeometry = reg;
  }

  @SuppressWarnings("unused")
	public ImpactAreaSetManager getImpactAreaSet()
  {
    return parent;
  }

  public String getFeatureId()
  {
    return mShapeId;
  }

  public void setFeatureId(String id)
  {
    mShapeId = id;
  }

  public double getPopulationAdjustment() {
    return _populationAdjustment;
  }

  public void setPopulationAdjustment(double populationAdjustment) {
    this._populationAdjustment = populationAdjustment;
  }
  
  public Geometry getGeometry()
  {
    return mGeometry;
  }

  public void setGeometry(Geometry g)
  {
    mGeometry = g;
  }

  /**
   * Does nothing with the region; it only logs a SEVERE record with a stack trace so each call can
   * be traced.
   */
  public void setRegion(WorldRegion region){
	  Logger.getLogger(ImpactArea2.class.getName()).log(Level.SEVERE, "ImpactArea2.setRegion() - Implement", new RuntimeException());
  }
  
  /**
   * Logs a SEVERE record and returns a new empty region on every call, so the result never
   * reflects this area's geometry.
   */
  public WorldRegion getRegion(){
	  Logger.getLogger(ImpactArea2.class.getName()).log(Level.SEVERE, "ImpactArea2.getRegion() - Implement", new RuntimeException());
	  return new WorldRegion();
  }

  /**
   * Set the price index value to use for agricultural damages
   * @param value the value to use
   */
  public void setAgPriceIndex(double value)
  {
    _agPriceIndex = value;
  }
  
  /**
   * Get the price index value to use for agricultural damages
   * @return the value to use
   */
  public double getAgPriceIndex()
  {
    return _agPriceIndex;
  }

  /**
   * Set the price index value to use for urban damages
   * @param value the value to use
   */
  public void setUrbanPriceIndex(double value)
  {
    _urbanPriceIndex = value;
  }
  
  /**
   * Get the price index value to use for urban damages
   * @return the value to use
   */
  public double getUrbanPriceIndex()
  {
    return _urbanPriceIndex;
  }

  /**
   * Set the ag date corresponding to ag price index
   * @param date
   */
  public void setAgDate(String date)
  {
    _agDate = date;
  }
  
  /**
   * Get the ag date, corresponding to the ag price index
   * @return the date associated with the ag price index
   */
  public String getAgDate()
  {
    return _agDate;
  }
  
  /**
   * Set the urban date corresponding to urban price index
   * @param date
   */
  public void setUrbanDate(String date)
  {
    _urbanDate = date;
  }

  /**
   * Get the urban date corresponding to urban price index
   * @return the date associated with the urban price index
   */
  public String getUrbanDate()
  {
    return _urbanDate;
  }

  /**
   * Returns the name so lists and combo boxes show the area by name.
   */
  @Override
  public String toString()
  {
    return getName();
  }

}
