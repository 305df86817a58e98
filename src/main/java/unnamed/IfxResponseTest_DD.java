/*
 * Uploads the connection-failure stack traces that IfxResponseTest collected, as detail lines for
 * the availability measure.
 */
package unnamed;

public class IfxResponseTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public IfxResponseTest_DD(String emptyDDResult){
		super(emptyDDResult);
	}

	public void Availability_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		
		IfxResponseTest ifxResTest = (IfxResponseTest) test;
		// With no stored errors, nothing is added or uploaded; the cast above requires the test to
		// be an IfxResponseTest.
		if (ifxResTest.ifxRespDDList !=null && ifxResTest.ifxRespDDList.size()!=0){
						
						
			try {					
				
				for(int i = 0 ;i <ifxResTest.ifxRespDDList.size();i++){
					String strTemp = (String)(ifxResTest.ifxRespDDList.get(i));
					System.out.println("[IfxResponseTest_DD] strTemp====>"+strTemp);
					addLine((String)(ifxResTest.ifxRespDDList.get(i)));
				}
								
			}catch(Exception e){
				e.printStackTrace();
			}	

			// The upload runs only after every stored trace has been added as a line.
			try{
				uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus)
				{}
			}
			catch(Exception e){
				e.printStackTrace();		
				logToErrorFile("Error", "Exception while uploading");
			}
	}
	}
}
