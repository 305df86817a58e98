/*
 * Collects Citrix PVS write-cache measures for the _Total instance by reading Windows performance
 * counters through EgJNIUtil, either locally or, when meAgentless is set, from the host named by
 * nbtName. Each successful call adds one measure list: the cache size in GB, its utilization as a
 * percentage of writeCacheMaxSize, and, when measureCount exceeds 2, eleven more counter values
 * with byte rates in KB/sec. If local counters return nothing, the size is taken from the
 * write-cache file on disk instead, and the extra values are sent as -5. The egPerfUtil connection
 * and any discovered writeCacheLocation carry over between calls.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxPVSWCacheTest extends GenericTest
{

	private static String object = "Citrix PVS";
	private static String instances[] = { "_Total" };
	/**
	 * The order matters: computeMeasures reads each counter by its index in this array, so index 0
	 * is the file size and index 7 is the RAM cache size.
	 */
	private static String counters[] = { "File Bytes", "File Read Bytes/sec", "File Reads/sec", "File Write Bytes/sec", "File Writes/sec", "Parent Read Bytes/sec", "Parent Reads/sec", "RAM Cache Bytes", "RAM Read Bytes/sec", "RAM Reads/sec", "RAM Write Bytes/sec", "RAM Writes/sec" };

	private EgJNIUtil egPerfUtil = null;
	/**
	 * Compared with sizes already divided by 1024^3, so it acts as a limit in GB; 10 is also used
	 * when the configured value cannot be parsed.
	 */
	private double writeCacheMaxSize = 10;
	/**
	 * Appended to the SystemDrive value; the disk fallback runs only when this file exists there.
	 */
	private static String personalityIniFile = "\\Personality.ini";
	/**
	 * Configured path to the write-cache file; empty when not set, and replaced by a discovered
	 * .vdiskdiff.vhd or .vdiskcache path once one is found.
	 */
	private String writeCacheLocation = "";
	private boolean isDebugEnabled = false;
	
	public CtxPVSWCacheTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
		
		/*
		 * Get the value from the user
		 */

		String param1 = getValueForParam("Pvs_write_cache_location");

		if(param1 != null)
		{
			// The words none and null, in any case, leave the location empty.
			if(!param1.trim().equalsIgnoreCase("none") && !param1.trim().equalsIgnoreCase("null"))
			{
				writeCacheLocation = param1.trim();
			}
		}
		
		String param2 = getValueForParam("Pvs_write_cache_max_size");

		if(param2 != null)
		{
			if(!param2.trim().equalsIgnoreCase("none") && !param2.trim().equalsIgnoreCase("null"))
			{
				String maxSize = param2.trim();
				// A non-numeric value such as 10GB falls back to 10.
				try{ writeCacheMaxSize = Double.parseDouble(maxSize); }catch(Exception e){
					writeCacheMaxSize = 10;
				}
			}
		}
		
		/*
		 * debug - is to keep certain logging
		 */
		
		String debugStr = getValueForParam("debug");
		if((debugStr != null) && (debugStr.trim().equalsIgnoreCase("Yes") || debugStr.trim().equalsIgnoreCase("True"))) isDebugEnabled = true;
		else isDebugEnabled = false;
		
		if(isDebugEnabled)
		{
			System.out.println("[CtxPVSWCacheTest] writeCacheLocation " + writeCacheLocation + " writeCacheMaxSize " + writeCacheMaxSize);
		}
	}

	/**
	 * Method which associates individual measures to the variables and finally adds the measures into the instance of the EgMeasure class
	 * @param table
	 */
	public void computeMeasures(Hashtable table)
	{
		try
		{
            // -5 marks a value that was not measured; the disk fallback sends all of these except
            // size and utilization unchanged.
            double fileBytes = -5;
            double fileReadBytesPerSec = -5;
            double fileReadsPerSec = -5;
            double fileWriteBytesPerSec = -5;
            double fileWritesPerSec = -5;
            double parentReadBytesPerSec = -5;
            double parentReadsPerSec = -5;
            double ramCacheBytes = -5;
            double ramReadBytesPerSec = -5;
            double ramReadsPerSec = -5;
            double ramWriteBytesPerSec = -5;
            double ramWritesPerSec = -5;            
            
			double counterValue[][] = null;

			if(!meAgentless)
			{
				if(egPerfUtil == null) egPerfUtil = new EgJNIUtil();
				counterValue = egPerfUtil.getCounterValue(object,instances,counters);

                // No local counter data: measure the cache file's size directly and return without
                // running the counter loop.
                if(counterValue == null || counterValue.length == 0)
                {
					/*
					 * Get the system drive using getenv and then get the size info of file as per the File
					 */

					String systemDriveEnt = System.getenv("SystemDrive");
					if(isDebugEnabled)System.out.println("[CtxPVSWCacheTest] systemDrive " + systemDriveEnt);

					// Without a system drive, no measure is added for this call.
					if(systemDriveEnt == null || systemDriveEnt.trim().length() == 0) return;

					String personalityFile = systemDriveEnt + personalityIniFile;
					if(isDebugEnabled)System.out.println("[CtxPVSWCacheTest] personalityFile " + personalityFile);
					
					File personalityFileObj = new File(personalityFile);
					if(personalityFileObj == null || !personalityFileObj.exists())
					{
						if(isDebugEnabled)System.out.println("[CtxPVSWCacheTest] personalityFileObj is NULL or File does not exists. So return!");
						return;
					}

					// If the configured path does not exist, look on its drive for .vdiskdiff.vhd,
					// then .vdiskcache; for example, D:\pvs gives drive D and first tries
					// D:\.vdiskdiff.vhd. A location with no colon keeps the missing file, whose
					// length reads as 0.
					File writeCacheFileObj = new File(writeCacheLocation);
					if(writeCacheFileObj == null || !writeCacheFileObj.exists())
					{
						String writeCacheFile = "";
						int indexOfColon = writeCacheLocation.indexOf(":");
						if(indexOfColon > 0)
						{
							String drive = writeCacheLocation.substring(0, indexOfColon);
							writeCacheFile = drive+":\\.vdiskdiff.vhd";
							writeCacheFileObj= new File(writeCacheFile);
							if(writeCacheFileObj == null || !writeCacheFileObj.exists())
							{
								writeCacheFile = drive+":\\.vdiskcache";
								writeCacheFileObj= new File(writeCacheFile);
								if(writeCacheFileObj == null || !writeCacheFileObj.exists())
								{
									System.out.println("[CtxPVSWCacheTest] writeCacheFileObj is NULL or No File does not exists. So return!");
									return;
								}
							}

							// Saving the found path lets later calls pass the existence check
							// directly.
							writeCacheLocation = writeCacheFile;
						}
					}

					double size = writeCacheFileObj.length();
					// Bytes to GB: 5368709120 bytes become 5.0.
					if(size > 0) size = size/(1024d*1024*1024);

					if(isDebugEnabled)System.out.println("[CtxPVSWCacheTest] size is " + size + " writeCacheMaxSize " + writeCacheMaxSize);

					double utilization = 0;

					// Utilization reduces to size / max * 100, so 5 GB of a 10 GB maximum gives
					// 50; a size above the maximum leaves it at 0.
					if(writeCacheMaxSize >= size && size >= 0)
					{
						double diff = (writeCacheMaxSize - size);
						utilization = ((writeCacheMaxSize - diff)/writeCacheMaxSize)*100;
					}

					if(isDebugEnabled)System.out.println("[CtxPVSWCacheTest] size is " + size + " utilization " + utilization);

					ArrayList inlist = new ArrayList();
					inlist.add( new Double(size) );
					inlist.add( new Double(utilization) );

					// When measureCount is 2 or less, only size and utilization are sent; above
					// that, the eleven remaining counters follow in counter order, all still -5 on
					// this path.
					if(measureCount > 2)
					{
						inlist.add( new Double(fileReadBytesPerSec) );
						inlist.add( new Double(fileReadsPerSec) );
						inlist.add( new Double(fileWriteBytesPerSec) );
						inlist.add( new Double(fileWritesPerSec) );
						inlist.add( new Double(parentReadBytesPerSec) );
						inlist.add( new Double(parentReadsPerSec) );
						inlist.add( new Double(ramCacheBytes) );
						inlist.add( new Double(ramReadBytesPerSec) );
						inlist.add( new Double(ramReadsPerSec) );
						inlist.add( new Double(ramWriteBytesPerSec) );
						inlist.add( new Double(ramWritesPerSec) );
					}
					
					if(isDebugEnabled)System.out.println("[CtxPVSWCacheTest] measureList is " + inlist);
					addNewMeasure(inlist);
					return;
                }
			}
            else
            {
                checkNbt();
                // With no host name, the connection is stopped and dropped, so a new one is
                // created once a name is available again.
                if(nbtName == null)
                {
                    if(egPerfUtil != null) egPerfUtil.stop();
                    egPerfUtil = null;
                    return;
                }
				if(egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				counterValue = egPerfUtil.getCounterValue(object,instances,counters,nbtName,"perfmon");
			}

            // Both the local path with counter data and the remote path reach this point.
            if(counterValue == null || counterValue.length == 0) return;
            // One measure list is added per instance; with only _Total, this runs once.
            for(int i = 0 ; i < instances.length ; i++)
            {
                fileBytes = counterValue[i][0];
                // The file size is converted to GB so it can be compared with writeCacheMaxSize;
                // zero or negative values pass through unchanged.
                if(fileBytes > 0) fileBytes = fileBytes/(1024d*1024*1024);
                
                double utilization = 0;
                
                if(writeCacheMaxSize >= fileBytes && fileBytes >= 0)
                {
                	double diff = (writeCacheMaxSize - fileBytes);
                	utilization = ((writeCacheMaxSize - diff)/writeCacheMaxSize)*100; 
                }
                
                fileReadBytesPerSec = counterValue[i][1];
                // Byte rates are converted to KB/sec, while the reads/sec and writes/sec counts
                // are left unscaled.
                if(fileReadBytesPerSec > 0) fileReadBytesPerSec = fileReadBytesPerSec/1024;

                fileReadsPerSec = counterValue[i][2];

                fileWriteBytesPerSec = counterValue[i][3];
                if(fileWriteBytesPerSec > 0) fileWriteBytesPerSec = fileWriteBytesPerSec/1024;

                fileWritesPerSec = counterValue[i][4];

                parentReadBytesPerSec = counterValue[i][5];
                if(parentReadBytesPerSec > 0) parentReadBytesPerSec = parentReadBytesPerSec/1024;
                
                parentReadsPerSec = counterValue[i][6];
                
                ramCacheBytes = counterValue[i][7];
                // The RAM cache size is reported in GB, like the file size.
                if(ramCacheBytes > 0) ramCacheBytes = ramCacheBytes/(1024d*1024*1024);
                
                ramReadBytesPerSec = counterValue[i][8];
                if(ramReadBytesPerSec > 0) ramReadBytesPerSec = ramReadBytesPerSec/1024;
                
                ramReadsPerSec = counterValue[i][9];
                ramWriteBytesPerSec = counterValue[i][10];
                if(ramWriteBytesPerSec > 0) ramWriteBytesPerSec = ramWriteBytesPerSec/1024;
                
                ramWritesPerSec = counterValue[i][11];
                
                ArrayList inlist = new ArrayList();
                inlist.add( new Double(fileBytes) );
                inlist.add( new Double(utilization) );

                if(measureCount > 2)
                {
	                inlist.add( new Double(fileReadBytesPerSec) );
	                inlist.add( new Double(fileReadsPerSec) );
                    inlist.add( new Double(fileWriteBytesPerSec) );
                    inlist.add( new Double(fileWritesPerSec) );
                    inlist.add( new Double(parentReadBytesPerSec) );
                    inlist.add( new Double(parentReadsPerSec) );
                    inlist.add( new Double(ramCacheBytes) );
                    inlist.add( new Double(ramReadBytesPerSec) );
                    inlist.add( new Double(ramReadsPerSec) );
                    inlist.add( new Double(ramWriteBytesPerSec) );
                    inlist.add( new Double(ramWritesPerSec) );
                }
                
                addNewMeasure(inlist);
			}
		}
		catch (Exception e)
		{
			// Any exception ends the call, and its stack trace is written to the error file.
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,err);
		}
	}
	
	/**
	 * Only prints a greeting; it does not construct or run the test.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
