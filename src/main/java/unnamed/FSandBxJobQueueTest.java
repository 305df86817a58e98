/*
 * Polls eleven SNMP values each run and reports how much each grew since the previous run, not the
 * raw readings. The raw readings are kept in prevList between calls, so computeMeasures must be
 * called repeatedly on the same instance: the first call has no baseline and reports eleven -5
 * values, and each later call reports the per-value differences from getDiffVal. A failed read
 * becomes -5 in getMeasures, and getDiffVal turns a decrease or a negative baseline into -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FSandBxJobQueueTest extends EgSnmpGenericTest {

	/**
	 * Raw readings from the last run, in the same order as the OIDs below; empty until the first
	 * run completes, which is what selects the no-baseline branch.
	 */
	private ArrayList prevList = new ArrayList();
	
	public FSandBxJobQueueTest( String[] args )
	{   
		super(args) ;
        setMeasureCount(11);
        isNewDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
	    community  = getValueForParam("snmpCommunity");
	}

    public void computeMeasures(Hashtable config)
    {
        try
        {
			String suffixOid1 = ".1.3.6.1.4.1.12356.118.5.1.1"; //Total jobs:  
			String suffixOid2 = ".1.3.6.1.4.1.12356.118.5.1.2"; //Total documents processed
			String suffixOid3 = ".1.3.6.1.4.1.12356.118.5.1.4"; //Documents processed per hour
			String suffixOid4 = ".1.3.6.1.4.1.12356.118.5.1.3"; //Pending jobs:        
			String suffixOid5 = ".1.3.6.1.4.1.12356.118.5.1.5"; //Current documents processed          
			String suffixOid6 = ".1.3.6.1.4.1.12356.118.5.1.6"; //Total cpu active                     
			String suffixOid7 = ".1.3.6.1.4.1.12356.118.5.1.8"; //Active indexer user threads          
			String suffixOid8 = ".1.3.6.1.4.1.12356.118.5.1.9"; //Active indexer system threads        
			String suffixOid9 = ".1.3.6.1.4.1.12356.118.5.1.10"; //Threads in entity pipeline           
			String suffixOid10 = ".1.3.6.1.4.1.12356.118.5.1.11"; //Threads in expansion queue          
			String suffixOid11 = ".1.3.6.1.4.1.12356.118.5.1.12"; //Job queue                      	
			
			// The read order fixes the measure order: metricN goes to position N-1 in currList,
			// matching the eleven slots set by setMeasureCount(11).
			double metric1 = getMeasures(suffixOid1);
			double metric2 = getMeasures(suffixOid2);
			double metric3 = getMeasures(suffixOid3);
			double metric4 = getMeasures(suffixOid4);
			double metric5 = getMeasures(suffixOid5);
			double metric6 = getMeasures(suffixOid6);
			double metric7 = getMeasures(suffixOid7);
			double metric8 = getMeasures(suffixOid8);
			double metric9 = getMeasures(suffixOid9);
			double metric10 = getMeasures(suffixOid10);
			double metric11 = getMeasures(suffixOid11);
			
			ArrayList currList = new ArrayList();
			currList.add(new Double(metric1));
			currList.add(new Double(metric2));
			currList.add(new Double(metric3));
			currList.add(new Double(metric4));
			currList.add(new Double(metric5));
			currList.add(new Double(metric6));
			currList.add(new Double(metric7));
			currList.add(new Double(metric8));
			currList.add(new Double(metric9));
			currList.add(new Double(metric10));
			currList.add(new Double(metric11));
			
			System.out.println("["+entity+"]" + " currList ==>" + currList);
			
			// currList always holds eleven entries here, so this block runs each time the reads
			// finish without throwing.
			if(currList != null && currList.size() > 0)
			{
				if(prevList != null && prevList.size() > 0)
				{
					// Values are unboxed by position, so currList and prevList must keep the same
					// eleven-entry layout.
					double currentVal1 = ((Double)currList.get(0)).doubleValue();
					double currentVal2 = ((Double)currList.get(1)).doubleValue();
					double currentVal3 = ((Double)currList.get(2)).doubleValue();
					double currentVal4 = ((Double)currList.get(3)).doubleValue();
					double currentVal5 = ((Double)currList.get(4)).doubleValue();
					double currentVal6 = ((Double)currList.get(5)).doubleValue();
					double currentVal7 = ((Double)currList.get(6)).doubleValue();
					double currentVal8 = ((Double)currList.get(7)).doubleValue();
					double currentVal9 = ((Double)currList.get(8)).doubleValue();
					double currentVal10 = ((Double)currList.get(9)).doubleValue();
					double currentVal11 = ((Double)currList.get(10)).doubleValue();
					
					double previousVal1 = ((Double)prevList.get(0)).doubleValue();
					double previousVal2 = ((Double)prevList.get(1)).doubleValue();
					double previousVal3 = ((Double)prevList.get(2)).doubleValue();
					double previousVal4 = ((Double)prevList.get(3)).doubleValue();
					double previousVal5 = ((Double)prevList.get(4)).doubleValue();
					double previousVal6 = ((Double)prevList.get(5)).doubleValue();
					double previousVal7 = ((Double)prevList.get(6)).doubleValue();
					double previousVal8 = ((Double)prevList.get(7)).doubleValue();
					double previousVal9 = ((Double)prevList.get(8)).doubleValue();
					double previousVal10 = ((Double)prevList.get(9)).doubleValue();
					double previousVal11 = ((Double)prevList.get(10)).doubleValue();
					
					// Each difference is current minus previous: 130 after 100 gives 30, while 90
					// after 100 gives -5.
					double diffVal1 = getDiffVal(currentVal1,previousVal1);
					double diffVal2 = getDiffVal(currentVal2,previousVal2);
					double diffVal3 = getDiffVal(currentVal3,previousVal3);
					double diffVal4 = getDiffVal(currentVal4,previousVal4);
					double diffVal5 = getDiffVal(currentVal5,previousVal5);
					double diffVal6 = getDiffVal(currentVal6,previousVal6);
					double diffVal7 = getDiffVal(currentVal7,previousVal7);
					double diffVal8 = getDiffVal(currentVal8,previousVal8);
					double diffVal9 = getDiffVal(currentVal9,previousVal9);
					double diffVal10 = getDiffVal(currentVal10,previousVal10);
					double diffVal11 = getDiffVal(currentVal11,previousVal11);
					
					ArrayList measureList1 = new ArrayList();
					measureList1.add(new Double(diffVal1));
					measureList1.add(new Double(diffVal2));
					measureList1.add(new Double(diffVal3));
					measureList1.add(new Double(diffVal4));
					measureList1.add(new Double(diffVal5));
					measureList1.add(new Double(diffVal6));
					measureList1.add(new Double(diffVal7));
					measureList1.add(new Double(diffVal8));
					measureList1.add(new Double(diffVal9));
					measureList1.add(new Double(diffVal10));
					measureList1.add(new Double(diffVal11));

					System.out.println("["+entity+"]" + " measureList1 ==>" + measureList1);
					addNewMeasure(measureList1);
				}
				else
				{
					// With no baseline yet no difference can be formed, so a full row of -5 is
					// still sent to keep the row at eleven values.
					ArrayList measureList2 = new ArrayList();
					
					for(int i = 0; i < 11; i++)
					{						
						measureList2.add(new Double(-5));
					}				
					System.out.println("["+entity+"]" + " measureList2 ==>" + measureList2);
					addNewMeasure(measureList2);
				}
				// The copy becomes the next run's baseline even when some readings were -5, so a
				// failed read also makes the next difference for that value -5, because getDiffVal
				// rejects a negative previous value.
				prevList = (ArrayList)currList.clone();				
			}
        }
        catch (Exception e)
        { 
            logToErrorFile("Exception ","FSandBxJobQueueTest Exception occured in computeMeasures for " + targetHost,e.toString()); 
        }
    }
	
	/**
	 * Returns current minus previous only when the value has not decreased and the previous value
	 * is non-negative; otherwise -5, which covers counter resets and failed reads on either side.
	 */
	private double getDiffVal(double currentVal, double previousVal)  
	{
		double metric = -5;
		try
		{
			if(currentVal >= previousVal && previousVal >=0)
			{
				metric = currentVal-previousVal;
			}
			else
			{
				metric = -5;
			}
		}
		catch(Exception ex)
        {
            logToErrorFile("Exception ","FSandBxJobQueueTest Exception occured in getDiffVal for " + targetHost,ex.toString());
        }
		return metric;
	}

	/**
	 * Runs an SNMP query for one OID and parses rhs[0], the first returned value; a failed query,
	 * an empty value or a parse error all yield -5.
	 */
	private double getMeasures(String oid)
	{
        double metric = -5.0;

        try
        {
            boolean status = runSnmpCmdForOid(oid);

            if (status) 
            { 
                String datStr = rhs[0].trim ();
				if (datStr!=null && datStr.length() >0)
					metric = Double.parseDouble (datStr );
            }
        } 
        catch (Exception e)
        { 
            logToErrorFile("Exception :","FSandBxJobQueueTest Exception occured in getMeasures for " + targetHost,e.toString());
            metric = -5.0; 
        }

        return metric;
	}

	/**
	 * A single computeMeasures call reaches only the no-baseline branch, so it prints eleven -5
	 * values.
	 */
	public static void main(String[] args) 
	{
        (new FSandBxJobQueueTest(args)).computeMeasures(new Hashtable());
    }
}
