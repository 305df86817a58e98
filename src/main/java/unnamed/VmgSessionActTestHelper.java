/*
 * Turns one VM's session command output into session-activity measures. parseWindowsOutput checks
 * the guest and the output, takes the last line containing "Idle duration", and parses the number
 * after its '='. It combines that number with the test interval and the running totals held by the
 * owning VmgSessionActTest to derive total session time, idle percent, consecutive idle time,
 * total idle time and a breach flag, and then reports them through addNewMeasure. Whenever a check
 * fails, that VM's per-instance totals are removed so that accumulation restarts.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgSessionActTestHelper
{
    private VmgSessionActTest test = null;

    public VmgSessionActTestHelper(VmgSessionActTest test)
    {
        this.test = test;
    }

    public boolean validateVmGuest(VmGuest vmguest)
    {
        if (vmguest == null)
        {
            System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");
            return false;
        }
        return true;
    }

    /**
     * Returns false for null or empty output, or when any trimmed line starts with "Failed to",
     * "The system cannot" or "Couldn't connect".
     */
    public boolean validateOutput(ArrayList out, String vm_name)
    {
        if (out == null)
        {
            System.out.println("[" + this.getClass().getName() + "][out is null for " + vm_name + "]");
            return false;
        }
        if (out.size() == 0)
        {
            System.out.println("[" + this.getClass().getName() + "][size of out is 0 for " + vm_name + "]");
            return false;
        }

        String line = null;
        boolean useful = true;
        for(int i=0;i<out.size();i++)
        {
        	line = ((String)out.get(i)).trim();
        	if (line.startsWith("Failed to") || line.startsWith("The system cannot")|| line.startsWith("Couldn't connect"))
        	{
        		useful = false;
        		break;
        	}
        }

        if (!useful)
        {
        	return false;
        }
        else
        {
        	return true;
        }
    }

    public void parseWindowsOutput(ArrayList out, Hashtable ht)
    {
        try
        {
            VmGuest vmguest = (VmGuest)ht.get("vmg");
            String vm_name = vmguest.getVmName();
            String key = test.reportingName + ":" + vm_name;
            String descriptorToReport = test.getDescriptorToReport(vmguest);

            //Now let's do validation of vmguest
            if (!validateVmGuest(vmguest))
            {
                //cleaning the total hashes for deleted VM
                test.totalDurationHash.remove(key);
                test.idleDurationHash.remove(key);
                return;
            }

            //Now let's do the validation of the output provided by the esx
            if (!validateOutput(out,vm_name))
            {
                //cleaning the total hashes for deleted VM
                test.totalDurationHash.remove(key);
                test.idleDurationHash.remove(key);
                return;
            }

            // timeSinceLastTest of -1 means no previous run, so the configured measurePeriod is
            // converted to minutes instead.
            double time = test.timeSinceLastTest;
            if (time == -1)
            {
                time = test.measurePeriod/60000.0;   //Conversion from ms to min
            }

            String line = null;
    		String idlevalue = "";
    		int size = out.size();
            // Each matching line overwrites the previous one, so the last "Idle duration" line
            // wins. With no match, idlevalue stays "" and the '=' check below returns.
            for (int i2 = 0; i2 < size; i2++)
            {
                line = (String)out.get(i2);
    			if (line != null)
    			{
    				if (line.indexOf("Idle duration") >= 0)
    	            {
    	        		idlevalue = line.trim();
    	            }
    			}
            }

            double duration = 0;

            double percentIdle = -5;
            double durationTemp = -5;
            double percentValue = -5;
            double fullTime = 0;
            double totalIdle = 0;
            
            
            //Get position of first occurence of = in the data string
    		int posEQUsign = idlevalue.indexOf("=");
    		
    		if (posEQUsign < 0) {
    			//cleaning the total hashes for deleted VM
                test.totalDurationHash.remove(key);
                test.idleDurationHash.remove(key);
                return;
    		}
            
    		// The trimmed text after the first '=', e.g. "Idle duration = 12.5" gives "12.5".
    		String vmOutput = idlevalue.substring(posEQUsign+1).trim();
    		
    		if(vmOutput == null || vmOutput.length() == 0)
    		{

    			//cleaning the total hashes for deleted VM
                test.totalDurationHash.remove(key);
                test.idleDurationHash.remove(key);
                return;
    		}
    		
    		try
    		{
    			// A value that cannot be parsed counts as 0, and a negative value is clamped to 0
    			// below.
    			duration = EgLangInfo.getDoubleValue(vmOutput);
    		}
    		catch (Exception e)
    		{
    			duration = 0;
    		}

    		if (duration < 0)
    		{
    			duration = 0;
    		}
            
            //Retrieve current value from Hash table
            Double totalDurationTemp = (Double)test.totalDurationHash.get(key);

            //now calculate the total session time
            if (totalDurationTemp == null)
            {
            	//starting the total session time
                fullTime = time;
            }
            else
            {
                // Session time grows by one interval per sample, e.g. a stored 10 plus a time of 5
                // gives 15.
                fullTime = totalDurationTemp.doubleValue() + time;
            }

            //session is not idle
            if (duration > time)
            {
                percentValue = 100;
            }
            else
            {
            	 //calculating the percentage value
                percentValue = (duration / time) * 100;
    		}

            if (percentValue > 100) percentValue = 100;

            //Percent 
            percentIdle = 100 - percentValue;

            //consecutive idle time
            durationTemp = duration;

            //retrieve consecutive idle value from Hash table
            Double idleDurationTemp = (Double)test.idleDurationHash.get(key);

            //now calculate the consecutive Idle time
            if (idleDurationTemp == null)
            {
                if (duration > time)
                {
                    duration = time;
                }
            }
            else
            {
                if (duration > time)
                {
                    duration = idleDurationTemp.doubleValue() + time;
                }
                else
                {
                    duration = idleDurationTemp.doubleValue() + duration;
                }
            }

            //retrieve total idle value from Hash table
            Double totalIdleTime = (Double)VmgSessionActTest.totalIdleHash.get(key);

            //now calculate the total Idle time
            if (totalIdleTime == null)
            {
                if (durationTemp > time)
                {
                    totalIdle = time;
                }
                else
                {
                    totalIdle = durationTemp;
                }
            }
            else
            {
                if (durationTemp > time)
                {
                    totalIdle = totalIdleTime.doubleValue() + time;
                }
                else
                {
                    totalIdle = totalIdleTime.doubleValue() + durationTemp;
                }
            }

           //Fixing the time at total duration time for each vm
           if (duration > totalIdle)
           {
               totalIdle = duration;
           }
            if (totalIdle > fullTime)
            {
                fullTime = totalIdle;
            }
            if (durationTemp > fullTime)
            {
                durationTemp = fullTime;
            }
             if (durationTemp > totalIdle)
            {
                durationTemp = totalIdle;
            }
            //Setting the values in Hash table
            test.totalDurationHash.put(key, new Double(fullTime));
            VmgSessionActTest.totalIdleHash.put(key, new Double(totalIdle));
            test.idleDurationHash.put(key, new Double(duration));
            // Refreshing the timestamp stops finishWork's one-hour expiry from removing this VM's
            // total idle value.
            VmgSessionActTest.totalIdleTimeHash.put(key, new Long(System.currentTimeMillis()));

            double warnValue = -5;
            ArrayList measureValues = new ArrayList();
            //Total Session Time
            measureValues.add(new Double(fullTime/60.0));
            //Idle Time (%)
            measureValues.add(new Double(percentIdle));
            //Consecutive Idle Time
            measureValues.add(new Double(durationTemp/60.0));
            // measureCount decides whether the fourth (total idle) and fifth (breach flag) values
            // are added.
            if (test.measureCount >= 4)
            {
                //Total Idle Time
                measureValues.add(new Double(totalIdle/60.0));
                if (test.measureCount >= 5)
                {
                    if (durationTemp >= 0)
                    {
                        // The flag is 1 when consecutive idle time divided by 60 exceeds
                        // maxIdleTime, e.g. 1860/60 = 31 > 30, and 0 otherwise.
                        if (durationTemp/60.0 > test.maxIdleTime)
                        {
                            //Idle Time Breach
                            measureValues.add(new Double(1));
                        }
                        else
                        {
                            warnValue = 0;
                            measureValues.add(new Double(warnValue));
                        }
                    }
                    else
                    {
                        measureValues.add(new Double(-5));
                    }
                }
            }

            //Adding measures for the VM
            test.addNewMeasure(descriptorToReport, measureValues);
        }
        catch (Exception e)
        {
            // Any exception is printed. No measures are added, and the totals keep whatever was
            // stored before the failure.
            e.printStackTrace();
        }
    }
}
