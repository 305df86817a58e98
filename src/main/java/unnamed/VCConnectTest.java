/*
 * Turns the "vcMonitor" data into status measures. Each entry of the form "name^status" becomes a
 * measure named after its name, with value 1.0 when the status is "ok" in any case and 0.0
 * otherwise. computeValues runs first so that getData has something to return.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VCConnectTest extends VMwareViewBase {
	public VCConnectTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable ht) {
		String name;
		String errorMsg;
		String status;
		double dStatus;
		double costtoString = -5.0;

		try {

			computeValues();

			ArrayList measureList = null;
			measureList = getData("vcMonitor");
			if ( (measureList == null)  || (measureList.size() == 0) ) {
				return;
			}

			for (int i=0, j= measureList.size(); i < j; i++) {
				name = "";
				errorMsg = "";
				status = (String)measureList.get(i);
				if ( (status != null)  && (status.length() > 0) ) {
					status = status.trim();
					StringTokenizer st2 = new StringTokenizer(status, "^");
					// Only the first two "^"-separated tokens are used, so "vpxd^OK^x" gives
					// measure vpxd = 1.0. Entries with fewer tokens are skipped.
					if ( st2.countTokens() >= 2) {
						status = "";
						name = st2.nextToken();
						status = st2.nextToken();
						status = status.trim();
						if ( (name == null)  || (name.trim().length() == 0) ) {
							continue;
						}
						if ( (status == null)  || (status.trim().length() == 0) ) {
							continue;
						}
						if (status.equalsIgnoreCase("ok")) {
							status = "1";
						} else {
							status = "0";
						}
						dStatus = Double.parseDouble(status);
						ArrayList values = new ArrayList();
						values.add(new Double(dStatus));
						addNewMeasure(name, values);
					}
				}
			}
		} catch (Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile("ERROR", entity, error);
			}
	}

	 	public static void main(String[] argList)
{


    VCConnectTest vcConnectTest  = new VCConnectTest(argList);
    System.out.println("VCConnectTest");
	 Hashtable ht = new Hashtable();
	 vcConnectTest.computeMeasures(ht);

}
}
