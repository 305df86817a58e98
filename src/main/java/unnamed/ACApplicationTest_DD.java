/*
 * Produces detail lines for the application measures by reading the test's successHash or
 * failedHash: apps_dd lists success records and laun_dd lists failure records for one measure key,
 * adding each with addLine before calling uploadResults.
 */
package unnamed;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class ACApplicationTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public ACApplicationTest_DD(String name) {
		super(name);		
	}

	/**
	 * info has an optional leading + and the form type!name, so +Android Apps!Mail looks up Mail.
	 * An empty map or no records for the key returns before uploading, so nothing is sent.
	 */
	public void apps_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
		try {
			String appkey	=	info;
			
			Hashtable successHash =	((ACApplicationTest)test).successHash;
			
			if(successHash == null ||  successHash.size() == 0) {
				return;
			}
			  
			if(info.startsWith("+")){
		     	appkey	=	info.substring(1);
			}
			
			if(appkey.indexOf("!")>=0){
				appkey =	appkey.substring(appkey.indexOf("!")+1);
			}
			
			HashSet linesSet = (HashSet)successHash.get(appkey);
			if(linesSet == null ||	linesSet.size() ==	0){
				return;
			}
			for (Iterator iter	=	linesSet.iterator(); iter.hasNext();) {
				String str = (String)iter.next();
				// A null or none record is written as -.
				if(str == null || str.equalsIgnoreCase("none")) {
					str = "-";
				}
				addLine(str);
			}
		} catch (Exception e) {
        	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
        }
		
		try {
			// The upload still runs after an exception above, with whatever lines were already
			// added.
			uploadStatus =	uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);			
        	if(uploadStatus == false){
        		return;
        	}
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading ACApplicationTest Test");
		}
	}	

	/**
	 * Same steps as apps_dd, against failedHash.
	 */
	public void laun_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
		try {
			
			String appkey	=	info;
			
			Hashtable failedHash =	((ACApplicationTest)test).failedHash;
			
			if(failedHash == null ||  failedHash.size() == 0) {
				return;
			}
			  
			if(info.startsWith("+")){
		     	appkey	=	info.substring(1);
			}
			
			if(appkey.indexOf("!")>=0){
				appkey =	appkey.substring(appkey.indexOf("!")+1);
			}
			
			HashSet linesSet = (HashSet)failedHash.get(appkey);
			if(linesSet == null ||	linesSet.size() ==	0){
				return;
			}
			for (Iterator iter	=	linesSet.iterator(); iter.hasNext();) {
				String str = (String)iter.next();
				if(str == null || str.equalsIgnoreCase("none")) {
					str = "-";
				}
				addLine(str);
			}
		} catch (Exception e) {
        	logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
        }
		
		try {
			uploadStatus =	uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);			
        	if(uploadStatus == false){
        		return;
        	}
		}catch (Exception e) {
			logToErrorFile("Error","Exception while uploading ACApplicationTest Test");
		}
	}
	
}
