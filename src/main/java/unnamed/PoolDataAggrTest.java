/*
 * Reads two aggregated memory figures, total allocated and total used, through SapWasGenericTest
 * helpers and reports them in megabytes. Both computeMeasures and displayMeasures call
 * storeMeasures, then getMeasures with keysList and procHash, giving a table of descriptor to
 * value list. Each non-negative value is divided by 1024*1024 in place. computeMeasures records
 * each list with addNewMeasure, while displayMeasures only prints it; main picks displayMeasures
 * when the debug parameter is true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoolDataAggrTest extends SapWasGenericTest	{

	/**
	 * The quote characters are part of the key text.
	 */
	private static final String TOTAL_MEM_ALLOC="\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryAllocated\"";
	private static final String TOTAL_MEM_USED="\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryUsed\"";

	/**
	 * 1048576 bytes, so 2097152 bytes becomes 2.0.
	 */
	private static final double MB=1024 * 1024;
	ArrayList keysList;

	public PoolDataAggrTest(String[] args) 	{
		super(args);
		setMeasureCount ( 2);
		isDynamicInfoTest=true;

		// keysList has no initializer, so this branch runs for each new instance.
		if (keysList == null) {
			keysList = new ArrayList();
			keysList.add (TOTAL_MEM_ALLOC);
			keysList.add (TOTAL_MEM_USED);
		}
    }
/** 
Measures Arraylist contains following:
1) TotalMemoryAllocated. In MB.
2) TotalMemoryUsed. In MB.
*/
    public void computeMeasures(Hashtable props) {

        Object o = null;
		try {
			storeMeasures ( );
			Hashtable perfmetrics = getMeasures ( keysList, 0 );
			procHash(perfmetrics);

        		Enumeration en = perfmetrics.keys();
			String key;
			String measureKey = "";
			double measureDouble = 0;
				
			while (en.hasMoreElements()) {
				
				new ArrayList();
				key = (String)en.nextElement();

				ArrayList alist = (ArrayList) perfmetrics.get (key);
				if ((alist == null) || (alist.size() == 0) )
				continue;
					
				double tmp;
				double orig;
				for (int i =0; i< alist.size(); i++) {
					// The cast throws if an element is not a Double; the catch below then ends the
					// whole loop.
					orig = (Double) alist.get(i);
					tmp = orig;

					//	Converting bytes to MB
					if (tmp >=0)
						tmp = (tmp/MB);					//bytes to MB
							
					// The list is changed in place and that same list goes to addNewMeasure.
					alist.set (i, new Double (tmp));
				}

				addNewMeasure(key, alist);
				printOut("Got new measure for descriptor " + key +" measures : " + alist);

			}
		}
		catch (Exception e) {
			// An exception ends processing; measures added before it remain.
			logToErrorFile ( "ERROR", entity, "Error in computeMeasures() : " + e.toString());
			e.printStackTrace();
		}
    }

    /**
     * Same fetch and conversion as computeMeasures, but results are only printed, not added as
     * measures.
     */
    public void displayMeasures() {

        Object o = null;
		try {
			storeMeasures ( );
			Hashtable perfmetrics = getMeasures ( keysList, 0 );
			procHash(perfmetrics);

        		Enumeration en = perfmetrics.keys();
			String key;
			String measureKey = "";
			double measureDouble = 0;
				
			while (en.hasMoreElements()) {
				
				new ArrayList();
				key = (String)en.nextElement();

				ArrayList alist = (ArrayList) perfmetrics.get (key);
				if ((alist == null) || (alist.size() == 0) )
				continue;
					
				double tmp;
				double orig;
				for (int i =0; i< alist.size(); i++) {
					orig = (Double) alist.get(i);
					tmp = orig;

					//	Converting bytes to MB
					if (tmp >=0)
						tmp = (tmp/MB);					//bytes to MB
							
					alist.set (i, new Double (tmp));
				}

				printOut("Got new measure for descriptor " + key +" measures : " + alist);

			}
		}
		catch (Exception e) {
			logToErrorFile ( "ERROR", entity, "Error in computeMeasures() : " + e.toString());
			e.printStackTrace();
		}
    }

    public static void main(String[] args) {

        PoolDataAggrTest t=new PoolDataAggrTest(args);
		// The password is decrypted before any fetch runs.
		t.decryptPassword();

		String debug = t.getValueForParam("debug");
		// Boolean.valueOf is true only for "true", ignoring case; null or any other text gives
		// false.
		boolean isDebug = Boolean.valueOf(debug).booleanValue();
		
		t.printOut("debug value is " + isDebug);

		if (isDebug) {
        	t.displayMeasures();
        	t.printOut ("Keys : " + t.keysList);
		} else {
			Hashtable h = new Hashtable();
        	t.computeMeasures(h);
		}
    }
}
