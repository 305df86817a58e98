/*
 * Runs the external program egtuxartimew through EgTux and turns its output lines into numeric
 * measure values. Each line carries a name and a value separated by ";;". If the program cannot
 * run, the fixed pair 0.0 and -1.0 is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TuxARTimeTest extends EgTux{
	private String s_cmd = "egtuxartimew";
	int i_measureCnt = 2;

	public TuxARTimeTest(String args[]){
		super(args, "TuxARTimeTest");
		setMeasureCount(i_measureCnt);
	}

	@Override
	public void computeMeasures(Hashtable measures){
		executeProgram(s_cmd, env);
		if(couldExec){
			ArrayList valList = new ArrayList();
			for(int i=0;i<v_currVals.size();i++){
				String temp = (String)v_currVals.elementAt(i);
				// Every ';' is a delimiter, so "svc;;12.5" yields "svc" and then "12.5". A line
				// without a second token throws NoSuchElementException.
				StringTokenizer st = new StringTokenizer(temp, ";;");
				String newEntry = st.nextToken();
				String value = st.nextToken();
				Double value1 = null;
				try{
					valList.add(new Double(value));
				}
				catch(Exception ex){
					ex.printStackTrace();
					// A value that will not parse is reported as -1.0.
					valList.add(new Double(-1.0));
				}
				addNewMeasure(valList);
			}
		}else {
			ArrayList valList = new ArrayList();
			valList.add(new Double(0.0));
			valList.add(new Double(-1.0));
			addNewMeasure(valList);
		}
	}

	public static void main(String args[]){
		TuxARTimeTest test = new TuxARTimeTest(args);
		test.executeTest();
	}
}
