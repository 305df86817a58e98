/*
 * Computes eleven disk statistics for one target host from IOPS and IO-byte data fetched through
 * base-class helpers, over a look-back window in seconds. The window is the measure period on the
 * first run and the time since the last test after that. debugComputeMeasures first resolves a
 * back time for that window, then fetches totals and per-operation tables. It splits the
 * per-operation entries into read and write tables, sorts each, and derives an average, a peak and
 * a top-N list from each. The five public lists are left on the instance for the companion detail
 * class to read after a run, and freeTest replaces them with empty lists. computeMeasures runs the
 * same path with debug off and stores the measure list; main runs it with debug on, so results are
 * only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraZFSDiskStTest extends OracleZFSStorageBase
{
	/**
	 * Scratch text for warning and error messages; every path that sets it clears it back to ""
	 * after logging.
	 */
	private String logMessage = "";	
	/**
	 * Matches the eleven values appended to the measure list at the end of debugComputeMeasures.
	 */
	private static final  int ORACLE_ZFS_STORAGE_DISK_STATISTICS_MEASURE_COUNT = 11;
	/**
	 * Cleared by the first call of debugComputeMeasures, so only that call sizes the window from
	 * measurePeriod.
	 */
	private boolean isFirstTime = true;
	/**
	 * Window length in seconds; the first run overwrites this starting value before fetching, so
	 * it only seeds the initial copy taken into counterVal.
	 */
	double counter = 5.0*60; //Assigning 5 minutes as base minutes
	/**
	 * Refilled by each run from the per-disk IOPS fetch, which is passed numDDMessages, and read
	 * by the companion detail class; the four lists below hold the read and write IOPS and
	 * bandwidth top-N lists the same way.
	 */
	public ArrayList zfsUtilByDiskMaxDDArrayList = new ArrayList();
	public ArrayList zfsPeakReadIOPSDDArrayList = new ArrayList();
	public ArrayList zfsPeakWriteIOPSDDArrayList = new ArrayList();
	public ArrayList zfsPeakReadBandwidthDDArrayList = new ArrayList();
	public ArrayList zfsPeakWriteBandwidthDDArrayList = new ArrayList();

  public OraZFSDiskStTest(String[] args)
  {
     super(args);
  }

  /**
   * Ignores measureReps and runs the full collection with debug false, the mode in which the
   * measure list is stored.
   */
  @Override
  public void computeMeasures(Hashtable measureReps) 
  {
	  debugComputeMeasures(measureReps, false);

  }
  
  /**
   * Assigns fresh empty lists, so the detail class finds no rows from an earlier run until a new
   * run refills them.
   */
  @Override
  public void freeTest()
  {
  	zfsUtilByDiskMaxDDArrayList = new ArrayList();			
  	zfsPeakReadIOPSDDArrayList = new ArrayList();			
  	zfsPeakWriteIOPSDDArrayList = new ArrayList();			
  	zfsPeakReadBandwidthDDArrayList = new ArrayList();			
  	zfsPeakWriteBandwidthDDArrayList = new ArrayList();	
  }

  /**
   * An early return or an exception inside the try ends the run without storing measures, and the
   * five public lists keep whatever had been assigned before that point.
   */
  @Override
  public void debugComputeMeasures(Hashtable measureReps, boolean debug)
  {
	  Object lastCollectionTimeObject = null;
	  Object lastCollectionTimeObjectUtil = null;
	  Object lastCollectionTimeObjectCpuUtil = null;
	  long counterVal = (long)counter;	  
	  // Every one of these values is reassigned before the measure list is built, so the -5 start
	  // value never reaches that list directly.
	  double diskUtil= (double)-5 ;

	  double peakUtilByDisk = (double)-5 ;

	  double avgReadIOPS= (double)-5 ;
	  double avgWriteIOPS = (double)-5 ;
	  double peakReadIOPS = (double)-5 ;
	  double peakWriteIOPS = (double)-5 ;

	  double diskIOKb = (double)-5 ;
	  double peakReadBandwidth = (double)-5 ;
	  double peakWriteBandwidth= (double)-5 ;
	  double avgReadBandwidth = (double)-5 ;
	  double avgWriteBandwidth = (double)-5 ;	  		
    
		ArrayList MeasureArrayList = null;		
		String oracleZFSLastMeasurementTime = null;    			
	Hashtable statIOPSHashtable = null;	
	Hashtable statIOPSReadHashtable = new Hashtable();	
	Hashtable statIOPSWriteHashtable = new Hashtable();				
	Hashtable statBytesHashtable = null;
	Hashtable statBytesReadHashtable = new Hashtable();
	Hashtable statBytesWriteHashtable = new Hashtable();												    	    	

	Enumeration statHashtableKeysEnum = null;    	
	Enumeration statIOPSHashtableKeysEnum = null;
	Enumeration statBytesHashtableKeysEnum = null;

	try    	
    {
		// Example: a measurePeriod of 300000 gives a 300.0-second window on the first run; later
		// runs use timeSinceLastTest instead.
		if ( isFirstTime  ) {
			counter = (measurePeriod / 1000.0 );
			printOut("[debugComputeMeasures] :First time collected time for statistics "+counter+" seconds from back time");
			isFirstTime = false;				
		}else {
			counter = timeSinceLastTest;
			printOut("[debugComputeMeasures] :After first time collected time for statistics "+counter+" seconds from back time");
		}

		// A zero or negative window asks for no history, so the run stops here with a warning and
		// stores nothing.
		if ( counter <= 0 ) {
			logMessage = new String("[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning");
      printOut(logMessage, this.debug);
      putWarningMessageToLogfile(logMessage);
			logMessage = "";				
	  		return;
		}		
		// Truncates toward zero, so a window of 300.7 seconds becomes 300 here; the fetches below
		// receive this long form, and some also receive the double form.
		counterVal = (long ) counter;

			// for getting the last collection time which helps to fetch the values for given time Range
      oracleZFSLastMeasurementTime = getOracleZFSLastMeasurementTime(counter);							

      // No values can be fetched without a back time, so a null or blank result ends the run with
      // a warning.
      if ( oracleZFSLastMeasurementTime == null || oracleZFSLastMeasurementTime.trim().length() == 0 ) {
        logMessage = new String("[debugComputeMeasures] :back time value  is null or empty for the  "+targetHost+",So returning");
        printOut(logMessage);
        putWarningMessageToLogfile(logMessage);
        logMessage = "";	    
        return;
      }			
     

		printOut("[debugComputeMeasures] :Back time for disk util :"+oracleZFSLastMeasurementTime);
	    // Total disk IOPS over the window becomes the first measure, and the peak taken from the
	    // per-disk list below becomes the second.
	    diskUtil = getOracleZFSGetDataSetInfo("Disk IOPS","io.ops" ,oracleZFSLastMeasurementTime,(long)counter);
			zfsUtilByDiskMaxDDArrayList = getOracleZFSStatisticsUsageBy("io.ops[disk]", "Disk IOPS by disk",oracleZFSLastMeasurementTime,counterVal,numDDMessages);
			peakUtilByDisk =  getMaxValueForUtilFromArrayListFirstElement (zfsUtilByDiskMaxDDArrayList);

			printOut("[debugComputeMeasures] :Maximum disk IOPS by disk(IOPS) :"+peakUtilByDisk);
			printOut("[debugComputeMeasures] :Top "+numDDMessages+" disk IOPS by disk :"+zfsUtilByDiskMaxDDArrayList);

	    // This overload returns a Hashtable, and the loop below expects keys made of an entity,
	    // then fieldSep, then an operation name, with Double values.
	    statIOPSHashtable = getOracleZFSStatisticsUsageBy("io.ops[op]", "IOPS by operation", oracleZFSLastMeasurementTime,counterVal,counter, false,1.0);

		statIOPSHashtableKeysEnum = statIOPSHashtable.keys();
		String opName  = "-" ;

		// keys end with fieldSep followed by the operation name (read/write)
		while ( statIOPSHashtableKeysEnum != null && statIOPSHashtableKeysEnum.hasMoreElements() )
		{
                String keyHT = validateString((String)statIOPSHashtableKeysEnum.nextElement());
                    
				// Keys equal to "-" or lacking fieldSep are skipped.
				if ( ! keyHT.equalsIgnoreCase("-") &&  keyHT.indexOf(fieldSep) > -1 )
				{
					try
					{
						 // The last fieldSep splits the key. For "d1" + fieldSep + "read", opName
						 // is "read" and the stored key becomes "d1"; any earlier fieldSep stays
						 // in the stored key.
						 opName = validateString(keyHT.substring(keyHT.lastIndexOf(fieldSep) + fieldSep.length ( ))) ;
						 Double dval = (Double)statIOPSHashtable.get(keyHT);
						 keyHT = keyHT.substring(0,keyHT.lastIndexOf(fieldSep)); 
                            
						 // Only read and write in any case are kept, and other operation names are
						 // dropped; keys that differ only in the case of the operation name
						 // collapse to one entry.
						 if ( ! opName.equalsIgnoreCase("-") && opName.equalsIgnoreCase("read") ) {
							statIOPSReadHashtable.put(keyHT, dval);
						 } 
						 if ( ! opName.equalsIgnoreCase("-") && opName.equalsIgnoreCase("write") ) {
							statIOPSWriteHashtable.put(keyHT, dval);
						 }
					} catch (Exception e) {
					}
				}

		}
				
		// MeasureArrayList now holds the sorted read list and must stay unchanged until the read
		// top-N list is taken below, because the byte section reassigns it.
		MeasureArrayList = getOracleZFSHashtableSorting(statIOPSReadHashtable,"IOPS by operation_Read",counter);		
		avgReadIOPS = getOracleZFSAverageValueFromArrayList(MeasureArrayList,"IOPS by operation_Read",counter);		
		peakReadIOPS =  getMaxValueForUtilFromArrayListFirstElement (MeasureArrayList);		

		avgReadIOPS = roundDouble(avgReadIOPS);
		peakReadIOPS = roundDouble(peakReadIOPS);														

		// Sorted write table, kept in its own variable so the read list above is still intact for
		// the top-N step.
		ArrayList writeArrayList = getOracleZFSHashtableSorting(statIOPSWriteHashtable,"IOPS by operation_Write",counter);

		avgWriteIOPS = getOracleZFSAverageValueFromArrayList(writeArrayList,"IOPS by operation_Write",counter);
		peakWriteIOPS =  getMaxValueForUtilFromArrayListFirstElement (writeArrayList);

		avgWriteIOPS = roundDouble(avgWriteIOPS);
		peakWriteIOPS = roundDouble(peakWriteIOPS);
		
		// Both top-N lists are published on the public fields here for the detail class.
		zfsPeakReadIOPSDDArrayList = getOracleZFSTopNDataFromArrayList(MeasureArrayList,"IOPS by operation_Read",numDDMessages);
		zfsPeakWriteIOPSDDArrayList = getOracleZFSTopNDataFromArrayList(writeArrayList,"IOPS by operation_Write",numDDMessages);

		printOut("[debugComputeMeasures] :IOPS by operation_Total IOPS Hashtable :"+statIOPSHashtable);
		printOut("[debugComputeMeasures] :IOPS by operation_Read IOPS Hashtable  :"+statIOPSReadHashtable);
		printOut("[debugComputeMeasures] :IOPS by operation_Write IOPS Hashtable :"+statIOPSWriteHashtable);
		printOut("[debugComputeMeasures] :IOPS by operation avgReadIOPS  :"+avgReadIOPS);
		printOut("[debugComputeMeasures] :IOPS by operation peakReadIOPS :"+peakReadIOPS);
		printOut("[debugComputeMeasures] :IOPS by operation avgWriteIOPS  :"+avgWriteIOPS);				
		printOut("[debugComputeMeasures] :IOPS by operation peakWriteIOPS :"+peakWriteIOPS);
		printOut("[debugComputeMeasures] :IOPS by operation zfsPeakReadIOPSDDArrayList  :"+zfsPeakReadIOPSDDArrayList);
		printOut("[debugComputeMeasures] :IOPS by operation zfsPeakWriteIOPSDDArrayList :"+zfsPeakWriteIOPSDDArrayList);

		// Total disk IO bytes. It is divided by 1024 only when added to the measure list, so the
		// value printed just below is the undivided one.
		diskIOKb = getOracleZFSGetDataSetInfo("Disk IO bytes","io.bytes" ,oracleZFSLastMeasurementTime,(long)counter);	    		
		printOut("[debugComputeMeasures] :IO Bytes by operation diskIOBytes  :"+diskIOKb);

	    // Uses 1024.0 as the final argument where the IOPS fetch used 1.0; its read and write
	    // tables are separate, so no IOPS entries mix in.
	    statBytesHashtable = getOracleZFSStatisticsUsageBy("io.bytes[op]","IO Bytes by operation", oracleZFSLastMeasurementTime,counterVal,counter, false,1024.0);

		statBytesHashtableKeysEnum = statBytesHashtable.keys();
		opName  = "-" ;

		while ( statBytesHashtableKeysEnum != null && statBytesHashtableKeysEnum.hasMoreElements() )
		{
                String keyHT = validateString((String)statBytesHashtableKeysEnum.nextElement());
                    
				// Parsed exactly like the IOPS keys above, so both loops need the same change if
				// the key format changes.
				if ( ! keyHT.equalsIgnoreCase("-") &&  keyHT.indexOf(fieldSep) > -1 )
				{
					try
					{
						 opName = validateString(keyHT.substring(keyHT.lastIndexOf(fieldSep) + fieldSep.length ( ))) ;
						 Double dval = (Double)statBytesHashtable.get(keyHT);
						 keyHT = keyHT.substring(0,keyHT.lastIndexOf(fieldSep)); 
                            
						 if ( ! opName.equalsIgnoreCase("-") && opName.equalsIgnoreCase("read") ) {
							statBytesReadHashtable.put(keyHT, dval);
						 } 
						 if ( ! opName.equalsIgnoreCase("-") && opName.equalsIgnoreCase("write") ) {
							statBytesWriteHashtable.put(keyHT, dval);
						 }
					} catch (Exception e) {
					}
				}

		}
				
		// Reassigning MeasureArrayList here discards the sorted IOPS read list, which works only
		// because its top-N list was already taken.
		MeasureArrayList = getOracleZFSHashtableSorting(statBytesReadHashtable,"IO Bytes by operation_Read",counter);		
		avgReadBandwidth = getOracleZFSAverageValueFromArrayList(MeasureArrayList,"IO Bytes by operation_Read",counter);		
		peakReadBandwidth =  getMaxValueForUtilFromArrayListFirstElement (MeasureArrayList);

		avgReadBandwidth = roundDouble(avgReadBandwidth);
		peakReadBandwidth = roundDouble(peakReadBandwidth);														

		writeArrayList = getOracleZFSHashtableSorting(statBytesWriteHashtable,"IO Bytes by operation_Write",counter);		
		avgWriteBandwidth = getOracleZFSAverageValueFromArrayList(writeArrayList,"IO Bytes by operation_Write",counter);		
		peakWriteBandwidth =  getMaxValueForUtilFromArrayListFirstElement (writeArrayList);

		avgWriteBandwidth = roundDouble(avgWriteBandwidth);
		peakWriteBandwidth = roundDouble(peakWriteBandwidth);

		// Published alongside the IOPS lists; these two fields are what the bandwidth detail
		// methods read.
		zfsPeakReadBandwidthDDArrayList = getOracleZFSTopNDataFromArrayList(MeasureArrayList,"IO Bytes by operation_Read",numDDMessages);
		zfsPeakWriteBandwidthDDArrayList = getOracleZFSTopNDataFromArrayList(writeArrayList,"IO Bytes by operation_Write",numDDMessages);				
			
		printOut("[debugComputeMeasures] :IO Bytes by operation_Total Bytes Hashtable :"+statBytesHashtable);
		printOut("[debugComputeMeasures] :IO Bytes by operation_Read Bytes Hashtable  :"+statBytesReadHashtable);
		printOut("[debugComputeMeasures] :IO Bytes by operation_Write Bytes Hashtable :"+statBytesWriteHashtable);
		printOut("[debugComputeMeasures] :IO Bytes by operation avgReadBandwidth  :"+avgReadBandwidth);
		printOut("[debugComputeMeasures] :IO Bytes by operation peakReadBandwidth :"+peakReadBandwidth);
		printOut("[debugComputeMeasures] :IO Bytes by operation avgWriteBandwidth  :"+avgWriteBandwidth);				
		printOut("[debugComputeMeasures] :IO Bytes by operation peakWriteBandwidth :"+peakWriteBandwidth);
		printOut("[debugComputeMeasures] :IO Bytes by operation zfsPeakReadBandwidthDDArrayList  :"+zfsPeakReadBandwidthDDArrayList);
		printOut("[debugComputeMeasures] :IO Bytes by operation zfsPeakWriteBandwidthDDArrayList :"+zfsPeakWriteBandwidthDDArrayList);

		// The position of each of these eleven values is its measure slot, so inserting or
		// reordering one shifts every later measure.
		MeasureArrayList = new ArrayList();
		//11 measures
		MeasureArrayList.add(new Double(diskUtil));
		MeasureArrayList.add(new Double(peakUtilByDisk));
		MeasureArrayList.add(new Double(peakReadIOPS));
		MeasureArrayList.add(new Double(avgReadIOPS));
		MeasureArrayList.add(new Double(peakWriteIOPS));	
		MeasureArrayList.add(new Double(avgWriteIOPS));
		// Example: 2048.0 from the total byte fetch becomes 2.0 here. The per-operation bandwidth
		// values were fetched with 1024.0 and are not divided again.
		diskIOKb = diskIOKb/1024.0;
		MeasureArrayList.add(new Double(diskIOKb));		
		MeasureArrayList.add(new Double(peakReadBandwidth));
		MeasureArrayList.add(new Double(avgReadBandwidth));					
		MeasureArrayList.add(new Double(peakWriteBandwidth));
		MeasureArrayList.add(new Double(avgWriteBandwidth));					
		
		// Debug runs skip storage and only print the list.
		if ( ! debug )
			addNewMeasure(MeasureArrayList);
		 
		printOut("[debugComputeMeasures] :MeasureArrayList :"+MeasureArrayList);
		printOut("[debugComputeMeasures] :measureList size= "+MeasureArrayList.size());
			
			
    }catch(Exception e) {
      // Any exception in the steps above ends the run once the stack trace is printed, with
      // nothing stored.
      logMessage = new String("[debugComputeMeasures] :Exception occured ");			
      printOutStackTrace(logMessage, e);
      logMessage = "";			
    }


	return;

  }


	// ----------- Standalone testing part
	public static void main(String[] args)
	{
		// Replaces the value after -password with its EgCrypt.decrypt result before the arguments
		// reach the constructor; only the first -password is handled.
		for ( int i = 0; i < args.length; i++)
		{
				if ( args[i].equalsIgnoreCase("-password") )
				{
							args[i+1] = EgCrypt.decrypt(args[i+1]);
							break;
				}
		}
			// One collection with an empty measure table and debug on, so results are printed but
			// not stored.
			new OraZFSDiskStTest(args).debugComputeMeasures(new Hashtable(), true);
	}

}
