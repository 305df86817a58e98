/*
 * Counts StreamProcess error messages of two kinds, database access failures and an unreachable
 * license server, from strings that EventFilterBase gathers per reportingName. The constructor
 * switches EventFilterBase.isStrmPrcsErrorOn on, and stopTest switches it off. computeMeasures
 * waits for EventFilterBase.errFlag, takes the strings, clears the flag and files matching
 * messages into dbAccessErr and licenseServerUnreachableErr. The sizes of those two vectors become
 * the two measures, and SPErrorTest_DD reads the vectors for drilldown. freeTest replaces both
 * vectors and the shared per-reportingName entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Counts the StreamProcess database access errors and license server
 * errors collected by EventFilterBase.
 */
public class SPErrorTest extends GenericTest{

	public Vector dbAccessErr=new Vector();
	public Vector licenseServerUnreachableErr=new Vector();

	public SPErrorTest(String[] params){
		super(params);
		fixedTestPeriod=true;
		EventFilterBase.isStrmPrcsErrorOn=true;
		setMeasureCount( measureCount);
		isNewDynamicInfoTest=true;
	}

	public void freeTest(){
		dbAccessErr=new Vector();
		licenseServerUnreachableErr=new Vector();
		EventFilterBase.ddStrmPrcsError.put(reportingName,new Vector());
	}

	/**
	 * Rebuilds the string without its 1st and 3rd fields, so "a~!~b~!~c~!~d~!~e" becomes
	 * "b~!~d~!~e". The appended delimiter makes the last field end like every other field.
	 */
	private String remove(String str, String delim) {
		ArrayList toks=new ArrayList();
		String orgStr=str+delim;
		String newStr= "";
		int temp =0;
		int point = 0;
		int tokCount = 0;
		point = orgStr.indexOf(delim);
		while(point!= -1){
			tokCount++;
			if(tokCount==3 || tokCount ==1){ // drops the 1st and 3rd fields
				temp=point+delim.length();
				point = orgStr.indexOf(delim,temp);
				continue;
			}
			newStr=newStr+orgStr.substring(temp,point)+delim;
			temp=point+delim.length();
			point = orgStr.indexOf(delim,temp);
		}

		return newStr.substring(0,newStr.length()-delim.length());
	}

	/**
	 * Joins the 1st and 4th fields of the input with ~!~.
	 */
	private String getValue(String inputStr){
		// After remove, a message with six fields f1..f6 becomes f2,f4,f5,f6, so this returns
		// f2~!~f6; a message with fewer than six fields makes get(3) throw.
		ArrayList toks=myTokenizer(inputStr,"~!~");
		System.out.println(toks);
		String opName=(String) toks.get(0);
		String opValue=(String) toks.get(3);
		return opName+"~!~"+opValue;
	}

	/**
	 * Splits on the literal delimiter and trims each piece. Null or empty input gives an empty
	 * list, and a trailing delimiter gives a trailing empty token.
	 */
	private static ArrayList myTokenizer(String str, String delim) {
		if ((str == null) || (str.length() == 0))
			return new ArrayList();

		ArrayList toks=new ArrayList();
		String stat = null;
		int temp =0;
		int point = 0;

		point = str.indexOf(delim);
		while(point >= 0){
			stat = str.substring(temp,point).trim();
			toks.add(stat);
			temp=point+delim.length();
			point = str.indexOf(delim,temp);
		}
		stat = str.substring(temp).trim();
		toks.add(stat);

		return toks;
	}

	private void putDD_Data(Vector nativeStrs){
	String nativeStr;
	if (nativeStrs != null && !nativeStrs.isEmpty()){
		for(int index=0;index<nativeStrs.size();index++){
			nativeStr=findAndReplaceInfoString((String)nativeStrs.get(index),"~*~","~!~");
			// Only messages containing StreamProcess are classified, and a message that matches
			// both texts is added to both vectors.
			if (nativeStr.indexOf("StreamProcess")>-1){
				String nativeRemovedStr=remove(nativeStr,"~!~");
				String nativeFinalStr=getValue(nativeRemovedStr);

				if (nativeFinalStr.indexOf("DbAccess error: <The connection to the database failed. Network connection may be down.>") > -1){
					dbAccessErr.add(nativeFinalStr);
				}

				if (nativeFinalStr.indexOf("Unable to contact Citrix license server") > -1){
					licenseServerUnreachableErr.add(nativeFinalStr);
				}
			}
		}
	}
}

	public void computeMeasures(Hashtable cInfo){
		long startTime = System.currentTimeMillis();
		long timeout = 60*1000;
		long timePassed=0;
		try{
			// Polls once a second for up to 60 seconds; if errFlag never turns true, the method
			// returns without adding measures.
			while(true){
				long elapsedTime = System.currentTimeMillis();
				timePassed= elapsedTime  - startTime;
				if (timePassed  >=  timeout) {
					System.out.println("waited for 1 min & stopped [SPErrorTest]");
					return;
				}
				if (EventFilterBase.errFlag){
					break;
				}else{
					try{
						Thread.sleep(1000);
					}catch(InterruptedException ex){
						ex.printStackTrace();
					}
				}
			}
			System.out.println("out of loop [SPErrorTest]");
			Vector errData=(Vector)EventFilterBase.ddStrmPrcsError.get(reportingName);
			// Clearing the flag makes the next run wait for fresh data.
			EventFilterBase.errFlag=false;

			if (errData != null){ /* drilldown */
				putDD_Data(errData);
			}

			double errorSource=0.0;
			double errorCode=0.0;

			// In this class only freeTest empties these vectors, so until it runs these counts
			// include messages from earlier runs.
			double rc1 = dbAccessErr.size();
			double rc2 = licenseServerUnreachableErr.size();
			measures.add(new Double(rc1));
			measures.add(new Double(rc2));

			addNewMeasure(measures);

		}catch(Exception e){
			System.out.println("Exception in StrmProcessEvntTest "+ e.toString());
			e.printStackTrace();
		}

	}

	public void stopTest(){
		EventFilterBase.isStrmPrcsErrorOn=false;
		System.out.println("stopTest() of SPErrorTest is invoked flag value of EventFilterBase.isStrmPrcsErrorOn ="+ EventFilterBase.isStrmPrcsErrorOn);
	}

}
