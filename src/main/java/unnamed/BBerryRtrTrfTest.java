/*
 * Polls one row-name column and two per-row transaction counters over SNMP. For each row name it
 * reports how much each counter changed since the previous call. computeMeasures joins the tables
 * from getMeasure on the row key, builds a snapshot keyed by row name, and compares it with
 * prevhash. The snapshot is then saved for the next call, so the first call that finds rows
 * reports only -5s.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BBerryRtrTrfTest extends EgSnmpGenericTest
{
	/**
	 * Raw counter pairs from the last call that found rows, keyed by row name, with the received
	 * count in slot 0 and the sent count in slot 1.
	 */
	private Hashtable prevhash = new Hashtable();

    public BBerryRtrTrfTest(String[] args)
    {
       super(args);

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

       // Two values per row: the received delta, then the sent delta.
       setMeasureCount(2);

    }

     public void computeMeasures(Hashtable measures)
    {

      // The rows come from index_hash keys, and the two counter tables are looked up with the same
      // key.
      Hashtable index_hash   = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.35.10.10.1.4");
      Hashtable tot_trans_recd_BB_hash    = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.35.40.5.1.4");
      Hashtable tot_trans_send_BB_hash     = getMeasure ("."+"1.3.6.1.4.1.3530.6.7.35.40.10.1.4");


        if (debug)
        {
           System.out.println ("[BBerryRtrTrfTest] index===>" + index_hash);
           System.out.println ("[BBerryRtrTrfTest] trans_recd_BB ==>" + tot_trans_recd_BB_hash);
           System.out.println ("[BBerryRtrTrfTest] trans_send__BB ===>" + tot_trans_send_BB_hash);
        }


          String type= "";
          String info= "";
          String key = "";
          String failedSvcs_key = "";
          String failedDeviceConnection_key = "";
          String failedMsgs_key = "";


          ArrayList measurelst = null;
          Hashtable curhash = new Hashtable();

          Enumeration index_enum = index_hash.keys ();
         while (index_enum.hasMoreElements ())
        {
            key = (String) index_enum.nextElement ();
            // The row name keys curhash and names the measure. Rows that share a name leave only
            // one entry.
            info= (String) index_hash.get (key);
            String tot_trans_recd_BB = (String)tot_trans_recd_BB_hash.get (key);
            String tot_trans_send_BB = (String)tot_trans_send_BB_hash.get (key);


            // This match is case-sensitive, so only the exact text "NULL" becomes -5. Other
            // non-numeric text makes new Double throw NumberFormatException.
            if ((tot_trans_recd_BB == null) || (tot_trans_recd_BB.length() == 0) ||
		(tot_trans_recd_BB.equals("NULL")))
            		tot_trans_recd_BB = "-5";

		if ((tot_trans_send_BB == null) || (tot_trans_send_BB.length() == 0) ||
		 (tot_trans_send_BB.equals("NULL")))
            		tot_trans_send_BB = "-5";

	  	measurelst = new ArrayList ();

           measurelst.add (new Double (tot_trans_recd_BB));
           measurelst.add (new Double (tot_trans_send_BB));
           curhash.put (info, measurelst);

	}

        // curhash is never null here. When it is empty, nothing is reported and prevhash keeps the
        // older snapshot.
        if ((curhash != null) && (curhash.size () > 0))
        {
           Enumeration en = curhash.keys ();
           while (en.hasMoreElements ())
           {
              info = (String)en.nextElement ();
              // prevhash does not change inside this loop, so every row in one call takes the same
              // branch.
              if ((prevhash != null) && (prevhash.size () > 0))
              {

                measurelst = (ArrayList) curhash.get (info);
                ArrayList prevarray = (ArrayList)prevhash.get (info);
		    // A row name absent from the previous snapshot reports nothing on this call.
		    if ((prevarray != null) && (measurelst != null))
                {
                  double difTrnsBB = -5.0;
                  double difTrnsSend = -5.0;

                double curTrnsBB = ((Double)measurelst.get (0)).doubleValue ();
     		  double curTrnsSend = ((Double)measurelst.get(1)).doubleValue ();

		  double preTrnsBB = ((Double)prevarray.get(0)).doubleValue();
		  double preTrnsSend = ((Double)prevarray.get(1)).doubleValue();

                 // Example: current 130 and previous 100 give 30. A -5 marker on either side
                 // leaves -5, and a counter that falls gives a negative result.
                 if (curTrnsBB >=0 && preTrnsBB >=0 )
                        difTrnsBB = curTrnsBB - preTrnsBB ;

		  if (curTrnsSend >= 0 && preTrnsSend >= 0)
                        difTrnsSend = curTrnsSend - preTrnsSend;

                ArrayList tmpval=null;
                tmpval = new ArrayList ();

                     tmpval.add ( new Double (difTrnsBB));
                     tmpval.add ( new Double (difTrnsSend));

		if (debug)
                  {
                  System.out.println ("[BBerryRtrTrfTest]cur tot trans recd BB===>" +  curTrnsBB);
                  System.out.println ("[BBerryRtrTrfTest]pre tot trans recd BB===>"+ preTrnsBB);
                  System.out.println ("[BBerryRtrTrfTest]dif tot trans recd BB===>" +  difTrnsBB);
                  System.out.println ("[BBerryRtrTrfTest]cur tot trans send BB===>" +  curTrnsSend);
                  System.out.println ("[BBerryRtrTrfTest]pre tot trans send BB===>" +  preTrnsSend);
                  System.out.println ("[BBerryRtrTrfTest]dif tot trans send BB===>" +  difTrnsSend);

                 }
                 System.out.println ("[BBerryRtrTrfTest][In IF block info]===>"+ info+"     [value]====>"+ tmpval);
                 addNewMeasure(info,tmpval);

                } //end if prev array

            }//prev hash != null

             else
            {
                // Two -5 markers, because no earlier snapshot exists.
                measurelst = new ArrayList();
                 measurelst.add (new Double (-5.0));
                 measurelst.add (new Double (-5.0));


                 if (debug)
                     System.out.println ("[BBerryRtrTrfTest else]info===>"+info+"     value====>"+measurelst);
                 // Store the measures, with a designated name
                 addNewMeasure (info,measurelst);

	   }

          }//while
            // Each call builds new lists, so this shallow clone is not altered by later polls.
            prevhash = (Hashtable)curhash.clone ();

        } //end if for curhash

     }

    /**
     * Turns one SNMP walk into a table from row key to value text, using the inherited lhs and rhs
     * arrays read in parallel. It returns an empty table when runSnmpCmdForOid reports failure,
     * and a repeated key keeps its later value.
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

    public static void main(String[] argv)
    {
       // One call on a fresh instance, so every row reports -5s.
       new BBerryRtrTrfTest(argv).computeMeasures(new Hashtable());
    }
}
