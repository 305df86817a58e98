/*
 * Reports website identity settings: once computeValues from IISIdentities succeeds, each property
 * in webProp becomes an instance, and its comma-separated value becomes that instance's measure
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IISWebsitesIdentities_cf extends IISIdentities{
	
	public IISWebsitesIdentities_cf(String args[]){
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable record){
		// When computeValues reports failure, nothing is added for this run.
		if(!computeValues())
			return;
		String inst,value;
		StringTokenizer stk;
		Enumeration enum1 = webProp.propertyNames();
		while(enum1.hasMoreElements()){
			inst = (String)enum1.nextElement();
			value = webProp.getProperty(inst);
			// StringTokenizer skips empty fields, so "a,,b" yields two values, not three.
			stk = new StringTokenizer(value,",");
			ArrayList dd = new ArrayList();
			
			while(stk.hasMoreTokens())
				dd.add(stk.nextToken());
			
			addNewMeasure(inst,dd);
		}
	}

    public static void main(String [] args)
    {
    	new IISWebsitesIdentities_cf(args).computeMeasures(new Hashtable());
    }
}
