package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Per compression-policy name, reports how much each of its two counters grew since the previous
 * run, using the values kept in prevValueHash.
 */
public class CtxNsCmpPolicyTest extends CtxNsTestBase{
	
	private Hashtable prevValueHash = new Hashtable();
	
	
	public CtxNsCmpPolicyTest( String args[] ){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	
	public void computeMeasures( Hashtable values ){
		try{
			super.collectMetrics();
			Hashtable cmpPolicyHash = null;
			if( ( compressionPolicyHash != null ) && compressionPolicyHash.containsKey( reportingName ) ){
				cmpPolicyHash = (Hashtable ) compressionPolicyHash.get( reportingName );
			}
	
			// With no policies for reportingName, history is cleared so a later reappearance
			// starts again at -1.
			if( ( cmpPolicyHash == null ) || ( cmpPolicyHash.size() == 0 ) ){
				prevValueHash = new Hashtable();
				return;
			}
			
			Hashtable currValueHash = new Hashtable(); 
			
			Enumeration pnameKeyEnum = cmpPolicyHash.keys();
			while( pnameKeyEnum.hasMoreElements() ){
				
				String pNameKey = ( String ) pnameKeyEnum.nextElement();
				
				ArrayList currPList = ( ( ArrayList ) cmpPolicyHash.get( pNameKey ) );
				// Entries with fewer than two values are skipped and also dropped from the next
				// run's history.
				if( ( currPList == null ) || ( currPList.size() < 2 ) ) continue;
								
				Long currHitL = ( Long ) currPList.get( 0 );
				Long currReqHitL = ( Long ) currPList.get( 1 );

				// -5 for a null counter is negative, so this run's and the next run's difference
				// for it become -1.
				double currPHit = ( currHitL != null ) ? currHitL.doubleValue() : -5;
				double currPReqHit = ( currReqHitL != null ) ? currReqHitL.doubleValue() : -5;
				
				double prevPHit = -1; //negative value is set by default
				double prevPReqHit = -1; //negative value is set by default
				if( ( prevValueHash != null ) && prevValueHash.containsKey( pNameKey ) ){
					
					ArrayList prevPList = ( ArrayList ) prevValueHash.get( pNameKey );
					if( ( prevPList != null ) && ( prevPList.size() >= 2 ) ){
						prevPHit = ( ( Double ) prevPList.get( 0 ) ).doubleValue();
						prevPReqHit = ( ( Double ) prevPList.get( 1 ) ).doubleValue();
					}
				}
				
				// A plain difference between runs, not divided by time despite the name; -1 when
				// there is no usable current or previous value or timeSinceLastTest is negative.
				// Example: 40 then 55 gives 15.
				double fhitPerSecDiff = ( ( timeSinceLastTest < 0 ) || ( prevPHit < 0 ) || ( currPHit < 0 ) ) ? -1 : currPHit - prevPHit;
				double reqhitPerSecDiff = ( ( timeSinceLastTest < 0 ) || ( prevPReqHit < 0 ) || ( currPReqHit < 0 ) ) ? -1 : currPReqHit - prevPReqHit;
				
				//add current value in the hash, which is used for next calculation
				ArrayList currPList1 = new ArrayList();
				currPList1.add( new Double( currPHit ) );
				currPList1.add( new Double( currPReqHit ) );
				// The history map is rebuilt each run, so only names present now are compared next
				// time.
				currValueHash.put( pNameKey, currPList1 );
				
				
				//add difference values as the measures of this policy
				ArrayList pList = new ArrayList();
				pList.add( new Double( fhitPerSecDiff ) );
				pList.add( new Double( reqhitPerSecDiff ) );
				
				addNewMeasure( pNameKey, pList );
			}
			
			//save current values in hash
			prevValueHash = currValueHash;
		}catch( Exception excp ){
			System.out.println( "[" + entity + "] Exception occured while calling the computeMeasures method " + excp );
			String stackTrace = EgInstallInfo.getStackTraceAsString( excp );
			logToErrorFile( "ERROR", entity, stackTrace );

			excp.printStackTrace();
		}
	}//End of the function

}//End of the Class
