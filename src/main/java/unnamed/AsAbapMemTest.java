/*
 * Reports ABAP memory management counters. Lines of the form bucket|counter|value are read from
 * the "Entire System" data, and only the R3MemMgmtResources bucket is kept. Each run emits ten
 * values: eight current readings, then the change in dialog and non-dialog work process restarts
 * since the previous run. The previous restart counts are kept in fields between calls, so the
 * first run reports -5 for both changes. The value -5 marks anything missing or unparseable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapMemTest extends EgSapGenericTest{				

	public AsAbapMemTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		if(isPassive)
			defValue = -5;
	}
	double defValue = -1;

	/**
	 * -5 is the "not available" marker added in place of a restart delta.
	 */
	Double NaDbl = new Double(-5.0);
	Double prevWpDiaRestart = null;
	Double prevWpNonDiaRestart = null;
	public void computeMeasures(Hashtable h) {
		// setData runs first, before getOutput reads getData.
		setData();
		
		double diffWpDia = 0d;
		Hashtable tmpHashtbl = getOutput("R3MemMgmtResources");
		ArrayList l = new ArrayList();		
		// With no data, no measure is added and the stored previous restart counts stay unchanged.
		if(tmpHashtbl == null || tmpHashtbl.size()==0)
			return;		
		Double esTotal = getValue("EsTotal", tmpHashtbl);	//R3MemMgmtResources|EsTotal	
		Double esAct = getValue("EsAct", tmpHashtbl);	//R3MemMgmtResources|EsAct		
		Double esAttached = getValue("EsAttached", tmpHashtbl);	//R3MemMgmtResources|EsAttached 	
		Double heapTotal = getValue("HeapTotal", tmpHashtbl);	//R3MemMgmtResources|HeapTotal
		Double heapAct = getValue("HeapAct", tmpHashtbl);	//R3MemMgmtResources|HeapAct	
		Double emSlotsTotal = getValue("EmSlotsTotal", tmpHashtbl);	//R3MemMgmtResources|EmSlotsTotal	
		Double emSlotsAct = getValue("EmSlotsAct", tmpHashtbl);	//R3MemMgmtResources|EmSlotsAct
		Double privWpNo = getValue("PrivWpNo", tmpHashtbl);	//R3MemMgmtResources|PrivWpNo
		l.add(esTotal);
		l.add(esAct);
		l.add(esAttached);
		l.add(heapTotal);
		l.add(heapAct);
		l.add(emSlotsTotal);
		l.add(emSlotsAct);
		l.add(privWpNo);
		
		Double dbl1 = getValue("WpDiaRestart", tmpHashtbl);	//R3MemMgmtResources|WpDiaRestart
		// The delta is the current count minus the previous one. For example, 10 then 13 gives 3.
		// If either side is missing (-5), or there is no earlier run, -5 is emitted instead.
		if(prevWpDiaRestart==null || prevWpDiaRestart.doubleValue()==-5 || dbl1.doubleValue()==-5)
			l.add(NaDbl);
		else {
			diffWpDia = dbl1.doubleValue() - prevWpDiaRestart.doubleValue();
			l.add(new Double(diffWpDia));
		}
		
		// The current count is stored even when it is -5, so the next run's delta is -5 too.
		prevWpDiaRestart = dbl1;
		
		diffWpDia = 0d;
		Double dbl2 = getValue("WpNonDiaRestart", tmpHashtbl);	//R3MemMgmtResources|WpNonDiaRestart
		if(prevWpNonDiaRestart==null || prevWpNonDiaRestart.doubleValue()==-5 || dbl2.doubleValue()==-5)
			l.add(NaDbl);
		else {
			diffWpDia = dbl2.doubleValue() - prevWpNonDiaRestart.doubleValue();
			l.add(new Double(diffWpDia));
		}
		prevWpNonDiaRestart = dbl2;
		
		
		printOut("DEBUG : AsAbapMemTest : going to add measure : "+l.toString());
		addNewMeasure(l);
	}

	/**
	 * A counter absent from the table is returned as -5.
	 */
	private Double getValue(String name, Hashtable h) {
		Double d = (Double)h.get(name);
		if(d==null) return new Double(-5);
		else return d;
	}
	
	/**
	 * Lines that do not split into exactly three "|" tokens are skipped. StringTokenizer drops
	 * empty tokens, so "R3MemMgmtResources||5" is skipped. Only the first value seen for a counter
	 * is kept, and a value that will not parse is stored as -5. A null data list gives null, which
	 * computeMeasures treats as no data.
	 */
	private Hashtable getOutput(String bName) {						
		ArrayList tmpArr = getData("Entire System");
		Hashtable hashTBl=new Hashtable();
		if(tmpArr != null){
			for (int i = 0; i < tmpArr.size(); i++) {
				String line = (String) tmpArr.get(i);
				if (line != null && line.length() > 0) {
					StringTokenizer st = new StringTokenizer(line, "|");
					if (st.countTokens() != 3)
						continue;
					String bn = st.nextToken();
					if (bn != null && bn.length() > 0)
					if (bn.equalsIgnoreCase(bName)) {
						String counterName = st.nextToken();
						String vS = st.nextToken();
						if (counterName != null) {
							boolean dup = false;
							if(hashTBl.containsKey(counterName)) dup = true;
							if(!dup) {
								Double value = null;
								try {
									value = new Double(Double.parseDouble(vS));
								} catch(NumberFormatException e) {
									value = new Double(-5);
								}
								hashTBl.put(counterName, value);
							}
						}
					}
				}
			}
		}
		else {
		    System.out.println("ArrayList is null");
		    return null;
		}

		return hashTBl;
	}

	/**
	 * The argument after "-password" is decrypted in place before the test is built, so that
	 * argument must be present.
	 */
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++)
		if (args[i].equalsIgnoreCase("-password")) {
			args[i+1] = EgCrypt.decrypt(args[i+1]);
			break;
		}
		new AsAbapMemTest(args).computeMeasures(new Hashtable());
	}
}
