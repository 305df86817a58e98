/*
 * Fetches a PHP info page and reads its Zend OPcache section into eighteen measures.
 * computeMeasures gets the page lines from returnMeasures, which runs the request on a
 * ConnectionThread and waits with checkForTimeout. It then walks the lines with a flag that is on
 * from the "Opcode Caching" row through the "Manual restarts" row. Gauges are taken as read,
 * memory sizes are converted from bytes to MB, and cumulative counters become per-run deltas using
 * previous readings kept in fields, so one instance must serve successive runs. -5 marks a value
 * with no data.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class NginxZOPCacheTest extends GenericTest {

	double upCodCache = -5; // static
	double optimization = -5; // static
	double cacheHits = -5; // cumulative
	double cacheMisses = -5; // cumulative
	/**
	 * Percentages derived from this run's hit and miss deltas.
	 */
	double cacheHitRat = -5;
	double cachMissRatio = -5;
	/**
	 * Memory sizes in MB, rounded to two decimals.
	 */
	double usedMemory = -5;
	double freeMemory = -5;
	double wastedMemory = -5;
	double wasteMemPerc = -5;
	double intrnlStrUseMem = -5;
	double intrnlStrFreeMem = -5;
	double cachedScripts = -5;
	double cachedKeys = -5;
	double maxKeys = -5;
	double oomRestarts = -5;
	double hashKeyRestrt = -5;
	double manualRestrt = -5;

	/**
	 * Last raw readings of the cumulative counters; each delta is the new reading minus these.
	 */
	int prevCacheHits = 0;
	int prevCacheMiss = 0;
	int prevOOMRst = 0;
	int prevHashkeyRst = 0;
	int prevManualRst = 0;

	String zenOPURL = "";
	boolean isSsl = false;
	private boolean zendOPFlag = false; // set while parsing the opcache section
	/**
	 * True until a first section has been parsed through its Manual restarts row; while true the
	 * counters only record their baseline and report 0.
	 */
	private boolean zendOPIsFrst = true;

	public NginxZOPCacheTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		zenOPURL = getValueForParam("ZendOPCache_URL(s)");
		String host = getValueForParam("host");
		String port = getValueForParam("port");

		if (zenOPURL.equalsIgnoreCase("none")) {
			if (port.equalsIgnoreCase("NULL"))
				port = "8080";
			zenOPURL = "http://" + host + ":" + port + "/phpinfo.php";
		}
	}

	public void computeMeasures(Hashtable testResultsHash) {
		try {
			// Selects the HTTPS branch of returnMeasures for URLs starting with https.
			if (zenOPURL != null && zenOPURL.startsWith("https"))
				isSsl = true;

			ArrayList response = returnMeasures();
			ArrayList measurementArray = new ArrayList();

			if (response != null) {
				for (int i = 0; i < response.size(); i++) {
					String responseLine = response.get(i).toString();

					if (responseLine.contains("Opcode Caching")) {
						zendOPFlag = true;
					} // if 1

					if (zendOPFlag) { // if 2
						// Takes the text after the 10-character class="v"> marker and drops the
						// last 11 characters of the line.
						String zendOPvalue = responseLine.substring(responseLine.indexOf("class=\"v\">") + 10, responseLine.length() - 11)
								.trim();

						// The flag is cleared before this row's own fields are parsed, so the
						// Manual restarts row is still handled in this pass; later rows are
						// skipped until Opcode Caching appears again.
						if (responseLine.contains("Manual restarts"))
							zendOPFlag = false;

						// 1 when the status reads Up and Running, otherwise 0.
						if (responseLine.contains("Opcode Caching"))
							upCodCache = zendOPvalue.equalsIgnoreCase("Up and Running") ? 1 : 0;

						// Only ever set to 1; otherwise optimization keeps its earlier value,
						// which is -5 until a row reports Enabled.
						if (responseLine.contains("Optimization") && zendOPvalue.equalsIgnoreCase("Enabled"))
							optimization = 1;

						if (responseLine.contains("Cache hits")) {
							// The first run records the baseline and reports 0; e.g. readings 500
							// then 650 on the next run report 0 then 150.
							if (zendOPIsFrst) {
								prevCacheHits = Integer.parseInt(zendOPvalue);
								cacheHits = 0;
							} else {
								cacheHits = Integer.parseInt(zendOPvalue) - prevCacheHits;
								prevCacheHits = Integer.parseInt(zendOPvalue);
							}
						}

						if (responseLine.contains("Cache misses")) {
							if (zendOPIsFrst) {
								prevCacheMiss = Integer.parseInt(zendOPvalue);
								cacheMisses = 0;
							} else {
								cacheMisses = Integer.parseInt(zendOPvalue) - prevCacheMiss;
								prevCacheMiss = Integer.parseInt(zendOPvalue);
							}
						}

						// Ratios are recomputed on every row in the section, so the final values
						// use both of this run's deltas; the fields are doubles, so nothing is
						// truncated. E.g. 90 hits and 10 misses give a hit ratio of 90 and a miss
						// ratio of about 11.11.
						if (cacheHits == 0 && cacheMisses == 0)
							cacheHitRat = -5;
						else
							cacheHitRat = (cacheHits / (cacheHits + cacheMisses)) * 100;

						if (cacheHits != 0)
							cachMissRatio = (cacheMisses / cacheHits) * 100;
						else
							cachMissRatio = -5;

						// startsWith means only a line beginning with these words matches, so a
						// row that merely contains them, like the interned-strings one, is not
						// taken here. Bytes are divided by 1024 twice, e.g. 67108864 gives 64.0.
						if (responseLine.startsWith("Used memory"))
							usedMemory = roundTo(Integer.parseInt(zendOPvalue) / 1024.0 / 1024, 2);

						if (responseLine.startsWith("Free memory"))
							freeMemory = roundTo(Integer.parseInt(zendOPvalue) / 1024.0 / 1024, 2);

						if (responseLine.contains("Wasted memory"))
							wastedMemory = roundTo(Integer.parseInt(zendOPvalue) / 1024.0 / 1024, 2);

						// Wasted memory as a share of used plus free, e.g. 2 MB wasted with 30
						// used and 34 free gives 3.125.
						if (usedMemory == 0 && freeMemory == 0)
							wasteMemPerc = -5;
						else
							wasteMemPerc = (wastedMemory / (usedMemory + freeMemory)) * 100;

						// The memory rows use Integer.parseInt, so a byte count above
						// Integer.MAX_VALUE throws and ends this run in the catch below.
						if (responseLine.contains("Interned Strings Used memory"))
							intrnlStrUseMem = roundTo(Integer.parseInt(zendOPvalue) / 1024.0 / 1024, 2);

						if (responseLine.contains("Interned Strings Free memory"))
							intrnlStrFreeMem = roundTo(Integer.parseInt(zendOPvalue) / 1024.0 / 1024, 2);

						// Count rows are parsed as doubles, so they take any numeric text.
						if (responseLine.contains("Cached scripts"))
							cachedScripts = Double.parseDouble(zendOPvalue);

						if (responseLine.contains("Cached keys"))
							cachedKeys = Double.parseDouble(zendOPvalue);

						if (responseLine.contains("Max keys"))
							maxKeys = Double.parseDouble(zendOPvalue);

						if (responseLine.contains("OOM restarts")) {
							if (zendOPIsFrst) {
								prevOOMRst = Integer.parseInt(zendOPvalue);
								oomRestarts = 0;
							} else {
								oomRestarts = Integer.parseInt(zendOPvalue) - prevOOMRst;
								prevOOMRst = Integer.parseInt(zendOPvalue);
							}
						}

						if (responseLine.contains("Hash keys restarts")) {
							if (zendOPIsFrst) {
								prevHashkeyRst = Integer.parseInt(zendOPvalue);
								hashKeyRestrt = 0;
							} else {
								hashKeyRestrt = Integer.parseInt(zendOPvalue) - prevHashkeyRst;
								prevHashkeyRst = Integer.parseInt(zendOPvalue);
							}
						}

						// This row ends the first pass: zendOPIsFrst is cleared here, so all
						// counters switch to delta mode from the next run on. If the row never
						// appears, every run keeps reporting baselines of 0.
						if (responseLine.contains("Manual restarts")) {
							if (zendOPIsFrst) {
								zendOPIsFrst = false;
								prevManualRst = Integer.parseInt(zendOPvalue);
								manualRestrt = 0;
							} else {
								manualRestrt = Integer.parseInt(zendOPvalue) - prevManualRst;
								prevManualRst = Integer.parseInt(zendOPvalue);
							}
						}
					} // if
				} // for loop

				// The eighteen values go out in this fixed order; each position is a measure slot.
				measurementArray.add(new Double(upCodCache));
				measurementArray.add(new Double(optimization));
				measurementArray.add(new Double(cacheHits));
				measurementArray.add(new Double(cacheMisses));
				measurementArray.add(new Double(cacheHitRat));
				measurementArray.add(new Double(cachMissRatio));
				measurementArray.add(new Double(usedMemory));
				measurementArray.add(new Double(freeMemory));
				measurementArray.add(new Double(wastedMemory));
				measurementArray.add(new Double(wasteMemPerc));
				measurementArray.add(new Double(intrnlStrUseMem));
				measurementArray.add(new Double(intrnlStrFreeMem));
				measurementArray.add(new Double(cachedScripts));
				measurementArray.add(new Double(cachedKeys));
				measurementArray.add(new Double(maxKeys));
				measurementArray.add(new Double(oomRestarts));
				measurementArray.add(new Double(hashKeyRestrt));
				measurementArray.add(new Double(manualRestrt));
				addNewMeasure(measurementArray);
			} else {
				// With no response the values from the last successful run, or -5 before any, are
				// reported again unchanged.
				measurementArray.add(new Double(upCodCache));
				measurementArray.add(new Double(optimization));
				measurementArray.add(new Double(cacheHits));
				measurementArray.add(new Double(cacheMisses));
				measurementArray.add(new Double(cacheHitRat));
				measurementArray.add(new Double(cachMissRatio));
				measurementArray.add(new Double(usedMemory));
				measurementArray.add(new Double(freeMemory));
				measurementArray.add(new Double(wastedMemory));
				measurementArray.add(new Double(wasteMemPerc));
				measurementArray.add(new Double(intrnlStrUseMem));
				measurementArray.add(new Double(intrnlStrFreeMem));
				measurementArray.add(new Double(cachedScripts));
				measurementArray.add(new Double(cachedKeys));
				measurementArray.add(new Double(maxKeys));
				measurementArray.add(new Double(oomRestarts));
				measurementArray.add(new Double(hashKeyRestrt));
				measurementArray.add(new Double(manualRestrt));
				addNewMeasure(measurementArray);

			}

		} catch (Exception e) {
			// Any parse or runtime failure is logged and no measures are added for this run;
			// fields already updated in the loop keep their new values.
			logToErrorFile("ERROR", "", "Error Occured in NginxZOPCacheTest - computeMeasure --" + e);
		}
	}

	/**
	 * Returns the page lines only when the worker finished before the timeout with status 200 and
	 * at least one line; otherwise it returns null after disconnecting.
	 */
	private ArrayList returnMeasures() {
		HttpURLConnection http_url = null;
		ArrayList data = null;
		boolean isTimeout = false;
		int responseCode_ = 0;

		if (isSsl) {
			String httpurl = zenOPURL;
			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			try {
				http_url = (HttpURLConnection) new URL(httpurl).openConnection();
				if (http_url instanceof HttpsURLConnection)
					((HttpsURLConnection) http_url).setSSLSocketFactory(factory);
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

		} else {
			String httpurl = zenOPURL;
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
					System.out.println(isTimeout + "data is null" + responseCode_);
					return null;
				}

				if (data == null || data.size() == 0) {
					return null;
				}
				return data;
			} catch (Exception e) {
				e.printStackTrace();
				if (http_url != null)
					http_url.disconnect();
				http_url = null;

				return null;
			}

		}

	}

	/**
	 * Polls the worker every 250 ms or less until it is done or timeout ms have elapsed; true
	 * means it finished, false means it was interrupted and stopped.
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
	 * Rounds half up to rpl decimals by scaling with 10^rpl, e.g. 1.23456 with rpl 2 becomes
	 * 123.456, rounds to 123 and returns 1.23. A negative rpl throws IllegalArgumentException.
	 */
	public double roundTo(double rval, int rpl) {

		if (rpl >= 0) { // >= 0.
			long p = (long) Math.pow(10, rpl);
			rval = rval * p;
			long tmp = Math.round(rval);
			return ((double) tmp) / p;

		} else // < 0.
		{
			throw new IllegalArgumentException();
		}

	}

	/**
	 * Sleeps l ms in total, resuming after interruptions with the time left to the end time.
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
