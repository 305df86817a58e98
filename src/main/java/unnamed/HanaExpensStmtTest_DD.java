package unnamed;

import java.util.ArrayList;

/**
 * This class uploads the DD to the server for the TestClass
 * HanaExpensStmtTest.class.
 */

public class HanaExpensStmtTest_DD extends EgTest_DD 

{

	/**
	 * Variable which stores the boolean value whether the DD upload succeded or not
	 */
	boolean uploadStatus = false;

	/**
	 * Test object whose DD lines are uploaded
	 */
	private HanaExpensStmtTest obj = null;

	/**
	 * the constructor which calls the super, passing the argument in, and does
	 * nothing else
	 */
	public HanaExpensStmtTest_DD(String name) 
	{
		super(name);
	}

	/**
	 * Function which adds the DD lines collected by the computing part of agent
	 * test and uploads them. The passed TestClass Object is Type casted to
	 * HanaExpensStmtTest class Object to retrieve the required values.
	 */
	public void maxDurationInMillis_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) 
	{
		try 
		{
			// The cast throws ClassCastException for any other test type; the catch below logs it,
			// and the upload is still attempted.
			obj = (HanaExpensStmtTest) testObj;
			ArrayList<String> Hash = obj.hanaExpensStmtDDArrayList;
			int lineCount = Hash.size();

			for (int i = 0; i < lineCount; i++) 
			{
				String value = Hash.get(i);

				// Null or empty lines are skipped, so they never become blank DD rows.
				if (value != null && value.length() > 0)
					addLine(value);
			}
		}

		catch (Exception e) {
			logToErrorFile("Error", " HanaExpensStmtTest_DD" + e.toString());
			e.printStackTrace();
		}

		try {

			// The upload runs even when collecting the lines failed, so it may send only the lines
			// added before the failure, or none.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{

			} else {

			}
		}

		catch (Exception err) {
			err.printStackTrace();
			logToErrorFile("Error", "HanaExpensStmtTest_DD    Exception while uploading");
		}
	}

}
