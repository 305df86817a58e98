/*
 * Holds one process-wide store with two kinds of data. Per-request Measures objects are kept in
 * one of two tables, chosen by the monitor string "BTM" or "AZURE_BTM" in any letter case. Lists
 * of raw profiler strings are kept per entity. The raw-data methods lock profilerSync, instance
 * creation and removal lock sync, and the request tables rely only on Hashtable's own locking. Any
 * other monitor value leaves the tables untouched.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/** 
 * This class is used to maintain a Requests  container. 
 * This is a singleton class.
 */
public class Repository {
	/**
	 * Measures per request name for the "BTM" monitor.
	 */
	private Hashtable RequestsDetailsContainer;

	/**
	 * Measures per request name for the "AZURE_BTM" monitor.
	 */
	private Hashtable azureRequestsDetailsContainer;

	/**
	 * new String gives a distinct object, so no other code that locks the same literal shares this
	 * lock.
	 */
	private static String sync = new String("Talvor");

	/*added for dotNet Profiler Test*/

	private static Hashtable profilerData = new Hashtable();
	private static String profilerSync = new String("Profiler");
	/**
	 * The field is volatile so the unlocked first read in getInstance sees a fully built instance.
	 */
	private static volatile Repository instance = null;
	private static int fileCount = 1;

	private Repository() {
		RequestsDetailsContainer = new Hashtable();
		azureRequestsDetailsContainer = new Hashtable();

	}

	/**
	 * Creates the entity's list on its first call and appends to it; duplicate strings are kept.
	 */
	public void storeRawData(String entity, String rawDataFromProfiler) {

		synchronized (profilerSync) {
			Vector rawDataVector = (Vector) profilerData.get(entity);

			if (rawDataVector == null) {
				rawDataVector = new Vector();
			}
			rawDataVector.add(rawDataFromProfiler);
			profilerData.put(entity, rawDataVector);
			System.out.println("[DotNetMonitorTest] storeRawData threadName ---->" + entity + ",rawDataFromProfiler--->" + rawDataVector);
		}
	}

	public Vector getRawData(String entity) {
		Vector p;
		synchronized (profilerSync) {

			p = (Vector) profilerData.get(entity);
			if (p == null) {
				p = new Vector();
			}
			// Returns a shallow copy, so callers can walk it without the lock and later pass
			// handled items to clearRawData.
			return (Vector) p.clone();
		}

	}

	/**
	 * removeAll drops every element equal to one in clearedData, but the entity's entry stays even
	 * when its list is left empty.
	 */
	public void clearRawData(String entity, Vector clearedData) {
		synchronized (profilerSync) {
			Vector vContent = (Vector) profilerData.get(entity);
			System.out.println("[DotNetMonitorTest] clearRawData threadName ---->" + entity + ", rawDataFromProfiler--->" + vContent);
			if (vContent != null)
				vContent.removeAll(clearedData);
		}
	}

	// Removes the given data for a thread and drops the thread's entry once nothing is left
	public boolean clearDataForDeadThread(String entity, Vector clearedData) {
		synchronized (profilerSync) {
			boolean flag = false;
			Vector vContent = (Vector) profilerData.get(entity);
			// An absent or empty list is dropped at once and reported as true.
			if (vContent == null || vContent.size() == 0) {
				profilerData.remove(entity);
				flag = true;
			}
			else {
				vContent.removeAll(clearedData);
				// After removal the entry is dropped and true returned only if nothing is left.
				if (vContent == null || vContent.size() == 0) {
					flag = true;
					profilerData.remove(entity);
				}
			}
			return flag;
		}
	}

	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the field is
	 * read again inside it.
	 */
	public static Repository getInstance() {

		Repository r = instance;
		if (r == null) {
			synchronized (sync) {
				r = instance;
				if (r == null) {
					r = new Repository();
					instance = r;
				}
			}
		}
		return r;
	}

	/**
	 * Only the BTM table is cleared; the next getInstance builds a new Repository with empty
	 * tables.
	 */
	public void removeInstance() {
		synchronized (sync) {
			instance.RequestsDetailsContainer.clear();
			instance = null;
		}

	}

	/**
	 * Empties the existing Measures in place rather than removing the mapping; a null monitor
	 * throws inside the try and is printed.
	 */
	public void initializeEntry(String request, String monitor) {
		if (request == null) {
			return;
		}
		try {
			if (monitor.equalsIgnoreCase("BTM")) {

				Measures measure = (Measures) RequestsDetailsContainer.get(request);
				if (measure != null) {
					measure.clearAll();
				}

			}
			else if (monitor.equalsIgnoreCase("AZURE_BTM")) {
				Measures measure = (Measures) azureRequestsDetailsContainer.get(request);
				if (measure != null) {
					measure.clearAll();
				}

			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insert(String request, Measures measures, String monitor) {
		if (request == null || measures == null) {
			return;
		}

		try {
			if (monitor.equalsIgnoreCase("BTM")) {
				RequestsDetailsContainer.put(request, measures);
			}
			else if (monitor.equalsIgnoreCase("AZURE_BTM")) {
				azureRequestsDetailsContainer.put(request, measures);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An unknown monitor or an absent request gives null.
	 */
	public Measures getValue(String request, int position, String monitor) {
		if (request == null) {
			return null;
		}
		Measures measure = null;
		try {
			if (monitor.equalsIgnoreCase("BTM")) {
				measure = (Measures) RequestsDetailsContainer.get(request);
			}
			else if (monitor.equalsIgnoreCase("AZURE_BTM")) {
				measure = (Measures) azureRequestsDetailsContainer.get(request);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return measure;
	}

}
