/*
 * Builds the detail lines behind event log drill-downs and uploads them. Each of ten public
 * methods derives a key from info by dropping its first character and turning underscores into
 * spaces, then reads one table of string vectors held on the EventLogTest passed as x_trans. The
 * key "All" merges every vector in that table; any other key selects one vector. The lines are
 * written with addLine after clear(), in reverse of the order collected, then sent through
 * uploadResults, whose result is kept in the shared uploadStatus field. Exceptions raised inside
 * that sequence are logged, not thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class EventLogTest_DD extends EgTest_DD{

/**
 * Holds the result of the most recent uploadResults call made by any drill-down method on this
 * object. It starts false and is not reset when a method returns before uploading, so it can still
 * reflect an earlier call.
 */
boolean uploadStatus=false;
/**
 * Passes s unchanged to the EgTest_DD constructor and sets no other state.
 */
public EventLogTest_DD(String s){
		super(s);
	}	

  /**
   * Drill-down for application error lines. The first character of info is always dropped and the
   * rest is the table key, or "All" for every key. A null info, or a non-EventLogTest x_trans,
   * throws before any try block is entered.
   */
  public void App_error_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     // The cast sits outside both try blocks, so an EgTest of another class throws
     // ClassCastException to the caller instead of being logged.
     EventLogTest x = (EventLogTest) x_trans;
     Vector app_error_vec;

     // Drops exactly one leading character. For "xFoo_Bar" the key is "Foo Bar". An empty info
     // throws StringIndexOutOfBoundsException here.
     String tmp = info.substring(1, info.length());
     // Replacement runs only when the first underscore is at index 1 or later. For info
     // "x_Foo_Bar", tmp is "_Foo_Bar", indexOf returns 0, and every underscore is kept.
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	// The test ignores case, so "all" and "ALL" also merge every key, and no single table key
	// spelled that way can be drilled into alone.
	if(tmp.equalsIgnoreCase("All")){
		try{
		// Clears earlier output before collecting. In this branch it runs even when no lines are
		// found, which leaves the output empty and nothing uploaded.
		clear();
	
		ArrayList finalVector=new ArrayList();
		
		// Keys are visited in whatever order the table's keys() enumeration yields, and that order
		// sets the order of the merged lines.
		Enumeration e = x.app_error_vec.keys();
		while(e.hasMoreElements())
		{
			String key=(String)e.nextElement();
			// A key that maps to null makes size() throw NullPointerException, which the catch
			// below logs as an upload error.
			app_error_vec=(Vector)x.app_error_vec.get(key); 
			int length=app_error_vec.size();
			
			for(int indx=0;indx<length;indx++)
			{
				// Each element is cast to String. A non-String element throws ClassCastException
				// before any addLine call, so the output stays cleared.
				finalVector.add((String)app_error_vec.elementAt(indx));
			}
			
		}
		 int total=finalVector.size();
		// Returns without uploading, and uploadStatus keeps its previous value.
		if(total==0)
			return;
		// Writes lines from last collected to first. If keys A then B hold [a1, a2] and [b1],
		// finalVector is [a1, a2, b1] and the lines go out as b1, a2, a1.
		for(int i=total-1;i>=0;i--)
		{
			addLine((String)finalVector.get(i));
		}
		
		// info is passed unchanged, not the derived key, and targetHost is not passed.
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus)
			return ;
		}	
		catch(Exception ex){
		// Any exception from clear(), addLine or uploadResults lands here under the same fixed
		// message, whichever step failed, and is not rethrown.
		logToErrorFile("Error", "Exception while uploading");
		}
	} 
	else
	{

	 // Unlike the "All" test, no case folding is applied to tmp before this lookup.
	 app_error_vec = (Vector) x.app_error_vec.get(tmp);
        // A missing or empty vector skips the whole block: nothing is cleared, uploaded or logged,
        // so output from an earlier call remains.
        if(!( app_error_vec == null || app_error_vec.size()==0 )){

		try{
		clear();
		if (app_error_vec == null || app_error_vec.size() <= 0 ) {
		return;
		}
	    int length=app_error_vec.size();
		
		ArrayList finalVector=new ArrayList();
		
		for(int indx=0;indx<length;indx++)
		{
			finalVector.add((String)app_error_vec.elementAt(indx));
		}
		 
		int total=finalVector.size();
			
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)finalVector.get(i));
		}
		
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
		
		if(uploadStatus)
			return ;
		}
		catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
		}
	}
    }

  /**
   * Works as App_error_count_dd but over x.sys_error_vec. For info "xSystem_Log" the key becomes
   * "System Log"; if that vector holds [s1, s2, s3], clear() runs, the lines go out as s3, s2, s1,
   * and uploadResults still receives "xSystem_Log" as info.
   */
  public void Sys_error_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     EventLogTest x = (EventLogTest) x_trans;
     Vector sys_error_vec;

     String tmp = info.substring(1, info.length());
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	if(tmp.equalsIgnoreCase("All")){
	try{
		clear();
		
		ArrayList finalVector=new ArrayList();
		Enumeration e = x.sys_error_vec.keys();
		while(e.hasMoreElements()){
			String key=(String)e.nextElement();
			sys_error_vec=(Vector)x.sys_error_vec.get(key); 
			int length=sys_error_vec.size();
			for(int indx=0;indx<length;indx++)
			{
				finalVector.add((String)sys_error_vec.elementAt(indx));
			}
			
		}
		int total=finalVector.size();
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)finalVector.get(i));
		}
		
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);	
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	} 
	else
{

	 sys_error_vec = (Vector) x.sys_error_vec.get(tmp);
    // When the key is absent or its vector is empty, clear() is never reached, so lines left by a
    // previous drill-down are not removed.
    if(!( sys_error_vec == null || sys_error_vec.size()==0 )){

    try{
		clear();
		
		if (sys_error_vec == null || sys_error_vec.size() <= 0 ) {
		return;
		}
	    int length=sys_error_vec.size();
		
		ArrayList finalVector=new ArrayList();
		for(int indx=0;indx<length;indx++)
		{
			finalVector.add((String)sys_error_vec.elementAt(indx));
		}
    	int total=finalVector.size();
		
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)finalVector.get(i));
		}
     	uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	}
    }
  }

  /**
   * Works as App_error_count_dd but over x.app_infrm_vec. When the table has keys but every vector
   * is empty, clear() has already run in the "All" branch, so the output ends up empty and
   * uploadResults is not called.
   */
  public void App_infrm_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     EventLogTest x = (EventLogTest) x_trans;
     Vector app_infrm_vec;

     String tmp = info.substring(1, info.length());
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	if(tmp.equalsIgnoreCase("All")){
	try{
		clear();
		Enumeration e = x.app_infrm_vec.keys();
		ArrayList finalVector=new ArrayList();
		while(e.hasMoreElements())
		{
			String key=(String)e.nextElement();
			app_infrm_vec=(Vector)x.app_infrm_vec.get(key); 
			int length=app_infrm_vec.size();
			
			for(int indx=0;indx<length;indx++)
			{
				finalVector.add((String)app_infrm_vec.elementAt(indx));
			}
			
		}
		int total=finalVector.size();
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)finalVector.get(i));
		}
     	uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);							
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	} 
	else
{

	 app_infrm_vec = (Vector) x.app_infrm_vec.get(tmp);
	if(!(app_infrm_vec == null || app_infrm_vec.size()==0)){

	try{
		clear();
		
		if (app_infrm_vec == null || app_infrm_vec.size() <= 0 ) {
		return;
		}
		int length = app_infrm_vec.size();
		ArrayList finalVector=new ArrayList();
		for(int indx=0;indx<length;indx++)
		{
			finalVector.add((String)app_infrm_vec.elementAt(indx));
		}
		int total=finalVector.size();
			
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)finalVector.get(i));
		}
     	uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	}
    }            
  }

  /**
   * Works as App_error_count_dd but over x.sys_infrm_vec. In the "All" loop, lines gathered before
   * a failing key are never written, because addLine only runs once collection finishes.
   */
  public void Sys_infrm_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     EventLogTest x = (EventLogTest) x_trans;
     Vector sys_infrm_vec;

     String tmp = info.substring(1, info.length());
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	if(tmp.equalsIgnoreCase("All")){
	try{
		clear();
			
		Enumeration e = x.sys_infrm_vec.keys();
		ArrayList finalVector=new ArrayList();
		while(e.hasMoreElements())
		{
			String key=(String)e.nextElement();
			sys_infrm_vec=(Vector)x.sys_infrm_vec.get(key); 
			int length=sys_infrm_vec.size();
			for(int indx=0;indx<length;indx++)
			{
				finalVector.add((String)sys_infrm_vec.elementAt(indx));
			}
			
		}
		int total=finalVector.size();
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)finalVector.get(i));
		}
     	uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	} 
	else
{

	 sys_infrm_vec = (Vector) x.sys_infrm_vec.get(tmp);
if(!(sys_infrm_vec == null || sys_infrm_vec.size()==0)){

	try{
		clear();
			
		if (sys_infrm_vec == null || sys_infrm_vec.size() <= 0 ) {
		return;
		}
		int length = sys_infrm_vec.size();
		ArrayList finalVector=new ArrayList();
		
		for(int indx=0;indx<length;indx++)
		{
			finalVector.add((String)sys_infrm_vec.elementAt(indx));
		}
		int total=finalVector.size();
			
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)finalVector.get(i));
		}
     	uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	}
    }            
  }

  /**
   * Works as App_error_count_dd but over x.app_warning_vec. Info "wAll" gives tmp "All" and merges
   * every key, while info "All" gives tmp "ll", which is looked up as a single key.
   */
  public void App_warning_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     EventLogTest x = (EventLogTest) x_trans;
     Vector app_warning_vec;

     String tmp = info.substring(1, info.length());
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	if(tmp.equalsIgnoreCase("All")){
		try{
			clear();
		
			Enumeration e = x.app_warning_vec.keys();
			ArrayList finalVector=new ArrayList();
			
			while(e.hasMoreElements())
			{
				String key=(String)e.nextElement();
				app_warning_vec=(Vector)x.app_warning_vec.get(key); 
				int length=app_warning_vec.size();
				
				for(int indx=0;indx<length;indx++)
				{
					finalVector.add((String)app_warning_vec.elementAt(indx));
				}
				
			}
			int total=finalVector.size();
			if(total==0)
				return;
			for(int i=total-1;i>=0;i--){
			addLine((String)finalVector.get(i));
			}
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
			if(uploadStatus)
				return ;
		}
		catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	} 
	else
{

	 app_warning_vec = (Vector) x.app_warning_vec.get(tmp);
if(!(app_warning_vec == null || app_warning_vec.size()==0)){
	try{
		clear();
			
		if (app_warning_vec == null || app_warning_vec.size() <= 0 ) {
		return;
		}
		int length = app_warning_vec.size();
		
		ArrayList finalVector=new ArrayList();
		
		for(int indx=0;indx<length;indx++)
		{
			finalVector.add((String)app_warning_vec.elementAt(indx));
		}
		int total=finalVector.size();
			
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
				addLine((String)finalVector.get(i));
		}
     	uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;		
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
}
  }

  /**
   * Works as App_error_count_dd but over x.sys_warning_vec, collecting into v. On any early return
   * uploadStatus is left as whichever drill-down on this object last uploaded set it.
   */
  public void Sys_warning_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     EventLogTest x = (EventLogTest) x_trans;
     Vector sys_warning_vec;

     String tmp = info.substring(1, info.length());
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	if(tmp.equalsIgnoreCase("All")){
	try{
		clear();

	ArrayList v=new ArrayList();
	 Enumeration e = x.sys_warning_vec.keys();
		while(e.hasMoreElements()){
			
	 	String key = (String) e.nextElement();
		sys_warning_vec = (Vector) x.sys_warning_vec.get(key);

		int length=sys_warning_vec.size();
		for(int indx=0;indx<length;indx++)
		{
			v.add((String)sys_warning_vec.elementAt(indx));
		}
		}
		int total=v.size();
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)v.get(i));
		}
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;		
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	
	} 
	else
{

	 sys_warning_vec = (Vector) x.sys_warning_vec.get(tmp);
	// This guard decides whether clear() runs at all for a single key; the "All" branch has no
	// such guard.
	if(!(sys_warning_vec == null || sys_warning_vec.size()==0)){
	try{
		clear();
		
			
		if (sys_warning_vec == null || sys_warning_vec.size() <= 0 ) {
		return;
		}
		ArrayList v=new ArrayList();
		int length = sys_warning_vec.size();
		
		for(int indx=0;indx<length;indx++)
		{
			v.add((String)sys_warning_vec.elementAt(indx));
		}
		int total=v.size();
			
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)v.get(i));
		}
     	uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	
	}
    }   
         
  }

  /**
   * Works as App_error_count_dd but over x.app_critical_vec. In the single-key branch the reverse
   * loop has no braces, so only addLine repeats and uploadResults runs once after it.
   */
  public void App_critical_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     EventLogTest x = (EventLogTest) x_trans;
     Vector app_critical_vec;

     String tmp = info.substring(1, info.length());
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	if(tmp.equalsIgnoreCase("All")){
		try{
		clear();
		ArrayList finalVector=new ArrayList();
		Enumeration e = x.app_critical_vec.keys();
		while(e.hasMoreElements())
		{
			String key=(String)e.nextElement();
			app_critical_vec=(Vector)x.app_critical_vec.get(key); 
			int length=app_critical_vec.size();
			for(int indx=0;indx<length;indx++)
			{
				finalVector.add((String)app_critical_vec.elementAt(indx));
			}
			
		} 
		
		int total=finalVector.size();
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)finalVector.get(i));
		}
     	uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;		
		}	
		catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	} 
	else
{

	 app_critical_vec = (Vector) x.app_critical_vec.get(tmp);
    if(!(app_critical_vec == null || app_critical_vec.size()==0)){
	try{
		clear();
		
		if (app_critical_vec == null || app_critical_vec.size() <= 0 ) {
		return;
		}
		int length = app_critical_vec.size();
		ArrayList map1=new ArrayList();
		for(int indx=0;indx<length;indx++)
		{
			map1.add((String)app_critical_vec.elementAt(indx));
			}
		int total=map1.size();
			
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--)
			addLine((String)map1.get(i));
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	}
    }                       
  }

  /**
   * Works as App_error_count_dd but over x.sys_critical_vec. If uploadResults itself throws,
   * clear() and every addLine have already run, so the lines stay in the output while the failure
   * is only logged.
   */
  public void Sys_critical_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     EventLogTest x = (EventLogTest) x_trans;
     Vector sys_critical_vec;

     String tmp = info.substring(1, info.length());
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	if(tmp.equalsIgnoreCase("All")){
	try{
		clear();
			
		ArrayList finalVector=new ArrayList();
		Enumeration e = x.sys_critical_vec.keys();
		while(e.hasMoreElements()){
			
	 		String key=(String)e.nextElement();
			sys_critical_vec=(Vector)x.sys_critical_vec.get(key); 
			int length=sys_critical_vec.size();
			for(int indx=0;indx<length;indx++)
			{
			 finalVector.add((String)sys_critical_vec.elementAt(indx));

			}
			
		} 
		
		int total=finalVector.size();
		if(total==0)
			return;
		// Same reverse order as the other methods: the last element of the last enumerated key is
		// written first.
		for(int i=total-1;i>=0;i--){
			 addLine((String)finalVector.get(i));
	
		}
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;		
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	
	} 
	else
{

	 sys_critical_vec = (Vector) x.sys_critical_vec.get(tmp);
	if(!(sys_critical_vec == null || sys_critical_vec.size()==0)){
	try{
		clear();
			
		if (sys_critical_vec == null || sys_critical_vec.size() <= 0 ) {
		return;
		}
		int length = sys_critical_vec.size();
		ArrayList map1=new ArrayList();
	
		for(int indx=0;indx<length;indx++)
		{
			map1.add((String)sys_critical_vec.elementAt(indx));
		}
		int total=map1.size();
			
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--){
			addLine((String)map1.get(i));
		}
    	uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
		
	
	
	}
    }
                  
  }

  /**
   * Works as App_error_count_dd but over x.app_verbose_vec. The key text is fixed before the
   * branch, so both branches see the same tmp with underscores already turned into spaces where
   * the index test allowed it.
   */
  public void App_verbose_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     EventLogTest x = (EventLogTest) x_trans;
     Vector app_verbose_vec;

     String tmp = info.substring(1, info.length());
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	if(tmp.equalsIgnoreCase("All")){
		try{
		clear();
		
		ArrayList finalVector=new ArrayList();
		 Enumeration e = x.app_verbose_vec.keys();
		while(e.hasMoreElements())
		{
			
	 		String key = (String) e.nextElement();
			app_verbose_vec=(Vector)x.app_verbose_vec.get(key); 
			int length=app_verbose_vec.size();
			for(int indx=0;indx<length;indx++)
			{
				finalVector.add((String)app_verbose_vec.elementAt(indx));
			}
			
		}
		
		 int total=finalVector.size();
		if(total==0)
			return;
		// Without braces the loop body is only addLine; the upload below runs once, after every
		// line is written.
		for(int i=total-1;i>=0;i--)
			addLine((String)finalVector.get(i));
		
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;		
		}	
		catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	} 
	else
{

	 app_verbose_vec = (Vector) x.app_verbose_vec.get(tmp);
 if(!(app_verbose_vec == null || app_verbose_vec.size()==0)){
	try{
		clear();
	
		
		if (app_verbose_vec == null || app_verbose_vec.size() <= 0 ) {
		return;
		}
		int length = app_verbose_vec.size();
		ArrayList  finalVector=new ArrayList();
		for(int indx=0;indx<length;indx++)
		{
		   finalVector.add((String)app_verbose_vec.elementAt(indx));
		}
		
		int total=finalVector.size();
			
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--)
			addLine((String)finalVector.get(i));
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
		
	}
    }     
       
  }

  /**
   * Works as App_error_count_dd but over x.sys_verbose_vec. Info "x_Sys_Log" gives tmp "_Sys_Log",
   * the first underscore is at index 0, and the lookup uses "_Sys_Log" with its underscores
   * intact.
   */
  public void Sys_verbose_count_dd(
          String methodName, String measureName, String targetHost, String reportingName, String portNo,
          String siteName, String info, String msmtHost, String msmtTime, String state, EgTest x_trans) {
          
     EventLogTest x = (EventLogTest) x_trans;
     Vector sys_verbose_vec;

     String tmp = info.substring(1, info.length());
     if( tmp.indexOf("_") > 0)
     tmp = tmp.replace('_',' ');

	if(tmp.equalsIgnoreCase("All")){
	try{
		clear();
		
		ArrayList finalVector=new ArrayList();
		Enumeration e = x.sys_verbose_vec.keys();
		while(e.hasMoreElements()){
			String key = (String) e.nextElement();
			sys_verbose_vec=(Vector)x.sys_verbose_vec.get(key); 
			int length=sys_verbose_vec.size();
			for(int indx=0;indx<length;indx++)
			{
			   finalVector.add((String)sys_verbose_vec.elementAt(indx));
		
			}
			
		}						
		
		int total=finalVector.size();
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--)
			addLine((String)finalVector.get(i));
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	} 
	else
{

	 // The lookup uses tmp exactly as derived above, with no case folding.
	 sys_verbose_vec = (Vector) x.sys_verbose_vec.get(tmp);
   if(!(sys_verbose_vec == null || sys_verbose_vec.size()==0)){
	try{
		clear();
			
		if (sys_verbose_vec == null || sys_verbose_vec.size() <= 0 ) {
		return;
		}
		int length = sys_verbose_vec.size();
		ArrayList finalVector=new ArrayList();
		for(int indx=0;indx<length;indx++)
		{
			finalVector.add((String)sys_verbose_vec.elementAt(indx));
		}
		int total=finalVector.size();
			
		if(total==0)
			return;
		for(int i=total-1;i>=0;i--)
			addLine((String)finalVector.get(i));
		// The same info string that selected the key is handed to uploadResults along with the
		// caller's measurement fields.
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);				
		if(uploadStatus)
			return ;
	}
	catch(Exception ex){
		logToErrorFile("Error", "Exception while uploading");
		}
	}
    }                
  }


}
