/*
 * Counts syslog lines per name on each poll, grouping by the server token (key type 1) when the
 * include patterns are "all" and by mapping name otherwise. Only names present in this poll's
 * grouping are reported, with no zero-filled names and no total. measuresMap is kept for
 * getDDContents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SysLogMonTest extends SysLogBase {

	private Hashtable measuresMap;
	public SysLogMonTest(String[] params) {
		super(params);
		dd = true;
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable ctx) {
		ArrayList lines = null;
		computeNow();
		// Skipped or unchanged polls still run this step on whatever lines the last processing
		// pass left.
		measuresMap = getMatchedLines(getNewLines(),1);
		Enumeration measureKeys = measuresMap.keys();
		Double data;
		String displayName;

		while(measureKeys.hasMoreElements()){
			 displayName = (String) measureKeys.nextElement();
			 ArrayList values = new ArrayList();
			 lines = (ArrayList) measuresMap.get(displayName);
			 if(lines == null || lines.size() == 0){
				data = new Double(0) ;
				values.add(data);
			 }else{
				 data = new Double(lines.size()) ;
				 values.add(data);
			 }
			 addNewMeasure(displayName,values);
		}
		
	}

	/**
	 * Returns the grouping from the latest computeMeasures, or null before the first call.
	 */
	public Hashtable getDDContents() {
		if(dd){
			return measuresMap;
		}
		return null;
	}
}
