/*
 * Reports the bus number, driver, model, PCI location and status of each SCSI adapter as a 5-cell
 * row named after the adapter. computeMeasures reads getHostSCSI(), which is keyed by adapter name
 * and holds lists of "name:value" lines. It picks values by line prefix and passes each row to
 * addNewMeasure. A missing collection or an empty table sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhSCSIInfo_cf extends VmEsxConfigBase {

    /**
     * Registers 6 measures and turns the config-info test flag on.
     */
    public VmhSCSIInfo_cf(String[] args) {
        super(args);
        setMeasureCount(6);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable vectors) {

        // These five values are declared once for the whole method and are not reset per adapter.
        // A field absent from one adapter's lines keeps whatever value the previously handled
        // adapter set, and Hashtable order decides which adapter came before.
        String busNumber = "-", driver = "-", model = "-", pci = "-", status = "-";
        ArrayList hostSCSIData;

        if (this.isDataCollected()) {

            Hashtable hostSCSI = getHostSCSI();
            if (hostSCSI != null && hostSCSI.size() > 0) {
                Enumeration esEnum = hostSCSI.keys();
                while (esEnum.hasMoreElements()) {
                    String scsiName = (String) esEnum.nextElement();
                    hostSCSIData = (ArrayList) hostSCSI.get(scsiName);
                    for (int p = 0; p < hostSCSIData.size(); p++) {
                        String info = (String) hostSCSIData.get(p);
                        String val = "", value = "";

                        // The line splits at the first colon only, so "pci:0000:03:00.0" gives
                        // "0000:03:00.0". A line with no colon, or with one at position 0, leaves
                        // value as "". A matching prefix then stores that empty string rather than
                        // "-".
                        int locOfColon = info.indexOf(":");
                        if (locOfColon > 0) {
                            val = info.substring(0, locOfColon);
                            value = info.substring(locOfColon + 1, info.length());
                        }

                        // Prefixes are case-sensitive and checked in order; the first match wins.
                        if (info.startsWith("bus Number")) {
                            busNumber = value;
                        } else if (info.startsWith("driver")) {
                            driver = value;
                        } else if (info.startsWith("model")) {
                            model = value;
                        } else if (info.startsWith("pci")) {
                            pci = value;
                        } else if (info.startsWith("status")) {
                            status = value;
                        }
                    }

                    if (busNumber == null) {
                        busNumber = "-";
                    }
                    if (driver == null) {
                        driver = "-";
                    }
                    if (model == null) {
                        model = "-";
                    }
                    if (pci == null) {
                        pci = "-";
                    }
                    if (status == null) {
                        status = "-";
                    }
                    ArrayList row = new ArrayList();
                    row.add(busNumber);
                    row.add(driver);
                    row.add(model);
                    row.add(pci);
                    row.add(status);
                    addNewMeasure(scsiName, row);
                }
            } else {
                configError = true;
            }
        } else {
            configError = true;
        }

    }

    public static void main(String args[]) {

        Hashtable vmTable = new Hashtable();
        VmhSCSIInfo_cf vmScsi = new VmhSCSIInfo_cf(args);
        vmScsi.computeMeasures(vmTable);

    }
}
