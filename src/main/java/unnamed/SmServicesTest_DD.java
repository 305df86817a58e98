package unnamed;

public class SmServicesTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;

  /**
   * Detailed-diagnosis handlers for SmServicesTest: each one uploads the reason text that the
   * latest run captured.
   */
  public SmServicesTest_DD(String testName)
  {
    super(testName);
  }

  public void User_login_status_dd(String grp, String type, String title,String displayName, String uom, String desc, String min, String max, String tableMeasure, String thresholds, EgTest test)
  {
		// The test must be a SmServicesTest, or the cast throws ClassCastException.
		String data = ((SmServicesTest)test).getauthData();

		// A null reason, from a missing line, NOREASON or a failed run, means nothing is added or
		// uploaded.
		if(data == null)
			return;

		this.addLine(data);

		try
		{
			// A failed upload is logged and leaves uploadStatus at its earlier value.
			uploadStatus = uploadResults(grp, type, displayName, uom, desc, min, max, tableMeasure, thresholds);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.logToErrorFile("Error","Exception while uploading"); 
		}
  }

  public void User_az_status_dd(String grp, String type, String title,String displayName, String uom, String desc, String min, String max, String tableMeasure, String thresholds, EgTest test)
  {
		String data = ((SmServicesTest)test).getazData();

		if(data == null)
			return;

		this.addLine(data);

		try
		{
			uploadStatus = uploadResults(grp, type, displayName, uom, desc, min, max, tableMeasure, thresholds);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.logToErrorFile("Error","Exception while uploading"); 
		}
  }
}
