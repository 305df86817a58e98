/*
 * Reports seven capacity measures per host and builds a three-field detail line for each host. The
 * constructor sets the count and fills the separator shared by all instances, once.
 * debugComputeMeasures gets the API version, fetches a table from getPureHostCapacity with
 * "measures" and "ddMeasures" sub-tables, and walks the first one by host name. The seven values
 * are scaled, reordered and passed to addNewMeasure outside debug mode. Each matching detail list
 * is joined into pureStorageHostDDHashtable, which freeTest replaces with an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PureHostCapTest extends PureStorageBase
{	
	private static final int PURE_STORAGE_HOST_CAPCITY_MEASURE_COUNT = 7;
	/**
	 * Public so another class can read the lines. It is keyed by host name, with a one-element
	 * list per host, and entries stay until freeTest swaps the table.
	 */
	public Hashtable pureStorageHostDDHashtable = new Hashtable();
	/**
	 * Static and shared by all instances. It stays empty until a constructor fills it from
	 * EgTesterInfo.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Stays true until a non-blank version is returned, so each run retries the lookup until one
	 * succeeds.
	 */
	private boolean isFirstTime = true;
	private String apiVersion = "1.0";
	
	/**
	* Class constructor.
	*
	* @param args a <code>String</code> value
	*/
	public PureHostCapTest(String[] args)
	{
		super(args);
		// Obtaining measure count....
		setMeasureCount(PURE_STORAGE_HOST_CAPCITY_MEASURE_COUNT);
		if (fieldSep.length() == 0) 
		{
		    // Double-checked fill: the inner test stops a second thread that waited on sync0 from
		    // fetching the separator again. Once the separator is non-empty, constructors skip the
		    // lock.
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
		pureStorageHostDDHashtable = new Hashtable();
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
			// The version is read until a non-blank result is obtained; a null or blank result
			// leads to default measures on that run.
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
				// Uses the same count of seven as the constructor, so the default run reports a
				// full set.
				defaultMeasures(PURE_STORAGE_HOST_CAPCITY_MEASURE_COUNT, isDebug);
				return; 
			} 	
			Hashtable sourceHashtable = getPureHostCapacity(apiVersion, isDebug);

			// Returning here leaves detail lines from earlier runs in place.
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
			String nameDD = ""; 
			String name1DD = "";
			String name2DD = "";
			
			// A list shorter than seven, a non-Double entry, or a missing sub-table throws. The
			// catch below then ends the run, skipping the remaining hosts.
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
				
				// Each of these five values is scaled only when positive; for example, 10485760
				// bytes becomes 10.0 MB before roundDouble. Zero and negative values are kept as
				// they are, and data_reduction_ratioH and provisioned_space_bytesH are not scaled.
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
				
				// The output order is total, volumes, total_reduction, data_reduction,
				// provisioned, shared, snapshots. Shared and snapshots, read from input indices 1
				// and 2, are moved to the end.
				measureList.add(new Double(total_space_bytesH)); 
				measureList.add(new Double(volumes_space_bytesH));
				measureList.add(new Double(total_reduction_ratioH));
				measureList.add(new Double(data_reduction_ratioH)); 
				measureList.add(new Double(provisioned_space_bytesH));
				measureList.add(new Double(shared_space_bytesH));
				measureList.add(new Double(snapshots_bytesH));

				// Debug mode skips reporting, but the detail table is still filled below.
				if( !isDebug) 
				{
					addNewMeasure(nameDD, measureList);
				}
				
				printOut("[debugComputeMeasures] :Info name " + nameDD + " , MeasureArrayList :" + measureList);
				printOut("[debugComputeMeasures] :measureList size= " + measureList.size());
				
				/*
				Additional DD Starts
				*/
				
				//Get the DD values using the name as key
				ArrayList arrList = (ArrayList)ddMeasureHashtable.get(nameDD);
				
				String ddArr[] = new String[3];
				
				// A host with no detail data keeps any line an earlier run stored for it. The list
				// needs at least three entries, or the loop stops with an exception.
				if(arrList != null && !arrList.isEmpty() && arrList.size() > 0 ) 
				{
					// Concatenating with "" turns a null element into the text "null" instead of
					// throwing.
					providerDD = "" + arrList.get(0);
					ddArr[0] = getElementValue(providerDD,"-");
					
					name1DD = "" + arrList.get(1);
					ddArr[1] = getElementValue(name1DD,"-");
					
					name2DD = "" + arrList.get(2);
					ddArr[2] = getElementValue(name2DD,"-");
									
					StringBuffer pureStorageHostDD = new StringBuffer();
															
					// The three fields are joined by the shared separator with no trailing
					// separator.
					pureStorageHostDD.append( ddArr[0] + fieldSep +  ddArr[1] +  fieldSep +  ddArr[2]);
							
					String ddLine = pureStorageHostDD.toString();
					
					ArrayList ddList = new ArrayList();
					ddList.add(ddLine);
					
					pureStorageHostDDHashtable.put(nameDD,ddList);
							
					printOut("[debugComputeMeasures] :Info  :" + nameDD +" DD Line :" + ddLine,debug);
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
	 * Runs one debug pass that prints the values without reporting them.
	 */
	public static void main(String[] args)
	{
		PureHostCapTest phct= new PureHostCapTest(args);
		phct.debugComputeMeasures(new Hashtable(), true);
	}
}
