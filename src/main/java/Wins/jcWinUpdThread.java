package Wins;

import unnamed.jCadMain;

// Thread class to periodically check and update a drawing edit window:
// - determine the closest object that can be attached to.
public class jcWinUpdThread extends Thread 
{
	jCadMain parent_jcm;
	jCadDrwEditWin jcdi;
	volatile boolean stopped;
	int updateClosest;

	public jcWinUpdThread(jCadDrwEditWin jcdi, jCadMain p_jcm)
	{
		stopped = false;
		this.jcdi = jcdi;
		parent_jcm = p_jcm;
		setPriority(MIN_PRIORITY);
	}

	public void stoppit()
	{
		stopped = true;
	}

	public void run()
	{
		while (stopped == false) {
			// Keeps searching while new requests arrive during a search; repaints only once a
			// search finished with no newer request.
			while (updateClosest > 0) {
				updateClosest = 0; // Reset the request
				jcdi.findClosestObjects(jcdi.ccX, jcdi.ccY, true);
				if (updateClosest == 0)
					parent_jcm.canvas.repaint();
				else
					holdit(50);
			}
			// Polls for requests every 100 ms until stoppit() is called.
			holdit(100);
		}
	}

	void holdit(int ms)
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
		}
	}
}
