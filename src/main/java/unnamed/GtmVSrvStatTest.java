/*
 * Polls nine SNMP table columns that share row keys, builds a seven-number list per row named from
 * the pool and virtual-server strings, and reports each list through addNewMeasure. In the second
 * pass, positions 0 and 1 are reported as read, and positions 2 to 6 are differenced with
 * getDiffValue against the list stored for the same name in prevHash by the previous call. A call
 * with no baseline yet reports -5 for those five positions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GtmVSrvStatTest extends EgSnmpGenericTest
{
    /**
     * Seven matches the list length sent to addNewMeasure; the empty prevHash sends the first poll
     * with data down the no-baseline branch.
     */
    public GtmVSrvStatTest(String args[])
    {
        super(args);
	isFirst = true;
	setMeasureCount(7);
	prevHash = new Hashtable();
	isNewDynamicInfoTest=true;
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
     }

    public static void main(String args[])
    {
        GtmVSrvStatTest oTest = new GtmVSrvStatTest(args);
        Hashtable props = new Hashtable();
        oTest.computeMeasures(props);

    } //end of main

    /**
     * An exception anywhere is logged and stops the call; prevHash is replaced only after every
     * name has been reported, so a failed call leaves the previous baseline in place.
     */
    public void  computeMeasures(Hashtable props)
    {
	try
	{
		Hashtable statsVServerNames = getMeasures(".1.3.6.1.4.1.3375.2.3.11.3.3.1.4");
		Hashtable statsPoolNames = getMeasures(".1.3.6.1.4.1.3375.2.3.11.3.3.1.14");
		Hashtable statsPkts = getMeasures(".1.3.6.1.4.1.3375.2.3.11.3.3.1.5");
		Hashtable statsBytes = getMeasures(".1.3.6.1.4.1.3375.2.3.11.3.3.1.6");
		Hashtable statsCur = getMeasures(".1.3.6.1.4.1.3375.2.3.11.3.3.1.7");
		Hashtable statsMax = getMeasures(".1.3.6.1.4.1.3375.2.3.11.3.3.1.8");
		Hashtable statsTot = getMeasures(".1.3.6.1.4.1.3375.2.3.11.3.3.1.9");
		Hashtable statsPktsPerSec = getMeasures(".1.3.6.1.4.1.3375.2.3.11.3.3.1.10");
		Hashtable statsBytesPerSec = getMeasures(".1.3.6.1.4.1.3375.2.3.11.3.3.1.11");


		// The virtual-server column drives the rows, so an empty one ends the poll before prevHash
		// is touched; only the first such poll is logged.
		if((statsVServerNames == null) || (statsVServerNames.size() == 0))
		{
			if(isFirst)
			{
				logToErrorFile("Info :", "GtmVSrvStatTest No datacenters configured for ", targetHost);
				isFirst = false;
			}
			return;
		}

		Hashtable valueHash = new Hashtable();
		String strNewKey = "";

		Enumeration enuNames = statsVServerNames.keys();
		while(enuNames.hasMoreElements())
		{
			String strKey = (String)enuNames.nextElement();
			String strVServerName = (String)statsVServerNames.get(strKey);
			// Columns missing this row key read back as null, which getDoubleValue turns into -5.
			String strPoolName = (String)statsPoolNames.get(strKey);
			String strStatsPkts = (String)statsPkts.get(strKey);
			String strStatsBytes = (String)statsBytes.get(strKey);
			String strStatsCur = (String)statsCur.get(strKey);
			String strStatsMax = (String)statsMax.get(strKey);
			String strStatsTot = (String)statsTot.get(strKey);
			String strStatsPPS = (String)statsPktsPerSec.get(strKey);
			String strStatsBPS = (String)statsBytesPerSec.get(strKey);

			double dStatsPkts = getDoubleValue(strStatsPkts);
			double dStatsBytes = getDoubleValue(strStatsBytes);
			double dStatsCur = getDoubleValue(strStatsCur);
			double dStatsMax = getDoubleValue(strStatsMax);
			double dStatsTot = getDoubleValue(strStatsTot);
			double dStatsPPS = getDoubleValue(strStatsPPS);
			double dStatsBPS = getDoubleValue(strStatsBPS);

			
			// Only positive values are scaled, so 0 and -5 stay as they are; 5242880 becomes 5.0.
			if(dStatsBytes > 0)
				dStatsBytes = (dStatsBytes/(1024*1024));
			// Pool comes first here, e.g. "poolA#vs1", or the virtual-server name alone when the
			// pool lookup is null or blank; rows producing the same key overwrite each other in
			// valueHash.
			if((strPoolName != null) && (strPoolName.trim().length() > 0))
				strNewKey = strPoolName+"#"+strVServerName;
			else
				strNewKey = strVServerName;

			// The loop below and the next call both read these entries by index 0 to 6, so their
			// order must not change.
			ArrayList arrList = new ArrayList();
			arrList.add(new Double(dStatsPkts));
			arrList.add(new Double(dStatsBytes));
			arrList.add(new Double(dStatsCur));
			arrList.add(new Double(dStatsMax));
			arrList.add(new Double(dStatsTot));
			arrList.add(new Double(dStatsPPS));
			arrList.add(new Double(dStatsBPS));
			System.out.println(entity+" Value List :"+arrList);

			valueHash.put(strNewKey, arrList);
		}

		if((valueHash != null) && (valueHash.size() > 0))
		{
			Enumeration enuMeasures = valueHash.keys();
			while(enuMeasures.hasMoreElements())
			{
				String strKey = (String)enuMeasures.nextElement();
				ArrayList arrValue = (ArrayList)valueHash.get(strKey);
				double dStsCur = ((Double)arrValue.get(0)).doubleValue();
				double dStsMax = ((Double)arrValue.get(1)).doubleValue();
				if((prevHash != null) && (prevHash.size() > 0))
				{
					// A name absent from a non-empty baseline is not reported on this call; it
					// gains a baseline from the clone at the end.
					if(prevHash.containsKey(strKey))
					{
						ArrayList prevArrayList = (ArrayList)prevHash.get(strKey);
						double dNewStsPkts = ((Double)arrValue.get(2)).doubleValue();
						double dNewStsBytes = ((Double)arrValue.get(3)).doubleValue();
						double dNewStsCur = ((Double)arrValue.get(4)).doubleValue();
						double dNewStsMax = ((Double)arrValue.get(5)).doubleValue();
						double dNewStsTot = ((Double)arrValue.get(6)).doubleValue();

						double dBasePkts = ((Double)prevArrayList.get(2)).doubleValue();
						double dBaseBytes = ((Double)prevArrayList.get(3)).doubleValue();
						double dBaseCur = ((Double)prevArrayList.get(4)).doubleValue();
						double dBaseMax = ((Double)prevArrayList.get(5)).doubleValue();
						double dBaseTot = ((Double)prevArrayList.get(6)).doubleValue();

						// Index 4 is a raw difference (false); indices 2, 3, 5 and 6 are divided
						// by timeSinceLastTest, e.g. 2000 to 2900 over 90 gives 10.0.
						double dStsPkts = getDiffValue(dNewStsPkts, dBasePkts, true);
						double dStsBytes = getDiffValue(dNewStsBytes, dBaseBytes, true);
						double dStsCurs = getDiffValue(dNewStsCur, dBaseCur, false);
						double dStsMaxs = getDiffValue(dNewStsMax, dBaseMax, true);
						double dStsTot = getDiffValue(dNewStsTot, dBaseTot, true);

						// Reported order is the two pass-through values, then the five results for
						// indices 2 to 6 in turn.
						ArrayList measureArrayList = new ArrayList();
						measureArrayList.add(new Double(dStsCur));
						measureArrayList.add(new Double(dStsMax));
						measureArrayList.add(new Double(dStsPkts));
						measureArrayList.add(new Double(dStsBytes));
						measureArrayList.add(new Double(dStsCurs));
						measureArrayList.add(new Double(dStsMaxs));
						measureArrayList.add(new Double(dStsTot));

						System.out.println(entity+" MeasureList1 :"+measureArrayList);

						addNewMeasure(strKey, measureArrayList);
					}
				}
				else
				{
					ArrayList measureArrayList = new ArrayList();
					measureArrayList.add(new Double(dStsCur));
					measureArrayList.add(new Double(dStsMax));
					measureArrayList.add(new Double(-5.0));
					measureArrayList.add(new Double(-5.0));
					measureArrayList.add(new Double(-5.0));
					measureArrayList.add(new Double(-5.0));
					measureArrayList.add(new Double(-5.0));
					System.out.println(entity+" MeasureList2 :"+measureArrayList);

					addNewMeasure(strKey, measureArrayList);
				}
			} //While
			// The new baseline is a copy of this call's table, so names that vanished drop out of
			// the next comparison.
			prevHash=(Hashtable) valueHash.clone();
		}
	}
	catch(Exception ex)
	{
			logToErrorFile("Exception :", "GtmVSrvStatTest Exception occured in computeMeasures() for " + targetHost, ex.toString());

	}
     }  //computeMeasures


	/**
	 * Gives -5 when the value went down or the baseline is negative, so any -5 input makes the
	 * result -5; e.g. current 300 against base 400 returns -5.
	 */
	private double getDiffValue(double dCurVal, double dBaseVal, boolean isMultiply)
	{
		double dRet = -5;
		try
		{
			if((dCurVal >= dBaseVal) && (dBaseVal >= 0))
			{
				dRet = dCurVal - dBaseVal;
				if((dRet >= 0) && isMultiply)
				{
					dRet = dRet/timeSinceLastTest ;
				}
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Exception :", "GtmVSrvStatTest Exception occured in getDiffValue() for " + targetHost, ex.toString());
		}
		return dRet;
	}

	/**
	 * Null, blank or unparseable text gives -5; only a parse failure is logged.
	 */
	private double getDoubleValue(String strValue)
	{
		double dRet = -5;
		try
		{
			if((strValue == null) || (strValue.trim().length() <= 0))
				dRet = -5;
			else
				dRet = Double.parseDouble(strValue);
		}
		catch(Exception ex)
		{
			dRet = -5;
			logToErrorFile("Exception :", "GtmVSrvStatTest Exception occured in getDoubleValue() for " + targetHost, ex.toString());
		}
		return dRet;
	}



	/**
	 * Pairs lhs and rhs entries by index after runSnmpCmdForOid reports data, trimming keys and
	 * values and storing "-5" for blank values; returns an empty table on failure.
	 */
	private Hashtable getMeasures(String strOID)
	{
		Hashtable valueHash = new Hashtable();
		try
		{
			String prefix="";
			String suffix="";
			boolean isdata=runSnmpCmdForOid(strOID);
			if(isdata)
			{
				for(int i=0;i<lhs.length;i++) 
				{
					String key= lhs[i].trim();
					if((rhs[i] == null) || (rhs[i].trim().length() <=0))
					{
						valueHash.put(key, "-5");
					}
					else
					{
						valueHash.put(key, rhs[i].trim());
					}	
				}	
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Exception :", "GtmVSrvStatTest Exception occured in getMeasures() for " + targetHost, ex.toString());
		}
		return valueHash;
	}


	/**
	 * Cleared once the no-data message has been logged, so later empty polls stay quiet.
	 */
	private boolean isFirst = true;
	/**
	 * Name to seven-value list from the last completed poll, read back by index as the baseline.
	 */
	private Hashtable prevHash =null;

} //end of main class
