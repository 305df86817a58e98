/*
 * Turns the notifications that AGateStatusTest gathered for one log into detail lines, then
 * uploads them. Num_messages_dd finds that log's list in the test's ht_data and writes each stored
 * "time|notification" entry as time, fieldSep and notification through addLine. It then calls
 * uploadResults, and prints and logs any exception.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AGateStatusTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the last uploadResults call; it stays false if an exception comes before
	 * the upload.
	 */
	boolean uploadStatus=false;


	public  AGateStatusTest_DD(String fName)
	{
		super(fName);
	}


	public void Num_messages_dd(String methodName,String measureName,String targetHost, String reportingName ,String portNo,String siteName,String info,String msmtHost, String msmtTime, String state, EgTest test) {


		AGateStatusTest t = (AGateStatusTest)test;
		try {
			String logName=null;
			
			if (t.ht_data != null) {
				//this is to get only the header from the url. we are ignoring the "/"
				logName = info.substring(1);
                // An info of "/app1" looks up key "app1", which is the key parsed from the
                // logfilepath entry "app1=<path>".
                if (t.ht_data.containsKey(logName))
                {
                	ArrayList logData=(ArrayList)t.ht_data.get(logName);
                	if(logData!=null && logData.size()>0)
                	{
                		String tmp;
                		String time=null;
                		String notif=null;

                		StringTokenizer aParsedLine=null;
                		for(int j=0;j<logData.size();j++)
 	                    {
                			// entries are stored as time|notification
 	                        tmp=(String)logData.get(j);
 	                        if (tmp != null)
 	                        {
 	                        	System.out.println("DD:"+tmp);
 	                        	// Notification text that holds another '|' is cut off there, since
 	                        	// only one more token is read.
 	                        	aParsedLine=new StringTokenizer(tmp, "|");
 	                          			// Each entry was stored as time|notification; an entry
 	                          			// missing the second part is written with an empty
 	                          			// notification.
 	                          			time=aParsedLine.nextToken();
 	                          			notif=aParsedLine.hasMoreTokens() ? aParsedLine.nextToken() : "";
 	                          			//Output to out file
 	                          			addLine(time+fieldSep+notif);	                          		
 	                        }
 	                    }	
                	}
                }
			}
			// The upload runs even when no lines were added because the key was absent or its list
			// was empty.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		}
		catch(Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error","Exception while uploading");
  }
}

}
