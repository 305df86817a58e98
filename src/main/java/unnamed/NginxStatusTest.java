/*
 * Polls an nginx stub-status style page over HTTP or HTTPS and turns it into nine measures.
 * computeMeasures calls returnMeasures, which runs the request through a ConnectionThread and
 * waits on it with checkForTimeout. It then scans the returned lines for the active-connection
 * count, the cumulative accepts/handled/requests counters and the reading/writing/waiting counts.
 * The cumulative counters become per-interval deltas by keeping the previous sample in fields
 * across calls, so the same instance must serve successive runs. A value of -5 marks a measure
 * with no data.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class NginxStatusTest extends GenericTest {

	/**
	 * Reported as interval deltas once a second sample exists; -5 means no data.
	 */
	double acceptedConnections = -5;
	double handledConnections = -5;
	double handledRequests = -5;

	double readingRequests = -5;
	double writingRequests = -5;
	double waitingRequests = -5;

	double activeConnections = -5;

	/**
	 * Only assigned from the second good sample on, so the first report carries -5 for both.
	 */
	private double requestsPerSecond = -5;
	private double requestsPerConnection = -5;
	private long difference = 0;
	private boolean firstTime = true;

	/**
	 * Raw cumulative counters of this sample and of the last good one; each delta is current minus
	 * previous.
	 */
	double currentAcceptedConnections = -5;
	double currentHandledConnections = -5;
	double currentHandledRequests = -5;

	double previousAcceptedConnections = -5;
	double previousHandledConnections = -5;
	double previousHandledRequests = -5;

	String url = "";
	boolean isSsl = false;

	public NginxStatusTest(String[] args) {
		super(args);
		// Nine values are added per report, in the order built at the end of computeMeasures.
		setMeasureCount(9);
		url = getValueForParam("url");
		// The transport is chosen once here; any URL not starting with "https" uses the plain
		// branch of returnMeasures.
		if (url != null && url.startsWith("https"))
			isSsl = true;
	}

	public void computeMeasures(Hashtable testResultsHash) {

		ArrayList response = returnMeasures();

		// With no usable response every measure is reset to -5 and the method returns without
		// calling addNewMeasure, so nothing is reported this run. firstTime stays false, so the
		// next good sample is differenced against the last good one.
		if (response == null) {
			activeConnections = -5;
			acceptedConnections = -5;
			handledConnections = -5;
			handledRequests = -5;
			readingRequests = -5;
			writingRequests = -5;
			waitingRequests = -5;
			requestsPerConnection = -5;
			requestsPerSecond = -5;
			return;
		}

		for (int i = 0; i < response.size(); i++) {
			String responseLine = (String) response.get(i);

			// Parses the integer after the colon, e.g. "Active connections: 3" gives 3.
			if ((responseLine.indexOf("Active connections") >= 0)) {
				int index = responseLine.indexOf(":");
				if (index != -1) {
					activeConnections = Integer.parseInt(responseLine.substring(index + 1).trim());
				}
			}

			// The counters sit on the line after this header as three space-separated integers:
			// accepts, handled, requests.
			if ((responseLine.indexOf("server accepts handled requests") >= 0)) {

				String acceptHandleRequestString = (String) response.get(i + 1);

				StringTokenizer tokenizerObject = new StringTokenizer(acceptHandleRequestString);

				while (tokenizerObject.hasMoreTokens()) {

					acceptedConnections = Integer.parseInt(tokenizerObject.nextToken().trim());
					handledConnections = Integer.parseInt(tokenizerObject.nextToken().trim());
					handledRequests = Integer.parseInt(tokenizerObject.nextToken().trim());
				}

				currentHandledRequests = (long) handledRequests;
				currentAcceptedConnections = (long) acceptedConnections;
				currentHandledConnections = (long) handledConnections;

				// The first sample only sets the baseline, so its deltas are reported as -5.
				// Later, e.g. previous requests 1000 and current 1300 with 100 new accepted
				// connections, handledRequests is 300 and requestsPerConnection is 3.0;
				// requestsPerSecond divides the 300 by the inherited timeSinceLastTest.
				if (firstTime) {
					firstTime = false;
					acceptedConnections = -5.0;
					handledConnections = -5.0;
					handledRequests = -5.0;
				} else {
					acceptedConnections = currentAcceptedConnections - previousAcceptedConnections;
					handledConnections = currentHandledConnections - previousHandledConnections;
					handledRequests = currentHandledRequests - previousHandledRequests;
					requestsPerSecond = handledRequests / timeSinceLastTest;
					requestsPerConnection = handledRequests / acceptedConnections;

				}
				// Saved after either branch so the next call differences against this sample.
				previousHandledRequests = currentHandledRequests;
				previousAcceptedConnections = currentAcceptedConnections;
				previousHandledConnections = currentHandledConnections;
			}
			if ((responseLine.indexOf("Reading:") >= 0)) {

				StringTokenizer tokenizerObject = new StringTokenizer(responseLine);

				// line format: "Reading: n Writing: n Waiting: n"
				while (tokenizerObject.hasMoreTokens()) {
					// Skips each label and parses the number after it, e.g. "Reading: 0 Writing: 2
					// Waiting: 5" gives 0, 2 and 5.
					tokenizerObject.nextToken();
					readingRequests = Integer.parseInt(tokenizerObject.nextToken().trim());
					tokenizerObject.nextToken();
					writingRequests = Integer.parseInt(tokenizerObject.nextToken().trim());
					tokenizerObject.nextToken();
					waitingRequests = Integer.parseInt(tokenizerObject.nextToken().trim());
				}
			}
		}

		// The position of each value is its measure slot, so this order has to stay fixed.
		ArrayList measurementArray = new ArrayList();
		measurementArray.add(new Double(activeConnections));
		measurementArray.add(new Double(acceptedConnections));
		measurementArray.add(new Double(handledConnections));
		measurementArray.add(new Double(handledRequests));
		measurementArray.add(new Double(readingRequests));
		measurementArray.add(new Double(writingRequests));
		measurementArray.add(new Double(waitingRequests));
		measurementArray.add(new Double(requestsPerConnection));
		measurementArray.add(new Double(requestsPerSecond));
		addNewMeasure(measurementArray);
	}

	/**
	 * Returns the response lines only when the worker finished within the timeout with status 200
	 * and at least one line. Every other outcome, including any exception, returns null after
	 * disconnecting.
	 */
	private ArrayList returnMeasures() {
		HttpURLConnection http_url = null;
		ArrayList data = null;
		boolean isTimeout = false;
		int responseCode_ = 0;

		// The HTTPS branch differs only in the EgSSL setup calls and in attaching the default
		// SSLSocketFactory to the connection.
		if (isSsl) {
			String httpurl = url;
			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			try {

				http_url = (HttpURLConnection) new URL(httpurl).openConnection();
				if (http_url instanceof HttpsURLConnection)
					((HttpsURLConnection) http_url).setSSLSocketFactory(factory);
				http_url.connect();
				ConnectionThread connectThread = new ConnectionThread(http_url, false);
				// checkForTimeout returns true when the worker finished, so code and data are read
				// only in that case.
				isTimeout = checkForTimeout(connectThread);
				if (isTimeout) {
					responseCode_ = connectThread.code;
					data = connectThread.data;
				}
				connectThread = null;
				http_url.disconnect();
				http_url = null;

				if (!isTimeout || responseCode_ != 200) {
					return null;
				}

				if (data == null || data.size() == 0) {
					return null;
				}
				return data;
			} catch (Exception e) {
				if (http_url != null)
					http_url.disconnect();
				http_url = null;
				return null;
			}

		} else {

			String httpurl = url;
			try {
				http_url = (HttpURLConnection) new URL(httpurl).openConnection();
				http_url.connect();
				ConnectionThread connectThread = new ConnectionThread(http_url, false);
				isTimeout = checkForTimeout(connectThread);
				if (isTimeout) {
					responseCode_ = connectThread.code;
					data = connectThread.data;
				}
				connectThread = null;
				http_url.disconnect();
				http_url = null;

				if (!isTimeout || responseCode_ != 200) {
					return null;
				}

				if (data == null || data.size() == 0) {
					return null;
				}
				return data;
			} catch (Exception e) {
				if (http_url != null)
					http_url.disconnect();
				http_url = null;

				return null;
			}

		}

	}

	/**
	 * Waits for the worker in slices of at most 250 ms until its done flag is set or timeout ms
	 * have passed, e.g. with timeout 600 it sleeps 250, 250 and 100, then gives up. A negative
	 * elapsed time, from the clock moving back, also ends the wait. Returns true on completion;
	 * otherwise it interrupts and stops the worker and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread connectThread) {
		long timeRemaining, execTime, timeSpent = 0;
		timeRemaining = 250;
		do {
			execTime = System.currentTimeMillis();
			suspendForPeriod(timeRemaining);
			if (connectThread.done)
				return true;

			/* the thread is not finished check time spent */
			execTime = System.currentTimeMillis() - execTime;
			timeSpent += execTime;
			if (timeSpent >= timeout || execTime < 0)
				break;
			timeRemaining = 250;
			if (timeout - timeSpent < timeRemaining)
				timeRemaining = timeout - timeSpent;

		} while (timeRemaining > 0);
		/* stop thread */
		connectThread.interrupt();
		Thread.currentThread().yield();
		connectThread.stop();
		return false;
	}

	/**
	 * Sleeps for l ms in total; an interrupted sleep is retried for the time left until the end
	 * time, so the pause is not cut short.
	 */
	private void suspendForPeriod(long l) {
		long endTime = System.currentTimeMillis() + l;
		while (l > 0) {
			try {
				Thread.sleep(l);
			} catch (Exception exception) {
			}
			l = endTime - System.currentTimeMillis();
		}
	}
}
