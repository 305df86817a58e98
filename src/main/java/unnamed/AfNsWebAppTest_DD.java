/*
 * Builds diagnosis lines for one AfNsWebAppTest measure and then uploads them. It looks up the
 * rows stored under the test's reportingName and the info key in applaunches_dd. Those rows are
 * sorted, cut to the test's top-N limit when that is on, and added one by one with addLine. Every
 * setting is read from the passed test instance, so it must be an AfNsWebAppTest whose map was
 * filled before this runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AfNsWebAppTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public AfNsWebAppTest_DD(String name){
		super(name);
	}
		
	public void Hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest appinsCur)
	{
		try{
			
			String key=info;
			// A null info throws on startsWith and lands in the outer catch, so no lines are added
			// and nothing is uploaded.
			if(info.startsWith("+")){
				key=info.substring(1);
			}			
			AfNsWebAppTest curAppTest=(AfNsWebAppTest)appinsCur;
			HashMap<String, Hashtable<String, ArrayList>> appLaunTmp = (HashMap) curAppTest.applaunches_dd;
			
			if(appLaunTmp == null || appLaunTmp.isEmpty())
				return;
			Hashtable<String, ArrayList> sData = appLaunTmp.get(reportingName);
						
			if(sData == null || sData.isEmpty())
				return;
			
			// The sorters get index 7 when the test sorts by hits, and 8 when its Sort_DD_Data_by
			// parameter was bw.
			int index = 7;
			boolean showTopN_DD = curAppTest.showTopN_DD;
			if(!curAppTest.sortByHits_DD){
				index = 8;
			}
			int topNLimit_DD = curAppTest.topNLimit_DD;
			ArrayList<String> dataForKey = sData.get(key);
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
			// The upload runs even when no rows matched the key. Its own exceptions are written to
			// the error file. An earlier failure, such as a ClassCastException from a test of
			// another type, only prints a stack trace.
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
