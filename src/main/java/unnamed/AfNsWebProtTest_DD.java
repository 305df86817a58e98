/*
 * Builds diagnosis lines for one AfNsWebProtTest measure. It takes the rows in protocols_dd stored
 * under the test's reportingName and the info key. The rows are sorted, optionally limited to the
 * test's top-N count, added with addLine and uploaded. The test passed in must be an
 * AfNsWebProtTest, and it provides the map and all sort settings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AfNsWebProtTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public AfNsWebProtTest_DD(String name){
		super(name);
	}
		
	public void Hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appinsCur)
	{
		try{
			
			String key=info;
			// Stripping "+" affects only the lookup key. A null info throws here and is caught by
			// the outer handler.
			if(info.startsWith("+")){
				key=info.substring(1);
			}
			AfNsWebProtTest curAppTest=(AfNsWebProtTest)appinsCur;
			HashMap<String, Hashtable<String, ArrayList>> appLaunTmp = (HashMap) curAppTest.protocols_dd;
			
			if(appLaunTmp == null || appLaunTmp.isEmpty())
				return;
			
			Hashtable<String, ArrayList> sData = appLaunTmp.get(reportingName);
						
			if(sData == null || sData.isEmpty())
				return;
			
			// The sorters get index 8 when sorting by hits, and 9 when the test's Sort_DD_Data_by
			// was bw.
			int index = 8;
			boolean showTopN_DD = curAppTest.showTopN_DD;
			if(!curAppTest.sortByHits_DD){
				index = 9;
			}
			int topNLimit_DD = curAppTest.topNLimit_DD;
			ArrayList<String> dataForKey = sData.get(key);
			// With no rows for the key, no lines are added, but control still reaches the upload.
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
			// Upload exceptions go to the error file. Earlier ones, such as a test of another type
			// failing the cast, only print a stack trace.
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
