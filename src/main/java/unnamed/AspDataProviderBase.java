package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Groups data provider connection-pool counters for a perfmon object by IIS site, summing per-site
 * instances, and posts one row of 14 measures per site.
 */
public class AspDataProviderBase extends GenericTest {
    /**
     * Windows performance monitor specific information
     */

    //perf counter list
    private static final String counters[] = {"HardConnectsPerSecond",
            "HardDisconnectsPerSecond",
            "NumberOfActiveConnectionPoolGroups",
            "NumberOfActiveConnectionPools",
            "NumberOfActiveConnections",
            "NumberOfFreeConnections",
            "NumberOfInactiveConnectionPools",
            "NumberOfInactiveConnectionPoolGroups",
            "NumberOfNonPooledConnections",
            "NumberOfPooledConnections",
            "NumberOfReclaimedConnections",
            "NumberOfStasisConnections",
            "SoftConnectsPerSecond",
            "SoftDisconnectsPerSecond"};

    //Perfmon handle
    private EgJNIUtil egutil = null;

    private Hashtable siteNameIdHash = new Hashtable();

    //website name configured
    private String websiteName = "";

    //if website name is configured or not
    private boolean isWebsiteConfigured = false;

    private boolean isFirstTime = true;

    //List of resource that need to be excluded from getting data
    private String excludedWebsites = "";

    //List of IIS websites
    private ArrayList websiteList = new ArrayList();

    //Script execution time and cache time
    private long scriptLastCheckTime = 0;

    //Cached for 12 measure periods
    private long scriptCacheTime = 6L * 2 * measurePeriod;

    /**
     * Constructor.
     *
     * @param args Command line arguments.
     */
    public AspDataProviderBase(String args[]) {
        super(args);
        setMeasureCount(14);

        isDynamicInfoTest = true;
        //Retrieves visual script parameters.
        String temp = getValueForParam("website_name");
        if (temp == null || temp.length() == 0 || temp.equalsIgnoreCase("none")) {
            this.isWebsiteConfigured = false;
            this.websiteName = "";
        } else {
            this.isWebsiteConfigured = true;
            this.websiteName = temp;
        }

        temp = getValueForParam("exclude_websites");
        if (temp != null && temp.length() != 0 && !temp.equalsIgnoreCase("none"))
            this.excludedWebsites = temp.trim();
        else this.excludedWebsites = "none";

    }

    /**
     * Stops the test by releasing performance monitor native memory
     */
    public void stopTest() {
        // Releases the native perfmon handle; the next run creates a new one.
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    /**
     * The Measurements are grouped.
     **/
    public void getMeasures(String object) {
        //Initialize IIS helper class
        IISHelper iishelper = new IISHelper(reportingName);

        //Get the website list.
        if (isFirstTime) {
            websiteList = iishelper.getWebsiteList(this.websiteName, this.excludedWebsites);
            isFirstTime = false;
        }

        //Get the site name and id mapping
        if ((System.currentTimeMillis() - scriptLastCheckTime) > scriptCacheTime) {
            siteNameIdHash = iishelper.getSiteNameIdMap();
            //If there is any exception in getting data from script set empty hashtable
            if (siteNameIdHash == null) siteNameIdHash = new Hashtable();
            scriptLastCheckTime = System.currentTimeMillis();
        }

        if (object == null) {
            System.out.println(" [AspDataProviderBase] object is null so return");
            return;
        }

        double[][] counterValues = null;
        String[] instances = null;


        //Get performance data locally
        if (!meAgentless) {
            if (egutil == null) egutil = new EgJNIUtil();
            instances = EgJNIUtil.discoverInstances(object);
            if (instances == null) {
                System.out.println(" [AspDataProviderBase] instance values are null");
                stopTest();
                return;
            }
            counterValues = egutil.getCounterValue(object, instances, counters);
        }//End of local
        else {
            //Fetching perfmon data from the remote host
            if (isPerfmon) {
                checkNbt();
                // A missing NetBIOS name is reported as an error and stops the test, unlike a
                // plain null return.
                if (nbtName == null) {
                    errorMsg = "[AspDataProviderBase]  Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    stopTest();
                    return;
                }

                //Initialize Egurkha PerfMon object
                if (egutil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egutil = new EgJNIUtil();
                }

                //pass nb name to get perfmon data
                instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
                if (instances == null) {
                    System.out.println("[AspDataProviderBase] Perfmon InstanceValues are null");
                    stopTest();
                    return;
                }

                counterValues = egutil.getCounterValue(object, instances, counters, nbtName, "perfmon");
            }
        }

        //Stop Test and return if  values are not found
        if (counterValues == null || counterValues.length == 0) {
            setErrorMessage("No counter values are available in [AspDataProviderBase] for " + targetHost);
            stopTest();
            return;
        }

        /**
         * Post data to database
         * For all instances...group values by site name
         */
        //Store values for siteName in hashtable.
        Hashtable siteInfoTable = new Hashtable();

        for (int i = 0; i < instances.length; i++) {
            ArrayList curVal = new ArrayList();
            for (int j = 0; j < counters.length; j++) {
                double value = counterValues[i][j];
                curVal.add(new Double(value));
            }//end of for for counters


            //Validate instance with configured website information.
            String siteName = getValidInfoName(instances[i]);
            //If website is configured get site id , if site name belongs to the specified website post data
            if (isWebsiteConfigured) {
                String siteId = getIISwebsiteName(siteName);
                // When a website is configured, instances whose site is not in websiteList (or
                // when the list could not be read) are skipped, not posted.
                if (websiteList == null || websiteList.indexOf(siteId) == -1) {
                    //This site does not belong to configure. Exclude this site
                    continue;
                }
            }

            // Instances that map to the same site name are collected together and merged into one
            // posting per site.
            siteName = getSiteName(siteName);
            if (siteName != null) {
                ArrayList siteInfoList = (ArrayList) siteInfoTable.get(siteName);
                if (siteInfoList == null) siteInfoList = new ArrayList();
                siteInfoList.add(curVal);
                siteInfoTable.put(siteName, siteInfoList);
            }//end of if (siteName!=null)

        }//end of loop for instances

        //Add all measures
        addAllMeasures(siteInfoTable);
    }

    /**
     * Validates instance name and removes unwanted information
     */
    private String getValidInfoName(String siteName) {
        String instName = "-";
        // Blank names become "-"; names without "[" also stay "-", so every such instance is
        // grouped under that one key.
        if (siteName == null || siteName.trim().length() == 0) {
            return instName;
        }

        try {
            int index = siteName.indexOf("[");
            // names without "[" keep the default "-"
            if (index > -1) instName = siteName.substring(0, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instName.trim();
    }


    /**
     * This method takes Hashtable which will be having siteName as a key and measures as value.
     */
    private void addAllMeasures(Hashtable siteInfoTable) {
        if (siteInfoTable == null || siteInfoTable.size() == 0) {
            return;
        }

        try {
            Enumeration keys = siteInfoTable.keys();
            while (keys.hasMoreElements()) {
                String siteName = (String) keys.nextElement();
                if (siteName == null || siteName.length() == 0) {
                    continue;
                }

                ArrayList siteInfoList = (ArrayList) siteInfoTable.get(siteName);
                //If no data available for this site continue.
                if (siteInfoList == null || siteInfoList.size() == 0) {
                    continue;
                }

                ArrayList dataList = new ArrayList();
                int listSize = siteInfoList.size();
                for (int i = 0; i < listSize; i++) {
                    ArrayList valueList = (ArrayList) siteInfoList.get(i);
                    if (valueList == null || valueList.size() == 0) {
                        continue;
                    }
                    //Add list object if it is empty
                    if (dataList.size() == 0) {
                        // The first non-empty instance list is cloned, so adding sums into
                        // dataList never changes the list stored in siteInfoTable.
                        dataList = (ArrayList) valueList.clone();
                        continue;
                    }

                    int dataSize = dataList.size();
                    //Add all measures
                    for (int j = 0; j < dataSize; j++) {
                        double valOne = getDoubleValue((Double) dataList.get(j));
                        double valTwo = getDoubleValue((Double) valueList.get(j));
                        double sum = 0;
                        // Values of zero or below (including the -5.0 marker) are left out of the
                        // sum, so a missing value in one instance does not reduce the site total.
                        if (valOne > 0) {
                            sum = valOne;
                        }
                        if (valTwo > 0) {
                            sum = sum + valTwo;
                        }
                        dataList.set(j, new Double(sum));
                    }//end of inner for
                }//end of outer for

                //If there are more than one data point the find average
                if (listSize > 1) {
                    // Only counters 0, 1, 12 and 13, the per-second rates, are averaged over the
                    // instances of a site; the others stay as sums. Three instances with 6, 3 and
                    // 0 connects per second give 9/3 = 3.0.
                    if (dataList != null && dataList.size() >= 14) {
                        double numberOfBytesTotalSum = getDoubleValue((Double) dataList.get(0));
                        double numberOfBytesTotalAvg = getDoubleValue((Double) dataList.get(1));
                        double numberOfBytesAddedSum = getDoubleValue((Double) dataList.get(12));
                        double numberOfBytesAddedAvg = getDoubleValue((Double) dataList.get(13));

                        //Find the average of four values
                        numberOfBytesTotalSum = (numberOfBytesTotalSum / listSize);
                        numberOfBytesTotalAvg = (numberOfBytesTotalAvg / listSize);
                        numberOfBytesAddedSum = (numberOfBytesAddedSum / listSize);
                        numberOfBytesAddedAvg = (numberOfBytesAddedAvg / listSize);

                        dataList.set(0, new Double(numberOfBytesTotalSum));
                        dataList.set(1, new Double(numberOfBytesTotalAvg));
                        dataList.set(12, new Double(numberOfBytesAddedSum));
                        dataList.set(13, new Double(numberOfBytesAddedAvg));
                    }//end of if ()
                }//end of if (listSize>1)

                //Post data to database.
                addNewMeasure(siteName, dataList);
            }//end of while()
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private double getDoubleValue(Double val) {
        double data = -5.0;
        try {
            if (val != null) {
                data = val.doubleValue();
            }

            // Any negative value, including a null one, becomes -5.0, so callers see a single
            // marker for missing data.
            if (data < 0) {
                data = -5.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns the actual Site Name.
     */
    private String getSiteName(String key) {
        String siteName = key;
        String tempKey = key.toUpperCase();
        String siteId = null;
        int siteIdIndex = -1;
        int rootIndex = -1;
        siteIdIndex = tempKey.indexOf("_LM_W3SVC_");
        rootIndex = tempKey.indexOf("_ROOT");
        //If site id and root are not available return actual key.
        if (siteIdIndex == -1 && rootIndex == -1) {
            return siteName;
        }
        // The site id is the text between "_LM_W3SVC_" (10 characters) and "_ROOT"; for
        // "_LM_W3SVC_2_ROOT" it is "2", which is then looked up in the name/id map.
        if (siteIdIndex > -1 && siteIdIndex < rootIndex) {
            siteId = tempKey.substring(siteIdIndex + 10, rootIndex).trim();
            if (siteNameIdHash != null) {
                siteName = (String) siteNameIdHash.get(siteId);
            }
        }
        //If specific site id information not available set default.
        if (siteName == null) {
            siteName = key;
        }
        //If root information is available append this as well.
        if (rootIndex > -1) {
            // Text after "_ROOT" (5 characters) is kept so that different application paths under
            // one site stay as separate keys.
            String rootInfo = key.substring(rootIndex + 5);
            if (rootInfo != null && rootInfo.trim().length() > 0) {
                siteName = siteName + rootInfo.trim();
            }
        }

        return siteName;
    }

    /**
     * Returns the IIS website name mapped to the site id in the instance name.
     */
    private String getIISwebsiteName(String tempKey) {
        String siteId = "";
        try {
            //Check for site Information
            int idIndex = tempKey.toUpperCase().indexOf("_LM_W3SVC_");
            int rootIndex = tempKey.toUpperCase().indexOf("_ROOT");
            // Without both markers in the right order the empty string is returned, and no
            // websiteList entry will match it.
            if (idIndex > -1 && idIndex < rootIndex) {
                String id = tempKey.substring(idIndex + 10, rootIndex).trim();

                if (siteNameIdHash != null) {
                    siteId = (String) siteNameIdHash.get(id);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return siteId;
    }

}
