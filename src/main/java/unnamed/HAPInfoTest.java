package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Information gathering class for HAProxy data
 *
 */
public class HAPInfoTest extends HAProxyInfoTestBase
{

    public HAPInfoTest(String args[])
    {
        super(args);
        // measureCount must be set before this runs, since both this call and the
        // allowNegativeValues array depend on it.
        setMeasureCount(measureCount);
        
        isNewDynamicInfoTest = true;
        
        // set allow negatives field array
        // all will be false except for memory
        // here at the beginning of the array
        allowNegativeValues = new boolean[measureCount];
        // Only index 0, memory, may be negative; it holds -5 or -6 as sentinels.
        for (int i = 0; i < measureCount; i++) {
        	allowNegativeValues[i] = false;
        	if (i == 0){
        		allowNegativeValues[i] = true;
        	}
        }
        
    }

    @Override
    /******
     *   11 fields total
	 *	Memory in MB
	 *	Max sock #
	 *	Max conn #
	 *	Max pipes #
	 *	Current conns #
	 *	Current pipes #
	 *	Conn rate # / sec
	 *	Concurrent tasks #
	 *	Running tasks #
	 *	Percent conns used  (using (currentconns / maxconn * 100))
	 *	Idle%
     */
    public void computeMeasures(Hashtable ht)
    {	
    	collectMetrics();
    	
    	//get input map
        Hashtable myMap = null;
        if (measuresHash != null && measuresHash.containsKey(reportingName)){
        	myMap = (Hashtable) measuresHash.get(reportingName);
        }
        
        
        //set(replace) some text values to numbers, initialized as -5
		double mem = -5;
		// -5 marks a field that was absent from the input map or empty there.
		double maxSock = -5;
		double maxConns = -5;
		double maxPipes = -5;
		double currConns = -5;
		double currPipes = -5;
		double connRate = -5;
		double concurrTasks = -5;
		double runTasks = -5;
		double percConnsUsed = -5;
		double idlePercent = -5;
        
		String keyVal, curVal;
		String sub1, sub2;
		
		if (myMap != null && myMap.size() > 0){
			Enumeration myEnum = myMap.keys();
			while(myEnum.hasMoreElements()){
				keyVal = (String) myEnum.nextElement();
				if (keyVal != null && keyVal.length() > 0){
					//calculate, format and set values
					if (keyVal.equalsIgnoreCase("memmax")){
						curVal = (String) myMap.get(keyVal);
						if (curVal != null && curVal.length() > 0){
							if (curVal.contains("MB")){
								// Cuts one extra character before "MB", so "512 MB" becomes "512";
								// the space is expected. A value without "MB" is marked -6.
								curVal = curVal.substring(0, curVal.indexOf("MB")-1);
								mem = EgLangInfo.getDoubleValue(curVal);
							}
							else
								mem = -6;
						}
					}
					if (keyVal.equalsIgnoreCase("maxsock")){
						curVal = (String) myMap.get(keyVal);
						if (curVal != null && curVal.length() > 0){
							maxSock = EgLangInfo.getDoubleValue(curVal);
						}
					}
					if (keyVal.equalsIgnoreCase("maxconn")){
						curVal = (String) myMap.get(keyVal);
						if (curVal != null && curVal.length() > 0){
							maxConns = EgLangInfo.getDoubleValue(curVal);
						}
					}
					if (keyVal.equalsIgnoreCase("maxpipes")){
						curVal = (String) myMap.get(keyVal);
						if (curVal != null && curVal.length() > 0){
							maxPipes = EgLangInfo.getDoubleValue(curVal);
						}
					}
					if (keyVal.equalsIgnoreCase("current conns")){
						curVal = (String) myMap.get(keyVal);
						if (curVal != null && curVal.length() > 0){
							currConns = EgLangInfo.getDoubleValue(curVal);
						}
					}
					if (keyVal.equalsIgnoreCase("current pipes")){
						curVal = (String) myMap.get(keyVal);
						if (curVal != null && curVal.length() > 0){
							// Keeps the part before "/". If the value has no "/", indexOf returns
							// -1 and substring throws.
							sub1 = curVal.substring(0, curVal.indexOf("/"));
							currPipes = EgLangInfo.getDoubleValue(sub1);
						}
					}
					if (keyVal.equalsIgnoreCase("conn rate")){
						curVal = (String) myMap.get(keyVal);
						if (curVal != null && curVal.length() > 0){
							sub1 = curVal.substring(0, curVal.indexOf("/"));
							connRate = EgLangInfo.getDoubleValue(sub1);
						}
					}
					// "Running tasks" holds running/concurrent. Example: "3/10" gives runTasks 3
					// and concurrTasks 10.
					if (keyVal.equalsIgnoreCase("Running tasks")){
						curVal = (String) myMap.get(keyVal);
						if (curVal != null && curVal.length() > 0){
							int index = curVal.indexOf("/");
							sub1 = curVal.substring(0, index);
							sub2 = curVal.substring(index+1);
							if (sub1 != null && sub2 != null){
								runTasks = EgLangInfo.getDoubleValue(sub1);
								concurrTasks = EgLangInfo.getDoubleValue(sub2);
							}
						}
					}
					if (keyVal.equalsIgnoreCase("idle")){
						curVal = (String) myMap.get(keyVal);
						if (curVal != null && curVal.length() > 0){
							sub1 = curVal.substring(0, curVal.indexOf("%"));
							idlePercent = EgLangInfo.getDoubleValue(sub1);
						}
					}
				}
			}
		}
		
		//calculated values
		if (maxConns > 0 && currConns >= 0){
			// Computed only when max is positive and current is not negative. Example: 50 current
			// of 200 max gives 25.0. Otherwise the value stays -5.
			percConnsUsed = (currConns / maxConns) * 100;
		}
		
		
		//pass data to measure list
		ArrayList measuresList = new ArrayList();
		
		// The order must match the 11 fields listed above computeMeasures.
		measuresList.add(new Double(mem));
		measuresList.add(new Double(maxSock));
		measuresList.add(new Double(maxConns));
		measuresList.add(new Double(maxPipes));

		measuresList.add(new Double(currConns));
		measuresList.add(new Double(currPipes));
		measuresList.add(new Double(connRate));
		measuresList.add(new Double(concurrTasks));

		measuresList.add(new Double(runTasks));
		measuresList.add(new Double(percConnsUsed));
		measuresList.add(new Double(idlePercent));
		
		//add new measures
		addNewMeasure(measuresList);
        
    }
    
	public static void main(String args[]){
		HAPInfoTest test = new HAPInfoTest(args);
		test.computeMeasures(new Hashtable());
		
	}
	
	
}
