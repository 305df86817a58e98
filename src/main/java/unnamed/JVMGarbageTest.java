/*
 * Reports, per garbage collector, the collections and collection time since the previous poll and
 * that time as a percent of the measure period. Values come either from a JMX table mapping
 * collector name to a count/time pair or from "GarbageCollector:" lines over a URL connection,
 * chosen by viaJmx. Each collector goes through doOperations. Previous values per collector are
 * kept in lastMeasure as "count,time" text, so the two _last fields are only scratch copies
 * reloaded on each call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class JVMGarbageTest extends EgTomcatBase {
	double Tot_no_of_collection_last = -5;
	double Collection_elapsed_time_last = -5;
	Hashtable lastMeasure = new Hashtable();
	public JVMGarbageTest(String args[]) {
		super(args);
		// Three values per collector, matching the list built in doOperations.
		setMeasureCount(3);
		
	}
	
	public static void main(String args[]) {
		JVMGarbageTest jvm = new JVMGarbageTest(args);
		Hashtable h = new Hashtable();
		jvm.computeMeasures(h);
		
	}
	
	public void computeMeasures(java.util.Hashtable moreArgs) {
		
		if(viaJmx) {
			Hashtable list = getJvmGarbageDetails();
			if ( (list != null) && (list.size() > 0) ) {
				ArrayList temp=null;
				String moduleName = null;
				Long value;
				double Tot_no_of_collection_current,Collection_elapsed_time_current;
				Set set = list.keySet();
				for (Iterator it = set.iterator();
				it.hasNext(); ) {
					moduleName  = (String) it.next();
					temp = (ArrayList)list.get(moduleName);
					Tot_no_of_collection_current = -5;
					Collection_elapsed_time_current = -5;
					// Empty or missing entries are skipped; a list that does not hold exactly two
					// values still reports, with -5 inputs that end up as -1.
					if (temp != null && temp.size() != 0) {
						// a pair of collection count and elapsed time
						if (temp.size() == 2) {
							value = (Long)temp.get(0);
							Tot_no_of_collection_current = value.doubleValue();
							value = (Long)temp.get(1);
							Collection_elapsed_time_current = value.doubleValue();
						}
						doOperations(moduleName,Tot_no_of_collection_current,Collection_elapsed_time_current);
					}
						
				}
				
			}
		}else {
			double Tot_no_of_collection_current = -5;
			double Collection_elapsed_time_current = -5;
			double Heap_used_MB_current = -5;				
			
			String moduleName = "";
			
			try{
				ArrayList al = getDataFromUrlConnection();
				if (al != null && al.size() > 0) {
					for (int i = 0; i < al.size(); i++) {
						String str = (String) al.get(i);
						// Expects "GarbageCollector:name,count,time" with no further ":"; the time
						// is divided by 1000, so 2500 becomes 2.5.
						if(str.startsWith("GarbageCollector:")) {
							StringTokenizer strTokens = new StringTokenizer(str,":");
							if(strTokens.countTokens() == 2) {
								strTokens.nextToken();//to trim first string i.e. GarbageCollector:
								str  = strTokens.nextToken().trim();
								strTokens = new StringTokenizer(str,",");
								if(strTokens.countTokens()== 3) {
									moduleName = strTokens.nextToken().trim();
									Tot_no_of_collection_current = Double.parseDouble(round(Double.parseDouble(strTokens.nextToken().trim()),4));
									Collection_elapsed_time_current = Double.parseDouble(round(Double.parseDouble(strTokens.nextToken().trim()),4)) /1000;
									doOperations(moduleName,Tot_no_of_collection_current,Collection_elapsed_time_current);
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
		
	public void doOperations(String moduleName, double Tot_no_of_collection_current, double Collection_elapsed_time_current) {
		String lastMeasure1;
		lastMeasure1 = (String)lastMeasure.get(moduleName);
		// A collector seen for the first time is seeded with -5 values, so its first deltas are
		// -1.
		if(lastMeasure1== null || lastMeasure1.length() <=0) {
			Tot_no_of_collection_last = -5;
			Collection_elapsed_time_last = -5;
			lastMeasure1 =new String(Tot_no_of_collection_last + "," + Collection_elapsed_time_last);
			lastMeasure.put(moduleName,lastMeasure1);
		}
		StringTokenizer prevVals = new StringTokenizer(lastMeasure1,",");
		double tempd, Tot_no_of_collection_current_tmp,Tot_no_of_collection_current_delta,
				Collection_elapsed_time_current_tmp,Collection_elapsed_time_current_delta,
					Percent_time_elapsed_locating_current;
		Percent_time_elapsed_locating_current = -1;
		
		if(prevVals.countTokens()== 2) {
			while (prevVals.hasMoreTokens()) {
				Tot_no_of_collection_last = parsingOfDouble(prevVals.nextToken().toString());
				Collection_elapsed_time_last = parsingOfDouble(prevVals.nextToken().toString());
			}
		}
		Tot_no_of_collection_current_tmp = ( (Tot_no_of_collection_current >= 0 ) ? Tot_no_of_collection_current : -1);
		Tot_no_of_collection_current_delta = -1;
		// For example, last 40 collections and now 43 gives 3; a drop gives -1.
		if(Tot_no_of_collection_current_tmp >= 0 && Tot_no_of_collection_last >= 0 ) {
			tempd = Tot_no_of_collection_current_tmp - Tot_no_of_collection_last;
			Tot_no_of_collection_current_delta = ((tempd >= 0)? tempd: -1);
		}
		Tot_no_of_collection_current_delta = parsingOfDouble(round(Tot_no_of_collection_current_delta,4));
			
		Collection_elapsed_time_current_tmp = ( (Collection_elapsed_time_current >= 0 ) ? Collection_elapsed_time_current : -1);
		Collection_elapsed_time_current_delta = -1;
		if(Collection_elapsed_time_current_tmp >= 0 && Collection_elapsed_time_last >= 0 ) {
			tempd = Collection_elapsed_time_current_tmp - Collection_elapsed_time_last;
			Collection_elapsed_time_current_delta = ((tempd >= 0)? tempd: -1);
		}
		Collection_elapsed_time_current_delta = parsingOfDouble(round(Collection_elapsed_time_current_delta,4));
		// Elapsed delta over measurePeriod divided by 1000, times 100; e.g. 1.5 with measurePeriod
		// 300000 gives 1.5/300*100 = 0.5. A -1 delta gives a negative percent, which the next line
		// turns into -1.
		Percent_time_elapsed_locating_current = parsingOfDouble(round((Collection_elapsed_time_current_delta/(measurePeriod/1000))* 100,4));
		Percent_time_elapsed_locating_current = (Percent_time_elapsed_locating_current >= 0 ) ? Percent_time_elapsed_locating_current : -1;
		
		ArrayList agg = new ArrayList();
		agg.add(new Double(Tot_no_of_collection_current_delta));
		agg.add(new Double(Collection_elapsed_time_current_delta));
		agg.add(new Double(Percent_time_elapsed_locating_current));
		addNewMeasure(moduleName,agg);
		// Stored per collector after reporting, so collectors never mix each other's previous
		// values.
		Tot_no_of_collection_last = Tot_no_of_collection_current_tmp;
		Collection_elapsed_time_last = Collection_elapsed_time_current_tmp;
		lastMeasure1 = Tot_no_of_collection_last + "," + Collection_elapsed_time_last;
		lastMeasure.put(moduleName,lastMeasure1);
		
	}
}
