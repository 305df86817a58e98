/*
 * Reads three P4 provider counters on each poll through storeMeasures, getMeasures(keysList, 2)
 * and procHash, then reports each descriptor's difference from the previous poll. prevHash holds
 * the last record per descriptor; the first poll only fills it and reports nothing.
 * displayMeasures runs the same path without adding measures and shares prevHash, so calling it
 * also moves the baseline forward. main picks between the two paths from the debug parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class P4UsageTest extends SapWasGenericTest
{
	/**
	 * Attribute paths are kept with their surrounding quotes, in the order the keys are added to
	 * keysList.
	 */
	private static final String	EXPORTED_REMOTE_OBJECTS	= "\"/Services/P4 Provider/ExportedRemoteObjectsCount\"";
	private static final String	REQUESTS_COUNT			= "\"/Services/P4 Provider/RequestsCount\"";
	private static final String	FAILED_REQUESTS			= "\"/Services/P4 Provider/FailedRequestsCount\"";

	ArrayList keysList;

	private Hashtable prevHash	= new Hashtable();

	public P4UsageTest(String[] argv)
	{
		super(argv);
		setMeasureCount(3);
		this.isDynamicInfoTest = true;

		if (keysList == null)
		{
			keysList = new ArrayList();
			keysList.add(EXPORTED_REMOTE_OBJECTS);
			keysList.add(REQUESTS_COUNT);
			keysList.add(FAILED_REQUESTS);
		}
	}

	public void computeMeasures(Hashtable Parms)
	{
		try{
			Hashtable measures = new Hashtable();
			storeMeasures();
			measures = getMeasures(keysList, 2);
			procHash(measures);
			// An empty baseline means this is the first poll: the whole result is stored and
			// nothing is reported.
			if (prevHash == null || prevHash.size() == 0)
			{
				prevHash = measures;
				printOut("Set prevHash for first time. Returning.");
				return;
			}
			else
			{
				Enumeration keys = measures.keys();
				String key = null;
				ArrayList prevRecord = null;
				ArrayList curRecord = null;
				ArrayList m = null;
				ArrayList dispList = new ArrayList();
				dispList.add(new Integer(0));

				while (keys.hasMoreElements())
				{
					key = (String) keys.nextElement();
					curRecord = (ArrayList) measures.get(key);
					prevRecord = (ArrayList) prevHash.get(key);

					// A descriptor not seen before only gets stored now; its first difference
					// comes on the next poll.
					if (prevRecord == null)
					{
						prevHash.put(key, curRecord);
						printOut("Initialized first measure for descriptor " + key + " measures : " + curRecord);
						continue;
					}

					m = returnDiffMeasures(prevRecord, curRecord, dispList);
					addNewMeasure(key, m);
					printOut("Added new measure for descriptor " + key + " measures : " + m);
					// Replaced after the difference is taken, so the next poll compares against
					// this one.
					prevHash.put(key, curRecord);
				}
			}
		}
		catch(Exception e){
			this.logToErrorFile("ERROR", this.entity, "Error in computeMeasures() : " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as computeMeasures but the difference is only printed, never added as a measure.
	 */
	public void displayMeasures()
	{
		try{
			Hashtable measures = new Hashtable();
			storeMeasures();
			measures = getMeasures(keysList, 2);
			procHash(measures);
			if (prevHash == null || prevHash.size() == 0)
			{
				prevHash = measures;
				printOut("Set prevHash for first time. Returning.");
				return;
			}
			else
			{
				Enumeration keys = measures.keys();
				String key = null;
				ArrayList prevRecord = null;
				ArrayList curRecord = null;
				ArrayList m = null;
				ArrayList dispList = new ArrayList();
				dispList.add(new Integer(0));

				while (keys.hasMoreElements())
				{
					key = (String) keys.nextElement();
					curRecord = (ArrayList) measures.get(key);
					prevRecord = (ArrayList) prevHash.get(key);

					if (prevRecord == null)
					{
						prevHash.put(key, curRecord);
						printOut("Initialized first measure for descriptor " + key + " measures : " + curRecord);
						continue;
					}

					m = returnDiffMeasures(prevRecord, curRecord, dispList);
				
					printOut("Added new measure for descriptor " + key + " measures : " + m);
					prevHash.put(key, curRecord);
				}
			}
		}
		catch(Exception e){
			this.logToErrorFile("ERROR", this.entity, "Error in computeMeasures() : " + e.toString());
			this.printOut("Error in computeMeasures() : " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * In debug mode, displayMeasures runs three times with forceRepoll after the first two: the
	 * first run sets the baseline and the later runs print differences. Otherwise a single
	 * computeMeasures runs on a fresh object, which only sets the baseline.
	 */
	public static void main(String[] args)
	{
		P4UsageTest pt4ut = new P4UsageTest(args);
		pt4ut.decryptPassword();
		int loopCount=0;
		String value="false";
		String debugOn= pt4ut.getValueForParam("debug");
		Boolean b;
		
		// Boolean.valueOf gives true only for "true" in any case; null or any other text gives
		// false.
		b= Boolean.valueOf(debugOn);
		pt4ut.printOut("debug value is "+b);
		if(b){
			
			do{
				pt4ut.displayMeasures();
				loopCount++;
				pt4ut.forceRepoll();			
			}
			while(loopCount<2);
			pt4ut.displayMeasures();
			
			pt4ut.printOut("Key : " + pt4ut.keysList);
		}else{
			pt4ut.computeMeasures(new Hashtable());	
		}
	}

}
