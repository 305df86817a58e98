/*
 * Reads three single-counter performance objects, one EgJNIUtil each, and reports them together as
 * one row of three values. It reads them locally or, in agentless perfmon mode, from the host's
 * NetBIOS name. computeMeasures collects the transport, memory and messaging arrays and passes
 * them in that order to toSetPerfmonMeasures, which appends to the shared measures list; the list
 * is then submitted and replaced. Only the messaging value is turned into a difference, using
 * prevVal and isFirstTime, which persist across calls. When none of the arrays has data, an error
 * is set and stopTest releases the readers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSLDMTest extends GenericTest{

	private static final String TransObject = "LS:LDM - Transports";

	private static final String []  TransCounters = {

			"LDM - Active TCP Connections"

	};

	private static final String MemObject = "LS:LDM - LDM Memory";

	private static final String []  MemCounters = {

			"LDM - Allocated buffers/sec"
	};

	private static final String MsgObject = "LS:LDM - Messaging";

	private static final String []  MsgCounters = {

			"LDM - Total Messages Received"
	};

	/**
	 * Row under construction: toSetPerfmonMeasures appends to it, and computeMeasures swaps in a
	 * new list after each submitted row.
	 */
	public ArrayList measures = new ArrayList();

	private EgJNIUtil transportUtil = null;
	private EgJNIUtil memUtil = null;
	private EgJNIUtil msgUtil = null;
	/**
	 * Last raw messaging value, kept between calls so the next sample can be reported as a
	 * difference.
	 */
	private double prevVal = 0;
	/**
	 * Stays true until a row has been reported, and is set true again when no counter values are
	 * available, so the first messaging sample gets a placeholder instead of a difference.
	 */
	private boolean isFirstTime = true;
	private boolean isDebugMode = false;

	

	public LSLDMTest(String[] args){

		super(args);

		setMeasureCount(3);
		isNewDynamicInfoTest = true;

	}

	@Override
	public void stopTest(){

		if(transportUtil != null || memUtil != null || msgUtil != null ){

			transportUtil.stop();
			memUtil.stop();
			msgUtil.stop();
		}

		// Clearing the references makes the next computeMeasures build a fresh set of readers.
		msgUtil = null;
		memUtil = null;
		transportUtil = null;
	}

	@Override
	public void computeMeasures(Hashtable table){

		double [] transportMeasures = null;
		double [] memoryMeasures = null;
		double [] messageMeasures = null;

		if(!meAgentless){
			// The readers are built as a set, so if any one is missing all three are replaced.
			if(transportUtil == null || memUtil == null || msgUtil == null){
				transportUtil = new EgJNIUtil();
				memUtil = new EgJNIUtil();
				msgUtil = new EgJNIUtil();
			}

			transportMeasures = transportUtil.getCounterValue(TransObject,TransCounters);
			memoryMeasures = memUtil.getCounterValue(MemObject,MemCounters);
			messageMeasures = msgUtil.getCounterValue(MsgObject,MsgCounters);
		}else if(isPerfmon){
			checkNbt();
			if(nbtName == null){

				errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if(transportUtil == null || memUtil == null || msgUtil == null){
				EgJNIUtil.isHostAvailable(nbtName);
				transportUtil = new EgJNIUtil();
				memUtil = new EgJNIUtil();
				msgUtil = new EgJNIUtil();
			}

			transportMeasures = transportUtil.getCounterValue(TransObject,TransCounters,nbtName,"perfmon");
			memoryMeasures = memUtil.getCounterValue(MemObject,MemCounters,nbtName,"perfmon");
			messageMeasures = msgUtil.getCounterValue(MsgObject,MsgCounters,nbtName,"perfmon");
		}

		if(isDebugMode){
			System.out.println(reportingName + " LSLDMTest LDM transport counter values = " +transportMeasures);

			System.out.println(reportingName + " LSLDMTest LDM memory counter values =" + memoryMeasures);

			System.out.println(reportingName + " LSLDMTest message counter values = " +messageMeasures);
		}

		// One object with data is enough to send a row; each object that returned nothing is
		// padded with -5 per counter by toSetPerfmonMeasures.
		if ((transportMeasures != null && transportMeasures.length != 0)
				|| (memoryMeasures != null && memoryMeasures.length != 0)
				|| (messageMeasures != null && messageMeasures.length != 0))
		{

			// The call order fixes each value's position in the row, and only the messaging call
			// asks for a difference.
			toSetPerfmonMeasures(transportMeasures,TransCounters.length,false);
			toSetPerfmonMeasures(memoryMeasures,MemCounters.length,false);
			toSetPerfmonMeasures(messageMeasures,MsgCounters.length,true);
			
			addNewMeasure(measures);
			// Cleared only once a row is sent, so the next messaging value is diffed against this
			// one.
			isFirstTime = false;
			measures = new ArrayList();

		}else{
			setErrorMessage(reportingName + " No counter values are available in LSLDMTest for " + targetHost);
			isFirstTime = true;
			stopTest();
			return;
		}


	}


	/**
	 * Appends one value per element of currVal, or counterCount copies of -5 when currVal is null
	 * or empty. With setDelta, each value becomes val minus prevVal, except on a first sample,
	 * which gives -5; prevVal is updated either way. Example: messaging readings 100 then 130
	 * report -5, then 30.
	 */
	public void toSetPerfmonMeasures(double [] currVal, int counterCount,boolean setDelta){
		if (currVal != null && currVal.length != 0)
		{
			double measure = 0;
			double prefillMeasure = -5;
			// The bound is the returned array's length rather than counterCount, so the reader
			// decides how many values are added.
			for(int index =0; index< currVal.length;index++){
				double val = currVal[index];
				measure = val;
				if(setDelta){
					// the first sample has no previous value to diff against
					if(isFirstTime){
						measure = prefillMeasure;
						prevVal = val;
					}else{
						measure = val - prevVal;
						prevVal = val;
					}
				}
				
				measures.add(new Double(measure));
			}
		} else {
			if(isDebugMode)System.out.println(reportingName + " LSLDMTest current counter value is null. so added default value..");
			for(int index =0; index< counterCount;index++){
				measures.add(new Double(-5));
			}
		}
	}
	/**
	 * Runs one sample from command-line arguments; computeMeasures does not read the table.
	 */
	public static void main(String[] args){
		LSLDMTest test = new  LSLDMTest(args);
		Hashtable ht =  new Hashtable();
		test.computeMeasures(ht);
	}

}
