/*
 * Collects agent details from a storage array by running the naviseccli "getagent" command and
 * turning its output into measure rows. The constructor reads connection parameters and a timeout
 * from the test configuration, and it normalises the CLI folder path for the host OS.
 * computeMeasures builds the command and runs it through executeCommand on a separate thread, then
 * parses the "Label: value" lines. It adds one 16-value row each time a CABINET line appears.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionAgentTest_cf extends GenericTest
{
    EgUtilities egu ;
    String sanIP = "";
    String rptName = "";
    String procName = "";
    String tmpCmd    = "";
    String sys_OS    = null;
    String arrayName  = "";
    String userName = "";
    String passWord = "";
    String str_timeout = "";
    String cliPath = "";

    long tmp_timeout = 300;
    long timeout = 0;

    public ClariionAgentTest_cf(String[] args)
    {
        super(args);
        setConfigInfoTestFlag(false);
        // Matches the 16 values added per row in computeMeasures: 15 collected fields plus the
        // cabinet id.
        setMeasureCount(16);
        egu = EgUtilities.createInstance();

        //get the configuration details of the test
        sanIP = getValueForParam("Clariion_IP");
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        str_timeout = getValueForParam("timeout");
        cliPath = getValueForParam("NavisecCLIPath");
        if (cliPath == null) cliPath = "";

        // Blank or unparsable timeouts fall back to 300 seconds; the value is clamped only later,
        // in computeMeasures.
        if((str_timeout==null) || (str_timeout.trim().length()==0))
        {
         tmp_timeout = 300;
        }
        else
        {
         try
         {
          tmp_timeout = Long.parseLong(str_timeout);
         }
         catch(Exception ex)
         {
          logToErrorFile("Error", "ClariionAgentTest_cf.constructor===>timeout", ex.toString());
          tmp_timeout = 300;
         }
        }

        rptName = reportingName;
        
        if (arrayName == null)
        {
          arrayName = "";
        }

        if (sanIP == null)
        {
          sanIP = "";
        }

        sys_OS = System.getProperty("os.name");
        // Without an OS name the constructor stops here, so cliPath keeps its configured form and
        // sys_OS stays null.
        if (sys_OS == null)
        {
          logToErrorFile("Error", "ClariionAgentTest_cf.constructor", "Operating System Name not Found");
          return;
        }

        sys_OS = sys_OS.trim().toUpperCase();

        if (sys_OS.startsWith("WIN"))
        {
          cliPath.replace('/','\\');
          // Guarantees a trailing separator so "naviseccli" can be appended directly; an empty
          // configured path becomes "\" on Windows or "/" elsewhere.
          if (cliPath.endsWith("\\") == false)
          {
            cliPath = cliPath + "\\";
          }          
        }
        else
        {
          cliPath = cliPath.replace('\\','/');
          if (cliPath.endsWith("/") == false)
          {
            cliPath = cliPath + "/";
          }
        }
    }

    public void computeMeasures(Hashtable ht)
    {
        long tmp2_timeout = tmp_timeout;

        // The CLI's own -t value is kept within 3 to 600 seconds; for example, a configured 1000
        // is sent as 600.
        if (tmp2_timeout < 3)
        {
          tmp2_timeout = 3;
        }
        else if (tmp2_timeout > 600)
        {
          tmp2_timeout = 600;
        }

        String secCMD = "";
        // The whole path and executable are quoted so a folder containing spaces still forms one
        // token.
        secCMD = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 -t " + tmp2_timeout + " getagent";

        //Set the execution command timeout to 10 seconds more than the naviseccli command timeout
        timeout = tmp_timeout+10;
        // The thread wait uses the unclamped timeout plus 10 seconds; with 1000 configured, the
        // CLI gets 600 while the wait limit is 1010.
        ArrayList ar = executeCommand(secCMD,timeout,secCMD,debug);
        // executeCommand yields null on an exception and an empty list when the thread did not
        // finish, and both end here; otherwise element 0 is output lines and element 1 is error
        // lines.
        if (ar == null || ar.size()<2)
       	{
          logToErrorFile("Error:", "ClariionAgentTest_cf.computeMeasures", "Security measures not available" );
 	  return;
     	}
        ArrayList secList = (ArrayList)ar.get(0);
        ArrayList secListerr = (ArrayList)ar.get(1);
        // Any error output at all discards the standard output, even if it holds usable data.
        if (secListerr != null && secListerr.size() > 0)
        {
          logToErrorFile("Error:", "ClariionAgentTest_cf.computeMeasures:", "Command Execution error" + secListerr );
          return;
        }
        if (secList == null || secList.size() == 0)
        {
          logToErrorFile("Error:", "ClariionAgentTest_cf.computeMeasures", "Agent measures not available" );
 	  return;
        }

        // Each field defaults to "-" and is not reset after a row is emitted, so a later block
        // missing a label repeats the earlier block's value.
        String tmpagentREV="-";
        String tmpname="-";
        String tmpd="-";
        String tmpnode="-";
        String tmpPhysicalnode="-";
        String tmpSignature="-";
        String tmpPeerSignature="-";
        String tmpRevision="-";
        String scsiID="-";
        String model="-";
        String modelType="-";
        String tmpPromRev="-";
        String tmpSPMemory="-";
        String tmpSerialNo="-";
        String tmpSPIdentifier="-";
        String temp="";


        for (int a=0;a<secList.size();a++)
       	{
          String res = (String)secList.get(a);
          String res2 = res.trim();
          String strthis = "";

          if (res == null || res.trim().length() == 0)
          {
            continue;
          }

	  strthis = res.toUpperCase();
          strthis = strthis.trim();

          // Matching is on the upper-cased, trimmed line while values come from the original
          // trimmed line, so labels are case-insensitive but values keep their case.
          if (strthis.startsWith("AGENT REV"))
          {
	    tmpagentREV = getString(res2,":");
	  }
          else if (strthis.startsWith("NAME"))
          {
            String tmp3 = getString(res2,":");
            tmpname = tmp3;
          }
          else if (strthis.startsWith("DESC"))
          {
            temp = res2.substring(res2.indexOf(":")+1);
            // A label with nothing after its colon gives "-" rather than the label text. getString
            // would otherwise return the last token, which for "Desc:" is "Desc".
            if(temp.length()==0){
            	  tmpd = "-";
            }else{
          	  tmpd =getString(res2,":");
            }
          }
          else if (strthis.startsWith("NODE"))
          {
            tmpnode = getString(res2,":");
          }
          else if (strthis.startsWith("PHYSICAL NODE"))
          {
            tmpPhysicalnode = getString(res2,":");
          }
          else if (strthis.startsWith("SIGNATURE"))
          {
            tmpSignature = getString(res2,":");
          }
          else if (strthis.startsWith("PEER SIGNATURE"))
          {
            tmpPeerSignature = getString(res2,":");
          }
          else if (strthis.startsWith("REVISION"))
          {
            tmpRevision = getString(res2,":");
          }
          else if (strthis.startsWith("SCSI ID"))
          {
            scsiID = getString(res2,":");
          }
          else if (strthis.startsWith("MODEL:"))
          {
            model = getString(res2,":");
          }
          else if (strthis.startsWith("MODEL TYPE"))
          {
            modelType = getString(res2,":");
          }
          else if (strthis.startsWith("PROM REV"))
          {
            tmpPromRev = getString(res2,":");
          }
          else if (strthis.startsWith("SP MEMORY"))
          {
            tmpSPMemory = getString(res2,":");
          }
          else if (strthis.startsWith("SERIAL NO"))
          {
            tmpSerialNo = getString(res2,":");
          }
          else if (strthis.startsWith("SP IDENTIFIER"))
          {
            tmpSPIdentifier = getString(res2,":");
          }
          else if (strthis.startsWith("CABINET"))
          {
            // The cabinet line closes a block: the values gathered so far are emitted as one row
            // in fixed order, ending with the cabinet id.
            String tmpcabinetid = getString(res2,":");
            ArrayList agentList = new ArrayList();
            agentList.add(tmpagentREV);
            agentList.add(tmpname);
            agentList.add(tmpd);
            agentList.add(tmpnode);
            agentList.add(tmpPhysicalnode);
            agentList.add(tmpSignature);
            agentList.add(tmpPeerSignature);
            agentList.add(tmpRevision);
            agentList.add(scsiID);
            agentList.add(model);
            agentList.add(modelType);
            agentList.add(tmpPromRev);
            agentList.add(tmpSPMemory);
            agentList.add(tmpSerialNo);
            agentList.add(tmpSPIdentifier);
            agentList.add(tmpcabinetid);

            if (debug)
            {
              logToErrorFile("Info:", "ClariionAgentTest_cf.computeMeasures==>agentList...", agentList.toString() );
              System.out.println("[ClariionAgentTest_cf]=FINAL=>........" + agentList);
            }

            addNewMeasure(agentList);
	  }	
	}
    }//computeMeasures

    //executeCommand method runs the actual command(provided) inside a thread => independant 
    //of the caller thread and returns the result to the caller. The return object has
    //the command output and error ( if any).
    private ArrayList executeCommand(String executable, long phantom_timeout,String action_desc,boolean debug)
    {
     HitachiUSPThread hxt = null;

     try
     {
      if (debug)
      {
       // Hide the password in the printed command
       String shownCommand = executable;
       if (passWord != null && passWord.length() > 0)
       {
        shownCommand = executable.replace(passWord, "****");
       }
       System.out.println ("[ClariionAgentTest_cf].executeCommand() ===> Executable Command===>" + shownCommand);
      }

      String des = action_desc;
      // Any OS name without UNIX, LINUX, SOLARIS or SUNOS, such as Windows, uses the constructors
      // without the OS argument; Unix-like systems pass sys_OS and true.
      if ((sys_OS.indexOf("UNIX") < 0) && (sys_OS.indexOf("LINUX") < 0) && (sys_OS.indexOf("SOLARIS") < 0) && (sys_OS.indexOf("SUNOS") < 0))
      {
       if (debug)
       {
        hxt = new HitachiUSPThread(executable,phantom_timeout,des,debug);
       }
       else
       {
        hxt = new HitachiUSPThread(executable,phantom_timeout,des);
       }
      }
      else
      {
       hxt = new HitachiUSPThread(executable,phantom_timeout,des,sys_OS,true);
      }

      if (debug)
      {
      	System.out.println("[ClariionAgentTest_cf].executeCommand() ===> Going to invoke the Execution Thread "+ new Date());
      }

      //Start the thread which in turn would execute the command.
      hxt.t.start();

      //Wait for the command to complete
      hxt.t.join();
     }
     catch (Exception e)
     {
      logToErrorFile("Error", "ClariionAgentTest_cf.executeCommand", e.toString());
      return null;
     }

     ArrayList ar = new ArrayList();

     // Output is taken only when the thread set done; otherwise an empty list is returned, which
     // the caller treats as no data.
     if (hxt.done)
     {
      ar = hxt.output;
     }
     return ar;

    }//executeCommand

    /**
     * Returns the last token after splitting on any character of tokenSep, trimmed. For example,
     * "Agent Rev:  6.28" gives "6.28", while "Name: a:b" gives "b". A line with no separator is
     * returned whole.
     */
    private String getString(String source, String tokenSep)
    {
     String returnvalue = "";

     try
     {
      StringTokenizer st = new StringTokenizer(source,tokenSep);

      while (st.hasMoreTokens())
      {
       returnvalue = st.nextToken();
      } //while

     }
     catch (Exception ex)
     {
      logToErrorFile("Error:", "ClariionAgentTest_cf.getString", ex.toString());
      return null;
     }

     return returnvalue.trim();
    }
    public static void main(String[] args)
    {
    	// Runs one collection using the command-line arguments as test parameters; the Hashtable
    	// passed in is not read by computeMeasures.
    	ClariionAgentTest_cf clar = new ClariionAgentTest_cf(args);
    	Hashtable hash = new Hashtable();
        clar.computeMeasures(hash);
    }
}//ClariionAgentTest_cf
