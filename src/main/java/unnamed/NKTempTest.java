/*
 * Reads one numeric SNMP value and reports it as the single measure, with any negative result
 * reported as -5. getMeasure parses the inherited rhs array that runSnmpCmdForOid fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class NKTempTest extends EgSnmpGenericTest
{

	private static final int NKFWTEMPTEST_MEASURE = 1;

	public NKTempTest(String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		// One, which matches the single entry added in computeMeasures.
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable allProps)
	{
		try
		{
			double systemtemp = getMeasure(".1.3.6.1.4.1.94.1.21.1.1.5.0");

			// This covers the -5 that getMeasure returns on failure as well as any other negative
			// reading.
			if (systemtemp < 0)
			{
				systemtemp = -5;

			}
			ArrayList tempList = new ArrayList();
			tempList.add(new Double(systemtemp));
			addNewMeasure(tempList);
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + "," + "Error occur in compute measure", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the filters in the other tests, every output row is parsed whatever its left side,
	 * and the last row decides the result. For example, rows "42" then "x" give -5, and "x" then
	 * "42" give 42.
	 */
	public double getMeasure(String oid)
	{
		boolean oidGiven = runSnmpCmdForOid(oid);
		String strOut = "";
		double systemtemp = -5;
		if (oidGiven)
		{
			for (int i = 0; i < lhs.length; i++)
			{
				String st = rhs[i];
				try
				{
					systemtemp = Double.parseDouble(st);

				}
				catch (Exception e)
				{
					systemtemp = -5;
					e.printStackTrace();
				}
			}
		}
		return systemtemp;
	}


	public static void main(String[] args)
	{
		String[] test = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity",
				"public" };

		NKTempTest MT = new NKTempTest(test);

		MT.computeMeasures(new Hashtable());

	}

	

}
