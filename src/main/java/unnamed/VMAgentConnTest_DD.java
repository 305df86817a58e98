/*
 * Supplies detailed diagnosis for VMAgentConnTest: Availablity_dd adds the test's dd_error text as
 * one line and uploads it, returning without an upload when that text is null or empty.
 */
package unnamed;

public class VMAgentConnTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public static void main(String args[]) throws Exception
	{
		new VMAgentConnTest_DD("jk");
	}
	public VMAgentConnTest_DD(String s){
		super(s);
	}

	public void Availablity_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		String agentErrorText = null;
		VMAgentConnTest tObj = null;
		try{
			tObj = (VMAgentConnTest) test;
			agentErrorText = tObj.dd_error;
			if ( agentErrorText == null || agentErrorText.length() == 0 )
				return;
			addLine(agentErrorText);
			
		}catch (Exception e){}
		// A failure in the cast or in addLine is swallowed above and the upload is still
		// attempted; upload exceptions are logged and not rethrown.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
			if(uploadStatus) 
				return;			
		}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
	}
}
