/*
 * Reports the report server's Errors/sec counter as a single measure, read either remotely through
 * perfmon by NetBIOS name or locally. The constructor builds a named-instance object name from
 * ReportServer$, the instance and :Service. Each call falls back once to the unnamed
 * ReportServer:Service object if the named one returns nothing before discovery. When no value is
 * available, one defValue is reported and the reader is discarded, so the next call starts with a
 * new one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSHttpErTest extends GenericTest {
	EgJNIUtil egPerfUtil;
	private static String obj = "ReportServer:Service";
	private String realobj = obj;
	private static final String firstobj = "ReportServer$";
	private static final String restobj = ":Service";
	/**
	 * Set after the first successful read; after that the object name is no longer rebuilt or
	 * replaced by the fallback.
	 */
	private boolean discovered = false;
	private static final String[] counters = {
		"Errors/sec",
	};
	private String instanceName = "default";
	private String instance = "";
	private ArrayList prevList= new ArrayList();

	private double bytesToMb = 1024 * 1024;
	private int defValue = -1;

	public SSRSHttpErTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		String tempInstanceName = getValueForParam("instance");
		if (!tempInstanceName.equalsIgnoreCase("default")
				&& !tempInstanceName.equalsIgnoreCase("none")) {
			instanceName = tempInstanceName;
			realobj = EgLangInfo.getPerfmonObject(firstobj) + 
					instanceName + 
					EgLangInfo.getPerfmonObject(restobj);
		}
		instance = tempInstanceName;
		
		
		if (isPassive) {
			defValue = -5;
		}
	}

	@Override
	public void computeMeasures(Hashtable fastTable) {
		double vals[] = null;

		if (!discovered) {
			if (!instanceName.equalsIgnoreCase("default")
					&& !instanceName.equalsIgnoreCase("none")) {
				realobj = EgLangInfo.getPerfmonObject(firstobj)
						+ instanceName
						+ EgLangInfo.getPerfmonObject(restobj);
			} else {
				realobj = obj;
			}
		}
		if (isPerfmon) {
			// perfmon reading //
			checkNbt();
			// Without a NetBIOS name, one defValue is reported and the reader is stopped and
			// cleared, so a later call checks host availability again.
			if (nbtName == null) {
				errorMsg = entity + ": Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				ArrayList x = new ArrayList();
				x.add(new Double(defValue));
				addNewMeasure(x);
				if (egPerfUtil != null) {
					egPerfUtil.stop();
				}
				egPerfUtil = null;
				return;
			}
			if (egPerfUtil == null) {
				// Call static method to see if we can talk to host
				// If some one else already did this this will not have
				// any effect.
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			vals = egPerfUtil.getCounterValue(realobj, counters, nbtName,
					"perfmon");
			// The fallback applies only to a named instance before discovery: the reader is
			// restarted and the unnamed object is queried instead.
			if (vals == null && (!discovered)
					&& (!instanceName.equalsIgnoreCase("default"))
					&& (!instanceName.equalsIgnoreCase("none"))) {
				realobj = obj;
				egPerfUtil.stop();
				egPerfUtil = new EgJNIUtil();
				vals = egPerfUtil.getCounterValue(realobj, counters, nbtName,
						"perfmon");
			}
			if (vals != null)
				discovered = true;
		}

		else if (!meAgentless) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}

			vals = egPerfUtil.getCounterValue(realobj, counters);

			if (vals == null && (!discovered)
					&& (!instanceName.equalsIgnoreCase("default"))
					&& (!instanceName.equalsIgnoreCase("none"))) {
				realobj = obj;
				egPerfUtil.stop();
				egPerfUtil = new EgJNIUtil();
				vals = egPerfUtil.getCounterValue(realobj, counters);
			}
			if (vals != null)
				discovered = true;

		}

		// A null result, or fewer values than measureCount, reports one defValue and drops the
		// reader.
		if (vals == null || vals.length < measureCount) {
			ArrayList x = new ArrayList();

			x.add(new Double(defValue));
			addNewMeasure(x);
			if (egPerfUtil != null)
				egPerfUtil.stop();
			egPerfUtil = null;
			return;
		}
		// A negative counter value is reported as -5.
		vals[0]  = (vals[0] < 0) ? -5 : vals[0]; 
		ArrayList measureList=new ArrayList();
		measureList.add(new Double(vals[0]));
		System.out.println(entity+" :: measureList::"+measureList);
		addNewMeasure(measureList);
	}

	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Closes the statement, printing any exception or error rather than throwing it.
	 */
	private void closeStmt(Statement st) {
		if (st != null) {
			try {
				st.close();
				st = null;
			} catch (java.lang.Exception ex) {
				ex.printStackTrace();
			} catch (java.lang.Throwable lt) {
				lt.printStackTrace();
			}

		}
	}

	private void closeConn(Connection con) {
		if (con != null) {
			try {
				con.close();
				con = null;
			} catch (java.lang.Exception ex) {
				ex.printStackTrace();
			} catch (java.lang.Throwable lt) {
				lt.printStackTrace();
			}

		}
	}

	/**
	 * Change per unit of timeSinceLastTest: a reading of 40 now, 10 before and a time of 15 gives
	 * 2. Negative readings or a non-positive time give -5.
	 */
	private double getDiff(double hitCur, double hitPrev) {
		double minimum = -5;
		return (hitCur < 0 || hitPrev < 0 || timeSinceLastTest <= 0 ? minimum
				: (hitCur - hitPrev) / timeSinceLastTest);
	}

	public static void main(String args[]) {
		SSRSHttpErTest se = new SSRSHttpErTest(args);
		Hashtable ht = new Hashtable();
		se.computeMeasures(ht);

	}
}
