/*
 * Supplies detail lines for two measures of the storage processor test: health status from
 * VNXeSPTest's vnxESPDDHT, and utilization from its vnxeCpuUtilDDHT. Both methods use the same
 * steps. Each takes the info text without its leading "+" as the key, adds each stored line with
 * addLine, then calls uploadResults. ddHashtable is one shared field that whichever method runs
 * last overwrites.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeSPTest_DD extends EgTest_DD{
	
	boolean uploadStatus	= false;
	Hashtable	ddHashtable = null;
	String className = this.getClass().getName();
	
	
	public VNXeSPTest_DD(String dbname ){
        super(dbname);
        System.out.println(className + " constructor");
    }
	
	//do not change the signature of this method, change its contents only if necessary
    public void healthStatus_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        try {
            // testObj must be a VNXeSPTest; otherwise the cast fails, the exception is printed,
            // and the upload below still runs.
            ddHashtable = ((VNXeSPTest)testObj).vnxESPDDHT;
            String filePath = "";
			if (info.startsWith("+")){
				filePath = info.substring(1, info.length());
			  }
 		    ArrayList ddArrayList = (ArrayList)ddHashtable.get(filePath);
			// Returning here skips the upload entirely when the key has no detail lines.
			if(ddArrayList == null || ddArrayList.size() <1)
				return;
			
			for (int j =0; j < ddArrayList.size(); j++){
				addLine((String)ddArrayList.get(j));
			}
        }catch(Exception e){
            System.out.println("Exception in " + className + ".healthStatus_dd():" + e.toString());
             e.printStackTrace();
        }
         
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus){
            }
        }
        catch (Exception e){
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }
    
	//do not change the signature of this method, change its contents only if necessary
    public void utilization_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
										
        try {
            // Same steps as healthStatus_dd, but with the CPU utilization detail table.
            ddHashtable = ((VNXeSPTest)testObj).vnxeCpuUtilDDHT;
            String filePath = "";
			if (info.startsWith("+")){
				filePath = info.substring(1, info.length());
			  }
 		    ArrayList ddArrayList = (ArrayList)ddHashtable.get(filePath);
			// As in healthStatus_dd, this return skips the upload when there are no detail lines.
			if(ddArrayList == null || ddArrayList.size() <1)
				return;
			
			for (int j =0; j < ddArrayList.size(); j++){
				addLine((String)ddArrayList.get(j));
			}
											
											
        }catch(Exception e){
            System.out.println("Exception in " + className + ".utilization_dd():" + e.toString());
             e.printStackTrace();
        }
         
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus){
            }
        }
        catch (Exception e){
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
				
    }		
}
