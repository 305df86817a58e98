/*
 * Collects per-channel statistics from the RabbitMQ channels listing, turns the change in each
 * channel counter since the previous run into per-second averages, and reports them per group and
 * as an overall Summary. debugComputeMeasures fetches the JSON, falling back to cluster nodes, and
 * getChannelConnectionData groups the channels by node, vhost and client IP. Deltas are taken
 * against prevMeasureHash, the snapshot kept from the last run. The first run only stores that
 * snapshot and reports -5 placeholders, so real values appear from the second run on. Sorted,
 * limited rows for each group are kept in rabbitMQChannelsHashDD for RabMQChannelTest_DD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RabMQChannelTest extends RabbitMQBase {

	/**
	 * Eight values per measure list: seven averaged rates followed by the number of channels
	 * averaged; also the number of -5 placeholders sent when no channels are parsed.
	 */
	private static final int MEASURE_COUNT = 8;

	/**
	 * Channel snapshot from the last completed run, keyed by group and then channel name, with the
	 * layout getChannelConnectionData returns; empty until the first run stores a baseline.
	 */
	private Hashtable prevMeasureHash = new Hashtable();
	/**
	 * Sorted deep-dive rows per group key and for "Summary", replaced only when the current run
	 * built at least one row; read by RabMQChannelTest_DD and cleared by freeTest.
	 */
	public Hashtable rabbitMQChannelsHashDD = new Hashtable();

	/**
	 * Reads two parameters: individual_channels turns on per-group measures when it is yes or true
	 * in any case, and num_DD_Messages sets the deep-dive row limit, falling back to 10 when
	 * blank, none, null or not an integer, so "25" gives 25 and "abc" gives 10.
	 */
	public RabMQChannelTest(String inputParameter[]) {

		super(inputParameter);
		setMeasureCount(MEASURE_COUNT);
		detailedEnable = this.getValueForParam("individual_channels");
		if (detailedEnable.equalsIgnoreCase("yes") ||detailedEnable.equalsIgnoreCase("true")) {
			this.isDetailedEnable = true;
		} else {
			this.isDetailedEnable = false;
		}
		printOut("Individual_channels Flag " + isDetailedEnable);
		ddLimits = this.getValueForParam("num_DD_Messages");
		printOut("num_DD_Messages from user input :" + ddLimits);
		if (ddLimits == null || ddLimits.trim().length() == 0 || ddLimits.equalsIgnoreCase("none") || ddLimits.equalsIgnoreCase("null")) {
			ddLimit = 10;
		} else {
			try {
				ddLimit = Integer.parseInt(ddLimits);
			} catch (Exception ee) {
				ddLimit = 10;
			}
		}
		printOut("num_DD_Messages converted value: " + ddLimit);
	}

	/**
	 * Drops the deep-dive rows by replacing the table; prevMeasureHash is kept, so the next run
	 * still computes deltas against the last snapshot.
	 */
	public void freeTest(){
		rabbitMQChannelsHashDD = new Hashtable();
	}

	/**
	 * Runs the computation with reporting turned on.
	 */
	public void computeMeasures(Hashtable measureHash) {
		debugComputeMeasures(measureHash, false);
	}

	/**
	 * Fetches, parses and reports; with debugMode true the per-group and Summary lists are only
	 * printed, though the -5 placeholder paths still call addNewMeasure.
	 */
	public void debugComputeMeasures(Hashtable measureHash,boolean debugMode) {
		String methodName = "[debugComputeMeasures] : ";
		String responseString = getJSONDataFromURL("channels",rabbitMQHost,rabbitMQPort);
		printOut(methodName + "responseString " + responseString);
		// When the configured endpoint gives nothing and the setup is a cluster, each node read
		// from file is tried in turn until one answers.
		if( (responseString == null ||  responseString.trim().length() == 0 )
		&&  isCluster ) {
			readClusterNodesFromFile();
			printOut(methodName + "Connection not established using " + rabbitMQHost + ":" + rabbitMQPort);
			printOut("RabbitMQ list of node read from log files " + rabMQNodeList);
			for (int i = 0; i < rabMQNodeList.size(); i++) {
				String rabHost = (String) rabMQNodeList.get(i);
				// A node entry holds the host between its last '@' and its last '#', and the port
				// after the last '#', so "n@h#p" gives host "h" and port "p".
				String overPort = rabHost.substring(rabHost.lastIndexOf("@") + 1, rabHost.lastIndexOf("#"));;
				String peerPort = rabHost.substring(rabHost.lastIndexOf("#") + 1, rabHost.length());;
				printOut(methodName + "Trying connection for cluster using " + overPort + ":" + peerPort);
				// The cluster probe asks for "channels", as above, and that reply is parsed below.
				responseString = getJSONDataFromURL("channels", overPort, peerPort);
				// The first non-empty reply replaces the stored host and port for all later runs.
				if ( responseString != null && responseString.trim().length() != 0){
					rabbitMQHost = overPort;
					rabbitMQPort = peerPort;
					break;
				} else {
					printOut(methodName + "Connection not established using " + overPort + ":" + peerPort);
				}
			}
		}
		// With no reply from any endpoint nothing is reported this run and prevMeasureHash keeps
		// its old snapshot.
		if(responseString == null ||  responseString.trim().length() == 0){
			logMessage = methodName
			+ "Response for method is null or empty ,Could not proceed further ,So test returning";
			printOut(logMessage, debug);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return;
		}
		Hashtable tempMeasureHash = getChannelConnectionData(responseString);
		printOut(methodName + " Measure hashtable before adding measures " + tempMeasureHash);
		printOut(methodName + " PrevHashtable measures " + prevMeasureHash);
		try {
			// No channel with a ':' in its name was parsed, or parsing failed before any was
			// grouped, so MEASURE_COUNT placeholders of -5 are sent without a group key.
			if (tempMeasureHash == null ||
				tempMeasureHash.isEmpty() ||
				tempMeasureHash.size() == 0) {
				ArrayList channelValues = new ArrayList();
				for(int i = 0;i < measureCount;i++){
					Object value = new Double(-5);
					channelValues.add(value);
				}
				addNewMeasure(channelValues);
				logMessage = methodName
				+ "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			} else {
				// Per-group sums (avg*) are reset for each key, total* sums run across all groups
				// for the Summary, and count and insideCount hold how many channels had a previous
				// value.
				double unacked = 0;
				double unconfirmed = 0;
				double uncommitmsgs = 0;
				double pre = 0;
				double gpre = 0;
				double committack = 0;
				double reductions = 0;
				double totalpre = 0;
				double totalgpre = 0;
				double totalunacked = 0;
				double totalunconfirmed = 0;
				double totaluncommitmsgs = 0;
				double totalcommitack = 0;
				double totalreductions = 0;
				double avgpre = 0;
				double avggpre = 0;
				double avgunacked = 0;
				double avgunconfirmed = 0;
				double avguncommitmsgs = 0;
				double avgcommitack = 0;
				double avgreductions = 0;
				int count = 0;
				double gpreinterval = 0;
				double reduction_per_sec = 0;
				double preinterval = 0;
				double unackedinterval = 0;
				double unconfirmedinterval = 0;
				double uncommitmsgsinterval = 0;
				double commitackinterval = 0;
				int insideCount = 0;
				// Deep dive rows per channel key and for the summary
				Hashtable tempMeasureHashDD = new Hashtable();
				String linekey = null;
				Enumeration keySet = tempMeasureHash.keys();
				while(keySet != null && keySet.hasMoreElements()){
					avgpre = 0;
					avggpre = 0;
					avgunacked = 0;
					avgunconfirmed = 0;
					avguncommitmsgs = 0;
					avgcommitack = 0;
					avgreductions = 0;
					gpreinterval = 0;
					preinterval = 0;
					unackedinterval = 0;
					unconfirmedinterval = 0;
					uncommitmsgsinterval = 0;
					commitackinterval = 0;
					reduction_per_sec = 0;
					insideCount = 0;
					linekey = (String)keySet.nextElement();
					Hashtable subHash = (Hashtable) tempMeasureHash.get(linekey);
					Enumeration subKeySet = subHash.keys();
					while(subKeySet != null && subKeySet.hasMoreElements()){
						String subKey = (String)subKeySet.nextElement();
						ArrayList subChannelData = (ArrayList) subHash.get(subKey);
						// List positions follow getChannelConnectionData: seven counters as
						// Doubles, then state and the full channel name.
						pre = ((Double) subChannelData.get(0)).doubleValue();
						gpre = ((Double) subChannelData.get(1)).doubleValue();
						unacked = ((Double) subChannelData.get(2)).doubleValue();
						unconfirmed = ((Double) subChannelData.get(3)).doubleValue();
						uncommitmsgs = ((Double) subChannelData.get(4)).doubleValue();
						committack = ((Double) subChannelData.get(5)).doubleValue();
						reductions = ((Double) subChannelData.get(6)).doubleValue();
						String state = (String)subChannelData.get(7);
						String connectionName = (String)subChannelData.get(8);
						// A non-empty previous snapshot means deltas can be taken; a channel
						// absent from it, such as one opened since the last run, is skipped and
						// not counted.
						if (prevMeasureHash != null && prevMeasureHash.size() > 0) {
							if (prevMeasureHash.containsKey(linekey)
									&& ((Hashtable) prevMeasureHash.get(linekey)).containsKey(subKey)) {
								double prepre = ((Double) ((ArrayList) ((Hashtable) prevMeasureHash.get(linekey)).get(subKey)).get(0)).doubleValue();
								double preprepre = ((Double) ((ArrayList) ((Hashtable) prevMeasureHash.get(linekey)).get(subKey)).get(1)).doubleValue();
								double preunacked = ((Double) ((ArrayList) ((Hashtable) prevMeasureHash.get(linekey)).get(subKey)).get(2)).doubleValue();
								double preunconfirmed = ((Double) ((ArrayList) ((Hashtable) prevMeasureHash.get(linekey)).get(subKey)).get(3)).doubleValue();
								double preuncommitmsgs = ((Double) ((ArrayList) ((Hashtable) prevMeasureHash.get(linekey)).get(subKey)).get(4)).doubleValue();
								double precommitack = ((Double) ((ArrayList) ((Hashtable) prevMeasureHash.get(linekey)).get(subKey)).get(5)).doubleValue();
								double prereductions = ((Double) ((ArrayList) ((Hashtable) prevMeasureHash.get(linekey)).get(subKey)).get(6)).doubleValue();
								// Deltas below zero are clamped to 0, so reductions of 1000 then
								// 1600 give 600, but 1600 then 900 gives 0.
								preinterval = pre >= prepre ? pre - prepre : 0;
								gpreinterval = gpre >= preprepre ? gpre - preprepre : 0;
								unackedinterval = unacked >= preunacked ? unacked - preunacked : 0;
								unconfirmedinterval = unconfirmed >= preunconfirmed ? unconfirmed - preunconfirmed : 0;
								uncommitmsgsinterval = uncommitmsgs >= preuncommitmsgs ? uncommitmsgs - preuncommitmsgs : 0;
								commitackinterval = committack >= precommitack ? committack - precommitack : 0;
								reduction_per_sec = reductions >= prereductions ? reductions - prereductions : 0;

								avgpre += preinterval;
								avggpre += gpreinterval;
								avgunacked += unackedinterval;
								avgunconfirmed += unconfirmedinterval;
								avguncommitmsgs += uncommitmsgsinterval;
								avgcommitack += commitackinterval;
								avgreductions += reduction_per_sec;

								totalpre += preinterval;
								totalgpre += gpreinterval;
								totalunacked += unackedinterval;
								totalunconfirmed += unconfirmedinterval;
								totaluncommitmsgs += uncommitmsgsinterval;
								totalcommitack += commitackinterval;
								totalreductions += reduction_per_sec;
								
								// Deep-dive row, all strings: state, name, then the reductions
								// delta first and the six other deltas in measure order; the same
								// row object goes into both the group list and the Summary list.
								ArrayList a1 = new ArrayList();
								a1.add(state);
								a1.add(connectionName);
								a1.add(""+reduction_per_sec);
								a1.add(""+preinterval);
								a1.add(""+gpreinterval);
								a1.add(""+unackedinterval);
								a1.add(""+unconfirmedinterval);
								a1.add(""+uncommitmsgsinterval);
								a1.add(""+commitackinterval);
								if(tempMeasureHashDD.containsKey(linekey)){
									((ArrayList)tempMeasureHashDD.get(linekey)).add(a1);
								} else {
									ArrayList a2 = new ArrayList();
									a2.add(a1);
									tempMeasureHashDD.put(linekey,a2);
								}
								if(tempMeasureHashDD.containsKey("Summary")){
									((ArrayList)tempMeasureHashDD.get("Summary")).add(a1);
								} else {
									ArrayList a2 = new ArrayList();
									a2.add(a1);
									tempMeasureHashDD.put("Summary",a2);
								}
								insideCount++;
								count++;
							}
						} else {
							// First run: with no baseline yet, the current snapshot is stored and
							// seven -5 placeholders are reported; the method returns at the first
							// channel, so groups, Summary and deep-dive rows wait for the next
							// run.
							ArrayList channelValues = new ArrayList();
							Object value = new Double(-5);
							channelValues.add(value);
							channelValues.add(value);
							channelValues.add(value);
							channelValues.add(value);
							channelValues.add(value);
							channelValues.add(value);
							channelValues.add(value);
							addNewMeasure(channelValues);
							prevMeasureHash = tempMeasureHash;
							return;
						}

					}
					// Average per channel per second: two channels with reduction deltas 600 and
					// 300 over a timeSinceLastTest of 60 give 900 / (60 * 2) = 7.5. If
					// timeSinceLastTest is not positive the raw sums are kept, and a group with no
					// matched channels stays at 0.
					if(insideCount > 0 ){
						if(timeSinceLastTest > 0 ){
							avgpre = avgpre / (timeSinceLastTest * insideCount);
							avggpre = avggpre / (timeSinceLastTest * insideCount);
							avgunacked = avgunacked / (timeSinceLastTest * insideCount);
							avgunconfirmed = avgunconfirmed / (timeSinceLastTest * insideCount);
							avguncommitmsgs = avguncommitmsgs / (timeSinceLastTest * insideCount);
							avgcommitack = avgcommitack / (timeSinceLastTest * insideCount);
							avgreductions = avgreductions / (timeSinceLastTest * insideCount);
						}
					}
					avgpre = removeExpAndRound(avgpre);
					avggpre = removeExpAndRound(avggpre);
					avgunacked = removeExpAndRound(avgunacked);
					avgunconfirmed = removeExpAndRound(avgunconfirmed);
					avguncommitmsgs = removeExpAndRound(avguncommitmsgs);
					avgcommitack = removeExpAndRound(avgcommitack);
					avgreductions = removeExpAndRound(avgreductions);
					// Per-group lists are reported only when individual_channels was enabled; the
					// eighth value is the number of channels averaged.
					if(isDetailedEnable){
						avgpre = removeExpAndRound(avgpre);
						avggpre = removeExpAndRound(avggpre);
						avgunacked = removeExpAndRound(avgunacked);
						avgunconfirmed = removeExpAndRound(avgunconfirmed);
						avguncommitmsgs = removeExpAndRound(avguncommitmsgs);
						avgcommitack = removeExpAndRound(avgcommitack);
						avgreductions = removeExpAndRound(avgreductions);
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(avgpre));
						measureList.add(new Double(avggpre));
						measureList.add(new Double(avgunacked));
						measureList.add(new Double(avgunconfirmed));
						measureList.add(new Double(avguncommitmsgs));
						measureList.add(new Double(avgcommitack));
						measureList.add(new Double(avgreductions));
						measureList.add(new Double(insideCount));
						printOut("Info "+ linekey + " measureList " + measureList);
						if(!debugMode){
							addNewMeasure(linekey,measureList);
						}
					}
				}
				printOut("Before sort " + tempMeasureHashDD);
				// If no row was built this run, the earlier deep-dive table is left as it was.
				if(tempMeasureHashDD != null && tempMeasureHashDD.size() > 0 ){
					rabbitMQChannelsHashDD = getChannelSortedDDHT(tempMeasureHashDD,ddLimit);
					printOut("Sorted list " + rabbitMQChannelsHashDD);
				}
				// Summary uses the same formula over every matched channel in all groups.
				if(count > 0 ){
					if(timeSinceLastTest > 0 ){
						totalpre = totalpre / (timeSinceLastTest * count);
						totalgpre = totalgpre / (timeSinceLastTest * count);
						totalunacked = totalunacked / (timeSinceLastTest * count);
						totalunconfirmed = totalunconfirmed / (timeSinceLastTest * count);
						totaluncommitmsgs = totaluncommitmsgs / (timeSinceLastTest * count);
						totalcommitack = totalcommitack / (timeSinceLastTest * count);
						totalreductions = totalreductions / (timeSinceLastTest * count);
					}
				}
				avgpre = removeExpAndRound(totalpre);
				avggpre = removeExpAndRound(totalgpre);
				avgunacked = removeExpAndRound(totalunacked);
				avgunconfirmed = removeExpAndRound(totalunconfirmed);
				avguncommitmsgs = removeExpAndRound(totaluncommitmsgs);
				avgcommitack = removeExpAndRound(totalcommitack);
				avgreductions = removeExpAndRound(totalreductions);
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(avgpre));
				measureList.add(new Double(avggpre));
				measureList.add(new Double(avgunacked));
				measureList.add(new Double(avgunconfirmed));
				measureList.add(new Double(avguncommitmsgs));
				measureList.add(new Double(avgcommitack));
				measureList.add(new Double(avgreductions));
				measureList.add(new Double(count));
				printOut("Info Summary measureList " + measureList);
				if(!debugMode){
					addNewMeasure("Summary",measureList);
				}
				// Stored only after a full pass, so an exception above leaves the old snapshot for
				// the next delta.
				prevMeasureHash = tempMeasureHash;
			}
		} catch (Exception e) {
			logMessage = methodName
			+ "[Error in computeMeasures]";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}

	}


	/**
	 * Parses the channels JSON array into group key (node, separator, vhost, client IP), then
	 * channel name, then a list of seven counters as Doubles followed by state and name. Returns
	 * null for blank input; a parse or cast error is logged and whatever was grouped before it is
	 * returned.
	 */
	public Hashtable getChannelConnectionData(String channelData) {
		if (channelData == null || channelData.trim().length() == 0)
			return null;

		Hashtable outputHashtable = new Hashtable();

		String methodName = "[getChannelConnectionData] : ";

		double unacked = 0;
		double unconfirmed = 0;
		double uncommitmsgs = 0;
		double pre = 0;
		double gpre = 0;
		double committack = 0;
		double reductions = 0;
		try {
			JSONParser parser = new JSONParser();
			JSONArray jsonObject1 = (JSONArray) parser.parse(channelData);
			for (int i = 0; i < jsonObject1.size(); i++) {

				JSONObject tempObject = (JSONObject) jsonObject1.get(i);
				String connectionName = this.getValueFromJSONObject(
						tempObject,
				"name");
				String vhost = this.getValueFromJSONObject(
						tempObject,
				"vhost");
				String state = this.getValueFromJSONObject(
						tempObject,
				"state");
				String node = this.getValueFromJSONObject(
						tempObject,
				"node");
				String idleSince = this.getValueFromJSONObject(
						tempObject,
				"idle_since");
				// Any idle_since value other than "-" marks the channel as idle
				if(!idleSince.equalsIgnoreCase("-")){
					state = "Idle";
				}
				pre = this.stringToDouble(this.getValueFromJSONObject(
						tempObject, "prefetch_count"));
				gpre = this.stringToDouble(this.getValueFromJSONObject(
						tempObject, "global_prefetch_count"));
				unacked = this.stringToDouble(this.getValueFromJSONObject(
						tempObject, "messages_unacknowledged"));
				unconfirmed = this.stringToDouble(this.getValueFromJSONObject(
						tempObject, "messages_unconfirmed"));
				uncommitmsgs = this.stringToDouble(this.getValueFromJSONObject(
						tempObject, "messages_uncommitted"));
				committack = this.stringToDouble(this.getValueFromJSONObject(
						tempObject, "acks_uncommitted"));
				reductions = this.stringToDouble(this.getValueFromJSONObject(
						tempObject, "reductions"));
				// Only names containing ':' are kept, and the IP is the text before the first one,
				// so "h:5672 -> x" gives "h"; a repeated name within a group overwrites the
				// earlier entry.
				if (connectionName.indexOf(":") >= 0) {
					String ip = connectionName.substring(0, connectionName.indexOf(":"));
					ArrayList channelValues = new ArrayList();
					channelValues.add(new Double(pre));
					channelValues.add(new Double(gpre));
					channelValues.add(new Double(unacked));
					channelValues.add(new Double(unconfirmed));
					channelValues.add(new Double(uncommitmsgs));
					channelValues.add(new Double(committack));
					channelValues.add(new Double(reductions));
					channelValues.add(state);
					channelValues.add(connectionName);
					String channelconnectionkey = node + fielSepar + vhost + fielSepar + ip;
					if (outputHashtable.containsKey(channelconnectionkey)) {
						Hashtable hashtable = (Hashtable) outputHashtable
						.get(channelconnectionkey);
						hashtable.put(connectionName, channelValues);
					} else {
						Hashtable hashtable = new Hashtable();
						hashtable.put(connectionName, channelValues);
						outputHashtable.put(channelconnectionkey, hashtable);
					}
				}
			}
		} catch (Exception e) {
			logMessage = methodName
			+ "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		printOut(methodName + "  Output Hashtable :" + outputHashtable);
		return outputHashtable;
	}

	/**
	 * Runs the debug path twice, a second apart, so the second pass has a baseline to diff
	 * against; its measures are printed rather than reported.
	 */
	public static void main(String args[]){
		RabMQChannelTest c1 = new RabMQChannelTest(args);
		for(int count = 0; count < 2; count++){
			try{
				c1.debugComputeMeasures(new Hashtable(),true);
				Thread.sleep(1000);
			}catch(Exception e) {
			}
		}
	}

}
