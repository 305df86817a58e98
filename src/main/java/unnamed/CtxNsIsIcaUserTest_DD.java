/*
 * Writes drill-down lines for two measures of CtxNsIsIcaUserTest from the tables its
 * computeMeasures filled, then uploads them. Each method casts the test to CtxNsIsIcaUserTest,
 * looks up the entry for the key in info, passes lines to addLine and calls uploadResults. The
 * upload runs even after an exception in the first part, but an early return on an empty table or
 * missing entry skips it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsIcaUserTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the latest uploadResults call from either method.
     */
    boolean uploadStatus=false;
    private CtxNsIsIcaUserTest obj= null;

    public CtxNsIsIcaUserTest_DD (String testClassName)
    {
        super(testClassName);
    }

    public void Application_launch_count_dd(String methodName,String measureName,String targetHost,
              String reportingName,String portNo,String siteName,String info,
              String msmtHost,String msmtTime,String state,EgTest test)
    {
        try
        {
           // The cast throws ClassCastException for any other test type; the catch below logs it
           // and the upload still runs.
           obj = (CtxNsIsIcaUserTest)test;

           Hashtable hTable = obj.ddHash;

           // check if ddHash table is blank or not
           if (( hTable == null ) || ( hTable.size() == 0 ))
               return;

           String dataSource = info;

           // A leading "+" is dropped so info matches the user key used in the tables; for
           // example, "+user1" becomes "user1".
           if ( info.startsWith( "+" ) )
               dataSource = info.substring( 1 );

           // At most one line is written: the version string stored for this user, skipped when
           // blank.
           String userApplicationInfo = (String) hTable.get( dataSource );

           // check if version exists or not
           if ( ( userApplicationInfo != null ) && ( userApplicationInfo.trim().length() > 0 ))
           {
               String line = userApplicationInfo;
               addLine( line );
           }

        }
        catch( Exception e )
        {
            logToErrorFile( "Error", " CtxNsIsIcaUserTest_DD " + e.toString() );
            e.printStackTrace();
        }

        try
        {
           uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,
                                        msmtHost,msmtTime,state);
        }
        catch(Exception e)
        {
           e.printStackTrace();
           logToErrorFile("Error","Exception while uploading");
        }
    }

    /**
     * Writes one line per session row stored under the user key, reading the 22-entry order built
     * by computeMeasures.
     */
    public void Active_sessions_dd(String methodName,String measureName,String targetHost,
              String reportingName,String portNo,String siteName,String info,
              String msmtHost,String msmtTime,String state,EgTest test)
    {
        try
        {
            obj = (CtxNsIsIcaUserTest)test;

            Hashtable hTable = obj.activeSessionsDDHash;

            if (( hTable == null ) || ( hTable.size() == 0 ))
                return;

            String dataSource = info;

            if ( info.startsWith( "+" ) )
                dataSource = info.substring( 1 );

            ArrayList ICAList = (ArrayList) hTable.get( dataSource );

            if (( ICAList == null ) || ( ICAList.size() == 0 ))
                return;

            int iICALength = ICAList.size();

            for ( int i = 0; i < iICALength; i++ )
            {
                ArrayList ICARecords = (ArrayList) ICAList.get( i );

                // Rows with fewer than 22 entries are skipped. Each field is cast by position, so
                // a row built in another order throws and stops the remaining rows.
                if (( ICARecords == null ) || ( ICARecords.size() < 22 ))
                    continue;

                String RemoteUI = (String) ICARecords.get( 0 );
                String SessionName = (String) ICARecords.get( 1 );
                String LogOnTimeStr = (String) ICARecords.get( 2 );

                Double LogOnTime = (Double) ICARecords.get( 3 );
                String endPointOSName = (String) ICARecords.get( 4 );
                String endPointOSVer = (String) ICARecords.get( 5 );
                String ICAClientName = (String) ICARecords.get( 6 );
                String ICAClientVer = (String) ICARecords.get( 7 );
                String ReliabilityModule = (String) ICARecords.get( 8 );
                String UnitSensitiveState = (String) ICARecords.get( 9 );
                String DDControllerState = (String) ICARecords.get( 10 );
                String EffectiveMemory = (String) ICARecords.get( 11 );

                Double MemoryInUse = (Double) ICARecords.get( 12 );

                String ReliabilityUDP = (String) ICARecords.get( 13 );
                Double TXBandwidth = (Double) ICARecords.get( 14 );
                Double BandwidthAdjustment = (Double) ICARecords.get( 15 );
                String CoderInUse = (String) ICARecords.get( 16 );

                String MultiThread = (String) ICARecords.get( 17 );

                String Multiplexing = (String) ICARecords.get( 18 );

                String UnicastAudio = (String)ICARecords.get( 19 );

                Double NumOfUnitDisc = (Double)ICARecords.get( 20 );

                Double NumOfUnitErr = (Double) ICARecords.get( 21 );

                // The logon duration is divided by 60, so 90 becomes 1.5. A null becomes -5 first
                // and is then divided too, giving about -0.083.
                double logOnTime = (LogOnTime != null ? LogOnTime.doubleValue() : -5)/60;
                double numOfUnitDisc = NumOfUnitDisc != null ? NumOfUnitDisc.doubleValue() : -5;
                double numOfUnitErr = NumOfUnitErr != null ? NumOfUnitErr.doubleValue() : -5;
                double memoryInUse = MemoryInUse != null ? MemoryInUse.doubleValue() : -5;
                double txBandwidth = TXBandwidth != null ? TXBandwidth.doubleValue() : -5;
                double bandwidthAdjustment = BandwidthAdjustment != null ? BandwidthAdjustment.doubleValue() : -5;

                // The line begins with "-" and then the user key. The OS version is written before
                // the OS name, the reverse of the row order, and the last two values are the
                // numbers from entries 20 and 21.
                String line = "-" + fieldSep + dataSource + fieldSep + RemoteUI + fieldSep + SessionName +
                fieldSep + LogOnTimeStr +
                fieldSep + logOnTime + fieldSep + endPointOSVer + fieldSep + endPointOSName + fieldSep +
                ICAClientName + fieldSep + ICAClientVer + fieldSep +  ReliabilityModule + fieldSep +
                UnitSensitiveState + fieldSep + DDControllerState + fieldSep +

                EffectiveMemory +
                fieldSep + memoryInUse + fieldSep + ReliabilityUDP + fieldSep +

                txBandwidth + fieldSep + bandwidthAdjustment + fieldSep +

                CoderInUse + fieldSep + MultiThread + fieldSep + Multiplexing + fieldSep + UnicastAudio + fieldSep +

                numOfUnitDisc + fieldSep + numOfUnitErr;
                addLine( line );
            }
        }
        catch( Exception e )
        {
            logToErrorFile( "Error", " CtxNsIsIcaUserTest_DD " + e.toString() );
            e.printStackTrace();
        }

        try
        {
            // Runs whether or not lines were added, unless the method returned early above.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,
            msmtHost,msmtTime,state);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile( "Error","Exception while uploading" );
        }
    }
}
