/*
 * Polls several SNMP tables on each call of computeMeasures, joins them row by row on their shared
 * instance, and reports five values per connection through addNewMeasure. getMeasure turns one
 * table walk into an instance-to-value map, and computeMeasures builds the current rows from these
 * maps. It then compares those rows with the rows kept in prevhash from the previous call, so the
 * first call reports only -5 placeholders and later calls report differences. prevhash is the only
 * state carried between calls and is replaced at the end of each call that found any rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BBerryMdsUsrTest
extends EgSnmpGenericTest
{
  /**
   * Rows from the last non-empty poll, keyed the same way as curhash; while it is empty every key
   * takes the placeholder branch of computeMeasures.
   */
  private Hashtable prevhash    = new Hashtable(); 

  public
  BBerryMdsUsrTest(String args[])
  {
    super(args);

    isNewDynamicInfoTest = true;

    snmpPortNo    = getValueForParam("snmpPort");
    snmpVersion   = getValueForParam("snmpVersion");
    community     = getValueForParam("snmpCommunity");
    // Only "true" or "yes", in any case, turn debugging on; a missing value turns it off and any
    // other value leaves the inherited setting unchanged.
    String dbg    = getValueForParam("debug");


    if (dbg == null ){
      debug = false;
    }

    if (dbg != null &&  (dbg.equalsIgnoreCase("true") || dbg.equalsIgnoreCase("yes"))){
      debug = true;
    }

    // Must match the five Doubles put into every list passed to addNewMeasure below.
    setMeasureCount(5);
  }

  @Override
  public void computeMeasures(Hashtable h)
  {

    // curhash collects this poll's rows by measure key; info maps each instance of the index table
    // to its value.
    Hashtable curhash          = new Hashtable(),
              info;

    // MDS Connection index
    String myNotes = ".1.3.6.1.4.1.3530.6.7.40.70.20.1.4";
    info = getMeasure(myNotes);

    //IpAddr info to avoid duplication
    String myNotes1 = ".1.3.6.1.4.1.3530.6.7.40.70.10.1.2";
    Hashtable IpAddr = getMeasure(myNotes1);

    // Duration of connection ms
    String connDuration = ".1.3.6.1.4.1.3530.6.7.40.70.20.1.6";
    Hashtable duration = getMeasure(connDuration);


    // Size of MDS connection from BB
    String sizeFromBB = ".1.3.6.1.4.1.3530.6.7.40.70.20.1.8";
    Hashtable sizeFrom = getMeasure(sizeFromBB);

    // Num of MDS connection from BB
    String numFromBB = ".1.3.6.1.4.1.3530.6.7.40.70.20.1.10";
    Hashtable  numFrom = getMeasure(numFromBB);

    // Size of MDS connection to BB
    String sizeToBB = ".1.3.6.1.4.1.3530.6.7.40.70.20.1.12";
    Hashtable sizeTo = getMeasure(sizeToBB);

    //Num of MDS connection to BB
    String numToBB = ".1.3.6.1.4.1.3530.6.7.40.70.20.1.14";
    Hashtable numTo = getMeasure(numToBB);
    if(debug)
    {
      System.out.println("[BBerryMdsUsrTest] Index===>"+info);
      System.out.println("[BBerryMdsUsrTest] Index Appended inorder to avoid duplication===>"+IpAddr);
      System.out.println("[BBerryMdsUsrTest] Duration of MDS connection==>"+duration);
      System.out.println("[BBerryMdsUsrTest] Size of MDS connection Transmitted from BB===>"+sizeFrom);
      System.out.println("[BBerryMdsUsrTest] Num of MDS connection Transmitted from BB===>"+numFrom);
      System.out.println("[BBerryMdsUsrTest] Size of MDS connection Transmitted to BB===>"+sizeTo);
      System.out.println("[BBerryMdsUsrTest] Num of MDS connection Transmitted to BB===>"+numTo);
    }   


    String me             = "",
           index          = "",
           appIndex       = "",
           mix_index      = "",
           num            = "",
           m_connDuration = "",
           m_sizeFromBB   = "",
           m_numFromBB    = "",
           m_sizeToBB     = "",
           m_numToBB      = "";

    // Only instances present in the index table produce rows; an instance that appears only in
    // another table is ignored.
    for (Enumeration e1 =  	info.keys(); e1.hasMoreElements();)
    {
      me = (String) e1.nextElement();
      index          = (String) info.get(me);
      // This lookup can return null, and the concatenation below then yields a key such as
      // "null_3" rather than failing.
      appIndex       = (String) IpAddr.get(me);
      // Measure key is the second table's value, an underscore and the index value, e.g. "10_3";
      // two instances giving the same pair overwrite each other in curhash.
      mix_index      = appIndex+"_"+index;
      m_connDuration = (String) duration.get(me);
      m_sizeFromBB   = (String) sizeFrom.get(me);
      m_numFromBB    = (String) numFrom.get(me);
      m_sizeToBB     = (String) sizeTo.get(me);
      m_numToBB      = (String) numTo.get(me);


    // Any missing, empty or literal NULL reading becomes the -5 placeholder, so the Double parsing
    // below fails only when the agent returns other non-numeric text.
    if(m_connDuration == null ||
       m_connDuration.length() == 0  ||
       m_connDuration.equalsIgnoreCase("NULL"))
       {

         m_connDuration = "-5";
       }


    if(m_sizeFromBB == null ||
       m_sizeFromBB.length() == 0  ||
       m_sizeFromBB.equalsIgnoreCase("NULL"))
       {

         m_sizeFromBB = "-5";
       }

    if(m_numFromBB == null ||
       m_numFromBB.length() == 0  ||
       m_numFromBB.equalsIgnoreCase("NULL"))
       {

         m_numFromBB = "-5";
       }


    if(m_sizeToBB == null ||
       m_sizeToBB.length() == 0  ||
       m_sizeToBB.equalsIgnoreCase("NULL"))
       {

         m_sizeToBB = "-5";
       }


    if(m_numToBB == null ||
       m_numToBB.length() == 0  ||
       m_numToBB.equalsIgnoreCase("NULL"))
       {

         m_numToBB = "-5";
       }



       // Row order is fixed (duration, size from, count from, size to, count to), and the second
       // loop reads these positions by index.
       java.util.ArrayList a = new java.util.ArrayList();
       a.add(new Double(m_connDuration));
       a.add(new Double(m_sizeFromBB));
       a.add(new Double(m_numFromBB));
       a.add(new Double(m_sizeToBB));
       a.add(new Double(m_numToBB));



      curhash.put(mix_index, a);



    } // for

    // With no rows in this poll nothing is reported and prevhash keeps the older sample, so the
    // next poll still differences against it.
    if ( (curhash != null ) && (curhash.size() > 0))
    {
      String key = "";
     for (Enumeration ee = 		curhash.keys(); ee.hasMoreElements();) // new data each time
     {

           key   = (String) ee.nextElement();


         // A non-empty prevhash means an earlier poll produced rows; otherwise every key gets
         // placeholders in the else branch.
         if (	! (prevhash == null || prevhash.size() <= 0 ))
         {


           java.util.ArrayList ot = null;
           java.util.ArrayList op = null;
           ot = (java.util.ArrayList)     curhash.get(key); 
           op = (java.util.ArrayList) prevhash.get(key);
         
         
          // A key absent from the previous poll, such as a newly seen connection, gets no measure
          // this time but is in prevhash for the next call.
          if(op == null || ot == null) continue; 

      	   double cur_connDuration    = -5;
      	   double cur_bb_num2tr_ms    = -5;

      	   double cur_bb_num2tr       = -5;
      	   double cur_to_bb_size    	= -5;

      	   double cur_to_bb_num       = -5;

  
    
                double last_ort                 = -5,
                       difference_from_bb_tr    = -5,
                       difference_to_bb_tr      = -5,
                       difference_to_bb_num     = -5;

                    
                // Positions match the row layout built in the first loop.
                cur_connDuration     = ((Double) ot.get(0)).doubleValue();
                cur_bb_num2tr_ms     = ((Double) ot.get(1)).doubleValue();
                cur_bb_num2tr        = ((Double) ot.get(2)).doubleValue();
                cur_to_bb_size       = ((Double) ot.get(3)).doubleValue();
                cur_to_bb_num        = ((Double) ot.get(4)).doubleValue();

  
                // Position 0 of the previous row is not read because duration is reported as a
                // current value, not a change.
                last_ort = ((Double) op.get(1)).doubleValue();
                difference_from_bb_tr    = ((Double) op.get(2)).doubleValue();
                difference_to_bb_tr      = ((Double) op.get(3)).doubleValue();
                difference_to_bb_num     = ((Double) op.get(4)).doubleValue();

                // Each difference stays -5 unless both its current and previous readings are
                // non-negative; duration is only divided by 1000, so per the comment below 45000
                // ms becomes 45.
                double finalout_ort = -5,
                     find_bb_tr_ms  = -5,
                     find_bb_tr     = -5,
                     find_to_bb_tr  = -5,
                     find_to_bb_num = -5;
  
                // duration is reported in ms
                find_bb_tr_ms = (cur_connDuration/1000);

                // Example: a current 1500 and a previous 1200 give 300, while a current 1500 with
                // a previous -5 leaves -5.
                if(cur_bb_num2tr_ms >= 0 && last_ort >= 0)
                {
                   finalout_ort = (cur_bb_num2tr_ms -  last_ort );
                }

                  
                if(cur_bb_num2tr >= 0 && difference_from_bb_tr >= 0 )  
                {
               
                   find_bb_tr  = cur_bb_num2tr-difference_from_bb_tr;
                }

                if(cur_to_bb_size >= 0 && difference_to_bb_tr >= 0)
                {
                   find_to_bb_tr =  cur_to_bb_size- difference_to_bb_tr ;
                }

                if(cur_to_bb_num >= 0 && difference_to_bb_num >= 0)
                {
                   find_to_bb_num =  cur_to_bb_num- difference_to_bb_num ;
                }

    				// Output order matches setMeasureCount(5): converted duration, then the four
    				// differences in row order.
    				java.util.ArrayList a = new java.util.ArrayList();
    				a.add(new Double(find_bb_tr_ms));
      				a.add(new Double(finalout_ort));
      				a.add(new Double(find_bb_tr));
      				a.add(new Double(find_to_bb_tr));
    				a.add(new Double(find_to_bb_num));

        
                if(debug)
                {
        
                  System.out.println("[BBMdsUsrConTest] cur Duration of MDS connection===>"+find_bb_tr_ms);
                  System.out.println("[BBMdsUsrConTest]Cur Size of MDS connection from BB===>"+cur_bb_num2tr_ms);
                  System.out.println("[BBMdsUsrConTest]Pre Size of MDS connection from BB===>"+last_ort);
                  System.out.println("[BBMdsUsrConTest]Dif Size of MDS connection from BB===>"+finalout_ort);
                  System.out.println("[BBMdsUsrConTest]Cur Num of MDS connection from BB===>"+cur_bb_num2tr);
                  System.out.println("[BBMdsUsrConTest]Pre Num of MDS connection from BB===>"+difference_from_bb_tr);
                  System.out.println("[BBMdsUsrConTest]Dif Num of MDS connection from BB===>"+find_bb_tr); 
                  System.out.println("[BBMdsUsrConTest]Cur Size of MDS connection to BB===>"+cur_to_bb_size);
                  System.out.println("[BBMdsUsrConTest]Pre Size of MDS connection to BB===>"+difference_to_bb_tr);
                  System.out.println("[BBMdsUsrConTest]Dif Size of MDS connection to BB===>"+find_to_bb_tr);
                  System.out.println("[BBMdsUsrConTest]Cur Num of MDS connection to BB===>"+cur_to_bb_num);
                  System.out.println("[BBMdsUsrConTest]Pre Num of MDS connection to BB===>"+difference_to_bb_num);
                  System.out.println("[BBMdsUsrConTest]Dif Num of MDS connection to BB===>"+find_to_bb_num);
                 }         

                System.out.println("[BBMdsUsrConTest][In IF block info]===>"+key+"     "+"[value]====>"+a);
      			// Reported under the combined key built in the first loop.
      			addNewMeasure(key, a);
         	}  // if
         else
  	     { // no previous sample yet
  
                // First poll after start: all five values are the -5 placeholder because there is
                // no earlier sample to subtract.
                java.util.ArrayList a = new java.util.ArrayList();
                a.add(new Double(-5));
      			a.add(new Double(-5));
      			a.add(new Double(-5));
      			a.add(new Double(-5));
      			a.add(new Double(-5));
  
                	
                if(debug)
                  System.out.println("[BBMdsUsrConTest else]info===>"+key+"     "+"value====>"+a);
  			addNewMeasure(key, a);

       }

     } // for

    // Keeps this poll's rows for the next call; a shallow copy is enough because every row list is
    // created anew each poll.
    prevhash = (Hashtable) curhash.clone();
    } // if

  }

  public Hashtable
  getMeasure(String oid)
  {
      // runSnmpCmdForOid fills the inherited parallel arrays lhs (instances) and rhs (values),
      // which are read only when it reports success.
      boolean ret = runSnmpCmdForOid(oid);
      Hashtable result = new Hashtable();

      String instance = "",
             value    = "";

      if (ret == true)
      {
          // lhs[i] pairs with rhs[i]; a repeated instance keeps its last value.
          for (int i = 0; i < lhs.length; i=i+1)
          {
            instance = lhs[i];
            value    = rhs[i];

            result.put(instance, value);
          }
      }

      // On failure the map is empty, so lookups in computeMeasures return null and fall back to
      // -5, or for the index table no rows are built at all.
      return result;
    }

    public static void
    main(String args[])
    {
      BBerryMdsUsrTest bbtest = new BBerryMdsUsrTest(args);

      // A single call has no previous sample, so every row reported is all -5; the table passed in
      // is not read by computeMeasures.
      bbtest.computeMeasures(new Hashtable());

    }

}
