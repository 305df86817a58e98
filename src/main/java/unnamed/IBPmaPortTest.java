/*
 * Polls eight SNMP counter columns and reports seven per-port delta measures. computeMeasures
 * builds a raw eight-value list for each port keyed by the transmit-data column's rows, and diffs
 * it against prevHash from the previous successful poll. It clamps negative results to 0 and adds
 * the two multicast deltas into one measure. Deltas are reported as plain counts, with no division
 * by timeSinceLastTest and no megabyte conversion. Each port reports -5 placeholders until a
 * baseline exists, and a port that first appears later reports only from its second poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBPmaPortTest extends EgSnmpGenericTest
{
	/**
	 * Limits the empty-transmit-table error to one log entry per instance; it is never reset.
	 */
	boolean isFirst = true;
	/**
	 * Raw eight-value counter lists from the last successful poll, keyed "Port N"; it is empty
	 * before the first poll completes.
	 */
	Hashtable prevHash = new Hashtable();

	/**
	 * Seven measures: six single deltas plus one combined multicast delta, matching the lists
	 * passed to addNewMeasure.
	 */
	public IBPmaPortTest(String args[])
	{
		super(args);
		setMeasureCount(7);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable testParams)
	{
		try
		{
			Hashtable xmitDataInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.3");
			Hashtable rcvDataInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.4");
			Hashtable portXmitPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.5");			
			Hashtable portRcvPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.6");
			Hashtable portUniCastXmitPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.7");
			Hashtable portUniCastRcvPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.8");
			Hashtable portMultiCastXmitPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.9");
			Hashtable portMultiCastRcvPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.10");
			// Only the transmit column gates the poll; returning early keeps prevHash, so the next
			// diff spans back to the last good sample.
			if(xmitDataInfoTable == null || xmitDataInfoTable.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","IBPmaPortTest error occured in computeMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			Hashtable portInfoTable = new Hashtable();			
			Enumeration xmitDataKeysEnum = xmitDataInfoTable.keys();
			while(xmitDataKeysEnum.hasMoreElements())
			{
				 String xmitDataInfoOID = (String)xmitDataKeysEnum.nextElement();
				 // The label is the text after the last dot, e.g. row key "1.12" gives "Port 12";
				 // rows sharing that suffix overwrite each other in portInfoTable.
				 String portNo = "Port " + xmitDataInfoOID.substring(xmitDataInfoOID.lastIndexOf(".")+1);
				 String xmitValStr = (String)xmitDataInfoTable.get(xmitDataInfoOID);
				 // Every column is read with the transmit row key, so a column whose key differs
				 // leaves that value null and therefore -5.
				 String rcvDataInfoOID = xmitDataInfoOID;
				 String rcvValStr = (String)rcvDataInfoTable.get(rcvDataInfoOID);
				 String portXmitPktOID = xmitDataInfoOID;
				 String portXmitPktValStr = (String)portXmitPktsInfoTable.get(portXmitPktOID);
				 String portRcvPktOID = xmitDataInfoOID;
				 String portRcvPktValStr = (String)portRcvPktsInfoTable.get(portRcvPktOID);
				 String portUniCastXmitPktOID = xmitDataInfoOID;
				 String portUniCastXmitPktValStr = (String)portUniCastXmitPktsInfoTable.get(portUniCastXmitPktOID);
				 String portUniCastRcvPktOID = xmitDataInfoOID;
				 String portUniCastRcvPktValStr = (String)portUniCastRcvPktsInfoTable.get(portUniCastRcvPktOID);
				 String portMultiCastXmitPktOID = xmitDataInfoOID;
				 String portMultiCastXmitPktValStr = (String)portMultiCastXmitPktsInfoTable.get(portMultiCastXmitPktOID);
				 String portMultiCastRcvPktOID = xmitDataInfoOID;
				 String portMultiCastRcvPktValStr = (String)portMultiCastRcvPktsInfoTable.get(portMultiCastRcvPktOID);

				 // -5 stands for a missing value and survives into prevHash, where it later makes
				 // getDiffValue return -5.
				 double xmitValNum = -5;
				 double rcvValNum = -5;
				 double portXmitPktValNum = -5;
				 double portRcvPktValNum = -5;
				 double portUniCastXmitPktValNum = -5;
				 double portUniCastRcvPktValNum = -5;
				 double portMultiCastXmitPktValNum = -5;
				 double portMultiCastRcvPktValNum = -5;
				 // Whitespace-only text keeps -5, because it is trimmed before the length check.
				 if(xmitValStr != null && xmitValStr.trim().length() > 0)
				 {
					 xmitValNum = getDoubleValue(xmitValStr);
				 }
				 if(rcvValStr != null && rcvValStr.trim().length() > 0)
				 {
					 rcvValNum = getDoubleValue(rcvValStr);
				 }
				 if(portXmitPktValStr != null && portXmitPktValStr.trim().length() > 0)
				 {
					 portXmitPktValNum = getDoubleValue(portXmitPktValStr);
				 }
				 if(portRcvPktValStr != null && portRcvPktValStr.trim().length() > 0)
				 {
					 portRcvPktValNum = getDoubleValue(portRcvPktValStr);
				 }
				 if(portUniCastXmitPktValStr != null && portUniCastXmitPktValStr.trim().length() > 0)
				 {
					 portUniCastXmitPktValNum = getDoubleValue(portUniCastXmitPktValStr);
				 }
				 if(portUniCastRcvPktValStr != null && portUniCastRcvPktValStr.trim().length() > 0)
				 {
					 portUniCastRcvPktValNum = getDoubleValue(portUniCastRcvPktValStr);
				 }
				 if(portMultiCastXmitPktValStr != null && portMultiCastXmitPktValStr.trim().length() > 0)
				 {
					 portMultiCastXmitPktValNum = getDoubleValue(portMultiCastXmitPktValStr);
				 }
				 if(portMultiCastRcvPktValStr != null && portMultiCastRcvPktValStr.trim().length() > 0)
				 {
					 portMultiCastRcvPktValNum = getDoubleValue(portMultiCastRcvPktValStr);
				 }
				 // Eight raw values, in the index order the diff loop below reads: bytes out,
				 // bytes in, packets out, packets in, unicast out, unicast in, multicast out,
				 // multicast in.
				 ArrayList portInfoList = new ArrayList();
				 portInfoList.add(new Double(xmitValNum));
				 portInfoList.add(new Double(rcvValNum));
				 portInfoList.add(new Double(portXmitPktValNum));
				 portInfoList.add(new Double(portRcvPktValNum));
				 portInfoList.add(new Double(portUniCastXmitPktValNum));
				 portInfoList.add(new Double(portUniCastRcvPktValNum));
				 portInfoList.add(new Double(portMultiCastXmitPktValNum));
				 portInfoList.add(new Double(portMultiCastRcvPktValNum));
				 portInfoTable.put(portNo, portInfoList);
			}
			if(portInfoTable != null && portInfoTable.size() > 0)
				{					
					Enumeration xmtRcvEnum = portInfoTable.keys();
					while(xmtRcvEnum.hasMoreElements())
					{
						// xmitDataInfoOID here holds a "Port N" key of portInfoTable, and is
						// passed as the instance name to addNewMeasure.
						String xmitDataInfoOID = (String)xmtRcvEnum.nextElement();
						ArrayList portInfoList = (ArrayList)portInfoTable.get(xmitDataInfoOID);
						// With no baseline, the else branch emits placeholders; otherwise ports
						// missing from prevHash are skipped for this poll only.
						if(prevHash != null && prevHash.size() > 0)
						{
							// ports not seen in the previous run are skipped
							if(!prevHash.containsKey(xmitDataInfoOID))
							{
								continue;
							}
							ArrayList prevXmitRcvList = (ArrayList)prevHash.get(xmitDataInfoOID);
							double xmitStrNum = ((Double)portInfoList.get(0)).doubleValue();
							double rcvStrNum = ((Double)portInfoList.get(1)).doubleValue();
							double portXmitPktsNum= ((Double)portInfoList.get(2)).doubleValue();
							double portRcvPktsNum= ((Double)portInfoList.get(3)).doubleValue();
							double portUniXmitPktsNum= ((Double)portInfoList.get(4)).doubleValue();
							double portUniRcvPktsNum= ((Double)portInfoList.get(5)).doubleValue();
							double portMulXmitPktsNum= ((Double)portInfoList.get(6)).doubleValue();
							double portMulRcvPktsNum= ((Double)portInfoList.get(7)).doubleValue();
							
							double prevXmitStrNum = ((Double)prevXmitRcvList.get(0)).doubleValue();
							double prevRcvStrNum = ((Double)prevXmitRcvList.get(1)).doubleValue();
							double prevPortXmitPktsNum= ((Double)prevXmitRcvList.get(2)).doubleValue();
							double prevPortRcvPktsNum= ((Double)prevXmitRcvList.get(3)).doubleValue();
							double prevPortUniXmitPktsNum= ((Double)prevXmitRcvList.get(4)).doubleValue();
							double prevPortUniRcvPktsNum= ((Double)prevXmitRcvList.get(5)).doubleValue();
							double prevPortMulXmitPktsNum= ((Double)prevXmitRcvList.get(6)).doubleValue();
							double prevPortMulRcvPktsNum= ((Double)prevXmitRcvList.get(7)).doubleValue();

							// Each delta is -5 when the stored value was -5 or the counter
							// dropped, e.g. previous 100 and current 80.
							xmitStrNum = getDiffValue(xmitStrNum,prevXmitStrNum);
							rcvStrNum = getDiffValue(rcvStrNum,prevRcvStrNum);
							portXmitPktsNum = getDiffValue(portXmitPktsNum,prevPortXmitPktsNum);
							portRcvPktsNum = getDiffValue(portRcvPktsNum,prevPortRcvPktsNum);
							portUniXmitPktsNum = getDiffValue(portUniXmitPktsNum,prevPortUniXmitPktsNum);
							portUniRcvPktsNum = getDiffValue(portUniRcvPktsNum,prevPortUniRcvPktsNum);
							portMulXmitPktsNum = getDiffValue(portMulXmitPktsNum,prevPortMulXmitPktsNum);
							portMulRcvPktsNum = getDiffValue(portMulRcvPktsNum,prevPortMulRcvPktsNum);

							// Clamping turns those -5 results into 0, so an unusable delta is
							// reported as zero traffic, not as -5.
							if(xmitStrNum < 0)
							{
								xmitStrNum = 0;
							}
							if(rcvStrNum < 0)
							{
								rcvStrNum = 0;
							}
							if(portXmitPktsNum < 0)
							{
								portXmitPktsNum = 0;
							}
							if(portRcvPktsNum < 0)
							{
								portRcvPktsNum = 0;
							}
							if(portUniXmitPktsNum < 0)
							{
								portUniXmitPktsNum = 0;
							}
							if(portUniRcvPktsNum < 0)
							{
								portUniRcvPktsNum = 0;
							}
							if(portMulXmitPktsNum < 0)
							{
								portMulXmitPktsNum = 0;
							}
							if(portMulRcvPktsNum < 0)
							{
								portMulRcvPktsNum = 0;
							}
							// The sum of the two clamped multicast deltas is the seventh measure,
							// e.g. 30 sent plus 12 received gives 42; it cannot be negative.
							double multicastxmit = portMulXmitPktsNum+portMulRcvPktsNum;
							 // A new list is built, so the raw list in portInfoTable, which
							 // prevHash copies below, still holds raw counters.
							 portInfoList = new ArrayList();
							 portInfoList.add(new Double(xmitStrNum));
							 portInfoList.add(new Double(rcvStrNum));
							 portInfoList.add(new Double(portXmitPktsNum));
							 portInfoList.add(new Double(portRcvPktsNum));
							 portInfoList.add(new Double(portUniXmitPktsNum));
							 portInfoList.add(new Double(portUniRcvPktsNum));
							 portInfoList.add(new Double(multicastxmit));
							System.out.println(entity+" MeasureList : "+ portInfoList);
							addNewMeasure(xmitDataInfoOID,portInfoList);
						}
						else
						{
							// Seven -5 placeholders, one per measure, so each port is still
							// reported on a poll with no baseline.
							portInfoList = new ArrayList();
							for(int i=0; i<7;i++)
							{
								portInfoList.add(new Double(-5));
							}
							addNewMeasure(xmitDataInfoOID,portInfoList);
						}
					}
					// The clone is taken after all ports are handled, so every port seen in this
					// poll becomes the baseline for the next one; an exception in the loop skips
					// this line.
					prevHash = (Hashtable)portInfoTable.clone();
								
			}
		}
		catch (Exception e)
		{	
			// Any exception stops the remaining ports; measures already added stay added.
			logToErrorFile("Description :","IBSmaPortTest error occured in getMeasure",e.toString());
		}
	}

	/**
	 * Runs runSnmpCmdForOid for one column and, if it reports success, copies the inherited
	 * parallel lhs and rhs arrays into a key-to-value table, skipping keys that begin with ".";
	 * failure gives an empty table, never null.
	 */
	public Hashtable getMeasure(String OID)
	{
		boolean val = runSnmpCmdForOid(OID);
		Hashtable targetsTable = new Hashtable();
		String key = "";
		String value = "";
		try
		{
			if(val)
			{
				for(int i =0; i< lhs.length;i++)
				{
					if(!lhs[i].startsWith("."))
						targetsTable.put(lhs[i],rhs[i]);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :","IBPmaPortTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return targetsTable;
	}

	/**
	 * Double.parseDouble result, or -5 with a printed stack trace when parsing fails.
	 */
	private double getDoubleValue(String valueStr)
	{
		double valueNum = -5;
		try
		{
			valueNum = Double.parseDouble(valueStr);
		}
		catch(Exception e)
		{
			System.out.println(entity+"Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return valueNum;
	}

	/**
	 * currentVal minus prevVal when prevVal is at least 0 and currentVal is at least prevVal, e.g.
	 * (250, 200) gives 50; otherwise -5.
	 */
	private double getDiffValue(double currentVal,double prevVal)
	{
		double diffval = -5;
		try
		{
			if(prevVal >= 0 &&  currentVal >= prevVal)
				diffval = currentVal - prevVal;
		}
		catch(Exception e)
		{
			diffval = -5;
			e.printStackTrace();
		}
		return diffval;        
	}     
}
