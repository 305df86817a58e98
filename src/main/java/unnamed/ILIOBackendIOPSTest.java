/*
 * Turns cumulative ILIO backend readings into per-run changes. The first call only stores a
 * baseline. Later calls subtract the previous read IOPS, write IOPS and read latency, and pass the
 * path-transfer value through as is. Nothing is collected when the ILIO type is "Diskless".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ILIOBackendIOPSTest extends AtlantisILIOBase
{
	/**
	 * Copy of the previous run's four readings, in the order read IOPS, write IOPS, path transfer,
	 * read latency.
	 */
	private ArrayList prev_measureList = new ArrayList();
	
	private boolean isFirstTime = true;

	public ILIOBackendIOPSTest(String args[]) 
    {
		super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable ht)
    { 
    	String ilioType = getILIOType();
    	if(ilioType != null && ilioType.equalsIgnoreCase("Diskless")){
    		 System.out.println(reportingName + " [ILIOBackendIOPSTest] ilioType ="+ilioType+"\tso return");  
    		return;
    	}
    	
    	ArrayList measureList = getILIOBackendIOPS();
    	
    	if(measureList == null || measureList.size() == 0){
    		System.out.println(reportingName + " [ILIOBackendIOPSTest] measureList is ="+measureList+"\t null or empty so return");    		
    		return;
    	}
    	
    	// Measures start from the second call, because a difference needs two readings.
    	if(isFirstTime){
    		prev_measureList =  (ArrayList)measureList.clone();
    		isFirstTime = false;
    		return;
    	}
    	
    	// -5 stays in place when a list holds fewer than four values.
    	double currReadIOPS = -5;
		double currWriteIOPS = -5;
		double currPathTransfer = -5;
		double currReadLatency = -5;
		
		double prevReadIOPS = -5;
		double prevWriteIOPS = -5;
		double prevPathTransfer = -5;
		double prevReadLatency = -5;

		if(isDebugOn)
			System.out.println(reportingName + " [ILIOBackendIOPSTest] prev_measureList ="+prev_measureList);
    	if(isDebugOn)
			System.out.println(reportingName + " [ILIOBackendIOPSTest] measureList ="+measureList);
		
		if(measureList.size() >= 4){
			currReadIOPS = ((Double)measureList.get(0)).doubleValue();
			
			currWriteIOPS = ((Double)measureList.get(1)).doubleValue();
			
			currPathTransfer = ((Double)measureList.get(2)).doubleValue();
			
			currReadLatency = ((Double)measureList.get(3)).doubleValue();			
		}
		
		if(prev_measureList != null && prev_measureList.size() >= 4){
			prevReadIOPS = ((Double)prev_measureList.get(0)).doubleValue();
			
			prevWriteIOPS = ((Double)prev_measureList.get(1)).doubleValue();
			
			prevPathTransfer = ((Double)prev_measureList.get(2)).doubleValue();
			
			prevReadLatency = ((Double)prev_measureList.get(3)).doubleValue();
		}
		
		double valReadIOPS = -5;
		double valWriteIOPS = -5;
		double valReadLatency = -5;
		
		// A difference is computed only when both readings are non-negative: a previous 1000 and a
		// current 1250 give 250, and a -5 on either side leaves -5.
		if(currReadIOPS >= 0 && prevReadIOPS >= 0){
			valReadIOPS = currReadIOPS - prevReadIOPS;
		}
		if(currWriteIOPS >= 0 && prevWriteIOPS >= 0){
			valWriteIOPS = currWriteIOPS - prevWriteIOPS;
		}
		if(currReadLatency >= 0 && prevReadLatency >= 0){
			valReadLatency = currReadLatency - prevReadLatency;
		}
		
		// The baseline moves forward even when no difference could be computed.
		prev_measureList =  (ArrayList)measureList.clone();
		
		ArrayList measures = new ArrayList();
    	
		measures.add(new Double(valReadIOPS));
		measures.add(new Double(valWriteIOPS));
		// Path transfer is reported raw, not as a difference.
		measures.add(new Double(currPathTransfer));
		measures.add(new Double(valReadLatency));
        
        addNewMeasure(measures);
        if(isDebugOn)
			System.out.println(reportingName + " [ILIOBackendIOPSTest] measures ="+measures);
    }

    
    public static void main(String [] args){
		
    	ILIOBackendIOPSTest test = new ILIOBackendIOPSTest(args);
    	test.isDebugOn = true; 
   	   	test.computeMeasures(new Hashtable());
   	}

}
