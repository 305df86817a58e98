/*
 * Builds sixteen memory measures from pipe-separated rows of the "Entire System" data whose group
 * is R3MemMgmtResources. getOutput turns the matching rows into a name-to-Double table. getValue
 * reads each named metric from that table, giving -5 for anything absent, and computeMeasures adds
 * the values in a fixed order through addNewMeasure. When no matching rows exist, a shared list of
 * sixteen -5 values is reported instead, so the count stays at sixteen either way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MemMgmtTest extends EgSapGenericTest {

	double defValue = -5D;
	
	/**
	 * Shared by every instance; the static block fills it with sixteen -5 values, one for each
	 * measure the constructor declares.
	 */
	static ArrayList dummyMeasList = new ArrayList();
	
	static {
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
		dummyMeasList.add(new Double(-5D));
	}
	
    public MemMgmtTest(String[] args) {
    	super(args);
    	setMeasureCount(16);
    }

    /**
     * @parameter params - empty Hashtable, not used.
     *
     */
    public void computeMeasures(Hashtable params)  {
		
    	// setData runs before getOutput, which reads its rows through getData.
    	setData();
    	
    	Hashtable outputHash = getOutput("R3MemMgmtResources");
    	
    	ArrayList newMeasures = new ArrayList();

    	// A null table (no data list) and an empty one (no matching rows) both fall back to the
    	// dummy list.
    	if(outputHash == null || outputHash.size() == 0){
    		printOut("Adding dummy measures : " + dummyMeasList);
			addNewMeasure(dummyMeasList);
			return;
		}
    	
    	//For metrics EsTotal, EsPeak, EsRecentPeak, EsAct, EsAttached
		Double memTot = getValue("EsTotal", outputHash);
		Double memPeak = getValue("EsPeak", outputHash);
		Double memRPeak = getValue("EsRecentPeak", outputHash);
		Double memAct = getValue("EsAct", outputHash);
		Double memAtt = getValue("EsAttached", outputHash);

    	//For metrics HeapTotal, HeapPeak, HeapRecentPeak, HeapAct
		Double heapTot = getValue("HeapTotal", outputHash);
		Double heapPeak = getValue("HeapPeak", outputHash);
		Double heapRPeak = getValue("HeapRecentPeak", outputHash);
		Double heapAct = getValue("HeapAct", outputHash);

		//For metrics EmSlotsTotal, EmSlotsPeak, EmSlotRecentPeak, EmSlotsAct
		Double emsTotal = getValue("EmSlotsTotal", outputHash);
		Double emsPeak = getValue("EmSlotsPeak", outputHash);
		Double emsRPeak = getValue("EmSlotRecentPeak", outputHash);
		Double emsAct = getValue("EmSlotsAct", outputHash);

		//For metrics PrivWpNo, WpDiaRestart, WpNonDiaRestart
		Double privWpNo = getValue("PrivWpNo", outputHash);
		Double wpDiaRestart = getValue("WpDiaRestart", outputHash);
		Double wpNonDiaRestart = getValue("WpNonDiaRestart", outputHash);

		// The add order decides which value lands in which of the sixteen measures: five Es, four
		// Heap, four EmSlots and three work-process values. Reordering these lines shifts every
		// later measure.
		newMeasures.add(memTot);
		newMeasures.add(memPeak);
		newMeasures.add(memRPeak);
		newMeasures.add(memAct);
		newMeasures.add(memAtt);
		newMeasures.add(heapTot);
		newMeasures.add(heapPeak);
		newMeasures.add(heapRPeak);
		newMeasures.add(heapAct);
		newMeasures.add(emsTotal);
		newMeasures.add(emsPeak);
		newMeasures.add(emsRPeak);
		newMeasures.add(emsAct);
		newMeasures.add(privWpNo);
		newMeasures.add(wpDiaRestart);
		newMeasures.add(wpNonDiaRestart);

		printOut("Adding measures : "+ newMeasures);
		addNewMeasure(newMeasures);
		
	}
    
    /**
     * A metric missing from the table yields -5, the same marker used for unparseable values and
     * for the dummy list.
     */
    private Double getValue(String key, Hashtable outputHash){
    	Double retValue = (Double)outputHash.get(key);
    	if(retValue == null){
    		return new Double(-5D);
    	}else {
    		return retValue;
    	}
    }
    
    private Hashtable getOutput(String mName){

    	ArrayList output = getData("Entire System");
    	Hashtable outhash = new Hashtable();
    	if (output != null) {
    		for (int i=0 ; i<output.size(); i++){
    			String sap_line = (String)output.get(i);
    			if (sap_line != null && sap_line.length() > 0) {
    				// Each row must split into exactly three pipe-separated tokens,
    				// group|name|value; for example R3MemMgmtResources|EsTotal|1024 stores EsTotal
    				// as 1024.0. StringTokenizer skips empty tokens, so a row like a||b counts as
    				// two tokens and is ignored.
    				StringTokenizer st = new StringTokenizer(sap_line,"|");
    				if(st.countTokens() == 3)    {
    					//Get measure group
    					String mgroupN = st.nextToken();
    					if(mgroupN != null && mgroupN.length() > 0 && mgroupN.equalsIgnoreCase(mName)) {
    						//Get measure name
    						String mname = st.nextToken();
    						//Get measure value
    						String mvalue = st.nextToken();
    						//Add to hashmap
    						if (mname != null) {
		            	    	boolean value_exists = false;
		            	    	// Only the first row for a given name is kept; later duplicates
		            	    	// are ignored.
		            	    	if (outhash.containsKey(mname)) {
		            	    		value_exists = true;
		            	    	}
		            	    	if (!value_exists) {
    								Double measure_value = null;
		            	    		try {
    									measure_value = new Double(Double.parseDouble(mvalue));
		            	    		} catch (NumberFormatException ne) {
		            	    			// A value that does not parse as a number is stored as -5,
		            	    			// so the name is kept rather than dropped.
		            	    			measure_value = new Double(-5D);
		            	    		}
		            	    		outhash.put(mname, measure_value);
		            	    	}
    						}
    					}
    				}
    			}
    		}
    	} else {
    		System.out.println("ArrayList is null");
    		return null;
    	}
    	
    	return outhash;
    	
    }    
    
    public static void main(String args[]){
    	
    	// Only the first -password is handled. The argument after it is replaced in place with
    	// EgCrypt.decrypt's result, so the constructor receives the decrypted value.
    	for(int i=0; i< args.length; i++){
    		if(args[i].equalsIgnoreCase("-password")){
    			String password = args[i+1];
    			args[i+1] = EgCrypt.decrypt(password);
    			break;
    		}
    	}

    	MemMgmtTest memmgmtTest = new MemMgmtTest(args); 
    	memmgmtTest.computeMeasures(new Hashtable());

    }

}
