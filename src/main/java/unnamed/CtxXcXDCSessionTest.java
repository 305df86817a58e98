/*
 * Turns a session listing from controller output into per-group session counts and emits each
 * group as a named measure row. computeMeasures reads the rows stored under reportingName plus
 * ":Sessions". Depending on the Report_by_machine_type parameter, it buckets them either by
 * machine type and protocol or by protocol alone, and counts connection states, hidden and
 * autonomous flags and application states. The public hashtables receive the matching session rows
 * under the same measure names. When there is nothing to parse, setDefaultValues emits zero rows
 * for a fixed set of names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Members used here but not declared in this class, such as measureCount, reportingName,
 * controllerOutputHash, catalogZoneHash, isReportByNewDescriptor and addNewMeasure, are inherited
 * from CtxXcXDTestBase.
 */
public class CtxXcXDCSessionTest extends CtxXcXDTestBase {

  /**
   * Each state table maps a measure name, for example "HDX" or "Windows Server OS:RDP", to the
   * list of session rows counted in that bucket. This lets the count in a metric slot be matched
   * to the sessions behind it.
   */
  public Hashtable activeSessionsHash = new Hashtable();
  public Hashtable connectedSessionsHash = new Hashtable();
  public Hashtable disconnectedSessionsHash = new Hashtable();
  public Hashtable reconnectingSessionsHash = new Hashtable();
  public Hashtable preparingSessionsHash = new Hashtable();
  public Hashtable nonBrokeredSessionsHash = new Hashtable();
  public Hashtable unknownSessionsHash = new Hashtable();
  public Hashtable otherSessionsHash = new Hashtable();
  public Hashtable hiddenSessionsHash = new Hashtable();
  public Hashtable autonomouslyBrokeredSessionsHash = new Hashtable();
  /**
   * The five app-state tables are filled for server buckets and for protocol-only buckets. Client
   * buckets in machine-type mode put nothing into them.
   */
  public Hashtable preLogonAppStateHash = new Hashtable();
  public Hashtable preLaunchAppStateHash = new Hashtable();
  public Hashtable activeAppStateHash = new Hashtable();
  public Hashtable lingerAppStateHash = new Hashtable();
  public Hashtable noAppsAppStateHash = new Hashtable();
  /**
   * machineType and newMachineType are parallel arrays, with the server name at index 0 and the
   * desktop name at index 1. setDefaultValues uses the same index in either one, choosing between
   * them by isReportByNewDescriptor.
   */
  private static String[] machineType = new String[] { "Windows Server OS",
      "Windows Client OS" };
  private static String[] newMachineType = new String[] {
      "Server OS Machines", "Desktop OS Machines" };
  /**
   * These descriptors are used only for the default rows. "All" names the aggregate row, which the
   * parse paths build from running totals rather than from a session bucket.
   */
  private static String[] descriptor = new String[] { "HDX", "RDP", "All" };
  /**
   * The constructor always overwrites this initial value. It sets false whenever the parameter is
   * absent or not recognised.
   */
  private boolean isReportByMachineType = true;
  /**
   * Filled in computeMeasures with the catalogZoneHash entry for reportingName, or with an empty
   * table when that entry is missing. freeTest resets it.
   */
  public Hashtable catalogZoneHashMap = new Hashtable();

  public CtxXcXDCSessionTest(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    // Only "true" or "yes", compared case-insensitively after trimming surrounding spaces, turn
    // machine-type reporting on. null, an empty value or any other text such as "1" leaves it off.
    String reportByMachineType = getValueForParam("Report_by_machine_type");
    if (reportByMachineType != null
        && (reportByMachineType.trim().equalsIgnoreCase("true") || reportByMachineType
            .trim().equalsIgnoreCase("yes"))) {
      isReportByMachineType = true;
    } else {
      isReportByMachineType = false;
    }
  }

  @Override
  public void freeTest() {
    activeSessionsHash = new Hashtable();
    connectedSessionsHash = new Hashtable();
    disconnectedSessionsHash = new Hashtable();
    reconnectingSessionsHash = new Hashtable();
    preparingSessionsHash = new Hashtable();
    nonBrokeredSessionsHash = new Hashtable();
    unknownSessionsHash = new Hashtable();
    otherSessionsHash = new Hashtable();
    hiddenSessionsHash = new Hashtable();
    autonomouslyBrokeredSessionsHash = new Hashtable();
    preLogonAppStateHash = new Hashtable();
    preLaunchAppStateHash = new Hashtable();
    activeAppStateHash = new Hashtable();
    lingerAppStateHash = new Hashtable();
    noAppsAppStateHash = new Hashtable();
    catalogZoneHashMap = new Hashtable();
  }

  @Override
  public void computeMeasures(Hashtable dataHash) {
    try {
      collectMetrics();
      // With no controller output at all, the method returns without emitting any row, not even
      // defaults. The empty-session case below behaves differently.
      if (controllerOutputHash == null || controllerOutputHash.size() == 0) {
        return;
      }
      //Fetching Controller Sessions Output 

      ArrayList sessionsList = (ArrayList) controllerOutputHash
          .get(reportingName + ":Sessions");
      // A missing or empty session list still produces a full set of zero rows through
      // setDefaultValues.
      if (sessionsList == null || sessionsList.size() == 0) {
        setDefaultValues();
        return;
      }
      // The lookup is keyed by reportingName. A missing entry becomes an empty table so later
      // reads of catalogZoneHashMap do not meet null.
      catalogZoneHashMap = (Hashtable) catalogZoneHash.get(reportingName);
      if (catalogZoneHashMap == null) {
        catalogZoneHashMap = new Hashtable();
      }
      // Fresh tables are created only once there are sessions to parse. On the early returns
      // above, the tables keep whatever the previous cycle or freeTest left in them.
      activeSessionsHash = new Hashtable();
      connectedSessionsHash = new Hashtable();
      disconnectedSessionsHash = new Hashtable();
      reconnectingSessionsHash = new Hashtable();
      preparingSessionsHash = new Hashtable();
      nonBrokeredSessionsHash = new Hashtable();
      unknownSessionsHash = new Hashtable();
      otherSessionsHash = new Hashtable();
      hiddenSessionsHash = new Hashtable();
      autonomouslyBrokeredSessionsHash = new Hashtable();
      preLogonAppStateHash = new Hashtable();
      preLaunchAppStateHash = new Hashtable();
      activeAppStateHash = new Hashtable();
      lingerAppStateHash = new Hashtable();
      noAppsAppStateHash = new Hashtable();
      //Parsing Sessions Output 
      if (isReportByMachineType) {
        addToReportByMachineTypeMeasures(sessionsList);
      } else {
        addToAllMeasures(sessionsList);
      }
    } catch (Exception ex) {
      String trace = EgInstallInfo.getStackTraceAsString(ex);
      logToErrorFile("ERROR", entity, trace);
    }
  }

  /**
   * Emits one row per machine type and protocol pair, such as "Windows Server OS:HDX", and then
   * one "All" row per machine type summing its pairs. Server and client totals accumulate in the
   * locals declared here while the loops run. The two All rows are added last, after every pair
   * row.
   */
  private void addToReportByMachineTypeMeasures(ArrayList sessionsList) {
    double allServerSessionsCount = 0;
    double allServerActiveCount = 0;
    double allServerConnectedCount = 0;
    double allServerDisconnectedCount = 0;
    double allServerReconnectingCount = 0;
    double allServerPreparingCount = 0;
    double allServerNonBrokeredCount = 0;
    double allServerUnknownCount = 0;
    double allServerOtherCount = 0;
    double allServerHiddenCount = 0;
    double allServerAutonomousCount = 0;
    double allServerPreLogonCount = 0;
    double allServerPreLaunchedCount = 0;
    double allServerActiveAppCount = 0;
    double allServerLingeringCount = 0;
    double allServerNoAppsCount = 0;
    double allClientSessionsCount = 0;
    double allClientActiveCount = 0;
    double allClientConnectedCount = 0;
    double allClientDisconnectedCount = 0;
    double allClientReconnectingCount = 0;
    double allClientPreparingCount = 0;
    double allClientNonBrokeredCount = 0;
    double allClientUnknownCount = 0;
    double allClientOtherCount = 0;
    double allClientHiddenCount = 0;
    double allClientAutonomousCount = 0;
    // Client app-state totals start at -5 and nothing below adds to them. So whenever measureCount
    // exceeds eleven, every non-empty client pair row and the client All row report -5 in the five
    // app-state slots, whatever the sessions contain.
    double allClientPreLogonCount = -5;
    double allClientPreLaunchedCount = -5;
    double allClientActiveAppCount = -5;
    double allClientLingeringCount = -5;
    double allClientNoAppsCount = -5;
    
    //Parsing Sessions Output 
    Hashtable sessionHash = getSessionsByMachineType(sessionsList);
    if (sessionHash == null || sessionHash.size() == 0) {
      setDefaultValues();
      return;
    }

    // Hashtable enumeration order is unspecified, so pair rows may be emitted in any order. Only
    // the two All rows have a fixed place, at the end.
    Enumeration machineTypeKeys = sessionHash.keys();
    while (machineTypeKeys.hasMoreElements()) {
      String machineKey = (String) machineTypeKeys.nextElement();
      Hashtable descriptorHash = (Hashtable) sessionHash.get(machineKey);
      // Only a machine-type entry holding at least two descriptor lists is processed.
      // getSessionsByMachineType always stores both HDX and RDP, so both of its entries pass this
      // check.
      if (descriptorHash == null || descriptorHash.size() < 2) {
        continue;
      }
      Enumeration descriptorHashKeys = descriptorHash.keys();
      while (descriptorHashKeys.hasMoreElements()) {
        String descriptorKey = (String) descriptorHashKeys.nextElement();
        ArrayList descriptorList = (ArrayList) descriptorHash.get(descriptorKey);
        // These per-pair counters restart for each descriptor. They are added into the server or
        // client totals only after the pair's rows have been counted.
        double allSessionsCount = 0;
        double allActiveCount = 0;
        double allConnectedCount = 0;
        double allDisconnectedCount = 0;
        double allReconnectingCount = 0;
        double allPreparingCount = 0;
        double allNonBrokeredCount = 0;
        double allUnknownCount = 0;
        double allOtherCount = 0;
        double allHiddenCount = 0;
        double allAutonomousCount = 0;
        double allPreLogonCount = 0;
        double allPreLaunchedCount = 0;
        double allActiveAppCount = 0;
        double allLingeringCount = 0;
        double allNoAppsCount = 0;        
        // An empty bucket still emits a row of measureCount zeros under its name, so every pair
        // reports even with no sessions. In that row, slots 11 to 15 become -5 for server RDP and
        // for both client protocols. This matches what the non-empty client path produces.
        if (descriptorList == null || descriptorList.size() == 0) {
          ArrayList descriptorMetric = new ArrayList();
          for (int i = 0; i < measureCount; i++) {
            descriptorMetric.add(new Double(0));
          }

          // In this empty-bucket branch, any key other than "Server" is named as the desktop
          // machine type. The counting path below instead requires "Client", ignoring case.
          if (machineKey.equalsIgnoreCase("Server")) {
            if ((descriptorMetric.size() > 11) && (descriptorKey.equalsIgnoreCase("RDP"))) {
              descriptorMetric.set(11, new Double(-5));
              descriptorMetric.set(12, new Double(-5));
              descriptorMetric.set(13, new Double(-5));
              descriptorMetric.set(14, new Double(-5));
              descriptorMetric.set(15, new Double(-5));
            }
            if (isReportByNewDescriptor) {
              addNewMeasure("Server OS Machines:" + descriptorKey,
                  descriptorMetric);
            } else {
              addNewMeasure("Windows Server OS:" + descriptorKey,
                  descriptorMetric);
            }
          } else { //Client
            if (descriptorMetric.size() > 11) {
              descriptorMetric.set(11, new Double(-5));
              descriptorMetric.set(12, new Double(-5));
              descriptorMetric.set(13, new Double(-5));
              descriptorMetric.set(14, new Double(-5));
              descriptorMetric.set(15, new Double(-5));
            }
            if (isReportByNewDescriptor) {
              addNewMeasure("Desktop OS Machines:" + descriptorKey,
                  descriptorMetric);
            } else {
              addNewMeasure("Windows Client OS:" + descriptorKey,
                  descriptorMetric);
            }
          }
          // Skipping here means an empty bucket adds nothing to the totals and puts no entry into
          // the state tables. A lookup by its name in those tables returns null rather than an
          // empty list.
          continue;
        }
        ArrayList activeList = new ArrayList();
        ArrayList connectedList = new ArrayList();
        ArrayList disConnectedList = new ArrayList();
        ArrayList reConnectingList = new ArrayList();
        ArrayList preparingSessionsList = new ArrayList();
        ArrayList nonBrokeredSessionsList = new ArrayList();
        ArrayList unknownSessionsList = new ArrayList();
        ArrayList otherSessionsList = new ArrayList();
        ArrayList hiddenSessionsList = new ArrayList();
        ArrayList autonomousSessionsList = new ArrayList();
        ArrayList preLogonSessionsList = new ArrayList();
        ArrayList preLaunchedSessionsList = new ArrayList();
        ArrayList activeAppSessionsList = new ArrayList();
        ArrayList lingeringSessionsList = new ArrayList();
        ArrayList noAppsSessionsList = new ArrayList();
        for (int i = 0, j = descriptorList.size(); i < j; i++) {
          ArrayList sessionsInfo = (ArrayList) descriptorList.get(i);
          // Rows shorter than 36 columns are skipped before counting, so the total counts only
          // rows long enough to read column 35.
          if (sessionsInfo == null || sessionsInfo.size() < 36) {
            continue;
          }
          // Column 19 holds the connection state, columns 27 and 28 the hidden and autonomous
          // flags (compared with "True"), and column 35 the application state. A null in any of
          // these throws, which ends the cycle in computeMeasures.
          String state = (String) sessionsInfo.get(19);
          String hidden = (String) sessionsInfo.get(27);
          String autonomous = (String) sessionsInfo.get(28);
          String appState = (String) sessionsInfo.get(35);
          // The total counts every readable row, but a state text outside the eight values below
          // adds to no state slot. For example, three rows with states "Active", "Active" and
          // "Idle" give a total of 3 but an active count of 2, and no other state slot moves.
          allSessionsCount++;
          if (state.equalsIgnoreCase("Active")) {
            allActiveCount++;
            activeList.add(sessionsInfo);
          } else if (state.equalsIgnoreCase("Connected")) {
            allConnectedCount++;
            connectedList.add(sessionsInfo);
          } else if (state.equalsIgnoreCase("Disconnected")) {
            allDisconnectedCount++;
            disConnectedList.add(sessionsInfo);
          } else if (state.equalsIgnoreCase("Reconnecting")) {
            allReconnectingCount++;
            reConnectingList.add(sessionsInfo);
          } else if (state.equalsIgnoreCase("PreparingSession")) {
            allPreparingCount++;
            preparingSessionsList.add(sessionsInfo);
          } else if (state.equalsIgnoreCase("NonBrokeredSession")) {
            allNonBrokeredCount++;
            nonBrokeredSessionsList.add(sessionsInfo);
          } else if (state.equalsIgnoreCase("Unknown")) {
            allUnknownCount++;
            unknownSessionsList.add(sessionsInfo);
          } else if (state.equalsIgnoreCase("Other")) {
            allOtherCount++;
            otherSessionsList.add(sessionsInfo);
          }
          // Hidden and autonomous are independent checks made for every row. One session can add
          // to a state count and to both flag counts.
          if (hidden.equalsIgnoreCase("True")) {
            allHiddenCount++;
            hiddenSessionsList.add(sessionsInfo);
          }
          if (autonomous.equalsIgnoreCase("True")) {
            allAutonomousCount++;
            autonomousSessionsList.add(sessionsInfo);
          }
          // "Active" here is matched against the application state in column 35 and is counted
          // separately from the connection state "Active" in column 19. A session can add to both.
          if (appState.equalsIgnoreCase("PreLogon")) {
            allPreLogonCount++;
            preLogonSessionsList.add(sessionsInfo);
          } else if (appState.equalsIgnoreCase("PreLaunched")) {
            allPreLaunchedCount++;
            preLaunchedSessionsList.add(sessionsInfo);
          } else if (appState.equalsIgnoreCase("Active")) {
            allActiveAppCount++;
            activeAppSessionsList.add(sessionsInfo);
          } else if (appState.equalsIgnoreCase("Lingering")) {
            allLingeringCount++;
            lingeringSessionsList.add(sessionsInfo);
          } else if (appState.equalsIgnoreCase("NoApps")) {
            allNoAppsCount++;
            noAppsSessionsList.add(sessionsInfo);
          }
        }
        // Slots 0 to 10 are fixed in this order: total, active, connected, disconnected,
        // reconnecting, preparing, non-brokered, unknown, other, hidden, autonomous. The app-state
        // slots 11 to 15 are appended below only when measureCount exceeds eleven.
        ArrayList descriptorMetric = new ArrayList();
        descriptorMetric.add(new Double(allSessionsCount));
        descriptorMetric.add(new Double(allActiveCount));
        descriptorMetric.add(new Double(allConnectedCount));
        descriptorMetric.add(new Double(allDisconnectedCount));
        descriptorMetric.add(new Double(allReconnectingCount));
        descriptorMetric.add(new Double(allPreparingCount));
        descriptorMetric.add(new Double(allNonBrokeredCount));
        descriptorMetric.add(new Double(allUnknownCount));
        descriptorMetric.add(new Double(allOtherCount));
        descriptorMetric.add(new Double(allHiddenCount));
        descriptorMetric.add(new Double(allAutonomousCount));
        
        
        // A machine key other than "Server" or "Client" matches neither branch, so its non-empty
        // buckets emit nothing.
        if (machineKey.equalsIgnoreCase("Server")) {
          allServerSessionsCount += allSessionsCount;
          allServerActiveCount += allActiveCount;
          allServerConnectedCount += allConnectedCount;
          allServerDisconnectedCount += allDisconnectedCount;
          allServerReconnectingCount += allReconnectingCount;
          allServerPreparingCount += allPreparingCount;
          allServerNonBrokeredCount += allNonBrokeredCount;
          allServerUnknownCount += allUnknownCount;
          allServerOtherCount += allOtherCount;
          allServerHiddenCount += allHiddenCount;
          allServerAutonomousCount += allAutonomousCount;
          // Server app-state totals take the real counts before the RDP override below. So the
          // server All row includes app states of RDP sessions even though the server RDP row
          // shows -5 for them.
          allServerPreLogonCount += allPreLogonCount;
          allServerPreLaunchedCount += allPreLaunchedCount;
          allServerActiveAppCount += allActiveAppCount;
          allServerLingeringCount += allLingeringCount;
          allServerNoAppsCount += allNoAppsCount;

          // The same name is used both as the key in every state table and as the measure name, so
          // the two stay matched.
          String metricName = "Windows Server OS:" + descriptorKey;
          if (isReportByNewDescriptor) {
            metricName = "Server OS Machines:" + descriptorKey;
          }
          activeSessionsHash.put(metricName, activeList);
          connectedSessionsHash.put(metricName, connectedList);
          disconnectedSessionsHash.put(metricName, disConnectedList);
          reconnectingSessionsHash.put(metricName, reConnectingList);
          preparingSessionsHash.put(metricName, preparingSessionsList);
          nonBrokeredSessionsHash.put(metricName, nonBrokeredSessionsList);
          unknownSessionsHash.put(metricName, unknownSessionsList);
          otherSessionsHash.put(metricName, otherSessionsList);
          hiddenSessionsHash.put(metricName, hiddenSessionsList);
          autonomouslyBrokeredSessionsHash.put(metricName,
              autonomousSessionsList);
          preLogonAppStateHash.put(metricName, preLogonSessionsList);
          preLaunchAppStateHash.put(metricName, preLaunchedSessionsList);
          activeAppStateHash.put(metricName, activeAppSessionsList);
          lingerAppStateHash.put(metricName, lingeringSessionsList);
          noAppsAppStateHash.put(metricName, noAppsSessionsList);

          // For RDP, the five app-state values are replaced by -5 after they were already added to
          // the server totals. Example: an RDP bucket with one Lingering and one NoApps session
          // emits -5 in slots 11 to 15, while the server All row counts 1 in slot 14 and 1 in slot
          // 15 from it.
          if (measureCount > 11) {
            if (descriptorKey.equalsIgnoreCase("RDP")) {
              allPreLogonCount = -5;
              allPreLaunchedCount = -5;
              allActiveAppCount = -5;
              allLingeringCount = -5;
              allNoAppsCount = -5;
            }
            descriptorMetric.add(new Double(allPreLogonCount));
            descriptorMetric.add(new Double(allPreLaunchedCount));
            descriptorMetric.add(new Double(allActiveAppCount));
            descriptorMetric.add(new Double(allLingeringCount));
            descriptorMetric.add(new Double(allNoAppsCount));
          }
  
          addNewMeasure(metricName, descriptorMetric);
        } else if (machineKey.equalsIgnoreCase("Client")) {
          // Client totals cover only slots 0 to 10. The per-pair app-state counts gathered above
          // are neither summed nor stored for client buckets.
          allClientSessionsCount += allSessionsCount;
          allClientActiveCount += allActiveCount;
          allClientConnectedCount += allConnectedCount;
          allClientDisconnectedCount += allDisconnectedCount;
          allClientReconnectingCount += allReconnectingCount;
          allClientPreparingCount += allPreparingCount;
          allClientNonBrokeredCount += allNonBrokeredCount;
          allClientUnknownCount += allUnknownCount;
          allClientOtherCount += allOtherCount;
          allClientHiddenCount += allHiddenCount;
          allClientAutonomousCount += allAutonomousCount;

          String metricName = "Windows Client OS:" + descriptorKey;
          if (isReportByNewDescriptor) {
            metricName = "Desktop OS Machines:" + descriptorKey;
          }
          activeSessionsHash.put(metricName, activeList);
          connectedSessionsHash.put(metricName, connectedList);
          disconnectedSessionsHash.put(metricName, disConnectedList);
          reconnectingSessionsHash.put(metricName, reConnectingList);
          preparingSessionsHash.put(metricName, preparingSessionsList);
          nonBrokeredSessionsHash.put(metricName, nonBrokeredSessionsList);
          unknownSessionsHash.put(metricName, unknownSessionsList);
          otherSessionsHash.put(metricName, otherSessionsList);
          hiddenSessionsHash.put(metricName, hiddenSessionsList);
          autonomouslyBrokeredSessionsHash.put(metricName,
              autonomousSessionsList);

          // These are the client totals fixed at -5, not the counts of this pair, so both client
          // protocols emit -5 in slots 11 to 15.
          if (measureCount > 11) {            
            descriptorMetric.add(new Double(allClientPreLogonCount));
            descriptorMetric.add(new Double(allClientPreLaunchedCount));
            descriptorMetric.add(new Double(allClientActiveAppCount));
            descriptorMetric.add(new Double(allClientLingeringCount));
            descriptorMetric.add(new Double(allClientNoAppsCount));
          }

          addNewMeasure(metricName, descriptorMetric);
        }
      }
    }
    // With no server sessions at all, this row is zeros. Slots 11 to 15 are appended only when
    // measureCount exceeds eleven, keeping the row the same length as the pair rows.
    ArrayList allServerMetric = new ArrayList();
    allServerMetric.add(new Double(allServerSessionsCount));
    allServerMetric.add(new Double(allServerActiveCount));
    allServerMetric.add(new Double(allServerConnectedCount));
    allServerMetric.add(new Double(allServerDisconnectedCount));
    allServerMetric.add(new Double(allServerReconnectingCount));
    allServerMetric.add(new Double(allServerPreparingCount));
    allServerMetric.add(new Double(allServerNonBrokeredCount));
    allServerMetric.add(new Double(allServerUnknownCount));
    allServerMetric.add(new Double(allServerOtherCount));
    allServerMetric.add(new Double(allServerHiddenCount));
    allServerMetric.add(new Double(allServerAutonomousCount));
    if (measureCount > 11) {
      allServerMetric.add(new Double(allServerPreLogonCount));
      allServerMetric.add(new Double(allServerPreLaunchedCount));
      allServerMetric.add(new Double(allServerActiveAppCount));
      allServerMetric.add(new Double(allServerLingeringCount));
      allServerMetric.add(new Double(allServerNoAppsCount));
    }

    // The All names follow the same isReportByNewDescriptor choice as the pair rows, so the
    // prefixes of a cycle always agree.
    if (isReportByNewDescriptor) {
      addNewMeasure("Server OS Machines:All", allServerMetric);
    } else {
      addNewMeasure("Windows Server OS:All", allServerMetric);
    }

    // The client All row reuses the client totals, so its app-state slots are always -5 when
    // present.
    ArrayList allClientMetric = new ArrayList();
    allClientMetric.add(new Double(allClientSessionsCount));
    allClientMetric.add(new Double(allClientActiveCount));
    allClientMetric.add(new Double(allClientConnectedCount));
    allClientMetric.add(new Double(allClientDisconnectedCount));
    allClientMetric.add(new Double(allClientReconnectingCount));
    allClientMetric.add(new Double(allClientPreparingCount));
    allClientMetric.add(new Double(allClientNonBrokeredCount));
    allClientMetric.add(new Double(allClientUnknownCount));
    allClientMetric.add(new Double(allClientOtherCount));
    allClientMetric.add(new Double(allClientHiddenCount));
    allClientMetric.add(new Double(allClientAutonomousCount));
    if (measureCount > 11) {
      allClientMetric.add(new Double(allClientPreLogonCount));
      allClientMetric.add(new Double(allClientPreLaunchedCount));
      allClientMetric.add(new Double(allClientActiveAppCount));
      allClientMetric.add(new Double(allClientLingeringCount));
      allClientMetric.add(new Double(allClientNoAppsCount));
    }

    if (isReportByNewDescriptor) {
      addNewMeasure("Desktop OS Machines:All", allClientMetric);
    } else {
      addNewMeasure("Windows Client OS:All", allClientMetric);
    }
  }

  /**
   * Protocol-only variant: emits one row named "HDX" and one named "RDP", then an "All" row
   * summing them. Counting and slot layout match addToReportByMachineTypeMeasures, except that
   * both protocols fill the five app-state tables and add to the app-state totals.
   */
  private void addToAllMeasures(ArrayList sessionsList) {
    double totalSessionsCount = 0;
    double totalActiveCount = 0;
    double totalConnectedCount = 0;
    double totalDisconnectedCount = 0;
    double totalReconnectingCount = 0;
    double totalPreparingCount = 0;
    double totalNonBrokeredCount = 0;
    double totalUnknownCount = 0;
    double totalOtherCount = 0;
    double totalHiddenCount = 0;
    double totalAutonomousCount = 0;
    double totalPreLogonCount = 0;
    double totalPreLaunchedCount = 0;
    double totalActiveAppCount = 0;
    double totalLingeringCount = 0;
    double totalNoAppsCount = 0;
    //Parsing Sessions Output 
    Hashtable sessionHash = getSessionsByProtocolType(sessionsList);
    if (sessionHash == null || sessionHash.size() == 0) {
      setDefaultValues();
      return;
    }
    Enumeration descriptorHashKeys = sessionHash.keys();
    while (descriptorHashKeys.hasMoreElements()) {
      String descriptorKey = (String) descriptorHashKeys.nextElement();
      ArrayList descriptorList = (ArrayList) sessionHash.get(descriptorKey);
      double allSessionsCount = 0;
      double allActiveCount = 0;
      double allConnectedCount = 0;
      double allDisconnectedCount = 0;
      double allReconnectingCount = 0;
      double allPreparingCount = 0;
      double allNonBrokeredCount = 0;
      double allUnknownCount = 0;
      double allOtherCount = 0;
      double allHiddenCount = 0;
      double allAutonomousCount = 0;
      double allPreLogonCount = 0;
      double allPreLaunchedCount = 0;
      double allActiveAppCount = 0;
      double allLingeringCount = 0;
      double allNoAppsCount = 0;
      // An empty protocol list emits measureCount zeros, with -5 in slots 11 to 15 only for RDP.
      // HDX keeps 0 in those slots. Nothing is added to the totals or the state tables.
      if (descriptorList == null || descriptorList.size() == 0) {

        ArrayList descriptorMetric = new ArrayList();
        for (int i = 0; i < measureCount; i++) {
          descriptorMetric.add(new Double(0));
        }

        if ((descriptorMetric.size() > 11) && (descriptorKey.equalsIgnoreCase("RDP"))) {
          descriptorMetric.set(11, new Double(-5));
          descriptorMetric.set(12, new Double(-5));
          descriptorMetric.set(13, new Double(-5));
          descriptorMetric.set(14, new Double(-5));
          descriptorMetric.set(15, new Double(-5));

        }

        addNewMeasure(descriptorKey, descriptorMetric);


        continue;
      }
      ArrayList activeList = new ArrayList();
      ArrayList connectedList = new ArrayList();
      ArrayList disConnectedList = new ArrayList();
      ArrayList reConnectingList = new ArrayList();
      ArrayList preparingSessionsList = new ArrayList();
      ArrayList nonBrokeredSessionsList = new ArrayList();
      ArrayList unknownSessionsList = new ArrayList();
      ArrayList otherSessionsList = new ArrayList();
      ArrayList hiddenSessionsList = new ArrayList();
      ArrayList autonomousSessionsList = new ArrayList();
      ArrayList preLogonSessionsList = new ArrayList();
      ArrayList preLaunchedSessionsList = new ArrayList();
      ArrayList activeAppSessionsList = new ArrayList();
      ArrayList lingeringSessionsList = new ArrayList();
      ArrayList noAppsSessionsList = new ArrayList();
      // Same row filter and column reads as the machine-type path. A row with a null state, flag
      // or app-state column throws and ends the cycle.
      for (int i = 0, j = descriptorList.size(); i < j; i++) {
        ArrayList sessionsInfo = (ArrayList) descriptorList.get(i);
        if (sessionsInfo == null || sessionsInfo.size() < 36) {
          continue;
        }
        String state = (String) sessionsInfo.get(19);
        String hidden = (String) sessionsInfo.get(27);
        String autonomous = (String) sessionsInfo.get(28);
        String appState = (String) sessionsInfo.get(35);
        allSessionsCount++;

        if (state.equalsIgnoreCase("Active")) {
          allActiveCount++;
          activeList.add(sessionsInfo);
        } else if (state.equalsIgnoreCase("Connected")) {
          allConnectedCount++;
          connectedList.add(sessionsInfo);
        } else if (state.equalsIgnoreCase("Disconnected")) {
          allDisconnectedCount++;
          disConnectedList.add(sessionsInfo);
        } else if (state.equalsIgnoreCase("Reconnecting")) {
          allReconnectingCount++;
          reConnectingList.add(sessionsInfo);
        } else if (state.equalsIgnoreCase("PreparingSession")) {
          allPreparingCount++;
          preparingSessionsList.add(sessionsInfo);
        } else if (state.equalsIgnoreCase("NonBrokeredSession")) {
          allNonBrokeredCount++;
          nonBrokeredSessionsList.add(sessionsInfo);
        } else if (state.equalsIgnoreCase("Unknown")) {
          allUnknownCount++;
          unknownSessionsList.add(sessionsInfo);
        } else if (state.equalsIgnoreCase("Other")) {
          allOtherCount++;
          otherSessionsList.add(sessionsInfo);
        }
        if (hidden.equalsIgnoreCase("True")) {
          allHiddenCount++;
          hiddenSessionsList.add(sessionsInfo);
        }
        if (autonomous.equalsIgnoreCase("True")) {
          allAutonomousCount++;
          autonomousSessionsList.add(sessionsInfo);
        }
        if (appState.equalsIgnoreCase("PreLogon")) {
          allPreLogonCount++;
          preLogonSessionsList.add(sessionsInfo);
        } else if (appState.equalsIgnoreCase("PreLaunched")) {
          allPreLaunchedCount++;
          preLaunchedSessionsList.add(sessionsInfo);
        } else if (appState.equalsIgnoreCase("Active")) {
          allActiveAppCount++;
          activeAppSessionsList.add(sessionsInfo);
        } else if (appState.equalsIgnoreCase("Lingering")) {
          allLingeringCount++;
          lingeringSessionsList.add(sessionsInfo);
        } else if (appState.equalsIgnoreCase("NoApps")) {
          allNoAppsCount++;
          noAppsSessionsList.add(sessionsInfo);
        }
      }
      // Totals are summed before the RDP override below, so "All" carries real app-state counts
      // for both protocols. Example with measureCount 16: two HDX sessions, both connection-state
      // Active, one app-state Active and one Lingering, plus one RDP Disconnected NoApps session.
      // HDX emits 2,2,0,0,…, with slots 13 and 14 at 1. RDP emits 1,0,0,1,…, with slots 11 to 15
      // at -5. All emits 3,2,0,1,…, with slots 13, 14 and 15 each at 1.
      totalSessionsCount += allSessionsCount;
      totalActiveCount += allActiveCount;
      totalConnectedCount += allConnectedCount;
      totalDisconnectedCount += allDisconnectedCount;
      totalReconnectingCount += allReconnectingCount;
      totalPreparingCount += allPreparingCount;
      totalNonBrokeredCount += allNonBrokeredCount;
      totalUnknownCount += allUnknownCount;
      totalOtherCount += allOtherCount;
      totalHiddenCount += allHiddenCount;
      totalAutonomousCount += allAutonomousCount;
      totalPreLogonCount += allPreLogonCount;
      totalPreLaunchedCount += allPreLaunchedCount;
      totalActiveAppCount += allActiveAppCount;
      totalLingeringCount += allLingeringCount;
      totalNoAppsCount += allNoAppsCount;
     
      // Keys here are the bare protocol names, matching the measure names passed to addNewMeasure
      // below.
      activeSessionsHash.put(descriptorKey, activeList);
      connectedSessionsHash.put(descriptorKey, connectedList);
      disconnectedSessionsHash.put(descriptorKey, disConnectedList);
      reconnectingSessionsHash.put(descriptorKey, reConnectingList);
      preparingSessionsHash.put(descriptorKey, preparingSessionsList);
      nonBrokeredSessionsHash.put(descriptorKey, nonBrokeredSessionsList);
      unknownSessionsHash.put(descriptorKey, unknownSessionsList);
      otherSessionsHash.put(descriptorKey, otherSessionsList);
      hiddenSessionsHash.put(descriptorKey, hiddenSessionsList);
      autonomouslyBrokeredSessionsHash.put(descriptorKey, autonomousSessionsList);
      preLogonAppStateHash.put(descriptorKey, preLogonSessionsList);
      preLaunchAppStateHash.put(descriptorKey, preLaunchedSessionsList);
      activeAppStateHash.put(descriptorKey, activeAppSessionsList);
      lingerAppStateHash.put(descriptorKey, lingeringSessionsList);
      noAppsAppStateHash.put(descriptorKey, noAppsSessionsList);

      ArrayList descriptorMetric = new ArrayList();
      descriptorMetric.add(new Double(allSessionsCount));
      descriptorMetric.add(new Double(allActiveCount));
      descriptorMetric.add(new Double(allConnectedCount));
      descriptorMetric.add(new Double(allDisconnectedCount));
      descriptorMetric.add(new Double(allReconnectingCount));
      descriptorMetric.add(new Double(allPreparingCount));
      descriptorMetric.add(new Double(allNonBrokeredCount));
      descriptorMetric.add(new Double(allUnknownCount));
      descriptorMetric.add(new Double(allOtherCount));
      descriptorMetric.add(new Double(allHiddenCount));
      descriptorMetric.add(new Double(allAutonomousCount));

      // The -5 values reach only this RDP row. The totals above already hold the real RDP
      // app-state counts.
      if (measureCount > 11) {
        if (descriptorKey.equalsIgnoreCase("RDP")) {
          allPreLogonCount = -5;
          allPreLaunchedCount = -5;
          allActiveAppCount = -5;
          allLingeringCount = -5;
          allNoAppsCount = -5;
        }
        descriptorMetric.add(new Double(allPreLogonCount));
        descriptorMetric.add(new Double(allPreLaunchedCount));
        descriptorMetric.add(new Double(allActiveAppCount));
        descriptorMetric.add(new Double(allLingeringCount));
        descriptorMetric.add(new Double(allNoAppsCount));
      }

      addNewMeasure(descriptorKey, descriptorMetric);
    }
    // The aggregate row is emitted after both protocol rows and uses the same slot order and
    // length.
    ArrayList allMetric = new ArrayList();
    allMetric.add(new Double(totalSessionsCount));
    allMetric.add(new Double(totalActiveCount));
    allMetric.add(new Double(totalConnectedCount));
    allMetric.add(new Double(totalDisconnectedCount));
    allMetric.add(new Double(totalReconnectingCount));
    allMetric.add(new Double(totalPreparingCount));
    allMetric.add(new Double(totalNonBrokeredCount));
    allMetric.add(new Double(totalUnknownCount));
    allMetric.add(new Double(totalOtherCount));
    allMetric.add(new Double(totalHiddenCount));
    allMetric.add(new Double(totalAutonomousCount));
    if (measureCount > 11) {
			allMetric.add(new Double(totalPreLogonCount));
			allMetric.add(new Double(totalPreLaunchedCount));
			allMetric.add(new Double(totalActiveAppCount));
			allMetric.add(new Double(totalLingeringCount));
			allMetric.add(new Double(totalNoAppsCount));
		}

    addNewMeasure("All", allMetric);
  }

  /**
   * Splits readable rows by column 32 (session type) and column 18 (protocol). "MultiSession" rows
   * go under "Server" and "SingleSession" rows under "Client". Within each, "ICA" or "HDX" goes to
   * HDX, while "RDP" and any other protocol text go to RDP; a SingleSession row with protocol
   * "XYZ" lands in the client RDP list. Rows with any other session type are dropped and appear in
   * no count, not even the All totals.
   */
  private Hashtable getSessionsByMachineType(ArrayList sessionsList) {
    Hashtable sessionHash = new Hashtable();
    ArrayList hdxServerSessions = new ArrayList();
    ArrayList rdpServerSessions = new ArrayList();
    ArrayList hdxDesktopSessions = new ArrayList();
    ArrayList rdpDesktopSessions = new ArrayList();
    for (int i = 0, j = sessionsList.size(); i < j; i++) {
      ArrayList sessionsInfo = (ArrayList) sessionsList.get(i);
      // Short rows are skipped here and again in the counting loops. A null protocol or session
      // type throws.
      if (sessionsInfo == null || sessionsInfo.size() < 36) {
        continue;
      }
      String protocol = (String) sessionsInfo.get(18);
      String sessionType = (String) sessionsInfo.get(32);
      if (sessionType.equalsIgnoreCase("SingleSession")) {
        if (protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")) {
          hdxDesktopSessions.add(sessionsInfo);
        } else if (protocol.equalsIgnoreCase("RDP")) {
          rdpDesktopSessions.add(sessionsInfo);
        } else {
          rdpDesktopSessions.add(sessionsInfo);
        }
      } else if (sessionType.equalsIgnoreCase("MultiSession")) {
        if (protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")) {
          hdxServerSessions.add(sessionsInfo);
        } else if (protocol.equalsIgnoreCase("RDP")) {
          rdpServerSessions.add(sessionsInfo);
        } else {
          rdpServerSessions.add(sessionsInfo);
        }
      }

    }

    // Both machine types and both protocols are always stored, even with empty lists. This is what
    // lets the counting loop emit a zero row for every pair.
    Hashtable serverHash = new Hashtable();
    serverHash.put("HDX", hdxServerSessions);
    serverHash.put("RDP", rdpServerSessions);
    Hashtable clientHash = new Hashtable();
    clientHash.put("HDX", hdxDesktopSessions);
    clientHash.put("RDP", rdpDesktopSessions);
    sessionHash.put("Server", serverHash);
    sessionHash.put("Client", clientHash);
    return sessionHash;
  }

  /**
   * Splits readable rows by column 18 alone. "ICA" or "HDX" goes to HDX, and everything else,
   * including "RDP", goes to RDP. Session type is not consulted, so a row with any session type is
   * counted.
   */
  private Hashtable getSessionsByProtocolType(ArrayList sessionsList) {
    Hashtable sessionHash = new Hashtable();
    ArrayList hdxProtocolSessions = new ArrayList();
    ArrayList rdpProtocolSessions = new ArrayList();
    for (int i = 0, j = sessionsList.size(); i < j; i++) {
      ArrayList sessionsInfo = (ArrayList) sessionsList.get(i);
      if (sessionsInfo == null || sessionsInfo.size() < 36) {
        continue;
      }
      String protocol = (String) sessionsInfo.get(18);

      // equalsIgnoreCase is called on the column value, so a null protocol throws instead of
      // falling into the RDP list.
      if (protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")) {
        hdxProtocolSessions.add(sessionsInfo);
      } else if (protocol.equalsIgnoreCase("RDP")) {
        rdpProtocolSessions.add(sessionsInfo);
      } else {
        rdpProtocolSessions.add(sessionsInfo);
      }
    }
    sessionHash.put("HDX", hdxProtocolSessions);
    sessionHash.put("RDP", rdpProtocolSessions);
    return sessionHash;
  }

  /**
   * Emits zero rows for every fixed name. In machine-type mode that is six rows: each of the two
   * machine types paired with "HDX", "RDP" and "All". Otherwise it is three rows named "HDX",
   * "RDP" and "All". Each row has measureCount zeros, and when there are more than eleven slots,
   * the RDP rows get -5 in slots 11 to 15.
   */
  private void setDefaultValues() {
    if (isReportByMachineType) {
      for (int i = 0, j = machineType.length; i < j; i++) {
        for (int k = 0, l = descriptor.length; k < l; k++) {
          String metricName = machineType[i] + ":" + descriptor[k];
          // The new names replace the older ones at the same index, so desktop stays at index 1 in
          // either naming.
          if (isReportByNewDescriptor) {
            metricName = newMachineType[i] + ":" + descriptor[k];
          }
          ArrayList descriptorList = new ArrayList();
          for (int p = 0; p < measureCount; p++) {
            descriptorList.add(new Double(0));
          }

          // Only RDP gets -5 here, for client rows too. Client HDX default rows keep 0 in the
          // app-state slots, unlike the -5 the parse path gives client rows.
          if ((descriptorList.size() > 11) && (descriptor[k].equalsIgnoreCase("RDP"))) {
            descriptorList.set(11, new Double(-5));
            descriptorList.set(12, new Double(-5));
            descriptorList.set(13, new Double(-5));
            descriptorList.set(14, new Double(-5));
            descriptorList.set(15, new Double(-5));
          }

          addNewMeasure(metricName, descriptorList);
        }
      }
    } else {
      for (int i = 0, j = descriptor.length; i < j; i++) {
        // In protocol-only mode the metric name is the bare descriptor, matching the names used by
        // addToAllMeasures, including "All".
        String metricName = descriptor[i];
        ArrayList descriptorList = new ArrayList();
        for (int k = 0; k < measureCount; k++) {
          descriptorList.add(new Double(0));
        }

        if ((descriptorList.size() > 11) && (metricName.equalsIgnoreCase("RDP"))) {
          descriptorList.set(11, new Double(-5));
          descriptorList.set(12, new Double(-5));
          descriptorList.set(13, new Double(-5));
          descriptorList.set(14, new Double(-5));
          descriptorList.set(15, new Double(-5));
        }

        addNewMeasure(metricName, descriptorList);
      }
    }
  }

}
