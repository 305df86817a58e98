package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Detailed diagnosis for the ICA sessions collected by CtxNsIsIcaLoginTest:
 * current sessions, new sessions and sessions logging out.
 */
public class CtxNsIsIcaLoginTest_DD extends EgTest_DD {
	
	boolean uploadStatus 		= false;
	private CtxNsIsIcaLoginTest obj				= null;
	
	public CtxNsIsIcaLoginTest_DD(String cliFlags) {    
		super(cliFlags);	
	}
		
	/**
	 * Writes one line per current session and uploads the results.
	 */
	public void Current_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objCtxApp) {
		try {		
			obj						= (CtxNsIsIcaLoginTest)objCtxApp;
			// Reads the table that the test filled on its last computeMeasures run.
			Hashtable 	currentSessionsHash		= obj.currentSessionsDDHash;
			if(currentSessionsHash == null || currentSessionsHash.size() == 0)	return;

			Enumeration enu		= currentSessionsHash.keys ();
			while (enu.hasMoreElements ()) {
				// Get all session info.
				String sessionKey	= (String) enu.nextElement ();
				ArrayList sessInfo	= (ArrayList) currentSessionsHash.get (sessionKey);
				// This returns instead of skipping the entry. Later entries are dropped and no
				// upload happens for this call.
				if(sessInfo == null || sessInfo.size() < 14)	return;
				String sessionUId      		= (String)sessInfo.get (0);
				String sessionId			= (String)sessInfo.get (1);
				String sessionDate    		= (String)sessInfo.get (2);
				double session_length		= -5;	
				Double session_length_Dbl	= (Double)sessInfo.get (3);	

				if(session_length_Dbl != null)	session_length = session_length_Dbl.doubleValue();

				Double assemble_time	= (Double)sessInfo.get (4);
				Double send_time	= (Double)sessInfo.get (5);
				Double sleep_time	= (Double)sessInfo.get (6);
				Double format_time	= (Double)sessInfo.get (7);

				String proxySTR         = (String)sessInfo.get (8);
				String protocol         = (String)sessInfo.get (9);
				String userString     		= (String)sessInfo.get (10);		
				String userNameSTR          = (String)sessInfo.get (11);
				String logonServer          = (String)sessInfo.get (12);
				Double screenSize =(Double)sessInfo.get (13);

				// Convert the provided logon time into minutes.
				session_length	    	= session_length/60; // Convert seconds into minutes.

				// The line order differs from the stored order: protocol comes before the proxy
				// field here.
				addLine(	 
						sessionUId + fieldSep +				//Session UId
						sessionId + fieldSep +				//SessionID
						sessionDate + fieldSep +			//Session logon date.
						session_length + fieldSep +			//logon Time
						assemble_time + fieldSep  +         //Assemble Time
						send_time + fieldSep  +             //Send Time
						sleep_time + fieldSep  +            //Sleep Time
						format_time + fieldSep +			//format Time
						protocol + fieldSep +      //Protocol
						proxySTR + fieldSep +               //ICA Address
						userString + fieldSep +             //User String
						userNameSTR + fieldSep +            //User Name
						logonServer + fieldSep +      //NS Logon Server
						screenSize  //ScreenSize
				);	

			}
		} catch (Exception ex) {				
			logToErrorFile ("Error", " CtxNsIsIcaLoginTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		// The upload runs even when building the lines failed, but not after the early returns
		// above.
		try {
			uploadStatus	= uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile ("Error",  "Exception while uploading");				
		}	
	}


	/**
	 * Writes one line per new session and uploads the results.
	 */
	public void New_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objCtxApp) {
		try {		
			obj						= (CtxNsIsIcaLoginTest)objCtxApp;
			Hashtable 	newSessionsHash		= obj.newSessionsDDHash;
			// Returning here skips the upload when there are no new sessions.
			if(newSessionsHash == null || newSessionsHash.size() == 0)	return;

			Enumeration enu		= newSessionsHash.keys ();
			while (enu.hasMoreElements ()) {
				// Get all session info.
				String sessionKey	= (String) enu.nextElement ();
				ArrayList sessInfo	= (ArrayList) newSessionsHash.get (sessionKey);
				// As above, a short entry ends the whole method and skips the upload.
				if(sessInfo == null || sessInfo.size() < 14)	return;
				String sessionUId      	    = (String)sessInfo.get (0);
				String sessionId			= (String)sessInfo.get (1);
				String sessionDate    	    = (String)sessInfo.get (2);
				double session_length		= -5;	
				Double session_length_Dbl	= (Double)sessInfo.get (3);	

				if(session_length_Dbl != null)	session_length = session_length_Dbl.doubleValue();

				Double assemble_time	= (Double)sessInfo.get (4);
				Double send_time	= (Double)sessInfo.get (5);
				Double sleep_time	= (Double)sessInfo.get (6);
				Double format_time	= (Double)sessInfo.get (7);

				String proxySTR         = (String)sessInfo.get (8);
				String protocol         = (String)sessInfo.get (9);
				String userString         = (String)sessInfo.get (10);		
				String userNameSTR          = (String)sessInfo.get (11);
				String logonServer          = (String)sessInfo.get (12);
				Double screenSize =(Double)sessInfo.get (13);

				// Convert the provided logon time into minutes.
				session_length	    	= session_length/60; // Convert seconds into minutes.

				addLine(	 
						sessionUId + fieldSep +				//Session UId
						sessionId + fieldSep +				//SessionID
						sessionDate + fieldSep +			//Session logon date.
						session_length + fieldSep +			//logon Time
						assemble_time + fieldSep  +         //Assemble Time
						send_time + fieldSep  +             //Send Time
						sleep_time + fieldSep  +            //Sleep Time
						format_time + fieldSep +			//format Time
						protocol + fieldSep +      //Protocol
						proxySTR + fieldSep +               //ICA Address
						userString + fieldSep +             //User String
						userNameSTR + fieldSep +            //User Name
						logonServer + fieldSep +      //NS Logon Server
						screenSize  //ScreenSize
				);	

			}
		} catch (Exception ex) {				
			logToErrorFile ("Error", " CtxNsIsIcaLoginTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		try {
			uploadStatus	= uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile ("Error",  "Exception while uploading");				
		}	
	}


	/**
	 * Writes one line per session that logged out and uploads the results.
	 */
	public void Sessions_logging_out_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objCtxApp) {
		try {		
			obj						= (CtxNsIsIcaLoginTest)objCtxApp;
			Hashtable 	logoutSessionsHash		= obj.logoutSessionsDDHash;
			// Returning here skips the upload when no session logged out.
			if(logoutSessionsHash == null || logoutSessionsHash.size() == 0)	return;

			Enumeration enu		= logoutSessionsHash.keys ();
			while (enu.hasMoreElements ()) {
				// Get all session info.
				String sessionKey	= (String) enu.nextElement ();
				ArrayList sessInfo	= (ArrayList) logoutSessionsHash.get (sessionKey);
				// As above, a short entry ends the whole method and skips the upload.
				if(sessInfo == null || sessInfo.size() < 14)	return;
				String sessionUId      	    = (String)sessInfo.get (0);
				String sessionId			= (String)sessInfo.get (1);
				String sessionDate    	    = (String)sessInfo.get (2);
				double session_length		= -5;	
				Double session_length_Dbl	= (Double)sessInfo.get (3);	

				if(session_length_Dbl != null)	session_length = session_length_Dbl.doubleValue();

				Double assemble_time	= (Double)sessInfo.get (4);
				Double send_time	= (Double)sessInfo.get (5);
				Double sleep_time	= (Double)sessInfo.get (6);
				Double format_time	= (Double)sessInfo.get (7);

				String proxySTR         = (String)sessInfo.get (8);
				String protocol         = (String)sessInfo.get (9);
				String userString         = (String)sessInfo.get (10);		
				String userNameSTR          = (String)sessInfo.get (11);
				String logonServer          = (String)sessInfo.get (12);
				Double screenSize =(Double)sessInfo.get (13);

				// Convert the provided logon time into minutes.
				session_length	    	= session_length/60; // Convert seconds into minutes.
				// Add last execution period value.
				session_length	    	= session_length + obj.measurePeriod/60000.0;

				addLine(	 
						sessionUId + fieldSep +				//Session UId
						sessionId + fieldSep +				//SessionID
						sessionDate + fieldSep +			//Session logon date.
						session_length + fieldSep +			//logon Time
						assemble_time + fieldSep  +         //Assemble Time
						send_time + fieldSep  +             //Send Time
						sleep_time + fieldSep  +            //Sleep Time
						format_time + fieldSep +			//format Time
						protocol + fieldSep +      //Protocol
						proxySTR + fieldSep +               //ICA Address
						userString + fieldSep +             //User String
						userNameSTR + fieldSep +            //User Name
						logonServer + fieldSep +      //NS Logon Server
						screenSize  //ScreenSize
				);	

			}
		} catch (Exception ex) {				
			logToErrorFile ("Error", " CtxNsIsIcaLoginTest_DD " + ex.toString());
			ex.printStackTrace();
		}

		try {
			uploadStatus	= uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile ("Error",  "Exception while uploading");				
		}	
	}


}
