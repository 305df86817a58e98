/*
 * Emits the detail lines for HdpRMRpcActTest's open-connections measure. It looks up the per-user
 * lines that the test left in rmRpcActDDHash, adds each one, and then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HdpRMRpcActTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	private HdpRMRpcActTest obj=null;
	public HdpRMRpcActTest_DD(String command) {
		super(command);
	}	
	
	
	/**
	 * info is expected to be "+" followed by the rpc key. Without the plus, tempKey stays empty
	 * and the lookup finds nothing. An empty table or a missing list returns at once, which skips
	 * the upload below.
	 */
	public void Num_open_conns_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest test) {
		try {
	        obj = (HdpRMRpcActTest)test;
	        Hashtable allNumOpenConns=obj.rmRpcActDDHash;
	        String tempKey="";
			if(allNumOpenConns == null || allNumOpenConns.size() == 0) return;
			if (info.startsWith("+")) tempKey = info.substring(1, info.length());
			ArrayList destUserList=(ArrayList)allNumOpenConns.get(tempKey);				
			if(destUserList == null || destUserList.size() < 1 ) return;
			int listSize = destUserList.size();
			String tempValue = "";
			for(int k = 0 ; k < listSize ; k++) {  
				tempValue = (String)destUserList.get(k);
			    if(tempValue == null || tempValue.length() <= 0) continue;
			    addLine(tempValue);
			}	        
        }catch (Exception e) {
        	logToErrorFile("Error"," HdpRMRpcActTest_DD Num_open_conns_dd()"+e.toString());
        	e.printStackTrace();
    	}
        // Reached after the lines are added, or after an exception in the block above. The result
        // is stored in uploadStatus, and both branches then simply return.
        try{
        	uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        	if(uploadStatus){
        		return;
        	}else{
        		return;        		
        	}			
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return;
		}	        
	}	
}
