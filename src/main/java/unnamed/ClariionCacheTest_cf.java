/*
 * Collects cache and memory readings for the two storage processors of a Clariion array by running
 * the naviseccli getcache command and parsing its text output. The constructor reads the array
 * address, credentials, timeout and CLI directory from test parameters and makes the directory end
 * in the host's separator. computeMeasures builds the command from these fields and runs it
 * through executeCommand, which starts a HitachiUSPThread and waits for it. It then matches each
 * output line against known prefixes, cuts out the value with getString, and reports two
 * eight-item lists under "SPA" and "SPB".
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionCacheTest_cf extends GenericTest
{
    EgUtilities egu;
    
    String sanIP = "";    
    String rptName = "";
    String procName = "";
    String tmpCmd = "";
    String sys_OS = null;
    String arrayName = "";
    String userName = "";
    String passWord = "";
    String str_timeout = "";
    /**
     * Timeout in seconds from the "timeout" parameter, 300 when the parameter is blank or not a
     * number; computeMeasures clamps a copy for the CLI and adds 10 to it for the wait.
     */
    long tmp_timeout = 300;
    /**
     * Wait limit handed to executeCommand, set on each computeMeasures call to tmp_timeout plus
     * 10.
     */
    long timeout = 0;
    /**
     * Directory holding naviseccli; the constructor makes it end in a separator so "naviseccli"
     * can be appended directly.
     */
    String cliPath = "";
    
    public ClariionCacheTest_cf(String args[])
    {
        super(args);
        setConfigInfoTestFlag(true);
        setMeasureCount(9);
        egu = EgUtilities.createInstance();
        sanIP = getValueForParam("Clariion_IP");
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        str_timeout = getValueForParam("timeout");
        cliPath = getValueForParam("NavisecCLIPath");
        if(cliPath == null) cliPath = "";
        if((str_timeout == null) || (str_timeout.trim().length() == 0))
        {
            tmp_timeout = 300;            
        }
        else
        {
            try
            {
                // Text such as "abc" throws NumberFormatException, which the catch logs before
                // falling back to 300; negative or huge numbers pass here and are clamped only for
                // the CLI argument.
                tmp_timeout = Long.parseLong(str_timeout);
            }
            catch(Exception exp)
            {
                logToErrorFile("Error","ClariionCacheTest_cf.constructor===>timeout",exp.toString());
                tmp_timeout = 300;                
            }
        }
        rptName = reportingName;
        if(arrayName == null)
        {
            arrayName = "";            
        }
        if(sanIP == null)
        {
            sanIP = "";            
        }
        sys_OS = System.getProperty("os.name");
        if(sys_OS==null)
        {            
            logToErrorFile("Error","ClariionCacheTest_cf.constructor","Operating System Name not Found");
            // Returning here leaves sys_OS null, so the sys_OS.indexOf call in executeCommand
            // throws inside its try, and computeMeasures then gets null and reports the measures
            // unavailable.
            return;
        }
        else
        {
            // Upper-casing lets the startsWith("WIN") test here and the UNIX, LINUX, SOLARIS and
            // SUNOS checks in executeCommand match whatever case the JVM reports, so "Windows
            // Server" becomes "WINDOWS SERVER".
            sys_OS = sys_OS.trim().toUpperCase();
            if(sys_OS.startsWith("WIN"))
            {
                cliPath.replace('/','\\');
                if(!cliPath.endsWith("\\"))
                {
                    cliPath = cliPath + "\\";                    
                }
            }
            else
            {
                // Backslashes become forward slashes and a missing trailing "/" is added, so
                // "/opt/Navisphere/bin" becomes "/opt/Navisphere/bin/".
                cliPath = cliPath.replace('\\','/');
                if(!cliPath.endsWith("/"))
                {
                    cliPath = cliPath + "/";                    
                }
            }
        }
    }
    
    @Override
    public void computeMeasures(Hashtable env)
    {
        // Every reading starts as "-", and that is what gets reported for any line the output does
        // not contain.
        String spaReadCacheState = "-";
        String spaWriteCacheState = "-";
        String spaCachePages = "-";
        String spaSystemBuffer = "-";
        String spaPhysicalMemSize = "-";
        String spaFreeMemSize = "-";
        String spaReadCacheSize = "-";
        String spaWriteCacheSize = "-";             
               
        String spbReadCacheState = "-";
        String spbWriteCacheState = "-";
        String spbCachePages = "-";
        String spbReadCacheSize = "-";
        String spbWriteCacheSize = "-";
        String spbFreeMemSize = "-";
        String spbPhysicalMemSize = "-";
        String spbSystemBuffer = "-";                
        
        // the CLI timeout is kept between 3 and 600 seconds
        long cliTimeout = tmp_timeout;
        // A configured 1 becomes 3, 900 becomes 600, and 300 passes unchanged.
        if(cliTimeout < 3)
        {
            cliTimeout = 3;            
        }
        else if(cliTimeout > 600)
        {
            cliTimeout = 600;            
        }
        // The quotes keep a directory path containing spaces as one token, and -t carries the
        // clamped value.
        String cmd = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP +  " -User " + userName + " -Password " + passWord + " -scope 0 -t " + cliTimeout + " getcache";
        // The wait uses the unclamped timeout, so a configured 900 gives a CLI timeout of 600 but
        // a wait of 910, while 300 gives 300 and 310.
        timeout = tmp_timeout + 10;
        
        //  executing the command..
        ArrayList retArr = executeCommand(cmd,timeout,cmd,debug);
        // executeCommand returns null after an exception and an empty list when the thread's done
        // flag is false, so both fail here; otherwise element 0 is handled as the output lines and
        // element 1 as the error lines.
        if((retArr == null) || (retArr.size() < 2))
        {
            configError = true;
            logToErrorFile("Error:","ClariionCacheTest_cf.computeMeasures","Cache measures not available");
            return;
        }
        ArrayList outPut = (ArrayList)retArr.get(0);
        ArrayList errput = (ArrayList)retArr.get(1);
        // Any error line at all ends the run, even when output lines also arrived.
        if((errput != null) && (errput.size() > 0))
        {
            configError = true;
            logToErrorFile("Error:","ClariionCacheTest_cf.computeMeasures:","Command Execution error" + errput);
            return;
        }
        if((outPut == null) || (outPut.size() == 0))
        {
            configError = true;
            logToErrorFile("Error:","ClariionCacheTest_cf.computeMeasures","Cache measures not available");
            return;
        }        
        
        ArrayList spa = new ArrayList();
        ArrayList spb = new ArrayList();
        String dataStr = "";
        // Prefixes are matched on the upper-cased line, while values are cut from trimmedStr so
        // they keep their original case; if two lines share a prefix, the later one overwrites the
        // earlier value.
        for(int i=0; i<outPut.size(); i++)
        {
            String tmpStr = (String)outPut.get(i);
            String trimmedStr = tmpStr.trim();                
            if((tmpStr == null) || (tmpStr.trim().length() == 0))
            {
                continue;                    
            }
            tmpStr = tmpStr.toUpperCase().trim();                
            if(tmpStr.startsWith("SPA READ CACHE STATE"))
            {
                // Splitting on spaces keeps only the last word of the line, so a state line ending
                // in "Enabled" yields "Enabled".
                spaReadCacheState = getString(trimmedStr," ");                    
            }
            else if(tmpStr.startsWith("SPA WRITE CACHE STATE"))
            {
                spaWriteCacheState = getString(trimmedStr," ");                    
            }
            else if(tmpStr.startsWith("SPB READ CACHE STATE"))
            {
                spbReadCacheState = getString(trimmedStr," ");                    
            }
            else if(tmpStr.startsWith("SPB WRITE CACHE STATE"))
            {
                spbWriteCacheState = getString(trimmedStr," ");                                        
            }
            else if(tmpStr.startsWith("SPA CACHE PAGES"))
            {
                spaCachePages = getString(trimmedStr,":");                                        
            }
            else if(tmpStr.startsWith("SYSTEM BUFFER (SPA)"))
            {
                // The value after the last ":" keeps only the text before its first space, so "123
                // MB" becomes "123". A value with no space is kept whole.
                spaSystemBuffer = getString(trimmedStr,":");                   
                // "Not Available" is kept whole; without this check the first-space cut would
                // shorten it to "Not".
                if(!spaSystemBuffer.equalsIgnoreCase("Not Available") && (spaSystemBuffer.indexOf(" ") >= 0))
                {
                    spaSystemBuffer = spaSystemBuffer.substring(0,(spaSystemBuffer.indexOf(" ")));
                }
            }
            else if(tmpStr.startsWith("SPA PHYSICAL MEMORY SIZE"))
            {
                // Size lines are split on "=", so a line ending in "= 4096" yields "4096".
                spaPhysicalMemSize = getString(trimmedStr,"=");                    
            }
            else if(tmpStr.startsWith("SPA FREE MEMORY SIZE"))
            {
                spaFreeMemSize = getString(trimmedStr,"=");                    
            }
            else if(tmpStr.startsWith("SPA READ CACHE SIZE"))
            {
                spaReadCacheSize = getString(trimmedStr,"=");                    
            }
            else if(tmpStr.startsWith("SPA WRITE CACHE SIZE"))
            {
                spaWriteCacheSize = getString(trimmedStr,"=");                    
            }
            else if(tmpStr.startsWith("SPB CACHE PAGES"))
            {
                spbCachePages = getString(trimmedStr,":");                    
            }
            else if(tmpStr.startsWith("SYSTEM BUFFER (SPB)"))
            {
                // Same rule as the SP A buffer: the text after the last ":" is cut at its first
                // space unless it reads "Not Available".
                spbSystemBuffer = getString(trimmedStr,":");
                if(!spbSystemBuffer.equalsIgnoreCase("Not Available") && (spbSystemBuffer.indexOf(" ") >= 0))
                {
                    spbSystemBuffer = spbSystemBuffer.substring(0,(spbSystemBuffer.indexOf(" ")));
                }
            }               
            else if(tmpStr.startsWith("SPB PHYSICAL MEMORY SIZE"))
            {
                spbPhysicalMemSize = getString(trimmedStr,"=");                    
            }
            else if(tmpStr.startsWith("SPB FREE MEMORY SIZE "))
            {
                spbFreeMemSize = getString(trimmedStr,"=");                    
            }
            else if(tmpStr.startsWith("SPB READ CACHE SIZE"))
            {
                spbReadCacheSize = getString(trimmedStr,"=");                    
            }
            else if(tmpStr.startsWith("SPB WRITE CACHE SIZE"))
            {
                spbWriteCacheSize = getString(trimmedStr,"=");                    
            }
        }   
        
        // Both lists use one fixed order: read state, write state, cache pages, read cache size,
        // write cache size, free memory, physical memory, system buffer. Position alone tells the
        // values apart, so reordering these adds changes what each slot means.
        spa.add(spaReadCacheState);
        spa.add(spaWriteCacheState);
        spa.add(spaCachePages);
        spa.add(spaReadCacheSize);
        spa.add(spaWriteCacheSize);
        spa.add(spaFreeMemSize);
        spa.add(spaPhysicalMemSize);
        spa.add(spaSystemBuffer);
        
        spb.add(spbReadCacheState);
        spb.add(spbWriteCacheState);
        spb.add(spbCachePages);
        spb.add(spbReadCacheSize);
        spb.add(spbWriteCacheSize);
        spb.add(spbFreeMemSize);
        spb.add(spbPhysicalMemSize);
        spb.add(spbSystemBuffer);
        
        if(debug)
        {
            logToErrorFile("Error:","ClariionCacheTest_cf.computeMeasures==>spa",spa.toString());
            logToErrorFile("Error:","ClariionCacheTest_cf.computeMeasures==>spb",spb.toString());
            
            System.out.println("[ClariionCacheTest_cf]=FINAL=>Info ==>SP A==>" + spa);
            System.out.println("[ClariionCacheTest_cf]=FINAL=>Info ==>SP B==>" + spb);
            
        }
        
        addNewMeasure("SPA",spa);
        addNewMeasure("SPB",spb);
        
    }
    
    
    /**
     * StringTokenizer treats every character of pattern as a separate delimiter, and the loop
     * keeps only the last token, trimmed. For example, "Total Pages: 100" with ":" gives "100". A
     * line made only of delimiters gives the empty string, and an exception is logged and gives
     * null.
     */
    private String getString(String tmpLine, String pattern)
    {
        String tempToken = "";
        try
        {
            StringTokenizer strTokens = new StringTokenizer(tmpLine,pattern);
            while (strTokens.hasMoreTokens())
            {
                tempToken = strTokens.nextToken();
            }
        }
        catch(Exception exp)
        {
            logToErrorFile("Error:","ClariionCacheTest_cf.getString",exp.toString());
            return null;
        }
        return tempToken.trim();
    }
    
    /**
     * Names containing UNIX, LINUX, SOLARIS or SUNOS use the five-argument HitachiUSPThread
     * constructor with sys_OS and true; other names use the four-argument form when debug is on
     * and the three-argument form otherwise. Joining right after start blocks until the thread
     * ends, so done and output are read only once it has finished.
     */
    private ArrayList executeCommand(String cmd,long timeout,String fullCmd,boolean debug)
    {
        HitachiUSPThread linuxCmd = null;
        try
        {
            if(debug)
            {
                // the password is masked before the command is printed
                String shownCmd = ((passWord != null) && (passWord.length() != 0)) ? cmd.replace(passWord,"******") : cmd;
                System.out.println("[ClariionCacheTest_cf].executeCommand() ===> Executable Command===>" + shownCmd);
            }
            if( (sys_OS.indexOf("UNIX") >= 0)   ||  (sys_OS.indexOf("LINUX") >= 0)  ||  (sys_OS.indexOf("SOLARIS") >= 0)  ||  (sys_OS.indexOf("SUNOS") >= 0))
            {
                linuxCmd = new HitachiUSPThread(cmd,timeout,fullCmd,sys_OS,true);
            }
            else
            {
                if(debug)
                {
                    linuxCmd = new HitachiUSPThread(cmd,timeout,fullCmd,debug);
                }
                else
                {
                    linuxCmd = new HitachiUSPThread(cmd,timeout,fullCmd);
                }
            }
            if(debug)
            {
                System.out.println("[ClariionCacheTest_cf].executeCommand() ===> Going to invoke the Execution Thread " + new Date());
            }
            linuxCmd.t.start();
            linuxCmd.t.join();
        }
        catch(Exception exp)
        {
            // Any exception, including an interrupt during join, is logged and yields null, which
            // computeMeasures treats as no measures.
            logToErrorFile("Error","ClariionCacheTest_cf.executeCommand",exp.toString());
            return null;
        }
        ArrayList retArr = new ArrayList();
        if(linuxCmd.done)
        {
            retArr = linuxCmd.output;
        }
        return retArr;
    }
    
    
    /**
     * Runs one pass with the command-line arguments and an empty table; computeMeasures never
     * reads env.
     */
    public static void main(String[] args)
    {
        Hashtable htable = new Hashtable();
        ClariionCacheTest_cf clariion = new ClariionCacheTest_cf(args);
        clariion.computeMeasures(htable);        
    }
}
