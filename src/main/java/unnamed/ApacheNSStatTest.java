package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Apache worker (scoreboard) states read from the server-status page (url). The measures are the
 * number of workers in each state, in this order: waiting for connection, starting up, reading
 * request, sending reply, keepalive, DNS lookup, closing connection, logging, gracefully finishing,
 * idle cleanup, open slots.
 *
 * When ExtendedStatus is on, the worker table of the page gives one detail line per worker for
 * the states with detailed diagnosis: server, PID, accesses, mode, CPU, seconds since the last
 * request, client, virtual host and request.
 */
public class ApacheNSStatTest extends GenericTest {

	private static final String STATES = "_SRWKDCLGI.";

	public ArrayList ddWaitConnectionList = new ArrayList();
	public ArrayList ddStartUpList = new ArrayList();
	public ArrayList ddReadRequestList = new ArrayList();
	public ArrayList ddSendReplyList = new ArrayList();
	public ArrayList ddKeepAliveList = new ArrayList();
	public ArrayList ddDnsLookupList = new ArrayList();
	public ArrayList ddLoggingList = new ArrayList();
	public ArrayList ddGraceFinishList = new ArrayList();

	private String url = null;
	private String fieldSep = "";

	public ApacheNSStatTest(String[] args) {
		super(args);
		setMeasureCount(STATES.length());
		url = getValueForParam("url");
		if (url == null || url.trim().length() == 0 || url.equalsIgnoreCase("none")) {
			url = "http://" + targetHost + ":" + portNo + "/server-status";
		}
		url = url.trim();
		fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	}

	public void freeTest() {
		ddWaitConnectionList = new ArrayList();
		ddStartUpList = new ArrayList();
		ddReadRequestList = new ArrayList();
		ddSendReplyList = new ArrayList();
		ddKeepAliveList = new ArrayList();
		ddDnsLookupList = new ArrayList();
		ddLoggingList = new ArrayList();
		ddGraceFinishList = new ArrayList();
	}

	/**
	 * The page at pageUrl, or null when it cannot be read.
	 */
	private String getPage(String pageUrl) {
		HttpURLConnection uc = null;
		try {
			uc = (HttpURLConnection) new URL(pageUrl).openConnection();
			uc.setConnectTimeout((int) timeout);
			uc.setReadTimeout((int) timeout);
			if (uc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			StringBuffer sb = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
			br.close();
			return sb.toString();
		} catch (Exception e) {
			System.out.println(reportingName + " [ApacheNSStatTest] could not read " + pageUrl + " : " + e);
		} finally {
			if (uc != null) {
				uc.disconnect();
			}
		}
		return null;
	}

	private ArrayList ddListFor(char state) {
		switch (state) {
			case '_': return ddWaitConnectionList;
			case 'S': return ddStartUpList;
			case 'R': return ddReadRequestList;
			case 'W': return ddSendReplyList;
			case 'K': return ddKeepAliveList;
			case 'D': return ddDnsLookupList;
			case 'L': return ddLoggingList;
			case 'G': return ddGraceFinishList;
			default: return null;
		}
	}

	private String cellText(String html) {
		String text = html.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ").replaceAll("&amp;", "&").trim();
		return text.length() == 0 ? "-" : text;
	}

	public void computeMeasures(Hashtable params) {
		freeTest();
		String autoPage = getPage(url + (url.indexOf('?') == -1 ? "?auto" : "&auto"));
		if (autoPage == null) {
			return;
		}
		String scoreboard = null;
		String[] lines = autoPage.split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith("Scoreboard:")) {
				scoreboard = lines[i].substring("Scoreboard:".length()).trim();
			}
		}
		if (scoreboard == null) {
			System.out.println(reportingName + " [ApacheNSStatTest] no scoreboard in " + url);
			return;
		}
		double[] counts = new double[STATES.length()];
		for (int i = 0; i < scoreboard.length(); i++) {
			int idx = STATES.indexOf(scoreboard.charAt(i));
			if (idx >= 0) {
				counts[idx]++;
			}
		}

		// the worker table of the full page: Srv PID Acc M CPU SS Req ... Client VHost Request
		String page = getPage(url);
		if (page != null) {
			Matcher rows = Pattern.compile("<tr>(.*?)</tr>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(page);
			while (rows.find()) {
				Matcher cells = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(rows.group(1));
				ArrayList values = new ArrayList();
				while (cells.find()) {
					values.add(cellText(cells.group(1)));
				}
				if (values.size() < 12 || ((String) values.get(3)).length() != 1) {
					continue;
				}
				ArrayList ddList = ddListFor(((String) values.get(3)).charAt(0));
				if (ddList == null) {
					continue;
				}
				int n = values.size();
				ddList.add(values.get(0) + fieldSep + values.get(1) + fieldSep + values.get(2) + fieldSep + values.get(3) + fieldSep
						+ values.get(4) + fieldSep + values.get(5) + fieldSep + values.get(n - 3) + fieldSep + values.get(n - 2) + fieldSep
						+ values.get(n - 1));
			}
		}

		ArrayList measures = new ArrayList();
		for (int i = 0; i < counts.length; i++) {
			measures.add(new Double(counts[i]));
		}
		System.out.println(reportingName + " [ApacheNSStatTest] " + measures);
		addNewMeasure(measures);
	}

	public static void main(String[] args) {
		ApacheNSStatTest test = new ApacheNSStatTest(args);
		test.computeMeasures(new Hashtable());
	}
}
