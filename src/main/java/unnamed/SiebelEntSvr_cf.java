/*
 * Refreshes and reads Siebel enterprise-server data through the inherited setData, getData and
 * getMeasureData, then adds one measure per non-blank key of the result. computeMeasures passes
 * debug false so measures are added; main passes true so they are only logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelEntSvr_cf extends SiebelEntSvrConfigBase {
	public SiebelEntSvr_cf(String args[]) {

		super(args);
	}

	@Override
	public void computeMeasures(Hashtable allInfo) {

		debugComputeMeasures(allInfo,false);
	}

	public void debugComputeMeasures(Hashtable allInfo,boolean debug) {
		String methodName = "";
		methodName = methodNameTemplate("debugComputeMeasures");

		try {
			setData();
			Hashtable siebelMeasureHash =getData();

			if ( siebelMeasureHash == null
					|| siebelMeasureHash.isEmpty() || siebelMeasureHash.size() == 0 ) {
				printOut(methodName + "Siebel measure data hash is empty or null "+siebelMeasureHash);
				putInfoMessageToLogfile(methodName + "Siebel measure data hash is empty or null "+siebelMeasureHash);
			}
			printOut(methodName + "Siebel MeasureHash " +siebelMeasureHash );
			Hashtable resultHash = getMeasureData(siebelMeasureHash);
			if ( resultHash == null
					|| resultHash.isEmpty() || resultHash.size() == 0 ) {
				printOut(methodName + "Siebel result data hash is empty or null "+resultHash);
				putInfoMessageToLogfile(methodName + "Siebel result data hash is empty or null "+resultHash);
			}
			//Iterations Metrics
			Enumeration e = resultHash.keys();
			String info = null;
			while (e.hasMoreElements()) {
				info = (String) e.nextElement();
				if (info == null || info.trim().length() <= 0) {
					printOut(methodName + "Info is null or empty");
					continue;
				}
				info = info.trim();
				ArrayList measureList = null;
				measureList = (ArrayList)resultHash.get(info);
				printOut(methodName + "Adding measure info "+info+" measureList "+measureList);
				// Keys are trimmed before lookup, so a key stored with surrounding spaces finds no
				// list and adds a null measure list.
				if (!debug)
					addNewMeasure(info,measureList);
			}
		} catch (Exception e) {
			printOutStackTrace(methodName+ "Error", e);
		}

	}

	public static void main(String args[]) {
		SiebelEntSvr_cf siebelEntSvr_cf_OBJ = new SiebelEntSvr_cf(args);
		siebelEntSvr_cf_OBJ.debugComputeMeasures(null,true);
	}
}
