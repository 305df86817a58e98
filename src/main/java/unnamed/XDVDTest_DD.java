/*
 * Builds drill-down detail lines for two measures from the tables an XDVDTest filled in its latest
 * computeMeasures, then uploads them. Each method strips one leading "+" from param6 to get the
 * desktop key, looks it up, appends one fieldSep-joined line through addLine and calls
 * uploadResults. An empty table, or a missing desktop entry, returns before the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDVDTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	public XDVDTest_DD(String nameOfTest) {
		super(nameOfTest);
	}

	/**
	 * Line layout: seven desktop details, then "-" in the eighth column, where
	 * Is_user_connected_dd puts the user name.
	 */
	public void Power_state_dd(String methodName, String measureName, String targetHost,
							String reportingName, String portNo, String param6, String param7,String msmtHost,
							String msmtTime, String state, EgTest test) {
		ArrayList arr=null;
		String ret="-";
		try {
			Hashtable desktopHash=((XDVDTest)test).desktopHash;
			if(desktopHash==null || desktopHash.size()==0) return;
			String midMonStr=param6;
			// "+G1:D7" becomes "G1:D7", matching the key form computeMeasures stores.
			if(param6.startsWith("+")) {
				midMonStr=param6.substring(1,param6.length());
			}
			arr=(ArrayList)desktopHash.get(midMonStr);
			// Entries need the seven details XDVDTest puts in desktopHash, in that order.
			if(arr==null || arr.size()<7) return;
			String machineName=(String)arr.get(0);
			String deliveryGroupName=(String)arr.get(1);
			String ipAddress=(String)arr.get(2);
			String hostName=(String)arr.get(3);
			String catalogName=(String)arr.get(4);
			String desktopgrp=(String)arr.get(5);
			String controller=(String)arr.get(6);
			StringBuffer sbuf=new StringBuffer();
			sbuf.append(machineName).append(fieldSep);
			sbuf.append(deliveryGroupName).append(fieldSep);
			sbuf.append(ipAddress).append(fieldSep);
			sbuf.append(hostName).append(fieldSep);
			sbuf.append(catalogName).append(fieldSep);
			sbuf.append(desktopgrp).append(fieldSep);
			sbuf.append(controller).append(fieldSep);
			sbuf.append("-");
			ret=sbuf.toString();
			addLine(ret);
		}catch(Exception e){}
		try {
			// The result is kept in uploadStatus; the method ends either way.
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, param6, param7,msmtHost,msmtTime,state);
			if(uploadStatus) return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Line layout: seven "-" placeholders, then the user name, aligned with the Power_state_dd
	 * columns.
	 */
	public void Is_user_connected_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String param6, String param7,String msmtHost,
			String msmtTime, String state, EgTest test) {
		String ret=null;
		String ret1=null;
		try {
			Hashtable h=((XDVDTest)test).userHash;
			if(h==null || h.size()==0) return;
			String midMonStr=param6;
			if(param6.startsWith("+")) {
				midMonStr=param6.substring(1,param6.length());
			}
			ret=(String)h.get(midMonStr);
			// With no user stored for the key, no line is added but the upload below still runs.
			if(ret!=null && ret.length()!=0) {
				StringBuffer sbuf=new StringBuffer();
				sbuf.append("-").append(fieldSep);
				sbuf.append("-").append(fieldSep);
				sbuf.append("-").append(fieldSep);
				sbuf.append("-").append(fieldSep);
				sbuf.append("-").append(fieldSep);
				sbuf.append("-").append(fieldSep);
				sbuf.append("-").append(fieldSep);
				sbuf.append(ret);
				ret1=sbuf.toString();
				addLine(ret1);
			}
		}catch(Exception e){}
		try {
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, param6, param7,msmtHost,msmtTime,state);
			if(uploadStatus) return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
