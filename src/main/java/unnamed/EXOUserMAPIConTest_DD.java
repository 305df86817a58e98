/*
 * Uploads the mailbox detail line that EXOUserMAPIConTest stores under "mbuserdd" in ddlist.
 * Status_dd fetches that list from the test instance and, only if it has entries, hands it to
 * upload, which adds the non-empty lines and calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EXOUserMAPIConTest_DD extends EgTest_DD{
	 
	boolean uploadStatus = false;
	
	public EXOUserMAPIConTest_DD(String testName){
		super(testName);
	}
	
	/**
	 * egtest must be an EXOUserMAPIConTest. An empty ddlist, as after a failed status, means
	 * upload is never called.
	 */
	public void Status_dd(String AgtSrv, String SrvBsd, String AgtHostName, String SrvNme, String DataType, String Entity, String ddFrqncy, String Key, String field8, String field9, EgTest egtest){

			ArrayList ddOutLine_Ar = null;
			EXOUserMAPIConTest test = (EXOUserMAPIConTest)egtest;					
			Hashtable ddlist = test.ddlist;
			if(ddlist != null && ddlist.size() != 0) {
				ddOutLine_Ar= ( ArrayList) ddlist.get("mbuserdd");
				if(ddOutLine_Ar != null && ddOutLine_Ar.size() > 0) {
					  upload(ddOutLine_Ar, AgtSrv, SrvBsd, SrvNme, DataType, Entity, ddFrqncy, Key, field8, field9);
				}
			}

	}
	private void upload(ArrayList ddOutLine_Ar, String AgtSrv, String SrvBsd, String SrvNme, String DataType, String Entity, String ddFrqncy, String Key, String field8, String field9){
	for(int i=0; ddOutLine_Ar.size() > i; i++){
                                                String dd = (String)ddOutLine_Ar.get(i);
                                                // Null or empty entries are skipped, but
                                                // uploadResults still runs even if no line was
                                                // added.
                                                if(dd != null && dd.length() > 0 )
                                                addLine(dd);
			}
	try{
	 	// uploadStatus keeps the latest result across calls. Upload exceptions are logged and not
	 	// rethrown.
	 	uploadStatus = uploadResults(AgtSrv, SrvBsd, SrvNme, DataType, Entity, ddFrqncy, Key, field8, field9);
		if(uploadStatus){
                                               }
	}catch(Exception e){
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");
	}		
	    }
}
