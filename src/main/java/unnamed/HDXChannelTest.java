package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HDXChannelTest extends GenericTest
{
  /**
   * Divisor turning the tool's bps figures into Kbps; clientRxBw, clientTxBw and deviceRedirTxBw
   * divide by the literal 1000 instead, so changing this alone leaves those three unchanged.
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

    ArrayList lines = (ArrayList)outList.get(0);
    if (lines == null || lines.size() == 0)
    {
      System.out.println("[" + this.entity + "] outList is: " + lines);
      return;
    }

    int size = lines.size();
    for (int j = 0; j < size; j++)
    {
      String sessionName = null;

      String clientRxBwText= "";
      String clientTxBwText= "";
      String roundtripLatencyText= "";
      String srRxBwText= "";
      String maxSrRxBwText= "";
      String srTxBwText= "";
      String maxSrTxBwText= "";
      String srLatencyText= "";
      String audioRxBwText= "";
      String compressedRxBwText= "";
      String euemSummarySamplesText= "";
      String euemSummaryProcessedText= "";
      String euemSummaryLatencyText= "";
      String euemSamplesText= "";
      String euemProcessedText= "";
      String euemLatencyText= "";
      String activeSessionsText= "";
      String clientStatsSamplesText= "";
      String clientStatsProcessedText= "";
      String connectionsText= "";
      String reconnectionsText= "";
      String deviceRedirRxBwText= "";
      String deviceRedirTxBwText= "";
      String multimediaRxBwText= "";
      String recvBpsText= "";
      String sentBpsText= "";
      String rawTxBwText= "";
      String compressedTxBwText= "";
      String printingRxRawBwText= "";
      String printingTxBwText= "";

      double clientRxBw = -5;
      double clientTxBw = -5;
      double roundtripLatency = -5;
      double srRxBw = -5;
      double maxSrRxBw = -5;
      double srTxBw = -5;
      double maxSrTxBw = -5;
      double srLatency = -5;
      double audioRxBw = -5;
      double compressedRxBw = -5;
      double euemSummarySamples = -5;
      double euemSummaryProcessed = -5;
      double euemSummaryLatency = -5;
      double euemSamples = -5;
      double euemProcessed = -5;
      double euemLatency = -5;
      double activeSessions = -5;
      double clientStatsSamples = -5;
      double clientStatsProcessed = -5;
      double connections = -5;
      double reconnections = -5;
      double deviceRedirRxBw = -5;
      double deviceRedirTxBw = -5;
      double multimediaRxBw = -5;
      double recvBps = -5;
      double sentBps = -5;
      double rawTxBw = -5;
      double compressedTxBw = -5;
      double printingRxRawBw = -5;
      double printingTxBw = -5;

      String str = ((String)lines.get(j)).trim();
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
        clientRxBwText = st.nextToken().trim();  //A.  Client Rx Bandwidth
        clientTxBwText = st.nextToken().trim();  //B.  Client Tx Bandwidth
        roundtripLatencyText = st.nextToken().trim();  //C. Roundtrip Latency
        srRxBwText = st.nextToken().trim();  //D. Session Reliability Rx Bandwidth
        maxSrRxBwText = st.nextToken().trim();  //E.  Maximum Session Reliability Rx Bandwidth
        srTxBwText = st.nextToken().trim();  //F.  Session Reliability Tx Bandwidth
        maxSrTxBwText = st.nextToken().trim();  //G.  Maximum Session Reliability Tx Bandwidth
        srLatencyText = st.nextToken().trim();  //H.  Session Reliability Roundtrip Latency
        audioRxBwText = st.nextToken().trim();  //I.  Audio Rx Bandwidth
        compressedRxBwText = st.nextToken().trim();  //J.  Client Compressed Rx Bandwidth
        euemSummarySamplesText = st.nextToken().trim();  //K.  EUEM Summary Samples,
        euemSummaryProcessedText = st.nextToken().trim();  //L.  EUEM Summary Processed,
        euemSummaryLatencyText = st.nextToken().trim();  //M.  EUEM Avg Server Latency,
        euemSamplesText = st.nextToken().trim();  //N.  EUEM Samples,
        euemProcessedText = st.nextToken().trim();  //O. EUEM Processed,
        euemLatencyText = st.nextToken().trim();  //P.  EUEM Avg Server Latency,
        activeSessionsText = st.nextToken().trim();  //Q.  Active Sessions,
        clientStatsSamplesText = st.nextToken().trim();  //R.  Client Statistics Samples,
        clientStatsProcessedText = st.nextToken().trim();  //S.  Client Statistics Processed,
        connectionsText = st.nextToken().trim();  //T.  Connections,
        reconnectionsText = st.nextToken().trim();  //U.  Reconnections,

        deviceRedirRxBwText = st.nextToken().trim();  //Device Redirection Rx V.  Bandwidth (bps)
        deviceRedirTxBwText = st.nextToken().trim();  //Device Redirection Tx W.  Bandwidth (bps)
        // The seven extra tokens are read only when all of them are present.
        if (cnt >= 30) //have extra counters
        {
          multimediaRxBwText = st.nextToken().trim();  //X. Multimedia Rx Bandwidth (bps)

          recvBpsText = st.nextToken().trim();  //Y. RecvBps
          sentBpsText = st.nextToken().trim();  //Z. SentBps
          rawTxBwText = st.nextToken().trim();  //AA. Client Tx Raw Bandwidth (bps)
          compressedTxBwText = st.nextToken().trim();  //BB. Client Compressed Tx Bandwidth (bps)
          printingRxRawBwText = st.nextToken().trim();  //CC. Printing Rx Raw Bandwidth (bps)
          printingTxBwText = st.nextToken().trim();  //DD. Printing Tx Bandwidth (bps)
        }

      } //end of main if

      clientRxBw = parseDoubleValue(clientRxBwText);
      clientTxBw = parseDoubleValue(clientTxBwText);
      roundtripLatency = parseDoubleValue(roundtripLatencyText);
      srRxBw = parseDoubleValue(srRxBwText);
      maxSrRxBw = parseDoubleValue(maxSrRxBwText);
      srTxBw = parseDoubleValue(srTxBwText);
      maxSrTxBw = parseDoubleValue(maxSrTxBwText);
      srLatency = parseDoubleValue(srLatencyText);
      audioRxBw = parseDoubleValue(audioRxBwText);
      compressedRxBw = parseDoubleValue(compressedRxBwText);
      euemSummarySamples = parseDoubleValue(euemSummarySamplesText);
      euemSummaryProcessed = parseDoubleValue(euemSummaryProcessedText);
      euemSummaryLatency = parseDoubleValue(euemSummaryLatencyText);
      euemSamples = parseDoubleValue(euemSamplesText);
      euemProcessed = parseDoubleValue(euemProcessedText);
      euemLatency = parseDoubleValue(euemLatencyText);
      activeSessions = parseDoubleValue(activeSessionsText);
      clientStatsSamples = parseDoubleValue(clientStatsSamplesText);
      clientStatsProcessed = parseDoubleValue(clientStatsProcessedText);
      connections = parseDoubleValue(connectionsText);
      reconnections = parseDoubleValue(reconnectionsText);

      deviceRedirRxBw = parseDoubleValue(deviceRedirRxBwText);
      deviceRedirTxBw = parseDoubleValue(deviceRedirTxBwText);
      multimediaRxBw = parseDoubleValue(multimediaRxBwText);

      recvBps = parseDoubleValue(recvBpsText);
      sentBps = parseDoubleValue(sentBpsText);

      rawTxBw = parseDoubleValue(rawTxBwText);
      compressedTxBw = parseDoubleValue(compressedTxBwText);
      printingRxRawBw = parseDoubleValue(printingRxRawBwText);
      printingTxBw = parseDoubleValue(printingTxBwText);

      if (clientRxBw >= 0)
        clientRxBw = clientRxBw/1000;
      else
        clientRxBw = -5;

      if (clientTxBw >= 0)
        clientTxBw = clientTxBw/1000;
      else
        clientTxBw = -5;

      if (roundtripLatency >= 0)
        roundtripLatency = roundtripLatency/bpsToKbps;
      else
        roundtripLatency = -5;

      if (srRxBw >= 0)
        srRxBw = srRxBw/bpsToKbps;
      else
        srRxBw = -5;

      if (maxSrRxBw >= 0)
        maxSrRxBw = maxSrRxBw/bpsToKbps;
      else
        maxSrRxBw = -5;

      if (srTxBw >= 0)
        srTxBw = srTxBw/bpsToKbps;
      else
        srTxBw = -5;

      if (maxSrTxBw >= 0)
        maxSrTxBw = maxSrTxBw/bpsToKbps;
      else
        maxSrTxBw = -5;

      if (srLatency >= 0)
        srLatency = srLatency/bpsToKbps;
      else
        srLatency = -5;

      if (audioRxBw >= 0)
        audioRxBw = audioRxBw/bpsToKbps;
      else
        audioRxBw = -5;

      if (compressedRxBw >= 0)
        compressedRxBw = compressedRxBw/bpsToKbps;
      else
        compressedRxBw = -5;

      if (euemSummarySamples >= 0)
        euemSummarySamples = euemSummarySamples/bpsToKbps;
      else
        euemSummarySamples = -5;

      if (euemSummaryProcessed >= 0)
        euemSummaryProcessed = euemSummaryProcessed/bpsToKbps;
      else
        euemSummaryProcessed = -5;

      //don't convert integers here

      if (euemProcessed >= 0)
        euemProcessed = euemProcessed/bpsToKbps;
      else
        euemProcessed = -5;

      if (euemLatency >= 0)
        euemLatency = euemLatency/bpsToKbps;
      else
        euemLatency = -5;

      if (activeSessions >= 0)
        activeSessions = activeSessions/bpsToKbps;
      else
        activeSessions = -5;

      if (clientStatsSamples >= 0)
        clientStatsSamples = clientStatsSamples/bpsToKbps;
      else
        clientStatsSamples = -5;

      //connections is reported both raw and converted
      double connectionsKbps;
      if (connections >= 0)
        connectionsKbps = connections/bpsToKbps;
      else
        connectionsKbps = -5;

      if (reconnections >= 0)
        reconnections = reconnections/bpsToKbps;
      else
        reconnections = -5;

      if (deviceRedirRxBw >= 0)
        deviceRedirRxBw = deviceRedirRxBw/bpsToKbps;
      else
        deviceRedirRxBw = -5;

      if (deviceRedirTxBw >= 0)
        deviceRedirTxBw = deviceRedirTxBw/1000;
      else
        deviceRedirTxBw = -5;

      if (multimediaRxBw >= 0)
        multimediaRxBw = multimediaRxBw/bpsToKbps;
      else
        multimediaRxBw = -5;

      if (recvBps >= 0)
        recvBps = recvBps/bpsToKbps;
      else
        recvBps = -5;

      if (sentBps >= 0)
        sentBps = sentBps/bpsToKbps;
      else
        sentBps = -5;

      if (rawTxBw >= 0)
        rawTxBw = rawTxBw/bpsToKbps;
      else
        rawTxBw = -5;

      if (compressedTxBw >= 0)
        compressedTxBw = compressedTxBw/bpsToKbps;
      else
        compressedTxBw = -5;

      if (printingRxRawBw >= 0)
        printingRxRawBw = printingRxRawBw/bpsToKbps;
      else
        printingRxRawBw = -5;

      if (printingTxBw >= 0)
        printingTxBw = printingTxBw/bpsToKbps;
      else
        printingTxBw = -5;

      // Stays 0.0 when either value is exactly zero; -5 only when either side is missing,
      // otherwise euemSummaryProcessed as a percentage of recvBps, e.g. 50 / 200 * 100 = 25.
      double processedToRecvPct = 0.0;
      if (euemSummaryProcessed < 0 || recvBps < 0)
        processedToRecvPct = -5;
      else if (euemSummaryProcessed > 0 && recvBps > 0)
        processedToRecvPct = (euemSummaryProcessed/recvBps) * 100 ;

      // Order here is the measure order the test reports; connectionsKbps takes the third slot in
      // place of roundtripLatency, and processedToRecvPct is inserted between recvBps and sentBps,
      // so any reordering shifts every later measure.
      ArrayList measures = new ArrayList();

      measures.add(new Double(clientRxBw));
      measures.add(new Double(clientTxBw));
      measures.add(new Double(connectionsKbps));
      measures.add(new Double(srRxBw));
      measures.add(new Double(maxSrRxBw));
      measures.add(new Double(srTxBw));
      measures.add(new Double(maxSrTxBw));
      measures.add(new Double(srLatency));
      measures.add(new Double(audioRxBw));
      measures.add(new Double(compressedRxBw));
      measures.add(new Double(euemSummarySamples));
      measures.add(new Double(euemSummaryProcessed));
      measures.add(new Double(euemSummaryLatency));
      measures.add(new Double(euemSamples));
      measures.add(new Double(euemProcessed));
      measures.add(new Double(euemLatency));
      measures.add(new Double(activeSessions));
      measures.add(new Double(clientStatsSamples));
      measures.add(new Double(clientStatsProcessed));
      measures.add(new Double(connections));
      measures.add(new Double(reconnections));
      measures.add(new Double(deviceRedirRxBw));
      measures.add(new Double(deviceRedirTxBw));
      measures.add(new Double(multimediaRxBw));
      measures.add(new Double(recvBps));
      measures.add(new Double(processedToRecvPct));
      measures.add(new Double(sentBps));
      measures.add(new Double(rawTxBw));
      measures.add(new Double(compressedTxBw));
      measures.add(new Double(printingRxRawBw));
      measures.add(new Double(printingTxBw));

      // Replaces the parsed session name with the full client name collected by
      // setClientNameWithUserName, only when the name is a known key; sessionName may still be
      // null when the line had no parentheses.
      if (sessionNameHash != null && sessionNameHash.size() > 0)
      {
        if (sessionName != null && sessionNameHash.containsKey(sessionName))
          sessionName = (String)sessionNameHash.get(sessionName);
      }
      addNewMeasure(sessionName, measures);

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
