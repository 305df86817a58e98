/*
 * Builds the detailed-diagnosis rows for the uptime measure from the ddInfoMap left by the
 * WyseTest passed in, then uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class WyseTest_DD extends EgTest_DD
{
	public WyseTest_DD(String hostName)
	{
		super(hostName);
	}
	boolean uploadStatus=false;
	 
	 public void ClientUpTime_dd(String methodName,
			 	String measureName,
				String targetHost, 
				String reportingName,
				String portNo,
				String siteName,
				String info,
				String msmtHost,
				String msmtTime,
				String state,
				EgTest parentObject)
    {

    	// parentObject must be the WyseTest that just ran computeMeasures; the cast fails for any
    	// other test.
    	WyseTest pObj = (WyseTest) parentObject;
    	Hashtable ddInfo = pObj.ddInfoMap;
    	Set key2 = ddInfo.keySet();
    	if(key2 == null)
    		return;
    	// The user name is info without its first character, and it is matched against the
    	// ddInfoMap keys ignoring case.
    	String username = info.substring(1, info.length());
    	for(Iterator it = key2.iterator(); it.hasNext(); ) {
    		String uName = (String) it.next();
    		if(uName.equalsIgnoreCase(username)) {
    			ArrayList ddInfoList = (ArrayList) ddInfo.get(uName);
	    		for(int i=0; i<ddInfoList.size(); i++) {
	    			String str = (String) ddInfoList.get(i);
	    			String str1="";
	    			// Each stored line has five ';' fields. Each field is cut to 128 characters
	    			// (256 for the description) and rejoined with fieldSep, the first field made a
	    			// valid index.
	    			StringTokenizer st = new StringTokenizer(str, ";");
	    			while(st.hasMoreTokens()) {
	    				String systemName = st.nextToken();
	    				String systemDesc = st.nextToken();
	    				String ObjRlseVer = st.nextToken();
	    				String IpAddr = st.nextToken();
	    				String macId = st.nextToken();
	    				
	    				systemName = EgTest.getValidValue(systemName,128);
	    				systemDesc = EgTest.getValidValue(systemDesc,256);
	    				ObjRlseVer = EgTest.getValidValue(ObjRlseVer,128);
	    				IpAddr = EgTest.getValidValue(IpAddr,128);
	    				macId = EgTest.getValidValue(macId,128);
	    				
	    				str1 = EgTest.getValidIndex(systemName) + fieldSep
	    					+ systemDesc + fieldSep
	    					+ ObjRlseVer + fieldSep
	    					+ IpAddr + fieldSep
	    					+ macId;
	    			}
	    			addLine(str1);
	    		}
    		}
    	}
   		// The upload runs even when no row matched; an exception during it is only logged.
   		try {
    		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    		if(uploadStatus) {
    			return;
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error", "Exception while uploading detailed diagnosis.");
    	}
		return;
	}
}
