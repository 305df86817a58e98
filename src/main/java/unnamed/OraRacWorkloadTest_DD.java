/*
 * Sends drill-down detail rows for an Oracle RAC workload test to the server. Each of the four
 * methods casts the given EgTest to OraRacWorkloadTest and reads one of its row lists: disk_reads,
 * buffer_gets, cpu_time or elapsed_time. It passes every row to addLine and then calls
 * uploadResults with the measurement context. A null or empty list returns before any upload.
 * Exceptions are printed to stdout with a stack trace and are not rethrown.
 */
package unnamed;

import java.util.ArrayList;

/**
 * This class grabs  data  sent from the agent using the
 * addLine method and uploads  it to the server for displaying
 * to the user
 */
public class OraRacWorkloadTest_DD extends EgTest_DD
{
	
	/**
	 * Shared by all four methods, so it holds only the result of whichever upload ran last; it
	 * stays unchanged when a method returns early.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Constructor
	 *
	 */
	public OraRacWorkloadTest_DD(String testName)
	{
		super(testName);
	}

	/**
	 * Sends the disk_reads rows as detail for the measure named by the caller.
	 */
	public void Top_most_phy_read_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest) {
		try {
			// The cast throws ClassCastException if eTest is some other test type; the catch below
			// prints it and nothing is uploaded.
			ArrayList phyReadsStr = ((OraRacWorkloadTest) eTest).disk_reads;
			// With no rows there is nothing to show, so the upload is skipped altogether rather
			// than sending an empty set.
			if (phyReadsStr == null || phyReadsStr.size() < 1) {
				return;
			}
			for(int i = 0; i < phyReadsStr.size(); i++) {
				// Each element must be a String; any other element type throws during the cast,
				// the loop stops and uploadResults is never reached.
				addLine((String)phyReadsStr.get(i));
			}
			// targetHost is accepted but not passed on; only reportingName reaches the upload.
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch(Exception ex) {
			System.out.println("Exception in OraRacWorkloadTest_DD:"+ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow as Top_most_phy_read_dd, but with the buffer_gets rows.
	 */
	public void Top_most_buff_get_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest) {
		try {
			ArrayList buffGetStr = ((OraRacWorkloadTest) eTest).buffer_gets;
			if (buffGetStr == null || buffGetStr.size() < 1) {
				return;
			}
			for(int i = 0; i < buffGetStr.size(); i++) {
				addLine((String)buffGetStr.get(i));
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch(Exception ex) {
			System.out.println("Exception in OraRacWorkloadTest_DD:"+ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow as Top_most_phy_read_dd, but with the cpu_time rows.
	 */
	public void Top_most_cpu_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest) {
		try {
			ArrayList cpuStr = ((OraRacWorkloadTest) eTest).cpu_time;
			if (cpuStr == null || cpuStr.size() < 1) {
				return;
			}
			for(int i = 0; i < cpuStr.size(); i++) {
				addLine((String)cpuStr.get(i));
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch(Exception ex) {
			System.out.println("Exception in OraRacWorkloadTest_DD:"+ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow as Top_most_phy_read_dd, but with the elapsed_time rows.
	 */
	public void Top_most_elapsed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest) {
		try {
			ArrayList elapsedStr = ((OraRacWorkloadTest) eTest).elapsed_time;
			if (elapsedStr == null || elapsedStr.size() < 1) {
				return;
			}
			for(int i = 0; i < elapsedStr.size(); i++) {
				addLine((String)elapsedStr.get(i));
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch(Exception ex) {
			System.out.println("Exception in OraRacWorkloadTest_DD:"+ex.toString());
			ex.printStackTrace();
		}
	}
}
