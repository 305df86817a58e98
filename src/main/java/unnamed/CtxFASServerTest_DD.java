/*
 * Produces the detailed-diagnosis line for one CtxFASServerTest server: Is_maintenance_dd takes
 * the descriptor after "+", finds that server in dd_Hash and adds name, computer name and DNS name
 * joined by fieldSep before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class CtxFASServerTest_DD extends EgTest_DD{
	boolean uploadStatus = false;	
	private CtxFASServerTest obj = null;
	
	public CtxFASServerTest_DD(String vmidStr) {
		super(vmidStr);
	}
	
	public void Is_maintenance_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		try{			
			obj = (CtxFASServerTest)test;
			java.util.Hashtable tmpEventsHash = obj.dd_Hash;			
			// Any early return in this block exits the method before the upload; exceptions such
			// as a failed cast are logged, and the upload still follows.
			if(tmpEventsHash == null || tmpEventsHash.size() == 0){
				return;
			}									
			String key = "";
			if(info.startsWith("+")){
				key = info.substring(1,info.length());
			}
			else{
				key = "";
			}		
					
			ArrayList tmpList = (ArrayList) tmpEventsHash.get(key);
			if(tmpList == null || tmpList.size()< 3){
				return;
			}
						
			String name = (String)tmpList.get(0);
			String psComputerName = (String)tmpList.get(1);
			String psDNSName = (String)tmpList.get(2);							
			addLine(name + fieldSep + psComputerName + fieldSep +  psDNSName);
		}
        catch(Exception ex) {
            logToErrorFile("Error:","Exception occur in CtxFASServerTest:::"+ex.toString());
            ex.printStackTrace();
        }
        
        // uploadStatus keeps the result of the latest upload; an exception here is logged and
        // leaves the previous value.
        try{
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception ex){
            ex.printStackTrace();
            logToErrorFile("Error:","CtxFASServerTest Exception while uploading result:::"+ex.toString());
        }			        
        return;
	}
}
