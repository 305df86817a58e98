/*
 * Polls sixteen inbound delivered-mail SNMP counters under one enterprise OID subtree and reports
 * each counter's growth since the previous poll. computeMeasures fetches each value with
 * getMeasure, keeps the readings in curList, and compares them index by index with preList from
 * the prior call. Decreases and failed reads become -5, and the first poll after construction
 * reports -5 everywhere because no baseline exists yet. Each reported cycle hands one list of 16
 * doubles to the inherited addNewMeasure and then makes the current readings the new baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeInDeliverTest extends EgSnmpGenericTest
{
	/**
	 * Length of every reported list and of both reading lists; it must match the sixteen OIDs read
	 * below, because the comparison loop indexes both lists up to this bound.
	 */
	private static final int Mcafee_InDeliver_MEASURE_COUNT = 16;
	/**
	 * Current poll readings, reassigned to a new list each call, so the list shared with preList
	 * is never modified.
	 */
	ArrayList curList;
	/**
	 * Previous poll readings; empty after construction, which selects the all-sentinel branch on
	 * the first poll.
	 */
	ArrayList preList;
	
	/**
	 * The parameter names here are capitalised differently from the blocked-mail test and are
	 * looked up exactly as written.
	 */
	public McfeeInDeliverTest(String args[])
    {
        super(args);
        curList=new ArrayList();
        preList=new ArrayList();
        setMeasureCount(Mcafee_InDeliver_MEASURE_COUNT);
        snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");		
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
    }

    /**
     * Runs one poll with an empty Hashtable; with no baseline on this single call, all sixteen
     * reported values are -5.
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
        
        McfeeInDeliverTest egt = null;
        egt = new McfeeInDeliverTest(argString);
        
        Hashtable h = new Hashtable();
        egt.computeMeasures(h);
    }
    
    @Override
    public void computeMeasures(Hashtable h)
    {
    	try
    	{
	    	//inbound delivered mail counters.
			String psMeasureOid= ".1.3.6.1.4.1.1230.2.4.1.2.4.6";
			// The suffixes are not consecutive: .8 and .16 are not read, so index 4 holds suffix 9
			// and index 11 holds suffix 17.
			String snmpOid2 = psMeasureOid+".4.0";
			double temp1 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".5.0";
			double temp2 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".6.0";
			double temp3 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".7.0";
			double temp4 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".9.0";
			double temp5 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".10.0";
			double temp6 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".11.0";
			double temp7 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".12.0";
			double temp8 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".13.0";
			double temp9 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".14.0";
			double temp10 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".15.0";
			double temp11 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".17.0";
			double temp12 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".18.0";
			double temp13 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".19.0";
			double temp14 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".20.0";
			double temp15 = getMeasure(snmpOid2);		
			
			snmpOid2 = psMeasureOid+".21.0";
			double temp16 = getMeasure(snmpOid2);		
			
			
			// Building a new list keeps preList, which may alias the previous curList, unchanged
			// while this poll's values are added.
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
			
			if((curList!=null) && (curList.size()>0))
			{
				// Differences need a previous poll; without one, the else branch reports sentinels
				// and stores the baseline.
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
					

					// Plain subtraction; a pair where a counter went down, e.g. 500 then 20, or
					// where either read failed and returned -5, is reported as -5 below.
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

					// Raw differences in curList order; e.g. previous 200 and current 260 gives 60
					// at that index.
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
					// Replaces a difference with -5 when either reading is negative, such as a
					// failed query's -5, or when the counter went down; equal readings stay as 0.
					for(int i=0;i<Mcafee_InDeliver_MEASURE_COUNT;i++)
					{
						double c=((Double)curList.get(i)).doubleValue();
						double p=((Double)preList.get(i)).doubleValue();
						if(c<0 || p<0 || c<p)arlist.set(i,new Double(-5.0));
					}
					
					// The list always has sixteen entries here, in the order of the OIDs read
					// above.
					addNewMeasure(arlist);
				}
				else
				{
					// First poll or empty baseline: sixteen sentinels keep the reported length
					// constant.
					ArrayList arlist=new ArrayList();
					for(int i=0;i<Mcafee_InDeliver_MEASURE_COUNT;i++)arlist.add(new Double(-5.0));
					addNewMeasure(arlist);
				}
				// Reached only after addNewMeasure returns; an exception earlier keeps the older
				// baseline for the next poll.
				preList=curList;
			}
			
			

    	}catch(Exception e) {
    		// Logs with the entity name and prints the stack trace; this cycle then reports
    		// nothing.
    		logToErrorFile("Error :", entity + ",error occured in computeMeasure", e.toString());
		    e.printStackTrace(); }  
    }
    
    /**
     * Unlike the blocked-mail version, a parse failure resets the result to -5, so replies "12"
     * then "x" yield -5; otherwise the last parsable entry wins.
     */
    public double getMeasure(String oid)
    {
    	boolean snmpOk = runSnmpCmdForOid(oid);
		String sPart1="";
		double temp1 = -5;
		if (snmpOk) 
		{
		    for (int i = 0; i < lhs.length; i++) 
		    {
		       sPart1=rhs[i];
		       try{
			        temp1=Double.parseDouble(sPart1);
			     }catch(Exception e){
					temp1=-5;	
					logToErrorFile("Error :", entity + ",error occured in getMeasure", e.toString());
						    e.printStackTrace();
					}
		    }
	
		}
		// -5 when the command failed, the reply was empty, or the last entry was not a number.
		return temp1;
    }
}
