/*
 * Measures TCP connect time to each "host:port" entry in the comma-separated URLS parameter. For
 * each entry it opens Packets_to_be_Sent blocking connections and times each one in milliseconds.
 * It then reports six values through addNewMeasure: attempts, failures, loss percentage, maximum,
 * minimum and average delay. An entry that does not split into exactly two parts is logged and
 * skipped. An unknown host, an invalid port or a non-numeric count also skips the entry.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class SaaSTcpCnctvtyTest extends GenericTest {
	
	
	/**
	 * Sorted connect times for the current entry, recreated per entry so first() and last() give
	 * its minimum and maximum.
	 */
	TreeSet delaySet = new TreeSet();
	String URLS = "";
	String pckttobesent = "";

	public SaaSTcpCnctvtyTest(String[] args) {
		super(args);
		setMeasureCount( measureCount );
		this.needAgentlessDD = true;
		URLS    = getValueForParam("URLS");
		pckttobesent  =getValueForParam("Packets_to_be_Sent");
	}
	
	public static void main(String[] args) {
		
		SaaSTcpCnctvtyTest test = new SaaSTcpCnctvtyTest(null);
		
		test.computeMeasures(null);
		
	}
	
	public void computeMeasures(Hashtable params) {
		
		double pktsrcvd = 0;
		double avgdlay = 0;
		double minDelay = 0;
		double maxDelay = 0;
		double pcktLoss = 0;
		double smplscnt = 0;
		
		ArrayList results;

		StringTokenizer  st = new StringTokenizer(URLS,",");
		while(st.hasMoreTokens()){
			String currentUrl = st.nextToken();
			
			// A value with more than one colon, such as an IPv6 literal, splits into more than two
			// parts and is rejected.
			String[] nameAndport =  currentUrl.split(":");
			if(nameAndport.length  == 2){
				String tobeReported = nameAndport[0] +":"+ nameAndport[1];
				results = new ArrayList();
				 pktsrcvd = 0;
				 avgdlay = 0;
				  minDelay = 0;
				 maxDelay = 0;
				  pcktLoss = 0;
				   smplscnt = 0;
				int connectionsFailed = 0;
				   
				try{

					delaySet  = new TreeSet();
					int pcktSendcnt = Integer.parseInt(pckttobesent);
					
					InetAddress address = null;
					InetSocketAddress ISAddress = null;
					SocketChannel socketChannel = null;
					try {
					 address = InetAddress.getByName(nameAndport[0]);
					} catch (UnknownHostException x) {
						System.err.println("SaaSTcpCnctvtyTest ----->>>  Problem, unknown host:");
						x.printStackTrace();
						continue;
					}
					try {
					 ISAddress = new InetSocketAddress(address,
							Integer.parseInt(nameAndport[1]));
					} catch ( IllegalArgumentException e ){
						System.err.println("SaaSTcpCnctvtyTest ----->>>  Problem, port may be invalid:");
						e.printStackTrace();
						continue;
					}
					
					double total = 0;
					
					for(int i = 0 ; i<pcktSendcnt;i++){
						boolean connected = false;
						try {
							socketChannel = SocketChannel.open();
							// In blocking mode connect either completes and returns true or
							// throws.
							socketChannel.configureBlocking(true);
							Date dateCurrent = new Date();
							if(socketChannel.connect(ISAddress)) {
								connected = true;
								Date dateConnected = new Date();
								smplscnt++;
								double timteTaken = dateConnected.getTime() - dateCurrent.getTime();
								// The set drops equal durations, but total still adds every one,
								// so the minimum, maximum and sum all stay right.
								delaySet.add(timteTaken);
								maxDelay = ((Double)delaySet.last()).doubleValue();
								minDelay = ((Double)delaySet.first()).doubleValue();
								total = total + timteTaken;
							}
						}catch (IOException e) {
							logToErrorFile("ERROR",this.entity , "SaaSTcpCnctvtyTest - connection could not be made:");
							e.printStackTrace();
							
						} finally {
							// Every attempt increments smplscnt exactly once, here or on success,
							// so smplscnt equals pcktSendcnt.
							if(!connected ) {
								smplscnt++;
								connectionsFailed++;
								
							}
							
							try {
								socketChannel.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
					// Example: 10 attempts with 2 failures give 20.0; the average divides the
					// successful total by all attempts, so 8 connects totalling 80 ms give 8.0.
					pcktLoss = (connectionsFailed/smplscnt)*100;
					
					if(smplscnt > 0){
						avgdlay = total/smplscnt;
					}

					// Values are added in this fixed order, which is the measure order
					// addNewMeasure receives.
					results.add(new Double(smplscnt));
					results.add(new Double(connectionsFailed));
					results.add(new Double(pcktLoss));
					results.add(new Double(maxDelay));
					results.add(new Double(minDelay));
					results.add(new Double(avgdlay));
					
					addNewMeasure(tobeReported, results);
				}catch (NumberFormatException e) {
					e.printStackTrace();
					continue;
				}
			} else {
				logToErrorFile("ERROR",this.entity , "SaaSTcpCnctvtyTest - Provided inputs are incorrect  --->"+ currentUrl);
			}
		}

	}

	}
