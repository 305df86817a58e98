/*
 * Reads remote-support settings by running the command stored under "ESRS" through the configured
 * command path and parsing the output with getCLIData against nine column names. It adds each
 * parsed list as a measure without changing it. computeMeasures performs the real run. main runs
 * in debug mode, printing each entry without adding it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeESRS_cf extends VNXeConfigBase {
	/**
	 * Column names passed to getCLIData to pick values out of the command output.
	 */
	private String[] ATTRIBUTES = {"ESRS ENABLED", "ESRS CONNECTION STATUS", "POLICY MANAGER", "POLICY MANAGER PORT", "POLICY MANAGER PROTOCOL", "POLICY PROXY SERVER ADDRESS",
			"POLICY PROXY SERVER PORT", "POLICY PROXY USER NAME", "POLICY PROXY PROTOCOL"};
	
	public VNXeESRS_cf(String[] args) {
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		debugComputeMeasures(ht, false);
	}
	
	public void debugComputeMeasures(Hashtable ht, boolean isDebug) {	
		String DBGTAG = "[debugComputeMeasures] :";
		try {
			Hashtable measureValsHash = null;
			ArrayList measureList = null;
			
			String modCmd = VNXE_CMDS.get("ESRS");
			printOut(DBGTAG + cmdPathDebug + " " + modCmd);
			modCmd = cmdPath + " " + modCmd;

			// Output is decoded as UTF-16; element 0 holds standard output lines and element 1 the
			// error lines.
			ArrayList outArrayList = egu.getExecOutputLines(modCmd, tmp_timeout, modCmd, "UTF-16");
			if (outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() >= 2) {
				ArrayList lines = (ArrayList) outArrayList.get(0);
				ArrayList errlines = (ArrayList) outArrayList.get(1);
				// Error lines are logged, but parsing still continues; only empty output with no
				// error lines returns early.
				if (errlines != null && !errlines.isEmpty() && errlines.size() > 0) {
					printOut(DBGTAG + "[Error] OutputArrayList error line " + errlines + " OutputArrayList lines " + lines, debug);
					putErrorMessageToLogfile(DBGTAG + "[Error] OutputArrayList error line " + errlines + " OutputArrayList lines " + lines);
				} else if (lines == null || lines.isEmpty() || lines.size() == 0) {
					printOut(DBGTAG + "[Error] OutputArrayList error line " + errlines + " OutputArrayList lines " + lines, debug);
					putErrorMessageToLogfile(DBGTAG + "[Error] OutputArrayList error line " + errlines + " OutputArrayList lines " + lines);
					return;
				}
				
				if(lines != null && !lines.isEmpty() && lines.size() > 0) {
					measureValsHash = getCLIData(lines, ATTRIBUTES, null);					
					printOut(measureValsHash + "Measure hash data : " + measureValsHash);
					if(measureValsHash == null || measureValsHash.isEmpty() || measureValsHash.size() == 0)
						return;
					
					Enumeration myEnum = measureValsHash.keys();
					// The lists are passed whole, with no elements removed and no display name,
					// through the one-argument addNewMeasure; the hash key appears only in the
					// printout.
					while (myEnum != null && myEnum.hasMoreElements()) {
						String key = (String) myEnum.nextElement();
						measureList = (ArrayList)measureValsHash.get(key);
						printOut(DBGTAG + "Adding measure info : " + key + ", measureList : " + measureList);
						if (!isDebug)
							addNewMeasure(measureList);
					}
				}
			} else {
				printOut(DBGTAG + "Error  outarraylist value is null");
				putErrorMessageToLogfile(DBGTAG + "Error  outarraylist value is null");
			}
		} catch (Exception e) {
			// Any exception ends the loop, and measures already added are kept.
			printOutStackTrace(DBGTAG + "Error in adding measure", e);
			e.printStackTrace();
			return;
		}
	}
	
	public static void main(String[] args) {
		VNXeESRS_cf esrs_cf = new VNXeESRS_cf(args);
		esrs_cf.debugComputeMeasures(new Hashtable(), true);
	}
}
