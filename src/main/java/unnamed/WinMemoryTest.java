/*
 * Reads Windows performance counters for the Memory, Server and Cache objects through four
 * EgJNIUtil handles, one per counter group, and reports them as one measure list. Local runs read
 * the counters directly. Agentless runs either read them from the host nbtName with "perfmon", or
 * set isDynamicInfoTest and return. A group that returns null has its handle stopped and set to
 * null, so the next run creates it again, and its measures become -5.0. Measures come in the order
 * Memory counters, % Committed, Server failures, then Cache.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class WinMemoryTest extends GenericTest{
	private static final String obj = "Memory";

	private static final String counters[]=
		{ 
			"Free System Page Table Entries", 
		 	"Page Reads/sec", 
		 	"Page Writes/sec", 
		 	"Pages Input/sec", 
		 	"Pages Output/sec", 
		 	"Pool Nonpaged Bytes", 
		 	"Pool Paged Bytes"
		};

	private static final String counters1[]=
		{ 
			"% Committed Bytes In Use"
		};

	private static final String obj2 = "Server";
	
	private static final String counters2[]=
		{ 
			"Pool Nonpaged Failures", 
		 	"Pool Paged Failures"
		};

	private static final String obj3 = "Cache";
	
	private static final String counters3[]=
		{ 
			"Copy Read Hits %",
			"Copy Reads/sec"
		};

	/**
	 * Bytes in one megabyte, 1024 × 1024.
	 */
	private static long mb = 1048576;		

	private EgJNIUtil egPerfUtil=null;
	private EgJNIUtil egPerfUtil1=null;
	private EgJNIUtil egPerfUtil2=null;
	private EgJNIUtil egPerfUtil3=null;

	public WinMemoryTest(String[] testParams) {
		super(testParams);
		// A measureCount of 0 becomes 7, which covers only the seven Memory counters.
		if(measureCount==0) {
			measureCount=7;
		}
		this.setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable context){

		
		ArrayList measureList = null;
		double pages[]=null;
		double setPages[] = null;
		double cache[] = null;
		double cacheMisses[]=null;
		if(!meAgentless){
			if(egPerfUtil==null)
				egPerfUtil = new EgJNIUtil();
			if(egPerfUtil1==null)
				egPerfUtil1 = new EgJNIUtil();
			if(egPerfUtil2==null)
				egPerfUtil2 = new EgJNIUtil();
			if(egPerfUtil3==null)
				egPerfUtil3 = new EgJNIUtil();	
			pages = egPerfUtil.getCounterValue(obj,counters);
			setPages = egPerfUtil1.getCounterValue(obj,counters1);				
			cacheMisses = egPerfUtil2.getCounterValue(obj2,counters2);
			cache = egPerfUtil3.getCounterValue(obj3,counters3);
		}else{
			if(isPerfmon) {
				// checkNbt is expected to fill nbtName. If it stays null, every handle is stopped
				// and no measure is added.
				checkNbt();
				if(nbtName==null){
					System.out.println("Failed to get NbtName for "+targetHost);
					stopTest();
					return;
				}
				if(egPerfUtil==null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();	
				}
				if(egPerfUtil1==null)
					egPerfUtil1 = new EgJNIUtil();
				if(egPerfUtil2==null)
					egPerfUtil2 = new EgJNIUtil();	
				if(egPerfUtil3==null)
					egPerfUtil3 = new EgJNIUtil();			
				pages = egPerfUtil.getCounterValue(obj,counters,nbtName,"perfmon");
				setPages = egPerfUtil1.getCounterValue(obj,counters1,nbtName,"perfmon");				
				cacheMisses = egPerfUtil2.getCounterValue(obj2,counters2,nbtName,"perfmon");
				cache = egPerfUtil3.getCounterValue(obj3,counters3,nbtName,"perfmon");
			}else{
				isDynamicInfoTest=true;
				return;
			}
		}
		
		// Each null group stops only its own handle, and the groups that still returned data are
		// reported.
		if (pages == null) {
			stopTest0();
		}
		if (setPages == null) {
			stopTest1();
		}
		if (cacheMisses == null) {
			stopTest2();
		}
		if (cache == null) {
			stopTest3();	
		}
		// When all four groups fail, nothing is added for this run.
		if((pages==null)&&(setPages==null)&&(cacheMisses==null)&&(cache==null)){
			return;
		}
		
		measureList = new ArrayList();

		if(pages!=null&&pages.length>0){
			for(int i=0;i<pages.length;i++){
					// pool byte counters are reported in MB
					if(i==5||i==6)
						pages[i]=(pages[i]/(double)mb);
					// Indexes 5 and 6 are the two pool byte counters, so a raw 2097152 there is
					// added as 2.0.
					measureList.add(new Double(pages[i]));
			}
		}else{
			// A failed Memory group still takes its seven slots as -5.0, so later measures keep
			// their positions.
			for(int i=0;i<counters.length;i++){
				measureList.add(new Double(-5.0));
			}
		}
		// With the default count of 7, the Memory block alone fills the list and the other three
		// groups are left out. With 11 or more, all groups are added.
		if(measureList.size()<measureCount){
			if(setPages!=null&&setPages.length>0){
				double perc=0;
				for(int i=0;i<setPages.length;i++){
					perc=setPages[i];
					// Values of 100 or more are capped at 100, so 104.3 is reported as 100.0.
					if(perc>=100.0)
						perc=100.0;
					measureList.add(new Double(perc));
				}
			}else{
				for(int i=0;i<counters1.length;i++){
					measureList.add(new Double(-5.0));
				}
			}
			if(cacheMisses!=null&&cacheMisses.length>0){
				for(int i=0;i<cacheMisses.length;i++){
					measureList.add(new Double(cacheMisses[i]));
				}
			}else{
				for(int i=0;i<counters2.length;i++){
					measureList.add(new Double(-5.0));
				}
			}
			if(cache!=null&&cache.length>0){
				double hPerc=-5.0;
				double hPercNo=-5.0;
				int iter=cache.length;
				// If only one cache value came back, it is taken as the hit percentage and the
				// read rate stays -5.0.
				if(iter>=2){
					hPerc=cache[0];
					hPercNo=cache[1];
				}else if(iter==1)
					hPerc=cache[0];
				
				// no copy reads at all counts as a full hit rate
				if(hPerc==0.0&&hPercNo==0.0)
					hPerc=100.0;
					
				// Example: hits 0.0 and reads 0.0 give 100.0, while hits 130.0 is capped to 100.0.
				if(hPerc>=100.0)
					hPerc=100.0;
				
				measureList.add(new Double(hPerc));
				// Copy Reads/sec becomes a twelfth measure only when measureCount is above 11.
				// Otherwise the list ends at eleven.
				if(measureCount>11){
					measureList.add(new Double(hPercNo));
				}
			}else{
				measureList.add(new Double(-5.0));
				if(measureCount>11){
					measureList.add(new Double(-5.0));
				}
			}
		}	
		addNewMeasure(measureList);
	}

	/**
	 * Each stop helper sets its handle to null after stopping it, so repeat calls do nothing and
	 * the next computeMeasures creates a new handle.
	 */
	public void stopTest1() {
		if (egPerfUtil1 != null) {
			egPerfUtil1.stop();
			egPerfUtil1 = null;
		}
	}	

	public void stopTest2() {
		if (egPerfUtil2 != null) {
			egPerfUtil2.stop();
			egPerfUtil2 = null;
		}
	}	

	public void stopTest3() {
		if (egPerfUtil3 != null) {
			egPerfUtil3.stop();
			egPerfUtil3 = null;
		}
	}	
	
	public void stopTest0() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}	
	
	/**
	 * Stops all four handles, in order 0 to 3.
	 */
	public void stopTest() {
		stopTest0();
		stopTest1();
		stopTest2();
		stopTest3();		
	}	

	public static void main(String[] args) {
		WinMemoryTest myTest = new WinMemoryTest(args);
		Hashtable testContext = new Hashtable();
		myTest.computeMeasures(testContext);
	}  	

}
