/*
 * Writes the EJB detail lines for one measurement. It takes the group name after
 * infoFieldSeparator in val1, looks it up in the WsEjbTest instance's ejbDD, adds each line with
 * "~" replaced by fieldSep, then uploads. When the separator, map entry or lines are missing,
 * nothing is added or uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WsEjbTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	public WsEjbTest_DD(String siteName) {
		super(siteName);		
	}

	public void Method_call_rate_dd(String methodName,String measureName,String targetHost
												,String reportingName,String portNo,String siteName,String val1,String msmtHost
												,String msmtTime,String state,EgTest WsEjb) 
	{
		Hashtable ejbDD1 = ((WsEjbTest)WsEjb).ejbDD;
		if(ejbDD1 == null) return;
		int ind = val1.indexOf(EgConfigInfo.infoFieldSeparator);
		if(ind < 0) return; 
		ArrayList ejbList = (ArrayList)ejbDD1.get(val1.substring(ind + 1));
		if(ejbList != null && ejbList.size() > 0) {
    		for(int i = 0;i < ejbList.size();i++) {
				      addLine(findAndReplace((String)ejbList.get(i),"~",fieldSep));	
    		}
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,val1,msmtHost,msmtTime,state);
				if (uploadStatus) return;					
			}
			catch (Exception e) {
				logToErrorFile("Error","Exception while uploading");
				return;
			}
		}
	}
	
	/**
	 * Replaces each occurrence from left to right, e.g. "a~b~c" with "|" gives "a|b|c".
	 */
	public String findAndReplace(String source, String oldstring,
			String newstring) {
		StringBuffer dest = new StringBuffer();
		while (source.indexOf(oldstring) > -1) {
			dest.append(source.substring(0, source.indexOf(oldstring)) + newstring);
			source = source.substring((source.indexOf(oldstring) + oldstring
					.length()), source.length());
		}
		if (source.length() > 0)
			dest.append(source);
		return dest.toString();
	}


}
