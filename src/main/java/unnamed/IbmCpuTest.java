/*
 * Reads one SNMP value, takes the first right side as a whole number and reports it divided by 100
 * as the single measure.
 */
package unnamed;

public class IbmCpuTest extends EgSnmpGenericTest
{

	private static String ibmCpuOid = ".1.3.6.1.4.1.2.6.4.5.1";
	private static int numMeasures = 1;
	public IbmCpuTest (String args[])
	{
		super (args);
		setMeasureCount(numMeasures);
	}

	public void computeMeasures (java.util.Hashtable tableargs)
	{

		java.util.ArrayList values = null;
		boolean result = true;

		result = runSnmpCmdForOid(ibmCpuOid);
		if (!result) {return;}

		if (lhs == null || lhs.length < 1)
		{
			return;
		}

		long longCPU = -1;

		try {
			// Example: "2537" gives 25.37. Unparsable text leaves -1, which is reported as -0.01.
			longCPU = Long.parseLong(rhs[0]);
		} catch (Exception e) {}

		double cpuVal = longCPU / 100.0;

		values = new java.util.ArrayList();
		values.add(new Double(cpuVal));
		addNewMeasure(values);

	}
}
