/*
 * Parses the node, VM and counter lines found under this reporting name into per-node measures and
 * drill-down tables. computeMeasures calls collectMetrics, then handles each node line in turn.
 * For each node it stores a detail row in ddNodeHash and the matching VM rows in ddVmHash. It then
 * finds the counter line whose server name equals the node's name and turns its cumulative
 * counters into deltas against prevHash, the raw counters saved by the previous call. diffMeasure
 * does each subtraction, and the resulting 13-value list is reported through addNewMeasure under
 * the node's host id. computeMeasures only adds to the two drill-down tables; freeTest replaces
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

// ========================================================================

public class QVDNodeTest	extends QVDTestBase 
{
    /**
     * Maps host id to a one-element list holding a row of name, IP and OS version, followed by
     * nine "-" placeholders, all joined with "~!~".
     */
    public Hashtable ddNodeHash = new Hashtable();

    /**
     * Maps host id to the rows of VMs whose server host id matches. Each row starts with three "-"
     * placeholders, so node rows and VM rows both have twelve fields, and the node row fills the
     * first three.
     */
    public Hashtable ddVmHash       = new Hashtable() ;

    // Counters of the previous run, keyed by host name
    private Hashtable prevHash          = new Hashtable();

    // ========================================================================

    public QVDNodeTest(String argList[])
    { 
		super(argList) ;

		setMeasureCount(measureCount) ;

		isNewDynamicInfoTest = true;
    }

    // ========================================================================

    public void freeTest()
    { 
		// computeMeasures never removes entries, so rows for nodes that are no longer listed stay
		// until this runs.
		this.ddNodeHash = new Hashtable() ;
		this.ddVmHash = new Hashtable() ;
    }

    // ========================================================================

	public void computeMeasures(Hashtable previousCounters)
    {
		collectMetrics() ;
				
				// Declared outside the node loop, so a status matching none of the five names
				// keeps the previous node's state, or 0 for the first node.
				double lHostState                      = 0 ;
				// Both percentages also persist across iterations and are reassigned before being
				// reported. The copies stored at indexes 3 and 7 of the raw counters are never
				// read back.
				double percentConnectionsFailed        = -5 ;
				double percentRequestsFailed           = -5 ;

                // Holds this call's raw counters keyed by host name, and becomes prevHash once all
                // nodes are done.
                Hashtable lTempHostHash = new Hashtable() ;
				
				ArrayList lTempList     = null ;

				try
				{
					// The node and counter lists must be present and non-empty, or nothing is
					// measured. A missing VM list is treated as empty.
					ArrayList lNodeList = (ArrayList)hostListHash.get(this.reportingName) ;
					
					if  (lNodeList == null || lNodeList.size() == 0)
					{
					  return;
					}
					
					ArrayList lCounterList = (ArrayList)hostCountersHash.get(this.reportingName) ;
	
					if  (lCounterList == null || lCounterList.size() == 0)
					{
					  return ;
					}

					ArrayList lVmList = (ArrayList)vmListHash.get(this.reportingName) ;

					if  (lVmList == null)
					{
					  lVmList = new ArrayList() ;
					}
					int lNodeListSize = lNodeList.size() ;
					
					for (int lIndex=0;lIndex<lNodeListSize;lIndex++)
					{
						String lHostId = "" ;
						String lHostName = "" ;
						String lIP = "" ;
						String lOSVersion = "" ;
						String lStatus = "" ;
						lTempList = null ;
						
						String lTmp = (String)lNodeList.get(lIndex) ;

						if  (lTmp == null || lTmp.trim().length() == 0)
						{
						  continue ;
						}

					    
						lTmp = lTmp.trim() ;
					    
						StringTokenizer lStrTknz = new StringTokenizer(lTmp) ;
						
						int lTokenCount = lStrTknz.countTokens() ;
						
						// Node lines need at least nine whitespace-separated tokens; tokens after
						// the ninth are ignored.
						if (lTokenCount < 9) 
						{
						    continue ;
						}
					    
						ArrayList lNodeDetailsList = new ArrayList() ;
						ArrayList lVmTempList = new ArrayList() ;
						
						// Token order: host name, host id, IP, OS version, two ignored tokens, two
						// numbers, status.
						lHostName = lStrTknz.nextToken().trim() ;					
						lHostId = lStrTknz.nextToken() ;
						lIP = lStrTknz.nextToken() ;
					    
						lOSVersion = lStrTknz.nextToken() ;
						lStrTknz.nextToken() ;
						lStrTknz.nextToken() ;

						// A non-numeric value throws NumberFormatException, caught below, which
						// ends the whole pass before prevHash is updated.
						double lHostValue1 = Double.parseDouble(lStrTknz.nextToken()) ;
						double lHostValue2 = Double.parseDouble(lStrTknz.nextToken()) ;
						lStatus = lStrTknz.nextToken() ;

						lNodeDetailsList.add(lHostName+"~!~"+lIP+"~!~"+lOSVersion+"~!~-~!~-~!~-~!~-~!~-~!~-~!~-~!~-~!~-") ;
						// Each call replaces the entry for this host id with a new one-row list.
						this.ddNodeHash.put(lHostId, lNodeDetailsList) ;
						
					    if (lStatus.equalsIgnoreCase("starting"))
						{
						  lHostState = 0;
						}
						else if (lStatus.equalsIgnoreCase("running"))
						{
						  lHostState = 1;
						}
						else if (lStatus.equalsIgnoreCase("stopping"))
						{
						  lHostState = 2;
						}
						else if (lStatus.equalsIgnoreCase("stopped"))
						{
						  lHostState = 3;
						}
						else if (lStatus.equalsIgnoreCase("lost"))
						{
						  lHostState = 4;
						}
						
						// Every VM line is scanned again for every node, so the work grows as
						// nodes times VM lines.
						int lCount = lVmList.size() ;
						
					    	for (int lIndx = 0 ; lIndx < lCount ; lIndx++)
						    {
						    	lTmp = (String) lVmList.get(lIndx) ;
						    	
						    	if  (lTmp == null || lTmp.trim().length() == 0)
								{
								  continue ;
								}

							    
								lTmp = lTmp.trim() ;
							    
								StringTokenizer lVmStrTknz = new StringTokenizer(lTmp) ;
								
								int lVmTokens = lVmStrTknz.countTokens() ;
								
								// VM lines need at least eleven tokens: namespace, VM id, IP,
								// IPv6, MAC, memory, storage, server host id, an ignored token,
								// start time and agent status.
								if (lVmTokens < 11) 
								{
								    continue ;
								}
								
								String lNamespace = lVmStrTknz.nextToken() ;
								String lVmId = lVmStrTknz.nextToken() ;
								String lVmIP = lVmStrTknz.nextToken() ;
								String lVmIPv6 = lVmStrTknz.nextToken() ;
								
								String lMACAddress = lVmStrTknz.nextToken() ;
								String lMemory = lVmStrTknz.nextToken() ;
								String lStorage = lVmStrTknz.nextToken() ;
								String lServerHostId = lVmStrTknz.nextToken() ;
								
								lVmStrTknz.nextToken() ;
								String lStartTime = lVmStrTknz.nextToken() ;
								
								String lAgentAssigned = "No" ; 
								
								String lAgentStatus = lVmStrTknz.nextToken() ;
								
								// Only the exact string "0" means no agent; any other value, such
								// as "2", gives "Yes".
								if  (lAgentStatus.equalsIgnoreCase("0"))
								{
								  lAgentAssigned = "No" ;
								}
								else
								{
								  lAgentAssigned = "Yes" ;
								}
					    
							    // Matching ignores case. The same list is stored again for each
							    // match, so a host with no matching VM gets no new entry and keeps
							    // any entry from an earlier call.
							    if  (lServerHostId.equalsIgnoreCase(lHostId))
								{
									lVmTempList.add("-~!~-~!~-~!~"+lNamespace+"~!~"+lVmId+"~!~"+lVmIP+"~!~"+lVmIPv6+"~!~"+lMACAddress+"~!~"+lMemory+"~!~"+lStorage+"~!~"+lStartTime+"~!~"+lAgentAssigned) ;
									ddVmHash.put(lHostId,lVmTempList) ;
								}
							}
							int lCunterSize = lCounterList.size() ;
							
							for (int lCtrIndex = 0 ; lCtrIndex < lCunterSize ; lCtrIndex++)
							{
								lTmp = (String) lCounterList.get(lCtrIndex) ;
								
								if  (lTmp == null || lTmp.trim().length() == 0)
								{
								  continue ;
								}
							    
								lTmp = lTmp.trim() ;
							    
								StringTokenizer lVmCtrStrTknz = new StringTokenizer(lTmp) ;
								
								int lVmCounterTokens = lVmCtrStrTknz.countTokens() ;
								
								// Counter lines need at least eight tokens: server name, an
								// ignored token, connections accepted, closed and failed,
								// requests, requests failed, and a last value.
								if (lVmCounterTokens < 8) 
								{
								    continue ;
								}
								
								String lServerName = lVmCtrStrTknz.nextToken() ;
								lVmCtrStrTknz.nextToken() ;
								double totalConnectionsAccepted = Double.parseDouble(lVmCtrStrTknz.nextToken()) ;
								double totalConnectionsClosed = Double.parseDouble(lVmCtrStrTknz.nextToken()) ;
								
								double totalConnectionsFailed = Double.parseDouble(lVmCtrStrTknz.nextToken()) ;
								
								double totalRequests = Double.parseDouble(lVmCtrStrTknz.nextToken()) ;
								
								double totalRequestsFailed = Double.parseDouble(lVmCtrStrTknz.nextToken()) ;
								
								double lLastCounter = Double.parseDouble(lVmCtrStrTknz.nextToken()) ;
								
								// Succeeded counts come from the raw values; for example, 50
								// closed and 5 failed give 45, and 60 requests with 3 failed give
								// 57.
								double totalConnectionsSucceeded = totalConnectionsClosed - totalConnectionsFailed ;
								double totalRequestsSucceeded    = totalRequests - totalRequestsFailed ;
								
								
								// Counter rows are matched to the node by name, not by id. If
								// several rows match, each overwrites the stored counters and
								// lTempList, so the last one is reported.
								if ( lServerName.trim().equalsIgnoreCase(lHostName))
								{
								  // The raw cumulative values are saved before any differencing,
								  // so the next call subtracts from raw counters, not from deltas.
								  ArrayList lCurrCounters = new ArrayList() ;
								  lCurrCounters.add(new Double(totalConnectionsAccepted)) ;
								  lCurrCounters.add(new Double(totalConnectionsClosed)) ;
								  lCurrCounters.add(new Double(totalConnectionsFailed)) ;
								  lCurrCounters.add(new Double(percentConnectionsFailed)) ;
								  lCurrCounters.add(new Double(totalConnectionsSucceeded)) ;
								  lCurrCounters.add(new Double(totalRequests)) ;
								  lCurrCounters.add(new Double(totalRequestsFailed)) ;
								  lCurrCounters.add(new Double(percentRequestsFailed)) ;
								  lCurrCounters.add(new Double(totalRequestsSucceeded)) ;
								  lCurrCounters.add(new Double(lLastCounter)) ;

								  lTempHostHash.put(lHostName,lCurrCounters) ;
								  
								  // prevHash is the table built in the previous call. Differences
								  // are only computed when that table holds this host with a
								  // 10-element list.
								  if (prevHash != null && prevHash.containsKey(lHostName))
								  {
										ArrayList l_PrevTmpData = (ArrayList) prevHash.get(lHostName) ;
										ArrayList l_CurrTmpData = (ArrayList) lTempHostHash.get(lHostName) ; 
										
									  if (l_CurrTmpData != null && l_CurrTmpData.size() > 9 && l_PrevTmpData != null && l_PrevTmpData.size() > 9)
									  {
										double prevConnectionsAccepted   = ((Double) l_PrevTmpData.get(0)).doubleValue() ;
										double prevConnectionsClosed     = ((Double) l_PrevTmpData.get(1)).doubleValue() ;
										double prevConnectionsFailed     = ((Double) l_PrevTmpData.get(2)).doubleValue() ;
										double prevConnectionsSucceeded  = ((Double) l_PrevTmpData.get(4)).doubleValue() ;
										double prevRequests              = ((Double) l_PrevTmpData.get(5)).doubleValue() ;
										double prevRequestsFailed        = ((Double) l_PrevTmpData.get(6)).doubleValue() ;
										double prevRequestsSucceeded     = ((Double) l_PrevTmpData.get(8)).doubleValue() ;
										
										double currConnectionsAccepted   = ((Double) l_CurrTmpData.get(0)).doubleValue() ;
										double currConnectionsClosed     = ((Double) l_CurrTmpData.get(1)).doubleValue() ;
										double currConnectionsFailed     = ((Double) l_CurrTmpData.get(2)).doubleValue() ;
										double currConnectionsSucceeded  = ((Double) l_CurrTmpData.get(4)).doubleValue() ;
										double currRequests              = ((Double) l_CurrTmpData.get(5)).doubleValue() ;
										double currRequestsFailed        = ((Double) l_CurrTmpData.get(6)).doubleValue() ;
										double currRequestsSucceeded     = ((Double) l_CurrTmpData.get(8)).doubleValue() ;
										
										// From here the total variables hold interval deltas,
										// while lCurrCounters keeps the raw values.
										totalConnectionsAccepted        = diffMeasure(prevConnectionsAccepted,currConnectionsAccepted) ;
										totalConnectionsClosed          = diffMeasure(prevConnectionsClosed,currConnectionsClosed) ;
										totalConnectionsFailed          = diffMeasure(prevConnectionsFailed,currConnectionsFailed) ;
										
										// If failures occurred while nothing closed in the interval,
										// the percentage is set to 100. Example of the normal
										// case: 5 failed out of 50 closed gives 10.
										if (totalConnectionsClosed == 0 && totalConnectionsFailed > 0)
										{
											percentConnectionsFailed = 100;
										}
										else
										if (totalConnectionsFailed > 0)
										{
											// A closed delta of 0 is handled above.
											percentConnectionsFailed = (totalConnectionsFailed / totalConnectionsClosed) * 100;
										}
										else
										{
											percentConnectionsFailed = -5;	
										}
										
										// Succeeded deltas come from the stored succeeded values;
										// for example, 45 then 70 gives 25.
										totalConnectionsSucceeded       = diffMeasure(prevConnectionsSucceeded,currConnectionsSucceeded) ;
										totalRequests                   = diffMeasure(prevRequests,currRequests) ;
										totalRequestsFailed             = diffMeasure(prevRequestsFailed,currRequestsFailed) ;
										
										// If diffMeasure returned -1 for both requests and
										// failures, failures are not above 0, so the percentage
										// becomes -5.
										if (totalRequests == 0 && totalRequestsFailed > 0)
										{
											percentRequestsFailed = 100;
										}
										else
										if (totalRequestsFailed > 0)
										{
											// For example, 3 failed out of 60 requests gives 5.
											// A request delta of 0 is handled above, as for
											// connections.
											percentRequestsFailed = (totalRequestsFailed / totalRequests) * 100;
										}
										else
										{
											percentRequestsFailed = -5;	
										}
										
										totalRequestsSucceeded          = diffMeasure(prevRequestsSucceeded,currRequestsSucceeded) ;
									  }
								  }
								  else
								  {
									  // No previous run yet, so no differences can be computed
									  totalConnectionsAccepted  = -1 ;
									  // These -1 values also apply when the host had no matched
									  // counter row in the previous call. The two node values and
									  // lLastCounter are still reported raw.
									  totalConnectionsClosed    = -1 ;
									  totalConnectionsFailed    = -1 ;
									  percentConnectionsFailed  = -1 ;
									  totalConnectionsSucceeded = -1 ;
									  totalRequests             = -1 ;
									  totalRequestsFailed       = -1 ;
									  percentRequestsFailed     = -1 ;
									  totalRequestsSucceeded    = -1 ;
								  }

								  // Values which are set in the hashTable to be sent by the alarm engine
								  lTempList      = new ArrayList() ;
								 
								  // The 13 values are reported in this order: state, the second
								  // then the first node value, accepted, closed, failed,
								  // connection failure percent, connections succeeded, requests,
								  // requests failed, request failure percent, requests succeeded,
								  // and the raw last value.
								  lTempList.add(new Double(lHostState)) ;
								  
								  lTempList.add(new Double(lHostValue2)) ;
								  lTempList.add(new Double(lHostValue1)) ;
								  lTempList.add(new Double(totalConnectionsAccepted)) ;
								  lTempList.add(new Double(totalConnectionsClosed))   ;
								  lTempList.add(new Double(totalConnectionsFailed))   ;
								  lTempList.add(new Double(percentConnectionsFailed)) ;
								  lTempList.add(new Double(totalConnectionsSucceeded)) ;
								  lTempList.add(new Double(totalRequests))            ;
								  lTempList.add(new Double(totalRequestsFailed))      ;
								  lTempList.add(new Double(percentRequestsFailed))    ;
								  lTempList.add(new Double(totalRequestsSucceeded))   ;
								  lTempList.add(new Double(lLastCounter))             ;


								}
								else
								{
								  continue;  
								}
								
							}
							
							// lTempList is reset per host, so a host with no matching counter
							// row reports no measures.
							if (lTempList != null)
							{
								// The measure is keyed by host id, although the counter row was
								// matched by host name.
								addNewMeasure(lHostId, lTempList) ;
							}
						}
						// Replaced as a whole, so hosts absent from this call drop out of the
						// baseline. This step is skipped when an exception leaves the loop.
						prevHash = lTempHostHash;
						
					
				}
				catch (Exception excep)
				{
					// The exception stops the remaining nodes; this block does not undo measures
					// already passed to addNewMeasure.
					System.out.println(excep) ;
					excep.printStackTrace() ;
				}	
    }

  // ------------------------------------------------------------------------


    private double diffMeasure(double prev, double current)
    {
		// Example: prev 120 and current 150 give 30, while prev 150 and current 120 give -30. A
		// negative prev or a negative timeSinceLastTest gives -1. The -5 starting value is always
		// overwritten.
		double  tmpCurrent  = -5 ;

		if  ((timeSinceLastTest < 0) || (prev < 0))
			tmpCurrent  = -1 ;
		else
			tmpCurrent  = current - prev ;

		return tmpCurrent ;
    }

  // ------------------------------------------------------------------------


  public static void main(String argList[])
  {
	Hashtable tmpCounters = new Hashtable() ;
	QVDNodeTest tmpNodeTestObj = new QVDNodeTest(argList) ;

	// A single call has no earlier prevHash, so every delta in this run reports -1.
	tmpNodeTestObj.computeMeasures(tmpCounters) ;
  }

  // ------------------------------------------------------------------------
}

  // ========================================================================

// end of file
