package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects three NIC measures, in this order: average bandwidth, maximum by device and maximum by
 * direction. It also keeps the device and direction rows as detail data.
 */
public class OraZFSNICStTest extends OracleZFSStorageBase 
{
	private String logMessage="";
	
	private static final int ORACLE_ZFS_STORAGE_NIC_STATISTICS_MEASURE_COUNT=3;
	
	private boolean isFirstTime=true;
	
	/**
	 * Seconds of history to query. It is replaced before each use.
	 */
	double counter=300d;
	
	//List to store NIC utilzation by device dynamic DD data
	public ArrayList zfsUtilByNICDeviceMaxDDArrayList = new ArrayList();

	//List to store NIC utilization by direction dynamic DD Data
	public ArrayList zfsUtilByNICDirectionMaxDDArrayList = new ArrayList();
	
	public OraZFSNICStTest(String[] args)
	{
		super(args);
	}//Entry point to this test
	
	@Override
	public void computeMeasures(Hashtable params)
	{
		debugComputeMeasures(params,false);
	}
	
	@Override
	public void freeTest()
	{
		/**
		 * Reset the DD lists of this class after every run
		 **/
		zfsUtilByNICDeviceMaxDDArrayList = new ArrayList();
		// Both detail lists are replaced rather than cleared, so a reader holding the old lists is
		// not affected.
		zfsUtilByNICDirectionMaxDDArrayList = new ArrayList();
	}

	@Override
	public void debugComputeMeasures(Hashtable params,boolean debug)
	{
		ArrayList statisticsList=null;
		long counter_long=(long)counter;
		// -5 is the default reported when a value is not fetched.
		double nic_util_avg=-5d;
		double nic_util_by_dev_max=-5d;
		double nic_util_by_dir_max=-5d;
		try
		{
			/**
		  	 *Compute how many seconds to go back in the history (the measure period first, then the time since the last test)
		     */
			if(isFirstTime)
			{
				// The first run uses the measure period converted from milliseconds to seconds.
				// Later runs use the time since the last test.
				counter=measurePeriod/1000d;
				printOut("[debugComputeMeasures] :First time collected time for statistics "+counter+" seconds from back time");
				isFirstTime=false;
			}else
			{
				counter=timeSinceLastTest;
				printOut("[debugComputeMeasures] :After first time collected time for statistics "+counter+" seconds from back time");
			}
			// A non-positive span aborts the run without adding measures.
			if(counter<=0)
			{
				logMessage="[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			counter_long=(long)counter;
			
			//back time for query
			String timeStamp=getOracleZFSLastMeasurementTime(counter);
			
			if(timeStamp==null|| (timeStamp.trim().length()==0))
			{
				logMessage="[debugComputeMeasures] :back time value  is null or empty for the  "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			
			printOut("[debugComputeMeasures] :Back time for Network  util :"+timeStamp);
			
			//This is for ST data
			nic_util_avg = divide(getOracleZFSGetDataSetInfo("NIC bytes","nic.kilobytes",timeStamp,counter_long),(double)1024);
			
			//This is for DD data
			zfsUtilByNICDeviceMaxDDArrayList=getOracleZFSStatisticsUsageBy("nic.kilobytes[device]","Network bandwidth utilization by device",timeStamp,counter_long,numDDMessages,1024d);
			//This is for ST data
			nic_util_by_dev_max = getMaxValueForUtilFromArrayListFirstElement(zfsUtilByNICDeviceMaxDDArrayList);
			
			
			//This is for DD data
			zfsUtilByNICDirectionMaxDDArrayList=getOracleZFSStatisticsUsageBy("nic.kilobytes[direction]","Network bandwidth utilization by direction",timeStamp,counter_long,numDDMessages,1024d);
			//This is for ST data
			nic_util_by_dir_max = getMaxValueForUtilFromArrayListFirstElement(zfsUtilByNICDirectionMaxDDArrayList);
			
			// The order of the list must match the order of the measures: average, device,
			// direction.
			statisticsList = new ArrayList();
			
			//Compute the measures
			statisticsList.add(new Double(nic_util_avg));
			statisticsList.add(new Double(nic_util_by_dev_max));
			statisticsList.add(new Double(nic_util_by_dir_max));
		
			if(!debug)
			{
				//Update the measures
				addNewMeasure(statisticsList);
			}
			
			printOut("[debugComputeMeasures] :MeasureArrayList :"+statisticsList);
			printOut("[debugComputeMeasures] :measureList size= "+statisticsList.size());
			
			printOut("[debugComputeMeasures] :Average NIC bandwidth utilization  :"+nic_util_avg);
			
			printOut("[debugComputeMeasures] :Maximum NIC bandwidth utilization by direction  :"+nic_util_by_dir_max);
			
			printOut("[debugComputeMeasures] :Top "+numDDMessages+" NIC bandwidth utilization by direction :"+zfsUtilByNICDirectionMaxDDArrayList);
			
			printOut("[debugComputeMeasures] :Maximum NIC bandwidth utilization by device :"+nic_util_by_dev_max);
			
			printOut("[debugComputeMeasures] :Top "+numDDMessages+" NIC bandwidth utilization by device :"+zfsUtilByNICDeviceMaxDDArrayList);
			
		}
		catch(Exception e)
		{
			logMessage="[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage,e);
			logMessage="";
		}
	}
	
	public static void main(String args[])
	{
		/**
		  * decrypt the password argument
		  */
		for(int i=0;i<args.length;i++)
		{
			// The value after -password is decrypted in place. A missing value would throw.
			if(args[i].equalsIgnoreCase("-password"))
			{
				String decryptedStr=EgCrypt.decrypt(args[i+1]);
				args[i+1]=decryptedStr;
				break;
			}
		}
		
		OraZFSNICStTest oracleZFSNICStobjTest=new OraZFSNICStTest(args);
		
		Hashtable params=new Hashtable();
		
		oracleZFSNICStobjTest.debugComputeMeasures(params,true);
	}
	
}
