/*
 * Turns cumulative per-VLAN counters into per-interval differences. After collectMetrics,
 * computeMeasures looks up this reportingName in vlanHash, whose value maps each Long VLAN id to a
 * list of six counters. It subtracts the counters kept in prevValueHash from the previous call and
 * reports the six differences for each VLAN through addNewMeasure. The raw counters are then saved
 * as the new prevValueHash, so each call depends on the one before it, and the first sighting of a
 * VLAN reports -1 for every value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsVlanTest extends CtxNsTestBase
{
	
	/**
	 * Maps a VLAN id string to six Double raw counters from the last successful call; the whole
	 * table is replaced at the end of computeMeasures.
	 */
	private Hashtable prevValueHash = new Hashtable();
	
	
	
	public CtxNsVlanTest(String[] args){
		super(args);
		
		// set the count informations
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	  
	/**
	   * This is the main method where the test related data must be computed.
	   * It is called after every data interval.
	   */

  public void computeMeasures(Hashtable dataTable){
    try{
    	//get the new metrics
    	collectMetrics();

    double vlansDropped;
    double receivedMBits;
    double txdMBits;
    double deferredPackets;
    double singleColPkts;
    double multipleColpkts;

    
	ArrayList dataList 		= null; 
	Long tmpLong;
	Hashtable vlanHashTable =null; 

    if(vlanHash != null && vlanHash.containsKey(this.reportingName)){
    	vlanHashTable = (Hashtable) vlanHash.get(this.reportingName);
    }
    // Clearing the saved values here means the next interval that has data reports -1 instead of a
    // difference spanning the gap.
    if(vlanHashTable == null || vlanHashTable.size() ==0 ){ //no data for this vlan
	    	prevValueHash = new Hashtable();
	    	return;
    }
    // Only VLANs seen in this interval go into the new table, so a VLAN that disappears loses its
    // saved counters.
    Hashtable newValueHash = new Hashtable();
    String vlanId = null;
    Enumeration keys  = vlanHashTable.keys();
    while(keys.hasMoreElements()){
    	tmpLong = (Long)keys.nextElement();
    	dataList = (ArrayList) vlanHashTable.get(tmpLong);
    	// Lists shorter than six are neither measured nor saved, so that VLAN starts over at -1
    	// when it returns.
    	if(dataList == null || dataList.size() < 6 ){
    		continue;
    	}
		// The decimal form of the key, e.g. Long 10 gives "10", is both the prevValueHash key and
		// the descriptor passed to addNewMeasure.
		vlanId = tmpLong.longValue()+"";
		// get the present values
		tmpLong = (Long) dataList.get(0);
		// A null counter becomes -5, which makes its difference -1; it is stored too, so next
		// interval's previous value is negative and its difference is -1 as well.
		vlansDropped = tmpLong != null ? tmpLong.doubleValue() : -5.0;
		tmpLong = (Long) dataList.get(1);
		receivedMBits = tmpLong != null ? tmpLong.doubleValue() : -5.0;
		tmpLong = (Long) dataList.get(2);
		txdMBits = tmpLong != null ? tmpLong.doubleValue() : -5.0;
		tmpLong = (Long) dataList.get(3);
		deferredPackets = tmpLong != null ? tmpLong.doubleValue() : -5.0;
		tmpLong = (Long) dataList.get(4);
		singleColPkts = tmpLong != null ? tmpLong.doubleValue() : -5.0;
		tmpLong = (Long) dataList.get(5);
		multipleColpkts = tmpLong != null ? tmpLong.doubleValue() : -5.0;
	
		//get the previous values
		double prevReceivedMBits 		= -1.0;
		double prevTxdMBits 				= -1.0;
		double prevVlansDropped 				= -1.0;
		double prevDeferredPackets			= -1.0;
		double prevSingleColPkts 			= -1.0;
		double prevMultipleColpkts 		= -1.0;
		
		if(prevValueHash != null && prevValueHash.containsKey(vlanId)){
			ArrayList prevList = (ArrayList) prevValueHash.get(vlanId);
			// A saved list is used only if it holds exactly six entries; otherwise the -1 defaults
			// stand.
			if(prevList != null && prevList.size() == 6){
				prevVlansDropped = ((Double) prevList.get(0)).doubleValue();
				prevReceivedMBits = ((Double) prevList.get(1)).doubleValue();
				prevTxdMBits = ((Double) prevList.get(2)).doubleValue();
				prevDeferredPackets = ((Double) prevList.get(3)).doubleValue();
				prevSingleColPkts = ((Double) prevList.get(4)).doubleValue();
				prevMultipleColpkts = ((Double) prevList.get(5)).doubleValue();
			}
		}
		// set the difference values to their defaults
    	double vlansDroppedDiff = -5.0;
		double receivedMBitsDiff = -5.0;
		double txdMBitsDiff = -5.0;
		double deferredPacketsDiff = -5.0;
		double singleColPktsDiff = -5.0;
		double multipleColpktsDiff = -5.0;
		
		//compute difference
		//check for incorrectData and first time data
		if(timeSinceLastTest < 0 || prevVlansDropped < 0 || vlansDropped < 0 ){
			vlansDroppedDiff = -1.0;
		}else{
			vlansDroppedDiff = vlansDropped - prevVlansDropped;
		}
		if(timeSinceLastTest < 0 || prevReceivedMBits < 0 || receivedMBits < 0 ){
			receivedMBitsDiff = -1.0;
		}else{
			receivedMBitsDiff = receivedMBits - prevReceivedMBits;
		}
		if(timeSinceLastTest < 0 || prevTxdMBits < 0 || txdMBits < 0 ){
			txdMBitsDiff = -1.0;
		}else{
			txdMBitsDiff = txdMBits - prevTxdMBits;
		}
		if(timeSinceLastTest < 0 || prevDeferredPackets < 0 || deferredPackets < 0 ){
			deferredPacketsDiff = -1.0;
		}else{
			deferredPacketsDiff = deferredPackets - prevDeferredPackets;
		}
		if(timeSinceLastTest < 0 || prevSingleColPkts < 0 || singleColPkts < 0 ){
			singleColPktsDiff = -1.0;
		}else{
			singleColPktsDiff = singleColPkts - prevSingleColPkts;
		}
		if(timeSinceLastTest < 0 || prevMultipleColpkts < 0 || multipleColpkts < 0 ){
			multipleColpktsDiff = -1.0;
		}else{
			multipleColpktsDiff = multipleColpkts - prevMultipleColpkts;
		}
		
		//keep the present values for the next run
		ArrayList currentValues = new ArrayList();
		currentValues.add(new Double(vlansDropped));
		currentValues.add(new Double(receivedMBits));
		currentValues.add(new Double(txdMBits));
		currentValues.add(new Double(deferredPackets));
		currentValues.add(new Double(singleColPkts));
		currentValues.add(new Double(multipleColpkts));
		
		newValueHash.put(vlanId,currentValues);
		
		//normalize the values
		if(txdMBitsDiff > 0){
			txdMBitsDiff /= 1024*1024;
		}
		if(receivedMBitsDiff > 0){
			receivedMBitsDiff /= 1024*1024;
		}
	
		//add a new measure
		ArrayList dataNewList = new ArrayList();
		dataNewList.add(new Double(vlansDroppedDiff));
		dataNewList.add(new Double(receivedMBitsDiff));
		dataNewList.add(new Double(txdMBitsDiff));
		dataNewList.add(new Double(deferredPacketsDiff));
		dataNewList.add(new Double(singleColPktsDiff));
		dataNewList.add(new Double(multipleColpktsDiff));
		// Values go in counter order: dropped, received, transmitted, deferred, single-collision,
		// multiple-collision.
		addNewMeasure(vlanId, dataNewList);
	
	}
    //update temporary Hashtable
    prevValueHash = newValueHash;
    
	} catch(Exception e){
		// If anything above throws, prevValueHash is not replaced, so the next call differences
		// against the older saved counters.
		System.out.println("[CtxNsVlanTest] "+
		"Exception occured while calling the computeMeasures method "+e);
		logToErrorFile("ERROR", "CtxNsVlanTest", EgInstallInfo.getStackTraceAsString(e));
		e.printStackTrace();
				}
	} 
	
	
}
