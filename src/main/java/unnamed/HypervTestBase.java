/*
 * Reads Hyper-V monitoring parameters into an ESX3iInfo object that all tests with the same
 * reportingName share, and collects Windows performance counter values through EgJNIUtil. The
 * constructor finds the shared object in the static esxHash, using a per-name lock taken from
 * syncHash, then copies the parsed parameters onto it. Counter reads go through up to maxPerfs
 * EgJNIUtil slots held in egPerfUtil and chosen by idx. previousInstances keeps the instance list
 * last seen for each slot, so a changed list restarts that slot. Without meAgentless the reads
 * name no host; with meAgentless and isPerfmon, targetHost is passed; otherwise nothing is read
 * and null is returned.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HypervTestBase extends GenericTest{

	/**
	 * Number of counter slots: egPerfUtil and previousInstances are each filled with this many
	 * nulls, so idx values 0 to 4 address a slot.
	 */
	private static int maxPerfs = 5;
	/**
	 * Lazily built list of EgJNIUtil readers, one per idx slot; it is null until the first read
	 * and becomes null again after stopTest().
	 */
	private ArrayList egPerfUtil = null;
	public ESX3iInfo esx = null;
	public boolean reportbyuser = false;
	/**
	 * Static lock that guards first-time creation of the per-reportingName entries in syncHash and
	 * esxHash.
	 */
	private static String globalSync = new String("Hyper");
	private String sync = new String("HyperV");
	/**
	 * Last instance names seen per slot, each a String[] or null; the constructor and stopTest()
	 * replace it with a fresh list of maxPerfs nulls.
	 */
	public ArrayList previousInstances = new ArrayList(maxPerfs);
	/**
	 * Shared by all instances and keyed by reportingName, so every test for the same reporting
	 * name configures one ESX3iInfo object.
	 */
	public static Hashtable esxHash = new Hashtable();
	/**
	 * Maps reportingName to the lock object held around reads and writes of that name's esxHash
	 * entry.
	 */
	public static Hashtable syncHash = new Hashtable();
	public static Hashtable vmgAppHash = new Hashtable();
   
    public HypervTestBase(String args[]){
        super(args);
        needAgentlessDD=true;

		previousInstances = new ArrayList();
		for (int x = 0; x < maxPerfs; x++) {
			previousInstances.add(x, null);
		}

		String nbtName = targetHost;
		String sdomain = getValueForParam("domain");
        String susername = getValueForParam("admin_user");
        String spwd = getValueForParam("admin_password");
        String sreportbyuser =getValueForParam( "Report_By_User");
		String ssdkprov = getValueForParam("Inside_view_using");
		String hyperv = getValueForParam("Hyperv");
		String sIgnoreWindowsNt = getValueForParam("ignore_winNT");
		String sIgnoreVms = getValueForParam("ignore_vms");
		// An empty value, or none in any case, falls back to the ignore_vms_inside_view parameter.
		if ((sIgnoreVms == null) || (sIgnoreVms.length() == 0)||(sIgnoreVms.equalsIgnoreCase("none")) ) {
			sIgnoreVms= getValueForParam("ignore_vms_inside_view");
		}
		String sExcludeVms = getValueForParam("exclude_vms");

		// The check and both puts run under globalSync, so two tests starting together for one
		// name create a single entry. new String makes the lock a distinct object rather than the
		// key string itself.
		synchronized (globalSync) {
			if (syncHash.get(reportingName) == null) {
				// first non dd test reporting name
				String tmpsync = new String(reportingName);
				syncHash.put(reportingName, tmpsync);
				esxHash.put(reportingName, new ESX3iInfo(reportingName));
				
			}
			sync = (String)syncHash.get(reportingName);
		}
		synchronized (sync) {
            esx = (ESX3iInfo)esxHash.get(reportingName);
        }
   
        // Inside_view_using wins; Inside_view_by is read only when the former is null.
        if (ssdkprov == null) {
			ssdkprov= getValueForParam("Inside_view_by");
		}

		// Only exe, wmi or tcp, in any case, change the inside view; any other value leaves the
		// shared setting as it was.
		if (ssdkprov != null) {
			if (ssdkprov.equalsIgnoreCase("exe")) {
				esx.setInsideView("exe");
			} else if (ssdkprov.equalsIgnoreCase("wmi")) {
				esx.setInsideView("wmi");
			} else if (ssdkprov.equalsIgnoreCase("tcp")) {
				esx.setInsideView("tcp");
			}
		}
		// yes or true enables ESX3i; anything else, including a missing parameter, turns it off on
		// the shared object.
		if ((hyperv != null) && (hyperv.equalsIgnoreCase("yes") || hyperv.equalsIgnoreCase("true"))) {
            esx.setESX3i(true);
		} else
			esx.setESX3i(false); // --
                                            // default.

		if (nbtName != null && (nbtName.length() != 0) && (!nbtName.equalsIgnoreCase("none"))) {
            esx.setEsxHostIp(nbtName);
		}


		if ((sdomain != null) && (sdomain.length() != 0) && (!sdomain.equalsIgnoreCase("none"))) {
			esx.setWindowsAdminDomain(sdomain);
		}

		if ((susername != null) && (susername.length() != 0)) {
			esx.setWindowsAdminUser(susername);
		}

		if ((spwd != null) && (spwd.length() != 0)) {
			esx.setWindowsAdminPassword(spwd);
		}

		// Only the reportbyuser assignment belongs to this if; isHyperV below is set true for
		// every test.
		if ((sreportbyuser != null) && (sreportbyuser.equalsIgnoreCase("yes") || sreportbyuser.equalsIgnoreCase("true")))
			reportbyuser = true;
            esx.isHyperV = true;
	    esx.meAgentless = meAgentless;

		if ((sIgnoreWindowsNt != null) && (sIgnoreWindowsNt.length() != 0) && (!sIgnoreWindowsNt.equalsIgnoreCase("none"))) {
			esx.setToIgnoreWindowsNt(sIgnoreWindowsNt);
		}

		if ((sIgnoreVms != null) && (sIgnoreVms.length() > 0) && (!sIgnoreVms.equalsIgnoreCase("none"))) {
			esx.setIgnoreVms(sIgnoreVms);
		}

		// Example: " SRV1 ,none,Db2" gives the tokens " SRV1 ", "none" and "Db2". none is dropped,
		// and the rest are lower-cased and trimmed, giving [srv1, db2]. The none check runs before
		// trimming, so " none " is kept as "none".
		if ((sExcludeVms != null) && (sExcludeVms.length() > 0) && (!sExcludeVms.equalsIgnoreCase("none"))) {
			ArrayList excludeList = new ArrayList();
			StringTokenizer tokens = new StringTokenizer(sExcludeVms, ",");
			if (tokens.countTokens() > 0) {
				while (tokens.hasMoreTokens()) {
					String tk = tokens.nextToken();
					if ((tk != null) && tk.length()>0 && !tk.equalsIgnoreCase("none"))
						excludeList.add((tk.toLowerCase()).trim());
				}
			}
			esx.setExcludeVms(excludeList);
		}

        // Written back under the per-name lock; esx is the same object taken from the table and
        // changed in place above.
        esx.isItInsideViewTest = false;
        synchronized (sync) {
            esxHash.put(reportingName, esx);
        }

    }

	public double[] runPerfmonCountersWithoutInstance(String object, String[] counters) {
		return runPerfmonCountersWithoutInstance(object, counters, 0);
	}

	/**
	 * Returns one value per counter for an object without instances. Returns null when no read is
	 * made, the slot list is shorter than idx, the host name is not resolved or the reader returns
	 * null. The first call allocates all maxPerfs slots but fills only idx; later calls create a
	 * reader for an empty slot on demand.
	 */
	public double[] runPerfmonCountersWithoutInstance(String object, String[] counters, int idx) {
		double[] counterValues = null;
		String[] instances = null;

		if (!meAgentless) {
			EgJNIUtil pcUtil = null;

			if (egPerfUtil == null) {
				egPerfUtil = new ArrayList(maxPerfs);
				for (int i = 0; i < maxPerfs; i++) {
					egPerfUtil.add(i, null);
				}
				pcUtil = new EgJNIUtil();
				egPerfUtil.set(idx, pcUtil);
			} else {
				if (egPerfUtil.size() < idx) {
					System.err.println("Error - did not allocate sufficient perfmons!");
					return null;
				}
				pcUtil = (EgJNIUtil) egPerfUtil.get(idx);
				if (pcUtil == null) {
					pcUtil = new EgJNIUtil();
					egPerfUtil.set(idx, pcUtil);
				}
			}

			counterValues = pcUtil.getCounterValue(object, counters);
		} else if (this.isPerfmon) {

			// When nbtName is still null after checkNbt, every slot is stopped through stopTest()
			// and null is returned.
			checkNbt();
			if (nbtName == null) {
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return null;
			}

			EgJNIUtil pcUtil = null;
			if (egPerfUtil == null) { // -- first time.

				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new ArrayList(maxPerfs);
				for (int i = 0; i < maxPerfs; i++) {
					egPerfUtil.add(i, null);
				}
				pcUtil = new EgJNIUtil();
				egPerfUtil.set(idx, pcUtil);

			} else {
				if (egPerfUtil.size() < idx) {
					System.err.println("Error - did not allocate sufficient perfmons!");
					return null;
				}

				pcUtil = (EgJNIUtil) egPerfUtil.get(idx);
				if (pcUtil == null) {
					pcUtil = new EgJNIUtil();
					egPerfUtil.set(idx, pcUtil);
				}

			}

			counterValues =
					pcUtil.getCounterValue(object, counters, targetHost, "perfmon");
		}

		if (counterValues == null) {
			return null;
		}

		return counterValues;

	}


	/*
	 * @return Hashtable containing key, value as follows: key = "instance", value = object
	 * instance names (String[]). key = "counterValues", value = counter values per object
	 * instance (double[][]).
	 */

	public Hashtable runPerfmonCountersWithInstance(String object, String[] counters) {
		return runPerfmonCountersWithInstance(object, counters, 0);
	}

	/**
	 * Discovers the object's instances, restarts the slot's reader if the instance set changed,
	 * then reads every counter for every instance. No instances clears the stored list for the
	 * slot and returns null.
	 */
	public Hashtable runPerfmonCountersWithInstance(String object, String[] counters, int idx) {
		double[][] counterValues = null;
		String[] instances = null;
		Hashtable htCounterVal = null;

		if (!meAgentless) {
			EgJNIUtil pcUtil = null;
			instances = EgJNIUtil.discoverInstances(object);
			if (instances == null || instances.length == 0) {
				if ((previousInstances != null) && previousInstances.size() > idx) {
					previousInstances.set(idx, null);
				}
				return null;
			}
			// diffInstances compares the discovered list with the list stored for this slot; on a
			// change the old reader is stopped and replaced, and the new list is stored. The
			// stored list is only updated here, and only when egPerfUtil already exists and has
			// the slot.
			if ((previousInstances != null) && previousInstances.size() > idx) {
				if (diffInstances(instances, (String[]) previousInstances.get(idx))) {
					if (egPerfUtil != null) {
						if (egPerfUtil.size() > idx) {
							stopTest(idx);
							egPerfUtil.set(idx, new EgJNIUtil());
							previousInstances.set(idx, instances);
						}
					}
				}
			}

			if (egPerfUtil == null) {
				egPerfUtil = new ArrayList(maxPerfs);
				for (int i = 0; i < maxPerfs; i++) {
					egPerfUtil.add(i, null);
				}
				pcUtil = new EgJNIUtil();
				egPerfUtil.set(idx, pcUtil);
			} else {
				if (egPerfUtil.size() < idx) {
					System.err.println("Error - did not allocate sufficient perfmons!");
					return null;
				}
				pcUtil = (EgJNIUtil) egPerfUtil.get(idx);
				if (pcUtil == null) {
					pcUtil = new EgJNIUtil();
					egPerfUtil.set(idx, pcUtil);
				}
			}

			// The result of this first read is dropped; only the read taken after a 2-second pause
			// is returned, and an interrupted sleep just shortens the pause.
			pcUtil.getCounterValue(object, instances, counters); // -- warm up.
			try {
				Thread.sleep(2000);
			} catch (Exception e1) {

			}

			counterValues = pcUtil.getCounterValue(object, instances, counters); 

		} else if (this.isPerfmon) {

			checkNbt();
			if (nbtName == null) {
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return null;
			}

			EgJNIUtil pcUtil = null;
			// Remote discovery passes targetHost; the empty-list and changed-list handling that
			// follows matches the local path.
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
			if (instances == null || instances.length == 0) {
				if ((previousInstances != null) && previousInstances.size() > idx) {
					previousInstances.set(idx, null);
				}
				return null;
			}

			if ((previousInstances != null) && previousInstances.size() > idx) {
				if (diffInstances(instances, (String[]) previousInstances.get(idx))) {
					if (egPerfUtil != null) {
						if (egPerfUtil.size() > idx) {
							stopTest(idx);
							egPerfUtil.set(idx, new EgJNIUtil());
							previousInstances.set(idx, instances);
						}
					}
				}
			}

			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new ArrayList(maxPerfs);
				for (int i = 0; i < maxPerfs; i++) {
					egPerfUtil.add(i, null);
				}
				pcUtil = new EgJNIUtil();
				egPerfUtil.set(idx, pcUtil);
			} else {

				if (egPerfUtil.size() < idx) {
					System.err.println("Error - did not allocate sufficient perfmons!");
					return null;
				}
				pcUtil = (EgJNIUtil) egPerfUtil.get(idx);
				if (pcUtil == null) {
					pcUtil = new EgJNIUtil();
					egPerfUtil.set(idx, pcUtil);
				}

			}

			pcUtil.getCounterValue(object, instances, counters, targetHost,
					"perfmon");
			try {
				Thread.sleep(2000);
			} catch (Exception e2) {

			}
			counterValues =
					pcUtil.getCounterValue(object, instances, counters, targetHost,
							"perfmon");
			
		}

		if (counterValues == null) {
			return null;
		}
		// Both arrays come from the same discovery and read, so the instance list stored here is
		// the one the values were read for.
		htCounterVal = new Hashtable();

		htCounterVal.put("instance", instances);
		htCounterVal.put("counterValues", counterValues);	
		return htCounterVal;

	}
	/**
	 * Stops every live reader and drops the slot list, so the next read reallocates it. Resets
	 * every stored instance list to null, so the next discovery is compared against null.
	 */
	@Override
	public void stopTest() {
		if(egPerfUtil!=null){
			for (int i = 0; i < egPerfUtil.size(); i++) {
				EgJNIUtil pcUtil = (EgJNIUtil) egPerfUtil.get(i);
				if (pcUtil != null) {
					pcUtil.stop();
				}
			}
		}
		egPerfUtil = null;
		previousInstances = new ArrayList();
		for (int i = 0; i < maxPerfs; i++) {
			previousInstances.add(i, null);
		}
	}

	/**
	 * Stops only the reader at idx and leaves it in its slot; the instance-change path replaces
	 * the slot right after. An idx beyond the list or an empty slot does nothing.
	 */
	public void stopTest(int idx) {
		if (egPerfUtil != null) {
			if (egPerfUtil.size() > idx) {
				EgJNIUtil pcUtil = (EgJNIUtil) egPerfUtil.get(idx);
				if (pcUtil == null) {
					return;
				}
				pcUtil.stop();
			}
		}
	}

  /**
   * Prints a greeting and nothing else; no test is built.
   */
  public static void main(String args[]) {
	   System.out.println("Hello World!");
   }
}
