/*
 * Walks one SNMP subtree, picks values by the prefix of each returned LHS, and reports eleven
 * memory and swap figures as a single measure in a fixed order. Sizes are divided by 1024, the
 * prefix 100.0 value is kept raw, and two single-value OIDs are read only after the main walk
 * succeeds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SnmpMemoryTest extends EgSnmpGenericTest {

	private static String oid = new String("1.3.6.1.4.1.2021.4");
	private static String swapInOid = new String(".1.3.6.1.4.1.2021.11.3");
	private static String swapOutOid = new String(".1.3.6.1.4.1.2021.11.4");
	private static int numMeasures = 11;
	private static double kbToMb = 1024.0;
		
	public SnmpMemoryTest(String args[]) {
		super(args);
		setMeasureCount(numMeasures);
	}
	
	/**
	 * Reads row id of the last walk; -5 when the walk returned no rows or the value is not
	 * numeric.
	 */
	private double getValue(int id){
		if(lhs == null || lhs.length == 0){
			return -5;
		}
		double result = -5;
		try{
			result = Double.parseDouble(rhs[id]);
		} catch (Exception ex){
			// result is already -5
		}
		return result;
	}

	public void computeMeasures(Hashtable hashTable) {
		// RAM info
		double totalRamSwap = -5;
		double freeRamSwap = -5;
		double shared = -5;
		double buffered = -5;
		double cached = -5;
		double totalReal = -5;
		double freeReal = -5;
		double totalLoadCount = -5;
		double usedRamSwap = -5;
		double swapIn = -5;
		double swapOut = -5;
		if(runSnmpCmdForOid(oid)){
			// A successful walk with no LHS array ends the run without a measure, whereas a failed
			// walk reports all eleven values as -5.
			if(lhs == null){
				return;
			}
			for(int i=0; i<lhs.length; i++){
				if(lhs[i].startsWith("5.0")){// totalReal
					// Example: a raw value of 2097152 becomes 2048.
					totalReal = getValue(i) / kbToMb;
				} else if(lhs[i].startsWith("6.0")){ //freeReal
					freeReal = getValue(i) / kbToMb;
				} else if(lhs[i].startsWith("13.0")){ //shared
					shared = getValue(i) /  kbToMb;
				} else if(lhs[i].startsWith("14.0")){	//buffered				
					buffered = getValue(i) / kbToMb;
				} else if(lhs[i].startsWith("15.0")){	//cached			
					cached = getValue(i) / kbToMb;
				} else if(lhs[i].startsWith("100.0")){	//totalLoadCount			
					totalLoadCount = getValue(i);
				} else if(lhs[i].startsWith("3.0")){	//totalRamSwap
					totalRamSwap = getValue(i) /  kbToMb;
				} else if(lhs[i].startsWith("4.0")){	//freeRamSwap			
					freeRamSwap = getValue(i) /  kbToMb;
				}
			}
			// Used swap is derived only when both inputs were found, e.g. 4096 total minus 1024
			// free gives 3072.
			if(totalRamSwap >= 0 && freeRamSwap >= 0){	//usedRamSwap
				usedRamSwap = totalRamSwap - freeRamSwap;
			}
			if(runSnmpCmdForOid(swapInOid)){
				// Only the first row of each walk is used.
				swapIn = getValue(0);
			}
			if(runSnmpCmdForOid(swapOutOid)){
				swapOut = getValue(0);
			}
		} 
		// The add order fixes each value's position in the measure; eleven values match
		// setMeasureCount.
		ArrayList al = new ArrayList();
		al.add(new Double(totalReal));
		al.add(new Double(freeReal));
		al.add(new Double(shared));
		al.add(new Double(buffered));
		al.add(new Double(cached));
		al.add(new Double(totalLoadCount));
		al.add(new Double(totalRamSwap));
		al.add(new Double(freeRamSwap));
		al.add(new Double(usedRamSwap));
		al.add(new Double(swapIn));
		al.add(new Double(swapOut));
		addNewMeasure(al);
	}
}
