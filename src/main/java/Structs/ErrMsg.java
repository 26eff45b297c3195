package Structs;

//********************************************
// Error Message Storage
//********************************************
public class ErrMsg
{
		public int lvl; // error level
		public String txt;
}
