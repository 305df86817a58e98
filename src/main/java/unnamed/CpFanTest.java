/*
 * Walks three SNMP table columns for each row: name, speed and status. For each row it reports
 * status and then speed, with the name column's value as the row's info. Missing or blank speed
 * and status values become -5, and if the name column is empty it logs once per instance and
 * returns without reporting anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CpFanTest extends EgSnmpGenericTest
{
boolean isFirst=true;

	public CpFanTest(String[] args)
	{
		super(args);
      	setMeasureCount(2);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dummy)
	{
		try
		{
			Hashtable pNmae = getMeasure(".1.3.6.1.4.1.2620.1.6.7.8.2.1.2");
			Hashtable pSpeed = getMeasure(".1.3.6.1.4.1.2620.1.6.7.8.2.1.6");
			Hashtable pStatus = getMeasure(".1.3.6.1.4.1.2620.1.6.7.8.2.1.3");

			// isFirst is never set back to true, so a target that keeps failing is logged only
			// once.
			if(pNmae == null || pNmae.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","CpFanTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration E = pNmae.keys();

			while(E.hasMoreElements())
			{
				String key = (String)E.nextElement();
				String pnmVal = (String)pNmae.get(key);
				// A key missing from the speed or status column gives null, which the checks below
				// replace with "-5".
				String pspeedVal = (String)pSpeed.get(key);
				String pstatusVal = (String)pStatus.get(key);

				if(pspeedVal == null || pspeedVal.trim().length() == 0)
					pspeedVal = "-5";
				if(pstatusVal == null || pstatusVal.trim().length() == 0)
					pstatusVal = "-5";
				// Only the exact text "0", after trimming, is reported as 100; "0.0" or "00" still
				// parse to 0.
				if(pspeedVal.trim().equalsIgnoreCase("0"))
					pspeedVal = "100";
				ArrayList ml = new ArrayList();
				// A status or speed that is not numeric is reported as -5.
				ml.add(new Double(getDoubleValue(pstatusVal)));
				ml.add(new Double(getDoubleValue(pspeedVal)));

				System.out.println("CpFanTest:: info::"+pnmVal +" Measures::"+ml);
				addNewMeasure(pnmVal,ml);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Keeps only entries whose name does not start with ".", keyed by that name, so all three
	 * tables use the same key for a row. It returns an empty table when the command fails.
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
			logToErrorFile("Error :","CpFanTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return h;
	}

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
