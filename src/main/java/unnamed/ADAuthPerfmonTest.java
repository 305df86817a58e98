/*
 * Reads five Windows security counters, covering Kerberos, Digest and NTLM authentications and KDC
 * AS and TGS requests, through EgJNIUtil. When the agent runs on the host it reads them locally;
 * in agentless perfmon mode it first resolves the NetBIOS name and reads them from targetHost.
 * Each read value becomes one measure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADAuthPerfmonTest extends GenericTest {

	private EgJNIUtil		egPerfUtil						= null;
	private static final String	object							= "Security System-Wide Statistics";
	private static final String[]	counters						= { "Kerberos Authentications",
			"Digest Authentications", "NTLM Authentications", "KDC AS Requests", "KDC TGS Requests" };

	public ADAuthPerfmonTest(String[] args) {
		super(args);
		setMeasureCount(5);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable data_hash) {
		try {
			double[] arr = null;
			String errMsg = null;
			if (!meAgentless) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				arr = egPerfUtil.getCounterValue(object, counters);
			} else if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name the remote read cannot run, so the counter handle is
				// released and no measures are added.
				if (nbtName == null || nbtName.length() == 0) {
					System.out.println("[ADAuthPerfmonTest] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				arr = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
			}

			// A null array also covers the case of neither mode applying; stopTest drops the
			// handle so the next call builds a new one.
			if (arr == null) {
				stopTest();
				return;
			}
			ArrayList resultvector = new ArrayList();
			for (int i = 0; i < numOutputFields; i++) {
				double dd;
				// Negative counter values, which signal a failed read, are reported as -5.0 in
				// place of the raw value.
				if (arr[i] < 0) {
					dd = -5.0;
				} else {
					dd = arr[i];
				}
				resultvector.add(new Double(dd));
			}
			addNewMeasure(resultvector);
		} catch (Exception e) {
			System.out.println("Exception occured while [ADAuthPerfmonTest] compute measures calling : "
					+ e.getMessage());
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Stops and clears the counter handle; computeMeasures recreates it lazily on its next call.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
}
