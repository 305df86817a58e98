package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This test uses the message tracking data collected by the base class to compute the number and the size
 * of the internal and external messages sent and received by an exchange server.
 *
 * @Counters   -	Internal messages Received : Number and size (KB) of messages received internally
 * 				  	Internal messages Sent : Number and size (KB) of messages sent internally
 * 				  	External messages received : Number and size (KB) of messages received from external senders
 * 			  	  	External messages Sent : Number and size (KB) of messages sent to external recipients
 * 
 * @Platform Supported OS details -  Windows
 */

public class ExcSRMailTest extends ExcMailTrackBase
{
	private String ddInternalSentStr = "";
	private String ddInternalReceivedStr = "";
	private String ddExternalSentStr = "";
	private String ddExternalReceiveStr = "";
	
	public Hashtable ddInternalSentHash = new Hashtable();
	public Hashtable ddInternalReceiveHash = new Hashtable();
	public Hashtable ddExternalSentHash = new Hashtable();
	public Hashtable ddExternalReceiveHash = new Hashtable();
	
	private static String fieldSep = new String(""); // Used for dd instance separation
	private static String fieldSepLock = new String("trr"); // Synch block lock string

	
	/**
	 *  The starting point of the main function. Used for local testing
	 * @param 
	 * 			args - test arguments
	 *  
	 */
	
	public static void main(String[] args) {
		ExcSRMailTest cTest = new ExcSRMailTest(args);
		cTest.computeMeasures(new Hashtable());
	}
	
	
	/**
	*  The constructor for this test, sets the measure count and loads the detail info separator.
	*  
	* @param  
	* 			params 			: Array of inputs passed by the framework
	*/
	
	public ExcSRMailTest(String[] params) {
		
		super(params);
		setMeasureCount(8);	// 8 measures are set up
        // Double-checked load: the separator is fetched once and shared by all instances; it is
        // non-empty once set.
        if (fieldSep.length() == 0) {
            synchronized (fieldSepLock) {
                if (fieldSep.length() == 0) {
                    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                }
            }
        }
		
	}

	
	
	/**
	 * 
	 *  This is the starting point of the measures collection, all the measures are computed in this method
	 * @param params -
	 *            Hashtable The initial parameters from the framework
	 *            
	 * Only SEND and RECEIVE events are used. For every recipient of such an event:
	 * 1. Recipient and sender in a local domain - internal message, counted as internal sent and internal received
	 * 2. Recipient in a local domain, sender not - external received
	 * 3. Sender in a local domain, recipient not - external sent
	 * 
	 * Measure count is 8 
	 * Internal Received & Sent; External Received & Sent ( Number of messages & Size of messages in KB)
	 * 
	 * The detail info holds the number and the size of the messages for each sender (internal sent, external received)
	 * or recipient (internal received, external sent).
	 */
	@Override
	public void computeMeasures(Hashtable params){
	
		collectMetrics();
		
		double iSent = 0;
		double iSentsize = 0;
		double iRec = 0;
		double iRecsize = 0;
		double eRec = 0;
		double eRecsize = 0;
		double eSent = 0;
		double eSentsize = 0;
		
		double messageSize = 0.0;
		
		// Local domains are expected in lower case, since sender and recipient domains are
		// lowercased before lookup.
		ArrayList domainLst = (ArrayList)domainAllListHash.get(reportingName);
		
		if(domainLst == null || domainLst.size() == 0 ) { // No local domains known for this server
			addDefaultValues();
			return;
		}
		

		//   get the list of messagetrack tuple values  for the system  
		ArrayList sysLst = (ArrayList) messageTrackAllListHash.get(reportingName);
		
		// if empty , none of the messages are passed through this server
		
		if(sysLst == null || sysLst.size() == 0 ){
			addDefaultValues();
			return;
		}
		
		
	// Step 1 : Parse the message tracking data into tuples of (EventId, MessageId, TotalBytes, Sender, Recipients)
		
		
		String str = "";
		String eventid="";
		String messageid = "";
		String sizestr = "";	// Total size from the messages
		String sendstr = "";	// Sender details 
		String recvstr = "";	// Receiver details
		
		ArrayList rlst = new ArrayList();
		
		if(sysLst != null && sysLst.size() > 0) {
			 
			int msize = sysLst.size();
			String val = "";

			for(int k=0;k< msize ; k++) {
				str = (String) sysLst.get(k);
				
				if(str == null || str.length() == 0) continue;
				
				str = str.trim();
				
				// Every line's value is the text after its first colon; an empty value becomes
				// "-".
				val = str.substring(str.indexOf(":")+1);
				
				if(val != null) {
					if(val.length() > 0)
						val = val.trim();
					if(val.length() == 0)
						val = "-";						
				}
				// Function header - 1 . EventId 			
				
				if (str.startsWith("EventId")) {					
					eventid = val;
					
					// Function header - 2 . MessageId
					
				}  else if (str.startsWith("MessageId")) {
					// Each field appends to the string built from the one before, so fields must
					// arrive in EventId, MessageId, TotalBytes, Sender, Recipients order.
					messageid = eventid + ":" + val;
				
				// Function header - 3 . TotalBytes
					
				} else if (str.startsWith("TotalBytes")) {
					
					// A missing size ("-") or a negative one counts as 0 bytes.
					if(val.startsWith("-"))
						val = "0";
					
					sizestr = messageid + ":" + val;
					
					// Function header - 4 . Sender
					
				} else if (str.startsWith("Sender") ) {
					
					sendstr = sizestr + ":" + val;
					
					// Function header - 5 . Receiver
					
				} else if (str.startsWith("Recipients") ) {
					recvstr = sendstr + ":" + val;
					StringTokenizer stk = new StringTokenizer(recvstr,":");
					
					// Only complete tuples containing (EventId, MessageId, TotalBytes, Sender , Recipients)
					// are included
					
					if (stk.countTokens() == 5) {
						rlst.add(recvstr);
					}
					
				}
			} //		for(int k=0;k< msize ; k++)
		} // if(sysLst != null && sysLst.size() > 0)

		
		
		if(rlst == null || rlst.size() == 0) {	// no complete tuple found
			addDefaultValues();
			return;
		}

		
	// Step 2 : Parse the tuples collected as above and classify each recipient sender 
	// pair.  
		
		ArrayList recvSendLst = new ArrayList();	// Recipient-sender-message entries already counted
		
		
		str = "";
		
		if(rlst != null && rlst.size() > 0) {
					
			String recv ="";
			String sender ="";
			String rms ="";	// recipient msg size
			String rmid = "";	// recipient msg id
			String reid ="";	// recipient event 
			
			int mSize = rlst.size();
			for(int k=0;k< mSize ; k++) {
				str = (String) rlst.get(k);
				if(str == null || str.length() == 0) continue;				
				StringTokenizer stk = new StringTokenizer(str,":");	//  Each row in this list has strings separated by ":"

				if (stk.countTokens() == 5) {
					reid = stk.nextToken();
					
					if(reid == null || reid.startsWith("-"))
						continue;
					
					if(!reid.equalsIgnoreCase("SEND") && !reid.equalsIgnoreCase("RECEIVE"))
						continue;
		
					
					rmid = stk.nextToken();			
					rms = stk.nextToken();
					if (rms != null ) {
						if (rms.length() > 0) {
							rms = rms.trim();
							// messageSize is not reset between tuples; if rms is empty the
							// previous message's size is used.
							messageSize =  EgLangInfo.getDoubleValue(rms);
						}
					}
					
					sender = stk.nextToken();
					recv = stk.nextToken();
					
					if (recv != null && recv.length() > 0) {
						// Recipients are split on whitespace; each one is classified on its own.
						StringTokenizer user = new StringTokenizer(recv);
						while (user.hasMoreTokens()) {
							String temp = user.nextToken();
							
							if(temp == null || temp.length() == 0) continue;
							
						
							// Key for duplicate checks: the same recipient, sender and message id
							// is counted once even if it has both SEND and RECEIVE events.
							String fstr = temp + sender + rmid ;
							
							if( recvSendLst.contains(fstr) ) continue;
							recvSendLst.add(fstr);	// Each recipient, sender and message combination is counted once
						
							// find the domain name of the recipient, for example user@domain.example
							
							String domain = "";	// recipient domain
							StringTokenizer stkr = new StringTokenizer(temp,"@");
							if (stkr.countTokens() == 2) {
								stkr.nextToken();							
								domain = stkr.nextToken();
								domain = domain.toLowerCase();
							}
							
							// find the domain name of the sender, for example user@domain.example
							
							String sordomain = "";	// sender domain
							if ( sender != null && sender.length() > 0) {
								StringTokenizer stksend = new StringTokenizer(sender,"@");
								if (stksend.countTokens() == 2) {
									stksend.nextToken();							
									sordomain = stksend.nextToken();
									sordomain = sordomain.toLowerCase();
								}
							
							}
							
							// if domain contains the recipient- it is one of the internal domain
							
							if (domainLst.contains(domain)) {
								
							//   the recipient and the sender are both in an internal domain
								if (domainLst.contains(sordomain)) {									
									iSent++;
									iSentsize += messageSize;
									
									if (ddInternalSentHash.containsKey(sender)) {
										int num = 0;
			
										double size = 0.0;
										ddInternalSentStr = (String)ddInternalSentHash.get(sender);
										StringTokenizer snd = new StringTokenizer(ddInternalSentStr,fieldSep);
										
										if (snd.countTokens() == 2) {
											// number
											String numStr = snd.nextToken();
											try {
												// Detail value is "count<sep>KB"; a bad count resets
												// to 0 and a bad size resets to 0.
												num = Integer.parseInt(numStr) + 1;
											} catch (NumberFormatException nfe) {
												num = 0;
											}
                                            // size
											String sizeStr = snd.nextToken();
											try {
												// Bytes to KB: a 2048-byte message adds 2.0.
												size= Double.parseDouble(sizeStr) + (messageSize/1024);
											} catch (NumberFormatException nfe) {
												size= 0;
											}
													
										}
										
										// Kilo bytes,
										ddInternalSentStr = "" + num + fieldSep + size;
										ddInternalSentHash.put(sender, ddInternalSentStr);
										
									} else {
										// Kilo byte,
										ddInternalSentStr = "" + 1 + fieldSep + (messageSize/1024);
										ddInternalSentHash.put(sender, ddInternalSentStr);
										
									} // 	if (ddInternalSentHash.containsKey(sender)) {
									
									// For Internal Received
									
									iRec++;
									iRecsize += messageSize;
									
										if (ddInternalReceiveHash.containsKey(temp)) {
											int num = 0;
			
											double size = 0.0;
											ddInternalReceivedStr = (String)ddInternalReceiveHash.get(temp);
			
											StringTokenizer snd = new StringTokenizer(ddInternalReceivedStr,fieldSep);
											
											if (snd.countTokens() == 2) {
												// number
												String numStr = snd.nextToken();
												try {
													num = Integer.parseInt(numStr) + 1;
												} catch (NumberFormatException nfe) {
													num = 0;
												}
                                                // size
												String sizeStr = snd.nextToken();
												try {
													size= Double.parseDouble(sizeStr) + (messageSize/1024);
												} catch (NumberFormatException nfe) {
													size= 0;
												}
										
											}
											// KB,
											ddInternalReceivedStr = "" + num + fieldSep + size;
											ddInternalReceiveHash.put(temp, ddInternalReceivedStr);
											
										} else {
											// Kilo bytes,
											ddInternalReceivedStr = "" + 1 + fieldSep + (messageSize/1024);
											ddInternalReceiveHash.put(temp, ddInternalReceivedStr);
											
										}
			
									
								//  the recipient is in an internal domain, the sender is NOT
								} else {
									// KB,
									eRec++;
									eRecsize += messageSize;
									
									if (ddExternalReceiveHash.containsKey(sender)) {
										int num = 0;	// Message count
			
										double size = 0.0;	// Size of the messages
										ddExternalReceiveStr = (String)ddExternalReceiveHash.get(sender);
			
										StringTokenizer snd = new StringTokenizer(ddExternalReceiveStr,fieldSep);
										
										if (snd.countTokens() == 2) {
											// number
											String numStr = snd.nextToken();
											try {
												num = Integer.parseInt(numStr) + 1;
											} catch (NumberFormatException nfe) {
												num = 0;
											}
                                            // size
											String sizeStr = snd.nextToken();
											try {
												size= Double.parseDouble(sizeStr) + (messageSize/1024);
											} catch (NumberFormatException nfe) {
												size= 0;
											}
							
										}
										// KB,
										ddExternalReceiveStr = "" + num + fieldSep + size;
										ddExternalReceiveHash.put(sender, ddExternalReceiveStr);
										
									} else {
										// KB, 
										ddExternalReceiveStr = "" + 1+ fieldSep + (messageSize/1024);
										ddExternalReceiveHash.put(sender, ddExternalReceiveStr);
										
									}
									
								}
							} else if (domainLst.contains(sordomain)) {
								// KB, 
								eSent++;
								eSentsize += messageSize;
								
								if (ddExternalSentHash.containsKey(temp)) {
									int num = 0;
	
									double size = 0.0;
									ddExternalSentStr = (String)ddExternalSentHash.get(temp);
	
									StringTokenizer snd = new StringTokenizer(ddExternalSentStr,fieldSep);
									
									if (snd.countTokens() == 2) {
										// number
										String numStr = snd.nextToken();
										try {
											num = Integer.parseInt(numStr) + 1;
										} catch (NumberFormatException nfe) {
											num = 0;
										}
                                        // size
										String sizeStr = snd.nextToken();
										try {
											size= Double.parseDouble(sizeStr) + (messageSize/1024);
										} catch (NumberFormatException nfe) {
											size= 0;
										}
							
									}
									// KB,
									ddExternalSentStr = "" + num + fieldSep + size;
									ddExternalSentHash.put(temp, ddExternalSentStr);
									
								} else {
									// KB,
									ddExternalSentStr = "" + 1 + fieldSep + (messageSize/1024);
									ddExternalSentHash.put(temp, ddExternalSentStr);
									
								}
								
							}
															
						} //while (user.hasMoreTokens())	
					} // if (recv != null && recv.length() > 0) {
					
				} // if (stk.countTokens() == 5) {
   			
			} // for(int k=0;k< mSize ; k++) {

		} //  if(rlst != null && rlst.size() > 0) {
	

		/* Save the data to measure arraylist.
		 1. Internal messages Received = Internal Received number and size
		 2. Internal messages Sent = Internal Sent number and size
		 3. External messages received = External Received number and size
		 4. External messages Sent = External Sent number and size
		 */
		
		ArrayList sysData	= new ArrayList();
		sysData.add(new Double(iRec));
		// Totals are in bytes and become KB here: 1536 bytes gives 1.5.
		sysData.add(new Double(iRecsize/1024));
		sysData.add(new Double(iSent));
		sysData.add(new Double(iSentsize/1024));		
		sysData.add(new Double(eRec));
		sysData.add(new Double(eRecsize/1024));
		sysData.add(new Double(eSent));
		sysData.add(new Double(eSentsize/1024));
		
		addNewMeasure(sysData);			
		return;
		
	} // END of public void computeMeasures(Hashtable params) {

	/**
	 * This method adds zero as the value of every measure.
	 * 
	 * @return
	 *        None
	 * 
	 */ 
	private void addDefaultValues() {
		
		ArrayList val = new ArrayList();
		
		// Keeps the measure list length at measureCount (8), the same as a normal run.
		for(int i=0;i< measureCount;i++) {	// measureCount comes from the base class
			val.add(new Double(0)); // All the measure values to be added as ZERO   
		}
		
		addNewMeasure(val);
			
		return;
	}

	/**
	 * This method clears the detail info collected by this test
	 * 
	 * @return
	 *        None
	 * 
	 */ 
	@Override
	public void freeTest()
	{
		// Each run's detail info starts empty.
		ddInternalSentHash = new Hashtable();
		ddInternalReceiveHash = new Hashtable();
		ddExternalSentHash = new Hashtable();
		ddExternalReceiveHash = new Hashtable();
		
	}
	
	
} // public class ExcSRMailTest extends ExcMailTrackBase
