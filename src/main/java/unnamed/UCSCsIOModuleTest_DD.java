/*
 * Builds one detailed-diagnosis line for an I/O module measure from the table that
 * UCSCsIOModuleTest.computeMeasures fills. It joins the eight stored strings with fieldSep, adds
 * the line with addLine, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSCsIOModuleTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    public UCSCsIOModuleTest_DD(String mxLunId) {
        super(mxLunId);
    }

    public void ConfigState_dd(String methodName, String measureName, String targetHost, String reportingName,
			     String portNo, String siteName, String info, String msmtHost, 
			     String msmtTime, String state,
			     EgTest test){

	ArrayList chassisIOModuleDDList = null;
	try{
	    // lookup key is the measure value without its leading '+'
	    String key = "";
	    // A null info throws here. The catch logs it and the upload below still runs.
	    if(info.startsWith("+")){
		key = info.substring(1);
	    }
	    Hashtable chassisIOModuleDDHash = ((UCSCsIOModuleTest)test).chassisIOModuleDDHash;
	    // These returns leave the method, so no upload happens when the table is empty, lacks the
	    // key or holds a short list.
	    if(chassisIOModuleDDHash == null || chassisIOModuleDDHash.size() == 0){
		return;
	    }
	    if(!chassisIOModuleDDHash.containsKey(key)){
		return;
	    }
	    chassisIOModuleDDList = (ArrayList)chassisIOModuleDDHash.get(key);
	    
	    if(chassisIOModuleDDList == null || chassisIOModuleDDList.size() < 8){
		return;
	    }
	    
	    
	        
	    // Blank attributes already read as "-" here, because computeMeasures substitutes "-"
	    // before storing the list.
	    String id    = (String)chassisIOModuleDDList.get(0);
	    String model   = (String)chassisIOModuleDDList.get(1);
	    String side   = (String)chassisIOModuleDDList.get(2);
	    String chassisId   = (String)chassisIOModuleDDList.get(3);
	    String switchId    = (String)chassisIOModuleDDList.get(4);
	    String revision = (String)chassisIOModuleDDList.get(5);
	    String serial = (String)chassisIOModuleDDList.get(6);
	    String vendor    = (String)chassisIOModuleDDList.get(7);
					 
	    // Fields keep list positions 0 to 7, joined by fieldSep, with no separator after vendor.
	    String uploadEntry = id + fieldSep + model + fieldSep + side + fieldSep + chassisId + fieldSep + switchId + fieldSep + revision + fieldSep + serial + fieldSep + vendor;
	    
	    addLine(uploadEntry);
	}
	catch(Exception e){
	    logToErrorFile("ERROR", "UCSCsIOModuleTest_DD", EgInstallInfo.getStackTraceAsString(e));
	    e.printStackTrace();
	}

	try{
	    // Reached either after a line was added or after an exception above was logged.
	    uploadStatus = uploadResults(methodName, measureName, 
    	    		reportingName, portNo, siteName, 
    	    		info, msmtHost, msmtTime, state);
	    if(uploadStatus){
		return;
	    }
	}
	catch(Exception e){
	    e.printStackTrace();
	    logToErrorFile("Error", "Exception while uploading");
	}
    }

}
