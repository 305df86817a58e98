package unnamed;

import com.eg.Base64Coder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Base of the content server tests (CS*): asks the monitoring interface of the content server
 * (http://host:port/...) for one statistics page and cuts the values out of the tagged answer.
 */
public class ContentServerBase extends GenericTest {

	protected String host = "localhost";
	protected int port = 80;
	protected String user = null;
	protected String passwd = null;
	/** Milli seconds allowed for one query. */
	private int queryTimeout = 60000;

	public ContentServerBase(String[] args) {
		super(args);
	}

	/**
	 * Sends the query (a path such as "/diskCache/hitMiss") and returns the answer as one string,
	 * or null when the server could not be asked.
	 */
	protected String executeQuery(String query) {
		HttpURLConnection con = null;
		BufferedReader br = null;
		try {
			URL url = new URL("http://" + host + ":" + port + query);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(queryTimeout);
			con.setReadTimeout(queryTimeout);
			if (user != null && user.length() > 0) {
				String auth = user + ":" + (passwd == null ? "" : passwd);
				con.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString(auth));
			}
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				System.out.println("[ContentServerBase] " + url + " returned " + code);
				return null;
			}
			br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line.trim());
			}
			return sb.toString();
		} catch (Exception e) {
			System.out.println("[ContentServerBase] query " + query + " to " + host + ":" + port + " failed " + e);
			return null;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception e) {
			}
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * Query of a statistics page that counts events since the previous query. The first query of
	 * a test only starts the count, so its answer is dropped and "" is returned, as for a query
	 * that failed; the test then reports its values as unknown.
	 */
	protected String executeQuery(String query, boolean firstTime) {
		String output = executeQuery(query);
		if (firstTime || output == null) {
			return "";
		}
		return output;
	}

	/**
	 * Cuts the text at every &lt;tag&gt; and returns the pieces that are not blank, in order: the
	 * text before the first element, then each element from its content on. For
	 * "&lt;n&gt;d&lt;/n&gt;&lt;file&gt;x&lt;/file&gt;&lt;file&gt;y&lt;/file&gt;&lt;c&gt;2&lt;/c&gt;" this gives
	 * "&lt;n&gt;d&lt;/n&gt;", "x&lt;/file&gt;", "y&lt;/file&gt;&lt;c&gt;2&lt;/c&gt;".
	 */
	protected String[] parse(String text, String tag) {
		ArrayList pieces = split(text, tag, false);
		String[] result = new String[pieces.size()];
		for (int i = 0; i < pieces.size(); i++) {
			result[i] = (String) pieces.get(i);
		}
		return result;
	}

	/**
	 * The piece number 'index' (from 1) of the text cut at every &lt;tag&gt; and &lt;/tag&gt;, blank
	 * pieces left out. In "&lt;x&gt;1&lt;/x&gt;&lt;hits&gt;7&lt;/hits&gt;"
	 * select(.., "hits", 2) is "7"; in "&lt;n&gt;5&lt;/n&gt;&lt;s&gt;9&lt;/s&gt;" select(.., "n", 1) is "5" and
	 * select(.., "n", 2) the text that follows the element. "" when there is no such piece.
	 */
	protected String select(String text, String tag, int index) {
		ArrayList pieces = split(text, tag, true);
		if (index < 1 || index > pieces.size()) {
			return "";
		}
		return (String) pieces.get(index - 1);
	}

	/** Pieces of the text cut at &lt;tag&gt; and, with atClose, also at &lt;/tag&gt;; blank pieces are dropped. */
	private ArrayList split(String text, String tag, boolean atClose) {
		ArrayList pieces = new ArrayList();
		if (text == null) {
			return pieces;
		}
		String open = "<" + tag + ">";
		String close = "</" + tag + ">";
		int pos = 0;
		while (pos <= text.length()) {
			int o = text.indexOf(open, pos);
			int c = atClose ? text.indexOf(close, pos) : -1;
			int next = -1;
			int len = 0;
			if (o >= 0 && (c < 0 || o < c)) {
				next = o;
				len = open.length();
			} else if (c >= 0) {
				next = c;
				len = close.length();
			}
			String piece = (next < 0) ? text.substring(pos) : text.substring(pos, next);
			if (piece.trim().length() > 0) {
				pieces.add(piece.trim());
			}
			if (next < 0) {
				break;
			}
			pos = next + len;
		}
		return pieces;
	}
}
