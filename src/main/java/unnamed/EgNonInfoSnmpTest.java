/*
 * Reads numeric SNMP values for a configured list of measure-to-oid pairs and hands them to the
 * superclass as one cycle of measures. computeMeasures loads methods, then calls setMeasures.
 * setMeasures calls getData, which parses the mapping only when firstTime is set, then queries
 * each oid in order. Results go into objectValues, whose positions match al_measureNames.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgNonInfoSnmpTest extends EgSmartSnmpTest
{
	private double objectValues[];
	private boolean firstTime = false;

	public static void main(String args[])
	{
		EgNonInfoSnmpTest nonInfoSnmpTest = new EgNonInfoSnmpTest(args);
		nonInfoSnmpTest.executeTest();
	}

	public EgNonInfoSnmpTest(String args[])
	{
		super(args);
		firstTime = true;
		debug = false;
	}

	@Override
	public void computeMeasures(Hashtable h_opFilesHt)
	{
		if(!loadMethods())
			return;
		// Copying fileModified here makes getData re-read MEASURE_OID_MAPPING only after the tests
		// file changed. fileModified is cleared afterwards, so later cycles reuse the parsed
		// lists.
		firstTime = fileModified;
		if(!setMeasures())
			return;
		
		firstTime = fileModified;		
		fileModified = false;

		ArrayList thisCycle = new ArrayList();
		
		/** Collect the values read for each oid **/

		if(!isConfigTest)
		{
			for(int i = 0; i < objectValues.length; i++)
			{
			  	thisCycle.add(new Double(objectValues[i]));
			}
		}
		else
		{
			for(int i = 0; i < objectValues.length; i++)
			{
				thisCycle.add(Double.toString(objectValues[i]));
			}
		}

		// Normal runs pass Double values through processMeasures. Config tests skip that step and
		// report the raw values as strings.
		if(!isConfigTest)
		{
			ArrayList finalList = processMeasures(thisCycle); /** finalList contains the processed measures **/
			addNewMeasure(finalList);
		}
		else
		{
			addNewMeasure(thisCycle);			
		}
	}

	private boolean setMeasures()
	{
		getData();

		if(al_measureNames == null || al_measureNames.size() == 0)
		{
			sop(entity + ":No measures Defined");
			return false;
		}

		if(al_oids == null || al_oids.size() == 0)
		{
			sop(entity + ":No oids Defined");
			return false;
		}

		if(al_measureNames.size() != al_oids.size())
		{
			sop(entity + ":Measure_oid mapping not unique");
			return false;
		}

		objectValues = new double[al_oids.size()];
		for(int i = 0; i < al_oids.size(); i++)
		{
			String oid = (String)al_oids.get(i);
			// A failed walk or an empty rhs records -1.0 for that oid, as does an unparsable first
			// value, so one bad oid does not drop the others.
			if(!runSnmpCmdForOid(oid) || rhs.length < 1)
			{
				logToErrorFile("ERROR", entity, "Snmpwalk failed for oid " + (String)al_oids.get(i));
				objectValues[i] = -1.0;
				continue;
			}
			try
			{
				objectValues[i]  = Double.parseDouble(rhs[0]);		
				
			}
			catch(NumberFormatException num_e)
			{		
				objectValues[i] = -1.0;
				sop(entity + num_e.toString());
			}			
		}		
		return true;
	}

	private void getData()
	{
		if(!firstTime)
			return;
		al_measureNames = new ArrayList();
		al_oids = new ArrayList();

		String mopHintValue = testsFilePtr.getValue("MEASURE_OID_MAPPING", entity);
		sop("MOP = " + mopHintValue);

		if(mopHintValue == null || mopHintValue.equals(""))
		{
			logToErrorFile("ERROR", entity, "No measure_oid mapping available");
			return;
		}

		// Expects entries like 'Load:1.2.3,Users:1.2.4'. Any pair that does not split into exactly
		// two ':' tokens is skipped, so names and oids are always added together.
		StringTokenizer mainSt = new StringTokenizer(mopHintValue, ",");
		while(mainSt.hasMoreTokens())
		{
			String mop = mainSt.nextToken();
			sop("Token = " + mop);
			StringTokenizer st = new StringTokenizer(mop, ":");
			if(st.countTokens() != 2)
			{
				sop(entity + ":Wrong measure_oid mapping");
				continue;
			}
			String measureName = "";
			String oid = "";
			measureName = st.nextToken();
			oid = st.nextToken();
			al_measureNames.add(measureName);
			al_oids.add(oid);
		}
		firstTime = false;
	}
}
