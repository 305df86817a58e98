/*
 * Reads eleven counters from five performance objects, one EgJNIUtil per object, locally or, in
 * agentless perfmon mode, by the host's NetBIOS name. computeMeasures passes the five arrays to
 * toSetPerfmonMeasures in a fixed order: TURN, video, audio, total core, diagnostics.
 * toSetPerfmonMeasures appends every value unchanged to the inherited measures list, with -5 for
 * each counter of an object that returned nothing. computeMeasures then calls addNewMeasure with
 * its local list l. No value is turned into a difference, and only the readers are kept between
 * calls; if all five arrays are empty, an error is set and the readers are released.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSPDPTurnTest extends GenericTest {

	private static final String TurnObject = "LS:PDP - TURN";

	/**
	 * Four TURN counters; with two each for video, audio and total core and one for diagnostics,
	 * they make up the eleven measures.
	 */
	private static final String[] TurnCounters = {

			"PDP - Client Authentication timeout failures/sec",
			"PDP - First packet timeouts/sec",
			"PDP - server authentication timeout failures/sec",
			"PDP - Active client connections"

	};

	private static final String VideoObject = "LS:PDP - Core - Video";

	/**
	 * Video, audio and total core share the same two counter names, so their values are told apart
	 * only by position in the row.
	 */
	private static final String[] VideoCounters = {
			"PDP - BW Check Requests",
			"PDP - Active BW Reservations"
	};

	private static final String AudioObject = "LS:PDP - Core - Audio";

	private static final String[] AudioCounters = {
			"PDP - BW Check Requests",
			"PDP - Active BW Reservations"
	};

	private static final String TotalCoreObject = "LS:PDP - Core - Total";

	private static final String[] TotalCoreCounters = {
			"PDP - BW Check Requests",
			"PDP - Active BW Reservations"
	};

	private static final String DiagObject = "LS:PDP - Diagnostics";

	private static final String[] DiagCounters = { "PDP - Segments received/sec" };

	private EgJNIUtil turnUtil = null;
	private EgJNIUtil videoUtil = null;
	private EgJNIUtil audioUtil = null;
	private EgJNIUtil totalCoreUtil = null;
	private EgJNIUtil diagUtil = null;
	private boolean isDebugMode = false;


	public LSPDPTurnTest(String[] args) {

		super(args);

		// Eleven values: 4 TURN + 2 video + 2 audio + 2 total core + 1 diagnostics.
		setMeasureCount(11);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void stopTest() {

		if ((turnUtil != null) || (videoUtil != null)
				|| (audioUtil != null) || (totalCoreUtil != null)
				|| (diagUtil != null)) {

			turnUtil.stop();
			videoUtil.stop();
			audioUtil.stop();
			totalCoreUtil.stop();
			diagUtil.stop();

		}
		// Clearing the references makes the next computeMeasures create all five readers again.
		diagUtil = null;
		totalCoreUtil = null;
		audioUtil = null;
		videoUtil = null;
		turnUtil = null;

	}

	@Override
	public void computeMeasures(Hashtable table) {

		ArrayList l = new ArrayList();
		double[] turnMeasures = null;
		double[] videoMeasures = null;
		double[] audioMeasures = null;
		double[] totalCoreMeasures = null;
		double[] diagMeasures = null;

		if (!meAgentless) {
			// The five readers are built as a set, so one missing reader replaces all of them.
			if (turnUtil == null
					|| videoUtil == null || audioUtil == null || totalCoreUtil == null|| diagUtil == null) {
				turnUtil = new EgJNIUtil();
				videoUtil = new EgJNIUtil();
				audioUtil = new EgJNIUtil();
				totalCoreUtil = new EgJNIUtil();
				diagUtil = new EgJNIUtil();
			}

			turnMeasures = turnUtil.getCounterValue(TurnObject,TurnCounters);
			videoMeasures = videoUtil.getCounterValue(VideoObject,VideoCounters);
			audioMeasures = audioUtil.getCounterValue(AudioObject,AudioCounters);
			totalCoreMeasures = totalCoreUtil.getCounterValue(TotalCoreObject,TotalCoreCounters);
			diagMeasures = diagUtil.getCounterValue(DiagObject,DiagCounters);
		}else if(isPerfmon){
			checkNbt();
			if(nbtName == null){

				errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if (turnUtil == null
					|| videoUtil == null || audioUtil == null || totalCoreUtil == null|| diagUtil == null) {
				// The remote host is probed once, just before its readers are created.
				EgJNIUtil.isHostAvailable(nbtName);
				turnUtil = new EgJNIUtil();
				videoUtil = new EgJNIUtil();
				audioUtil = new EgJNIUtil();
				totalCoreUtil = new EgJNIUtil();
				diagUtil = new EgJNIUtil();
			}

			turnMeasures = turnUtil.getCounterValue(TurnObject,TurnCounters,nbtName,"perfmon");
			videoMeasures = videoUtil.getCounterValue(VideoObject,VideoCounters,nbtName,"perfmon");
			audioMeasures = audioUtil.getCounterValue(AudioObject,AudioCounters,nbtName,"perfmon");
			totalCoreMeasures = totalCoreUtil.getCounterValue(TotalCoreObject,TotalCoreCounters,nbtName,"perfmon");
			diagMeasures = diagUtil.getCounterValue(DiagObject,DiagCounters,nbtName,"perfmon");
		}

		if(isDebugMode){
			System.out.println(reportingName + " LSPDPTurnTest Data MCU conference counter values : " + turnMeasures);

			System.out.println(reportingName + " LSPDPTurnTest CAA counter values : " + videoMeasures);

			System.out.println(reportingName + " LSPDPTurnTest Data MCU health counter values : " + audioMeasures);

			System.out.println(reportingName + " LSPDPTurnTest Data MCU annotation counter values : " + totalCoreMeasures);

			System.out.println(reportingName + " LSPDPTurnTest Data MCU content values : " + diagMeasures);
		}

		// Any single object with data lets the row through; the others are padded with -5 per
		// counter.
		if ((turnMeasures != null && turnMeasures.length != 0)
				|| (videoMeasures != null && videoMeasures.length != 0)
				|| (audioMeasures != null && audioMeasures.length != 0)
				|| (totalCoreMeasures != null && totalCoreMeasures.length != 0)
				|| (diagMeasures != null && diagMeasures.length != 0)) {
					// The call order fixes the position of each object's values in the row.
					toSetPerfmonMeasures(turnMeasures,TurnCounters.length);
					toSetPerfmonMeasures(videoMeasures,VideoCounters.length);
					toSetPerfmonMeasures(audioMeasures,AudioCounters.length);
					toSetPerfmonMeasures(totalCoreMeasures,TotalCoreCounters.length);
					toSetPerfmonMeasures(diagMeasures,DiagCounters.length);

					addNewMeasure(l);
					l = new ArrayList();
		} else {
					setErrorMessage(reportingName + " No counter values are available in LSPDPTurnTest for " + targetHost);
					stopTest();
					return;
		}

	}

	/**
	 * Appends each element of currVal, as read, to measures, or counterCount copies of -5 when
	 * currVal is null or empty. The loop runs over the array length, so a non-empty array adds as
	 * many values as the reader returned. Example: a diagnostics read of {7.0} adds 7.0, while a
	 * null read adds one -5.
	 */
	public void toSetPerfmonMeasures(double [] currVal, int counterCount){

		if (currVal != null && currVal.length != 0){
			for(int index =0; index< currVal.length;index++){

				double measure = 0;
				double val = currVal[index];

				measure = val;

				// measures is not declared in this class, so this is the field inherited from
				// GenericTest.
				measures.add(new Double(measure));
			}
		} else {
			if(isDebugMode)System.out.println(reportingName + " LSPDPTurnTest current counter value is null. so added default value..");

			for(int index =0; index< counterCount;index++){
				measures.add(new Double(-5));
			}
		}

	}
	public static void main(String[] args) {

		// Runs a single sample from the command line; computeMeasures does not read the table.
		LSPDPTurnTest test = new LSPDPTurnTest(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
}
