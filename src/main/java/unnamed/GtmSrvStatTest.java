/*
 * Polls nine SNMP table columns that share row keys, joins them into a list of eight numbers for
 * each name in the first column, and reports each list through addNewMeasure. computeMeasures
 * fetches columns with getMeasures, parses cells with getDoubleValue and uses getDiffValue to
 * difference six positions against the list kept in prevHash from the previous call. The first
 * call with data has no baseline and reports -5, the marker used throughout for a missing value,
 * in those six positions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GtmSrvStatTest extends EgSnmpGenericTest
{
    /**
     * isFirst limits the no-data log to one message, and the empty prevHash sends the first poll
     * with data down the no-baseline branch; eight is the length of every list passed to
     * addNewMeasure.
     */
    public GtmSrvStatTest(String args[])
    {
        super(args);
	isFirst = true;
	setMeasureCount(8);
	prevHash = new Hashtable();
	isNewDynamicInfoTest=true;
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
     }

    public static void main(String args[])
    {
        GtmSrvStatTest oTest = new GtmSrvStatTest(args);
        Hashtable props = new Hashtable();
        oTest.computeMeasures(props);

    } //end of main

    /**
     * An exception is logged and ends the call; lists already reported stay reported, but prevHash
     * keeps its older baseline because it is replaced only after the loop.
     */
    public void  computeMeasures(Hashtable props)
    {
	try
	{
		// Columns are joined only through shared row keys; a key missing from a column reads back
		// as null there and parses to -5.
		Hashtable statsNames = getMeasures(".1.3.6.1.4.1.3375.2.3.9.4.3.1.1");
		Hashtable statsCpuUsages =  getMeasures(".1.3.6.1.4.1.3375.2.3.9.4.3.1.3");
		Hashtable statsPktsRcvs =  getMeasures(".1.3.6.1.4.1.3375.2.3.9.4.3.1.4");
		Hashtable statsPktsSents =  getMeasures(".1.3.6.1.4.1.3375.2.3.9.4.3.1.5");
		Hashtable statsPresentCons =  getMeasures(".1.3.6.1.4.1.3375.2.3.9.4.3.1.6");
		Hashtable statsAvgCons =  getMeasures(".1.3.6.1.4.1.3375.2.3.9.4.3.1.7");
		Hashtable statsBytesIns =  getMeasures(".1.3.6.1.4.1.3375.2.3.9.4.3.1.8");
		Hashtable statsBytesOuts =  getMeasures(".1.3.6.1.4.1.3375.2.3.9.4.3.1.9");
		Hashtable statsTotConns =  getMeasures(".1.3.6.1.4.1.3375.2.3.9.4.3.1.10");

		if((statsNames == null) || (statsNames.size() == 0))
		{
			if(isFirst)
			{
				logToErrorFile("Info :", "GtmSrvStatTest No datacenters configured for ", targetHost);
				isFirst = false;
			}
			return;
		}

		// Keyed by name, not row key, so rows with the same name keep only the one put last.
		Hashtable valueHash = new Hashtable();
		Enumeration enuNames = statsNames.keys();
		while(enuNames.hasMoreElements())
		{
			String strKey = (String)enuNames.nextElement();
			String strDataCenter = (String)statsNames.get(strKey);
			String strStatsCpuUsage = (String)statsCpuUsages.get(strKey);
			String strStatsPktsRcv = (String)statsPktsRcvs.get(strKey);
			String strStatsPktsSent = (String)statsPktsSents.get(strKey);
			String strStatsPresentCon = (String)statsPresentCons.get(strKey);
			String strStatsAvgCon = (String)statsAvgCons.get(strKey);
			String strStatsBytesIn = (String)statsBytesIns.get(strKey);
			String strStatsBytesOut = (String)statsBytesOuts.get(strKey);
			String strStatsTotCon = (String)statsTotConns.get(strKey);

			double dStatsCPUUsage = getDoubleValue(strStatsCpuUsage);
			double dPktsRcv = getDoubleValue(strStatsPktsRcv);
			double dPktsSent = getDoubleValue(strStatsPktsSent);
			double dPresentCon = getDoubleValue(strStatsPresentCon);
			double dAvgConn = getDoubleValue(strStatsAvgCon);
			double dBytesIn = getDoubleValue(strStatsBytesIn);
			double dBytesOut = getDoubleValue(strStatsBytesOut);
			double dTotalConn = getDoubleValue(strStatsTotCon);

			// Only values above zero are scaled, so 0 and -5 pass unchanged; for example 3145728
			// becomes 3.0.
			if(dPktsSent > 0)
				dPktsSent = (dPktsSent/(1024*1024));

			// The next call reads this list back from prevHash by index, so reordering entries
			// shifts every index used below.
			ArrayList arrList = new ArrayList();
			arrList.add(new Double(dStatsCPUUsage));
			arrList.add(new Double(dPktsRcv));
			arrList.add(new Double(dPktsSent));
			arrList.add(new Double(dPresentCon));
			arrList.add(new Double(dAvgConn));
			arrList.add(new Double(dBytesIn));
			arrList.add(new Double(dBytesOut));
			arrList.add(new Double(dTotalConn));
			System.out.println(entity+" Value List :"+arrList);
		
			valueHash.put(strDataCenter, arrList);
		}

		if((valueHash != null) && (valueHash.size() > 0))
		{
			Enumeration enuMeasures = valueHash.keys();
			while(enuMeasures.hasMoreElements())
			{
				String strKey = (String)enuMeasures.nextElement();
				ArrayList arrValue = (ArrayList)valueHash.get(strKey);
				// The index read here follows the order of arrList: position 0 holds CPU usage
				// and position 4 average connections.
				double dStsCpuUsage = ((Double)arrValue.get(0)).doubleValue();
				double dAvgConn = ((Double)arrValue.get(4)).doubleValue();
				// An empty prevHash means no baseline yet; a non-empty one that lacks this name
				// reports nothing for it on this call, and the name gains a baseline from the
				// clone below.
				if((prevHash != null) && (prevHash.size() > 0))
				{
					if(prevHash.containsKey(strKey))
					{
						ArrayList prevArrayList= (ArrayList)prevHash.get(strKey);
						// Positions 1 to 3 and 5 to 7 are taken as counters, following the order
						// of arrList.
						double dNewStsPktsRcv = ((Double)arrValue.get(1)).doubleValue();
						double dNewStsPktsSent = ((Double)arrValue.get(2)).doubleValue();
						double dNewStsPresentCon = ((Double)arrValue.get(3)).doubleValue();
						double dNewStsBytesIn = ((Double)arrValue.get(5)).doubleValue();
						double dNewStsBytesOut = ((Double)arrValue.get(6)).doubleValue();
						double dNewStsTotConn = ((Double)arrValue.get(7)).doubleValue();

						double dBasePktsRcv =((Double)prevArrayList.get(1)).doubleValue();
						double dBasePktsSent = ((Double)prevArrayList.get(2)).doubleValue();
						double dBasePresentCon = ((Double)prevArrayList.get(3)).doubleValue();
						double dBaseBytesIn = ((Double)prevArrayList.get(5)).doubleValue();
						double dBaseBytesOut = ((Double)prevArrayList.get(6)).doubleValue();
						double dBaseTotConn = ((Double)prevArrayList.get(7)).doubleValue();

						// Received packets and total connections are raw differences (false); the
						// other four are divided by timeSinceLastTest, e.g. 1000 to 1600 with
						// timeSinceLastTest 60 gives 10.0, or 600.0 with false.
						double dStsPktsRcv = getDiffValue(dNewStsPktsRcv, dBasePktsRcv, false);
						double dStsPktsSent = getDiffValue(dNewStsPktsSent, dBasePktsSent, true);
						double dStsPresentCon = getDiffValue(dNewStsPresentCon, dBasePresentCon, true);
						double dStsBytesIns = getDiffValue(dNewStsBytesIn, dBaseBytesIn, true);
						double dStsBytesOuts = getDiffValue(dNewStsBytesOut, dBaseBytesOut, true);
						double dStsTotCon = getDiffValue(dNewStsTotConn, dBaseTotConn, false);

						// The two pass-through values come first, then the six differenced ones in
						// arrList order.
						ArrayList measureArrayList = new ArrayList();
						measureArrayList.add(new Double(dStsCpuUsage));
						measureArrayList.add(new Double(dAvgConn));
						measureArrayList.add(new Double(dStsPktsRcv));
						measureArrayList.add(new Double(dStsPktsSent));
						measureArrayList.add(new Double(dStsPresentCon));
						measureArrayList.add(new Double(dStsBytesIns));
						measureArrayList.add(new Double(dStsBytesOuts));
						measureArrayList.add(new Double(dStsTotCon));
	
						System.out.println(entity+" MeasureList1 :"+measureArrayList);
						addNewMeasure(strKey, measureArrayList);
					}
				}
				else
				{
					ArrayList measureArrayList = new ArrayList();
					measureArrayList.add(new Double(dStsCpuUsage));
					measureArrayList.add(new Double(dAvgConn));
					measureArrayList.add(new Double(-5.0));
					measureArrayList.add(new Double(-5.0));
					measureArrayList.add(new Double(-5.0));
					measureArrayList.add(new Double(-5.0));
					measureArrayList.add(new Double(-5.0));
					measureArrayList.add(new Double(-5.0));
					
					System.out.println(entity+" MeasureList2 :"+measureArrayList);
					addNewMeasure(strKey, measureArrayList);
				}
			} //While
			// Taken after all names are reported, so every lookup in this call saw the older
			// baseline; names absent from this poll drop out of the next comparison.
			prevHash = (Hashtable)valueHash.clone();
		}

	}
	catch(Exception ex)
	{
			logToErrorFile("Exception :", "GtmSrvStatTest Exception occured in computeMeasures() for " + targetHost, ex.toString());

	}
     }  //computeMeasures


	/**
	 * Returns -5 unless the value did not fall and the baseline is non-negative, so a fallen
	 * counter or any -5 input gives -5; otherwise it returns the difference, divided by
	 * timeSinceLastTest when isMultiply is set.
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
					dRet = dRet/timeSinceLastTest;
				 }
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Exception :", "GtmSrvStatTest Exception occured in getDiffValue() for " + targetHost, ex.toString());
		}
		return dRet;
	}

	/**
	 * Null, blank or unparseable text gives -5, matching the "-5" getMeasures stores for blank
	 * cells; only a parse failure is logged.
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
			logToErrorFile("Exception :", "GtmSrvStatTest Exception occured in getDoubleValue() for " + targetHost, ex.toString());
		}
		return dRet;
	}


	/**
	 * Runs one SNMP query for the column prefix and, when it reports data, pairs each trimmed lhs
	 * entry with the rhs entry at the same index, storing "-5" for a blank value. A failed query
	 * or an exception leaves the table empty rather than null.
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
			logToErrorFile("Exception :", "GtmSrvStatTest Exception occured in getMeasures() for " + targetHost, ex.toString());
		}
		return valueHash;
	}


	private boolean isFirst = true;
	/**
	 * Name to eight-value list from the last completed poll, read back by index as the baseline.
	 */
	private Hashtable prevHash =null;
} //end of main class
