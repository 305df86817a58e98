/*
 * Builds detail rows for the login test after each poll. One method lists new logins from
 * VTLoginTest.logins, and the other lists logged-out sessions from the parallel u and times lists
 * with their duration; for managers newer than 6.3 it adds idle figures from totalIdleHash.
 * Columns are joined with fieldSep and each method sends its rows with uploadResults, and the
 * logout method removes the showMgrTimeHash and totalIdleHash entries it uses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class VTLoginTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public VTLoginTest_DD(String testName) {
		super (testName);		
	}
	
	public void New_logins_dd (
		String methodName, String measureName, String targetHost, String reportingName, String portNo,
		String siteName, String info,String msmtHost, String msmtTime, String state ,EgTest test)
	{
		VTLoginTest vLogins = (VTLoginTest)test;
		if (vLogins.logins == null || vLogins.logins.size() == 0)
			return;
		ArrayList newLogins = vLogins.logins;
		int size = newLogins.size();
		for (int i = 0 ; i < size; i++) {
			String str = (String)newLogins.get(i);
			if (str == null || str.length()== 0) 
				continue;
			String newUser = str;
			String time = "-1" ;			
			// A key is user~session~logon time: the last '~' splits off the logon time and the
			// next one removes the session, leaving the user name. A key with fewer than two '~'
			// gives no row.
			int index = str.lastIndexOf("~");
			if (index >= 0) {
				time = str.substring(index+1);
				str = str.substring(0,index);
				
				index = str.lastIndexOf("~");
				if (index >= 0) {
					str = str.substring(0,index);
					
					str = EgTest.getValidValue(str,128);
					
					if(vLogins.showMgrTime)
						time = (String)vLogins.showMgrTimeHash.get(newUser);   
					
					// The third column is always -1.
					addLine((str + fieldSep + time + fieldSep + "-1"));						
				}
			}
		}
		try {
			
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				
			}			
		}
		catch ( Exception e) {
			logToErrorFile ("Error","Exception while uploading");
		}	
	}

	public void Sessions_logging_out_dd (
		String methodName, String measureName, String targetHost, String reportingName, String portNo,
		String siteName, String info,String msmtHost, String msmtTime, String state ,EgTest test)
	{
		
		VTLoginTest vLogouts = (VTLoginTest)test;
        if (vLogouts.u == null || vLogouts.u.size() == 0)
            return;

        if (vLogouts.times == null || vLogouts.times.size() == 0)
            return;
        int sizeTimes = vLogouts.times.size();
        // The two lists must be the same size, since times.get(i) is the duration of u.get(i).
        if (sizeTimes != vLogouts.u.size())
            return;

        ArrayList loggedOutProcs = vLogouts.u;
        int size = loggedOutProcs.size();
        for (int i = 0 ; i < size; i++) {
        	
            String str = (String)loggedOutProcs.get(i);

            if (str == null || str.trim().length() == 0) continue;
            str = str.trim();
            Double time = (Double)vLogouts.times.get(i);//logged out time stored as minutes
            if (time == null)   continue;

            //userName, sessId, start time
            StringTokenizer st = new StringTokenizer(str, "~");

            String userName = st.nextToken().trim();
            String sessId = st.nextToken();   
            String authTime = st.nextToken().trim();
			
			String durStr = round(time,4);
			
			userName = EgTest.getValidValue(userName,128);
			
            // The key is rebuilt to find the manager-side time and the idle total recorded for
            // this session.
            String userNameKey = userName+'~'+sessId+'~'+authTime;
            
            if(vLogouts.showMgrTime){            		
            	authTime = (String)vLogouts.showMgrTimeHash.get(userNameKey);   
            	vLogouts.showMgrTimeHash.remove(userNameKey);
			}
            
            String ddLine = userName + fieldSep + authTime +fieldSep+durStr;
            
			if(vLogouts.isabv630Mgr) {
				
				double displayIdleTime = -5.0;
				double displayTotalTimeInactive = -5.0;
			
			
				// The idle total is capped at the session duration and then expressed as a
				// percentage: 30 idle minutes in 120 give 25. Without an entry both columns stay
				// -5.
				if(vLogouts.totalIdleHash.containsKey(userNameKey)){
					
					double totalIdleTime = ((Double)vLogouts.totalIdleHash.get(userNameKey)).doubleValue();
									
					double logInDuration = vLogouts.convertToDouble(durStr);
	
					if (totalIdleTime > logInDuration) totalIdleTime = logInDuration;
					
					if (logInDuration == 0)
					    displayTotalTimeInactive = 0;
					else
					    displayTotalTimeInactive = (totalIdleTime/logInDuration)*100;// inactive time percentage
	
					displayIdleTime = totalIdleTime;
	
					if(displayTotalTimeInactive> 100) displayTotalTimeInactive = 100;
					
					vLogouts.totalIdleHash.remove(userNameKey);
				}
	            
				String dis = round(displayTotalTimeInactive,2);
								
				ddLine = ddLine + fieldSep + displayIdleTime + fieldSep + dis;
			}
            addLine(ddLine);
        }
		try {
			
			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				
			}			
		}
		catch ( Exception e) {
			logToErrorFile ("Error","Exception while uploading");
		}			
	}
}
