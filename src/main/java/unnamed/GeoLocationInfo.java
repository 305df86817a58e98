/*
 * Caches geolocation details per IP for the agent, fetched in batches from the manager. All three
 * tables and the last-prune time are static, so every caller of the singleton shares them.
 * setIPAddresses is the only path that fills the cache. Known IPs get their last-use time
 * refreshed, unknown ones go to GeoLocationInfoMgrThread in one request, and at most once per
 * EgConfigInfo.msecPerHour old entries are pruned by checkAndRemoveOldIps. getGeoLocationDetails
 * only reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GeoLocationInfo{
	private static GeoLocationInfo geoObj =null;
	
	private static Hashtable ipAndGeoDetailsHash = new Hashtable();
	private static Hashtable ipAndUpdatTimeHash = new Hashtable();
	/**
	 * Maps each IP to the time its details arrived from the manager. Unlike ipAndUpdatTimeHash, it
	 * is never refreshed on later use, so it caps how long fetched details live.
	 */
	private static Hashtable ipAndGeoDetailsFromMgrHash = new Hashtable();
	private static long lastIpRemoveCheckTime = System.currentTimeMillis();
	public static String globalSync = new String("GeoGlobalSync");

	private GeoLocationInfo(){
	}
	
	public static GeoLocationInfo getInstance(){
		if(geoObj == null){
			synchronized(globalSync){
				if(geoObj == null){
					geoObj = new GeoLocationInfo();
				}
			}
		}
		return geoObj;
	}

	public void setIPAddresses(ArrayList agentIPAddresses){
		try{
			long currTime = System.currentTimeMillis();
			ArrayList notAvailableIPList = new ArrayList();
			int addSize = agentIPAddresses.size();
			for(int i = 0; i < addSize; ++i){
				String tmpIPAddress = (String)agentIPAddresses.get(i);
				ArrayList tmpGeoLocDetails = (ArrayList)ipAndGeoDetailsHash.get(tmpIPAddress);
				if(tmpGeoLocDetails != null){
					ipAndUpdatTimeHash.put(tmpIPAddress,new Long(currTime));
				}
				else{
					notAvailableIPList.add(tmpIPAddress);
				}
			}

			if(notAvailableIPList != null && notAvailableIPList.size() >0){
				// The constructor performs the request on this thread, so the results are ready on
				// the next line.
				GeoLocationInfoMgrThread mObj = new GeoLocationInfoMgrThread(notAvailableIPList);
				Hashtable tmpHash = mObj.getGeoDetails();
				if(tmpHash != null){
					long tCurrTime = System.currentTimeMillis();
					Enumeration keys = tmpHash.keys();
					while(keys.hasMoreElements()){
						String key = (String)keys.nextElement();
						ArrayList tArray = (ArrayList)tmpHash.get(key);
						ipAndGeoDetailsHash.put(key,tArray);
						ipAndUpdatTimeHash.put(key,new Long(tCurrTime));
						ipAndGeoDetailsFromMgrHash.put(key,new Long(tCurrTime));
					}
				}
			}
			//Check and remove old IPs now. This block is executed once in an hour
			long tmpcurrTime = System.currentTimeMillis();
			if((tmpcurrTime - lastIpRemoveCheckTime) >= EgConfigInfo.msecPerHour){
				checkAndRemoveOldIps();
				lastIpRemoveCheckTime = tmpcurrTime;
			}
		}
		catch(Exception e){
		}
	}
	
	public ArrayList getGeoLocationDetails(String ip){
		// Returns the cached list itself, or a new empty list for an unknown IP, never null.
		ArrayList geoDetails = (ArrayList)ipAndGeoDetailsHash.get(ip);
		if(geoDetails == null){
			geoDetails = new ArrayList();
		}
		return geoDetails;
	}
	
	public void checkAndRemoveOldIps(){
		try{
			long currTime = System.currentTimeMillis();
			
			Enumeration earliestUsedIps = ipAndUpdatTimeHash.keys();
			while(earliestUsedIps.hasMoreElements()){
				String oldIp = (String)earliestUsedIps.nextElement();
				Long tsObj = (Long)ipAndUpdatTimeHash.get(oldIp);
				long tstamp = -1;
				if(tsObj != null){
					tstamp = tsObj.longValue();
				}
				long xage = -1;
				// A missing timestamp leaves both tstamp and xage at -1, so such an entry is never
				// aged out by this pass.
				if(currTime > tstamp && tstamp > 0){
					xage = currTime - tstamp;
				}
				// age of the oldest iP (msecs)
				if(xage >= EgConfigInfo.msecPerDay){
					ipAndGeoDetailsHash.remove(oldIp);
					ipAndUpdatTimeHash.remove(oldIp);
				}
			}
			
			// The second pass drops manager-fetched IPs once EgConfigInfo.msecPerDay has passed
			// since they were fetched, even if setIPAddresses kept refreshing their use time.
			earliestUsedIps = ipAndGeoDetailsFromMgrHash.keys();
			while(earliestUsedIps.hasMoreElements()){
				String oldIp = (String)earliestUsedIps.nextElement();
				Long tsObj = (Long)ipAndGeoDetailsFromMgrHash.get(oldIp);
				long tstamp = -1;
				if(tsObj != null){
					tstamp = tsObj.longValue();
				}
				long xage = -1;
				if(currTime > tstamp && tstamp > 0){
					xage = currTime - tstamp;
				}
				// age of the oldest iP (msecs)
				if(xage >= EgConfigInfo.msecPerDay){
					ipAndGeoDetailsHash.remove(oldIp);
					ipAndUpdatTimeHash.remove(oldIp);
					ipAndGeoDetailsFromMgrHash.remove(oldIp);
				}
			}
		}
		catch(Exception e){
		}
	}
}
