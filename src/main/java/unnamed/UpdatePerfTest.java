/*
 * Turns the "Performance" rows for "Entire System" into one measure row per group. getOutput
 * splits each raw line from getData into a group key, a field name and a value.
 * debugComputeMeasures reads four fields from each group and passes them to addNewMeasure under an
 * info name derived from the key. getFromHash yields -5 for any field that is absent or
 * unreadable. When no group is found, a single row of four -5 values is added instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UpdatePerfTest extends EgSapGenericTest
{
	/**
	 * Placeholder for an unavailable measure; the static block fills dummyMeasList with four of
	 * them, one for each measure added per group.
	 */
	public static final Double NaDbl = new Double(-5);
	public static final ArrayList dummyMeasList = new ArrayList();
	static {
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
	}
	public UpdatePerfTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);  //making it dynamic
	}
	public void computeMeasures(Hashtable prevValues) {
		debugComputeMeasures(prevValues, true);
	}
	
	public void debugComputeMeasures(Hashtable prevValues, boolean doAdd) {
		ArrayList measList = new ArrayList();;
		setData(); //this is sap specific code
		Hashtable h = getOutput("Performance", "Entire System");
		double measValue = 0;
		double responseTime = 0;
		double queueTime = 0;
		double utilisation = 0;
		double wpCreated = -5;
		// A null result, when getData gave no list, and an empty one, when no line matched, both
		// take the dummy branch.
		if(!(h == null || h.size() == 0)) {
			Enumeration e = h.keys();
			String key = "";
			String infoToUse = "";
			String utilKey = "Utilisation";
			String wpProcsKey = "NumberOfWpUD1"; // split into high and low
			String wpProcsKey2 = "NumberOfWpUD2"; 
			int perfLen = "Performance".length();
			while(e.hasMoreElements()) {
				responseTime = 0;
				queueTime = 0;
				key = (String)e.nextElement();
				Hashtable detH = (Hashtable)h.get(key);
				if(detH == null || detH.size() == 0)
					continue;
				measList = new ArrayList();
				printOut("key = "+key);
				printOut("ResponseTime = "+getFromHash(detH, "ResponseTime"));
				printOut("QueueTime = "+getFromHash(detH, "QueueTime"));
				// Times are divided by 1000 only when positive, so a ResponseTime of "2500" gives
				// 2.5; zero, negative, absent or unparsable text gives -5.
				if(getFromHash(detH, "ResponseTime") > 0)
					responseTime =  getFromHash(detH, "ResponseTime")/1000;
				else
					responseTime = -5;
				if(getFromHash(detH, "QueueTime") > 0)
					queueTime  = getFromHash(detH, "QueueTime")/1000;
				else
					queueTime = -5;
				utilisation = getFromHash(detH, utilKey);
				wpCreated = -5;
				// Drops as many leading characters as "Performance" has, so a group
				// "PerformanceDIA" becomes "DIA".
				infoToUse = key.substring(perfLen);
				if(detH.containsKey(wpProcsKey!=null?wpProcsKey:"") ){
					wpCreated = getFromHash(detH, wpProcsKey);
					infoToUse = "High-"+infoToUse;
				}
				// This key is checked after the first, so when both are present wpCreated takes
				// this value and the name becomes "Low-High-DIA".
				if(detH.containsKey(wpProcsKey2!=null?wpProcsKey2:"")){
					wpCreated = getFromHash(detH, wpProcsKey2);
					infoToUse = "Low-"+infoToUse;
				}
				   
				measList.add(new Double(responseTime));
				measList.add(new Double(queueTime));
				measList.add(new Double(utilisation));
				measList.add(new Double(wpCreated));
				 
				printOut("Adding measure for info "+infoToUse+" : "+measList);
				if(doAdd)
					addNewMeasure(infoToUse, measList);
			}
		} else {
			//if hashtable from getOutput() is null or empty 
			printOut("Adding dummy measure : "+dummyMeasList);
			if(doAdd)
				addNewMeasure(dummyMeasList);
		}
	}
	
	private double getFromHash(Hashtable h, String key) {
		double val = -5;
		if(h == null) return val;
		String str = (String)h.get(key);
		if(str == null) return val;
		try {
		val = Double.parseDouble(str);
		} catch(Exception e) {val = -5;}
		return val;
	}
	
	private Hashtable getOutput(String str,String info) {
		ArrayList lst = getData(info);
		Hashtable resultHashTable = new Hashtable();
		StringTokenizer stok = null;
		
		if( lst != null) {
			for(int i = 0; i < lst.size() ;i++) {	
				String line = (String) lst.get(i);
				if( line != null ) {
					stok  = new StringTokenizer(line,"|");
					// Lines that do not split into exactly three "|"-separated parts are logged
					// and skipped. A later line with the same first and second part overwrites the
					// earlier value.
					if(stok.countTokens() != 3)
						printOut(entity+" Tok error "+line);
					else {
						String key0 = stok.nextToken();
						if(key0 == null || key0.indexOf(str) < 0)
							continue;
						String key2 = stok.nextToken();
						String key3 = stok.nextToken();
						if( key2 == null )
							continue;
						if( key3 == null )
							key3 = "-5";
						Hashtable keyHash = (Hashtable)resultHashTable.get(key0);
						if(keyHash == null)
							keyHash = new Hashtable();
						keyHash.put(key2,key3);
						resultHashTable.put(key0,keyHash);
					}
				}
			}
		} else {
			printOut("ArrayList is null "+entity);
			return null;
		}	
		return resultHashTable;
	}
	
	public static void main(String[] args) {
		for(int i = 0; i < args.length; i++) {
			if( args[i].equalsIgnoreCase("-password"))
				{args[i+1] = EgCrypt.decrypt(args[i+1]);break;}
		}
		UpdatePerfTest uptst = new UpdatePerfTest(args);
		uptst.debugComputeMeasures(new Hashtable(), false);
	}
}
