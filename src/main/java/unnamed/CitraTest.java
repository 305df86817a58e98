package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Reporting goes through inherited members not declared here, such as measureCount, measurePeriod,
 * reportingName, entity, errorMsg, addNewMeasure and logToErrorFile; failure entries usually carry
 * status 0, time -5 and a reason code chosen by the branch that failed.
 */
public class CitraTest extends GenericTest
{
    /**
     * Script paths in configured order; rebuilt on every computeMeasures call on the CitraTest
     * path, filled once by loadConfigDetailsForItexis otherwise, where tokens stay untrimmed and
     * invalid paths still take a slot.
     */
    String[] script_name;
    /**
     * Timer log name for the script at the same index of script_name; used only on the CitraTest
     * path.
     */
    String[] outputfile;
    /**
     * Raw outputfiles parameter: a comma list of log names on the CitraTest path, but a single
     * directory on the other path, where it is listed, polled and cleaned.
     */
    String outputfiles;
    String scripts;

    /**
     * Run id of the last CSV run that was reported; it persists between computeMeasures calls so a
     * run already reported is skipped, and one value is shared by all scripts of this test.
     */
    String lastRunTime = "";
    /**
     * AppsMonCode setting, placed in the launch command between the quoted script path and -b.
     */
    String appsMonKeyword = "";
    /**
     * Suffix added to imagePostFix when a transaction log names DefaultTransaction; set to _Total
     * only when the TotalDurationText key is absent, so a key present with an empty value stays as
     * read.
     */
    String totalText = "";
    /**
     * Last configured script token that was not an existing file, shown in the invalid-script
     * error.
     */
    String scriptFile = "";
    /**
     * Folder where failure screenshots are re-saved under generated names by addNewImage.
     */
    String outDir = EgInstallInfo.getInstallDir() + "/agent/ImageData/";

	/**
	 * Set from ShowTotalTimeAlways; lets the script-level measure be added after a failed
	 * transaction even when named transactions were seen.
	 */
	boolean isShowTotalTimeAlways = false;
	/**
	 * Cleared by Execute_Script values No or False; then scripts are not launched, pre-run folder
	 * clearing is skipped, and existing logs are read as found without the freshness or
	 * repeated-run checks.
	 */
	boolean needToExecuteScript = true;
	/**
	 * DeleteAppsMonLog setting; when set, CSV and lock files are removed before each launch and
	 * again in the finally block after the script loop.
	 */
	boolean deleteLog = false;
	/**
	 * True only when outputfiles names an existing directory; checked before any script is
	 * processed on the non-CitraTest path.
	 */
	boolean isValidOutputFile = false;
	/**
	 * True when at least one configured script token is an existing file.
	 */
	boolean isValidScriptFile = false;
	/**
	 * True when more than one script token is configured; measure keys then get the script's base
	 * name and a colon as prefix.
	 */
	boolean isMultipleScripts=false;
	boolean isCitrix = false;
	/**
	 * Cleared when tool_selection is Itexis; selects between the two branches of computeMeasures.
	 */
	boolean isCitraTest = true;
	/**
	 * UseItexisLauncher setting; when isWin7 is also set, the launcher executable from the install
	 * bin folder is put in front of the script path.
	 */
	boolean useItexisLauncherFlag = false;
    /**
     * Process name handed to the kill command before each script run when isCitrix is set.
     */
    private static String citrixClientName = "wfcrun32.exe";
    private EgUtilities egutil = EgUtilities.createInstance();
    /**
     * Cleared when os.name contains xp, 2000 or 2003; when cleared, the launcher prefix and the
     * wait loop for log files are both skipped.
     */
    boolean isWin7=true;

	/**
	 * Minutes before now within which the newest CSV must have been modified to count as fresh;
	 * defaults to 5 and is capped at twice the measure period.
	 */
	double timeTocheckCsvLog = 5;
	/**
	 * Seconds to sleep after each launched or awaited script on the non-CitraTest path; a
	 * non-numeric Delay(Secs) leaves it 0, which disables the sleep.
	 */
	long  delayfornextscriptExcution = 0;
    /**
     * Upper bound in milliseconds on the total time the wait loop sleeps, set to 80 percent of
     * measurePeriod; it stays 0 on the CitraTest path, where the loop is not used.
     */
    long checkIntervalForLockFile = 0;

    /**
     * Static, so every instance shares one table mapping a measure key to the header text of its
     * transaction log, followed by ';' and the saved screenshot name when one was copied.
     */
    private static Hashtable Trans = new Hashtable();

    /**
     * Reads the parameters in order; needToExecuteScript and outputfiles must be set before
     * loadConfigDetailsForItexis runs, because that call checks outputfiles as a directory and
     * clears it only when execution is enabled.
     */
    public CitraTest(String[] param)
    {
        super(param);
        setMeasureCount(measureCount);
        setDefaultMeasures = true;
        scripts = getValueForParam("scriptfiles");
        outputfiles = getValueForParam("outputfiles");
        // Only yes or true, ignoring case, turn on isCitrix; any other or missing value leaves it
        // false.
        String citrix = getValueForParam("isCitrix");
        if(citrix != null && (citrix.equalsIgnoreCase("yes") || citrix.equalsIgnoreCase("true")))
        {
            isCitrix = true;
        }

        String executeScript = getValueForParam("Execute_Script");
        if(executeScript != null && (executeScript.equalsIgnoreCase("No") || executeScript.equalsIgnoreCase("False")))
        {
            needToExecuteScript = false;
        }

        // A parse failure is swallowed and leaves the 0 default, so no delay is applied.
        String delayfornextScript = getValueForParam("Delay(Secs)") ;
        if(delayfornextScript != null && delayfornextScript.length()>0 ){
            try{
                delayfornextscriptExcution = Long.parseLong(delayfornextScript);
            }catch(Exception e){

            }
        }

        // Only the word Itexis, ignoring case, selects the log-harvesting path; any other or
        // missing value keeps the CitraTest path.
        String toolName = getValueForParam("tool_selection");
        if(toolName != null && toolName.equalsIgnoreCase("Itexis") )
            isCitraTest = false;

          // Example: an os.name of Windows XP lower-cases to windows xp, which contains xp and
          // clears isWin7.
          String osname=System.getProperty ( "os.name" ).toLowerCase();
            if (osname.indexOf("xp") >= 0 ||
                   osname.indexOf("2000") >= 0 || osname.indexOf("2003") >= 0) {
               isWin7=false;

            }

        if(isCitraTest == false){
           loadConfigDetailsForItexis();
        }

    }


    /**
     * Replaces the shared static table, so it drops transaction data for every instance, not only
     * this one.
     */
    public void freeTest()
    {
        Trans = new Hashtable();
    }


    /**
     * Runs one test cycle; on the harvesting path one or more measures are added per script, and a
     * single Total entry with a reason code replaces them when a check along the way fails.
     */
    public void computeMeasures(Hashtable dataValue)
    {
        System.out.println("***************** CitraTest start for " + reportingName + " at " + new java.util.Date());
		// On the CitraTest path outputfiles is a comma list; if it is not a directory, listFiles
		// returns null, Arrays.asList throws and the exception is only printed.
		if(needToExecuteScript){
			List outputFileList = new ArrayList();
			try {
				File outputFileLocation = new File(outputfiles);
				outputFileList = Arrays.asList(outputFileLocation.listFiles());
				// deleting files which are existing in the output files folder before starting the execution of the script.
				for(int i=0; i<outputFileList.size();i++){
					// Deletes every file listed, not only logs, before any script runs.
					File file = (File)outputFileList.get(i);
					file.delete();
				}
			} catch(Exception e){
					e.printStackTrace();
			}
		}

        if(isCitraTest == true) {
           StringTokenizer scriptFiles = new StringTokenizer(scripts, ",");
           StringTokenizer outputFiles = new StringTokenizer(outputfiles, ",");
           int scriptlen = scriptFiles.countTokens();
           int outputlen = outputFiles.countTokens();
           script_name = new String[scriptlen];
           outputfile  = new String[scriptlen];
           for (int i = 0; i < scriptlen; i++) {
              script_name[i] = scriptFiles.nextToken().trim();
           }
           // Extra output names beyond the script count are ignored, so both arrays can be sized
           // by the script count alone.
           if (outputlen > scriptlen) {
              outputlen = scriptlen;
           }
           for (int i = 0; i < outputlen; i++) {
              outputfile[i] = outputFiles.nextToken().trim();
           }
           //derive the output file from the script name when it is missing or given as None.
           for (int i = 0; i < scriptlen; i++) {
              // The given output name is kept when one exists at this index and is not None;
              // otherwise it is derived from the script: run.exe gives run.timer.csv, and run.bat,
              // lacking .exe, gives run.bat.timer.csv.
              if(i < outputlen && (outputfile[i] == null || !outputfile[i].equalsIgnoreCase("None")))
              {}
              else
              {
                  // pos must be above 0, so a name that starts with .exe is not cut to nothing and
                  // gets the suffix appended whole.
                  int pos = script_name[i].indexOf(".exe");
                  if(pos > 0)
                      outputfile[i] = script_name[i].substring(0,pos) + ".timer.csv";
                  else
                      outputfile[i] = script_name[i]+ ".timer.csv";
              }

              System.out.println("script: " + script_name[i] + "\noutputfile: " + outputfile[i]);
              //kill wfcrun32.exe process, if it exists
              if(isCitrix)
                 killCitrixClient();
              execute(script_name[i], outputfile[i]);
           }
        }

        else
        {
		BufferedReader br = null ;
		boolean isValidFile = false;
		ArrayList measurevalues = new ArrayList();
		boolean reportAppsMonResponseTime = false;
		String iniFile="eg_tests.ini";
		String iniFilePath = EgInstallInfo.getInstallDir() + "/agent/config/";
		// eg_tests.ini is read again on every cycle, so a change to
		// ReportAppsMonResponseTimeInMins takes effect without recreating the test.
		IniFile configFile = new IniFile(iniFilePath + iniFile);    //path of eg_tests.ini file
		String reportAppsMonTime = configFile.getValue("AGENT_SETTINGS","ReportAppsMonResponseTimeInMins");
		if(reportAppsMonTime != null && (reportAppsMonTime.equalsIgnoreCase("Yes") || reportAppsMonTime.equalsIgnoreCase("True"))){
			reportAppsMonResponseTime = true;
		}
		// Checks come in this order: a bad output directory yields reason 6, then no valid script
		// file yields reason 7, each as a single Total entry.
		if(isValidOutputFile){
			if(isValidScriptFile){
				try
				{
					// Empty when no script tokens were configured; the else branch then reports
					// reason 7.
					if(script_name.length > 0){
						for(int scriptCount = 0; scriptCount < script_name.length; scriptCount++)
						{
							List allFilesList = new ArrayList();
							List tempList = new ArrayList();
							// Milliseconds slept so far in the wait loop for this script, compared
							// with checkIntervalForLockFile.
							long totSleepTimeInWhileLoop = 0;
							// set when a transaction other than DefaultTransaction is found
							boolean hasNamedTransaction = false;
							// cleared when any transaction reports a failed status
							boolean isScenariolevel = true;
							// when set, values go to the script level list instead of the transaction list
							boolean addToScriptTotal = false;
							// Both start true; the wait loop clears isScriptStillRunning when the
							// logs look complete, and clears isScriptFinishedRunning as well when
							// it gives up.
							boolean isScriptStillRunning = true;
							boolean isScriptFinishedRunning = true;
							if(script_name[scriptCount] != null && script_name[scriptCount].length() != 0)
							{
								String scriptFilePath = script_name[scriptCount];
								// Takes the name after the last backslash and drops its extension
								// for imagePostFix; for example C:\s\demo.scr gives demo. A name
								// without a dot goes to the reason 7 branch.
								String sFileName = scriptFilePath.substring(scriptFilePath.lastIndexOf("\\")+1);
								if(sFileName != null && sFileName.length() != 0 && sFileName.lastIndexOf(".") != -1)
								{
									String imagePostFix = sFileName.substring(0, sFileName.lastIndexOf("."));
									// totalInfo stays the bare script name while imagePostFix may
									// later gain totalText; totalInfo followed by a dot is the
									// substring used to recognise this script's files.
									String totalInfo = imagePostFix;
									File tstFile = new File(script_name[scriptCount]);
									// A script token that is not a file gets reason 9 with no
									// error log line, and the delay after the script is skipped.
									if(!tstFile.isFile())
									{
										ArrayList measures = new ArrayList();
										measures.add(new Double(0));
										measures.add(new Double(-5));
										if(measureCount>2)
											measures.add(new Double(9));
										String transKey = "";
										if(isMultipleScripts)
											transKey = totalInfo+ ":"+"Total";
										else
											transKey = "Total";
										System.out.println(transKey+"____"+measures);
										addNewMeasure(transKey,measures);
									}
									else
									{
										String transKey = "";
										// Holds the SyntheticTransTest.itexisSync lock for the
										// launch, the wait and the parsing, so only one such block
										// runs at a time among threads locking that object.
										synchronized(SyntheticTransTest.itexisSync)
										{
											// With an empty prefix this deletes the folder's CSV
											// and lock files, and only when needToExecuteScript is
											// set.
											if(deleteLog )
												removeIrrelevantFiles("", outputfiles);

											String itexisLoc="";
											// The launcher path ends with a space so the quoted
											// script path follows it as an argument.
											if(isWin7==true && useItexisLauncherFlag==true){
												itexisLoc= com.eg.EgInstallInfo.getInstallDir()+
														"/bin/itexislauncher.exe ";
											}

											if(needToExecuteScript){
												// Example: script C:\s\demo.scr with AppsMonCode K
												// and no launcher gives cmd.exe /c "C:\s\demo.scr" K
												// -b; the quotes keep a path with spaces as one
												// argument.
												String itexisCommand = "cmd.exe /c "+itexisLoc+"\""+scriptFilePath+"\"" + " "+ appsMonKeyword +" -b ";
												System.out.println("******* Before "+new java.util.Date()+" "+reportingName+" "+entity+" :Itexis command :"+itexisCommand);
												List cmdOutput = new ArrayList();
												EgUtilities eUtil =  EgUtilities.createInstance();
												try
												{
													// The output lines are discarded and an exception is
													// only printed, so a failed launch shows up later as
													// missing or stale logs.
													eUtil.getExecOutputLines(itexisCommand);
												}catch(Exception e)
												{
													e.printStackTrace();
												}
												System.out.println("******* After "+new java.util.Date()+" "+reportingName+" "+entity+" :Itexis command :"+itexisCommand);
											} else{
												// Without launching, the script counts as still
												// running when the folder is empty or any file name
												// contains the script prefix, and as not running
												// only when the folder has files but none match;
												// isScriptFinishedRunning stays true so a
												// not-running script goes straight to harvesting.
												if(findLogAndLockFilePresence1(totalInfo + ".", outputfiles))
													isScriptStillRunning = true;
												else
													isScriptStillRunning = false ;
												isScriptFinishedRunning = true;
												System.out.println("needToExecuteScript __________"+needToExecuteScript);
												System.out.println("isScriptStillRunning __________"+isScriptStillRunning);
											}

											try {
												if(isWin7==true) {
													// isScriptStillRunning is never cleared on the
													// launch path before this point, so a launched
													// script enters the loop at least once.
													if(needToExecuteScript || isScriptStillRunning) {
														String iniFile1="eg_tests.ini";
														String iniFilePath1 = EgInstallInfo.getInstallDir() + "/agent/config/";
														IniFile configFile1 = new IniFile(iniFilePath1 + iniFile1);
														String appsMonTimer = configFile1.getValue("AGENT_SETTINGS","AppsMonWaitingTime");
														// AppsMonWaitingTime is in milliseconds; a missing
														// or non-numeric value makes parseInt throw, which
														// is swallowed, leaving 5000.
														int sleepTime=5000;
														if(null==appsMonTimer || appsMonTimer.length()==0 || appsMonTimer.equals(""))
															sleepTime=5000;
														try {
															sleepTime=Integer.parseInt(appsMonTimer);
														} catch (Throwable e) {
														}
														System.out.println("******* Before while loop "+new java.util.Date()+" "+reportingName+" "+entity) ;
														// Sleeps first, then checks, so at least one
														// interval passes even when the logs are already
														// complete.
														while(isScriptStillRunning)
														{
															Thread.sleep(sleepTime);

															// Ends the wait once some file name contains the
															// prefix and no file with the prefix has .lock in
															// its name.
															if(findLogAndLockFilePresence(totalInfo + ".", outputfiles))
																isScriptStillRunning = false;
															totSleepTimeInWhileLoop = totSleepTimeInWhileLoop + sleepTime;

															// Example: with sleepTime 5000 and
															// checkIntervalForLockFile 240000, the total reaches
															// 245000 after the 49th sleep and the loop gives up,
															// marking the script as not finished.
															if(totSleepTimeInWhileLoop > checkIntervalForLockFile) {
																System.out.println("******* Breaking out of while loop at "+new java.util.Date()+" "+reportingName+" "+entity+
																		" checkInterval exceeded "+checkIntervalForLockFile);
																isScriptStillRunning = false;
																isScriptFinishedRunning = false;
															}
														}
														System.out.println("******* Before while loop "+new java.util.Date()+" "+reportingName+" "+entity+" isScriptStillRunning "+isScriptStillRunning+
																" isScriptFinishedRunning " + isScriptFinishedRunning);
													}
												}
											} catch(Exception e) {
												e.printStackTrace();
											}

											// Holds only when isWin7 is set and the wait loop gave
											// up; every other case, including systems where isWin7
											// is cleared, goes to log harvesting.
											if (isWin7==true && (isWin7==false || isScriptFinishedRunning==false))
											{
												ArrayList measures = new ArrayList();
												measures.add(new Double(0));	// Exectuion Status

												measures.add(new Double(-5));// Execution time

												if(measureCount > 2)
												{
													try
													{
														// The folder is listed again only to choose the
														// reason: 8 with the no-CSV message when it is
														// empty, otherwise 5 with the exceeded-period
														// message; if listing throws, reason 5 is added
														// without a message.
														File outputFileLocation = new File(outputfiles);
														allFilesList = Arrays.asList(outputFileLocation.listFiles());

														if(allFilesList.size() == 0 ){
															measures.add(new Double(8));// Reason for Failure
															System.out.println(entity+" :No CSV files found in the AppsMon Log directory ");
															errorMsg = reportingName +"No CSV files found in the AppsMon Log directory ";
															logToErrorFile("ERROR", entity, errorMsg);
														}
														else
														{
															measures.add(new Double(5));// Reason for Failure
															System.out.println(entity+" :Itexis Info :"+info+" : [Availability , Playback time] :"+measures);
															System.out.println(entity + " "+reportingName+" :Script running time exceed the test period ");
															errorMsg = reportingName+" Script running time exceed the test period"  ;
															logToErrorFile("ERROR", entity, errorMsg);
														}
													}
													catch(Exception e)
													{
														measures.add(new Double(5));// Reason for Failure
													}
												}
												if(isMultipleScripts){
													transKey = totalInfo+ ":"+"Total";
												}
												else
													transKey = "Total";
												System.out.println(transKey+"____"+measures);
												addNewMeasure(transKey,measures);
											}else{
												// Keeps files whose names contain the script name
												// plus a dot and are not lock files; when
												// needToExecuteScript is set, the rest of the
												// folder, including other scripts' files, is
												// deleted.
												List allFiles = removeIrrelevantFiles(totalInfo+".", outputfiles);
												if(allFiles != null && allFiles.size()>0){
													// After sorting with TimeComparator the last element
													// is taken as the most recent run, so the order it
													// imposes decides which run is reported.
													Collections.sort(allFiles,new TimeComparator());
													allFilesList = new ArrayList();
													allFilesList.addAll(allFiles);
													// Non-CSV names are dropped from the copy, leaving
													// allFilesList as the sorted CSV files; removing
													// from the copy leaves the loop over allFiles
													// unaffected.
													for(int i = 0 ; i< allFiles.size() ; i++){
														File file = (File)allFiles.get(i);
														if(file.getName().toLowerCase().indexOf(".csv")==-1){
															allFilesList.remove(file);
														}
													}

													tempList = new ArrayList();
													tempList.addAll(allFilesList);
													if(tempList.size() > 0)
													{
														File recentFileRun = (File)tempList.get(tempList.size()-1);
														String scenarioFileName = recentFileRun.getName();
														double logCreationTime = recentFileRun.lastModified();
														double currentTimeEnd = System.currentTimeMillis();
														// Example: with timeTocheckCsvLog 5 the window
														// starts 300000 ms before now, so a file modified
														// six minutes ago is not valid.
														double currentTimeStart = currentTimeEnd - (timeTocheckCsvLog * 60 *1000);
														System.out.println(reportingName+" scenarioFileName ___________________ "+scenarioFileName);
														System.out.println(reportingName+" logCreationTime ___________________ "+new Date((long)logCreationTime));
														System.out.println(reportingName+" currentTimeStart ___________________ "+new Date((long)currentTimeStart));
														System.out.println(reportingName+" currentTimeEnd ___________111________ "+new Date((long)currentTimeEnd));
														System.out.println(reportingName+" needToExecuteScript _____111_____ "+needToExecuteScript);
														isValidFile = false;
														if(logCreationTime >= currentTimeStart && logCreationTime <= currentTimeEnd ){
															isValidFile = true;
														}
														// When scripts are not executed any existing log
														// counts as valid, and the lastRunTime test below is
														// bypassed as well.
														if(!needToExecuteScript)
															isValidFile = true;
														// Drops the last 8 characters and keeps the text
														// before the first '-' as the run id; for example
														// 123-demo1234.csv becomes 123-demo and then 123. A
														// name with no '-' makes substring throw, and the
														// catch after the script loop reports it, ending the
														// remaining scripts.
														String scenarioName = scenarioFileName.substring(0,scenarioFileName.length()-8);
														String currentRunTime = scenarioName.substring(0,scenarioName.indexOf("-"));
														System.out.println(reportingName+" isValidFile __________ "+isValidFile);
														System.out.println(reportingName+" lastRunTime __________ "+lastRunTime);
														System.out.println(reportingName+" currentRunTime __________ "+currentRunTime);
														System.out.println(reportingName+" needToExecuteScript __________ "+needToExecuteScript);
														// A fresh file whose run id equals lastRunTime was
														// already reported by an earlier cycle and falls to
														// the no-valid-files branch.
														if( (isValidFile && !lastRunTime.equals(currentRunTime)) || !needToExecuteScript)
														{
															lastRunTime = currentRunTime;
															List allScriptLogFilesList = new ArrayList();
															List allScenarioLogFiles = new ArrayList();
															String fileName;
															System.out.println(reportingName+" allFilesList _____[Recent File check]_____"+allFilesList);
															if(allFilesList.size() >= 1 )
															{
																// Collects this run's files from the end of the
																// sorted list, so both lists end up with the newest
																// file first.
																for(int i=allFilesList.size()-1;i>=0;i--)
																{
																	File tempFile = (File)allFilesList.get(i);
																	fileName = tempFile.getName();
																	System.out.println("fileName _____[Recent File check]_____"+fileName);
																	System.out.println("scenarioFileName _____[Recent File check]_____"+scenarioFileName);
																	// The last 9 characters are cut before matching; a
																	// stripped name ending with imagePostFix, such as
																	// 123-demo, is a scenario log, while one only
																	// containing it, such as 123-demo.Login, is a
																	// transaction log. A name shorter than 9 characters
																	// makes substring throw.
																	String temp = fileName.substring(0,fileName.length()-9);
																	if(fileName.startsWith(currentRunTime))
																	{
																		if(temp.indexOf(imagePostFix)>-1 &&  !(temp.endsWith(imagePostFix))){
																			allScriptLogFilesList.add(tempFile);
																		}
																		else if(temp.indexOf(imagePostFix)>-1 &&  temp.endsWith(imagePostFix)){
																			allScenarioLogFiles.add(tempFile);
																		}
																	}
																}
															}
															// Each transaction log becomes one measure; walking
															// the newest-first list backwards handles the oldest
															// log first.
															if(allScriptLogFilesList.size() >= 1 )
															{
																for(int i=allScriptLogFilesList.size()-1;i>=0;i--)
																{
																	File tempFile = (File)allScriptLogFilesList.get(i);
																	// br is the method-level reader so the finally block
																	// can close it if parsing throws mid-file.
																	br = new BufferedReader(new FileReader(tempFile));
																	String line = null;
																	int pos = 0;
																	String transName= "",transact="",execText="";
																	// A fresh list per transaction log, filled in the
																	// order status, time, reason to match the measure
																	// layout.
																	ArrayList measures = new ArrayList();

																	while ((line = br.readLine()) != null)
																	{
																		System.out.println(entity+" :CSV File Inforamtion :"+line);
																		// StringTokenizer returns no empty tokens, so an
																		// empty field between two semicolons shifts every
																		// later field position.
																		StringTokenizer st = new StringTokenizer(line,";");
																		ArrayList results = new ArrayList();
																		while(st.hasMoreTokens())
																		{
																			results.add(st.nextToken());
																		}

																		// The first line is treated as the header of a
																		// transaction log when it has at least 6 fields.
																		if(pos == 0 && results.size() >= 6)
																		{
																			// Field 4 of the header is kept as execText for the
																			// Trans table and field 5 is the transaction name;
																			// transact keeps that name after transName is
																			// rewritten into a measure key.
																			execText = (String)results.get(4);
																			transName = (String)results.get(5);
																			transact = transName;
																			if(transName.equalsIgnoreCase("DefaultTransaction"))
																			{
																				// imagePostFix is changed in place, so with several
																				// DefaultTransaction logs for one script the suffix
																				// is appended once per log.
																				imagePostFix = imagePostFix + totalText;
																				addToScriptTotal = false;
																			}
																			else
																				hasNamedTransaction = true;
																		}
																		else
																		{
																			// A line with fewer than 10 fields keeps -5, which
																			// is neither 0 nor 1, so it is reported as status 0
																			// and clears isScenariolevel.
																			String finalStauts = "-5";
																			double status = -5;
																			if(results.size() > 9)
																				finalStauts = (String)results.get(9);
																			try
																			{
																				// Field 9 values 0 and 1 both map to 100; anything
																				// else maps to 0 and marks the scenario as failed.
																				if(finalStauts.equals("0") || finalStauts.equals("1") )
																				{
																					finalStauts = "100";
																				}
																				else
																				{
																					finalStauts = "0";
																					isScenariolevel = false;
																				}
																				status = Double.parseDouble(finalStauts);

																			}catch(Exception e)
																			{
																				System.out.println(entity+" :Parsing Exception Occurs "+finalStauts);
																			}
																			if(addToScriptTotal)
																				measurevalues.add(new Double(status));
																			else
																				measures.add(new Double(status));

																			String execTime = "-5";
																			double time = -5;
																			// Field 4 of a data line is the time in
																			// milliseconds: 2500 becomes 2.5 seconds, or about
																			// 0.0417 minutes when
																			// ReportAppsMonResponseTimeInMins is set. Zero or
																			// negative values stay unscaled, and an unparsable
																			// value leaves -5.
																			if(results.size() >= 5 && results.get(4) != null)
																			{
																				execTime = (String)results.get(4);
																			}
																			try
																			{
																				time = Double.parseDouble(execTime);
																				if(time > 0)
																				{
																					time = time / (double)1000;
																					if(reportAppsMonResponseTime)
																						time = time / (double)60;
																				}
																			}catch(Exception e)
																			{
																				System.out.println(entity+" :Parsing eception occurs"+execTime);
																			}
																			if(addToScriptTotal)
																				measurevalues.add(new Double(time));
																			else
																				measures.add(new Double(time));
																		}
																		pos++;
																	}
																	// Only a DefaultTransaction log takes its reason
																	// from the first scenario log; other transactions
																	// get -5 as the reason when measureCount is above 2,
																	// and a DefaultTransaction log with no scenario log
																	// gets no third value.
																	if(transName != null && transName.equalsIgnoreCase("DefaultTransaction"))
																	{
																		if(allScenarioLogFiles!= null && allScenarioLogFiles.size() > 0)
																		{
																			BufferedReader scenarioLogFile=null;
																			try
																			{
																				File scenarioFile = (File)allScenarioLogFiles.get(0);
																				scenarioLogFile = new BufferedReader(new FileReader(scenarioFile));
																				String scenarioLine = null;
																				double reason_for_failure = -5;
																				// Only >UPD lines with more than 12 fields are
																				// classified: field 11 is searched for resolution,
																				// license error and service not running (codes 1 to
																				// 3), then field 6 for screenshot error (4), else 0;
																				// the last such line read sets the result, and with
																				// none it stays -5.
																				while ((scenarioLine = scenarioLogFile.readLine()) != null)
																				{
																					if(scenarioLine != null && scenarioLine.startsWith(">UPD"))
																					{
																						StringTokenizer st = new StringTokenizer(scenarioLine,";");
																						ArrayList tokenList = new ArrayList();
																						while(st.hasMoreTokens())
																						{
																							tokenList.add(st.nextToken());
																						}

																						if(tokenList != null && tokenList.size() > 12)
																						{
																							String temp = (String)tokenList.get(11);
																							String temp1 = (String)tokenList.get(6); //screenshot error
																							if(temp != null && (temp.toLowerCase()).indexOf("resolution") > -1){
																								reason_for_failure = 1;
																							}
																							else if(temp != null && (temp.toLowerCase()).indexOf("license error") > -1){
																								reason_for_failure = 2;
																							}
																							else if(temp != null && (temp.toLowerCase()).indexOf("service not running") > -1){
																								reason_for_failure = 3;
																							}
																							else if(temp1 != null && (temp1.toLowerCase()).indexOf("screenshot error") > -1){
																								reason_for_failure = 4;
																							}
																							else{
																								reason_for_failure = 0;
																							}

																						}
																						System.out.println("tempList ________ "+tokenList);
																					}
																				}
																				// The reason is appended even when it stayed -5; if
																				// reading throws before this line, no reason is
																				// added.
																				if(measureCount > 2){
																					measures.add(new Double(reason_for_failure));// Reason for Failure
																				}

																				if(scenarioLogFile != null)
																				{
																					scenarioLogFile.close();
																					scenarioLogFile = null;
																				}
																			}
																			catch(Exception e)
																			{
																				e.printStackTrace();
																				try
																				{
																					if(scenarioLogFile != null )
																					{
																						scenarioLogFile.close();
																						scenarioLogFile = null;
																					}
																				}catch(Exception e1)
																				{
																					System.out.println(entity+" :Exception occur while closing the reader");
																				}
																			}
																		}
																	}
																	else if(measureCount > 2){
																		measures.add(new Double(-5));// Reason for Failure
																	}
																	try
																	{
																		br.close();
																	}catch(Exception e)
																	{
																		System.out.println(entity+" :Exception occur while closing the reader");
																	}
																	if(!addToScriptTotal)
																	{
																		// Example keys: with several scripts, demo's
																		// DefaultTransaction becomes demo:Total and Login
																		// becomes demo:Login; with one script only
																		// DefaultTransaction is renamed, to Total.
																		if(isMultipleScripts){
																			if(transName.equalsIgnoreCase("DefaultTransaction")){
																				transName = totalInfo+ ":"+"Total";
																			}
																			else{
																				transName = totalInfo+ ":"+transName;
																			}
																		}else if(transName.equalsIgnoreCase("DefaultTransaction")){
																			transName = "Total";
																		}

																		addNewMeasure(transName,measures);
																		System.out.println(entity+" :Itexis Info :"+transName+" : [Availability , Playback time] :"+measures);
																	}

																	//add screen shot on failure

																	addToScriptTotal = false;
																	// Failure_Screens is read again for every
																	// transaction log; the matching below uses the
																	// rewritten transName, such as Total, while transact
																	// keeps the header name.
																	String xScreenshots = getValueForParam("Failure_Screens");
																	if(xScreenshots != null && (xScreenshots.equalsIgnoreCase("yes") || xScreenshots.equalsIgnoreCase("true"))){
																		File[] outputFileArray = new File(outputfiles).listFiles();
																		if(outputFileArray != null){
																			List outputFileList = Arrays.asList(outputFileArray);
																			String outputFiles = null;
																			for(int count = 0; count < outputFileList.size(); count++){
																				File file = (File)outputFileList.get(count);
																				outputFiles = file.getName();
																				// A jpg is taken as this transaction's screenshot
																				// when its name contains the measure key,
																				// DefaultTransaction, or with several scripts the
																				// script name, a dot and the header name, and
																				// contains neither Expected nor Found.
																				if((outputFiles.toLowerCase()).endsWith(".jpg") && (outputFiles.indexOf(transName) != -1 || outputFiles.indexOf("DefaultTransaction") != -1 || ( isMultipleScripts && outputFiles.indexOf(totalInfo+"."+transact) != -1)) && outputFiles.indexOf("Expected") == -1 && outputFiles.indexOf("Found") == -1 ) {

																					String timeStamp = String.valueOf(System.currentTimeMillis());
																					// A random UUID plus the current millisecond time
																					// names the saved copy; the source is deleted
																					// afterwards, so a later log cannot match it again.
																					String imageName = UUID.randomUUID().toString() + "_" + timeStamp;
																					addNewImage(file,outDir,imageName);

																					// Overwrites any earlier entry for the key, so with
																					// several matching images the last one copied is
																					// recorded.
																					Trans.put(transName,execText+";"+imageName);

																					file.delete();
																				}
																				else if( ((outputFiles.indexOf("Expected") == -1 && outputFiles.indexOf("Found") == -1) || !(outputFiles.toLowerCase()).endsWith(".jpg")) && !(outputFiles.toLowerCase()).endsWith(".bmp"))
																				{
																					// Other files, apart from bmp files and jpgs marked
																					// Expected or Found, record only the header text and
																					// only when the key has no entry yet, so an image
																					// name recorded earlier is kept.
																					if(!Trans.containsKey(transName))
																						Trans.put(transName,execText);
																				}
																				else {
																					// bmp files and jpgs marked Expected or Found are
																					// deleted without being saved.
																					file.delete();
																				}
																			}
																		}else{
																			Trans.put(transName,execText);
																		}
																	}else{
																		Trans.put(transName,execText);
																	}
																}
																// With every transaction passing, the script-level
																// list is added under imagePostFix; after any
																// failure it is added only when no named transaction
																// was seen or ShowTotalTimeAlways is set. The list
																// is then reset for the next script.
																if(isScenariolevel)
																{
																	addNewMeasure(imagePostFix,measurevalues);
																}
																if(!isScenariolevel && (!hasNamedTransaction || isShowTotalTimeAlways))
																	addNewMeasure(imagePostFix,measurevalues);
																measurevalues = new ArrayList();
															}
															else if(allScenarioLogFiles != null && allScenarioLogFiles.size() > 0)
															{
																// Without transaction logs the scenario log alone
																// supplies the reason; the tests below are separate
																// ifs, so the last matching phrase in the order
																// resolution, license error, service not running
																// wins, and screenshot error is not tested.
																try
																{
																	File scenarioFile = (File)allScenarioLogFiles.get(0);
																	br = new BufferedReader(new FileReader(scenarioFile));
																	String scenarioLine = null;
																	ArrayList measures2 = new ArrayList();
																	double reason_for_failure = -5;
																	while ((scenarioLine = br.readLine()) != null)
																	{
																		if(scenarioLine != null && scenarioLine.startsWith(">UPD"))
																		{
																			StringTokenizer st = new StringTokenizer(scenarioLine,";");
																			ArrayList tokenList = new ArrayList();
																			while(st.hasMoreTokens())
																			{
																				tokenList.add(st.nextToken());
																			}
																			if(tokenList != null && tokenList.size() > 12)
																			{
																				String temp = (String)tokenList.get(11);
																				if(temp != null && (temp.toLowerCase()).indexOf("resolution") > -1){
																					reason_for_failure = 1;
																				}
																				if(temp != null && (temp.toLowerCase()).indexOf("license error") > -1){
																					reason_for_failure = 2;
																				}
																				if(temp != null && (temp.toLowerCase()).indexOf("service not running") > -1){
																					reason_for_failure = 3;
																				}
																			}
																			System.out.println("tempList ________ "+tokenList);
																		}
																	}
																	try
																	{
																		br.close();
																		br = null;
																	}
																	catch(Exception e)
																	{
																		System.out.println(entity+" :Exception occur while closing the reader");
																	}

																	// Status and time are both -5 here, unlike the
																	// status 0 used by the other failure entries.
																	measures2.add(new Double(-5));
																	measures2.add(new Double(-5));
																	if(measureCount > 2)
																		measures2.add(new Double(reason_for_failure));// Reason for Failure

																	String transName;
																	if(isMultipleScripts)
																		transName = imagePostFix+ ":"+"Total";
																	else
																		transName = "Total";
																	System.out.println(transName+"____"+measures2);
																	addNewMeasure(transName,measures2);
																	System.out.println(entity+" :Itexis Info :"+transName+" : [Availability , Playback time] :"+measures2);
																}
																catch(Exception e)
																{
																	e.printStackTrace();
																}
															}
															else
															{
																// Neither transaction nor scenario logs match the
																// run id: reason 8 with a run-specific message.
																ArrayList tempArray = new ArrayList();
																tempArray.add(new Double(0));	// Exectuion Status
																tempArray.add(new Double(-5));// Execution time
																if(measureCount > 2)
																	tempArray.add(new Double(8));// Reason for Failure
																String transName;
																if(isMultipleScripts)
																	transName = imagePostFix+ ":"+"Total";
																else
																	transName = "Total";
																System.out.println(transName+"____"+tempArray);
																addNewMeasure(transName,tempArray);
																System.out.println(entity+" :Itexis Info :"+transName+" : [Availability , Playback time] :"+tempArray);
																if(isMultipleScripts){
																	System.out.println(entity+" "+reportingName+"  :No scenario and transaction CSV files found in the AppsMon Log directory for the latest run and the script file is :"+imagePostFix);
																	errorMsg = reportingName+" No scenario and transaction CSV files found in the AppsMon Log directory for the latest run and the script file is :"+imagePostFix;
																	logToErrorFile("ERROR", entity, errorMsg);
																}else{
																	System.out.println(entity + " "+reportingName+"  :No scenario and transaction CSV files found in the AppsMon Log directory for the latest run");
																	errorMsg = reportingName+" No scenario and transaction CSV files found in the AppsMon Log directory for the latest run";
																	logToErrorFile("ERROR", entity, errorMsg);
																}
															}
														}
														else
														{
															// Newest CSV too old, or its run already reported:
															// reason 8.
															ArrayList tempArray = new ArrayList();
															tempArray.add(new Double(0));
															tempArray.add(new Double(-5));
															if(measureCount>2)
																tempArray.add(new Double(8));
															String transName;
															if(isMultipleScripts)
																transName = imagePostFix+ ":"+"Total";
															else
																transName = "Total";
															System.out.println(transName+"____"+tempArray);
															addNewMeasure(transName,tempArray);
															System.out.println(entity+" :Itexis Info :"+transName+" : [Availability , Playback time] :"+tempArray);
															if(isMultipleScripts){
																System.out.println(entity+" "+reportingName+" :No valid/recent CSV files related to the last test run period found in the AppsMon Log directory for the script file :"+imagePostFix);
																errorMsg = reportingName+" No valid/recent CSV files related to the last test run period found in the AppsMon Log directory for the script file :"+imagePostFix;
																logToErrorFile("ERROR", entity, errorMsg);
															}else{
																System.out.println(entity+" "+reportingName+"  :No valid/recent CSV files related to the last test run period found in the AppsMon Log directory");
																errorMsg = reportingName+" No valid/recent CSV files related to the last test run period found in the AppsMon Log directory";
																logToErrorFile("ERROR", entity, errorMsg);
															}
														}
													}
													else
													{
														// Files matched the prefix but none is a CSV: reason
														// 8.
														ArrayList tempArray = new ArrayList();
														tempArray.add(new Double(0));
														tempArray.add(new Double(-5));
														if(measureCount>2)
															tempArray.add(new Double(8));
														String transName;
														if(isMultipleScripts)
															transName = imagePostFix+ ":"+"Total";
														else
															transName = "Total";
														System.out.println(transName+"____"+tempArray);
														addNewMeasure(transName,tempArray);
														System.out.println(entity+" :Itexis Info :"+transName+" : [Availability , Playback time] :"+tempArray);
														if(isMultipleScripts){
															System.out.println(entity+" "+reportingName+" :No CSV files found in the AppsMon Log directory for the script file :"+imagePostFix);
															errorMsg = reportingName+"No CSV files found in the AppsMon Log directory for the script file :"+imagePostFix;
															logToErrorFile("ERROR", entity, errorMsg);
														}else{
															System.out.println(entity+" :No CSV files found in the AppsMon Log directory ");
															errorMsg = reportingName+"No CSV files found in the AppsMon Log directory ";
															logToErrorFile("ERROR", entity, errorMsg);
														}
													}
												}
												else
												{
													// No file in the folder matched the script prefix:
													// reason 8, with the shorter no-files message.
													ArrayList tempArray = new ArrayList();
													tempArray.add(new Double(0));
													tempArray.add(new Double(-5));
													if(measureCount>2)
														tempArray.add(new Double(8));
													String transName;
													if(isMultipleScripts)
														transName = imagePostFix+ ":"+"Total";
													else
														transName = "Total";
													System.out.println(transName+"____"+tempArray);
													addNewMeasure(transName,tempArray);
													System.out.println(entity+" :Itexis Info :"+transName+" : [Availability , Playback time] :"+tempArray);
													if(isMultipleScripts){
														System.out.println(entity+" "+reportingName + " :No files found in the AppsMon log directory for the script file :"+imagePostFix)	;
														errorMsg = reportingName +"No files found in the AppsMon log directory for the script file :"+imagePostFix;
														logToErrorFile("ERROR", entity, errorMsg);
													}else{
														System.out.println(entity+" :No files found in the AppsMon log directory")	;
														errorMsg = "No files found in the AppsMon log directory";
														logToErrorFile("ERROR", entity, errorMsg);
													}
												}
											}
										}
										// Runs after the lock is released, so another test holding
										// out for itexisSync can proceed during the delay; it also
										// follows the last script.
										if(delayfornextscriptExcution> 0) {
											try {
												Thread.sleep(delayfornextscriptExcution*1000);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
								else
								{
									// A script path whose file name has no dot gets reason 7 under
									// the plain Total key, even when several scripts are
									// configured.
									ArrayList measures = new ArrayList();
									measures.add(new Double(0));
									measures.add(new Double(-5));
									if(measureCount > 2)
										measures.add(new Double(7));
									String transName = "Total";
									System.out.println(transName+"____"+measures);
									addNewMeasure(transName,measures);
									System.out.println(entity + " "+reportingName+" :The given script file ("+scriptFilePath+") is not a valid file");
									errorMsg = reportingName+" The given script file ("+scriptFilePath+") is not a valid file  ";
									logToErrorFile("ERROR", entity, errorMsg);
								}
							}
						}
					}
					else
					{
						ArrayList measures = new ArrayList();
						measures.add(new Double(0));
						measures.add(new Double(-5));
						if(measureCount > 2)
							measures.add(new Double(7));
						String transName = "Total";
						System.out.println(transName+"____"+measures);
						addNewMeasure(transName,measures);
						System.out.println(entity + " "+reportingName+" :The given script file(s) is not a valid file(s)");
						errorMsg = reportingName+" The given script file(s)  is not a valid file(s)";
						logToErrorFile("ERROR", entity, errorMsg);
					}

				} catch(Exception e){
					e.printStackTrace();
				}finally{
					// Closes a reader left open by an exception; a reader already closed at the
					// end of a log is closed again, which has no effect on a BufferedReader.
					try
					{
						if(br != null )
						{
							try
							{
								br.close();
							}
							catch(Exception e)
							{
								System.out.println(entity+" :Exception occur while closing the reader");
							}
						}
						// Passing true deletes the folder's CSV and lock files even when scripts
						// are not executed.
						if(deleteLog)
							removeIrrelevantFiles("", outputfiles,true);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			else{

				// None of the configured script tokens is an existing file: reason 7, naming the
				// last invalid token.
				ArrayList measures = new ArrayList();
				measures.add(new Double(0));
				measures.add(new Double(-5));
				if(measureCount>2)
					measures.add(new Double(7));
				String transName = "Total";
				System.out.println(transName+"____"+measures);
				addNewMeasure(transName,measures);
				System.out.println(entity + " "+reportingName+" :The given script file ("+scriptFile+") is not a valid file");
				errorMsg = reportingName+" The given script file ("+scriptFile+") is not a valid file  ";
				logToErrorFile("ERROR", entity, errorMsg);
			}

		}else{
			// outputfiles is not an existing directory: reason 6, and no script is touched.
			ArrayList measures = new ArrayList();
			measures.add(new Double(0));
			measures.add(new Double(-5));
			if(measureCount>2)
				measures.add(new Double(6));
			String transName = "Total";
			System.out.println(transName+"____"+measures);
			addNewMeasure(transName,measures);
			System.out.println(entity + " "+reportingName+" :The given output file directory("+outputfiles+") is not a valid directory");
			errorMsg = reportingName+" The given output file directory("+outputfiles+") is not a valid directory ";
			logToErrorFile("ERROR", entity, errorMsg);
		}
          }

        System.out.println("***************** CitraTest ends for " + reportingName + " at " + new java.util.Date());
    }

	/**
	 * Reads the AGENT_SETTINGS section of eg_tests.ini once at construction, validates the output
	 * directory and script tokens, derives the timing limits from measurePeriod, and clears the
	 * output folder when scripts will be executed.
	 */
	private void loadConfigDetailsForItexis(){
                String iniFile="eg_tests.ini";
                String iniFilePath = EgInstallInfo.getInstallDir() + "/agent/config/";
                IniFile configFile = new IniFile(iniFilePath + iniFile);    //path of eg_tests.ini file
		// Read the AppsMon argument string from eg_tests.ini file
		appsMonKeyword = configFile.getValue("AGENT_SETTINGS","AppsMonCode");
		totalText= configFile.getValue("AGENT_SETTINGS","TotalDurationText");
		String timeTocheckCsvLogFileText = configFile.getValue("AGENT_SETTINGS","TimeToCheckCsvLog");
		String showTotalTimeText = configFile.getValue("AGENT_SETTINGS","ShowTotalTimeAlways");
		if(showTotalTimeText != null && (showTotalTimeText.equalsIgnoreCase("yes") || showTotalTimeText.equalsIgnoreCase("true"))){
			isShowTotalTimeAlways = true;
		}

		// The key list is checked rather than the value, so only a missing key, not an empty one,
		// falls back to _Total.
		String[] variables = configFile.getVariables("AGENT_SETTINGS");
		boolean variableExists = false;
		if(variables != null){
			List varList = Arrays.asList(variables);
			if(varList != null && varList.contains("TotalDurationText")){
				variableExists = true;
			}
		}
		if(!variableExists){
			totalText = "_Total";
		}

		// Same units as the wait loop's millisecond sleeps; for a measurePeriod of 300000 this is
		// 240000.
		checkIntervalForLockFile = new Double(measurePeriod*(0.8)).longValue();

		String deleteLogFileText = configFile.getValue("AGENT_SETTINGS","DeleteAppsMonLog");
		if(deleteLogFileText != null && (deleteLogFileText.equalsIgnoreCase("yes") || deleteLogFileText.equalsIgnoreCase("true"))){
			deleteLog = true;
		}

		// A null or non-directory outputfiles leaves isValidOutputFile false, which makes
		// computeMeasures report reason 6.
		if(outputfiles != null && new File(outputfiles).isDirectory()){
			isValidOutputFile = true;
		}
		String useItexisLauncher = configFile.getValue("AGENT_SETTINGS","UseItexisLauncher");
                if(useItexisLauncher != null && (useItexisLauncher.equalsIgnoreCase("true") || useItexisLauncher.equalsIgnoreCase("yes"))) {
                            useItexisLauncherFlag = true;
                }

		// Tokens are not trimmed here, so a space after a comma stays part of the path checked by
		// isFile.
		StringTokenizer st = new StringTokenizer(scripts, ",");
		int i = 0;
		script_name = new String[st.countTokens()];
		while(st.hasMoreTokens())
		{
			String tempScriptFile = st.nextToken();
			File tstFile = new File(tempScriptFile);
			// Every token keeps its slot whether or not it exists, so computeMeasures can report
			// each one; one existing file is enough to set isValidScriptFile.
			if(tstFile.isFile())
			{
				isValidScriptFile = true;
				script_name[i] = tempScriptFile;
			}
			else
			{
				script_name[i] = tempScriptFile;
				System.out.println(entity +" :The given script file ("+tempScriptFile+") is not a valid file");
				errorMsg = "The given output file ("+tempScriptFile+") is not a valid file";
				logToErrorFile("ERROR", entity, errorMsg);
				scriptFile = tempScriptFile;
			}
			i++;
		}
		// Counts tokens, not valid files, so two tokens where one is invalid still switch on the
		// script-name prefixes.
		if(i>1)
		{
			isMultipleScripts=true;
		}
		try
		{
			try
			{
				// A missing TimeToCheckCsvLog makes parseDouble throw, which is caught here and
				// keeps the 5-minute default.
				timeTocheckCsvLog = Double.parseDouble(timeTocheckCsvLogFileText);
			}
			catch(Exception e)
			{
				System.out.println(entity +" :Parsing Exception for Time string");
			}
			// the csv log check window (in minutes) is limited to twice the measure period
			double maxTimeTocheckCsvLog = measurePeriod / 60000.0 * 2;
			// Example: a measurePeriod of 300000 caps the window at 10 minutes, so a configured 15
			// becomes 10.
			if(timeTocheckCsvLog > maxTimeTocheckCsvLog )
				timeTocheckCsvLog = maxTimeTocheckCsvLog;
		}catch(Exception e)
		{
			System.out.println(entity +" :Time parsing exception");
		}
			List outputFileList = new ArrayList();
			try {
				File outputFileLocation = new File(outputfiles);
				outputFileList = Arrays.asList(outputFileLocation.listFiles());
				// deleting files which are existing in the output files folder before starting the execution of the script.
				for(int j=0; needToExecuteScript && j<outputFileList.size();j++){
					// The loop condition tests needToExecuteScript, so with execution off the
					// folder is listed but nothing is deleted; a missing directory makes listFiles
					// return null and the exception is printed.
					File deleteFile = (File)outputFileList.get(j);
					deleteFile.delete();
				}
			} catch(Exception e){
					e.printStackTrace();
			}
	}
	/**
	 * Filters without forcing deletion; files are deleted only when needToExecuteScript is set.
	 */
	private List removeIrrelevantFiles(String totalInfo,String outputfiles){

		return removeIrrelevantFiles( totalInfo, outputfiles,false);
	}
	/**
	 * Returns the folder's files whose names contain totalInfo, minus lock files, and with an
	 * empty totalInfo minus CSV files too, since indexOf returns 0 for every name; the
	 * filtered-out files are deleted from disk when needToExecuteScript or deleteFile is true.
	 */
	private List removeIrrelevantFiles(String totalInfo,String outputfiles,boolean deleteFile){
		// A missing directory gives a null listing and Arrays.asList throws before the try, so the
		// exception reaches the caller.
		List allFilesList = Arrays.asList(new File(outputfiles).listFiles());
		Collection temp = new ArrayList(allFilesList);
		System.out.println("allFilesList _________ "+temp);
		System.out.println("outputfiles _________ "+outputfiles);
		System.out.println("totalInfo _________ "+totalInfo);
		try
		{

			for(int i = allFilesList.size()-1; i >= 0; i--)
			{
				File deleteFile1 = (File)allFilesList.get(i);
				String fileName = deleteFile1.getName();
				if(fileName.indexOf(totalInfo) == -1
						 ||(totalInfo.equals("") && fileName.toLowerCase().endsWith(".csv"))
						 ||(fileName.toLowerCase().endsWith(".lock"))
						 )
				{
					if(needToExecuteScript || deleteFile){
						deleteFile1.delete();
					}
					// Removal goes to the copy in temp because the list from Arrays.asList cannot
					// shrink.
					temp.remove(deleteFile1);

				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("allFilesList __return List_______ "+temp);
		return new ArrayList(temp);
	}

	/**
	 * True when some file name contains totalInfo and no file with totalInfo has .lock in its
	 * name; false for an empty folder. Walking from the end, the first lock match sets false and
	 * breaks, so one lock file outweighs any number of finished logs.
	 */
	private boolean findLogAndLockFilePresence(String totalInfo,String outputfiles){
		List tempFileList = new ArrayList();
		List allFilesList = Arrays.asList(new File(outputfiles).listFiles());
		tempFileList.addAll(allFilesList);
		if(allFilesList.size() == 0 ){
			return false;
		}
		boolean isFilePresent = false;
		String fileName = null;
		for(int i = tempFileList.size()-1; i >= 0; i--){
			File deleteFile = (File)tempFileList.get(i);
			fileName = deleteFile.getName();
			if(fileName.indexOf(totalInfo) != -1){
				isFilePresent = true;
				if(fileName.indexOf(totalInfo) != -1 && fileName.indexOf(".lock") != -1){
					isFilePresent = false;
					break;
				}
			}
		}
		return isFilePresent;
	}
	/**
	 * Returns true, read as still running, for an empty folder, for a matching lock file, or for
	 * any matching file at all; false only when the folder has files and none contains totalInfo.
	 */
	private boolean findLogAndLockFilePresence1(String totalInfo,String outputfiles){
		System.out.println("totalInfo ____[findLogAndLockFilePresence1]_________"+totalInfo);
		List tempFileList = new ArrayList();
		List localFileList = Arrays.asList(new File(outputfiles).listFiles());
		tempFileList.addAll(localFileList);
		if(localFileList.size() == 0 ){
			return true;
		}
		boolean isFilePresent = false;
		String fileName = null;
		System.out.println("localFileList _____[findLogAndLockFilePresence1]________"+tempFileList);
		for(int i = tempFileList.size()-1; i >= 0; i--){
			File deleteFile = (File)tempFileList.get(i);
			fileName = deleteFile.getName();
			if(fileName.indexOf(totalInfo) != -1){
				isFilePresent = true;
				if(fileName.indexOf(totalInfo) != -1 && fileName.indexOf(".lock") != -1){
					return true;
				}
			}
		}
		System.out.println("isFilePresent _______[findLogAndLockFilePresence1]______"+isFilePresent);
		return (isFilePresent);
	}

    private void killCitrixClient()
    {
        // Runs the kill command with citrixClientName through the shared EgUtilities instance; its
        // output is not checked.
        String cmd = "cmd.exe /c pv -kf "+citrixClientName;
        egutil.getExecOutputLines(cmd);
    }

    /**
     * Runs the script through cmd.exe, then parses logFile with ReadOutput and adds one measure
     * per row with element 0 as the key and elements 1 and 2 as status and time; no reason code is
     * added on this path, and any exception is printed and leaves this script's remaining rows
     * unreported.
     */
    private void execute(String script, String logFile)
    {
        try
        {
            String executeCmd = "cmd.exe /c " + script;
            System.out.println("executing: " + executeCmd);

            egutil.getExecOutputLines(executeCmd);

            ReadOutput rO = new ReadOutput();
            ArrayList<ArrayList> outputList = rO.getMeasures(rO.parse(logFile));
            ArrayList<Double> tempList = null;
            String transName;
            Double temp1, temp2;

            // Rows must hold a name followed by two Doubles; another type makes a cast throw and
            // ends the loop for this script.
            for(int i = 0; outputList != null && outputList.size() > 0 && i < outputList.size(); i++)
            {
                tempList = new ArrayList<Double>();
                transName = (String) outputList.get(i).get(0);
                temp1 = (Double) outputList.get(i).get(1);
                temp2 = (Double) outputList.get(i).get(2);
                System.out.println("desc: " + transName + "\nstatus: " + temp1 + "\ntime: " + temp2);
                tempList.add(0, temp1);
                tempList.add(1, temp2);
                addNewMeasure(transName, tempList);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the source image, encodes it as JPEG in memory, decodes that again and writes it as
     * imagepath/filename.jpg, so any readable format is stored as JPEG. mkdir creates only the
     * last folder level, and when ImageIO cannot decode the source, read returns null and the
     * failing write is printed.
     */
    private void addNewImage(File scr, String imagepath, String filename){

		try {
            BufferedImage image = ImageIO.read(scr);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(image,"jpg",baos);

            byte[] imageData = baos.toByteArray();
			//create a ByteArrayInputStream with all this info
			ByteArrayInputStream bais = new ByteArrayInputStream(imageData);

			File destDir = new File(imagepath);
			if (!destDir.exists()) {
				destDir.mkdir();
			}
			File imageFile = new File(imagepath+"/"+filename+".jpg");
			ImageIO.write(ImageIO.read(bais),"jpg", imageFile);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Returns the shared static table itself, not a copy, so callers see later updates until
     * freeTest replaces it.
     */
    public Hashtable getTransDD(){
		return Trans;
	}

}
