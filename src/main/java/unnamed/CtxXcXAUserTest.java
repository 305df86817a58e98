package unnamed;

import java.util.Hashtable;

/**
 * User test of a XenApp 7.x (Virtual Apps) server: the per-user session, process and resource
 * measures of CtxXpUserTest, plus, on Windows 2019 and above, the input delay of each process for
 * CtxXcXAUserTest_DD. The session name and connection quality tables are kept for the
 * drill-downs; they stay empty when this server gives no such data.
 */
public class CtxXcXAUserTest extends CtxXpUserTest {

	/** Process id -> session name. */
	public Hashtable pidSessionNameMap = new Hashtable();
	/** Session name -> session details (bandwidth, latency). */
	public Hashtable sessionNameDetailsMap = new Hashtable();
	/** Process id -> maximum input delay (Double, ms). */
	public Hashtable userProcessInputDelayHash = new Hashtable();
	/** User -> connection quality values (at least 6 Doubles). */
	public Hashtable cqiHash = new Hashtable();
	/** Input delay counters exist on Windows 2019 and above only. */
	public boolean isWindows2019 = false;

	public CtxXcXAUserTest(String[] args) {
		super(args);
		String osName = System.getProperty("os.name");
		isWindows2019 = (osName != null && osName.indexOf("2019") > -1);
	}

	public void freeTest() {
		super.freeTest();
		pidSessionNameMap = new Hashtable();
		sessionNameDetailsMap = new Hashtable();
		userProcessInputDelayHash = new Hashtable();
		cqiHash = new Hashtable();
	}

	public void computeMeasures(Hashtable h) {
		super.computeMeasures(h);
		if (!isWindows2019) {
			return;
		}
		try {
			EgUserProcessInputDelay inputDelay = new EgUserProcessInputDelay(false, reportingName);
			inputDelay.execute();
			Hashtable values = inputDelay.getProcessIdWithValue();
			userProcessInputDelayHash = (values == null) ? new Hashtable() : values;
		} catch (Exception e) {
			logToErrorFile("ERROR", "CtxXcXAUserTest", EgInstallInfo.getStackTraceAsString(e));
		}
	}
}
