/*
 * Turns the connection-failure stack traces gathered by a ProDbAvailableTest run into detail lines
 * and uploads them. Db_availability_dd casts the test object, adds each stored string with addLine
 * and then calls uploadResults, but only when the list has entries.
 */
package unnamed;

public class ProDbAvailableTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	String className = this.getClass().getName();

	public ProDbAvailableTest_DD(String testName) {
		super(testName);
		System.out.println(className + "constructor");
	}

	/**
	 * egtestObject must be a ProDbAvailableTest, or the cast throws ClassCastException.
	 */
	public void Db_availability_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest egtestObject) {
		ProDbAvailableTest queryExecutionDbAvailablity = (ProDbAvailableTest) egtestObject;
		// When no failures were recorded, nothing is added and nothing is uploaded.
		if (queryExecutionDbAvailablity.proDbAvailDDList != null
				&& queryExecutionDbAvailablity.proDbAvailDDList.size()!=0) {
			 
			try {
				String strTemp = "";
				for (int i = 0; i < queryExecutionDbAvailablity.proDbAvailDDList
						.size(); i++) {
					strTemp = (String) queryExecutionDbAvailablity.proDbAvailDDList
							.get(i);
					System.out.println("[ProDbAvailableTest_DD]"
							+ " strTemp====>" + strTemp);
					this
							.addLine((String) queryExecutionDbAvailablity.proDbAvailDDList
									.get(i));

				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}

			try {

				// This runs even if adding lines stopped early on an exception, so a partial set
				// of lines can be uploaded.
				uploadStatus = uploadResults(methodName, measureName,
						reportingName, portNo, siteName, info, msmtHost,
						msmtTime, state);

				if (uploadStatus) {
				
				} else {
					
				}
			} catch (Exception uplEx) {
				uplEx.printStackTrace();
				logToErrorFile("Error",
						"Exception while uploading");
				
			}
		}
	}

	
}
