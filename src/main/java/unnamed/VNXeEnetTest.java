/*
 * Collects health and traffic measures for the Ethernet ports of a VNXe storage system by running
 * command-line queries and parsing their text output. collectMeasures first runs a port listing
 * and splits it into one record per port, keyed by SP and port ID. It then runs four summary
 * traffic queries over a time range (bytes in, bytes out, packets in, packets out) and appends
 * each port's maximum and average to that port's record. Each port is finally reported through
 * addNewMeasure as nine numbers, and detail lines go into the public tables, which freeTest
 * replaces with empty ones. Command paths, version maps, fieldSep, timing and reporting helpers
 * come from VNXeBase.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * @About  Monitor's VNX Ethernet Ports and performance metrics.
 * @Technology VNXE
**/
public class VNXeEnetTest extends VNXeBase
{
	/**
	 * Maps a port key (SP value upper-cased, a slash, then the ID) to a one-element list holding
	 * that port's fieldSep-joined detail line. Only ports whose health value is above 1 are added.
	 */
	public Hashtable vnxEEtherNetDDHT = new Hashtable();
	/**
	 * Maps a port name to its list of 17-field sample lines built from the bytes-in detail rows,
	 * with values scaled to KB. A port is added only when its maximum bytes in is above zero.
	 */
	public Hashtable vnxEEtherNetAvgBandwidthInDDHT = new Hashtable();
	/**
	 * Same as the bytes-in table but for bytes out, with the value in the fifteenth field and
	 * added only when maximum bytes out is above zero.
	 */
	public Hashtable vnxEEtherNetAvgBandwidthOutDDHT = new Hashtable();

	/**
	 * Sample lines for packets in, with values unscaled in the sixteenth field. A port is added
	 * only when its maximum packets in is above zero.
	 */
	public Hashtable vnxEEtherNetAvgPacketsInDDHT = new Hashtable();
	/**
	 * Sample lines for packets out, with values unscaled in the seventeenth field. A port is added
	 * only when its maximum packets out is above zero.
	 */
	public Hashtable vnxEEtherNetAvgPacketsOutDDHT = new Hashtable();

	
	/**
	 * Width of every reported row: the health value plus a maximum and an average for each of the
	 * four traffic kinds. It also sizes the fallback rows of -5.0 values.
	 */
	private static final int VNXE_ETHERNET_MEASURE_COUNT = 9;
	
	/**
	 * Hands the object ID parts to VNXeBase and fixes the row width to nine before anything is
	 * reported.
	 */
	public VNXeEnetTest(String[]  objectIdParts){
		
		super(objectIdParts);
		setMeasureCount(VNXE_ETHERNET_MEASURE_COUNT);
	}	
	
	/**
	 * Swaps all five public tables for new empty ones, so entries from an earlier collection do
	 * not carry into the next one.
	 */
	public void freeTest(){
		
			vnxEEtherNetDDHT = new Hashtable();
			vnxEEtherNetAvgBandwidthInDDHT = new Hashtable();
			vnxEEtherNetAvgBandwidthOutDDHT = new Hashtable();

			vnxEEtherNetAvgPacketsInDDHT = new Hashtable();
			vnxEEtherNetAvgPacketsOutDDHT = new Hashtable();

	}
	
	
	/**
	 * Normal entry point: debug off, which means the flag reaching collectMeasures as addFlag is
	 * false and rows do get reported.
	 */
	public void computeMeasures(Hashtable measureIdLookup){
		//Debug mode false
		debugComputeMeasures(measureIdLookup,false);
	}
	
	/**
	 * Passes spaIP as the address argument. The debug value arrives in collectMeasures as addFlag,
	 * so a debug run parses and prints but skips every addNewMeasure call.
	 */
	public void debugComputeMeasures(Hashtable measureIdLookup,boolean debug){
		
			//Get metrics result for Storage procesor port
			this.collectMeasures(measureIdLookup,this.spaIP,debug);
	}
		
	/**
	 * Runs the port listing, then the four traffic passes, then reports one nine-value row per
	 * port. Printing here follows the debug member from VNXeBase, while addFlag only suppresses
	 * addNewMeasure. Failing commands, known connection error texts, empty output or a missing
	 * time range end the method early. Any exception is caught at the end and logged.
	 */
	public void collectMeasures(Hashtable measureIdLookup,String serIPAddress,boolean addFlag){
	
		try{
						
			ArrayList	outputLines		 	= null;
			String		commandKey		 	= null;
			// Port attributes live outside the per-line loop and are not cleared between blocks. A
			// value stays set until a later line of the same kind overwrites it.
			String		mtuSize			 	= null;
			String		requestedMtuSize 	= null;
			String		availableMtuSizes 	= null;
			String		speed			 	= null;
			String		requestedSpeed 		= null;
			String		availableSpeeds 	= null;
			
			// Only versions 1600 and 3200 pick a command key; the same version test later picks
			// the four traffic commands.
			if(vnxeVersion.equalsIgnoreCase("1600")){
				
				commandKey	= VNXE_1600_CMDS.get("ethernet");
				
			}
			else if(vnxeVersion.equalsIgnoreCase("3200")){
				
				commandKey	= VNXE_3200_CMDS.get("ethernet");
			}
			
			String 	command						= cmdPath+" "+commandKey;
			
			// In debug mode the cmdPathDebug form of the command is printed instead of the one
			// actually run.
			if(debug){
				printOut(cmdPathDebug+" "+commandKey);
			}
			
			// Port records keyed as SPA/eth2 style strings; the layout of each value list is
			// described where it is built.
			Hashtable vnxeEthernetHT			= new Hashtable();
			// The result is used as a list of two lists: index 0 holds standard output lines and
			// index 1 holds error lines. UTF-16 is passed as the output charset.
			outputLines							= egu.getExecOutputLines(command,tmp_timeout,command,"UTF-16");
			
			// Fewer than two elements means no usable result, and the final else logs it and
			// returns.
			if((outputLines != null)&&(!outputLines.isEmpty())&&(outputLines.size()>=2)){
					ArrayList OutputArrayList	= (ArrayList)outputLines.get(0); 
					ArrayList OutputError		= (ArrayList)outputLines.get(1);
					
					// Error lines are only logged; parsing still goes on if standard output has
					// lines.
					if((OutputError != null)&&(!OutputError.isEmpty())&&(OutputError.size()>0)){

						printOut("[Error] OutputArrayList error line "+OutputError+" OutputArrayList lines "+OutputArrayList, debug);
						putErrorMessageToLogfile("[Error] OutputArrayList error line "+OutputError+" OutputArrayList lines "+OutputArrayList);				
						printOut("Error in execute commands", debug);
						putErrorMessageToLogfile("Error in execute commands");
					}
					else if((OutputArrayList == null)||(OutputArrayList.isEmpty())||(OutputArrayList.size()==0)){
						printOut("[Error] OutputArrayList error line "+OutputError+" OutputArrayList lines "+OutputArrayList, debug);
						putErrorMessageToLogfile("[Error] OutputArrayList error line "+OutputError+" OutputArrayList lines "+OutputArrayList);				
						printOut("Error in execute commands output null", debug);
						putErrorMessageToLogfile("Error in execute commands output null");
						return;
					}
					if((OutputArrayList != null)&&(!OutputArrayList.isEmpty())&&(OutputArrayList.size()>0)){
					
						String		name				= null;
						String 		ethernetStatus		= null;
						String		spaid				= null;
						String		protocol			= null;
						String 		healthDetails 		= null;
						String 		aggregatedPortID	= null;
						String 		connectorType 		= null;
						String 		macAddress			= null;
						String 		id					= null;
						String  	currentLine			= null;
						// -5.0 is the placeholder for a missing measure throughout. It is replaced
						// by checkStateForPort before each record is stored.
						double 		ethernetState 		= -5.0;
						int			listSize			= OutputArrayList.size();
						String  	outputTmpLine		= null;
										
						// The listing is a run of blocks, each opened by an ID line and followed
						// by label = value lines. Each new ID line flushes the block gathered so
						// far, and the last block is flushed after the loop.
						for(int i=0;i<listSize;i++){
							
							String OutputLine = ((String)OutputArrayList.get(i)); 
							
							if((OutputLine != null)&&(OutputLine.trim().length() != 0)){
								
								OutputLine 	= OutputLine.trim();
								// Tests use the lower-cased copy, while values are cut from the
								// trimmed original so their case is kept.
								outputTmpLine = OutputLine.toLowerCase();
								
								printOut("OutputLine-------> :"+OutputLine, debug);
								printOut("OutputTmpLine-------> :"+outputTmpLine, debug);
								
								// Each of these known failure texts ends the whole run at its
								// first appearance, with nothing reported.
								if (outputTmpLine.startsWith("the system was unable to connect to the storage server")){
									
									printOut(OutputLine);
									putErrorMessageToLogfile(OutputLine);
									return;
								}
								else if(outputTmpLine.startsWith("you do not have access to perform the requested operation")){
									
									printOut("Error in Connection either user/pass incorrect : "+OutputLine);
									putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+OutputLine);
									return;
								}
								else if(outputTmpLine.startsWith("internal error on server side")){
								
									printOut("Error Internal error on server side : "+OutputLine);
									putErrorMessageToLogfile("Error Internal error on server side : "+OutputLine);
									return;
								}                                                                      
								else if(outputTmpLine.startsWith("remote server is not available")){
								
									printOut("Error Remote server is not available : "+OutputLine);
									putErrorMessageToLogfile("Error Remote server is not available : "+OutputLine);
									return;
								}
								
								//Get Ethernet ID
								if((outputTmpLine.indexOf("id") > -1)&&(outputTmpLine.indexOf("aggregated port id") < 0)){
									
									StringTokenizer eTokens	= new StringTokenizer(outputTmpLine);
									String ethertnettoken	= null;
									boolean ethernetFlag  	= false;
									
									while (eTokens.hasMoreTokens()){
									
										ethertnettoken	  	= (eTokens.nextToken()).trim();
										
										if(ethertnettoken.equalsIgnoreCase("id")){
											
											ethernetFlag 		= true;
										}
									}
									if(ethernetFlag){
									
										// The value after the equals sign is held aside until the
										// previous block has been stored.
										String currentEthernetId	= getTokens(OutputLine,"=");
										
										// A non-empty id means a block is already open, so that
										// block is stored before the new ID replaces it. On the
										// first ID there is nothing to flush.
										if((id != null)&&(id.trim().length() != 0)){
											
											ethernetState	= checkStateForPort(ethernetStatus);
											
											// The detail line has 17 fieldSep-joined fields:
											// twelve attributes in this order, then five dashes.
											// That matches the width of the sample lines built
											// later, which carry the SP token and values in fields
											// 13 to 17. The port name is kept out of this line.
											currentLine	=					spaid			+fieldSep+
																				protocol		+fieldSep+
																				healthDetails	+fieldSep+
																				mtuSize			+fieldSep+
																				requestedMtuSize+fieldSep+
																				availableMtuSizes+fieldSep+
																				speed			+fieldSep+
																				requestedSpeed	+fieldSep+
																				availableSpeeds	+fieldSep+
																				aggregatedPortID+fieldSep+
																				connectorType	+fieldSep+
																				macAddress		+fieldSep+
																				"-"				+fieldSep+
																				"-"				+fieldSep+
																				"-"				+fieldSep+
																				"-"				+fieldSep+
																				"-";
											
											// Record layout: index 0 is the health value, 1 the
											// port name and 2 the detail line. Each of the four
											// traffic passes later appends a maximum and an
											// average, filling indexes 3 to 10.
											ArrayList values = new ArrayList();
											values.add(new Double(ethernetState));
											values.add(name);
											values.add(currentLine);
											
											// A port ID that came back as -5 is not stored. The
											// key joins the upper-cased SP and the ID: SP spa and
											// ID eth2 give SPA/eth2. An SP of -5 was already
											// turned into a dash, giving -/eth2.
											if((id != null)&&(id.trim().length()>0)&&(!id.equalsIgnoreCase("-5")))
											vnxeEthernetHT.put(spaid.toUpperCase()+"/"+id, values);
											
											id = currentEthernetId;
										}
										else{
										
											id = currentEthernetId;
										}
									}
								}
								
									
								//Health state 
								if(outputTmpLine.startsWith("health state")){
									
									// Raw health text, kept for checkStateForPort when the block
									// is flushed.
									ethernetStatus = getTokens(OutputLine,"=");
								}
								//Service Processor
								if(outputTmpLine.startsWith("sp") && !outputTmpLine.startsWith("speed")){
									
									spaid   = getTokens(OutputLine,"=");
									
									// A -5 result becomes a dash here and for every attribute
									// below, so the detail line shows a dash rather than the
									// placeholder number.
									if(spaid.equalsIgnoreCase("-5"))
										spaid = "-";
								}

								//Name 
								if(outputTmpLine.startsWith("name")){
									
									name   = getTokens(OutputLine,"=");
									
									if(name.equalsIgnoreCase("-5"))
										name = "-";
								}

								//protocols
								if(outputTmpLine.startsWith("protocols")){
									
									protocol   = getTokens(OutputLine,"=");
									
									if(protocol.equalsIgnoreCase("-5"))
										protocol = "-";
								}
								
								//Health Details
								if(outputTmpLine.startsWith("health details")){
									
									healthDetails   = getTokens(OutputLine,"=");
									
									if(healthDetails.equalsIgnoreCase("-5"))
										healthDetails = "-";
								}
								
								//Aggregated Port ID
								if(outputTmpLine.startsWith("aggregated port id")){
									
									aggregatedPortID   = getTokens(OutputLine,"=");
									
									if(aggregatedPortID.equalsIgnoreCase("-5"))
										aggregatedPortID = "-";
								}

								//Connector Type 
								if(outputTmpLine.startsWith("connector type")){
									
									connectorType   = getTokens(OutputLine,"=");
									
									if(connectorType.equalsIgnoreCase("-5"))
										connectorType = "-";
								}
								
								//MTUSize
								if(outputTmpLine.startsWith("mtu size")){
									
									mtuSize   = getTokens(OutputLine,"=");
									
									if(mtuSize.equalsIgnoreCase("-5"))
										mtuSize = "-";
								}
								
								//MAC Address
								if(outputTmpLine.startsWith("mac address")){
									
									macAddress   = getTokens(OutputLine,"=");
									
									if(macAddress.equalsIgnoreCase("-5"))
										macAddress = "-";
								}
								
								
							    //Requested MTUSize
								if(outputTmpLine.startsWith("requested mtu size")){
									
									requestedMtuSize   = getTokens(OutputLine,"=");
									
									if(requestedMtuSize.equalsIgnoreCase("-5"))
										requestedMtuSize = "-";
								}
							
								
								//availableMtuSizes
								if(outputTmpLine.startsWith("available mtu sizes")){
									
									availableMtuSizes   = getTokens(OutputLine,"=");
									
									if(availableMtuSizes.equalsIgnoreCase("-5"))
										availableMtuSizes = "-";
								}
								//speed
								if(outputTmpLine.startsWith("speed")){
									
									speed   = getTokens(OutputLine,"=");
									
									if(speed.equalsIgnoreCase("-5"))
										speed = "-";
								}
								
							    //requestedSpeed
								if(outputTmpLine.startsWith("requested speed")){
									
									requestedSpeed   = getTokens(OutputLine,"=");
									
									if(requestedSpeed.equalsIgnoreCase("-5"))
										requestedSpeed = "-";
								}
								//availableSpeeds
								if(outputTmpLine.startsWith("available speeds")){
									
									availableSpeeds   = getTokens(OutputLine,"=");
									
									if(availableSpeeds.equalsIgnoreCase("-5"))
										availableSpeeds = "-";
								}
								
								 
						
							}	
										
									
									
						}//for loop
					
						// The final block has no following ID line to flush it, so it is stored
						// here by the same rules.
						ethernetState	= checkStateForPort(ethernetStatus);
						//Last Value add to hashtable

						currentLine =	spaid			+fieldSep+
										protocol		+fieldSep+
										healthDetails	+fieldSep+
										mtuSize			+fieldSep+
										requestedMtuSize+fieldSep+
										availableMtuSizes+fieldSep+
										speed			+fieldSep+
										requestedSpeed	+fieldSep+
										availableSpeeds	+fieldSep+
										aggregatedPortID+fieldSep+
										connectorType	+fieldSep+
										macAddress		+fieldSep+
										"-"				+fieldSep+
										"-"				+fieldSep+
										"-"				+fieldSep+
										"-"				+fieldSep+
										"-";
						
						ArrayList values = new ArrayList();
						values.add(new Double(ethernetState));
						values.add(name);
						values.add(currentLine);
						// If no ID line was ever seen, id is still null and nothing is stored,
						// leaving the port table empty.
						if((id != null)&&(id.trim().length()>0)&&(!id.equalsIgnoreCase("-5")))
						vnxeEthernetHT.put(spaid.toUpperCase()+"/"+id, values);
						
					}
					// With no ports parsed, the matching else branch reports one row of nine -5.0
					// values and returns.
					if((vnxeEthernetHT != null)&&(!vnxeEthernetHT.isEmpty())&&(vnxeEthernetHT.size()!=0)){
										
						//get the time range
						ArrayList strArrayList=new ArrayList();
						String timecmd="";
						// timeConvertion must give exactly two strings, a start and an end time.
						// Anything else leads to the branch that logs and returns.
						strArrayList=timeConvertion();
						
						if((strArrayList != null)&&(!strArrayList.isEmpty())&&(strArrayList.size()==2)){
							
							String starttime=(String)strArrayList.get(0);
							String endtime=(String)strArrayList.get(1);
							
							// Every traffic query shares these range, interval and summary
							// options.
							timecmd="-from '"+starttime+"' -to  '"+endtime+"' -interval "+ intervalCLI+" -summary";
							// Holds the getDDHT result for each traffic kind under BYTESIN,
							// BYTESOUT, PACKETSIN or PACKETSOUT.
							Hashtable DDHT = new Hashtable();
							
							ArrayList commandKeyList			= new ArrayList();
							
							// The order of these four keys fixes their meaning. Pass 0 is bytes
							// in, 1 bytes out, 2 packets in and 3 packets out. This matches both
							// the DDHT labels chosen by pass number and the record index pairs
							// 3-4, 5-6, 7-8 and 9-10.
							if(vnxeVersion.equalsIgnoreCase("1600")){
								commandKeyList.add(VNXE_1600_CMDS.get("ethernetByteIn"));
								commandKeyList.add(VNXE_1600_CMDS.get("ethernetByteOut"));
								commandKeyList.add(VNXE_1600_CMDS.get("ethernetPacketIn"));
								commandKeyList.add(VNXE_1600_CMDS.get("ethernetPacketOut"));
							}
							else if(vnxeVersion.equalsIgnoreCase("3200")){
								
								commandKeyList.add(VNXE_3200_CMDS.get("ethernetByteIn"));
								commandKeyList.add(VNXE_3200_CMDS.get("ethernetByteOut"));
								commandKeyList.add(VNXE_3200_CMDS.get("ethernetPacketIn"));
								commandKeyList.add(VNXE_3200_CMDS.get("ethernetPacketOut"));
							}
							// Each pass appends one maximum and one average to every port record.
							// The later reads of indexes 3 to 10 hold only if all four passes run
							// to the end.
							for(int t=0;t<commandKeyList.size();t++){
							command							= cmdPath + " "+ (String)commandKeyList.get(t)+" "+timecmd ;
							
							if(debug){
								printOut(cmdPathDebug+" "+commandKeyList.get(t)+" "+timecmd);
							}
							
							
							outputLines=egu.getExecOutputLines(command,tmp_timeout,command,"UTF-16");
							
							// A missing result on any pass ends the whole run, with nothing
							// reported for any port.
							if((outputLines == null)||(outputLines.isEmpty())||(outputLines.size()<2)){
							printOut("Error  outarraylist value is null");
							putErrorMessageToLogfile("Error  outarraylist value is null");
							return;
							}
							else{
								
								OutputArrayList=(ArrayList)outputLines.get(0); 
								OutputError=(ArrayList)outputLines.get(1);
								
								// As with the listing, error lines are logged without stopping the
								// pass.
								if((OutputError != null)&&(!OutputError.isEmpty())&&(OutputError.size()>0)){
									
									printOut("[Error] OutputArrayList error line "+OutputError+" OutputArrayList lines "+OutputArrayList, debug);
									putErrorMessageToLogfile("[Error] OutputArrayList error line "+OutputError+" OutputArrayList lines "+OutputArrayList);				
									printOut("Error in execute commands", debug);
									putErrorMessageToLogfile("Error in execute commands");
								}
								else if((OutputArrayList == null)||(OutputArrayList.isEmpty())||(OutputArrayList.size()==0)){
									printOut("[Error] OutputArrayList error line "+OutputError+" OutputArrayList lines "+OutputArrayList, debug);
									putErrorMessageToLogfile("[Error] OutputArrayList error line "+OutputError+" OutputArrayList lines "+OutputArrayList);				
									printOut("Error in execute commands output null", debug);
									putErrorMessageToLogfile("Error in execute commands output null");
									return;
								}
								if(OutputArrayList != null){
								
									String outputTmpLine = null;
									// Tracks where the pass is in the output. Rows before the
									// Summary line are detail rows; after it, Average and Maximum
									// headers decide which table the following rows fill.
									boolean ethernetSummary=false;
									boolean ethernetAverage=false;
									boolean ethernetMax = false;
									// Summary values for this pass, keyed by the port name that
									// getSPLineKeyValues returns.
									Hashtable ethernetMaxHT = new Hashtable();
									Hashtable ethernetAvgHT = new Hashtable();
									
									// Detail rows for this pass: port name mapped to a list of
									// entries of label, SP text and value string.
									Hashtable storageEthernetDetailHT=new Hashtable();
									int listSize=OutputArrayList.size();
									
									// Carries the latest first-column label that is not SPA or
									// SPB, and is attached to every detail row read after it.
									String SPDiskLabel= "";
									for(int i=0;i<listSize;i++){
									
										String OutputLine = ((String)OutputArrayList.get(i)); 
										
										if((OutputLine != null)&&(OutputLine.trim().length() != 0)){
											
											OutputLine = OutputLine.trim();
											outputTmpLine = OutputLine.toLowerCase();
										
											printOut("OutputLine-------> :"+OutputLine, debug);
											printOut("OutputTmpLine-------> :"+outputTmpLine, debug);
											
											//Summary tokens
											if(outputTmpLine.startsWith("summary")){
												
												ethernetSummary=true;
												
											}
											
											if(ethernetSummary==false){
												
												// Only rows mentioning spa or spb are data rows.
												// Their first |-separated cell is either an SP name
												// or a label.
												if((outputTmpLine.indexOf("spa")>-1)||(outputTmpLine.indexOf("spb")>-1)){
													
												StringTokenizer starTokens=new StringTokenizer(OutputLine,"|");
												String spName=null;
												if(starTokens.countTokens()==0){
													spName="-";
												}
												else{
													spName=(starTokens.nextToken()).trim();
												}
													//Keep the label unless it is SPA or SPB
													if((spName.trim().length()>0)&&(spName != null)){
														
														// A first cell of SPA or SPB leaves the previous
														// label in place.
														if((!spName.equalsIgnoreCase("SPA"))&&(!spName.equalsIgnoreCase("SPB"))){
															
															SPDiskLabel=spName;
														}
													}
												if((outputTmpLine.indexOf("spa")>-1)||(outputTmpLine.indexOf("spb")>-1)){
												
												
													// getSPLineKeyValues must return exactly three
													// items, read as port name, SP text and a Double
													// value. Any other result leaves the row unused.
													ArrayList spRecordList=getSPLineKeyValues(OutputLine);
													
													String EtherName = "-";
													String SPtokens	= "-";
													double values   = 0.0;
													
												  if((spRecordList != null)&&(!spRecordList.isEmpty())&&(spRecordList.size()==3)){
												
													EtherName		= (String) spRecordList.get(0);
													SPtokens		= (String) spRecordList.get(1);
													values  	    = (Double) spRecordList.get(2);
													
													// Rows for the same port name collect in one list in
													// output order, whichever branch creates the list.
													if(storageEthernetDetailHT.containsKey(EtherName)){
														
														String svalues=(new Double(values)).toString();
														ArrayList finalArraylist=(ArrayList)storageEthernetDetailHT.get(EtherName);
														
														ArrayList arraylist=new ArrayList();
														arraylist.add(SPDiskLabel);
														arraylist.add(SPtokens);
														arraylist.add(svalues);
														finalArraylist.add(arraylist);
														storageEthernetDetailHT.put(EtherName,finalArraylist);
														
													}
													else{
														String svalues=(new Double(values)).toString();
														ArrayList arraylist=new ArrayList();
														arraylist.add(SPDiskLabel);
														arraylist.add(SPtokens);
														arraylist.add(svalues);
														ArrayList finalArraylist=new ArrayList();
														finalArraylist.add(arraylist);
														storageEthernetDetailHT.put(EtherName,finalArraylist);
														
													}
												}
												}
												}
											}
										
										if(ethernetSummary){
											
											//Average
											if(outputTmpLine.startsWith("average")){
												
												ethernetAverage=true;
											}
											if(outputTmpLine.startsWith("maximum")){
												
												ethernetMax=true;
												ethernetAverage=false;
												
											}
											if(ethernetAverage){
												
												if((outputTmpLine.indexOf("spa")>-1)||(outputTmpLine.indexOf("spb")>-1)){
													
													ArrayList spRecordList=getSPLineKeyValues(OutputLine);
													String EtherName="-";
													String SPtokens="-";
													double values=0.0;
													
													if((spRecordList != null)&&(!spRecordList.isEmpty())&&(spRecordList.size()==3)){
													
														EtherName=(String) spRecordList.get(0);
														SPtokens=(String) spRecordList.get(1);
														values=(Double) spRecordList.get(2);
														
														// One value per port name; a repeated name
														// overwrites the earlier value.
														ethernetAvgHT.put(new String(EtherName),new Double(values));
													}
												}	
											}
											if(ethernetMax){
											
												if((outputTmpLine.indexOf("spa")>-1)||(outputTmpLine.indexOf("spb")>-1)){
												
													ArrayList spRecordList=getSPLineKeyValues(OutputLine);
													
													String EtherName="-";
													String SPtokens="-";
													double values=0.0;
													
													if((spRecordList != null)&&(!spRecordList.isEmpty())&&(spRecordList.size()==3)){
													
														EtherName		= (String) spRecordList.get(0);
														SPtokens 		= (String) spRecordList.get(1);
														values  		= (Double) spRecordList.get(2);
														
														ethernetMaxHT.put(new String(EtherName),new Double(values));
													
													}
												}
											}
											
										}
									}
								
									
									}
									printOut("spMaxValueHT "+ethernetMaxHT);
									printOut("spAvgValueHT "+ethernetAvgHT);
									
									// Detail rows are grouped by getDDHT and stored under this
									// pass's label. A pass with no detail rows leaves its label
									// out of DDHT.
									if((storageEthernetDetailHT != null)&&(!storageEthernetDetailHT.isEmpty())&&(storageEthernetDetailHT.size()>0)){
										
									Hashtable getAvghashtable=getDDHT(storageEthernetDetailHT);
										
										if(t==0){
											DDHT.put("BYTESIN",getAvghashtable);
										}
										if(t==1){
											DDHT.put("BYTESOUT",getAvghashtable);
										}
										if(t==2){
											DDHT.put("PACKETSIN",getAvghashtable);
										}
										if(t==3){
											DDHT.put("PACKETSOUT",getAvghashtable);
										}
									}
									
									
									
									// Same fallback as for an empty listing: one row of nine -5.0
									// values, then return.
									if((vnxeEthernetHT == null)||(vnxeEthernetHT.isEmpty())||(vnxeEthernetHT.size()<=0)){
										ArrayList measureArrayList = new ArrayList();
										
										for (int i=0;i<VNXE_ETHERNET_MEASURE_COUNT;i++)
										{
											measureArrayList.add(new Double(-5.0));
										}
										
										if(!addFlag)
										addNewMeasure(measureArrayList);
										
										printOut("Error : measureArrayList value is empty");
										putErrorMessageToLogfile("measureArrayList value is empty");
										return;
									}
									else{
										
										// The port key itself is looked up in both summary tables,
										// so only ports whose summary name equals that key get
										// real numbers. Others get -5.0 in that slot. For example,
										// SPA/eth2 present in both tables appends its maximum,
										// then its average.
										Enumeration ethernetIterator=vnxeEthernetHT.keys();
																				
										while((ethernetIterator != null)&&(ethernetIterator.hasMoreElements())){
											
											String key=(String)ethernetIterator.nextElement();
											ArrayList measurelistArrayList = (ArrayList)vnxeEthernetHT.get(key);	
											
											printOut("Key "+key);
											
											if(ethernetMaxHT.containsKey(key)){
												
												Double maxValue=(Double)ethernetMaxHT.get(key);
												measurelistArrayList.add(new Double(maxValue));
											}
											else{
												
												measurelistArrayList.add(new Double(-5.0));
											}
											if(ethernetAvgHT.containsKey(key)){
												
												Double avgValue=(Double)ethernetAvgHT.get(key);
												measurelistArrayList.add(new Double(avgValue));
											}
											else{
									
												measurelistArrayList.add(new Double(-5.0));
											}
										}
										
									}

								}
							}
						
						}
						printOut("Ethernet Hashtable before adding measure :"+vnxeEthernetHT, debug);
						
						// Final pass over the ports turns each eleven-item record into one
						// reported row and fills the detail tables.
						if((vnxeEthernetHT != null)&&(!vnxeEthernetHT.isEmpty())&&(vnxeEthernetHT.size()>0)){
							
						Enumeration ethernetIterator=vnxeEthernetHT.keys();
						
									while((ethernetIterator != null)&&(ethernetIterator.hasMoreElements())){
									
										String key=(String)ethernetIterator.nextElement();
										ArrayList measurelistArrayList = (ArrayList)vnxeEthernetHT.get(key);
										ArrayList ddmeasureArrayList = new ArrayList();
										
										printOut("currmeasureArrayList "+measurelistArrayList);
										
										// Index 2, the detail line, becomes this port's entry in
										// vnxEEtherNetDDHT if its health value is above 1.
										ddmeasureArrayList.add((measurelistArrayList.get(2)));
										
										double		healthState 			= 0.0;
										String 		ethernetName 			= null;
										double		bandWidthIn				= 0.0;
										double		avgBandWidthIn			= 0.0;
										double		bandWidthOut			= 0.0;
										double		avgBandWidthOut			= 0.0;
										double		packetsIn				= 0.0;
										double		avgPacketsIn			= 0.0;
										double		packetsOut				= 0.0;
										double		avgPacketsOut			= 0.0;
																				
										// Reads the record back in the layout built during listing
										// and the four traffic passes.
										healthState			 = ((Double)measurelistArrayList.get(0)).doubleValue();
										ethernetName		 = (String)measurelistArrayList.get(1);
										
										bandWidthIn			 = ((Double)measurelistArrayList.get(3)).doubleValue();
										avgBandWidthIn		 = ((Double)measurelistArrayList.get(4)).doubleValue();
										
										bandWidthOut		 = ((Double)measurelistArrayList.get(5)).doubleValue();
										avgBandWidthOut		 = ((Double)measurelistArrayList.get(6)).doubleValue();
										
										packetsIn			 = ((Double)measurelistArrayList.get(7)).doubleValue();
										avgPacketsIn		 = ((Double)measurelistArrayList.get(8)).doubleValue();
										
										packetsOut			 = ((Double)measurelistArrayList.get(9)).doubleValue();
										avgPacketsOut		 = ((Double)measurelistArrayList.get(10)).doubleValue();
										
										printOut("healthState "+healthState,debug);
										printOut("ethernetName "+ethernetName,debug);
										printOut("bandWidthIn "+bandWidthIn,debug);
										printOut("avgBandWidthIn "+avgBandWidthIn,debug);
										printOut("bandWidthOut "+bandWidthOut,debug);
										printOut("avgBandWidthOut "+avgBandWidthOut,debug);
										printOut("packetsIn "+packetsIn,debug);
										printOut("avgPacketsIn "+avgPacketsIn,debug);
										printOut("packetsOut "+packetsOut,debug);
										printOut("avgPacketsOut "+avgPacketsOut,debug);
										
										//Bytes to KB
										if(bandWidthIn!=-5){
											bandWidthIn=bandWidthIn/1024;
										
										}
										if(bandWidthOut!=-5){
											bandWidthOut=bandWidthOut/1024;
										}
										if(avgBandWidthIn!=-5){
											avgBandWidthIn=avgBandWidthIn/1024;
										
										}
										if(avgBandWidthOut!=-5){
											avgBandWidthOut=avgBandWidthOut/1024;
										}
										printOut("ethernet "+ethernetName);
										String realinfo=null;
										// The key comes from vnxeEthernetHT itself, so realinfo is
										// always the port name from index 1.
										if(vnxeEthernetHT.containsKey(key)){
											realinfo=ethernetName;
										}
										printOut("realinfo "+realinfo);
										
										// Turns this port's getDDHT entries for bytes in into
										// 17-field sample lines.
										if(DDHT.containsKey("BYTESIN")){
											
											Hashtable getDDHT=(Hashtable)DDHT.get("BYTESIN");
										
										
										if(getDDHT.containsKey(key)){
											
											ArrayList bdValueList=(ArrayList)getDDHT.get(key);
											ArrayList newBdValueList=new ArrayList();
											
											for(int k=0;k<bdValueList.size();k++){
												
												// Each entry is expected to split on fieldSep into
												// exactly three tokens: SP, port and value. With any
												// other count the value stays a dash, fails to parse
												// and becomes -5.0.
												String newTokens=(String)bdValueList.get(k);
												
												StringTokenizer newStarTokens=new StringTokenizer(newTokens,fieldSep);
												
												String spToken="-";
												String ethToken="-";
												String Values="-"; 
												double svalues=0.0; 
												
												 if(newStarTokens.countTokens() == 3)
												 {
													 spToken	    = newStarTokens.nextToken();
													 ethToken	    = newStarTokens.nextToken();
													 Values   	    = (newStarTokens.nextToken()).trim();
												 }
												 try
													 {
													 	svalues   = Double.parseDouble(Values);
													 } 
												 catch(Exception e)
													{
														svalues = -5.0;
														e.printStackTrace();
													}
												 // Scaled to KB and passed through removeExpAndRound;
												 // for example 2048 gives 2.0 before rounding.
												 svalues=svalues/1024;
												 svalues = removeExpAndRound(svalues);
												 String sValues=(new Double(svalues)).toString();
												 
												 
												 // Sample layout: port token, eleven dashes, SP
												 // token, then four value slots. Bytes in takes field
												 // 14, and the other kinds use fields 15, 16 and 17.
												 String sampleslistmeasure=ethToken+fieldSep+"-"+fieldSep+   
											       "-"+fieldSep+
											       "-"+fieldSep+   
											       "-"+fieldSep+
											       "-"+fieldSep+   
											       "-"+fieldSep+
											       "-"+fieldSep+   
											       "-"+fieldSep+
											       "-"+fieldSep+   
											       "-"+fieldSep+
											       "-"+fieldSep+   
											       spToken+fieldSep+   
											       sValues+fieldSep+   
											       "-"+fieldSep+   
											       "-"+fieldSep+  
											       "-";
												 
												 newBdValueList.add(sampleslistmeasure);
												
											}
											// Samples are kept only when this port's maximum bytes
											// in is above zero, so -5.0 or 0 leaves no entry. They
											// are keyed by port name, not by the SP/ID key.
											if(bandWidthIn>0){
												vnxEEtherNetAvgBandwidthInDDHT.put(realinfo,newBdValueList);
											}
										}
										}
										
										// Same conversion as bytes in, with the value in field 15,
										// kept only when maximum bytes out is above zero.
										if(DDHT.containsKey("BYTESOUT")){
											
											Hashtable getDDHT=(Hashtable)DDHT.get("BYTESOUT");
											
											
											if(getDDHT.containsKey(key)){
												
												ArrayList bdValueList=(ArrayList)getDDHT.get(key);
												ArrayList newBdValueList=new ArrayList();
												
												for(int k=0;k<bdValueList.size();k++){
													
													String newTokens=(String)bdValueList.get(k);
													
													StringTokenizer newStarTokens=new StringTokenizer(newTokens,fieldSep);
													
													String spToken="-";
													String ethToken="-";
													String Values="-"; 
													double svalues=0.0; 
													
													 if(newStarTokens.countTokens() == 3)
													 {
														 spToken	    = newStarTokens.nextToken();
														 ethToken	    = newStarTokens.nextToken();
														 Values   	    = (newStarTokens.nextToken()).trim();
													 }
													 try
														 {
														 	svalues   = Double.parseDouble(Values);
														 } 
													 catch(Exception e)
														{
															svalues = -5.0;
															e.printStackTrace();
														}
													 svalues=svalues/1024;
													 svalues = removeExpAndRound(svalues);
													 String sValues=(new Double(svalues)).toString();
													 
													 
													 String sampleslistmeasure=ethToken+fieldSep+"-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       spToken+fieldSep+   
												       "-"+fieldSep+   
												       sValues+fieldSep+   
												       "-"+fieldSep+  
												       "-";
													
													 newBdValueList.add(sampleslistmeasure);
													
												}
												if(bandWidthOut>0){
													vnxEEtherNetAvgBandwidthOutDDHT.put(realinfo,newBdValueList);
												}
											}
										}
										// Same steps as for bytes, except packet values are
										// neither divided by 1024 nor rounded; the value sits in
										// field 16.
										if(DDHT.containsKey("PACKETSIN")){
										
											Hashtable getDDHT=(Hashtable)DDHT.get("PACKETSIN");
											
											
											if(getDDHT.containsKey(key)){
												
												ArrayList bdValueList=(ArrayList)getDDHT.get(key);
												ArrayList newBdValueList=new ArrayList();
												
												for(int k=0;k<bdValueList.size();k++){
													
													String newTokens=(String)bdValueList.get(k);
													
													StringTokenizer newStarTokens=new StringTokenizer(newTokens,fieldSep);
													
													String spToken="-";
													String ethToken="-";
													String Values="-"; 
													double svalues=0.0; 
													
													 if(newStarTokens.countTokens() == 3)
													 {
														 spToken	    = newStarTokens.nextToken();
														 ethToken	    = newStarTokens.nextToken();
														 Values   	    = (newStarTokens.nextToken()).trim();
													 }
													 try
														 {
														 	svalues   = Double.parseDouble(Values);
														 } 
													 catch(Exception e)
														{
															svalues = -5.0;
															e.printStackTrace();
														}
													
													 String sValues=(new Double(svalues)).toString();
													 
													 
													 String sampleslistmeasure=ethToken+fieldSep+"-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       spToken+fieldSep+   
												       "-"+fieldSep+   
												       "-"+fieldSep+   
												       sValues+fieldSep+  
												       "-";
													
													 newBdValueList.add(sampleslistmeasure);
													
												}
												if(packetsIn>0){
													vnxEEtherNetAvgPacketsInDDHT.put(realinfo,newBdValueList);
												}
											}
										}
										// Packets out follow the packets-in steps, with the value
										// in the last field, 17.
										if(DDHT.containsKey("PACKETSOUT")){
											
											Hashtable getDDHT=(Hashtable)DDHT.get("PACKETSOUT");
											
											
											if(getDDHT.containsKey(key)){
												
												ArrayList bdValueList=(ArrayList)getDDHT.get(key);
												ArrayList newBdValueList=new ArrayList();
												
												for(int k=0;k<bdValueList.size();k++){
													
													String newTokens=(String)bdValueList.get(k);
													
													StringTokenizer newStarTokens=new StringTokenizer(newTokens,fieldSep);
													
													String spToken="-";
													String ethToken="-";
													String Values="-"; 
													double svalues=0.0; 
													
													 if(newStarTokens.countTokens() == 3)
													 {
														 spToken	    = newStarTokens.nextToken();
														 ethToken	    = newStarTokens.nextToken();
														 Values   	    = (newStarTokens.nextToken()).trim();
													 }
													 try
														 {
														 	svalues   = Double.parseDouble(Values);
														 } 
													 catch(Exception e)
														{
															svalues = -5.0;
															e.printStackTrace();
														}
													
													 String sValues=(new Double(svalues)).toString();
													 
													 
													 String sampleslistmeasure=ethToken+fieldSep+"-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       "-"+fieldSep+
												       "-"+fieldSep+   
												       spToken+fieldSep+   
												       "-"+fieldSep+   
												       "-"+fieldSep+   
												       "-"+fieldSep+   
												       sValues;
													
													 newBdValueList.add(sampleslistmeasure);
													
												}
												if(packetsOut>0){
													vnxEEtherNetAvgPacketsOutDDHT.put(realinfo,newBdValueList);
												}
											}
										}
										
										// Row order is health, then maximum and average for bytes
										// in, bytes out, packets in and packets out. That makes
										// nine values, matching VNXE_ETHERNET_MEASURE_COUNT.
										ArrayList currmeasureArrayList=new ArrayList();
										currmeasureArrayList.add(new Double(healthState));
										currmeasureArrayList.add(new Double(bandWidthIn));
										currmeasureArrayList.add(new Double(avgBandWidthIn));
										currmeasureArrayList.add(new Double(bandWidthOut));
										currmeasureArrayList.add(new Double(avgBandWidthOut));
										currmeasureArrayList.add(new Double(packetsIn));
										currmeasureArrayList.add(new Double(avgPacketsIn));
										currmeasureArrayList.add(new Double(packetsOut));
										currmeasureArrayList.add(new Double(avgPacketsOut));
										
																				
										printOut("Info   "+realinfo+"measureArrayList   "+currmeasureArrayList, debug);
										printOut("ddInfo "+realinfo+"ddmeasureArrayList "+ddmeasureArrayList, debug);
										
										// Only ports whose health value is above 1 get a detail
										// entry, keyed by SP/ID.
										if(healthState>1){
											vnxEEtherNetDDHT.put(key,ddmeasureArrayList);
										}
										
										// Reported under the port name, once per port; skipped
										// when addFlag is true.
										if(!addFlag)
										this.addNewMeasure(realinfo,currmeasureArrayList);
									}
								}
								else
								{
									// Fallback row of nine -5.0 values through the single-argument
									// addNewMeasure, unless addFlag is set.
									ArrayList measureArrayList = new ArrayList();
									
									for (int i=0;i<VNXE_ETHERNET_MEASURE_COUNT;i++)
									{
										measureArrayList.add(new Double(-5.0));
									}
									if(!addFlag)
									addNewMeasure(measureArrayList);
									
									printOut("Error : Measurelist value is empty.So adding default values");
									putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
									return;
								
								}
					 		 }
							
							else{
						
								// A bad time range is logged and ends the run with no row
								// reported.
								ArrayList emptyTimeList = new ArrayList();
								printOut("Error in getting time in vnxe "+emptyTimeList);
								putErrorMessageToLogfile("Error in getting time in vnxe "+emptyTimeList);
								return;
							}
							
					}
					else
					{
						// No port was parsed from the listing, so one row of nine -5.0 values goes
						// through the single-argument addNewMeasure unless addFlag is set.
						ArrayList measureArrayList = new ArrayList();
						
						for (int i=0;i<VNXE_ETHERNET_MEASURE_COUNT;i++)
						{
							measureArrayList.add(new Double(-5.0));
						}
						if(!addFlag)
						addNewMeasure(measureArrayList);
						
						printOut("Error : vnxeEthernetHT value is empty "+vnxeEthernetHT);
						putErrorMessageToLogfile("vnxeEthernetHT value is empty "+vnxeEthernetHT);
						return;
					
					}
				}
		else
		{
			// Reached when the listing command gave back fewer than two lists.
			printOut("Error  outarraylist value is null");
			putErrorMessageToLogfile("Error  outarraylist value is null");
			return;
		}
		}
		catch(Exception e){
			// Any exception, including from casts on parsed values, ends the run here. Rows
			// already reported for earlier ports stay reported.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Runs one collection from the command line, using the arguments as object ID parts and an
	 * empty lookup table.
	 */
	public static void main(String args[])
	{

		VNXeEnetTest VNXEEnet = new VNXeEnetTest(args);

		Hashtable idsHT = new Hashtable();

		VNXEEnet.computeMeasures(idsHT);

	}
	

}
