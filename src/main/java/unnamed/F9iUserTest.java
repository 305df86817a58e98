package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** F9iUserTest is the test class extending EgOraForms9iPerfCollector.
*   This calculates and stores the user related measures on the host in period in the Database.
*/


public class F9iUserTest extends EgOraForms9iPerfCollector
{
	private ArrayList al_params;

	/** The Constructor.	*/

	public F9iUserTest (String[] params)
	{
		super(params);

		/** Setting the number of measures to be 9, which specifies the number of measures displayed by the test.	*/
		setMeasureCount( 9);
		
		al_params = new ArrayList( 5);
		
		/** Add test specific parameters to the stream.*/
		al_params.add( getValueForParam( "ORAHOMEDIR") );
		al_params.add( getValueForParam( "FORMSWORKDIR") );
		al_params.add( getValueForParam( "FORMSRUNTIME") );
		al_params.add( getValueForParam( "TRCCLEANUPTIME") );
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

		/** Calling the method getUserMetrics to return the hashtable of session related metrics */
		Hashtable metrics = getUserMetrics( (String)al_params.get( 0) );

		// An empty map adds nothing, so no per-user rows appear for that run.
		if ( metrics == null || metrics.size() == 0) return;

		Hashtable useridStats = getUserTestMeasures(metrics);

		Enumeration enumeration = useridStats.keys();

		while( enumeration.hasMoreElements() ) {
			String userid = (String) enumeration.nextElement();
			addNewMeasure( userid, (ArrayList) useridStats.get( userid));
		}
	}


	/** This method processes the returned values from the getUserMetrics Hashtable
	* and calculates the other required measures.
	*/
	public Hashtable getUserTestMeasures( Hashtable metrics)
	{
		long memory = 0;
		long realMemory = 0;
		long virMemory = 0;
		long varStateCount = 0;
		long varStateMemory = 0;
		double totalcpu = 0;
		double varstatecpu = 0;
		long mp = measurePeriod;
		
		Hashtable useridStats = new Hashtable();
		
		//now extract the individual user details from metrics hashtable
		Enumeration enumeration = metrics.keys();
		
		while( enumeration.hasMoreElements() ) {
			String userid = (String) enumeration.nextElement();
			
			// Separating the values from the userid metrics ArrayList
			ArrayList usrMetrics = (ArrayList)metrics.get( userid);
			
			long userid_activecount = ((Long)usrMetrics.get( 0)).longValue();
			long userid_realmemory = ((Long)usrMetrics.get( 1)).longValue();
			long userid_virmemory = ((Long)usrMetrics.get( 2)).longValue();
			long userid_totalmemory = ((Long)usrMetrics.get( 3)).longValue();
			long userid_stalecount = ((Long)usrMetrics.get( 4)).longValue();
			long userid_stalemem = ((Long)usrMetrics.get( 5)).longValue();
			long userid_avstalemem = ((Long)usrMetrics.get( 6)).longValue();
			double userid_fgcpu = ((Double)usrMetrics.get( 7)).doubleValue();
			double userid_bgcpu = ((Double)usrMetrics.get( 8)).doubleValue();
			
			// Now the actual calculations
			double avetimeToCreate = userid_totalmemory > 0 ? (double)userid_activecount / (double)userid_totalmemory / 1000 : 0;
			
			// Rate per second over the period in milliseconds; for example 30 over 60000 ms gives
			// 0.5.
			double activemin = (double)userid_totalmemory / mp * 1000;
			double idlemin = (double)userid_stalecount / mp * 1000;
			double avetimeActive = 0;
			if ( userid_totalmemory > 0)
			{
				avetimeActive = (double)userid_realmemory / (double)userid_totalmemory /1000;
			}

			double avetimeIdle = userid_stalecount > 0 ? (double)userid_virmemory / (double)userid_stalecount / 1000 : 0;

			// Average of index 6 per entry of index 5, in minutes
			double avgStaleTime = 0;
			if ( userid_stalemem > 0)
			{
				// For example 1,200,000 ms over 2 entries gives 10.0 minutes.
				avgStaleTime = userid_avstalemem / (60000.0 * userid_stalemem);
			}
			
			// The indexed adds fix the order of the nine measures, which must match the test's
			// template.
			ArrayList current_userid_stats = new ArrayList( 9);
			current_userid_stats.add( 0, new Double( activemin) );
			current_userid_stats.add( 1, new Double( idlemin) );
			current_userid_stats.add( 2, new Double( avetimeToCreate) );
			current_userid_stats.add( 3, new Double( avetimeActive) );
			current_userid_stats.add( 4, new Double( avetimeIdle) );
			current_userid_stats.add( 5, new Double( userid_stalemem) );
			current_userid_stats.add( 6, new Double( avgStaleTime) );
			current_userid_stats.add( 7, new Double( userid_fgcpu) );
			current_userid_stats.add( 8, new Double( userid_bgcpu) );
			
			useridStats.put(userid, current_userid_stats);
		}
		
		return useridStats;
	}
}
