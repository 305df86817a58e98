/*
 * Builds diagnosis lines for one AfNsWebHttpRespTest measure. It reads the rows kept in rspCode_dd
 * under the test's reportingName and the info key. The rows are sorted, limited to the test's
 * top-N count when that is on, and added with addLine before uploadResults sends them. The test
 * passed in must be an AfNsWebHttpRespTest, and it supplies the map and every sort setting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AfNsWebHttpRespTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public AfNsWebHttpRespTest_DD(String name){
		super(name);
	}
		
	public void Hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appinsCur)
	{
		try{
			
			String key=info;
			// A null info fails here and reaches the outer catch, so nothing is uploaded.
			if(info.startsWith("+")){
				key=info.substring(1);
			}
			AfNsWebHttpRespTest curAppTest=(AfNsWebHttpRespTest)appinsCur;
			HashMap<String, Hashtable<String, ArrayList>> appLaunTmp = (HashMap) curAppTest.rspCode_dd;
			
			if(appLaunTmp == null || appLaunTmp.isEmpty())
				return;
			Hashtable<String, ArrayList> sData = appLaunTmp.get(reportingName);
						
			if(sData == null || sData.isEmpty())
				return;
			
			// The sorters get index 9 for sorting by hits, and 10 when the test's Sort_DD_Data_by
			// was bw. Both sorters receive the same index.
			int index = 9;
			boolean showTopN_DD = curAppTest.showTopN_DD;
			if(!curAppTest.sortByHits_DD){
				index = 10;
			}
			int topNLimit_DD = curAppTest.topNLimit_DD;
			ArrayList<String> dataForKey = sData.get(key);
			// When the key has no rows, no lines are added, but the upload below still runs.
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
			// Upload exceptions are logged to the error file. Exceptions raised before this point
			// only print a stack trace.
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
