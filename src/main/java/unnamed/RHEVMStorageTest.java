/*
 * Turns RHEV-M data-center output into per-storage-domain measures: for each data center it
 * fetches the storage-domains link, parses the returned records, and reports capacity, master flag
 * and state for each domain. computeMeasures calls collectMeasures and reads the data-center list
 * from measureHashTable. The storage-domain fetch in connectDatacenterTogetStodmnOut is throttled,
 * and its result is cached in a static table keyed by reportingName. Each run then reads that
 * cached table, so a run that skips the fetch still reports the last fetched values.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVMStorageTest extends RHEVTestBase {

    /**
     * Static map from reportingName to the last fetch time, written by fillObjects so the time
     * outlives the instance.
     */
    private static Hashtable timeHash = new Hashtable();
    private long lastTime = 0;

    /**
     * Static cache from reportingName to a table that maps data-center name to its list of
     * storage-domain records. It is shared by every instance and is replaced whole on each fetch.
     */
    private static Hashtable stDmnmeasureHashTable = new Hashtable();
    /**
     * Lock object shared by all instances, so only one thread at a time checks the throttle and
     * runs a fetch.
     */
    private static String synch = new String("StorageDomain");

    public RHEVMStorageTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
    }

    /**
     * Stores this instance's lastTime under reportingName; called right after a fetch updates
     * lastTime.
     */
    private void fillObjects() {
        timeHash.put(reportingName, new Long(lastTime));
    }

    private void getObjects() {
        lastTime = ((Long) timeHash.get(reportingName)).longValue();
    }

    /**
     * Builds one measure per storage domain with seven values. The run returns quietly when any
     * input table or cached entry is missing or empty.
     */
    public void computeMeasures(Hashtable table) {
        try {
            collectMeasures();

            if (measureHashTable == null || measureHashTable.size() == 0
                    || !measureHashTable.containsKey("DataCenterOutput:" + reportingName)) {
                return;
            }
            ArrayList dataCenterDetails = (ArrayList) measureHashTable.get("DataCenterOutput:" + reportingName);

            if (isDebugOn)
                System.out.println("[" + entity + "] [" + reportingName + "] datacenter Details: " + dataCenterDetails);

            if (dataCenterDetails == null || dataCenterDetails.size() == 0)
                return;

            synchronized (synch) {
                long currentTime = System.currentTimeMillis();
                // A fetch runs only when at least 90% of measurePeriod has passed since the last
                // one. For example, with a period of 300000 the fetch needs 270000 or more
                // elapsed; lastTime starts at 0, so the first run always fetches.
                if ((currentTime - lastTime) >= (long) (0.9 * measurePeriod)) {
                    connectDatacenterTogetStodmnOut(dataCenterDetails);
                    lastTime = currentTime;
                    fillObjects();
                }
            }

            if (isDebugOn)
                System.out.println("[" + entity + "] [" + reportingName + "] stDmnmeasureHashTable: " + stDmnmeasureHashTable);

            if (stDmnmeasureHashTable == null || stDmnmeasureHashTable.size() == 0 || !stDmnmeasureHashTable.containsKey(reportingName))
                return;

            // Keys of this table are data-center names, so stDmnname_key below is a data-center
            // name, not a domain name.
            Hashtable stDmnHashTable = (Hashtable) stDmnmeasureHashTable.get(reportingName);

            if (stDmnHashTable == null || stDmnHashTable.size() == 0)
                return;

            Enumeration enumer_stDmn = stDmnHashTable.keys();

            while (enumer_stDmn.hasMoreElements()) {
                // -5 marks a value that could not be read, and it is reported as is; these are
                // reset for every data-center key but not for each record within it.
                double master = -5, total = -5, used = -5, free = -5, commited = -5, used_percentage = -5;

                double sd_status = -5;

                String stDmnname_key = (String) enumer_stDmn.nextElement();

                if (stDmnname_key == null || stDmnname_key.length() == 0)
                    continue;

                stDmnname_key = stDmnname_key.trim();

                ArrayList stoDmninfoArray = (ArrayList) stDmnHashTable.get(stDmnname_key);

                if (stoDmninfoArray == null || stoDmninfoArray.size() == 0)
                    continue;

                int stDdmnCnt = stoDmninfoArray.size();

                for (int c = 0; c < stDdmnCnt; c++) {
                    Hashtable stDmnInfoHT = (Hashtable) stoDmninfoArray.get(c);

                    if (stDmnInfoHT == null || stDmnInfoHT.size() == 0)
                        continue;

                    String sto_name = (String) stDmnInfoHT.get("storage_domain:name");

                    if (sto_name == null || sto_name.trim().length() == 0)
                        continue;

                    sto_name = sto_name.trim();

                    String stdnm_key = (String) stDmnInfoHT.get("storage_domain:id");

                    if (stdnm_key == null || stdnm_key.trim().length() == 0)
                        continue;

                    stdnm_key = stdnm_key.trim();

                    String is_mster_sto_dmn = (String) stDmnInfoHT.get("storage_domain:master");

                    // master is 1 for "true", 0 for "false" in any case, and stays -5 for any
                    // other text or when absent.
                    if (is_mster_sto_dmn != null && is_mster_sto_dmn.trim().length() > 0) {
                        is_mster_sto_dmn = is_mster_sto_dmn.trim();
                        if (is_mster_sto_dmn.equalsIgnoreCase("true")) {
                            master = 1.0;
                        } else if (is_mster_sto_dmn.equalsIgnoreCase("false")) {
                            master = 0.0;
                        }
                    }

                    String storage_domain_in_bytes = (String) stDmnInfoHT.get("storage_domain:used");

                    if (storage_domain_in_bytes != null && storage_domain_in_bytes.trim().length() > 0) {
                        storage_domain_in_bytes = storage_domain_in_bytes.trim();
                        used = EgLangInfo.getDoubleValue(storage_domain_in_bytes);
                    }

                    storage_domain_in_bytes = (String) stDmnInfoHT.get("storage_domain:available");

                    if (storage_domain_in_bytes != null && storage_domain_in_bytes.trim().length() > 0) {
                        storage_domain_in_bytes = storage_domain_in_bytes.trim();
                        free = EgLangInfo.getDoubleValue(storage_domain_in_bytes);
                    }

                    storage_domain_in_bytes = (String) stDmnInfoHT.get("storage_domain:committed");

                    if (storage_domain_in_bytes != null && storage_domain_in_bytes.trim().length() > 0) {
                        storage_domain_in_bytes = storage_domain_in_bytes.trim();
                        commited = EgLangInfo.getDoubleValue(storage_domain_in_bytes);
                        commited = commited / (1024 * 1024 * 1024);   // converting in to Gb
                    }

                    String storage_dmn_sts = (String) stDmnInfoHT.get("status:state");

                    if (storage_dmn_sts != null && storage_dmn_sts.trim().length() > 0) {
                        storage_dmn_sts = storage_dmn_sts.trim();
                        // Any non-blank state other than "active" counts as 0; "active" gives 100.
                        if (storage_dmn_sts.trim().equalsIgnoreCase("active")) {
                            sd_status = 100.0;
                        } else {
                            sd_status = 0.0;
                        }
                    }

                    // Capacity is derived only when both byte counts were read. For example, used
                    // 10737418240 and available 32212254720 bytes give 10 and 30 GB, total 40,
                    // used_percentage 25.
                    if (free >= 0.0 && used >= 0.0) {
                        used = used / (1024 * 1024 * 1024);   // converting in to Gb
                        free = free / (1024 * 1024 * 1024);
                        total = used + free;
                        if (total >= used) {
                            used_percentage = (used * 100) / total;
                        }
                    }

                    // Total stays -5 when either count is missing, and is 0 when both are zero;
                    // both cases report used, free and percentage as -5 rather than dividing by
                    // zero.
                    if (total <= 0.0) {
                        used = -5;
                        free = -5;
                        used_percentage = -5;
                    }

                    // Value order must match the measure definitions: master, total, used, free,
                    // committed, used percentage, state.
                    ArrayList vectorStrg = new ArrayList();
                    vectorStrg.add(new Double(master));
                    vectorStrg.add(new Double(total));
                    vectorStrg.add(new Double(used));
                    vectorStrg.add(new Double(free));
                    vectorStrg.add(new Double(commited));
                    vectorStrg.add(new Double(used_percentage));
                    vectorStrg.add(new Double(sd_status));

                    if (isDebugOn)
                        System.out.println("[" + entity + "] [" + reportingName + "] info:[" + stDmnname_key + ":" + sto_name + "] " + "measureList =>" + vectorStrg);
                    // The measure key is "dataCenterName:domainName"; two domains with the same
                    // trimmed name in one data center produce the same key.
                    addNewMeasure(stDmnname_key + ":" + sto_name, vectorStrg);

                }
            }
        } catch (Exception e) {
            // Any exception ends the run after logging; measures added before the failure remain.
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errMsg);
        }
    }

    /**
     * Looks up linkName in the record, passes its href to executeCommands, and parses the reply
     * into storage_domain records. This happens only for the storage-domains link; any other link,
     * a missing href or an empty reply yields an empty list.
     */
    private ArrayList getLinkValues(Hashtable linkHT, String linkName) {
        ArrayList finalVector = new ArrayList();
        try {
            if (linkHT.containsKey(linkName)) {
                String hrefLink = (String) linkHT.get(linkName);
                if (hrefLink != null && hrefLink.length() > 0) {
                    String href = hrefLink.trim();
                    String xmlData = executeCommands(href);
                    if (xmlData != null && xmlData.length() > 0) {
                        xmlData = xmlData.trim();
                        if (linkName.equalsIgnoreCase("link:href:storagedomains")) {
                            finalVector = parsingValues(xmlData, "storage_domain");
                        }
                    }
                }
            }
        } catch (Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errMsg);
        }
        return finalVector;
    }

    /**
     * Builds a fresh map of data-center name to storage-domain records. Data centers without an id
     * or name, or with no domains, are left out.
     */
    private void connectDatacenterTogetStodmnOut(ArrayList datacenterDetails) {
        Hashtable stoDmnHashTable = new Hashtable();
        try {
            int dcCount = datacenterDetails.size();

            for (int i = 0; i < dcCount; i++) {
                Hashtable dcHT = (Hashtable) datacenterDetails.get(i);

                if (dcHT == null || dcHT.size() == 0)
                    continue;

                String datacen_id = (String) dcHT.get("data_center:id");

                if (datacen_id == null || datacen_id.trim().length() == 0)
                    continue;

                datacen_id = datacen_id.trim();

                String datacen_name = (String) dcHT.get("data_center:name");

                if (datacen_name == null || datacen_name.length() == 0)
                    continue;

                datacen_name = datacen_name.trim();

                ArrayList stoDmnValues = getLinkValues(dcHT, "link:href:storagedomains");

                if (isDebugOn)
                    System.out.println("[" + entity + "] [" + reportingName + "] datacen_name ->" + datacen_name + " stoDmnValues :" + stoDmnValues);

                if (stoDmnValues != null && stoDmnValues.size() > 0) {
                    stoDmnHashTable.put(datacen_name, stoDmnValues);
                }
            }

            if (stDmnmeasureHashTable == null)
                stDmnmeasureHashTable = new Hashtable();

            // Replacing the entry means domains that disappeared since the last fetch are no
            // longer reported.
            stDmnmeasureHashTable.put(reportingName, stoDmnHashTable);
        } catch (Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errMsg);
        }
    }

    /**
     * Runs one measurement pass with the command-line arguments.
     */
    public static void main(String args[]) {
        Hashtable table = new Hashtable();
        RHEVMStorageTest st = new RHEVMStorageTest(args);
        st.computeMeasures(table);
    }

}
