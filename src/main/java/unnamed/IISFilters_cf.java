package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Monitor the availability of different filters in an application server.
 */
public class IISFilters_cf extends GenericTest {

	/**
	 * Stores the file name to be executed.
	 */
	private String strFileName = "";

	/**
	 * Stores the value of installation directory.
	 */
	private static String installDir = EgInstallInfo.getInstallDir();

	private EgUtilities egu;

	ArrayList listApplications = new ArrayList();

	int measureCount = 3; // No.of measures to be sent for an application.
	
	/**
	 * Given the execution configuration information, construct an test object
	 * using that information.
	 * 
	 * @param args
	 *            Specifies the execution configuration details.
	 */
	public IISFilters_cf(String[] args) {
		super(args);

		egu = EgUtilities.createInstance();
		
		setMeasureCount(measureCount);
		
		// Construct the file name
		strFileName = "cscript.exe " + installDir + "/lib/iis-filters.vbs";
		System.out.println(strFileName);
	}

	/**
	 * This method is used to execute the filters script.
	 * 
	 * @return ArrayList containing the output lines of the script, one per
	 *         application filter. Format is, 0 - serverState/nodename ^ Application filter
	 *         state ^ 0 or 1 1 - ="203.0.113.5 , 80 (All Unassigned)" ^ 203.0.113.5 ^ 1 2 -
	 *         ="203.0.113.210 , 80 Microsoft-Server-API^Microsoft-Server-API^(Stopped)"
	 *         ^ C:\WINDOWS\System32\inetsrv\w3dt.dll ^ 0
	 */
	private ArrayList getMeasures() {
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
			ArrayList al_values = getMeasures();

			if (al_values == null || al_values.size() == 0)
				return;

			/* measure values are obtained from getMeasures method */

			// Create an ArrayList to hold the measure values for individual
			// filter , state and its status. and then send it through the
			// addNewMeasure method.

			int sizeAl_values = al_values.size();
			String tempValue = "";
			int equalpos = 0;

			for (int i = 0; i < sizeAl_values; i++) {

				try {
					// parse value for every filter , filter status.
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

						// Only lines with exactly three "^" fields are reported; other lines are
						// skipped.
						if (countTokens == measureCount) {
							
							ArrayList al_temp = new ArrayList();
							al_temp.add(st.nextToken());
							al_temp.add(st.nextToken());
							al_temp.add(st.nextToken());
							addNewMeasure(tempKey, al_temp);
						}
						else continue;	
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exception is handled to skip the malformed line
				}
			}
	}

	public static void main(String args[]) throws Exception {
		Hashtable applProfile = new Hashtable();
		IISFilters_cf iisFil = new IISFilters_cf(args);
		iisFil.computeMeasures(applProfile);
	}
}
