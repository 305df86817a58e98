package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Queries the ICA session data in a separate thread, at most one running thread per reporting name.
 * The result is kept in a shared table so that several test executions can use it.
 */
public class CtxNsIsIcaSessionThread extends Thread {

	/* Key: reporting name of the server, value: hashtable of session id to user name */
	public static Hashtable sessIdAndUserNameHash = new Hashtable();
	/**
	 * Maps a reporting name to a Boolean that is true while a query thread for that name is
	 * running.
	 */
	public static Hashtable threadStatusHash = new Hashtable();  /* to check whether previous call executed or still running */
	/**
	 * All instances lock on this shared String object.
	 */
	public static String synch = new String("ICAGlobalSync");
	String  reportingName;
	String urlLine;
	String insightUsername;
	String insightPassword;
	boolean isSsl;
	long timeOut = 900L;  /* Default timeout */
	/**
	 * The check and the mark run under one lock, so two callers cannot both start a thread for the
	 * same name. If a thread is already running, this object never starts.
	 */
	public  CtxNsIsIcaSessionThread(String reportingName, String urlLine, String insightUsername, String insightPassword, boolean isSsl){		
		this.reportingName = reportingName; 
		synchronized (synch) { 
			Boolean bool = (Boolean)threadStatusHash.get(this.reportingName);
			if(bool == null) bool = new Boolean(false);

			if(!bool.booleanValue()) { 
				 // Thread not started.  so start it
				 threadStatusHash.put(reportingName, new Boolean(true)); 
				 this.urlLine = urlLine;
				 this.insightUsername = insightUsername;
				 this.insightPassword = insightPassword;
				 this.isSsl = isSsl;
				 this.start();// Starting new thread
			}
		}
	}
	
	public  CtxNsIsIcaSessionThread(String reportingName, String urlLine, String insightUsername,
			String insightPassword, boolean isSsl, long timeout){		
		this.reportingName = reportingName; 
		synchronized (synch) { 
			Boolean bool = (Boolean)threadStatusHash.get(this.reportingName);
			if(bool == null) bool = new Boolean(false);

			if(!bool.booleanValue()) { 
				 // Thread not started.  so start it
				 threadStatusHash.put(reportingName, new Boolean(true)); 
				 this.urlLine = urlLine;
				 this.insightUsername = insightUsername;
				 this.insightPassword = insightPassword;
				 this.isSsl = isSsl;
				 this.timeOut = timeout;
				 this.start();// Starting new thread
			}
		}
	}
	
	public void run(){
		try{	
			threadStatusHash.put(reportingName, new Boolean(true)); // Thread running
			ArrayList jsonDataList = null;
			EgJsonQuery jsonQueryObj = new EgJsonQuery(urlLine, insightUsername, insightPassword, isSsl, timeOut);
			jsonDataList = jsonQueryObj.getJsonData();
			if(jsonDataList != null && jsonDataList.size() > 0){
				Hashtable sessHash = getSessDetails(jsonDataList, "ica_session", "ica_user_name", "id");
				if(sessHash != null && sessHash.size() > 0) {
					/* Put the session hash in global hashtable */
					synchronized (synch) {
						// A result is stored only when it is non-empty, so an empty or failed
						// query keeps the previous table.
						sessIdAndUserNameHash.put(reportingName, sessHash);
					}
				}
			}
			// Clearing the flag lets the next constructor call start a new query. The catch block
			// clears it as well, so a failure does not block later queries.
			threadStatusHash.put(reportingName, new Boolean(false)); // Thread not running, again track new thread	
		}catch(Exception ex){
			 threadStatusHash.put(reportingName, new Boolean(false));
		}
	}

	/* Method will get the session details from json Data
	 * Returned hashtable contains "session id" and corr "user name" in key value pair 
	 */
	private Hashtable getSessDetails(ArrayList jsonDataList, String sessionKey, String userNameKey, String idKey){
		Hashtable sessDetailsHash = new Hashtable(); 
		try{
			if(jsonDataList == null || jsonDataList.size() == 0){
				System.out.println("[CtxNsIsIcaSessionThread] getSessDetails() jsonDataList is null or size zero. So return!" + jsonDataList);
				return sessDetailsHash;
			}
			String  urlDataStr 		= "";
			/* Join the received parts into one string */
			int jsonCnt 		= jsonDataList.size();
			// The parts are concatenated with no separator before parsing, and null parts are
			// skipped.
			for( int jyCnt = 0; jyCnt <jsonCnt; jyCnt++) {
				String jsonDataTemp = (String)jsonDataList.get(jyCnt); 
				if( jsonDataTemp != null){
					urlDataStr = urlDataStr +  jsonDataTemp;
				}
			}
			if(urlDataStr.trim().length() == 0) {  /* length is zero */
				System.out.println("[CtxNsIsIcaSessionThread] getSessDetails() urlData length zero. So return!" + urlDataStr);
				return sessDetailsHash;
			}
			Object parser = new JsonParser();
			JsonObject data = (JsonObject)((JsonParser)parser).parse(urlDataStr);
			boolean isKeyPresent  = data.has(sessionKey);
			if(!isKeyPresent)	{
				return sessDetailsHash;
			}
			JsonArray sessionArry = (JsonArray)data.get(sessionKey);
			int ieCnt = sessionArry.size();
			for(int sacCnt = 0 ; sacCnt < ieCnt; sacCnt++){
				JsonObject sessionValObj 	= (JsonObject)sessionArry.get(sacCnt);
				String userNameVal = "";
				boolean isUserNameAvail = sessionValObj.has(userNameKey);
				if(isUserNameAvail){
					// A JSON primitive is read unescaped; for any other value toString() is used
					// and every double quote is stripped.
					userNameVal = sessionValObj.get(userNameKey).isJsonPrimitive()
							? sessionValObj.get(userNameKey).getAsString()
							: replace(sessionValObj.get(userNameKey).toString(),  "\"", "");
				}
				if(userNameVal == null || userNameVal.length() == 0 ){
					/* No use in storing if user name is not available */
					continue;
				}
				String idVal = "";
				isUserNameAvail = sessionValObj.has(idKey);
				if(isUserNameAvail){
					idVal = replace(sessionValObj.get(idKey).toString(),  "\"", "");
				}
				if(idVal == null || idVal.length() == 0 ){
					/* No use in storing if id is not available */
					continue;
				}
				// A session is kept only when both the user name and the id are non-empty. A
				// duplicate id keeps the last user name.
				sessDetailsHash.put(idVal, userNameVal);
			}			
		}catch(Exception ex){
			System.out.println("[CtxNsIsIcaSessionThread] Parsing json data in getSessDetails() method time got exception. " + ex);			
			return sessDetailsHash;
		}
		return sessDetailsHash;
	}
	
	/**
	 * Replaces each occurrence of from in order. An empty from would loop forever, because indexOf
	 * returns 0 every time.
	 */
	public   static  String replace(String input, String from, String to) {
		StringBuffer strbuf = new StringBuffer();
		while(input.indexOf(from)>-1){
		strbuf.append(input.substring(0, input.indexOf(from))+to);
		input = input.substring(input.indexOf(from)+from.length(), input.length());
		}
		if(input.length()>0) strbuf.append(input);
		return strbuf.toString();
	}
	
	public static void main(String[]  args) { 
		if(args.length < 6){			
			System.out.println("Usage   : java CtxNsIsIcaSessionThread <reportingName> <jsonUrl> <MasUserName> <MasPWD> <SSLEnabled> <TimeOut>");
			System.out.println("Example : java CtxNsIsIcaSessionThread ReportingName JsonURL masuser maspassword true 900");
			return;
		}
		String reportingName = args[0];
		String urlLine = args[1];
		String insightUsername = args[2];
		String insightPassword  = EgCrypt.decrypt(args[3]);
		String isSslTmp = args[4];
		boolean isSsl = false;
		long timeOutLL = 900;  /* Default timeout */
		if(isSslTmp.equalsIgnoreCase("true") || isSslTmp.equalsIgnoreCase("yes")) isSsl = true;
		String timeOut 	= args[5];
		try{			
			// A value that is not an integer keeps the default of 900.
			timeOutLL = Integer.parseInt(timeOut);
		}catch(Exception ex){
			/* Keep the default timeout */
		}
		new CtxNsIsIcaSessionThread(reportingName, urlLine, insightUsername, insightPassword, isSsl, timeOutLL);
	}
} // End of CtxNsIsIcaSessionThread class
