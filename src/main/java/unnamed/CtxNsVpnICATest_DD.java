/*
 * Builds detail-diagnosis lines for the two measures of CtxNsVpnICATest. Each public method casts
 * the test object, reads its icaList or aaaList, adds one fieldSep-joined line per entry through
 * addLine, and then calls uploadResults. An empty or null list returns from inside the first try
 * block, so nothing is uploaded for that call.
 */
package unnamed;

import java.util.ArrayList;

public class CtxNsVpnICATest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call; it is left unchanged when the upload throws.
	 */
	boolean uploadStatus = false;
	private CtxNsVpnICATest obj = null; //holds the instance of the test calling the DD test

	
	public CtxNsVpnICATest_DD(String eventName){
    	super(eventName);
    }
	
	
	public void No_of_connections_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj) {
	    try {
	      //set the instance of the test calling the DD test
	      obj = (CtxNsVpnICATest)testObj; 
		  ArrayList list = obj.icaList;
		  // This return leaves the method, so the upload block below is skipped as well.
		  if(list == null || list.size() == 0){
		  	return;
		  }
		  
		  ArrayList currentEntry ;
		  String publicIP;
		  Integer publicPort;
		  String privateIP;
		  Integer privatePort; 
		  String userName; 
		  String domainName; 
		  String localUserName;
		  int listSize = list.size();
		  int i;
		  	for(i=0; i<listSize; i++) {
		    	currentEntry = (ArrayList) list.get(i);
		      	// Entries with fewer than six fields produce no line.
		      	if(currentEntry == null || currentEntry.size() < 6){
		      		continue;
		      	}
		      	userName = (String) currentEntry.get(0);
		    	domainName = (String) currentEntry.get(1);
		      	publicIP = (String) currentEntry.get(2);
		      	publicPort = (Integer) currentEntry.get(3);
		      	privateIP = (String) currentEntry.get(4);
		      	privatePort = (Integer) currentEntry.get(5);
		      	String sessionID = "-";
		      	String sessionTimeOut = "-";
		      	
		      	if( domainName.length() > 0 && !domainName.equalsIgnoreCase("-")){
		      		localUserName = domainName + "\\" +userName;
		      	}
		      	else{
		      		localUserName = userName;
		      	}
		      	
		      	// Seven fields: user, public IP, public port, private IP, private port, then "-"
		      	// twice for session ID and timeout; a null port prints as "null".
		      	addLine(localUserName + fieldSep +	publicIP + fieldSep + publicPort + fieldSep + privateIP + fieldSep + privatePort + fieldSep + sessionID + fieldSep + sessionTimeOut);
	    	}
	    }catch(Exception e) {
	      logToErrorFile("Error", " CtxNsVpnICATest_DD " +
	      e.toString());
	      e.printStackTrace();
	    }
	  // The upload runs even when building the lines failed, so any lines added before the failure
	  // are included.
	  try{
	    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,
	      siteName,info,msmtHost,msmtTime,state);
	    }catch(Exception e){
	    	e.printStackTrace();
	    	logToErrorFile("Error", "Exception while uploading");
	    }
	 
  }
	
	
	public void No_of_users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj) {
	    try {
	      //set the instance of the test calling the DD test
	      obj = (CtxNsVpnICATest)testObj; 
		  // This list holds entries only when the test's Show_secure_gateway_dd parameter was on,
		  // so otherwise the method returns without uploading.
		  ArrayList list = obj.aaaList;
		  
		  if(list == null || list.size() == 0){
		  	return;
		  }
		  
		  ArrayList currentEntry ;
		  String publicIP;
		  Integer publicPort;
		  String privateIP;
		  Integer privatePort; 
		  String userName;
		  String domainName;
		  String localSecureGW;
		  Integer secureGWPort;
		  String publicAppServerIP;
		  String privateAppServerIP;
		  String privateVpnIP;
		  Integer privateVpnPort;
		  int listSize = list.size();
		  int i;
		  	for(i=0; i<listSize; i++) {
		    	currentEntry = (ArrayList) list.get(i);
		        if(currentEntry == null || currentEntry.size() < 12){
		        	continue;
		        }
		        userName = (String) currentEntry.get(0);
		        domainName = (String) currentEntry.get(1);
		        publicIP = (String) currentEntry.get(2);
		        publicPort = (Integer) currentEntry.get(3);
		        privateIP = (String) currentEntry.get(4);
		        privatePort = (Integer) currentEntry.get(5);
		        localSecureGW = (String) currentEntry.get(6);
		        secureGWPort = (Integer) currentEntry.get(7);
		        publicAppServerIP = (String) currentEntry.get(8);
		        privateAppServerIP = (String) currentEntry.get(9);
		        privateVpnIP = (String) currentEntry.get(10);
		        privateVpnPort = (Integer) currentEntry.get(11);
		      
		      // missing, empty or 0.0.0.0 values are shown as "-"
		      
		      publicIP = getValidateIpAddress(publicIP);
		      String VpnServerpublic = getValidatePort(publicPort);
		      privateIP = getValidateIpAddress(privateIP);
		      String VpnServerPrivate = getValidatePort(privatePort);
		      
		      localSecureGW = getValidateIpAddress(localSecureGW);
		      String SGport = getValidatePort(secureGWPort);
		      String publicAppServer = getValidateIpAddress(publicAppServerIP);
		      String privateAppServer = getValidateIpAddress(privateAppServerIP);
		      privateVpnIP = getValidateIpAddress(privateVpnIP);
		      String vpnPort = getValidatePort(privateVpnPort);
	      
	       
		      // Eight fields: user, gateway IP and port, VPN IP and port, public and private
		      // application server, then domain; user and domain are written as stored, without
		      // the "-" substitution.
		      addLine(userName + fieldSep + localSecureGW + fieldSep
		      		+ SGport + fieldSep + privateVpnIP + fieldSep
		      		+ vpnPort + fieldSep + publicAppServer + fieldSep
		      		+ privateAppServer + fieldSep + domainName);
		    }
		   
	    }catch(Exception e) {
	      logToErrorFile("Error", " CtxNsVpnICATest_DD " +
	      e.toString());
	      e.printStackTrace();
	    }
	  try{
	    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,
	      siteName,info,msmtHost,msmtTime,state);
	    }catch(Exception e){
	    	e.printStackTrace();
	    	logToErrorFile("Error", "Exception while uploading");
	    }
	}
	
	private String getValidateIpAddress(String ipAddress){
		if( (ipAddress == null) || (ipAddress.trim().length() == 0 ) || ( ipAddress.equalsIgnoreCase("0.0.0.0") ) ){
			return "-";
		}
		return ipAddress;
	}

	/**
	 * Null and 0 both give "-"; any other value is returned as its decimal text, e.g. 443 gives
	 * "443".
	 */
	private String getValidatePort(Integer port){
		if(port == null){
		return "-";
		}
		if(port.intValue() == 0){
		return "-";
		}
		else
		return ""+port.intValue();
	}
}
