/*
 * Uploads the average-jitter lines that MTMNtwkQtySmyTest stored in its hshmap under "AvrgJitter",
 * one DD line each, after that test's computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMNtwkQtySmyTest_DD extends EgTest_DD {

	boolean uploadStatus = false;


	public MTMNtwkQtySmyTest_DD(String name) {
		super(name);
		
	}

	public void AvgJitter_dd(String node, String instance, String date, String reportClass, 
			String category, String type, String ddInstance1, String ddString1,
			String ddString2, String ddString3,EgTest test) {
		
		HashMap hshmap = ((MTMNtwkQtySmyTest)test).hshmap;
		// A missing or empty map, as left by a run with no usable output, ends the call without
		// any upload.
		if(hshmap == null || hshmap.size() == 0){
            return;
        }
		
		ArrayList jitter = (ArrayList) hshmap.get("AvrgJitter");
		

		// uploadResults runs only inside upload, so an empty jitter list also uploads nothing.
		if(jitter != null && jitter.size() != 0){
		    upload(jitter,node, instance, reportClass,category, type, ddInstance1, ddString1,ddString2, ddString3);
		    
		}
		
	}

      private void upload(ArrayList Jitter, String node, String instance, String reportClass, 
    		  String category, String type, String ddInstance1, String ddString1,
              String ddString2,String ddString3) {
        int size = Jitter.size();
       

        for(int lIdx =0 ; lIdx < size ; lIdx++){
              String line = (String)Jitter.get(lIdx);
              // Null and empty entries are skipped.
              if(line != null && line.length() > 0){
              	addLine(line);
              }
            
        }

            try{
                  uploadStatus =    uploadResults(node, instance, reportClass, category, type,
                              ddInstance1, ddString1,ddString2, ddString3);
            }catch(Exception ex){
            	ex.printStackTrace();
                  logToErrorFile("Error" ,"Exception while uploading");
            }
      }


}
