/*
 * Reports the multi-threading group of Siebel component measures. It refreshes the base-class
 * data, filters it through getMeasureData with the Multi_Threading constant, and adds one measure
 * for each key of the result. Empty hashes are logged only, so the later steps still run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
* This test displays information about the multi-threading of some components 
* of Siebel.
*/

public class SiebelMultiThread_cf extends SiebelConfigBase
{
	public SiebelMultiThread_cf(String[] args)
	{
		super(args);	
	}

	@Override
	public void computeMeasures(Hashtable config)
	{
		// Live runs always pass false, so every result key is added as a measure; config is never
		// read.
		debugComputeMeasures(config,false);
	}

	/** Collects the measures; when debugging, they are only printed and not added. */
	public void debugComputeMeasures(Hashtable config, boolean debugging)
	{
		final String ML = methodNameTemplate("debugComputeMeasures");
	
		// setData must precede getData so the hash carries the current readings.
		setData();
		
		Hashtable measureHash = getData();
		if ( (measureHash == null) || (measureHash.isEmpty()) || 
		     (measureHash.size() == 0) )
		{
			printOut(ML + "Siebel measure data hash is empty or null " + 
				measureHash);

			putInfoMessageToLogfile(ML + 
				"Siebel measure data hash is empty or null " + measureHash);
		}
		printOut(ML + "Siebel MeasureHash " + measureHash);

		Hashtable resultHash = getMeasureData(measureHash, Multi_Threading);
		if ( (resultHash == null) || (resultHash.isEmpty()) || 
		     (resultHash.size() == 0) )
		{
			printOut(ML + "Siebel result data hash is empty or null " + 
				resultHash);
			putInfoMessageToLogfile(ML + 
				"Siebel result data hash is empty or null " + resultHash);
		}
		
		Enumeration e = resultHash.keys();
		while (e.hasMoreElements())
		{
			String dataKey = (String) e.nextElement();
			ArrayList measureList = (ArrayList) resultHash.get(dataKey);
			printOut(ML + "Adding measure info " + dataKey + " measureList " 
				+ measureList);
			if (!debugging)
				addNewMeasure(dataKey, measureList);
		}
	}

	public static void main(String args[])
	{
		SiebelMultiThread_cf rm = new SiebelMultiThread_cf(args);
		// A null config is harmless because debugComputeMeasures does not use it.
		rm.debugComputeMeasures(null, true);
	}
}
