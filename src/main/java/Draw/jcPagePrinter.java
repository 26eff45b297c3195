package Draw;

import Structs.FText;

import Wins.jCadDrwEditWin;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import unnamed.jCadMain;

public class jcPagePrinter implements Printable {
	Dimension offDim;
	Graphics   g;
	
	jCadDrwEditWin   jcdi;
	
	// zusaetzlicher Punkt fers Signalverbinden
	FText           signalDot;
	
	jcIntGraphScale jcgs;
	
	public int cminx, cmaxx, cminy, cmaxy;
	
	public jcPagePrinter(jCadDrwEditWin jcdi) {
		this.jcdi = jcdi;
		
		signalDot  = new FText();
		signalDot.just   = '=';
		signalDot.font   = 10;
		signalDot.layer  = 0;
		signalDot.rotation  = 1;
		signalDot.text   = new String("\u0002");
	}


	public PageFormat getPageFormat(PrinterJob pj, String TDocName) {
	
		// DIN A4 Hochformat in Punkten, 5 mm Rand
		double  paper_width  = 595.2755905511812;
		double  paper_height = 841.8897637795277;

		double margin_left  = 14.173228346456694;
		double margin_top   = 14.173228346456694;
		double a_width  = 552.7559055118111;
		double a_height = 799.3700787401575;
		
		Paper paper = new Paper();
		paper.setSize(paper_width, paper_height);
		paper.setImageableArea(margin_left, margin_top, a_width, a_height);

		
		PageFormat pf = pj.defaultPage();
		pf.setPaper(paper);

		
		pf = pj.pageDialog(pf);
		
		return pf;
	}
	

	public int print(Graphics g, PageFormat pf, int pi) {
		Graphics2D g2 = (Graphics2D)g;
		
		if (pi >= 1) return NO_SUCH_PAGE;

		System.out.println("Printing page: " + pi);
		

		jcgs	     = new jcIntGraphScale();

		int sizex = jcdi.xmax - jcdi.xmin;
		int sizey = jcdi.ymax - jcdi.ymin;

		// kleiner Offset in pixeln bezogen auf den Ausdruck
		int xa = 0;
		int ya = 0;

		// Seitengroesse in Zeichnungseinheiten
		int pwidth  = (int)(4.166666 * pf.getImageableWidth());
		int pheight = (int)(4.166666 * pf.getImageableHeight());

		AffineTransform transform;
		
		if ((sizex > sizey) && (pwidth < pheight)) {
			transform = new AffineTransform(0.0f, -1.0f, 1.0f, 0.0f, 0.0f, pheight); // x=-y, y=x
			System.out.println("Txfrm: " + transform);
		
			int zf1 = sizex / pheight;
			int zf2 = sizey / pwidth;
		
			int zf = zf1;
			if (zf2 > zf) zf = zf2;
			if (zf < 1    ) zf = 1;
		
			jcgs.zoom_factor = zf;
		
			float fzf1 = (float)sizex / (float)pheight;
			float fzf2 = (float)sizey / (float)pwidth;
		
			float fzf = fzf1;
			if (fzf2 > fzf) fzf = fzf2;

			jcgs.fzoom_factor = fzf;
			jcgs.use_float = true;
		
			System.out.println("zoom: " + zf + " fzoom: " + fzf);
		
			jcgs.xAddDist = pheight / 2 - jcgs.draw2graphx_rel((jcdi.xmax + jcdi.xmin) / 2) - xa;
			jcgs.yAddDist = pwidth  / 2 - jcgs.draw2graphy_rel((jcdi.ymax + jcdi.ymin) / 2) + ya;
		} else {
			transform = new AffineTransform(); // Einheitsmatrix
		
			int zf1 = sizex / pwidth;
			int zf2 = sizey / pheight;
		
			int zf = zf1;
			if (zf2 > zf) zf = zf2;
			zf++;
			if (zf < 1    ) zf = 1;
		
			jcgs.zoom_factor = zf;
		
			jcgs.xAddDist = pwidth  / 2 - jcgs.draw2graphx_rel((jcdi.xmax + jcdi.xmin) / 2) + ya;
			jcgs.yAddDist = pheight / 2 - jcgs.draw2graphy_rel((jcdi.ymax + jcdi.ymin) / 2) + xa;
		}

		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.scale(72.0 / 300.0, 72.0 / 300.0);
		g2.transform(transform);
		

		jcDrawRoutines jcdr = new jcDrawRoutines(jcgs);
		jcdr.textON = true;
		jcdr.fonts = jCadMain.gconfig.fonts;
		jcdr.lay2col = jcdi.Lay2ColMap.val;
		jcdr.layershow = jcdi.LayerShow.set;
		
		jcdr.jcdi = jcdi;

		jcdr.setBlack();
		g2.setStroke(new BasicStroke(1.0f));
			
		jcdr.jdrawSignals(g, jcdi.siglist, false);
		jcdr.drawComponents(g);
		return PAGE_EXISTS;
	}
}
