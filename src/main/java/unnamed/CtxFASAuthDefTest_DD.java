/*
 * Writes the detailed-diagnosis line for one CtxFASAuthDefTest measure and uploads it.
 * Is_in_Session_dd casts the passed test, looks up the row its computeMeasures stored in dd_Hash,
 * adds name, delete status and delete message joined by fieldSep, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class CtxFASAuthDefTest_DD extends EgTest_DD{
	boolean uploadStatus = false;	
	private CtxFASAuthDefTest obj = null;
	
	public CtxFASAuthDefTest_DD(String vmidStr) {
		super(vmidStr);
	}
	
	public void Is_in_Session_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		try{			
			obj = (CtxFASAuthDefTest)test;
			java.util.Hashtable tmpEventsHash = obj.dd_Hash;
			
			// The early returns here and below leave the method before the upload block, so
			// nothing is uploaded when no data matches; an exception, by contrast, is logged and
			// the upload still runs.
			if(tmpEventsHash == null || tmpEventsHash.size() == 0){
				return;
			}						
			
			// Detailed-diagnosis entries are keyed by the descriptor after the leading "+"
			String key = "";
			
			if(info.startsWith("+")){
				key = info.substring(1,info.length());
			}
			else{
				key = "";
			}		
			
			ArrayList tmpList = (ArrayList) tmpEventsHash.get(key);
			
			// Entries built by CtxFASAuthDefTest always hold three fields, so in practice this
			// only rejects a key that is not in the table.
			if(tmpList == null || tmpList.size()< 3){
				return;
			}
							
			String name = (String)tmpList.get(0);
			String deleteStatus = (String)tmpList.get(1);
			String deleteMessage = (String)tmpList.get(2);
							
			addLine(name + fieldSep + deleteStatus + fieldSep +  deleteMessage);
		}
        catch(Exception ex) {
            logToErrorFile("Error:","Exception occur in CtxFASAuthDefTest_DD:::"+ex.toString());
            ex.printStackTrace();
        }
        
        try{
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception ex){
            ex.printStackTrace();
            logToErrorFile("Error:","CtxFASAuthDefTest_DD Exception while uploading result:::"+ex.toString());
        }		
        
        return;
	}
}
