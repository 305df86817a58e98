/*
 * Reports six log configurator values per descriptor: two total sizes, then the error, fatal,
 * warning and all message counts, in that order. computeMeasures stores a first snapshot and
 * returns. On each later call it differences the values against the previous snapshot, turns the
 * sizes from kilobytes to megabytes and turns the counts into rates per measure period and
 * processor. displayMeasures shows the current converted values without adding them, and main
 * picks between the two by the debug parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LogConfigTest extends SapWasGenericTest {
	private static final String TOTAL_LOGARCHIVES_SIZE = "\"/Services/Log Configurator/General/TotalLogArchivesSize\"";
	private static final String TOTAL_LOGFILES_SIZE = "\"/Services/Log Configurator/General/TotalLogFilesSize\"";
	private static final String ERROR_MESSAGES = "\"/Services/Log Configurator/Messages/Error\"";
	private static final String FATAL_MESSAGES = "\"/Services/Log Configurator/Messages/Fatal\"";
	private static final String WARNING_MESSAGES = "\"/Services/Log Configurator/Messages/Warning\"";
	private static final String ALL = "\"/Services/Log Configurator/Messages/All\"";

	private ArrayList skippedIndicesList;
	private Hashtable prevHash = new Hashtable();
	ArrayList keysList;
	int numOfProcessor;
	boolean isFirstTime = true;

	public LogConfigTest(String args[]) {
		super(args);

		setMeasureCount(6);
		isDynamicInfoTest = true;

		// The order of keysList fixes the index of each measure: 0 and 1 are the two sizes and 2
		// to 5 the message counts, which the loops in computeMeasures and displayMeasures rely on.
		if(keysList == null) {
			keysList = new ArrayList();
			keysList.add(TOTAL_LOGARCHIVES_SIZE);
			keysList.add(TOTAL_LOGFILES_SIZE);
			keysList.add(ERROR_MESSAGES);
			keysList.add(FATAL_MESSAGES);
			keysList.add(WARNING_MESSAGES);
			keysList.add(ALL);
			
		}

		// Indices 0 and 1, the positions of the two size keys, are passed to returnDiffMeasures on
		// every call.
		if(skippedIndicesList == null) {
			skippedIndicesList = new ArrayList();
			skippedIndicesList.add(new Integer(0));
			skippedIndicesList.add(new Integer(1));

						
		}
	}


	public void computeMeasures(Hashtable hparams) {
	
		printOut("computeMeasures");

		storeMeasures();
		Hashtable newHash = getMeasures(keysList, 0);
		procHash(newHash);
		// With no earlier snapshot there is nothing to subtract, so the first run only keeps
		// newHash and adds no measures.
		if(prevHash == null || prevHash.size() == 0) {
			prevHash = newHash;
			printOut("Set prevHash for first time. Returning.");
			return;
		}
		Enumeration e = newHash.keys();

		while (e.hasMoreElements()) { // For each instance.
			String descriptor = (String) e.nextElement();
			ArrayList prevMeasures = (ArrayList) prevHash.get(descriptor);
			ArrayList newMeasures = (ArrayList) newHash.get(descriptor);
			ArrayList measures = returnDiffMeasures(prevMeasures, newMeasures, skippedIndicesList);

			//logic for converting kb to MB from kb for TOTAL_LOGARCHIVES_SIZE and TOTAL_LOGFILES_SIZE

			double totalLogArchivesSize = ((Double)measures.get(0)).doubleValue();
			// Only positive sizes are divided, e.g. 2048 becomes 2.0; zero or negative values pass
			// through unchanged.
			if (totalLogArchivesSize > 0)
			{
					measures.set(0, new Double(totalLogArchivesSize / 1024));
			}

			double totalLogFilesSize = ((Double)measures.get(1)).doubleValue();
			if (totalLogFilesSize > 0)
			{
					measures.set(1, new Double(totalLogFilesSize / 1024));
			}

			//logic for converting kb to MB for TOTAL_LOGARCHIVES_SIZE ends

			int listSize = measures.size();

			for(int iter = 0; iter < listSize; iter++)
			{
				printOut("iter :" + iter);
				if (iter == 0 || iter == 1)
					continue;
				
				// The processor count is looked up once, on the first count measure, and reused
				// for all later descriptors and iterations.
				if(isFirstTime) {
					numOfProcessor = findNumProcessors(false, targetHost);
					isFirstTime = false;		
					
				}

				double value = ((Double)measures.get(iter)).doubleValue();
				// e.g. a difference of 120 messages with measurePeriod 60 and 2 processors gives
				// 1.0.
				value = value /(measurePeriod * numOfProcessor);
				measures.set(iter, new Double(value));

			}

			addNewMeasure(descriptor, measures);

			printOut("Added the following new measures:");
			printOut("Descriptor : "+descriptor);
			printOut("Measures: "+measures);
		}
		// The new snapshot becomes the baseline for the next call.
		prevHash = newHash;

	}

	/**
	 * Uses the raw current values rather than differences, and leaves the counts unscaled.
	 */
	public void displayMeasures() {
		storeMeasures();
		Hashtable newHash = getMeasures(keysList, 0);
		procHash(newHash);
		Enumeration e = newHash.keys();

		while (e.hasMoreElements()) { // For each instance.
			String descriptor = (String) e.nextElement();
			ArrayList ret = (ArrayList)newHash.get(descriptor);

			//logic for converting kb to MB from kb for  TOTAL_LOGARCHIVES_SIZE and TOTAL_LOGFILES_SIZE - starts 

			double totalLogArchivesSize = ((Double)ret.get(0)).doubleValue();
			if (totalLogArchivesSize > 0)
			{
				ret.set(0, new Double(totalLogArchivesSize / 1024));
			}

			double totalLogFilesSize = ((Double)ret.get(1)).doubleValue();
			if (totalLogFilesSize > 0)
			{
				ret.set(1, new Double(totalLogFilesSize / 1024));
			}

			//logic for converting kb to MB from kb for TOTAL_LOGARCHIVES_SIZE and TOTAL_LOGFILES_SIZE ends


			printOut("Would add the following new measures:");
			printOut("Descriptor : "+descriptor);
			printOut("Measures: "+ret);
		}
	
	}

	public static void main(String args[]) {
		LogConfigTest obj = new LogConfigTest(args);
		obj.decryptPassword();
		int count = 0;
		String debug = "false";
		// A missing debug value, or any value other than true, reads as false, so the compute path
		// runs.
		boolean isDebug = Boolean.valueOf(obj.getValueForParam("debug")).booleanValue();
		obj.printOut("debug value is "+isDebug);
		if (isDebug) {
			obj.displayMeasures();
			obj.printOut("Keys : "+obj.keysList);
		} else {
			obj.computeMeasures(new Hashtable());
		}
	}
}
