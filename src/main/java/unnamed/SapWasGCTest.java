/*
 * Collects garbage-collection history through the J2EEGetVMGCHistory SOAP operation and turns it
 * into measures per process and GC type. debugComputeMeasures sends the request and splits each
 * returned record into twelve delimited fields. It keeps only collections whose start time falls
 * inside the last test interval and sums their values per 'process\type' key through
 * updateMeasTbl. finalizeAndAdd turns those sums into a count, a rate per minute and averages per
 * collection, and sends placeholder values for types seen in earlier runs but absent now. Full and
 * Concurrent collections also get one detail line each in ddTbl, which SapWasGCTest_DD reads after
 * the run.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapWasGCTest extends SapControlBase
{
	/**
	 * Element names taken from each SOAP record, in the order the tokens are read later; its
	 * twelve entries match the token count that is checked.
	 */
	private static ArrayList elemList = new ArrayList();
	private static String operation = "J2EEGetVMGCHistory";
	private static Double zeroDbl = new Double(0);
	/**
	 * isNewGC parses each record's startTime with this pattern; a string that does not fit makes
	 * that record count as old.
	 */
	private SimpleDateFormat mySDF = new SimpleDateFormat("yyyy MM dd HH:mm:ss");

	/**
	 * Order of the values in every uploaded list; finalizeAndAdd builds its list in this same
	 * order.
	 */
	private static final ArrayList measNamesList =  new ArrayList();
	private static final ArrayList dummyMeasList = new ArrayList();	//dummy measure, added when no measure is found for that type
	/**
	 * Maps 'process\type' to an ArrayList of detail lines; it is replaced at the start of each run
	 * and read by SapWasGCTest_DD.
	 */
	protected Hashtable ddTbl = new Hashtable();
	protected Hashtable measTbl = new Hashtable();
	protected ArrayList infoList = new ArrayList();				//meas info, only captured first time any measure is added for that type

	private static final String NUM_GC = "NUM_GC";
	private static final String	GC_RATE = "GC_RATE";
	private static final String	DURN = "DURN";
	private static final String	CPU = "CPU";
	private static final String	OBJ_MEM_FREED = "OBJ_MEM_FREED";
	private static final String	OBJ_MEM = "OBJ_MEM";
	private static final String	CLASS_MEM_FREED = "CLASS_MEM_FREED";
	private static final String	CLASS_MEM = "CLASS_MEM";
	private static final String	HEAP_SIZE = "HEAP_SIZE";
	private static final String	CLASS_UNLOAD = "CLASS_UNLOAD";

	static
	{
		elemList.add("processname");
		elemList.add("type");
		elemList.add("reason");
		elemList.add("startTime");
		elemList.add("duration");
		elemList.add("cpuTime");
		elemList.add("objBytesAfter");
		elemList.add("objBytesFreed");
		elemList.add("clsBytesAfter");
		elemList.add("clsBytesFreed");
		elemList.add("heapSize");
		elemList.add("unloadedClasses");

		measNamesList.add(NUM_GC);
		measNamesList.add(GC_RATE);
		measNamesList.add(DURN);
		measNamesList.add(CPU);
		measNamesList.add(OBJ_MEM_FREED);
		measNamesList.add(OBJ_MEM);
		measNamesList.add(CLASS_MEM_FREED);
		measNamesList.add(CLASS_MEM);
		measNamesList.add(HEAP_SIZE);
		measNamesList.add(CLASS_UNLOAD);

		// Ten entries, one per name in measNamesList: a zero count, then NaDbl for the nine other
		// measures.
		dummyMeasList.add(zeroDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}

	public SapWasGCTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

	/**
	 * Ignores the table it is given; the run builds its own measures table and always uploads.
	 */
	@Override
	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures(true);
	}

	/**
	 * With doUpload false, as main passes, everything is parsed and logged but addNewMeasure is
	 * never called.
	 */
	public void debugComputeMeasures(boolean doUpload)
	{
		measTbl = new Hashtable();
		String[] meas_cnt_names={""};
		String[] meas_cnt_names_unit={""};
		String procName="";
		String procType="";
		String procReason="";
		String procGCStartTime="";
		String procDuration="";
		String procCPUTime="";;
		String procObjBytesAfter="";
		String procObjBytesFreed="";
		String procClsBytesAfter="";
		String procClsBytesFreed="";
		String procHeapSize="";
		String procUnloadedClasses="";
		Hashtable measures = new Hashtable();
		// A fresh ddTbl on each run means the DD class only sees detail lines from this run.
		ddTbl = new Hashtable();

		try
		{
			String request = getSoapRequest(operation);
			String junk = invokeOperation(request, operation, wsdlUrl, os_user, os_pass);

			// A null or blank response ends the run with no measures added.
			if((junk==null) || (junk.trim().length()==0))
			{
				printOut("Error : could not get soap response from invokeOperation()");
				logToErrorFile("Error", entity+":"+reportingName," : could not get soap response from invokeOperation()");
				return;
			}
			else if(junk.indexOf("faultcode") < 0 && junk.indexOf("faultstring") < 0)
			{
				ArrayList parsedList = parseXML(elemList, junk, delimiter);
				if(parsedList.size() == 0)
				{
					printOut("Error : parsedList size is zero");
					logToErrorFile("Error", entity+":"+reportingName," : Error : parsedList size is zero");
					return;
				}
				printOut("Output is "+parsedList.toString());
				String oneLine=null;
				double currentNumGCOfThisType=0;
				double currentGCRateOfThisType=0;
				double currentDurationOfThisType=0;
				double currentCPUTimeOfThisType=0;
				double currentObjBytesFreedOfThisType=0;
				double currentObjBytesOfThisType=0;
				double currentClsBytesFreedOfThisType=0;
				int currentClsBytesOfThisType=0;
				String gc_type="";


				if(timeSinceLastTest<=0)
					timeSinceLastTest=300.0;
				// CPU milliseconds available in the interval across all processors, e.g. 2
				// processors × 300 s × 1000 = 600000 ms.
				double timeBudget = numberOfProcessors * timeSinceLastTest * 1000.0;
				StringBuffer typesSummaryBuffer = null;
				boolean isNewGC = false;

				for(int k=0;k<parsedList.size();k++)
				{
					int counter=0;
					oneLine = (String)parsedList.get(k);
					printOut("Oneline is "+oneLine);
					String tempLine = oneLine;
					StringTokenizer tokens = new StringTokenizer(tempLine,delimiter);
					// StringTokenizer skips empty fields, so a record with a blank value also
					// fails this check. break stops at the first bad record, but sums already
					// gathered from earlier records are still finalized.
					if(tokens.countTokens()!=12)
					{
						logToErrorFile("Error : ",reportingName+":"+entity,"No of tokens are less than elements required "+ "at : "+oneLine);
						printOut("Error : No of tokens are less than elements required "+ "at : "+oneLine);
						break;
					}
					procName = (tokens.nextToken()).trim();
					gc_type = (tokens.nextToken()).trim();
					// The full type name chooses the DD branch below and forms part of the key.
					gc_type = checkAndGetFullType(gc_type);
					procReason = (tokens.nextToken());
					procGCStartTime = (tokens.nextToken()).trim();
					procDuration = (tokens.nextToken());
					procCPUTime = (tokens.nextToken());
					procObjBytesAfter = (tokens.nextToken());
					procObjBytesFreed = (tokens.nextToken());
					procClsBytesAfter = (tokens.nextToken());
					procClsBytesFreed = (tokens.nextToken());
					procHeapSize = (tokens.nextToken());
					procUnloadedClasses = (tokens.nextToken());

					// parsing string to double

					double dour = parseDbl(procDuration);
					// Duration is kept raw, CPU is stored as a percentage of timeBudget, and
					// memory values are stored in MB.
					double cput	= getCpuUtil(procCPUTime, timeBudget);
					double objByt = convToMB(procObjBytesAfter);
					double objByFr = convToMB(procObjBytesFreed);
					double clsByt = convToMB(procClsBytesAfter);
					double clsByFr = convToMB(procClsBytesFreed);
					double hpsz = convToMB(procHeapSize);
					double cls_up = parseDbl(procUnloadedClasses);

					// Key 'process\type', e.g. 'server0\Full GC', shared by measures, ddTbl and
					// infoList.
					String spName = procName+"\\"+gc_type;
					// Records whose start time lies outside the last interval are skipped
					// entirely, neither summed nor given a detail line.
					isNewGC = isNewGC(procGCStartTime);
					printOut("is new GC ? : "+isNewGC);
					if(isNewGC)
					{
						updateMeasTbl(measures, spName, dour, cput, objByt, objByFr, clsByt, clsByFr, hpsz, cls_up);

						if(gc_type.indexOf("Concurrent")>-1 || gc_type.indexOf("Full")>-1)
						{
							//dd needed only for Full and Concurrent type

							String gcLine = procReason + fieldSep + procGCStartTime + fieldSep + procDuration +
							fieldSep + cput + fieldSep + objByFr + fieldSep + objByt +
							fieldSep + clsByFr + fieldSep + clsByt +
							fieldSep + hpsz + fieldSep + cls_up;

							// One ArrayList per key, created on first use; each new Full or
							// Concurrent collection appends one line.
							ArrayList lst = (ArrayList)ddTbl.get(spName);
							if(lst == null)
							{
								lst = new ArrayList();
								ddTbl.put(spName, lst);
							}
							lst.add(gcLine);
						}
					}
				}
				// Runs even if the loop broke early or no record was new; with an empty measures
				// table, only placeholder entries for earlier keys are produced.
				finalizeAndAdd(measures, doUpload);

			}
			else
			{
				// errMsg keeps the fault text taken from the response.
				String faultMsg = getFaultMessage(junk);
				errMsg = faultMsg;
				printOut("Error : Got fault code "+faultMsg);
				logToErrorFile("Error", entity+":"+reportingName," : Error : Got fault code "+faultMsg);
				return;
			}

			printOut("DD : "+ddTbl);

		}
		catch(Exception e){
			printOut("ERROR : Exception in computeMeasures "+e.toString());
			logToErrorFile("ERROR", reportingName+":"+entity, ": Exception in computeMeasures "+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0.0 after logging when the text does not parse, so a bad duration or class count
	 * adds nothing in updateTypeTbl.
	 */
	double parseDbl(String str)
	{
		double dbl=0.0;
		try
		{
			dbl = (Double.parseDouble(str));
		}
		catch(Exception e)
		{
			printOut("ERROR : Exception parsing double value "+str+" : "+e.toString());
			logToErrorFile("ERROR", reportingName+":"+entity, "ERROR : Exception parsing double value "+str+" : "+e.toString());
		}
		return dbl;
	}

	//short form to full form
	String checkAndGetFullType(String type)
	{
		String fullType = "";
		// Matches by substring in this order, e.g. 'FULL' becomes 'full' and then 'Full GC';
		// unmatched text is returned lowercased and trimmed.
		type = type.toLowerCase().trim();
		if(type.indexOf("sma")>-1)
			fullType = "Small GC";
		else if(type.indexOf("con")>-1)
			fullType = "Concurrent GC";
		else if(type.indexOf("ful")>-1)
			fullType = "Full GC";
		else if(type.indexOf("ski")>-1)
			fullType = "Skipped GC";
		else
		{
			//new type ?
			printOut("Found possible unknown partial GC type "+type);
			logToErrorFile("ERROR", entity+":"+reportingName, "Found possible unknown partial GC type "+type);
			fullType = type;
		}
		return fullType;
	}

	/**
	 * Creates the per-key table on first use, then adds each value to its running sum; NUM_GC
	 * grows by 1 for each collection.
	 */
	void updateMeasTbl(Hashtable measures, String spName, double grDour, double grCput, double objByt, double objByFr, double clsByt, double clsByFr, double hpsz, double cls_up)
	{
		Hashtable typeVals = (Hashtable)measures.get(spName);
		if(typeVals == null)
		{
			typeVals = new Hashtable();
			measures.put(spName, typeVals);
		}

		updateTypeTbl(typeVals, NUM_GC, 1);
		updateTypeTbl(typeVals, DURN, grDour);
		updateTypeTbl(typeVals, CPU, grCput);
		updateTypeTbl(typeVals, OBJ_MEM_FREED, objByFr);
		updateTypeTbl(typeVals, OBJ_MEM, objByt);
		updateTypeTbl(typeVals, CLASS_MEM_FREED, clsByFr);
		updateTypeTbl(typeVals, CLASS_MEM, clsByt);
		updateTypeTbl(typeVals, HEAP_SIZE, hpsz);
		updateTypeTbl(typeVals, CLASS_UNLOAD, cls_up);

	}

	/**
	 * Zero or negative values, which parse failures produce as 0.0 or -5.0, are not added. The key
	 * is still set to zero if absent, so finalizeAndAdd finds every key. Otherwise the value adds
	 * to the sum, e.g. 10.5 plus 4.5 gives 15.0.
	 */
	void updateTypeTbl(Hashtable typeVals, String key, double val)
	{
		Double d = (Double)typeVals.get(key);
		if(val<=0)
		{
			printOut("Warning : Not updating double value "+ val +" for key "+key);
			if(d == null)
				typeVals.put(key, zeroDbl);
			return;
		}
		if(d!=null)
			val += d.doubleValue();
		typeVals.put(key, new Double(val));
	}

	void finalizeAndAdd(Hashtable measures, boolean upload)
	{
		String key = null;
		Hashtable typeVals = null;
		Enumeration keysEnum = measures.keys();
		ArrayList singleValsList = null;
		Double d = null;
		String info = null;
		double numGC = 0.0;
		double gcRate = 0.0;
		double dvalue =0.0;
		boolean upltEnt = false;

		double mins = timeSinceLastTest /60.0;

		if(timeSinceLastTest<=0)
			timeSinceLastTest=300.0;

		while(keysEnum.hasMoreElements())
		{
			singleValsList = new ArrayList();
			key = (String)keysEnum.nextElement();
			typeVals = (Hashtable)measures.get(key);

			// infoList is never cleared, so it builds up every key reported in any run of this
			// object.
			if(!infoList.contains(key))
				infoList.add(key);	//for the first time only

			// NUM_GC is at least 1 for any key in measures, so the divisions below never divide by
			// zero.
			d = (Double)typeVals.get(NUM_GC);
			singleValsList.add(d);	numGC = d.doubleValue();

			// e.g. 3 collections with timeSinceLastTest 300 s give mins = 5 and a rate of 0.6 per
			// minute.
			gcRate = roundDouble(numGC / mins);
			singleValsList.add(new Double(gcRate));

			d = (Double)typeVals.get(DURN);
			// Each remaining value is its sum divided by the count, the average per collection,
			// e.g. 900 ms over 3 collections gives 300.
			dvalue = roundDouble((d.doubleValue() / numGC));
			singleValsList.add(new Double(dvalue));

			d = (Double)typeVals.get(CPU);
			dvalue = roundDouble((d.doubleValue() / numGC));
			singleValsList.add(new Double(dvalue));

			d = (Double)typeVals.get(OBJ_MEM_FREED);
			dvalue = roundDouble((d.doubleValue() / numGC));
			singleValsList.add(new Double(dvalue));

			d = (Double)typeVals.get(OBJ_MEM);
			dvalue = roundDouble((d.doubleValue() / numGC));
			singleValsList.add(new Double(dvalue));

			d = (Double)typeVals.get(CLASS_MEM_FREED);
			dvalue = roundDouble((d.doubleValue() / numGC));
			singleValsList.add(new Double(dvalue));

			d = (Double)typeVals.get(CLASS_MEM);
			dvalue = roundDouble((d.doubleValue() / numGC));
			singleValsList.add(new Double(dvalue));

			d = (Double)typeVals.get(HEAP_SIZE);
			dvalue = roundDouble((d.doubleValue() / numGC));
			singleValsList.add(new Double(dvalue));

			d = (Double)typeVals.get(CLASS_UNLOAD);
			dvalue = roundDouble((d.doubleValue() / numGC));
			singleValsList.add(new Double(dvalue));

			printOut("Adding GC measure for type "+key+" : "+singleValsList.toString());
			if(upload)
				addNewMeasure(key, singleValsList);
		}

		//assign dummy measure for rest types found previously
		for(int i=0;i<infoList.size();i++)
		{
			// Keys seen in an earlier run but with no new collection in this one get
			// dummyMeasList, a count of 0 and NaDbl for the rest.
			key = (String)infoList.get(i);
			if(!measures.containsKey(key))
			{
				printOut("Adding dummy GC measure for type "+key);
				if(upload)
					addNewMeasure(key, dummyMeasList);
			}
		}
	}

	//convert CPU duration in ms to CPU %
	double getCpuUtil(String cpuText, double timeBudget)
	{
		// A negative CPU time is returned unchanged; otherwise, e.g. 6000 ms against a 600000 ms
		// budget gives 1.0 percent.
		double cpuTime = parseDbl(cpuText);
		if(cpuTime < 0)
			return cpuTime;
		double util = cpuTime / timeBudget;
		util = util * 100.0;
		printOut("cpu time is "+cpuText+", parsed cpu utilization pct = "+util);
		return util;
	}

	//convert memory value to MB
	double convToMB(String text)
	{
		double val = 0.0;
		try
		{
			val = Double.parseDouble(text);
			// Divides by 1,000,000, e.g. 250000000 gives 250.0. Text that fails to parse returns
			// -5.0; updateTypeTbl ignores it, but the DD line still shows it.
			val = (val / 1000000);
			val = roundDouble(val);
		}
		catch(NumberFormatException nfe)
		{
			printOut("Exception while parsing size value " + text +" : "+nfe.toString());
			logToErrorFile("ERROR", reportingName+":"+entity, "Exception while parsing size value " + text +" : "+nfe.toString());
			val = -5.0;
		}
		return val;
	}

	/**
	 * True only when the start time is strictly in the past and no older than the interval. For
	 * example, with 300 s, a collection 120000 ms ago is new and one 400000 ms ago is not. An
	 * unparseable time returns false.
	 */
	private boolean isNewGC(String timeStr)
	{
		boolean ret = false;
		Date d = null;
		long milGC = 0, milNow = 0, milDiff = 0, milIntvl = 0;
		try
		{
			d = mySDF.parse(timeStr);
			printOut("startTime = "+timeStr+" => Parsed GC date = "+d.toString());
			milGC = d.getTime();
			milNow = System.currentTimeMillis();
			milDiff = milNow - milGC;

			if(timeSinceLastTest == 0)	//new entry
				timeSinceLastTest = 300;
			milIntvl = (long)timeSinceLastTest*1000L;
			printOut("GC millis = "+milGC+", current Millis = "+milNow+", diffMillis = "+milDiff+", timeSinceLastTestMillis = "+milIntvl);

			if(milDiff <= 0 || milDiff > milIntvl)
				return ret;
			printOut("Found new GC");
			ret = true;
		}
		catch(Exception e)
		{
			printOut("Exception while parsing GC start date "+timeStr+" : " + e.toString());
		}
		return ret;
	}

	/**
	 * Decrypts the password and runs one collection with upload off, so results appear only on the
	 * console.
	 */
	public static void main(String[] params)
	{
		SapWasGCTest oImpl = new SapWasGCTest(params);
		oImpl.decryptPassword();
		oImpl.debugComputeMeasures(false);
	}
}
