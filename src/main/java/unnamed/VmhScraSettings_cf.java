/*
 * Reports the host's scratch-location advanced settings. computeMeasures asks getHostAdvSettings
 * for the "ScratchConfig" group, a table from setting name to value. It adds a one-cell row for
 * each pair whose name and value are both non-empty. A missing collection or an empty table sets
 * configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhScraSettings_cf extends VmEsxConfigBase {

    public VmhScraSettings_cf(String[] args) {
        super(args);
        // Registers two measures and turns the config-info test flag on.
        setMeasureCount(2);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable vectors) {

        if (this.isDataCollected()) {
            Hashtable scraData = getHostAdvSettings("ScratchConfig");
            if (scraData != null && scraData.size() > 0) {
                Enumeration scraEnum = scraData.keys();
                while (scraEnum.hasMoreElements()) {
                    String key = (String) scraEnum.nextElement();
                    if (key != null && key.length() > 0) {
                        String value = (String) scraData.get(key);
                        if (value != null && value.length() > 0) {
                            ArrayList row = new ArrayList();
                            row.add(value);
                            // The measure name is "##E##~M~" followed by the trimmed setting name.
                            // Pairs with an empty name or value are dropped without any error.
                            addNewMeasure("##E##~M~" + key.trim(), row);
                        }
                    }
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
        VmhScraSettings_cf vmScsi = new VmhScraSettings_cf(args);
        vmScsi.computeMeasures(vmTable);

    }
}
