/*
 * Loads Siebel measure data, picks out the entries for Infrastructure_EAI_Outbound_Subsystem
 * through getMeasureData, and adds one measure per result key. computeMeasures runs
 * debugComputeMeasures with debugMode false, while main runs it with debugMode true, which prints
 * each key and list but adds nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelInfraEAIOb_cf extends SiebelConfigBase{

	public SiebelInfraEAIOb_cf( String[] args )
	{
		super(args);
	}

	@Override
	public void computeMeasures( Hashtable measureHash )
	{
		debugComputeMeasures( measureHash, false );
	}

	public void debugComputeMeasures( Hashtable measureHash, boolean debugMode ) {
		String mName = methodNameTemplate("debugComputeMeasures");

		setData();
		Hashtable data = getData();
		// An empty or null hash is only logged; the method still goes on to pass it to
		// getMeasureData.
		if (data == null || data.isEmpty() || data.size() == 0) {
			printOut(mName + "Siebel measure data hash is empty or null " + data);
			putInfoMessageToLogfile(mName + "Siebel measure data hash is empty or null " + data);
		}

		printOut(mName + "Siebel MeasureHash " + data);

		Hashtable results = getMeasureData(data, Infrastructure_EAI_Outbound_Subsystem);
		if (results == null || results.isEmpty() || results.size() == 0) {
			printOut(mName + "Siebel result data hash is empty or null " + results);
			putInfoMessageToLogfile(mName + "Siebel result data hash is empty or null " + results);
		}
		// Each key is cast to String and its value to ArrayList, so the result hash must hold only
		// those types.
		for (Enumeration e = results.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			ArrayList measureInfoList = (ArrayList) results.get(key);
			printOut( mName + "Adding measure info " + key + " measureList " + measureInfoList);
			if (!debugMode)
				addNewMeasure(key, measureInfoList);
		}

	}

	public static void main( String arg[] ) {
		new SiebelInfraEAIOb_cf(arg).debugComputeMeasures(null, true);
	}

}
