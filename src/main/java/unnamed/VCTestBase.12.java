package unnamed;
import com.vmware.vim25.KeyAnyValue;
import com.vmware.vim25.LicenseAssignmentManagerLicenseAssignment;
import com.vmware.vim25.LicenseAvailabilityInfo;
import com.vmware.vim25.LicenseFeatureInfo;
import com.vmware.vim25.LicenseManagerLicenseInfo;
import com.vmware.vim25.ManagedObjectReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Collects vCenter license usage through vcHelper. Both methods return null, or an empty table,
 * when vcHelper or the license manager is unavailable.
 */
public class VCTestBase extends GenericTest {

    public long lastRunTime = System.currentTimeMillis();
    private boolean isDebugEnabled = false;
    VCHelper vcHelper = null;

    /**
     * @param htVCEsxHosts Hashtable of ESX hosts state
     * @return Hashtable of vRAM license details.
     */
    public Hashtable getLicensevRAMDetails(Hashtable htVCEsxHosts) {

        System.out.println(reportingName + " [VCTestBase] getLicensevRAMDetails htVCEsxHostsDetails =" + htVCEsxHosts);

        // A null or empty host table gives null rather than an empty result.
        if (htVCEsxHosts == null || htVCEsxHosts.size() == 0) {
            return null;
        }

        long startTime = System.currentTimeMillis();

        Hashtable<String, Hashtable> return_ht = new Hashtable<String, Hashtable>();

        Enumeration e = htVCEsxHosts.keys();

        while (e.hasMoreElements()) {
            String hostMOB = (String) e.nextElement();

            if(hostMOB == null)
                continue;

            System.out.println(reportingName + " [VCTestBase] getLicensevRAMDetails hostMOB =" + hostMOB);

            Hashtable hostDetails = (Hashtable) htVCEsxHosts.get(hostMOB);

            // Skip hosts that are not connected
            if (hostDetails != null && hostDetails.containsKey("hoststatus")) {
                String hostStatus = (String) hostDetails.get("hoststatus");
                // Only hosts with a status other than "connected" are skipped. Hosts that have no
                // status or a null status are still queried.
                if (hostStatus != null && !hostStatus.equalsIgnoreCase("connected")) {
                    continue;
                }
            }
            ManagedObjectReference licenseManager = null;
            // Get License Manager

            LicenseAssignmentManagerLicenseAssignment[] avail4 = null;
            List temp_avail = null;

            if (vcHelper != null && vcHelper.getServiceContent() != null)
                licenseManager = vcHelper.getServiceContent().getLicenseManager();

            if (licenseManager != null && vcHelper != null && vcHelper.getService() != null) {

                // Gets the normal source from licenseAssignmentManager
                try {

                    ManagedObjectReference licenseAssignmentManager = null;

                    licenseAssignmentManager = (ManagedObjectReference) vcHelper.getDynamicProperty(licenseManager,
                            "licenseAssignmentManager");

                    if (licenseAssignmentManager != null) {
                        // The query is made while vcHelper holds its lock. Any exception from the
                        // query is swallowed, so the unlock below still runs, and temp_avail stays
                        // null for this host.
                        vcHelper.lock(reportingName + " : VCTestBase ");
                        try {
                            temp_avail = vcHelper.getService().queryAssignedLicenses(licenseAssignmentManager,
                                    hostMOB);
                        } catch (Exception ex) {
                        }
                        vcHelper.unlock(reportingName + " : VCTestBase ");

                    }

                    if (temp_avail != null)
                        avail4 = (LicenseAssignmentManagerLicenseAssignment[]) temp_avail
                                .toArray(new LicenseAssignmentManagerLicenseAssignment[temp_avail.size()]);

                } catch (Exception er) {
                }

            }

            System.out.println(reportingName + " [VCTestBase] getLicensevRAMDetails avail4 =" + avail4);
            if (avail4 != null) {

                int availLength = avail4.length;
                for (int k = 0; k < availLength; k++) {
                    // lastRunTime is refreshed for every assignment processed, not only once per
                    // call.
                    lastRunTime = System.currentTimeMillis();

                    String hostName = avail4[k].getEntityDisplayName();
                    double total = avail4[k].getAssignedLicense().getTotal();
                    String editionKey = avail4[k].getAssignedLicense().getEditionKey();
                    String licenseName = avail4[k].getAssignedLicense().getName();

                    if (licenseName == null) {
                        licenseName = "";
                    }
                    if (editionKey == null) {
                        editionKey = "";
                    }

                    // Only edition keys containing "esx" are kept. The result maps each edition
                    // key to a table of host MOB to [total, license name, host display name].
                    if (editionKey != null && editionKey.indexOf("esx") >= 0) {

                        // A later assignment for the same host and edition replaces the earlier
                        // one.
                        if (return_ht.containsKey(editionKey)) {
                            Hashtable tempHT = return_ht.get(editionKey);

                            if (tempHT == null) {
                                tempHT = new Hashtable<String, Vector>();
                            }

                            Vector tempVectLicenseVrams = new Vector();

                            tempVectLicenseVrams.add(new Double(total));
                            tempVectLicenseVrams.add(licenseName);
                            tempVectLicenseVrams.add(hostName);

                            tempHT.put(hostMOB, tempVectLicenseVrams);
                            return_ht.put(editionKey, tempHT);

                        } else {

                            Hashtable tempHT = new Hashtable<String, Vector>();

                            Vector tempVectLicenseVrams = new Vector();

                            tempVectLicenseVrams.add(new Double(total));
                            tempVectLicenseVrams.add(licenseName);
                            tempVectLicenseVrams.add(hostName);

                            tempHT.put(hostMOB, tempVectLicenseVrams);
                            return_ht.put(editionKey, tempHT);
                        }
                    }
                }
            }

        }

        long endTime = System.currentTimeMillis();

        if (isDebugEnabled)
            System.out.println(reportingName + " VCTestBase getLicensevRAMDetails takes " + (endTime - startTime));

        return return_ht;

    }

    /**
     * @return ht
     * Returns Hashtable of vCenter License Details
     */
    public Hashtable getLicenseDetails() {

        if (isDebugEnabled)
            System.out.println(reportingName + " [VCTestBase] getLicenseDetails starts at " + new Date());

        Hashtable<String, ArrayList> ht = new Hashtable<String, ArrayList>();
        try {

            LicenseAssignmentManagerLicenseAssignment[] avail4 = null;
            lastRunTime = System.currentTimeMillis();
            ManagedObjectReference licenseManager = null;
            ManagedObjectReference licenseAssignmentManager = null;
            // Get License Manager
            ArrayList licLst = null;
            if (vcHelper != null && vcHelper.getServiceContent() != null)
                licenseManager = vcHelper.getServiceContent().getLicenseManager();

            LicenseAvailabilityInfo[] avail = null;

            if (licenseManager != null && vcHelper != null && vcHelper.getService() != null) {

                // Gets the normal source from licenseAssignmentManager
                licenseAssignmentManager = (ManagedObjectReference) vcHelper.getDynamicProperty(licenseManager, "licenseAssignmentManager");

                licLst = (ArrayList) vcHelper.getDynamicProperty(licenseManager, "licenses");

                if (licLst != null) {
                    Iterator iter = licLst.iterator();
                    while (iter.hasNext()) {

                        LicenseManagerLicenseInfo lic = (LicenseManagerLicenseInfo) iter.next();

                        // A license with a null name would throw here, and the outer catch then
                        // makes the whole call return null.
                        String key = lic.getName();

                        // The evaluation license is left out of the result.
                        if (key.equals("Product Evaluation"))
                            continue;

                        int tmpUsed = 0;
                        int tmpTotal = 0;

                        Integer ltTotal = (Integer) lic.getTotal();
                        if (ltTotal != null) {
                            tmpTotal = ltTotal.intValue();
                        }

                        Integer ltUsed = (Integer) lic.getUsed();
                        if (ltUsed != null) {
                            tmpUsed = ltUsed.intValue();
                        }

                        if (ht.containsKey(key)) {
                            ArrayList tempArrayList = ht.get(key);
                            // Entries are ordered total, used, avail, percent. Licenses that share
                            // a name are merged. For example, totals 10 and 6 with used 4 and 2
                            // become 16, 6, 10 and 37.5.
                            double prevTotal = ((Double) tempArrayList.get(0)).doubleValue();
                            double prevUsed = ((Double) tempArrayList.get(1)).doubleValue();
                            double prevAvail;
                            double prevpercentUtilized;

                            prevTotal = prevTotal + tmpTotal;
                            prevUsed = prevUsed + tmpUsed;
                            prevAvail = prevTotal - prevUsed;
                            // A zero total gives 0 percent instead of dividing by zero.
                            if (prevTotal != 0)
                                prevpercentUtilized = (prevUsed / prevTotal) * 100;
                            else
                                prevpercentUtilized = 0;

                            tempArrayList = new ArrayList();
                            tempArrayList.add(new Double(prevTotal));
                            tempArrayList.add(new Double(prevUsed));
                            tempArrayList.add(new Double(prevAvail));
                            tempArrayList.add(new Double((double) prevpercentUtilized));

                            ht.put(key, tempArrayList);

                        } else {

                            ArrayList tempArrayList = new ArrayList();

                            tempArrayList.add(new Double(tmpTotal));
                            tempArrayList.add(new Double(tmpUsed));
                            tempArrayList.add(new Double(tmpTotal - tmpUsed));

                            double percentUtilized = (double) 0;
                            if (tmpTotal != 0)
                                percentUtilized = new Double((double) tmpUsed) / new Double((double) tmpTotal) * 100;

                            tempArrayList.add(new Double((double) percentUtilized));
                            ht.put(key, tempArrayList);
                        }

                    }
                }
                // Without an assignment manager or a license list, fall back to the license source availability

                if (licenseAssignmentManager == null && licLst == null) {

                    List tempAvail = null;

                    // The service calls are made while vcHelper holds its lock. Exceptions from
                    // the call are swallowed, so unlock is always reached.
                    vcHelper.lock(reportingName + " : VCTestBase ");

                    try {
                        tempAvail = (List) vcHelper.getService().queryLicenseSourceAvailability(licenseManager, null);
                    } catch (Exception ex) {
                    }
                    System.out.println(reportingName + " : " + new Date() + " [VCTestBase] availTemp " + tempAvail);

                    vcHelper.unlock(reportingName + " : VCTestBase ");

                    try {
                        if (tempAvail != null)
                            avail = (LicenseAvailabilityInfo[]) tempAvail.toArray(new LicenseAvailabilityInfo[tempAvail.size()]);
                    } catch (Exception ex) {
                    }
                    if (avail != null)
                        System.out.println(reportingName + " : " + new Date() + " [VCTestBase] avail " + java.util.Arrays.toString(avail));

                } else if (licLst == null) {
                    List temp_avail1 = null;

                    vcHelper.lock(reportingName + " : VCTestBase ");

                    try {
                        temp_avail1 = (List) vcHelper.getService().queryAssignedLicenses(licenseAssignmentManager, null);

                    } catch (Exception ex) {
                    }
                    vcHelper.unlock(reportingName + " : VCTestBase ");

                    try {
                        if (temp_avail1 != null) {
                            avail4 = (LicenseAssignmentManagerLicenseAssignment[]) temp_avail1.toArray(new LicenseAssignmentManagerLicenseAssignment[temp_avail1.size()]);
                        }
                    } catch (Exception exx) {
                    }

                    if (avail4 != null)
                        System.out.println(reportingName + " : " + new Date() + " [VCTestBase] avail4 " + java.util.Arrays.toString(avail4));
                }
            }
            // The assignment-manager path applies whenever either source was found. Otherwise the
            // license-source availability array, which may be null, is used.
            if (licenseAssignmentManager != null || licLst != null) {

                try {
                    // Only the assignment manager is available: aggregate the assigned licenses
                    if (licLst == null && avail4 != null) {

                        String key = null;
                        // -5 marks a used or percent value that could not be read. If any step for
                        // an assignment throws, used falls back to -5.
                        double used = -5;
                        double total = 0;
                        double percentUtilized = -5;

                        int len = avail4.length;

                        Hashtable tmpLicHt = new Hashtable();
                        String licName = null;
                        Integer dUSed = null;
                        for (int i = 0; i < len; i++) {
                            Hashtable hostHash = new Hashtable();

                            ArrayList tmpLst = new ArrayList();
                            lastRunTime = System.currentTimeMillis();

                            total = avail4[i].getAssignedLicense().getTotal();
                            licName = avail4[i].getAssignedLicense().getName();
                            key = avail4[i].getAssignedLicense().getLicenseKey();
                            String editonKey = avail4[i].getAssignedLicense().getEditionKey();

                            try {
                                dUSed = avail4[i].getAssignedLicense().getUsed();
                                if (dUSed != null)
                                    used = dUSed.intValue();
                                else {
                                    // Without a used count, take the entity cost from the assignment properties
                                    List assignedLicenseProperties = avail4[i].getProperties();
                                    for (int j = 0; j < assignedLicenseProperties.size(); j++) {
                                        KeyAnyValue value = (KeyAnyValue) assignedLicenseProperties.get(j);
                                        double prevUsed = 0;
                                        // Only the entityCost property supplies a used value. If
                                        // the property is absent, used keeps whatever it held
                                        // before.
                                        if (value.getKey().equalsIgnoreCase("entityCost")) {
                                            prevUsed = ((Integer) value.getValue()).intValue();

                                            if (ht.containsKey(licName)) {
                                                ArrayList templist = ht.get(licName);
                                                if (templist != null) {

                                                    double vusedtotal = ((Double) templist.get(1));

                                                    if (vusedtotal > 0) {
                                                        used = vusedtotal + prevUsed;
                                                    } else
                                                        used = prevUsed;
                                                }
                                            } else
                                                used = prevUsed;
                                        }
                                    }
                                }
                            } catch (Exception exc) {
                                used = -5;
                            }

                            // When the server reports a used count, only the first entry for each
                            // license key under a name is kept, and later duplicates are dropped.
                            if (dUSed != null) {
                                tmpLst.add(total);
                                tmpLst.add(used);
                                tmpLst.add(editonKey);

                                if (tmpLicHt.containsKey(licName)) {
                                    Hashtable tmpHash = (Hashtable) tmpLicHt.get(licName);
                                    if (!tmpHash.containsKey(key))
                                        tmpHash.put(key, tmpLst);
                                } else {
                                    hostHash.put(key, tmpLst);
                                    tmpLicHt.put(licName, hostHash);
                                }
                            }

                            else {

                                if (tmpLicHt.containsKey(licName)) {
                                    Hashtable tmpHash = (Hashtable) tmpLicHt.get(licName);

                                    if (!tmpHash.containsKey(key)) {
                                        tmpLst.add(total);
                                        tmpLst.add(used);
                                        tmpLst.add(editonKey);
                                        tmpHash.put(key, tmpLst);
                                    } else {
                                        // Entity costs for a license key already seen under this
                                        // name add to its earlier used value instead of replacing
                                        // it.
                                        used += (Double) ((ArrayList) tmpHash.get(key)).get(1);
                                        tmpLst.add(total);
                                        tmpLst.add(used);
                                        tmpLst.add(editonKey);

                                        tmpHash.put(key, tmpLst);

                                    }
                                } else {

                                    tmpLst.add(total);
                                    tmpLst.add(used);
                                    tmpLst.add(editonKey);
                                    hostHash.put(key, tmpLst);
                                    tmpLicHt.put(licName, hostHash);

                                }

                            }

                        }
                        Enumeration elements = tmpLicHt.keys();
                        while (elements.hasMoreElements()) {
                            String element = (String) elements.nextElement();
                            Hashtable elValhash = (Hashtable) tmpLicHt.get(element);
                            String editionKey = null;
                            double prevAvail;
                            // This sums total and used over every license key under one name.
                            // editionKey ends up as the key of whichever entry the iteration
                            // reaches last.
                            if (elValhash.size() > 0) {
                                Set all = (Set) elValhash.keySet();
                                used = 0d;
                                total = 0d;
                                Iterator iter = all.iterator();
                                while (iter.hasNext()) {
                                    Object licenseId = iter.next();
                                    ArrayList list = (ArrayList) elValhash.get(licenseId);
                                    total += (Double) list.get(0);
                                    used += (Double) list.get(1);
                                    editionKey = (String) list.get(2);

                                }
                            }
                            
                            // An evaluation edition with no capacity is stored with total -2 and
                            // avail and percent -5, so it is not reported as a real zero-size
                            // license.
                            if ((total == 0) && ((editionKey != null) && ((editionKey.equalsIgnoreCase("vcEval")) || (editionKey.indexOf("Eval") >= 0)))) {
                                total = -2;
                                prevAvail = -5;
                                percentUtilized = -5;
                            } else {

                                // used is -5 when reading it failed, so only a positive value is subtracted
                                if (total > 0 && used > 0)
                                    prevAvail = total - used;
                                else
                                    prevAvail = total;
                                if (total > 0 && used >= 0)
                                    percentUtilized = (used / total) * 100;

                            }
                            
                            ArrayList templist = new ArrayList();
                            templist.add(new Double(total));
                            templist.add(new Double(used));
                            templist.add(new Double(prevAvail));
                            templist.add(new Double((double) percentUtilized));
                            ht.put(element, templist);
                        }

                    }

                } catch (Exception e) {
                	e.printStackTrace();
                }
            } else {

                int len = -1;
                if (avail != null)
                    len = avail.length;

                // len starts at -1, so the loop does not run when avail is null.
                for (int i = 0; i < len; i++) {
                    lastRunTime = System.currentTimeMillis();

                    double total = avail[i].getAvailable();
                    // The list is ordered used, avail, total, percent. used holds getTotal and
                    // total holds getAvailable, so the difference is the in-use count. For
                    // example, getTotal 10 and getAvailable 4 give 6 in use and 60 percent.
                    double used = avail[i].getTotal();
                    double prevAvail = -5;
                    double percentUtilized = -5;

                    LicenseFeatureInfo lic1 = avail[i].getFeature();
                    String key = lic1.getFeatureName();

                    Boolean isFeature = false;
                    Boolean isFeature1 = lic1.isEdition();

                    if (isFeature1 != null)
                        isFeature = isFeature1.booleanValue();

                    // A feature that is not an edition and has a zero getTotal is marked with used
                    // = -2, and its avail and percent stay at -5.
                    if (isFeature || used != 0) {
                        if (total >= 0 && used > 0)
                            prevAvail = used - total;
                        else
                            prevAvail = 0;
                        if (used > 0 && prevAvail >= 0)
                            percentUtilized = (prevAvail / used) * 100;
                    }

                    else
                        used = -2;

                    ArrayList templist = new ArrayList();
                    templist.add(new Double(used));
                    templist.add(new Double(prevAvail));
                    templist.add(new Double(total));
                    templist.add(new Double((double) percentUtilized));
                    ht.put(key, templist);
                }

            }

            if (isDebugEnabled)
                System.out.println(reportingName + " [VCTestBase] getLicenseDetails ends at " + new Date());

            // An empty table means no license data was found, while null means an exception
            // interrupted the collection.
            return ht;
        } catch (Exception e) {
            System.out.println("Exception occured  in VCTestBase while collecting license details");
            e.printStackTrace();
            return null;
        }

    }
}
