/*
 * Runs one background thread that, every refresh interval, lists sessions as host#type#user
 * entries and compares them with the previous run. It calls CtxNsInfoXADownload.getNetScalerInfo
 * only when the entries changed or a session host is missing from GeoNetScalerInfo's users. The
 * started flag and the previous list are static, so only the first constructed instance starts a
 * thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class CtxNsInfoXADownloadThread extends Thread {
	private static String synch   	 	  		= new String("gk");   // start the thread only once!
	private static long previousRunTime 		= 0L;
	private static long currentTime 	 		= System.currentTimeMillis();
	private static long refreshTime 			= 4L * EgConfigInfo.msecPerMin;
	public static ArrayList previousUsersList = new ArrayList();
	public static boolean isThreadStarted = false;
  
	public CtxNsInfoXADownloadThread() {
		if(isThreadStarted) {
			return;
		}
		// Rechecks under synch so that two racing constructors cannot both call start.
		synchronized(synch) {
			if(isThreadStarted) {
				return;
			}
			isThreadStarted = true;
			start();
		}
	}
	
	public void run() {
		try {
			isThreadStarted = true;
	
			while(true) {
				synchronized(synch) {
					isThreadStarted = true;
				}
				currentTime = System.currentTimeMillis();
				// previousRunTime starts at 0, so the first pass checks immediately.
				if((currentTime - previousRunTime) >= refreshTime) {
					try{
						if(isDiffInSession()) {
							System.out.println("[CtxNsInfoXADownloadThread] Going to download/refresh eg_netscaler.ini for XA and Local XML file at " + new Date());
							CtxNsInfoXADownload ctxXA = new CtxNsInfoXADownload();
							ctxXA.getNetScalerInfo();	
						}	
					}catch(Exception e) {	
					}					
					currentTime = System.currentTimeMillis();
					previousRunTime = currentTime;
				}
				// Sleep for the refresh interval before checking again
				try{			
					Thread.sleep(refreshTime);
				} catch(Exception ex) {}
			}
		}
		catch(Exception e) {
			// Only an exception escaping the loop clears the flag, letting a later construction
			// start a new thread; errors inside a single check are swallowed above.
			synchronized(synch) {
				isThreadStarted = false;
			}
			System.out.println(	"[CtxNsInfoXADownloadThread] exception occurred " +e);
			e.printStackTrace();
		}
	}

	private boolean isDiffInSession() {
		boolean diff = false;		
		ArrayList al = new ArrayList();
		ArrayList filteredList = new ArrayList();
		try {
			EgCtxUsers egCtxUsers =  new EgCtxUsers();
			egCtxUsers.execute();
			ArrayList lines = egCtxUsers.getLines();
			
			int max = 0;
			String str = null;
			if(lines != null) {
				max = lines.size();
			}
			for(int i = 0; i < max ; i++) {
				str = (String) lines.get(i);
				if(str == null || str.trim().length() == 0) {
					continue;
				}
				str = str.trim();
				if(str.indexOf("#") >= 0) {
					if (str.startsWith(">")) {
						str = str.substring(1);
					}
					// The host name may span tokens until one containing '#'. For example, "web
					// srv ica#1 alice 3" gives "web srv#ica#1#alice". At least two tokens must
					// follow, and types starting with "rdp" in any case are skipped.
					StringTokenizer tok = new StringTokenizer(str);
					if(tok.countTokens() >= 4) {
						String userName = null;
						String hostName = tok.nextToken();
						String sessionType = tok.nextToken().trim();
						while(sessionType.indexOf("#") < 0 && tok.hasMoreTokens()) {
							hostName = hostName + " " + sessionType;
							sessionType = tok.nextToken().trim();
						}
						if((tok.countTokens() >= 2) && !(sessionType.toLowerCase().startsWith("rdp"))){
							userName = tok.nextToken();
							str = hostName + "#" + sessionType + "#" + userName;
							al.add(str);
							filteredList.add(hostName);
						}
					}
				}
			}
			int prevMax = 0;
			int currentMax = 0;
			if(al != null) {
				currentMax= al.size();
			}
			if(previousUsersList != null) {
				prevMax = previousUsersList.size();
			}

			// Membership is tested with contains, so duplicates are not counted; [a,a,b] and
			// [a,b,b] compare as equal.
			if(currentMax != prevMax) {
				diff = true;
				
			} else if (currentMax == prevMax){
				boolean isDifferent = false;
				for(int i =0; i < currentMax ; i++){
					str = (String)al.get(i);
					if(!previousUsersList.contains(str)){
						isDifferent = true;
						diff = true;
					}
				}
				if(isDifferent == false){
					for(int i =0; i < prevMax ; i++){
						if(!al.contains((String)previousUsersList.get(i)))
							diff = true;
					}
				}				
			}	
	
			if(diff == false)
			{		
				// sessions exist but no users are known yet: force a refresh
				String key = null;
				ArrayList geoList = (new GeoNetScalerInfo()).getUsers();
				
				// filteredList holds host-name parts. No known users while sessions exist forces a
				// refresh.
				if((geoList == null || geoList.size() == 0) && filteredList.size() > 0) {			
					diff = true;
				}
				else
				{
					for(int i = 0, max1 = filteredList.size(); i < max1; i++) {			
						key = (String)filteredList.get(i);
						if(key == null || key.trim().length() == 0)
							continue;
						
						if(!geoList.contains(key)) {
							// unknown user in current sessions: force a refresh
							diff = true;
							break;
						}				
					} // for all current session
				}
			}
		} catch(Exception ex) {			
			System.out.println(	"[CtxNsInfoXADownloadThread] exception occurred " +ex);
			ex.printStackTrace();
		}
		// Runs even after an exception, so the next comparison uses whatever entries were parsed
		// before it.
		previousUsersList = (ArrayList)al.clone(); 
		return diff;
	}
}
