/*
 * Reports the session configuration as one set of fourteen text values. getSessionMeasureData
 * supplies a table keyed by dotted setting names, and each known key is copied into a fixed slot.
 * A key that is absent leaves "-" in its slot, so the list always has fourteen entries in the same
 * order, matching MEASURE_COUNT.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JEUSSessConf_cf extends JEUSConfBase{	

	/**
	 * Equals the number of values added to CSTMeasureList below.
	 */
	private static final int MEASURE_COUNT = 14;

	public JEUSSessConf_cf(String args[]){
		super(args);				

	
		
	}

	public void computeMeasures(Hashtable args) {
		debugComputeMeasures(args, false);
	}

	public void debugComputeMeasures(Hashtable ht, boolean testing){
		
						
		String functionName = "[debugComputeMeasures] : ";
					
		try{
					
			
	                    
			        // "-" is what gets reported for any setting missing from the table.
			        String timeout = "-";
			        String shared = "-";
			        String rePer = "-";
			        String songCookie = "-";
			        String songURL = "-";
			        String songSSL = "-";
			        String songCookieName = "-";
			        String songCookieVersion = "-";
			        String songCookieDomain = "-";
			        String songCookiePath = "-";
			        String songCookieMAge = "-";
			        String songCookieSecure = "-";
			        String songCookieHPOnly = "-";
			        String songCookieComment = "-";
			        
				
			        // A null or empty table ends the run with nothing reported, rather than a row
			        // of "-" values.
			        Hashtable serverConf = getSessionMeasureData();
						
					if ((serverConf == null) || (serverConf.isEmpty()) || (serverConf.size()<= 0)) {
					printOut(functionName + "Jeus session measure hashtable is null or empty "+serverConf);
					return;
				    }
					
					ArrayList CSTMeasureList = new ArrayList();
					
					if(serverConf.containsKey("timeout")){
						// Appending "" turns whatever object is stored into its text form; for
						// example, a timeout stored as 30 is sent as "30".
						timeout = serverConf.get("timeout")+"";
					}
					if(serverConf.containsKey("shared")){
						shared = serverConf.get("shared")+"";
					}
					if(serverConf.containsKey("reload-persistent")){
						rePer = serverConf.get("reload-persistent")+"";
					}
					// Nested settings are read from keys joined with a dot; for example, the
					// cookie flag under tracking-mode comes from "tracking-mode.cookie".
					if(serverConf.containsKey("tracking-mode.cookie")){
						songCookie = serverConf.get("tracking-mode.cookie")+"";
					}
					if(serverConf.containsKey("tracking-mode.url")){
						songURL = serverConf.get("tracking-mode.url")+"";
					}
					if(serverConf.containsKey("tracking-mode.ssl")){
						songSSL = serverConf.get("tracking-mode.ssl")+"";
					}
					if(serverConf.containsKey("session-cookie.cookie-name")){
						songCookieName = serverConf.get("session-cookie.cookie-name")+"";
					}
					if(serverConf.containsKey("session-cookie.version")){
						songCookieVersion = serverConf.get("session-cookie.version")+"";
					}
					if(serverConf.containsKey("session-cookie.domain")){
						songCookieDomain = serverConf.get("session-cookie.domain")+"";
					}
					if(serverConf.containsKey("session-cookie.path")){
						songCookiePath = serverConf.get("session-cookie.path")+"";
					}
					if(serverConf.containsKey("session-cookie.max-age")){
						songCookieMAge = serverConf.get("session-cookie.max-age")+"";
					}
					if(serverConf.containsKey("session-cookie.secure")){
						songCookieSecure = serverConf.get("session-cookie.secure")+"";
					}
					if(serverConf.containsKey("session-cookie.http-only")){
						songCookieHPOnly = serverConf.get("session-cookie.http-only")+"";
					}
					if(serverConf.containsKey("session-cookie.comment")){
						songCookieComment = serverConf.get("session-cookie.comment")+"";
					}
						
						 // The order of these adds fixes each value's position in the reported
						 // set; moving a line moves that value to a different measure.
						 CSTMeasureList.add(timeout);
						 CSTMeasureList.add(shared);
						 CSTMeasureList.add(rePer);
					     CSTMeasureList.add(songCookie);
					     CSTMeasureList.add(songURL);
					     
					     CSTMeasureList.add(songSSL);
					     CSTMeasureList.add(songCookieName);
					     CSTMeasureList.add(songCookieVersion);
					     CSTMeasureList.add(songCookieDomain);
					     CSTMeasureList.add(songCookiePath);
					     
					     CSTMeasureList.add(songCookieMAge);
					     CSTMeasureList.add(songCookieSecure);
					     CSTMeasureList.add(songCookieHPOnly);
					     CSTMeasureList.add(songCookieComment);
					     
					        printOut(functionName + "Measurelist "+CSTMeasureList);	
							if (!testing)
							addNewMeasure(CSTMeasureList);
	
				}catch (Exception e) {
					logMessage = "[debugComputeMeasures] :Error occured ";
					printOutStackTrace(logMessage,e);
					logMessage = "";
					e.printStackTrace();
			 }
							
	}

	public static void main(String[] args) {
		JEUSSessConf_cf test = new JEUSSessConf_cf(args);
		// testing is false, so main reports the values as well.
		test.debugComputeMeasures(new Hashtable(), false);
	}
}
