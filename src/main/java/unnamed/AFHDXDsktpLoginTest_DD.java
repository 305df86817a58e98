/*
 * Supplies the detail lines for three AFHDXDsktpLoginTest measures. Each method casts the given
 * test to that class, adds each value of one of its tables as a line and uploads the result.
 * Current_sessions_dd reads connectedSessionsTable, New_sessions_dd reads newSessionsTable and
 * Session_logouts_dd reads terminatedUsersTable.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class AFHDXDsktpLoginTest_DD extends EgTest_DD{

	/**
	 * Set by each upload and not otherwise read in this class.
	 */
	boolean uploadStatus = false ;

	public AFHDXDsktpLoginTest_DD(String args) {
		super(args);
	}

	
	/**
	 * Gather the DD details of the Test - Users Connected Sessions
	 */
	public void Current_sessions_dd(String methodName,String measureName,String targetHost,String reportingName , String portNo,
			String siteName , String info,String msmtHost,String msmtTime,String state,EgTest test){
		try {
			
			
			String freqN = info;
			if (freqN.startsWith("+"))
				freqN.substring(1);
			
			// If test is not an AFHDXDsktpLoginTest, the cast throws ClassCastException, the outer
			// catch handles it and nothing is uploaded.
			Hashtable dd = ((AFHDXDsktpLoginTest)test).connectedSessionsTable;
			if ((dd != null)&&(dd.size()>0)){
				// Hashtable enumeration order is not defined, so lines are added in no fixed
				// order.
				Enumeration enu = dd.elements();
				while(enu.hasMoreElements()){
					addLine((String)enu.nextElement());
				}
			}	

			try{
				/*
				 * To get the DataDescriptor structure from the ddBuilder,
				 * addLine in the buildet dd to dataline and then
				 * invoke uploadResults which uploads the results to controller.
				 */
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				// The upload runs even when the table was empty and no lines were added.
				if (uploadStatus)
					{
					}
			}catch(Exception e){
				e.printStackTrace();
				// An upload failure is printed and logged but not rethrown, so the caller cannot
				// see it.
				logToErrorFile("Error", "Exception while uploading");
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Gather the DD details of the Test - New Connected Sessions
	 */
	public void New_sessions_dd(String methodName,String measureName,String targetHost,String reportingName , String portNo,
			String siteName , String info,String msmtHost,String msmtTime,String state,EgTest test){
		try {
			
			
			String freqN = info;
			if (freqN.startsWith("+"))
				freqN.substring(1);
			
			// freeTest replaces this table each cycle, so it holds only sessions counted as new in
			// the latest cycle.
			Hashtable dd = ((AFHDXDsktpLoginTest)test).newSessionsTable;
			if ((dd != null)&&(dd.size()>0)){
				Enumeration enu = dd.elements();
				while(enu.hasMoreElements()){
					addLine((String)enu.nextElement());
				}
			}	

			try{
				// The upload uses the same arguments and failure handling as Current_sessions_dd.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus)
					{
					}
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Gather the DD details of the Test - New Disconnected Sessions
	 */
	public void Session_logouts_dd(String methodName,String measureName,String targetHost,String reportingName , String portNo,
			String siteName , String info,String msmtHost,String msmtTime,String state,EgTest test){
		try {
			
			
			String freqN = info;
			if (freqN.startsWith("+"))
				freqN.substring(1);
			
			// This table holds sessions ended in the latest cycle, including those ended because
			// they were missing from it.
			Hashtable dd = ((AFHDXDsktpLoginTest)test).terminatedUsersTable;
			if ((dd != null)&&(dd.size()>0)){
				Enumeration enu = dd.elements();
				while(enu.hasMoreElements()){
					addLine((String)enu.nextElement());
				}
			}	

			try{
				// The upload runs even when no session ended.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus)
					{
					}
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
