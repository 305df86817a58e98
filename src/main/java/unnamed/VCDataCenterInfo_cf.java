/*
 * Reports one measure per data center from getDataCenterDetails. Each data center maps to a Vector
 * of value Vectors. Every inner Vector contributes two values: its size as a string, and its
 * entries joined by commas, or "-" when it is empty. Entry index 3 holds cluster paths, and each
 * path is reduced to its last "::" segment. configError is set when nothing was collected.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VCDataCenterInfo_cf extends VCConfigBase{
int measurecount = 13;

	public VCDataCenterInfo_cf(String[] argList) {
		super(argList);
		setConfigInfoTestFlag(true);
		setMeasureCount(measurecount);
	}

     public void computeMeasures(Hashtable ht1)
    {
      ArrayList al = new ArrayList();
      String status = "";
      String livename="";
  	  String livevalue = "";
  	  Hashtable details = new Hashtable();
  	  if (isDataCollected()) {
  		  details = getDataCenterDetails();
  		if(details != null && details.size() > 0 ){

  		     for(Enumeration e = details.keys(); e.hasMoreElements();){
  		    	 al = new ArrayList();
  		    	 Vector res = new Vector();
  		    	 String dataCenter = (String)e.nextElement();
  		    	 res =  (Vector)details.get(dataCenter);
  		    	// Data centers with a null or empty Vector get no measure at all.
  		    	if(res != null && res.size()> 0){
  		    		for(int i= 0; i<res.size(); i++){
  		    		   Vector values = new Vector();
  		    		   values = (Vector)res.get(i);
  		    		   // Example: an inner Vector ["a","b","c"] contributes "3" and "a,b,c".
  		    		   String count1 = Integer.toString(values.size());
  		    		   String value = "-";
  		    		   if(values != null && values.size()!= 0 ){
  		    		         // the fourth entry holds cluster paths
  		    		         if(i== 3){
  		    		        	value = convertString(values,true);
  		    		          }
  		    		         else
  		    		           value = convertString(values,false);
  		    		       }
  		    		     al.add(count1);
  		    		     al.add(value);
  		    		 }
  		    		 addNewMeasure(dataCenter,al);
  		    		}
  		    	}
  		    }
		else
				configError = true;
		}
  		else
		  configError = true;
    }

  /**
   * Joins the entries with commas and returns "-" for a null or empty Vector. With isCluster set,
   * ["dc::c1","dc::c2"] becomes "c1,c2".
   */
  private String convertString(final Vector values,boolean isCluster) {
			String result = "-";
			String value = "";
			if(values != null && values.size() > 0){
				for(int i = 0; i< values.size();i++){
				 if(value.length()== 0){
				   if(isCluster)
					  value = splitCluster((String)values.get(i));
				    else
					  value = (String)values.get(i);
			                }
			        else
				    if(isCluster)
					   value = value + "," + splitCluster((String)values.get(i));
					else
				   value = value + "," + (String)values.get(i);
				    }
				    result = value;
	        }
		   return result;
	}
  /**
   * StringTokenizer treats each ':' as a delimiter, so the loop keeps the last token. For example,
   * "dc::c1" gives "c1", and an empty string gives "".
   */
  private String splitCluster(final String str) {
	  final StringTokenizer st = new StringTokenizer(str,"::");
	  String finalResult = "";
       while(st.hasMoreTokens())
	     finalResult = st.nextToken();
        return finalResult;
   }

    public static void main(String[] args)
    {
    	VCDataCenterInfo_cf dataCenterInfo= new VCDataCenterInfo_cf(args);
        dataCenterInfo.computeMeasures(new Hashtable());
    }

}
