/*
 * Supplies detail lines for two SmServicesTest measures. Each handler takes the reason text the
 * test last stored and returns at once when it is null. Otherwise it adds the text as one line and
 * uploads it. uploadStatus keeps the last upload result, and an upload exception is printed and
 * logged instead.
 */
package unnamed;

public class SmServicesTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;

  public SmServicesTest_DD(String testName)
  {
    super(testName);
  }

  public void User_login_status_dd(String methodName, String measureName, String targetHost,String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
  {
		// The cast requires the test to be an SmServicesTest; any other type throws
		// ClassCastException.
		String data = ((SmServicesTest)test).getauthData();

		if(data == null)
			return;

		this.addLine(data);

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.logToErrorFile("Error","Exception while uploading"); 
		}
  }

  public void User_az_status_dd(String methodName, String measureName, String targetHost,String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
  {
		String data = ((SmServicesTest)test).getazData();

		if(data == null)
			return;

		this.addLine(data);

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.logToErrorFile("Error","Exception while uploading"); 
		}
  }
}
