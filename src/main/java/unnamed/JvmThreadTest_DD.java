/*
 * Turns the thread lists held by a JvmThreadTest into detail rows and uploads them. Each of the
 * eight public methods reads one list from the passed test, splits each "~"-separated entry into
 * tokens, rejoins them with the inherited fieldSep, and hands each non-empty row to addLine. It
 * then calls uploadResults once with the report parameters. All rows must be added before the
 * upload so that they are part of it. The outcome is stored in uploadStatus, which every method
 * shares and each call overwrites.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class JvmThreadTest_DD extends EgTest_DD {
	/**
	 * Holds whatever the most recent uploadResults call returned; if that call throws, the
	 * previous value is kept.
	 */
	private boolean uploadStatus = false;

	public JvmThreadTest_DD(String mn) {
		super(mn);
	}

	/**
	 * The et argument must be a JvmThreadTest, otherwise the cast throws ClassCastException. When
	 * the list is null or empty the method returns before calling uploadResults, so nothing is
	 * uploaded for that call. The targetHost argument is never read.
	 */
	public void Live_threads_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest et) {
		ArrayList lineArray = ((JvmThreadTest) (et)).getRunningThreads();
		if ((lineArray == null) || (lineArray.size() == 0))
			return;
		int i, cnt = lineArray.size();
		String line = "", outline = "";
		for (i = 0; i < cnt; i++) {
			line = "";
			// Each list element is cast to String, so an element of any other type throws
			// ClassCastException here.
			outline = (String) lineArray.get(i);
			// For an entry "main~RUNNABLE~12" the tokens are "main", "RUNNABLE" and "12", giving
			// main + fieldSep + RUNNABLE + fieldSep + 12. StringTokenizer drops empty tokens, so
			// "a~~b" yields only two fields.
			StringTokenizer st = new StringTokenizer(outline, "~");
			// The first token is appended without a separator, so a row never starts with
			// fieldSep.
			if (st.hasMoreTokens()) {
				line += st.nextToken();
			}
			while (st.hasMoreTokens()) {
				line += fieldSep;
				line += st.nextToken();
			}
			// An entry that is empty or made only of "~" leaves line empty and is skipped, so no
			// blank row is added.
			if (line.length() > 0) {
				addLine(line);
			}
		}
		// The upload still runs when every entry was skipped, in which case it carries no rows.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			// The exception is printed and not rethrown, so the caller cannot tell that the upload
			// failed.
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as Live_threads_dd over getBlockedThreads. It needs a JvmThreadTest, returns
	 * without uploading on a null or empty list, and never reads targetHost.
	 */
	public void Blocked_threads_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest et) {
		ArrayList lineArray = ((JvmThreadTest) (et)).getBlockedThreads();
		if ((lineArray == null) || (lineArray.size() == 0))
			return;
		int i, cnt = lineArray.size();
		String line = "", outline = "";
		for (i = 0; i < cnt; i++) {
			line = "";
			outline = (String) lineArray.get(i);
			StringTokenizer st = new StringTokenizer(outline, "~");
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
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as Live_threads_dd over getWaitingThreads. It returns before any upload when the
	 * list is null or empty.
	 */
	public void Waiting_threads_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest et) {
		ArrayList lineArray = ((JvmThreadTest) (et)).getWaitingThreads();
		if ((lineArray == null) || (lineArray.size() == 0))
			return;
		int i, cnt = lineArray.size();
		String line = "", outline = "";
		for (i = 0; i < cnt; i++) {
			line = "";
			outline = (String) lineArray.get(i);
			StringTokenizer st = new StringTokenizer(outline, "~");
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
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as Live_threads_dd over getTimedWaitingThreads. It joins "~" tokens with fieldSep
	 * and uploads once after all rows are added.
	 */
	public void Timed_waiting_threads_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest et) {
		ArrayList lineArray = ((JvmThreadTest) (et)).getTimedWaitingThreads();
		if ((lineArray == null) || (lineArray.size() == 0))
			return;
		int i, cnt = lineArray.size();
		String line = "", outline = "";
		for (i = 0; i < cnt; i++) {
			line = "";
			outline = (String) lineArray.get(i);
			StringTokenizer st = new StringTokenizer(outline, "~");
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
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as Live_threads_dd over getLowCpuTimeThreads. A cast failure on et or on a list
	 * element stops the method before the upload.
	 */
	public void Low_cpu_threads_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest et) {
		ArrayList lineArray = ((JvmThreadTest) (et)).getLowCpuTimeThreads();
		if ((lineArray == null) || (lineArray.size() == 0))
			return;
		int i, cnt = lineArray.size();
		String line = "", outline = "";
		for (i = 0; i < cnt; i++) {
			line = "";
			outline = (String) lineArray.get(i);
			StringTokenizer st = new StringTokenizer(outline, "~");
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
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as Live_threads_dd over getMediumCpuTimeThreads. It skips empty rows and prints,
	 * without rethrowing, any upload exception.
	 */
	public void Medium_cpu_threads_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest et) {
		ArrayList lineArray = ((JvmThreadTest) (et)).getMediumCpuTimeThreads();
		if ((lineArray == null) || (lineArray.size() == 0))
			return;
		int i, cnt = lineArray.size();
		String line = "", outline = "";
		for (i = 0; i < cnt; i++) {
			line = "";
			outline = (String) lineArray.get(i);
			StringTokenizer st = new StringTokenizer(outline, "~");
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
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as Live_threads_dd over getHighCpuTimeThreads. The boolean returned by the upload
	 * goes into the shared uploadStatus field.
	 */
	public void High_cpu_threads_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest et) {
		ArrayList lineArray = ((JvmThreadTest) (et)).getHighCpuTimeThreads();
		if ((lineArray == null) || (lineArray.size() == 0))
			return;
		int i, cnt = lineArray.size();
		String line = "", outline = "";
		for (i = 0; i < cnt; i++) {
			line = "";
			outline = (String) lineArray.get(i);
			StringTokenizer st = new StringTokenizer(outline, "~");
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
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as Live_threads_dd over getDeadLockedThreads. It returns without uploading when
	 * there are no deadlocked entries.
	 */
	public void Deadlock_threads_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest et) {
		ArrayList lineArray = ((JvmThreadTest) (et)).getDeadLockedThreads();
		if ((lineArray == null) || (lineArray.size() == 0))
			return;
		int i, cnt = lineArray.size();
		String line = "", outline = "";
		for (i = 0; i < cnt; i++) {
			line = "";
			outline = (String) lineArray.get(i);
			StringTokenizer st = new StringTokenizer(outline, "~");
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
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
