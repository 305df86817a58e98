/*
 * Polls fifteen SNMP OIDs on each run and reports fifteen measures through addNewMeasure. The raw
 * readings of each run are cloned into prevList, so every later run can compare against them.
 * Readings 1, 2 and 7 go out unchanged. Each of the other twelve becomes the increase since the
 * previous run divided by timeSinceLastTest, and a drop, failed read or zero increase is reported
 * as 0. The first run has nothing to compare with and reports -5 for all fifteen, the value
 * getMeasure and getDiffValue use for a failed or invalid reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBSubnetMgrTest extends EgSnmpGenericTest
{
	/**
	 * Raw readings of the previous run, in OID order. It stays empty until a run gets through the
	 * try block, which is why that first run reports -5 for everything.
	 */
	private ArrayList prevList = new ArrayList();
	
	public IBSubnetMgrTest(String[] args)
	{
		super(args);
		
		// Must match the fifteen values that each branch of computeMeasures passes to
		// addNewMeasure.
		setMeasureCount(15);
		// SNMP port, version and community come from the test parameters and fill the inherited
		// SNMP settings.
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		isNewDynamicInfoTest = true ;
	}
	
	public void computeMeasures(Hashtable dynamicInfoTable)
	{
		try
		{	
		// Read the 15 subnet manager values, one OID each
		double prop1 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.1");
		
		double prop2 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.2");	
		
		double prop3 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.3");	
		
		double prop4 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.4");
		
		double prop5 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.5");	
		
		double prop6 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.6");
		
		double prop7 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.7");
		
		double prop8 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.8");
		
		double prop9 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.9");
		
		double prop10 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.10");
		
		double prop11 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.11");	
		
		double prop12 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.12");
		
		double prop13 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.13");	
		
		double prop14 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.14");
		
		double prop15 = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.2.15");
			
		// Raw readings are kept apart from prop1..prop15 because the prop variables are
		// overwritten with rates below. prevList must hold raw values for the next run's
		// differences.
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(prop1));
		measureList.add(new Double(prop2));
		measureList.add(new Double(prop3));
		measureList.add(new Double(prop4));
		measureList.add(new Double(prop5));
		measureList.add(new Double(prop6));
		measureList.add(new Double(prop7));
		measureList.add(new Double(prop8));
		measureList.add(new Double(prop9));
		measureList.add(new Double(prop10));
		measureList.add(new Double(prop11));
		measureList.add(new Double(prop12));
		measureList.add(new Double(prop13));
		measureList.add(new Double(prop14));
		measureList.add(new Double(prop15));

		// Differences need a previous run's readings; the first run falls through to the else
		// branch.
		if(prevList!=null && prevList.size()>0)
		{
			double prev_prop3 = ((Double)prevList.get(2)).doubleValue();
			double prev_prop4 = ((Double)prevList.get(3)).doubleValue();
			double prev_prop5 = ((Double)prevList.get(4)).doubleValue();
			double prev_prop6 = ((Double)prevList.get(5)).doubleValue();
			
			double prev_prop8 = ((Double)prevList.get(7)).doubleValue();
			double prev_prop9 = ((Double)prevList.get(8)).doubleValue();
			double prev_prop10 = ((Double)prevList.get(9)).doubleValue();
			double prev_prop11 = ((Double)prevList.get(10)).doubleValue();
			
			double prev_prop12 = ((Double)prevList.get(11)).doubleValue();
			double prev_prop13 = ((Double)prevList.get(12)).doubleValue();
			double prev_prop14 = ((Double)prevList.get(13)).doubleValue();
			double prev_prop15 = ((Double)prevList.get(14)).doubleValue();
			
				
			
			
			double curr_prop1 = ((Double)measureList.get(0)).doubleValue();
			double curr_prop2 = ((Double)measureList.get(1)).doubleValue();
			
			double curr_prop7 = ((Double)measureList.get(6)).doubleValue();
			
			// Example: a previous reading of 100 and a current one of 160 give 60. A counter that
			// fell, or a -5 in either reading, gives -5.
			prop3 = getDiffValue(prop3, prev_prop3);
			prop4 = getDiffValue(prop4, prev_prop4);	
			prop5 = getDiffValue(prop5, prev_prop5);	
			prop6 = getDiffValue(prop6, prev_prop6);
			
			prop8 = getDiffValue(prop8, prev_prop8);
			prop9 = getDiffValue(prop9, prev_prop9);
			prop10 = getDiffValue(prop10, prev_prop10);
			prop11 = getDiffValue(prop11, prev_prop11);
			prop12 = getDiffValue(prop12, prev_prop12);
			
			prop13 = getDiffValue(prop13, prev_prop13);
			prop14 = getDiffValue(prop14, prev_prop14);
			prop15 = getDiffValue(prop15, prev_prop15);
			
			// Negative results (the -5 marker) and zero both become 0. A positive increase is
			// divided by timeSinceLastTest, so 60 over 30 gives 2.0, and it is left undivided when
			// timeSinceLastTest is not positive. The same rule repeats for every rate below.
			if(prop3>0)
			{
				if(timeSinceLastTest > 0) prop3 = prop3/timeSinceLastTest;
			}
			else
			{
				prop3 = 0;
			}

			if(prop4>0)
			{
				if(timeSinceLastTest > 0) prop4 = prop4/timeSinceLastTest;
			}
			else
			{
				prop4 = 0;
			}
			
			if(prop5>0)
			{
				if(timeSinceLastTest > 0) prop5= prop5/timeSinceLastTest;
			}
			else
			{
				prop5 = 0;
			}
			
			if(prop6>0)
			{
				if(timeSinceLastTest > 0) prop6 = prop6/timeSinceLastTest;
			}
			else
			{
				prop6 = 0;
			}
			
			if(prop8>0)
			{
				if(timeSinceLastTest > 0) prop8= prop8/timeSinceLastTest;
			}
			else
			{
				prop8 = 0;
			}
			
			if(prop9>0)
			{
				if(timeSinceLastTest > 0) prop9 = prop9/timeSinceLastTest;
			}
			else
			{
				prop9 = 0;
			}
			
			if(prop10>0)
			{
				if(timeSinceLastTest > 0) prop10 = prop10/timeSinceLastTest;
			}
			else
			{
				prop10 = 0;
			}
			
			if(prop11>0)
			{
				if(timeSinceLastTest > 0) prop11= prop11/timeSinceLastTest;
			}
			else
			{
				prop11=0;
			}
			
			if(prop12>0)
			{
				if(timeSinceLastTest > 0) prop12 = prop12/timeSinceLastTest;
			}
			else
			{
				prop12 = 0;
			}
			
			if(prop13>0)
			{
				if(timeSinceLastTest > 0) prop13 = prop13/timeSinceLastTest;
			}
			else
			{
				prop13 = 0;
			}
			
			if(prop14>0)
			{
				if(timeSinceLastTest > 0) prop14 = prop14/timeSinceLastTest;
			}
			else
			{
				prop14 = 0;
			}
			
			if(prop15>0)
			{
				if(timeSinceLastTest > 0) prop15 = prop15/timeSinceLastTest;
			}
			else
			{
				prop15 =0;
			}
			
//			1,2,7 are reported as read, the others as rates
			ArrayList measureList2 = new ArrayList();
			
			measureList2.add(new Double(curr_prop1));
			measureList2.add(new Double(curr_prop2));
			measureList2.add(new Double(prop3));
			measureList2.add(new Double(prop4));
			measureList2.add(new Double(prop5));
			measureList2.add(new Double(prop6));
			measureList2.add(new Double(curr_prop7));
			measureList2.add(new Double(prop8));
			measureList2.add(new Double(prop9));
			measureList2.add(new Double(prop10));
			measureList2.add(new Double(prop11));
			measureList2.add(new Double(prop12));
			measureList2.add(new Double(prop13));
			measureList2.add(new Double(prop14));
			measureList2.add(new Double(prop15));
			
			addNewMeasure(measureList2);
			System.out.println(entity+" MeasureList: "+measureList2);
			
		}
		else
		{
			// First run: fifteen -5 entries, since there are no earlier readings to form rates
			// from.
			ArrayList measureList1 = new ArrayList();
			for(int i = 0; i< 15;i++)
				measureList1.add(new Double(-5));
			
			addNewMeasure(measureList1);
			System.out.println(entity+" MeasureList1: "+measureList1);
		}	

		// Stored on both branches after reporting, so the next run compares with this run's raw
		// readings. An exception earlier in the try leaves the old list in place.
		prevList = (ArrayList)measureList.clone();
		}
		catch(Exception e){
			// An exception before addNewMeasure means this run adds no measures; it is only
			// logged.
			logToErrorFile("Description :","IBSubnetMgrTest error occured in getMeasure",e.toString());
		}
	}
	
	/**
	 * Returns present minus previous when the previous reading is non-negative and the value did
	 * not fall, otherwise -5. A counter reset or a failed read therefore never produces a negative
	 * increase.
	 */
	private double getDiffValue(double presentValue,double prevValue)
	{
		double retval =-5;
		try
		{	
			if(prevValue >=0 && presentValue >= prevValue)
			{
				retval = presentValue-prevValue;
			}else{
				retval=-5;
			}
		}
		catch(Exception e){
			retval =-5;
			e.printStackTrace();
		}
		return retval;
	}
	
	
	 /**
	  * Runs the SNMP request for one OID and parses rhs[i] for each index of lhs, so the last
	  * entry parsed wins. An entry that fails to parse gives -5, and a failed request or an empty
	  * result also returns -5. Assumes rhs is at least as long as lhs.
	  */
	 public double getMeasure(String oIdStr)
     {
		 String percentFreeStr="";
		 double retVal = -5;
     	if(runSnmpCmdForOid(oIdStr))	
	 	{
		 for(int i=0; i<lhs.length; i++)
	     {
	     	String tmpStr = rhs[i];
	     	try
	     	{
	     		retVal = Double.parseDouble(tmpStr);
	     	}
	     	catch(Exception ex)
	     	{
	     		retVal = -5;	     		
	     		ex.printStackTrace();
	     	}
	     }	        
		}
     	return retVal;
	 }

}
