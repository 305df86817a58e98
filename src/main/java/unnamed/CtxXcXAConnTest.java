/*
 * For each entry of the comma-separated "targetPorts" keyword, probes a host and port and adds
 * three values under the entry's name: TCP availability, ICA availability and response time in
 * seconds. Ports 1494 and 2598 are probed with IcaHelperThread, and other ports with
 * TcpHelperThread. Each probe waits on the helper's done flag in short sleeps until timeOut
 * passes. computeMeasures reads icaHelperThread after a successful isICAExist, so that method must
 * leave the field set when it returns the helper's status.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

// CtxXcXAConnTest measures the ICA and TCP availability
// and the response time of connections to the configured ports

public class CtxXcXAConnTest extends GenericTest
{
    // A measure with a value -5 indicates a "not applicable" status.
    private double tcpAvailability		= -5;
    private double icaAvailability		= -5;
    private double responseTime			= -5;
    /**
     * Failure value in passive mode: -5 when isPassive is set, and 0 otherwise.
     */
    private double defValue 			= 0;

    private int intPort;
    /**
     * Milliseconds. A "timeout" keyword in seconds replaces it (for example, "20" gives 20000). An
     * unparsable value keeps the current setting, including one set by an earlier call.
     */
    private int timeOut = 15000; //time out 15 seconds. Default when no timeout is configured
    
    private IcaHelperThread icaHelperThread = null;
    private TcpHelperThread tcpHelperThread = null;
    
    public CtxXcXAConnTest(String cmdLineArgs[])
    {
        super(cmdLineArgs);
        intPort = 0;
        setMeasureCount(measureCount);
        
        isNewDynamicInfoTest = true;
       
        if(isPassive)
        {
            defValue = -5;
        }else
        {
            defValue = 0;
        }
    }

    // Computes the measures for each configured port
    public void computeMeasures(Hashtable storedKeywords)
    {
    	// Without a host and a port, the method sets an error message and adds no measures.
    	if(targetHost == null || portNo == null || targetHost.equals("") || portNo.equals(""))
    	{
	    	setErrorMessage("Unexpected values for target host or target port");
	    	return;
	    }
    	
	    String targetPorts = (String)storedKeywords.get("targetPorts");

	    if(targetPorts == null || targetPorts.equals(""))
	    {
	    	return;
	    }

	    String timeout = (String)storedKeywords.get("timeout");
	    
	    if(timeout != null)
	    {
	    	try
	    	{
	    		this.timeOut = (Integer.parseInt(timeout.trim())) * 1000;
	    	}
	    	catch(Exception e){}
	    }
	    
	    // For example, "web1:80, 1494" gives names ["web1", "1494"] and ports ["80", "1494"]. An
	    // entry without a colon uses the port text as its name. Both arrays take countTokens
	    // before any token is read, so their lengths match.
	    StringTokenizer st = new StringTokenizer(targetPorts , ",");
	    	
	    String[] arrPorts = new String[st.countTokens()];
	    String[] arrMachineNames = new String[st.countTokens()];
	    
	    for(int j=0; j<arrPorts.length; j++)
	    {
	    	String port = st.nextToken().trim();
	    	int index = port.indexOf(':');
	    	
	    	if(index < 0)
	    	{
	    		arrPorts[j] = port;
	    		arrMachineNames[j] = port;
	    	}
	    	else
	    	{
	    		arrMachineNames[j] = port.substring(0 , index);
	    		arrPorts[j] = port.substring(index+1);
	    	}
	    }
		
	    for(int j=0; j<arrPorts.length; j++)
	    {
	    	String strPort = arrPorts[j];
	    	
	    	String strHost = targetHost;
	    	
	    	// A second colon names the host. For example, "web1:host2:8080" reports under "web1",
	    	// probes "host2" and uses port "8080" instead of targetHost.
	    	int index1 = strPort.indexOf(':');
	    	
	    	if(index1 >= 0)
	    	{
	    		strHost = strPort.substring(0 , index1);
	    		strPort = strPort.substring(index1+1);
	    	}
	    	
	    	try
	    	{
	            // An entry whose port is not a number is skipped with no measure.
	            intPort = Integer.parseInt(strPort.trim());
	    	}
	    	catch(Exception e)
	    	{
	    		continue;
	    	}
	    	
	    	String machineName = arrMachineNames[j];
	    	
	        long t1 = System.currentTimeMillis();
	        
	        if(intPort != 1494 && intPort != 2598)
	        {
				if(isTCPExist(strHost , intPort))
				{
					long t2 = System.currentTimeMillis();
					tcpAvailability = 100;
					responseTime = t2 - t1;
					ArrayList lst = new ArrayList();
					lst.add(new Double(tcpAvailability));
					lst.add(new Double(-5));
					// Double division gives seconds; for example, 250 ms becomes 0.25.
					lst.add(new Double(responseTime/1000));
					addNewMeasure(machineName , lst);
				}
				else
				{
					// On failure, passive mode reports defValue for TCP and time with -5 for ICA,
					// and active mode reports 0, -5, -5. The time is not divided here.
					if(isPassive)
					{
						tcpAvailability = defValue;
						responseTime = defValue;
						icaAvailability = -5;
					}
					else
					{
						tcpAvailability = 0;
						icaAvailability = -5;
						responseTime = -5;
					}
					ArrayList lst = new ArrayList();
					lst.add(new Double(tcpAvailability));
					lst.add(new Double(icaAvailability));
					lst.add(new Double(responseTime));
					addNewMeasure(machineName , lst);
				}
	        }
	        else
	        {
	        	// Port 2598 is measured only when 1494 on the same host does not answer. If 1494
	        	// answers, all three values are -5. Otherwise t1 is reset so the 1494 wait is left
	        	// out of the response time.
	        	if(intPort == 2598)
	        	{
					int portNo = 1494;
	        	
					if(isICAExist(strHost , portNo))
					{
						//When port 1494 responds, this port's measures are reported as -5
						ArrayList lst = new ArrayList();
						lst.add(new Double(-5));
						lst.add(new Double(-5));
						lst.add(new Double(-5));
						
						addNewMeasure(machineName , lst);
						
						continue;
					}
					
					t1 = System.currentTimeMillis();
	        	}
	
				if(isICAExist(strHost , intPort))
				{
					long t2 = System.currentTimeMillis();
					
					tcpAvailability = 100;
					responseTime = t2 - t1;
					icaAvailability = 0;
					
					// icaHelperThread is still set here because isICAExist clears it only on the
					// paths that return false.
					if(icaHelperThread.icaAvailability)
					{
						icaAvailability = 100;
					}
					
					ArrayList lst = new ArrayList();
					lst.add(new Double(tcpAvailability));
					lst.add(new Double(icaAvailability));
					lst.add(new Double(responseTime/1000));
					addNewMeasure(machineName , lst);
				}
				else
				{
					// On failure, passive mode reports defValue for all three values, and active
					// mode reports 0, 0, -5.
					if(isPassive)
					{
						tcpAvailability = defValue;
						responseTime = defValue;
						icaAvailability = defValue;
					}
					else
					{
						tcpAvailability = 0;
						icaAvailability = 0;
						responseTime = -5;
					}
					ArrayList lst = new ArrayList();
					lst.add(new Double(tcpAvailability));
					lst.add(new Double(icaAvailability));
					lst.add(new Double(responseTime));
					addNewMeasure(machineName , lst);
				}
	        }
	    }
    }

    //Waits for the ICA helper thread within the timeout and returns its status.
    //Returns false when the timeout expires.
    private boolean isICAExist(String host , int port)
    {
		// Kept in the field so computeMeasures can read icaAvailability after a successful probe.
		icaHelperThread = new IcaHelperThread(host, port, timeOut);
				
		// Polls in 3 ms steps and estimates elapsed time by adding the step.
		long internalTimeOut = 3, remainingTT = 0;
		int internalCnt = 0;
		long start = System.currentTimeMillis();
		
		do
		{
			suspendForPeriod(internalTimeOut);
			
			if(icaHelperThread.done)
			{
				return icaHelperThread.status;
			}
			
			// Every fifth poll, the estimate is reset from the wall clock, which corrects the
			// drift that builds up from adding the nominal step.
			if(++internalCnt >= 5)
			{
				internalCnt = 0;
				remainingTT = System.currentTimeMillis() - start;
			}
			else
			{
				remainingTT = remainingTT + internalTimeOut;
			}

			if(remainingTT >= timeOut)
			{
				// On timeout, the helper is interrupted and dropped, and false makes the caller
				// report failure values.
				icaHelperThread.interrupt();
				Thread.currentThread().yield();
		
				icaHelperThread = null;
				
				return false;
			}

			// Shortens the last step so the wait does not pass timeOut; for example, timeOut 15000
			// and elapsed 14999 give a 1 ms step.
			if((timeOut - remainingTT) < internalTimeOut)
			{
				internalTimeOut = timeOut - remainingTT;
			}			
		}while(internalTimeOut > 0);
		
		icaHelperThread.interrupt();
		Thread.currentThread().yield();
		
		icaHelperThread = null;

		return false;
    }

    private boolean isTCPExist(String machineName , int port)
    {
		// Uses the same polling and timeout scheme as isICAExist; only the helper's status is
		// read.
		tcpHelperThread = new TcpHelperThread(machineName, port, timeOut);
				
		long internalTimeOut = 3, remainingTT = 0;
		int internalCnt = 0;
		long start = System.currentTimeMillis();
		
		do
		{
			suspendForPeriod(internalTimeOut);
			
			if(tcpHelperThread.done)
			{
				return tcpHelperThread.status;
			}
			
			if(++internalCnt >= 5)
			{
				internalCnt = 0;
				remainingTT = System.currentTimeMillis() - start;
			}
			else
			{
				remainingTT = remainingTT + internalTimeOut;
			}

			if(remainingTT >= timeOut)
			{
				tcpHelperThread.interrupt();
				Thread.currentThread().yield();
		
				tcpHelperThread = null;
				
				return false;
			}

			if((timeOut - remainingTT) < internalTimeOut)
			{
				internalTimeOut = timeOut - remainingTT;
			}			
		}while(internalTimeOut > 0);
		
		tcpHelperThread.interrupt();
		Thread.currentThread().yield();
		
		tcpHelperThread = null;

		return false;
    }
    
    /**
     * Sleeps until a fixed deadline. It sleeps again for the remaining time after an early wake or
     * an interrupt, whose exception is discarded.
     */
    private void suspendForPeriod(long duration)
    {
		long dt = System.currentTimeMillis() + duration;
		
		while(duration > 0)
		{
			try
			{
				Thread.currentThread().sleep(duration);
			}catch(Exception e){}
			
			duration = dt - System.currentTimeMillis();
		}		
    }
}
