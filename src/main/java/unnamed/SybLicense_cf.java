/*
 * Reads license details of an ASE server at version 15.7 or above from monLicense and reports them
 * as one twelve-value measure. When isCharsetProcNeeded is set, a charset is fetched, and later
 * calls retry until one is obtained. The version is then checked once and cached; for older
 * servers the call logs a throttled info message and runs no query. For supported servers it opens
 * a connection, runs the query and keeps the last row's columns. It normalises them with checkNull
 * and passes them in column order to addNewMeasure, and the finally block closes the result set,
 * statement and connection on every exit from the try.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

/**
   Class to get the License details of SYBASE_ASE servers
**/

public class SybLicense_cf extends SybConfigBase
{
	private boolean isFirstTime = true;
	/**
	 * Declared here, this field hides the inherited defaultCharSet. So the fetched charset is used
	 * only by this class's own version lookup and connection.
	 */
	private String defaultCharSet = "iso_1";
	private String licenseQuery="";

	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	private int msgLogCounter = 0;

    public SybLicense_cf( String configArgs[] )
	{
		super( configArgs );
		setMeasureCount( measureCount );
		setConfigInfoTestFlag( false );
		licenseQuery	= "select * from monLicense";
	}

	@Override
	public void computeMeasures( Hashtable props )
	{
		debugComputeMeasures( props, false );
	}

	/*---------------------- To debugComputeMeasures -------------------------------
		* flag=false (compute() function all the measures calls)
		* flag=true (debugcompute() function only selected measures calls for internal testing)
	---------------------------------------------------------------------*/
	public void debugComputeMeasures( Hashtable props, boolean debugFlag )
	{
		String FUNCNAME = "[computeMeasures] : ";

        /// To check that charset characterset is needed or not, 
        // if it is needed then the characterset value is fetched or else the default value
        // of the charset will be used.
		if( isCharsetProcNeeded && isFirstTime ){
			String charsetValue = getCharSetName( strDbHost, strDbPort, strUserName, strPassword, strCharSet, strEncryptPassword );

			// With no charset returned, the whole call returns, and isFirstTime stays true so the
			// next call fetches again.
			if( charsetValue == null || charsetValue.length( ) <= 0 ){
				isFirstTime = true;
				return;
            }
			defaultCharSet = charsetValue;
			// Once this is false, the charset is never fetched again for this object.
			isFirstTime = false;
		}

		SybConnection conn = null;
		SybStatement stmt = null;
		ResultSet rs = null;
		try{
			//Checking for AseVersion of target-------------
			if( !validCheckDone ){
				String aseEdition=getSybaseVersion(strDbHost, strDbPort, strUserName, strPassword, defaultCharSet, strEncryptPassword);		
				System.out.println(entity+"aseEdition :"+aseEdition);
				
				if(aseEdition == null || aseEdition.trim().length() <= 0){
					logToErrorFile("Error  :",entity,"Failed to find version targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					return;
				}

				double aseEditionval=0;
				try{
					aseEditionval=Double.parseDouble( aseEdition );	
				}catch(Exception ex){
					aseEditionval=0;	
				}
          
				if(aseEditionval>=15.7){
					isASE15Point7AndAbove=true;
				}
				validCheckDone = true;
			}
			
			if(!isASE15Point7AndAbove){
				// Logged on calls 1, 5, 9 and so on: counter 0 logs, 1 to 3 do not, and 4 logs and
				// resets.
				if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("Info :"," SybLicense_cf support from Sybase ASE 15.7 onwards ",(targetHost + " reportingName :" +reportingName));
					msgLogCounter = 0;
				}
				msgLogCounter++;
				closeConn(conn);
				return ;
			}	
			
			conn = getConnection(strDbHost,strDbPort,strUserName,strPassword,defaultCharSet,strEncryptPassword);

			// Returning inside the try still runs the finally block, which closes the objects that
			// are still null.
			if(conn==null){
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}

			try{
				stmt = (SybStatement)conn.createStatement( );
			}catch( Exception ex ){
				ex.printStackTrace( );
				closeConn(conn);
				return;
			}

			ArrayList licenseList = new ArrayList( );
			rs = stmt.executeQuery( licenseQuery );
		
			String name = "";
			String status = "";
			String licenseExpiry = "";
			String gracePeriod = "";
			String graceFlexLmLogin = "";
			String LmLogin = "";
			String flexLmFeature = "";
			String siteId = "";
			String licenseId = "";
			String flexLmFeatureVersion = "";
			String flexLmLicenseHandle = "";
			String checkoutTime = "";

			// Each row overwrites the previous values, so only the last row returned is reported.
			// With no rows, all twelve stay empty strings before checkNull.
			while( rs.next( ) ) //To get query result list data
			{
				// Columns are read by position, so the meaning of each value depends on
				// monLicense's column order.
				name				= rs.getString(1);
				status				= rs.getString(2);
				licenseExpiry		= rs.getString(3);
				gracePeriod			= rs.getString(4);
				graceFlexLmLogin	= rs.getString(5);
				LmLogin				= rs.getString(6);
				flexLmFeature		= rs.getString(7);
				siteId				= rs.getString(8);
				licenseId			= rs.getString(9);
				flexLmFeatureVersion= rs.getString(10);
				flexLmLicenseHandle	= rs.getString(11);
				checkoutTime		= rs.getString(12);
			}	//while(rs.next()) --To get query result list data

			name				= checkNull( name, null);
			status				= checkNull( status, null);
			licenseExpiry		= checkNull( licenseExpiry, null);
			gracePeriod			= checkNull( gracePeriod, null);
			graceFlexLmLogin	= checkNull( graceFlexLmLogin, null);
			LmLogin				= checkNull( LmLogin, null);
			
			flexLmFeature		= checkNull( flexLmFeature, null);
			siteId				= checkNull( siteId, null);
			licenseId			= checkNull( licenseId, null);
			flexLmFeatureVersion= checkNull( flexLmFeatureVersion, null);
			flexLmLicenseHandle	= checkNull( flexLmLicenseHandle, null);
			checkoutTime		= checkNull( checkoutTime, null);

			// One list is always built and added once the query succeeds, whether or not it
			// returned a row.
			licenseList.add( name );
			licenseList.add( status );
			licenseList.add( licenseExpiry );
			licenseList.add( gracePeriod );
			licenseList.add( graceFlexLmLogin );
			licenseList.add( LmLogin );

			licenseList.add( flexLmFeature );
			licenseList.add( siteId );
			licenseList.add( licenseId );
			licenseList.add( flexLmFeatureVersion );
			licenseList.add( flexLmLicenseHandle );
			licenseList.add( checkoutTime );

			printOut( FUNCNAME + "measureList::"+licenseList );
			if( !debugFlag ){
                addNewMeasure( licenseList );
			}
		}catch(Exception ex){
			// Any failure in the query or the reads marks the config as in error and adds no
			// measure for this call.
			configError = true;
			ex.printStackTrace( );
		}finally{
			closeRs( rs );
			closeStmt( stmt );
			closeConn( conn );
		}
	}

	public static void main( String args[] )
	{
		Hashtable props 	= new Hashtable( );
		SybLicense_cf obt	= new SybLicense_cf( args );

		obt.computeMeasures( props );
	}
} //SybLicense_cf end
