/*
 * Polls one SNMP subtree for per-disk rows and reports one five-value measure per disk.
 * computeMeasures runs the SNMP query, then walks the parallel lhs and rhs arrays and files each
 * value, by the column prefix of its lhs entry, into a table keyed by row index; disk names come
 * from the "2." column. A final pass joins the tables by index and hands each disk's list to
 * addNewMeasure. isFirst lives across calls, so the negative-inode notice is logged once per
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NetSnmpDiskTest extends EgSnmpGenericTest
{

	/**
	 * Subtree passed to runSnmpCmdForOid; computeMeasures expects each lhs entry as column, dot,
	 * row index, such as "6.3".
	 */
	private static String oid = ".1.3.6.1.4.1.2021.9.1";

	/**
	 * Five matches the five values added per disk: the "6.", "7.", "8.", "9." and "10." columns.
	 */
	private static int numMeasures = 5;

	/**
	 * Per-instance flag, so the invalid-inode notice goes to the error file on the first negative
	 * value only, not on every poll.
	 */
	private boolean isFirst = true;

	public NetSnmpDiskTest(String[] argsArray)
	{
		super(argsArray);
		setMeasureCount(numMeasures);
		isNewDynamicInfoTest = true;

	}

	/**
	 * Parses rhs at the given position; any failure, including a non-numeric string, prints the
	 * trace and yields -1.0, which callers treat as non-positive.
	 */
	private double getValue(int index)
	{

		double tmpD = -1.0;
		try
		{
			tmpD = Double.parseDouble(rhs[index]);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return tmpD;
	}

	/**
	 * Returns without reporting when the SNMP call fails or yields no rows; sshFuncPool is not
	 * read here.
	 */
	public void computeMeasures(Hashtable sshFuncPool)
	{

		if (!runSnmpCmdForOid(oid))
		{
			return;
		}

		if(lhs==null || lhs.length == 0) {
				return; 
			}

		double diskTotal = 0.0, diskFree = 0.0, diskUsed = 0.0, percentDiskUsed = 0.0, diskUsed90 = 0.0;

		Hashtable index2Name = new Hashtable();
		Hashtable totalTable = new Hashtable();
		Hashtable freeSpaceTable = new Hashtable();
		Hashtable usedSpaceTable = new Hashtable();
		Hashtable availSpaceTable = new Hashtable();
		Hashtable percentInodesUsageTable = new Hashtable();

		// Each row goes to at most one table; a repeated lhs entry overwrites the earlier value
		// for that index.
		for (int jj = 0; jj < lhs.length; jj++)
		{
			if (lhs[jj].startsWith("2."))
			{
				// The key drops the two-character column prefix, so "2.31" maps key "31" to the
				// disk name.
				index2Name.put(lhs[jj].substring(2), rhs[jj]);

			} else if (lhs[jj].startsWith("6."))
			{
				// Non-positive values, including the -1.0 parse failure, are stored unscaled;
				// 4194304 becomes 4096.0.
				double tempD = getValue(jj);
				if (tempD > 0)
					tempD /= 1024;
				totalTable.put(lhs[jj].substring(2), new Double(tempD));
			} else if (lhs[jj].startsWith("7."))
			{
				// Divided once by 1024 when positive, e.g. 2097152 becomes 2048.0.
				double tempD = getValue(jj);
				if (tempD > 0)
					tempD /= 1024;
				freeSpaceTable.put(lhs[jj].substring(2), new Double(tempD));
			} else if (lhs[jj].startsWith("8."))
			{
				double tempD = getValue(jj);
				if (tempD > 0)
					tempD /= 1024;
				usedSpaceTable.put(lhs[jj].substring(2), new Double(tempD));
			}
			else if (lhs[jj].startsWith("9."))
			{

				// Column 9 is stored as parsed, without the 1024 division the neighbouring columns
				// get.
				double tempD = getValue(jj);
				availSpaceTable.put(lhs[jj].substring(2), new Double(tempD));
			} else if (lhs[jj].startsWith("10."))
			{
				double tempD = getValue(jj); // -ve value showing for inodes
												// used
				if (tempD < 0)
				{
					if (isFirst)
					{
						logToErrorFile("Info : ",
								entity
										+ " for targetHost "
										+ targetHost,
								" returns invalid value for Inodes used measure, it might be negative.");
						isFirst = false;
					}
					// Any negative value, including the -1.0 from a failed parse, is reported as
					// -5.0.
					tempD = -5.0;
				}
				// "10." has three characters, so substring(3) is used; "10.31" yields key "31",
				// matching the keys of the other tables.
				percentInodesUsageTable.put(lhs[jj].substring(3), new Double(
						tempD));
			}

		}
		// Report the collected values for every disk name by its index
		String name = null;
		// Only indexes that have a name row are reported; a table lacking that index adds null at
		// its slot, keeping five positions. Hashtable enumeration order is unspecified, so disks
		// come out in no fixed order.
		Enumeration indices = index2Name.keys();
		while (indices.hasMoreElements())
		{
			String index = (String) indices.nextElement();
			String name2 = (String) index2Name.get(index);
			ArrayList arr = new ArrayList();

			arr.add(totalTable.get(index));
			arr.add(freeSpaceTable.get(index));
			arr.add(usedSpaceTable.get(index));
			arr.add(availSpaceTable.get(index));
			arr.add(percentInodesUsageTable.get(index));

			addNewMeasure(name2, arr);
		}
	}

	/**
	 * Runs one poll with the command-line arguments and an empty pool.
	 */
	public static void main(String[] args)
	{
		NetSnmpDiskTest test = new NetSnmpDiskTest(args);
		Hashtable h = new Hashtable();
		test.computeMeasures(h);
	}
}
