package unnamed;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CtxXpUserTest extends GenericTest
	{
	Hashtable perf1 = new Hashtable();
	long l_noOfUserSess = 0;
    public int numberOfProcessors = EgMainAgent.numProcessors;
    private Hashtable sessionWithUserHash = new Hashtable();
    private boolean isCollectExtendedMetrics = true;
    public static Hashtable sessionCpuMemoryHash = new Hashtable();
    public static Hashtable sessionUserTimeHash = new Hashtable();
    private boolean reportTotal = false;
    private static String s_icaSessObject = "ICA Session";

	private boolean isExec = false;
	public static int numMeasures = 17;

	/**
	 * Builds one measure row per key of sessionWithUserHash, then an optional "Total" row when
	 * both addTotal and reportTotal are set. Each row is a positional list, so its order must
	 * match the measure order. A value of -5 marks a measure that is not available.
	 */
	private void addToReportByDomainName(String[] userNames, Hashtable perfMonDataHash, boolean addTotal)
		{
		double cpuTotal = 0.0d;
		double memTotal = 0.0d;
		double lAppCPUTime = 0.0d;
	    setClientNameWithUserName();

	    // running totals for the "Total" measure
	    double samp4SecTot = 0, samp3SecTot = 0;
	    double proc6Tot = 0, proc5Tot = 0, proc4Tot = 0, proc3Tot = 0, proc2Tot = 0, proc7Tot = 0, proc8Tot = 0;

	    Enumeration keys = sessionWithUserHash.keys();
	    while (keys.hasMoreElements())
	    	{
			String lKey = (String)keys.nextElement();
			ArrayList lSessionList = (ArrayList)sessionWithUserHash.get(lKey);

			// A user with no sessions gets no row at all, not even a row of -5 placeholders.
			if (lSessionList == null || lSessionList.size() == 0)
				continue;

			String lClientDomainNameStr = lKey;
			// The report key keeps the full lower-cased key. Only the counter instance names use
			// the name with the domain prefix stripped.
			String lClientUserNameStr = lClientDomainNameStr.toLowerCase();
			// strip the domain prefix from the user name
			int ixs = lClientDomainNameStr.indexOf("\\");
    		if(ixs>=0)
	    		{
	    		lClientDomainNameStr = lClientDomainNameStr.substring(ixs+1);
	    		}
			Vector measureNames = new Vector();
			Vector perfmonMeasureNames = new Vector();
			int vecSize2 = lSessionList.size();

			for (int index = 0; index < vecSize2; index++)
				{
				// A session name is turned into a counter instance name. For example, "ica#1" for
				// user alice becomes "ICA 1 (alice)".
				String measureNameStr = ((String)lSessionList.get(index)).replace('#',' ');
				measureNameStr = measureNameStr.toUpperCase();

				String measureName = measureNameStr+" ("+lClientDomainNameStr+")";

				measureNames.add(measureName);
				perfmonMeasureNames.add(measureName);
				}
			String lMeasureNames[] = new String[measureNames.size()];
			String lPerfMeasureNames[] = new String[perfmonMeasureNames.size()];
			measureNames.copyInto(lMeasureNames);
			perfmonMeasureNames.copyInto(lPerfMeasureNames);
			EgJNIUtil jniUtil = null;
			boolean isInsert = false;

			// One EgJNIUtil is cached per stripped user name in perf1 and reused on later calls.
			// On the isExec path jniUtil stays null, and values come from perfMonDataHash instead.
			if (!isExec)
				{
        		if(perf1.containsKey(lClientDomainNameStr))
	                {
	                jniUtil = (EgJNIUtil)perf1.get(lClientDomainNameStr);
	                }else
		                {
		                jniUtil = new EgJNIUtil();
                        perf1.put(lClientDomainNameStr,jniUtil);
		                isInsert = true;
		                }
				}
			double [][] measureNameValues = (double [][])null;
			double [][] perfCounter = (double [][])null;

			try
				{
				if (!meAgentless)
					{
					if (isExec)
						{
						int length = lPerfMeasureNames.length;
						// Each row holds 30 slots, matching samp0 to samp29. Rows for names
						// missing from perfMonDataHash stay all zero.
						measureNameValues = new double[length][30];
						for (int i=0;i<length;i++)
							{
							String measureName = lPerfMeasureNames[i];
							if (perfMonDataHash.containsKey(measureName))
								measureNameValues[i] = (double [])perfMonDataHash.get(measureName);
							}
						}
					else
						measureNameValues = jniUtil.getCounterValue(s_icaSessObject,lPerfMeasureNames,s_a_icaSessCtrs);
					}
				else if (isPerfmon)
					{
					if (isExec)
						{
						int length = lPerfMeasureNames.length;
						measureNameValues = new double[length][30];
						for (int i=0;i<length;i++)
							{
							String measureName = lPerfMeasureNames[i];
							if (perfMonDataHash.containsKey(measureName))
								measureNameValues[i] = (double [])perfMonDataHash.get(measureName);
							}
						}
					else
						{
                        long time=System.currentTimeMillis();
                        measureNameValues = jniUtil.getCounterValue(s_icaSessObject,lPerfMeasureNames,s_a_icaSessCtrs,nbtName, "perfmon");
                        long time2=System.currentTimeMillis() - time;
						}
					}
				}
			catch (Exception ex)
				{
				}
			// Any exception in the fetch is swallowed. A null result stops collection for this
			// user and turns the averaged measures into -5.
			boolean lMeasureFlagBoo = true;
			if (measureNameValues == null)
				{
				stopForUser(lClientDomainNameStr);
				lMeasureFlagBoo = false;
				}
			// l_noOfUserSess is a field, so it must be reset for each user before counting.
			l_noOfUserSess = 0;
			double samp0 =				0.0d;
			double samp1 =				0.0d;
			double samp2 =				0.0d;
			double samp3 =				0.0d;
			double samp4 =				0.0d;
			double samp5 =				0.0d;
			double samp6 =				0.0d;
			double samp7 =				0.0d;
			double samp8 =				0.0d;
			double samp9 =				0.0d;
			double samp10 =				0.0d;
			double samp11 =				0.0d;
			double samp12 =				0.0d;
			double samp13 =				0.0d;
			double samp14 =				0.0d;
			double samp15 =				0.0d;
			double samp16 =				0.0d;
			double samp17 =				0.0d;
			double samp18 =				0.0d;
			double samp19 =				0.0d;
			double samp20 =				0.0d;
			double samp21 =				0.0d;
			double samp22 =				0.0d;
			double samp23 =				0.0d;
			double samp24 =				0.0d;
			double samp25 =				0.0d;
			double samp26 =				0.0d;
			double samp27 =				0.0d;
			double samp28 =				0.0d;
			double samp29 =				0.0d;
			double cpuMem =				0.0d;
			double elapsedTotal =		0.0d;

			ArrayList objArray1 = new ArrayList();
			// sum the counters of all sessions belonging to this user
			for (int i=0; i<lPerfMeasureNames.length; i++)
				{
				// Every name built above ends with the user name, so every session of this user is
				// counted here.
				if (lPerfMeasureNames[i].toLowerCase().indexOf(lClientDomainNameStr.toLowerCase()) != -1)
					{
					l_noOfUserSess = l_noOfUserSess + 1;
					if (measureNameValues != null && measureNameValues.length > i && measureNameValues[i] != null)
						{
						int lMeasureSize = measureNameValues[i].length;

						// Negative counter values are skipped. Columns past the end of a shorter
						// row count as zero.
						if ((lMeasureSize > 0) && (measureNameValues[i][0] >= 0)) samp0 = samp0 + measureNameValues[i][0];
						if ((lMeasureSize > 1) && (measureNameValues[i][1] >= 0)) samp1 = samp1 + measureNameValues[i][1];
						if ((lMeasureSize > 2) && (measureNameValues[i][2] >= 0)) samp2 = samp2 + measureNameValues[i][2];
						if ((lMeasureSize > 3) && (measureNameValues[i][3] >= 0)) samp3 = samp3 + measureNameValues[i][3];
						if ((lMeasureSize > 4) && (measureNameValues[i][4] >= 0)) samp4 = samp4 + measureNameValues[i][4];
						if ((lMeasureSize > 5) && (measureNameValues[i][5] >= 0)) samp5 = samp5 + measureNameValues[i][5];
						if ((lMeasureSize > 6) && (measureNameValues[i][6] >= 0)) samp6 = samp6 + measureNameValues[i][6];
						if ((lMeasureSize > 7) && (measureNameValues[i][7] >= 0)) samp7 = samp7 + measureNameValues[i][7];
						if ((lMeasureSize > 8) && (measureNameValues[i][8] >= 0)) samp8 = samp8 + measureNameValues[i][8];
						if ((lMeasureSize > 9) && (measureNameValues[i][9] >= 0)) samp9 = samp9 + measureNameValues[i][9];
						if ((lMeasureSize > 10) && (measureNameValues[i][10] >= 0)) samp10 = samp10 + measureNameValues[i][10];
						if ((lMeasureSize > 11) && (measureNameValues[i][11] >= 0)) samp11 = samp11 + measureNameValues[i][11];
						if ((lMeasureSize > 12) && (measureNameValues[i][12] >= 0)) samp12 = samp12 + measureNameValues[i][12];
						if ((lMeasureSize > 13) && (measureNameValues[i][13] >= 0)) samp13 = samp13 + measureNameValues[i][13];
						if ((lMeasureSize > 14) && (measureNameValues[i][14] >= 0)) samp14 = samp14 + measureNameValues[i][14];
						if ((lMeasureSize > 15) && (measureNameValues[i][15] >= 0)) samp15 = samp15 + measureNameValues[i][15];
						if ((lMeasureSize > 16) && (measureNameValues[i][16] >= 0)) samp16 = samp16 + measureNameValues[i][16];
						if ((lMeasureSize > 17) && (measureNameValues[i][17] >= 0)) samp17 = samp17 + measureNameValues[i][17];
						if ((lMeasureSize > 18) && (measureNameValues[i][18] >= 0)) samp18 = samp18 + measureNameValues[i][18];
						if ((lMeasureSize > 19) && (measureNameValues[i][19] >= 0)) samp19 = samp19 + measureNameValues[i][19];
						if ((lMeasureSize > 20) && (measureNameValues[i][20] >= 0)) samp20 = samp20 + measureNameValues[i][20];
						if ((lMeasureSize > 21) && (measureNameValues[i][21] >= 0)) samp21 = samp21 + measureNameValues[i][21];
						if ((lMeasureSize > 22) && (measureNameValues[i][22] >= 0)) samp22 = samp22 + measureNameValues[i][22];
						if ((lMeasureSize > 23) && (measureNameValues[i][23] >= 0)) samp23 = samp23 + measureNameValues[i][23];
						if ((lMeasureSize > 24) && (measureNameValues[i][24] >= 0)) samp24 = samp24 + measureNameValues[i][24];
						if ((lMeasureSize > 25) && (measureNameValues[i][25] >= 0)) samp25 = samp25 + measureNameValues[i][25];
						if ((lMeasureSize > 26) && (measureNameValues[i][26] >= 0)) samp26 = samp26 + measureNameValues[i][26];
						if ((lMeasureSize > 27) && (measureNameValues[i][27] >= 0)) samp27 = samp27 + measureNameValues[i][27];
						if ((lMeasureSize > 28) && (measureNameValues[i][28] >= 0)) samp28 = samp28 + measureNameValues[i][28];
						if ((lMeasureSize > 29) && (measureNameValues[i][29] >= 0)) samp29 = samp29 + measureNameValues[i][29];
						}
					}
				}

			double samp3Sec = 0, samp4Sec = 0;
       		double samp5PerSec = 0, samp6PerSec = 0, samp7PerSec = 0, samp8PerSec = 0, samp9PerSec = 0, samp10PerSec = 0,
       	       samp11PerSec = 0, samp12PerSec = 0, samp13PerSec = 0, samp14PerSec = 0, samp15PerSec = 0, samp16PerSec = 0,
       	       samp17PerSec = 0, samp18PerSec = 0, samp19PerSec = 0, samp20PerSec = 0, samp21PerSec = 0, samp22PerSec = 0,
       	       samp23PerSec = 0, samp24PerSec = 0, samp25PerSec = 0, samp26PerSec = 0, samp27PerSec = 0, samp28PerSec = 0;

     		// Values are divided by 1000. The samp3 and samp4 values stay totals for the user,
     		// while the "PerSec" values are also averaged per session. For example, samp5 = 6000
     		// over 3 sessions gives 2.0.
     		if(samp3 > 0 && l_noOfUserSess > 0 )
     			samp3Sec = samp3/1000.0;
     		if(samp4 > 0 && l_noOfUserSess > 0 )
     			samp4Sec = samp4/1000.0;
     		if(samp5 > 0 && l_noOfUserSess > 0 )
     			samp5PerSec = samp5/1000.0/l_noOfUserSess;
     		if(samp6 > 0 && l_noOfUserSess > 0 )
     			samp6PerSec = samp6/1000.0/l_noOfUserSess;
     		if(samp9 > 0 && l_noOfUserSess > 0 )
     			samp9PerSec = samp9/1000.0/l_noOfUserSess;
     		if(samp10 > 0 && l_noOfUserSess > 0 )
     			samp10PerSec = samp10/1000.0/l_noOfUserSess;
     		if(samp11 > 0 && l_noOfUserSess > 0 )
     			samp11PerSec = samp11/1000.0/l_noOfUserSess;
     		if(samp12 > 0 && l_noOfUserSess > 0 )
     			samp12PerSec = samp12/1000.0/l_noOfUserSess;
     		if(samp13 > 0 && l_noOfUserSess > 0 )
     			samp13PerSec = samp13/1000.0/l_noOfUserSess;
     		if(samp14 > 0 && l_noOfUserSess > 0 )
     			samp14PerSec = samp14/1000.0/l_noOfUserSess;
     		if(samp15 > 0 && l_noOfUserSess > 0 )
     			samp15PerSec = samp15/1000.0/l_noOfUserSess;
     		if(samp16 > 0 && l_noOfUserSess > 0 )
     			samp16PerSec = samp16/1000.0/l_noOfUserSess;
     		if(samp17 > 0 && l_noOfUserSess > 0 )
     			samp17PerSec = samp17/1000.0/l_noOfUserSess;
     		if(samp18 > 0 && l_noOfUserSess > 0 )
     			samp18PerSec = samp18/1000.0/l_noOfUserSess;
     		if(samp19 > 0 && l_noOfUserSess > 0 )
     			samp19PerSec = samp19/1000.0/l_noOfUserSess;
     		if(samp20 > 0 && l_noOfUserSess > 0 )
     			samp20PerSec = samp20/1000.0/l_noOfUserSess;
     		if(samp21 > 0 && l_noOfUserSess > 0 )
     			samp21PerSec = samp21/1000.0/l_noOfUserSess;
     		if(samp22 > 0 && l_noOfUserSess > 0 )
     			samp22PerSec = samp22/1000.0/l_noOfUserSess;
     		if(samp23 > 0 && l_noOfUserSess > 0 )
     			samp23PerSec = samp23/1000.0/l_noOfUserSess;
     		if(samp24 > 0 && l_noOfUserSess > 0 )
     			samp24PerSec = samp24/1000.0/l_noOfUserSess;
     		if(samp25 > 0 && l_noOfUserSess > 0 )
     			samp25PerSec = samp25/1000.0/l_noOfUserSess;
     		if(samp26 > 0 && l_noOfUserSess > 0 )
     			samp26PerSec = samp26/1000.0/l_noOfUserSess;
     		if(samp27 > 0 && l_noOfUserSess > 0 )
     			samp27PerSec = samp27/1000.0/l_noOfUserSess;
     		if(samp28 > 0 && l_noOfUserSess > 0 )
     			samp28PerSec = samp28/1000.0/l_noOfUserSess;

		    // The first four entries are the session count and the per-session averages of samp0,
		    // samp1 and samp2, each divided by 1000. For example, samp0 = 9000 over 3 sessions
		    // gives 3.0.
		    objArray1.add(new Double(l_noOfUserSess));
            if (l_noOfUserSess != 0 && lMeasureFlagBoo) {
               objArray1.add(new Double(samp0/(l_noOfUserSess *1000.0)));
               objArray1.add(new Double(samp1/(l_noOfUserSess *1000.0)));
               if (isCollectExtendedMetrics)
                 objArray1.add(new Double(samp2/(l_noOfUserSess *1000.0)));
               else
                 objArray1.add(new Double(-5));
            }else {
               objArray1.add(new Double(-5));
               objArray1.add(new Double(-5));
               objArray1.add(new Double(-5));
            }

			// getMemCpuForUser takes the lower-cased full user key and this user's session list.
			// Its entries 0 and 1 are appended directly as the next two values.
			double[] cpuTimeMemoryArray = getMemCpuForUser(lClientUserNameStr,lSessionList);

			objArray1.add(new Double(cpuTimeMemoryArray[0]));
			objArray1.add(new Double(cpuTimeMemoryArray[1]));

			if (l_noOfUserSess != 0 && lMeasureFlagBoo)
				{
				// Only positive per-user seconds are added into the "Total" row.
				if (addTotal && reportTotal)
					{
					if (samp3Sec > 0.0 && l_noOfUserSess > 0)
						samp3SecTot += samp3Sec;
					if (samp4Sec > 0.0 && l_noOfUserSess > 0)
						samp4SecTot += samp4Sec;
					}

				objArray1.add(new Double(samp3Sec));
				objArray1.add(new Double(samp4Sec));
	            objArray1.add(new Double(samp5PerSec));
	            objArray1.add(new Double(samp6PerSec));
                // samp7 and samp8 are averaged per session without the 1000 divisor. samp7PerSec
                // and samp8PerSec are never assigned, so the else branches always add 0.
                if (samp7 > 0 && l_noOfUserSess > 0){
                  objArray1.add(new Double(samp7/l_noOfUserSess));
                }
                else{
                  objArray1.add(new Double(samp7PerSec));
                }
                if (samp8 > 0 && l_noOfUserSess > 0){
                  objArray1.add(new Double(samp8/l_noOfUserSess));
                }
                else {
                  objArray1.add(new Double(samp8PerSec));
                }
				}
            else
                {
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
            	objArray1.add(new Double(-5));
                }

			double proc7 = 0.0d;
			double proc8 = 0.0d;
			double[] tempMeasureArray = cpuTimeMemoryArray;
			// Entries from index 2 onward of the memory/CPU array fill the row until it reaches
			// numMeasures entries. Entries 7 and 8 are held back and appended only when
			// numMeasures > 45.
			if(objArray1.size() < numMeasures)
			{
			for (int j=2; j<tempMeasureArray.length; j++)
				{
				if(addTotal && reportTotal)
					{
						// Only positive entries are added to the totals, and only when both
						// addTotal and reportTotal are set.
						if(j == 2 && tempMeasureArray[j] > 0) proc2Tot += tempMeasureArray[j];
						else if(j == 3  && tempMeasureArray[j] > 0) proc3Tot += tempMeasureArray[j];
						else if(j == 4 && tempMeasureArray[j] > 0) proc4Tot += tempMeasureArray[j];
						else if(j == 5 && tempMeasureArray[j] > 0) proc5Tot += tempMeasureArray[j];
						else if(j == 6 && tempMeasureArray[j] > 0) proc6Tot += tempMeasureArray[j];
						else if(j == 7  && tempMeasureArray[j] > 0) proc7Tot += tempMeasureArray[j];
						else if(j == 8 && tempMeasureArray[j] > 0) proc8Tot += tempMeasureArray[j];
					}

				// values 7 and 8 are reported at the end of the list
				if(j == 7)
				  proc7 = tempMeasureArray[j];
				else if(j == 8)
				  proc8 = tempMeasureArray[j];
				else
					{
					// lAppCPUTime is declared outside the user loop. It therefore accumulates
					// entries 2 and 3 across all users processed so far.
					if((j == 2 || j == 3) && tempMeasureArray[j] >= 0)
						lAppCPUTime += tempMeasureArray[j];
					objArray1.add(new Double(tempMeasureArray[j]));
					if(objArray1.size() >= numMeasures)
						break;
					}
				}
			}

			// These values must be overwritten before the appends below. Otherwise the extended
			// measures would report collected values instead of -5.
			if(!isCollectExtendedMetrics)
			{
			 	samp11PerSec = -5;
	    	    samp12PerSec = -5;
	    	    samp13PerSec = -5;
	    	    samp14PerSec = -5;
	    	    samp19PerSec = -5;
	    	    samp20PerSec = -5;
	    	    samp23PerSec = -5;
	    	    samp24PerSec = -5;
	    	   	samp25PerSec = -5;
	    	   	samp26PerSec = -5;
	    	   	samp27PerSec = -5;
	    	   	samp28PerSec = -5;
	    	   	samp29 = -5;
			}
			// The thresholds 17, 33, 34, 40 and 45 each add a further block of measures. With the
			// default numMeasures of 17, nothing is appended here. The else branch must add the
			// same count as the success branch for the 33 and 34 blocks.
			if (numMeasures>17)
				{
				if (l_noOfUserSess != 0 && lMeasureFlagBoo)
					{
					objArray1.add(new Double(samp9PerSec));
					objArray1.add(new Double(samp10PerSec));
					objArray1.add(new Double(samp11PerSec));
					objArray1.add(new Double(samp12PerSec));
					objArray1.add(new Double(samp13PerSec));
					objArray1.add(new Double(samp14PerSec));
					objArray1.add(new Double(samp15PerSec));
					objArray1.add(new Double(samp16PerSec));
					objArray1.add(new Double(samp17PerSec));
					objArray1.add(new Double(samp18PerSec));
					objArray1.add(new Double(samp19PerSec));
					objArray1.add(new Double(samp20PerSec));
					objArray1.add(new Double(samp21PerSec));
					objArray1.add(new Double(samp22PerSec));
					objArray1.add(new Double(samp23PerSec));
					objArray1.add(new Double(samp24PerSec));

					if(numMeasures>33)
						{
						// CPU percentage scaled by the number of processors
						double cpupercent = tempMeasureArray[1];
					   	if(cpupercent >=0) {
						   cpupercent = cpupercent*numberOfProcessors;
						   if (cpupercent >= 100) cpupercent = 100;
					   	}
                        objArray1.add(new Double(cpupercent));

						if(numMeasures > 34) {
	                        if(samp4Sec > 0 && samp6PerSec > 0)  {
                               // This is a ratio of two values expressed as a percentage and
                               // capped at 100. For example, samp4Sec = 2 and samp6PerSec = 4 give
                               // 50.
                               cpuMem = (samp4Sec/samp6PerSec)*100;
                               if ( cpuMem > 100 ){
                                  cpuMem =  100;
                               }
                            }
           	                // elapsedTotal is the sum of the positive samp3Sec and samp4Sec
           	                // values.
           	                if(samp3Sec > 0)
	                        	elapsedTotal += samp3Sec;
		                    if (samp4Sec > 0)
			                    elapsedTotal += samp4Sec;

       						objArray1.add(new Double(cpuMem));
                    		objArray1.add(new Double(samp25PerSec));
	                        objArray1.add(new Double(samp26PerSec));
							objArray1.add(new Double(samp27PerSec));
	                        objArray1.add(new Double(samp28PerSec));
	                        objArray1.add(new Double(samp29));

							if(numMeasures > 40 ) {
								ArrayList instanceVector1 = getIdleDurations(lClientUserNameStr);
					        	if(instanceVector1 != null && instanceVector1.size() >= 3 )
					        	{
									Double idleShortDbl = (Double)instanceVector1.get(0);
									Double idleMediumDbl = (Double)instanceVector1.get(1);
									Double idleLongDbl = (Double)instanceVector1.get(2);
									Double idleMaxDbl = (Double)instanceVector1.get(3);

									objArray1.add(idleShortDbl);
									objArray1.add(idleMediumDbl);
									objArray1.add(idleLongDbl);
									objArray1.add(idleMaxDbl);
								}else{
									objArray1.add(new Double(-5));
									objArray1.add(new Double(-5));
									objArray1.add(new Double(-5));
									objArray1.add(new Double(-5));
								}
								objArray1.add(new Double(elapsedTotal));
					   		    if ( numMeasures > 45) {
						   		    objArray1.add(new Double(proc7));
						   		    objArray1.add(new Double(proc8));
					   		    }
							}
						}
						}
					}
				else
					{
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					objArray1.add(new Double(-5));
					if(numMeasures > 33) {
						objArray1.add(new Double(-5));
						if(numMeasures > 34) {
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
							objArray1.add(new Double(-5));
						}
					}
					}
				}
			// memTotal takes entry 0 and cpuTotal takes entry 1. Both are declared outside the
			// loop, so they are running totals across users.
			if(cpuTimeMemoryArray[0] > 0 )
				memTotal += cpuTimeMemoryArray[0];
			if(cpuTimeMemoryArray[1] > 0 )
				cpuTotal += cpuTimeMemoryArray[1];

			addNewMeasure(lClientUserNameStr,objArray1);

			ArrayList  cpuTotalArray = new ArrayList();
			cpuTotalArray.add(new Double(cpuTotal));
			cpuTotalArray.add(new Double(memTotal));
			cpuTotalArray.add(new Double(lAppCPUTime));
			// The entry is replaced on every user under the same reportingName key. After the
			// loop, it holds the totals over all users.
			sessionCpuMemoryHash.put(reportingName,cpuTotalArray);
			sessionUserTimeHash.put(reportingName,(new Long(System.currentTimeMillis())));
		    }
		// The "Total" row mirrors the per-user layout. Only summed seconds and process values are
		// real numbers; everything else is -5.
		if (addTotal && reportTotal)
			{
			ArrayList objArray1 = new ArrayList();
			objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));

			objArray1.add(new Double(samp3SecTot));
            objArray1.add(new Double(samp4SecTot));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(proc2Tot));
            objArray1.add(new Double(proc3Tot));
            objArray1.add(new Double(proc4Tot));
            objArray1.add(new Double(proc5Tot));
            objArray1.add(new Double(proc6Tot));
		   if(numMeasures > 17)
		   {
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            objArray1.add(new Double(-5));
            if(numMeasures > 33) {
               objArray1.add(new Double(-5));
               if(numMeasures > 34) {
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));
                   objArray1.add(new Double(-5));

                   if(numMeasures > 40 ) {
	                  objArray1.add(new Double(-5));
	                  objArray1.add(new Double(-5));
	                  objArray1.add(new Double(-5));
	                  objArray1.add(new Double(-5));
	                  objArray1.add(new Double(-5));

	                   if ( numMeasures > 45) {
	                       objArray1.add(new Double(proc7Tot));
	                       objArray1.add(new Double(proc8Tot));
	                   }
                   }
               }
            }
          }
		   // Without "Total" here, the row would be reported under a user key and mixed in with
		   // per-user rows.
		   addNewMeasure("Total",objArray1);
		   }
		}
	}
