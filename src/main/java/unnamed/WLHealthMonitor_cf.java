/*
 * Reports five restart and health-check settings for each server found in the domain
 * configuration, one row per server. computeValues must succeed first, since it fills data, which
 * EgXmlConfig.getConfigList then reads under the "Domain>Server" path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLHealthMonitor_cf extends WebLogicConfigBase
{
    public WLHealthMonitor_cf( String[] args )
    {
        super( args );
        setMeasureCount( 5 );
        setConfigInfoTestFlag( true );
    }

    public void computeMeasures( Hashtable htPrevTable )
    {
        String configParam[] = { "RestartIntervalSeconds", "MaxRestartsWithinInterval", "HealthCheckIntervalSeconds",
                "HealthCheckTimeoutSeconds", "RestartDelaySeconds" };
        ArrayList serverList = new ArrayList();

        if ( !computeValues() )
            return;

        try
        {
        	
        	// Keys are ">"-separated paths, and each value holds the settings named in
        	// configParam. The row for key "d>srv1" is named "srv1".
        	Hashtable configList = EgXmlConfig.getConfigList( data, "Domain>Server",  configParam );

            Enumeration newEnum = configList.keys();
            String key = "";
            while ( newEnum.hasMoreElements() )
            {
                key = ( String ) ( newEnum.nextElement() );
                ArrayList perfValues = ( ArrayList ) ( configList.get( key ) );
                StringTokenizer st = new StringTokenizer( key, ">" );
                st.nextToken(); // Skip domain name
                addNewMeasure( st.nextToken(), perfValues );
            }
        }
        catch ( Exception e )
        {
            // An exception stops the loop, so keys not yet visited get no row.
            e.printStackTrace();
        }
    }

    public static void main( String[] args )
    {
        WLHealthMonitor_cf monitor = new WLHealthMonitor_cf( args );
        Hashtable htPrevTable = new Hashtable();

        monitor.computeMeasures( htPrevTable );
    }
}
