/*
 * Wraps one of the two trace-state readers, chosen once from the Jco_version parameter, and
 * reports its 14 values as a single measure. debugComputeMeasures runs the chosen reader, takes
 * its previousMeasList, and passes the list to addNewMeasure only when doAdd is true and the list
 * is not empty.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class AsAbapTraceTest_cf extends GenericTest
{
	AsAbapTraceJco2Test_cf base2 = null;
	AsAbapTraceJco3Test_cf base3 = null;
	String jcoVersion = null;
	
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);	
	
    ArrayList measList = new ArrayList();

	public AsAbapTraceTest_cf ( String [] argv )
	{		
		super(argv);
        // 14 matches the three text entries plus the eleven flags that each reader builds.
        setMeasureCount(14);
		jcoVersion = getValueForParam("Jco_version");

		// A missing parameter, or one starting with "2", selects the JCo 2 reader; one starting
		// with "3" selects JCo 3. Only the chosen field is set, and the same test picks the field
		// again on each run.
		if ( jcoVersion == null || jcoVersion.startsWith("2"))
		{
			this.base2 = new AsAbapTraceJco2Test_cf(argv);
		}
		else if ( jcoVersion.startsWith("3"))
		{
			this.base3 = new AsAbapTraceJco3Test_cf(argv);
		}			
	}

    // Actual measure implementation
    public void computeMeasures(Hashtable ht)
    {    	
    	debugComputeMeasures(ht, true);    	
    }
    
    public void debugComputeMeasures(Hashtable ht, boolean doAdd)
    {
		if ( jcoVersion == null || jcoVersion.startsWith("2"))
		{
			base2.computeMeasures(ht);
			// The reader's list is taken by reference, not copied.
			measList = base2.previousMeasList;
		}
		else if ( jcoVersion.startsWith("3"))
		{
			base3.computeMeasures(ht);
			measList = base3.previousMeasList;
		}			
		
        ArrayList finalMeasList = new ArrayList();
        
        // An empty list only produces a message; no measure is added for that run.
        if ( measList == null || measList.size() == 0 )
        {
        	printOut("No config measures found................");
        }
        else
        {

        	printOut("Got vals from base : " + measList);

        	if ( doAdd )
        	{
        		addNewMeasure(measList);
        	}
        }        
    }
    
    public static void main (String [] argv)
    {
    	Hashtable ht = new Hashtable();
    	AsAbapTraceTest_cf ts = new AsAbapTraceTest_cf(argv);

    	ts.computeMeasures(ht);
    }
    
	/**
	 * Prefixes each message with reporting name, entity and a 12-hour timestamp with an AM/PM
	 * marker.
	 */
	public void printOut(String msg)
	{
		java.util.Date date = new java.util.Date();
		String dateString = mySDF.format(date);
		System.out.println(" >> " + reportingName + " : " + entity + ": [ " + dateString + " ] : >> " + msg);		
	}	

}
