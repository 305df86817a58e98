/*
 * Counts the trap messages stored for each configured slot. storeOutputFromFile must fill
 * al_StoreOutput first. Each slot i of oValue then adds one measurement under callName[i] with its
 * message count, which is 0 when the slot or the whole array is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FortiSandBxTrapTest extends EgLogSnmpTrapd  {	

	public  FortiSandBxTrapTest(String[] args) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;		
	}
	 
    public  void computeMeasures(Hashtable metaData)
    {
		ArrayList[]toBeAdded = new ArrayList[oValue.length];
		double noOfMsgs = 0;
    	// Runs before the loop so that the counts reflect the current file contents.
    	storeOutputFromFile();
    	for(int i=0; i<oValue.length; i++)
    	{
    		toBeAdded[i] = new ArrayList();
    		if(al_StoreOutput!=null && al_StoreOutput[i] != null)
    			noOfMsgs = al_StoreOutput[i].size();
    		else
    			noOfMsgs = 0;
	        toBeAdded[i].add(new Double(noOfMsgs));
			addNewMeasure(callName[i],toBeAdded[i]);
    	}
    }	
}
