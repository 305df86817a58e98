/*
 * Polls per-class TCP flow counters over SNMP and reports, for each class, how much each counter
 * grew since the previous poll. computeMeasures walks the class-name column and six counter
 * columns into tables keyed by row suffix. getDiff subtracts each table from the one saved on the
 * last poll, and the six deltas are added as one measure per class name. The previous-poll tables
 * live in fields, so the same object must be reused across polls; start() must run before the
 * walks and finish() after. -5 marks any value that is missing, unparseable or negative, and every
 * value on a first poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PsClassFlowTest extends EgSnmpGenericTest{
	
	private static String descOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.2";
	private static String tcpFlowOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.15";
	private static String tcpExitOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.16";
	private static String tcpRefOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.17";
	private static String tcpIgOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.18";
	private static String tcpAbortOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.19";
	private static String tcpDeniedOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.20";
	
	
	/**
	 * Counter tables from the last poll, keyed like the current ones; they are empty until the
	 * first finish(), so every delta on the first poll is -5.
	 */
	private Hashtable prevTcpFlowHT = new Hashtable();
	private Hashtable prevTcpExitHT = new Hashtable();
	private Hashtable prevTcpRefusedHT = new Hashtable();
	private Hashtable prevTcpIgnoredHT = new Hashtable();
	private Hashtable prevTcpAbortedHT = new Hashtable();
	private Hashtable prevTcpDeniedHT = new Hashtable();
	
	/**
	 * Tables filled by the current poll; finish() hands these same objects over to the prev
	 * fields.
	 */
	Hashtable classNamesHT = new Hashtable();
	Hashtable tcpFlowHT = new Hashtable();
	Hashtable tcpExitHT = new Hashtable();
	Hashtable tcpRefusedHT = new Hashtable();
	Hashtable tcpIgnoredHT = new Hashtable();
	Hashtable tcpAbortedHT = new Hashtable();
	Hashtable tcpDeniedHT = new Hashtable();

	/**
	 * Must equal the number of values added to each measure list below, which is six.
	 */
	private static final int PsClassFlowTest_measureCount =6;

	public PsClassFlowTest(String [] args){
		super(args);
		this.setMeasureCount(PsClassFlowTest_measureCount);
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Allocates fresh tables instead of clearing the old ones, because after finish() the prev
	 * fields point at the old objects and clearing them would wipe the saved readings.
	 */
	private void start() {
		classNamesHT = new Hashtable();
		tcpFlowHT = new Hashtable();
		tcpExitHT = new Hashtable();
		tcpRefusedHT = new Hashtable();
		tcpIgnoredHT = new Hashtable();
		tcpAbortedHT = new Hashtable();
		tcpDeniedHT = new Hashtable();
	}
	
	/**
	 * Keeps the current tables as the baseline for the next computeMeasures. It runs outside the
	 * try, so a poll that threw still becomes the baseline, and any table not yet fetched is saved
	 * empty.
	 */
	private void finish() {
		prevTcpFlowHT = tcpFlowHT;			
		prevTcpExitHT = tcpExitHT;
		prevTcpRefusedHT = tcpRefusedHT;
		prevTcpIgnoredHT = tcpIgnoredHT;
		prevTcpAbortedHT = tcpAbortedHT;
		prevTcpDeniedHT = tcpDeniedHT;		
	}
	
	@Override
	public void computeMeasures(Hashtable previousVector) {
		// start() must come first so that a walk which fails leaves empty tables, not last poll's
		// values, for finish() to save.
		start();
		double flowCount = -5 ,exitCount = -5, refusedCount = -5,
			   ignoredCount = -5, abortedCount = -5, deniedCount = -5;
		String className = "";
		try {
			classNamesHT = getStringFromSnmp(descOid);
			tcpFlowHT  = getStringFromSnmp(tcpFlowOid);
			tcpExitHT  = getStringFromSnmp(tcpExitOid);
			tcpRefusedHT  = getStringFromSnmp(tcpRefOid);
			tcpIgnoredHT  = getStringFromSnmp(tcpIgOid);
			tcpAbortedHT  = getStringFromSnmp(tcpAbortOid);
			tcpDeniedHT  = getStringFromSnmp(tcpDeniedOid);
			
			if(debug){
				System.out.println();
				System.out.println("SNMP WALK Output Hashtable values");
				System.out.println();
				System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Descriptor value "+classNamesHT);
				System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_count value "+tcpFlowHT);
				System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_exited_count value "+tcpExitHT);
				System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_refused_count value "+tcpRefusedHT);
				System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_ignored_count value "+tcpIgnoredHT);
				System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_aborted_count value "+tcpAbortedHT);
				System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_denied_count value "+tcpDeniedHT);
				System.out.println();
			}
			// Each diff table maps a row suffix to a Double delta; a suffix absent from it falls
			// back to -5 below.
			Hashtable flowCntDiff = getDiff(tcpFlowHT, prevTcpFlowHT);
			Hashtable exitCntDiff = getDiff(tcpExitHT, prevTcpExitHT);
			Hashtable refusedCntDiff = getDiff(tcpRefusedHT, prevTcpRefusedHT);
			Hashtable ignoredCntDiff = getDiff(tcpIgnoredHT, prevTcpIgnoredHT);
			Hashtable abortedCntDiff = getDiff(tcpAbortedHT, prevTcpAbortedHT);
			Hashtable deniedCntDiff = getDiff(tcpDeniedHT, prevTcpDeniedHT);
		    
			Enumeration classNamesEnum = classNamesHT.keys();
			String classNameKey;
			
			while(classNamesEnum.hasMoreElements()){
				classNameKey = (String)classNamesEnum.nextElement();
				// Keys beginning with a dot are not reported as class rows; only the remaining
				// suffixes are looked up in the diff tables.
				if(classNameKey.startsWith(".")){
					continue;
				}
				className = (String)classNamesHT.get(classNameKey);
				// Looks up the same row suffix in each diff table; for example, 100 flows last
				// poll and 130 now give 30.0.
				flowCount = flowCntDiff.get(classNameKey) != null ? (Double)flowCntDiff.get(classNameKey) : -5;
				exitCount = exitCntDiff.get(classNameKey) != null ? (Double)exitCntDiff.get(classNameKey) : -5;
				refusedCount = refusedCntDiff.get(classNameKey) != null ? (Double)refusedCntDiff.get(classNameKey) : -5;
				ignoredCount = ignoredCntDiff.get(classNameKey) != null ? (Double)ignoredCntDiff.get(classNameKey) : -5;
				abortedCount = abortedCntDiff.get(classNameKey) != null ? (Double)abortedCntDiff.get(classNameKey) : -5;
				deniedCount = deniedCntDiff.get(classNameKey) != null ? (Double)deniedCntDiff.get(classNameKey) : -5;
				
				// getDiff already returns -5 for bad deltas; these checks keep any other negative
				// value from being reported.
				if(flowCount < 0){
					flowCount = -5;
				}
				if(exitCount < 0){
					exitCount = -5;
				}
				if(refusedCount < 0){
					refusedCount = -5;
				}
				if(ignoredCount < 0){
					ignoredCount = -5;
				}
				if(abortedCount < 0){
					abortedCount = -5;
				}
				if(deniedCount < 0){
					deniedCount = -5;
				}
				
				if(debug){
					System.out.println();
					System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Differential value of previous & current measure");
					System.out.println();
					System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_count Diff value "+flowCount);
					System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_exited_count Diff value "+exitCount);
					System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_refused_count Diff value "+refusedCount);
					System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_ignored_count Diff value "+ignoredCount);
					System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_aborted_count Diff value "+abortedCount);
					System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] Tcp_flows_denied_count Diff value "+deniedCount);
					System.out.println();
				}

				// The order here fixes which measure each value fills: flows, exited, refused,
				// ignored, aborted, denied.
				ArrayList dataArray = new ArrayList();
				dataArray.add(new Double(flowCount));
				dataArray.add(new Double(exitCount));
				dataArray.add(new Double(refusedCount));
				dataArray.add(new Double(ignoredCount));
				dataArray.add(new Double(abortedCount));
				dataArray.add(new Double(deniedCount));
				if (debug) {
					System.out.println("["+PsClassFlowTest.class.getSimpleName()+"] ===>"+className+" ===> " + dataArray);
                }
				addNewMeasure(className, dataArray);
			}
		} catch (Exception ex) {
			logToErrorFile("Error:", PsClassFlowTest.class.getSimpleName()+".computeMeasures", ex.toString());
			ex.printStackTrace();
		}
		finish();
	}		
    
    /**
     * Returns present minus previous, as a Double, for each key of presHt. A key whose previous
     * value is missing or blank gets -5, and a key whose present value is blank gets no entry. A
     * negative previous value, or a present value below the previous one (for example 130 then 20
     * after a counter reset), also gives -5. A value that fails to parse is logged and its key is
     * left out. If either table is null, the result is empty.
     */
    private Hashtable getDiff(Hashtable presHt, Hashtable prevHt){
    	Hashtable diffHt = new Hashtable();
    	if (presHt == null || prevHt == null) {
			return diffHt;
		}
		Enumeration classEnum = presHt.keys();
		String classNameKey="";
		String preStrVal="", prevStrVal="";
		double preDblVal = -5;
		double prevDblVal = -5;
		double diffDblVal = -5;
		while (classEnum != null && classEnum.hasMoreElements()) {
			classNameKey = (String)classEnum.nextElement();
			preStrVal = (String) presHt.get(classNameKey);
			prevStrVal = (String) prevHt.get(classNameKey);
			try{
			if(prevStrVal != null && prevStrVal.trim().length() > 0){
				prevDblVal = Double.parseDouble(prevStrVal);
			}else{
				diffHt.put(classNameKey, new Double(-5.0));
				continue;
			}
			if(preStrVal !=null && preStrVal.trim().length() > 0){
				preDblVal = Double.parseDouble(preStrVal);
			}else{
				continue;
			}
			diffDblVal = -5;
			if(prevDblVal >= 0 && preDblVal >= prevDblVal){
				diffDblVal = preDblVal-prevDblVal;
			}
			if(diffDblVal < 0){
				diffDblVal = -5;
			}
			diffHt.put(classNameKey, new Double(diffDblVal));
			}catch(Exception ex){
				logToErrorFile("Error:", PsClassFlowTest.class.getSimpleName()+".getDiff", ex.toString());
				ex.printStackTrace();
			}
		} //end of while
		return diffHt;
    } 
    
    /**
     * After runSnmpCmdForOid succeeds, pairs each inherited lhs entry with the rhs entry at the
     * same index, trimming values and skipping blank ones. A failed walk yields an empty table,
     * and a failing entry is logged and skipped.
     */
    private Hashtable getStringFromSnmp(String oid){
    	Hashtable result = new Hashtable();
	    	if (!runSnmpCmdForOid(oid)) {
				return result;
			}
	    	if(lhs == null || lhs.length == 0){
	    		return result;
	    	}
		
		for (int index=0; index<lhs.length; index++) {
			try{
				String rhsElement = rhs[index];
				if(rhsElement == null || rhsElement.trim().length() == 0){
					continue;
				}
				result.put(lhs[index], rhsElement.trim());
			}catch(Exception ex){
				logToErrorFile("Error:", PsClassFlowTest.class.getSimpleName()+".getStringFromSnmp", ex.toString());
				ex.printStackTrace();
			}
		}
		return result;
    }
    
	/**
	 * Runs a single poll with an empty previous vector; since the baseline tables start empty,
	 * every delta it prints is -5.
	 */
	public static void main(String[] args) {

		new PsClassFlowTest(args).computeMeasures(new Hashtable());
	}
}
