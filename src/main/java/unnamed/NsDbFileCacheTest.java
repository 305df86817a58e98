/*
 * Gathers per-database-file cache statistics by launching a child JVM that runs an LDAP base
 * search on a monitor entry, parsing its output, and reporting three measures per file.
 * computeMeasures builds the command with prepareCmd, which takes selected -D flags from
 * prepareCmd1, and runs it through getExecOutputLines. It parses lines of the form prefix, index,
 * colon, value into per-index tables and joins them by index to each file name. It then diffs the
 * raw counters against ht_prevValues from the previous call. That shared history is replaced with
 * an empty table whenever the output is unusable or an exception escapes, so the next call reports
 * -1 for every file.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Each call to computeMeasures depends on the counters left by the previous call, so measures are
 * only meaningful from the second run per file onward.
 */
public class NsDbFileCacheTest extends GenericTest
{
  /* private instance variables */

  private String s_search="cn=monitor,cn=ldbm";
  /**
   * The string "none" in any letter case means no bind DN is sent; the constructor replaces this
   * default with the configured parameter.
   */
  private String s_dn="none";
  private String s_pwd="none";
  private String errorMsg=" ";
  private EgUtilities egutil=EgUtilities.createInstance();

  /* private declarations */

  private String s_dbfilename=null;
  private double d_dbfilecachehit = 0.0;
  private double d_dbfilecachemiss = 0.0;
  private double d_dbfilepagein = 0.0;
  private double d_dbfilepageout = 0.0;

  /* values from last test case */

  private double d_pdbfilecachehit=-1;
  private double d_pdbfilecachemiss=-1;
  private double d_pdbfilepagein=-1;
  private double d_pdbfilepageout=-1;

  /**
   * Maps a database file name to a list of four Integers in the fixed order hit, miss, page-in,
   * page-out, as written at the end of each pass.
   */
  private Hashtable ht_prevValues = new Hashtable();

  public NsDbFileCacheTest(String[] params)
  {
    super(params);
    // Three matches the three Doubles added to al_values per file: hit ratio, page-in rate and
    // page-out rate.
    setMeasureCount(3);
    s_dn=getValueForParam("distinguishedname");
    s_pwd=getValueForParam("password");
  }

  @Override
  public void computeMeasures(Hashtable measures)
  {
    try
    {
      String cmd=prepareCmd();
      ArrayList execOutputLines=egutil.getExecOutputLines(cmd);
      // The result is expected to hold exactly two lists, standard output lines then error lines;
      // any other shape drops the history so later counters are not diffed against stale ones.
      if(execOutputLines.size()!=2)
      {
        ht_prevValues=null;
        ht_prevValues=new Hashtable();
        return;
      }

      ArrayList outputLines=(ArrayList)execOutputLines.get(0);
      ArrayList errorLines=(ArrayList)execOutputLines.get(1);
      if(outputLines==null || errorLines==null)
      {
        ht_prevValues=null;
        ht_prevValues=new Hashtable();
        return;
      }

      // With no output, a null first error line returns without touching the history, while a real
      // error message clears it.
      if(outputLines.size()==0)
      {
        String error=(String)errorLines.get(0);
        if(error==null)
          return;

        ht_prevValues=null;
        ht_prevValues=new Hashtable();
        return;
      }

      String value;
      int equalToPos = 0;
      String key = null;
      String val = null;

      // All five tables share the same Integer index key, which is what ties a file name to its
      // four counters.
      Hashtable ht_dbfilename=new Hashtable();
      Hashtable ht_dbfilecachehit=new Hashtable();
      Hashtable ht_dbfilecachemiss=new Hashtable();
      Hashtable ht_dbfilepagein=new Hashtable();
      Hashtable ht_dbfilepageout=new Hashtable();
      for(int i=0;i<outputLines.size();i++)
      {
        String s_value=(String)outputLines.get(i);
        if(s_value.indexOf("dbfilename")==0)
        {
          // Skips the ten-letter prefix plus one separator character, so "dbfilename-3: a.db"
          // leaves "3: a.db", giving key 3 and value "a.db".
          value=s_value.substring(11);
          if(value!=null)
          {
            equalToPos=0;
            // Lines without a colon are ignored.
            if((equalToPos=value.indexOf(":"))>=0)
            {
              try
              {
                key = value.substring(0, equalToPos);
                val = value.substring(equalToPos+1);
                if(key!=null && val!=null)
                {
                  key = key.trim();
                  val = val.trim();
                  // A non-numeric index throws NumberFormatException, which the catch turns into
                  // skipping just this line.
                  ht_dbfilename.put(new Integer(key),val);
                }
                else
                  continue;
              }
              catch(Exception e)
              {
                continue;
              }
            }
          }
        }
        // The five prefixes differ early enough that any line matches at most one branch, so plain
        // ifs act like else-ifs.
        if(s_value.indexOf("dbfilecachehit")==0)
        {
          value=s_value.substring(15);
          if(value!=null)
          {
            equalToPos=0;
            if((equalToPos=value.indexOf(":"))>=0)
            {
              try
              {
                key = value.substring(0, equalToPos);
                val = value.substring(equalToPos+1);
                if(key!=null && val!=null)
                {
                  key = key.trim();
                  val = val.trim();
                  // A counter that is not a valid int, including one too large for int, throws and
                  // the line is dropped.
                  Integer i_val = new Integer(val);
                  ht_dbfilecachehit.put(new Integer(key),i_val);
                }
                else
                  continue;
              }
              catch(Exception e)
              {
                continue;
              }
            }
          }
        }
        if(s_value.indexOf("dbfilecachemiss")==0)
        {
          value=s_value.substring(16);
          if(value!=null)
          {
            equalToPos=0;
            if((equalToPos=value.indexOf(":"))>=0)
            {
              try
              {
                key = value.substring(0, equalToPos);
                val = value.substring(equalToPos+1);
                if(key!=null && val!=null)
                {
                  key = key.trim();
                  val = val.trim();
                  Integer i_val = new Integer(val);
                  ht_dbfilecachemiss.put(new Integer(key),i_val);
                }
                else
                  continue;
              }
              catch(Exception e)
              {
                continue;
              }
            }
          }
        }
        if(s_value.indexOf("dbfilepagein")==0)
        {
          value=s_value.substring(13);
          if(value!=null)
          {
            equalToPos=0;
            if((equalToPos=value.indexOf(":"))>=0)
            {
              try
              {
                key = value.substring(0, equalToPos);
                val = value.substring(equalToPos + 1);
                if(key!=null && val!=null)
                {
                  key = key.trim();
                  val = val.trim();
                  Integer i_val = new Integer(val);
                  ht_dbfilepagein.put(new Integer(key), i_val);
                }
                else
                  continue;
              }
              catch(Exception e)
              {
                continue;
              }
            }
          }
        }
        if(s_value.indexOf("dbfilepageout")==0)
        {
          value=s_value.substring(14);
          if(value!=null)
          {
            equalToPos=0;
            if((equalToPos=value.indexOf(":"))>=0)
            {
              try
              {
                key = value.substring(0, equalToPos);
                val = value.substring(equalToPos + 1);
                if(key!=null && val!=null)
                {
                  key = key.trim();
                  val = val.trim();
                  Integer i_val = new Integer(val);
                  ht_dbfilepageout.put(new Integer(key), i_val);
                }
                else
                  continue;
              }
              catch(Exception e)
              {
              }
            }
          }
        }
      }

      //Begin of hashtable b

      Enumeration filenamekeys=ht_dbfilename.keys();
      // Only indices that have a file name are reported; counters for an index without a name are
      // never read.
      while(filenamekeys.hasMoreElements())
      {
        Object index=filenamekeys.nextElement();
        String s_fname=(String)ht_dbfilename.get(index);

        //Get the values and find the diff

        int i_dbfilecachehit = 0;
        int i_dbfilecachemiss = 0;
        int i_dbfilepagein = 0;
        int i_dbfilepageout = 0;

        // If any of the four counters is missing for this index, unboxing the null throws and the
        // file is skipped for this run, leaving its stored history unchanged.
        try
        {
          i_dbfilecachehit=((Integer)ht_dbfilecachehit.get(index)).intValue();
          i_dbfilecachemiss=((Integer)ht_dbfilecachemiss.get(index)).intValue();
          i_dbfilepagein=((Integer)ht_dbfilepagein.get(index)).intValue();
          i_dbfilepageout=((Integer)ht_dbfilepageout.get(index)).intValue();
        }
        catch(Exception e)
        {
          continue;
        }
        ArrayList al_values=new ArrayList();

        // On the first sighting of a file all three measures are -1; its counters are still stored
        // below so the next run can diff.
        if (ht_prevValues.get(s_fname)== null)
        {
          al_values.add(new Double(-1.0));
          al_values.add(new Double(-1.0));
          al_values.add(new Double(-1.0));
        }
        else
        {
          ArrayList prevValues= (ArrayList)ht_prevValues.get(s_fname);

          // Entries are only written with four values, so this guards against a malformed history
          // entry.
          if(prevValues.size()!=4)
            continue;

          int i_pdbfilecachehit = ((Integer)prevValues.get(0)).intValue();
          int i_pdbfilecachemiss = ((Integer)prevValues.get(1)).intValue();
          int i_pdbfilepagein = ((Integer)prevValues.get(2)).intValue();
          int i_pdbfilepageout = ((Integer)prevValues.get(3)).intValue();

          System.out.println("NsDbFileCacheTest:");
          System.out.println("------------------");

          System.out.println("index - "+index);
          System.out.println("s_fname - "+s_fname);
          System.out.println("i_dbfilecachehit - c: "+i_dbfilecachehit+" p: "+i_pdbfilecachehit);
          System.out.println("i_dbfilecachemiss - c: "+i_dbfilecachemiss+" p: "+i_pdbfilecachemiss);
          System.out.println("i_dbfilepagein - c: "+i_dbfilepagein+" p: "+i_pdbfilepagein);
          System.out.println("i_dbfilepageout - c "+i_dbfilepageout+" p: "+i_pdbfilepageout);

          // Deltas since the previous run; a counter that went down gives a negative delta.
          int ihit=i_dbfilecachehit-i_pdbfilecachehit;
          int imiss=i_dbfilecachemiss-i_pdbfilecachemiss;
          int ipin=i_dbfilepagein-i_pdbfilepagein;
          int ipout=i_dbfilepageout-i_pdbfilepageout;

          // Example: hits 1000 to 1090 and misses 200 to 210 give 90 and 10, so the ratio is 90 /
          // 100 * 100 = 90.0; with no lookups at all the ratio is reported as 100.
          if(ihit<0 || imiss<0)
            al_values.add(new Double(-1));
          else
          {
            int itotal=ihit+imiss;
            if(itotal>0)
              al_values.add(new Double(((double)ihit/itotal)*100));
            else
              al_values.add(new Double(100.0));

          }

          // Rates divide the page deltas by timeSinceLastTest; without a positive interval both
          // rates are -1. Example: 60 page-ins over an interval of 30 give 2.0.
          if(timeSinceLastTest>0)
          {
            if(ipin>=0)
              al_values.add(new Double(ipin/timeSinceLastTest));
            else
              al_values.add(new Double(-1));
            if(ipout>=0)
              al_values.add(new Double(ipout/timeSinceLastTest));
            else
              al_values.add(new Double(-1));
          }
          else
          {
            al_values.add(new Double(-1));
            al_values.add(new Double(-1));
          }
        }

        //Always store the current values for the next test case
        ArrayList curValues = new ArrayList();
        curValues.add(new Integer(i_dbfilecachehit));
        curValues.add(new Integer(i_dbfilecachemiss));
        curValues.add(new Integer(i_dbfilepagein));
        curValues.add(new Integer(i_dbfilepageout));
        // History is keyed by file name, not index, so a file is still matched if its index
        // changes between runs.
        ht_prevValues.put(s_fname,curValues);

        curValues=null;
        addNewMeasure(s_fname,al_values);
        al_values=null;
      }

      /* end of hashtable loop b */

    }
    catch(Exception ex)
    {
      // Any exception clears the whole history, so every file restarts with -1 values on the next
      // call.
      errorMsg=new String("Exception while executing NsDbFileCacheTest for target: "+targetHost);
      System.out.println(errorMsg);
      ht_prevValues = null;
      ht_prevValues=new Hashtable();
      return;
    }
  }
  /**
   * Builds a shell command that starts a new JVM with this process's class path and selected
   * properties, running the LDAP client class against targetHost and portNo.
   */
  private String prepareCmd()
  {
      String fullCmd1=prepareCmd1();

      String classPath= System.getProperty("java.class.path");
      String classPathOptions=" -cp "+"\""+classPath+"\" ";
      String fullCmd2 = null;
      String javaPath = System.getProperty("java.home");
      String javaVersion=System.getProperty("java.version");
      String javaOpts= null;
      // Versions are compared as strings, character by character. Example: "1.8.0_202" is below
      // "10.0" because '.' sorts before '0', but above "1.7", so it takes the
      // -CreateMinidumpOnCrash branch.
      boolean startClient = javaVersion.compareTo("1.5") > 0;
      String osName = System.getProperty("os.name").toLowerCase();
      // A Windows OS name switches the crash-file targets from /dev/null to NUL.
      int osIndex = osName.indexOf("win");
      if (javaVersion.compareTo("10.0") > 0) {
        javaOpts = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
        if (osIndex >= 0) {
          javaOpts = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
        }
      } else if (javaVersion.compareTo("1.7") > 0) {
        javaOpts = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
        if (osIndex >= 0) {
          javaOpts = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
        }
      } else if (javaVersion.compareTo("1.6") > 0) {
        javaOpts = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
        if (osIndex >= 0) {
          javaOpts = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
        }
      }
      String javaCom = "java";
      if (javaOpts != null) {
        javaCom = javaCom + " " + javaOpts;
      }


      String osname=new EgAgentTimer(null,null,null).getOSName();
      boolean clientsExists = true;
      // The client directory check only affects the Windows branch; the Unix branch adds -client
      // whenever the version allows it.
      File clientDir = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
      if (!clientDir.exists())
      {
        clientsExists=false;
      }
      if(osname.equalsIgnoreCase("Linux") || osname.equalsIgnoreCase("Solaris") || osname.equalsIgnoreCase("AIX")|| osname.equalsIgnoreCase("HPUX"))
      {
        // AIX never gets the -client flag.
        if(osname.equalsIgnoreCase("AIX"))
          javaPath+="/bin/"+javaCom;
        else
        {
          if(startClient == true)
            javaPath+="/bin/"+javaCom+" " + "-client";
          else
            javaPath+="/bin/"+javaCom;
        }
      }
      else if(osname.startsWith("Windows"))
      {
        if(startClient == true && clientsExists == true)
          javaPath+="\\bin\\"+javaCom+" "+"-client";
        else
          javaPath+="\\bin\\"+javaCom;
      }
      if(osname.equalsIgnoreCase("Linux") || osname.equalsIgnoreCase("Solaris") || osname.equalsIgnoreCase("HPUX") || osname.equalsIgnoreCase("AIX"))
        fullCmd2=javaPath+classPathOptions+fullCmd1;
      else if(osname.startsWith("Windows"))
        fullCmd2="cmd.exe"+" /c "+javaPath+classPathOptions+fullCmd1;

      boolean viaCmd=osname.startsWith("Windows");
      // Searches only the base entry named by s_search with the filter objectClass=*; on Windows
      // the host is passed through winArg before being placed on the command line.
      String fullCmd = fullCmd2+" unnamed.EgLdap -h "+(viaCmd?NsDirTest.winArg(String.valueOf(targetHost)):targetHost)+" -p "+portNo+" -b \""+s_search+"\" -s base objectClass=*";

     s_dn=s_dn.trim(); s_pwd=s_pwd.trim();
      // Credentials are added only when set to something other than "none"; on Windows the DN goes
      // through winArg instead of plain quotes.
      if(s_dn!=null && !s_dn.equalsIgnoreCase("none"))
          fullCmd +=viaCmd?" -D "+NsDirTest.winArg(s_dn):" -D \""+s_dn+"\"";
      if(s_pwd!=null && !s_pwd.equalsIgnoreCase("none"))
          fullCmd +=" -w "+EgCrypt.encrypt(s_pwd); // encrypted (hex digits, no quotes needed); EgLdap decrypts it

      return fullCmd;
  }

  /**
   * Turns a fixed set of JVM system properties into -Dkey="value" flags separated by spaces, so
   * the child JVM sees the same home, version and boot paths as this one.
   */
  private String prepareCmd1()
  {
      String fullCmd="";
      Properties prop=System.getProperties();

      for(Enumeration i=prop.propertyNames();i.hasMoreElements();)
      {
          String key=(String)i.nextElement();
          String value=(String)prop.get(key);
          // Properties whose key contains "separator" and properties with empty values are never
          // forwarded.
          if(key.indexOf("separator")>=0)
              continue;
          if(value.equals(""))
              continue;
          else if(value.endsWith("\\"))
              value=value.substring(0,value.length()-1);
          // Keys are matched by substring, so any key containing one of these names is forwarded.
          if (key.indexOf("sun.boot.library.path")>=0 || key.indexOf(") java.runtime.version")>=0
                                  || key.indexOf("java.home")>=0 ||  key.indexOf("java.version")>=0
                                  || key.indexOf("java.ext.dirs")>=0 || key.indexOf("sun.boot.class.path")>=0)
          {
              if(fullCmd.equals(""))
                  fullCmd="-D"+key+"=\"" +value+"\"";
              else
                  fullCmd += " -D"+key+"=\"" +value+"\"";
          }
      }

      return fullCmd;

  }

}
