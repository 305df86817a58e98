package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base of the HAProxy tests that report the "General process information" block of the HAProxy
 * statistics page (pid, uptime, memmax, maxsock, maxconn, maxpipes, current conns, current
 * pipes, conn rate, Running tasks, idle). The page is fetched by the HAPStatHelper utility in
 * its own JVM; its printed content is parsed into a table of name to value text, kept in
 * measuresHash under the reporting name so all the tests of one HAProxy share one fetch per
 * measure period.
 */
public class HAProxyInfoTestBase extends GenericTest
{
	public static Hashtable measuresHash = new Hashtable();
	private static Hashtable lastCollectTime = new Hashtable();
	private static Hashtable syncHash = new Hashtable();
	private static String globalSync = new String("HAProxy");

	private static final String CONTENT_START = "------URL Content Starts----------";
	private static final String CONTENT_END = "------URL Content Ends----------";

	protected String statsUrl = null;
	protected String userName = "none";
	protected String password = "none";
	protected String proxyHost = "none";
	protected String proxyPort = "none";
	protected String proxyUser = "none";
	protected String proxyPassword = "none";
	private String sync = null;
	private EgUtilities egUtil = EgUtilities.createInstance();

	public HAProxyInfoTestBase(String[] args)
	{
		super(args);
		needAgentlessDD = true;

		statsUrl = getParam("url", null);
		if (statsUrl == null) {
			// The HAProxy default statistics URI
			String ssl = getParam("ssl", "false");
			String protocol = (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")) ? "https" : "http";
			statsUrl = protocol + "://" + targetHost + ":" + portNo + "/haproxy?stats";
		} else if (!statsUrl.startsWith("http")) {
			// Only the stats path was given
			if (!statsUrl.startsWith("/")) {
				statsUrl = "/" + statsUrl;
			}
			statsUrl = "http://" + targetHost + ":" + portNo + statsUrl;
		}
		userName = getParam("username", "none");
		password = getParam("password", "none");
		proxyHost = getParam("proxyhost", "none");
		proxyPort = getParam("proxyport", "none");
		proxyUser = getParam("proxyusername", "none");
		proxyPassword = getParam("proxypassword", "none");

		synchronized (globalSync) {
			if (!syncHash.containsKey(reportingName)) {
				syncHash.put(reportingName, new String(reportingName));
			}
			sync = (String) syncHash.get(reportingName);
		}
	}

	private String getParam(String name, String defaultValue)
	{
		String value = getValueForParam(name);
		if (value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("none") || value.trim().equalsIgnoreCase("null")) {
			return defaultValue;
		}
		return value.trim();
	}

	/**
	 * Fetches the statistics page unless another test of this HAProxy did so within the last
	 * 90% of the measure period, and stores the parsed values in measuresHash.
	 */
	public void collectMetrics()
	{
		synchronized (sync) {
			long now = System.currentTimeMillis();
			Long last = (Long) lastCollectTime.get(reportingName);
			if (last != null && measuresHash.containsKey(reportingName) && (now - last.longValue()) < (long) (0.9 * measurePeriod)) {
				return;
			}
			Hashtable values = new Hashtable();
			try {
				String content = getStatsPage();
				if (content != null) {
					values = parseProcessInformation(content);
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", entity, "[HAProxyInfoTestBase] Unable to collect the HAProxy statistics from " + statsUrl + " : " + e);
			}
			if (values.size() == 0) {
				logToErrorFile("WARNING", entity, "[HAProxyInfoTestBase] No process information found at " + statsUrl);
			}
			measuresHash.put(reportingName, values);
			lastCollectTime.put(reportingName, new Long(now));
		}
	}

	/**
	 * Runs HAPStatHelper in its own JVM and returns the page content it prints, or null.
	 */
	private String getStatsPage()
	{
		String javaCmd = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String[] command = new String[] { javaCmd, "-cp", System.getProperty("java.class.path"), "unnamed.HAPStatHelper",
				"-url", statsUrl, "-username", userName, "-password", password, "-proxyHost", proxyHost, "-proxyPort",
				proxyPort.equals("none") ? "80" : proxyPort, "-proxyUsername", proxyUser, "-proxyPassword", proxyPassword };
		ArrayList out = egUtil.getExecOutputLines(command);
		if (out == null || out.size() == 0) {
			return null;
		}
		ArrayList lines = (ArrayList) out.get(0);
		if (lines == null) {
			return null;
		}
		StringBuffer content = new StringBuffer();
		boolean inContent = false;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			if (line.startsWith(CONTENT_START)) {
				inContent = true;
				continue;
			}
			if (line.startsWith(CONTENT_END)) {
				break;
			}
			if (inContent) {
				content.append(line).append(" ");
			}
		}
		if (!inContent) {
			return null;
		}
		return content.toString();
	}

	/**
	 * Reads the "General process information" block: entries are "name = value" (or
	 * "Running tasks: value"), separated by ";" and line breaks. A name after a heading such as
	 * "system limits: memmax" keeps only the part after the colon.
	 */
	protected Hashtable parseProcessInformation(String content)
	{
		Hashtable values = new Hashtable();
		String text = content.replaceAll("(?i)<br\\s*/?>", ";").replaceAll("(?i)</?p>", ";").replaceAll("(?i)</t[dr]>", ";");
		text = text.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ");
		StringTokenizer st = new StringTokenizer(text, ";");
		while (st.hasMoreTokens()) {
			String part = st.nextToken().trim();
			if (part.length() == 0) {
				continue;
			}
			String name = null;
			String value = null;
			int eq = part.indexOf("=");
			if (eq > 0) {
				name = part.substring(0, eq).trim();
				value = part.substring(eq + 1).trim();
				int colon = name.lastIndexOf(":");
				if (colon >= 0) {
					name = name.substring(colon + 1).trim();
				}
			} else if (part.startsWith("Running tasks:")) {
				name = "Running tasks";
				value = part.substring("Running tasks:".length()).trim();
			}
			if (name == null || name.length() == 0 || value == null || values.containsKey(name)) {
				continue;
			}
			// Only the first entries of the page matter: the ones in the information block
			if (name.equalsIgnoreCase("pid")) {
				int paren = value.indexOf("(");
				if (paren > 0) {
					value = value.substring(0, paren).trim();
				}
			}
			values.put(name, value);
		}
		return values;
	}
}
