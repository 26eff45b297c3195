/*
 * Holds shared integer constants: identifiers for window kinds, fixed sizes for colors, layers and
 * fonts, a message limit, a table of font code characters, and single-bit attribute flags. All
 * values are static finals, so they are read directly by class name and never change.
 */
package Conf;

public class jCadConst {
	/**
	 * Each window kind has its own id, but the numbering skips 13, 15 and 18, so the ids do not
	 * form a contiguous range.
	 */
	public static final int WIN_TYPE_SCH		= 1;
	public static final int WIN_TYPE_COMP		= 2;
	public static final int WIN_TYPE_LINEEDIT	= 3;
	public static final int WIN_TYPE_HELP		= 4;
	public static final int WIN_TYPE_PROPERTIES	= 5;
	public static final int WIN_TYPE_LIST		= 6;
	public static final int WIN_TYPE_MENU		= 7;
	public static final int WIN_TYPE_REFERENCE	= 8;
	public static final int WIN_TYPE_SYSTEM		= 9;
	public static final int WIN_TYPE_OPTIONS	= 10;
	public static final int WIN_TYPE_DOCUMENT	= 11;
	public static final int WIN_TYPE_LOGICANA	= 12;
	public static final int WIN_TYPE_OSCILLOSCOPE= 14;
	public static final int WIN_TYPE_SIMULATIONDATA = 16;
	public static final int WIN_TYPE_LAYOUT		= 17;
	public static final int WIN_TYPE_POPUP1		= 19;
	public static final int WIN_TYPE_MESSAGES	= 20;
	public static final int WIN_TYPE_POPUP2		= 21;
	public static final int WIN_TYPE_POPUP3		= 22;
	public static final int WIN_TYPE_POPUP4		= 23;
	public static final int WIN_TYPE_ERROR		= 24;
	public static final int WIN_TYPE_PROPLIST	= 25;

	public static final int COLORS_NUM = 16;
	public static final int LAYERS_NUM = 256;

	public static final int ERRMSG_MAX = 3500;

	public static final int FONTS_NUM = 33;

	/**
	 * Digits come first and capital letters follow, in that order.
	 */
	public static final char[] fontcodes = {'0', '1', '2', '3', '4', '5', '6', '7',
				   '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
				   'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
				   'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
				   'X', 'Y', 'Z'};


	// für Attribs
	public static final int ATT_COMP			= 1;
	/**
	 * Each attribute flag is a distinct power of two, so flags combine with | into one int mask
	 * and are tested with &; for example, ATT_SIGP | ATT_LINE gives 10, and 10 & ATT_LINE is
	 * nonzero.
	 */
	public static final int ATT_SIGP			= 2;
	public static final int ATT_DRAW			= 4;
	public static final int ATT_LINE			= 8;
	public static final int ATT_CTXT			= 16;
	public static final int ATT_PROP			= 32;
	public static final int ATT_SIGT			= 64;
	public static final int ATT_GDEF			= 128;
	/**
	 * Setting all nine flags, up to this one at 256, gives a mask of 511.
	 */
	public static final int ATT_GROP			= 256;

}
