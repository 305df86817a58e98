package unnamed;

import java.util.ArrayList;

public class MariaLongRunQryTest_DD extends EgTest_DD {
	
	boolean uploadStatus=false;
	private MariaLongRunQryTest longRun=null;
 /**
  * 	Constructor of class MariaLongRunQryTest_DD.
  *	@param	str: the name of the test
  */
 public MariaLongRunQryTest_DD( String str ) {
		super(str);
 }/**
  * This function will upload the data to the specified destination.
  */

 public void Number_of_long_run_query_dd(String methodName,String measureName,String targetHost,
                                        String reportingName,String portNo, String siteName,
                                         String info, String msmtHost,
                                         String msmtTime, String state, EgTest egtest)
 			{
 			try{
 			// The test passed in must be a MariaLongRunQryTest; any other type throws a
 			// ClassCastException, which is caught below and logged.
 			longRun = (MariaLongRunQryTest)egtest;
			info.substring(1,info.length()) ;
 			ArrayList totalQryList = longRun.longRunList;//this longRunList variable is in MariaLongRunQryTest
			if(totalQryList==null){ 
   			return;
			}	
 			for(int i=0;i<totalQryList.size();i++){
 			String addLine=(String)totalQryList.get(i);	
			System.out.println("[MySqlLongRunQryTest_DD].Number_of_queries_dd() addLine value ==> "+addLine);
 			// Null entries are skipped so only real detail lines are added before the upload.
 			if(addLine!=null)
 			this.addLine(addLine);
 			}// for loop
 			

  			uploadStatus =  this.uploadResults( methodName, measureName, reportingName, portNo,siteName, info, msmtHost, msmtTime, state );

  			if(uploadStatus){
  			return;		
  			}else
		
  			return;
  			}catch(Exception e){
			logToErrorFile("[MySqlLongRunQryTest_DD].Number_of_queries_dd()","Exception while uploading "+e.toString());
  			return; 
  			}	
 	 	}
 }//End of Test Class
