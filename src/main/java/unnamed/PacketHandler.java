package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import net.sourceforge.jpcap.capture.PacketListener;
import net.sourceforge.jpcap.net.Packet;
import net.sourceforge.jpcap.net.TCPPacket;

class PacketHandler implements PacketListener 
{
	//if exceed this time, discard 
	private static long maxT = 1000000;

	//default -1, will get from Sniffer
	private static long cacheTimeOut = -1;
	/**
	 * lastCacheTime stays 0, so t - lastCacheTime is the current epoch time and is always at least
	 * any normal cacheTimeOut.
	 */
	private static long lastCacheTime = 0;

	// cache of "host:port" -> index in the connection table
	public static Hashtable indexConnMap = new Hashtable();

	/**
	 * Maps "cid" to the time the pending request was seen; requests and replies are paired through
	 * it.
	 */
	public static Hashtable lastDataMap  = new Hashtable();
	public static Hashtable lastSeqMap   = new Hashtable();

	//set values from Sniffer
	public static boolean[] iamClient    = EgSniffer.iamClient;
	public static boolean[] iamDynClient = EgSniffer.iamDynClient;
	public static boolean   isDebugEnabled = EgSniffer.isDebugEnabled;

	private Hashtable excludeConns = new Hashtable();
	private static Boolean btrue = new Boolean(true);

	/**
	 * Per-packet state kept in fields, so one handler must not run packetArrived on two threads at
	 * once.
	 */
	private boolean myPacket = false;
	private boolean meDestn  = false;

	public static long lastSynCheck = 0;
	// 1 min sync check
	public static long synCheckPeriod = 60000;

	// consider connection as failure
	public static long    synTimeOut = 45000;

	private int len = -1;

	// true if the given address is one of the local addresses
	private boolean isSrcOfPacket(String mac) 
	{
		if (PacketHandler.isDebugEnabled)
		{
			System.out.println("[EgSniffer][isSrcOfPacket] length of  ip address ->" + len + "  source host -->" + mac);
		}

		for (int i = 0; i < len; i++) 
		{
			//Debugging mode
			if (PacketHandler.isDebugEnabled)
			{
				System.out.println("[EgSniffer][isSrcOfPacket] EgSniffer.strIpAddresses[i] ->" + EgSniffer.strIpAddresses[i]);
			}

			if (EgSniffer.strIpAddresses[i].equals(mac)) 
				return true;
		}
		
		return false;
	}

	// returns the value at index plus v, or -1 if missing
	private static long add(ArrayList arr, int index, long v) 
	{
		if (PacketHandler.isDebugEnabled)
			System.out.println("[EgSniffer] coming into add in PacketHandler");

		//null, not changing values
		if (arr == null)
			return -1;

		// Throws IndexOutOfBoundsException when index is past the end; the caller's catch block
		// then drops the packet.
		Long l = (Long) arr.get(index);
		if (l == null) 
			return -1;

		return (v + l.longValue());
	}

	// dispatch packet
	public void packetArrived(Packet packet) {
		if (PacketHandler.isDebugEnabled)
			System.out.println("[EgSniffer] enter into packet arrived !!!");

		// The local address count is read lazily on the first packet, because the address list may
		// not be set when the handler is built; if it is still null or empty, packets are ignored
		// until it is.
		if (len <= 0) 
		{
			if (EgSniffer.strIpAddresses == null) 
				return;

			len = EgSniffer.strIpAddresses.length;
			if (len <= 0) 
				return;
		}

		try 
		{
			TCPPacket ipacket = (TCPPacket) packet;

			//get source address
			String sourceHost = ipacket.getSourceAddress();
			//get destination address
			String destnHost = ipacket.getDestinationAddress();

			if (PacketHandler.isDebugEnabled)
			{
				System.out.println("[EgSniffer] [packetArrived] source host =" + sourceHost);
				System.out.println("[EgSniffer] [packetArrived] destination host =" + destnHost);
			}

			//check if it is source of packet 
			this.myPacket = this.isSrcOfPacket(sourceHost);
			//check if it is my packet as destination 
			this.meDestn  = this.isSrcOfPacket(destnHost);

			if (PacketHandler.isDebugEnabled)
			{
				System.out.println("[EgSniffer] myPacket source ===>" + this.myPacket + " my destination ==>" + this.meDestn);
			}

			//neither source nor destination is local, ignore
			if (!this.myPacket && !this.meDestn) 
				return;

			//here, myPacket OR meDestn is true
			//get source port number
			int sourcePort = ipacket.getSourcePort();
			//get destination port number
			int destnPort  = ipacket.getDestinationPort();

			//port numbers => string
			String sourcePortStr = sourcePort + "";
			String destnPortStr  = destnPort + "";

			int dynIndex = -1;

			String name  = null;
			//construct srcKey=sourceHost:sourcePortStr
			String srcKey  = sourceHost + ":" + sourcePortStr;
			String destnKey = destnHost + ":" + destnPortStr;

			if (PacketHandler.isDebugEnabled)
			{
				System.out.println("[EgSniffer] [packetArrived]  source host:port==>" + srcKey + " destination  host:port==>" + destnKey);
			}

			boolean iamDynClientLocal  = false;

			// the remote end decides the dynamic port
			if (this.myPacket) 
			{
				//check dynamicPorts whether contains destinationPort
				dynIndex = EgSniffer.dynamicPorts.indexOf(destnPortStr);
				name = destnKey;
			} 
			else 
			{
				//check dynamicPorts whether contains sourcePort
				dynIndex = EgSniffer.dynamicPorts.indexOf(sourcePortStr);
				name = srcKey;
			}

			if (PacketHandler.isDebugEnabled)
			{
				System.out.println("[EgSniffer] [packetArrived] dynIndex ==>" + dynIndex + " dynName -->" + name);
			}
			
			int dm = -1;

			//if exists any matched Dynamic port 
			if (dynIndex >= 0) 
			{
				iamDynClientLocal = this.iamDynClient[dynIndex];
				
				dm = EgSniffer.dynNames.indexOf(name);
				// startClean snapshots the cleanup generation at the moment dm is looked up, so
				// later writes can check that dm is still valid.
				this.startClean = EgSniffer.lastCleanTime;
			
				//not containing name, register it with zeroed counters
				if (dm < 0) 
				{
					// All fifteen dynamic counter lists must grow together under the lock so that
					// index dm is valid in each of them and matches dynNames.
					synchronized (EgSniffer.syncDataString) 
					{
						EgSniffer.dynNames.add(name);
						dm = EgSniffer.dynNames.size() - 1;
						EgSniffer.ca.add(new Long(0));
						EgSniffer.ct.add(new Long(0));
						EgSniffer.mct.add(new Long(0));
						EgSniffer.cc.add(new Long(0));
						EgSniffer.fc.add(new Long(0));
						EgSniffer.dt.add(new Long(0));
						EgSniffer.dc.add(new Long(0));
						EgSniffer.mdt.add(new Long(0));
						EgSniffer.dx.add(new Long(0));
						EgSniffer.dr.add(new Long(0));
						EgSniffer.px.add(new Long(0));
						EgSniffer.pr.add(new Long(0));
						EgSniffer.rex.add(new Long(0));
						EgSniffer.rer.add(new Long(0));
						EgSniffer.dfc.add(new Long(0));
					} //sync
				} //dm<0
			}//dynIndex>=0

			// match connection string
			int m = -1;

			if (PacketHandler.isDebugEnabled)
				System.out.println("[EgSniffer] calling isMatch with source host==>" + sourceHost + " source port -->" + sourcePortStr + "  destination Host ->" + destnHost + "  destination Port -->" + destnPortStr);     	

			//return either -1 or matched index of Connection Information Table
			m = this.isMatch(sourceHost, sourcePortStr, destnHost, destnPortStr);

			if (PacketHandler.isDebugEnabled)
				System.out.println("[EgSniffer] calling isMatch m=>" + m);

			//m >=0 found in Table
			boolean isStatic = (m >= 0);

			//matched a dynamic port
			boolean isDynamic = (dm >= 0);

			//neither a static nor a dynamic match
			if (!isStatic && !isDynamic) 
				return;

			//source and destination pair
			long t = System.currentTimeMillis();

			String cid  = srcKey + "#" + destnKey;
			String rcid = destnKey + "#" + srcKey;
			
			if (PacketHandler.isDebugEnabled)
			{
				System.out.println("[EgSniffer] source with detination cid -->" + cid + " and destination with source rcid -->" + rcid);
			}

			boolean ack = ipacket.isAck();
			boolean syn = ipacket.isSyn();
			boolean rst = ipacket.isRst();
			boolean fin = ipacket.isFin();

			if (PacketHandler.isDebugEnabled)
				System.out.println("[EgSniffer] isAck ->" + ack + " isSyn -->" + syn + " isRst ->" + rst + " isFin ->" + fin);

			//Not syn nor rst nor fin
			//returns if exclude connection information includes Cid or Rcid
			if (!syn && !rst && !fin) 
			if (this.excludeConns.containsKey(cid) ||  this.excludeConns.containsKey(rcid)) 
			{
				if (PacketHandler.isDebugEnabled)
					System.out.println("[EgSniffer] cid -or  rcid available in excluded connections ");     	
				//just returns
				return;
			}

			//Packet Load size
			long pl = ipacket.getPayloadDataLength();

			boolean isData = true;
			if (PacketHandler.isDebugEnabled)
			System.out.println("PayLoad " + pl);
			if (pl == 0) isData = false;
			//a packet sent from me 
			else if (this.myPacket) 
			{
				if (PacketHandler.isDebugEnabled)
				System.out.println("[EgSniffer] My source Packet!");
				//sync
				synchronized (EgSniffer.syncDataString) 
				{
					if (isStatic) 
					{
						if (PacketHandler.isDebugEnabled)
						System.out.println("[EgSniffer] data transmitted !!!");
						// increase data sent
						EgSniffer.dataXmit[m] += pl;
						//increase number of packets sent
						EgSniffer.pktsXmit[m]++;
					}

					//false unless matched dynamic port
					if (isDynamic) 
					{
						// Dynamic counters are only updated while no cleanup has run since this
						// packet's dynamic index was resolved; if lastCleanTime changed, dm may
						// point at a different or removed entry.
						if (this.startClean == EgSniffer.lastCleanTime) 
						{
							long total = add(EgSniffer.dx, dm, pl);
							EgSniffer.dx.set(dm, new Long(total));
							total = add(EgSniffer.px, dm, 1);
							EgSniffer.px.set(dm, new Long(total));
						}
					}
				} //sync end

				// ack without syn: the connection is established
				if (ack && !syn) 
				{
					//get connecting time
					Long l = (Long)EgSniffer.connStart.get(cid);

					if (l != null) 
					{
						long elapsed = t - l.longValue();
						//sync
						synchronized (EgSniffer.syncDataString) 
						{
							//increase successful connection count
							if (isStatic) 
							{
								if (PacketHandler.isDebugEnabled)
								System.out.println("[EgSniffer] Connection count !!!");
								EgSniffer.connCount[m]++;
								//increase connection time
								EgSniffer.connTime[m] += elapsed;
								//max connection time
								if (EgSniffer.maxConnTime[m] < elapsed) 
									EgSniffer.maxConnTime[m] = elapsed;
							}

							if (isDynamic) 
							{
								if (this.startClean == EgSniffer.lastCleanTime) 
								{
									long total = add(EgSniffer.cc, dm, 1);
									EgSniffer.cc.set(dm, new Long(total));
									
									total = add(EgSniffer.ct, dm, elapsed);
									EgSniffer.ct.set(dm, new Long(total));
									
									//max connection time
									Long maxTime = (Long) EgSniffer.mct.get(dm);
									// Unboxing mct.get(dm) throws NullPointerException if the slot
									// is null, which only the catch block absorbs.
									if (maxTime < elapsed) 
										EgSniffer.mct.set(dm, new Long(elapsed));

								} 
							}
						}//sync
						EgSniffer.connStart.remove(cid);
					} //l!=null	
				}
			}//myPacket
			//a packet sent to me
			else
			{
				//sync
				synchronized (EgSniffer.syncDataString) 
				{
					if (isStatic) 
					{
						if (PacketHandler.isDebugEnabled)
						System.out.println("[EgSniffer] Data received measure!!");
						//increase data received
						EgSniffer.dataRcv[m] += pl;
						//increase packets received counter
						EgSniffer.pktsRcv[m]++;
					}

					if (isDynamic) 
					{
						if (this.startClean == EgSniffer.lastCleanTime) 
						{
							long l = add(EgSniffer.dr, dm, pl);
							EgSniffer.dr.set(dm, new Long(l));
							
							l = add(EgSniffer.pr, dm, 1);
							EgSniffer.pr.set(dm, new Long(l));
						}
					}
				}//sync
			}//else

			String myName = "";
			
			// found in table
			if (isStatic) 
				myName = (String) EgSniffer.names.get(m);


			if (PacketHandler.isDebugEnabled)
			System.out.println("[EgSniffer] myName ==>" + myName + "  and isData ==>" + isData);

			//having data!!!
			if (isData) 
			{
				boolean retrans = false;

				if (PacketHandler.isDebugEnabled)
				System.out.println("[EgSniffer] Considering packet " + ipacket.toString() + " " + System.currentTimeMillis());

				//sequence number from packet
				long seq = ipacket.getSequenceNumber();

				// lastSeqMap is keyed by direction (cid), so each side's sequence numbers are
				// tracked separately; an equal sequence number is neither new data nor a
				// retransmission.
				Long lseq = (Long) this.lastSeqMap.get(cid);

				boolean seqChanged = false;

				if (lseq == null) 
				{
					this.lastSeqMap.put(cid, new Long(seq));
					seqChanged = true;
				} 
				else 
				{
					long actSeq = lseq.longValue();
					if (seq > actSeq) 
					{
						this.lastSeqMap.put(cid, new Long(seq));
						seqChanged = true;
					} //seq>actSeq
					else if (seq < actSeq) 
					{
						// a lower sequence number means a retransmission
						retrans = true;
						System.out.println("[EgSniffer] RETRANSMITTING ***************************************************************************************************");
					}//seq<actSeq
				}


				boolean localIsClient = false;

				if (PacketHandler.isDebugEnabled)
					System.out.println("[EgSniffer] bb values first isStatic ->" + isStatic + " m =>" + m + " iamClient==>" + (m >= 0 && this.iamClient[m]) + " isDynamic ->" + isDynamic + "  and dynClient =>" + iamDynClientLocal + " myPacket ==>" + this.myPacket);

				if (isStatic && m >= 0 && this.iamClient[m]) 
					localIsClient = true;
				else if (isDynamic && iamDynClientLocal) 
					localIsClient = true;

				if (PacketHandler.isDebugEnabled)System.out.println("[EgSniffer] bb values ===>" + localIsClient);

				// local side is the client
				if (localIsClient) 
				{
					if (this.myPacket) 
					{
						if (seqChanged) 
						{
							if (PacketHandler.isDebugEnabled)
							System.out.println("[EgSniffer] seqChanged!!!");
							// For a client, each new outgoing segment toggles the pending request
							// marker keyed by rcid: the first one records the send time, and a
							// second one before any reply drops it, so only a request answered by
							// the next incoming data is timed.
							if (!this.lastDataMap.containsKey(rcid)) 
							{
								this.lastDataMap.put(rcid, new Long(t));
							}
							else 
							{
								this.lastDataMap.remove(rcid);
							}
						}

						//from me to server
						if (retrans) 
						{
							synchronized (EgSniffer.syncDataString) 
							{
								if (isStatic) 
								{
									if (PacketHandler.isDebugEnabled)System.out.println("[EgSniffer] retransmitted !!!");
									
									// increase retransmission count
									EgSniffer.reXmit[m]++;
								}

								if (isDynamic) 
								{
									if (this.startClean == EgSniffer.lastCleanTime) 
									{
										long l = add(EgSniffer.rex, dm, 1);
										EgSniffer.rex.set(dm, new Long(l));
									}
								}
							}//sync
						}
					} 
					else //not myPacket
					{
						// The reply arrives with cid equal to the rcid stored when the request was
						// sent, so this lookup finds that request's send time.
						Long l = (Long) this.lastDataMap.get(cid);
						if (PacketHandler.isDebugEnabled)System.out.println("[EgSniffer] the l value ========>" + l);
						if (l != null) 
						{
							long elapsed = t - l.longValue();
							if (PacketHandler.isDebugEnabled)System.out.println("[EgSniffer] First response ... " + elapsed);
							this.lastDataMap.remove(cid);
							synchronized (EgSniffer.syncDataString) 
							{
								// Only delays below maxT (1000000 ms) go into the static table;
								// the dynamic counters below get every delay.
								if (isStatic && elapsed < PacketHandler.maxT) 
								{
									//count ++
									EgSniffer.dataCount[m]++;
									
									//add up
									EgSniffer.dataTime[m] += elapsed;
									
									//Max
									if (EgSniffer.maxDataTime[m] < elapsed) 
										EgSniffer.maxDataTime[m] = elapsed;
								}

								if (isDynamic) 
								{
									if (this.startClean == EgSniffer.lastCleanTime) 
									{
										long y = add(EgSniffer.dc, dm, 1);
										EgSniffer.dc.set(dm, new Long(y));
										
										y = add(EgSniffer.dt, dm, elapsed);
										EgSniffer.dt.set(dm, new Long(y));
										
										//max time
										Long maxTime = (Long) EgSniffer.mdt.get(dm);
										if (maxTime < elapsed) 
											EgSniffer.mdt.set(dm, new Long(elapsed));
									}
								}
							}//sync
							if (PacketHandler.isDebugEnabled)System.out.println("[EgSniffer] data time===> " + myName + " " + cid + " " + elapsed);
						}
						if (retrans) 
						{
							synchronized (EgSniffer.syncDataString) 
							{
								if (isStatic) 
								{
									EgSniffer.reRcv[m]++;
									if (PacketHandler.isDebugEnabled)System.out.println("[EgSniffer] Check rereceive  " + EgSniffer.reRcv[m] + " " + EgSniffer.pktsRcv[m]);
								}

								if (isDynamic) 
								{
									if (this.startClean == EgSniffer.lastCleanTime) 
									{
										long total = add(EgSniffer.rer, dm, 1);
										EgSniffer.rer.set(dm, new Long(total));
									}
								}
							}; //sync
						}//retrans
					}//not myPacket
				} //localIsClient
				//not localIsClient
				else 
				{
					// When the local side is the server, an incoming request is stamped under rcid
					// and the matching outgoing reply (cid) closes it below.
					if (!myPacket) 
					{
						if (seqChanged) 
						{
							this.lastDataMap.put(rcid, new Long(t));
						}
					} //not my packet
					else
					{
						Long l = (Long) this.lastDataMap.get(cid);
						
						if (l != null) 
						{
							long elapsed = System.currentTimeMillis() - l.longValue();
							this.lastDataMap.remove(cid);
							synchronized (EgSniffer.syncDataString) 
							{
								if (isStatic) 
								{
									EgSniffer.dataCount[m]++;
									EgSniffer.dataTime[m] += elapsed;
									if (EgSniffer.maxDataTime[m] < elapsed) 
										EgSniffer.maxDataTime[m] = elapsed;
								}
								
								if (isDynamic) 
								{
									if (this.startClean == EgSniffer.lastCleanTime) 
									{
										long y = add(EgSniffer.dc, dm, 1);
										
										EgSniffer.dc.set(dm, new Long(y));
										
										y = add(EgSniffer.dt, dm, elapsed);
										
										EgSniffer.dt.set(dm, new Long(y));
										
										Long maxTime = (Long)EgSniffer.mdt.get(dm);
										
										if (maxTime < elapsed) 
											EgSniffer.mdt.set(dm, new Long(elapsed));
									}
								}
							}; //sync
							
							if (PacketHandler.isDebugEnabled)System.out.println("[EgSniffer] data time 2===> " + myName + " " + cid + " " + elapsed);
						}
					}//myPacket
				}//not localIsClient

				// only rst or fin continue
				if (!rst && !fin) 
				{
					return;
				}

				Long l = (Long) EgSniffer.connStart.get(cid);

				// failed
				if (l != null) 
				{
					EgSniffer.connStart.remove(cid);
					synchronized (EgSniffer.syncDataString) 
					{
						if (isStatic) 
							EgSniffer.failCount[m]++;

						if (isDynamic) 
						{
							if (this.startClean == EgSniffer.lastCleanTime) 
							{
								long y = add(EgSniffer.fc, dm, 1);
								EgSniffer.fc.set(dm, new Long(y));
							}
						}
					}; //sync
				} //l!=null

				//clear last send<==>receive connection pair for the port number 
				this.lastDataMap.remove(cid);
				this.lastDataMap.remove(rcid);

				if (PacketHandler.cacheTimeOut < 0) 
					PacketHandler.cacheTimeOut = EgSniffer.cacheTimeOut;

				// The match cache is discarded after cacheTimeOut ms. lastCacheTime is never
				// updated here, so once the timeout is reached every close clears the cache.
				if (t - PacketHandler.lastCacheTime >= PacketHandler.cacheTimeOut) 
					PacketHandler.indexConnMap = new Hashtable();

				//clear sequence data
				this.lastSeqMap.remove(cid);
				this.lastSeqMap.remove(rcid);

			}//having data
			else 
			{//No data
				Long l;

				//syn without ack: connection attempt
				if (syn && !ack) 
				{
					//sync
					synchronized (EgSniffer.syncDataString) 
					{
						if (m >= 0) 
						{
							//connection in the opposite direction of the monitored one
							if ((this.iamClient[m] && !this.myPacket) || ((!this.iamClient[m]) && this.myPacket)) 
							{
								this.excludeConns.put(cid, btrue);
								
								this.excludeConns.put(rcid, btrue);
								return;
							}
						}

						// A new attempt on the same host/port pair must not inherit request timing
						// or sequence state from an earlier connection.
						this.lastDataMap.remove(cid);
						this.lastDataMap.remove(rcid);
						this.lastSeqMap.remove(cid);
						this.lastSeqMap.remove(rcid);

						//matched connection count
						if (isStatic) 
							EgSniffer.connAttempts[m]++;

						//matched dynamic port
						if (isDynamic) 
						{
							if (this.startClean == EgSniffer.lastCleanTime) 
							{
								long total = add(EgSniffer.ca, dm, 1);
								
								EgSniffer.ca.set(dm, new Long(total));

							}
						}
					}//sync

					// remember when the connection attempt started
					EgSniffer.connStart.put(cid, new Long(t));

					// periodically count timed out connection attempts as failures
					if ((t - PacketHandler.lastSynCheck) > PacketHandler.synCheckPeriod) 
					{
						Enumeration e1 = EgSniffer.connStart.keys();
						while (e1.hasMoreElements()) 
						{
							String key = (String) e1.nextElement();
							l = (Long) EgSniffer.connStart.get(key);
							if (l != null) 
							{
								if ((t - l.longValue()) > PacketHandler.synTimeOut) 
								{
									EgSniffer.connStart.remove(key);
									String mykey = key;
									// The key is split back into host and port at the first '#'
									// and the first ':', so IPv6 hosts, which contain ':', split
									// wrongly and usually find no match.
									int z = mykey.indexOf('#');
									if (z < 0) 
										continue;

									String mySrcKey = mykey.substring(0, z);
									String myDestnKey = mykey.substring(z + 1);
									z = mySrcKey.indexOf(':');
									
									if (z < 0) 
										continue;

									String srcHost = mySrcKey.substring(0, z);
									String srcPort = mySrcKey.substring(z + 1);
									z = myDestnKey.indexOf(':');
									
									if (z < 0) 
										continue;

									String dstHost = myDestnKey.substring(0, z);
									String dstPort  = myDestnKey.substring(z + 1);
									
									int k = this.isMatch(srcHost, srcPort, dstHost, dstPort);
									//not in connection table
									if (k < 0) 
										continue;

									//sync
									synchronized (EgSniffer.syncDataString) 
									{
										// After k < 0 is skipped, k is always non-negative here.
										if (k >= 0) 
											EgSniffer.failCount[k]++;
									}; //sync
								} //timed out
							} //l!=null
						}//while
						PacketHandler.lastSynCheck = t;
					} //period
				} //syn && !ack
				else if (ack && !syn) 
				{
					//connection established
					l = (Long) EgSniffer.connStart.get(cid);
					if (l != null) 
					{
						//get time interval
						long elapsed = t - l.longValue();
						synchronized (EgSniffer.syncDataString) 
						{
							if (isStatic) 
							{
								//connection success count
								EgSniffer.connCount[m]++;
								EgSniffer.connTime[m] += elapsed;
								if (EgSniffer.maxConnTime[m] < elapsed) 
									EgSniffer.maxConnTime[m] = elapsed;
							}

							if (isDynamic) 
							{
								if (this.startClean == EgSniffer.lastCleanTime) 
								{
									long y = add(EgSniffer.cc, dm, 1);
									EgSniffer.cc.set(dm, new Long(y));
									y = add(EgSniffer.ct, dm, elapsed);
									EgSniffer.ct.set(dm, new Long(y));
									Long maxTime = (Long) EgSniffer.mct.get(dm);
									if (maxTime < elapsed) 
										EgSniffer.mct.set(dm, new Long(elapsed));
								}
							}
						}; //sync
						EgSniffer.connStart.remove(cid);
					}
				}//ack

				//consider rst fin
				if (!rst && !fin) 
				{
					return;
				}

				this.excludeConns.remove(cid);
				this.excludeConns.remove(rcid);

				l = (Long) EgSniffer.connStart.get(cid);

				if (l != null) 
				{
					EgSniffer.connStart.remove(cid);
					synchronized (EgSniffer.syncDataString) 
					{
						if (isStatic) 
							EgSniffer.failCount[m]++;

						if (isDynamic) 
						{
							if (this.startClean == EgSniffer.lastCleanTime) 
							{
								long y = add(EgSniffer.fc, dm, 1);
								EgSniffer.fc.set(dm, new Long(y));
							}
						}
					}; //sync
				} 

				// If a request or reply was still waiting when the connection closed, it is
				// counted as a data failure.
				Object o2 = this.lastDataMap.remove(cid);
				boolean cd = false;
				if (o2 != null) 
					cd = true;

				o2 = this.lastDataMap.remove(rcid);
				if (o2 != null) 
					cd = true;

				// closed while still waiting for a response
				if (cd) 
				{
					synchronized (EgSniffer.syncDataString) 
					{
						if (isStatic) 
							EgSniffer.dataFailCount[m]++;

						if (isDynamic) 
						{
							if (this.startClean == EgSniffer.lastCleanTime) 
							{
								long y = add(EgSniffer.dfc, dm, 1);
								EgSniffer.dfc.set(dm, new Long(y));
							}
						}
					}; //sync
				}

				if (PacketHandler.cacheTimeOut < 0) 
					PacketHandler.cacheTimeOut = EgSniffer.cacheTimeOut;

				if (t - PacketHandler.lastCacheTime >= PacketHandler.cacheTimeOut) 
					PacketHandler.indexConnMap = new Hashtable();

				this.lastSeqMap.remove(cid);
				this.lastSeqMap.remove(rcid);

			} //no Data

		}//try
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public long startClean = 0;
	
	// returns the index of the matching connection table entry, or -1
	private int isMatch(String srcHost, String srcPort, String destnHost, String destnPort) 
	{
		Object passalong = null;
		String key  = null;
		String key1 = null;
		//an address containing ":" is IPv6 and gets brackets
		if (srcHost.indexOf(":") >= 0)
			key = "[" + srcHost + "]" + ':' + srcPort;
		else 
			key = srcHost + ':' + srcPort;
		
		//get from cache table
		Integer m = (Integer) PacketHandler.indexConnMap.get(key);
		
		//found in cache 
		if (m != null) 
			return m.intValue();

		key1 = null;
		//IPv6 address
		if (destnHost.indexOf(":") >= 0)
			key1 = "[" + destnHost + "]" + ':' + destnPort;
		else
			key1 = destnHost + ':' + destnPort;

		m = (Integer) PacketHandler.indexConnMap.get(key1);
		//found in cache
		if (m != null) 
			return m.intValue();

		String ipPrefix;
		String configuredPort;

		//size of network ip list
		int ips = EgSniffer.ips.size();
		for (int i = 0; i < ips; i++) 
		{
			//configured ip address
			String configuredIp = (String)(EgSniffer.ips.get(i));
			// Entries with ip "*" are skipped here and matched by port only in the isAnyIp pass
			// below, so a specific IP always wins over a wildcard.
			if (configuredIp.equals("*")) 
				continue;

			ipPrefix = null;
			configuredPort = null;
			boolean isok = false;
			//find out position of "*" in the configured IP
			int k = configuredIp.indexOf('*');
			
			//prefix before the wildcard
			if (k >= 0) 
				ipPrefix = configuredIp.substring(0, k);

			//source matches the wildcard prefix
			if (ipPrefix != null && srcHost.startsWith(ipPrefix)) 
				isok = true;
			//match defined source IP address
			else if (configuredIp.equals(srcHost)) 
				isok = true;

			if (isok) 
			{
				//get port from network configuration 
				configuredPort = (String)(EgSniffer.ports.get(i));
				
				if (configuredPort.equals(srcPort)) 
				{
					//cache the match
					PacketHandler.indexConnMap.put(key, new Integer(i));
					//return matched network info
					return i;
				}
			}//isok--->matched network
			
			
			//matching from destination IP
			isok = false;

			//destination ip == network config ---> match
			if (ipPrefix != null && destnHost.startsWith(ipPrefix)) 
				isok = true;
			else if (configuredIp.equals(destnHost)) 
				isok = true;

			if (isok) 
			{
				// configuredPort is already set if the source check got as far as reading the port.
				if (configuredPort == null) 
					configuredPort = (String)(EgSniffer.ports.get(i));

				//port number also equals
				if (configuredPort.equals(destnPort)) 
				{
					PacketHandler.indexConnMap.put(key1, new Integer(i));
					return i;
				}
			}
		}

		//entries configured for any ip match on port only
		if (EgSniffer.isAnyIp) 
		{
			int h = EgSniffer.ports.size();
			// The loop is bounded by ports.size() but also reads ips, so both lists must be the
			// same length.
			for (int i = 0; i < h; i++) 
			{
				String configuredIp = (String) (EgSniffer.ips.get(i));
				if (!configuredIp.equals("*")) 
				{
					continue;
				}

				configuredPort = (String) (EgSniffer.ports.get(i));

				//port number equal
				if (configuredPort.equals(srcPort)) 
				{
					PacketHandler.indexConnMap.put(key, new Integer(i));
					return i;
				}
				else if (configuredPort.equals(destnPort)) 
				{
					PacketHandler.indexConnMap.put(key1, new Integer(i));
					return i;
				}
			}
		}

		return -1;
	}

	//debugging method
	private String getPacketFlags(TCPPacket p) 
	{
		// Each flag adds a space even when absent, so the result has six separators.
		String flags = "";

		flags = flags + " " + (p.isUrg() ? "URG" : "");
		flags = flags + " " + (p.isAck() ? "ACK" : "");
		flags = flags + " " + (p.isPsh() ? "PSH" : "");
		flags = flags + " " + (p.isRst() ? "RST" : "");
		flags = flags + " " + (p.isSyn() ? "SYN" : "");
		flags = flags + " " + (p.isFin() ? "FIN" : "");

		return flags;
	}
}
