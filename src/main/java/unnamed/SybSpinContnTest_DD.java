package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Writes the detailed diagnosis lines for one spin lock from the records prepared by
 * SybSpinContnTest.
 */
public class SybSpinContnTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private SybSpinContnTest obj = null;
	
	public SybSpinContnTest_DD(String args){
		super(args);
	}
	
	/**
	 * egTest must be a SybSpinContnTest; any other type fails the cast, is logged, and only the
	 * upload runs.
	 */
	public void Contention_dd(String diskName,String mpName, String dev_path, String vendor,String dev_id,String serverIP,String serverName,String domainName,String entity,String serviceYN,EgTest egTest){

		try{
			obj = (SybSpinContnTest)egTest;
			Hashtable ddSpinLckContHash = obj.ddSpinLckContHash;
			
			int spinLckCount = 0;
			if(ddSpinLckContHash != null)
				spinLckCount = ddSpinLckContHash.size();
			
			if(ddSpinLckContHash != null && spinLckCount > 0 ){
				
				// the spin lock name, with any leading "+" removed
				String tmpDependent_on = new String(serverName);
				if(serverName.startsWith("+")){
					tmpDependent_on = serverName.substring(1, serverName.length());
				}
				
				ArrayList ddSpinLckRec = (ArrayList)ddSpinLckContHash.get(tmpDependent_on);
				int recCount = 0;
				if(ddSpinLckRec != null) 
					recCount = ddSpinLckRec.size();

				for (int k=0; k<recCount; k++) {
					addLine((String) ddSpinLckRec.get(k));
				}

			}	//END OF  if(ddSpinLckContHash != null && spinLckCount > 0 )
			
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			  // Results are uploaded even when no detail lines were added.
			  uploadStatus =uploadResults(diskName,mpName,vendor,dev_id,serverIP,serverName,domainName,entity,serviceYN); 
			  if(uploadStatus){
			   return;
			  }
			}catch(Exception e){
			  e.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		   }
		return ;
	}

}
