/*
 * Polls eight SNMP counter columns and reports per-port rates as dynamic measures. computeMeasures
 * enumerates ports from the transmit-data column's row keys and builds a raw eight-value list for
 * each port from the eight columns. It diffs that list against prevHash, the raw lists kept from
 * the previous successful poll. Byte deltas become megabytes per unit of timeSinceLastTest, and
 * packet deltas become per-unit rates. While prevHash is empty, each port reports -5 for every
 * measure, and -5 marks a missing or unusable value throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBPmaExtPortTest extends EgSnmpGenericTest
{
	/**
	 * Guards the empty-transmit-table error so it is logged at most once per instance; it is never
	 * set back to true, so later outages go unlogged.
	 */
	boolean isFirst = true;
	/**
	 * Raw counter lists from the previous successful poll, keyed "Port N"; it stays empty until
	 * the first poll finishes, which is why that poll emits -5 placeholders.
	 */
	Hashtable prevHash = new Hashtable();
	/**
	 * 2^20 bytes per megabyte; transmit and receive byte deltas are divided by it before the time
	 * division.
	 */
	private double BYTE_TO_MB = 1048576.0d;

	/**
	 * Eight measures per port, matching the eight Doubles passed to each addNewMeasure call; SNMP
	 * port, version and community come from the test parameters.
	 */
	public IBPmaExtPortTest(String args[])
	{
		super(args);
		setMeasureCount(8);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable testParams)
	{
		try
		{
			// Each column is fetched by its own walk; only the transmit column is used to
			// enumerate ports, so the other seven only supply values.
			Hashtable xmitDataInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.3");
			Hashtable rcvDataInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.4");
			Hashtable portXmitPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.5");			
			Hashtable portRcvPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.6");
			Hashtable portUniCastXmitPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.7");
			Hashtable portUniCastRcvPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.8");
			Hashtable portMulticastXmitPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.9");
			Hashtable portMulticastRcvPktsInfoTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.6.1.2.1.10");
			
			// The transmit column alone decides whether the poll continues; returning here leaves
			// prevHash untouched, so the next poll diffs against the last good sample.
			if(xmitDataInfoTable == null || xmitDataInfoTable.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","IBPmaExtPortTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			Hashtable portInfoTable = new Hashtable();			
			Enumeration xmitDataKeysEnum = xmitDataInfoTable.keys();
			while(xmitDataKeysEnum.hasMoreElements())
			{
				 String xmitDataInfoOID = (String)xmitDataKeysEnum.nextElement();
				 // The label is the text after the last dot of the row key, e.g. key "1.7" gives
				 // "Port 7"; keys sharing a last component collapse into one entry, and the later
				 // one in enumeration order wins.
				 String portNo = "Port " + xmitDataInfoOID.substring(xmitDataInfoOID.lastIndexOf(".")+1);
				 String xmitValStr = (String)xmitDataInfoTable.get(xmitDataInfoOID);
				 // Other columns are looked up with the transmit key unchanged, so a port gets a
				 // value from a column only when that column returned the identical key; otherwise
				 // the string is null and the value stays -5.
				 String rcvValStr = (String)rcvDataInfoTable.get(xmitDataInfoOID);
				 String portXmitPktValStr = (String)portXmitPktsInfoTable.get(xmitDataInfoOID);
				 String portRcvPktValStr = (String)portRcvPktsInfoTable.get(xmitDataInfoOID);
				 String portUniCastXmitPktValStr = (String)portUniCastXmitPktsInfoTable.get(xmitDataInfoOID);
				 String portUniCastRcvPktValStr = (String)portUniCastRcvPktsInfoTable.get(xmitDataInfoOID);
				 String portMulticastXmitPktValStr = (String)portMulticastXmitPktsInfoTable.get(xmitDataInfoOID);
				 String portMulticastRcvPktValStr = (String)portMulticastRcvPktsInfoTable.get(xmitDataInfoOID);
				 // -5 is the sentinel for absent values; getDoubleValue also returns it when the
				 // text does not parse.
				 double xmitValNum = -5;
				 double rcvValNum = -5;
				 double portXmitPktValNum = -5;
				 double portRcvPktValNum = -5;
				 double portUniCastXmitPktValNum = -5;
				 double portUniCastRcvPktValNum = -5;
				 double portMulticastXmitPktValNum = -5;
				 double portMulticastRcvPktValNum = -5;
				 if(xmitValStr != null && xmitValStr.trim().length() != 0)
				 {
					 xmitValNum = getDoubleValue(xmitValStr);
				 }
				 if(rcvValStr != null && rcvValStr.trim().length() != 0)
				 {
					 rcvValNum = getDoubleValue(rcvValStr);
				 }
				 if(portXmitPktValStr != null && portXmitPktValStr.trim().length() != 0) 
				 {
					 portXmitPktValNum = getDoubleValue(portXmitPktValStr);
				 }
				 if(portRcvPktValStr != null && portRcvPktValStr.trim().length() != 0)
				 {
					 portRcvPktValNum= getDoubleValue(portRcvPktValStr);
				 }
				 if(portUniCastXmitPktValStr != null && portUniCastXmitPktValStr.trim().length() != 0)
				 {
					 portUniCastXmitPktValNum = getDoubleValue(portUniCastXmitPktValStr);
				 }
				 if(portUniCastRcvPktValStr != null && portUniCastRcvPktValStr.trim().length() != 0)
				 {
					 portUniCastRcvPktValNum = getDoubleValue(portUniCastRcvPktValStr);
				 }
				 if(portMulticastXmitPktValStr != null && portMulticastXmitPktValStr.trim().length() != 0)
				 {
					 portMulticastXmitPktValNum = getDoubleValue(portMulticastXmitPktValStr);
				 }
				 if(portMulticastRcvPktValStr != null && portMulticastRcvPktValStr.trim().length() != 0)
				 {
					portMulticastRcvPktValNum = getDoubleValue(portMulticastRcvPktValStr);
				 }
				 // List order fixes the measure order: transmit bytes, receive bytes, transmit
				 // packets, receive packets, unicast transmit, unicast receive, multicast
				 // transmit, multicast receive; the diff loop below reads by these indices.
				 ArrayList portInfoList = new ArrayList();
				 portInfoList.add(new Double(xmitValNum));
				 portInfoList.add(new Double(rcvValNum));
				 portInfoList.add(new Double(portXmitPktValNum));
				 portInfoList.add(new Double(portRcvPktValNum));
				 portInfoList.add(new Double(portUniCastXmitPktValNum));
				 portInfoList.add(new Double(portUniCastRcvPktValNum));
				 portInfoList.add(new Double(portMulticastXmitPktValNum));
				 portInfoList.add(new Double(portMulticastRcvPktValNum));
				 portInfoTable.put(portNo, portInfoList);
				 
			}
			if(portInfoTable != null && portInfoTable.size() > 0)
				{					
					Enumeration xmtRcvEnum = portInfoTable.keys();
					while(xmtRcvEnum.hasMoreElements())
					{
						String portNo = (String)xmtRcvEnum.nextElement();
						ArrayList portInfoList = (ArrayList)portInfoTable.get(portNo);
						// An empty prevHash means there is no baseline yet, so the else branch
						// reports placeholders instead of rates.
						if(prevHash != null && prevHash.size() > 0)
						{
							// ports not seen in the previous run are skipped
							if(!prevHash.containsKey(portNo))
							{
								continue;
							}
							// getDiffValue gives -5 when the previous value is negative (a stored
							// -5) or the counter went down; otherwise it gives current minus
							// previous.
							ArrayList prevXmitRcvList = (ArrayList)prevHash.get(portNo);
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
							xmitStrNum = getDiffValue(xmitStrNum,prevXmitStrNum);
							rcvStrNum = getDiffValue(rcvStrNum,prevRcvStrNum);
							portXmitPktsNum = getDiffValue(portXmitPktsNum,prevPortXmitPktsNum);
							portRcvPktsNum = getDiffValue(portRcvPktsNum,prevPortRcvPktsNum);
							portUniXmitPktsNum = getDiffValue(portUniXmitPktsNum,prevPortUniXmitPktsNum);
							portUniRcvPktsNum = getDiffValue(portUniRcvPktsNum,prevPortUniRcvPktsNum);
							portMulXmitPktsNum = getDiffValue(portMulXmitPktsNum,prevPortMulXmitPktsNum);
							portMulRcvPktsNum = getDiffValue(portMulRcvPktsNum,prevPortMulRcvPktsNum);
							// Example: 10485760 bytes over a timeSinceLastTest of 5 gives
							// 10485760/1048576 = 10 MB, then 10/5 = 2. A zero delta and the -5
							// sentinel both end as 0. If timeSinceLastTest is not positive, the
							// value stays a plain MB delta.
							if(xmitStrNum > 0)
							{
								xmitStrNum = xmitStrNum / BYTE_TO_MB;
								if(timeSinceLastTest > 0)
								{
									xmitStrNum = xmitStrNum / timeSinceLastTest;
								}
							}
							else
							{
								xmitStrNum = 0;
							}
							if(rcvStrNum > 0)
							{
								rcvStrNum = rcvStrNum / BYTE_TO_MB;
								if(timeSinceLastTest > 0)
								{
									rcvStrNum = rcvStrNum / timeSinceLastTest;
								}
							}
							else
							{
								rcvStrNum = 0;
							}
							// Packet deltas skip the MB step and are only divided by time, e.g.
							// 600 packets over 60 gives 10; non-positive deltas become 0.
							if(portXmitPktsNum > 0)
							{
								if(timeSinceLastTest > 0)
								{
									portXmitPktsNum = portXmitPktsNum/timeSinceLastTest;
								}
							}
							else
							{
								portXmitPktsNum = 0;
							}
							if(portRcvPktsNum > 0)
							{
								if(timeSinceLastTest > 0)
								{
									portRcvPktsNum = portRcvPktsNum / timeSinceLastTest;
								}
							}
							else
							{
								portRcvPktsNum = 0;
							}
							if(portUniXmitPktsNum > 0)
							{
								if(timeSinceLastTest > 0)
								{
									portUniXmitPktsNum = portUniXmitPktsNum / timeSinceLastTest;
								}
							}
							else
							{
								portUniXmitPktsNum = 0;
							}
							if(portUniRcvPktsNum > 0)
							{
								if(timeSinceLastTest > 0)
								{
									portUniRcvPktsNum = portUniRcvPktsNum / timeSinceLastTest;
								}
							}
							else
							{
								portUniRcvPktsNum = 0;
							}
							if(portMulXmitPktsNum > 0)
							{
								if(timeSinceLastTest > 0)
								{
									portMulXmitPktsNum = portMulXmitPktsNum / timeSinceLastTest;
								}
							}
							else
							{
								portMulXmitPktsNum = 0;
							}
							if(portMulRcvPktsNum > 0)
							{
								if(timeSinceLastTest > 0)
								{
									portMulRcvPktsNum = portMulRcvPktsNum / timeSinceLastTest;
								}
							}
							else
							{
								portMulRcvPktsNum = 0;
							}							
							 // A fresh list holds the rates, so the raw list still stored in
							 // portInfoTable, and copied into prevHash below, keeps raw counters
							 // for the next diff.
							 portInfoList = new ArrayList();
							 portInfoList.add(new Double(xmitStrNum));
							 portInfoList.add(new Double(rcvStrNum));
							 portInfoList.add(new Double(portXmitPktsNum));
							 portInfoList.add(new Double(portRcvPktsNum));
							 portInfoList.add(new Double(portUniXmitPktsNum));
							 portInfoList.add(new Double(portUniRcvPktsNum));
							 portInfoList.add(new Double(portMulXmitPktsNum));
							 portInfoList.add(new Double(portMulRcvPktsNum));
							System.out.println(entity+" MeasureList : "+ portInfoList);
							addNewMeasure(portNo,portInfoList);
						}
						else
						{
							// Eight -5 values, one per measure, so the port still appears on a
							// poll that has no baseline.
							portInfoList = new ArrayList();
							for(int i=0; i<8;i++)
							{
								portInfoList.add(new Double(-5));
							}
							addNewMeasure(portNo,portInfoList);
						}
					}
					// The clone holds raw counters for every port seen in this poll, including
					// ports skipped above for lacking a baseline, so those ports report rates on
					// the next poll. Hashtable.clone is shallow, and the shared lists are not
					// changed afterwards.
					prevHash = (Hashtable)portInfoTable.clone();
								
			}
		}
		catch (Exception e)
		{	
			// Any exception ends the poll here; measures already added stay added, and prevHash is
			// not updated because the assignment above is skipped.
			logToErrorFile("Description :","IBSmaPortTest error occured in getMeasure",e.toString());
		}
	}

	/**
	 * Runs the walk for one column with runSnmpCmdForOid, then reads the inherited lhs and rhs
	 * arrays as parallel key and value lists, skipping keys that start with "."; a failed walk
	 * yields an empty table, never null.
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
			logToErrorFile("Error :","CustomInterface error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return targetsTable;
	}

	/**
	 * Parses with Double.parseDouble and returns -5, after printing the stack trace, when the text
	 * is not a number; e.g. "42" gives 42.0 and "abc" gives -5.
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
			System.out.println("Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return valueNum;
	}

	/**
	 * Returns currentVal minus prevVal only when prevVal is not negative and currentVal is at
	 * least prevVal; e.g. (150, 100) gives 50, while (80, 100) and (150, -5) both give -5. Callers
	 * turn any non-positive result into 0.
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
