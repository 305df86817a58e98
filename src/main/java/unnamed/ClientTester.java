/*
 * Runs ClientTest instances on a background loop and turns their settings into a Windows batch
 * script that the system scheduler launches later. startTester builds one test per parameter
 * string and starts the thread. Each run cycle refreshes the test list, executes every test, sends
 * tab-separated result lines to the manager, and builds per-script batch blocks that wait on the
 * parse markers. Those blocks then rename the fresh BatchReport0 folder to the name ClientTest
 * looks for. Timestamps of the QABatB and QABatD files, written at the start and end of the batch,
 * estimate its duration, which sets the scheduled start time before the thread sleeps for the
 * measurement period.
 */
package unnamed;

import com.egurkha.util.EgStreamReaderThread;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class ClientTester extends EgTester {


	public ClientTester (ThreadGroup threadGroup,
					    String threadUniqueId,
					    EgMainAgent parentObj,
					    String mgrIp,
					    String mgrPortNo,
					    Long configFileLastModifiedDate) {
						super(threadGroup,threadUniqueId,"ClientTest",parentObj);
						this.mgrIp		= mgrIp;
						this.mgrPortNo		= mgrPortNo;
	}

	/**
	 * Fills the test array and measurePeriod, which run relies on, and only then starts the
	 * thread.
	 */
	public void startTester (String[] ClientOjbParas,Integer measurePeriod) {
						this.measurePeriod 	= measurePeriod;
  						this.tests	   	= new ClientTest[ClientOjbParas.length];
						for (int i=0;i<ClientOjbParas.length;i++) {
							this.tests[i] = generateTest (ClientOjbParas[i]);
						}
						start();
	}

	@Override
            public EgTest generateTest (String ClientObjParas) {
			// Splits on single spaces, so "-host h -port 80" gives four arguments and no value can
			// contain a space.
			StringTokenizer tokenizer = new StringTokenizer(ClientObjParas, " ");
			int i = 0;
			String sParam[] = new String[tokenizer.countTokens()];
			while (tokenizer.hasMoreTokens()) {
				sParam[i++] = tokenizer.nextToken();
			}
			return new ClientTest (sParam);
	}


	@Override
	public void run() {


		String strCurDir  		= EgInstallInfo.getInstallDir();
		long lastSleepPeriod   		= -1;
		long lastExecTime	= -1;
		initializeEgTester();


		// The generated batch file touches QABatB when it starts and QABatD when it
		// finishes; their timestamps give the duration of the last run

		String fileBatB=strCurDir+"\\tmp\\QABatB";
		String fileBatD=strCurDir+"\\tmp\\QABatD";

		File chk_fileBatB=new File(fileBatB);
		File chk_fileBatD=new File(fileBatD);

		// Deleting stale markers makes the first cycle's measured execution time 0, which run then
		// replaces with an estimate.
		if(chk_fileBatB.exists()==true) chk_fileBatB.delete();
		if(chk_fileBatD.exists()==true) chk_fileBatD.delete();

		while (true) {

			ArrayList resultStore 		    = new ArrayList();
			// updateTester may replace the test array each cycle; a null result stops the thread.
			tests = updateTester (tests);

			if(tests==null) {
                		System.out.println(entity + " STOPPING ClientTester!");
               			return;
			}

			String userName  = "";
			String userPasswd  = "";
			String batName="";
			String outputDir="";
			String scrPath="";
			int maxOpenTasks=0;

			boolean schedule=false;

			StringBuffer batchBuffer=new StringBuffer();

			// The batch first touches QABatB, so its timestamp marks the start of the run.
			batchBuffer.append("\necho \"\" > "+strCurDir+"\\tmp\\QABatB\n");

			for (int i=0;i< tests.length;i++) {

				boolean success = tests[i].executeTest();
				if (!success) logToErrorFile("ERROR", entity, tests[i].errorMsg);

				//add test summary report
				for (Enumeration e = tests[i].results.keys(); e.hasMoreElements();) {
					String key = (String)e.nextElement();
					EgResultSet rset = (EgResultSet)tests[i].results.get(key);
					String[] tmpArr =  getSiteAndInfo(rset.index );
					if (tmpArr == null) continue;
					// Each line is tab-separated: reporting name, port, site, info, measurement
					// host and test time, then a value and its threshold state for every output
					// field.
					String tmpStr = tests[i].reportingName + "\t" + tests[i].portNo + "\t" + tmpArr[0] + "\t" +
									tmpArr[1] + "\t" + tests[i].measurementHost + "\t" + tests[i].testDateAndTime ;
					for (int j=0; j<rset.values.length;j++) {
                                   		tmpStr += "\t" + rset.values[j] + "\t" + rset.thresholds[j].state;
					}
					resultStore.add (tmpStr);
				}

	      			// These variables are overwritten for each test, so the last test's user,
	      			// password and output directory are the ones used for scheduling and for the
	      			// check at the top of the script.
	      			ClientTest tmpClient=(ClientTest)tests[i];
	      			String[] 		scrNames	=tmpClient.scrNames;

              			outputDir=tmpClient.outputDir;
              			userName=tmpClient.userName;
    				userPasswd=tmpClient.userPasswd;
				maxOpenTasks=tmpClient.maxOpenTasks;


  				System.out.println("script: "+tmpClient.script);
 				System.out.println("dest path="+outputDir);
 				System.out.println("user name="+userName);

				// Each test adds a processkill call with its maxOpenTasks count ahead of its
				// scripts.
				batchBuffer.append("\n"+strCurDir+"\\bin\\processkill -c "+maxOpenTasks);

		      		for (int j=0;j<scrNames.length;j++) {
		      			System.out.println("name: "+scrNames[j]);
		      			StringTokenizer tempToken=new StringTokenizer(scrNames[j],"=");

		      			if(tempToken.countTokens() ==2) {
		      				batName=tempToken.nextToken();
		      				scrPath=tempToken.nextToken();
                  				// The script itself runs first, and the block after it handles the
                  				// handshake with ClientTest's parsing.
                  				batchBuffer.append("\n"+scrPath);
    						//////////////////////////////////////////////////////
    						// Report and marker file names include the target
    						// host and port
    						//////////////////////////////////////////////////////
		      			String reportDir= outputDir+"\\"+tests[i].targetHost+" "+tests[i].portNo+" "+batName;
		      			String parseFiles= strCurDir+"\\tmp\\"+tests[i].targetHost+" "+tests[i].portNo+" "+batName;

                            // If QAPeB is absent, no parse is running and the block goes straight
                            // to rename. If QAPeB exists without QAPeD, parsing is in progress, so
                            // the block pauses through a five-count ping and loops. When both
                            // exist, they are deleted and the rename follows.
                            batchBuffer.append("\n:start"+i+j);
                            batchBuffer.append("\n\tif not exist \""+parseFiles+" QAPeB\" goto rename"+i+j);
                            batchBuffer.append("\n\tif not exist \""+parseFiles+" QAPeD\" goto wait"+i+j);
                            batchBuffer.append("\n\t\tdel \""+parseFiles+" QAPeB\"");
                            batchBuffer.append("\n\t\tdel \""+parseFiles+" QAPeD\"");
                            batchBuffer.append("\n:rename"+i+j);
                            // Any old folder for this host, port and identifier is removed so the
                            // fixed BatchReport0 output can be renamed into its place.
                            batchBuffer.append("\nif exist \""+reportDir+"\" rmdir /S /Q \""+reportDir+"\"");
                            batchBuffer.append("\nrename ");
                            batchBuffer.append(outputDir);
                            batchBuffer.append("\\BatchReport0 ");
                            batchBuffer.append("\"");
                            batchBuffer.append(tests[i].targetHost);
                            batchBuffer.append(" ");
                            batchBuffer.append(tests[i].portNo);
                            batchBuffer.append(" ");
                            batchBuffer.append(batName);
                            batchBuffer.append("\"");
                            batchBuffer.append("\n\t\tgoto end"+i+j);
                            batchBuffer.append("\n:wait"+i+j);
                            batchBuffer.append("\n\t\tping -n 5 localhost >nul");
                            batchBuffer.append("\n\t\tgoto start"+i+j);
                            batchBuffer.append("\n:end"+i+j);

						// Scheduling happens only if at least one script entry was well formed.
						schedule=true;
		      			} else {
		      				System.out.println("Parameter value improperly entered");
						System.out.println("Usage:- logical name=batch file name,logical name=batch file name");
		      			}
		      		}
				}

				// QABatD is touched last, so its timestamp marks the end of the run.
				batchBuffer.append("\necho \"\" > "+strCurDir+"\\tmp\\QABatD");
				batchBuffer.append("\n@echo on\n");

				String tmpchk="\"";

				tmpchk+=(outputDir+"\"");

				// The header is prepended once all blocks are built: echo is turned off, and the
				// script exits at once if the last test's output directory does not exist.
				batchBuffer.insert(0,"@echo off\n"+ "if not exist "+tmpchk+" exit");

			      	String[] tmp2= new String[resultStore.size()];

				for(int rs=0; rs < tmp2.length;rs++)
					tmp2[rs] = (String)resultStore.get(rs);

				// Results are sent before scheduling and sleeping.
				outputResults(tmp2,mgrIp,mgrPortNo);

		//+++ SLEEP LOGIC STARTS +++
		String startTime = "";
		lastSleepPeriod = getNextPeriod(measurePeriod);
		System.out.println("lastSleepPeriod=" + lastSleepPeriod);
		lastExecTime = getLastExecTime();
		System.out.println("lastExecTime=" + lastExecTime);
		// With no previous measurement, the run is assumed to take 30% of the sleep period; for
		// example, 600000 ms gives 180000 ms.
		if (lastExecTime == 0)
			lastExecTime = (long)(lastSleepPeriod * 0.3);

		// A negative value, which arises when QABatB exists but QABatD does not, skips scheduling
		// for this cycle.
		if (lastExecTime > 0) {
			startTime = getStartTime (lastExecTime,lastSleepPeriod);
			System.out.println("start time=" + startTime);
			if(schedule) scheduleJobs(batchBuffer,userName,userPasswd,startTime);
		}

		suspendTesterForPeriod (lastSleepPeriod);
			//+++ SLEEP LOGIC ENDS +++
		}
	}

	/**
	 * Writes the batch text to tmp\qa.bat, overwriting any earlier copy, then runs TaskSched.exe
	 * from the install bin folder with a job name, the start time, the batch path, the user and
	 * the password. A write failure returns before anything is scheduled.
	 */
	private void scheduleJobs(StringBuffer batchBuffer,String userName,String userPasswd,String startTime) {
		String strCurDir  = EgInstallInfo.getInstallDir();
		String QBatch=strCurDir+"\\tmp\\qa.bat";
		BufferedWriter bw=null;

		try {
			bw=new BufferedWriter(new FileWriter(QBatch));
			String bufString=batchBuffer.toString();
			System.out.println(bufString.substring(0,bufString.length()));
			bw.write(bufString,0,bufString.length());
			bw.flush();
			System.out.println("qa.bat created");
			bw.close();

		} catch(Exception e) {
			e.printStackTrace();
				try{
					if(bw!=null) {
						bw.close();
					}
				} catch(Exception ioe) {
      					ioe.printStackTrace();
				}
			return;
		}

		try {
			String strTsched=strCurDir+"\\bin\\TaskSched.exe eGQA.job "+startTime+" \""+QBatch+"\" "+userName+" "+userPasswd;

			Process p=Runtime.getRuntime().exec(strTsched);
			System.out.println("before schedule");
			// Both output streams of the child are read on their own threads while waitFor blocks,
			// so a full pipe cannot stall the child.
			new EgStreamReaderThread(p.getInputStream());
			new EgStreamReaderThread(p.getErrorStream());
			p.waitFor();

			System.out.println("after schedule wait for");

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

  //////////////////////////////////////////////////////////////////////////////
  // Get Start Time
  //////////////////////////////////////////////////////////////////////////////
  private String getStartTime(long lastExecTime,long sleepPeriod) {
    String ret = "";
    // Gives the minutes left between the expected finish and the end of the period: a 600000 ms
    // sleep with a 180000 ms run gives 420000 / 60000 = 7. Integer division drops partial minutes,
    // and 0 is raised to 1 so the start is never the current minute.
    long offset = (sleepPeriod-lastExecTime)/60000;
    GregorianCalendar gc = new GregorianCalendar();
    System.out.println(gc.get(Calendar.MINUTE));
    System.out.println("offset: "+offset);
    if (offset == 0) offset=1;
    // adding minutes already carries over into the hour
    gc.add(Calendar.MINUTE,(int)offset);
    System.out.println(gc.get(Calendar.MINUTE));
    // Formatted as 24-hour H:M with no zero padding, for example 14:7.
    ret = String.valueOf(gc.get(Calendar.HOUR_OF_DAY))+":"+String.valueOf(gc.get(Calendar.MINUTE));
    return ret;
  }


  /**
   * Returns QABatD's timestamp minus QABatB's, in milliseconds. If QABatB is missing the result is
   * 0; if only QABatD is missing it is minus QABatB's timestamp, a negative value.
   */
  private long getLastExecTime() {

	String strCurDir  		= EgInstallInfo.getInstallDir();

	String fileBatB=strCurDir+"\\tmp\\QABatB";
	String fileBatD=strCurDir+"\\tmp\\QABatD";

	System.out.println("start file: "+fileBatB+" \n end file: "+fileBatD);
 	long startTime=0,endTime=0;

	File chk_fileBatB=new File(fileBatB);
	File chk_fileBatD=new File(fileBatD);

	if(chk_fileBatB.exists()==true && chk_fileBatB.isFile()) {

		startTime=chk_fileBatB.lastModified();

		if(chk_fileBatD.exists()==true && chk_fileBatD.isFile()) {
			endTime=chk_fileBatD.lastModified();
		}

	}

	System.out.println("start: "+startTime+" \n endtime: "+endTime);
	return(endTime-startTime);
  }
}
