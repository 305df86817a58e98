/*
 * Polls thread statistics for two thread pools and reports them per descriptor. The constructor
 * fills two seven-key lists, one with STP/ keys and one with ATP/ keys. debugComputeMeasures then
 * handles the STP list first and the ATP list second, passing each through getMeasures and
 * procHash and handing every descriptor's list to addNewMeasure. The two pools' descriptors are
 * told apart by a suffix. computeMeasures is the reporting entry point, while main runs a single
 * pass that only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used for monitoring Thread statistics of SAP WAS based appservers.<br>
 * Reports the STP (System thread pool) and ATP (Application thread pool) statistics.<br>
 */

public class SapWasThreadsTest extends SapWasGenericTest
{
	
	double defValue = -5.0;
	private static final String STP_ACTIVE_THREADS           = "STP/ActiveThreadsCount";
	private static final String STP_CURRENT_THREAD_POOL_SIZE = "STP/CurrentThreadPoolSize";
	private static final String STP_THREAD_POOL_USAGE        = "STP/ThreadPoolPercentageUsage";	
	private static final String STP_WAITING_TASKS            = "STP/WaitingTasksCount";
	private static final String STP_WAITING_TASKS_QUEUE_SIZE = "STP/WaitingTasksQueueSize";
	private static final String STP_WAITING_TASKS_QUEUE_OVERFLOW = "STP/WaitingTasksQueueOverflow";
	private static final String STP_MAX_THREAD_POOL_SIZE       = "STP/MaxThreadPoolSize";
	
	
	private static final String ATP_ACTIVE_THREADS           = "ATP/ActiveThreadsCount"; 
	private static final String ATP_CURRENT_THREAD_POOL_SIZE = "ATP/CurrentThreadPoolSize"; 
	private static final String ATP_THREAD_POOL_USAGE        = "ATP/ThreadPoolPercentageUsage";
	private static final String ATP_WAITING_TASKS            = "ATP/WaitingTasksCount";
	private static final String ATP_WAITING_TASKS_QUEUE_SIZE = "ATP/WaitingTasksQueueSize";
	private static final String ATP_WAITING_TASKS_QUEUE_OVERFLOW = "ATP/WaitingTasksQueueOverflow";
	private static final String ATP_MAX_THREAD_POOL_SIZE       = "ATP/MaxThreadPoolSize";

	
	/**
	 * Both key lists name the same seven measures in the same order and differ only by prefix.
	 */
	ArrayList STPKeysList = new ArrayList();
	ArrayList ATPKeysList;
	
	public SapWasThreadsTest(String[] argArray)
	{
		super(argArray);
		
		STPKeysList.add(STP_ACTIVE_THREADS         );
		STPKeysList.add(STP_CURRENT_THREAD_POOL_SIZE);
		STPKeysList.add(STP_THREAD_POOL_USAGE       );	
		STPKeysList.add(STP_WAITING_TASKS           );
		STPKeysList.add(STP_WAITING_TASKS_QUEUE_SIZE);
		STPKeysList.add(STP_WAITING_TASKS_QUEUE_OVERFLOW);
		STPKeysList.add(STP_MAX_THREAD_POOL_SIZE       );

		ATPKeysList = new ArrayList();
		ATPKeysList.add(ATP_ACTIVE_THREADS        );
		ATPKeysList.add(ATP_CURRENT_THREAD_POOL_SIZE);
		ATPKeysList.add(ATP_THREAD_POOL_USAGE       );
		ATPKeysList.add(ATP_WAITING_TASKS           );
		ATPKeysList.add(ATP_WAITING_TASKS_QUEUE_SIZE);
		ATPKeysList.add(ATP_WAITING_TASKS_QUEUE_OVERFLOW);
		ATPKeysList.add(ATP_MAX_THREAD_POOL_SIZE       );
		
		// Seven matches the size of each pool's key list, so keep this count in step with the
		// lists if a key is added or removed.
		setMeasureCount(7);
		isDynamicInfoTest = true;
	} //constructor

	
	

	public  void computeMeasures(Hashtable measureHash)
	{
		debugComputeMeasures(measureHash,true);
	}
	
	public void debugComputeMeasures(Hashtable measureHash,boolean isNormalComputeMeasures)
	{
		Hashtable STPHash = null;
		Hashtable ATPHash = null;
		
		try
		{
			storeMeasures();

			STPHash = getMeasures(this.STPKeysList,0);
			
			procHash(STPHash);
			
			
			Enumeration descriptorEnum = STPHash.keys();
			String tempDescriptor = "";
			ArrayList tempMeasureList = null;
			double tempTimeTaken = 0.0;
			
			while(descriptorEnum.hasMoreElements())
			{
				tempMeasureList = new ArrayList();
				tempDescriptor = (String ) descriptorEnum.nextElement();
				tempMeasureList = (ArrayList) STPHash.get(tempDescriptor);
				
				
				// The Java literal "\\System" is a single backslash followed by System, so
				// descriptor node1 is reported as node1\System. With isNormalComputeMeasures false
				// the list is only printed, never added.
				if(isNormalComputeMeasures)
					addNewMeasure(tempDescriptor+"\\System",tempMeasureList);
				
				printOut("Added new measure for descriptor "+tempDescriptor+"\\System  measures : "+tempMeasureList);
			}

			ATPHash = getMeasures(this.ATPKeysList,0);
			procHash(ATPHash);
			
			
			descriptorEnum = ATPHash.keys();
			tempDescriptor = "";
			tempMeasureList = null;
			tempTimeTaken = 0.0;
			
			while(descriptorEnum.hasMoreElements())
			{
				tempMeasureList = new ArrayList();
				tempDescriptor = (String ) descriptorEnum.nextElement();
				tempMeasureList = (ArrayList) ATPHash.get(tempDescriptor);
				
				// The \Application suffix keeps apart a descriptor that shows up in both pools,
				// which then yields two separate measure rows.
				if(isNormalComputeMeasures)
					addNewMeasure(tempDescriptor+"\\Application",tempMeasureList);
				
				printOut("Added new measure for descriptor "+tempDescriptor+"\\Application  measures : "+tempMeasureList);
			}
			
		}catch(Exception ex) {
			// Any exception ends the whole pass. If it happens in the ATP half, the STP measures
			// already added in this pass stay reported.
			logToErrorFile("ERROR", entity ,
					 "Error in computeMeasures() : "+ex.toString());
			ex.printStackTrace();
		}
		
		
	}
	
	
	
	
	/**
	 * Runs one pass with isNormalComputeMeasures false, so lists are printed and addNewMeasure is
	 * never called. The password is decrypted before that pass.
	 */
	public static void main(String[] argArray)
	{
		SapWasThreadsTest gTest = new SapWasThreadsTest(argArray);
		gTest.decryptPassword();
		gTest.debugComputeMeasures(new Hashtable(),false);
	}//end main method
	
	
	
}//end SapWasThreadsTest class
