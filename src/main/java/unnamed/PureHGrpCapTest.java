/*
 * Reports seven capacity measures per host group and builds a three-field detail line for each
 * group. The constructor sets the count and fills the class-wide separator once.
 * debugComputeMeasures fetches the API version, gets a table from getPureHostGroupCapacity holding
 * "measures" and "ddMeasures" sub-tables, and walks the first one by name. Each group's seven
 * values are scaled, reordered and handed to addNewMeasure unless in debug mode. Matching detail
 * lists are joined into pureStorageHostGroupDDHashtable, which PureHGrpCapTest_DD reads and
 * freeTest replaces.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PureHGrpCapTest extends PureStorageBase
{	
	private static final int PURE_STORAGE_HOST_GROUP_CAPCITY_MEASURE_COUNT = 7;
	/**
	 * Public so PureHGrpCapTest_DD can read it. It is keyed by host group name, and each value is
	 * a one-element list with the joined detail line, kept across runs until freeTest.
	 */
	public Hashtable pureStorageHostGroupDDHashtable = new Hashtable();
	/**
	 * Shared by all instances and filled once from EgTesterInfo. It stays empty until a
	 * constructor call fills it.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Remains true until a non-blank version is returned, so getAPIVersion is called on each run
	 * until then.
	 */
	private boolean isFirstTime = true;
	private String apiVersion = "1.0";
	
	/**
	* Class constructor.
	*
	* @param args a <code>String</code> value
	*/
	public PureHGrpCapTest(String[] args)
	{
		super(args);
		// Obtaining measure count....
		setMeasureCount(PURE_STORAGE_HOST_GROUP_CAPCITY_MEASURE_COUNT);
		if (fieldSep.length() == 0) 
		{
		    // Double-checked fill under the class's own lock. Only the first thread to take the
		    // lock fetches the separator, and later constructors skip the lock once the separator
		    // is non-empty.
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
		pureStorageHostGroupDDHashtable = new Hashtable();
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
			// The version is looked up until a lookup succeeds; a failed lookup is retried on the
			// next run.
			if(isFirstTime) 
			{
				apiVersion = getAPIVersion();
				printOut("[debugComputeMeasures] :API Version :"+apiVersion,debug );
				isFirstTime = (apiVersion == null || apiVersion.trim().length() == 0);
			}
			
			if(apiVersion == null ||  !(apiVersion.trim().length() >0 )) 
			{
				logMessage = "[debugComputeMeasures] :Could not get the API Version,So test returning with default measures"; 
				printOut(logMessage,debug );
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				// Uses the same count of seven set in the constructor, so the default run reports
				// a full set.
				defaultMeasures(PURE_STORAGE_HOST_GROUP_CAPCITY_MEASURE_COUNT, isDebug);
				return; 
			} 	
			Hashtable sourceHashtable = getPureHostGroupCapacity(apiVersion, isDebug);

			// This early return leaves the detail table from earlier runs unchanged.
			if(sourceHashtable == null || sourceHashtable.size() == 0 || sourceHashtable.isEmpty())
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+ targetHost + ",So test returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage); 
				logMessage = "";
				return;
			}
			
			printOut("[debugComputeMeasures] :Data :" + sourceHashtable, debug);
			
			Hashtable measureHashtable = (Hashtable) sourceHashtable.get("measures");
			
			Hashtable ddMeasureHashtable = (Hashtable) sourceHashtable.get("ddMeasures");
			
			double total_space_bytesH = 0.0;
			double provisioned_space_bytesH = 0.0;
			double data_reduction_ratioH = 0.0;
			double snapshots_bytesH = 0.0;
			double shared_space_bytesH =0.0; 
			double volumes_space_bytesH = 0.0;
			double total_reduction_ratioH = 0.0;
			
			String providerDD = "";
			String hostGroupDD = "";
			String nameDD = ""; 
			String nameValueDD = "";
			
			// A missing "measures" sub-table, a list shorter than seven, or a non-Double entry
			// throws. The catch below then ends the whole run, skipping the remaining groups.
			for (Object obj : measureHashtable.keySet()) 
			{
				nameDD = (String)obj;
				ArrayList arrayList = (ArrayList)measureHashtable.get(nameDD);	
						
				total_space_bytesH = ((Double)arrayList.get(0)).doubleValue();
				shared_space_bytesH = ((Double)arrayList.get(1)).doubleValue();
				snapshots_bytesH = ((Double)arrayList.get(2)).doubleValue();
				volumes_space_bytesH = ((Double)arrayList.get(3)).doubleValue();
				total_reduction_ratioH = ((Double)arrayList.get(4)).doubleValue();
				data_reduction_ratioH = ((Double)arrayList.get(5)).doubleValue();
				provisioned_space_bytesH = ((Double)arrayList.get(6)).doubleValue();
				
				ArrayList measureList = new ArrayList();
				
				// Only positive values are divided, so zero or negative values such as -1 pass
				// through unchanged. For example, 5368709120 bytes becomes 5120.0 MB before
				// roundDouble. data_reduction_ratioH and provisioned_space_bytesH are never
				// scaled.
				if(total_space_bytesH > 0)
				{
					total_space_bytesH = roundDouble((total_space_bytesH/(1024.0*1024.0)));//Converted to MB
				}
				if(shared_space_bytesH > 0)
				{
					shared_space_bytesH = roundDouble((shared_space_bytesH/(1024.0*1024.0)));//Converted to MB
				}
				if(snapshots_bytesH > 0)
				{
					snapshots_bytesH = roundDouble((snapshots_bytesH/(1024.0*1024.0)));//Converted to MB
				}
				if(volumes_space_bytesH > 0)
				{
					volumes_space_bytesH = roundDouble((volumes_space_bytesH/(1024.0*1024.0)));//Converted to MB
				}
				if(total_reduction_ratioH > 0)
				{
					total_reduction_ratioH = roundDouble((total_reduction_ratioH/(1024.0*1024.0)));//Converted to MB
				}
				
				// The output order differs from the input order. The input is total, shared,
				// snapshots, volumes, total_reduction, data_reduction, provisioned; the output is
				// total, volumes, total_reduction, data_reduction, provisioned, shared, snapshots.
				// Input indices 1 and 2 therefore end up last.
				measureList.add(new Double(total_space_bytesH)); 
				measureList.add(new Double(volumes_space_bytesH));
				measureList.add(new Double(total_reduction_ratioH));
				measureList.add(new Double(data_reduction_ratioH)); 
				measureList.add(new Double(provisioned_space_bytesH));
				measureList.add(new Double(shared_space_bytesH));
				measureList.add(new Double(snapshots_bytesH));

				// Debug mode skips reporting but still fills the detail table.
				if( !isDebug) 
				{
					addNewMeasure(nameDD, measureList);
				}
				
				printOut("[debugComputeMeasures] :Info name " + nameDD +" , MeasureArrayList :" + measureList);
				printOut("[debugComputeMeasures] :measureList size= " + measureList.size());
				
				/*
				Additional DD Starts
				*/
				
				//Get the DD values using the name as key
				ArrayList arrList = (ArrayList)ddMeasureHashtable.get(nameDD);
				
				String ddArr[] = new String[3];
				
				// A group with no detail data keeps any line stored for it by an earlier run.
				if(arrList != null && !arrList.isEmpty() && arrList.size() > 0 ) 
				{
					// Concatenating with "" turns each element into text, so a null element
					// becomes the string "null" instead of throwing. The list still needs at least
					// three entries.
					providerDD = "" + arrList.get(0);
					ddArr[0] = getElementValue(providerDD,"-");
					
					hostGroupDD = "" + arrList.get(1);
					ddArr[1] = getElementValue(hostGroupDD,"-");
					
					nameValueDD = "" + arrList.get(2);
					ddArr[2] = getElementValue(nameValueDD,"-");
									
					StringBuffer pureStorageHostGroupDD = new StringBuffer();
															
					// The fields are provider, host group and name, joined by the shared separator
					// with no trailing separator.
					pureStorageHostGroupDD.append( ddArr[0] + fieldSep + ddArr[1]  + fieldSep + ddArr[2]);
							
					String ddLine = pureStorageHostGroupDD.toString();
					
					ArrayList ddList = new ArrayList();
					ddList.add(ddLine);
					
					pureStorageHostGroupDDHashtable.put(nameDD,ddList);
							
					printOut("[debugComputeMeasures] :Info  :" + nameDD + " DD Line :" + ddLine,debug);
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
	 * Runs a single debug pass that prints the values without reporting them.
	 */
	public static void main(String[] args)
	{
		PureHGrpCapTest phgct= new PureHGrpCapTest(args);
		phgct.debugComputeMeasures(new Hashtable(), true);
	}
}
