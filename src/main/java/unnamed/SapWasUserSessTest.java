/*
 * Reports five session-manager counts as they are read, with no differencing between passes. The
 * constructor builds the key list. Each pass stores measures, fetches them by descriptor through
 * getMeasures, runs procList over every list, and then reports it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapWasUserSessTest extends SapWasGenericTest {
	
	 private static final String LOGGED_IN_USERS= "\"/Kernel/Session Manager/Logged-In Users Count\"";
	 private static final String OPENED_WEB_SESSIONS= "\"/Kernel/Session Manager/Opened Web Sessions Count\"";
	 private static final String ACTIVE_WEB_SESSIONS= "\"/Kernel/Session Manager/Active Web Sessions Count\"";
	 private static final String SECURITY_SESSIONS= "\"/Kernel/Session Manager/Opened Security Sessions Count\"";
	 private static final String EJB_SESSIONS= "\"/Kernel/Session Manager/Opened EJB Sessions Count\"";
	 ArrayList keysList;

	public SapWasUserSessTest(String[] argArray){
		super(argArray);
		setMeasureCount(this.measureCount);
		isDynamicInfoTest = true; 
		if (keysList == null){
			 keysList = new ArrayList();
			 keysList.add(LOGGED_IN_USERS);
			 keysList.add(OPENED_WEB_SESSIONS);
			 keysList.add(ACTIVE_WEB_SESSIONS);
			 keysList.add(SECURITY_SESSIONS);
			 keysList.add(EJB_SESSIONS);
		}
	}//end constructor
	
	public void computeMeasures(Hashtable measureHash){
		debugComputeMeasures(measureHash, true);
	}
	
	/**
	 * There is no try block here, so an exception from storeMeasures, getMeasures or procList
	 * reaches the caller. Any descriptors not yet handled go unreported in that pass.
	 */
	public void debugComputeMeasures(Hashtable argHash, boolean isNormalComputeMeasures){
		storeMeasures();
		Hashtable tempHash = getMeasures(keysList, 2);

		Enumeration descriptorEnum = tempHash.keys();
		String tempDescriptor = null;
		ArrayList measureList = null;
		while(descriptorEnum.hasMoreElements()){
			tempDescriptor = (String ) descriptorEnum.nextElement();
			measureList = (ArrayList) tempHash.get(tempDescriptor);
			// procList runs on each list before it is added or printed, so both see the processed
			// values.
			procList(measureList, false);
			if (isNormalComputeMeasures){
				addNewMeasure(tempDescriptor,measureList);
			}
			printOut("Adding new measure for descriptor "+tempDescriptor+" measures : "+measureList);
		}
	}
	
	
	/**
	 * Runs one pass with reporting off, so the lists are printed only.
	 */
	public static void main(String[] argArray){
		SapWasUserSessTest gTest = new SapWasUserSessTest(argArray);
		gTest.debugComputeMeasures(null, false);
	}//end main method
	
}//end SapWasUserSessTest class
