/*
 * Reports battery configuration from the CLI's battery command. debugComputeMeasures runs the
 * command, hands the output lines and ATTRIBUTES to getCLIData, and registers one measure per
 * returned row. NAME serves as the measure info and the remaining columns are the values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeBattery_cf extends VNXeConfigBase {
	/**
	 * Column labels passed to getCLIData; each row list is read by position in this order, so
	 * index 0 is ID and index 3 is NAME.
	 */
	private String[] ATTRIBUTES = {	"ID",
									"SP",
									"SLOT",
									"NAME",
									"MANUFACTURER",
									"PART NUMBER",
									"SERIAL NUMBER"};

	public VNXeBattery_cf(String args[]) {
		super(args);
	}

	public void computeMeasures(Hashtable tot_measure) {
		debugComputeMeasures(tot_measure, false);
	}

	public void debugComputeMeasures(Hashtable tot_measure, boolean isDebug) {
		String		logLevel= "[debugComputeMeasures] :";
		try {
			String measureInfo = null;
			String singleCommand = VNXE_CMDS.get("battery");
			
			printOut(logLevel+""+cmdPathDebug+" "+singleCommand);
			String logCmd=this.cmdPath+" "+singleCommand;
			ArrayList outArrList = this.egu.getExecOutputLines(logCmd, this.tmp_timeout, logCmd, "UTF-16");
			
			if(outArrList == null || outArrList.isEmpty() || outArrList.size() < 2) {
				printOut(logLevel+"Error  outarraylist value is null");
				putErrorMessageToLogfile(logLevel+"Error  outarraylist value is null");
				return;
			}
			
			ArrayList outputArrList 	= (ArrayList) outArrList.get(0);
			ArrayList errorArrList 		= (ArrayList) outArrList.get(1);
			
			// Error lines are only logged; parsing of any output continues.
			if (errorArrList != null && !errorArrList.isEmpty() && errorArrList.size() > 0 ) {
				printOut(logLevel+"[Error] OutputArrayList error line "+errorArrList+" OutputArrayList lines "+outputArrList,this.debug);
				putErrorMessageToLogfile(logLevel+"[Error] OutputArrayList error line "+errorArrList+" OutputArrayList lines "+outputArrList);
			} else if(outputArrList == null || outputArrList.isEmpty() || outputArrList.size() == 0) {
				printOut(logLevel+"[Error] OutputArrayList error line "+errorArrList+" OutputArrayList lines "+outputArrList,this.debug);
				putErrorMessageToLogfile(logLevel+"[Error] OutputArrayList error line "+errorArrList+" OutputArrayList lines "+outputArrList);
				return;
			}
			
			if (outputArrList != null && !outputArrList.isEmpty() && outputArrList.size() > 0 ) {
				Hashtable measureHash = getCLIData(outputArrList, ATTRIBUTES, null);
				printOut(measureHash + "Measure hash data : "+measureHash);				
				if(measureHash != null && !measureHash.isEmpty() && measureHash.size() != 0) {
					Enumeration keys = measureHash.keys();
					while(keys != null && keys.hasMoreElements()) {
						String key  = (String) keys.nextElement();
						ArrayList actTmpInfo = (ArrayList) measureHash.get(key);

						// Read before the removals below shift the indexes.
						measureInfo = ""+actTmpInfo.get(3);
						// Drop the ID and NAME columns; NAME is used as the measure info
						actTmpInfo.remove(0);
						// Example: [ID, SP, SLOT, NAME, MANUFACTURER, PART NUMBER, SERIAL NUMBER]
						// loses ID and becomes [SP, SLOT, NAME, ...], so NAME is now at index 2,
						// leaving [SP, SLOT, MANUFACTURER, PART NUMBER, SERIAL NUMBER].
						actTmpInfo.remove(2);

						printOut(logLevel+"Adding measure info : "+measureInfo+", measureList : "+actTmpInfo);

						if (!isDebug) {
							addNewMeasure(measureInfo, actTmpInfo);
						}
					}
				}
			}
		} catch(Exception e){
			printOutStackTrace(logLevel+"Error in adding measure", e);
			e.printStackTrace();
			return ;
		}
	}

	public static void main(String[] args) {
		// Runs with isDebug true, so rows are parsed and printed but no measure is added.
		new VNXeBattery_cf(args).debugComputeMeasures(new Hashtable(),true);
	}
}
