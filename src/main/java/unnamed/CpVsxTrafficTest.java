/*
 * Polls a set of SNMP table columns per virtual system, keyed by id, and reports 13 measures per
 * name. computeMeasures first builds a list of ten raw values per name. It then compares that list
 * with the one stored for the same name in prevHash by the previous poll that had data, to get
 * deltas, an efficiency percentage and a utilization percentage. The first poll with data reports
 * only the first three values and -5 for the rest. -5 marks any value that is missing, negative or
 * cannot be computed, and prevHash is replaced at the end of each poll that produced data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CpVsxTrafficTest extends EgSnmpGenericTest
{
	/**
	 * Maps each name to its ten-value list from the last poll that had data; whether it is empty
	 * decides between first-poll output and delta output.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Limits the message about missing names to the first poll where it happens.
	 */
	private boolean isFirst = true;

	public CpVsxTrafficTest(String s[])
	{
		super(s);		
		setMeasureCount(13);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable ht) {
		try
		{
			String uri="";
			uri = ".1.3.6.1.4.1.2620.1.16.22.1.1.3";  //  CPVS Traffic Name
			Hashtable ifNameHash = getMeasure(uri);
			
			uri = ".1.3.6.1.4.1.2620.1.16.22.2.1.3";
			Hashtable installedHash = getMeasure(uri);

			
			
			uri = ".1.3.6.1.4.1.2620.1.16.23.1.1.2";
			Hashtable InPackHash = getMeasure(uri);

			uri = ".1.3.6.1.4.1.2620.1.16.23.1.1.3";
			Hashtable InBytesHash = getMeasure(uri);

			uri = ".1.3.6.1.4.1.2620.1.16.23.1.1.9";
			Hashtable ErrPackHash = getMeasure(uri);


			uri = ".1.3.6.1.4.1.2620.1.16.23.1.1.10";  // MissedPacketCount
			Hashtable MissPackHash = getMeasure(uri);


			uri = ".1.3.6.1.4.1.2620.1.16.23.1.1.11";  // EmptyDescriptorsCount
			Hashtable EmptyDesHash = getMeasure(uri);


			uri = ".1.3.6.1.4.1.2620.1.16.23.1.1.5";  // OutUnicastPackCount
			Hashtable OutUniPackHash = getMeasure(uri);


			uri = ".1.3.6.1.4.1.2620.1.16.23.1.1.6";  // OutUnicastBytesCount
			Hashtable OutUniBytesHash = getMeasure(uri);

			uri = ".1.3.6.1.4.1.2620.1.16.23.1.1.7";  // OutCastPackCount
			Hashtable OutCastPackHash = getMeasure(uri);


			uri = ".1.3.6.1.4.1.2620.1.16.23.1.1.8";  // OutCastBytesCount
			Hashtable OutCastBytesHash = getMeasure(uri);


			// Returning here leaves prevHash untouched, so the next poll with data still compares
			// against the last good values.
			if(ifNameHash == null || ifNameHash.size() == 0)
			{
			    if(isFirst)
				{
					logToErrorFile("Info :", "CpVsxTrafficTest No VSX names available for ",targetHost);
				    isFirst = false;
				}
				return;
			}

			// Enumerate through the VS id
			Enumeration enum1 = ifNameHash.keys();
			
			// Maps each name to a list of ten doubles in a fixed order: indexes 0 to 2 are
			// reported as read, and indexes 3 to 9 are counters used for deltas. If two ids map to
			// the same name, the one enumerated later replaces the earlier.
			Hashtable ifHasTest = new Hashtable();
			while(enum1.hasMoreElements())
			{
				String vsid = (String)enum1.nextElement();
				String ifName = (String)ifNameHash.get(vsid);
				// A column with no row for this id gives null, which getDoubleValue turns into -5.
				String installed = (String)installedHash.get(vsid);
				String InPack = (String)InPackHash.get(vsid);
				String InBytes = (String)InBytesHash.get(vsid);
				String ErrPack = (String)ErrPackHash.get(vsid);
				
				String MissPackCount = (String)MissPackHash.get(vsid);
				String EmptyDesCount = (String)EmptyDesHash.get(vsid);
				String OutUniPackCount = (String)OutUniPackHash.get(vsid);
				String OutUniByteCount = (String)OutUniBytesHash.get(vsid);
				String OutCastPackCount = (String)OutCastPackHash.get(vsid);
				String OutCastByteCount = (String)OutCastBytesHash.get(vsid);

				double istaTmp = getDoubleValue(installed);
				double inpackTmp = getDoubleValue(InPack);
				double tmp1 = getDoubleValue(InBytes);

				double tmp2 = getDoubleValue(ErrPack);
				double tmp3 = getDoubleValue(MissPackCount);
				double tmp4 = getDoubleValue(EmptyDesCount);
				double tmp5 = getDoubleValue(OutUniPackCount);

				double tmp6 = getDoubleValue(OutUniByteCount);
				double tmp7 = getDoubleValue(OutCastPackCount);
				double tmp8 = getDoubleValue(OutCastByteCount);


				ArrayList dataArr = new ArrayList();
				dataArr.add(new Double(istaTmp));
				dataArr.add(new Double(inpackTmp));
				dataArr.add(new Double(tmp1));
				dataArr.add(new Double(tmp2));
				dataArr.add(new Double(tmp3));
				dataArr.add(new Double(tmp4));
				dataArr.add(new Double(tmp5));
				dataArr.add(new Double(tmp6));
				dataArr.add(new Double(tmp7));
				dataArr.add(new Double(tmp8));
				
				ifHasTest.put(ifName,dataArr);
			}
 
			// For every name, compute the deltas against the previous poll and report the measures
			
			if(ifHasTest != null && ifHasTest.size() > 0)
			{
				String ifName1 = "";
				Enumeration enum2 = ifHasTest.keys();
				
				while(enum2.hasMoreElements())
				{
				  ifName1 = (String)enum2.nextElement();
				  ArrayList ifData = (ArrayList)ifHasTest.get(ifName1);
				  
				  double installedTemp = ((Double)ifData.get(0)).doubleValue();
				  double InPackTemp = ((Double)ifData.get(1)).doubleValue();
				  double IfpackTmp = ((Double)ifData.get(2)).doubleValue();

				  // Delta packet, traffic and error calc.
				  if(prevHash != null && prevHash.size() > 0)
				  {
					  // names not seen in the previous poll are not reported
					  if(prevHash.containsKey(ifName1))
					  {
						  double IfErrTmp = ((Double)ifData.get(3)).doubleValue();
						  double MisPackTmp = ((Double)ifData.get(4)).doubleValue();
						  double EmpDesTmp = ((Double)ifData.get(5)).doubleValue();
						  double OutUniPackTemp = ((Double)ifData.get(6)).doubleValue();
						  double OutUniBytesTemp = ((Double)ifData.get(7)).doubleValue();
						  double OutCastPackTemp = ((Double)ifData.get(8)).doubleValue();
						  double OutCastBytesTemp = ((Double)ifData.get(9)).doubleValue();
		
		
						  // prevData uses the same ten-slot layout as ifData, so index 3 here
						  // pairs with index 3 there.
						  ArrayList prevData = (ArrayList)prevHash.get(ifName1);
		
						  double prevErrTmp = ((Double)prevData.get(3)).doubleValue();
						  double prevMisPackTmp = ((Double)prevData.get(4)).doubleValue();
						  double prevEmpDesTmp = ((Double)prevData.get(5)).doubleValue();
						  double prevOutUniPackTemp = ((Double)prevData.get(6)).doubleValue();
						  double prevOutUniBytesTemp = ((Double)prevData.get(7)).doubleValue();
						  double prevOutCastPackTemp = ((Double)prevData.get(8)).doubleValue();
						  double prevOutCastBytesTemp = ((Double)prevData.get(9)).doubleValue();
		
	
						  // The error-type counters and the outbound packet and byte deltas
						  // all stay raw.
						  double finalErTr = getDiff(IfErrTmp,prevErrTmp,false);
						  double finalMisPackDel = getDiff(MisPackTmp,prevMisPackTmp,false);
						  double finalEmpDesDel = getDiff(EmpDesTmp,prevEmpDesTmp,false);
						  double finalOutUniPackDel = getDiff(OutUniPackTemp,prevOutUniPackTemp,false);
						  double finalOutUniBytesDel = getDiff(OutUniBytesTemp,prevOutUniBytesTemp,false);
						  double finalOutCastPackDel = getDiff(OutCastPackTemp,prevOutCastPackTemp,false);
						  double finalOutCastBytesDel = getDiff(OutCastBytesTemp,prevOutCastBytesTemp,false);


		
						  // All three start at -5, so any branch below that is skipped leaves its
						  // value marked as not available.
						  double traffic = -5.0;
						  double valEfficiency = -5.0;
						  double valUtilization = -5.0;
		
						  // Calculate efficiency
		
						  if(finalMisPackDel >= 0 && finalErTr >= 0 && finalEmpDesDel >= 0)
						  {
							   // The sum is only formed when all three deltas are valid, so a -5
							   // among them never enters the total.
							   traffic = finalMisPackDel + finalErTr + finalEmpDesDel;
						  }
						  if(traffic > 0)
						  {
							   // Example: an error delta of 10, a missed delta of 30 and an
							   // empty-descriptor delta of 60 give traffic 100 and valEfficiency
							   // 10.0. A zero total keeps -5 and avoids dividing by zero.
							   valEfficiency = (finalErTr/traffic)*100;
						  }
		
						  // Calculate Utilization
		
						  if(finalOutUniPackDel > 0)
						  {
							  // Example: an outbound cast packet delta of 50 over a unicast packet
							  // delta of 200 gives 25.0. If the cast delta is -5, the result is
							  // negative and is reset to -5 below.
							  valUtilization = (finalOutCastPackDel/finalOutUniPackDel)*100;
						  }
		
	
						  if(valEfficiency < 0)
							   valEfficiency = -5.0;
						  
						  if(valUtilization < 0)
							   valUtilization = -5.0;
		
	
						  // Reported order is the three raw values, then traffic, the three
						  // error-type deltas, efficiency, the four outbound deltas and
						  // utilization, for 13 entries to match setMeasureCount(13).
						  ArrayList dataArr = new ArrayList();
						  dataArr.add( new Double(installedTemp));
						  dataArr.add( new Double (InPackTemp));
						  dataArr.add( new Double (IfpackTmp));
						  dataArr.add( new Double (traffic));
						  dataArr.add( new Double (finalErTr));
						  dataArr.add( new Double (finalMisPackDel));
						  dataArr.add( new Double (finalEmpDesDel));
						  dataArr.add( new Double (valEfficiency));
						  dataArr.add( new Double (finalOutUniPackDel));
						  dataArr.add( new Double (finalOutCastPackDel));
						  dataArr.add( new Double (finalOutUniBytesDel));
						  dataArr.add( new Double (finalOutCastBytesDel));
						  dataArr.add( new Double (valUtilization));
		
						  System.out.println(entity+" Info:"+ifName1+" CpVsxTrafficTest Measures::"+dataArr);
		
						  addNewMeasure(ifName1,dataArr);
					  }
				  }
				  else
				  {
					  //first time getting the values.
	
					  ArrayList dataArr = new ArrayList();
					  // On the first poll there is nothing to subtract from, so all ten derived
					  // entries are -5.
					  dataArr.add(new Double(installedTemp));
					  dataArr.add(new Double(InPackTemp));
					  dataArr.add(new Double(IfpackTmp));
					  dataArr.add(new Double(-5.0));
					  dataArr.add(new Double(-5.0));
					  dataArr.add(new Double(-5.0));
					  dataArr.add(new Double(-5.0));
					  dataArr.add(new Double(-5.0));
					  dataArr.add(new Double(-5.0));
					  dataArr.add(new Double(-5.0));
					  dataArr.add( new Double (-5.0));
					  dataArr.add( new Double (-5.0));
					  dataArr.add( new Double (-5.0));
					  System.out.println(entity+" Info:"+ifName1+" CpVsxTrafficTest Measures::"+dataArr);
	
					  addNewMeasure(ifName1,dataArr);
				  }
	
				}
	
				// now update the prevHash
				prevHash = (Hashtable)ifHasTest.clone();
			}		
		 }catch(Exception e)
		 {
			 // An exception raised before prevHash is replaced ends the poll, so the next poll
			 // still compares against the older values.
			 logToErrorFile("Exception :", " Exception occured in computeMeasures() for"+targetHost,e.toString());
		 }
	}

	
   
   
	// Difference of two counters, in MB when flag is set; -5 when not available
	
	public double getDiff(double ent1,double ent2,boolean flag)
	{
		// Example: ent1 1500 and ent2 1000 give 500, and with flag set, 2097152 and 0 give 2.0. A
		// negative input, or a counter lower than its previous value, returns -5.
		double diff = -5.0;
		if(ent1 >= 0 && ent2 >= 0)
		{
			diff = ent1 - ent2;
			if(flag)
				diff = diff/(1024 * 1024);
			if(diff < 0)
			   diff = -5.0;
		}
		return diff;
	}

	public Hashtable getMeasure(String elmStr)
	{

	   boolean flag = runSnmpCmdForOid(elmStr);
	   String actual_name = "";
	   String oldValue = "";
	   Hashtable ht = new Hashtable();
	   try
	   {
		   if(flag)
		   {
			      for (int i = 0; i < lhs.length; i++)
			      {
			   			 // Keys are the trimmed row keys; unlike the other getMeasure methods, no
			   			 // rows are filtered out here.
			   			 String key = lhs[i].trim();
						 // an empty value repeats the last non-empty one
						 if(rhs[i] != null && rhs[i].trim().length() > 0)
						     oldValue = rhs[i].trim();
						 
						 // Until a non-empty value has been seen in this column, the stored entry
						 // is empty, which getDoubleValue turns into -5.
						 ht.put(key,oldValue);
		      }
		   }
	   }catch(Exception e)
	   {
		  logToErrorFile("Exception :", " Exception occured in getMeasure() for"+targetHost,e.toString());
	   }
      return ht;
	}
 
	// parses the value, -5 when it is missing or not a number
	private double getDoubleValue(String strD)
	{
		double tD=-5.0;
		try
		{
			if(strD != null && strD.trim().length() > 0)
				tD = Double.parseDouble(strD);
			else
				tD = -5.0;
	
	   	} catch(Exception e)
   		{
			// Parsing fails on non-numeric text; tD keeps -5 and the failure is logged.
			logToErrorFile("Exception :", " Exception occured in getDoubleValue() for"+targetHost,e.toString());
		}
		return tD;
	}

}
