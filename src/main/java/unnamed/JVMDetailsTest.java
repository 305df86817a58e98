/*
 * Reports seven JVM class and thread measures. Raw values come either from a JMX attribute table
 * or from "JVMDetails:" lines fetched over a URL connection, chosen by viaJmx. Both paths hand the
 * values to doOperations, which turns the loaded and unloaded class totals into per-poll deltas
 * against the totals kept from the previous call in Classes_loaded_last and Classes_unloaded_last.
 * Values that were not found stay at -5, and deltas that cannot be computed become -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class JVMDetailsTest extends EgTomcatBase{
	
	Hashtable lastMeasure = new Hashtable();
	/**
	 * Previous poll totals; -5 before the first poll makes the first deltas -1.
	 */
	double Classes_loaded_last = -5;
	double Classes_unloaded_last = -5;
	
	public JVMDetailsTest(String args[]) {
		super(args);
		// Seven values, matching the list built in doOperations.
		setMeasureCount(7);
		
	}
	
	public static void main(String argv[]){
		JVMDetailsTest jvmTest = new JVMDetailsTest(argv);
		Hashtable args = new Hashtable();
		jvmTest.computeMeasures(args);
		
	}
	
	public void computeMeasures(java.util.Hashtable moreArgs) {
		
		if(viaJmx) {
			
			// -5 marks a value missing from the attribute table; it passes through unchanged to
			// the measure.
			double Classes_loaded_current = -5;
			double Classes_loaded_total = -5;
			double Classes_unloaded_total = -5;
			double Daemon_threads_current = -5;
			double Total_threads_current = -5;
			double Deadlocked_threads_current= -5;
			double JVM_Uptime_minutes_current = -5;
			
			
			Hashtable list = getJvmTestDetails();
			if (list != null && list.size() > 0) {
				Object obj = null;
				if (list.containsKey("LoadedClassCount")) {
					obj = list.get("LoadedClassCount");
					if (obj != null)
						Classes_loaded_current = parsingOfDouble(obj.toString());
				}
				
				if (list.containsKey("TotalLoadedClassCount")) {
					obj = list.get("TotalLoadedClassCount");					
					if (obj != null)
						Classes_loaded_total = parsingOfDouble(obj.toString());
				}					
				
				if (list.containsKey("UnloadedClassCount")) {
					obj = list.get("UnloadedClassCount");
					if (obj != null)
						Classes_unloaded_total = parsingOfDouble(obj.toString());
				}
				
				if (list.containsKey("DaemonThreadCount")) {
					obj = list.get("DaemonThreadCount");
					if (obj != null)
						Daemon_threads_current = parsingOfDouble(obj.toString());
				}
								
				if (list.containsKey("ThreadCount")) {
					obj = list.get("ThreadCount");
					if (obj != null)
						Total_threads_current = parsingOfDouble(obj.toString());
				}
								
				if (list.containsKey("DedlockThreads")) {
					obj = list.get("DedlockThreads");
					if (obj != null)
						Deadlocked_threads_current = parsingOfDouble(obj.toString());
				}
				
				if (list.containsKey("Uptime")) {
					obj = list.get("Uptime");
					if (obj != null)
						JVM_Uptime_minutes_current = parsingOfDouble(obj.toString());
					// Divided by 60000 for the minutes measure; e.g. 7,200,000 gives 120.
					JVM_Uptime_minutes_current /= 60000;
				}
				String result=null;
				result = lastMeasure();
				doOperations(result,Classes_loaded_current,Classes_loaded_total,Classes_unloaded_total,
								Daemon_threads_current,Total_threads_current,
									Deadlocked_threads_current,JVM_Uptime_minutes_current);
				
			}
			
		} else {
			double Classes_loaded_current = -5;
			double Classes_loaded_total = -5;
			double Classes_unloaded_total = -5;
			double Daemon_threads_current = -5;
			double Total_threads_current = -5;
			double Deadlocked_threads_current=-5;
			double JVM_Uptime_minutes_current = -5;
			
			
			
			try{
				ArrayList al = getDataFromUrlConnection();
				if (al != null && al.size() >0) {
					for (int i = 0; i < al.size(); i++) {
						String str = (String) al.get(i);
						// Expects "JVMDetails:" followed by a value with no further ":" and
						// exactly seven comma-separated numbers, in the order total loaded,
						// currently loaded, total unloaded, daemon, total threads, deadlocked,
						// uptime; lines of any other shape are ignored.
						if(str.startsWith("JVMDetails:")) {
							StringTokenizer strTokens = new StringTokenizer(str,":");
							if(strTokens.countTokens()== 2) {
								strTokens.nextToken();//to trim first string i.e. JVMDetails:
								str  = strTokens.nextToken().trim();
								strTokens = new StringTokenizer(str,",");
								if(strTokens.countTokens()== 7) {
									
									 // Each number goes through round with 4 and back to a double;
									 // a non-numeric token throws, and the catch below prints the
									 // error and skips the remaining lines.
									 Classes_loaded_total = Double.parseDouble(round(Double.parseDouble(strTokens.nextToken()),4));
									 Classes_loaded_current = Double.parseDouble(round(Double.parseDouble(strTokens.nextToken()),4));
									 Classes_unloaded_total = Double.parseDouble(round(Double.parseDouble(strTokens.nextToken()),4));
									
									 Daemon_threads_current = Double.parseDouble(round(Double.parseDouble(strTokens.nextToken()),4));
									 Total_threads_current = Double.parseDouble(round(Double.parseDouble(strTokens.nextToken()),4));
									 Deadlocked_threads_current = Double.parseDouble(round(Double.parseDouble(strTokens.nextToken()),4));
									
									 JVM_Uptime_minutes_current = Double.parseDouble(round(Double.parseDouble(strTokens.nextToken()),4)) /60000;
									String result=null;
									result = lastMeasure();
									doOperations(result,Classes_loaded_current,Classes_loaded_total,Classes_unloaded_total,
													Daemon_threads_current,Total_threads_current,
														Deadlocked_threads_current,JVM_Uptime_minutes_current);
								}
								
							}
						}
						
					}
				}
			}catch(Exception e) {
				System.out.println(e);
			}
			
		}
	}
	
	/**
	 * Packs the previous totals as "a,b" text; doOperations parses it back, so the two values must
	 * stay comma-joined.
	 */
	public String lastMeasure() {
		return Classes_loaded_last + "," + Classes_unloaded_last;
		
	}
	
	public void doOperations(String lastResult,double Classes_loaded_current,
					double Classes_loaded_total, double Classes_unloaded_total,
					double Daemon_threads_current,double Total_threads_current,
					double Deadlocked_threads_current,double JVM_Uptime_minutes_current) {
		
		// With exactly two tokens, the loop body reads both and runs only once.
		StringTokenizer prevVals = new StringTokenizer(lastResult,",");
		double tempd;
		if(prevVals.countTokens()== 2) {
			while (prevVals.hasMoreTokens()) {
				Classes_loaded_last = parsingOfDouble(prevVals.nextToken().toString());
				Classes_unloaded_last = parsingOfDouble(prevVals.nextToken().toString());
			}
		}
		
		// Negative totals become -1. A delta is taken only when both the current and last totals
		// are non-negative and the total has not dropped; e.g. last 1000 and now 1030 gives 30,
		// while now 990 gives -1.
		double Classes_loaded_total_tmp = (Classes_loaded_total >= 0 ) ? Classes_loaded_total : -1;
		double Classes_loaded_total_delta = -1;
		if(Classes_loaded_total_tmp >= 0 && Classes_loaded_last >= 0 ) {
			tempd = Classes_loaded_total_tmp - Classes_loaded_last;
			Classes_loaded_total_delta = ((tempd >= 0)? tempd: -1);
		}
		Classes_loaded_total_delta = parsingOfDouble(round(Classes_loaded_total_delta,4));
		String newVal1 = round(Classes_loaded_current,4);
		
		double Classes_unloaded_total_tmp = (Classes_unloaded_total >= 0 ) ? Classes_unloaded_total : -1;
		double Classes_unloaded_total_delta = -1;
		if(Classes_unloaded_total_tmp >= 0 && Classes_unloaded_last >= 0 ) {
			tempd = Classes_unloaded_total_tmp - Classes_unloaded_last;
			Classes_unloaded_total_delta = ((tempd >= 0)? tempd: -1);
		}
		Classes_unloaded_total_delta = parsingOfDouble(round(Classes_unloaded_total_delta,4));
		String newVal2 = round(Daemon_threads_current,4);
			
		String newVal3 = round(Total_threads_current,4);
		
		String newVal4 = round(Deadlocked_threads_current,4);
		
		String newVal5 = round(JVM_Uptime_minutes_current,4);
		
		// Order: currently loaded, loaded delta, unloaded delta, daemon threads, total threads,
		// deadlocked threads, uptime.
		ArrayList agg = new ArrayList();
		agg.add(new Double(newVal1));
		agg.add(new Double(Classes_loaded_total_delta));
		agg.add(new Double(Classes_unloaded_total_delta));
		agg.add(new Double(newVal2));
		agg.add(new Double(newVal3));
		agg.add(new Double(newVal4));
		agg.add(new Double(newVal5));
		
		addNewMeasure(agg);
		
		// Saved after reporting, so a -1 stored here also makes the next poll's delta -1.
		Classes_loaded_last = Classes_loaded_total_tmp;
		Classes_unloaded_last = Classes_unloaded_total_tmp;
		
	}

}
