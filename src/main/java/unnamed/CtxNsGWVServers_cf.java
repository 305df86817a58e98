/*
 * Turns the gateway virtual-server entries cached for this entity into measure rows. After
 * collectMetrics(), computeMeasures looks up the inherited virtualServersHash by reportingName to
 * get a Hashtable of server name to a 21-element ArrayList. Each list is converted column by
 * column: null or empty text becomes "-" and Long values go through getLongAsString. Each row is
 * then added under its server name with addNewMeasure, and any exception sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class fetches Gateway Virtual Server configuration
 */
public class CtxNsGWVServers_cf extends CtxNsConfigTestBase {

  /**
   * Passes the inherited measureCount back to setMeasureCount and sets the config-info flag to
   * true.
   */
  public CtxNsGWVServers_cf (String args[]) {
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);
  }

  /**
   * computeMeasures method
   *
   * @param ht Hashtable
   */
  @Override
  public void computeMeasures (Hashtable ht) {
    try {
            collectMetrics();
            // collectMetrics() fills the cached hashes; here we only copy from them into our local measure structure
        Hashtable GwvserversHash = null;
        if (virtualServersHash != null &&
            virtualServersHash.containsKey(reportingName)) {
          GwvserversHash =
              (Hashtable) virtualServersHash.get(reportingName); // get the hashtable of gateway virtual servers for this entity

        }
        // A missing or empty table returns without a message and without setting configError.
        if (GwvserversHash == null || GwvserversHash.size() == 0) {
          return;
        }

      Enumeration GwvserNamesEnum = GwvserversHash.keys();
      while (GwvserNamesEnum.hasMoreElements()) {
        String gwvserName = (String) GwvserNamesEnum.nextElement();
        ArrayList retList = (ArrayList) GwvserversHash.get(gwvserName);
        // Lists shorter than 21 are skipped because indices 0 to 20 are all read.
        if (retList == null || retList.size() < 21) {
          continue;
        }

        String name = (String) retList.get(0);
        String netprofile = (String) retList.get(1);
        // Index 2 is read as an Integer, unlike the Long values at indices 3 to 6 and 15. Any
        // other type throws ClassCastException and ends the loop through the catch.
        Integer vServerPortObj = (Integer) retList.get(2);
        String vServerPort = getLongAsString((Long) retList.get(3));
        String downstateflush =
            getLongAsString((Long) retList.get(4));
        String authPath = getLongAsString((Long) retList.get(5));
        String certKeyNum =
            getLongAsString((Long) retList.get(6));
        String Operational = (String) retList.get(7);
        String Appflowlog = (String) retList.get(8);
        String Icmpvsrresponse = (String) retList.get(9);
        String Rhistate = (String) retList.get(10);
        String Ngname = (String) retList.get(11);
        String Tcpprofilename = (String) retList.get(12);
        String httpprofilename = (String) retList.get(13);
        String WebAccessProfile = (String) retList.get(14);
        String SSLTraceProfile =
            getLongAsString((Long) retList.get(15));
        String Push = (String) retList.get(16);
        String Ppe = (String) retList.get(17);
        String Icap = (String) retList.get(18); 
        String Considereffectivestate = (String) retList.get(19);
        String sslprofile = (String) retList.get(20);


        if (name == null || name.length() <= 0) {
          name = "-";
        }
        if (netprofile == null || netprofile.length() <= 0) {
          netprofile = "-";
        }
        String vserverport = "-";
        // Index 2 follows the same rule as getLongAsString, written inline for an int: null maps
        // to -5, so 443 gives "443", while null or -1 give "-".
        int vServerPortInt =
            (vServerPortObj != null) ? vServerPortObj.intValue() : -5;

        if (vServerPortInt >= 0) {
          vserverport = vServerPortInt + "";
        }

        if (Operational == null || Operational.length() <= 0) {
          Operational = "-";
        }

        if (Appflowlog == null || Appflowlog.length() <= 0) {
          Appflowlog = "-";
        }

        if (Icmpvsrresponse == null || Icmpvsrresponse.length() <= 0) {
          Icmpvsrresponse = "-";
        }

        if (Rhistate == null || Rhistate.length() <= 0) {
          Rhistate = "-";
        }

        if (Ngname == null || Ngname.length() <= 0) {
          Ngname = "-";
        }

        if (Tcpprofilename == null || Tcpprofilename.length() <= 0) {
          Tcpprofilename = "-";
        }
        if (httpprofilename == null || httpprofilename.length() <= 0) {
          httpprofilename = "-";
        }
        if (WebAccessProfile == null || WebAccessProfile.length() <= 0) {
          WebAccessProfile = "-";
        }
        
        if (Push == null || Push.length() <= 0) {
          Push = "-";
        }

        if (Ppe == null || Ppe.length() <= 0) {
          Ppe = "-";
        }
        if (Icap == null || Icap.length() <= 0) {
          Icap = "-";
        }
        
        if (Considereffectivestate == null || Considereffectivestate.length() <= 0) {
          Considereffectivestate = "-";
        }

        if (sslprofile == null || sslprofile.length() <= 0) {
          sslprofile = "-";
        }

        // The 21 entries follow source index order, 0 to 20, so the value from index 2 comes
        // before the value from index 3.
        ArrayList nRow = new ArrayList();
        nRow.add(name);
        nRow.add(netprofile);
        nRow.add(vserverport);
        nRow.add(vServerPort);
        nRow.add(downstateflush);
        nRow.add(authPath);
        nRow.add(certKeyNum);
        nRow.add(Operational);
        nRow.add(Appflowlog);
        nRow.add(Icmpvsrresponse);
        nRow.add(Rhistate);
        nRow.add(Ngname);
        nRow.add(Tcpprofilename);
        nRow.add(httpprofilename);
        nRow.add(WebAccessProfile);
        nRow.add(SSLTraceProfile);
        nRow.add(Push);
        nRow.add(Ppe);
        nRow.add(Icap);
        nRow.add(Considereffectivestate);
        nRow.add(sslprofile);
        // The hash key labels the row; the name from index 0 is only one of its columns.
        addNewMeasure(gwvserName, nRow);
      }

    } catch (Exception e) {
      // The exception is not printed, and rows added before it stay.
      configError = true;
    }
  }

    /**
     * getLongAsString method
     *
     * @param lLong Long
     * @return String
     */
    private String getLongAsString(Long lLong){
        String lString = "-";
        try{
            // A null Long maps to -5 so that it fails the check: 0 gives "0", and -3 gives "-".
            long intVal = (lLong != null)? lLong.longValue(): -5;

            if(intVal >= 0){
                lString = intVal + "";
            }
        }catch(Exception e){
            System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);

        }
        return lString;
    }    


    
  /**
   * main method
   *
   * @param args String[]
   */
  public static void main (String args[]) {
    // Runs one pass from the command line; the empty Hashtable is not read.
    CtxNsGWVServers_cf test = new CtxNsGWVServers_cf(args);
    test.computeMeasures(new Hashtable());
  }

}
