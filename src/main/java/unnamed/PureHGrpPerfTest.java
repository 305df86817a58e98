/*
 * Reports nine performance measures per host group from six raw values and keeps no detail lines.
 * The constructor only sets the measure count. debugComputeMeasures fetches the API version, gets
 * a table from getHostGroupPerformance, and for each name in its "measures" sub-table derives
 * three means from pairs of inputs. The nine values go to addNewMeasure unless in debug mode,
 * where they are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PureHGrpPerfTest extends PureStorageBase
{	
	private static final int PURE_STORAGE_HOST_GROUP_PERFORMANCE_MEASURE_COUNT = 9;
	/**
	 * True until a non-blank version comes back, so the lookup repeats on later runs while it
	 * keeps failing.
	 */
	private boolean isFirstTime = true;
	private String apiVersion = "1.0";
	
	/**
	* Class constructor.
	*
	* @param args a <code>String</code> value
	*/
	public PureHGrpPerfTest(String[] args)
	{
		super(args);
		// Obtaining measure count....
		setMeasureCount(PURE_STORAGE_HOST_GROUP_PERFORMANCE_MEASURE_COUNT);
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
	* Compute the measures.
	*
	* @param h a <code>Hashtable</code> value
	* @param isDebug a <code>boolean</code> value
	*/
	public void debugComputeMeasures(Hashtable h, boolean isDebug)
	{
		try
		{
			// The API version is read until a non-blank value is obtained; a null or blank value
			// makes that run report defaults.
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
				// Reports nine default values, matching the count given to setMeasureCount.
				defaultMeasures(PURE_STORAGE_HOST_GROUP_PERFORMANCE_MEASURE_COUNT, isDebug);
				return; 
			} 	
			Hashtable sourceHashtable = getHostGroupPerformance(apiVersion, isDebug);

			// A null or empty result ends the run without reporting anything.
			if(sourceHashtable == null || sourceHashtable.size() == 0 || sourceHashtable.isEmpty())
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+ targetHost + ",So test returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage); 
				logMessage = "";
				return;
			}
			
			printOut("[debugComputeMeasures] :Data :" + sourceHashtable, debug);
			
			// Only the "measures" sub-table is used. If it is missing, the loop throws and the
			// catch ends the run.
			Hashtable measureHashtable = (Hashtable) sourceHashtable.get("measures");
			
			double reads_per_secH = 0.0;
			double writes_per_secH = 0.0;
			double input_per_secH = 0.0;
			double output_per_secH = 0.0;
			double usec_per_readH = 0.0;
			double usec_per_writeH = 0.0; 
			
			String nameDD = "";
			
			for (Object obj : measureHashtable.keySet()) 
			{
				nameDD = (String)obj;
				ArrayList arrayList = (ArrayList)measureHashtable.get(nameDD);	
						
				// The list must hold at least six Doubles in the order reads, writes, input,
				// output, read time, write time. A shorter list aborts the remaining names.
				reads_per_secH = ((Double)arrayList.get(0)).doubleValue();
				writes_per_secH = ((Double)arrayList.get(1)).doubleValue();
				input_per_secH = ((Double)arrayList.get(2)).doubleValue();
				output_per_secH = ((Double)arrayList.get(3)).doubleValue();
				double usec_per_readActual = ((Double)arrayList.get(4)).doubleValue();
				double usec_per_writeActual = ((Double)arrayList.get(5)).doubleValue();

				ArrayList measureList = new ArrayList();
				
				// Scaled only when positive; for example, 2097152 becomes 2.0. Zero or negative
				// values go in unchanged.
				if(reads_per_secH > 0)
				{
					reads_per_secH = roundDouble((reads_per_secH/(1024.0*1024.0)));//Converted to MB
				}
				measureList.add(new Double(reads_per_secH));
				
				if(writes_per_secH >  0)
				{
					writes_per_secH = roundDouble((writes_per_secH/(1024.0*1024.0)));//Converted to MB
				}
				measureList.add(new Double(writes_per_secH));
				
				/*
				Calculated AverageBlockSize for reads and writes
				*/
				
				double averageBlockSizeReads = -5.0;
				// Takes the mean of the already-scaled values, so reads 2.0 and writes 0.0 give
				// 1.0. Rounding applies only when the mean is positive.
				averageBlockSizeReads = (reads_per_secH+writes_per_secH)/2;
				if(averageBlockSizeReads >  0)
				{
					averageBlockSizeReads = roundDouble(averageBlockSizeReads);
				}
				measureList.add(new Double(averageBlockSizeReads));
				
				// Input and output are added unscaled, and their mean below uses these raw values.
				measureList.add(new Double(input_per_secH));

				measureList.add(new Double(output_per_secH));
				
				/*
				Calculated AverageBlockSizeInOut for input and output
				*/
				
				double averageBlockSizeInOut = -5.0;
				averageBlockSizeInOut = (input_per_secH+output_per_secH)/2;
				if(averageBlockSizeInOut >  0)
				{
					averageBlockSizeInOut = roundDouble(averageBlockSizeInOut);
				}
				measureList.add(new Double(averageBlockSizeInOut));
				
				// Both times pass through convertMicroToMilliSeconds, and their mean below uses
				// the converted values.
				usec_per_readH = convertMicroToMilliSeconds(usec_per_readActual);
				measureList.add(new Double(usec_per_readH));

				usec_per_writeH = convertMicroToMilliSeconds(usec_per_writeActual);
				measureList.add(new Double(usec_per_writeH));
				
				/*
				Calculated AverageUsecPerReadWrite for reads and writes
				*/
				
				double averageUsecPerReadWrite = -5.0;
				averageUsecPerReadWrite = (usec_per_readH+usec_per_writeH)/2;
				if(averageUsecPerReadWrite >  0)
				{
					averageUsecPerReadWrite = roundDouble(averageUsecPerReadWrite);
				}
				measureList.add(new Double(averageUsecPerReadWrite));

				// The final order is reads, writes, their mean, input, output, their mean, read
				// time, write time, their mean.
				if( !isDebug) 
				{
					addNewMeasure(nameDD, measureList);
				}
				
				printOut("[debugComputeMeasures] :Info name " + nameDD + " , MeasureArrayList :" + measureList);
				printOut("[debugComputeMeasures] :measureList size= " + measureList.size());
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
	 * Runs one debug pass from the command line; values are printed, not reported.
	 */
	public static void main(String[] args)
	{
		PureHGrpPerfTest phgpt= new PureHGrpPerfTest(args);
		phgpt.debugComputeMeasures(new Hashtable(), true);
	}
}
