/*
 * Runs a PowerShell call-connectivity script and parses its line-based output into nine numeric
 * measures. It also keeps three lists of detail rows that MTMCallConnTest_DD reads.
 * computeMeasures executes the script under a class-wide lock and reads one summary record and any
 * number of detail records. It derives a MOS band through calculateMOS and passes the measure list
 * to addNewMeasure. computeMeasures appends to the detail lists, and freeTest replaces them with
 * empty ones.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class MTMCallConnTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Filled from CallErrorDD, ConnchkDD and NetworkItreationsDD records respectively; they are
	 * not cleared when computeMeasures starts, so rows build up across runs until freeTest is
	 * called.
	 */
	ArrayList callFailed_DD = new ArrayList();
	ArrayList connChkFailed_DD = new ArrayList();
	ArrayList nkMeasures_DD = new ArrayList();

	// constructor
	public MTMCallConnTest(String args[]) {

		super(args);

		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;

		
		needAgentlessDD = true;
		
	}

	@Override
	public void computeMeasures(Hashtable thresholdsTable) {

		try {


			// Locking on the class object lets only one instance at a time run the script and fill
			// its lists in this JVM.
			synchronized (MTMCallConnTest.class) {

				String lineFromInputFile = null;
				String scriptPath = null;
				String command = null;

				// create the full path to the SBOCallConnectivity script
				scriptPath = EgInstallInfo.getInstallDir() + "/lib/SBOCallConnectivity.ps1";
				if( EgMainAgent.isPSSignedScriptEnabled )
					scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SBOCallConnectivity.ps1";

				// get the command to be executed to spit out each instance on
				// its own line.
				command = "powershell.exe \"" + scriptPath;
				// execute powershell.exe to run the script that was defined
				ArrayList resulArr = egUtil.getSyncExecOutputLinesForPSCommand(command);

				String callFailedStatus = "";
				String pktLossRate = "";
				String avgJitter = "";
				String drops = "";
				String callStrt = "";
				String connChkFailed = "";
				String udp = "";
				String mean_RTT = "";
				String[] packetList = new String[3];

				// Index 0 of the result holds output lines and index 1 holds messages that are
				// logged as errors; any other shape skips parsing and leaves callStrt empty, so
				// new Double("") below throws and the catch logs it without adding measures.
				if (resulArr != null && resulArr.size() == 2) {
					ArrayList msgs = (ArrayList) resulArr.get(1);
					if (msgs != null && msgs.size() > 0)
						logToErrorFile("Error:", entity, msgs.toString());

					// the output is line based and so when we iterate over the
					// results we can access it as ArrayList.
					ArrayList resultLines = (ArrayList) resulArr.get(0);
					for (int idx = 0; idx < resultLines.size(); idx++) {

						// retrieve a line; the record type and its data are
						// separated by '#', the data fields by '~'.
						lineFromInputFile = ((String) resultLines.get(idx)).toString();
						String splitVal[] = lineFromInputFile.split("#");
						if (lineFromInputFile.startsWith("SBOCallConnMeas")) {
							// A limit of -1 keeps trailing empty fields, so "5~~~~~~~" still
							// yields eight entries and the empty ones become -5; a record with
							// fewer than eight fields throws ArrayIndexOutOfBoundsException, which
							// the outer catch handles.
							String hashVal[] = splitVal[1].split("~", -1);

							if (hashVal[0] != null && hashVal[0].length() > 0)
								callStrt = hashVal[0].trim();
							else
								callStrt = "-5";// -5 indicates data not available

							if (hashVal[1] != null && hashVal[1].length() > 0)
								connChkFailed = hashVal[1].trim();
							else
								connChkFailed = "-5";

							if (hashVal[2] != null && hashVal[2].length() > 0)
								udp = hashVal[2].trim();
							else
								udp = "-5";

							// Any value other than the exact text Success ends up as 0.0,
							// including a missing field that was first set to -5.
							if (hashVal[3] != null && hashVal[3].length() > 0)
								callFailedStatus = hashVal[3].trim();
							else
								callFailedStatus = "-5";
							// Convert passed/failed response to 1.0 or 0.0
							if (callFailedStatus.equals("Success"))
								callFailedStatus = "1.0";
							else
								callFailedStatus = "0.0";

							if (hashVal[4] != null && hashVal[4].length() > 0)
								avgJitter = hashVal[4].trim();
							else
								avgJitter = "-5";

							if (hashVal[5] != null && hashVal[5].length() > 0)
								pktLossRate = hashVal[5].trim();
							else
								pktLossRate = "-5";

							if (hashVal[6] != null && hashVal[6].length() > 0)
								drops = hashVal[6].trim();
							else
								drops = "-5";

							// packetList is filled in the order calculateMOS reads it: loss rate
							// (field 5), jitter (field 4), round-trip time (field 7); it stays
							// empty when jitter is missing.
							if (!avgJitter.equals("-5")) {
								packetList[0] = hashVal[5];
								packetList[1] = hashVal[4];
								packetList[2] = hashVal[7];

							}

							if (hashVal[7] != null && hashVal[7].length() > 0)
								mean_RTT = hashVal[7].trim();
							else
								mean_RTT = "-5";

						}
						if (lineFromInputFile.startsWith("CallErrorDD"))
							callFailed_DD.add(splitVal[1].trim());

						if (lineFromInputFile.startsWith("ConnchkDD"))
							connChkFailed_DD.add(splitVal[1].trim());

						if (lineFromInputFile.startsWith("NetworkItreationsDD"))
							nkMeasures_DD.add(splitVal[1].trim());

					}
				}
				double Mos = 0.0;
				// MOS is computed only when packet values were captured and callStrt differs from
				// udp; otherwise the MOS measure is -5.
				if (packetList[0] != "" && packetList[0] != null && !callStrt.equals(udp)) {
					Mos = calculateMOS(packetList);
				} else
					Mos = -5;

				// create an array list to hold the measures
				ArrayList measures = new ArrayList();

				// The add order fixes each value's position in the measure list: callStrt,
				// connChkFailed, udp, call status, jitter, loss rate, drops, mean_RTT, MOS.
				measures.add(new Double(callStrt));
				measures.add(new Double(connChkFailed));
				measures.add(new Double(udp));

				Double callFailedMeas = new Double(callFailedStatus);
				measures.add(callFailedMeas);

				measures.add(new Double(avgJitter));
				measures.add(new Double(pktLossRate));
				measures.add(new Double(drops));
				measures.add(new Double(mean_RTT));
				measures.add(new Double(Mos));

				// add the measure objects to the manager
				addNewMeasure(measures);

			}
		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOSitUsageSumTest");
		}
	}

	// calculate the Mos from packetlist[]
	private double calculateMOS(String packetsList[]) {

		// Worked example: loss 1, jitter 10 and RTT 50 give TL = 10 + 100 + 10 = 120, so r = 93.2
		// - 3 = 90.2, then 87.7 after the 2.5 loss impairment; mos is about 1 + 3.0695 + 0.2092 =
		// 4.28, which lands in the (4.0, 4.3] band and returns 5.
		Double packetLossRate = Double.parseDouble(packetsList[0]);
		Double avgJitter = Double.parseDouble(packetsList[1]);
		Double msMeanRRT = Double.parseDouble(packetsList[2]);
		Double r = 0.0, mos = 0.0;
		Double TL = avgJitter + 2.0 * msMeanRRT + 10;
		if (TL < 160)
			r = 93.2 - (TL / 40);
		else if (TL >= 160)
			r = 93.2 - ((TL - 120) / 10);
		Double impair = 2.5 * packetLossRate;
		r = r - impair;
		// An r below 0 sets mos to 1.0, and an r of exactly 0 leaves it at 0.0; neither is above
		// 1.0, so both map to band 0 below.
		if (r < 0)
			mos = 1.0;
		else if (0 < r && r < 100)
			mos = 1 + (0.035) * r + 7e-06 * r * (r - 60) * (100 - r);
		else if (r >= 100)
			mos = 4.5;

		// Locale.ROOT gives a dot decimal separator that the Double constructor can parse, and the
		// band is chosen from this two-decimal value, not the raw one.
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ROOT);
		nf.setMaximumFractionDigits(2);
		Double dcMos = new Double((nf.format(mos)));
		double finalMos = 0.0;
		if (dcMos > 1.0 && dcMos <= 2.6)
			finalMos = 1;
		else if (dcMos > 2.6 && dcMos <= 3.1)
			finalMos = 2;
		else if (dcMos > 3.1 && dcMos <= 3.6)
			finalMos = 3;
		else if (dcMos > 3.6 && dcMos <= 4.0)
			finalMos = 4;
		else if (dcMos > 4.0 && dcMos <= 4.3)
			finalMos = 5;
		else if (dcMos > 4.3 && dcMos <= 5.0)
			finalMos = 6;

		return finalMos;
	}

	// free up memory
	@Override
	public void freeTest() {

		// New empty lists replace the accumulated detail rows, so the next computeMeasures starts
		// with none.
		callFailed_DD = new ArrayList();
		connChkFailed_DD = new ArrayList();
		nkMeasures_DD = new ArrayList();
	}

}
