package unnamed;

import java.util.ArrayList;

public class CassSqlNetTest_DD extends EgTest_DD
{
 boolean uploadStatus = false;

	public CassSqlNetTest_DD(String testName) 
	{
		super(testName);
	}
	
	 /**
	  * Uploads the stack traces collected by the test as detail lines. This only runs when there
	  * are some, and the test must be a CassSqlNetTest.
	  */
	 public void Availability_dd(String sampleDt1, String totlDetail1, String startDtTme1,
	            String totlMsec1, String appId1, String appName, String server, String analyId, String analyName1,
	            String execId, EgTest test)
	 {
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
				// A single upload covers every line added above, and the upload only runs when the
				// list is non-empty.
				uploadStatus = uploadResults(sampleDt1, totlDetail1, totlMsec1, appId1, appName, server, analyId, analyName1, execId);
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
