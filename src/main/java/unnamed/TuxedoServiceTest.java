/*
 * Runs the tux script with the printservice command and reports two measures for each eight-token
 * row after the dashed separator: a status code and the growth of one request counter. Rows are
 * keyed by their fourth, third and first tokens. The constructor resolves the parameters, builds
 * the command line once and starts preHash empty. computeMeasures gathers rows into
 * currstatusHash. After each line it reads, it compares the entries gathered so far with preHash
 * and then replaces preHash with a copy of currstatusHash, so preHash carries values from line to
 * line and from call to call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

class TuxedoServiceTest extends GenericTest
{

	private String tuxDir;
	private String appDir;
	private String tuxConfig;
	private String cmd;
	private String exeCmc;
	private String debugFlag;
	private String sys_OS;
	private String envp[];
	private boolean debug;
	/**
	 * Maps each key to a list of counter text and status text, in that order.
	 */
	private Hashtable preHash;
	//To check the previous and current Hash information

	public TuxedoServiceTest(String[] args) 
	{
		super(args);		
		this.tuxDir 		= "";	
		this.appDir 		= "";		
		this.tuxConfig		= "";
		this.cmd			= "";
		this.exeCmc			= "";
		this.debugFlag		= "";
		this.sys_OS			= "";
		this.envp			= null;
		this.debug			= false;
		this.preHash		= null;
		//set the number of measures
		this.setMeasureCount(2);
		// The two measures are the status code and then the counter difference.
		this.isDynamicInfoTest = true;

		
		this.tuxDir 		= this.getValueForParam("tuxdir");
		this.appDir 		= this.getValueForParam("appdir");
		this.tuxConfig		= this.getValueForParam("tuxconfig");
		this.debugFlag		= this.getValueForParam("debug");

		
		this.envp               = new String[2];
		// Starting empty means no comparison is made on the first line ever read.
		this.preHash = new Hashtable();
		//check and set the values
		if(this.tuxDir == null || this.tuxDir.equalsIgnoreCase("NULL") || this.tuxDir.equalsIgnoreCase("none"))
		{
			// Null, NULL or none, in any case, become an empty string before the separators are
			// converted.
			this.tuxDir = "";
		}
		if(this.appDir == null || this.appDir.equalsIgnoreCase("NULL") || this.appDir.equalsIgnoreCase("none"))
		{
			this.appDir = "";
		}
		if(this.tuxConfig == null || this.tuxConfig.equalsIgnoreCase("NULL") || this.tuxConfig.equalsIgnoreCase("none"))
		{
			this.tuxConfig = "";
		}
		if(this.debugFlag == null)
		{
			this.debug = false;
		}else if(this.debugFlag != null && (this.debugFlag.equalsIgnoreCase("true") || this.debugFlag.equalsIgnoreCase("yes")))
		{
			// Only true or yes, in any case, turn on the debug printing in computeMeasures.
			this.debug = true;
		}else
		{
			this.debug = false;	
		}
		this.cmd			= "printservice";
		
		this.sys_OS = System.getProperty("os.name").toUpperCase();
		//set the command to be executed
		if(sys_OS.trim().startsWith("WIN"))
		{
        	//set the paths
        	this.tuxDir = this.tuxDir.replace('/', '\\');
        	this.appDir = this.appDir.replace('/', '\\');
        	this.tuxConfig = this.tuxConfig.replace('/', '\\');
			exeCmc	= EgInstallInfo.getInstallDir() + "\\lib\\tux.bat " + this.tuxDir +" " + this.appDir + " "+this.tuxConfig +" "+this.cmd;
		}
		else
		{
        	//set the paths
        	this.tuxDir = this.tuxDir.replace('\\', '/');
        	this.appDir = this.appDir.replace('\\', '/');
        	this.tuxConfig = this.tuxConfig.replace('\\', '/');
			this.envp[0] = "PATH="+ EgInstallInfo.getInstallDir() + "/bin";
			this.envp[1] = "LD_LIBRARY_PATH=/usr/lib";
			exeCmc	= EgInstallInfo.getInstallDir() + "/bin/tux.sh " + this.tuxDir +" " + this.appDir + " "+this.tuxConfig +" "+this.cmd;
		}
	}//end of constructor

	@Override
	public void computeMeasures(Hashtable args) 
	{
		int startBlockLst 		= 0;
		EgUtilities egUtilities = null;
		ArrayList outerList		= new ArrayList();
		ArrayList <String> outList		= null;
		Hashtable currstatusHash = new Hashtable();
		//create the utilities object
		egUtilities = EgUtilities.createInstance();
		//get the output
		if(sys_OS.trim().startsWith("WIN"))
		{
			outerList = egUtilities.getExecOutputLines(exeCmc);
		}
		else
		{
			outerList = egUtilities.getExecOutputLinesForUnix(exeCmc, envp);
		}
		//check whether the array list is null or zero
		if(outerList == null || outerList.size() == 0)
		{
			// With no output nothing is reported and preHash keeps its contents.
			System.out.println(" [TuxedoServiceTest] Error in executing the command ..."+exeCmc);
			return;
		}	
		//process the list
		outList = (ArrayList)outerList.get(0);
		//check whether the array list is null or zero
		if(outList == null || outList.size() == 0)
		{
			return;
		}	
		//skip the header lines up to and including the separator line
		for (int j = 0; j < outList.size(); j++) 
		{
			String realRecord = outList.get(j);
			// The counter ends one past the separator line; with no separator it reaches the list
			// size and no line is parsed.
			startBlockLst++;
			
			if(realRecord.startsWith("---------"))
			{
				break;
			}
		}
		try
		{
			for (int i = startBlockLst; i < outList.size(); i++) 
			{
				String record = outList.get(i);
				String info1Rep = "";
				String info2Rep = "";
				String polled ="";
				String machine ="";
				String queName ="";
				String requests ="";
				String summary ="";
				if (record == null || record.trim().length() == 0||record.trim().equals(">")) 
				{
					continue;
				}
				
				StringTokenizer st0 = new StringTokenizer(record, " ");
				int tokenLength = st0.countTokens();
				// The body runs at most once, because it starts only for exactly eight tokens and
				// reads all eight. The sixth token is read and dropped, and the fifth is
				// overwritten by the status below.
				while(st0.hasMoreTokens()&& tokenLength ==8)
				{
					polled= st0.nextToken();
					requests= st0.nextToken();
					queName= st0.nextToken();
					machine= st0.nextToken();
					summary= st0.nextToken();
					st0.nextToken();
					info1Rep= st0.nextToken();
					info2Rep= st0.nextToken();
					
					// The status is 100 when the eighth token is AVAIL in any case and 1
					// otherwise; it is stored as text and parsed back into a Double when reported.
					if(info2Rep.equalsIgnoreCase("AVAIL"))
					{
						summary = "100";
					}else{
						summary = "1";
					}
					//create the info key
					String info = machine+":"+queName+":"+polled;
					//add the last and current requests
					ArrayList infoList = new ArrayList();
					// The seventh token is kept as text and parsed as an integer only when a
					// difference is taken.
					infoList.add(info1Rep);
					infoList.add(summary);
					currstatusHash.put(info, infoList);
					
				}
				/*
				 * check the previous values hash information
				 * 
				 */
				if (this.preHash != null && this.preHash.size() > 0 && currstatusHash != null && currstatusHash.size() > 0 ) 
				{
					//get the keys
					Set keySet = this.preHash.keySet();
	
					// Only keys present in both tables are reported. Example: if the previous call
					// ended with k1 at 10, and this call reads k1 at 15 and then k2, the first
					// line reports k1 with 5 and the second line reports k1 with 0, while k2 waits
					// for the next line.
					for (Object sKey : keySet)
					{
						//check the key exists in hashInfo or not									
						if(!currstatusHash.containsKey(sKey))
						{
							continue;
						}
						// get the previous record
						ArrayList infoList = (ArrayList) this.preHash.get(sKey);
						ArrayList currInfoList = (ArrayList) currstatusHash.get(sKey);
						//check for the list
						if (infoList != null && currInfoList != null && infoList.size() > 0 && currInfoList.size() > 0 ) 
						{
	
							String infoList_0 = ((String)infoList.get(0)).trim();
							String currInfoList_0 = ((String) currInfoList.get(0)).trim();
							//status	
							String mstatus = (String)currInfoList.get(1);
							//calculate diff value
							int diff = Integer.parseInt(currInfoList_0) - Integer.parseInt(infoList_0);
							
							ArrayList tempList = new ArrayList();
							tempList.add(new Double(mstatus));
							// A drop, such as 40 now against 50 before, is reported as -5.0
							// instead of a negative count.
							if(diff >= 0)
							{
								tempList.add(new Double(diff));
							}else
							{
								tempList.add(new Double(-5.0));
							}
							
							this.addNewMeasure(String.valueOf(sKey), tempList);
							if(debug)
							{
								System.out.println("[TuxedoServiceTest]info====>"+String.valueOf(sKey)+"tempList====>"+tempList);
							}
						}
					}
					
				}
				//pre hash will have the current values
				this.preHash = (Hashtable)currstatusHash.clone();			
			}
		}
		catch (Exception e) {
			// Only the exception's message is written to the error file, and the lines left in
			// this call go unread.
			logToErrorFile("Error:", "TuxedoServiceTest.computeMeasures", e.toString());	
		}
	} 

	/**
	 * Standalone driver that polls once a second with a new empty argument table until an
	 * exception ends the loop.
	 */
	public static void main(String[] args) {
		TuxedoServiceTest 	mtest = new TuxedoServiceTest(args);
		try {
			while(true)
			{
				mtest.computeMeasures(new Hashtable());
				Thread.sleep(1000);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}//end of class
