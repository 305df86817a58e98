/*
 * Gives detailed-diagnosis rows for a Message Center title, showing a communication only if its
 * key was missing from the previous call for that title. It reads rows from MessageCenter_DD and
 * rewrites that title's entry in MsgCmuntionsCmprng on every call, then uploads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class O365MsgCenTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public O365MsgCenTest_DD(String entity) {
		super(entity);

	}
	public void MsgCenterCommunication_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state ,EgTest test) {
		try {
			String realinfo= null;
			O365MsgCenTest SP=(O365MsgCenTest)test;
			HashMap dd = SP.MessageCenter_DD;
			if (dd==null || dd.size()==0) 
				return;
			// Without a "+" prefix realinfo stays null, so no rows are expected to match.
			if (info.startsWith("+"))	realinfo=info.substring(1);

			ArrayList MsgCmuntions= (ArrayList) dd.get(realinfo);
			if(MsgCmuntions != null && MsgCmuntions.size() > 0) 
			{
				 Hashtable MsgCmuntionsCmp=SP.MsgCmuntionsCmprng;
				ArrayList RetainList=new ArrayList();
			   for( int i=0; MsgCmuntions.size()>i ; i++) 
			   {
				String MsgCmuntionsData = (String) MsgCmuntions.get(i);
                // fieldSep is used as a regex. Rows with six or fewer fields are neither shown nor
                // remembered.
                String[] MsgDetails=MsgCmuntionsData.split(EgTest_DD.fieldSep);
                if(MsgDetails.length>6) 
                {
                // The key joins field 0 (id) and field 4 (category); a row is shown only if this
                // key was not in the stored list.
                String cmfLasUpdate=new StringBuffer(MsgDetails[0]).append(MsgDetails[4]).toString();
                RetainList.add(cmfLasUpdate);
               	if(!MsgCmuntionsCmp.containsKey(realinfo))
               	{
               	SP.MsgCmuntionsCmprng.put(realinfo,new ArrayList());
               	}
               if(!((ArrayList)SP.MsgCmuntionsCmprng.get(realinfo)).contains(cmfLasUpdate))
               	{
                   addLine(MsgCmuntionsData);	
               	}
                }
			  }
			   // Replaces the stored list with this call's keys; e.g. a stored [A,B] with current
			   // rows A and C shows only C and stores [A,C].
			   SP.MsgCmuntionsCmprng.put(realinfo,RetainList);
			}
		}catch(Exception e) {
			String exception = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error Occured O365MsgCenTest_DD"  , exception);
		}
		try {
			// The upload runs even if no row was added.
			uploadStatus =uploadResults(methodName, measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading O365MsgCenTest_DD");
		}

	}

}
