/*
 * Parses a text dump of per-instance counters into one pipe-delimited string per instance. The
 * dump is expected to have a "##" line listing the instance names separated by '#', then "#1:"
 * lines each carrying 8 '#'-separated values after '=', and "#2:" lines carrying 7 values, in
 * instance order. getProcessValues merges the two sets into 14 columns and divides column 1 by MB.
 * It then turns column 0 into each instance's percentage share of the positive column-0 total, and
 * formats each instance as "name|c0|...|c13".
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class VmgSystemTest_DDHelper
{
    /**
     * 1048576, the divisor applied to column 1.
     */
    private static long MB = 1024 * 1024;
    /**
     * Number of columns in each output row.
     */
    private static int totalCnt = 14;
    
    /**
     * Only the first "##" line is used, e.g. "##a#b" gives {"a","b"}. Returns null if there is no
     * such line and an empty array for a bare "##".
     */
    private String[] discoverInstances(ArrayList out)
    {
    	int size = out.size();
    	String[] processList = null;
		for (int i = 0; i < size; i++)
		{
			String line = (String)out.get(i);
			// the first line starting with ## holds the instance names separated by #
        	if (line.startsWith("##"))
        	{
        		String tmp = line.substring(2);
        		StringTokenizer tk = new StringTokenizer(tmp,"#");
        		processList = new String[tk.countTokens()];
        		int k = 0;
        		while (tk.hasMoreTokens())
        		{
        			processList[k] = tk.nextToken();	
        			k++;
        		}
        		break;
        	}
		}
		return processList;
    }
    
    /**
     * Fills one row per line starting with "#" + key + ":", in the order the lines appear. A
     * matching line without '=' consumes no row. Rows with no matching line stay 0, and more
     * matching lines than processCount throws ArrayIndexOutOfBoundsException.
     */
    private double[][] getCounterValue(ArrayList out, String key, int processCount, int valueCount)
    {
        double[][] retValue = new double[processCount][valueCount];
        int size = out.size();
        String line = null;
        String header = "#" + key + ":";
        int process = 0;
    	
        for (int i = 0; i < size; i++)
    	{
    		line = (String)out.get(i);

    		if (line.startsWith(header))
    		{
    	        int posEQUsign = -1;
    	        if (line.indexOf("=") > -1)
                {
        	        posEQUsign = line.indexOf("=");
                }

                if (posEQUsign != -1)
    	        {
                    line =  line.substring(posEQUsign + 1);
                    StringTokenizer tk = new StringTokenizer(line,"#");
                    int valCnt = tk.countTokens();
    		    	for (int i2 = 0; i2 < valueCount; i2++)
    	        	{
    		    		// valCnt is fixed for the row, so either the whole row is parsed or it
    		    		// stays all zeros. For example, 7 tokens when 8 are required leave all 8
    		    		// values at 0.
    		    		if (valueCount <= valCnt)
                        { //Error checking in case of unknown data from VMware
                            String tmp = tk.nextToken();
    			        	retValue[process][i2] = doubleof(tmp);
                        }
    	    		}
    			    process++;
    		    }
    		}
    	}
        return retValue;
    }
    
    private double doubleof(String input)
    {
        return EgLangInfo.getDoubleValue(input);
    }
    
    /**
     * Returns the value after '=' on the first line starting with "#pid". If no line matches, the
     * last line is parsed whole.
     */
    private double getPidValue(ArrayList empKey)
    {
    	String pid = null;
    	int size = empKey.size();
    	for (int i = 0; i < size; i++)
    	{
        	pid = (String)empKey.get(i);
    		if (pid.startsWith("#pid"))
    		{
    			pid = pid.substring(pid.indexOf("=")+1).trim();
    			break;
    		}
    	}
    	return doubleof(pid);
    }
    
    public ArrayList getProcessValues(ArrayList out)
    {
        ArrayList ret = new ArrayList();
    	
        if (out.size() <= 0)
        {
        	return null;
        }
        
        String[] processList = discoverInstances(out);
        if (processList == null)
        {
        	return null;
        }
        int instanceCount = processList.length;

        double[][] ioValues = null;
        double[][] processorValues = null;

        if (processList.length <= 0)
        {
            System.err.println("Failed to get instances");
            return null;
        }
        
        // "#1:" rows are read as 8 values each, and "#2:" rows below as 7.
        ioValues = getCounterValue(out, "1", instanceCount, 8);

        if ((ioValues == null) || (ioValues.length == 0))
        {
            System.err.println("Failed to get counters ");
        	return null;
    	}
    	
        processorValues = getCounterValue(out, "2", instanceCount, 7);

        if ((processorValues == null) || (processorValues.length == 0))
    	{
            System.err.println("Failed to get counters");
            return null;
    	}
        
        if (processList.length != processorValues.length)
        {
            System.err.println("Failed length check for + host");
            return null;
        }
        
        double[][] finalValues = new double[processList.length][totalCnt]; 
        for (int i = 0; i < processList.length; i++)
        {
        	double[] empIoArr = ioValues[i];
        	if (empIoArr == null || empIoArr.length <= 0) continue;
        	
            //Combining the values of both calls
            finalValues[i][0] = processorValues[i][0];
            finalValues[i][1] = empIoArr[0];
            finalValues[i][2] = empIoArr[1];
            finalValues[i][3] = empIoArr[2];
            finalValues[i][4] = processorValues[i][2];
            finalValues[i][5] = processorValues[i][3];
            finalValues[i][6] = processorValues[i][4];
            finalValues[i][7] = processorValues[i][5];
            finalValues[i][8] = processorValues[i][6];
            finalValues[i][9] = empIoArr[3];
            finalValues[i][10] = empIoArr[4];
            finalValues[i][11] = empIoArr[5];
            finalValues[i][12] = empIoArr[6];
            finalValues[i][13] = empIoArr[7];
        }

        ArrayList instance = new ArrayList();
        ArrayList overAllValues = new ArrayList();

        double total = 0;
        
        // Collecting the instance names and their values
        for (int i = 0; i < finalValues.length; i++)
        {
        	String headInst = processList[i];
			int pos = headInst.indexOf("#");
			
			if (pos >= 0)
        	{
				headInst = headInst.substring(0, pos);
        	}

			instance.add(headInst);
			
			// startValue:0, endValue:14 - column count
			double[] floatVal = {};
			
			// 컬럼값에 대한 처리를 한다.
			int start = 0;
			int end = totalCnt;
			floatVal = new double[totalCnt];
			
            for (int j = start; j < end; j++)
            {
            	if (j == 1)
            	{
            		// Column 1 is divided by MB, e.g. 2097152 becomes 2.0.
            		finalValues[i][j] = finalValues[i][j] / MB;
            		floatVal[j] = finalValues[i][j];
            		continue;
            	}
            	else if(j >= 2)
            	{
            		floatVal[j] = finalValues[i][j];
            		continue;
            	}
            	else if (j == 0)
            	{
            		floatVal[j] = finalValues[i][j];
            		
            		// Only positive column-0 values add to the total used for the shares below.
            		if (floatVal[j] > 0) total += floatVal[j];
            	}
            }
			
			overAllValues.add(floatVal);
        }
        
        for (int i=0; i< instance.size(); i++)
		{
			String inst = (String)instance.get(i);
			if (inst == null) continue;
			
			double[] floatVal = (double[])overAllValues.get(i);
			if(floatVal == null || floatVal.length == 0) continue;
			// Column 0 becomes a share of the total, e.g. 30 and 10 give 75.0 and 25.0. When the
			// total is 0, the raw values are kept.
			if (total > 0)
			{
				// 모든 프로세스 중에 처리되는 프로세스에 따른 %
				if (floatVal[0] > 0) floatVal[0] = (floatVal[0]*100)/total;
			}

			// startValue:0, endValue:14 - column count
	        for (int j = 0; j < floatVal.length; j++)
	        {
	        	if (j == 2) {
	                // Column 2 is printed truncated to a whole number, and the others in Java's
	                // double form, e.g. "db|75.0|2.0|12|...".
	                inst += "|" + (long)floatVal[j];
	        	} else {
	                inst += "|" + floatVal[j];
	        	}
	        }

	        ret.add(inst);
		}
        
        return ret;
	}
}
