/*
 * Reads the sixteen counters of the firewall service performance object through EgJNIUtil and
 * reports them as one measure row per run. In agent mode the counters come from the local machine;
 * in agentless perfmon mode the remote host is first resolved to a NetBIOS name. The native
 * collector is created lazily and reused across runs until stopTest releases it, which happens
 * after every failed read. Two byte rates are scaled to kilobytes, and one counter becomes a
 * per-run difference using a baseline kept between calls.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FTMGFirwalSerTest extends GenericTest {

	private static final String OBJECT = "Forefront TMG Firewall Service";

	private static final String[] COUNTERS = { "Accepting TCP Connections",
			"Active Sessions", "Active SIP registrations",
			"Active SIP sessions", "Active TCP Connections",
			"Active UDP Connections", "Bytes Read/sec", "Bytes Written/sec",
			"Failed DNS Resolutions", "Log queue size on disk",
			"Pending DNS Resolutions", "Pending TCP Connections",
			"Worker Threads", "Connections Blocked by NIS/Sec",
			"DNS Cache Hits %", "Available Worker Threads"};

	/**
	 * Per instance, like prevVal, so each instance takes its own baseline run.
	 */
	private boolean firstTime = true;

	/**
	 * Raw value of counter index 8 from the previous successful run, used as the baseline for its
	 * difference.
	 */
	private double prevVal = 0;

	private EgJNIUtil egutil = null;

	/**
	 * Constructor
	 */
	public FTMGFirwalSerTest(String[] params) {
		super(params);
		// Must equal the length of COUNTERS, since each measure index reads the counter at the
		// same position.
		setMeasureCount(16);
	}

	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}

	}

	/**
	 * Method for computing the measures
	 */
	public void computeMeasures(Hashtable overridingParams) {

		double ActAccPerSec = -5;
		double ActBwCnxPerSec = -5;
		double ActBwCnxMax = -5;
		double RejAccPerSec = -5;
		double AvgTimeSslHand = -5;
		double MaxTimeSslHand = -5;
		double ProxCnxServPerSec = -5;
		double ProxCnxClPerSec = -5;
		double AttFtpTranx = -5;
		double PasvSslTranx = -5;
		double AttPasvWritePh = -5;
		double AttDataChClients = -5;
		double ActDataChServ = -5;
		double ActDataChClients = -5;
		double AcceptDataCh = -5;

		ArrayList measureList = new ArrayList();

		double[] counterArray = null;
		
		// When the test is agentless but not perfmon, counterArray stays null and the error branch
		// below reports the run.
		if(!meAgentless)	{
			if (egutil == null)
				egutil = new EgJNIUtil();

			counterArray = egutil.getCounterValue(OBJECT, COUNTERS);
		} else if(isPerfmon)
        {
        	checkNbt();
        	if (nbtName == null)
        	{
        		errorMsg = "Failed to get the NETBios name for  " + targetHost;
				this.setErrorMessage( errorMsg);
				if(this.isPassive)
				{
					for (int j = 0; j < this.measureCount; j++)
						measureList.add(new Double(-5));
					addNewMeasure(measureList);
				}
				stopTest();
				return;
        	} 
        	if (egutil == null)
        	{
        		EgJNIUtil.isHostAvailable(nbtName);
        		egutil = new EgJNIUtil();
        	}
        	counterArray = egutil.getCounterValue(OBJECT, COUNTERS, nbtName,"perfmon");
                
        }

		// A non-empty result is read up to index 15, so it must hold one value per counter.
		if (counterArray != null && counterArray.length != 0) {
			double val;
			for (int j = 0; j < measureCount; j++) {
				val = counterArray[j];

				switch (j) {
					// Bytes per second become kilobytes per second, e.g. 2048 gives 2.0.
					case 6 :
						measureList.add(new Double(val / 1024));
						break;
					case 7 :
						measureList.add(new Double(val / 1024));
						break;
					case 8 :
						double logQueue;
						// The first run only stores the baseline and reports -5; later runs report
						// the change, e.g. 40 then 55 gives 15.
						if (firstTime) {
							prevVal = val;
							logQueue = -5;
						}
						else {
							logQueue = val - prevVal;
							prevVal = val;
						}

						measureList.add(new Double(logQueue));
						break;
					default :
						measureList.add(new Double(val));
						break;
				}
			}

			addNewMeasure(measureList);

			// Cleared only after a full row is sent, so a failed first run still leaves a baseline
			// run to come.
			if (firstTime)
				firstTime = false;
		} else {
			this.setErrorMessage( "No counter values are available "
							+ "in FTMGFirwalSerTest for " + targetHost);
			if (isPassive) {
				for (int j = 0; j < this.measureCount; j++) {
					measureList.add(new Double(-5));
				}
				// Creating a new measure datastructure
				addNewMeasure(measureList);
			}
			stopTest();
		}
	}

	public static void main(String[] args) {

		new FTMGFirwalSerTest(args);
	}
}
