/*
 * Three detail handlers turn the pending wipe, corporate wipe and lock hashes of an XDMActionTest
 * into one detail line per device, then upload the results. The handlers share one body and differ
 * only in which hash they read, so each relies on computeMeasures having filled that hash. A null
 * or empty hash returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class XDMActionTest_DD extends EgTest_DD
{

    /**
     * Holds the outcome of the last upload made by any of the three handlers.
     */
    boolean uploadStatus = false;

    public XDMActionTest_DD(String install_dir)
    {
        super(install_dir);

    }

    /**
     * For each device id, the stored list is turned into text by ArrayList.toString and stripped
     * of its brackets. A one-entry list yields that entry's text, and two entries are joined by ",
     * ".
     */
    public void pending_wipe_cnt_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                    String obj_attribute, String msmtHost, String msmtTime, String state, EgTest test)
    {

        try
        {
            Hashtable pendingWipeHash = ((XDMActionTest) test).pendingWipeHash;
            if (pendingWipeHash == null || pendingWipeHash.size() == 0)
            {
                return;
            }

            String lbl;
            String lblDate, lastDate = "";
            Iterator<String> itr = pendingWipeHash.keySet().iterator();
            while (itr.hasNext())
            {
                String ID = itr.next();

                String tempID = "";
                ArrayList lst = (ArrayList) pendingWipeHash.get(ID);
                tempID = "" + lst;
                tempID = tempID.substring(1, tempID.length() - 1);

                // The delimiter is the single character '~', so "~~" splits the same way as "~".
                // An empty field between tildes is skipped, which shifts every later position.
                // Thirteen tokens are read, and the 1st, 8th, 9th, 10th and 13th are kept.
                StringTokenizer t = new StringTokenizer(tempID, "~~");

                String deviceStatus = t.nextToken(); //status
                lbl = t.nextToken(); //location
                lbl = t.nextToken(); //Carrier
                lbl = t.nextToken(); // Last user name 
                lbl = t.nextToken(); // IMEI 
                lbl = t.nextToken();// Operating System
                lbl = t.nextToken(); // Description
                String osVersion = t.nextToken();
                String username = t.nextToken();
                String lastContact = t.nextToken();
                lastDate = t.nextToken(); // Enrollment Mode
                lblDate = t.nextToken();
                String mdmAgentVersion = t.nextToken();

                // The line holds the device id, then tokens 1, 10, 13, 8 and 9, joined by
                // fieldSep.
                addLine(ID + fieldSep + deviceStatus + fieldSep + lastContact + fieldSep + mdmAgentVersion + fieldSep + osVersion + fieldSep + username);
            }

        }
        catch (Exception e)
        {
            // Fewer than thirteen tokens makes nextToken throw. The loop stops, lines already
            // added remain, and the upload below still runs.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try
        {
            // Reached after any parse failure, uploading whatever lines were added.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, obj_attribute, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
                return;
            }
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading XDMActionTest Test");
        }

    }

    /**
     * Uses the same parsing and line layout as pending_wipe_cnt_dd, applied to corpDbHash.
     */
    public void pending_corp_wipe_cnt_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                         String obj_attribute, String msmtHost, String msmtTime, String state, EgTest test)
    {

        try
        {
            Hashtable corpDbHash = ((XDMActionTest) test).corpDbHash;
            if (corpDbHash == null || corpDbHash.size() == 0)
            {
                return;
            }
            String lbl;
            String lastDate = "";
            String lblDate = "";

            Iterator<String> itr = corpDbHash.keySet().iterator();
            while (itr.hasNext())
            {
                String ID = itr.next();

                String tempID = "";
                ArrayList lst = (ArrayList) corpDbHash.get(ID);
                tempID = "" + lst;
                tempID = tempID.substring(1, tempID.length() - 1);

                StringTokenizer t = new StringTokenizer(tempID, "~~");
                String deviceStatus = t.nextToken(); //status
                lbl = t.nextToken(); //location
                lbl = t.nextToken(); //Carrier
                lbl = t.nextToken(); // Last user name 
                lbl = t.nextToken(); // IMEI 
                lbl = t.nextToken();// Operating System
                lbl = t.nextToken(); // Description
                String osVersion = t.nextToken();
                String username = t.nextToken();
                String lastContact = t.nextToken();
                lastDate = t.nextToken(); // Enrollment Mode
                lblDate = t.nextToken();
                String mdmAgentVersion = t.nextToken();

                addLine(ID + fieldSep + deviceStatus + fieldSep + lastContact + fieldSep + mdmAgentVersion + fieldSep + osVersion + fieldSep + username);
       
            }

        }
        catch (Exception e)
        {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, obj_attribute, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
                return;
            }
        }
        catch (Exception e)
        {
            // Upload failures only log a fixed message; the stack trace is not kept.
            logToErrorFile("Error", "Exception while uploading XDMActionTest Test");
        }

    }

    /**
     * Uses the same parsing and line layout as pending_wipe_cnt_dd, applied to pendingLockHash.
     */
    public void pending_locks_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                 String obj_attribute, String msmtHost, String msmtTime, String state, EgTest test)
    {

        try
        {
            Hashtable pendingLockHash = ((XDMActionTest) test).pendingLockHash;
            if (pendingLockHash == null || pendingLockHash.size() == 0)
            {
                return;
            }

            String lbl;
            String lastDate = "";
            String lblDate = "";
            Iterator<String> itr = pendingLockHash.keySet().iterator();
            while (itr.hasNext())
            {
                String ID = itr.next();

                String tempID = "";
                ArrayList lst = (ArrayList) pendingLockHash.get(ID);
                tempID = "" + lst;
                tempID = tempID.substring(1, tempID.length() - 1);

                StringTokenizer t = new StringTokenizer(tempID, "~~");

                String deviceStatus = t.nextToken(); //status
                lbl = t.nextToken(); //location
                lbl = t.nextToken(); //Carrier
                lbl = t.nextToken(); // Last user name 
                lbl = t.nextToken(); // IMEI 
                lbl = t.nextToken();// Operating System
                lbl = t.nextToken(); // Description
                String osVersion = t.nextToken();
                String username = t.nextToken();
                String lastContact = t.nextToken();
                lastDate = t.nextToken(); // Enrollment Mode
                lblDate = t.nextToken();
                // The 13th token is read last, so any tokens after it in an entry are ignored.
                String mdmAgentVersion = t.nextToken();

                addLine(ID + fieldSep + deviceStatus + fieldSep + lastContact + fieldSep + mdmAgentVersion + fieldSep + osVersion + fieldSep + username);
 
            }

        }
        catch (Exception e)
        {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, obj_attribute, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
                return;
            }
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "Exception while uploading XDMActionTest Test");
        }

    }

}
