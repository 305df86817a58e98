/*
 * Reports the fan, power supply and LCC states of each disk enclosure of a Clariion array by
 * running naviseccli getcrus and reading its output line by line. The constructor prepares the
 * address, credentials, timeout and CLI directory, and executeCommand runs the command on a
 * HitachiUSPThread and waits for it. In computeMeasures, a line starting with DPE or DAE names the
 * current enclosure. The state lines that follow are coded by getString as 1 for PRESENT, 2 for
 * N/A and 0 otherwise. The enclosure's LCC A revision or serial line sends the six codes as one
 * measure keyed by the enclosure name, with -5 for any state not seen.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionDAETest extends GenericTest
{
    EgUtilities egu = null;
    int dencnt = 0;
    String sanIP = "";
    String userName = "";
    String passWord = "";
    String str_timeout = "";
    String sys_OS = null;
    /**
     * Timeout in seconds from the "timeout" parameter, 300 when blank or not numeric;
     * computeMeasures clamps a copy to 3..600 for the CLI and adds 10 to it for the wait.
     */
    long tmp_timeout = 300;
    long timeout = 0;
    String cliPath = "";    
    
    public ClariionDAETest(String args[])
    {
        super(args);        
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
                // Non-numeric text throws NumberFormatException, which is logged and replaced by
                // 300.
                tmp_timeout = Long.parseLong(str_timeout);
            }
            catch(Exception exp)
            {
                logToErrorFile("Error","ClariionDAETest.constructor===>timeout",exp.toString());
                tmp_timeout = 300;                
            }
        }        
        if(sanIP == null)
        {
            sanIP = "";            
        }
        sys_OS = System.getProperty("os.name");
        if(sys_OS==null)
        {            
            logToErrorFile("Error","ClariionDAETest.constructor","Operating System Name not Found");
            // Returning leaves sys_OS null, so the OS check in executeCommand throws inside its
            // try and computeMeasures logs that DAE measures are unavailable.
            return;
        }
        else
        {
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
                // Backslashes become slashes and a missing trailing "/" is added, so the
                // executable name can be appended directly.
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
        String cmd = "";
        String printCmd = "";
        String dae = "";
        // -5 marks a component state not found for the current enclosure; the codes stay numeric
        // text because each is later parsed with new Double.
        String fanA = "-5";
        String fanB = "-5";
        String powerA = "-5";
        String powerB = "-5";
        String lccA = "-5";
        String lccB = "-5";
        // Set by an enclosure header and cleared when that enclosure is reported; the fan, power
        // and LCC state branches update codes only while it is true.
        boolean daeAvailable = false;
        // the CLI timeout is kept between 3 and 600 seconds
        long cliTimeout = tmp_timeout;
        if(cliTimeout < 3)
        {
            cliTimeout = 3;            
        }
        else if(cliTimeout > 600)
        {
            cliTimeout = 600;            
        }
        //getcrus
        cmd = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP +  " -User " + userName + " -Password " + passWord + " -scope 0 -t " + cliTimeout + " getcrus";
        // The same command with the password shown as asterisks, used only for the debug print
        // below.
        printCmd = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP +  " -User " + userName + " -Password " + "******" + " -scope 0 -t " + cliTimeout + " getcrus";
        if(debug)
        {
            System.out.println("[ClariionDAETest"+ sanIP +"] cmd:" + printCmd);
        }
        // The wait uses the unclamped timeout, so 300 gives 310, and 900 gives 910 while the CLI
        // gets 600.
        timeout = tmp_timeout + 10;
        //  executing the command..
        ArrayList retArr = executeCommand(cmd,timeout,cmd,debug);
        // Null (an exception in executeCommand) or fewer than two elements (thread not done) end
        // the run with nothing reported.
        if((retArr == null) || (retArr.size() < 2))
        {
            logToErrorFile("Error:","ClariionDAETest.computeMeasures","DAE measures not available");
            return;
        }
        ArrayList outPut = (ArrayList)retArr.get(0);
        ArrayList errput = (ArrayList)retArr.get(1);
        if((errput != null) && (errput.size() > 0))
        {
            logToErrorFile("Error:","ClariionDAETest.computeMeasures","Command execution error " + errput);
            return;
        }
        if((outPut == null) || (outPut.isEmpty()))
        {
            logToErrorFile("Error:","ClariionDAETest.computeMeasures","DAE measures not available");
            return;
        }
        
        for(int i=0; i<outPut.size(); i++)
        {
            String tmpStr = (String)outPut.get(i);            
            // orgStr keeps the original case so the enclosure name is reported as printed; tmpStr
            // is upper-cased for matching.
            String orgStr = tmpStr.trim();
            tmpStr = tmpStr.toUpperCase().trim();
            if(debug)
            {                
                System.out.println("[ClariionDAETest"+ sanIP +"] line:" + tmpStr);
            }
            if(tmpStr.length() == 0)
            {
                continue;                
            }
            if(tmpStr.startsWith("DPE") || tmpStr.startsWith("DAE"))
            {                  
                daeAvailable = true;                
                int len = tmpStr.length();
                // The name is everything after the first space of the header line, so "DAE Bus 0
                // Enclosure 1" gives "Bus 0 Enclosure 1"; the index is found on the upper-cased
                // line and applied to orgStr.
                dae = orgStr.substring(tmpStr.indexOf(" "),len).trim();                
            }
            else if((dae.length() != 0) && tmpStr.startsWith((dae.toUpperCase() +" " + "FAN A STATE")) && daeAvailable)
            {                
                fanA = getString(tmpStr,":");                
            }
            else if((dae.length() != 0) && tmpStr.startsWith((dae.toUpperCase() +" " + "FAN B STATE")) && daeAvailable)
            {                
                fanB = getString(tmpStr,":");                
            }
            else if((dae.length() != 0) && (tmpStr.startsWith("POWER SUPPLY 1 STATE") || tmpStr.startsWith(dae.toUpperCase() +" " + "POWER A STATE"))  && daeAvailable)
            {                
                powerA = getString(tmpStr,":");                
            }
            else if((dae.length() != 0) && (tmpStr.startsWith("POWER SUPPLY 2 STATE") || tmpStr.startsWith(dae.toUpperCase() +" " + "POWER B STATE"))  && daeAvailable)
            {                
                powerB = getString(tmpStr,":");                
            }
            else if((dae.length() != 0) && tmpStr.startsWith((dae.toUpperCase() +" " + "LCC A STATE")) && daeAvailable)
            {
                lccA = getString(tmpStr,":");
            }
            else if((dae.length() != 0) && tmpStr.startsWith(dae.toUpperCase() +" " + "LCC B STATE") && daeAvailable)
            {
                lccB = getString(tmpStr,":");
            }
            else if((dae.length() != 0) && tmpStr.startsWith(dae.toUpperCase() +" " + "LCC A REVISION") || (dae.length() != 0) && tmpStr.startsWith(dae.toUpperCase() +" " + "LCC A SERIAL")  && daeAvailable)
            {
                ArrayList arr = new ArrayList();
                // Each code is "0", "1", "2" or "-5", so new Double yields 0.0, 1.0, 2.0 or -5.0.
                arr.add(new Double(fanA));
                arr.add(new Double(fanB));
                arr.add(new Double(powerA));
                arr.add(new Double(powerB));
                arr.add(new Double(lccA));
                arr.add(new Double(lccB));                
                // The component values are reset, so the next enclosure reports -5 for any state its
                // own lines do not overwrite.
                fanA = "-5";
                fanB = "-5";
                powerA = "-5";
                powerB = "-5";
                lccA = "-5";
                lccB = "-5";
                daeAvailable = false;
                if(debug)
                {
                    logToErrorFile("Error:","ClariionDAETest.computeMeasures","[ClariionDAETest]=FINAL=>Info ==>" + dae + "Measure==>" + arr);
                    System.out.println("[ClariionDAETest]=FINAL=>Info ==>" + dae + "==>" + arr);
                }                
                if((dae != null) && (arr != null) && (dae.length() != 0) && (arr.size() > 0))
                {
                    // The measure key is the enclosure name, so each enclosure block becomes its
                    // own measure.
                    addNewMeasure(dae, arr);                
                    continue;
                }
            }            
            
        }
    }
    
    /**
     * The last token, after splitting on any character of pattern, is compared to "PRESENT"
     * exactly, so callers pass upper-cased lines. "PRESENT" gives "1", "N/A" in any case gives
     * "2", and any other text or an exception gives "0".
     */
    private String getString(String tmpLine, String pattern)
    {
        String tempToken = "";
        String tmpResp = "0";
        try
        {
            StringTokenizer strTokens = new StringTokenizer(tmpLine,pattern);
            while (strTokens.hasMoreTokens())
            {
                tempToken = strTokens.nextToken();
            }
            tempToken = tempToken.trim();
            if(tempToken.equals("PRESENT"))
            {
                tmpResp = "1";
            }
            else if(tempToken.equalsIgnoreCase("N/A"))
            {
                tmpResp = "2";
            }
        }
        catch(Exception exp)
        {
            tmpResp = "0";
        }
        return tmpResp;
    }
    
    /**
     * The OS name picks the HitachiUSPThread constructor, and start followed by join blocks until
     * the thread ends. Its output list is returned only when done is set; otherwise an empty list
     * is returned. Any exception is logged and gives null.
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
                System.out.println("[ClariionDAETest].executeCommand() ===> Executable Command===>" + shownCmd);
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
                System.out.println("[ClariionDAETest].executeCommand() ===> Going to invoke the Execution Thread " + new Date());
            }
            linuxCmd.t.start();
            linuxCmd.t.join();
        }
        catch(Exception exp)
        {
            logToErrorFile("Error","ClariionDAETest.executeCommand",exp.toString());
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
        ClariionDAETest clariion = new ClariionDAETest(args);
        clariion.computeMeasures(htable);        
    }
}
