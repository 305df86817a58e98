/*
 * Turns the text of a WAN link statistics listing into 22 numeric measures per link, plus one
 * detail string per link that CtxSDWWlinkStTest_DD later reads back through ddHash.
 * computeMeasures runs collectMeasures, takes the line list stored under "WANLinkList" for
 * reportingName, drops header and separator lines, and splits the rest at three section marker
 * lines. The first slice names each link and gives its status columns. getValueHash turns each of
 * the three data-rate slices into a map from link name to the numeric tokens of its receive and
 * send lines. Each link's values are then parsed by getDoubleValue, scaled, and passed to
 * addNewMeasure keyed by link name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWWlinkStTest extends CitrixSDWANBase {
	
    /**
     * Lets the "no statistics" message reach the error log only once per test object; later empty
     * passes return silently.
     */
    private boolean isFirst = true;
    
	/**
	 * Shared by every instance; it is filled once from EgTesterInfo while still empty, then placed
	 * between the fields of each ddHash string.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	/**
	 * Link name to a one-element list holding the joined detail string, read by the detail class
	 * after computeMeasures; this class only puts entries, so a link from an earlier pass keeps
	 * its entry here.
	 */
	public Hashtable ddHash = new Hashtable();
	
	private Hashtable prevHash = new Hashtable();

    public CtxSDWWlinkStTest(String[] args) {
        super(args);
        // Must equal the 22 values computeMeasures adds for each link.
        setMeasureCount(22);

        isNewDynamicInfoTest = true;
        
        // Checked again inside the lock so that two constructors racing on first use fetch the
        // separator only once.
        if(fieldSep.length() == 0) {
        	synchronized(sync0) {
        		if(fieldSep.length() == 0) {
        			fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
        		}
        	}
        }
    }
    
   @Override
   public void computeMeasures(Hashtable measureTable) {
       try {
           // collect the metrics values
           collectMeasures();
           // A missing entry for reportingName makes the outer get throw, which the catch below
           // logs; a missing list key gives null and takes the early return.
           ArrayList wanStList = ((Hashtable)totalHash.get(reportingName)).get("WANLinkList") != null ? (ArrayList)((Hashtable)totalHash.get(reportingName)).get("WANLinkList") : null;
           ArrayList trimList = new ArrayList();
           Hashtable transHash = new Hashtable();
           if(wanStList == null || wanStList.size() < 1) {
        	   if(isFirst) {
        		   logToErrorFile("Info :", "CtxSDWWlinkStTest No Site Statistics available for ", targetHost);
        		   isFirst = false;
        	   }
        	   return;
           }
          	
          	// drop blank, header and separator lines
          	for(int m = 0;m < wanStList.size();m++) {
          		String tmpLine = ((String)wanStList.get(m)).trim();

          		if(tmpLine == null || tmpLine.trim().length() < 1) continue;
          		if(tmpLine.startsWith("Statistics")) continue;
          		if(tmpLine.startsWith("WAN Link")) continue;
          		if(tmpLine.startsWith("Proxy ARP")) continue;
          		if(tmpLine.startsWith("==")) continue;
          		// Any line containing "command" anywhere is dropped, not only lines starting with
          		// it.
          		if(tmpLine.indexOf("command") >= 0) continue;
          		if(tmpLine.startsWith("Delta")) continue;
          		if(tmpLine.startsWith("Name")) continue;

          		trimList.add(tmpLine);
          	}
          
          	if(trimList == null || trimList.size() < 1) return;
          	// Marker lines must match exactly after trimming, including the two spaces in the
          	// first one, and must appear in this order. Example: [A, B, "VPath  Data Rates", V1,
          	// V2, "Internet Data Rates", I1, "Intranet Data Rates", N1] gives indexes 2, 5 and 7,
          	// so the slices below are [A, B], [V1, V2], [I1] and [N1], each without its marker.
          	int vpathIndex  = trimList.indexOf("VPath  Data Rates");
          	int inetIndex   = trimList.indexOf("Internet Data Rates");
          	int intraIndex  = trimList.indexOf("Intranet Data Rates");
          	
          	ArrayList realList0 = getRealList(trimList,-1 , vpathIndex);
          	ArrayList realList1 = getRealList(trimList, vpathIndex, inetIndex);
          	ArrayList realList2 = getRealList(trimList, inetIndex, intraIndex);
          	ArrayList realList3 = getRealList(trimList, intraIndex, trimList.size());
          	
          	Hashtable real1_hash = getValueHash(realList1);
          	Hashtable real2_hash = getValueHash(realList2);
          	Hashtable real3_hash = getValueHash(realList3);
          	
         	// Without the VPath marker the first slice is empty, so nothing is measured in this
         	// pass.
         	if(realList0 == null || realList0.size() < 1) return;
          		String wlkn = "";
          		String snm = "";
          		String enbl = "";
          		String oper = "";
          		String state = "";
          		String serv  = "";
          		String sched = "";
          		
          		// Each line is read as whitespace-separated columns: the link name, then six
          		// status columns. The seven holders live outside the loop, so a line with fewer
          		// columns keeps the previous line's values for the missing ones.
          		for(int i = 0;i < realList0.size();i++) {
          			String tmpLine1 = (String)realList0.get(i);
          			if(tmpLine1 == null || tmpLine1.trim().length() < 1) continue;
         			int k = 1;
         			StringTokenizer st = new StringTokenizer(tmpLine1);
          			while(st.hasMoreTokens()) {
          				String tmpToken = st.nextToken();
          				if(k == 1) wlkn = tmpToken;
          				if(k == 2) snm  = tmpToken;
          				if(k == 3) enbl = tmpToken;
          				if(k == 4) oper = tmpToken;
          				if(k == 5) state = tmpToken;
          				if(k == 6) serv = tmpToken;
          				if(k == 7) sched = tmpToken;
          				k++;
          			}
          		
                    // Joins columns 2, 3, 4 and 6 with fieldSep; columns 5 and 7 go to transHash
                    // instead. A repeated link name replaces the earlier entry in both maps.
                    String version = snm +  fieldSep  + enbl +  fieldSep  + oper +  fieldSep  + serv;

          			ArrayList verList = new ArrayList();
          			if(version != null) {
          				verList.add(version);
          				ddHash.put(wlkn,verList);
          			}
          			
          			ArrayList stateList = new ArrayList();
          			stateList.add(state); 
          			stateList.add(sched);
          			
          			transHash.put(wlkn,stateList);
          			
          		}

          		// Only links named in the first slice get measures; rate lines for other names are
          		// ignored.
          		Enumeration e = transHash.keys();
          		while(e.hasMoreElements()) {
          			String key = (String)e.nextElement();
          			ArrayList tmpList = (ArrayList)transHash.get(key);
          			ArrayList vpathList = new ArrayList();
          			ArrayList inetList  = new ArrayList();
          			ArrayList intraList = new ArrayList();
          			
          			int vplist = 0;
          			int ilist = 0;
          			int ilist1 = 0;
          			
          			// A flag of 1 marks a link that is absent from that section, leaving its
          			// measures at -5.
          			if(real1_hash != null && real1_hash.containsKey(key))  vpathList = (ArrayList)real1_hash.get(key);
          			else 	vplist = 1;
          			
          			if(real2_hash != null && real2_hash.containsKey(key))  inetList  = (ArrayList)real2_hash.get(key);
          			else 	ilist = 1;
          			
          			if(real3_hash != null && real3_hash.containsKey(key)) intraList = (ArrayList)real3_hash.get(key);
          			else 	ilist1 = 1;
          			
          			// -5 marks a value that could not be read; it passes through scaling unchanged
          			// and is reported as is.
          			double stat_enbl = -5;
          			double stat_oper = -5;
          			double tot_snd = -5;
          			double rec_bytes = -5;
          			double tot_rec = -5;
          			double snd_bytes = -5;
          			double csSndNum = -5;
          			double csSndTime = -5;
          			double scSndNum = -5;
          			double scSndTime = -5;
          			double cln_sendnum = -5;
          			double cln_sendtime = -5;
          			double tot_xmit = -5;
          			double snd_bytes_c = -5;
          			double srv_sndtime = -5;
          			double cln_sndtime = -5;
          			double ifout_mb = -5;
          			double rec_bytes_mb = -5;
          			double snd_bytes_mb = -5;
          			double tot_rcv_mb = -5;
          			double srv_recvtime = -5;
          			double ifin_mb  = -5;
          			if(tmpList != null && tmpList.size() > 0) {
          				// Entry 1 is the seventh status column, parsed as a number into stat_oper.
          				// For entry 0, "disabled" maps to 0, "enabled" or "active" in any case to
          				// 1, and anything else to -5.
          				state = ((String)tmpList.get(0)).trim();
          				oper = ((String)tmpList.get(1)).trim();
          				if(state.equalsIgnoreCase("disabled"))  stat_enbl = 0;
          				else if(state.equalsIgnoreCase("enabled") || state.equalsIgnoreCase("active")) stat_enbl = 1;
          				else stat_enbl = -5;
          				stat_oper = getDoubleValue(oper);
          			}
          			
          			// Reads indexes 0 to 7: four receive values, then four send values. A
          			// missing seventh column is an empty entry and stays -5.
          			if(vpathList != null && vpathList.size() > 0 && vplist == 0) {
          				// A link here needs both a receive and a send line in the section; with
          				// only four entries get(4) throws and the outer catch ends the pass for
          				// all remaining links.
          				String  total_rcv = (String)vpathList.get(0);
                        String  tx_data = (String)vpathList.get(1);
                        String  tx_dd = (String)vpathList.get(2);
                        String  tmp_const = (String)vpathList.get(3);
          				String  total_send = (String)vpathList.get(4);
          				String  if_mb  = (String)vpathList.get(5);
          				String  rxDataRate = (String)vpathList.get(6);
          				String rx_savings = (String)vpathList.get(7);
          				
          				// Receive tokens 4 to 7 become tot_rec, snd_bytes, csSndTime and
          				// scSndTime; send tokens 4 to 7 become tot_snd, rec_bytes, csSndNum and
          				// scSndNum.
          				tot_snd = getDoubleValue(total_send);
          				snd_bytes = getDoubleValue(tx_data);
          				csSndTime = getDoubleValue(tx_dd);
          				scSndTime = getDoubleValue(tmp_const);
          				
          				tot_rec = getDoubleValue(total_rcv);
          				rec_bytes = getDoubleValue(if_mb);
          				csSndNum = getDoubleValue(rxDataRate);
          				scSndNum = getDoubleValue(rx_savings);
          			}
          			
          			// Three receive values at 0 to 2 and three send values at 4 to 6; 3 and 7 hold
          			// the seventh columns.
          			if(inetList != null && inetList.size() > 0 && ilist == 0) {
          				String in_transform = (String)inetList.get(0);
          				String in_recvd = (String)inetList.get(1);
          				String in_saved = (String)inetList.get(2);
          				String output_udc = (String)inetList.get(4);
          				String out_recvd = (String)inetList.get(5);
          				String out_saved = (String)inetList.get(6);
          				
          				tot_xmit = getDoubleValue(in_transform);
          				snd_bytes_c = getDoubleValue(in_recvd);
          				cln_sndtime = getDoubleValue(in_saved);
          				cln_sendnum = getDoubleValue(output_udc);
          				cln_sendtime = getDoubleValue(out_recvd);
          				srv_sndtime = getDoubleValue(out_saved);
          			}
          			// Same layout as the Internet section, filling the six Intranet measures.
          			if(intraList != null && intraList.size() > 0 && ilist1 == 0) {
          				String in_transform1 = (String)intraList.get(0);
          				String in_recvd1 = (String)intraList.get(1);
          				String in_saved1 = (String)intraList.get(2);
          				String output_udc1 = (String)intraList.get(4);
          				String out_recvd1 = (String)intraList.get(5);
          				String out_saved1 = (String)intraList.get(6);
          				
          				snd_bytes_mb = getDoubleValue(in_transform1);
          				tot_rcv_mb   = getDoubleValue(in_recvd1);
          				ifin_mb      = getDoubleValue(in_saved1);
          				ifout_mb     = getDoubleValue(output_udc1);
          				rec_bytes_mb = getDoubleValue(out_recvd1);
          				srv_recvtime =  getDoubleValue(out_saved1);
          			}
          				
          			// scale the positive raw values
          			if(snd_bytes > 0) snd_bytes = snd_bytes / 1024;		
          			// Only positive values are scaled, so 0 and the -5 marker pass unchanged.
          			// Example: snd_bytes 2048 becomes 2.0, scSndTime 3145728 becomes 3.0 and
          			// csSndTime 1500 becomes 1.5.
          			if(scSndTime > 0) scSndTime = scSndTime / (1024 * 1024);
          			if(rec_bytes > 0) rec_bytes = rec_bytes / 1024;			
          			if(scSndNum > 0) scSndNum = scSndNum / (1024 * 1024);
          			if(snd_bytes_c > 0) snd_bytes_c = snd_bytes_c / 1024;
          			if(cln_sendtime > 0) cln_sendtime = cln_sendtime / 1024;
          			if(tot_rcv_mb > 0) tot_rcv_mb = tot_rcv_mb / 1024;
          			if(rec_bytes_mb > 0) rec_bytes_mb = rec_bytes_mb / 1024;
          			if(csSndTime > 0) csSndTime = csSndTime / 1000;
          			if(csSndNum > 0) csSndNum = csSndNum / 1000;
          			if(cln_sndtime > 0) cln_sndtime = cln_sndtime / 1000;
          			if(srv_sndtime > 0) srv_sndtime = srv_sndtime / 1000;
          			if(ifin_mb > 0) ifin_mb = ifin_mb / 1000;
          			if(srv_recvtime > 0) srv_recvtime = srv_recvtime / 1000;

          			// 22 entries in fixed order: the two status values, then the eight VPath
          			// values with receive before send, then six Internet and six Intranet values
          			// in column order. Any change must keep setMeasureCount in step.
          			ArrayList measureList = new ArrayList();
          		
          			measureList.add(new Double(stat_enbl));
          			measureList.add(new Double(stat_oper));
          			measureList.add(new Double(tot_rec));
          			measureList.add(new Double(snd_bytes));
          			measureList.add(new Double(csSndTime));
          			measureList.add(new Double(scSndTime));
          			measureList.add(new Double(tot_snd));
          			measureList.add(new Double(rec_bytes));
          			measureList.add(new Double(csSndNum));
          			measureList.add(new Double(scSndNum));
          			measureList.add(new Double(tot_xmit));
          			measureList.add(new Double(snd_bytes_c));
          			measureList.add(new Double(cln_sndtime));
          			measureList.add(new Double(cln_sendnum));
          			measureList.add(new Double(cln_sendtime));
          			measureList.add(new Double(srv_sndtime));
          			measureList.add(new Double(snd_bytes_mb));
          			measureList.add(new Double(tot_rcv_mb));
          			measureList.add(new Double(ifin_mb));
          			measureList.add(new Double(ifout_mb));
          			measureList.add(new Double(rec_bytes_mb));
          			measureList.add(new Double(srv_recvtime));
          			
                    System.out.println(entity + " Info:" + key + " MeasureList :" + measureList);

          			// Keyed by link name, the same key ddHash uses, so detail rows and measures
          			// line up.
          			addNewMeasure(key,measureList);
          		}
       		
       } catch (Exception ex) {   
           // Any failure, such as a bad cast or a short list, ends the pass; the log line carries
           // the host but not the exception.
           logToErrorFile("Exception :","CtxSDWWlinkStTest Exception occured in computeMeasures() for ", targetHost);
       }
        
   }
    
   /**
    * Copies the elements strictly between index1 and index2. For example, (-1, 3) gives elements 0
    * to 2, and equal or reversed bounds give an empty list. Null or empty input returns null; an
    * index past the end is logged and the elements copied so far are returned.
    */
   private ArrayList getRealList(ArrayList tmpList, int index1,int index2) {
   	ArrayList myList = new ArrayList();
   	try {
   		if(tmpList != null && tmpList.size() > 0) {
   			for(int m = index1 + 1;m < index2;m++) 
   				myList.add((String)tmpList.get(m));
   		} else myList = null;
   	} catch(Exception e) {
   		logToErrorFile("Exception :","CtxSDWWlinkStTest Exception occured in getRealList() for " + targetHost,e.toString());
   	}
   	return myList;
   }
   
   /**
    * Builds name to values: each line before the "Send" line supplies tokens 4 to 7 (the 7th empty
    * if missing), and each matching line after it appends its own tokens 4 to 7. "Recv" header
    * lines are skipped.
    */
   private Hashtable getValueHash(ArrayList tmpList) {
   	Hashtable transHash = new Hashtable();
   	try {
   		if(tmpList != null && tmpList.size() > 0) {
   			// Stays 0 when no line starts with "Send", so the second loop then rereads every line
   			// and each name gets its own four tokens appended a second time.
   			int index = 0;
   			// lines before "Send" hold the receive values
   			for(int m = 0;m < tmpList.size();m++) {
		            String instnam = "";
		            String in_recvd = "";
		            String in_saved = "";
		            String output_udc = "";
		            String out_recvd = "";
		            
		            String tmpLine = (String)tmpList.get(m);
		            if(tmpLine.startsWith("Recv")) continue;
System.out.println(entity + " tmpLine1 :" + tmpLine + " m:"+ m);
           			if(tmpLine.startsWith("Send")) {
           				index = m + 1; 
           				break;
           			}
   				int j = 1;
   				StringTokenizer st = new StringTokenizer(tmpLine);
   				while(st.hasMoreTokens()) {
   					String tmpToken = st.nextToken();

   					if(j == 1) instnam = tmpToken;
   					if(j == 4) in_recvd = tmpToken;
   					if(j == 5) in_saved = tmpToken;
   					if(j == 6) output_udc = tmpToken;
   					if(j == 7) out_recvd = tmpToken;
   					j++;
   				}
   				
   				ArrayList transList = new ArrayList();
   				
   				transList.add(in_recvd);
   				transList.add(in_saved);
   				transList.add(output_udc);
   				transList.add(out_recvd);
   				// A name repeated before "Send" replaces the earlier entry.
   				transHash.put(instnam,transList);
   			}
   			
   			// lines after "Send" append the send values
   			for(int k = index;k < tmpList.size();k++) {
   				String tmpl1 = (String)tmpList.get(k);
   				int i = 1;
   				String instnam1 = "";
		        String in_transform1 = "";
		        String in_saved1 = "";
		        String output_udc1 = "";
		        String out_saved1 = "";
   				StringTokenizer st = new StringTokenizer(tmpl1);
  				while(st.hasMoreTokens()) {
   					String tmpToken = st.nextToken();
   					if(i == 1) instnam1 = tmpToken;
   					if(i == 4) in_transform1 = tmpToken;
   					if(i == 5) in_saved1 = tmpToken;
   					if(i == 6) output_udc1 = tmpToken;
   					if(i == 7) out_saved1 = tmpToken;
   					i++;
   				}
   				
   				// Send lines whose name has no receive line are dropped; each further match on a
   				// name appends four more entries.
   				if(transHash != null && transHash.containsKey(instnam1)) {
   					ArrayList tmpList1 = (ArrayList)transHash.get(instnam1);
   					tmpList1.add(in_transform1);
   					tmpList1.add(in_saved1);
   					tmpList1.add(output_udc1);
   					tmpList1.add(out_saved1);
   					transHash.put(instnam1,tmpList1);
   				}
   			}
   			System.out.println(entity + " transHash " + transHash);
   		} else {
   			// Empty or null input returns an empty table, not null.
   			logToErrorFile("Info :","CtxSDWWlinkStTest No value available for ", targetHost);
   		}
   	} catch(Exception e) {
   		logToErrorFile("Exception :","CtxSDWWlinkStTest Exception occured in getValueHash() for " + targetHost,e.toString());
   	}
   	return transHash;
   }
      
   /**
    * Returns nVal minus oVal only when oVal is zero or more and nVal is not below it, and -5
    * otherwise. Example: (150, 100) gives 50, while (90, 100) and (100, -5) give -5.
    */
   private double getDiffVal(double nVal,double oVal) {
   	double retVal = -5;
   	try {
   		if(nVal >= oVal && oVal >=0 ) retVal = nVal - oVal;
   		else retVal = -5;
   	} catch(Exception e) {
   		retVal = -5;
   		logToErrorFile("Exception :","CtxSDWWlinkStTest Exception occured in getDiffVal() for " + targetHost,e.toString());
   	}
   	return retVal;
   }
   
   /**
    * Empty or blank text, "-", and "N/A" in any case give -5 without logging; text that
    * Double.parseDouble rejects, such as a number with a unit suffix, is logged and also gives -5.
    */
   private double getDoubleValue(String tStr) {
   	double retVal = -5;
   	try {
   		if(tStr != null && tStr.trim().length() > 0 && !tStr.equals("-") && !tStr.equalsIgnoreCase("N/A")) 
   			retVal = Double.parseDouble(tStr);
   	} catch(Exception e) {
   		logToErrorFile("Exception :","CtxSDWWlinkStTest Exception occured in getDoubleValue() for " + targetHost,e.toString());
   		retVal = -5;
   	}
   	return retVal;
   }
   
   
   /**
    * Same slice as getRealList, including null for null or empty input.
    */
   private ArrayList getExactList(ArrayList tmpList, int index1,int index2) {
   	ArrayList myList = new ArrayList();
   	try {
   		if(tmpList != null && tmpList.size() > 0) {
   			for(int m = index1 + 1;m < index2;m++) 
   				myList.add((String)tmpList.get(m));
   		} else myList = null;
   	} catch(Exception e) {
   		logToErrorFile("Exception :"," CtxSDWWlinkStTest Exception occured in getExactList() for " + targetHost,e.toString());
   	}
   	return myList;
   }
   
   /**
    * Runs one pass from the command-line arguments; computeMeasures does not read the table passed
    * in.
    */
   public static void main(String[] args) {
       Hashtable ht = new Hashtable();
       new CtxSDWWlinkStTest(args).computeMeasures(ht);
   }
}
