package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HDXChannelTest extends GenericTest
{
  /**
   * Divisor turning the tool's bps figures into Kbps; d1, d2 and d23 divide by the literal 1000
   * instead, so changing this alone leaves those three unchanged.
   */
  private double bpsToKbps = 1000;
  /**
   * Runs between checks that the collector exe is present on the remote host; one check per 24
   * runs.
   */
  private static int maxCheckCt = 24;
  private int checkCt = 0;
  private XCmdGeneric xcmdG = null;
  public boolean isReportByDomainName = false;
  public Hashtable sessionNameHash = new Hashtable();
  private int tsClientCheckCt = 0;
  /**
   * Mean interval for the remote presence check of the user-name exe; the actual reset point is
   * randomised by getRandom.
   */
  private static int maxTsClientCheckCt = 12;

  /**
   * Report_by_domain_name set to yes or true (any case) turns on mapping of session names to full
   * client names; anything else leaves it off.
   */
  public HDXChannelTest(String[] args)
  {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    String replaceName = getValueForParam("Report_by_domain_name");
    if (replaceName != null &&
       (replaceName.equalsIgnoreCase("yes") || replaceName.equalsIgnoreCase("true")))
      isReportByDomainName = true;
    else
      isReportByDomainName = false;
  }

/**
 * Runs the session collector locally, or through XCmdGeneric for an agentless Perfmon target, then
 * adds one measure set of 31 values per Console session line; -5 marks a value that could not be
 * read.
 */
@Override
public void computeMeasures(Hashtable hashTable)
{
  try
  {
    ArrayList outList = null;
    String cmd = null;
    if (!this.meAgentless)
    {
      String exeLoc = com.eg.EgInstallInfo.getInstallDir() + "/lib/" + "VmgICASessionTest.exe";
      cmd = exeLoc + " " + "1 1";
      outList = EgUtilities.createInstance().getExecOutputLines(cmd);
    }
    else if (this.isPerfmon)
    {
      // Without a NetBIOS name no remote command can be built, so the run ends and the cached
      // XCmdGeneric is dropped to be rebuilt next time.
      checkNbt();
      if (this.nbtName == null || this.nbtName.length() == 0)
      {
        System.out.println("[" + this.entity +
                           "] Failed to get the NETBios name for  " + this.targetHost);
        this.xcmdG = null;
        return;
      }
      if (this.xcmdG == null)
        this.xcmdG = new XCmdGeneric(this.nbtName);

      try
      {
        //check for the exe on the remote host once every maxCheckCt runs
        if (this.checkCt == 0)
        {
          boolean ok = this.xcmdG.checkForExeOnRemote("VmgICASessionTest.exe");
          if (!ok)  //copy the exe file
          {
            String locFileName = com.eg.EgInstallInfo.getInstallDir() + "/lib/" + "VmgICASessionTest.exe";
            this.xcmdG.copyExeToRemote(locFileName, true);
          }
        }
        this.checkCt++;
        if (checkCt >= maxCheckCt)  //resetting check count
          this.checkCt = 0;

      } catch (Exception ex) { ex.printStackTrace(); }

      cmd = com.eg.EgInstallInfo.getXCmdRemoteDirectory() + "VmgICASessionTest.exe 1 1";
      outList = this.xcmdG.executeRemoteCommand(cmd);
    } // end of perfmon

    // Runs before the output check so the name map is refreshed even when the collector gives no
    // data this run.
    if (isReportByDomainName)
      setClientNameWithUserName();

    // Remote output holds at least two entries with the lines in the first, and the same shape is
    // checked for local output; fewer than two means the command gave nothing usable.
    if (outList == null || outList.size() < 2)
    {
      System.out.println("[" + this.entity + "] Cannot run the command : " + cmd);
      return;
    }

    ArrayList temp = (ArrayList)outList.get(0);
    if (temp == null || temp.size() == 0)
    {
      System.out.println("[" + this.entity + "] outList is: " + temp);
      return;
    }

    int size = temp.size();
    for (int j = 0; j < size; j++)
    {
      String sessionName = null;

      String aa= "";
      String bb= "";
      String cc= "";
      String dd= "";
      String ee= "";
      String ff= "";
      String gg= "";
      String hh= "";
      String ii= "";
      String jj= "";
      String kk= "";
      String ll= "";
      String mm= "";
      String nn= "";
      String oo= "";
      String pp= "";
      String qq= "";
      String rr= "";
      String ss= "";
      String tt= "";
      String uu= "";
      String vv= "";
      String ww= "";
      String xx= "";
      String yy= "";
      String zz= "";
      String aaa= "";
      String bbb= "";
      String ccc= "";
      String ddd= "";

      double d1 = -5;
      double d2 = -5;
      double d3 = -5;
      double d4 = -5;
      double d5 = -5;
      double d6 = -5;
      double d7 = -5;
      double d8 = -5;
      double d9 = -5;
      double d10 = -5;
      double d11 = -5;
      double d12 = -5;
      double d13 = -5;
      double d14 = -5;
      double d15 = -5;
      double d16 = -5;
      double d17 = -5;
      double d18 = -5;
      double d19 = -5;
      double d20 = -5;
      double d21 = -5;
      double d22 = -5;
      double d23 = -5;
      double d24 = -5;
      double d25a = -5;
      double d26 = -5;
      double d27 = -5;
      double d28 = -5;
      double d29 = -5;
      double d30 = -5;

      String str = ((String)temp.get(j)).trim();
      if (str == null || str.length() == 0)
        continue;
      if (str.startsWith("_Server"))  //ignore this first line
        continue;
      // Only Console session lines are measured; the line must also have '=' after its first
      // character, with the fields after it separated by '#'.
      if (str.indexOf("Console") == -1)  //consider only Console sessions
        continue;
      if (str.indexOf("=") <= 0)  //cannot process the line
        continue;

      int index = str.indexOf("=");
      // The session name is the text between the first '(' and ')'.
      if (str.indexOf("(") > 0 && str.indexOf(")") > 0)
        sessionName = str.substring(str.indexOf("(") + 1,str.indexOf(")")).trim();
      str = str.substring(index + 1);
      if (str == null || str.length() == 0)
        continue;
      StringTokenizer st = new StringTokenizer(str, "#");
      // Lines with 23 to 29 tokens fill fields A to W; the X to DD fields are read only when there
      // are at least 30, and a line with fewer than 23 leaves every field empty so all measures
      // stay -5.
      int cnt = st.countTokens();
      if (cnt >= 23)
      {
        aa = st.nextToken().trim();  //A.  Client Rx Bandwidth
        bb = st.nextToken().trim();  //B.  Client Tx Bandwidth
        cc = st.nextToken().trim();  //C. Roundtrip Latency
        dd = st.nextToken().trim();  //D. Session Reliability Rx Bandwidth
        ee = st.nextToken().trim();  //E.  Maximum Session Reliability Rx Bandwidth
        ff = st.nextToken().trim();  //F.  Session Reliability Tx Bandwidth
        gg = st.nextToken().trim();  //G.  Maximum Session Reliability Tx Bandwidth
        hh = st.nextToken().trim();  //H.  Session Reliability Roundtrip Latency
        ii = st.nextToken().trim();  //I.  Audio Rx Bandwidth
        jj = st.nextToken().trim();  //J.  Client Compressed Rx Bandwidth
        kk = st.nextToken().trim();  //K.  EUEM Summary Samples,
        ll = st.nextToken().trim();  //L.  EUEM Summary Processed,
        mm = st.nextToken().trim();  //M.  EUEM Avg Server Latency,
        nn = st.nextToken().trim();  //N.  EUEM Samples,
        oo = st.nextToken().trim();  //O. EUEM Processed,
        pp = st.nextToken().trim();  //P.  EUEM Avg Server Latency,
        qq = st.nextToken().trim();  //Q.  Active Sessions,
        rr = st.nextToken().trim();  //R.  Client Statistics Samples,
        ss = st.nextToken().trim();  //S.  Client Statistics Processed,
        tt = st.nextToken().trim();  //T.  Connections,
        uu = st.nextToken().trim();  //U.  Reconnections,

        vv = st.nextToken().trim();  //Device Redirection Rx V.  Bandwidth (bps)
        ww = st.nextToken().trim();  //Device Redirection Tx W.  Bandwidth (bps)
        // The seven extra tokens are read only when all of them are present.
        if (cnt >= 30) //have extra counters
        {
          xx = st.nextToken().trim();  //X. Multimedia Rx Bandwidth (bps)

          yy = st.nextToken().trim();  //Y. RecvBps
          zz = st.nextToken().trim();  //Z. SentBps
          aaa = st.nextToken().trim();  //AA. Client Tx Raw Bandwidth (bps)
          bbb = st.nextToken().trim();  //BB. Client Compressed Tx Bandwidth (bps)
          ccc = st.nextToken().trim();  //CC. Printing Rx Raw Bandwidth (bps)
          ddd = st.nextToken().trim();  //DD. Printing Tx Bandwidth (bps)
        }

      } //end of main if

      d1 = parseDoubleValue(aa);
      d2 = parseDoubleValue(bb);
      d3 = parseDoubleValue(cc);
      d4 = parseDoubleValue(dd);
      d5 = parseDoubleValue(ee);
      d6 = parseDoubleValue(ff);
      d7 = parseDoubleValue(gg);
      d8 = parseDoubleValue(hh);
      d9 = parseDoubleValue(ii);
      d10 = parseDoubleValue(jj);
      d11 = parseDoubleValue(kk);
      d12 = parseDoubleValue(ll);
      d13 = parseDoubleValue(mm);
      d14 = parseDoubleValue(nn);
      d15 = parseDoubleValue(oo);
      d16 = parseDoubleValue(pp);
      d17 = parseDoubleValue(qq);
      d18 = parseDoubleValue(rr);
      d19 = parseDoubleValue(ss);
      d20 = parseDoubleValue(tt);
      d21 = parseDoubleValue(uu);

      d22 = parseDoubleValue(vv);
      d23 = parseDoubleValue(ww);
      d24 = parseDoubleValue(xx);

      d25a = parseDoubleValue(yy);
      d26 = parseDoubleValue(zz);

      d27 = parseDoubleValue(aaa);
      d28 = parseDoubleValue(bbb);
      d29 = parseDoubleValue(ccc);
      d30 = parseDoubleValue(ddd);

      if (d1 >= 0)
        d1 = d1/1000;
      else
        d1 = -5;

      if (d2 >= 0)
        d2 = d2/1000;
      else
        d2 = -5;

      if (d3 >= 0)
        d3 = d3/bpsToKbps;
      else
        d3 = -5;

      if (d4 >= 0)
        d4 = d4/bpsToKbps;
      else
        d4 = -5;

      if (d5 >= 0)
        d5 = d5/bpsToKbps;
      else
        d5 = -5;

      if (d6 >= 0)
        d6 = d6/bpsToKbps;
      else
        d6 = -5;

      if (d7 >= 0)
        d7 = d7/bpsToKbps;
      else
        d7 = -5;

      if (d8 >= 0)
        d8 = d8/bpsToKbps;
      else
        d8 = -5;

      if (d9 >= 0)
        d9 = d9/bpsToKbps;
      else
        d9 = -5;

      if (d10 >= 0)
        d10 = d10/bpsToKbps;
      else
        d10 = -5;

      if (d11 >= 0)
        d11 = d11/bpsToKbps;
      else
        d11 = -5;

      if (d12 >= 0)
        d12 = d12/bpsToKbps;
      else
        d12 = -5;

      //don't convert integers here

      if (d15 >= 0)
        d15 = d15/bpsToKbps;
      else
        d15 = -5;

      if (d16 >= 0)
        d16 = d16/bpsToKbps;
      else
        d16 = -5;

      if (d17 >= 0)
        d17 = d17/bpsToKbps;
      else
        d17 = -5;

      if (d18 >= 0)
        d18 = d18/bpsToKbps;
      else
        d18 = -5;

      //d20 is reported both raw and converted
      double d20Kbps;
      if (d20 >= 0)
        d20Kbps = d20/bpsToKbps;
      else
        d20Kbps = -5;

      if (d21 >= 0)
        d21 = d21/bpsToKbps;
      else
        d21 = -5;

      if (d22 >= 0)
        d22 = d22/bpsToKbps;
      else
        d22 = -5;

      if (d23 >= 0)
        d23 = d23/1000;
      else
        d23 = -5;

      if (d24 >= 0)
        d24 = d24/bpsToKbps;
      else
        d24 = -5;

      if (d25a >= 0)
        d25a = d25a/bpsToKbps;
      else
        d25a = -5;

      if (d26 >= 0)
        d26 = d26/bpsToKbps;
      else
        d26 = -5;

      if (d27 >= 0)
        d27 = d27/bpsToKbps;
      else
        d27 = -5;

      if (d28 >= 0)
        d28 = d28/bpsToKbps;
      else
        d28 = -5;

      if (d29 >= 0)
        d29 = d29/bpsToKbps;
      else
        d29 = -5;

      if (d30 >= 0)
        d30 = d30/bpsToKbps;
      else
        d30 = -5;

      // Stays 0.0 when either value is exactly zero; -5 only when either side is missing,
      // otherwise d12 as a percentage of d25a, e.g. 50 / 200 * 100 = 25.
      double d25 = 0.0;
      if (d12 < 0 || d25a < 0)
        d25 = -5;
      else if (d12 > 0 && d25a > 0)
        d25 = (d12/d25a) * 100 ;

      // Order here is the measure order the test reports; d20Kbps takes the third slot in place of
      // d3, and d25 is inserted between d25a and d26, so any reordering shifts every later
      // measure.
      ArrayList tempVector = new ArrayList();

      tempVector.add(new Double(d1));
      tempVector.add(new Double(d2));
      tempVector.add(new Double(d20Kbps));
      tempVector.add(new Double(d4));
      tempVector.add(new Double(d5));
      tempVector.add(new Double(d6));
      tempVector.add(new Double(d7));
      tempVector.add(new Double(d8));
      tempVector.add(new Double(d9));
      tempVector.add(new Double(d10));
      tempVector.add(new Double(d11));
      tempVector.add(new Double(d12));
      tempVector.add(new Double(d13));
      tempVector.add(new Double(d14));
      tempVector.add(new Double(d15));
      tempVector.add(new Double(d16));
      tempVector.add(new Double(d17));
      tempVector.add(new Double(d18));
      tempVector.add(new Double(d19));
      tempVector.add(new Double(d20));
      tempVector.add(new Double(d21));
      tempVector.add(new Double(d22));
      tempVector.add(new Double(d23));
      tempVector.add(new Double(d24));
      tempVector.add(new Double(d25a));
      tempVector.add(new Double(d25));
      tempVector.add(new Double(d26));
      tempVector.add(new Double(d27));
      tempVector.add(new Double(d28));
      tempVector.add(new Double(d29));
      tempVector.add(new Double(d30));

      // Replaces the parsed session name with the full client name collected by
      // setClientNameWithUserName, only when the name is a known key; sessionName may still be
      // null when the line had no parentheses.
      if (sessionNameHash != null && sessionNameHash.size() > 0)
      {
        if (sessionName != null && sessionNameHash.containsKey(sessionName))
          sessionName = (String)sessionNameHash.get(sessionName);
      }
      addNewMeasure(sessionName, tempVector);

    } // end for loop
  }//end of try
  catch (Exception ex)
  {
    String msg = com.eg.EgInstallInfo.getStackTraceAsString(ex);
    logToErrorFile("ERROR", this.entity, msg);
    System.out.println("[" + this.entity + "] Exception occured while calling computeMeasures : " + ex);
  }
}

/**
 * Rebuilds sessionNameHash every run from lines shaped server;user;clientName; it keys the part of
 * clientName after the first backslash to the whole lower-cased clientName, and skips entries
 * where user or client is "-".
 */
public void setClientNameWithUserName()
{
  this.sessionNameHash = new Hashtable();
  ArrayList outList = new ArrayList();
  if (!this.meAgentless)
  {
    String loc = "";
    loc = com.eg.EgInstallInfo.getInstallDir() + "/lib/" + "TSClientUserNames.exe";
    String cmd = loc + " localhost";
    EgCtxClient cmdClient = new EgCtxClient(cmd);
    cmdClient.execute();
    outList = cmdClient.getLines();
  }
  else
  {
    if (this.xcmdG == null)
      this.xcmdG = new XCmdGeneric(this.nbtName);
    //check for the exe on the remote host once every few runs
    if (this.tsClientCheckCt == 0)
    {
      boolean ok = this.xcmdG.checkForExeOnRemote("TSClientUserNames.exe");
      if (!ok)  //copy the exe file
      {
        String locFileName = com.eg.EgInstallInfo.getInstallDir() + "/lib/" + "TSClientUserNames.exe";
        this.xcmdG.copyExeToRemote(locFileName, true);
      }
    }
    this.tsClientCheckCt++;
    // With the default of 12, the reset point falls between 6 and 17 runs, so the hosts polled do
    // not all re-check on the same run.
    if (tsClientCheckCt >= getRandom(maxTsClientCheckCt))  //resetting check count
      this.tsClientCheckCt = 0;
    String rCmd = com.eg.EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost";
    ArrayList tempList = this.xcmdG.executeRemoteCommand(rCmd);
    if (tempList == null || tempList.size() < 2)
      return;
    outList = (ArrayList) tempList.get(0);
  }

  if (outList == null || outList.size() == 0)
    return;

  int size = outList.size();
  for (int i = 0; i < size; i++)
  {
    String line = (String)outList.get(i);
    if (line == null || line.trim().length() == 0)
      continue;
    //server;user;clientName;...
    line = line.trim().toLowerCase();
    String userName = "-";
    String clientName = "-";
    StringTokenizer st = new StringTokenizer(line, ";");
    int cnt = st.countTokens();
    if (cnt >= 3)
    {
      st.nextToken();
      userName = st.nextToken();
      clientName = st.nextToken();
      String thinServer = "";

      if (!userName.equals("-") && !clientName.equals("-"))
      {
         //map the part after the backslash to the full client name
         int idxSpawner = clientName.indexOf("\\");
         if (idxSpawner > -1)
         {
           String sessionName = clientName.substring(idxSpawner+1);
           this.sessionNameHash.put(sessionName, clientName);
         }
      }
    }
  }
}

/**
 * Returns -5 for null, blank or unparsable text, which the callers treat as "no value".
 */
private double parseDoubleValue(String val)
{
  double d = -5d;
  if (val != null && val.trim().length() != 0)
  {
    try { d = EgLangInfo.getDoubleValue(val.trim()); } catch (Exception ex) { }
  }
  return d;

}

/**
 * Gives a value in [0.5*val, 1.5*val), truncated to a whole number; e.g. val 12 gives 6 to 17.
 */
public long getRandom(int val)
{
  double max = val * 1.5;  //range max value
  double min = val * 0.5;  //range min value
  double result = (min + (EgMainAgent.getRandom() * (max - min)));
  return (long)result;
}

public static void main(String[] args)
{
  HDXChannelTest test = new HDXChannelTest(args);
  Hashtable hashTable = new Hashtable();
  test.computeMeasures(hashTable);
}

}
