/*
 * Polls queue statistics as JSON from one or more URLs and turns each queue entry into a row of
 * ten measures, keyed by deployment type and queue address. computeMeasures resolves the URI list,
 * fetches each URL in turn and hands the text to ProcessingJson. ProcessingJson keeps raw
 * cumulative counters in prevMeasure between calls, so added and delivered counts are reported as
 * per-cycle deltas, and it derives a rate from the added delta. Missing or unparsable values are
 * reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class EgJbMQQueueTest extends EgJbBase
{
	/**
	 * Holds the last raw value of each cumulative counter as a string, under "addedMsg" or
	 * "deliveredMsg" followed by the row key; it lives as long as the instance, so deltas span
	 * successive computeMeasures calls.
	 */
	Hashtable prevMeasure = new Hashtable();

    boolean isfirstTime = true;
    String server_type_name = null ;
    String uri = null ;
    ArrayList uris = new ArrayList() ;
    String deploymentType = null ;

	public EgJbMQQueueTest(String[] args)
	{
		super(args,true);
		// Must match the ten values ProcessingJson adds for each row.
		setMeasureCount(10) ;
		this.isNewDynamicInfoTest = true ;
	}

	@Override
	public void computeMeasures(Hashtable arg0)
	{
		String output = null;
	    Hashtable wildflyInfo = null;
		boolean isWildFly = false ;

	    try
	    {
		  // The URI lookup runs on the first call and again on each call while it has yielded no
		  // URI; once a URI is found, the split list in uris is reused.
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
		      // Only the first URL's rows get the "deployment" prefix and every later URL uses
		      // "subdeployment", so the same queue address from two URLs gives two separate rows.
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

			 	ProcessingJson( output, deploymentType ) ;

			  }
		     }
		  }
	    }
	    catch ( Exception ex )
	    {
		  ex.printStackTrace();
	    }
	}

	public void ProcessingJson( String output, String deploymentType )
	{
		double addedMessage_count = -5;
		double deliveredMessage_count = -5;
		double deliveringCount = -5;
		double message_count = -5;
		double scheduledCount = -5;
		double consumerCount = -5;
		double rate = -5;
		double messageRate = -5;

		String key = null ;
		try
		{
		   if( output != null && output.length() > 0 )   //Real JSON source
		   {
			Object obj = JSONValue.parse( output );

		    JSONArray array = (JSONArray) obj;
			Iterator iter = array.iterator();

			JSONObject entrytmp = null;
			JSONObject result = null;

			while( iter.hasNext() )
			{
				// Values are reset for each entry so that a field missing from this entry reports
				// -5 rather than the previous queue's value; rate starts at 0 instead.
				addedMessage_count = -5;
				deliveredMessage_count = -5;
				deliveringCount = -5;
				message_count = -5;
				scheduledCount = -5;
				consumerCount = -5;
				rate = 0;
				messageRate = -5;

				entrytmp = (JSONObject) iter.next();
				if( entrytmp == null )
					continue ;

				result = (JSONObject)entrytmp.get("result");
				if( result == null )
					continue ;

				key = deploymentType+ ":" + (String) result.get("queue-address");
				if( key == null || key.length() == 0 )
				    continue ;

				Object deliveringCountObj = result.get("delivering-count");
			    if( deliveringCountObj != null )
			    {
				    deliveringCount = this.convertDouble( deliveringCountObj.toString() );
			    }
			    Object message_count_Obj        = 	result.get("message-count") ;
			    Object addmessage_count_Obj    	= 	result.get("messages-added") ;
			    Object scheduledCountObj            = 	result.get("scheduled-count");
			    Object consumerCountObj    = 	result.get( "consumer-count" ) ;

			    if(consumerCountObj != null)
			    {
				    consumerCount = this.convertDouble( consumerCountObj.toString() );
			    }
			    if( message_count_Obj != null )
			    {
				    message_count = this.convertDouble( message_count_Obj.toString() );
			    }
			    if( addmessage_count_Obj != null )
			    {
				    addedMessage_count = this.convertDouble( addmessage_count_Obj.toString() );
			    }
			    if( scheduledCountObj != null )
			    {
				    scheduledCount = this.convertDouble( scheduledCountObj.toString() );
			    }

			    // Uses the raw cumulative added count, before it becomes a delta below: added 150,
			    // count 20 and scheduled 5 give 125. When added is below count, delivered stays
			    // -5.
			    if( addedMessage_count >= message_count )
		    	    deliveredMessage_count = addedMessage_count - ( message_count + scheduledCount );

			    // On the first sighting of a key, the raw value is stored and reported unchanged.
			    // Later, a value at or above the stored one reports the difference (150 after 100
			    // gives 50), while a smaller value, as after a counter reset, is reported raw. In
			    // either case the stored value becomes the current raw one.
			    double temp_addedMessage_count = addedMessage_count;
			    if(this.prevMeasure!=null && this.prevMeasure.containsKey("addedMsg"+key))
				{
					String prevcount  =(String) this.prevMeasure.get("addedMsg"+key);
					if(prevcount != null && prevcount.length() > 0)
					{
						double prevcountint = convertDouble(prevcount);
						if( temp_addedMessage_count >= prevcountint )
							addedMessage_count = temp_addedMessage_count - prevcountint;

						this.prevMeasure.put("addedMsg"+key,String.valueOf(temp_addedMessage_count));
					}
				}
				else
					this.prevMeasure.put("addedMsg"+key,String.valueOf(temp_addedMessage_count));

			    temp_addedMessage_count = deliveredMessage_count;
			    if(this.prevMeasure!=null && this.prevMeasure.containsKey("deliveredMsg"+key))
				{
					String prevcount  =(String) this.prevMeasure.get("deliveredMsg"+key);
					if(prevcount != null && prevcount.length() > 0)
					{
						double prevcountint = convertDouble(prevcount);
						if( temp_addedMessage_count >= prevcountint )
							deliveredMessage_count = temp_addedMessage_count - prevcountint;

						this.prevMeasure.put("deliveredMsg"+key,String.valueOf(temp_addedMessage_count));
					}
				}
				else
					this.prevMeasure.put("deliveredMsg"+key,String.valueOf(temp_addedMessage_count));


				// A delta of 50 over a timeSinceLastTest of 300 gives about 0.17; a negative count
				// leaves rate at 0.
				if( addedMessage_count >= 0 )
				    rate			= addedMessage_count / this.timeSinceLastTest ;


                // The order of these ten values is the measure order; messageRate is only ever set
                // to -5, so its three slots carry -5.
                ArrayList measures = new ArrayList() ;

			    measures.add( new Double( deliveringCount ) );
			    measures.add( new Double( message_count ) );
			    measures.add( new Double( messageRate ) );
			    measures.add( new Double( deliveredMessage_count ) );
			    measures.add( new Double( scheduledCount ) );

			    measures.add( new Double( addedMessage_count ) );
			    measures.add( new Double( messageRate ) );

			    measures.add( new Double( consumerCount ) );
			    measures.add( new Double( messageRate ) );
			    measures.add( new Double( rate ) );

			    this.addNewMeasure(key, measures);
			}
     	 }
		}
		catch(Exception ex )
	    {
		  ex.printStackTrace();
		}
	}

	public double convertDouble( String val )
	{
		// Returns -5 for null or non-numeric text, the same value used for a missing field, so the
		// two cases look alike to callers.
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

	public static void main( String[] args )
	{
	  EgJbMQQueueTest testjb = new EgJbMQQueueTest( args );

	  // computeMeasures does not read this table; the call runs a single polling cycle.
	  Hashtable tempH = new Hashtable();

	  testjb.computeMeasures( tempH );

	}
}
