package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** F9iSessionTest is the test class extending EgOraForms9iPerfCollector.
*   This calculates and stores the session related measures on the host in period in the Database.
*/


public class F9iSessionTest extends EgOraForms9iPerfCollector
{
	private ArrayList al_params;
	
	/** This is the idle time used for active Sessions(Idletime <= 10). */
	long i_idle_check_time = 10;


	/** The Constructor.	*/

	public F9iSessionTest (String[] params)
	{
		super(params);

		/** Setting the number of measures to be 6, which specifies the number of measures displayed by the test.	*/
		setMeasureCount( 6);
		
		al_params = new ArrayList( 5);
		
		/** Add test specific parameters to the stream.*/
		al_params.add( getValueForParam( "ORAHOMEDIR") );
		al_params.add( getValueForParam( "FORMSWORKDIR") );
		al_params.add( getValueForParam( "FORMSRUNTIME") );
		al_params.add( getValueForParam( "TRCCLEANUPTIME") );
		
		try {
			i_idle_check_time = Integer.parseInt( getValueForParam( "SessionIdleTime"));
		}
		catch( Exception e) { e.printStackTrace(); }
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

		addNewMeasure(getSessionTestMeasures(metrics));
	}


	/** This method processes the returned values from the getSessionTest Hashtable
	* and calculates the other required measures.
	*/
	public ArrayList getSessionTestMeasures( Hashtable metrics)
	{
		long memory = 0;
		long virMemory = 0;

		long idlesessionsStale = 0;
		
		long metricValuesCount =  metrics.size();
		
		Enumeration enumeration = metrics.keys();
		
		while( enumeration.hasMoreElements() )
		{
			String currSessionId = (String)enumeration.nextElement();
			
			ArrayList currSessionList = (ArrayList)metrics.get(currSessionId);
			
			// Index 3 is summed across all sessions, while index 4 is only compared per session.
			memory = memory + ( (Long)currSessionList.get(3)).longValue();
			virMemory = ((Long)currSessionList.get(4)).longValue();
			
			// The idle time is in minutes and is compared against milliseconds; for example 10
			// gives 600000.
			if( virMemory > (i_idle_check_time*60*1000))
			{
				idlesessionsStale++;
			}
		}
		
		double new_added = getAddedSessionsCount( (String)al_params.get( 0) );
		double new_removed = getRemovedSessionsCount( (String)al_params.get( 0) );
		
		double avetimeToCreate = 0;
		if ( metricValuesCount > 0)
			avetimeToCreate = ((double)memory / (double)metricValuesCount) / (60*1000);

		double activesessionsCount = 0;
		double idlesessions = 0;
		// The variable holds only the last session's index 4 value, so the -5 check reflects that
		// last entry alone.
		if ( virMemory == -5)
		{
			idlesessions = -5;
			idlesessionsStale = -5;
		}
		else
			idlesessions = metricValuesCount-idlesessionsStale;
		
		//Populating results in ArrayList
		ArrayList al_activesessions = new ArrayList(6);
		// The order must match the six measures of the test.
		al_activesessions.add( new Double( metricValuesCount) );
		al_activesessions.add( new Double( idlesessions) );
		al_activesessions.add( new Double( idlesessionsStale) );
		al_activesessions.add( new Double( new_added) );
		al_activesessions.add( new Double( new_removed) );
		al_activesessions.add( new Double( avetimeToCreate) );

		return al_activesessions;
	}

	/** Usage while executing at the command prompt. */
	public static void main( String[] args)
	{
	}
}
