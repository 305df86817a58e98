package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for MsSqlAlsRplDbStTest
 *
 */
public final class MsSqlAlsRplDbStTest_DD extends EgTest_DD {

     boolean uploadStatus = false;
     private MsSqlAlsRplDbStTest obj = null;

/** 
 * constructor gets param string  
 *
 * @param parameterString string
 */
 public MsSqlAlsRplDbStTest_DD(String parameterString) {
     super(parameterString);
 }

 /**
  *Displays the suspend details collected for the measure descriptor
  *and uploads the results.
  * 
  *@param methodName String
  *@param measureName   String
  *@param targetHost String
  *@param reportingName String 
  *@param portNo    String    
  *@param siteName     String    
  *@param info String    
  *@param msmtHost   String    
  *@param msmtTime String    
  *@param state  String    
  *@param test EgTest 
  */

	public void Is_suspended_dd(
			 String methodName,
		     String measureName,
		     String targetHost,
		     String reportingName,
		     String portNo,
		     String siteName,
		     String info,
		     String msmtHost,
		     String msmtTime,
		     String state,
		     EgTest test) {

		try {

			// The test must be a MsSqlAlsRplDbStTest, because the details are read from its
			// isSuspendDDHash.
			obj = (MsSqlAlsRplDbStTest)test;

			Hashtable isSuspendDDHash = obj.isSuspendDDHash;
			String measInfo = "";
			// Only descriptors that start with "+" are looked up, with the leading "+" removed;
			// any other descriptor leaves measInfo empty and matches no entry.
			if(info.startsWith("+")) measInfo  = info.substring(1,info.length());

			ArrayList reasonList = (ArrayList)isSuspendDDHash.get(measInfo);
			// With no details the method returns before the upload block below, so nothing is
			// uploaded.
			if ( reasonList == null || reasonList.size() < 1 ) return;

			for (int i=0;i<reasonList.size();i++) {
				addLine((String)reasonList.get(i));
			}
		}catch(Exception e){
			logToErrorFile("Error","MsSqlAlsRplDbStTest_DD class Is_suspended_dd method"+e.toString());
			e.printStackTrace();
		}
		
		// The upload runs whenever the lookup returned no early exit, including when the lookup
		// threw; both status results return.
		try{
            /* Upload the details of the current measure */ 
					uploadStatus = uploadResults(
					methodName,
     	       	    measureName,
     				reportingName,
     				portNo,
     				siteName,
     				info, 
     				msmtHost,
     				msmtTime,
     				state );
              	System.out.println("Upload status :: " + uploadStatus);
              	if(uploadStatus)
              		return;
              	else
              		return;
              	} 
              	catch (Exception exec) {
              		exec.printStackTrace();
              		logToErrorFile("Error","Exception while uploading");
 	
              	}
	
		              } 
  
  
}
