/*
 * Turns the per-state machine tables held by a CtxXcXDDesktopsTest into separator-joined text
 * lines and then uploads them through the base class. Each public method handles one machine
 * state. It casts the passed test, picks one Hashtable field from it and strips a leading "+" from
 * info to form the lookup key. setUploadData then adds one line per row through addLine, and the
 * method calls uploadResults. setUploadData reads rows by fixed column index and decodes numeric
 * codes through the same test object, kept in obj, so obj must be set before it runs. A missing or
 * empty table ends a method before any upload; other failures in the lookup step are ignored and
 * the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * All nine public methods share one signature and one body shape and differ only in which table of
 * the test they read, so a change to one of them usually belongs in all nine.
 */
public class CtxXcXDDesktopsTest_DD extends EgTest_DD
{

    /**
     * Set by each public method from its test argument and read by setUploadData to call the
     * code-to-text decoders; it holds the test from the latest call, so calls for different tests
     * overwrite it.
     */
    private CtxXcXDDesktopsTest obj = null;
    /**
     * Never set true here, so an info of "All" takes the single-key branch below and looks up the
     * key "All" rather than walking every key.
     */
    private boolean reportDDForAllInfo = false;


    /**
     * Result of the latest uploadResults call made by any method of this class; each call
     * overwrites it, and no code here reads it afterwards.
     */
    boolean uploadStatus = false;

    /**
     * csvFileName is passed unchanged to the EgTest_DD constructor.
     */
    public CtxXcXDDesktopsTest_DD(String csvFileName)
    {
        super(csvFileName);
    }//EOM


    //Total machines discovery ....
    public void Total_machines_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test
    )
    {
        try
        {
            // A test of another type throws ClassCastException here; the empty catch below absorbs
            // it, no lines are added, and the upload block still runs.
            obj = (CtxXcXDDesktopsTest) test;
            Hashtable totalMachHash = obj.totalMachHash;

            // A missing or empty table returns from the whole method, not only from this try
            // block, so uploadResults is skipped and nothing is sent for this call.
            if (totalMachHash == null || totalMachHash.size() == 0)
            {
                return;
            }

            String kw = info;
            // A leading "+" is stripped only for the table key; the unstripped info is still
            // passed to uploadResults. For example, "+Pool1" looks up "Pool1".
            if (info.startsWith("+"))
            {
                kw = info.substring(1, info.length());
            }
            // Lines are queued through addLine before the upload below runs, so the order of these
            // two try blocks matters.
            setUploadData(totalMachHash, kw, "Total");
        }
        catch (Exception ex)
        {

        }

        // Runs even after an exception in the block above, sending whatever lines were added
        // before that exception.
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch (Exception ex)
        {
            // An upload failure is printed and written to the error file but not rethrown, so the
            // caller gets no sign of it beyond uploadStatus.
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//EOM


    //Powered off machines discovery ....
    public void Powered_off_machines_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test
    )
    {
        try
        {
            // Same flow as Total_machines_dd, reading poweredOffMachHash instead.
            obj = (CtxXcXDDesktopsTest) test;
            Hashtable poweredOffMachHash = obj.poweredOffMachHash;

            // As in Total_machines_dd, an absent or empty table skips the upload entirely.
            if (poweredOffMachHash == null || poweredOffMachHash.size() == 0)
            {
                return;
            }

            String kw = info;
            if (info.startsWith("+"))
            {
                kw = info.substring(1, info.length());
            }
            setUploadData(poweredOffMachHash, kw, "PoweredOff");
        }
        catch (Exception ex)
        {

        }

        try
        {
            // Uploads with the unstripped info, as in Total_machines_dd.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch (Exception ex)
        {
            // Failures are printed and logged, never rethrown.
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//EOM


    //Suspended machines discovery ....
    public void Suspended_machines_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test
    )
    {
        try
        {
            // Same flow as Total_machines_dd, reading suspendedMachHash instead.
            obj = (CtxXcXDDesktopsTest) test;
            Hashtable suspendedMachHash = obj.suspendedMachHash;

            // An absent or empty table returns before the upload.
            if (suspendedMachHash == null || suspendedMachHash.size() == 0)
            {
                return;
            }

            String kw = info;
            if (info.startsWith("+"))
            {
                kw = info.substring(1, info.length());
            }
            setUploadData(suspendedMachHash, kw, "Suspended");
        }
        catch (Exception ex)
        {

        }

        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//EOM


    //Resuming machines discovery ....
    public void Resuming_machines_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test
    )
    {
        try
        {
            // Same flow as Total_machines_dd, reading resumingMachHash instead.
            obj = (CtxXcXDDesktopsTest) test;
            Hashtable resumingMachHash = obj.resumingMachHash;

            // An absent or empty table returns before the upload.
            if (resumingMachHash == null || resumingMachHash.size() == 0)
            {
                return;
            }

            String kw = info;
            if (info.startsWith("+"))
            {
                kw = info.substring(1, info.length());
            }
            setUploadData(resumingMachHash, kw, "Resuming");
        }
        catch (Exception ex)
        {

        }

        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//EOM


    //Unavailable machines discovery ....
    public void Unavailable_machines_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test
    )
    {
        try
        {
            // Same flow as Total_machines_dd, reading UnavailableMachHash instead.
            obj = (CtxXcXDDesktopsTest) test;
            Hashtable hashtable = obj.UnavailableMachHash;

            // An absent or empty table returns before the upload.
            if (hashtable == null || hashtable.size() == 0)
            {
                return;
            }

            String kw = info;
            if (info.startsWith("+"))
            {
                kw = info.substring(1, info.length());
            }
            setUploadData(hashtable, kw, "Unavailable");
        }
        catch (Exception ex)
        {

        }

        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//EOM


    //Unmanaged machines discovery ....
    public void Unmanaged_machines_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test
    )
    {
        try
        {
            // Same flow as Total_machines_dd, reading unManagedMachHash instead.
            obj = (CtxXcXDDesktopsTest) test;
            Hashtable unManagedMachHash = obj.unManagedMachHash;

            // An absent or empty table returns before the upload.
            if (unManagedMachHash == null || unManagedMachHash.size() == 0)
            {
                return;
            }

            String kw = info;
            if (info.startsWith("+"))
            {
                kw = info.substring(1, info.length());
            }
            setUploadData(unManagedMachHash, kw, "Unmanaged");
        }
        catch (Exception ex)
        {

        }

        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//EOM


    //Maintenance machines discovery ....
    public void Maintenance_machines_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test
    )
    {
        try
        {
            // Same flow as Total_machines_dd, reading maintenanceMachHash instead.
            obj = (CtxXcXDDesktopsTest) test;
            Hashtable maintenanceMachHash = obj.maintenanceMachHash;

            // An absent or empty table returns before the upload.
            if (maintenanceMachHash == null || maintenanceMachHash.size() == 0)
            {
                return;
            }

            String kw = info;
            if (info.startsWith("+"))
            {
                kw = info.substring(1, info.length());
            }
            setUploadData(maintenanceMachHash, kw, "MaintenanceMode");
        }
        catch (Exception ex)
        {

        }

        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//EOM


    //Pending update machines discovery ....
    public void Pending_update_machines_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test
    )
    {
        try
        {
            // Same flow as Total_machines_dd, reading pendingUpdateMachHash instead.
            obj = (CtxXcXDDesktopsTest) test;
            Hashtable pendingUpdateMachHash = obj.pendingUpdateMachHash;

            // An absent or empty table returns before the upload.
            if (pendingUpdateMachHash == null || pendingUpdateMachHash.size() == 0)
            {
                return;
            }

            String kw = info;
            if (info.startsWith("+"))
            {
                kw = info.substring(1, info.length());
            }
            setUploadData(pendingUpdateMachHash, kw, "PendingUpdate");
        }
        catch (Exception ex)
        {

        }

        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//EOM


    //Preparing machines discovery ....
    public void Preparing_machines_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime,
            String state, EgTest test
    )
    {
        try
        {
            // Same flow as Total_machines_dd, reading preparingMachHash instead.
            obj = (CtxXcXDDesktopsTest) test;
            Hashtable preparingMachHash = obj.preparingMachHash;

            // An absent or empty table returns before the upload.
            if (preparingMachHash == null || preparingMachHash.size() == 0)
            {
                return;
            }

            String kw = info;
            if (info.startsWith("+"))
            {
                kw = info.substring(1, info.length());
            }
            setUploadData(preparingMachHash, kw, "Preparing");
        }
        catch (Exception ex)
        {

        }

        try
        {
            // Uploads with the unstripped info, as in Total_machines_dd.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
            }
            else
            {
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//EOM


    /**
     * Appends one line per usable row of the list stored under kw, or under every key when kw is
     * "All" and reportDDForAllInfo is true. A row is usable only with at least 30 entries. Boolean
     * columns become Yes/No or On/Off, with "-" for null. Integer code columns are decoded through
     * obj, and 23 values are joined with fieldSep in an order that differs from the column order.
     * A missing or empty list adds nothing, and the lines are only queued here; the caller sends
     * them.
     */
    private void setUploadData(Hashtable tableData, String kw, String flag)
    {
        try
        {

            // equalsIgnoreCase lets "all" or "ALL" match as well, but only together with the flag;
            // otherwise even "All" is looked up as an ordinary key.
            if (kw.equalsIgnoreCase("All") && reportDDForAllInfo)
            {
                // Hashtable key enumeration has no defined order, so lines from different keys
                // come out in an unspecified order.
                Enumeration enumeration = tableData.keys();
                while (enumeration.hasMoreElements())
                {
                    // Every key must be a String; a key of any other type throws here and the
                    // outer catch ends the method, dropping the keys not yet visited.
                    final String keyHypervisor = (String) enumeration.nextElement();


                    ArrayList<ArrayList<Object>> tabularData = (ArrayList<ArrayList<Object>>) tableData.get(keyHypervisor);

                    // An absent or empty list skips to the next key instead of ending the walk.
                    if (tabularData == null || tabularData.size() == 0)
                    {
                        continue;
                    }
                    int rows = tabularData.size();
                    for (int r = 0; r < rows; r++)
                    {
                        ArrayList rowList = tabularData.get(r);
                        // Short or null rows are skipped whole, so a row with 29 entries produces
                        // no line at all rather than a partial one.
                        if (rowList == null || rowList.size() < 30)
                        {
                            continue;
                        }

                        //Extract data from rows with index ...
                        String serverName = (String) rowList.get(0);
                        String ipAddress = (String) rowList.get(1);
                        String machineType = (String) rowList.get(2);
                        String guestOperatingSystm = (String) rowList.get(3);

                        // Example: TRUE gives "Yes", FALSE gives "No", and null leaves the "-"
                        // placeholder.
                        Boolean isAssignedStatus = (Boolean) rowList.get(4);
                        String assignedStatus = "-";
                        if (isAssignedStatus != null)
                        {
                            if (isAssignedStatus)
                            {
                                assignedStatus = "Yes";
                            }
                            else
                            {
                                assignedStatus = "No";
                            }
                        }

                        // Same three-way mapping, worded On/Off for maintenance mode.
                        Boolean isInMaintenanceModeStatus = (Boolean) rowList.get(5);
                        String inMaintenanceModeStatus = "-";
                        if (isInMaintenanceModeStatus != null)
                        {
                            if (isInMaintenanceModeStatus)
                            {
                                inMaintenanceModeStatus = "On";
                            }
                            else
                            {
                                inMaintenanceModeStatus = "Off";
                            }
                        }

                        Boolean isInUseStatus = (Boolean) rowList.get(6);
                        String inUseStatus = "-";
                        if (isInUseStatus != null)
                        {
                            if (isInUseStatus)
                            {
                                inUseStatus = "Yes";
                            }
                            else
                            {
                                inUseStatus = "No";
                            }
                        }


                        String catalogname = (String) rowList.get(7);
                        String deliverygroup = (String) rowList.get(8);
                        String associateduser = (String) rowList.get(9);

                        // Codes at indices 11, 13, 15, 22 and 26 to 28 are turned into text by
                        // obj, while index 16 goes out as a number through getIntValue.
                        Integer registrationState = (Integer) rowList.get(11);
                        String registrationStateStr = obj.getRegistrationState(registrationState);

                        Integer LastDeregisteredCode = (Integer) rowList.get(13);
                        String LastDeregisteredCodeStr = obj.getLastDeregisteredReason(LastDeregisteredCode);

                        Integer powerstate = (Integer) rowList.get(15);
                        String powerstateStr = obj.getPowerState(powerstate);

                        Integer hypervisorConnectionState = (Integer) rowList.get(16);
                        int hyconstate = obj.getIntValue(hypervisorConnectionState);

                        String agentversion = (String) rowList.get(17);
                        String agentbuildversion = (String) rowList.get(20);


                        // Mapped like index 4: Yes, No or "-".
                        Boolean isFaulty = (Boolean) rowList.get(21);
                        String isFaultyStr = "-";
                        if (isFaulty != null)
                        {
                            if (isFaulty)
                            {
                                isFaultyStr = "Yes";
                            }
                            else
                            {
                                isFaultyStr = "No";
                            }
                        }

                        Integer faultState = (Integer) rowList.get(22);
                        String faultStateStr = obj.getFaultState(faultState);
                        // When the fault state decodes to "None" in any letter case, both it and
                        // the deregistration reason print as "-", whatever code index 13 held.
                        if (faultStateStr.equalsIgnoreCase("None"))
                        {
                            faultStateStr = "-";
                            LastDeregisteredCodeStr = "-";
                        }

                        // Indices 10, 12, 14, 18, 19, 24 and 29 are not read by this loop.
                        String directorIp = (String) rowList.get(23);

                        String mastercatlog = (String) rowList.get(25);


                        Integer provisiongType = (Integer) rowList.get(26);
                        String provisiongTypeStr = obj.getProvisiongType(provisiongType);

                        Integer persistentUserChange = (Integer) rowList.get(27);
                        String persistentUserChangeStr = obj.getPersistentUserChange(persistentUserChange);

                        Integer allocationType = (Integer) rowList.get(28);
                        String allocationTypeStr = obj.getAllocationType(allocationType);

                        // Field order: name, IP, catalog, delivery group, user, guest OS, type,
                        // fault state, deregistration reason, build version, assigned,
                        // maintenance, in use, faulty, registration, power, hypervisor connection,
                        // agent version, director IP, master catalog, provisioning, persistent
                        // change and allocation. Anything reading these lines depends on that
                        // order. A null String column is concatenated as the text "null", not "-".
                        addLine(serverName + fieldSep + ipAddress + fieldSep
                                + catalogname + fieldSep + deliverygroup + fieldSep
                                + associateduser
                                + fieldSep + guestOperatingSystm + fieldSep + machineType + fieldSep
                                + faultStateStr + fieldSep + LastDeregisteredCodeStr + fieldSep
                                + agentbuildversion + fieldSep + assignedStatus + fieldSep + inMaintenanceModeStatus
                                + fieldSep + inUseStatus + fieldSep + isFaultyStr + fieldSep
                                + registrationStateStr + fieldSep + powerstateStr + fieldSep
                                + hyconstate + fieldSep + agentversion + fieldSep
                                + directorIp + fieldSep + mastercatlog + fieldSep
                                + provisiongTypeStr + fieldSep + persistentUserChangeStr + fieldSep
                                + allocationTypeStr);


                    }//EOF Rows
                }//EOF While Data Exists

            }
            else
            {
                // Single-key path: the row decoding below repeats the loop body above, so both
                // copies must change together to keep the line format the same.
                ArrayList<ArrayList<Object>> tabularData = (ArrayList<ArrayList<Object>>) tableData.get(kw);

                // An absent or empty list returns here, leaving no lines for the caller's upload.
                if (tabularData == null || tabularData.size() == 0)
                {
                    return;
                }
                int rows = tabularData.size();
                for (int r = 0; r < rows; r++)
                {
                    ArrayList rowList = tabularData.get(r);
                    // Rows that are null or have fewer than 30 entries are skipped, as in the
                    // all-keys branch.
                    if (rowList == null || rowList.size() < 30)
                    {
                        continue;
                    }
                    //Extract data from rows with index ...
                    String serverName = (String) rowList.get(0);
                    String ipAddress = (String) rowList.get(1);
                    String machineType = (String) rowList.get(2);
                    String guestOperatingSystm = (String) rowList.get(3);

                    // Example: TRUE gives "Yes", FALSE gives "No", and null leaves "-".
                    Boolean isAssignedStatus = (Boolean) rowList.get(4);
                    String assignedStatus = "-";
                    if (isAssignedStatus != null)
                    {
                        if (isAssignedStatus)
                        {
                            assignedStatus = "Yes";
                        }
                        else
                        {
                            assignedStatus = "No";
                        }
                    }

                    // Mapped to On, Off or "-".
                    Boolean isInMaintenanceModeStatus = (Boolean) rowList.get(5);
                    String inMaintenanceModeStatus = "-";
                    if (isInMaintenanceModeStatus != null)
                    {
                        if (isInMaintenanceModeStatus)
                        {
                            inMaintenanceModeStatus = "On";
                        }
                        else
                        {
                            inMaintenanceModeStatus = "Off";
                        }
                    }

                    Boolean isInUseStatus = (Boolean) rowList.get(6);
                    String inUseStatus = "-";
                    if (isInUseStatus != null)
                    {
                        if (isInUseStatus)
                        {
                            inUseStatus = "Yes";
                        }
                        else
                        {
                            inUseStatus = "No";
                        }
                    }


                    String catalogname = (String) rowList.get(7);
                    String deliverygroup = (String) rowList.get(8);
                    String associateduser = (String) rowList.get(9);

                    Integer registrationState = (Integer) rowList.get(11);
                    String registrationStateStr = obj.getRegistrationState(registrationState);

                    Integer LastDeregisteredCode = (Integer) rowList.get(13);
                    String LastDeregisteredCodeStr = obj.getLastDeregisteredReason(LastDeregisteredCode);

                    Integer powerstate = (Integer) rowList.get(15);
                    String powerstateStr = obj.getPowerState(powerstate);

                    // Unlike the other code columns, index 16 is written as an int rather than
                    // decoded text.
                    Integer hypervisorConnectionState = (Integer) rowList.get(16);
                    int hyconstate = obj.getIntValue(hypervisorConnectionState);

                    String agentversion = (String) rowList.get(17);
                    String agentbuildversion = (String) rowList.get(20);

                    Boolean isFaulty = (Boolean) rowList.get(21);
                    String isFaultyStr = "-";
                    if (isFaulty != null)
                    {
                        if (isFaulty)
                        {
                            isFaultyStr = "Yes";
                        }
                        else
                        {
                            isFaultyStr = "No";
                        }
                    }

                    Integer faultState = (Integer) rowList.get(22);
                    // getFaultState must return non-null here; a null result throws on
                    // equalsIgnoreCase and the outer catch drops this row and every row after it.
                    String faultStateStr = obj.getFaultState(faultState);
                    if (faultStateStr.equalsIgnoreCase("None"))
                    {
                        faultStateStr = "-";
                        LastDeregisteredCodeStr = "-";
                    }

                    String directorIp = (String) rowList.get(23);

                    String mastercatlog = (String) rowList.get(25);

                    Integer provisiongType = (Integer) rowList.get(26);
                    String provisiongTypeStr = obj.getProvisiongType(provisiongType);

                    Integer persistentUserChange = (Integer) rowList.get(27);
                    String persistentUserChangeStr = obj.getPersistentUserChange(persistentUserChange);

                    Integer allocationType = (Integer) rowList.get(28);
                    String allocationTypeStr = obj.getAllocationType(allocationType);

                    // Same 23-field order as the all-keys branch.
                    addLine(serverName + fieldSep + ipAddress + fieldSep
                            + catalogname + fieldSep + deliverygroup + fieldSep
                            + associateduser
                            + fieldSep + guestOperatingSystm + fieldSep + machineType + fieldSep
                            + faultStateStr + fieldSep + LastDeregisteredCodeStr + fieldSep
                            + agentbuildversion + fieldSep + assignedStatus + fieldSep + inMaintenanceModeStatus
                            + fieldSep + inUseStatus + fieldSep + isFaultyStr + fieldSep
                            + registrationStateStr + fieldSep + powerstateStr + fieldSep
                            + hyconstate + fieldSep + agentversion + fieldSep
                            + directorIp + fieldSep + mastercatlog + fieldSep
                            + provisiongTypeStr + fieldSep + persistentUserChangeStr + fieldSep
                            + allocationTypeStr);
                }

            }//EOF Else
        }
        catch (Exception ex)
        {
            // Any exception from a cast or decoder ends the method after printing the trace; lines
            // already added by addLine are not taken back here.
            ex.printStackTrace();
        }
    }//EOM
}
