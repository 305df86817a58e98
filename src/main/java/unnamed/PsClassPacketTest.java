/*
 * Polls three per-class packet counters over SNMP and reports how much each grew since the last
 * poll, as one measure of three values per class name. computeMeasures walks the class-name column
 * and the counter columns into tables keyed by row suffix. getDiff then subtracts the tables saved
 * by the previous call's finish(), and the deltas are added under each class name. The same object
 * must be reused across polls for a baseline to exist; -5 stands for any missing, unparseable or
 * negative delta.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PsClassPacketTest extends EgSnmpGenericTest{
	
	private static String classNameOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.2";
	private static String packetCountOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.7";
	private static String  tcpPacketCountOid= ".1.3.6.1.4.1.2334.2.1.4.2.1.8";
	private static String tcpReXmitPktsCountOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.9";
	
	
	/**
	 * Baseline tables from the last poll; they are empty before the first finish(), so the first
	 * poll reports -5 for every value.
	 */
	private Hashtable prevPacketsCountHT = new Hashtable();
	private Hashtable prevTCPPacketsHT = new Hashtable();
	private Hashtable prevTCPReXmitpktsHT = new Hashtable();
	
	Hashtable classNamesHT = new Hashtable();
	Hashtable packetsCountHT = new Hashtable();
	Hashtable tcpPacketsHT = new Hashtable();
	Hashtable tcpReXmitpktsHT = new Hashtable();
	
	/**
	 * Must match the three values added to each measure list.
	 */
	private static final int PsClassPacketTest_MeasureCount=3;

	public PsClassPacketTest(String [] args){
		super(args);
		this.setMeasureCount(PsClassPacketTest_MeasureCount);
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Hands the current tables over as the next poll's baseline; it is called even when the try
	 * block threw.
	 */
	private void finish() {
		prevPacketsCountHT = packetsCountHT;
		prevTCPPacketsHT = tcpPacketsHT;
		prevTCPReXmitpktsHT = tcpReXmitpktsHT;
	}
	
	@Override
	public void computeMeasures(Hashtable previousVector){
		double packetCount = -5 ,tcpPacketCount = -5, tcpReXmitCount = -5;
		// New tables rather than clear(), since the prev fields alias last poll's objects after
		// finish().
		classNamesHT = new Hashtable();
		packetsCountHT = new Hashtable();
		tcpPacketsHT = new Hashtable();
		tcpReXmitpktsHT = new Hashtable();
		try{
			classNamesHT = getStringFromSnmp(classNameOid);
			packetsCountHT = getStringFromSnmp(packetCountOid);
			tcpPacketsHT = getStringFromSnmp(tcpPacketCountOid);
			tcpReXmitpktsHT = getStringFromSnmp(tcpReXmitPktsCountOid);
			
			Hashtable countDiffHT = getDiff(packetsCountHT, prevPacketsCountHT);
			Hashtable tcppktsCountDiffHT = getDiff(tcpPacketsHT, prevTCPPacketsHT);
			Hashtable tcpReXmitCountDiffHT = getDiff(tcpReXmitpktsHT, prevTCPReXmitpktsHT);
			
			Enumeration classNameHTEnum = classNamesHT.keys();
			String className = "", classNameKey = "";
			while(classNameHTEnum != null && classNameHTEnum.hasMoreElements()){
				classNameKey = (String) classNameHTEnum.nextElement();
				// Keys starting with a dot are not reported as class rows.
				if(classNameKey.startsWith(".")){
					continue;
				}
				className = (String) classNamesHT.get(classNameKey);
				// A suffix with no entry in a diff table, such as a class seen for the first time,
				// falls back to -5.
				packetCount = countDiffHT.get(classNameKey) != null ? (Double) countDiffHT.get(classNameKey) : -5;
				tcpPacketCount = tcppktsCountDiffHT.get(classNameKey) != null ? (Double) tcppktsCountDiffHT.get(classNameKey) : -5;
				tcpReXmitCount = tcpReXmitCountDiffHT.get(classNameKey) != null ? (Double) tcpReXmitCountDiffHT.get(classNameKey) : -5;
				if(packetCount < 0){
					packetCount = -5;
				}
				if(tcpPacketCount < 0){
					tcpPacketCount = -5;
				}
				if(tcpReXmitCount < 0){
					tcpReXmitCount = -5;
				}
				if(debug){
					System.out.println("["+PsClassPacketTest.class.getSimpleName()+"] Packet_count Diff value "+packetCount);
					System.out.println("["+PsClassPacketTest.class.getSimpleName()+"] Tcp_packet_count Diff value "+tcpPacketCount);
					System.out.println("["+PsClassPacketTest.class.getSimpleName()+"] Tcp_Retransmitpacket_count Diff value "+tcpReXmitCount);
				}
				// The order fixes the measure slots: all packets, TCP packets, TCP retransmitted
				// packets.
				ArrayList dataArray = new ArrayList();
				dataArray.add(new Double(packetCount));
				dataArray.add(new Double(tcpPacketCount));
				dataArray.add(new Double(tcpReXmitCount));
				if (debug) {
					System.out.println("["+PsClassPacketTest.class.getSimpleName()+"] ===>"+className+" ===> " + dataArray);
                }
				addNewMeasure(className, dataArray);
			}
			} catch (Exception ex) {
			logToErrorFile("Error:",
					PsClassPacketTest.class.getSimpleName() + ".computeMeasures",
					ex.toString());
			ex.printStackTrace();
		}
		finish();
	}
	
    /**
     * Builds a table from the inherited lhs and rhs arrays filled by runSnmpCmdForOid, pairing
     * entries by index, trimming values and dropping blank ones. A failed walk gives an empty
     * table, and a failing entry is only printed.
     */
    private Hashtable getStringFromSnmp(String oid){
    	Hashtable result = new Hashtable();
    	if(!runSnmpCmdForOid(oid)){
    		return result;
    	}
    	if(lhs == null || lhs.length == 0){
    		return result;
    	}
    	for(int index = 0; index<lhs.length; index++){
    		try{
    			String rhsElement = rhs[index];
    			if(rhsElement == null || rhsElement.trim().length() == 0){
    				continue;
    			}
    			result.put(lhs[index], rhsElement.trim());
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
    	}
    	return result;
    }
    
    /**
     * For each present key: a missing or blank previous value gives -5, and a blank present value
     * gives no entry. A drop such as 500 then 40 gives -5, while 500 then 540 gives 40.0. Parse
     * failures are only logged, so that key is left out and the caller reports -5 for it.
     */
    private Hashtable getDiff(Hashtable presHt, Hashtable prevHt){
    	Hashtable diffHt = new Hashtable();
    	String presentStrValue = "", prevStrValue = "";
    	double presDblValue = -5, prevDblValue = -5, diffDblValue = -5;
    	String classNameKey = "";
    	if(presHt == null || prevHt == null){
    		return diffHt;
    	}
    	Enumeration classNameHTEnum = presHt.keys();
    	while(classNameHTEnum != null && classNameHTEnum.hasMoreElements()){
    		classNameKey = (String) classNameHTEnum.nextElement();
    		presentStrValue = (String) presHt.get(classNameKey);
    		prevStrValue = (String) prevHt.get(classNameKey);
    		try{
    		if(prevStrValue != null && prevStrValue.trim().length() > 0){
    			prevDblValue = Double.parseDouble(prevStrValue);
    		}else{
    			diffHt.put(classNameKey, new Double(-5));
    			continue;
    		}
    		if(presentStrValue != null && presentStrValue.trim().length() > 0){
    			presDblValue = Double.parseDouble(presentStrValue);
    		}else{
    			continue;
    		}
    		diffDblValue = -5;
    		if( (prevDblValue >= 0) && ( presDblValue >= prevDblValue) ){
    			diffDblValue = presDblValue - prevDblValue;
    		}
    		if(diffDblValue < 0){
    			diffDblValue = -5;
    		}
    		diffHt.put(classNameKey, new Double(diffDblValue));
    		}catch(Exception ex){
    			logToErrorFile("Error:",	PsClassPacketTest.class.getSimpleName() + ".getDiff",ex.toString());
    		}
    	}
    	return diffHt;
    }
	
	public static void main(String[] args) {

		new PsClassPacketTest(args).computeMeasures(new Hashtable());
	}
}
