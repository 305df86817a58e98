/*
 * Rolls per-record session metrics up into one measure row per key for the current reportingName.
 * computeMeasures first clears ddHash and calls collectMetrics. It then reads the per-key record
 * lists from regionDetailsHash and points ddHash at the matching table in regionDetailsDDHash,
 * which CtxXcXARegionTest_DD reads later. Each record's Doubles at indexes 7 to 32 are summed
 * (positive values only), and some are also tracked as maxima or averaged. The 24 results go to
 * addNewMeasure under the key, and any exception is logged and ends the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXARegionTest extends CtxXcXAGeoTestBase{
    /**
     * Detailed-diagnosis table shared with CtxXcXARegionTest_DD. It is replaced on each
     * computeMeasures and freeTest call, and becomes null when regionDetailsDDHash has no entry
     * for reportingName.
     */
    public Hashtable ddHash = new Hashtable();
    public CtxXcXARegionTest(String _runToken[]) {
        super(_runToken);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    @Override
    public void freeTest(){
    	// Swaps in an empty table, so a later diagnosis call finds nothing to report.
    	this.ddHash = new Hashtable();
     	}
    
    @Override
    public void computeMeasures(Hashtable hashKey) {
    try{
    		// Reset before collecting, so an early return below leaves an empty table rather than
    		// the previous pass's table.
    		this.ddHash   = new Hashtable();
    		
    		collectMetrics();
    		
    		Hashtable hash =  (Hashtable)this.regionDetailsHash.get(this.reportingName);
    		// No records for this reportingName, so no measures are added and ddHash stays empty.
    		if(hash == null || hash.size() == 0)
    			return;
    		
    		this.ddHash = (Hashtable)this.regionDetailsDDHash.get(this.reportingName);
    		Enumeration enumeration = hash.keys();
    		
    		String key = null;
    		ArrayList list = null,record = null;
    		while(enumeration.hasMoreElements() == true){
    			key = (String)enumeration.nextElement();
    			list = (ArrayList)hash.get(key);
    			// A key with a null or empty list produces no measure row.
    			if(list == null || list.size() == 0)
    				continue;
    			
    				double sessionCount = 0,averageTotal = 0,max = 0,totalConnectTime = 0,totalServerTime = 0;
		    		double ica2ServerInp = 0,ica2ClientInp = 0,clientToServer = 0,serverToClient = 0;
		    		double ica2Bytes = 0,iica2ServerInp = 0,iica2ClientTotal = 0,average2Total = 0,max2 = 0;
		    		double coPServerInp = 0,coPClientInp = 0,coPBytes = 0,cicaClientInp = 0,cicaBytes = 0;
		    		double network = 0, host = 0, client = 0, terminal = 0;
		    		// Every average divides by the full record count, including records whose
		    		// value was zero or negative and so was not summed.
		    		double recordCount = list.size();
		    		
	    			for(int i = 0 ;i <recordCount ;i ++){
	    				record = (ArrayList)list.get(i);
	    				//0 is appName
	    				String appName = (String)record.get(0);
	    				// Each record must hold a Double at every index from 7 to 32. A shorter
	    				// record or another type throws, and the outer catch logs it; that key and
	    				// every key not yet enumerated then get no measure.
	    				double value7 = ((Double)record.get(7)).doubleValue();	
	    				double value8 = ((Double)record.get(8)).doubleValue();
	    				double value9 = ((Double)record.get(9)).doubleValue();
	    				double value10 = ((Double)record.get(10)).doubleValue();
	    				double value11 = ((Double)record.get(11)).doubleValue();
	    				double value12 = ((Double)record.get(12)).doubleValue();
	    				double value13 = ((Double)record.get(13)).doubleValue();
	    				double value14 = ((Double)record.get(14)).doubleValue();
	    				double value15 = ((Double)record.get(15)).doubleValue();
	    				double value16 = ((Double)record.get(16)).doubleValue();
	    				double value17 = ((Double)record.get(17)).doubleValue();
	    				double value18 = ((Double)record.get(18)).doubleValue();
	    				double value19 = ((Double)record.get(19)).doubleValue();
	    				double value20 = ((Double)record.get(20)).doubleValue();
	    				double value21 = ((Double)record.get(21)).doubleValue();
	    				double value22 = ((Double)record.get(22)).doubleValue();
	    				double value23 = ((Double)record.get(23)).doubleValue();
	    				double value24 = ((Double)record.get(24)).doubleValue();
	    				double value25 = ((Double)record.get(25)).doubleValue();
	    				double value26 = ((Double)record.get(26)).doubleValue();
	    				double value27 = ((Double)record.get(27)).doubleValue();
	    				double value28 = ((Double)record.get(28)).doubleValue();
	    				double value29 = ((Double)record.get(29)).doubleValue();
	    				double value30 = ((Double)record.get(30)).doubleValue();
	    				double value31 = ((Double)record.get(31)).doubleValue();
	    				double value32 = ((Double)record.get(32)).doubleValue();
	    				
	    				// only positive values are summed up
	    				if(value7 > 0)
	    					sessionCount += value7;
	    				// value8 feeds both a sum for the average and a running maximum. max
	    				// starts at 0, so if no value8 is positive the reported max is 0; value18
	    				// and max2 work the same way.
	    				if(value8 > 0){
	    					averageTotal += value8;
	    					if(value8 > max)
	    						max = value8;
	    				}
	    				if(value9 > 0)
	    					totalConnectTime += value9;
	    				if(value13 > 0)
	    					clientToServer += value13;
	    				if(value14 > 0)
	    					serverToClient += value14;
	    				if(value10 > 0)
	    					totalServerTime += value10;
	    				if(value15 > 0)
	    					ica2Bytes += value15;
	    				if(value16 > 0)
	    					iica2ServerInp += value16;
	    				if(value17 > 0)
	    					iica2ClientTotal += value17;
	    				if(value18 > 0){
	    					average2Total += value18;
	    					if(value18 > max2)
	    						max2 = value18;
	    				}
	    				if(value19 > 0)
	    					coPServerInp += value19;
	    				if(value11 > 0)
	    					ica2ServerInp += value11;
	    				if(value12 > 0)
	    					ica2ClientInp += value12;
	    				if(value20 > 0)
	    					coPClientInp += value20;
	    				if(value21 > 0)
	    					coPBytes += value21;
	    				// Several source fields fold into one total: 21 and 22 into coPBytes, 23
	    				// to 26 into cicaClientInp, and 27 and 28 into cicaBytes.
	    				if(value22 > 0)
	    					coPBytes += value22;
	    				if(value23 > 0)
	    					cicaClientInp += value23;
	    				if(value24 > 0)
	    					cicaClientInp += value24;
	    				if(value25 > 0)
	    					cicaClientInp += value25;
	    				if(value26 > 0)
	    					cicaClientInp += value26;
	    				if(value27 > 0)
	    					cicaBytes += value27;
	    				if(value28 > 0)
	    					cicaBytes += value28;
	    				if(value29 > 0)
	    					network += value29;
	    				if(value30 > 0)
	    					host += value30;
	    				if(value31 > 0)
	    					client += value31;
	    				if(value32 > 0)
	    					terminal += value32;
	    			}
	    			
	    			// Example: three records with value8 of 4, -1 and 6 give averageTotal 10,
	    			// average 10/3 ≈ 3.33 and max 6. recordCount is at least 1 here, because empty
	    			// lists were skipped, so there is no division by zero.
	    			double average = averageTotal / recordCount;
	    			double average2 = average2Total / recordCount;
	    			// Unlike the fields around it, the value from index 17 is reported as a
	    			// per-record average, not as a sum.
	    			double iica2ClientInp = iica2ClientTotal / recordCount;
	    			double totalTraffic = clientToServer + serverToClient;
	    			
	    			// The 24 values are added in an order that differs from the source indexes.
	    			// For example, totalServerTime (index 10) comes second and totalConnectTime
	    			// (index 9) third.
	    			list =  new ArrayList();
	    			list.add(new Double(sessionCount));
	    			list.add(new Double(totalServerTime));
	    			list.add(new Double(totalConnectTime));
	    			list.add(new Double(clientToServer));
	    			list.add(new Double(serverToClient));
	    			list.add(new Double(totalTraffic));
	    			list.add(new Double(average));
	    			list.add(new Double(max));
	    			list.add(new Double(average2));
	    			list.add(new Double(max2));
	    			list.add(new Double(ica2ServerInp));
	    			list.add(new Double(ica2ClientInp));
	    			list.add(new Double(coPClientInp));
	    			list.add(new Double(coPServerInp));
	    			list.add(new Double(ica2Bytes));
	    			list.add(new Double(iica2ServerInp));
	    			list.add(new Double(iica2ClientInp));
	    			list.add(new Double(coPBytes));
	    			list.add(new Double(cicaClientInp));
	    			list.add(new Double(cicaBytes));
	    			list.add(new Double(network));
	    			list.add(new Double(host));
	    			list.add(new Double(client));
	    			list.add(new Double(terminal));
	    				    			
	    			addNewMeasure(key,list);
    		}
    		
    	}catch(Exception e){
			// The stack trace goes to the error log and is also printed; measures already added
			// for earlier keys remain.
			logToErrorFile("ERROR" ,"CtxXcXARegionTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
    }
}
