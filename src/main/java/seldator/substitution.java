package seldator;

import java.util.StringTokenizer;

/**

Class: substitution - substitution ciphers

<p>
*/

public class substitution
{

  // Constants
  public final static int ENCRYPT = 0;
  public final static int DECRYPT = 1;
  public final static String[] mapDirn = {"encrypt","decrypt"};

  public final static int GENERAL      = 0;
  public final static int VIGENERE     = 1;
  public final static int BEAUFORD     = 2;
  public final static String[] mapType = {"general", "vigenere", "beauford"};

  static int debugLevel = 0;

  private static final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private static final int alphaLen = alphabet.length();

// crypt - Encrypts or Decrypts the plaintext or ciphertext passed as input.
  public static String crypt(String input, String key,
                             int cipherType, int opType) {

    // An empty key returns the input unchanged for every cipher type.
    if (key.length()==0) return input;

    String output = "";
    int inLength = input.length();
    key = key.toUpperCase();
    switch (cipherType) {

       case GENERAL:
         if (debugLevel>0) System.err.println(">>> "+
             mapDirn[opType]+
             " general substitution cipher using key [" + key + "]");
         // Whitespace separates several keywords. Each keyword makes its own table, and successive
         // letters use the tables in turn.
         StringTokenizer st = new StringTokenizer(key);
         int nKeys = st.countTokens();
         // A key of spaces alone makes no table, and like an empty key leaves the input unchanged.
         if (nKeys==0) return input;
         char[][] trans = new char[nKeys][];

/* Use the codes as substitutions... */
         if (opType==ENCRYPT) {
           for (int i=0; i<nKeys; i++) {
             trans[i] = mkGenKey(st.nextToken());
           }
         }
         else {
           for (int i=0; i<nKeys; i++) {
             trans[i] = invTrans(mkGenKey(st.nextToken()));
           }
         }

         int whichcode = 0;
         for (int i=0; i<inLength; i++) {
           char ch = input.charAt(i);
           if (ch>='A' && ch<='Z') {
             output += Character.toUpperCase(trans[whichcode][ch-'A']);
             // Only the letters A-Z move on to the next table. Digits, spaces, punctuation and
             // accented letters are copied unchanged and keep the current table.
             whichcode = (whichcode+1)%nKeys;
           }
           else if (ch>='a' && ch<='z') {
             output += Character.toLowerCase(trans[whichcode][ch-'a']);
             whichcode = (whichcode+1)%nKeys;
           }
           else output += ch;
         }

       break;
/* Vigenere cipher - each letter is shifted by the value of the
   corresponding keyword letter, the keyword being repeated to match
   the length of the text. Decryption shifts the other way.
 */

       case VIGENERE:
       { if (debugLevel>0) System.err.println(">>> "+
             mapDirn[opType]+
             " Vigenere substitution cipher using key [" + key + "]");
         int keyLen = key.length();

/* Key offsets are added on encryption and subtracted on decryption... */
         int keySign = (opType==ENCRYPT)?1:-1;

/* Key offsets, ie the position of each key char in the base alphabet,
   are calculated once up front... */
         int[] keyIV = new int[keyLen];
         for (int i=0; i<keyLen; i++) {
           // Decryption stores negative offsets so the same loop shifts the other way.
           keyIV[i] = keySign*Math.floorMod(key.charAt(i)-'A', alphaLen);
         }

         int kPos = 0;
         for (int i=0; i<inLength; i++) {
           char ch = input.charAt(i);
           if (ch>='A' && ch<='Z') {
             // Adding alphaLen keeps the sum non-negative before %, since offsets run from -25 to
             // 25. Encrypting 'T' (19) with key 'C' (+2) gives 21, 'V'; decrypting gives 21-2+26 =
             // 45 % 26 = 19, 'T'.
             int j = (ch-'A'+keyIV[kPos]+alphaLen)%alphaLen;
             output += ((char) ('A'+j));
             // The key position advances only on letters, so punctuation does not consume key
             // characters.
             kPos = (kPos+1)%keyLen;
           }
           else if (ch>='a' && ch<='z') {
             int j = (ch-'a'+keyIV[kPos]+alphaLen)%alphaLen;
             output += ((char) ('a'+j));
             kPos = (kPos+1)%keyLen;
           }
           else output += ch;
         }
       }
       break;

/*
Beauford substitution:
Each output letter is (key letter - input letter) mod 26, the key
letters being used repeatedly if the key is shorter than the message.
The same operation both encrypts and decrypts.
*/

       case BEAUFORD:
       { if (debugLevel>0) System.err.println(">>> "+
           mapDirn[opType]+
           " Beauford substitution cipher using key [" + key + "]");

         int keyLen = key.length();
         int[] keyIV = new int[keyLen];

         for (int i=0; i<keyLen; i++) keyIV[i] = Math.floorMod(key.charAt(i)-'A', alphaLen);

         int kPos = 0;
         for (int i=0; i<inLength; i++) {
           char ch = input.charAt(i);
           if (ch>='A' && ch<='Z') {
             // Applying the formula twice gives back the letter, so opType only changes the debug
             // text. Key 'C' on 'T' gives 2-19+26 = 9, 'J', and on 'J' gives 2-9+26 = 19, 'T'.
             int j = (keyIV[kPos]-(ch-'A')+alphaLen)%alphaLen;
             output += ((char) ('A'+j));
             kPos = (kPos+1)%keyLen;
           }
           else if (ch>='a' && ch<='z') {
             int j = (keyIV[kPos]-(ch-'a')+alphaLen)%alphaLen;
             output += ((char) ('a'+j));
             kPos = (kPos+1)%keyLen;
           }
           else output += ch;
         }
       }
       break;

/* Oops... */
       default:
         // An unknown type leaves output empty, so "" is returned.
         System.err.println("substitution: unknown cipher type "+
                             cipherType+" requested.");
    }

    return output;

  }

  // mkGenKey - Makes the "alphabet" string for use in general substitution ciphers
  private static char[] mkGenKey(String keyword) {

    // Entry i is the substitute for letter 'A'+i. Repeated keyword letters are dropped, the unused
    // letters follow in alphabet order, and the buffer is read down columns as wide as the
    // distinct keyword. "CAB" gives CDGJMPSVY AEHKNQTWZ BFILORUX.
    char[] keyCodes = new char[alphaLen];
    char[] buf      = new char[alphaLen];
    keyword = keyword.toUpperCase();
    boolean[] alreadyUsed = new boolean[alphaLen];
    int keyLen = 0, i;

    for (i=0; i<keyword.length(); i++) {
      char ch = keyword.charAt(i);
      if (ch>='A' && ch<='Z' && !alreadyUsed[ch-'A']) {
        buf[keyLen] = ch;
        alreadyUsed[ch-'A'] = true;
        keyLen++;
      }
    }

/* Number of distinct keyword letters, used as the column width below; a
   keyword with none gives the plain alphabet */
    int nKeyChars = Math.max(keyLen, 1);

    for (i=0; i<alphabet.length(); i++) {
      char ch = alphabet.charAt(i);
      if (Character.isLetter(ch) && !alreadyUsed[ch-'A']) {
        buf[keyLen] = ch;
        alreadyUsed[ch-'A'] = true;
        keyLen++;
      }
    }

    int k = 0;
    for (int row=0; row<nKeyChars; row++)
      for (int col=0; col+row<alphaLen; col+=nKeyChars) {
        keyCodes[k] = buf[col+row];
        k++;
      }

    if (debugLevel>0) {
      System.err.println(">>> mkGenKey: "+keyword + " -> " + new String(keyCodes));
    }

    return keyCodes;

  }

  // invTrans - "Inverts" a general substitution table to allow decryption
  //            High speed considerations suggest a table lookup is faster
  //            than to sorting. For small tables, eg 26 characters long,
  //            the time difference will be marginal.
  private static char[] invTrans(char[] encKey) {

    char[] decKey = new char[alphaLen];
    for (int i=0; i<alphaLen; i++) {
        // encKey must hold each of A-Z once. With "CAB", 'A' encrypts to 'C', so decKey['C'-'A']
        // is 'A'.
        decKey[encKey[i]-'A'] = (char) ('A'+i);
    }

    return decKey;

  }

// main - Test method for substitution
  public static void main(String[] args) {

    String inStr, outStr;

    inStr = ""; outStr = "";
    debugLevel = 1;

    inStr = "I know only that I know NOTHING 2 U!";
    String keyWrd = "STARwars";
    System.out.println("### Substitution - General - "+keyWrd);
    outStr = crypt(inStr, keyWrd, GENERAL, ENCRYPT);
    System.out.print(inStr);
    System.out.println(" -> "+outStr);
    inStr  = crypt(outStr, keyWrd, GENERAL, DECRYPT);
    System.out.print(outStr);
    System.out.println(" <- "+inStr);
    System.out.println();

    inStr = "I know only that I know NOTHING 2 U!";
    keyWrd = "STARwars cipHER SplaT";
    System.out.println("### Substitution - General - "+keyWrd);
    outStr = crypt(inStr, keyWrd, GENERAL, ENCRYPT);
    System.out.print(inStr);
    System.out.println(" -> "+outStr);
    inStr  = crypt(outStr, keyWrd, GENERAL, DECRYPT);
    System.out.print(outStr);
    System.out.println(" <- "+inStr);
    System.out.println();

    inStr = "This process CAN also BE expressed 3.";
    keyWrd = "CIPher";
    System.out.println("### Substitution - Vigenere - "+keyWrd);
    outStr = crypt(inStr, keyWrd, VIGENERE, ENCRYPT);
    System.out.print(inStr);
    System.out.println(" -> "+outStr);
    inStr  = crypt(outStr, keyWrd, VIGENERE, DECRYPT);
    System.out.print(outStr);
    System.out.println(" <- "+inStr);
    System.out.println();

    inStr = "This process CAN also BE expressed 3.";
    keyWrd = "cipHER";
    System.out.println("### Substitution - Beauford - "+keyWrd);
    outStr = crypt(inStr, keyWrd, BEAUFORD, ENCRYPT);
    System.out.print(inStr);
    System.out.println(" -> "+outStr);
    inStr  = crypt(outStr, keyWrd, BEAUFORD, DECRYPT);
    System.out.print(outStr);
    System.out.println(" <- "+inStr);
    System.out.println();

  }
}
