/*
 * Polls WildFly management JSON for each configured deployment URI and turns the per-bean EJB
 * counters into a nine-value row per bean. computeMeasures resolves and splits the URI list once,
 * fetches each URI's JSON and passes it to ProcessingJson. ProcessingJson finds the deployment
 * name in each result's address and hands each bean-type section to processData. processData
 * converts cumulative counters into per-poll deltas using prevMeasure, which persists across
 * calls, so rows after the first poll report the change since the previous poll. Missing or
 * unparseable values appear as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Collects EJB runtime metrics from WildFly deployments.
 */
public class EgJbEjbTest  extends EgJbBase_F {
	/**
	 * Deployment name from the most recent result's address, passed on to processData for row
	 * naming.
	 */
	String beanInfo = "";
	/**
	 * Together with uri, decides when the URI lookup runs: on the first call, and again on any
	 * call after the lookup returned no URI.
	 */
	boolean isfirstTime = true;
	String server_type_name = null;
	String uri = null;
	/**
	 * Split from uri on "#~#"; position 0 is treated as the deployment and later positions as
	 * subdeployments.
	 */
	ArrayList uris = new ArrayList();
	String deploymentType = null;
	/**
	 * Last raw counter per metric and bean, stored as strings and keyed by a metric prefix plus
	 * the row name; it lives as long as the object, so deltas span polls.
	 */
	Hashtable prevMeasure = new Hashtable();
	public EgJbEjbTest(String[] args) {
		super(args, true);
		// Must match the nine values processData adds to each row.
		setMeasureCount(9);//here (number of) ejb metrics collected.
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable tt) {
		int p = 0;
		try {
			if (isfirstTime || uri == null) {
				Hashtable ht = getWildFlyURIAndServerType();
				uri = (String)ht.get("URI");
				server_type_name = (String)ht.get("ServerType");
				if (uri != null) {
					uris = myTokenizer(uri, "#~#");
				}
				isfirstTime = false;
			}
			
			if (server_type_name != null && server_type_name.equals("WildFly") ) {
				p = 1;
			}
			
			// Setting isfirstTime again makes the next call redo the lookup rather than keep a
			// null URI.
			if (uri == null) {
				isfirstTime = true;
				return;
			}
			else {
				int f = 1;
				if (uris != null && uris.size() > 0) {
					for (int i= 0; i < uris.size(); i++) {
						String json = getDataFromUrlConnection(uris.get(i).toString());
						// the first URI is the deployment, the rest are subdeployments
						if (f == 1) {
							deploymentType = "deployment";
							f = 0;
						}
						else {
							deploymentType = "subdeployment";
						}
						ProcessingJson(json, deploymentType);
					}
				}

			}
		}
		catch (Exception ex) {
			// A failure here ends this poll, and URIs after the failing one are not fetched.
			ex.printStackTrace();
		}
	}
	public void ProcessingJson(String json, String deploymentType) {
		JSONObject jsonObject = new JSONObject();
		JSONObject resultObject = new JSONObject();
		JSONObject slsbObjs = new JSONObject();
		JSONObject ssbObjs = new JSONObject();
		JSONObject enObjs = new JSONObject();
		JSONObject siObjs = new JSONObject();
		JSONObject mdbObjs = new JSONObject();
		try {
			if (json != null && json.length() > 0) {
				// The body must be a JSON array of result objects, each with an "address" array
				// and a "result" object.
				JSONArray al = (JSONArray)JSONValue.parse(json);
				Iterator i = al.iterator();
				JSONObject element = null;
				while (i.hasNext()) {
					JSONObject js = (JSONObject)i.next();
					JSONArray ss = (JSONArray)js.get("address");
					if (ss == null) continue;
				    // Stops on the first address entry that has a "deployment" key. If none has
				    // it, element stays the last entry, its lookup gives null, and the beanInfo
				    // check below skips the result.
				    for (int j=0; j < ss.size(); j++){
				        element = (JSONObject) ss.get(j);
				        if (element != null && element.containsKey("deployment")) {
				        	break;
				        }
				    }
					if (element != null) {
						beanInfo = (String)element.get("deployment");
						resultObject = (JSONObject)js.get("result");
						if (resultObject == null || beanInfo == null) continue;
				
						JSONObject slsb = (JSONObject)resultObject.get("stateless-session-bean");
						if (slsb != null ) processData(slsb, "stateless-session-bean", beanInfo, deploymentType);
						
						JSONObject sngl = (JSONObject)resultObject.get("singleton-bean");
						if (sngl != null ) processData(sngl, "singleton-bean", beanInfo, deploymentType);
						
						JSONObject ssb = (JSONObject)resultObject.get("stateful-session-bean");
						if (ssb != null ) processData(ssb, "stateful-session-bean", beanInfo, deploymentType);
						
						JSONObject en = (JSONObject)resultObject.get("entity-bean");
						if (en != null ) processData(en, "entity-bean", beanInfo, deploymentType);
						
						JSONObject mdb = (JSONObject)resultObject.get("message-driven-bean");
						if (mdb != null ) processData(mdb, "message-driven-bean", beanInfo, deploymentType);

					}
				}
					
			}
		}
		catch (Exception ex) {
			// A failure stops the rest of this JSON; beans handled earlier have already been given
			// rows.
			ex.printStackTrace();
		}
	}
	public void processData(JSONObject ts, String bean, String beanInfo, String deploymentType) {
		Set keySet= null;
		Iterator ti = null;
		Object key = null; 
		String keyStr   = null;
		double transactions=-5;
		double transExecTime=-5;
		double peak=-5;
		double poolAvail=-5;
		double poolCreates=-5;
		double poolRemoves=-5;
		double maxPoolSize=-5;
		double poolCurrSize=-5;
		double poolUsage=-5;
		String tmp = "";
		JSONObject sub = new JSONObject();
		// Keeps the text before the first hyphen, so "stateless-session-bean" becomes "stateless"
		// and "message-driven-bean" becomes "message".
		bean = bean.substring(0, bean.indexOf("-"));
		keySet = ts.keySet();
		ti = keySet.iterator();

		while (ti.hasNext()){
			key = ti.next();
			keyStr = key.toString();//Must be ejb name
			// Row name, e.g. "deployment:shop.war#OrderBean (stateless)"; it is also the suffix of
			// every prevMeasure key for this bean.
			tmp = deploymentType + ":" + beanInfo + "#" + keyStr + " (" + bean + ")";
			sub = (JSONObject)ts.get(keyStr);
			Object o1 = sub.get("invocations");
			Object o2 = sub.get("execution-time");//need to convert to sec!
			Object o3 = sub.get("peak-concurrent-invocations");
			Object o4 = sub.get("pool-available-count");
			Object o5 = sub.get("pool-create-count");
			Object o6 = sub.get("pool-remove-count");
			Object o7 = sub.get("pool-max-size");
			Object o8 = sub.get("pool-current-size");
			if (o1 != null) transactions = convertDouble(o1.toString());
			if (o2 != null) transExecTime = convertDouble(o2.toString());//need to convert to sec!
			if (o3 != null) peak = convertDouble(o3.toString());
			if (o4 != null) poolAvail = convertDouble(o4.toString());
			if (o5 != null) poolCreates = convertDouble(o5.toString());
			if (o6 != null) poolRemoves = convertDouble(o6.toString());
			if (o7 != null) maxPoolSize = convertDouble(o7.toString());
			if (o8 != null) poolCurrSize = convertDouble(o8.toString());

			//Invocations
			double current = transactions;
			// Counter delta: with a stored 100 and a current 130 the row gets 30. On the first
			// sighting, or if the counter fell below the stored value, the raw current value is
			// reported. The baseline is replaced with the current value in every case.
			if (prevMeasure != null && prevMeasure.containsKey("transactions" + tmp)) {
				String previousText = (String)prevMeasure.get("transactions" + tmp);
				if (previousText != null && previousText.length() > 0) {
					double previous = convertDouble(previousText);
					if (current >= previous) transactions = current - previous;
					prevMeasure.put("transactions" + tmp, String.valueOf(current));
				}
			}
			else {
				prevMeasure.put("transactions" + tmp, String.valueOf(current));
			}
			//Execution Time
			current = transExecTime;
			// Runs after invocations, so transactions already holds the delta. Stored 2000,
			// current 7000 and 10 new invocations give (7000-2000)/1000 = 5, then 5/10 = 0.5 per
			// invocation. With no new invocations the division is skipped.
			if (prevMeasure != null && prevMeasure.containsKey("executions" + tmp)) {
				String previousText = (String)prevMeasure.get("executions" + tmp);
				if (previousText != null && previousText.length() > 0) {
					double previous = convertDouble(previousText);
					if (current >= previous) {
						transExecTime = current - previous;
						transExecTime = transExecTime/1000;
						if (transactions > 0) transExecTime = transExecTime/transactions;
					}
					prevMeasure.put("executions" + tmp, String.valueOf(current));
				}
			}
			else {
				prevMeasure.put("executions" + tmp, String.valueOf(current));
			}
			//pool-create-count
			current = poolCreates;
			if (prevMeasure != null && prevMeasure.containsKey("creationCount" + tmp)) {
				String previousText = (String)prevMeasure.get("creationCount" + tmp);
				if (previousText != null && previousText.length() > 0) {
					double previous = convertDouble(previousText);
					if (current >= previous) poolCreates = current - previous;
					prevMeasure.put("creationCount" + tmp, String.valueOf(current));
				}
			}
			else {
				prevMeasure.put("creationCount" + tmp, String.valueOf(current));
			}
			//pool-remove-count
			current = poolRemoves;
			if (prevMeasure != null && prevMeasure.containsKey("removalCount" + tmp)) {
				String previousText = (String)prevMeasure.get("removalCount" + tmp);
				if (previousText != null && previousText.length() > 0) {
					double previous = convertDouble(previousText);
					if (current >= previous) poolRemoves = current - previous;
					prevMeasure.put("removalCount" + tmp, String.valueOf(current));
				}
			}
			else {
				prevMeasure.put("removalCount" + tmp, String.valueOf(current));
			}

			// Current size as a percentage of max size: 40 of 50 gives 80. A missing (-5) or zero
			// value on either side gives 0.
			if (poolCurrSize > 0 && maxPoolSize > 0) {
				poolUsage = (poolCurrSize/maxPoolSize)*100;
			}
			else {
				poolUsage = 0;
			}
			
			// The order fixes the meaning of each of the nine positions and must stay in step with
			// setMeasureCount(9).
			ArrayList al = new ArrayList();
			al.add(new Double(transactions));//1
			al.add(new Double(transExecTime));//2
			al.add(new Double(peak));//3
			al.add(new Double(poolAvail));//4
			al.add(new Double(poolCreates));//5
			al.add(new Double(poolRemoves));//6
			al.add(new Double(maxPoolSize));//7
			al.add(new Double(poolCurrSize));//8
			al.add(new Double(poolUsage));//9
			addNewMeasure(tmp, al);
		}

	}
	/**
	 * Returns -5 for text that is not a number, the same marker used for absent fields, so the two
	 * cases look alike in the row.
	 */
	public double convertDouble(String str) {
		double value = -5;
		try {
			value = Double.parseDouble(str);	
		}
		catch (Exception ex) {
			// not a number: keep -5
		}
		return value;
	}
	/**
	 * Runs one collection pass with the command-line arguments.
	 */
	public static void main(String[] args) {
		EgJbEjbTest ed = new EgJbEjbTest(args);
		Hashtable tt = new Hashtable();
		ed.computeMeasures(tt);
	}

}
