/*
 * Runs a heap-leak analysis of a remote JVM through a helper thread, then records seven numeric
 * measures and two lists of five-field rows. computeMeasures must run before getLeakSuspects or
 * getBiggestObjectsByRetainedSize, because it rebuilds topList and leakSuspectList, which those
 * getters sort. A shared static lock lets only one collection run at a time, and the wait on the
 * helper is bounded by the inherited timeout.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class JvmMemoryLeakTest extends HotSpotHeapDump
{
	private ArrayList topList = null;
	private ArrayList leakSuspectList = null;
	
	/**
	 * Passed to the helper thread. It falls back to 30 when Pct_Heap_Limit is missing, blank or
	 * not a number, so "25.5" gives 25.5 but "abc" gives 30.
	 */
	private double leakPercentageLimit = 30;
	

	/** lock object serializing heap dump collection */
	private static final String heapDumpSync = new String("heapDumpSync");

	public JvmMemoryLeakTest(String argsArray[])
	{
		super(argsArray);
		
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
		
		
		String temp = getValueForParam("Pct_Heap_Limit");
		if(temp != null && temp.trim().length() > 0)
		{
			try
			{
				this.leakPercentageLimit = Double.parseDouble(temp.trim());
			}
			catch(Exception ed)
			{
				this.leakPercentageLimit = 30;
			}
		}
		else
		{
			this.leakPercentageLimit = 30;
		}

	}

	public void computeMeasures(Hashtable hashTable)
	{
		
		
		ArrayList temp = new ArrayList();
		topList = new ArrayList();
		leakSuspectList = new ArrayList();
		
		// Each measure starts at -5 and keeps that value when the helper result lacks its key.
		Double live 					= new Double(-5);
		Double leakSuspects 	= new Double(-5);
		Double liveInstances 	= new Double(-5);
		Double totalClasses 	= new Double(-5);
		Double classLoader 		= new Double(-5);
		Double gcRoots 				= new Double(-5);
		Double finalizerObject 	= new Double(-5);
		Hashtable benchResult = null;	
		int benchStatusCode = 0;
		boolean benchStatus = false;	
		
		// The lock is static, so every instance in this JVM shares it and only one runs the helper
		// and the polling loop at a time.
		synchronized(heapDumpSync)
		{
			// access remote JVM and fetch the values using a thread
			JvmHelperThread helperThread =  new JvmHelperThread(entity, this,urlStr,userName,password,leakPercentageLimit);
			
			long timeTaken = 0;
			long jvmMaxTime = this.timeout;
			long sleepTime = 250;
			int cnt = 0;
			long sTime = System.currentTimeMillis();
			
			while(true)
			{
				suspendForPeriod(sleepTime);
				
				if(helperThread.isDone())
				{	
					benchStatusCode = helperThread.getStatusCode();
					benchStatus = helperThread.isStatus();
					benchResult = helperThread.getResult();					
					break;
				}
				
				
				// Elapsed time grows by sleepTime on each wait and is resynced to the wall clock
				// every fifth wait. With a 600 ms timeout the waits are 250, 250 and then 100 ms,
				// and the loop stops at 600.
				cnt++;

				if (cnt >= 5)
				{
				  	timeTaken = System.currentTimeMillis() - sTime;
				  	cnt = 0;
				}
				else
					timeTaken = timeTaken + sleepTime;

				if (timeTaken >= jvmMaxTime || sleepTime <= 0)
				{
					helperThread.closeJVMconnectionWhenInterrupt();
					break;
				}

				if ((jvmMaxTime - timeTaken) < sleepTime)
				{
					sleepTime = jvmMaxTime - timeTaken;
				}
			}
		}
		
		// Measures are recorded only for status code 100 with a true status. On a timeout or a
		// failure nothing is added and both lists stay empty, because they were reset above.
		if(benchStatusCode == 100 && benchStatus)
		{			
			try
			{	
				if (benchResult != null)
				{
					if (benchResult.containsKey("Live"))
						live = (Double) benchResult.get("Live");
					
					if (benchResult.containsKey("LeakSuspects"))
						leakSuspects = (Double) benchResult.get("LeakSuspects");
					
					if (benchResult.containsKey("LiveInstances"))
						liveInstances = (Double) benchResult.get("LiveInstances");
						
					if (benchResult.containsKey("TotalClasses"))
						totalClasses = (Double) benchResult.get("TotalClasses");
				
					if (benchResult.containsKey("ClassLoader"))
						classLoader = (Double) benchResult.get("ClassLoader");
					
					if (benchResult.containsKey("GcRoots"))
						gcRoots = (Double) benchResult.get("GcRoots");
						
					if (benchResult.containsKey("FinalizerObject"))
						finalizerObject = (Double) benchResult.get("FinalizerObject");
					
					if (benchResult.containsKey("BigObject"))
						topList = (ArrayList) benchResult.get("BigObject");
					
					if (benchResult.containsKey("LeakList"))
						leakSuspectList = (ArrayList) benchResult.get("LeakList");
												
				}

				// putting measures into an ArrayList and adding them as a new measure
				temp.add(live);
				temp.add(leakSuspects);
				temp.add(liveInstances);
				temp.add(totalClasses);
				temp.add(classLoader);
				temp.add(gcRoots);
				temp.add(finalizerObject);	
			
				// The seven values are recorded in the order they were added to temp. A bad cast
				// of any result value lands in the catch, so the whole measure is skipped.
				addNewMeasure(temp);			
			}
			catch(Exception e1)
			{
				System.out.println(e1.toString() + " in " + entity + " JMX mode...");
			}			
		}
		else
		{
			return;
		}
		
	}//end of method
	
	public ArrayList getLeakSuspects()
	{	
		return this.getSortedOutputList(leakSuspectList);
		
	}//end of method
	
	
	public ArrayList getBiggestObjectsByRetainedSize()
	{
		return this.getSortedOutputList(topList);
		
	}//end of method
	
	/**
	 * Keeps only rows that split on "~" into exactly five tokens. StringTokenizer drops empty
	 * fields, so "a~~b~c~d~e" yields four tokens and is skipped. Kept rows are flattened five
	 * strings at a time for EgSorter.
	 */
	private ArrayList getSortedOutputList(ArrayList contentList)
	{
		ArrayList tempList = new ArrayList();
			
		for(int i =0; i < contentList.size(); i++)
		{
			String lineStr = (String)contentList.get(i);				
			
			StringTokenizer tok = new StringTokenizer(lineStr, "~");
			
			if(tok.countTokens() == 5)
			{
				String field1 = tok.nextToken();
				String field2 = tok.nextToken();
				String field3 = tok.nextToken();
				String field4 = tok.nextToken();	
				String field5 = tok.nextToken();				
				
				tempList.add(field1);
				tempList.add(field2);
				tempList.add(field3);
				tempList.add(field4);
				tempList.add(field5);
			}
		}		
		
		ArrayList resultList = new ArrayList();
		
		if(tempList != null && tempList.size() > 0)
		{	
			EgSorter sorter = new EgSorter(tempList,5);
			
			ArrayList sortedKeys = new ArrayList();
									
			sortedKeys = (ArrayList)sorter.sort(5,"Double","desc");
			
			tempList.clear();
			
			StringBuffer sb = new StringBuffer();
			
			// The sorted list is read back in steps of five, so it must stay flat with five
			// strings per row. Each row is rejoined with "~", so fields a, b, c, d, 12.5 become
			// "a~b~c~d~12.5".
			for(int i = 0; i < sortedKeys.size(); i = i+5)
			{
				String field1 = (String)sortedKeys.get(i);
				String field2 = (String)sortedKeys.get(i+1);
				String field3 = (String)sortedKeys.get(i+2);
				String field4 = (String)sortedKeys.get(i+3);
				String field5 = (String)sortedKeys.get(i+4);
				
				String objectToAdd = field1 + "~" + field2 + "~" + field3 + "~" + field4 + "~" +field5;
					
				resultList.add(objectToAdd);
			}
		}
		
		return resultList;
	
	}//end of method
	


}//end of class
