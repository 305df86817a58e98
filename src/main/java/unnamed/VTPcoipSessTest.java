/*
 * Gathers per-client PCoIP session measures on a host, either locally or through perfmon and
 * remote commands when the agent runs agentless. computeMeasures drives each poll:
 * getPCoIPSessionOutput reads five PCoIP counter objects, runs setClientNameWithUserName to map
 * counter instances to client names, merges instances per client in getCounterValues and turns
 * them into rates against the previous poll's tables. It then adds Terminal Services byte and
 * error counters from getTerminalServiceSession, groups session names per client in
 * SessionIDMappingHash, and totals process CPU and memory per client through getProcessInfo and
 * getMemCpuForUser before calling addNewMeasure. Fields carry state between these steps and across
 * polls, so the first poll only records baselines and yields no measures.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VTPcoipSessTest		extends GenericTest {

	/**
	 * Divisor of 1,048,576 that getMemCpuForUser applies to process field o[10].
	 */
	private static double bToMb	= 1024d*1024d;

	/**
	 * Multiplies the per-client CPU figure in computeMeasures before it is capped at 100.
	 */
	public int numberOfProcessors	= EgMainAgent.numProcessors;
	/**
	 * users, pids and sessions are parallel vectors refilled each poll; index i in all three
	 * describes the same process row, and getMemCpuForUser depends on that alignment.
	 */
	public Vector users		= new Vector();
	public Vector pids		= new Vector();
	public Vector sessions		= new Vector();
	/**
	 * pinfo maps a process id string to the Object[11] built by getProcessInfo; userDD maps a
	 * client key to the sorted detail strings of its processes.
	 */
	public Hashtable pinfo		= new Hashtable();
	public Hashtable userDD		= new Hashtable();
	public Hashtable apppidMap	= new Hashtable();

	XCmdGeneric xcmdG		= null;
	/**
	 * Maps the first field of each TSClientUserNames line to its lowercased client name;
	 * getCounterValues uses it to turn counter instance tokens into grouping keys.
	 */
	private Hashtable sessionNameHash	= new Hashtable();
	/**
	 * Counts remote polls since the helper executable was last checked on the target; the check
	 * and copy run only when it is zero.
	 */
	private int tsClientCheckCt		= 0;
	private static int maxTsClientCheckCt	= 12;
	/**
	 * Maps the same first field to its session id text, filled only for ids starting with
	 * vmware-rds.
	 */
	public Hashtable userSessIDMap	= new Hashtable();

	private static String s_termSrvSessObject	= "Terminal Services Session";
	/**
	 * The order fixes the indexes computeMeasures reads: 0 and 2 are summed as input and output
	 * bytes, 1 and 3 as error counts.
	 */
	private static String[] s_a_termSrvSessCtrs	= {"Input Bytes", "Input Errors", "Output Bytes", "Output Errors"};
	private EgJNIUtil egPerfUtil1		= null;
	private EgJNIUtil egPerfUtil2		= null;
	private EgJNIUtil egPerfUtil3		= null;
	private EgJNIUtil egPerfUtil4		= null;
	private EgJNIUtil egPerfUtil5		= null;
	private static final String	object1		= "PCoIP Session General Statistics";
	/**
	 * Each array's order fixes the index getPCoIPSessionOutput reads from an instance's list, so
	 * reordering names shifts every measure built from that object.
	 */
	private static final String[]	counters1	=   { 	"Bytes Received", 
												"Bytes Sent",
												"Packets Received",
												"Packets Sent",
												"Session Duration Seconds",
												"RX Packets Lost",
												"TX Packets Lost"
											};

	private static final String	object2		= "PCoIP Session Imaging Statistics";
	private static final String[]	counters2	=	{ 	"Imaging Bytes Received",
												"Imaging Bytes Sent",
												"Imaging Decoder Capability kbit/sec",
												"Imaging Encoded Frames/sec",
												"Imaging RX BW kbit/sec",
												"Imaging TX BW kbit/sec"
											};
	private static final String	object3		= "PCoIP Session Audio Statistics";
	private static final String[]	counters3	= 	{ 	"Audio Bytes Received",
												"Audio Bytes Sent",
												"Audio RX BW kbit/sec",
												"Audio TX BW kbit/sec",
												"Audio TX BW Limit kbit/sec"
											};

	private static final String	object4		= "PCoIP Session Network Statistics";
	private static final String[]	counters4	=	{ 	"Round Trip Latency ms",
												"RX BW kbit/sec",
												"RX Packet Loss %",
												"TX BW Active Limit kbit/sec",
												"TX BW kbit/sec",
												"TX BW Limit kbit/sec",
												"TX Packet Loss %"
											};
	private static final String	object5		= "PCoIP Session USB Statistics";
	private static final String[]	counters5	= { 	"USB Bytes Received",
												"USB Bytes Sent",
												"USB RX BW kbit/sec",
												"USB TX BW kbit/sec"
											};

	/**
	 * Baselines from the previous poll, keyed by client name, one per counter object; each is
	 * replaced wholesale after a full pass.
	 */
	private Hashtable prevGeneralStatsTable		= new Hashtable();
	private Hashtable prevImageStatsTable		= new Hashtable();
	private Hashtable prevAudioStatTable		= new Hashtable();
	private Hashtable prevNetworkStatTable	= new Hashtable();
	private Hashtable prevUSBStatTable		= new Hashtable();

	/**
	 * sessionCountTable holds how many counter instances were merged into each client name, the
	 * divisor that turns summed counters into per-session averages; pcoipSessIds maps the third
	 * instance-name token to that client name and is rebuilt on every getCounterValues call.
	 */
	private Hashtable sessionCountTable	= new Hashtable();
	private Hashtable pcoipSessIds		= new Hashtable();

	/**
	 * Stays true until the first getPCoIPSessionOutput stores baselines.
	 */
	private boolean firstTime			= true;

	private EgJNIUtil egTermPerf = null;
	/**
	 * Set to true, so every debug print in this class runs.
	 */
	private boolean debugOn = true;

	/**
	 * Client name to list of normalized session names, rebuilt each poll by SessionIDMappingHash.
	 */
	private Hashtable idMap = null;

	/**
	 * Clears only the per-poll collections; baselines, pcoipSessIds, userSessIDMap, idMap and
	 * firstTime keep their values, so differencing carries on across this call.
	 */
	public void freeTest(){
		users			= new Vector();
		pids			= new Vector();
		sessions		= new Vector();
		pinfo			= new Hashtable();
		userDD			= new Hashtable();
		sessionNameHash		= new Hashtable();
		apppidMap		= new Hashtable();
	}

	/**
	 * Hands the arguments to the parent and sets the measure count from the inherited measureCount
	 * value.
	 */
	public VTPcoipSessTest(String args[]){
		super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}


	/**
	 * Builds client name to session-name lists by joining pcoipSessIds (instance token to client
	 * name) with userSessIDMap (same token to session id). Entries missing from either table are
	 * skipped, and any exception is printed and leaves the table partly filled.
	 */
	private Hashtable SessionIDMappingHash() {

		Hashtable idMap = new Hashtable();
		try{
			if(debugOn){
				System.out.println("["+entity+"] pcoip SessIds --->"+pcoipSessIds);
				System.out.println("["+entity+"] userSessIDMap ->"+userSessIDMap);
			}

			// Only tokens that getCounterValues mapped in its latest call are walked, since each
			// of its calls starts a fresh pcoipSessIds.
			if(pcoipSessIds != null && pcoipSessIds.size() > 0){

				for (Enumeration e = pcoipSessIds.keys() ; e.hasMoreElements() ;) {
					String	info	= (String)e.nextElement();
					if(info == null || info.length() == 0)continue;
					info = info.trim();
					String sessId	= (String)pcoipSessIds.get(info);
					if(sessId == null || sessId.length() == 0)continue;
					sessId = sessId.trim();
					// replace the '#' in the session name with a space
					String user		= null;
					if(userSessIDMap == null || !userSessIDMap.containsKey(info))continue;
					user = (String)userSessIDMap.get(info);
					if(user == null || user.length() == 0)continue;
					user = user.trim();
					
					// Only the first '#' is replaced and only when it is not the first character;
					// "rds#3" becomes "rds 3", matching the lowercased form getMemCpuForUser
					// compares against.
					int IdIdx = user.indexOf("#");
					String modVal	= user;
					if(IdIdx > 0){
						modVal	= user.substring(0,IdIdx)+" "+user.substring(IdIdx+1);
					}
					user		= modVal.toLowerCase();
					ArrayList menIdList	= null;
					// Several tokens can share one client name, so their session names accumulate
					// in one list; duplicates are kept.
					if(null != idMap && idMap.containsKey(sessId)){
						 menIdList = (ArrayList)idMap.get(sessId);
						if(menIdList == null)menIdList = new ArrayList();
						 menIdList.add(user);
						 idMap.put(sessId,menIdList);
					}else{
						 menIdList = new ArrayList();
						 menIdList.add(user);
						 idMap.put(sessId,menIdList);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(debugOn)System.out.println("["+entity+"] session total  ---->"+idMap);
		return idMap;
	}
	

	/**
	 * Runs one poll: resets per-poll state, fetches PCoIP rates, Terminal Services counters and
	 * process data, then builds one measure list per client name and passes it to addNewMeasure.
	 * Any exception is printed and ends the poll, keeping measures already added.
	 */
	public void computeMeasures(Hashtable iohash){
		users				= new Vector();
		pids				= new Vector();
		pinfo				= new Hashtable();
		sessions			= new Vector();
		ArrayList tokens		= new ArrayList();
		userDD				= new Hashtable();
		userSessIDMap	= new Hashtable();
		idMap				= new Hashtable();
		apppidMap			= new Hashtable();

		// -5 is the placeholder left in a slot when no value was collected for it.
		double inputBytes	= -5;
		double inputErrors	= -5;
		double outputBytes	= -5;
		double outputErrors	= -5;
		try {



			Hashtable hashTableValue  = getPCoIPSessionOutput();
			if(debugOn){
				System.out.println("["+entity+"] pcoip session outputs ->"+hashTableValue);
				System.out.println("["+entity+"] pcoip session ids ->"+pcoipSessIds);
			}

			// An empty table covers the first poll, when only baselines are stored, and any poll
			// where discovery or mapping found nothing.
			if(null == hashTableValue || hashTableValue.size() == 0 || pcoipSessIds == null || pcoipSessIds.size() == 0)return;

			

			Hashtable sessionMap	= getTerminalServiceSession();
			if(debugOn)System.out.println("["+entity+"] terminal service session output -->"+sessionMap);

			// Must follow getPCoIPSessionOutput, which fills the pcoipSessIds and userSessIDMap
			// this join reads.
			idMap	= SessionIDMappingHash();
			if(debugOn)System.out.println("["+entity+"] total id mapping idMap ->"+idMap);
			// Local agents list processes through EgTermProcs; agentless perfmon mode parses a
			// remote process query instead; agentless without perfmon leaves the process data
			// empty, so CPU and memory slots become -5.
			if(!meAgentless){
				EgTermProcs	tp	= new EgTermProcs();
				tp.setSessID(userSessIDMap);
				tp.execute();
				users	= tp.getUsers();
				pids		= tp.getPids();
				sessions	= tp.getSessions();

				// Unequal users and pids vectors end the poll before any measure is added.
				if( users == null
					 || pids == null
					 || users.size() != pids.size()
					 )	return;
				pinfo	= getProcessInfo(false);

				if(debugOn){
					System.out.println("["+entity+"] users ------>"+users);
					System.out.println("["+entity+"] pids ------>"+pids);
					System.out.println("["+entity+"] sessions ------>"+sessions);
					System.out.println("["+entity+"] pinfo ------>"+pinfo);
				}

			}else if(isPerfmon){
				
				
				// Uses the xcmdG that setClientNameWithUserName creates earlier in this same poll.
				getTermProcs();
				if( users == null
					|| pids == null
					|| users.size() != pids.size()
					)	return;
				pinfo	= getProcessInfo(true);
			}



			for (Enumeration e = hashTableValue.keys() ; e.hasMoreElements() ;) {
				ArrayList anExtraVal	= new ArrayList();
				String user	= (String)e.nextElement();
				if(debugOn)System.out.println("["+entity+"] pcoip session user-->"+user);
				if(user == null || user.length() == 0)continue;
				user = user.trim();
				ArrayList interval	= (ArrayList)hashTableValue.get(user);

				if(debugOn)System.out.println("["+entity+"] pcoip session output-->"+interval);

				if(interval == null || interval.size() == 0)continue;

				// hashTableValue and idMap share client names as keys, so this yields the session
				// names behind this client.
				ArrayList userSessions = (ArrayList)idMap.get(user);
				if(debugOn)System.out.println("["+entity+"] total terminal sessions for this user -->"+userSessions);


				int numSessions	= 0;
				inputBytes	= -5;
				inputErrors	= -5;
				outputBytes	= -5;
				outputErrors	= -5;

				// inputBytes and the rest stay -5 when the client has no sessions or no Terminal
				// Services data was read, and become 0 when data exists but none of the session
				// names matched an instance.
				if(userSessions != null && userSessions.size() > 0){
					 numSessions	= userSessions.size();
					 if(sessionMap != null && sessionMap.size() > 0){
						 inputBytes	= 0;
						 inputErrors	= 0;
						 outputBytes	= 0;
						 outputErrors	= 0;
						 
						 for(int i = 0; i < numSessions; i ++){
							 String notation = (String)userSessions.get(i);
							if(notation == null || notation.length() == 0)continue;
							notation = notation.trim();
							 if(sessionMap == null || !sessionMap.containsKey(notation))continue;
							 ArrayList	sessionOut = (ArrayList)sessionMap.get(notation);
							if(sessionOut == null || sessionOut.size() == 0)continue;
							// Byte counters are divided by 1024; two sessions with 2048 and 1024
							// input bytes sum to 3.
							inputBytes	+= ((Double)sessionOut.get(0)).doubleValue()/1024;
							inputErrors	+= ((Double)sessionOut.get(1)).doubleValue();
							outputBytes	+= ((Double)sessionOut.get(2)).doubleValue()/1024;
							outputErrors	+= ((Double)sessionOut.get(3)).doubleValue();
						}
					}
				}

				if(debugOn)System.out.println("["+entity+"] this user ->"+user + " number of essions ->"+numSessions);

				// A client with no sessions reports 0 in the first slot and -5 in each of the
				// remaining measureCount-1 slots.
				if(numSessions == 0){
					 anExtraVal .add(new Double(0));
					 for(int i = 1; i < measureCount; i++)anExtraVal.add(new Double(-5));
					 addNewMeasure(user, anExtraVal);
					 continue;
				}
				 anExtraVal.add(new Double(numSessions));

				// getMemCpuForUser always returns seven values, so seven are copied and an eighth
				// CPU figure follows.
				double userVal[]	= getMemCpuForUser(user);
				if (userVal != null && userVal.length >= 7) {
					for(int i=0;i<userVal.length;i++){
						anExtraVal.add(new Double(userVal[i]));
					}
					double cpuPerc		= 0;
					// The CPU total is multiplied by the processor count and capped; 30 on a
					// 4-processor host gives 120, stored as 100.
					if(userVal[0] > 0)cpuPerc	= userVal[0]*numberOfProcessors ;
					if(cpuPerc > 100)cpuPerc = 100.00;
					anExtraVal.add(new Double(cpuPerc));
				} else {
					for (int k = 0; k < 8; k++) {
						anExtraVal.add(new Double(-5.0d));
					}
				}

				// Only positive totals become rates over timeSinceLastTest, so 0 and -5 pass
				// through unchanged.
				if(inputBytes > 0)inputBytes = inputBytes/timeSinceLastTest;
				if(inputErrors > 0)inputErrors = inputErrors/timeSinceLastTest;
				if(outputBytes > 0)outputBytes = outputBytes/timeSinceLastTest;
				if(outputErrors > 0)outputErrors = outputErrors/timeSinceLastTest;

				anExtraVal.add(new Double(inputBytes));
				anExtraVal.add(new Double(inputErrors));
				anExtraVal.add(new Double(outputBytes));
				anExtraVal.add(new Double(outputErrors));

			
				// getPCoIPSessionOutput builds exactly 19 values per client, giving 1 + 8 + 4 + 19
				// = 32 entries in all.
				if( interval != null && interval.size() >= 19){
					for (int i	= 0; i < 19; i++) anExtraVal.add((Double)interval.get(i));
				}else{
					for (int i	= 0; i < 19; i++) anExtraVal.add(new Double(-5));
				}

				System.out.println("["+entity+"] the meausrelist value->"+anExtraVal+" size ->"+anExtraVal.size());
				addNewMeasure(user, anExtraVal);
				
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns Terminal Services counter lists keyed by instance name, from EgTermSession locally
	 * or perfmon remotely; returns null only when the remote NetBIOS name can't be resolved.
	 */
	private Hashtable getTerminalServiceSession() {

		String[] instances			= null;
		double counterData [][]	= null;
		String data []					= null;
		Hashtable termMeasureHash = new Hashtable();
		try {
			if(!meAgentless){
				EgTermSession session = new EgTermSession();
				session.execute();
				termMeasureHash	= session.getHashValue();
			}else if(isPerfmon){
				checkNbt();
				if(nbtName == null){
					System.out.println("Failed to get NbtName for " + targetHost);
					stopTermSessTest();
					return null;
				}
				// The perfmon reader is created once and reused across polls until
				// stopTermSessTest clears it.
				if(egTermPerf == null){
					EgJNIUtil.isHostAvailable(nbtName);
					egTermPerf = new EgJNIUtil();
				}
				// The instances are discovered on the target host; when counterData comes back null,
				// the loop below throws, and the catch returns the partly filled table.
				instances = EgJNIUtil.discoverPdhInstances(s_termSrvSessObject, targetHost);
				counterData = egTermPerf.getCounterValue(s_termSrvSessObject, instances, s_a_termSrvSessCtrs, targetHost, "perfmon");

				// Stopping clears the reader so the next poll creates a new one.
				if(counterData == null){
					stopTermSessTest();
				}
				int iLen = instances.length;
				for(int i=0;i<iLen;i++){
					int dcnt = counterData[i].length;
					ArrayList anExtraVal = new ArrayList();
					for(int j=0;j<dcnt;j++){
						anExtraVal.add(new Double(counterData[i][j]));
					}
					termMeasureHash.put(instances[i],anExtraVal);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		if(debugOn)System.out.println("["+entity+"] termMeasureHash->"+termMeasureHash);
		return termMeasureHash;
	}

	/**
	 * Releases the Terminal Services perfmon reader; safe to call repeatedly because it nulls the
	 * field.
	 */
	public void stopTermSessTest() {
		if(egTermPerf != null) {
			egTermPerf.stop();
			egTermPerf = null;
		}
	}
	/**
	 * Reads the five PCoIP counter objects, merges instances per client name, and converts each to
	 * per-session rates against the previous poll's tables. Returns client name to a list of 19
	 * doubles; returns empty on the first poll, on failed discovery or missing NetBIOS name, and
	 * logs exceptions, returning whatever clients were finished.
	 */
	private Hashtable getPCoIPSessionOutput(){
		double[][]	values1			= null;
		double[][]	values2			= null;
		double[][]	values3			= null;
		double[][]	values4			= null;
		double[][]	values5			= null;

		String[]	instances1		= null;
		String[]	instances2		= null;
		String[]	instances3		= null;
		String[]	instances4		= null;
		String[]	instances5		= null;

		Hashtable	objectValues1 = new Hashtable();
		Hashtable	objectValues2 = new Hashtable();
		Hashtable	objectValues3 = new Hashtable();
		Hashtable	objectValues4 = new Hashtable();
		Hashtable	objectValues5 = new Hashtable();

		Hashtable combineHashTable	= new Hashtable();

		// Counts start fresh each poll; getCounterValues sets and increments them.
		sessionCountTable	= new Hashtable();

		try {
			if(!meAgentless){
				 instances1	= EgJNIUtil.discoverInstances(object1);
				 instances2	= EgJNIUtil.discoverInstances(object2);
				 instances3	= EgJNIUtil.discoverInstances(object3);
				 instances4	= EgJNIUtil.discoverInstances(object4);
				 instances5	= EgJNIUtil.discoverInstances(object5);

				// All five objects must be discoverable, or the poll yields nothing.
				if(instances1 == null || instances2 == null || instances3 == null || instances4 == null || instances5 == null)return new Hashtable();

				if(egPerfUtil1 == null)egPerfUtil1	= new EgJNIUtil();
				if(egPerfUtil2 == null)egPerfUtil2	= new EgJNIUtil();
				if(egPerfUtil3 == null)egPerfUtil3	= new EgJNIUtil();
				if(egPerfUtil4 == null)egPerfUtil4	= new EgJNIUtil();
				if(egPerfUtil5 == null)egPerfUtil5	= new EgJNIUtil();

				values1		= egPerfUtil1.getCounterValue(object1, instances1, counters1);
				values2		= egPerfUtil1.getCounterValue(object2, instances2, counters2);
				values3		= egPerfUtil1.getCounterValue(object3, instances3, counters3);
				values4		= egPerfUtil1.getCounterValue(object4, instances4, counters4);
				values5		= egPerfUtil1.getCounterValue(object5, instances5, counters5);
			}else if(isPerfmon){


				checkNbt();
				if(nbtName == null){
					System.out.println("Failed to get NbtName for " + targetHost);
					stopTest();
					return new Hashtable();
				}


				instances1	= EgJNIUtil.discoverPdhInstances(object1,targetHost);
				instances2	= EgJNIUtil.discoverPdhInstances(object2,targetHost);
				instances3	= EgJNIUtil.discoverPdhInstances(object3,targetHost);
				instances4	= EgJNIUtil.discoverPdhInstances(object4,targetHost);
				instances5	= EgJNIUtil.discoverPdhInstances(object5,targetHost);

				if(instances1 == null || instances2 == null || instances3 == null || instances4 == null || instances5 == null)return new Hashtable();


				// Each reader is created once, after isHostAvailable is called for the target, and
				// reused on later polls.
				if(egPerfUtil1 == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil1 = new EgJNIUtil();
				}
				if(egPerfUtil2 == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil2 = new EgJNIUtil();
				}
				if(egPerfUtil3 == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil3 = new EgJNIUtil();
				}
				if(egPerfUtil4 == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil4 = new EgJNIUtil();
				}
				if(egPerfUtil5 == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil5 = new EgJNIUtil();
				}


				values1		= egPerfUtil1.getCounterValue(object1		, instances1	, counters1	, targetHost,"perfmon");
				values2		= egPerfUtil1.getCounterValue(object2		, instances2	, counters2	, targetHost,"perfmon");
				values3		= egPerfUtil1.getCounterValue(object3		, instances3	, counters3	, targetHost,"perfmon");
				values4		= egPerfUtil1.getCounterValue(object4		, instances4	, counters4	, targetHost,"perfmon");
				values5		= egPerfUtil1.getCounterValue(object5		, instances5	, counters5	, targetHost,"perfmon");
			}

			// Must run before getCounterValues, which maps instance tokens through the
			// sessionNameHash filled here.
			setClientNameWithUserName();


			// A null read stops that object's reader and leaves its table empty, so its measures
			// are 0 now and, with an empty baseline, also in the next poll.
			if(values1 == null){
				stopTest1();
			}else{
				objectValues1	= getCounterValues(instances1,values1);
			}
			if(values2 == null){
				 stopTest2();
			}else{
				 objectValues2	= getCounterValues(instances2,values2);
			}

			if(values3 == null){
				 stopTest3();
			}else{
				 objectValues3	= getCounterValues(instances3,values3);
			}

			if(values4 == null){
				 stopTest4();
			}else{
				 objectValues4	= getCounterValues(instances4,values4);
			}

			if(values5 == null){
				 stopTest5();
			}else{
				 objectValues5	= getCounterValues(instances5,values5);
			}


			long currTime			= System.currentTimeMillis();

			// The first poll only stores baselines, because no difference can be taken yet.
			if(firstTime){
				prevGeneralStatsTable	= objectValues1;
				prevImageStatsTable		= objectValues2;
				prevAudioStatTable		= objectValues3;
				prevNetworkStatTable	= objectValues4;
				prevUSBStatTable		= objectValues5;
				firstTime				= false;
				return new Hashtable();
			}

			// Clients come from the general statistics only; a client seen only in the other
			// objects is dropped.
			for (Enumeration e = objectValues1.keys() ; e.hasMoreElements() ;) {
				String key	= (String)e.nextElement();
				if(key == null || key.length() == 0)continue;
				key = key.trim();
				ArrayList generalStat		= null;
				ArrayList imageStat		= null;
				ArrayList audioStat		= null;
				ArrayList networkStat		= null;
				ArrayList usbStat			= null;
				ArrayList prevImageStat		= null;
				ArrayList prevGeneralStat	= null;
				ArrayList prevAudioStat		= null;
				ArrayList prevNetworkStat	= null;
				ArrayList prevUsbStat		= null;
				generalStat		= (ArrayList)objectValues1.get(key);
				if(objectValues2 != null && objectValues2.containsKey(key))imageStat		= (ArrayList)objectValues2.get(key);
				if(objectValues3 != null && objectValues3.containsKey(key))audioStat		= (ArrayList)objectValues3.get(key);
				if(objectValues4 != null && objectValues4.containsKey(key))networkStat		= (ArrayList)objectValues4.get(key);
				if(objectValues5 != null && objectValues5.containsKey(key))usbStat			= (ArrayList)objectValues5.get(key);
				if(prevGeneralStatsTable != null && prevGeneralStatsTable.containsKey(key))prevGeneralStat	= (ArrayList)prevGeneralStatsTable.get(key);
				if(prevImageStatsTable != null && prevImageStatsTable.containsKey(key))prevImageStat	= (ArrayList)prevImageStatsTable.get(key);
				if(prevAudioStatTable != null && prevAudioStatTable.containsKey(key))prevAudioStat	= (ArrayList)prevAudioStatTable.get(key);
				if(prevNetworkStatTable != null && prevNetworkStatTable.containsKey(key))prevNetworkStat	= (ArrayList)prevNetworkStatTable.get(key);
				if(prevUSBStatTable != null && prevUSBStatTable.containsKey(key))prevUsbStat	= (ArrayList)prevUSBStatTable.get(key);
				// Defaults to one session so the divisions below never use zero.
				int session = 1;
				if(null != sessionCountTable && sessionCountTable.containsKey(key)){
					session	= ((Integer)sessionCountTable.get(key)).intValue();
				}

				if(debugOn){
					System.out.println("["+entity+"]  session count ->["+session+"]  for this user ->"+key);
					System.out.println("["+entity+"]  general statistics ->["+generalStat+"] [prevGeneralStatList ->]"+prevGeneralStat);
					System.out.println("["+entity+"]  image statistics list ->["+imageStat+"] [prevImageStatList ->]"+prevImageStat);
					System.out.println("["+entity+"]  audio list ->["+audioStat+"] [prevAudioStatList ->]"+prevAudioStat);
					System.out.println("["+entity+"]  network list ->["+networkStat+"] [prevNetworkStatList ->]"+prevNetworkStat);
					System.out.println("["+entity+"]  USB list ->["+usbStat+"] [prevUSBStatList ->]"+prevUsbStat);
				}

				double genRXBytesDiff						= 0;
				double genTXBytesDiff						= 0;
				double genRXPcktLostPercentage		= 0;
				double genTXPcktLostPercentage		= 0;
				double genSessDuration				= 0;
				double genRXPckt							= 0;
				double genTXPckt							= 0;
				double genRXPcktLost						= 0;
				double genTXPcktLost						= 0;
				double imgRXBytesDiff						= 0;
				double imgTXBytesDiff						= 0;
				double imgDecoderCapability			= 0;
				double imgEncodedFrames				= 0;
				double imgRXBWDiff							= 0;
				double imgTXBWDiff							= 0;
				double audRXBytesDiff						= 0;
				double audTXBytesDiff						= 0;
				double audRXBWDiff							= 0;
				double audTXBWDiff							= 0;
				double audTXBWLimit							= 0;
				double netRoundTripLatency				= 0;
				double netRXBWDiff							= 0;
				double netRXPcktLostPercentage		= 0;
				double netTXBWActiveLimit				= 0;
				double netTXBWDiff							= 0;
				double netTXBWLimit							= 0;
				double netTXPcktLossPercentage		= 0;

				double usbRXBWDiff							= 0;
				double usbTXBWDiff							= 0;
				double usbRXBytesDiff						= 0;
				double usbTXBytesDiff						= 0;

				double prevGenRXPcktLost		= 0;
				double prevGenTXPcktLost		= 0;

				if(generalStat != null
						&& generalStat.size() >= 7
						&& prevGeneralStat != null
						&& prevGeneralStat.size() >= 7
					) {
					double genBytesRcv				= ((Double)generalStat.get(0)).doubleValue();
					double  genBytesSent				= ((Double)generalStat.get(1)).doubleValue();
					genRXPckt							= ((Double)generalStat.get(2)).doubleValue();
					genTXPckt							= ((Double)generalStat.get(3)).doubleValue();
					genSessDuration				= ((Double)generalStat.get(4)).doubleValue();
					genRXPcktLost			= ((Double)generalStat.get(5)).doubleValue();
					genTXPcktLost			= ((Double)generalStat.get(6)).doubleValue();
					double prevGenBytesRcv			= ((Double)prevGeneralStat.get(0)).doubleValue();
					double prevGenBytesSent			= ((Double)prevGeneralStat.get(1)).doubleValue();
					double prevGenRXPckt			= ((Double)prevGeneralStat.get(2)).doubleValue();
					double prevGenTXPckt			= ((Double)prevGeneralStat.get(3)).doubleValue();
					double prevGenSessDuration		= ((Double)prevGeneralStat.get(4)).doubleValue();
					prevGenRXPcktLost		= ((Double)prevGeneralStat.get(5)).doubleValue();
					prevGenTXPcktLost		= ((Double)prevGeneralStat.get(6)).doubleValue();
					double genRXPcktDiff			= 0;
					double genTXPcktDiff			= 0;
					double genRXPcktLossDiff		= 0;
					double genTXPcktLossDiff		= 0;
					// Byte counters become kilobit rates split across sessions (see getDiffValue).
					genRXBytesDiff	= getDiffValue(genBytesRcv,prevGenBytesRcv,session);
					genTXBytesDiff	= getDiffValue(genBytesSent,prevGenBytesSent,session);
					// A packet difference is taken only when both readings are non-negative and
					// the counter grew; a reset counter yields 0.
					if(genRXPckt >= 0 && prevGenRXPckt >= 0 && genRXPckt > prevGenRXPckt)	genRXPcktDiff	= (genRXPckt-prevGenRXPckt)/session;
					if(genTXPckt >= 0 && prevGenTXPckt >= 0 && genTXPckt > prevGenTXPckt)	genTXPcktDiff	= (genTXPckt-prevGenTXPckt)/session;
					if(genRXPcktLost >= 0 && prevGenRXPcktLost >= 0 && genRXPcktLost > prevGenRXPcktLost)genRXPcktLossDiff	= (genRXPcktLost-prevGenRXPcktLost)/session;
					if( genTXPcktLost >= 0 && prevGenTXPcktLost >= 0 && genTXPcktLost > prevGenTXPcktLost)genTXPcktLossDiff	= (genTXPcktLost-prevGenTXPcktLost)/session;
					// Summed session durations are averaged; 600 and 400 seconds over two sessions
					// give 500.
					if(genSessDuration > 0)genSessDuration	= genSessDuration/(double)session;
					// 100/(1+rx/lost) equals lost/(rx+lost)*100; 90 received and 10 lost give 10%.
					// A zero lost difference makes the ratio infinite and the result 0.
					genRXPcktLostPercentage	= 100/(1+(genRXPcktDiff/genRXPcktLossDiff));
					genTXPcktLostPercentage	= (genTXPcktLossDiff/genTXPcktDiff)*100;
					System.out.println("genRXPcktLostPercentage ->"+genRXPcktLostPercentage + " genTXPcktLostPercentage ->"+genTXPcktLostPercentage);
				}
				double imgBytesRcv				= 0;
				double imgBytesSent				= 0;
				double imgDecodeCap				= 0;
				double imgEncoded				= 0;
				double imgRXBW					= 0;
				double imgTXBW					= 0;
				double prevImgBytesRcv			= 0;
				double prevImgBytesSent			= 0;
				double prevImgDecodeCap			= 0;
				double prevImgEncoded			= 0;
				double prevImgRXBW				= 0;
				double prevImgTXBW				= 0;
				if(imageStat != null && imageStat.size() >= 6 && prevImageStat != null && prevImageStat.size() >= 6){

					
					 imgBytesRcv			= ((Double)imageStat.get(0)).doubleValue();
					 imgBytesSent			= ((Double)imageStat.get(1)).doubleValue();
					 imgDecodeCap			= ((Double)imageStat.get(2)).doubleValue();
					 imgEncoded			= ((Double)imageStat.get(3)).doubleValue();
					 imgRXBW				= ((Double)imageStat.get(4)).doubleValue();
					 imgTXBW				= ((Double)imageStat.get(5)).doubleValue();
					 prevImgBytesRcv			= ((Double)prevImageStat.get(0)).doubleValue();
					 prevImgBytesSent		= ((Double)prevImageStat.get(1)).doubleValue();
					 prevImgDecodeCap		= ((Double)prevImageStat.get(2)).doubleValue();
					 prevImgEncoded			= ((Double)prevImageStat.get(3)).doubleValue();
					 prevImgRXBW				= ((Double)prevImageStat.get(4)).doubleValue();
					 prevImgTXBW				= ((Double)prevImageStat.get(5)).doubleValue();



					imgRXBytesDiff				= getDiffValue(imgBytesRcv,prevImgBytesRcv,session);
					imgTXBytesDiff				= getDiffValue(imgBytesSent,prevImgBytesSent,session);
					// Decoder capability and frame rate use the current reading averaged per
					// session, while the bandwidth figures are differences from the previous poll
					// and may be negative.
					imgDecoderCapability	= imgDecodeCap/session;
					imgEncodedFrames			= imgEncoded/session;
					imgRXBWDiff					= (imgRXBW-prevImgRXBW)/session;
					imgTXBWDiff					= (imgTXBW-prevImgTXBW)/session;
				}
				double audRXBytesRcv				= 0;
				double audTXBytesSent			= 0;
				double audRXBW					= 0;
				double audTXBW					= 0;
				double prevAudRXBytesRcv		= 0;
				double prevAudTXBytesSent		= 0;
				double prevAudRXBW				= 0;
				double prevAudTXBW				= 0;
				double prevAudTXBWLimit			= 0;

				if(audioStat != null	&& audioStat.size() >= 5 && prevAudioStat != null && prevAudioStat.size() >= 5){

					audRXBytesRcv		= ((Double)audioStat.get(0)).doubleValue();
					audTXBytesSent	= ((Double)audioStat.get(1)).doubleValue();
					audRXBW				= ((Double)audioStat.get(2)).doubleValue();
					audTXBW				= ((Double)audioStat.get(3)).doubleValue();
					audTXBWLimit		= ((Double)audioStat.get(4)).doubleValue();
					prevAudRXBytesRcv	= ((Double)prevAudioStat.get(0)).doubleValue();
					prevAudTXBytesSent= ((Double)prevAudioStat.get(1)).doubleValue();
					prevAudRXBW	= ((Double)prevAudioStat.get(2)).doubleValue();
					prevAudTXBW	= ((Double)prevAudioStat.get(3)).doubleValue();
					prevAudTXBWLimit = ((Double)prevAudioStat.get(4)).doubleValue();


					audRXBytesDiff	= getDiffValue(audRXBytesRcv,prevAudRXBytesRcv,session);
					audTXBytesDiff	= getDiffValue(audTXBytesSent,prevAudTXBytesSent,session);
					// Bandwidth differences are not clamped, so a drop between polls gives a
					// negative value.
					audRXBWDiff		= (audRXBW-prevAudRXBW)/session;
					audTXBWDiff		= (audTXBW-prevAudTXBW)/session;
					// The audio limit uses only the current reading, averaged per session.
					audTXBWLimit	= (audTXBWLimit)/session;
				}
				double netRoundTripLat		= 0;
				double netRXBW				= 0;
				double netRXPcktLoss		= 0;
				double netTXBW				= 0;
				double netTXPcktLoss		= 0;
				double prevNetRoundTripLat		= 0;
				double prevNetRXBW				= 0;
				double prevNetRXPcktLoss		= 0;
				double prevNetTXBWActiveLimit	= 0;
				double prevNetTXBW				= 0;
				double prevNetTXBWLimit			= 0;
				double prevNetTXPcktLoss		= 0;
				double netRXPcktLossDiff		= 0;
				double netTXPcktLossDiff		= 0;

				if(networkStat != null	&& networkStat.size() >= 7 && prevNetworkStat != null && prevNetworkStat.size() >= 7){
					netRoundTripLat			= ((Double)networkStat.get(0)).doubleValue();
					netRXBW						= ((Double)networkStat.get(1)).doubleValue();
					netRXPcktLoss				= ((Double)networkStat.get(2)).doubleValue();
					netTXBWActiveLimit		= ((Double)networkStat.get(3)).doubleValue();
					netTXBW						= ((Double)networkStat.get(4)).doubleValue();
					netTXBWLimit				= ((Double)networkStat.get(5)).doubleValue();
					netTXPcktLoss				= ((Double)networkStat.get(6)).doubleValue();

					// Network values are current readings averaged per session, with no baseline;
					// latency is also divided by 1000, so 80 with two sessions gives 0.04.
					netRoundTripLat	= netRoundTripLat/(1000*session);
					netRXBWDiff			= netRXBW/(session);
					netRXPcktLossDiff	= netRXPcktLoss/(session);
					netTXBWActiveLimit= netTXBWActiveLimit/(session);
					netTXBWDiff		= (netTXBW)/(session);
					netTXBWLimit	= netTXBWLimit/(session);
					netTXPcktLossDiff	= netTXPcktLoss/(session);

					// genRXPckt and genTXPckt are the current general-stat packet counters, and
					// remain 0 when general stats were missing for this client.
					netRXPcktLostPercentage = (netRXPcktLossDiff/(netRXPcktLossDiff+genRXPckt))*100;
					netTXPcktLossPercentage = (netTXPcktLossDiff/(netTXPcktLossDiff+genTXPckt))*100;
				}
				double usbRXBytes				= 0;
				double usbTXBytes				= 0;
				double usbRXBW					= 0;
				double usbTXBW					= 0;
				double prevUsbRXBytes			= 0;
				double prevUsbTXBytes			= 0;
				double prevUsbRXBW				= 0;
				double prevUsbTXBW				= 0;
				if(usbStat != null	&& usbStat.size() >= 4 && prevUsbStat != null && prevUsbStat.size() >= 4){
					usbRXBytes		= ((Double)usbStat.get(0)).doubleValue();
					usbTXBytes		= ((Double)usbStat.get(1)).doubleValue();
					usbRXBW			= ((Double)usbStat.get(2)).doubleValue();
					usbTXBW			= ((Double)usbStat.get(3)).doubleValue();
					prevUsbRXBytes	= ((Double)prevUsbStat.get(0)).doubleValue();
					prevUsbTXBytes	= ((Double)prevUsbStat.get(1)).doubleValue();
					prevUsbRXBW	= ((Double)prevUsbStat.get(2)).doubleValue();
					prevUsbTXBW	= ((Double)prevUsbStat.get(3)).doubleValue();
					// USB byte rates follow getDiffValue; the bandwidth values are raw differences
					// per session.
					usbRXBytesDiff= getDiffValue(usbRXBytes,prevUsbRXBytes,session);
					usbTXBytesDiff= getDiffValue(usbTXBytes,prevUsbTXBytes,session);
					usbRXBWDiff=  (usbRXBW-prevUsbRXBW)/session;
					usbTXBWDiff=  (usbTXBW-prevUsbTXBW)/session;
				}

				// Slot order: general RX/TX rates, RX/TX packets lost, duration; imaging RX/TX
				// rates, decoder capability, frames; audio RX/TX rates, TX limit; latency, RX
				// bandwidth, RX loss, TX bandwidth, TX loss; USB RX/TX rates. computeMeasures
				// copies these 19 positions in order.
				ArrayList anExtraVal = new ArrayList();
				anExtraVal.add(new Double(genRXBytesDiff));
				anExtraVal.add(new Double(genTXBytesDiff));
				// These two slots hold the current lost-packet counters, not differences.
				anExtraVal.add(new Double(genRXPcktLost));
				anExtraVal.add(new Double(genTXPcktLost));
				anExtraVal.add(new Double(genSessDuration));

				anExtraVal.add(new Double(imgRXBytesDiff));
				anExtraVal.add(new Double(imgTXBytesDiff));
				anExtraVal.add(new Double(imgDecoderCapability));
				anExtraVal.add(new Double(imgEncodedFrames));

				anExtraVal.add(new Double(audRXBytesDiff));
				anExtraVal.add(new Double(audTXBytesDiff));
				anExtraVal.add(new Double(audTXBWLimit));

				anExtraVal.add(new Double(netRoundTripLat));
				anExtraVal.add(new Double(netRXBWDiff));
				anExtraVal.add(new Double(netRXPcktLossDiff));
				anExtraVal.add(new Double(netTXBWDiff));
				anExtraVal.add(new Double(netTXPcktLossDiff));

				anExtraVal.add(new Double(usbRXBytesDiff));
				anExtraVal.add(new Double(usbTXBytesDiff));

				combineHashTable.put(key, anExtraVal);
				if(debugOn)System.out.println("[VTPcoipSessTest] info -->"+key+"  measureList --> "+anExtraVal);
			}
			// Baselines advance only after the loop finishes; an exception keeps the previous
			// poll's tables.
			prevGeneralStatsTable	= objectValues1;
			prevImageStatsTable		= objectValues2;
			prevAudioStatTable		= objectValues3;
			prevNetworkStatTable	= objectValues4;
			prevUSBStatTable		= objectValues5;
		} catch(Exception e) {
			String exp = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,exp);
		}
		return combineHashTable;
	}


	/**
	 * Turns a counter delta into kilobits per unit of timeSinceLastTest per session: (curr - prev)
	 * * 8 / (1024 * session * time). For a delta of 1,280,000 bytes, one session and time 100,
	 * that is 10,240,000 / 102,400 = 100. A counter that went down gives 0.
	 */
	private double getDiffValue(double currVal,double prevVal,int session){
		double diff	= 0;
		try{
			double newDiff	= 0;
			// A negative baseline or elapsed time returns the -5 placeholder rather than a rate.
			if(prevVal < 0 || timeSinceLastTest < 0)return -5;
			if(currVal >= prevVal)	newDiff		= (currVal-prevVal);
			if(newDiff > 0){
				diff	= (newDiff*8)/(1024*session*timeSinceLastTest);
			}
		}catch(Exception ex){
			String exp = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error",entity,exp);
		}
		return diff;
	}

	/**
	 * Turns one object's instance rows into client name to value lists, summing rows that map to
	 * the same client and recording counts in sessionCountTable and token mappings in
	 * pcoipSessIds. Rows are dropped when the name has no mapping in sessionNameHash; an exception
	 * logs and returns what was built so far.
	 */
	public Hashtable getCounterValues(String intances[],double counterData [][]) {
		double anExtraVal[]		= null;
		double totOut				= -5;
		Hashtable combineHashTable	= new Hashtable();
		// Each call discards the previous mapping, so after the five calls the table reflects the
		// last one.
		pcoipSessIds				= new Hashtable();
		try{
			if(intances != null && counterData != null){
				int len	= intances.length;

				for(int i = 0; i < len; i++){
					ArrayList aList = new ArrayList();
					String info	= intances[i];
					if(info == null || info.length() == 0)continue;
					info = info.trim();
					int dataLen		= 0;
					dataLen	= counterData[i].length;
					if(dataLen == 0)continue;
					double tot		= 0;

					for(int j = 0; j < dataLen; j ++){
						// Negative counter values are stored as 0.
						tot	= (counterData[i][j] < 0)? 0:counterData[i][j];
						aList.add(new Double(tot));
					}
					

					
					// Splitting keeps empty tokens, so "a  b c" yields "a", "", "b", "c" and the
					// third token is "b"; a name with fewer than three tokens throws and the catch
					// ends the loop.
					ArrayList tokens		= myTokenizer(info," ");
					if(tokens == null || tokens.size() == 0)continue;
					info	= (String)tokens.get(2);
					if(info == null || info.length() == 0)continue;
					info = info.trim();
					if(debugOn)System.out.println("["+entity+"] the info values is ->"+info);
					if(debugOn)System.out.println("["+entity+"] aList values ->"+aList+" and size ->"+aList.size());
					String infoOrig	= info;
					// The third token is translated to a client name; unmapped tokens are skipped.
					info	= (String)sessionNameHash.get(info);
					if(info == null || info.trim().length() == 0)continue;
					info	= info.trim();
					// Rows for an existing client are summed slot by slot, but only when both
					// lists have the same length; otherwise the earlier sum is kept.
					if(combineHashTable != null && combineHashTable.containsKey(info)){
						ArrayList comb	= (ArrayList)combineHashTable.get(info);
						if(debugOn)System.out.println("["+entity+"] tempList values ->"+comb+" and size ->"+aList.size());
						if(comb != null && comb.size() > 0 && aList != null && aList.size() > 0 && comb.size() == aList.size()){
							int tempListSz = comb.size();
							ArrayList tempDouble = new ArrayList();
							for(int j = 0; j< tempListSz; j++){
								double m = (Double)comb.get(j);
								double aExtra1 = (Double)aList.get(j)+m;
								tempDouble.add(new Double(aExtra1));
							}
							combineHashTable.put(info,tempDouble);
							pcoipSessIds.put(infoOrig,info);
						}
						// The count still rises even when the sum was skipped for a size mismatch;
						// the first row seen in a call resets it to 1.
						int sessionCount = 0;
						sessionCount	= ((Integer)sessionCountTable.get(info)).intValue();
						if(debugOn)System.out.println("["+entity+"] sessionCount ->"+sessionCount);
						sessionCountTable.put(info,new Integer(sessionCount+1));
					}else{
						combineHashTable.put(info ,aList);
						sessionCountTable.put(info,new Integer(1));
						pcoipSessIds.put(infoOrig,info);
					}
				}
			}

		} catch(Exception e) {
			String exp = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,exp);
		}

		return combineHashTable;
	}


    /**
     * Runs TSClientUserNames.exe locally or on the target and parses its ';'-separated lines into
     * sessionNameHash and userSessIDMap. Both tables are reset first, so a failed or empty run
     * leaves no mappings and every instance is later skipped.
     */
    private void setClientNameWithUserName(){
		ArrayList rlines			= null;
		String dataLine			= "";
		sessionNameHash	= new Hashtable();
		ArrayList userSessIDAL	= new ArrayList();
		userSessIDMap	= new Hashtable();
		try{
			if(!meAgentless){
				String commandStr = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
				EgCtxClient client = new EgCtxClient(commandStr);
				client.execute();
				rlines = client.getLines();
			}else{
				if(xcmdG == null)xcmdG = new XCmdGeneric( nbtName);

				// The remote executable is checked, and copied if absent, only when the counter is
				// zero.
				if(tsClientCheckCt == 0 && !xcmdG.checkForExeOnRemote("TSClientUserNames.exe"))xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe",true);
			   tsClientCheckCt++;

				// The threshold is redrawn every poll from getRandom(12), so the check repeats
				// after a varying number of polls.
				if(tsClientCheckCt >= getRandom(maxTsClientCheckCt)){
					tsClientCheckCt = 0;
				}
				ArrayList xresult = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"TSClientUserNames.exe localhost");

				// executeRemoteCommand must return at least two entries; the first holds the
				// output lines.
				if(xresult == null || xresult.size() < 2) return;
			 	rlines	= ((ArrayList)xresult.get(0));
			}
			if(rlines == null || rlines.size() == 0) return;
			int lineCount	= rlines.size();
			if(lineCount <= 0)return;
			for(int i=0; i<lineCount; i++) {
				dataLine	= (String)rlines.get(i);
				if(dataLine == null || dataLine.trim().length() == 0)continue;
				dataLine	= dataLine.trim();
				String info			= "";
				String userSessID	= "";
				String clientName	= "";
				StringTokenizer st	= new StringTokenizer(dataLine, ";");
				// Lines need at least three fields: token, session id and client name; a missing
				// value or "-" in either of the last two drops the line.
				if(st.countTokens() >= 3){
					info	= st.nextToken();
					userSessID	= st.nextToken();
					clientName	= st.nextToken().toLowerCase();
					if(userSessID == null || userSessID.length() == 0 || clientName == null || clientName.length() == 0 || userSessID.equals("-") || clientName.equals("-"))continue;
					String lowerSessID	= userSessID.toLowerCase();
					// Only session ids starting with vmware-rds, in any case, are kept; the id
					// keeps its original case in userSessIDMap.
					if(lowerSessID.startsWith("vmware-rds")){
						if(lowerSessID.indexOf("vmware-rds") >= 0){
							sessionNameHash.put(info,clientName);
							userSessIDMap.put(info,userSessID);
						}
					}
				}
			}
			if(debugOn){
				System.out.println("["+entity+"] sessionNameHash ->"+sessionNameHash);
				System.out.println("["+entity+"] userSessIDMap ->"+userSessIDMap);
			}
		}catch(Exception e){
			String exp = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",exp);
		}
    }

	/**
	 * Returns data/2 plus getRandom() times data; for 12 and a random value of 0.5 that is 6 + 6 =
	 * 12, truncated to a long.
	 */
	public long getRandom(int data){
		double data1 = data * 1.5;
		double data2 = data * 0.5;
		return (long)(data2 + (EgMainAgent.getRandom() * (data1 - data2)));
	}


	/**
	 * Parses a number, returning -5 on any parse failure, null included.
	 */
	private double getValue(String val) {
		double value = -5;
		try {
			value =  Double.parseDouble(val);
		} catch(Exception e) {
			value =  -5;
		}
		return value;
	}

	/**
	 * Parses and divides by divisor; "2048" with 1024 gives 2. A negative value is returned
	 * undivided, and a parse failure gives -5.
	 */
	private double getValue(String val, double divisor) {
		double value = -5;
		try {
			value =  Double.parseDouble(val);
			if(value < 0)return value;
		} catch(Exception e) {
			return -5;
		}

		value = (value / divisor);
		return value;
	}

	/**
	 * Stops and clears all five PCoIP readers, so each is recreated on its next use.
	 */
	public void stopTest() {
		stopTest1();
		stopTest2();
		stopTest3();
		stopTest4();
		stopTest5();
	}

	/**
	 * Each stopTestN stops one reader and nulls it; repeated calls do nothing.
	 */
	public void stopTest1() {
		if(egPerfUtil1 != null) {
			egPerfUtil1.stop();
			egPerfUtil1 = null;
		}
	}

	public void stopTest2() {
		if(egPerfUtil2 != null) {
			egPerfUtil2.stop();
			egPerfUtil2 = null;
		}
	}

	public void stopTest3() {
		if(egPerfUtil3 != null) {
			egPerfUtil3.stop();
			egPerfUtil3 = null;
		}
	}

	public void stopTest4() {
		if(egPerfUtil4 != null) {
			egPerfUtil4.stop();
			egPerfUtil4 = null;
		}
	}

	public void stopTest5() {
		if(egPerfUtil5 != null) {
			egPerfUtil5.stop();
			egPerfUtil5 = null;
		}
	}


	/**
	 * Runs one poll; since the first poll only stores baselines, no measures are added.
	 */
	public static void main(String[] args){
		VTPcoipSessTest aa = new VTPcoipSessTest(args);
		aa.computeMeasures(new Hashtable());
	}


	/**
	 * Runs CpuUtil locally or against nbtName and parses its '|'-separated lines into pid to
	 * Object[11]; also refreshes apppidMap. Returns null when CpuUtil returns no lines.
	 */
	private   Hashtable getProcessInfo(boolean perfmon) {
		Hashtable pinfo				= new Hashtable();
		ArrayList aList				= null;
		CpuUtil cputil				= null;
		try {
			if(!perfmon){
				String OpSystem	= System.getProperty("os.name");
				 cputil	= new CpuUtil(true);
				cputil.setOS(OpSystem);
				aList		= cputil.execute(perfmon);
				apppidMap	= CpuUtil.getPidMap();
			}else{
				 cputil	= new CpuUtil(nbtName,true);
				cputil.setOS(alos);
				aList	= cputil.execute(perfmon);
				apppidMap	= CpuUtil.getPidMap(nbtName);
			}
			if(aList == null || aList.size() == 0)	return null;
			Object[]	pobj	= null;
			int bobjIdx			= 0;



			if(aList != null){
				int len	= aList.size();
				for(int i = 0; i < len;i++){
					String line	= (String)aList.get(i);
					if(aList == null || line.length() <= 0)continue;
					// A line is read for 17 fields although only four are required; a shorter line
					// throws and the catch returns the entries parsed so far.
					StringTokenizer st	= new StringTokenizer(line,"|");
					if(st.countTokens() < 4)continue;
					String info	= st.nextToken();
					if(info == null)continue;
					pobj	= new Object[11];
					pobj[0]	= info.toLowerCase();

					line	= st.nextToken();
					if(line == null)continue;
					double value	= new Double(line).doubleValue();
					// CPU is capped at 100 per process.
					if(value > 100){
						value	= 100;
					}
					pobj[1]	= new Double(value);

					line	= st.nextToken();
					if(line == null)continue;

					value	= new Double(line).doubleValue();
					pobj[2]	= new Double(value);

					String pid	= st.nextToken();
					String sess	= st.nextToken();
					st.nextToken();
					st.nextToken();
					pobj[3]	= st.nextToken();
					pobj[4]	= st.nextToken();
					pobj[5]	= st.nextToken();
					// Slot 7 holds the fifth field of the line; slots 3 to 6 and 8 to 10 keep
					// their raw text, and getMemCpuForUser parses 3, 4, 5, 7 and 10.
					pobj[7]	= sess;
					st.nextToken();
					pobj[6]	= st.nextToken();
					pobj[10]	= st.nextToken();
					st.nextToken();
					st.nextToken();
					pobj[9]	= st.nextToken();
					pobj[8]	= st.nextToken();
					// Keyed by the fourth field, so a repeated id keeps the last line.
					pinfo.put(pid,pobj);

				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return( pinfo );
	}

	/**
	 * Parses the remote "query process *" output into the users, pids and sessions vectors,
	 * keeping only rows tied to vmware-rds sessions whose next token is in pcoipSessIds. A failed
	 * command leaves the vectors empty.
	 */
	private void getTermProcs() {

		String procStr	= "query process *";
	   users	= new Vector();
		pids		= new Vector();
		sessions	= new Vector();
		Vector versions	= new Vector();


		ArrayList readData = xcmdG.executeRemoteCommand(procStr);
		if(readData == null || readData.size() < 2){
			 System.out.println("Failed to run" + procStr);
			 return;
		}
		ArrayList rlines = null;
	 	rlines	= ((ArrayList)readData.get(0));

		// Lines starting with the header text EgLangInfo returns for this command are skipped.
		String employeeUserName					= EgLangInfo.getAgentCommandSearch(procStr, "USER");

		if( rlines != null ) {
			int rlineSize	= rlines.size();

			for(int i=0;i<rlineSize;i++) {
				String data = ((String)rlines.get(i)).trim();
				if(data.startsWith(employeeUserName))continue;
				// A leading '>' is removed so the first token is the user name.
				if(data.startsWith(">"))data = data.substring(1);
				StringTokenizer st	= new StringTokenizer(data);
				int dataCount	= st.countTokens();
				if(dataCount < 4)continue;
				String data1	= st.nextToken();
				String data2	= "";
				String data3	= "";
				// With more than four tokens, tokens are joined into the user name until one
				// containing '#' appears; for "A B X#2 ..." the user is "A B" and the session is
				// "X#2". Console and non-vmware-rds sessions are dropped.
				if(dataCount > 4){
					data2	= st.nextToken();
					while(true){
					   if(data2.indexOf("#") < 0 && st.hasMoreTokens()) {
						   data1 += " " + data2;
						   data2	= st.nextToken();
						   continue;
					   }else{
						   break;
					   }
					}
					if(data2.equalsIgnoreCase("console"))continue;
					if(!data2.toLowerCase().startsWith("vmware-rds")){
						continue;
					}
				}
				if(st.countTokens() >= 3){

					 data3		= st.nextToken();
					// Only sessions whose token is in pcoipSessIds are kept; a shortened
					// "vmware-rd..." session name is replaced by the client name from that table.
					if(pcoipSessIds != null && !pcoipSessIds.containsKey(data3))continue;
					if(data2 != null && data2.length() > 0 && data2.indexOf("vmware-rd...") > -1)data2 = (String)pcoipSessIds.get(data3);
					data3	= st.nextToken().trim();

					try {
				       	// If the next token is not numeric, the one after is tried; a row with no
				       	// numeric token in either place is skipped.
				       	Long l = Long.parseLong(data3);
					} catch (Exception e2) {
				       	if(st.countTokens() < 2)continue;
				   		data3 = st.nextToken().trim();

				   		try {
				       		Long l = Long.parseLong(data3);
				   		} catch (Exception e3) {
				       		continue;
				   		}
				    }
					String version	= st.nextToken().trim();
					while(st.hasMoreTokens()){
						version	+= " "+st.nextToken();
					}

				   // A row is recorded only when the remaining text contains a '.'.
				   if(version.indexOf(".") >= 0){

				   		pids.add(data3);
						versions.add(version);
						users.add(data1);
					 	sessions.add(data2);
				   }
				}
			}
		}
		System.out.println("Term User Test - SESSIONS ARE " + sessions);
	}
	/**
	 * Totals process figures for one client key from pinfo and stores per-process detail strings
	 * in userDD. Returns seven values, all -5 when pinfo is null or no matched process had
	 * non-negative CPU and working set.
	 */
	private double[] getMemCpuForUser(String user) {
		double result[] = new double [7];
		for(int i =0 ;i< result.length;i++) result[i] = -5;
		if(pinfo == null) return result;
		ArrayList<String> userPids = new ArrayList<String>();

		int idx;
		int size = users.size();
		int psize = pids.size();
		ArrayList<String> allSessions = null;

		if(idMap != null)
			allSessions = (ArrayList) idMap.get(user);
	

		// Session matching is used only when idMap holds session names for this key.
		int hasSession = 0;
		if (allSessions != null && allSessions.size() > 0) {
			hasSession = 1;
		}

		String tuser;
		// A process belongs to the key when its user equals it ignoring case, or when its session
		// name, lowercased with its first '#' turned into a space, is in the key's session list.
		for(idx=0;idx<size;idx++) {
			tuser = (String) users.get(idx);
			if(tuser.equalsIgnoreCase(user)) {
				if( idx < psize ) {
					userPids.add((String)pids.get(idx));
				}
			} else if(hasSession == 0) {
					continue;
			} else {
				String sessName = (String) sessions.get(idx);
				if (sessName == null || sessName.trim().length ()  == 0 ) continue;
				sessName  = sessName.toLowerCase();
				int ridx = sessName.indexOf("#");
				if(ridx >=0) {
					sessName = sessName.substring(0, ridx) + " " + sessName.substring(ridx+1);
				}
				if(allSessions.contains(sessName) && idx < psize)  
					userPids.add((String)pids.get(idx));
			}
		}

		ArrayList<String> uInfo = new ArrayList<String>();
		double sumWS = 0;
		double sumPF = 0;
		double sumIOC = 0;
		double sumCPU = 0;
		double sumPRV = 0;
		double sumPV = 0;
		double sumVS = 0;

		boolean foundUser = false;
		boolean atleastOneCpuGraterThanZero = false;
		
		int actualNumberOfPids = 0;
		size = userPids.size();
		String[] pdfstrsArray = new String[size];
		double cpuLoadArray[] = new double[size];
		// Pids missing from pinfo are skipped and leave null detail entries; only positive values
		// are added to the sums.
		for(int k1 = 0;k1 < size;k1++) {
			String pid = userPids.get(k1);
			Object o[] = (Object[]) pinfo.get(pid);
			if(o == null || o.length < 11) {
				continue;
			}
			String pname = (String) o[0];
			double cpu = ((Double)o [1]).doubleValue();
			double ws = ((Double)o[2]).doubleValue();
			// o[3] and o[4] are divided by 1024 and o[10] by bToMb; o[5] and o[7] are taken as
			// parsed.
			double pageFault = getValue((String) o[3], 1024);
			double pageFileVal  = getValue((String) o[4], 1024);
			double privyMem = getValue((String)o[5]);
			double ioCountVal = getValue((String)o[10], bToMb);
			double tc = getValue((String) o[7]);
			actualNumberOfPids++;
			
			if(ws >= 0 && cpu >= 0) foundUser = true;
			if(cpu > 0) atleastOneCpuGraterThanZero = true;
			
			if(cpu > 0)sumCPU	+= cpu;
			if(ws > 0)sumWS	+= ws;
			if(tc > 0)sumPV	+= tc;
			if(pageFault > 0)sumPF	+= pageFault;
			if(pageFileVal > 0)sumIOC	+= pageFileVal;
			if(privyMem > 0)sumPRV	+= privyMem;
			if(ioCountVal > 0)sumVS	+= ioCountVal;
			cpuLoadArray[k1] = cpu;
			pdfstrsArray[k1] = pid + ";" + pname + ";" + round(cpu, 4) + ";" + round(ws, 4) + ";" + round(pageFault, 4) + ";" + round(pageFileVal,4) + ";" + round(privyMem,2) + ";" + round(ioCountVal ,2)+ ";"+ round(tc, 4);
		}

		ArrayList<String> uInfo1 = new ArrayList<String> ();


		// Without any positive CPU the details are sorted alphabetically; otherwise they are
		// ordered by CPU.
		if(!atleastOneCpuGraterThanZero) {
			for (int k1 = 0; k1< pdfstrsArray.length; k1++) {
				if(pdfstrsArray[k1] != null) uInfo1.add(pdfstrsArray[k1]);
			}
			if(uInfo1.size() > 0) Collections.sort(uInfo1);
		}  else {

			// order the process entries by descending CPU load
			if(actualNumberOfPids > 0 ) {
				for(int i = 0; i < cpuLoadArray.length; i++) {
					for(int j = 0; j < i; j++) {
						if(pdfstrsArray[i] != null && pdfstrsArray[j] != null && cpuLoadArray[i] >  cpuLoadArray[j] ){
							double tmp = cpuLoadArray[i];
							cpuLoadArray[i] = cpuLoadArray[j];
							cpuLoadArray[j] = tmp;
	
							String tmp1 = pdfstrsArray[i];
							pdfstrsArray[i] = pdfstrsArray[j];
							pdfstrsArray[j] = tmp1;
						}
					}
				}
			}

			for(int k1 = 0 ;k1 < pdfstrsArray.length;k1++) {
					uInfo1.add(pdfstrsArray[k1]);
			}
		}
		// No usable process means userDD is left untouched for this key.
		if(!foundUser) return result;

		userDD.put(user, uInfo1);
		// Result order: CPU after EgMainAgent.checkCpuCap, working set, o[3] sum, o[4] sum, o[5]
		// sum, o[10] sum, o[7] sum; computeMeasures copies them in that order.
		result[0] = EgMainAgent.checkCpuCap(sumCPU);
		result[1] = sumWS;
		result[2] = sumPF;
		result[3] = sumIOC;
		result[4] = sumPRV;
		result[5] = sumVS;
		result[6] = sumPV;
		return result;
	}

	/**
	 * Formats val to pl decimals by adding half a unit and reading digits from (fraction + 1) *
	 * 10^pl, dropping the leading "1"; 1.25 with pl 1 gives 1.3 and -1.25 gives "-1.3". With pl <=
	 * 0 it rounds half away from zero to an integer.
	 */
	public String round(double val, int pl){
		if(pl <= 0)return ""+(int) (val + (val > 0 ? 0.5:-0.5));
		String ret = "";
		if (val<0) {
			ret+="-";
			val=-val;
		}
		double r= val + .5 * Math.pow(10.0, -pl);
		if(r>=1){
			ret+=(int)(r);
			r-=(int)(r);
		}else{
			ret+="0";
		}
		if(r>0){
			String str=""+(int)((r+1) * Math.pow(10,pl));
			ret+="."+str.substring(1,str.length());
		}
		return ret;
    }
	/**
	 * Splits on the exact delimiter string and trims each token, keeping empty tokens between
	 * adjacent delimiters; null or empty input gives an empty list. An exception is swallowed and
	 * returns the tokens found so far.
	 */
	public  ArrayList myTokenizer(String line,String delim){
	    ArrayList al = null;
	    if(line == null || line.length() == 0)return new ArrayList();
	    al = new ArrayList();
		String token = null;
	    int curIdx	= 0;
	    int dIdx	= -1;
	    try{
			dIdx		= line.indexOf(delim);
			while(dIdx >= 0) {
				token	= line.substring(curIdx,dIdx).trim();
				al.add(token);
				curIdx	= dIdx+delim.length();
				dIdx	= line.indexOf(delim,curIdx);
			}
			token	= line.substring(curIdx).trim();
			al.add(token);
	    }catch(Exception e){
	    	String exp = EgInstallInfo.getStackTraceAsString(e);
	    }

	    return al;
	}

}
