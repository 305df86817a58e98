/*
 * Reads one battery status value with a single SNMP walk. The entry whose index starts with "1."
 * is parsed by getValue and added as the only measure, or -5 if absent or unparsable. If the walk
 * reports failure, nothing is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//  Measure                  Type         OID
// BatteryStatus            Integers            '1.0'

public class UpsBattStatusTest extends EgSnmpGenericTest
{
	
	private static String oid = ".1.3.6.1.2.1.33.1.2";
	
	public UpsBattStatusTest(String[] args)
	{
		super(args);
		int size = 1;
		setMeasureCount(size);  
	}
	
/**
 * Returns -5 for a null or non-numeric value rather than throwing.
 */
private double getValue(String value)
{
	
  double val = -5;
  
	if(value == null)
	return val;
  try
  {
	val = Double.parseDouble(value);
  }
  catch(Exception e) { val = -5; }
  return val;	
	
}	

	public void computeMeasures(Hashtable prevValues)
	{
	
      System.out.println("Inside compute method");
      double batterystate=-5;
	  boolean success=false;
	
			try
		{
		success=runSnmpCmdForOid(oid);//run one snmp walk command
         
		    
			if(!success)
			     return;
               // store set of values
		   for(int i = 0 ; i < lhs.length; i++)
		   {
		   // If more than one index starts with "1.", the last one in walk order wins.
		   if(lhs[i].startsWith("1."))
		   batterystate=getValue(rhs[i]);
           
		   }
                ArrayList measList = new ArrayList();
		    	measList.add(new Double(batterystate));
			    System.out.println("["+this.getClass().getName()+"]-FInal - MeasureList ==>"+measList);
			    addNewMeasure(measList);
		    	
		}
		catch(Exception e)
		{
		e.printStackTrace();
		}		
	}

	public static void main(String[] args)
	{

    UpsBattStatusTest tst = new UpsBattStatusTest(args);
		tst.computeMeasures(new Hashtable());

	}

}
