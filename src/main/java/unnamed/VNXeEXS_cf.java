/*
 * Lists hosts by running the command stored under "EXS" through the configured command path and
 * parsing the output with getCLIData against five column names. It adds one measure per parsed
 * entry, named by its hash key. computeMeasures performs the real run. main uses debug mode, which
 * only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeEXS_cf extends VNXeConfigBase {
	/**
	 * Column names passed to getCLIData; the first value of each resulting list is dropped before
	 * the measure is added.
	 */
	private String[] ATTRIBUTES = {"ID", "NAME", "VCENTER", "ADDRESS", "DESCRIPTION"};
	
	public VNXeEXS_cf(String[] args) {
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
			
			String modCmd = VNXE_CMDS.get("EXS");
			printOut(DBGTAG + cmdPathDebug + " " + modCmd);
			modCmd = cmdPath + " " + modCmd;

			// Output is decoded as UTF-16; element 0 holds standard output lines and element 1 the
			// error lines.
			ArrayList outArrayList = egu.getExecOutputLines(modCmd, tmp_timeout, modCmd, "UTF-16");
			if (outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() >= 2) {
				ArrayList lines = (ArrayList) outArrayList.get(0);
				ArrayList errlines = (ArrayList) outArrayList.get(1);
				// Error lines are logged but parsing continues; only empty output with no error
				// lines returns early.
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
					while (myEnum != null && myEnum.hasMoreElements()) {
						// The hash key itself becomes the display name, and only element 0 is
						// removed, so [x,y,z] is added as [y,z] under that key.
						String displayName = (String)myEnum.nextElement();
						measureList = (ArrayList)measureValsHash.get(displayName);
						measureList.remove(0);
						printOut(DBGTAG + "Adding measure info : " + displayName + ", measureList : " + measureList);
						if (!isDebug)
							addNewMeasure(displayName, measureList);
					}
				}
			} else {
				printOut(DBGTAG + "Error  outarraylist value is null");
				putErrorMessageToLogfile(DBGTAG + "Error  outarraylist value is null");
			}
		} catch (Exception e) {
			// Any exception stops the loop, and measures added before it remain.
			printOutStackTrace(DBGTAG + "Error in adding measure", e);
			e.printStackTrace();
			return;
		}
	}
	
	public static void main(String[] args) {
		VNXeEXS_cf exs_cf = new VNXeEXS_cf(args);
		exs_cf.debugComputeMeasures(new Hashtable(), true);
	}
}
