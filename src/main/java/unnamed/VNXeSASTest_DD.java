/*
 * Supplies the detail lines for a SAS port's health measure: healthStatus_dd looks up the port in
 * the VNXeSASTest detail table by the info text without its leading "+", adds each stored line
 * with addLine, then uploads with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeSASTest_DD extends EgTest_DD{
	
	boolean uploadStatus	= false;
	Hashtable	ddHashtable = null;
	String className = this.getClass().getName();
	
	
	public VNXeSASTest_DD(String dbname ){
        super(dbname);
        System.out.println(className + " constructor");
    }
	
	//do not change the signature of this method, change its contents only if necessary
    public void healthStatus_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        try {
            ddHashtable = ((VNXeSASTest)testObj).vnxESASDDHT;
            String filePath = "";
			// If info has no leading "+", the key stays empty and finds no entry, since blank
			// names are never stored.
			if (info.startsWith("+")){
				filePath = info.substring(1, info.length());
			  }
 		    ArrayList ddArrayList = (ArrayList)ddHashtable.get(filePath);
			// This return leaves the whole method, so nothing is uploaded when the port has no
			// detail lines; an exception above, by contrast, falls through to the upload.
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
    
	
		
}
