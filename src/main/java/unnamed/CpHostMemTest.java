/*
 * Walks a single SNMP subtree and picks values by the suffix of each entry's name. Suffixes 2.0,
 * 6.0, 11.0 and 13.0 are reported divided by 1024. Suffixes 20.0 and 21.0 are treated as counters,
 * and each is reported as its increase since the previous poll, divided by 1024. Six measures are
 * sent on every poll, with -5 for any value that is missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CpHostMemTest extends EgSnmpGenericTest
{
private static String lnServerOid1=".1.3.6.1.4.1.2620.1.1.26.1";
private static int numMeasures =6;
private static int kb = 1024;
private double prevFailedAlloc = -5;
private double prevFailedFree = -5;
boolean bfFailedAllocStatus;
boolean bfFailedFreeStatus;
public CpHostMemTest(String[] args)
{
	super(args);
	setMeasureCount(numMeasures);
}

/**
 * Returns -5 when the value at the index does not parse.
 */
private double getValue(int ind)
{
	double value=-5;
	try
	{
		value = Double.parseDouble(rhs[ind]);
	}catch(Exception e){};
return value;
}

	public void computeMeasures(Hashtable hash)
	{
		// These flags record whether each counter was seen in this poll, so that stale baselines
		// can be cleared afterwards.
		bfFailedAllocStatus = false;
		bfFailedFreeStatus = false;
		double totalMem= -5;
		double usedMem=-5;
		double commitedMem=-5;
		double freeMem = -5;
		double totalAllocFailedMB = -5;
		double totalFreeFailedMB = -5;
	if(runSnmpCmdForOid(lnServerOid1))
	{
		for(int i=0;i<lhs.length;i++)
		{
			if(lhs[i].equals("2.0"))
			{
				totalMem = getValue(i);
				// Scaling only values of zero or more keeps the -5 marker intact.
				if(totalMem >= 0)
					totalMem = totalMem/kb;
			}
			else if(lhs[i].equals("6.0"))
			{
				usedMem = getValue(i);
				if(usedMem >= 0)
					usedMem = usedMem/kb;
			}
			else if(lhs[i].equals("11.0"))
			{
				commitedMem = getValue(i);
				if(commitedMem >= 0)
					commitedMem = commitedMem/kb;
			}
			else if(lhs[i].equals("13.0"))
			{
				freeMem = getValue(i);
				if(freeMem >= 0)
					freeMem = freeMem/kb;
			}
			else if(lhs[i].equals("20.0"))
			{
				double value;
				bfFailedAllocStatus = true;
				value = getValue(i);
				// The first sighting only stores a baseline and reports -5. For example, 2048
				// followed by 5120 reports 3. A drop reports -5, and the lower value becomes the
				// new baseline.
				if(prevFailedAlloc >= 0)
				{
					double diff = value-prevFailedAlloc;
					if(diff < 0)
						totalAllocFailedMB = -5;
					else
						totalAllocFailedMB = diff/kb;
				}
				prevFailedAlloc = value;
			}
			else if(lhs[i].equals("21.0"))
			{
				double value;
				bfFailedFreeStatus = true;
				value = getValue(i);
				if(prevFailedFree >= 0)
				{
					double diff = value-prevFailedFree;
					if(diff < 0)
						totalFreeFailedMB = -5;
					else
						totalFreeFailedMB = diff/kb;
				}
				prevFailedFree = value;
			}
		}//for
	}//if
	// A counter missing from this poll, or a failed walk, clears its baseline, so the next reading
	// is not compared with an old value.
	if(!bfFailedAllocStatus)
		prevFailedAlloc = -5;
	if(!bfFailedFreeStatus)
		prevFailedFree = -5;
	ArrayList ml = new ArrayList();
	ml.add(new Double(totalMem));
	ml.add(new Double(usedMem));
	ml.add(new Double(commitedMem));
	ml.add(new Double(freeMem));
	ml.add(new Double(totalAllocFailedMB));
	ml.add(new Double(totalFreeFailedMB));

	addNewMeasure(ml);
}
}
