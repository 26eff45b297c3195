package NET;

/**
  * This class is used to store file generation options.
  */

public class NETPrefs {

	public boolean hiernet = false;
	public boolean assertions = false;
	public String version = new String("403");
	public String location = new String("LOC");
}
