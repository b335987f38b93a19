/*
 * Table model with three columns, one row per map of an InundationTimeSeries: the map itself, its
 * date and its time. Dates and times are kept as strings in two per-map maps, filled on first read
 * from the series' stored times or by edits and imports. Nothing reaches the series until
 * commitEdits. Rows come from a private sorted copy of the map list that sortByTime can reorder,
 * while commitEdits walks the series' own list by map key, so row order does not affect what is
 * written.
 */
package hec2.fia.ui;

import hec.heclib.util.HecTime;
import hec.map.ElevationMap;

import hec2.fia.model.InundationTimeSeries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rma.swing.table.AbstractRmaTableModel;

public class InundationTimeSeriesTableModel extends AbstractRmaTableModel {
	
	InundationTimeSeries mTimeSeries = null;
	
	/**
	 * Private copy of the series' maps, so row indexes refer to this list and sorting it leaves
	 * the series untouched.
	 */
	List mTimeSeriesList = null;
	
	public InundationTimeSeriesTableModel(){
		m_columnNames = new String[]{"Inundation Map", "Date", "Time"};
	}
	
	public void setInundationTimeSeries(InundationTimeSeries timeSeries) {
		mTimeSeries = timeSeries;
		
		mTimeSeriesList = new ArrayList();
		
		mTimeSeriesList.addAll(mTimeSeries.getInundationTimeSeries());
		// Initial row order is the maps' natural ordering.
		Collections.sort(mTimeSeriesList);
	}
	
	@Override
	public int getRowCount(){
		// The row count comes from the series rather than from mTimeSeriesList.
		return mTimeSeries != null ? mTimeSeries.getTimeSeriesCount() : 0;
	}
	
	String gmtFormat = "GMT{0}{1}:00";
	
	TimeZone tz = null;
	
	
	/**
	 * Pending date and time strings per map, kept for the model's lifetime. Times are stored
	 * without colons.
	 */
	Map<ElevationMap, String> tempDateMap = new HashMap<ElevationMap, String>();
	Map<ElevationMap, String> tempTimeMap = new HashMap<ElevationMap, String>();

	@Override
	public Object getValueAt(int row, int column) {
		ElevationMap map = (ElevationMap) mTimeSeriesList.get(row);

		if (column == 0) {
			return map;
		}

		String time = tempTimeMap.get(map);
		String date = tempDateMap.get(map);

		
		// Fills only whichever value is missing. A map with no stored time caches empty strings,
		// so it is not looked up again. For example, a stored time shown as 12:30 is cached as
		// 1230.
		if(time == null || date == null){

			HecTime hTime = mTimeSeries.getTimeForMap(map);


			if (time == null) {
				time = hTime != null ? hTime.time() : "";
				time.indexOf(':');
				time = time.replaceAll(":", "");
				tempTimeMap.put(map, time);
			}
			
			if(date == null){
				date = hTime != null ? hTime.date(4) : "";
				tempDateMap.put(map, date);
			}
		}
		
		if(column == 1){
			return date;
		}
		
		else if(column == 2){
			return time;
		}
		
		return null;	
	}
	
	@Override
	public void setValueAt(Object value, int row, int column){
		// The map column is read-only, so writes to it are ignored.
		if(column == 0){
			return;
		}
		
		ElevationMap map = (ElevationMap) mTimeSeriesList.get(row);
		
		// A null value becomes an empty string, which commitEdits treats as no date, or as a time
		// of 0000.
		String temp = value != null ? value.toString() : "";
		
		if(column == 1){
			tempDateMap.put(map, temp);
		}
		
		if(column == 2){
			tempTimeMap.put(map, temp);
		}
	}
	
	public void setTimeMap(Map timeMap){

		for (int i = 0; i < mTimeSeriesList.size(); i++) {

			ElevationMap map = (ElevationMap) mTimeSeriesList.get(i);

			// Maps are matched by name. Maps whose name is absent keep their current values.
			Object obj = timeMap.get(map.getName());
			if (obj != null ) { // time will be null if not in the map
				String time = obj.toString();
				// The imported string is parsed and then stored in the same date style and
				// colon-free time form that getValueAt uses.
				HecTime hTime = new HecTime(time);
				tempDateMap.put(map, hTime.date(4));
				time = hTime.time();
				time = time.replaceAll(":","");
				tempTimeMap.put(map, time);
			}
			
			
		}
		fireTableDataChanged();
	}
	
	private class SortHolder implements Comparable {
		ElevationMap mMap = null;
		long mTime = 0;
		public SortHolder(ElevationMap map, long time) {
			mMap = map;
			mTime = time;
		}
		
		/**
		 * Orders holders by ascending time value, and equal times compare as 0. Because
		 * Collections.sort is stable, tied maps keep their current order.
		 */
		public int compareTo(Object obj) {
			if (mTime < ((SortHolder) obj).mTime)
				return -1;
			else if (mTime == ((SortHolder) obj).mTime) {
				return 0;
			}
			return 1;
		}
	}
	
	public void sortByTime() {
		List sortList = new ArrayList();
		// Values are read through getValueAt, so pending edits and lazily filled values are what
		// get sorted. A null time defaults to 0000, and a null date leaves the time value at 0.
		for (int i = 0; i < getRowCount(); i++) {
			ElevationMap map = (ElevationMap)getValueAt(i, 0);
			String date = (String) getValueAt(i, 1);
			String time = (String) getValueAt(i, 2);
			if (time == null)
				time = "0000";
			long timeValue = 0;
			if (date != null) {
				HecTime hTime = new HecTime(date,time);
				timeValue = hTime.value();
			}
			sortList.add(new SortHolder(map, timeValue));			
		}
		
		Collections.sort(sortList);
		
		// now reset the mTimeSeriesList
		mTimeSeriesList.clear();
		for (int i = 0; i < sortList.size(); i++) {
			SortHolder sh = (SortHolder) sortList.get(i);
			mTimeSeriesList.add(sh.mMap);
		}
		fireTableDataChanged();						
	}

	@Override
	public boolean isCellEditable(int row, int col){
		if(col == 0){
			return false;
		}
		return true;
	}

	public void commitEdits() {
		List<ElevationMap> list = mTimeSeries.getInundationTimeSeries();
		int size = list.size();
		for (int i = 0; i < size ; i++) {
			ElevationMap map = list.get(i);
			String date = tempDateMap.get(map);
			String time = tempTimeMap.get(map);
			// Maps without a date are skipped and keep their stored time. A missing time defaults
			// to 0000.
			if (date == null || "".equals(date))
				continue; // we need a date for this event
			if (time == null || "".equals(time))
				time = "0000";
			HecTime hTime = new HecTime(date,time);
			// A time of 2400 turns the beginning-of-day display off, and every other time turns it
			// on, before the time is stored on the map.
			boolean setTimeAsBeginningOfDay = "2400".equals(time) ? false : true;
			hTime.showTimeAsBeginningOfDay(setTimeAsBeginningOfDay);
			mTimeSeries.setTimeForMap(map,hTime);
		}
	}
	
}
