/*
 * Turns one poll's virtual-desktop and session listings, read from totalOutputHash, into eight
 * numeric measures for each of the Total, Assigned and Pooled groups, plus per-desktop detail
 * tables. computeMeasures first calls collectMetrics, then stops unless getFarmMaster reports true
 * and desktop lines exist. Session lines are indexed by group and machine. Each
 * semicolon-separated desktop line then goes into one power bucket (on, off or unknown) and at
 * most one registration bucket (in use, available or not registered), in Total and, by assignment
 * type, in Assigned or Pooled. The six public tables are rebuilt on each such pass and nulled by
 * freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FarmDesktopsTest extends XenDDCTestBase {

    /**
     * Each of the six tables maps Total, Assigned and Pooled to a list of per-desktop records
     * holding desktop name, desktop user and power-on duration; this one holds desktops counted as
     * powered on, including those in the Starting state.
     */
    public Hashtable poweredOnDD  = null;
    /**
     * Desktops counted as off, including states containing suspend and the Stopping state.
     */
    public Hashtable poweredOffDD = null;
    /**
     * Desktops registered as fullyloaded; their records carry two more entries, the matching
     * session's user and session name, or a dash for each when no session line matches.
     */
    public Hashtable usersDD      = null;
    /**
     * Desktops whose registration state is Available, in any power state.
     */
    public Hashtable idleDD       = null;
    /**
     * Desktops whose registration state is NotRegistered, in any power state.
     */
    public Hashtable notRegDD     = null;
	/**
	 * Desktops whose power state is error, a dash, empty, or any text that none of the on, off,
	 * Starting or Stopping tests accepts.
	 */
	public Hashtable unknownDD    = null;
	/**
	 * Set from getFarmMaster on each computeMeasures call; only a true result lets the pass
	 * continue past the first check.
	 */
	private boolean  isFarmMaster = false;
    
    public FarmDesktopsTest(String[] args)
    {
        // Passes the command-line arguments to the base class before the measure settings are
        // applied.
        super(args);
        // Eight is the number of Double values computeMeasures puts in each of its three measure
        // lists.
        setMeasureCount(8);
		isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest(){
        poweredOnDD  = null;
        poweredOffDD = null;
        usersDD      = null;
        idleDD       = null;
        notRegDD     = null;
		unknownDD    = null;
    }

    @Override
    public void computeMeasures(Hashtable h)
    {
      ArrayList 	ALOutput       	 		=  null;
	  ArrayList     ALSessionData          =  null;
	  // Both the session lines and the desktop lines are split on semicolons.
	  String 		outputDelimiter 		=  ";"; 
	  
	  // collectMetrics runs before the master check, so it is called on every pass, master or not.
	  collectMetrics();
	  isFarmMaster = getFarmMaster();
	  // A non-master returns here without touching the detail tables or adding measures.
	  if (!isFarmMaster)
	  {
		  return;
	  }  
	  
	  // Desktop lines are stored under the reporting name followed by :VirtualDesktops; a missing
	  // key leaves ALOutput null.
	  if ((totalOutputHash != null) && totalOutputHash.containsKey(reportingName+":VirtualDesktops"))
	  {
         ALOutput = (ArrayList)totalOutputHash.get(reportingName+":VirtualDesktops");
	  }

	  // With no desktop lines nothing is measured, and the six tables keep whatever they held from
	  // an earlier pass or from freeTest.
	  if ((ALOutput == null) || (ALOutput.size() == 0))
	  {
		  return;
	  }
	  
		// Session data is optional; when it is absent the session loop runs zero times and every
		// in-use record gets dashes for session user and type.
		if ((totalOutputHash != null) && totalOutputHash.containsKey(reportingName+":Session"))
		{
		   ALSessionData = (ArrayList)totalOutputHash.get(reportingName+":Session");
		}  
	  
		int			iLoop						=  0;
		// Starts at -1 so the session loop is skipped when there is no session data.
		int         iCounter                    =  -1;
		String 		sTempString  				=  "";
		String 		sDesktopGroupName 		   	=  "";
		String 		sUserName      				=  "";
		String 		sDesktopName  				=  "";
		String 		sRegistrationState 			=  "";
		String 		sPowerState 		  		=  "";
		String 		sAssignmentType 		  	=  "";
		String 		sPowerOnDuration 		  	=  "-";
		String 		sUserSessionName			=  "";
		String 		sServers					=  "";
		String 		sServerName				   	=  "";
		// Maps group:server to a three-entry list of server, user and session name; filled from
		// session lines and read only when an in-use desktop is found.
		Hashtable      HTSessionInfo                = new Hashtable();
		ArrayList 		ALRecord = null;
		
		if ((ALSessionData != null) && (ALSessionData.size() > 0))
		{
			iCounter = ALSessionData.size();
		}
		for (iLoop = 0; iLoop < iCounter; iLoop++)
		{
		    ALRecord    = null;
			sDesktopGroupName        = "";
			sServerName              = "";
			sUserName    = "";
			sUserSessionName         = "";
			// Each element is cast to String and trimmed, and blank lines are skipped.
			sTempString = ((String)ALSessionData.get(iLoop)).trim();
			
			if ((sTempString == null) || (sTempString.length() == 0))
			{
				continue; // skip empty records
			}

			StringTokenizer STckr = new StringTokenizer(sTempString,outputDelimiter);
			int  iTockenCount 	  = STckr.countTokens();
			// Session lines need at least four fields: group, server, user and session name; any
			// extra fields are ignored. A shorter line leaves all four as empty strings, and a
			// record is still stored under the key made of a lone colon.
			if (iTockenCount >= 4)
			{
				sDesktopGroupName 			= STckr.nextToken().trim();
				sServerName        			= STckr.nextToken().trim();
				// sServers keeps the raw server text of the most recent parsed session line,
				// dollar suffix included, and is not reset per line; the unknown-state log
				// messages print it.
				sServers                    = sServerName;
				sUserName        	  	  	= STckr.nextToken().trim();  
				sUserSessionName    		= STckr.nextToken().trim();  
			}
			sTempString = null;
			
			// Everything from the first dollar sign on is cut, so HOST01$ becomes HOST01, the same
			// cut applied to desktop names below so the keys can match.
			if ((sServerName != null) && (sServerName.indexOf("$") > -1))
			{
				sServerName = sServerName.substring(0,sServerName.indexOf("$"));
			}
            ALRecord = new ArrayList();
			ALRecord.add(sServerName);
			ALRecord.add(sUserName);
			ALRecord.add(sUserSessionName);
			// Key is group, colon, trimmed server; for example group G1 and server HOST01$ give
			// G1:HOST01. A later line with the same key replaces the earlier record.
			HTSessionInfo.put(sDesktopGroupName+ ":" + sServerName,ALRecord);
			
		}
		
		double iPooledFarms                 =   -5;
		double iPooledFarmsOff              =   -5;
		double iPooledFarmsUsed             =   -5;
		double iPooledFarmsAvailable        =   -5;
		double iPooledFarmsNotRegistered    =   -5;
		double iPooledFarmsUnKnown          =   -5;
		double iAssignedFarms               =   -5;
		double iAssignedFarmsOff            =   -5;
		double iAssignedFarmsUsed           =   -5;
		double iAssignedFarmsAvailable      =   -5;
		double iAssignedFarmsNotRegistered  =   -5;
		double iAssignedFarmsUnKnown        =   -5;
		double iPerUtilizationAssigned      =   -5;
		double iPerUtilizationApplications  =   -5;
		double iPerUtilizationPooled        =   -5;
		double iTotalFarms                  =   -5;
		double iTotalFarmsOff               =   -5;
		double iTotalFarmsUsed              =   -5;
		double iTotalFarmsAvailable         =   -5;
		double iTotalFarmsNotRegistered     =   -5;
		double iTotalFarmsUnKnown           =   -5;
		ArrayList MeasureInfoForPoweredOnTotal            	= null;
		ArrayList MeasureInfoForPoweredOnAssigned           = null;
		ArrayList MeasureInfoForPoweredOnPooled             = null;
		ArrayList MeasureInfoForPoweredOffTotal             = null;	
		ArrayList MeasureInfoForPoweredOffAssigned          = null;	
		ArrayList MeasureInfoForPoweredOffPooled            = null;	
		ArrayList MeasureInfoForInUseTotal                	= null;
		ArrayList MeasureInfoForInUseAssigned               = null;
		ArrayList MeasureInfoForInUsePooled                 = null;	
		ArrayList MeasureInfoForAvailableTotal            	= null;
		ArrayList MeasureInfoForAvailableAssigned           = null;
		ArrayList MeasureInfoForAvailablePooled             = null;	
		ArrayList MeasureInfoForNotRegisteredTotal        	= null;
		ArrayList MeasureInfoForNotRegisteredAssigned       = null;
		ArrayList MeasureInfoForNotRegisteredPooled         = null;	
		ArrayList MeasureInfoForUnKnownTotal        		= null;
		ArrayList MeasureInfoForUnKnownAssigned       		= null;
		ArrayList MeasureInfoForUnKnownPooled         		= null;	
		
		iCounter = -1;
		// The earlier return guarantees a non-empty list, so this branch always runs, zeroes every
		// counter, sets iCounter to the line count and builds fresh lists and tables for this
		// pass.
		if( (ALOutput != null) && ((iCounter = ALOutput.size()) > 0 ))
		{	
			iPooledFarms	   =   0;
			iPooledFarmsOff	   =   0;
			iPooledFarmsUsed   =   0;
			iPooledFarmsAvailable        = 0;
			iPooledFarmsNotRegistered    = 0;
			iPooledFarmsUnKnown          = 0;							
			iAssignedFarms               = 0;
			iAssignedFarmsOff            = 0;						
			iAssignedFarmsUsed           = 0;						 
			iAssignedFarmsAvailable      = 0;						
			iAssignedFarmsNotRegistered  = 0;						
			iAssignedFarmsUnKnown        = 0;						
			iPerUtilizationAssigned      = 0;
			iPerUtilizationApplications  = 0;
			iPerUtilizationPooled        = 0;
			iTotalFarms                  = 0;
			iTotalFarmsOff               = 0;
			iTotalFarmsUsed              = 0;					
			iTotalFarmsAvailable         = 0;
			iTotalFarmsNotRegistered     = 0;	
			iTotalFarmsUnKnown           = 0;								
			 
			
			MeasureInfoForPoweredOnTotal            	= new ArrayList();
			MeasureInfoForPoweredOnAssigned           	= new ArrayList();
			MeasureInfoForPoweredOnPooled             	= new ArrayList();
			MeasureInfoForPoweredOffTotal             	= new ArrayList();	
			MeasureInfoForPoweredOffAssigned          	= new ArrayList();	
			MeasureInfoForPoweredOffPooled            	= new ArrayList();	
			MeasureInfoForInUseTotal                	= new ArrayList();
			MeasureInfoForInUseAssigned               	= new ArrayList();
			MeasureInfoForInUsePooled                 	= new ArrayList();	
			MeasureInfoForAvailableTotal            	= new ArrayList();
			MeasureInfoForAvailableAssigned           	= new ArrayList();
			MeasureInfoForAvailablePooled             	= new ArrayList();	
			MeasureInfoForNotRegisteredTotal            = new ArrayList();
			MeasureInfoForNotRegisteredAssigned         = new ArrayList();
			MeasureInfoForNotRegisteredPooled           = new ArrayList();	
			MeasureInfoForUnKnownTotal                  = new ArrayList();
			MeasureInfoForUnKnownAssigned               = new ArrayList();
			MeasureInfoForUnKnownPooled                 = new ArrayList();	
			
			poweredOnDD  				      = new Hashtable();
			poweredOffDD 			          = new Hashtable(); 
			usersDD      				      = new Hashtable(); 
			idleDD       				      = new Hashtable(); 
			notRegDD     				      = new Hashtable();
			unknownDD    				      = new Hashtable();
			
		}	
		
		// Every per-line variable is reset at the top of each iteration so nothing carries over
		// from the previous desktop line.
		for (iLoop = 0; iLoop < iCounter; iLoop++)
		{
		    ALRecord    				  = null;
			sDesktopGroupName             = "";
			sUserName                     = "";
			sRegistrationState            = "";
			sTempString                   = ((String)ALOutput.get(iLoop)).trim();
			sDesktopName                  = "";
			sPowerState                   = "";
			sAssignmentType               = "";
			// Fields missing from a short line keep these defaults: empty power state and
			// assignment type, and a dash for the duration.
			sPowerOnDuration              = "-";
			
			if ((sTempString == null) || (sTempString.length() == 0))
			{
				continue; // skip empty records
			}
			
			StringTokenizer STckrDesktops = new StringTokenizer(sTempString,outputDelimiter);
			int  iTockenCountDesktops 	  = STckrDesktops.countTokens();
			// Field order is group, desktop, user, registration state, power state, assignment
			// type, an ignored seventh field and the power-on duration. A line with fewer than
			// four fields keeps every default, so with its empty power state it is counted as
			// unknown and joins no registration bucket.
			if (iTockenCountDesktops >= 4)
			{
				sDesktopGroupName 			= STckrDesktops.nextToken().trim();
                sDesktopName        		= STckrDesktops.nextToken().trim();
				sUserName        	  		= STckrDesktops.nextToken().trim();  
				sRegistrationState          = STckrDesktops.nextToken().trim();
				if (iTockenCountDesktops >= 5)
				{
					sPowerState 			= STckrDesktops.nextToken().trim();
					if (iTockenCountDesktops >= 6)
					{
						sAssignmentType 	= STckrDesktops.nextToken().trim();
						if (iTockenCountDesktops >= 7)
						{
							STckrDesktops.nextToken(); // seventh field is not used
							if (iTockenCountDesktops >= 8)
							{
								// Unlike the other fields, the duration is taken without trimming.
								sPowerOnDuration = STckrDesktops.nextToken();
							}
						}
					}
				}
			}
			sTempString = null;
			
			if ((sDesktopName != null) && (sDesktopName.indexOf("$") > -1))
			{
				sDesktopName = sDesktopName.substring(0,sDesktopName.indexOf("$"));
			}
			
	       // A state counts as on when it is exactly on, or when on or resum appears after its
	       // first character; for example poweredon holds on at index 7. Because this test runs
	       // first, a state that would also pass the off test is counted as on.
	       if (sPowerState.equalsIgnoreCase("on") || (sPowerState.toLowerCase().indexOf("on") > 0) || (sPowerState.toLowerCase().indexOf("resum") > 0))
	       {
	               iTotalFarms++;
				   ALRecord = new ArrayList();
				   ALRecord.add(sDesktopName);
				   ALRecord.add(sUserName);
				   ALRecord.add(sPowerOnDuration);
				   MeasureInfoForPoweredOnTotal.add(ALRecord);
	                    // Only AssignOnFirstUse and PreAssigned count as Assigned and only Pooled
	                    // as Pooled, ignoring case; any other assignment type appears only in the
	                    // Total counts and lists. The same split is repeated in every branch
	                    // below.
	                    if (sAssignmentType.equalsIgnoreCase("AssignOnFirstUse") || sAssignmentType.equalsIgnoreCase("PreAssigned"))
	                    {
	                            iAssignedFarms++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration);
								MeasureInfoForPoweredOnAssigned.add(ALRecord);
	                    }
	                    else if (sAssignmentType.equalsIgnoreCase("Pooled"))
	                    {
	                            iPooledFarms++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration); 
								MeasureInfoForPoweredOnPooled.add(ALRecord);
	                    }
	                    
	            }
	            else if (sPowerState.equalsIgnoreCase("off") || (sPowerState.toLowerCase().indexOf("off") > 0) || (sPowerState.toLowerCase().indexOf("suspend") >= 0))
	            {
	                    iTotalFarmsOff++;
						ALRecord = new ArrayList();
						ALRecord.add(sDesktopName);
						ALRecord.add(sUserName);
				        ALRecord.add(sPowerOnDuration);
						MeasureInfoForPoweredOffTotal.add(ALRecord);
	                    if (sAssignmentType.equalsIgnoreCase("AssignOnFirstUse") || sAssignmentType.equalsIgnoreCase("PreAssigned"))
	                    {
	                            iAssignedFarmsOff++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration);
								MeasureInfoForPoweredOffAssigned.add(ALRecord);
	                    }
	                    else if (sAssignmentType.equalsIgnoreCase("Pooled"))
	                    {
	                            iPooledFarmsOff++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration);
								MeasureInfoForPoweredOffPooled.add(ALRecord);
	                    }
	                    
	            }
                else if (sPowerState.equalsIgnoreCase("Starting"))
                {
					// A Starting desktop is logged at ERROR level and then counted and listed
					// exactly like a powered-on one; the numeric prefix in each of these messages
					// tells which branch logged it.
					logToErrorFile("ERROR", entity, "1. Power on State of " + sDesktopName + " is .." + sPowerState);
                    iTotalFarms++;
					ALRecord = new ArrayList();
					ALRecord.add(sDesktopName);
					ALRecord.add(sUserName);
					ALRecord.add(sPowerOnDuration);
					MeasureInfoForPoweredOnTotal.add(ALRecord);
                    if (sAssignmentType.equalsIgnoreCase("AssignOnFirstUse") || sAssignmentType.equalsIgnoreCase("PreAssigned"))
                    {
                            iAssignedFarms++;
							ALRecord = new ArrayList();
							ALRecord.add(sDesktopName);
							ALRecord.add(sUserName);
				            ALRecord.add(sPowerOnDuration);
							MeasureInfoForPoweredOnAssigned.add(ALRecord);
							
                    }
                    else if (sAssignmentType.equalsIgnoreCase("Pooled"))
                    {
                            iPooledFarms++;
							ALRecord = new ArrayList();
							ALRecord.add(sDesktopName);
							ALRecord.add(sUserName);
				            ALRecord.add(sPowerOnDuration);
							MeasureInfoForPoweredOnPooled.add(ALRecord);
                    }
				}
                else if (sPowerState.equalsIgnoreCase("Stopping"))
                {
					// A Stopping desktop is logged and then counted and listed exactly like a
					// powered-off one.
					logToErrorFile("ERROR", entity, "2. Power on State of " + sDesktopName + " is .." + sPowerState);
                    iTotalFarmsOff++;
					ALRecord = new ArrayList();
					ALRecord.add(sDesktopName);
					ALRecord.add(sUserName);
					ALRecord.add(sPowerOnDuration);
					MeasureInfoForPoweredOffTotal.add(ALRecord);
                    if (sAssignmentType.equalsIgnoreCase("AssignOnFirstUse") || sAssignmentType.equalsIgnoreCase("PreAssigned"))
                    {
                           iAssignedFarmsOff++;
						   ALRecord = new ArrayList();
							ALRecord.add(sDesktopName);
							ALRecord.add(sUserName);
				            ALRecord.add(sPowerOnDuration);
							MeasureInfoForPoweredOffAssigned.add(ALRecord);
                    }
                    else if (sAssignmentType.equalsIgnoreCase("Pooled"))
                    {
                            iPooledFarmsOff++;
							ALRecord = new ArrayList();
							ALRecord.add(sDesktopName);
							ALRecord.add(sUserName);
				            ALRecord.add(sPowerOnDuration);
							MeasureInfoForPoweredOffPooled.add(ALRecord);
                    }
                }
				else if (sPowerState.equalsIgnoreCase("error") || sPowerState.equalsIgnoreCase("-") )
                {
					// error or a dash go to the unknown bucket; this message also prints sServers,
					// the server from the last parsed session line, or an empty string when there
					// were none.
					logToErrorFile("ERROR", entity, "3. Power on State of " + sDesktopName + " is .." + sPowerState + " .. Org Name .. " + sServers);
                    iTotalFarmsUnKnown++;
					ALRecord = new ArrayList();
					ALRecord.add(sDesktopName);
					ALRecord.add(sUserName);
					ALRecord.add(sPowerOnDuration);
					MeasureInfoForUnKnownTotal.add(ALRecord);
                    if (sAssignmentType.equalsIgnoreCase("AssignOnFirstUse") || sAssignmentType.equalsIgnoreCase("PreAssigned"))
                    {
                            iAssignedFarmsUnKnown++;
							ALRecord = new ArrayList();
							ALRecord.add(sDesktopName);
							ALRecord.add(sUserName);
				            ALRecord.add(sPowerOnDuration);
							MeasureInfoForUnKnownAssigned.add(ALRecord);
                    }
                    else if (sAssignmentType.equalsIgnoreCase("Pooled"))
                    {
                            iPooledFarmsUnKnown++;
							ALRecord = new ArrayList();
							ALRecord.add(sDesktopName);
							ALRecord.add(sUserName);
				            ALRecord.add(sPowerOnDuration);
							MeasureInfoForUnKnownPooled.add(ALRecord);
                    }
				}
	            else
	            {
					// Any other state, including the empty default, is logged and counted as
					// unknown in the same way.
					logToErrorFile("ERROR", entity, "4. Power on State of " + sDesktopName + " is .." + sPowerState + " .. Org Name .. " + sServers);
	                    iTotalFarmsUnKnown++;
						ALRecord = new ArrayList();
						ALRecord.add(sDesktopName);
						ALRecord.add(sUserName);
				        ALRecord.add(sPowerOnDuration);
						MeasureInfoForUnKnownTotal.add(ALRecord);
	                    if (sAssignmentType.equalsIgnoreCase("AssignOnFirstUse") || sAssignmentType.equalsIgnoreCase("PreAssigned"))
	                    {
	                            iAssignedFarmsUnKnown++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration);
								MeasureInfoForUnKnownAssigned.add(ALRecord);
	                    }
	                    else if (sAssignmentType.equalsIgnoreCase("Pooled"))
	                    {
	                            iPooledFarmsUnKnown++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration);
								MeasureInfoForUnKnownPooled.add(ALRecord);
	                    }
	            }
				// Registration is tested independently of power, so each desktop lands in one
				// power bucket and at most one registration bucket; states other than fullyloaded,
				// Available and NotRegistered add to none.
				if (sRegistrationState.equalsIgnoreCase("fullyloaded"))
                {
                       iTotalFarmsUsed++;
					   ALRecord = new ArrayList();
					   ALRecord.add(sDesktopName);
					   ALRecord.add(sUserName);
					   ALRecord.add(sPowerOnDuration);
						String sSessionUser = "-";
						String sSessionType = "-";
						// The lookup key is group, colon, desktop name after the dollar cut, so a
						// desktop matches a session line only when both group and machine name
						// agree.
						if( (HTSessionInfo != null) && HTSessionInfo.containsKey((sDesktopGroupName+ ":" + sDesktopName).trim()) )
						{
							ArrayList ALUserSessionInfo = (ArrayList) HTSessionInfo.get((sDesktopGroupName+ ":" + sDesktopName).trim());
							// Session records always hold three entries, so whenever a match
							// exists positions 1 and 2 give the session user and session name.
							if ((ALUserSessionInfo != null) && (ALUserSessionInfo.size() >= 3))
							{
									sSessionUser = (String) ALUserSessionInfo.get(1);
									sSessionType = (String) ALUserSessionInfo.get(2);
							}
						}
					    ALRecord.add(sSessionUser);	//sUserName
						ALRecord.add(sSessionType);	//sUserSessionName
                        
						MeasureInfoForInUseTotal.add(ALRecord);
                        if (sAssignmentType.equalsIgnoreCase("AssignOnFirstUse") || sAssignmentType.equalsIgnoreCase("PreAssigned"))
                        {
                                iAssignedFarmsUsed++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration);
								ALRecord.add(sSessionUser);	//sUserName
								ALRecord.add(sSessionType);	//sUserSessionName
								MeasureInfoForInUseAssigned.add(ALRecord);
                        }
                        else if (sAssignmentType.equalsIgnoreCase("Pooled"))
                        {
                                iPooledFarmsUsed++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration);
								ALRecord.add(sSessionUser);	//sUserName
								ALRecord.add(sSessionType);	//sUserSessionName
								MeasureInfoForInUsePooled.add(ALRecord);
                        }
                }
                else if (sRegistrationState.equalsIgnoreCase("Available"))
                {
                        iTotalFarmsAvailable++;
						ALRecord = new ArrayList();
						ALRecord.add(sDesktopName);
						ALRecord.add(sUserName);
				        ALRecord.add(sPowerOnDuration);
						MeasureInfoForAvailableTotal.add(ALRecord);
                        if (sAssignmentType.equalsIgnoreCase("AssignOnFirstUse") || sAssignmentType.equalsIgnoreCase("PreAssigned"))
                        {
                                iAssignedFarmsAvailable++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration);
								MeasureInfoForAvailableAssigned.add(ALRecord);
                        }
                        else if (sAssignmentType.equalsIgnoreCase("Pooled"))
                        {
                                iPooledFarmsAvailable++;
								ALRecord = new ArrayList();
								ALRecord.add(sDesktopName);
								ALRecord.add(sUserName);
				                ALRecord.add(sPowerOnDuration);
								MeasureInfoForAvailablePooled.add(ALRecord);
                        }
                        
                }
                else if (sRegistrationState.equalsIgnoreCase("NotRegistered"))
                {
                       iTotalFarmsNotRegistered++;
					   ALRecord = new ArrayList();
					   ALRecord.add(sDesktopName);
					   ALRecord.add(sUserName);
				       ALRecord.add(sPowerOnDuration);
                       MeasureInfoForNotRegisteredTotal.add(ALRecord);
                       if (sAssignmentType.equalsIgnoreCase("AssignOnFirstUse") || sAssignmentType.equalsIgnoreCase("PreAssigned"))
                       {
                               iAssignedFarmsNotRegistered++;
							   ALRecord = new ArrayList();
							   ALRecord.add(sDesktopName);
							   ALRecord.add(sUserName);
				               ALRecord.add(sPowerOnDuration);
							   MeasureInfoForNotRegisteredAssigned.add(ALRecord);
                       }
                       else if (sAssignmentType.equalsIgnoreCase("Pooled"))
                       {
                               iPooledFarmsNotRegistered++;
							   ALRecord = new ArrayList();
							   ALRecord.add(sDesktopName);
							   ALRecord.add(sUserName);
				               ALRecord.add(sPowerOnDuration);
							   MeasureInfoForNotRegisteredPooled.add(ALRecord);
                       }
                }
			
		}
	    // Each table gets the same three keys as the measures added at the end, so every detail
	    // list sits under the key of the group it was counted in.
	    poweredOnDD.put("Total", MeasureInfoForPoweredOnTotal);
		poweredOnDD.put("Assigned", MeasureInfoForPoweredOnAssigned);
		poweredOnDD.put("Pooled", MeasureInfoForPoweredOnPooled);	
		
		poweredOffDD.put("Total", MeasureInfoForPoweredOffTotal);
		poweredOffDD.put("Assigned", MeasureInfoForPoweredOffAssigned);
		poweredOffDD.put("Pooled", MeasureInfoForPoweredOffPooled);	
		
		usersDD.put("Total", MeasureInfoForInUseTotal);
		usersDD.put("Assigned", MeasureInfoForInUseAssigned);
		usersDD.put("Pooled", MeasureInfoForInUsePooled);
		
		idleDD.put("Total", MeasureInfoForAvailableTotal);
		idleDD.put("Assigned", MeasureInfoForAvailableAssigned);
		idleDD.put("Pooled", MeasureInfoForAvailablePooled);	
	    
		
		notRegDD.put("Total", MeasureInfoForNotRegisteredTotal);
		notRegDD.put("Assigned", MeasureInfoForNotRegisteredAssigned);
		notRegDD.put("Pooled", MeasureInfoForNotRegisteredPooled);	
		
		unknownDD.put("Total", MeasureInfoForUnKnownTotal);
		unknownDD.put("Assigned", MeasureInfoForUnKnownAssigned);
		unknownDD.put("Pooled", MeasureInfoForUnKnownPooled);	
		
	   // Utilization is used divided by used plus available plus not registered, times 100; for
	   // example 3 used, 5 available and 2 not registered give 3 / 10 * 100 = 30. The guard keeps
	   // the denominator above zero and leaves 0 when nothing is in use; the denominator counts
	   // only these three registration buckets, whatever the power state.
	   if (iTotalFarmsUsed > 0)
			iPerUtilizationApplications = (iTotalFarmsUsed / ( iTotalFarmsUsed + iTotalFarmsAvailable + iTotalFarmsNotRegistered)) * 100;
        // Order of the eight values: on, off, in use, available, not registered, utilization
        // percent, total of on, off and unknown, then unknown; the Assigned and Pooled lists use
        // the same order.
        ArrayList MeasureInfoForTotal = new ArrayList();
		MeasureInfoForTotal.add(new Double(iTotalFarms));
		MeasureInfoForTotal.add(new Double(iTotalFarmsOff));
		MeasureInfoForTotal.add(new Double(iTotalFarmsUsed));
		MeasureInfoForTotal.add(new Double(iTotalFarmsAvailable));
		MeasureInfoForTotal.add(new Double(iTotalFarmsNotRegistered));
		MeasureInfoForTotal.add(new Double(iPerUtilizationApplications));
		// For example 6 on, 3 off and 1 unknown give 10; registration counts play no part in this
		// total.
		MeasureInfoForTotal.add(new Double(iTotalFarms + iTotalFarmsOff + iTotalFarmsUnKnown));
		MeasureInfoForTotal.add(new Double(iTotalFarmsUnKnown));
		
	   if (iAssignedFarmsUsed > 0)
		  iPerUtilizationAssigned = (iAssignedFarmsUsed / ( iAssignedFarmsUsed + iAssignedFarmsAvailable + iAssignedFarmsNotRegistered)) * 100;
        ArrayList MeasureInfoForAssigned= new ArrayList();
		MeasureInfoForAssigned.add(new Double(iAssignedFarms));
		MeasureInfoForAssigned.add(new Double(iAssignedFarmsOff));
		MeasureInfoForAssigned.add(new Double(iAssignedFarmsUsed));
		MeasureInfoForAssigned.add(new Double(iAssignedFarmsAvailable));
		MeasureInfoForAssigned.add(new Double(iAssignedFarmsNotRegistered));
		MeasureInfoForAssigned.add(new Double(iPerUtilizationAssigned));
		MeasureInfoForAssigned.add(new Double(iAssignedFarms + iAssignedFarmsOff + iAssignedFarmsUnKnown));
		MeasureInfoForAssigned.add(new Double(iAssignedFarmsUnKnown));
		
		if (iPooledFarmsUsed > 0)
		   iPerUtilizationPooled = (iPooledFarmsUsed / ( iPooledFarmsUsed + iPooledFarmsAvailable + iPooledFarmsNotRegistered)) * 100;
        ArrayList MeasureInfoForPooled = new ArrayList();
		MeasureInfoForPooled.add(new Double(iPooledFarms));
		MeasureInfoForPooled.add(new Double(iPooledFarmsOff));
		MeasureInfoForPooled.add(new Double(iPooledFarmsUsed));
		MeasureInfoForPooled.add(new Double(iPooledFarmsAvailable));
        MeasureInfoForPooled.add(new Double(iPooledFarmsNotRegistered));
		MeasureInfoForPooled.add(new Double(iPerUtilizationPooled));
		MeasureInfoForPooled.add(new Double(iPooledFarms + iPooledFarmsOff + iPooledFarmsUnKnown));
		MeasureInfoForPooled.add(new Double(iPooledFarmsUnKnown));
		
		// Measures are added only after all counting ends, one group per call, each under the key
		// its detail lists use.
		addNewMeasure("Total", MeasureInfoForTotal);
		addNewMeasure("Assigned", MeasureInfoForAssigned);
		addNewMeasure("Pooled", MeasureInfoForPooled);
		
	}
	
    public static void main(String[] args) {
        FarmDesktopsTest obj = new FarmDesktopsTest(args);  
        // Runs one pass built from the command-line arguments, passing an empty table as the
        // argument.
        obj.computeMeasures(new Hashtable());
    }
}
