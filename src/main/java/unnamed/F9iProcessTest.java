package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** F9iProcessTest is the test class extending EgOraForms9iPerfCollector.
*   This calculates and stores the processes running measures on the host in period in the Database.
*/


public class F9iProcessTest extends EgOraForms9iPerfCollector
{
	/**
	 * Holds the parameters for collect; the measurePeriod is appended each run, so the list grows
	 * by one per call.
	 */
	private ArrayList al_params;
	
	/** This is the idle time used for active Sessions(Idletime <= 5). */
	long i_idle_check_time = 5;
	
	/** This is the String ArrayList, holding the delimiter seperated dd metrics.*/
	public ArrayList ddProcessList = new ArrayList();


	/** The Constructor.	*/

	public F9iProcessTest (String[] params)
	{
		super(params);

		/** Setting the number of measures to be 3, which specifies the number of measures displayed by the test.	*/
		setMeasureCount( 3);
		
		al_params = new ArrayList( 5);
		
		/** Add test specific parameters to the stream.*/
		al_params.add( getValueForParam( "ORAHOMEDIR") );
		al_params.add( getValueForParam( "FORMSWORKDIR") );
		al_params.add( getValueForParam( "FORMSRUNTIME") );
		al_params.add( getValueForParam( "TRCCLEANUPTIME") );
	}

	/**
	* freeTest() frees up the resources of the test by resetting the detailed diagnosis list.
	*/

	public void freeTest() {
		
		// Replacing the list drops entries from earlier runs; without this, detailed diagnosis
		// lines would keep accumulating.
		ddProcessList = new ArrayList();
		
	}
	
	/** The method computeMeasures() is called by the superclass, 
	*   which calculates the delta values for the present period.
	*/
	public void computeMeasures (java.util.Hashtable conf)
	{
		/** Adding the measurePeriod to the AL, to be used in the collect call. */
		al_params.add( new Long( measurePeriod) );
		
		/** Calling the method collect. */
		collect( al_params);

		/** Calling the method getSessionMetrics to return the hashtable of session related metrics */
		Hashtable metrics = getSessionMetrics( (String)al_params.get( 0) );

		if ( metrics == null) return;

		addNewMeasure(getProcessTestMeasures(metrics));
	}


	/** This method processes the returned values from the getSessionTest Hashtable
	* and calculates the other required measures.
	*/
	public ArrayList getProcessTestMeasures( Hashtable metrics)
	{
		double virtualMemory = 0;
		double realMemory = 0;
	
		/* The number of key/values pairs in the hashtable should provide the count of 
		 * running processes
		 */
		long procCount = metrics.size();
		
		Enumeration enumeration = metrics.keys();
		
		while( enumeration.hasMoreElements() )
		{
			String currSessionId = (String)enumeration.nextElement();
			ArrayList currSessionList = (ArrayList)metrics.get(currSessionId);
			
			/**  Index 1,2 gives the realMemory,VirtualMemory used by the process in each sessionid*/
			realMemory = realMemory + ((Double)currSessionList.get(1)).doubleValue();
			virtualMemory = virtualMemory + ((Double)currSessionList.get(2)).doubleValue();
			
			// The detail line format is id, real and virtual memory joined by fieldSep.
			String toAdd = currSessionId+fieldSep+currSessionList.get(1)+fieldSep+currSessionList.get(2);
			
			ddProcessList.add(toAdd);
		}
		//Now populating the ArrayList to be returned
        ArrayList toReturn = new ArrayList(3);
        // The order here must match the three measures of the test.
        toReturn.add(new Double(procCount));
        toReturn.add(new Double(realMemory));
        toReturn.add(new Double(virtualMemory));
        
		return toReturn;
	}

	/** Usage while executing at the command prompt. */
	public static void main( String[] args)
	{
	}
}
