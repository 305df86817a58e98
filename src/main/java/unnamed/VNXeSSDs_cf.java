/*
 * Runs the CLI command stored under the "SSD" key, turns its output into rows with getCLIData and
 * the ATTRIBUTES labels, and adds one configuration measure per row. Each row loses its first
 * element, and its NAME value is taken out to serve as the measure descriptor. Debug runs only
 * print the rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeSSDs_cf extends VNXeConfigBase {
	
	/**
	 * Labels passed to getCLIData; the index used below to find NAME counts on rows following this
	 * order.
	 */
	private String [] ATTRIBUTES =new String []{"ID", "SP", "SLOT","NAME", "MANUFACTURER","MODEL", "PART NUMBER", "SERIAL NUMBER"};

	public VNXeSSDs_cf(String[] parameters) {
		super(parameters);
	}
	
	public void computeMeasures(Hashtable previousMeasuresTable) {

		debugComputeMeasures(previousMeasuresTable, false);
	}
	
	public void debugComputeMeasures(Hashtable previousMeasuresTable,
			boolean debugRun) {

		String methodSig = "[debugComputeMeasures] :";

		try {
			String cmdDescription = null, cmds = null;

			cmds = VNXE_CMDS.get("SSD");

			printOut(methodSig + "" + cmdPathDebug + " " + cmds);
			
			cmds = cmdPath + " " + cmds;

			
			// As in the SSD test, index 0 of the result holds the stdout lines and index 1 the
			// stderr lines.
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
								
					// Example: a row laid out as [ID, SP, SLOT, NAME, MANUFACTURER, ...] becomes
					// [SP, SLOT, NAME, ...] after this removal, so NAME sits at index 2. These
					// removals change the lists held inside cliDataHT itself.
					measureAL.remove(0);
					// the NAME column becomes the measure descriptor
					measureName= "" + measureAL.get(2);
					// After this removal the list runs SP, SLOT, MANUFACTURER and onward, with
					// NAME taken out.
					measureAL.remove(2);
					printOut(methodSig + "Adding measure info : " +measureName+ ", measureList : "	+ measureAL				
							);
					
					// debugRun only skips adding the measure; parsing and printing still happen.
					if (!debugRun) {
						addNewMeasure(measureName,measureAL);
					}
				}
			} 
		} catch (Exception e) {
			// Any exception, such as an index past the end of a short row, ends the whole loop;
			// rows already added stay added.
			printOutStackTrace(methodSig + "Error in adding measure", e);
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {

		VNXeSSDs_cf obj = new VNXeSSDs_cf(args);

		Hashtable previousMeasureTable = new Hashtable();

		// The standalone run parses and prints without adding any measure.
		obj.debugComputeMeasures(previousMeasureTable, true);
	}
}
