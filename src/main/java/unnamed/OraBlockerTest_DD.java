/*
 * Uploads the detail rows OraBlockerTest built: each handler casts the given test to
 * OraBlockerTest, adds up to ten lines from one of its lists and sends them with uploadResults.
 * Num_Of_blockers_dd sends the blocker lines, Num_Of_blocked_dd the blocker-plus-waiter lines.
 */
package unnamed;

import java.util.ArrayList;

public class OraBlockerTest_DD extends EgTest_DD { 
    boolean uploadStatus = false;
    private OraBlockerTest block = null;
    public OraBlockerTest_DD(String testerArgument)
	{
		super(testerArgument);
		}

   
   public void Num_Of_blockers_dd(String methodName, String measureName,  String targetHost, String reportingName,  String portNo,  String siteName,  String info,  String msmtHost,  String msmtTime , String state,  EgTest egTest ){
		try {
			// A test that is not an OraBlockerTest throws ClassCastException, which the catch
			// logs.
			block =(OraBlockerTest) egTest;
			// The substring result is discarded, so info is passed through unchanged.
			info.substring(1,info.length());
			ArrayList tempList= block.blockingddlist;

			if(tempList==null) return;

			int logCount=0;
			String tempPsStr ;
			// The counter also rises for null entries, so at most ten entries are examined, in the
			// list's highest-ctime-first order.
			for(int i = 0; i < tempList.size(); i++) {
				tempPsStr = (String)tempList.get(i);
			System.out.println("[OraBlockerTest_DD].Number_of_lock_dd() addLine value ==> "+tempPsStr); 

				if(tempPsStr!=null)
				{
				addLine(tempPsStr);
				}
				logCount++;
				if(logCount==10)break;
			}
		// Upload runs even for an empty list; only a null list skips it.
		uploadStatus = uploadResults(methodName, measureName,  reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime,  state);
		if(!uploadStatus) return;

		
	} catch(Exception e){
			logToErrorFile("[OraBlockerTest_DD].Number_of_lock_dd()", "Exception while uploading "+e.toString());
		}
	}

   public void Num_Of_blocked_dd(String methodName, String measureName,  String targetHost, String reportingName,  String portNo,  String siteName,  String info,  String msmtHost,  String msmtTime , String state,  EgTest egTest ){
		try {
			
			block =(OraBlockerTest) egTest;
			info.substring(1,info.length());
			// Holds one line per waiting row, each starting with its blocker's fields.
			ArrayList tempList= block.blockedddList;

			if(tempList==null) return;

			int logCount=0;
			String tempPsStr ;
			for(int i = 0; i < tempList.size(); i++) {
				tempPsStr = (String)tempList.get(i);
			System.out.println("[OraBlockerTest_DD].Number_of_lock_dd() addLine value ==> "+tempPsStr); 

				if(tempPsStr!=null)
				{
				addLine(tempPsStr);
				}
				logCount++;
				if(logCount==10)break;
			}
		uploadStatus = uploadResults(methodName, measureName,  reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime,  state);
		if(!uploadStatus) return;

		
	} catch(Exception e){
			logToErrorFile("[OraBlockerTest_DD].Number_of_lock_dd()", "Exception while uploading "+e.toString());
		}
	}

}
