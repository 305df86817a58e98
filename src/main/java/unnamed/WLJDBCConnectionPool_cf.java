/*
 * Reports JDBC connection pool settings from the domain configuration, one row per pool, in one of
 * two modes chosen by strServerName. With no server name, or "none", every pool is read through
 * getConfigListAll and each row is named by its whole key. Otherwise, the data filled by
 * computeValues(false) is read through getConfigList, and each row is named by the second
 * ">"-separated part of its key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLJDBCConnectionPool_cf extends WebLogicConfigBase
{
    public WLJDBCConnectionPool_cf( String[] args )
    {
        super( args );
        setMeasureCount( 19 );
        setConfigInfoTestFlag( true );
    }

    public void computeMeasures( Hashtable htPrevTable )
    {
	
        String configParam[] = { "Name", "DriverName", "Properties", "TestConnectionsOnReserve", "TestTableName", "URL",
                "InitialCapacity", "CapacityIncrement", "InactiveConnectionTimeoutSeconds",
                "RollbackLocalTxUponConnClose", "SqlStmtProfilingEnabled", "MaxCapacity", "Password", "RefreshMinutes",
                "ShrinkPeriodMinutes", "ShrinkingEnabled", "TestConnectionsOnRelease", "URL" };
        ArrayList serverList = new ArrayList();

        try
        {
			// A failed computeValues(true) ends the run with no rows. In the other branch, a
			// failed computeValues(false) just skips collection.
			if(strServerName==null || "none".equalsIgnoreCase(strServerName))
			{				
				if(!computeValues(true))
					return;		
	   		
				String required[] = {"Domain>JDBCConnectionPool"};
				// The required path is set on xmlConfig before getDataAll is called for the pool
				// data.
				super.xmlConfig.setRequired(required);

				Hashtable configList = EgXmlConfig.getConfigListAll(super.xmlConfig.getDataAll("JDBCConnectionPool"), "Domain>JDBCConnectionPool", configParam );
	
				Enumeration newEnum = configList.keys();
				String key = "";
	
				while ( newEnum.hasMoreElements() )
	            {
	                key = ( String ) ( newEnum.nextElement() );
					
	                ArrayList perfValues = ( ArrayList ) ( configList.get( key ) );			
	                // In this mode the whole key becomes the row name, unsplit.
	                addNewMeasure( key, perfValues );
	            }	
			}
			else
			{
				if(computeValues(false))
				{			
	
					Hashtable configList = EgXmlConfig.getConfigList(data, "Domain>JDBCConnectionPool",configParam );
	
					Enumeration newEnum = configList.keys();
					String key = "";
	
					while ( newEnum.hasMoreElements() )
					{
					    key = ( String ) newEnum.nextElement();
					    ArrayList perfValues = ( ArrayList ) configList.get( key );
					    StringTokenizer st = new StringTokenizer( key, ">" );
						st.nextToken(); // Skip domain name
					    // For key "d>pool1" the row is named "pool1".
					    addNewMeasure( st.nextToken(), perfValues );
					}
				}
			}
        }
        catch ( Exception e )
        {
            // An exception ends the run, so keys not yet visited get no row.
            e.printStackTrace();
        }
    }

    public static void main( String[] args )
    {
        WLJDBCConnectionPool_cf monitor = new WLJDBCConnectionPool_cf( args );
        Hashtable htPrevTable = new Hashtable();

        monitor.computeMeasures( htPrevTable );
    }
}
