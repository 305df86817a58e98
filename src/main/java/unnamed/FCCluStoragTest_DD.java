package unnamed;

import java.util.Hashtable;

public class FCCluStoragTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	public static void main( String[] fc ) {
		new FCCluStoragTest_DD("trr");
	}
	
	public FCCluStoragTest_DD(String args){
		super(args);
	}
	
	/**
	 * Sends the owner and coalescing line that FCCluStoragTest stored for this resource. The
	 * resource name is info without its first character. Upload errors are logged, not
	 * rethrown.
	 */
	public void State_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObj){
		FCCluStoragTest testCluStorObj = (FCCluStoragTest)egTestObj;
		
		String resName = info.substring(1);	
		Hashtable ddHash = testCluStorObj.ddHash;
		if(ddHash == null || ddHash.size() == 0) return;
		
		if(ddHash.containsKey(resName)){
			String s = (String)ddHash.get(resName);
			addLine(s);
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [FCCluStoragTest_DD]");
		}
	}
}
