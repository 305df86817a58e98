/*
 * Turns the template list gathered for this component into one configuration measure per named
 * template. collectMeasures runs first and fills measureHashTable, whose entry under
 * "TemplateOutput:" plus reportingName is a list of property tables, one per template. In each
 * table the keys are matched case-insensitively, and the values are trimmed and mapped to display
 * text. The seventeen resulting values go with the template name to addNewMeasure. Templates
 * without a non-blank name are skipped, and any exception stops the whole run with the stack trace
 * logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VDIBoxTempDetTest_cf extends VDIinBoxConfigBase {

    /**
     * The declared measure count is 18; each measure built below carries 17 values besides its
     * template name.
     */
    public VDIBoxTempDetTest_cf(String sArgs[]) {
        super(sArgs);
        setMeasureCount(18);
        setConfigInfoTestFlag(true);
    }


    public void computeMeasures(Hashtable ht) {
        // Declared once, then reset at the top of each template iteration so no value carries over
        // from one template to the next.
        String templateName = "";
        String cpuValue = "";
        String memoryValue = "";
        String prefixValue = "";
        String suffixValue = "";
        String redirectComports = "";
        String redirectDrives = "";
        String redirectPrinters = "";
        String redirectSmartCards = "";
        String hdxColorDepth = "";
        String resetActivationTimer = "";
        String maxValue = "";
        String minValue = "";
        String personalValue = "";
        String refreshValue = "";
        String donotReassignIdle = "";
        String fastRefresh = "";
        String defaultValue = "";
        Hashtable temp_ht = null;

        try {
            // Must come first: it fills measureHashTable, which every check below reads.
            collectMeasures();

            if ((measureHashTable == null) ||
                    (measureHashTable.size() == 0))
                return;

            if (!measureHashTable.containsKey("TemplateOutput:" + reportingName))
                return;

            ArrayList al_templateMeasures = (ArrayList)
                    measureHashTable.get("TemplateOutput:" + reportingName);

            if (al_templateMeasures == null ||
                    al_templateMeasures.size() == 0)
                return;

            int templateCount = al_templateMeasures.size();

            for (int i = 0; i < templateCount; i++) {

                temp_ht = (Hashtable) al_templateMeasures.get(i);

                if (temp_ht == null || temp_ht.size() == 0)
                    continue;

                // Defaults are a dash for settings the template does not give and blank for the
                // name and suffix; a name left blank causes the template to be skipped.
                templateName = "";
                cpuValue = "-";
                memoryValue = "-";
                prefixValue = "-";
                suffixValue = "";
                redirectComports = "-";
                redirectDrives = "-";
                redirectPrinters = "-";
                redirectSmartCards = "-";
                hdxColorDepth = "-";
                resetActivationTimer = "-";
                maxValue = "-";
                minValue = "-";
                personalValue = "-";
                refreshValue = "-";
                donotReassignIdle = "-";
                fastRefresh = "-";
                defaultValue = "-";

                // Hashtable enumeration order is not fixed, but each key sets only its own value,
                // so the order does not change the result.
                Enumeration enum1 = temp_ht.keys();

                while (enum1.hasMoreElements()) {

                    String key = (String) enum1.nextElement();
                    if (key == null || key.trim().length() == 0)
                        continue;

                    key = key.trim();

                    // The lookup uses the trimmed key, so a key stored with surrounding spaces
                    // finds no value and is skipped. Blank values are skipped too, which leaves
                    // that setting at its default.
                    String value = (String) temp_ht.get(key);
                    if (value == null ||
                            value.trim().length() == 0)
                        continue;

                    value = value.trim();

                    // The name goes through findAndReplaceAllString before it becomes the measure
                    // key; mem gets a unit, so 4096 becomes 4096 MB, while cores, prefix, suffix,
                    // max and min are copied as given.
                    if (key.equalsIgnoreCase("name"))
                        templateName = findAndReplaceAllString(value);
                    else if (key.equalsIgnoreCase("cores"))
                        cpuValue = value;
                    else if (key.equalsIgnoreCase("mem"))
                        memoryValue = value + " MB";
                    else if (key.equalsIgnoreCase("prefix"))
                        prefixValue = value;
                    else if (key.equalsIgnoreCase("suffix"))
                        suffixValue = value;
                    else if (key.equalsIgnoreCase("redirectcomports")) {
                        // Yes maps to Enabled and no to Disabled; any other value keeps the dash.
                        // The yes/no keys below follow the same rule.
                        if (value.equalsIgnoreCase("yes"))
                            redirectComports = "Enabled";
                        else if (value.equalsIgnoreCase("no"))
                            redirectComports = "Disabled";
                    }
                    else if (key.equalsIgnoreCase("redirectdrives")) {
                        if (value.equalsIgnoreCase("yes"))
                            redirectDrives = "Enabled";
                        else if (value.equalsIgnoreCase("no"))
                            redirectDrives = "Disabled";
                    }
                    else if (key.equalsIgnoreCase("redirectprinters")) {
                        if (value.equalsIgnoreCase("yes"))
                            redirectPrinters = "Enabled";
                        else if (value.equalsIgnoreCase("no"))
                            redirectPrinters = "Disabled";
                    }
                    else if (key.equalsIgnoreCase("redirectsmartcards")) {
                        if (value.equalsIgnoreCase("yes"))
                            redirectSmartCards = "Enabled";
                        else if (value.equalsIgnoreCase("no"))
                            redirectSmartCards = "Disabled";
                    }
                    else if (key.equalsIgnoreCase("hdxcolordepth")) {
                        // Only 8, 4 and 2 are mapped; any other depth keeps the dash.
                        if (value.equalsIgnoreCase("8"))
                            hdxColorDepth = "True color (32 bit)";
                        else if (value.equalsIgnoreCase("4"))
                            hdxColorDepth = "High color (16 bit)";
                        else if (value.equalsIgnoreCase("2"))
                            hdxColorDepth = "256 colors (HDX only)";
                    }
                    else if (key.equalsIgnoreCase("resetactivationtimer")) {
                        if (value.equalsIgnoreCase("yes"))
                            resetActivationTimer = "Enabled";
                        else if (value.equalsIgnoreCase("no"))
                            resetActivationTimer = "Disabled";
                    }
                    else if (key.equalsIgnoreCase("max"))
                        maxValue = value;
                    else if (key.equalsIgnoreCase("min"))
                        minValue = value;
                    else if (key.equalsIgnoreCase("personal")) {
                        if (value.equalsIgnoreCase("yes"))
                            personalValue = "Personal";
                        else if (value.equalsIgnoreCase("no"))
                            personalValue = "Pooled";
                    }
                    else if (key.equalsIgnoreCase("policy.donotreassignidle")) {
                        if (value.equalsIgnoreCase("yes"))
                            donotReassignIdle = "Enabled";
                        else if (value.equalsIgnoreCase("no"))
                            donotReassignIdle = "Disabled";
                    }
                    else if (key.equalsIgnoreCase("fastrefresh")) {
                        if (value.equalsIgnoreCase("yes"))
                            fastRefresh = "Enabled";
                        else if (value.equalsIgnoreCase("no"))
                            fastRefresh = "Disabled";
                    }
                    else if (key.equalsIgnoreCase("default")) {
                        // Reported as Yes or No rather than Enabled or Disabled.
                        if (value.equalsIgnoreCase("yes"))
                            defaultValue = "Yes";
                        else if (value.equalsIgnoreCase("no"))
                            defaultValue = "No";
                    }
                    else {
                        // refresh policy is evaluated only for keys not handled above
                        if (temp_ht.containsKey("policy.refresh")) {
                            // The result comes from the table's policy.refresh entry, not from the
                            // current key, so repeated runs for several unmatched keys give the
                            // same value. A non-blank policy.refresh is itself unmatched and so
                            // reaches this branch. When no unmatched non-blank key exists, the
                            // value keeps its dash.
                            refreshValue = (String) temp_ht.get("policy.refresh");
                            // A blank policy.refresh seen while handling another key gives On
                            // logout, the same as a missing one.
                            if (refreshValue != null && refreshValue.trim().length() > 0) {
                                refreshValue = refreshValue.trim();
                                // These checks are not an else chain, but no output equals another
                                // input, so at most one applies: scheduled only has its case
                                // normalised, scheduledlogout becomes Scheduled or on logout, and
                                // never becomes Manual. Any other value stays as trimmed.
                                if (refreshValue.equalsIgnoreCase("scheduled"))
                                    refreshValue = "scheduled";
                                if (refreshValue.equalsIgnoreCase("scheduledlogout"))
                                    refreshValue = "Scheduled or on logout";
                                if (refreshValue.equalsIgnoreCase("never"))
                                    refreshValue = "Manual";
                            }
                            else
                                refreshValue = "On logout";
                        }
                        else
                            refreshValue = "On logout";
                    }

                }

                // Checked after every key is read, so a template without a usable name produces no
                // measure even when other values were found.
                if (templateName == null || templateName.trim().length() <= 0)
                    continue;

                // The list order fixes the column order of the measure; the template name is
                // passed separately.
                ArrayList globalArray = new ArrayList();
                globalArray.add(cpuValue);
                globalArray.add(memoryValue);
                globalArray.add(prefixValue);
                globalArray.add(suffixValue);
                globalArray.add(redirectComports);
                globalArray.add(redirectDrives);
                globalArray.add(redirectPrinters);
                globalArray.add(redirectSmartCards);
                globalArray.add(hdxColorDepth);
                globalArray.add(resetActivationTimer);
                globalArray.add(maxValue);
                globalArray.add(minValue);
                globalArray.add(personalValue);
                globalArray.add(refreshValue);
                globalArray.add(donotReassignIdle);
                globalArray.add(fastRefresh);
                globalArray.add(defaultValue);

                addNewMeasure(templateName, globalArray);
            }
        }
        catch (Exception e) {
            // Any exception, such as a ClassCastException from a non-string key or value, ends the
            // loop, so templates after the failing one are not reported.
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, msg);
        }
    }
}
