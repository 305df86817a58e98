package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacUnTbsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
    private OraRacUnTbsTest conn = null;
    
    public OraRacUnTbsTest_DD (String name){
        super(name);
    }

    /**Called from the agent-less environment to upload the detailed undo transaction rows
     * collected by the given OraRacUnTbsTest for one instance.
     * @param instance_id instance key; any part up to and including a '+' is ignored for the lookup
     * @param test the OraRacUnTbsTest that collected the data */
    public void Number_of_session_dd(String dataSource_gtnq, String dataType_gtnq, String unused1, String periodId_gtnq, String categoryId_gtnq, String test_id_gtnq, String instance_id, String name2, String instance_name, String test_type_gtnq, EgTest test) {
    	try {
    		conn = (OraRacUnTbsTest)test;
    		// For a key in the form "prefix+DB0n", only the part after the first '+' is used to
    		// look up the rows in ddHash.
    		String ddKey = instance_id;
    		if(instance_id != null && instance_id.indexOf("+")>-1){
    			ddKey = instance_id.substring(instance_id.indexOf("+")+1,instance_id.length());
    		}
    		java.util.Hashtable ddHash = conn.ddHash;
    		if(ddHash == null){
    			return;
    		}
    		ArrayList addLineValue =  (ArrayList)ddHash.get(ddKey);
    		System.out.println("[OraRacUnTbsTest_DD].Number_of_session_dd() addLine value ==> "+ addLineValue);
    		if(addLineValue != null && addLineValue.size()>0){
	    		for(int o=0;o<addLineValue.size();o++){
	    			// Each stored row goes out as one line; a missing or empty list still leads to
	    			// an upload with no lines.
	    			String tempData = ((String)(addLineValue.get(o))).trim();
	    			if(tempData != null){
			        addLine(tempData);
	    			}
				}
    		}
            // Results are uploaded even when the instance has no rows, so the discovery data for
            // it is replaced with an empty set.
            uploadStatus = uploadResults(dataSource_gtnq,dataType_gtnq,periodId_gtnq,categoryId_gtnq,test_id_gtnq,instance_id,name2,instance_name,test_type_gtnq);
            if(uploadStatus){
            	return;
            }
    	}catch (Exception e) {
            logToErrorFile("[OraRacUnTbsTest_DD].Number_of_session_dd()", "Exception while uploading "+e.toString());
        }
    }
}
