/*
 * Writes the detail lines for one spinlock. The `EgTest` is cast to `SybSpinContnTest`, and its
 * `ddSpinLckContHash` is looked up with `info` as the spinlock name. Each stored record is added
 * as a line. Results are uploaded even when no record was found, and exceptions in either step are
 * printed rather than thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybSpinContnTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private SybSpinContnTest obj = null;
	
	public SybSpinContnTest_DD(String args){
		super(args);
	}
	
	public void Contention_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest){

		try{
			obj = (SybSpinContnTest)egTest;
			Hashtable ddSpinLckContHash = obj.ddSpinLckContHash;
			
			int spinLckCount = 0;
			if(ddSpinLckContHash != null)
				spinLckCount = ddSpinLckContHash.size();
			
			if(ddSpinLckContHash != null && spinLckCount > 0 ){
				
				// the spin lock name, with any leading "+" removed
				String tmpDependent_on = new String(info);
				// A leading "+" is removed so that `info` matches the trimmed spinlock name used
				// as the table key.
				if(info.startsWith("+")){
					tmpDependent_on = info.substring(1, info.length());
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
			  // Runs after the lookup even if it failed, so measures still upload without detail
			  // lines.
			  uploadStatus =uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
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
