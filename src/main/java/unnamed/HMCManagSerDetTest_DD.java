/*
 * Turns the event lists collected by HMCManagSerDetTest into detail rows for one managed system
 * and uploads them. Each handler casts the passed test to HMCManagSerDetTest and strips a leading
 * + from the instance name. It then looks that name up in one of the test's four tables, splits
 * each stored row on %, and writes the fields with addLine before calling uploadResults. The
 * handlers depend on computeMeasures having filled those tables and on the % field layout of its
 * commands.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*****************************************************************************************

Description: This class displays the details of HMC managed  systems
 
*****************************************************************************************/
public class HMCManagSerDetTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call made by any handler.
     */
    boolean uploadStatus = false;
    /**
    Constructor - just calls super(testName)
    @param testName
    */  
    public HMCManagSerDetTest_DD(String testName){
		super (testName);
    }
    /**
    Processes the results.
    
    @param time
    @param cName
    @param oName
    @param node
    @param monitorGroupName
    @param monitor
    @param instance
    @param statusDown
    @param msgSent
    @param mgTest
    */
    public void Tot_open_evnts_dd( String time, String cName, String oName, String node, String monitorGroupName, String monitor, String instance, String statusDown, String msgSent, String ovcfgNodeName,EgTest mgTest )
    {
     		 
		// With events off, no lines are added but the upload below still runs. With events on but
		// no table or list for this system, the early return also skips the upload.
		ArrayList valsList = null;
		try {
			HMCManagSerDetTest testObj = (HMCManagSerDetTest) mgTest;
			if (testObj.needEvents) {
				String infoName = instance;
	 			// Instance names may arrive with a leading +, while the tables are keyed by the
	 			// bare system name.
	 			if (infoName.startsWith("+")) infoName = infoName.substring(1);
	 			Hashtable totSerDetails = testObj.totSrvEvt_DD;
				if (totSerDetails == null || totSerDetails.size() == 0) return;
				valsList = (ArrayList) totSerDetails.get(infoName);
				//---Validate arraylist
				if (valsList == null || valsList.size() == 0) return;
				int lsize = valsList.size();
				// Rows are capped so that 10 or fewer are all shown, but 11 or more show only the
				// first 9.
				if (lsize > 10) lsize = 9;
				for(int i=0;i < lsize;i++) {
					String rows = (String)valsList.get(i);
					if(rows != null && rows.trim().length() != 0) {
						rows = rows.trim();
						// StringTokenizer drops empty fields, so a row with a blank refcode has
						// its later fields shifted. Only the first four tokens are used, so text
						// containing % is cut at that %.
						StringTokenizer st = new StringTokenizer(rows,"%");
						if(st.countTokens() >= 4) {
							String recDate = st.nextToken();
							String recRefCode = st.nextToken();
							String recStatus = st.nextToken();
							String recDetail = st.nextToken();
							
							// Columns are refcode, status, text and then time, whereas the command
							// output puts time first.
							addLine(recRefCode + fieldSep + recStatus + fieldSep + recDetail + fieldSep + recDate);
						}
					}
				}
			}
		}catch(Exception e){
			// A failed cast or bad row is only printed; the upload below still runs with whatever
			// lines were added.
			System.out.println(e);
		}		
		try{
			//--- adding data
			uploadStatus = uploadResults(time, cName, oName, node, monitorGroupName, monitor, instance, statusDown, msgSent);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}	
	 }
	 
	 public void Recnt_open_evnts_dd( String time, String cName, String oName, String node, String monitorGroupName, String monitor, String instance, String statusDown, String msgSent, String ovcfgNodeName,EgTest mgTest )
	 {
		   	 
		ArrayList valsList = null;
		try {
			HMCManagSerDetTest testObj = (HMCManagSerDetTest) mgTest;
			if (testObj.needEvents) {
				//---Get the popuped hash table
				String infoName = instance;
    			if (infoName.startsWith("+")) infoName = infoName.substring(1);
	 			// Works like Tot_open_evnts_dd, but shows every row of events opened within the
	 			// measure period, with no row cap.
	 			Hashtable recentOpenSerDetails = testObj.srvEvt_DD; //Getting Data from DD2
				if (recentOpenSerDetails == null || recentOpenSerDetails.size() == 0) return;
				//Get the all the list objects with the managed system name passed
				valsList = (ArrayList) recentOpenSerDetails.get(infoName);
				//---Validate arraylist
				if (valsList == null || valsList.size() == 0) return;
				int lsize = valsList.size();
				for(int i=0;i < lsize;i++) {
					String rows = (String)valsList.get(i);
					if(rows != null && rows.trim().length() != 0) {
						rows = rows.trim();
						StringTokenizer st = new StringTokenizer(rows,"%");
						if(st.countTokens() >= 4) {
							String recDate = st.nextToken();
							String recRefCode = st.nextToken();
							String recStatus = st.nextToken();
							String recDetail = st.nextToken();
							
							addLine(recRefCode + fieldSep + recStatus + fieldSep + recDetail + fieldSep + recDate);
						}
					}
				}
			}
		}catch(Exception e){
			System.out.println(e);
		}		
		//--- uploading data
		try{
			//--- adding data
			uploadStatus = uploadResults(time, cName, oName, node, monitorGroupName, monitor, instance, statusDown, msgSent);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}	
	 }
	 public void Recnt_closed_evnts_dd( String time, String cName, String oName, String node, String monitorGroupName, String monitor, String instance, String statusDown, String msgSent, String ovcfgNodeName,EgTest mgTest )
	 {
		   
		ArrayList valsList = null;
		try {
			HMCManagSerDetTest testObj = (HMCManagSerDetTest) mgTest;
			if (testObj.needEvents) {
				String infoName = instance;
	 			if (infoName.startsWith("+")) infoName = infoName.substring(1);
	 			// Same steps as the open-event handlers, applied to events closed within the
	 			// measure period.
	 			Hashtable recentClosedSerDetails = testObj.closed_srvEvt_DD; //Getting Data from DD3
				if (recentClosedSerDetails == null || recentClosedSerDetails.size() == 0) return;
				//Get the all the list objects with the managed system name passed
				valsList = (ArrayList) recentClosedSerDetails.get(infoName);
				//---Validate arraylist
				if (valsList == null || valsList.size() == 0) return;
				int lsize = valsList.size();
				for(int i=0;i < lsize;i++) {
					String rows = (String)valsList.get(i);
					if(rows != null && rows.trim().length() != 0) {
						rows = rows.trim();
						StringTokenizer st = new StringTokenizer(rows,"%");
						if(st.countTokens() >= 4) {
							String recDate = st.nextToken();
							String recRefCode = st.nextToken();
							String recStatus = st.nextToken();
							String recDetail = st.nextToken();
							
							addLine(recRefCode + fieldSep + recStatus + fieldSep + recDetail + fieldSep + recDate);
						}
					}
				}
			}
		}catch(Exception e){
			System.out.println(e);
		}		
		//--- uploading data
		try{
			//--- adding data
			uploadStatus = uploadResults(time, cName, oName, node, monitorGroupName, monitor, instance, statusDown, msgSent);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}	
	 }
	 public void Recnt_console_evnts_dd( String time, String cName, String oName, String node, String monitorGroupName, String monitor, String instance, String statusDown, String msgSent, String ovcfgNodeName,EgTest mgTest )
	 {
		    
		ArrayList valsList = null;
		try {
			HMCManagSerDetTest testObj = (HMCManagSerDetTest) mgTest;
			if (testObj.needEvents) {
				//---Get the popuped hash table
				String infoName = instance;
	 			if (infoName.startsWith("+")) infoName = infoName.substring(1);
				// Console rows carry only time and text, so two tokens are enough, and time stays
				// in the first column.
				Hashtable recentSerDetails = testObj.consleEvt_DD; //Getting Data from DD4
				if (recentSerDetails == null || recentSerDetails.size() == 0) return;
				//Get the all the list objects with the managed system name passed
				valsList = (ArrayList) recentSerDetails.get(infoName);
				
				//---Validate arraylist
				if (valsList == null || valsList.size() == 0) return;
				int lsize = valsList.size();
				for(int i=0;i < lsize;i++) {
					String rows = (String)valsList.get(i);
					if(rows != null && rows.trim().length() != 0) {
						rows = rows.trim();
						StringTokenizer st = new StringTokenizer(rows,"%");
						if(st.countTokens() >= 2) {
							String recDate = st.nextToken();
							String recDetail = st.nextToken();
							
							addLine(recDate + fieldSep + recDetail);
						}
					}
				}
			}
		}catch(Exception e){
			System.out.println(e);
		}		
		//--- uploading data
		try{
			//--- adding data
			uploadStatus = uploadResults(time, cName, oName, node, monitorGroupName, monitor, instance, statusDown, msgSent);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}	
	 }
} // end of the class
