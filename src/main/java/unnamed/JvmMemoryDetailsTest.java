/*
 * Collects JVM memory usage for the heap total, the non-heap total and each memory pool, using one
 * of three collection paths chosen by mode_type: "Jmx", "Jar" or "Snmp". Each path builds, per
 * memory area, a name and an ordered list of numbers, writes -5 wherever a value is missing, and
 * reports them through addNewMeasure. Pool names that match the comma-separated patterns read in
 * the constructor have their sixth value forced to -5. A heap histogram is kept in
 * heap_histo_info, or produced by a background MatHelperThread on "aix" targets, and
 * getHeapHistoInfo hands it out after a computeMeasures call.
 */
package unnamed;

import com.eg.EgUtils;
import com.eg.IniFile;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class JvmMemoryDetailsTest extends JVMInstrumentation{
	/**
	 * OID roots queried in Snmp mode; the ".2" column under memPoolIndexOID is only used to count
	 * how many pool rows exist.
	 */
	private static String memPoolIndexOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.110.1";
	private static String jvmMemIndexOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2";
	private static String pidOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.4.1";
	/**
	 * Non-null while a helper run is outstanding; only getHeapHistoInfo clears it, once the helper
	 * is done, so at most one helper per instance runs at a time.
	 */
	private MatHelperThread matHelperThread = null;
	/**
	 * Start time of the current helper, used only to log how long it has been running.
	 */
	long startTime = 0;
	/**
	 * Set from the JMX helper each Jmx cycle; together with an "aix" target OS it routes histogram
	 * collection to the background helper.
	 */
	boolean jvmType = false;
	/**
	 * Static, so every instance shares one value and each constructor overwrites it with its own
	 * parameter.
	 */
	private static String heapDumpLocation;
	
	/**
	 * Suppression patterns, in ini-file order; the first one that matches a pool name wins.
	 */
	private ArrayList memPatterns = new ArrayList();
	
	public JvmMemoryDetailsTest(String[] args){
		super(args);
		this.needAgentlessDD = true;
		jmappath = getValueForParam("Java_Home");
		heapOnOff = getValueForParam("Heap_Analysis"); // true/false
		include = getValueForParam("Include_Packages");
		exclude = getValueForParam("Exclude_Packages");
		useSudo = getValueForParam("Use_Sudo");
		targetProcessUserName = getValueForParam("Target_Process_User_Name");
		heapDumpLocation = getValueForParam("Heap_Dump_Location");
		
		// StringTokenizer skips empty tokens but does not trim them, so "a,,b" gives two patterns
		// and " b" keeps its leading space, which then takes part in matching.
		IniFile egTestsIniFileReader = new IniFile(EgInstallInfo.getInstallDir() +"/agent/config/eg_tests.ini");
		String memMatchPatterns = egTestsIniFileReader.getValue("THRESHOLD_SUPPRESS_DESCRIPTOR", "JvmMemoryDetailsTest");
		if(memMatchPatterns != null && memMatchPatterns.length() >0){
			StringTokenizer memStkn = new StringTokenizer(memMatchPatterns,",");
			String memPatt;
			while(memStkn.hasMoreTokens()){
				memPatt = memStkn.nextToken();
				this.memPatterns.add(memPatt);
			}
		}
	}
	
	@Override
	public void computeMeasures(Hashtable result){
		Hashtable jmxRes = null;
		int statusCode = 0;
		boolean status;
		getJvmGuid();
		if(mode_type.equalsIgnoreCase("Jmx")){
			String pid = null;
			// The helper does the JMX collection; the loop below polls isDone every sleepTime ms
			// until it finishes or the timeout is used up.
			JvmHelperThread jvmThread = new JvmHelperThread(entity,this,urlStr,userName,password);
			long actualWaitTime = 0;	
			long waitTime = this.timeout;
			long sleepTime = 250;
			boolean verifyActualWaitTime = true;
			int threadWakeCounter = 0;
			long loopStartTime = System.currentTimeMillis();
			status = false;
			
			while(true){
				suspendForPeriod(sleepTime);
				if(jvmThread.isDone()){
					statusCode = jvmThread.getStatusCode();
					status = jvmThread.isStatus();
					jmxRes = jvmThread.getResult();
					pid = jvmThread.getPID();
					jvmType = jvmThread.isIBMJVM();
					break;
				}
				threadWakeCounter++;

				// every fifth wake-up re-syncs the elapsed time with the clock
				if(threadWakeCounter >= 5){
					threadWakeCounter = 0;
					if(verifyActualWaitTime){
						actualWaitTime = System.currentTimeMillis() - loopStartTime;
					}	
				}else{
					if(verifyActualWaitTime){
						// Between re-syncs the elapsed time is estimated by adding the sleep
						// length. For example, with timeout 1000 and sleep 250 the estimate
						// reaches 250, 500, 750 and 1000 on wake-ups one to four, and the loop
						// gives up on the fourth.
						actualWaitTime += sleepTime;
					}	
				}

				// On timeout the connection is closed and the result fields stay at their initial
				// values, so statusCode is still 0 and the parsing block below is skipped.
				if((actualWaitTime >= waitTime) || (sleepTime <= 0)){
					jvmThread.closeJVMconnectionWhenInterrupt();
					break;
				}else{
					if(verifyActualWaitTime){
						long remainingTime = (waitTime - actualWaitTime);
						// Shortens the final sleep so the wait ends close to the timeout. With
						// timeout 1100, after 1000 ms the next sleep becomes 100 ms.
						if(remainingTime < sleepTime){
							sleepTime = remainingTime;
						}
					}
				}
			}
			
			// On "aix" with jvmType set, the heap details come from a background MatHelperThread
			// rather than heap_histo_info. It is started only if the mat directory exists under
			// the install directory.
			if(targetJVMOsName != null && jvmType && targetJVMOsName.equalsIgnoreCase("aix")){
				
				String myTestPath = EgInstallInfo.getInstallDir()+"/mat";
				File myTestPathDIr = new File(myTestPath);
							
				
				if(myTestPathDIr.exists()){
					// A helper from an earlier cycle that has not yet been collected by
					// getHeapHistoInfo blocks a new start; only a log line is written.
					if(matHelperThread != null){
						long stayTime = System.currentTimeMillis()-startTime;
						System.out.println("Already - MAT Helper Thread is running from past " + stayTime + " ms"+"for the "+reportingName);
						
					}else{
						// pid comes from the JMX helper and is still null if the wait above timed
						// out.
						matHelperThread = new MatHelperThread(reportingName,entity, pid, heapOnOff, include, exclude, useSudo, targetProcessUserName, jmappath, heapDumpLocation);
						Thread matThread = new Thread(matHelperThread);
						matThread.setName("MAT_Helper_Thread_"+reportingName);
						startTime = System.currentTimeMillis();
						System.out.println("MAT Helper Thread is started for the Reporting name : " + reportingName+" @ "+new Date());
						matThread.start();
						
					}
				}else{
					System.err.println("DD Will Not be captured  for JVMMemoryDetails Test because MAT Plugin not exists in egurkha directory ");
				}
			}
			
			// Results are used only when the helper reports status code 100 and success.
			if(statusCode == 100 && status == true){
				try{

					String line, poolName;
					boolean matchFound = false;
					if(jmxRes != null && jmxRes.size() > 0){
						Enumeration keys1  = jmxRes.keys();
						while (keys1.hasMoreElements()){
							ArrayList resultOutputs = new ArrayList();
							// Each value has the form name#v1#v2#...; the numbers after the name
							// keep their order in the list, e.g. "X#1#2" gives name X and values
							// [1.0, 2.0].
							line = (String)jmxRes.get((String)keys1.nextElement());
							poolName = "";
							int count = 0;
							StringTokenizer stk = new StringTokenizer(line,"#");
							if (stk.hasMoreTokens()){
								poolName = stk.nextToken();
							}
							matchFound = getMemMatchPattern(poolName);
										
							while(stk.hasMoreTokens()){
								double temp = Double.valueOf(stk.nextToken());
								resultOutputs.add(new Double(temp));
							}
							//if mem match pattern suppress the threshold
							if(matchFound){
								resultOutputs.set(5, new Double(-5));
							}
							addNewMeasure(poolName,resultOutputs);
						}
					}
				}catch(Exception ex){
					System.out.println(ex.toString()+ " in "+entity+" JMX mode...");
				}
			}
		}else if(mode_type.equalsIgnoreCase("Jar")){
			// Cleared each cycle, so a histogram is present only if this cycle's jmap data was
			// processed.
			heap_histo_info = null;
			boolean suppressDelta = false;

			// More than six output fields means the extended layout: six more values follow the
			// six base values of each row.
			if(this.numOutputFields > 6){
				suppressDelta = true;
			}

			try{
				// The list layout depends on its size: with more than two entries it holds the
				// attribute table, the pool table, the jmap lines and a Boolean; with exactly two
				// it holds the heap/non-heap pair and the pool pair.
				ArrayList resultList = getJarModeData();
				Hashtable result1 = new Hashtable();
				if(resultList != null && resultList.size() > 0){
					int catCount = resultList.size();
					if(catCount > 2){
						Hashtable attrVals = (Hashtable)resultList.get(0);
						Hashtable poolVals = (Hashtable)resultList.get(1);
						ArrayList jmapInfo = (ArrayList)resultList.get(2);
						// When true, processData writes -5.0 in place of the delta and usage
						// values.
						boolean suppressDeltaNew = (Boolean)resultList.get(3);

						// The comparison is case-sensitive, so only the exact value "true" enables
						// the histogram.
						if(heapOnOff != null && heapOnOff.equals("true") && jmapInfo.size() > 0){
							heap_histo_info = processJmapResult(jmapInfo);
						}

						if(attrVals != null && attrVals.size() > 0){
							Iterator keys = attrVals.keySet().iterator();
							String temp;
							String key, value;
							while (keys.hasNext()){
								key = (String)keys.next();
								value = (String)attrVals.get(key);
								try{
									// If processData returns null, Hashtable.put throws and the
									// trace is printed, so that key is left out of result1.
									temp = processData(value,suppressDeltaNew,suppressDelta);
									result1.put(key,temp);
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						}
						if(poolVals != null && poolVals.size() > 0 ){
							ArrayList poolList = (ArrayList)poolVals.get("memoryPool_cf");
							if(poolList != null && poolList.size() >= 1){
								
								// Pool attributes are taken from the second element of the
								// "memoryPool_cf" list.
								Hashtable poolAttrib =(Hashtable)poolList.get(1);
								if(poolAttrib != null && poolAttrib.size() > 0){
									Iterator keys = poolAttrib.keySet().iterator();
									String value,temp;
									String key;

									while (keys.hasNext()){
										key = (String)keys.next();
										value = (String)poolAttrib.get(key);
										try{
											temp = processData(value,suppressDeltaNew,suppressDelta);
											result1.put(key,temp);
										}catch(Exception ex){
											ex.printStackTrace();
										}
									}
								}
							}
						}
					}
					else if(catCount == 2){
						// Keeps at most four decimal places, e.g. 0.123456 becomes "0.1235".
						DecimalFormat df = new DecimalFormat("#.####");
						// Composite lists are used only when they have exactly six entries; entry
						// 1 is also read as the product name.
						int toalSize = 6;
						ArrayList attribValues = (ArrayList)resultList.get(0);
						if(attribValues != null && attribValues.size() > 0){
							Hashtable rawOutput = (Hashtable)attribValues.get(0);
							String supData = (String)attribValues.get(1);
							// "true" in the second slot marks the first pair as holding the heap
							// and non-heap composites.
							if(supData != null && supData.equalsIgnoreCase("true")){
								ArrayList heapData = compositeResultList(rawOutput.get(memoryAttribute[0]));
								if(heapData != null && heapData.size() == toalSize){
									String name = "Heap Memory Usage";
									if(this.showNewMemoryDescriptor){
										name = "Heap Memory:Total";
									}
									StringBuffer buf1 = getHeapBufferDetails(heapData,name);
									
									// Extended layout for the heap row: memoryAttribute[2] to [6]
									// are read as the flag, committed delta, committed, used and
									// threshold values. Each one defaults to -5.0 when absent,
									// except the flag, which defaults to 0.0; committed and used
									// are converted from bytes to MB.
									if(suppressDelta){
										String jvm = "0.0";
										Object flag = null;
										String commitDelta = "-5.0";
										String threshold = "-5.0";
										String commit = "-5.0";
										String used ="-5.0";
										String jvmProductName = (String)heapData.get(1);
										flag = rawOutput.get(memoryAttribute[2]);
										// The flag becomes 1.0 only when the attribute's text is
										// "true", ignoring case.
										if(flag != null && flag.toString().toLowerCase().equals("true")){
											jvm = "1.0";
										}
										flag = rawOutput.get(memoryAttribute[3]);
										if(flag != null){
											commitDelta =  df.format(Double.parseDouble(flag.toString()));
										}
										flag = rawOutput.get(memoryAttribute[4]);
										if(flag != null){
											commit =  changeUnit(Long.parseLong(flag.toString()));
										}
									
										flag = rawOutput.get(memoryAttribute[5]);
										if(flag != null){
											used =  changeUnit(Long.parseLong(flag.toString()));
										}
										flag = rawOutput.get(memoryAttribute[6]);
										if(flag != null){
											threshold =  df.format(Double.parseDouble(flag.toString()));
										}
										buf1.append("#").append(jvm);
										buf1.append("#").append(commitDelta);
										buf1.append("#").append(commit);
										buf1.append("#").append(used);
										buf1.append("#").append(threshold);
										buf1.append("#").append(jvmProductName);
									}
									result1.put(name,buf1.toString());
								}
								heapData = compositeResultList(rawOutput.get(memoryAttribute[1]));
								if(heapData != null && heapData.size() == toalSize){
									String name = "Non-Heap Memory Usage";
									if(this.showNewMemoryDescriptor){
										name = "Non-Heap Memory:Total";
									}
									StringBuffer buf1 = getHeapBufferDetails(heapData,name);
										
										// The non-heap row carries no such attributes, so its five
										// extended numbers are -5.0, followed by the product name.
										if(suppressDelta){
										String jvm = "-5.0";
										String jvmProductName = (String)heapData.get(1);
										buf1.append("#").append(jvm);
										buf1.append("#").append(jvm);
										buf1.append("#").append(jvm);
										buf1.append("#").append(jvm);
										buf1.append("#").append(jvm);
										buf1.append("#").append(jvmProductName);
									}
									result1.put(name,buf1.toString());
								}
							}
						}
						attribValues = (ArrayList)resultList.get(1);
						if(attribValues != null && attribValues.size() > 0){
							Hashtable rawOutput = (Hashtable)attribValues.get(0);
							String supData = attribValues.get(1).toString();
							// "false" in the second slot marks the pool pair; for each pool, the
							// first four list entries are passed to getZingMemoryDetails.
							if(supData != null && supData.equalsIgnoreCase("false")){
								try{
									Set set = rawOutput.keySet();
									String keys =null;
									StringBuffer build = null;
									for(Iterator it = set.iterator();it.hasNext();){
										keys =(String)it.next();
										ArrayList attribValues1 = (ArrayList)rawOutput.get(keys);
										ArrayList heapData = getZingMemoryDetails(attribValues1.get(0),attribValues1.get(1),attribValues1.get(2),attribValues1.get(3));
										if(heapData != null && heapData.size() == toalSize){
											build = getHeapBufferDetails(heapData,keys);
											if(suppressDelta){
												String jvm = "-5.0";
												String jvmProductName = (String)heapData.get(1);
												build.append("#").append(jvm);
												build.append("#").append(jvm);
												build.append("#").append(jvm);
												build.append("#").append(jvm);
												build.append("#").append(jvm);
												build.append("#").append(jvmProductName);
											}
											result1.put(keys,build.toString());
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}
							
					// Every row is re-parsed as name#numbers. The reported name is the first token
					// of the line, not the hashtable key.
					if(result1 != null && result1.size() > 0){
						Enumeration keys = result1.keys();
						String line1;
						String poolName,data;
						while (keys.hasMoreElements()){
							line1 = (String)result1.get((String)keys.nextElement());
							StringTokenizer stk1 = new StringTokenizer(line1,"#");
							boolean matchFound1 = false;
							if (stk1.hasMoreTokens()){
								poolName = stk1.nextToken();
								matchFound1 = getMemMatchPattern(poolName);
								ArrayList resultTempArrayList = new ArrayList();
								while(stk1.hasMoreElements()){
									data = stk1.nextToken();
									try{
										// A token that is not a number is printed and dropped,
										// which shortens the list; the size check below then
										// rejects the whole row with an error line.
										Double  numData = new Double(data);
										resultTempArrayList.add(numData);
									}catch(Exception ex1){
										ex1.printStackTrace();
									}
								}
								if(matchFound1){
									resultTempArrayList.set(5, new Double(-5));
								}
								if(resultTempArrayList.size() == numOutputFields){
									addNewMeasure(poolName,resultTempArrayList);
								}else{
									System.out.println("[ERROR : MisMatch between collected data and numOutputFields ("+numOutputFields+") for the Info "+ poolName+ " in JAR Mode "+ resultTempArrayList);
								}
							}
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else if(mode_type.equalsIgnoreCase("Snmp")){
			int i;
			int ci;
			double committedDelta = -5;
			double committed = -5;
			double used = -5;
			double maxVal = -5;
			ArrayList attnames = new ArrayList();
			ArrayList jvmProdcutNames = new ArrayList();
			ArrayList outputValues =null;
			ArrayList committedDeltaArr = new ArrayList();
			ArrayList committedArr = new ArrayList();
			ArrayList usedArr = new ArrayList();
			ArrayList maxArr  = new ArrayList();
			// Reset to an empty list each cycle; it is filled only when heap analysis is on and
			// the pid query succeeds.
			heap_histo_info = new ArrayList();
			
			try{
				// After a successful run, lhs holds the returned suffix strings and rhs the
				// matching values, read by index.
				if(runSnmpCmdForOid(jvmMemIndexOID)) {
					String name = "Heap Memory Usage";
					String name1 = "Non-Heap Memory Usage";
					if(this.showNewMemoryDescriptor){
						name = "Heap Memory:Total";
						name1 = "Non-Heap Memory:Total";
					}
					// The two totals take positions 0 and 1 in every parallel list. Marker "2" is
					// used for heap and "1" for non-heap, matching how pool markers are read at
					// the name step below.
					attnames.add(name);
					jvmProdcutNames.add("2");
					attnames.add(name1);
					jvmProdcutNames.add("1");
					for(ci = 0; ci < lhs.length; ci++) {
						// Rows with suffixes starting "1.0", "2.0" or "3.0" are skipped, and the
						// walk stops at "100.1". Otherwise, for i = 1 and 2, the prefixes i0.0,
						// i1.0, i2.0 and i3.0 go to committed delta, committed, used and max; for
						// example "21.0" adds a committed value.
						if  (lhs[ci].startsWith("1.0") || lhs[ci].startsWith("2.0") || lhs[ci].startsWith("3.0")) { 
							continue; 
						}
						else if (lhs[ci].startsWith("100.1")) { 
							break; 
						}

						for(i = 1;i <= 2; i++) {
							if (lhs[ci].startsWith(String.valueOf(i) + "0.0")) { committedDeltaArr.add(new Double (getValue(ci))); }
							else if (lhs[ci].startsWith(String.valueOf(i) + "1.0")) { committedArr.add(new Double (getValue(ci))); }
							else if (lhs[ci].startsWith(String.valueOf(i) + "2.0")) { usedArr.add(new Double (getValue(ci))); }
							else if (lhs[ci].startsWith(String.valueOf(i) + "3.0")) { maxArr.add(new Double (getValue(ci))); }
							
						}
					}
				}
				
				int poolcount = 0;
				// The pool count is the number of rows under the ".2" column, or 0 if that query
				// fails, in which case no pool rows are matched below.
				if(runSnmpCmdForOid(memPoolIndexOID+".2")) {
					if(lhs != null){
						poolcount = lhs.length;
					}
				}

				if(runSnmpCmdForOid(memPoolIndexOID)) {
					for(ci = 0; ci < lhs.length; ci++) {
						// The walk stops at suffixes starting "21."; before that, for each pool
						// index i, prefixes 2., 3., 10., 11., 12. and 13. followed by i map to
						// name, heap/non-heap marker, committed delta, committed, used and max.
						if  (lhs[ci].startsWith("21.")) { break; }

						for(i = 1;i <= poolcount; i++) {
							if (lhs[ci].startsWith("2." + String.valueOf(i))) { attnames.add(rhs[ci]); }
							else if (lhs[ci].startsWith("3." + String.valueOf(i))) { jvmProdcutNames.add(rhs[ci]); }
							else if (lhs[ci].startsWith("10." + String.valueOf(i))) { committedDeltaArr.add(new Double (getValue(ci))); }
							else if (lhs[ci].startsWith("11." + String.valueOf(i))) { committedArr.add(new Double (getValue(ci))); }
							else if (lhs[ci].startsWith("12." + String.valueOf(i))) { usedArr.add(new Double (getValue(ci))); }
							else if (lhs[ci].startsWith("13." + String.valueOf(i))) { maxArr.add(new Double (getValue(ci))); }
						}
					}
				}
				// Same meaning as the Jar-mode flag: more than six output fields adds six values
				// per row.
				int suppressDelta = 0;
				if(this.numOutputFields > 6){
					suppressDelta = 1;
				}
				for(int j=0; j < attnames.size(); j++){
					outputValues = new ArrayList();
					String name = (String)attnames.get(j);
					// Pool rows are renamed by their marker. For example, pool "P" with marker "2"
					// becomes "Memory Pool P(Heap)", or "Heap Memory:Memory Pool P" with the new
					// descriptor.
					if(j > 1){
						String jvm = (String)jvmProdcutNames.get(j);
						if(this.showNewMemoryDescriptor){
							name = (jvm.equals("1")) ? "Non-Heap Memory:Memory Pool " + name : "Heap Memory:Memory Pool " + name;
						}else{
							name = (jvm.equals("1")) ? "Memory Pool "+ name + "(Non-Heap)" : "Memory Pool "+ name + "(Heap)";
						}
					}
					double d;
					boolean check = false;
					// A missing list position throws, and the catch records -5 for that value.
					try{	
						outputValues.add((Double)committedDeltaArr.get(j));	
					}catch(Exception e){
						outputValues.add(new Double(-5));
					}
					try{
						committed = (Double)committedArr.get(j);	
					}catch(Exception e){
						committed = -5;
					}
					outputValues.add(new Double(committed));
					try{
						used = (Double)usedArr.get(j);	
					}catch(Exception e){
						used = -5;
					}
					outputValues.add(new Double(used));
					try{
						d = (Double)maxArr.get(j);	
						// A max of zero or less is treated as unknown: max, free and the
						// percentage are all reported as -5.
						if(d <= 0){
							d = -5;
							check = true;
						}								
					}catch(Exception e){
						d = -5;
					}
					try{
						double free;
						if(check){
							free = -5;
						}else{
							// Free is max minus committed, e.g. max 512 and committed 128 give
							// 384.
							free = d - committed;
						}
						outputValues.add(new Double(free));
					}catch(Exception e){
						outputValues.add(new Double(-5));
					}
					outputValues.add(new Double(d));
									
					if(committed > 0){
						if(check){
							outputValues.add(new Double(-5));
						}else{
							// Equal to committed / max * 100, e.g. 128 committed of 512 max gives
							// 25.0.
							outputValues.add(new Double(committed*1000000/d/10000));
						}
					}else{
						outputValues.add(new Double(-5));
					}
							
					// Extended layout for SNMP: the flag is 1 only when committed exceeds a known
					// max, followed by five -5 values.
					if(suppressDelta == 1){
						double jvmFlag = 0;
						if(!check){
							if(d > 0 && committed >= 0){
								if((d-committed) < 0){
									jvmFlag = 1;
								}
							}
						}
						outputValues.add(new Double(jvmFlag));
						outputValues.add(new Double(-5));
						outputValues.add(new Double(-5));
						outputValues.add(new Double(-5));
						outputValues.add(new Double(-5));
						outputValues.add(new Double(-5));
					}
					addNewMeasure(name,outputValues);
				}
				if(heapOnOff != null && heapOnOff.equals("true")){
					if(runSnmpCmdForOid(pidOID)) {
						// The first value is cut at "@" to get the process id, e.g. "1234@x" gives
						// "1234".
						String pidRhs = rhs[0];
						int pos = pidRhs.indexOf("@");
						pidRhs = pidRhs.substring(0, pos);
						heap_histo_info = getJmapResult(pidRhs);
					}
				}
			} catch(Exception ex) {
				System.out.println(ex.toString()+ " in "+entity+" SNMP mode...");
			}
		}
	}
	/**
	 * Converts rhs[i] from bytes to MB through EgUtils; returns -5 when lhs is empty or the
	 * conversion or parse fails.
	 */
	private double getValue(int i) {
		if(lhs == null || lhs.length == 0) {return -5.0; }
		
		double d = -5;
		try {
			String s = EgUtils.convertMemoryValues(String.valueOf(rhs[i]),"B","MB");
			d =  Double.parseDouble(s);
		} catch(Exception e) {
			// Just absorb..
		}
		return d;
	}
	/**
	 * For "aix" with jvmType set, returns the helper's details only once it is done, then clears
	 * the field so the next cycle may start a new helper; while it is still running this returns
	 * null. With no helper at all, heap_histo_info is returned.
	 */
	public ArrayList getHeapHistoInfo(){
		if(jvmType && targetJVMOsName.equalsIgnoreCase("aix")){
			ArrayList MatHistoInfo = null;
			if(matHelperThread != null){
				if(matHelperThread.isDone()){
					MatHistoInfo = matHelperThread.getMatHeapDetails();
					matHelperThread = null;
				}
			}else{
				MatHistoInfo = heap_histo_info;
			}
			return MatHistoInfo;
		}else{
			return heap_histo_info;
		}
	}

	/**
	 * Expects exactly five #-separated fields: name, committed, threshold, used and max, all in
	 * bytes. Any other count, or a parse failure, returns null. The output is
	 * name#committed#threshold#used#delta#max#usage, optionally followed by the six extended
	 * values.
	 */
	public String processData(String info,boolean suppressDeltaNo,boolean suppressDelta){
		String tokens[] = info.split("#");
		String result = null;
		double committedSize,thresholdSize,usedSize,maxSize,deltaValue;
		committedSize = thresholdSize = usedSize = maxSize = deltaValue = -5;
		String Name;
		try{
			if(tokens != null && tokens.length == 5){
				Name = tokens[0].toString();
				committedSize = Double.parseDouble(tokens[1]);
				thresholdSize = Double.parseDouble(tokens[2]);
				usedSize = Double.parseDouble(tokens[3]);
				maxSize = Double.parseDouble(tokens[4]);
							
				double usage = -5;
				String maxVal = "-5.0";
				String deltaVal = "-5.0";
				String commitVal = changeUnit(committedSize);
				String thresholdVal = changeUnit(thresholdSize);
				String usedVal = changeUnit(usedSize);
				StringBuffer buf = new StringBuffer();
						
				// Old descriptor names are rewritten: "Total:x" becomes "Total Usage", and "A:Pool
				// B" becomes "Pool_B (A)".
				if(!this.showNewMemoryDescriptor){
					StringTokenizer sttk = new StringTokenizer(Name,":");
					String temName = sttk.nextToken();
							
					if(temName.equalsIgnoreCase("Total")){
						Name =  temName + " Usage";
					}else{
						Name = sttk.nextToken();
						Name = Name.replace("Pool ","Pool_");
						Name = Name + " ("+temName+")";	
					}		
				}
						
				// Delta is max minus threshold and usage is threshold/max*100; for example max
				// 1000 and threshold 250 give a delta of 750 and a usage of 25.0. Usage is
				// appended as a raw double without unit conversion.
				if(maxSize >= 0){
					deltaValue = (maxSize - thresholdSize);
					usage = (thresholdSize/maxSize) * 100;
					deltaVal =  changeUnit(deltaValue);
					maxVal = changeUnit(maxSize);	
				}else{
					maxSize = -5;
				}
						
				buf.append(Name).append("#");
				buf.append(commitVal).append("#");
				buf.append(thresholdVal).append("#");
				buf.append(usedVal).append("#");
				// With suppressDeltaNo, delta and usage become -5.0 while max is still reported.
				if(suppressDeltaNo){	
					buf.append("-5.0").append("#");
					buf.append(maxVal).append("#");
					buf.append("-5.0");
				}else{
					buf.append(deltaVal).append("#");
					buf.append(maxVal).append("#");
					buf.append(usage);
				}
						
				if(suppressDelta){
					String flag = "0.0";
					// The flag is 1.0 only when the threshold exceeds a known max.
					if(maxSize >= 0){
						if((maxSize-thresholdSize) < 0){
							flag = "1.0";
						}
					}
					buf.append("#").append(flag);
					buf.append("#").append("-5.0");
					buf.append("#").append("-5.0");
					buf.append("#").append("-5.0");
					buf.append("#").append("-5.0");
					buf.append("#").append("-5.0");
				}
				result = buf.toString();
			}
		}catch(Exception ex5){
			ex5.printStackTrace();
		}
		return result;
	}

	/**
	 * "*" matches everything, and a pattern without '*' is compared ignoring case. Otherwise the
	 * '*'-separated fragments must appear in order, case-sensitively, anchored to the start or end
	 * when the pattern does not begin or end with '*'. For example "*Eden*" matches "PS Eden
	 * Space", while "Eden*" does not.
	 */
	private boolean patternMatch(String memName,String pattern){
		if(pattern.equals("*")){
			return true;
		}
		else if(pattern.indexOf("*") < 0){
			return memName.equalsIgnoreCase(pattern);
		}else{
			boolean matchFound = false;
			boolean startOk = false;
			boolean endOk = false;
			try{
				if(!pattern.startsWith("*")){
					startOk = true;
				}
				if(!pattern.endsWith("*")){
					endOk = true;
				}
				
				StringTokenizer stk = new StringTokenizer(pattern,"*");
				int cols = stk.countTokens();
				// A pattern made only of stars, such as "**", yields no fragments and so matches
				// nothing.
				if(cols <= 0){
					return matchFound;
				}
				String rem = new String(memName);
				String[] hayStacks = new String[cols];
				int count = 0;
				while(stk.hasMoreTokens()){
					hayStacks[count++] = stk.nextToken();
				}
				int pos = 0;
				if(startOk){
					if(!rem.startsWith(hayStacks[0])){
						return false;
					}
				}
				if(endOk){
					if(!rem.endsWith(hayStacks[cols - 1])){
						return false;
					}
				}
				// every fragment must occur in order
				String needle = null;
				for(int kk = 0; kk < cols; kk++) {
					needle = hayStacks[kk];
					pos = rem.indexOf(needle);
					if(pos == -1) {
						return false;
					}
					matchFound = true;
					pos += needle.length(); 
					// Cutting the text after each hit forces the next fragment to occur later;
					// "*a*b*" against "ba" finds "a" and then no "b", so it fails.
					rem = new String(rem.substring(pos));
				}
			}catch(Exception ex){
				System.out.println("Problem occurred while matching the string patterns");
			}	
			return matchFound;
		}
	}
	
	@Override
	protected String changeUnit(double data) {
		return EgUtils.convertMemoryValues(Double.toString(data), "B", "MB");
	}

	/**
	 * Returns true at the first pattern that matches; false for an empty or null name or when no
	 * patterns are configured.
	 */
	private boolean getMemMatchPattern(String poolName){
		boolean matchCheck = false;
		if(poolName != null && poolName.length() >0 && memPatterns != null && memPatterns.size() > 0){
			for(int i=0;i <memPatterns.size();i++){
				matchCheck = patternMatch(poolName,(String)memPatterns.get(i));
				if(matchCheck){
					return matchCheck;
				}
			}
		}
		return matchCheck;	
	}
}
