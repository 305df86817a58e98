/*
 * Builds one detailed-diagnosis line for an I/O module measure from the chassisIOModuleFPDDHash
 * table held by the UCSCsIOMFPTest instance. It joins the nine stored strings with fieldSep, adds
 * the line with addLine, and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSCsIOMFPTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    public UCSCsIOMFPTest_DD(String mxLunId) {
        super(mxLunId);
    }

    public void OperState_dd(String methodName, String measureName, String targetHost, String reportingName,
			     String portNo, String siteName, String info, String msmtHost, 
			     String msmtTime,
			     String state, EgTest test){

	ArrayList chassisIOModuleFPDDList = null;
	try{
	    // lookup key is the measure value without its leading '+'
	    String key = "";
	    // If info is null, this throws, the catch below logs it, and the upload still runs. If
	    // info has no leading '+', the key stays empty.
	    if(info.startsWith("+")){
		key = info.substring(1);
	    }
	    Hashtable chassisIOModuleFPDDHash = ((UCSCsIOMFPTest)test).chassisIOModuleFPDDHash;
	    // Each early return here leaves the whole method, so uploadResults below is skipped
	    // whenever no stored entry exists for this key.
	    if(chassisIOModuleFPDDHash == null || chassisIOModuleFPDDHash.size() == 0){
		return;
	    }
	    if(!chassisIOModuleFPDDHash.containsKey(key)){
		return;
	    }
	    chassisIOModuleFPDDList = (ArrayList)chassisIOModuleFPDDHash.get(key);

	    // Fewer than nine values means positions 0 to 8 can't all be read, so nothing is added or
	    // uploaded.
	    if(chassisIOModuleFPDDList == null || chassisIOModuleFPDDList.size() < 9){
		return;
	    }
		        
	    String id    = (String)chassisIOModuleFPDDList.get(0);
	    String model   = (String)chassisIOModuleFPDDList.get(1);
	    String serial   = (String)chassisIOModuleFPDDList.get(2);
	    String vendor   = (String)chassisIOModuleFPDDList.get(3);
	    String type    = (String)chassisIOModuleFPDDList.get(4);
	    String ambientTemp = (String)chassisIOModuleFPDDList.get(5);
	    String humidity = (String)chassisIOModuleFPDDList.get(6);
	    String vdd    = (String)chassisIOModuleFPDDList.get(7);
	    String vdded    = (String)chassisIOModuleFPDDList.get(8);

	    // Fields follow list positions 0 to 8, joined by fieldSep, with no separator after the
	    // last one.
	    String uploadEntry = id + fieldSep + model + fieldSep + serial + fieldSep + vendor + fieldSep + type + fieldSep + ambientTemp + fieldSep + humidity + fieldSep + vdd  + fieldSep + vdded ;
	    
	    addLine(uploadEntry);
	}
	catch(Exception e){
	    logToErrorFile("ERROR", "UCSCsIOMFPTest_DD", EgInstallInfo.getStackTraceAsString(e));
	    e.printStackTrace();
	}

	try{
	    // Reached either after a line was added or after an exception in the block above was
	    // logged.
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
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
