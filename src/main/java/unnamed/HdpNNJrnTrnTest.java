/*
 * Samples NameNode journal transaction and sync figures from the JMX JSON fetched by
 * getJSONDataFromURL and reports them through addNewMeasure. getNameNodeData takes the
 * NameNodeActivity bean and packs the hostname plus five values into a list under the key "Host".
 * computeMeasures turns three counters into per-second rates against the list saved by the
 * previous call. The first successful call only records a sample and reports -5 for every measure,
 * so rates need repeated calls on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpNNJrnTrnTest extends HadoopBase {
	
	/**
	 * Holds the list from the last call that got past the empty-data check. Indices 1, 3 and 5 are
	 * read back as the previous counter values.
	 */
	private ArrayList prevJournalList = new ArrayList();
	private boolean isFirstTime       = true;

	public HdpNNJrnTrnTest(String[] configParam) {
		super(configParam);
	}
	
	 @Override
	 public void computeMeasures(Hashtable hash) {
		 	try {
		 		String methodName = "[computeMeasures] : ";
		 		String response = getJSONDataFromURL("jmx", targetHost, nameNodeWebPortNo,userNameNN);
		 		// A blank response returns without adding measures and without changing the saved
		 		// sample.
		 		if(response == null || response.trim().length() == 0) {
		 			logMessage = methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
		 			printOut(logMessage,debug);
		 			putWarningMessageToLogfile(logMessage);
		 			logMessage = "";
		 			return;
		 		}
			    Hashtable getMeasureDataHash = getNameNodeData(response);
		 		 
			    System.out.println(entity + " getMeasureDataHash::"+getMeasureDataHash);
			    
			    
			    
			    ArrayList getMeasureList = new ArrayList();
			    // getNameNodeData leaves the table empty when no bean matches or parsing fails. In
			    // that case measureCount values of -5 are reported and the method returns before
			    // prevJournalList is updated.
			    if(getMeasureDataHash == null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size()==0) {
		 			ArrayList measureList = new ArrayList();
		 			 for(int i=0;i<measureCount;i++)
		 			 {
		 			 	measureList.add(new Double(-5));
		 			 }
		 			 addNewMeasure(measureList);
		 			 logMessage = methodName + "getMeasureDataHash is empty, passing default measures ";
		 			 printOut(logMessage,debug);
		 			 putWarningMessageToLogfile(logMessage);
		 			 logMessage = "";
		 			 return;
		 		 }
			    
			    if(getMeasureDataHash.containsKey("Host"))
			    	 getMeasureList = (ArrayList)getMeasureDataHash.get("Host");
		     	 	
		     	  if(getMeasureList != null && getMeasureList.size() > 0) {
		     	 String key = (String)getMeasureList.get(0);
		     	  
		     	  // the first run has no previous sample to compute rates from
		     	  if(isFirstTime) {
					  isFirstTime = false;
					  ArrayList measureList = new ArrayList();
					  for(int i=0;i<measureCount;i++) {
						  measureList.add(new Double(-5));
					  }
					  addNewMeasure(measureList);
				  }
		     	  else {
		     	  
		     	 double transactionsNumOps = 0 ;
				 double transactionsAvgTime = 0 ; 
				 double syncsNumOps = 0 ;
				 double syncsAvgTime = 0 ;
				 double transactionsBatchedInSync = 0 ;   
				 double prevTransactionsNumOps  = 0 ;  
				 double prevSyncsNumOps  = 0 ;
				 double prevTransactionsBatchedInSync  = 0 ; 
		     	  
		     	  
		     	 // Positions follow the order getNameNodeData adds them: 0 is the hostname, 1
		     	 // transactions, 2 transaction average time, 3 syncs, 4 sync average time and 5
		     	 // batched-in-sync.
		     	 transactionsNumOps =  ((Double)getMeasureList.get(1)).doubleValue();
		     	 transactionsAvgTime = ((Double)getMeasureList.get(2)).doubleValue(); 
		     	 syncsNumOps =((Double)getMeasureList.get(3)).doubleValue();
		     	 syncsAvgTime = ((Double)getMeasureList.get(4)).doubleValue();
		     	 transactionsBatchedInSync = ((Double)getMeasureList.get(5)).doubleValue();  
		     	 if(prevJournalList != null && prevJournalList.size() > 0) {
		     		 
			     	 prevTransactionsNumOps = ((Double)prevJournalList.get(1)).doubleValue()  ;  
			     	 prevSyncsNumOps = ((Double)prevJournalList.get(3)).doubleValue()  ;
			     	 prevTransactionsBatchedInSync = ((Double)prevJournalList.get(5)).doubleValue();
			     	 
			     	  // For example, a getDiff result of 600 with timeSinceLastTest at 300 is
			     	  // reported as 2.0.
			     	  transactionsNumOps = measurePerSecCalc(getDiff(transactionsNumOps,prevTransactionsNumOps));
			     	  syncsNumOps = measurePerSecCalc(getDiff(syncsNumOps,prevSyncsNumOps));
			     	  transactionsBatchedInSync = measurePerSecCalc(getDiff(transactionsBatchedInSync,prevTransactionsBatchedInSync)); 
			     	  
			     	 // Average times are not differenced. A positive value is divided by 1000, so
			     	 // 250 becomes 0.25, while zero or negative values pass unchanged.
			     	 if(transactionsAvgTime>0) {
			     		 transactionsAvgTime = transactionsAvgTime/1000.0 ;
			     	 }
			     	if(syncsAvgTime>0) {
			     		 syncsAvgTime = syncsAvgTime/1000.0 ;
			     	 }
		     	  
		     	 } else {
		     		// Reached when no earlier sample is saved, and all five values are then
		     		// reported as -5.
		     		transactionsNumOps = -5.00;
		     		transactionsAvgTime = -5.00;
		     		syncsNumOps = -5.00;
		     		syncsAvgTime = -5.00;
		     		transactionsBatchedInSync = -5.00;
		     	 }
				 
				 
				 
				 // This branch reports exactly five values in this order, while the -5 branches
				 // report measureCount entries.
				 ArrayList measureList = new ArrayList();
				 measureList.add(new Double(transactionsNumOps));
				 measureList.add(new Double(transactionsAvgTime));
				 measureList.add(new Double(syncsNumOps));
				 measureList.add(new Double(syncsAvgTime));
				 measureList.add(new Double(transactionsBatchedInSync));
				 
				
				 addNewMeasure(measureList);
				  System.out.println(entity + " MeasureList::"+measureList);
				  } 
				}
		     	  // Runs on every path that reaches here, including the first-time branch, so the
		     	  // next call always has a base sample.
		     	  prevJournalList = (ArrayList)getMeasureList.clone();
		 	}
			catch(Exception e) {
				e.printStackTrace();
				logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
			}
		 		 	
	 }
	 
	 
	
	/**
	 * Returns null only for blank input, and an empty table when no bean matches or parsing fails.
	 */
	private Hashtable getNameNodeData(String respJSON) {
		if(respJSON == null || respJSON.trim().length() == 0) {
			return null;
		}
		JSONObject jsonObject 				= null;
 		Hashtable retHash 					= new Hashtable();
 		String methodName 					= "[getNameNodeData] : ";
		JSONObject jmx2JsonObj 		        =null;
		int arraySize 						=0;
		
		
		JSONArray beans 					= null;
		
		
 		try {
 			JSONParser parser = new  JSONParser();
 			JSONObject objectJSON = (JSONObject)parser.parse(respJSON);
 			 beans = (JSONArray)objectJSON.get("beans");
 			
 				
 				double transactionsNumOps = 0 ;
 				double transactionsAvgTime = 0 ; 
 				double syncsNumOps = 0 ;
 				double syncsAvgTime = 0 ;
 				double transactionsBatchedInSync = 0 ;   
 				
 				
 				
 				
 				// If "beans" is absent, size() throws on null, and the catch leaves retHash empty.
 				for(int nnCount = 0; nnCount < beans.size();nnCount++) {
 					jmx2JsonObj = (JSONObject)beans.get(nnCount);
 				    // The match ignores case, and the break below keeps only the first matching
 				    // bean.
 				    if(getValueFromJSONObject(jmx2JsonObj,"name").equalsIgnoreCase("Hadoop:service=NameNode,name=NameNodeActivity")) {
 				    	String Hostname =  getValueFromJSONObject(jmx2JsonObj,"tag.Hostname").trim() ;
 				    	 transactionsNumOps =  getDoubleValue(getValueFromJSONObject(jmx2JsonObj,"TransactionsNumOps"));
 				    	 transactionsAvgTime = getDoubleValue(getValueFromJSONObject(jmx2JsonObj,"TransactionsAvgTime")) ; 
 				    	 syncsNumOps = getDoubleValue(getValueFromJSONObject(jmx2JsonObj,"SyncsNumOps"));
 				    	 syncsAvgTime = getDoubleValue(getValueFromJSONObject(jmx2JsonObj,"SyncsAvgTime"));
 				    	 transactionsBatchedInSync = getDoubleValue(getValueFromJSONObject(jmx2JsonObj,"TransactionsBatchedInSync")) ;
 				    	
 				    	 ArrayList hostList = new ArrayList();
 						 hostList.add(Hostname);
 						 hostList.add(new Double(transactionsNumOps));
 						 hostList.add(new Double(transactionsAvgTime));
 						 hostList.add(new Double(syncsNumOps));
 						 hostList.add(new Double(syncsAvgTime));
 						 hostList.add(new Double(transactionsBatchedInSync)); 
 						 retHash.put("Host", hostList);
 				    	
 				    	break ;
 				    }
 				 	}
 				
 								
 			
 		}
 			catch(Exception e) {
 				logMessage = methodName + "Exception happened while  parsing the outputs :";
 				printOutStackTrace(logMessage, e);
 				logMessage = "";
 				e.printStackTrace();
 		    }
 		printOut(methodName+ "  Output Hashtable :"+retHash);
	return retHash;

	}
	
	/**
	 * Only a positive val with a positive interval is divided. Zero or negative values, or a
	 * non-positive interval, pass val through unchanged.
	 */
	private double measurePerSecCalc(double val)
	{
		double	rateVal = 0.0;
		if(timeSinceLastTest > 0.0)
		{
			if(val > 0)	
				rateVal = (val / timeSinceLastTest);
			else
				rateVal = val;
		}
		else
		{
			rateVal = val;
		}
		return rateVal;
	}
	
	/**
	 * Makes a single computeMeasures call, which on a fresh instance reports only -5 values.
	 */
	public static void main(String[] args)
	{
		HdpNNJrnTrnTest obj = new HdpNNJrnTrnTest(args);
        Hashtable hash = new Hashtable();
		obj.computeMeasures(hash);
	}
	
}
