/*
 * Builds one row of ten license strings per key of the license summary and adds it under that key.
 * convertMeasures maps each summary table to a fixed feature order, where "Unlicensed" for "ESX
 * Server Standard" overrides the values of most other features.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCLicenseDetails_cf extends VCConfigBase {

    int measurecount = 11;

    public VCLicenseDetails_cf(String args[]) {
        super(args);
        setConfigInfoTestFlag(true);
        setMeasureCount(measurecount);
    }

    public static void main(String args[]) {
        VCLicenseDetails_cf vclicForEsx = new VCLicenseDetails_cf(args);

        Hashtable usersArgs = new Hashtable();

        vclicForEsx.computeMeasures(usersArgs);
    }

    /**
     * Sets configError and returns when no data was collected or the summary is null or empty;
     * otherwise it adds a row for each summary key that yields one.
     */
    public void computeMeasures(Hashtable userargs) {
        Hashtable licSumlist = new Hashtable();

        boolean available = isDataCollected();

        Hashtable licesumdet = null;
        if (!available) {
            this.configError = true;
            return;
        }

        licesumdet = super.getLicenseSummary();

        if (licesumdet != null && licesumdet.size() > 0) {
            Enumeration esumkeys = licesumdet.keys();
            String DisName = "";
            String licKeyname = null;
            Hashtable licValues = null;
            while (esumkeys.hasMoreElements()) {
                Hashtable currTemplist = new Hashtable();
                ArrayList summList = new ArrayList();
                licKeyname = (String) esumkeys.nextElement();
                licValues = (Hashtable) licesumdet.get(licKeyname);
                // A key with no license values still gets a row: ten copies of "No features
                // licensed". The check below is then false, so no second row is added.
                if (licValues == null || licValues.size() == 0) {
                    for (int i = 0; i < 10; i++) {
                        summList.add("No features licensed");
                    }
                    super.addNewMeasure(licKeyname, summList);
                }
                if (licValues != null && licValues.size() > 0) {
                    summList = convertMeasures(licValues);
                    // convertMeasures skips features whose keys are missing, so a short table
                    // gives fewer than ten entries and that key gets no row.
                    if (summList != null && summList.size() >= 10) {
                        super.addNewMeasure(licKeyname, summList);
                    }
                }
            }
        } else {
            this.configError = true;
            return;
        }

    }

    /**
     * Appends values in a fixed order: ESX Server Standard, SMP, NAS, iSCSI, SAN, DRS, agent,
     * VMotion, Consolidated Backup, HA. A feature is appended only when its key is present, except
     * Consolidated Backup, which always adds one entry. A table holding all ten keys therefore
     * gives ten entries.
     */
    private ArrayList convertMeasures(Hashtable licDetails) {
        ArrayList summList1 = new ArrayList();
        String unlicensed = "-";
        String templLic = "";
        if (licDetails != null && licDetails.size() > 0) {
            // Any value other than "Unlicensed" is replaced by the feature name itself, so this
            // slot reads either "Unlicensed" or "ESX Server Standard".
            if (licDetails.containsKey("ESX Server Standard")) {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (!templLic.equalsIgnoreCase("Unlicensed")) {
                    templLic = "ESX Server Standard";
                }
                summList1.add(templLic);
            }
            // If "ESX Server Standard" is "Unlicensed", the feature reports "Unlicensed" in place
            // of its own value; the next five features and HA follow the same rule.
            if (licDetails.containsKey("Up to 4-way virtual SMP")) {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (templLic != null && templLic.equalsIgnoreCase("Unlicensed")) {
                    summList1.add(templLic);
                } else {
                    summList1.add((String) licDetails.get("Up to 4-way virtual SMP"));
                }
            }
            if (licDetails.containsKey("NAS Usage")) {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (templLic != null && templLic.equalsIgnoreCase("Unlicensed")) {
                    summList1.add(templLic);
                } else {
                    summList1.add((String) licDetails.get("NAS Usage"));
                }
            }
            if (licDetails.containsKey("iSCSI Usage")) {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (templLic != null && templLic.equalsIgnoreCase("Unlicensed")) {
                    summList1.add(templLic);
                } else {
                    summList1.add((String) licDetails.get("iSCSI Usage"));
                }
            }
            if (licDetails.containsKey("SAN Usage")) {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (templLic != null && templLic.equalsIgnoreCase("Unlicensed")) {
                    summList1.add(templLic);
                } else {
                    summList1.add((String) licDetails.get("SAN Usage"));
                }
            }
            if (licDetails.containsKey("VMware DRS")) {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (templLic != null && templLic.equalsIgnoreCase("Unlicensed")) {
                    summList1.add(templLic);
                } else {
                    summList1.add((String) licDetails.get("VMware DRS"));
                }
            }
            if (licDetails.containsKey("VirtualCenter Agent for ESX Server")) {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (templLic != null && templLic.equalsIgnoreCase("Unlicensed")) {
                    summList1.add(templLic);
                } else {
                    summList1.add((String) licDetails.get("VirtualCenter Agent for ESX Server"));
                }
            }
            if (licDetails.containsKey("VMotion")) {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (templLic != null && templLic.equalsIgnoreCase("Unlicensed")) {
                    summList1.add(templLic);
                } else {
                    summList1.add((String) licDetails.get("VMotion"));
                }
            }
            // When this key is missing a default still fills the slot: "Unlicensed" if ESX Server
            // Standard is unlicensed, otherwise "Licensed for 1 CPU".
            if (licDetails.containsKey("VMware Consolidated Backup")) {
                summList1.add((String) licDetails.get("VMware Consolidated Backup"));
            } else {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (templLic != null && templLic.equalsIgnoreCase("Unlicensed")) {
                    summList1.add("Unlicensed");
                } else {
                    summList1.add("Licensed for 1 CPU");
                }
            }
            if (licDetails.containsKey("VMware HA")) {
                templLic = (String) licDetails.get("ESX Server Standard");
                if (templLic != null && templLic.equalsIgnoreCase("Unlicensed")) {
                    summList1.add(templLic);
                } else {
                    summList1.add((String) licDetails.get("VMware HA"));
                }
            }
        }

        return summList1;
    }
}
