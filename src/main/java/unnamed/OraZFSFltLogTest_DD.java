/*
 * Turns the alert lists that an OraZFSFltLogTest run left in its public fields into output lines
 * and uploads them. Each of the three methods casts the given test object, walks one list (major,
 * minor or other), passes each non-empty string to the inherited addLine, and then calls
 * uploadResults. The two steps have separate try blocks, so a failure while adding lines is
 * printed and the upload still runs, and an upload exception is written with logToErrorFile. The
 * methods differ only in which list they read and in their log text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSFltLogTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the latest uploadResults call; each method overwrites it.
     */
    boolean uploadStatus = false;

    Hashtable ddHashtable = null;
    /**
     * The runtime class name, used in every log prefix.
     */
    String className = getClass().getName();

    /**
     * The test object from the latest call, reassigned by each method before its list is read.
     */
    OraZFSFltLogTest obj = null;

    public OraZFSFltLogTest_DD(String outputFile) {
        super(outputFile);
    }

    /**
     * testBaseObject must be an OraZFSFltLogTest; otherwise the cast throws, the error is printed,
     * and the upload still follows.
     */
    public void majorAlerts_dd(String methodName, String measureName,
                               String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testBaseObject)
    {
        // Shared prefix for the console lines and the error-file line of this call.
        String logPrefix = " >> [ " + reportingName + " ] : [ " + this.className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try
        {
            this.obj = ((OraZFSFltLogTest)testBaseObject);

            // This reads the live list, so it holds whatever the test's latest fetched batch left
            // there.
            ArrayList dataFileEntryArrayList = this.obj.zfsMajorAlertDDArrayList;

            if ((dataFileEntryArrayList != null) && (!dataFileEntryArrayList.isEmpty()) && (dataFileEntryArrayList.size() > 0))
            {
                String eachLine = null;

                for (int i = 0; i < dataFileEntryArrayList.size(); i++) {
                    eachLine = (String)dataFileEntryArrayList.get(i);

                    // Null or empty strings are skipped, so each added line is one full entry
                    // string from getLogDetails.
                    if ((eachLine != null) && (eachLine.length() > 0))
                    {
                        addLine(eachLine);
                    }

                }

            }
            else {
                // An empty list is only printed; the upload below still runs.
                System.out.println(logPrefix + ":DD ArrayList empty or null ");
            }

        }
        catch (Exception e)
        {
            System.out.println(logPrefix + ":Exception :" + e.toString());

            e.printStackTrace();
        }

        try
        {
            // Runs whether or not any line was added; an exception here is written to the error
            // file and not rethrown.
            this.uploadStatus = uploadResults(methodName, measureName,
                    reportingName, portNo, siteName, info,
                    msmtHost, msmtTime, state);

            if (this.uploadStatus);
        }
        catch (Exception e)
        {
            logToErrorFile("Error", logPrefix + ":Exception while uploading");
        }
    }

    /**
     * Same steps as majorAlerts_dd, applied to zfsMinorAlertDDArrayList.
     */
    public void minorAlerts_dd(String methodName, String measureName,
                               String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testBaseObject)
    {
        String logPrefix = " >> [ " + reportingName + " ] : [ " + this.className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try
        {
            this.obj = ((OraZFSFltLogTest)testBaseObject);

            ArrayList dataFileEntryArrayList = this.obj.zfsMinorAlertDDArrayList;

            if ((dataFileEntryArrayList != null) && (!dataFileEntryArrayList.isEmpty()) && (dataFileEntryArrayList.size() > 0))
            {
                String eachLine = null;

                for (int i = 0; i < dataFileEntryArrayList.size(); i++) {
                    eachLine = (String)dataFileEntryArrayList.get(i);

                    if ((eachLine != null) && (eachLine.length() > 0))
                    {
                        addLine(eachLine);
                    }

                }

            }
            else {
                System.out.println(logPrefix + ":DD ArrayList empty or null ");
            }

        }
        catch (Exception e)
        {
            System.out.println(logPrefix + ":Exception :" + e.toString());

            e.printStackTrace();
        }

        try
        {
            // Runs even when no line was added; failures go to the error file and are not
            // rethrown.
            this.uploadStatus = uploadResults(methodName, measureName,
                    reportingName, portNo, siteName, info,
                    msmtHost, msmtTime, state);

            if (this.uploadStatus);
        }
        catch (Exception e)
        {
            logToErrorFile("Error", logPrefix + ":Exception while uploading ");
        }
    }

    /**
     * Same steps as majorAlerts_dd, applied to zfsOtherAlertDDArrayList.
     */
    public void otherAlerts_dd(String methodName, String measureName,
                               String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testBaseObject)
    {
        String logPrefix = " >> [ " + reportingName + " ] : [ " + this.className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try
        {
            this.obj = ((OraZFSFltLogTest)testBaseObject);

            ArrayList dataFileEntryArrayList = this.obj.zfsOtherAlertDDArrayList;

            if ((dataFileEntryArrayList != null) && (!dataFileEntryArrayList.isEmpty()) && (dataFileEntryArrayList.size() > 0))
            {
                String eachLine = null;

                for (int i = 0; i < dataFileEntryArrayList.size(); i++) {
                    eachLine = (String)dataFileEntryArrayList.get(i);

                    if ((eachLine != null) && (eachLine.length() > 0))
                    {
                        addLine(eachLine);
                    }

                }

            }
            else {
                System.out.println(logPrefix + ":DD ArrayList empty or null ");
            }

        }
        catch (Exception e)
        {
            System.out.println(logPrefix + ":Exception :" + e.toString());

            e.printStackTrace();
        }

        try
        {
            // Runs even when no line was added; failures go to the error file and are not
            // rethrown.
            this.uploadStatus = uploadResults(methodName, measureName,
                    reportingName, portNo, siteName, info,
                    msmtHost, msmtTime, state);

            if (this.uploadStatus);
        }
        catch (Exception e)
        {
            logToErrorFile("Error", logPrefix + ":Exception while uploading ");
        }
    }
}
