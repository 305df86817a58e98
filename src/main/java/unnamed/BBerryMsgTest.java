/*
 * Polls an index table and six value tables over SNMP, joins them on the SNMP instance, and
 * reports six values per index value through addNewMeasure. getMeasure converts each table walk
 * into an instance-to-value map, and computeMeasures builds this poll's rows from those maps. It
 * then compares those rows with prevhash, the rows kept from the previous non-empty call. Pending
 * and license-used readings are passed through as current values, while sent, received, expired
 * and filtered are reported as changes since that call. On the first call every key gets -5
 * placeholders; on later calls a key missing from the previous rows gets no measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

//  .1.3.6.1.4.1.3530.6.7.10.10.10.1.4    Service Books Index
//  .1.3.6.1.4.1.3530.6.7.10.60.2.1.2 :   Messages Pending
//  .1.3.6.1.4.1.3530.6.7.10.60.4.1.2 :   Messages Sent
//  .1.3.6.1.4.1.3530.6.7.10.60.6.1.2 :   Messages Received
//  .1.3.6.1.4.1.3530.6.7.10.60.8.1.2 :   Messages Expired
//  .1.3.6.1.4.1.3530.6.7.10.60.10.1.2 :  Messages Filtered
//  .1.3.6.1.4.1.3530.6.7.10.60.16.1.2:   License Used

class BBerryMsgTest
extends EgSnmpGenericTest
{
  /**
   * Rows of the last non-empty poll, keyed by index value; while it is empty every key receives
   * placeholder measures.
   */
  public Hashtable prevhash    = new Hashtable(); 

  public
  BBerryMsgTest(String args[])
  {
    super(args);

    isNewDynamicInfoTest = true;

    snmpPortNo    = getValueForParam("snmpPort");
    snmpVersion   = getValueForParam("snmpVersion");
    community     = getValueForParam("snmpCommunity");
    // Debugging is enabled only by "true" or "yes" in any case; a missing value disables it and
    // any other value leaves the inherited setting alone.
    String dbg    = getValueForParam("debug");


    if (dbg == null ){
      debug = false;
    }

    if (dbg != null &&  (dbg.equalsIgnoreCase("true") || dbg.equalsIgnoreCase("yes"))){
      debug = true;
    }

     // Six, matching the six Doubles in every measures list built below.
     setMeasureCount(6); 
  }

  @Override
  public void computeMeasures(Hashtable h)
  {

    Hashtable  curhash  = new Hashtable(),
               info;

    // Service Book Index

    String indexOid = ".1.3.6.1.4.1.3530.6.7.10.10.10.1.4";
    // The index table's value, not its SNMP instance, becomes the measure key. Other tables are
    // looked up by the instance "instanceKey".
    info = getMeasure(indexOid);

    // Message Pending 

    String pendingOid = ".1.3.6.1.4.1.3530.6.7.10.60.2.1.2";
    Hashtable msgs_pending = getMeasure(pendingOid);


    // Message Sent 

    String sentOid = ".1.3.6.1.4.1.3530.6.7.10.60.4.1.2";
    Hashtable msgs_sent = getMeasure(sentOid);

    // Message Received 

    String receivedOid = ".1.3.6.1.4.1.3530.6.7.10.60.6.1.2";
    Hashtable msgs_recd = getMeasure(receivedOid);

    // Messages Expired

    String expiredOid = ".1.3.6.1.4.1.3530.6.7.10.60.8.1.2";
    Hashtable msgs_expired = getMeasure(expiredOid);

    // Message Filtered 

    String filteredOid = ".1.3.6.1.4.1.3530.6.7.10.60.10.1.2";
    Hashtable msgs_filtered = getMeasure(filteredOid);

    // License Usage

    String licenseUsedOid = ".1.3.6.1.4.1.3530.6.7.10.60.16.1.2";
    Hashtable lic_used = getMeasure(licenseUsedOid);

    
    if(debug)
    {
      System.out.println("[BBerryMsgTest]index===>"+info);
      System.out.println("[BBerryMsgTest] msgs_pending ==>"+msgs_pending);
      System.out.println("[BBerryMsgTest] msgs_sent ===>"+msgs_sent);
      System.out.println("[BBerryMsgTest] msgs_recd ===>"+msgs_recd);
      System.out.println("[BBerryMsgTest] msgs_expired ===>"+msgs_expired);
      System.out.println("[BBerryMsgTest] msgs_filtered===>"+msgs_filtered);
      System.out.println("[BBerryMsgTest] lic_used ===>"+lic_used);
    }   


    String index          =    "",
           pending        =    "",
           sent           =    "",
           recd           =    "",
           expired        =    "",
           filtered       =    "",
           lic_u          =    "";
    
     // row is created anew for each instance, so the lists stored in curhash never share storage.
     java.util.ArrayList row;
     String instanceKey;

    // Only instances of the index table produce rows; readings for other instances are ignored.
    for (Enumeration e1 =  	info.keys(); e1.hasMoreElements();)
    {
      row = new java.util.ArrayList();
      instanceKey = (String) e1.nextElement();
      // The index value, not instanceKey, keys curhash; if two instances share an index value only
      // the row enumerated last survives.
      index          = (String) info.get(instanceKey);
      pending      = (String) msgs_pending.get(instanceKey);
      sent         = (String) msgs_sent.get(instanceKey);
      recd         = (String) msgs_recd.get(instanceKey);
      expired      = (String) msgs_expired.get(instanceKey);
      filtered     = (String) msgs_filtered.get(instanceKey);
      lic_u        = (String) lic_used.get(instanceKey);

    // Missing, empty or literal NULL readings become -5, which the checks below treat as no data;
    // other non-numeric text makes the Double parsing throw.
    if(pending == null ||
       pending.length() == 0  ||
       pending.equalsIgnoreCase("NULL"))
       {

        pending = "-5";
       }


    if(sent == null ||
       sent.length() == 0  ||
       sent.equalsIgnoreCase("NULL"))
       {

         sent = "-5";
       }

    if(recd == null ||
       recd.length() == 0  ||
       recd.equalsIgnoreCase("NULL"))
       {

         recd = "-5";
       }


    if(expired == null ||
       expired.length() == 0  ||
       expired.equalsIgnoreCase("NULL"))
       {

         expired = "-5";
       }


    if(filtered == null ||
       filtered.length() == 0  ||
       filtered.equalsIgnoreCase("NULL"))
       {

         filtered = "-5";
       }

    if(lic_u == null ||
       lic_u.length() == 0  ||
       lic_u.equalsIgnoreCase("NULL"))
       {

         lic_u = "-5";
       }

       // Fixed order (pending, sent, received, expired, filtered, license used); the comparison
       // loop reads these positions by index.
       row.add(new Double(pending));
       row.add(new Double(sent));
       row.add(new Double(recd));
       row.add(new Double(expired));
       row.add(new Double(filtered));
       row.add(new Double(lic_u)); 
     
      curhash.put(index, row);



    } // for

    // An empty poll reports nothing and leaves prevhash untouched, so the next poll differences
    // against the older sample.
    if ( (curhash != null ) && (curhash.size() > 0))
    {
      String key = "";
     for (Enumeration ee = 		curhash.keys(); ee.hasMoreElements();) // new data each time
     {

           key   = (String) ee.nextElement();


         // A non-empty prevhash means at least one earlier poll produced rows.
         if (	! (prevhash == null || prevhash.size() <= 0 ))
         {


           java.util.ArrayList currentRow = null;
           java.util.ArrayList previousRow = null;
           currentRow = (java.util.ArrayList)     curhash.get(key); 
           previousRow = (java.util.ArrayList) prevhash.get(key);
         
         
          // A key new since the last poll is skipped now and has a previous row from the next call
          // on.
          if(previousRow == null || currentRow == null) continue; 

        	   double cur_msgs_pending        = -5;
        	   double cur_msgs_sent           = -5;
        	   double cur_msgs_recd           = -5;
        	   double cur_msgs_expired        = -5;
        	   double cur_msgs_filtered       = -5;
        	   double cur_lic_used            = -5;
    
                 double prev_msgs_sent                   = -5,	
            					prev_msgs_recd  	               = -5,
           				    prev_msgs_expired               = -5,
                		    prev_msgs_filtered			       = -5;

                    
                    cur_msgs_pending    = ((Double)    currentRow.get(0)).doubleValue();
          		      cur_msgs_sent       = ((Double)    currentRow.get(1)).doubleValue();
                    cur_msgs_recd       = ((Double)    currentRow.get(2)).doubleValue();
      			        cur_msgs_expired    = ((Double)    currentRow.get(3)).doubleValue();
      			        cur_msgs_filtered   = ((Double)    currentRow.get(4)).doubleValue();
      			        cur_lic_used        = ((Double)    currentRow.get(5)).doubleValue();

                  
      			       // Positions 0 and 5 of the previous row are not read because pending and
      			       // license used are reported as current values.
      			       prev_msgs_sent	            =  ((Double) previousRow.get(1)).doubleValue();
            			 prev_msgs_recd			      =  ((Double) previousRow.get(2)).doubleValue();
      			       prev_msgs_expired			    =  ((Double) previousRow.get(3)).doubleValue();
      			       prev_msgs_filtered			  =  ((Double) previousRow.get(4)).doubleValue();
                  
                // Each change stays -5 unless both readings are non-negative: sent 250 now and 200
                // before gives 50, but 250 now with -5 before gives -5.
                double finalout_pending = -5,
                     finalout_sent      = -5,
                     finalout_recd      = -5,
                     finalout_expired   = -5,
                     finalout_filtered  = -5;

               
                // counters are cumulative, so report the change since the last poll

              if(cur_msgs_sent>= 0 && prev_msgs_sent >= 0)
              {
                   finalout_sent = (cur_msgs_sent-prev_msgs_sent);
              }

                  
              if(cur_msgs_recd >= 0 && prev_msgs_recd >= 0 )  
                {
               
                 finalout_recd  = cur_msgs_recd-prev_msgs_recd;
                }

              if(cur_msgs_expired >= 0 && prev_msgs_expired >= 0)
                {
               
                 finalout_expired =  cur_msgs_expired - prev_msgs_expired ;
                }

              if(cur_msgs_filtered >= 0 &&  prev_msgs_filtered >= 0)
                {
               
                 finalout_filtered =  cur_msgs_filtered - prev_msgs_filtered ;
                }

    				// Same order as the stored rows, with positions 1 to 4 replaced by their
    				// changes.
    				java.util.ArrayList measures = new java.util.ArrayList();
                measures.add(new Double(cur_msgs_pending));

                measures.add(new Double(finalout_sent));    
                measures.add(new Double(finalout_recd));
                measures.add(new Double(finalout_expired));

                measures.add(new Double(finalout_filtered));
      			  measures.add(new Double(cur_lic_used));
        
                if(debug)
                {
        
                  System.out.println("[BBerryMsgTest]cur Msg Pending===>"+cur_msgs_pending);
                  System.out.println("[BBerryMsgTest]cur Msgs sent   ===>"+cur_msgs_sent);
                  System.out.println("[BBerryMsgTest]pre Msgs sent   ===>"+prev_msgs_sent);
                  System.out.println("[BBerryMsgTest]dif Msgs sent   ===>"+finalout_sent);
                  System.out.println("[BBerryMsgTest]cur Msgs recd   ===>"+cur_msgs_recd);
                  System.out.println("[BBerryMsgTest]pre Msgs recd   ===>"+prev_msgs_recd);
                  System.out.println("[BBerryMsgTest]dif Msgs recd   ===>"+finalout_recd); 
                  System.out.println("[BBerryMsgTest]cur Msgs Exp    ===>"+cur_msgs_expired);
                  System.out.println("[BBerryMsgTest]pre Msgs Exp    ===>"+prev_msgs_expired);
                  System.out.println("[BBerryMsgTest]dif Msgs Exp    ===>"+finalout_expired);
                  System.out.println("[BBerryMsgTest]cur msgs Filt   ===>"+cur_msgs_filtered);
                  System.out.println("[BBerryMsgTest]pre Msgs Filt   ===>"+prev_msgs_filtered);
                  System.out.println("[BBerryMsgTest]dif Msgs Filt   ===>"+finalout_filtered); 
                  System.out.println("[BBerryMsgTest]cur Licese Used     ===>"+cur_lic_used);
                  System.out.println("[BBerryMsgTest]info===>"+key+"     "+"value====>"+measures);
                 }         

      			// One measure list is reported per index value.
      			addNewMeasure(key, measures);
         	}  // if
        else
  	     { // no previous sample yet
  
                // No earlier poll yet: all six values are the -5 placeholder.
                java.util.ArrayList measures = new java.util.ArrayList();

                measures.add(new Double(-5));
      			    measures.add(new Double(-5));
      			    measures.add(new Double(-5));
      			    measures.add(new Double(-5));
      			    measures.add(new Double(-5));
      			    measures.add(new Double(-5));
  
                	
                if(debug)
                 System.out.println("[BBerryMsgTest else]info===>"+key+"     "+"value====>"+measures);
  			addNewMeasure(key, measures);

       }

     } // for

    // A shallow copy suffices because curhash and its lists are rebuilt on every call.
    prevhash = (Hashtable) curhash.clone();
    } // if

  }

  public Hashtable
  getMeasure(String oid)
  {
      // The walk fills the inherited arrays lhs and rhs in parallel, and they are read only if it
      // succeeds.
      boolean ret = runSnmpCmdForOid(oid);
      Hashtable result = new Hashtable();

      String instance = "",
             value    = "";

      if (ret == true)
      {
          // Instance lhs[i] maps to value rhs[i]; a duplicate instance keeps the later value.
          for (int i = 0; i < lhs.length; i=i+1)
          {
            instance = lhs[i];
            value    = rhs[i];

            result.put(instance, value);
          }
      }

      // An empty map on failure makes every lookup in computeMeasures yield null, hence -5, or no
      // rows at all if it was the index table.
      return result;
    }

    public static void
    main(String args[])
    {
      BBerryMsgTest bbtest = new BBerryMsgTest(args);

      // One call with no prior sample reports all -5 for each index value; computeMeasures ignores
      // the table argument.
      bbtest.computeMeasures(new Hashtable());

    }

}
