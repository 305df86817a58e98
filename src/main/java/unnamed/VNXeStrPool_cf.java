/*
 * Runs the CLI command stored under the "storagePool" key, parses its output into rows with
 * getCLIData and the long ATTRIBUTES label list, and adds one configuration measure per pool. Each
 * row loses its first element, and the next one, NAME, is taken out as the descriptor. The rest of
 * the row, from DESCRIPTION on, is reported. Debug runs only print.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeStrPool_cf extends VNXeConfigBase {
	
	
	
	/**
	 * Labels passed to getCLIData. The two removals below count on ID and NAME being the first two
	 * columns.
	 */
	private String [] ATTRIBUTES =new String []{"ID", "NAME","DESCRIPTION", "TOTAL SPACE","CURRENT ALLOCATION", "REMAINING SPACE",
			"SUBSCRIPTION", "SUBSCRIPTION PERCENT","ALERT THRESHOLD", "DRIVES",	"NUMBER OF DRIVES", "RAID LEVEL", "STRIPE LENGTH",
			"REBALANCING", "REBALANCING PROGRESS", "FAST CACHE ENABLED","PROTECTION SIZE USED", "AUTO-DELETE STATE", 
			"AUTO-DELETE PAUSED","AUTO-DELETE POOL FULL THRESHOLD ENABLED", "AUTO-DELETE POOL FULL HIGH WATER MARK",
			"AUTO-DELETE POOL FULL LOW WATER MARK","AUTO-DELETE SNAPSHOT SPACE USED THRESHOLD ENABLED", 
			"AUTO-DELETE SNAPSHOT SPACE USED HIGH WATER MARK","AUTO-DELETE SNAPSHOT SPACE USED LOW WATER MARK"};

	public VNXeStrPool_cf(String[] parameters) {
		super(parameters);
	}

	public void computeMeasures(Hashtable previousMeasuresTable) {

		debugComputeMeasures(previousMeasuresTable, false);
	}
	
	public void debugComputeMeasures(Hashtable previousMeasuresTable,
			boolean debugRun) {

		String methodSig = "[debugComputeMeasures] :";

		try {
			String cmddescription = null, cmds = null;

			cmds = VNXE_CMDS.get("storagePool");

			printOut(methodSig + "" + cmdPathDebug + " " + cmds);
			
			cmds = cmdPath + " " + cmds;

			
			// Index 0 of the result holds the stdout lines and index 1 the stderr lines.
			ArrayList outputAL = egu.getExecOutputLines(cmds, tmp_timeout, cmds,"UTF-16");

			ArrayList cmdOPAL = null;
			ArrayList cmdErrOPAL = null;

			if ((outputAL != null) && (!outputAL.isEmpty())
					&& (outputAL.size() >= 2)) {

				cmdOPAL = (ArrayList) outputAL.get(0);
				cmdErrOPAL = (ArrayList) outputAL.get(1);

				// Non-empty stderr is logged without returning, so stdout is still parsed.
				if ((cmdErrOPAL != null) && (!cmdErrOPAL.isEmpty())
						&& (cmdErrOPAL.size() > 0)) {

					printOut(methodSig + "[Error] OutputArrayList error line "
							+ cmdErrOPAL + " OutputArrayList lines " + cmdOPAL,
							debug);
					putErrorMessageToLogfile(methodSig
							+ "[Error] OutputArrayList error line " + cmdErrOPAL
							+ " OutputArrayList lines " + cmdOPAL);

				} else if ((cmdOPAL == null) || (cmdOPAL.isEmpty())
						|| (cmdOPAL.size() == 0)) {
					printOut(methodSig + "[Error] OutputArrayList error line "
							+ cmdErrOPAL + " OutputArrayList lines " + cmdOPAL,
							debug);
					putErrorMessageToLogfile(methodSig
							+ "[Error] OutputArrayList error line " + cmdErrOPAL
							+ " OutputArrayList lines " + cmdOPAL);
					return;
				}
			} else {
				printOut(methodSig + "Error  outarraylist value is null");
				putErrorMessageToLogfile(methodSig
						+ "Error  outarraylist value is null");
				return;
			}

			if ((cmdOPAL != null) && (!cmdOPAL.isEmpty())
					&& (cmdOPAL.size() > 0)) {

				Hashtable cliDataHT = getCLIData(cmdOPAL, ATTRIBUTES, null);
				printOut(cliDataHT + "Measure hash data : " + cliDataHT);

				// An empty parse adds neither measures nor default values.
				if ((cliDataHT == null) || (cliDataHT.isEmpty())
						|| (cliDataHT.size() == 0)) {
					
					return;
				}
				
				ArrayList measureAL =null;
				String result =null;
				String measureName =null;
			
				
				Enumeration keys = cliDataHT.keys();
				while ((keys != null) && (keys.hasMoreElements())) {
					
					measureAL = (ArrayList) cliDataHT.get((String)keys.nextElement());
								
					// Example: a row [ID, NAME, DESCRIPTION, TOTAL SPACE, ...] becomes [NAME,
					// DESCRIPTION, ...], so NAME is at index 0.
					measureAL.remove(0);
					// the NAME column becomes the measure descriptor
					measureName= "" + measureAL.get(0);
					// Leaves [DESCRIPTION, TOTAL SPACE, ...]; both removals change the list stored
					// in cliDataHT in place.
					measureAL.remove(0);
					printOut(methodSig + "Adding measure info : " +measureName+ ", measureList : "	+ measureAL				
							);
					
					// debugRun only skips adding; parsing and printing still happen.
					if (!debugRun) {
						addNewMeasure(measureName,measureAL);
					}
				}
			} 
		} catch (Exception e) {
			// Any exception, such as a row shorter than two elements, ends the loop; pools already
			// added stay added.
			printOutStackTrace(methodSig + "Error in adding measure", e);
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {

		VNXeStrPool_cf obj = new VNXeStrPool_cf(args);

		Hashtable previousMeasureTable = new Hashtable();

		// The standalone run parses and prints without adding any measure.
		obj.debugComputeMeasures(previousMeasureTable, true);
	}
}
