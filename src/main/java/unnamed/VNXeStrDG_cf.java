/*
 * Runs the CLI command stored under the "storageDG" key, parses its output into rows with
 * getCLIData and the ATTRIBUTES labels, and adds one configuration measure per row. Unlike the SSD
 * and pool variants, the row's table key itself is the descriptor. Only the row's first element is
 * dropped before adding. Debug runs only print.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeStrDG_cf extends VNXeConfigBase {
	
	
	
	/**
	 * Labels passed to getCLIData, one per column the parser should pick up.
	 */
	private String [] ATTRIBUTES =new String []{"ID", "DRIVE TYPE","DRIVE SIZE", "ROTATIONAL SPEED","NUMBER OF DRIVES",
			"UNCONFIGURED DRIVES", "CAPACITY","RECOMMENDED NUMBER OF SPARES"};

	public VNXeStrDG_cf(String[] parameters) {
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

			cmds = VNXE_CMDS.get("storageDG");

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
					
					// The key is read before the lookup so that it can be reused as the measure
					// descriptor.
					measureName =(String)keys.nextElement();
					measureAL = (ArrayList) cliDataHT.get(measureName);
								
					// Example: a row [ID, DRIVE TYPE, DRIVE SIZE, ...] becomes [DRIVE TYPE, DRIVE
					// SIZE, ...]. The list stored in cliDataHT is changed in place.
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
			// Any exception ends the loop; rows already added before it stay added.
			printOutStackTrace(methodSig + "Error in adding measure", e);
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {

		VNXeStrDG_cf obj = new VNXeStrDG_cf(args);

		Hashtable previousMeasureTable = new Hashtable();

		// The standalone run parses and prints without adding any measure.
		obj.debugComputeMeasures(previousMeasureTable, true);
	}
}
