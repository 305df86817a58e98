/*
 * Reads six Secure Ticket Authority performance counters and turns them into eight measures: rates
 * of good and bad data and ticket requests, a rate of ticket timeouts, two failure percentages,
 * and the current count of active tickets. computeMeasures gets an EgJNIUtil reader, which queries
 * remotely by NetBIOS name in perfmon mode and locally unless agentless. It reads the counters and
 * subtracts the raw values kept from the previous run in the prev* fields. A first run, and any
 * run after a failed read, only records a baseline and reports -1 for every measure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class StaTest extends GenericTest {
	EgJNIUtil egPerfUtil = null;

	private static final String perfmonObj = "Secure Ticket Authority";

	/**
	 * computeMeasures reads the result array by position, so indexes 0 to 5 must keep this order.
	 */
	private static final String perfmonCounters[] = {
			"STA Good Data Request Count",
			"STA Bad Data Request Count",
			"STA Good Ticket Request Count",
			"STA Bad Ticket Request Count",
			"STA Count of Active Tickets",
			"STA Ticket Timeout Count" };

	private static final int numMeasures = 8;

	/**
	 * Raw cumulative counter values from the last successful read, where -1 means no baseline yet;
	 * active tickets are not kept because they are reported as read.
	 */
	private double prevValidData = -1;
	private double prevFailedData = -1;
	private double prevValidTicket = -1;
	private double prevFailedTicket = -1;
	private double prevTicketTimeout = -1;

	public StaTest(String[] args) {
		super(args);
		setMeasureCount(numMeasures);
	}

	/**
	 * Clearing the baseline here means the run after any failed read is treated as a first run
	 * again.
	 */
	private void returnDefaults() {
		ArrayList defaults = new ArrayList();
		for (int i = 0; i < numMeasures; i++)
			defaults.add(new Double(-1));
		addNewMeasure(defaults);

		prevValidData = -1;
		prevFailedData = -1;
		prevValidTicket = -1;
		prevFailedTicket = -1;
		prevTicketTimeout = -1;
	}

	public void computeMeasures(Hashtable hash) {
		Object eOdb;
		double [] eObjData = null;

		if (isPerfmon) {
			if (nbtName == null) {
				errorMsg = "STATest : Failed to get the NETBios name for  "
						+ targetHost;
				setErrorMessage(errorMsg);
				returnDefaults();
				stopTest();
				return;
			}
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
		} else if (!meAgentless && egPerfUtil == null) {
			egPerfUtil = new EgJNIUtil();
		}

		if (isPerfmon)
			eObjData = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters,
					nbtName, "perfmon");
		else if (!meAgentless)
			eObjData = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters);

		// A missing result, or one with fewer than six values, gives defaults and drops the
		// baseline.
		if (eObjData == null || eObjData.length < perfmonCounters.length) {
			returnDefaults();
			stopTest();
			return;
		}

		// if the previous measurement values are -1 or
		// if time since last test is 0 then this is the first
		// test, so we need to store the values but still return defaults
		if ((prevValidData < 0) || (prevFailedData < 0) || (prevValidTicket < 0)
				|| (prevFailedTicket < 0) || (prevTicketTimeout < 0) || (timeSinceLastTest <= 0)) {
			// returnDefaults resets the prev* fields, so storeValues must come after it; an array
			// longer than six values is not stored here.
			returnDefaults();
			if (eObjData.length == perfmonCounters.length)
				storeValues(eObjData);
			stopTest();
			return;
		}

		// The counters are cumulative, so each measure is the change since the last run: good data
		// going from 100 to 160 and bad data from 10 to 30 gives 60 and 20, a total of 80 and a
		// failure rate of 25%.
		double validData = eObjData[0] - prevValidData;
		double failedData = eObjData[1] - prevFailedData;
		double validTicket = eObjData[2] - prevValidTicket;
		double failedTicket = eObjData[3] - prevFailedTicket;
		double activeTicket = eObjData[4];
		double ticketTimeout = eObjData[5] - prevTicketTimeout;

		double totalData = failedData + validData;
		double totalTicket = failedTicket + validTicket;

		double failedDataP = 0;
		double failedTicketP = 0;

		if (totalData != 0)
			failedDataP = failedData / totalData * 100;
		if (totalTicket != 0)
			failedTicketP = failedTicket / totalTicket * 100;

		// Rates are per unit of timeSinceLastTest, which the check above keeps positive; for
		// example, 60 good requests over an interval of 60 gives 1.0.
		double validDataS = validData / timeSinceLastTest;
		double failedDataS = failedData / timeSinceLastTest;
		double validTicketS = validTicket / timeSinceLastTest;
		double failedTicketS = failedTicket / timeSinceLastTest;
		double ticketTimeoutPS = ticketTimeout / timeSinceLastTest;

		storeValues(eObjData);

		// A counter that goes back to a lower value gives a negative difference; such results, and
		// any other negative value, are reported as -1.
		validDataS = returnCorrectedValue(validDataS);
		failedDataS = returnCorrectedValue(failedDataS);
		validTicketS = returnCorrectedValue(validTicketS);
		failedTicketS = returnCorrectedValue(failedTicketS);

		activeTicket = returnCorrectedValue(activeTicket);

		failedDataP = returnCorrectedValue(failedDataP);
		failedTicketP = returnCorrectedValue(failedTicketP);

		ticketTimeoutPS = returnCorrectedValue(ticketTimeoutPS);

		// This order is the measure order: four rates, active tickets, the two failure
		// percentages, then timeouts, eight values in all.
		ArrayList valueList = new ArrayList(7);
		valueList.add(new Double(validDataS));
		valueList.add(new Double(failedDataS));
		valueList.add(new Double(validTicketS));
		valueList.add(new Double(failedTicketS));
		valueList.add(new Double(activeTicket));
		valueList.add(new Double(failedDataP));
		valueList.add(new Double(failedTicketP));
		valueList.add(new Double(ticketTimeoutPS));

		addNewMeasure(valueList);
		stopTest();
	}

	private double returnCorrectedValue(double originalval) {
		if (originalval >= 0)
			return originalval;
		else
			return -1;
	}

	private void storeValues(double [] eObjData) {

		prevValidData = eObjData[0];
		prevFailedData = eObjData[1];
		prevValidTicket = eObjData[2];
		prevFailedTicket = eObjData[3];
		prevTicketTimeout = eObjData[5];
	}

    /**
     * Each return path of computeMeasures ends here, so a new reader is built on the next run.
     */
    public void stopTest()
    {
        if(egPerfUtil !=null)
        {
        	egPerfUtil.stop();
        }
        egPerfUtil = null;
    }

	public static void main(String args[]) throws InterruptedException {

		StaTest zcv = new StaTest(args);
		Hashtable hash = new Hashtable();
		zcv.computeMeasures(hash);

	}
}
