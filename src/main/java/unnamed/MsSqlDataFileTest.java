/*
 * Gathers per-file I/O statistics for SQL Server data (ROWS) files and turns them into per-cycle
 * rates and averages. The constructor reads and normalizes the test parameters, builds the query
 * and sets up the connection once. Each computeMeasures call then checks the server version until
 * it gets an answer, runs the query and builds a display name per file. It then compares the
 * counters with prevhash, which holds the previous call's values. Display names that differ only
 * in letter case are kept apart through infoCaseList and infoCaseHash, which persist across calls.
 * The first cycle has no previous values and reports -5 placeholders.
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

public class MsSqlDataFileTest extends GenericTest
{
    private static final int i_measureCount = 8;

    private String user     = new String("");
    private String passwd   = new String("");
    private String instance = new String("");
    private String domain   = new String("");
    private String ssl = "false";
    /**
     * Set when the server answers "1" to the version check; while it stays false, every cycle
     * returns early without querying.
     */
    private boolean isvalidTest  = false;
    private boolean location = false;
    /**
     * Becomes true only after checkVersion returns a non-empty list, so a check that gets no
     * answer is tried again on the next cycle.
     */
    private boolean validCheckDone = false;
    ArrayList excludeInfo;

    /**
     * Shared by all instances and loaded once, in the constructor, under the lock object sync0.
     */
    private static String fieldSep      = new String("");
    private static String sync0         = new String("x");
    String s_query1="";
    private boolean isNTLMv2 = false;
    public String useoption="";
    private boolean firstTime=true;
    private Properties infoProperties;
    private boolean isMessageLogged = false;
    /**
     * Maps each display name to the eight raw counters from the last completed cycle; it is empty
     * until the first query finishes, which is why the first cycle reports placeholders.
     */
    public Hashtable prevhash = new Hashtable();
    private double version = 0.0;
    int defValue = -1;
    /**
     * Seconds passed to every ConnectionManager call; stays 120 unless the timeout(seconds)
     * parameter parses as an integer.
     */
    private int timeoutSecs = 120;
    /**
     * Keyed by lower-cased display name; each value lists the case variants seen so far, and that
     * count numbers the next __Copy suffix.
     */
    private Hashtable infoCaseHash = new Hashtable();
    /**
     * Every display name handed out so far, suffixed ones included; it is never cleared, so a file
     * keeps the same name from cycle to cycle.
     */
    private ArrayList infoCaseList = new ArrayList();

    /**
     * Reads the parameters and maps null, "NULL" and "none" to empty strings for the user,
     * password, instance and domain. It then opens the connection settings through
     * ConnectionManager, after targetHost has been passed through IPV6Helper.
     */
    public MsSqlDataFileTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        this.user = getValueForParam("user");
        this.passwd = getValueForParam("password");
        this.instance   = getValueForParam("instance");
        this.domain = getValueForParam("domain");
        this.ssl = getValueForParam("ssl");

        // Data files to leave out of the measures
        String s_excludeinfo = getValueForParam("exclude_info");

        // Entries are trimmed and later compared, case-sensitively, with the "<database>.<physical
        // path>" form of each file; "none" in any case leaves excludeInfo null, so nothing is
        // excluded.
        if(s_excludeinfo != null && s_excludeinfo.length()>0 && !s_excludeinfo.equalsIgnoreCase("none"))
        {
            try
            {
                StringTokenizer st_excludeinfo = new StringTokenizer(s_excludeinfo, "," );
                excludeInfo = new ArrayList();
                while(st_excludeinfo.countTokens()  > 0)
                {
                    String tmp = st_excludeinfo.nextToken().trim();
                    excludeInfo.add(tmp);
                }
            }
            catch (Exception e)
            {
                logToErrorFile("Error :"," MsSqlDataFileTest StringTokenizererror ",e.toString());
                e.printStackTrace();
            }
        }
        String s_location = getValueForParam("show_datafile_path");
        if(s_location != null)
        {
            if(s_location.trim().equalsIgnoreCase("true")|| s_location.trim().equalsIgnoreCase("yes"))
                location = true;
            else
                location = false;
        }
        else
            location = false;
        // To handle certain special values...
        if ((this.user == null)
                || (this.user.equalsIgnoreCase("NULL"))
                || (this.user.equalsIgnoreCase("none"))) {
            this.user = "";
        }
        if ((this.passwd == null)
                || (this.passwd.equalsIgnoreCase("NULL"))
                || (this.passwd.equalsIgnoreCase("none"))) {
            this.passwd = "";
        }
        if ((this.instance == null)
                || (this.instance.equalsIgnoreCase("NULL"))
                || (this.instance.equalsIgnoreCase("none"))) {
            this.instance = "";
        }
        if ((this.domain == null)
                || (this.domain.equalsIgnoreCase("NULL"))
                || (this.domain.equalsIgnoreCase("none"))) {
            this.domain = "";
        }
        // Per-file I/O statistics of the data (ROWS) files
        s_query1 = "select db_name(mf.database_id) as database_name," +
                     " mf.physical_name," +
                     "vfs.num_of_writes," +
                     " vfs.num_of_bytes_written," +
                     " vfs.io_stall_write_ms," +
                     "vfs.num_of_reads," +
                     " vfs.num_of_bytes_read," +
                     " vfs.io_stall_read_ms," +
                     " vfs.io_stall," +
                     " vfs.size_on_disk_bytes/(1024*1024) as size_on_disk_mb" +
                     " from sys.master_files mf" +
                     " join sys.dm_io_virtual_file_stats(NULL, NULL) vfs" +
                     " on mf.database_id=vfs.database_id and mf.file_id=vfs.file_id" +
                     " where mf.type_desc = 'ROWS'" +
                     " order by vfs.num_of_bytes_written desc";

        // Double-checked so that only the first instance to get here loads the shared separator;
        // the inner test stops a thread that waited on sync0 from loading it a second time.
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
        String tempStr = getValueForParam("isntlmv2");
        // Accepts "true", "yes" or "y", ignoring case and surrounding spaces; any other value
        // turns NTLMv2 off.
        if(tempStr != null && (tempStr.trim().equalsIgnoreCase("true")|| tempStr.trim().equalsIgnoreCase("yes") ||  tempStr.trim().equalsIgnoreCase("y") ))
        {
            isNTLMv2 = true;
        } else{
            isNTLMv2 = false;
        }
        // "y" and "yes" become "true"; any other value, "false" or null included, is passed on
        // unchanged.
        if(ssl != null && ( ssl.trim().equalsIgnoreCase("y")|| ssl.trim().equalsIgnoreCase("yes")))
            ssl = "true";

        // A missing, "NULL" or "none" value, or one that is not an integer such as "2m", leaves
        // the 120-second default.
        String timeoutValue = getValueForParam("timeout(seconds)");
        if((timeoutValue == null)
                || (timeoutValue.equalsIgnoreCase("NULL"))
                || (timeoutValue.equalsIgnoreCase("none"))) {
            timeoutValue = "120";
        }
        try{
            timeoutSecs = Integer.parseInt(timeoutValue);
        }catch(Exception e){
            timeoutSecs = 120;
        }

        targetHost = IPV6Helper.getValidIPAddress(targetHost);
        // The returned option string is reused by the checkVersion and getConnection calls in
        // computeMeasures.
        useoption =
                ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance,
                "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
        // In passive mode defValue becomes -5, the same marker used below for values that are not
        // available.
        if(isPassive)
        {
            defValue = -5;
        }
    }

    /**
     * Runs one measurement cycle. It opens a fresh connection, reads every data file's counters,
     * assigns stable display names and reports values against the previous cycle through
     * addNewMeasure. A failure after the statement is created is logged, and the result set,
     * statement and connection are still closed in finally.
     */
    @Override
    public void computeMeasures(Hashtable h_measures)
    {
        //checks the version of MsSql server. Data File Activity Test is Supported from MsSql Server 2005 onwards.
        if(!validCheckDone){
            // Only the first entry of the returned list is used; "1" marks the server as
            // supporting the query.
            ArrayList versionList = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
            if(versionList != null && versionList.size() > 0){
                validCheckDone = true;
                String valid = (String)versionList.get(0);
                if(valid.equalsIgnoreCase("1")){
                    isvalidTest = true;
                }
            }else{
                // The server gave no answer: return without marking the check done, so the next
                // cycle asks again.
                return;
            }
        }
        if(!isvalidTest){
            if(!isMessageLogged){
                isMessageLogged = true;
                logToErrorFile("Info :"," MsSqlDataFileTest support from MsSql server 2005 onwards ",targetHost);
            }
            // isNewDynamicInfoTest is set on every unsupported cycle, while the info message is
            // logged only once per instance.
            isNewDynamicInfoTest=true;
            return;
        }
        Statement st1 = null;
        ResultSet rs1 = null;
        Hashtable currenthash = new Hashtable();

        // A new connection each cycle; it is closed in finally, or right away if creating the
        // statement fails.
        Connection conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);

        if(conn == null)
        {
            logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+ portNo +" Instance : " +  instance);
            return;
        }
        try
        {
            st1 = conn.createStatement();
        }
        catch(Exception e)
        {
            logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+ portNo +" Instance : " + instance ,e.toString());
            closeStmt(st1);
            closeConn(conn);
            e.printStackTrace();
            return;
        }
        try
        {
            ArrayList rows = new ArrayList();
            if(debug)
                System.out.println("[MsSqlDataFileTest] Query : "+s_query1);
            rs1 = st1.executeQuery(s_query1);

            while (rs1.next())
            {
                if(debug)
                    System.out.println("[MsSqlDataFileTest]"+"inside resultset");

                String tmpdbname  =  rs1.getString(1);
                String filename  =  rs1.getString(2);
                // The name starts as "<database>.<physical path>"; that raw form is kept in
                // dbnametoexclude for matching the exclude list.
                String dbname = tmpdbname+ ".";
                dbname = dbname + filename;

                String dbnametoexclude = dbname;
                int len = tmpdbname.length();
                // Backslashes in the path become forward slashes, so the substring and
                // lastIndexOf('/') steps below work on a single separator.
                String folder = myTokenizer(dbname,"\\");

                int len2 = folder.length();
                // Without the path the name becomes <database>:<file>; long paths are shortened with an ellipsis
                if(!location){

                    // Cuts from the '.' after the database name through the last slash, then
                    // replaces that text with ":". Example: database "sales" and file
                    // "C:\data\sales.mdf" give folder "sales.C:/data/sales.mdf" and len 5; the cut
                    // is ".C:/data/" and the result is "sales:sales.mdf".
                    dbname = folder.substring(len, folder.lastIndexOf('/')+1);
                    dbname= findAndReplaceString(folder,dbname,":");
                }else{
                    // With the path shown, names of 128 characters or fewer keep their original
                    // backslash form. Longer names drop the characters just before the last slash,
                    // so the name is 127 characters once "..." is added. A 150-character name
                    // drops 26 (150-124), and its slashes then turn back into backslashes.
                    if(folder.length() >128)
                    {
                        int  nolog =0;
                        nolog = folder.length()-124;
                        int  slashindex = 0;
                        slashindex = folder.lastIndexOf('/');
                        String ellipsisstr = null;
                        ellipsisstr = folder.substring(slashindex-nolog,slashindex);

                        dbname= findAndReplaceString(folder,ellipsisstr,"...");
                        dbname = myTokenizer(dbname,"/");
                    }
                }
                // Excluded files are skipped before their counters are read, so they never enter
                // currenthash or prevhash.
                if( excludeInfo != null && excludeInfo.size() >0 && excludeInfo.contains(dbnametoexclude))
                    continue;

                // The write and read counts and bytes are read as doubles. The stall times and
                // size are read as strings and parsed by the Double constructor below.
                double currentwriteCount = rs1.getDouble(3);
                double currentwriteBytes=rs1.getDouble(4);
                String currentWriteTime=rs1.getString(5);
                double currentreadCount=rs1.getDouble(6);
                double currentreadBytes=rs1.getDouble(7);
                String currentreadTime=rs1.getString(8);
                String iostalltime=rs1.getString(9);
                String sizeondisk = rs1.getString(10);
                // Indexes 0-7 here must stay aligned with the reads of currentValues and previousValues below.
                ArrayList avgtimerw = new ArrayList();

                avgtimerw.add(new Double(currentwriteCount));
                avgtimerw.add(new Double(currentwriteBytes));
                avgtimerw.add(new Double( currentWriteTime));
                avgtimerw.add(new Double(currentreadCount));
                avgtimerw.add(new Double(currentreadBytes));
                avgtimerw.add(new Double( currentreadTime ));
                avgtimerw.add(new Double( iostalltime));
                avgtimerw.add(new Double( sizeondisk));

                ArrayList row = new ArrayList();
                row.add(dbname);
                row.add(avgtimerw);
                rows.add(row);

                if(debug)
                {
                    System.out.println("[MsSqlLogFileActTest]"+"Num_of_writes======>"+currentwriteCount);
                    System.out.println("[MsSqlLogFileActTest]"+"Num_of_bytes_written======>"+currentwriteBytes);
                    System.out.println("[MsSqlLogFileActTest]"+"Io_stall_write======>"+currentWriteTime);
                    System.out.println("[MsSqlLogFileActTest]"+"Num_of_reads======>"+currentreadCount);
                    System.out.println("[MsSqlLogFileActTest]"+"Num_of_bytes_read======>"+currentreadBytes);
                    System.out.println("[MsSqlLogFileActTest]"+"Io_stall_read======>"+currentreadTime);
                    System.out.println("[MsSqlLogFileActTest]"+"Io_stall======>"+iostalltime);
                    System.out.println("[MsSqlLogFileActTest]"+"Size_on_disk======>"+sizeondisk);
                    System.out.println("[MsSqlDataFileTest]"+"currenthash======>"+currenthash);
                }
            }

            // Names that differ only in case get a "__Copy<n>" suffix so each keeps its own measures
            if(rows != null && rows.size() > 0){
                String originalinfoname = "";
                String modifiedinfoname_Exactinfo = "";
                // Rows arrive in query order, most bytes written first. When two new names differ
                // only in case, the one listed first keeps the plain name.
                for(int r = 0 ; r < rows.size() ; r++){
                    ArrayList row = (ArrayList) rows.get(r);
                    String infoname = (String) row.get(0);
                    ArrayList origvalue = (ArrayList) row.get(1);
                    String infoname2 = infoname.toLowerCase();
                    boolean isNewTxt = true;
                    // A name already given a display name in an earlier cycle reuses it. An
                    // entry holding "__" is matched whole or on the text before the last "__".
                    if(infoCaseList != null && infoCaseList.size() > 0){
                        for(int iname = 0;iname < infoCaseList.size() ; iname++){
                            String tmpName = (String)infoCaseList.get(iname);
                            // Example: the entry "sales:A.mdf__Copy1" gives exactInfo
                            // "sales:A.mdf", so a row named "sales:A.mdf" reuses the suffixed name
                            // it got before.
                            if(tmpName.indexOf("__") > -1){
                                String exactInfo = tmpName.substring(0,tmpName.lastIndexOf("__"));
                                System.out.println("exactInfo::" + exactInfo);
                                if(infoname.equals(exactInfo) || infoname.equals(tmpName)){
                                    isNewTxt = false;
                                    modifiedinfoname_Exactinfo = tmpName;
                                    System.out.println(entity+":Already available conditiion::" +tmpName);
                                    break;
                                }
                            }else{
                                if(infoCaseList.contains(infoname)){
                                    System.out.println(entity+":Already available conditiion::" +infoname);
                                    isNewTxt = false;
                                    modifiedinfoname_Exactinfo = infoname;
                                    break;
                                }
                            }
                        }
                    }
                    if(isNewTxt){
                        System.out.println(entity+":measDesc is a new info::" + infoname);
                        // A new name whose lower-case form is already a key is a case variant;
                        // otherwise it starts a new key and keeps its own spelling.
                        if(infoCaseHash != null && infoCaseHash.size() > 0){
                            if(infoCaseHash.containsKey(infoname2)){
                                ArrayList arr = (ArrayList)infoCaseHash.get(infoname2);
                                int tmpsize = arr.size();
                                arr.add(infoname);
                                infoCaseHash.put(infoname2,arr);
                                // The suffix number is the count of variants seen before this one.
                                // Example: after "Sales:a.mdf", the row "sales:A.mdf" finds a list
                                // of size 1 and becomes "sales:A.mdf__Copy1".
                                modifiedinfoname_Exactinfo = infoname + "__Copy" + tmpsize;
                                infoCaseList.add(modifiedinfoname_Exactinfo);
                            }else{
                                ArrayList newTxt = new ArrayList();
                                newTxt.add(infoname);
                                infoCaseList.add(infoname);
                                infoCaseHash.put(infoname2,newTxt);
                                modifiedinfoname_Exactinfo = infoname;
                            }
                        }else{
                            ArrayList newTxt = new ArrayList();
                            newTxt.add(infoname);
                            infoCaseList.add(infoname);
                            infoCaseHash.put(infoname2,newTxt);
                            modifiedinfoname_Exactinfo = infoname;
                        }
                    }
                    System.out.println(entity+":Passing measure INFO::" + modifiedinfoname_Exactinfo+"::" + origvalue);
                    // A later row with the same display name in this cycle overwrites the earlier
                    // row's counters.
                    currenthash.put(modifiedinfoname_Exactinfo,origvalue);
                }
                System.out.println(entity+":infoCaseList::"+infoCaseList + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+ portNo +" Instance : " + instance);
                System.out.println(entity+":infoCaseHash::"+infoCaseHash + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+ portNo +" Instance : " + instance);
            }
            if(currenthash != null)
            {
                Enumeration keys = currenthash.keys();
                while(keys.hasMoreElements())
                {
                    String fileKey = (String)keys.nextElement();
                    ArrayList currentValues = (ArrayList)currenthash.get(fileKey);
                    if(currentValues == null){
                        continue;
                    }
                    // Size on disk (MB, from column 10) is reported as read, never as a
                    // difference, in both branches below.
                    double  currentsizeondisk=(Double)currentValues.get(7);
                    // With no previous cycle, every file gets placeholders. Once prevhash has
                    // entries, a file missing from it is skipped and reports nothing until the
                    // next cycle.
                    if(prevhash != null && prevhash.size() >0)
                    {
                        ArrayList previousValues = (ArrayList)prevhash.get(fileKey);
                        if(previousValues == null){
                            continue;
                        }
                        double  currentwriteCount=(Double)currentValues.get(0);
                        double  currentwriteBytes=(Double)currentValues.get(1);
                        double  currentWriteTime=(Double)currentValues.get(2);
                        double  currentreadCount=(Double)currentValues.get(3);
                        double  currentreadBytes=(Double)currentValues.get(4);
                        double  currentreadTime =(Double)currentValues.get(5);
                        double  iostalltime=(Double)currentValues.get(6);


                        double  prevwriteCount=(Double)previousValues.get(0);
                        double  prevwriteBytes=(Double)previousValues.get(1);
                        double  prevWriteTime=(Double)previousValues.get(2);
                        double  prevreadCount=(Double)previousValues.get(3);
                        double  prevreadBytes=(Double)previousValues.get(4);
                        double  prevreadTime =(Double)previousValues.get(5);
                        double  previostalltime=(Double)previousValues.get(6);

                        double  diffwb = 0,
                                diffwt = 0,
                                diffrb = 0,
                                diffrt = 0,
                                diffw = 0,
                                diffr = 0,
                                difftime =0,
                                TotalCount = -5,
                                ratio =0;

                        // Byte deltas are turned into KB. Example: 2,048,000 more bytes written
                        // gives diffwb 2000, which a 300-second measurePeriod turns into about
                        // 6.67 KB per second.
                        diffwb=((currentwriteBytes-prevwriteBytes)/1024);
                        diffwt =((currentWriteTime-prevWriteTime ));

                        // Example: write stall going from 500 to 800 ms over 60 more writes gives
                        // 300/60 = 5 ms per write. With no new writes the value is 0 rather than a
                        // division by zero.
                        diffw =((currentwriteCount-prevwriteCount ));
                        // Stall time per write
                        if(diffw > 0)
                            diffwt = diffwt / diffw;
                        else
                            diffwt = 0;
                        diffrb=((currentreadBytes-prevreadBytes ))/1024;
                        diffrt =((currentreadTime - prevreadTime));
                        diffr = ((currentreadCount - prevreadCount));
                        // Stall time per read
                        if(diffr > 0)
                            diffrt = diffrt / diffr;
                        else
                            diffrt = 0;

                        // The change in total stall time across reads and writes, averaged over
                        // all new I/Os to give ratio below.
                        difftime = (iostalltime - previostalltime);

                        // Uses the raw counts, before the per-second scaling, so ratio is stall
                        // time per I/O. If either count went down, TotalCount stays -5 and ratio
                        // stays 0.
                        if(diffw >= 0 && diffr >= 0)
                            TotalCount = diffw + diffr;

                        // Counts and KB become per-second rates, while the average stall times and
                        // ratio are not scaled. A measurePeriod of zero or less leaves the raw
                        // deltas.
                        if(measurePeriod > 0)
                        {
                            diffw = diffw / measurePeriod;
                            diffr = diffr / measurePeriod;
                            diffrb = diffrb / measurePeriod;
                            diffwb = diffwb / measurePeriod;
                        }

                        // Example: 60 writes and 40 reads with io_stall up 1000 ms give ratio
                        // 1000/100 = 10 ms per I/O.
                        if(TotalCount > 0)
                            ratio=difftime/TotalCount;

                        // A negative delta, where a counter went down between cycles, is reported
                        // as the -5 marker.
                        if(diffw < 0)
                        {
                            diffw = -5;
                        }
                        if(diffwb < 0)
                        {
                            diffwb = -5;
                        }
                        if(diffwt < 0)
                        {
                            diffwt = -5;
                        }
                        if(diffr < 0)
                        {
                            diffr = -5;
                        }
                        if(diffrb < 0)
                        {
                            diffrb = -5;
                        }
                        if(diffrt < 0)
                        {
                            diffrt = -5;
                        }
                        if(ratio < 0)
                        {
                            ratio = -5;
                        }
                        if(debug)
                        {
                            System.out.println("[MsSqlDataFileTest]"+"Diff_Num_of_writes======>"+diffw);
                            System.out.println("[MsSqlDataFileTest]"+"Diff_Num_of_bytes_written======>"+diffwb);
                            System.out.println("[MsSqlDataFileTest]"+"Diff_Io_stall_write======>"+diffwt);
                            System.out.println("[MsSqlDataFileTest]"+"Diff_Num_of_reads======>"+diffr);
                            System.out.println("[MsSqlDataFileTest]"+"Diff_Num_of_bytes_read======>"+diffrb);
                            System.out.println("[MsSqlDataFileTest]"+"Diff_Io_stall_read======>"+diffrt);
                            System.out.println("[MsSqlDataFileTest]"+"Diff_Io_stall======>"+ratio);
                        }

                        // Same order as the counters: writes/s, KB written/s, ms per write,
                        // reads/s, KB read/s, ms per read, ms per I/O, then size on disk.
                        ArrayList value = new ArrayList();
                        value.add(new Double(diffw));
                        value.add(new Double(diffwb));
                        value.add(new Double(diffwt));
                        value.add(new Double(diffr));
                        value.add(new Double(diffrb));
                        value.add(new Double(diffrt));
                        value.add(new Double(ratio));
                        value.add(new Double(currentsizeondisk));

                        if(debug)
                            System.out.println("[MsSqlDataFileTest]"+" key1====>"+fileKey+" value1===>"+value);
                        addNewMeasure(fileKey,value);
                    }
                    else
                    {
                        // First cycle: seven -5 markers where a difference is needed, plus the
                        // current size on disk.
                        ArrayList placeholders = new ArrayList();
                        placeholders.add(new Double(-5));
                        placeholders.add(new Double(-5));
                        placeholders.add(new Double(-5));
                        placeholders.add(new Double(-5));
                        placeholders.add(new Double(-5));
                        placeholders.add(new Double(-5));
                        placeholders.add(new Double(-5));
                        placeholders.add(new Double(currentsizeondisk));
                        if(debug)
                            System.out.println("[MsSqlDataFileTest]"+"NotAvaliablevalue key==>"+fileKey+" value===>"+placeholders);
                        addNewMeasure(fileKey,placeholders);
                    }
                }//end while
                // Saved for the next cycle. Hashtable.clone copies only the table, so the value
                // lists are shared, but each cycle builds new lists. Files that were excluded or
                // not returned drop out.
                prevhash = (Hashtable)currenthash.clone();
                if(debug)
                    System.out.println("[MsSqlDataFileTest]"+"previoushash======>"+prevhash);
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+ portNo +" Instance : " + instance ,e.toString());
            e.printStackTrace();
        }
        finally
        {
            if(rs1 != null)
                closeRs(rs1);

            if(st1 != null)
                closeStmt(st1);

            if(conn != null)
                closeConn(conn);
        }
    }

    /**
     * Replaces every occurrence of tk: with "/" each one becomes a backslash, and with any other
     * token each one becomes "/". Example: "db.C:\a\b.mdf" with "\\" gives "db.C:/a/b.mdf". Null
     * or empty input gives an empty string.
     */
    private static String myTokenizer(String package_name,String tk) {

        StringBuffer ba = new StringBuffer();

        if (package_name == null || package_name.length() == 0) {

            return "";

        }

        int pos = 0,max = 0,i=0,len = 0;
        pos= package_name.indexOf(tk);
        len = tk.length();

        if(tk.equals("/")){

            while(pos>=0){

                max = pos;

                String s1 = package_name.substring(i,max);

                ba.append(s1+"\\");

                i=pos+len;

                pos = package_name.indexOf(tk,i);

            }

            ba.append(package_name.substring(i));

        }else{

            while(pos>=0){

                max = pos;

                String s1 = package_name.substring(i,max);

                ba.append(s1+"/");

                i=pos+len;

                pos = package_name.indexOf(tk,i);

            }

            ba.append(package_name.substring(i));

        }

        return ba.toString();

    }


    /**
     * Errors on close are ignored here; the statement and connection helpers below print theirs
     * instead.
     */
    private void closeRs(ResultSet rs)
    {
        if(rs != null)
        {
            try
            {
                rs.close();
                rs = null;
            }
            catch(Exception e)
            {
                //ignore
            }
        }
    }

    private void closeStmt(Statement st)
    {
        if(st != null)
        {
            try {
                st.close();
                st = null;
            } catch (Exception e) {
                e.printStackTrace();
            }catch(Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void closeConn(Connection conn)
    {
        if(conn != null)
        {
            try {
                conn.close();
                conn = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces every non-overlapping occurrence of searchtext, scanning left to right. Example:
     * ("sales.C:/data/sales.mdf", ".C:/data/", ":") gives "sales:sales.mdf", and text with no
     * match comes back unchanged.
     */
    private String findAndReplaceString(String origtext, String searchtext, String replacetext)
    {
        StringBuffer finaltext = new StringBuffer();
        while(origtext.indexOf(searchtext) >-1)
        {
            finaltext.append(origtext.substring(0,origtext.indexOf(searchtext))+replacetext);
            origtext = origtext.substring(origtext.indexOf(searchtext)+searchtext.length(), origtext.length());
        }
        if(origtext.length()>0)
            finaltext.append(origtext);
        return finaltext.toString();
    }

    /**
     * Builds the test from the command-line arguments and runs a single cycle into an empty table.
     */
    public static void main(String[] args) {
        Hashtable h = new Hashtable();
        MsSqlDataFileTest obj = new MsSqlDataFileTest(args);
        obj.computeMeasures(h);
    }
}
