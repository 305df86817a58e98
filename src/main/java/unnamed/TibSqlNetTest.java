/*
 * Configures and runs one Tibero connection-and-query measurement. The constructor reads username,
 * password, SID and query, treating null, "NULL" or "none" as empty, or as a default query, and
 * sets a zero timeout to 2 * EgConfigInfo.msecPerMin. computeMeasures starts a TibSqlNetHelper,
 * which writes results into this object's public fields, and waits for it with checkForTimeout. It
 * then reports seven values in a fixed order and queues the helper's error text in
 * tibSqlNetDDList, which TibSqlNetTest_DD reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TibSqlNetTest extends GenericTest {

	public String tibSid = "";
	public String username = "";
	public String password = "";
	public String tibQuery = "";
	/**
	 * These start at -5.0 (-5 for the count) except availability; the helper overwrites them each
	 * run, and fields it does not reach keep the earlier value.
	 */
	public double availability = 0.0D;
	public double totRespTime = -5.0D;
	public double connAvailability = -5.0D;
	public double connRespTime = -5.0D;
	public double queryAvailability = -5.0D;
	public double queryRespTime = -5.0D;
	public int noOfRecords = -5;
	/**
	 * Grows by one entry per run when not passive; nothing in this class clears it.
	 */
	public ArrayList tibSqlNetDDList = new ArrayList();
	private String ddLine = "";

	public TibSqlNetTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.username = getValueForParam("username");
		this.password = getValueForParam("password");
		this.tibSid = getValueForParam("tibero_sid");
		this.tibQuery = getValueForParam("query");
		if ((this.username == null) || (this.username.equalsIgnoreCase("NULL")) || (this.username.equalsIgnoreCase("none")))
			this.username = "";
		if ((this.password == null) || (this.password.equalsIgnoreCase("NULL")) || (this.password.equalsIgnoreCase("none")))
			this.password = "";
		if ((this.tibSid == null) || (this.tibSid.equalsIgnoreCase("NULL")) || (this.tibSid.equalsIgnoreCase("none")))
			this.tibSid = "";
		if ((this.tibQuery == null) || (this.tibQuery.equalsIgnoreCase("NULL")) || (this.tibQuery.equalsIgnoreCase("none")))
			this.tibQuery = "select * from v$instance";
		if (this.timeout == 0L)
			this.timeout = (2L * EgConfigInfo.msecPerMin);
	}

	public void computeMeasures(Hashtable dataHash) {
		ArrayList al = new ArrayList();
		// The constructor starts the helper thread, so the timeout clock below begins right after
		// it is already running.
		TibSqlNetHelper th = new TibSqlNetHelper(this);
		// On a completed run the error string is queued even when empty, while the timeout branch
		// queues only non-empty text.
		if (checkForTimeout(th)) {
			if (!this.isPassive) {
				this.ddLine = th.tibSqlNetDDString;
				this.tibSqlNetDDList.add(this.ddLine);
			}
			// Order is availability, total response, connection availability, connection response,
			// query availability, query response, row count.
			al.add(new Double(this.availability));
			al.add(new Double(this.totRespTime));
			al.add(new Double(this.connAvailability));
			al.add(new Double(this.connRespTime));
			al.add(new Double(this.queryAvailability));
			al.add(new Double(this.queryRespTime));
			al.add(new Double(this.noOfRecords));
		} else {
			// After a timeout the helper was stopped mid-run, so the fields may mix this run's
			// values with the previous run's.
			if (!this.isPassive) {
				this.ddLine = th.tibSqlNetDDString;
				if ((this.ddLine != null) && (this.ddLine.length() > 0)) {
					this.tibSqlNetDDList.add(this.ddLine);
				}
			}
			al.add(new Double(this.availability));
			al.add(new Double(this.totRespTime));
			al.add(new Double(this.connAvailability));
			al.add(new Double(this.connRespTime));
			al.add(new Double(this.queryAvailability));
			al.add(new Double(this.queryRespTime));
			al.add(new Double(this.noOfRecords));
		}
		addNewMeasure(al);
	}

	// Polls the helper thread until it finishes; stops it once the timeout has elapsed.
	@SuppressWarnings("deprecation")
	private boolean checkForTimeout(TibSqlNetHelper th) {
		// Sleeps in steps of up to 250 ms and adds the measured time; with a 900 ms timeout, three
		// steps reach 750, the last step shrinks to 150, and 900 ends the loop.
		long timeInExecution = 0L;
		long interval = 250L;
		while (true) {
			long startTime = System.currentTimeMillis();
			suspendForPeriod(interval);
			if (th.done) {
				return true;
			}
			long elapsed = System.currentTimeMillis() - startTime;
			// A negative elapsed time, from the clock moving back, counts as one full interval.
			if (elapsed < 0L) {
				elapsed = interval;
			}
			timeInExecution += elapsed;
			if (timeInExecution >= this.timeout) {
				break;
			}
			if (this.timeout - timeInExecution < interval) {
				interval = this.timeout - timeInExecution;
			}
			if (interval <= 0L) {
				break;
			}
		}
		// Long division drops the milliseconds first, so 90500 ms gives 90.0.
		double temp = this.timeout / 1000L;
		this.ddLine = ("Timeout happened while establishing connection. Connection establishment time exceeded configured timeout value:" + temp + " secs");
		// The helper is interrupted, given a yield and a 50 ms sleep to wind down, then stopped
		// outright.
		th.interrupt();
		Thread.currentThread();
		Thread.yield();
		try {
			Thread.currentThread();
			Thread.sleep(50L);
		} catch (Exception e) {
		}
		th.stop();
		System.out.println("TibSqlNetTest_ex timeout happeneded ... " + timeInExecution);
		return false;
	}

	/**
	 * Sleeps until the planned end time and repeats if woken early; each sleep is at least
	 * EgAgentCommon.minimumSleep, so the total can overshoot the interval.
	 */
	private void suspendForPeriod(long interval) {
		long endTime = System.currentTimeMillis() + interval;
		long now = 0L;
		while (interval > 0L) {
			if (interval < EgAgentCommon.minimumSleep) {
				interval = EgAgentCommon.minimumSleep;
			}
			try {
				Thread.sleep(interval);
			} catch (Exception e) {
				System.out.println(e);
			}
			now = System.currentTimeMillis();
			interval = endTime - now;
		}
	}

	/**
	 * Runs a single measurement from the command-line arguments.
	 */
	public static void main(String[] args) {
		Hashtable dataHash = new Hashtable();
		TibSqlNetTest tibSqlNetTest = new TibSqlNetTest(args);
		tibSqlNetTest.computeMeasures(dataHash);
	}
}
