/*
 * Uploads the detail rows gathered by OraLongRunQueryTest: each non-null row in the sensor's
 * RunningList is passed to addLine, then uploadResults sends them with the caller's measurement
 * context. Any exception, including a failed cast of the sensor, is logged and the call returns.
 */
package unnamed;

import java.util.ArrayList;

public class OraLongRunQueryTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private OraLongRunQueryTest sensor = null ; 
	
	public OraLongRunQueryTest_DD(String agentName) {
		super(agentName);
		System.out.println("OraLongRunQueryTest] ===> Constructor");
		
	}

	
	public void No_of_long_running_query_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest sensor_object) 
	{
		try
		{
			 // The sensor must be an OraLongRunQueryTest; any other type throws here and is logged
			 // by the catch.
			 sensor =(OraLongRunQueryTest)sensor_object;
			 // The substring result is discarded, so info is passed on unchanged.
			 info.substring(1,info.length());
			 ArrayList lstOfLong_Run_query= sensor.RunningList;
			
			 
			 // A null list means nothing is added or uploaded.
			 if(lstOfLong_Run_query == null)
				 return;
						
			 int length = lstOfLong_Run_query.size();
				 
				 for(int i=0;i<length;i++)
				 {					
				    String tocken = (String)lstOfLong_Run_query.get(i);
					System.out.println("[OraLongRunQueryTest] addLine value ==> " + tocken);
					if(tocken != null)
						 addLine(tocken);
				 }
			 
			 // The outcome is kept in uploadStatus; the method returns in either case.
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		
		  if(uploadStatus)
			  return;
	  
		}catch (Exception Ex)
		
		{
		  logToErrorFile("[OraLongRunQueryTest].OperStatus_dd()","Exception while uploading " + Ex.toString());
		  return;
		
		}
	}
	
	
}
