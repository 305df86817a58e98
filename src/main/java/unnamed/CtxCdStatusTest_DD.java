/*
 * Builds the detail rows for one status measure from the entries a CtxCdStatusTest run stored in
 * statusDDHash, then uploads them. The test object passed in must be that class, since it is cast
 * to read the shared table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CtxCdStatusTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	public CtxCdStatusTest_DD (String totalFields){
    	super(totalFields);
   	}
   
	public void Service_status_dd (String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test) {
		 
		try {
    		CtxCdStatusTest cdStatus= (CtxCdStatusTest)test;
    		Hashtable statusDDHash=cdStatus.statusDDHash;
	  		// Returning here also skips the upload below, as does a missing or empty entry list;
	  		// only an exception in this block still reaches the upload.
	  		if (statusDDHash==null || statusDDHash.size()==0){
	  			return;
	  		}
	  		String colNameToUse=info;
	  		// A leading "+" is stripped so the name matches the graphName key. The unstripped
	  		// info is still used for the upload.
	  		if (info.startsWith("+")){
					colNameToUse = info.substring(1,info.length());
			} 
	  		ArrayList ddList=(ArrayList)statusDDHash.get(colNameToUse);
	  		if (ddList==null || ddList.size()==0) {
	  			return;
	  		}
	  		int ddListSize=ddList.size();
	  		
	  		for (int ddlistIndex=0;ddlistIndex<ddListSize;ddlistIndex++){
	  			ArrayList tempList=(ArrayList)ddList.get(ddlistIndex);
	  			// Each entry is type, time, comment and title, and shorter ones are skipped;
	  			// quotes and <br> or <br/> tags are removed before the four fields are joined with
	  			// fieldSep into one line.
	  			if (tempList==null || tempList.size()<4){
	  				continue;
	  			}
	  			String type=(String)tempList.get(0);
	  			String time=(String)tempList.get(1);
	  			String comment=(String)tempList.get(2);
	  			String description=(String)tempList.get(3);
	  			time=cdStatus.replace(time,"\"","");
	  			comment=cdStatus.replace(comment,"\"","");
	  			comment=cdStatus.replace(comment,"<br>","");
	  			comment=cdStatus.replace(comment,"<br/>","");
	  			description=cdStatus.replace(description,"\"","");
	  			addLine(type+fieldSep+time+fieldSep+comment+fieldSep+description);
	  		}
	  	
		} catch (Exception ex) {
            System.out.println("[CtxCdStatusTest_DD] Exception ex :"+ ex.getMessage());
            logToErrorFile("Error","Exception poplulating No_of_requests_dd");
        }
		
		try {
			// The outcome is kept in uploadStatus, and an upload failure is logged, not rethrown.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
   }
}
