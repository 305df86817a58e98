/*
 * Measures storage space for each volume group on a VIO server guest. computeMeasuresFor lists the
 * group names with lsvg (ioscli lsvg on an IVM host), and computeCommands runs lsvg for each name.
 * parseAixVioOutput reads the PP size and the total, free and used PP figures, derives used and
 * free percentages, and adds six values under the group name. Values that are missing or fail to
 * parse stay at -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VioStoragePoolTest extends VmgTestBase {
    public VioStoragePoolTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        // Six matches the number of values parseAixVioOutput adds.
        setMeasureCount(6);
    }

    public void computeMeasuresFor(VmGuest vmg) {
        ArrayList values = null;
        Hashtable commandHash = new Hashtable();
        commandHash.put("vmg", vmg);
        CommandInfo commandInfo = null;

        String lparEnvi = vmg.getLparEnvi();
        if (lparEnvi != null)
            lparEnvi = lparEnvi.trim().toLowerCase();

        // Returns unless the guest has operating system code 4 and a lower-cased LPAR environment
        // starting with "vioserver".
        if (lparEnvi == null || (!vmg.isOperatingSystem(4) || !lparEnvi.startsWith("vioserver") && !lparEnvi.equalsIgnoreCase("vioserver")))
            return;
        if (esxi != null && esxi.isIvm) {
            commandInfo = new CommandInfo();
            commandInfo.setCommand("ioscli lsvg");
        } else {
            commandInfo = VmCommands.getPhysicalVolumeCommand(vmg);
        }

        if (esx != null)
            values = VmHelper.getVmHelper().getCommandOutput(esx, vmg, commandInfo);
        else
            values = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, commandInfo);

        if (values == null || values.size() == 0)
            return;
        int count = values.size();
        for (int i = 0; i < count; i++) {
            // Each non-empty output line, once trimmed, is treated as one group name.
            String valueStr = (String) values.get(i);
            if (valueStr != null && valueStr.length() > 0) {
                valueStr = valueStr.trim();
                computeCommands(valueStr, esx, esxi, vmg);
            }
        }

    }

    /**
     * Returns true without reading its arguments.
     */
    public boolean parse(ArrayList values, Hashtable commandHash) {

        return true;
    }

    private void computeCommands(String storagePool, ESXInfo esxInfo, ESX3iInfo esx3iInfo, VmGuest virtualGuest) {
        CommandInfo vdCommand = new CommandInfo();
        String vdCommandStr = "lsvg " + storagePool;
        ArrayList vdValList = new ArrayList();
        if (!virtualGuest.isOperatingSystem(4))
            return;
        // A null environment becomes the empty string, so the command is not run, and the empty
        // list makes parseAixVioOutput return at once.
        String lparEnvi = virtualGuest.getLparEnvi();
        if (lparEnvi != null)
            lparEnvi = lparEnvi.trim().toLowerCase();
        else
            lparEnvi = "";
        if (lparEnvi.startsWith("vioserver") || lparEnvi.equalsIgnoreCase("vioserver")) {
            if (esx3iInfo != null && esx3iInfo.isIvm)
                vdCommandStr = "ioscli lsvg " + storagePool;
            vdCommand.setCommand(vdCommandStr);
            if (esxInfo != null)
                vdValList = VmHelper.getVmHelper().getCommandOutput(esxInfo, virtualGuest, vdCommand);
            else
                vdValList = EsxHelper.getEsxHelper().getCommandOutput(esx3iInfo, virtualGuest, vdCommand);
        }
        parseAixVioOutput(storagePool, vdValList);
    }

    public void parseAixVioOutput(String StoragePoolName, ArrayList vdValList) {
        if (vdValList == null || vdValList.size() == 0)
            return;
        double tPP = -5.0D;
        double ppSize = -5.0D;
        double uPPs = -5.0D;
        double fPPs = -5.0D;
        double  uPPsP= -5.0D;
        double  fPPsP= -5.0D;
        try {
            String subStr = null;
            int size = vdValList.size();
            for (int j = 0; j < size; j++) {
                String line = (String) vdValList.get(j);
                if (line == null || line.length() == 0)
                    continue;
                line = line.trim();
                // Each line is tested against the labels in this order, and only the first label
                // found is read. Each offset is the label length plus one, which skips the space
                // after the colon.
                if (line.indexOf("PP SIZE:") > -1) {
                    subStr = line.substring(line.indexOf("PP SIZE:") + 9).trim();
                    // indexOut picks the number: "64 megabyte(s)" gives 64, and "542 (34688
                    // megabytes)" gives 34688 from inside the parentheses.
                    ppSize = convertDouble(indexOut(subStr));
                } else if (line.indexOf("TOTAL PPs:") > -1) {
                    subStr = line.substring(line.indexOf("TOTAL PPs:") + 11).trim();
                    tPP = convertDouble(indexOut(subStr));
                } else if (line.indexOf("FREE PPs:") > -1) {
                    subStr = line.substring(line.indexOf("FREE PPs:") + 10).trim();
                    fPPs = convertDouble(indexOut(subStr));
                } else if (line.indexOf("USED PPs:") > -1) {
                    subStr = line.substring(line.indexOf("USED PPs:") + 10).trim();
                      uPPs = convertDouble(indexOut(subStr));
                }
            }
            // Used and total both pass through indexOut. So with "541 (34624 megabytes)" and "542
            // (34688 megabytes)", the percentage is 34624*100/34688, about 99.82. Double division
            // does not throw: a zero total gives Infinity or NaN, and a -5 total is divided as it
            // stands.
            uPPsP=uPPs*100/tPP;
            fPPsP=fPPs*100/tPP;
            ArrayList liMeasureValues = new ArrayList();
            liMeasureValues.add(new Double(tPP)); // 0
            liMeasureValues.add(new Double(ppSize)); // 1
            liMeasureValues.add(new Double(uPPs)); // 2
            liMeasureValues.add(new Double(fPPs)); // 3
            liMeasureValues.add(new Double(uPPsP)); // 4
            liMeasureValues.add(new Double(fPPsP)); // 5
            addNewMeasure(StoragePoolName, liMeasureValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the first token, or the text after "(" when the second token starts with it
    private String indexOut(String str) {
        String value = "";
        String next = null;
        StringTokenizer tok1 = null;
        // With a single token, the second nextToken throws; the catch prints it and the first
        // token is still returned. Empty or all-space input returns the empty string.
        try {
            tok1 = new StringTokenizer(str);
            if (tok1.hasMoreTokens()) {
                value = tok1.nextToken().trim();
                next = tok1.nextToken();
                if (next.startsWith("(")) {
                    int position = next.indexOf("(");
                    if (position > -1)
                        value = next.substring(position + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return value;
    }

    /**
     * Returns -5 for null or empty text, and for text that does not parse as a double, after
     * printing the error.
     */
    private double convertDouble(String str) {
        double number = -5.0D;
        if (str == null || str.length() == 0)
            return number;
        try {
            number = Double.parseDouble(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

}
