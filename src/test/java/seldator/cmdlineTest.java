/*
 * Runs the program's command-line mode as a child process through session.run, feeds it typed
 * commands, and checks the text it prints and its exit code; replies cuts that output into one
 * reply per command.
 */
package seldator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The command loop's jobs, each typed into the program as a user would. */
public class cmdlineTest {

  // replies - what each typed command printed, split at the prompts ("<-> " is in usage lines);
  //           [0] is what came before the first prompt
  static String[] replies(String text, String commands) throws Exception {
    // The lookbehind keeps the split off the arrow inside "<->" in a usage line, and limit -1
    // keeps an empty trailing reply, so reply i lines up with command i.
    return session.run(commands, "-c", session.file(text)).split("(?<!<)-> ", -1);
  }

  /**
   * Strips all whitespace so a block layout compares by its letters alone.
   */
  static String letters(String s) {
    return s.replaceAll("\\s", "");
  }

  @Test public void startShowsVersionAndText() throws Exception {
    String out = session.run("q\n", "-c", session.file("HELLO WORLD"));
    assertTrue(out.startsWith("Java Krypto v4.1 "));
    assertTrue(out.contains("HELLO WORLD\nType '?' for help"));
    assertEquals(0, session.exitCode);
  }

  @Test public void unknownFlagPrintsUsage() throws Exception {
    String out = session.run("", "-x");
    assertTrue(out.contains("Unknown flag -x\nseldator [-v] [-c|-g] [filename]"));
    assertEquals(1, session.exitCode);
  }

  @Test public void helpAndQuit() throws Exception {
    String out = session.run("?\nq\np\n", "-c", session.file("HELLO"));
    assertTrue(out.contains("-> Command              Meaning\n?                 - this message."));
    // q ends the loop: the later p never runs, so HELLO appears only once, from the start.
    assertEquals(out.indexOf("HELLO"), out.lastIndexOf("HELLO"));
  }

  @Test public void readAndWrite() throws Exception {
    String other = session.file("OTHER TEXT");
    String saved = session.file("");
    String[] r = replies("HELLO", "r " + other + "\nr missing.txt\nr\nw " + saved + "\n");
    assertEquals("OTHER TEXT\n", r[1]);
    // A missing file leaves the loaded text current and prints it again.
    assertEquals("File Not Found: missing.txt\nOTHER TEXT\n", r[2]);
    assertEquals("Please enter filename.  eg.\n", r[3]);
    // w writes the current text with no trailing newline.
    assertEquals("OTHER TEXT", new String(Files.readAllBytes(Paths.get(saved))));
  }

  @Test public void undoAndReset() throws Exception {
    // Replies: xbc, xyc, undo back to xbc, z back to abc, then undo at the bottom entry rings BEL
    // characters and stays at abc.
    String[] r = replies("abc", "s a x\ns b y\nu\nz\nu\n");
    assertEquals("xbc\n", r[3]);
    assertEquals("abc\n", r[4]);
    assertEquals("\007\007\nabc\n", r[5]);
  }

  @Test public void printAndAlphabets() throws Exception {
    String[] r = replies("ABCDEFG", "p\np 3\np x\np 0\n");
    assertEquals("ABCDEFG\n", r[1]);
    // Letters are dealt in turn to three alphabets: A D G, B E, C F.
    assertEquals("Alphabet 0:\nADG\nAlphabet 1:\nBE\nAlphabet 2:\nCF\n", r[2]);
    assertEquals("p <n>             - display current text (in n alphabets).\n", r[3]);
    assertEquals(r[3], r[4]);
  }

  @Test public void layout() throws Exception {
    String[] r = replies("ABCDEFGHIJK", "l 5 2\np\n");
    // Blocks of 5, two per line; the layout becomes the current text, so p prints it unchanged.
    assertEquals("ABCDE FGHIJ\nK\n\n", r[1]);
    assertEquals("ABCDE FGHIJ\nK\n\n", r[2]);
  }

  @Test public void substituteLetter() throws Exception {
    assertEquals("bbc\n", replies("abc", "s a b\np\n")[2]);
  }

  @Test public void substitutionCiphers() throws Exception {
    // Vigenère adds the key letter: T (19) plus C (2) is 21, V.
    assertEquals("V\n", replies("T", "S -v C\n")[1]);
    String text = "Attack at dawn, 2 men.";
    String[] r = replies(text, "S -g KEY WORD\nS - -g KEY WORD\nS -v LEMON\nS - -v LEMON\n"
                         + "S -b FRED\nS - -b FRED\nS -x KEY\n");
    // Odd replies are encryptions, which must change the text; each following decryption must
    // restore it.
    for (int i = 1; i < 6; i += 2) {
      assertNotEquals(text + "\n", r[i]);
      assertEquals(text + "\n", r[i + 1]);
    }
    assertTrue(r[7].startsWith("S [-] -[gvb] key  - Encrypt or decrypt using substitution."));
    // Accented letters are copied as they are; a keyword with no letters is the plain alphabet.
    String[] accented = replies("Un café", "S -g KEY\nS - -g KEY\nS -g 2,3,1\n");
    assertEquals("Gm dkoé\n", accented[1]);
    assertEquals("Un café\n", accented[2]);
    assertEquals("Un café\n", accented[3]);
  }

  @Test public void transpositionCiphers() throws Exception {
    String text = "attack at dawn the attack";
    String[] r = replies(text, "T -r 2,3,1\nT - -r 2,3,1\nT -c sorcery\nT - -c sorcery\n"
                         + "T -r 1,1\nT -q 2,1\n");
    assertEquals("ttack atdaw nahet ttack a\n\n", r[1]);
    assertEquals(letters(text), letters(r[2]));
    assertNotEquals(letters(text), letters(r[3]));
    assertEquals(letters(text), letters(r[4]));
    assertEquals(letters(text), letters(r[5]));
    assertTrue(r[6].startsWith("T <-> -[rcn] key|perm - Encrypt or decrypt"));
    // A short final block comes back too.
    String[] shortBlock = replies("ABCDE", "T -r 2,3,1\nT - -r 2,3,1\n");
    // BCA comes from the full block, then the short block DE comes back as ED.
    assertEquals("BCAED \n\n", shortBlock[1]);
    assertEquals("ABCDE \n\n", shortBlock[2]);
  }

  @Test public void nihilistTransposition() throws Exception {
    String[] square = replies("ABCD", "T -n 2,1\nt -n 2\n");
    assertEquals("DCBA\n\n", square[1]);
    // The search with period 2 includes 2,1, which undoes the encryption.
    assertTrue(square[2].contains("2,1: ABCD\n"));
    // 25 letters in squares of 16: the last square is short.
    String text = "Now is the Time for all Good Men";
    String[] r = replies(text, "T -n fred\nT - -n fred\n");
    assertNotEquals(letters(text), letters(r[1]));
    assertEquals(letters(text), letters(r[2]));
  }

  @Test public void verboseToggles() throws Exception {
    // Only the first T runs with diagnostics on; they go to System.err, unordered with the prompts.
    String out = session.run("v\nT -r 2,1\nv\nT -r 2,1\n", "-c", session.file("ABCD"));
    assertTrue(out.contains("debugLevel now 1\n"));
    assertTrue(out.contains("debugLevel now 0\n"));
    int at = out.indexOf(">>> encrypt row transposition cipher using perm [2,1]");
    assertTrue(at >= 0);
    // Only one such diagnostic line is allowed, showing the second v turned them off.
    assertEquals(at, out.lastIndexOf(">>> encrypt row"));
  }

  @Test public void fileWithNonAsciiGainsNoNul() throws Exception {
    String saved = session.file("");
    String[] r = replies("café", "p\nw " + saved + "\n");
    assertEquals("café\n", r[1]);
    // The saved bytes, read as UTF-8, must be exactly café, with no extra character.
    assertEquals("café", new String(Files.readAllBytes(Paths.get(saved)), "UTF-8"));
  }

  @Test public void endOfInputEndsTheLoop() throws Exception {
    String out = session.run("p\n", "-c", session.file("HELLO"));
    // Input ends without q; the loop must still finish with exit code 0 and no stack trace.
    assertEquals(0, session.exitCode);
    assertFalse(out.contains("Exception"));
  }
}
