/*
 * Holds one text item: justification char, font index, layer, rotation, scale string and text. The
 * canvas constructor takes justification, font and layer from the window's current settings;
 * newcopy and cloneDeep copy every field, differing in how scale and null values are handled.
 */
package Structs;

import Wins.jCadCanvasWin;

public class FText {
	public char    just;
	public int     font;
	public int     layer;
	public int     rotation;
	public String  scale = new String("");
	public String  text = new String("");
	
	public FText() {
		just   = '>';
		font   = 0;
		layer  = 0;
		rotation  = 1;
		scale  = new String("");
		text   = new String("");
	}
	
	public FText(jCadCanvasWin dic, String itext) {
		this.just   = dic.current_just;
		this.font   = dic.current_font;
		this.layer  = dic.current_layer;
		this.rotation  = 1;
		this.scale  = new String("");
		this.text   = new String(itext);
	}
	
	public FText newcopy() {
		FText          ft;
		ft = new FText();
		
		ft.just     = this.just;
		ft.font     = this.font;
		ft.layer    = this.layer;
		ft.rotation    = this.rotation;
		ft.scale    = this.scale;		// no deep copy 
		ft.text     = new String(this.text);
		
		return ft;
	}
	
	public FText cloneDeep() {
		FText          ft;
		ft = new FText();
		
		ft.just     = this.just;
		ft.font     = this.font;
		ft.layer    = this.layer;
		ft.rotation    = this.rotation;
		// A null scale or text in the source leaves the clone's "" default in place instead of
		// copying null.
		if (this.scale != null) {
			ft.scale    = new String(this.scale);
		}
		if (this.text != null) {
			ft.text     = new String(this.text);
		}
		
		return ft;
	}
}
