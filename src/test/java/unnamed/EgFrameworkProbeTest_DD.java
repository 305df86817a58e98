package unnamed;

/**
 * The detailed diagnosis of EgFrameworkProbeTest: one line naming the row and the measure's value.
 */
public class EgFrameworkProbeTest_DD extends EgTest_DD {

	public EgFrameworkProbeTest_DD(String testName) {
		super(testName);
	}

	public void Busy_threads_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		EgResultSet rs = (EgResultSet)test.results.get(siteName + test.siteAndInfoSeparator + info);
		addLine(info.substring(1) + fieldSep + rs.values[0]);
		uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	}
}
