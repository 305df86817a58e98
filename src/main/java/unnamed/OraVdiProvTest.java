/*
 * Turns the per-provider data read after collectMeasures into seventeen numeric measures per
 * provider, and keeps per-provider detail lists for OraVdiProvTest_DD. computeMeasures reads four
 * tables from measureHashTable, each under its label plus ":" plus reportingName, and walks the
 * provider list. For each provider it passes the raw lines to getMeasureLists, which parses them
 * with getDoubleValue, getValues and getMemValue. As the data allows, getMeasureLists also fills
 * status_DD, poolList_DD, datacenter_DD and total_desktopDD, keyed by the trimmed provider key.
 * The detail handlers read those tables by the same key, so they see whatever computeMeasures
 * stored until freeTest replaces them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiProvTest extends OraVdiTestBase {

    /**
     * Maps each provider key to the raw first element of its provider list, which Status_dd reads
     * back.
     */
    Hashtable status_DD = new Hashtable();

    /**
     * Maps each provider key to the pool names parsed from its "POOLS:" line.
     */
    Hashtable poolList_DD = new Hashtable();

    /**
     * Maps each provider key to the datacenter names parsed from its "DATACENTERS:" line.
     */
    Hashtable datacenter_DD = new Hashtable();

    /**
     * Maps each provider key to the "desktop:pool" strings built from poolDesktopDetails for each
     * of that provider's pools.
     */
    Hashtable total_desktopDD = new Hashtable();

    public OraVdiProvTest(String[] args) {
        super(args);
        // Seventeen matches the number of values getMeasureLists appends for each provider.
        setMeasureCount(17);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        // Fresh tables drop every provider's details from earlier runs; nothing else in this class
        // removes entries from them.
        status_DD = new Hashtable();
        poolList_DD = new Hashtable();
        datacenter_DD = new Hashtable();
        total_desktopDD = new Hashtable();
    }

    /**
     * The dataHashTable argument is not read; all input comes from measureHashTable after
     * collectMeasures. Any exception is logged to the error file and ends processing of the
     * remaining providers.
     */
    public void computeMeasures(Hashtable dataHashTable) {

        try {

            // collect the measures
            collectMeasures();

            if ((measureHashTable == null) || (measureHashTable.size() == 0)) {
                return;
            }

            // Without a provider list there is nothing to report, so no measure is added at all.
            if (!measureHashTable.containsKey("ProviderList" + ":"
                    + this.reportingName)) {
                return;
            }

            Hashtable providList = (Hashtable) measureHashTable
                    .get("ProviderList" + ":" + this.reportingName);
            if ((providList == null) || (providList.size() == 0)) {
                return;
            }

            // The hosts, show and pool-detail tables are optional; a missing one only leaves the
            // related measures at their defaults.
            Hashtable providHosts = (Hashtable) measureHashTable
                    .get("ProviderHosts" + ":" + this.reportingName);

            Hashtable providShow = (Hashtable) measureHashTable
                    .get("ProviderShow" + ":" + this.reportingName);

            Hashtable poolDesktopDetails = (Hashtable) measureHashTable
                    .get("PoolDesktopDetails" + ":" + this.reportingName);

            // Each key of the provider list maps to an ArrayList whose elements 0 to 5 are read by
            // index in getMeasureLists; a shorter list makes that method return an empty list.
            Enumeration enumer = providList.keys();
            String strKey = "";
            String tmpStrKey = "";
            ArrayList listProvider = null;
            ArrayList listProviderHosts = null;
            ArrayList listProviderShow = null;

            while (enumer.hasMoreElements()) {
                strKey = (String) enumer.nextElement();

                if ((strKey == null) || (strKey.trim().length() == 0)) {
                    continue;
                }

                // A key with surrounding spaces is looked up in its trimmed form, so it finds its
                // list only if the table also holds that trimmed form.
                tmpStrKey = strKey.trim();

                listProvider = (ArrayList) providList.get(tmpStrKey);
                if ((listProvider == null) || (listProvider.size() == 0)) {
                    continue;
                }

                listProviderHosts = null;
                if ((providHosts != null) && (providHosts.size() > 0)) {
                    listProviderHosts = (ArrayList) providHosts.get(tmpStrKey);
                }

                listProviderShow = null;
                if ((providShow != null) && (providShow.size() > 0)) {
                    listProviderShow = (ArrayList) providShow.get(tmpStrKey);
                }
                // Adds the provider's values under its trimmed key.
                this.addNewMeasure(tmpStrKey, getMeasureLists(listProvider,
                        listProviderHosts, listProviderShow, tmpStrKey,
                        poolDesktopDetails));
            }
        } catch (Exception ex) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", this.entity, stackTrace);
        }
    }

    // builds the measure values for one provider
    private ArrayList getMeasureLists(ArrayList listProvider,
            ArrayList listProviderHosts, ArrayList listProviderShow,
            String key, Hashtable poolDesktopDetails) {

        double provStatus = 0; // 1=ok, 0=unresponsive, 3= error
        double provOper = 0; // 1=enabled, 0= disabled

        // -5 is the value a measure keeps when its source is missing or can't be parsed; the two
        // status values default to 0 instead.
        double numPools = -5;
        double numDatacenter = -5;
        double totalStorageCapactiy = -5;
        double usedCapacity = -5;
        double freeCapcity = -5;
        double percentCapacityInUse = -5;
        double maxCPUUtilization = -5;

        double avgCPUUtilization = -5;
        double maxMemUsage = -5;
        double totalMemAvail = -5;
        double hostMemUtilization = -5;
        double numStorageServers = -5;
        double totalCapacity = -5;
        double maxMemUsageVirtualMachines = -5;
        double vmMemUtilization = -5;

        String hostName = null;
        String desktopName = null;
        String poolName = null;

        ArrayList measureEntities = new ArrayList(); // to return
        // Starts empty, so the pool-detail step below is skipped when no "POOLS:" line is found.
        ArrayList listPoolsTemp = new ArrayList(); // to handle the pools

        try {
            // 0th element provider status
            String tmpProvOper = (String) listProvider.get(0);
            // Stored unparsed; the status measure itself comes from the hosts list below, not from
            // this element.
            status_DD.put(key, tmpProvOper);

            // 1st element storage capacity, 2nd element used capacity
            double storageCapacity = getDoubleValue((String) listProvider
                    .get(1));
            double storageUsedCapcity = getDoubleValue((String) listProvider
                    .get(2));

            // Free space and percentage need a positive capacity, so a capacity of 0 or the -5
            // parse default leaves both at -5. Example: capacity 200 and used 50 give free 150 and
            // 25 percent.
            if (storageCapacity > 0) {
                freeCapcity = storageCapacity - storageUsedCapcity;
                percentCapacityInUse = (storageUsedCapcity * 100)
                        / storageCapacity;

            }
            // 3rd element CPU usage
            ArrayList tmpCPU = getCpuUsage((String) listProvider.get(3));
            // The result is used only when it holds exactly two Doubles, max first and average
            // second; otherwise both stay -5.
            if ((tmpCPU != null) && (tmpCPU.size() == 2)) {
                maxCPUUtilization = ((Double) tmpCPU.get(0)).doubleValue();
                avgCPUUtilization = ((Double) tmpCPU.get(1)).doubleValue();
            }

            // 4th element host memory
            ArrayList tmpMem = getMemUsage((String) listProvider.get(4));
            if ((tmpMem != null) && (tmpMem.size() == 2)) {
                maxMemUsage = ((Double) tmpMem.get(0)).doubleValue();
                hostMemUtilization = ((Double) tmpMem.get(1)).doubleValue();

            }
            // 5th element VM max memory
            tmpMem = getMemUsage((String) listProvider.get(5));
            if ((tmpMem != null) && (tmpMem.size() == 2)) {
                maxMemUsageVirtualMachines = ((Double) tmpMem.get(0))
                        .doubleValue();
                vmMemUtilization = ((Double) tmpMem.get(1)).doubleValue();
            }

            // With no host lines, the provider is reported with status 0 and operation 0.
            if ((listProviderHosts == null) || (listProviderHosts.size() == 0)) {
                provStatus = 0.0;
                provOper = 0.0;
            } else {
                int szHosts = listProviderHosts.size();
                String tp = "";
                StringTokenizer strTokz = null;
                // Every host line is checked in order, so the last line with enough tokens decides
                // both values, and an unrecognised word keeps the previous value. Example:
                // "h:OK:Enabled:x:y:z" gives status 1 and operation 1.
                for (int k = 0; k < szHosts; k++) {
                    tp = (String) listProviderHosts.get(k);
                    if ((tp == null) || (tp.trim().length() == 0)) {
                        continue;
                    }

                    strTokz = new StringTokenizer(tp, ":");
                    // Needs at least six colon-separated tokens, although only the second and
                    // third are read.
                    if (strTokz.countTokens() > 5) {
                        // this is to ignore name
                        strTokz.nextToken();
                        tp = strTokz.nextToken();
                        tp = tp.trim();

                        if (tp.equalsIgnoreCase("OK")) {
                            provStatus = 1.0;
                        } else if (tp.equalsIgnoreCase("Unresponsive")) {
                            provStatus = 0.0;
                        } else if (tp.equalsIgnoreCase("Error")) {
                            provStatus = 3.0;
                        }

                        tp = strTokz.nextToken();
                        tp = tp.trim();
                        if (tp.equalsIgnoreCase("Enabled")) {
                            provOper = 1.0;
                        } else if (tp.equalsIgnoreCase("Disabled")) {
                            provOper = 0.0;

                        }

                    }
                }
            }

            // Each show line is matched by the label it contains. The first matching branch wins,
            // tested in the order pools, datacenters, total memory, storage servers, total
            // capacity.
            if (listProviderShow != null) {

                int szProvShow = listProviderShow.size();
                String tmpDataval = null;
                ArrayList poolListTemp = null;
                for (int k = 0; k < szProvShow; k++) {
                    tmpDataval = (String) listProviderShow.get(k);
                    if ((tmpDataval == null)
                            || (tmpDataval.trim().length() == 0)) {
                        continue;
                    }
                    tmpDataval = tmpDataval.trim();
                    if (tmpDataval.startsWith("POOLS:")
                            || tmpDataval.indexOf("POOLS:") > -1) {
                        // turn it into a list and then get the size of the
                        // list // Number of pools
                        listPoolsTemp = getValues(tmpDataval);
                        // getValues never returns null, so a pools line with nothing after the
                        // colon still reports zero pools.
                        if ((listPoolsTemp != null) && (listPoolsTemp.size() >= 0)) {
                            numPools = (double) listPoolsTemp.size();
                            poolList_DD.put(key, listPoolsTemp);

                        }

                    } else if (tmpDataval.startsWith("DATACENTERS:")
                            || tmpDataval.indexOf("DATACENTERS:") > -1) {
                        // turn it into a list and then get the size of the
                        // list
                        poolListTemp = getValues(tmpDataval);
                        if ((poolListTemp != null) && (poolListTemp.size() >= 0)) {

                            numDatacenter = (double) poolListTemp.size();
                            datacenter_DD.put(key, poolListTemp);
                        }
                    } else if (tmpDataval.startsWith("Total Memory:")
                            || tmpDataval.indexOf("Total Memory:") > -1) {
                        // get the number followd by KB, MB etc
                        totalMemAvail = getMemValue(tmpDataval);
                    } else if (tmpDataval
                            .startsWith("Number of Storage Servers:")
                            || tmpDataval.indexOf("Number of Storage Servers:") > -1) {
                        // parse number
                        int idx = tmpDataval.indexOf(":");
                        if (idx > -1) {
                            tmpDataval = tmpDataval.substring(idx + 1);
                            if (tmpDataval != null) {
                                tmpDataval = tmpDataval.trim();
                                try {
                                    numStorageServers = Double
                                            .parseDouble(tmpDataval);
                                } catch (Exception excDouble) {
                                    numStorageServers = -5;
                                }
                            }
                        }
                    } else if (tmpDataval.startsWith("Total Capacity:")
                            || tmpDataval.indexOf("Total Capacity:") > -1) {
                        totalCapacity = getMemValue(tmpDataval);

                    }
                }
            }

            // this is for pool names, desktop names, virtualMachine names
            if ((listPoolsTemp != null) && (listPoolsTemp.size() > 0)
                    && (poolDesktopDetails != null)) {

                int sz = listPoolsTemp.size();
                String tmpPoolName = null;
                ArrayList tmpDesktopName = null;
                // One list collects the desktops of all of this provider's pools.
                ArrayList tmpdeskVirList = new ArrayList();
                for (int k = 0; k < sz; k++) {
                    tmpPoolName = (String) listPoolsTemp.get(k);
                    if ((tmpPoolName == null)
                            || (tmpPoolName.trim().length() == 0)) {
                        continue;
                    }
                    tmpPoolName = tmpPoolName.trim();

                    // Pool names are trimmed before lookup, so the detail table must be keyed by
                    // the trimmed name.
                    tmpDesktopName = (ArrayList) poolDesktopDetails
                            .get(tmpPoolName);

                    if ((tmpDesktopName == null)
                            || (tmpDesktopName.size() == 0)) {
                        continue;
                    }

                    int szTemp = tmpDesktopName.size();
                    String tmpDeskHostName = "";
                    for (int i = 0; i < szTemp; i++) {
                        tmpDeskHostName = (String) tmpDesktopName.get(i);
                        if ((tmpDeskHostName == null)
                                || (tmpDeskHostName.trim().length() == 0)) {
                            continue;
                        }
                        tmpDeskHostName = tmpDeskHostName.trim();
                        // Example: desktop "d1" in pool "p1" is stored as "d1:p1".
                        tmpdeskVirList
                                .add(tmpDeskHostName + ":" + tmpPoolName);
                    }
                }
                total_desktopDD.put(key, tmpdeskVirList);
            }

            // The order of these seventeen adds is the measure order. An exception earlier in the
            // method skips all of them, and an empty list is returned.
            measureEntities.add(new Double(provStatus));
            measureEntities.add(new Double(provOper));
            measureEntities.add(new Double(numPools));
            measureEntities.add(new Double(numDatacenter));
            measureEntities.add(new Double(storageCapacity));
            measureEntities.add(new Double(storageUsedCapcity));
            measureEntities.add(new Double(freeCapcity));
            measureEntities.add(new Double(percentCapacityInUse));
            measureEntities.add(new Double(maxCPUUtilization));
            measureEntities.add(new Double(avgCPUUtilization));
            measureEntities.add(new Double(totalMemAvail));
            measureEntities.add(new Double(maxMemUsage));
            measureEntities.add(new Double(hostMemUtilization));
            measureEntities.add(new Double(numStorageServers));
            measureEntities.add(new Double(totalCapacity));
            measureEntities.add(new Double(maxMemUsageVirtualMachines));
            measureEntities.add(new Double(vmMemUtilization));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return measureEntities;
    }

    // converts a "label: value unit" line to MB
    private double getMemValue(String str) {

        // Takes the text after the first colon and splits it at its first space into a number and
        // a unit, then scales to MB: KB divides by 1024, GB multiplies by 1024, and TB multiplies
        // by 1024 twice. A missing colon or space, an unparsable number or any other unit returns
        // -5. Example: "Total Capacity: 3 TB" gives 3145728.
        double returnVal = -5;
        try {
            int idx = str.indexOf(":");
            if (idx > -1) {
                str = str.substring(idx + 1);
                if ((str != null) && (str.length() > 0)) {
                    str = str.trim();
                    if (str.indexOf(" ") > -1) {
                        String value = str.substring(0, str.indexOf(" "));
                        if (value != null) {
                            value = value.trim();
                        }
                        String fileSz = str.substring(str.indexOf(" ") + 1);
                        if (fileSz != null) {
                            fileSz = fileSz.trim();
                            if (fileSz.equalsIgnoreCase("KB")) {
                                try {
                                    returnVal = (Double.parseDouble(value))
                                            / (1024);
                                } catch (Exception ex) {
                                    returnVal = -5;
                                }
                            } else if (fileSz.equalsIgnoreCase("MB")) {
                                try {
                                    returnVal = Double.parseDouble(value);
                                } catch (Exception ex) {
                                    returnVal = -5;
                                }
                            } else if (fileSz.equalsIgnoreCase("GB")) {
                                try {
                                    returnVal = (Double.parseDouble(value))
                                            * (1024);
                                } catch (Exception ex) {
                                    returnVal = -5;
                                }
                            } else if (fileSz.equalsIgnoreCase("TB")) {
                                try {
                                    returnVal = (Double.parseDouble(value))
                                            * (1024) * (1024);
                                } catch (Exception ex) {
                                    returnVal = -5;
                                }
                            }

                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnVal;
    }

    /**
     * Returns the comma-separated items after the first colon without trimming each item. A
     * missing colon or an empty remainder gives an empty list, never null.
     */
    private ArrayList getValues(String str) {
        ArrayList valList = new ArrayList();
        try {

            int idx = str.indexOf(":");
            if (idx > -1) {
                str = str.substring(idx + 1);
                if ((str != null) && (str.length() > 0)) {
                    str = str.trim();
                    if (str.length() > 0) {
                        // break up the string into words
                        StringTokenizer strTokz = new StringTokenizer(str, ",");

                        while (strTokz.hasMoreTokens() == true) {
                            valList.add(strTokz.nextToken());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valList;
    }

    /**
     * Returns -5 for null, empty or unparsable text; the text is trimmed before parsing, so " 12.5
     * " gives 12.5.
     */
    private double getDoubleValue(String str) {
        double returnVal = -5;
        try {
            if ((str != null) && (str.length() > 0)) {
                returnVal = Double.parseDouble(str.trim());

            }

        } catch (Exception ex) {
            returnVal = -5;
        }
        return returnVal;
    }

    /**
     * Runs a single collection with an empty table, which computeMeasures ignores.
     */
    public static void main(String[] args) {
        OraVdiProvTest obj = new OraVdiProvTest(args);

        Hashtable dataHashTable = new Hashtable();

        obj.computeMeasures(dataHashTable);
    }

}
