package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Reports five measures per queue, in this order: messages new since the last run, messages from
 * the last run now gone, delayed message count, average age in minutes and maximum age in minutes.
 */
public class WsMqQDetailsTest extends GenericTest {

    /**
     * Module WsMqQDetailsTest
     * 
     * 
     *  This module tests the MQ QDetails.   
     * The test can get QDetails for all queues or some the queues or only the ones in user given one.  
     * The measure is count of different messages between the two subsequent runs.
     * Delayed messages are reported if the message has crossed user given threshold
     * This test report not only about delayed messages but also count other messages.
     * 
     */
    public EgMq mq = new EgMq();
    boolean ignoreSystemQueues = false;
    ArrayList ignoreList = new ArrayList();
    ArrayList includeList = new ArrayList();
    /**
     * Keyed by queue name and holding the message list from the previous run, so the first run for
     * any queue has nothing to compare against.
     */
    public Hashtable prevMsgs = new Hashtable();
    public int numDDMsg = 0;
    /**
     * Held in milliseconds, and -1 turns delay counting off.
     */
    long delayLimit = -1;
    public Hashtable ddMsgs = new Hashtable();
    EgTesterInfo testerInfo = new EgTesterInfo("agent");
    Hashtable ht_descriptordetails = new Hashtable();

    /**
     * Replaces the per-run maps so that data from one run is not carried into the next, while
     * prevMsgs is kept because the next run compares against it.
     */
    public void freeTest() {
        ddMsgs = new Hashtable();
        mq.qstats = new Hashtable();
        mq.channelstats = new Hashtable();
        mq.messageHash = new Hashtable();
        ht_descriptordetails = new Hashtable();
    }

    public WsMqQDetailsTest(String[] args) {
        super(args);
        setMeasureCount(5);
        isNewDynamicInfoTest = true;

        // Throws if portNo is not numeric, so the test cannot be built without a valid port.
        int port = Integer.parseInt(portNo); // convert port number to integer
        // get server connection channel that will be used to connect to mq
        // server

        String serverConnChannel = getValueForParam("serverConnChannel");
        if (serverConnChannel == null || serverConnChannel.equalsIgnoreCase("none"))
            serverConnChannel = "SYSTEM.DEF.SVRCONN";

        String temp = getValueForParam("ignoreSystemQueues");
        if (temp != null && temp.equalsIgnoreCase("true")) {
            ignoreSystemQueues = true;
        }

        temp = getValueForParam("ignoreQueues");
        // Only the exact lowercase "none" means no list, and a blank token from a trailing comma
        // is still added as an empty name.
        if (temp != null && !temp.equals("none")) {
            StringTokenizer tokenizer = new StringTokenizer(temp, ",");
            while (tokenizer.hasMoreTokens()) {
                ignoreList.add(tokenizer.nextToken().trim());
            }
        }

        temp = getValueForParam("includeQueues");
        if (temp != null && !temp.equals("none")) {
            StringTokenizer tokenizer = new StringTokenizer(temp, ",");
            while (tokenizer.hasMoreTokens()) {
                includeList.add(tokenizer.nextToken().trim());
            }
        }

        temp = getValueForParam("delayLimit"); // user gives delay limit in
                                               // terms of seconds. We keep
                                               // internally in terms of
                                               // milliseconds.
        if (temp != null && !temp.equals("none")) {
            try {
                // Seconds become milliseconds, so 30 is stored as 30000, and a negative input also
                // disables delay counting because only values of 0 or more are checked.
                delayLimit = Long.parseLong(temp) * 1000;
            } catch (Exception e) {
                delayLimit = -1; // When user gives invalid
                                 // number then we set delay limit to -1
                                 // which will ignore listing delay messages
            }
        }

        try {
            temp = getValueForParam("numDDMessages");
            if (temp == null) // defaulting to 20
                temp = "20";

            // A non-numeric value gives -1, and since no count is ever below -1, no delayed
            // messages are kept for diagnosis.
            numDDMsg = Integer.parseInt(temp);
        } catch (Exception e) {
            numDDMsg = -1; // listing delayed messages while be skipped
        }

        try {
            temp = getValueForParam("messageLimit");
            // Unlike the other parameters, this one also falls back to the default when it is
            // blank.
            if(temp == null || temp.trim().length() == 0) // defaulting to 1000
            	temp = "1000";

            int limit = Integer.parseInt(temp);
            mq.messageLimit = limit;
        } catch (Exception e) {
            mq.messageLimit = 1000;
        }

        String userid = getValueForParam("user");
        String pwd = getValueForParam("password");
        
        mq.setAttributes(targetHost, port, serverConnChannel, userid, pwd);
    }

    public ArrayList defMeasures() {
        ArrayList vals = new ArrayList();
        vals.add(new Double(-1));
        vals.add(new Double(-1));
        vals.add(new Double(-1));
        vals.add(new Double(-1));
        vals.add(new Double(-1));

        return vals;
    }

    public ArrayList defaultMeasures() {
        ArrayList vals = new ArrayList();
        vals.add(new Double(0));
        vals.add(new Double(0));
        vals.add(new Double(0));
        vals.add(new Double(0));
        vals.add(new Double(0));      
        return vals;
    }
    /**
     * Peeks every chosen queue, then compares each message list with the previous run's list, by
     * whole message contents, to count changes and ages.
     */
    public void computeMeasures(Hashtable arg0) {

        ddMsgs = new Hashtable();
        Hashtable errors = new Hashtable();
        Hashtable queues = null;

        // A non-empty include list takes priority, and the ignore list is then not applied.
        if (includeList != null && includeList.size() > 0) {
            queues = mq.peekQueues(ignoreSystemQueues, includeList, true);
        } else {
            queues = mq.peekQueues(ignoreSystemQueues, ignoreList);
        }

        // The connection is closed before the results are processed, so everything below works
        // only on the data already peeked.
        mq.end();

        if (queues == null)
            return;

        Enumeration keys = queues.keys();
        ht_descriptordetails = testerInfo.getDescriptorDetailsInTest();
        String queueName = null;
        while (keys.hasMoreElements()) {
            ArrayList measures = new ArrayList();

            queueName = (String) keys.nextElement();
            // The result is discarded, so queue names keep their original case in every map
            // lookup.
            queueName.toLowerCase();
            ArrayList msgsCurrent = (ArrayList) queues.get(queueName);
            // An empty queue gets all-zero measures, except that messages held in the previous
            // run are reported as gone, and the empty list then becomes the next baseline.
            if (msgsCurrent == null || msgsCurrent.size() == 0) {
                ArrayList emptyMeasures = defaultMeasures();
                ArrayList emptyPrev = (ArrayList) prevMsgs.get(queueName);
                if (emptyPrev != null) {
                    emptyMeasures.set(1, new Double(emptyPrev.size()));
                    prevMsgs.put(queueName, new ArrayList());
                }
                addNewMeasure(queueName, emptyMeasures);
                continue;
            }
            ArrayList msgsPrev = (ArrayList) prevMsgs.get(queueName);

            // Stored before the comparison, and msgsPrev still refers to the old list.
            prevMsgs.put(queueName, msgsCurrent);

            int  differentMsgs = 0;
            // If there are no messages in previous loop then all the messages in current loop are different
            // in the same way if no messages in current loop then messages in previous loop are different
            int  differentPrevMsgs = 0;
            if (msgsPrev == null) {
                // On the first sighting of a queue both difference counts are reported as -1,
                // because there is no baseline yet.
                differentMsgs = differentPrevMsgs = -1;
            } else if (msgsPrev.size() == 0) {
                differentMsgs = msgsCurrent.size();
                differentPrevMsgs = 0;
            } else if (msgsCurrent.size() == 0) {
                differentMsgs = 0;
                differentPrevMsgs = msgsPrev.size();
            } else {
                // go through messages and find different messages.
                // how does one decide if messages are the same or different?
                // - Decide on different messages based on whole message contents
                // - Decide on different messages based on only header.
                // For the time being we will use whole message contents. Go through the list of
                // messages in current loop and find new messages which were not in previous loop
                // this is easy but to find the complexity is n2

                for (int i=0; i< msgsCurrent.size(); i++) {
                    ArrayList msgInfo = (ArrayList) msgsCurrent.get(i);
                    if (msgInfo == null || msgInfo.size() == 0) // no message at this index ignore
                        continue;

                    // ArrayList.contains compares elements with equals, so two messages match only
                    // when every field is the same, and the cost is current size times previous
                    // size.
                    if (!msgsPrev.contains(msgInfo))
                        differentMsgs++;
                }

                // go through the list of messages in previous loop and find if there are messages
                // that are still left in MQ which is nothing but different messages in previous loop
                // following is how you determine what are different

                for ( int i=0; i<msgsPrev.size(); i++) {
                    ArrayList prevMsgInfo = (ArrayList) msgsPrev.get(i);
                    if (prevMsgInfo == null || prevMsgInfo.size() == 0) // no message at this index ignore
                        continue;

                    if (!msgsCurrent.contains(prevMsgInfo)) // message was not present in current loop
                        differentPrevMsgs++; // increment its count
                }
            }

            ArrayList dynamicMeasures = new ArrayList();
            
            // Throws if the peek did not record a depth for this queue, and the depth is compared
            // with messageLimit to decide whether the results are reported at all.
            double len = ((Double) mq.messageHash.get(queueName)).doubleValue();
            if (len > mq.messageLimit) {
            	// When the depth is over the limit, the two difference counts are replaced with
            	// -5, and the age measures further down are replaced the same way.
            	dynamicMeasures.add(new Double(-5));
            	dynamicMeasures.add(new Double(-5));
            }else {
            	dynamicMeasures.add(new Double(differentMsgs));
                dynamicMeasures.add(new Double(differentPrevMsgs));
            }
            
            int delayedMsgCount = 0;
            int errorMsgCount = 0;
            double sum = 0, avg = 0, max = 0;

            if( msgsCurrent.size() > 0 ){
            	double queueDelaylimit = delayLimit;
            	
            	// A per-queue override looked up by reporting name, port, entity and queue, given
            	// in seconds, so "2.5" becomes 2500 ms, and a value that cannot be parsed falls
            	// back to the global limit.
            	String descriptorAttrName = (reportingName+":"+portNo+"#"+entity+"#"+"delayLimit"+"#"+queueName).trim();
                String dname = "";
                if (ht_descriptordetails != null && ht_descriptordetails.containsKey(descriptorAttrName)) {
                    dname = (String) ht_descriptordetails.get(descriptorAttrName);
                    if (dname == null || dname.equals("")) {
                        
                    }else{
                        dname = dname.trim();
                        try {
                       	 queueDelaylimit = Double.parseDouble(dname)*1000;
                        } catch (Exception e) {
                       	 queueDelaylimit = delayLimit;
                        }
                    }

                    // find how old each message is and count it if it is delayed
                    for( int i=0; i< msgsCurrent.size(); i++ ){
                        ArrayList v_msg = (ArrayList) msgsCurrent.get(i);
                        if( v_msg == null || v_msg.size() == 0 ) continue;

                        // Element 0 of every message must be its put Date, and a null there
                        // throws.
                        Date date_msg = (Date) v_msg.get(0);
                        double timeDelta = System.currentTimeMillis() - date_msg.getTime();

                        if (queueDelaylimit >= 0 && timeDelta >= queueDelaylimit) {
                            delayedMsgCount++;
                            // Strict less-than means at most numDDMsg - 1 messages are kept, so
                            // the default of 20 keeps 19.
                            if (delayedMsgCount < numDDMsg) {
                                // keep the first delayed messages for detailed diagnosis
                                measures.add(v_msg);
                            }
                        }
                        // Only non-negative ages count toward the average, so a message stamped in
                        // the future, for example through clock skew, is left out of it.
                        if (timeDelta >= 0) {
                            sum += timeDelta;
                            errorMsgCount++;
                        }

                        if (timeDelta  > max) {
                            max = timeDelta;
                        }
                    }
                } else {
                    for( int i=0; i< msgsCurrent.size(); i++ ){
                        ArrayList v_msg = (ArrayList) msgsCurrent.get(i);
                        if( v_msg == null || v_msg.size() == 0 ) continue;

                        Date date_msg = (Date) v_msg.get(0);
                        double timeDelta = System.currentTimeMillis() - date_msg.getTime();

                        if (delayLimit >= 0 && timeDelta >= delayLimit) {
                            delayedMsgCount++;
                            if (delayedMsgCount < numDDMsg) {
                                // keep the first delayed messages for detailed diagnosis
                                measures.add(v_msg);
                            }
                        }
                        if (timeDelta >= 0) {
                            sum += timeDelta;
                            errorMsgCount++;
                        }

                        if (timeDelta  > max) {
                            max = timeDelta;
                        }
                    }
                }
                // Trimmed only after the measures from the earlier lookups were built, and this
                // trimmed name is also the one used when reporting below.
                queueName = queueName.trim();
                ddMsgs.put(queueName,measures);
            }
            avg = 0;
            if (errorMsgCount > 0) {
              // The average is returned in seconds, for example 120000 ms over 2 messages gives 60
              // s, and it is then divided by 60 to give 1 minute.
              avg = sum / (errorMsgCount * 1000.0);
            }

            if (len > mq.messageLimit) {
                dynamicMeasures.add(new Double(delayedMsgCount));
            	dynamicMeasures.add(new Double(-5));
            	dynamicMeasures.add(new Double(-5));
            } else {
	            double m = removeExpAndRound(avg/60.0); // converting to min
	            // The maximum stays in milliseconds, so it is divided by 60000 instead of 60.
	            double mx = removeExpAndRound(max/(60000.0)); // converting to min
	
	            dynamicMeasures.add(new Double(delayedMsgCount));
	            dynamicMeasures.add(new Double(m));
	            dynamicMeasures.add(new Double(mx));
            }
            
            System.out.println("WsMqQDetailsTest : ADDING " + queueName + " " + dynamicMeasures);
            addNewMeasure(queueName,dynamicMeasures);
        }
    }
    
    public static void main(String args[]) {
        new WsMqQDetailsTest(args).computeMeasures(new Hashtable());
    }
    
    /**
     * Rounds to two decimals using DecimalFormat's default HALF_EVEN mode, and returns 0.0 if
     * formatting or parsing fails.
     */
    protected double removeExpAndRound(double a) {
        double val;
        DecimalFormat dFormat;
        String s_val="0.0";
        double d_returnVal=0.0;
            try {
                  BigDecimal bd= new BigDecimal(a);
                  val = bd.doubleValue();
                  dFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                      try{
                          s_val = dFormat.format(val).toString();
                          d_returnVal=Double.parseDouble(s_val);
                      } catch(Exception e) {
                 s_val="0.0";
                    d_returnVal=Double.parseDouble(s_val);
            }
         } catch(Exception e) {
                s_val="0.0";
            d_returnVal=Double.parseDouble(s_val);
            return d_returnVal;
          }
    return d_returnVal;
     }

   }
