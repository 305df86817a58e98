/*
 * Reads four SNMP table columns sharing row keys, groups the rows by the first column's value and
 * reports, per group, the row count and two averages. Each row's parsed third-column value adds to
 * one running sum and its fourth-column value to another, held in totalCPUHash as [count, sum,
 * sum]; the second loop divides both sums by the count. Alongside, ddHash collects for each group
 * one string per row, made of the second, third and fourth values joined by fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpVsxCPUUtilTest extends EgSnmpGenericTest {
	boolean isFirst=true;	
	/**
	 * Shared by all instances and loaded once from EgTesterInfo in the constructor; empty means
	 * not yet loaded.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");
	/**
	 * Kept across polls: a group's list is replaced when the group first appears in a poll and
	 * extended by its later rows.
	 */
	public Hashtable ddHash = new Hashtable(); 
	
	public CpVsxCPUUtilTest(String[] args) {
		super(args);
		setMeasureCount(3);
		snmpPortNo	 = getValueForParam("snmpPort");
		snmpVersion	 = getValueForParam("snmpVersion");
		community	 = getValueForParam("snmpCommunity");		
		isNewDynamicInfoTest = true;
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				// Checked again under the lock so only one thread loads the separator; a thread
				// that saw it empty outside may find it filled here.
				if (fieldSep.length() == 0) {
					EgTesterInfo egtInfo = new EgTesterInfo("agent");
					fieldSep = egtInfo.getDDSeparator1();
				}
			}
		}
	}
	
	public void computeMeasures(Hashtable lastSuccMeasure) {
		try {
			Hashtable cpuIndxHash = getMeasure(".1.3.6.1.4.1.2620.1.16.22.4.1.2");
			Hashtable cpuBreakHash = getMeasure(".1.3.6.1.4.1.2620.1.16.22.4.1.3");
			Hashtable cpuPercentUtilHash = getMeasure(".1.3.6.1.4.1.2620.1.16.22.4.1.4");
			Hashtable vsIdHash = getMeasure(".1.3.6.1.4.1.2620.1.16.22.4.1.6");
			if (cpuIndxHash==null || cpuIndxHash.size()==0){
				if(isFirst){
					logToErrorFile("Error :","CpVsxCPUUtilTest error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}	
				return;
			}	
			
			Hashtable totalCPUHash = new Hashtable();
			Enumeration cpuIndxHashKeys = cpuIndxHash.keys();
			while(cpuIndxHashKeys.hasMoreElements()) {
				String cpuIndxOID = (String)cpuIndxHashKeys.nextElement();
				// rows sharing this value are grouped and their CPU values averaged
				String hrIndexHash = (String)cpuIndxHash.get(cpuIndxOID);
				String cpuBreakHashVal = (String)cpuBreakHash.get(cpuIndxOID);
				String cpuPercentUtilHashVal = (String)cpuPercentUtilHash.get(cpuIndxOID);
				String vsIDHashVal = (String)vsIdHash.get(cpuIndxOID);
				String vsDSVal = "-";
				String computedFieldsDVal = "-";
				String computedFieldsBVal = "-";
				String safeVsIdVal = null;
				// A blank column value becomes "-5" for parsing and "-" for the joined string; the
				// two checks below do the same.
				if (!(cpuBreakHashVal == null || cpuBreakHashVal.trim().length() == 0)) {
					vsDSVal = cpuBreakHashVal;
				} else {
					cpuBreakHashVal = "-5";
					vsDSVal = "-";
				}

				if (!(cpuPercentUtilHashVal == null || cpuPercentUtilHashVal.trim().length() == 0)) {
					computedFieldsDVal = cpuPercentUtilHashVal;
				} else {
					cpuPercentUtilHashVal = "-5";
					computedFieldsDVal = "-";
				}
				if (!(vsIDHashVal == null || vsIDHashVal.trim().length() == 0)) {
					computedFieldsBVal = vsIDHashVal;
				} else {
					vsIDHashVal = "-5";
					computedFieldsBVal = "-";
				}
				// With values "a", "12" and "3" this gives "a", separator, "12", separator, "3".
				String sFinalComputedFields = vsDSVal + fieldSep + computedFieldsDVal + fieldSep + computedFieldsBVal;
				double totalCPUUtilVal = getDoubleValue(cpuPercentUtilHashVal);
				double totalCPUverageUtilVal = getDoubleValue(vsIDHashVal);

				if(totalCPUHash!=null && totalCPUHash.containsKey(hrIndexHash)){
					ArrayList curCPUArr = (ArrayList) totalCPUHash.get(hrIndexHash);
					ArrayList sDDs = (ArrayList) ddHash.get(hrIndexHash);
					double noOfIds = ((Double)curCPUArr.get(0)).doubleValue();
					double totcpuVal = ((Double)curCPUArr.get(1)).doubleValue();
					double cpuAverage = ((Double)curCPUArr.get(2)).doubleValue();

					// A value below zero, such as the -5 fallback, is left out of the sum while
					// noOfIds still grows, so rows of 10 then -5 average to 5.0.
					if(totalCPUUtilVal >= 0){
						totcpuVal += totalCPUUtilVal;
					}
					if(totalCPUverageUtilVal >= 0){
						cpuAverage += totalCPUverageUtilVal;
					}

					ArrayList newTotCPUArr = new ArrayList();
					newTotCPUArr.add(new Double(noOfIds+1));
					newTotCPUArr.add(new Double(totcpuVal));
					newTotCPUArr.add(new Double(cpuAverage));
					totalCPUHash.put(hrIndexHash,newTotCPUArr);

					if (sFinalComputedFields != null){
						sDDs.add(sFinalComputedFields);
					}
					ddHash.put(hrIndexHash,sDDs);
				} else {
					// The first row of a group is entered with its parsed values unchecked, so a
					// -5 here does enter the sum.
					ArrayList newTotCPUArr = new ArrayList();
					ArrayList newdds = new ArrayList();
					newTotCPUArr.add(new Double(1));
					newTotCPUArr.add(new Double(getDoubleValue(cpuPercentUtilHashVal)));
					newTotCPUArr.add(new Double(getDoubleValue(vsIDHashVal)));

					if (!(sFinalComputedFields == null)) {
						newdds.add(sFinalComputedFields);
					}

					totalCPUHash.put(hrIndexHash,newTotCPUArr);
					ddHash.put(hrIndexHash,newdds);
				}
			}

			System.out.println(entity+" totalCPUHash:"+totalCPUHash);
			Enumeration totalCPUHashKeys = totalCPUHash.keys();

			// noOfIds is at least 1 for every group, so the divisions never divide by zero; sums
			// of 10 and 30 over two rows give 20.0.
			while(totalCPUHashKeys.hasMoreElements()){
				String vsIDKey = (String)totalCPUHashKeys.nextElement();
				ArrayList totalCPUArr = (ArrayList)totalCPUHash.get(vsIDKey);
				double noOfIds = ((Double)totalCPUArr.get(0)).doubleValue();
				double totalCPUUtilVal = ((Double)totalCPUArr.get(1)).doubleValue();
				double avgCPUUtilVal = ((Double)totalCPUArr.get(2)).doubleValue();
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(noOfIds));
				measureList.add(new Double(totalCPUUtilVal/noOfIds));
				measureList.add(new Double(avgCPUUtilVal/noOfIds));
				System.out.println(entity+" Info:"+vsIDKey+" MeasureList :"+measureList);
				addNewMeasure(vsIDKey,measureList);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public Hashtable getMeasure(String oid){
		boolean bool =  runSnmpCmdForOid(oid);
		Hashtable retHash = new Hashtable();		
		String val="";
		String hrKey="";
		try {
			if(bool) {
				for(int i=0; i<lhs.length; ++i) {
					String currVal = lhs[i];
					// Rows whose lhs starts with a dot are skipped; a null rhs makes Hashtable.put
					// throw, and the catch returns the rows stored so far.
					if (!currVal.startsWith(".")){
						retHash.put(lhs[i],rhs[i]);
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :","CpVsxCPUUtilTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return retHash;
	}

	/**
	 * Returns -5 for text that does not parse; blank values above were already turned into "-5".
	 */
	private double getDoubleValue(String val){
		double retVal=-5;
		try{
			retVal=Double.parseDouble(val);
		}catch(Exception e){
			System.out.println("Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return retVal;
	}
	
}
