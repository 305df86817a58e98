/*
 * Reports the AB Client Sessions and AB Searches/sec counters of the NTDS instance in the
 * DirectoryServices performance object as one two-value measure row. Counters are read locally or,
 * for agentless perfmon monitoring, from the target host. Both paths use an EgJNIUtil that is
 * created on first use and released by stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test measures the AD Address Book detail performance.
 */
public class ADAddBookDetTest extends GenericTest
{

	private EgJNIUtil egPerfUtil = null;
	private static final String object = "DirectoryServices";

	private static final String counters[] = { "AB Client Sessions", "AB Searches/sec"};

	private static final String instances[] = {"NTDS"};
   
  	public ADAddBookDetTest(String strParams[]) 
  	{
    	super(strParams);
    	setMeasureCount(2);
  		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht1) 
	{
		try 
		{
			double values[][] = null;
     		
			if (!meAgentless) 
			{
				if (egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
				values = egPerfUtil.getCounterValue(object, instances, counters);

      		} 
      		else 
      		{
				if (isPerfmon) 
				{
			  		checkNbt();
					// An unresolved NetBIOS name is logged and releases the EgJNIUtil; no row is
					// added.
					if ((nbtName == null) || (nbtName.length() == 0)) 
					{
		  				System.out.println("[ADAddBookDetTest] Failed to get NbtName for : " + targetHost);
		      			stopTest();
		      			return;
					}
					if (egPerfUtil == null) {
		  			EgJNIUtil.isHostAvailable(nbtName);
		      			egPerfUtil = new EgJNIUtil();
					}
					values = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
				}
      		}
      		
      		// Agentless monitoring without perfmon leaves values null, so the call ends here after
      		// stopTest.
      		if (values == null) 
      		{
				stopTest();
				return;
      		}
      		ArrayList cValue = new ArrayList();

      		// Negative readings become -5, so -1.0 is reported as -5.0; the row order follows
      		// counters.
      		double ABClientSessions = (values[0][0] < 0.0D) ? -5D : values[0][0];
       		double ABSearchessec = (values[0][1] < 0.0D) ? -5D : values[0][1];
      
      		cValue.add(new Double(ABClientSessions));
      		cValue.add(new Double(ABSearchessec));

      		addNewMeasure(cValue);

    	} 
    	catch (Exception exception) 
    	{
      		System.out.println("Exception occured while [ADAddBookDetTest] compute measures calling : " + exception.getMessage());
      		exception.printStackTrace(System.err);
      	return;
    	}
  	}
	/**
	 * Stops the EgJNIUtil when one exists and always clears the field.
	 */
	public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
    	}
        egPerfUtil = null;
  	}
}
