/*
 * Builds one detail row describing a single template's settings, then uploads the collected rows.
 * The caller passes the test object, whose template_DD table maps a template name to a table of
 * its raw properties, and the info argument names the template. Each yes/no property is turned
 * into display text, and the eight values are joined with fieldSep into one addLine call.
 * uploadResults is then called with the same arguments except targetHost. An early return when no
 * data exists also skips the upload, while an exception during row building is printed and the
 * upload still runs.
 */
package unnamed;

import java.util.Hashtable;

public class VDIBoxTempDetTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call; an early return or an upload exception
     * leaves its previous value in place.
     */
    boolean uploadStatus = false;
    /**
     * Reassigned from testClass on every call and read for its template_DD table and its
     * findAndReplaceAllString method.
     */
    private VDIBoxTempDetTest testObj = null;

    public VDIBoxTempDetTest_DD(String sArgs) {
        super(sArgs);
    }

    public void Is_default_dd(String methodName, String measureName, String targetHost,
                              String reportingName, String portNo, String siteName,
                              String info, String msmtHost, String msmtTime,
                              String state, EgTest testClass) {

        // The cast happens before the try, so a testClass of another type throws
        // ClassCastException out of this method instead of being printed.
        testObj = (VDIBoxTempDetTest) testClass;
        String argVolName = info;
        try {

            // A leading plus sign is dropped before the lookup, so info "+Gold" reads the "Gold"
            // entry; a null info throws here, is printed by the catch, and the upload below still
            // runs.
            if (argVolName.startsWith("+"))
                argVolName = argVolName.substring(1);

            // Returning here leaves the whole method, so no row is added and the upload below is
            // skipped as well.
            if (testObj.template_DD == null ||
                    testObj.template_DD.size() == 0)
                return;

            Hashtable ht_Vol = (Hashtable) testObj.template_DD.get(argVolName);


            if (ht_Vol == null ||
                    ht_Vol.size() == 0)
                return;

            // Non-blank descriptions are trimmed and passed through findAndReplaceAllString;
            // missing or blank ones become N/A.
            String description = (String) ht_Vol.get("description");
            if (description != null && description.trim().length() > 0) {
                description = description.trim();
                description = testObj.findAndReplaceAllString(description);
            }
            else
                description = "N/A";

            String fastRefresh = (String) ht_Vol.get("fastrefresh");
            if (fastRefresh != null && fastRefresh.trim().length() > 0) {
                fastRefresh = fastRefresh.trim();
                // Matching ignores case: yes and no get display text, any other non-blank value is
                // kept trimmed as it is, and a missing or blank value becomes N/A. Every property
                // below follows the same rule.
                if (fastRefresh.equalsIgnoreCase("yes"))
                    fastRefresh = "Enabled";
                else if (fastRefresh.equalsIgnoreCase("no"))
                    fastRefresh = "Not Enabled";
            }
            else
                fastRefresh = "N/A";


            String personal = (String) ht_Vol.get("personal");
            if (personal != null && personal.trim().length() > 0) {
                personal = personal.trim();
                if (personal.equalsIgnoreCase("yes"))
                    personal = "Personal";
                else if (personal.equalsIgnoreCase("no"))
                    personal = "Pooled";
            }
            else
                personal = "N/A";

            // Here the yes/no texts say whether desktops left On Hold may be given to new users.
            String idleHold = (String) ht_Vol.get("policy.donotreassignidle");
            if (idleHold != null && idleHold.trim().length() > 0) {
                idleHold = idleHold.trim();
                if (idleHold.equalsIgnoreCase("yes"))
                    idleHold = "Do not reassign desktops \"On Hold\" to new users";
                else if (idleHold.equalsIgnoreCase("no"))
                    idleHold = "\"On Hold\" desktops can be assigned to new users";
            }
            else
                idleHold = "N/A";


            String redirectComPorts = (String) ht_Vol.get("redirectcomports");
            if (redirectComPorts != null && redirectComPorts.trim().length() > 0) {
                redirectComPorts = redirectComPorts.trim();
                if (redirectComPorts.equalsIgnoreCase("yes"))
                    redirectComPorts = "Enabled";
                else if (redirectComPorts.equalsIgnoreCase("no"))
                    redirectComPorts = "Not Enabled";
            }
            else
                redirectComPorts = "N/A";

            String redirectDrives = (String) ht_Vol.get("redirectdrives");
            if (redirectDrives != null && redirectDrives.trim().length() > 0) {
                redirectDrives = redirectDrives.trim();
                if (redirectDrives.equalsIgnoreCase("yes"))
                    redirectDrives = "Enabled";
                else if (redirectDrives.equalsIgnoreCase("no"))
                    redirectDrives = "Not Enabled";
            }
            else
                redirectDrives = "N/A";

            String redirectPrinters = (String) ht_Vol.get("redirectprinters");
            if (redirectPrinters != null && redirectPrinters.trim().length() > 0) {
                redirectPrinters = redirectPrinters.trim();
                if (redirectPrinters.equalsIgnoreCase("yes"))
                    redirectPrinters = "Enabled";
                else if (redirectPrinters.equalsIgnoreCase("no"))
                    redirectPrinters = "Not Enabled";
            }
            else
                redirectPrinters = "N/A";

            String redirectSmartCard = (String) ht_Vol.get("redirectsmartcards");
            if (redirectSmartCard != null && redirectSmartCard.trim().length() > 0) {
                redirectSmartCard = redirectSmartCard.trim();
                if (redirectSmartCard.equalsIgnoreCase("yes"))
                    redirectSmartCard = "Enabled";
                else if (redirectSmartCard.equalsIgnoreCase("no"))
                    redirectSmartCard = "Not Enabled";
            }
            else
                redirectSmartCard = "N/A";


            // Eight values in a fixed order separated by fieldSep; reordering them shifts every
            // column of the row.
            addLine(description + fieldSep + fastRefresh + fieldSep +
                personal + fieldSep + idleHold + fieldSep + redirectComPorts + fieldSep +
                redirectDrives + fieldSep + redirectPrinters + fieldSep + redirectSmartCard);
        } catch (Exception ex) {
            // Only the stack trace is printed; control continues to the upload, so rows added
            // earlier can still be sent.
            ex.printStackTrace();

        }

        try {

            // the targetHost name is not part of the upload
            uploadStatus = uploadResults(methodName, measureName,
                    reportingName, portNo, siteName,
                    info, msmtHost, msmtTime,
                    state);
        } catch (Exception e) {

            // The log line carries no exception detail, and uploadStatus is not updated.
            logToErrorFile("Error", "Exception while uploading");
        }
    } // end of Is_default_dd
}
