/*
 * Turns successive six-value transaction samples into per-interval measures. On the first call
 * that has data, computeMeasures records the version and storage engine. After that, it skips with
 * a throttled log line unless the version is at least 3.2 and the engine is wiredTiger. Otherwise
 * it diffs the new sample against the saved previous one, adds five values through addNewMeasure,
 * and saves a clone for the next call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoTransTest extends MongoDbBaseTest
{
	/**
	 * Starts empty, so the first full sample yields -5.0 for every diff-based value.
	 */
	private ArrayList prevtransList = new ArrayList();
	private boolean isFirstTime = true;
	private String engineType = "";
	private double versionNumber = 1.0;
	private int msgLogCounter = 0;
    
	public MongoTransTest(String[] argv){
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest =true;
	}

	@Override
	public void computeMeasures(Hashtable mdata){
		try{
			collectMetrics();
			Hashtable dataTable = this.getData();
			if(dataTable == null || dataTable.size() == 0)
				return;
			if(isFirstTime){
				if(!dataTable.containsKey("version") || !dataTable.containsKey("storageEngine")){
					isFirstTime = true;
					return;
				}
				String ver = "";
				String version = (String)dataTable.get("version");
				engineType = (String)dataTable.get("storageEngine");

				if(version != null && version.length() > 0){
					// Example: "3.6.8" is cut at its last dot to "3.6", which parses as 3.6. An
					// empty or null version leaves versionNumber at 1.0, so every later call stops
					// at the 3.2 check.
					ver = version.substring(0,version.lastIndexOf("."));
					try{
						versionNumber = Double.parseDouble(ver);
					}catch(Exception e){
						isFirstTime = true;
						return;
					}
				}
				isFirstTime = false;
			}
			if(versionNumber < 3.2){
				// The log fires when the counter is 0 or above 3. That means calls 1, 5, 9 and so
				// on, because the counter is reset to 0 and then incremented to 1.
				if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("INFO :",
					entity + " support from Mongo Database version 3.2 onwards "
					,"targetHost:"+targetHost+" reportingName :" + reportingName);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
			if(!(engineType.equalsIgnoreCase("wiredTiger"))){
				if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("INFO :",
					entity +
					" support wiredTiger storage engine type Mongo Database version 3.2 onwards "
					,targetHost);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
			ArrayList trans = (ArrayList)dataTable.get("transaction");
			// A list of any other size adds no measure and leaves prevtransList unchanged.
			if(trans != null && trans.size() == 6){
				double ticketsAlloc = 0.0;
				double ticktesAlloc_rate = 0.0;

				double newReadTransactions = 0.0;

				double newWriteTransactions = 0.0;

				double ticketsAvil = getDoubleValue(((String)trans.get(0)));
				double readTicketsAvil = getDoubleValue(((String)trans.get(1)));
				double writeTicketsAvil =getDoubleValue(((String)trans.get(2)));
				double readTicketsOut =getDoubleValue(((String)trans.get(3)));
				double readTickets = getDoubleValue(((String)trans.get(4)));
				double writeTickets =getDoubleValue(((String)trans.get(5)));

				if(prevtransList != null && prevtransList.size() > 0){
					double prevAvil = 0.0;
					double prevReadTickets = 0.0;
					double prevWriteTickets = 0.0;

					prevAvil = getDoubleValue(((String)prevtransList.get(0)));
					prevReadTickets =
					getDoubleValue(((String)prevtransList.get(4)));
					prevWriteTickets =
					getDoubleValue(((String)prevtransList.get(5)));

					ticketsAlloc = getDiff(ticketsAvil,prevAvil);
					newReadTransactions = getDiff(readTickets,prevReadTickets);
					newWriteTransactions =getDiff(writeTickets,prevWriteTickets);

					// Example: ticketsAlloc 2.0 and newWriteTransactions 1.5 give a rate of 75.0.
					// When ticketsAlloc is not positive, the rate stays 0.0.
					if(ticketsAlloc > 0)
						ticktesAlloc_rate = (newWriteTransactions/
						ticketsAlloc) * 100;
				}else{
					ticketsAlloc = -5.0;
					newReadTransactions = -5.0;
					newWriteTransactions = -5.0;
					ticktesAlloc_rate = -5.0;
				}

				ArrayList newMetrics = new ArrayList();

				newMetrics.add(new Double(ticketsAlloc));
				newMetrics.add(new Double(newReadTransactions));
				newMetrics.add(new Double(newWriteTransactions));
				newMetrics.add(new Double(ticktesAlloc_rate));
				newMetrics.add(new Double(readTicketsOut));

				addNewMeasure(newMetrics);
				// A clone is stored, so later changes to the data table's list do not reach the
				// saved sample.
				prevtransList = (ArrayList)trans.clone();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns -5.0 when the string does not parse as a double, including when it is null.
	 */
	private double getDoubleValue(String metric){
		double doub = -5.0;
		try{
			doub = Double.parseDouble(metric);
		}catch(Exception e){
			e.printStackTrace();
		}
		return doub; 
	}
	public double getDiff(double currentValue, double prevValue){
	    double diffInValue = 0.0;
	    
	    // A negative previous value gives 0.0. A drop from a non-negative previous value gives
	    // -5.0.
	    if (prevValue < 0 || currentValue < prevValue) {
	        if (prevValue >= 0) {
	            diffInValue = -5.0;
	        }
	    } else {
	        // Both the values need to be valid else there are no further actions to take
	        diffInValue = currentValue - prevValue;
	        // Example: previous 100, current 160 and timeSinceLastTest 30 give 2.0. An unchanged
	        // value stays 0.0.
	        if (diffInValue > 0)
	            diffInValue = diffInValue / timeSinceLastTest;
	    }
	    return diffInValue;
	}

	public static void main(String[] argv){	
		MongoTransTest mbt = new MongoTransTest(argv);

		Hashtable mdata = new Hashtable();		
		
		// computeMeasures never reads its argument, so the empty table only satisfies the
		// signature.
		mbt.computeMeasures(mdata);

	}
}
