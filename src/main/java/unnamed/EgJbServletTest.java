/*
 * Polls servlet statistics as JSON from one or more URLs and reports four measures per servlet,
 * keyed by deployment type, deployment name and servlet name. computeMeasures resolves and splits
 * the URI list and passes each response to ProcessingJson. ProcessingJson finds the deployment and
 * servlet names in each entry's address list and hands the entry's result object to getMetrix.
 * getMetrix picks field names by server type, turns request count and processing time into
 * per-cycle deltas through prevMeasure, and scales the times by 1000.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

	public class EgJbServletTest extends EgJbBase_F {
	
	/**
	 * Previous raw values as strings, under "totalRequestcount" or "totalProcessingtime" joined to
	 * the row key; they persist between polling cycles.
	 */
	Hashtable prevMeasure = new Hashtable();
	boolean isfirstTime = true;
	String server_type_name = null ;
	String uri = null ;
	ArrayList uris = new ArrayList() ;
	String deploymentType = null ;


	public EgJbServletTest(String[] args) {
		super(args,true);
		// Matches the four values getMetrix adds per row.
		setMeasureCount(4) ;
		this.isNewDynamicInfoTest = true ;
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		
		String output = null;
	    Hashtable wildflyInfo = null;
		boolean isWildFly = false ;
	    
		// This method has no try/catch, so an exception from the lookup, the fetch or the JSON
		// handling reaches its caller.
		if( isfirstTime || uri == null )
		{
			wildflyInfo = getWildFlyURIAndServerType() ;
			uri = (String)wildflyInfo.get( "URI" );
			server_type_name = (String)wildflyInfo.get( "ServerType" );
			isfirstTime = false ;
			if( uri != null )
			{
				uris = myTokenizer( uri, "#~#" );
			}
		}
		if( server_type_name != null && server_type_name.equals( "WildFly" ) )
			isWildFly = true ;

		if( uri == null )
			isfirstTime = true ;
		else
		{
			boolean isFirst = true;
			if( uris != null && uris.size() > 0 )
			{
				for( int i = 0 ; i < uris.size() ; i++ )
				{
					output = getDataFromUrlConnection( uris.get( i ).toString() );
					if( isFirst  )
					{
						deploymentType = "deployment" ;
					    isFirst = false ;
					}
					else
						deploymentType = "subdeployment" ;
					// isWildFly decides which field names getMetrix reads from each result.
					ProcessingJson( output, isWildFly, deploymentType ) ;
				}
			}
		}
	}

	public void ProcessingJson( String output, boolean isWildFly, String deploymentType )
	{
		
		String servlet_name = null ;
		String deployment = null ;
		JSONObject json_result = null ;
		String key = null ;

		if( output != null && output.length() > 0 )   //Real JSON source
		{
			Object obj = JSONValue.parse( output );

			JSONArray array = (JSONArray) obj;
			Iterator iter = array.iterator();

			while( iter.hasNext() )
			{
				JSONObject servlet = null ;
				JSONObject array_obj = null ;
				JSONObject temp_obj = null ;
				// Each element is expected to be an object holding an "address" array and a
				// "result" object.
				JSONObject rows = (JSONObject) iter.next();

				JSONArray array1 = (JSONArray)rows.get( "address" );
				if( array1 == null )
					continue ;
				// An address object that has "deployment" is taken as the deployment part even if
				// it also has "servlet"; otherwise one with "servlet" is taken. Later matches
				// overwrite earlier ones until both are found and the loop stops.
				for( int i = 0 ; i < array1.size() ; i++ )
				{
					temp_obj = new JSONObject()	 ;
					temp_obj = ( JSONObject ) array1.get( i );
                    if( temp_obj != null )
                    {
                     	if( temp_obj.containsKey( "deployment" ) )
                    		array_obj = temp_obj ;
                        else if( temp_obj.containsKey("servlet" ) )
                    		servlet = temp_obj ;
                     }
			    	if( array_obj != null && servlet != null )
			    		break ;
				}

				// Entries lacking either name are skipped, and so are entries without a result
				// object.
				if( array_obj == null || servlet == null )
				    continue ;

				json_result = (JSONObject)rows.get( "result" );

			    deployment = (String)array_obj.get( "deployment" );

			    servlet_name = (String)servlet.get( "servlet" );

			    key = deploymentType + ":" + deployment + "#" + servlet_name;

			    if( json_result != null )
			    {
			    	getMetrix( json_result, key, isWildFly );
			    }
			}
		}
	}

	public void getMetrix( JSONObject wldObj, String key, boolean isWildFly )
	{
		double request_count = -5;
		double last_request_time = -5;
        double total_proc_time = -5;
        double request_rate = 0;
		
		Object total_proc_time_Obj = null;
		Object last_request_time_Obj = null ;

		Object request_count_Obj = null ;
		// WildFly results use hyphenated field names; other servers use "requestCount",
		// "processingTime" and "load-time".
		if( isWildFly )
		{
			request_count_Obj = wldObj.get( "request-count" );
			total_proc_time_Obj = wldObj.get( "total-request-time" );
			last_request_time_Obj = wldObj.get( "max-request-time" );
		}
		else
		{
			request_count_Obj = wldObj.get( "requestCount" );
			last_request_time_Obj = wldObj.get( "load-time" );
			total_proc_time_Obj = wldObj.get( "processingTime" );
		}
			
	    if( request_count_Obj != null )
	    {
		    request_count = convertDouble( request_count_Obj.toString() ) ;
	    }
	    if( total_proc_time_Obj != null )
	    {
		    total_proc_time = convertDouble( total_proc_time_Obj.toString() ) ;
	    }
	    if( last_request_time_Obj != null  )
	    {
		    last_request_time = convertDouble( last_request_time_Obj.toString() ) ;
	    }
	    // The rate divides the raw cumulative count read this cycle, before it becomes a delta
	    // below: 1200 over a timeSinceLastTest of 300 gives 4. A count of 0 or -5 leaves the rate
	    // at 0.
	    if( request_count > 0)
	    {
		    request_rate =  request_count / this.timeSinceLastTest ;
	    }

	    // On the first sighting the raw count is stored and reported. Later, a value at or above
	    // the stored one reports the difference (1200 after 1000 gives 200), and a smaller value
	    // is reported raw. The stored value becomes the current raw count either way.
	    double temp_finaltotal_requestcount = request_count;
	    if(this.prevMeasure!=null && this.prevMeasure.containsKey("totalRequestcount"+ key))
	    {
		    String prevcount  =(String) this.prevMeasure.get("totalRequestcount"+ key);
		    if(prevcount != null && prevcount.length() > 0)
		    {
			   double prevcountdouble = convertDouble(prevcount) ;
			   if(temp_finaltotal_requestcount >= prevcountdouble)
				request_count = temp_finaltotal_requestcount -prevcountdouble ;

			 this.prevMeasure.put("totalRequestcount"+ key,String.valueOf(temp_finaltotal_requestcount));
		   }
	    }
	    else
		  this.prevMeasure.put("totalRequestcount"+ key,String.valueOf(temp_finaltotal_requestcount));

	    double temp_finaltotal_proctimecount = total_proc_time;
	    if(this.prevMeasure!=null && this.prevMeasure.containsKey("totalProcessingtime"+key))
	    {
		    String prevcount = (String) this.prevMeasure.get("totalProcessingtime"+key);
			if(prevcount != null && prevcount.length() > 0)
			{
				double prevcountdouble = convertDouble(prevcount);
				if(temp_finaltotal_proctimecount >= prevcountdouble)
					total_proc_time = temp_finaltotal_proctimecount - prevcountdouble;
				this.prevMeasure.put("totalProcessingtime"+key,String.valueOf(temp_finaltotal_proctimecount));
			}
		}
		else
			this.prevMeasure.put("totalProcessingtime"+key,String.valueOf(temp_finaltotal_proctimecount));

		// Only positive values are scaled, so 2500 becomes 2.5 while 0 and the -5 marker pass
		// through unchanged.
		if( total_proc_time > 0 )
	        total_proc_time	= total_proc_time / 1000 ;
		
		// Unlike the other two counters, this value gets no delta and is reported as read, only
		// scaled.
		if( last_request_time > 0 )
	        last_request_time = last_request_time / 1000 ;
		
		ArrayList measures = new ArrayList() ;
	    measures.add( new Double( request_count ) ) ;
	    measures.add( new Double( last_request_time ) ) ;
	    measures.add( new Double( total_proc_time ) ) ;
	    measures.add( new Double( request_rate ) ) ;
	    
	    this.addNewMeasure(key, measures);
		
	}

	public double convertDouble( String val )
	{
		// Returns -5 for null or non-numeric text, the same value used for an absent field.
		double retval = -5 ;

		try
		{
			retval = Double.parseDouble( val );
		}
		catch( Exception ex )
		{
			retval = -5 ;
		}

		return retval ;
	}
	
	public static void main(String[] args) {
		EgJbServletTest EgJb_Servlet = new EgJbServletTest(args) ;
		// computeMeasures does not read this table; one polling cycle runs.
		Hashtable result = new Hashtable() ;
		EgJb_Servlet.computeMeasures(result) ;
    }
}
