/*
 * Lists disks by running the command stored under "diskShow" through the configured command path,
 * parsing the output with getCLIData against the ATTRIBUTES column names, and adding one measure
 * per parsed entry. computeMeasures performs the real run. main takes the same path with isDebug
 * set, so it prints what it would add and adds nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeDisk_cf extends VNXeConfigBase {
	/**
	 * Column names passed to getCLIData; the removals in the loop below depend on the positions of
	 * values in the lists built from them.
	 */
	private String[] ATTRIBUTES = {"ID", "ENCLOSURE", "SLOT", "SCSI ID", "NAME", "TYPE", "TIER", "CAPACITY", "ROTATIONAL SPEED", "USER CAPACITY", "USED BY FAST CACHE", 
			"POOL ID", "POOL", "MAXIMUM SPEED", "MANUFACTURER", "MODEL", "VENDOR CAPACITY", "PART NUMBER", "SERIAL NUMBER", "WWN"};
	
	public VNXeDisk_cf(String[] args) {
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
			
			String modCmd = VNXE_CMDS.get("diskShow");
			printOut(DBGTAG + cmdPathDebug + " " + modCmd);
			modCmd = cmdPath + " " + modCmd;

			// Output is decoded as UTF-16; element 0 holds standard output lines and element 1 the
			// error lines.
			ArrayList outArrayList = egu.getExecOutputLines(modCmd, tmp_timeout, modCmd, "UTF-16");
			if (outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() >= 2) {
				ArrayList lines = (ArrayList) outArrayList.get(0);
				ArrayList errlines = (ArrayList) outArrayList.get(1);
				// Error lines are logged but do not stop the run, so parsing goes on with whatever
				// standard output came back; only empty output with no error lines returns.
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
						measureList = (ArrayList)measureValsHash.get(((String)myEnum.nextElement()));
						// Drops element 0, then takes the element now at index 3 (originally index
						// 4) as the display name and removes it too; for example, [a,b,c,d,e,f]
						// gives name e and list [b,c,d,f].
						measureList.remove(0);
						String displayName = "" + measureList.get(3);
						measureList.remove(3);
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
			// Any exception ends the run, and measures already added stay in place.
			printOutStackTrace(DBGTAG + "Error in adding measure", e);
			e.printStackTrace();
			return;
		}
	}
	
	public static void main(String[] args) {
		VNXeDisk_cf disk_cf = new VNXeDisk_cf(args);
		disk_cf.debugComputeMeasures(new Hashtable(), true);
	}
}
