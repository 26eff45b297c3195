/*
 * Holds the program-wide configuration: search paths, colours, layer-to-colour maps, fonts, menus,
 * messages and per-window-type masks. The constructor allocates every table and marks every layer
 * as having no colour yet, and it also resets the static fields that all instances share. setup
 * must run next: it hands the file to jCadGConfigRoutines to fill the tables, then builds AWT
 * colours and resolves layers left unassigned.
 */
package Conf;

import Structs.jCFont;

import Lists.StringList;
import Lists.jCadMenuList;

import Structs.ErrMsg;

import bom.BOMprefList;

import java.awt.Color;

import unnamed.jCadMain;

public class jCadGConfig {

	 /**
	  * Main program object; writeComment forwards messages to it.
	  */
	 jCadMain jcm;

	 public static String version;
	 public boolean usePopUp = true;

	
	 public static StringList schdrwPathList;
	 public static StringList schlibPathList;
	 public static StringList laydrwPathList;
	 public static StringList laylibPathList;
	 public static String fontPath;
	 public static String helpPath;
	 public static String shellsPath;

	 public int [] [] device_colors;
	 public Color [] gcColors;
	
	 public String [] color_names; // default is "normal" color names used in jCad, names can be mapped to device colours
	 public char default_colour = 1;

	// properties between layers and colours

	 public static char [] sch_lay2col;
	 /**
	  * char is unsigned 16-bit, so 0xFFFF fits and compares equal to the int literal 0xFFFF in
	  * setup; it marks a layer that the configuration file gave no colour.
	  */
	 public static char [] lay_lay2col;
	 // indicates if layer is in layerList
	 public boolean[] sch_layershow; // show it in the layerlist or not
	
	 public boolean[] lay_layershow; // show it in the layerlist or not


	 public static final int SPECSTRING_NUM		=	32;
	 public String [] special_strings;

	 public static final int STRINGCONST_NUM		=	1000;
	 public static String[] string_constants;

	 public BOMprefList BOMprefs;

	 public String spicecmd;
	 public StringList spiceLibPathList;


	 public ErrMsg [] errmsgs;

	 public jCFont [] fonts;
	 public jCadMenuList menus;
	

	 /**
	  * Each WM_ constant is a distinct single bit, from 0x0001 to 0x4000, so several can be
	  * combined in one int mask.
	  */
	 public static final int WM_I = 0x4000;
	 public static final int WM_O = 0x2000;
	 public static final int WM_A = 0x1000;
	 public static final int WM_C = 0x0800;
	 public static final int WM_H = 0x0400;
	 public static final int WM_L = 0x0200;
	 public static final int WM_M = 0x0100;
	 public static final int WM_T = 0x0080;
	 public static final int WM_E = 0x0040;
	 public static final int WM_S = 0x0020;
	 public static final int WM_R = 0x0010;
	 public static final int WM_V = 0x0008;
	 public static final int WM_U = 0x0004;
	 public static final int WM_W = 0x0002;
	 public static final int WM_F = 0x0001;
		

	 /**
	  * Indexed by window-type number. Types 6 and 7 both map to WM_T, types 12 and 16 both map to
	  * WM_A, and types with no mask map to 0.
	  */
	 public int[] winmasks;

	/**
	 * The local table has 32 entries, for indices 0 to 31. For example, winmasks[17] is WM_U
	 * (0x0004) and winmasks[20] is WM_S (0x0020).
	 */
	public jCadGConfig(jCadMain jcm) { // constructor	
		// window mask per window type, indexed by type number
		int winmasks[] = {
				0,
					 WM_V /* WIN_TYPE_SCH = 1						 */,
					 WM_C /* WIN_TYPE_COMP = 2						 */,
					 WM_L /* WIN_TYPE_LINEEDIT = 3                 */,
					 WM_H /* WIN_TYPE_HELP = 4					 */,
					 WM_M /* WIN_TYPE_PROPERTIES = 5             */,
					 WM_T  /* WIN_TYPE_LIST = 6                   */,
					 WM_T /* WIN_TYPE_MENU = 7                    */,
					 WM_R /* WIN_TYPE_REFERENCE = 8               */,
					 0 /* WIN_TYPE_SYSTEM = 9                     */,
					 0 /* WIN_TYPE_OPTIONS = 10                   */,
					 WM_E /* WIN_TYPE_DOCUMENT = 11               */,
					 WM_A /* WIN_TYPE_LOGICANA = 12               */,
					 0,
					 WM_O /* WIN_TYPE_OSCILLOSCOPE = 14           */,
					 0,
					 WM_A /* WIN_TYPE_SIMULATIONDATA = 16         */,
					 WM_U /* WIN_TYPE_LAYOUT = 17					 */,
					 0,
					 0 /* WIN_TYPE_POPUP1 = 19                    */,
					 WM_S /* WIN_TYPE_MESSAGES = 20               */,
					 0 /* WIN_TYPE_POPUP2 = 21                    */,
					 0 /* WIN_TYPE_POPUP3 = 22                    */,
					 0 /* WIN_TYPE_POPUP4 = 23                    */,
					 0 /* WIN_TYPE_ERROR = 24                     */,
					 WM_I /* WIN_TYPE_PROPLIST = 25               */,
					 0,
					 0,
					 0,
					 0,
					 0,
					 0
				};
		this.jcm = jcm;

		schdrwPathList = new StringList();	// schaltbild-pfade
		schlibPathList = new StringList();	// schaltbild-bibl-pfade
		laydrwPathList = new StringList();	// layout-pfade
		laylibPathList = new StringList();	// layout-bibl-pfade
		BOMprefs = new BOMprefList();
		// The extra slot makes index ERRMSG_MAX itself valid.
		errmsgs = new ErrMsg[jCadConst.ERRMSG_MAX+1];
		sch_lay2col = new char[jCadConst.LAYERS_NUM];
		// Every layer starts at the 0xFFFF sentinel so setup can tell which layers the file never
		// assigned.
		for (int i = 0 ; i < jCadConst.LAYERS_NUM;i++)
			sch_lay2col[i] = 0xFFFF;
		lay_lay2col = new char [jCadConst.LAYERS_NUM];
		for (int i = 0 ; i < jCadConst.LAYERS_NUM;i++)
			lay_lay2col[i] = 0xFFFF;
		
		device_colors = new int[jCadConst.COLORS_NUM][3];
		color_names = new String[jCadConst.COLORS_NUM];
		special_strings = new String[SPECSTRING_NUM];
		string_constants = new String[STRINGCONST_NUM];
		fonts = new jCFont[jCadConst.FONTS_NUM +3];
		this.winmasks = new int[winmasks.length];
		// The field receives its own copy of the local table, so later changes to the field do not
		// touch the constant list above.
		this.winmasks = winmasks.clone();
		gcColors = new Color[jCadConst.COLORS_NUM];

		lay_layershow = new boolean[jCadConst.LAYERS_NUM];
		sch_layershow = new boolean[jCadConst.LAYERS_NUM];
		
	}

	// Methoden ======


	public  void writeComment(String message) {
		jcm.printComment(message);
	}
	
	

	public int setup(String filename) {
		// The return code from the routines is passed back unchanged, and the post-processing
		// below runs whatever its value.
		int ret =  new jCadGConfigRoutines().setup(this, filename);
		
		for(int i = 0 ; i < jCadConst.COLORS_NUM;i++) {
			// Each row of device_colors is an RGB triple. A row the file never set is still
			// {0,0,0} and becomes black, and components outside 0–255 make the Color constructor
			// throw IllegalArgumentException.
			gcColors[i] = new Color(device_colors[i][0],device_colors[i][1],device_colors[i][2]);
		}
		for(int i=0;i<jCadConst.LAYERS_NUM;i++) {
				// A layer still at the sentinel gets default_colour (1 unless the file changed it)
				// and is hidden from the layer list; any assigned layer is shown.
				if (sch_lay2col[i] == 0xFFFF) {
					sch_lay2col[i] = default_colour;
					sch_layershow[i] = false;
				} else
					sch_layershow[i] = true;
		}
		for(int i=0;i<jCadConst.LAYERS_NUM;i++) {
					if (lay_lay2col[i] == 0xFFFF) {
						lay_lay2col[i] = default_colour;
						lay_layershow[i] = false;
					} else
						lay_layershow[i] = true;
		}
	  return ret;
	}

	
	

}
