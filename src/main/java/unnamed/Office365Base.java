/*
 * Collects Office 365 measures by running a PowerShell monitor script, at most about once per
 * measure period for each reporting name. collectMeasures is the entry point: it checks and
 * updates a static per-reportingName timestamp, then calls callOutFiles. callOutFiles runs the
 * script with the credentials read in the constructor and cuts its output lines into per-section
 * lists. Those lists go into the public static measureHashTable. myTokenizer is a standalone
 * static helper that splits a string on a literal delimiter.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class Office365Base extends GenericTest {
    /**
     * Created in the constructor and used by callOutFiles to run the script and collect its output
     * lines.
     */
    EgUtilities egu = null;

    /**
     * Stays empty when the parameter is missing, empty, or equal to "none" or "null" ignoring
     * case; otherwise it holds the trimmed value.
     */
    private String off365_username = "";
    private String off365_password = "";
    /**
     * Static, so every instance shares it; it maps reportingName to the millisecond time of the
     * last script run, boxed as a Long.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    private String sync = new String("Off365");
    /**
     * Keys look like "MailboxActivityReport:<reportingName>"; each run replaces the entries it
     * finds, and a section missing from a run keeps the list stored by an earlier run.
     */
    public static Hashtable measureHashTable = new Hashtable();
    /**
     * When true, the raw script output and the extracted line list are printed to standard output.
     */
    public boolean isDebugOn = false;

    public Office365Base(String args[]) {
        super(args);
        egu = EgUtilities.createInstance();

        String username = getValueForParam("username");
        String password = getValueForParam("password");

        // The length test happens before trimming, so a value of only spaces passes and ends up as
        // an empty string.
        if ((username != null) && (username.length() > 0) && (!username.equalsIgnoreCase("none")) && (!username.equalsIgnoreCase("null"))) {
            off365_username = username.trim();
        }

        if ((password != null) && (password.length() > 0) && (!password.equalsIgnoreCase("none")) && (!password.equalsIgnoreCase("null"))) {
            off365_password = password.trim();
        }


    }

    public void collectMeasures() {
        long lastTime = 0;
        synchronized (sync) {
            try {
                // With no entry yet, lastTime stays 0, so the first call for a reporting name
                // always runs the script.
                Long long1 = (Long) lastTimeHash.get(reportingName);
                if (long1 != null) {
                    lastTime = long1.longValue();
                }
                long l = System.currentTimeMillis();
                // The 0.9 factor lets a call that arrives slightly early still run; for example,
                // with measurePeriod 300000 ms the script runs once 270000 ms have passed.
                if ((double) (l - lastTime) >= 0.9 * (double) measurePeriod) {
                    // The timestamp is saved before the script runs, so a run that fails or
                    // returns nothing still waits a full period before retrying.
                    lastTimeHash.put(reportingName, new Long(l));
                    callOutFiles();
                }
            } catch (Exception exception) {
                String errorString = EgInstallInfo.getStackTraceAsString(exception);
                logToErrorFile("ERROR", entity, errorString);
            }
        }
    }


    /*
     * Runs the o365Monitor.ps1 script with the configured credentials and splits its
     * output into one list per report section, stored in measureHashTable under
     * "<section>:<reportingName>".
     */
    private void callOutFiles() {

        String command = null;
        ArrayList aList = new ArrayList();
        ArrayList list = new ArrayList();

        try {
            command = EgInstallInfo.getInstallDir() + "/lib/o365Monitor.ps1";  //NO I18N 
            if (EgMainAgent.isPSSignedScriptEnabled) {
                command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/o365Monitor.ps1";
            }

            // the script path, user and password reach powershell in its environment, so PowerShell parses
            // none of them and the password is not on its command line; the script gets them as before
            aList = egu.getExecOutputLines(new String[] {"powershell", "-NonInteractive", "-Command", "& $env:EG_O365_SCRIPT $env:EG_O365_USER $env:EG_O365_PASSWORD"},
                    new String[] {"EG_O365_SCRIPT=" + command, "EG_O365_USER=" + off365_username, "EG_O365_PASSWORD=" + off365_password});
            if (isDebugOn) {
                System.out.println("[" + entity + "]" + " aList -->" + aList); // No I18N
            }
            String errorString = null;
            // Output with fewer than two elements is treated as empty, even though only the first
            // element is read below.
            if ((aList == null) || (aList.size() < 2)) {
                errorString = "[Office365Base] o365Monitor command output is empty"; // No I18N
                System.err.println(errorString);
                return;
            }
            // The first element is itself a list of output lines, and all section headers are
            // searched for in it.
            ArrayList list1 = (ArrayList) aList.get(0);
            if ((list1 == null) || (list1.size() == 0)) {
                errorString = "[Office365Base] o365Monitor command output is empty"; // No I18N
                System.err.println(errorString);
                return;
            }
            list = list1;
            if (isDebugOn) {
                System.out.println("[" + entity + "]" + " list -->" + list); // No I18N
            }

            ArrayList listMailBox = new ArrayList();
            ArrayList listState = new ArrayList();
            ArrayList listUsage = new ArrayList();
            ArrayList listUsageDetail = new ArrayList();
            ArrayList listClientConnectivity = new ArrayList();

            ArrayList listMailTraffic = new ArrayList();
            ArrayList listRecepientTraffic = new ArrayList();
            ArrayList listSenders = new ArrayList();
            ArrayList listSpam = new ArrayList();
            ArrayList listMalware = new ArrayList();
            ArrayList listLicense = new ArrayList();
            ArrayList listServiceHealth = new ArrayList();


            // indexOf matches whole lines exactly and case-sensitively, returns the first match
            // only, and gives -1 when a header is absent.
            int size = list.size();
            int mailboxFlag = list.indexOf("MailboxActivityReport");
            int stateFlag = list.indexOf("StateMailboxReport");
            int usageFlag = list.indexOf("MailboxUsageReport");
            int usageDetailFlag = list.indexOf("MailboxUsageDetailReport");
            int clientConnectivityFlag = list.indexOf("ConnectionbyClientTypeDaily");
            int mailTrafficFlag = list.indexOf("MailTraffic send and receive");
            int mailTrafficSenderFlag = list.indexOf("TopRecipientsSummary");
            int mailTrafficRecipentFlag = list.indexOf("TopSendersSummary");
            int topSpamFlag = list.indexOf("TopSpamRecipientsSummary");
            int topMalwareFlag = list.indexOf("TopMalwareRecipientsSummary");
            int licenseFlag = list.indexOf("License Usage");
            int serviceHealthFlag = list.indexOf("Service Status Report");
            

            // Each section's data starts two lines after its header and ends at the next header
            for (int i = mailboxFlag + 2; (mailboxFlag >= 0) && (stateFlag > 0) && (i < stateFlag); i++) {
                listMailBox.add(list.get(i));
            }
            if ((mailboxFlag >= 0) && (stateFlag > 0)) {
                measureHashTable.put("MailboxActivityReport:" + reportingName, listMailBox);
            }

            for (int i = stateFlag + 2; (stateFlag >= 0) && (usageFlag > 0) && (i < usageFlag); i++) {
                listState.add(list.get(i));
            }
            if ((stateFlag >= 0) && (usageFlag > 0)) {
                measureHashTable.put("StateMailboxReport:" + reportingName, listState);
            }

            for (int i = usageFlag + 2; (usageFlag >= 0) && (usageDetailFlag > 0) && ((i < usageDetailFlag)); i++) {
                listUsage.add(list.get(i));
            }

            if ((usageFlag >= 0) && (usageDetailFlag > 0)) {
                measureHashTable.put("MailboxUsageReport:" + reportingName, listUsage);
            }

            for (int i = usageDetailFlag + 2; (usageDetailFlag >= 0) && (clientConnectivityFlag > 0) && (i < clientConnectivityFlag); i++) {
                listUsageDetail.add(list.get(i));
            }
            if ((usageDetailFlag >= 0) && (clientConnectivityFlag > 0)) {
                measureHashTable.put("MailboxUsageDetailReport:" + reportingName, listUsageDetail);
            }

            for (int i = clientConnectivityFlag + 2; (clientConnectivityFlag >= 0) && (mailTrafficFlag > 0) && (i < mailTrafficFlag); i++) {
                listClientConnectivity.add(list.get(i));
            }
            if ((clientConnectivityFlag >= 0) && (mailTrafficFlag > 0)) {
                measureHashTable.put("ConnectionbyClientTypeDaily:" + reportingName, listClientConnectivity);
            }
            
            for (int i = mailTrafficFlag + 2; (mailTrafficFlag >= 0) && (mailTrafficSenderFlag > 0) && (i < mailTrafficSenderFlag); i++) {
                listMailTraffic.add(list.get(i));
            }
            if ((mailTrafficFlag >= 0) && (mailTrafficSenderFlag > 0)) {
                measureHashTable.put("MailTrafficSendAndReceive:" + reportingName, listMailTraffic);
            }

            for (int i = mailTrafficSenderFlag + 2; (mailTrafficSenderFlag >= 0)&&(mailTrafficRecipentFlag > 0) && (i < mailTrafficRecipentFlag); i++) {
                listSenders.add(list.get(i));
            }
            if ((mailTrafficSenderFlag >= 0) && (mailTrafficRecipentFlag > 0)) {
                measureHashTable.put("TopRecipientsSummary:" + reportingName, listSenders);
            }

            for (int i = mailTrafficRecipentFlag + 2; (mailTrafficRecipentFlag >= 0)&&(topSpamFlag > 0)&&(i < topSpamFlag); i++) {
                listRecepientTraffic.add(list.get(i));
            }
            if ((mailTrafficRecipentFlag >= 0)&&(topSpamFlag > 0))
            {
                measureHashTable.put("TopSendersSummary:" + reportingName, listRecepientTraffic);
            }
            
            for (int i = topSpamFlag + 2; (topSpamFlag >= 0)&&(topMalwareFlag > 0)&&(i < topMalwareFlag); i++) {
                listSpam.add(list.get(i));
            }
             if ((topSpamFlag >= 0)&&(topMalwareFlag > 0))
            {
                measureHashTable.put("TopSpamRecipientsSummary:" + reportingName, listSpam);
            }
            
            for (int i = topMalwareFlag + 2; (topMalwareFlag >= 0)&&(licenseFlag > 0)&&(i < licenseFlag); i++) {
                listMalware.add(list.get(i));
            }
            if ((topMalwareFlag >= 0)&&(licenseFlag > 0))
            {
                measureHashTable.put("TopMalwareRecipientsSummary:" + reportingName, listMalware);
            }
        
            for (int i = licenseFlag + 2; (licenseFlag >= 0)&&(serviceHealthFlag > 0)&&(i < serviceHealthFlag); i++) {
                listLicense.add(list.get(i));
            }
             if ((licenseFlag >= 0)&&(serviceHealthFlag > 0))
            {
                measureHashTable.put("LicenseUsage:" + reportingName, listLicense);
            }
            
            // The last section has no following header, so it runs to the end of the output and is
            // stored whenever its own header is present.
            for (int i = serviceHealthFlag + 2; (serviceHealthFlag >= 0)&&(i < size); i++) {
                listServiceHealth.add(list.get(i));
            }
            if ((serviceHealthFlag >= 0))
            {
                measureHashTable.put("ServiceHealth:" + reportingName, listServiceHealth);
            }
        } catch (Exception exception) {
            String errorString = EgInstallInfo.getStackTraceAsString(exception);
            logToErrorFile("Error", entity, errorString); // No I18N
        }
    }

    /**
     * Splits s on every literal occurrence of s1 and trims each piece, keeping empty pieces. For
     * example, "a, b,,c" split on "," gives ["a", "b", "", "c"]. A null or empty s gives an empty
     * list, and any exception is printed with the tokens gathered so far returned.
     */
    public static ArrayList myTokenizer(String s, String s1) {
        ArrayList arrayListTokens = new ArrayList();
        try {
            if (s == null || s.length() == 0) {
                return new ArrayList();
            }
            int j = 0;
            String s2 = null;
            int k = s.indexOf(s1);
            // j marks the start of the current token; each match ends it, and the search resumes
            // just past the delimiter.
            for (; k >= 0; k = s.indexOf(s1, j)) {
                s2 = s.substring(j, k).trim();
                arrayListTokens.add(s2);
                j = k + s1.length();
            }

            // The text after the last delimiter is always added, so "a," gives ["a", ""] and a
            // string without the delimiter gives a single trimmed token.
            s2 = s.substring(j).trim();
            arrayListTokens.add(s2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return arrayListTokens;
    }
}
