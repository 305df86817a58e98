/*
 * Supplies, for one name, the syslog lines that the latest SysLogAppTest poll grouped under it as
 * detail rows. Each "~" in a line is turned into fieldSep before the rows are added, and then a
 * single upload is made.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SysLogAppTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public SysLogAppTest_DD(String name) {
		super(name);
	}

	/**
	 * info's first character is dropped to form the key into the SysLogAppTest table, e.g.
	 * "+sshd" looks up "sshd".
	 */
	public void No_of_messages_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest st) {

		Hashtable dataMap = ((SysLogAppTest)st).getDDContents();
		// An empty or absent map, such as before the first poll, yields no rows and no upload.
		if(dataMap == null || dataMap.size() ==0){
			return;
		}
		String logtxt = "";
		ArrayList measures = null;

		measures = (ArrayList) dataMap.get(info.substring(1, info.length()));
		if(measures == null || measures.size() == 0){
			return;
		}else{
			int size = measures.size();
			for(int j=0; j<size; j++){
				logtxt = (String) measures.get(j);
				// Lines built by parseLines have the form "date time level~server~message", which
				// gives three columns. A "~" inside the message also becomes a separator.
				logtxt = findAndReplace(logtxt,"~",fieldSep);
				addLine(logtxt);
			}
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
			}else{
			}
		}catch(Exception e){
			e.printStackTrace();
			// On failure the stack trace is printed and a line is also written to the error file.
			logToErrorFile("Error","Exception while uploading the SysLogAppTest DD contents");
		}
	}
}
