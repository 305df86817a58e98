/*
 * Polls a set of per-user SNMP table columns, turns each row into one named instance, and reports
 * thirteen values per instance, most of them as rates against the previous poll. computeMeasures
 * calls getMeasure once per column and joins the columns on the row index taken from the first
 * table. For each instance it builds a raw value list in temphash and a detail string in the
 * public ddHash. The raw lists are kept in preHash between calls, so the first poll with rows
 * reports every value as -5 and only later polls yield differences. Text goes through getValue and
 * differences through getDiff and getDiffData, all of which use -5 for no data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RZDUserInfoTest extends EgSnmpGenericTest {
	                                                        /**
	                                                         * Raw value lists from the last poll that collected
	                                                         * any rows, keyed by instance name; replaced as a
	                                                         * whole at the end of each successful
	                                                         * computeMeasures and read back for differences.
	                                                         */
	                                                        private Hashtable preHash = new Hashtable();
                                              /**
                                               * Bytes per mebibyte (1,048,576); getDiffData
                                               * divides byte differences by it.
                                               */
                                              protected final static double BYTES_TO_MB = 1024 * 1024d;
	                                                      /**
	                                                       * Detail text per instance name, each a one-element
	                                                       * list holding zone and equipment joined by
	                                                       * fieldSep; RZDUserInfoTest_DD reads it. Entries are
	                                                       * put or overwritten by each poll and never removed
	                                                       * here.
	                                                       */
	                                                      public Hashtable ddHash   = new Hashtable();
	                                                        /**
	                                                         * Shared by all instances; starts empty and is
	                                                         * filled once by the constructor.
	                                                         */
	                                                        private static String fieldSep = new String("");
                                                            /**
                                                             * Monitor used only to guard the one-time setting of
                                                             * fieldSep.
                                                             */
                                                            private static String lock = new String("x");
	                                                        /**
	                                                         * Size of every list passed to addNewMeasure by
	                                                         * computeMeasures.
	                                                         */
	                                                        private static final int RUCKUS_UserInfo_MEASURE_COUNT = 13;
	  public RZDUserInfoTest(String[] args) {
		    super(args);
		    snmpPortNo = getValueForParam("snmpPort");
		    snmpVersion = getValueForParam("snmpversion");
		    community = getValueForParam("snmpCommunity");
		    setMeasureCount(RUCKUS_UserInfo_MEASURE_COUNT); //13
		    isNewDynamicInfoTest = true;
		    
		    // Double-checked: the outer test skips locking once fieldSep is set, and the inner
		    // test stops a thread that waited on the lock from fetching the separator again.
		    if(fieldSep.length() == 0)
		    {
		       synchronized(lock){  
		          if(fieldSep.length() == 0) {
		              EgTesterInfo egti = new EgTesterInfo("agent");
		               fieldSep = egti.getDDSeparator1();
		           }
		        }
		    }
		  }

	public static void main(String[] args) {
		    String[] argv = { "-host", "192.168.8.247", "-port", "NULL",
				"-snmpport", "161", "-snmpVersion", "v1", "-snmpCommunity",
				"Public" };
		    // Runs one poll with fixed arguments; computeMeasures does not read the table passed
		    // in.
		    RZDUserInfoTest sub = new RZDUserInfoTest(argv);
		    Hashtable h = new Hashtable();
		    sub.computeMeasures(h);
	}

	  @Override
	  public void computeMeasures(Hashtable hashtable) {
		Hashtable temphash = new Hashtable();
		try {
			// Each call walks one column and returns row index to trimmed text, with -5 for blank
			// cells; a failed walk gives an empty table.
			Hashtable rzduserTable1 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.1");//MAC ID
			Hashtable rzduserTable5 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.5");//User Name
			Hashtable rzduserTable6 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.6");//short userSessionDownloadTraffics
			Hashtable rzduserTable12 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.12");//short longTermDownloadTraffic
			Hashtable rzduserTable10 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.10");//short userSessionUploadTraffics
			Hashtable rzduserTable13 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.13");//short longTermUploadTraffic
			Hashtable rzduserTable11 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.11");//short userSessionSample
			Hashtable rzduserTable23 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.23");//int txBCastPackets
			Hashtable rzduserTable22 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.22");//int rxBCastPackets
			Hashtable rzduserTable24 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.24");//int txPacketsFail
			Hashtable rzduserTable16 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.16");//retry
			Hashtable rzduserTable14 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.14");//packetsTransmitted
			Hashtable rzduserTable20 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.20");//packetsReceived
			Hashtable rzduserTable21 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.21");//bytesReceived
			Hashtable rzduserTable81 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.81");//String sessionDuration
			Hashtable rzduserTable2 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.2");// equipmentZoneName
			Hashtable rzduserTable4 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.4");//equipmentName

			// Counter for generated names; it rises only for rows without a usable user name.
			int index = 1;
			// Rows come from the keys of the first table, so a row absent there is ignored even if
			// other columns have it; a missing cell in another column gives null, which getValue
			// turns into -5.
			Enumeration enumeration = rzduserTable1.keys();
			while( enumeration.hasMoreElements()) 
			{   
	          String oldInstace = (String) enumeration.nextElement();
	          String macIdStr = (String) rzduserTable1.get(oldInstace);
	          // A cell of -5 means the value was blank, so the row is skipped.
	          if (macIdStr.equalsIgnoreCase("-5"))
	          continue;
	          // Text with a 0x prefix is rewritten by changeMyMacId; other text is used as it
	          // stands.
	          if (macIdStr.startsWith("0x"))
			  macIdStr = changeMyMacId(macIdStr);
	          String usernameStr = (String) rzduserTable5.get(oldInstace);
	          String downloadTrafficsStr = (String) rzduserTable6.get(oldInstace);
	          String longDownType = (String) rzduserTable12.get(oldInstace);
	          String uploadTrafficsStr = (String) rzduserTable10.get(oldInstace);
	          String longUpType = (String) rzduserTable13.get(oldInstace);
	          String usersAmpleStr = (String) rzduserTable11.get(oldInstace);
	          String txBCastPacketsStr = (String) rzduserTable23.get(oldInstace);
	          String rxBCastPacketsStr = (String) rzduserTable22.get(oldInstace);
	          String txPacketsFailStr = (String) rzduserTable24.get(oldInstace);
              String txReTryStr = (String) rzduserTable16.get(oldInstace);
              String packetsTransmittedStr = (String) rzduserTable14.get(oldInstace);
              String packetsReceivedStr = (String) rzduserTable20.get(oldInstace);
              String bytesReceivedStr = (String) rzduserTable21.get(oldInstace);
              String durationStr = (String) rzduserTable81.get(oldInstace);
              String zoneStr = (String) rzduserTable2.get(oldInstace);
              // Zone and equipment fall back to - when absent, blank or -5, so the detail string
              // always has two parts.
              if(zoneStr == null || zoneStr.trim().length() ==0 || zoneStr.equalsIgnoreCase("-5"))   zoneStr = "-";
	          String equipActiveStr = (String)rzduserTable4.get(oldInstace);       
	          if(equipActiveStr == null || equipActiveStr.trim().length() ==0 || equipActiveStr.equalsIgnoreCase("-5"))   equipActiveStr = "-";
	          
	          double downloadTraffics = -5.000;
	          double longTermDownloadType = -5.000;
	          double uploadTraffics = -5.000;
	          double longTermUploadTraffic = -5.000;
	          double usersAmple = -5.000;
	          double txBCastPackets = -5.000;
	          double rxBCastPackets = -5.000;
	          double txPacketsFail = -5.000;
	          double txReTry = -5.000;
	          double packetsTransmitted = -5.000;
	          double packetsReceived = -5.000;
	          double bytesReceived = -5.000;
	          String duration = "-5.000";
	          
	          downloadTraffics = getValue(downloadTrafficsStr);
	          longTermDownloadType = getValue(longDownType);
	          uploadTraffics  = getValue(uploadTrafficsStr);
	          longTermUploadTraffic = getValue(longUpType);
	          usersAmple = getValue(usersAmpleStr); 
	          txBCastPackets = getValue(txBCastPacketsStr); 
	          rxBCastPackets = getValue(rxBCastPacketsStr); 
	          txPacketsFail = getValue(txPacketsFailStr); 
	          txReTry = getValue(txReTryStr); 
	          packetsTransmitted = getValue(packetsTransmittedStr); 
	          packetsReceived = getValue(packetsReceivedStr); 
	          bytesReceived = getValue(bytesReceivedStr); 
	          // Duration is kept as text here and parsed with getValue when added below; the -5
	          // no-data value stays negative.
	          duration = durationStr;
	          
	          ArrayList macVec = new ArrayList();
	          macVec.add(new Double(downloadTraffics));
	          macVec.add(new Double(longTermDownloadType));
	          macVec.add(new Double(uploadTraffics ));
	          macVec.add(new Double(longTermUploadTraffic));
	          macVec.add(new Double(usersAmple));
	          macVec.add(new Double(txBCastPackets));
	          macVec.add(new Double(rxBCastPackets ));
	          macVec.add(new Double(txPacketsFail));
	          macVec.add(new Double(txReTry));
	          macVec.add(new Double(packetsTransmitted));
	          macVec.add(new Double(packetsReceived));
	          macVec.add(new Double(bytesReceived ));
	          macVec.add(new Double(getValue(duration)));	       
	          
	          // Example: with no user name, index 1 and MAC a:1b the name is User_1-a:1b.
	          // Hashtable key order is not defined, so the number a row gets can change between
	          // polls, and a name that did not exist last poll has no previous values.
	          String instance_name = "";
	          if (usernameStr == null || usernameStr.trim().length() == 0
		         || usernameStr.equalsIgnoreCase("-5")){	   
	          instance_name  = "User" + "_" + index + "-" + macIdStr;
	          index++;
	          }else
	          instance_name  = usernameStr;
	          
	          instance_name = instance_name.trim();

	          String status = null;
	          status = zoneStr + fieldSep + equipActiveStr;
	          
		      ArrayList ddVec = new ArrayList();
		      
			  if ((instance_name != null && instance_name.trim().length() > 0)) { 
			  
				 if(status != null)
				 { 
                     ddVec.add(status);
			         ddHash.put(instance_name,ddVec);
				 }
			  }
		        // macVec holds thirteen raw values in the order they were added; the second loop
		        // reads them back by position and preHash keeps the same layout.
		        temphash.put(instance_name,macVec);			   			  
			 } // end of while
		    
	           // With no rows the method returns before preHash is replaced, so the previous
	           // poll's values stay available for the next one.
	           if(temphash == null || temphash.isEmpty() || temphash.size() <= 0)
		       {
		           return;
		       } // end of if
	     
		       Enumeration oldInstancesEnum = temphash.keys();
		       while (oldInstancesEnum.hasMoreElements()) 
		       {
			    String oldInst = (String) oldInstancesEnum.nextElement();
			    ArrayList macVec = (ArrayList)temphash.get(oldInst);

			    // No baseline yet: each instance is reported with thirteen -5 values, and preHash
			    // is filled at the end so the next poll can compute differences.
			    if(preHash == null || preHash.isEmpty() || preHash.size() <= 0)    
			    {
				   ArrayList vec = new ArrayList(RUCKUS_UserInfo_MEASURE_COUNT);
				   for (int i = 0; i < RUCKUS_UserInfo_MEASURE_COUNT; i++)
			         vec.add(new Double(-5));

			       addNewMeasure(oldInst, vec);
			       continue;
			     }

			    double ca0 = -5.000;
		        // Position 0 is reported as read, without a difference.
		        ca0 = ((Double) macVec.get(0)).doubleValue();
		        double ca1 = ((Double) macVec.get(1)).doubleValue();
		        double ca2 = ((Double) macVec.get(2)).doubleValue();
		        double ca3 = ((Double) macVec.get(3)).doubleValue();
		        double ca4 = ((Double) macVec.get(4)).doubleValue();
		        double ca5 = ((Double) macVec.get(5)).doubleValue();
			    double ca6 = ((Double) macVec.get(6)).doubleValue();
			    double ca7 = ((Double) macVec.get(7)).doubleValue();
			    double ca8 = ((Double) macVec.get(8)).doubleValue();
			    double ca9 = ((Double) macVec.get(9)).doubleValue();
			    double ca10 = ((Double) macVec.get(10)).doubleValue();
			    double ca11 = ((Double) macVec.get(11)).doubleValue();
			    double ca12 = ((Double) macVec.get(12)).doubleValue();
			    // Positions 11 and 12 are reported as read; any negative value becomes -5.
			    if (ca11 < 0)
		        ca11 = -5.000;
			    if (ca12 < 0)
			    ca12 = -5.000;
			    // find the difference between currentarray and last array.
		        double pa1 = -5.000;
			    double pa2 = -5.000;
			    double pa3 = -5.000;
			    double pa4 = -5.000;
			    double pa5 = -5.000;
			    double pa6 = -5.000;
			    double pa7 = -5.000;
			    double pa8 = -5.000;
			    double pa9 = -5.000;
			    double pa10 = -5.000;

			    // An instance missing from the previous poll keeps every pa value at -5, and since
			    // each difference check needs a non-negative previous value, positions 1 to 10
			    // come out as -5.
			    if(preHash.containsKey(oldInst)){
			        ArrayList vecs = (ArrayList) preHash.get(oldInst);
				     pa1 = ((Double) vecs.get(1)).doubleValue();
				     pa2 = ((Double) vecs.get(2)).doubleValue();
				     pa3 = ((Double) vecs.get(3)).doubleValue();
				     pa4 = ((Double) vecs.get(4)).doubleValue();
				     pa5 = ((Double) vecs.get(5)).doubleValue();
				     pa6 = ((Double) vecs.get(6)).doubleValue();
				     pa7 = ((Double) vecs.get(7)).doubleValue();
				     pa8 = ((Double) vecs.get(8)).doubleValue();
				     pa9 = ((Double) vecs.get(9)).doubleValue();
				     pa10 = ((Double) vecs.get(10)).doubleValue();
			        }
                double s0 = -5.000;
                double s1 = -5.000;
                double s2 = -5.000;
                
                // getDiff gives the rounded rise divided by timeSinceLastTest. Example: current
                // 1500, previous 900 and timeSinceLastTest 60 give 600 / 60 = 10; a previous value
                // of -5 or a current value below the previous gives -5.
                double da1 = getDiff(ca1, pa1);
	            double da2 = getDiff(ca2, pa2);
	            double da5 = getDiff(ca5, pa5);	            
	            double da6 = getDiff(ca6, pa6);
	            double da7 = getDiff(ca7, pa7);
	            double da8 = getDiff(ca8, pa8);
	            double da9 = getDiff(ca9, pa9);
	            // Positions 3 and 4 are also divided by BYTES_TO_MB. Example: current 20,971,520,
	            // previous 10,485,760 and timeSinceLastTest 5 give 10 / 5 = 2.
	            double da3 = getDiffData(ca3, pa3);
	            double da4 = getDiffData(ca4, pa4);
	            double da10;
	   
                // The division and multiplication by 1024 cancel, so position 10 is the rise
                // divided by timeSinceLastTest and rounded; a drop or a negative previous value
                // gives -5. Example: 3000 to 4200 over 60 gives 20.
                if(ca10 < pa10 || pa10 < 0) // counter
		           da10 = -5.000;
		           else
		           da10 = Math.round((ca10-pa10)/1024*1024/timeSinceLastTest);

		           // Reported order: raw position 0, rates for positions 1 to 10, raw positions 11
		           // and 12, thirteen values matching RUCKUS_UserInfo_MEASURE_COUNT.
		           ArrayList dynVec = new ArrayList();
				   dynVec.add(new Double(ca0));
				   dynVec.add(new Double(da1));
				   dynVec.add(new Double(da2));
				   dynVec.add(new Double(da3));
				   dynVec.add(new Double(da4));
				   dynVec.add(new Double(da5));
				   dynVec.add(new Double(da6));
				   dynVec.add(new Double(da7));
				   dynVec.add(new Double(da8));
				   dynVec.add(new Double(da9));				   
                   dynVec.add(new Double(da10));
				   dynVec.add(new Double(ca11));
				   dynVec.add(new Double(ca12));
				   addNewMeasure(oldInst, dynVec);
                   System.out.println (targetHost + "," + entity + 
				   "info==>" + oldInst + ",MeasureList:" + dynVec);

			      } // end of while
			      // A shallow copy whose lists are the same objects built in this poll, so this
			      // poll's raw values, not the reported rates, become the baseline for the next.
			      preHash = (Hashtable) temphash.clone();
		   } catch (Exception ex) {
			 logToErrorFile("Error :" ,entity + "error occured in computeMeasures", ex.toString());
			 ex.printStackTrace();
		  }
	 }
	   
	 /**
	  * Splits the text on spaces, decodes each token with Integer.decode (0x prefix as hex, a
	  * leading 0 as octal, otherwise decimal) and joins the hex forms with colons, without zero
	  * padding. Example: 0x0A 0x1B gives a:1b. A token that does not decode throws, and
	  * computeMeasures' catch then ends the whole poll.
	  */
	 private String changeMyMacId(String temp) {
     String macId = temp; 
     int step = 0;     
     String myMacId = "";
	 StringTokenizer st = new StringTokenizer(macId," ");
	 while(st.hasMoreElements()) {
	     int token = Integer.decode(st.nextToken()).intValue();    
	     if(step==0) myMacId = Integer.toHexString(token);
	     else myMacId += ":" + Integer.toHexString(token);
	     step ++;
	 }
	 return myMacId;
	}
	 
	 /**
	  * Null or blank text gives -5 without logging, unparsable text is logged and gives -5, and
	  * the text -5 itself parses to -5.
	  */
	 private double getValue(String str)
     {
	   double st = -5.000;
	   try {
		if(str==null || str.trim().length() <= 0) return -5.000;
		st = Double.parseDouble(str);
		return st;
	   } catch (Exception e) {
		logToErrorFile("Error :" ,entity + "error occured in getValue", e.toString());
		e.printStackTrace();
	   }
		return -5.000;
	 }
	 
	/**
	 * Walks one OID through runSnmpCmdForOid and, on success, pairs lhs entries with rhs values by
	 * position. Entries starting with a dot are skipped, values are trimmed and blank values
	 * become -5; on failure or an exception it returns what was collected, possibly nothing.
	 */
	public Hashtable getMeasure(String inst) {
			
		boolean status = runSnmpCmdForOid(inst);
		String instance_v, val_v = "";
		Hashtable inst_val_tbl = new Hashtable();
		try {
			if (status) { 				
				for( int i = 0; i < lhs.length; i++)
	            {
					if (lhs[i].startsWith("."))	continue;	
					instance_v = lhs[i];
	                if (rhs[i] != null && rhs[i].trim().length() > 0) val_v = rhs[i].trim();                        
	                else val_v = "-5";
	                inst_val_tbl.put(instance_v, val_v);
	            }
		    }
				     return inst_val_tbl;
		} catch (Exception ex) {
					logToErrorFile("Error :" ,entity + "error occured in getMeasure", ex.toString());
					ex.printStackTrace();

		}
	    return inst_val_tbl;
	} // end of getMeasure

	/**
	 * Returns -5 unless the previous value is non-negative and not above the current one, so a
	 * counter that went back to a lower value yields -5 for that poll.
	 */
	private double getDiff(double val, double diff) {
		double dval = -5.000;
		if (diff >= 0 && val >= diff ) dval = Math.round((val-diff)/timeSinceLastTest);
		return dval;
	}
	/**
	 * Same rule as getDiff, with the difference first converted from bytes to mebibytes.
	 */
	private double getDiffData(double val, double diff) {
		double dval = -5.000;
		if (diff >= 0 && val >= diff )dval = Math.round((val-diff)/BYTES_TO_MB /timeSinceLastTest);
		return dval;
	}
}
