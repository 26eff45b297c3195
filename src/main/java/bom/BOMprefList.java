package bom;

import Lists.GenList;

import java.util.StringTokenizer;

/**
 * Holds section entries in insertion order; field lines attach to the most recently added section,
 * so a section line must precede its field lines.
 */
public class BOMprefList extends GenList {
   public void addItem( BOMpref mpref )
   {
      this.addElement( mpref );
   }

   public BOMpref getItem( int num )
      throws java.lang.ArrayIndexOutOfBoundsException
   {
      return( ( BOMpref ) ( this.elementAt( num ) ) );
   }

   /**
    * Returns false when a line has the wrong token count or shape; an empty line throws from
    * charAt.
    */
   public boolean parseConfigLine( String line )
   {
      BOMpref mpref;
      BOMprefField bpf;
      StringTokenizer st = new StringTokenizer( line , ";" );
      String token;
      if( line.charAt( 0 ) == '+' ) {   // is prefix
         // StringTokenizer skips empty tokens, so ";;" lowers the count. Example:
         // "+code;Text;10;YES;x;NO" gives six tokens, and the first keeps its '+'.
         if( st.countTokens() == 6 ) {
            token = st.nextToken();  // Get Field designator
            // A bare "+" designator is rejected; substring(1) strips the '+' from longer ones.
            if( token.length() > 1 ) {
               int i = this.getSize();
               // With no section added yet, there is nothing to attach the field to.
               if( i < 1 ) {
                  System.out.println( "BOM definition error" );
                  return( false );
               }
               mpref = this.getItem( i - 1 );
               bpf = new BOMprefField( token.substring( 1 ) );
               bpf.desc = st.nextToken();
               bpf.length = Integer.parseInt( st.nextToken() );
               // Only exact "YES" sets a flag true; "yes" gives false.
               bpf.merge = st.nextToken().equals( "YES" );
               bpf.md = st.nextToken();
               bpf.sort = st.nextToken().equals( "YES" );
               mpref.bpfl.addItem( bpf );
            } else {
               return( false );
            }
         } else {   // not a valid number of prefix line
            return( false );
         }
      } else {   // not a prefix line, must be section line
         if( st.countTokens() == 7 ) {
            token = st.nextToken();
            mpref = new BOMpref( token );
            mpref.ext = st.nextToken();
            mpref.mergesect = st.nextToken().equals( "YES" );
            mpref.fd = st.nextToken();
            mpref.ld = st.nextToken();
            mpref.pd = st.nextToken();
            // A non-numeric value throws NumberFormatException rather than returning false.
            mpref.pl = Integer.parseInt( st.nextToken() );
            this.addItem( mpref );
         } else {
            return( false );
         }
      }
      return( true );
   }
}
