/*
 * Builds diagnosis lines for one AfNsWebClientTest measure. It looks up the rows stored in
 * clients_dd under the test's reportingName and the info key. The rows are sorted by the test's
 * chosen order, limited to its top-N count when that is on, added with addLine and uploaded. The
 * test passed in must be an AfNsWebClientTest, and it supplies the map and all sort settings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AfNsWebClientTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public AfNsWebClientTest_DD(String name){
		super(name);
	}
		
	public void Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appinsCur)
	{
		try{
			String key=info;
			// A leading "+" is dropped only for the lookup; uploadResults receives the unmodified
			// info.
			if(info.startsWith("+")){
				key=info.substring(1);
			}
			AfNsWebClientTest curAppTest=(AfNsWebClientTest)appinsCur;
			HashMap<String, Hashtable<String, ArrayList>> appLaunTmp = (HashMap) curAppTest.clients_dd;
			
			if(appLaunTmp == null || appLaunTmp.isEmpty())
				return;
			
			Hashtable<String, ArrayList> sData = appLaunTmp.get(reportingName);
			
			if(sData == null || sData.isEmpty())
				return;
			
			// The sorters get index 8 when sorting by hits, and 9 when the test's Sort_DD_Data_by
			// was bw. The limit comes from the test's parsed Top_N_DD_Limit, which defaults to 10.
			int index = 8;
			boolean showTopN_DD = curAppTest.showTopN_DD;
			if(!curAppTest.sortByHits_DD){
				index = 9;
			}
			int topNLimit_DD = curAppTest.topNLimit_DD;
			ArrayList<String> dataForKey = sData.get(key);
			// A key with no rows adds no lines, but control still falls through to the upload
			// below.
			if(dataForKey != null && dataForKey.size() > 0){
				ArrayList<String> retList = null;
				if(showTopN_DD){
					retList = curAppTest.getTopNSorted(dataForKey, index, topNLimit_DD);
				}
				else{
					retList = curAppTest.getAllSorted(dataForKey, index);
				}
				for(String s: retList){
					if(s == null || s.length() <= 0)
						continue;
					addLine(s);
				}
			}
			// Upload exceptions are written to the error file. Earlier failures, such as a null
			// info or a test of another type, reach the outer catch and only print a stack trace.
			try {	
				uploadStatus=this.uploadResults( methodName,  measureName,  reportingName,  portNo,  siteName,  info,  msmtHost, msmtTime,  state);
				if(uploadStatus)
				{
					return;
				}
				else
				{
					return;
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}	
		}
		catch(Exception errorAgentCache){

			errorAgentCache.printStackTrace();
		}
	}
	
}
