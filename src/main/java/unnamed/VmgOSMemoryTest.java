/*
 * Gathers memory figures for virtual machine guests and keeps, per guest, up to ten processes
 * ranked by memory use. For each guest, computeMeasuresFor picks a way to run commands: directly
 * through a helper when the agent host is the guest itself, or through VmHelper (when esx is set),
 * EsxHelper (with esxi) or getVmgTestResult for "wmi"/"tcp" inside views. It then parses the
 * output with VmgOSMemoryTestHelper according to the guest's OS code. The OS code 0 branch first
 * fills vmPidToProcessPathHash from a process listing, then getMemInfo reads that map to attach
 * paths, so that order matters. Results land in ddHash as "pid;percent;name;path-or-dash" strings;
 * freeTest resets the per-cycle tables and finishWork publishes geoInfoHash to VmgGeoTestBase.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * A guest test whose per-guest work happens in computeMeasuresFor; state accumulates in the public
 * tables below until freeTest or finishWork resets them.
 */
public class VmgOSMemoryTest extends VmgTestBase 
{
  //hashtable for pushing the top 10 processes
  public Hashtable ddHash = new Hashtable();
  /**
   * Cloned and published by finishWork under reportingName, then replaced with an empty table.
   */
  public Hashtable geoInfoHash = new Hashtable();
  /**
   * Defaults to 75.0; the constructor overrides it from the memory_utilization_in_percent
   * parameter.
   */
  public double memory_util_limit = 75.0;
  public Hashtable ddExecuteStatusForVmsHash = new Hashtable();
  /**
   * Guest name to a Hashtable of trimmed pid string to trimmed process path, filled by
   * getProcessFullPathToPidHash and read by getMemInfo.
   */
  public Hashtable vmPidToProcessPathHash = new Hashtable();
  
  public VmgOSMemoryTest(String cmdPropertiesFileName[])
  {
    super(cmdPropertiesFileName);
    String limitStr = getValueForParam("memory_utilization_in_percent");
    // A null, empty or "none" parameter keeps 75.0. An unparsable value such as "abc" falls back
    // to 75.0, while "80" gives 80.0.
    if (limitStr != null && limitStr.length() > 0 && !limitStr.equals("none"))
    {
      try{
        memory_util_limit = Double.parseDouble( limitStr );
      }
      catch( Exception e ){
        memory_util_limit = 75.0; 
      }
    }
    setMeasureCount( measureCount );
  }
  
  /**
   * clear() empties the same ddHash object, whereas the two maps are swapped for new tables, so
   * any reference still held to the old maps keeps its contents.
   */
  public void freeTest() {
    ddHash.clear();
    ddExecuteStatusForVmsHash = new Hashtable();
    vmPidToProcessPathHash = new Hashtable();
  }
  
  /**
   * Runs the memory command plus, for OS code 0, a process listing and a DD command, then stores
   * the ranked process list in ddHash; a null guest is ignored.
   */
  public void computeMeasuresFor( VmGuest vmg){
    if(vmg == null)
        return;
    String vmName = vmg.getVmName();
    String ipAddr = vmg.getIpAddress();
    
    ArrayList dataReadyByDD = null;
    ArrayList allProcDetails = null;
    ArrayList commandOutput = null;
    
    // Key is reportingName, ':' and the guest name. When getValidOutput reports cached DD output
    // for it, that output is reused and no DD command is run below.
    String cacheKey = reportingName+":"+vmName;
    boolean isDDExecutedForVm = getValidOutput(cacheKey);
    if(isDDExecutedForVm){
      dataReadyByDD = getFromCache(cacheKey);
    }
    try{
      
      // Local path: used only when the agent runs on Windows, the guest's IP is one of the agent's
      // own addresses and the guest has OS code 0; commands run without passing esx/esxi or the
      // guest.
      if( isMyOsWindows && eGAgentIpAddressList != null && ipAddr != null && eGAgentIpAddressList.contains(ipAddr) && vmg.isOperatingSystem(0) ){
        CommandInfo winMemCmd = VmCommands.getOSMemoryTestCommandForLocalhost( vmg );
        CommandInfo vmgsysTestDD = VmCommands.getVmgSystemTestDDCmdForLocalhost(vmg);
        CommandInfo appCommand = VmCommands.getVmgApplicationTestCommand( vmg );
        VmHelper vmHelper;
        EsxHelper esxHelper;
        if( esx != null ){
          vmHelper = VmHelper.getVmHelper();
          commandOutput = vmHelper.getCommandOutput( winMemCmd.getCommand() );
          // The process listing and DD commands run only when the memory command returned lines;
          // otherwise allProcDetails stays null and dataReadyByDD stays null unless it was cached.
          if (commandOutput != null && commandOutput.size() > 0) 
          {
            allProcDetails = vmHelper.getCommandOutput( appCommand.getCommand() );
            if(!isDDExecutedForVm){
              dataReadyByDD = vmHelper.getCommandOutput( vmgsysTestDD.getCommand() );
              // Whatever came back, null included, is cached under cacheKey so later calls reuse
              // it.
              addToCache(cacheKey, dataReadyByDD);
            }
          }
        }
        else{
          esxHelper = EsxHelper.getEsxHelper();
          commandOutput = esxHelper.getCommandOutput( winMemCmd.getCommand() );
          if (commandOutput != null && commandOutput.size() > 0) 
          {
            allProcDetails = esxHelper.getCommandOutput( appCommand.getCommand() );
            if(!isDDExecutedForVm){
              dataReadyByDD = esxHelper.getCommandOutput( vmgsysTestDD.getCommand() );
              addToCache(cacheKey, dataReadyByDD);
            }
          }
        }
      }
      else{
        // Remote path: the command from getGetCpuCommand serves as the DD command here.
        CommandInfo cmd = VmCommands.getOSMemoryCommand( vmg );
        CommandInfo vmgsysTestDD = VmCommands.getGetCpuCommand(vmg);
        CommandInfo appCommand = VmCommands.getVmgApplicationTestCommand(vmg);
        // For a "wmi" or "tcp" inside view, OS code 0 goes through getVmgTestResult. Here only a
        // null result blocks the follow-up commands; an empty list still lets them run.
        if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0))
        { 
          commandOutput = getVmgTestResult(vmg, cmd);
          if (commandOutput != null) 
          {
            allProcDetails = getVmgTestResult(vmg, appCommand);
            if(!isDDExecutedForVm){
              dataReadyByDD = getVmgTestResult(vmg, vmgsysTestDD);
              addToCache(cacheKey, dataReadyByDD);
            }
          }
        }
        else if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(1)) 
        { 
          if (vmg.getUser().trim().length() != 0 && !vmg.getUser().equalsIgnoreCase("none"))
          {
            VmHelper vmHelper;
            EsxHelper esxHelper;
            if( esx != null ){
              vmHelper = VmHelper.getVmHelper();
              commandOutput = vmHelper.getCommandOutput( esx, vmg, cmd );
            }
            else{
              esxHelper = EsxHelper.getEsxHelper();
              commandOutput = esxHelper.getCommandOutput( esxi, vmg, cmd );
            }
          }
          else
          {
            commandOutput = getVmgTestResult(vmg, cmd);
          }
        }
        else{
          VmHelper vmHelper;
          EsxHelper esxHelper;
          if( esx != null ){
            vmHelper = VmHelper.getVmHelper();
            commandOutput = vmHelper.getCommandOutput( esx, vmg, cmd );
            if( vmg.isOperatingSystem(0) && commandOutput != null && commandOutput.size() > 0 )
            {
              allProcDetails = vmHelper.getCommandOutput( esx, vmg, appCommand );
              if( !isDDExecutedForVm ){
                dataReadyByDD = vmHelper.getCommandOutput( esx, vmg, vmgsysTestDD );
                addToCache(cacheKey, dataReadyByDD);
              }
            }
          }
          else{
            esxHelper = EsxHelper.getEsxHelper();
            commandOutput = esxHelper.getCommandOutput( esxi, vmg, cmd );
            if( vmg.isOperatingSystem(0) && commandOutput != null && commandOutput.size() > 0 ){
              allProcDetails = esxHelper.getCommandOutput( esxi, vmg, appCommand );
              if( !isDDExecutedForVm ){
                dataReadyByDD = esxHelper.getCommandOutput( esxi, vmg, vmgsysTestDD );
                addToCache(cacheKey, dataReadyByDD);
              }
            }
          }
        }
      }
      // The table carries the guest to the parse methods and to getMemInfo, which reads it back
      // under "vmg".
      Hashtable paramHash = new Hashtable();
      paramHash.put("vmg", vmg);
      // A fresh helper per guest, so totMemory reflects only this guest's parsed output.
      VmgOSMemoryTestHelper osMemTestHelper = new VmgOSMemoryTestHelper( this );
      String vmId = null;
      if(vmg.isOperatingSystem( 0 )){
        osMemTestHelper.parseWindowsOutput(commandOutput, paramHash);
        vmId = getDescriptorToReport(vmg);
        // totMemory must be positive because every percentage below divides by it; zero or a
        // failed parse stores nothing for the guest.
        if( osMemTestHelper.totMemory > 0 ){
          if(allProcDetails!=null&&allProcDetails.size()>0)
          {
            // Must run before getMemInfo, which looks up this guest's pid-to-path map to fill the
            // fourth field.
            getProcessFullPathToPidHash( vmName, allProcDetails );
          }
          ArrayList procDetail = getMemInfo( dataReadyByDD, paramHash, osMemTestHelper.totMemory );
          if( procDetail != null && procDetail.size() > 0 )
            ddHash.put( vmId, procDetail );
        }
      }
      else if(vmg.isOperatingSystem( 1 )){
        osMemTestHelper.parseLinuxOutput(commandOutput, paramHash);
        vmId = getDescriptorToReport(vmg);
          if( osMemTestHelper.totMemory > 0 ){
            // OS codes 1 and 2 both rank processes by running the memory list command again
            // through getMemInfoLinux.
            ArrayList procDetail = getMemInfoLinux( esx, esxi, vmg, osMemTestHelper.totMemory );
              //taking the arraylist to put data in hashtable
              if( procDetail != null && procDetail.size() > 0  )
                ddHash.put( vmId, procDetail );
          }
      }
      else if(vmg.isOperatingSystem( 2 )){
        osMemTestHelper.parseSolariesOutput(commandOutput, paramHash);
        vmId = getDescriptorToReport(vmg);
        if( osMemTestHelper.totMemory > 0 ){
          ArrayList procDetail = getMemInfoLinux( esx, esxi, vmg, osMemTestHelper.totMemory );
          //taking the arraylist to put data in hashtable
          if( procDetail != null && procDetail.size() > 0  )
            ddHash.put( vmId, procDetail );
        }
      }
      
      else if(vmg.isOperatingSystem( 4 )){
        // OS code 4 joins two command outputs in getMemInfoAix. A guest matching none of the four
        // codes adds nothing to ddHash.
        osMemTestHelper.parseAixOutput(commandOutput, paramHash);
        vmId = getDescriptorToReport(vmg);
        if( osMemTestHelper.totMemory > 0 ){
          ArrayList procDetail = getMemInfoAix( esx, esxi, vmg, osMemTestHelper.totMemory );
          //taking the arraylist to put data in hashtable
          if( procDetail != null && procDetail.size() > 0  )
            ddHash.put( vmId, procDetail );
        }
      }
    }catch(Exception ex){
      // Any failure is only printed, so ddHash keeps entries from other guests and from earlier
      // steps.
      ex.printStackTrace();
    }
  }
  
  /**
   * Builds this guest's pid-to-path map from process listing lines shaped as at least four ';'
   * fields, with field 1 the pid, field 2 the path and field 3 the fallback path.
   */
  public void getProcessFullPathToPidHash( String vmName, ArrayList allProcDetails ){
    try{
      Hashtable processInfoHash = new Hashtable();
      int size = allProcDetails.size();
      for( int index = 0; index < size; index++ ){
        String nameOfprocess = (String)allProcDetails.get(index);
        if( nameOfprocess != null && nameOfprocess.trim().length() > 0 )
        {
          nameOfprocess = nameOfprocess.trim();
          // The -1 limit keeps trailing empty fields. For example "x;1234;;/bin/a" yields four
          // fields, mapping "1234" to "/bin/a" because field 2 is blank.
          String[] st = nameOfprocess.split(";", -1);
          if( st.length > 3 )
          {
            String processPid = st[1];
            if( processPid != null && processPid.trim().length() > 0 )
            {
              String processPath = st[2];
              String proPath = st[3];
              if( processPath == null || processPath.trim().length() == 0 )
              {
                processPath = proPath;
              }
              // A pid seen twice keeps the path from its later line.
              processInfoHash.put( processPid.trim(), processPath.trim() );
            }
          }
        }
      }
      // An empty result leaves any earlier map for this guest in vmPidToProcessPathHash untouched;
      // a non-empty one replaces it with a copy.
      if( processInfoHash != null && processInfoHash.size() > 0 )
        vmPidToProcessPathHash.put( vmName , new Hashtable( processInfoHash ) );
    }
    catch( Exception e ){
      e.printStackTrace();
    }
  }
	
	 /**
	  * Returns true without reading its arguments; the parsing in this test goes through
	  * VmgOSMemoryTestHelper.
	  */
	 public boolean parse(ArrayList arrList, Hashtable param) {
	    return true;
	  }
  /**
   * Joins two command outputs by pid: the memory list (pid, then details) and a listing with an
   * RSS column. Yields up to ten "pid;percent;name;-" strings, or null when any input is missing.
   */
  private ArrayList getMemInfoAix(ESXInfo esx, ESX3iInfo esxi, VmGuest vmg, double totMem) {
    ArrayList finalList = null;
    if (vmg == null)
      return finalList;
    String vmName = vmg.getVmName();
    CommandInfo cmd = VmCommands.getMemListCommand(vmg);
    CommandInfo aixCmd = VmCommands.getMemListCommandForAix(vmg);
    ArrayList memUtil = null; // for linux
    ArrayList rssUtil = null; //for aix
    // Only OS code 4 runs the commands; any other guest leaves both outputs null and gets null
    // back.
    if (vmg.isOperatingSystem(4)){
      if (esx != null) {
        VmHelper vmHelper;
        
        vmHelper=VmHelper.getVmHelper();
        memUtil = vmHelper.getCommandOutput(esx, vmg, cmd);
        rssUtil = vmHelper.getCommandOutput(esx, vmg, aixCmd);
      }
      else{
        EsxHelper estHelper=EsxHelper.getEsxHelper();
        memUtil= estHelper.getCommandOutput(esxi, vmg, cmd);
        rssUtil = estHelper.getCommandOutput(esxi, vmg, aixCmd);
      }
    }
    if (memUtil == null || memUtil.size() == 0 || rssUtil == null || rssUtil.size() == 0) 
    {
      return finalList; 
    }
    Hashtable procId_rss = new Hashtable();
    Hashtable procId_procDetail = new Hashtable();
    // Only the pids that getTotTenValuesOfRss kept, at most ten and already ranked by RSS, are
    // joined below.
    procId_rss = getTotTenValuesOfRss(rssUtil);
    if( procId_rss == null || procId_rss.size() == 0 ) 
      return finalList;
    String line;
    int lineCount = memUtil.size();
    for (int i =0; i< lineCount; i++)
    {
      line = (String) memUtil.get(i);
      if( line != null)
        line = line.trim();
      // Header lines containing "PID" and blank lines are skipped.
      if (line.indexOf("PID")> -1 || line == null || line.length() == 0)
        continue;
      // Text before the first space is the pid key and the rest is kept as the process name.
      int indexOfSpace = line.indexOf(" ");
      if(indexOfSpace  < 0)
        continue;
      procId_procDetail.put(line.substring(0,indexOfSpace).trim(), line.substring(indexOfSpace+1).trim());
      }
    
      if( procId_procDetail == null || procId_procDetail.size() == 0 ) 
          return finalList;
      ArrayList procList = new ArrayList();
      try{
      for(Iterator itr = procId_rss.keySet().iterator(); itr.hasNext();)
      {
        String procId = (String) itr.next();
        if(procId==null||procId.trim().length()==0)
            continue;
        procId=procId.trim();
        // The value is the second field of a topTenLinuxMem string, already divided by 1024,
        // passed through reportCpu and rounded.
        String rssValue = (String)procId_rss.get(procId);
        if(rssValue==null||rssValue.trim().length()==0)
            continue;
        rssValue=rssValue.trim();
        String procName = (String) procId_procDetail.get(procId);
        if(procName == null || procName.trim().length() == 0)
            continue;
        
        procName=procName.trim();
        long procIDLong = -1;
        try
        {
          procIDLong = Long.parseLong(procId);
          double rssDouble = Double.parseDouble(rssValue);
          // Example: an RSS value of 512 with totMem 4096 gives 12.5.
          double rssPercent = (rssDouble / totMem) * 100.0;
          ArrayList topProcess = new ArrayList();
          topProcess.add(new Long(procIDLong));
          topProcess.add(procName);
          // add to arraylist
          topProcess.add(new Double(rssPercent));
          procList.add(topProcess);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      // The percentages are ranked again and pass through reportCpu and two-decimal rounding a
      // second time.
      finalList = topTenLinuxMem(procList);
      }
      catch (Exception ex){
        ex.printStackTrace();
      }
      return finalList;
  }
  
  
  /**
   * 
   * @param tokens output lines of the RSS listing command
   * @return map of process ID to RSS value for the top ten processes
   */
  private Hashtable getTotTenValuesOfRss(ArrayList tokens)
  {
    // Column positions come from the first header line that has "PID" and has "RSS" after position
    // 0; data lines before it are ignored, and later headers are skipped without re-reading
    // columns.
    boolean isRssFound = false;
    String tStr;
    ArrayList columns = new ArrayList();
    // -5 marks a column not found; getValue then returns -5 for every row.
    int pidIndex = -5;
    int rssIndex = -5;
    ArrayList rssRow = null;
    ArrayList rssRows = new ArrayList();
    Hashtable rssFinals = new Hashtable();
    double value;
    try{
      int lineCount = tokens.size();
      for (int i = 0; i < lineCount; i++)
      {
        tStr = (String) tokens.get(i);
        if( tStr != null )
          tStr = tStr.trim();
        if (tStr == null || tStr.length() == 0)
          continue;
        if ((tStr.indexOf("PID")> -1) && (tStr.indexOf("RSS")>0))
        {
          if( isRssFound == false ){
            StringTokenizer st = new StringTokenizer(tStr) ;
            while(st.hasMoreTokens()){
              columns.add(st.nextToken());
            }
            pidIndex = columns.indexOf("PID");
            rssIndex = columns.indexOf("RSS");
          }
          isRssFound = true;
        }
        else if (isRssFound)
        {
          value = -5;
          long processId = -5;
          double processMemUtil = -5;
          ArrayList nTokens = new ArrayList();
          StringTokenizer stok = new StringTokenizer(tStr);
          while(stok.hasMoreTokens()){
            nTokens.add(stok.nextToken());
          }
          if(nTokens == null || nTokens.size() == 0){
            continue;// not added to hashtable
          }
          // The pid is parsed as a double and truncated to a long.
          value   = getValue(nTokens, pidIndex);
          processId = new Double(value).longValue();
          value = getValue(nTokens, rssIndex);
          // Example: an RSS of 204800 becomes 200.0. A missing RSS column yields a negative value,
          // and topTenLinuxMem drops those rows.
          processMemUtil = value / 1024.0;
          rssRow  = new ArrayList();
          rssRow.add(0, new Long(processId));
          // Placeholder name, because topTenLinuxMem reads a String at index 1.
          rssRow.add(1, "rss");
          rssRow.add(2, new Double(processMemUtil));
          rssRows.add(rssRow);
        }
      }//end of For
      if( rssRows != null && rssRows.size() > 0 ){
        try{
          // Each result string is "pid;value;rss;-", so the first two ';' tokens give the pid and
          // the ranked value.
          ArrayList finRows=topTenLinuxMem(rssRows);
          if(finRows != null && finRows.size() > 0){
            int count=finRows.size();
            String procRssPT;
            for(int i=0;i<count;i++)
            {
              procRssPT=(String)finRows.get(i);
              StringTokenizer st=new StringTokenizer(procRssPT,";");
              if(st.countTokens()>=2)
                rssFinals.put(st.nextToken().trim(),st.nextToken().trim());
            }
          }
        }
        catch(Exception ex){
          ex.printStackTrace();
        }
      }
    }
    catch( Exception e ){
      e.printStackTrace();
    }
    return rssFinals;
  }
  
 
  /**
   * Returns -5 for a negative or out-of-range index, and -1 for a null list or a value that throws
   * while parsing.
   */
  private double getValue(ArrayList tokens, int index)
  {
    String tStr = null;
    double toRet = -5;
    if (index < 0)
      return toRet;
    if( tokens == null )
      return -1;
    if( index >= tokens.size() )
      return toRet;
    try{
      tStr = (String) tokens.get(index);
      toRet = EgLangInfo.getDoubleValue(tStr);
    }
    catch(Exception ex)
    {
      toRet = -1;
    }
    return toRet;
  }
  /**
   * Runs the memory list command on the guest and arranges its output.
   * @param esx
   * @param esxi
   * @param vmg
   * @param totMem
   * @return up to ten processes with the highest memory utilization, or null if there is no output.
   */
  private ArrayList getMemInfoLinux(ESXInfo esx, ESX3iInfo esxi, VmGuest vmg, double totMem) {
    CommandInfo cmd = VmCommands.getMemListCommand( vmg );
    ArrayList memUtil = null;
    VmHelper vmHelper;
    if( esx != null ){
      // A helper runs the command unless the inside view is "wmi" or "tcp" with no configured
      // user; that case uses getVmgTestResult, the same rule the OS code 1 branch of
      // computeMeasuresFor follows.
      if (!(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp"))
          || (vmg.getUser().trim().length() != 0 && !vmg.getUser().equalsIgnoreCase("none")))
      {
        vmHelper = VmHelper.getVmHelper();
        memUtil = vmHelper.getCommandOutput( esx, vmg, cmd );
      }
      else
        memUtil = getVmgTestResult(vmg, cmd);
    }
    else{
      if (!(vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp"))
          || (vmg.getUser().trim().length() != 0 && !vmg.getUser().equalsIgnoreCase("none")))
      {
        EsxHelper estHelper=EsxHelper.getEsxHelper();
        memUtil= estHelper.getCommandOutput(esxi, vmg, cmd);
      }
      else
        memUtil = getVmgTestResult(vmg, cmd);
    }
    return getArrangeOutput ( memUtil, true, totMem );
    }

  /**
   * Parses lines of the form "pid memory name" into rows of Long pid, String name and Double
   * value, then ranks them; null or empty input returns null.
   */
  private ArrayList getArrangeOutput(ArrayList memUtil, boolean comFlag, double totMem){
    if(memUtil == null || memUtil.size() == 0)
      return null;
    ArrayList procRows = new ArrayList();
    for (int arrCtr = 0; arrCtr < memUtil.size(); arrCtr++)
    {
      ArrayList procList = new ArrayList();
      String nextLine = null;
      String nextToken = null;
      nextLine = (String) memUtil.get(arrCtr);
      if( nextLine != null )
        nextLine = nextLine.trim();
      // Discarding the header line.
      if (nextLine.startsWith("PID"))
        continue;
      Long procIDLong = null;
      Double procUtil = null;
      String procID = null;
      String procName = null;
      String processUtil = null;
      try
      {
        // Line format: <pid> <memory> <process name>
        int indexOfSpace;
        indexOfSpace = nextLine.indexOf(" ");
        // A line needs at least two spaces, one after the pid and one after the memory value;
        // otherwise it is skipped.
        if( indexOfSpace < 0 )
            continue;
        procID = nextLine.substring(0, indexOfSpace);
        procIDLong = new Long(procID);
        nextToken = nextLine.substring(indexOfSpace + 1);
        if( nextToken != null )
          nextToken = nextToken.trim();
        else 
          continue;
        indexOfSpace = nextToken.indexOf(" ");
        if( indexOfSpace < 0 )
          continue;
        processUtil = nextToken.substring(0 , indexOfSpace );
        procUtil = new Double( processUtil );
        if(comFlag)
        {
          double procUtPer = 0.0;
          // The memory value is divided by 1024 and then taken as a share of totMem. Example:
          // 524288 with totMem 2048 gives 512/2048*100 = 25.0.
          procUtPer = (procUtil.doubleValue() / 1024.0 / totMem) * 100.0;
          procUtil = new Double( procUtPer );
        }
        procName = nextToken.substring( indexOfSpace + 1 );
        if( procName != null )
          procName = procName.trim();
        else 
          continue;
        procList.add(0,procIDLong);
        procList.add(1, procName);
        // insert the percentage
        procList.add(2, procUtil);
        procRows.add(procList);
      }
      catch (Exception ex)
      {
        // A non-numeric pid or memory value drops only that line.
        System.out.println(ex);
      }
      }
      
      // Returns null when no line produced a row.
      return topTenLinuxMem(procRows);
  }
  /*
   * Sorts the rows by utilization and returns up to ten entries as "pid;utilization;name;-".
   */
  private ArrayList topTenLinuxMem(ArrayList tempList)
  {
    
    if(tempList == null || tempList.size()==0)
      return null;
    
    ArrayList procList = new ArrayList();
    int i=0,j;
    String nExeName;
    long nPid;
    double temp;
    double topProc[] =new double[tempList.size()];
    String topTProc[] = new String[tempList.size()];
    long pid[]=new long[tempList.size()];
    
    for(i = 0; i < tempList.size();i++)
    {
      ArrayList nTokens = (ArrayList)tempList.get(i);
      pid[i] = ((Long)nTokens.get(0)).longValue();
      topProc[i] = ((Double)nTokens.get(2)).doubleValue();
      topTProc[i] = (String)nTokens.get(1);
    }
    // Exchange sort into descending order that swaps the three parallel arrays together; equal
    // values are not swapped. Example: values [3,7,5] become [7,3,5] at i=1 and [7,5,3] at i=2.
    for(i =0;i<topProc.length;i++)
    {
      for(j=0;j<i;j++)
      {
        if(topProc[i] > topProc[j])
        {
          temp = topProc[i];
          topProc[i] = topProc[j];
          topProc[j] = temp;
          //
          nExeName = topTProc[i];
          topTProc[i] = topTProc[j];
          topTProc[j] = nExeName;
          //
          nPid = pid[i];
          pid[i] = pid[j];
          pid[j] = nPid;
        }
      }
    }
    
    for(i =0;i<topProc.length;i++)
    {
      
      
      // Only the first ten sorted positions are considered. Because the order is descending, once
      // a value is at most zero every later one is too, so skipping costs no positive entry.
      if( i < 10 )
      {
        StringBuffer sb = new StringBuffer();
        if(topProc[i] <= 0.0 )
          continue;
        else
          topProc[i] = EgMainAgent.reportCpu(topProc[i]);
        sb.append( pid[i] ) ;
        sb.append(";") ;
        
        sb.append( round(topProc[i],2) ).append(";").append(topTProc[i]).append(";").append("-");
        procList.add( sb.toString() );
                 }       
             }
       
        return procList;
      
}


  /**
   * Turns DD output into ranked rows of Long pid, display name, Double percent of totMem and path,
   * returning null for a null guest, missing output or unparsable output.
   */
  private ArrayList getMemInfo( ArrayList outFromDD, Hashtable paramHash, double totMem )
  {
    VmGuest vmg = (VmGuest)paramHash.get("vmg");
    ArrayList listForDB=new ArrayList();
    if( vmg == null )
      return null;
    String vmName = vmg.getVmName();
    if( outFromDD == null || outFromDD.size() == 0 ){
      System.out.println("[VmgOsMemoryTest] getCommandOutput in getProcessInfo return null....out= "+outFromDD+"  for  "+vmName);
      return null;
    }
    VmgSystemTest_DDHelper ddHelper = new VmgSystemTest_DDHelper();
    // getProcessValues yields '|' separated lines that the loop below splits.
    ArrayList tokens =  ddHelper.getProcessValues( outFromDD );
    if( tokens == null )
      return null;
    Hashtable procHashTable = null;
    // May stay null when getProcessFullPathToPidHash stored nothing for this guest;
    // getProcessFullPath then returns an empty string.
    if( vmPidToProcessPathHash != null && vmPidToProcessPathHash.containsKey( vmName ) )
      procHashTable = (Hashtable)vmPidToProcessPathHash.get( vmName );
    // sep by |
    String tStr = null;
    String trimmedToken = null;
    StringTokenizer stTok = null;
    int lineCount = tokens.size();
    for (int i = 0; i < lineCount; i++)
    {
      tStr = (String) tokens.get(i);
      if(tStr == null || tStr.length() <= 0)
        continue;
      stTok = new StringTokenizer(tStr, "|");
      // StringTokenizer skips empty fields, so "a||3|4" counts only three tokens and is skipped.
      if( stTok.countTokens() < 4)
        continue;
      //Here first token is the process name, the second is skipped,
      // third token is the memory used, fourth token is the process ID
      trimmedToken = stTok.nextToken();
      if( trimmedToken == null )
        continue;
      String pName = trimmedToken.toLowerCase();
      // Rows whose name starts with "_total", in any letter case, are left out.
      if( pName.startsWith("_total") )
        continue;
      trimmedToken = stTok.nextToken();
      if( trimmedToken == null )
        continue;
      trimmedToken = stTok.nextToken();
      if( trimmedToken == null )
        continue;
      double  memUt = 0;
      double rm = new Double( trimmedToken ).doubleValue();
      // Example: 256 used against a totMem of 1024 gives 25.0.
      memUt = (rm/totMem) * 100;
      trimmedToken = stTok.nextToken();
      String processId = null;
      Long pidLong = null;
      // A row whose pid is not a valid long is printed to stderr and dropped.
      try{
        processId = trimmedToken;
        pidLong = new Long( trimmedToken );
      }
      catch(Exception e){
        System.err.println("Error in VmgOsMemoryTest_DD $$$$$$$ " + tStr + " "+e.toString() );
        System.err.println("Process is "+pName);
        System.err.println("Mem "+memUt);
        System.err.println("PID is "+trimmedToken);
          continue;
      }
      String procPath = getProcessFullPath( processId, procHashTable );
      // Without a known path, the lowercased process name fills the path field.
      if( procPath == null || procPath.trim().length() <= 0 )
        procPath = pName.toLowerCase();
      // When descriptions are enabled, the lowercased name is looked up in
      // EgMainAgent.processNameDescHash, and a non-blank hit replaces the displayed name.
      if( EgMainAgent.isShowProcessDesc )
      {
        String processName = (String) EgMainAgent.processNameDescHash.get( pName.toLowerCase() );
        if( processName != null && processName.trim().length() > 0)
          pName = processName;   
      }
      ArrayList pList=new ArrayList();
      pList.add(pidLong);
      pList.add(pName);
      pList.add(new Double(memUt));
      pList.add(procPath);
      listForDB.add(pList);
    }
    return topTenMemProcesses( listForDB );     
  }
  
  /**
   * Ranks four-field rows with the same descending exchange sort as topTenLinuxMem, also swapping
   * paths. Up to ten positive rows are emitted as "pid;percent;name;path", rounded to two decimals
   * without reportCpu.
   */
  private ArrayList topTenMemProcesses(ArrayList tempList){
    
    if(tempList == null || tempList.size()==0)
      return null;
    
    ArrayList procList = new ArrayList();
    int i=0,j;
    double temp;
    double topProc[] =new double[tempList.size()];
    String topTProc[] = new String[tempList.size()];
    String proMPT[] = new String[tempList.size()];
    String topProcPath="";
    String nExeName;
    long pid[]=new long[tempList.size()];
    long pidLong = 0;
    
    for(i = 0; i < tempList.size();i++)
    {
      ArrayList nTokens = (ArrayList)tempList.get(i);
      pid[i] = ((Long)nTokens.get(0)).longValue();
      topTProc[i] = (String)nTokens.get(1);
      topProc[i] = ((Double)nTokens.get(2)).doubleValue();
      proMPT[i] =  (String)nTokens.get(3);
    }
    for(i =0;i<topProc.length;i++)
    {
      for(j=0;j<i;j++)
      {
        if(topProc[i] > topProc[j])
        {
          temp = topProc[i];
          topProc[i] = topProc[j];
          topProc[j] = temp;
          //
          nExeName = topTProc[i];
          topTProc[i] = topTProc[j];
          topTProc[j] = nExeName;
          //
          pidLong = pid[i];
          pid[i] = pid[j];
          pid[j] = pidLong;
          //
          topProcPath = proMPT[i];    
          proMPT[i] = proMPT[j];
          proMPT[j] = topProcPath;
          
        }
      }
    }
    
    for(i =0;i<topProc.length;i++)
    {
      if( i < 10 )
      {
        // Descending order means every row after a non-positive one is also non-positive.
        if(topProc[i] <= 0.0 )
          continue;
        
        // created string for send data
        String nStr = pid[i] + ";" + round(topProc[i],2) + ";" + topTProc[i] + ";" + proMPT[i];
        procList.add( nStr );
        
      }
    }
    return procList;
    
  }
  /**
   * Publishes this cycle's geoInfoHash and the current time under reportingName, then starts the
   * next cycle empty.
   */
  public void finishWork() 
  {
    Hashtable tempHash = new Hashtable();
    if( geoInfoHash != null )
      tempHash = (Hashtable) geoInfoHash.clone();
    VmgGeoTestBase.memMeasuresHash.put( reportingName, tempHash );
    VmgGeoTestBase.memMeasuresLastUpdateTimeHash.put( reportingName, new Long( System.currentTimeMillis() ) );
    geoInfoHash = new Hashtable();
  }
  
  /**
   * Returns the trimmed stored path for the pid, or an empty string when the map is null or lacks
   * the pid.
   */
  public String getProcessFullPath( String pId, Hashtable procHashTable  )
  {
    String procFullPath = "";
    try{
      if( procHashTable != null && procHashTable.containsKey( pId ) )
      {
        String path = (String)procHashTable.get( pId );
        // length() >= 0 holds for any string, so every non-null stored path is returned trimmed.
        if( path != null && path.trim().length() >= 0 )
          procFullPath = path.trim();
      }
    }
    catch( Exception e ){
      e.printStackTrace();
    }
    return procFullPath;
  }
  
  public static void main(String[] args)
{
    // The arguments are handed to the constructor as property file names, and computeMeasures is
    // called with an empty table.
    new VmgOSMemoryTest( args ).computeMeasures( new Hashtable() );
  }
}
