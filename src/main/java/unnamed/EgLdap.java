package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/*
 * EgLdap searches an LDAP server over JNDI, in the child JVM that the directory server tests start:
 *   EgLdap -h <host> -p <port> -b "<base DN>" -s base|one|sub <filter> [-D "<bind DN>"] [-w <password>]
 * The password may come encrypted (EgCrypt.encrypt), as the directory server tests hand it over.
 * Every value of the entries found is printed on the standard output as "name: value", the name in
 * lower case. When the server can't be reached, "client connection failed!" is printed on the
 * standard error; any other failure (no such object, wrong password ...) prints its message there.
 */
public class EgLdap
{
	String host = "localhost";
	String port = "389";
	String base = "";
	int scope = SearchControls.SUBTREE_SCOPE;
	String filter = "(objectClass=*)";
	String dn = null;
	String password = null;

	public static void main(String args[])
	{
		new EgLdap(args);
		System.exit(0);
	}

	public EgLdap(String args[])
	{
		// cmd.exe takes the quotes off the values; a command run without a shell passes them on, and
		// a quoted value with spaces in it as several arguments: join them and take the quotes off
		Vector argList = new Vector();
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			if (arg.startsWith("\""))
			{
				while ((arg.length() == 1 || !arg.endsWith("\"")) && i + 1 < args.length)
					arg = arg + " " + args[++i];
				arg = arg.substring(1, (arg.length() > 1 && arg.endsWith("\"")) ? arg.length() - 1 : arg.length());
			}
			argList.add(arg);
		}
		for (int i = 0; i < argList.size(); i++)
		{
			String arg = (String) argList.get(i);
			if (arg.equals("-h") && i + 1 < argList.size())
				host = (String) argList.get(++i);
			else if (arg.equals("-p") && i + 1 < argList.size())
				port = (String) argList.get(++i);
			else if (arg.equals("-b") && i + 1 < argList.size())
				base = (String) argList.get(++i);
			else if (arg.equals("-s") && i + 1 < argList.size())
			{
				String s = (String) argList.get(++i);
				if (s.equalsIgnoreCase("base"))
					scope = SearchControls.OBJECT_SCOPE;
				else if (s.equalsIgnoreCase("one"))
					scope = SearchControls.ONELEVEL_SCOPE;
			}
			else if (arg.equals("-D") && i + 1 < argList.size())
				dn = (String) argList.get(++i);
			else if (arg.equals("-w") && i + 1 < argList.size())
				password = EgCrypt.decrypt((String) argList.get(++i));
			else if (!arg.startsWith("-"))
				filter = arg;
		}
		search();
	}

	void search()
	{
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port);
		if (dn != null)
		{
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, dn);
			env.put(Context.SECURITY_CREDENTIALS, password == null ? "" : password);
		}
		DirContext ctx = null;
		try
		{
			ctx = new InitialDirContext(env);
			SearchControls controls = new SearchControls();
			controls.setSearchScope(scope);
			NamingEnumeration results = ctx.search(base, filter, controls);
			while (results.hasMore())
			{
				SearchResult result = (SearchResult) results.next();
				NamingEnumeration attrs = result.getAttributes().getAll();
				while (attrs.hasMore())
				{
					Attribute attr = (Attribute) attrs.next();
					for (int i = 0; i < attr.size(); i++)
						System.out.println(attr.getID().toLowerCase() + ": " + attr.get(i));
				}
			}
		}
		catch (CommunicationException e)
		{
			System.err.println("client connection failed! " + e.getMessage());
		}
		catch (Exception e)
		{
			System.err.println("ldap_search: " + e.getMessage());
		}
		finally
		{
			try
			{
				if (ctx != null)
					ctx.close();
			}
			catch (Exception e)
			{
			}
		}
	}
}
