/*
 * Turns raw guest command output into memory measures for each VM: one parse method each for
 * Windows, AIX, Linux and Solaris output. Each parse method validates the guest and output, works
 * out total, used and free memory and a utilization percentage, and passes them to the owning test
 * through addNewMeasure. It then records through getDDExecuteStatus whether utilization reached
 * the test's limit, keyed by the VM descriptor. The value -5.0 marks any measure that could not be
 * obtained. The AIX and Solaris paths also run further commands on the guest, through VmHelper
 * when the test has an esx handle and EsxHelper otherwise.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgOSMemoryTestHelper {
  private VmgOSMemoryTest test = null;
  /**
   * Divisor used only by the AIX path, to turn page counts times page size into megabytes.
   */
  private int bytestoMB = 1048576; // 1024 * 1024
  /**
   * Total memory from the most recent parse call. Every call overwrites it, so it reflects only
   * the last VM parsed.
   */
  public double totMemory = 0.0;

  /**
   * The test passed in must be a VmgOSMemoryTest, or the cast throws ClassCastException. Its
   * descriptors, measure count, limit and result tables are used by every parse method.
   */
  public VmgOSMemoryTestHelper(VmgTestBase test) {
    this.test = (VmgOSMemoryTest) test;
  }

  public boolean validateVmGuest(VmGuest vmGuest) {
    if(vmGuest == null) {
      System.out.println("[" + getClass().getName() + "]" + "[VmGuest is null.............]");
      return false;
    }

    return true;
  }

  /**
   * Returns false for a null or empty list, or when any trimmed line starts like a command error
   * or mentions both "Runtime" and "terminate". The parse methods then return without reporting
   * anything. Every element must be a String.
   */
  public boolean validateOutput(ArrayList out, String vmName) {
    if( (out == null) ) {
      System.out.println("[" + getClass().getName() + "]" + "[out is null for " + vmName + "]");
      return false;
    }

    if(out.size() == 0) {
      System.out.println("[" + getClass().getName() + "]" + "[size of out is 0 for " + vmName + "]");
      return false;
    }

    boolean flag = true;

    for(int i=0;i<out.size();i++) {
      String eleVal = (String) out.get(i);
      eleVal = eleVal.trim();

      // One matching line fails the whole output; the loop stops at the first match.
      if(eleVal.startsWith("Failed")
         || eleVal.startsWith("The system cannot")
         || eleVal.startsWith("Couldn't connect")
         || (eleVal.indexOf("Runtime") >= 0 && eleVal.indexOf("terminate") >= 0)) {
        flag = false;
        break;
      }
    }

    return flag;
  }

  /**
   * Reads "property: value" lines, where ModifiedPageListBytes and the three StandbyCache counters
   * are byte counts. When ModifiedPageListBytes is present, used memory and free memory are
   * derived from the cache counters. When it is absent, used memory is simply Total minus Free.
   */
  public void parseWindowsOutput(ArrayList  out,  Hashtable paramsHash) {
    VmGuest vmg = (VmGuest) paramsHash.get("vmg");
    if( !validateVmGuest( vmg ) ) return;

    String vmName = vmg.getVmName();
    if( !validateOutput( out, vmName ) ) return;

    if(VmConstants.isDebugEnabled())
      System.out.println("Parsing [" + test.entity + "] output for " + vmName + " = " + out);

    String vmDescriptor = test.getDescriptorToReport(vmg);

    ArrayList measuresList = null;
    String vmDescriptorInHash = vmDescriptor;

    int size = out.size();
    // Every measure starts at -5.0 so that a property that never appears is reported as
    // unavailable.
    double totalMemoryGot = -5.0;
    double freeMemoryGot = -5.0;
    double activeSessionMemoryGot = -5.0;
    double availablePhysicalMemoryGot = -5.0;
    double ModifiedPageListBytesGot = -5.0;
    double StandbyCacheBytesGot = -5.0;
    double UsedMemoryGot = -5.0;
    double UsedPageListGot = -5.0;
    boolean modifiedFlagFound = false;
    // The standby parts start at 0 rather than -5.0, so a missing part adds nothing to the standby
    // sum.
    double StandbyCacheCoreBytesGot = 0;
    double StandbyCacheNormalPriorityBytesGot = 0;
    double StandbyCacheReserveBytesGot = 0;

    for(int i=0;i<size;i++) {
      String eleStr = (String) out.get(i);

      if( eleStr != null ) eleStr = eleStr.trim();
      if( (eleStr == null) || (eleStr.length() == 0) ) continue;

      // The line is split at the first colon only, so any later colons stay in the value.
      int index = eleStr.indexOf(":");

      if( index < 0 ) continue;

      String property = eleStr.substring(0,index);
      String value = eleStr.substring(index+1);

      if( (property == null) || (value == null) ) continue;

      property = property.trim();
      value = value.trim();
      double val = -5.0;

      // A value that does not parse as a number is stored as -5.0 under its property, just like a
      // missing one.
      try {
        val = Double.parseDouble(value);
      }
      catch(Exception ex) {
        val = -5.0;
      }

      // Matching is by prefix and the first branch that matches wins, so a property such as
      // "TotalX" still counts as Total.
      if( property.startsWith("Total") ) {
        totalMemoryGot = val;
      }
      else if( property.startsWith("Free") ) {
        freeMemoryGot = val;
      }
      else if( property.startsWith("AvailablePhysicalMemory") ) {
        availablePhysicalMemoryGot = val;
      }
      else if( property.startsWith("ModifiedPageListBytes") ) {
        modifiedFlagFound = true;
        ModifiedPageListBytesGot = val;
      }
      else if( property.startsWith("StandbyCacheCoreBytes") ) {
        StandbyCacheCoreBytesGot = val;
      }
      else if( property.startsWith("StandbyCacheNormalPriorityBytes")) {
        StandbyCacheNormalPriorityBytesGot = val;
      }
      else if( property.startsWith("StandbyCacheReserveBytes")) {
        StandbyCacheReserveBytesGot = val;
      }
    } //for

    // The presence of ModifiedPageListBytes selects the detailed calculation. Without it, the
    // plain Total and Free values are used.
    if (modifiedFlagFound) {
      // Convert bytes to MBytes.
      ModifiedPageListBytesGot = ModifiedPageListBytesGot/(1024.0 * 1024.0);

      // The three standby counters are summed and divided by 1048576, so the cache figures can be
      // combined with Total and AvailablePhysicalMemory. Example: 0 + 1073741824 + 536870912 bytes
      // gives 1536.
      StandbyCacheBytesGot =  (StandbyCacheCoreBytesGot +
                               StandbyCacheNormalPriorityBytesGot +
                               StandbyCacheReserveBytesGot)/(1024.0 * 1024.0);

      if(totalMemoryGot >= 0) {

        // If the OS is not in a "dirty" state, (physical memory is in use and the "modified page" list is 0),
        // then the memory utilization is approximately totalMemory - availablePhysicalMemory.
        // If the OS is in a "dirty" state (meaning the modified page list is non-zero), the cached
        // memory should be counted with avail physical memory.

        if(availablePhysicalMemoryGot >= 0 && ModifiedPageListBytesGot >= 0) {
          // Modified pages are added to available memory before subtracting. Example: Total 8192,
          // available 3072 and modified 536870912 bytes (512) give used = 8192 - 3584 = 4608,
          // which is 56.25%.
          UsedMemoryGot = totalMemoryGot - (availablePhysicalMemoryGot + ModifiedPageListBytesGot);
        }
        else if(availablePhysicalMemoryGot >= 0 ) {
          UsedMemoryGot = totalMemoryGot - availablePhysicalMemoryGot;
        }
        else if(ModifiedPageListBytesGot >= 0 ) {
          UsedMemoryGot = totalMemoryGot - ModifiedPageListBytesGot;
        }
      }

      // Free excludes the standby cache and is clamped at 0. Example: 3072 - 1536 = 1536;
      // available 1000 with standby 1536 gives 0.
      if(availablePhysicalMemoryGot >= 0 && StandbyCacheBytesGot >= 0) {
        freeMemoryGot = availablePhysicalMemoryGot - StandbyCacheBytesGot;
        freeMemoryGot = (freeMemoryGot >= 0) ? freeMemoryGot : 0;
      }

      // The used page list combines standby and modified pages, and falls back to whichever one is
      // non-negative. Example: 1536 + 512 = 2048.
      if(StandbyCacheBytesGot >= 0 && ModifiedPageListBytesGot >= 0 ) {
        UsedPageListGot = StandbyCacheBytesGot + ModifiedPageListBytesGot;
      }
      else if(StandbyCacheBytesGot >= 0 ) {
        UsedPageListGot = StandbyCacheBytesGot;
      }
      else if(ModifiedPageListBytesGot >= 0 ) {
        UsedPageListGot = ModifiedPageListBytesGot;
      }

      // Memory utilization in percent, capped at 100.
      if(totalMemoryGot > 0 && UsedMemoryGot >= 0)
        activeSessionMemoryGot = (UsedMemoryGot * 100)/ totalMemoryGot;

      if (activeSessionMemoryGot > 100)
        activeSessionMemoryGot = 100;

      totMemory = totalMemoryGot;
    }
    else {
      // Utilization is computed only when both Total and Free are usable. A non-positive Total
      // blanks used, free and utilization to -5.0.
      if(totalMemoryGot > 0) {
        if(freeMemoryGot >= 0) {
          UsedMemoryGot = totalMemoryGot - freeMemoryGot;
          activeSessionMemoryGot = (UsedMemoryGot * 100) / totalMemoryGot;
        }
      }
      else
        freeMemoryGot = UsedMemoryGot = activeSessionMemoryGot = -5.0;

      totMemory = totalMemoryGot;
      // AvailablePhysicalMemory is reported as unavailable in this branch, even if it was parsed.
      availablePhysicalMemoryGot = -5.0;
    }

    // Measures are added in a fixed order: total, used, free, utilization. The extended measures,
    // when added, follow as available, modified, standby and used page list.
    measuresList = new ArrayList();
    measuresList.add(new Double(totalMemoryGot));
    measuresList.add(new Double(UsedMemoryGot));
    measuresList.add(new Double(freeMemoryGot));
    measuresList.add(new Double(activeSessionMemoryGot));

    // The four extended values are appended only when the test is configured for more than four
    // measures.
    if(test.measureCount > 4) {
      measuresList.add(new Double(availablePhysicalMemoryGot));
      measuresList.add(new Double(ModifiedPageListBytesGot));
      measuresList.add(new Double(StandbyCacheBytesGot));
      measuresList.add(new Double(UsedPageListGot));
    }

    // Only the Windows path stores utilization, keyed by VM name, in the test's geoInfoHash.
    ArrayList geoData = new ArrayList();
    geoData.add(new Double(activeSessionMemoryGot));
    test.geoInfoHash.put(vmName, geoData);
    test.addNewMeasure(vmDescriptorInHash,measuresList);
    getDDExecuteStatus(vmDescriptorInHash, activeSessionMemoryGot);
  }

  /**
   * The first output line must be the AIX version number as an integer. Version 5 and above is
   * measured from vmstat -v page counts and the page size. Lower versions use bootinfo -r for
   * total memory and the last vmstat line for free memory.
   */
  public void parseAixOutput(ArrayList  out, Hashtable paramsHash) {
    VmGuest vmg = (VmGuest) paramsHash.get("vmg");
    if( !validateVmGuest( vmg ) ) return;

    String vmName = vmg.getVmName();
    if( !validateOutput( out, vmName ) ) return;

    if(VmConstants.isDebugEnabled())
      System.out.println("Parsing [" + test.entity + "] output for " + vmName + " = " + out);

    String vmDescriptor = test.getDescriptorToReport(vmg);
    ArrayList measuresList = null;
    String vmDescriptorInHash = vmDescriptor;

    int size = 0;
    int version = -1;
    double totalMemoryGot = -5.0;
    double freeMemoryGot = -5.0;
    double activeSessionMemoryGot = -5.0;
    double totalSessionMemoryGot = -5.0;

    /*
     * version
     */
    if((out != null) && (out.size() >0) ) {
      // An empty first line or a non-integer version ends the call with nothing reported.
      String eleStr = (String) out.get(0);

      if( eleStr != null) eleStr = eleStr.trim();
      if( (eleStr == null) || (eleStr.length() == 0) )
        return;

      try {
        version = Integer.parseInt(eleStr);
      }
      catch(Exception ex) {
        ex.printStackTrace();
        return;
      }
    }
    if(version >= 5) {
      ArrayList vstatOut = null;
      ArrayList pageSizeOut = null;
      CommandInfo commandInfoForPageSize = new CommandInfo();
      CommandInfo commandInfoForVstat = new CommandInfo();

      // The commands are set and run only when isOperatingSystem(4) holds. Otherwise both outputs
      // stay null and the null check below returns.
      if(vmg.isOperatingSystem(4)) {
        commandInfoForVstat.setCommand("/usr/bin/vmstat -v");
        commandInfoForPageSize.setCommand("/usr/bin/pagesize");

        // A non-null esx on the test selects VmHelper. Otherwise EsxHelper is used with the test's
        // esxi.
        if(test.esx != null) {
          VmHelper vmHelper = VmHelper.getVmHelper();
          vstatOut = vmHelper.getCommandOutput(test.esx, vmg, commandInfoForVstat);
          pageSizeOut = vmHelper.getCommandOutput(test.esx, vmg, commandInfoForPageSize);
        }
        else {
          EsxHelper esxHelper = EsxHelper.getEsxHelper();
          vstatOut = esxHelper.getCommandOutput(test.esxi, vmg, commandInfoForVstat);
          pageSizeOut = esxHelper.getCommandOutput(test.esxi, vmg, commandInfoForPageSize);
        }
      }

      if((vstatOut == null) || (vstatOut.size() == 0)
          || (pageSizeOut == null) || (pageSizeOut.size() == 0) ) {
        System.out.println("Could not execute the command in aix version above 5");
        return;
      }

      // Page counts default to 0. A count that fails to parse becomes -5.0 and is then used as is
      // in the arithmetic.
      double totalPages = 0.0;
      double freePages = 0.0;
      double fifreeMemoryGot = 0.0;

      //get pagesize
      double pagesize = findPageSize(pageSizeOut);

      //get memory
      if( pagesize > 0 ) {
        // A non-positive page size skips parsing, so total, used, free and utilization all stay
        // -5.0.
        size = vstatOut.size();

        for (int i=0; i<size; i++) {

          String eleStr = (String) vstatOut.get(i);
          String sub = "";

          // Each count is the text before its label on the line, such as "1048576 memory pages".
          if ( eleStr.indexOf("memory pages") > -1 ) {
            sub = eleStr.substring(0,eleStr.indexOf("memory pages")).trim();
            try {
              totalPages = Double.parseDouble(sub);
            }
            catch(Exception ex1) {
              totalPages = -5.0;
            }
          }
          else if( eleStr.indexOf("free pages") > -1 ) {
            sub = eleStr.substring(0,eleStr.indexOf("free pages")).trim();
            try {
              freePages = Double.parseDouble(sub);
            }
            catch(Exception ex1) {
              freePages = -5.0;
            }
          }
          else if( eleStr.indexOf("file pages") > -1 ) {
            sub = eleStr.substring(0,eleStr.indexOf("file pages")).trim();

            try {
              fifreeMemoryGot = Double.parseDouble(sub);
            }
            catch(Exception ex) {
              fifreeMemoryGot = -5.0;
            }
          }
        }

        if(totalPages > 0) {
          // File pages are counted as free. Example: 1048576 pages at 4096 bytes give 4096 MB
          // total; 262144 free plus 131072 file pages give 1536 MB free; 2560 MB are used, which
          // is 62.5%.
          totalMemoryGot = (totalPages * pagesize) / bytestoMB;
          freeMemoryGot = (freePages + fifreeMemoryGot) * pagesize / bytestoMB;
          totalSessionMemoryGot = totalMemoryGot - freeMemoryGot;
          activeSessionMemoryGot = totalSessionMemoryGot * 100.0 / totalMemoryGot;
        }
      }
    }
    // This branch also runs when the version stays -1. That happens only if the output was empty,
    // which validateOutput already rejects.
    if(version < 5) {
      ArrayList bootinfoOut = null;
      ArrayList vstatOut = null;
      CommandInfo commandInfoForBootinfo = new CommandInfo();
      CommandInfo commandInfoForVstat = new CommandInfo();

      if(vmg.isOperatingSystem(4)) {
        commandInfoForBootinfo.setCommand("/usr/sbin/bootinfo -r");
        commandInfoForVstat.setCommand("/usr/bin/vmstat 1 2");

        if(test.esx != null) {
          VmHelper vmHelper = VmHelper.getVmHelper();
          bootinfoOut = vmHelper.getCommandOutput(test.esx, vmg, commandInfoForBootinfo);
          vstatOut = vmHelper.getCommandOutput(test.esx, vmg, commandInfoForVstat);
        }
        else {
          EsxHelper esxHelper = EsxHelper.getEsxHelper();
          bootinfoOut = esxHelper.getCommandOutput(test.esxi, vmg, commandInfoForBootinfo);
          vstatOut = esxHelper.getCommandOutput(test.esxi, vmg, commandInfoForVstat);
        }
      }

      if((bootinfoOut == null) || (bootinfoOut.size() == 0)
          || (vstatOut == null) || (vstatOut.size() == 0) ) {
        System.out.println("Could not execute the command in aix version below 5");
        return;
      }

      // Get the first element
      String eleStr = (String) bootinfoOut.get(0);

      try {
        // The first bootinfo line is taken directly as total memory, with no unit conversion.
        totalMemoryGot = Double.parseDouble(eleStr);
      }
      catch(Exception ex) {
        totalMemoryGot = -5.0;
      }

      if (totalMemoryGot > 0) {
        // Get the last element
        String tempStr = (String) vstatOut.get(vstatOut.size()-1);

        if( tempStr != null ) tempStr = tempStr.trim();
        if( (tempStr == null) || (tempStr.length() == 0) )
          return;

        // The first three tokens are skipped and the fourth is read as free memory. This parse is
        // not guarded, so a non-numeric token throws out of the method.
        StringTokenizer st = new StringTokenizer(tempStr);
        st.nextToken();
        st.nextToken();
        st.nextToken();

        freeMemoryGot = Double.parseDouble(st.nextToken().trim());
        totalSessionMemoryGot = totalMemoryGot - freeMemoryGot;
        activeSessionMemoryGot = totalSessionMemoryGot * 100.0 / totalMemoryGot;
      }
    }

    // Here getDDExecuteStatus runs before addNewMeasure, the reverse of the Windows and Linux
    // order.
    totMemory = totalMemoryGot;
    measuresList = new ArrayList();
    measuresList.add(new Double(totalMemoryGot));
    measuresList.add(new Double(totalSessionMemoryGot));
    measuresList.add(new Double(freeMemoryGot));
    measuresList.add(new Double(activeSessionMemoryGot));

    if(test.measureCount > 4) {
      // the extended measures are not collected for this OS
      measuresList.add(new Double(-5.0));
      measuresList.add(new Double(-5.0));
      measuresList.add(new Double(-5.0));
      measuresList.add(new Double(-5.0));
    }

    getDDExecuteStatus(vmDescriptorInHash, activeSessionMemoryGot);
    test.addNewMeasure(vmDescriptorInHash,measuresList);
  }

  /**
   * Reads the page size from the first line. An empty list yields -5.0, and unparseable text falls
   * back to 4096.
   */
  private double findPageSize(ArrayList  out) {
    double pagesize = -5.0;

    if(out.size() > 0) {
      String eleStr = (String) out.get(0);

      try {
        pagesize = Double.parseDouble(eleStr);
      }
      catch(Exception ex) {
        ex.printStackTrace();
        pagesize = 4096;
      }
    }

    return pagesize;
  }

  /**
   * Parses free-style output. A header line decides which column layout the following "Mem:" line
   * uses. In the older layout, a "buffers/cache:" line supplies used and free. Used memory is then
   * recomputed as total minus free.
   */
  public void parseLinuxOutput(ArrayList  out, Hashtable paramsHash) {
    VmGuest vmg = (VmGuest) paramsHash.get("vmg");
    if( !validateVmGuest( vmg ) ) return;

    String vmName = vmg.getVmName();
    if( !validateOutput( out, vmName ) ) return;

    if(VmConstants.isDebugEnabled())
      System.out.println("Parsing [" + test.entity + "] output for " + vmName + " = " + out);

    String vmDescriptor = test.getDescriptorToReport(vmg);
    ArrayList measuresList = null;
    String vmDescriptorInHash = vmDescriptor;

    double totalMemoryGot = -5.0;
    double freeMemoryGot = -5.0;
    double activeSessionMemoryGot = -5.0;
    double totalSessionMemoryGot = -5.0;

    int size = out.size();
    StringTokenizer st = null;
    String eleStr = null;

    // These flags are set by the header line and stay set for the rest of the output, so the
    // header must come before the "Mem:" line.
    boolean totalMemory_bufferFormat = false;
    boolean totalMemory_bufferFormat_available = false;

    for(int i=0;i<size;i++) {
      eleStr = (String) out.get(i);

      if( (eleStr == null) || (eleStr.trim().length() == 0) ) continue;

      eleStr = eleStr.trim();

      // For check if the output include buffers
      if( (eleStr.indexOf("total") >= 0) && ((eleStr.indexOf("buff/cache") > 0) || (eleStr.indexOf("buffers/cache") > 0)) && (eleStr.indexOf("available") > 0) ) {
        // A header naming a buffers/cache column and "available" sets both flags. The header
        // itself carries no numbers, so it is skipped.
        totalMemory_bufferFormat = true;
        totalMemory_bufferFormat_available = true;

        continue;
      }
      // For check if the output include buffers
      else if( (eleStr.indexOf("total") >= 0) && ((eleStr.indexOf("buff/cache") > 0) || (eleStr.indexOf("buffers/cache") > 0)) ) {
        // A buffers/cache header without "available" selects the buffer layout, without the
        // available variant.
        totalMemory_bufferFormat = true;

        continue;
      }

      // The "Mem:" label counts as the first token in the token counts below.
      if( (eleStr.startsWith("Mem:")) || (eleStr.indexOf("Mem:") >= 0) ) {
        st = new StringTokenizer(eleStr);

        if( totalMemory_bufferFormat ) {
          int tokens = st.countTokens();

          // With seven tokens, the second token is total. The rest depends on whether the header
          // had "available".
          if( tokens == 7 ) {
            System.out.println("[VmgOSMemoryTest] here 1 the line ->" + eleStr);
            st.nextToken();
            totalMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());

            if( totalMemory_bufferFormat_available ) {
              // Tokens three to seven are read in order: used, then the free part, one skipped
              // token, then the sixth token. The fourth and sixth tokens are summed as free.
              // Example: "Mem: 16000 6000 2000 500 8000 9000" gives free 10000, so used = 6000,
              // which is 37.5%.
              totalSessionMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());
              double free_cache_memory = EgLangInfo.getDoubleValue(st.nextToken().trim());
              st.nextToken();
              double free_swap_memory = EgLangInfo.getDoubleValue(st.nextToken().trim());

              if( free_cache_memory >= 0 && free_swap_memory >= 0 ) {
                freeMemoryGot = free_cache_memory + free_swap_memory;
              }
              else if( free_cache_memory >= 0 && free_swap_memory < 0 ) {
                freeMemoryGot = free_cache_memory;
              }
              else if( free_cache_memory < 0 && free_swap_memory >= 0 ) {
                freeMemoryGot = free_swap_memory;
              }
            }
            else {
              // Without "available", the sixth token is read as used and the seventh as free.
              st.nextToken();
              st.nextToken();
              st.nextToken();
              totalSessionMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());
              freeMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());
            }
          }

          // With eight or more tokens, the second token is total, and the eighth and ninth tokens
          // are read as used and free.
          if( tokens >= 8 ) {
            System.out.println("[VmgOSMemoryTest] here 2 the line ->" + eleStr);
            st.nextToken();
            totalMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());

            st.nextToken();
            st.nextToken();
            st.nextToken();
            st.nextToken();
            st.nextToken();
            totalSessionMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());
            freeMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());
          }
        }
        else {
          // Older layout: only total, the second token, is taken from the "Mem:" line.
          st.nextToken();

          try {
            totalMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());
          }
          catch(Exception ex) {
            ex.printStackTrace();
            totalMemoryGot = -5.0;
          }
        }
      }
      else if( ((eleStr.startsWith("-/+ buffers/cache:")) || (eleStr.indexOf("buffers/cache:") > -1)) ) {
        // Used and free are the third and fourth tokens of this line. They are read only after a
        // positive total has been found, so the "Mem:" line must come first.
        if(totalMemoryGot > 0.0) {
          st = new StringTokenizer(eleStr);
          st.nextToken();
          st.nextToken();

          try {
            totalSessionMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());
            freeMemoryGot = EgLangInfo.getDoubleValue(st.nextToken().trim());
          }
          catch(Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }

    // totMemory is set even when no total was found, in which case it is -5.0.
    totMemory = totalMemoryGot;

    if( (totalMemoryGot > 0.0) && (totalMemoryGot >= freeMemoryGot) ) {
      // Used is always recomputed from total and free here, replacing any used value parsed from
      // the output.
      totalSessionMemoryGot = totalMemoryGot - freeMemoryGot;

      // If the used memory is greater than 0.0 set activeSessionMemory
      if( (totalSessionMemoryGot > 0.0) ) {
        activeSessionMemoryGot = totalSessionMemoryGot * 100.0 / totalMemoryGot;
      }

      if (activeSessionMemoryGot > 100.0) {
        activeSessionMemoryGot = 100.0;
      }
    }

    measuresList = new ArrayList();
    measuresList.add(new Double(totalMemoryGot));
    measuresList.add(new Double(totalSessionMemoryGot));
    measuresList.add(new Double(freeMemoryGot));
    measuresList.add(new Double(activeSessionMemoryGot));

    if(test.measureCount > 4) {
      // the extended measures are not collected for this OS
      measuresList.add(new Double(-5.0));
      measuresList.add(new Double(-5.0));
      measuresList.add(new Double(-5.0));
      measuresList.add(new Double(-5.0));
    }

    test.addNewMeasure(vmDescriptorInHash, measuresList);
    getDDExecuteStatus(vmDescriptorInHash, activeSessionMemoryGot);
  }

  /**
   * Total memory comes from a "Memory size: N Megabytes" line. Free memory comes from the last
   * line of a vmstat run on the guest. Nothing is reported when the output list is empty.
   */
  public void parseSolariesOutput(ArrayList  out, Hashtable paramsHash) {
    VmGuest vmg = (VmGuest) paramsHash.get("vmg");
    if( !validateVmGuest( vmg ) ) return;

    String vmName = vmg.getVmName();
    if( !validateOutput( out, vmName ) ) return;

    if(VmConstants.isDebugEnabled())
      System.out.println("Parsing [" + test.entity + "] output for " + vmName + " = " + out);

    String vmDescriptor = test.getDescriptorToReport(vmg);
    ArrayList measuresList = null;
    String vmDescriptorInHash = vmDescriptor;
    double totalMemoryGot = -5.0;
    double freeMemoryGot = -5.0;
    double activeSessionMemoryGot = -5.0;
    double totalSessionMemoryGot = -5.0;

    int size = out.size();
    String eleStr = null;

    if(size > 0) {
      for(int i=0;i<size;i++) {
        eleStr = (String) out.get(i);

        if( eleStr != null ) eleStr = eleStr.trim();
        if( (eleStr == null) || (eleStr.length() == 0) ) continue;

        // The number sits between the first colon and the word "Megabytes". A line without
        // "Megabytes" leaves total at -5.0.
        if( (eleStr.indexOf("Memory size:") > -1) || (eleStr.startsWith("Memory size:")) ) {
          eleStr = eleStr.substring(eleStr.indexOf(":")+1);

          if( eleStr != null ) eleStr = eleStr.trim();

          if( eleStr.indexOf("Megabytes") > 0) {
            eleStr = eleStr.substring(0, eleStr.indexOf("Megabytes"));

            if( eleStr != null ) eleStr = eleStr.trim();

            try {
              totalMemoryGot = Double.parseDouble(eleStr);
            }
            catch(Exception ex) {
              ex.printStackTrace();
              totalMemoryGot = -5.0;
            }
          }
        }
      }

      // vmstat runs only after a positive total was found, and only when isOperatingSystem(2)
      // holds. Otherwise vstatOut stays null.
      if(totalMemoryGot > 0) {
        ArrayList vstatOut = null;

        if(vmg.isOperatingSystem(2)) {
          CommandInfo commandInfo = VmCommands.getVmgSystemTestCommand_vmstat(vmg, 1, 2);

          if( test.esx != null ) {
            VmHelper vmHelper = VmHelper.getVmHelper();
            vstatOut = vmHelper.getCommandOutput(test.esx, vmg, commandInfo);
          }
          else {
            EsxHelper esxHelper = EsxHelper.getEsxHelper();
            vstatOut = esxHelper.getCommandOutput(test.esxi, vmg, commandInfo);
          }
        }

        // When vmstat did not run, free is -5.0 and used and utilization stay -5.0.
        freeMemoryGot = parseFreeMemOutput(vstatOut);
        // Example: a total of 4096 with a free value of 1024 gives used 3072, which is 75%.
        if(freeMemoryGot >= 0) {
          totalSessionMemoryGot = totalMemoryGot - freeMemoryGot;

          // Divide with total memory if it is not 0.0
          activeSessionMemoryGot = totalSessionMemoryGot * 100.0 / totalMemoryGot;
        }
      }

      totMemory = totalMemoryGot;
      measuresList = new ArrayList();
      measuresList.add(new Double(totalMemoryGot));
      measuresList.add(new Double(totalSessionMemoryGot));
      measuresList.add(new Double(freeMemoryGot));
      measuresList.add(new Double(activeSessionMemoryGot));

      if(test.measureCount > 4) {
        // the extended measures are not collected for this OS
        measuresList.add(new Double(-5.0));
        measuresList.add(new Double(-5.0));
        measuresList.add(new Double(-5.0));
        measuresList.add(new Double(-5.0));
      }

      test.addNewMeasure(vmDescriptorInHash,measuresList);
      getDDExecuteStatus(vmDescriptorInHash, activeSessionMemoryGot);
    }
  }

  /**
   * Reads the fifth whitespace-separated token of the last line. A null or empty list or line, too
   * few tokens, or a non-numeric token all leave -5.0.
   */
  private double parseFreeMemOutput(ArrayList out) {
    double freeMem = -5.0;

    if( (out == null) || (out.size() == 0) )
      return freeMem;

    int size = out.size();
    StringTokenizer st = null;
    String eleStr = null;

    try {
      // Only the last line is read, so the final sample of the vmstat run is used.
      eleStr = (String) out.get(size - 1);

      if( (eleStr == null) || (eleStr.length() == 0) )
        return freeMem;

      st = new StringTokenizer(eleStr);
      st.nextToken();
      st.nextToken();
      st.nextToken();
      st.nextToken();

      try {
        freeMem = Double.parseDouble(st.nextToken());
      }
      catch(Exception ex) {
        System.out.println("Free memory for solaries got null pointer");
        ex.printStackTrace();
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

    return freeMem;
  }

  /**
   * Stores whether utilization reached the test's memory_util_limit under the descriptor, and
   * returns the same flag. Any exception is printed and false is returned.
   */
  public boolean getDDExecuteStatus(String vmDescriptor, double activeSessionmemoryGot) {
    boolean returnFlag = false;

    try {
      // A utilization of -5.0 sets the flag only if the limit is at or below -5.0.
      if(activeSessionmemoryGot >= test.memory_util_limit) {
        returnFlag = true;
      }

      test.ddExecuteStatusForVmsHash.put(vmDescriptor, new Boolean(returnFlag));
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

    return returnFlag;
  }
}
