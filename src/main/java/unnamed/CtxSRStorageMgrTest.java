package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

// 3 measures
// 1. Citrix Session Recording Storage Manager - Active Recording Count
// 2. Citrix Session Recording Storage Manager - Message bytes/sec
// 3. Citrix Session Recording Storage Manager - Messages/sec
public class CtxSRStorageMgrTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;

	private static final String object			= "Citrix Session Recording Storage Manager";
	private static final String [] counters = new String[] {
		"Active Recording Count",			// 0 : double
		"Message bytes/sec",				// 1 : double
		"Messages/sec"						// 2 : double
	};

	public CtxSRStorageMgrTest( String[] args )
	{
		super( args );
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures( Hashtable input )
	{
		try
		{
			double[] counterValueArr = null;
			if ( !meAgentless )
			{
				// The handle is kept across polls. stopTest stops it and sets it to null,
				// so the next poll creates a new instance.
				if( egPerfUtil == null ) {
					egPerfUtil = new EgJNIUtil();
				}

				// Get Counter Value for 3 counters 				
				counterValueArr = egPerfUtil.getCounterValue(object, counters);			
			} 
			else 
			{
				checkNbt();
				if ( nbtName == null) 
				{
					System.out.println( "[CtxSRStorageMgrTest] Failed to get NbtName for " + targetHost );
					stopTest();
					return;
				}

				if( egPerfUtil == null ) {
					EgJNIUtil.isHostAvailable( nbtName );
					egPerfUtil = new EgJNIUtil();
				}

				// Get Counter Value for 3 counters 				
				counterValueArr = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");			
			}

			// All three values are needed for the measure list. If any are missing, this poll
			// reports nothing.
			if( counterValueArr == null || counterValueArr.length < 3 ) {
				stopTest();
				return; 
			}

			double val_CtAtive				= counterValueArr[0];
			double val_msgBytesSec			= counterValueArr[1];
			double val_msgSec				= counterValueArr[2];

			// kbytes
			if ( val_msgBytesSec > 0 ) {
				val_msgBytesSec = val_msgBytesSec / 1024;
			}

			ArrayList measureList = new ArrayList();

			measureList.add( new Double( val_CtAtive ));			// 0. Active Recording Count
			measureList.add( new Double( val_msgBytesSec ));		// 1. Message bytes/sec
			measureList.add( new Double( val_msgSec ));				// 2. Messages/sec
			
			addNewMeasure( measureList );

		}catch(Exception ex){
			System.out.println("[CtxSRStorageMgrTest] Exception occured while calling the computeMeasures method " + ex);		
			logToErrorFile("ERROR", "CtxSRStorageMgrTest", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}

	public void stopTest()
	{
		if( egPerfUtil != null ) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

}
