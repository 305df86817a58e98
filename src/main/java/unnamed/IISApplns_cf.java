package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Monitor the availability of applications runnning in an application server.
 */
public class IISApplns_cf extends GenericTest {

	/**
	 * Stores the file name to be executed.
	 */
	private String strFileName;
	private static String installDir = EgInstallInfo.getInstallDir();
	private EgUtilities egu;

	/**
	 * Each application line must split on "^" into exactly 34 fields, or it is skipped.
	 */
	int measureCount = 34; // No.of measures to be sent for an application.

	/**
	 * Given the execution configuration information, construct an test object
	 * using that information.
	 * 
	 * @param args
	 *            Specifies the execution configuration details.
	 */
	public IISApplns_cf(String[] args) {
		super(args);

		egu = EgUtilities.createInstance();

		setMeasureCount(measureCount);
		
		// Construct the file name
		String strIISApplications = getValueForParam("Applications");

		StringTokenizer strTokens = new StringTokenizer(strIISApplications, ",");
		int intCnt = strTokens.countTokens();

		String strAppln = "";
		// Each configured application is passed to the script as a quoted argument
		String strApplnArgs = "";
		// Every comma-separated application becomes one quoted argument, so names containing
		// spaces reach the script intact.
		for (int applnCnt = 0; applnCnt < intCnt; applnCnt++) {
			strAppln = strTokens.nextToken();
			strAppln = " \"" + strAppln + "\"";
			strApplnArgs = strApplnArgs + strAppln;
		}

		// Removes the leading space left by the first appended argument.
		strApplnArgs = strApplnArgs.trim();
		
		strFileName = "cscript.exe " + installDir + "/lib/iis-application.vbs "
		+ strApplnArgs;
		System.out.println(strFileName);
		}

	/**
	 * This method is used to execute the application script.
	 * 
	 * @return ArrayList containing the output lines of the script, one per
	 *         application, in the form name = value^value^...
	 */
	private ArrayList getMeasures(String strFileName) {
		ArrayList al_temp = egu.getExecOutputLines(strFileName);
		if (al_temp == null || al_temp.isEmpty())
			return null;

		// Element 0 of the exec result is taken as the list of output lines.
		return (ArrayList) al_temp.get(0);
	}

	/**
	 * This method is called by the Manager to get the monitor data.
	 * 
	 * 
	 */
	public void computeMeasures(Hashtable applProfile) {

			// Get the measure values from the getMeasures method
			ArrayList al_values = getMeasures(strFileName);

			if (al_values == null || al_values.size() == 0)
				return;

			// Create an ArrayList to hold the measure values for individual
			// applications and then send it through the addNewMeasure method.
			int sizeAl_values = al_values.size();
			String tempValue = "";
			int equalpos = 0;

			for (int i = 0; i < sizeAl_values; i++) {

				try {
					// parse value for every application , application status
					tempValue = (String) al_values.get(i);

					// parse State value
					equalpos = -1;
					equalpos = tempValue.indexOf("=");

					String tempKey = "";

					String tempValues = "";
					// A line whose "=" is missing or in the first position carries no key and is
					// ignored.
					if (equalpos > 0) {
						tempKey = tempValue.substring(0, equalpos);
						tempKey = tempKey.trim();
						tempValues = tempValue.substring(equalpos + 1);
						tempValues = tempValues.trim();

						StringTokenizer st = new StringTokenizer(tempValues, "^");

						int countTokens = st.countTokens();
						// Lines that do not have exactly 34 "^" fields are skipped, so a short
						// line never shifts the measure order.
						if (countTokens != measureCount) {
							continue;
						}

						ArrayList al_temp = new ArrayList();
						for (int intIncCnt = 0; intIncCnt < measureCount; intIncCnt++) {
							tempValue = st.nextToken();
							al_temp.add(tempValue);

						}

						addNewMeasure(tempKey, al_temp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exception is handled to skip the malformed line
				}
			}
	}

	public static void main(String args[]) throws Exception {
		Hashtable applProfile = new Hashtable();
		IISApplns_cf iisAppl = new IISApplns_cf(args);
		iisAppl.computeMeasures(applProfile);
	}
}
