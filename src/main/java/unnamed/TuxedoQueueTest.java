/*
 * Runs the tux script with the pq command and reads the lines that follow the first dashed
 * separator. It reports one measure set for each distinct key, built from a row's first, second
 * and seventh tokens. The constructor reads the tuxdir, appdir, tuxconfig and debug parameters,
 * converts path separators for the host OS and builds the command line once. computeMeasures
 * reuses that command line on every call. Rows that share a key have their four numeric columns
 * summed within one call, and nothing is carried from one call to the next.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class TuxedoQueueTest extends GenericTest
{
	private String tuxDir;
	private String appDir;
	private String tuxConfig;
	private String cmd;
	private String exeCmc;
	private String debugFlag;
	private String sys_OS;
	/**
	 * Environment handed to the Unix launcher; both slots are filled only on non-Windows hosts,
	 * and the Windows branch of computeMeasures does not pass it.
	 */
	private String envp[];
	private boolean debug;
	
	public TuxedoQueueTest(String[] args) 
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
		//set the number of measures
		this.setMeasureCount(4);
		// The count of four set just above matches the four values in each list that
		// computeMeasures passes to addNewMeasure.
		this.isDynamicInfoTest = true;

		
		this.tuxDir 		= this.getValueForParam("tuxdir");
		this.appDir 		= this.getValueForParam("appdir");
		this.tuxConfig		= this.getValueForParam("tuxconfig");
		this.debugFlag		= this.getValueForParam("debug");

		
		this.envp               = new String[2];
		//check and set the values
		if(this.tuxDir == null || this.tuxDir.equalsIgnoreCase("NULL") || this.tuxDir.equalsIgnoreCase("none"))
		{
			// A missing value, or the word NULL or none in any case, becomes an empty string, so
			// the replace calls and concatenation below never see null.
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
			// Only true or yes, in any case, turn debugging on; null or any other text leaves it
			// off.
			this.debug = true;
		}else
		{
			this.debug = false;	
		}

		this.cmd			= "pq";
		
		this.sys_OS = System.getProperty("os.name").toUpperCase();
		//set the command to be executed
		if(sys_OS.trim().startsWith("WIN"))
		{
        	//set the paths
        	this.tuxDir = this.tuxDir.replace('/', '\\');
        	this.appDir = this.appDir.replace('/', '\\');
        	this.tuxConfig = this.tuxConfig.replace('/', '\\');
			// The Windows command is the batch file under the install's lib folder, followed by
			// the three paths and the command word, separated by single spaces.
			exeCmc	= EgInstallInfo.getInstallDir() + "\\lib\\tux.bat " + this.tuxDir +" " + this.appDir + " "+this.tuxConfig +" "+this.cmd;
		}
		else
		{
        	//set the paths
        	this.tuxDir = this.tuxDir.replace('\\', '/');
        	this.appDir = this.appDir.replace('\\', '/');
        	this.tuxConfig = this.tuxConfig.replace('\\', '/');
			// Unix runs get an explicit environment: PATH points at the install's bin directory
			// and LD_LIBRARY_PATH at /usr/lib.
			this.envp[0] = "PATH="+ EgInstallInfo.getInstallDir() + "/bin";
			this.envp[1] = "LD_LIBRARY_PATH=/usr/lib";
			exeCmc	= EgInstallInfo.getInstallDir() + "/bin/tux.sh " + this.tuxDir +" " + this.appDir + " "+this.tuxConfig +" "+this.cmd;
		}
	}//end of constructor

	@Override
	public void computeMeasures(Hashtable args) 
	{
		int startBlockLst = 0;
		EgUtilities egUtilities = null;
		ArrayList<ArrayList<String>> outerList		= new ArrayList<ArrayList<String>>();
		ArrayList<String> outList		= null;
		ArrayList <Double>tempList		= null;
		Hashtable metaDataHash			= new Hashtable();
		
		Hashtable accumQclenHash		= new Hashtable();
		//create the utilities object
		egUtilities = EgUtilities.createInstance();
		//get the output
		if(sys_OS.trim().startsWith("WIN"))
		{
			// Only the first list inside the returned list is read below.
			outerList = egUtilities.getExecOutputLines(exeCmc);
		}
		else
		{
			outerList = egUtilities.getExecOutputLinesForUnix(exeCmc, envp);
		}
		//check whether the array list is null or zero
		if(outerList == null || outerList.size() == 0)
		{
			System.out.println("[TuxedoQueueTest] Error in executing the command ..."+exeCmc);
			// A null or empty result prints the command to standard output and reports nothing for
			// this call.
			return;
		}	
		//process the list
		outList = outerList.get(0);
		//check whether the array list is null or zero
		if(outList == null || outList.size() == 0)
		{
			return;
		}	
		
		
		
		//skip the header lines up to and including the separator line
		for (int j = 0; j < outList.size(); j++) 
		{
			String realRecord = outList.get(j);
			// The counter is bumped before the check, so it ends one past the separator and the
			// data loop starts on the next line; with no separator it equals the list size and no
			// row is read.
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

				if (record == null || record.trim().length() == 0 ||record.trim().equals(">")) 
				{
					continue;
				}
				
				if (record != null && record.trim().length() > 0) 
				{
					String tokenCount ="";
					String queName ="";
					String serviceName ="";
					String waitingType ="";
					String preAccumQLen ="";
					String accumQLen ="";
					String prePercentLen ="";
					String actPercentLen ="";
					String info ="";
					double preAccumVal = -5.0d;
					double accumVal = -5.0d;
					double preAccumPer = -5.0d;
					double actAccumPer = -5.0d;

					StringTokenizer st0 = new StringTokenizer(record.trim(), " ");
					int tokenLength = st0.countTokens();
					// Only rows of exactly seven space-separated tokens are split; any other row
					// leaves every field empty, so it is keyed ## and adds -5.0 to each of that
					// key's four sums.
					if(st0.countTokens() ==7)
					{
						queName= st0.nextToken();	
						waitingType= st0.nextToken();
						serviceName= st0.nextToken();
						prePercentLen= st0.nextToken();
						actPercentLen= st0.nextToken();
						preAccumQLen= st0.nextToken();
						accumQLen= st0.nextToken();
					}
					//build the info key
					info = queName+"#"+waitingType+"#"+accumQLen;
					
					// The four numbers come from the third to sixth tokens, whatever the variable
					// names say, and a token that is not a number becomes -5.0. Example: Q1 X 3 4
					// 5 6 Z gives key Q1#X#Z and values 3, 4, 5, 6.
					preAccumVal = this.convertDouble(serviceName);
					accumVal = this.convertDouble(prePercentLen);
					preAccumPer = this.convertDouble(actPercentLen);
					actAccumPer = this.convertDouble(preAccumQLen);
					// A repeated key is summed position by position: a later row Q1 X 1 1 1 1 Z
					// turns 3, 4, 5, 6 into 4, 5, 6, 7. A -5.0 marker is added like any other
					// value, so two of them give -10.0.
					if(accumQclenHash.containsKey(info))
					{
						ArrayList infoList = (ArrayList)accumQclenHash.get(info);
						double prevAccumVal = ((Double)infoList.get(0)).doubleValue();
						double prevVal = ((Double)infoList.get(1)).doubleValue();
						double prevAccumPer = ((Double)infoList.get(2)).doubleValue();
						double prevActAccumPer = ((Double)infoList.get(3)).doubleValue();

						//add the current values to the accumulated ones
						ArrayList<Double> newTempList = new ArrayList<Double>();
						newTempList.add(new Double(prevAccumVal+preAccumVal));
						newTempList.add(new Double(prevVal+accumVal));
						newTempList.add(new Double(prevAccumPer+preAccumPer));
						newTempList.add(new Double(prevActAccumPer+actAccumPer));
						
						accumQclenHash.put(info, newTempList);
						
					}
					else
					{
						tempList = new ArrayList<Double>();
						tempList.add(new Double(preAccumVal));
						tempList.add(new Double(accumVal));
						tempList.add(new Double(preAccumPer));
						tempList.add(new Double(actAccumPer));
						accumQclenHash.put(info, tempList);
					}
				}
			}
			if (accumQclenHash != null) 
			{
				// Hashtable key order is unspecified, so measures are added in no fixed order.
				Enumeration infoKeys = accumQclenHash.keys();
				while (infoKeys.hasMoreElements()) 
				{
					// The inherited info field holds the current key while it and its list go to
					// addNewMeasure.
					this.info = (String)infoKeys.nextElement();
					tempList = (ArrayList)accumQclenHash.get(this.info);
					System.out.println("[TuxedoQueueTest]info====>" +this.info+"value===>" +tempList);
					this.addNewMeasure(this.info, tempList);
				}
			}
		}
		catch (Exception e) {
			// Any exception stops the rest of this call, and only its message is written to the
			// error file.
			logToErrorFile("Error:", "TuxedoQueueTest.computeMeasures", e.toString());	
		}
		return;	
	}
	
	private double convertDouble(String newValue)
	{
		// Null, empty or non-numeric text yields -5.0 instead of an exception.
		double valueDouble = -5.0d;
		try
		{
			valueDouble = Double.parseDouble(newValue);
		}catch (Exception ex)
		{
			valueDouble = -5.0d;
		}
		return valueDouble;
	}

	/**
	 * Standalone driver: runs one computation, then loops forever with a one-second pause until an
	 * exception ends it.
	 */
	public static void main(String[] args) {
		TuxedoQueueTest 	mtest = new TuxedoQueueTest(args);
		Hashtable localHash = new Hashtable();
		// The loop's first call follows this one with no pause between them.
		mtest.computeMeasures(localHash);
		try {
			while(true)
			{
				mtest.computeMeasures(localHash);
				Thread.sleep(1000);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}//end of class
