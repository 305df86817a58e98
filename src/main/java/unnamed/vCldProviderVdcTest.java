/*
 * Reports one row of 24 numeric measures for each provider VDC found in the vCloud data that the
 * base class has collected. It also keeps per-VDC side tables of datastore names and organization
 * VDC references, which vCldProviderVdcTest_DD reads later through the reporting object.
 * computeMeasures pulls provider VDC, datastore and organization data through inherited getters.
 * It flattens each provider VDC's property table into doubles and passes the list to addNewMeasure
 * under the provider VDC name. The three public collections are state shared with the diagnosis
 * class, so they hold whatever the most recent computeMeasures run left there until freeTest swaps
 * in empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldProviderVdcTest
        extends vCloudCellBase {

    /**
     * Maps a provider VDC name to the ArrayList taken from its OrgVdcRefs property. Each run
     * overwrites the entry for every name it reports, but names that stop appearing keep their old
     * entry until freeTest.
     */
    public Hashtable DD_htOrganizationVdcDt = new Hashtable();

    /**
     * Maps a provider VDC name to its datastores, each given by the DatastoreName from the
     * datastore table when one exists, and by its raw id otherwise.
     */
    public Hashtable DD_htDatastoreDt = new Hashtable();

    /**
     * Holds the organization objects whose per-VDC measure tables the diagnosis class ranks. It is
     * assigned before the empty provider check, so it is refreshed even on runs that report no
     * rows.
     */
    public ArrayList al_Organizations = new ArrayList();

    /**
     * Assigns new empty collections instead of clearing the old ones, so any code still holding
     * the previous references keeps the previous contents.
     */
    public void freeTest() {
        DD_htOrganizationVdcDt = new Hashtable();
        DD_htDatastoreDt = new Hashtable();
        al_Organizations = new ArrayList();
    }


    /**
     * Sets the inherited isNewDynamicInfoTest flag and hands the inherited measureCount to
     * setMeasureCount before any row is added.
     */
    public vCldProviderVdcTest(String stragrs[]) {
        super(stragrs);
        isNewDynamicInfoTest = true;
        setMeasureCount(measureCount);

    }


    /**
     * Builds the test from command-line arguments and runs a single collection pass;
     * computeMeasures does not read the table passed to it.
     */
    public static void main(String stragrs[]) {
        Hashtable hashTable = new Hashtable();
        vCldProviderVdcTest cp = new vCldProviderVdcTest(stragrs);
        cp.computeMeasures(hashTable);
    }

    public void computeMeasures(Hashtable hashTable) {
        // Without collected vCloud data nothing is reported and all three shared collections keep
        // their previous contents.
        if (!isvCloudDataCollected()) {
            System.out.println(reportingName + " [vCldProviderVdcTest] isvCloudDataCollected is false so return");
            return;

        }
        // Each provider VDC value is a property table whose keys are matched below without regard
        // to case. The datastore table maps a datastore id to a table that may hold DatastoreName.
        Hashtable Ht_ProviderVdcDt = getProviderVDCData();
        Hashtable Ht_DatastoreDt = getDatastoreData();
        al_Organizations = getOrganizationDetails();
        // A missing or empty provider table ends the run with no rows, after al_Organizations has
        // already been replaced.
        if (Ht_ProviderVdcDt == null || Ht_ProviderVdcDt.size() == 0) {
            System.out.println(reportingName + " [vCldProviderVdcTest] provider vdc details null so return");
            return;
        }
        Enumeration allProviderVdcNames = Ht_ProviderVdcDt.keys();
        while (allProviderVdcNames.hasMoreElements()) {
            String providerVdcName = (String) allProviderVdcNames.nextElement();
            if (providerVdcName == null) { continue; }
            Hashtable htVdcDt = (Hashtable) Ht_ProviderVdcDt.get(providerVdcName);
            // Every measure starts at -5 and keeps it when its key is missing or maps to null, so
            // each row always carries all 24 positions.
            double dblStatus = -5;
            double dblIsEnabled = -5;
            double dblIsElastic = -5;
            double dblIsHA = -5;
            double dblNoOfDatastores = -5;
            double dblNoOfOrgVdcs = -5;
            double dblTotalCpu = -5;
            double dblCpuUsed = -5;
            double dblPercentageCpuUsed = -5;
            double dblCpuAllocation = -5;
            double dblPercentageCpuAllocated = -5;
            double dblCpuOverhead = -5;
            double dblTotalMemory = -5;
            double dblMemoryUsed = -5;
            double dblPercentageMemoryUsed = -5;
            double dblMemoryAllocation = -5;
            double dblPercentageMemoryAllocated = -5;
            double dblMemoryOverhead = -5;
            double dblTotalStorage = -5;
            double dblStorageUsed = -5;
            double dblPercentageStorageUsed = -5;
            double dblStorageAllocation = -5;
            double dblPercentageStorageAllocated = -5;
            double dblStorageOverhead = -5;

            // A provider VDC without a property table gets no row and no side-table update, so any
            // older entries for it survive.
            if (htVdcDt == null || htVdcDt.size() == 0) { continue; }
            Enumeration htKeys = htVdcDt.keys();
            ArrayList al_Datastores = new ArrayList();
            ArrayList al_ResourcePools = new ArrayList();
            ArrayList al_OrganizationVdc = new ArrayList();
            // Hashtable keys arrive in no fixed order, but each key sets only its own variable, so
            // the order does not change the row. Values must be of the cast type (Integer,
            // Boolean, ArrayList or Double), or the ClassCastException leaves computeMeasures.
            while (htKeys.hasMoreElements()) {
                String strKey = (String) htKeys.nextElement();
                if (strKey == null) { continue; }

                if (strKey.equalsIgnoreCase("Status")) {
                    Integer intStatus = (Integer) htVdcDt.get(strKey);
                    if (intStatus != null) { dblStatus = (double) intStatus; }
                } else if (strKey.equalsIgnoreCase("IsEnabled")) {
                    Boolean boolIsEnabled = (Boolean) htVdcDt.get(strKey);
                    if (boolIsEnabled != null) {
                        // Booleans become 1 for true and 0 for false, so a reported -5 can only
                        // mean the flag was absent.
                        if (boolIsEnabled) { dblIsEnabled = 1; } else { dblIsEnabled = 0; }
                    }
                } else if (strKey.equalsIgnoreCase("IsElastic")) {
                    Boolean boolIsElastic = (Boolean) htVdcDt.get(strKey);
                    if (boolIsElastic != null) {
                        if (boolIsElastic) { dblIsElastic = 1; } else { dblIsElastic = 0; }
                    }
                } else if (strKey.equalsIgnoreCase("IsHA")) {
                    Boolean boolIsHA = (Boolean) htVdcDt.get(strKey);
                    if (boolIsHA != null) {
                        if (boolIsHA) { dblIsHA = 1; } else { dblIsHA = 0; }
                    }
                } else if (strKey.equalsIgnoreCase("DatastoreRefs")) {
                    ArrayList alDatastores = (ArrayList) htVdcDt.get(strKey);
                    if (alDatastores != null) {
                        // The count is the raw list size, so null ids are counted but contribute
                        // no name. For example, refs [ds1, null, ds2] report 3 datastores and
                        // store two names.
                        dblNoOfDatastores = alDatastores.size();
                        for (int i = 0; i < dblNoOfDatastores; i++) {
                            String datastoreId = (String) alDatastores.get(i);
                            if (datastoreId == null) { continue; }
                            // Falls back to the raw id when there is no datastore table, no entry
                            // for the id, no DatastoreName, or a null name. Each non-null id
                            // therefore yields exactly one entry.
                            if (Ht_DatastoreDt == null || Ht_DatastoreDt.containsKey(datastoreId) == false) {
                                al_Datastores.add(datastoreId);
                                continue;
                            }
                            Hashtable htDatastoreDt = (Hashtable) Ht_DatastoreDt.get(datastoreId);
                            if (htDatastoreDt == null || htDatastoreDt.containsKey("DatastoreName") == false) {
                                al_Datastores.add(datastoreId);
                                continue;
                            }
                            String datastoreName = (String) htDatastoreDt.get("DatastoreName");
                            if (datastoreName != null) {
                                al_Datastores.add(datastoreName);
                            } else {
                                al_Datastores.add(datastoreId);
                            }
                        }
                    }
                } else if (strKey.equalsIgnoreCase("ResourcePoolRef")) {
                    //Nothing to Do !

                    al_ResourcePools = (ArrayList) htVdcDt.get(strKey);

                } else if (strKey.equalsIgnoreCase("OrgVdcRefs")) {
                    // Stores the list reference itself. getTopTenOrganizationVdc later matches its
                    // entries by name against the VDCs of each organization.
                    al_OrganizationVdc = (ArrayList) htVdcDt.get(strKey);
                    if (al_OrganizationVdc != null) { dblNoOfOrgVdcs = al_OrganizationVdc.size(); }
                } else if (strKey.equalsIgnoreCase("TotalCpu")) {
                    // Each of the remaining keys carries a Double that is copied unchanged.
                    // Percentages come from the data and are not computed here from totals.
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblTotalCpu = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("CpuUsed")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblCpuUsed = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("PercentageCpuUsed")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblPercentageCpuUsed = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("CpuAllocation")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblCpuAllocation = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("PercentageCpuAllocated")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblPercentageCpuAllocated = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("CpuOverhead")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblCpuOverhead = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("TotalMemory")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblTotalMemory = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("MemoryUsed")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblMemoryUsed = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("PercentageMemoryUsed")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblPercentageMemoryUsed = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("MemoryAllocation")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblMemoryAllocation = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("PercentageMemoryAllocated")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblPercentageMemoryAllocated = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("MemoryOverhead")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblMemoryOverhead = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("TotalStorage")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblTotalStorage = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("StorageUsed")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblStorageUsed = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("StorageAllocation")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblStorageAllocation = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("StorageOverhead")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblStorageOverhead = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("PercentageStorageUsed")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblPercentageStorageUsed = value.doubleValue(); }
                } else if (strKey.equalsIgnoreCase("PercentageStorageAllocated")) {
                    Double value = (Double) htVdcDt.get(strKey);
                    if (value != null) { dblPercentageStorageAllocated = value.doubleValue(); }
                }
            }

            // The add order fixes each measure's position. It runs status, enabled, elastic, HA,
            // datastore count and org VDC count, then six CPU, six memory and six storage values.
            // Each resource group is ordered total, used, percentage used, allocation, percentage
            // allocated, overhead.
            ArrayList al = new ArrayList();
            al.add(new Double(dblStatus));
            al.add(new Double(dblIsEnabled));
            al.add(new Double(dblIsElastic));
            al.add(new Double(dblIsHA));
            al.add(new Double(dblNoOfDatastores));
            al.add(new Double(dblNoOfOrgVdcs));

            al.add(new Double(dblTotalCpu));
            al.add(new Double(dblCpuUsed));
            al.add(new Double(dblPercentageCpuUsed));
            al.add(new Double(dblCpuAllocation));
            al.add(new Double(dblPercentageCpuAllocated));
            al.add(new Double(dblCpuOverhead));

            al.add(new Double(dblTotalMemory));
            al.add(new Double(dblMemoryUsed));
            al.add(new Double(dblPercentageMemoryUsed));
            al.add(new Double(dblMemoryAllocation));
            al.add(new Double(dblPercentageMemoryAllocated));
            al.add(new Double(dblMemoryOverhead));

            al.add(new Double(dblTotalStorage));
            al.add(new Double(dblStorageUsed));
            al.add(new Double(dblPercentageStorageUsed));
            al.add(new Double(dblStorageAllocation));
            al.add(new Double(dblPercentageStorageAllocated));
            al.add(new Double(dblStorageOverhead));

            // Both side tables are keyed by the same name given to addNewMeasure.
            // vCldProviderVdcTest_DD looks them up with its instance string minus the first
            // character.
            DD_htOrganizationVdcDt.put(providerVdcName, al_OrganizationVdc);
            DD_htDatastoreDt.put(providerVdcName, al_Datastores);
            // Adds one row per provider VDC per run, with the provider VDC name as the instance.
            addNewMeasure(providerVdcName, al);



        }


    }
}
