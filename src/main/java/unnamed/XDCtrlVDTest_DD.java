/*
 * Writes detail lines for two measures of XDCtrlVDTest, reading the desktopHash and userHash maps
 * that its computeMeasures filled. Each method strips a leading "+" from the descriptor, looks up
 * that key, adds at most one eight-column line with addLine, then calls uploadResults with the
 * unstripped descriptor. egTestObj must be an XDCtrlVDTest, because both methods cast it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XDCtrlVDTest_DD extends EgTest_DD {

  /**
   * Holds the result of the latest uploadResults call from either method.
   */
  boolean uploadStatus = false;
  
  public XDCtrlVDTest_DD(String srvInfo) 
  {
    super(srvInfo);
  }
  
  public void Power_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String descriptor, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    String machineName 	= null;
    String ipAddress 	= null;
    String dnsName 		= null;
    String groupName 	= null;
    String sessionSupport = null;
    String osType 		= null;
    String desktopType 	= null;
    String tgtid 		= null;
    ArrayList desktopInfo = null; 
    
    try {
    	Hashtable desktopHash = ((XDCtrlVDTest)egTestObj).desktopHash;
    	// An empty map, an unknown descriptor or a list shorter than seven entries returns before
    	// uploadResults is called.
    	if(desktopHash == null || desktopHash.size() == 0)
    	  return;
    	tgtid = descriptor;
    	// "+VM01" becomes "VM01", the form of key computeMeasures stored.
    	if(descriptor.startsWith("+"))
    	  tgtid = descriptor.substring(1, descriptor.length());
    	
    	desktopInfo = (ArrayList)desktopHash.get(tgtid);
    	if(desktopInfo == null || desktopInfo.size() < 7)
    	  return;
    	machineName 	= (String)desktopInfo.get(0);
    	dnsName 		= (String)desktopInfo.get(1);
    	ipAddress 		= (String)desktopInfo.get(2);
    	groupName 		= (String)desktopInfo.get(3);
    	sessionSupport 	= (String)desktopInfo.get(4);
    	osType 			= (String)desktopInfo.get(5);
    	desktopType 	= (String)desktopInfo.get(6);
    	// Seven properties followed by "-" in the user column, the same eight columns that
    	// Is_user_connected_dd writes.
    	addLine(machineName + fieldSep + dnsName + fieldSep + ipAddress + fieldSep + groupName + fieldSep + sessionSupport + fieldSep + osType + fieldSep + desktopType + fieldSep + "-");
    } catch(Exception ex){}
	try {
	  uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, descriptor, msmtHost, msmtTime, state);
	  if (!uploadStatus)
		  return;
	} catch(Exception ex) {
	  ex.printStackTrace();
	  logToErrorFile("Error", "Exception while uploading");
	  return;
	}
  }
  
  public void Is_user_connected_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String descriptor, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    String userName		= null;
    String tgtid 		= null;
    try {
    	Hashtable userHash= ((XDCtrlVDTest)egTestObj).userHash;
    	if(userHash == null || userHash.size() == 0)
    	  return;
    	tgtid = descriptor;
    	if(descriptor.startsWith("+"))
    	  tgtid = descriptor.substring(1, descriptor.length());
    	userName = (String)userHash.get(tgtid);
    	// Without a user name no line is added, but the upload still runs, unlike a missing
    	// desktop in Power_state_dd.
    	if(userName != null && userName.length() != 0)
    	  addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + userName);
    } catch(Exception ex){}
	try {
	  // A failed upload just ends the method; an exception is printed and logged.
	  uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, descriptor, msmtHost, msmtTime, state);
	  if (!uploadStatus)
		  return;
	} catch(Exception ex) {
	  ex.printStackTrace();
	  logToErrorFile("Error", "Exception while uploading");
	  return;
	}
  }



} // class
