/*
 * Runs the storefront.ps1 PowerShell script and parses its key=value lines into static
 * collections. These hold server group totals and URLs, the sync status and times of each server,
 * and the details of each store. The collections are shared by every instance. collectData
 * throttles runs under a lock on a static object: a run only counts when nearly one measure period
 * has passed for this reportingName. The script then runs only on every 24th counted call, and the
 * counter is shared across all instances. Parsing depends on line order, because "server name" and
 * "name" lines set the current server and store that the lines after them fill in.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxStoreFrontBase extends GenericTest {

	/**
	 * Holds one "number of servers" value per such line, or -5 when the value is missing or does
	 * not parse.
	 */
	public static ArrayList al_ServerGroupsTestData = new ArrayList();
	/**
	 * Holds the server group URLs, followed by one final comma-joined string of all the server
	 * names.
	 */
	public static ArrayList al_ServerGroupsDDData = new ArrayList();
	public static Hashtable ht_ServerDetailsTestData = new Hashtable();//<ServerName,ArrayList(syncStatus)>
	public static Hashtable ht_ServerDetailsDDData = new Hashtable();//<ServerName,ArrayList(lastSyncStartTime,LastSyncEndTime)>
	/**
	 * Maps each store name to [Base URL, Site ID, Virtual Directory, Site Name], with "" for any
	 * value not yet seen.
	 */
	public static Hashtable ht_StoresTestData = new Hashtable();	

	
	/**
	 * Replaced by the signed-script path in executeCommand when signed scripts are enabled, and it
	 * is not switched back later.
	 */
	String cmd = EgInstallInfo.getInstallDir() + "/lib/storefront.ps1";
	public boolean isDebugOn=false;
	protected long lastTime = 0;
	
	

	/**
	 * Static, so a single count is shared by every instance and reportingName. The script runs on
	 * the first counted call out of each 24.
	 */
	private static int checkCt = 0;
	private static int maxCheckCt = 24;

	
	/**
	 * new String gives a lock object that is not shared with the interned "gk" literal.
	 */
	private static String vm = new String("gk");
	/**
	 * Maps reportingName to the time of its last counted call; the constructor resets it to 0 so
	 * that the first collectData call counts.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	public CtxStoreFrontBase(String[] argStr){
		super(argStr);
		lastTimeHash.put(reportingName, new Long(0));
	}
	
	public void collectData(){
		synchronized(vm) {
		
			long tm = System.currentTimeMillis();
			Long lastTimeL = (Long)lastTimeHash.get(reportingName);
			if (lastTimeL != null) {
				lastTime = lastTimeL;
			}

			double dpSz = measurePeriod;
			// The 0.95 factor allows for timer drift; if measurePeriod is 300000 ms, a call counts
			// after 285000 ms. The time is recorded even when checkCt skips the script.
			if ((tm - lastTime) >= (dpSz*0.95)) {
				if (checkCt == 0) {
					executeScript();
				}
				checkCt++;
				long currentTime = System.currentTimeMillis();
				lastTimeHash.put(reportingName, new Long(currentTime));
				if (checkCt >= maxCheckCt) {
					checkCt = 0;
				}
			}
		}
	}
	
	public ArrayList executeCommand(){

		EgUtilities egutil = EgUtilities.createInstance();
		if(EgMainAgent.isPSSignedScriptEnabled){
		  cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/storefront.ps1";
		}
		ArrayList aList = null;
		
		aList = egutil.getExecOutputLinesForPSCommand(cmd);
		
		if(isDebugOn){
		System.out.println(reportingName+" [CtxStoreFrontBase] aList ="+aList);
		}
		ArrayList outList = null;
		ArrayList errList = null;

		// The first list is stdout and the second is stderr. stderr is only printed, and null is
		// returned when there are fewer than two lists.
		if(aList != null && aList.size() >=2){
		outList = (ArrayList)aList.get(0);
		errList = (ArrayList)aList.get(1);
		}
		if(errList != null && errList.size() > 0){
		System.out.println(reportingName+" [CtxStoreFrontBase] cmd "+cmd+"\t\terror ="+errList);
		}
		return outList;
		
	}

	public void executeScript(){
		ArrayList outList = executeCommand();
		// Returning here, before the clears, keeps the data from the previous run.
		if(outList == null || outList.size() == 0 ){
		System.out.println(reportingName+" [CtxStoreFrontBase] outlist is null or empty "+outList);
		return;
		}

		if(isDebugOn){
		System.out.println(reportingName+" [CtxStoreFrontBase]outList = "+outList);	
		}
		
		al_ServerGroupsTestData.clear();
		al_ServerGroupsDDData.clear();
		ht_ServerDetailsTestData.clear();
		ht_ServerDetailsDDData.clear();
		ht_StoresTestData.clear();
		StringTokenizer st = null;
		ArrayList al = null;
		String line = "";
		String serverNames = "";
		String serverName = "";
		String storeName = "";
		try{
		int outListSize = outList.size();
		for(int i=0;i<outListSize;i++){
		line = (String)outList.get(i);
		if(line == null){
		continue;
		}
		line = line.trim();
		if(isDebugOn){
		System.out.println(reportingName+" [CtxStoreFrontBase]line = "+line);	
		}
		// Keys are matched on the lowercased line, but values come from the original line. Only
		// the text between the first and second "=" is used as the value.
		String lline = line.toLowerCase();
				if(lline.startsWith("number of servers")){
				st = new StringTokenizer(line,"=");
				double totalServers = -5;
				String totalServerStr = null;
				try{
				if(st.countTokens() >= 2){
				st.nextToken();//key -Number of Servers
				totalServerStr = st.nextToken();
				if(totalServerStr != null && totalServerStr.length() > 0){
				  totalServers = Double.parseDouble(totalServerStr);
				}
				}
				}catch(Exception egg){}
				al_ServerGroupsTestData.add(new Double(totalServers));
				}else if(lline.startsWith("servergroup url")){
				st = new StringTokenizer(line,"=");
				String servergroupURL = null;
				if(st.countTokens() >= 2){
				st.nextToken();//key -Server Group URL
				servergroupURL = st.nextToken();
				al_ServerGroupsDDData.add(servergroupURL);
				}
		
				}else if(lline.startsWith("server name")){
				st = new StringTokenizer(line,"=");
				if(st.countTokens() >= 2){
				st.nextToken();// key - Server Name
				serverName = st.nextToken();
				// comma seperated server names
				if(serverNames.length() == 0 ){
				serverNames = serverName; 
				}else{
				serverNames += ","+serverName;	
				}
				// A repeated server name keeps its existing entries; a new server starts with
				// status -5 and empty start and end times.
				if(ht_ServerDetailsTestData.containsKey(serverName) == false){
				al = new ArrayList(1);
				al.add(new Double(-5));
				ht_ServerDetailsTestData.put(serverName, al);
				al = new ArrayList(2);
				al.add("");
				al.add("");
				ht_ServerDetailsDDData.put(serverName, al);
				}
				}
				
				}else if(lline.startsWith("synchronization status")){
				st = new StringTokenizer(line,"=");
				double syncSt = -5;
				String syncStatusStr = null;
				if(st.countTokens() >= 2){
				st.nextToken();//key = Synchronization status			
				syncStatusStr = st.nextToken();
				if(syncStatusStr != null && syncStatusStr.length() > 0){
					try{
					syncSt = Double.parseDouble(syncStatusStr);
					}catch(Exception egg){}
				}
				// Sync lines apply to the most recent server name. Before any server name,
				// serverName is "", which is never a key, so such lines are dropped.
				if(ht_ServerDetailsTestData.containsKey(serverName) == true){
				al = (ArrayList)ht_ServerDetailsTestData.get(serverName);
				if(al != null && al.size() == 1 ){
					al.set(0,new Double(syncSt));//set only sync status
				}else{
				al = new ArrayList();
				al.add(new Double(syncSt));
				}
				ht_ServerDetailsTestData.put(serverName, al);
				}
				}
				}else if(lline.startsWith("lastsyncstarttime")){
				st = new StringTokenizer(line,"=");
				String lastSyncStartTime = null;
				if(st.countTokens() >= 2){
				st.nextToken();//key = LastSyncStartTime	
				lastSyncStartTime = st.nextToken();
				if(lastSyncStartTime != null && ht_ServerDetailsDDData.containsKey(serverName) == true){
				al = (ArrayList)ht_ServerDetailsDDData.get(serverName);
				// If the list is missing or has the wrong size, a new two-slot list replaces it,
				// which loses the other time.
				if(al != null && al.size() == 2 ){
					al.set(0,lastSyncStartTime);//set only last sync start time
				}else{
				al = new ArrayList();
				al.add(lastSyncStartTime);
				al.add("");
				}
				ht_ServerDetailsDDData.put(serverName, al);
				}
				}
				}else if(lline.startsWith("lastsyncendtime")){
				st = new StringTokenizer(line,"=");
				String lastSyncEndTime = null;
				if(st.countTokens() >= 2){
				st.nextToken();//key = LastSyncEndTime
				lastSyncEndTime = st.nextToken();
				if(lastSyncEndTime != null && ht_ServerDetailsDDData.containsKey(serverName) == true){
				al = (ArrayList)ht_ServerDetailsDDData.get(serverName);
				if(al != null && al.size() == 2 ){
					al.set(1,lastSyncEndTime);//set only last sync end time
				}else{
				al = new ArrayList();
				al.add("");
				al.add(lastSyncEndTime);
				}
				ht_ServerDetailsDDData.put(serverName, al);
				}
				}
				}else if(lline.startsWith("name")){
				st = new StringTokenizer(line,"=");
				if(st.countTokens() >= 2){
				st.nextToken();//key - Name	
				storeName = st.nextToken();
				// Starts a store with four empty slots; a repeated store name keeps its current
				// values.
				if(storeName != null & ht_StoresTestData.containsKey(storeName) == false){
				al = new ArrayList();
				al.add("");//BaseURL
				al.add("");//SiteID
				al.add("");//VirtualDirectory
				al.add("");//SiteName
				ht_StoresTestData.put(storeName, al);
				}
				}
				
				}else if(lline.startsWith("base url")){
				st = new StringTokenizer(line,"=");
				String storeBaseURL = null;
				if(st.countTokens() >= 2){
				st.nextToken();//key = Base URL			
				storeBaseURL = st.nextToken();
				// Store detail lines update the store from the most recent "name" line. If the
				// stored list does not have exactly four slots, a new list holding only this value
				// replaces it.
				if(storeBaseURL != null && ht_StoresTestData.containsKey(storeName) == true){
				al = (ArrayList)ht_StoresTestData.get(storeName);
				if(al != null && al.size() == 4 ){
					al.set(0,storeBaseURL);//set only base URL
				}else{
				al = new ArrayList();
				al.add(storeBaseURL);//1)Base URL
				al.add("");//2)SiteID
				al.add("");//3)VirtualDirectory
				al.add("");//4)SiteName
				}
				ht_StoresTestData.put(storeName, al);
				}
				}
				}else if(lline.startsWith("site id")){
				st = new StringTokenizer(line,"=");
				String siteID = null;
				if(st.countTokens() >= 2){
				st.nextToken();//key = SiteID		
				siteID = st.nextToken();
				if(siteID != null && ht_StoresTestData.containsKey(storeName) == true){
				al = (ArrayList)ht_StoresTestData.get(storeName);
				if(al != null && al.size() == 4 ){
					al.set(1,siteID);//set only site ID
				}else{
				al = new ArrayList();
				al.add("");//1)Base URL
				al.add(siteID);//2)SiteID
				al.add("");//3)VirtualDirectory
				al.add("");//4)SiteName
				}
				ht_StoresTestData.put(storeName, al);
				}
				}
				}else if(lline.startsWith("virtual directory")){
				st = new StringTokenizer(line,"=");
				String virtualDir = null;
				if(st.countTokens() >= 2){
				st.nextToken();//key = Virtual Directory		
				virtualDir = st.nextToken();
				if(virtualDir != null && ht_StoresTestData.containsKey(storeName) == true){
				al = (ArrayList)ht_StoresTestData.get(storeName);
				if(al != null && al.size() == 4 ){
					al.set(2,virtualDir);//set only virtual directory
				}else{
				al = new ArrayList();
				al.add("");//1)Base URL
				al.add("");//2)SiteID
				al.add(virtualDir);//3)VirtualDirectory
				al.add("");//4)SiteName
				}
				ht_StoresTestData.put(storeName, al);
				}
				}
				}else if(lline.startsWith("site name")){
				st = new StringTokenizer(line,"=");
				String siteName = null;
				if(st.countTokens() >= 2){
				st.nextToken();//key = Site Name	
				siteName = st.nextToken();
				if(siteName != null && ht_StoresTestData.containsKey(storeName) == true){
				al = (ArrayList)ht_StoresTestData.get(storeName);
				if(al != null && al.size() == 4 ){
					al.set(3,siteName);//set only site name
				}else{
				al = new ArrayList();
				al.add("");//1)Base URL
				al.add("");//2)SiteID
				al.add("");//3)VirtualDirectory
				al.add(siteName);//4)SiteName
				}
				ht_StoresTestData.put(storeName, al);
				}
				}
		
				}
				
		}
		}catch(Exception egg){
		}
		al_ServerGroupsDDData.add(serverNames);
		if(isDebugOn){
		System.out.println(new Date()+"\tal_ServerGroupsTestData ="+al_ServerGroupsTestData);
		System.out.println("\tal_ServerGroupsDDData ="+al_ServerGroupsDDData);
		System.out.println("\tserverNames ="+serverNames);
		System.out.println("\tht_ServerDetailsTestData = "+ht_ServerDetailsTestData);
		System.out.println("\tht_ServerDetailsDDData ="+ht_ServerDetailsDDData);
		System.out.println("\tht_StoresTestData = "+ht_StoresTestData);
		}
	}

	/**
	 * Calls executeScript directly, which bypasses the collectData throttle, and turns on debug
	 * output.
	 */
	public static void main(String[] argStr) {
		CtxStoreFrontBase store = new CtxStoreFrontBase(argStr);
		store.isDebugOn=true;
		store.executeScript();
	}
}
