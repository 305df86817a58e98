/*
 * Builds detailed diagnosis for the availability measure of CassSqlNetTest. It takes the
 * connection stack traces that the test's last run collected and adds each one as a line. It then
 * uploads the lines for the given measurement. With no recorded traces, nothing is uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class CassSqlNetTest_DD extends EgTest_DD
{
 boolean uploadStatus = false;

	public CassSqlNetTest_DD(String testName) 
	{
		super(testName);
	}
	
	 public void Availability_dd(String methodName, String measureName, String targetHost,
	            String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
	            String state, EgTest test)
	 {
		 // The cast expects the CassSqlNetTest that produced the measures. Any other test type
		 // throws here, outside the try blocks.
		 ArrayList cassAvailDDList =  ((CassSqlNetTest)test).cassAvailDDList;
		if(cassAvailDDList!=null && cassAvailDDList.size()!=0){
			try{
				for(int i=0;i<cassAvailDDList.size();i++){
					String strTemp = (String) cassAvailDDList.get(i);
					System.out.println("[MariaSqlNetTest_DD] strTemp====>"+strTemp);
					addLine((String)cassAvailDDList.get(i));
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
	
			try
			{	
				// The upload result is stored in uploadStatus, but nothing else acts on it.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
		}
	 }

}
