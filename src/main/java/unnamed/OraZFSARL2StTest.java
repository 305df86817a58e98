package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;


/********************************************************************************************************************************************************************

 NAME: <OraZFSARL2StTest>

 DESCRIPTION: This class is used to compute L2ARC access related statistics hit/misses usage for reporting.

 USED IN: None

 INFO: CLASS HIERARCHY: OracleZFSStorageBase-->OraZFSARL2StTest

 *******************************************************************************************************************************************************************/

public class OraZFSARL2StTest extends OracleZFSStorageBase
{

	private String logMessage="";
	/**
	 * Holds the number of measures this test will generate.
	 */
	private static final int ORACLE_ZFS_STORAGE_L2ARC_ACCESS_STATISTICS_MEASURE_COUNT =4;

	private boolean isFirstTime=true;
	/**
	 *This variable is used to hold time period
	 */
	double counter=300;//default value in seconds

	public ArrayList zfsPeakHitsDDArrayList = new ArrayList();
	public ArrayList zfsPeakMissesDDArrayList = new ArrayList();

	/******************************************************************************
	 * Function Name	: OraZFSARL2StTest
	 * Description		: Constructor for this test class.
	 * @param 	String[] initArgs - arguments of this test.
	 * @exception None.
	 *****************************************************************************/
	public OraZFSARL2StTest(String[] initArgs)
	{
		super(initArgs);
	}

	/******************************************************************************
	 * Function Name	: computeMeasures
	 * Description		: Method where processing for this module takes place.
	 * @param 	Hashtable inExistingHash - existing values hashtable.
	 * @return	void
	 * @exception None
	 *****************************************************************************/
	@Override
	public void computeMeasures(Hashtable inExistingHash)
	{
		debugComputeMeasures(inExistingHash, false);
	}
	
	/******************************************************************************
	 * Function Name	: freeTest
	 * Description		: Method where processing for this free up all globale variables in this module takes place.
	 * @param 	none.
	 * @return	void
	 * @exception None
	 *****************************************************************************/
	@Override
	public void freeTest()
	{
		//reset detailed diagnosis ArrayLists
		zfsPeakHitsDDArrayList = new ArrayList();
		zfsPeakMissesDDArrayList = new ArrayList();
	}

	/**
	 * Collects the L2 ARC hit/miss statistics and reports peak and average values.
	 * @param argValueHash
	 * @param debugStatus - when true, measures are only printed, not added
	 */
	@Override
	public void debugComputeMeasures(Hashtable argValueHash, boolean debugStatus)
	{
	

		//initlaize string varibales
		String  statisticsName = null;
		String statType = null;
		String statNamePair =null;
		// Holds the default of counter until the period check below replaces it, so the initial
		// 300 is not what gets used once a run gets past the counter check.
		long sampleSizeSecondsPeriod =(long)counter;
		// Starts at -5 and is overwritten on every path that reaches the measure list, since a
		// failure before then leaves through the catch block without reporting.
		double totalAverageDNLCAccKeyHits = -5;
		double totalAverageDNLCAccKeyMisses = -5;

		//set the peak value to -5
		double peakDNLCAccKeyHits = -5;
		double peakDNLCAccKeyMisses = -5;
		Object tempObject=null;
		Hashtable zfsStatisticsUsageByHashtable = null;
		Hashtable zfsStatisticsUsageHitsSplitByHashtable = new Hashtable();
		Hashtable zfsStatisticsUsageMissesSplitByHashtable = new Hashtable();
		Hashtable analyticsValueHashtable = null;
		ArrayList zfsStatisticsArrayList = null;
		ArrayList zfsStatisticsMissesArrayList = null;
		try
		{
			//if first time subtract measure period,From next onwards collect time differnece in seconds
			if(isFirstTime)
			{
				// On the first run there is no previous run, so the window is the configured
				// measure period in milliseconds turned into seconds, for example 300000 becomes
				// 300.0.
				counter=(double)measurePeriod/1000.0;
				printOut("[debugComputeMeasures] :First time collected time for statistics " +counter +" seconds from back time");
				isFirstTime=false;
			}
			else
			{
				// From the second run on, the window is the real gap since the last run, so a late
				// run still covers the whole time with no gap.
				counter=timeSinceLastTest;
				printOut("[debugComputeMeasures] :After first time collected time for statistics " +counter +" seconds from back time");
			}
			// A window of zero or less would give an empty or backwards time range, so the run
			// stops without reporting any measure.
			if(counter<=0)
			{
				logMessage  = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			// Truncates toward zero, so a 299.7 second gap is sent as a 299 second sample size
			// while counter keeps the fraction.
			sampleSizeSecondsPeriod =(long)counter;

			//get the collect time based on last invoked time and sample period
			String startDateTime = getOracleZFSLastMeasurementTime( counter);
			// With no usable start time the analytics query cannot be built, so the run reports
			// nothing this time instead of reporting -5 values.
			if(startDateTime==null||startDateTime.trim().length()==0)
			{
				logMessage  = "[debugComputeMeasures] :back time value  is null or empty for the  "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			printOut("[debugComputeMeasures] :Back time :"+startDateTime);

			analyticsValueHashtable= getOracleZFSStatisticsUsageBy("arc.l2_accesses[hit/miss]",
					"L2 ARC accesses",startDateTime ,sampleSizeSecondsPeriod,counter,false,1.0);

			// A null hashtable here throws before the loop, and the outer catch then skips every
			// measure for this run.
			Enumeration keysEnum = analyticsValueHashtable.keys();
			while (keysEnum != null && keysEnum.hasMoreElements())
			{
				String key =validateString((String)keysEnum.nextElement());

				// Check wheather nature (Hits/Misses) exists or not
				if((!key .equalsIgnoreCase("-"))&&key.indexOf( fieldSep)>-1)
				{
					try
					{
						// Splits at the last fieldSep, so a key such as "x" + fieldSep + "hits"
						// gives type "hits" and base key "x", even when the base key itself holds
						// fieldSep.
						String statisticsType = key.substring(key.lastIndexOf( fieldSep)+fieldSep.length());
						statisticsType = validateString(statisticsType);
						// A value that is not a Double throws here, and the inner catch drops only
						// this entry while the loop carries on.
						Double zfsIOHashtableValueD = (Double)analyticsValueHashtable.get(key);
						String zfsIOKey = key.substring(0,key.lastIndexOf( fieldSep));
						// Any suffix other than hits or misses, ignoring case, is dropped, and a
						// base key seen twice keeps only the last value.
						if((!statisticsType .equalsIgnoreCase("-"))&&statisticsType.equalsIgnoreCase( "hits"))
						{
							zfsStatisticsUsageHitsSplitByHashtable.put(zfsIOKey,zfsIOHashtableValueD);
						}
						// Check wheather nature (Hits/Misses) exists or not
						if((!statisticsType .equalsIgnoreCase("-"))&&statisticsType.equalsIgnoreCase( "misses"))
						{

							zfsStatisticsUsageMissesSplitByHashtable.put(zfsIOKey,zfsIOHashtableValueD);

						}


					}
					catch(Exception exp)
					{
						//do nothing
					}
				}
			}

			//===================================================================
			//Calculation of L2 ARC accesses (Hits)
			//====================================================================
			zfsStatisticsArrayList = getOracleZFSHashtableSorting(zfsStatisticsUsageHitsSplitByHashtable, "DNLC accessesHits",counter);
			// The same sorted list feeds the average, the peak and the top-N lines below, so all
			// three describe the same samples.
			totalAverageDNLCAccKeyHits=getOracleZFSAverageValueFromArrayList(zfsStatisticsArrayList,"DNLC accessesHits",counter);
			peakDNLCAccKeyHits=getMaxValueForUtilFromArrayListFirstElement(zfsStatisticsArrayList);
			totalAverageDNLCAccKeyHits= roundDouble(totalAverageDNLCAccKeyHits);
			peakDNLCAccKeyHits = roundDouble(peakDNLCAccKeyHits);

			//===================================================================
			//Calculation of L2 ARC accesses (misses)
			//====================================================================
			zfsStatisticsMissesArrayList = getOracleZFSHashtableSorting(zfsStatisticsUsageMissesSplitByHashtable, "DNLC accessesMisses",counter);
			totalAverageDNLCAccKeyMisses=getOracleZFSAverageValueFromArrayList(zfsStatisticsMissesArrayList,"DNLC accessesMisses",counter);
			peakDNLCAccKeyMisses=getMaxValueForUtilFromArrayListFirstElement(zfsStatisticsMissesArrayList);
			totalAverageDNLCAccKeyMisses= roundDouble(totalAverageDNLCAccKeyMisses);
			peakDNLCAccKeyMisses = roundDouble(peakDNLCAccKeyMisses);


			// These lists are read by OraZFSARL2StTest_DD after this run, so they must be replaced
			// here before the detailed diagnosis runs.
			zfsPeakHitsDDArrayList=getOracleZFSTopNDataFromArrayList(zfsStatisticsArrayList,"DNLC accessesHits",numDDMessages);
			zfsPeakMissesDDArrayList=getOracleZFSTopNDataFromArrayList(zfsStatisticsMissesArrayList,"DNLC accessesMisses",numDDMessages);

			printOut("[debugComputeMeasures] :DNLC accesses_Total Access Hashtable :"+analyticsValueHashtable);
			printOut("[debugComputeMeasures] :DNLC accesses_Hits Hashtable  :"+zfsStatisticsUsageHitsSplitByHashtable);

			printOut("[debugComputeMeasures] :DNLC accesses_Misses Hashtable :"+zfsStatisticsUsageMissesSplitByHashtable);

			printOut("[debugComputeMeasures] :DNLC accesses avgHits  :"+totalAverageDNLCAccKeyHits);
			printOut("[debugComputeMeasures] :DNLC accesses peakHits :"+peakDNLCAccKeyHits);
			printOut("[debugComputeMeasures] :DNLC accesses avgMisses  :"+totalAverageDNLCAccKeyMisses);
			printOut("[debugComputeMeasures] :DNLC accesses peakMisses :"+peakDNLCAccKeyMisses);

			printOut("[debugComputeMeasures] :DNLC accesses zfsPeakHitsDDArrayList  :"+zfsPeakHitsDDArrayList);
			printOut("[debugComputeMeasures] :DNLC accesses zfsPeakMissesDDArrayList :"+zfsPeakMissesDDArrayList);

			//Add to ArrayList
			ArrayList measureArrayList = new ArrayList();
			// The order is peak hits, average hits, peak misses, average misses and must match the
			// four measures this test declares.
			measureArrayList.add( new Double(peakDNLCAccKeyHits) );
			measureArrayList.add( new Double(totalAverageDNLCAccKeyHits) );
			measureArrayList.add( new Double(peakDNLCAccKeyMisses) );
			measureArrayList.add( new Double(totalAverageDNLCAccKeyMisses) );

			//report measures unless debugging
			if(!debugStatus)
			{
				// Debug runs only print the values, so main can run the test without reporting
				// anything.
				addNewMeasure( measureArrayList );
			}
			printOut("[debugComputeMeasures] :MeasureArrayList :"+measureArrayList);
			printOut("[debugComputeMeasures] :measureList size= " +measureArrayList.size());
		}
		catch( Exception e )
		{
			logMessage  = "[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage,e);
			logMessage = "";
		}

	}

	public static void main(String[] args)
	{
		for(int i=0;i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				// Decrypts the value right after the -password flag so the base class gets plain
				// text. If the flag is the last argument, this index is out of bounds.
				args[i+1]=EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		OraZFSARL2StTest oraZfsArcSTest = new OraZFSARL2StTest(args);
		// Runs only once in debug mode, and on that first run the window is measurePeriod.
		oraZfsArcSTest.debugComputeMeasures(new Hashtable(),true);
	}

}// end of class
