/*
 * Turns two successive virtual-disk samples into per-key measures: operation rates, per-operation
 * ratios, sizes in megabytes and values divided by 1000. Each computeMeasures call reads the block
 * size, takes a sample from getData with index 0 and diffs it against prevVDiskHashtable. It then
 * walks vDiskKeysArrayList for each key, appending one value per recognised attribute before
 * calling addNewMeasure. The previous sample lives in a field across calls, so a call with no
 * baseline only stores one and calls must not overlap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMV7000VDiskTest extends IBMV7000Base {

	private static final int VDISK_MEASURE_COUNT = 9; 
	private int statsInterval = 1;
	
	/**
	 * Attributes handled by the ratio and size branch below: rl, wl and xl are divided by
	 * operation counts, and rb and wb are scaled to megabytes.
	 */
	private static final String[] vDiskCheckAttr = {"rb", "wb", "rl", "wl", "xl" };
	public static final ArrayList vDiskCheckKeysArrayList = new ArrayList(Arrays.asList(vDiskCheckAttr));
	
	/**
	 * Attributes whose diffed value is divided by 1000, turning microseconds into milliseconds.
	 */
	private static final String[] vDiskMicroToMillisAttr = {"rlw", "wlw" }; 
	public static final ArrayList vDiskMicroToMillisArrayList = new ArrayList(Arrays.asList(vDiskMicroToMillisAttr));
	
	private int sizeInUnits = 1;
	
	private Hashtable prevVDiskHashtable = new Hashtable();
	
	public IBMV7000VDiskTest(String[] args) {
		super(args);
		setMeasureCount(VDISK_MEASURE_COUNT);
		needAgentlessDD = true;
		//converting mili to second
		statsInterval = (int) measurePeriod / 1000;
		
	}

	@Override
	public void computeMeasures(Hashtable ht_measure) {		
			
		try {	
			
			setData();
			
			ArrayList alperfMes1 = new ArrayList();
			Hashtable currVDiskHashtable = new Hashtable();
			Hashtable vDiskMeasureHashtable = new Hashtable();
			
			// Fetched before the isSetCurr check, so every call refreshes the block size used for
			// rb and wb.
			sizeInUnits = getVDiskBlockSizeInUnits();
			
			boolean isCurr = isSetCurr();
			if (!isCurr) 
			{
				System.out.println("isCurr  :" + isCurr );
				prevVDiskHashtable = getData( 0 );
				return;
			}
			
			currVDiskHashtable = getData( 0 );
			if ( debug ) System.out.println("currVDiskHashtable : " + currVDiskHashtable );
			
			if( currVDiskHashtable == null || currVDiskHashtable.isEmpty() ||  currVDiskHashtable.size() == 0 )
			{
				System.out.println("currVDiskHashtable  is null ");
				logToErrorFile("WARNING :", entity,  "current VDisk Hashtable  is null ");
				return; 	
			}
		
			//1st time execution: no previous sample to diff against yet
			
			if ( prevVDiskHashtable == null || prevVDiskHashtable.isEmpty() || prevVDiskHashtable.size() == 0 )	
			{
				prevVDiskHashtable = currVDiskHashtable;
				System.out.println(entity +  "  Prev VDisk MeasureHashtable is null ");
				logToErrorFile("WARNING :",  entity, "prev  VDisk e Hashtable  is null ");
				return; 	
			}
		
			vDiskMeasureHashtable = diffHashtable(prevVDiskHashtable, currVDiskHashtable, vDiskKeysArrayList, true, vDiskNoDiffKeyArrayList);
			prevVDiskHashtable = currVDiskHashtable;
			
			// Unlike the earlier empty checks, an empty diff returns without writing to the error
			// file.
			if( vDiskMeasureHashtable == null || vDiskMeasureHashtable.isEmpty() ||  vDiskMeasureHashtable.size() == 0 )
			{
				System.out.println(entity + " vDiskMeasureHashtable is null ");
				return;	
			}
			
			Enumeration enumVDisk = vDiskMeasureHashtable.keys();
			
			if ( debug) System.out.println( entity + " VDisk Hashtable   Measures  " );
			
			String currKey = "";
			Hashtable currhash = null;
			
			
			while(  enumVDisk.hasMoreElements() )
			{
				ArrayList dataList = new ArrayList();
				currKey = (String) enumVDisk.nextElement();
				currhash = (Hashtable) vDiskMeasureHashtable.get( currKey );
				
				
				if ( debug ) System.out.println( "Key  " + currKey + "  Hashtable    " + currhash );
				
				// Declared inside the loop, so the operation counts used by the ratios start at 0
				// for each vdisk.
				double readOperations = 0;
				double writeOperations = 0;
				String attrKey = "";
				double doubleValue = 0;
				double totalIO = 0;
				double doubleRatio =  0;
								

				for ( int nodeVDisk =0; nodeVDisk <  vDiskKeysArrayList.size();  nodeVDisk++) 
				{
					// Values follow vDiskKeysArrayList order. Keys matched by no branch add
					// nothing, so dataList holds one value per recognised attribute. A missing
					// attribute makes the unboxing throw and ends the call.
					attrKey = (String)vDiskKeysArrayList.get(nodeVDisk);
					doubleValue = ((Double) currhash.get( attrKey ) ).doubleValue();
					
					/** CALCULATION  */
					if ( attrKey.equalsIgnoreCase("ro") ) 
					{
						// The raw diffed count is kept before conversion, and the rl and xl ratios
						// divide by this count, not by the rate. Example: 600 reads over 300
						// seconds is reported as 2.0.
						readOperations = doubleValue;
						if ( debug ) System.out.println(entity + "  RO value " + doubleValue);
						//TO CONVERT KP AND BPS 
						if  ( doubleValue > 0){  doubleValue = roundDouble(  ( doubleValue/statsInterval), 2); }
						dataList.add( new Double( doubleValue ) );
					}
					else if ( attrKey.equalsIgnoreCase("wo") ) 
					{
						writeOperations = doubleValue;
						if ( debug ) System.out.println(entity + "  WO value " + doubleValue);
						//TO CONVERT KP AND BPS 
						if  ( doubleValue > 0){  doubleValue = roundDouble(  ( doubleValue/statsInterval), 2); }
						dataList.add( new Double( doubleValue ) );
						
					}
					
					// The ratio branches read readOperations and writeOperations. So ro and wo
					// must come before rl, wl and xl in vDiskKeysArrayList for the counts to be
					// set.
					if(  ( vDiskCheckKeysArrayList.contains(attrKey)  ) ) 
					{
						if ( attrKey.equalsIgnoreCase("rl") ) 
						{
							if ( debug ) System.out.println(entity + "  RL value " + doubleValue);
							doubleRatio = 0;
							// Average per read: rl of 1200 over 600 reads gives 2.0.
							if (doubleValue > 0) { doubleRatio = roundDouble(  ( doubleValue/readOperations), 2); }
							
							dataList.add( new Double( doubleRatio ) );
						}
						else if ( attrKey.equalsIgnoreCase("wl") ) 
						{
							if ( debug ) System.out.println(entity + "  WL value " + doubleValue);
							doubleRatio = 0;
							if (doubleValue > 0) { doubleRatio = roundDouble(  ( doubleValue/writeOperations), 2); }
							
							dataList.add( new Double( doubleRatio ) );
						}
						else if ( attrKey.equalsIgnoreCase("xl") ) 
						{	
							if ( debug ) System.out.println(entity + "  XL value " + doubleValue);
							// Example: 600 reads plus 400 writes is 1000, and xl of 3000 gives
							// 3.0.
							totalIO =  readOperations + writeOperations ;
							doubleRatio = 0;
							if (doubleValue > 0) { doubleRatio = roundDouble(  ( doubleValue/totalIO), 2); }
							dataList.add( new Double( doubleRatio ) );
						}
						
						//for read and write bytes
						else if( ( attrKey.equalsIgnoreCase("rb") ) ||  ( attrKey.equalsIgnoreCase("wb") ) ){
							// Example: rb of 4096 with sizeInUnits 512 is 2097152, reported as
							// 2.0.
							if ( debug ) System.out.println( entity+ " Attr  :" + attrKey  + "   value: " + doubleValue );
							//scaled by the vdisk block size and converted to MB
							if  ( doubleValue > 0) {  doubleValue = roundDouble( (  doubleValue * sizeInUnits/ 1048576  ), 2); }
							dataList.add( new Double( doubleValue ) );
						}
						
					}
					
					
					if ( vDiskMicroToMillisArrayList.contains(attrKey) )
					{
						if ( debug ) System.out.println( entity+ " Attr  :" + attrKey  + "   value: " + doubleValue );
						// Example: 2500 gives 2.5. Zero and negative values are added unchanged,
						// as in every branch.
						if  ( doubleValue > 0){  doubleValue = roundDouble( (  doubleValue/1000), 2); }
						//microseconds are converted to milliseconds
						dataList.add( new Double( doubleValue ) );
					}
					
				}
				
				
				if ( debug ) System.out.println( entity  +  " Info  " + currKey + "   Measure List  " + dataList  );
				addNewMeasure(currKey, dataList);
			}
				
		}
		catch (Exception ioe) 
		{
			ioe.printStackTrace();
			System.out.println("[" + entity +  "]    Error   " + ioe.getMessage() );
			logToErrorFile( "ERROR  :" , entity, ioe.getMessage() );
			
		}
	}
	
	
	public static void main(String[] argv) {
		IBMV7000VDiskTest test = new IBMV7000VDiskTest(argv);	
		
		// Decrypts alpassword once, then calls computeMeasures repeatedly with no pause; the
		// Hashtable argument is not read.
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
