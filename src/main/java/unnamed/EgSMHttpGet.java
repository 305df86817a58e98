package unnamed;

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 *
 * SMHttpTest's child program: measures a page that sits behind a sign-in form. The page first
 * answers with a login form; the user and password are posted to that form, the cookies the
 * server sets are kept and the page is then fetched and measured as EgHttpGet does. When the
 * server answers the post with the login form again, the sign-in failed and the page is reported
 * unavailable.
 */
public class EgSMHttpGet extends EgHttpGet
{
	private static final Pattern FORM = Pattern.compile("<form([^>]*)>(.*?)</form>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern INPUT = Pattern.compile("<input([^>]*)>", Pattern.CASE_INSENSITIVE);

	// set while EgHttpGet's constructor runs, before the fields of this class are initialized
	private static boolean signInFailed = false;

	/**
	 * Main method to load the object.
	 */
	public static void main(String args[])
	{
		new EgSMHttpGet(args);
		System.exit(0);
	}

	/**
	 * Takes SMHttpTest's arguments: the URL after -url comes URL-encoded.
	 */
	public EgSMHttpGet(String args[])
	{
		super(decodeUrl(args));
	}

	private static String[] decodeUrl(String args[])
	{
		if (args.length > 1)
		{
			args[1] = URLDecoder.decode(args[1]);
		}
		return args;
	}

	/**
	 * Signs in with the cookies that the request then goes with.
	 */
	@Override
	protected CookieManager getCookieManager()
	{
		CookieManager manager = super.getCookieManager();
		if (!user.equals(noneValue) && !pass.equals(noneValue))
		{
			CookieHandler.setDefault(manager);
			signInFailed = !signIn();
		}
		return manager;
	}

	@Override
	public void updateResults()
	{
		if (signInFailed)
		{
			availability = 0;
			contentValidity = -1;
		}
		super.updateResults();
	}

	/**
	 * Posts the user and password to the login form that the page answers with; false when the
	 * server answers with the login form again or a request fails.
	 */
	private boolean signIn()
	{
		try
		{
			HttpURLConnection con = open(url);
			Matcher form = loginForm(read(con));
			if (form == null)
			{
				return true;
			}
			String body = "";
			Matcher input = INPUT.matcher(form.group(2));
			while (input.find())
			{
				String name = attribute(input.group(1), "name");
				String type = attribute(input.group(1), "type").toLowerCase();
				String value = attribute(input.group(1), "value");
				if (type.equals("password"))
				{
					value = pass;
				}
				else if (type.equals("") || type.equals("text") || type.equals("email"))
				{
					value = user;
				}
				else if (!type.equals("hidden"))
				{
					continue;
				}
				if (!name.equals(""))
				{
					body += (body.equals("") ? "" : "&") + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
				}
			}
			con = open(new URL(con.getURL(), attribute(form.group(1), "action")));
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (loginForm(read(con)) == null)
			{
				return true;
			}
			debugLog("ERROR", url.toString(), "Sign-in failed: the server answered with the login form again");
		}
		catch (Exception e)
		{
			debugLog("ERROR", url.toString(), "Exception while signing in >> " + e.toString());
		}
		return false;
	}

	private HttpURLConnection open(URL address) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection)address.openConnection();
		con.setConnectTimeout(timeout * 1000);
		con.setReadTimeout(timeout * 1000);
		return con;
	}

	private String read(HttpURLConnection con) throws Exception
	{
		String charset = encoding.equalsIgnoreCase(noneValue) ? "ISO-8859-1" : encoding;
		return new String(con.getInputStream().readAllBytes(), charset);
	}

	/**
	 * The first form of the page that has a password field, null when there is none.
	 */
	private static Matcher loginForm(String page)
	{
		Matcher form = FORM.matcher(page);
		while (form.find())
		{
			Matcher input = INPUT.matcher(form.group(2));
			while (input.find())
			{
				if (attribute(input.group(1), "type").equalsIgnoreCase("password"))
				{
					return form;
				}
			}
		}
		return null;
	}

	/**
	 * The value of an attribute of a tag, "" when the tag has none.
	 */
	private static String attribute(String tag, String name)
	{
		Matcher m = Pattern.compile("(?:^|\\s)" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))", Pattern.CASE_INSENSITIVE).matcher(tag);
		if (!m.find())
		{
			return "";
		}
		return m.group(1) != null ? m.group(1) : (m.group(2) != null ? m.group(2) : m.group(3));
	}
}
