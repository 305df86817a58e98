/*
 * Reports vRAM license use for each license product. For each product it sums the usage values of
 * the entries, multiplies the sum by a GB figure picked from the product name, and compares the
 * result with the configured and powered-on memory of the virtual machines on matching hosts.
 * computeMeasures drives the work, calling getvRamValue once per product and getVmConfiguredMemory
 * once per entry, then sends eight measures under a host-derived key. The license names gathered
 * under each key are kept in the public ht_License_Host_Details_DD, which VCVRAMUsageTest_DD reads
 * after computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCVRAMUsageTest extends VCTestBase {
    /**
     * Maps each reported key to the license names of its entries; it is rebuilt at the start of
     * every computeMeasures call and nulled by freeTest.
     */
    public Hashtable ht_License_Host_Details_DD = new Hashtable();

    public VCVRAMUsageTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        ht_License_Host_Details_DD = null;
    }

    public static void main(String[] args) {
        new VCVRAMUsageTest(args).computeMeasures(new Hashtable());
    }

    public void computeMeasures(Hashtable ht_Vcosgmenu_Params_NbyEgTest) {
        // Reset before the data check, so a run without data leaves an empty table instead of the
        // previous run's names.
        ht_License_Host_Details_DD = new Hashtable();
        if (isDataCollected() == false) return;
        Hashtable ht_VCHostDetails = getAllVCEsxHostDetails();
        Hashtable ht_VCvRAMDetails = getVCLicenseVRAMDetails();

        if (ht_VCvRAMDetails == null || ht_VCvRAMDetails.size() == 0) {
            System.out.println(reportingName + " [VCVRAMUsageTest]  ht_VCvRAMDetails is null so return ");
            return;
        }
        if (ht_VCHostDetails == null || ht_VCHostDetails.size() == 0) {
            System.out.println(reportingName + " [VCVRAMUsageTest]  ht_VCHostDetails is null so return ");
            return;
        }

        for (Enumeration enum1 = ht_VCvRAMDetails.keys(); enum1.hasMoreElements(); ) {
            String productName = (String) enum1.nextElement();
            if (productName == null) continue;

            double vRAMUsage = -5;
            double vmConfiguredMemory = 0;
            double poweredOnVmMemory = 0;
            double poweredOnVmvRAMPercent = -5;
            double totalLicenceVProUsedPercent = -5;
            double poweredOnVmConfiguredMemory = 0;
            double totalLicenceVProUsed = 0;
            double noOfHosts = 0;
            ArrayList licHostDetails = new ArrayList();
            // Each product maps entry names to vectors of usage (Double), host name and license
            // name; entries with fewer than three elements are skipped and not counted as hosts.
            Hashtable product_vmdetails = (Hashtable) ht_VCvRAMDetails.get(productName);

            if (product_vmdetails == null) continue;
            Vector vec_hostVmDetails = null;
            String hostNameSelectedForDropDown = null;
            Enumeration enumVms = product_vmdetails.keys();
            double vramlicense = 0;
            double vRamValueForGivenProductName = getvRamValue(productName);
            // The key starts as the product name and is replaced by each non-empty host name met,
            // so the last one in Hashtable order wins.
            hostNameSelectedForDropDown = productName; // default host name

            while (enumVms.hasMoreElements()) {
                String product_vm = (String) enumVms.nextElement();
                if (product_vm == null) continue;
                vec_hostVmDetails = (Vector) product_vmdetails.get(product_vm);
                if (vec_hostVmDetails != null) {
                    if (vec_hostVmDetails.size() >= 3) {
                        double vm_vRAMUsage = -5;
                        noOfHosts++;
                        Double dUsage = (Double) vec_hostVmDetails.get(0);
                        String hostName = (String) vec_hostVmDetails.get(1);
                        String vlicName = (String) vec_hostVmDetails.get(2);
                        licHostDetails.add(vlicName);
                        if (hostName != null && hostName.length() > 0) {
                            hostNameSelectedForDropDown = hostName;
                        }
                        if (dUsage != null) {
                            vm_vRAMUsage = dUsage.doubleValue();
                        }
                        // Negative or missing usage is left out of the sum.
                        if (vm_vRAMUsage >= 0) {
                            vramlicense = vramlicense + vm_vRAMUsage;
                        }
                        // The entry name is matched against host keys, and each of the four
                        // returned positions is added to its running total only when it is
                        // non-negative.
                        double[] memArray = getVmConfiguredMemory(product_vm, ht_VCHostDetails);
                        if (memArray != null && memArray.length >= 4) {
                            double tConfiguredMemory = memArray[0];
                            double tPoweredOnVmMemory = memArray[1];
                            double tNoPoweredOnVms = memArray[2];
                            double tPoweredOnVmConfiguredMemory = memArray[3];
                            if (tConfiguredMemory >= 0) vmConfiguredMemory = vmConfiguredMemory + tConfiguredMemory;
                            if (tPoweredOnVmMemory >= 0) poweredOnVmMemory = poweredOnVmMemory + tPoweredOnVmMemory;
                            if (tNoPoweredOnVms >= 0) totalLicenceVProUsed = totalLicenceVProUsed + tNoPoweredOnVms;
                            if (tPoweredOnVmConfiguredMemory >= 0)
                                poweredOnVmConfiguredMemory = poweredOnVmConfiguredMemory + tPoweredOnVmConfiguredMemory;
                        }
                    }
                }
            }
            // An unknown product makes getvRamValue return -5, so vRAMUsage keeps -5 and both
            // percentages below keep -5. Example: usages 1.0 and 2.0 under an esxadvanced product
            // give 3.0 × 32 = 96.
            if (vramlicense >= 0 && vRamValueForGivenProductName >= 0) {
                vRAMUsage = vramlicense * vRamValueForGivenProductName;
            }
            if (vRAMUsage > 0 && poweredOnVmConfiguredMemory >= 0) {
                // Example: 48 over 96 gives 50.0. round returns text with four decimals, which is
                // parsed back, and the unrounded value stays if parsing fails.
                poweredOnVmvRAMPercent = (poweredOnVmConfiguredMemory / vRAMUsage) * 100;
                String value = round(poweredOnVmvRAMPercent, 4);
                if (value != null) {
                    try {
                        poweredOnVmvRAMPercent = Double.parseDouble(value);
                    } catch (Exception e) {
                    }
                }
            }
            if (vRAMUsage > 0 && poweredOnVmMemory >= 0) {
                totalLicenceVProUsedPercent = (poweredOnVmMemory / vRAMUsage) * 100;
                String value = round(totalLicenceVProUsedPercent, 4);
                if (value != null) {
                    try {
                        totalLicenceVProUsedPercent = Double.parseDouble(value);
                    } catch (Exception e) {
                    }
                }
            }
            ArrayList measures = new ArrayList(measureCount);
            measures.add(new Double(vRAMUsage));
            measures.add(new Double(totalLicenceVProUsed));
            measures.add(new Double(poweredOnVmConfiguredMemory));
            measures.add(new Double(poweredOnVmvRAMPercent));
            measures.add(new Double(vmConfiguredMemory));
            measures.add(new Double(poweredOnVmMemory));
            measures.add(new Double(totalLicenceVProUsedPercent));
            measures.add(new Double(noOfHosts));

            // Measures and drill-down names share one key, so two products that end on the same
            // key replace each other's drill-down names.
            addNewMeasure(hostNameSelectedForDropDown, measures);
            ht_License_Host_Details_DD.put(hostNameSelectedForDropDown, licHostDetails);
        }
    }

    /**
     * Sums memory in GB for every VM under host keys that equal vmName after trimming, ignoring
     * case. Position 0 holds the VM count of the last matching host, 1 the configured total, 2 the
     * powered-on count and 3 the powered-on total; with no match all four are zero.
     */
    public double[] getVmConfiguredMemory(String vmName, Hashtable ht_VCHostDetails) {
        Enumeration esxHosts = ht_VCHostDetails.keys();
        double execHost = 0;
        double vmConfiguredMemory = 0;
        double noPoweredOnVms = 0;
        double poweredOnVmMemory = 0;
        double maxvRamLimitGB = 96; // Initially assume max VPRO limit as per ESX enterprise plus; so we do MAX
        while (esxHosts.hasMoreElements()) {
            String host = (String) esxHosts.nextElement();
            if (host == null || host.trim().equalsIgnoreCase(vmName.trim()) == false) continue;
            Hashtable ht = (Hashtable) ht_VCHostDetails.get(host);
            if (ht != null && ht.size() != 0) {
                Hashtable ht_hostvmdetails = (Hashtable) ht.get("hostvmdetails");
                if (ht_hostvmdetails == null || ht_hostvmdetails.size() == 0) continue;
                execHost = ht_hostvmdetails.size();
                for (Enumeration enumVmDetails = ht_hostvmdetails.keys(); enumVmDetails.hasMoreElements(); ) {
                    String eacnVM = (String) enumVmDetails.nextElement();
                    if (eacnVM == null) continue;
                    Hashtable eachVmTable = (Hashtable) ht_hostvmdetails.get(eacnVM);
                    if (eachVmTable == null || eachVmTable.size() == 0) continue;
                    String powerstate = "";
                    double confMemoryInGB = -5;
                    powerstate = (String) eachVmTable.get("state");
                    Double memMB = (Double) eachVmTable.get("ConfiguredMemory");
                    if (memMB != null) {
                        // Configured memory is read in MB, so 131072 MB becomes 128 GB and is then
                        // capped at 96. A missing value leaves -5, which is not summed, though a
                        // powered-on VM is still counted.
                        confMemoryInGB = memMB.doubleValue() / 1024;
                    }

                    if (confMemoryInGB > maxvRamLimitGB) {
                        confMemoryInGB = maxvRamLimitGB;
                    }
                    if (powerstate != null && powerstate.equalsIgnoreCase("poweredOn")) {
                        noPoweredOnVms = noPoweredOnVms + 1;
                        if (confMemoryInGB >= 0) {
                            poweredOnVmMemory = poweredOnVmMemory + confMemoryInGB;
                        }
                    }

                    if (confMemoryInGB >= 0) {
                        vmConfiguredMemory = vmConfiguredMemory + confMemoryInGB;
                    }
                }
            }
        }
        return new double[]{execHost, vmConfiguredMemory, noPoweredOnVms, poweredOnVmMemory};
    }

    public double getvRamValue(String productName) {
        productName = productName.toLowerCase();
        double vRAMForTheSelectedLicenseProductName = -5;
        // esxenterpriseplus is tested before esxenterprise because it contains the shorter name:
        // "ESXEnterprisePlus" lowercases to a string matching both, and this order gives 96.
        // Unmatched names return -5.
        if (productName.indexOf("esxessentialsplus") >= 0 || productName.indexOf("esxessentials") >= 0 || productName.indexOf("esxfull") >= 0 || productName.indexOf("esxadvanced") >= 0) {
            vRAMForTheSelectedLicenseProductName = 32.0 ; // 32 GB
        } else if (productName.indexOf("esxenterpriseplus") >= 0) {
            vRAMForTheSelectedLicenseProductName = 96.0; // 96 GB
        } else if (productName.indexOf("esxenterprise") >= 0) {
            vRAMForTheSelectedLicenseProductName = 64.0; // 64 GB
        }
        return vRAMForTheSelectedLicenseProductName;
    }

} // Main Class
