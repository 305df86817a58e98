/*
 * Builds the detailed listing behind the unregistered-desktop counts. It reads the dgHash that
 * XDUnRegDesktopTest filled, writes one fieldSep-joined line per desktop row, and then uploads the
 * lines. The test passed in must be an XDUnRegDesktopTest. A name of "All" lists every group, and
 * any other name lists only that group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XDUnRegDesktopTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public XDUnRegDesktopTest_DD(String testName){
		super(testName);
	}

	public void Unreg_desktops_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
			String name,String msmtHost,String msmtTime,
			String state,EgTest test){

		// An empty or missing table returns before any upload.
		Hashtable dgHash = ((XDUnRegDesktopTest)test).dgHash;
		if(dgHash == null || dgHash.size() == 0)
			return;

		String nm = name;
		Enumeration en = null;
		// A leading '+' is removed for the lookup only; the upload below still receives the
		// original name.
		if(nm.startsWith("+")){
			nm = nm.substring(1);
		}
		if(nm.equalsIgnoreCase("All")){
			// The order of the keys follows Hashtable enumeration, not the group order from the
			// script.
			en = dgHash.keys();
			while(en.hasMoreElements()){
				String key = (String)en.nextElement();
				process(dgHash, key);
			}
		}else{
			ArrayList list = (ArrayList)dgHash.get(nm);
			// An unknown group returns without uploading anything.
			if(list == null || list.size() == 0)
				return;
			process(dgHash, nm);
		}


		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, name, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
			}
		}catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	private void process(Hashtable dgHash, String name){

		ArrayList list = (ArrayList)dgHash.get(name);
		if(list == null || list.size() == 0)
			return;

		ArrayList ls = null;
		String name_attr = "";
		String userName = "";
		String sessionState = "";
		String powerState= "";
		String desktopGroup = "";
		String category_attr = "";

		int count = list.size();
		for(int i=0; i<count; i++){
			ls = (ArrayList)list.get(i);
			// Only fields 0 to 16 are written; any extra fields on a row are dropped.
			if(ls == null || ls.size() < 17){
				continue;
			}
			name_attr = (String)ls.get(0);
			userName = (String)ls.get(1);
			category_attr = (String)ls.get(2);
			String agentVersion = (String)ls.get(3);
			powerState = (String)ls.get(4);
			desktopGroup =(String)ls.get(5);
			String desktopkind = (String)ls.get(6);
			String desktopVMTag = (String)ls.get(7);
			String deliverytype = (String)ls.get(8);
			String launchforbidden = (String)ls.get(9);		
			String ima = (String)ls.get(10);
			String registrationState = (String)ls.get(11);
			sessionState = (String)ls.get(12);
			String logicalSize = (String)ls.get(13); 
			String ipaddress = (String)ls.get(14); 
			String lastRegistrationTime = (String)ls.get(15); 
			String UserFriendlyReason = (String)ls.get(16); 

			String line = "";
			line = name_attr + fieldSep + userName + fieldSep + category_attr + fieldSep + agentVersion + fieldSep + 
			powerState + fieldSep + desktopGroup + fieldSep + desktopkind + fieldSep + desktopVMTag + fieldSep + deliverytype + fieldSep +launchforbidden+fieldSep+ 
			ima + fieldSep + registrationState + fieldSep + sessionState + fieldSep + 
			logicalSize + fieldSep + ipaddress + fieldSep + lastRegistrationTime + fieldSep + UserFriendlyReason;    
			// Adds one output line per desktop row; uploadResults in the calling method sends the
			// lines after every row has been added.
			addLine(line);
		}
	}
}
