/*
 * Turns the per-user rows gathered by collectMetrics into one measure list per user. It also
 * builds two drill-down tables that CtxNsIsIcaUserTest_DD reads after computeMeasures: ddHash maps
 * a user key to a version string, and activeSessionsDDHash maps it to a list of 22-entry session
 * rows. Each call reads the user, application-session and desktop-session tables stored under
 * reportingName and walks the users. For each user it merges the desktop sessions with those
 * application sessions whose names match no desktop session. Logon timestamps are cached by
 * session name across calls in two previous-session tables, which are pruned at the end of each
 * call to the sessions seen in it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsIcaUserTest extends CtxNsIsTestBase
{
    /**
     * Maps a user key to the version string taken from index 10 of that user's row. It is filled
     * by computeMeasures but reset only in freeTest, so entries from earlier calls stay until
     * then.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps a user key to its list of session rows for the active-sessions drill-down. It is
     * rebuilt at the start of every computeMeasures call, before any early return, so an empty
     * user table leaves it empty.
     */
    public Hashtable activeSessionsDDHash = new Hashtable();
    /**
     * Names of application sessions reported in the current call. Only sessions not matched to a
     * desktop session are added, and this list decides which entries of previousAppSessionsHash
     * survive pruning.
     */
    private ArrayList currentAppSessionsList = new ArrayList();
    /**
     * Names of desktop sessions with full records (38 or more fields) seen in the current call,
     * used to prune previousDesktopSessionsHash.
     */
    private ArrayList currentDesktopSessionsList = new ArrayList();
    /**
     * Maps an application session name to its logon timestamp string, kept across calls so a
     * session keeps the timestamp computed when it was first seen.
     */
    private Hashtable previousAppSessionsHash = new Hashtable();
    /**
     * Same as previousAppSessionsHash but for desktop sessions; the two tables are kept apart and
     * pruned separately.
     */
    private Hashtable previousDesktopSessionsHash = new Hashtable();

    public CtxNsIsIcaUserTest(String[] args)
    {
        super(args);
        setMeasureCount( measureCount );
        isNewDynamicInfoTest = true;
    }

    /**
     * free test completely
     */
    @Override
    public void freeTest()
    {
        // Drops both drill-down tables by replacing them; the previous-session caches and the
        // current-session lists are left as they are.
        ddHash = new Hashtable();
        activeSessionsDDHash = new Hashtable();
    }

    /**
     * compute measures here
     * @param measures Snapshot of all measure computed till now
     */
    @Override
    public void computeMeasures(Hashtable measures)
    {
        try
        {
            // The current-session lists must start empty each call, since the pruning at the end
            // removes any cached session not found in them.
            currentAppSessionsList = new ArrayList();
            currentDesktopSessionsList = new ArrayList();
            activeSessionsDDHash = new Hashtable();

            // Runs before the base-class tables icaUserHash, icaSessionHash and
            // hdxDesktopSessionHash are read below.
            collectMetrics();

            ArrayList values = null;

            Hashtable mainHash = null;
            Hashtable sessionsHash = null;
            Hashtable desktopSessionsHash = null;

            // collect all the metrics for "User Metrics" view
            Double tmpD = null;

            String tmpVersion = null;

            // get "User Metrics" view hash
            if (( icaUserHash != null ) && ( icaUserHash.containsKey( reportingName )))
            {
                // mainHash stays null when reportingName has no entry. A null or empty table ends
                // the call before any measure is added and before pruning, so the previous-session
                // caches keep their entries.
                mainHash = (Hashtable) icaUserHash.get( reportingName );
            }

            // check if the table returned is blank or not?
            if (( mainHash == null ) || ( mainHash.size() == 0 ))
                return;

            // get "ICA Session" view hash
            if (( icaSessionHash != null ) && ( icaSessionHash.containsKey( reportingName )))
            {
                // A missing session or desktop table is replaced by an empty one, so users without
                // sessions are still measured from their own row.
                sessionsHash = (Hashtable) icaSessionHash.get( reportingName );
            }

            // check if the table returned is blank or not?
            if ( sessionsHash == null )
                sessionsHash = new Hashtable();

            // get "Desktop Session" view hash
            if (( hdxDesktopSessionHash != null ) && ( hdxDesktopSessionHash.containsKey( reportingName )))
            {
                desktopSessionsHash = (Hashtable) hdxDesktopSessionHash.get( reportingName );
            }

            if ( desktopSessionsHash == null )
                desktopSessionsHash = new Hashtable();

            Enumeration e = mainHash.keys();
            // count is overwritten with the size of each non-empty desktop or session list before
            // it is used as a loop bound.
            int count = -5;
            while ( e.hasMoreElements() )
            {
                String key = (String) e.nextElement();
                values = (ArrayList) mainHash.get( key );
                // A user row needs at least 14 entries (indexes 0 to 13); shorter or null rows are
                // skipped without a measure. Index 0 is not read.
                if ((values == null) || (values.size() < 14) )
                    continue;

                // These are the defaults used when a field is null: -5 for most values, and 0 for
                // the values from indexes 1, 11 and 12.
                double umValue = 0, umValue1 = -5, umValue2 = -5, umValue3 = -5, umValue4 = -5, umValue5 = -5, umValue6 = -5;
                double umValue7 = -5, umValue8 = -5, umValue9 = 0, umValue10 = 0, umValue11 = -5;

                // Each numeric field is cast to Double, so a non-Double in the row throws
                // ClassCastException. That ends the whole call in the catch below and leaves later
                // users unmeasured.
                tmpD = (Double) values.get( 1 );

                if ( tmpD != null )
                    umValue = tmpD.doubleValue();

                tmpD = (Double) values.get( 2 );
                if ( tmpD != null )
                    umValue1 = tmpD.doubleValue();

                tmpD = (Double) values.get( 3 );
                if ( tmpD != null )
                    umValue2 = tmpD.doubleValue();

                tmpD = (Double) values.get( 4 );
                if ( tmpD != null )
                    umValue3 = tmpD.doubleValue();

                tmpD = (Double) values.get( 5 );
                if ( tmpD != null )
                    umValue4 = tmpD.doubleValue();

                tmpD = (Double) values.get( 6 );
                if ( tmpD != null )
                    umValue5 = tmpD.doubleValue();

                tmpD = (Double) values.get( 7 );
                if ( tmpD != null )
                    umValue6 = tmpD.doubleValue();

                tmpD = (Double) values.get( 8 );
                if ( tmpD != null )
                    umValue7 = tmpD.doubleValue();

                tmpD = (Double) values.get( 9 );
                if ( tmpD != null )
                    umValue8 = tmpD.doubleValue();

                // Index 10 holds a String, unlike the other fields of the row.
                tmpVersion = (String) values.get( 10 );

                tmpD = (Double) values.get( 11 );
                if ( tmpD != null )
                    umValue9 = tmpD.doubleValue();

                tmpD = (Double) values.get( 12 );
                if ( tmpD != null )
                    umValue10 = tmpD.doubleValue();

                tmpD = (Double) values.get( 13 );
                if ( tmpD != null )
                    umValue11 = tmpD.doubleValue();

                // Adding the Version
                if (tmpVersion != null && !tmpVersion.equalsIgnoreCase("App Not Launched"))
                    ddHash.put(key, tmpVersion);

                // A -1 in index 1, 11 or 12 is reported as 0; the -5 default for a null is left
                // unchanged.
                if ( umValue == -1 )
                    umValue = 0;

                // Convert value from ms to seconds
                if (umValue1 > 0)
                {
                    // Only positive values are converted: 1500 becomes 1.5, while the -5 default
                    // and 0 pass through unchanged.
                    umValue1 = umValue1/1000;
                }

                if (umValue11 > 0)
                {
                    // Positive values are divided by 1024, so 2048 becomes 2; the -5 default stays
                    // -5.
                    umValue11 = umValue11/1024;
                }

                if (umValue9 == -1)
                {
                    umValue9 = 0;
                }

                if (umValue10 == -1)
                {
                    umValue10 = 0;
                }

                // Session count for this user: the size of the desktop list plus one for each
                // application session whose name matches no desktop session.
                double umValue12 = 0;
                ArrayList desktopValues = (ArrayList) desktopSessionsHash.get( key );

                if (( desktopValues != null ) && ( desktopValues.size() != 0 ))
                {
                    // Counts every desktop entry, including ones skipped below for having fewer
                    // than 38 fields.
                    count = desktopValues.size();

                    // get # desktop launch counts
                    umValue12 = count;

                    for(int i=0; i<count ; i++)
                    {
                        ArrayList sessionsValues = (ArrayList) desktopValues.get( i );
                        // Desktop records need at least 38 fields because index 37 is read;
                        // shorter records are counted but produce no row.
                        if (( sessionsValues != null ) && ( sessionsValues.size() >= 38 ))
                        {
                            String sSession = (String) sessionsValues.get( 0 );
                            String sUser = (String) sessionsValues.get( 1 );
                            Double loginDuration = (Double) sessionsValues.get( 15 );
                            Double unitSensitiveValue = (Double) sessionsValues.get( 21 );
                            Double desktopCtrlValue = (Double) sessionsValues.get( 22 );
                            String sOSName = (String) sessionsValues.get( 16 );
                            String sOSVersion = (String) sessionsValues.get( 17 );
                            String sReceiverName = (String) sessionsValues.get( 18 );
                            String sReceiverVersion = (String) sessionsValues.get( 25 );
                            String sReliabilityModule = (String) sessionsValues.get( 26 );
                            String sEffectiveMemory = (String) sessionsValues.get( 27 );
                            Double sSessionUSMemory = (Double) sessionsValues.get( 28 );
                            Double udpValue = (Double) sessionsValues.get( 29 );
                            Double sTXBandwidth = (Double) sessionsValues.get( 30 );
                            Double sBandwidthAdjustment = (Double) sessionsValues.get( 31 );
                            String sCoderInUse = (String) sessionsValues.get( 32 );
                            String sMultiThread = (String) sessionsValues.get( 33 );
                            String sMultiplexing = (String) sessionsValues.get( 34 );
                            String sUnicastAudio = (String) sessionsValues.get( 35 );
                            Double sSessionIBAR = (Double) sessionsValues.get( 36 );
                            Double sSessionIntBAR = (Double) sessionsValues.get( 37 );

                            // Null numeric fields become -5, which the Yes/No tests below treat as
                            // non-zero.
                            double dLogOnTime = loginDuration != null ? loginDuration.doubleValue() : -5;
                            double numOfIBarDigDisc = unitSensitiveValue != null ? unitSensitiveValue.doubleValue() : -5;
                            double numOfIBarDigErr = desktopCtrlValue != null ? desktopCtrlValue.doubleValue() : -5;
                            double udpState = udpValue != null ? udpValue.doubleValue() : -5;
                            double dIBarSession = sSessionIBAR != null ? sSessionIBAR.doubleValue() : -5;
                            double iBar = sSessionIntBAR != null ? sSessionIntBAR.doubleValue() : -5;

                            // Recorded before the timestamp lookup so that the pruning at the end
                            // keeps this session's cached timestamp.
                            currentDesktopSessionsList.add( sSession );

                            // find log-on time from the hash
                            String sLogOnTime = (String) previousDesktopSessionsHash.get( sSession );
                            // The first time a session name is seen, its timestamp is derived from
                            // the logon duration and cached, so later calls report the same
                            // timestamp while the session stays active. getSessionStartTime is
                            // given the -5 default when the duration is null.
                            if ( sLogOnTime == null )
                            {
                                // find log-on time from last session value
                                sLogOnTime = getSessionStartTime( dLogOnTime );
                                previousDesktopSessionsHash.put( sSession, sLogOnTime );
                            }

                            String sUnitSensitiveController = "-";

                            // Only an exact 0 gives No; any other value, including the -5 null
                            // default, gives Yes. The same rule applies to the two flags below.
                            if ( numOfIBarDigDisc == 0 )
                                sUnitSensitiveController = "No";
                            else
                                sUnitSensitiveController = "Yes";

                            String sSEHDesktopCtrl = "-";

                            if ( numOfIBarDigErr == 0 )
                                sSEHDesktopCtrl = "No";
                            else
                                sSEHDesktopCtrl = "Yes";

                            String sUdpStatus = "-";

                            if ( udpState == 0 )
                                sUdpStatus = "No";
                            else
                                sUdpStatus = "Yes";

                            // value to string all list session data into table
                            ArrayList childList = new ArrayList();
                            // The row has 22 entries in a fixed order that
                            // CtxNsIsIcaUserTest_DD.Active_sessions_dd reads by index. The first
                            // entry is the user name here and a "-" placeholder for application
                            // sessions, so both kinds of row must keep the same layout.
                            childList.add( sUser );                         // User Name
                            childList.add( sSession );                      // Session Name
                            childList.add( sLogOnTime );                    // Logon Timestamp
                            childList.add( new Double(dLogOnTime) );        // Logon Time
                            childList.add( sOSName );
                            childList.add( sOSVersion );
                            childList.add( sReceiverName );
                            childList.add( sReceiverVersion );
                            childList.add( sReliabilityModule );
                            childList.add( sUnitSensitiveController );
                            childList.add( sSEHDesktopCtrl );
                            childList.add( sEffectiveMemory );
                            // Kept as the possibly null Double from the record, unlike the values
                            // converted to double above.
                            childList.add( sSessionUSMemory );
                            childList.add( sUdpStatus );
                            childList.add( sTXBandwidth );
                            childList.add( sBandwidthAdjustment );
                            childList.add( sCoderInUse );
                            childList.add( sMultiThread );
                            childList.add( sMultiplexing );
                            childList.add( sUnicastAudio );
                            childList.add( new Double( dIBarSession ) );
                            childList.add( new Double( iBar ) );

                            // Desktop rows and application rows for one user share one list under
                            // the user key, with desktop rows first.
                            ArrayList userDesktopSessList = (ArrayList) activeSessionsDDHash.get( key );

                            if ( userDesktopSessList == null )
                                userDesktopSessList = new ArrayList();

                            userDesktopSessList.add( childList );
                            activeSessionsDDHash.put( key, userDesktopSessList );
                        }
                    }

                }

                // Application sessions for the user come from the session table; a record needs at
                // least 37 fields because index 36 is read.
                ArrayList appValues = (ArrayList) sessionsHash.get( key );

                if ( ( appValues != null ) && ( appValues.size() != 0 ))
                {
                    count = appValues.size();

                    for(int i=0; i<count ; i++)
                    {
                        ArrayList sessionsValues = (ArrayList) appValues.get( i );
                        if (( sessionsValues != null ) && ( sessionsValues.size() >= 37 ))
                        {
                            String sSession = (String) sessionsValues.get( 0 );

                            boolean desktopLaunch = false;

                            // An application session whose name equals the name of a desktop
                            // record with 38 or more fields is skipped, since that session is
                            // already reported as a desktop row. For example, desktop names S1 and
                            // S2 with application names S2 and S3 leave only S3, and umValue12
                            // ends at 3.
                            if (( desktopValues != null ) && ( desktopValues.size() > 0 ))
                            {
                                int iLength = desktopValues.size();

                                for ( int j=0; j<iLength; j++ )
                                {
                                    ArrayList desktopSessions = (ArrayList) desktopValues.get( j );
                                    if (( desktopSessions == null ) || ( desktopSessions.size() < 38 ))
                                        continue;

                                    String sCompareSession = (String) desktopSessions.get( 0 );

                                    if ( sSession.equals( sCompareSession ))
                                    {
                                        // launch is treated as desktop session
                                        desktopLaunch = true;
                                        break;
                                    }
                                }
                            }

                            if ( !desktopLaunch )
                            {
                                umValue12++;

                                String seamlessRemoteUI = "-";
                                // Application records use different indexes from desktop records
                                // (logon duration at 14 instead of 15, OS name at 21 instead of
                                // 16), so the two blocks cannot share index positions.
                                Double loginDuration = (Double) sessionsValues.get( 14 );
                                Double unitSensitiveValue = (Double) sessionsValues.get( 17 );
                                Double desktopCtrlValue = (Double) sessionsValues.get( 18 );
                                String sOSName = (String) sessionsValues.get( 21 );
                                String sOSVersion = (String) sessionsValues.get( 22 );
                                String sReceiverName = (String) sessionsValues.get( 23 );
                                String sReceiverVersion = (String) sessionsValues.get( 24 );
                                String sReliabilityModule = (String) sessionsValues.get( 25 );
                                String sEffectiveMemory = (String) sessionsValues.get( 26 );
                                Double sSessionUSMemory = (Double) sessionsValues.get( 27 );
                                Double udpValue = (Double) sessionsValues.get( 28 );
                                Double sTXBandwidth = (Double) sessionsValues.get( 29 );
                                Double sBandwidthAdjustment = (Double) sessionsValues.get( 30 );
                                String sCoderInUse = (String) sessionsValues.get( 31 );
                                String sMultiThread = (String) sessionsValues.get( 32 );
                                String sMultiplexing = (String) sessionsValues.get( 33 );
                                String sUnicastAudio = (String) sessionsValues.get( 34 );
                                Double sSessionIBAR = (Double) sessionsValues.get( 35 );
                                Double sSessionIntBAR = (Double) sessionsValues.get( 36 );

                                double dLogOnTime = loginDuration != null ? loginDuration.doubleValue() : -5;
                                double numOfIBarDigDisc = unitSensitiveValue != null ? unitSensitiveValue.doubleValue() : -5;
                                double numOfIBarDigErr = desktopCtrlValue != null ? desktopCtrlValue.doubleValue() : -5;
                                double udpState = udpValue != null ? udpValue.doubleValue() : -5;
                                double dIBarSession = sSessionIBAR != null ? sSessionIBAR.doubleValue() : -5;
                                double iBar = sSessionIntBAR != null ? sSessionIntBAR.doubleValue() : -5;

                                // find log-on time from the hash
                                String sLogOnTime = (String) previousAppSessionsHash.get( sSession );

                                if ( sLogOnTime == null )
                                {
                                    // find log-on time from last session value
                                    sLogOnTime = getSessionStartTime( dLogOnTime );
                                    previousAppSessionsHash.put( sSession, sLogOnTime );
                                }

                                currentAppSessionsList.add( sSession );

                                String sUnitSensitiveController = "-";

                                if ( numOfIBarDigDisc == 0 )
                                    sUnitSensitiveController = "No";
                                else
                                    sUnitSensitiveController = "Yes";

                                String sSEHDesktopCtrl = "-";

                                if ( numOfIBarDigErr == 0 )
                                    sSEHDesktopCtrl = "No";
                                else
                                    sSEHDesktopCtrl = "Yes";

                                String sUdpStatus = "-";

                                if ( udpState == 0 )
                                    sUdpStatus = "No";
                                else
                                    sUdpStatus = "Yes";

                                // value to string all list session data into table
                                ArrayList childList = new ArrayList();
                                // "-" fills the slot that holds the user name in desktop rows.
                                childList.add( seamlessRemoteUI );                              // RemoteUI
                                childList.add( sSession );                                      // Session Name
                                childList.add( sLogOnTime );                                    // Logon Timestamp
                                childList.add( new Double(dLogOnTime) );                        // Logon Time
                                childList.add( sOSName );
                                childList.add( sOSVersion );
                                childList.add( sReceiverName );
                                childList.add( sReceiverVersion );
                                childList.add( sReliabilityModule );
                                childList.add( sUnitSensitiveController );
                                childList.add( sSEHDesktopCtrl );
                                childList.add( sEffectiveMemory );
                                childList.add( sSessionUSMemory );
                                childList.add( sUdpStatus );
                                childList.add( sTXBandwidth );
                                childList.add( sBandwidthAdjustment );
                                childList.add( sCoderInUse );
                                childList.add( sMultiThread );
                                childList.add( sMultiplexing );
                                childList.add( sUnicastAudio );
                                childList.add( new Double( dIBarSession ) );
                                childList.add( new Double( iBar ) );

                                ArrayList userDesktopSessList = (ArrayList) activeSessionsDDHash.get( key );

                                if ( userDesktopSessList == null )
                                    userDesktopSessList = new ArrayList();

                                userDesktopSessList.add( childList );
                                activeSessionsDDHash.put( key, userDesktopSessList );
                            }
                        }
                    }

                }

                // The first nine values are always sent, in the order of indexes 1 to 9 of the
                // user row; index 10 is skipped because it is a string.
                ArrayList measureValues = new ArrayList();
                measureValues.add( new Double ( umValue ));
                measureValues.add( new Double ( umValue1 ));
                measureValues.add( new Double ( umValue2 ));
                measureValues.add( new Double ( umValue3 ));
                measureValues.add( new Double ( umValue4 ));
                measureValues.add( new Double ( umValue5 ));
                measureValues.add( new Double ( umValue6 ));
                measureValues.add( new Double ( umValue7 ));
                measureValues.add( new Double ( umValue8 ));

                // With measureCount 12 the list gets the values from indexes 11 and 12 plus the
                // session count, giving 12 entries. With 13 or more, the value from index 13 is
                // added last as a thirteenth.
                if( measureCount > 9 )
                {
                    measureValues.add( new Double ( umValue9 ));
                    measureValues.add( new Double ( umValue10 ));
                    measureValues.add( new Double ( umValue12 ));
                    if ( measureCount > 12 )
                        measureValues.add( new Double ( umValue11 ));
                }

                // One measure list is added per user key. Keys come from the user table, so a user
                // present only in the session tables gets no measure and no drill-down row.
                addNewMeasure( key, measureValues );
            }

            // remove all old session data from desktop session hash
            Enumeration sessKeys1 = previousDesktopSessionsHash.keys();

            // Removes cached timestamps of desktop sessions absent from this call, so a session
            // that ends and later reappears under the same name gets a new timestamp.
            while ( sessKeys1.hasMoreElements() )
            {
                String sessKey1 = (String) sessKeys1.nextElement();
                if ( !currentDesktopSessionsList.contains( sessKey1 ))
                {
                    // remove session from hash as it is no longer active
                    previousDesktopSessionsHash.remove( sessKey1 );
                }
            }

            // remove all old session data from application session hash
            Enumeration sessKeys = previousAppSessionsHash.keys();

            // Same pruning for application sessions. A session reported as a desktop row is not in
            // currentAppSessionsList, so its entry, if any, is dropped here.
            while ( sessKeys.hasMoreElements() )
            {
                String sessKey = (String) sessKeys.nextElement();
                if ( !currentAppSessionsList.contains( sessKey ))
                {
                    // remove session from hash as it is no longer active
                    previousAppSessionsHash.remove( sessKey );
                }
            }
        }
        catch (Exception e)
        {
            // Any exception ends the call after logging; measures added for users before the
            // failure stay added, and the pruning is skipped.
            System.out.println( "[CtxNsIsIcaUserTest] Exception occured while calling the computeMeasures method " + e );
            logToErrorFile( "ERROR", "CtxNsIsIcaUserTest", EgInstallInfo.getStackTraceAsString( e ));
            e.printStackTrace();
        }
    }
}
