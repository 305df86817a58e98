/*
 * Collects one set of measures per row of the "dpe" CLI command's output. The command text comes
 * from VNXE_CMDS and runs through egu with UTF-16 decoding. The standard-output and error lists
 * are checked, and the lines are parsed by getCLIData with the ATTRIBUTES names. Each resulting
 * row is trimmed by position and passed to addNewMeasure with one of its values as the info
 * string. computeMeasures runs this with test false, while main runs it with test true, which only
 * prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeDPE_cf extends VNXeConfigBase {
	/**
	 * Names handed to getCLIData when parsing the command output; the loop below trims each
	 * returned row by position, not by these names.
	 */
	private String[] ATTRIBUTES = { "ID", "SLOT", "NAME", "MANUFACTURER", "MODEL", "PART NUMBER", "SERIAL NUMBER",
			"POWER (PRESENT)", "POWER (ROLLING AVERAGE)", "TEMPERATURE" };

	/**
	 * Constructor.
	 * @param args
	 *            String[]
	 */
	public VNXeDPE_cf(String[] args) {
		super(args);
	}

	/**
	 * Method computeMeasures.
	 * @param hashtable
	 *            Hashtable
	 */
	public void computeMeasures(Hashtable hashtable) {
		// Delegates with test false, so every parsed row is registered through addNewMeasure.
		debugComputeMeasures(hashtable, false);
	}

	public void debugComputeMeasures(Hashtable hashtable, boolean test) {

		String functionName = "[debugComputeMeasures] :";
		try {
			ArrayList allLinesArrayList = null;
			ArrayList errorArrayList = null;
			String command = null;

			command = VNXE_CMDS.get("dpe");
			printOut(functionName + cmdPathDebug + " " + command);
			String completeCmd = cmdPath + " " + command;
			// The result is read below as a list whose element 0 holds the output lines and
			// element 1 the error lines.
			allLinesArrayList = egu.getExecOutputLines(completeCmd, tmp_timeout, completeCmd, "UTF-16");

			// The size check must pass before get(0) and get(1) are called; otherwise the else
			// branch only logs.
			if (allLinesArrayList != null && !allLinesArrayList.isEmpty() && allLinesArrayList.size() >= 2) {
				ArrayList allLines = (ArrayList) allLinesArrayList.get(0);
				errorArrayList = (ArrayList) allLinesArrayList.get(1);

				// Error lines are logged, but unlike the empty-output case there is no return, so
				// any output lines are still parsed.
				if (errorArrayList != null && !errorArrayList.isEmpty() && errorArrayList.size() > 0) {
					printOut(functionName + "[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines "
							+ allLines, debug);
					putErrorMessageToLogfile(functionName + "[Error] OutputArrayList error line " + errorArrayList
							+ " OutputArrayList lines " + allLines);
				} else if (allLines == null || allLines.isEmpty() || allLines.size() == 0) {
					printOut(functionName + "[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines "
							+ allLines, debug);
					putErrorMessageToLogfile(functionName + "[Error] OutputArrayList error line " + errorArrayList
							+ " OutputArrayList lines " + allLines);
					return;
				}

				if (allLines != null && !allLines.isEmpty() && allLines.size() > 0) {
					Hashtable resultHT = getCLIData(allLines, ATTRIBUTES, null);
					printOut(resultHT + "Measure hash data : " + resultHT);
					if (resultHT != null && !resultHT.isEmpty() && resultHT.size() != 0) {
						Hashtable vnxeDpeHashtable = resultHT;
						// Iterate through hash table and add info and measures
						// to result hashtable
						for (Enumeration vnxeEnum = vnxeDpeHashtable.keys(); vnxeEnum != null && vnxeEnum.hasMoreElements();) {
							String slot = (String) vnxeEnum.nextElement();
							ArrayList measureArrayList = (ArrayList) vnxeDpeHashtable.get(slot);
							// drop the first column, then take the second remaining one as the info
							measureArrayList.remove(0);
							// Example: a row [a, b, c, d] becomes [b, c, d] after the removal
							// above, so info is c and the list left for addNewMeasure is [b, d];
							// rows are changed in place inside resultHT.
							String info = "" + measureArrayList.get(1);
							measureArrayList.remove(1);

							printOut(functionName + "Adding measure info : " + info + ", measureList : " + measureArrayList);

							// With test true, rows are only printed, never registered.
							if (!test) {
								addNewMeasure(info, measureArrayList);
							}
						}
					}
				}
			} else {
				printOut(functionName + "Error  outarraylist value is null");
				putErrorMessageToLogfile(functionName + "Error  outarraylist value is null");
			}

		} catch (Exception exception) {
			// Any exception, such as a cast failure or a row too short for the index steps, is
			// logged here and not rethrown.
			printOutStackTrace(functionName + "Error in adding measure", exception);
			exception.printStackTrace();
		}
	}

	/**
	 * Runs the parse in test mode with an empty table, so output is printed but no measure is
	 * added.
	 */
	public static void main(String[] args) {
		VNXeDPE_cf test = new VNXeDPE_cf(args);
		Hashtable data = new Hashtable();
		test.debugComputeMeasures(data, true);
	}
}
