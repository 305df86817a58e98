/*
 * Counts the alert history entries of an Exadata storage cell by severity. getAlertHistoryMeasures
 * reads the lines from getAlertHistoryDetails and groups them into alerts that start at "name:"
 * lines. Each alert becomes one fieldSep-joined detail line in the critical, warning, info or
 * other list, and the four list sizes form the measure row. The lists keep growing across calls
 * until freeTest replaces them. debugComputeMeasures reports the row unless in debug mode, and
 * main runs it in debug mode after replacing the -password value with its decrypted text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * This module counts the alert history entries of an Exadata storage cell by severity
 */

public class OraExaAlertTest extends OraExaBase{
    
      /**
       * Each list holds one detail line per alert of that severity; its size is the reported
       * count.
       */
      public ArrayList criticalAlertsDDArrayList = new ArrayList() ;
      public ArrayList warningAlertsDDArrayList  = new ArrayList() ;
      public ArrayList infoAlertsDDArrayList     = new ArrayList() ;
      public ArrayList otherAlertsDDArrayList    = new ArrayList() ;

    /**
    * @param   args           Command Line arguments which are required for monitor
    */
    public OraExaAlertTest(String args[]) {
         super(args);
    }
  
    
    /**
     * Fresh lists here keep later counts from including alerts gathered in earlier runs.
     */
    @Override
    public void  freeTest() {
	criticalAlertsDDArrayList = new ArrayList() ;
	warningAlertsDDArrayList  = new ArrayList() ;
	infoAlertsDDArrayList     = new ArrayList() ;
	otherAlertsDDArrayList    = new ArrayList() ;
    }
    
    @Override
    public void computeMeasures(Hashtable noUse) {
      debugComputeMeasures( noUse , false );
    }
    
    
    /**
     * With debug true the row and lists are only printed, not reported through addNewMeasure.
     */
    public void debugComputeMeasures( Hashtable noUse , boolean debug ) {
        final String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList finalTestMeasures = new ArrayList();
        finalTestMeasures = getAlertHistoryMeasures();
        // A null result from getAlertHistoryMeasures, returned when no details exist, lands in the
        // else branch if isArrayListNull rejects it.
        if( isArrayListNull ( finalTestMeasures ) == false ) {
    	    if (debug != true) {
        	addNewMeasure( finalTestMeasures );
    	    }
    	printOut(methodName + "Measure list :" + finalTestMeasures );
    	printOut(methodName + "Critical Alerts DD List  :" + criticalAlertsDDArrayList );
    	printOut(methodName + "Warning Alerts DD List  :" + warningAlertsDDArrayList );
    	printOut(methodName + "Info Alerts DD List  :" + infoAlertsDDArrayList );
    	printOut(methodName + "Other Alerts DD List  :" + otherAlertsDDArrayList );
        }
        else {
    	    printOut( methodName + " Measures for the Exadata Alert test is null or not available");
        }
    }
	

    /**
     * Parses alert history lines of the form "key: value". Every "name:" line closes the alert
     * gathered so far. Fields are reset at each "name:" line, so a field missing from an alert
     * stays empty. A severity of "-" is skipped, and any unknown severity
     * counts as other. Returns the counts in the order critical, warning, info, other.
     */
    protected ArrayList getAlertHistoryMeasures() {
        final String methodName = methodNameTemplate("getAlertHistoryMeasures");

	int              ip_Dir_cnt ;
	String           iv_name = "" ;
	String           ip_alertAction = "" ;
	String           ip_alertMessage = "" ;
	String           ip_alertSequenceID = "" ;
	String           ip_alertShortName = "" ;
	String           ip_alertType = "" ;
	String           ip_beginTime = "" ;
	String           ip_examinedBy = "" ;
	String           ip_metricObjectName = "" ;
	String           ip_name = "" ;
	String           ip_notificationState = "" ;
	String           ip_sequenceBeginTime = "" ;
	String           ip_severity = "" ;
	String           ip_tmp = "" ;
	// Counts are doubles because they are reported as Double values.
	double           ip_criticalAlertsCnt = 0l ;
	double           ip_warningAlertsCnt  = 0l ;
	double           ip_infoAlertsCnt     = 0l ;
	double           ip_otherAlertsCnt    = 0l ;
	ArrayList        alist = new ArrayList() ;

	ArrayList commandArrayList = null;

	commandArrayList = getAlertHistoryDetails();
		
	if (isArrayListNull( commandArrayList )) {
	    printOut(methodName + "Alert history details are not available, so returning");
	    return null;
	}
	printOut(methodName + "Data for alert history details is :" + commandArrayList);

	ip_Dir_cnt = commandArrayList.size();

	printOut(methodName + "Size of alert history details arraylist :" + ip_Dir_cnt);

	if ( isArrayListNull( commandArrayList ) == false ) {
	    
	    for( int ip_Cnt = 0 ; ip_Cnt < ip_Dir_cnt ; ip_Cnt++ ) {
	    
		iv_name = ((String) commandArrayList.get( ip_Cnt )).trim() ;
    
		if (isStringNull( iv_name ) == false) {
		    // a new "name:" line closes the previous alert entry
		    if( iv_name.startsWith( "name:" )) {
    
			// At the first "name:" line ip_name is still empty, so nothing is flushed yet.
			if (isStringNull( ip_name ) == false) {
    
    // Field order of each detail line: severity, message, action, sequence ID, name, short name,
    // type, begin time, sequence begin time, notification state, metric object name, examined by.
    ip_tmp = ip_severity + fieldSep + 
			ip_alertMessage + fieldSep + 
			ip_alertAction + fieldSep + 
			ip_alertSequenceID + fieldSep + 
			ip_name + fieldSep + 
			ip_alertShortName + fieldSep + 
			ip_alertType + fieldSep + 
			ip_beginTime + fieldSep + 
			ip_sequenceBeginTime + fieldSep + 
			ip_notificationState + fieldSep + 
			ip_metricObjectName + fieldSep + 
			ip_examinedBy ;
    
		// An alert with severity "-" goes to no list and is not counted. An alert without any
		// severity line has an empty severity and lands in the other list.
		if ( ip_severity.equalsIgnoreCase( "-" ) == false ) {
    	    
    		if ( ip_severity.equalsIgnoreCase( "critical" )) {
    	    		criticalAlertsDDArrayList.add( ip_tmp );
    		} else if ( ip_severity.equalsIgnoreCase( "warning" )) {
    	    		warningAlertsDDArrayList.add( ip_tmp );
    		} else if ( ip_severity.equalsIgnoreCase( "info" )) {
    	    		infoAlertsDDArrayList.add( ip_tmp );
    		} else {
    	    		otherAlertsDDArrayList.add( ip_tmp );
    	    	}

    		}
    		ip_tmp = ""; 
			}
			// Clearing before the new name is read keeps values of the previous alert from
			// carrying over into the next.
			ip_alertAction = ip_alertMessage = ip_alertSequenceID = ip_alertShortName = "" ;
			ip_alertType = ip_beginTime = ip_examinedBy = ip_metricObjectName = "" ;
			ip_notificationState = ip_sequenceBeginTime = ip_severity = "" ;
			ip_name = validateString( getDataAndValue( iv_name ));
		    }
    
    
		    // Prefixes are matched case-sensitively on the trimmed line; a line matching none of
		    // them is ignored.
		    if( iv_name.startsWith( "alertMessage:" )) {
			ip_alertMessage = validateString( getDataAndValue( iv_name ));
		    }
		    if( iv_name.startsWith( "alertSequenceID:" )) {
			ip_alertSequenceID = validateString( getDataAndValue( iv_name ));
		    }
		    if( iv_name.startsWith( "alertShortName:" )) {
			ip_alertShortName = validateString( getDataAndValue( iv_name ));
		    }
		    if( iv_name.startsWith( "alertType:" )) {
			ip_alertType = validateString( getDataAndValue( iv_name ));
		    }
		    if( iv_name.startsWith( "beginTime:" )) {
			ip_beginTime = validateString( getDataAndValue( iv_name ));
		    }
		    if( iv_name.startsWith( "examinedBy:" )) {
			ip_examinedBy = validateString( getDataAndValue( iv_name ));
		    }
		    if( iv_name.startsWith( "metricObjectName:" )) {
			ip_metricObjectName = validateString( getDataAndValue( iv_name ));
		    }
		    if( iv_name.startsWith( "notificationState:" )) {
			ip_notificationState = validateString( getDataAndValue( iv_name ));
		    }
		    if( iv_name.startsWith( "sequenceBeginTime:" )) {
			ip_sequenceBeginTime = validateString( getDataAndValue( iv_name ));
		    }
		    if( iv_name.startsWith( "severity:" )) {
			ip_severity = validateString( getDataAndValue( iv_name ));
    		    }
    		    if( iv_name.startsWith( "alertAction:" )) {
			ip_alertAction = validateString( getDataAndValue( iv_name ));
    		    }
		}
	    }
    
	    // The last alert has no following "name:" line, so it is flushed here with the same rules.
	    if (isStringNull( ip_name ) == false) {
    
	    	ip_tmp = ip_severity + fieldSep + 
			ip_alertMessage + fieldSep + 
			ip_alertAction + fieldSep + 
			ip_alertSequenceID + fieldSep + 
			ip_name + fieldSep + 
			ip_alertShortName + fieldSep + 
			ip_alertType + fieldSep + 
			ip_beginTime + fieldSep + 
			ip_sequenceBeginTime + fieldSep + 
			ip_notificationState + fieldSep + 
			ip_metricObjectName + fieldSep + 
			ip_examinedBy ;
	    
	        if ( ip_severity.equalsIgnoreCase( "-" ) == false ) {
	    
	    		if ( ip_severity.equalsIgnoreCase( "critical" )) {
	    	    		criticalAlertsDDArrayList.add( ip_tmp );
	    		} else if ( ip_severity.equalsIgnoreCase( "warning" )) {
	    	    		warningAlertsDDArrayList.add( ip_tmp );
	    		} else if ( ip_severity.equalsIgnoreCase( "info" )) {
	    	    		infoAlertsDDArrayList.add( ip_tmp );
	    		} else {
	    	    		otherAlertsDDArrayList.add( ip_tmp );
	    		}

		}
    	    }
    
	    // The counts are the sizes of the whole lists, including any entries left from earlier
	    // calls.
	    if ( isArrayListNull( criticalAlertsDDArrayList ) == false ) {
		ip_criticalAlertsCnt = criticalAlertsDDArrayList.size() ;
    	    }
	    if ( isArrayListNull( warningAlertsDDArrayList ) == false ) {
		ip_warningAlertsCnt = warningAlertsDDArrayList.size() ;
	    }
	    if ( isArrayListNull( infoAlertsDDArrayList ) == false ) {
		ip_infoAlertsCnt = infoAlertsDDArrayList.size() ;
	    }
	    if ( isArrayListNull( otherAlertsDDArrayList ) == false ) {
		ip_otherAlertsCnt = otherAlertsDDArrayList.size() ;
	    }
    
	    printOut(methodName + "Critical Count      : " + ip_criticalAlertsCnt ) ;
	    printOut(methodName + "Warning Count       : " + ip_warningAlertsCnt ) ;
	    printOut(methodName + "Info Count          : " + ip_infoAlertsCnt ) ;
	    printOut(methodName + "Other Count         : " + ip_otherAlertsCnt ) ;
	   
	    // The row order is critical, warning, info, other, matching the order the measures are
	    // reported in.
	    alist = new ArrayList() ;
	    alist.add( new Double( ip_criticalAlertsCnt ) );
	    alist.add( new Double( ip_warningAlertsCnt  ) );
	    alist.add( new Double( ip_infoAlertsCnt     ) );
	    alist.add( new Double( ip_otherAlertsCnt    ) );
		                    
        }
	else {
	    printOut(methodName + "Output is null or size is zero or empty");
	}
        return alist;
    }
 
    public static void main(String args[]) {
	
	// Only the first -password argument is replaced, and the loop stops there.
	for( int i = 0 ; i < args.length ; i++ ) {
		if( args[i].equalsIgnoreCase( "-password") ) {
			String temp = EgCrypt.decrypt( args[i+1] );
			// Only the text before the "~EG~" marker is kept, then trimmed.
			if(temp.indexOf( "~EG~" )!=-1) {
				temp = temp.substring( 0, temp.indexOf( "~EG~" ) );
			}
			args[i+1] = temp.trim();
			break;
		}
        }

        OraExaAlertTest cMSMQModule = new OraExaAlertTest(args);
        Hashtable fakeVar = new Hashtable();
	cMSMQModule.debugComputeMeasures(fakeVar, true );
    }

}
