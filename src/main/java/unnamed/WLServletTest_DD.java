/*
 * Builds detailed-diagnosis rows from the per-servlet values that WLServletTest stored for a key.
 * Each row holds the servlet name and its five measures, with execution time turned into a
 * per-invocation value, and all rows are uploaded in one call.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

public	class WLServletTest_DD	extends EgTest_DD
{
  boolean uploadStatus = false;


  public WLServletTest_DD(String s)
  {
    super(s);
  }

  /**
   * Works only for a WLServletTest that is not in auto-discovery mode. Each stored string is
   * expected as a name plus five comma fields. A value of -5 prints N/A, other negatives leave the
   * field empty, and a row is added only if some field is non-negative.
   */
  public void  Invocation_count_dd(String methodName,String measureName,
                                         String targetHost,String reportingName,
		  			 String portNo,String siteName,String key,
		  			 String msmtHost, String msmtTime,
		  			 String state,EgTest gt)
  {
	if (!(gt instanceof WLServletTest)) {
		logToErrorFile("Error","WLServletTest_DD.Beans_in_use_dd: WLServletTest_DD is called by a test other than WLServletTest");
        	return;
	}
	if (((WLServletTest)gt).isAuto) {
		return ;
	}

	Vector holdingResult = ((WLServletTest)gt).getMeasuresForDD(key);

	if ( (holdingResult == null) || (holdingResult.size() == 0) ) {
		return;
	}
	int count;
	String hstStr;

	Iterator iter = holdingResult.iterator();

	double avgformat =0.0;
	double maxformat =0.0;
	double invocation =0.0;
	double reload=0.0;
	double exec =0.0;

	while (iter.hasNext()) {
	    count = 0;
	   hstStr = (String) iter.next();
           // Any record whose text contains -1.0 anywhere is skipped entirely.
           if (hstStr.indexOf("-1.0") > -1) continue;
	   boolean isData = false;
	   StringBuffer buff = new StringBuffer();
	   int loc = hstStr.indexOf(",");
	   buff.append(hstStr.substring(0,loc));
	   buff.append(fieldSep);
	   hstStr = hstStr.substring(loc+1);
	   loc = hstStr.indexOf(",");
           avgformat = Double.parseDouble(hstStr.substring(0,loc));
	    if ( avgformat >=0 )
		{
			isData = true;
			buff.append(round(avgformat,4));
		}
        	else if (avgformat == -5)
			buff.append("N/A");
        	buff.append(fieldSep);

	   hstStr = hstStr.substring(loc+1);
	   loc = hstStr.indexOf(",");
           maxformat = Double.parseDouble(hstStr.substring(0,loc));
	    if ( maxformat >=0 )
		{
			isData = true;
			buff.append(round(maxformat,4));
		}
        	else if (maxformat == -5)
			buff.append("N/A");
        	buff.append(fieldSep);

	   hstStr = hstStr.substring(loc+1);
	   loc = hstStr.indexOf(",");
           invocation = Double.parseDouble(hstStr.substring(0,loc));
	   // Servlets with no invocations this cycle produce no row.
	   if(invocation == 0)
  		continue;
	   if ( invocation >=0 )
	   {
		isData = true;
		count = (int) invocation;
		buff.append(round(invocation,4));
	   }
           else if (invocation == -5)
		buff.append("N/A");
           buff.append(fieldSep);

	   hstStr = hstStr.substring(loc+1);
	   loc = hstStr.indexOf(",");
           reload = Double.parseDouble(hstStr.substring(0,loc));
		 if ( reload >=0 )
		{
			isData = true;
			buff.append(round(reload,4));
		}
        	else if (reload == -5)
			buff.append("N/A");
        	buff.append(fieldSep);

	   hstStr = hstStr.substring(loc+1);
           exec = Double.parseDouble(hstStr);
		 if ( exec >=0 )
		 {
		  // Execution time becomes per invocation: 3.0 over 30 invocations gives 0.1. Without a
		  // positive count it stays the total.
		  if (count > 0)
			exec = exec / count;
		  isData = true;
		  buff.append(round(exec,4));
		 }
        	else if (exec == -5)
			buff.append("N/A");
			if (isData)
		    addLine(buff.toString());
	    }

	    try
	    {
	    	// The upload happens once, after all rows are added, and its status is kept in
	    	// uploadStatus.
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, key, msmtHost, msmtTime, state);

		if(uploadStatus)
		{
		}
		else
		{
		}
	    }
	    catch(Exception e)
	    {
	    	logToErrorFile("Error", "WLEJBPoolsTest_DD.Beans_in_use_dd: " +e.toString());
	    	e.printStackTrace();
	    }

   }
 }
