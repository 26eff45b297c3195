/*
 * Fixed-size circular queue of int commands: put writes at to, get reads at fm, both wrap at
 * QUEUESIZ, and num counts entries, so put returns false when full and get returns -1 when empty.
 */
package Cmd;

public class jcCmdQueue {
	
	private static final int QUEUESIZ = 50;
	private int	queue[] = new int [QUEUESIZ];
	private int to, fm;
	private int num;

	public jcCmdQueue() {
		for (int i=0; i<QUEUESIZ; i++)
			queue[i] = 0;
		num = fm = to = 0;
	}
	
	public int getNum() {
	
		return num;
	}

	// returns false if queue full
	public synchronized boolean put(int cmd) {
		if (num < QUEUESIZ) {
			queue[to++] = cmd;
			if (to >= QUEUESIZ) to -= QUEUESIZ;
			num++;
			return true;
		} else {
			return false;
		}
	}
	// returns -1 if queue empty
	public synchronized int get() {
		if (num > 0) {
			int cmd = queue[fm++];
			if (fm >= QUEUESIZ) fm -= QUEUESIZ;
			num--;
			return cmd;
		} else {
			return -1;
		}
	}
}
