/*
 * Parses a JSON region list into ordered zones and a map from each zone code to its cities, then
 * serves names and ids by position. Zone getters take zone positions, while city lookups go
 * through the zone code. parseJson must run before any getter.
 */
package com.velrodex.sms.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaData {
	public String area;
	public List<Zone> zones;
	public HashMap<String, List<City>> zoneCities;

	/**
	 * Falls back to 0, the first zone, when no zone code equals area.
	 */
	public int getAreaIndex() {
		for (int i = 0; i < zones.size(); i++) {

			if (area.equals(zones.get(i).zoneCode)) {
				return i;
			}
		}
		return 0;
	}

	public String getZoneCode(int position){
		return zones.get(position).zoneCode;
	}
	public String[] getZoneNames() {
		String[] zoneNames = new String[zones.size()];
		for (int i=0;i<zones.size();i++) {
			zoneNames[i] = zones.get(i).zoneName;
		}
		return zoneNames;
	}
	
	/**
	 * areaCode is a zone code, not a position; index is the city's position in that zone's JSON
	 * order.
	 */
	public int getCityId(String areaCode ,int index){
		return zoneCities.get(areaCode).get(index).cityId;
	}

	/**
	 * index is a zone position, as returned by getAreaIndex, turned into its code to find the
	 * cities.
	 */
	public String[] getCityNames(int index) {
		String areaCode = zones.get(index).zoneCode;
		List<City> cities = zoneCities.get(areaCode);
		String[] names = new String[cities.size()];
		for (int i=0;i<cities.size();i++){
			names[i] = cities.get(i).mName;
		}
		return names;
	}
	
	public void parseJson(String json) {
		if(!TextUtils.isEmpty(json)){
			try {
				zones = new ArrayList<Zone>();
				JSONObject object = new JSONObject(json);
				area = (String) object.get("area");
				JSONArray array = object.getJSONArray("list");
				if(array!=null){
					zoneCities = new HashMap<String, List<City>>();
					City city = null;
					Zone zone = null;
					
					List<City> list = new ArrayList<City>();
					String zoneCode = null;
					for (int i=0;i<array.length();i++){
						JSONObject itemObject = array.getJSONObject(i);
						String nextZoneCode = (String) itemObject.get("areaZone");
						String nextZoneName = (String) itemObject.get("areaZoneName");
						
						// items are grouped by zone; a new zone code starts a new city list
						if(zoneCode == null  || !zoneCode.equals(nextZoneCode)){
							if(zoneCode != null){
								zoneCities.put(zoneCode, list);
								list = new ArrayList<City>();
							}
							list.clear();
							zone = new Zone(this, nextZoneCode , nextZoneName);
							zones.add(zone);
						}else{
							nextZoneCode = zoneCode;
						}

						int cityId = (Integer)itemObject.get("id");
						String cityName = (String)itemObject.get("shortName");
						city = new City(this, cityId, cityName);
						list.add(city);
						// No zone change follows the last group, so it is stored here; with zones
						// A,A,B, A's two cities are put when B starts at i=2, and B's one city at
						// this step.
						if ( i == array.length()-1){
							zoneCities.put(nextZoneCode, list);
						}
						zoneCode = nextZoneCode;					
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
				
	}
}
