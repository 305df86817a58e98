/*
 * Collects the two per-second snapshot counters for each instance of the SQL Server performance
 * object in object, and reports one row per instance. On the first call, computeMeasures rewrites
 * the object name for a named instance. It then reads the counters either locally through
 * EgJNIUtil or, when agentless with perfmon, remotely by NetBIOS name. Any failed step calls
 * stopTest, which releases egutil so that a later call recreates it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlRepSnapMonTest extends GenericTest {

	private String object = "SQLServer:Replication Snapshot";
	private static final String[] counters = { "Snapshot:Delivered Cmds/sec",
			"Snapshot:Delivered Trans/sec" };

	private static final String firstobj = "MSSQL$";
	private static final String restobj = ":Replication Snapshot";

	/**
	 * Read from the "instance" parameter. The values "default" and "none" leave the object name
	 * unchanged.
	 */
	private String instance = "";

	private EgJNIUtil egutil = null;

	/**
	 * Once this is set, later calls skip the name rewrite. A name such as "INST1" yields
	 * "MSSQL$INST1:Replication Snapshot".
	 */
	private boolean isvalidTest = false;

	public MsSqlRepSnapMonTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		instance = this.getValueForParam("instance");
	}

	public void stopTest() {
		if (null != egutil) {
			egutil.stop();
			egutil = null;
		}
	}

	public void computeMeasures(Hashtable props) {
		String[] instances = null;
		if (false == isvalidTest) {
			if (!instance.equalsIgnoreCase("default")
					&& !instance.equalsIgnoreCase("none")) {
				object = firstobj + instance + restobj;
			}
			isvalidTest = true;
		}

		ArrayList samples = new ArrayList();
		double[][] value = (double[][]) null;

		if (!meAgentless) {
			if (null == egutil)
				egutil = new EgJNIUtil();
			instances = egutil.discoverInstances(object);
			// A null instance list ends the run without reporting any rows.
			if (instances == null) {
				if(isPassive) {
					isDynamicInfoTest = true;
				}
				stopTest();
				return;
			}
			value = egutil.getCounterValue(object, instances, counters);
		}
		else if(isPerfmon == true) {
			checkNbt();
			if(nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				if(isPassive) {
					// Passive tests report a row holding measureCount values of -5.0, so that the
					// failure is still recorded.
					for(int j=0; j<measureCount; ++j) {
						samples.add(new Double(-5.0));
					}
					addNewMeasure(samples);
				}
				stopTest();
				return;
			}
			if(null == egutil) {
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			instances = egutil.discoverPdhInstancesWithTotal(object,nbtName);
			if(instances == null) {
				if(isPassive) {
					isDynamicInfoTest = true;
				}
				stopTest();
				return;
			}
			value = egutil.getCounterValue(object,instances,counters,nbtName,"perfmon");
		}

		// A null or empty matrix covers three cases: a failed read, no instances, and an agentless
		// run without perfmon.
		if (value == null || value.length == 0) {
			setErrorMessage("No counter values are available in XChgTransportPickupTest for "
							+ targetHost);
			if(isPassive) {
				for(int j=0; j<measureCount; ++j) {
					samples.add(new Double(-5.0));
				}
				addNewMeasure(samples);
			}
			stopTest();
			return;
		}
		for (int i = 0; i < instances.length; i++) {
			ArrayList list = new ArrayList();
			for (int j = 0; j < counters.length; j++) {
				// value[i][j] pairs instance i with counter j, in the order of the counters array.
				double s = value[i][j];
				list.add(new Double(s));
			}
			addNewMeasure(instances[i], list);
		}
	}

}
