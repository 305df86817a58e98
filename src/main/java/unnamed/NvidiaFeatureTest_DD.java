/*
 * Builds detail-data rows for the feature test's instances and uploads them. Each public method
 * casts the given test object to NvidiaFeatureTest, so it must run after that test's
 * computeMeasures has filled the public tables. It looks up the instance named in parameters, adds
 * ten-field lines, then calls uploadResults. An empty table or a missing instance returns before
 * uploading. An exception while building lines is logged, and the upload still happens.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NvidiaFeatureTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest upload; nothing here reads it.
     */
    boolean uploadStatus = false;

    public NvidiaFeatureTest_DD(String shortClassName) {
	super(shortClassName);
    }


    
    public void License_type_dd(String targetOID, String targetInstance, String targetHost, String appName, String parameters, String maxRows, String executionTime, String timeString, String agentName, String metaString, EgTest EgTestObj) {
		
	ArrayList dd = new ArrayList();
	String instance=null;
	String key = null;
	try{
		String version=null;
		String startDay=null;
		String issuedDay=null;
		String expirationDay=null;
		
		
		Hashtable h = null;
	    // A test object of another class throws ClassCastException here, which the catch below
	    // logs.
	    h=((NvidiaFeatureTest)EgTestObj).totalCountDDHash;
	    if((h==null) || (h.size()==0)){
	    	return;
	    }
    	
	    // A leading "+" is stripped, so "+A:7" and "A:7" find the same entry.
	    instance=parameters;
		if(parameters.startsWith("+"))
		{
			instance=parameters.substring(1); 
		}
		dd=(ArrayList)h.get(instance);
		
		// With fewer than four strings the row can't be filled, so nothing is added or uploaded.
		if((dd==null) || (dd.size()<4)){
			return;
		}
		version=(String)dd.get(0);
		startDay=(String)dd.get(1);
		issuedDay=(String)dd.get(2);
		expirationDay=(String)dd.get(3);
		// Ten fields: version, start, issued, six "-" placeholders in columns 3 to 8, then expiry
		// in column 9. Column 9 also holds a client's expiry in Used_licenses_dd, so both kinds of
		// row line up.
		addLine((version+fieldSep+startDay+fieldSep+issuedDay+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+expirationDay).trim());
	}catch(Exception e){
		String stackTrace= EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("ERROR", "NvidiaFeatureTest_DD", stackTrace);
	}
    // Runs even when line building threw, uploading whatever lines were added.
    try{
    	uploadStatus=uploadResults(targetOID, targetInstance, targetHost, appName, parameters, maxRows, executionTime, timeString, agentName);
    	if(uploadStatus){
    	}
    }catch(Exception e){
    	e.printStackTrace();
    	logToErrorFile("Error", "Exception while uploading");
    }
}
    
    /**
     * This method is prepares the DD for Used licenses 
     * 
     * @param targetOID
     * @param targetInstance
     * @param targetHost
     * @param appName
     * @param parameters
     * @param maxRows
     * @param executionTime
     * @param timeString
     * @param agentName
     * @param metaString
     * @param EgTestObj
     */

public void Used_licenses_dd(String targetOID, String targetInstance, String targetHost, String appName, String parameters, String maxRows, String executionTime, String timeString, String agentName, String metaString, EgTest EgTestObj) {
		
	    ArrayList dd = new ArrayList();
	    ArrayList dd1 = new ArrayList();
	    String instance=null;
	    String key = null;
	    try{
	    	String hostName=null;
	    	String clientPID=null;
	    	String hostIdType=null;
	    	String clientState=null;
	    	String clientVersion=null;
	    	String clientExpirationTime=null;
	    	String clientReservedLicenses=null;
	    	String featureLine=null;
		    Hashtable h = null;
		    h=((NvidiaFeatureTest)EgTestObj).usedCountDDHash;
		    if((h==null) || (h.size()==0)){
		    	return;
		    }
	    	
		    instance=parameters;
		    if(parameters.startsWith("+"))
			{
				instance=parameters.substring(1); 
			}
			dd=(ArrayList)h.get(instance);
			
			// Instances with no clients return here without an upload.
			if((dd==null) || (dd.size()==0)){
				return;
			}
			int l=dd.size();
			
			for(int i=0;i<l;i++)
			{
				dd1=(ArrayList)dd.get(i);
				// Rows shorter than seven fields are skipped; the remaining rows still produce
				// lines.
				if((dd1==null) || (dd1.size()<7)){
					continue;
				}else{
					hostName=(String)dd1.get(0);
					// Index 1 holds the host id value and index 3 the machine type, in the order
					// getLicenseFeatureDD wrote them.
					clientPID=(String)dd1.get(1);
					hostIdType=(String)dd1.get(2);
					clientVersion=(String)dd1.get(3);		//machine_type
					clientReservedLicenses=(String)dd1.get(4);
					clientState=(String)dd1.get(5);
					clientExpirationTime=(String)dd1.get(6);
					
					// Three "-" fill the version, start and issued columns, then the seven client
					// fields follow, giving ten columns as in License_type_dd.
					featureLine="-"+fieldSep+"-"+fieldSep+"-"+fieldSep+hostName+fieldSep+clientPID+fieldSep+hostIdType+fieldSep+clientVersion+fieldSep+clientReservedLicenses+fieldSep+clientState+fieldSep+clientExpirationTime;
					addLine(featureLine);
				}
			}
		}catch(Exception e){
			String stackTrace= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "NvidiaFeatureTest_DD", stackTrace);
		}
	    try{
	    	uploadStatus=uploadResults(targetOID, targetInstance, targetHost, appName, parameters, maxRows, executionTime, timeString, agentName);
	    	if(uploadStatus){
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    	logToErrorFile("Error", "Exception while uploading");
	    }
	}

}
