/*
 * Reports four RPC counters of the "MSExchangeIS" object. The constructor picks the collection
 * path. If the OS string contains 2008, 2012 or 2016 and the user language is not English,
 * EgPerfmon.exe is run and its text output is parsed by convert; otherwise counters are read
 * through EgJNIUtil. Remote mode goes through the NetBIOS name, and on the exe path it
 * periodically copies the exe to the remote host if it is missing. A failure or a short result
 * writes a row of defaults and releases the JNI handle.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XchgRpcTest extends GenericTest
{

	private static int i_measures_count = 4;
	EgJNIUtil jnirpc = null;
	
	private static String s_object = "MSExchangeIS";
	private static String s_counters[] = {"RPC Operations/sec",
							"RPC Requests",
							"RPC Packets/sec",
							"RPC Averaged Latency"
							};
	/**
	 * Value used for every column when collection fails; the constructor changes it to -5 in
	 * passive mode.
	 */
	private double defValue = -1;
	
	private boolean isExec = false;
	
	/**
	 * Quotes the object name and each counter for the exe command line, e.g. "MSExchangeIS" "RPC
	 * Operations/sec" and so on, in the same order as s_counters.
	 */
	private static String execCmd = "\""+s_object+"\" \""+s_counters[0]+"\" \""+s_counters[1]+"\" \""+s_counters[2]+"\" \""+s_counters[3]+"\"";
	private String realCmd="";
	
	private int checkCt = 0;
	private static int maxCheckCt = 18;
	
	/**
	 * Passed as the first two arguments to EgPerfmon.exe, ahead of the quoted counter list.
	 */
	int noOfcount = 1;
	int interval = 1;
	
	/**
	 * Adds one row holding i_measures_count copies of defValue.
	 */
	public void setDefaultValues()
	{
		ArrayList measures = new ArrayList();
		for(int col=0; col<i_measures_count; col++)
		{
			measures.add(new Double(defValue));
		}

		addNewMeasure(measures);
	}

	public static void main(String[] args)
	{
		XchgRpcTest t1 = new XchgRpcTest(args);
		while(true)
		{
			try
			{
				t1.computeMeasures(new Hashtable());
				Thread.sleep(3000);
			}
			catch(Exception e){}
		}
	}
	
	
	/**
	 * Constructor
	 */
	public XchgRpcTest(String args[])
	{
		super(args);
		setMeasureCount(i_measures_count);
		
		if(isPassive)defValue = -5;
		
		
		String os = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
		String lang = System.getProperty("user.language");
		
		if(os != null && 
			(os.indexOf("2008")>-1 || os.indexOf("2012")>-1
			|| os.indexOf("2016")>-1 || os.indexOf("2016")>-1) &&
			!lang.equalsIgnoreCase("en")) 
			isExec = true;
		else 
			isExec = false;
		
		if(isExec)
		{    
			realCmd = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "+interval+" "+execCmd;
			System.out.println("[XchgRpcTest] realCmd "+realCmd);
		}
	}
	
	public void computeMeasures(Hashtable config)
	{
		ArrayList tmp_measures = new ArrayList();
		double results[] = null;
		
		if(!meAgentless)
		{
			if(isExec)
			{
				results = convert(EgUtilities.createInstance().getExecOutputLines(realCmd));
			}
			else
			{
		        if (jnirpc == null)
				{
					jnirpc = new EgJNIUtil();
					if (jnirpc == null)
					{
						setDefaultValues();
						stopTest();
						return;
					}
		        }
		
				results = jnirpc.getCounterValue(s_object, s_counters);
		
			}
		}
		else if(isPerfmon)
		{
			checkNbt();//check network bios name
			
			if(nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				
				logToErrorFile("ERROR", entity, errorMsg);
				setDefaultValues();
				stopTest();
				return;
			}
			
			if(isExec) //for windows 2008, 2012 or 2016 with Non English OS
			{
					XCmdGeneric xcg = new XCmdGeneric(nbtName);		
					String execName = EgInstallInfo.getInstallDir()+"/lib/EgPerfmon.exe";
					
					try
					{
						// The remote exe is checked only when checkCt is 0. The counter then
						// resets once it reaches a random threshold from getRandom(maxCheckCt), so
						// the check repeats at irregular intervals.
						if(checkCt == 0)
						{
							if(!xcg.checkForExeOnRemote("EgPerfmon.exe"))
							{
								xcg.copyExeToRemote(execName, true);
							}
						}
						checkCt++;
						if(checkCt>=getRandom(maxCheckCt)) checkCt = 0;
					}
					catch(Exception e){e.printStackTrace();}
					
					ArrayList out = xcg.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"EgPerfmon.exe "+noOfcount+" "+interval+" "+execCmd);
					
		
					results = convert(out);
			
			}
			else
			{
				if(jnirpc == null) 
				{
					EgJNIUtil.isHostAvailable(nbtName);
					jnirpc = new EgJNIUtil();
				}
				if(jnirpc != null)
					results = jnirpc.getCounterValue(s_object, s_counters, nbtName, "perfmon");
			}
		}

		// Fewer than four values cannot fill the row, so defaults are reported instead.
		if(results == null || results.length < i_measures_count)
		{
			setDefaultValues();
			stopTest();
			return;
		}

		for(int col=0; col<i_measures_count; col++)
		{
			double value = results[col];
			// Negative readings are reported as -4. Column 3, the averaged latency, is divided by
			// 1000 when positive, e.g. 2500 becomes 2.5.
			if(value<0) value = -4;
			if(col==3 && value>0)
			{
				value = value/1000;
			}
			Double tmp = new Double(value);
			tmp_measures.add(tmp);
		}
		
		addNewMeasure(tmp_measures);
	}
	
	/**
	 * Parses only the first output list, and needs at least two lists to be present. Each line
	 * containing "=" is cut after its first "=" and split on "#", and lines with fewer than four
	 * tokens are skipped. A line such as "x=1#2#3#4" fills the four-slot array, and a later
	 * qualifying line overwrites an earlier one. Returns null if no line qualifies.
	 */
	public double[] convert(ArrayList aProcLines)
	{
		if(aProcLines == null || aProcLines.size()<2) return null;
	
		ArrayList currOut = (ArrayList)aProcLines.get(0);
		if(currOut == null) return null;
		
		double val[] = null;
		
		int size = currOut.size();
		for(int i=0; i<size; i++)
		{
			String data = (String)currOut.get(i);
			if(data == null) continue;
			data = data.trim();
			
			if(data.indexOf("=")<=-1) continue;
	
			data = data.substring(data.indexOf("=")+1);
			
			StringTokenizer st = new StringTokenizer(data, "#");
			if(st == null || st.countTokens()<4) continue;
			
			int count =0;
			if(val == null) val = new double[4];
			
	
			while(st.hasMoreTokens())
			{
				val[count] = EgLangInfo.getDoubleValue(st.nextToken());
				count++;
	
			}
			
		}
		
		return val;
	}

	public void stopTest()
	{
		if (jnirpc != null)
		{
			jnirpc.stop();
			jnirpc = null;
		}
	}
	
	/**
	 * Scales EgMainAgent.getRandom() into the range from half to one and a half times max. For
	 * example, with max 18 and a random value of 0.25, the result is (long)(9 + 18 * 0.25) = 13.
	 */
	public long getRandom(int max)
	{
		double top = max*1.5;
		double bottom = max*0.5;
		return (long)(bottom + ((top-bottom)* EgMainAgent.getRandom()));
	}
}
