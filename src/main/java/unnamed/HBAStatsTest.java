/*
 * Gathers adapter and port counters by running three VBScript files through cscript, either
 * locally or on a remote host, and reports each port's status, speed and per-second counter rates.
 * computeMeasures first runs the adapter script, then runs the port script once per adapter row
 * with that row's port argument. This fills portDiscoverHash, keyed by adapter name, and
 * stateDDHash, keyed by WWN pair and read later by HBAStatsTest_DD. It then runs the statistics
 * script, matches each row to portDiscoverHash by its first field, and subtracts the raw counters
 * that prevMeasureHash kept from the previous run. prevMeasureHash survives between runs and
 * across freeTest, while the other two tables are rebuilt on every run, so a name seen for the
 * first time gets -5.0 in place of every rate.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class HBAStatsTest extends GenericTest {
  /**
   * Script names are also compared as literals in executeCommand's counter branches, so renaming
   * one here means changing those string checks too.
   */
  private static final String scriptFile1 = "HBADiscover.vbs";
  private static final String scriptFile2 = "HBAPortsDiscover.vbs";
  private static final String scriptFile3 = "HBAPortStats.vbs";
  /**
   * Maps an adapter name (field 8 of a port row) to a list of four-element lists: port state, WWN
   * pair key, driver version and port speed, in that index order.
   */
  private Hashtable portDiscoverHash = new Hashtable();
  /**
   * Maps a statistics row's first field to the 14 raw counters from the last run, in the order
   * built into eachportvals; nothing clears it, so it carries samples from one run to the next and
   * grows with each distinct name seen.
   */
  private Hashtable prevMeasureHash = new Hashtable();
  /**
   * Public because HBAStatsTest_DD reads it: maps a WWN pair key to a list of six-field detail
   * rows (type, short name, status, name, adapter name, discovery mode).
   */
  public Hashtable stateDDHash = new Hashtable();
  /**
   * Per-script call counters used only in agentless mode; each wraps back to 0 on reaching
   * maxScriptCheckCount, and a 0 in any of the three turns on the remote presence check in
   * executeCommand.
   */
  private int script1CheckCount = 0;
  private int script2CheckCount = 0;
  private int script3CheckCount = 0;
  private int maxScriptCheckCount = 24;

  public HBAStatsTest(String[] args) {
    super(args);
    this.setMeasureCount(measureCount);
    this.isNewDynamicInfoTest = true;
  }

  /**
   * Drops the two discovery tables but keeps prevMeasureHash, so the next run can still form
   * deltas against the last sample.
   */
  public void freeTest()
  {
    this.portDiscoverHash = new Hashtable();
    this.stateDDHash = new Hashtable();
  }

  /**
   * Runs the whole pipeline for one poll; hashStatsRawData is not read here.
   */
  public void computeMeasures(Hashtable hashStatsRawData) {
    try
    {
      // Reset before anything can return, so an empty discovery leaves empty tables rather than
      // the previous run's entries.
      this.portDiscoverHash = new Hashtable();
      this.stateDDHash = new Hashtable();

      ArrayList discoverOutput = executeCommand(scriptFile1);
      // No adapter output ends the run here, before the statistics script is even started, so no
      // measures are added for this poll.
      if ((discoverOutput == null) || (discoverOutput.size() == 0))
        return;
      int discoverSize = discoverOutput.size();
      for (int i = 0; i < discoverSize; i++)
      {
        String discoverLine = (String)discoverOutput.get(i);
        if ((discoverLine == null) || (discoverLine.trim().length() == 0))
          continue;
        // An adapter row must split into at least seven fields; the seventh is handed to the port
        // script as its command-line argument and any extra fields are ignored.
        ArrayList vals = myTokenizer(discoverLine.trim(), "#~#");
        if ((vals == null) || (vals.size() < 7))
          continue;
        String HBAType = (String)vals.get(0);
        String HBAVendor = (String)vals.get(1);
        String HBAModel = (String)vals.get(2);
        String HBAHardwareVersion = (String)vals.get(3);
        String HBADriverVersion = (String)vals.get(4);
        String HBAFirmwareVersion = (String)vals.get(5);
        String HBAPorts = (String)vals.get(6);

        // Without a port argument the port script is not run for this adapter.
        if ((HBAPorts == null) || (HBAPorts.trim().length() == 0))
          continue;
        // The port script runs once per adapter row, so with N adapters this call, and its remote
        // counter, fire N times per poll.
        ArrayList pDiscoverOutput = executeCommand(scriptFile2, HBAPorts);
        if ((pDiscoverOutput == null) || (pDiscoverOutput.size() == 0))
          continue;
        int pDiscoverSize = pDiscoverOutput.size();
        for (int j = 0; j < pDiscoverSize; j++)
        {
          String pDiscoverLine = (String)pDiscoverOutput.get(j);
          if ((pDiscoverLine == null) || (pDiscoverLine.trim().length() == 0))
            continue;
          ArrayList attrs = myTokenizer(pDiscoverLine.trim(), "#~#");
          // A port row needs ten fields; rows missing either WWN or the adapter name are dropped
          // because they could not be keyed in either table.
          if ((attrs == null) || (attrs.size() < 10))
            continue;
          String portWWN1 = (String)attrs.get(0);
          String portWWN2 = (String)attrs.get(1);
          String portSpeed = (String)attrs.get(2);
          String portState = (String)attrs.get(3);
          String portType = (String)attrs.get(4);
          String portStatus = (String)attrs.get(5);
          String portShortName = (String)attrs.get(6);
          String portName = (String)attrs.get(7);
          String HBAName = (String)attrs.get(8);
          String portDiscoveryMode = (String)attrs.get(9);

          if ((portWWN1 == null) || (portWWN1.trim().length() == 0) || (portWWN2 == null) || (portWWN2.trim().length() == 0) || (HBAName == null) || (HBAName.trim().length() == 0))
            continue;
          String portWWN11 = portWWN1.trim();
          String portWWN21 = portWWN2.trim();
          // Example: WWNs ' A ' and 'B' give the key 'A_B'; the detail-diagnosis lookup must
          // receive this same key to find the port's rows.
          String portKey = portWWN11 + "_" + portWWN21;

          // Rows for the same adapter name accumulate in one list rather than replacing each
          // other; the inner order is read back by index at the statistics stage.
          ArrayList arr = (ArrayList)this.portDiscoverHash.get(HBAName);
          if (arr == null)
            arr = new ArrayList();
          ArrayList nArr = new ArrayList();
          nArr.add(portState);
          nArr.add(portKey);
          nArr.add(HBADriverVersion);
          nArr.add(portSpeed);

          arr.add(nArr);
          this.portDiscoverHash.put(HBAName, arr);

          // Duplicate WWN pairs likewise append, so the detail output can list one port several
          // times.
          ArrayList stateddArr = (ArrayList)this.stateDDHash.get(portKey);
          if (stateddArr == null)
            stateddArr = new ArrayList();
          ArrayList ddArr = new ArrayList();
          ddArr.add(HBAType);
          ddArr.add(portShortName);
          ddArr.add(portStatus);
          ddArr.add(portName);
          ddArr.add(HBAName);
          ddArr.add(portDiscoveryMode);

          stateddArr.add(ddArr);
          this.stateDDHash.put(portKey, stateddArr);
        }

      }

      int statsSize = 0;
      // Unlike the adapter script, a null or empty result here is not an early return; the loop
      // simply runs zero times.
      ArrayList statsOutput = executeCommand(scriptFile3);
      if (statsOutput != null) {
        statsSize = statsOutput.size();
      }
      for (int s = 0; s < statsSize; s++)
      {
        String statsLine = (String)statsOutput.get(s);
        if ((statsLine == null) || (statsLine.trim().length() == 0))
          continue;
        ArrayList statsVals = myTokenizer(statsLine.trim(), "#~#");
        // A statistics row needs sixteen fields: a name, the reset age and fourteen counters.
        if ((statsVals == null) || (statsVals.size() < 16))
          continue;
        String portName = (String)statsVals.get(0);

        String secondsSinceLastStatisticsReset = (String)statsVals.get(1);
        String txFrames = (String)statsVals.get(2);
        String txWords = (String)statsVals.get(3);
        String rxFrames = (String)statsVals.get(4);
        String rxWords = (String)statsVals.get(5);
        String framesDiscardedDueToNoRxBuffers = (String)statsVals.get(6);
        String framesDiscardedDueToInvalidHeader = (String)statsVals.get(7);
        String framesDiscardedNotDestinedToThisPort = (String)statsVals.get(8);
        String framesDiscardedDueToDelimiterErrors = (String)statsVals.get(9);
        String packetsDiscardedDueToNoRxBuffers = (String)statsVals.get(10);
        String packetsDiscardedDueToMulticastNoRxBuffers = (String)statsVals.get(11);
        String packetsDiscardedDueToInvalidHeader = (String)statsVals.get(12);
        String receiverBufferCreditLowCounter = (String)statsVals.get(13);
        String transmitBufferCreditLowCounter = (String)statsVals.get(14);
        String portSwitchAffinityCounter = (String)statsVals.get(15);

        ArrayList hbaVector = null;
        // Rows are matched by their first field against adapter-name keys in portDiscoverHash; a
        // row with no match adds no measures and leaves prevMeasureHash untouched.
        hbaVector = (ArrayList)this.portDiscoverHash.get(portName);
        if ((hbaVector == null) || (hbaVector.size() == 0))
          continue;
        // Fetched once per statistics row, so every discovered entry under this name is compared
        // with the same earlier sample.
        ArrayList previousArr = (ArrayList)this.prevMeasureHash.get(portName);
        int hbaVectorSize = hbaVector.size();
        for (int hbaVectorCount = 0; hbaVectorCount < hbaVectorSize; hbaVectorCount++)
        {
          ArrayList hbaInnerVector = (ArrayList)hbaVector.get(hbaVectorCount);
          if ((hbaInnerVector == null) || (hbaInnerVector.size() == 0))
            continue;
          String portSta = (String)hbaInnerVector.get(0);
          String wwn1_wwn2 = (String)hbaInnerVector.get(1);
          String driverVersion = (String)hbaInnerVector.get(2);
          String portSpeed1 = (String)hbaInnerVector.get(3);
          // Entries with a blank key are skipped before any parsing.
          if ((wwn1_wwn2 == null) || (wwn1_wwn2.trim().length() == 0))
            continue;
          double HostBusAdapterDriverDM = EgLangInfo.getDoubleValue(driverVersion.trim());
          double Status = EgLangInfo.getDoubleValue(portSta.trim());
          double CurrentSpeed = EgLangInfo.getDoubleValue(portSpeed1.trim());
          double PortNameDm = EgLangInfo.getDoubleValue(portName.trim());
          double SecondsSinceLastStatisticsReset = EgLangInfo.getDoubleValue(secondsSinceLastStatisticsReset.trim());
          double FramesDm = EgLangInfo.getDoubleValue(txFrames.trim());
          double WordsDm = EgLangInfo.getDoubleValue(txWords.trim());
          double _RxFrames = EgLangInfo.getDoubleValue(rxFrames.trim());
          double RxWords = EgLangInfo.getDoubleValue(rxWords.trim());
          double FramesDiscardedDueToNoRxBuffers = EgLangInfo.getDoubleValue(framesDiscardedDueToNoRxBuffers.trim());
          double FramesDiscardedDueToInvalidHeader = EgLangInfo.getDoubleValue(framesDiscardedDueToInvalidHeader.trim());
          double FramesDiscardedNotDestinedToThisPort = EgLangInfo.getDoubleValue(framesDiscardedNotDestinedToThisPort.trim());
          double FramesDiscardedDueToDelimiterErrors = EgLangInfo.getDoubleValue(framesDiscardedDueToDelimiterErrors.trim());
          double PacketsDiscardedDueToNoRxBuffers = EgLangInfo.getDoubleValue(packetsDiscardedDueToNoRxBuffers.trim());
          double PacketsDiscardedDueToMulticastNoRxBuffers = EgLangInfo.getDoubleValue(packetsDiscardedDueToMulticastNoRxBuffers.trim());
          double PacketsDiscardedDueToInvalidHeader = EgLangInfo.getDoubleValue(packetsDiscardedDueToInvalidHeader.trim());
          double ReceiverBufferCreditLowCounter = EgLangInfo.getDoubleValue(receiverBufferCreditLowCounter.trim());
          double TransmitBufferCreditLowCounter = EgLangInfo.getDoubleValue(transmitBufferCreditLowCounter.trim());
          double PortSwitchAffinityCounter = EgLangInfo.getDoubleValue(portSwitchAffinityCounter.trim());

          // -5.0 stays in place wherever a delta or rate cannot be formed, and it also serves as
          // the missing-previous-sample marker, because the checks below treat any negative value
          // as missing.
          double deltaTxFrames = -5.0D;
          double deltaTxWords = -5.0D;
          double deltaRxFrames = -5.0D;
          double deltaRxWords = -5.0D;
          double deltaFramesDiscardedDueToNoRxBuffers = -5.0D;
          double deltaFramesDiscardedDueToInvalidHeader = -5.0D;
          double deltaFramesDiscardedNotDestinedToThisPort = -5.0D;
          double deltaFramesDiscardedDueToDelimiterErrors = -5.0D;
          double deltaPacketsDiscardedDueToNoRxBuffers = -5.0D;
          double deltaPacketsDiscardedDueToMulticastNoRxBuffers = -5.0D;
          double deltaPacketsDiscardedDueToInvalidHeader = -5.0D;
          double deltaReceiverBufferCreditLowCounter = -5.0D;
          double deltaTransmitBufferCreditLowCounter = -5.0D;
          double deltaPortSwitchAffinityCounter = -5.0D;

          double deltaTxFrames_Previous = -5.0D;
          double deltaTxWords_Previous = -5.0D;
          double deltaRxFrames_Previous = -5.0D;
          double deltaRxWords_Previous = -5.0D;
          double deltaFramesDiscardedDueToNoRxBuffers_Previous = -5.0D;
          double deltaFramesDiscardedDueToInvalidHeader_Previous = -5.0D;
          double deltaFramesDiscardedNotDestinedToThisPort_Previous = -5.0D;
          double deltaFramesDiscardedDueToDelimiterErrors_Previous = -5.0D;
          double deltaPacketsDiscardedDueToNoRxBuffers_Previous = -5.0D;
          double deltaPacketsDiscardedDueToMulticastNoRxBuffers_Previous = -5.0D;
          double deltaPacketsDiscardedDueToInvalidHeader_Previous = -5.0D;
          double deltaReceiverBufferCreditLowCounter_Previous = -5.0D;
          double deltaTransmitBufferCreditLowCounter_Previous = -5.0D;
          double deltaPortSwitchAffinityCounter_Previous = -5.0D;

          // An earlier sample with fewer than 14 entries is ignored, leaving every previous value
          // at -5.0, which forces every delta and rate for this entry to -5.0 as well.
          if ((previousArr != null) && (previousArr.size() >= 14))
          {
            deltaTxFrames_Previous = ((Double)previousArr.get(0)).doubleValue();
            deltaTxWords_Previous = ((Double)previousArr.get(1)).doubleValue();
            deltaRxFrames_Previous = ((Double)previousArr.get(2)).doubleValue();
            deltaRxWords_Previous = ((Double)previousArr.get(3)).doubleValue();
            deltaFramesDiscardedDueToNoRxBuffers_Previous = ((Double)previousArr.get(4)).doubleValue();
            deltaFramesDiscardedDueToInvalidHeader_Previous = ((Double)previousArr.get(5)).doubleValue();
            deltaFramesDiscardedNotDestinedToThisPort_Previous = ((Double)previousArr.get(6)).doubleValue();
            deltaFramesDiscardedDueToDelimiterErrors_Previous = ((Double)previousArr.get(7)).doubleValue();
            deltaPacketsDiscardedDueToNoRxBuffers_Previous = ((Double)previousArr.get(8)).doubleValue();
            deltaPacketsDiscardedDueToMulticastNoRxBuffers_Previous = ((Double)previousArr.get(9)).doubleValue();
            deltaPacketsDiscardedDueToInvalidHeader_Previous = ((Double)previousArr.get(10)).doubleValue();
            deltaReceiverBufferCreditLowCounter_Previous = ((Double)previousArr.get(11)).doubleValue();
            deltaTransmitBufferCreditLowCounter_Previous = ((Double)previousArr.get(12)).doubleValue();
            deltaPortSwitchAffinityCounter_Previous = ((Double)previousArr.get(13)).doubleValue();

          }

          // Each delta needs a non-negative interval and a stored previous value. Example:
          // previous TxFrames 1000 and current 1600 give 600, while a counter that fell back to
          // 200 gives -800, which the rate step below turns into -5.0.
          if ((this.timeSinceLastTest < 0.0D) || (deltaTxFrames_Previous < 0.0D))
            deltaTxFrames = -5.0D;
          else {
            deltaTxFrames = FramesDm - deltaTxFrames_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaTxWords_Previous < 0.0D))
            deltaTxWords = -5.0D;
          else {
            deltaTxWords = WordsDm - deltaTxWords_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaRxFrames_Previous < 0.0D))
            deltaRxFrames = -5.0D;
          else {
            deltaRxFrames = _RxFrames - deltaRxFrames_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaRxWords_Previous < 0.0D))
            deltaRxWords = -5.0D;
          else {
            deltaRxWords = RxWords - deltaRxWords_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaFramesDiscardedDueToNoRxBuffers_Previous < 0.0D))
            deltaFramesDiscardedDueToNoRxBuffers = -5.0D;
          else {
            deltaFramesDiscardedDueToNoRxBuffers = FramesDiscardedDueToNoRxBuffers - deltaFramesDiscardedDueToNoRxBuffers_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaFramesDiscardedDueToInvalidHeader_Previous < 0.0D))
            deltaFramesDiscardedDueToInvalidHeader = -5.0D;
          else {
            deltaFramesDiscardedDueToInvalidHeader = FramesDiscardedDueToInvalidHeader - deltaFramesDiscardedDueToInvalidHeader_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaFramesDiscardedNotDestinedToThisPort_Previous < 0.0D))
          {
            deltaFramesDiscardedNotDestinedToThisPort = -5.0D;
          } else {
            deltaFramesDiscardedNotDestinedToThisPort = FramesDiscardedNotDestinedToThisPort - deltaFramesDiscardedNotDestinedToThisPort_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaFramesDiscardedDueToDelimiterErrors_Previous < 0.0D))
            deltaFramesDiscardedDueToDelimiterErrors = -5.0D;
          else {
            deltaFramesDiscardedDueToDelimiterErrors = FramesDiscardedDueToDelimiterErrors - deltaFramesDiscardedDueToDelimiterErrors_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaPacketsDiscardedDueToNoRxBuffers_Previous < 0.0D))
            deltaPacketsDiscardedDueToNoRxBuffers = -5.0D;
          else {
            deltaPacketsDiscardedDueToNoRxBuffers = PacketsDiscardedDueToNoRxBuffers - deltaPacketsDiscardedDueToNoRxBuffers_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaPacketsDiscardedDueToMulticastNoRxBuffers_Previous < 0.0D))
          {
            deltaPacketsDiscardedDueToMulticastNoRxBuffers = -5.0D;
          } else {
            deltaPacketsDiscardedDueToMulticastNoRxBuffers = PacketsDiscardedDueToMulticastNoRxBuffers - deltaPacketsDiscardedDueToMulticastNoRxBuffers_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaPacketsDiscardedDueToInvalidHeader_Previous < 0.0D))
            deltaPacketsDiscardedDueToInvalidHeader = -5.0D;
          else {
            deltaPacketsDiscardedDueToInvalidHeader = PacketsDiscardedDueToInvalidHeader - deltaPacketsDiscardedDueToInvalidHeader_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaReceiverBufferCreditLowCounter_Previous < 0.0D))
            deltaReceiverBufferCreditLowCounter = -5.0D;
          else {
            deltaReceiverBufferCreditLowCounter = ReceiverBufferCreditLowCounter - deltaReceiverBufferCreditLowCounter_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaTransmitBufferCreditLowCounter_Previous < 0.0D))
            deltaTransmitBufferCreditLowCounter = -5.0D;
          else {
            deltaTransmitBufferCreditLowCounter = TransmitBufferCreditLowCounter - deltaTransmitBufferCreditLowCounter_Previous;
          }
          if ((this.timeSinceLastTest < 0.0D) || (deltaPortSwitchAffinityCounter_Previous < 0.0D))
            deltaPortSwitchAffinityCounter = -5.0D;
          else {
            deltaPortSwitchAffinityCounter = PortSwitchAffinityCounter - deltaPortSwitchAffinityCounter_Previous;
          }

          double deltaFramesDmPerSec = -5.0D;
          double deltaWordsDmPerSec = -5.0D;
          double deltaRxFramesPerSec = -5.0D;
          double deltaRxWordsPerSec = -5.0D;
          double deltaFramesDiscardedDueToNoRxBuffersPerSec = -5.0D;
          double deltaFramesDiscardedDueToInvalidHeaderPerSec = -5.0D;
          double deltaFramesDiscardedNotDestinedToThisPortPerSec = -5.0D;
          double deltaFramesDiscardedDueToDelimiterErrorsPerSec = -5.0D;
          double deltaPacketsDiscardedDueToNoRxBuffersPerSec = -5.0D;

          double deltaPacketsDiscardedDueToMulticastNoRxBuffersPerSec = -5.0D;

          // A negative delta, whether the placeholder or a counter that went down, is reported as
          // -5.0 rather than as a negative rate. Example: a delta of 600 over a timeSinceLastTest
          // of 60 gives 10 per second.
          if (deltaTxFrames < 0.0D)
            deltaFramesDmPerSec = -5.0D;
          else {
            deltaFramesDmPerSec = deltaTxFrames / this.timeSinceLastTest;
          }
          if (deltaTxWords < 0.0D)
            deltaWordsDmPerSec = -5.0D;
          else {
            deltaWordsDmPerSec = deltaTxWords / this.timeSinceLastTest;
          }
          if (deltaRxFrames < 0.0D)
            deltaRxFramesPerSec = -5.0D;
          else {
            deltaRxFramesPerSec = deltaRxFrames / this.timeSinceLastTest;
          }
          if (deltaRxWords < 0.0D)
            deltaRxWordsPerSec = -5.0D;
          else {
            deltaRxWordsPerSec = deltaRxWords / this.timeSinceLastTest;
          }
          if (deltaFramesDiscardedDueToNoRxBuffers < 0.0D)
            deltaFramesDiscardedDueToNoRxBuffersPerSec = -5.0D;
          else {
            deltaFramesDiscardedDueToNoRxBuffersPerSec = deltaFramesDiscardedDueToNoRxBuffers / this.timeSinceLastTest;
          }
          if (deltaFramesDiscardedDueToInvalidHeader < 0.0D)
            deltaFramesDiscardedDueToInvalidHeaderPerSec = -5.0D;
          else {
            deltaFramesDiscardedDueToInvalidHeaderPerSec = deltaFramesDiscardedDueToInvalidHeader / this.timeSinceLastTest;
          }
          if (deltaFramesDiscardedNotDestinedToThisPort < 0.0D)
            deltaFramesDiscardedNotDestinedToThisPortPerSec = -5.0D;
          else {
            // From here on, each value is divided by the interval, as the rates above are.
            deltaFramesDiscardedNotDestinedToThisPortPerSec = deltaFramesDiscardedNotDestinedToThisPort / this.timeSinceLastTest;
          }
          if (deltaFramesDiscardedDueToDelimiterErrors < 0.0D)
            deltaFramesDiscardedDueToDelimiterErrorsPerSec = -5.0D;
          else {
            deltaFramesDiscardedDueToDelimiterErrorsPerSec = deltaFramesDiscardedDueToDelimiterErrors / this.timeSinceLastTest;
          }
          if (deltaPacketsDiscardedDueToNoRxBuffers < 0.0D)
            deltaPacketsDiscardedDueToNoRxBuffersPerSec = -5.0D;
          else {
            deltaPacketsDiscardedDueToNoRxBuffersPerSec = deltaPacketsDiscardedDueToNoRxBuffers / this.timeSinceLastTest;
          }
          if (deltaPacketsDiscardedDueToMulticastNoRxBuffers < 0.0D)
            deltaPacketsDiscardedDueToMulticastNoRxBuffersPerSec = -5.0D;
          else {
            deltaPacketsDiscardedDueToMulticastNoRxBuffersPerSec = deltaPacketsDiscardedDueToMulticastNoRxBuffers / this.timeSinceLastTest;
          }
          // The last four counters reuse their delta variables to hold the rate, so after this
          // point those names hold per-second values, not differences.
          if (deltaPacketsDiscardedDueToInvalidHeader < 0.0D)
            deltaPacketsDiscardedDueToInvalidHeader = -5.0D;
          else {
            deltaPacketsDiscardedDueToInvalidHeader = deltaPacketsDiscardedDueToInvalidHeader / this.timeSinceLastTest;
          }
          if (deltaReceiverBufferCreditLowCounter < 0.0D)
            deltaReceiverBufferCreditLowCounter = -5.0D;
          else {
            deltaReceiverBufferCreditLowCounter = deltaReceiverBufferCreditLowCounter / this.timeSinceLastTest;
          }
          if (deltaTransmitBufferCreditLowCounter < 0.0D)
            deltaTransmitBufferCreditLowCounter = -5.0D;
          else {
            deltaTransmitBufferCreditLowCounter = deltaTransmitBufferCreditLowCounter / this.timeSinceLastTest;
          }
          if (deltaPortSwitchAffinityCounter < 0.0D)
            deltaPortSwitchAffinityCounter = -5.0D;
          else {
            deltaPortSwitchAffinityCounter = deltaPortSwitchAffinityCounter / this.timeSinceLastTest;
          }

          // Raw counters, not deltas, are stored for the next run, in the same index order that is
          // read back into the _Previous values above.
          Hashtable currentMeasureHash = new Hashtable();
          ArrayList eachportvals = new ArrayList();
          eachportvals.add(new Double(FramesDm));
          eachportvals.add(new Double(WordsDm));
          eachportvals.add(new Double(_RxFrames));
          eachportvals.add(new Double(RxWords));
          eachportvals.add(new Double(FramesDiscardedDueToNoRxBuffers));
          eachportvals.add(new Double(FramesDiscardedDueToInvalidHeader));
          eachportvals.add(new Double(FramesDiscardedNotDestinedToThisPort));
          eachportvals.add(new Double(FramesDiscardedDueToDelimiterErrors));
          eachportvals.add(new Double(PacketsDiscardedDueToNoRxBuffers));
          eachportvals.add(new Double(PacketsDiscardedDueToMulticastNoRxBuffers));
          eachportvals.add(new Double(PacketsDiscardedDueToInvalidHeader));
          eachportvals.add(new Double(ReceiverBufferCreditLowCounter));
          eachportvals.add(new Double(TransmitBufferCreditLowCounter));
          eachportvals.add(new Double(PortSwitchAffinityCounter));
          currentMeasureHash.put(portName, eachportvals);

          // Only these two exact values change, and because this is an else-if, 8 becomes 4 and is
          // not then turned into 10; any other reading passes through unchanged.
          if (SecondsSinceLastStatisticsReset == 4.0D)
            SecondsSinceLastStatisticsReset = 10.0D;
          else if (SecondsSinceLastStatisticsReset == 8.0D) {
            SecondsSinceLastStatisticsReset = 4.0D;
          }
          // The list carries no labels, so each value is known only by its position: status,
          // speed, reset age, then the rates. Here receive comes before transmit, unlike the order
          // in eachportvals.
          ArrayList values = new ArrayList();
          values.add(new Double(Status));
          values.add(new Double(CurrentSpeed));
          values.add(new Double(SecondsSinceLastStatisticsReset));
          values.add(new Double(deltaRxFramesPerSec));
          values.add(new Double(deltaFramesDmPerSec));
          values.add(new Double(deltaRxWordsPerSec));
          values.add(new Double(deltaWordsDmPerSec));
          values.add(new Double(deltaFramesDiscardedDueToNoRxBuffersPerSec));
          values.add(new Double(deltaFramesDiscardedDueToInvalidHeaderPerSec));
          values.add(new Double(deltaFramesDiscardedNotDestinedToThisPortPerSec));
          values.add(new Double(deltaFramesDiscardedDueToDelimiterErrorsPerSec));
          values.add(new Double(deltaPacketsDiscardedDueToNoRxBuffersPerSec));
          values.add(new Double(deltaPacketsDiscardedDueToMulticastNoRxBuffersPerSec));
          values.add(new Double(deltaPacketsDiscardedDueToInvalidHeader));
          values.add(new Double(deltaReceiverBufferCreditLowCounter));
          values.add(new Double(deltaTransmitBufferCreditLowCounter));
          values.add(new Double(deltaPortSwitchAffinityCounter));
          // Called once per discovered entry, so a name with several entries makes several calls
          // under that name, each with the same rates but that entry's own status and speed.
          addNewMeasure(portName, values);
          // Saved only after the measure is added; with several entries per name the same counters
          // are written again on each pass, which leaves the stored sample the same.
          this.prevMeasureHash.putAll(currentMeasureHash);
        }
      }
    }
    catch (Exception e) {
      // Any exception stops processing of all remaining rows for this poll; the message goes to
      // standard output and the full stack trace to the error log.
      System.out.println("[" + this.entity + "] Exception occured while calling the computeMeasures method " + e);
      String exception = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", this.entity, exception);
      e.printStackTrace();
    }
  }

  /**
   * Runs a script with no argument; none is the marker that the two-argument form treats as no
   * option.
   */
  private ArrayList executeCommand(String scriptFileName) {
    return executeCommand(scriptFileName, "none");
  }

  /**
   * Picks the path from the test's mode: local cscript when meAgentless is false, a remote run
   * through XCmdGeneric when agentless with isPerfmon set, and otherwise the empty list created
   * here is returned.
   */
  private ArrayList executeCommand(String scriptFileName, String options) {
    ArrayList outputVector = new ArrayList();

    // Locally the script runs from the lib folder of the install directory, with any option
    // appended after a space.
    if (!this.meAgentless) {
      EgUtilities utils = EgUtilities.createInstance();
      String scriptPath = EgInstallInfo.getInstallDir() + "/lib/" + scriptFileName;
      String scriptCommand = "cscript.exe //Nologo " + scriptPath;
      if ((options != null) && (!options.equalsIgnoreCase("none"))) {
        scriptCommand = scriptCommand + " " + options;
      }
      outputVector = utils.getExecOutputLines(scriptCommand);
    } else if (this.isPerfmon) {
      // Without an nbtName after checkNbt there is no remote target, so an empty list is returned
      // and the caller sees no output.
      checkNbt();
      if ((this.nbtName == null) || (this.nbtName.length() == 0)) {
        return outputVector;
      }
      XCmdGeneric rem = new XCmdGeneric(this.nbtName);
      // The remote copy check runs only while at least one counter is 0. Example: on the first
      // poll all three are 0, so each script is checked and copied if absent, and later checks
      // return only when some counter wraps.
      if (((this.script1CheckCount == 0) || (this.script2CheckCount == 0) || (this.script3CheckCount == 0)) && 
        (!rem.checkForExeOnRemote(scriptFileName))) {
        rem.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/" + scriptFileName);
      }

      // Each script advances only its own counter, which wraps to 0 after 24 calls; the port
      // script is called once per adapter, so its counter can wrap sooner than the other two.
      if (scriptFileName.equalsIgnoreCase("HBADiscover.vbs")) {
        this.script1CheckCount += 1;
        if (this.script1CheckCount >= this.maxScriptCheckCount)
          this.script1CheckCount = 0;
      }
      else if (scriptFileName.equalsIgnoreCase("HBAPortsDiscover.vbs")) {
        this.script2CheckCount += 1;
        if (this.script2CheckCount >= this.maxScriptCheckCount)
          this.script2CheckCount = 0;
      }
      else if (scriptFileName.equalsIgnoreCase("HBAPortStats.vbs")) {
        this.script3CheckCount += 1;
        if (this.script3CheckCount >= this.maxScriptCheckCount)
          this.script3CheckCount = 0;
      }
      // For the remote command the option is attached to the file name, which is then prefixed
      // with the remote script directory.
      if ((options != null) && (!options.equalsIgnoreCase("none"))) {
        scriptFileName = scriptFileName + " " + options;
      }
      String cmd = "cscript.exe //Nologo " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + scriptFileName;
      outputVector = rem.executeRemoteCommand(cmd);
    }

    // the first element carries the output lines
    if ((outputVector != null) && (outputVector.size() >= 2)) {
      outputVector = (ArrayList)outputVector.get(0);
    }
    // A result with fewer than two entries, such as the empty list, is returned unchanged.
    return outputVector;
  }

  /**
   * Splits on the whole separator string, not on its single characters, and keeps empty fields,
   * each trimmed. Example: 'a#~#b#~#' gives 'a', 'b' and ''; a null or empty line gives an empty
   * list, and a line without the separator gives one field.
   */
  private ArrayList myTokenizer(String line, String tokenStr)
  {
    if ((line == null) || (line.length() == 0))
      return new ArrayList();
    ArrayList list = new ArrayList();
    String token = null;
    int tpos = 0; int pos = 0;
    // tpos marks where the next field starts; each match adds the text before it and moves tpos
    // past the separator.
    while ((pos = line.indexOf(tokenStr, tpos)) >= 0) {
      token = line.substring(tpos, pos).trim();
      tpos = pos + tokenStr.length();
      list.add(token);
    }

    // The text after the last separator is always added, which is how a trailing separator yields
    // an empty last field.
    token = line.substring(tpos).trim();
    list.add(token);
    return list;
  }
}
