package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This DD class uploads the metric status information
 * 
 *
 */
public class CtxSFSimTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	private CtxSFSimTest obj = null;

	/* DONT Remove the below constructor..must */
	public CtxSFSimTest_DD(String configFilename) {
		super(configFilename);
	}

	public void SF_availability_dd(String SF_Site_Name, String SF_Server_Name, String Server_Type, String Server_IP, String Port, String User_Name, String Metric_Name,
			String Metric_One_Value, String Metric_Two_Value, String Metric_Three_Value, EgTest egTest) {

		try {

			obj = (CtxSFSimTest) egTest;

			Hashtable logSummaryHash = obj.logSummaryHash;
			if ((logSummaryHash == null) || (logSummaryHash.size() == 0)) {
				return;
			}

			String tempStr = Metric_Name;
			if (tempStr.startsWith("+")) {
				tempStr = Metric_Name.substring(1, Metric_Name.length());
			}

			ArrayList logSummaryRecord = (ArrayList) logSummaryHash.get(tempStr);
			if (logSummaryRecord != null && logSummaryRecord.size() >= 3) {
				String CTXServer = (String) logSummaryRecord.get(0);
				String CTXUser = (String) logSummaryRecord.get(1);
				String CTXAppName = (String) logSummaryRecord.get(2);

				addLine(CTXServer + fieldSep + CTXAppName + fieldSep + CTXUser);
			}

		} catch (Exception exc) {
			logToErrorFile("Error", " CtxSFSimTest_DD " + exc.toString());
			exc.printStackTrace();
		}

		try {
			// Dont change the below line
			uploadStatus = uploadResults(SF_Site_Name, SF_Server_Name, Server_IP, Port, User_Name, Metric_Name, Metric_One_Value, Metric_Two_Value, Metric_Three_Value);
			if (uploadStatus) {
				return;
			} else {
				return;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
