/*
 * Reports transaction counters as per-poll differences plus rates. Each pass fetches six keys
 * through getMeasures, and the first pass only saves the result in prevHash. Later passes diff
 * each descriptor's list against its saved list with returnDiffMeasures, append four rates, report
 * the list, and then replace prevHash with the new sample. procMin, set once in the constructor
 * from the measure period and processor count, is the divisor for every rate. Values are therefore
 * reported only from the second call onward.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapWasTransTest extends SapWasGenericTest {
	private static final String ACTIVE_TRANSACTIONS = "ActiveTransactionsCount";
	/**
	 * Unlike ACTIVE_TRANSACTIONS, this key and the keys after it carry literal double quotes as
	 * part of the key text.
	 */
	private static final String COMMIT_TRANSACTIONS = "\"/Services/Transaction/CommittedTransactionsCount\"";
	private static final String ROLLBACK_TRANSACTIONS = "\"/Services/Transaction/RolledBackTransactionsCount\"";
	private static final String SUSPEND_TRANSACTIONS = "\"/Services/Transaction/SuspendedTransactionsCount\"";
	private static final String TIMED_OUT_TRANSACTIONS = "\"/Services/Transaction/TimedOutTransactionsCount\"";
	private static final String SUCCESS_PCT = "\"/Services/Transaction/TransactionsSuccessRate\"";
	/**
	 * Indices 0, 3 and 5 are the positions in keysList of the active, suspended and success-rate
	 * keys. They go to every returnDiffMeasures call, so reordering keysList means updating these
	 * numbers.
	 */
	private static ArrayList skippedIndicesList = new ArrayList();
	private static final ArrayList keysList;
	static{
		skippedIndicesList.add(new Integer(0)); 
		skippedIndicesList.add(new Integer(3)); 
		skippedIndicesList.add(new Integer(5));
		keysList = new ArrayList();
		keysList.add(ACTIVE_TRANSACTIONS);
		keysList.add(COMMIT_TRANSACTIONS);
		keysList.add(ROLLBACK_TRANSACTIONS);
		keysList.add(SUSPEND_TRANSACTIONS);
		keysList.add(TIMED_OUT_TRANSACTIONS);
		keysList.add(SUCCESS_PCT);
	}
	
	private Hashtable prevHash = new Hashtable();
	
	int numOfProcessor;
	boolean isFirstTime = true;
	/**
	 * procMin
	 * measurePeriod * numOfProcessor / 60000
	 */
	double procMin;

	public SapWasTransTest(String[] argArray){
		super(argArray);
		setMeasureCount(this.measureCount);
		isDynamicInfoTest = true; 
		
		// numOfProcessor is used in procMin on the next line, so it must be set first.
		numOfProcessor = findNumProcessors(false,this.targetHost);
		// The division is done in floating point, so a period under a minute on one processor
		// gives a fraction, e.g. 30000 ms gives 0.5.
		procMin = (this.measurePeriod*this.numOfProcessor)/(60*1000.0);
		printOut("measurePeriod = "+this.measurePeriod);
		printOut("procMin = "+this.procMin);
	}//end constructor
	
	public  void computeMeasures(Hashtable measureHash){
		debugComputeMeasures(true);
	}
	
	public void debugComputeMeasures(boolean isNormalComputeMeasures){
		Hashtable tempHash = new Hashtable();
		try{
			this.storeMeasures();
			tempHash = getMeasures(keysList,2);
			procHash(tempHash); 
			//check prevHash if is null or size is 0 then set the prevHash and return
			if (prevHash == null || prevHash.size() == 0){
				// Nothing is reported on this pass. If the fetched table is empty, prevHash stays
				// empty and the next pass only seeds again.
				this.prevHash = tempHash;
				printOut("Set prevHash for first time. Returning.");
				return;
			}
			
			//calculate the difference against prevHash for each descriptor and
			//append the rates; descriptors without a previous value are skipped
			Enumeration descriptorEnum = tempHash.keys();
			String tempDescriptor = null;
			ArrayList measureList = null;
			ArrayList prevMeasureList = null;
			double val = 0;
			while(descriptorEnum.hasMoreElements()){
				tempDescriptor = (String ) descriptorEnum.nextElement();
				prevMeasureList = (ArrayList) prevHash.get(tempDescriptor);
				measureList = (ArrayList) tempHash.get(tempDescriptor);
				// A descriptor seen for the first time is reported only on a later pass, once a
				// saved list exists to diff against.
				if (prevMeasureList == null) {
					//This is the case of first time. So just log the measurelist and continue;
					printOut("Storing first measure for descriptor "+tempDescriptor+" measures : "+measureList);
					continue;
				}
				measureList = returnDiffMeasures(prevMeasureList,measureList,skippedIndicesList);
				printOut("measures :"+measureList);
				// By keysList order, positions 1 to 4 are the committed, rolled-back, suspended
				// and timed-out counts. Each is divided by procMin and appended, so 120 committed
				// with procMin 20.0 gives 6.0. A procMin of zero yields Infinity or NaN in double
				// arithmetic rather than an exception.
				for(int iter=1; iter<5; iter++){
					printOut("iter :"+iter);
					val =((Double) measureList.get(iter)).doubleValue();
					double rate = val/this.procMin;
					printOut("val >>> "+val+"  "+" rate  :"+rate);
					measureList.add(new Double(rate));
				}
				if (isNormalComputeMeasures){
					addNewMeasure(tempDescriptor,measureList);
				}
				printOut("Added measure for descriptor "+tempDescriptor+" measures : "+measureList);
			}
			// prevHash is replaced only after every descriptor is done. If an exception ends the
			// pass, prevHash keeps the older sample and the next pass diffs against it.
			this.prevHash = tempHash; 
		}catch(Exception ex) {
			logToErrorFile("ERROR", entity , "Error in computeMeasures() : "+ex.toString());
			printOut("Error in computeMeasures() : "+ex.toString());
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Makes three polls three seconds apart with reporting off, calling forceRepoll before each
	 * one. The first poll only seeds prevHash, so measures print from the second poll on.
	 */
	public static void main(String[] argArray){
		SapWasTransTest gTest = new SapWasTransTest(argArray);
		gTest.password = EgCrypt.decrypt(gTest.password);
		int count = 0;
		String multiJVM = "false";
		boolean isDebugSet = Boolean.valueOf(gTest.getValueForParam("debug")).booleanValue();
		gTest.printOut("debug value is "+isDebugSet);
		while(count<3){
			gTest.forceRepoll();
			gTest.debugComputeMeasures(false);
			gTest.printOut("Keys : "+keysList);
			count++;
			try{
				Thread.sleep(3000);
			}catch(Exception ex){
				//ignore Exception
			}
		}
	}//end main method
	
}//end SapWasTransTest class
