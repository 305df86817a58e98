/*
 * Gives detailed-diagnosis rows for the license test: Days_to_Expire_dd takes the rows that
 * O365LicnsUsgTest stored in dd_date under the measure key, adds each with addLine, and then
 * uploads. It depends on computeMeasures having filled dd_date first.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class O365LicnsUsgTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public O365LicnsUsgTest_DD(String entity) {
		super(entity);
	}
	public void Days_to_Expire_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state ,EgTest test) {
		try {
			String realinfo= null;
			O365LicnsUsgTest dd_data = (O365LicnsUsgTest)test;
			HashMap dd = dd_data.dd_date;

			// An empty map returns before the upload step.
			if (dd==null || dd.size()==0) 
				return;

			// Only an info with a "+" prefix gives a lookup key; otherwise realinfo stays null,
			// and no rows are expected to match.
			if (info.startsWith("+"))realinfo=info.substring(1);

			ArrayList dd_list= (ArrayList) dd.get(realinfo);
			if(dd_list != null && dd_list.size() > 0) {
			   for( int i=0; dd_list.size()>i ; i++) {
				String ddData = (String) dd_list.get(i);
                addLine(ddData);
			  }
			}
		}catch(Exception e) {
			logToErrorFile("Error Occured O365LicnsUsgTest_DD"  , EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// The upload runs even when no rows were added, or when the first block failed.
			uploadStatus = uploadResults(methodName, measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in O365LicnsUsgTest_DD");
		}

	}

}
