/*
 * Gathers broker measures for each URL configured for this report by running a separate Java
 * process and parsing what it prints. computeMeasures reads the URL list stored under
 * "reportingName:BrokerHash", installs SSL handling before each https URL, and passes each URL's
 * values to addNewMeasure. getURLDetails builds the command line, runs it through EgUtilities, and
 * maps '*'-separated index/value lines into a fixed list of ten values.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Hashtable;

public class HrznBrokerTest extends HrznAccGateTestBase{
	/**
	 * Reassigned on every getURLDetails call.
	 */
	private EgUtilities egutil=null;
	public HrznBrokerTest(String[] argsList) {
		super(argsList);
		// Registers the inherited measure count and sets the dynamic-info flag in the constructor,
		// before any computeMeasures call.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}
	@Override
	public void computeMeasures(Hashtable measureHashTable_) {

		// Any exception, such as a non-String URL entry, is logged with its stack trace to the
		// error file and ends the run, so the remaining URLs are skipped.
		try{
			getMeasureValues();
			String url = "";
			ArrayList list =null;

			if(measureHashTable == null || measureHashTable.size() ==0 || !measureHashTable.containsKey(reportingName+":BrokerHash")){
				System.out.println("[HrznBrokerTest] configHashTable is null and return the hashtable");
				return ;
			}


			list=(ArrayList)measureHashTable.get(reportingName+":BrokerHash");
			if(list == null || list.size() == 0){
				System.out.println("[HrznBrokerTest] list is null and return the hashtable");			
				return ;
			}
			int size=list.size();

			for(int i=0;i<size;i++){
				url = (String)list.get(i);


				// installSSL runs before each https fetch; http URLs skip it.
				if( url.startsWith("https"))
					installSSL();   
				ArrayList aliAvg=new ArrayList();
				// May be null when the command printed too little output; it is passed to
				// addNewMeasure as is.
				aliAvg=getURLDetails(url);
				addNewMeasure(url,aliAvg);
			}

		}catch(Exception e){
			String errorString= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errorString);
			return;
		}

	}

	/**
	 * Returns ten Doubles for indexes 0 to 9, each left at 0 when no output line supplies it. It
	 * returns null when the output is too short, and an empty list if an exception is thrown
	 * before the values are added.
	 */
	public ArrayList  getURLDetails(String url)
	{
		ArrayList list = new ArrayList();

		double messagesProcessed =0;
		double messageIdQueryPacketsSent =0;
		double messageIdQueryPacketsReceived =0;
		double messageIdQueryThroughput =0;
		double resultsPacketsSent =0;
		double resultsPacketsReceived =0;
		double resultsPacketsThroughput =0;
		double resultSetsProcessesThroughput =0;
		double messageIdPacketBytesSent =0;
		double messageIdReceivedBytesThroughput =0;

		try{

			String eginstallDir=EgInstallInfo.getInstallDir();
			// A malformed URL throws URISyntaxException, lands in the catch, and yields an empty
			// list. A valid one is wrapped in double quotes so that characters such as & reach the
			// child process intact through cmd.exe.
			String urlArg=quoteUrlArg(url);
			String execString  ="cmd.exe /c "+eginstallDir+"/jre/bin/java"
					+" -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL "
					+"-XX:-CreateMinidumpOnCrash "
					+"-Djava.protocol.handler.pkgs=com.sun.net.ssl.internal.www.protocol "
					+"-Djsse.enableSNIExtension=false "
					+"-Dhttps.protocols=TLSv1,TLSv1.1,TLSv1.2 "
					+"-cp "+eginstallDir+"/lib/eg_agent.jar;"+eginstallDir+"/lib/eg_util.jar;"+eginstallDir+"/lib/dnsjava.jar "
					+" unnamed.EgHttpGet " 
					+" -url "+urlArg+" -host "+targetHost+" -port none"
					+" -rptName "+reportingName;

			// This is a string comparison: "1.8.0_292" sorts before "10.0" and keeps
			// CreateMinidumpOnCrash, while "11.0.2" sorts after it and gets CreateCoredumpOnCrash.
			// The rest of the command is the same.
			if(System.getProperty("java.version").compareTo("10.0") > 0)
				execString ="cmd.exe /c "+eginstallDir+"/jre/bin/java"
						+" -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL "
						+"-XX:-CreateCoredumpOnCrash "
						+"-Djava.protocol.handler.pkgs=com.sun.net.ssl.internal.www.protocol "
						+"-Djsse.enableSNIExtension=false "
						+"-Dhttps.protocols=TLSv1,TLSv1.1,TLSv1.2 "
						+"-cp "+eginstallDir+"/lib/eg_agent.jar;"+eginstallDir+"/lib/eg_util.jar;"+eginstallDir+"/lib/dnsjava.jar "
						+" unnamed.EgHttpGet " 
						+" -url "+urlArg+" -host "+targetHost+" -port none"
						+" -rptName "+reportingName;

			egutil = EgUtilities.createInstance();

			ArrayList al=egutil.getExecOutputLines(execString);
			System.out.println("[HrznBrokerTest] execString =>"+execString+" and the al value ==>"+al);
			// At least two output elements are required, although only the first is parsed.
			if(al == null || al.size() < 2){
				return null;                    
			}

			ArrayList  firstList=(ArrayList)al.get(0);
			if(firstList==null || firstList.size() == 0){
				return null;                    
			}

			int size=firstList.size();
			for(int i=0;i<size;i++){
				String value=(String)firstList.get(i);
				if(value!=null && value.length()!=0){
					// '*'-separated line: token 1 is the measure index, token 2 its value
					ArrayList myTokenizer=myTokenizer(value, "*");
					if(myTokenizer==null || myTokenizer.size()==0)
						continue;

					double id=EgLangInfo.getDoubleValue(myTokenizer.get(1).toString());
					double measValue=EgLangInfo.getDoubleValue(myTokenizer.get(2).toString());
					// A line with either number below -1 is dropped. An id outside 0 to 9 matches
					// no branch and is ignored, and when an id repeats, its last value wins.
					if(id < -1 || measValue < -1)
						continue;
					if(id == 0.00){
						messagesProcessed=measValue;
					}else if(id == 1){
						messageIdQueryPacketsSent=measValue;
					}else if(id == 2){
						messageIdQueryPacketsReceived=measValue;
					}else if(id == 3){
						messageIdQueryThroughput=measValue;
					}else if(id == 4){
						resultsPacketsSent=measValue;
					}else if(id == 5){
						resultsPacketsReceived=measValue;
					}else if(id == 6){
						resultsPacketsThroughput=measValue;
					}else if(id == 7){
						resultSetsProcessesThroughput=measValue;
					}else if(id == 8){
						messageIdPacketBytesSent=measValue;
					}else if(id == 9){
						messageIdReceivedBytesThroughput=measValue;
					}
				}

			}
			// This order fixes the order of the values passed to addNewMeasure.
			list.add(new Double(messagesProcessed));
			list.add(new Double(messageIdQueryPacketsSent));
			list.add(new Double(messageIdQueryPacketsReceived));
			list.add(new Double(messageIdQueryThroughput));
			list.add(new Double(resultsPacketsSent));
			list.add(new Double(resultsPacketsReceived));
			list.add(new Double(resultsPacketsThroughput));
			list.add(new Double(resultSetsProcessesThroughput));
			list.add(new Double(messageIdPacketBytesSent));
			list.add(new Double(messageIdReceivedBytesThroughput));
			System.out.println("[HrznBrokerTest]measure-->"+list);

		}catch(Exception e){
			String errorString=EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[HrznBrokerTest] error message ->"+errorString);

		}
		return list;
	}

	/**
	 * Parses the URL only to check it; the URI object is discarded and the original string is
	 * returned inside double quotes.
	 */
	private static String quoteUrlArg(String url) throws URISyntaxException {
		new URI(url);
		return "\"" + url + "\"";
	}

}
