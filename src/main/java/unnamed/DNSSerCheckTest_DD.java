/*
 * Adds the dcdiag detail lines of one DNS sub-test to the dynamic data and uploads them.
 * Ser_status_dd takes the sub-test name from info without its first character. It finds ddHash
 * keys equal to that name, ignoring case, and adds each trimmed, non-empty line from them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DNSSerCheckTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public static void main(String[] args) {
		new DNSSerCheckTest_DD("trr");
	}

	public DNSSerCheckTest_DD(String topic) {
		super(topic);
	}
	
	public void Ser_status_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest testObjForDynamicData) {
		Hashtable ddHash = null;
		
		ddHash= ((DNSSerCheckTest)testObjForDynamicData).ddHash;
		// info must hold at least one character, since its first character is dropped to leave the
		// sub-test name.
		String finalServiceName = info.substring(1);
		
		if(ddHash != null && ddHash.size() != 0) {
			Enumeration ke = ddHash.keys();
			while (ke.hasMoreElements()) {
				String name = (String)ke.nextElement();
				name = name.trim();
				if(name == null || name.length() == 0)
				{
					continue;
				}
				if(name.equalsIgnoreCase(finalServiceName))
				{
					ArrayList tmpLines = (ArrayList)ddHash.get(name);
					if(tmpLines == null || tmpLines.size() == 0)
					{
						continue;
					}
					
					int count = tmpLines.size();
					
					for(int s = 0; s < count; s++)
					{
						String ln = (String)tmpLines.get(s);
						ln = ln.trim();
						
						if(ln == null || ln.length() == 0)
						{
							continue;
						}
						addLine(ln);
					}
				}
			}
			// upload the Dynamic data to the server
			try{
				// The upload runs only when ddHash has entries, and it still runs when no key
				// matched the name.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
	
}
