/*
 * Reads Windows performance counters through EgJNIUtil, either on the local agent or through
 * perfmon against a remote host's NetBIOS name, and adds them as one measure row. The row holds
 * five System counters, two Cache counters and processor interrupt time. Any group that reads null
 * adds -5.0 per counter and its util is stopped so the next run builds a new one. Each successful
 * run also calls getDDInfo, which groups running processes by name, keeps busy names not matched
 * by an exclude pattern, and stores the result in ddHash for WinSystemTest_DD to read.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WinSystemTest extends GenericTest {
	private static final String obj="System";
	/**
	 * These five System counters fill the first five positions of the measure row, in this order.
	 */
	private static final String []counters={"Processes","Threads","% Registry Quota In Use","Context Switches/sec","System Calls/sec"};
	private static final String obj2="Cache";
	private static final String []counters2={"Pin Read Hits %","Pin Reads/sec"};
	private static final String obj3="Processor";
	/**
	 * Only the _Total instance of the processor object is read, so result3 has a single row.
	 */
	private static final String []instance={"_Total"};
	private static final String []counters3={"% Interrupt Time"}; 
	/**
	 * Each util is created lazily in computeMeasures and set back to null by stopTest1..3 after a
	 * failed read, so the next call starts a fresh one.
	 */
	private EgJNIUtil egPerfUtil =null;
	private EgJNIUtil egPerfUtil2=null;
	private EgJNIUtil egPerfUtil3=null;
	

	/**
	 * Holds lowercased, trimmed exclude patterns from Exclude_process; stays empty when the
	 * parameter is missing or "none".
	 */
	private ArrayList excludeProcsList = new ArrayList();
	/**
	 * A process name reaches ddHash only when it has more than this many entries; Process_limits
	 * overrides it.
	 */
	private int minRunningProcs=5;


	/**
	 * Maps each lowercase process name to its list of process keys; written by getDDInfo and read
	 * by WinSystemTest_DD.
	 */
	public Hashtable ddHash = new Hashtable();;

	private static final String obj4="Processor Information";
	/**
	 * True while the "Processor Information" object is still tried first; cleared the first time
	 * that object returns null and never set back.
	 */
	boolean flag=true;
	

	
	public WinSystemTest(String[] args)
	{
		super(args);
		// A measure count of zero from the base class defaults to seven values per row.
		if(measureCount==0)
			measureCount=7;
		setMeasureCount(measureCount);
		String limits=getValueForParam("Process_limits");
		if(limits!=null && limits.length()>0)
		{
			try
			{
				// A non-numeric limit is ignored and the default of 5 is kept.
				minRunningProcs=Integer.parseInt(limits);
			}
			catch(Exception e)
			{
			}
		}

		String eProc=getValueForParam("Exclude_process");
		if(eProc!=null && eProc.length()>0 && !eProc.trim().equalsIgnoreCase("none"))
		{
			excludeProcsList=new ArrayList();
			StringTokenizer excludTokens=new StringTokenizer(eProc,",");
			int eCount = excludTokens.countTokens();
			if(eCount>0)
			{
				for(int i=0;i<eCount;i++)
				{
					// Example: " Svchost.exe,java*" yields "svchost.exe" and "java*".
					String token=excludTokens.nextToken().trim().toLowerCase();
					excludeProcsList.add(token);
				}
			}
		}

	}
	/**
	 * Clears the diagnosis table so a later run does not see data from an earlier one.
	 */
	public void freeTest() {
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable conf)
	{
		double []result1=null;
		double []result2=null;
		double [][]result3=(double [][])null; 
		// The local agent reads counters directly, while agentless perfmon mode first needs a
		// resolved NetBIOS name and stops the test without one; with neither mode all three
		// results stay null.
		if(!meAgentless)
		{
			if(egPerfUtil==null)
				egPerfUtil=new EgJNIUtil();
			if(egPerfUtil2==null)
				egPerfUtil2 = new EgJNIUtil();
			if(egPerfUtil3==null)
				egPerfUtil3 = new EgJNIUtil();

			result1=egPerfUtil.getCounterValue(obj,counters);
			result2=egPerfUtil2.getCounterValue(obj2,counters2);
			if(flag==true)
			{
				result3 = egPerfUtil3.getCounterValue("Processor Information",instance,counters3);
				if(result3==null)
				{
					result3=egPerfUtil3.getCounterValue(obj3,instance,counters3);
					flag=false;
				}
			}
			else
			{
				result3 = egPerfUtil3.getCounterValue(obj3,instance,counters3);
			}

			getDDInfo();
		}
		else if(isPerfmon)
		{
			checkNbt();
			if(nbtName==null)
			{
				System.out.println("Failed to get NbtName for "+targetHost);
				stopTest();
				return;
			}
			if(egPerfUtil==null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil=new EgJNIUtil();
			}
			if(egPerfUtil2==null)
				egPerfUtil2 = new EgJNIUtil();
			if(egPerfUtil3==null)
				egPerfUtil3 = new EgJNIUtil();
			if(egPerfUtil!=null)
				result1=egPerfUtil.getCounterValue(obj,counters,nbtName,"perfmon");
			if(egPerfUtil2!=null)
				result2=egPerfUtil2.getCounterValue(obj2,counters2,nbtName, "perfmon");
			if(egPerfUtil3!=null)
			{
			if(flag==true)
			{
				result3 = egPerfUtil3.getCounterValue("Processor Information",instance,counters3,nbtName,"perfmon");
				if(result3==null)
				{
					flag=false;
					result3=egPerfUtil3.getCounterValue(obj3,instance,counters3,nbtName, "perfmon");
				}
			}
			else
			{
				result3 = egPerfUtil3.getCounterValue(obj3,instance,counters3,nbtName, "perfmon");
			}
			}
			getDDInfo();
		}
		// Builds the row in fixed order: System counters, Cache counters, then processor interrupt
		// time.
		ArrayList finalArray = new ArrayList();
		if(result1==null)
		{
			stopTest1();
			for(int i=0;i<counters.length;i++)
			{
				finalArray.add(new Double(-5.0));
			}
		}
		else
		{
			for(int i=0;i<result1.length;i++)
			{
				finalArray.add(new Double(result1[i]));
			}
		}
		if(result2==null)
		{
			stopTest2();
			for(int i=0;i<counters2.length;i++)
			{
				finalArray.add(new Double(-5.0));
			}
		}
		else
		{
			for(int i=0;i<result2.length;i++)
			{
				finalArray.add(new Double(result2[i]));
			}
		}
		if(result3==null)
		{
			stopTest3();
			// The processor value is appended only while the row is shorter than measureCount;
			// with the default 7, the five System and two Cache values already make 7 entries, so
			// nothing is added.
			if(finalArray.size()<measureCount)
			{
				for(int i=0;i<counters3.length;i++)
				{
					finalArray.add(new Double(-5.0));
				}
			}
		}
		else
		{
			if(finalArray.size()<measureCount)
			{
				for(int i=0;i<result3.length;i++)
				{
					// Values are taken from the first row, the _Total instance.
					finalArray.add(new Double(result3[0][i]));
				}
			}
		}
		addNewMeasure(finalArray);
	}

	private void stopTest1() {
		if(egPerfUtil!=null)
		{
			egPerfUtil.stop();
			egPerfUtil=null;
		}
		
	}
	private void stopTest2() {
		if(egPerfUtil2!=null)
		{
			egPerfUtil2.stop();
			egPerfUtil2=null;
		}
	}
	private void stopTest3() {
		if(egPerfUtil3!=null)
		{
			egPerfUtil3.stop();
			egPerfUtil3=null;
		}
	}

	/**
	 * Stops and drops all three utils so the next computeMeasures recreates them.
	 */
	public void stopTest() {
		stopTest1();
		stopTest2();
		stopTest3();
	}

	/**
	 * Builds ddHash from the process table: pidsHash maps each key to a process name and is
	 * inverted into lowercase name to list of keys, then filtered by count and exclude patterns.
	 * Any early return leaves the previous ddHash in place.
	 */
	private void getDDInfo()
	{
		Hashtable pidsHash = new Hashtable();
		EgAppPid appPid=new EgAppPid();
		if(!meAgentless)
		{
			pidsHash = appPid.execute("localhost");
		}
		else if(isPerfmon)
		{
			checkNbt();
			if(nbtName==null ||nbtName.length()==0)
			{
				System.out.println("[WinSystemTest] Could not connect for "+reportingName);
				return;
			}
			pidsHash=appPid.execute(nbtName,true);
		}

		if(pidsHash==null || pidsHash.size() ==0)
		{
			return;
		}

		Hashtable pidsHash1 = new Hashtable();
		Enumeration keys = pidsHash.keys();
		while (keys.hasMoreElements())
		{
			String k  = (String)keys.nextElement();
			String val = (String)pidsHash.get(k);
			if(val==null || val.length()==0)
				continue;
			// Names differing only in case or surrounding spaces share one list.
			String keystr = val.toLowerCase().trim();
			if(!pidsHash1.containsKey(keystr))
			{
				ArrayList list = new ArrayList();
				list.add(k);
				pidsHash1.put(keystr,list);
			}
			else
			{
				ArrayList value = (ArrayList)pidsHash1.get(keystr);
				if(value!=null)
				{
					value.add(k);
					pidsHash1.put(keystr,value);
				}
			}
		}

		if(pidsHash1 == null || pidsHash1.size()==0)
			return;

		Enumeration keys1 = pidsHash1.keys();
		while (keys1.hasMoreElements())
		{
			String k1  = (String)keys1.nextElement();
			ArrayList value1 = (ArrayList)pidsHash1.get(k1);
			if(value1!=null)
			{
				// Example: with minRunningProcs 5, a name with 5 entries is removed and one with 6
				// is kept.
				if(value1.size() <= minRunningProcs)
					pidsHash1.remove(k1);
			}
			else
				pidsHash1.remove(k1);
		}

		int excludeCount=0;
		if(excludeProcsList!=null)
			excludeCount=excludeProcsList.size();
		if(excludeCount>0)
		{
			for(int i=0; i < excludeCount; i++)
			{
				String ex_proc=(String)excludeProcsList.get(i);
				Enumeration keys3 = pidsHash1.keys();
				while(keys3.hasMoreElements())
				{
					String k1  = (String)keys3.nextElement();
					ArrayList value1 = (ArrayList)pidsHash1.get(k1);

					if(k1 == null || k1.length()==0)
						continue;
					// Each exclude pattern is tested against every remaining name, and matching
					// names are removed.
					if(patternMatch(k1,ex_proc))
					{
						pidsHash1.remove(k1);
					}
				}
			}
		}

		// A copy is published, so the table read by the diagnosis class is separate from
		// pidsHash1.
		ddHash = (Hashtable)pidsHash1.clone();
	}

	/**
	 * Matches a name against a pattern where "*" matches any text: "*" alone matches everything, a
	 * pattern without "*" needs a case-insensitive equal name, and otherwise the pieces between
	 * stars must appear in order, anchored at the start or end unless the pattern begins or ends
	 * with "*". Example: "sql*" matches "sqlservr", and "*svc*" matches "svchost". A pattern made
	 * only of stars, such as "**", yields no pieces and returns false.
	 */
	private boolean patternMatch(String mainStr,String subStr)
        {

				if(subStr.equals("*"))
						return true;

				if(subStr.indexOf("*")<0)
				{
					if(mainStr.equalsIgnoreCase(subStr))
						return true;
					else
						return false;
				}
             boolean startsWith=false,endsWith=false,matches=false;

             if(!subStr.startsWith("*"))
                        startsWith = true;

                if(!subStr.endsWith("*"))
                              endsWith = true;

                StringTokenizer st = new StringTokenizer(subStr,"*");
                int count = st.countTokens();
                String mainString = new String(mainStr);
                String []subStrs = new String[count];

                if(count > 0)
				{
						for(int i=0;i<count;i++)
								subStrs[i] = st.nextToken();
                }
				else
				{
						return false;
				}

                int index=0;
                String tmpStr=null;
                if(startsWith)
                {
                        // The anchor checks use the raw pieces with extensions and are
                        // case-sensitive; names and patterns are both lowercased before they get
                        // here.
                        if(!mainString.startsWith(subStrs[0]))
                                return false;
                }
                if(endsWith)
                {
                        if(!mainString.endsWith(subStrs[count-1]))
                                return false;
                }

                for(int i=0;i<count;i++)
				{
						//Removed extensions for processes .exe, .pl etc.
						int xInd =subStrs[i].lastIndexOf(".");
						if(xInd>=0)
						{
							// Example: the piece "svchost.exe" is searched as "svchost", while
							// "data.txt" is searched unchanged.
							if(subStrs[i].endsWith(".exe") || subStrs[i].endsWith(".scr")||subStrs[i].endsWith(".com") || subStrs[i].endsWith(".bat") || subStrs[i].endsWith(".pl") || subStrs[i].endsWith(".vbs")||subStrs[i].endsWith(".wsf") || subStrs[i].endsWith(".wav") || subStrs[i].endsWith(".prn") )
							{
								tmpStr=subStrs[i].substring(0,xInd);
							}
							else
							{
								tmpStr=subStrs[i];
							}
						}
						else
						{
							tmpStr=subStrs[i];
						}
						

						index = mainString.indexOf(tmpStr);
 
                        if(index == -1)
						{
								return false;
						}
						else
 						{
								matches = true;
                        }

                        // The search resumes after the match, so pieces must appear in pattern
                        // order without overlapping.
                        mainString=new String(mainString.substring((index+tmpStr.length())));
                }
               
                return matches;

        }

	/**
	 * Runs a single collection with an empty configuration.
	 */
	public static void main(String args[])
	{
		WinSystemTest wsTest=new WinSystemTest(args);
		Hashtable conf=new Hashtable();
		wsTest.computeMeasures(conf);
		
	}
}
