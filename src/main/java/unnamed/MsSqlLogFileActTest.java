/*
 * Collects per-log-file I/O statistics from an MS SQL Server and reports them as rates and
 * averages between two successive polls. The constructor reads and normalises the connection
 * parameters, builds the query and prepares a connection option. Each computeMeasures call then
 * runs the query, renames each row's file, keeps names that differ only in letter case apart, and
 * turns the raw counters into deltas against the previous poll. The raw counters of each call are
 * kept in prevhash, so the first successful call only reports -5 placeholders.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Reports write, read and I/O stall activity of the MS SQL Server log files,
 * one info per log file (database name and physical file name).
 */

public class MsSqlLogFileActTest extends GenericTest {

  /**
   * Matches the eight values placed in every measure list, both the computed measures and the all
   * -5 list.
   */
  private static final int i_measureCount = 8;
  private Connection conn = null;
  private String user=new String("");
  private String passwd=new String("");
  private String instance=new String("");
  private String domain=new String("");
  private String ssl="false";
  /**
   * Set only from the version check's first element; stays false until a check returns a non-empty
   * list.
   */
  private boolean isvalidTest=false;
  private boolean location=false;
  /**
   * Becomes true only after checkVersion returns a non-empty list, so a null or empty result makes
   * the next call try the check again.
   */
  private boolean validCheckDone=false;
  /**
   * Holds the trimmed comma-separated entries of exclude_info; each is compared with the raw
   * "database.physical_name" string of a row, before any path rewriting.
   */
  ArrayList excludeInfo;
  /**
   * Shared by all instances and filled once, lazily, in the constructor; sync0 is the lock object
   * that guards that first fill.
   */
  private static String fieldSep = new String("");
  private static String sync0 = new String("x");
  String s_query1= "";
  /**
   * Raw counter lists from the last successful poll, keyed by reported file name; a delta is only
   * computed for a key found both here and in the current poll.
   */
  public Hashtable prevhash=new Hashtable();
  private double version=0.0;
  private boolean isNTLMv2=false;
  public String useoption="";
  private boolean firstTime=true;
  private Properties infoProperties;
  /**
   * Changed to -5 when the test is passive; computeMeasures itself writes the literal -5 rather
   * than reading this field.
   */
  int defValue=-1;
  /**
   * Ensures the "2005 onwards" notice is written to the error log once per instance rather than on
   * every poll.
   */
  private boolean isMessageLogged=false;
  private int timeoutSecs=120;
  /**
   * Maps a lower-cased file name to the list of differently cased spellings seen so far; a
   * spelling's position in that list gives its copy number.
   */
  private Hashtable infoCaseHash=new Hashtable();
  /**
   * Every key already registered for reporting, including copies with a "__Copy<n>" suffix; it
   * lets later polls map a spelling back to the same key.
   */
  private ArrayList infoCaseList=new ArrayList();

  /**
   * Parameter values "NULL" and "none" (any case) and a missing value all become an empty string,
   * so later code never sees null credentials. The connection option and properties are prepared
   * here once and reused by each poll.
   */
  public MsSqlLogFileActTest(String[] args) {
    super(args);
    setMeasureCount(i_measureCount);
    user=getValueForParam("user");
    passwd=getValueForParam("password");
    instance=getValueForParam("instance");
    domain=getValueForParam("domain");
    ssl=getValueForParam("ssl");
    String str=getValueForParam("exclude_info");
    // "none" turns the exclusion off; for example "db1.C:\x.ldf, db2.D:\y.ldf" gives two trimmed
    // entries.
    if(str!=null && str.length()>0 && !str.equalsIgnoreCase("none"))
    {
      try
      {
        StringTokenizer excludebrowsers = new StringTokenizer(str, ",");
        excludeInfo=new ArrayList();
        while(excludebrowsers.countTokens()>0)
        {
          String excludeBrowser=excludebrowsers.nextToken().trim();
          excludeInfo.add(excludeBrowser);
        }
      }
      catch(Exception ex)
      {
        logToErrorFile("Error :"," MsSqlLogFileActTest StringTokenizer error ",ex.toString());
        ex.printStackTrace();
      }
    }
    // Accepts true, yes or y in any case, ignoring surrounding spaces; any other value, including
    // a missing one, leaves NTLMv2 off.
    String isNtlTmp=getValueForParam("isntlmv2");
    if(isNtlTmp!=null &&(isNtlTmp.trim().equalsIgnoreCase("true") || isNtlTmp.trim().equalsIgnoreCase("yes") || isNtlTmp.trim().equalsIgnoreCase("y")))
    {
      isNTLMv2=true;
    }
    else
    {
      isNTLMv2=false;
    }
    // Only true or yes turns on the full-path naming; y is not accepted here, unlike isntlmv2.
    String showLogfilePath=getValueForParam("show_logfile_path");
    if(showLogfilePath!=null && (showLogfilePath.trim().equalsIgnoreCase("true") || showLogfilePath.trim().equalsIgnoreCase("yes")))
    {
      location=true;
    }
    else
    {
      location=false;
    }
    if(user==null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
    {
      user="";
    }
    if(passwd==null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
    {
      passwd="";
    }
    if(instance==null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
    {
      instance="";
    }
    if(domain==null || domain.equalsIgnoreCase("NULL") ||domain.equalsIgnoreCase("none"))
    {
      domain="";
    }
    // Only y and yes are rewritten to "true"; any other value, "true" included, is passed on as
    // given.
    if(ssl!=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
    {
      ssl="true";
    }
    // A missing, "NULL", "none" or non-numeric timeout falls back to 120 seconds.
    String strTimeout = getValueForParam("timeout(seconds)");
    if(strTimeout==null || strTimeout.equalsIgnoreCase("NULL") || strTimeout.equalsIgnoreCase("none"))
      strTimeout="120";
    try
    {
      timeoutSecs=Integer.parseInt(strTimeout);
    }catch(Exception e)
    {
      timeoutSecs=120;
    }
    // Returns one row per file whose type_desc is LOG, joined on database and file id with the
    // virtual file stats. Rows are ordered by bytes written, largest first. The last column is the
    // size converted to MB.
    s_query1 = "select db_name(mf.database_id) as database_name, mf.physical_name, vfs.num_of_writes, vfs.num_of_bytes_written, vfs.io_stall_write_ms, vfs.num_of_reads, vfs.num_of_bytes_read, vfs.io_stall_read_ms, vfs.io_stall, vfs.size_on_disk_bytes/(1024*1024) as size_on_disk_mb from sys.master_files mf join sys.dm_io_virtual_file_stats(NULL, NULL) vfs on mf.database_id=vfs.database_id and mf.file_id=vfs.file_id where mf.type_desc = 'LOG' order by vfs.num_of_bytes_written desc";
    targetHost=IPV6Helper.getValidIPAddress(targetHost);
    // The address is first passed through IPV6Helper, and the same address is used for the version
    // check and every later connection.
    useoption=ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
    infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
    // Double-checked so that only the first instance to arrive pays for building EgTesterInfo. The
    // second test inside the lock stops a concurrent instance from repeating the fill.
    if (fieldSep.length() == 0) {
      synchronized (sync0) {
        if (fieldSep.length() == 0) {
          fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
        }
      }
    }
    // isPassive comes from the base class and is read only here.
    if(isPassive)
    {
      defValue=-5;
    }
  }

  /**
   * Control passes through the version gate, a fresh connection, the query and row loop,
   * case-aware key assignment, then delta computation against prevhash. Any exception after the
   * statement is created is logged, skips the rest of the poll and leaves prevhash unchanged. The
   * connection is closed in every case except when it is null.
   */
  public void computeMeasures(Hashtable hashtable) {
    if(!validCheckDone)
    {
      // The test counts as valid only when the first element equals "1", ignoring case; a failed
      // or empty check returns without marking the check done.
      ArrayList tempArray = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
      if(tempArray==null || tempArray.size()<=0)
      {
        return;
      }
      validCheckDone=true;
      if(((String)tempArray.get(0)).equalsIgnoreCase("1"))
        isvalidTest=true;
    }
    // An invalid server is not queried at all; isNewDynamicInfoTest is set on each such call
    // before returning.
    if(!isvalidTest){
      if(!isMessageLogged)
      {
        isMessageLogged=true;
        logToErrorFile("Info :"," MsSqlLogFileActTest support from MsSql server 2005 onwards ",targetHost);
      }
      isNewDynamicInfoTest=true;
      return;
    }
    Statement statement = null;
    ResultSet resultset1 = null;
    String Sql_File_Name="";
    String Sql_File_Path="";
    double num_of_writes=0;
    double num_of_bytes_written=0;
    String io_stall_write="";
    double num_of_reads=0;
    double num_of_bytes_read=0;
    String io_stall_read="";
    String Io_stall="";
    String Size_on__disk="";
    Hashtable currenthash=new Hashtable();
    // A new connection is fetched on every poll and closed in the finally block, so none is held
    // between polls.
    conn = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
    if(conn==null){
      logToErrorFile("ERROR:",entity,
          " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
      return;
    }
    try{
      statement = conn.createStatement();
    }
    catch (Exception stmtEx) {
      // Returns before the query, so prevhash keeps the counters from the last successful poll.
      logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,stmtEx.toString());
      closeStmt(statement);
      closeConn(conn);
      stmtEx.printStackTrace();
      return;
    }
    try{
      ArrayList tempdata = new ArrayList();
      if(debug) System.out.println("[MsSqlLogFileActTest] Query : "+s_query1);
      resultset1 = statement.executeQuery(s_query1);
      while (resultset1.next()) {
        if(debug) System.out.println("[MsSqlDataFileTest]inside resultset");
        String db_name = resultset1.getString(1);
        String phy_name = resultset1.getString(2);
        // The raw name is kept in orig_file_name for the exclusion check, because the reported
        // name is rewritten below.
        Sql_File_Name=db_name+"."+phy_name;
        String orig_file_name=Sql_File_Name;
        int len=db_name.length();
        // Every backslash becomes a forward slash, so the lastIndexOf('/') calls below find the
        // last directory separator of Windows paths.
        String tokenized_name=myTokenizer(Sql_File_Name, "\\");
        if(!location){
          // drop the directory part between the database name and the file name
          int temp_len=tokenized_name.length();
          temp_len=len;
          // Example: database "sales" with file "C:\Data\sales_log.ldf" gives
          // "sales.C:/Data/sales_log.ldf". The substring from index 5 up to just after the last
          // slash is ".C:/Data/", and replacing it with ":" yields "sales:sales_log.ldf".
          String temp_path=tokenized_name.substring(temp_len,(tokenized_name.lastIndexOf('/')+1));
          Sql_File_Name=findAndReplaceString(tokenized_name,temp_path,":");
        }
        else{
          // shorten long paths by replacing part of the directory with "..."
          if(tokenized_name.length()>128)
          {
            // Example: for a 140-character name, diff is 16, so the 16 characters just before the
            // last slash become "..." and the name shrinks to 127 characters when that text occurs
            // once. Slashes are then turned back into backslashes.
            int diff=tokenized_name.length()-124;
            int lastslash=tokenized_name.lastIndexOf('/');
            String cutPart=tokenized_name.substring(lastslash-diff,lastslash);
            Sql_File_Name=findAndReplaceString(tokenized_name,cutPart,"...");
            Sql_File_Name=myTokenizer(Sql_File_Name, "/");
          }
        }
        // Excluded rows are skipped before their counters are read, so they never reach prevhash
        // or the case lists.
        if(excludeInfo!=null && excludeInfo.size()>0 && excludeInfo.contains(orig_file_name))
        {
          continue;
        }
        num_of_writes=resultset1.getDouble(3);
        num_of_bytes_written=resultset1.getDouble(4);
        // The stall and size columns are read as strings and parsed by new Double below; a null or
        // non-numeric value throws there and ends the whole poll in the outer catch.
        io_stall_write=resultset1.getString(5);
        num_of_reads=resultset1.getDouble(6);
        num_of_bytes_read=resultset1.getDouble(7);
        io_stall_read=resultset1.getString(8);
        Io_stall=resultset1.getString(9);
        Size_on__disk=resultset1.getString(10);
        // Order is fixed and the delta code reads it by index: writes, bytes written, write stall,
        // reads, bytes read, read stall, total stall, size in MB.
        ArrayList statList=new ArrayList();
        statList.add(new Double(num_of_writes));
        statList.add(new Double(num_of_bytes_written));
        statList.add(new Double(io_stall_write));
        statList.add(new Double(num_of_reads));
        statList.add(new Double(num_of_bytes_read));
        statList.add(new Double(io_stall_read));
        statList.add(new Double(Io_stall));
        statList.add(new Double(Size_on__disk));
        ArrayList fileEntry = new ArrayList();
        fileEntry.add(Sql_File_Name);
        fileEntry.add(statList);
        tempdata.add(fileEntry);
        if(debug)
        {
          System.out.println("[MsSqlLogFileActTest]Num_of_writes======>"+num_of_writes);
          System.out.println("[MsSqlLogFileActTest]Num_of_bytes_written======>"+num_of_bytes_written);
          System.out.println("[MsSqlLogFileActTest]Io_stall_write======>"+io_stall_write);
          System.out.println("[MsSqlLogFileActTest]Num_of_reads======>"+num_of_reads);
          System.out.println("[MsSqlLogFileActTest]Num_of_bytes_read======>"+num_of_bytes_read);
          System.out.println("[MsSqlLogFileActTest]Io_stall_read======>"+io_stall_read);
          System.out.println("[MsSqlLogFileActTest]Io_stall======>"+Io_stall);
          System.out.println("[MsSqlLogFileActTest]Size_on_disk======>"+Size_on__disk);
          System.out.println("[MsSqlLogFileActTest]currenthash======>"+currenthash);
        }
      }
      // Names are case-sensitive keys, but two files that differ only in letter case would
      // otherwise collide on the reporting side, so later spellings get a "__Copy<n>" suffix. Once
      // registered, a spelling maps to the same key on every later poll.
      if(tempdata!=null && tempdata.size()>0)
      {
        String exactInfo="";
        String mainInfo="";
        int flag=1;
        for(int i=0; i<tempdata.size(); i++)
        {
          ArrayList fileEntry=(ArrayList)tempdata.get(i);
          String infoKey=(String)fileEntry.get(0);
          ArrayList dataval=(ArrayList)fileEntry.get(1);
          // The lower-cased form is the infoCaseHash key that groups all spellings of one name.
          mainInfo=infoKey.toLowerCase();
          if(infoCaseList!=null && infoCaseList.size()>0)
          {
            for(int z=0; z<infoCaseList.size(); z++)
            {
              exactInfo=(String)infoCaseList.get(z);
              // An entry carrying "__" is a renamed copy or a name holding "__". The whole entry
              // and its part before the last "__" are compared with the current name, so the
              // current name is reported under the stored key.
              if(exactInfo.indexOf("__")>-1)
              {
                exactInfo=exactInfo.substring(0,exactInfo.lastIndexOf("__"));
                System.out.println("exactInfo::"+exactInfo);
                // Example: if "sales:log.ldf__Copy1" is registered, a current name "sales:log.ldf"
                // matches its prefix and is reported under the suffixed key.
                if(infoKey.equals(exactInfo) || infoKey.equals(infoCaseList.get(z)))
                {
                  flag=0;
                  infoKey=(String)infoCaseList.get(z);
                  System.out.println(entity+":Already available conditiion::"+infoKey);
                  break;
                }
              }
              else if(infoCaseList.contains(infoKey))
              {
                // This checks the whole list for the exact current name, not just entry z, so a
                // plain registered name stops the search at the first entry without "__".
                System.out.println(entity+":Already available conditiion::"+infoKey);
                flag=0;
                break;
              }
            }
          }
          if(flag==1)
          {
            System.out.println(entity+":measDesc is a new info::"+infoKey);
            ArrayList tempList=new ArrayList();
            if(infoCaseHash!=null && infoCaseHash.size()>0)
            {
              if(infoCaseHash.containsKey(mainInfo))
              {
                // same name in another letter case: register as a numbered copy
                tempList=(ArrayList)infoCaseHash.get(mainInfo);
                int count=tempList.size();
                tempList.add(infoKey);
                infoCaseHash.put(mainInfo,tempList);
                // Example: "Sales:a.ldf" registered first, then "sales:a.ldf" arrives; the list
                // for "sales:a.ldf" already had one entry, so the new key is "sales:a.ldf__Copy1".
                infoKey=infoKey+"__Copy"+count;
                infoCaseList.add(infoKey);
              }
              else
              {
                tempList=new ArrayList();
                tempList.add(infoKey);
                infoCaseList.add(infoKey);
                infoCaseHash.put(mainInfo,tempList);
              }
            }
            else
            {
              tempList=new ArrayList();
              tempList.add(infoKey);
              infoCaseHash.put(mainInfo,tempList);
              infoCaseList.add(infoKey);
            }
          }
          System.out.println(entity+":Passing measure INFO::"+infoKey+"::"+dataval);
          currenthash.put(infoKey,dataval);
          // Reset per row so each name starts as new until a registered key matches it.
          flag=1;
        }
        System.out.println(entity+":infoCaseList::"+infoCaseList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
        System.out.println(entity+":infoCaseHash::"+infoCaseHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
      }
      if(currenthash!=null){
        Enumeration enumData=currenthash.keys();
        String key="";
        while(enumData.hasMoreElements()){
          key=(String)enumData.nextElement();
          // An empty prevhash, as on the first successful poll, makes every key report eight -5
          // values instead of deltas.
          if(prevhash != null && prevhash.size()>0)
          {
            ArrayList old_stats = (ArrayList)prevhash.get(key);
            ArrayList new_stats = (ArrayList)currenthash.get(key);
            // When prevhash is non-empty but lacks this key, for a newly appeared file, nothing is
            // reported for it this poll; it gets a delta from the next one.
            if(old_stats!=null && new_stats!=null){
              double tmp_writes=((Double)new_stats.get(0)).doubleValue();
              double tmp_bwritten=((Double)new_stats.get(1)).doubleValue();
              double tmp_iwrites=((Double)new_stats.get(2)).doubleValue();
              double tmp_reads=((Double)new_stats.get(3)).doubleValue();
              double tmp_bread=((Double)new_stats.get(4)).doubleValue();
              double tmp_ireads=((Double)new_stats.get(5)).doubleValue();
              double tmp_ios=((Double)new_stats.get(6)).doubleValue();
              double tmp_size=((Double)new_stats.get(7)).doubleValue();
              double old_writes=((Double)old_stats.get(0)).doubleValue();
              double old_bwritten=((Double)old_stats.get(1)).doubleValue();
              double old_iwrites=((Double)old_stats.get(2)).doubleValue();
              double old_reads=((Double)old_stats.get(3)).doubleValue();
              double old_bread=((Double)old_stats.get(4)).doubleValue();
              double old_ireads=((Double)old_stats.get(5)).doubleValue();
              double old_ios=((Double)old_stats.get(6)).doubleValue();
              double avg_of_write=0;
              // Byte deltas are converted to KB; for example 1048576 to 2097152 bytes gives 1024.
              tmp_bwritten=tmp_bwritten-old_bwritten;
              tmp_bwritten=tmp_bwritten/1024;
              double b_written=tmp_writes-old_writes;
              // Average write stall is the stall delta over the write-count delta. For example,
              // writes going from 100 to 160 and stall from 400 to 700 gives 300/60 = 5; it stays
              // 0 when no writes happened.
              if(b_written>0){
                tmp_iwrites=tmp_iwrites-old_iwrites;
                avg_of_write=tmp_iwrites/b_written;
              }
              double avg_of_reads=0;
              tmp_bread=tmp_bread-old_bread;
              tmp_bread=tmp_bread/1024;
              double b_reads=tmp_reads-old_reads;
              if(b_reads>0){
                tmp_ireads=tmp_ireads-old_ireads;
                avg_of_reads=tmp_ireads/b_reads;
              }
              double tmp_ios_stal=tmp_ios-old_ios;
              // Stays -5 when either count fell, so the total-stall ratio below is left at 0. The
              // sum uses raw counts, because the division by measurePeriod happens after it.
              double sum=-5;
              if(b_written>=0 && b_reads>=0){
                sum=(b_written+b_reads);
              }
              // Turns the count and KB deltas into per-second rates; for example 60 writes over a
              // measurePeriod of 300 gives 0.2. Averages and the stall ratio are not divided.
              if(measurePeriod>0)
              {
                b_written=b_written/measurePeriod;
                tmp_bwritten=tmp_bwritten/measurePeriod;
                b_reads=b_reads/measurePeriod;
                tmp_bread=tmp_bread/measurePeriod;
              }
              double num_of_hit_ios_stall=0;
              if(sum>0){
                num_of_hit_ios_stall=tmp_ios_stal/sum;
              }
              // A negative value after the deltas, as when a counter is lower than in the previous
              // poll, is reported as -5 rather than as a negative rate.
              if(b_written<0){
                b_written=-5;
              }
              if(tmp_bwritten<0){
                tmp_bwritten=-5;
              }
              if(avg_of_write<0){
                avg_of_write=-5;
              }
              if(b_reads<0){
                b_reads=-5;
              }
              if(tmp_bread<0){
                tmp_bread=-5;
              }
              if(avg_of_reads<0){
                avg_of_reads=-5;
              }
              if(num_of_hit_ios_stall<0){
                num_of_hit_ios_stall=-5;
              }
              if(debug)
              {
                System.out.println("[MsSqlLogFileActTest]Diff_Num_of_writes======>"+b_written);
                System.out.println("[MsSqlLogFileActTest]Diff_Num_of_bytes_written======>"+tmp_bwritten);
                System.out.println("[MsSqlLogFileActTest]Diff_Io_stall_write======>"+avg_of_write);
                System.out.println("[MsSqlLogFileActTest]Diff_Num_of_reads======>"+b_reads);
                System.out.println("[MsSqlLogFileActTest]Diff_Num_of_bytes_read======>"+tmp_bread);
                System.out.println("[MsSqlLogFileActTest]Diff_Io_stall_read======>"+avg_of_reads);
                System.out.println("[MsSqlLogFileActTest]Diff_Io_stall======>"+num_of_hit_ios_stall);
              }
              ArrayList measures=new ArrayList();
              measures.add(new Double(b_written));
              measures.add(new Double(tmp_bwritten));
              measures.add(new Double(avg_of_write));
              measures.add(new Double(b_reads));
              measures.add(new Double(tmp_bread));
              measures.add(new Double(avg_of_reads));
              measures.add(new Double(num_of_hit_ios_stall));
              // Size is the current MB value, not a delta.
              measures.add(new Double(tmp_size));
              if(debug)
                System.out.println("[MsSqlLogFileActTest] key1====>"+key+" value1===>"+measures);
              addNewMeasure(key,measures);
            }
          }
          else
          {
            ArrayList notAvaliable=new ArrayList();
            notAvaliable.add(new Double(-5));
            notAvaliable.add(new Double(-5));
            notAvaliable.add(new Double(-5));
            notAvaliable.add(new Double(-5));
            notAvaliable.add(new Double(-5));
            notAvaliable.add(new Double(-5));
            notAvaliable.add(new Double(-5));
            notAvaliable.add(new Double(-5));
            if(debug)
              System.out.println("[MsSqlLogFileActTest]Notavaliable key==>"+key+" value===>"+notAvaliable);
            addNewMeasure(key,notAvaliable);
          }
        }
        if(debug)
          System.out.println("[MsSqlLogFileActTest]previoushash=====>"+prevhash);
        // The clone is a new table that shares the same value lists, so the counters of this poll
        // become the baseline for the next one.
        Hashtable temphash = (Hashtable)currenthash.clone();
        prevhash=temphash;
      }
    }
    catch (Exception ex)
    {
      // Failures from parsing, casting or the query land here; prevhash is then not replaced, so
      // the next poll's deltas span two intervals.
      logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,ex.toString());
      ex.printStackTrace();
    }
    finally
    {
      // Each close helper catches its own exceptions, so a failure closing one resource does not
      // stop the others from closing.
      if (resultset1 != null) closeRs(resultset1);
      if (statement != null) closeStmt(statement);
      if (conn != null) closeConn(conn);
    }
  }
  /**
   * Swaps separators in one direction. With "/" each slash becomes a backslash; with any other
   * separator each occurrence becomes "/". Null or empty input gives an empty string.
   */
  private static String myTokenizer(String str, String Seperator){
    StringBuffer sbFile = new StringBuffer();
    if(str == null || str.length() == 0) return "";
    int start=0,end=0;
    String temps=null;
    end=str.indexOf(Seperator);
    int len = Seperator.length();
    if(Seperator.equals("/"))
    {
      while(end >= 0) {
        temps=str.substring(start,end);
        sbFile.append(temps+"\\");
        start=end+len;
        end=str.indexOf(Seperator,start);
      }
      sbFile.append(str.substring(start));
    }
    else
    {
      while(end >= 0) {
        temps=str.substring(start,end);
        sbFile.append(temps+"/");
        start=end+len;
        end=str.indexOf(Seperator,start);
      }
      sbFile.append(str.substring(start));
    }
    return sbFile.toString();
  }
  /**
   * Any exception from close is ignored silently, unlike the other two helpers, which print the
   * stack trace.
   */
  private void closeRs(ResultSet rs) {
    try {
      if(rs != null) {
        rs.close();
        rs = null;
      }
    }
    catch (Exception ex) {
    }
  }
  /**
   * Both Exception and other Throwables from close are caught and printed, so closing never throws
   * to the caller.
   */
  private void closeStmt(Statement stmt) {
    try {
      if(stmt != null) {
        stmt.close();
        stmt = null;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }
  /**
   * Closes the per-poll connection; errors are printed and not passed on.
   */
  private void closeConn(Connection con) {
    try {
      if(con != null) {
        con.close();
        con = null;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }
  /**
   * Replaces every occurrence of toBeReplace in text, working from left to right without overlaps.
   */
  private String findAndReplaceString(String text,String toBeReplace, String replaceString) {
    // Example: replacing "/a/" in "x/a/y" gives "x" + replacement, then "y" is appended. A match
    // that ends the text leaves nothing to append, which the length check handles.
    StringBuffer strbuf=new StringBuffer();
    while(text.indexOf(toBeReplace)>-1){
      strbuf.append(text.substring(0,text.indexOf(toBeReplace))+replaceString);
      text=text.substring(text.indexOf(toBeReplace)+toBeReplace.length(),text.length());
    }
    if(text.length()>0)
      strbuf.append(text);
    return strbuf.toString();
  }
  /**
   * Runs a single poll with arguments from the command line; as prevhash starts empty, every
   * reported file gets eight -5 values.
   */
  public static void main(String[] args) {
    MsSqlLogFileActTest test = new MsSqlLogFileActTest(args);
    test.computeMeasures(new Hashtable());
  }

}
