/*
 * Uploads the message text that a TrexRfcTest run captured for each of its three checks: RFC
 * configuration, RFC server status and available destinations. Each method reads one string field
 * from the test object, adds it as the single detail line and calls uploadResults. When the field
 * is null, nothing is added or uploaded.
 */
package unnamed;

//////////////////////////////////////////////////////////////////
/**
 * DD implementation class.  Just inherits everything from EgTest_DD
 * and implements the DD methods for the RFC measures.
 */
//////////////////////////////////////////////////////////////////

public class TrexRfcTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the last uploadResults call made by any of the three methods; it is left
	 * unchanged when the upload throws.
	 */
	boolean uploadStatus = false;
	/**
     ****************************************************************************************************
     * Constructor for DD implementation class. Just call super constructor.
     * @param testName name of runnable test.
     ****************************************************************************************************
     */
	public TrexRfcTest_DD(String testName) {
		super(testName);
	}

    /**
     ****************************************************************************************************
     * Adds the DD line from the testObj to the container object, and
     * then uploads it. </br>
     * The passed testObj is an instance of the current runnable test class.
     ****************************************************************************************************
     */

	public void rfcConfigStat_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		// The cast requires a TrexRfcTest, whose rfcErrorDD field holds the text after "Return
		// Text" from the configuration section.
		TrexRfcTest tsttst = (TrexRfcTest)testObj;

		// initData resets this field to null at the start of each run. It is set only when the
		// configuration check reports Warning or Error and a Return Text line follows. So a
		// Success result skips the upload.
		if (tsttst.rfcErrorDD == null)
		{
			return;
		}

		addLine(tsttst.rfcErrorDD);

		try
		{
			// targetHost is taken but not forwarded, and the other arguments go on in their
			// received order.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
				System.out.println("TrexRfcTest : rfcConfigStat :  Upload results failed");
        } catch (Exception e) {
			e.printStackTrace();
			System.out.println("TrexRfcTest : rfcConfigStat : Exception while uploading : " + e.toString());
			logToErrorFile("Error", "TrexRfcTest : rfcConfigStat : Exception while uploading : " + e.toString());
        }

	}

	public void rfcSrvrStat_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		// Same pattern as the configuration method, reading the text captured from the
		// running-RfcServers section instead.
		TrexRfcTest tsttst = (TrexRfcTest)testObj;

		if (tsttst.rfcServerErrorDD == null)
		{
			return;
		}

		addLine(tsttst.rfcServerErrorDD);

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
				System.out.println("TrexRfcTest : rfcSrvrStat : Upload results failed");
        } catch (Exception e) {
			e.printStackTrace();
			System.out.println("TrexRfcTest :rfcSrvrStat : Exception while uploading : " + e.toString());
			logToErrorFile("Error", "TrexRfcTest : rfcSrvrStat : Exception while uploading : " + e.toString());
        }

	}

	public void numDest_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {

		// availableDestErrorDD is set only for a non-Success result. On Success the test counts
		// the destinations instead of keeping text, so this method returns at once.
		TrexRfcTest tsttst = (TrexRfcTest)testObj;

		if (tsttst.availableDestErrorDD == null)
		{
			return;
		}

		addLine(tsttst.availableDestErrorDD);

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
				System.out.println("TrexRfcTest : numDest : Upload results failed");
        } catch (Exception e) {
			e.printStackTrace();
			System.out.println("TrexRfcTest : numDest : Exception while uploading : " + e.toString());
			logToErrorFile("Error", "TrexRfcTest : numDest : Exception while uploading : " + e.toString());
        }

	}

}
