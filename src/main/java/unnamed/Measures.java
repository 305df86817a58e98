/*
 * Collects per-request timing data from concurrent callers and hands it out in periodic snapshots.
 * setMeasurements folds each RequestsMeasures into a per-grouped-URL aggregate and into a running
 * "Summary" entry. storeRequestDetails keeps the individual Profiled requests by URL and type
 * code, and calculateTopNRequests trims those lists to a per-type limit. getMeasurements takes
 * both tables and replaces them with empty ones, so each snapshot covers only data since the
 * previous call; getAllRequest reads the request part of that snapshot.
 */
package unnamed;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class Measures {

	/**
	 * Grouped URL to aggregated RequestsMeasures, plus the shared "Summary" key in the same table.
	 */
	private Hashtable urlDetails = null;

	/**
	 * URL to a Hashtable of Integer type code to an ArrayList of Profiled entries.
	 */
	private Hashtable allReqData = null;

	/**
	 * Snapshot of allReqData taken by getMeasurements; null until the first such call.
	 */
	private Hashtable allReqDataForDD;
	private int consumtionStatus;
	private int counter;
	/**
	 * new String gives a distinct object rather than an interned literal, so this lock is private
	 * to the instance.
	 */
	private String syncString = new String("mirela");

	public Measures() {

		urlDetails = new Hashtable();
		allReqData = new Hashtable();
		consumtionStatus = 0;
		counter = 0;

	}

	/**
	 * Counter changes lock on syncString, not on this, so they do not wait on table updates.
	 */
	public void increment() {
		synchronized (syncString) {
			counter++;
		}

	}

	public void decrement() {
		synchronized (syncString) {
			counter--;
		}
	}

	public int getActiveProducerCount() {
		return counter;
	}

	/**
	 * Records the status under the same lock as the counter.
	 */
	public void doNotify(int status) {
		try {

			synchronized (syncString) {
				this.consumtionStatus = status;
			}

		} catch (Exception ex) {
			logToErrorFile("Error", "Measures : doNotify(): ", EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	public void clearAll() {

		// Empties the tables in place and leaves the last snapshot in allReqDataForDD untouched.
		synchronized (this) {

			urlDetails.clear();
			allReqData.clear();
			counter = 0;
		}
	}

	/**
	 * Creates the per-URL and per-type containers on first use, then appends; duplicate entries
	 * are kept.
	 */
	public void storeRequestDetails(Profiled profiled, int type, String url) {

		synchronized (this) {

			Hashtable typeMap = (Hashtable) allReqData.get(url);

			if (typeMap != null) {
				ArrayList list = (ArrayList) typeMap.get(new Integer(type));

				if (list != null) {
					list.add(profiled);
				} else {
					list = new ArrayList();
					list.add(profiled);
					typeMap.put(new Integer(type), list);
					allReqData.put(url, typeMap);
				}
			} else {
				typeMap = new Hashtable();
				ArrayList list = new ArrayList();
				list.add(profiled);
				typeMap.put(new Integer(type), list);
				allReqData.put(url, typeMap);
			}
		}
	}

	/**
	 * The entry-point figures follow the same scheme. Example: healthy 3, slow 1, stalled 0 and
	 * error 1 requests give a totalCount of 5 added to the running total.
	 */
	public void setMeasurements(String gUrl, RequestsMeasures measre) {
		synchronized (this) {

			try {
				// calculate total time of the measures
				double totalTime = measre.getHealthyRequestTime() + measre.getSlowRequestTime() + measre.getStalledRequestTime()
						+ measre.getErrorRequestTime();
				double totalCount = measre.getHealthyRequestCount() + measre.getSlowRequestCount() + measre.getStalledRequestCount()
						+ measre.getErrorRequestCount();
				double entryPointTotalTime = measre.getEntryPointHealthyRequestTime() + measre.getEntryPointSlowRequestTime()
						+ measre.getEntryPointStalledRequestTime() + measre.getEntryPointErrorRequestTime();
				double entryPointTotalCount = measre.getEntryPointHealthyRequestCount() + measre.getEntryPointSlowRequestCount()
						+ measre.getEntryPointStalledRequestCount() + measre.getEntryPointErrorRequestCount();
				// Inserting grouping url in hashtable.

				RequestsMeasures msre = (RequestsMeasures) urlDetails.get(gUrl);

				// An existing aggregate is updated field by field in place, so it needs no put
				// back into the table.
				if (msre != null) {
					msre.setSlowRequestCount(measre.getSlowRequestCount() + msre.getSlowRequestCount());
					msre.setSlowRequestTime(measre.getSlowRequestTime() + msre.getSlowRequestTime());

					msre.setStalledRequestCount(measre.getStalledRequestCount() + msre.getStalledRequestCount());
					msre.setStalledRequestTime(measre.getStalledRequestTime() + msre.getStalledRequestTime());

					msre.setErrorRequestCount(measre.getErrorRequestCount() + msre.getErrorRequestCount());
					msre.setErrorRequestTime(measre.getErrorRequestTime() + msre.getErrorRequestTime());

					msre.setHealthyRequestCount(measre.getHealthyRequestCount() + msre.getHealthyRequestCount());
					msre.setHealthyRequestTime(measre.getHealthyRequestTime() + msre.getHealthyRequestTime());

					msre.setTotalSQLcount(measre.getTotalSQLcount() + msre.getTotalSQLcount());
					msre.setsqlStatementTime(measre.getsqlStatementTime() + msre.getsqlStatementTime());

					msre.setTotalRequestCount(msre.getTotalRequestCount() + totalCount);
					msre.setTotalRequestTime(msre.getTotalRequestTime() + totalTime);

					// entrypoint time
					msre.setEntryPointSlowRequestCount(measre.getEntryPointSlowRequestCount() + msre.getEntryPointSlowRequestCount());
					msre.setEntryPointSlowRequestTime(measre.getEntryPointSlowRequestTime() + msre.getEntryPointSlowRequestTime());

					msre.setEntryPointStalledRequestCount(measre.getEntryPointStalledRequestCount() + msre
							.getEntryPointStalledRequestCount());
					msre
							.setEntryPointStalledRequestTime(measre.getEntryPointStalledRequestTime() + msre
									.getEntryPointStalledRequestTime());

					msre.setEntryPointErrorRequestCount(measre.getEntryPointErrorRequestCount() + msre.getEntryPointErrorRequestCount());
					msre.setEntryPointErrorRequestTime(measre.getEntryPointErrorRequestTime() + msre.getEntryPointErrorRequestTime());

					msre.setEntryPointHealthyRequestCount(measre.getEntryPointHealthyRequestCount() + msre
							.getEntryPointHealthyRequestCount());
					msre.setEntryPointHealthyRequestTime(measre.getEntryPointHealthyRequestTime() + msre
							.getEntryPointHealthyRequestTime());

					msre.setEntryPointTotalRequestCount(msre.getEntryPointTotalRequestCount() + entryPointTotalCount);
					msre.setEntryPointTotalRequestTime(msre.getEntryPointTotalRequestTime() + entryPointTotalTime);

				} else {
					// The first entry for a URL stores the caller's object itself, so later
					// changes the caller makes to it show in the table.
					measre.setTotalRequestCount(totalCount);
					measre.setTotalRequestTime(totalTime);
					// entrypoint
					measre.setEntryPointTotalRequestCount(entryPointTotalCount);
					measre.setEntryPointTotalRequestTime(entryPointTotalTime);

					urlDetails.put(gUrl, measre);
				}

				// Adding measure details to summary measure
				addMeasureToSummary(measre);

			} catch (Exception ie) {
				ie.printStackTrace();
				logToErrorFile("Error", "Measures : setMeasurements(): ", EgInstallInfo.getStackTraceAsString(ie));
			}
		}

	}

	/**
	 * Runs inside setMeasurements' lock on this; the monitor is reentrant, so the nested
	 * synchronized does not block.
	 */
	private void addMeasureToSummary(RequestsMeasures measre) {
		synchronized (this) {
			try {

				boolean isAvalible = true;

				if (DTMProfilerHelper.debugFlag >= 2)
					System.out.println("[Measures] addMeasureToSummary()");

				// Shares urlDetails with grouped URLs, so a grouped URL named "Summary" would
				// merge into this entry.
				RequestsMeasures msre = (RequestsMeasures) urlDetails.get("Summary");

				if (msre == null) {
					isAvalible = false;
					if (DTMProfilerHelper.debugFlag >= 2)
						System.out.println("[Measures] Summary is not exist. adding ...");

					msre = new RequestsMeasures();
				}

				// calculate total time of the measures
				double totalTime = measre.getHealthyRequestTime() + measre.getSlowRequestTime() + measre.getStalledRequestTime()
						+ measre.getErrorRequestTime();
				double totalCount = measre.getHealthyRequestCount() + measre.getSlowRequestCount() + measre.getStalledRequestCount()
						+ measre.getErrorRequestCount();
				double entryPointTotalTime = measre.getEntryPointHealthyRequestTime() + measre.getEntryPointSlowRequestTime()
						+ measre.getEntryPointStalledRequestTime() + measre.getEntryPointErrorRequestTime();
				double entryPointTotalCount = measre.getEntryPointHealthyRequestCount() + measre.getEntryPointSlowRequestCount()
						+ measre.getEntryPointStalledRequestCount() + measre.getEntryPointErrorRequestCount();

				msre.setSlowRequestCount(measre.getSlowRequestCount() + msre.getSlowRequestCount());
				msre.setSlowRequestTime(measre.getSlowRequestTime() + msre.getSlowRequestTime());

				msre.setStalledRequestCount(measre.getStalledRequestCount() + msre.getStalledRequestCount());
				msre.setStalledRequestTime(measre.getStalledRequestTime() + msre.getStalledRequestTime());

				msre.setErrorRequestCount(measre.getErrorRequestCount() + msre.getErrorRequestCount());
				msre.setErrorRequestTime(measre.getErrorRequestTime() + msre.getErrorRequestTime());

				msre.setHealthyRequestCount(measre.getHealthyRequestCount() + msre.getHealthyRequestCount());
				msre.setHealthyRequestTime(measre.getHealthyRequestTime() + msre.getHealthyRequestTime());

				msre.setTotalSQLcount(measre.getTotalSQLcount() + msre.getTotalSQLcount());
				msre.setsqlStatementTime(measre.getsqlStatementTime() + msre.getsqlStatementTime());

				msre.setTotalRequestCount(msre.getTotalRequestCount() + totalCount);
				msre.setTotalRequestTime(msre.getTotalRequestTime() + totalTime);

				// entrypoint time
				msre.setEntryPointSlowRequestCount(measre.getEntryPointSlowRequestCount() + msre.getEntryPointSlowRequestCount());
				msre.setEntryPointSlowRequestTime(measre.getEntryPointSlowRequestTime() + msre.getEntryPointSlowRequestTime());

				msre.setEntryPointStalledRequestCount(measre.getEntryPointStalledRequestCount() + msre
						.getEntryPointStalledRequestCount());
				msre
						.setEntryPointStalledRequestTime(measre.getEntryPointStalledRequestTime() + msre
								.getEntryPointStalledRequestTime());

				msre.setEntryPointErrorRequestCount(measre.getEntryPointErrorRequestCount() + msre.getEntryPointErrorRequestCount());
				msre.setEntryPointErrorRequestTime(measre.getEntryPointErrorRequestTime() + msre.getEntryPointErrorRequestTime());

				msre.setEntryPointHealthyRequestCount(measre.getEntryPointHealthyRequestCount() + msre
						.getEntryPointHealthyRequestCount());
				msre.setEntryPointHealthyRequestTime(measre.getEntryPointHealthyRequestTime() + msre
						.getEntryPointHealthyRequestTime());

				msre.setEntryPointTotalRequestCount(msre.getEntryPointTotalRequestCount() + entryPointTotalCount);
				msre.setEntryPointTotalRequestTime(msre.getEntryPointTotalRequestTime() + entryPointTotalTime);

				// Only a newly created summary needs storing; an existing one was changed in
				// place.
				if (!isAvalible) {
					urlDetails.put("Summary", msre);
				}
			} catch (Exception ie) {
				ie.printStackTrace();
				logToErrorFile("Error", "Measures", EgInstallInfo.getStackTraceAsString(ie));
			}
		}
	}

	/**
	 * Snapshot-and-reset under one lock: no update can land between the copy and the replacement.
	 * The clone is shallow, but the old tables are dropped, so later calls cannot change the
	 * returned values.
	 */
	public Hashtable getMeasurements() {

		Hashtable result = null;

		synchronized (this) {
			result = (Hashtable) urlDetails.clone();
			allReqDataForDD = (Hashtable) allReqData.clone();

			urlDetails = new Hashtable();
			allReqData = new Hashtable();
			counter = 0;
		}
		return result;
	}

	/**
	 * Lists are trimmed in place in allReqData and show in the snapshot only after the next
	 * getMeasurements.
	 */
	public void calculateTopNRequests(int pNoofSlowRequests, int pNoofStalledRequests, int pNoofErrorRequests) {
		try {
			synchronized (this) {

				int limit = 0;

				Iterator it = allReqData.keySet().iterator();
				Hashtable sortedRequetData = null;
				while (it.hasNext()) {

					String url = (String) it.next();

					sortedRequetData = new Hashtable();

					Hashtable typeMap = (Hashtable) allReqData.get(url);

					Iterator itTypeMap = typeMap.keySet().iterator();

					while (itTypeMap.hasNext()) {
						int type = ((Integer) itTypeMap.next()).intValue();
						ArrayList list = (ArrayList) typeMap.get(new Integer(type));

						// Type codes pick the limit: 226 slow, 100 or 101 stalled, 102 error.
						if (226 == type) {
							limit = pNoofSlowRequests;
						} else if (100 == type || 101 == type) {
							limit = pNoofStalledRequests;
						} else if (102 == type) {
							limit = pNoofErrorRequests;
						}

						if (DTMProfilerHelper.debugFlag >= 2) {
							System.out.println("Measures: number of " + type + " type request with Grouped Url " + url + " is "
									+ list.size());
							System.out.println("Requests are " + list);
						}
						// Lists shorter than the limit stay whole. Longer ones are sorted by
						// Profiled's natural order and cut to the first limit entries; limit 5 and
						// 8 entries keep 5. A limit of 0 leaves an empty list.
						if (list.size() >= limit) {

							// sort the list
							Collections.sort(list);

							// after sorting keep only the first
							// entries up to the limit
							List sortedList = list.subList(0, limit);

							if (DTMProfilerHelper.debugFlag >= 2) {
								System.out.println("Measures: sorted list are :");
								for (int i = 0; i < sortedList.size(); i++) {
									((Profiled) sortedList.get(i)).printTimeElapsedNDGuid();
								}

							}

							// remove the original list with
							// full data to limit the size
							// of data
							itTypeMap.remove();

							// now make a copy of the original
							// subList to avoid
							// java.util.ConcurrentModificationException
							ArrayList al = new ArrayList();
							// subList is a view backed by the full list, so the copy lets the full
							// list be released.
							al.addAll(sortedList);
							sortedRequetData.put(new Integer(type), al);
						}
					}

					// adding the sorted data which has less entry than
					// orginal entries.
					Hashtable tm = (Hashtable) allReqData.get(url);
					// The trimmed lists are put back only after the key iteration ends, because
					// adding keys during it would break the iterator.
					tm.putAll(sortedRequetData);

					if (DTMProfilerHelper.debugFlag >= 2) {
						System.out.println("allReqData after calculate " + allReqData);
					}
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "Measures", EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * To add the error tracker to the log file
	 */
	private void logToErrorFile(String errorType, String className, String errorMessage) {
		// The error file path comes from a static field of EgConfigInfo, read below.
		new com.eg.EgConfigInfo("agent");
		com.eg.EgDateInfo egAgentDateInfoObj = new com.eg.EgDateInfo();
		// A null message writes nothing.
		if (errorMessage == null) {
			return;
		}
		String d = egAgentDateInfoObj.egetDate();
		PrintWriter pw = null;
		try {

			// Opens in append mode, so each call adds one line; if opening fails the message goes
			// to stderr's note only and is lost.
			pw = new PrintWriter(new FileWriter(com.eg.EgConfigInfo.egAgentErrorFile, true));

		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}
		// Line format: date, error type, class name, a colon, then the message.
		pw.println(new String(d + " " + errorType + " " + className + ": " + errorMessage));
		pw.close();
		pw = null;

	}

	/**
	 * Reads the snapshot, not the live table: returns null for an unknown URL and needs
	 * getMeasurements to have run first.
	 */
	public Hashtable getAllRequest(String url) {

		return (Hashtable) allReqDataForDD.get(url);
	}
}
