/*
 * Turns one sample of JVM statistics into nine numbers per run. computeMeasures fills the
 * inherited metrics and takes the JVM table. It appends in order: heap size in MB, GC seconds
 * since the last run, new collections, loaded classes, newly loaded classes, classes unloaded
 * since the last run, live threads, newly started threads and peak threads. The five counter
 * values are differences from baselines kept in this object across calls. On the first run with
 * data those five report -5, and an empty table or any exception reports -5 for all nine.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SWSJVMTest extends SWSBaseTest {

	/**
	 * True until a run with data gets past the Total_Threads_Started difference; the -5
	 * placeholders for counter measures depend on it.
	 */
	private boolean isFirstTime=true;
	
	// jvm info
	public Hashtable jvmInfo=null;
	
	/**
	 * Previous-run counter values. Each is overwritten just after its difference is taken, so the
	 * first run only sets baselines.
	 */
	private long last_count_Garbage_Collections=0l;
	private long last_count_Classes_Unloaded=0l;
	private long last_count_Total_Classes_Loaded=0l;
	private long last_count_Total_Threads_Started=0l;
	private long last_milliseconds_Garbage_Collection=0l;
	
 
	public SWSJVMTest (String args[])	{
		super (args);
		// Each path below adds nine values, matching this count.
		setMeasureCount (9);
	}


	/*
	 * Reports -5 for every measure when no data is available, and for
	 * counter based measures on the first run.
	 */
	public void computeMeasures (Hashtable metrics)  {
		// If an exception happens after some adds, the catch block clears this list before
		// adding nine values.
		ArrayList newmets= new ArrayList();
		try{
		getMetrics(metrics);
		jvmInfo= this.getjvmInfo();
		if(jvmInfo == null || jvmInfo.size() == 0){
			
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			addNewMeasure(newmets);
		}
		else {
			// MBytes_Allocate_Heap Size
			double MBytes_Allocate_Heap =(Long.parseLong(jvmInfo.get("process.1.jvm.sizeHeap").toString()) *(1.0d)/(1048576.0d)); 
			// Heap bytes divided by 1048576: 536870912 bytes gives 512.0 MB.
			newmets.add(new Double(MBytes_Allocate_Heap));
			
			// GC_Seconds
			long GC_Milliseconds=Long.parseLong(jvmInfo.get("process.1.jvm.millisecondsGarbageCollection").toString());
			if(isFirstTime==false){
			// Converts the millisecond difference to seconds: 4500 ms now after 3000 last run
			// gives 1.5.
			double CPU_Seconds_GC=(GC_Milliseconds-last_milliseconds_Garbage_Collection)/(1000.0d);
			newmets.add(new Double(CPU_Seconds_GC));
			}
			else{
				newmets.add(new Double(-5.0d));
			}
			last_milliseconds_Garbage_Collection= GC_Milliseconds;
			
			
			// Garbage_Collections
			long Garbage_Collections=Long.parseLong(jvmInfo.get("process.1.jvm.countGarbageCollections").toString());
			if(isFirstTime==false){
			// The long difference is boxed as a Double; a counter lower than last time gives a
			// negative count.
			newmets.add(new Double(Garbage_Collections-last_count_Garbage_Collections));
			}
			else{
				newmets.add(new Double(-5.0d));
			}
			last_count_Garbage_Collections= Garbage_Collections;
			
			// Classes_Loaded
			long Classes_Loaded=Long.parseLong(jvmInfo.get("process.1.jvm.countClassesLoaded").toString());
			// Reported as the current count, with no baseline.
			newmets.add(new Double(Classes_Loaded));
			
			// Total_Classes_Loaded
			long Total_Classes_Loaded=Long.parseLong(jvmInfo.get("process.1.jvm.countTotalClassesLoaded").toString());
			if(isFirstTime==false){
			newmets.add(new Double(Total_Classes_Loaded-last_count_Total_Classes_Loaded));
			}
			else{
				newmets.add(new Double(-5.0d));
			}
			last_count_Total_Classes_Loaded= Total_Classes_Loaded;
			
			
			// Classes_Unloaded
			long Classes_Unloaded=Long.parseLong(jvmInfo.get("process.1.jvm.countClassesUnloaded").toString());
			if(isFirstTime==false){
			newmets.add(new Double(Classes_Unloaded-last_count_Classes_Unloaded));
			}
			else{
				newmets.add(new Double(-5.0d));
			}
			last_count_Classes_Unloaded= Classes_Unloaded;
			
			// Threads_Started
			long Threads_Started=Long.parseLong(jvmInfo.get("process.1.jvm.countThreads").toString());
			newmets.add(new Double(Threads_Started));
			
			// Total_Threads_Started
			long Total_Threads_Started=Long.parseLong(jvmInfo.get("process.1.jvm.countTotalThreadsStarted").toString());
			if(isFirstTime==false){
			newmets.add(new Double(Total_Threads_Started-last_count_Total_Threads_Started));
			}
			else{
				newmets.add(new Double(-5.0d));
			}
			last_count_Total_Threads_Started= Total_Threads_Started;
			
			// Set before Peak_Threads is parsed, so a failure reading that last key still ends
			// first-run handling for the next call.
			isFirstTime=false;
			
			
			
			// Peak_Threads
			long Peak_Threads=Long.parseLong(jvmInfo.get("process.1.jvm.peakThreads").toString());
			newmets.add(new Double(Peak_Threads));
			
			System.out.println("SWSJVMTest = "+ newmets );
			
			addNewMeasure (newmets);
		}
		} catch (Exception e) {

			e.printStackTrace ();

			newmets.clear();
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			newmets.add(new Double(-5.0d));
			System.out.println("SWSJVMTest = "+ newmets );
			addNewMeasure (newmets);
		}
	}
}
