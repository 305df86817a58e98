/*
 * Collects transaction counters from one or more URIs. On the first call, or after a null URI,
 * computeMeasures resolves the "#~#"-separated URI list. For each URI it switches prevMeasure to
 * that URI's own history table, then fetches the text and calls ProcessingJson. ProcessingJson
 * parses one JSON object and reads nine counters. It turns each counter into its change since the
 * last collection of the history table computeMeasures selected, then passes the nine values in a
 * fixed order to addNewMeasure. History is kept as strings under nine fixed keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class EgJbTransactionTest extends EgJbBase{
	
	/**
	 * Refers to the history table of the URI being processed; reassigned on every loop iteration
	 * in computeMeasures.
	 */
	Hashtable prevMeasure = new Hashtable();
	/**
	 * Maps each URI string to its own history table, which is created the first time that URI is
	 * seen.
	 */
	Hashtable prevMeasureByUri = new Hashtable();
	boolean isfirstTime = true;
	String server_type_name = null;		
	String uri = null;		
	ArrayList uris =  new ArrayList();
	
	public EgJbTransactionTest(String argument[]){
		super(argument,true);
		// Nine measures, one for each value ProcessingJson adds to its list.
		setMeasureCount(9);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable allMetricsMap) 
	{
		boolean isWildFlyServer = false;
		try{
			if(isfirstTime || uri == null)
			{
				Hashtable serverProp = getWildFlyURIAndServerType();					
				uri = (String)(serverProp.get("URI"));
				// The server type is read at the same time as the URI and is only refreshed when
				// the URI lookup is repeated.
				server_type_name = (String)(serverProp.get("ServerType"));
				
				isfirstTime = false;
				if(uri != null)
				{
					uris = myTokenizer(uri, "#~#");
				}				
			}
			if(server_type_name != null && server_type_name.equals("WildFly"))
				isWildFlyServer = true;
			// With no URI, the lookup is marked for retry and nothing is collected this time.
			if(uri == null)	
				isfirstTime = true;
			else
			{
				if(uris != null && uris.size()> 0)
				{
					// Every URI keeps its own nine history keys and reports its own row, so each
					// delta is taken against that URI's previous collection.
					for(int count = 0; count < uris.size(); count++)
					{
						String curUri = uris.get(count).toString();
						prevMeasure = (Hashtable)prevMeasureByUri.get(curUri);
						// A URI seen for the first time gets an empty table, so its first
						// collection reports raw totals.
						if(prevMeasure == null)
						{
							prevMeasure = new Hashtable();
							prevMeasureByUri.put(curUri, prevMeasure);
						}
						// The fetch is done after the table switch, so ProcessingJson updates the
						// history of the correct URI.
						String data = getDataFromUrlConnection(curUri);
						ProcessingJson(data);
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}	//End of computeMeasures[]

	public void ProcessingJson(String data){
		// Each value starts at -5 and is reported as -5 if its field is absent; convertDouble also
		// yields -5 for text it cannot parse.
		double numberOfTransactions = -5;
		double numberOfAbortedTransactions = -5;
		double numberOfApplicationRollbacks = -5;
		double numberOfCommittedTransactions = -5;
		double numberOfHeuristics = -5;
		double numberOfInflightTransactions = -5;
		double numberOfNestedTransactions = -5;
		double numberOfResourceRollbacks = -5;
		double numberOfTimedOutTransactions = -5;
		try{ 
			if(data != null && data.length() > 0){
				JSONObject  entry  = null;
				if(data != null)
				{
					// The response is expected to be a single JSON object; anything else makes the
					// cast or the lookups throw, and the catch below drops the whole row for this
					// URI.
					entry =  (JSONObject ) (JSONValue.parse(data));
					
					Object obj_numberOfTransactions = entry.get("number-of-transactions");
					Object obj_numberOfAbortedTransactions = entry.get("number-of-aborted-transactions");
					Object obj_numberOfApplicationRollbacks = entry.get("number-of-application-rollbacks");
					Object obj_numberOfCommittedTransactions = entry.get("number-of-committed-transactions");
					Object obj_numberOfHeuristics = entry.get("number-of-heuristics");
					Object obj_numberOfInflightTransactions = entry.get("number-of-inflight-transactions");
					Object obj_numberOfNestedTransactions = entry.get("number-of-nested-transactions");
					Object obj_numberOfResourceRollbacks = entry.get("number-of-resource-rollbacks");
					Object obj_numberOfTimedOutTransactions = entry.get("number-of-timed-out-transactions");
					
					if(obj_numberOfTransactions != null)
						numberOfTransactions = convertDouble(obj_numberOfTransactions.toString());
					if(obj_numberOfAbortedTransactions != null)
						numberOfAbortedTransactions = convertDouble(obj_numberOfAbortedTransactions.toString());
					if(obj_numberOfApplicationRollbacks != null)
						numberOfApplicationRollbacks = convertDouble(obj_numberOfApplicationRollbacks.toString());
					if(obj_numberOfCommittedTransactions != null)
						numberOfCommittedTransactions = convertDouble(obj_numberOfCommittedTransactions.toString());
					if(obj_numberOfHeuristics != null)
						numberOfHeuristics = convertDouble(obj_numberOfHeuristics.toString());
					if(obj_numberOfInflightTransactions != null)
						numberOfInflightTransactions = convertDouble(obj_numberOfInflightTransactions.toString());
					if(obj_numberOfNestedTransactions != null)
						numberOfNestedTransactions = convertDouble(obj_numberOfNestedTransactions.toString());
					if(obj_numberOfResourceRollbacks != null)
						numberOfResourceRollbacks = convertDouble(obj_numberOfResourceRollbacks.toString());
					if(obj_numberOfTimedOutTransactions != null)
						numberOfTimedOutTransactions = convertDouble(obj_numberOfTimedOutTransactions.toString());
					
					// each counter is reported as the difference to the previous collection
					double prevTrans = numberOfTransactions;
					// Stored totals are strings and are parsed back with convertDouble. Example:
					// stored 100, now 130 gives 30. If the total fell to 80, the raw 80 is kept as
					// the value. The new total is stored in both cases.
					if(prevMeasure != null && prevMeasure.containsKey("totalNumTransaction"))
					{
						String prevTransStr = (String)prevMeasure.get("totalNumTransaction");
						// An empty stored string leaves both the reported value and the stored
						// total unchanged.
						if(prevTransStr != null && prevTransStr.length() > 0)
						{
							double prevTransVal = convertDouble(prevTransStr);							
							if(prevTrans >= prevTransVal)
							{
								numberOfTransactions = prevTrans - prevTransVal;								
							}
							prevMeasure.put("totalNumTransaction", String.valueOf(prevTrans));
						}
					}else
						prevMeasure.put("totalNumTransaction", String.valueOf(prevTrans));
					
					// Aborted transactions follow the same rule, e.g. stored 4 and now 7 reports
					// 3.
					double prevAbortedTrans = numberOfAbortedTransactions;
					if(prevMeasure != null && prevMeasure.containsKey("totalAbortedTrans"))
					{
						String prevAbortedTransStr = (String)prevMeasure.get("totalAbortedTrans");
						if(prevAbortedTransStr != null && prevAbortedTransStr.length() > 0)
						{
							double prevAbortedTransVal = convertDouble(prevAbortedTransStr);								
							if(prevAbortedTrans >= prevAbortedTransVal)
							{
								numberOfAbortedTransactions = prevAbortedTrans - prevAbortedTransVal;									
							}
							prevMeasure.put("totalAbortedTrans", String.valueOf(prevAbortedTrans));
						}
					}else
						prevMeasure.put("totalAbortedTrans", String.valueOf(prevAbortedTrans));

					// Application rollbacks use their own key; a first collection stores the total
					// and reports it raw.
					double prevAppTransRollback = numberOfApplicationRollbacks;
					if(prevMeasure != null && prevMeasure.containsKey("totalApplTransRollback"))
					{
						String prevAppTransRollbackStr = (String)prevMeasure.get("totalApplTransRollback");
						if(prevAppTransRollbackStr != null && prevAppTransRollbackStr.length() > 0)
						{
							double prevAppTransRollbackVal = convertDouble(prevAppTransRollbackStr);							
							if(prevAppTransRollback >= prevAppTransRollbackVal)
							{
								numberOfApplicationRollbacks = prevAppTransRollback - prevAppTransRollbackVal;								
							}
							prevMeasure.put("totalApplTransRollback", String.valueOf(prevAppTransRollback));
						}
					}else
						prevMeasure.put("totalApplTransRollback", String.valueOf(prevAppTransRollback));
					
					// Committed transactions: a stored 50 with a current 50 reports 0, because
					// equal totals still pass the comparison.
					double prevCommitTrans = numberOfCommittedTransactions;
					if(prevMeasure != null && prevMeasure.containsKey("totalCommittedTrans"))
					{
						String prevCommitTransStr = (String)prevMeasure.get("totalCommittedTrans");
						if(prevCommitTransStr != null && prevCommitTransStr.length() > 0)
						{
							double prevCommitTransVal = convertDouble(prevCommitTransStr);																	
							if(prevCommitTrans >=  prevCommitTransVal)
							{
								numberOfCommittedTransactions = prevCommitTrans -  prevCommitTransVal;								
							}
							prevMeasure.put("totalCommittedTrans", String.valueOf(prevCommitTrans));
						}
					}else
						prevMeasure.put("totalCommittedTrans", String.valueOf(prevCommitTrans));
					
					// Heuristic outcomes use the same delta rule and key-per-counter storage.
					double prevHeuristTrans = numberOfHeuristics;
					if(prevMeasure != null && prevMeasure.containsKey("totalHeuristTrans"))
					{
						String prevHeuristTransStr = (String)prevMeasure.get("totalHeuristTrans");
						if(prevHeuristTransStr != null && prevHeuristTransStr.length() > 0)
						{
							double prevHeuristTransVal = convertDouble(prevHeuristTransStr);							
							if(prevHeuristTrans >= prevHeuristTransVal)
							{
								numberOfHeuristics = prevHeuristTrans - prevHeuristTransVal;									
							}
							prevMeasure.put("totalHeuristTrans", String.valueOf(prevHeuristTrans));
						}
					}else
						prevMeasure.put("totalHeuristTrans", String.valueOf(prevHeuristTrans));
					
					
					// In-flight transactions go through the same delta rule as the counters: a
					// rise from 2 to 5 reports 3, and a drop from 5 to 2 reports the raw 2.
					double prevInflighTrans = numberOfInflightTransactions;
					if(prevMeasure != null && prevMeasure.containsKey("totalInflighTrans"))
					{
						String prevInflighTransStr = (String)prevMeasure.get("totalInflighTrans");
						if(prevInflighTransStr != null && prevInflighTransStr.length() > 0)
						{
							double prevInflighTransVal = convertDouble(prevInflighTransStr);								
							if(prevInflighTrans >= prevInflighTransVal)
							{
								numberOfInflightTransactions = prevInflighTrans - prevInflighTransVal;									
							}
							prevMeasure.put("totalInflighTrans", String.valueOf(prevInflighTrans));
						}
					}else
						prevMeasure.put("totalInflighTrans", String.valueOf(prevInflighTrans));
					
					// Nested transactions use the same rule, so a restarted counter reports its
					// new raw total.
					double prevNestedTrans = numberOfNestedTransactions;
					if(prevMeasure != null && prevMeasure.containsKey("totalNestedTrans"))
					{
						String prevNestedTransStr = (String)prevMeasure.get("totalNestedTrans");
						if(prevNestedTransStr != null && prevNestedTransStr.length() > 0)
						{
							double prevNestedTransVal = convertDouble(prevNestedTransStr);								
							if(prevNestedTrans >= prevNestedTransVal)
							{
								numberOfNestedTransactions = prevNestedTrans - prevNestedTransVal;									
							}
							prevMeasure.put("totalNestedTrans", String.valueOf(prevNestedTrans));
						}
					}else
						prevMeasure.put("totalNestedTrans", String.valueOf(prevNestedTrans));
					
					// Resource rollbacks are stored under their own key and reported as the change
					// since the last collection.
					double prevRsrcTransRlbk = numberOfResourceRollbacks;
					if(prevMeasure != null && prevMeasure.containsKey("totalRsrcTransRlbk"))
					{
						String prevRsrcTransRlbkStr = (String)prevMeasure.get("totalRsrcTransRlbk");
						if(prevRsrcTransRlbkStr != null && prevRsrcTransRlbkStr.length() > 0)
						{
							double prevRsrcTransRlbkVal = convertDouble(prevRsrcTransRlbkStr);							
							if(prevRsrcTransRlbk >= prevRsrcTransRlbkVal)
							{
								numberOfResourceRollbacks = prevRsrcTransRlbk - prevRsrcTransRlbkVal;									
							}
							prevMeasure.put("totalRsrcTransRlbk", String.valueOf(prevRsrcTransRlbk));
						}
					}else
						prevMeasure.put("totalRsrcTransRlbk", String.valueOf(prevRsrcTransRlbk));
					
					// Timed-out transactions use the same rule; for example, a current -5 from a
					// missing field is below any stored non-negative total, so -5 is reported and
					// stored.
					double prevTransTimedOut = numberOfTimedOutTransactions;
					if(prevMeasure != null && prevMeasure.containsKey("totalTransTimedOut"))
					{
						String prevTransTimedOutStr = (String)prevMeasure.get("totalTransTimedOut");
						if(prevTransTimedOutStr != null && prevTransTimedOutStr.length() > 0)
						{
							double prevTransTimedOutVal = convertDouble(prevTransTimedOutStr);								
							if(prevTransTimedOut >= prevTransTimedOutVal)
							{
								numberOfTimedOutTransactions = prevTransTimedOut - prevTransTimedOutVal;
							}
							prevMeasure.put("totalTransTimedOut", String.valueOf(prevTransTimedOut));
						}
					}else
						prevMeasure.put("totalTransTimedOut", String.valueOf(prevTransTimedOut));
					
					// Nine values, in the same order as the history blocks above.
					ArrayList myArrayList = new ArrayList();
					myArrayList.add(new Double(numberOfTransactions));
					myArrayList.add(new Double(numberOfAbortedTransactions));
					myArrayList.add(new Double(numberOfApplicationRollbacks));
					myArrayList.add(new Double(numberOfCommittedTransactions));
					myArrayList.add(new Double(numberOfHeuristics));
					myArrayList.add(new Double(numberOfInflightTransactions));
					myArrayList.add(new Double(numberOfNestedTransactions));
					myArrayList.add(new Double(numberOfResourceRollbacks));
					myArrayList.add(new Double(numberOfTimedOutTransactions));
					addNewMeasure(myArrayList);
				}	
			}
		}catch(Exception E){
			E.printStackTrace();
		}
	}
	
	/**
	 * Any text that Double.parseDouble rejects gives -5, the same value used for missing fields.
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
	 * A single call only seeds the per-URI history, so the values it reports are raw totals.
	 */
	public static void main(String[] args) {
		new EgJbTransactionTest(args).computeMeasures(new Hashtable());
	}
	
}
