package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** F9iResponseTest is the test class extending EgOraForms9iPerfCollector.
*   This calculates and stores the response time measures on the host in period in the Database.
*/


public class F9iResponseTest extends EgOraForms9iPerfCollector
{
	private ArrayList al_params;

	/** The Constructor.	*/

	public F9iResponseTest (String[] params)
	{
		super(params);

		/** Setting the number of measures to be 5, which specifies the number of measures displayed by the test.	*/
		setMeasureCount( 5);
		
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
        /* Adding the measurePeriod to the AL, to be used in the collect call. */
		al_params.add( new Long( measurePeriod) );
		
        /* Calling the method collect. */
		collect( al_params);
        
        /* Calling the method getServerMetrics to return the ArrayList of session related metrics */
		ArrayList metrics = getServerMetrics( (String)al_params.get( 0) );

		if (metrics == null || metrics.size() == 0) return;

        addNewMeasure(getResponseTestMeasures(metrics));
	}


	/** This method processes the returned values from the getServerMetrics ArrayList
	* and calculates the other required measures.
	*/
	public ArrayList getResponseTestMeasures( ArrayList metrics)
	{
        //metrics objects of ArrayList metrics are Long values
        long total_exec = ((Long)metrics.get( 9)).longValue();
        long total_soap = ((Long)metrics.get( 10)).longValue();
        long total_soap_exec = ((Long)metrics.get( 11)).longValue();
        long total_exec_req = ((Long)metrics.get( 12)).longValue();
        long total_soap_req = ((Long)metrics.get( 13)).longValue();
				
        long mp = measurePeriod;
        
        //Rates per second for the period
        double exec_sec = (total_exec_req/(double)mp)*1000;
        double soap_sec = (total_soap_req/(double)mp)*1000;

        //Now calculating the average times per request in the same period
        double average_exec_time = total_exec_req>0 ? (total_exec/(double)total_exec_req)/1000 : 0;
        double average_soap_time = 0;
        if(total_exec_req>0)
            average_soap_time = (total_soap/(double)total_exec_req)/1000;
        
        //Calculating the average soap exec time
        double soap_exec_average_time = total_soap_req>0 ? (total_soap_exec/(double)total_soap_req)/1000 : 0;
        
        // Add the measures in ArrayList and return
		ArrayList al_measures = new ArrayList(5);
        al_measures.add(new Double(exec_sec));
        al_measures.add(new Double(soap_sec));
        al_measures.add(new Double(average_exec_time));
        al_measures.add(new Double(average_soap_time));
        al_measures.add(new Double(soap_exec_average_time));
				
        return al_measures;
	}

	/** Usage while executing at the command prompt. */
	public static void main( String[] args)
	{
	}
}
