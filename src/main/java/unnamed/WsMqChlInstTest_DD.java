/*
 * Supplies drill-down lines for a channel-instance measure. It takes the channel names that
 * WsMqChlInstTest stored per instance in wsMqChlMaxInstHT, writes one line per name, and uploads
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WsMqChlInstTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	Hashtable wsMqChlMaxInstHT = null ;
	
	//constructor
 	public WsMqChlInstTest_DD(String settingName) {
 		super(settingName);
 	}

	public void currentInstances_dd(String methodName,String measureName, String targetHost, String reportingName,
									String portNo, String instancename, String unit,
									String msmtHost, String msmtTime, String state,
  									EgTest mnmTest) {
		try {
			wsMqChlMaxInstHT = ((WsMqChlInstTest)mnmTest).wsMqChlMaxInstHT;

			String currentInstance="" ;
			// Only a leading "+" is stripped; the rest of the name is the key into the table of
			// channel lists.
			if ( instancename.startsWith("+") )
				currentInstance = instancename.substring(1,instancename.length());
			ArrayList channelsList =(ArrayList) wsMqChlMaxInstHT.get(currentInstance);

			// When an instance has no channels, the method returns before the upload, so nothing
			// is sent.
			if (channelsList == null || channelsList.size()<1) {
				return ;
			}

			for(int i=0;i<channelsList.size();i++)
			{
				String instName = (String) channelsList.get(i);
				addLine(instName);
			}
		}
		catch (Exception e) {
			System.out.println("Exception in " + this.getClass().
							   getName() + " currentInstances_dd(): " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName, portNo,
										 instancename, unit, msmtHost, msmtTime);
			if (uploadStatus == true) {
				return;
			}
			else
				return;
		}
		catch (Exception ex) {
			logToErrorFile("Error",
						   "Exception while uploading " + this.getClass().getName());
		}

	}

}
