package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

/**
   Class to get the Listener details of SYBASE_ASE servers
**/

public class SybListener_cf extends SybConfigBase
{
	private boolean isFirstTime = true;
	private String versionQuery="";

    public SybListener_cf( String configArgs[] )
	{
		super( configArgs );
		setMeasureCount( measureCount );
		setConfigInfoTestFlag( false );
		versionQuery	= "select top 1 * from syslisteners";
	}

	@Override
	public void computeMeasures( Hashtable props )
	{
		debugComputeMeasures( props, false );
	}

	/*---------------------------- To debugComputeMeasures ---------------------------
		* flag=false (compute() function all the measures calls)
		* flag=true (debugcompute() function only selected measures calls for internal testing)
	--------------------------------------------------------------------------*/
	public void debugComputeMeasures( Hashtable props, boolean debugFlag )
	{
		String FUNCNAME = "[computeMeasures] : ";

		/// To check that charset characterset is needed or not, 
        // if it is needed then the characterset value is fetched or else the default value
        // of the charset will be used.
		if( isCharsetProcNeeded && isFirstTime ){
          //Getting CharSet value
			String charsetValue = getCharSetName( strDbHost, strDbPort, strUserName, strPassword, strCharSet, strEncryptPassword );

			if( charsetValue == null || charsetValue.length( ) <= 0 ){
				isFirstTime = true;
				return;
            }
			defaultCharSet = charsetValue;
			isFirstTime = false;
		}

		SybConnection conn = null;
		SybStatement stmt = null;
		ResultSet rs = null;
		
		try{
			conn = getConnection( strDbHost, strDbPort, strUserName, strPassword, defaultCharSet, strEncryptPassword );
			if( conn == null ){
				logToErrorFile( "Error  :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo );
				return;
			}

			try{
				stmt = (SybStatement)conn.createStatement( );
			}catch( Exception ex ){
				ex.printStackTrace( );
				closeConn( conn );
				return;
			}
			
			// "top 1" returns a single listener; with no rows the values fall back to "-".
			rs = stmt.executeQuery( versionQuery );
			String net_type		= "";
			String address_info = "";
			String host_part	= "";
			String port_part	= "";
			String portNo		= "";
			String hostPort		= "";
	
			while( rs.next( ) ){ //To get query result list data
			net_type= rs.getString( "net_type" );
			address_info= rs.getString( "address_info" );
			}//while(rs.next()) --To get query result list data
			
			net_type = (net_type == null || net_type.trim( ).length( ) == 0 ? "-" : net_type.trim( ) );
			// address_info is expected as "host port"; without a space both host and port become
			// "-".
			host_part = (address_info==null || address_info.trim( ).length( )<=0 || address_info.indexOf( " " )<=-1?"-":address_info.substring( 0, address_info.indexOf( " " ) ).trim( ) ); 
			// The port is the text after the first space of address_info, e.g. "myhost
			// 5000" gives port "5000".
			port_part = (address_info==null || address_info.trim( ).length( )<=0 || address_info.indexOf( " " )<=-1?"-":address_info.substring( address_info.indexOf( " " ),address_info.length( ) ).trim( ) ); 
			
			ArrayList versionList = new ArrayList( );	
			versionList.add( net_type );
			versionList.add( host_part );
			versionList.add( port_part );

			printOut(FUNCNAME + "measureList::"+versionList );

			// Debug mode prints the values without storing them.
			if( !debugFlag ){
				addNewMeasure( versionList );
			}
		}catch( Exception ex ){
			configError = true;
			ex.printStackTrace( );
			return;
		}finally{
			closeRs( rs );
			closeStmt( stmt );
			closeConn( conn );
		}
	}
	public static void main( String args[] )
	{
		Hashtable props 	= new Hashtable( );
		SybListener_cf obt	= new SybListener_cf( args );

		obt.computeMeasures( props );
	}
} //SybListener_cf End
