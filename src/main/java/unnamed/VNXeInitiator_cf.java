/*
 * Collects initiator configuration rows by running the "initiator" command from VNXE_CMDS and
 * registering one measure per parsed object. debugComputeMeasures appends the command to cmdPath
 * and runs it through egu.getExecOutputLines with tmp_timeout and UTF-16 decoding. It expects
 * element 0 to hold the output lines and element 1 the error lines. The output is parsed by
 * getCLIData against ATTRIBUTES, and each row loses its first element before going to
 * addNewMeasure. computeMeasures runs with testMode false, while main runs with testMode true and
 * only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeInitiator_cf extends VNXeConfigBase {

	/**
	 * Attribute names given to getCLIData to select the initiator fields from the command output.
	 */
	private String[] ATTRIBUTES = { "ID", "HOST", "UID", "INITIATOR TYPE", "PORTS LOGGED IN", "IGNORED", "CHAP USERS" };

	public VNXeInitiator_cf(String [] args) {
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable egThresholds) {
		debugComputeMeasures(egThresholds, false);
	}

	public void debugComputeMeasures(Hashtable egThresholds, boolean testMode) {

		String _LOG = "[debugComputeMeasures] :";

		try {

			ArrayList outputArrayList = null;
			String array = null;
			array = VNXE_CMDS.get("initiator");

			printOut(_LOG+""+cmdPathDebug + " " + array);
			String exeString = cmdPath + " " + array;
			outputArrayList = egu.getExecOutputLines(exeString, tmp_timeout,
					exeString, "UTF-16");

			// Anything shorter than the two expected lists (output, errors) ends the run before
			// parsing.
			if (outputArrayList == null || outputArrayList.isEmpty()
					|| outputArrayList.size() < 2) {
				printOut(_LOG+"Error  outarraylist value is null");
				putErrorMessageToLogfile(_LOG+"Error  outarraylist value is null");
				return;
			}

			ArrayList outputLines = (ArrayList) outputArrayList.get(0);
			ArrayList errorLines = (ArrayList) outputArrayList.get(1);

			// With no error lines, empty output is fatal; with error lines present, they are only
			// logged and parsing continues.
			if (errorLines == null || errorLines.isEmpty()
					|| errorLines.size() <= 0) {

				if (outputLines == null || outputLines.isEmpty()
						|| outputLines.size() == 0) {
					printOut(_LOG+"[Error] OutputArrayList error line "
							+ errorLines + " OutputArrayList lines "
							+ outputLines, debug);
					putErrorMessageToLogfile(_LOG+"[Error] OutputArrayList error line "
							+ errorLines + " OutputArrayList lines "
							+ outputLines);
					return;

				}
			} else {
				printOut(_LOG+"[Error] OutputArrayList error line " + errorLines
						+ " OutputArrayList lines " + outputLines, debug);
				putErrorMessageToLogfile(_LOG+"[Error] OutputArrayList error line " + errorLines
						+ " OutputArrayList lines " + outputLines);
			}

			// Reached after error lines were logged, so output is still parsed when it exists.
			if (outputLines == null || outputLines.isEmpty()
					|| outputLines.size() <= 0) {
				return;
			}

			Hashtable measureHT = getCLIData(outputLines, ATTRIBUTES, null);

			printOut(measureHT + "Measure hash data : "
					+ measureHT);

			if (measureHT == null || measureHT.isEmpty()
					|| measureHT.size() == 0) {
				return;
			}

			// Hashtable keys come back in no fixed order, so measures are added in no particular
			// sequence.
			Enumeration measureEnum = measureHT.keys();
			String measureObject = "";
			ArrayList measureList = null;

			while (measureEnum != null && measureEnum.hasMoreElements()) {
				measureObject = (String) measureEnum.nextElement();
				measureList = (ArrayList) measureHT.get(measureObject);

				// Removing element 0 changes the list stored in measureHT, and only the remaining
				// values are registered.
				measureList.remove(0);
				printOut(_LOG+"Adding measure info : " + measureObject
						+ ", measureList : " + measureList);

				// In test mode, rows are printed but never registered.
				if (!testMode) {
					addNewMeasure(measureObject, measureList);
				}
			}

		} catch (Exception e) {
			printOutStackTrace(_LOG+"Error in adding measure", e);
			e.printStackTrace();
		}

	}
	public static void main(String[] args) {
		VNXeInitiator_cf obj = new VNXeInitiator_cf(args);
		obj.debugComputeMeasures(new Hashtable(), true);
	}
}
