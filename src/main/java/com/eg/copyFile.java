/*
 * Copies or moves a file to another name given on the command line. The constructor takes the
 * first two arguments and passes them to fileRename, which builds an OS-specific command as an
 * argument array, starts it and drains its output. On Windows the command is copy, so the source
 * remains; elsewhere it is mv.
 */
package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

class copyFile {

    String f1 = "";
    String f2 = "";
    String rename = "";

    public static void main(String[] args) {
        copyFile c = new copyFile(args);

    }

    /**
     * Fewer than two arguments make args[1] throw ArrayIndexOutOfBoundsException.
     */
    public copyFile(String[] args) {
        String f1 = args[0];
        String f2 = args[1];
        System.out.println("file1 " + f1);
        System.out.println("file2 " + f2);
        fileRename(f1, f2);
    }

    /**
     * Doubles each backslash separator in the given file name.
     */
    public String filenameToDos(String machineName) {
        String res = new String("");
        String searchString = new String("\\");
        StringTokenizer st = new StringTokenizer(machineName, searchString);
        while (st.hasMoreTokens()) {
            res = res + st.nextToken() + "\\" + "\\";
        }
        // Empty tokens are skipped, so leading and repeated backslashes collapse to one separator.
        // An empty name, or one made only of backslashes, leaves res empty, and substring(0, -2)
        // then throws StringIndexOutOfBoundsException.
        return res.substring(0, res.length() - 2);
    }

    /** This method will redirect data from a file to another
     *@param f1 name of source file
     *@param f2 name of destination file
     */
    public void fileRename(String f1, String f2) {

        String[] cmd;
        if ((System.getProperty("os.name").toLowerCase()).indexOf("win") > -1) {
            System.out.println("OS");
            rename = "cmd.exe /c copy " + f1 + " " + f2;
            // A name with a double quote, CR or LF cannot be wrapped in double quotes for cmd.exe,
            // so the command is only printed and nothing runs.
            if (!isQuotableForCmd(f1) || !isQuotableForCmd(f2)) {
                System.out.println("RENAME " + rename);
                return;
            }
            cmd = new String[] {"cmd.exe", "/c", "copy", "\"" + f1 + "\"", "\"" + f2 + "\""};

        } else {
            System.out.println("ELSE");
            rename = "mv " + f1 + " " + f2; //this.rename is mv /tmp.x /var/tmp.y (UNIX)
            // The -- ends option parsing, so a name starting with a dash is taken as a file; the
            // array form passes each name as a single argument without a shell.
            cmd = new String[] {"mv", "--", f1, f2};
        }
        System.out.println("RENAME " + rename);
        BufferedReader iBR = executeProgram(cmd);
        if (iBR != null) {
            try {
                String s;
                // Reads and discards output until end of stream; read or close errors are ignored.
                while ((s = iBR.readLine()) != null) {
                }
                iBR.close();
            } catch (Exception e) {
            }
        } //if
    }

    /*
    *This method will execute the command parameter and returns the BufferedReader
     */
    private BufferedReader executeProgram(String pgm) {
        System.out.println("pgm " + pgm);
        Runtime R = Runtime.getRuntime();
        BufferedReader iBR = null;
        try {
            Process P = R.exec(pgm);
            iBR = new BufferedReader(new InputStreamReader(P.getInputStream()));
        } catch (Exception E) {
            return null;
        } //try

        return iBR;
    } //executeProgram

    private BufferedReader executeProgram(String[] pgm) {
        BufferedReader iBR = null;
        try {
            // Returns a reader on the process's standard output, or null if the process cannot be
            // started; standard error is not read.
            Process P = Runtime.getRuntime().exec(pgm);
            iBR = new BufferedReader(new InputStreamReader(P.getInputStream()));
        } catch (Exception E) {
            return null;
        }
        return iBR;
    }

    private static boolean isQuotableForCmd(String name) {
        return name != null && name.indexOf('"') < 0
                && name.indexOf('\r') < 0 && name.indexOf('\n') < 0;
    }


} //class
