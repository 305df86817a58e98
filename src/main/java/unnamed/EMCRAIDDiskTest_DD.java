package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Emits the capacity line stored for a disk by EMCRAIDDiskTest as detailed-diagnosis output, then
 * uploads it.
 */
public class EMCRAIDDiskTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    Hashtable emcSMISDiskDDHashtable = null;

    public EMCRAIDDiskTest_DD(String arg) {
        super(arg);
    }

    public void healthState_dd(String resultID, String reportingName, String category, String subject, String entity,
			String entityGuidStr,
	        String instanceID, String testId, String measureName1, String measureName2, EgTest testObj){
		
        ArrayList currentDD = null;

        try{

        	emcSMISDiskDDHashtable = ((EMCRAIDDiskTest)testObj).emcSMISDiskDDHashtable; 
            String disksInstanceID="";
            // Instance IDs arrive with a leading "+". Without it the lookup key stays empty, and
            // no line is found.
            if(instanceID.startsWith("+")){
            	disksInstanceID=instanceID.substring(1,instanceID.length());
             }
            currentDD = (ArrayList)emcSMISDiskDDHashtable.get(disksInstanceID);
			
            if (currentDD == null){
				return;
            }
           
            if(currentDD.size() < 1)
                return;
			
            for(int i=0; i< currentDD.size(); i++)
                addLine((String)currentDD.get(i));
        }
        catch(Exception e){
        	System.out.println("Exception in " + this.getClass().getName() + " healthState_dd(): " + e.toString());
        	e.printStackTrace();
        }

        // The upload runs even when no line was added or the lookup failed.
        try{
        
        	uploadStatus = uploadResults(resultID, reportingName, subject, entity, entityGuidStr, instanceID,  testId, measureName1, measureName2);
        	
			if(uploadStatus){
                return;
			}
            
        }
        catch(Exception e){ 
            logToErrorFile("Error","Exception while uploading " + this.getClass().getName()) ;   
        }
    }
}
