package seldator;

import java.util.StringTokenizer;

/**

Class: transposition - transposition ciphers

<p>
*/

public class transposition
{

  // Constants
  public final static int ENCRYPT = 0;
  public final static int DECRYPT = 1;
  public final static String[] mapDirn = {"encrypt","decrypt"};

  public final static int ROW       = 0;
  public final static int COLUMN    = 1;
  public final static int NIHILIST  = 2;
  public final static String[] mapType =
    {"row","column","nihilist"};

  static int debugLevel = 0;

// crypt - Encrypts or Decrypts the plaintext or ciphertext passed as input.
  public static String crypt(String input, String key, int cipherType, int opType) {

    if (key.length()==0) return input;
    // The result is regrouped into five-letter blocks, ten per line. An empty key returns the
    // input without regrouping.
    return reformat(crypt(input, keyToPerm(key), cipherType, opType), 5, 10);

  }

// crypt - run routine for integer key
  static String crypt(String input, int[] keyPerm, int cipherType, int opType) {

    String output = "";
    // keyToPerm returns null for a bad numeric key, and the input is then returned unchanged.
    if (keyPerm==null) return input;
    int keySize = keyPerm.length;
    int inLength = 0;

/* Remove all the white space from the input */
    input = removeWhiteSpace(input);

    // Positions below count non-whitespace characters only, which lets the spaced, grouped output
    // of an earlier call be decrypted directly.
    switch (cipherType) {

/* Simple row based transposition... a short final row is not padded */        
       case ROW:
         if (debugLevel>0) {
           String permStr = ""+keyPerm[0];
           for (int i=1;i<keyPerm.length;i++) permStr+=","+keyPerm[i];
           System.err.println(">>> "+mapDirn[opType]+
                              " row transposition cipher using perm ["+
                              permStr+"]");
        }

         // Decryption walks the same order and puts each character back where encryption read it
         // from, so a short final block comes back too.
         StringBuffer rowBuf = new StringBuffer(input);
         int k=0;
         inLength = input.length();
         for (int rowStart=0; rowStart<inLength; rowStart+=keySize) {
           for (int col=0;col<keySize;col++) {
             // Output position col of each block takes the block's keyPerm[col]-th character, so
             // perm 2,1,3 turns "THESIM" into "HTEISM".
             int i = rowStart+keyPerm[col]-1;
             // Positions past the end of a short final block are skipped, so that block simply
             // comes out shorter.
             if (i<inLength) {
               if (opType == ENCRYPT) output += input.charAt(i);
               else { rowBuf.setCharAt(i, input.charAt(k)); k++; }
             }
           }
         }
         if (opType == DECRYPT) output = new String(rowBuf);
       break;

/* Column based transposition */
       case COLUMN:
         inLength = input.length();
         if (opType == ENCRYPT) {
           if (debugLevel>0) {
             String permStr = ""+keyPerm[0];
             for (int col=1;col<keyPerm.length;col++) permStr+=","+keyPerm[col];
             System.err.println(">>> encrypt column transposition cipher using perm ["+
                                permStr+"]");
           }

           // Encryption reads whole columns in key order, starting with column keyPerm[0], each
           // from top to bottom.
           for (int col=0; col<keySize; col++) {
             for (int rowStart=0; rowStart<inLength; rowStart+=keySize) {
               int i = rowStart+keyPerm[col]-1;
               if (i<inLength) {
                 output += input.charAt(i);
               }
             }
           }
         }
         else {
           if (debugLevel>0) {
             String permStr = ""+keyPerm[0];
             for (int col=1;col<keyPerm.length;col++) permStr+=","+keyPerm[col];
             System.err.println(">>> decrypt column transposition cipher using perm ["+
                                permStr+"]");
           }

/* Write each ciphertext character back to the position it was read
   from during encryption */
           StringBuffer outputBuf = new StringBuffer(input);
           int j=0;
           for (int col=0; col<keySize; col++) {
             for (int rowStart=0; rowStart<inLength; rowStart+=keySize) {
               // This is the same index order as encryption, so the j-th ciphertext character goes
               // back where it was read from, short final row included.
               int i = rowStart+keyPerm[col]-1;
               if (i<inLength) {
                 outputBuf.setCharAt(i, input.charAt(j)); j++;
               }
             }
           }
           output = new String(outputBuf);
         }
       break;

/* Nihilist transposition: squares of keySize rows of keySize characters,
   both rows and columns taken in key order, read off row by row */
       case NIHILIST:
         if (debugLevel>0) {
           String permStr = ""+keyPerm[0];
           for (int i=1;i<keyPerm.length;i++) permStr+=","+keyPerm[i];
           System.err.println(">>> "+mapDirn[opType]+
                              " nihilist transposition cipher using perm ["+
                              permStr+"]");
         }

         inLength = input.length();
         // Decryption walks the same order and puts each character back where encryption read it
         // from, so a short final square comes back too.
         StringBuffer squareBuf = new StringBuffer(input);
         int j=0;
         for (int squareStart=0; squareStart<inLength; squareStart+=keySize*keySize) {
           for (int row=0; row<keySize; row++) {
             for (int col=0; col<keySize; col++) {
               int i = squareStart+(keyPerm[row]-1)*keySize+keyPerm[col]-1;
               // Positions past the end of a short final square are skipped.
               if (i<inLength) {
                 if (opType == ENCRYPT) output += input.charAt(i);
                 else { squareBuf.setCharAt(i, input.charAt(j)); j++; }
               }
             }
           }
         }
         if (opType == DECRYPT) output = new String(squareBuf);
       break;

/* Oops... */
       default:
         // output stays empty here, so the public crypt returns just "\n".
         System.err.println("transposition: unknown cipher type "+
                             cipherType+" requested.");
    }

    return output;

  }


/* keyToPerm - produces an integer array holding the 1-based positions of
   the key characters taken in sorted order, or parses a numeric key such
   as 2,3,1. Returns null if a numeric key is invalid.
*/
  private static int[] keyToPerm(String keyWrd) {

    int keySize=0;
    int[] perm;

// If the keyword begins with a digit and contains a comma then it is
// assumed that the key is in the numeric format 2,3,4,1
    if (Character.isDigit(keyWrd.charAt(0)) && (keyWrd.indexOf(",")>0)) {

      StringTokenizer st = new StringTokenizer(keyWrd, ",");
      String permStr = "";
      keySize = st.countTokens();
      perm = new int[keySize];
      // Index 0 is unused because the values are 1-based.
      boolean[] alreadyUsed = new boolean[keySize+1];
      for (int i=0; i<keySize; i++) {
        try {
          permStr = st.nextToken();
          perm[i] = Integer.parseInt(permStr);
          // Values outside 1..keySize, or repeated values, make the whole key invalid.
          if ((perm[i]<1) || (perm[i]>keySize) || alreadyUsed[perm[i]]) {
            if (debugLevel>0)
            System.err.println(">>> keyToPerm: invalid numeric perm ["+perm[i]+"] in "+keyWrd);
            return null;
          }
          alreadyUsed[perm[i]] = true;
        }
        catch (NumberFormatException ex) {
          if (debugLevel>0)
            System.err.println(">>> keyToPerm: bad numeric perm ["+permStr+"] in "+keyWrd);
          return null;
        }
      }
    }

// Normal textual keywords...
    else {
      keySize = keyWrd.length();
      perm = new int[keySize];
      boolean[] alreadyUsed = new boolean[keySize+1];
 
      for (int i=0; i<keyWrd.length(); i++) {
        // This is a selection sort by char code. Each round picks the smallest unused character,
        // the leftmost on ties because the test is strict, so uppercase sorts before lowercase.
        // "sorcery" gives 4,5,2,3,6,1,7.
        int minAt=-1; char minCh = Character.MAX_VALUE;
        for (int j=0; j<keyWrd.length(); j++)
          if ((minAt<0 || keyWrd.charAt(j)<minCh) && (!alreadyUsed[j])) {
            minAt = j; minCh = keyWrd.charAt(minAt);
          }
        perm[i] = minAt+1; alreadyUsed[minAt] = true;
      }
    }

    if (debugLevel>0) {
      System.err.print(">>> keyToPerm: ["+keyWrd+"] -> ["+perm[0]);
      for (int i=1; i<perm.length; i++) System.err.print(","+perm[i]);
      System.err.println("] permSize="+keySize);
    }

    return perm;

  }

// removeWhiteSpace - Strips out white space.
  public static String removeWhiteSpace(String input) {

    String output = "";
    for (int i=0; i<input.length(); i++) {
      if (!Character.isWhitespace(input.charAt(i))) output += input.charAt(i);
    }
    return output;

  }

// reformat - Reformats the input string into "groupSize" character
//            blocks grouped "groupsPerLine" per line.
  public static String reformat(String input, int groupSize, int groupsPerLine) {

    String output = "";
    int groupCount = 0;

    for (int i=0; i<input.length(); i++) {
      char ch = input.charAt(i);
      if (!Character.isWhitespace(ch)) {

/* Copy non-white spaces only to the output */
        output += ch;
        groupCount++;

/* Looking for either the line length, or the group length... */
        if (groupCount >= groupSize*groupsPerLine) {
          output += "\n";
          groupCount = 0;
        }
        else if (groupCount % groupSize == 0) {
          output += " ";
        }
      }
    }
    // A newline is always appended, so 12 characters give "ABCDE FGHIJ KL\n" and exactly 50
    // characters end with two newlines.
    output += "\n";
    return output;

  }

// main - Test method for transposition
  public static void main(String[] args) {

    String inStr, outStr;

    inStr = ""; outStr = "";
    debugLevel = 1;

    String keyWrd = "2,1,3";
    System.out.println(" Transposition - Row "+keyWrd);
    inStr = "The Simplest possible Transpositions";
    outStr = crypt(inStr, keyWrd, ROW, ENCRYPT);
    System.out.println(inStr+" -> ");
    System.out.println(outStr);
    inStr  = crypt(outStr, keyWrd, ROW, DECRYPT);
    System.out.println(outStr+" <- ");
    System.out.println(inStr);
    System.out.println();

    keyWrd = "sorcery";
    System.out.println(" Transposition - Column "+keyWrd);
    inStr = "Laser Beams can be Modulated to Carry more Intelligence than Radio Waves";
    outStr = crypt(inStr, keyWrd, COLUMN, ENCRYPT);
    System.out.println(inStr+" -> ");
    System.out.println(outStr);
    inStr  = crypt(outStr, keyWrd, COLUMN, DECRYPT);
    System.out.println(outStr+" <- ");
    System.out.println(inStr);
    System.out.println();

    keyWrd = "fred";
    System.out.println(" Transposition - Nihilist "+keyWrd);
    inStr = "Now is the Time for all Good Men";
    outStr = crypt(inStr, keyWrd, NIHILIST, ENCRYPT);
    System.out.println(inStr+" -> ");
    System.out.println(outStr);
    inStr  = crypt(outStr, keyWrd, NIHILIST, DECRYPT);
    System.out.println(outStr+" <- ");
    System.out.println(inStr);
    System.out.println();

  }
}
