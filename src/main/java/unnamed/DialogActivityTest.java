/*
 * Reports six dialog activity metrics taken from the "Entire System" data. getOutput keeps the
 * "class|key|value" lines whose class is Dialog and maps each key to a Double.
 * debugComputeMeasures then reads six keys in a fixed order, using -5 for any that is missing.
 * When no Dialog data is found, a shared list of six -5 values is reported instead. main decrypts
 * the password argument and runs one pass that only prints the values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DialogActivityTest extends EgSapGenericTest
{
	/**
	 * -5 marks a value that is not available. The static list of six such values is shared by
	 * every instance and reported when there is no Dialog data.
	 */
	public static final Double NaDbl = new Double(-5);
	public static final ArrayList dummyMeasList = new ArrayList();
	
	static {
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}
	
	public DialogActivityTest(String[] args)
	{
		super(args);

		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable h)
	{
		debugComputeMeasures(h, true);
	}

	/**
	 * With doAddMeasures false, the values are only printed; main uses this for a run that reports
	 * nothing.
	 */
	public void debugComputeMeasures(Hashtable h, boolean doAddMeasures)
	{
		setData();
		
		Hashtable outputHash = getOutput("Dialog");
		
		ArrayList measuresList = new ArrayList();

		// A null map (no data at all) and an empty map (no Dialog lines) both lead to the dummy
		// list.
		if (outputHash != null && outputHash.size() != 0){
		
			Double utilisation = getValue("Utilisation", outputHash);
			Double numOfWorkProc = getValue("NumberOfWpDIA", outputHash);
			Double queue = getValue("QueueLength", outputHash);
			Double longTimeProc = getValue("LongRunners", outputHash);
			Double dialogSteps = getValue("DialogSteps", outputHash);
			Double logOffUsers = getValue("UsersLoggedIn", outputHash);
		
			measuresList.add(utilisation);
			measuresList.add(numOfWorkProc);
			measuresList.add(queue);
			measuresList.add(longTimeProc);
			measuresList.add(dialogSteps);
			measuresList.add(logOffUsers);
			
			
			printOut("Adding measures : " + measuresList.toString());
			if(doAddMeasures)
				addNewMeasure(measuresList);
		}
		else {
			printOut("Adding dummy measures : " + dummyMeasList);
			if(doAddMeasures)
				addNewMeasure(dummyMeasList);
		}
	}
	
	/**
	 * A key missing from the map yields -5, so the list always has six entries.
	 */
	private Double getValue(String pCount, Hashtable parameterCount) 
	{
		Double metricCount = (Double) parameterCount.get(pCount);
		if( metricCount == null ) {
			metricCount = new Double(-5);
		} 
		return metricCount;
	}	
	
	private Hashtable getOutput(String className)
	{
		final ArrayList arData = getData("Entire System");

		Hashtable valueHash = new Hashtable();
	
		if (arData != null)	{
			for(int i=0; i < arData.size(); i++) {
				String str = (String)arData.get(i);
				if(str != null){
					
					StringTokenizer stk = new StringTokenizer(str, "|");
					
					// Only lines with exactly three '|'-separated parts are used, and the class is
					// compared without case, e.g. "Dialog|QueueLength|3" maps QueueLength to 3.0.
					if(stk.countTokens() == 3) {
						
						String className_t = stk.nextToken();
						
						if(className_t != null && className_t.equalsIgnoreCase(className)) {
							
							String key = stk.nextToken();
							String value = stk.nextToken();
	
							// Keep only the first occurrence of each key.
							
							int dataAlreadyInHash = 0;
							
							if( key != null ){
								// Only the first value seen for a key is kept, and later
								// duplicates are skipped.
								if(valueHash.containsKey(key))
									dataAlreadyInHash = 1;
								
								if(dataAlreadyInHash == 0) {
									Double valueD;
									try {
										valueD = new Double(Double.parseDouble(value));
									}
									catch (NumberFormatException e) {
										// A value that is not a number is stored as -5.
										valueD = new Double(-5);
									}	
									valueHash.put(key, valueD);
								}
							}
						}
					}
				}
			}
		}
		else {
			printOut("ArrayList is null");
			return null;
		}

		return valueHash;
	}

	public static void main(String[] args) {
		
		// The value after "-password" is replaced by its decrypted form before the arguments reach
		// the constructor.
		for(int i=0 ; i<args.length; i++) {
			if(args[i].equalsIgnoreCase("-password")) {
				
				String pass = args[i+1];
				args[i+1] = EgCrypt.decrypt(pass);
				break;
			}
		}
				
		DialogActivityTest obj = new DialogActivityTest(args);
		obj.debugComputeMeasures(new Hashtable(), false);
	}

}
