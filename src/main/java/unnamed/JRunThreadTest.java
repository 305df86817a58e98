/*
 * Polls per-server thread metrics logs under a home directory. For each log it reports three
 * values keyed by the log name before the first "-": thread utilization percent, waiting threads
 * and total threads. computeMeasures rebuilds the log list hourly through getServerList and keeps
 * three parallel lists indexed like that list: baseline modified time, latest modified time and a
 * first-pass flag. A log is parsed only when CheckForUpdate sees its modified time move past its
 * baseline. The last line of a changed log is read in one of two token layouts; unchanged,
 * unreadable or unrecognised logs report -1 for all three values through resetValue and
 * setMeasures.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class JRunThreadTest extends GenericTest {

	double threadUtilPct;
	double waitingThreadCount;
	double totalThreadCount;
	double busyThreadCount;
	String homeDir;
	String temp;
	String fileName;
	BufferedReader data;
	String line;
	StringTokenizer st;
	File f = null;
	long lastModifiedTime;
	long newTime;
	boolean flag = true;
	String[] servList = null;
	/**
	 * Loop index shared by computeMeasures and CheckForUpdate, which reads it to pick its list
	 * slot, so CheckForUpdate only works on the right file when called inside that loop.
	 */
	int i;
	String serverName = null;
	long startTime;
	EgDateInfo date = new EgDateInfo();
	long msecPerHour = 60 * 60 * 1000;
	boolean debug = false;

	/**
	 * Parallel to servList: entry k belongs to servList[k], so these lists must be rebuilt
	 * whenever servList is replaced.
	 */
	ArrayList lastModifiedTimeList = new ArrayList();
	ArrayList currentModifiedTimeList = new ArrayList();
	ArrayList flagList = new ArrayList();

	ArrayList measureList = null;

	boolean firstTime = true;

	/**
	 * Runs ten polls ten seconds apart; an exception from a poll is dropped and the next poll
	 * still runs.
	 */
	public static void main(String argv[]) {
		JRunThreadTest jr = new JRunThreadTest(argv);
		Hashtable ht = new Hashtable();
		for (int x = 0; x < 10; x++) {
			try {
				jr.executeTest();
				Thread.sleep(10000);
			} catch (Exception e) {
			}
		}
	}

	public JRunThreadTest(String[] args) {
		super(args);
		setMeasureCount(3);
		// Zero forces computeMeasures to load the server list on its first call.
		startTime = 0;

		// Arguments are positional: "-host" at 0, "-port" at 2, "-homeDir" at 4; a wrong flag
		// prints usage and leaves homeDir unset.
		if ((args.length < 2)
				|| (!(args[0].equalsIgnoreCase("-host")))

			) {
			usage();
			return;
		}

		if (args.length > 2 && !(args[2].equalsIgnoreCase("-port"))) {
			usage();
			return;
		}

		if (args.length > 4 && !(args[4].equalsIgnoreCase("-homeDir"))) {
			usage();
			return;
		}
		if (args.length > 5) {
			homeDir = args[5];
		}

	}

	public void usage() {
		System.err.println("Usage: JRunThreadTest -host <targetHost> "
				+ "-port <Port> " + "-homeDir <homeDir> ");
	}

	/**
	 * Stores the file's current modified time in slot i and returns true only when it is strictly
	 * newer than the baseline, which then advances; e.g. baseline 1000 and file 1000 gives false,
	 * while file 1500 gives true and moves the baseline to 1500.
	 */
	public synchronized boolean CheckForUpdate(File f) {

		currentModifiedTimeList.set(i, new java.lang.Long(f.lastModified()));
		if ((Long) currentModifiedTimeList.get(i) <= (Long) lastModifiedTimeList
				.get(i)) {
			return false;
		} else {
			lastModifiedTimeList.set(i, currentModifiedTimeList.get(i));
			return true;
		}
	}

	/**
	 * Empties the list by removing the head element size times.
	 */
	public void cleanUpArrayList(ArrayList list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			list.remove(0);
		}

	}

	public void computeMeasures(java.util.Hashtable moreArgs) {

		if (!moreArgs.containsKey("homeDir")) {
			setErrorMessage("Home path to JRun server has not been passed");
			return;
		}

		homeDir = (String) moreArgs.get("homeDir");

		// Refresh the server list once an hour
		if (((System.currentTimeMillis() - startTime) > msecPerHour) || (startTime == 0)) {
			// msecPerHour is 3,600,000 ms; setting firstTime makes the next block re-seed all
			// three lists, since each index may now point at a different file.
			servList = getServerList(homeDir);
			startTime = System.currentTimeMillis();
			firstTime = true;
			cleanUpArrayList(currentModifiedTimeList);
			cleanUpArrayList(lastModifiedTimeList);
			cleanUpArrayList(flagList);

		}

		// Seeds every slot with 0 times and flag true; a null servList (missing or empty logs
		// directory) leaves the lists empty and the loop below is skipped.
		if (firstTime) {
			if (servList != null) {
				for (int i = 0; i < servList.length; i++) {
					currentModifiedTimeList.add(i, new java.lang.Long(0));
					lastModifiedTimeList.add(i, new java.lang.Long(0));
					flagList.add(i, new Boolean(true));
				}
			}
			firstTime = false;
		}
		i = 0;
		if (servList != null) {
			// the field i is the loop index, CheckForUpdate reads it
			for (i = 0; i < servList.length; i++) {
				measureList = new ArrayList();
				fileName = homeDir + "/logs/" + servList[i];
				// A log name with no "-" is keyed by the whole file name.
				int dash = servList[i].indexOf("-");
				// For example, "srv1-metrics.log" gives "srv1".
				serverName = (dash >= 0) ? servList[i].substring(0, dash) : servList[i];
				f = new File(fileName);

				// On the first pass after seeding, the baseline becomes the file's present time,
				// so CheckForUpdate returns false and this poll reports -1; only later writes to
				// the log count as updates.
				if (((Boolean) flagList.get(i)).booleanValue()) {

					lastModifiedTimeList.set(i, new java.lang.Long(f
							.lastModified()));
					flagList.set(i, new Boolean(false));
				}

				if (CheckForUpdate(f)) {

					try {
						data = new BufferedReader(new FileReader(fileName));
						if (data == null) {
							setErrorMessage("No data in file");
							return;
						}

						String lastString = "";
						// Reads to the end so that only the last line is kept; an empty file
						// leaves "", which fails the check below.
						while ((line = data.readLine()) != null) {

							lastString = line;
						}

						data.close();
						data = null;
						// checking for "metrics" before tokenizing
						if (lastString != null
								&& lastString.indexOf("metrics") > 0) {
							// indexOf > 0 requires "metrics" after the first character; the line
							// is then split on whitespace.
							st = new StringTokenizer(lastString);
							// multi-instance log format
							if (st.countTokens() == 19) {
								// With 19 tokens, five leading tokens are skipped and the next
								// three are the busy, waiting and total counts, read as plain
								// numbers.
								st.nextToken(); //token containing
										// {http://localhost:8700},
								st.nextToken(); // token containing
										// com.livesoftware.jrun.
								st.nextToken(); // token containing
										// server.default
								st.nextToken(); // token containing
										// metrics
								st.nextToken(); // token containing
										// field names
								busyThreadCount = Double.parseDouble(st
										.nextToken());

								waitingThreadCount = Double.parseDouble(st
										.nextToken());

								totalThreadCount = Double.parseDouble(st
										.nextToken());
							} else if (st.countTokens() == 17) {
								// old log format

								st.nextToken(); //token containing
										// com.livesoftware.jrun.
								st.nextToken(); // token containing
										// server.default
								st.nextToken(); // token containing
										// metrics
								busyThreadCount = parse(st.nextToken());

								// In the 17-token layout, three tokens are skipped and each count
								// goes through parse, which also accepts forms like "{3+4}".
								waitingThreadCount = parse(st.nextToken());

								totalThreadCount = parse(st.nextToken());
							} else {
								// Any other token count reports -1 values, and continue skips the
								// utilization step for this file.
								resetValue();
								setMeasures();
								continue;
							}

							// calculate thread utilization, guarding against a zero total
							if (totalThreadCount > 0) {
								// For example, busy 5 out of total 20 gives 25; busyThreadCount
								// itself is not among the reported values.
								threadUtilPct = (busyThreadCount / totalThreadCount) * 100;
							} else {
								threadUtilPct = 0;
							}

							if (debug) {
								System.out.println("\nservList :" + serverName);

								System.out.println("threadUtilPct (%)"
										+ threadUtilPct);

								System.out.println("waitingThreadCount(N) "
										+ waitingThreadCount);

								System.out.println("totalThreadCount (N)"
										+ totalThreadCount);
							}

							setMeasures();
						}

						else {

							resetValue();
							setMeasures();
						}

					} catch (FileNotFoundException e) {
						// The error message is set, and -1 values are still reported for this
						// server so its measure set stays complete.
						setErrorMessage("The monitoring log file not found");
						if (debug) {
							System.out
									.println("The monitoring log file not found");
						}
						resetValue();
						setMeasures();
						try {
							if (data != null)
								data.close();
							data = null;
						} catch (Exception ex) {
						}
					} catch (Exception e) {

						if (debug)
							System.out.println("AA" + e);
						e.printStackTrace();

						resetValue();
						setMeasures();
						try {
							if (data != null)
								data.close();
							data = null;
						} catch (Exception ex) {
						}
					}
				}

				else {
					try {
						// An unchanged log reports -1 values for this server rather than repeating
						// the previous numbers.
						resetValue();
						setMeasures();
						if (data != null)
							data.close();
						data = null;
					} catch (Exception exp) {

					}
				}

			}
		}
	}

	/**
	 * Lists homeDir/logs and keeps names containing "metrics.log" after the first character;
	 * returns null when the directory is absent or empty, and an empty array when nothing matches.
	 */
	private String[] getServerList(String path) {
		String fileName = path + "/logs";
		ArrayList x = new ArrayList();
		File f = new File(fileName);
		String fileList[] = f.list();

		if (fileList == null || fileList.length == 0) {
			return null;
		}

		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].indexOf("metrics.log") > 0) {
				x.add(fileList[i]);
			}
		}

		String result[] = new String[x.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) x.get(i);
		}

		return result;

	}

	/**
	 * Marks the three reported values as unavailable; busyThreadCount is left unchanged because it
	 * is not reported.
	 */
	private void resetValue() {
		threadUtilPct = -1;
		waitingThreadCount = -1;
		totalThreadCount = -1;

	}

	/**
	 * Appends utilization, waiting and total in that order, matching setMeasureCount(3), to the
	 * per-file measureList and files it under serverName.
	 */
	private void setMeasures() {

		measureList.add(new java.lang.Double(threadUtilPct));
		measureList.add(new java.lang.Double(waitingThreadCount));
		measureList.add(new java.lang.Double(totalThreadCount));
		addNewMeasure(serverName, measureList);

	}

	/**
	 * When the token starts with "{" or contains "+", its first and last characters are dropped
	 * and a remaining "a+b" is summed, so "{3+4}" gives 7 and "{5}" gives 5; other tokens are
	 * parsed directly.
	 */
	private double parse(String numOrRange) {

		String str;
		if (numOrRange.startsWith("{") || (numOrRange.indexOf("+") >= 0)) {
			str = numOrRange.substring(1, numOrRange.length() - 1);
			int index = str.indexOf("+");
			if (index >= 0) {
				String str1 = str.substring(0, index);
				String str2 = str.substring(index + 1);
				return Double.parseDouble(str1) + Double.parseDouble(str2);
			}
			return Double.parseDouble(str);
		}

		return Double.parseDouble(numOrRange);
	}
}
