/*
 * Builds one detail line for an aggregation port from the five values EthernetAggrTest stored in
 * ddlink, joined by fieldSep in the order device, speed, duplex, address, date, and then uploads.
 * The lookup and the upload sit in separate try blocks, so an exception while building the line is
 * printed and the upload still runs. An empty ddlink, or a missing list or one shorter than five,
 * returns before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EthernetAggrTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public EthernetAggrTest_DD(String emName) {
		super(emName);
	}

	public void link_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost, String msmtTime,String state,EgTest egobj){
		try{
			String dd = null;
			Hashtable ddlink = ((EthernetAggrTest)egobj).ddlink;
			if(ddlink == null || ddlink.size() == 0) return;
			// The key is info with its leading "+" removed.
			if (info.startsWith("+")){
				dd = info.substring(1);
			}
			ArrayList data_list = (ArrayList)ddlink.get(dd);
			if (data_list == null || data_list.size() < 5) return;
			String device = (String) data_list.get(0);
			String speed = (String) data_list.get(1);
			String duplex = (String) data_list.get(2);
			String address = (String) data_list.get(3);
			String date = (String) data_list.get(4);

			String linkinfo = device + fieldSep + speed + fieldSep + duplex + fieldSep + address + fieldSep + date;
			addLine(linkinfo);
		}  catch(Exception ex){
			ex.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)return;
		}catch(Exception ex){
			logToErrorFile("Error", "Exception while uploading Ethernet Aggregation Test");
		}
	}
}
