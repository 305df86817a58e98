/*
 * Runs the tux script with the printserver command and turns each nine-token row after the dashed
 * separator into three measures keyed machine:serverName, taken from the first and fourth tokens.
 * The constructor resolves the parameters and builds the command line once. Each computeMeasures
 * call parses a fresh snapshot and subtracts the counters saved in preHash by the previous call.
 * It then reports a status code and the two differences, and saves the new snapshot. When preHash
 * is null or empty, because no earlier call saved one or the last call parsed no nine-token rows,
 * every key is reported with -5.0 in all three places.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

class TuxedoServerTest extends GenericTest
{
	private String tuxDir;
	private String appDir;
	private String tuxConfig;
	private String cmd;
	private String exeCmc;
	private String debugFlag;
	private String sys_OS;
	private String envp[];
	/**
	 * Table saved by the previous call, keyed like preCurrHash, whose lists hold a status code and
	 * two counters in that order; it stays null until a call reaches the end of its parse loop.
	 */
	private Hashtable preHash;
	private boolean debug;

	public TuxedoServerTest(String[] args) 
	{
		//INIT
		super(args);
		this.tuxDir 			= "";
		this.appDir     		= "";
		this.tuxConfig     		= "";
		this.cmd      			= "";
		this.exeCmc				= "";
		this.debugFlag			= "";
		this.sys_OS				= "";
		this.envp				= null;
		this.preHash			= null;
		this.debug				= false;
		//SET THE NUMBER OF MEASURES
		this.setMeasureCount(3);
		// The three measures match the status and the two differences in each reported list.
		this.isDynamicInfoTest = true;

		this.tuxDir 		= this.getValueForParam("tuxdir");
		this.appDir 		= this.getValueForParam("appdir");
		this.tuxConfig		= this.getValueForParam("tuxconfig");
		this.debugFlag		= this.getValueForParam("debug");

		this.envp               = new String[2];
		//check and set the values
		if(this.tuxDir == null || this.tuxDir.equalsIgnoreCase("NULL") || this.tuxDir.equalsIgnoreCase("none"))
		{
			// Null, NULL or none, in any case, become an empty string, so the replace calls below
			// never see null.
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
			// Only true or yes, in any case, turn on the debug printing used in computeMeasures.
			this.debug = true;
		}else
		{
			this.debug = false;	
		}
		this.cmd				= "printserver";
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
			// Unix runs get PATH set to the install's bin directory and LD_LIBRARY_PATH to
			// /usr/lib; Windows runs the batch file without this array.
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
		int total_tokens		=  0;
		
		double info1			= -5.0d;
		double info2			= -5.0d;
		ArrayList outerList		= new ArrayList();
		ArrayList <String> outList		= null;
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
			// Returning here leaves preHash untouched, so the next call with output subtracts from
			// the older snapshot.
			this.logToErrorFile("Error:", "TuxedoServerTest.computeMeasures", "Tuxedo Server details measures not available");
			System.out.println("[TuxedoServerTest] Error in executing the command ..."+exeCmc);
			return;
		}	
		//process the list
		outList = (ArrayList)outerList.get(0);
		if(this.debug)
		{
			System.out.println("out==================>"+outList);	
		}
		//check whether the array list is null or zero
		if(outList == null || outList.size() == 0)
		{
			return;
		}

		//skip the header lines up to and including the separator line
		for (int j = 0; j < outList.size(); j++) 
		{
			String realRecord = outList.get(j);
			// The counter ends one past the separator line, so parsing starts on the line after
			// it; with no separator nothing is parsed.
			startBlockLst++;
			
			if(realRecord.startsWith("---------"))
			{
				break;
			}
		}
		Hashtable<String,ArrayList<Double>> preCurrHash = new Hashtable<String,ArrayList<Double>>();
		try
		{
			for (int i = startBlockLst; i < outList.size(); i++) 
			{
				String record = outList.get(i);
				if (record == null || record.trim().length() == 0) 
				{
					continue;
				}
				// StringTokenizer treats a run of spaces as one separator, so column widths do not
				// change the token count.
				StringTokenizer st0 = new StringTokenizer(record, " ");
				total_tokens	= st0.countTokens();
				String handler ="";
				String queName ="";
				String wkgls ="";
				String serverName ="";
				String machine	 ="";
				String workingSets ="";
				String reqSvrd ="";
				String reqInPro ="";
				String stats ="";
				// Only nine-token rows are used: the key comes from tokens one and four, the
				// counters from tokens five and six, and the status word from token eight. A later
				// row with the same key replaces an earlier one.
				if(st0.countTokens() == 9)
				{
					machine= st0.nextToken();
					wkgls= st0.nextToken();
					workingSets= st0.nextToken();
					serverName= st0.nextToken();
					reqSvrd= st0.nextToken();
					reqInPro= st0.nextToken();
					handler= st0.nextToken();
					stats= st0.nextToken();
					queName= st0.nextToken();

					String info = machine+":"+serverName;
					ArrayList<Double> tempList = new ArrayList<Double>();
					info1 = -5.0d;
					info2 = -5.0d;
					double info3= -5.0d;

					if(reqSvrd != null && reqSvrd.length() > 0)
					{
						// A counter that is not a number stays -5.0, which the subtraction below
						// treats as unknown.
						info1 = this.checkValue(reqSvrd);
					}  
					if(reqInPro != null && reqInPro.length() > 0)
					{
						info2 = this.checkValue(reqInPro);
					} 
					
					//map the server status to a numeric value
					if(stats.equalsIgnoreCase("Active"))
					{
						// Status words map to codes: Active gives 100, Idle 1, Inactive 0 and any
						// other word 2.
						info3 = 100.0d;
					}else if(stats.equalsIgnoreCase("Idle"))
					{
						info3 = 1.0d;
					}else if(stats.equalsIgnoreCase("Inactive"))
					{
						info3 = 0.0d;
					}else
					{
						info3 = 2.0d;
					}
					
					tempList.add(new Double(info3));
					tempList.add(new Double(info1));
					tempList.add(new Double(info2));
					preCurrHash.put(info, tempList);
				}
			}
			if (preCurrHash != null && preCurrHash.size() > 0) 
			{
				//get the keys
				Set keySet = preCurrHash.keySet();
				for (Object sKey : keySet)
				{
					// get the previous record
					if (this.preHash != null && this.preHash.size() > 0) 
					{
						ArrayList preValue = (ArrayList) this.preHash.get(sKey);
						
						ArrayList currentValues 	 = (ArrayList) preCurrHash.get(sKey);
			
						if (preValue != null && currentValues != null) 
						{
	
							double preComReq = ((Double) preValue.get(1)).doubleValue();
							double preInProReq = ((Double) preValue.get(2)).doubleValue();
							
							double currServiceStat = ((Double) currentValues.get(0)).doubleValue();
							double currComReq = ((Double) currentValues.get(1)).doubleValue();
							double currInProReq = ((Double) currentValues.get(2)).doubleValue();
	
							double infoval31 = -5.0d;
							double infoval32 = -5.0d;
							// A difference is taken only when both readings are non-negative, so a
							// -5.0 on either side stays -5.0. Example: 120 before and 150 now
							// gives 30, while a drop from 150 to 20 gives -130.
							if (currComReq >= 0 && preComReq >=0)
							{
								infoval31 = currComReq - preComReq;
							}
							if (currInProReq >= 0 && preInProReq >=0)
							{
								infoval32 = currInProReq - preInProReq;
							}
	
							ArrayList tempList = new ArrayList();
							String infoKey = (String)sKey;
							tempList.add(new Double(currServiceStat));
							tempList.add(new Double(infoval31));
							tempList.add(new Double(infoval32));
							if(debug)
							{
								System.out.println("[TuxedoServerTest] Info====="+infoKey+"=======Values========>" +tempList);
							}					
							this.addNewMeasure(infoKey, tempList);
						}
					}else
					{
						// With no saved snapshot, each key is reported with -5.0 for the status
						// too, not only for the differences.
						ArrayList tempList = new ArrayList();
						String infoKey = (String)sKey;
						tempList.add(new Double(-5.0d));
						tempList.add(new Double(-5.0d));
						tempList.add(new Double(-5.0d));
						if(debug)
						{
							System.out.println("[TuxedoServerTest] Info====="+infoKey+"=======Values========>" +tempList);
						}					
						this.addNewMeasure(infoKey, tempList);
					}
				}
			}
			// The copy replaces preHash even when preCurrHash is empty, so after a call that
			// parsed no rows the next call reports -5.0 values again.
			this.preHash = (Hashtable)preCurrHash.clone();
		}
		catch (Exception e) {
			// An exception skips the preHash update above, so the next call subtracts from the
			// older snapshot.
			logToErrorFile("Error:", "TuxedoServerTest.computeMeasures", e.toString());	
		}
	} 
	
	
	/**
	 * Null or non-numeric text yields -5.0 instead of an exception.
	 */
	public double checkValue(String currentValue)
	{
		double d_0 = -5.0d;
		try{
			d_0 = Double.parseDouble(currentValue);
		}catch (Exception ex) {
			d_0 = -5.0d;
		}
		return d_0;
	}	
	
	/**
	 * Polls every second with a new empty argument table. From the second call on, each difference
	 * spans one pause plus the command's run time.
	 */
	public static void main(String[] args) {
		TuxedoServerTest 	mtest = new TuxedoServerTest(args);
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
