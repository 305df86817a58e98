/*
 * Uploads the stack traces that SybResponseTest collected in sybRespDDList as detailed diagnosis
 * lines for a measure. Each entry is added in list order with addLine, and uploadResults then
 * sends them with the measurement context passed in.
 */
package unnamed;

public class SybResponseTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	String className=this.getClass().getName();
	// Constructor
	public SybResponseTest_DD(String sybDbResPropFile) {
		
		super(sybDbResPropFile);
		System.out.println(className+"constructor");
	}

	public void Availability_dd(String methodName,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost,
								String msmtTime,
								String state,
								EgTest testObj) {
		
		SybResponseTest eg = (SybResponseTest) testObj;
		// A null or empty list means nothing is uploaded for this measure.
		if(eg.sybRespDDList==null || eg.sybRespDDList.size()==0){
			return;
		}
		// A failure while adding lines is only printed, and the upload below still runs.
		try {
				String strTemp = null;
					for(int i=0;i<eg.sybRespDDList.size();i++){
						strTemp = (String) eg.sybRespDDList.get(i);
						System.out.println("[SybResponseTest_DD] strTemp====>"+strTemp);
						addLine((String) eg.sybRespDDList.get(i));
					}
				} 
		catch (Exception e) {e.printStackTrace();}
		try {
			uploadStatus = uploadResults( methodName, 
										  measureName, 
										  reportingName, 
										  portNo, 
										  siteName, 
										  info, 
										  msmtHost,
										  msmtTime,
										  state);
			// The method returns the same way whether or not the upload succeeded.
			if(uploadStatus)
				return;
			else
				return;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			// Upload failures are logged, not rethrown to the caller.
			logToErrorFile("Error","Exception while uploading");
		}
		return;
	} 
}
