/*
 * Turns the per-session rows found in the inherited icaSessionHash into measures and a detail
 * table on each computeMeasures poll. Each row is keyed by server name and session ID. Numeric
 * columns become doubles, with -5 standing for a missing value; a few byte counts are divided by
 * 1000, and four columns are differenced against the previous poll. State carried between polls
 * lives in previousSessionsHash (first-seen start time) and previousRetransmitHash (last raw
 * values of the differenced columns), and both are pruned or reset on each poll. The detail rows
 * go into ddHash, which CtxNsIsIcaUserATest_DD reads with the same key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsIcaUserATest extends CtxNsIsTestBase
{

	/**
	 * Detail rows of the latest poll, keyed server:session, each a 22-entry list read by position
	 * in CtxNsIsIcaUserATest_DD; replaced with a new table at the start of each poll and by
	 * freeTest.
	 */
	public Hashtable ddHash = new Hashtable();

	/**
	 * Keys seen in the current poll, used after the loop to drop start times of sessions that are
	 * no longer reported.
	 */
	private java.util.ArrayList currentSessionsList = new java.util.ArrayList();

	/**
	 * Start time string per server:session key, kept from the poll in which the key first appears
	 * until a poll no longer reports it or finds no data at all.
	 */
	private Hashtable previousSessionsHash = new Hashtable();

	/**
	 * Raw values of row columns 15, 16, 12 and 13, in that order, from the last poll that finished
	 * the loop; they are the baseline for the four deltas.
	 */
	private Hashtable previousRetransmitHash = new Hashtable();


public CtxNsIsIcaUserATest( String[] CounterList )
	{
		super( CounterList );

		this.setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
	}

/**
 * Implementation of obj methode to free test resources taken during the test
 */
	public void freeTest()
	{
		// Only the detail table is dropped; start times and delta baselines survive, so a later
		// poll keeps the start times of existing sessions.
		ddHash = new Hashtable();

	}


	/**
	 * Any exception, including a ClassCastException from a column of an unexpected type, ends the
	 * poll in the catch block. ddHash then holds only the rows built so far, and
	 * previousRetransmitHash keeps the contents of the last completed poll.
	 */
	public void computeMeasures(Hashtable wmiData)
	{
		try
		{

			ddHash = new Hashtable();
			currentSessionsList = new java.util.ArrayList();
			collectMetrics();
			Hashtable Data = null;
			// Data maps each server name to a list of rows for this reportingName; a missing table
			// or a missing entry leaves Data null.
			if(icaSessionHash != null)
			{
			  if(icaSessionHash.containsKey(reportingName)) {
				  Data = (Hashtable)icaSessionHash.get(reportingName);
				  }
			}
 			// With no rows, both previous-poll tables are cleared, so sessions that reappear get
 			// fresh start times and their first deltas stay -5; ddHash is already empty from the
 			// reset above.
 			if (Data == null || Data.size() == 0)
				{
					previousSessionsHash = new Hashtable();
					previousRetransmitHash = new Hashtable();
					return;
				}

			Hashtable currentRetransmitHash = new Hashtable();

			Enumeration servers = Data.keys();

			while(servers.hasMoreElements())
				{

				String servername = (String)servers.nextElement();

				ArrayList serverInfoList = (ArrayList)Data.get(servername);


				if (serverInfoList == null || serverInfoList.size()==0) continue;

				for(int j=0; j<serverInfoList.size(); j++)
					{
						ArrayList dataList = (ArrayList)serverInfoList.get(j);

						// At least 37 columns are needed because indexes 0 to 36 are read below;
						// null or shorter rows are skipped and produce no measure.
						if (dataList == null || dataList.size() < 37) continue;


						String sessionID = (String)dataList.get(0);

						Double BytesInSdrUncomp = (Double)dataList.get(1);

						Double BytesInSdrComp = (Double)dataList.get(2);


						Double BytesOutSdrUncomp = (Double)dataList.get(3);

						Double BytesOutSdrcomp = (Double)dataList.get(4);

						Double BytesInSdrSaved = (Double)dataList.get(5);

						Double BytesOutSdrSaved = (Double)dataList.get(6);

						Double pktSentClientTot = (Double)dataList.get(7);

						Double pktRcvdClientTot = (Double)dataList.get(8);

						Double pktSentError = (Double)dataList.get(9);

						Double packetsSent = (Double)dataList.get(10);

						Double packetsRcvd = (Double)dataList.get(11);

						Double packetsNwtwkRoundTripTime = (Double)dataList.get(12);


						Double currentBandwidthInKBPS = (Double)dataList.get(13);

						Double clientLanLatency = (Double)dataList.get(14);

						Double packetsHostedAppRTT = (Double)dataList.get(15);

						Double dataPendingInICA  = (Double)dataList.get(16);

						Double dataPendingInWinStation = (Double)dataList.get(17);

						Double packetsRetransmitTimeout = (Double)dataList.get(18);

						Double packetsRetransmitLinger = (Double)dataList.get(19);

						Double packetsRetransmitPartialAck = (Double)dataList.get(20);

						String clientName = (String)dataList.get(21);

						String clientAddress = (String)dataList.get(22);

						String userName = (String)dataList.get(23);

						String domainName = (String)dataList.get(24);

						String applicationName = (String)dataList.get(25);

						String deviceName = (String)dataList.get(26);

						Double winSrvrIdleTm = (Double)dataList.get(27);

						Double winStationID = (Double)dataList.get(28);

						Double currClientPageCacheSize = (Double)dataList.get(29);

						Double vschannelInstanceCnt = (Double)dataList.get(30);

						String setClipBrd = (String)dataList.get(31);

						String clientVersionStr = (String)dataList.get(32);

						String assignedClientIPAddress = (String)dataList.get(33);

						String clientProductID =(String)dataList.get(34);

						Double pktRoundTripJitter = (Double)dataList.get(35);

						Double pktClientRtJitter = (Double)dataList.get(36);



						// The same key is used for ddHash, the measure and both previous-poll
						// tables; server srvA with session 12 gives srvA:12.
						String keyString = servername + ":"+ sessionID;

						// Each numeric column becomes a primitive that is -5 when null. Only
						// positive values of this column and of two other byte columns are divided
						// by 1000, so 2500 becomes 2.5, while 0 and -5 pass through unchanged.
						double key_BytesInSdrUncomp = -5;
						if(BytesInSdrUncomp != null)
						{
						 key_BytesInSdrUncomp = BytesInSdrUncomp.doubleValue();
						}
						if(key_BytesInSdrUncomp > 0.00)
							{
								key_BytesInSdrUncomp = key_BytesInSdrUncomp/1000.0;
							}

						double key_BytesInSdrComp = -5;
						if(BytesInSdrComp != null)
						{
						 key_BytesInSdrComp = BytesInSdrComp.doubleValue();
						}

						double key_BytesOutSdrUncomp = -5;
						if(BytesOutSdrUncomp != null)
						{
						 key_BytesOutSdrUncomp = BytesOutSdrUncomp.doubleValue();
						}

						double key_BytesOutSdrcomp = -5;
						if(BytesOutSdrcomp != null)
						{
						 key_BytesOutSdrcomp = BytesOutSdrcomp.doubleValue();
						}

						double key_BytesInSdrSaved = -5;
						if(BytesInSdrSaved != null)
						{
						 key_BytesInSdrSaved = BytesInSdrSaved.doubleValue();
						}

						double key_BytesOutSdrSaved = -5;
						if(BytesOutSdrSaved != null)
						{
						 key_BytesOutSdrSaved = BytesOutSdrSaved.doubleValue();
						}

						double key_pktSentClientTot = -5;
						if(pktSentClientTot != null)
						{
						 key_pktSentClientTot = pktSentClientTot.doubleValue();
						}

						double key_pktRcvdClientTot = -5;
						if(pktRcvdClientTot != null)
						{
						 key_pktRcvdClientTot = pktRcvdClientTot.doubleValue();
						}

						double key_pktSentError = -5;
						if(pktSentError != null)
						{
						 key_pktSentError = pktSentError.doubleValue();
						}

						double key_packetsSent = -5;
						if(packetsSent != null)
						{
						 key_packetsSent = packetsSent.doubleValue();
						}

						double key_packetsRcvd = -5;
						if(packetsRcvd != null)
						{
						 key_packetsRcvd = packetsRcvd.doubleValue();
						}

						double key_packetsNwtwkRoundTripTime = -5;
						if(packetsNwtwkRoundTripTime != null)
						{
						 key_packetsNwtwkRoundTripTime = packetsNwtwkRoundTripTime.doubleValue();
						}

						double key_currentBandwidthInKBPS = -5;
						if(currentBandwidthInKBPS != null)
						{
						 key_currentBandwidthInKBPS = currentBandwidthInKBPS.doubleValue();
						}

						double key_packetsHostedAppRTT = -5;
						if(packetsHostedAppRTT != null)
						{
						 key_packetsHostedAppRTT = packetsHostedAppRTT.doubleValue();
						}

						double key_dataPendingInICA = -5;
						if(dataPendingInICA != null)
						{
						 key_dataPendingInICA = dataPendingInICA.doubleValue();
						}

						double key_dataPendingInWinStation = -5;
						if(dataPendingInWinStation != null)
						{
						 key_dataPendingInWinStation  = dataPendingInWinStation.doubleValue();
						}

						double key_packetsRetransmitTimeout = -5;
						if(packetsRetransmitTimeout != null)
						{
						 key_packetsRetransmitTimeout = packetsRetransmitTimeout.doubleValue();
						}

						double key_packetsRetransmitLinger = -5;
						if(packetsRetransmitLinger != null)
						{
						 key_packetsRetransmitLinger = packetsRetransmitLinger.doubleValue();
						}

						double key_packetsRetransmitPartialAck = -5;
						if(packetsRetransmitPartialAck != null)
						{
						 key_packetsRetransmitPartialAck = packetsRetransmitPartialAck.doubleValue();
						}

						double key_clientLanLatency = -5;
						if(clientLanLatency != null)
						{
						 key_clientLanLatency = clientLanLatency.doubleValue();
						}

						double key_winStationID = -5;
						if(winStationID != null)
						{
						 key_winStationID = winStationID.doubleValue();
						}

						double key_pktRoundTripJitter = -5;
						if(pktRoundTripJitter != null)
						{
						 key_pktRoundTripJitter = pktRoundTripJitter.doubleValue();
						}

						double key_pktClientRtJitter = -5;
						if(pktClientRtJitter != null)
						{
						 key_pktClientRtJitter = pktClientRtJitter.doubleValue();
						}

						if(key_BytesOutSdrcomp > 0.00)
						{
							key_BytesOutSdrcomp = key_BytesOutSdrcomp/1000.0;
						}

						if(key_BytesInSdrSaved > 0.00)
						{
							key_BytesInSdrSaved = key_BytesInSdrSaved/1000.0;
						}


						// Recorded before the start-time lookup so that the pruning after the loop
						// keeps this key.
						currentSessionsList.add(keyString);

						// Start times are kept by server and session, so the same ID on two
						// servers has its own entry.
						String sessionStartTime = (String)previousSessionsHash.get(keyString);

						if(sessionStartTime == null)
						{
							// Called only the first time a key is seen, with the column 14 value;
							// later polls reuse the cached string, so the start time stays fixed
							// for as long as the session is reported.
							sessionStartTime = getSessionStartTime(key_clientLanLatency);

							previousSessionsHash.put(keyString,sessionStartTime);
						}

							// Current raw values, stored in the order the next poll reads them
							// back as baseline positions 0 to 3.
							ArrayList currRetransmitList = new ArrayList(4);
							currRetransmitList.add(new Double(key_packetsHostedAppRTT));
							currRetransmitList.add(new Double(key_dataPendingInICA));
							currRetransmitList.add(new Double(key_packetsNwtwkRoundTripTime));
							currRetransmitList.add(new Double(key_currentBandwidthInKBPS));

							currentRetransmitHash.put(keyString,currRetransmitList);

							// -5 means no previous poll; it fails the "< -1" test below, so the
							// first delta stays -5.
							double prev_packetsRetransmitTimeout = -5;

							double prev_packetsRetransmitLinger = -5;

							double prev_packetsRetransmitPartialAck = -5;

							double prev_packetsRetransmitKnownBadSect = -5;

							ArrayList prevRetransmitValues = (ArrayList)previousRetransmitHash.get(keyString);

							// A baseline with fewer than 4 entries is ignored and leaves every
							// previous value at -5.
							if(prevRetransmitValues != null && prevRetransmitValues.size()>=4)
							{
							prev_packetsRetransmitTimeout = ((Double)prevRetransmitValues.get(0)).doubleValue();
							prev_packetsRetransmitLinger = ((Double)prevRetransmitValues.get(1)).doubleValue();
							prev_packetsRetransmitPartialAck = ((Double)prevRetransmitValues.get(2)).doubleValue();
							prev_packetsRetransmitKnownBadSect  = ((Double)prevRetransmitValues.get(3)).doubleValue();

							}


							// Each delta is the current value minus the previous one for the
							// paired column, computed only when timeSinceLastTest is not negative
							// and the previous value is -1 or more. Pairs by position are column
							// 15 with baseline 0, 16 with 1, 12 with 2 and 13 with 3; e.g. column
							// 15 at 40 last poll and 55 now gives 15.
							double deltaRetransmitTimeout = -5;

							if(!(timeSinceLastTest < 0) && !(prev_packetsRetransmitTimeout < -1) ) {
							deltaRetransmitTimeout = (key_packetsHostedAppRTT - prev_packetsRetransmitTimeout);
							}

							double deltaRetransmitLinger = -5;
							if(!(timeSinceLastTest < 0) && !(prev_packetsRetransmitLinger < -1))
							{
							deltaRetransmitLinger = (key_dataPendingInICA - prev_packetsRetransmitLinger);
							}

							double deltaRetransmitPartialAck = -5;
							if(!(timeSinceLastTest < 0) && !(prev_packetsRetransmitPartialAck < -1))
							{
							deltaRetransmitPartialAck  = (key_packetsNwtwkRoundTripTime - prev_packetsRetransmitPartialAck);
							}

							double deltaRetransmitKnownBadSect = -5;
							if(!(timeSinceLastTest < 0) && !(prev_packetsRetransmitKnownBadSect < -1))
							{
							deltaRetransmitKnownBadSect  = (key_currentBandwidthInKBPS - prev_packetsRetransmitKnownBadSect);
							}

							// Yes/No flags come from numeric columns: 18 for this one, 28 for
							// key_vsCpdInfo and 17 for key_vscSupport. Exactly 0.0 gives No, and
							// any other value, including the -5 of a missing column, gives Yes.
							String key_clipBrd = "-";
							if(key_packetsRetransmitTimeout == 0.0)
							{
								key_clipBrd = "No";
							}
							else
							{
								key_clipBrd = "Yes";
							}

							String key_vsCpdInfo = "-";
							if(key_winStationID == 0.0)
							{
								key_vsCpdInfo = "No";
							}
							else
							{
								key_vsCpdInfo = "Yes";
							}

							String key_vscSupport = "-";
							if(key_dataPendingInWinStation == 0.0)
							{
								key_vscSupport = "No";
							}
							else
							{
								key_vscSupport = "Yes";
							}

							// Position order here is the contract with CtxNsIsIcaUserATest_DD,
							// which reads entries 0 to 21 by index and drops shorter lists, so any
							// insertion or reordering must be matched there.
							ArrayList dd_dataList = new ArrayList(22);

							dd_dataList.add(servername);
							dd_dataList.add(sessionID);
							dd_dataList.add(sessionStartTime);
							dd_dataList.add(new Double (key_clientLanLatency));
							dd_dataList.add(key_vscSupport);
							dd_dataList.add(key_clipBrd);
							dd_dataList.add(clientName);
							dd_dataList.add(clientAddress);
							dd_dataList.add(userName);
							dd_dataList.add(domainName);
							dd_dataList.add(applicationName);
							dd_dataList.add(deviceName);
							dd_dataList.add(winSrvrIdleTm);
							dd_dataList.add(key_vsCpdInfo);
							dd_dataList.add(currClientPageCacheSize);
							dd_dataList.add(vschannelInstanceCnt);
							dd_dataList.add(setClipBrd);
							dd_dataList.add(clientVersionStr);
							dd_dataList.add(assignedClientIPAddress);
							dd_dataList.add(clientProductID);
							dd_dataList.add(new Double(key_pktRoundTripJitter));
							dd_dataList.add(new Double(key_pktClientRtJitter));

							ddHash.put(keyString,dd_dataList);


							// Seventeen measures in a fixed order: columns 1 to 11 (raw or
							// scaled), then the deltas of columns 12, 13, 15 and 16, then raw
							// columns 19 and 20.
							ArrayList data_list = new ArrayList(17);

							data_list.add(new Double(key_BytesInSdrUncomp));
							data_list.add(new Double(key_BytesInSdrComp));
							data_list.add(new Double(key_BytesOutSdrUncomp));
							data_list.add(new Double(key_BytesOutSdrcomp));
							data_list.add(new Double(key_BytesInSdrSaved));
							data_list.add(new Double(key_BytesOutSdrSaved));
							data_list.add(new Double(key_pktSentClientTot));
							data_list.add(new Double(key_pktRcvdClientTot));
							data_list.add(new Double(key_pktSentError));
							data_list.add(new Double(key_packetsSent));
							data_list.add(new Double(key_packetsRcvd));
							data_list.add(new Double(deltaRetransmitPartialAck));
							data_list.add(new Double(deltaRetransmitKnownBadSect));
							data_list.add(new Double(deltaRetransmitTimeout));
							data_list.add(new Double(deltaRetransmitLinger));
							data_list.add(new Double(key_packetsRetransmitLinger));
							data_list.add(new Double(key_packetsRetransmitPartialAck));
							addNewMeasure(keyString, data_list);

						}

			}

		    // The table is replaced rather than merged, so the next baseline holds only keys
		    // reported in this poll; Hashtable.clone makes a shallow copy.
		    previousRetransmitHash = (Hashtable)currentRetransmitHash.clone();

			// Start times of keys not reported in this poll are removed, so a session that comes
			// back later gets a new start time.
			Enumeration sessions = previousSessionsHash.keys();

			while(sessions.hasMoreElements())
			{
				String sessionInfo = (String)sessions.nextElement();

				if (!currentSessionsList.contains(sessionInfo)) previousSessionsHash.remove(sessionInfo);

			}

		}
		catch(Exception e)
		{
			// The error goes to standard output, the error file and standard error, and is not
			// rethrown, so the caller sees a normal return.
			java.lang.System.out.println("[CtxNsIsIcaUserATest] Exception occured while calling the computeMeasures method " + e);
			String strExcep = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR","CtxNsIsICAUserATest",strExcep);
			e.printStackTrace();


		}
	}

}
