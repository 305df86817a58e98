/*
 * Polls a web endpoint over HTTP or HTTPS for lines of the form "name:v1,...,v11" and turns each
 * name's line into fifteen measures by comparing it with that name's line from the previous poll.
 * The constructor reads and URL-encodes the connection parameters, returnMeasures builds the
 * request and fetches the lines through a ConnectionThread, checkForTimeout bounds the wait, and
 * computeMeasures parses and diffs the values. The lastMeasure table is the only state kept
 * between calls, so a name's deltas appear only from its second successful poll onward.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WASSIBQueueTest extends GenericTest {

	/**
	 * Fifteen values are reported per name, matching the fifteen adds in computeMeasures; the two
	 * must change together.
	 */
	private static final int WAS_SIB_QUEUE_MEASURE_COUNT = 15;

	/**
	 * Path placed after host and port in the request URL, before the query string.
	 */
	private String uri = "egurkha/egurkha/EgWebSphere";

	private String webServerPort = "80";
	private String url = "";

	private String connectorport = "none";

	private String user = "none";

	private String password = "none";

	private String serverHostName = null;

	private String serverName = null;

	private String nodeName = null;

	private String ssl = null;

	/**
	 * Set only by the constructor, when the ssl parameter is "true"; it selects the HTTPS branch
	 * of returnMeasures.
	 */
	public boolean isSsl = false;

	// The Hashtable is to find out if the data has been collected before.
	// This is because the difference between the current and the last measured value
	// needs to be found out.

	private Hashtable lastMeasure = new Hashtable();

	/**
	 * Node, host, server and user are URL-encoded here because they go straight into the query
	 * string. The password is passed through EgCrypt.encrypt and is decrypted again only when the
	 * Basic authorization header is built.
	 */
	public WASSIBQueueTest(String args[]) {
		super(args);
		setMeasureCount(WAS_SIB_QUEUE_MEASURE_COUNT);
		webServerPort = getValueForParam("appport");
		serverHostName = getValueForParam("serverhostname");
		nodeName = getValueForParam("nodename");
		serverName = getValueForParam("servername");
		connectorport = getValueForParam("connectorport");
		user = getValueForParam("user");
		password = getValueForParam("password");
		ssl = getValueForParam("ssl");
		// Only "true", ignoring case, selects https; any other value, including null, falls back
		// to http.
		if ("true".equalsIgnoreCase(ssl)) {
			url = "https://";
			isSsl = true;
		} else {
			url = "http://";
		}

		nodeName = URLEncoder.encode(nodeName);
		serverHostName = URLEncoder.encode(serverHostName);
		serverName = URLEncoder.encode(serverName);
		user = URLEncoder.encode(user);
		password = EgCrypt.encrypt(password, true);

	}

	/**
	 * Runs four polls, since ++iCount < 5 lets iCount take only 1 to 4, sleeping five seconds
	 * after each poll.
	 */
	public static void main(String[] args) {
		WASSIBQueueTest sess = new WASSIBQueueTest(args);
		int iCount = 0;
		while (++iCount < 5) {
			sess.computeMeasures(new java.util.Hashtable());
			try {
				Thread.sleep(5000);
			} catch (InterruptedException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable measureTable) {

		ArrayList arResult = returnMeasures();
		ArrayList measureArrayList;

		// A failed or empty fetch reports one null measure and clears the history, so on the next
		// good poll every name counts as new and gives no deltas.
		if (arResult == null || arResult.size() == 0) {
			addNewMeasure(null);
			lastMeasure = new Hashtable();
			return;
		}

		for (int iCount = 0; iCount < arResult.size(); iCount++) {
			measureArrayList = new ArrayList();
			String returnString = (String) arResult.get(iCount);
			if (returnString == null || returnString.length() <= 0) {
				// skip to the next measure line
				continue;
			}

			// Only the first two colon-separated tokens are read, so any text after a second colon
			// in a line is ignored.
			StringTokenizer st = new StringTokenizer(returnString, ":");
			if (st.countTokens() < 2) {
				//don't have the REsource name/Measure line - Error
				System.out.println("Error in WASSIBQueueTest for line " + returnString + " for " + targetHost + " " + portNo);
				continue;
			}
			String info = st.nextToken();
			System.out.println("info :" + info);
			String currentMeasureString = st.nextToken();
			System.out.println("Measure :" + currentMeasureString);
			// The baseline is looked up by the text before the colon, so each name keeps its own
			// previous line.
			String prevMeasureString = (String) lastMeasure.get(info);

			// On the first sighting of a name there is nothing to subtract from, so only a null
			// measure is reported and the line becomes the baseline.
			if (prevMeasureString == null || prevMeasureString.length() <= 0) {
				addNewMeasure(null);
				lastMeasure.put(info, currentMeasureString);
				continue;
			}
			StringTokenizer st1 = new StringTokenizer(currentMeasureString, ",");
			System.out.println("st count :" + st1.countTokens());
			StringTokenizer st2 = new StringTokenizer(prevMeasureString, ",");
			System.out.println("st1 count :" + st2.countTokens());

			// Nothing is reported unless both lines have exactly eleven values, yet the current
			// line still replaces the baseline. A parse failure throws before that store, so the
			// old baseline stays in place.
			try {
				// each measure line carries eleven comma-separated values
				if ((st1.countTokens() == 11) && (st2.countTokens() == 11)) {
					double magRecMsg = Double.parseDouble(st1.nextToken());
					double previousMagReceivedmessage = Double.parseDouble(st2.nextToken());
					double magSentMsg = Double.parseDouble(st1.nextToken());
					double previousMagSentmsg = Double.parseDouble(st2.nextToken());
					double magConsumedMsg = Double.parseDouble(st1.nextToken());
					double previousMagConsumedmsg = Double.parseDouble(st2.nextToken());
					double magOutMsg = Double.parseDouble(st1.nextToken());
					double previousMagOutmsg = Double.parseDouble(st2.nextToken());
					// Here -5 marks an unusable delta: either value is negative or the count went
					// down. For example, a previous value of 120, a current value of 150 and a
					// timeSinceLastTest of 60 give a diff of 30 and a rate of 0.5.
					double magOutMsgDiff = -5;
					if (magOutMsg >= 0 && previousMagOutmsg >= 0) {
						if ((magOutMsg - previousMagOutmsg) >= 0) {
							magOutMsgDiff = magOutMsg - previousMagOutmsg;
						}
					}

					double magOutMsgRate = -5;
					if (magOutMsgDiff >= 0) {
						// The divide is in double arithmetic, so a zero timeSinceLastTest gives
						// Infinity, or NaN when the diff is also zero, rather than an exception.
						magOutMsgRate = magOutMsgDiff / timeSinceLastTest;
					}
					double messageIncomingMsg = Double.parseDouble(st1.nextToken());
					double previousMessageIncomingmsg = Double.parseDouble(st2.nextToken());
					double protocolInMsg = Double.parseDouble(st1.nextToken());
					double previousProtocolInMsg = Double.parseDouble(st2.nextToken());
					double protocolInMsgDiff = -5;
					if (protocolInMsg >= 0 && previousProtocolInMsg >= 0) {
						if ((protocolInMsg - previousProtocolInMsg) >= 0) {
							protocolInMsgDiff = protocolInMsg - previousProtocolInMsg;
						}
					}

					double protocolInMsgRate = -5;
					if (protocolInMsgDiff >= 0) {
						protocolInMsgRate = protocolInMsgDiff / timeSinceLastTest;
					}
					double messageOutgoingMsg = Double.parseDouble(st1.nextToken());
					double previousMessageOutgoingmsg = Double.parseDouble(st2.nextToken());
					double messageOutgoingMsgDiff = -5;
					if (messageOutgoingMsg >= 0 && previousMessageOutgoingmsg >= 0) {
						if ((messageOutgoingMsg - previousMessageOutgoingmsg) >= 0) {
							messageOutgoingMsgDiff = messageOutgoingMsg - previousMessageOutgoingmsg;
						}
					}

					double messageOutgoingMsgRate = -5;
					if (messageOutgoingMsgDiff >= 0) {
						messageOutgoingMsgRate = messageOutgoingMsgDiff / timeSinceLastTest;
					}
					double protocolOutMsg = Double.parseDouble(st1.nextToken());
					double previousProtocolOutMsg = Double.parseDouble(st2.nextToken());
					double protocolOutMsgDiff = -5;
					if (protocolOutMsg >= 0 && previousProtocolOutMsg >= 0) {
						if ((protocolOutMsg - previousProtocolOutMsg) >= 0) {
							protocolOutMsgDiff = protocolOutMsg - previousProtocolOutMsg;
						}
					}

					double protocolOutMsgRate = -5;
					if (protocolOutMsgDiff >= 0) {
						protocolOutMsgRate = protocolOutMsgDiff / timeSinceLastTest;
					}

					// The last three fields are reported as a plain difference with the same -5
					// rule, and are not divided by timeSinceLastTest.
					double consumerReadiedMsg = Double.parseDouble(st1.nextToken());
					double previousconsumerReadiedMsg = Double.parseDouble(st2.nextToken());
					double consumerReadiedMsgRate = -5;
					if (consumerReadiedMsg >= 0 && previousconsumerReadiedMsg >= 0) {
						if ((consumerReadiedMsg - previousconsumerReadiedMsg) >= 0) {
							consumerReadiedMsgRate = consumerReadiedMsg - previousconsumerReadiedMsg;
						}
					}

					double availableMsg = Double.parseDouble(st1.nextToken());
					double previousavailableMsg = Double.parseDouble(st2.nextToken());
					double availableMsgRate = -5;
					if (availableMsg >= 0 && previousavailableMsg >= 0) {
						if ((availableMsg - previousavailableMsg) >= 0) {
							availableMsgRate = availableMsg - previousavailableMsg;
						}
					}

					double unacknowledgedMsg = Double.parseDouble(st1.nextToken());
					double previousunacknowledgedMsg = Double.parseDouble(st2.nextToken());
					double unacknowledgedMsgRate = -5;
					if (unacknowledgedMsg >= 0 && previousunacknowledgedMsg >= 0) {
						if ((unacknowledgedMsg - previousunacknowledgedMsg) >= 0) {
							unacknowledgedMsgRate = unacknowledgedMsg - previousunacknowledgedMsg;
						}
					}

					// The output order is the raw current values of fields 1, 2 and 3, a diff and
					// rate for field 4, the raw value of field 5, diff and rate pairs for fields
					// 6, 7 and 8, then the differences for fields 9 to 11. The previous values of
					// fields 1, 2, 3 and 5 are parsed only to keep st2 in step.
					measureArrayList.add(new Double(magRecMsg));
					measureArrayList.add(new Double(magSentMsg));
					measureArrayList.add(new Double(magConsumedMsg));
					measureArrayList.add(new Double(magOutMsgDiff));
					measureArrayList.add(new Double(magOutMsgRate));
					measureArrayList.add(new Double(messageIncomingMsg));
					measureArrayList.add(new Double(protocolInMsgDiff));
					measureArrayList.add(new Double(protocolInMsgRate));
					measureArrayList.add(new Double(messageOutgoingMsgDiff));
					measureArrayList.add(new Double(messageOutgoingMsgRate));
					measureArrayList.add(new Double(protocolOutMsgDiff));
					measureArrayList.add(new Double(protocolOutMsgRate));
					measureArrayList.add(new Double(consumerReadiedMsgRate));
					measureArrayList.add(new Double(availableMsgRate));
					measureArrayList.add(new Double(unacknowledgedMsgRate));

					System.out.println("Info :" + info + "Measure ArrayList :" + measureArrayList);
					addNewMeasure(info, measureArrayList);
				}
				// Put this in the last measure for the next iteration.
				lastMeasure.put(info, currentMeasureString);
			} catch (Exception e) {
				// A number that fails to parse drops this line only, and the loop moves on to the
				// next name.
				System.out.println("Exception line is " + returnString);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the response lines, or null on any exception, on a response code other than 200, or
	 * on an empty body. The HTTPS branch drops repeated lines with a linear contains check, while
	 * the HTTP branch keeps every line.
	 */
	private ArrayList returnMeasures() {
		URL u = null;
		HttpURLConnection dataConn = null;
		ArrayList arDataList = new ArrayList();
		String urlString = url + targetHost + ":" + webServerPort;
		String dataString = null;

		// The already encrypted password is URL-encoded once more with UTF-8. If that throws,
		// dataString stays null and the URL built from it fails inside the try below, which
		// returns null.
		try {
			dataString = urlString + "/" + uri + "?module=SIBQueue&hostname=" + serverHostName + "&connectorport=" + connectorport + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&server=" + serverName + "&nodename=" + nodeName;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The request is logged with its password value masked.
		System.out.println("Measure url = " + maskPassword(dataString));
		if (isSsl) {
			EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			try {
				/* build SSLContext with the platform's default trust managers */
				KeyManager[] keyManagers = null;
				SSLContext sslctx = SSLContext.getInstance("SSL");
				sslctx.init(keyManagers, null, new java.security.SecureRandom());
				u = new URL(dataString);
				dataConn = (HttpURLConnection) u.openConnection();
				/* use a connection factory from this context for this connection */
				if (dataConn instanceof HttpsURLConnection) {
					((HttpsURLConnection) dataConn).setSSLSocketFactory(sslctx.getSocketFactory());
				}
				// The user was URL-encoded in the constructor, so it is decoded back before being
				// joined with the decrypted password as "user:password" and Base64-encoded. The
				// header must be set before connect().
				if (user != null && !user.equalsIgnoreCase("none")) {
					String username = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String usernamePasswordEncoded = com.eg.Base64Coder.encodeString(username);
					dataConn.setRequestProperty("Authorization", "Basic " + usernamePasswordEncoded);
				}
				dataConn.connect();
				ConnectionThread ct = new ConnectionThread(dataConn, false);
				boolean success = true;
				int code = 0;
				ArrayList data = null;
				// The code and data of ct are read only when checkForTimeout reports that ct
				// finished in time.
				success = checkForTimeout(ct);
				// wait for our thread to run, time out if it takes too long
				if (success) {
					code = ct.code;
					data = ct.data;
				}
				// The connection is closed on every path past connect(). It is then set to null so
				// the catch block does not disconnect it a second time.
				dataConn.disconnect();
				dataConn = null;
				if (success && code == HttpURLConnection.HTTP_OK) {
					if (data != null && data.size() != 0) {
						for (int i = 0; i < data.size(); i++) {
							String line = (String) data.get(i);
							if (!arDataList.contains(line)) {
								arDataList.add(line);
							}
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
				return arDataList;
			} catch (Exception iox) {
				if (dataConn != null) {
					dataConn.disconnect();
				}
				iox.printStackTrace();
				System.out.println("WASSIBQueueTest Error " + iox.toString() + " " + maskPassword(dataString));
				return null;
			}
		} else {
			try {
				u = new URL(dataString);
				dataConn = (HttpURLConnection) u.openConnection();
				// Same Basic authorization as in the HTTPS branch, with no custom socket factory.
				if (user != null && !user.equalsIgnoreCase("none")) {
					String username = URLDecoder.decode(user) + ":" + EgCrypt.decrypt(password);
					String usernamePasswordEncoded = com.eg.Base64Coder.encodeString(username);
					dataConn.setRequestProperty("Authorization", "Basic " + usernamePasswordEncoded);
				}
				dataConn.connect();
				ConnectionThread ct = new ConnectionThread(dataConn, false);
				boolean success = true;
				int code = 0;
				ArrayList data = null;
				success = checkForTimeout(ct);
				// wait for our thread to run, time out if it takes too long
				if (success) {
					code = ct.code;
					data = ct.data;
				}
				dataConn.disconnect();
				dataConn = null;
				if (success && code == HttpURLConnection.HTTP_OK) {
					if (data != null && data.size() != 0) {
						for (int i = 0; i < data.size(); i++) {
							arDataList.add((String) data.get(i));
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
				return arDataList;
			} catch (Exception iox) {
				if (dataConn != null) {
					dataConn.disconnect();
				}
				iox.printStackTrace();
				System.out.println("WASSIBQueueTest Error " + iox.toString() + " " + maskPassword(dataString));
				return null;
			}
		}
	}

	// hides the password parameter of a request url before it is printed
	private String maskPassword(String requestUrl) {
		if (requestUrl == null) {
			return null;
		}
		int start = requestUrl.indexOf("&password=");
		if (start < 0) {
			return requestUrl;
		}
		// For "...&password=abc&server=s" the result is "...&password=****&server=s". When the
		// password is the last parameter, everything after it is replaced.
		start += "&password=".length();
		int end = requestUrl.indexOf('&', start);
		return requestUrl.substring(0, start) + "****" + (end < 0 ? "" : requestUrl.substring(end));
	}

	/**
	 * Sleeps in 250 ms steps, checking ct.done after each step, and shortens the last step to the
	 * time left. With a timeout of 600: sleep 250 and 250, then the step becomes 100, and after
	 * that alt reaches 600, so ct is interrupted and stopped and false is returned. A thread that
	 * finishes during the final sleep still counts as serviced, because done is checked before the
	 * timeout.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		long alt = 0;
		long check = 250;
		boolean serviced = false;
		do {
			suspendForPeriod(check);
			if (ct.done) {
				serviced = true;
				break;
			}
			alt += check;
			if (alt >= timeout) {
				ct.interrupt();
				Thread.currentThread().yield();
				ct.stop();
				return false;
			} else {
				check = check < (timeout - alt) ? check : (timeout - alt);
			}
		} while (check > 0);

		if (serviced) {
			return true;
		} else {
			ct.interrupt();
			Thread.currentThread().yield();
			ct.stop();
			return false;
		}
	}

	@Override
	public String round(double f, int dec) {
		String retVal = "";
		// check for 0 or negative
		if (dec <= 0) {
			return "" + (int) (f + (f > 0 ? 0.5 : -0.5));
		}

		if (f < 0) {
			retVal += "-";
			f = -f;
		}

		// Adding half a unit of the last kept digit makes the truncations below round. For
		// round(3.14159, 2), f becomes 3.14659.
		f += 0.5 * java.lang.Math.pow(10, -dec);

		if (f >= 1) {
			retVal += (long) f;
			f -= (long) f;
		} else {
			retVal += "0";
		}

		if (f > 0) {
			// Adding 1 before scaling keeps leading zeros, and the leading "1" is then dropped.
			// For 2.004 rounded to 2 places, f is 0.009 here, 1.009 × 100 truncates to 100, and
			// the result is "2.00".
			String mantissa = "" + (long) ((f + 1) * java.lang.Math.pow(10, dec));
			retVal += "." + mantissa.substring(1);
		}

		return retVal;

	}

	private void suspendForPeriod(long checkPeriod) {
		// Sleeps until the deadline even across interruptions: each wake-up recomputes the time
		// left from the clock, and a caught exception is printed before the sleep resumes.
		long finishAt = System.currentTimeMillis() + checkPeriod;
		while (checkPeriod > 0) {
			try {
				Thread.sleep(checkPeriod);
			} catch (Exception ex) {
				System.out.println(ex);
			}
			checkPeriod = finishAt - System.currentTimeMillis();
		}
	}

}
