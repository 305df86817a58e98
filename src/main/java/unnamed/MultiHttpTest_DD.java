/*
 * Uploads the detail rows collected by MultiHttpTest, one method for each of its web, TCP and DNS
 * lists. Each method casts the passed test, adds every row of its list with addLine, and then
 * calls uploadResults. An empty or null list returns before any upload. A failure while reading
 * rows, including a failed cast, is logged and the upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;

public class MultiHttpTest_DD extends EgTest_DD
{	
		boolean uploadStatus = false;
		
		public MultiHttpTest_DD(String nullParam)
        {
                super(nullParam);
        }
		

    /**
     * Adds the web availability rows, each with index 0 in the first value column and -5 in the
     * other two.
     */
    public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest webTest)
	{
      try
      {
      ArrayList resultSetArray1 =((MultiHttpTest)(webTest)).webAvailabilityDD;
      // Returning here skips uploadResults entirely, so no upload happens when the list has no
      // rows.
      if(resultSetArray1==null || resultSetArray1.size() == 0) return;
      
         if (resultSetArray1 != null && resultSetArray1.size() > 0)
				{
					for (int k=0; k < resultSetArray1.size(); k++)
					{
							String lineStr = (String) resultSetArray1.get(k);
							addLine(lineStr);
					}
				}
      }
   	  catch (Exception e) {
   		logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	   }
	   // Runs even after a logged failure above, so any rows already added are still uploaded.
	   try
	   {
	     uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
		 if (uploadStatus)
		 {
		 }
	   }
	   catch(Exception e)
	   {
	   	logToErrorFile("Error", "Exception while uploading "+"MultiHttpTest");
	   }


  }
   /**
    * Same flow as Availability_dd, using the TCP rows, which carry index 2 in the middle value
    * column.
    */
   public void tcp_conn_avail_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest webTest)
   {
      try
      {
      ArrayList resultSetArray1 =((MultiHttpTest)(webTest)).tcpAvailabilityDD;
      if(resultSetArray1==null || resultSetArray1.size() == 0) return;
         if (resultSetArray1 != null && resultSetArray1.size() > 0)
				{
					for (int k=0; k < resultSetArray1.size(); k++)
					{
							String lineStr = (String) resultSetArray1.get(k);
							addLine(lineStr);
					}
				}
      }
   	  catch (Exception e) {
   		logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	   }
	   try
	   {
	     uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
		 if (uploadStatus)
		 {
		 }
	   }
	   catch(Exception e)
	   {
	   	logToErrorFile("Error", "Exception while uploading "+"MultiHttpTest");
	   }


  }
    /**
     * Same flow as Availability_dd, using the DNS rows, which carry index 9 in the last value
     * column.
     */
    public void dns_avail_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest webTest)
    {
      try
      {
      ArrayList resultSetArray1 =((MultiHttpTest)(webTest)).dnsAvailabilityDD;
      if(resultSetArray1==null || resultSetArray1.size() == 0) return;
         if (resultSetArray1 != null && resultSetArray1.size() > 0)
				{
					for (int k=0; k < resultSetArray1.size(); k++)
					{
							String lineStr = (String) resultSetArray1.get(k);
							addLine(lineStr);
					}
				}
      }
   	  catch (Exception e) {
   		logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
	   }
	   try
	   {
	     uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
		 if (uploadStatus)
		 {
		 }
	   }
	   catch(Exception e)
	   {
	   	logToErrorFile("Error", "Exception while uploading "+"MultiHttpTest");
	   }

  }
}
