/*
 * Finds which host holds each of five FSMO roles and measures how reachable that host is.
 * computeMeasures runs fsmo.vbs through cscript, either locally or on a remote host through
 * XCmdGeneric, and parses each recognized output line into a role name, a host and a delay. If
 * pinging is enabled, executeTest runs nfping against each distinct host, and toParseForWindows
 * turns the ping output into average delay, minimum delay, loss and availability. Each role yields
 * one measure made of the script's delay followed by those four values. ht_FsmoDD keeps the
 * role-to-host map for FsmoRolesTest_DD to read after computeMeasures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FsmoRolesTest extends GenericTest
{
  String Domainname = null;
  int        size = 1000;     // Packet size  
  int    numPac = 10;       // No of packets
  int packetInterval    = 50;
  /**
   * Per-reply wait passed to nfping as -w.
   */
  int         timeOut = 1000;   

  /**
   * Set by toParseForWindows: 0 when loss is exactly 100%, otherwise 100.
   */
  int availability;
  /**
   * Each call to toParseForWindows first sets these to -5.0 and then overwrites them with whatever
   * its ping output yields; -5.0 marks a value that could not be measured.
   */
  double     minDelay;
  double     avgDelay;
  double     lossPct;
  
  /**
   * Maps each role name to its latest five-value measure list; freeTest does not reset it.
   */
  Hashtable ht_Data = new Hashtable();
  /**
   * Maps each role name to its host name and is read by FsmoRolesTest_DD when reporting; a role
   * missing from a later run keeps its old host until freeTest replaces the table.
   */
  public Hashtable ht_FsmoDD = new Hashtable();
  private boolean isUsePing = false;
  /**
   * Uses integer arithmetic, so a measurePeriod of 300000 gives 300 * 70 / 100 = 210, the limit
   * passed to getExecOutputLines.
   */
  private long execTimeOut = (measurePeriod / 1000) * 70 / 100;

  /**
   * The Ping parameter turns nfping on only when it trims to "true" or "yes", in any case; a
   * missing parameter leaves it off, so every ping value becomes -5.0.
   */
  public FsmoRolesTest(String[] testParams)
  {
    super(testParams);
    //No of measures being generated at End of this test
    setMeasureCount(5); 
    isDynamicInfoTest  = true;

    String strPing = getValueForParam("Ping");
    if( strPing!=null && (strPing.trim().equalsIgnoreCase("true") || strPing.trim().equalsIgnoreCase("yes")))
      isUsePing = true;
    else
      isUsePing = false;

  }
  
  /**
   * Replaces the role-to-host map so the next run starts with no roles.
   */
  public void freeTest() 
  {    
    ht_FsmoDD  = new Hashtable();
    return;
  }
 
  /**
   * Runs a command locally, or remotely when agentless with perfmon, and returns the first list of
   * the result, which holds the output lines. It returns null when the result has fewer than two
   * lists, when the first list is empty, when nbtName is empty, or when neither mode applies.
   */
  private ArrayList getMeasures(String str) {
    ArrayList  lst = null;
    if (!meAgentless) {
      lst = EgUtilities.createInstance().getExecOutputLines(str, execTimeOut, "fsmo.vbs");
    } else if (isPerfmon) {
    	checkNbt();
    	if (nbtName == null || nbtName.length() == 0) {
    		return null;
    	}
    	XCmdGeneric xcg = new XCmdGeneric(nbtName);
    	lst = xcg.executeRemoteCommand(str);
    }    
	if (lst == null || lst.size() < 2) {
      System.out.println ("FsmoRolesTest  " + str + "command failed to execute");
      return null;
    }
    
    ArrayList  lst1 = (ArrayList)lst.get(0);
    if(lst1 == null || lst1.size() <= 0)
    {
      System.out.println("In FsmoRolesTest the command  "+str+ " is not in expected format");
      return null;
    }
    return lst1;
  }
  
  public void computeMeasures(Hashtable ht) {
    ArrayList    lst = null;
    Hashtable ht1    = new Hashtable();
    ArrayList lst1 = null;

    ArrayList    dat = new ArrayList();
    String to                   = "";
    String Role              = "";
    String HostName      = "";
    String Delay           = "";
    double     bind_Time     = -5.0;
    double     domain_Out = -5.0;
    double     loss_Pct      = -5.0;
    double     min_Delay     = -5.0;
    double     avg_Delay     = -5.0;
  
    if (!meAgentless) {
      lst = getMeasures("cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/fsmo.vbs //Nologo");
    } else if (isPerfmon) {
      checkNbt();
      if (nbtName == null || nbtName.length() == 0) {
        return;
      }
      XCmdGeneric xcg = new XCmdGeneric(nbtName);	
      String strExeFileName = EgInstallInfo.getInstallDir()+"/lib/fsmo.vbs";
      // The script is copied to the remote host only when it is not already there.
      if (!xcg.checkForExeOnRemote("fsmo.vbs")) {
        xcg.copyExeToRemote(strExeFileName);
      }

      lst = xcg.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"fsmo.vbs //Nologo");
      // The remote result is used only when it holds exactly two lists and the second is empty;
      // any other shape drops the whole run.
      if (lst != null && lst.size() == 2) {
        ArrayList lst1P = (ArrayList) lst.get(0);
        ArrayList lst2P = (ArrayList) lst.get(1);
        if (lst2P == null || lst2P.size() <= 0) {
          lst = lst1P;
        } else {
      	  lst = null;
        }
      } 
    }

    if(lst == null || lst.size() == 0)
      return;

    int size = lst.size();
    for(int x = 0 ; x < size ; x++)
    {
      dat            = new ArrayList();
      String out = (String)lst.get(x);
      if(out == null || out.length() == 0)
        continue;

      out =  out.trim();         
      // Script banner and completion lines carry no role data.
      if(out.startsWith("Microsoft") || out.startsWith("Copyright") || out.startsWith("Ok") || out.startsWith("EgDone 0(0x0)"))
      continue;

      // Each prefix sets the role name and keeps the text after the colon, which holds the host
      // and the delay separated by '^'.
      if( out.startsWith("Forest-wide Domain Naming Master FSMO") )
      {
        Role = "Domain Naming Master";
        to     = out.substring("Forest-wide Domain Naming Master FSMO:".length());
      }
      else if( out.startsWith("Forest-wide Schema Master FSMO") )
      {
        Role = "Schema Master";
        to     = out.substring("Forest-wide Schema Master FSMO:".length());
        to    = to.trim();

      }
      else if( out.startsWith("Domain's Infrastructure Master FSMO") )
      {
        Role = "Infrastructure Master";
        to     = out.substring("Domain's Infrastructure Master FSMO:".length());
        to    = to.trim();
      }
      else if( out.startsWith("Domain's RID Master FSMO") )
      {
        Role = "RID Master";
        to     = out.substring("Domain's RID Master FSMO:".length());
        to    = to.trim();
      }
      else if( out.startsWith("Domain's PDC Emulator FSMO") )
      {
        Role = "PDC Emulator";
        to     = out.substring("Domain's PDC Emulator FSMO:".length());
        to    = to.trim();
      }
      else
        continue;

      // With exactly two tokens, e.g. "dc1 ^ Delay:12.5", HostName becomes "dc1" and Delay becomes
      // "Delay:12.5"; with any other count, both keep their values from the previous line.
      StringTokenizer st = new StringTokenizer(to, "^");
      if(st.countTokens() == 2)
      {
        HostName     = st.nextToken();
        HostName    = HostName.trim();
        Delay        = st.nextToken();
        Delay       = Delay.trim();

      }
      // Keeps the text after the first colon, so "Delay:12.5" gives "12.5"; without a colon,
      // indexOf returns -1 and the whole string is kept.
      Delay = Delay.substring(Delay.indexOf(":") + 1, Delay.length());
      double delayVal = -5.0;

      delayVal = Double.parseDouble(Delay);
      // Negative delays are folded into -5.0, the not-measured marker.
      if (delayVal < 0) {
        delayVal = -5.0;
      }
      dat.add(new Double(delayVal));
  
      if(Role != null && HostName != null)
        ht_FsmoDD.put(Role,HostName);

      // ping each role holder only once per run
      if(!ht1.containsKey(HostName))
      {
        // The cache is local to this call, so results from an earlier run are never reused.
        lst1 = executeTest(HostName);
        if(lst1 == null || lst1.size() == 0) return;
        ht1.put(HostName,lst1);
      }
      else{
        lst1 = (ArrayList)ht1.get(HostName);
      }

      // lst1 is ordered average delay, minimum delay, loss, availability, so dat ends up as delay,
      // average, minimum, loss, availability.
      double ll = (Double)lst1.get(0);
      dat.add(new Double(ll));

      ll = (Double)lst1.get(1);
      dat.add(new Double(ll));         

      ll = (Double)lst1.get(2);
      dat.add(new Double(ll));         

      ll = (Double)lst1.get(3);
      dat.add(new Double(ll));

      ht_Data.put(Role,dat);    
      addNewMeasure(Role, dat);
    }

  }

  /**
   * With Ping off the command is not run, and the null list makes toParseForWindows return four
   * -5.0 values.
   */
  public ArrayList executeTest(String ip){
    String  CMD = EgInstallInfo.getInstallDir()+"\\bin\\nfping.exe "+ip+" -t "+packetInterval+" -s "+size+" -n "+numPac+" -w "+timeOut+" -i";
    ArrayList list = null;

    if(isUsePing)
      list = getMeasures(CMD);

    return toParseForWindows(list);

  }
  /**
   * Parses nfping output into average delay, minimum delay, loss percent and availability, in that
   * order, and also stores them in the matching fields.
   */
  public ArrayList toParseForWindows(ArrayList list){
    lossPct = -5.0;
    minDelay = -5.0;
    avgDelay = -5.0;

    ArrayList retMeasures = new ArrayList();

    // No output at all gives four -5.0 values and leaves the availability field unchanged.
    if(list == null || list.size() == 0)
    {
      retMeasures.add(new Double(-5.0));
      retMeasures.add(new Double(-5.0));
      retMeasures.add(new Double(-5.0));   
      retMeasures.add(new Double(-5.0));
      return retMeasures;
    }
    try {
      for(int i = 0 ; i < list.size() ; i++) 
      {
        String buff = (String)list.get(i);

        if(buff ==null)
          continue;

        if(buff.indexOf("% loss") >= 0) 
        {

          // The first two comma-separated parts are read as "name = count" for sent and received;
          // a part that does not parse leaves its count at -5.
          StringTokenizer st = new StringTokenizer(buff, ",");
          if( st.countTokens() >= 3)
          {
            String sent = st.nextToken().trim();
            String recieved = st.nextToken().trim();
            String lost = st.nextToken().trim(); //takes to get rid of % loss

            int sent_out = -5;
            int recieved_out = -5;

            StringTokenizer intt = new StringTokenizer(sent, "=");
            if(intt.countTokens() >= 2)
            {

              String s = intt.nextToken().trim();
              s = intt.nextToken().trim();
              try{
                sent_out = Integer.parseInt(s);
              }
              catch (Exception e){
                sent_out = -5;
              }
            }

            intt = new StringTokenizer(recieved, "=");
            if(intt.countTokens() >= 2)
            {
              String s = intt.nextToken().trim();
              s = intt.nextToken().trim();

              try{
                recieved_out = Integer.parseInt(s);
              }
              catch (Exception e){
                recieved_out = -5;
              }
            }

            // Loss is computed only when the sent count is positive: sent 10 and received 7 give
            // (10 - 7) * 100 / 10 = 30.0, and receiving at least as many as were sent gives 0.
            if(sent_out > 0 && recieved_out >= 0)
            {
              if(recieved_out >= sent_out)
              {
                lossPct = 0;
              }
              else
              {
                lossPct = ((sent_out - recieved_out)*100.0)/sent_out;
              }
            }
          }
        }

        else if( (buff.indexOf("Minimum =") >= 0) && (buff.indexOf("Maximum =") >= 0) )
        {
          // Splitting on "=" puts the minimum in the second token and, for a line such as "Minimum
          // = 1ms, Maximum = 5ms, Average = 3ms", the average in the fourth. getVal turns "1ms,"
          // into 0.001 and "3ms" into 0.003, and the maximum is skipped.
          StringTokenizer st = new StringTokenizer(buff, "=");
          if(st.countTokens() >= 4)
          {
            String out = st.nextToken();
            out = st.nextToken();
            out = out.trim();

            minDelay = this.getVal(out);

            out = st.nextToken(); // For Maximum variable
            out = st.nextToken();

            out = out.trim();

            avgDelay = this.getVal(out);
          }
        }

      }

      if(lossPct > 100.0)
        lossPct = 100.0;

      // Availability is 0 only at exactly 100% loss; a loss left at -5.0 because no loss line was
      // found still gives 100.
      if(lossPct == 100.0)
        availability = 0;
      else 
        availability = 100;

      retMeasures.add(new Double(avgDelay));
      retMeasures.add(new Double(minDelay));
      retMeasures.add(new Double(lossPct));   
      retMeasures.add(new Double(availability));
      return retMeasures;
    }
    catch(Exception e){
      retMeasures = new ArrayList();
      if(minDelay <= 0)
        retMeasures.add(new Double(-5.0));
      if(avgDelay <= 0)
        retMeasures.add(new Double(-5.0));
      if(lossPct <= 0)
      {
        retMeasures.add(new Double(-5.0));
        availability = -5;
      }
      retMeasures.add(new Double(availability));
      return retMeasures;
    }
  }
  /**
   * Parses the first whitespace token without any trailing unit or comma and divides by 1000,
   * e.g. "250ms," and "250 ms" give 0.25; failure gives -5.0.
   */
  private double getVal(String s)
  {
    StringTokenizer st1 = new StringTokenizer(s);

    if(st1.countTokens() < 1)
      return -5.0;               

    String out = st1.nextToken().replaceAll("[^0-9.]+$", "");
    try{
      return Double.parseDouble(out)/1000.0;
    }
    catch (Exception e){
      return -5.0;               
    }
  }
  

  /**
   * Runs one measurement pass with the command-line arguments as test parameters.
   */
  public static void main(String[] args) {
   
    Hashtable ht = new Hashtable();

    FsmoRolesTest ert = new FsmoRolesTest(args);
    ert.computeMeasures(ht);
  }  
}
