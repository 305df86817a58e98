/*
 * Supplies detail lines for the long-running-query measure. It reads the test's proLngRunDDHash,
 * looks up the list stored under info once the leading "+" is removed, adds each non-empty line
 * with addLine, and then uploads the results. The upload runs even when the lookup finds nothing
 * or throws, because it sits in its own try block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProLongRunQryTest_DD extends EgTest_DD
{

    boolean uploadStatus = false;
    private ProLongRunQryTest obj = null;
    String className = this.getClass().getName();

    public ProLongRunQryTest_DD( String testName ) {

        super( testName );
        System.out.println( "ProLongRunQryTest :calling constructor" );
    }

    public void No_of_long_running_query_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test ) {

        String msg = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {
            // If test is not a ProLongRunQryTest, the cast throws here; the catch below logs it
            // and the upload still runs.
            obj = (ProLongRunQryTest)test;

            ArrayList allLines = null;
            Hashtable fsliTempDDHashA = obj.proLngRunDDHash;
            if ( fsliTempDDHashA != null && !fsliTempDDHashA.isEmpty() && fsliTempDDHashA.size() > 0 ) {
                String key = "";
                // Info is expected as "+" followed by the user name; without that prefix the key
                // stays empty and no user list is found.
                if ( info.startsWith( "+" ) ) {
                    key = info.substring( 1, info.length() );
                }
                allLines = (ArrayList)fsliTempDDHashA.get( key );
                if ( allLines != null && !allLines.isEmpty() && allLines.size() > 0 ) {
                    int rows = allLines.size();
                    for ( int i = 0; i < rows; i++ ) {
                        String dd = (String)allLines.get( i );
                        if ( dd != null && dd.length() > 0 ) {
                            this.addLine( dd );
                            System.out.println( msg + ":DD ArrayList  info :" + key + " , data :" + dd );
                        }
                    }
                } else {
                    System.out.println( msg + ":DD ArrayList empty or null for the info :" + key );
                }
            } else {
                System.out.println( msg + ":DD Hashtable  empty or null " );
            }

        } catch ( Exception e ) {
            System.out.println( msg + ":Exception :" + e.toString() );
            e.printStackTrace();
        }

        try {
            // Runs after the lookup whatever its outcome, so the upload happens whether or not any
            // lines were added.
            uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
        } catch ( Exception e ) {
            logToErrorFile( "Error", msg + ":Exception while uploading " );
        }
    }
}
