package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Fields and methods such as targetHost, sid, siteName, measurePeriod, errorMsg, initTest,
 * addValueToResultSet, updateAllResultSets and the two- and three-argument isMatch are not
 * declared in this class and come from EgTest.
 */
public class SapB1LogTest extends EgTest {

/**
 * A value of -5 marks a measure that has not been counted yet; getInitMeasList, incrementMeasTbl
 * and addMeasAndDD compare against the literal -5.0 to tell an unset measure from a real count.
 */
public static final Double NaDbl = new Double(-5);

  //when true, a matched line is removed so that it is counted
  //for one search pattern only
  boolean uniqueMatch = true;

  private static int errorCountIndex = 0;	

  private static String thisTest = "SapB1LogTest";
  /**
   * Static, so every instance shares this monitor for the one-time fieldSep lookup at the end of
   * the constructor.
   */
  private static String lock = new String("x");

  /**
   * Formats the timestamp that printOut puts in front of each message; "hh" is the 12-hour clock
   * field, so morning and evening times print alike.
   */
  static SimpleDateFormat mySDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss");
  /**
   * The order of these names matches the *_IDX constants, and the list size (16) sets
   * numOutputFields, the length of every measure list and how many values each result-set row
   * gets.
   */
  static ArrayList measNamesList = new ArrayList();
  /**
   * Holds the parts of a log entry that line breaks split while computeErrorCount joins them; it
   * is static, so all instances share it, and it is emptied after each complete entry and at the
   * end of each pass.
   */
  static StringBuffer strNextLine = new StringBuffer();
  /**
   * Column count of the first line of the file most recently read by readAlertFile;
   * computeErrorCount treats a line, or a joined group of lines, with exactly this many
   * tab-separated columns as one complete entry.
   */
  public static int inttotcount=0;

  /**
   * Positions 0 to 10 hold counts and 11 to 15 hold per-minute rates; each index is used both in a
   * measure list and as the measure number in the result set.
   */
  public static final int TOT_MSGS_IDX = 0;
  public static final int WARN_MSGS_IDX = 1;
  public static final int ERR_MSGS_IDX = 2;
  public static final int CRIT_ERR_MSGS_IDX = 3;
  public static final int AUDIT_FAIL_MSGS_IDX = 4;
  public static final int NOTE_MSGS_IDX = 5;
  public static final int AUDIT_SUCC_MSGS_IDX = 6;
  public static final int PROT_MSGS_IDX = 7;
  public static final int LOG_ALWAYS_MSGS_IDX = 8;
  public static final int FULL_INFO_MSGS_IDX = 9;
  public static final int TRACE_MSGS_IDX = 10;
  public static final int TOT_MSGS_RATE_IDX = 11;
  public static final int WARN_MSGS_RATE_IDX = 12;
  public static final int ERR_MSGS_RATE_IDX = 13;
  public static final int CRIT_ERR_MSGS_RATE_IDX = 14;
  public static final int AUDIT_FAIL_MSGS_RATE_IDX = 15;

  static {
    measNamesList.add("Total messages");
    measNamesList.add("Warning messages");
    measNamesList.add("Error messages");
    measNamesList.add("Critical error messages");
    measNamesList.add("Audit failure messages");
    measNamesList.add("Note messages");
    measNamesList.add("Audit success messages");
    measNamesList.add("Protective messages");
    measNamesList.add("Logged-always messages");
    measNamesList.add("Full info messages");
    measNamesList.add("Trace messages");
    measNamesList.add("Total messages rate");
    measNamesList.add("Warning messages rate");
    measNamesList.add("Error messages rate");
    measNamesList.add("Critical error message rate");
    measNamesList.add("Audit failure message rate");
  }

  /**
   * path, fileNames and aliasNames are parallel: index i describes one monitored file, and
   * executeTest reads the same index from the encoding lists, which the constructor pads to the
   * same length.
   */
  ArrayList path = new ArrayList();
  ArrayList fileNames = new ArrayList();
  ArrayList aliasNames = new ArrayList();
  /**
   * Keyed by file path, these hold the modification time and length seen on the last read, which
   * readAlertFile uses to start reading where the previous pass stopped.
   */
  Hashtable holdTimeStamp = new Hashtable();
  Hashtable holdFileSize  = new Hashtable();
  ArrayList useUTF8flags = new ArrayList();
  ArrayList serverAbbrevs = new ArrayList();
  ArrayList serverDescs = new ArrayList();
  ArrayList useUTF16flags=new ArrayList();
  ArrayList encodinglist=new ArrayList();

  /**
   * Each al_prevPostLines entry is a "before:after" count of context lines; al_infos and
   * al_patterns are parallel, so al_infos[i] is the name under which matches of al_patterns[i] are
   * reported.
   */
  ArrayList al_prevPostLines;
  ArrayList al_patterns;
  ArrayList al_infos;

  /**
   * Maps the site-prefixed index to a list of 16 Doubles ordered like measNamesList.
   */
  public Hashtable measTbl = new Hashtable(); //index --> measure list
  /**
   * The detail tables map infoIndex, which has no site prefix, to a list of detail-row strings
   * built by addDD.
   */
  public Hashtable warningsDDTbl = new Hashtable();
  public Hashtable errorsDDTbl = new Hashtable();
  public Hashtable criticalErrorsDDTbl = new Hashtable();
  public Hashtable auditFailureDDTbl = new Hashtable();

  /**
   * Changes only the name reported for a file that has no alias; reading is not affected.
   */
  public boolean rotatingFile = false;
  /**
   * Maps the path as configured, wildcard name included, to the newest file chosen in that
   * directory on the previous pass, so that a switch to a different file can be noticed.
   */
  public Hashtable dirFileMap = new Hashtable();


  /**
   * Drops the lines read and the warning and error detail rows; executeTest recreates all four
   * detail tables at the start of every pass in any case.
   */
  public void freeTest() {
    al_alertFileLines = new ArrayList();
    warningsDDTbl = new Hashtable();
    errorsDDTbl = new Hashtable();
  }

  /**
   * Builds a fresh measure list: the total starts at 0 so a file with no matches still reports
   * zero messages, while the other 15 entries start at -5 until incrementMeasTbl or addMeasAndDD
   * sets them.
   */
  ArrayList getInitMeasList() {
    ArrayList alist = new ArrayList();
    alist.add(new Double(0));
    for(int i=1;i<16;i++) 
      alist.add(NaDbl);
    return alist;
  }

  /**
   * al_alertFileLines holds what the last readAlertFile call read, possibly with older lines put
   * in front by performTestFor; al_alertFileLinesNew holds the complete entries that
   * computeErrorCount builds from it and shrinks as unique matches are removed.
   */
  ArrayList al_alertFileLines = new ArrayList();
  ArrayList al_alertFileLinesNew = new ArrayList();
  ArrayList excludeList = new ArrayList();
  /**
   * True until the first executeTest pass ends, so that on the first pass a directory's newest
   * file is not compared with a file from an earlier pass.
   */
  private boolean isFirstTime = true;
  /**
   * overwrittenFile rereads the whole file whenever its modification time advances; rolloverFile
   * makes a shrinking file send the reader to the same path with ".1" appended for the rest of the
   * old content.
   */
  private boolean overwrittenFile = false;
  private boolean rolloverFile= false;
  private boolean isCaseSensitive = false;

  /**
   * Set by readAlertFile from checkFileAccess; when true, performTestFor reports default measures
   * and drops the detail rows for the file's infos.
   */
  private boolean errorOccured = false;

  /* If set to true, the info shows only the pattern name.
   * Else the info is prefixed with the file alias like
   *  alias:pattern
   */
  protected boolean showPatternNameOnly = false;

  /**
   * Stored without a trailing separator, because the file paths are later built as logDir + "/" +
   * abbreviation.
   */
  String logDir = null;
  /**
   * Separator between the columns of a detail row, fetched once in the constructor.
   */
  String fieldSep = "";
  String nodeName = "";

  /**
   * Only arguments that begin with "-host <name>" configure the test; any other command line
   * prints the usage text and leaves the file and pattern lists empty. After the host, options may
   * come in any order, and each option consumes the value or values that follow it.
   */
  public SapB1LogTest(String[] args) {

    super(args);

    // 16, one output field per measure name.
    numOutputFields = measNamesList.size();

    String charstring=null;
    String excludePattern = null;
    String searchPatterns = null;
    String linesSpec = null;
    isDynamicInfoTest = true;

	// For example "-host h1 -Log_directory /logs/ -Server_abbreviations Main:srv1 -searchPattern
	// Err:*ERR*" sets the host, logDir "/logs", one file and the patterns.
	if (args.length >= 2 && args[0].equalsIgnoreCase("-host")) {
      targetHost = new String(args[1]);
      portNo = new String("NULL");
      
	  if(args.length > 2) {

  // Branches that consume a value advance s themselves, so the loop's own increment then lands on
  // the next option.
  int s =2;
		 for (s=2;s < args.length;s++) {
	 
	  if(args[s].equalsIgnoreCase("-port")) {
	  s++;
        if (s >= args.length) {
          System.err.println("Usage: " + thisTest + 
                             " -host <hostName>" +
                             " -port <portNo>" +
                             " -sid <sidName>" +
                             " -alertFile <alertFile>");
          return;
        }
        portNo = new String(args[s]);
      }
      
		else if(args[s].equalsIgnoreCase("-sid") || args[s].equalsIgnoreCase("-info"))
		{

		  s++;
			if (s >= args.length) {
          System.err.println("Usage: SapB1LogTest" + 
                             " -host <hostName>" +
                             " -port <portNo>" +
                             " -sid <sidName>" +
                             " -alertFile <alertFile>");
          return;
        }
       sid = new String(args[s]);

      
		}
			  else if(args[s].equalsIgnoreCase("-Log_directory"))
    	{
		s++;
		if (s < args.length) {
			// Cuts one trailing slash or backslash, so "/logs/" and "/logs" both give "/logs" and
			// the joined paths do not get a doubled separator.
			if(args[s].lastIndexOf("/") == args[s].length()-1 || args[s].lastIndexOf("\\") == args[s].length()-1)
			 {
			 		logDir = args[s].substring(0,args[s].length()-1);
			 }
			else
					logDir = args[s];
			
			printOut("Got log directory " + logDir);
			
		}
    	}
    	else if(args[s].equalsIgnoreCase("-Server_abbreviations"))
    	{
    		// Each "|"-separated token is split at its first colon into a description, which later
    		// becomes the file's alias, and an abbreviation, which becomes the file name. For
    		// example "Main:srv1|srv2" gives descriptions [Main, srv2] and abbreviations [srv1,
    		// srv2], since a token without a colon serves as both.
    		serverAbbrevs = new ArrayList();
    		serverDescs = new ArrayList();
    		StringTokenizer st1 = null;
    		String stemp=null;
    		int temp=-1;
    		s++;
    		if (s < args.length) {
    				st1 = new StringTokenizer(args[s],"|");
    				while(st1.hasMoreTokens()) {
    				stemp=st1.nextToken();
    				temp=stemp.indexOf(":");
    				if(temp > -1) {
    					serverDescs.add(stemp.substring(0,temp));
    					serverAbbrevs.add(stemp.substring(temp+1));
    				}
    				else {
    					serverDescs.add(stemp);
    					serverAbbrevs.add(stemp);
    				}
    				}
      
    		}
			printOut("Got server Infos : "+serverDescs.toString());
			printOut("Got server abbreviations : "+serverAbbrevs.toString());
    	}
    	else if(args[s].equalsIgnoreCase("-searchPattern"))  {
        	// The catch-all "All:*" is always the first pattern; the first word given is joined
        	// after "|" and later words after a space. For example "-searchPattern
        	// Err:*ERR*|Warn:*WARN*" gives "All:*|Err:*ERR*|Warn:*WARN*", while the word "default"
        	// adds nothing.
        	searchPatterns="All:*";
        	while(++s < args.length)  {
        		if(args[s].startsWith("-")) {
        			// Steps back onto the next option so that the for loop's increment lands on it
        			// again and it is not skipped.
        			--s;
        			break;
        		}
        		else if (args[s].equalsIgnoreCase("default")) {//special flag, nothing to add, go for next token
        		}
        		else if (searchPatterns.equals("All:*"))
        			searchPatterns=searchPatterns+"|"+args[s];
        		else
        			searchPatterns=searchPatterns+" "+args[s];
        	}
        	printOut("Search patterns "+searchPatterns);
    	}
    	else if(args[s].equalsIgnoreCase("-useUTF8"))
    	{
    		s++;
			if (s < args.length) {
				// Following words that do not start with "-" are joined with spaces and then split
				// on "|" into one flag per file, in the same order as the server abbreviations;
				// missing flags are padded with "false" after parsing.
				charstring=args[s];
				while(args.length>s+1 && !(args[s+1].startsWith("-"))) {
                   s++;
                   charstring=charstring+" "+args[s];
				   }
             charstring = new String(charstring.trim());
             StringTokenizer st = new StringTokenizer(charstring,"|");
	    
	         while(st.hasMoreTokens()){
	           String token = st.nextToken().trim();
             useUTF8flags.add(token);
             }
			}
    	}
    	else if(args[s].equalsIgnoreCase("-useUTF16"))
    	{
    		s++;
			if (s < args.length) {
				// Same collection as for the UTF-8 flags; a "true" here is used by executeTest
				// only when the UTF-8 flag for that file is not "true".
				charstring=args[s];
				while(args.length>s+1&& !(args[s+1].startsWith("-"))) {
                   s++;
                   charstring=charstring+" "+args[s];
				   }
				charstring = new String(charstring.trim());
				StringTokenizer st = new StringTokenizer(charstring,"|");
	    
				while(st.hasMoreTokens()){
					String token = st.nextToken().trim();
					useUTF16flags.add(token);
				}
				
             }
			}
			
			
			else if(args[s].equalsIgnoreCase("-encodeFormat"))
    	{
    		s++;
			if (s < args.length) {
				// One encoding name per file in file order; an explicit name takes precedence over
				// both flags in executeTest, and a missing one is padded with "none".
				charstring=args[s];
				while(args.length>s+1&& !(args[s+1].startsWith("-"))) {
                   s++;
                   charstring=charstring+" "+args[s];   }
				charstring = new String(charstring.trim());
				StringTokenizer st = new StringTokenizer(charstring,"|");
	    
				while(st.hasMoreTokens()){
					String token = st.nextToken().trim();
					encodinglist.add(token);
				}
				
             }
			}
			
			//'uniqueMatch' is true by default, only false/no switches it off
			else if (args[s].equalsIgnoreCase("-uniqueMatch")) {

    	      s++;
    	      if (s < args.length) {
    	        // Any value other than false or no, in any case, leaves uniqueMatch on.
    	        if (args[s].equalsIgnoreCase("false") || args[s].equalsIgnoreCase("no")) 
    	          uniqueMatch = false;
    	      }
            }

    	 else if(args[s].equalsIgnoreCase("-excludePattern"))
    	{
    		// Words up to the next option are joined with spaces; the single value "none" in any
    		// case means no exclusions, and otherwise the text is split on "|" after parsing.
    		excludePattern =null;
    		while(++s < args.length)
    		{
    			if(args[s].startsWith("-"))
    			{
    				--s;
    				break;
    			}
    			else if(excludePattern == null)
    				excludePattern =new String(args[s]);
    			else
    				excludePattern =excludePattern+" "+args[s];
    		}
    		if(excludePattern !=null)
    		{
    			if(excludePattern.equalsIgnoreCase("none")) {//special case
    				excludePattern =null;
    			}
    		}
    	}

             else if (args[s].equalsIgnoreCase("-lines")) {
                s++;
                if (s >= args.length) {
                  System.err.println("Usage: " + thisTest + 
                                     " -host <hostName>" +
                                     " -port <portNo>" +
                                     " -sid <sidName>" +
                                     " -alertFile <alertFile>");
                  return;		      
                }
                // For example "2:3|0:0" gives the first pattern two lines before and three after
                // each match, and the second none.
                linesSpec = new String(args[s]);		    
              } 
              else if (args[s].equalsIgnoreCase("-rotatingFile")) {
      		s++;
      		if (s >= args.length) {
      			System.err.println("Usage: " + thisTest + 
      					" -host <hostName>" +
      					" -port <portNo>" +
      					" -sid <sidName>" +
      					" -alertFile <alertFile>");
      			return;
      		}
      		String rf = new String(args[s]);
      		// Only the exact lowercase values true, yes or y turn this on, unlike the
      		// overwrittenFile and rolloverFile options, which compare ignoring case.
      		if (rf.equals("true") || rf.equals("yes") || rf.equals("y")) {
      			rotatingFile = true;
      		} else {
      			rotatingFile = false;
      		}
            } 
              else if (args[s].equalsIgnoreCase("-overwrittenFile")) {

      		s++;
      		if (s < args.length) {
            // Any value other than false or no turns the mode on; a missing value leaves it off.
            if (args[s].equalsIgnoreCase("false") || args[s].equalsIgnoreCase("no")) 
            	overwrittenFile = false;
            else
            	overwrittenFile = true;
      		}
            }
    	  
              else if (args[s].equalsIgnoreCase("-rolloverFile")) {
      
      		s++;
      		if (s < args.length) {
            if (args[s].equalsIgnoreCase("false") || args[s].equalsIgnoreCase("no")) 
            	rolloverFile = false;
            else
            	rolloverFile = true;
      		}
            }

              else if (args[s].equalsIgnoreCase("-caseSensitive")) {
                s++;
                if (s >= args.length) {
                  System.err.println("Usage: " + thisTest + 
                                     " -host <hostName>" +
                                     " -port <portNo>" +
                                     " -sid <sidName>" +
                                     " -alertFile <alertFile>");
                  return;
                }
                String flag = new String(args[s]);
                // Exact lowercase true, yes or y only; isCaseSensitive makes the five-argument
                // isMatch use the three-argument variant for search patterns.
                if (flag.equals("true") || flag.equals("yes") || flag.equals("y")) {
                  isCaseSensitive = true;
                }
                else {
                  isCaseSensitive = false;
                }
              }
            }
	  }
      String abbrFileName="";
      String abbr = "";
      String srvrDesc="";
      // Needs at least one server abbreviation. The entries are joined as
      // "description@logDir/abbreviation" with "|", e.g. logDir "/logs" and [Main:srv1, Aux:srv2]
      // give "Main@/logs/srv1|Aux@/logs/srv2".
      abbr = (String)serverAbbrevs.get(0);
      srvrDesc = (String)serverDescs.get(0);
      String filename = srvrDesc+"@"+logDir+"/"+ abbr;

      for(int l = 1 ; l < serverAbbrevs.size() ;l++)
      {
      	abbr = (String)serverAbbrevs.get(l);
      	srvrDesc = (String)serverDescs.get(l);
      	abbr = srvrDesc+"@"+logDir+"/"+ abbr;
			filename = filename+"|"+abbr;
			
      }
      printOut("DEEP_DEBUG : File is "+filename);

		filename = new String(filename.trim());
		// Each token is split at its first "@" into alias and path, backslashes become slashes,
		// and the last path segment becomes the file name; "Main@/logs/srv1" yields alias Main,
		// path /logs/srv1 and name srv1.
		StringTokenizer st = new StringTokenizer(filename,"|");
		int at_index=-1;
		String str_bfrAt="";
		while(st.hasMoreTokens()){
			filename = st.nextToken().trim();
			at_index= filename.indexOf("@");
			str_bfrAt="";
			if(at_index>=0){
				str_bfrAt = filename.substring(0,at_index);
				filename = filename.substring(at_index+1);
			}
			filename=findAndReplaceString(filename,"\\","/");
			at_index=filename.lastIndexOf("/");
			abbrFileName=filename;
			if(at_index>=0){
				abbrFileName=abbrFileName.substring(at_index+1);}
			fileNames.add(abbrFileName);
			path.add(filename);
			aliasNames.add(str_bfrAt);
		}
		
		printOut("DEEP_DEBUG : Files "+fileNames);
		printOut("DEEP_DEBUG : PATH "+path);
		printOut("DEEP_DEBUG : Alias "+aliasNames);
		
		// Padding ensures that index i exists in each encoding list for every path, since
		// executeTest calls get(i) on them without a bounds check.
		if(path!=null && useUTF8flags!=null && path.size() > useUTF8flags.size() )
		{
			int t= path.size() - useUTF8flags.size();
				for(int i=0;i<t;i++)
				  useUTF8flags.add("false");
		}
		if(path!=null && useUTF16flags!=null && path.size() > useUTF16flags.size() )
		{
			int t= path.size() - useUTF16flags.size();
				for(int i=0;i<t;i++)
				  useUTF16flags.add("false");
		}
		//encodings other than UTF8 and UTF16
			if(path!=null && encodinglist!=null && path.size() >encodinglist.size() ){
				int t= path.size() - encodinglist.size();
				printOut("DEEP_DEBUG : path size="+path.size()+" encoding size="+encodinglist.size());
				for(int i=0;i<t;i++)
				  encodinglist.add("none");
		}
		
		
      // A fresh list is built even when no exclude pattern was given, because computeErrorCount
      // reads its size on every pass.
      excludeList = new ArrayList();
	  
      if(excludePattern != null) {
    	  StringTokenizer st2 = new StringTokenizer(excludePattern, "|");
    	  int k = st2.countTokens();
    	  for (int s=0; s < k; s++){
    		  String pstr = st2.nextToken().trim();
    		  excludeList.add(pstr);
    	  }
      }
      if(searchPatterns != null)
      {		  
    	  al_prevPostLines = new ArrayList();
    	  int k = 0;
    	  String t_prevPostLines =null;
    	  // Spec tokens are kept untrimmed; without a spec a single "0:0" applies, meaning no
    	  // context lines, to every pattern.
    	  if(linesSpec != null && linesSpec.trim().length() != 0) {				  

    		  StringTokenizer st1 = new StringTokenizer(linesSpec, "|");
    		  k = st1.countTokens();	
    		  for (int s=0; s < k; s++){
    			  t_prevPostLines = st1.nextToken();
    			  al_prevPostLines.add(t_prevPostLines);
    		  }
    	  }
    	  else //default prevPost lines
    	  {
    		  al_prevPostLines.add("0:0");
    	  }

    	  al_patterns = new ArrayList();
    	  al_infos = new ArrayList();
    	  String t_pattern,t_info;
    	  int ind;
    	  // Only tokens containing a colon become patterns, split at the first colon into info
    	  // name and pattern; "All:*|Err:*ERR*" yields infos [All, Err] and patterns [*, *ERR*],
    	  // and a token without a colon is dropped.
    	  StringTokenizer st3 = new StringTokenizer(searchPatterns, "|");
    	  k = st3.countTokens();
    	  for (int s=0; s < k; s++){
    		  t_pattern = st3.nextToken().trim();
    		  ind = t_pattern.indexOf(":");
    		  if(ind > -1){
    			  t_info = t_pattern.substring(0,ind);
    			  t_pattern = t_pattern.substring(ind+1);
    			  al_infos.add(t_info);				  
    			  al_patterns.add(t_pattern);
    		  }
    	  }

    	  printOut("al_infos is "+al_infos+" and al_patterns is "+al_patterns);
      }

      // measure start and end time are advanced in proportion to
      // the elapsed time
      setExecTimeBasedOnEndTime = true;
      // Checked again inside the lock, so the separator is fetched through EgTesterInfo only while
      // it is still empty.
      if(fieldSep.length() == 0) {
	  	synchronized(lock) {
	    	if(fieldSep.length() == 0)  {//done only once
	    		EgTesterInfo tst = new EgTesterInfo("agent");
	    		fieldSep = tst.getDDSeparator1();
	  		}
	    }
	  }
      return;
   }
    // Reached only when the arguments do not start with "-host <name>"; al_patterns then stays
    // null and every executeTest pass reports that no search pattern was given.
    System.err.println("Usage: " + thisTest + 
                       " -host <hostName>" +
                       " -port <portNo>" +
                       " -sid <sidName>" +
                       " -alertFile <alertFile>");
  }

  /**
   * Runs one pass every 10 seconds forever; an exception from a pass is printed and the loop goes
   * on with the next pass.
   */
  public static void main(String args[]) {
    SapB1LogTest primObj = new SapB1LogTest(args);
    int i = 0;
    while(true) {
      i++;
      try {
        primObj.executeTest();
      } catch(Exception e) {
        e.printStackTrace();
      }
      try {
        Thread.sleep(10000);
      } catch(Exception e) {}
    }
  }

  /**
   * Returns true after reporting an error when no search pattern exists, false when no file is
   * configured or any file's performTestFor returned false, and true otherwise.
   */
  public boolean executeTest() {

    // initTest runs before the tables are replaced, so each pass starts from empty measure and
    // detail tables.
    initTest();
    //fresh tables for every run
    measTbl = new Hashtable();
    warningsDDTbl = new Hashtable();
    errorsDDTbl = new Hashtable();
    criticalErrorsDDTbl = new Hashtable();
    auditFailureDDTbl = new Hashtable();
    if(al_patterns == null || al_patterns.size() == 0)
    {
    	// report error and return
    	errorMsg =  "Search pattern not specified in " + thisTest;
    	updateAllResultSets();
    	return true;
    }		
    
    if (path == null || path.size() == 0 ) {//No file list given then return
    	updateAllResultSets();

    	return false;
    }
    else {

    	int count = path.size();
    	String curPathName = null;
    	boolean fileRead = true;
    		
		String encoding_format=null;
    	for (int i = 0 ; i < count ; i++) {//for each file.
    	    curPathName = (String)path.get(i);
    	    encoding_format = ( String )encodinglist.get(i);
    	    
    	    // An explicit encoding wins; otherwise the UTF-8 flag is checked before the UTF-16
    	    // flag, and "none" is the fallback. For example, flags UTF-8 "false" and UTF-16 "true"
    	    // with encoding "none" give "UTF-16".
    	    if (encoding_format==null || encoding_format.equalsIgnoreCase("none")) {
	    		if( ((String)useUTF8flags.get(i)).equalsIgnoreCase("true")){
	    			encoding_format="UTF-8"; }
	    		else if (((String)useUTF16flags.get(i)).equalsIgnoreCase("true")){
	    			encoding_format="UTF-16";
	    		}
	    		else
	    			encoding_format="none";
			}
        	// A failed file marks the whole pass as failed but does not stop the remaining files
        	// from being processed.
        	if (performTestFor(curPathName, (String)fileNames.get(i),encoding_format,(String)aliasNames.get(i)) == false){
        		fileRead=false;
        	}
    	}
    	// From now on, a change of the newest file in a directory makes performTestFor read the
    	// remainder of the previous file first.
    	isFirstTime = false;
    	updateAllResultSets();
		 
		printOut("warningsDDTbl = "+warningsDDTbl);
		printOut("errorsDDTbl  = "+errorsDDTbl);
		printOut("criticalErrorsDDTbl  = "+criticalErrorsDDTbl);
		printOut("auditFailureDDTbl  = "+auditFailureDDTbl);
		if(!fileRead)
		{
			return false;
		}
		else	{
			return true;
		}
    }	
  }

  //reads the given file, or for a directory the most recently modified file in it
  private boolean performTestFor(String t_path, String t_name, String encoding_format, String abbr) {
	    // Returns false when the file is missing, a wildcard name is not found at the end of the
	    // path, a rolled-over ".1" file is shorter than the stored size, or an exception occurs;
	    // every other outcome, a directory without matching files included, returns true.
	    printOut("SapB1LogTest - PerformTestFor called with path = "+t_path+" Name = "+t_name+", encode="+encoding_format+" alias ="+abbr);
		boolean dir=false, deffname=false;
		// The configured path, wildcard name included, stays the key for dirFileMap, so a
		// directory entry keeps the same key from pass to pass.
		String keyname=t_path;

	    // For example, path "/logs/srv*" with name "srv*" becomes the directory "/logs/", and only
	    // files matching "srv*" are considered below.
	    if (t_name.indexOf("*")>=0){
	    	//a wildcard name: the path is the directory holding the matching files
	    	int tmp=(t_path.lastIndexOf(t_name));
	    	if (tmp<0) {
				return false;
			}
	    	t_path = (t_path.substring(0,tmp));
	    	deffname = true;
	    }
	
	    File t_file = new File( t_path );
	
	    if(!t_file.exists()) {
	    	System.out.println("[SapB1LogTest] File not exists "+t_path);
	    	dirFileMap.remove(keyname);
	    	return false;
	    } 
	
	    if(t_file.isDirectory()){
	    	dir=true;
	    }
	
	    // An alias always wins. Without one and with rotatingFile, a file reports under its parent
	    // directory ("/logs/srv1" gives "/logs") and a directory under its path, or under the
	    // wildcard name if it had one; otherwise the file name is used.
	    String infoPath = t_name;
	    if(abbr != null && abbr.length() > 0)
	    	infoPath = abbr;
	    else if(rotatingFile){
	      if(dir==false){
	      	 int lastIndexOfBck = t_path.lastIndexOf("/");
		         if(lastIndexOfBck < 0){
		          lastIndexOfBck = t_path.lastIndexOf("\\");		        
		         }
		         if(lastIndexOfBck > 0)
		         	infoPath= t_path.substring(0,lastIndexOfBck); 
		       }
	       else
	       {
	       		if (!deffname)
					infoPath = t_path;
				else
					infoPath=t_name;
	       }
	    }

    try {
        long lastModified = 0;
        long newFileSize = 0;
        String newFile = null;
        long f_lastModified = 0;
        long f_fileLength = 0;
        boolean b_fileRead = false;

        if(dir){ //should be directory
            // File.list() returns null when the path cannot be listed, and then default measures
            // are reported and the remembered newest file is dropped.
            String listArr[] = t_file.list();//list of all files.		
            if(listArr == null){
            	dirFileMap.remove(keyname);
                returnDefaults(infoPath);
                return true;
            }
         
              boolean isListEmpty = true;

                
              // Keeps the file with the strictly greatest modification time, so on a tie the first
              // one listed wins, and a file whose lastModified is 0 is never chosen.
              for(int j = 0; j < listArr.length; j++) {

            	  // only files matching the specified pattern
            	  if (deffname) {
                	  if(!isMatch(listArr[j], t_name)) { 
                		  continue;
                	  }
            	  }
                  String arg = "";
                  if(!(t_path).endsWith("/")) 
                    arg = t_path+"/"+listArr[j];
                  else
                    arg = t_path+listArr[j];
                  File tempFile = new File(arg);
                  
                  isListEmpty = false; // Files exists
                  
                   long modifiedTime = tempFile.lastModified();
                   if(modifiedTime>lastModified) {
                            lastModified = modifiedTime;
                            newFileSize = tempFile.length();
                            newFile = arg;
                   }
              } // end of loop
              
              if(isListEmpty){//no matching file in the directory
            	dirFileMap.remove(keyname);
              returnDefaults(infoPath);
	      			return true;
	      		}
              printOut("DEEP_DEBUG : NEW FILE is "+newFile+" "+newFileSize);
              b_fileRead = false;
              // The new choice is stored before the comparison, so the next pass compares against
              // this pass's file.
              String oldFile = (String)dirFileMap.get(keyname);
              dirFileMap.put(keyname, newFile);
              ArrayList oldDirLastFileLines=null;
              if(isFirstTime){
                 //nothing to compare with on the first run
              }
              //the newest file has changed: read the rest of the previous one first
              else if((oldFile==null && newFile!=oldFile)|| (oldFile!=null && newFile==null) || (oldFile!=null && !oldFile.equalsIgnoreCase(newFile))){
                if(newFile!=null){
                	File enewFile = new File( newFile );
                	
                	if(enewFile.exists()){
                		
                		String holdKey="";
		                	
				  		if(!( t_path).endsWith("/"))
		                {
		                   holdKey = t_path+"/"+ enewFile.getName();
		                }
		                else
		                {
		                   holdKey = t_path+enewFile.getName();
		                }
                		
                		// Storing time 0 and size 0 for the new file makes readAlertFile read it
                		// from its beginning instead of treating its current content as already
                		// seen.
                		holdTimeStamp.put(holdKey,new Long(0));
                		holdFileSize.put(holdKey,new Long(0));
                		
                	}
                }
                if(oldFile!=null){
					File  eoldfile = new File( oldFile );
					if (eoldfile.exists()) {
						// Unless the file is rewritten in place, the part of the previous newest
						// file added since the last pass is read first, and its lines are kept
						// before the next readAlertFile call replaces al_alertFileLines.
						if ( !overwrittenFile ) {
							if( readAlertFile( eoldfile.lastModified(), eoldfile.length(), t_path, eoldfile.getName(), encoding_format ) ) {
								oldDirLastFileLines=al_alertFileLines;
							}
						}
					}
					// The previous file's stored state is dropped, so if it becomes the newest
					// file again it is treated as a new file.
					String oldKey=t_path+"/"+eoldfile.getName();
					holdTimeStamp.remove(oldKey);
					holdFileSize.remove(oldKey);
                }
              }
             if (newFile != null) {
            	 printOut("DEEP_DEBUG : To readAlertFile "+newFile);
	                File tempFile = new File( newFile );
	
	                if(tempFile.exists())
	                {
	                  b_fileRead = readAlertFile(lastModified, newFileSize, t_path, tempFile.getName(),encoding_format);
	                }
			
               }
               
            
            // The old file's remaining lines come first, followed by the new file's lines, keeping
            // log order for the matching step.
            if(oldDirLastFileLines!=null && oldDirLastFileLines.size()>0){
            	for(int i=0;i<al_alertFileLines.size();i++){
                   	oldDirLastFileLines.add((String)al_alertFileLines.get(i));                   	
                   }
                   al_alertFileLines=oldDirLastFileLines;
            }	
           } else{
	            f_fileLength = t_file.length();
	            f_lastModified = t_file.lastModified();	            
	                       
	            if(rolloverFile)
	            {
	            	// If the file has shrunk below the size seen last time it has rolled over;
	            	// the rest of the old content is then read from the file with the ".1" suffix.
	
	            	String holdKey = t_path;
	            	// Example: the last pass stored 5000 bytes and the file now has 1200. The path
	            	// with ".1" appended is read from byte 5000 by seeding its entries with the
	            	// stored time and size, then the current file is read from byte 0, since
	            	// readAlertFile treats a shorter file as new.
	            	Long alertFileTimeStamp = (Long)holdTimeStamp.get(holdKey);
	            	Long alertFileSize = (Long)holdFileSize.get(holdKey);
	            	
	            	if(alertFileTimeStamp!=null && alertFileSize != null){
	            		if(alertFileSize.longValue() > f_fileLength)
	            		{
	            			String oldFileName	= t_path+".1";
	            			File oldFile = new File(oldFileName);
	            			ArrayList oldFileLines=new ArrayList();
	            			if (oldFile!=null && oldFile.exists()) {
	            				long oldFileLastModified=oldFile.lastModified();
	            				long oldFileLength=oldFile.length();
	            				// A ".1" file shorter than the stored size is not read, and this
	            				// file's pass ends with false before the current file is read.
	            				if (oldFileLength<alertFileSize.longValue()){
	            					return false;				
	            				}
	            				holdTimeStamp.put(oldFileName,alertFileTimeStamp);
	            				holdFileSize.put(oldFileName,alertFileSize);
	            				// fName is null, so readAlertFile uses oldFileName itself as its
	            				// key and finds the seeded entries; they are removed right after
	            				// so they do not linger.
	            				b_fileRead=readAlertFile(oldFileLastModified, oldFileLength, oldFileName, null, encoding_format);	
	            				if (b_fileRead && al_alertFileLines!=null)	{
		            				oldFileLines=al_alertFileLines;
	            				}
	            				holdTimeStamp.remove(oldFileName);
	            				holdFileSize.remove(oldFileName);
		            			}
	            			
	            			// read the current file from its beginning
	            			b_fileRead = readAlertFile(f_lastModified, f_fileLength, t_path, null,encoding_format);
	            			
	            			// The ".1" lines stay in front of the current file's lines so that
	            			// entries keep their log order.
	            			if (b_fileRead && al_alertFileLines != null){
	            				for(int i=0;i<al_alertFileLines.size();i++){
	                            	oldFileLines.add((String)al_alertFileLines.get(i));                   	
	                            }
	            				al_alertFileLines=oldFileLines;
	            				
	            			}
	            						
	            		}
	            		else{
	        				b_fileRead = readAlertFile(f_lastModified, f_fileLength, t_path, null,encoding_format);			
	            		}
	            	}	
	            	else{
	            		b_fileRead = readAlertFile(f_lastModified, f_fileLength, t_path, null,encoding_format);
	            	}   			
	            }
	            else
	       		  b_fileRead = readAlertFile(f_lastModified, f_fileLength, t_path, null,encoding_format);
        }
        printOut("b_fileRead is "+b_fileRead);
    for(int p=0; p < al_infos.size(); p++) {
        boolean fileBased = false;
        String info = (String) al_infos.get(p);
        // An info of the form "alias@name" is compared, ignoring case, with infoPath, so for a
        // directory without an alias it has to name the path used for reporting.
        if(info.indexOf("@") != -1)
        {
            //an info of the form alias@pattern applies to that alias only
            if(!info.substring(0, info.indexOf("@")).equalsIgnoreCase(infoPath)){
                continue;
            }
        }	    

       ArrayList mL;
       // When the lines spec has one entry per info, each pattern uses its own entry; otherwise
       // every pattern uses the first entry, e.g. infos [All, Err] with lines "2:3" give both
       // patterns two lines before and three after.
       if(al_infos.size() == al_prevPostLines.size())
       {
           if(b_fileRead)
           {
    	   
	    	   String prevPostLines = (String) al_prevPostLines.get(p);
	    	   if(prevPostLines.indexOf(":") >=0)
	    	   {				
	    		   fileBased = true;				
	    	   }
                   else
                   {
                    fileBased = false;
                   }

	    	   mL = computeErrorCount((String) al_patterns.get(p),prevPostLines,excludeList);
           }
           else
           {
                // With nothing read, an empty match list still makes addMeasAndDD report this
                // index, with a total of 0 and the other counts at -5.
                mL = new ArrayList();
           }
       }
       else
       {
           if(b_fileRead)
           {
                String prevPostLines = null;
                prevPostLines = (String) al_prevPostLines.get(0);
                if(prevPostLines.indexOf(":")>=0)
                {
                        fileBased = true;
                }else{
                        fileBased = false;
                }

                mL = computeErrorCount((String) al_patterns.get(p),prevPostLines,excludeList);
            }
            else
            {
                mL = new ArrayList();
            }
       }

    	String infoIndex ="";
    	if(info.indexOf("@")!=-1) 
    	{
    		// "Main@Err" becomes sid + separator + "Main:Err"; with showPatternNameOnly an info
    		// "Err" becomes sid + separator + "Err"; otherwise with infoPath "Main" it becomes sid
    		// + separator + "Main:Err".
    		infoIndex =sid+EgConfigInfo.infoFieldSeparator+findAndReplaceString((String) al_infos.get(p),"@",":");
      }
      else if (showPatternNameOnly)
    		infoIndex =sid +EgConfigInfo.infoFieldSeparator+(String) al_infos.get(p);
      else
    	  infoIndex = sid+EgConfigInfo.infoFieldSeparator+infoPath+":"+(String) al_infos.get(p);

      // measTbl and the result set use this site-prefixed index, while the detail tables use
      // infoIndex without the site.
      String index = new String(siteName+siteAndInfoSeparator+infoIndex);
      printOut("index is "+index+" and infoIndex is "+infoIndex);
		// errorOccured comes from the most recent readAlertFile call, so an unreadable file
		// reports defaults and loses its detail rows for this pass.
		if(errorOccured == true)
		{
			printOut("'Error occured' flag is true");
			getInitMeasList();
			returnDefaults(infoPath);

			warningsDDTbl.remove(infoIndex);
			errorsDDTbl.remove(infoIndex);
			criticalErrorsDDTbl.remove(infoIndex);
			auditFailureDDTbl.remove(infoIndex);
		}
		else
		{
	      addMeasAndDD(mL,index,infoIndex);
		}
    }
    // A successful pass returns true; an exception returns false, as an unreadable file does.
    return true;
      } catch(Exception e) {
          e.printStackTrace();
          // The message is appended to errorMsg, so messages from several failing files in one
          // pass accumulate.
          errorMsg = errorMsg+ "Exception "+e.toString()+" in " + thisTest;
          return false;  
      }  

  }

  /**
   * Reports the initial measures (total 0, the rest -5) under the same index form performTestFor
   * builds, so that a missing, empty or unreadable file still produces a row for every info that
   * applies to it. The argument is the reporting name (infoPath), not a file path.
   */
  private void returnDefaults(String t_path)
  {
	  for(int i = 0; i < al_infos.size(); i++)
	  {
		  double rowcount = 0.0;
		  String info = (String)al_infos.get(i);
		  String info2 = "";

		  if(info.indexOf("@") != -1)
		  {
			  if(info.substring(0, info.indexOf("@")).equalsIgnoreCase(t_path))
				  info2 = sid+ EgConfigInfo.infoFieldSeparator+findAndReplaceString(info,"@",":");
			  else continue; 
		  }
		  else if (showPatternNameOnly)
				info2 = sid +EgConfigInfo.infoFieldSeparator+ info;
		  else
			  info2 = sid +EgConfigInfo.infoFieldSeparator+ t_path+":"+info;
		  String index = new String(siteName+siteAndInfoSeparator+info2);
		  printOut("Got default measures for index "+index);
		  // return default measures because possibly that file will be missing
		  ArrayList pl = null;
		  pl = getInitMeasList();
		  for (int mIdx=0;mIdx<measNamesList.size();mIdx++) {
			  addValueToResultSet(index, mIdx, ((Double)pl.get(mIdx)).doubleValue());
		  }
	  }
	  
  }

  /**
   * Loads the text added to a file since the previous call into al_alertFileLines and sets
   * inttotcount. The key is path/fName, or path alone when fName is null or empty. Returns false
   * when the file is unreadable, older than recorded, unchanged, or when reading throws.
   */
  private boolean readAlertFile(long t_lastModified, long t_fileLength, String path, String fName, String encode)
  {
          printOut("SapB1LogTest - Coming into readAlertFile with path = "+path+" Name = "+fName+", encode = "+encode);

		String charSet = "";
	    String key;
	    
	    if(fName!=null && fName.length()>0){
	    	if(!( path).endsWith("/"))
            {
                key = path+"/"+ fName;
            }
            else
            {
                key = path+fName;
            }
	    }else key=path;
		
		al_alertFileLines = new ArrayList();
		Long currentFileSTime, currentFileSSize;
		long currentFileTimeStamp, currentFileSize;
		// The first time a key is seen, the stored values equal the current ones, so the existing
		// content is treated as already seen: a file of 800 bytes on its first call returns false,
		// and only later growth is read.
		currentFileSTime= (Long)holdTimeStamp.get(key);
		currentFileSSize = (Long)holdFileSize.get(key);
		if (currentFileSTime!=null && currentFileSSize !=null ) {
			currentFileTimeStamp = currentFileSTime.longValue();
			currentFileSize = currentFileSSize.longValue();
		}
		else {
			currentFileTimeStamp=t_lastModified;
			currentFileSize=t_fileLength;
			holdTimeStamp.put(key,(new Long(currentFileTimeStamp)));
			holdFileSize.put(key, (new Long(currentFileSize)));
		}
		
		//now enter new/modified timestamp and size in current table
		holdTimeStamp.put(key,(new Long(t_lastModified)));
    	holdFileSize.put(key,(new Long(t_fileLength)));
		
		errorOccured = false;		
		errorOccured = checkFileAccess(key);		
		if(errorOccured == true)
		{			
			return false;
		}
		// An older modification time than stored means nothing is read; an unchanged time counts
		// as no change only for an overwritten file.
		if (t_lastModified<currentFileTimeStamp)
			return false;
		else if (t_lastModified==currentFileTimeStamp)
		{
			if ( overwrittenFile )
				return false;
		}
		
        // Chooses the start offset: 0 for an overwritten file, the stored size for a grown file,
        // and 0 for a shrunk one. Stored 5000 with 6200 now reads from byte 5000, stored 5000 with
        // 3000 now reads from byte 0, and an equal size reads nothing.
        if ( overwrittenFile )
        	currentFileSize=0;
		else if (t_fileLength==currentFileSize)
			return false;
		else if (t_fileLength<currentFileSize)//file was truncated or replaced, read it from the start
			currentFileSize=0;
		
		try {
			// Both readers below decode the file with UTF-16LE.
			charSet="UTF-16LE";
			// LogFileReader gets the key, the byte offset currentFileSize and the charset; the
			// lines it returns become al_alertFileLines.
			LogFileReader infReader = new LogFileReader(key,currentFileSize,charSet);
			int count=0;
			al_alertFileLines = infReader.readAllLines();
			
			//the column count of the first line is the expected count of a complete line
			BufferedReader fr = new BufferedReader(new InputStreamReader(new FileInputStream(key),charSet));
			String firstline = fr.readLine();
			// count is 0 here, so the only condition that matters is that the file has a first
			// line; an empty file leaves inttotcount at its previous value.
			if(firstline != null && ++count == 1) {
				inttotcount=firstline.split("\t").length;
			}
			
			try {
				if( fr != null ) {
					fr.close();
				}
			}
			catch( Exception ff ) {}
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
}

  /**
   * For every match group in mL, parses the group's first line, increments the count for its
   * severity and the total, and adds a detail row for warnings, errors, critical errors and audit
   * failures. It then derives the five per-minute rates and writes all 16 values to the result
   * set, so the index is reported even when mL is empty.
   */
  public void addMeasAndDD(ArrayList mL, String index, String infoIndex) {
	  printOut("------------------------------------------------");
	  printOut("Adding measures and DD for index : "+index);
	  printOut("Lines : ");

	  printOut("Number of filtered lines : "+mL.size());

	  String strline = "";
	  for (int theLine = 0; theLine < mL.size(); theLine++) {
		  printOut( "------------------------------------------------" );
		  printOut( "" + ( theLine + 1 ) + ".)" );
		  // Element 0 of each group is the matched line, because computeErrorCount moves it in
		  // front of its context lines.
		  strline = ( String )( ( ArrayList )mL.get( theLine ) ).get( 0 );
		  printOut( strline );

					 ArrayList chosenFieldsList = getChosenFieldsList(strline);
				// A header line yields null and is counted nowhere, the total included.
				if(chosenFieldsList != null)
				{	
					// Element 2 holds the severity description from getSeverityDesc; an unknown
					// code falls through every branch and is counted in the total only.
					String pType = (String)chosenFieldsList.get(2);
					System.out.println("");
					if(pType.equals("Protective"))
					{
						incrementMeasTbl(index, PROT_MSGS_IDX);
					}
					else if(pType.equals("Logged always"))
					{
						incrementMeasTbl(index, LOG_ALWAYS_MSGS_IDX);
					}
					else if(pType.equals("Audit success"))
					{
						incrementMeasTbl(index, AUDIT_SUCC_MSGS_IDX);
					}
					else if(pType.equals("Note"))
					{
						incrementMeasTbl(index, NOTE_MSGS_IDX);
					}
					else if(pType.equals("Warning"))
					{
							incrementMeasTbl(index, WARN_MSGS_IDX);
							addDD(chosenFieldsList, warningsDDTbl, infoIndex);
					}
					else if(pType.equals("Error"))
					{		    						
							incrementMeasTbl(index, ERR_MSGS_IDX);
							addDD(chosenFieldsList, errorsDDTbl, infoIndex);							
					}
					else if(pType.equals("Critical error"))
					{		    						
							incrementMeasTbl(index, CRIT_ERR_MSGS_IDX);
							addDD(chosenFieldsList, criticalErrorsDDTbl, infoIndex);
					}
					else if(pType.equals("Audit failure"))
					{		    						
							incrementMeasTbl(index, AUDIT_FAIL_MSGS_IDX);
							addDD(chosenFieldsList, auditFailureDDTbl, infoIndex);
					}					
					else if(pType.equals("Full information"))
					{
						incrementMeasTbl(index, FULL_INFO_MSGS_IDX);
					}
					else if(pType.equals("Trace"))
					{
						incrementMeasTbl(index, TRACE_MSGS_IDX);
					}
					incrementMeasTbl(index, TOT_MSGS_IDX);				
				}
		  }

	  // For example, a measurePeriod of 300000 gives 5.0 minutes, so 10 error messages give an
	  // error rate of 2.0.
	  double periodInMin = measurePeriod / 60000.0;

	  ArrayList al_tmpArr_addmeas = ( ArrayList )measTbl.get( index );
	  // Without any match the list is created here, so the total rate comes out as 0 and the other
	  // rates as -5.
	  if( al_tmpArr_addmeas == null ) {
		  al_tmpArr_addmeas = getInitMeasList();
		  measTbl.put( index, al_tmpArr_addmeas );
	  }

	  double prevCnt = 0.0;
	  Double calc_TotRate;

	  /*Total Messages Rate*/
	  Double al_TotMessagesFinal = ( Double )al_tmpArr_addmeas.get( TOT_MSGS_IDX );
	  // A count still at -5 gives a rate of -5 instead of a negative per-minute value.
	  if( al_TotMessagesFinal.doubleValue() != -5.0 ) {
		  prevCnt = al_TotMessagesFinal.doubleValue();
		  calc_TotRate = new Double( prevCnt / periodInMin );
		  al_tmpArr_addmeas.set( TOT_MSGS_RATE_IDX, calc_TotRate );
	  } else {
		  al_tmpArr_addmeas.set( TOT_MSGS_RATE_IDX, NaDbl );
	  }

	  /*Warning Messages Rate*/
	  Double al_WarnMessagesFinal = ( Double )al_tmpArr_addmeas.get( WARN_MSGS_IDX );
	  if( al_WarnMessagesFinal.doubleValue() != -5.0 ) {
		  prevCnt = al_WarnMessagesFinal.doubleValue();
		  calc_TotRate = new Double( prevCnt / periodInMin );
		  al_tmpArr_addmeas.set( WARN_MSGS_RATE_IDX, calc_TotRate );
	  } else {
		  al_tmpArr_addmeas.set( WARN_MSGS_RATE_IDX, NaDbl );
	  }

	  /*Error Messages Rate*/
	  Double al_ErrMessagesFinal = ( Double )al_tmpArr_addmeas.get( ERR_MSGS_IDX );
	  if( al_ErrMessagesFinal.doubleValue() != -5.0 ) {
		  prevCnt = al_ErrMessagesFinal.doubleValue();
		  calc_TotRate = new Double( prevCnt / periodInMin );
		  al_tmpArr_addmeas.set( ERR_MSGS_RATE_IDX, calc_TotRate );
	  } else {
		  al_tmpArr_addmeas.set( ERR_MSGS_RATE_IDX, NaDbl );
	  }

	  /*Critical Error Messages Rate*/
	  Double al_CritErrMessagesFinal = ( Double )al_tmpArr_addmeas.get( CRIT_ERR_MSGS_IDX );
	  if( al_CritErrMessagesFinal.doubleValue() != -5.0 ) {
		  prevCnt = al_CritErrMessagesFinal.doubleValue();
		  calc_TotRate = new Double( prevCnt / periodInMin );
		  al_tmpArr_addmeas.set( CRIT_ERR_MSGS_RATE_IDX, calc_TotRate );
	  } else {
		  al_tmpArr_addmeas.set( CRIT_ERR_MSGS_RATE_IDX, NaDbl );
	  }

	  /*Audit Failure Messages Rate*/
	  Double al_auditFailMessagesFinal = ( Double )al_tmpArr_addmeas.get( AUDIT_FAIL_MSGS_IDX );
	  if( al_auditFailMessagesFinal.doubleValue() != -5.0 ) {
		  prevCnt = al_auditFailMessagesFinal.doubleValue();
		  calc_TotRate = new Double( prevCnt / periodInMin );
		  al_tmpArr_addmeas.set( AUDIT_FAIL_MSGS_RATE_IDX, calc_TotRate );
	  } else {
		  al_tmpArr_addmeas.set( AUDIT_FAIL_MSGS_RATE_IDX, NaDbl );
	  }

	  printOut("Measures for info : "+index);
	  printMeasList(al_tmpArr_addmeas);
	  // All 16 positions are written, counts and rates alike.
	  for (int mIdx=0;mIdx<al_tmpArr_addmeas.size();mIdx++) {
		  addValueToResultSet(index, mIdx, ((Double)al_tmpArr_addmeas.get(mIdx)).doubleValue());
	  }
  }
	  
	  /**
	   * The row is the timestamp followed by columns 3 to 14 of the parsed list (message source,
	   * message type, message, thread, file, line, instance, message id, application area, object
	   * name, object id, customized flag), joined with fieldSep. The component and severity
	   * descriptions are left out, and rows are appended under infoIndex in match order.
	   */
	  void addDD(ArrayList colList, Hashtable ddtable, String infoIndex) {
	  StringBuffer strBuf = new StringBuffer();
	  strBuf.append((String)colList.get(0)); //time stamp
	  String col = "";
	  for(int ctr=3;ctr<colList.size();ctr++) {
		  col = (String)colList.get(ctr);
		  strBuf.append(fieldSep).append(col);
	  }
	  ArrayList ddList = (ArrayList)ddtable.get(infoIndex);
	  if(ddList == null) {
		  ddList = new ArrayList();
		  ddtable.put(infoIndex, ddList);
	  }
	  ddList.add(strBuf.toString());

	  }

  /**
   * Creates the measure list for the index if needed, then turns -5 into 1 and adds 1 to any other
   * value; a warning count goes -5, 1, 2 as warnings arrive.
   */
  void incrementMeasTbl(String index, int pos)
  {

	  ArrayList al_tmpArr_addmeas = (ArrayList)measTbl.get(index);
	  if (al_tmpArr_addmeas == null)
	  {
		  al_tmpArr_addmeas = getInitMeasList();
		  measTbl.put(index, al_tmpArr_addmeas);
	  }
      Double setMsg = null;
      double prev = 0.0;
	  Double al_TotalMsgs = (Double)al_tmpArr_addmeas.get(pos);
	  //only the total messages start at 0, all others start at -5
	  if (((al_TotalMsgs).doubleValue()) != -5.0)
	  {
		  // Unboxes the Double before adding one.
		  prev = (double)al_TotalMsgs;
		  setMsg = new Double(prev + 1);
	  }
	  else
	  {
		  setMsg = new Double(1);
	  }
	  al_tmpArr_addmeas.set(pos, setMsg );
    
  }

  /**
   * Each name is followed directly by its value with no separator, e.g. "Total messages3.0,
   * Warning messages-5.0"; the list must not be longer than measNamesList.
   */
  void printMeasList(ArrayList mL) {
	  String measName = "";
	  StringBuffer strBuf = new StringBuffer();
	  strBuf.append((String)measNamesList.get(0)).append((Double)mL.get(0));
	  for (int mIdx=1;mIdx<(mL.size());mIdx++) {

		  measName = (String)measNamesList.get(mIdx);
			  strBuf.append(", ").append(measName).append((Double)mL.get(mIdx));
	  }
	  printOut(strBuf.toString());
  }

  /**
   * Logs the row count and then each row numbered from 1; a null or empty list produces a single
   * "No dd" line.
   */
  void printDDList(String index, ArrayList ddlist) {
	  if(ddlist == null || ddlist.size() == 0)
	  {
		  printOut("No dd for info : "+index);
		  return;
	  }
	  printOut("DD for info : "+index+" has "+ddlist.size()+" rows.");
	  for (int ddIdx=0;ddIdx<ddlist.size();ddIdx++) {
		  String ddStr = (String)ddlist.get(ddIdx);
		  printOut((ddIdx+1)+".) "+ddStr);
	  }
  }

  /**
   * Splits a tab-separated line into 15 fields and returns, in order, the timestamp, the
   * component, severity, source and type descriptions, the message, thread, file, line, instance,
   * message id, application area, object name, object id and the last column. Lines starting with
   * "TimeStamp" return null. Missing or empty columns give "-", but the four descriptions stay
   * empty when their column is absent.
   */
  public ArrayList getChosenFieldsList(String strline){	  
	  int i_colCount =0;
	  int off,lastOff;
	  String timeStamp="-",compCode="-",severityCode="-",msgSrc="-",msgType="-",
	  msg="-",threadID="-",file="-",line="-",instID="-",msgID="-",appArea="-",bObjName="-",bObjID="-",isCustomized="-";
	  String compDesc = "",severityDesc="",msgSrcDesc="",msgTypeDesc="";
	  timeStamp="-";
	   off = 0;lastOff = 0;
	    	
	   if ( strline.startsWith("TimeStamp")){
		   printOut("Title line detected. Skipping line");
			return null; //skip
		}
	
	   // Parsing each column , separated by tab value and storing each column value in a separate variable.
	   
	   while((lastOff != -1)){
		   
		   	// The first pass of the loop only sets up offsets: it then sets off to 0 and lastOff
		   	// to the end of the first field, so pass k (from 1) reads column k, e.g. pass 1 yields
		   	// the timestamp.
		   	printOut("fromPos : "+off+" and tabPos : "+lastOff);
		   
		   String val = strline.substring(off,lastOff).trim();
		   printOut("tabCount: "+i_colCount+" and val : "+val);
		   
		   if(val.equalsIgnoreCase(""))
			   val ="-";		   
			
			if(i_colCount ==1 )
				timeStamp = val;
			
			else if(i_colCount ==2 ){
				compCode = val; 
				compDesc=getCompDesc(compCode);
			}
			
			else if(i_colCount ==3 ){
				severityCode = val;
				severityDesc = getSeverityDesc(severityCode);	
			}

			else if(i_colCount ==4 ){
				msgSrc = val;
				msgSrcDesc = getMsgSrcDesc(msgSrc);
			}
			else if(i_colCount ==5 ){
				msgType = val;
				msgTypeDesc = getMsgTypeDesc(msgType);	
			}
				
			else if(i_colCount ==6 ){	
				// A message longer than 2048 characters keeps its first 2040 plus "...", 2043
				// characters in all.
				if(val.length() > 2048)
					val = val.substring(0, 2040)+"..."; //keep about 2KB of the message
				msg=val;			
			}
			else if(i_colCount ==7 ){
				// "TID=1234" becomes "1234"; a value ending in "=" or without "=" is kept whole.
				int idx = val.indexOf("=");
				if(idx > -1 && idx < val.length()-1)
					val = val.substring(idx+1);
				threadID=val;			
			}
			else if(i_colCount ==8 )
				file=val;

			else if(i_colCount ==9){
				line=val;
			}
			
			else if(i_colCount ==10 )	
				instID=val;

			else if(i_colCount ==11 )	
				msgID=val;
			
			else if(i_colCount ==12 )	
				appArea=val;			

			else if(i_colCount ==13 )	
				bObjName=val;
			
			
			else if(i_colCount ==14){
				// "BOID=-1" is reported as "None" and "BOID=0" as "Undetermined", both compared
				// ignoring case; other values stay as they are.
				if ( val.length() == 0 ||  val.equalsIgnoreCase("BOID=-1") ) 
					bObjID = "None";
				
				else if ( val.equalsIgnoreCase("BOID=0") ) 
					bObjID = "Undetermined";
				else
					bObjID = val;				
			}
			
			off = lastOff+1;
			// When no tab follows, lastOff becomes -1, the loop ends and off points just past the
			// last tab.
			lastOff = strline.indexOf("\t", off);

			if(i_colCount== 0){
				off = 0;
				lastOff = strline.split("\t")[0].length();
			}
			i_colCount++;

	    }

//		the rest of the string is the last column
		isCustomized = strline.substring(off);

	    printOut("Parsed Line cols : timeStamp = "+timeStamp+", compCode = "+compCode+", severityCode = "+ 
	  	  severityCode+", msgSrc = "+msgSrc+", msgType = "+msgType+", msg = "+msg+", threadID = '"+threadID+"', file = '"+file+"', line = '"+ 
	  	  line+"', instID ='"+instID+"', msgID = '"+ msgID+"', appArea = '"+appArea+"', bObjName = '"+bObjName+ ", bObjID = '"+bObjID+"', isCustomized = "+ 
	  	  isCustomized);
	
	    // The positions here are the ones addMeasAndDD (2 = severity) and addDD (0 and 3 onward)
	    // depend on.
	    ArrayList outList = new ArrayList();
	    
	    outList.add(timeStamp);
      outList.add(compDesc);  
      outList.add(severityDesc);
      outList.add(msgSrcDesc);
      outList.add(msgTypeDesc);
      outList.add(msg);
      outList.add(threadID);
      outList.add(file);
      outList.add(line);
      outList.add(instID);
      outList.add(msgID);
      outList.add(appArea);
      outList.add(bObjName);
      outList.add(bObjID);
      outList.add(isCustomized);
      
	    printOut("Returning outList : "+outList);
	    
	    return outList;	  
	          
	}
	
	/**
	 * The code is uppercased and stripped of spaces, then the first matching substring in this
	 * order wins, so a code containing both "SQL" and "UP" is "SQL"; an unknown code is returned
	 * in its normalized form.
	 */
	String getCompDesc(String compCode){
		compCode = 	findAndReplaceString(compCode.toUpperCase()," ","");	 		
		if(compCode.indexOf("GENL")>-1)
				return "General";
		else if(compCode.indexOf("SQL")>-1)
				return "SQL";
		else if(compCode.indexOf("SYS")>-1)
				return "SAP Business One Logic";
		else if(compCode.indexOf("PERF")>-1)
				return "Performance";
		else if(compCode.indexOf("SEC")>-1)
				return "Security";
		else if(compCode.indexOf("STKTOOL")>-1)
				return "Stock Tool";
		else if(compCode.indexOf("TR")>-1)
				return "Trace";
		else if(compCode.indexOf("UP")>-1)
				return "Upgrade";
		else if(compCode.indexOf("DI")>-1)
				return "DI API";
		else if(compCode.indexOf("STP")>-1)
				return  "STP";
		else{
		      printOut("Warning : Unknown comp code "+compCode);
			return compCode; //None of the above types
	      }
	}

	/**
	 * Order matters: "CRITERR" is tested before "ERR" and "NOTELGALW" before "NOTE", so critical
	 * errors and logged-always notes are not taken for plain errors or notes. An unmatched code is
	 * returned uppercased without spaces.
	 */
	String getSeverityDesc(String se){
	 	se = findAndReplaceString(se.toUpperCase()," ", "");	 		
	
		if(se.indexOf("BEPROT")>-1)
			return "Protective";
		else if(se.indexOf("NOTELGALW")>-1)
			return "Logged always";
		else if(se.indexOf("ADITSUCC")>-1)
			return "Audit success";
		else if(se.indexOf("NOTE")>-1)
			return "Note";
		else if(se.indexOf("WARN")>-1) 
			return "Warning";
		else if(se.indexOf("CRITERR")>-1) 
			return "Critical error";
		else if(se.indexOf("ERR")>-1) 
			return "Error";
		else if(se.indexOf("ADITFAIL")>-1) 
			return "Audit failure";
		else if(se.indexOf("FULLINFO")>-1) 
			return "Full information";
		else if(se.indexOf("TRACE")>-1) 
			return "Trace";
		else if(se.indexOf("TOTAL")>-1) 
			return "Total";
		else{
		      printOut("Warning : Unknown severity code "+se);
			return se; //None of the above types
	      }
	}

	/**
	 * Spaces are removed and the code is compared ignoring case, so " i " gives "Internal";
	 * anything else is returned without spaces.
	 */
	String getMsgSrcDesc(String m){
 		m = findAndReplaceString(m," ", "");	 		

		if(m.equalsIgnoreCase("I"))
			return "Internal";
		else if (m.equalsIgnoreCase("E"))
			return "External";
		else{
		      printOut("Warning : Unknown message source : "+m);		
			return m;}
	}


	/**
	 * "biz" and "tec" in any case map to Business and Technical after spaces are removed; anything
	 * else is returned without spaces.
	 */
	String getMsgTypeDesc(String mc){	 	
    mc = findAndReplaceString(mc," ", "");	 		
    	if(mc.equalsIgnoreCase("Biz"))
			return "Business";
		else if(mc.equalsIgnoreCase("Tec"))
			return "Technical";
		else{
		      printOut("Warning : Unknown message type : "+mc);		
			return mc;
	}
   }

	  /**
	   * Joins split entries of al_alertFileLines into al_alertFileLinesNew, skips entries matching
	   * an exclude pattern, and tries the "+"-separated alternatives of the pattern on each
	   * remaining entry. Each match yields a group of the matched line plus context lines taken
	   * from prevPostLines; the groups are returned in file order.
	   */
	  public ArrayList computeErrorCount(String pattern, String prevPostLines, ArrayList excludes)
	  {
		  int lines_b4 = 0, lines_aftr = 0;
		  boolean patternFlag = false;
		  StringTokenizer st1 = new StringTokenizer(prevPostLines, ":");
		  if(prevPostLines.indexOf(":") > -1 ) {
			  patternFlag = true;
			  // "2:1" asks for two lines before and one after; a non-numeric part throws, which
			  // performTestFor catches, failing the file.
			  lines_b4 = Integer.parseInt(st1.nextToken());
			  lines_aftr = Integer.parseInt(st1.nextToken());
		  }			
		  String s_exp;
		  // "*ERR*+*WARN*" becomes two alternatives, tried in order, and the first one that
		  // matches an entry decides its group.
		  StringTokenizer st = new StringTokenizer(pattern, "+");
		  int i = st.countTokens();
		  //false while a log entry that is split over several lines is still incomplete
		  boolean ok=true;
		  ArrayList patterns = new ArrayList();
		  for (int j=0; j < i; j++){
			  s_exp = st.nextToken();
			  patterns.add(s_exp);
		  }

		  ArrayList mL = new ArrayList();

		  int excludeListSize = excludes.size();

		  String curLine;
		  boolean match = false;
		  al_alertFileLinesNew = new ArrayList();

		  //join lines until they have the column count of a complete entry
		  for(int count = 0; count < al_alertFileLines.size(); count++ )
		  {
			  // A line with the header's column count is taken as it is; any other line goes into
			  // strNextLine until the joined text reaches that count.
			  curLine = (String) al_alertFileLines.get(count);
			  String s3[] = curLine.split("\t");
			  System.out.println(s3);
			  int localcount=0;
			  localcount=s3.length;
			  if(count==0)
				  printOut("count:"+inttotcount);
			  // A line whose column count differs from the header's is part of an entry split by
			  // line breaks; its parts are added to strNextLine until the joined text has
			  // inttotcount columns. For example, with a header of 15 columns, a 10-column part
			  // followed by a 6-column part joins into 15 columns, since the split point merges
			  // two halves of one column.
			  if(inttotcount!=s3.length)//if length not matching
			  {
				  strNextLine.append(curLine);
			  	  curLine=strNextLine.toString();
			  	  printOut(""+curLine);
			  if(inttotcount!=curLine.split("\t").length)//joined parts do not make a complete entry yet
			  {
				  ok=false;
			  }
			  else//joined parts make a complete entry
			  {
				  localcount=inttotcount;
				  ok=true;
			  }
		 }//end of count matching

		 // Only complete entries reach al_alertFileLinesNew; parts that never add up to a complete
		 // entry are dropped when the pass ends.
		 if(inttotcount==localcount && ok==true)
		 {
	         
			  // The buffer is emptied after every complete entry, so joining starts afresh with
			  // the next part.
			  strNextLine = new StringBuffer();
		      al_alertFileLinesNew.add(curLine);

		 }
		}//End of for loop
		printOut("al_alertFileLinesold:"+al_alertFileLines);
        // The text in strNextLine is reset after the pass.
        strNextLine = new StringBuffer();
	    printOut("al_alertFileLinesNew:"+al_alertFileLinesNew);						
		    
		// Uses the entries as they stand after earlier unique matches removed some, so indexes and
		// context refer to the shrunk list.
		for (int count2 = 0; count2 < al_alertFileLinesNew.size(); count2++) {		      		        
	        curLine = (String)al_alertFileLinesNew.get(count2); 
	        boolean b_remove = false;
	        for(int b_ind=0; b_ind < excludeListSize; b_ind++)// exclude pattern 
	        	if  ( isMatch(curLine, (String)excludes.get(b_ind)) ) {
            b_remove = true;
	    	
                break;	    	
          }


          if( !b_remove )	{
            ArrayList matchLines = new ArrayList();
            ArrayList al = new ArrayList();

            int i2 = patterns.size();
            match = false;
            String pattrn = null;
            for (int j1 = 0; j1 < i2; j1++) {
              pattrn = (String)patterns.get(j1);
              al = isMatch(pattrn, al_alertFileLinesNew, count2, lines_b4, lines_aftr);

              if (al != null) {
                if (al.size() == 2) {
                  match = true;
                  break;
                }
              }
            }

            if (match) {
              // The returned list is the same one, minus the matched entry when uniqueMatch is on.
              al_alertFileLinesNew = (ArrayList)al.get(0);

              matchLines = (ArrayList)al.get(1);
              // the matched line is moved in front of its context lines
              matchLines.add(0, matchLines.remove(Math.min(lines_b4, count2)));

              if (uniqueMatch) { 
                  // After the removal the next entry has moved into this slot, so the index steps
                  // back to test it on the next turn.
                  count2--; 
              }

              if ((matchLines != null) && (matchLines.size() > 0)) {
                mL.add(matchLines);
              }
            }
          } //remove
        }// end of for loop

          return mL;
	  }


	  /**
	   * Returns null when the entry at line_num does not match, or a two-element list: the entry
	   * list and the group of context and matched lines. Example: line_num 5, lines_b4 2,
	   * lines_aftr 3 and 7 entries give entries 3, 4, 5 and 6, since the end is cut at the last
	   * entry.
	   */
	  private ArrayList isMatch(String ptrn, ArrayList alert_lines, int line_num, int lines_b4, int lines_aftr) {

		  boolean match = false;
		  String strCurLine = ( String )al_alertFileLinesNew.get( line_num );

		  int i = 0;
		  ArrayList matchLines = new ArrayList();
		  // Only the case-sensitive setting chooses the three-argument overload; otherwise the
		  // inherited two-argument isMatch is used.
		  if (isCaseSensitive) {
			  match = isMatch(strCurLine, ptrn, isCaseSensitive);
		  }
		  else {
			  match = isMatch(strCurLine, ptrn);
		  }

		  if (!match) {
			  return null;
		  }

		  //lines before the matched line, and the matched line itself
		  for (i = line_num - lines_b4; i <= line_num; i++) {
			  if (i < 0) {
				  continue;
			  }
			  matchLines.add((String)al_alertFileLinesNew.get(i));
		  }

		  int end = line_num + lines_aftr;
		  int alertFileLinesLength = al_alertFileLinesNew.size();
		  if (end >= alertFileLinesLength) {
			  end = alertFileLinesLength - 1;
		  }

		  for (i = line_num + 1; i <= end; i++) {
			
			  matchLines.add((String)al_alertFileLinesNew.get(i));
		  }

		  if (uniqueMatch) {
			  // The entry is removed only after the context is collected, so the group still holds
			  // the following lines, but later matches no longer see this entry as context.
			  al_alertFileLinesNew.remove( line_num);
		  }
		  ArrayList mL2 = new ArrayList();
		  mL2.add(al_alertFileLinesNew);
		  mL2.add(matchLines);

		  return mL2;
	  }
	    
  /* replaces every occurrence of subStr1 in mainStr with subStr2 */
  protected String findAndReplaceString(String mainStr, String subStr1, String subStr2)
  {
	  StringBuffer strBuf = new StringBuffer();
	  String tempStr = "";
	  // Each turn moves the text before the first occurrence plus the replacement into the buffer
	  // and keeps the rest; ("a\\b\\c", "\\", "/") gives "a/b/c".
	  while(mainStr.indexOf(subStr1) > -1)
	  {   		
		  tempStr = mainStr.substring(0, mainStr.indexOf(subStr1));
		  mainStr = mainStr.substring(mainStr.indexOf(subStr1)+subStr1.length(), mainStr.length());

		  strBuf.append(tempStr+subStr2);
	  }
	  if(mainStr.length() > 0)
		  strBuf.append(mainStr);
	  return strBuf.toString();
  }

  /* String indexOf operation without case sensitivity */
  private int indexOfIgnoreCase (String src, String target)
  {
	  // Empty or null input returns -1; otherwise both strings are uppercased, so "Error" is found
	  // in "CRITICAL ERROR" at position 9.
	  if((src == null)||(src.length() == 0)) return -1;
	  if((target == null)||(target.length() == 0)) return -1;

	  String src_upCase = src.toUpperCase();
	  String tgt_upCase = target.toUpperCase();

	  int pos = -1;
	  pos = src_upCase.indexOf(tgt_upCase);

	  return pos;
  }

  /**
   * False whenever either string is null or empty; otherwise compares uppercased copies.
   */
  private boolean startsWithIgnoreCase(String src, String target){

	  if((src == null)||(src.equals("")))
		  return false;
	  if((target == null)||(target.equals("")))
		  return false;

	  return src.toUpperCase().startsWith(target.toUpperCase());

  }

  /**
   * False whenever either string is null or empty; otherwise compares uppercased copies.
   */
  private boolean endsWithIgnoreCase(String src, String target){

	  if((src == null)||(src.equals("")))
		  return false;
	  if((target == null)||(target.equals("")))
		  return false;

	  return src.toUpperCase().endsWith(target.toUpperCase());

  }


  /* returns true if the file can not be read */
  private boolean checkFileAccess(String fileName) {

	  BufferedReader inBuf  = null;
	  String ErrorOutToFile = "";
	  
	  try {
		  // Opening the file and reading one line is the whole test; an I/O failure is also
		  // written through logToErrorFile, and any failure returns true.
		  inBuf = new BufferedReader(new FileReader(fileName));
		  
		  // reading the first line is enough to prove that the file is readable
		  inBuf.readLine();

		  inBuf.close();		  
		  // Set to null so that the finally block does not close the reader a second time.
		  inBuf = null;
		  
		  return false;

	  }catch(IOException iox) {

		  ErrorOutToFile  = ErrorOutToFile + " exception occured while reading a file:"+iox.toString();		  		  
		  logToErrorFile("Error : ", "[SapB1LogTest]", ErrorOutToFile);		  

		  iox.printStackTrace();
		  return true;

	  }catch(Exception ex) {
		  ex.printStackTrace();
		  return true;
	  }  
	  finally {
		  try {
			  if (inBuf != null) {
				  inBuf.close();
				  inBuf = null;
			  }
		  } catch (IOException ex){
			  ex.printStackTrace();
		  }
	  }
    
  }
  
  /**
   * Each message carries the current time, reportingName and entity, the last two coming from
   * EgTest.
   */
  void printOut(String str) {
    System.out.println(mySDF.format(new Date())+" : [ "+ reportingName + " ] : "+ entity + " : " + str);
  }

}
