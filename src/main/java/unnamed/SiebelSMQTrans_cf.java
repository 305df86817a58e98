/*
 * Reports per-instance Siebel configuration measures for the subsystem chosen by
 * SMQ_Transport_Subsystem. computeMeasures and main both go through debugComputeMeasures, which
 * loads data with setData and getData, filters it with getMeasureData and hands each instance's
 * list to addNewMeasure unless in debug mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelSMQTrans_cf extends SiebelConfigBase
{

	public SiebelSMQTrans_cf(String args[])
	{
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable argmh)
	{
		debugComputeMeasures(argmh, false);
	}

	public void debugComputeMeasures(Hashtable argmh, boolean isDebug)
	{
		String mehodName = methodNameTemplate("debugComputeMeasures");
		setData();
		Hashtable mh = getData();
		if(mh == null || mh.isEmpty() || mh.size() <= 0){
			printOut(mehodName + "Siebel measure data hash is empty or null " + mh);
			putInfoMessageToLogfile(mehodName + "Siebel measure data hash is empty or null " + mh);
		}
		printOut(mehodName + "Siebel MeasureHash " + mh);
		// Result keys are instance names and values are ArrayLists of that instance's measures, as
		// the casts below require.
		Hashtable rslt_mh = getMeasureData(mh, SMQ_Transport_Subsystem);
		if(rslt_mh == null || rslt_mh.isEmpty() || rslt_mh.size() <= 0){
			printOut(mehodName + "Siebel result data hash is empty or null " + rslt_mh);
			putInfoMessageToLogfile(mehodName + "Siebel result data hash is empty or null " + rslt_mh);
		}
		for(Enumeration instNames = rslt_mh.keys(); instNames.hasMoreElements();)
		{
			String instName = (String)instNames.nextElement();
			ArrayList measureList = (ArrayList)rslt_mh.get(instName);
			printOut(mehodName + "Adding measure info " + instName + " measureList " + measureList);
			if(!isDebug) {
				addNewMeasure(instName, measureList);
			}						
		}

	}

	public static void main(String argv[])
	{
		// Debug run from the command line: lists are printed, none are added.
		new SiebelSMQTrans_cf(argv).debugComputeMeasures(null, true);
	}

}
