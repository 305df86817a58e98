/*
 * Reads eight scalar SNMP values as text and reports them together as one eight-entry
 * configuration measure, in the order they are added to the list. Only the system time value is
 * transformed: it is parsed, scaled and rounded. getMeasure reads the inherited lhs and rhs arrays
 * right after runSnmpCmdForOid and never returns null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NKSysTest_cf extends EgSnmpGenericTest
{
	/**
	 * Matches the eight entries added in computeMeasures.
	 */
	private static final int NKSYSTEST_MEASURE = 8;

	public NKSysTest_cf(String[] args)
	{
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		setMeasureCount(NKSYSTEST_MEASURE);

	}

	public static void main(String[] args)
	{
		String[] test = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity",
				"public" };

		NKSysTest_cf MT = new NKSysTest_cf(test);

		MT.computeMeasures(new Hashtable());

	}

	@Override
	public void computeMeasures(Hashtable allProps)
	{
		try
		{

			String softVersion = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.11.0");
			String productModel = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.10.0");
			String productSeries = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.9.0");
			String hardwareVersion = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.15.0");
			
			
			String manufactureDate = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.2.0");
			String serialNumber = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.3.0");
			String systemTime = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.4.0");
			String sysDesc = getMeasure(".1.3.6.1.4.1.94.1.21.5.1.1.0");
			
			// A "-" from getMeasure is left as it is. Any other text is converted to a number.
			if (systemTime != null && !systemTime.trim().equalsIgnoreCase("-") && systemTime.trim().length() > 0)
			{
				try
				{
					double longSystemTime = Double.parseDouble(systemTime);
					
					// A positive value is scaled and rounded. For example, 1234567890123 becomes
					// 1234567.890123 × 100 rounded to 123456789, then divided by 100 to give
					// 1234567.89. Zero or a negative value becomes -5.
					if (longSystemTime > 0)
					{
						// scaled down by 1E9, rounded to two decimals
						longSystemTime = Math.round(longSystemTime / 1000000000* 100.00) / 100.00;
						
					}
					else
					{
						longSystemTime = -5;
					}
					// The result is rendered as text, for example "1234567.89" or "-5.0".
					systemTime = String.valueOf(longSystemTime);
				}
				catch (Exception e)
				{
					// Text that does not parse is reported as "-".
					systemTime = "-";
					e.printStackTrace();
				}
			}
			
			ArrayList tempList = new ArrayList();
			// The add order fixes which position each value takes in the measure.
			tempList.add(softVersion);
			tempList.add(productModel);
			tempList.add(productSeries);
			tempList.add(hardwareVersion);			
			tempList.add(manufactureDate);
			tempList.add(serialNumber);			
			tempList.add(systemTime);
			tempList.add(sysDesc);
			
			addNewMeasure(tempList);
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + "," + "Error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The last output row without a leading "." wins, and a blank right side becomes "-". The
	 * final check also turns a null result (no OID or no matching row) into "-".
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
		if(measure == null || measure.trim().length() == 0)
		{
			measure = "-";
		}
		return measure;
	}
}
