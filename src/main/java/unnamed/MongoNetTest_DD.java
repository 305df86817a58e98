/*
 * Turns the failure traces gathered by MongoNetTest into the availability detail report. Each
 * trace is added as one line through addLine, and the lines are then uploaded with the measurement
 * details. When the list is null or empty, the method returns early and nothing is uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class MongoNetTest_DD extends EgTest_DD{
	boolean uploadStatus=false;
	String className=this.getClass().getName();
	public MongoNetTest_DD(String tstName){
		super(tstName);
	}
	 public void Availability_dd(String methodName, String measureName,
	            String targetHost, String reportingName,
	            String portNo, String siteName, String info,
	            String msmtHost, String msmtTime,
	            String state,EgTest egTestObj ){
			 	MongoNetTest mongoNetTestObj = (MongoNetTest)egTestObj;
			 	ArrayList alMongoNetList = mongoNetTestObj.mongoNetDDList;
			 	if( alMongoNetList ==null || alMongoNetList.size() ==0 ) return;
			 	try{
			 		for(int i=0; i<alMongoNetList.size(); i++){
			 			String event = (String)alMongoNetList.get(i);
						addLine((String)alMongoNetList.get(i));
					}
			 	}catch(Exception e){
			 		e.printStackTrace();
				 }
			  
				// The upload still runs if adding lines failed partway.
				try{	
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
					if(uploadStatus)
				    	return;
				}catch(Exception e){
					e.printStackTrace();
					logToErrorFile("Error","Exception while uploading");
				}
			
	}

}
