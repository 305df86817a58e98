package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

// 2 measures
// 1. Session Recording Agent - Active Recording Count
// 2. Session Recording Agent - Bytes read from Session Recording Driver/sec
public class CtxSRAgentTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;

	private static final String object		= "Session Recording Agent";
	private static final String [] counters = new String[] {
		"Active Recording Count",			// 0 : double
		"Bytes read from Session Recording Driver/sec"	// 1 : double
	};

	public CtxSRAgentTest( String[] args )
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
				// so a later poll creates a new instance.
				if( egPerfUtil == null ) {
					egPerfUtil = new EgJNIUtil();
				}

				// Get Counter Value for 2 counters 				
				counterValueArr = egPerfUtil.getCounterValue(object, counters);			
			} 
			else 
			{
				checkNbt();
				if ( nbtName == null) 
				{
					System.out.println( "[CtxSRAgentTest] Failed to get NbtName for " + targetHost );
					stopTest();
					return;
				}

				if( egPerfUtil == null ) {
					EgJNIUtil.isHostAvailable( nbtName );
					egPerfUtil = new EgJNIUtil();
				}

				// Get Counter Value for 2 counters 				
				counterValueArr = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");			
			}

			// Fewer than two values means the read failed. Nothing is reported for this poll.
			if( counterValueArr == null || counterValueArr.length < 2 ) {
				stopTest();
				return; 
			}

			double val_CtAtive				= counterValueArr[0];
			double val_ReadBytesSec			= counterValueArr[1];

			// kbytes
			if ( val_ReadBytesSec > 0 ) {
				val_ReadBytesSec = val_ReadBytesSec / 1024;
			}

			ArrayList measureList = new ArrayList();

			measureList.add( new Double( val_CtAtive ));			// 0. Session Recording Agent - Active Recording Count
			measureList.add( new Double( val_ReadBytesSec ));			// 1. Session Recording Agent - Bytes read from Session Recording Driver/sec
			
			addNewMeasure( measureList );

		}catch(Exception ex){
			System.out.println("[CtxSRAgentTest] Exception occured while calling the computeMeasures method " + ex);		
			logToErrorFile("ERROR", "CtxSRAgentTest", EgInstallInfo.getStackTraceAsString(ex));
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
