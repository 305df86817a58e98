package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VMLDAPDColisnTest extends VMwareViewBase
    {
    public  VMLDAPDColisnTest (String args[])
        {
        super(args);
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
        view_install_dir = getValueForParam("view_install_dir");
        }

    public String view_install_dir = null;
    public String cmd = null;

    public static void main(String args[])
        {
        VMLDAPDColisnTest vmldapcoll = new VMLDAPDColisnTest(args);
        Hashtable measureData = new Hashtable();
        vmldapcoll.computeMeasures(measureData);
        }

    private ArrayList runCommand(String command)
    {
        ArrayList alino = null;

            ArrayList output = null;

            output = EgUtilities.createInstance().getExecOutputLines(command);

            if ((output != null) && (output.size() >= 2))
            {
                alino = (ArrayList)output.get(0);

                ArrayList alErr = (ArrayList) output.get(1);

                if( (alErr != null) && (alErr.size() > 0) )
                {
                    String errMsg = alErr.toString();
                    System.out.println("Error Message [VMLDAPDColisnTest] Command Not Run :"+errMsg);
                }
            }

            return alino;
    }
         public void computeMeasures (Hashtable threshHoldTable)
        {
            if( (view_install_dir == null) || view_install_dir.equalsIgnoreCase("none") || (view_install_dir.length() == 0) )
            {
                view_install_dir = getInstallDirectory();
            }
            if( (view_install_dir != null) && (!view_install_dir.equalsIgnoreCase("none")) && (view_install_dir.length() != 0) )
            {
                cmd = "\"" + view_install_dir + "/Server/tools/bin/"+"vdmadmin" + "\"" + " -X -collisions";
            }
            else
            {
                return;
            }
            ArrayList alLinesInputVMware = runCommand(cmd);

           if( alLinesInputVMware == null || alLinesInputVMware.size() == 0)
            {
                return;
            }
            double ldapcollcount = -5.0,ldapdcount = -5.0,ldapcollentcount = -5.0,ldapaccuracy=-5.0;
            int colcountv = -5,dcountv = -5,collcountv=-5;
            ArrayList collisionlist = new ArrayList();

            int size = alLinesInputVMware.size();
            for(int i=0;i < size;i++)
            {
                String vmValue = (String)alLinesInputVMware.get(i);
                vmValue = vmValue.trim();

                if( vmValue == null || vmValue.length() == 0 )
                {
                    continue;
                }
                String readValue;
                String output = "";
                // strip NUL characters from the command output
                for(int j=0;j<vmValue.length(); j++){
                    if(vmValue.charAt(j) != '\u0000'){
                       output = output + String.valueOf(vmValue.charAt(j)) ;
                    }
                }
                readValue = output;
                Integer colcount = null,dcount =null,colentcount = null ;

                if (readValue.indexOf("collision entry references found") != -1)
                {
                    if (readValue.indexOf(" ") > 0)
                    {
                        String ldapcollvalue = readValue.substring(0,readValue.indexOf(" "));
                        ldapcollvalue = ldapcollvalue.trim();
                        if(ldapcollvalue == null || ldapcollvalue.length() == 0)
                        {
                            continue;
                        }
                        try
                        {
                            colcount = Integer.valueOf(ldapcollvalue.trim());
                        }
                        catch (NumberFormatException e)
                        {
                            continue;
                        }


                        if(colcount != null)
                        {
                           colcountv = colcount.intValue();
                           ldapcollcount = colcountv;

                        }
                    }
                }

                if (readValue.indexOf("deleted entry references found") != -1)
                {
                    if (readValue.indexOf(" ") > 0)
                    {
                        String ldapdvalue = readValue.substring(0,readValue.indexOf(" "));
                        ldapdvalue = ldapdvalue.trim();
                        if(ldapdvalue == null || ldapdvalue.length() == 0)
                        {
                            continue;
                        }
                        try
                        {
                            dcount = Integer.valueOf(ldapdvalue.trim());
                        }
                        catch (NumberFormatException e)
                        {
                            continue;
                        }

                        if(dcount != null)
                        {
                            dcountv = dcount.intValue();
                            ldapdcount = dcountv;
                        }
                    }
                }
                if (readValue.indexOf("collision entries found") != -1)
                {
                    if (readValue.indexOf(" ") > 0)
                    {
                       String ldapcollcountvalue = readValue.substring(0,readValue.indexOf(" "));
                       ldapcollcountvalue = ldapcollcountvalue.trim();
                       if(ldapcollcountvalue == null || ldapcollcountvalue.length() == 0)
                       {
                            continue;
                       }
                       try
                       {
                            colentcount = Integer.valueOf(ldapcollcountvalue.trim());
                       }
                       catch (NumberFormatException e)
                       {
                            continue;
                       }
                       if(colentcount != null)
                       {
                            collcountv = colentcount.intValue();
                            ldapcollentcount = collcountv;
                       }
                   }
                }
                if (readValue.indexOf("LDAP directory") >=0)
                {
                    if ((colcountv == 0)&& (dcountv==0)&&(collcountv==0))
                        {
                        ldapaccuracy =1.0;
                        }
                    else
                        {
                        ldapaccuracy =0.0;
                        }
                }
            }
                collisionlist.add(new Double(ldapcollcount));
                collisionlist.add(new Double(ldapdcount));
                collisionlist.add(new Double(ldapcollentcount));
                collisionlist.add(new Double(ldapaccuracy));

                addNewMeasure(collisionlist);
        }

    public String getInstallDirectory()
        {
        try
            {
            cmd = "path";
            String value = "";

            ArrayList pathList = runCommand(cmd);
            if( pathList == null || pathList.size() == 0 )
                {
                    return (null);
                }

            for(int i = 0; i < pathList.size(); ++i)
                {
                String temp = (String)pathList.get(i);

                if( (temp == null) || (temp.length() == 0) )
                    {
                    continue;
                    }
                StringTokenizer st1 = new StringTokenizer(temp,";");
                String eachToken = "";
                while(st1.hasMoreTokens())
                    {
                    eachToken = st1.nextToken();
                    if( (eachToken == null) || (eachToken.length() ==0) )
                        {
                        continue;
                        }
                    if( (eachToken.indexOf("VMware View") != -1) && (eachToken.indexOf("Server") != -1) )
                        {
                        String tempIpath = eachToken.substring(0,eachToken.indexOf("Server")-1).trim();
                        if( (tempIpath != null) && (tempIpath.length() >0) )
                            {
                            value = tempIpath;
                            }
                        }
                    }
                }
            return value;
            }
        catch (Exception e)
            {
            return null;
            }
        }
}
