/*
 * Turns each zone server line collected by CtxZones into a configuration measure indexed by the
 * zone's data collector, with the browser count and the server count as its values. Any missing
 * data or exception sets configError and ends the call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxZonesInfo_cf extends CtxZones {

        public CtxZonesInfo_cf(String[] testArgs) {
                super(testArgs);
		setMeasureCount(3);
                setConfigInfoTestFlag(true);
        }
                    
        @Override
        public void computeMeasures(Hashtable subTargets) {

		try {
				
			// computeValues may return true without collecting when throttled; the entry from the
			// last collection is then reported.
			if(!computeValues()) { 
				configError = true;
				return;
			}

	        if(zoneHash == null || zoneHash.size()==0) {
				configError = true;
				return;
			}

			if(!zoneHash.containsKey(reportingName)) {
				configError = true;
				return;
			}
	
			Hashtable hash = (Hashtable)zoneHash.get(reportingName);
			
			if(hash == null || hash.size()==0) {
				configError = true;
				return;
			}
			ArrayList indexZoneServers = (ArrayList)hash.get("ZoneServers");
			if(indexZoneServers==null || indexZoneServers.size()==0) {
                                configError = true;
                                return;
			}
			Object v = null;
			int size = indexZoneServers.size();
			String line = null;
			for(int i=0; i<size; i++) {
				line = ((String)indexZoneServers.get(i)).trim();
				if(line==null || line.length()==0)
				    continue;
                //ZoneName#ZoneID#ZoneDataColl#ZoneServers#ZoneBrowsers                

				StringTokenizer st = new StringTokenizer(line, "#");
				// Tokens are taken by position: zone name (not used in the measure), server count,
				// data collector, browser count; missing ones become "-". "Z1#5#S1" gives index S1
				// with values "-" and 5, while empty fields are not tokens, so "Z1##S1" reads S1
				// as the server count.
				int count = st.countTokens();
				String zoneName = "";
				if(count > 0) {
					zoneName = st.nextToken().trim();
					String serverCount = "";
					String zoneDataCollector = "";
					String browserCount = "";
					if(count >= 2) {
						serverCount = st.nextToken().trim();
						if(count >= 3) {
							zoneDataCollector = st.nextToken().trim();
							if(count >= 4) {
								browserCount = st.nextToken().trim();
							}
						}
					}
					if(serverCount==null||serverCount.length()==0) 
						serverCount = "-";
					if(zoneDataCollector==null||zoneDataCollector.length()==0)
						zoneDataCollector = "-";
					if(browserCount==null||browserCount.length()==0)
						browserCount = "-";

					ArrayList indexResult = new ArrayList();
					// Values are stored browser count first, then server count.
					indexResult.add(browserCount);
					indexResult.add(serverCount);
					addNewMeasure(zoneDataCollector, indexResult);
				}
			}
		} catch(Exception ee) {
			configError = true;
			System.out.println("[CtxZonesInfo_cf] Exception occured while calling the computeMeasures  : "+ee);
			return;
		}               
		
	}
}
