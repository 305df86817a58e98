package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>Functionality: </b>This test applies to content switching virtual servers configured on a Netscaler.
 * Collects current metrics from the Netscaler & publishes those measures for each virtual server.
 *
 * <b>Parameters:</b>
 * <ul><li>
 * p <i> port </i> the port on which the Netscaler device is listening for SNMP messages. Default is 161
 * </li><li>
 * v <i> version </i> the SNMP version (1, 2c, 3)
 * </li><li>
 * c <i> community </i> the SNMP community for communication with the device
 * for SNMP version 1, 2c. Default is public
 * </li><li>
 * n <i> context </i> the SNMP context for communication with the device
 * for SNMP version 3
 * </li><li>
 * s <i> sec_level </i> the SNMP security level for communication with the device
 * for SNMP version 3
 * </li><li>
 * u <i> user </i> the SNMP user for communication with the device
 * for SNMP version 3
 * </li><li>
 * ap <i> auth_prot </i> the SNMP authentication protocol for communication with the device
 * for SNMP version 3
 * </li><li>
 * ak <i> auth_key </i> the SNMP authentication key for communication with the device
 * for SNMP version 3
 * </li><li>
 * xp <i> priv_prot </i> the SNMP privacy protocol for communication with the device
 * for SNMP version 3
 * </li><li>
 * xk <i> priv_key </i> the SNMP privacy key for communication with the device
 * for SNMP version 3
 * </li></ul>
 */

public class CtxNSCSVServerTest extends CtxNsTestBase {

	/**
	 * Per-instance detail rows for the diagnosis class, keyed by virtual server instance; rebuilt
	 * on every run of computeMeasures.
	 */
	public Hashtable ddHash = new Hashtable();
	// previous sample values.
	private Hashtable prevValueHash = new Hashtable();

    /**
     * Passes the arguments to the base test, then sets the measure count; isNewDynamicInfoTest
     * marks this as a test that reports one measure row per instance.
     */
    public CtxNSCSVServerTest(String argv[]) {

            super(argv);

            setMeasureCount(measureCount);
			isNewDynamicInfoTest = true;
    }

	/**
	 * Drops the detail rows so the diagnosis class finds an empty table and writes no lines.
	 */
	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}

	/**
	 * Publishes one row of 26 measures per content switching virtual server. Counter fields are
	 * turned into deltas against the previous run; the rest are reported as read. Any value that
	 * can't be worked out is -5.
	 */
	@Override
	public void computeMeasures(Hashtable oldSampleHash) {

		// Cleared first so a run that returns early or throws leaves no rows from the last run.
		ddHash = new Hashtable();

		try {
			collectMetrics();

			// get the content switching virtual servers of this target.
			Hashtable VSHash = null;
			if ((contentSwitchingVSHash != null) && (contentSwitchingVSHash.containsKey(reportingName))) {
							VSHash = (Hashtable) contentSwitchingVSHash.get(reportingName);
			}
			// With no servers for this target the previous samples are thrown away, so once
			// servers come back the first run reports -5 for every delta and does not diff against
			// stale counters.
			if ((VSHash == null) || (VSHash.size() == 0)) {
				prevValueHash = new Hashtable();
				return;
			}


			Hashtable newRates = new Hashtable();

			Enumeration en = VSHash.keys();
			while(en.hasMoreElements()) {
				// get the instance value
				String instance= (String) en.nextElement();

				ArrayList valueList = (ArrayList) VSHash.get(instance);
				// Each row must carry all 31 fields read below; a shorter row is skipped and is
				// also left out of newRates, so its previous values are lost.
				if ((valueList == null) || (valueList.size() < 31) ) {
					continue;
				}

				// Index order is fixed by the collector: state, then five detail fields (1 to 5),
				// then metric fields 6 to 30. Any cast here throws if the collector stores a
				// different type, and that aborts the whole run.
				String operState = (String) valueList.get(0);
				String csName = (String) valueList.get(1);
				Integer oidValue = (Integer) valueList.get(2);
				String oidtype = (String) valueList.get(3);
				Long capacity = (Long) valueList.get(4);
				String unitType = (String) valueList.get(5);

				Long textInsMgBeRecd = (Long) valueList.get(6);
				Double rAGcMeCn = (Double) valueList.get(7);
				Long svcsCongig = (Long) valueList.get(8);
				Long svcsActive = (Long) valueList.get(9);
				Long clntConAvg = (Long) valueList.get(10);
				Long clntConfP = (Long) valueList.get(11);
				Long rSesAge = (Long) valueList.get(12);
				Long rSesPcAge = (Long) valueList.get(13);
				Long rSesMax = (Long) valueList.get(14);
				Long rReus = (Long) valueList.get(15);
				Long svrCon = (Long) valueList.get(16);
				Long svrDatNot = (Long) valueList.get(17);
				Long svrDaReMe = (Long) valueList.get(18);
				Long cClFP = (Long) valueList.get(19);
				Long cRReusP = (Long) valueList.get(20);
				Long clCumt = (Long) valueList.get(21);
				Long nShCoSpSrCn = (Long) valueList.get(22);
				Long nShCoSpBgRe = (Long) valueList.get(23);
				Long frSSCT = (Long) valueList.get(24);
				Long rceRCT = (Long) valueList.get(25);
				Long eCARr = (Long) valueList.get(26);
				Long rCCntSWC = (Long) valueList.get(27);
				Long sRsSWCP = (Long) valueList.get(28);
				Long cRSwSP = (Long) valueList.get(29);
				Long totHiis = (Long) valueList.get(30);

				// details used by the detailed diagnosis
				ArrayList tmpAlloc = new ArrayList();
				tmpAlloc.add(csName);
				tmpAlloc.add(oidValue);
				tmpAlloc.add(oidtype);
				tmpAlloc.add(capacity);
				tmpAlloc.add(unitType);

				// Detail row order is name, integer, type string, long, string;
				// CtxNSCSVServerTest_DD reads it back by these same positions.
				ddHash.put(instance, tmpAlloc);

				// State is mapped to a score: UP 100, OFS 75, TROFS 50, TROFS_DOWN 30, DOWN 10,
				// UNKNOWN 0. Blank or unrecognised text stays -5. Matching ignores case and
				// surrounding spaces.
				double serverState = -5;
				if ((operState != null) && (operState.trim().length() > 0)) {
					operState = operState.trim();
					if (operState.equalsIgnoreCase("UP"))
						// Operational Status Is UP
						serverState = 100;
					if (operState.equalsIgnoreCase("OFS"))
						// Operational Status Is Out Of Service
						serverState = 75;
					if (operState.equalsIgnoreCase("TROFS"))
						// Operational Status Is Transitioning Out of Service
						serverState = 50;
					if (operState.equalsIgnoreCase("TROFS_DOWN"))
						// Operational Status Is Transitioning Out of Service Down
						serverState = 30;
					if (operState.equalsIgnoreCase("DOWN"))
						// Operational Status Is Down
						serverState = 10;
					if (operState.equalsIgnoreCase("UNKNOWN"))
						// Operational Status Is Status Unknown
						serverState = 0;
				}


				// current values, -5 when not available
				double dTextInsMgBeRecd = -5;
				if (textInsMgBeRecd != null) {
					dTextInsMgBeRecd = textInsMgBeRecd.doubleValue();
				}

				double dRAGcMeCn = -5;
				if (rAGcMeCn != null) {
					dRAGcMeCn = rAGcMeCn.doubleValue();
				}

				double dSvcsCongig = -5;
				if (svcsCongig != null) {
					dSvcsCongig = svcsCongig.doubleValue();
				}

				double dSvcsActive = -5;
				if (svcsActive != null) {
					dSvcsActive = svcsActive.doubleValue();
				}

				double dClntConAvg = -5;
				if (clntConAvg != null) {
					dClntConAvg = clntConAvg.doubleValue();
				}

				double dClntConfP = -5;
				if (clntConfP != null) {
					dClntConfP = clntConfP.doubleValue();
				}

				double dRSesAge = -5;
				if (rSesAge != null) {
					dRSesAge = rSesAge.doubleValue();
				}

				double dRSesPcAge = -5;
				if (rSesPcAge != null) {
					dRSesPcAge = rSesPcAge.doubleValue();
				}

				double dRSesMax = -5;
				if (rSesMax != null) {
					dRSesMax = rSesMax.doubleValue();
				}

				double dRReus = -5;
				if (rReus != null) {
					dRReus = rReus.doubleValue();
				}

				double dSvrCon = -5;
				if (svrCon != null) {
					dSvrCon = svrCon.doubleValue();
				}

				double dSvrDatNot = -5;
				if (svrDatNot != null) {
					dSvrDatNot = svrDatNot.doubleValue();
				}

				double dSvrDaReMe = -5;
				if (svrDaReMe != null) {
					dSvrDaReMe = svrDaReMe.doubleValue();
				}

				double dCClFP = -5;
				if (cClFP != null) {
					dCClFP = cClFP.doubleValue();
				}

				double dCRReusP = -5;
				if (cRReusP != null) {
					dCRReusP = cRReusP.doubleValue();
				}

				double dClCumt = -5;
				if (clCumt != null) {
					dClCumt = clCumt.doubleValue();
				}

				double dNShCoSpSrCn = -5;
				if (nShCoSpSrCn != null) {
					dNShCoSpSrCn = nShCoSpSrCn.doubleValue();
				}

				double dNShCoSpBgRe = -5;
				if (nShCoSpBgRe != null) {
					dNShCoSpBgRe = nShCoSpBgRe.doubleValue();
				}

				double dFrSSCT = -5;
				if (frSSCT != null) {
					dFrSSCT = frSSCT.doubleValue();
				}

				double dRceRCT = -5;
				if (rceRCT != null) {
					dRceRCT = rceRCT.doubleValue();
				}

				double dECARr = -5;
				if (eCARr != null) {
					dECARr = eCARr.doubleValue();
				}

				double dRCCntSWC = -5;
				if (rCCntSWC != null) {
					dRCCntSWC = rCCntSWC.doubleValue();
				}

				double dSRsSWCP = -5;
				if (sRsSWCP != null) {
					dSRsSWCP = sRsSWCP.doubleValue();
				}

				double dCRSwSP = -5;
				if (cRSwSP != null) {
					dCRSwSP = cRSwSP.doubleValue();
				}

				// Total Hits dependency.
				double dTotHiis = -5;
				if (totHiis != null) {
					dTotHiis = totHiis.doubleValue();
				}


	// previous Entities values.
				double dlRSesAgePrevValue = -5;

				double dlRReusPrevValue = -5;

				double dlSvrConPrevValue = -5;

				double dlSvrDatNotPrevValue = -5;

				double dlSvrDaReMePrevValue = -5;

				double dlClCumtPrevValue = -5;

				double dlNShCoSpSrCnPrevValue = -5;

				double dlNShCoSpBgRePrevValue = -5;

				double dlRceRCTPrevValue = -5;

				double dlFrSSCTPrevValue = -5;

				double dlECARrPrevValue = -5;

				double dlRCCntSWCPrevValue = -5;

				double dlSRsSWCPPrevValue = -5;

				double dlCRSwSPPrevValue = -5;

				double dlTotHiisPrevValue = -5;


				if (prevValueHash != null) {
					if (prevValueHash.containsKey(instance)) {
						ArrayList prevValueList =
							(ArrayList) prevValueHash.get(instance);

						// load the previous values only if all of them are there
						if ((prevValueList != null) && (prevValueList.size() == 15)) {

							dlRSesAgePrevValue = ((Double) prevValueList.get(0)).doubleValue();

							dlRReusPrevValue = ((Double) prevValueList.get(1)).doubleValue();

							dlSvrConPrevValue = ((Double) prevValueList.get(2)).doubleValue();

							dlSvrDatNotPrevValue = ((Double) prevValueList.get(3)).doubleValue();

							dlSvrDaReMePrevValue = ((Double) prevValueList.get(4)).doubleValue();

							dlClCumtPrevValue = ((Double) prevValueList.get(5)).doubleValue();

							dlNShCoSpSrCnPrevValue = ((Double) prevValueList.get(6)).doubleValue();

							dlNShCoSpBgRePrevValue = ((Double) prevValueList.get(7)).doubleValue();

							dlRceRCTPrevValue = ((Double) prevValueList.get(8)).doubleValue();

							dlFrSSCTPrevValue = ((Double) prevValueList.get(9)).doubleValue();

							dlECARrPrevValue = ((Double) prevValueList.get(10)).doubleValue();

							dlRCCntSWCPrevValue = ((Double) prevValueList.get(11)).doubleValue();

							dlSRsSWCPPrevValue = ((Double) prevValueList.get(12)).doubleValue();

							dlCRSwSPPrevValue = ((Double) prevValueList.get(13)).doubleValue();

							dlTotHiisPrevValue = ((Double) prevValueList.get(14)).doubleValue();
						}

					}
				}


	// Counter Entities values.
				double dlRSesAge = -5;

				double dlRReus = -5;

				double dlSvrCon = -5;

				double dlSvrDatNot = -5;

				double dlSvrDaReMe = -5;

				double dlClCumt = -5;

				double dlNShCoSpSrCn = -5;

				double dlNShCoSpBgRe = -5;

				double dlFrSSCT = -5;

				double dlRceRCT = -5;

				double dlECARr = -5;

				double dlRCCntSWC = -5;

				double dlSRsSWCP = -5;

				double dlCRSwSP = -5;

				double dlTotHiis = -5;


			// change since the last test for RSesAge
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlRSesAgePrevValue < 0) || (rSesAge == null)) {
						// do nothing
					} else {

						dlRSesAge = dRSesAge - dlRSesAgePrevValue;
					}
				// change since the last test for RReus
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlRReusPrevValue < 0) || (rReus == null)) {
						// do nothing
					} else {

						dlRReus = dRReus - dlRReusPrevValue;
					}
				// change since the last test for SvrCon
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlSvrConPrevValue < 0) || (svrCon == null)) {
						// do nothing
					} else {

						dlSvrCon = dSvrCon - dlSvrConPrevValue;
					}
				// change since the last test for SvrDatNot
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlSvrDatNotPrevValue < 0) || (svrDatNot == null)) {
						// do nothing
					} else {

						dlSvrDatNot = dSvrDatNot - dlSvrDatNotPrevValue;
					}
				// change since the last test for SvrDaReMe
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlSvrDaReMePrevValue < 0) || (svrDaReMe == null)) {
						// do nothing
					} else {

						dlSvrDaReMe = dSvrDaReMe - dlSvrDaReMePrevValue;
					}
				// change since the last test for ClCumt
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlClCumtPrevValue < 0) || (clCumt == null)) {
						// do nothing
					} else {

						dlClCumt = dClCumt - dlClCumtPrevValue;
					}
				// change since the last test for NShCoSpSrCn
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlNShCoSpSrCnPrevValue < 0) || (nShCoSpSrCn == null)) {
						// do nothing
					} else {

						dlNShCoSpSrCn = dNShCoSpSrCn - dlNShCoSpSrCnPrevValue;
					}
				// change since the last test for NShCoSpBgRe
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlNShCoSpBgRePrevValue < 0) || (nShCoSpBgRe == null)) {
						// do nothing
					} else {

						dlNShCoSpBgRe = dNShCoSpBgRe - dlNShCoSpBgRePrevValue;
					}
				// change since the last test for RceRCT
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlRceRCTPrevValue < 0) || (rceRCT == null)) {
						// do nothing
					} else {

						dlRceRCT = dRceRCT - dlRceRCTPrevValue;
					}
				// change since the last test for FrSSCT
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlFrSSCTPrevValue < 0) || (frSSCT == null)) {
						// do nothing
					} else {

						dlFrSSCT = dFrSSCT - dlFrSSCTPrevValue;
					}
				// change since the last test for ECARr
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlECARrPrevValue < 0) || (eCARr == null)) {
						// do nothing
					} else {

						dlECARr = dECARr - dlECARrPrevValue;
					}
				// change since the last test for RCCntSWC
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlRCCntSWCPrevValue < 0) || (rCCntSWC == null)) {
						// do nothing
					} else {

						dlRCCntSWC = dRCCntSWC - dlRCCntSWCPrevValue;
					}
				// change since the last test for SRsSWCP
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlSRsSWCPPrevValue < 0) || (sRsSWCP == null)) {
						// do nothing
					} else {

						dlSRsSWCP = dSRsSWCP - dlSRsSWCPPrevValue;
					}
				// change since the last test for CRSwSP
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlCRSwSPPrevValue < 0) || (cRSwSP == null)) {
						// do nothing
					} else {

						dlCRSwSP = dCRSwSP - dlCRSwSPPrevValue;
					}
				// change since the last test for TotHiis
					if (timeSinceLastTest <= 0 ) {
						// do nothing
					} else if ((dlTotHiisPrevValue < 0) || (totHiis == null)) {
						// do nothing
					} else {

						dlTotHiis = dTotHiis - dlTotHiisPrevValue;
					}

				// Raw values kept for the next run, in the order the previous-value block reads
				// them back (index 0 to 14). Reordering either side makes the deltas use the wrong
				// counter.
				ArrayList currentValueList = new ArrayList();

				currentValueList.add(new Double( dRSesAge ));
				currentValueList.add(new Double( dRReus ));
				currentValueList.add(new Double( dSvrCon ));
				currentValueList.add(new Double( dSvrDatNot ));
				currentValueList.add(new Double( dSvrDaReMe ));
				currentValueList.add(new Double( dClCumt ));
				currentValueList.add(new Double( dNShCoSpSrCn ));
				currentValueList.add(new Double( dNShCoSpBgRe ));
				currentValueList.add(new Double( dRceRCT ));
				currentValueList.add(new Double( dFrSSCT ));
				currentValueList.add(new Double( dECARr ));
				currentValueList.add(new Double( dRCCntSWC ));
				currentValueList.add(new Double( dSRsSWCP ));
				currentValueList.add(new Double( dCRSwSP ));
				currentValueList.add(new Double( dTotHiis ));

				newRates.put(instance,currentValueList);

				// Only positive deltas are scaled, so the -5 marker and negative values pass
				// through unchanged. For example 2,097,152 bytes gives 2.0.
				if (dlNShCoSpBgRe > 0 ) {
					// convert from bytes to mb
					dlNShCoSpBgRe = dlNShCoSpBgRe / (1024.0 * 1024.0);
				}

				if (dlRceRCT > 0 ) {
					// convert from bytes to mb
					dlRceRCT = dlRceRCT / (1024.0 * 1024.0);
				}

				// Values above 100 are capped at 100; the -5 marker is left untouched.
				if (dTextInsMgBeRecd > 100 ) {
					dTextInsMgBeRecd = 100;
				}

				// Measure order must stay in step with the measure definitions: state, then the
				// gauge and delta values exactly as listed.
				ArrayList rateList = new ArrayList();

				rateList.add(new Double(serverState));
				rateList.add(new Double(dTextInsMgBeRecd));
				rateList.add(new Double(dRAGcMeCn));
				rateList.add(new Double(dSvcsCongig));
				rateList.add(new Double(dSvcsActive));
				rateList.add(new Double(dClntConAvg));
				rateList.add(new Double(dClntConfP));
				rateList.add(new Double(dlRSesAge));
				rateList.add(new Double(dRSesPcAge));
				rateList.add(new Double(dRSesMax));
				rateList.add(new Double(dlRReus));
				rateList.add(new Double(dlSvrCon));
				rateList.add(new Double(dlSvrDatNot));
				rateList.add(new Double(dlSvrDaReMe));
				rateList.add(new Double(dCClFP));
				rateList.add(new Double(dCRReusP));
				rateList.add(new Double(dlClCumt));
				rateList.add(new Double(dlNShCoSpSrCn));
				rateList.add(new Double(dlNShCoSpBgRe));
				rateList.add(new Double(dlFrSSCT));
				rateList.add(new Double(dlRceRCT));
				rateList.add(new Double(dlECARr));
				rateList.add(new Double(dlRCCntSWC));
				rateList.add(new Double(dlSRsSWCP));
				rateList.add(new Double(dlCRSwSP));
				rateList.add(new Double(dlTotHiis));

				addNewMeasure(instance,rateList);
			}
			// Only instances that produced a full row are kept; instances that were skipped or
			// have vanished lose their previous values.
			prevValueHash = (Hashtable) newRates.clone();
		}
		catch (Exception ex) {
			// Any failure, including a cast error on one instance, ends the whole run;
			// prevValueHash is then left unchanged from the previous run.
			System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method "+ex);
			String svrStr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, svrStr);
			ex.printStackTrace();
		}
	}

}
