package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the memory configuration settings of a Sybase ASE server.
 */
public class SybMemTest_cf extends SybConfigBase {

	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	// Note : This is to check for logging of error messages after this many
	// number of iterations when the target db is not satisfying the version
	private int msgLogCounter = 0;

	/**
	 * Constructor to set measure count.
	 */
	public SybMemTest_cf(String[] cmdLineArgs) {
		super(cmdLineArgs);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	@Override
	public void computeMeasures(Hashtable htSybMeasureValues) {
		debugComputeMeasures(htSybMeasureValues, false);
	}

	/**
	 * Collects the measures; in debug mode they are only printed.
	 */
	public void debugComputeMeasures(Hashtable htSybMeasureValues,
			boolean isDebugMode) {
		ArrayList msValues = null;
		String aseEdition = null;
		double dVersion = 0.0;
		String functionName = "[ComputeMeasures]:";
		try {
			// To find out aseVersion only once for the current Target
			if (!validCheckDone) {
				aseEdition = getSybaseVersion(strDbHost, strDbPort, strUserName, strPassword,
						defaultCharSet, strEncryptPassword);

				System.out.println(entity + "aseEdition :" + aseEdition);
				if (aseEdition == null || aseEdition.trim().length() <= 0) {
					logToErrorFile(
							"Error  :",
							entity,
							"Failed to find version for targetHost:"
									+ targetHost
									+ " reportingName :"
									+ reportingName + " Port :" + portNo);
					return;
				}
				try {
					// A version that is not a plain number counts as 0.0 and so as below 15.7.
					dVersion = Double.parseDouble(aseEdition);
				} catch (Exception ex) {
					dVersion = 0.0;
				}
				// checking the db version
				if (dVersion >= 15.7) {
					isASE15Point7AndAbove = true;
				}
				validCheckDone = true;
			}

			if (isASE15Point7AndAbove) {
				// A failure reading the configuration values sets configError and adds no
				// measures.
				if (!computeValues()) {
					configError = true;
					return;
				}

				if (!datacoll.isEmpty()) {
					msValues = new ArrayList();

					// The measures are added in this fixed order: additional network memory in
					// bytes, then the two on/off settings.
					msValues.add(checkNull((String) datacoll
							.get("additional network memory"), "Bytes"));
					msValues.add(checkStatus(checkNull((String) datacoll
							.get("allocate max shared memory"), null),
							null));
					msValues.add(checkStatus(checkNull((String) datacoll
							.get("dynamic allocation on demand"), null),
							null));
					printOut(functionName + "measureList::" + msValues);
					if (!isDebugMode) {
						addNewMeasure(msValues);
					}
				}
			} else {
				// The unsupported-version notice is logged on the first run and then once every
				// four runs.
				if (msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile(
							"Info :",
							" SybMemTest_cf support from Sybase ASE 15.7 onwards ",
							targetHost + " reportingName :" + reportingName);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}

		} catch (Exception e) {
			configError = true;
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		Hashtable htSybMeasureValues = new Hashtable();

		SybMemTest_cf objScheck = new SybMemTest_cf(args);

		objScheck.computeMeasures(htSybMeasureValues);

	}
}
