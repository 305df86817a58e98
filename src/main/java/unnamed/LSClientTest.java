/*
 * Reports per-client measures collected by the LSScriptBase parent. Once collectValues succeeds,
 * each entry of the table from getClientInfo is reported under its own key, with its ArrayList of
 * values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LSClientTest extends LSScriptBase {

	private EgUtilities util;
	private boolean isDebugMode = false;

	public static void main(String args[]) {
		Hashtable histogramInfo = new Hashtable();
		LSClientTest st = new LSClientTest(args);
		st.computeMeasures(histogramInfo);
	}

	public LSClientTest(String args[]) {
		super(args);
		// Passes the value measureCount holds at this point.
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable histogramInfo) {

		// A false result ends the run without reporting anything.
		if (!collectValues()) {
			return;
		}
		ArrayList measures = new ArrayList();
		Hashtable htClient = getClientInfo();

		if (isDebugMode) {
			System.out.println(reportingName + " LSClientTest htClient : " + htClient);
		}

		// A null or empty table reports nothing. Each key is cast to String and each value to
		// ArrayList, and each is reported as a separate entry.
		if (htClient != null && htClient.size() > 0) {
			Enumeration enumeration = htClient.keys();
			while (enumeration.hasMoreElements()) {
				String thisKey = (String) enumeration.nextElement();
				ArrayList clientMeasures = (ArrayList) htClient.get(thisKey);
				if (isDebugMode) {
					System.out
					.println(reportingName + " LSClientTest addnewmeasures ==> " + thisKey + " : " + clientMeasures);
				}
				this.addNewMeasure(thisKey, clientMeasures);
			}
		}
	}

}
