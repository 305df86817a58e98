/*
 * Six upload handlers each take one vector of text lines from a WinEventsTest's results table and
 * submit it through uploadResults. Each handler drops the first character of lastColRowKey, turns
 * underscores into spaces and looks up the event's entry with that key. The entry is a list whose
 * slots hold line vectors: slot 0 is read by App_error_count_dd, 1 by App_infrm_count_dd, 2 by
 * App_warning_count_dd, 3 by Sys_error_count_dd, 4 by Sys_infrm_count_dd and 5 by
 * Sys_warning_count_dd. Each line is separator-adjusted and passed to addLine, last line first,
 * before the upload. Any exception is logged with one fixed message. The handlers share only the
 * uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class WinEventsTest_DD extends EgTest_DD {

	/**
	 * Holds the return value of the most recent uploadResults call from any of the six handlers.
	 * An early return or an exception leaves the value from the previous call in place.
	 */
	boolean uploadStatus = false;

	public WinEventsTest_DD(String baseName) {
		super(baseName);
	}

	/**
	 * Uploads slot 0 of the event's entry. It returns without uploading when results is null or
	 * empty, when the key has no entry or an empty one, or when slot 0 is null or empty.
	 */
	public void App_error_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest test1) 
	{
        try{

			// test1 must be a WinEventsTest. Any other type throws ClassCastException, which the
			// catch below turns into an error-file entry.
			WinEventsTest ws = (WinEventsTest) test1;

			// Only the first character is dropped, so a key "XApp_Name" gives "App_Name". An empty
			// key makes substring(1, 0) throw, which also ends in the catch.
			String event = lastColRowKey.substring(1, lastColRowKey.length());

        	Hashtable results = ws.results;
        	if( results == null || results.size() == 0 )
        		return;
  	
        	// The rewrite happens only if some underscore sits after the first character, and then
        	// every underscore is replaced. "App_Name_1" becomes "App Name 1", but "_x_y" has its
        	// first underscore at index 0 and stays unchanged.
        	if (event.indexOf("_") > 0)
				event = event.replace('_', ' ');    	 	

			// clear() is reached only when results holds data. Every return after this point has
			// already called it without reaching uploadResults.
			clear();

			ArrayList innerr2 = (ArrayList) results.get(event);

            if(innerr2 == null || innerr2.size() == 0)
            	return;
            	
            // Slot 0 always exists here because the size check above rejected empty entries. The
            // handlers that read higher slots throw IndexOutOfBoundsException into the catch when
            // the entry is shorter.
            Vector innerr1 = (Vector) innerr2.get(0);

            if(innerr1 == null || innerr1.size() == 0)
            	return;
            	
            int sz = innerr1.size();

            ArrayList ard = new ArrayList();
            
            for (int i = 0; i < sz; i++) {

                String line = (String) innerr1.elementAt(i);
				// Lines are stored with ';' between fields. They go through findAndReplace(line,
				// ";", fieldSep) only when fieldSep is something else, so with ';' they pass
				// through unchanged.
				if (!this.fieldSep.equals(";"))
					line = findAndReplace(line, ";", this.fieldSep);

                ard.add(line);
            }
            
            int arrSize = ard.size();
            
            if(arrSize == 0)
            	return;
            	
            // Lines are handed over last-first: a vector [a, b, c] produces addLine(c),
            // addLine(b), addLine(a).
            for(int i = arrSize - 1; i >= 0; i--){
            	this.addLine((String)ard.get(i));
            }

           // uploadResults runs only after at least one line has been added, because every empty
           // case returned earlier.
           this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);

            if(this.uploadStatus == false) {
            }
        }
		catch( Exception depEx )
		{
			// Only a fixed message is logged, not the exception. A bad cast, an empty key, a short
			// entry and a non-String line all produce this same entry.
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/**
	 * Same flow as App_error_count_dd, reading slot 3. The entry needs at least four elements, or
	 * get(3) throws into the catch.
	 */
	public void Sys_error_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest test1) 
	{
        try{

			WinEventsTest ws = (WinEventsTest) test1;

			String event = lastColRowKey.substring(1, lastColRowKey.length());

        	Hashtable results = ws.results;
        	if( results == null || results.size() == 0 )
        		return;
        	
            // Here the underscore rewrite comes after the results check, as in every handler. So a
            // key is normalised only when there is data to look it up in.
            if (event.indexOf("_") > 0)
				event = event.replace('_', ' ');    	 	

			clear();

			ArrayList innerr2 = (ArrayList) results.get(event);

            if(innerr2 == null || innerr2.size() == 0 )
            	return;
            	
            Vector innerr1 = (Vector) innerr2.get(3);

            if(innerr1 == null || innerr1.size() == 0 )
            	return;
            	
            int sz = innerr1.size();

            ArrayList ard = new ArrayList();


            for (int i = 0; i < sz; i++) {

                // get the useful part of each string and add it to array list
                String line = (String) innerr1.elementAt(i);
				if (!this.fieldSep.equals(";"))
					line = findAndReplace(line, ";", this.fieldSep);                
                ard.add(line);
            } // for
            
            int arrSize = ard.size();
            
            if(arrSize == 0)
            	return;
            	
            // For a slot-3 vector [x, y], addLine is called with y and then x.
            for(int i = arrSize - 1; i >= 0; i--){
            	this.addLine((String)ard.get(i));
            }

      		this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);

            if(this.uploadStatus == false) {
            }
        }
		catch( Exception depEx )
		{
			// The message is the same as in the other five handlers, so the log does not show
			// which slot failed.
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/**
	 * Same flow as App_error_count_dd, reading slot 1. An entry of a single element makes get(1)
	 * throw into the catch.
	 */
	public void App_infrm_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest test1) 
	{
        try{

			WinEventsTest ws = (WinEventsTest) test1;

			String event = lastColRowKey.substring(1, lastColRowKey.length());

        	Hashtable results = ws.results;
        	if( results == null || results.size() == 0 )
        		return;
        	
        	if (event.indexOf("_") > 0)
				event = event.replace('_', ' ');    	 	

			clear();

			ArrayList innerr2 = (ArrayList) results.get(event);

            if(innerr2 == null || innerr2.size() == 0 )
            	return;
            	
            // Slot 1 is read after the entry was only checked for being non-empty, so entries of
            // length 1 reach this line and fail.
            Vector innerr1 = (Vector) innerr2.get(1);

            if(innerr1 == null || innerr1.size() == 0)
            	return;
            	
            int sz = innerr1.size();

            ArrayList ard = new ArrayList();


            for (int i = 0; i < sz; i++) {

                // get the useful part of each string and add it to array list
                String line = (String) innerr1.elementAt(i);
				if (!this.fieldSep.equals(";"))
					line = findAndReplace(line, ";", this.fieldSep);                
                ard.add(line);
            }
            
            int arrSize = ard.size();
            
            if(arrSize == 0)
            	return;
            	
            for(int i = arrSize - 1; i >= 0; i--){
            	this.addLine((String)ard.get(i));
            }

           this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);

            if(this.uploadStatus == false) {
            }
        }
		catch( Exception depEx )
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/**
	 * Same flow as App_error_count_dd, reading slot 4. The entry must hold at least five elements.
	 */
	public void Sys_infrm_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest test1) 
	{
        try{

			WinEventsTest ws = (WinEventsTest) test1;

			String event = lastColRowKey.substring(1, lastColRowKey.length());

        	Hashtable results = ws.results;
        	if( results == null || results.size() == 0 )
        		return;
        	
        	
            if (event.indexOf("_") > 0)
				event = event.replace('_', ' ');    	 	

			clear();

			ArrayList innerr2 = (ArrayList) results.get(event);

            if(innerr2 == null || innerr2.size() == 0 )
            	return;
            	
            // A four-element entry passes the size check above but throws here, and ends in the
            // logged message.
            Vector innerr1 = (Vector) innerr2.get(4);

            if(innerr1 == null || innerr1.size() == 0 )
            	return;
            	
            int sz = innerr1.size();

            ArrayList ard = new ArrayList();


            for (int i = 0; i < sz; i++) {

                // get the useful part of each string and add it to array list
                String line = (String) innerr1.elementAt(i);
				if (!this.fieldSep.equals(";"))
					line = findAndReplace(line, ";", this.fieldSep);                
                ard.add(line);
            } // for
            
            
            int arrSize = ard.size();
            
            if(arrSize == 0)
            	return;
            	
            for(int i = arrSize - 1; i >= 0; i--){
            	this.addLine((String)ard.get(i));
            }

            // The status from this slot-4 upload replaces whatever any other handler stored.
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);

            if(this.uploadStatus == false) {
            }


            
        }
		catch( Exception depEx )
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/**
	 * Same flow as App_error_count_dd, reading slot 2. The entry needs at least three elements.
	 */
	public void App_warning_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest test1) 
	{
        try{

			WinEventsTest ws = (WinEventsTest) test1;

			String event = lastColRowKey.substring(1, lastColRowKey.length());

        	Hashtable results = ws.results;
        	if( results == null || results.size() == 0 )
        		return;
        	
        	if (event.indexOf("_") > 0)
				event = event.replace('_', ' ');    	 	

			clear();

			ArrayList innerr2 = (ArrayList) results.get(event);

            if(innerr2 == null || innerr2.size() == 0 )
            	return;
            	
            // Slot 2 is a Vector of Strings like the other slots. A different element type throws
            // ClassCastException into the catch.
            Vector innerr1 = (Vector) innerr2.get(2);

            if(innerr1 == null || innerr1.size() == 0 )
            	return;
            	
            int sz = innerr1.size();

            ArrayList ard = new ArrayList();


            for (int i = 0; i < sz; i++) {

                // get the useful part of each string and add it to array list
                String line = (String) innerr1.elementAt(i);
				if (!this.fieldSep.equals(";"))
					line = findAndReplace(line, ";", this.fieldSep);                
                ard.add(line);
            }

            int arrSize = ard.size();
            
            if(arrSize == 0)
            	return;
            	
            for(int i = arrSize - 1; i >= 0; i--){
            	this.addLine((String)ard.get(i));
            }


            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);

            if(this.uploadStatus == false) {
            }

            
        }
		catch( Exception depEx )
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/**
	 * Same flow as App_error_count_dd, reading slot 5, the highest slot any handler reads. The
	 * entry needs at least six elements.
	 */
	public void Sys_warning_count_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest test1) 
	{
        try{

			WinEventsTest ws = (WinEventsTest) test1;

			String event = lastColRowKey.substring(1, lastColRowKey.length());

        	Hashtable results = ws.results;
        	if( results == null || results.size() == 0 )
        		return;
        	
        	if (event.indexOf("_") > 0)
				event = event.replace('_', ' ');    	 	

			clear();

			ArrayList innerr2 = (ArrayList) results.get(event);

            if(innerr2 == null || innerr2.size() == 0 )
            	return;
            	
            // An entry of five elements or fewer throws IndexOutOfBoundsException here, and
            // nothing is uploaded for this call.
            Vector innerr1 = (Vector) innerr2.get(5);

            if(innerr1 == null || innerr1.size() == 0 )
            	return;
            	
            int sz = innerr1.size();

            ArrayList ard = new ArrayList();


            for (int i = 0; i < sz; i++) {

                // get the useful part of each string and add it to array list
                String line = (String) innerr1.elementAt(i);
				if (!this.fieldSep.equals(";"))
					line = findAndReplace(line, ";", this.fieldSep);                
                ard.add(line);
            }
            
            int arrSize = ard.size();
            
            if(arrSize == 0)
            	return;
            	
            for(int i = arrSize - 1; i >= 0; i--){
            	// Reverse order again: the vector's last element is the first line added.
            	this.addLine((String)ard.get(i));
            }

            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);

            if(this.uploadStatus == false) {
            }

            
        }
		catch( Exception depEx )
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}


}
