/*
 * Tracks a bounding box over the points passed to check; the first call after construction seeds
 * all four bounds.
 */
package Structs;

public class MinMaxCoords {
	public boolean     valid;
	public int     minx, maxx;
	public int     miny, maxy = 0;
	
	public MinMaxCoords() {
		minx = maxx = miny = maxy = 0;
		valid = false;
	}
	
	/**
	 * Example: check(5,2) then check(1,7) gives minx 1, maxx 5, miny 2, maxy 7.
	 */
	public void check(int inputx, int inputy) {
		if (!valid) {
			maxx = minx = inputx;
			maxy = miny = inputy;
			valid = true;
		} else {
			minx = Math.min(minx, inputx);
			maxx = Math.max(maxx, inputx);
			miny = Math.min(miny, inputy);
			maxy = Math.max(maxy, inputy);
		}
	}
}
