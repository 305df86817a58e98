package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports every hotfix as its own measure, splitting each comma-separated value from hotfixProp
 * into a list of fields.
 */
public class CtxSvrHotfix_cf extends CtxServer {
	
	private int measureCount = 3;

	//Constructor invoked when a monitor instance is created.
	public CtxSvrHotfix_cf(String[] args) {
		super(args);

		setMeasureCount(measureCount);

		setConfigInfoTestFlag(true);
	}
    
	//Method invoked every measurement cycle to compute the measures
	//for this monitor instance.
	public void computeMeasures(Hashtable state) {
		//Use this method in the super class to setup the hashtable
		//hotfixProp.  If this call returns false, we don't have the
		//Hotfix information available.
		if (!computeValues()) return;

		//Iterate through the Hotfixs and add each Hotfix separately as
		//a measure.
		Enumeration	hotfixs = hotfixProp.propertyNames();
		// Empty tokens are dropped by StringTokenizer, so "a,,b" yields two fields, not three.
		while (hotfixs.hasMoreElements()) {
			//Receive the next Hotfix from the hotfixs enumeration ..
			String hotfixName = (String)hotfixs.nextElement();
			//.. use the hotfixName to get the Hotfix information from
			//hotfixProp.  The information will be a comma-separated string.
			String values = hotfixProp.getProperty(hotfixName);
			//Split the information based on the comma delimiter and 
			//assign it to a StringTokenizer object ..  
			StringTokenizer	st = new StringTokenizer(values, ",");
			//.. and put it into a ArrayList.
			ArrayList list = new ArrayList();
			while (st.hasMoreTokens()) list.add(st.nextToken());
	
			//Add this Hotfix as a measure.
			addNewMeasure(hotfixName, list);
		}
	}

	/**
	 * Runs a single measurement cycle with an empty state table.
	 */
	public static void main(String[] args) {
		CtxSvrHotfix_cf test  = new CtxSvrHotfix_cf(args);
		test.computeMeasures(new Hashtable());
	}
}
