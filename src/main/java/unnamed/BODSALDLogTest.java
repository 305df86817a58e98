/*
 * Scans log files under a log directory, one file pattern per configured server, and turns newly
 * written pipe-delimited records into seven measures and detail rows per info. The constructor
 * parses command-line options into parallel per-path lists, search patterns, exclude patterns and
 * context specs. Each executeTest call sends every path through performTestFor, which picks the
 * newest matching file, reads from the position recorded on the previous run via readAlertFile,
 * and regroups raw lines into records with reprocessAlertLines. computeErrorCount then selects
 * records per search pattern, and getMeasListFromLines counts them by importance and severity and
 * fills the detail tables. Read positions live in holdTimeStamp and holdFileSize and the chosen
 * file per path in dirFileMap, so state carries between calls and the first read of a file only
 * records a baseline.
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
 * Fields such as sid, siteName, measurePeriod, configInfo, errorMsg and numOutputFields, and the
 * helpers isMatch, addValueToResultSet, updateAllResultSets and logToErrorFile, are not declared
 * here and come through EgTest.
 */
public class BODSALDLogTest extends EgTest
{
  /**
   *    Means that a line will not be counted more than once.
   **/
  boolean uniqueMatch = true;

  private static int errorCountIndex = 0;

  private static String thisTest = "BODSLogTest";

  /**
   * Guards the lookup of fieldSep at the end of the constructor.
   */
  private static String syncLock = new String("x");
  /**
   * Timestamp format used by printOut; static, so every instance shares it.
   */
  static SimpleDateFormat mySDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss");
  /**
   * Measure names in result-set order: getMeasListFromLines writes indexes 0 to 6 in exactly this
   * order and defaultMeasList holds one default per name, so the lists must change together.
   */
  static ArrayList measNamesList = new ArrayList();
  
  /** ArrayList to store default values to be set, in case errorOccured = true **/
  static ArrayList defaultMeasList = new ArrayList();

  /**
   * path, fileNames and aliasNames are parallel: entry i of each describes the same configured log
   * location, and executeTest reads them by that same index.
   */
  ArrayList path = new ArrayList();
  ArrayList fileNames = new ArrayList();
  ArrayList aliasNames = new ArrayList();
  /**
   * Keyed by the full file name read, these hold the modification time and size seen on the last
   * read, which readAlertFile uses as the start point of the next one; a stored 0 makes the next
   * read start at the beginning.
   */
  Hashtable holdTimeStamp = new Hashtable();
  Hashtable holdFileSize = new Hashtable();

  /**
   * Per-path flags padded to the path count in the constructor; an explicit entry in encodinglist
   * wins over them, and UTF-8 wins over UTF-16.
   */
  ArrayList useUTF8flags = new ArrayList();
  ArrayList serverAbbrevs = new ArrayList();
  ArrayList serverDescs = new ArrayList();


  ArrayList useUTF16flags = new ArrayList();
  ArrayList encodinglist = new ArrayList();


  /**
   * al_prevPostLines holds context specs such as 2:3 (lines before:after); al_patterns and
   * al_infos are parallel, one entry per name:pattern pair taken from -searchPattern.
   */
  ArrayList al_prevPostLines;
  ArrayList al_patterns;
  ArrayList al_infos;

  /**
   * Detail tables keyed by sid, the info separator and the info name; each value is a list of rows
   * whose fields are joined with fieldSep. executeTest rebuilds the first five of them on every
   * run.
   */
  public Hashtable highImpDDTbl = new Hashtable();
  public Hashtable highestImpDDTbl = new Hashtable();
  public Hashtable errorsDDTbl = new Hashtable();
  public Hashtable assertsDDTbl  = new Hashtable();
  public Hashtable fatalsDDTbl = new Hashtable();
  /**
   * Not reset by executeTest, only by freeTest, so keys from earlier runs stay until then.
   */
  public Hashtable allLinesDDTbl = new Hashtable();

  /**
   * When set and a path has no alias, the prefix used in info names is taken from the directory
   * instead of the file name.
   */
  public boolean rotatingFile = false;

  //To hold relationship between path and latest files
  public Hashtable dirFileMap = new Hashtable();

  /**
   * Working list of records for the file being processed: readAlertFile replaces it,
   * reprocessAlertLines regroups it and computeErrorCount shrinks it as lines are matched.
   */
  ArrayList al_alertFileLines = new ArrayList();
  ArrayList excludeList = new ArrayList();

  /**
   * Cleared after the first executeTest; while set, a change of the newest file in a directory is
   * not treated as a switch between files.
   */
  private boolean isFirstTime = true;
  /**
   * When set, a changed file is read from its start instead of from the last size, and an
   * unchanged modification time means nothing is read.
   */
  private boolean overwrittenFile = false;
  /**
   * Enables detection of a single log file rolled over into a sibling named with a .1 suffix.
   */
  private boolean rolloverFile = false;
  private boolean isCaseSensitive = false;

  /**
   * Set by readAlertFile from checkFileAccess; performTestFor reports zero defaults for the prefix
   * while it is true.
   */
  private boolean errorOccured = false;

  protected boolean showPatternNameOnly = false;

  String logDir = null;
  /**
   * Separator placed between the fields of every detail row; filled from EgTesterInfo in the
   * constructor when empty.
   */
  String fieldSep = "";
  /**
   * Suffix, after an underscore, that parseServerName strips from server names; empty unless
   * -Node_name is given.
   */
  String nodeName = "";


  /**
   * Seven names and seven zero defaults; returnDefaults writes defaultMeasList by the same indexes
   * that getMeasListFromLines uses.
   */
  static
  {
    measNamesList.add("Number of high importance messages");
    measNamesList.add("Number of highest importance messages");
    measNamesList.add("Number of Errors");
    measNamesList.add("Number of Asserts");
    measNamesList.add("Number of Fatal messages");
    measNamesList.add("new messages");
    measNamesList.add("Rate of problem messages");
    
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
    defaultMeasList.add(new Double(0));
  }

  /**
   * Drops accumulated records and all six detail tables, including allLinesDDTbl, which
   * executeTest leaves alone; read positions and dirFileMap are kept.
   */
  @Override
  public void freeTest()
  {
    al_alertFileLines = new ArrayList();
    highImpDDTbl = new Hashtable();
    highestImpDDTbl = new Hashtable();
    errorsDDTbl = new Hashtable();
    assertsDDTbl  = new Hashtable();
    fatalsDDTbl = new Hashtable();
    allLinesDDTbl = new Hashtable();
  }

  /**
   * Parses options in any order after the mandatory leading -host, then derives the per-path
   * lists, exclude list, context specs and patterns. On a usage error it prints a message and
   * returns early, leaving the later setup undone.
   */
  public BODSALDLogTest(String args[])
  {
    super(args);

    // One output field per measure name.
    numOutputFields = measNamesList.size();

    String excludePattern = null;
    String searchPattern = null;
    String prevPostLines = null;
    ArrayList excludePatterns = null;

    isDynamicInfoTest = true;

    // -host must be the first option; everything else is scanned starting at index 2.
    if (args.length < 2 ||
        !args[0].equalsIgnoreCase("-host"))
    {
      System.err.println("Usage: " + thisTest +
          " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
      return;
    }
    else
    {
      targetHost = new String (args[1]);
      portNo = new String ("NULL");
      if (args.length > 2)
      {
        // Options that take values advance i themselves; an unknown word is skipped and the scan
        // moves on to the next.
        for (int i = 2; i < args.length; i++)
        {
          if (args[i].equalsIgnoreCase("-port"))
          {
            i++;
            if (i >= args.length)
            {
              System.err.println("Usage: " + thisTest +
                  " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
              return;
            }
            portNo = new String (args[i]);
          }
          else if (args[i].equalsIgnoreCase("-Node_name"))
          {
            i++;
            if (i >= args.length)
            {
              System.err.println("Usage: " + thisTest +
                  " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
              return;
            }
            nodeName = new String (args[i]);
          }
          else if (args[i].equalsIgnoreCase("-sid") ||
              args[i].equalsIgnoreCase("-info"))
          {
            i++;
            if (i >= args.length)
            {
              System.err.println("Usage: BODSLogTest -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
              return;
            }
            sid = new String (args[i]);
          }
          else if (args[i].equalsIgnoreCase("-Log_directory"))
          {
            i ++;

            if(i < args.length)
            {
              // Strips one trailing slash or backslash, so /logs/ becomes /logs and the path built
              // later has a single separator.
              if(args[i].lastIndexOf("/") == args[i].length() -1||
                  args[i].lastIndexOf("\\") == args[i].length() -1)
                logDir = args[i].substring(0,(args[i].length() -1 ));
              else
                logDir = args[i];

              printOut("Got log directory " +logDir);
            }
          }
          else if (args[i].equalsIgnoreCase("-Server_abbreviations"))
          {
            // The value is Desc:abbr entries separated by |; JobServer:JS|AccessServer:AS gives
            // descriptions JobServer and AccessServer with abbreviations JS and AS, and an entry
            // without a colon is used as both.
            serverAbbrevs = new ArrayList();
            serverDescs = new ArrayList();

            String tempStr = null;
            StringTokenizer st;
            int ind = -1;

            i ++;

            if(i < args.length)
            {
              String tempAbbrevStr = args[i];
              st = new StringTokenizer (tempAbbrevStr, "|");

              while (st.hasMoreTokens())
              {
                tempStr = st.nextToken();
                ind = tempStr.indexOf(":");
                if(ind > -1)
                {
                  serverDescs.add(tempStr.substring(0,ind));
                  serverAbbrevs.add(tempStr.substring(ind + 1));
                }
                else
                {
                  serverDescs.add(tempStr);
                  serverAbbrevs.add(tempStr);
                }
              }
            }

            printOut("Got server Infos : " + serverDescs.toString());
            printOut("Got server abbreviations : " + serverAbbrevs.toString());
          }
          else if (args[i].equalsIgnoreCase("-searchPattern"))
          {
            // Always starts with the catch-all info All with pattern *, then appends the following
            // words up to the next dash option; -searchPattern Err:*ERROR* yields All:*|
            // Err:*ERROR*.
            searchPattern = "All:*|";

            while ((i + 1) < args.length && 
                !(args[i + 1].startsWith("-")))
            {
              i++;

              // The word default adds nothing, so -searchPattern default leaves only the All
              // entry.
              if(args[i].equalsIgnoreCase("default"))
                continue;
              
              searchPattern = searchPattern + " " + args[i];
            }
            printOut("Search patterns " + searchPattern);
          }
          else if(args[i].equalsIgnoreCase("-useUTF8"))
          {
            i ++;
            if(i < args.length)
            {
              // Words up to the next dash option are joined with spaces and then split on | into
              // one flag per path, in path order.
              String thisStr = args[i];

              while( args.length > i +1  &&
                  !args[i + 1].startsWith("-"))
              {
                i++;
                thisStr = thisStr + " " + args[i];
              }

              thisStr = new String(thisStr.trim());
              StringTokenizer tk = new StringTokenizer(thisStr, "|");
              while(tk.hasMoreTokens())
              {
                String s = tk.nextToken().trim();
                useUTF8flags.add(s);
              }
            }
          }
          else if(args[i].equalsIgnoreCase("-useUTF16"))
          {
            i ++;
            if(i < args.length)
            {
              String thisStr = args[i];

              while( args.length > i +1  &&
                  !args[i + 1].startsWith("-"))
              {
                i++;
                thisStr = thisStr + " " + args[i];
              }

              thisStr = new String(thisStr.trim());
              StringTokenizer tk = new StringTokenizer(thisStr, "|");
              while(tk.hasMoreTokens())
              {
                String s = tk.nextToken().trim();
                useUTF16flags.add(s);
              }
            }
          }
          else if(args[i].equalsIgnoreCase("-encodeFormat"))
          {
            // Collected like the UTF flags; an entry of none means the UTF flags decide the
            // encoding for that path.
            i ++;
            if(i < args.length)
            {
              String thisStr = args[i];

              while( args.length > i +1  &&
                  !args[i + 1].startsWith("-"))
              {
                i++;
                thisStr = thisStr + " " + args[i];
              }

              thisStr = new String(thisStr.trim());
              StringTokenizer tk = new StringTokenizer(thisStr, "|");
              while(tk.hasMoreTokens())
              {
                String s = tk.nextToken().trim();
                encodinglist.add(s);
              }
            }
          }
          else if (args[i].equalsIgnoreCase("-uniqueMatch"))
          {
            i++;

            if (i < args.length)
            {
              // Only false or no, in any case, clear the flag; any other value leaves it true.
              if (args[i].equalsIgnoreCase("false") ||
                  args[i].equalsIgnoreCase("no"))
              {
                uniqueMatch = false;
              }
            }
          }
          else if (args[i].equalsIgnoreCase("-excludePattern"))
          {
            excludePattern = null;
            // Joins the words up to the next dash option; the literal none means no exclusions.
            while ((i + 1) < args.length && 
                !(args[i + 1].startsWith("-")))
            {
              i++;
              if(excludePattern == null ) excludePattern = new String(args[i]);
              else
                excludePattern = excludePattern + " " + args[i];
            }
            if(excludePattern != null &&  excludePattern.equalsIgnoreCase("none"))
            {
              excludePattern= null;
            }
          }
          else if (args[i].equalsIgnoreCase("-lines"))
          {
            i++;
            if (i >= args.length)
            {
              System.err.println("Usage: " + thisTest +
                  " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
              return;
            }
            // Context specs separated by |, one before:after pair per info, for example 0:0|2:3.
            prevPostLines = new String (args[i]);

          }
          else if (args[i].equalsIgnoreCase("-rotatingFile"))
          {
            i++;
            if (i >= args.length)
            {
              System.err.println("Usage: " + thisTest +
                  " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
              return;
            }
            String temp = new String(args[i]);

            // Compared case-sensitively: only true, yes or y set the flag, so TRUE leaves it
            // false.
            if(temp.equals("true") || temp.equals("yes") ||
                temp.equals("y"))
            {
              rotatingFile = true;
            }
            else rotatingFile = false;
          }
          else if (args[i].equalsIgnoreCase("-overwrittenFile"))
          {
            i++;

            if (i < args.length)
            {
              // Any value other than false or no sets the flag; a missing value leaves it
              // unchanged.
              if(!args[i].equalsIgnoreCase("false") &&
                  !args[i].equalsIgnoreCase("no")) overwrittenFile = true;
              else overwrittenFile = false;
            }
          }
          else if (args[i].equalsIgnoreCase("-rolloverFile"))
          {
            i++;

            if (i < args.length)
            {
              if(!args[i].equalsIgnoreCase("false") &&
                  !args[i].equalsIgnoreCase("no")) rolloverFile = true;
              else rolloverFile = false;
            }
          }
          else if (args[i].equalsIgnoreCase("-caseSensitive"))
          {
            i++;
            if (i >= args.length)
            {
              System.err.println("Usage: " + thisTest +
                  " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
              return;
            }
            String temp = new String(args[i]);

            // Same exact-case rule as -rotatingFile.
            if(temp.equals("true") || temp.equals("yes") ||
                temp.equals("y"))
            {
              isCaseSensitive = true;
            }
            else isCaseSensitive = false;
          }
        }
      }

      String path = "";

      String missedFieldsSep = "";
      String linesSepChar = "";

      String abbrevStr = "";
      String descStr = "";

      int index = -1;


      // At least one server abbreviation is required here, because get(0) on an empty list throws
      // IndexOutOfBoundsException.
      abbrevStr = (String)serverAbbrevs.get(0);
      descStr = (String)serverDescs.get(0);
      // Each server becomes desc@logDir/abbr*.glf; with logDir /logs and JobServer:JS that is
      // JobServer@/logs/JS*.glf. Entries are joined with | and split again below.
      path = descStr + "@" + logDir + "/" +  abbrevStr +"*.glf";

      for(int temp =1; temp < serverAbbrevs.size();temp++)
      {
        abbrevStr = (String)serverAbbrevs.get(temp);
        descStr = (String)serverDescs.get(temp);
        String tempStr = descStr + "@" + logDir + "/" +  abbrevStr +"*.glf";
        path = path + "|"  + tempStr;
      }

      String thisStr = new String(path.trim());
      StringTokenizer tk = new StringTokenizer(thisStr, "|");
      while(tk.hasMoreTokens())
      {
        String s = tk.nextToken().trim();

        // Text before the first @ is the alias; a token without @ gets an empty alias.
        index = s.indexOf("@");
        String alias = "";

        if(index >= 0)
        {
          alias = s.substring(0,index);
          s = s.substring(index +1);
        }

        // Backslashes become forward slashes so the last-slash search below and the later path
        // joins work with one separator.
        s = findAndReplaceString(s,"\\", "/");

        // fileName is the last segment, here the pattern JS*.glf, which performTestFor matches
        // directory entries against.
        index = s.lastIndexOf("/");

        String fileName = s;
        if(index >= 0) fileName = fileName.substring(index + 1);

        fileNames.add(fileName);
        this.path.add(s);
        aliasNames.add(alias);
      }

      printOut("DEEP_DEBUG : Files " + fileNames);
      printOut("DEEP_DEBUG : PATH " + this.path);
      printOut("DEEP_DEBUG : Alias " + aliasNames);

      // Pads missing flags so each flag list is at least as long as path; executeTest indexes them
      // by path position.
      if(this.path != null && useUTF8flags != null && this.path.size() > useUTF8flags.size())
      {
        int tmpNum = this.path.size() - useUTF8flags.size();
        for(int i= 0; i < tmpNum; i++)
          useUTF8flags.add("false");
      }


      if(this.path != null && useUTF16flags != null && this.path.size() > useUTF16flags.size())
      {
        int tmpNum = this.path.size() - useUTF16flags.size();
        for(int i= 0; i < tmpNum; i++)
        {
          useUTF16flags.add("false");
        }
      }

      // Padding with none lets executeTest fall back to the UTF flags for paths without an
      // explicit encoding.
      if(this.path != null && encodinglist != null && this.path.size() > encodinglist.size())
      {
        int tmpNum = this.path.size() - encodinglist.size();
        printOut("DEEP_DEBUG : path size="+this.path.size()+" encoding size=" + encodinglist.size());
        for(int i= 0; i < tmpNum; i++)
          encodinglist.add("none");
      }
      excludeList = new ArrayList();
      if(excludePattern != null)
      {
        thisStr = excludePattern;
        // Exclude patterns are split on | and trimmed; computeErrorCount skips a line matching any
        // of them.
        StringTokenizer tk1 = new StringTokenizer(thisStr, "|");
        int themax = tk1.countTokens();

        for (int j = 0; j < themax; j ++)
        {
          String t = tk1.nextToken().trim();
          excludeList.add(t);
        }
      }

      // searchPattern is non-null only when -searchPattern was given; otherwise al_patterns stays
      // null and executeTest reports a missing pattern.
      if (searchPattern != null )
      {
        al_prevPostLines  = new ArrayList();
        String temp = null;
        int next = 0;
        StringTokenizer st;

        // Without -lines every info uses 0:0, meaning no surrounding lines.
        if (prevPostLines == null || prevPostLines.trim().length() == 0)
        {
          al_prevPostLines.add("0:0");
        }
        else
        {
          st = new StringTokenizer (prevPostLines, "|");

          int max = st.countTokens();

          for(int i = 0; i < max; i++)
          {
            temp = st.nextToken();
            al_prevPostLines.add(temp);
          }
        }

        al_patterns = new ArrayList();
        al_infos = new ArrayList();

        // Each name:pattern token is split at its first colon, so All:* gives info All and pattern
        // *. Tokens without a colon are dropped, which keeps al_infos and al_patterns the same
        // length.
        st = new StringTokenizer (searchPattern, "|");

        int max = st.countTokens();
        int ind = -1;
        for (int i = 0; i < max; i++)
        {
          String patTemp = st.nextToken().trim();
          ind = patTemp.indexOf(":");

          if(ind > -1)
          {

            al_infos.add(patTemp.substring(0,ind));

            al_patterns.add(patTemp.substring(ind + 1));
          }
        }

      }

      setExecTimeBasedOnEndTime = true;

      // Looked up only while no separator is set; the lock serializes the EgTesterInfo lookups
      // across constructors.
      if(fieldSep.length() == 0)
      {
        synchronized(syncLock)
        {
          if(fieldSep.length() == 0)
          {
            EgTesterInfo egtesterinfo = new EgTesterInfo("agent");
            fieldSep = egtesterinfo.getDDSeparator1();

          }
        }
      }
    }
  }

  /**
   * Runs the test twice, ten seconds apart: the first pass records read positions and the second
   * reports what was written in between.
   */
  public static void main(String args[])
  {
    int count = 0;
    BODSALDLogTest testObj = new BODSALDLogTest(args);
    while(count < 2)
    {
      count++;
      try
      {
        testObj.executeTest();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      try {
        Thread.sleep(10000);
      } catch(Exception e){}
    }
  }

  @Override
  public boolean executeTest()
  {
    // initTest from EgTest runs before any measure is added for this pass.
    initTest();

    // With no patterns the pass still publishes result sets, with errorMsg set, and returns true.
    if (al_patterns == null ||	al_patterns.size() == 0)
    {
      errorMsg = "Search pattern not specified in " + thisTest;
      updateAllResultSets();
      return true;
    }

    // With no configured paths the results are published and the pass returns false.
    if (path == null || path.size() == 0) 
    {
      updateAllResultSets();
      return false;
    }

    String filePath = "";
    String fileName = "";
    String aliasName = "";

    int max = path.size();

    // Detail tables for this pass start empty; performTestFor fills them per info key.
    highImpDDTbl = new Hashtable();
    highestImpDDTbl = new Hashtable();
    errorsDDTbl = new Hashtable();
    assertsDDTbl  = new Hashtable();
    fatalsDDTbl = new Hashtable();

    boolean retValue = true;
    String encodingType = null;

    // One pass per configured path; a failure on one path makes the result false but does not stop
    // the others.
    for(int i = 0; i < max; i++)
    {
      filePath = (String)path.get(i);
      encodingType = (String)encodinglist.get(i);
      // An explicit encoding wins; otherwise the UTF-8 flag, then the UTF-16 flag, else none. With
      // encoding none, UTF-8 false and UTF-16 true the result is UTF-16.
      if(encodingType == null || encodingType.equalsIgnoreCase("none"))
      {
        if(((String)useUTF8flags.get(i)).equalsIgnoreCase("true"))
          encodingType = "UTF-8";
        else if(((String)useUTF16flags.get(i)).equalsIgnoreCase("true"))
          encodingType = "UTF-16";
        else
          encodingType = "none";
      }

      fileName = (String)fileNames.get(i);
      aliasName = (String)aliasNames.get(i);

      if(!performTestFor(filePath , fileName, encodingType, aliasName)) retValue = false;
    }

    // From now on performTestFor treats a change of the newest file in a directory as a switch and
    // reads across it.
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

    // Publishes the values added through addValueToResultSet during the per-path passes.
    updateAllResultSets();

    return retValue;
  }

  /**
   * Resolves one configured path to a file, reads what was written since the last read, and adds
   * measures and detail rows for each info that applies to the path's prefix. Returns false when
   * the path is missing, the rolled-over file is too small or an exception occurs; an unlistable
   * directory or no matching entry reports zero defaults and returns true.
   */
  private boolean performTestFor(String filePath, String fileName, String encodingType, String aliasName)
  {
    //fileName is actually the pattern of the file to be read
    //filepath is actually the directory in which we have to look for the file

    printOut("BODSLogTest - PerformTestFor called with path = " + filePath + " Name = " + fileName+ "  endoce=" + encodingType + " alias " + aliasName);


    boolean patternSpecified = false;
    // Keeps the configured path, pattern included, as the key into dirFileMap.
    String tempStr = filePath;

    if(fileName.indexOf("*") >= 0)
    {
      patternSpecified = true;

      // Cuts the pattern off the end to get the directory: /logs/JS*.glf with fileName JS*.glf
      // becomes /logs/. If the pattern is not found the path is rejected.
      int index = filePath.lastIndexOf(fileName);

      if(index < 0) return false;

      filePath = filePath.substring(0 , index);
      printOut("DEEP_DEBUG : New path is " + filePath);
    }

    File tempFile = null;
    tempFile = new File(filePath);
    boolean pathIsDir = false;

    printOut("DEEP_DEBUG : Path " + filePath);

    // A missing path forgets its remembered newest file, so on a later pass after it reappears the
    // newest file counts as new and is read from the start.
    if(!tempFile.exists())
    {
      System.out.println("[BODSLogTest] File not exists " + filePath );
      dirFileMap.remove(tempStr);
      return false;
    }
    else
    {
      if ( tempFile.isDirectory()) pathIsDir = true;
    }

    System.out.println("pathIsDir " + pathIsDir);

    // The prefix names this path's infos: the alias when there is one, otherwise the pattern, or
    // with -rotatingFile a directory-based name.
    String prefix = fileName;
    if(aliasName != null && aliasName.length() > 0)
    {
      prefix =  aliasName;
    }
    else if(rotatingFile)
    {
      if(!pathIsDir)
      {
        // For a plain file the prefix becomes its parent path; a slash only at position 0, or
        // none, keeps the pattern as prefix.
        int ind = filePath.lastIndexOf("/");
        if(ind < 0) ind = filePath.lastIndexOf("\\");
        if(ind > 0) prefix = filePath.substring(0, ind);
      }
      else
      {
        if(patternSpecified) prefix = fileName;
        else prefix = filePath;
      }
    }


    try
    {
      long fileModTime = 0;
      long fileSize = 0;

      boolean readFlag = false;

      ArrayList tempLines = null;
      ArrayList tempLines1 = null;

      String latestFile = null;

      if( pathIsDir )
      {
        String tmpArr[] =null;
        tmpArr = tempFile.list();

        // list returns null when the directory cannot be listed; this is reported as zero
        // measures, not as a failure.
        if(tmpArr == null)
        {
          dirFileMap.remove(tempStr);
          returnDefaults(prefix);
          return true;
        }

        boolean foundFile = false;

        // Each entry matching the pattern, or every entry when no pattern was given, competes on
        // last-modified time.
        for( int i = 0; i < tmpArr.length; i ++)
        {
          if(!patternSpecified || isMatch(tmpArr[i],fileName))
          {

            String newStr = null;
            if(!filePath.endsWith("/")) newStr = filePath + "/" +tmpArr[i] ;
            else newStr = filePath + tmpArr[i] ;

            File tmpFile = new File(newStr);
            long ldl = tmpFile.lastModified();
            foundFile = true;

            // Strictly greater, so the first-listed of equally new files wins, and an entry whose
            // time is 0 is never chosen although it still counts as found.
            if(ldl > fileModTime)
            {
              fileModTime = ldl;
              fileSize = tmpFile.length();
              latestFile = newStr;
            }
          }
        }

        // No matching entry: defaults for this prefix and success.
        if(!foundFile)
        {
          dirFileMap.remove(tempStr);
          returnDefaults(prefix);
          return true;
        }

        printOut("DEEP_DEBUG : NEW FILE is " + latestFile + " " + fileSize);
        // The newest file from the previous pass, read before the map is updated.
        String oldFile = (String)dirFileMap.get(tempStr);

        dirFileMap.put(tempStr, latestFile);


        boolean  newFile = true;
        String sTmp = "";

        ArrayList aTmp = null;

        // Skipped on the first pass, so the first newest file only records a baseline.
        if(!isFirstTime)
        {
          // True when the newest file changed, compared by case-insensitive name, or appeared or
          // disappeared since the previous pass.
          if((oldFile == null && latestFile != oldFile)    ||
              (oldFile != null && latestFile == null)      ||
              ((oldFile != null && !oldFile.equalsIgnoreCase(latestFile)))
          )
          {
            if(latestFile != null)
            {
              tempFile = new File(latestFile);

              if(tempFile.exists())
              {
                sTmp = "";


                if(!filePath.endsWith("/")) sTmp = filePath + "/" + tempFile.getName();
                else sTmp = filePath + tempFile.getName();

                // Zero stored time and size make readAlertFile read the new file from its start on
                // this pass. The key is built the same way as newStr and as readAlertFile's name,
                // and must stay that way.
                holdTimeStamp.put(sTmp, new Long(0));
                holdFileSize.put(sTmp, new Long(0));
              }
            }

            if (oldFile != null )
            {
              tempFile =  new File(oldFile);

              // Reads what was written to the previous file since its last read, unless
              // overwrittenFile is set, and keeps those records to place before the new file's.
              if(tempFile.exists() && !overwrittenFile)
              {
                newFile = readAlertFile(tempFile.lastModified(), tempFile.length(), filePath, tempFile.getName(),encodingType);
                if(newFile && al_alertFileLines != null)
                {
                  aTmp = al_alertFileLines;
                }
              }

              sTmp = "";
              if(!filePath.endsWith("/")) sTmp = filePath + "/" + tempFile.getName();
              else sTmp = filePath + tempFile.getName();

              // The old file is no longer tracked, so its stored position is dropped.
              holdTimeStamp.remove(sTmp);
              holdFileSize.remove(sTmp);
            }
          }
        }

        tempFile = null;

        // readFlag reflects only this read of the newest file; the merged old-file records are
        // counted only when it is true.
        if(latestFile != null)
        {
          printOut("DEEP_DEBUG : To readAlertFile " + latestFile);

          tempFile = new File(latestFile);

          if(tempFile.exists())
          {
            readFlag = readAlertFile(fileModTime, fileSize, filePath, tempFile.getName(),encodingType);
          }
        }

        // Old-file records come first, then the new file's, so the counts cover both in file
        // order.
        if(aTmp != null && aTmp.size() > 0)
        {
          for(int i = 0; i < al_alertFileLines.size(); i++)
          {
            aTmp.add(((String)al_alertFileLines.get(i)));
          }

          al_alertFileLines = aTmp;
        }
      }
      else
      {
        // A plain file is read directly; with -rolloverFile it is also checked for a shrink caused
        // by rollover.
        fileModTime = tempFile.lastModified();
        fileSize = tempFile.length();

        if( !rolloverFile )
        {
          readFlag = readAlertFile(fileModTime, fileSize, filePath, null,encodingType);
        }
        else
        {
          boolean newFile = true;

          String cFileName = filePath;

          Long holdModTime = (Long)holdTimeStamp.get(cFileName);
          Long holdSize = (Long)holdFileSize.get(cFileName);

          // No stored position yet: this read records a baseline and returns false.
          if(holdModTime == null || holdSize == null)
          {
            newFile = readAlertFile(fileModTime, fileSize, filePath, null,encodingType);
          }
          else
          {

            // A size below the stored size is taken as a rollover into filePath.1. For stored size
            // 5000, current size 800 and .1 size 5300, the .1 file is read from 5000 and the
            // current file from its start.
            if(holdSize.longValue() > fileSize)
            {
              //Roll over occured

              //Read the rolled over file first

              cFileName = filePath + ".1";

              File f = new File(cFileName);

              ArrayList tempList2 = new ArrayList();

              if(f != null && f.exists())
              {
                long tempModTime = f.lastModified();
                long tempSize = f.length();

                // A .1 file shorter than the stored size cannot hold what was read before, so the
                // path returns false with no measures.
                if(tempSize < holdSize.longValue())
                {
                  //Dont do anything

                  //The previous info is lost

                  return false;
                }

                // Moves the stored position to the .1 name so readAlertFile continues where the
                // original file was left off.
                holdTimeStamp.put(cFileName , holdModTime);
                holdFileSize.put(cFileName , holdSize);

                newFile = readAlertFile(tempModTime, tempSize, cFileName, null, encodingType);


                if(newFile && al_alertFileLines != null) tempList2 = al_alertFileLines;

                // The .1 file is not tracked between passes.
                holdTimeStamp.remove(cFileName);
                holdFileSize.remove(cFileName);
              }

              //Read current file

              newFile = readAlertFile(fileModTime, fileSize, filePath, null,encodingType);

              // readAlertFile sees the current file shorter than its stored size and reads it from
              // 0; its records go after those from .1.
              if(newFile && al_alertFileLines != null)
              {
                for(int i = 0; i < al_alertFileLines.size(); i++)
                {

                  tempList2.add(((String)al_alertFileLines.get(i)));
                }

                al_alertFileLines = tempList2;
              }
            }
            else
            {
              newFile = readAlertFile(fileModTime, fileSize, filePath, null,encodingType);
            }

          }

          readFlag = newFile;
        }
      }

      // Measures are produced per info, each running computeErrorCount on the shared record list,
      // so with uniqueMatch an earlier info consumes lines a later one would have matched.
      for (int j = 0; j < al_infos.size(); j ++)
      {

        boolean foundPrevPostLine = false;
        String infoName = (String)al_infos.get(j);
        // An info applies when it has no @ or when the text before @ equals the prefix ignoring
        // case, so JobServer@Err belongs only to the JobServer path.
        if(infoName.indexOf("@") == -1 ||
            infoName.substring(0, infoName.indexOf("@")).equalsIgnoreCase(prefix))
        {
          ArrayList al_errorCount = null;

          // One context spec per info when the counts match; otherwise the first spec serves every
          // info.
          if (al_infos.size() == al_prevPostLines.size())
          {
            if(readFlag)
            {
              String tmp = (String)al_prevPostLines.get(j);

              // A spec without a colon still runs the count with no context lines, but no detail
              // rows are stored for it.
              if(tmp.indexOf(":") >= 0) foundPrevPostLine = true;

              al_errorCount = computeErrorCount((String)al_patterns.get(j), tmp, excludeList);
            }
            else al_errorCount = new ArrayList();
          }
          else
          {
            if(readFlag)
            {
              String tmp = (String)al_prevPostLines.get(0);
              if(tmp.indexOf(":") >= 0) foundPrevPostLine = true;

              al_errorCount = computeErrorCount((String)al_patterns.get(j), tmp, excludeList);
            }
            else al_errorCount = new ArrayList();
          }
          
          String keyStr = "";

          // The key is sid, the separator, then either the info with @ turned into a colon
          // (JobServer:Err) or prefix:info (JobServer:All); showPatternNameOnly drops the prefix.
          if(infoName.indexOf("@") != -1) keyStr = sid + configInfo.infoFieldSeparator + findAndReplaceString((String)al_infos.get(j), "@", ":");
          else
          {
            if(showPatternNameOnly) keyStr = sid + configInfo.infoFieldSeparator + (String)al_infos.get(j);
            else keyStr = sid + configInfo.infoFieldSeparator + prefix + ":" + (String)al_infos.get(j);
          }

          // rIndex adds the site in front and names the result-set row that receives the seven
          // measures.
          String rIndex = new String (siteName + siteAndInfoSeparator + keyStr);

          printOut("index is " + rIndex + " and infoIndex is " + keyStr);
          Hashtable tempHT = null;


          // errorOccured reflects the access check of the most recent readAlertFile call; when
          // set, zero defaults replace the counts.
          if(errorOccured)
          {
            printOut("'Error occured' flag is true");

           returnDefaults(prefix);
           highImpDDTbl.put(keyStr, null);
           highestImpDDTbl.put(keyStr, null);
           errorsDDTbl.put(keyStr, null);
           assertsDDTbl.put(keyStr, null);
           fatalsDDTbl.put(keyStr, null);
          }


          else
          {
            // Adds the seven measures for rIndex as a side effect and returns the detail lists
            // keyed by table name.
            tempHT = getMeasListFromLines(al_errorCount, rIndex);

            if(foundPrevPostLine)
            {
              ArrayList tempList = (ArrayList)tempHT.get("HighImportanceDD");
              ArrayList tempList1 = (ArrayList)tempHT.get("HighestImportanceDD");
              ArrayList tempList2 = (ArrayList)tempHT.get("ErrorsDD");
              ArrayList tempList3 = (ArrayList)tempHT.get("AssertsDD");
              ArrayList tempList4 = (ArrayList)tempHT.get("FatalsDD");
              ArrayList tempList5 = (ArrayList)tempHT.get("allLinesDD");

              highImpDDTbl.put(keyStr, tempList);
              highestImpDDTbl.put(keyStr, tempList1);
              errorsDDTbl.put(keyStr, tempList2);
              assertsDDTbl.put(keyStr, tempList3);
              fatalsDDTbl.put(keyStr, tempList4);

              // Keys containing :All, such as the catch-all info, are not added to allLinesDDTbl.
              if(keyStr.indexOf(":All") < 0)	allLinesDDTbl.put(keyStr, tempList5);
            }
          }
        }      
			}
    }
    catch(Exception e)
    {
      e.printStackTrace();
      errorMsg += "Exception " + e.toString() + " in " + thisTest;
      // On an exception the method returns false, so executeTest marks the run as failed.
      // errorMsg carries the error.
      return false;
    }

    // After a normal pass the method returns true.
    return true;

  }

  /**
   * Adds zero for each of the seven measures to every info that applies to the prefix, using the
   * same key rules as performTestFor, so the result rows exist even when nothing was read.
   */
  private void returnDefaults(String prefix)
  {
		for (int j = 0; j < al_infos.size(); j ++)
		{
			double tempVar=0;
      String infoName = (String)al_infos.get(j);
	    String tempVar2 = "";

			// An @ info for another prefix is skipped; one for this prefix, or any info without @,
			// gets defaults.
			if(infoName.indexOf("@") != -1) 
			{
				if(infoName.substring(0, infoName.indexOf("@")).equalsIgnoreCase(prefix)) tempVar=1;
				else continue;
			}
			
      String keyStr = "";

	    if(infoName.indexOf("@") != -1) 
			{
				keyStr = sid + configInfo.infoFieldSeparator + findAndReplaceString(infoName, "@", ":");
			}
      else
      {
        if(showPatternNameOnly) keyStr = sid + configInfo.infoFieldSeparator + infoName;
        else keyStr = sid + configInfo.infoFieldSeparator + prefix + ":" + infoName;
			}

      String rIndex = new String (siteName + siteAndInfoSeparator + keyStr);

      printOut("Got default measures for index " + rIndex);


			Hashtable tempHT = null;

			// defaultMeasList order matches measNamesList, so index i is the same measure in both.
			for(int i = 0; i < defaultMeasList.size(); i++)
			{
				addValueToResultSet(rIndex, i, ((Double)defaultMeasList.get(i)).doubleValue());
			}
			
		}    
	}

  /**
   * Reads the part of one file written since its last read into al_alertFileLines and regroups it.
   * Returns true only when a read took place; false for a baseline, no change, an older
   * modification time, an access error or a read exception.
   */
  private boolean readAlertFile(long fileModTime, long fileSize, String filePath, String latestFile, String encodeType)
  {
    // With latestFile set, the name is joined to the directory with a single slash, matching the
    // keys built in performTestFor.
    String rfileName = "";
    //If latestFile = null, then we are sure that, filePath = fileName
    if(latestFile != null && latestFile.length() > 0)
    {
      if(!filePath.endsWith("/")) rfileName = filePath + "/"+ latestFile;
      else  rfileName = filePath + latestFile;
    }
    else rfileName = filePath;


    // Cleared first, so every false return leaves an empty record list.
    al_alertFileLines = new ArrayList();

    long holdModTime = 0;
    long holdSize = 0;

    Long mTemp = (Long)holdTimeStamp.get(rfileName);
    Long sTemp = (Long)holdFileSize.get(rfileName);

    // Stored values give the start point; without them the current time and size are stored and
    // used, so the first read of any file sees no change and reads nothing.
    if(mTemp != null && sTemp != null)
    {
      holdModTime = mTemp.longValue();
      holdSize = sTemp.longValue();
    }
    else
    {
      holdModTime = fileModTime;
      holdSize = fileSize;

      holdTimeStamp.put(rfileName, new Long(holdModTime));
      holdFileSize.put(rfileName, new Long(holdSize));
    }

    // The new time and size are stored before any check, so even a skipped or failed read moves
    // the baseline forward.
    holdTimeStamp.put(rfileName, new Long(fileModTime));
    holdFileSize.put(rfileName, new Long(fileSize));

    errorOccured = false;

    // checkFileAccess returns true when the file cannot be opened or read.
    errorOccured = checkFileAccess(rfileName);

    if (errorOccured) 
		{
      return false;
    }

    // A modification time older than the stored one reads nothing.
    if(fileModTime < holdModTime)
    {
      //Means that a new file has been introduced with fileModTiem

      return false;
    }
    else if(fileModTime == holdModTime)
    {
      // An overwritten file whose time has not changed has not been rewritten.
      if(overwrittenFile) return false;
    }

    // Start point: 0 for overwritten files, otherwise the stored size, reset to 0 when the file
    // shrank. With a newer time, stored 1000 and now 1500 reads from 1000, stored 1000 and now 400
    // reads from 0, and equal sizes read nothing.
    if(overwrittenFile)
    {
      //Always read the file

      holdSize = 0;
    }
    else
    {
      //always seek to appropriate position

      if(fileSize == holdSize) return false;
      else if(fileSize < holdSize)
      {
        //A  truncation may have occoured
        //Time the file from beginning

        holdSize = 0;
      }
    }

    String encoding = null;


    ArrayList alertLinesList = null;


    try
    {
      // LogFileReader gets the file name, the start position chosen above and the encoding; the
      // lines it returns become the record list.
      LogFileReader alfr = new LogFileReader(rfileName, holdSize, encodeType);
      alertLinesList = alfr.readAllLines();

      al_alertFileLines = alertLinesList;
      // Must run before computeErrorCount, which expects one pipe-delimited record per entry.
      reprocessAlertLines();
    }

    catch(Exception e) { e.printStackTrace(); return false; }


    return true;

  }


  /**
   * Joins each line containing a pipe with the plain lines that follow it into one record of the
   * form line|continuation. Plain lines before the first pipe line are dropped, and a list with no
   * pipe line becomes empty.
   */
  public void reprocessAlertLines()
  {
    ArrayList alNewLines = new ArrayList();
    int buffTillMaxLines = 0;
    // Up to six plain lines, while numLinesAfter runs from 0 to 5, are kept per record, plus any
    // later one containing Caused by:.
    int maxLinesAfter = 5;
    int numLinesAfter = 0;
    boolean needPipeRead = false;
    int curPipeIndex = -1;
    String previousLine = "";
    String str = "";
    StringBuffer postBuff = new StringBuffer();
    // Holds the most recent raw line; when a record is emitted, str takes this value and it is
    // prepended to the next emitted record.
    String LongLogFlagFound = "";
    String curLine = "";
    boolean firstTime = true;
    boolean pipeOccured = false; 

    for (int i =0; i < al_alertFileLines.size(); i++) 
    {
      curLine = (String) al_alertFileLines.get(i);
      printOut("Got raw log line : " + curLine);

      curPipeIndex = curLine.indexOf("|");

      if (curPipeIndex > -1) 
      {
        pipeOccured = true;

        // A new pipe line closes the previous record: str, the previous pipe line, a | and its
        // buffered plain lines.
        if(!firstTime) 
        {
          alNewLines.add(str + previousLine + "|" + postBuff.toString());
          str = LongLogFlagFound;
        }

        // Header lines starting with COLUMNS:Location are not kept; they clear the carried text
        // and, through continue, never become the most recent raw line.
        if(curLine.indexOf("COLUMNS:Location") == 0)
        {
          LongLogFlagFound = "";
          str = "";
          continue;
        }
        else
        {
          // This line opens the next record, and its continuation buffer starts empty.
          previousLine = curLine;

          numLinesAfter = 0;
          postBuff = new StringBuffer();


          firstTime = false;
        }
      }

      else
      {
        // For a pipe line followed by eight plain lines, the first six are kept and the last two
        // only if they contain Caused by:.
        if(numLinesAfter <= maxLinesAfter ||
          curLine.indexOf("Caused by:") > -1)
        {
          postBuff.append(curLine).append("\n");
          numLinesAfter++;
        }
      }

      // Remember the last raw line read
      LongLogFlagFound = curLine;
    }

    // The last open record is emitted only if a pipe line was seen.
    if(pipeOccured == true) 
    {
      alNewLines.add(str + previousLine + "|" + postBuff.toString());
    }
    printOut("al_alertFileLines size => " +al_alertFileLines.size());
    printOut("al_newLines size => " +alNewLines.size());

    al_alertFileLines = alNewLines;
  }


  /**
   * Counts records by importance and severity, writes the seven measures for rIndex and returns
   * six detail lists. Each entry of al_errorCount is a context list from isMatch, and only its
   * first line is parsed, which is the matched line when the before-count is 0.
   */
  public Hashtable getMeasListFromLines( ArrayList al_errorCount, String rIndex)
  {
    String jOutfname = "";
    String lineAfterPipes = null;
    /* Seed variable values for measures */
    double numHighImp = 0;
    double numHighestImp = 0;
    double numErrors = 0;
    double numAsserts = 0;
    double numFatals = 0;
    double rateProblemMsgs = 0;

    ArrayList ddList1 = new ArrayList();
    ArrayList ddList2 = new ArrayList();
    ArrayList ddList3 = new ArrayList();
    ArrayList ddList4 = new ArrayList();
    ArrayList ddList5 = new ArrayList();
    ArrayList ddList6 = new ArrayList();
    String tmpStr1 = "-";
    String tempStr1 = "-";

    String hintImpor ="";
    String hintServProcName ="";
    String hintExpln ="";

    /* Parse each of the lines in al_errorCount */
    printOut("Number of filtered lines : " + al_errorCount.size());
    String tempLineSearch = null ;
    int res = 0;
    String severityDesc = null;
    String importanceDesc = null;

    for (int i = 0; i < al_errorCount.size(); i ++) 
    {
      boolean isProblemMsg = false;
      printOut("------------------------------------------------");
      printOut((i + 1) + ".)");

      lineAfterPipes =  (String) ((ArrayList)al_errorCount.get(i)).get(0);
      printOut(lineAfterPipes);


      // Fields come back in the fixed twelve-element order listed below.
      ArrayList tempList = getChosenFieldsList(lineAfterPipes);

   /*  tempList elements 
     time[0] - Location
     [1] - Time
     [2] - Trace
     [3] - Server process name
     [4] - Text
     [5] - Details
     [6] - exception name
     [7] - PID
     [8] - Caller Name
     [9] - Callee Name       
     [10] - Importance
     [11] - Severity
   */

      hintImpor  = (String)tempList.get(10);
      // Element 11 is the severity field; element 10 above is importance.
      hintServProcName = (String)tempList.get(11);

      // Importance >= counts as high and >> as highest; any other value adds no importance row.
      if(hintImpor.equals(">="))
      {
        numHighImp ++;
        StringBuffer tempVarBuff = new StringBuffer();
        tempStr1 = (String)tempList.get(0);
        tempVarBuff.append(tempStr1);

        // Joins elements 0 to 9 with fieldSep; the list has twelve elements, so the loop stops
        // before importance and severity.
        for(int temp=1; temp < tempList.size() -2; temp++)
        {
          tmpStr1 = (String) tempList.get(temp);
          tempVarBuff.append(fieldSep).append(tmpStr1);
        }
        // Importance rows show - in place of importance followed by the severity description;
        // severity rows below show the importance description followed by -.
        tempVarBuff.append(fieldSep).append("-");
        severityDesc =  getSeverityDesc((String)tempList.get(tempList.size() -1));
        tempVarBuff.append(fieldSep).append(severityDesc);
 	tmpStr1 = new String (tempVarBuff.toString());
        ddList1.add(tmpStr1);
      }
      else if(hintImpor.equals(">>"))
      {
        numHighestImp ++;
        StringBuffer tempVarBuff = new StringBuffer();
        tempStr1 = (String)tempList.get(0);
        tempVarBuff.append(tempStr1);

        for(int temp=1; temp < tempList.size() -2; temp++)
        {
          tmpStr1 = (String) tempList.get(temp);
          tempVarBuff.append(fieldSep).append(tmpStr1);
        }
        tempVarBuff.append(fieldSep).append("-");
        severityDesc =  getSeverityDesc((String)tempList.get(tempList.size() -1));
        tempVarBuff.append(fieldSep).append(severityDesc);
        tmpStr1 = new String (tempVarBuff.toString());
        ddList2.add(tmpStr1);
      }

      // Severity E, A or F, in any case, counts as an error, assert or fatal and as a problem
      // message; one record can land in an importance table and a severity table.
      if (hintServProcName.equalsIgnoreCase("E"))
      {
        isProblemMsg = true; 
        numErrors ++;
        StringBuffer tempVarBuff = new StringBuffer();
        tempStr1 = (String)tempList.get(0);
        tempVarBuff.append(tempStr1);

        for(int temp=1; temp < tempList.size() -2; temp++)
        {
          tmpStr1 = (String) tempList.get(temp);
          tempVarBuff.append(fieldSep).append(tmpStr1);
        }
        importanceDesc =  getImportanceDesc((String)tempList.get(tempList.size() -2));
        tempVarBuff.append(fieldSep).append(importanceDesc);
        tempVarBuff.append(fieldSep).append("-");
 	tmpStr1 = new String (tempVarBuff.toString());
        ddList3.add(tmpStr1);
      }
      else if (hintServProcName.equalsIgnoreCase("A"))
      {
        isProblemMsg = true; 
        numAsserts ++;
        StringBuffer tempVarBuff = new StringBuffer();
        tempStr1 = (String)tempList.get(0);
        tempVarBuff.append(tempStr1);

        for(int temp=1; temp < tempList.size() -2; temp++)
        {
          tmpStr1 = (String) tempList.get(temp);
          tempVarBuff.append(fieldSep).append(tmpStr1);
        }
        importanceDesc =  getImportanceDesc((String)tempList.get(tempList.size() -2));
        tempVarBuff.append(fieldSep).append(importanceDesc);
        tempVarBuff.append(fieldSep).append("-");
 	tmpStr1 = new String (tempVarBuff.toString());
        ddList4.add(tmpStr1);
      }
      else if (hintServProcName.equalsIgnoreCase("F"))
      {
        isProblemMsg = true; 
        numFatals ++;
        StringBuffer tempVarBuff = new StringBuffer();
        tempStr1 = (String)tempList.get(0);
        tempVarBuff.append(tempStr1);

        for(int temp=1; temp < tempList.size() -2; temp++)
        {
          tmpStr1 = (String) tempList.get(temp);
          tempVarBuff.append(fieldSep).append(tmpStr1);
        }
        importanceDesc =  getImportanceDesc((String)tempList.get(tempList.size() -2));
        tempVarBuff.append(fieldSep).append(importanceDesc);
        tempVarBuff.append(fieldSep).append("-");
 	tmpStr1 = new String (tempVarBuff.toString());
        ddList5.add(tmpStr1);
      }

      // Every record also gets an all-lines row carrying both descriptions.
      StringBuffer tempVarBuff = new StringBuffer();
      tempStr1 = (String)tempList.get(0);
      tempVarBuff.append(tempStr1);

      for(int temp=1; temp < tempList.size() -2; temp++)
      {
        tmpStr1 = (String) tempList.get(temp);
        tempVarBuff.append(fieldSep).append(tmpStr1);
      }
      importanceDesc =  getImportanceDesc((String)tempList.get(tempList.size() -2));
      tempVarBuff.append(fieldSep).append(importanceDesc);
      severityDesc =  getSeverityDesc((String)tempList.get(tempList.size() -1));
      tempVarBuff.append(fieldSep).append(severityDesc);
	tmpStr1 = new String (tempVarBuff.toString());
	ddList6.add(tmpStr1);


      if (isProblemMsg) rateProblemMsgs ++;

    }

    // Problem count divided by measurePeriod / 1000.0; 3 problem messages with measurePeriod
    // 300000 give 0.01.
    rateProblemMsgs = rateProblemMsgs / (measurePeriod / 1000.0);

    /* printOut values of measures */
    printOut("Measures : ");
    printOut("Num High importance : " + numHighImp);
    printOut("Num Highest importance : " + numHighestImp);
    printOut("Num Errors " + numErrors);
    printOut("Num Asserts " + numAsserts);
    printOut("Num Fatals " + numFatals);
    printOut("Total Msgs " + al_errorCount.size());
    printOut("Rate problem msgs " + rateProblemMsgs);

    /* Add values to result set */

    addValueToResultSet(rIndex, 0, numHighImp);
    addValueToResultSet(rIndex, 1, numHighestImp);
    addValueToResultSet(rIndex, 2, numErrors);
    addValueToResultSet(rIndex, 3, numAsserts);
    addValueToResultSet(rIndex, 4, numFatals);
    // Index 5 is the number of matched records, whatever their severity.
    addValueToResultSet(rIndex, 5, al_errorCount.size());
    addValueToResultSet(rIndex, 6, rateProblemMsgs);

    // These key names must match the ones read back in performTestFor.
    Hashtable tempHT = new Hashtable();

    tempHT.put("HighImportanceDD", ddList1);
    tempHT.put("HighestImportanceDD", ddList2);
    tempHT.put("ErrorsDD", ddList3);
    tempHT.put("AssertsDD", ddList4);
    tempHT.put("FatalsDD", ddList5);
    tempHT.put("allLinesDD", ddList6);


    return tempHT;

  }

  void printDDList(String infoN, ArrayList ddList)
  {

    String tmpStr1 ="";

    if(ddList == null || ddList.size() == 0)
    {
      printOut("No dd for info : " + infoN);
      return;
    }
    int numDDValues = ddList.size();

    printOut("DD for info : " + infoN + " has " + numDDValues + " rows.");

    for(int temp=0; temp < ddList.size(); temp++)
    {
      tmpStr1 = (String) ddList.get(temp);
      printOut((temp + 1) + ".) " + tmpStr1);
    }

    return ;
  }

  /**
   * Exact-case mapping of the severity letter; anything else, including an empty field, gives
   * unknown.
   */
  String getSeverityDesc(String abbr)
  {
    String val = "";
    if(abbr.equals("S"))  val = "Success";
    else if(abbr.equals("W"))  val = "Warning";
    else if(abbr.equals("E"))  val = "Error";
    else if(abbr.equals("A"))  val = "Assert";
    else if(abbr.equals("F"))  val = "Fatal";
    else  val = "unknown";
    return val;
  }

  /**
   * Exact-case mapping of the importance symbol; anything else, including an empty field, gives
   * unknown.
   */
  String getImportanceDesc(String abbr)
  {
    String val = "";
    if(abbr.equals("<<"))  val = "Least";
    else if(abbr.equals("<="))  val = "Less";
    else if(abbr.equals("=="))  val = "Normal";
    else if(abbr.equals(">="))  val = "High";
    else if(abbr.equals(">>"))  val = "Highest";
    else  val = "unknown";
    return val;
  }


  /* Extract the fields of a pipe separated log line and return the list of fields as an arraylist */
  public ArrayList getChosenFieldsList(String aline)
  {
    // fieldCnt is 1-based and counts only fields closed by a |; text after the last | is never
    // read, so a field past the last pipe keeps its default.
    int fieldCnt = 1;
    int searchFrom = 0;
    int pos = 0;

    String strLocation = "-";
    String strTime = "-";
    String strTrace = "-";
    String strActionDDList = "-";
    String strText = "-";
    String strDetails = "-";
    String strExeptnName = "-";
    String strPID = "-";
    String strCalName = "-";
    String strCaleName = "-";

    String strImportance = "";
    String strSeverity = "";

    pos = aline.indexOf("|", searchFrom);
    String strTemp = "-";

    while (pos != -1) 
    {
      // Blank fields are reported as -.
      strTemp = aline.substring(searchFrom, pos).trim();
      if (strTemp.equalsIgnoreCase("")) 
      {
        strTemp = "-";
      }

      if (fieldCnt ==  1) 
      {  
        // A location over 512 characters is cut to its first 500 plus ..., so a 600-character
        // value becomes 503 characters.
        if (strTemp.length() > 512) 
          strTemp = strTemp.substring(0, 500) + "...";
        strLocation = strTemp;
      }
      else  if (fieldCnt == 3) 
      {  
        strTime = strTemp;  
      }
      else  if (fieldCnt == 5) 
      {  
        strTrace = strTemp;  			
      }
      else  if (fieldCnt == 10) 
      {  
        // Field 10 is shortened by parseServerName before it is stored.
        strActionDDList = parseServerName(strTemp);
      }
      else  if (fieldCnt == 36) 
      {  
        // Text over 1024 characters is cut to 1000 plus ....
        if (strTemp.length() > 1024) 
          strTemp = strTemp.substring(0, 1000) + "...";

        strText = strTemp;
      }
      else  if (fieldCnt == 37) 
      {  
        // Details over 2048 characters are cut to 2040 plus ....
        if (strTemp.length() > 2048) 
          strTemp = strTemp.substring(0, 2040) + "...";
        strDetails = strTemp;
      }
      else  if (fieldCnt == 9) 
      {  
        strExeptnName = strTemp;
      }
      else  if (fieldCnt == 11) 
      {  
        strPID = strTemp;
      }
      else  if (fieldCnt == 21) 
      {  
        strCalName = strTemp;
      }
      else  if (fieldCnt == 23) 
      {  
        strCaleName = strTemp;
      }
      else  if (fieldCnt ==  7) 
      {  
        // Importance and severity default to empty rather than -, so a line with fewer than eight
        // closed fields maps to unknown.
        strImportance = strTemp;
      }
      else  if (fieldCnt ==  8) 
      {  
        strSeverity = strTemp;
      }

      // The next field starts after this pipe; two pipes in a row give an empty field, reported as
      // -.
      searchFrom = pos + 1;
      pos = aline.indexOf("|", searchFrom);
      fieldCnt++;
    }		

    printOut("Parsed Line cols : " + 
        "Location = " + strLocation + 
        "Time = " + strTime + 
        " Trace = " + strTrace + 
        " Server process name  = " + strActionDDList + 
        " Text = " + strText + 
        " Details = " + strDetails + 
        " excpn  = " + strExeptnName + 
        " pid = " + strPID + 
        " callerName = " + strCalName + 
        " calleeName = " + strCaleName +
        " Importance = " + strImportance +
        " Severity = " + strSeverity
    );
    /*  tempList elements 
        time[0] - Location
        [1] - Time
        [2] - Trace
        [3] - Server process name
        [4] - Text
        [5] - Details
        [6] - exception name
        [7] - PID
        [8] - Caller Name
        [9] - Callee Name
        [10] - Importance
        [11] - Severity
     */


    ArrayList tmpRow = new ArrayList();
    // This order is what getMeasListFromLines relies on when it joins elements 0 to 9 and reads
    // elements 10 and 11.
    tmpRow.add(strLocation);
    tmpRow.add(strTime);
    tmpRow.add(strTrace);
    tmpRow.add(strActionDDList);
    tmpRow.add(strText);
    tmpRow.add(strDetails);
    tmpRow.add(strExeptnName);
    tmpRow.add(strPID);
    tmpRow.add(strCalName);
    tmpRow.add(strCaleName);
    tmpRow.add(strImportance);
    tmpRow.add(strSeverity);

    return tmpRow;
  }



  /**
   * Keeps the text before the first dot, then cuts at an underscore followed by nodeName. With
   * nodeName n1, JobSrv_n1.host becomes JobSrv; with an empty nodeName the cut falls at the first
   * underscore. A value without a dot is returned unchanged.
   */
  String parseServerName(String str)
  {
    int ind = str.indexOf(".");

    if(ind > -1) 
    {
      str = str.substring(0, ind);

      ind = str.indexOf("_" + nodeName);

      if(ind > -1) str = str.substring(0, ind);    
    }

    return str;
  }

  /************************************************
   * ** To compute the error count of 'al_alertFileLines'
   * *********************************************/

  public ArrayList computeErrorCount(String pattern, 
      String prevPostLine, ArrayList excludeList)
  {
    //Multiple patterns in the pattern are separated by the char +
    int prevLine = 0;
    // Returns one context list per matched line of al_alertFileLines. prevPostLine 2:3 means two
    // lines before and three after; a spec without a colon means none.
    int postLine = 0;
    StringTokenizer st = new StringTokenizer(prevPostLine, ":");

    if(prevPostLine.indexOf(":") > -1)
    {
      prevLine = (Integer.parseInt(st.nextToken())); 
      postLine = (Integer.parseInt(st.nextToken()));
    }


    // Alternatives in one pattern are separated by +, and a line counts once if any alternative
    // matches.
    st = new StringTokenizer(pattern, "+");
    int maxTokens = st.countTokens();
    ArrayList patternList = new ArrayList();

    for(int i = 0; i < maxTokens; i++) patternList.add(st.nextToken());

    ArrayList temp = new ArrayList();

    int excpListSize  = excludeList.size();

    for(int i = 0; i < al_alertFileLines.size(); i++)
    {
      String str = (String)al_alertFileLines.get(i);

      boolean neglect = false;

      // Exclude patterns are checked first; an excluded line is neither counted nor removed.
      for(int kk = 0; kk < excpListSize; kk++)
      {
        if(isMatch(str ,(String)excludeList.get(kk))) { neglect = true; break; }
      }

      if(neglect) continue; 

      ArrayList tempList = new ArrayList();

      tempList = new ArrayList();

      int numPat = patternList.size();

      boolean foundPattern = false;

      String wholeMessage = null;

      // The first alternative that matches wins; isMatch returns null for a miss.
      for(int j = 0; j < numPat; j++)
      {
        tempList = isMatch((String)patternList.get(j), al_alertFileLines, i, prevLine, postLine);

        if(tempList != null && tempList.size() == 2) 
        {
          foundPattern = true;
          break;
        }
      }

      if(foundPattern)
      {
        // isMatch returns the record list, with the matched line removed under uniqueMatch, and
        // the context list.
        al_alertFileLines = (ArrayList)tempList.get(0);
        tempList = (ArrayList)tempList.get(1);
        // With uniqueMatch the matched line was removed and the next line now sits at i; stepping
        // back keeps it from being skipped.
        if(uniqueMatch) i--;	


        if(tempList != null && tempList.size() > 0)  temp.add(tempList);
      }
    }

    return temp;
  }

  /**
   * Tests one line against a pattern with the case-sensitive or default matcher from EgTest and
   * returns null on a miss. On a match it returns the content list and the lines from ix -
   * prevLine to ix + postLine, clipped to the list.
   */
  private ArrayList isMatch(String pattern, ArrayList alertFileContent, int ix, int prevLine, int postLine)
  {
    String tempStr = (String)alertFileContent.get(ix);

    boolean foundPrev = false;

    if(isCaseSensitive  ) 
    {
      if(!(isMatch(tempStr, pattern, isCaseSensitive))) return null;
    }
    else 
    {
      if(!(isMatch(tempStr, pattern))) return null;
    }

    ArrayList stringsTillEnd = new ArrayList();
    int lowLim = ix - prevLine;

    if(lowLim < 0) lowLim = 0;

    for(int i = lowLim; i <= ix; i++) stringsTillEnd.add((String)alertFileContent.get(i));

    int upLim = ix + postLine;
    int sze = alertFileContent.size();
    if(upLim >= sze) upLim = sze - 1;

    for(int i = ix + 1; i <= upLim; i++) stringsTillEnd.add((String)alertFileContent.get(i));

    // Removal comes after the context was copied, so the matched line is still part of its own
    // context.
    if(uniqueMatch) alertFileContent.remove(ix);

    ArrayList tempALList  = new ArrayList();
    tempALList.add(alertFileContent);
    tempALList.add(stringsTillEnd);

    return tempALList;
  }

  /**
   * Replaces every occurrence, left to right without overlap; a\b\c with \ replaced by / gives
   * a/b/c. Callers here pass non-empty patterns.
   */
  protected String findAndReplaceString(String wholeString,
      String pattern, String replaceWith)
  {
    StringBuffer holdString = new StringBuffer();

    String lString = wholeString;
    while( lString.indexOf(pattern) > -1)
    {
      holdString.append ( (lString.substring(0,lString.indexOf(pattern))) +
          replaceWith );
      lString = lString.substring(lString.indexOf(pattern) +
          pattern.length(), lString.length());
    }

    if (lString.length() > 0)
    {
      holdString.append(lString);
    }

    return holdString.toString();
  }

  private int indexOfIgnoreCase(String str, String pattern)
  {
    if(str == null || str.length() == 0) return -1;
    if(pattern == null || pattern.length() == 0) return -1;

    String upperStr = str.toUpperCase();
    String upperPattern = pattern.toUpperCase();
    int matchIndex = -1;
    matchIndex = upperStr.indexOf(upperPattern);
    return matchIndex;
  }
  private boolean startsWithIgnoreCase(String str , String pattern)
  {
    if(str == null || str.equals("")) return false;
    if(pattern == null || pattern.equals("")) return false;
    String upperStr = str.toUpperCase();
    String upperPattern = pattern.toUpperCase();
    return upperStr.startsWith(upperPattern);
  }
  private boolean endsWithIgnoreCase(String str , String pattern)
  {
    if(str == null || str.equals("")) return false;
    if(pattern == null || pattern.equals("")) return false;
    String upperStr = str.toUpperCase();
    String upperPattern = pattern.toUpperCase();
    return upperStr.endsWith(upperPattern);
  }

  /**
   * Returns true when the file cannot be opened or its first line read, false when it can; the
   * reader is closed in every case, and an IOException is also written to the error log.
   */
  private boolean checkFileAccess(String fName)
  {
    BufferedReader in = null;
    String line = "";
    try 
    {
      in = new BufferedReader(new FileReader(fName));
      // Reading the first line is enough to check access
      if((line = in.readLine()) != null)
      {
      }
      in.close();
      in = null;
      return false;
    } 
    catch(IOException e)
    {
      logToErrorFile("Error : ","[BODSLogTest]"," exception occured while reading a file:"+e.toString());
      e.printStackTrace();
      return true;
    } 
    catch (Exception e2) 
    {
      e2.printStackTrace();
      return true;
    }
    finally
    {
      try 
      {
        if(in != null)
        {
          in.close();
          in = null;
        }
      }
      catch(IOException e) { e.printStackTrace(); }
    }
  }

  /**
   * Prefixes each message with the time, reportingName and entity and writes it to standard
   * output.
   */
  void printOut(String str)
  {
    String temp = new String( mySDF.format(new Date()) +
        " : [ " + reportingName + " ] : " + 
        entity + " : " + str);

    System.out.println(temp);
  }
}
