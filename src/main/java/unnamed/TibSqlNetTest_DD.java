/*
 * Collects the diagnosis lines a TibSqlNetTest has queued and uploads them. Availability_dd casts
 * the given test, adds each non-empty string from its tibSqlNetDDList with addLine, then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class TibSqlNetTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private TibSqlNetTest obj = null;

	public TibSqlNetTest_DD(String routerURL) {
		super(routerURL);
	}

	public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			this.obj = ((TibSqlNetTest) test);
			ArrayList tmpDdDesc = this.obj.tibSqlNetDDList;
			// With no queued entries it returns before uploadResults, so nothing is sent.
			if ((tmpDdDesc == null) || (tmpDdDesc.size() < 1))
				return;
			int listSize = tmpDdDesc.size();
			for (int i = 0; i < listSize; i++) {
				String tmpString = (String) tmpDdDesc.get(i);
				if ((tmpString != null) && (tmpString.length() > 0)) {
					addLine(tmpString);
				}
			}
		} catch (Exception e0) {
			logToErrorFile("Error", " TibSqlNetTest_DD " + e0.toString());
			e0.printStackTrace();
		}
		// The upload still runs when gathering the lines threw, sending whatever was added.
		try {
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
