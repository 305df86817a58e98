/*
 * Polls three per-row connection status columns over SNMP and counts, over all rows together, how
 * many rows have each status equal to "1" and how many do not. The six totals are reported once as
 * a single unnamed measure, and each row name is appended to an enabled or disabled list per
 * status kind. The row tables are keyed by the last OID component through getMeasureLastIndex, so
 * the columns line up by row number. getString fetches one value that serves as a prefix for rows
 * that have no name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BBerrySSvrUrTest extends EgSnmpGenericTest
{
    public Hashtable prevhash = new Hashtable();
    /**
     * Each call appends, for every row, its name to either the enabled or the disabled list of
     * each of the three kinds, and the entries are kept across calls.
     */
    public ArrayList Vpn_conn_enabled = new ArrayList ();
    public ArrayList Vpn_conn_disabled = new ArrayList ();
    public ArrayList Wifi_conn_enabled = new ArrayList ();
    public ArrayList Wifi_conn_disabled = new ArrayList ();
    public ArrayList Bbr_conn_enabled = new ArrayList ();
    public ArrayList Bbr_conn_disabled = new ArrayList ();


    public BBerrySSvrUrTest(String[] args)
    {
       super(args);

	 isNewDynamicInfoTest = true;

	 snmpPortNo = getValueForParam ("snmpPort");

	 snmpVersion = getValueForParam ("snmpVersion");

	 community = getValueForParam ("snmpCommunity");


        String dbg = getValueForParam ("debug");
        if (dbg == null)
             debug = false;
        if (dbg != null)
           if ((dbg.equalsIgnoreCase ("true"))
                || (dbg.equalsIgnoreCase ("yes")))
                debug = true;

       // Six totals, in the order they are added below: enabled then disabled for each of the
       // three kinds.
       setMeasureCount (6);

    }

     public void computeMeasures(Hashtable measures)
    {

      // Holds the value of the last row walked, or empty text when the command fails or returns no
      // rows.
      String Index =getString ("."+"1.3.6.1.4.1.3530.6.7.25.10.10.1.4");
      // The rows come from this table's keys, and each status table is looked up with the same
      // last-component key.
      Hashtable index_hash   = getMeasureLastIndex ("."+"1.3.6.1.4.1.3530.6.7.10.70.10.1.2");
      Hashtable vpn_conn_status_hash    = getMeasureLastIndex ("."+"1.3.6.1.4.1.3530.6.7.25.70.80.1.2");
      Hashtable wifi_conn_status_hash     = getMeasureLastIndex ("."+"1.3.6.1.4.1.3530.6.7.25.70.80.1.4");
      Hashtable bbr_conn_status_hash    = getMeasureLastIndex ("."+"1.3.6.1.4.1.3530.6.7.25.70.80.1.6");


        if (debug)
        {
           System.out.println ("[BBerrySSvrUrTest] index===>" + index_hash);
           System.out.println ("[BBerrySSvrUrTest] vpn_conn_statuss ==>" + vpn_conn_status_hash);
           System.out.println ("[BBerrySSvrUrTest] wifi_conn_status  ===>" + wifi_conn_status_hash);
           System.out.println ("[BBerrySSvrUrTest] bbr_conn_statu  ===>" + bbr_conn_status_hash);
        }


          String key = "";
          String failedSvcs_key = "";
          String failedDeviceConnection_key = "";
          String failedMsgs_key = "";
          String info_key = "";
          // The counts run across all rows and are reported once, as totals over all rows.
          double vpn_enabled_count=0;
          double Wifi_enabled_count=0;
          double Bbr_enabled_count=0;
          double Vpn_disabled_count=0;
          double Wifi_disabled_count=0;
          double Bbr_disabled_count=0;


          ArrayList measurelst = null;



          Enumeration index_enum = index_hash.keys ();
         while (index_enum.hasMoreElements ())
        {
            measurelst = new ArrayList ();
            key = (String) index_enum.nextElement ();
            String tmpIndx = (String) index_hash.get (key);
            // use tmpIndx itself; fall back to Index_tmpIndx when it is missing

             String info = "";
             // A non-empty index value is used as the row name as it is.
             if (tmpIndx != null && tmpIndx.length() != 0)
                  info = tmpIndx;
              else
            info = Index + "_" + tmpIndx;

            String vpn_status_cur = (String)vpn_conn_status_hash.get (key);
            String wifi_status_cur = (String)wifi_conn_status_hash.get (key);
            String bbr_status_cur = (String)bbr_conn_status_hash.get (key);

            // A missing, empty or "NULL" status becomes -5, which the tests below count as
            // disabled.
            if ((vpn_status_cur == null) || (vpn_status_cur.length() == 0) ||
                (vpn_status_cur.equalsIgnoreCase ("NULL")))
            vpn_status_cur = "-5";

            if ((wifi_status_cur == null) || (wifi_status_cur.length() == 0) ||
               (wifi_status_cur.equalsIgnoreCase ("NULL")))
            wifi_status_cur = "-5";

            if ((bbr_status_cur == null) || (bbr_status_cur.length() == 0) ||
                (bbr_status_cur.equalsIgnoreCase ("NULL")))
            bbr_status_cur = "-5";

            // Only the exact text "1" counts as enabled, and every other value, including -5,
            // counts as disabled. Example: vpn statuses "1", "2" and a missing value give 1
            // enabled and 2 disabled.
            if (vpn_status_cur.equals("1"))
                {
                vpn_enabled_count ++;
                Vpn_conn_enabled.add(info);

                }
            else
                {
                Vpn_disabled_count++;
                Vpn_conn_disabled.add(info);

                }

            if (wifi_status_cur.equals("1"))
                {
                Wifi_enabled_count ++;
                Wifi_conn_enabled.add(info);
                }
            else
                {
                Wifi_disabled_count++;
                Wifi_conn_disabled.add(info);
                }

             if (bbr_status_cur.equals("1"))
                {
                Bbr_enabled_count++;
                Bbr_conn_enabled.add(info);
                }
            else
            {
                Bbr_disabled_count ++;
                Bbr_conn_disabled.add(info);
            }
        }

        // measurelst is non-null only if at least one row was processed, so a poll with no rows
        // reports nothing.
        if (measurelst != null)
        {
           measurelst.add (new Double (vpn_enabled_count));
           measurelst.add (new Double (Vpn_disabled_count));
           measurelst.add (new Double (Wifi_enabled_count));
           measurelst.add (new Double (Wifi_disabled_count));
           measurelst.add (new Double (Bbr_enabled_count));
           measurelst.add (new Double (Bbr_disabled_count));

           System.out.println ("[BBerrySSvrUrTest] Measure List  "+measurelst);
          // Reported with no name; it is called once, with the totals over all rows.
          addNewMeasure(measurelst);

        }


    }

    /**
     * Turns one SNMP walk into a table keyed by the full returned key, reading the inherited lhs
     * and rhs arrays in parallel. It returns an empty table when runSnmpCmdForOid reports failure.
     */
    public Hashtable getMeasure (String oid)
    {
        boolean success = runSnmpCmdForOid (oid);
        Hashtable vec = new Hashtable ();
        String key1 = "";
        String value1 = "";
        if (success)
       {
             for (int i = 0; i < lhs.length; i++)
          {
             key1 = lhs[i];
             value1 = rhs[i];

             vec.put(key1,value1);
          }
       }
       return vec;
    }

    /**
     * Works like getMeasure, except each key is cut to its last dotted component so that tables
     * from different columns share row keys.
     */
    public Hashtable getMeasureLastIndex (String oid)
    {
        boolean success = runSnmpCmdForOid (oid);
        Hashtable vec = new Hashtable ();
        String key1 = "";
        String value1 = "";
        if (success)
       {
             for (int i = 0; i < lhs.length; i++)
          {
             key1 = lhs[i];
             // keep only the last component of the OID as the key
             key1 = key1.substring(key1.lastIndexOf(".") + 1, key1.length());
             value1 = rhs[i];

             vec.put(key1,value1);
          }
       }
       return vec;
    }

    /**
     * Walks one OID and returns the value text of its last row, or empty text when the command
     * fails.
     */
    public String getString (String oid)
    {
        boolean success = runSnmpCmdForOid (oid);
        double value1 = -5;
        String value2 = "";
        if (success)
       {
             for (int i = 0; i < lhs.length; i++)
          {

             // Each pass overwrites value2, so only the final row's value survives.
             value2 = rhs[i];

              }
	}
       return value2;
    }

    public static void main(String[] argv)
    {
       // Runs a single poll and reports the totals once.
       new BBerrySSvrUrTest(argv).computeMeasures(new Hashtable());
    }
}
