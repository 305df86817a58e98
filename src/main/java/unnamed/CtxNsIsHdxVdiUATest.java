/*
 * Computes per-session HDX measures for each desktop of the current reportingName and keeps the
 * details the diagnosis handler needs. After collectMetrics, each session list from
 * hdxDesktopSessionHash yields one measure row keyed desktop:sessionGuid through addNewMeasure and
 * one 23-value detail list in ddHash. Two tables carry state between runs: the start time assigned
 * when a session is first seen, and four byte counters used to report per-interval differences.
 * Both are pruned to the sessions seen in each run, and both are emptied when the target has no
 * sessions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * HDX for VDI
 */
public class CtxNsIsHdxVdiUATest extends CtxNsIsTestBase {

	/**
	 * Keyed by desktop:sessionGuid; rebuilt on every run and read by CtxNsIsHdxVdiUATest_DD.
	 */
	public Hashtable ddHash = new Hashtable();

	/**
	 * GUIDs seen in the current run, used only to prune previousSessionsHash.
	 */
	private ArrayList currentSessionsList = new ArrayList();

	/**
	 * Session GUID to start-time string, so a session keeps the start time computed at its first
	 * sighting instead of getting a new one each run.
	 */
	private Hashtable previousSessionsHash = new Hashtable();
	/**
	 * Session GUID to last run's four counters, in the order received network, sent network,
	 * received audio, sent audio bytes.
	 */
	private Hashtable previousRetransmitHash = new Hashtable();

	public CtxNsIsHdxVdiUATest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable objects) {
		try {

			ddHash = new Hashtable();
			currentSessionsList = new ArrayList();

			collectMetrics();

			Hashtable dataHash = null;
			if (hdxDesktopSessionHash != null && hdxDesktopSessionHash.containsKey(reportingName)) {
				dataHash = (Hashtable) hdxDesktopSessionHash.get(reportingName);
			}

			// With no sessions both history tables are dropped, so when sessions reappear their
			// differences start at -5 and their start times are computed afresh.
			if (dataHash == null || dataHash.size() == 0) {
				previousSessionsHash = new Hashtable();
				previousRetransmitHash = new Hashtable();
				return;
			}

			Hashtable currentSessionsRetransmitHash = new Hashtable();

			Enumeration e = dataHash.keys();

			while (e.hasMoreElements()) {
				String deskname = (String) e.nextElement();

				ArrayList sarr = (ArrayList) dataHash.get(deskname);
				if (sarr == null || sarr.size() == 0)
					continue;

				int len = sarr.size();
				for (int k = 0; k < len; k++) {
					ArrayList sli = (ArrayList) sarr.get(k);
					// Each session list needs at least 38 values in fixed positions; shorter ones
					// are skipped and produce no row.
					if (sli == null || sli.size() < 38)
						continue;

					String sessionGuid = (String) sli.get(0);
					String userId = (String) sli.get(1);
					Double icaRTT = (Double) sli.get(2);
					Double basicConnectionSetupTime = (Double) sli.get(3);
					Double clientSetupTime = (Double) sli.get(4);
					Double icaLSTT = (Double) sli.get(5);
					Double icaCSTT = (Double) sli.get(6);
					Double clientLatency = (Double) sli.get(7);
					Double clientDNSLookupTime = (Double) sli.get(8);
					Double sessionLongLogoffTime = (Double) sli.get(9);
					Double sessionShortLogoffTime = (Double) sli.get(10);
					Double receivedThinwireHdBytes = (Double) sli.get(11);
					Double sentThinwireHdBytes = (Double) sli.get(12);
					Double receivedNetworkBytes = (Double) sli.get(13);
					Double sentNetworkBytes = (Double) sli.get(14);
					Double sessionDuration = (Double) sli.get(15);
					String sessionEnd = (String) sli.get(16);
					String icaProtocolVersion = (String) sli.get(17);
					String hostId = (String) sli.get(18);
					Double receivedAudioBytes = (Double) sli.get(19);
					Double sentAudioBytes = (Double) sli.get(20);
					Double mobilityPluginValue = (Double) sli.get(21);
					Double classictoHTML5SwitchValue = (Double) sli.get(22);
					Double icaLRTT = (Double) sli.get(23);
					Double icaCLTT = (Double) sli.get(24);
					String stationIp = (String) sli.get(25);
					String netScaler = (String) sli.get(26);
					String udt = (String) sli.get(27);
					Double avgBandwidth = (Double) sli.get(28);
					Double wapServiceValue = (Double) sli.get(29);
					Double totalReconnects = (Double) sli.get(30);
					Double sessionReconnects = (Double) sli.get(31);
					String encoderInfo = (String) sli.get(32);
					String decoderInfo = (String) sli.get(33);
					String receiver = (String) sli.get(34);
					String wap = (String) sli.get(35);
					Double capCount = (Double) sli.get(36);
					Double conCount = (Double) sli.get(37);

					String key = deskname + ":" + sessionGuid;

					// icaRTT
					double rttLRT = -5;
					if (icaRTT != null)
						rttLRT = icaRTT.doubleValue();

					// Only positive values are divided by 1000, so 250 becomes 0.25 while the -5
					// marker stays as is.
					if (rttLRT > 0) {
						rttLRT = rttLRT / 1000;
					}

					// Every absent Double below falls back to -5 the same way.
					double bcst = -5;
					if (basicConnectionSetupTime != null)
						bcst = basicConnectionSetupTime.doubleValue();

					double clSt = -5;
					if (clientSetupTime != null)
						clSt = clientSetupTime.doubleValue();

					double ICAll = -5;
					if (icaLSTT != null)
						ICAll = icaLSTT.doubleValue();

					double ICArt = -5;
					if (icaCSTT != null)
						ICArt = icaCSTT.doubleValue();

					double LT = -5;
					if (clientLatency != null)
						LT = clientLatency.doubleValue();

					double clDnsLkt = -5;
					if (clientDNSLookupTime != null)
						clDnsLkt = clientDNSLookupTime.doubleValue();

					double SL = -5;
					if (sessionLongLogoffTime != null)
						SL = sessionLongLogoffTime.doubleValue();

					double SS = -5;
					if (sessionShortLogoffTime != null)
						SS = sessionShortLogoffTime.doubleValue();

					double rTHsent = -5;
					if (receivedThinwireHdBytes != null)
						rTHsent = receivedThinwireHdBytes.doubleValue();

					double rTHrec = -5;
					if (sentThinwireHdBytes != null)
						rTHrec = sentThinwireHdBytes.doubleValue();

					double nlSent = -5;
					if (receivedNetworkBytes != null)
						nlSent = receivedNetworkBytes.doubleValue();

					double nlRec = -5;
					if (sentNetworkBytes != null)
						nlRec = sentNetworkBytes.doubleValue();

					double sd = -5;
					if (sessionDuration != null)
						sd = sessionDuration.doubleValue();

					double alSent = -5;
					if (receivedAudioBytes != null)
						alSent = receivedAudioBytes.doubleValue();

					double alRec = -5;
					if (sentAudioBytes != null)
						alRec = sentAudioBytes.doubleValue();

					double mobilityPlugin = -5;
					if (mobilityPluginValue != null)
						mobilityPlugin = mobilityPluginValue.doubleValue();

					double classictoHTML5Switch = -5;
					if (classictoHTML5SwitchValue != null)
						classictoHTML5Switch = classictoHTML5SwitchValue.doubleValue();

					double lrtt = -5;
					if (icaLRTT != null)
						lrtt = icaLRTT.doubleValue();

					double cltt = -5;
					if (icaCLTT != null)
						cltt = icaCLTT.doubleValue();

					double wapService = -5;
					if (wapServiceValue != null)
						wapService = wapServiceValue.doubleValue();

					double cappes = -5;
					if (capCount != null)
						cappes = capCount.doubleValue();

					double cons = -5;
					if (conCount != null)
						cons = conCount.doubleValue();

					// Same rule as the round-trip value: only positive times are divided by 1000.
					if (ICAll > 0) {
						ICAll = ICAll / 1000;
					}

					if (ICArt > 0) {
						ICArt = ICArt / 1000;
					}

					// counters kept for the next run to compute per-interval differences
					ArrayList tel = new ArrayList();
					tel.add(new Double(nlSent));
					tel.add(new Double(nlRec));
					tel.add(new Double(alSent));
					tel.add(new Double(alRec));
					currentSessionsRetransmitHash.put(sessionGuid, tel);

					// -5 is the "no history" default, and values below -1 trigger the -5
					// result. So a session seen for the first time reports -5, as a stored
					// -5 marker does.
					double previousNlSentNum = -5.0;
					double previousNlRecNum = -5.0;
					double previousALSendNum = -5.0;
					double previousALRecNum = -5.0;

					ArrayList eli = (ArrayList) previousRetransmitHash.get(sessionGuid);

					if (eli != null && eli.size() >= 4) {
						previousNlSentNum = (Double) eli.get(0);
						previousNlRecNum = (Double) eli.get(1);
						previousALSendNum = (Double) eli.get(2);
						previousALRecNum = (Double) eli.get(3);
					}

					double tNSentCurrent;

					// Example: 5000 bytes now and 3000 last run gives 2000. A negative
					// timeSinceLastTest also yields -5.
					if (timeSinceLastTest < 0 || previousNlSentNum < -1)
						tNSentCurrent = -5;
					else
						tNSentCurrent = nlSent - previousNlSentNum;

					double tNRecCurrent;

					if (timeSinceLastTest < 0 || previousNlRecNum < -1)
						tNRecCurrent = -5;
					else
						tNRecCurrent = nlRec - previousNlRecNum;

					double tALsentCurrent;

					if (timeSinceLastTest < 0 || previousALSendNum < -1)
						tALsentCurrent = -5;
					else
						tALsentCurrent = alSent - previousALSendNum;

					double tALrecCurrent;

					if (timeSinceLastTest < 0 || previousALRecNum < -1)
						tALrecCurrent = -5;
					else
						tALrecCurrent = alRec - previousALRecNum;

					// Any value other than 0, including the -5 used for an absent value, is shown
					// as Yes; the initial dash is always overwritten.
					String mobisvcformatted = "-";
					if (mobilityPlugin == 0)
						mobisvcformatted = "No";
					else
						mobisvcformatted = "Yes";

					String classicHTML5SwitchFormatted = "-";
					if (classictoHTML5Switch == 0)
						classicHTML5SwitchFormatted = "No";
					else
						classicHTML5SwitchFormatted = "Yes";

					String netScalerFormatted = "-";
					if (wapService == 0)
						netScalerFormatted = "No";
					else
						netScalerFormatted = "Yes";

					currentSessionsList.add(sessionGuid);

					// getSessionStartTime derives the start time from the duration only on the
					// first sighting; later runs reuse the stored string.
					String ui = (String) previousSessionsHash.get(sessionGuid);

					if (ui == null) {
						ui = getSessionStartTime(sd);
						previousSessionsHash.put(sessionGuid, ui);
					}

					// Position matters: CtxNsIsHdxVdiUATest_DD reads these 23 values by index, and
					// position 4 holds the raw duration that it divides by 60.
					ArrayList alis = new ArrayList();
					alis.add(deskname);
					alis.add(userId);
					alis.add(sessionGuid);
					alis.add(ui);
					alis.add(new Double(sd));
					alis.add(sessionEnd);
					alis.add(icaProtocolVersion);
					alis.add(hostId);
					alis.add(stationIp);
					alis.add(netScaler);
					alis.add(mobisvcformatted);
					alis.add(classicHTML5SwitchFormatted);
					alis.add(udt);
					alis.add(avgBandwidth);
					alis.add(netScalerFormatted);
					alis.add(totalReconnects);
					alis.add(sessionReconnects);
					alis.add(encoderInfo);
					alis.add(decoderInfo);
					alis.add(receiver);
					alis.add(wap);
					alis.add(new Double(cappes));
					alis.add(new Double(cons));
					ddHash.put(key, alis);

					ArrayList ali = new ArrayList();
					ali.add(new Double(rttLRT));
					ali.add(new Double(bcst));
					ali.add(new Double(clSt));
					ali.add(new Double(ICAll));
					ali.add(new Double(ICArt));
					ali.add(new Double(LT));
					ali.add(new Double(clDnsLkt));
					ali.add(new Double(SL));
					ali.add(new Double(SS));
					ali.add(new Double(rTHsent));
					ali.add(new Double(rTHrec));
					ali.add(new Double(tNSentCurrent));
					ali.add(new Double(tNRecCurrent));
					// Rows have 13 values, or 17 when measureCount exceeds 13, which adds the two
					// audio differences and the two round-trip values.
					if (measureCount > 13) {
						ali.add(new Double(tALsentCurrent));
						ali.add(new Double(tALrecCurrent));
						ali.add(new Double(lrtt));
						ali.add(new Double(cltt));
					}

					addNewMeasure(key, ali);

				}
			}

			// Replacing the table rather than merging drops sessions not seen in this run. An
			// exception before this point leaves the counters from the earlier run in place.
			previousRetransmitHash = (Hashtable) currentSessionsRetransmitHash.clone();

			// Removes start times of sessions that did not appear in this run.
			Enumeration keys = previousSessionsHash.keys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();

				if (!currentSessionsList.contains(key))
					previousSessionsHash.remove(key);
			}

		} catch (Exception e) {
			System.out.println("[CtxNsIsHdxVdiUATest] " + "Exception occured while calling the computeMeasures method " + e);
			this.logToErrorFile("ERROR", "CtxNsIsHdxVdiUATest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

}
