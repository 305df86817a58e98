/*
 * Uploads the message-center detail lines that SPOMsgCommTest collected for the message ID named
 * by info, sending only lines whose key was absent from the previous upload for that ID.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class SPOMsgCommTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	public SPOMsgCommTest_DD(String entity) {
		super(entity);
	}
	
	public void MsgCenterCommunication_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
		
		try {
			
			String msght_Id = null;
			SPOMsgCommTest spomsgComm = (SPOMsgCommTest) test;
			HashMap msgCommDD = spomsgComm.msgCenter_DD;
			// An empty or null map returns before the upload block, so nothing is uploaded.
			if (msgCommDD == null || msgCommDD.size() == 0) return;
			// info is read as + followed by the message ID. Any other form leaves the ID null, so
			// no lines are found and only the upload runs.
			if(info.startsWith("+"))
				msght_Id = info.substring(1);
			ArrayList ddArr = (ArrayList)msgCommDD.get(msght_Id);
			if(ddArr != null && ddArr.size()>0){
				Hashtable MsgCmuntionsCmprng = spomsgComm.MsgCmuntionsCmprng;
				ArrayList tempMsgCmuntionsCmprng = new ArrayList();
				for(int m=0 ; ddArr.size()>m ; m++){
					String Dd_Msg = (String)ddArr.get(m);
					// fieldSep is used as a regular expression. A line with more than six fields
					// yields a key from its fields 0 and 4, while lines with six or fewer are
					// neither uploaded nor remembered.
					String[] ddMsg = Dd_Msg.split(fieldSep);
					if(ddMsg.length>6){
						String idAndReply = new StringBuffer().append(ddMsg[0]).append(ddMsg[4]).toString();
						tempMsgCmuntionsCmprng.add(idAndReply);
						
						if(!MsgCmuntionsCmprng.containsKey(msght_Id))
							spomsgComm.MsgCmuntionsCmprng.put(msght_Id,new ArrayList());
						// A line is added only if its key is absent from the list stored by the
						// previous call for this ID, and on the first call the new empty list lets
						// every line through.
						if(!((ArrayList)spomsgComm.MsgCmuntionsCmprng.get(msght_Id)).contains(idAndReply)){
							addLine(Dd_Msg);							
						}
					}
				}
				// The stored list is replaced by this call's keys, so a line reported now is
				// skipped next time but is reported again if it disappears and later returns.
				spomsgComm.MsgCmuntionsCmprng.put(msght_Id,tempMsgCmuntionsCmprng);
			}
		}
		catch (Exception e){
			String stackTrace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stackTrace);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {	return;	}
		}
		catch (Exception e){
			logToErrorFile("Error","Error Occured in SPOMsgCommTest_DD");
		}
	}
}
