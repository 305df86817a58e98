/*
 * Polls an application volume manager over HTTP or HTTPS and caches the results per reporting
 * name, so instances with the same name share one fetch. The constructor reads credentials, port
 * and SSL choice from test parameters, builds the base URL and seeds static tables for the name.
 * collectMeasures locks the shared per-name string and copies shared state into instance fields
 * with getObjects. It refetches through getAppVolumeData once enough of the measure period has
 * passed, then writes the fields back with fillObjects. getTestObjectData and getConStatusData
 * read the cached results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppVolumeMgrBase extends GenericTest {
	boolean isDebugEnabled = true;	
	
	private long lastTime = 0L;		
	
	/**
	 * Time of the last fetch per reporting name, in milliseconds.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	/**
	 * Lock that guards the first-time registration of a reporting name.
	 */
	private static String sync = new String("jk");
	public  String syncString = new String("appVolumeManager");
	/**
	 * One String per reporting name, used as the lock object for that name's collections.
	 */
	public static Hashtable syncStringHash = new Hashtable();
	
	private String prefix = "/cv_api/";
	Boolean isConnected = new Boolean(false);
	public static Hashtable connectionHash = new Hashtable();
	
	public static long SessionIdFrequency = 900000L;
	
	String avmUser = "";
	String avmPass = "";
	boolean isSSL = false;
	String avmMgrPort ="";
	String str_url = "";
	
	/**
	 * Per reporting name, the list [availability, response time in seconds, HTTP status].
	 */
	public static Hashtable ConnTestData = new Hashtable();
	public ArrayList al_conData = new ArrayList();

	/**
	 * Per reporting name, a table from object type (e.g. "license") to the list fetched for it.
	 */
	public static Hashtable all_objectDataHash = new Hashtable();
	public Hashtable all_objectData = new Hashtable();
	
	/**
	 *	This is	the constructor for the	AppVolumeMgrBase class.
	 *	Extracts any parameters passed via command line.
	 */
	public AppVolumeMgrBase(String[] args) {
		
		super(args);		
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		
		setMeasureCount(measureCount);
		
		avmUser = getValueForParam( "AppVol_user" );
		String pass = getValueForParam( "AppVol_password" );
		if ( pass != null && pass.length() != 0
                && !pass.equalsIgnoreCase("none") 
                && !pass.equalsIgnoreCase( "null" ) ) {
			// Only a real value is decrypted; an empty value or "none"/"null" leaves the password
			// empty.
			avmPass = EgCrypt.decrypt( pass );
		}
	
		avmMgrPort=getValueForParam("webPort");
		// The value "default" selects port 3443.
		if(avmMgrPort.equalsIgnoreCase("default")){
			avmMgrPort = "3443";
		}		
		String tmpSSL= getValueForParam("ssl");
		// Only "false" or "no" turn SSL off; a missing value or any other text keeps it on.
		if(tmpSSL != null && (tmpSSL.equalsIgnoreCase("false") || tmpSSL.equalsIgnoreCase("no"))) {
			isSSL = false;
		}
		else {
			isSSL = true;
		}
		
		if (isSSL) {			
			str_url="https://" + targetHost + ":" + avmMgrPort;
		} else {			
			str_url="http://" + targetHost + ":" + avmMgrPort;
		}
				
		synchronized(sync){
				if (((String) syncStringHash.get(reportingName)) == null) {
					String tmpStr = new String(reportingName);
					syncStringHash.put(reportingName, tmpStr);				
					lastTimeHash.put(reportingName, new Long(lastTime));					
					connectionHash.put(reportingName, isConnected);					
					ConnTestData.put(reportingName, new ArrayList());					
					all_objectDataHash.put(reportingName, new Hashtable());		
					
					
				}
				// Every instance for the same reporting name ends up holding the same String
				// object, so synchronizing on syncString in collectMeasures serializes them.
				syncString = (String) syncStringHash.get(reportingName);			
		}
		
	}
	
	/**
	 * Loads this name's shared state into the instance fields; a missing list or table is replaced
	 * by an empty one so later code needs no null checks.
	 */
	private void getObjects() {
		
		Long tmpL = (Long)lastTimeHash.get(reportingName);
		if(tmpL!=null){
			lastTime = tmpL.longValue();
		}		
		
		syncString =  (String) syncStringHash.get(reportingName);
		
		isConnected = (Boolean)connectionHash.get(reportingName);		
		
		al_conData = (ArrayList)ConnTestData.get(reportingName);		
		if (al_conData == null)
			al_conData = new ArrayList();
		
		all_objectData = (Hashtable)all_objectDataHash.get(reportingName);		
		
		if(all_objectData == null) {			
			all_objectData = new Hashtable();		
		}
		
	}	
	
/**
 * Publishes the instance fields back to the static tables; this is required because
 * getAppVolumeData replaces al_conData and all_objectData with new objects.
 */
private void fillObjects() {
		
		lastTimeHash.put(reportingName, new Long(lastTime));
		connectionHash.put(reportingName, isConnected);
		ConnTestData.put(reportingName,al_conData);		
		all_objectDataHash.put(reportingName, all_objectData);		
		
	}
	
public void collectMeasures() {
		
		
		synchronized(syncString){
			
			try{
				getObjects();
			  
									
					long currentTime = System.currentTimeMillis();
					
					// Fetches only when at least 90% of measurePeriod has passed, e.g. with 300000
					// the check passes once 270000 ms have elapsed, so instances sharing a name
					// reuse one fetch.
					if ((currentTime - lastTime) >= measurePeriod * 0.9) {
						
							getAppVolumeData();
							lastTime = currentTime;
							//Filling up back to synchronized block
							fillObjects();
						
					}
			} catch(Exception e) {				
				logToErrorFile("ERROR", "AppVolumeMgrBase", EgInstallInfo.getStackTraceAsString(e));
				// The fields are published even on failure, so readers see whatever
				// getAppVolumeData had stored.
				fillObjects();
			}
		}
	}
	



/**
 * Returns a shallow copy of this instance's connection list, so callers cannot change the list
 * itself.
 */
public ArrayList getConStatusData(String rpname){
    ArrayList conn_data=  (ArrayList)al_conData.clone();
     

      return conn_data;
	
}


/**
 * A reporting name or object type that is absent yields an empty list.
 */
public ArrayList getTestObjectData(String tName, String reportName ){
	
	Hashtable tmpMas = new Hashtable();
	ArrayList res = null;
	if( all_objectDataHash != null && all_objectDataHash.containsKey(reportName) ){
		
		tmpMas = (Hashtable)all_objectDataHash.get(reportName);
	}	
		
	if( tmpMas == null ){ 		
      return null;
	}
	
	res = new ArrayList();
	if( tmpMas != null && tmpMas.containsKey(tName)){
		 
		res = (ArrayList)tmpMas.get(tName);
	}			
    return res;	
}

/**
 * Connects through the AppVolumeConnection class, fetches the data of each
 * object type and deletes the session afterwards.
 */

public void getAppVolumeData() {
	String session_id = "";
	AppVolumeConnection appConnection= new AppVolumeConnection();
  try {
	  	
		long startTime = System.currentTimeMillis();		
		// New containers each run keep earlier results out; they reach the shared tables only
		// through fillObjects.
		al_conData = new ArrayList();
		all_objectData = new Hashtable();		
		String sstring = "";
		if (str_url != null) sstring = str_url + prefix;
		int result = appConnection.isAVMConnected(sstring, avmUser, avmPass);
	    // Elapsed time in seconds, e.g. 1500 ms gives 1.5.
	    double rt = (double)(System.currentTimeMillis() - startTime);
	    rt /= 1000;
		long avl = -5; 
		// Status 200 means connected with availability 100; any other result gives availability 0
		// and response time -5.
		if(result == 200) {
			isConnected = new Boolean(true);
			avl = 100;
		} else {
			isConnected = new Boolean(false);
			avl = 0;
			rt = -5;		
		}
		// The order availability, response time, status is the layout readers of al_conData rely
		// on.
		al_conData.add(new Double(avl));
		al_conData.add(new Double(rt));
		al_conData.add(new Double(result));	
				
		session_id = appConnection.session_id;
		
		ArrayList object_Type=new ArrayList();
		object_Type.add("license");
		object_Type.add("storage_groups");
		object_Type.add("storages");
		object_Type.add("users");
		object_Type.add("computers");
		object_Type.add("appstacks");
		object_Type.add("online_entities");
		object_Type.add("attachments");
		object_Type.add("writables");
		object_Type.add("applications");
		object_Type.add("machines");
		object_Type.add("assignments");
		object_Type.add("machine_managers");
		object_Type.add("ad_settings");
		object_Type.add("groups");
		object_Type.add("version");
		object_Type.add("provisioners");
		object_Type.add("system_messages");
		object_Type.add("log");
		
		
		// Without a session id only the connection status is kept and no session is deleted.
		if (session_id == null || session_id.length() == 0) {
			return;
		}				
		
		if(object_Type!=null && object_Type.size()>0){
		for(int j=0;j<object_Type.size();j++){
			// Each type is fetched in its own try, so one failure only leaves that type out of
			// all_objectData.
			try{
				String obj=(String)object_Type.get(j);
				if(obj!=null){
					String temp="";
					String statURL="";
					// "log" is requested from the base URL directly, without the "/cv_api/"
					// prefix.
					if(obj.equalsIgnoreCase("log"))
					statURL=str_url+ "/"+ obj;
					else statURL=str_url+ prefix+ obj;
					
					ArrayList userData=appConnection.getData(statURL, session_id);
					
					// A null result is stored as an empty list, so the type still appears in the
					// table.
					if(userData==null) userData=new ArrayList();				
					all_objectData.put(obj, userData);
				}		
			}catch(Exception ex){				
			}	
		}
		}
		
		if(session_id != null) {
			// The session is deleted after all types are fetched, and again in the catch block if
			// an exception escapes.
			appConnection.deleteSession(str_url, session_id);
		}
	 
	} catch(Exception e) {
      
      if(session_id != null) {
			appConnection.deleteSession(str_url, session_id);
		}     
      System.err.println(reportingName+" "+"[AppVolumeMgrBase] ee : "+e.toString());
      e.printStackTrace();
	}
	
	 
}	 
	 


	/**
	 * Runs one collection and then reads the cached results for reporting name "aaaa".
	 */
	public static void main(String[] args) {	
		AppVolumeMgrBase appVolMonitor=new AppVolumeMgrBase(args);
		appVolMonitor.collectMeasures();
		appVolMonitor.getTestObjectData("license", "aaaa");
		appVolMonitor.getConStatusData("aaaa");
		
		
		
	}

}
