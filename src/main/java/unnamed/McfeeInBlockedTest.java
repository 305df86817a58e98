/*
 * Polls twenty-eight SNMP counters under one enterprise OID subtree (instance suffixes .22.0
 * through .49.0) and reports how much each grew since the previous poll. computeMeasures reads
 * each value through getMeasure, which runs the inherited SNMP query and parses the reply into a
 * double, falling back to -5 when the query fails. The readings go into curList and are compared
 * position by position with preList, which holds the previous call's readings. Because preList
 * only advances after a report, calls on one instance must come in polling order, and the first
 * call after construction has no baseline. Results reach the inherited addNewMeasure as one list
 * of 28 doubles in OID order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeInBlockedTest extends EgSnmpGenericTest
{
	/**
	 * Readings of the current poll, indexed 0 to 27 for OID suffixes 22 to 49; computeMeasures
	 * binds it to a new list on every call before filling it.
	 */
	private ArrayList curList;
	/**
	 * Readings of the previous poll; empty after construction, so the first poll reports only -5
	 * sentinels. At the end of a reported cycle it points to the same list object as curList,
	 * which stays intact because the next call builds a new curList instead of clearing the old
	 * one.
	 */
	private ArrayList preList;
	/**
	 * Size of every list handed to addNewMeasure and of both reading lists; it must equal the
	 * number of OIDs read in computeMeasures (suffixes 22 to 49 inclusive is 28), since the
	 * comparison loop indexes both lists up to this bound.
	 */
	private static final int Mcafee_InBlock_MEASURE_COUNT = 28;
	
	/**
	 * Calls getValueForParam only after super(args) has run, as Java requires the super call
	 * first; the three parameter names are looked up exactly as spelled here.
	 */
	public McfeeInBlockedTest(String args[])
    {
        super(args);
        curList=new ArrayList();
        preList=new ArrayList();
        setMeasureCount(Mcafee_InBlock_MEASURE_COUNT);
        snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");		
		community = getValueForParam("snmpcommunity");
		isNewDynamicInfoTest=true;
    }

    /**
     * Standalone run with flag/value pairs and a single poll; since preList is still empty on this
     * one call, every value passed to addNewMeasure is -5.
     */
    public static void main(String args[])
    {
    	String argString[] = new String[10];
        argString[0] = "-host";
        argString[1] = "192.168.8.247";
        argString[2] = "-port";
        argString[3] = "NULL";
        argString[4] = "snmpPort";
        argString[5] = "161";
        argString[6] = "snmpversion";
		argString[7] = "v1";
        argString[8] = "snmpCommunity";
        argString[9] = "public";
        
        McfeeInBlockedTest egt = null;
        egt = new McfeeInBlockedTest(argString);
        
        Hashtable h = new Hashtable();
        egt.computeMeasures(h);
    }
    
    @Override
    public void computeMeasures(Hashtable h)
    {
    	try
    	{
	    	// Each measure is the scalar instance (.0) of a consecutive leaf under this base, so
	    	// suffix 22 lands at index 0 and suffix 49 at index 27.
	    	String psMeasureOid= ".1.3.6.1.4.1.1230.2.4.1.2.4.6";
			String snmpOid2 = psMeasureOid+".22.0";
			// Each getMeasure is its own SNMP request; a failed one returns -5 rather than
			// throwing, so the remaining reads still run and the failure is caught by the sentinel
			// check later.
			double temp1 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".23.0";
			double temp2 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".24.0";
			double temp3 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".25.0";
			double temp4 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".26.0";
			double temp5 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".27.0";
			double temp6 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".28.0";
			double temp7 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".29.0";
			double temp8 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".30.0";
			double temp9 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".31.0";
			double temp10 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".32.0";
			double temp11 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".33.0";
			double temp12 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".34.0";
			double temp13 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".35.0";
			double temp14 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".36.0";
			double temp15 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".37.0";
			double temp16 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".38.0";
			double temp17 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".39.0";
			double temp18 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".40.0";
			double temp19 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".41.0";
			double temp20 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".42.0";
			double temp21 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".43.0";
			double temp22 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".44.0";
			double temp23 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".45.0";
			double temp24 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".46.0";
			double temp25 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".47.0";
			double temp26 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".48.0";
			double temp27 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".49.0";
			double temp28 = getMeasure(snmpOid2);	
			
			
			
			// A fresh list is needed here because preList may still reference the list from the
			// last cycle; adding to that old list would corrupt the baseline.
			curList=new ArrayList();
			curList.add(new Double(temp1));
			curList.add(new Double(temp2));
			curList.add(new Double(temp3));
			curList.add(new Double(temp4));
			curList.add(new Double(temp5));
			curList.add(new Double(temp6));
			curList.add(new Double(temp7));
			curList.add(new Double(temp8));
			curList.add(new Double(temp9));
			curList.add(new Double(temp10));
			curList.add(new Double(temp11));
			curList.add(new Double(temp12));
			curList.add(new Double(temp13));
			curList.add(new Double(temp14));
			curList.add(new Double(temp15));
			curList.add(new Double(temp16));
			curList.add(new Double(temp17));
			curList.add(new Double(temp18));
			curList.add(new Double(temp19));
			curList.add(new Double(temp20));
			curList.add(new Double(temp21));
			curList.add(new Double(temp22));
			curList.add(new Double(temp23));
			curList.add(new Double(temp24));
			curList.add(new Double(temp25));
			curList.add(new Double(temp26));
			curList.add(new Double(temp27));
			curList.add(new Double(temp28));
			
			if((curList!=null) && (curList.size()>0))
			{

				// Only a cycle that follows an earlier reported cycle can form differences;
				// otherwise the else branch reports sentinels and just records the baseline.
				if((preList!=null) && (preList.size()>0))
				{
					//below all are the curValue's
					double curValue0= ((Double)curList.get(0)).doubleValue();
					double curValue1= ((Double)curList.get(1)).doubleValue();
					double curValue2= ((Double)curList.get(2)).doubleValue();
					double curValue3= ((Double)curList.get(3)).doubleValue();
					double curValue4= ((Double)curList.get(4)).doubleValue();
					double curValue5= ((Double)curList.get(5)).doubleValue();
					double curValue6= ((Double)curList.get(6)).doubleValue();
					double curValue7= ((Double)curList.get(7)).doubleValue();
					double curValue8= ((Double)curList.get(8)).doubleValue();
					double curValue9= ((Double)curList.get(9)).doubleValue();
					double curValue10= ((Double)curList.get(10)).doubleValue();
					double curValue11= ((Double)curList.get(11)).doubleValue();
					double curValue12= ((Double)curList.get(12)).doubleValue();
					double curValue13= ((Double)curList.get(13)).doubleValue();
					double curValue14= ((Double)curList.get(14)).doubleValue();
					double curValue15= ((Double)curList.get(15)).doubleValue();
					double curValue16= ((Double)curList.get(16)).doubleValue();
					double curValue17= ((Double)curList.get(17)).doubleValue();
					double curValue18= ((Double)curList.get(18)).doubleValue();
					double curValue19= ((Double)curList.get(19)).doubleValue();
					double curValue20= ((Double)curList.get(20)).doubleValue();
					double curValue21= ((Double)curList.get(21)).doubleValue();
					double curValue22= ((Double)curList.get(22)).doubleValue();
					double curValue23= ((Double)curList.get(23)).doubleValue();
					double curValue24= ((Double)curList.get(24)).doubleValue();
					double curValue25= ((Double)curList.get(25)).doubleValue();
					double curValue26= ((Double)curList.get(26)).doubleValue();
					double curValue27= ((Double)curList.get(27)).doubleValue();
					
					//below all are the preVAlues
					double preValue0= ((Double)preList.get(0)).doubleValue();
					double preValue1= ((Double)preList.get(1)).doubleValue();
					double preValue2= ((Double)preList.get(2)).doubleValue();
					double preValue3= ((Double)preList.get(3)).doubleValue();
					double preValue4= ((Double)preList.get(4)).doubleValue();
					double preValue5= ((Double)preList.get(5)).doubleValue();
					double preValue6= ((Double)preList.get(6)).doubleValue();
					double preValue7= ((Double)preList.get(7)).doubleValue();
					double preValue8= ((Double)preList.get(8)).doubleValue();
					double preValue9= ((Double)preList.get(9)).doubleValue();
					double preValue10= ((Double)preList.get(10)).doubleValue();
					double preValue11= ((Double)preList.get(11)).doubleValue();
					double preValue12= ((Double)preList.get(12)).doubleValue();
					double preValue13= ((Double)preList.get(13)).doubleValue();
					double preValue14= ((Double)preList.get(14)).doubleValue();
					double preValue15= ((Double)preList.get(15)).doubleValue();
					double preValue16= ((Double)preList.get(16)).doubleValue();
					double preValue17= ((Double)preList.get(17)).doubleValue();
					double preValue18= ((Double)preList.get(18)).doubleValue();
					double preValue19= ((Double)preList.get(19)).doubleValue();
					double preValue20= ((Double)preList.get(20)).doubleValue();
					double preValue21= ((Double)preList.get(21)).doubleValue();
					double preValue22= ((Double)preList.get(22)).doubleValue();
					double preValue23= ((Double)preList.get(23)).doubleValue();
					double preValue24= ((Double)preList.get(24)).doubleValue();
					double preValue25= ((Double)preList.get(25)).doubleValue();
					double preValue26= ((Double)preList.get(26)).doubleValue();
					double preValue27= ((Double)preList.get(27)).doubleValue();
					

					double unset0=-5;
			double unset1=-5;
			double unset2=-5;
			double unset3=-5;
			double unset4=-5;
			double unset5=-5;
			double unset6=-5;
			double unset7=-5;
			double unset8=-5;
			double unset9=-5;
			double unset10=-5;
			double unset11=-5;
			double unset12=-5;
			double unset13=-5;
			double unset14=-5;
			double unset15=-5;
			double unset16=-5;
			double unset17=-5;
			double unset18=-5;
			double unset19=-5;
			double unset20=-5;
			double unset21=-5;
			double unset22=-5;
			double unset23=-5;
			double unset24=-5;
			double unset25=-5;
			double unset26=-5;
			double unset27=-5;
			// Plain subtraction; a pair where a counter dropped, for example after a device restart
			// or wrap, or where either read failed and returned -5, is reported as -5 below.
			unset0= curValue0 - preValue0;
			unset1= curValue1 - preValue1;
			unset2= curValue2 - preValue2;
			unset3= curValue3 - preValue3;
			unset4= curValue4 - preValue4;
			unset5= curValue5 - preValue5;
			unset6= curValue6 - preValue6;
			unset7= curValue7 - preValue7;
			unset8= curValue8 - preValue8;
			unset9= curValue9 - preValue9;
			unset10= curValue10 - preValue10;
			unset11= curValue11 - preValue11;
			unset12= curValue12 - preValue12;
			unset13= curValue13 - preValue13;
			unset14= curValue14 - preValue14;
			unset15= curValue15 - preValue15;
			unset16= curValue16 - preValue16;
			unset17= curValue17 - preValue17;
			unset18= curValue18 - preValue18;
			unset19= curValue19 - preValue19;
			unset20= curValue20 - preValue20;
			unset21= curValue21 - preValue21;
			unset22= curValue22 - preValue22;
			unset23= curValue23 - preValue23;
			unset24= curValue24 - preValue24;
			unset25= curValue25 - preValue25;
			unset26= curValue26 - preValue26;
			unset27= curValue27 - preValue27;

			// Raw differences in the same order as curList; for example, a previous reading of 100
			// and a current one of 130 gives 30.
			ArrayList arlist=new ArrayList();
			arlist.add(new Double(unset0));
			arlist.add(new Double(unset1));
			arlist.add(new Double(unset2));
			arlist.add(new Double(unset3));
			arlist.add(new Double(unset4));
			arlist.add(new Double(unset5));
			arlist.add(new Double(unset6));
			arlist.add(new Double(unset7));
			arlist.add(new Double(unset8));
			arlist.add(new Double(unset9));
			arlist.add(new Double(unset10));
			arlist.add(new Double(unset11));
			arlist.add(new Double(unset12));
			arlist.add(new Double(unset13));
			arlist.add(new Double(unset14));
			arlist.add(new Double(unset15));
			arlist.add(new Double(unset16));
			arlist.add(new Double(unset17));
			arlist.add(new Double(unset18));
			arlist.add(new Double(unset19));
			arlist.add(new Double(unset20));
			arlist.add(new Double(unset21));
			arlist.add(new Double(unset22));
			arlist.add(new Double(unset23));
			arlist.add(new Double(unset24));
			arlist.add(new Double(unset25));
			arlist.add(new Double(unset26));
			arlist.add(new Double(unset27));
			// Overrides raw differences that cannot be a growth count: previous 40 and current 10
			// gives -30, replaced by -5; a current read of -5 from a failed query is replaced as
			// well. Equal readings are kept, so an idle counter reports 0, not -5.
			for(int i=0;i<Mcafee_InBlock_MEASURE_COUNT;i++)
			{
				double c=((Double)curList.get(i)).doubleValue();
				double p=((Double)preList.get(i)).doubleValue();
				if(c<0 || p<0 || c<p)arlist.set(i,new Double(-5.0));
			}
			
			// Sends all 28 values in OID order, matching the count given to setMeasureCount in the
			// constructor.
			addNewMeasure(arlist);
				}
				else{
					// No baseline yet, so every position gets the -5 sentinel; this keeps the list
					// length at 28 on every reported cycle.
					ArrayList arlist=new ArrayList();
					for(int i=0;i<Mcafee_InBlock_MEASURE_COUNT;i++)arlist.add(new Double(-5.0));
					addNewMeasure(arlist);
				}
				// Runs only after a report; if anything earlier in the cycle throws, the older
				// baseline is kept and the next poll differences against it.
				preList=curList;
			}
			
			

    	}catch(Exception e) {
    		// Logs the failure with the entity name and prints the stack trace; nothing is
    		// reported for this cycle.
    		logToErrorFile("Error :", entity + ",error occured in computeMeasure", e.toString());
		    e.printStackTrace(); }  
    }
    
    /**
     * Returns the value parsed from the last reply entry, or -5 when the SNMP command reports
     * failure; lhs and rhs are inherited arrays filled by runSnmpCmdForOid.
     */
    public double getMeasure(String oid)
    {
    	boolean snmpOk = runSnmpCmdForOid(oid);
		String sPart1="";
		double temp1 = -5;
		if (snmpOk) 
		{
		    // Each parsable entry overwrites temp1, so the last one wins; an entry that fails to
		    // parse leaves the previous value, so replies "12" then "x" yield 12. rhs[i] is read
		    // outside the try, so an index error propagates to computeMeasures' handler.
		    for (int i = 0; i < lhs.length; i++) 
		    {
		       sPart1=rhs[i];
		       try{
			        temp1=Double.parseDouble(sPart1);
			        }catch(Exception e){logToErrorFile("Error :", entity + ",error occured in getMeasure", e.toString());
						    e.printStackTrace();}
		    }
	
		}
		// An empty reply leaves temp1 at -5, the same value as a failed query.
		return temp1;
    }
}
