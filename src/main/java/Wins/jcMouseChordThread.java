package Wins;

// Thread class for a timed mouse chorded command.
public class jcMouseChordThread extends Thread
{
	jCadWinInfo parent_jcwi;
	boolean stopped;

	public jcMouseChordThread(jCadWinInfo p_jcwi)
	{
		stopped = false;
		parent_jcwi = p_jcwi;
	}

	public void run()
	{
		int command = 0;
		try {
			Thread.sleep(200);
		} catch (InterruptedException ex) {
			System.out.println("MouseChordThread: Cannot sleep");
		}
//  Determine command looking at remaining mouse_stat.
		if ((parent_jcwi.mouse_stat & jCadWinInfo.MS_LEFT) != 0) {
			command = 162;
		} else if ((parent_jcwi.mouse_stat & jCadWinInfo.MS_CENTER) != 0)
			command = 163;
		else if ((parent_jcwi.mouse_stat & jCadWinInfo.MS_RIGHT) != 0)
			command = 164;

		parent_jcwi.mouse_stat = 0; // All buttons UP!
		if (command != 0)
		parent_jcwi.parent_jcm.do_command(command);
	}
}
