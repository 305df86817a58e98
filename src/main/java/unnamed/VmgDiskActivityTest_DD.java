/*
 * Builds the per-process detail rows of a disk activity test for one virtual guest, then uploads
 * them. Percent_busy_dd resolves the guest name from the VM id and reads that guest's raw lines
 * from the parent test's diskactivity_dd map. Guests that answer isOperatingSystem(0) give
 * "instance=pid#reads#writes#dread#total" lines. Guests that answer isOperatingSystem(1) give rows
 * that getValuesFromCommand turns into pid-keyed byte rates. In both cases, rows joined with
 * fieldSep are sorted so larger third fields come first, capped, passed to addLine, and uploaded,
 * with the outcome kept in uploadStatus.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p>
 * Description:
 * To get the DD value for DiskActivity Test
 * </p>
 */

public class VmgDiskActivityTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent successful uploadResults call; it starts false and is
	 * left as it was when an upload throws.
	 */
	boolean uploadStatus = false;
		
	public VmgDiskActivityTest_DD(String agentObjectRef_) {
		
		super (agentObjectRef_);
	}
	
	
	 /*****
	 ***********Percent busy DD **********
	 ***
	 */
		
		public void Percent_busy_dd(String methodName, String measureName, String targetHost, String msName, String portNo, String siteName, String vmId, String msmtHost, String msmtTime, String state, EgTest parentTest_)
		{
			// These two VM id values produce no rows and no upload.
			if(vmId.equals("++*")|| vmId.equals("++")) {
				return;
			}
		
			VmgDiskActivityTest thistest1=  (VmgDiskActivityTest)parentTest_;

			ESXInfo X=thistest1.esx;			
			ESX3iInfo XI = thistest1.esxi;
			String vmName=null;
			
			VmGuest vmguest = null;
			
			Hashtable ht_processPaths_forVm = null;
			
			// The parent test's esx field picks the name helper: VmHelper when it is set,
			// EsxHelper otherwise. A miss in vmGuests is retried once with findVmName(vmId,
			// false), and a second miss returns without adding rows or uploading.
			if (X != null){
				VmHelper vmHelper = VmHelper.getVmHelper();
				vmName = vmHelper.findVmName(vmId);

				if(VmConstants.isDebugEnabled()) {
					System.out.println("[VmgDiskActivityTest_DD][Percent_busy_dd]first time vmName="+vmName);
				}
				
				vmguest = (VmGuest) thistest1.vmGuests.get(vmName);
				
				if(vmguest == null) {
					System.out.println("[VmgDiskActivityTest_DD][Percent_busy_dd]Unable to get VmGuest object....trying againg...vmname="+vmName);
					vmName = vmHelper.findVmName(vmId, false);
					
					if(VmConstants.isDebugEnabled()) {
						System.out.println("[VmgDiskActivityTest_DD][Percent_busy_dd]second time vmName="+vmName);
					}
					
					vmguest = (VmGuest) thistest1.vmGuests.get(vmName);
					if(vmguest == null) {
						System.out
								.println("[VmgDiskActivityTest_DD][Percent_busy_dd]Unable to get VmGuest object....after trying second time.....vmname="
										+ vmName);
						return;
					}
				}
			}
			else{
				EsxHelper esxHelper = EsxHelper.getEsxHelper();
				vmName = esxHelper.findVmName(vmId);

				if(VmConstants.isDebugEnabled()) {
					System.out.println("[VmgDiskActivityTest_DD][Percent_busy_dd]first time vmName="+vmName);
				}
				
				vmguest = (VmGuest) thistest1.vmGuests.get(vmName);
				
				if(vmguest == null) {
					System.out.println("[VmgDiskActivityTest_DD][Percent_busy_dd]Unable to get VmGuest object....trying againg...vmname="+vmName);
					vmName = esxHelper.findVmName(vmId, false);
					
					if(VmConstants.isDebugEnabled()) {
						System.out.println("[VmgDiskActivityTest_DD][Percent_busy_dd]second time vmName="+vmName);
					}
					
					vmguest = (VmGuest) thistest1.vmGuests.get(vmName);
					if(vmguest == null) {
						System.out
								.println("[VmgDiskActivityTest_DD][Percent_busy_dd]Unable to get VmGuest object....after trying second time.....vmname="
										+ vmName);
						return;
					}
				}
			}
			
			boolean execute_dd_for_vm = false;
			
			Hashtable ht_dd_exec_ForVms = thistest1.ddExecuteForVmsHash;
			
			// A guest with no entry in ddExecuteForVmsHash is treated as false, so it gets the
			// smaller row cap.
			Boolean isDDExecuteForVm = (Boolean)ht_dd_exec_ForVms.get(vmName);
			
			if(isDDExecuteForVm != null) {
				execute_dd_for_vm = isDDExecuteForVm.booleanValue();
			}
			
			//if execute_dd_for_vm  is false then entity = vm
			//if execute_dd_for_vm  is true then entity = process
			//rows are added up to and including this index
			int totalRows = -5;
			
			if(execute_dd_for_vm) { //process
				totalRows = 9;
			}else 
				totalRows = 2;  //vm
			
			
			Hashtable tempProcessPathhash = thistest1.vmPidToProcessPathHash;
			
			// ht_processPaths_forVm stays null when the shared map is null, empty or lacks this
			// guest; getProcessFullPath then returns "" and the row falls back to the lowercased
			// instance name.
			if(tempProcessPathhash != null && !tempProcessPathhash.isEmpty()) {
			
				if(tempProcessPathhash.containsKey(vmName)) {
					ht_processPaths_forVm = (Hashtable)tempProcessPathhash.get(vmName);
				}
			}
			
			// A guest that matches neither isOperatingSystem(0) nor isOperatingSystem(1) adds no
			// rows and uploads nothing.
			if(vmguest.isOperatingSystem(0)){
				ArrayList listArr1 = null; 
				
				listArr1= new ArrayList();
				
				ArrayList aList = (ArrayList)thistest1.diskactivity_dd.get(vmName);
				int dPid = -5;
				double dTotal = -5.0;
				double reads = -5.0;
				double dread = -5.0;
				double writes = -5.0;
				
				// A missing or empty line list returns before any upload, so the guest reports
				// nothing this cycle.
				if(aList == null || aList.size() == 0)
					return;
				
				String fixLenFullPath = "";
				String str = "";
				int len = aList.size();
				
				for (int i = 0; (i < len); i++) {
					
					str = (String)aList.get(i);
					int iIndex = str.indexOf("=");
					
					// Lines with no "=" or with "=" as their first character are skipped, as is
					// the "_Total" aggregate instance.
					if(iIndex <= 0){
						continue;
					}
					String inst = str.substring(0, iIndex);
					if(inst.equals("_Total")){
						continue;
					}
					String tempStr = str.substring(iIndex+1);
					
					//pid#reads#writes#dread#total
					StringTokenizer valTokens = new StringTokenizer(tempStr, "#");
					if (valTokens.countTokens() == 5) {

						try{
							
							 dPid = (int) EgLangInfo.getDoubleValue(valTokens.nextToken());
							 reads = EgLangInfo.getDoubleValue(valTokens.nextToken());
						 	 writes = EgLangInfo.getDoubleValue(valTokens.nextToken());
							 dread = EgLangInfo.getDoubleValue(valTokens.nextToken());
							 dTotal = EgLangInfo.getDoubleValue(valTokens.nextToken());

							
					}catch(Exception e){}
					// A process whose four rates are all zero or negative is left out. This keeps
					// idle processes from filling the capped row list.
					if(reads <= 0 && writes <=0 && dread <= 0 && dTotal <= 0)
						continue;
				if(dPid >= 0){
					
					// Each negative rate is written as the text "-5.0" instead of being rounded.
					String sReads = "-5.0";
					if(reads >= 0)
						sReads = round(reads,2);
					
					String sWrites = "-5.0";
					
					if(writes >= 0)
						sWrites = round(writes,2);
					
					String sDread = "-5.0";
					
					if(dread >= 0)
						sDread = round(dread,2);
					
					String sDtotal = "-5.0";
					
					if(dTotal >= 0)
						sDtotal = round(dTotal,2);
						
						// The third field, which the sort orders on, is reads plus dread, and only
						// when both are non-negative. Otherwise round(-5.0, 2) yields "-5.00",
						// which sorts below every real value.
						double combined= -5.0;
						if(reads >=0 && dread >=0){
						 combined = reads +dread;
						}
						
						String sCombined = round(combined,2);
						
						fixLenFullPath = getProcessFullPath(dPid,ht_processPaths_forVm);
						
						if(fixLenFullPath == null || fixLenFullPath.trim().length() <= 0) {
							fixLenFullPath = inst.toLowerCase();
						}
						
						String fixLenProcessName = inst;
						
						// When process descriptions are enabled, a non-blank description looked up
						// by the lowercased instance name replaces the displayed name. The path
						// fallback still uses the instance name.
						if(EgMainAgent.isShowProcessDesc) {
							String desc = (String)EgMainAgent.processNameDescHash.get(inst.toLowerCase());
							if(desc != null && desc.trim().length() > 0) {
								fixLenProcessName = desc;
							}
						}
						
						//Adding one row (process) as string to arraylist of string
						listArr1.add(dPid+ fieldSep  +  fixLenProcessName+ fieldSep + sCombined + fieldSep + sReads + fieldSep + sWrites + fieldSep +sDread+ fieldSep + sDtotal+ fieldSep +fixLenFullPath);
					}
				}
				}
				
				
				// Each row has eight fields in this order: pid, name, combined, reads, writes,
				// dread, total and path.
				String[] listArr11 = new String[listArr1.size()];
				for (int i = 0; i < listArr11.length; i++){
					listArr11[i] = (String)listArr1.get(i); 
					}
				
				// sort reads the third token with StringTokenizer, which drops empty tokens, so a
				// row with an empty field before the third is ranked on a different column.
				String[] sortArr1 = sort(listArr11);
				for(int i=0;i<sortArr1.length;i++){
					addLine(sortArr1[i]);
					// The check comes after addLine, so totalRows + 1 rows are added. Example:
					// totalRows 9 gives indices 0 through 9, which is 10 rows, and totalRows 2
					// gives 3 rows.
					if(i >= totalRows) {
						break;
					}
				}
			
				//Uploading the results
		try{
		
			uploadStatus = uploadResults(methodName, measureName, msName, portNo, siteName, vmId, msmtHost, msmtTime, state);
		
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
			}else if(vmguest.isOperatingSystem(1)){
				ArrayList listArr1 = null;
				
				listArr1= new ArrayList();
				// getValuesFromCommand returns null for a missing list, which the next check turns
				// into an early return.
				Hashtable ht_Data = getValuesFromCommand((ArrayList)thistest1.diskactivity_dd.get(vmName));
				
				if(ht_Data == null || ht_Data.size() == 0){
					System.out.println(thistest1.reportingName+" DiskActivityTest_DD  ht_Data = "+ht_Data+"  is null / empty so return");
					return;
				}
				
				Enumeration eh = ht_Data.keys();
				try{
					while(eh.hasMoreElements()){
						String key = (String)eh.nextElement();
						if(key == null)
							continue;
						
						ArrayList attrList = (ArrayList)ht_Data.get(key);
						// Each entry must hold the name, the read rate and the write rate, in that
						// order, as getValuesFromCommand builds them.
						if(attrList == null || attrList.size() < 3)
							continue;
						
						int pid;
						try{
							// A key that does not parse as an integer becomes pid 0 and is still
							// kept, because only negative pids are dropped below.
							pid = Integer.parseInt(key.trim());
						}catch(Exception e){
							pid = 0;
						}
						
						//processName;read;write
						String proName = (String)attrList.get(0);
						Double dRead = (Double)attrList.get(1);
						double ssread = -5.0;
						if(dRead != null)
							ssread = dRead.doubleValue();
						
						Double dWrite = (Double)attrList.get(2);
						double sswrite = -5.0;
						if(dWrite != null)
							sswrite = dWrite.doubleValue();
						
						if((ssread <= 0 && sswrite <= 0) || pid < 0)
							continue;
						
						String ssReads = "-5.0";
						if(ssread >= 0)
							ssReads = round(ssread,2);
						
						String sswrites = "-5.0";
						if(sswrite >= 0)
							sswrites = round(sswrite,2);
						
						// The total is rounded only when it is non-negative; a negative total
						// becomes "-5.0".
						double total = ssread + sswrite;
						String sTotal = "-5.0";
						if(total >= 0)
							sTotal = round(total,2);
						
						// The row keeps the eight-field layout: the total is in the third field,
						// the read rate in the fourth and the write rate in the sixth. "-5" fills
						// the fifth and seventh fields and "-" stands for the path.
						listArr1.add(pid+fieldSep+proName+fieldSep+sTotal+fieldSep+ssReads+fieldSep+"-5"+fieldSep+sswrites+fieldSep+"-5"+fieldSep+"-");
					}
				}catch(Exception e){
					logToErrorFile("Error","Exception double conversion");
					return;
				}
				
				if(listArr1 == null || listArr1.size() == 0){
					System.out.println(parentTest_.reportingName+" DiskActivityTest_DD listArr1 ="+listArr1 +" is null /empty so return");
					return;
				}
				
				String[] listArr11 = new String[listArr1.size()];
				
				for (int i = 0; i < listArr11.length; i++)
					listArr11[i] = (String)listArr1.get(i);
				
				// sortLinuxData splits rows with myTokenizer, which keeps empty fields, so the
				// third field is always the total column.
				String[] sortArr1 = sortLinuxData(listArr11);
				if(sortArr1 != null && sortArr1.length > 0){
					int sortArrLen = sortArr1.length;
					for(int i=0;i<sortArrLen;i++){
						addLine(sortArr1[i]);
						
						if(i >= totalRows) {
							break;
						}
					}
				}
				
				try{

			// A successful upload returns at once; a thrown exception is logged and the method
			// ends without changing uploadStatus.
			uploadStatus = uploadResults(methodName, measureName, msName, portNo, siteName, vmId, msmtHost, msmtTime, state);

			return;
			}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
			}
		}
		
		/**
		 * Returns a table that maps each pid string to [process name, read bytes per second, write
		 * bytes per second], or null for a null list. A row is used only if it splits on "%" into
		 * exactly three parts and its first part splits on spaces into exactly eight tokens. Rows
		 * starting with "Total" or "TID" are skipped. A repeated pid replaces the earlier entry.
		 */
		public Hashtable getValuesFromCommand(ArrayList aList){
			
			if(aList == null){
				System.out
						.println("DiskActivityTest_DD getValuesFromCommand aList is null so return");
				return null;
			}
			
			Hashtable wmiRowAttrValueHT_ = new Hashtable();
			
			int len = aList.size();
			for (int i = 0; (i < len); i++) {
				String strRow = (String)aList.get(i);
				if(strRow == null || strRow.length() == 0)
					continue;
				
				strRow = strRow.trim();
				if((strRow != null) && (strRow.startsWith("Total") || strRow.startsWith("TID")))
					continue;
				
				StringTokenizer rowTokens1 = new StringTokenizer(strRow, "%");
				// only rows with exactly 3 '%' separated parts are used
				if(rowTokens1.countTokens() == 3){
				
					ArrayList attrList = new ArrayList();
					String pid111 = rowTokens1.nextToken().trim();
					String percentTotal = rowTokens1.nextToken().trim();
					String proName = rowTokens1.nextToken().trim();
					attrList.add(new String(proName));
					// StringTokenizer merges runs of spaces, so column padding in the row does not
					// change the eight-token count.
					StringTokenizer rowTokens = new StringTokenizer(pid111, " ");
				if(rowTokens.countTokens() == 8){
				String pid = rowTokens.nextToken().trim();
				String percentusr = rowTokens.nextToken().trim();
			    String percentsys = rowTokens.nextToken().trim();
			    String sread = rowTokens.nextToken().trim();
			    String s = rowTokens.nextToken().trim();
			    String swrite = rowTokens.nextToken().trim();
			    String sunit = rowTokens.nextToken().trim();
			    String sprocess = rowTokens.nextToken().trim();
		         
		         double ssread = -5.0;
		         double sswrite = -5.0;
		         
		         //convert the rates to bytes per second
		 		try {
		 			
		 			 ssread = Double.valueOf(sread.trim()).doubleValue();
		 			 // Units other than B/s, K/s, M/s and G/s leave the number
		 			 // unscaled. Example: 2 M/s becomes 2 * 1024 * 1024 = 2097152.
		 			 if(s != null && ssread >= 0 && !s.trim().equalsIgnoreCase("B/s")){
		 					if(s.trim().equalsIgnoreCase("K/s")){
		 						ssread = ssread*1024;
		 					}else if(s.trim().equalsIgnoreCase("M/s")){
		 						ssread = ssread*1024*1024;
		 					}else if(s.trim().equalsIgnoreCase("G/s")){
		 						ssread = ssread*1024*1024*1024;
		 					}
		 				}
		 			}catch(Exception e) {
		 				// A read value that fails to parse becomes -5.0, which the caller writes
		 				// as "-5.0".
		 				ssread = -5.0;
		 			}
		 			
		 			try {
			 			 sswrite = Double.valueOf(swrite.trim()).doubleValue();
			 			 // The write rate is scaled exactly like the read rate, using its own unit
			 			 // token.
			 			 if(sunit != null && sswrite >= 0 && !sunit.trim().equalsIgnoreCase("B/s")){
			 					if(sunit.trim().equalsIgnoreCase("K/s")){
			 						sswrite = sswrite*1024;
			 					}else if(sunit.trim().equalsIgnoreCase("M/s")){
			 						sswrite = sswrite*1024*1024;
			 					}else if(sunit.trim().equalsIgnoreCase("G/s")){
			 						sswrite = sswrite*1024*1024*1024;
			 					}
			 				}
			 			}catch(Exception e) {
			 				sswrite = -5.0;
			 			}
		 			
		 		attrList.add(new Double(ssread));
				attrList.add(new Double(sswrite));
				// The map key is the first space-separated token, untrimmed beyond the token
				// split; the caller parses it back to an int.
				wmiRowAttrValueHT_.put(pid,attrList);
				
				}
			}
		}
			return wmiRowAttrValueHT_;
		}
		
		/**
		 * For n <= 0, rounds half away from zero to an integer, so round(2.5, 0) gives "3" and
		 * round(-2.5, 0) gives "-3". Otherwise it writes the sign, adds half of the last digit's
		 * unit, and writes the whole part. It then gets the fraction digits by adding 1.0, scaling
		 * by 10^n and dropping the leading "1", which keeps leading zeros. Example: round(3.14159,
		 * 2) gives z = 3.14659, then "3", then 1.14659 * 100 truncates to 114, giving "3.14".
		 */
		@Override
		public String round(double y, int n) {
			
			if (n <= 0)
				return "" + ((int) (y + ((y>0.0) ? 0.5: -0.5)));
			
			 String str = "";

			    if(y < 0.0) {

				str = str + "-";

				y = -y; 

			    }

			    double z = y + 0.5 * Math.pow(10.0, -n);

			    // Only a value of 1.0 or more writes its whole part. Example: round(0.7, 2) gives
			    // z = 0.705, so "0" is written, then ".70".
			    if(z >= 1.0) {

			    str = str + ((long) z);

			    z -= (long) z;

			    } else {

			    str = str + "0";

			    }

			    if(z > 0.0)

			    str = str + "." + (((long) ((z + 1.0) * Math.pow(10.0, n))) + "").substring(1);

			    return str;
		}
		
		//sorting the linux disk activity
				public String[] sortLinuxData(String[] cArr) {
			        // Works on a copy, so the caller's array keeps its order. Each row is swapped
			        // with the earlier ones while its third field is larger, which leaves the
			        // larger totals first. Example: totals 1, 3, 2 end as 3, 2, 1.
			        String[] resultArr = new String[cArr.length];

			        for (int i = 0; i < resultArr.length; i++)
			            resultArr[i] = cArr[i];

			        double cnt1 = 0 , cnt2 = 0;
			        for (int i = 0; i < resultArr.length; i++) {
			            for (int j = 0; j < i; j++) {
			                String tmp1 = resultArr[i];
			                String tmp2 = resultArr[j];
			                
			                ArrayList aList = myTokenizer(tmp1, fieldSep);
							
			                String Pid= (String)aList.get(0);
							String userName= (String)aList.get(1);
							String recCount= (String)aList.get(2);
							
			              
			                try {
			                    cnt1 = Double.parseDouble(recCount);
			                } catch (Exception e) {
			                    System.out.println("DiskActivityTest_DD exception " + e.toString() + " " + tmp1);
			                    // A row whose third field does not parse is not compared in this
			                    // pass, so it can end up between rows in any order.
			                    continue;
			                }
			                ArrayList aList1 = myTokenizer(tmp2, fieldSep);
							
			                String Pid1 = (String)aList1.get(0);
							String userName1 = (String)aList1.get(1);
							String recCount1 = (String)aList1.get(2);
			                
							try {
			                    cnt2 = Double.parseDouble(recCount1);
			                } catch (Exception e) {
			                    System.out.println("DiskActivityTest_DD exception " + e.toString() + " " + tmp2);
			                    continue;
			                }

			               
			                if (cnt1 > cnt2) {
			                    String tarr = resultArr[i];
			                    resultArr[i] = resultArr[j];
			                    resultArr[j] = tarr;
			                }
			            }//end of for loop
			        }//end Of for loop
			        return resultArr;
			    }
		
		/**
		 * Splits on the whole separator string and keeps empty fields. Example: "a||b" split on
		 * "|" gives ["a", "", "b"]. A trailing separator adds a final empty field, and a null or
		 * empty input gives an empty list.
		 */
		private ArrayList myTokenizer(String strValue, String seperator_){
			if(strValue==null || strValue.length() == 0)
				return new ArrayList();
			
			ArrayList alist =new ArrayList();
			String s =null;
			int nStart=0;
			int nEnd= strValue.indexOf(seperator_);
			while(nEnd>=0){
				s=strValue.substring(nStart,nEnd);
				alist.add(s);
				nStart= nEnd +seperator_.length();
				nEnd= strValue.indexOf(seperator_,nStart);
			}
			s=strValue.substring(nStart);
			alist.add(s);
			return alist;
		}
		
			public String[] sort(String[] cArr) {
			        // Uses the same swap order as sortLinuxData, also on a copy, but
			        // StringTokenizer treats every character of fieldSep as a delimiter and skips
			        // empty tokens.
			        String[] resultArr = new String[cArr.length];

			        for (int i = 0; i < resultArr.length; i++)
			            resultArr[i] = cArr[i];

			        double cnt1 = 0 , cnt2 = 0;
			        for (int i = 0; i < resultArr.length; i++) {
			            for (int j = 0; j < i; j++) {
			                String tmp1 = resultArr[i];
			                String tmp2 = resultArr[j];
			                StringTokenizer tmpTokens1 = new StringTokenizer(tmp1, fieldSep);
			                String proName1 = tmpTokens1.nextToken();
			                String str = tmpTokens1.nextToken();
			              
			                try {
			                    cnt1 = Double.parseDouble(tmpTokens1.nextToken());
			                } catch (Exception e) {
			                    System.out.println("DiskActivityTest exception " + e.toString() + " " + tmp1);
			                    continue;
			                }
			                StringTokenizer tmpTokens2 = new StringTokenizer(tmp2, fieldSep);
			                String proName2 = tmpTokens2.nextToken();
			                String str1 = tmpTokens2.nextToken();
			                try {
			                    cnt2 = Double.parseDouble(tmpTokens2.nextToken());
			                } catch (Exception e) {
			                    System.out.println("DiskActivityTest exception " + e.toString() + " " + tmp2);
			                    continue;
			                }

			               
			                if (cnt1 > cnt2) {
			                    String tarr = resultArr[i];
			                    resultArr[i] = resultArr[j];
			                    resultArr[j] = tarr;
			                }
			            }//end of for loop
			        }//end Of for loop
			        return resultArr;
			    }
		
		/**
		 * Runs the command through a VmRequestThread aimed at the guest's addresses and the
		 * WmiInsideViewPort. It polls isDone every 200 ms until the request finishes or hasToKill
		 * reports true. It returns outResult only when the thread is both connected and done, null
		 * when not, and an empty list if an exception escapes.
		 */
		protected ArrayList getVmgTestResult_DD(VmGuest vmGuest, CommandInfo comm) {
			
			ArrayList aList = new ArrayList();

			try {

				String ip = vmGuest.getIpAddresses();
				
				String cmdStr = comm.getCommand();

				VmRequestThread pformanceThread = new VmRequestThread(ip, EgMainAgent.WmiInsideViewPort, cmdStr, vmGuest);
			
				while (!pformanceThread.isDone) {
					// When the request must be killed, the thread is interrupted and the loop
					// exits after a short pause, so isDone is usually false and the method returns
					// null.
					if (pformanceThread.hasToKill()) {
						try {
							pformanceThread.interrupt();
						} catch (Exception exp) {
						}
						try {
							Thread.currentThread().sleep(10);
						} catch (Exception exp) {
						}
						break;
					} else {
						try {
							Thread.currentThread().sleep(200);
						} catch (Exception exp) {
						}
					}
				}

				if (pformanceThread.isConnected && pformanceThread.isDone) {
					return pformanceThread.outResult;
				} else {
					return null;
				}
				} catch (Exception e) {
						e.printStackTrace();
						return aList;
					}
				}
		
		/**
		 * Looks up the path by the pid written as a decimal string, so keys in the map must use
		 * that form. It returns "" for a null map or a missing key and otherwise returns the
		 * stored path trimmed. A failed lookup prints the stack trace and returns "" or whatever
		 * was read before the failure.
		 */
		public String getProcessFullPath(int pid, Hashtable ht_processPaths_forVm) {
			String path = "";
			try{
				String key = String.valueOf(pid);
				
				if(ht_processPaths_forVm == null) {
					return path;
				}
				
				if(!ht_processPaths_forVm.containsKey(key)) {
					return path;
				}
				
				path = (String)ht_processPaths_forVm.get(key);
				
				if(path == null || path.trim().length() < 0) {
					path = "";
				}else {
					path = path.trim();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			return path;
		}
}
