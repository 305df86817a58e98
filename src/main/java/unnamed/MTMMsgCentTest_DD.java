/*
 * Uploads the message-center detail lines of one category gathered by MTMMsgCentTest, skips any
 * line whose id and service were uploaded in the previous cycle, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class MTMMsgCentTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public MTMMsgCentTest_DD(String name) {
		super(name);
	}
	
public void MsgCenterCommunication_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state,EgTest test) {
		try {
			String loginct_name = null;
			MTMMsgCentTest test1 = (MTMMsgCentTest)test;
			HashMap dd_hash =test1.MessageCenter_DD;
			
			
			// An empty map returns before uploadResults, so this call uploads nothing.
			if(dd_hash==null || dd_hash.size()==0) {
				return;
			}
			
			// The category name is info without its leading "+"; it keys both MessageCenter_DD and
			// the history map.
			if( info.startsWith("+")) {
			loginct_name = info.substring(1);
			}
		
			ArrayList messageCenter = (ArrayList) dd_hash.get(loginct_name);
		
			if(messageCenter!=null && messageCenter.size()>0) {
				
				Hashtable MsgCmrng = test1.MsgCmuntionsCmprng;
				
				// only lines not reported in the previous cycle are uploaded
				ArrayList currentUUIDs = new ArrayList();
				for(int m=0;m<messageCenter.size();m++) {
					String Session_Line = (String)messageCenter.get(m);
				
					String[] lastTokens = Session_Line.split(fieldSep);
					if(lastTokens.length>6) {
						// The key is id plus service, tokens 0 and 4 of the line MTMMsgCentTest
						// built; a line with six or fewer tokens is neither keyed nor uploaded.
						String currentUUID = lastTokens[0] + lastTokens[4];
					
						currentUUIDs.add(currentUUID);
				
					if(!MsgCmrng.containsKey(loginct_name))
					
						test1.MsgCmuntionsCmprng.put(loginct_name,new ArrayList());
					if(!((ArrayList)test1.MsgCmuntionsCmprng.get(loginct_name)).contains(currentUUID)) {
				
						addLine(Session_Line);
					}
					
					}
			
				}
			
				// The history becomes this cycle's keys only. A message present in two cycles in a
				// row uploads once, but one that drops out and returns uploads again.
				test1.MsgCmuntionsCmprng.put(loginct_name,currentUUIDs);
			}

		} catch (Exception e1) { 
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e1));
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName ,
					info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			logToErrorFile("Error" ,"Error Occured in Days_to_expire_dd");
		}
	}
}
