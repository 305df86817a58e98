package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//  Measure                  Type         OID
// batteryCharge           gauge           2.0
// batteryVoltage          gauge           3.0
// batteryCurrent          gauge           4.0
// batterytemparature      gauge           5.0
// timeOnbattery           gauge           6.0
// batteryRuntime          gauge           7.0

public class UpsBattDetailsTest extends EgSnmpGenericTest
{

	/**
	 * The same OID subtree is walked by UpsBattStatusTest, which reads only the "1." row.
	 */
	private static String oid = ".1.3.6.1.2.1.33.1.2";
	
	public UpsBattDetailsTest(String[] args)
	{
		super(args);
		int size = 6;
		setMeasureCount(size);  // do when appropriate
	}

	// Call auxillary method in this class or in baseclass as necessary to figure out measures
	// add measure values as appropriate (with correct order)
	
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

	
      double batteryCharge=-5;
	  double batteryVoltage=-5;
      double batteryCurrent=-5;
      double batterytemparature=-5;
      double timeOnbattery=-5;
      double batteryRuntime=-5;
	  boolean success=false;
	
			try
		{
		success=runSnmpCmdForOid(oid);//run one snmp walk command
         
		    
			if(!success)
			     return;
               // store set of values
		   for(int i = 0 ; i < lhs.length; i++)
		   {
		   // Prefixes are tested with a trailing dot, so "2." cannot match an index such as "20".
		   if(lhs[i].startsWith("2."))
		   batteryCharge=getValue(rhs[i]);
           
		   else if(lhs[i].startsWith("3."))
		   batteryVoltage=getValue(rhs[i]);
		   
		   else if(lhs[i].startsWith("4."))
		   batteryCurrent=getValue(rhs[i]);
            
		   else if(lhs[i].startsWith("5."))
			{
		   batterytemparature=getValue(rhs[i]);
			   
			   // A positive raw temperature is scaled by 0.1, so 253 becomes 25.3. A value of -5
			   // or below stays unscaled.
			   if( batterytemparature > 0 )
				{
				  
			        batterytemparature = batterytemparature*0.1;
				}
			 }
		   else if(lhs[i].startsWith("6."))
			{

            // Scaled once by 0.1 below if positive, so a raw 600 ends as 60.0. A
            // missing value stays -5.
            timeOnbattery=getValue(rhs[i]);
			   
			   if( timeOnbattery > 0 )
				{
				  
			          timeOnbattery = timeOnbattery*0.1;
				}
			 }
		   else if(lhs[i].startsWith("7."))
		   batteryRuntime=getValue(rhs[i]); 
      
		   }
                // The order must match the six measures set in the constructor.
                ArrayList measList = new ArrayList();
		    	measList.add(new Double(batteryCharge));
			    measList.add(new Double(batteryVoltage));
			    measList.add(new Double(batteryCurrent));
		    	measList.add(new Double(batterytemparature));
			    measList.add(new Double(timeOnbattery));
			    measList.add(new Double(batteryRuntime));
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

    UpsBattDetailsTest tst = new UpsBattDetailsTest(args);
		tst.computeMeasures(new Hashtable());

	}
	
}
