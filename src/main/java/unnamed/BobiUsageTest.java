/*
 * Turns cumulative CMS query-metric counters into per-poll rates. Each poll fetches the eight
 * counters named in attrArrayList for every instance returned by one fixed metrics query. It
 * subtracts the values kept in prevHash from the previous successful poll, divides by
 * timeSinceLastTest times 60 and rounds to two places. prevHash is the only state carried between
 * calls, so the first successful poll reports -5.0 for every measure and rates appear from the
 * second poll on. When the query returns nothing, one row of eight -5.0 values is reported
 * instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiUsageTest extends BobiBase {
	
	/**
	 * Number of values in every reported row; it is passed to setMeasureCount and sizes the
	 * fallback row, so it must equal the eight entries of attrArrayList and the eight values added
	 * per instance.
	 */
	private static final int BOBI_USAGE_MEASURE_COUNT = 8;
	/**
	 * Attribute snapshot of the last successful poll, keyed by instance name, with a Hashtable of
	 * attribute name to value per instance; it starts empty and is replaced wholesale at the end
	 * of each poll that returned data.
	 */
	public Hashtable prevHash = new Hashtable();
	
	/***************************************************************************
	 * 	Information attributes 
	***************************************************************************/
	private static final  String DEF_XCELCIUS_MODELS = "Number Of defined Xcelcius models";
	private static final  String NO_PUBLICATIONS = "Number of Publications";
	private static final  String DEF_CRYSTAL_REPORTS = "Number of defined Crystal Reports";
	private static final  String DEF_WEB_INTELLIGENCE_REPORTS = "Number of defined Web Intelligence Reports";
	private static final  String EXECUTED_PROGRAM_INSTANCES = "Number of executed Programs instances";
	private static final  String GEN_XCELCIUS_SHOCKWAVE_FILES = "Number of generated Xcelcius Shockwave files";
	private static final  String SCHEDULED_CRYSTAL_REPORTS = "Number of scheduled Crystal Reports";
	private static final  String SCHEDULED_WI_REPORTS = "Number of scheduled Web Intelligence Reports";	

	/**
	 * Attribute names requested from getAttrs; the computed rates are added to each row in this
	 * same order.
	 */
	private static final  ArrayList attrArrayList = new ArrayList();
	static {
		attrArrayList.add(DEF_XCELCIUS_MODELS);
		attrArrayList.add(NO_PUBLICATIONS);
		attrArrayList.add(DEF_CRYSTAL_REPORTS);
		attrArrayList.add(DEF_WEB_INTELLIGENCE_REPORTS);
		attrArrayList.add(EXECUTED_PROGRAM_INSTANCES);
		attrArrayList.add(GEN_XCELCIUS_SHOCKWAVE_FILES);
		attrArrayList.add(SCHEDULED_CRYSTAL_REPORTS);
		attrArrayList.add(SCHEDULED_WI_REPORTS);
		
	}
	/**
	 * Fallback row of eight -5.0 values reported when the query returns no data; the same shared
	 * list is passed on every such poll.
	 */
	private static final ArrayList dummymeasureArrayList = new ArrayList();
	static {
		for (int i = 0; i < BOBI_USAGE_MEASURE_COUNT; i++)
			dummymeasureArrayList.add(new Double(-5.0));
	}
	
	public BobiUsageTest(String[] args) {
		super(args);
		// Registers the eight-value row size with the base class before any poll runs.
		this.setMeasureCount(BOBI_USAGE_MEASURE_COUNT);
		isDynamicInfoTest = true;

	}
	
	// ----Test function 
	public void debugComputeMeasures(Hashtable dataHash, boolean testOnly) {
		
		// Performs one poll: when testOnly is true, rows are only printed and not passed to
		// addNewMeasure, and timeSinceLastTest is forced to 1 so rates can be checked by hand.
		Hashtable curValHash = null;
		ArrayList measureArrayList = new ArrayList();

		printOut("Node name :"+nodeName);
		// Fixed metrics query; unlike the server queries it does not include nodeName, so the same
		// counters are read whatever node is configured.
		String q = "Metrics:name=Metrics.CMSQueryMetrics,type=CMSQueryMetrics";
		
		printOut("Query Filter :" + q);
		Hashtable attrHash = this.getAttrs(q, attrArrayList);
		// Null and empty both count as no data; prevHash is then left as it was, so the next
		// successful poll differences against that older snapshot.
		if (attrHash == null
				|| attrHash.size() == 0
				|| attrHash.isEmpty()) {
			logToErrorFile("WARNING", reportingName + ":" + entity,
					"Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);			
		} else {
			
			Enumeration eoi = attrHash.keys();

			// The -5.0 defaults stand for no value; they are what an instance reports on the first
			// poll, when prevHash is empty and no rate is computed.
			double deflCrystalRpts = -5.0; 
			double deflWIRpts = -5.0;
			double deflXcelciusModels = -5.0;
			double numExecProgInstance	= -5.0; 
			double numGenXcelciusShockwaveFiles	= -5.0;
			double numPublications	= -5.0;
			double numScheduledCrystalRpts = -5.0;
			double numScheduledWIRpts = -5.0; 

			while (eoi.hasMoreElements()) {
				
				measureArrayList = new ArrayList();
				String instanceName = (String) eoi.nextElement(); 
				printOut("Info  :"	+ instanceName);
				curValHash = (Hashtable) attrHash.get(instanceName);
				// Rates need a previous snapshot: with an empty prevHash this block is skipped and
				// the instance's row goes out with the -5.0 defaults.
				if(prevHash != null && prevHash.size() >0 && (!prevHash.isEmpty())) {
					
					Hashtable prevValHash = (Hashtable) prevHash.get(instanceName);
					// An instance missing from either snapshot, or with no attributes, is skipped
					// with no row at all, so a newly appeared instance reports nothing until the
					// following poll.
					if(prevValHash == null
							|| prevValHash.size() == 0
							|| prevValHash.isEmpty()
							|| curValHash == null
							|| curValHash.size() == 0
							|| curValHash.isEmpty()
					) {
						continue;
					}
					
					
					double currDeflXcelciusModels = getHashtableData(curValHash, DEF_XCELCIUS_MODELS);
					double prevDeflXcelciusModels = getHashtableData(prevValHash, DEF_XCELCIUS_MODELS);
					
					double currNumPublications = getHashtableData(curValHash, NO_PUBLICATIONS);
					double prevNumPublications = getHashtableData(prevValHash, NO_PUBLICATIONS);				

					double currDeflCrystalRpts = getHashtableData(curValHash, DEF_CRYSTAL_REPORTS);
					double prevDeflCrystalRpts = getHashtableData(prevValHash, DEF_CRYSTAL_REPORTS);
					
					double currDeflWIRpts = getHashtableData(curValHash, DEF_WEB_INTELLIGENCE_REPORTS);
					double prevDeflWIRpts = getHashtableData(prevValHash, DEF_WEB_INTELLIGENCE_REPORTS);					
					
					double currNumExecProgInstance = getHashtableData(curValHash, EXECUTED_PROGRAM_INSTANCES);
					double prevNumExecProgInstance = getHashtableData(prevValHash, EXECUTED_PROGRAM_INSTANCES);					

					double currNumGenXcelciusShockwaveFiles = getHashtableData(curValHash, GEN_XCELCIUS_SHOCKWAVE_FILES);
					double prevNumGenXcelciusShockwaveFiles = getHashtableData(prevValHash, GEN_XCELCIUS_SHOCKWAVE_FILES);					
					
					double currNumScheduledCrystalRpts = getHashtableData(curValHash, SCHEDULED_CRYSTAL_REPORTS);
					double prevNumScheduledCrystalRpts = getHashtableData(prevValHash, SCHEDULED_CRYSTAL_REPORTS);					

					double currNumScheduledWIRpts = getHashtableData(curValHash, SCHEDULED_WI_REPORTS);
					double prevNumScheduledWIRpts = getHashtableData(prevValHash, SCHEDULED_WI_REPORTS);					


					// Fixes the divisor during a test run, so each rate is the raw difference
					// divided by 60.
					if(testOnly)	
						this.timeSinceLastTest = 1;
					// a negative difference is reported as a failure value
					double diffXcelciusModelsVal = currDeflXcelciusModels - prevDeflXcelciusModels;
					if(diffXcelciusModelsVal < 0 )  {
						diffXcelciusModelsVal =  -5.0; 
						deflXcelciusModels = -5.0;
					} else {
						// The rate is the counter's growth divided by timeSinceLastTest times 60,
						// rounded to two places; for example, 30 new models with timeSinceLastTest
						// 5 give 30 / 300 = 0.1.
						deflXcelciusModels = (diffXcelciusModelsVal)/(this.timeSinceLastTest*60);
						deflXcelciusModels = roundDouble(deflXcelciusModels,2);
					}
					
					// The same difference, negative check and scaling repeat for the other seven
					// counters; a drop such as 12 to 4 reports -5.0 rather than a negative rate.
					double diffPublicationsVal = currNumPublications - prevNumPublications;
					if(diffPublicationsVal < 0 )  {
						diffPublicationsVal =  -5.0; 
						numPublications = -5.0;
					} else {
						numPublications = (diffPublicationsVal)/(this.timeSinceLastTest*60);
						numPublications = roundDouble(numPublications,2);
					}
					
					double diffCrystalRptsVal = currDeflCrystalRpts - prevDeflCrystalRpts;
					if(diffCrystalRptsVal < 0 )  {
						diffCrystalRptsVal =  -5.0;
						deflCrystalRpts = -5.0;
					} else {
						deflCrystalRpts = (diffCrystalRptsVal)/(this.timeSinceLastTest*60);
						deflCrystalRpts = roundDouble(deflCrystalRpts,2);
					}
					
					double diffWIRptsVal = currDeflWIRpts - prevDeflWIRpts;
					if(diffWIRptsVal < 0 ) {
						diffWIRptsVal =  -5.0;
						deflWIRpts = -5.0;
					} else {
						deflWIRpts = (diffWIRptsVal)/(this.timeSinceLastTest*60);
						deflWIRpts = roundDouble(deflWIRpts,2);					
					}

					double diffExecProgInstanceVal = currNumExecProgInstance - prevNumExecProgInstance;
					if(diffExecProgInstanceVal < 0 )  {
						diffExecProgInstanceVal =  -5.0;
						numExecProgInstance = -5.0;
					} else {
						numExecProgInstance = (diffExecProgInstanceVal)/(this.timeSinceLastTest*60);
						numExecProgInstance = roundDouble(numExecProgInstance,2);
					}

					double diffGenXcelciusShockwaveFileVal = currNumGenXcelciusShockwaveFiles - prevNumGenXcelciusShockwaveFiles;
					if(diffGenXcelciusShockwaveFileVal < 0 )  {
						diffGenXcelciusShockwaveFileVal =  -5.0;
						numGenXcelciusShockwaveFiles = -5.0;
					} else {
						numGenXcelciusShockwaveFiles = (diffGenXcelciusShockwaveFileVal)/(this.timeSinceLastTest*60);
						numGenXcelciusShockwaveFiles = roundDouble(numGenXcelciusShockwaveFiles,2);
					}

					double diffCrystalRptsScheduledVal = currNumScheduledCrystalRpts - prevNumScheduledCrystalRpts;
					if(diffCrystalRptsScheduledVal < 0 )  {
						diffCrystalRptsScheduledVal =  -5.0;
						numScheduledCrystalRpts = -5.0;
					} else {
						numScheduledCrystalRpts = (diffCrystalRptsScheduledVal)/(this.timeSinceLastTest*60);
						numScheduledCrystalRpts = roundDouble(numScheduledCrystalRpts,2);
					}

					double diffWIRptsScheduledVal = currNumScheduledWIRpts - prevNumScheduledWIRpts;
					if(diffWIRptsScheduledVal < 0 )  {
						diffWIRptsScheduledVal =  -5.0;
						numScheduledWIRpts = -5.0;
					} else {
						numScheduledWIRpts = (diffWIRptsScheduledVal)/(this.timeSinceLastTest*60);
						numScheduledWIRpts = roundDouble(numScheduledWIRpts,2);
					}

					
					// Dumps the raw current and previous counters and the resulting rates when
					// testing or when the debug flag is set.
					if(testOnly || debug) {
						printOut("currXcelciusModelsDef  :" + currDeflXcelciusModels);
						printOut("prevXcelciusModelsDef  :" + prevDeflXcelciusModels);
						printOut("currPublications  :" + currNumPublications);
						printOut("prevPublications  :" + prevNumPublications);
						printOut("currCrystalReportsDef  :" + currDeflCrystalRpts);
						printOut("prevCrystalReportsDef :" + prevDeflCrystalRpts);
						printOut("currWIReportsDef  :" + currDeflWIRpts);
						printOut("prevWIReportsDef :" + prevDeflWIRpts);
						printOut("currProgInstancesExec  :" + currNumExecProgInstance);
						printOut("prevProgInstancesExec  :" + prevNumExecProgInstance);
						printOut("currXcelciusShockwaveFilesGen  :" + currNumGenXcelciusShockwaveFiles);
						printOut("prevXcelciusShockwaveFilesGen  :" + prevNumGenXcelciusShockwaveFiles);
						printOut("currCrystalReportsScheduled  :" + currNumScheduledCrystalRpts);
						printOut("prevCrystalReportsScheduled  :" + prevNumScheduledCrystalRpts);
						printOut("currWIReportsScheduled  :" + currNumScheduledWIRpts);
						printOut("prevWIReportsScheduled  :" + prevNumScheduledWIRpts);	
						
						printOut("xcelciusModelsDefRate :" + deflXcelciusModels);
						printOut("publicationsRate :" + numPublications);
						printOut("crystalReportsDefRate   :" + deflCrystalRpts);
						printOut("wIReportsDefRate :" + deflWIRpts);
						printOut("progInstancesExecRate :" + numExecProgInstance);
						printOut("xcelShockwaveFilesGenRate   :" + numGenXcelciusShockwaveFiles);
						printOut("crystalRptsScheduledRate :" + numScheduledCrystalRpts);
						printOut("wIReportsScheduledRate :" + numScheduledWIRpts);

						
						
					}
				} 
				// The row order must follow attrArrayList and the eight-value count set in the
				// constructor.
				measureArrayList.add(new Double(deflXcelciusModels));	
				measureArrayList.add(new Double(numPublications));
				measureArrayList.add(new Double(deflCrystalRpts));
				measureArrayList.add(new Double(deflWIRpts));
				measureArrayList.add(new Double(numExecProgInstance));
				measureArrayList.add(new Double(numGenXcelciusShockwaveFiles));	
				measureArrayList.add(new Double(numScheduledCrystalRpts));
				measureArrayList.add(new Double(numScheduledWIRpts));		
				
				printOut("MeasureArrayList  :" + measureArrayList);
				
				// Rows are added without an instance name, unlike the per-instance server classes.
				if(!testOnly) {
					addNewMeasure(measureArrayList);
				}	
				
				// Restores the -5.0 defaults so the next instance starts from no value.
				deflXcelciusModels = -5.0; 
				numPublications = -5.0;
				deflCrystalRpts = -5.0; 
				deflWIRpts = -5.0;
				numExecProgInstance	 = -5.0; 
				numGenXcelciusShockwaveFiles = -5.0;
				numScheduledCrystalRpts = -5.0;
				numScheduledWIRpts = -5.0; 


			} 	// while (eoi.hasMoreElements())
			
		// Stores this poll's whole snapshot, including instances skipped above, so those instances
		// get rates on the next poll.
		this.prevHash = attrHash; 
		
		} // else attrHash not null checks


	} // Debug Test	
	
	@Override
	public void computeMeasures(Hashtable dataHash) {	
		
		// Regular entry point: a real poll that records its rows through addNewMeasure.
		debugComputeMeasures(dataHash,false);
		
	}	

	// ---- Main test function 
	public static void main (String[] args) {

		BobiUsageTest bobiUsageTest = new BobiUsageTest(args);
		// Runs three test-only polls five seconds apart; the first prints all -5.0 values, and the
		// next two print rates computed with timeSinceLastTest set to 1.
		for(int  i= 0,j=3 ;i < j; i++) {
			Hashtable dataHash = new Hashtable();
			bobiUsageTest.debugComputeMeasures(dataHash,true); // testing only
			try
			{
			  Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}			
		}
	}
}
