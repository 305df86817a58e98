/*
 * Watches one or more log files or directories and, on each run, counts the newly written lines
 * that match configured patterns, publishing one count per pattern for each file. The constructor
 * turns command-line options into parallel per-path lists (paths, file names, aliases, encoding
 * flags) and parallel pattern, info and context lists. main calls executeTest every ten seconds,
 * and executeTest hands each path to performTestFor. performTestFor picks the file to read (a
 * single file, the newest file in a directory, or a rotated ".1" copy) and uses readAlertFile to
 * load the new lines into al_alertFileLines. It then runs computeErrorCount for each pattern and
 * passes the counts to addValueToResultSet. The remembered times and sizes in holdTimeStamp and
 * holdFileSize, along with dirFileMap and isFirstTime, carry state from one run to the next.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds per-instance state that must survive between calls to executeTest, so one instance is
 * meant to be created once and then run repeatedly, as main does.
 */
public class AlertLogTest extends EgTest 
{	

    /**
     * When true, a matched line is removed from the shared line buffer, so a later pattern run
     * over the same buffer in the same pass cannot count that line again; "-uniqueMatch false" or
     * "no" turns this off.
     */
    boolean uniqueMatch = true;
    
    /**
     * Column index used for every count passed to addValueToResultSet; it matches the single
     * output field set in the constructor.
     */
    private static int errorCountIndex	= 0;

    private static String thisTest		= "AlertLogTest";
    /**
     * path, fileNames and aliasNames are filled together for each "-alertFile" entry, so index i
     * in all three refers to the same monitored entry.
     */
    ArrayList path					= new ArrayList();
    ArrayList fileNames				= new ArrayList();
    ArrayList aliasNames			= new ArrayList();
    /**
     * File names or "*" patterns from "-excludeFiles"; checkCurrFileInExclList uses them to skip
     * directory members.
     */
    ArrayList exclFileExtList		= new ArrayList();
    /**
     * Keyed by the full file path built in readAlertFile, these two tables hold the modification
     * time and length seen on the previous run; they decide whether a file changed and where
     * reading resumes.
     */
    Hashtable holdTimeStamp			= new Hashtable();
    Hashtable holdFileSize			= new Hashtable();
    /**
     * Per-path values in the same order as path; the constructor pads them with defaults so
     * executeTest can index them for every path.
     */
    ArrayList useUTF8flags 			= new ArrayList();
	ArrayList useUTF16flags 		= new ArrayList();
	ArrayList encodinglist 			= new ArrayList();

    

    /**
     * Context specs of the form "before:after", one per pattern or a single shared entry;
     * al_patterns and al_infos are parallel lists built from "info:pattern" entries.
     */
    ArrayList al_prevPostLines;
    ArrayList al_patterns;
    ArrayList al_infos;
    /**
     * Maps an info string to its list of matched line groups; it is filled only when the context
     * spec in use contains ":".
     */
    public Hashtable h_patternsAL;
    public boolean rotatingFile		= false;
    /**
     * Maps a configured directory path to the newest file found there on the previous run, which
     * is how a switch to a new file is detected.
     */
    public Hashtable dirFileMap		= new Hashtable();
    /**
     * Working buffer of lines read in the current pass; readAlertFile replaces it, and
     * computeErrorCount and isMatch read it and may shrink it.
     */
    ArrayList al_alertFileLines			= new ArrayList();
    /**
     * excludeList holds exclusion patterns and excludeFiles holds the file name each one applies
     * to, at the same index; an empty name applies the pattern to every file.
     */
    ArrayList excludeList				= new ArrayList();
    ArrayList excludeFiles				= new ArrayList();
    /**
     * True until the end of the first executeTest pass; on later passes a change of the newest
     * directory file is treated as a rollover.
     */
    private boolean isFirstTime			= true;
    private boolean overwrittenFile		= false;
    private boolean rolloverFile		= false;
    private boolean isCaseSensitive		= false;
    /**
     * Set from checkFileAccess in each readAlertFile call; when set, the published count for the
     * file becomes -1.
     */
    private boolean errorOccured		= false;
    protected boolean showPatternNameOnly = false;
    /**
     * currentFile, previousFile, previousTime and previousLength are used only by
     * readDataFromDiffLogs. They are single fields rather than per-path maps.
     */
    private String currentFile      		= null;
    private String previousFile     	= null;
    private long previousTime       	= 0;
    private long previousLength     	= 0;	
    
    private boolean sudoFlag = false;
    private String sudoPath = "";

    /**
     * Drops the pattern match map and the line buffer; the remembered times and sizes are kept, so
     * the next run still resumes where the last one stopped.
     */
    public void freeTest() {

        h_patternsAL    	= new Hashtable();
        al_alertFileLines   = new ArrayList();

    }

    /**
     * Parses options that follow a mandatory leading "-host <name>", each consuming its value with
     * ++i. Unknown options are skipped, and a value-taking option at the end of args prints the
     * usage line and stops construction early.
     */
    public AlertLogTest(String args[]) 
    {

        super(args);

        numOutputFields = 1;
        String excludePattern = null;
        String searchPattern = null ;
        String lines = null;
        String[] info = null;
        String logFileCompletePath ="";
        String logFilePath = "";
        
        isDynamicInfoTest = true;

        // The host must be the very first option; otherwise no other option is parsed and the path
        // and pattern lists stay empty.
        if ( args.length < 2 || !args[0].equalsIgnoreCase("-host") ) {
            System.err.println("Usage: " + thisTest +
                    " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
            return;
        }

        targetHost 	= new String(args[1]);
        // portNo holds the text "NULL" unless "-port" supplies a value.
        portNo 		= new String("NULL");
	String useSudo =null;
	String sudoPathStr =null;




        // The loop index is advanced inside the branches as values are consumed, so after each
        // option i points at its last value and the for-loop's i++ moves to the next option.
        if (args.length > 2) {
            for (int i = 2; i < args.length; i++) {


                if ( args[i].equalsIgnoreCase("-port") ) {
                    if ( ++i == args.length ) {
                        System.err.println("Usage: " + thisTest +
                                " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
                        return;
                    }
                    portNo = new String(args[i]);
                }
                else if ( args[i].equalsIgnoreCase("-sid") ) {
                    if ( ++i == args.length ) {
                        System.err.println("Usage: " + thisTest +
                                " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
                        return;
                    }
				sid = new String(args[i]);
				}
				else if ( args[i].equalsIgnoreCase("-info") ){
							if ( ++i == args.length ) {
									System.err.println("Usage: " + thisTest +
											" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
									return;
								}
							sid = new String(args[i]);
				}else if ( args[i].equalsIgnoreCase("-logFilePath") ){
											if ( ++i == args.length ) {
													System.err.println("Usage: " + thisTest +
															" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
													return;
													}
											logFilePath = new String(args[i]);
											if (logFilePath.equalsIgnoreCase("none")){
												logFilePath = "";
											}else if (!(logFilePath.endsWith("/"))) {
												logFilePath +="/";
											}
											System.out.println("logFilePath is "+logFilePath);
					}else if ( args[i].equalsIgnoreCase("-alertFile") ) {
                    if ( ++i < args.length ) {
                        String nextValue = args[i];
                        if(nextValue!=null && nextValue.equalsIgnoreCase("error_log"))
                                nextValue = EgInstallInfo.getInstallDir() + "/agent/logs/"+nextValue;

                        while ( args.length > (i + 1) && !args[i + 1].startsWith("-") ) {
                            i++;
                            nextValue += " " + args[i];
                        }
                        //all the path comes in a single field separated by "|"
                        nextValue	= new String(nextValue.trim());
                        StringTokenizer pathTokens = new StringTokenizer(nextValue, "|");
                        while (pathTokens.hasMoreTokens()) {
                            String alias = "";
                            String tempPath = pathTokens.nextToken();
                            if (tempPath != null) tempPath = tempPath.trim();
                            int pf = tempPath.indexOf("@");
                            if (pf >= 0) {
                                alias = tempPath.substring(0, pf);
                                tempPath = tempPath.substring(pf + 1);
                            }
                            logFileCompletePath = logFilePath+tempPath;
                            // A leading "%NAME%" is expanded from the environment; an empty result
                            // drops this entry with a message and the loop moves to the next
                            // entry.
                            String temp = getCorrectPath(logFileCompletePath);
                            if (temp == null || temp.length() == 0) {
                                System.err.println(thisTest + ": error in getting alert file path for " + logFileCompletePath + " hence continuing");
                                continue;
                            }
                            // Backslashes become "/" so the single lastIndexOf("/") below also
                            // finds the file name in Windows-style paths, for example
                            // "C:\logs\app*.log" becoming "C:/logs/app*.log" with file name
                            // "app*.log".
                            temp = findAndReplaceString(temp, "\\", "/");

                            int lastPathSep = temp.lastIndexOf("/");
                            String tempFileName = temp;
                            if (lastPathSep >= 0)
                                tempFileName = tempFileName.substring(lastPathSep + 1);

                            fileNames.add(tempFileName);
                            path.add(temp);
                            aliasNames.add(alias);
                        }
                    }
                }
                else if ( args[i].equalsIgnoreCase("-excludeFiles") ) {
                    if ( ++i < args.length ) {
                        String nextValue = args[i];
                        while ( args.length > (i + 1) && !args[i + 1].startsWith("-") ) {
                            i++;
                            nextValue += " " + args[i];
                        }
                        StringTokenizer pathTokens = new StringTokenizer(nextValue.trim(), "|");
                        while (pathTokens.hasMoreTokens()) {
                            String tempPath = pathTokens.nextToken().trim();
                            if (tempPath.length() == 0 || tempPath.equalsIgnoreCase("none")) {
                                continue;
                            }
                            exclFileExtList.add(tempPath);
                        }
                    }
                } else if ( args[i].equalsIgnoreCase("-searchPattern") ) {

                    searchPattern = null;
                    while ( ++i < args.length ) {
                        if ( args[i].startsWith("-") ){
                            i--;
                            break;
                        }
                        if ( searchPattern == null )
                            searchPattern = new String(args[i]);
                        else
                            searchPattern += " " + args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("-useUTF8")) {
                    if (++i < args.length) {
                        String nextValue = args[i];
                        while (args.length > (i + 1) && !args[i + 1].startsWith("-")) {
                            i++;
                            nextValue += " " + args[i];
                        }
                        //all the flags come in a single field separated by "|"
                        nextValue = new String(nextValue.trim());
                        StringTokenizer pathTokens = new StringTokenizer(nextValue, "|");
						while (pathTokens.hasMoreTokens()) {
								String tempPath = pathTokens.nextToken();
							if (tempPath != null) tempPath = tempPath.trim();
                            useUTF8flags.add(tempPath);
                        }
                    }
                }
				else if (args[i].equalsIgnoreCase("-useUTF16")) {
                    if (++i < args.length) {
                        String nextValue = args[i];
                        while (args.length > (i + 1) && !args[i + 1].startsWith("-")) {
                            i++;
                            nextValue += " " + args[i];
                        }
                        //all the flags come in a single field separated by "|"
                        nextValue = new String(nextValue.trim());
                        StringTokenizer pathTokens = new StringTokenizer(nextValue, "|");
						while (pathTokens.hasMoreTokens()) {
								String tempPath = pathTokens.nextToken();
							if (tempPath != null) tempPath = tempPath.trim();
                            useUTF16flags.add(tempPath);
                        }
                    }
                }
				else if (args[i].equalsIgnoreCase("-encodeFormat")) {
                    if (++i < args.length) {
                        String nextValue = args[i];
                        while (args.length > (i + 1) && !args[i + 1].startsWith("-")) {
                            i++;
                            nextValue += " " + args[i];
                        }
                        //all the encodings come in a single field separated by "|"
                        nextValue = new String(nextValue.trim());
                        StringTokenizer pathTokens = new StringTokenizer(nextValue, "|");
						while (pathTokens.hasMoreTokens()) {
								String tempPath = pathTokens.nextToken();
							if (tempPath != null) tempPath = tempPath.trim();
                            encodinglist.add(tempPath);
                        }
                    }
                } else if(args[i].equalsIgnoreCase("-uniqueMatch")){
                    if (++i < args.length) {
                        if(args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no"))
                            uniqueMatch = false;
                    }
                }  else if ( args[i].equalsIgnoreCase("-excludePattern") ) {
                    excludePattern = null;
                    while ( ++i < args.length ) {
                        if ( args[i].startsWith("-") ) {
                            i--;
                            break;
                        }
                        if ( excludePattern == null )
                            excludePattern = new String(args[i]);
                        else
                            excludePattern += " " + args[i];
                    }
                    if (excludePattern != null && excludePattern.equalsIgnoreCase("none"))
                        excludePattern = null;
                } else if ( args[i].equalsIgnoreCase("-lines") ) {
                    if ( ++i == args.length ) {
                        System.err.println("Usage: " + thisTest +
                                " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
                        return;
                    }
                    lines = new String(args[i]);
                } else if ( args[i].equalsIgnoreCase("-rotatingFile") ) {
                    if ( ++i == args.length ) {
                        System.err.println("Usage: " + thisTest +
                                " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
                        return;
                    }
                    String rotatingFilevalue = new String(args[i]);
                if(rotatingFilevalue!=null)
                    if ( rotatingFilevalue.equals("true") || rotatingFilevalue.equals("yes") || rotatingFilevalue.equals("y") )
                        rotatingFile = true;
                    else
                        rotatingFile = false;
                } else if ( args[i].equalsIgnoreCase("-overwrittenFile") ) {
                    if ( ++i < args.length ) {
                        if ( args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no"))
                            overwrittenFile = false;
                        else
                            overwrittenFile = true;
                    }
                } else if ( args[i].equalsIgnoreCase("-rolloverFile") ) {
                    if ( ++i < args.length ) {
                        if ( args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no"))
                            rolloverFile = false;
                        else
                            rolloverFile = true;
                    }
                } else if ( args[i].equalsIgnoreCase("-caseSensitive") ) {
                    if ( ++i == args.length ) {
                        System.err.println("Usage: " + thisTest +
                                " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
                        return;
                    }
                    String caseSensitiveflag = new String(args[i]);
                 if(caseSensitiveflag!=null)
                    if(caseSensitiveflag.equals("true") || caseSensitiveflag.equals("yes") || caseSensitiveflag.equals("y") )
                        isCaseSensitive = true;
                    else
                        isCaseSensitive = false ;
                }
		else if (args[i].equalsIgnoreCase("-use_sudo")) {
		 if (++i < args.length) {
		    useSudo = new String(args[i]);
		 }
		}
		else if (args[i].equalsIgnoreCase("-sudo_path")) {
		if (++i < args.length) {
		   sudoPathStr = new String(args[i]);
		 }
		 }
            }

        }


        // Pads the flag lists so executeTest can call get(i) for every path; for example, with
        // three paths and "-useUTF8 true" the list becomes ["true","false","false"], and extra
        // flags beyond the path count are never read.
        if ( path != null && useUTF8flags != null ) {
            if ( path.size() > useUTF8flags.size() ) {
                int diff = path.size() - useUTF8flags.size();
                for ( int p = 0; p < diff; p++ ) {
                    useUTF8flags.add("false");
                }
            }
        }
        if ( path != null && useUTF16flags != null ) {
            if ( path.size() > useUTF16flags.size() ) {
                int diff = path.size() - useUTF16flags.size();
                for ( int p = 0; p < diff; p++ ) {
                    useUTF16flags.add("false");
                }
            }
        }
        //paths without an explicit encoding get "none"
        if ( path != null && encodinglist != null ) {
            if ( path.size() > encodinglist.size() ) {
                int diff = path.size() - encodinglist.size();
                for ( int p = 0; p < diff; p++ ) {
                    encodinglist.add("none");
                }
            }
        }


        // Each exclusion entry may start with "file:" or "file@". When a ":" is present it takes
        // precedence, and any "@" in the file part becomes ":". So "a@b:ERR" gives file "a:b" with
        // pattern "ERR", while "app.log@ERR" gives file "app.log" with pattern "ERR".
        excludeList 	= new ArrayList();
        excludeFiles    = new ArrayList();

        if (excludePattern != null) {
            StringTokenizer st = new StringTokenizer(excludePattern, "|");
            int cnt = st.countTokens();
            for (int i=0; i<cnt; i++) {
                String tmp = st.nextToken().trim();
                int index = -1;
                String fileName = "";
                index = tmp.indexOf(":");

                if(index < 0)
                    index = tmp.indexOf("@");

                if (index >= 0) {
                    fileName = tmp.substring(0, index);
                    if (fileName.indexOf("@") != -1)
                        fileName = findAndReplaceString(fileName, "@", ":");
                    tmp = tmp.substring(index + 1);
                }
                excludeList.add(tmp);
                excludeFiles.add(fileName);
            }
        }

	
        // Without "-searchPattern" the pattern lists stay null, and executeTest reports the
        // missing pattern instead of reading any file.
        if ( searchPattern != null ) {
            al_prevPostLines 	= new ArrayList();
            info 				= null;
            // No "-lines" value means a single "0:0" spec, so every pattern counts only the
            // matched line itself without neighbours.
            if (lines == null || lines.trim().length() == 0 ) {
                al_prevPostLines.add("0:0");
            } else {
                StringTokenizer st = new StringTokenizer(lines, "|");
                int cnt = st.countTokens();
                for (int i=0; i<cnt; i++) {
                    al_prevPostLines.add(st.nextToken());
                }
            }
            al_patterns     	= new ArrayList();
            al_infos        	= new ArrayList();

            // Each entry is "info:pattern" split at its first ":", so a pattern may itself contain
            // colons. Entries without ":" are dropped, which keeps al_infos and al_patterns the
            // same length. For example "Errors:p1+p2|Warn:p3" gives infos [Errors, Warn] and
            // patterns ["p1+p2", "p3"].
            StringTokenizer st = new StringTokenizer(searchPattern, "|");
            int cnt = st.countTokens();
            for (int i=0; i<cnt; i++) {
                String tmp = st.nextToken().trim();
                int index = tmp.indexOf(":");
                if (index > -1) {
                    al_infos.add(tmp.substring(0, index));
                    al_patterns.add(tmp.substring(index + 1));
                }
            }
        }

        setExecTimeBasedOnEndTime = true;
// Only "True" or "Yes" in any case turn sudo on.
if (useSudo != null) {
	       if (useSudo.equalsIgnoreCase ("True") || useSudo.equalsIgnoreCase ("Yes")) {
		       sudoFlag = true;
	       }
	       else {
		       sudoFlag = false;
	       }
       }

        // Reduces the sudo path to its directory with one trailing slash, so "/usr/bin/sudo/"
        // becomes "/usr/bin/sudo", then "/usr/bin", then "/usr/bin/". "None" or "Null" leave
        // sudoPath empty.
        if (sudoPathStr != null) {
		if (!sudoPathStr.equalsIgnoreCase("None") && !sudoPathStr.equalsIgnoreCase("Null")) {
			if (sudoPathStr.endsWith("/")) {
				sudoPathStr = sudoPathStr.substring (0, sudoPathStr.lastIndexOf("/"));
			}
			if (sudoPathStr.endsWith("/sudo")) {
				sudoPathStr = sudoPathStr.substring (0, sudoPathStr.lastIndexOf("/"));
			}
			sudoPath = sudoPathStr + "/";
       		}
        }


	
    }   



    /**
     * Runs the test forever on one instance, sleeping ten seconds between passes; an exception
     * from a pass is printed and the loop goes on with the same remembered file state.
     */
    public static void main( String[] argv ) {

        AlertLogTest alertLogTest = new AlertLogTest( argv );
        while (true) {
            try {
                alertLogTest.executeTest();
            }catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(10000);
            }catch (Exception ie) {}
        }
    }

 /**
  * Resolves the encoding for each path and calls performTestFor for every path in order. It
  * returns true with an error message when no pattern was parsed, and false when there are no
  * paths or any path reports failure.
  */
 public boolean executeTest()
 {

        initTest();
        if(al_patterns == null || al_patterns.size() == 0)
        {
            errorMsg = "Search pattern not specified in " + thisTest;
		updateAllResultSets ();
		return true;
        }

        if ( path == null || path.size() == 0 )
	{
		updateAllResultSets ();
		return false;
	}

        int size = path.size();

        // The match map is recreated on every pass, so it only holds groups found in this pass.
        h_patternsAL     	= new Hashtable();
        boolean success = true;
        for(int i = 0; i< size; i++)
        {
            String temp = (String)path.get(i);
            String encodinglinetype = (String)encodinglist.get(i);
            // An explicit encoding wins; otherwise the UTF-8 flag is checked before the UTF-16
            // one, so a path flagged for both is read as UTF-8, and with neither flag the text
            // "none" is passed on.
            if ( encodinglinetype == null || encodinglinetype.equalsIgnoreCase("none") ) {
                String testAcStr = (String)useUTF8flags.get(i);
                if ( testAcStr.equalsIgnoreCase("true") ) {
                    encodinglinetype = "UTF-8";
                } else if ( ((String)useUTF16flags.get(i)).equalsIgnoreCase("true") ) {
                    encodinglinetype = "UTF-16";
                } else {
                    encodinglinetype = "none" ;
                }
            }
            // An exception from one path is printed and the loop continues with the next path;
            // success is left unchanged in that case.
            try {
                if (!performTestFor(temp, (String)fileNames.get(i), encodinglinetype,(String)aliasNames.get(i))) {
                    success = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }//for ends

        // Cleared only after all paths, so every path sees isFirstTime as true during the first
        // pass.
        isFirstTime=false;
        updateAllResultSets();
        return success;


    }

    /**
     * Picks the concrete file for one configured entry, reads its new lines and publishes a count
     * per applicable info. Missing files return false, an empty or unlistable directory publishes
     * zero counts, and a directory with both rollover and overwritten set is handed to
     * readDataFromDiffLogs.
     */
    private boolean performTestFor(String temp, String fileName, String useEncodingflag, String dispalyName)
    {
        File openedAlertFile  		= null;
        int  openedAlertFileIsDir   = 0;
        long lastModifiedTime       = 0;
        long lastModifiedSize       = 0;
        boolean hasNewLines         = false;
        String keyFilePath = null;
        String matchedFileName = null;
        String matchFile	= temp;
        int isWildcardMatch = 0;

        // A file component containing "*" is treated as a name pattern inside its directory:
        // "/logs/app*.log" becomes directory "/logs/" with "app*.log" kept in fileName for
        // matching directory members.
        if( fileName.indexOf("*") >= 0 ) {
            int index= temp.lastIndexOf(fileName);
            if( index >= 0 ) {
                temp = temp.substring(0, index);
            } else
                return false;

            isWildcardMatch = 1;
        }

        openedAlertFile = new File(temp);
        
        if ( !openedAlertFile.exists() ){
        	if(entity.equalsIgnoreCase("AgentErrorLogTest")){
				logToErrorFile("INFO",entity,"error_log file does not exists, created now.");
        	}
		}
		
        // Removing the directory entry means that when files appear again, the new newest file
        // differs from a null previous value and is handled as a rollover.
        if (!openedAlertFile.exists()) {
            System.out.println("[AlertLogTest] File not exists " + temp);
            dirFileMap.remove(matchFile);
            return false;
        }
        
        // An unreadable file triggers a "chmod ugo+r", prefixed with "sudo" and the sudo directory
        // when configured. Standard error from the command and the readability afterwards are
        // logged, and processing goes on either way.
        if(!openedAlertFile.canRead()){
        	logToErrorFile("ERROR",entity,openedAlertFile+" could not read the file. Going to change the file permissions!");
        	String command = "chmod ugo+r "+openedAlertFile;
        	if(sudoFlag){
			command = "sudo " + command;
			if((sudoPath != null) && (sudoPath.trim().length() > 0))
				command = sudoPath + command;
		}

			ArrayList execOutputLines = EgUtilities.createInstance().getExecOutputLines(command);
			
			// The exec result is read as a list whose first element holds output lines and whose
			// second holds error lines; a shorter or null result is logged as a likely sudo path
			// problem.
			if(execOutputLines != null && execOutputLines.size() >= 2){
				ArrayList execOutptutlines = (ArrayList)execOutputLines.get(0);
				ArrayList execErrlines = (ArrayList)execOutputLines.get(1);
				if(execErrlines != null && execErrlines.size() > 0){
					String errOutput = execErrlines.toString();
					logToErrorFile("ERROR",entity,errOutput);
				}
			}else{
				logToErrorFile("ERROR",entity,"Please check the sudo path ["+sudoPath+"] or ["+command+"]!");
			}
			
			if(openedAlertFile.canRead()){
				logToErrorFile("INFO",entity,openedAlertFile+" file permission has been changed and able to read the file now!");
			}else{
				logToErrorFile("ERROR",entity,openedAlertFile+" file permission has been changed and not able to read the file now!");	        	
			}
        }

        if (openedAlertFile.isDirectory()) {
            openedAlertFileIsDir = 1;
        }

        // The name used in result names is the alias if one was given. Otherwise, with
        // rotatingFile set, a single file is named by its parent directory, a wildcard entry by
        // its pattern, and a directory by its path; without rotatingFile it is the bare file name.
        // isDisplayAliasName stays true on every branch.
        String filePathName = fileName;
        boolean isDisplayAliasName = true;
        if (dispalyName != null && dispalyName.length() > 0) {
            filePathName = dispalyName;
            isDisplayAliasName = true;
        } else {
            if (rotatingFile) {
                if (openedAlertFileIsDir == 0) {
                    int lastSlash = temp.lastIndexOf("/");
                    if(lastSlash < 0) lastSlash = temp.lastIndexOf("\\");

                    // lastSlash must be above zero, so a path whose only slash is at position zero
                    // keeps the plain file name.
                    if (lastSlash > 0) {
                        filePathName = temp.substring(0, lastSlash);
                    }else
                        filePathName = fileName;
                }else{
                    if (isWildcardMatch == 1) {
                        filePathName = fileName;
                    } else {
                        filePathName = temp;
                    }
                }
            }
        }
        try {
            String recentFileName = null;

            keyFilePath = null;
            matchedFileName = null;
            long tmpModTm = 0;
            long tmpTotalSize  = 0;
	    
	    // Both flags together with a directory bypass the per-file hold tables and use the
	    // two-newest-files logic instead.
	    if(rolloverFile && overwrittenFile) {
            if ( openedAlertFileIsDir != 0 ) {  //when folder path is given
                return readDataFromDiffLogs(openedAlertFile, filePathName, useEncodingflag, isDisplayAliasName);
            }
        }

            // Looks at every directory member that matches the wildcard, is not a directory and is
            // not excluded, and keeps the one with the latest modification time. The strict ">"
            // means the first member in listing order wins a tie.
            if ( openedAlertFileIsDir != 0 ) {  //when folder path is given
                String[] fileList = openedAlertFile.list();
                // A null listing, from an I/O error or a path that is not a directory, publishes
                // zero counts and counts as success.
                if ( fileList == null ) {
                    dirFileMap.remove(matchFile);
                    returnDefaults(filePathName);
                    return true;
                }
                int fileCnt = 0;
                String tmpFileName = null;
                for (int i = 0; i < fileList.length; i++) {
                    tmpFileName = null;
                    if ( isWildcardMatch == 1 && ! isMatch(fileList[i], fileName) ) {
                        continue;
                    }
                    if (!temp.endsWith("/")){
                    	tmpFileName = temp + "/" + fileList[i];
                    }else{
                		tmpFileName = temp + fileList[i];
                	}
                    
                    File tmpFile = new File(tmpFileName);
                    
                    if (!tmpFile.isDirectory() && !checkCurrFileInExclList(tmpFile.getName())) {
                        tmpModTm = tmpFile.lastModified();
                        fileCnt = 1;
                        if (tmpModTm > lastModifiedTime ) {
                            lastModifiedTime = tmpModTm;
                            lastModifiedSize = tmpFile.length();
                            recentFileName = tmpFileName;

                        }
                    }
                }
                if ( fileCnt == 0 ) {
                    dirFileMap.remove(matchFile);
                    returnDefaults(filePathName);
                    return true;
                }

                // prevRecentName is the newest file from the last pass; the map is updated before
                // comparing, so the next pass compares against this one.
                String prevRecentName = (String)dirFileMap.get(matchFile);
                dirFileMap.put(matchFile, recentFileName);
                boolean wasRollover = false;
                ArrayList tmpAL = null;          

                // On passes after the first, any change of the newest file is a rollover. The
                // comparison is case-insensitive and covers null on either side.
                if (!isFirstTime) {

                    if (((prevRecentName == null && recentFileName != prevRecentName) || (prevRecentName != null && recentFileName == null)) || ( prevRecentName != null && !prevRecentName.equalsIgnoreCase(recentFileName) )) {
                        wasRollover = true;
                        // Setting the new file's stored time and size to zero makes readAlertFile
                        // treat the whole new file as unread. The key is built with the same "/"
                        // joining readAlertFile uses, so both refer to the same table entry.
                        if (recentFileName != null){
                            File rcntFile  = new File(recentFileName);
                            if (rcntFile.exists()) {
                                String key = "";
                                String tmpFileNam = null;
                                if (!temp.endsWith("/")) 
                            	tmpFileNam = temp + "/" + rcntFile.getName();
                    		else
                         	tmpFileNam = temp + rcntFile.getName();
                                key = tmpFileNam;
                                holdTimeStamp.put(key, new Long(0));
                                holdFileSize.put(key, new Long(0));
                            }
                        }
                        tmpAL =  null;
                

            // The previous newest file is read once more, unless files are overwritten, so lines
            // written just before the switch are still counted. Its lines are kept in tmpAL
            // because the next readAlertFile call replaces the buffer, and its table entries are
            // then removed.
            if(prevRecentName != null) {
                            File prvFile = new File(prevRecentName);
                            if (prvFile.exists() && !overwrittenFile
                                    && readAlertFile(prvFile.lastModified(), prvFile.length(), temp, prvFile.getName(), useEncodingflag)) {
                                tmpAL = al_alertFileLines;
                            }
                            String key = "";

                            String tmpFileNam = null;
                            if (!temp.endsWith("/")) 
                            tmpFileNam = temp + "/" + prvFile.getName();
                    	    else
                         	tmpFileNam = temp + prvFile.getName();
                            key = tmpFileNam;

                            holdTimeStamp.remove(key);
                            holdFileSize.remove(key);
                        }
                    }
                }
                // Reads the newest file using the time and size captured during the directory
                // scan.
                if (recentFileName != null) {
                    openedAlertFile = new File(recentFileName);
                    if (openedAlertFile.exists()) {
                        hasNewLines     = readAlertFile(lastModifiedTime, lastModifiedSize, temp, openedAlertFile.getName() , useEncodingflag);
                    }
                }
                // Places the previous file's lines first and the newest file's lines after them,
                // and marks the pass as having lines even if the newest file had none.
                if (tmpAL != null && tmpAL.size() > 0) {
                    for (int k = 0; k < al_alertFileLines.size(); k++) {
                        tmpAL.add((String)al_alertFileLines.get(k));
                    }
                    al_alertFileLines = tmpAL;
                    hasNewLines = true;
                }
            } else { // single file processing
                lastModifiedTime = openedAlertFile.lastModified();
                lastModifiedSize = openedAlertFile.length();
                // Without rollover the single file is read directly; with rollover and no
                // remembered values yet, the first read only records a baseline.
                if (!rolloverFile) {
                    hasNewLines     = readAlertFile(lastModifiedTime, lastModifiedSize, temp, null , useEncodingflag);
                } else {
                    String key = "";
                    key = temp;

                    Long tmpLng1 = (Long) holdTimeStamp.get(key);
                    Long tmpLng2 = (Long) holdFileSize.get(key);
                    if (tmpLng1 == null || tmpLng2 == null) {
                        hasNewLines     = readAlertFile(lastModifiedTime, lastModifiedSize, temp, null, useEncodingflag);
                    } else {
                      long holdTS = tmpLng1.longValue();
                      long holdFS = tmpLng2.longValue();
                      // A file now shorter than its remembered size is taken as rotated to temp +
                      // ".1". Example: remembered 5000 bytes, current file 800 bytes, "app.log.1"
                      // 5200 bytes; the ".1" copy is read from 5000 onward, then all 800 bytes of
                      // the current file.
                      if ( holdFS > lastModifiedSize ) {
                        File firstLogFile = new File(temp + ".1");
                        long prevSize = holdFS;
                        ArrayList tmpAL = new ArrayList();

                        if (firstLogFile != null && firstLogFile.exists()) {

                            long fstPathLogSize = firstLogFile.length() ;
                            long fstPathLogLastModTime =  firstLogFile.lastModified();
                            // A ".1" copy smaller than the remembered size is not the rotated
                            // file, so the method returns before updating the current file's
                            // stored values, and the same check repeats on the next pass.
                            if (fstPathLogSize < prevSize)
                                return false;

                            // read rotated file data
                            holdTimeStamp.put(temp + ".1", tmpLng1);
                            // The ".1" key is seeded with the current file's old time and size so
                            // readAlertFile resumes at the old length, and it is removed
                            // afterwards so it does not persist.
                            holdFileSize.put(temp + ".1", tmpLng2);
                            hasNewLines     = readAlertFile(fstPathLogLastModTime, fstPathLogSize, temp + ".1", null, useEncodingflag);
                            if ( hasNewLines && al_alertFileLines != null ) {
                                tmpAL = al_alertFileLines;
                            }
                            holdTimeStamp.remove(temp + ".1");
                            holdFileSize.remove(temp + ".1");
                        }
                        // finally read current file data
                        hasNewLines     = readAlertFile(lastModifiedTime, lastModifiedSize, temp, null, useEncodingflag);
                        // Rotated lines come first, followed by the current file's lines, when
                        // both reads produced lines.
                        if ( hasNewLines && al_alertFileLines != null ) {
                            if ( tmpAL != null && tmpAL.size() > 0 ) {
                                for (int k = 0; k < al_alertFileLines.size(); k++) {
                                    tmpAL.add((String)al_alertFileLines.get(k));
                                }
                                al_alertFileLines = tmpAL;
                            }
                        }
                      } else {
                            hasNewLines     = readAlertFile(lastModifiedTime, lastModifiedSize, temp, null, useEncodingflag);
                      }
                    }
                }
            }

            // An info applies when it has no "@" or when its part before "@" equals this entry's
            // display name, ignoring case. The info text becomes sid plus the field separator plus
            // either "file:name", the bare name (showPatternNameOnly) or "displayName:name".
            for (int i=0; i<al_infos.size(); i++) {
                int same_line = 0;
                String curKey = (String)al_infos.get(i);
                String info     = "";
                String alertLogName 	= "";
                if (curKey.indexOf("@") == -1 || curKey.substring(0, curKey.indexOf("@")).equalsIgnoreCase(filePathName)) 
                {
                    if(curKey.indexOf("@")!= -1) 
                    {
                    	info = sid   + EgConfigInfo.infoFieldSeparator  + findAndReplaceString(((String)al_infos.get(i)), "@", ":") ;
                        alertLogName = findAndReplaceString(((String)al_infos.get(i)), "@", ":") ;
                    } else if (this.showPatternNameOnly) {                    	
                        info = sid   +  EgConfigInfo.infoFieldSeparator + (String)al_infos.get(i); 
                        alertLogName = (String)al_infos.get(i);
                    } else {
                        info =  sid + EgConfigInfo.infoFieldSeparator + filePathName + ":" +(String)al_infos.get(i);
                        alertLogName = (isDisplayAliasName) ? (String)al_infos.get(i) : filePathName;
                    }
                    ArrayList al_tmpLines = null;
                    // With one context spec per info, the spec at the same index is used;
                    // otherwise the first spec is shared by all patterns. A spec containing ":"
                    // also stores the matched groups in h_patternsAL under this info.
                    if ( al_infos.size() == al_prevPostLines.size() ) {
                        if (hasNewLines) {
                            String testStr = (String)al_prevPostLines.get(i);
                            if ( testStr.indexOf(":") >= 0 ) {
                                same_line = 1;
                            }
                            al_tmpLines = computeErrorCount((String)al_patterns.get(i), (String)al_prevPostLines.get(i), excludeList, excludeFiles, alertLogName);
                        } else {
                            al_tmpLines = new ArrayList();
                        }
                    } else {
                        if (hasNewLines) {
                            String testStr = (String)al_prevPostLines.get(0);
                            if ( testStr.indexOf(":") >= 0 ) {
                                same_line = 1;
                            }
                            al_tmpLines = computeErrorCount((String)al_patterns.get(i), (String)al_prevPostLines.get(0), excludeList, excludeFiles, alertLogName);
                        } else {
                            al_tmpLines = new ArrayList();
                        }
                    }
                    // The count is the number of matched groups. errorOccured reflects the last
                    // readAlertFile call, so an unreadable file reports -1 instead.
                    double errCnt = al_tmpLines.size();

                    if (errorOccured) {
                        errCnt = -1 ;
                    }

                    String resultSetName1 = new String(siteName + siteAndInfoSeparator + info);
                    if ( same_line == 1 ) {
                        h_patternsAL.put(info, al_tmpLines);
                    }
                    addValueToResultSet(resultSetName1, errorCountIndex, errCnt);
                }
            }

            return true;

        } catch( Exception ex ) {
            ex.printStackTrace();
            errorMsg += "Exception " + ex.toString() + " in " + thisTest ;
            return false;
        }

    }



    /**
     * Publishes a zero count for each info that applies to fileName, using the same result-set
     * naming as performTestFor so the same series receive the zero when a directory yields no
     * file.
     */
    private void returnDefaults(String fileName) {

        double errorCount ;
        for (int i=0; i<al_infos.size(); i++) {
            errorCount = 0 ;
            String info;
            String curKey = (String)al_infos.get(i);


            if (curKey.indexOf("@") != -1) {
                if (!((curKey.substring(0, curKey.indexOf("@"))).equalsIgnoreCase(fileName))) continue;
                info = new String( sid +  EgConfigInfo.infoFieldSeparator + findAndReplaceString(curKey, "@", ":"));
            } else if(showPatternNameOnly) {
                info = new String( sid + EgConfigInfo.infoFieldSeparator + curKey);
            }
	    else
		{
                    info = new String( sid + EgConfigInfo.infoFieldSeparator +
                                   fileName + ":" + curKey);
		}
            String resultSetName1 = new String(siteName + siteAndInfoSeparator + info);
            addValueToResultSet(resultSetName1, errorCountIndex, errorCount);

        }

    }


    /**
     * Decides from the remembered time and size whether the file changed and where to start
     * reading, then loads the lines into a fresh al_alertFileLines. It returns true only when a
     * read was attempted and succeeded.
     */
    private boolean readAlertFile(long lastModifiedTime, long lastModifiedSize, String tmpAlertFileName, String recentFileName, String useEncodingFalgStr) {

        String key = "";

        // The table key is the directory joined with the member name, or the plain path for single
        // files; callers that seed or remove entries build the same key.
        if ( recentFileName != null && recentFileName.length() > 0 ) {
            if (!tmpAlertFileName.endsWith("/")){
            	key = tmpAlertFileName + "/" + recentFileName;
            }else{
        		key = tmpAlertFileName + recentFileName;
        	}
        } else {
            key = tmpAlertFileName;
        }

        al_alertFileLines  = new ArrayList();


        long holdLastModTime = 0;
        long holdFileLen     = 0;

        Long tmpLng1 = (Long) holdTimeStamp.get(key);
        Long tmpLng2 = (Long) holdFileSize.get(key);
        // The first time a key is seen, the current time and size become the baseline, so the
        // checks below find no change and nothing is read; only later growth is counted.
        if (tmpLng1 == null || tmpLng2 == null) {
            holdLastModTime = lastModifiedTime;
            holdFileLen     = lastModifiedSize;
            holdTimeStamp.put(key, new Long(holdLastModTime));
            holdFileSize.put(key, new Long(holdFileLen));
        } else {
            holdLastModTime = tmpLng1.longValue();
            holdFileLen     = tmpLng2.longValue();
        }
        
        // Stored values are updated to the current ones before any check, so a skipped pass, an
        // access error or a failed read still makes the next pass compare against this pass.
        holdTimeStamp.put(key, new Long(lastModifiedTime));
        holdFileSize.put(key, new Long(lastModifiedSize));
        errorOccured = false;

        // An unreadable file sets errorOccured, which makes performTestFor publish -1 for it.
        errorOccured = checkFileAccess(key);
        if (errorOccured) {
            return false;
        }

        if ( lastModifiedTime < holdLastModTime ) {      //file is older than the last seen version, skip it
            return false;
        }
        else if (lastModifiedTime == holdLastModTime && overwrittenFile) {
            return false;
        }
        else if (overwrittenFile){
            holdFileLen = 0;
        }
        else {
            // In append mode, a file that grew from 1200 to 1500 bytes is read with 1200 passed as
            // the start value.
            if ( lastModifiedSize == holdFileLen ){     //no change
                return false;
            }
            else if ( lastModifiedSize < holdFileLen ){  //changed so take the whole file contents
                holdFileLen = 0;
            }
        }

          // If LogFileReader throws, the method returns false and the buffer stays the empty list
          // created above.
          try {
               al_alertFileLines = (new LogFileReader(key,holdFileLen,useEncodingFalgStr)).readAllLines();
              } catch (Exception e) {
                e.printStackTrace();
                   return false;
               }

        return true;
    }


    /**
     * Returns one group of lines per match for a pattern. The context spec "p:q" means p lines
     * before and q after the match, and a spec without ":" means 0:0. The pattern is split on "+"
     * into alternatives, and the first alternative that matches a line wins.
     */
    public ArrayList computeErrorCount(String pattern, String prevPostLines, ArrayList excList, ArrayList exclFileList, String tmpFileNameFromKeyPath) {

        int prevLines = 0;
        int postLines = 0;
        ArrayList errLineList = new ArrayList();
        StringTokenizer st1   = new StringTokenizer(prevPostLines, ":");


        // Both parts are parsed as integers, so a spec such as "2:x" throws NumberFormatException
        // to the caller.
        if (prevPostLines.indexOf(":") > -1) {
            prevLines   = Integer.parseInt(st1.nextToken());
            postLines   = Integer.parseInt(st1.nextToken());
        }

        StringTokenizer st = new StringTokenizer(pattern, "+");
        int cnt = st.countTokens();

        ArrayList al_ptr = new ArrayList();
        for( int i=0; i<cnt; i++ ) {
            al_ptr.add(st.nextToken());
        }

        ArrayList tmpAL = new ArrayList();
        int foundFlag = 0;
        int size = excList.size();
        // skip lines matching an exclude pattern for this file
        for (int i=0; i < al_alertFileLines.size(); i++) {
            String tmpStr = (String) al_alertFileLines.get(i);
            foundFlag = 0;
            // Each exclusion entry is also split on "+". Entries with no file name apply to every
            // file, while named entries apply only when the name equals tmpFileNameFromKeyPath
            // ignoring case. An excluded line is skipped but stays in the buffer.
            for(int t = 0; t < size; t++) {
                String tmpStrExc = (String)excList.get(t);
                StringTokenizer stEx = new StringTokenizer(tmpStrExc, "+");
                int counts = stEx.countTokens();
                ArrayList al_exclude = new ArrayList();
                for( int s = 0; s < counts; s++ ) {
                    al_exclude.add( stEx.nextToken() );
                }
                String tmpExclFname = (String)exclFileList.get(t);
                if (tmpExclFname == null || tmpExclFname.length() == 0) {
                    for(int tmpCnt = 0; tmpCnt<counts; tmpCnt++) {
                        if(isMatch(tmpStr, (String)al_exclude.get(tmpCnt))) {
                            foundFlag = 1;break;
                        }
                    }
                } else if (tmpExclFname.equalsIgnoreCase(tmpFileNameFromKeyPath)) {
                    for(int tmpCnt = 0; tmpCnt<counts; tmpCnt++) {
                        if(isMatch(tmpStr, (String)al_exclude.get(tmpCnt))) {
                            foundFlag = 1;break;
                        }
                    }
                }
            }
            if (foundFlag == 0) {
                tmpAL = new ArrayList();
                ArrayList lineToCheck = new ArrayList();

                for(int j = 0; j<al_ptr.size(); j++) {
                    // Each alternative is tried in turn; a two-element result means a match with
                    // the line buffer first and the context group second.
                    tmpAL = isMatch( (String)al_ptr.get(j), al_alertFileLines, i, prevLines, postLines);
                    if(tmpAL != null && tmpAL.size() == 2) {// match pattern found
                        foundFlag = 1;
                        break;
                    }
                }
                if (foundFlag == 1) {
                    // The returned buffer is the same list passed to isMatch, possibly with the
                    // matched line removed. With uniqueMatch, i-- makes the loop examine the line
                    // that moved into the same slot.
                    al_alertFileLines = (ArrayList) tmpAL.get(0);
		    lineToCheck = (ArrayList) tmpAL.get(1);
                    if(uniqueMatch)
                        i--;
                    if(lineToCheck != null && lineToCheck.size() > 0)
                        errLineList.add(lineToCheck);
                }
            }
        }
        return errLineList;
    }

    /**
     * Tests one line against a pattern, first as a Java regular expression through String.matches,
     * then through the inherited isMatch, case-sensitive only when that flag is set. On a match it
     * returns the line buffer and the matched line with its context.
     */
    private ArrayList isMatch(String pattern, ArrayList alertFileLines, int lineIndex, int prevLines, int postLines) {

        String alertLine = (String) alertFileLines.get(lineIndex);
        int sizeOfAlertFile = 0;

        boolean isMatched = false;
        // An invalid regular expression throws here and counts as no match, leaving the inherited
        // matcher as the only test.
        try{
        	isMatched = alertLine.matches(pattern);
        }catch (Exception e){
        	isMatched = false;
        }
        if (!isMatched) {
            if (isCaseSensitive)
                isMatched = isMatch (alertLine, pattern, isCaseSensitive);
            else
                isMatched = isMatch (alertLine, pattern);
        }
        if (!isMatched) return null;

        ArrayList badLines = new ArrayList();
        int startLine = lineIndex - prevLines;
        if(startLine < 0)
            startLine = 0;
        for(int i = startLine; i<= lineIndex; i++)
            badLines.add((String)alertFileLines.get(i));


        int endLine = lineIndex + postLines ;
        sizeOfAlertFile = alertFileLines.size();
        if(endLine >= sizeOfAlertFile)
            endLine = sizeOfAlertFile-1;
        for(int ii = lineIndex+1; ii <= endLine; ii++)
            badLines.add((String)alertFileLines.get(ii));

        // Removal happens after the group is collected, so the matched line is still part of its
        // own group. The list itself is modified, which is the caller's al_alertFileLines.
        if(uniqueMatch)
            alertFileLines.remove(lineIndex);
        ArrayList al = new ArrayList();
        al.add(alertFileLines);
        al.add(badLines);
        return al;

    }

    /**
     * Replaces every occurrence of originalString in inString with prefixString.
     */
    protected String findAndReplaceString(String inString, String originalString, String prefixString) {
        // Searches inString backwards with lastIndexOf and edits the copy at the same positions.
        // Working from the right keeps earlier positions valid after a replacement changes the
        // length. Example: "a\b\c" with "\\" to "/" replaces position 3, then 1.
        StringBuffer sb		= new StringBuffer(inString);
        int len = originalString.length();
        int i = inString.length();
        while ( ( i = inString.lastIndexOf( originalString, i - 1 ) ) > -1 )
            sb.replace( i, i + len, prefixString );
        return sb.toString();
    }

    /**
     *   Function to find the index of a substring in a string ignoring the case
     */
    private int indexOfIgnoreCase(String str, String substring) {
        // Compares upper-cased copies; null or empty input on either side gives -1, so an empty
        // substring is never reported as found at 0.
        if (str == null || str.length() == 0 || substring == null || substring.length() == 0) return -1;

        return (str.toUpperCase()).indexOf(substring.toUpperCase());
    }


    /**
     *   Function to check whether a string starts with a substring but ignoring the case
     */
    private boolean startsWithIgnoreCase(String str, String substring) {
        // Returns false for null or empty input on either side rather than treating an empty
        // prefix as matching.
        if (str == null || str.equals("") || substring == null || substring.equals("")) return false;

        return (str.toUpperCase()).startsWith(substring.toUpperCase());
    }

    /**
     *   Function to check whether a string ends with a substring but ignoring the case
     */
    private boolean endsWithIgnoreCase(String str, String substring) {
        // Same empty and null handling as startsWithIgnoreCase.
        if (str == null || str.equals("") || substring == null || substring.equals("")) return false;

        return (str.toUpperCase()).endsWith(substring.toUpperCase());
    }

    //**********************************************check file permissions
    private boolean checkFileAccess(String keylogfilePath){
    // Returns true when the file cannot be opened or its first line cannot be read, so true means
    // an error. It opens the file with FileReader and reads at most one line.
    BufferedReader read =null;
    String tmpLine = "";
    try{
        read =new BufferedReader(new FileReader(keylogfilePath));
        if ((tmpLine = read.readLine()) != null) {
        }
        read.close();
        read =null;
        }
       catch (IOException E){
        // An I/O failure is written to the error log as well as printed; other exceptions are only
        // printed.
        logToErrorFile ("Error : ", "[AlertLogTest]"," exception occured while reading a file:"+E.toString());
        E.printStackTrace();
        return true;
        }
        catch (Exception e){
        e.printStackTrace();
        return true;
        }finally{
        // Closes the reader if an exception left it open; the normal path has already closed it
        // and set it to null.
        try{
        if (read != null) {
        read.close();
        read = null;
        }
        }catch (IOException e){
        e.printStackTrace();
        }
        }
	return false;

        }


    /**
     * Handles a directory whose files are both rolled over and overwritten by tracking only its
     * two newest files. It reads new content from them and publishes counts like performTestFor.
     * It returns false when no files are found and also on the first call, which only records a
     * baseline.
     */
    private boolean readDataFromDiffLogs(File filePathNameObj, String filePathName,String useEncodingflag, boolean isDisplayAliasName) {
        
        boolean result = false;

        al_alertFileLines = new ArrayList();
        try {
        		
        	File[] listOfLogFiles = filePathNameObj.listFiles();
	        
        	if(listOfLogFiles == null || listOfLogFiles.length==0) {
			System.out.println("[AlertLogTest] listOfLogFiles is null or length is zero. So return!");
		    return false;
                }

                // Element 0 is the newest eligible file and element 1 the second newest, or the
                // same file again when only one exists.
                String[] str = getLastModifiedFilefromDir(listOfLogFiles) ;
                if (str == null || str.length < 2) {
                	System.out.println("[AlertLogTest] No recent modified files found. So return!");
                        return false;
                }
                currentFile = str[0];
                previousFile = str[1];

        	long temPreviousTime = 0;
        	long temPreviousLength = 0;
        	File curFile =  new File(currentFile);
        	File preFile =  new File(previousFile);

        	if (curFile.exists()) {
        		temPreviousTime = curFile.lastModified();
        		temPreviousLength = curFile.length();
		}

       		// The first call records the newest file's time and length and publishes nothing; it
       		// also clears isFirstTime itself.
       		if (isFirstTime) {
			isFirstTime = false ;
			previousTime = temPreviousTime ;
			previousLength = temPreviousLength ;
			return false;
		}

        	// An unchanged timestamp on the newest file means no new lines this pass.
        	if(temPreviousTime == previousTime){
				
			result = false ;
                }
		else if (preFile.exists() && curFile.exists() && currentFile.equalsIgnoreCase(previousFile) && temPreviousTime > previousTime)	
                {
			ArrayList tmpAlertFileLines = null;
			if (temPreviousLength > previousLength) {
                    	    tmpAlertFileLines = readFromLogFile(currentFile, previousLength, useEncodingflag);
                            if (tmpAlertFileLines != null && tmpAlertFileLines.size() > 0) {
                             	result = true ;
                              	al_alertFileLines.addAll(tmpAlertFileLines);
                            }
                        } 
                }else if (preFile.exists() && preFile.lastModified()>previousTime) {

			ArrayList tmpAlertFileLines = null;

                        if (preFile.length() > previousLength) {
                            tmpAlertFileLines = readFromLogFile(previousFile, previousLength, useEncodingflag);
                            if (tmpAlertFileLines != null && tmpAlertFileLines.size() > 0) {
                                result = true ;
                                al_alertFileLines.addAll(tmpAlertFileLines);
                            }
                        }
                        if(curFile.exists()) {
                            tmpAlertFileLines = readFromLogFile(currentFile, 0, useEncodingflag);
                            if (tmpAlertFileLines != null && tmpAlertFileLines.size() > 0) {
                                result = true ;
                                al_alertFileLines.addAll(tmpAlertFileLines);
                            }
                        }
                }else if ( curFile.exists() && temPreviousTime > previousTime ) {

                	ArrayList tmpAlertFileLines = null;
                        if (temPreviousLength > previousLength) {
                            tmpAlertFileLines = readFromLogFile(currentFile, previousLength, useEncodingflag);
                            if (tmpAlertFileLines != null && tmpAlertFileLines.size() > 0) {
                                result = true ;
                                al_alertFileLines.addAll(tmpAlertFileLines);
                            }
                        } else if (temPreviousLength < previousLength) {
                            tmpAlertFileLines = readFromLogFile(currentFile, 0, useEncodingflag);
                            if (tmpAlertFileLines != null && tmpAlertFileLines.size() > 0) {
                                result = true ;
                                al_alertFileLines.addAll(tmpAlertFileLines);
                            }
                        }
		}

                // The newest file's time and length become the baseline for the next pass whatever
                // branch was taken.
                previousTime = temPreviousTime ;
		previousLength = temPreviousLength ;


            String info     = "";
            boolean same_line = false;
            // Builds info names and counts with the same rules as performTestFor, using result in
            // place of hasNewLines.
            for (int i=0; i<al_infos.size(); i++) {
                same_line = false;
                String curKey = (String)al_infos.get(i);
                String alertLogName  = "";
                if (curKey.indexOf("@") == -1 || curKey.substring(0, curKey.indexOf("@")).equalsIgnoreCase(filePathName))
                {

	                if(curKey.indexOf("@")!= -1)
	                {
	                    info = sid   + EgConfigInfo.infoFieldSeparator  + findAndReplaceString((String)al_infos.get(i), "@", ":") ;
	                    alertLogName = findAndReplaceString((String)al_infos.get(i), "@", ":") ;
	                } else if (this.showPatternNameOnly) {
	                    info = sid   + EgConfigInfo.infoFieldSeparator  + (String)al_infos.get(i);
	                    alertLogName = (String)al_infos.get(i);
	                } else {
	                    info =  sid + EgConfigInfo.infoFieldSeparator + filePathName +":"+ (String)al_infos.get(i);
	                    alertLogName = (isDisplayAliasName)?(String)al_infos.get(i):filePathName;
	                }

                ArrayList al_tmpLines = null;

                if (al_infos.size() == al_prevPostLines.size() ) {
                    if (result) {

                        String testStr = (String)al_prevPostLines.get(i);
                        if ( testStr.indexOf(":") >= 0 ) {
                            same_line = true;
                        }

                        al_tmpLines = computeErrorCount((String)al_patterns.get(i), (String)al_prevPostLines.get(i), excludeList, excludeFiles, alertLogName);
                    } else {
                        al_tmpLines = new ArrayList();
                    }
                } else {
                    if (result) {

                        String testStr = (String)al_prevPostLines.get(0);
                        if ( testStr.indexOf(":") >= 0 ) {
                            same_line = true;
                        }

                        al_tmpLines = computeErrorCount((String)al_patterns.get(i), (String)al_prevPostLines.get(0), excludeList, excludeFiles, alertLogName);
                    } else {
                        al_tmpLines = new ArrayList();
                    }
                }
                double errCnt = al_tmpLines.size();

                if (errorOccured) {
                    errCnt = -1;
                }

                String resultSetName1 = new String(siteName + siteAndInfoSeparator + info);

                if ( same_line ) {
                    h_patternsAL.put(info, al_tmpLines);
                }

                addValueToResultSet(resultSetName1, errorCountIndex, errCnt);
              }
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
            errorMsg += "Exception " + ex.toString() + " in " + thisTest ;
            return false;
        }

        return true;
    }

    /**
     * Returns a two-element array with the newest and second newest non-directory, non-excluded
     * files by modification time. Both slots hold the same name when only one file qualifies. An
     * exception is ignored and the array is returned as far as it was filled.
     */
    private String[] getLastModifiedFilefromDir(File[] files) {

        ArrayList fileAL = new ArrayList();
        ArrayList modTimeAL = new ArrayList();
        String[] fileArr = new String[2];

        try {

            for (File tmpFile : files) {
                if (tmpFile == null || tmpFile.isDirectory() || tmpFile.isDirectory() || checkCurrFileInExclList(tmpFile.getName()))
                    continue;

                String tempFileName = tmpFile.getPath();
                long tempTime = tmpFile.lastModified();
                fileAL.add(tempFileName);
                modTimeAL.add(new Double(tempTime));
            }
            int size = fileAL.size();

            String []files1 = new String[size];
            double [] time = new double[size];
            for (int i=0; i<size; i++) {
                files1[i] = (String) fileAL.get(i);
                time[i] = ((Double) modTimeAL.get(i)).doubleValue() ;
            }

            // The nested loop swaps whenever a later time is greater than an earlier one, ordering
            // newest first: times [5, 9, 7] become [9, 5, 7] and then [9, 7, 5].
            double t = 0;
            String tmpStr = "";

            // sort newest first
            for( int i = 0; i < size; i++ ) {
                for( int j = 0; j< i; j++ ) {
                    if( time[i] > time[j] ) {
                        t =  time[i];
                        time[i] = time[j];
                        time[j] = t;

                        tmpStr = files1[i];
                        files1[i] = files1[j];
                        files1[j] = tmpStr;
                    }
                }
            }

            int cnt = files1.length;
            if (cnt == 1) {
                tmpStr = files1[0];
                fileArr[0] = tmpStr;
                fileArr[1] = tmpStr;
            }
            else if ( cnt >= 2 ) {
                fileArr[0] = files1[0];
                fileArr[1] = files1[1];
            }
        } catch (Exception ex) {
            // ignore it

        }
        return fileArr;
    }


    /**
     * Reads lines through LogFileReader starting from the given position; on any exception it
     * prints the trace and returns null, which callers check before use.
     */
    public ArrayList readFromLogFile(String fileName, long considerFrom,String useEncodingFalgStr){
        ArrayList al_NewLogLines = null;
       	try {
        al_NewLogLines = (new LogFileReader(fileName, considerFrom,useEncodingFalgStr)).readAllLines();
	   } catch (Exception e) {
                e.printStackTrace();
	    }
        return al_NewLogLines;
    }

    /**
     * Expands a leading "%NAME%" from the environment, keeping the rest: "%LOGDIR%/app.log" with
     * LOGDIR set to "/data" becomes "/data/app.log". The path stays unchanged when the variable is
     * unset, empty or equal to its own name, and when the second "%" is missing or immediately
     * follows the first.
     */
    protected String getCorrectPath (String tmpStr) {

	String str = "%";
	if (tmpStr != null && tmpStr.length() > 0 && tmpStr.startsWith(str)) {
		String stripped = tmpStr.substring(1);
		int ind = stripped.indexOf("%"); //find the second %
		if (ind > 0) {
			String colonStr = "" ;
			if ((ind + 1) < stripped.length())
			colonStr = stripped.substring(ind + 1);
			String ennName = stripped.substring(0, ind);
		String ennValue = System.getenv(ennName);
		if (ennValue != null && ennValue.length() > 0 && ! ennValue.equalsIgnoreCase(ennName)) {
	tmpStr = ennValue + colonStr ;
		}
		}
		}
		return tmpStr;
	}

   /**
    * Entries containing "*" are tested with the inherited isMatch, and the others by
    * case-insensitive equality with the file name. An empty list excludes nothing.
    */
   protected boolean checkCurrFileInExclList(String currFileName) {
	boolean flag = false;
	if (exclFileExtList == null || exclFileExtList.size() == 0)
	return flag;
	int size = exclFileExtList.size();
	String exclTmpFlName = "";
	for (int i = 0 ; i < size; i++) {
	exclTmpFlName = (String) exclFileExtList.get(i);
	if (exclTmpFlName.indexOf("*") >= 0) {
	if (isMatch(currFileName, exclTmpFlName))
	return true;
	} else if (currFileName.equalsIgnoreCase(exclTmpFlName)) {
	return true;
	}
	}
	return flag;
	}


}
