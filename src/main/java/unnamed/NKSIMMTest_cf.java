/*
 * Reads one scalar SNMP value and reports it as the single entry of a configuration measure, using
 * "-5" when nothing was read. getMeasure scans the inherited lhs and rhs arrays that
 * runSnmpCmdForOid fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NKSIMMTest_cf extends EgSnmpGenericTest
{
	private static final int NKSIMMTEST_MEASURE = 1;

	public NKSIMMTest_cf(String[] args)
	{
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo = getValueForParam("snmpPort");
		
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// One, which matches the single entry added in computeMeasures.
		setMeasureCount(1);

	}

	public static void main(String[] args)
	{
		String[] test = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity",
				"public" };

		NKSIMMTest_cf MT = new NKSIMMTest_cf(test);

		MT.computeMeasures(new Hashtable());

	}

	@Override
	public void computeMeasures(Hashtable allProps)
	{
		try
		{
			String serviceId = getMeasure(".1.3.6.1.4.1.94.1.21.1.6.1.0");

			// A null here means the command reported no OID or no output row passed the filter in
			// getMeasure.
			if (serviceId == null || serviceId.trim().length() == 0)
			{
				serviceId = "-5";
			}
			ArrayList tempList = new ArrayList();
			// The value is stored as text, not parsed as a number.
			tempList.add(serviceId);

			addNewMeasure(tempList);
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + "," + "Error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Each row whose left side lacks a leading "." overwrites the result, so the last such row
	 * wins. A blank right side gives "-", and no matching row gives null.
	 */
	private String getMeasure(String oid)
	{
		String measure = null;
		boolean oidGiven = runSnmpCmdForOid(oid);
		if (oidGiven)
		{
			for (int i = 0; i < lhs.length; i++)
			{
				if (!lhs[i].startsWith("."))
				{
					// Check for NULL lines in the output of the command
					if (rhs[i] != null && rhs[i].trim().length() > 0)
						measure = rhs[i];
					else
						measure = "-";
				}
			}
		}
		return measure;
	}
}
