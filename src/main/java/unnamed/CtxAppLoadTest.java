/*
 * Reads the application load table printed by "query farm /continue /app" and reports four 0/1
 * flags for each application and client pair. computeMeasures gets the command output in one of
 * two ways: locally through EgUtilities, or, in agentless perfmon mode, remotely through an
 * XCmdGeneric bound to the target's NetBIOS name. That XCmdGeneric is kept in a field and reused
 * across calls. The first output list is scanned line by line: a dashed separator line fixes the
 * column boundaries, each later line is cut at those boundaries, and its load value is mapped onto
 * four flags. The flags go to addNewMeasure under the key "application:client".
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxAppLoadTest extends GenericTest
{

    private EgUtilities egutil = null;
    String svrIp = null;
    /**
     * The same command runs both locally and remotely, and it is also the key for the localized
     * header and error prefixes looked up through EgLangInfo.
     */
    private static String ctxCmd = "query farm /continue /app";
    /**
     * The four flags are fields, so each parsed row overwrites the previous row's values before
     * they are copied into that row's measure list.
     */
    double Normal = -1;
    double Overload = -1;
    double Out_of_license = -1;
    double Disabled = -1;
    /**
     * Created once the NetBIOS name is known and reused by later calls; reset to null when the
     * name lookup fails so the next call builds it again.
     */
    XCmdGeneric xcmdG = null;

    public CtxAppLoadTest( String args[] )
    {
        super( args );
        // Four values per row, matching the four Doubles added in computeMeasures.
        setMeasureCount( 4 );
        // The local utility object exists only when an agent runs on the host; agentless runs rely
        // on xcmdG instead.
        if ( !meAgentless )
            egutil = EgUtilities.createInstance();
        isNewDynamicInfoTest = true;
    }

    /**
     * Runs a single measurement with an empty id table.
     */
    public static void main( String[] args )
    {
        CtxAppLoadTest pmem = new CtxAppLoadTest( args );
        Hashtable idTable = new Hashtable();
        pmem.computeMeasures( idTable );
    }

    public void computeMeasures( Hashtable idTable )
    {

        ArrayList row1 = null;
        ArrayList row2 = null;
        ArrayList line = null;
        ArrayList temp = null;
        String rsrc = "";

        if ( isPerfmon )
        {
            // checkNbt is expected to fill nbtName; a null result aborts the run with an error
            // message before any command is sent.
            checkNbt();
            if ( nbtName == null )
            {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage( errorMsg );
                xcmdG = null;
                return;
            }
            if ( xcmdG == null )
            {
                xcmdG = new XCmdGeneric( nbtName );
            }
        }

        // In agentless mode without perfmon no command runs, temp stays null and the "Failed to
        // run" error below is reported.
        if ( !meAgentless )
        {
            temp = egutil.getExecOutputLines( ctxCmd );
        }
        else
        {
            if ( isPerfmon )
            {
                temp = xcmdG.executeRemoteCommand( ctxCmd );
            }
        }

        // At least two output lists are required, although only the first is parsed.
        if ( temp != null && temp.size() >= 2 )
        {

            try
            {

                row1 = (ArrayList)temp.get( 0 );
                row2 = (ArrayList)temp.get( 1 );

                // Both prefixes are localized. Header lines are skipped, and a line starting with
                // the error prefix ends the run without setting an error message; each line is
                // lower-cased before that comparison.
                String header = EgLangInfo.getAgentCommandSearch( ctxCmd,
                        "Application" );
                String errorMsgString = EgLangInfo.getAgentCommandSearch(
                        ctxCmd, "failed to" );
                int len;
                int firstOcc = -1;
                int secOcc = -1;
                int lastOcc = -1;
                boolean fnd = false;
                if ( ( row1 != null ) && ( row1.size() > 0 ) )
                {
                    int row1Size = row1.size();
                    for ( int k = 0; k < row1Size; k++ )
                    {
                        String iLine = (String)row1.get( k );
                        iLine = iLine.trim();
                        if ( iLine == null || iLine.length() <= 0 )
                        {
                            continue;
                        }
                        if ( iLine.toLowerCase().startsWith( errorMsgString ) )
                        {
                            return;
                        }
                        if ( iLine.startsWith( header ) )
                        {
                            continue; // Headings
                        }
                        // Example: the separator "---- --- --- --" has spaces at 4, 8 and 12, so
                        // lastOcc = 12, secOcc = 8 and firstOcc = 4. A data row then yields
                        // appName from 0 to 4, client from 5 to 8 and flags from 9 to 12, and text
                        // after column 12 is ignored.
                        if ( iLine.startsWith( "-" ) )
                        { // Marker to start
                            String tmpStr = iLine;
                            lastOcc = tmpStr.lastIndexOf( " " );
                            tmpStr = tmpStr.substring( 0, lastOcc ).trim();
                            secOcc = tmpStr.lastIndexOf( " " );
                            firstOcc = tmpStr.substring( 0, secOcc ).trim()
                                .lastIndexOf( " " );
                            fnd = true;
                            continue;
                        }
                        // Lines before the separator carry no data.
                        if ( fnd == false )
                        {
                            continue;
                        }
                        len = iLine.length();
                        // A row shorter than secOcc is skipped, which keeps the client substring
                        // inside the row.
                        if ( len >= secOcc )
                        {
                            // Guranteed the first two entries.
                            String appName = "";
                            String client = "";
                            String flags = "";
                            appName = iLine.substring( 0, firstOcc );
                            client = iLine.substring( firstOcc + 1, secOcc );
                            // A row that ends inside the flags column takes everything after
                            // secOcc as its flags.
                            if ( len >= lastOcc )
                            {
                                flags = iLine.substring( secOcc + 1, lastOcc );
                            }
                            else
                            {
                                flags = iLine.substring( secOcc + 1 );
                            }
                            appName = appName.trim();
                            client = client.trim();
                            flags = flags.trim();
                            rsrc = appName + ":" + client;
                            line = new ArrayList();

                            // A trailing "!" marks the row disabled whatever text precedes it.
                            if ( flags.endsWith( "!" ) )
                            { // Flags possible ending with !
                                Disabled = 1;
                                Normal = 0;
                                Overload = 0;
                                Out_of_license = 0;
                            }
                            else
                            { // Otherwise a number.
                                int val = -1;
                                try
                                {
                                    val = Integer.parseInt( flags );
                                }
                                catch ( Exception e )
                                {
                                    // Non-numeric flags skip the row without reporting a measure.
                                    continue;
                                }
                                // Example: 250 gives Normal = 1, 100000 gives Overload = 1, 100001
                                // gives Out_of_license = 1 and 100002 gives Disabled = 1. A
                                // negative value or one above 100002 leaves all four flags 0, and
                                // the row is still reported.
                                if ( val >= 0 && val <= 99999 )
                                {
                                    Normal = 1;
                                }
                                else
                                {
                                    Normal = 0;
                                }
                                if ( val == 100000 )
                                {
                                    Overload = 1;
                                }
                                else
                                {
                                    Overload = 0;
                                }
                                if ( val == 100001 )
                                {
                                    Out_of_license = 1;
                                }
                                else
                                {
                                    Out_of_license = 0;
                                }
                                if ( val == 100002 )
                                {
                                    Disabled = 1;
                                }
                                else
                                {
                                    Disabled = 0;
                                }
                            }

                            if ( ( Normal < 0 ) && ( Overload < 0 )
                                    && ( Out_of_license < 0 )
                                    && ( Disabled < 0 ) )
                            {
                                continue;
                            }
                            // Order of values: Normal, Overload, Out_of_license, Disabled.
                            line.add( new Double( Normal ) );
                            line.add( new Double( Overload ) );
                            line.add( new Double( Out_of_license ) );
                            line.add( new Double( Disabled ) );
                            addNewMeasure( rsrc, line );
                        }
                    }
                }

            }
            catch ( Exception ex )
            {
                // Any exception stops parsing; measures already added for earlier rows remain.
                ex.printStackTrace();
            }
        }
        else
        {
            setErrorMessage( "Failed to run " + ctxCmd );
        }

    }

}
