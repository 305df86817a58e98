/*
 * Polls one row-name column and five per-row counter columns over SNMP, and reports, for each row
 * name, how much each counter changed since the previous call. The constructor reads the SNMP
 * settings and the debug flag. computeMeasures fetches each column through getMeasure, which turns
 * one walk into a map from row key to text, and joins the columns on that key. It then compares
 * the numbers with the snapshot kept in prevhash and stores the new snapshot for the next call.
 * While prevhash is still empty, every value is reported as -5, because there is nothing to
 * subtract from.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BBerryPsrTrfTest extends EgSnmpGenericTest
{
    /**
     * Raw values from the last call that found rows, keyed by row name, with each list in the same
     * five-slot order that computeMeasures builds. It is replaced only when a call finds at least
     * one row, so a poll that returns nothing keeps the older snapshot.
     */
    private Hashtable prevhash = new Hashtable();

    public BBerryPsrTrfTest (String[] args)
    {
       super (args);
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

       // Five values per row, matching the five entries put into each reported list below.
       setMeasureCount (5);

    }

    /**
     * Runs in three phases: build curhash from this poll, report each row as deltas or as -5s,
     * then save curhash as prevhash. Deltas therefore appear only from the second call on the same
     * instance that finds rows.
     */
    public void computeMeasures (Hashtable measures)
    {
        ArrayList measurelst = null;
        Hashtable curhash = new Hashtable();    //data for this run

        // index_hash supplies the row name for each row key. The other five tables are looked up
        // with the same key, so a row missing from one column gets null there and later becomes
        // -5.
        Hashtable index_hash     = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.20.10.10.1.4");
        Hashtable Num_of_trans_sent_to_BB_hash    = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.20.40.5.1.10");
        Hashtable Size_msgs_sent_hash     = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.20.40.5.1.12");
        Hashtable Num_of_req_pending_hash   =getMeasure ("."+"1.3.6.1.4.1.3530.6.7.20.40.5.1.14");
        Hashtable Num_of_trans_sent_frm_BB_hash  = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.20.40.10.1.2");
        Hashtable Num_of_failed_request_hash   = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.20.40.10.1.4");

        if (debug)
        {
           System.out.println ("[BBerryPsrTrfTest] Index===>" + index_hash);
           System.out.println ("[BBerryPsrTrfTest] Trans to BB ==>" + Num_of_trans_sent_to_BB_hash);
           System.out.println ("[BBerryPsrTrfTest] Size msgs ===>" + Size_msgs_sent_hash);
           System.out.println ("[BBerryPsrTrfTest] Request pending ===>" + Num_of_req_pending_hash);
           System.out.println ("[BBerryPsrTrfTest] Trans from BB ===>" + Num_of_trans_sent_frm_BB_hash);
           System.out.println ("[BBerryPsrTrfTest] Failed Request ===>" + Num_of_failed_request_hash );
        }

        String type = "";
        String key = "";
        String key1 = "";
        String key2 = "";
        String key3 = "";
        String key4 = "";
        String k = "";

        // The rows come from index_hash alone, so keys that appear only in the counter tables are
        // ignored.
        Enumeration index_enum = index_hash.keys ();
        while (index_enum.hasMoreElements ())
        {
            // create a new measurement for each instance
            measurelst = new ArrayList ();
            k = (String) index_enum.nextElement ();

            // The row name becomes the measure name and the curhash key. Two rows with the same
            // name leave only one list, and a null name would make Hashtable.put throw.
            key = (String)index_hash.get (k);
            String Num_of_trans_sent_to_BB = (String)Num_of_trans_sent_to_BB_hash.get (k);
            String Size_msgs_sent = (String)Size_msgs_sent_hash.get (k);
            String Num_of_req_pending = (String)Num_of_req_pending_hash.get (k);
            String Num_of_trans_sent_frm_BB = (String)Num_of_trans_sent_frm_BB_hash.get (k);
            String Num_of_failed_request = (String)Num_of_failed_request_hash.get (k);

            // Missing, empty or "NULL" text (in any case) becomes the -5 marker. Any other
            // non-numeric text makes new Double throw NumberFormatException, which ends the whole
            // call.
            if ((Num_of_trans_sent_to_BB == null) || (Num_of_trans_sent_to_BB.length() == 0) || (Num_of_trans_sent_to_BB.equalsIgnoreCase ("NULL")))
                Num_of_trans_sent_to_BB = "-5";
            if((Size_msgs_sent == null) || (Size_msgs_sent.length() == 0) || (Size_msgs_sent.equalsIgnoreCase ("NULL")))
                Size_msgs_sent = "-5";
            if ((Num_of_req_pending == null) || (Num_of_req_pending.length() == 0) || (Num_of_req_pending.equalsIgnoreCase ("NULL")))
                Num_of_req_pending = "-5";
            if ((Num_of_trans_sent_frm_BB == null) || (Num_of_trans_sent_frm_BB.length() == 0) || (Num_of_trans_sent_frm_BB.equalsIgnoreCase ("NULL")))
                Num_of_trans_sent_frm_BB = "-5";
            if ((Num_of_failed_request == null) || (Num_of_failed_request.length() == 0) || (Num_of_failed_request.equalsIgnoreCase ("NULL")))
                Num_of_failed_request = "-5";


           // Slot order is 0 sent to, 1 size, 2 pending, 3 sent from and 4 failed. The delta code
           // below reads these same indices from both this list and the previous one.
           measurelst.add (new Double (Num_of_trans_sent_to_BB));
           measurelst.add (new Double (Size_msgs_sent));
           measurelst.add (new Double (Num_of_req_pending));
           measurelst.add (new Double (Num_of_trans_sent_frm_BB));
           measurelst.add (new Double (Num_of_failed_request));
           //keep all measure objects in the curHash in hashtable
           curhash.put (key, measurelst);
        }

        // curhash is never null here. When it is empty, nothing is reported and prevhash keeps its
        // older contents.
        if ((curhash != null) && (curhash.size () > 0))
        {
           Enumeration en = curhash.keys ();
           while (en.hasMoreElements ())
           {
              key = (String)en.nextElement ();
              // prevhash does not change inside this loop, so in one call either every row takes
              // the delta branch or every row takes the -5 branch.
              if ((prevhash != null) && (prevhash.size () > 0))
              {
                 //Compute deltas against the previous run.
                measurelst = (ArrayList) curhash.get (key);
                ArrayList prevarray = (ArrayList)prevhash.get (key);

                // A row whose name was not in the previous snapshot has no prevarray, and nothing
                // is reported for it on this call.
                if ( (prevarray != null) && (measurelst != null))
                     {
                    // The -5 defaults stay in place for any value whose delta is skipped below.
                    double NumOfTransSentToBB_Cur=-5.0;
                    double SizeMsgsSent_Cur=-5.0;
                    double NumOfTransSentFrmBB_Cur=-5.0;
                    double  NumOfFailedTrans_Cur=-5.0;
                    double SizeMsgsSent_KBytes=-5.0;

                     double NumOfTransSentToBB_now= ((Double)measurelst.get (0)).doubleValue ();
                     double SizeMsgsSent_now=((Double)measurelst.get (1)).doubleValue ();
                     // Pending requests are passed through as the current value, so no past value
                     // is read for slot 2.
                     double NumOfReqPending_now=((Double)measurelst.get (2)).doubleValue ();
                     double NumOfTransSentFrmBB_now=((Double)measurelst.get (3)).doubleValue ();
                     double NumOfFailedTrans_now=((Double)measurelst.get (4)).doubleValue ();

                     double NumOfTransSentToBB_past=((Double)prevarray.get (0)).doubleValue ();
                     double SizeMsgsSent_past=((Double)prevarray.get (1)).doubleValue ();
                     double NumOfTransSentFrmBB_past=((Double)prevarray.get (3)).doubleValue ();
                     double  NumOfFailedTrans_past=((Double)prevarray.get (4)).doubleValue ();

                     // A delta is taken only when both readings are non-negative, so a -5 marker
                     // on either side keeps -5. Example: now 130 and past 100 give 30, while a
                     // counter that falls between polls gives a negative difference.
                     if (NumOfTransSentToBB_now >=0 &&NumOfTransSentToBB_past >=0 )
                         NumOfTransSentToBB_Cur = NumOfTransSentToBB_now - NumOfTransSentToBB_past ;
                     if (SizeMsgsSent_now >=0 &&SizeMsgsSent_past >=0 )
                         {
                         SizeMsgsSent_Cur =  SizeMsgsSent_now -  SizeMsgsSent_past ;
                         // Size is reported in units of 1024. Example: now 10240 and past 2048
                         // give 8192, which becomes 8.0. If either reading is negative,
                         // SizeMsgsSent_KBytes stays -5.
                         SizeMsgsSent_KBytes= SizeMsgsSent_Cur/1024;
                        }
                     if (NumOfTransSentFrmBB_now >= 0 && NumOfTransSentFrmBB_past >= 0)
                         NumOfTransSentFrmBB_Cur = NumOfTransSentFrmBB_now -  NumOfTransSentFrmBB_past ;
                     if (NumOfFailedTrans_now >=0 &&NumOfFailedTrans_past >=0 )
                         NumOfFailedTrans_Cur = NumOfFailedTrans_now -  NumOfFailedTrans_past ;

                     ArrayList tmpval=null;
                     tmpval = new ArrayList ();

                     // Reported order matches the input slots, with slot 1 in units of 1024 and
                     // slot 2 as the raw current value.
                     tmpval.add ( new Double (NumOfTransSentToBB_Cur));
                     tmpval.add ( new Double (SizeMsgsSent_KBytes));
                     tmpval.add ( new Double (NumOfReqPending_now));
                     tmpval.add ( new Double (NumOfTransSentFrmBB_Cur));
                     tmpval.add ( new Double (NumOfFailedTrans_Cur));

                    if (debug)
                       {
                        System.out.println ("[BBerryPsrTrfTest]cur Num_of_trans_sent_to_BB===>" +  NumOfTransSentToBB_now);
                        System.out.println ("[BBerryPsrTrfTest]pre Num_of_trans_sent_to_BB===>" +  NumOfTransSentToBB_past);
                        System.out.println ("[BBerryPsrTrfTest]dif Num_of_trans_sent_to_BB===>" +  NumOfTransSentToBB_Cur);
                        System.out.println ("[BBerryPsrTrfTest]cur Size_msgs_sent===>" +  SizeMsgsSent_now);
                        System.out.println ("[BBerryPsrTrfTest]pre Size_msgs_sent===>" +  SizeMsgsSent_past);
                        System.out.println ("[BBerryPsrTrfTest]dif Size_msgs_sent in KBytes ==>" +  SizeMsgsSent_Cur);
                        System.out.println ("[BBerryPsrTrfTest]cur Num_of_req_pending===>"+  NumOfReqPending_now);
                       System.out.println ("[BBerryPsrTrfTest]cur Num_of_trans_sent_frm_BB===>" +  NumOfTransSentFrmBB_now);
                        System.out.println ("[BBerryPsrTrfTest]pre Num_of_trans_sent_frm_BB===>" +  NumOfTransSentFrmBB_past);
                        System.out.println ("[BBerryPsrTrfTest]dif Num_of_trans_sent_frm_BB===>" +   NumOfTransSentFrmBB_Cur);
                        System.out.println ("[BBerryPsrTrfTest]cur Num_of_failed_request===>" +  NumOfFailedTrans_now);
                       System.out.println ("[BBerryPsrTrfTest]pre Num_of_failed_request===>" +  NumOfFailedTrans_past);
                        System.out.println ("[BBerryPsrTrfTest]dif Num_of_failed_request===>" +  NumOfFailedTrans_Cur);

                        }
                    // Store the measures, with a designated name
                    System.out.println ("[BBerryPsrTrfTest][In IF block info]===>"+ key+"     [value]====>"+tmpval);
                     // One named measure is added per row that exists in both snapshots.
                     addNewMeasure (key, tmpval);

                     }
              } //prevhash != null
              else
              {
                 // In the first round, simply return -5s
                 measurelst = new ArrayList();
                 // Five -5 markers, one per measure, since no earlier snapshot exists.
                 measurelst.add (new Double (-5.0));
                 measurelst.add (new Double (-5.0));
                 measurelst.add (new Double (-5.0));
                 measurelst.add (new Double (-5.0));
                 measurelst.add (new Double (-5.0));

                 if (debug)
                     System.out.println ("[BBerryPsrTrfTest else]info===>"+key+"     value====>"+measurelst);
                 // Store the measures, with a designated name
                 addNewMeasure(key, measurelst);
              }
           }//while
           //keep new data snapshot
           // save the curhash that may be used to compute the delta...

           prevhash = (Hashtable)curhash.clone ();

        } //curhash is not null
     }

    /**
     * Turns one SNMP walk into a table from row key to value text. It reads the inherited lhs and
     * rhs arrays in parallel after runSnmpCmdForOid reports success.
     */
    public Hashtable getMeasure (String oid)
    {
        // On failure the table is empty, so later lookups in it return null. The row then gets -5,
        // or, for the index table, no rows are processed at all.
        boolean flag = runSnmpCmdForOid (oid);
       Hashtable vec = new Hashtable ();
         String key = "";
        String value = "";
         if (flag)
       {
          // If the same key appears twice, the later value replaces the earlier one.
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
       // A single call on a fresh instance finds prevhash empty, so every row reports -5s.
       new BBerryPsrTrfTest(argv).computeMeasures(new Hashtable());
    }

}
