/*
 * Collects per-virtual-service statistics from a device over an SSH shell and reports nine values
 * per service. Each computeMeasures call runs one cycle: getChannel (through getSession and
 * connect) opens a shell, sendCommands sends "en", the enable password, "show statistics slb
 * summary" and "exit", and readChannelOutput copies everything the shell prints into a log file
 * until the shell closes. readDataFromLog reads that file back as lines, and a flag-driven scan
 * pulls seven counters per service plus group and real-service rows. Cumulative counters become
 * differences against the snapshot kept in preHash from the previous call. The SSH session and
 * channel are kept in fields and reused while still connected.
 */
package unnamed;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class ANLBVSTest extends GenericTest{
	String userName = "";
	String password ="";
	String portNumber ="";
	/**
	 * Parsed from portNumber in the constructor; connect uses it both for the session and for the
	 * known_hosts lookup key.
	 */
	int port;
	/**
	 * A blank value or "None" is turned into an empty string by computeMeasures, and sendCommands
	 * then sends that empty string as the line after "en".
	 */
	String enPassword="";
	/**
	 * session and channel outlive a single computeMeasures call and are reused for as long as each
	 * still reports itself connected.
	 */
	Session session;
	ChannelShell channel;
	/**
	 * Divisor used by getDiff to turn byte differences into KB.
	 */
	protected static final double BYTES_TO_KB = 1024.0;
	/**
	 * Static, so every instance shares it; each computeMeasures call overwrites it with its own
	 * reportingName-based path.
	 */
	private static String outputFilePath = null;
	File tmpFile = null;
	 /**
	  * Snapshot of the previous call's curHash: service name to seven Doubles in the order built
	  * during parsing. While it is empty, computeMeasures takes the first-run branch.
	  */
	 Hashtable preHash = new Hashtable();
	 /**
	  * Service name to the list of nine-field group rows. Nothing ever clears it, so a service
	  * keeps its rows from earlier calls.
	  */
	 public Hashtable ddHash1 = new Hashtable();
		/**
		 * Replaced with a new list for each service, so one service's rows are not appended to
		 * another's.
		 */
		ArrayList ddList1 = new ArrayList(); 
		 /**
		  * Service name to the list of nine-field real-service rows; like ddHash1, it is never
		  * cleared.
		  */
		 public Hashtable ddHash2 = new Hashtable();
			ArrayList ddList2 = new ArrayList(); 
			/**
			 * Static separator placed between fields in detail rows; a length of 0 means it has
			 * not been loaded yet.
			 */
			private static String fieldSep = new String(""); 
			/**
			 * Lock for the one-time load of fieldSep; new String gives an object distinct from the
			 * interned literal.
			 */
			private static String sync0 = new String("x"); 

    public ANLBVSTest(String[] args) {
        super(args);   

        userName = getValueForParam("ssh_userName");
        password = getValueForParam("ssh_password");
        enPassword = getValueForParam("ssh_enable_Password");
        portNumber = getValueForParam("ssh_port");
        // A port value that is not an integer makes the constructor throw NumberFormatException.
        port = Integer.parseInt(portNumber);
        this.isNewDynamicInfoTest=true;
		this.needAgentlessDD = true;
        // Nine matches the length of the lists passed to addNewMeasure in both branches of
        // computeMeasures.
        setMeasureCount(9);
        
        // Double-checked load: the outer test skips the lock once fieldSep is set, and the inner
        // test stops a second waiting constructor from loading it again.
        if(fieldSep.length() == 0){
    		synchronized(sync0) {
    			if (fieldSep.length() == 0) {
    				EgTesterInfo agent = new EgTesterInfo("agent");
    				fieldSep = agent.getDDSeparator1();
    			}
    		}
    	}
    }

    @Override
    public void computeMeasures(Hashtable ctrlTable) { 
        // readDataFromLog builds this same path on its own, so the two expressions must stay
        // identical.
        outputFilePath = com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/"
							+ this.reportingName + "_ANLBVSTestLog";
        tmpFile = new File(outputFilePath);
        try {
        		Hashtable curHash = new Hashtable();
        		Hashtable groupHash = new Hashtable();
        		Hashtable results = new Hashtable();
        		Hashtable realHash = new Hashtable();
        		ArrayList realValues = new ArrayList();
        		ArrayList groupValues = new ArrayList(); 
	            
	            // Without a host, nothing is sent and no measure is reported for this call.
	            if(targetHost==null||targetHost.equals("")){
		            return;
		        }
	           		
	            if(enPassword==null || enPassword.equals("") || enPassword.equalsIgnoreCase("None")){
	               enPassword = "";
	            }
	            ArrayList commandList = new ArrayList();
	            // sendCommands recognises "en" and sends the enable password on the line after it.
	            commandList.add("en");
	            commandList.add("show statistics slb summary");
	            
	            System.out.println(entity+"commandList===>"+commandList);
	            // Returns only after readChannelOutput sees the shell close, which the trailing
	            // "exit" triggers.
	            executeCLICommands(commandList);
	            
	            // Yields an empty list if the file could not be read, which leads to the error
	            // branch below.
	            ArrayList arrayList = readDataFromLog();            
	            
	            // serviceInfoFlag: inside a virtual service section; serviceDataFlag: still collecting its counters
	            int serviceInfoFlag=0;
	            int serviceDataFlag=0;
	            String serviceName=null;
	            // One flag per counter, so within a section only the first line carrying each
	            // label is used.
	            int maxConctFlag=0;
	            int currCtFlag=0;
	            int totCtFlag=0;
	            int tbinFlag=0;
	            int tboutFlag=0;
	            int tpinFlag=0;
	            int tpoutFlag=0;
	            int policyFlag = 0;
	            int realFlag = 0;
	            int staticFlag = 0;
	            // -5 means "not found" and is passed through to the reported measures unchanged.
	            double maxCT=-5;
	            double currCT=-5;
	            double totCT=-5;
	            double tBin=-5;
	            double tBout=-5;
	            double tPin=-5;
	            double tPout=-5;
	            
	            if(arrayList!=null && arrayList.size()>0){
	                for(int serIndex = 0 ; serIndex < arrayList.size() ; serIndex++){
	                    String serviceData = (String)arrayList.get(serIndex);
	                    if(serviceData != null && serviceData.trim().length()>0){
	                        // Opens a section only when none is open. Lines about matched policies
	                        // also contain "virtual service" and are excluded here.
	                        if(serviceData.trim().indexOf("virtual service")>-1 && serviceInfoFlag == 0 && serviceDataFlag == 0 && serviceData.trim().indexOf("policy for")==-1 && serviceData.trim().indexOf("has been matched")== -1){
	                        	// The line must split into exactly six whitespace tokens; for
	                        	// example "a virtual service NAME (b c)" gives serviceName "NAME".
	                        	// serviceName is replaced even when tokens two and three turn out
	                        	// not to be "virtual service".
	                        	ArrayList arrList = splitData(serviceData, "None", 1, 6);
	                        	if(arrList != null && arrList.size()==6 ){
	                        		String virService = "";
	                        		String serviceRate="";
	                        		String serviceGiga = "";
	                        		String vserService = (String)arrList.get(0);
	                        		String vService = (String)arrList.get(1);
	                        		String service = (String)arrList.get(2);
	                        		serviceName = (String)arrList.get(3);
	                        		String serviceRates = (String)arrList.get(4);
	                        		if(serviceRates.startsWith("(")){
	                        			serviceRates.substring(1);
	                        		}
	                        		String giga = (String)arrList.get(5);
	                        		if(giga.endsWith(")")){
	                        			giga.substring(0, giga.length()-1);
	                        		}
	                        		if(vService != null && vService.trim().length()>0 &&  service != null && service.trim().length()>0){
	                        			if(vService.trim().equals("virtual")  && service.trim().equals("service")){
	                        				// Opening a section resets every flag, counter and row
	                        				// list. curHash, groupHash and realHash keep the
	                        				// entries of earlier services.
	                        				serviceInfoFlag = 1;
	                        				serviceDataFlag = 1;
	                        				maxConctFlag=0;
	                        				currCtFlag=0;
	                        				totCtFlag=0;
	                        				tbinFlag=0;
	                        				tboutFlag=0;
	                        				tpinFlag=0;
	                        				tpoutFlag=0;
	                        				policyFlag=0;
	                        				realFlag=0;
	                        				staticFlag=0;
	                        				maxCT=-5;
	                        				currCT=-5;
	                        				totCT=-5;
	                        				tBin=-5;
	                        				tBout=-5;
	                        				tPin=-5;
	                        				tPout=-5;
	                        				realValues = new ArrayList();
	                        				groupValues = new ArrayList(); 
	                        			}
	                        		}
	                        	}
	                        }else{
	                        	// Any exception while handling a line is caught below. The catch
	                        	// closes the current section, and the scan continues with the next
	                        	// line.
	                        	try{

	                        	if(serviceInfoFlag ==1 || serviceDataFlag ==1){
	                        		
	                        		if(serviceDataFlag ==1){
		                            		// A label line whose value cannot be parsed still sets
		                            		// its flag, so that counter stays -5 for the section.
		                            		if(serviceData.trim().startsWith("Max Connection Count:") && maxConctFlag==0){
		                                        maxCT = getDataForService(serviceData, "Max Connection Count:", 1);
		                                        maxConctFlag = 1;
		                                    }
		                                    if(serviceData.trim().startsWith("Current Connection Count:") && currCtFlag ==0){
		                                       currCT =  getDataForService(serviceData, "Current Connection Count:", 1);
		                                       currCtFlag=1;
		                                    }
		                                    if(serviceData.trim().startsWith("Total Connection Count:") && totCtFlag==0){
		                                       totCT =  getDataForService(serviceData, "Total Connection Count:", 1);
		                                       totCtFlag=1;
		                                    }
		                                    if(serviceData.trim().startsWith("Total Bytes In:") && tbinFlag==0){
		                                        tBin =  getDataForService(serviceData, "Total Bytes In:", 1);
		                                        tbinFlag=1;
		                                    }
		                                    if(serviceData.trim().startsWith("Total Bytes Out:") && tboutFlag==0){
		                                        tBout =  getDataForService(serviceData, "Total Bytes Out:", 1);
		                                        tboutFlag=1;
		                                    }
		                                    if(serviceData.trim().startsWith("Total Packets In:") && tpinFlag==0){
		                                        tPin =  getDataForService(serviceData, "Total Packets In:", 1);
		                                        tpinFlag=1;
		                                    }
		                                    if(serviceData.trim().startsWith("Total Packets Out:") && tpoutFlag==0){
		                                        tPout =  getDataForService(serviceData, "Total Packets Out:", 1);
		                                        tpoutFlag=1;
		                                    }
		                                    // Once all seven counters have been seen, collection
		                                    // stops and the section moves on to its policy, group
		                                    // and real-service lines.
		                                    if(maxConctFlag!=0 && currCtFlag !=0 && totCtFlag != 0 && tbinFlag != 0 && tboutFlag !=0 && tpinFlag !=0 && tpoutFlag !=0){
		                                        serviceDataFlag=0;
		                                    }
		                                    
		                                    // Rebuilt and stored on every line while collecting,
		                                    // so a section missing some counters still leaves an
		                                    // entry with -5 in those slots. Later code reads it by
		                                    // index: 0 max connections, 1 current, 2 total, 3
		                                    // bytes in, 4 bytes out, 5 packets in, 6 packets out.
		                                    ArrayList arrayList2 = new ArrayList();
		                                    arrayList2.add(new Double(maxCT));
		                                    arrayList2.add(new Double(currCT));
		                                    arrayList2.add(new Double(totCT));
		                                    arrayList2.add(new Double(tBin));
		                                    arrayList2.add(new Double(tBout));
		                                    arrayList2.add(new Double(tPin));
		                                    arrayList2.add(new Double(tPout));
		                                    curHash.put(serviceName, arrayList2);
	                        		}
	                        		// A "default hits :" line directly followed by "static hits :"
	                        		// closes the section, even if no policy rows were read.
	                        		if(serviceData.trim().startsWith("default hits :") && serIndex+1 < arrayList.size()){
	                        			String nextData = (String)arrayList.get(serIndex+1);
	                        			if(nextData != null && nextData.trim().length()>0 && nextData.trim().startsWith("static hits :")){
	                        				serviceInfoFlag =0;
	                        			}
	                        		}
	                        		if(serviceInfoFlag ==1 && serviceDataFlag == 0){
	                        			// Group rows are read only when the policy line is
	                        			// directly followed by a header that starts with "Group
	                        			// Name" and ends with "Staticsession". The rows start two
	                        			// lines after the policy line.
	                        			if(serviceData.trim().indexOf("policy for")>-1 && policyFlag == 0 && serviceData.trim().indexOf("has been matched")>-1 && serviceData.trim().indexOf("times")>-1){
	                        				String gData = (String)arrayList.get(serIndex+1);
	                        				if(gData != null && gData.trim().length()>0 && gData.trim().startsWith("Group Name") && gData.trim().endsWith("Staticsession")){
	                        					int cnt = serIndex+2;
	                        					for(int i=serIndex+2;i<=cnt;i++){
	                        						String grData = (String)arrayList.get(i);
	                        						if(grData != null && grData.trim().length()>0){
	                        							StringTokenizer gToken = new StringTokenizer(grData);
	                        							// Only rows of exactly five tokens are kept, but a
	                        							// row of any other length still lets the loop go on.
	                        							if(gToken.countTokens()==5){
	                        								while(gToken.hasMoreTokens()){
	                        									String mes1 = gToken.nextToken();
	                        									groupValues.add(mes1);
	                        								}
	                        								
	                        								// The same list object is stored each time, so later
	                        								// rows of the same service append to the stored
	                        								// entry.
	                        								groupHash.put(serviceName,groupValues);
	                        							}
	                        							// Reading past the end of the lines throws
	                        							// IndexOutOfBoundsException, which the catch turns
	                        							// into closing the section.
	                        							String bData = (String)arrayList.get(i+1);
	                        							if(bData != null && bData.trim().length()>0 && !bData.trim().startsWith("Per Member Statistics") ){
	                        								cnt++;
	                        							}else{
	                        								policyFlag=1;
	                        								serIndex = i;
	                        							}
	                        						}
	                        					}
	                        				}
	                        			}
	                        			
	                        			// Real-service rows count only after the group rows have
	                        			// set policyFlag and before "static hits" is seen. Each
	                        			// row needs exactly seven tokens, and tokens three to six
	                        			// are appended, four values per row.
	                        			if(serviceData.trim().startsWith("Real service") && policyFlag ==1  && staticFlag ==0){
	                        				StringTokenizer stToken = new StringTokenizer(serviceData.trim());
	                        				if(stToken.countTokens()==7){
	                        					String mes1 =stToken.nextToken();
	                        					String mes2 =stToken.nextToken();
	                        					if(mes1.trim().equals("Real") && mes2.trim().equals("service")){
	                        						String m1 =stToken.nextToken();
	                        						String m2 =stToken.nextToken();
	                        						String m3 =stToken.nextToken();
	                        						String m4 =stToken.nextToken();
	                        						realValues.add(m1);
	                        						realValues.add(m2);
	                        						realValues.add(m3);
	                        						realValues.add(m4);
	                        						
	                        						realHash.put(serviceName, realValues);
	                        					}
	                        				}
	                        			}
	                        			if(serviceData.trim().startsWith("static hits")){
	                        				staticFlag =1;
	                        			}
	                        			// Seeing "static hits" after the group rows closes the
	                        			// section, so the next "virtual service" line can open
	                        			// another one.
	                        			if(staticFlag ==1 && policyFlag ==1){
	                        				serviceInfoFlag =0;
	                        			}
		                        	}
	                            }
	                    	}catch(Exception ex){
	                    		serviceInfoFlag =0;
	                    		serviceDataFlag = 0;
	                    		System.out.println(entity+",Exception occur in the info and data flag section"+ ex.toString()+",for host-"+targetHost);
	                    	}
	                        }
	                    }
	                }
	                // results ends up holding either all three tables or curHash alone. A group
	                // table or real table without the other is dropped, so results.size() is 1 or
	                // 3.
	                if(curHash != null && curHash.size()>0 && groupHash != null && groupHash.size()>0 && realHash != null && realHash.size()>0){
	                	results.put("curHash",curHash);
	            		results.put("groupHash",groupHash);
	            		results.put("realHash",realHash);
	                }else if(curHash != null && curHash.size()>0){
	                	results.put("curHash",curHash);
	                }
	            }else{
	                System.out.print(entity+"ArrayList size is Empty or less than zero "+commandList+",for host-"+targetHost);
	                logToErrorFile("Error", "ArrayList size is Empty or less than zero "+commandList+"","for host-"+targetHost);
	            }
			if(!(results==null) && !results.isEmpty()&& results.size()>0 ) {
				Hashtable mainHash = null;
				Hashtable subHash1 = null;
				Hashtable subHash2 = null;
				
				// A single entry means only counters were found, so no detail rows are built.
				if(results.size()==1){
					mainHash = (Hashtable)results.get("curHash");
				}else{
					mainHash = (Hashtable)results.get("curHash");
					subHash1 = (Hashtable)results.get("groupHash");
					subHash2 = (Hashtable)results.get("realHash");
				}
				if(mainHash != null && mainHash.size()>0 ){
					Enumeration eNum = mainHash.keys();
					while(eNum != null && eNum.hasMoreElements()){
						String preKey = (String)eNum.nextElement();
						ArrayList ar = (ArrayList)mainHash.get(preKey);
						double maxCTime = ((Double) ar.get(0)).doubleValue();
						double currCTime = ((Double) ar.get(1)).doubleValue();
						double gCount = -5;
						double rCount = -5;
					
						// Detail rows are built only when both the group table and the real table
						// exist for this call.
						if(subHash1 != null && subHash1.size()>0 && subHash2 != null && subHash2.size()>0 && results.size()>1){
							ArrayList sArr1 = (ArrayList)subHash1.get(preKey);
							ArrayList sArr2 = (ArrayList)subHash2.get(preKey);
		    				if(sArr1 != null && sArr1.size()>0){
		    					// Integer division before widening to double: 10 group tokens give
		    					// 2 rows, and a trailing partial row is not counted.
		    					gCount = (sArr1.size())/5;
		    					if(gCount>0){
									ddList1 = new ArrayList();
		    						for(int i=0;i<sArr1.size();i+=5){
		    							String mes1 = (String)sArr1.get(i);
		    							String mes2 = (String)sArr1.get(i+1);
		    							String mes3 = (String)sArr1.get(i+2);
		    							String mes4 = (String)sArr1.get(i+3);
		    							String mes5 = (String)sArr1.get(i+4);
		    							String tmp1 = "";
		    							String hy = "-";
		    							// Nine fields: the five group values followed by four "-".
		    							// Real rows use five "-" followed by four values, so both
		    							// kinds share one nine-column layout.
		    							String ddStr1 = mes1+fieldSep+mes2+fieldSep+mes3+fieldSep+mes4+fieldSep+mes5+fieldSep+hy+fieldSep+hy+fieldSep+hy+fieldSep+hy;  
		    							System.out.println("ddLine1===>"+ddStr1+",groupCount===>"+gCount);
										if(ddStr1 != null){
											ddList1.add(ddStr1);
											ddHash1.put(preKey,ddList1);
										}
		    						}
		    					}
		    				}
		    				if(sArr2 != null && sArr2.size()>0){
		    					// Four tokens per real row; for example, 8 tokens give 2 rows.
		    					rCount = (sArr2.size())/4;
		    					if(rCount>0){
									ddList2 = new ArrayList(); 
		    						for(int i=0;i<sArr2.size();i+=4){
		    							String mes1 = (String)sArr2.get(i);
		    							String mes2 = (String)sArr2.get(i+1);
		    							String mes3 = (String)sArr2.get(i+2);
		    							String mes4 = (String)sArr2.get(i+3);
		    							String tmp1 = "";
		    							String hy = "-";
		    							String ddStr2 = hy+fieldSep+hy+fieldSep+hy+fieldSep+hy+fieldSep+hy+fieldSep+mes1+fieldSep+mes2+fieldSep+mes3+fieldSep+mes4; 
										if(ddStr2 != null){
											ddList2.add(ddStr2);
											ddHash2.put(preKey,ddList2);
										}
		    						}
		    					}
		    				}	    				
		    			}
						if(! (preHash == null || preHash.isEmpty() || preHash.size() < 0)){
							double tCTime = ((Double) ar.get(2)).doubleValue();
							tBin =((Double) ar.get(3)).doubleValue();
							tBout =((Double) ar.get(4)).doubleValue();
							tPin =((Double) ar.get(5)).doubleValue();
							tPout =((Double) ar.get(6)).doubleValue();
							double preBin = -5;
							double preBout = -5;
							double preRPin = -5;
							double preRPout = -5;
							double preTCTime = -5;
							
							// A service missing from the previous snapshot keeps -5 as its
							// previous values, so getDiff returns -5 for all of its differences.
							if(preHash.containsKey(preKey)){
								ArrayList arr = (ArrayList)preHash.get(preKey);
								preTCTime = ((Double) arr.get(2)).doubleValue();
								preBin = ((Double) arr.get(3)).doubleValue();
								preBout = ((Double) arr.get(4)).doubleValue();
								preRPin =  ((Double) arr.get(5)).doubleValue();
								preRPout =  ((Double) arr.get(6)).doubleValue();
							}
							double totCtFinal =-5;
							
							// Connections and packets are raw differences; the true flag makes
							// byte differences come back in KB.
							double totCt = getDiff(tCTime, preTCTime ,false);
							double bin = getDiff(tBin, preBin ,true);
							double bout = getDiff(tBout, preBout ,true);
							double rpin = getDiff(tPin, preRPin  ,false);
							double rpout = getDiff(tPout, preRPout ,false);
							
							totCtFinal = totCt;
							// -5 here means no group rows were built this call. It becomes 0
							// unless ddHash1 still holds rows for this service from an earlier
							// call, in which case -5 is reported.
							if(gCount == -5){
								if(!(ddHash1.containsKey(preKey))){
									gCount = 0;
								}
							}
							if(rCount == -5){
								if(!(ddHash2.containsKey(preKey))){
									rCount = 0;
								}
							}							
							// Measure order: group rows, real rows, max connection count, total
							// connection difference, current connection count, bytes in KB, bytes
							// out KB, packets in, packets out.
							ArrayList retArr = new ArrayList();
							retArr.add(new Double(gCount));
							retArr.add(new Double(rCount));
							retArr.add(new Double(maxCTime));
							retArr.add(new Double(totCtFinal));
							retArr.add(new Double(currCTime));
							retArr.add(new Double(bin));
							retArr.add(new Double(bout));
							retArr.add(new Double(rpin));
							retArr.add(new Double(rpout));
							System.out.println(entity+",measureList1===>"+retArr+",preKey===>"+preKey);
							addNewMeasure(preKey, retArr);
							
						}else{
							// first run: no previous values to compute differences from
							ArrayList retArr2 = new ArrayList();
							
							// Only the max connection count is reported on a first run; the
							// current connection count is also -5 here, although it is not a
							// difference.
							retArr2.add(new Double(-5));
							retArr2.add(new Double(-5));
							retArr2.add(new Double(maxCTime));
							retArr2.add(new Double(-5));
							retArr2.add(new Double(-5));
							retArr2.add(new Double(-5));
							retArr2.add(new Double(-5));
							retArr2.add(new Double(-5));
							retArr2.add(new Double(-5));
							addNewMeasure(preKey, retArr2);
							System.out.println(entity+",measureList2===>"+retArr2+",preKey===>"+preKey);
						}
					}
					// Replaced only when results is non-empty, so after a call that parsed nothing
					// the next difference spans both intervals. The shallow clone shares the
					// Double lists, which nothing modifies afterwards.
					preHash = (Hashtable) mainHash.clone();
				}
			}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println(entity+",Exception occur in compute measure for host-"+targetHost+"-"+e.toString());
            }
        }
    /**
     * Returns currVal minus prevVal, divided by 1024 when conv is true, and -5 when the previous
     * value is negative (unknown) or the counter went down. Example: 3072000 after 1024000 with
     * conv gives 2000.0; 5 after 9 gives -5.
     */
    private double getDiff(double currVal, double prevVal, boolean conv){
		double val=-5;
		if(prevVal >=0){
			if(currVal >= prevVal){
				val = currVal - prevVal;
				if(conv){
					val = (val/BYTES_TO_KB);
				}
			}
		}
		return val;
	}
    /**
     * Only charCount 1 is handled. The line must split on ':' into exactly two parts, and the left
     * part must equal the label without its colon. "Total Bytes In: 12345" gives 12345.0; a value
     * containing another ':' gives three parts and -5.
     */
    private double getDataForService(String result, String serviceName, int charCount){
        double einfo=-5;
        try{
            if(charCount==1){
                if(result != null && result.trim().length()>0 && result.trim().startsWith(serviceName)){
                    ArrayList serviceData = splitData(result, ":", 2, 2);
                    if(serviceData.size()==2){
                        String servName = (String)serviceData.get(0);
                        String servValue = (String)serviceData.get(1);
                        String serviceStrValue = serviceName.substring(0, serviceName.length()-1);
                        
                        if(servName != null){
                            if(servName.trim().equals(serviceStrValue)){
                                // Double.parseDouble ignores the leading space left after the
                                // colon.
                                einfo = changeMyType(servValue, 1);
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            einfo = -5;
            e.printStackTrace();
            System.out.println(entity+",Exception ocurred in getDataForService-"+e.toString()+",for host-"+targetHost);
        }
        return einfo;
    }
    /**
     * Only typeVal 1 is handled. A blank or unparsable string gives -5, which the callers treat as
     * not found.
     */
    private double changeMyType(String serviceValues, int typeVal){
        double einfo=-5;
        if(typeVal==1){
            try{
                if(serviceValues != null && serviceValues.trim().length()>0){
                    double d = Double.parseDouble(serviceValues);
                    einfo = d;
                }else{
                    einfo = -5;
                }
            }catch(Exception e){
                einfo = -5;
                e.printStackTrace();
                System.out.println(entity+",Exception ocurred in changeMyType-"+e.toString()+",for host-"+targetHost);
            }
        }
        return einfo;
    }
    /**
     * choosen 1 splits on whitespace and ignores argument. choosen 2 treats every character of
     * argument as a delimiter, and runs of delimiters collapse. Unless the token count equals
     * choosenLength exactly, the list comes back empty.
     */
    private ArrayList splitData(String result, String argument, int choosen, int choosenLength){
        ArrayList serviceData = new ArrayList();
        try{
            if(choosen==1){
                StringTokenizer sToken = new StringTokenizer(result);
                if(sToken.countTokens()==choosenLength){
                    while(sToken.hasMoreTokens()){
                        String mes1 = sToken.nextToken();
                        serviceData.add(mes1);
                    }
                }
            }else if(choosen==2){
                StringTokenizer sToken = new StringTokenizer(result, argument);
                if(sToken.countTokens()==choosenLength){
                    while(sToken.hasMoreTokens()){
                        String mes1 = sToken.nextToken();
                        serviceData.add(mes1);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            System.out.println(entity+",Exception ocurred in splitdata-"+e.toString()+",for host-"+targetHost);
        }
        return serviceData;
    }
    /**
     * Errors are only logged, so computeMeasures then goes on to read whatever the log file holds.
     */
    private void executeCLICommands(ArrayList commandList) {
       
        try {
	        ChannelShell channel = getChannel();
            System.out.println("Sending commands...");
            sendCommands(channel, commandList);
            readChannelOutput(channel);
            System.out.println("Finished sending commands!");
            
        
        } catch (Exception e) {
        	e.printStackTrace();
        	System.out.println(entity+"Error ocurred during executeCLICommands:"+e.toString()+",for host-"+targetHost);
        }
    }
    /**
     * Deletes the previous capture first, so each call's file holds only this session's output.
     * The loop ends only when the remote side closes the channel, which the "exit" from
     * sendCommands is expected to cause.
     */
    private void readChannelOutput(ChannelShell channel) {
        byte[] buffer = new byte[5024];
        try {
        	if(tmpFile.exists()){
        		tmpFile.delete();
        	}
            BufferedWriter bw1 = new BufferedWriter(new FileWriter(tmpFile));
            InputStream in = channel.getInputStream();
            String line = "";

            while (true) {
                while (in.available() > 0) {
                    int i = in.read(buffer, 0, 5024);
                    if (i < 0) {
                        break;
                    }
                    // Each chunk is decoded separately with the platform default charset.
                    bw1.write(new String(buffer, 0, i));
                }

                if (channel.isClosed()) {
                    break;
                }
                try {
                    // Polls every 100 ms when no data is available, instead of blocking on read.
                    Thread.sleep(100);
                } catch (Exception ee) {
                	ee.printStackTrace();
                	System.out.println(entity+",Exception occur for Thread Method "+ee.toString()+",for host-"+targetHost);
                }
            }
            bw1.close();
        } catch (Exception e) {
	    	e.printStackTrace();
        	System.out.println(entity+",Error while reading channel output: "+e.toString()+",for host-"+targetHost);
        }
       
    }
    /**
     * Reads the whole capture file into a list, one entry per line. If the file is missing or
     * unreadable, the list is empty or partial.
     */
    public ArrayList readDataFromLog() {
        
    	ArrayList arrayList = new ArrayList();
    	String path = "";
        try{
        	path = com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/"
			+ this.reportingName + "_ANLBVSTestLog";
        	BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
        	String fileLine = null;
        		while((fileLine = in.readLine()) != null){
        			arrayList.add(fileLine);
        		}
        		in.close();
        	}catch(Exception e){
        		e.printStackTrace();
            	System.out.println(entity+",Exception occur readDataFromLog for host-"+targetHost+"-"+e.toString());
        	}
        	return arrayList;
        
        
      }
    /**
     * Each command is followed by "\n" plus println's line end, so the shell also receives a blank
     * line. "en" is followed by the enable password line. Nothing is sent until the single flush
     * at the end.
     */
    private void sendCommands(ChannelShell channel, ArrayList commandList){
    	
        try{
            PrintStream commander = new PrintStream(channel.getOutputStream());
            
            for(int i=0; i<commandList.size(); i++){
                String cmd1 = (String)commandList.get(i);
                if(cmd1.trim().equals("en")){
                    commander.print(cmd1+"\n");
                    commander.println(enPassword+"\n");
                }else{
                    commander.println(cmd1+"\n");
                }
            }
            // Closing the remote shell is what lets readChannelOutput leave its loop.
            commander.println("exit");
            commander.flush();
        }catch(Exception e){
        	e.printStackTrace();
        	System.out.println(entity+",Error while sending commands: "+e.toString()+",for host-"+targetHost);
        }
    }
    /**
     * Reuses the connected channel field. If opening fails, it returns the field as it is, which
     * may be null or unconnected.
     */
    private ChannelShell getChannel(){
    	try {
    		if(channel == null ||  !channel.isConnected()){
    			try {
					channel = (ChannelShell)  getSession().openChannel("shell");
					// Opens the shell without a pseudo-terminal.
					channel.setPty(false);
					channel.connect();
		        
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(entity+",Exception occur while opening channel: "+e.toString()+",for host-"+targetHost);
				}
    		}
		} catch (Exception e) {
			e.printStackTrace();
        	System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for host-"+targetHost);
		}
		return channel;
    	
    }
    /**
     * Reconnects only when there is no session or it has dropped; failures leave the field as
     * connect set it.
     */
    private Session getSession(){
    	try {
    		if(session == null || !session.isConnected()){
    			session = connect(targetHost, userName, password);
    		}
		} catch (Exception e) {
			e.printStackTrace();
        	System.out.println(entity+",Exception occur in session creation "+e.toString()+",for host-"+targetHost);
		}
    	
    	return session;
    }
    /**
     * Assigns the session field directly and returns it even when connect failed, so callers may
     * receive an unconnected session. Authentication uses the password only.
     */
    private Session connect(String hostname, String username, String password){
        JSch jSch = new JSch();
        try {
            // Host keys are looked up in known_hosts under the running user's home directory.
            jSch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            session = jSch.getSession(username, hostname, port);

            Properties config = new Properties();
            // a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
            config.put("StrictHostKeyChecking", jSch.getHostKeyRepository().getHostKey(port == 22 ? hostname : "[" + hostname + "]:" + port, null).length > 0 ? "yes" : "no");
            session.setConfig(config);
            session.setPassword(password);
            System.out.println("Connecting SSH to " + hostname + " - Please wait for few seconds... ");
            session.connect();
            System.out.println("Connected!");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(entity+",An Exception occurred while connecting to "+ hostname+": " + e.toString());
        }
        return session;
    }
	/**
	 * Runs one cycle with an empty control table. With preHash empty it takes the first-run
	 * branch, so only the max connection count gets a real value.
	 */
	public static void main (String args[]) {
		ANLBVSTest test = new ANLBVSTest(args);
		try{
			Hashtable ctrlTable = new Hashtable();
			test.computeMeasures(ctrlTable);
		}catch(Exception e){
			e.printStackTrace();
        	System.out.println("Exception occur in the main method of ANLBVSTest:"+e.toString());
		}
	}
	
}
