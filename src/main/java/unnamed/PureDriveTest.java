/*
 * Reports one status measure per storage drive and builds a detail line per drive that holds its
 * capacity and three text fields. The constructor sets the measure count and fills the separator
 * shared by all instances, once. debugComputeMeasures fetches the API version and asks
 * getPureDriveStatusAndCapacity for a table with "measures" and "ddMeasures" sub-tables, then
 * walks the first one. Each drive's status goes to addNewMeasure unless in debug mode, and each
 * matching detail list becomes a one-line entry in pureStorageDriveDDHashtable, which
 * PureDriveTest_DD reads and freeTest replaces.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PureDriveTest extends PureStorageBase
{	
	private static final int PURE_STORAGE_DRIVE_MEASURE_COUNT = 1;
	/**
	 * Public so the companion _DD class can read it. It is keyed by trimmed drive name, and each
	 * value is a one-element list holding the joined detail line. Entries build up across runs
	 * until freeTest swaps in a fresh table.
	 */
	public Hashtable pureStorageDriveDDHashtable = new Hashtable();
	/**
	 * Static, so every instance shares one separator. It starts empty and the constructor fills
	 * it.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object for the lazy fill of fieldSep. Being a separate String instance, it belongs to
	 * this class alone.
	 */
	private static String sync0 = new String("x");
	/**
	 * Stays true until a run gets a non-blank API version, so a failed lookup is retried on later
	 * runs.
	 */
	private boolean isFirstTime = true;
	private String apiVersion = "1.0";
	
	/**
	* Class constructor.
	*
	* @param args a <code>String</code> value
	*/
	public PureDriveTest(String[] args)
	{
		super(args);
		// Obtaining measure count....
		setMeasureCount(PURE_STORAGE_DRIVE_MEASURE_COUNT);
		if (fieldSep.length() == 0) 
		{
		    // Double-checked fill. The outer test skips locking once the separator is set, and the
		    // inner test stops a thread that waited on the lock from fetching it a second time. If
		    // getDDSeparator1 returns an empty value, the next construction tries again.
		    synchronized(sync0) 
		    {
				if (fieldSep.length() == 0) 
				{						
					EgTesterInfo ei = new EgTesterInfo("agent");
					fieldSep =  ei.getDDSeparator1();
				}
		    }
		}
	}
	/**
	* Compute the measures (not in debug mode).
	*
	* @param h a <code>Hashtable</code> value
	*/
	public void computeMeasures(Hashtable h)
	{
		// Calling debugComputeMeasures
		debugComputeMeasures(h, false);
	}

	/**
	* Resets the DD hashtable.
	*/
	public void freeTest() 
	{
		// Replaces the table rather than clearing it. The _DD class reads the field when it runs,
		// so afterwards it sees the new, empty table.
		pureStorageDriveDDHashtable = new Hashtable();
	}
	
	/**
	* Compute the measures.
	*
	* @param h a <code>Hashtable</code> value
	* @param isDebug a <code>boolean</code> value
	*/
	public void debugComputeMeasures(Hashtable h, boolean isDebug)
	{
		try
		{
			// The API version is fetched until a non-blank result is obtained; a null or blank
			// result makes that run report default measures.
			if(isFirstTime) 
			{
				apiVersion = getAPIVersion();
				printOut("[debugComputeMeasures] :API Version :"+apiVersion,debug );
				isFirstTime = (apiVersion == null || apiVersion.trim().length() == 0);
			}
			
			// Also reached on later runs while the version has never been fetched. defaultMeasures
			// gets the same count of one that the constructor set.
			if(apiVersion == null ||  !(apiVersion.trim().length() >0 )) 
			{
				logMessage = "[debugComputeMeasures] :Could not get the API Version,So test returning with default measures"; 
				printOut(logMessage,debug );
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				defaultMeasures(PURE_STORAGE_DRIVE_MEASURE_COUNT, isDebug);
				return; 
			} 
			Hashtable sourceHashtable = getPureDriveStatusAndCapacity(apiVersion, isDebug);

			// Returning here reports no measures and leaves pureStorageDriveDDHashtable as it was.
			if(sourceHashtable == null || sourceHashtable.size() == 0 || sourceHashtable.isEmpty())
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+ targetHost + ",So test returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage); 
				logMessage = "";
				return;
			}
			
			printOut("[debugComputeMeasures] :Data :" + sourceHashtable, debug);
			
			// If either sub-table is absent, a later call throws, and the catch at the end logs
			// the trace and ends the run.
			Hashtable measureHashtable = (Hashtable) sourceHashtable.get("measures");
			
			Hashtable ddMeasureHashtable = (Hashtable) sourceHashtable.get("ddMeasures");
			
			String device_name = "";
			double capacity = 0.0;
			
			String transmit_activityDD = "";
			String model_numberDD = ""; 
			String descriptionDD = "";
			
			for (Object obj : measureHashtable.keySet()) 
			{
				// The raw key fetches the measure list. The trimmed name is then used for
				// addNewMeasure and for the detail lookup, so a key " d1 " reports as "d1".
				device_name = (String)obj;
				ArrayList arrayList = (ArrayList)measureHashtable.get(device_name);	
						
				// Only index 0 is read. A non-Double value there throws ClassCastException and
				// aborts the remaining drives.
				double Status = ((Double)arrayList.get(0)).doubleValue();
				if(device_name != null && device_name.trim().length() > 0) 
				{
					device_name = device_name.trim();
				}
				
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(Status));

				// In debug mode nothing is reported, but the detail table below is still filled so
				// its lines can be printed.
				if( !isDebug) 
				{
					addNewMeasure(device_name, measureList);
				}
				
				printOut("[debugComputeMeasures] :Info name " + device_name + ", MeasureArrayList :" + measureList);
				printOut("[debugComputeMeasures] :measureList size= " + measureList.size());
				
				/*
				Additional DD Starts
				*/
				
				ArrayList arrList = (ArrayList)ddMeasureHashtable.get(device_name);
				

				printOut("[debugComputeMeasures] :Info name " + device_name + ", pureStorageDriveDDArrayList :" + arrList);
				
				String ddArr[] = new String[4];
				
				// A drive with no detail data keeps whatever line an earlier run stored for it.
				// The list needs a Double byte count at 0 and Strings at 1 to 3; fewer entries
				// throw and stop the loop.
				if(arrList != null && !arrList.isEmpty() && arrList.size() > 0 ) 
				{
					capacity = ((Double)arrList.get(0)).doubleValue();
					// For example, 1073741824 bytes / 1048576 = 1024.0 MB, which is then passed to
					// roundDouble.
					capacity= roundDouble((capacity/(1024.0*1024.0)));//Converted to MB
					
					transmit_activityDD = (String)arrList.get(1);
					
					model_numberDD = (String)arrList.get(2);
								
					descriptionDD = (String)arrList.get(3);
									
					ddArr[0] = convertTimeStampForEG(getElementValue(transmit_activityDD,"-"));
					ddArr[1] = convertTimeStampForEG(getElementValue(model_numberDD,"-"));
					ddArr[2] = getElementValue(descriptionDD,"-");
					ddArr[3] = new Double(capacity).toString();
					
					StringBuffer pureStorageDriveDD = new StringBuffer();
					
					// Capacity (MB), the two converted time stamps, and the description
					pureStorageDriveDD.append(ddArr[3] + fieldSep + ddArr[0] + fieldSep + ddArr[1] + fieldSep +  ddArr[2]);
							
					String ddLine = pureStorageDriveDD.toString();
					
					ArrayList ddList = new ArrayList();
					ddList.add(ddLine);
					
					pureStorageDriveDDHashtable.put(device_name,ddList);
							
					printOut("[debugComputeMeasures] :Info  :" + device_name +" DD Line :" + ddLine,debug);
				}
			}
		}
		catch(Exception e)
		{
			logMessage = "[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage,e);
			logMessage = "";
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs one debug pass from the command line, printing values without calling addNewMeasure.
	 */
	public static void main(String[] args)
	{
		PureDriveTest dti= new PureDriveTest(args);
		dti.debugComputeMeasures(new Hashtable(), true);
	}
}
