/*
 * Supplies the detail line for a failed check: it takes the message that ExcMailRepSerTest stored
 * in ddAllHash, adds it as a line, and uploads the results. When ddAllHash is empty, nothing is
 * uploaded.
 */
package unnamed;

import java.util.Hashtable;

public class ExcMailRepSerTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;

	public static void main(String[] args)
	{
		ExcMailRepSerTest_DD test = new ExcMailRepSerTest_DD("trr");
	}
	
	public ExcMailRepSerTest_DD(String reportingName) {
		super(reportingName);		
	}
    /**
     * test must be an ExcMailRepSerTest, or the cast below throws.
     */
    public void Rep_service_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,				   					   		      
		String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
    String key = "";
    ExcMailRepSerTest obj = (ExcMailRepSerTest)test;
    // The key is the info argument without its first character and must equal a check name saved
    // in ddAllHash.
    key = info.substring(1);
    Hashtable hash = obj.ddAllHash;
// An empty map returns before uploading, so no detail is sent.
if (hash == null || hash.size() == 0) {
return;
}
    if (hash.containsKey(key)) {
    	addLine((String) hash.get(key));
    }
try {
	// A failed upload is ignored, and only an exception is logged.
	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	if (uploadStatus == true) {
	} else {
	}	
} catch(Exception e) {
	e.printStackTrace();
	logToErrorFile("Error","Exception while uploading [ExcMailRepSerTest_DD]");
}
}

}
