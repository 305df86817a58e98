/*
 * Reports the management server's mail settings as one configuration measure of two values, the
 * SMTP server then the mail sender. Both come from the MAIL_SETTINGS table once the base class has
 * collected data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCMailSettings_cf extends VCConfigBase {

    int measurecount = 2;   // Change this for different measure counts.

    public VCMailSettings_cf(String arg[]) {
        super(arg);
        setConfigInfoTestFlag(false);
        setMeasureCount(measurecount);
    }

    public void computeMeasures(Hashtable hstmp) {

        Hashtable htResult = new Hashtable();
        if (!isDataCollected()) {
            return;
        }

        Hashtable htvmgmtServerConfigResult = getVCMgmtServerConfigMeasures();
        if (htvmgmtServerConfigResult != null && htvmgmtServerConfigResult.size() > 0) {
            // MAIL_SETTINGS holds its own Hashtable; if it is missing or empty no row is added for
            // this run, and a missing inner key adds null in its place.
            Hashtable htMailsettings = (Hashtable) htvmgmtServerConfigResult .get("MAIL_SETTINGS");
            if (htMailsettings != null && htMailsettings.size() > 0) {
                ArrayList arrlstmailData = new ArrayList();
                String smtp_server = (String) htMailsettings.get("SMTP_Server");
                String mail_sender = (String) htMailsettings.get("Mail_Sender");
                arrlstmailData.add(smtp_server);
                arrlstmailData.add(mail_sender);
                addNewMeasure(arrlstmailData);
            }
        }
    }

    // Test command
    public static void main(String arg[]) {
        VCMailSettings_cf bmcrnd = new VCMailSettings_cf(arg);
        Hashtable hstmp = new Hashtable();
        bmcrnd.computeMeasures(hstmp);

    }

}
