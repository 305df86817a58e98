package unnamed;

/**
 * Sends the connect failure traces collected by HanaConnAvailTest as detail lines.
 */
public class HanaConnAvailTest_DD extends EgTest_DD {

	boolean final_result = false;
	String className = this.getClass().getName();
	
	public HanaConnAvailTest_DD(String DetailRecordSetName) {
		super(DetailRecordSetName);
		System.out.println(className + " called");
	}
	
	// unusedParam is not passed on to the upload
	public void available_dd(String entity, String agent, String unusedParam,
			 String logName, String debug, String serverip,	String metrics,
			 String rep_time, String send_time, String csh, EgTest t1) {
		
		// t1 must be a HanaConnAvailTest, or this cast throws ClassCastException.
		HanaConnAvailTest test = (HanaConnAvailTest) t1;
		
		// When there are no failures, nothing is uploaded, not even an empty record set.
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
			final_result = uploadResults(entity, agent, logName, debug, serverip, 
														metrics, rep_time, send_time, csh);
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
