package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports, per cache-policy name, how much each of its two counters grew since the previous run;
 * the previous run's values are kept per name in prevValueHash.
 */
public class CtxNsCachePTest extends CtxNsTestBase{
	
	private Hashtable prevValueHash = new Hashtable();
	
	
	public CtxNsCachePTest( String args[] ){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	
	public void computeMeasures( Hashtable values ){
		try{
			super.collectMetrics();
			Hashtable cachePHash = null;
			// Policies for this test's reportingName only; with no entry for that name the method
			// resets history and reports nothing.
			if( ( cachePolicyHash != null ) && cachePolicyHash.containsKey( reportingName ) ){
				cachePHash = (Hashtable ) cachePolicyHash.get( reportingName );
			}
	
			if( ( cachePHash == null ) || ( cachePHash.size() == 0 ) ){
				// Dropping history here means that after a gap the first run with policies again
				// reports -1 instead of a difference spanning the gap.
				prevValueHash = new Hashtable();
				return;
			}
			
			Hashtable currValueHash = new Hashtable(); 
			
			Enumeration pnameKeyEnum = cachePHash.keys();
			while( pnameKeyEnum.hasMoreElements() ){
				
				String cacheNameKey = ( String ) pnameKeyEnum.nextElement();
				
				ArrayList currPList = ( ( ArrayList ) cachePHash.get( cacheNameKey ) );
				// Entries with fewer than two values are skipped and not carried into the next
				// run's history.
				if( ( currPList == null ) || ( currPList.size() < 2 ) ) continue;
								
				Long currUsageL = ( Long ) currPList.get( 0 );
				Long currHitL = ( Long ) currPList.get( 1 );

				// A null counter becomes -5, which makes its difference -1; stored as the previous
				// value, any negative makes the next difference -1 too.
				double currCachePUsage = ( currUsageL != null ) ? currUsageL.doubleValue() : -5;
				double currCachePHit = ( currHitL != null ) ? currHitL.doubleValue() : -5;
				
				double prevCachePUsage = -1; //negative value is set by default
				double prevCachePHit = -1; //negative value is set by default
				if( ( prevValueHash != null ) && prevValueHash.containsKey( cacheNameKey ) ){
					
					ArrayList prevPList = ( ArrayList ) prevValueHash.get( cacheNameKey );
					if( ( prevPList != null ) && ( prevPList.size() >= 2 ) ){
						prevCachePUsage = ( ( Double ) prevPList.get( 0 ) ).doubleValue();
						prevCachePHit = ( ( Double ) prevPList.get( 1 ) ).doubleValue();
					}
				}
				
				// -1 marks "no difference yet": first sight of a name, a negative current or
				// previous value, or negative timeSinceLastTest. Example: previous 120, current
				// 150 gives 30.
				double cachePUsageDiff = ( ( timeSinceLastTest < 0 ) || ( prevCachePUsage < 0 ) || ( currCachePUsage < 0 ) ) ? -1 : currCachePUsage - prevCachePUsage;
				double cachePHitDiff = ( ( timeSinceLastTest < 0 ) || ( prevCachePHit < 0 ) || ( currCachePHit < 0 ) ) ? -1 : currCachePHit - prevCachePHit;
				
				//add current value in the hash, which is used for next calculation
				ArrayList currPList1 = new ArrayList();
				currPList1.add( new Double( currCachePUsage ) );
				currPList1.add( new Double( currCachePHit ) );
				// Only names seen in this run are kept, so a name that disappears and returns
				// starts over at -1.
				currValueHash.put( cacheNameKey, currPList1 );
				
				
				//add difference values as the measures of this policy
				ArrayList pList = new ArrayList();
				pList.add( new Double( cachePUsageDiff ) );
				pList.add( new Double( cachePHitDiff ) );
				
				// Measures go out in the same order as the input pair: usage difference, then hit
				// difference.
				addNewMeasure( cacheNameKey, pList );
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
