/*
 * Emits the diagnosis rows that OraRacScanTest stored for one instance, then uploads them through
 * the EgTest_DD base. It depends on computeMeasures having filled ddHash on a run when diagnosis
 * was collected; on other runs the table is empty and nothing is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacScanTest_DD extends EgTest_DD{	

	boolean uploadStatus = false;
	private OraRacScanTest obj = null;
	
	public OraRacScanTest_DD(String testName)  {
            super(testName);
    }
    
    /**
     * Sends the stored diagnosis rows of the instance matching info, then uploads
     * them. The upload runs even if collecting failed or there were no rows.
     */
    public void Full_table_scans_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest et) {
        
    	try{
        
    		// The test passed in must be an OraRacScanTest; any other type throws here, and that
    		// exception is caught and printed.
    		obj = (OraRacScanTest) et;
    		Hashtable ht_dd = obj.ddHash;
    		int dd_size = 0;
    		if(ht_dd != null)
    			dd_size = ht_dd.size();
    		
    		if((ht_dd!= null) && (dd_size > 0)){
    			String  dd_key = new String(info);
    			// A leading "+" is dropped so that info matches ddHash keys such as "DB01".
    			if(info.startsWith("+")){
    				dd_key = info.substring(1, info.length());
    			}
    			
    			ArrayList dd_list = (ArrayList)ht_dd.get(dd_key);
    			
    			int dd_size1 = 0;
    			if(dd_list != null)
    				dd_size1 = dd_list.size();
    			
    			for(int t=0; t < dd_size1; t++ ){
    				String dd_info = (String)dd_list.get(t);
    				if((dd_info != null) && (dd_info.length() > 0)){
    					addLine(dd_info);
    				}
    			}//- end for(;;)
    		}  		
    	}catch(Exception e){e.printStackTrace(); }
        try {
                uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if(uploadStatus== true)
                	return;
        } catch(Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error","Exception while uploading");
        }
    }
} //- end of class
