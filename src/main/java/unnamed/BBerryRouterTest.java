/*
 * Polls one row-name column and four per-row connection counts over SNMP. For each row it reports
 * the four counts plus two percentages derived from them, named by the row name. getMeasure turns
 * each walk into a table from row key to text, and computeMeasures joins the tables on that key.
 * Each call works only from its own poll, with no values carried over from earlier calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BBerryRouterTest extends EgSnmpGenericTest
{

	public Hashtable prevhash = new Hashtable();

    public BBerryRouterTest(String[] args)
    {
       super(args);
       // This test needs the new info
       isNewDynamicInfoTest = true;

       // Read snmpPort.
        snmpPortNo = getValueForParam ("snmpPort");

        // Read snmpVersion.
        snmpVersion = getValueForParam ("snmpVersion");

        //Read snmpCommunity.
        community = getValueForParam ("snmpCommunity");

        // Check if Debugging needs to be turned off/on. By default, turned off.

        String dbg = getValueForParam ("debug");
        // Debug ends up on only for "true" or "yes", in any case. A missing parameter turns it
        // off, and any other value leaves debug unassigned here.
        if (dbg == null)
             debug = false;
        if (dbg != null)
           if ((dbg.equalsIgnoreCase ("true"))
                || (dbg.equalsIgnoreCase ("yes")))
                debug = true;

       // Six values per row, in the order they are added to measurelst below.
       setMeasureCount(6);

    }

    public void computeMeasures(Hashtable measures)
    {
        ArrayList measurelst = null;

        // The rows come from index_hash keys, and each of the other four tables is looked up with
        // the same key.
        Hashtable index_hash   = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.35.10.10.1.4");
        Hashtable TotalServiceConnection_hash    = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.35.10.10.1.10");
        Hashtable TotalDeviceConnection_hash     = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.35.10.10.1.12");
        Hashtable UsedServiceConnection_hash     = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.35.20.5.1.2");
        Hashtable UsedDeviceConnection_hash  = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.35.20.5.1.4");


        if (debug)
        {
           System.out.println ("[BBerryRouterTest]index===>" + index_hash);
           System.out.println ("[BBerryRouterTest] Total service connections ==>" + TotalServiceConnection_hash);
           System.out.println ("[BBerryRouterTest] Total Device connections  ===>" + TotalDeviceConnection_hash);
           System.out.println ("[BBerryRouterTest] Used Service connections  ===>" + UsedServiceConnection_hash);
           System.out.println ("[BBerryRouterTest] Used Device  connections  ===>" + UsedDeviceConnection_hash);
        }

          String type= "";
          String info= "";
          String key = "";
          String failedSvcs_key = "";
          String failedDeviceConnection_key = "";
          String failedMsgs_key = "";
          String info_key = "";
          // These are declared outside the row loop and reset to -5 for each row, so a row that
          // skips a percentage reports -5.
          double serviceConnUsedPercentage =-5;
           double deviceConnUsedPercentage =-5;
           double serviceConnFailedPercentage =-5;
            double deviceConnFailedPercentage =-5;

         Enumeration index_enum = index_hash.keys ();
         while (index_enum.hasMoreElements ())
        {

            // create a new measurement for each instance
            measurelst = new ArrayList ();

            key = (String) index_enum.nextElement ();
            // The index value is the row name used for the measure.
            info = (String)index_hash.get (key);
            String TotalServiceConnection = (String)TotalServiceConnection_hash.get (key);
            String TotalDeviceConnection = (String)TotalDeviceConnection_hash.get (key);
            String UsedServiceConnection = (String)UsedServiceConnection_hash.get (key);
             String UsedDeviceConnection = (String)UsedDeviceConnection_hash.get (key);

              // Missing, empty or "NULL" text (in any case) becomes -5. Non-numeric text would
              // make parseDouble or new Double throw NumberFormatException.
              if ((TotalServiceConnection == null) || (TotalServiceConnection.length() == 0) || (TotalServiceConnection.equalsIgnoreCase ("NULL")))
             TotalServiceConnection = "-5";
            if ((TotalDeviceConnection == null) || (TotalDeviceConnection.length() == 0) || (TotalDeviceConnection.equalsIgnoreCase ("NULL")))
             TotalDeviceConnection = "-5";

            // After this fallback, UsedServiceConnection is never null or empty; the percentage
            // below stays -5 when either value is a -5 marker.
            if ((UsedServiceConnection == null) || (UsedServiceConnection.length() == 0) || (UsedServiceConnection.equalsIgnoreCase ("NULL")))
             UsedServiceConnection = "-5";

            serviceConnUsedPercentage = -5;
            // After the fallbacks above, both strings are non-empty for every row, so this block
            // always runs and parses them.
            if(UsedServiceConnection !=null  && UsedServiceConnection.length()>0 && TotalServiceConnection.length() >0 )
            {
                double TotalServConns =Double.parseDouble(UsedServiceConnection);
                double TotalDevConns   = Double.parseDouble(TotalServiceConnection);
                // Despite the name this is the free share: (total - used) / total * 100; 100 total
                // and 30 used gives 70. A total of 0 leaves -5.
                if (TotalServConns != -5 && TotalDevConns != -5 && TotalDevConns != 0)
                serviceConnUsedPercentage = ((TotalDevConns-TotalServConns)/TotalDevConns) * 100;
             }

             // The same -5 fallback, applied to used device connections.
             if ((UsedDeviceConnection == null) || (UsedDeviceConnection.length() == 0) || (UsedDeviceConnection.equalsIgnoreCase ("NULL")))
             UsedDeviceConnection = "-5";

            deviceConnUsedPercentage = -5;
            // After the fallbacks, all three strings tested here are non-null and non-empty, so
            // the block runs for every row.
            if(UsedServiceConnection !=null  && UsedDeviceConnection.length()>0 && TotalDeviceConnection.length() >0 )
            {

                double UsedDevConns =Double.parseDouble(UsedDeviceConnection);
                double TotalDevConns   =Double.parseDouble(TotalDeviceConnection);

                // Example: total 200 and used 50 give (200-50)/200*100 = 75. A -5 marker on either
                // value, or a total of 0, leaves the result at -5.
                if (UsedDevConns != -5 && TotalDevConns != -5 && TotalDevConns != 0)
                deviceConnUsedPercentage =( (TotalDevConns-UsedDevConns)/TotalDevConns )* 100;
           }

           // Slot order: totals for service and device, used service and device, then the two
           // percentages.
           measurelst.add (new Double (TotalServiceConnection));
           measurelst.add (new Double (TotalDeviceConnection));
           measurelst.add (new Double (UsedServiceConnection));
           measurelst.add (new Double (UsedDeviceConnection));
           measurelst.add (new Double (serviceConnUsedPercentage));
           measurelst.add ( new Double (deviceConnUsedPercentage));

           System.out.println ("[BBerryRouterTest]Info ==>"+ info+ "Measure List  "+measurelst);

              // Store the measures, with a designated name
              addNewMeasure(info, measurelst);

           }

    }
       /**
        * Turns one SNMP walk into a table from row key to value text, using the inherited lhs and
        * rhs arrays read in parallel. It returns an empty table when runSnmpCmdForOid reports
        * failure, and a repeated key keeps its later value.
        */
       public Hashtable getMeasure (String oid)
    {
        boolean flag = runSnmpCmdForOid (oid);
       Hashtable vec = new Hashtable ();
        String key = "";
        String value = "";
        if (flag)
       {
          for (int i = 0; i < lhs.length; i++)
          {
             key = lhs [i];
             value = rhs [i];

           vec.put(key, value);
          }
       }

       return vec;
    }

    /** test case
     *
     */
    public static void main(String[] argv){
       // Runs a single poll and reports it once.
       new BBerryRouterTest(argv).computeMeasures(new Hashtable());
    }

}
