/*
 * Writes the session rows that XenCtrlDisconnTest keeps in its public lists as detail lines and
 * uploads them. Each of the three methods serves one measure: all disconnected sessions, those
 * first seen this run, and quick reconnects. Each reads row positions 0 to 6 in the order the test
 * built them and skips empty rows before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class XenCtrlDisconnTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public XenCtrlDisconnTest_DD(String dsType) {
       super(dsType);
    }
    
    public void Number_of_disconnect_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String id, String msmtHost, String msmtTime,String state,EgTest srcObj) {
    	
    	// An id of "+" returns without formatting or uploading.
    	if (id.equalsIgnoreCase("+")) return;
    	String recInfo = null;
    	// Any exception while formatting, such as a row shorter than seven entries, is ignored;
    	// lines added before it are still uploaded.
    	try {
    		ArrayList totList = ((XenCtrlDisconnTest) srcObj).totSessionList;
    		if (totList!=null && totList.size()>0) {
    			int totCount  = totList.size();
    			for(int m=0;m<totCount;m++) {
    				ArrayList minData = (ArrayList) totList.get(m);
    				if (minData==null || minData.size() <=0) continue;
    				String dUser = (String) minData.get(0);
    				String dgGroup = (String) minData.get(1);
    				String dVM = (String) minData.get(2);
    				String dDomain = (String) minData.get(3);
    				double dValue = ((Double) minData.get(4)).doubleValue();
    				String dValueStr = "-";
    				// Zero minutes marks a session first seen disconnected in this run and is
    				// shown as "-"; a value such as 12.5 is shown as "12.5".
    				if (dValue > 0)  {
    					dValueStr = dValue + "";
    				}
    				String agTime = (String) minData.get(5);
    				String idTime = 	(String) minData.get(6);
    				// Line fields are user, group name, domain, device IP, minutes or "-", the
    				// parsed fifth group field and the seventh group field.
    				recInfo = dUser + fieldSep + dgGroup + fieldSep + dVM + fieldSep + dDomain + fieldSep + dValueStr + fieldSep + agTime + fieldSep + idTime;
    				addLine(recInfo);
    			}
    			
    			
    		}
    	} catch(Exception e) {
    		
    	}
    	try {
            // The upload runs even when no rows were written.
            uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,id,msmtHost,msmtTime,state);
            if (uploadStatus) return ;
		} catch(Exception e) {
            e.printStackTrace();
	 		logToErrorFile("Error", "Exception while uploading");
		}
    }

    public void Current_disconnect_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String id, String msmtHost, String msmtTime,String state,EgTest srcObj) {
   	  
    	// An id of "+" ends the call with nothing uploaded.
    	if (id.equalsIgnoreCase("+")) return;
    	String recInfo = null;
    	try {
    		ArrayList currList = ((XenCtrlDisconnTest) srcObj).currSessionList;
    		if (currList!=null && currList.size()>0) {
    			int totCount  = currList.size();
    			for(int m=0;m<totCount;m++) {
    				ArrayList minData = (ArrayList) currList.get(m);
    				if (minData==null || minData.size() <=0) continue;
    				String dUser = (String) minData.get(0);
    				String dgGroup = (String) minData.get(1);
    				String dVM = (String) minData.get(2);
    				String dDomain = (String) minData.get(3);
    				double dValue = ((Double) minData.get(4)).doubleValue();
    				String agTime = (String) minData.get(5);
    				String idTime = 	(String) minData.get(6);
    				// Rows in this list are only first-seen disconnects, whose minutes are always
    				// 0, so the minutes field is left out of the line.
    				recInfo = dUser + fieldSep + dgGroup + fieldSep + dVM + fieldSep + dDomain +  fieldSep + agTime + fieldSep + idTime;
    				addLine(recInfo);
    			}
    			
    			
    		}
    	} catch(Exception e) {
    		
    	}
    	// Formatting errors are ignored here too, and the upload still follows.
    	try {
            uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,id,msmtHost,msmtTime,state);
            if (uploadStatus) return ;
		} catch(Exception e) {
            e.printStackTrace();
	 		logToErrorFile("Error", "Exception while uploading");
		}
    }

    public void Number_of_reconnect_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String id, String msmtHost, String msmtTime,String state,EgTest srcObj) {
   	  
    	// Uses the same "+" guard as the other detail methods.
    	if (id.equalsIgnoreCase("+")) return;
    	String recInfo = null;
    	try {
    		// computeMeasures does not rebuild this list, so it keeps reconnect rows from earlier
    		// runs until freeTest clears it.
    		ArrayList reconnectList = ((XenCtrlDisconnTest) srcObj).reconnectSessionList;
    		if (reconnectList!=null && reconnectList.size()>0) {
    			int totCount  = reconnectList.size();
    			for(int m=0;m<totCount;m++) {
    				ArrayList minData = (ArrayList) reconnectList.get(m);
    				if (minData==null || minData.size() <=0) continue;
    				String dUser = (String) minData.get(0);
    				String dgGroup = (String) minData.get(1);
    				String dVM = (String) minData.get(2);
    				String dDomain = (String) minData.get(3);
    				double dValue = ((Double) minData.get(4)).doubleValue();
    				String agTime = (String) minData.get(5);
    				String idTime = 	(String) minData.get(6);
    				// Minutes are written as they are, so a reconnect after 3.25 minutes shows
    				// "3.25".
    				recInfo = dUser + fieldSep + dgGroup + fieldSep + dVM + fieldSep + dDomain + fieldSep + dValue + fieldSep + agTime + fieldSep + idTime;
    				addLine(recInfo);
    			}
    			
    			
    		}
    	} catch(Exception e) {
    		
    	}
    	try {
            uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,id,msmtHost,msmtTime,state);
            if (uploadStatus) return ;
		} catch(Exception e) {
            e.printStackTrace();
	 		logToErrorFile("Error", "Exception while uploading");
		}
    }

    
}
