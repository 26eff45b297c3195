/*
 * Resolves file names for reading and writing and keeps the last resolved name in realname.
 * readOpen tries the name under each search path in turn, resolving relative paths against
 * jCadMain.curdir, and returns a reader for the first that opens. writeOpen splits a path,
 * replaces its extension and opens an output stream. getExtension, getSwitchedExtension and
 * getRealName read realname, so they reflect the most recent open attempt.
 */
package Misc;

import Lists.StringList;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import unnamed.jCadMain;

public class jCadFileOpener {
    /**
     * realname starts as "" so the getters work before any open; shortname stays null until
     * readOpen runs.
     */
    private String realname, shortname;
    private String curdir, path, filename;

    public jCadFileOpener() {
        super();
        realname = new String("");
    }

/* open the file for reading, searching also in the given paths */

    public BufferedReader readOpen(String name, StringList searchpath,
                                   String extension)
            throws FileNotFoundException {
        BufferedReader br;
        boolean absfile;
        int i, n;

        // A trailing separator is ensured so that basedir + path + name concatenates correctly.
        curdir = jCadMain.curdir;
        if (!curdir.endsWith(File.separator)) {
            curdir = curdir + File.separator;
        }

        String sourcefile = new String(name);
        if (extension != null) {
            // The extension is appended only if it appears nowhere in the name, so "foo" with
            // ".lib" becomes "foo.lib" while "foo.lib.bak" is left unchanged.
            if (name.indexOf(extension) < 0) {
                sourcefile += extension;
            }
        }
        shortname = sourcefile;

        // test if absolute path...
        absfile = (new File(sourcefile)).isAbsolute();
        // With an empty search path the loop never runs and FileNotFoundException is thrown, even
        // for an absolute name.
        n = searchpath.getSize();
        for (i = 0; i < n; i++) {
            String path = searchpath.getItem(i);
            if (!absfile) {
                if (!path.endsWith(File.separator))
                    path += File.separator;
                if (!(new File(path)).isAbsolute()) {
                    // resolve leading "./" and "../" against the current directory
                    String basedir = curdir;
                    String pathend;
                    int lx;

                    // Each leading "../" moves basedir up one level. For example, curdir
                    // "/home/u/proj/" with path "../lib/" gives basedir "/home/u/" and path
                    // "lib/".
                    while (path.startsWith(".")) {
                        if (path.startsWith("." + File.separator)) {
                            if (path.equals("." + File.separator))
                                path = new String("");
                            else
                                path = path.substring(2);
                        } else if (path.startsWith(".." + File.separator)) {
                            if (path.equals(".." + File.separator))
                                path = new String("");
                            else
                                path = path.substring(3);
                            // basedir one directory up...
                            pathend = basedir.substring(0,
                                    basedir.length() - 1); // remove separator
                            lx = pathend.lastIndexOf(File.separator);
                            // When the last separator is at index 0, as with "/proj/", basedir
                            // becomes the root separator.
                            if (lx > 0)
                                basedir = pathend.substring(0, lx + 1);
                            else
                                basedir = File.separator;
                        } else
                            path = path.substring(1);
                    }
                    realname = new String(basedir + path + sourcefile);
                } else
                    realname = path + sourcefile;
            } else {
                // For an absolute name, setting i to n makes this the only attempt, and the search
                // paths are ignored.
                i = n;
                realname = sourcefile;
            }
            // An open failure is swallowed so that the loop moves on to the next search path.
            try {
                FileReader fstream = new FileReader(realname); // open the file
                br = new BufferedReader(fstream);
                return br;
            }
            catch (FileNotFoundException ex) {
            }
        }
        // Throw the exception in case we didn't find it:
        throw new FileNotFoundException(sourcefile);
    }

/* open the file for writing */

    public DataOutputStream writeOpen(String path, String extension)
            throws IOException {
        int lx;

        /* separate the path from the filename */
        lx = path.lastIndexOf(File.separator);
        // The path is split at the last separator, so "out/board.pcb" gives path "out" and
        // filename "board.pcb"; with no separator, path is empty.
        if (lx >= 0) {
            this.path = new String(path.substring(0, lx));
            this.filename = new String(path.substring(lx + 1));
        } else {
            this.path = new String("");
            this.filename = new String(path);
        }

        // An existing extension is dropped only if its dot is at index 1 or later, so ".rc" keeps
        // its text. The value "none" strips the extension without adding one, and ".net" turns
        // "board.pcb" into "board.net".
        if (extension != null) {  // replace extension
            lx = this.filename.lastIndexOf(".");
            if (lx >= 1)
                this.filename = this.filename.substring(0, lx);
            if (!extension.equals("none"))
                this.filename += extension;
        }
        realname = new String("");
        if (this.path.length() > 0)
            realname += this.path + File.separator;
        realname += this.filename;
        FileOutputStream fstream;

        // FileOutputStream creates or truncates the file, and any failure to open it propagates to
        // the caller as an IOException.
        fstream = new FileOutputStream(realname); // open the file

        DataOutputStream out = new DataOutputStream(fstream);
        return out;
    }

    public String getExtension() {
        int lx;
        // The search covers the whole realname, directories included, and the result keeps the
        // dot, as in ".pcb".
        lx = realname.lastIndexOf(".");
        if (lx < 0)
            return new String("");
        else
            return realname.substring(lx);
    }

    public String getSwitchedExtension(String neu) {
        String base = new String(realname);
        int lx;
        lx = base.lastIndexOf(".");
        // The text is cut only when the dot comes after the first character of the last name part.
        // "/a/b.pcb" with ".net" gives "/a/b.net", while "/a/.rc" gives "/a/.rc.net".
        if (lx > base.lastIndexOf(File.separator) + 1)
            base = base.substring(0, lx);
        return base + neu;
    }

    public String getRealName() {
        return realname;
    }

    public String getShortName() {
        return shortname;
    }
}
