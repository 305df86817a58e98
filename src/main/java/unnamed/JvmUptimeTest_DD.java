/*
 * Turns the single "#"-separated detail line from a JvmUptimeTest into one fieldSep-joined row and
 * uploads it.
 */
package unnamed;

import java.util.StringTokenizer;

public class JvmUptimeTest_DD extends EgTest_DD {
	private boolean uploadStatus = false;

	public JvmUptimeTest_DD(String mn) {
		super(mn);
	}

	public void Rebooted_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest et) {
		String line = "";
		String outline = ((JvmUptimeTest) et).getDDLine();
		// A null line returns without uploading. An empty line skips the row but still uploads.
		if (outline == null) {
			return;
		}
		int length = outline.length();
		if (length > 0) {
			// Empty tokens between "#" are dropped.
			StringTokenizer st = new StringTokenizer(outline, "#");
			if (st.hasMoreTokens()) {
				line += st.nextToken();
			}
			while (st.hasMoreTokens()) {
				line += fieldSep;
				line += st.nextToken();
			}
			if (line.length() > 0) {
				addLine(line);
			}
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
