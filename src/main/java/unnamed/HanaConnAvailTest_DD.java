/*
 * Uploads the connection stack traces gathered by HanaConnAvailTest as detail-diagnosis lines:
 * each stored string is added with addLine, then everything is sent by uploadResults.
 */
package unnamed;

public class HanaConnAvailTest_DD extends EgTest_DD {

	boolean final_result = false;
	String className = this.getClass().getName();
	
	public HanaConnAvailTest_DD(String DetailRecordSetName) {
		super(DetailRecordSetName);
		System.out.println(className + " called");
	}
	
	// targetHost is not passed on to the upload
	public void available_dd(String methodName, String measureName, String targetHost,
			 String reportingName, String portNo, String siteName,	String info,
			 String msmtHost, String msmtTime, String state, EgTest t1) {
		
		// The cast sits outside any try, so passing another test type throws to the caller.
		HanaConnAvailTest test = (HanaConnAvailTest) t1;
		
		// Nothing is uploaded after a successful connect, because then the list is empty.
		if(test.hanaConAvailDDList == null || test.hanaConAvailDDList.size() == 0)
			return;
		
		String strTemp = "";
		
		try{
			for(int x = 0;x<test.hanaConAvailDDList.size();x++){
				strTemp = (String)test.hanaConAvailDDList.get(x);
				System.out.println("[HanaConnAvailTest_DD] strTemp====>" + strTemp);
				addLine(strTemp);
			}
			
		}catch(Exception e){e.printStackTrace();}
		
		try {
			final_result = uploadResults(methodName, measureName, reportingName, portNo, siteName, 
														info, msmtHost, msmtTime, state);
			if(final_result)
			{
			}else
			{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
