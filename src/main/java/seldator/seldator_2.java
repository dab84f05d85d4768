/*
 * Program entry point and console front end for studying a cipher text: main reads flags and an
 * optional file, copies the verbose level into the other classes, then opens the gui window or
 * runs cmdline. cmdline keeps versions of the text on a stack: commands that change it push the
 * result, 'u' pops back, 'z' restarts from the text last loaded, and analysis commands only read
 * the top. The helpers here read and write files, parse numeric arguments and lay out frequency
 * tables, graphs and alphabets; the counting and searching are done in analysis, and the ciphers
 * in substitution and transposition.
 */
package seldator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.JFrame;

public class seldator_2
{
  private static String usage =
    "seldator [-v] [-c|-g] [filename]\n"+
    "use or analyse classical substitution or transpostion ciphers\n"+
    "with either a command-line [-c] or GUI interface [-g],\n"+
    "on supplied file, with verbose diagnostics [-v] if desired.\n";
  /**
   * Defaults to the window when there are no arguments; any argument switches to the console
   * unless -g is among the flags.
   */
  private static boolean runGui = true;
  private static int debugLevel = 0;
  static String version = "v4.1";

  private static BufferedReader stdin =
    new BufferedReader (new InputStreamReader (System.in),1);
  /**
   * Returns the next console line trimmed; on an IOException it returns the empty string, and at
   * end of input null.
   */
  public static String readLine() {
    String line = "";
    try {
      line = stdin.readLine();
      if (line != null) line = line.trim();		// remove extra white space
    } catch (IOException ex) {
      if (debugLevel > 0)
	System.err.println("IOException: "+ex.getMessage());
    }
    return line;
  }

  public static void printHelpScreen () {
    String help = "";
    help += "Command              Meaning\n";
    help += "?                 - this message.\n";
    help += "q                 - exit.\n";
    help += "v                 - toggle verbose displays.\n";
    help += "r [file]          - enter code from file.\n";
    help += "w [file]          - write code to file.\n";
    help += "u                 - undo previous modification.\n";
    help += "z                 - reset the code to its initial state.\n";
    help += "\n";
    help += "f <p>             - display frequency counts (for period p).\n";
    help += "g <p>             - display frequency graphs (for period p).\n";
    help += "i <p>             - calculates the index of coincidence (for period p).\n";
    help += "k [seqlen]        - perform kasiski method on text for length seqlen.\n";
    help += "l [b B]           - display in (b) block with (B)blocks per line.\n";
    help += "p <n>             - display current text (in n alphabets).\n";
    help += "\n";
    help += "S <-> -[gvb] key  - Encrypt or decrypt using specified\n";
    help += "                    general, vigenere, beauford substitution cipher, given key.\n";
    help += "s [ch1] [ch2]     - substitute ch2 for ch1.\n";
    help += "\n";
    help += "T <-> -[rcn] key|perm - Encrypt or decrypt using specified\n";
    help += "                    row, column, nihilist cipher, given keyword or perm.\n";
    help += "t -[rcn] n regexp - look for row/col transpositions of period n\n";
    help += "                    optionally matching regular expression or text.\n";
    help += "\n";
    System.out.println(help);
  }

  /**
   * Reads the whole file into one string, or returns "" if it is missing or unreadable. The buffer
   * is sized from the file length in bytes and filled by a single read; with multi-byte characters
   * fewer characters than bytes are read, and only those are kept.
   */
  public static String readFile(String fn) {
    File fi = new File(fn);
    String str = "";
    try (FileReader fr = new FileReader(fi)) {
      int length = (int) fi.length();
      char[] buf = new char[length];
      str = new String(buf, 0, fr.read(buf, 0, length));
    } catch (FileNotFoundException x) {
      System.out.println("File Not Found: "+fn);
    } catch (IOException ex) {
      System.out.println("IOException: "+ex.getMessage());
    }
    return str;
  }
  /**
   * Writes msg to fn, replacing any existing file; returns false after printing the IOException,
   * though the 'w' command ignores the result.
   */
  public static boolean saveFile(String fn, String msg) {
    try (FileWriter writer = new FileWriter(fn)) {
      writer.write(msg,0,msg.length());
      return true;
    } catch (IOException ex) {
      System.out.println("IOException: " + ex.getMessage());
      return false;
    }
  }

  /**
   * A period, sequence length or count that the user typed: a number of 1 or more. Anything else
   * throws a NumberFormatException, which the callers answer with the command's usage line.
   */
  static int parsePeriod(String s) {
    // parseInt rejects non-digits and values outside int range; the extra check also rejects 0 and
    // negatives, so every period passed on from the commands is positive.
    int n = Integer.parseInt(s);
    if (n < 1) throw new NumberFormatException("below 1: "+s);
    return n;
  }

  /**
   * The frequency count table that 'f' prints: a row for each letter, a column for each of period
   * alphabets, then their TOTALS.
   */
  public static String freqTable(String msg, int period) {
    String out = "";
    // The table is read as freq[alphabet][letter], letter i printed as 'A'+i; the row count is
    // taken from freq[0], so every alphabet is expected to have the same number of letter slots.
    int[][] freq = analysis.freqCount(msg, period);
    int[] total = new int[freq.length];
    // display output
    for (int x=0; x<freq.length; x++) total[x] = 0;
    // Example with period 2: if 'E' occurs 3 times in alphabet 0 and once in alphabet 1, the row
    // is "E\t3\t1\t" and 3 and 1 are added to the column totals.
    for(int i = 0; i < freq[0].length; i++) {
      out += ((char) ('A'+i))+"\t";
      for (int x=0; x<freq.length; x++) {
	out += freq[x][i]+"\t";
	total[x] += freq[x][i];
      }
      out += "\n";
    }
    out += "TOTALS\t";
    for (int x=0; x<freq.length; x++)
      out += total[x]+"\t";
    return out + "\n";
  }

  /**
   * The frequency graphs that 'g' prints, one for each of period alphabets.
   */
  public static String freqGraph(String msg, int period) {
    String out = "";
    int[][] freq = analysis.freqCount(msg, period);
    // display graph
    for (int x=0; x<freq.length; x++) {
      out += "\n";
      // The tallest count decides how many rows the graph has; an alphabet with no letters has
      // height 0 and prints only its letter line.
      int height = 0;
      for(int i = 0; i < freq[x].length; i++) {
	if (freq[x][i] > height) height = freq[x][i];
      }
      // Rows go from the top down, and a letter shows '*' on row y when its count is at least y;
      // counts A=2, B=0, C=1 give "*     ", then "*   * ", then "A B C ".
      for(int y = height; y > 0; y--) {
	for(int i = 0; i < freq[x].length; i++) {
	  if (freq[x][i] >= y)
	    out += "* ";
	  else
	    out += "  ";
	}
	out += "\n";
      }
      for(int i = 0; i < freq[x].length; i++) {
	out += ((char) ('A'+i))+" ";
      }
      out += "\n";
    }
    return out;
  }

  /**
   * The text that 'p n' prints: the letters split into period alphabets.
   */
  public static String alphabets(String msg, int period) {
    String out = "";
    // split the letters into period alphabets
    String[] buf = new String[period];
    // Letters are dealt round-robin: with period 3, the text "ABCDEFG" gives "ADG", "BE",
    // "CF". Non-letters are skipped and do not advance the alphabet. Callers pass a period of 1
    // or more.
    for (int i=0; i<period; i++)
      buf[i] = "";
    int len = msg.length();
    int currentBlock = 0;
    for (int i=0; i<len; i++) {
      if (Character.isLetter(msg.charAt(i))) {
	buf[currentBlock] = buf[currentBlock] + msg.charAt(i);
	currentBlock = (currentBlock+1) % period; 
      }
    }
    
    for (int i=0; i<period; i++)
      out += "Alphabet "+i+":\n"+buf[i]+"\n";
    return out;
  }

  /**
   * Reads commands until 'q' or end of input. The stack is never left empty: it starts with
   * startFile, 'r' and 'z' rebuild it with one entry, 'u' refuses to pop the last one, and the
   * other commands only push or peek, so peek always has a text.
   */
  public static void cmdline(String startFile) {
    boolean quit = false;
    Stack hist = new Stack();
    String oldFile = "";
    // The starting text is pushed even when empty so peek works; it is printed only if there is
    // some.
    hist.push(startFile);
    if (startFile.length() > 0) {
      oldFile = startFile;
      System.out.println(hist.peek());
    }
    System.out.println("Type '?' for help");

    while (!quit) {
      System.out.print("-> ");
      String line = readLine();
      if (line == null) break;	// end of input ends the loop, as 'q' does
      // A blank line has no tokens and just shows the prompt again.
      StringTokenizer tok = new StringTokenizer(line);
      int toknum = tok.countTokens();
      if (toknum > 0) {
	// commands are selected by their first character
	String cmd = tok.nextToken();
	// Only the first character counts, so "quit" acts as 'q' and "find" as 'f'.
	switch (cmd.charAt(0)) {
	case '?':
	  printHelpScreen();
	  break;
	case 'f':
	  {
	    boolean bad = false;
	    String msg = "";
	    int period = 1;
	    // Whitespace is removed before counting; without a period argument the whole text is one
	    // alphabet.
	    msg = (String) hist.peek();
	    msg = transposition.removeWhiteSpace(msg);
	    if (toknum >= 2) {
	      try {
		period = parsePeriod(tok.nextToken());
	      } catch (NumberFormatException e) {
		bad = true;
	      }
	    }
	    
	    if (!bad) {
	      System.out.print(freqTable(msg, period));
	    }
	    if (bad) {
	      System.out.println("f <p>             - display frequency counts (for period p).");
	    }
	  }
	  break;
	case 'g':
	  {
	    boolean bad = false;
	    String msg = "";
	    int period = 1;
	    msg = (String) hist.peek();
	    msg = transposition.removeWhiteSpace(msg);
	    if (toknum >= 2) {
	      try {
		period = parsePeriod(tok.nextToken());
	      } catch (NumberFormatException e) {
		bad = true;
	      }
	    }
	    if (!bad) {
	      System.out.print(freqGraph(msg, period));
	    }
	    if (bad) {
	      System.out.println("g <p>             - display frequency graphs (for period p).");
	    }
	  }
	  break;
	case 'i':
	  {
	    boolean bad = false;
	    String msg = "";
	    msg = (String) hist.peek();
	    // Unlike f, g and p, the IC is computed on the text as it stands; with a period one value
	    // is printed for each alphabet.
	    if (toknum == 1) {
	      float[] ic = analysis.calcIC(msg,1);
	      System.out.println("IC is " + ic[0]);
	    } else {
	      int period = 1;
	      try {
		period = parsePeriod(tok.nextToken());
		float[] ic = analysis.calcIC(msg,period);
		for (int i=0; i<period; i++)
		  System.out.println("IC ["+i+"] is " + ic[i]);
	      } catch (NumberFormatException e) {
		bad = true;
	      }
	    }
	    if (bad) {
	      System.out.println("i <p>             - calculates the index of coincidence (for period p).");
	    }
	  } break;
	case 'k':
	  {
	    boolean bad = false;
	    // A sequence length is required here, although the help shows it in brackets.
	    if (toknum < 2) bad = true;
	    else {
	      int period = 1;
	      try {
		period = parsePeriod(tok.nextToken());
		System.out.println(analysis.kasiski((String) hist.peek(), period));
	      } catch (NumberFormatException e) {
		bad = true;
	      }
	    }
	    if (bad) System.out.println("k [seqlen]        - perform kasiski method on text for length seqlen.");
	  }
	  break;
	case 'l':
	  {
	    boolean bad = false;
	    // Both numbers are required and go to reformat without the parsePeriod range check; the
	    // reformatted text is pushed, so 'u' undoes the layout.
	    if (toknum < 3) bad = true;
	    int blklen=0, blkline=0;
	    if (!bad) { 
	      try {
		blklen = Integer.parseInt(tok.nextToken());
		blkline = Integer.parseInt(tok.nextToken());
	      } catch (NumberFormatException e) { bad = true; }
	    }
	    if (!bad) {
	      String msg = transposition.reformat((String)hist.peek(), blklen, blkline);
	      System.out.println(msg);
	      hist.push(msg);
	    }
	    if (bad) System.out.println("l [b B]           - display in (b) block with (B)blocks per line.");
	  }
	  break;
	case 'p':
	  {
	    boolean bad = false;
	    if (toknum > 1) {
	      String msg = (String)hist.peek();
	      msg = transposition.removeWhiteSpace(msg);
	      int period = 1;
	      try {
		period = parsePeriod(tok.nextToken());
		System.out.print(alphabets(msg, period));
	      } catch (NumberFormatException e) {
		bad = true;
	      }
	    } else {
	      // Without a count the current text is printed as it stands.
	      System.out.println(hist.peek());
	    }
	    if (bad) {
	      System.out.println("p <n>             - display current text (in n alphabets).");
	    }
	  }
	  break;
	case 'q':
	  quit = true;
	  break;
	case 'r':
	  if (toknum >= 2) {
	    String fn = tok.nextToken();
	    fn = fn.trim();
	    String msg = readFile(fn);
	    // readFile returns "" for a missing, unreadable or empty file, which leaves the history
	    // alone; a loaded file replaces the whole history, so undo cannot go back past it, and it
	    // becomes the text 'z' returns to.
	    if (msg.length() > 0) {
	      hist = new Stack();
	      hist.push(msg);
	      oldFile = msg;
	    }
	    System.out.println(hist.peek());
	  } else {
	    System.out.println("Please enter filename.  eg.");
	    System.out.println("-> r data.txt");
	  } break;
	case 's':
	  {
	    boolean bad = false;
	    if (toknum < 3) bad = true;
	    if (! bad) {
	      // Only the first character of each token is used, and every occurrence is replaced,
	      // case-sensitively; e.g. "s Q e" turns "QXQ" into "eXe" as a new version.
	      char x = tok.nextToken().charAt(0);
	      char y = tok.nextToken().charAt(0);
	      hist.push(((String) hist.peek()).replace(x,y));
	    }
	    if (bad) {
	      System.out.println("s <ch1> <ch2>     - substitute ch2 for ch1.");
	    }
	  } break;
	case 't':
	  {
	    int cipherType = -1;
	    boolean bad = false;
	    String pattern = null;
	    String msg = (String) hist.peek();
	    int period = 0;
	    // Needs a type flag and a period; the optional fourth token is the pattern, and the search
	    // result is printed without changing the history.
	    if (toknum >= 3) {
	      String param = tok.nextToken();
	      // The flag picks the transposition type that analysis.perm searches.
	      if (param.equals("-r")) cipherType = transposition.ROW;
	      else if (param.equals("-c")) cipherType = transposition.COLUMN;
	      else if (param.equals("-n")) cipherType = transposition.NIHILIST;
	      else bad = true;
	      if (!bad) {
		try {
		  period = parsePeriod(tok.nextToken());
		  if (toknum >= 4) {
		    pattern = tok.nextToken();
		  }
		  System.out.println(analysis.perm(msg, period, pattern, cipherType));
		} catch (NumberFormatException e) {
		  bad = true;
		}
	      }
	    }
	    if (bad) {
	      System.out.println("t -[rcn] n regexp   - look for transpositions of period n.");
	      System.out.println("                    Match with regexp.");
	    }
	  } break;
	case 'z':
	  // All versions are dropped and the history restarts from the starting or last loaded text.
	  hist = new Stack();
	  hist.push(oldFile);
	  System.out.println(hist.peek());
	  break;
	case 'u':
	  // Popping the only version would empty the stack, so it is pushed back and two bell
	  // characters are printed instead.
	  if (!hist.empty()) {
	    String msg = (String) hist.pop();
	    if (hist.empty()) {
	      hist.push(msg);
	      System.out.println("\007\007");
	    }
	  }
	  System.out.println(hist.peek());
	  break;
	case 'v':
	  // Toggles between 0 and 1 only, so a level above 1 from repeated -v flags drops to 0.
	  debugLevel = (debugLevel==0)? 1:0;
	  transposition.debugLevel = debugLevel;
	  substitution.debugLevel = debugLevel;
	  gui.debugLevel = debugLevel;
	  analysis.debugLevel = debugLevel;
	  System.out.println("debugLevel now " + debugLevel);
	  break;
	case 'w':
	  if (toknum >= 2) {
	    String filename = tok.nextToken();
	    filename = filename.trim();
	    // Writes the current version; a failure is reported only by saveFile's printed message.
	    saveFile(filename, (String) hist.peek());
	  } else {
	    System.out.println("Please enter filename.  eg.");
	    System.out.println("-> w data.txt");
	  }
	  break;
	// The position of default among the cases does not matter in a switch, so 'S' and 'T' below
	// are still matched.
	default:
	  System.out.println("Type '?' for help");
	  break;
	case 'S': // substitution
	  {
	    boolean minus = false; // minus or plus key?
	    int cipherType = -1;
	    String msg;
	    String key = "";
	    boolean bad = false;
	    msg = (String) hist.peek();
	    if (msg.length() > 0) {
	      if (toknum >= 3) {
		String curr = tok.nextToken();
		// A lone "-" before the flag selects decryption and uses up a token, so four tokens are
		// then needed; e.g. "S - -v KEY" decrypts with the Vigenere cipher and key KEY.
		if (curr.equals("-")) { // key minus
		  minus = true;
		  curr = tok.nextToken();
		  if (toknum < 4) bad = true;
		}
		if (curr.equals("-g")) cipherType = substitution.GENERAL;
		else if (curr.equals("-v")) cipherType = substitution.VIGENERE;
		else if (curr.equals("-b")) cipherType = substitution.BEAUFORD;
		else bad = true;
		if (!bad) {
		  key = tok.nextToken();
		  // For the general cipher the remaining tokens are joined with single spaces, so
		  // the key may contain spaces.
		  if (cipherType == substitution.GENERAL) {
		    while (tok.hasMoreTokens()) 
		      key += " "+tok.nextToken();
		  }
		}
		// An empty key, including after an unknown flag, is reported as bad; a good result is
		// pushed as a new version and printed.
		if (key.length() > 0) {
		  hist.push(substitution.crypt(msg, key, cipherType,
					       minus? substitution.DECRYPT : substitution.ENCRYPT));
		  System.out.println(hist.peek());
		} else {
		  bad = true;
		}
	      } else {
		bad = true;
	      }
	    }
	    else {
	      System.out.println("Please type in a message.");
	    }
	    if (bad) {
	      System.out.println("S [-] -[gvb] key  - Encrypt or decrypt using substitution.");
	      System.out.println("                  - general, vigenere, beauford.");
	    }
	  }
	  break;
	case 'T': // transposition
	  {
	    boolean minus = false; // minus or plus key?
	    int cipherType = -1;
	    String msg;
	    boolean bad = false;
	    String key = "";
	    msg = (String) hist.peek();
	    if (msg.length() > 0) {
	      if (toknum >= 3) {
		String curr = tok.nextToken();
		if (curr.equals("-")) { // key minus
		  minus = true;
		  curr = tok.nextToken();
		  if (toknum < 4) bad = true;
		}
		if (curr.equals("-r")) cipherType = transposition.ROW;
		else if (curr.equals("-c")) cipherType = transposition.COLUMN;
		else if (curr.equals("-n")) cipherType = transposition.NIHILIST;
		else bad = true;
		if (!bad) {
		  // The transposition key is always the single next token; further tokens are ignored.
		  key = tok.nextToken();
		}
		if (key.length() > 0) {
		  hist.push(transposition.crypt(msg, key, cipherType,
						minus? transposition.DECRYPT : transposition.ENCRYPT));
		  System.out.println(hist.peek());
		} else {
		  bad = true;
		}
	      } else {
		bad = true;
	      }
	    }
	    else {
	      System.out.println("Please type in a message.");
	    }
	    if (bad) {
	      System.out.println("T <-> -[rcn] key|perm - Encrypt or decrypt using specified");
	      System.out.println("                    row, column, nihilist cipher, given keyword or perm.");
	    }
	  }
	  break;
	}
      }
    }
  }

  public static void main (String[] args) {
    String fn = null;
    // Flags are read in order, so of -c and -g the later one wins; the first argument not starting
    // with "-" is the file name and stops parsing, so anything after it is ignored.
    if (args.length > 0) runGui = false; // if we have any args assume not gui
    // parse args
    for (int i=0; i<args.length; i++) {
      if (! args[i].startsWith("-")) {
	fn = args[i];
	break;
      } else if (args[i].equals("-c")) {
	runGui = false;
      } else if (args[i].equals("-g")) {
	runGui = true;
      } else if (args[i].equals("-v")) {
	debugLevel++;
      } else {
	System.out.println("Unknown flag "+args[i]);
	System.out.println(usage);
	System.exit(1);
      }
    }
    // The verbose level is copied into the other classes' static fields before any of them run.
    transposition.debugLevel = debugLevel;
    substitution.debugLevel = debugLevel;
    gui.debugLevel = debugLevel;
    analysis.debugLevel = debugLevel;

    String msg = null;
    if (fn != null) {
      fn = fn.trim();
      // A missing or unreadable file gives "", so the program starts with empty text.
      msg = readFile(fn);
    } else {
      fn = "";
      msg = "";
    }

    if (! runGui) { // not gui, run cmd line
      System.out.println("Java Krypto " + version + " " + fn);
      cmdline(msg);
    } else {
      // Asks the macOS look and feel to put the menu bar at the top of the screen; it is set
      // before the window is created.
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      JFrame frame = new gui(msg);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      //Display the window.
      frame.show();
    }
  }
}
