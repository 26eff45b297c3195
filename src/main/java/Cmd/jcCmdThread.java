package Cmd;

import unnamed.jCadMain;

// The jCad command thread- handles all the commands.

public class jcCmdThread extends Thread {

	jCadMain	parent_jcm;
	jcCmdQueue	cq;

	/**
	 * Volatile so that a stoppit call from another thread ends the loop.
	 */
	volatile boolean	stopped = false;

	public volatile boolean sleeping;
	public jcCmdThread(jcCmdQueue q, jCadMain p) {
		parent_jcm = p;
		cq = q;
		sleeping = true;
	}
	public void stoppit() {
		stopped = true;
	}
	public void run() {
		sleeping = false;
		while (!stopped ) {
			if (cq.getNum() > 0) {
				parent_jcm.do_command1(cq.get());
			} else {
				// wait for commands
				try {
					sleeping = true;
					// Polls every 50 ms. An interrupt cuts the wait short.
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				synchronized (this) {	// do_command wakes us only under this lock
					sleeping = false;
					Thread.interrupted();	// a late wake-up must not reach the next command
				}
			}

		}
	}
}
