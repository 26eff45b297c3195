package Conf;

import Structs.TLine;
import Structs.jCFont;

import Lists.StringList;
import Lists.TLineList;
import Lists.jCadMenuList;
import Lists.jCadMenuListItem;

import Misc.jCadFontIndex;

import Structs.ErrMsg;

import bom.BOMprefList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * jCadGConfigRoutines Class: General support routinesfor the config file.
 */
public class jCadGConfigRoutines {
	/**
	 * Holds the last line read by any routine here; several methods read the line another one left
	 * in it, so the order of calls matters.
	 */
	public String readbuf = new String("");

	private jCadGConfig jcgc;

    /**
     * Reads config.g from directory s, whose sections must appear in file order because each
     * search only moves forward. Returns 0 on success, 1 if the file or a section is missing, and
     * 2 on an I/O error. Fonts are read only after a successful parse.
     */
    public int setup(jCadGConfig cgc, String s) {
        
        this.jcgc = cgc;
        int i = 0;
        String temp;
        if (s.endsWith(File.separator)) {
            temp = new String(s);
        } else {
            temp = new String(s + File.separator);
        }

        System.out.println("temp=" + temp);

        BufferedReader dat = null;
        try {
            FileReader datain = new FileReader(temp + "config.g");
            dat = new BufferedReader(datain, 100);
            String no = new String("Did not find: ");

            // CONFIG.G
            if (!readFound("CONFIG.G", dat, 5, no))
                return (1);
            // The version is the line directly after the CONFIG.G header and decides below whether
            // the BOM and simulation sections are expected.
            jCadGConfig.version = new String(dat.readLine());

            // FILE CONFIGURATION
            if (!readFound(";FILE CONFIGURATION", dat, 5, no))
                return (1);
            // This is a fixed line layout: two path lists, one skipped line, two more lists, four
            // skipped lines, then the font, help and shells paths.
            readPathConfig(dat, jCadGConfig.schlibPathList);
            readPathConfig(dat, jCadGConfig.schdrwPathList);
            readSkipLines(dat, 1);
            readPathConfig(dat, jCadGConfig.laylibPathList);
            readPathConfig(dat, jCadGConfig.laydrwPathList);
            readSkipLines(dat, 4);
            jCadGConfig.fontPath = new String(dat.readLine());

            jCadGConfig.helpPath = new String(dat.readLine());

            jCadGConfig.shellsPath = new String(dat.readLine());

            // NUMERIC PARAMETERS
            if (!readFound(";NUMERIC PARAMETERS", dat, 20, no))
                return (1);
            // COLOR PARAMETERS
            if (!readFound(";COLOR PARAMETERS", dat, 200, no))
                return (1);
            if (!readFound("Schematic Color Map", dat, 20, no))
                return (1);
            read_colorMap(dat, jCadGConfig.sch_lay2col);
            if (!readFound("Layout Color Map", dat, 20, no))
                return (1);
            read_colorMap(dat, jCadGConfig.lay_lay2col);
            if (!readFound("Oscilloscope Layer Map", dat, 1000, no))
                return (1);
            if (!readFound(";", dat, 100, no))
                return (1);
            readColorNames(dat, jcgc.color_names);
            readDeviceColors(dat, jcgc.device_colors);
            // ON/OFF PARAMETERS
            if (!readFound(";ON/OFF PARAMETERS", dat, 1000, no))
                return (1);
            // SPECIAL STRINGS
            if (!readFound(";SPECIAL STRINGS", dat, 1000, no))
                return (1);
            boolean bEof = false;
            // Takes at most 32 strings and stops at the first line containing ';' anywhere.
            for (i = 0; i < 32 && bEof == false; i++) {
                readbuf = dat.readLine();
                if (readbuf.indexOf(";", 0) >= 0)
                    bEof = true;
                else
                    jcgc.special_strings[i] = new String(readbuf);
            }

            // STRING CONSTANTS
            if (!readFound(";STRING CONSTANTS", dat, 1000, no))
                return (1);
            bEof = false;
            int n1;
            while (!bEof) {
                readbuf = dat.readLine();
                n1 = readbuf.indexOf(";", 0);
                // Only a ';' in the first three columns ends the section. The other lines have the
                // form "index text".
                if (n1 >= 0 && n1 < 3) {
                    bEof = true;
                    continue;
                }
                i = n1;
                n1 = readbuf.indexOf(" ", 0);
                // A line without a space is parsed whole as the index and stores an empty text.
                if (n1 < 0)
                    n1 = readbuf.length();
                if (n1 < 0)
                    n1 = 0;
                try {
                    i = Integer.parseInt(readbuf.substring(0, n1));
                } catch (NumberFormatException e) {
                    System.err.println("Config: " + e + " Line: " + readbuf);
                    i = -1;
                }
                if (n1 < readbuf.length())
                    n1++;
                if (i >= 0 && i < 1000) {
                    readbuf = readbuf.substring(n1);
                    jCadGConfig.string_constants[i] = new String(readbuf);

                } else {
                    System.out.println("Bad conststring: " + readbuf);
                }
                // Index 999 also ends the section, whether or not a ';' line follows.
                if (i == 999)
                    bEof = true;
            }

            // ERROR MESSAGES
            if (!readFound(";ERROR MESSAGES", dat, 1000, no))
                return (1);
            bEof = false;
            while (!bEof) {
                readbuf = dat.readLine();
                n1 = readbuf.indexOf(";", 0);
                if (n1 >= 0 && n1 < 3) {
                    bEof = true;
                    continue;
                }
                // Expected form is "N[X] text": the level letter sits right after '[', and the
                // text starts three characters later. For "12[W] abc" the level is 2 and the text
                // is "abc". A line without '[' or with a bad number ends the section.
                n1 = readbuf.indexOf("[", 0);
                try {
                    i = Integer.parseInt(readbuf.substring(0, n1));
                    // Index 0 is parsed but not stored.
                    if (i > 0 && i < 3500) {
                        jcgc.errmsgs[i] = new ErrMsg();
                        switch (readbuf.charAt(n1 + 1)) {
                        case 'I':
                            jcgc.errmsgs[i].lvl = 1;
                            break;
                        case 'W':
                            jcgc.errmsgs[i].lvl = 2;
                            break;
                        case 'F':
                            jcgc.errmsgs[i].lvl = 3;
                            break;
                        default:
                            jcgc.errmsgs[i].lvl = 0;
                            System.out.println("Bad ErrMsg code: " + readbuf);
                        }
                        jcgc.errmsgs[i].txt = new String(readbuf.substring(n1 + 4));
                    }
                    if (i == 999)
                        bEof = true;
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    System.out.println("Bad errmsg format: " + readbuf);
                    bEof = true;
                }
            }

             // This is a plain string comparison, so "412" and "5" pass, while "41" does not.
             if (jCadGConfig.version.compareTo("411") >= 0) {
                // BOM DEFINITIONS
                if (!readFound(";BOM DEFINITIONS", dat, 1000, no))
                    return (1);
                while ((readbuf = dat.readLine()).charAt(0) != ';') {
                    if (jcgc.BOMprefs.parseConfigLine(readbuf) == false) {
                        System.out.println("Bad BOMpref line: " + readbuf);
                    }
                }

            } else {
                System.out
                        .println("Old config.g version, having no partslist definitions! (disabling)");
                jcgc.BOMprefs = new BOMprefList();
            }

            if (jCadGConfig.version.compareTo("410") > 0) {
                // SIMULATION CONFIGURATION
                if (!readFound(";SIMULATION CONFIGURATION", dat, 1000, no))
                    return (1);
                while ((readbuf = dat.readLine()).charAt(0) != ';') {

                    if ((n1 = readbuf.indexOf("spicecmd=")) >= 0) {
                        jcgc.spicecmd = readbuf.substring(n1 + 9).trim();
                    }
                    // The lines following this key are read as a path list and replace any earlier
                    // list.
                    if (readbuf.indexOf("spicelibpath") >= 0) {
                        jcgc.spiceLibPathList = new StringList();
                        readPathConfig(dat, jcgc.spiceLibPathList);
                    }
                }
            }

            // DECODING CONFIGURATION
            if (!readFound(";DECODING CONFIGURATION", dat, 1000, no))
                return (1);
            // KEYBOARD CONFIGURATION
            if (!readFound(";KEYBOARD CONFIGURATION", dat, 1000, no))
                return (1);
            // KEYBOARD MACROS
            if (!readFound(";KEYBOARD MACROS", dat, 5000, no))
                return (1);
            // MENU CONFIGURATION
            if (!readFound(";MENU CONFIGURATION", dat, 1000, no))
                return (1);
            if (!readFound("; end of preselection", dat, 1000, no))
                return (1);
            jcgc.menus = readMenuConfig(dat);
            while ((readbuf = dat.readLine()) != null) {
                if (bEof)
                    break;

                bEof = true;
            }
        } catch (FileNotFoundException e) {
            System.err.println("CadGConfig: " + e);
            return (1);
        } catch (IOException e) {
            System.err.println("CadGConfig: " + e);
            return (2);
        } finally {
            try { if (dat != null) dat.close(); } catch (IOException e) { }
        }

        // FONTS
        readFonts(jcgc.fonts, jCadGConfig.fontPath);

 
        return (0);
    }
    
    /**
     * Every file whose name contains "FONT" (any case) followed by at least one character is
     * loaded. That next character selects the font slot; "font1.fnt" gives '1'. An I/O error stops
     * the loop, and the remaining files are not read.
     */
    public void readFonts(jCFont[] fonts, String path) {
        int i = 0;

        String fname;
        // FONTS
        int nf = 0;

        System.out.println("Reading Fonts at: " + path);
        File f = new File(path);
        nf = (f.list()).length;
        try {
            for (i = 0; i < nf; i++) {
                fname = new String((f.list())[i]);
                int k = fname.toUpperCase().indexOf("FONT");
                if (k >= 0 && fname.length() > k + 4) {
                    FileReader dat = new FileReader(path + fname);
                    BufferedReader dat2 = new BufferedReader(dat, 100);
                    jcgc.writeComment("Reading: " + fname);
                    try {
                        readFontFile(dat2, fname.charAt(k + 4), fonts);
                    } finally {
                        dat2.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            System.err.println("CadGConfig: " + e);
        } catch (IOException e) {
            System.err.println("CadGConfig: " + e);
        }
        
    }


    /**
     * The first line is skipped. The second must hold exactly four numbers: up, right, down, left.
     */
    public boolean readFontFile(BufferedReader f, char fontchar, jCFont[] fonts) throws IOException {
        int i;
        int j = 0;

        if (Character.isLowerCase(fontchar)) {
            fontchar = Character.toUpperCase(fontchar);
        }

        i = new jCadFontIndex().Char2Ix(fontchar);

        fonts[i] = new jCFont();

        readbuf = f.readLine();

        readbuf = f.readLine();

        int[] ret;
        ret = getNumbers(readbuf, " ");

        if (ret[0] != 4) {
            System.out.println("Bad font urdl line: " + readbuf);
            return (false);
        }

        fonts[i].up = ret[1];
        fonts[i].right = ret[2];
        fonts[i].down = ret[3];
        fonts[i].left = ret[4];

        readbuf = f.readLine();
        j = 0;

        fonts[i].cdef = new TLineList[128];
        // Character definitions continue until a line containing ';', the end of the stream, or
        // 128 definitions.
        while (readbuf.indexOf(";") < 0 && f.ready() && j < 128) {
            readCharacterDef(f, fonts[i]);
            readbuf = f.readLine();
            j++;
        }

        return (true);

    }
    

    /**
     * Expects readbuf to already hold the character line with a single number, the character code,
     * used as the index into cdef (0 to 127).
     */
    public boolean readCharacterDef(BufferedReader f, jCFont font) throws IOException {
        int i, ret[];
        ret = getNumbers(readbuf, " ");

        if (ret[0] != 1) {
            System.out.println("Bad Chardef: " + readbuf);
            return (false);
        }
        /* create the character's line list and read it */

        i = ret[1];
        font.cdef[i] = new TLineList();

        readTLines(f, font.cdef[i]);
        return (true);
    }

    public boolean readTLines(BufferedReader f, TLineList tl) throws IOException {
        int j = 0, xx = 0, yy = 0;
        int[] ret;
        boolean newone = false;

        TLine g1;

        readbuf = f.readLine();

        while (readbuf.indexOf(";") < 0 && f.ready() && j < 10000) {
            newone = false;
            g1 = new TLine();
            ret = getNumbers(readbuf.substring(1), " ");

            switch (readbuf.charAt(0)) {
            case 'I':
                if (ret[0] != 2) {
                    System.out.println("Bad I line: " + readbuf);
                    return (false);
                }
                xx = ret[1];
                yy = ret[2];
                newone = false;
                break;

            case 'V':
                if (ret[0] != 2) {
                    System.out.println("Bad V line: " + readbuf);
                    return (false);
                }
                g1.x1 = xx;
                g1.y1 = yy;
                xx = ret[1];
                yy = ret[2];
                g1.x2 = xx;
                g1.y2 = yy;
                newone = true;
                break;

            default:
                System.out.println("Bad tline: " + readbuf);
                return (false);
            }
            if (newone) {
                tl.addItem(g1);
                j++;
            }
            readbuf = f.readLine();
        }
        if (j < 50)
            return (true);
        else
            return (false);
    }

    /**
     * Splits str on the first character of dd and returns the count in [0] and the values in
     * [1..], at most 14; for " 1  2" the result starts {2, 1, 2}. Runs of separators are skipped,
     * and a token that is not a number ends the scan, keeping the values found so far.
     */
    public int[] getNumbers(String str, String dd) throws NumberFormatException {
        int b = 0, e = 0;
        boolean eof = false;
        int i = 0, nelem = 0;
        int[] ret = new int[16];

        while (!eof && nelem < 14) {
            while ((b < (str.length() - 2)) && str.charAt(b) == dd.charAt(0)) {
                b++;
            }
            if ((e = str.indexOf(dd, b + 1)) > b) {
                try {
                    i = Integer.parseInt(str.substring(b, e));
                    nelem++;
                    ret[nelem] = i;
                    b = e + 1;
                } catch (NumberFormatException f) {
                    System.out.println("NumberFormatException" + f);
                    System.out.println("Line: " + str + " b: " + b + " e: " + e + " nelem: "
                            + nelem);
                    eof = true;
                }
            } else {
                try {
                    i = Integer.parseInt(str.substring(b));
                    nelem++;
                    ret[nelem] = i;
                    eof = true;
                } catch (NumberFormatException f) {
                    System.out.println("NumberFormatException" + f);
                    System.out.println("Line: " + str + " b: " + b + " e: " + e + " nelem: "
                            + nelem);
                    eof = true;
                }
            }
        }
        ret[0] = nelem;

        return (ret);
    }

    /**
     * Reads pairs of lines: a name, then a line with its index 0 to 15. A name line containing ';'
     * ends the list.
     */
    public int readColorNames(BufferedReader f, String[] ar) {
        int i = 0;
        String s;
        boolean bEof = false;
        int[] ret;
        while (!bEof) {
            try {
                readbuf = f.readLine();
                i = readbuf.indexOf(";", 0);
                if (i >= 0) {
                    bEof = true;
                    continue;
                }
                s = new String(readbuf);
                ret = readNumbers(f, " ");
                if (ret[0] == 1 && ret[1] >= 0 && ret[1] < 16) {
                    ar[ret[1]] = new String(s);
                } else {
                    System.out.println("Colorname(s n): " + s + " " + ret[0]);
                }

            } catch (IOException e) {
                System.err.println("MenuConfig (readColorNames: " + e);
                return (0);
            }
        }
        return (0);
    }

    /**
     * Reads one new line itself. Unlike getNumbers it does not skip repeated separators, and a
     * parse error silently returns the count so far.
     */
    private int[] readNumbers(BufferedReader f, String dd) {
        int b = 0, e = 0;
        int i = 0, nelem = 0;
        int[] ret = new int[16];
        boolean eof = false;

        try {
            readbuf = f.readLine();
            while (!eof && nelem < 14) {
                e = readbuf.indexOf(dd, b + 1);

                if (e > b) {
                    i = Integer.parseInt(readbuf.substring(b, e));
                    nelem++;
                    ret[nelem] = i;
                    b = e + 1;
                } else {
                    i = Integer.parseInt(readbuf.substring(b));
                    nelem++;
                    ret[nelem] = i;
                    eof = true;
                }

            }

        } catch (StringIndexOutOfBoundsException f3) {
            System.err.println("MenuConfig: " + f3);
            System.out.println("Line: " + readbuf + " b " + b + " e " + e);
        } catch (NumberFormatException f2) {

        } catch (IOException f3) {
            System.err.println("MenuConfig: " + f3);
        }
        ret[0] = nelem;
        return (ret);
    }

    /**
     * Returns how many lines were read including the one starting with s; for example 3 if the
     * third line matches. Returns max when s is not found within the limit, at end of file or on
     * an I/O error.
     */
    public int readUntil(String s, BufferedReader f, int max) {
        int i = 0;
        boolean eof = false;
        try {
            while (!eof && ((readbuf = f.readLine()) != null) && i < max) {
                i++;
                if (readbuf.regionMatches(0, s, 0, s.length()))
                    eof = true;
            }
            return (eof ? i : max);
        } catch (IOException e) {
            System.err.println("CadGConfig: " + e);
            return (max);
        }
    }

    /**
     * The section header must begin one of the next max-1 lines; a match on line max counts as not
     * found. Lines are consumed either way.
     */
    boolean readFound(String s, BufferedReader f, int max, String no) {
        if (readUntil(s, f, max) >= max) {
            badFile(s, no);
            return (false);
        }
        return (true);
    }

    void badFile(String s2, String no) {
        System.out.println("Config.g file error, " + no + s2);
    }

    public int readSkipLines(BufferedReader f, int lines) {
        int j = 0;
        try {
            while (lines > 0) {
                readbuf = f.readLine();
                lines--;
                j++;
            }
            return (j);
        } catch (IOException e) {
            System.err.println("CadGConfig: " + e);
            return (j);
        }
    }

    /**
     * Each line is "index r g b" with index 0 to 15. A line containing ';' ends the list.
     */
    public int readDeviceColors(BufferedReader f, int[][] int_ar) {
        int j = 0;
        boolean bEof = false;
        int[] ret;
        while (!bEof) {
            ret = readNumbers(f, " ");
            // readNumbers leaves the line it read in readbuf, so the terminator test is made on
            // that line after the parse.
            if (readbuf.indexOf(";", 0) >= 0) {
                bEof = true;
                continue;
            }
            if (ret[0] == 4 && ret[1] >= 0 && ret[1] < 16) {
                int_ar[ret[1]][0] = ret[2];
                int_ar[ret[1]][1] = ret[3];
                int_ar[ret[1]][2] = ret[4];
                j++;
            } else {
                System.out.println("DevColor(s): " + readbuf);
            }

        }
        return (j);
    }

    /**
     * Recursive: a 'T' item opens a submenu that ends at its own ';' line. A null item, from ';'
     * or a malformed line, ends the current level.
     */
    public jCadMenuList readMenuConfig(BufferedReader f) {
        jCadMenuListItem i;
        jCadMenuList l = new jCadMenuList();
        while ((i = readMenuListItem(f)) != null) {
            if (i.type == 'T')
                i.list = readMenuConfig(f);
            l.addItem(i);
        }
        return (l);

    }

    jCadMenuListItem readMenuListItem(BufferedReader f) {
        jCadMenuListItem l = new jCadMenuListItem();
        int i, i2, i3;
        String s;
        boolean test = false;

        try {
            while (!test) {
                // Empty lines and lines starting with '#' are skipped, and leading whitespace is
                // removed.
                do {
                    readbuf = f.readLine();
                } while (readbuf.length() == 0 || readbuf.charAt(0) == '#');
                while (Character.isWhitespace(readbuf.charAt(0))) {
                    readbuf = readbuf.substring(1);
                }
                l.type = readbuf.charAt(0);

                if (l.type == ';')
                    return (null);

                // Items of type P, S and ! are read and discarded.
                if (l.type == 'P' || l.type == 'S' || l.type == '!') {

                } else {
                    test = true;

                }
            }

            i = readbuf.indexOf(":");

            i2 = readbuf.indexOf(":", i + 1);

            // The mask field between the first two colons must be 13 to 15 characters long.
            if (i2 - i < 14 || i2 - i > 16) {
                System.out.println("Bad mask field, size: " + (i2 - i) + "\n");
                System.out.println(readbuf + "\n");
                return (null);
            }

            s = readbuf.substring(i + 1, i2);

            // Each letter sets one bit, from I = 16384 down to F = 1; for example "IOF" gives
            // 16384 + 8192 + 1 = 24577.
            l.mask = 0;
            if (s.indexOf("I") >= 0)
                l.mask = l.mask + 16384;
            if (s.indexOf("O") >= 0)
                l.mask = l.mask + 8192;
            if (s.indexOf("A") >= 0)
                l.mask = l.mask + 4096;
            if (s.indexOf("C") >= 0)
                l.mask = l.mask + 2048;
            if (s.indexOf("H") >= 0)
                l.mask = l.mask + 1024;
            if (s.indexOf("L") >= 0)
                l.mask = l.mask + 512;
            if (s.indexOf("M") >= 0)
                l.mask = l.mask + 256;
            if (s.indexOf("T") >= 0)
                l.mask = l.mask + 128;
            if (s.indexOf("E") >= 0)
                l.mask = l.mask + 64;
            if (s.indexOf("S") >= 0)
                l.mask = l.mask + 32;
            if (s.indexOf("R") >= 0)
                l.mask = l.mask + 16;
            if (s.indexOf("V") >= 0)
                l.mask = l.mask + 8;
            if (s.indexOf("U") >= 0)
                l.mask = l.mask + 4;
            if (s.indexOf("W") >= 0)
                l.mask = l.mask + 2;
            if (s.indexOf("F") >= 0)
                l.mask = l.mask + 1;

            i3 = readbuf.indexOf(":", i2 + 1);
            s = readbuf.substring(i2 + 1, i3);
            l.text = readbuf.substring(i3 + 1);

            // For A the third field is an integer command, and for M it is a command string. For T
            // the text is cut before the first '>', unless '>' is at position 0.
            switch (l.type) {
            case 'A':
                l.cmd = Integer.parseInt(s);
                break;

            case 'M':
                l.cmdstr = s;
                break;

            case 'T':
                i = l.text.indexOf(">");
                if (i > 0)
                    l.text = l.text.substring(0, i);
                break;
            default:
                Character c = Character.valueOf(l.type);
                System.out.println("Menu: bad type: " + c.toString() + "\n");
                break;
            }
        } catch (IOException e) {
            System.err.println("MenuConfig: " + e);
            return (null);
        }
        return (l);
    }

    /**
     * Each line is "layer color" with layer below 256 and color below 16. The space must fall at
     * position 1 to 9. A ';' within the first three columns ends the map, and any parse error
     * abandons the rest of it.
     */
    public int read_colorMap(BufferedReader f, char[] cmap) {
        int i, j, itp;
        boolean bEof = false;
        char k;
        String sr;
        try {
            while (!bEof) {
                readbuf = f.readLine();
                itp = readbuf.indexOf(";", 0);
                if (itp >= 0 && itp < 3) {
                    bEof = true;
                    continue;
                }

                i = readbuf.indexOf(" ", 1);
                sr = readbuf.substring(0, i);
                j = Integer.parseInt(sr);

                sr = readbuf.substring(i + 1);
                k = (char) Integer.parseInt(sr);
                if ((k < 16) && (j < 256) && i > 0 && i < 10) {
                    cmap[j] = k;
                } else {
                    System.out.println("Bad map (i l c): " + i + " " + j + " " + (int) k);
                }

            }
            return (0);

        } catch (StringIndexOutOfBoundsException f3) {
            System.err.println("MenuConfig: " + f3);
            System.out.println("Line: " + readbuf);
        } catch (NumberFormatException ex) {
            System.err.println("MenuConfig: " + ex);
            System.out.println("Line: " + readbuf);
        } catch (IOException e) {
            System.err.println("MenuConfig: " + e);
        }
        return (0);
    }

    public int readPathConfig(BufferedReader f, StringList sl) {
        int i = 0;
        boolean eof = false;
        int beg = 0, end = 0;
        String s;
        try {
            while (!eof && ((readbuf = f.readLine()) != null) && i < 32) {

                beg = 0;
                while (beg >= 0) {
                    // Segments of one character or less are dropped; "a,bc,def" adds "bc" and
                    // "def". A line ending in a comma does not set eof, so the list continues on
                    // the next line.
                    end = readbuf.indexOf(",", beg);
                    if (end - beg > 1) {
                        s = readbuf.substring(beg, end);

                        sl.addItem(s);
                    } else if (end < 0 && readbuf.length() - beg > 1) {
                        s = readbuf.substring(beg);
                        sl.addItem(s);
                        eof = true;
                    }
                    if (end < 0) {
                        beg = -1;
                    } else {
                        beg = end + 1;
                    }
                }

            }
            return (0);
        } catch (IOException e) {
            System.err.println("CadGConfig: " + e);
            return (1);
        }
    }
}
