/*
 * Supplies detail lines for the total-area-size measure. It looks up ProStorageAreaTest's ddHash
 * under the area name taken from info, adds each line with addLine, and then uploads the results
 * even when the lookup fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProStorageAreaTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private ProStorageAreaTest obj = null;

    public ProStorageAreaTest_DD( String testName ) {
        super( testName );
    }

    public void Total_area_size_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test ) {
        String key;
        try {
            obj = (ProStorageAreaTest)test;
            ArrayList list;
            Hashtable ddHash = obj.ddHash;
            key = "";
            // Info carries "+" followed by the area name; without that prefix the key stays empty
            // and no list is found.
            if ( info.startsWith( "+" ) )
                key = info.substring( 1, info.length() );
            if ( ddHash != null && ddHash.size() > 0 ) {
                list = (ArrayList)ddHash.get( key );
                if ( list != null && list.size() > 0 ) {
                    for ( int i = 0; i < list.size(); i++ ) {
                        String v1 = (String)list.get( i );
                        this.addLine( v1 );
                    }
                }
            }
        } catch ( Exception e ) {
            logToErrorFile( "Error", " MongoDbUptimTest_ex_dd " + e.toString() );
            e.printStackTrace();
        }

        // Kept in its own try so the upload still runs if the cast or the lookup above threw.
        try {
            uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );

        } catch ( Exception e ) {
            e.printStackTrace();
            logToErrorFile( "Error", "Exception while uploading" );
        }
    }

}
