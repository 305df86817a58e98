/*
 * Polls four scalar SNMP values on every run and keeps the previous run's values in preList. The
 * first run reports -5 for all four. Later runs report the first value as read and the other three
 * as the increase over the previous run. Because preList is instance state, the differences only
 * appear when computeMeasures is called repeatedly on the same object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NKSxlStatTest extends EgSnmpGenericTest
{
	/**
	 * Holds the four Doubles from the previous run. It is empty until the first run gets past the
	 * SNMP reads.
	 */
	private ArrayList preList = new ArrayList();
	private static final int NKSXLSTATTEST_MEASURE = 4;

	public NKSxlStatTest(String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(NKSXLSTATTEST_MEASURE);
		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args)
	{
		String[] test = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity",
				"public" };
		NKSxlStatTest MT = new NKSxlStatTest(test);
		MT.computeMeasures(new Hashtable());

	}

	@Override
	public void computeMeasures(Hashtable allProps)
	{
		double SfpTxPower = 0d;
		double SfpRxPower = 0d;
		double SfpTxBiasCurrent = 0d;
		double SfpkTemper = 0d;

		double preSfpRxPower = 0d;
		double preSfpTxBiasCurrent = 0d;
		double preSfpkTemper = 0d;
		ArrayList valueList = new ArrayList();

		try
		{

			// getMeasure yields -5 for a missing, blank or unparseable value, and that -5 is then
			// stored as the baseline.
			SfpTxPower = getMeasure(".1.3.6.1.4.1.94.1.21.1.13.1.0");
			SfpRxPower = getMeasure(".1.3.6.1.4.1.94.1.21.1.13.2.0");
			SfpTxBiasCurrent = getMeasure(".1.3.6.1.4.1.94.1.21.1.13.3.0");
			SfpkTemper = getMeasure(".1.3.6.1.4.1.94.1.21.1.13.4.0");

			ArrayList counterMeasureList = new ArrayList();
			counterMeasureList.add(new Double(SfpTxPower));
			counterMeasureList.add(new Double(SfpRxPower));
			counterMeasureList.add(new Double(SfpTxBiasCurrent));
			counterMeasureList.add(new Double(SfpkTemper));

			if (counterMeasureList != null && !counterMeasureList.isEmpty() && counterMeasureList.size() > 0)
			{

				// With no baseline yet, all four outputs are -5.
				if (preList == null || preList.isEmpty() || preList.size() <= 0)
				{
					// First Time
					ArrayList tempList = new ArrayList();
					tempList.add(new Double(-5));
					tempList.add(new Double(-5));
					tempList.add(new Double(-5));
					tempList.add(new Double(-5));

					addNewMeasure(tempList);
				}
				else
				{
					// Second Time Onwards
					SfpTxPower = ((Double) counterMeasureList.get(0)).doubleValue();
					SfpRxPower = ((Double) counterMeasureList.get(1)).doubleValue();
					SfpTxBiasCurrent = ((Double) counterMeasureList.get(2)).doubleValue();
					SfpkTemper = ((Double) counterMeasureList.get(3)).doubleValue();

					preSfpRxPower = ((Double) preList.get(1)).doubleValue();
					preSfpTxBiasCurrent = ((Double) preList.get(2)).doubleValue();
					preSfpkTemper = ((Double) preList.get(3)).doubleValue();

					// The first value (index 0) is passed through unchanged, and only indexes 1 to
					// 3 are differenced.
					double SfpRxPowerOut = getDiff(SfpRxPower, preSfpRxPower);
					double SfpTxBiasCurrentOut = getDiff(SfpTxBiasCurrent, preSfpTxBiasCurrent);
					double SfpkTemperOut = getDiff(SfpkTemper, preSfpkTemper);

					ArrayList tempList = new ArrayList();

					tempList.add(new Double(SfpTxPower));
					tempList.add(new Double(SfpRxPowerOut));
					tempList.add(new Double(SfpTxBiasCurrentOut));
					tempList.add(new Double(SfpkTemperOut));

					addNewMeasure(tempList);
				} // End of else

				// The baseline is replaced on every run, even when it holds -5 values. Because
				// getDiff rejects a negative baseline, a -5 read gives -5 on this run and on the
				// next.
				preList = counterMeasureList;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + "," + "Error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns currValue minus preValue only when preValue is non-negative and the value did not
	 * drop. Otherwise it returns -5. For example, 10 then 14 gives 4, 10 then 7 gives -5, and -5
	 * then 3 gives -5.
	 */
	private double getDiff(double currValue, double preValue)
	{
		double outValue = -5;
		if (preValue >= 0 && currValue >= preValue)
		{

			outValue = currValue - preValue;

		}
		return outValue;
	}

	/**
	 * The last output row without a leading "." decides the result. A blank right side or text
	 * that does not parse gives -5.
	 */
	private double getMeasure(String oid)
	{
		double measure = -5;
		boolean oidGiven = runSnmpCmdForOid(oid);
		if (oidGiven)
		{
			for (int i = 0; i < lhs.length; i++)
			{
				if (!lhs[i].startsWith("."))
				{
					// Check for NULL lines in the output of the command
					if (rhs[i] != null && rhs[i].trim().length() > 0)
					{
						String valueStr = rhs[i];
						try
						{
							measure = Double.parseDouble(valueStr);
						}
						catch (Exception e)
						{
							measure = -5;
						}
					}
					else
						measure = -5;
				}
			}
		}
		return measure;
	}
}
