/*
 * For each WEM broker named by a script, tries a TCP connection on port 8286 and records
 * connection quality and response time. computeMeasures first requires a running WEM or Norskale
 * agent service via isSeviceExists and returns in agentless mode, then runs WEMBroker.vbs through
 * cscript. Lines starting "WEM Broker" give the broker name after their first colon, and each
 * broker becomes a measure keyed by that name holding quality, then response time. main runs one
 * pass with an empty measure table.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAWemConnTest extends GenericTest {

	/**
	 * Every broker is tried on this one port; it is never changed here.
	 */
	private int portNo = 8286;

	public CtxXcXAWemConnTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures( Hashtable measureMap ) {
		
		try {
			boolean isExistingService = isSeviceExists();
			if( !isExistingService ) {
				System.out.println( "[" + entity + "] Citrix WEM Agent Host Service (OR) Norskale Agent Host Service service is not running. So return!" );									
				return;
			}
			
			String command = null;
			ArrayList rowList = null;
			String row = null;
			
			ArrayList dataList = null;
			
			command = "cscript.exe " +
						EgInstallInfo.getInstallDir() + "/lib/WEMBroker.vbs //NoLogo";
			
			if (meAgentless) {
	        	
				return;
			}
			// The first element of the output is read as the script's lines; output with fewer
			// than two elements is logged as empty and ends the pass.
			ArrayList outerList = EgUtilities.createInstance().getExecOutputLines( command );
			
			if ( outerList == null || outerList.size() < 2 ) {
				String errorMsg = "Script Output is empty for " + command + " so it will return !!!";
				logToErrorFile( "Error", entity, errorMsg );
				return;
			}
			
			rowList = ( ArrayList ) outerList.get( 0 );
			
			if ( rowList == null || rowList.size() == 0 ) {
				String errorMsg = "OutList is empty for " + command + " so it will return !!!";
				logToErrorFile( "Error", entity, errorMsg );				
				return;
			}
			
			int nListSize = rowList.size();
			String brokerName = null;
			for( int i = 0; i < nListSize; i++ ) {
				
				row = ( String ) rowList.get( i );
				
				if( row == null || row.trim().length() == 0 ){
					continue;
				}
				
				row = row.trim();
				
				if( !row.startsWith( "WEM Broker" ) ) {
					continue;
				}

				int index = row.indexOf( ":" );
				if( index < 0 ) {
					continue;
				}

				// The name is the text after the first colon, e.g. "WEM Broker 1: b01" gives
				// "b01".
				brokerName = row.substring( index + 1 );

				if( brokerName == null || brokerName.trim().length() == 0 ) {
					continue;
				}

				brokerName = brokerName.trim();

				Socket socketObj = null;
				
				double connectionQuality = -5;
				long responseTime = -5;
				long startTime = System.currentTimeMillis();								
				
				// Quality is 100 when the socket connects and 0 when the connection throws;
				// response time is whole seconds by integer division, e.g. 1500 ms gives 1, and
				// stays -5 when the connection fails.
				try {
					socketObj = new Socket( brokerName, portNo );
					if( socketObj != null ) {
						connectionQuality = 100;
						responseTime = System.currentTimeMillis();
						responseTime = ( responseTime - startTime ) / 1000;
					} else {
						connectionQuality = 0;
					}
				} catch ( Exception e ) {
					connectionQuality = 0;
				} finally {
					if ( socketObj != null ) {
						socketObj.close();
					}
				}
				
				dataList = new ArrayList();
				dataList.add( new Double( connectionQuality ) );
				dataList.add( new Double( responseTime ) );
				addNewMeasure( brokerName, dataList );				
				
			}//loop ends
						
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile ( "Error", entity, errorMsg );
		}
	}//method ends
	
	/**
	 * Returns true when "WemAgentSvc" is running, otherwise whether "Norskale Agent Host Service"
	 * is; no collected service states gives false.
	 */
	private boolean isSeviceExists(){
		
		boolean retVal = false;
		
		String wemServiceName = "WemAgentSvc";
		String norskaleServiceName = "Norskale Agent Host Service";
		
		EgServiceStates serviceStatus = new EgServiceStates();
	    serviceStatus.execute( 6L * EgConfigInfo.msecPerMin );
		
	    Hashtable serviceStates =  serviceStatus.getServiceStates();
	    
		if ( serviceStates == null || serviceStates.size() == 0 ) {
			return retVal;
		}
		
		retVal = isWindowsServiceRunning( wemServiceName, serviceStates );
		
		if( retVal ){
			return retVal;
		}
		
		retVal = isWindowsServiceRunning( norskaleServiceName, serviceStates );
		return retVal;
	}
	
	
	
	public static void main(String[] args) {
		CtxXcXAWemConnTest test = new CtxXcXAWemConnTest( args );
		Hashtable measureHash = new Hashtable();
		test.computeMeasures( measureHash );
	}
	
}
