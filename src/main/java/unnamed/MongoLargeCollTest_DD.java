/*
 * Copies the detail lines that MongoLargeCollTest stored for one key into this report, then
 * uploads it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoLargeCollTest_DD extends EgTest_DD{

	boolean uploadStatus=false;
	private MongoLargeCollTest obj = null;
	
	public MongoLargeCollTest_DD(String testId) {
		super(testId);
		}
	public void Max_collection_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj){

		try{
			obj = (MongoLargeCollTest)testObj;
			Hashtable htColl = obj.ddHash;
			String collName = "";

		   // An info of "+name" gives the key "name". Without the leading "+" the key stays empty,
		   // and the lookup below finds no lines unless an empty key was stored.
		   if(info.startsWith("+")){

	  			collName = info.substring(1,info.length());
	  			
	  		}

			 if(htColl != null && htColl.size() > 0)
			 {
				 ArrayList list = (ArrayList) htColl.get(collName);
				 
				 if(list != null && list.size() > 0)
				 {
					 for(int i=0;i<list.size();i++)
					 {
						 String line = (String)list.get(i);
						 addLine(line);
					 }
				 }
			 }
		}catch (Exception e) {
			logToErrorFile("Error"," MongoLargeCollTest_dd " + e.toString());
			e.printStackTrace();
		}

		// The upload runs even when no lines were found or the copy above failed.
		try{
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo,siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
