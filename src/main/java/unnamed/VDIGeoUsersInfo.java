/*
 * Maps each virtual machine's user and IPv4 address to per-user info from VDIGeoNetScalerInfo, and
 * caches one result table per name server. getGeoInfo takes a table of VM name to [user,
 * comma-separated IPs], and getUniqueVmWithIP expands it to one entry per VM, IP and user.
 * getGeoInfo then splits those keys with myTokenizer and looks each "user@ip" value up in
 * usersHash. The static tables are shared by all instances, and rebuilds run under gSync only when
 * CtxNsInfoXDDownload.lastDownloadTime has moved on since that server's last rebuild.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class VDIGeoUsersInfo {

	/**
	 * Replaced as a whole on every rebuild by the result of getUserAndIPInfo, and looked up by
	 * "user@ip" strings, so all name servers read the table from the latest rebuild.
	 */
	public static Hashtable usersHash = new Hashtable();
	/**
	 * Name server name to its cached result table, which maps the first key segment to a non-empty
	 * info list.
	 */
	public static Hashtable geoHash = new Hashtable();
	/**
	 * Lock object for usersHash, geoHash and serverDownloadTimes.
	 */
	public static String gSync = new String("XD_Sync");
	/**
	 * Only set and printed here.
	 */
	public static long previousDownloadTime = System.currentTimeMillis();
	/**
	 * Name server name to the download time its geoHash entry was built from; this decides when
	 * getGeoInfo rebuilds.
	 */
	private static Hashtable serverDownloadTimes = new Hashtable();
	
	/**
	 * Returns the cached or rebuilt table for geoNameServerName; on an exception inside the try it
	 * returns whatever geoHashTable held at that point, which is an empty table or the cached one.
	 */
	public Hashtable getGeoInfo(Hashtable allVms,String geoNameServerName)
	{
		//key - user id
		//value - ArrayList of user info looked up by IP
		Hashtable geoHashTable = new Hashtable();
		
		Object keyObj;
		Object vmDataObj;
		Object arrListObj;
		
		// An empty or null input drops this server's cached table, so a stale result is never
		// returned for it.
		if( allVms == null || allVms.size()==0)
		{
			geoHash.remove(geoNameServerName);
			
			return geoHashTable;
		}
		
		try
		{
			Hashtable ipUniqueVm = getUniqueVmWithIP(allVms);
			
			if( ipUniqueVm == null || ipUniqueVm.size()==0)
			{
				geoHash.remove(geoNameServerName);
				return geoHashTable;
			}
			
			// All name servers share usersHash and serverDownloadTimes, so the refresh check and
			// rebuild must happen under one lock.
			synchronized (gSync) {
				
				long ctxTime = CtxNsInfoXDDownload.lastDownloadTime;
				
				//Only when fresh data has been downloaded is it processed again,
				//otherwise the old value is used.
				System.out.println("[VDIGeoUsersInfo] lastDownloadTime "+ctxTime+" previousDownloadTime "+previousDownloadTime);
				
				// Rebuilds only when the download time has changed since this server's last pass;
				// otherwise the cached table for this server is returned.
				Object serverTimeObj = serverDownloadTimes.get(geoNameServerName);
				// A server seen for the first time has no stored time, so it always rebuilds once.
				if(serverTimeObj == null || ((Long)serverTimeObj).longValue() != ctxTime)
				{
					VDIGeoNetScalerInfo VDIGeoNetScaleRInfoObj = new VDIGeoNetScalerInfo();
					usersHash = VDIGeoNetScaleRInfoObj.getUserAndIPInfo();
					
					previousDownloadTime = ctxTime;
					// The time is recorded before the rebuild finishes, so if the rebuild throws,
					// later calls with the same download time skip it.
					serverDownloadTimes.put(geoNameServerName, Long.valueOf(ctxTime));
					if( usersHash == null )
						usersHash = new Hashtable();
				
					Hashtable finalizedVmWithIPAdd = new Hashtable();
					TreeSet impVmSet = new TreeSet();
					
					arrListObj = null;
					vmDataObj = null;
					
					String userName = "";
					String vmName = "";
					String vmIPAdd = "";
					String inUserId = "";
					
					keyObj = ipUniqueVm.keys();
					Enumeration VMNames = (Enumeration) keyObj;
					while(( VMNames!=null )  && ( VMNames.hasMoreElements() ))
					{
						vmDataObj = VMNames.nextElement();
						vmName = null;
						vmName = (String) vmDataObj;
						vmIPAdd = (String)ipUniqueVm.get(vmName);
						
						ArrayList arr = myTokenizer(vmName,"#~#");
						
						if(arr != null && arr.size()>=2)
						{
							inUserId = (String)arr.get(0);
							
							// impVmSet keeps only the first address with a non-empty info list for
							// each inUserId; Hashtable enumeration order decides which address
							// that is.
							if( inUserId != null && vmIPAdd != null && !impVmSet.contains(inUserId))
							{
								arrListObj =  usersHash.get(vmIPAdd);
								
								if(arrListObj != null && ((ArrayList)arrListObj).size() != 0)
								{
									finalizedVmWithIPAdd.put(inUserId,arrListObj);
									impVmSet.add(inUserId);
								}
							}
						}
						arr = null;
					}
					
					geoHash.put(geoNameServerName,finalizedVmWithIPAdd);
				}

				// Read back after the rebuild, so the same lookup serves both the fresh and the
				// cached case.
				geoHashTable = (Hashtable)geoHash.get(geoNameServerName);
				if( geoHashTable == null )
				{
					geoHashTable = new Hashtable();
				}
				
			}//end of sync block
		}
		catch(Exception MainException)
		{
						
			String errMsg = EgInstallInfo.getStackTraceAsString(MainException);
			System.out.println("[VDIGeoUsersInfo] errMsg "+errMsg);
				
			MainException.printStackTrace();	
		}
		return geoHashTable;
	}
	
	private Hashtable getUniqueVmWithIP(Hashtable userIPInAPie)
	{
		Hashtable vmWithIp = new Hashtable();
		
		String vmName = "";
		String ipAdd = "";
		String ip = "";
		String userName = "";
		String usersList = "";
		String desktopName = "";
		String desktopState = "";
		
		Object nodeObj = null;
		Object desktopObj = null;
		Object keyObj = null;
		StringTokenizer ST = null;
		
		try
		{
			keyObj = userIPInAPie.keys();
			Enumeration VMNames = (Enumeration) keyObj;
			while(( VMNames!=null )  && ( VMNames.hasMoreElements() ))
			{
				vmName = null;
				vmName = (String) VMNames.nextElement();
								
				if( vmName == null || vmName.trim().length()==0 )
					continue;
				
				ArrayList arrayList = (ArrayList)userIPInAPie.get(vmName);
				if( arrayList == null || arrayList.size()<2 )
					continue;
								
				userName = (String)arrayList.get(0);
				ipAdd = (String)arrayList.get(1);
				
				if( userName == null || userName.trim().length()==0 || ipAdd == null || ipAdd.trim().length()==0)
					continue;
				
				// Lower-casing makes the "user@ip" lookup key in usersHash case-insensitive on the
				// user part.
				userName = userName.toLowerCase();
				
				ST = new StringTokenizer(ipAdd,",");
				while( (ST!=null) && (ST.hasMoreTokens()))
				{
					ip = null;
					ip = ST.nextToken();
					if( ip == null) continue;
					
					ip = ip.trim();
					if( ip.length() == 0)
						continue;
					
					// Only addresses that IPV6Helper.validateIPV4 accepts are kept; other tokens
					// are dropped silently.
					if( IPV6Helper.validateIPV4(ip))
					{
						vmWithIp.put(vmName+"#~#"+ip+"#~#"+userName, userName+"@"+ip);
					}
				} //for each ip address
			
			} // for each VM
			
		}catch(Exception e)
		{
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.out.println("[VDIGeoUsersInfo] errMsg "+errMsg);
				
			e.printStackTrace();	
		}
		
		return vmWithIp;
	}
		
	/**
	 * Splits str on each occurrence of token and trims the parts; pos stays 0 because str is cut
	 * after every match. Null or empty input gives an empty list, and input without the token
	 * gives a one-element list.
	 */
	private ArrayList myTokenizer(String str, String token)
	{
		if(str == null || str.length() == 0)
			return new ArrayList();
		
		ArrayList arrList = new ArrayList();
		
		int pos = 0;
		Object obj = null;
		
		for(int tempIndex = 0;(tempIndex = str.indexOf(token)) >= 0;)
		{
			obj = str.substring(pos, tempIndex).trim();
			arrList.add(obj);
			str = str.substring(tempIndex + token.length());
		}
		arrList.add(str.trim());
		
		return arrList;
	}
}//end of class
