/*
 * Collects user and session counts from every MBean that matches the UserSession pattern and
 * reports a fourteen-value measure per matched MBean. It also gathers profile user values into a
 * list for a separate data-driven upload. debugComputeMeasures reads each count with
 * getMeasureData. It parses the ProfileUserLists attribute into one comma-joined line appended to
 * p6EPPMUsersDDArrayList and counts that list's entries. P6EPPMUsersTest_DD reads the list
 * straight from this object and adds each line to its upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.management.ObjectName;

public class P6EPPMUsersTest extends P6EPPMBase
{
    // Global Variables
    ArrayList 		p6EPPMUsersDDArrayList 			= 				new ArrayList();


    public P6EPPMUsersTest(String args[])
    {
        super(args);
    }

    public static void main(String args[])
    {
        P6EPPMUsersTest oP6EPPMUsersTest = new P6EPPMUsersTest(args);
        oP6EPPMUsersTest.debugComputeMeasures(null, true);
    } // end function main
    
    /**
     * Swaps in a new list rather than clearing the old one, so a reference already taken from the
     * field keeps its contents.
     */
    public void freeTest()
    {
        p6EPPMUsersDDArrayList 		= 		new ArrayList();
    }


    public void computeMeasures(Hashtable params)
    {
        // The params argument is ignored in favour of the inherited params field, and testing is
        // false so measures are reported.
        debugComputeMeasures(this.params, false);
    } // end function computeMeasures


    public void debugComputeMeasures(Hashtable params, boolean testing)
    {

        String methodName = "[debugComputeMeasures] :";

        try{
            //1) Getting the MBean Data
            ObjectName jmxObjectName = new ObjectName("com.primavera.p6web.jmx:type=UserSession*");
            String tmpObjectName = null;
        
            Hashtable measureData = getData(jmxObjectName, new ArrayList( Arrays.asList( p6UsersMeasureList )));
        
            if(measureData == null || measureData.isEmpty() || measureData.size() == 0)
            {
                logMessage = methodName + "Mbean Data hash is null. ObjectName : " + "com.primavera.p6web.jmx:type=UserSession*" + " might not exists ";
                printOut(logMessage);
                putErrorMessageToLogfile(logMessage);
                logMessage = "";
                // When the pattern matches nothing, no measure and no profile line are produced.
                return;
            }
            else
            {
            
            
                // Declared outside the loop, so a count missing from one MBean keeps the value
                // read from an earlier MBean in the same pass, or 0.
                double NumLoggedInUsers								= 		0.0;
                double HistoricUniqueTotalLogins					= 		0.0;
                double NumP6AnalyticsUsers 							= 		0.0;
                double NumApiUsers 									= 		0.0;
                double NumWebServicesUsers							= 		0.0;
                double NumPowerClientUsers							= 		0.0;
                double NumResourcesUsers							= 		0.0;
                double NumTimesheetUsers							= 		0.0;
                double NumProjectsUsers								= 		0.0;
                double NumPortfoliosUsers							= 		0.0;
                double NumEnterpriseReportsUsers					= 		0.0;
                double NumTeamMemberUsers							= 		0.0;
                double NumTeamMemberInterfacesUsers					= 		0.0;
                double spare13										= 		0.0;

                Enumeration enumObjectName							=		measureData.keys();
                while(enumObjectName != null  && enumObjectName.hasMoreElements())
                {

                    Hashtable tmpObjectNameData = null;
                    tmpObjectName 										= 		(String)(enumObjectName.nextElement());
                    tmpObjectNameData									= 		(Hashtable)measureData.get(tmpObjectName);

                    if(tmpObjectNameData.containsKey("NumLoggedInUsers"))
                        NumLoggedInUsers 								= 		getMeasureData(tmpObjectNameData, "NumLoggedInUsers", true);

                    if(tmpObjectNameData.containsKey("HistoricUniqueTotalLogins"))
                        HistoricUniqueTotalLogins						= 		getMeasureData(tmpObjectNameData, "HistoricUniqueTotalLogins", true);

                    if(tmpObjectNameData.containsKey("NumP6AnalyticsUsers"))
                        NumP6AnalyticsUsers 							= 		getMeasureData(tmpObjectNameData, "NumP6AnalyticsUsers", true);

                    if(tmpObjectNameData.containsKey("NumAPIUsers"))
                        NumApiUsers 									= 		getMeasureData(tmpObjectNameData, "NumAPIUsers", true);

                    if(tmpObjectNameData.containsKey("NumWebServicesUsers"))
                        NumWebServicesUsers								= 		getMeasureData(tmpObjectNameData, "NumWebServicesUsers", true);

                    if(tmpObjectNameData.containsKey("NumPowerClientUsers"))
                        NumPowerClientUsers								= 		getMeasureData(tmpObjectNameData, "NumPowerClientUsers", true);

                    if(tmpObjectNameData.containsKey("NumResourcesUsers"))
                        NumResourcesUsers								= 		getMeasureData(tmpObjectNameData, "NumResourcesUsers", true);

                    if(tmpObjectNameData.containsKey("NumTimesheetUsers"))
                        NumTimesheetUsers								= 		getMeasureData(tmpObjectNameData, "NumTimesheetUsers", true);

                    if(tmpObjectNameData.containsKey("NumProjectsUsers"))
                        NumProjectsUsers								= 		getMeasureData(tmpObjectNameData, "NumProjectsUsers", true);

                    if(tmpObjectNameData.containsKey("NumPortfoliosUsers"))
                        NumPortfoliosUsers								= 		getMeasureData(tmpObjectNameData, "NumPortfoliosUsers", true);

                    if(tmpObjectNameData.containsKey("NumEnterpriseReportsUsers"))
                        NumEnterpriseReportsUsers						= 		getMeasureData(tmpObjectNameData, "NumEnterpriseReportsUsers", true);

                    if(tmpObjectNameData.containsKey("NumTeamMemberUsers"))
                        NumTeamMemberUsers								= 		getMeasureData(tmpObjectNameData, "NumTeamMemberUsers", true);

                    if(tmpObjectNameData.containsKey("NumTeamMemberInterfacesUsers"))
                        NumTeamMemberInterfacesUsers					= 		getMeasureData(tmpObjectNameData, "NumTeamMemberInterfacesUsers", true);


                    // Unlike the counts above, this is reset for each MBean and counts only the
                    // entries in that MBean's profile list.
                    double NumProfileUsers								= 		0.0d;


                    // the profile user list arrives as "{key=value, ...}"; collect the values
                    if(tmpObjectNameData.containsKey("ProfileUserLists"))
                    {
                        String str1 									= 		"";
                        String str2 									= 		"";
                        // The two-argument getMeasureData result is turned into text by
                        // concatenation. Text starting with "{}" means an empty list and leaves
                        // the line empty.
                        String str = "" + getMeasureData(tmpObjectNameData, "ProfileUserLists");
                        if(str.startsWith("{}"))
                        {
                            str2 	= "";
                        }
                        else
                        {
                            // Takes the text between the first '{' and the next '}'. For example,
                            // "{Admin=3, Viewer=5}" gives str3 "Admin=3, Viewer=5}" and str4
                            // "Admin=3, Viewer=5". With no '}' the substring call throws and the
                            // outer catch ends the whole pass.
                            String str3 								= 		str.substring(str.indexOf("{") + 1).trim();
                            printOut(methodName + "str3 " + str3);
                            String str4 								= 		str3.substring(0, str3.indexOf("}")).trim();
                            printOut(methodName + "str4 " + str4);

                            StringTokenizer st 							= 		new StringTokenizer(str4, ",");
                            int tmpCount  								= 		0;
                            String tmp 									= 		"";
                            while(st.hasMoreTokens())
                            {
                                tmp 									= 		st.nextToken();
                                // Keeps only the text after the first '=', so "Admin=3" becomes
                                // "3", and tokens without '=' are kept whole. Continuing the
                                // example, the line becomes "3,5" and NumProfileUsers becomes 2.
                                if(tmp.indexOf("=") > -1){
                                    tmp 								= 		tmp.substring(tmp.indexOf("=") + 1);
                                    printOut(methodName + "tmp " + tmp);
                                }else{
                                    printOut(methodName + "tmp1 " + tmp);
                                }
                                tmp 										= 		tmp.trim();
                                if(tmpCount == 0)
                                    str2 									= 		tmp;
                                else
                                    str2 									= 		str2 + "," + tmp;

                                tmpCount++;
                                NumProfileUsers 							+= 		1.0d;
                            }
                        }

                        // Only non-blank lines are added, so an empty list such as "{}" or "{ }"
                        // adds nothing to the data-driven list.
                        if ( str2.trim().length() > 0 )
                            p6EPPMUsersDDArrayList.add(str2);
                    }

                    printOut(methodName + "Number of Logged In Users " 	+ NumLoggedInUsers  		);
                    printOut(methodName + "Number of Unique Total Logins Users " 	+ HistoricUniqueTotalLogins	);
                    printOut(methodName + "Number of P6 Analytics Users " 	+ NumP6AnalyticsUsers		);
                    printOut(methodName + "Number of API Users " 	+ NumApiUsers				);
                    printOut(methodName + "Number of WebServices Users " 	+ NumWebServicesUsers		);
                    printOut(methodName + "Number of Power Client Users " 	+ NumPowerClientUsers		);
                    printOut(methodName + "Number of Resources Users " 	+ NumResourcesUsers			);
                    printOut(methodName + "Number of Timesheet Users " 	+ NumTimesheetUsers			);
                    printOut(methodName + "Number of Projects Users " 	+ NumProjectsUsers			);
                    printOut(methodName + "Number of Portfolios Users " 	+ NumPortfoliosUsers		);
                    printOut(methodName + "Number of Enterprise Reports Users " 	+ NumEnterpriseReportsUsers	);
                    printOut(methodName + "Number of Team Member Users " 	+ NumTeamMemberUsers		);
                    printOut(methodName + "Number of Team Member Interfaces Users " 	+ NumTeamMemberInterfacesUsers);
                    printOut(methodName + "Number of Profile Users " 	+ NumProfileUsers			);
                    printOut(methodName + "Number of Profile Users DD ArrayList  " 	+ p6EPPMUsersDDArrayList	);

                    // The fourteen values keep a fixed order: the thirteen counts as read, then
                    // NumProfileUsers. Reordering these adds would shift which value lands in
                    // which reported slot.
                    ArrayList usersList 							= 		new ArrayList();
                    usersList.add(new Double(NumLoggedInUsers));						//[for metric]
                    usersList.add(new Double(HistoricUniqueTotalLogins));				//[for metric]
                    usersList.add(new Double(NumP6AnalyticsUsers));
                    usersList.add(new Double(NumApiUsers));
                    usersList.add(new Double(NumWebServicesUsers));
                    usersList.add(new Double(NumPowerClientUsers));
                    usersList.add(new Double(NumResourcesUsers));
                    usersList.add(new Double(NumTimesheetUsers));
                    usersList.add(new Double(NumProjectsUsers));
                    usersList.add(new Double(NumPortfoliosUsers));
                    usersList.add(new Double(NumEnterpriseReportsUsers));
                    usersList.add(new Double(NumTeamMemberUsers));
                    usersList.add(new Double(NumTeamMemberInterfacesUsers));
                    usersList.add(new Double(NumProfileUsers));
                    printOut(methodName + "Measure ArrayList :" + usersList);
                    // In testing mode the measure is only printed, but the profile line has
                    // already been added to p6EPPMUsersDDArrayList above.
                    if (!testing)
                        addNewMeasure( usersList );
                }

            }//end of if(measureData == null || measureData.isEmpty() || measureData.size() == 0)

        }//end of try
        catch(Exception exp)
        {
            //handle the exception
            logMessage = methodName + "Error  :" + exp.toString();
            // A failure ends the pass. Counts and profile lines for MBeans not yet handled are
            // skipped, while lines already added stay in the list.
            printOut(logMessage);
            printOutStackTrace(logMessage, exp);
            logMessage = "";
            exp.printStackTrace();
        }
    }// end of function debugComputeMeasures



} // end of class P6EPPMUsersTest
