package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
Test Name				:	UPSLineTest
Measured Metrics		:	Voluts, Max Volt, Frequency  and Current in Amperes
 * */

public class UPSLineTest extends EgSnmpGenericTest
{	
	/**
	 * The prefixes matched in computeMeasures are compared against the lhs entries returned by the
	 * walk of this OID.
	 */
	private static String oid = ".1.3.6.1.2.1.33.1";
			
	public UPSLineTest(String args[]) 
	{
	    super(args);		
	    setMeasureCount(4);
	}
	
	private double getValue(String strVal)
	{
	    if (strVal == null) 
	    	return -5.0;
	    double val = -5.;
	    try 
	    {
	    	val =  Double.parseDouble(strVal);
	    } 
	    catch (Exception e) 
	    {
	    	return -5.;
	    }
	    return val;	    
	}
	
	@Override
	public void computeMeasures(Hashtable varbinds)
	{
		System.out.println("Inside compute method");
	    int i = 0;
	    //Defaulting values to -5
	    double volutsVal = -5.0;
	    double maxVoltsVal = -5.0;
	    double freqVal = -5.0;
	    double currentVal = -5.0;	    			

	    try
	    {
	    	// If the SNMP call fails, nothing is reported for this run.
	    	if (!runSnmpCmdForOid(oid)) 
	    		return;
	    	else
	    	{
	    		// If several rows match one prefix, the last row's value is kept.
	    		for (i =0; i < lhs.length; ++i)
	    		{
	    			if (lhs[i].startsWith("3.3.1.3."))
	    				volutsVal = getValue(rhs[i]);
	    			else if (lhs[i].startsWith("3.2."))
	    				maxVoltsVal = getValue(rhs[i]);
	    			else if (lhs[i].startsWith("4.2."))
	    			{
	    				//convert the frequency to Hz, since the value is expressed in dHz 
	    				//(deci Hertz or even tenths of Hz values)
	    				freqVal = getValue(rhs[i]);
	    				// Only positive readings are scaled, so -5 stays as the unavailable
	    				// marker, e.g. 499 gives 49.9 Hz.
	    				if (freqVal > 0)
	    					freqVal = 0.1*freqVal;
	    			}
	    			else if (lhs[i].startsWith("4.4.1.3."))
	    			{
	    				//convert the current to Amperes, since the value is expressed in tenths of Amperes
	    				currentVal = getValue(rhs[i]);
	    				if (currentVal > 0)
	    					currentVal = 0.1*currentVal;
	    			}
	    		}
	    	}
	    	
	    	// The order must match setMeasureCount(4): volts, max volts, frequency, current.
	    	ArrayList al = new ArrayList();
	 
	    	al.add(new Double (volutsVal));
	    	al.add(new Double (maxVoltsVal));
	    	al.add(new Double (freqVal));
	    	al.add(new Double (currentVal));
	    	
	    	System.out.println("["+getClass().getName()+"]-FInal - MeasureList ==>"+al);
	    	addNewMeasure(al);
	    	
	    } 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
	}

	public static void main(String args[])
	{
	    UPSLineTest upsLineTest = new UPSLineTest(args);
	    Hashtable ht = new Hashtable();
	    upsLineTest.computeMeasures(ht);
	}
}
