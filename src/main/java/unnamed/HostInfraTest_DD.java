/*
 * Adds detail rows for one host's availability measure, then uploads the results. The details are
 * the service type, address and basic-auth fields that HostInfraTest stored in hostHashDD during
 * its last measurement cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HostInfraTest_DD extends EgTest_DD{

    boolean uploadStatus=false;
	
    public HostInfraTest_DD(String argsList){
	super(argsList);
    }
    
    public void Host_infrastructure_availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest bg_test){
	
	HostInfraTest testObj = null;
	try{		
	    
	    testObj = (HostInfraTest)bg_test;
	    // A leading '+' on info is stripped for the lookup only: "+hostA" looks up "hostA", while
	    // the upload still passes the original info.
	    String sanitizedEntityName = info;                
	    if( info.startsWith("+")){
		sanitizedEntityName  = info.substring(1,info.length()) ;                    
	    }
	    Hashtable hashDD=testObj.hostHashDD;
	    if( hashDD != null && hashDD.containsKey(sanitizedEntityName)){
		ArrayList sList = (ArrayList) hashDD.get(sanitizedEntityName);
		if(sList != null && sList.size() >= 3){
		    String serviceType = (String) sList.get(0);
		    String hostIp = (String) sList.get(1);
		    String basicAuth = (String) sList.get(2);
		    // Adds one detail line with the three fields joined by fieldSep; nothing is added when
		    // the host is absent or its row has fewer than three entries.
		    addLine(serviceType +fieldSep + hostIp +fieldSep + basicAuth);
		}
	    }
	}
	catch(Exception e){
	}
		
	// Any failure while building the detail line, such as bg_test not being a HostInfraTest, is
	// ignored so the upload still runs.
	try{
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	}
	catch(Exception e){
	    e.printStackTrace();
	    logToErrorFile("Error","Exception while uploading");
 	}
    }
}
