/*
 * Reports JDBC data source settings from the domain configuration, one row per data source, in one
 * of two modes chosen by strDataSourceName. With no name, or "all", every data source is read
 * through getConfigListAll and each row is named by its whole key. Otherwise, the data filled by
 * computeValues(false) is read through getConfigList, and each row is named by the second
 * ">"-separated part of its key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLJDBCDataSource_cf extends WebLogicConfigBase
{
    public WLJDBCDataSource_cf( String[] args )
    {
        super( args );
        setMeasureCount( 11 );
        setConfigInfoTestFlag( true );
    }

    public void computeMeasures( Hashtable htPrevTable )
    {
        String configParam[] = { "Name", "Targets", "ConnectionWaitPeriod", "JNDIName", "PoolName",
                "RowPrefetchEnabled", "RowPrefetchSize", "StreamChunkSize", "WaitForConnectionEnabled",
                "Notes" };

        ArrayList serverList = new ArrayList();

        try
        {
			// A failed computeValues(true) ends the run with no rows. In the other branch, a
			// failed computeValues(false) just skips collection.
			if(strDataSourceName==null || "all".equalsIgnoreCase(strDataSourceName))
			{				
				if(!computeValues(true))
					return;		
	   		
				String required[] = {"Domain>JDBCDataSource"};
				super.xmlConfig.setRequired(required);

				Hashtable configList = EgXmlConfig.getConfigListAll(super.xmlConfig.getDataAll("JDBCDataSource"), "Domain>JDBCDataSource", configParam );
	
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
	
					Hashtable configList = EgXmlConfig.getConfigList(data, "Domain>JDBCDataSource",configParam );
	
					Enumeration newEnum = configList.keys();
					String key = "";
	
					while ( newEnum.hasMoreElements() )
					{
					    key = ( String ) newEnum.nextElement();
					    ArrayList perfValues = ( ArrayList ) configList.get( key );
					    StringTokenizer st = new StringTokenizer( key, ">" );
						st.nextToken(); // Skip domain name
					    // For key "d>ds1" the row is named "ds1".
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
        WLJDBCDataSource_cf monitor = new WLJDBCDataSource_cf( args );
        Hashtable htPrevTable = new Hashtable();

        monitor.computeMeasures( htPrevTable );
    }
}
