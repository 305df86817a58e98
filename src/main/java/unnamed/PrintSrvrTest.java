/*
 * Collects per-print-queue counters on a Windows host and reports one row per queue through
 * addNewMeasure. computeMeasures first runs a printer-list script that maps queue keys to display
 * names. It then reads eight counters, either from a VBScript when useWmi is set or from
 * performance counters, locally or over perfmon by NetBIOS name. Cumulative counters become
 * per-run differences against the readings kept in the prev* tables, so a queue gets real values
 * for them only from its second run. addValues renames queues, fills in defaults for queues whose
 * machine fails a ping check, and from the second call on reports vanished queues with defaults.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class PrintSrvrTest extends GenericTest {

    /**
     * Created fresh for each counter read and stopped as soon as the values are back.
     */
    EgJNIUtil egPerfUtil = null;

    private static final String obj          = "Print Queue";
    //All the counters supported.
    private static final String [] counters = {"Total Jobs Printed","Total Pages Printed","Bytes Printed/sec","Jobs","Job Errors","Jobs Spooling","Out of Paper Errors","Not Ready Errors"};
    /**
     * returnDefaults uses this to emit nine -5 values, one more than the eight counters read.
     */
    private final int       numMeasures    = 9;

    /**
     * Last raw cumulative reading per queue key; a difference can be computed only for keys
     * already present here, and other keys get -5.
     */
    private Hashtable prevRequests = new Hashtable();
    private Hashtable prevPages = new Hashtable();
    private Hashtable prevErrors = new Hashtable();
    private Hashtable paperErrors = new Hashtable();
    private Hashtable notReadyErrors = new Hashtable();


    /**
     * Queue key ("{...}") to printer display name, rebuilt on every getprinterlist call.
     */
    private Hashtable prnlistTable = new Hashtable();
    /**
     * Queue keys reported in the previous addValues call, used to find queues that have since
     * disappeared.
     */
    private ArrayList prevPrinterlist = new ArrayList();
    /**
     * Accumulates every queue-to-name mapping ever seen, so a queue can keep its name after it
     * drops out of the current list; entries are added but never removed.
     */
    private Hashtable prevPrnlistTable = new Hashtable();

    /**
     * Cleared by the first addValues call, which only records lists and reports no vanished
     * queues.
     */
    boolean firstTime = true;

    private String[] instances = null;
    /**
     * Must equal counters.length; script blocks with any other number of values are dropped.
     */
    private int counterLength = 8; //Actual number of counters fetched.
    boolean useWmi = false;
    EgUtilities egu = null;

    public PrintSrvrTest(String argStr[]) {
        super(argStr);
        setMeasureCount(this.measureCount);
        // Only "true" or "yes", in any case, switch to the script path; an absent or other value
        // leaves performance counters in use.
        String wmiProp = getValueForParam("useWmi");
        if(wmiProp != null) {
            if(wmiProp.equalsIgnoreCase("true") || 
                      wmiProp.equalsIgnoreCase("yes")) {
                useWmi = true;
            }
        }

        isDynamicInfoTest = true;
    }

    /**
     * initializes the instances array.
     */
    private void discoverInstances() {
        instances = EgJNIUtil.discoverInstances(obj);
    }

    /**
     * 
     * @param inst
     *            Instance for which the default values has to be returned.
     */
    private void returnDefaults(String inst) {
        // Every slot is -5, the same default the rest of the class uses when no value can be
        // produced.
        ArrayList measureVals = new ArrayList();
        for (int i = 0; i < numMeasures; i++) {
            measureVals.add(new Double(-5));
        }
        addNewMeasure(inst, measureVals);
    }

    private ArrayList getMeasures(String execCmd) {
	if(egu == null)
	    egu = EgUtilities.createInstance();
	// Only element 0 is used, read as the list of output lines; fewer than two elements counts as
	// a failed run.
	ArrayList printsrvrinfo = egu.getExecOutputLines(execCmd);
	if(printsrvrinfo == null || printsrvrinfo.size() < 2)
	{
	    System.out.println("Cannot run the executable : "+execCmd);
	    return null;
        }
	return ((ArrayList)printsrvrinfo.get(0));
	
    }

    private String getInfo(String srString, String fromStr)
    {
	// Assumes srString starts with fromStr; for "Name: HP1" and "Name:" it returns " HP1", which
	// the caller trims.
	return srString.substring(fromStr.length());
    }
    private double getValue(String srString)
    {
	String fromStr = ":";
	// With no colon indexOf gives -1 and the whole line is parsed; "Jobs : 3" parses as 3.0.
	int colonIndex = srString.indexOf(fromStr);
	srString = srString.substring(colonIndex+1).trim();

	try
	    {
		double val = Double.parseDouble(srString);
		return val;
	    }
	catch(Exception e)
	    {
		// An unparsable value becomes -5 instead of aborting the whole block.
		e.printStackTrace();
		return -5.0;
	    }
    }

    private Hashtable getMeasuresByScript()
    {

	// The script prints a "Name:" line for each queue followed by one value line per counter.
	String execCmd = "cscript.exe "+ EgInstallInfo.getInstallDir()+"/lib/prn_Queue.vbs";
	ArrayList srvrinfo = getMeasures(execCmd);
	String key = "";
	if(srvrinfo == null || srvrinfo.size() == 0)
	    {
		return null;
	    }
	else 
	    {
		int size = srvrinfo.size();
		Hashtable srvrinfojobs = new Hashtable();
		ArrayList srvrInfoVec = new ArrayList();
		String splitStr = "Name:";
		for(int i=0;i<size;i++)
		    {
			String srString = ((String)srvrinfo.get(i)).trim();
			// Skips the cscript banner lines and blank lines before grouping.
			if(srString.startsWith("Microsoft") || srString.startsWith("Copyright (C)") || srString.length() == 0) {
			    continue;
                        }
			if(srString.startsWith(splitStr))
			    {
				// Each new "Name:" line flushes the previous queue's block, stored only if it
				// holds exactly counterLength values; a short or long block is silently lost.
				if(srvrInfoVec.size() > 0 && srvrInfoVec.size() == counterLength && (key.length() != 0 || key != null))
				    {
					srvrinfojobs.put(key,srvrInfoVec);
				    }
				srvrInfoVec = new ArrayList();
				key = getInfo(srString,splitStr);
				key = key.trim();
			    }
			else 
			    {
				// Every non-name line is taken as the next counter value, so their order must
				// match the counters array.
				double value = getValue(srString);
				srvrInfoVec.add(new Double(value));
			    }
			
		    }
		/*
		 * Store the values of the last printer, which no following
		 * name line flushes.
		 */ 
		if(key.length() != 0 || key != null || key.equalsIgnoreCase("_Total"))
		    {
			// Same size rule as the in-loop flush.
			if(srvrInfoVec.size() == counterLength)
			    srvrinfojobs.put(key,srvrInfoVec);
		    }
			    
		return srvrinfojobs;
	    }
	
    } 

    public void computeMeasurebyScript(boolean hasPrinterList)
    {
	// Same per-counter handling as computeMeasures, but keyed by the queue names parsed from the
	// script.
	Hashtable servers = getMeasuresByScript();

	Hashtable value = new Hashtable();
	ArrayList srvNameVec = new ArrayList();
	System.out.println(servers);
	// No data at all discards every baseline, so the next run starts with -5 differences again.
	if(servers == null || servers.size() == 0)
	    {
		prevRequests = new Hashtable ();
		prevPages = new Hashtable ();
		prevErrors = new Hashtable ();
		paperErrors = new Hashtable();
		notReadyErrors = new Hashtable();
	    }
	else 
	    {
		boolean previnst = false;
		// Walks the previous keys, removing those absent from this run, until the first key that
		// is still present, where the walk stops.
		for (Enumeration e1 = prevRequests.keys() ; e1.hasMoreElements() ;) 
		    {
			String prevs = (String)e1.nextElement();
			if(servers.containsKey(prevs)) 
			    {
				previnst = true;
				break;
			    }
			if(!previnst) 
			    {
				prevRequests.remove(prevs);
				prevPages.remove(prevs);
				prevErrors.remove(prevs);
				paperErrors.remove(prevs);
				notReadyErrors.remove(prevs);
			    }
		    }

		for (Enumeration e = servers.keys() ; e.hasMoreElements() ;) 
		    {
			String srvname = (String)e.nextElement();
			ArrayList srvrData = new ArrayList();

			double val = 0;
			ArrayList finalData = (ArrayList)servers.get(srvname);
			// Values arrive in the counters order, so index i selects how each is turned into a
			// measure.
			for(int i=0;i<counterLength;i++)
			    {
				val = ((Double)finalData.get(i)).doubleValue();
				if(i == 0)//total jobs printed
				    {
					if(prevRequests.containsKey(srvname))
					    {
						// Jobs printed becomes a rate: 120 now, 100 before and timeSinceLastTest
						// 10 give 2.0; a drop, such as after a counter reset, gives -5.
						double value1 = val - ((Double)(prevRequests.get(srvname))).doubleValue();
						if(value1 < 0 ||timeSinceLastTest <= 0)
						    value1 = -5;
						else
						    value1 = value1/timeSinceLastTest;
						srvrData.add(new Double(value1));
					    }
					else 
					    {
						srvrData.add(new Double(-5));
					
					    }
					// A -5 reading never becomes the baseline, so the next good reading is
					// compared with the last good one.
					if(val >= 0)//Take in account case when val = -5.
					    prevRequests.put(srvname,new Double(val));
				    }
				else if(i == 1)//Total pages printed
				    {
					if(prevPages.containsKey(srvname))
					    {
						// Pages are a plain difference, not divided by time: 500 now and 450
						// before give 50.
						double value1 = val - ((Double)(prevPages.get(srvname))).doubleValue();
						if(value1 < 0 || timeSinceLastTest <= 0)
						    {
							value1 = -5;
							srvrData.add(new Double(value1));
						    }
						else 
						    srvrData.add(new Double(value1));
					    }
					else 
					    srvrData.add(new Double(-5));
					if(val >= 0)//Boundary condition.
					    prevPages.put(srvname,new Double(val));
				    }
				else if(i == 2)//Bytes Printed/sec
				    {
					// A non-negative reading is reported as 0 and a negative one as -5; the raw
					// value is never passed on.
					if(val < 0)
					    {
						val = -5;
						srvrData.add(new Double(val));
					    }
					else 
					    {
						val = 0;
						srvrData.add(new Double(val));
					    }
				    }
				else if(i == 3 || i == 5)//Jobs and Jobs Spooling
				    {
					// Jobs and spooling jobs are current levels, passed through unless negative.
					if(val < 0)
					    {
						val = -5;
						srvrData.add(new Double(val));
					    }
					else 
					    srvrData.add(new Double(val));
				    }
				else if(i == 4)//Total errors.
				    {
					if(prevErrors.containsKey(srvname))
					    {
						// Error counts are plain differences like pages, but do not check
						// timeSinceLastTest.
						double diff = val - ((Double)(prevErrors.get(srvname))).doubleValue();
						if(diff < 0)
						    {
							diff=-5;
							srvrData.add(new Double(diff));
						    }
						else
						    srvrData.add(new Double(diff));
					    }
					else 
					    srvrData.add(new Double(-5));
					if(val >= 0)
					    prevErrors.put(srvname,new Double(val));
				    }
				else if(i == 6)//Paper errors
				    {
					if(paperErrors.containsKey(srvname))
					    {
						double diff = val - ((Double)(paperErrors.get(srvname))).doubleValue();
						if(diff < 0)
						    {
							diff=-5;
							srvrData.add(new Double(diff));
						    }
						else
						    srvrData.add(new Double(diff));
					    }
					else 
					    srvrData.add(new Double(-5));
					if(val >= 0)
					    paperErrors.put(srvname,new Double(val));
				    }
				else if(i == 7)//Not ready errors
				    {
					if(notReadyErrors.containsKey(srvname))
					    {
						double diff = val - ((Double)(notReadyErrors.get(srvname))).doubleValue();
						if(diff < 0)
						    {
							diff=-5;
							srvrData.add(new Double(diff));
						    }
						else
						    srvrData.add(new Double(diff));
					    }
					else 
					    srvrData.add(new Double(-5));
					if(val >= 0)
					    notReadyErrors.put(srvname,new Double(val));
				    }
				
			    }
			System.out.println(); 
			//Create value and srvNameVec.
			for(int k=0;k<srvrData.size();k++)
			    {
				// A queue is reported only when at least one of its values is non-negative; an all
				// -5 row is skipped entirely.
				if(((Double)srvrData.get(k)).doubleValue() >= 0)
				    {
					value.put(srvname,srvrData);
					srvNameVec.add(srvname);
					break;
				    }
			    }


		    }
		addValues(value,srvNameVec,hasPrinterList);
	    }//end of else
    }

    /**
     * Calls all the necessary methods to collect the values for the various
     * supported counters and reports them per print queue.
     * 
     * @param inParams
     *            Not used.
     */
    @Override
    public void computeMeasures(Hashtable inParams) {

        boolean printerList = false;
	// Runs before either collection path so prnlistTable is current when addValues maps queue keys
	// to names.
	printerList = getprinterlist("cscript.exe "+ EgInstallInfo.getInstallDir()+"/lib/Prn_list.vbs");
        Hashtable valTable = new Hashtable();
        ArrayList srvNameVec = new ArrayList();
	// The script path reports by itself and skips performance-counter discovery.
	if(useWmi) 
            {
		computeMeasurebyScript(printerList);
		return;
            }
	if(!meAgentless) {
	    // Agent-based runs discover queues on the local machine.
	    discoverInstances();
        }
	else if(isPerfmon) {
	    // Remote perfmon needs the target's NetBIOS name; without it the run fails with an error
	    // message.
	    checkNbt();
	    if(nbtName == null) {
		errorMsg = "Failed to get the NETBios name for  "+targetHost;
		setErrorMessage(errorMsg);
		return;
		}
	    instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj,nbtName);
	}
	// With no queues, every baseline is discarded and nothing is reported.
	if (instances == null || instances.length == 0) {
            prevRequests = new Hashtable ();
            prevPages = new Hashtable ();
            prevErrors = new Hashtable ();
            paperErrors = new Hashtable();
            notReadyErrors = new Hashtable();
	    return;
	}

	// Drops baselines of queues that are no longer discovered, matching names exactly.
	for (Enumeration e1 = prevRequests.keys() ; e1.hasMoreElements() ;) 
	    {
		String prevs = (String)e1.nextElement();
		boolean previnst = false;
		for(int h=0;h<instances.length;h++)
		{
		    if(instances[h].equals(prevs))
		    {
			previnst = true;
			break;
		    }
		}
		if(!previnst) 
		    {
			prevRequests.remove(prevs);
			prevPages.remove(prevs);
			prevErrors.remove(prevs);
			paperErrors.remove(prevs);
			notReadyErrors.remove(prevs);
		    }
	    }

        if(!meAgentless && isPerfmon) {
           EgJNIUtil.isHostAvailable(nbtName);
        }

        egPerfUtil = new EgJNIUtil();

        // values stays null when the run is neither agent-based nor perfmon, which leads to the
        // defaults branch below.
        double values[][] = null;
	if(!meAgentless) {
	    values = egPerfUtil.getCounterValue(obj, instances, counters);
        }
	else if(isPerfmon) {
	    values = egPerfUtil.getCounterValue(obj, instances, counters,nbtName,"perfmon");
	}
        // A failed counter read clears all baselines and reports the -5 defaults for every
        // discovered instance, including the total.
        if (values == null) {
            prevRequests = new Hashtable ();
            prevPages = new Hashtable ();
            prevErrors = new Hashtable ();
            paperErrors = new Hashtable();
            notReadyErrors = new Hashtable();
            for (int i = 0; i < instances.length; i++) {
		returnDefaults(instances[i]);
            }
            egPerfUtil.stop();
            return;
        }
        // stop is called on every path that created egPerfUtil.
        egPerfUtil.stop();
        egPerfUtil = null;

        for (int i = 0; i < instances.length; i++) {

            // The aggregate instance, under its localized name, is left out of the per-queue rows.
            if (instances[i].equalsIgnoreCase (EgLangInfo.getPerfmonInstance("_Total"))) {
                continue;
            }
            ArrayList srvrData = new ArrayList();

            double val = 0;

            for(int j=0;j<counters.length;j++)
            {
                // values holds one row per instance, in the instances order, and one column per
                // counter.
                val = values[i][j];
                if(j == 0)//total jobs printed
                {
                    if(prevRequests.containsKey(instances[i]))
                    {
                        double value = val - ((Double)(prevRequests.get(instances[i]))).doubleValue();
                        if(value < 0 ||timeSinceLastTest <= 0)
                            value = -5;
                        else
                            value = value/timeSinceLastTest;
                        srvrData.add(new Double(value));
                    }
                    else {
                        srvrData.add(new Double(-5));

                    }
                    if(val >= 0)//Take in account case when val = -5.
                        prevRequests.put(instances[i],new Double(val));
                }
                else if(j == 1)//Total pages printed
                {
                    if(prevPages.containsKey(instances[i]))
                    {
                        double value = val - ((Double)(prevPages.get(instances[i]))).doubleValue();
                        if(value < 0 || timeSinceLastTest <= 0)
                        {
                            value = -5;
                            srvrData.add(new Double(value));
                        }
                        else 
                            srvrData.add(new Double(value));
                    }
                    else {
                        srvrData.add(new Double(-5));
                    }
                    if(val >= 0)
                        prevPages.put(instances[i],new Double(val));
                }
                else if(j == 2)//Bytes Printed/sec
                {
                    if(val < 0)
                    {
                        val = -5;
                        srvrData.add(new Double(val));
                    }
                    else {
                        val = 0;
                        srvrData.add(new Double(val));
                    }
                }
                else if(j == 3 || j == 5)//Jobs and Jobs Spooling
                {
                    if(val < 0)
                    {
                        val = -5;
                        srvrData.add(new Double(val));
                    }
                    else {
                        srvrData.add(new Double(val));
                    }
                }
                else if(j == 4)//Total errors.
                {
                    if(prevErrors.containsKey(instances[i]))
                    {
                        double diff = val - ((Double)(prevErrors.get(instances[i]))).doubleValue();
                        if(diff < 0)
                        {
                            diff=-5;
                            srvrData.add(new Double(diff));
                        }
                        else
                            srvrData.add(new Double(diff));
                    }
                    else
                    {                                      
                        srvrData.add(new Double(-5));
                    }
                    if(val >= 0)
                        prevErrors.put(instances[i],new Double(val));
                }
                else if(j == 6)//Paper errors
                {
                    if(paperErrors.containsKey(instances[i]))
                    {
                        double diff = val - ((Double)(paperErrors.get(instances[i]))).doubleValue();
                        if(diff < 0)
                        {
                            diff=-5;
                            srvrData.add(new Double(diff));
                        }
                        else
                            srvrData.add(new Double(diff));
                    }
                    else {
                        srvrData.add(new Double(-5));
                    }
                    if(val >= 0)
                        paperErrors.put(instances[i],new Double(val));
                }
                else if(j == 7)//Not ready errors
                {
                    if(notReadyErrors.containsKey(instances[i]))
                    {
                        double diff = val - ((Double)(notReadyErrors.get(instances[i]))).doubleValue();
                        if(diff < 0)
                        {
                            diff=-5;
                            srvrData.add(new Double(diff));
                        }
                        else 
                            srvrData.add(new Double(diff));
                    }
                    else {
                        srvrData.add(new Double(-5));
                    }
                    if(val >= 0)
                        notReadyErrors.put(instances[i],new Double(val));
                }
            }
            
            // Same rule as the script path: a row made only of negative values is not reported.
            boolean instUnprocessed = true;
            //Create value and srvNameVec.
            for(int k=0;k<srvrData.size();k++)
            {
                if(((Double)srvrData.get(k)).doubleValue() >= 0)
                {
                    instUnprocessed = false;
                    break;
                }
            }
            if(!instUnprocessed) {
                valTable.put(instances[i],srvrData);
                srvNameVec.add(instances[i]);
            }
        }
        
        addValues(valTable,srvNameVec,printerList);
        return;
    }

    /*Runs the printer list script and fills prnlistTable, whose key is the
     *print queue key ({...}) and whose value is the printer name shown for it.
     *Returns false when the list could not be read.
     */

    public boolean getprinterlist(String execCmd)//Command that has to be executed.
    {
	// Reset first, so a failed run leaves no mappings from earlier calls.
	prnlistTable = new Hashtable();
	ArrayList prnlst = getMeasures(execCmd);
	if(prnlst == null)
	{
	    return false;
	}
	int size = prnlst.size();
	if(size == 0)
	    return false;
	String splitstr = "==>";
	int stlen = splitstr.length();
	try 
	    {
		for(int i=0;i<size;i++)
		{
		    String s = ((String)prnlst.get(i)).trim();
		    if(s.startsWith("Microsoft") || s.startsWith("Copyright (C)") || s.length() == 0)
			continue;

		    // "> 0" requires text before the marker, so a line starting with "==>" is ignored.
		    if(s.indexOf("==>") > 0)
		    {
			// For "X\Servers\SRV1\Monitors\{K1}==>SRV1\Laser^1" the server part is "SRV1", the
			// name is the right side from its first "SRV1", giving "SRV1\Laser 1", and the key is
			// "{K1}".
			String serverstring = s.substring(0,s.indexOf(splitstr));

			String compstring = s.substring(s.indexOf(splitstr)+stlen);
			//Extract the server name.
			String serverName = compstring.substring(compstring.indexOf(serverstring.substring(serverstring.indexOf("Servers\\")+8,serverstring.indexOf("\\Monitors")))).replace('^',' ');
			String key = serverstring.substring(serverstring.indexOf("{"),serverstring.indexOf("}")+1);
			prnlistTable.put(key,serverName.trim());
		    }
		}
	    }
	catch (Exception ex)
	    {
		// A line missing any of the markers throws while being cut up; the list is then reported
		// as unreadable, keeping the entries already added.
		return false;
	    } 
	return true;
    }

    public void addValues(Hashtable value,ArrayList srvNameVec,boolean printerList)
    {
        int size = srvNameVec.size();
        double val = 1.0;
        ArrayList srvlist = new ArrayList();
        //addvals.
        for(int i=0;i<size;i++)
        {
            String key = (String)srvNameVec.get(i);
            ArrayList actvals = (ArrayList)value.get(key);//the values that were obtained.
            // A ninth measure of 1.0 is appended only when the test is configured for nine or more
            // measures.
            if(measureCount >= 9)
                actvals.add(new Double(val));
            // Without a printer list queues are reported under their raw keys.
            if(printerList)
            {
                String tempname = (String)prnlistTable.get(key);
                if(tempname != null)
                {
                    key = tempname;
                }
                else
                {
                    tempname = (String)prevPrnlistTable.get(key);
                    if(tempname != null)
                    {
                        key = tempname;
                    }
                }
                // True only when one of the tables supplied a name, since equalsIgnoreCase(null)
                // is false.
                if(key.equalsIgnoreCase(tempname))
                {
                    // Only names with a machine part before a backslash are ping-checked.
                    if(tempname.indexOf("\\") > 0)
                    {
                        String machname = tempname.substring(0,tempname.indexOf("\\"));
                        if(machname != null) {
			    // srvlist holds only machines found unreachable in this call, so a reachable
			    // machine is pinged again for each of its queues.
			    if(!srvlist.contains(machname)) {
				if(!checkPc(machname)) {
				    // An unreachable machine's queue gets eight -5 values plus 0 as the ninth when
				    // nine measures are configured.
				    actvals = new ArrayList();
				    for(int x=0;x<9;x++) {
					if (x == 8) {
					    if(measureCount >= 9) {
						actvals.add(new Double(0));
                            }
					}
					else
					    actvals.add(new Double(-5));
				    }
				    srvlist.add(machname);
				}
			    }
			    else {
				// Later queues on an already failed machine get the same defaults without another
				// ping.
				actvals = new ArrayList();
                        	for(int x=0;x<9;x++) {
				    if(x == 8) {
					if(measureCount >= 9) {
					    actvals.add(new Double(0));
					}
				    }
				    else {
					actvals.add(new Double(-5));
				    }
				}
			    }
			}
		    }
		    }
		}//end of printerlist
		// Reported under the display name when one was found, otherwise under the queue key.
		addNewMeasure(key,actvals);
	    }//for loop.
	    // The first call only records the current lists; vanished queues can be detected from the
	    // second call on.
	    if(firstTime)
	    {
		prevPrinterlist = srvNameVec;
		prevPrnlistTable = prnlistTable;
		firstTime = false;
		return;
	    }
	    // Same default row as for an unreachable machine.
	    ArrayList emptyList = new ArrayList();
	    for(int x=0;x<9;x++) 
	    {
		if(x == 8) {
		    if(measureCount >= 9) {
			emptyList.add(new Double(0));
		    }
		}
		else 
        {
		    emptyList.add(new Double(-5));
		}
	    }
	    // Each queue reported last time but missing now is reported once more with defaults,
	    // renamed through the accumulated name table.
	    int oldsize = prevPrinterlist.size();
            //Match what has left out in the current list.
	    for(int i=0;i<oldsize;i++)
	    {
		String instName = (String)(prevPrinterlist.get(i));
		if(!srvNameVec.contains(instName))
		{
		    if(printerList)
		    {
			if(prevPrnlistTable.containsKey(instName))
			{
			    instName  = (String)(prevPrnlistTable.get(instName));
			}
              }       
              addNewMeasure(instName,emptyList);
          }
      } 
      // The current list becomes the baseline for the next call's vanished-queue check.
      prevPrinterlist = srvNameVec;
      addListTable(prnlistTable);
  }

  public void addListTable(Hashtable prnlistTable)
  {
      // Only new keys are added, so an existing name for a queue is never replaced.
      for (Enumeration e = prnlistTable.keys() ; e.hasMoreElements() ;)
      {
	  String printqueue = (String)e.nextElement();
	  if(!prevPrnlistTable.containsKey(printqueue))
          {
	      String PCName = (String)prnlistTable.get(printqueue);
	      prevPrnlistTable.put(printqueue,PCName);
	  }
      }
  }
  @Override
  public void stopTest() {
   }

    // If a given pc is not connectible return false 
    boolean checkPc(String host) {
        double avgloss = 0;
        // Only names made of letters, digits, '.', '-', '_' and ':' are passed to the shell
        // command; anything else counts as unreachable.
        if (!isHostName(host)) {
            return false;
        }
        String 
            command =   "cmd.exe /c "+
            EgInstallInfo.getBinDir()+"nfping "+
            host+" "+
            "-t "+(50)+" "+
            "-s "+(1000)+" "+
            "-n "+(10)+" "+
            "-w "+(1000)+" "+
            "-i";
        // egu is already set here, because computeMeasures calls getprinterlist, and so
        // getMeasures, before addValues can reach this method.
        ArrayList outLst = egu.getExecOutputLines(command);
        if(outLst == null || outLst.size() < 2) {
            return false;
        } else { 
            if(outLst.get(0) == null || ((ArrayList)outLst.get(0)).size() == 0) {
                return false;
            }
            Iterator lineIter=((ArrayList)outLst.get(0)).iterator();
            while(lineIter.hasNext()) {
                String line = (String)lineIter.next();
                //%loss
                if(line != null && line.indexOf("% loss")>=0) {
                    // From a line such as "10 sent, 0 received (100% loss)" the text before '%' is
                    // split at '(' and the second piece, "100", is parsed.
                    StringTokenizer st1 = new StringTokenizer(line,"%");
                    if(st1.countTokens()>=2) {
                        String valStr = st1.nextToken();
                        if(valStr.indexOf("(")>=0) {
                            StringTokenizer st2 = new StringTokenizer(valStr,"(");
                            if(st2.countTokens()>=2) {
                                valStr = st2.nextToken();
                                valStr = st2.nextToken();
                                try {
                                    avgloss = Double.parseDouble(valStr);
                                } catch (Exception exp2) {

                                }
                            }
                        }
                    }
                }
            }
            // Loss is capped at 100; with no loss line avgloss stays 0 and the host counts as
            // reachable.
            if(avgloss > 100) avgloss = 100;
        }
        // Only full loss or a negative value marks the host unreachable.
        if(avgloss == 100) return false;
        if (avgloss < 0) return false;
        return true;
    }

    // A host name or address consists of letters, digits, '.', '-', '_' and ':' only.
    private static boolean isHostName(String host) {
        if (host == null || host.length() == 0) {
            return false;
        }
        for (char c : host.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && c != '.' && c != '-' && c != '_' && c != ':') {
                return false;
            }
        }
        return true;
    }

  public static void main(String[] args) {
      Hashtable result = new Hashtable();
      PrintSrvrTest samTest = new PrintSrvrTest(args);
      // Runs a collection every 7000 ms forever; exceptions are ignored so the loop keeps going,
      // and the table passed in is never read.
      while(true) {
          try{
              samTest.computeMeasures(result);
              Thread.sleep(7000);
          }catch(Exception exp){
          }
      }
  }
}
