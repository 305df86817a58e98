/*
 * Collects statistics for JEUS JMS destinations, keeps only the queues, and turns each queue into
 * 14 numeric measures plus one detail string. debugComputeMeasures gets the destination names from
 * jmsDestinationList() and calls jmsDataRequest() for each name. Every JSON reply goes through
 * getQueueDataHash, which flattens the jeusadmin-result rows into a table from row-key to values.
 * Cumulative counters are compared with the queue table that the previous call left in
 * prevQueueDataHT, so deltas and rates only appear from the second call on. Detail strings go into
 * JeusQueueHashDD, which JEUSQueueTest_DD reads while uploading; freeTest replaces that table with
 * an empty one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JEUSQueueTest extends JEUSBase {

	// Used in class JEUSQueueTest_DD to get extra data required while adding DD
	public Hashtable JeusQueueHashDD = new Hashtable();
	/**
	 * Holds the previous call's queue table, mapping each name to a 12-element list in the
	 * tempList layout below; it is read for deltas and replaced at the end of each collection that
	 * completes.
	 */
	private Hashtable prevQueueDataHT = new Hashtable();

	/**
	 * Number of values in each queue measure list and in each placeholder list; it must match the
	 * 14 entries added to measureList.
	 */
	private final static int JEUS_QUEUE_MEASURE_COUNT 				= 14;									// increase this counter if more measures are added..

	
	/**
	 * Shared by all instances; it starts empty, is filled once by the first constructor from
	 * EgTesterInfo, and is then used to join the three detail fields in ddKey.
	 */
	protected static String fieldSep    = new String("");
	protected static String sync0 = new String("x");             // for synchronizing


	public JEUSQueueTest(String[] args) {
		super(args);
		// Passes the 14-value count to the base class, matching the lists built below.
		setMeasureCount(JEUS_QUEUE_MEASURE_COUNT);
		// Double-checked: the unlocked test skips the lock once fieldSep is set, and the second
		// test under sync0 stops two constructors that run at once from both fetching the
		// separator.
		if (fieldSep.length() == 0) {
			synchronized(sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}
	
	public void freeTest() {
		// debugComputeMeasures never clears this table, so entries for queues that have
		// disappeared stay until this runs.
		JeusQueueHashDD = new Hashtable();
	}
	
	public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures, false);
		return;
	}
	
	/**
	 * Collects the JEUS queue destinations and computes their measures.
	 * @param measures
	 * @param skipAdd if true, the computed values are not added as measures
	 */
	public void debugComputeMeasures(Hashtable measures, boolean skipAdd) {
		try {
			String jsonNamesString = "";
			Hashtable jmsNamesHash = new Hashtable();
			String uniqueJMSName = "";
			Hashtable jmsDataHash = new Hashtable();
			String JSONString = "";
			Hashtable jmsQueueValueHash = new Hashtable();
			String exportName = null,consumptionSuspended = null,productionSuspended=null;
			String deadLetterDestination = null, type=null;
			double consumerCount = 0.0, processed = 0.0, remaining = 0.0, dispatched = 0.0,expired =0.0,moved = 0.0;
			double delivered = 0.0;
			ArrayList tempList;

			jsonNamesString = jmsDestinationList();
			ArrayList jmsNamesList = new ArrayList();
			// Each row of the list reply is keyed by its row-key; only the first value of each row
			// is used below, as the destination name.
			jmsNamesHash = getQueueDataHash(jsonNamesString);
			// With no destinations, one placeholder list of 14 values of -5.0 goes through the
			// single-argument addNewMeasure, and the method returns before prevQueueDataHT is
			// touched, so the old snapshot survives to the next call.
			if (jmsNamesHash == null || jmsNamesHash.isEmpty() || jmsNamesHash.size() <= 0){
				
				logMessage = "[debugComputeMeasures] :jmsNamesHash is empty and JMS names list also empty";
				printOut(logMessage);
				putErrorMessageToLogfile(logMessage);
		    	ArrayList na=new ArrayList();
		        for(int i=0;i<JEUS_QUEUE_MEASURE_COUNT; i++)
		        {
		        	na.add(new Double(-5.0));
		        }
		        if(!skipAdd)
		        	addNewMeasure(na);              // add collected measure values to measures hashtable
		        
		        return;
			}
			
			Enumeration eTime = jmsNamesHash.keys();
			// Hashtable key order is unspecified, so destinations are visited in no fixed order;
			// results are keyed by name, so the order has no effect on them.
			while(eTime != null && eTime.hasMoreElements()){
				tempList = (ArrayList) jmsNamesHash.get((String) eTime.nextElement());
				jmsNamesList.add((String) tempList.get(0));
			}	
			tempList = null;
			
			for (int i=0; i<jmsNamesList.size() ;i++ ){
				tempList = null;
				uniqueJMSName = (String) jmsNamesList.get(i);

				JSONString = jmsDataRequest (uniqueJMSName);
				printOut("[debugComputeMeasures] :JSONString  :" + JSONString );
				// Each detail reply is expected to hold one row per attribute, with the label at
				// index 0 and its value at index 1.
				jmsDataHash = getQueueDataHash (JSONString);
				printOut("[debugComputeMeasures] :jmsDataHash " + jmsDataHash );
				
				// Reset for each destination so values from the previous one never carry into a
				// reply that lacks a row; missing numbers stay 0.0 and missing strings stay null.
				exportName = null;consumptionSuspended = null;
				productionSuspended=null;  deadLetterDestination = null; type=null;
				consumerCount = 0.0; processed = 0.0; remaining = 0.0; dispatched = 0.0; 
		        expired =0.0; moved = 0.0; delivered = 0.0;

				if (jmsDataHash != null && !jmsDataHash.isEmpty() && jmsDataHash.size() > 0){
					Enumeration eFinal = jmsDataHash.keys();
					while(eFinal != null && eFinal.hasMoreElements()){
						String firstValue, secondValue;
						ArrayList rowValuesList = (ArrayList) jmsDataHash.get((String) eFinal.nextElement());
						printOut("[debugComputeMeasures] :rowValuesList " + rowValuesList );
						
						firstValue = (String) rowValuesList.get(0);
						secondValue = (String) rowValuesList.get(1);

						// collecting required values 
						if (firstValue.equalsIgnoreCase("Export Name")){
							exportName = secondValue;
						} else if (firstValue.equalsIgnoreCase("Type")){
							type = secondValue;
						} else if (firstValue.equalsIgnoreCase("Dead Letter Destination")){
							deadLetterDestination = secondValue;
						} else if (firstValue.equalsIgnoreCase("Consumer Count")){
							consumerCount = getDoubleValue(secondValue);
						} else if (firstValue.equalsIgnoreCase("Processed Messages")){
							processed = getDoubleValue(secondValue);
						} else if (firstValue.equalsIgnoreCase("Remaining Messages")){
							remaining = getDoubleValue(secondValue);
						} else if (firstValue.equalsIgnoreCase("Dispatched Messages")){
							// A value of "-" is replaced with -5 before conversion; only the
							// Dispatched and Moved rows get this replacement.
							if (secondValue.equalsIgnoreCase("-")){
								secondValue = "-5";
							}
							dispatched = getDoubleValue(secondValue);
						} else if (firstValue.equalsIgnoreCase("Delivered Messages")){
							delivered = getDoubleValue(secondValue);
						} else if (firstValue.equalsIgnoreCase("Expired Messages")){
							expired = getDoubleValue(secondValue);
						} else if (firstValue.equalsIgnoreCase("Moved Messages")){
							if (secondValue.equalsIgnoreCase("-")){
								secondValue = "-5";
							}
							moved = getDoubleValue(secondValue);
						} else if (firstValue.equalsIgnoreCase("Production Suspended")){
							productionSuspended = secondValue;
						} else if (firstValue.equalsIgnoreCase("Consumption Suspended")){
							consumptionSuspended = secondValue;
						}
					}
				}
				// Fixed layout, read back by index below and from prevQueueDataHT: 0 export name,
				// 1 type, 2 dead letter destination, 3 consumer count, 4 processed, 5 remaining, 6
				// dispatched, 7 delivered, 8 expired, 9 moved, 10 production suspended, 11
				// consumption suspended.
				tempList = new ArrayList();
				tempList.add (exportName);
				tempList.add (type);
				tempList.add (deadLetterDestination);
				tempList.add (new Double(consumerCount));
				tempList.add (new Double(processed));
				tempList.add (new Double(remaining));
				tempList.add (new Double(dispatched));
				tempList.add (new Double(delivered));
				tempList.add (new Double(expired));
				tempList.add (new Double(moved));
				tempList.add (productionSuspended);
				tempList.add (consumptionSuspended);
				
				// Only "Queue" destinations are kept. If the reply had no "Type" row, type is null
				// and the destination is skipped.
				if("Queue".equalsIgnoreCase(type)){
					jmsQueueValueHash.put(uniqueJMSName, tempList);
				} 

			}
			tempList = null;
			
			
			printOut("[debugComputeMeasures] :jmsQueueValueHash " + jmsQueueValueHash );
			printOut("[debugComputeMeasures] :prevQueueDataHT " + prevQueueDataHT );
			
			// If none of the destinations is a queue, the else branch adds the -5.0 placeholder
			// list, and prevQueueDataHT is then set to the empty table.
			if (jmsQueueValueHash != null && !jmsQueueValueHash.isEmpty() && jmsQueueValueHash.size() > 0){
				Enumeration eFinal = jmsQueueValueHash.keys();
				while(eFinal != null && eFinal.hasMoreElements()){

					String jmsKey ;
					jmsKey = (String) eFinal.nextElement();
					ArrayList finalValues = (ArrayList) jmsQueueValueHash.get(jmsKey);

					String measureName, ddKey;

					measureName = "";
					ArrayList measureList = new ArrayList();
					ArrayList ddmeasureList = new ArrayList();

					exportName = null;
					type = null;
					deadLetterDestination = null;
					
					double processedFlowRate = 0.0,  dispatchedFlowRate = 0.0,  deliveredFlowRate = 0.0;
					double expiredFlowRate = 0.0,   movedFlowRate = 0.0;
					double processedld=0.0,  dispatchedld_val=0.0,  deliveredld_val=0.0;
					double expiredld_val = 0.0,     movedld_val = 0.0;
					double processed3 = 0.0,  dispatched3 = 0.0,  delivered3 = 0.0;
					double expired3 = 0.0,          moved3 = 0.0;

					exportName = (String) finalValues.get (0);
					type = (String) finalValues.get (1);
					deadLetterDestination = (String) finalValues.get (2);
					consumerCount = ((Double)finalValues.get (3)).doubleValue();
					processed = ((Double)finalValues.get (4)).doubleValue();
					remaining  = ((Double)finalValues.get (5)).doubleValue();
					dispatched = ((Double)finalValues.get (6)).doubleValue();
					delivered = ((Double)finalValues.get (7)).doubleValue();
					expired = ((Double)finalValues.get (8)).doubleValue();
					moved = ((Double)finalValues.get (9)).doubleValue();
					productionSuspended = (String) finalValues.get (10);
					consumptionSuspended = (String) finalValues.get (11);

					double consumerCount1, consumerCount3;

					consumerCount1 = consumerCount3 = 0;


					// Defaults kept when no earlier snapshot exists for this queue, for example on
					// the first call or for a queue that is new since the last call.
					processed3  =  -5.0D;
					dispatched3  =  -5.0D;
					delivered3   =  -5.0D;
					expired3 =  -5.0D;
					moved3     =  -5.0D;
					processedFlowRate  = -5.0;
					dispatchedFlowRate  = -5.0;
					deliveredFlowRate  = -5.0;
					expiredFlowRate  = -5.0;
					movedFlowRate  = -5.0;


				
				System.out.println("outside the JUESQueue Prev data ");
					if (prevQueueDataHT != null && !prevQueueDataHT.isEmpty() &&  prevQueueDataHT.size() > 0)
					{
						System.out.println("outside1 the JUESQueue Prev data ");
						// Only a queue seen in the previous call gets deltas; indexes 4, 6, 7, 8
						// and 9 match the tempList layout.
						if (prevQueueDataHT.containsKey(jmsKey))
					{
							System.out.println("Inside the JUESQueue Prev data ");
							
							ArrayList prevValues1 = (ArrayList) prevQueueDataHT.get(jmsKey);
							processedld = ((Double)prevValues1.get(4)).doubleValue();
							dispatchedld_val = ((Double)prevValues1.get(6)).doubleValue();
							deliveredld_val = ((Double) prevValues1.get(7)).doubleValue();
							expiredld_val = ((Double) prevValues1.get(8)).doubleValue();
							movedld_val = ((Double) prevValues1.get(9)).doubleValue();
							// Counters are cumulative, so each delta is the current value minus
							// the previous one, and a counter that went down gives -5.0 instead of
							// a negative delta. Example: previous processed 100 and current 160
							// give 60; previous 160 and current 100 give -5.0.
							processed3 = processed >= processedld
									?   (processed - processedld)
											: -5.0;
							delivered3 = delivered >= deliveredld_val
									?   (delivered - deliveredld_val)
											: -5.0;
							expired3 = expired >= expiredld_val
									?   (expired - expiredld_val)
											: -5.0;
							dispatched3 = dispatched >= dispatchedld_val
									?   (dispatched - dispatchedld_val)
											: -5.0;
							moved3 = moved >= movedld_val
									?   (moved - movedld_val)
											: -5.0;
							// Rates stay -5.0 when timeSinceLastTest is not positive, which also
							// keeps the division away from zero. Example: a delta of 60 with
							// timeSinceLastTest 30 gives 2.0, and a -5.0 delta gives a -5.0 rate.
							if (timeSinceLastTest > 0){
								processedFlowRate = processed3 >= 0.0
										?   (processed3  / timeSinceLastTest)
												: -5.0;
								deliveredFlowRate = delivered3 >= 0
										?   (delivered3  / timeSinceLastTest)
												: -5.0;
								expiredFlowRate = expired3 >= 0
										?   (expired3  / timeSinceLastTest)
												: -5.0;
								movedFlowRate = moved3  >= 0
										?   (moved3  / timeSinceLastTest)
												: -5.0;
								dispatchedFlowRate = dispatched3 >= 0
										?   (dispatched3  / timeSinceLastTest)
												: -5.0;

							}
						}
					}

					// Measures and detail entries are keyed by the destination name from the list
					// query, not by exportName.
					measureName = jmsKey;	 

					// suspended flags: 0 when "false", 1 otherwise
					consumerCount1  = consumptionSuspended.equalsIgnoreCase("false")?  0D: 1D;
					// consumerCount1 comes from Consumption Suspended and consumerCount3 from
					// Production Suspended.
					consumerCount3   = productionSuspended.equalsIgnoreCase("false")?  0D: 1D;

					double processedFlowRate1 = removeExpAndRound(processedFlowRate);
					double deliveredFlowRate1 = removeExpAndRound(deliveredFlowRate);
					double expiredFlowRate1 = removeExpAndRound(expiredFlowRate);
					double movedFlowRate1 = removeExpAndRound(movedFlowRate);
					double dispatchedFlowRate1 = removeExpAndRound(dispatchedFlowRate);

					// Order of the 14 values: consumption-suspended flag, production-suspended
					// flag, consumer count, processed delta and rate, remaining, then the delta
					// and rate for dispatched, delivered, expired and moved.
					measureList.add(new Double(consumerCount1));
					measureList.add(new Double(consumerCount3));
					measureList.add(new Double(consumerCount));
					measureList.add(new Double(processed3));
					measureList.add(new Double(processedFlowRate1));
					measureList.add(new Double(remaining));
				
					measureList.add(new Double(dispatched3  ));
					measureList.add(new Double(dispatchedFlowRate1));
					measureList.add(new Double(delivered3));
					measureList.add(new Double(deliveredFlowRate1));
					measureList.add(new Double(expired3));
					measureList.add(new Double(expiredFlowRate1));
					measureList.add(new Double(moved3));
					measureList.add(new Double(movedFlowRate1));
					///DD HASHTABLE//////////
					ddKey = exportName + fieldSep + type + fieldSep + deadLetterDestination;
					ddmeasureList.add(ddKey);

					printOut("Info " + measureName + " measureList " + measureList);
					printOut("Info " + measureName + " ddmeasureList " + ddmeasureList);

					

					JeusQueueHashDD.put(measureName, ddmeasureList);
					if(!skipAdd)
					addNewMeasure(measureName, measureList);              // add collected measure values to measures hashtable

				}
			} else {
				logMessage = "[debugComputeMeasures] :JMS measure is empty";
				printOut(logMessage);
				putErrorMessageToLogfile(logMessage);
		    	ArrayList na=new ArrayList();
		        for(int i=0;i<JEUS_QUEUE_MEASURE_COUNT; i++)
		        {
		        	na.add(new Double(-5.0));
		        }
		        if(!skipAdd)
		        	addNewMeasure(na);              // add collected measure values to measures hashtable

			}
			// Replaced only when a call reaches this line; an exception earlier leaves the older
			// snapshot in place for the next comparison.
			prevQueueDataHT = jmsQueueValueHash;
			
			
		} catch (Exception ex) {
			logMessage = "[debugComputeMeasures] :Error occured ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			ex.printStackTrace();
		}
		
	}

	/**
	 * converts the jeusadmin JSON result to a table of row-key to row values
	 * @param JSONString
	 * @return
	 */
	private Hashtable getQueueDataHash ( String JSONString){
		String logDetails = "[getQueueDataHash] :";
		
		// Expected input is jeusadmin-result, then data, whose element 0 holds column-names and
		// rows, where each row has a row-key and values; only data[0] is read. A later row with
		// the same key replaces an earlier one.
		Hashtable currMeasureHT = new Hashtable();
		
		JSONObject totalresultobj = new JSONObject();                // parent JSON object

		// Given String is not null and its length is > 0
		if (JSONString != null && JSONString.length() > 0){

	        JSONParser parser = new JSONParser();
	        try {
				// On a parse error the empty table is returned, the same result as for null or
				// empty input.
				totalresultobj = (JSONObject) parser.parse(JSONString);
				printOut(logDetails + " totalresultobj  :" + totalresultobj);
			} catch (ParseException e) {
				logMessage = logDetails + "Error in JSON text parse to Object ";
				printOutStackTrace(logMessage, e);
				e.printStackTrace();
				logMessage = "";
				return currMeasureHT;
			}
			JSONObject temp;
			JSONObject jsonObject;
			JSONArray  dataArray = new JSONArray();
			JSONArray  columnNamesArray = new JSONArray();
			ArrayList columnNames = new ArrayList();
			JSONArray rows = new JSONArray();
	    	try {
				// A missing or wrongly typed element anywhere in this structure throws into the
				// catch, which returns the rows stored before the failure.
				temp = (JSONObject) totalresultobj.get("jeusadmin-result");
				dataArray = (JSONArray) temp.get("data");
				jsonObject = (JSONObject) dataArray.get(0);
				
				// Column names are only logged; values are matched to attributes by position.
				columnNamesArray =  (JSONArray) jsonObject.get("column-names");
				for (int i=0; i < columnNamesArray.size(); i++){
					columnNames.add(columnNamesArray.get(i).toString());
				}

				
				rows = (JSONArray) jsonObject.get("rows");
				
				temp = null;

				for (int i=0; i < rows.size(); i++){
					
					String rowsKey = "";
					ArrayList currValuesList = new ArrayList();
					JSONArray currValues = new JSONArray();
					
					temp = null; jsonObject = null;
					temp = (JSONObject) rows.get(i);
					rowsKey = (String) temp.get("row-key");
					
					currValues = (JSONArray) temp.get("values");
					
					for (int j=0; j < currValues.size(); j++){
						// Each value is stored in its string form, so numbers arrive as text and
						// the caller converts them with getDoubleValue.
						currValuesList.add ( "" + currValues.get(j).toString() );
					}
					currMeasureHT.put(rowsKey, currValuesList);
				}
				
				
			} catch (Exception e) {
			logMessage = logDetails + "Error in JSON object ";
			printOutStackTrace(logMessage, e);
			e.printStackTrace();
			return currMeasureHT;
			
			}
	    	printOut(logDetails + "columnNames " + columnNames);
			printOut(logDetails + "rows " + rows);
			printOut(logDetails + "currMeasureHT " + currMeasureHT);
			
		}
		

		return currMeasureHT;
	}
	
	
    /**
     * Runs one collection with measures added; with a single call there is no snapshot, so all
     * deltas and rates stay -5.0.
     */
    public static void main(String [] args){
    	JEUSQueueTest mb = new JEUSQueueTest(args);
    	Hashtable measures = new Hashtable();
    	mb.debugComputeMeasures(measures, false);
    }

}
