package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpConnTest extends SapWasGenericTest{
	
	//constants for keys that need to be retrieved from the Hash by storeMeasures()
	private static final String ALL_REQUESTS = "Http Provider/AllRequestsCount";
	private static final String INKEEPALIVE = "Http Provider/ConnectionsInKeepAlive";
	private static final String CLOSED_BY_CLIENT = "Http Provider/ConnectionsClosedByClient";
	/**
	 * These two keys are stored with embedded quotes and a full path, unlike the first three, and
	 * are merged into one ClosedByServer measure, so four measures result from five keys.
	 */
	private static final String CLOSED_BY_SERVER_CONNCLOSE = "\"/Services/Http Provider/Total connections/Closed by server: Connection-close\"";
	private static final String CLOSED_BY_SERVER_TIMEOUT = "\"/Services/Http Provider/Total connections/Closed by server: Timeout\"";
	//measures added per descriptor:
	//AllRequestsCount
	//ConnectionsInKeepAlive
	//ConnectionsClosedByClient
	//ClosedByServer=ClosedByServer:ConnClose+ClosedByServer:Timeout
	
	private ArrayList keysList; //list of keys that need to be retrieved by storeMeasures()
	private Hashtable prevHash = new Hashtable();
	
	public HttpConnTest(String argv[]) {
		super(argv);
		// Four, not five, because combineClosedByServerMeasure folds positions 3 and 4 into one.
		setMeasureCount(4);
		isDynamicInfoTest = true;
		
		if(keysList == null) {
			keysList = new ArrayList();
			keysList.add(ALL_REQUESTS);
			keysList.add(INKEEPALIVE);
			keysList.add(CLOSED_BY_CLIENT);
			keysList.add(CLOSED_BY_SERVER_CONNCLOSE);
			keysList.add(CLOSED_BY_SERVER_TIMEOUT);
		}
	}
	
	/*
	Retrieves the current values for the keys, and for each descriptor adds
	the difference to the previous poll (or the current values on the first
	poll of a descriptor) with the two ClosedByServer values combined into one.
	The first call only stores the values as the previous ones.
	*/
	@Override
	public void computeMeasures(Hashtable measuresHash) {
		if(isDispatcherNone()) {
			
			return;
		}
		Hashtable tempHash = new Hashtable();
		ArrayList tempList;
		Enumeration e;
		String descriptor;
		try {

		  storeMeasures(); 
		  tempHash = getMeasures(keysList,1);
		  procHash(tempHash);
		  // With no previous values the first poll only records a baseline and adds nothing, since
		  // a difference needs two polls.
		  if(prevHash == null || prevHash.size() == 0) {
			prevHash = tempHash;
			return;
		  }
				
		  e = tempHash.keys();
  
		  ArrayList optionsList = new ArrayList();
		  optionsList.add(new Integer(1));
		  
		  while(e.hasMoreElements()) { //for each descriptor
			tempList = new ArrayList();
			descriptor = (String)e.nextElement();

			ArrayList previousNodeList = (ArrayList) prevHash.get(descriptor);
			ArrayList currentNodeList = (ArrayList) tempHash.get(descriptor);
			// This put stores the same list again, so the map contents do not change while the
			// enumeration runs.
			tempHash.put(descriptor,currentNodeList);
			
			// A descriptor that first appears after the baseline reports its raw current values
			// rather than a difference.
			if(previousNodeList == null) { //no previous values for this descriptor, so the measure is based on the current node
				tempList = new ArrayList(currentNodeList);
				combineClosedByServerMeasure(tempList);
				addNewMeasure(descriptor, tempList);
					
				continue;
			}

			tempList = returnDiffMeasures(previousNodeList,currentNodeList,optionsList);
			combineClosedByServerMeasure(tempList);
			
			addNewMeasure(descriptor, tempList);
			printOut("Added new measure for descriptor " + descriptor + " measures : " + tempList); 
		  }//end of while to loop for each descriptor
		  
		  // The current values become the baseline for the next poll only after every descriptor
		  // is processed; an exception skips this and keeps the old baseline.
		  prevHash = tempHash;

		}//end of try
		catch(Exception ex) {
			logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + ex.toString());
			ex.printStackTrace();
		}
	}//end of computeMeasures()
	
	
	/* 
		Same computation as computeMeasures(), but the measures are only
		printed.
	  	
	  	> Note: it doesn't modify/add anything permanently since it
	  	doesn't invoke addNewMeasure().
	*/
	public void displayMeasures() {
		
		if(isDispatcherNone()) {
			printOut("Dispatcher is none.");
			return;
		}
		
		Hashtable tempHash = new Hashtable();
		ArrayList tempList;
		Enumeration e;
		String descriptor;
		try {
  
		  storeMeasures(); 
		  tempHash = getMeasures(keysList,1);
		  
		  procHash(tempHash);
		  // displayMeasures also updates prevHash, so calling it moves the baseline that
		  // computeMeasures will later diff against.
		  if(prevHash == null || prevHash.size() == 0) {
			prevHash = tempHash;
			printOut("Set prevHash for first time. Returning.");
			return;
		  }
				
		  e = tempHash.keys();
  
		  ArrayList optionsList = new ArrayList();
		  optionsList.add(new Integer(1));
		  
		 
		  while(e.hasMoreElements()) { //for each descriptor
			tempList = new ArrayList();
			descriptor = (String)e.nextElement();

			ArrayList previousNodeList = (ArrayList) prevHash.get(descriptor);
			ArrayList currentNodeList = (ArrayList) tempHash.get(descriptor);
			tempHash.put(descriptor,currentNodeList);
			
			if(previousNodeList == null) { //no previous values for this descriptor, so the measure is based on the current node
				tempList = new ArrayList(currentNodeList);
				combineClosedByServerMeasure(tempList);

				printOut("Adding first measure for descriptor " + descriptor + " : " + tempList); 					
				continue;
			}

			tempList = returnDiffMeasures(previousNodeList,currentNodeList,optionsList);
			combineClosedByServerMeasure(tempList);

			printOut("Adding measure for descriptor " + descriptor + " : " + tempList); 
		  }//end of while to loop for each descriptor
		  
		  prevHash = tempHash;

		}//end of try
		catch(Exception ex) {
			logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + ex.toString());
			ex.printStackTrace();
		}
	}
	
	protected void combineClosedByServerMeasure(ArrayList list) {
		try {
			// Entries 3 and 4 must be the two ClosedByServer values in keysList order; a shorter
			// list throws and is only printed, leaving the list unchanged.
			Double closeByConnClose = (Double)list.get(3);
			Double closeByTimeout = (Double)list.get(4);
			Double result = NADbl;
	
			// If one value is missing or NA the other is used as is, so both missing gives that
			// value, null or NA; e.g. 3.0 and NA gives 3.0, 3.0 and 2.0 gives 5.0.
			if(closeByConnClose == null || closeByConnClose.equals(NADbl)) {
				
			  result = closeByTimeout;
	
			}
			else if(closeByTimeout == null || closeByTimeout.equals(NADbl)) {
			  result = closeByConnClose;
			}
			else if(closeByTimeout != null && !closeByTimeout.equals(NADbl)) {
			  result = new Double(closeByConnClose.doubleValue() + closeByTimeout.doubleValue());
			}
			
			list.set(3,result);
			// Removing index 4 leaves the list at the four measures set in the constructor.
			list.remove(4);
			
		}
		catch(Exception e) {
			printOut("Exception while combining the 2 ClosedByServer measures and removing the 2nd measure : " + e.toString());
		}
	}
	
	
	
	public static void main(String[] args) {
		HttpConnTest ob1 = new HttpConnTest(args);
		
		
		int i=0;
		String isJmxCompatible = "false";
		
		ob1.decryptPassword();
		
		boolean isDebug = Boolean.valueOf(ob1.getValueForParam("debug")).booleanValue(); 
		ob1.printOut("debug value is " + isDebug);
		// Debug mode polls three times with forced repolls between them, so the first call sets
		// the baseline and the next two print differences without adding measures.
		if(isDebug) {
			ob1.displayMeasures();
			ob1.forceRepoll();
			ob1.displayMeasures();
			ob1.forceRepoll();
			ob1.displayMeasures();
			ob1.printOut("Keys : " + ob1.keysList );
	
		}
		else {
		  ob1.computeMeasures(new Hashtable());
		}

	}
 
}
