/*
 * Polls per-station WLAN columns over SNMP and reports, for each WLAN name, three raw signal
 * values plus rates and a loss percentage taken from the difference with the previous poll.
 * computeMeasures calls getMeasure once per column, and each call gives a table keyed by the same
 * row labels. It joins the columns by label into a ten-value raw list per name, then turns each
 * raw list into an eleven-value measure list with getDiff and getDiffData. The raw lists are kept
 * in preHash between calls, so the same instance must be reused across polls for rates to appear;
 * missing or uncomputable values are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RZDWLANInfoTest extends EgSnmpGenericTest {

    /* raw counters of the previous poll, keyed by WLAN name */
    private Hashtable preHash = new Hashtable();
    /**
     * Divisor that turns a byte difference into mebibytes: 1024 * 1024 = 1048576.
     */
    protected final static double BYTES_TO_MB = 1024.0 * 1024.0;
    protected final static double MBPacket = 1024.0 * 1024.0;
    
    /**
     * Three raw signal values, seven rates and one loss percentage; the first-poll list uses this
     * count too.
     */
    private static final int RUCKUS_WLANInfo_MEASURE_COUNT = 11;
    
    
    /**
     * Reads the SNMP port, version and community into inherited fields and declares eleven
     * measures, matching the length of the list that computeMeasures reports per WLAN.
     */
    public RZDWLANInfoTest(String[] args) 
    {
    	super(args);
    	/* param reading */
    	snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpversion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(RUCKUS_WLANInfo_MEASURE_COUNT);
    	isNewDynamicInfoTest = true;
    }
    
    /**
     * Runs a single poll against a fixed sample host; being the first poll of a fresh instance, it
     * reports only -5 values.
     */
    public static void main(String[] args){
    	String[] args1 ={
	    			"-host","192.168.8.247",
	    			"-port","NULL",
	    			"-snmpVersion", "v1", 
	    	  		"-snmpPort","161",
	    	  		"-snmpCommunity", "public"};
    	
    	new RZDWLANInfoTest(args1).computeMeasures(new Hashtable());
    }

    
    /**
     * Polls the per-WLAN values and reports rates computed against the previous poll;
     * the first poll reports -5 for every measure
     */
    @Override
    public void computeMeasures(Hashtable hashTable) {
    	System.out.println(entity +",Begining of the RZDWLANInfoTest,:reportingName:" +reportingName+",host:"+targetHost);
        
    	// Raw values of this poll, mapping WLAN name to a ten-element list in the order of the
    	// getMeasure calls below; it becomes preHash at the end.
    	Hashtable currentWL = new Hashtable();
    	
    	try{
    		// Every column table is keyed by the same row labels, so a label from the SSID table
    		// picks the matching row in each other table; a row missing from a column gives null,
    		// which getValue turns into -5.
    		Hashtable<String, String> hashMeassureName = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.108");//ruckusRZStaEntrySsid .1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.108 String
    		Hashtable<String, String> AvgBeaconRSSI = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.12");//ruckusRZStaInfoAveBeaconRSSI .1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.12
            Hashtable<String, String> AvgDataRSSI = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.16");//ruckusRZStaInfoAveDataRSSI .1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.16
    		Hashtable<String, String> AvgNoiseFloor = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.14");//ruckusRZStaInfoAveNoiseFloor .1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.14
    		Hashtable<String, String> AvgRxPHYRate = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.15");//ruckusRZStaInfoAveRxPHYRate
    		Hashtable<String, String> AvgTxPhyRate = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.13");//ruckusRZStaInfoAveTxPHYRate
    		Hashtable<String, String> TxByte = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.45");//ruckusRZStaInfoTxBytes
    		Hashtable<String, String> RxByte = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.44");//ruckusRZStaInfoRxBytes
    		Hashtable<String, String> TxNonUnicastPackets = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.26");//ruckusRZStaInfoTxNonUnicastPackets
    		Hashtable<String, String> TxUnicastPackets = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.28");//ruckusRZStaInfoTxUnicastPackets
    		Hashtable<String, String> TxPacketsDropped = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.29");//ruckusRZStaInfoTxPacketsDropped
    		
    		// Counter for fallback names, so unnamed rows become WLAN-1, WLAN-2 and so on in
    		// enumeration order.
    		int i =1;
    		
    		Enumeration enumeration = hashMeassureName.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String WlanName = hashMeassureName.get(key);
                String avgBeaconRSSISNR =AvgBeaconRSSI.get(key);
                String avgDataRSSISNR =AvgDataRSSI.get(key);
                String avgNoisefloor=AvgNoiseFloor.get(key);
                String avgRxPhyRate=AvgRxPHYRate.get(key);
                String avgTxPhyRate=AvgTxPhyRate.get(key);
                String byteTx=TxByte.get(key);
                String byteRx=RxByte.get(key);
                String packetNoUTx=TxNonUnicastPackets.get(key);
                String packetUnicastTx=TxUnicastPackets.get(key);
                String packetTxDrop=TxPacketsDropped.get(key);
            	
                // -5 is the text getMeasure stores for a blank value, so it counts as no name
                // here.
                if(WlanName == null || WlanName.trim().length() == 0 || WlanName.equalsIgnoreCase("-5"))
                {
                	WlanName ="WLAN-"+i;
                	i++;
                }
                double avgBeaconSNR = -5.0;
                double avgDataRSSI = -5.0;
                double avgNoisefloor1 = -5.0;
                double avgRXPhyRate = -5.0;
                double avgTXPhyRate= -5.0;
                double byteTX = -5.0;
                double byteRX =-5.0;
                double packetnonUTx = -5.0;
                double packetUTX= -5.0;
                double packetDrop= -5.0;
                
                
            	// getValue turns null, blank or unparsable text into -5, so every slot of the raw
            	// list holds a number.
            	avgBeaconSNR=getValue(avgBeaconRSSISNR);
            	avgDataRSSI=getValue(avgDataRSSISNR);
            	avgNoisefloor1=getValue(avgNoisefloor);
                avgRXPhyRate=getValue(avgRxPhyRate);
                avgTXPhyRate=getValue(avgTxPhyRate);
                byteTX=getValue(byteTx);
                byteRX=getValue(byteRx);
                packetnonUTx=getValue(packetNoUTx);
                packetUTX=getValue(packetUnicastTx);
                packetDrop=getValue(packetTxDrop);
                    
                ArrayList list = new ArrayList();
                list.add(new Double(avgBeaconSNR));
                list.add(new Double(avgDataRSSI));
                list.add(new Double(avgNoisefloor1));
                list.add(new Double(avgRXPhyRate));
                list.add(new Double(avgTXPhyRate));
                list.add(new Double(byteTX));
                list.add(new Double(byteRX));
                list.add(new Double(packetnonUTx));
                list.add(new Double(packetUTX));
                list.add(new Double(packetDrop));
            	
                // Rows sharing a WLAN name overwrite each other here, so only the one enumerated
                // last for that name is kept and reported.
                currentWL.put(WlanName, list);
                
            }
            
            // An empty poll, such as one where the SNMP request failed, reports nothing and leaves
            // preHash as it was.
            if(currentWL != null && !currentWL.isEmpty() && currentWL.size() > 0)
            {
            	enumeration = currentWL.keys();
                while (enumeration.hasMoreElements()) {
                	String key1 = (String) enumeration.nextElement();
                	
                	// preHash is only ever replaced by a non-empty clone, so it is empty only
                	// until the first poll that found a WLAN; after that every poll takes this
                	// branch.
                	if(preHash != null && !preHash.isEmpty() && preHash.size() > 0)
                	{
                		
                		ArrayList current = (ArrayList)currentWL.get(key1);
                		double avgBeaconSNR = ((Double)current.get(0)).doubleValue();
                    	double avgDataRSSI = ((Double)current.get(1)).doubleValue();
                    	double avgNoisefloor1 = ((Double)current.get(2)).doubleValue();
                    	double avgRXPhyRate = ((Double)current.get(3)).doubleValue();
                    	double avgTXPhyRate = ((Double)current.get(4)).doubleValue();
                    	double byteTX = ((Double)current.get(5)).doubleValue();
                    	double byteRX = ((Double)current.get(6)).doubleValue();
                    	double packetnonUTx = ((Double)current.get(7)).doubleValue();
                    	double packetUTX = ((Double)current.get(8)).doubleValue();
                    	double packetDrop = ((Double)current.get(9)).doubleValue();
                    	
                    	double NOT=-5.0;
                    	double PNUT=-5.0;
                    	double PUT=-5.0;
                    	double BIT=-5.0;
                    	double DIT=-5.0;
                    	double PNUR=-5.0;
                    	double PUR=-5.0;
                    	
                    	// A WLAN absent from the previous poll keeps -5 as its previous values,
                    	// and getDiff and getDiffData return -5 for a negative previous value, so
                    	// its rates are -5 while its raw readings are still reported.
                    	if(preHash.containsKey(key1))	
                    	{
                    		ArrayList previous = (ArrayList)preHash.get(key1);
                    		// Previous index k pairs with current index k. Indexes 0 to 2 are not
                    		// read, because those values are reported raw.
                    		NOT=((Double)previous.get(3)).doubleValue();
                    		PNUT=((Double)previous.get(4)).doubleValue();
                    		PUT=((Double)previous.get(5)).doubleValue();
                    		BIT = ((Double)previous.get(6)).doubleValue();
                    		DIT = ((Double)previous.get(7)).doubleValue();
                    		PNUR = ((Double)previous.get(8)).doubleValue();
                    		PUR = ((Double)previous.get(9)).doubleValue();
                    	}
                    	
                    	
                		double NOTUC=-5.0;
                		double PNUTUC=-5.0;
                		double PUTUC=-5.0;
                		double PRLoss =-5.0;
                		
                    	// Indexes 1 and 2 are raw readings, 5 to 6 give megabytes per second; indexes
                    	// 3, 4 and 7 to 9 give units per second.
                		NOTUC=getDiff(avgRXPhyRate,NOT);
                		PNUTUC=getDiff(avgTXPhyRate,PNUT);
                		PUTUC=getDiffData(byteTX,PUT);
                		BIT = getDiffData(byteRX,BIT);
                		DIT = getDiff(packetnonUTx,DIT);
                		PNUR = getDiff(packetUTX,PNUR);
                		PUR =getDiff(packetDrop,PUR);
                                		
                
                		// Loss is the dropped-packet rate (index 9) over the non-unicast transmit
                		// rate (index 7) as a percentage, e.g. 2 dropped and 40 sent per interval
                		// give 5.0; a zero or -5 in either gives -5, so an interval with no drops
                		// also reports -5.
                		if(PUR > 0 && DIT >0){PRLoss = (PUR/DIT) *100;} else {PRLoss = -5.0;}
                		
                		
                		ArrayList list = new ArrayList();
                		// The order here sets the measure order: raw beacon, data RSSI and noise
                		// floor values, seven rates, then the loss percentage.
                		list.add(new Double(avgBeaconSNR));
                    	list.add(new Double(avgDataRSSI));
                        list.add(new Double(avgNoisefloor1));
                        list.add(new Double(NOTUC));
                        list.add(new Double(PNUTUC));
                        list.add(new Double(PUTUC));
                        list.add(new Double(BIT));
                        list.add(new Double(DIT));
                        list.add(new Double(PNUR));
                        list.add(new Double(PUR));
        
                        list.add(new Double(PRLoss));
                    	System.out.println(targetHost +","+ entity +",Key1:,"+key1+",measureList:"+list+",reportingName:"+reportingName);
                        // The key is the WLAN name, and the list holds
                        // RUCKUS_WLANInfo_MEASURE_COUNT values in the order built above.
                        addNewMeasure(key1, list);	
                    	
                	}
                	else
                    {
                    	// First poll: no previous values exist yet, so each measure of this name
                    	// is -5.
                    	ArrayList list = new ArrayList();
                    	for (int j = 0; j < RUCKUS_WLANInfo_MEASURE_COUNT; j++) {
                            list.add (new Double (-5.0));
                        }
                    	addNewMeasure(key1, list);
                    }
                }
            	// The raw lists are kept, not the computed ones, because the next poll differences
            	// raw counters; this line is skipped when an exception leaves the loop, so the
            	// next poll then compares against the last completed one.
            	preHash = (Hashtable) currentWL.clone();
            }
    		
    		

    	} catch (Exception e) {
    		// Any exception ends the poll here; measures already added for earlier names stay, and
    		// preHash is not updated.
    		logToErrorFile("Error :",  entity + ",error occured in computeMeasure", e.toString());
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns the byte difference per interval in mebibytes, rounded to a whole number, e.g.
     * previous 10485760, current 73400320 and timeSinceLastTest 60 give 62914560 / 1048576 = 60,
     * then / 60 = 1; results under 0.5 round to 0. A negative previous value or a current value
     * below previous, as after a counter reset, gives -5.
     */
    private double getDiffData(double current, double previous)
    {
    	double measure= -5.0;
    	
    	if (previous >= 0 && current >= previous) {
            measure = Math.round((current - previous)
                    / BYTES_TO_MB / timeSinceLastTest);
        }
    	return measure;
    }
    
    /**
     * Same rule as getDiffData without the mebibyte scaling: previous 300, current 1500 and
     * timeSinceLastTest 60 give round(1200 / 60) = 20, and a -5 current value below a valid
     * previous one gives -5.
     */
    private double getDiff(double current, double previous)
    {
    	double measure= -5.0;
    	
    	if (previous >= 0 && current >= previous) {
            measure = Math.round((current - previous) / timeSinceLastTest);
        }
    	return measure;
    }
    
    /**
     * Parses a column value; null or blank gives -5, and text that fails to parse prints its stack
     * trace and also gives -5, while the -5 placeholder from getMeasure parses to -5.0.
     */
    private double getValue(String value)
    {
    	double measure = -5.0;
    	try
    	{
    	    if (value != null && value.trim().length() > 0) 
    	    {
    	    	measure = Double.parseDouble(value);
    	    }
    	}
    	catch(Exception es)
    	{
    		es.printStackTrace();
    	}
    	return measure;
    }
    
    
    /**
     * Runs one SNMP request for the column and copies its result from the inherited parallel
     * arrays lhs and rhs into a new table, mapping label to trimmed value. Labels starting with a
     * dot are skipped and blank values become -5; a failed request gives an empty table and an
     * exception mid-loop a partly filled one, not an error.
     */
    public Hashtable getMeasure(String oid) {
    	
    	boolean success = runSnmpCmdForOid(oid);
        String label ="" ;
        String value = "";
        Hashtable measurehash = new Hashtable();
        
        try{
        	if (success) {
        		for (int k = 0; k < lhs.length; k++) {
        			if (!lhs[k].startsWith(".")) {
        				label = lhs[k];
        				if (rhs[k] != null && rhs[k].trim().length() > 0) {
        					value = rhs[k].trim();
        				} else {
        					value = "-5";
        				}
        				measurehash.put(label, value);
        			}
        		}
        	}
        } catch (Exception e) {
            logToErrorFile("Error :", entity + ",error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
		return measurehash;
    }
}
