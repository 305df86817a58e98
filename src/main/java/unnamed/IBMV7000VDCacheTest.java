/*
 * Turns two successive virtual-disk cache samples into per-key measures. Each computeMeasures call
 * takes a sample from getData with index 8 and diffs it against prevVDiskCacheHashtable with
 * diffHashtable. It then converts each attribute in vDiskCacheKeysArrayList and passes the values
 * to addNewMeasure. The field carries the previous sample across calls, so a call with no baseline
 * only stores one and calls must run one at a time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMV7000VDCacheTest extends IBMV7000Base {
	private static final int VDISK_CACHE_MEASURE_COUNT = 14; 
		
	/**
	 * Period length in seconds, from measurePeriod in the constructor; divides counters into
	 * per-second rates.
	 */
	private int  statsInterval = 1;
	/**
	 * Block size from getVDiskBlockSizeInUnits; multiplies cv and cm before the megabyte
	 * conversion.
	 */
	private int sizeInUnits = 1;

	private Hashtable prevVDiskCacheHashtable = new Hashtable();
	
	public IBMV7000VDCacheTest(String[] args) {
		super(args);
		setMeasureCount(VDISK_CACHE_MEASURE_COUNT);
		
		//converting mili to second
		statsInterval = (int) measurePeriod / 1000;
		
	}

	@Override
	public void computeMeasures(Hashtable ht_measure) {		
			
		try {
			
			setData();
			
			ArrayList alperfMes1 = new ArrayList();
			Hashtable currVDiskCacheHashtable = new Hashtable();
			Hashtable vDiskCacheMeasureHashtable = new Hashtable();
			
			boolean isCurr = isSetCurr();
			// When isSetCurr is false, the sample only becomes the baseline and no measures are
			// added.
			if(!isCurr) 
			{
				prevVDiskCacheHashtable = getData( 8 );
				return;
			}
			
			currVDiskCacheHashtable = getData( 8 );
			
			// Read before the empty checks, so it is refreshed even on calls that end without
			// measures.
			sizeInUnits = getVDiskBlockSizeInUnits();
			if ( debug ) System.out.println("currVDiskCacheHashtable : " + currVDiskCacheHashtable );
			
			if( currVDiskCacheHashtable == null || currVDiskCacheHashtable.isEmpty() ||  currVDiskCacheHashtable.size() == 0 )
			{
				System.out.println(entity + "  currVDiskCacheHashtable  is null ");
				logToErrorFile("WARNING :", entity,  "current VDisk cache Hashtable  is null ");
				return; 	
			}
		
			//1st time execution: no previous sample to diff against yet
		
			if ( prevVDiskCacheHashtable == null || prevVDiskCacheHashtable.isEmpty() || prevVDiskCacheHashtable.size() == 0 ) 
			{
				prevVDiskCacheHashtable = currVDiskCacheHashtable;
				System.out.println(entity +  "  Prev VDisk cache MeasureHashtable is null ");
				logToErrorFile("WARNING :", entity, "prev  VDisk cache Hashtable  is null ");
				return; 	
			}
		
			// Passes the no-diff key list along with the cache keys. The baseline moves to the
			// current sample right after, whatever the diff returns.
			vDiskCacheMeasureHashtable = diffHashtable(prevVDiskCacheHashtable, currVDiskCacheHashtable, vDiskCacheKeysArrayList, true, vDiskCacheNoDiffKeyArrayList);
			prevVDiskCacheHashtable = currVDiskCacheHashtable;
			
			if( vDiskCacheMeasureHashtable == null || vDiskCacheMeasureHashtable.isEmpty() ||  vDiskCacheMeasureHashtable.size() == 0 )
			{
				System.out.println(entity + " vDiskCacheMeasureHashtable is null ");
				logToErrorFile("WARNING :", entity,  "VDisk cache measure Hashtable  is null ");
				return;	
			}
			
			Enumeration enumVDiskCache = vDiskCacheMeasureHashtable.keys();
			
			if ( debug) System.out.println( entity + " VDiskCache Hashtable   Measures  " );
			
			String currKey = "";
			Hashtable currhash = null;
			
			int vdiskCacheKeySize = vDiskCacheKeysArrayList.size();
		
			while(  enumVDiskCache.hasMoreElements() )
			{
				currKey = (String) enumVDiskCache.nextElement();
				currhash = (Hashtable) vDiskCacheMeasureHashtable.get( currKey );
				
				if ( debug ) System.out.println( "Key  " + currKey + "  Hashtable    " + currhash );
				
				
				ArrayList dataList = new ArrayList();
				String attrKey = "";
				double doubleValue = 0;
				
				/** Controller. To Upload Measure per node, */ 
				for ( int vDisk_Cache =0; vDisk_Cache <  vdiskCacheKeySize; vDisk_Cache++ ) 
				{
					// Values are appended in vDiskCacheKeysArrayList order. An attribute missing
					// from currhash makes the unboxing throw, ending the call in the catch below.
					attrKey = (String)vDiskCacheKeysArrayList.get(vDisk_Cache);
					doubleValue = ((Double) currhash.get( attrKey ) ).doubleValue();
							
					/** Controller. Calculation */ 

					if (attrKey.equalsIgnoreCase("cv" )  ||  attrKey.equalsIgnoreCase("cm" ) ) {
						// Example: cv of 2048 with sizeInUnits 512 gives 1048576, which divides to
						// 1.0. Only positive values are converted.
						if  ( doubleValue > 0) {  doubleValue = roundDouble( (  doubleValue * sizeInUnits/ 1048576  ), 2); }
						dataList.add( new Double( doubleValue ) );
					}
					else {
						// Other counters become per-second rates: 900 over a 300-second interval
						// gives 3.0.
						if  ( doubleValue > 0) {  doubleValue = roundDouble( (  doubleValue/ statsInterval  ), 2); }
						dataList.add( new Double( doubleValue ) );
					}
					
					
				}
				if ( debug ) System.out.println( entity  +  " Info  " + currKey + "   Measure List  " + dataList  );
				addNewMeasure(currKey, dataList);
			}
		}
		catch ( Exception ioe ) 
		{
			ioe.printStackTrace();
			System.out.println("[" + entity +  "]    Error   " + ioe.getMessage() );
			logToErrorFile( "ERROR  :" , entity, ioe.getMessage() );
			
		}
	}
	
	
	public static void main(String[] argv) {
		IBMV7000VDCacheTest test = new IBMV7000VDCacheTest(argv);	
		
		test.alpassword = EgCrypt.decrypt(test.alpassword);
		int i = 1;
		try {
			while (true) {
			
				System.out.println(test.entity + "   test running " + i + "  time");
				i++;
				
				test.computeMeasures(new Hashtable());
				
			}
			
	
		}
		catch (Exception evt) {
			System.out.println("Main method : " +  evt.toString() + "   " + evt.getMessage() );
			evt.printStackTrace();
		}
	}
}
