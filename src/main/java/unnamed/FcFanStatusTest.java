package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports a single measure for all fan trays, not one per tray.
 */
public class FcFanStatusTest extends EgSnmpGenericTest
{
	private static String cefcFanTrayOperStatusOid = ".1.3.6.1.4.1.9.9.117.1.4.1.1.1";

 /**
  * Constructor.
  * Marks the test as a dynamic info test and sets the number of measures it reports.
  * @param args Command line arguments of the test.
  */
    public FcFanStatusTest (String[] args)
    {
        super(args);
        setMeasureCount(1);
        isDynamicInfoTest = true;
    }


    /**
     * Parses the given value, or returns -5 when it is null or not a number.
     */
    private double getValue(String strVal)
    {
    	// -5 marks a missing or unparseable value.
    	double dVal =-5;
    	if (strVal == null) return dVal;
    	
    	try
		{
			dVal = Double.parseDouble(strVal);
		} 
		catch (Exception e) 
		{
		}
		return dVal;
	}

   
/**
 * Reports the operational status of the fan trays. A status of 1 is reported as -1.
 * @param params Additional parameters of the test.
 */

    public void computeMeasures(Hashtable params)
    {
	
		int iTrayStatus =0;
        double  sMsg= -5;
        	
        try 
        {
            if(runSnmpCmdForOid(cefcFanTrayOperStatusOid))
            {
				// Only the last row's value survives the loop, so the measure reflects the last
				// fan tray walked. A raw value of 1 is sent as -1.
				for(int i=0; i<lhs.length;i++)
				{
					sMsg = getValue(rhs[i]);
					if(sMsg == 1) sMsg = -1; 
				}					
            } 
            else
            {
				return;
            }
			// If the walk succeeds but returns no rows, -5 is reported.
			ArrayList AlMeasVal = new  ArrayList();
			AlMeasVal.add(new Double(sMsg));
		    addNewMeasure(AlMeasVal);
        } 	
        catch(Exception e) 
        {
            e.printStackTrace();
        }

    }

/**
 * Runs the test once with the given command line arguments.
 * @param args Command line arguments of the test.
 */
    public static void main (String[]args)
    {
		FcFanStatusTest newObj = new FcFanStatusTest(args);
        newObj.computeMeasures(new Hashtable());
        
    }
}
