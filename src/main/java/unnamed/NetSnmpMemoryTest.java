/*
 * Reads one SNMP subtree of memory and swap values and reports them as a single nine-value
 * measure. computeMeasures matches each lhs entry by its leading column prefix, scales the paired
 * rhs value through getValue, derives a used-memory percentage and passes the list to
 * addNewMeasure. Values never seen in the reply stay 0.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NetSnmpMemoryTest extends EgSnmpGenericTest
{

	private static String oid = ".1.3.6.1.4.1.2021.4";

	private static int numMeasures = 9;

	public NetSnmpMemoryTest(String[] argsArray)
	{
		super(argsArray);
		setMeasureCount(numMeasures);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Divides the parsed value by 1024, so 8388608 becomes 8192.0; a parse failure throws before
	 * the division and returns -1.0 unscaled.
	 */
	private double getValue(int index)
	{

		double tmpD = -1.0;
		try
		{
			tmpD = Double.parseDouble(rhs[index]) / 1024;
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return tmpD;
	}

	public void computeMeasures(Hashtable sshFuncPool)
	{
		if (!runSnmpCmdForOid(oid))
		{
			return;
		}

		if(lhs==null || lhs.length == 0) {
				return; 
			}

		double memTotal = 0.0, memUsed = 0.0, memShared = 0.0, memBuffers = 0.0, memCached = 0.0, swapTotal = 0.0, swapUsed = 0.0, swapAvail = 0.0, percentUsed = 0.0;

		// Prefixes end with a dot, so "3." does not match "13."; a later row with the same prefix
		// overwrites the earlier value.
		for (int jj = 0; jj < lhs.length; jj++)
		{
			if (lhs[jj].startsWith("3."))
			{
				memTotal = getValue(jj);
			} else if (lhs[jj].startsWith("4."))
			{
				memUsed = getValue(jj);
			} else if (lhs[jj].startsWith("5."))
			{
				memShared = getValue(jj);
			} else if (lhs[jj].startsWith("6."))
			{
				memBuffers = getValue(jj);
			} else if (lhs[jj].startsWith("11."))
			{
				memCached = getValue(jj);
			} else if (lhs[jj].startsWith("13."))
			{
				swapTotal = getValue(jj);
			} else if (lhs[jj].startsWith("14."))
			{
				swapUsed = getValue(jj);
			} else if (lhs[jj].startsWith("15."))
			{
				swapAvail = getValue(jj);
			}
		}
		// With memTotal 8192.0 and memUsed 2048.0 the result is 25.0; the zero check also keeps
		// the division from dividing by zero.
		if (memUsed < 0 || memTotal <= 0)
			percentUsed = -5.0; // no valid percentage without a usable
								// used and total value
		else
			percentUsed = ((memUsed * 100) / memTotal);

		// This order is the measure order: total, used, percent, shared, buffers, cached, then the
		// three swap values, nine in all to match numMeasures.
		ArrayList arr = new ArrayList();
		arr.add(new Double(memTotal));
		arr.add(new Double(memUsed));
		arr.add(new Double(percentUsed));
		arr.add(new Double(memShared));
		arr.add(new Double(memBuffers));
		arr.add(new Double(memCached));
		arr.add(new Double(swapTotal));
		arr.add(new Double(swapUsed));
		arr.add(new Double(swapAvail));

		addNewMeasure(arr);
	}

	public static void main(String[] args)
	{
		NetSnmpMemoryTest test = new NetSnmpMemoryTest(args);

		Hashtable h = new Hashtable();
		test.computeMeasures(h);
	}
}
