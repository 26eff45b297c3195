package Draw;

/** This controls the graph scale.
 */
public class jcIntGraphScale {

  public int zoom_factor;
  public float fzoom_factor;

  int xAddDist, yAddDist;

  public boolean use_float = false;


  /** Translate an arbitrary X Value to the screen minus the x-translation distance and scaled over the zoom_factor. */
  public int graph2drawx(final int x) {
        int dx;
        if (use_float) {
            dx = (int)((x - xAddDist)*fzoom_factor);
        } else {
            dx = (x - xAddDist)*zoom_factor;
        }
        return dx;
  }
  /** Translate an arbitrary Y Value to the screen minus the y-translation distance and scaled over the zoom_factor. */
  public int graph2drawy(final int y) {
        int dy;
        if (use_float) {
            dy = (int)((y - yAddDist)*fzoom_factor);
        } else {
            dy = (y - yAddDist)*zoom_factor;
        }
        return dy;
  }

  /** Translate an arbitrary X Value to the graph plus the x-translation distance and scaled over the zoom_factor. */
  public int draw2graphx (final int x) {
        int dx;
        if (use_float) {
            dx = (int)(x/fzoom_factor + xAddDist);
        } else {
            dx = x/zoom_factor + xAddDist;
        }
        return dx;
  }
  /** Translate an arbitrary Y Value to the graph plus the y-translation distance and scaled over the zoom_factor. */
  public int draw2graphy (final int y) {
        int dy;
        if (use_float) {
            dy = (int)(y/fzoom_factor + yAddDist);
        } else {
            dy = y/zoom_factor + yAddDist;
        }
        return dy;
  }


  /** Translate an arbitrary X Value to the screen over the zoom_factor WITHOUT any translation. */
  public int draw2graphx_rel(final int x) {
        int dx;
        if (use_float) {
            dx = (int)(x/fzoom_factor);
        } else {
            dx = x/zoom_factor;
        }
        return dx;
  }
  /** Translate an arbitrary Y Value to the screen over the zoom_factor WITHOUT any translation. */
  public int draw2graphy_rel(final int y) {
        int dy;
        if (use_float) {
            dy = (int)(y/fzoom_factor);
        } else {
            dy = y/zoom_factor;
        }
        return dy;
  }

}
