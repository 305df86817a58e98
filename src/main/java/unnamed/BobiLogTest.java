/*
 * Watches a set of per-server log files and, on each run, reads only what was added since the
 * previous run, then counts the messages that match configured search patterns. The constructor
 * turns the arguments into parallel lists of paths, file names, aliases, encodings, patterns, info
 * names and context-line specs. executeTest calls performTestFor for each path. performTestFor
 * picks the newest matching file and calls readAlertFile, which uses holdTimeStamp and
 * holdFileSize to find the starting offset and then regroups lines with reprocessAlertLines. For
 * each pattern, computeErrorCount and getMeasListFromLines then produce seven measures and detail
 * rows. The shared buffer al_alertFileLines carries lines between these steps, so the calls must
 * happen in that order.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * An instance keeps each file's read position in fields that survive between executeTest calls, so
 * incremental reading only works when the same object is reused from run to run.
 */
public class BobiLogTest extends EgTest {
  /**
   * When true, a line matched by one pattern is removed from the shared line buffer, so patterns
   * checked later in the same run cannot count it again; "-uniqueMatch false" or "no" turns this
   * off.
   */
  boolean uniqueMatch = true;
  private static int errorCountIndex = 0;
  private static String thisTest = "BobiLogTest";
  /**
   * Built with new String so the lock is a distinct object rather than the interned "x" literal;
   * it guards the one-time separator lookup at the end of the constructor.
   */
  private static String sync0 = new String("x");
  /**
   * The pattern uses hh, the 12-hour field, with no AM/PM marker, for the timestamp that printOut
   * puts on every message.
   */
  static SimpleDateFormat mySDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss");

  /**
   * The order of these seven names matches result-set columns 0 to 6, which getMeasListFromLines
   * writes by position.
   */
  static ArrayList measNamesList = new ArrayList();
  /**
   * Holds one zero per measure in the same order as measNamesList; returnDefaults writes these
   * values when a directory has no usable file.
   */
  static ArrayList defaultMeasList = new ArrayList();

  /**
   * Entry i here lines up with entry i of fileNames, aliasNames, useUTF8flags, useUTF16flags and
   * encodinglist; the constructor pads the flag and encoding lists to this length.
   */
  ArrayList path = new ArrayList(); // log file paths
  /**
   * Holds the last path segment of each source, which may contain "*" and then marks the source as
   * a directory pattern in performTestFor.
   */
  ArrayList fileNames = new ArrayList();
   /**
    * Holds the text before "@" in each source spec, which is the server description here;
    * performTestFor uses it as the file label in info keys.
    */
   ArrayList aliasNames = new ArrayList();
  /**
   * Maps a full file path to the modification time seen on the last read; readAlertFile compares
   * against it to decide whether anything is new.
   */
  Hashtable holdTimeStamp = new Hashtable();
  /**
   * Maps a full file path to the byte count seen on the last read, which becomes the offset where
   * the next read starts.
   */
  Hashtable holdFileSize = new Hashtable();
  ArrayList useUTF8flags = new ArrayList();
  ArrayList serverAbbrevs = new ArrayList(); // list of server abbreviation strings to identify the log files
  /**
   * Entry i describes the server whose abbreviation is entry i of serverAbbrevs.
   */
  ArrayList serverDescs = new ArrayList(); // list of server descriptions
  ArrayList useUTF16flags = new ArrayList();
  /**
   * Holds an explicit encoding per source, or "none" when none was given, in which case the UTF
   * flags decide.
   */
  ArrayList encodinglist = new ArrayList();
  ArrayList al_prevPostLines; // list of prevPostlines, element format decimalNo:decimalNo, eg. 0:0, 3:4
  /**
   * Holds the pattern text after the first ":" of each search spec; entry i pairs with the info
   * name at entry i of al_infos.
   */
  ArrayList al_patterns;
  ArrayList al_infos;
  /**
   * Each detail table maps an info key to a list of rows whose fields are joined by fieldSep.
   */
  public Hashtable highImpDDTbl = new Hashtable();
  public Hashtable highestImpDDTbl = new Hashtable();
  public Hashtable errorsDDTbl = new Hashtable();
  public Hashtable assertsDDTbl = new Hashtable();
  public Hashtable fatalsDDTbl = new Hashtable();
  /**
   * Unlike the other five tables, this one is not recreated at the start of executeTest, only in
   * freeTest, so its entries stay until replaced.
   */
  public Hashtable allLinesDDTbl = new Hashtable();
  // to indicate if file is a rotating file
  public boolean rotatingFile = false;
  //for dynamic file handling
  public Hashtable dirFileMap = new Hashtable();

  /**
   * Filled by readAlertFile, regrouped in place by reprocessAlertLines, then scanned and, with
   * uniqueMatch, shrunk by computeErrorCount.
   */
  ArrayList al_alertFileLines = new ArrayList();
  ArrayList excludeList = new ArrayList();
  /**
   * Cleared after the first full executeTest pass; until then a change of selected file does not
   * trigger reading the old file's tail.
   */
  private boolean isFirstTime = true;

//for checking overwritten file
  private boolean overwrittenFile = false;
//for checking rollover file
  private boolean rolloverFile = false;
  /**
   * When true, isMatch uses the three-argument matcher instead of the two-argument one.
   */
  private boolean isCaseSensitive = false;

  /**
   * Holds the result of checkFileAccess from the most recent readAlertFile call, where true means
   * the file could not be read.
   */
  private boolean errorOccured = false;
  /**
   * When true, info keys leave out the file label and carry only the pattern's info name.
   */
  protected boolean showPatternNameOnly = false;
  String logDir = null;
  String fieldSep = ""; //to add dd separator
  /**
   * Used both in the file-name pattern built for each server and to strip the node suffix from
   * server names in parseServerName.
   */
  String nodeName = "";

  static {
    // The order here fixes the column index of each measure.
    measNamesList.add("Number of high importance messages");
    measNamesList.add("Number of highest importance messages");
    measNamesList.add("Number of Errors");
    measNamesList.add("Number of Asserts");
    measNamesList.add("Number of Fatal messages");
    measNamesList.add("new messages");
    measNamesList.add("Rate of problem messages");
    // default measures
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));

  }


  @Override
public void freeTest() {
     al_alertFileLines = new ArrayList();
     highImpDDTbl = new Hashtable();
     highestImpDDTbl = new Hashtable();
     errorsDDTbl = new Hashtable();
     assertsDDTbl = new Hashtable();
     fatalsDDTbl = new Hashtable();
     allLinesDDTbl = new Hashtable();
}


/**
 * Argument parsing returns early with a usage message when a value-taking flag is the last
 * argument; the setup after the loop then does not run and al_patterns stays null, which
 * executeTest reports as a missing search pattern.
 */
public BobiLogTest(String[] args) {
    super(args);
    // Sets the output width to seven, one per measure name.
    numOutputFields = measNamesList.size();
    String excludePattern=null,searchPattern=null,linesSpec=null;
    isDynamicInfoTest = true;
    // The "-host" flag and its value must come first; every other flag is read from index 2
    // onward.
    if( args.length>=2 && args[0].equalsIgnoreCase("-host") )
    {
    	targetHost = new String(args[1]);
    	// Holds the literal text "NULL" until a "-port" value replaces it.
    	portNo = new String("NULL");
    	
      // Get other params, if present
      if( args.length>2 )
      {
	 // Each branch advances i past the values it consumes, and the loop's own i++ then moves to
	 // the next flag.
	 for(int i=2; i<args.length; i++)
	 {
	   if( args[i].equalsIgnoreCase("-port") )
	   {
	     ++i;
	     if( i>=args.length )
	     {
     	       System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
	       return;
	     }
	     portNo = new String(args[i]);
	   }
	   else if( args[i].equalsIgnoreCase("-Node_name") )
	   {
             ++i;
	     if( i>=args.length )
	     {
     	       System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
	       return;
	     }
	     nodeName = new String(args[i]);
	   }
	   else if( args[i].equalsIgnoreCase("-sid") || args[i].equalsIgnoreCase("-info") )
	   {
	     ++i;
	     if( i>=args.length )
	     {
     	       System.err.println("Usage: BobiLogTest -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
	       return;
	     }
	     sid = new String(args[i]);
	   }
	   else if( args[i].equalsIgnoreCase("-Log_directory") )
	   {
	     i++;
	     if( i<args.length )
	     {
	     	 // Strips a single trailing "/" or "\\", for example "/opt/logs/" becomes "/opt/logs",
	     	 // so the later "/" join does not double the separator.
	     	 if(args[i].lastIndexOf("/") == args[i].length()-1 || args[i].lastIndexOf("\\") == args[i].length()-1)
	     	 	logDir = args[i].substring(0,args[i].length()-1);
	     	 else
	     	 	logDir = args[i];
	     	 printOut("Got log directory "+logDir);
	     }
	   }
	   else if( args[i].equalsIgnoreCase("-Server_abbreviations") )
	   {
	   	 // A repeated flag replaces the lists built by an earlier occurrence instead of adding to
	   	 // them.
	   	 serverAbbrevs = new ArrayList();
		 serverDescs = new ArrayList();
		 String localname = null;
		 int index = -1;
	     i++;
	     if( i<args.length)
	     {
	     	// Parses "desc:abbr" entries separated by "|"; for example "Central:cms|web" gives
	     	// descriptions [Central, web] and abbreviations [cms, web], because an entry without
	     	// ":" serves as both.
	     	StringTokenizer inpstr = new StringTokenizer(args[i],"|");
	     	while(inpstr.hasMoreTokens())
	     	{
			    String name = inpstr.nextToken();
			    index = name.indexOf(":");
			    if(index > -1)
			    {
					serverDescs.add(name.substring(0,index));
					serverAbbrevs.add(name.substring(index+1));
			    }
			    else
			    {
					serverDescs.add(name);
					serverAbbrevs.add(name);
			    }
	     	}
	     }
	     printOut("Got server Infos : "+serverDescs.toString());
	     printOut("Got server abbreviations : "+serverAbbrevs.toString());
	   }
	   else if( args[i].equalsIgnoreCase("-searchPattern") )
	   {
	   	 // searchPattern starts as "All:*|", so the later null check never applies and every word
	   	 // other than "default" is appended with a space. Words are read until the next argument
	   	 // that begins with "-".
	   	 searchPattern = "All:*|";
	     // For example, "-searchPattern Err:*error* default" gives "All:*| Err:*error*", which
	     // later splits on "|" into "All:*" and "Err:*error*" after trimming.
	     while(true )
	     {
	     	i++;
	     	if(i>=args.length)
	     		break;
	     	if(args[i].startsWith("-"))
	     	{
	     		// Steps back so the outer loop's increment lands on the flag that ended the word
	     		// list instead of skipping it.
	     		i--;
	     		break;
	     	}
	     	if(searchPattern == null && !args[i].equalsIgnoreCase("default"))
	     		searchPattern = args[i];
	     	else if(!args[i].equalsIgnoreCase("default"))
	     		searchPattern = searchPattern + " " + args[i];
	     }
	     printOut("Search patterns "+searchPattern);
	   }
	   else if(args[i].equalsIgnoreCase("-useUTF8"))
	   {
	   	  i++;
	   	  if(i<args.length)
	   	  {
	   	  	String tmpval = args[i];
			// Joins the following words until the next flag, then splits on "|" and trims, so
			// "-useUTF8 true | false" gives ["true", "false"] for the first two sources.
			while(true)
			{
				if( args.length > i+1 && !args[i+1].startsWith("-"))
				{
					i++;
					tmpval = tmpval + " " + args[i];
				}
				else
					break;
			} /*end of while*/
	   	  	tmpval = new String(tmpval.trim());
	   	  	StringTokenizer instr = new StringTokenizer(tmpval,"|");
	   	  	while(instr.hasMoreTokens())
	   	  	{
	   	  		tmpval = instr.nextToken().trim();
	   	  		useUTF8flags.add(tmpval);
	   	  	}
	   	  }
	   }
	   else if(args[i].equalsIgnoreCase("-useUTF16"))
	   {
	   	  i++;
	   	  if(i<args.length)
	   	  {
	   	  	 String tmpval = args[i];
			// Uses the same joining and splitting as -useUTF8, but fills the UTF-16 flag list.
			while(true)
			{
				if( args.length > i+1 && !args[i+1].startsWith("-"))
				{
					i++;
					tmpval = tmpval + " " + args[i];
				}
				else
					break;
			} /*end of while*/
	   	  	tmpval = new String(tmpval.trim());
	   	  	StringTokenizer instr = new StringTokenizer(tmpval,"|");
	   	  	while(instr.hasMoreTokens())
	   	  	{
	   	  		tmpval = instr.nextToken().trim();
	   	  		useUTF16flags.add(tmpval);
	   	  	}
	   	  }
	   }
	   
	   else if(args[i].equalsIgnoreCase("-encodeFormat"))
	   {
	   	  i++;
	   	  if(i<args.length)
	   	  {
	   	  	 String tmpval = args[i];
			// Uses the same joining and splitting as the UTF flags; each entry is a charset name
			// that executeTest passes on unchanged unless it is "none".
			while(true)
			{
				if( args.length > i+1 && !args[i+1].startsWith("-"))
				{
					i++;
					tmpval = tmpval + " " + args[i];
				}
				else
					break;
			} /*end of while*/
	   	  	tmpval = new String(tmpval.trim());
	   	  	StringTokenizer instr = new StringTokenizer(tmpval,"|");
	   	  	while(instr.hasMoreTokens())
	   	  	{
	   	  		tmpval = instr.nextToken().trim();
	   	  		encodinglist.add(tmpval);
	   	  	}
	   	  }
	   }

	   else if(args[i].equalsIgnoreCase("-uniqueMatch"))
	   {
	   	  i++; //skip "-uniqueMatch"
	   	  if(i<args.length)
	   	  {
	   	  	 // if you need that when a line is already computed once for patterns
	   	  	 // should be computed again for the same/other patterns
		     // give -uniqueMatch false
	   	  	 if( args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no"))
	   	  	 	uniqueMatch = false;

	   	  }
	   }
	   else if( args[i].equalsIgnoreCase("-excludePattern") )
	   {
	     // Collects words until the next flag; the single word "none", in any case, means no
	     // exclusion patterns at all.
	     excludePattern = null;
	     while(true )
	     {
	     	i++;
	     	if(i>=args.length)
	     		break;
	     	if(args[i].startsWith("-"))
	     	{
	     		i--;
	     		break;
	     	}
	     	if(excludePattern == null)
	          excludePattern = new String(args[i]);
	     	else
	     	  excludePattern = excludePattern + " " + args[i];
	     }
	     if(excludePattern != null && excludePattern.equalsIgnoreCase("none"))
	     	excludePattern = null;
	   }
	   else if( args[i].equalsIgnoreCase("-lines") )
	   {
	     ++i;
	     if( i>=args.length )
	     {
     	       System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
	       return;
	     }
	     // The value is a "|"-separated list of "prev:post" pairs, split after the loop.
	     linesSpec = new String(args[i]);
	   }
	  else if( args[i].equalsIgnoreCase("-rotatingFile") )
	   {
	     ++i;
	     if( i>=args.length )
	     {
     	       System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
	       return;
	     }
	     String tempstr = new String(args[i]);
	     // Only the exact lowercase words true, yes or y turn this on; any other value turns it
	     // off.
	     if(tempstr.equals("true") || tempstr.equals("yes") || tempstr.equals("y"))
	     	rotatingFile = true;
	     else
	        rotatingFile = false;
	   }
	   else if(args[i].equalsIgnoreCase("-overwrittenFile"))
	   {
	   	   i++; //skip -overwrittenFile
	   	   if( i<args.length)
	   	   {
	   	  	 // Any value other than false or no, in any case, turns this on; if the flag is the
	   	  	 // last argument, the setting is left unchanged.
	   	  	 if( args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no"))
	   	  	 	overwrittenFile = false ;
	   	  	 else
	   	  	 	overwrittenFile = true;

	   	   }
	   }
	   else if(args[i].equalsIgnoreCase("-rolloverFile"))
	   {
	   	   i++; //skip -rolloverFile
	   	   if( i<args.length)
	   	   {
	   	  	 // Controls whether performTestFor checks a ".1" companion file when the main file has
	   	  	 // shrunk.
	   	  	 if( args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no"))
	   	  	 	rolloverFile = false ;
	   	  	 else
	   	  	 	rolloverFile = true;

	   	   }
	   }
	   else if( args[i].equalsIgnoreCase("-caseSensitive") )
	   {
	     ++i;
	     if( i>=args.length )
	     {
     	       System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
	       return;
	     }
	     String tempstr = new String(args[i]);
	     // Uses the same lowercase true/yes/y rule as -rotatingFile.
	     if(tempstr.equals("true") || tempstr.equals("yes") || tempstr.equals("y"))
	     	isCaseSensitive = true;
	     else
	        isCaseSensitive = false;
	   }
	   

	 }
       }

    String sources = "";
    
    //creating source names
    String tmname = (String)serverAbbrevs.get(0);
    String tmpdesc = (String)serverDescs.get(0);
    String tmp = tmpdesc+"@"+logDir+"/"+tmname+"_"+nodeName+"*.glf";
    for(int i=1;i<serverAbbrevs.size();i++)
    {
    	tmname = (String)serverAbbrevs.get(i);
    	tmpdesc = (String)serverDescs.get(i);
		tmpdesc = tmpdesc+"@"+logDir+"/"+tmname+"_"+nodeName+"*.glf";
    	tmp = tmp + "|" + tmpdesc;
    }
    sources = new String(tmp.trim());

    StringTokenizer instr= new StringTokenizer(sources,"|");
    while(instr.hasMoreTokens())
    {
    	// Text before the first "@" becomes the alias; a spec without "@" keeps an empty alias.
    	String logTmp = new String(instr.nextToken().trim());
    	String alias = ""; //optional alias info
    	int index = logTmp.indexOf("@");
    	if(index >= 0)
    	{
    		alias = logTmp.substring(0,index);
    		logTmp = logTmp.substring(index+1);
    	}
    	
    	// After converting backslashes, the file name is the part after the last "/", for example
    	// "cms_n1*.glf".
    	logTmp = findAndReplaceString(logTmp,"\\","/"); //Consider both "/" and "\\" for linux & windows
    	index = logTmp.lastIndexOf("/");
    	String wname = new String(logTmp);
    	if(index >= 0)
    		wname = wname.substring(index+1);
    	
    	fileNames.add(wname);
    	path.add(logTmp);
    	aliasNames.add(alias);
    }
   
    printOut("DEEP_DEBUG : Files "+fileNames);
    printOut("DEEP_DEBUG : PATH "+path);
    printOut("DEEP_DEBUG : Alias "+aliasNames);
    //make sure useUTF8flags has same elements as path
    if(path != null && useUTF8flags != null && path.size() > useUTF8flags.size())
    {
    	int len = path.size() - useUTF8flags.size();
    	for(int x=0; x<len; x++)
    	useUTF8flags.add("false");
    }
    
   //make sure useUTF16flags has same elements as path
    if(path != null && useUTF16flags != null && path.size() > useUTF16flags.size())
    {
    	int len = path.size() - useUTF16flags.size();
    	for(int x=0; x<len; x++)
    	useUTF16flags.add("false");
    }
    
    if(path != null && encodinglist != null && path.size() > encodinglist.size())
    {
    	int len = path.size() - encodinglist.size();
    	printOut("DEEP_DEBUG : path size="+path.size()+" encoding size="+encodinglist.size());
    	for(int x=0; x<len; x++)
    	encodinglist.add("none");
    }
    
    

   	excludeList = new ArrayList();
	if(excludePattern != null)
	{
	 // extract the exclude patterns
	 StringTokenizer excludeList1 = new StringTokenizer(excludePattern, "|");
	 // Each "|"-separated exclusion is trimmed and kept as a separate pattern tried against every
	 // line in computeErrorCount.
	 int len = excludeList1.countTokens();
	 for(int i=0; i< len; i++)
	 {
	  String excludePattern1 = excludeList1.nextToken();
	  excludePattern1 = excludePattern1.trim();
	  excludeList.add(excludePattern1);
	 }
	}

    // searchPattern is null only when "-searchPattern" was never given; pattern lists then stay
    // unset.
    if( searchPattern != null )
    {
	  al_prevPostLines = new ArrayList();
	  int len = 0; // length of number of prev and post lines
	  StringTokenizer prevPostlineList = null;
	  // process the -lines spec.
	  // The "lines" spec is a list of format decimalNo:decimalNo, for eg. 0:0, 1:1, 2:3
	  // For each numbers separated by ":", the first number represents the number of lines
	  // previous to the matching line to consider,
	  // and the second number represents the number of lines following the matching line to consider.
	  if (linesSpec == null || linesSpec.trim().length() == 0)
	  {
	  	// With no "-lines" spec, a single "0:0" entry applies to every pattern, meaning only the
	  	// matched line itself is kept.
	  	al_prevPostLines.add("0:0");
	  }
	  else
	  {
	    prevPostlineList = new StringTokenizer(linesSpec,"|");
	    len = prevPostlineList.countTokens();
	    for(int i=0; i< len; i++)
	    {
	      al_prevPostLines.add(prevPostlineList.nextToken());
	    }
	  }
      al_patterns = new ArrayList();
      al_infos = new ArrayList();
      // Specs without ":" are dropped from both lists, which keeps al_infos and al_patterns
      // aligned; an info such as "Central@Fatal" limits the pattern to the file labelled Central.
      StringTokenizer searchPatternList = new StringTokenizer(searchPattern,"|");
      len = searchPatternList.countTokens();

      for(int i=0;i<len;i++)
      {
      	 String nextPatternSpec = searchPatternList.nextToken();
         nextPatternSpec  = nextPatternSpec.trim();
         int indx1 = nextPatternSpec.indexOf(":");
         if (indx1 > -1)
         {
         	al_infos.add(nextPatternSpec.substring(0, indx1));
         	al_patterns.add(nextPatternSpec.substring(indx1+1));
         }
      }
    }
    setExecTimeBasedOnEndTime = true;
    // fieldSep is an instance field that starts empty, so each construction takes the lock once
    // and reads the separator; the inner check repeats the outer one under sync0.
    if(fieldSep.length() == 0)
	{
		synchronized(sync0)
		{
			if(fieldSep.length() == 0)
			{
				EgTesterInfo testerInfo = new EgTesterInfo("agent");
				fieldSep = testerInfo.getDDSeparator1();
			}
		}
	}
  }
  else
      System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");

 }


 /**
  * Runs the test twice, ten seconds apart; the first run only records each file's position, so the
  * second run is the one that reads new lines. Exceptions are printed and the loop carries on.
  */
 public static void main(String args[])
  {
    BobiLogTest test = new BobiLogTest(args);
    int x=0;
    while(x<2)
    {
      x++;
      try
      {
        test.executeTest();
      }
      catch(Exception e)
      {
      	e.printStackTrace();
      }
	try
	{
	  Thread.sleep(10000L);
	}
	catch(Exception e1){}
    }
 }

    @Override
	public boolean executeTest() {
      // Returns true with errorMsg set when no pattern was parsed, false when there are no paths,
      // and otherwise false if any source failed.
      initTest();
      int len = -1;
      if(al_patterns == null || al_patterns.size() == 0)
      {
	     errorMsg = "Search pattern not specified in "+thisTest;
	     updateAllResultSets();
	     return true;
      }
      len = path.size();
      
      if(len == 0)
      {
      	updateAllResultSets();
	     return false;
	  }
      
      // These five tables are rebuilt on every run, so only the current run's detail rows are
      // published.
      highImpDDTbl = new Hashtable();
	  highestImpDDTbl = new Hashtable();
	  errorsDDTbl = new Hashtable();
	  assertsDDTbl = new Hashtable();
	  fatalsDDTbl = new Hashtable();
	 boolean retvalg = true;
     for( int i=0; i<len; i++ )
     {
		 boolean bret = false;
         String pathx = (String)path.get(i);
         // An explicit encoding wins; otherwise a UTF-8 flag of "true" in any case selects UTF-8,
         // then a UTF-16 flag selects UTF-16; with neither, "none" is passed through.
         String encode = (String)encodinglist.get(i);
		 if(encode == null || encode.equalsIgnoreCase("none"))
		 {
		    encode = "none";
         	if((((String)useUTF8flags.get(i)).equalsIgnoreCase("true")))
         		encode = "UTF-8";
         	else if((((String)useUTF16flags.get(i)).equalsIgnoreCase("true")))
         		encode = "UTF-16";
         }
         bret =  performTestFor(pathx,(String)fileNames.get(i), encode, (String)aliasNames.get(i));
         if(bret == false)
         {
         	retvalg = false;
         }
     } // end for i
     // Cleared only after every source has been processed once, so each source's first pass is
     // treated as a first run.
     isFirstTime = false;
     printOut("DD : ");
     printOut("High imp : ");
     printOut(highImpDDTbl.toString());
     printOut("Highest imp : ");
     printOut(highestImpDDTbl.toString());
     printOut("errors DD: ");
     printOut(errorsDDTbl.toString());
     printOut("asserts DD : ");
     printOut(assertsDDTbl.toString());
     printOut("fatals DD: ");
     printOut(fatalsDDTbl.toString());
     printOut("all Lines DD: ");
     printOut(allLinesDDTbl.toString());

     // Publishes the measures added during this run through addValueToResultSet.
     updateAllResultSets();
     return retvalg;
    }

  /**
   * Returns true after a processed source, including an empty directory, and false when the
   * directory is missing, when a ".1" file is smaller than the recorded offset, or on an
   * exception.
   */
  private boolean performTestFor( String path, String name,String encoding, String alias)
  {
  	printOut("BobiLogTest - PerformTestFor called with path = "+path+" Name = "+name+"endoce="+encoding+ " alias "+alias);
  	int len = -1;
  	boolean retVal = false;
  	boolean isDir = false;
  	boolean isPattern = false;
  	String tPath = path;

  	// For a wildcard name, the name is cut off the path to get the directory, for example
  	// "/opt/logs/cms_n1*.glf" becomes "/opt/logs/"; the file is then picked from that directory's
  	// listing.
  	if(name.indexOf("*") >= 0)
  	{
  		tPath = path;
  		int p = tPath.lastIndexOf(name);
  		if(p < 0)
  		{
  			return false;
  		}
  		tPath = tPath.substring(0,p);
  		isPattern = true;
  	}


  	File f1 = new File(tPath);
  	// A missing target also drops the remembered selection, so the next file that appears is
  	// treated as a newly selected file.
  	if(!f1.exists())
  	{
  		System.out.println("[BobiLogTest] File not exists "+tPath);
  		dirFileMap.remove(path);
  		return false;
  	}

  	if(f1.isDirectory())
  		isDir = true;


	// fname labels info keys. A non-empty alias wins. Without one, a rotating single file is
	// labelled by its parent path, for example "/opt/logs/a.log" gives "/opt/logs", while a
	// rotating directory uses the pattern or the directory path.
	String fname = name;
	if(alias != null && alias.length() > 0)
		fname = alias;
	else
	if(rotatingFile == true)
	{
	  if(isDir == false)
	  {
	  	int id = tPath.lastIndexOf("/");
	  	if(id < 0)
	  	   id = tPath.lastIndexOf("\\");
	  	if(id > 0)
	  	{
	  		fname  = tPath.substring(0,id);
	  	}
	  }
	  else
	  {
	  	  if(isPattern)
	  	  {
	  	  	fname = name;
	  	  }
	  	  else
	  	  	fname = tPath;
	  }
	}
  	try
  	{
  		String selMatchedPath = null;
  		String tpath = null;
  		long selTime = 0;
  		long selSize = 0;
  		File tmpf1 = null;
  		File tmpf2 = null;

  		long tmpTime = 0;
  		long tmpSize = 0;

  		if(isDir)
  		{
  			 // If list returns null, len stays -1, the loop does nothing, and the no-match branch
  			 // below writes the defaults.
  			 String[] fList = f1.list();
  			 len = -1;
  			
  			 if(fList != null)
  			 	len = fList.length;
	  		 // An empty directory produces zero measures for every applicable info and still
	  		 // counts as success.
	  		 if(len == 0)
	  		 {
	  		  dirFileMap.remove(path);
	  		  returnDefaults(fname);
	  		  return true;
	  		 }
  			 boolean fmatched = false;
	  		 for(int y=0; y< len; y++)
	  		 {
	  		 	// without a pattern every file of the directory is a candidate
	  		 	if(!isPattern || isMatch(fList[y],name))
	  		 	{
	  		 		if(!tPath.endsWith("/"))
	  		 			 tpath = tPath+"/"+fList[y];
	  		 		else
	  		 			 tpath = tPath+""+fList[y];

	  		 		 tmpf1 = new File(tpath);
				  	 tmpTime = tmpf1.lastModified();
				  	 fmatched = true;
				  	 tmpSize = tmpf1.length();

	  		 		 if(tmpTime > selTime)
	  		 		 {
	  		 		 	selTime = tmpTime;
	  		 		 	selSize = tmpSize;
	  		 		 	selMatchedPath = tpath;
	  		 		 }
	  		 	}
	  		 }/*end of for*/

	  		 if(!fmatched)
	  		 {
	  		 	dirFileMap.remove(path);
	  		 	returnDefaults(fname);
	  		 	return true;
	  		 }
	  		 printOut("DEEP_DEBUG : NEW FILE is "+selMatchedPath+" "+selSize);


	  		// next check if there is any change in the selected pattern match
	  		// if so the previously selected file has to be read as well
	  		String currentFile = (String)dirFileMap.get(path);
	  		dirFileMap.put(path,selMatchedPath);
	  		ArrayList orig = null;
	  		// After the first run, a switch means a file was chosen where none was before, the
	  		// choice was lost, or the name differs ignoring case.
	  		if(!isFirstTime && ( (currentFile==null && selMatchedPath != currentFile) ||
	  		 	(currentFile!=null  && selMatchedPath == null) ||
	  		   (currentFile != null && !currentFile.equalsIgnoreCase(selMatchedPath))))
	  		{
	  			if(selMatchedPath != null)
	  			{
		  			tmpf1 = new File(selMatchedPath);
		  			if(tmpf1.exists())
		  			{
		  				tpath = "";
		  				if(!tPath.endsWith("/"))
							 tpath = tPath+"/"+ tmpf1.getName();
						else
							 tpath = tPath+""+ tmpf1.getName();
						// Zeroing the hold entries of the newly chosen file makes readAlertFile
						// read it from byte 0 instead of only recording its position.
						holdTimeStamp.put(tpath, new Long(0l));
				  		holdFileSize.put(tpath, new Long(0l));
		  			}
	  			}
	  			 // Reads the remaining tail of the previously chosen file first, unless files are
	  			 // overwritten, so lines written just before the switch are not lost.
	  			 if(currentFile != null)
  				{
  					tmpf1 = new File(currentFile);
  					if(tmpf1.exists() && !overwrittenFile)
  					{
  						if(readAlertFile(tmpf1.lastModified(),tmpf1.length(),tPath,tmpf1.getName(),encoding))
  						{
  							orig = al_alertFileLines;
  						}
  					}
  					//remove the hold time stamp if any
  					String xpath="";
  					if(!tPath.endsWith("/"))
						xpath = tPath+"/"+tmpf1.getName();
					else
						xpath = tPath+""+tmpf1.getName();
					// The old file's hold entries are removed after its tail is read, so if it is
					// chosen again later it starts without a stored position.
					holdTimeStamp.remove(xpath);
					holdFileSize.remove(xpath);
  				}
	  		}

	  		//now read the newest file, if present

	  		if(selMatchedPath != null)
	  		{
	  			printOut("DEEP_DEBUG : To readAlertFile "+selMatchedPath);
	  			tmpf2 = new File(selMatchedPath);
		  		// Uses the time and size captured during the scan, not fresh values, as the new
		  		// position to record.
		  		if(tmpf2.exists())
		  			retVal = readAlertFile(selTime,selSize,tPath,tmpf2.getName(),encoding);
	  		}
	  		// Old-file lines are placed before new-file lines so the buffer keeps the order in
	  		// which they were written.
	  		if(orig != null && orig.size() > 0)
	  		{
	  			for(int k=0; k< al_alertFileLines.size();k++)
	  			 orig.add((String)al_alertFileLines.get(k));
	  			al_alertFileLines = orig;
	  		}
	  	}//end isDir
	  	else
	  	{
	  		//NOT directory
	  		long sf1[] = {f1.lastModified(), f1.length()};
	  		// Without rollover handling, the single file is read from its stored offset.
	  		if(!rolloverFile)
	  		   retVal = readAlertFile(sf1[0], sf1[1],tPath,null,encoding);
	  		else
	  		{
	  			String xName=tPath;
	  			Long xTime = (Long)holdTimeStamp.get(xName);
				Long xSize = (Long)holdFileSize.get(xName);
				if(xTime != null && xSize != null)
				{
					long ctime = xTime.longValue();
					long csize = xSize.longValue();
					// A smaller size than recorded is taken as a rollover into tPath + ".1". For
					// example, with a recorded 500 bytes, a.log now at 120 and a.log.1 at 800,
					// bytes 500 to 800 of a.log.1 are read first, then a.log from byte 0, because
					// readAlertFile resets a shrunk offset.
					if(csize > sf1[1])
	  				{
	  					// size is reduced, which is possible only during rollover
	  					// check the .1 file also
	  					String xpath = tPath+".1";
	  					File f2 = new File(xpath);
	  					ArrayList temp = new ArrayList();
	  					if(f2 != null && f2.exists())
	  					{
					  		long ctime2 = f2.lastModified();
					  		long csize2 = f2.length();
					  		// If the ".1" file is smaller than the recorded offset, the source
					  		// returns false at once and the main file's position is not updated.
					  		if(csize2 < csize)
					  		{
					  			return false;
					  		}
					  		// Seeds the ".1" file's hold entries with the main file's old time and
					  		// size, so readAlertFile starts reading it at the old offset.
					  		holdTimeStamp.put(xpath, new Long(ctime));
	  						holdFileSize.put(xpath, new Long(csize));
					  		if(readAlertFile(ctime2,csize2,xpath,null,encoding))
					  		{
					  		    if(al_alertFileLines != null)
					  			  temp = al_alertFileLines;
					  		}
					  		//now remove the hold time and size as not needed any more
	  						holdTimeStamp.remove(xpath);
						  	holdFileSize.remove(xpath);

	  					}
	  					//now read the new file
	  					retVal = readAlertFile(sf1[0],sf1[1],xName,null,encoding);
	  					if(retVal)
	  					{
	  						if(al_alertFileLines != null)
	  						{
	  							for(int kk = 0; kk < al_alertFileLines.size();kk++)
	  								temp.add((String)al_alertFileLines.get(kk));
	  							al_alertFileLines = temp;
	  						}
	  					}

	  				}
	  				else
	  				{
	  					//just read the current
	  					retVal = readAlertFile(sf1[0],sf1[1],xName,null,encoding);
	  				}
				}
				else
				{
					retVal = readAlertFile(sf1[0], sf1[1],xName,null,encoding);
	  			}
	  		}
	  	}

    // An info containing "@" applies only when the text before "@" equals this source's label,
    // ignoring case; an info without "@" applies to every source.
    for(int i=0; i< al_infos.size(); i++)
    {
    	boolean dofullsearch = false;
    	boolean prioAll = false;
    	String infolocal = (String)al_infos.get(i);
    	if(infolocal.indexOf("@") != -1)
    	{
    		// check if matching file
    		if(infolocal.substring(0,infolocal.indexOf("@")).equalsIgnoreCase(fname))
    			dofullsearch = true;
    	}
    	else
    		dofullsearch = true;
    	if(!dofullsearch)
    		continue;

     ArrayList dummylist = null;
     // When there is one lines spec per info, each pattern uses its own; otherwise every pattern
     // uses the first spec. When nothing new was read, the empty list still yields zero measures.
     if(al_infos.size() == al_prevPostLines.size())
     {
	     if(retVal)
	     {
	       String tmpStr = (String)al_prevPostLines.get(i);
	       // prioAll controls whether detail rows are stored; it is true whenever the spec
	       // contains ":", which includes the default "0:0".
	       if(tmpStr.indexOf(":") >= 0)
	       	prioAll = true;
	       // With uniqueMatch, this call removes matched lines from the shared buffer, so infos
	       // earlier in al_infos take lines before later ones.
	       dummylist = computeErrorCount((String)al_patterns.get(i), tmpStr,excludeList);
	     }
	     else
	     {
	     	  dummylist = new ArrayList();
	     }
     }
     else
     {
     	if(retVal)
	    {
	      String tmpStr = (String)al_prevPostLines.get(0);
	      if(tmpStr.indexOf(":") >= 0)
	       	prioAll = true;
	      dummylist = computeErrorCount((String)al_patterns.get(i), tmpStr,excludeList);
	    }
	    else
	    {
	     	dummylist = new ArrayList();
	    }
     }
	    String sid1 = "";
	    // Builds the info key as sid, the separator, then either "label:info" or, for "@" infos,
	    // the info with "@" turned into ":", for example "Central@Fatal" becomes "Central:Fatal".
	    if(infolocal.indexOf("@") != -1)
	    	infolocal = sid+EgConfigInfo.infoFieldSeparator+findAndReplaceString((String)al_infos.get(i),"@", ":");
	    else
	    if(showPatternNameOnly)
	        infolocal = sid+EgConfigInfo.infoFieldSeparator+(String)al_infos.get(i);
	       else
	        infolocal = sid+EgConfigInfo.infoFieldSeparator+fname+":"+(String)al_infos.get(i);
	    // The result-set index adds the site name in front of the info key, and
	    // getMeasListFromLines writes the measures under it.
	    String index1 = new String(siteName+siteAndInfoSeparator+infolocal);
	    printOut("index is "+index1+" and infoIndex is "+infolocal);
	    double measValue = -1.0;
	    // errorOccured holds the access check from this source's last read, so an unreadable file
	    // gives default measures instead of counts.
	    if(errorOccured)
	    {
	    	printOut("'Error occured' flag is true");
	        ArrayList dummyML = defaultMeasList;
	        returnDefaults(fname);
	        //put null into DDs
	        highImpDDTbl.put(infolocal, null);
		    highestImpDDTbl.put(infolocal, null);
		    errorsDDTbl.put(infolocal, null);
		    assertsDDTbl.put(infolocal, null);
		    fatalsDDTbl.put(infolocal, null);
	    }
		    else
		    {
		       /*Reached here means files exists and contains some changes,if any*/
		       Hashtable dummyhashtable = getMeasListFromLines(dummylist,index1);
		       if(prioAll)
		       {
			       ArrayList highImp = (ArrayList)dummyhashtable.get("HighImportanceDD");
			       ArrayList highestImp = (ArrayList)dummyhashtable.get("HighestImportanceDD");
			       ArrayList errors = (ArrayList)dummyhashtable.get("ErrorsDD");
			       ArrayList asserts = (ArrayList)dummyhashtable.get("AssertsDD");
			       ArrayList fatals = (ArrayList)dummyhashtable.get("FatalsDD");
			       ArrayList allLines = (ArrayList)dummyhashtable.get("allLinesDD");

			       highImpDDTbl.put(infolocal, highImp);
			       highestImpDDTbl.put(infolocal, highestImp);
			       errorsDDTbl.put(infolocal, errors);
			       assertsDDTbl.put(infolocal, asserts);
			       fatalsDDTbl.put(infolocal, fatals);
			       
			       // A key containing ":All" comes from the catch-all pattern; its lines are not
			       // copied into the all-lines table.
			       if (infolocal.indexOf(":All") < 0) { //No all lines for All patterns
			       		allLinesDDTbl.put(infolocal, allLines);
			       }
			      
		       }
		    }
    }
	// This path returns true after a successful read. The exception path returns false.
	return true;
    } //try
    catch(Exception ex)
    {
      // Appends the exception text to errorMsg, so failures from several sources in one run add
      // up.
      ex.printStackTrace();
      errorMsg = errorMsg+"Exception "+ex.toString()+" in "+thisTest;
      return false;
    }
   }

   /**
    * Builds keys exactly as performTestFor does, so the zero values land on the same rows that
    * real counts would use.
    */
   private void returnDefaults(String fname)
   {
	   for(int i=0; i< al_infos.size(); i++)
	   {
		   String infolocal = (String)al_infos.get(i);
		   double measValue = 0.0;
		   String index = "";
		   if(infolocal.indexOf("@") != -1)
		   {
			   if(infolocal.substring(0,infolocal.indexOf("@")).equalsIgnoreCase(fname))
			   {
				   infolocal = sid+EgConfigInfo.infoFieldSeparator+findAndReplaceString(infolocal,"@", ":");
			   }
			   else
			   {
				   	continue;
			   }
		   }
		   else if(showPatternNameOnly)
	        	infolocal = sid+EgConfigInfo.infoFieldSeparator+infolocal;
	       else
	        	infolocal = sid+EgConfigInfo.infoFieldSeparator+fname+":"+infolocal;

         index = new String(siteName+siteAndInfoSeparator+infolocal);

		   printOut("Got default measures for index "+index);
		   double measval = 0.0;
		   for(int jit=0; jit< defaultMeasList.size(); jit++)
		   {
				measval = ((Double)defaultMeasList.get(jit)).doubleValue();
				addValueToResultSet(index, jit, measval);
		   }
	   }
   }

   // Read the alertlog upto the end. It returns true if successful, return false if failed.
   private boolean readAlertFile(long filetime,long filesize, String dirPath, String fname, String encode)
   {
   	   // A null or empty fname means dirPath is already the full file path, as in the single-file
   	   // and ".1" calls.
   	   String localfname = "";
   	   if(fname != null && fname.length() > 0)
   	   {
   	   	    if(!dirPath.endsWith("/"))
   	   	    	localfname = dirPath+"/"+fname;
	   	  else
	   	    	localfname = dirPath+""+fname;
	   }
   	  else
   	  	localfname = dirPath;

     boolean retval = true;
     al_alertFileLines = new ArrayList();
     String filename = localfname;
     long previousTime = filetime;
     long previousSize = filesize;

     // For a path without stored entries, the current time and size act as the previous ones, so
     // the first sighting only records the position and reads nothing.
     Long hthSize = (Long)holdFileSize.get(localfname);
     Long hth = (Long)holdTimeStamp.get(localfname);
     if(hth != null && hthSize != null)
     {
     	previousTime = hth.longValue();
     	previousSize = hthSize.longValue();
     }
     else
     {
     	holdTimeStamp.put(localfname, new Long(previousTime));
  		holdFileSize.put(localfname, new Long(previousSize));
     }
     // The current time and size are stored before any check, so the position moves forward even
     // when this call skips the read or fails.
     holdTimeStamp.put(localfname, new Long(filetime));
  	 holdFileSize.put(localfname, new Long(filesize));

     errorOccured = false;
     // checkFileAccess returns true on failure, so errorOccured is true when the file cannot be
     // opened or read.
     errorOccured = checkFileAccess(filename);
     if(errorOccured)
     	return false;

      // A file older than the recorded time is not read; the new, older values are still stored
      // above.
      if( filetime < previousTime )
      {
      	return false; // none of the readings have any advantage
      }

      // An overwritten file whose time has not changed is treated as having no new content.
      if( filetime == previousTime && overwrittenFile)
      {
        return false;
      }


     if(overwrittenFile)
     {
     	// an overwritten file is always read from the start
     	previousSize = 0;
     }
     else
     {
      	// An unchanged size means nothing was appended. A smaller size means the file was
      	// truncated and is read again from byte 0; for example, a recorded 2048 and a current 1024
      	// gives an offset of 0, while a current 4096 reads from 2048.
      	if(filesize == previousSize )
      	{
      		return false;
      	}
      	else
      	if(filesize < previousSize)
	      	{
		    previousSize = 0;
		   }
	}
     // Create a file reader
    LogFileReader filereader = null;
	try
	{
          // previousSize is passed with the encoding as the starting position, and the lines read
          // then replace the buffer before they are regrouped.
          filereader =  new LogFileReader(filename,previousSize,encode);
    	al_alertFileLines = filereader.readAllLines();
	      reprocessAlertLines();
	}
     catch (Exception ioe)
	{
	  ioe.printStackTrace();
          retval = false;
      }

      return retval;
 }

  /**
   * Lines containing "|" start records. The lines after a record without "|" are kept as its
   * continuation, at most six of them (cnt 0 to 5), plus any "Caused by:" line. Each record is
   * rebuilt as header + record line + "|" + continuation, one buffer entry per record.
   */
  public void reprocessAlertLines()
  {
    ArrayList tmp = new ArrayList();
    String start = "";
    int lines = 5;
    int cnt = 0;
    String str = "";
    StringBuffer dummysb = new StringBuffer();
    String oldstr = "";
    String header = "";
    int startAtIndex = 1;
    boolean foundln = false;
    for(int i=0; i< al_alertFileLines.size(); i++)
    {
    	str = (String)al_alertFileLines.get(i);
    	printOut("Got raw log line : "+str);
    	if(str.indexOf("|")>-1)
    	{
    	 foundln = true;
    	 //it's a new line
    	 if(startAtIndex != 1)
    	 {
    	    tmp.add(header+start+"|"+dummysb.toString());
    	    header = oldstr;
    	 }
    	 // A "COLUMNS:Location" line still causes the pending record to be written out, but it is
    	 // not kept itself and it clears the header.
    	 if(str.indexOf("COLUMNS:Location") == 0)
    	 {
    	 	oldstr = "";
    	 	header = "";
    	 	continue;
    	 }
    	 else
    	 {
	    	 // Lines read before the first record line are collected and then discarded here,
	    	 // because the continuation buffer is reset.
	    	 start = str;
	    	 cnt =0;
	    	 dummysb = new StringBuffer();
	    	 startAtIndex = 0;
	    }
    	}
    	else if(cnt <= lines || str.indexOf("Caused by:") > -1)
    	{
    		dummysb.append(str).append("\n");
    		cnt++;
    	}
    	oldstr = str;
    }
    // A buffer with no "|" line at all becomes empty.
    if(foundln)
		tmp.add(header+start+"|"+dummysb.toString());
    printOut("al_alertFileLines size => "+al_alertFileLines.size());
    printOut("al_newLines size => "+tmp.size());
    al_alertFileLines = tmp;
  }

 /**
  * Each element of filteredLines is a context block, and its first entry is the earliest line of
  * the block, which is the matched line only when the prev count is 0. Importance ">=" or ">>" and
  * severity E, A or F each add a row and a count, and every line also adds an all-lines row.
  */
 public Hashtable getMeasListFromLines(ArrayList filteredLines, String index)
 {
   Hashtable DDHashtbl = new Hashtable();
   String line = "";

   double numHighImp = 0;
   double numHighestImp = 0;
   double numErrs = 0;
   double numAsserts = 0;
   double numFatals = 0;
   double rateProblems = 0.0;

   StringBuffer sbtemp =  null;
   ArrayList highImpDD = null, highestImpDD = null, errDD = null, assertDD = null, fatalDD = null, allLinesDD = null;
   ArrayList arLine = new ArrayList();
   highImpDD = new ArrayList();
   highestImpDD = new ArrayList();
   errDD = new ArrayList();
   assertDD = new ArrayList();
   fatalDD = new ArrayList();
   allLinesDD = new ArrayList();

   printOut("Number of filtered lines : "+filteredLines.size());

   String locationS = "-";
   String timeS = "-";
   String importanceS = "";
   String severityS = "";
   for(int i=0; i< filteredLines.size(); i++)
   {
   boolean isError = false;
    line = (String)(((ArrayList)filteredLines.get(i)).get(0));
      printOut("------------------------------------------------");
      printOut((i+1)+".)");
    printOut(line);
    arLine = getChosenFieldsList(line);
      importanceS = (String)arLine.get(10);
      severityS = (String)arLine.get(11);

     if(importanceS.equals(">="))
     {
       numHighImp ++;
       sbtemp = new StringBuffer();
       locationS = (String)arLine.get(0);
	    if(locationS==null || (locationS != null && locationS.equalsIgnoreCase("")))
	         locationS = "-";

       sbtemp.append(locationS);

       // Copies fields 1 to 9 of the twelve parsed fields (time to callee), leaving importance and
       // severity for the last columns.
       for(int ptid=1;ptid < arLine.size()-2;ptid ++)
       {
       	timeS = (String)arLine.get(ptid);
       	 if(timeS==null || (timeS != null && timeS.equalsIgnoreCase("")))
	         timeS = "-";
	       sbtemp.append(fieldSep).append(timeS);
       }
       // High-importance rows put "-" in the importance column and the severity description last;
       // error rows below do the reverse, so all detail tables keep the same column count.
       sbtemp.append(fieldSep).append("-");
       importanceS = getSeverityDesc((String)arLine.get(arLine.size()-1));
	 if(importanceS==null || (importanceS != null && importanceS.equalsIgnoreCase("")))
	         importanceS = "-";
       sbtemp.append(fieldSep).append(importanceS);
       highImpDD.add(sbtemp.toString());
     }
     else if(importanceS.equals(">>"))
     {
       numHighestImp ++;
       sbtemp = new StringBuffer();
        locationS = (String)arLine.get(0);
	    if(locationS==null || (locationS != null && locationS.equalsIgnoreCase("")))
	         locationS = "-";

       sbtemp.append(locationS);
       for(int ptid=1;ptid < arLine.size()-2;ptid ++)
       {
       	timeS = (String)arLine.get(ptid);
       	 if(timeS==null || (timeS != null && timeS.equalsIgnoreCase("")))
	         timeS = "-";
	       sbtemp.append(fieldSep).append(timeS);
       }
       sbtemp.append(fieldSep).append("-");

       importanceS = getSeverityDesc((String)arLine.get(arLine.size()-1));
	 if(importanceS==null || (importanceS != null && importanceS.equalsIgnoreCase("")))
	         importanceS = "-";
       sbtemp.append(fieldSep).append(importanceS);

       highestImpDD.add(sbtemp.toString());
     }

      if(severityS.equalsIgnoreCase("E"))
      {
        numErrs ++;
        sbtemp = new StringBuffer();
         locationS = (String)arLine.get(0);
	    if(locationS==null || (locationS != null && locationS.equalsIgnoreCase("")))
	         locationS = "-";
       sbtemp.append(locationS);

       for(int ptid=1;ptid < arLine.size()-2;ptid ++)
       {
       	timeS = (String)arLine.get(ptid);
       	 if(timeS==null || (timeS != null && timeS.equalsIgnoreCase("")))
	         timeS = "-";
	       sbtemp.append(fieldSep).append(timeS);
       }

       importanceS = getImportanceDesc((String)arLine.get(arLine.size()-2));
	 if(importanceS==null || (importanceS != null && importanceS.equalsIgnoreCase("")))
	         importanceS = "-";
       sbtemp.append(fieldSep).append(importanceS);
       sbtemp.append(fieldSep).append("-");
       errDD.add(sbtemp.toString());
         isError = true;
      }
      else if(severityS.equalsIgnoreCase("A"))
      {
       numAsserts ++;
        sbtemp = new StringBuffer();
         locationS = (String)arLine.get(0);
	    if(locationS==null || (locationS != null && locationS.equalsIgnoreCase("")))
	         locationS = "-";
       sbtemp.append(locationS);
       for(int ptid=1;ptid < arLine.size()-2;ptid ++)
       {
       	timeS = (String)arLine.get(ptid);
       	 if(timeS==null || (timeS != null && timeS.equalsIgnoreCase("")))
	         timeS = "-";
	       sbtemp.append(fieldSep).append(timeS);
       }

       importanceS = getImportanceDesc((String)arLine.get(arLine.size()-2));
	 if(importanceS==null || (importanceS != null && importanceS.equalsIgnoreCase("")))
	         importanceS = "-";
       sbtemp.append(fieldSep).append(importanceS);
       sbtemp.append(fieldSep).append("-");

       assertDD.add(sbtemp.toString());
        isError = true;
      }
      else if(severityS.equalsIgnoreCase("F"))
      {
       numFatals ++;
       sbtemp = new StringBuffer();
         locationS = (String)arLine.get(0);
	    if(locationS==null || (locationS != null && locationS.equalsIgnoreCase("")))
	         locationS = "-";
       sbtemp.append(locationS);
       for(int ptid=1;ptid < arLine.size()-2;ptid ++)
       {
       	timeS = (String)arLine.get(ptid);
       	 if(timeS==null || (timeS != null && timeS.equalsIgnoreCase("")))
	         timeS = "-";
	       sbtemp.append(fieldSep).append(timeS);
       }

       importanceS = getImportanceDesc((String)arLine.get(arLine.size()-2));
	 if(importanceS==null || (importanceS != null && importanceS.equalsIgnoreCase("")))
	         importanceS = "-";
       sbtemp.append(fieldSep).append(importanceS);
       sbtemp.append(fieldSep).append("-");

       fatalDD.add(sbtemp.toString());
        isError = true;
      }
      // Every line, problem or not, adds an all-lines row with both the importance and the
      // severity descriptions.
      sbtemp = new StringBuffer();
       locationS = (String)arLine.get(0);
	    if(locationS==null || (locationS != null && locationS.equalsIgnoreCase("")))
	         locationS = "-";
       sbtemp.append(locationS);
       for(int ptid=1;ptid < arLine.size()-2;ptid ++)
       {
       	timeS = (String)arLine.get(ptid);
       	 if(timeS==null || (timeS != null && timeS.equalsIgnoreCase("")))
	         timeS = "-";
	       sbtemp.append(fieldSep).append(timeS);
       }

       importanceS = getImportanceDesc((String)arLine.get(arLine.size()-2));
	 if(importanceS==null || (importanceS != null && importanceS.equalsIgnoreCase("")))
	         importanceS = "-";
       sbtemp.append(fieldSep).append(importanceS);
       
        severityS = getSeverityDesc((String)arLine.get(arLine.size()-1));
	 if(severityS==null || (severityS != null && severityS.equalsIgnoreCase("")))
	         severityS = "-";
	         
       sbtemp.append(fieldSep).append(severityS);
      
       allLinesDD.add(sbtemp.toString());
       
      if(isError)
        rateProblems ++;
   }
   // Divides the problem-line count by measurePeriod / 1000.0; for example, 6 problem lines with
   // measurePeriod 300000 give 0.02.
   rateProblems = rateProblems /(measurePeriod/1000.0);
  printOut("Measures : ");
  printOut("Num High importance : "+numHighImp);
  printOut("Num Highest importance : "+numHighestImp);
  printOut("Num Errors "+numErrs);
  printOut("Num Asserts "+numAsserts);
  printOut("Num Fatals "+numFatals);
  printOut("Total Msgs "+filteredLines.size());
  printOut("Rate problem msgs "+rateProblems);

  addValueToResultSet(index, 0, numHighImp);
  addValueToResultSet(index, 1, numHighestImp);
  addValueToResultSet(index, 2, numErrs);
  addValueToResultSet(index, 3, numAsserts);
  addValueToResultSet(index, 4, numFatals);
  // Column 5 counts every matched block, not only problem lines.
  addValueToResultSet(index, 5, filteredLines.size());
  addValueToResultSet(index, 6, rateProblems);

   DDHashtbl.put("HighImportanceDD",highImpDD);
   DDHashtbl.put("HighestImportanceDD",highestImpDD);
   DDHashtbl.put("ErrorsDD",errDD);
   DDHashtbl.put("AssertsDD",assertDD);
   DDHashtbl.put("FatalsDD",fatalDD);
   DDHashtbl.put("allLinesDD",allLinesDD);

  return DDHashtbl;
 }

 /**
  * Prints each row of a detail list with a 1-based number, or a single line when the list is empty
  * or null.
  */
 void printDDList(String header,ArrayList list)
 {
   String temp = null;

  if (list != null && list.size() != 0)
   {
     printOut("DD for info : "+header+" has "+list.size()+" rows.");
     for (int i = 0; i < list.size(); i++)
     {
       temp = (String) list.get(i);
       printOut((i+1)+".) "+temp);
     }
   }
   else
   {
     printOut("No dd for info : "+header);
   }
 }

   /**
    * Maps the one-letter severity field to a word; any other value gives "unknown".
    */
   String getSeverityDesc(String ch)
   {
   	if(ch.equals("S"))
          return "Success";
     else
     if(ch.equals("W"))
          return "Warning";
     else
     if(ch.equals("E"))
          return "Error";
     else
     if(ch.equals("A"))
          return "Assert";
     else
     if(ch.equals("F"))
          return "Fatal";
     else
     	return "unknown";
   }
   /**
    * Maps the two-character importance field to a word; any other value gives "unknown".
    */
   String getImportanceDesc(String ch)
   {
   	if(ch.equals("<<"))
          return "Least";
     else
     if(ch.equals("<="))
          return "Less";
     else
     if(ch.equals("=="))
          return "Normal";
     else
     if(ch.equals(">="))
          return "High";
     else
     if(ch.equals(">>"))
          return "Highest";
     else
     	return "unknown";
   }



   /**
    * Splits on "|" with fields numbered from 1 and keeps twelve of them in a fixed order, with
    * importance at 10 and severity at 11, as getMeasListFromLines expects. Only text followed by a
    * "|" is examined, so the continuation text that reprocessAlertLines appends after its final
    * "|" is not parsed.
    */
   public ArrayList getChosenFieldsList(String line1)
   {
   	ArrayList chosenList = new ArrayList();
   	String line = line1;
   	int hmidx = 0;
   	int current =1,prev=0;
   	String location="-",time="-",trace="-",serverProcessName="-",text="-",details="-",excpS="-";
   	String pidS ="-",callerNameS = "-",calleeNameS = "-",importanceS = "",severityS = "";
   	String currrentString;
   	hmidx = line.indexOf("|",prev);
   	while(hmidx != -1)
   	{
   		currrentString = line.substring(prev,hmidx).trim();
   		// An empty field becomes "-" before any check, so an empty importance or severity never
   		// equals the codes that getMeasListFromLines tests.
   		if(currrentString.equalsIgnoreCase(""))
   			currrentString = "-";
   		if(current == 1)
   		{
   			// Long values are shortened with "..." appended: field 1 above 512 characters to 500,
   			// field 36 above 1024 to 1000, and field 37 above 2048 to 2040.
   			if(currrentString.length()  > 512)
   				currrentString = currrentString.substring(0,500)+"...";
   			location = currrentString;
   		}
   		else
   		if(current == 3)
   			time= currrentString;
   		else
   		if(current == 5)
     		trace = currrentString;
     	else
     	if(current == 10)
     	{
     		currrentString = parseServerName(currrentString);
     		serverProcessName = currrentString;
     	}
     	else
     	if(current == 36)
     	{
     		if(currrentString.length() > 1024)
     			currrentString = currrentString.substring(0, 1000)+"...";
     		text = currrentString;
     	}
     	else
     	if(current == 37)
     	{
     		if(currrentString.length() > 2048)
     			currrentString = currrentString.substring(0, 2040)+"...";
     		details = currrentString;
     	}
     	else
     	if(current == 9)
     		excpS = currrentString;
     	else
     	if(current == 11)
     	{
     		pidS = currrentString;
     	}
     	else
     	if(current == 21)
     		callerNameS = currrentString;
     	else
     	if(current == 23)
     		calleeNameS = currrentString;
     	else
     	if(current == 7)
     		importanceS = currrentString;
     	else
     	if(current == 8)
     		severityS = currrentString;
 		current++;
   		prev = hmidx+1;
   		hmidx = line.indexOf("|",prev);
   	}

	printOut("Parsed Line cols : Location = "+location+"Time = "+time+" Trace = "+trace+" Server process name  = "+serverProcessName+" Text = "+text+" Details = "+details+" excpn  = "+excpS+" pid = "+pidS+" callerName = "+callerNameS+" calleeName = "+calleeNameS+" Importance = "+importanceS+" Severity = "+severityS);
   	chosenList.add(location);
   	chosenList.add(time);
   	chosenList.add(trace);
   	chosenList.add(serverProcessName);
   	chosenList.add(text);
   	chosenList.add(details);
   	chosenList.add(excpS);
   	chosenList.add(pidS);
   	chosenList.add(callerNameS);
   	chosenList.add(calleeNameS);
   	chosenList.add(importanceS);
   	chosenList.add(severityS);

   	return chosenList;
   }

	/**
	 * Keeps the text before the first "." and cuts it at "_" + nodeName; for example, "cms_n1.exe"
	 * with node "n1" gives "cms". A value without "." is returned unchanged, and with an empty
	 * nodeName the cut falls at the first underscore.
	 */
	String parseServerName(String str)
	{
		int fidx = str.indexOf(".");
		int sidx = -1; 
		String result = "";
		if(fidx > -1)
		{
			String tmp = str.substring(0,fidx);
			sidx = tmp.indexOf("_"+nodeName);
			if(sidx > -1)
				tmp = tmp.substring(0,sidx);
			result = tmp;
		}
		else
			result = str;
		return result;
		
	}
   /**
    * The prev:post spec sets how many lines before and after each match go into its block; a spec
    * without ":" means 0 and 0, and a non-numeric part throws NumberFormatException, which
    * performTestFor turns into false. Patterns joined by "+" are alternatives, and the first one
    * that matches a line wins.
    */
   public ArrayList computeErrorCount(String searchPatterns, String prevPostLines, ArrayList excludeList)
   {
     int len = 0,i=0,j=0;
     int exclen = excludeList.size();
     boolean exclude = false;
     // extract the search pattern
     int prevIORl = 0; //prev lines to search for "all found in event"
     int postIORl = 0; //post lines to search for "all found in event"
     StringTokenizer prevPostlineList = new StringTokenizer(prevPostLines,":");
     if (prevPostLines.indexOf(":") > -1)
     {
       prevIORl = Integer.parseInt(prevPostlineList.nextToken());
       postIORl = Integer.parseInt(prevPostlineList.nextToken());
     }

    StringTokenizer searchPatternList = new StringTokenizer(searchPatterns, "+");
     len = searchPatternList.countTokens();
     ArrayList al_Patterns = new ArrayList();
    for(i=0; i< len; i++)
   	{
   	  String searchPattern = searchPatternList.nextToken();
      al_Patterns.add(searchPattern);
   	}

	 ArrayList arIOR = new ArrayList();
    // Each line read from the file is checked against the filter.
    ArrayList patResult = new ArrayList();
    ArrayList dummyListFound =null;
    String currentLine = new String("");
    String pattern = "";


    i=0;
    boolean isfound = false;
    len = al_alertFileLines.size();
    int plen = al_Patterns.size();

   while (i <len)
    {
      currentLine = (String)al_alertFileLines.get(i);
      exclude = false;
      // check if the line should be excluded
      for(j=0; j < exclen; j++)
      {
       String pattern1 = (String)excludeList.get(j);
       if(isMatch(currentLine, pattern1))
       {
        exclude = true;
        break;
       }
      }

      if(!exclude)
      {
        patResult = new ArrayList();
        dummyListFound = new ArrayList();
        isfound = false;
        // Check if the line has any match with any of the search criteria.
       for(j=0; j < plen; j++)
        {
         pattern = (String)al_Patterns.get(j);
         patResult = isMatch(pattern, al_alertFileLines, i, prevIORl, postIORl);
         if(patResult != null && patResult.size() == 2)
         {
          isfound = true;
          break;
         }
        }

       if(isfound)
       {
        // Found match, don't search any other pattern, move to next line.
        // Extract the remlist from the returned result
        al_alertFileLines = (ArrayList)patResult.get(0);
        dummyListFound = (ArrayList)patResult.get(1);
        if(uniqueMatch)
        {
        	i = i-1;
        	len -=1;
        }
        if(dummyListFound != null && dummyListFound.size() > 0)
        {
         	arIOR.add(dummyListFound);
        }
       }
      } // end if
      i++;
    }// end while

    return arIOR;
 }



private ArrayList isMatch(String pattern,ArrayList piAlFileLines, int idx, int prevlines, int postlines)
{
 int fromIdx = 0, toIdx = 0, alFileLen = piAlFileLines.size();
 boolean patFound = false;
 String lin =  (String)piAlFileLines.get(idx);
 ArrayList dummyList,result;
 patFound = true;
 if(isCaseSensitive)
 	patFound = isMatch(lin, pattern, isCaseSensitive);
 else
 	patFound = isMatch(lin, pattern);
 if (!patFound)
 return null;

 String dummystr = "";
 dummyList = new ArrayList();

 int sti1 = idx - prevlines;
 if(sti1 < 0)
 sti1 = 0;

 for(int j=sti1;j<=idx;j++)
 {
       dummystr = (String)piAlFileLines.get(j);
       dummyList.add(dummystr);
 }
 int ei2 = idx + postlines;
 if(ei2 >= alFileLen)
 	ei2 = alFileLen-1;
 for(int j=idx+1;j<=ei2;j++)
 {
       dummystr = (String)piAlFileLines.get(j);
       dummyList.add(dummystr);
 }

  // The line is removed after the block is built, so the block still contains the matched line.
  if(uniqueMatch)
  	piAlFileLines.remove(idx);
  result = new ArrayList();
  result.add(piAlFileLines);
  result.add(dummyList);
  return result;
  }

  /**
   * Replaces every occurrence of a literal substring, for example ("a\\b", "\\", "/") gives "a/b";
   * find must be non-empty, and every call here passes a single character.
   */
  protected String findAndReplaceString(String org, String find, String replace)
  {
    StringBuffer sb = new StringBuffer();
    String dummy = org;
    int index = -1; // index of the find pattern in dummy
    while ((index = dummy.indexOf(find)) > -1)
    {
      //append the part upto the find pattern, and append the replace pattern
      sb.append(dummy.substring(0, index) + replace);
      // extract the remainder
      dummy = dummy.substring(index + find.length(), dummy.length());
    }
    if (dummy.length() > 0)
    {
     sb.append(dummy);
   }
   return sb.toString();
  }

  private int indexOfIgnoreCase(String ss1,String ss2)
  {
    if (ss1 == null || ss1.length() == 0)
        return -1;
    if(ss2 == null || ss2.length() ==0)
        return -1;
    // Compares upper-cased copies of both strings; a null or empty argument gives -1, or false in
    // the two methods below.
    return ss1.toUpperCase().indexOf(ss2.toUpperCase());
  }

   private boolean startsWithIgnoreCase(String str1, String str2)
    {
      if(str1  == null || str1.equals(""))
        return false;
      if(str2 == null || str2.equals(""))
        return false;
      return str1.toUpperCase().startsWith(str2.toUpperCase());
    }
     private boolean endsWithIgnoreCase(String str1, String str2)
    {
      if(str1  == null || str1.equals(""))
        return false;
      if(str2 == null || str2.equals(""))
        return false;
      return str1.toUpperCase().endsWith(str2.toUpperCase());
    }

    /**
     * Returns true when the file cannot be opened or its first line read, and false when it can;
     * FileReader uses the platform's default charset for this check whatever the source's
     * encoding.
     */
    private boolean checkFileAccess(String name)
    {
       BufferedReader in = null;
       String str = "";
       try
       {
         in = new BufferedReader(new FileReader(name));
      // now try reading a line from the file
      if((str = in.readLine()) != null)
           {
           }
       // Setting in to null after closing keeps the finally block from closing it a second time.
       in.close();
       in = null;
        }
        catch(IOException ioe)
        {
        logToErrorFile("Error : ","[BobiLogTest]"," exception occured while reading a file:"+ioe.toString());
        ioe.printStackTrace();
        return true;
      }
      catch(Exception ex)
      {
       ex.printStackTrace();
       return true;
     }
     finally
     {
       try
       {
       if(in!=null)
       {
        in.close();
        in=null;
        }
      }
      catch(IOException ex)
      {ex.printStackTrace();}
    }
    return false;
  }

  void printOut(String line)
  {
  	// Each message starts with a timestamp, reportingName and entity, so output from several
  	// instances can be told apart.
  	System.out.println(mySDF.format(new Date())+" : [ "+reportingName+" ] : "+entity+" : "+line);
  }
}
