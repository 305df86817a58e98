/*
 * Counts the current faults of the reported component by severity and reports how much each of
 * five counts changed since the previous call on the same instance. After collectMetrics, the
 * fault summary for reportingName is keyed by fault id and split into critical, major, minor,
 * warning and info id lists. Each count is compared with the list kept from the last call, and ids
 * missing from that list are gathered per severity in faultsDDHash; for info this happens only
 * when show_info_dd is true or yes. The five differences are added as one measure row, and the
 * current lists are saved for the next call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsFaultTest extends UCSTestBase
{

    public UCSCsFaultTest(String attrName[]) {
	    super(attrName);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // show_info_dd matches true or yes in any case; any other value turns off recording of new
        // info ids.
        String show_info_value = getValueForParam("show_info_dd");
        if(show_info_value.equalsIgnoreCase("true") || show_info_value.equalsIgnoreCase("yes"))
            isDDenable = "true";
        else
            isDDenable = "false";
    }

    public void freeTest()
    {
        // Only the new-id table is cleared; the previous lists survive, so the next call still has
        // a baseline.
        faultsDDHash =new Hashtable();
    }
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public void computeMeasures(Hashtable props)
    {
        try
        {
            collectMetrics();
            ArrayList faultsSummaryList = null;
            if(faultsSummaryHash.containsKey(reportingName))
                faultsSummaryList = (ArrayList)faultsSummaryHash.get(reportingName);
            if(faultsSummaryList != null && faultsSummaryList.size() > 0)
                faultsHash = getIdAsKeyValueAsHashtable(faultsSummaryList);
            else
                faultsHash = new Hashtable();
            // An empty summary returns before the previous lists are replaced and before any
            // measure is added. The next call then compares against the last call that had faults,
            // and faultsDDHash keeps its earlier contents.
            if(faultsHash == null || faultsHash.size() == 0)
                return;
            // Cleared on each run that has faults, so it holds only ids that are new in this run.
            faultsDDHash = new Hashtable();
            Hashtable hash = null;
            ArrayList crit = new ArrayList();
            ArrayList major = new ArrayList();
            ArrayList minor = new ArrayList();
            ArrayList warning = new ArrayList();
            ArrayList info = new ArrayList();
            Enumeration e = faultsHash.keys();
            String severity = "";
           System.out.println("faultHash size is--->"+faultsHash.size());
            do
            {
                if(!e.hasMoreElements())
                    break;
                String key = (String)e.nextElement();
                hash = (Hashtable)faultsHash.get(key);
                if(hash == null || hash.size() == 0)
                    continue;
                // Severity matching ignores case; entries without an id, or with a severity
                // outside the five, are not counted.
                if(hash.containsKey("severity"))
                {
                	severity = (String)hash.get("severity");
                	if(severity != null && severity.equalsIgnoreCase("critical") && hash.containsKey("id"))
                    		crit.add((String)hash.get("id"));
                    if(severity != null && severity.equalsIgnoreCase("major") && hash.containsKey("id"))
                    		major.add((String)hash.get("id"));
                    if(severity != null && severity.equalsIgnoreCase("minor") && hash.containsKey("id"))
                    		minor.add((String)hash.get("id"));
                    if(severity != null && severity.equalsIgnoreCase("warning") && hash.containsKey("id"))
                    		warning.add((String)hash.get("id"));
                    if(severity != null && severity.equalsIgnoreCase("info") && hash.containsKey("id"))
                    		info.add((String)hash.get("id"));
                }
            } while(true);
            // -1 marks a missing or empty previous list, -5 an unset current value
            double prevCritical = -1D;

            double prevMajor = -1D;

            double prevMinor = -1D;
            double prevWarning = -1D;
            double prevInfo = -1D;
            double curCritical = -5D;

            double curMajor = -5D;

            double curMinor =-5D;
            double curWarning = -5D;
            double curInfo = -5D;
            // Each previous list sits under one fixed key in its own table and is null on the
            // first call of an instance.
            ArrayList prevCrit = (ArrayList)prevcriticalHash.get("critical");
            ArrayList prevMaj = (ArrayList)prevmajorHash.get("major");
            ArrayList prevMin = (ArrayList)prevminorHash.get("minor");
            ArrayList prevWar = (ArrayList)prevwarningHash.get("warning");
            ArrayList prevInf = (ArrayList)previnfoHash.get("info");
            if(prevCrit != null && prevCrit.size() > 0)
            	prevCritical = prevCrit.size();
            if(prevMaj != null && prevMaj.size() > 0)
            	prevMajor = prevMaj.size();
            if(prevMin != null && prevMin.size() > 0)
            	prevMinor = prevMin.size();
            if(prevWar != null && prevWar.size() > 0)
            	prevWarning = prevWar.size();
            if(prevInf != null && prevInf.size() > 0)
            	prevInfo = prevInf.size();
            // Counts are list sizes and never negative, so in the branches below only the previous
            // value can pick the no-baseline case.
            double critical = crit.size();
            double majorval = major.size();
            double minorval = minor.size();
            double warningVal = warning.size();
            double infoVal = info.size();
            // Worked cases: with no previous list (prevCritical -1), a current 0 reports 0 and any
            // other count leaves -5. From 3 to 5 reports 2 and records the two new ids, and a drop
            // from 4 to 2 reports -2 with nothing recorded. A negative timeSinceLastTest forces
            // -1.
            if(timeSinceLastTest < 0.0D)
                curCritical = -1D;
            else
            if(critical < 0.0D || prevCritical < 0.0D)
            {
                if(critical == 0.0D)
                    curCritical = 0.0D;
            }
            else
            if(critical == prevCritical)
            {
                curCritical = 0.0D;
            }
            else
            {
            	curCritical = critical - prevCritical;
            	if(curCritical >= 1D)
                {
            		// prevCrit is non-null here because prevCritical becomes non-negative only
            		// from a non-empty list.
            		findNewIdsAndAddToDDList("critical", crit, prevCrit);
                }
            }
            // Major, minor and warning follow the same rules as critical, each against its own
            // previous list.
            if(timeSinceLastTest < 0.0D)
                curMajor = -1D;
            else
            if(majorval < 0.0D || prevMajor < 0.0D)
            {
                if(majorval == 0.0D)
                    curMajor = 0.0D;
            }
            else
            if(majorval == prevMajor)
            {
                curMajor = 0.0D;
            }
            else
            {
            	curMajor = majorval - prevMajor;
            	if(curMajor >= 1D)
                {
            		findNewIdsAndAddToDDList("major", major, prevMaj);
			        }
            }
            if(timeSinceLastTest < 0.0D)
                curMinor = -1D;
            else
            if(minorval < 0.0D || prevMinor < 0.0D)
            {
                if(minorval == 0.0D)
                    curMinor = 0.0D;
            }
            else
            if(minorval == prevMinor)
            {
                curMinor = 0.0D;
            }
            else
            {
            	curMinor = minorval - prevMinor;
            	if(curMinor >= 1D)
                {
            		findNewIdsAndAddToDDList("minor", minor, prevMin);
			        }
            }
            if(timeSinceLastTest < 0.0D)
                curWarning = -1D;
            else
            if(warningVal < 0.0D || prevWarning < 0.0D)
            {
                if(warningVal == 0.0D)
                    curWarning = 0.0D;
            }
            else
            if(warningVal == prevWarning)
            {
                curWarning =0.0D;
            }
            else
            {
            	curWarning = warningVal - prevWarning;
            	 if(curWarning >= 1D)
                 {
            		 findNewIdsAndAddToDDList("warning", warning, prevWar);
 		        }
            }
            if(timeSinceLastTest < 0.0D)
                curInfo = -1D;
            else
            if(infoVal < 0.0D || prevInfo < 0.0D)
            {
                if(infoVal == 0.0D)
                    curInfo = 0.0D;
            }
            else
            if(infoVal == prevInfo)
            {
                curInfo = 0.0D;
            }
            else
            {
            	curInfo = infoVal - prevInfo;
              
                     // Unlike the other severities, new info ids are recorded only when detail
                     // collection is on; the count difference is reported either way.
                     if(isDDenable.equalsIgnoreCase("true")|| isDDenable.equalsIgnoreCase("yes"))
                    {
                    	 if(curInfo>=1D)
                         {
                    		 findNewIdsAndAddToDDList("info", info, prevInf);
         		        }
                    }
             
            }
            // The current lists become the baseline for the next call, even when timeSinceLastTest
            // was negative.
            prevcriticalHash.put("critical", crit);
    	    prevmajorHash.put("major", major);
    	    prevminorHash.put("minor", minor);
    	    prevwarningHash.put("warning", warning);
    	    previnfoHash.put("info", info);
            System.out.println("previous critical values"+prevCritical);
    		System.out.println("previous major values"+prevMajor);
    		System.out.println("previous minor values"+prevMinor);
    		System.out.println("previous warning values"+prevWarning);
    		System.out.println("previous info values"+prevInfo);

    		System.out.println("current critical values"+curCritical);
    		System.out.println("current major values"+curMajor);
    		System.out.println("current minor values"+curMinor);
    		System.out.println("current warning values"+curWarning);
    		System.out.println("current info values"+curInfo);
    		// Measure order is critical, major, minor, warning, info, added as a single row with
    		// no key.
    		ArrayList list = new ArrayList();
            list.add(new Double(curCritical));
            list.add(new Double(curMajor));
            list.add(new Double(curMinor));
            list.add(new Double(curWarning));
            list.add(new Double(curInfo));
            addNewMeasure(list);
        }
        catch(Exception e)
        {
            System.out.println("[UCSCsFaultTest] Exception occured while calling the computeMeasures method " + e);
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errMsg);
            e.printStackTrace();
        }
    }

    /**
     * Keys each fault table by its id. Null or empty tables and tables with a missing or empty id
     * are skipped, a later table with the same id replaces the earlier one, and a null or empty
     * list gives an empty table.
     */
    protected Hashtable getIdAsKeyValueAsHashtable(ArrayList list)
    {
        Hashtable tbl = new Hashtable();
        if(list == null || list.size() == 0)
            return tbl;
        int listCount = list.size();
        Hashtable hash = null;
        for(int i = 0; i < listCount; i++)
        {
            hash = (Hashtable)list.get(i);
            if(hash == null || hash.size() == 0)
                continue;
            if(hash.containsKey("id"))
            {
                String key = (String)hash.get("id");
                if(key != null && key.length() > 0)
                    tbl.put(key, hash);
            }
        } 

        return tbl;
    }

    // records the ids that were not present in the previous run
    public void findNewIdsAndAddToDDList(String severity, ArrayList currentIds, ArrayList prevIds)
    {
    	// Each current id is checked against every previous id with equals, so cost grows with the
    	// product of both sizes, and prevIds must not be null. Ids not found are appended in
    	// current-list order to the list kept under the severity name, which is created on first
    	// use.
    	int currsize = currentIds.size();
		int prevSize = prevIds.size();
		boolean newIdFound = true;
		for(int i=0; i<currsize;i++)
		{
			String curId = (String)currentIds.get(i);
			newIdFound = true;
			for(int j=0; j<prevSize; j++)
			{
			    if(curId.equals((String)prevIds.get(j)))
			    {
			    	newIdFound = false;
					break;
			    }
			}
			if(newIdFound)
			{
			    ArrayList faultidsList = (ArrayList)faultsDDHash.get(severity);
			    if(faultidsList == null)
			    {
			    	faultidsList = new ArrayList();
			    }
			    faultidsList.add(curId);
			    faultsDDHash.put(severity, faultidsList);
			}
		}
    }
  
    /**
     * Runs one pass with the command-line arguments as attribute names and empty props.
     */
    public static void main(String args[])
    {
    	UCSCsFaultTest test = new UCSCsFaultTest(args);
        test.computeMeasures(new Hashtable());
    }

	/**
	 * Maps a severity name to the ids first seen in the latest run that had faults.
	 */
	public Hashtable faultsDDHash = new Hashtable();
	public Hashtable faultsHash = null;
	/**
	 * Each of these tables holds one list under a fixed severity key and carries it between calls
	 * on the same instance.
	 */
	Hashtable prevcriticalHash = new Hashtable();
    Hashtable prevmajorHash = new Hashtable();
    Hashtable prevminorHash = new Hashtable();
    Hashtable prevwarningHash = new Hashtable();
    Hashtable previnfoHash = new Hashtable();
    /**
     * The constructor sets this only to "true" or "false".
     */
    public String isDDenable = "false";
}
