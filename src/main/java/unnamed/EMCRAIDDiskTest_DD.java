/*
 * Adds detailed-diagnosis lines for one disk and uploads them. healthState_dd takes the disk
 * InstanceID from info after a leading '+', looks up that disk's list in the EMCRAIDDiskTest
 * object's emcSMISDiskDDHashtable, and adds each entry as a line before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EMCRAIDDiskTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    Hashtable emcSMISDiskDDHashtable = null;

    public EMCRAIDDiskTest_DD(String arg) {
        super(arg);
    }

    public void healthState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName,
	        String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		
        ArrayList currentDD = null;

        try{

        	emcSMISDiskDDHashtable = ((EMCRAIDDiskTest)testObj).emcSMISDiskDDHashtable; 
            String disksInstanceID="";
            // Without a leading '+' the ID stays empty, and since blank IDs are never stored,
            // nothing is found.
            if(info.startsWith("+")){
            	disksInstanceID=info.substring(1,info.length());
             }
            currentDD = (ArrayList)emcSMISDiskDDHashtable.get(disksInstanceID);
			
            // Returning here also skips the upload.
            if (currentDD == null){
				return;
            }
           
            if(currentDD.size() < 1)
                return;
			
            for(int i=0; i< currentDD.size(); i++)
                addLine((String)currentDD.get(i));
        }
        catch(Exception e){
        	// A failure while building the lines still falls through to the upload below.
        	System.out.println("Exception in " + this.getClass().getName() + " healthState_dd(): " + e.toString());
        	e.printStackTrace();
        }

        try{
        
        	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,  msmtHost, msmtTime, state);
        	
			if(uploadStatus){
                return;
			}
            
        }
        catch(Exception e){ 
            logToErrorFile("Error","Exception while uploading " + this.getClass().getName()) ;   
        }
    }
}
