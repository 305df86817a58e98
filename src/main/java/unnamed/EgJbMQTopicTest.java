/*
 * Polls topic statistics as JSON from one or more URLs and turns each topic entry into a row of
 * nine measures, keyed by deployment type and topic address. computeMeasures resolves and splits
 * the URI list, fetches each URL and passes the text to ProcessingJson. ProcessingJson reads the
 * counters and derives a delay from added minus current count. It then uses lastMeasure, which
 * persists across calls, to turn added, delay, durable and non-durable counts into per-cycle
 * deltas, and it computes a rate from the added delta. Absent or unparsable fields report -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class EgJbMQTopicTest extends EgJbBase
{
  /**
   * Keeps the previous raw value of each tracked counter as a string under a prefix ("msgCount",
   * "msgAdded", "delivedMsg", "durMsgCnt" or "nondurMsgCnt") joined to the row key; entries
   * survive between polling cycles.
   */
  private Hashtable lastMeasure = new Hashtable();

  boolean isfirstTime = true;
  String server_type_name = null ;
  String uri = null ;
  ArrayList uris = new ArrayList() ;
  String deploymentType = null ;

  public EgJbMQTopicTest(String[] args)
  {
	super(args,true);
	// Must equal the nine values added per row in ProcessingJson.
	setMeasureCount(9) ;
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
	  // The lookup repeats on each call until a URI comes back; after that the split list in uris
	  // is reused without asking again.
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
	      // The first URL's rows are prefixed "deployment" and all later URLs "subdeployment",
	      // which keeps same-named topics from different URLs apart.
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
	JSONObject entrytmp = null;
	JSONObject result = null;

    double msg_count 						  	= -5;
    double messages_added 					    = -5;
    double durable_message_count           		= -5;
    double non_durable_message_count            = -5;
    double durable_subscription_count           = -5;
    double non_durable_subscription_count       = -5;
    double subscripion_count                    = -5;
    double delay							  	= -5;
    double rate                                 = -5;

    String key = null ;

	try
	{
	  if( output != null ) //Real JSON source
	  {
		if( output.length() > 0 )
		{
			Object obj = JSONValue.parse( output );
		    JSONArray array = (JSONArray) obj;
			Iterator iter = array.iterator();

			while( iter.hasNext() )
			{
				// Resetting here keeps a field missing from one entry from inheriting the previous
				// topic's value; rate alone restarts at 0.
				msg_count 						  	= -5;
			    messages_added 					    = -5;
			    durable_message_count           		= -5;
			    non_durable_message_count            = -5;
			    durable_subscription_count           = -5;
			    non_durable_subscription_count       = -5;
			    subscripion_count                    = -5;
			    delay							  	= -5;
			    rate                                 = 0;

			    entrytmp = (JSONObject) iter.next();
			    if( entrytmp == null )
				    continue ;
			    result = (JSONObject)entrytmp.get("result");

			    if( entrytmp == null || result == null )
				    continue ;


			    // The key is the deployment type, a colon and topic-address; a missing address
			    // puts the text null after the colon, so the key is never empty.
			    key = deploymentType +  ":"+(String) result.get("topic-address");

			    if( key == null || key.length() == 0 )
				     continue ;

			    Object msg_count_Obj        	= result.get("message-count");
			    Object messages_added_Obj    	= result.get("messages-added");
			    Object durable_message_countObj = result.get("durable-message-count");
			    Object non_durable_message_countObj = result.get("non-durable-message-count");
			    Object durable_subscription_countObj = result.get("durable-subscription-count");
			    Object non_durable_subscription_countObj = result.get( "non-durable-subscription-count" );
			    Object subscripion_countObj = result.get( "subscription-count" );

			    if( msg_count_Obj != null )
			    {
				   // Fields read from the JSON are parsed with convertToDouble, while stored
				   // previous values below go through convertDouble.
				   msg_count = this.convertToDouble( msg_count_Obj.toString() );
			    }
			    if( messages_added_Obj != null )
			    {
				   messages_added = this.convertToDouble( messages_added_Obj.toString() );
			    }
			    if( durable_message_countObj != null )
			    {
				   durable_message_count = this.convertToDouble( durable_message_countObj.toString() );
			    }
			    if( non_durable_message_countObj != null )
			    {
				   non_durable_message_count = this.convertToDouble( non_durable_message_countObj.toString() );
			    }
			    if( durable_subscription_countObj != null )
			    {
				   durable_subscription_count = this.convertToDouble( durable_subscription_countObj.toString() );
			    }
			    if( non_durable_subscription_countObj != null )
			    {
				  non_durable_subscription_count = this.convertToDouble( non_durable_subscription_countObj.toString() );
			    }
			    if( subscripion_countObj != null )
			    {
				   subscripion_count = this.convertToDouble( subscripion_countObj.toString() );
			    }

				// Computed from raw cumulative values before any delta: added 150 and count 30
				// give 120. When added is below count, delay stays -5.
				if( messages_added >= msg_count)
				    delay = messages_added - msg_count ;

				// The message count is reported as the current depth; its previous raw value is
				// still kept per key.
				double temp_msg_count = msg_count;
		                // Each block of this shape follows one rule. On the first sighting the raw
		                // value is stored and reported raw. Later, a value at or above the stored
		                // one reports the difference, and a smaller one reports raw. The stored
		                // value is then replaced with the current raw one.
		                if(this.lastMeasure!=null && this.lastMeasure.containsKey("msgCount"+key))
					{
						String lastcount  =(String) this.lastMeasure.get("msgCount"+key);
						if(lastcount != null && lastcount.length() > 0)
						{
							double lastcountint = convertDouble(lastcount);
							if( temp_msg_count >= lastcountint)
								msg_count = temp_msg_count - lastcountint;

							this.lastMeasure.put("msgCount"+key,String.valueOf(temp_msg_count));
						}
					}
					else
						this.lastMeasure.put("msgCount"+key,String.valueOf(temp_msg_count));
				msg_count = temp_msg_count;


				    // messages_added becomes the per-cycle delta (150 after 100 gives 50), and
				    // that delta feeds rate below.
				    temp_msg_count = messages_added;
				    if(this.lastMeasure!=null && this.lastMeasure.containsKey("msgAdded"+key))
					{
						String lastcount  =(String) this.lastMeasure.get("msgAdded"+key);
						if(lastcount != null && lastcount.length()>0)
						{
							double lastcountint = convertDouble(lastcount);
							if( temp_msg_count >= lastcountint)
								messages_added = temp_msg_count - lastcountint;

							this.lastMeasure.put("msgAdded"+key,String.valueOf(temp_msg_count));
						}
					}
					else
						this.lastMeasure.put("msgAdded"+key,String.valueOf(temp_msg_count));


				    // delay is stored under the "delivedMsg" prefix and reported as the change in
				    // the added-minus-count gap since the last cycle: 120 after 90 gives 30.
				    temp_msg_count = delay;
				    if(this.lastMeasure!=null && this.lastMeasure.containsKey("delivedMsg"+key))
					{
						String lastcount  =(String) this.lastMeasure.get("delivedMsg"+key);
						if(lastcount != null && lastcount.length()>0)
						{
							double lastcountint = convertDouble(lastcount);
							if( temp_msg_count >= lastcountint)
								delay = temp_msg_count - lastcountint;

							this.lastMeasure.put("delivedMsg"+key,String.valueOf(temp_msg_count));
						}
					}
					else
						this.lastMeasure.put("delivedMsg"+key,String.valueOf(temp_msg_count));

				    // Durable and non-durable message counts are reported as deltas, while the
				    // three subscription counts are reported as read.
				    temp_msg_count = durable_message_count;
				    if(this.lastMeasure!=null && this.lastMeasure.containsKey("durMsgCnt"+key))
					{
						String lastcount  =(String) this.lastMeasure.get("durMsgCnt"+key);
						if(lastcount != null && lastcount.length()>0)
						{
							double lastcountint = convertDouble(lastcount);
							if( temp_msg_count >= lastcountint)
								durable_message_count = temp_msg_count - lastcountint;

							this.lastMeasure.put("durMsgCnt"+key,String.valueOf(temp_msg_count));
						}
					}
					else
						this.lastMeasure.put("durMsgCnt"+key,String.valueOf(temp_msg_count));

				    temp_msg_count = non_durable_message_count;
				    if(this.lastMeasure!=null && this.lastMeasure.containsKey("nondurMsgCnt"+key))
					{
						String lastcount  =(String) this.lastMeasure.get("nondurMsgCnt"+key);
						if(lastcount != null && lastcount.length()>0)
						{
							double lastcountint = convertDouble(lastcount);

							if( temp_msg_count >= lastcountint)
								non_durable_message_count = temp_msg_count - lastcountint;

							this.lastMeasure.put("nondurMsgCnt"+key,String.valueOf(temp_msg_count));
						}
					}
					else
						this.lastMeasure.put("nondurMsgCnt"+key,String.valueOf(temp_msg_count));

			    // A delta of 60 over a timeSinceLastTest of 300 gives 0.2; with a negative delta,
			    // rate stays 0.
			    if( messages_added >= 0 )
				  rate			= messages_added / this.timeSinceLastTest ;


			    // This order fixes the position of each of the nine measures.
			    ArrayList measures = new ArrayList() ;

			    measures.add( new Double( msg_count ) ) ;
			    measures.add( new Double( rate ) ) ;
			    measures.add( new Double( durable_message_count ) ) ;
			    measures.add( new Double( non_durable_message_count ) ) ;
			    measures.add( new Double( subscripion_count ) ) ;
			    measures.add( new Double( durable_subscription_count ) ) ;
			    measures.add( new Double( non_durable_subscription_count ) ) ;
			    measures.add( new Double( messages_added ) ) ;
			    measures.add( new Double( delay ) ) ;
			    this.addNewMeasure(key, measures);
			}
		   }
		}
		else
			return ;	//No output
	}
	catch(Exception ex )
    {
	  ex.printStackTrace();
	}
  }


  public double convertDouble( String val )
  {
	// Returns -5 for null or non-numeric text, matching the value used for a missing field.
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
	EgJbMQTopicTest EgJb_MQQueue = new EgJbMQTopicTest(args) ;
	// computeMeasures does not read this table; one polling cycle runs.
	Hashtable result = new Hashtable() ;
	EgJb_MQQueue.computeMeasures(result) ;
    }

}
