/*
 * Lists the JMS destinations, fetches details for each one, keeps those whose Type is "Topic" and
 * reports ten numeric measures per topic. It also stores a descriptive string per topic in
 * JeusTopicHashDD. Both the listing and each detail reply are JSON texts, parsed by
 * getTopicDataHash into a table of row key to that row's values as strings. Processed, delivered
 * and expired counts are reported as the growth since the previous call and as that growth divided
 * by timeSinceLastTest. Those earlier counts come from prevTopicDataHT, which takes the current
 * topics at the end of each call that completes. When no destination is listed, or none is a
 * topic, one unnamed row of ten -5 values is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JEUSTopicTest extends JEUSBase 
{
	/**
	 * Maps a topic name to a one-element list: export name, type and dead-letter destination
	 * joined by fieldSep. Entries build up across calls and are dropped only when freeTest
	 * replaces the table.
	 */
	public Hashtable JeusTopicHashDD = new Hashtable();
	
	/**
	 * Maps a topic name to its ten-field list from the previous call, in the order built into
	 * currentTopicFields. Only indexes 4, 6 and 7 are read from it.
	 */
	private Hashtable prevTopicDataHT = new Hashtable();
	
	/**
	 * Size of the placeholder row; it matches the ten measures reported per topic.
	 */
	private static final int JEUS_TOPIC_MEASURE_COUNT = 10;
	
	protected static String fieldSep = new String("");
    /**
     * A distinct String object used only as a lock; creating it with new keeps it apart from the
     * shared literal "x".
     */
    protected static String sync0 = new String("x");

	
	public JEUSTopicTest(String[] args) 
	{     
		super(args);
		
		// The separator is looked up once and shared by all instances
		if (fieldSep.length() == 0) {
			// The length is checked again inside the lock so that, of two constructors passing the
			// first check together, only the first loads the separator.
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
			    	EgTesterInfo ti = new EgTesterInfo("agent");
			    	fieldSep = ti.getDDSeparator1();
				}
			}
		}		
	}  
	
	/**
	 * Discards the collected descriptions. prevTopicDataHT is kept, so differences and rates
	 * continue on the next call.
	 */
	public void freeTest() 
	{
		JeusTopicHashDD = new Hashtable();
	}
	  
	public void computeMeasures(Hashtable prev_Info) {
		debugComputeMeasures(prev_Info, false);
	}  

	/**
	 * readonly suppresses every addNewMeasure call, but JeusTopicHashDD and prevTopicDataHT are
	 * still updated.
	 */
	public void debugComputeMeasures(Hashtable prev_Info, boolean readonly) {
		
		try{
			Hashtable currTopicDataHT = new Hashtable();
			String jsonString = jmsDestinationList();
			ArrayList<String> jmsNamesList = new ArrayList<String>();
			printOut("[debugComputeMeasures] :JSONString  :"+ jsonString);
			// The listing reply goes through the same parser, and each row's first value is taken
			// as a destination name.
			Hashtable jmsNameList = getTopicDataHash(jsonString);
			if(jmsNameList == null || jmsNameList.isEmpty() || jmsNameList.size() <= 0){
				logMessage = "[debugComputeMeasures] : jmsNamesHash is empty and JMS names list also empty";
				printOut(logMessage);
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
				ArrayList<Double> errorList = new ArrayList<Double>();
				for( int i = 0; i < JEUS_TOPIC_MEASURE_COUNT; i++ ){
					errorList.add(new Double(-5.0d));
				}
				if(!readonly) addNewMeasure(errorList); 
				return;
			}else{
				// Hashtable enumeration order is unspecified, so destinations are queried in no
				// fixed order.
				for(Enumeration eTopics =  jmsNameList.keys(); eTopics != null && eTopics.hasMoreElements(); ){
					ArrayList currentTopicList = (ArrayList)jmsNameList.get((String)eTopics.nextElement());
					String currentTopicName = (String)currentTopicList.get(0);
					jmsNamesList.add(currentTopicName);
				}
			}	
			for(int i = 0; i < jmsNamesList.size(); i++){
				String currentJmsName = jmsNamesList.get(i);
				jsonString = jmsDataRequest(currentJmsName);
				printOut("[debugComputeMeasures] :JSONString  :"+ jsonString);
				Hashtable jmsDataHash = getTopicDataHash(jsonString);
				printOut("[debugComputeMeasures] :jmsDataHash "+jmsDataHash);
				String exportName = null; 
				String jmsConsumptionSuspended = null;
				String jmsProductionSuspend = null;
				String jmsDeadLetterDst = null;
				String jmsType = null;
				// Counters default to 0 and the text fields to null when a row is missing. A null
				// suspend flag makes equalsIgnoreCase below throw and aborts the whole
				// run.
				double jmsExpiredMsg = 0.0d;
				double jmsRemaingMsg = 0.0d;
				double jmsProcessedMsg = 0.0d;
				double jmsConsumers = 0.0d;
				double jmsDeliveredMsgs = 0.0d;
				// When a detail reply yields no rows, the destination keeps a null Type, fails the
				// "Topic" check below and is left out.
				if(jmsDataHash == null || jmsDataHash.isEmpty() || jmsDataHash.size() <= 0){
				}else{
					for(Enumeration eTopicRows = jmsDataHash.keys(); eTopicRows != null && eTopicRows.hasMoreElements(); ){
						ArrayList rowValuesList = (ArrayList)jmsDataHash.get((String)eTopicRows.nextElement());
						printOut("[debugComputeMeasures] :rowValuesList "+rowValuesList);
						// Each detail row holds a label at index 0 and its value at index 1. Rows
						// with other labels are ignored, and a repeated label keeps whichever row
						// is enumerated last.
						String rowValuesStr = (String)rowValuesList.get(0);
						String rowCountStr = (String)rowValuesList.get(1);
						if(rowValuesStr.equalsIgnoreCase("Export Name")){
							exportName = rowCountStr;	
						}else if(rowValuesStr.equalsIgnoreCase("Type")){
							jmsType = rowCountStr;
						}else if(rowValuesStr.equalsIgnoreCase("Dead Letter Destination")){
							jmsDeadLetterDst = rowCountStr;
						}else if(rowValuesStr.equalsIgnoreCase("Consumer Count")){
							jmsConsumers = getDoubleValue(rowCountStr);
						}else if(rowValuesStr.equalsIgnoreCase("Processed Messages")){
							jmsProcessedMsg = getDoubleValue(rowCountStr);
						}else if(rowValuesStr.equalsIgnoreCase("Remaining Messages")){
							jmsRemaingMsg = getDoubleValue(rowCountStr);
						}else if(rowValuesStr.equalsIgnoreCase("Delivered Messages")){
							jmsDeliveredMsgs = getDoubleValue(rowCountStr);
						}else if(rowValuesStr.equalsIgnoreCase("Expired Messages")){
							jmsExpiredMsg = getDoubleValue(rowCountStr);
						}else if(rowValuesStr.equalsIgnoreCase("Production Suspended")){
							jmsProductionSuspend = rowCountStr;
						}else if(rowValuesStr.equalsIgnoreCase("Consumption Suspended")){
							jmsConsumptionSuspended = rowCountStr;
						}
					}
				}
				ArrayList currentTopicFields = new ArrayList();
				currentTopicFields.add(exportName);
				currentTopicFields.add(jmsType);
				currentTopicFields.add(jmsDeadLetterDst);
				currentTopicFields.add(new Double(jmsConsumers));
				currentTopicFields.add(new Double(jmsProcessedMsg));
				currentTopicFields.add(new Double(jmsRemaingMsg));
				currentTopicFields.add(new Double(jmsDeliveredMsgs));
				currentTopicFields.add(new Double(jmsExpiredMsg));
				currentTopicFields.add(jmsProductionSuspend);
				currentTopicFields.add(jmsConsumptionSuspended);
				
				
				// Only destinations whose Type is Topic, in any letter case, are kept. Putting the
				// constant first makes a null type give false instead of throwing.
				if("Topic".equalsIgnoreCase(jmsType)){
					currTopicDataHT.put(currentJmsName, currentTopicFields);
				}
			}
			printOut("[debugComputeMeasures] :jmsTopicValueHash "+currTopicDataHT);
			
			if(currTopicDataHT != null && !currTopicDataHT.isEmpty() && currTopicDataHT.size() > 0){
				for(Enumeration eTopic = currTopicDataHT.keys(); eTopic != null && eTopic.hasMoreElements(); ){
					
					String key = (String)eTopic.nextElement();
					ArrayList currentDataMeasureList =  (ArrayList)currTopicDataHT.get(key);
					ArrayList measureList = new ArrayList();
					ArrayList ddmeasureList = new ArrayList();
					String exportName = (String)currentDataMeasureList.get(0);
					String jmsType = (String)currentDataMeasureList.get(1);
					String jmsDeadLetterDst = (String)currentDataMeasureList.get(2);
					double jmsConsumers = ( (Double)currentDataMeasureList.get(3)).doubleValue();
					double jmsProcessedMsgs = ( (Double)currentDataMeasureList.get(4)).doubleValue();
					double jmsRemaingMsgs = ((Double)currentDataMeasureList.get(5)).doubleValue();
					double jmsDeliveredMsgs = ((Double)currentDataMeasureList.get(6)).doubleValue();
					double jmsExpiredMsgs = ((Double)currentDataMeasureList.get(7)).doubleValue();
					String jmsProductionSuspend = (String)currentDataMeasureList.get(8);
					String jmsConsumptionSuspended = (String)currentDataMeasureList.get(9);
					
					double jmsExpiredMsgsDiff = -5.0d;
					double jmsProcessedMsgsDiff = -5.0d;
					double jmsDeliveredMsgsDiff = -5.0d;
					
					double prevJmsProcessedMsgs = 0.0d;
					double prevJmsDeliveredMsgs = 0.0d;
					double prevJmsExpiredMsgs = 0.0d;
					
			    	double jmsProcessedMsgsRate = -5.0d;
			    	double deliveredMsgsRate = -5.0d;
					double expiredMsgsRate = -5.0d;
					
					// A topic not seen in the previous call keeps all three differences and rates
					// at -5.
					if(prevTopicDataHT != null && !prevTopicDataHT.isEmpty() && prevTopicDataHT.size() > 0){
						if(prevTopicDataHT.containsKey(key)){
							ArrayList prevDataMeasureList = (ArrayList)prevTopicDataHT.get(key);
							prevJmsProcessedMsgs = ( (Double)(prevDataMeasureList.get(4)) ).doubleValue();
							prevJmsDeliveredMsgs = ( (Double)(prevDataMeasureList.get(6)) ).doubleValue();
							prevJmsExpiredMsgs = ( (Double)(prevDataMeasureList.get(7)) ).doubleValue();
							// A counter lower than its previous value leaves its difference at -5
							// rather than going negative.
							if(jmsProcessedMsgs >= prevJmsProcessedMsgs){
								jmsProcessedMsgsDiff = jmsProcessedMsgs - prevJmsProcessedMsgs;
							}
							if(jmsDeliveredMsgs >= prevJmsDeliveredMsgs){
								jmsDeliveredMsgsDiff = jmsDeliveredMsgs - prevJmsDeliveredMsgs;
							}
							if(jmsExpiredMsgs >= prevJmsExpiredMsgs){
								jmsExpiredMsgsDiff = jmsExpiredMsgs - prevJmsExpiredMsgs;
							}
							// Example: processed 1300 now and 1000 before, with timeSinceLastTest
							// 60, gives a difference of 300 and a rate of 5.0. When
							// timeSinceLastTest is not positive, the differences are still
							// reported but the rates stay -5.
							if(timeSinceLastTest > 0.0d){
								if(jmsProcessedMsgsDiff >= 0.0d){
									jmsProcessedMsgsRate = jmsProcessedMsgsDiff / (this.timeSinceLastTest);
								}
								if(jmsDeliveredMsgsDiff >= 0.0d){
									deliveredMsgsRate = jmsDeliveredMsgsDiff / (this.timeSinceLastTest);
								}
								if(jmsExpiredMsgsDiff >= 0.0d){
									expiredMsgsRate = jmsExpiredMsgsDiff / (this.timeSinceLastTest);
								}
							}
						}
					}
					String jmsNameInDD = key;
					int jmsConsumptionSuspendedVal = 0;
					int jmsProductionSuspendVal = 0;
					// Any value other than "false", in any letter case, counts as suspended and
					// reports 1.
					if(jmsConsumptionSuspended.equalsIgnoreCase("false")){
						jmsConsumptionSuspendedVal = 0;
					}else{
						jmsConsumptionSuspendedVal = 1;
					}
					if(jmsProductionSuspend.equalsIgnoreCase("false")){
						jmsProductionSuspendVal = 0;
					}else{
						jmsProductionSuspendVal = 1;
					}
					
					// Only the rates pass through removeExpAndRound; the differences and counts
					// are reported as they are.
					jmsProcessedMsgsRate = removeExpAndRound(jmsProcessedMsgsRate);
					deliveredMsgsRate = removeExpAndRound(deliveredMsgsRate);
					expiredMsgsRate = removeExpAndRound(expiredMsgsRate);
					
					// Reported order: consumption suspended, production suspended, consumers,
					// processed difference and rate, remaining, delivered difference and rate,
					// expired difference and rate.
					measureList.add(new Double(jmsConsumptionSuspendedVal));
					measureList.add(new Double(jmsProductionSuspendVal));
					measureList.add(new Double(jmsConsumers));
					measureList.add(new Double(jmsProcessedMsgsDiff));
					measureList.add(new Double(jmsProcessedMsgsRate));
					measureList.add(new Double(jmsRemaingMsgs));
					measureList.add(new Double(jmsDeliveredMsgsDiff));
					measureList.add(new Double(deliveredMsgsRate));
					measureList.add(new Double(jmsExpiredMsgsDiff));
					measureList.add(new Double(expiredMsgsRate));
					// A null text field is joined in as the string "null".
					ddmeasureList.add(exportName+fieldSep+jmsType+fieldSep+jmsDeadLetterDst);
					printOut("Info "+jmsNameInDD+" measureList "+measureList);
					printOut("Info "+jmsNameInDD+" ddmeasureList "+ddmeasureList);
					JeusTopicHashDD.put(jmsNameInDD, ddmeasureList);
					if(!readonly) addNewMeasure(jmsNameInDD, measureList);
				}
			}else{
				// Reached when destinations were listed but none was a topic; the placeholder row
				// carries no topic name.
				logMessage = "[debugComputeMeasures] :JMS measure is empty";
				printOut(logMessage);
				putErrorMessageToLogfile(logMessage);
				ArrayList currTopicFields = new ArrayList();
				for( int i = 0; i < JEUS_TOPIC_MEASURE_COUNT; i++ ){
					currTopicFields.add(new Double(-5.0d));
				}
				if(!readonly) addNewMeasure(currTopicFields);
			}
			
			// Replacing the table after reporting means a topic absent from this call loses its
			// history, and on its return its first differences are -5.
			prevTopicDataHT = currTopicDataHT;
			
		} catch(Exception e){
			// An exception ends the call: topics not yet reported in this pass are skipped, and
			// prevTopicDataHT keeps its earlier contents.
			logMessage = "[debugComputeMeasures] : Error occured ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return ;
		}
    }
	
	/**
	 * Expects an object whose "jeusadmin-result" holds a "data" array; the first element of that
	 * array has "column-names" and "rows". Each row's "row-key" maps to its "values" converted to
	 * strings. Column names are gathered only for logging. Null or empty input, or text that fails
	 * to parse, gives an empty table.
	 */
	private Hashtable getTopicDataHash(String jsonString){
		String preString = "[getTopicDataHash ] :";
		Hashtable currMeasureHT = new Hashtable();
		JSONObject totalresultobj = new JSONObject();
		if(jsonString != null && jsonString.length() > 0){
			JSONParser parser = new JSONParser();
		    try {
				totalresultobj = (JSONObject)parser.parse(jsonString);
				printOut(preString + " totalresultobj  "+ totalresultobj);
			} catch (ParseException e) {
				logMessage = preString +" Error in JSON text parse to Object ";
				printOutStackTrace(logMessage, e);
				e.printStackTrace();
				return currMeasureHT;	
			}
			JSONObject currMbeanObj = null;
			JSONArray currMbeanValues = null;
			
			ArrayList<String> columnNames = new ArrayList<String>();
			JSONArray rows = null;
			
			try{
				currMbeanObj = (JSONObject)totalresultobj.get("jeusadmin-result");
				currMbeanValues = ((JSONArray)currMbeanObj.get("data"));
				JSONObject mbeanObject = ((JSONObject)currMbeanValues.get(0));
				
				JSONArray columnNamesJArray = (JSONArray)mbeanObject.get("column-names");
				for(int i = 0; i < columnNamesJArray.size(); i++){
					String currentColumn = columnNamesJArray.get(i).toString();
					columnNames.add(currentColumn);
				}
				
				rows = (JSONArray)mbeanObject.get("rows");
				JSONObject rowObj = null;
				for(int rowi = 0; rowi < rows.size(); rowi++){
					String rowKey = null;
					JSONArray rowValues = null;
					ArrayList rowValuesList = new ArrayList();
					rowObj = (JSONObject)rows.get(rowi);
					rowKey = (String)rowObj.get("row-key");
					rowValues = (JSONArray)rowObj.get("values");
					for(int ri=0;ri < rowValues.size();ri++ ){
						String value = ""+rowValues.get(ri).toString();
						rowValuesList.add(value);
					}
					currMeasureHT.put(rowKey,rowValuesList);
				}
			} catch(Exception e){
				// A missing or wrongly typed part of the structure stops reading, but any rows
				// already stored are still returned.
				logMessage = preString +"Error in JSON object ";
				printOutStackTrace(logMessage, e);
				logMessage = "";
				e.printStackTrace();
				return currMeasureHT;
			}
			printOut(preString + "columnNames "+columnNames);
			printOut(preString + "rows "+rows);
			printOut(preString + "currMeasureHT "+currMeasureHT);
		}
		return currMeasureHT;
	}
	
	/**
	 * Runs a single read-only pass; with no earlier pass, every difference and rate is -5.
	 */
	public static void main(String[] args){
		JEUSTopicTest jeusTopic = new JEUSTopicTest(args);
		jeusTopic.debugComputeMeasures(new Hashtable(), true);
	}
}
