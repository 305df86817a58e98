/*
 * Collects per-deployment HTTP session metrics. computeMeasures resolves a "#~#"-separated URI
 * list, fetches each URI in turn and hands the text to ProcessingJson, labelled deployment for the
 * first URI and subdeployment for the others. ProcessingJson parses a JSON array and reads six
 * session values per entry. It turns three of them into per-call deltas through
 * getCurrentMinusPrevious, derives a usage percentage and passes seven values per instance to
 * addNewMeasure. The prevMeasure table carries totals from one call to the next, so deltas only
 * appear when the same object is reused across collections.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class EgJbSessionTest extends EgJbBase {
	/**
	 * Set back to true whenever the lookup yields a null URI, so the lookup is retried on the next
	 * call.
	 */
	boolean isfirstTime = true;
	String uri = null;	
	ArrayList uris = new ArrayList();
	/**
	 * Last raw totals, keyed by metric name plus instance, for example "expired-sessions" +
	 * "deployment:" + name; kept for the object's lifetime.
	 */
	Hashtable prevMeasure = new Hashtable();
	String deploymentType = null;
	
	
	public EgJbSessionTest(String argument[]){
		super(argument,true);
		isNewDynamicInfoTest = true;	
	}	
	

	public void computeMeasures(Hashtable allMetricsMap) {
		try{
			if(isfirstTime || uri == null){
				Hashtable serverProp = getWildFlyURIAndServerType();
				uri = (String)(serverProp.get("URI"));
				if(uri != null){
					uris = myTokenizer(uri, "#~#");
				}
				isfirstTime = false;				
			}
			// A null URI skips collection entirely for this call.
			if(uri == null)
				isfirstTime = true;
			else{
				// the first URI is the deployment, the rest are subdeployments
				boolean isfirstDeployment = true;
				if(uris != null && uris.size()> 0){
					for(int count = 0; count < uris.size(); count++){
						String data = getDataFromUrlConnection(uris.get(count).toString());
						// The label comes only from the URI's position in the list, not from the
						// response content.
						if(isfirstDeployment){
							deploymentType = "deployment";	
							isfirstDeployment = false;
						}else{
							deploymentType = "subdeployment";
						}
						ProcessingJson(data,deploymentType);
					}
				}
					
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}	//End of computeMeasures[]

	public void ProcessingJson(String data, String deployType){
		try{ 
			if(data != null && data.length() > 0){
				JSONArray dataArray= (JSONArray)JSONValue.parse(data);
				dataArray.iterator();
				for(int count = 0; count<dataArray.size(); count++){
					double active_sessions = -5.0;
					double expired_sessions = -5.0;
					double max_active_sessions = -5.0;
					double rejected_sessions = -5.0;
					double session_avg_alive_time = -5.0;
					double sessions_created = -5.0;
					double ssnPercentage = -5.0;
					
					// Each array entry carries an address list that identifies the deployment and
					// a result object that holds the counters.
					JSONObject  entry = (JSONObject )(dataArray.get(count));					
					JSONArray address = (JSONArray)entry.get("address");
					JSONObject result = (JSONObject)entry.get("result");
					
					JSONObject temp = null;
					// Stops at the first address element that holds a "deployment" key; temp then
					// supplies the name used in the instance label, such as "subdeployment:" plus
					// that value.
					for(int cnt = 0; cnt < address.size(); cnt++)	{
						temp = (JSONObject)address.get(cnt);
						
						if(temp != null){
							if(temp.containsKey("deployment"))
								break;
						}	
							
					}
					String instance = deployType+":" + (String)temp.get("deployment");					
							
					Object obj_active_sessions = result.get("active-sessions");
					Object obj_expired_sessions = result.get("expired-sessions");
					Object obj_max_active_sessions = result.get("max-active-sessions");
					Object obj_rejected_sessions = result.get("rejected-sessions");
					Object obj_session_avg_alive_time = result.get("session-avg-alive-time");
					Object obj_sessions_created = result.get("sessions-created");
					
					if(obj_active_sessions != null)
						active_sessions = convertDouble(obj_active_sessions.toString());
					if(obj_expired_sessions != null)
						expired_sessions = convertDouble(obj_expired_sessions.toString());
					if(obj_max_active_sessions != null)
						max_active_sessions = convertDouble(obj_max_active_sessions.toString());
					
					if(obj_rejected_sessions != null)
						rejected_sessions = convertDouble(obj_rejected_sessions.toString());
					
					if(obj_session_avg_alive_time != null)
						session_avg_alive_time = convertDouble(obj_session_avg_alive_time.toString());
					
					if(obj_sessions_created != null)
						sessions_created = convertDouble(obj_sessions_created.toString());
					
					// Only these three are turned into deltas; active sessions, max active
					// sessions and average alive time are reported as read.
					expired_sessions = getCurrentMinusPrevious("expired-sessions"+ instance, expired_sessions);
					rejected_sessions = getCurrentMinusPrevious("rejected-sessions"+ instance, rejected_sessions);
					sessions_created = getCurrentMinusPrevious("sessions-created"+ instance, sessions_created);
					
					// A server value of -1 becomes -5, so it is never used as a divisor; only a
					// positive limit yields a percentage, e.g. 30 active of 120 max gives 25.
					if(max_active_sessions == -1)
						max_active_sessions  = -5;
					if(max_active_sessions  > 0)
						ssnPercentage = (active_sessions/max_active_sessions) * 100;
					
					// Seven values in a fixed order, reported under the instance label built
					// above.
					ArrayList myArrayList = new ArrayList();
					myArrayList.add(new Double(active_sessions));
					myArrayList.add(new Double(expired_sessions));
					myArrayList.add(new Double(max_active_sessions));
					myArrayList.add(new Double(rejected_sessions));
					myArrayList.add(new Double(session_avg_alive_time));
					myArrayList.add(new Double(sessions_created));	
					myArrayList.add(new Double(ssnPercentage));					
					addNewMeasure(instance, myArrayList);
				}
			}
		}catch(Exception E){
			E.printStackTrace();
		}
	}
	
	/**
	 * Any text that Double.parseDouble rejects gives -5, the same value used for absent fields.
	 */
	public double convertDouble(String s)
    {
		double result = -5.0;
        try
        {
        	result = Double.parseDouble(s);
        }catch(Exception e)
        {
            result = -5.0;
        }
        return result;
   } 

	/**
	 * A single call only seeds prevMeasure, so its deltas equal the raw totals.
	 */
	public static void main(String[] args) {
		new EgJbSessionTest(args).computeMeasures(new Hashtable());
	}
	
	  // difference to the value stored for the key on the previous call; the first call returns the value itself
	  private double getCurrentMinusPrevious(String instance, double currentVal)
		{
			double difference = currentVal;
			if(prevMeasure != null && prevMeasure.containsKey(instance))
			{
				Double prevVal = (Double) prevMeasure.get(instance);
				if(prevVal != null)
				{
					double value = Double.parseDouble(prevVal.toString());
					// A stored negative total such as -5 is not subtracted, and the current value
					// is returned unchanged. If the total dropped, e.g. from 10 to 3, the counter
					// is treated as restarted and 3 is returned; a rise from 10 to 14 returns 4.
					if(value >= 0)
					{
						if(currentVal >= value)
							difference = currentVal - value;
						else
							difference = currentVal;
					}
					// The new total replaces the stored one whether or not the stored one was
					// used.
					prevMeasure.put(instance, new Double(currentVal));
				}
			}
			else
				prevMeasure.put(instance, new Double(currentVal));
			return difference;
		}
}
