/*
 * Turns a guest VM's OS-information command output into a VmGuestOsInfo stored per VM name in
 * htOsInfo, which getOsInfo returns. For Windows guests (isOperatingSystem(0)) it reads Key=value
 * lines. For types 1 and 4 it takes the first output line as the OS name and takes the IP list
 * from the guest object itself. putErr keeps error output per VM, and logToErrorFile appends
 * timestamped lines to the agent error file.
 */
package unnamed;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Simple parser for output of eg_osinfo.exe
 */
public class VmgOsInfoParser implements OutputParser {
  /**
   * Filled by parse and returned as-is by getOsInfo; a later parse for the same VM name replaces
   * the earlier entry.
   */
  Hashtable htOsInfo = new Hashtable();
  public static EgDateInfo dateInfo = new EgDateInfo();
  /**
   * Path of the agent error file, looked up on the first logToErrorFile call and then shared by
   * every instance.
   */
  public static String errLog= null; 
  private Hashtable htOutErr = new Hashtable();
  /**
   * Returns false only for null or empty output. Any other output returns true, even when the
   * guest matches none of the three OS types and nothing is stored.
   */
  public boolean parse(ArrayList os_info, Hashtable containers) {
    VmGuest vmg = (VmGuest)containers.get("vmg");
    String vmName = vmg.getVmName();
    if (VmConstants.isDebugEnabled()) {
      System.out.println("Parsing eg_osinfo.exe's output for " + vmName + "=" + os_info);
    }
    if(os_info == null) return false;
    int os_sz = os_info.size();
    if(os_sz <= 0) return false;
    if(vmg.isOperatingSystem(0)){ 
      if(os_sz > 0){
       String first_ln = (String)os_info.get(0);
       // An error first line only prints the guest; parsing still continues, and lines with no
       // known key are ignored.
       if(first_ln.startsWith("ERROR:") || first_ln.startsWith("Failed")){
         vmg.print();
       }
     }
     
      String line = "";
      String fname = "";
      VmGuestOsInfo osinfo = new VmGuestOsInfo();
      for(int lc = 0; lc < os_sz; lc++){
        line = (String)os_info.get(lc);
        fname = "";
        if(line.startsWith("OS Name=")) {
          osinfo.setOsName(getValue(line));
        }else if(line.startsWith("Language ID=")) {
          osinfo.setLanguageID(getValue(line));
        }else if(line.startsWith("Language Code=")) {
          osinfo.setLanguageCode(getValue(line));
        }else if(line.startsWith("Primary Language Code=")) {
          osinfo.setPrimaryLanguageCode(getValue(line));
        }else if(line.startsWith("IP Address=")) {
          osinfo.setIpAddresses(getValue(line));
        }else if(line.startsWith("osArch=")) {
          osinfo.setOsArch(getValue(line));
        }else if(line.startsWith("BrokeredBy=")) {
          osinfo.setBrokeredBy(getValue(line));
        }else if(line.startsWith("Desktop Experience=")) {
          // Only 'true', trimmed and in any letter case, enables desktop experience; any other
          // value leaves it false.
          String oliverVal = getValue(line);
          boolean isOliver = false;
          if (oliverVal!=null && oliverVal.trim().equalsIgnoreCase("true"))
          {
            isOliver = true;
          }
          osinfo.setDesktopExperienceEnabled(isOliver);
        }
      }
      htOsInfo.put(vmName, osinfo);
    } else if(vmg.isOperatingSystem(1)) {
      VmGuestOsInfo osInfo = new VmGuestOsInfo();
      String os_name = (String) os_info.get(0);
      // An 'unknown command:' reply, in any case, leaves the OS name unset.
      if ((os_name != null) && (os_name.toLowerCase().indexOf("unknown command:")<0)) {
      	osInfo.setOsName(os_name);
      }
      String ipAddress = vmg.getIpAddresses();
      // An IP list equal to '_' is treated as absent and not stored.
      if (ipAddress != null && !ipAddress.equals("_")) {
        osInfo.setIpAddresses(ipAddress);
      }
      htOsInfo.put(vmName, osInfo); 
    }
    else if(vmg.isOperatingSystem(4)) {
      VmGuestOsInfo osInfo = new VmGuestOsInfo();
      osInfo.setOsName((String) os_info.get(0));
      String ipAddress = vmg.getIpAddresses();
      if (ipAddress != null && !ipAddress.equals("_")) {
        osInfo.setIpAddresses(ipAddress);
      }
      htOsInfo.put(vmName, osInfo); 
    }
    return true;
  }
  public boolean putErr(ArrayList out_err, Hashtable containers) {
    if(out_err == null) return false;
    VmGuest vmg = (VmGuest)containers.get("vmg");
    String vmName = vmg.getVmName();
    htOutErr.put(vmName, out_err);
    return true;
  }
  public Hashtable getOsInfo() {
    return htOsInfo;
  }
  /**
   * Returns the text after the first '='; for example, 'osArch=64-bit' gives '64-bit', while a
   * line with no '=' or one starting with '=' gives ''.
   */
  private String getValue(String line){
    String value="";
    int index = line.indexOf("=");
    if(index > 0){
     value = line.substring(index + 1);
    }
    return value;
  }
  /**
   * Opens the file in append mode on every call and closes it after writing one line. If it cannot
   * be opened, a notice goes to stderr and the message is dropped; any other exception is ignored.
   */
  public synchronized void logToErrorFile(String level, String source, String errorBuffer) { 
   try {
    String date = dateInfo.egetDate();
    if (errLog == null) {
       EgConfigInfo eC = new EgConfigInfo("agent");
       errLog= EgConfigInfo.egAgentErrorFile;
    }
    PrintWriter err_out=null; 
    try {
      err_out = new PrintWriter(new FileWriter(errLog, true));
    } catch (Exception ioe) {
      System.err.println("Cannot open log file ");
      return;
    }

    err_out.println(new String(date + " " + level + " " + source + ": " + errorBuffer));
    err_out.close(); err_out = null;
   } catch (Exception e) { }
  }
  public static void main(String [] args){
    System.out.println("Hello World!");
  }    
}
