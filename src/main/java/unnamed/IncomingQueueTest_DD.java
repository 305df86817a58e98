/*
 * Uploads the queue detail rows that an IncomingQueueTest collected, one line per row.
 */
package unnamed;

import java.util.ArrayList;

public class IncomingQueueTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	public IncomingQueueTest_DD(String key){
		super(key);
	}
	/**
	 * Each row in queue_dd must be an ArrayList of at least twelve Strings: eleven values followed
	 * by a server name, joined in that order with fieldSep into one line.
	 */
	public void Queue_size_dd(String methodName,String measureName,String targetHost,
            String reportingName,String portNo,String siteName,
			String info,String msmtHost,String msmtTime,String state,EgTest test){
             
		try{
			   ArrayList queue_dd = ((IncomingQueueTest)test).queue_dd;
			   // With no rows the loop is skipped, but uploadResults below still runs.
			   if(queue_dd!=null && queue_dd.size()>0){
				   for(int l =0;l< queue_dd.size(); l++){
					   ArrayList tempdata = (ArrayList)queue_dd.get(l);
					   String c1Value = (String)tempdata.get(0);
					   String c2Value = (String)tempdata.get(1);
					   String c3Value = (String)tempdata.get(2);
					   String c4Value = (String)tempdata.get(3);
					   String c5Value = (String)tempdata.get(4);
					   String c6Value = (String)tempdata.get(5);
					   String c7Value = (String)tempdata.get(6);
					   String c8Value = (String)tempdata.get(7);
					   String c9Value = (String)tempdata.get(8);
					   String c10Value = (String)tempdata.get(9);
					   String c11Value = (String)tempdata.get(10);
					   String serverName = (String)tempdata.get(11);
					   String fileLine = c1Value + fieldSep + c2Value + fieldSep + c3Value + fieldSep + c4Value + fieldSep + c5Value
									 +fieldSep + c6Value + fieldSep + c7Value + fieldSep+
									 c8Value+ fieldSep+ c9Value+ fieldSep + c10Value+fieldSep + c11Value+ fieldSep+serverName;
				    
				    System.out.println("IncomingQueueTest ddLine  is "+fileLine);
				    addLine(fileLine);
				   }
		           
			   }
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
        			info,msmtHost,msmtTime,state);
            if(!uploadStatus)
            	return;
	    }catch(Exception e){
	        // Any failure, including a short row or a test that is not an IncomingQueueTest, stops
	        // the remaining rows and the upload, and is written to the error log.
	        logToErrorFile("Error","IncomingQueueTest_DD.Server_load_dd-->"+e.toString()); // create an error log file
	    }
	}
}
