/*
 * Walks four SNMP table columns and joins them by row key. For each row whose first column has an
 * entry, it reports the first two numeric columns and the third converted to GB, plus a free
 * percentage, with the first column's value as the row's info. If the first column comes back
 * empty, it logs once per instance and reports nothing for that poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CpDiskSpaceTest extends EgSnmpGenericTest
{
boolean isFirst=true;
/**
 * 1073741824 is 1024 x 1024 x 1024, the number of bytes in a GB.
 */
private double bytesToGb=1073741824;

	public CpDiskSpaceTest(String[] args)
	{
		super(args);
      	setMeasureCount(4);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dummy)
	{
		try
		{
			Hashtable pNmae = getMeasure(".1.3.6.1.4.1.2620.1.6.7.6.1.2");
			Hashtable pTotal = getMeasure(".1.3.6.1.4.1.2620.1.6.7.6.1.3");
			Hashtable pFree = getMeasure(".1.3.6.1.4.1.2620.1.6.7.6.1.4");
			Hashtable pUtil = getMeasure(".1.3.6.1.4.1.2620.1.6.7.6.1.5");

			if(pNmae == null || pNmae.size() == 0)
			{
				// isFirst is never set back to true, so repeated failures are logged only once.
				if(isFirst)
				{
					logToErrorFile("Error :","CpDiskSpaceTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration E = pNmae.keys();

			while(E.hasMoreElements())
			{
				String key = (String)E.nextElement();
				String pnmVal = (String)pNmae.get(key);
				// A row absent from another column yields null here, which getDoubleValue turns
				// into -5.
				String ptotalVal = (String)pTotal.get(key);
				String pfreeVal = (String)pFree.get(key);
				String putilVal = (String)pUtil.get(key);
				double total,free,util;

				total = getDoubleValue(ptotalVal);
				free = getDoubleValue(pfreeVal);
				util = getDoubleValue(putilVal);
				// Only positive values are scaled, so the -5 marker passes through unchanged, and
				// a value of 0 stays 0.
				if(total > 0)
					total = total/bytesToGb;
				if(free > 0)
					free = free/bytesToGb;
				if(util > 0)
					util = util/bytesToGb;

				double freePerc=-5;
				// Example: 1 GB free of 4 GB total gives 25%. A free value of exactly 0 gives a
				// percent of 0.
				if(total > 0 && free >= 0)
					freePerc = (free/total)*100;

				ArrayList ml = new ArrayList();
				ml.add(new Double(total));
				ml.add(new Double(free));
				ml.add(new Double(util));
				ml.add(new Double(freePerc));

				System.out.println("CpDiskSpaceTest:: info::"+pnmVal +" Measures::"+ml);
				addNewMeasure(pnmVal,ml);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Keeps only entries whose name does not start with ".", keyed by that name, so the four
	 * tables share keys for the same row. It returns an empty table when the command fails.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean res = runSnmpCmdForOid(oid);
		String key = "";
		String value="";
		Hashtable h = new Hashtable();
		try
		{
			if(res)
			{
				for(int i=0;i < lhs.length;i++)
				{
					if(!lhs[i].startsWith("."))
						h.put(lhs[i],rhs[i]);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :","CpDiskSpaceTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return h;
	}

	/**
	 * Returns -5 for null or text that does not parse.
	 */
	private double getDoubleValue(String value)
	{
		double dValue = -5;
		try
		{
			dValue = Double.parseDouble(value);
		}catch(Exception e){e.printStackTrace();}
	return dValue;
	}

}
