/*
 * Checks the analysis commands in two ways: through a separate program run via
 * cmdlineTest.replies, whose element 1 is the reply to the first command, and by calling the
 * analysis methods directly.
 */
package seldator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The analysis commands f, g, i, k and t, and the rules they rest on. */
public class analysisTest {

  @Test public void frequencyCounts() throws Exception {
    String r = cmdlineTest.replies("AAB", "f\n")[1];
    assertTrue(r.startsWith("A\t2\t\nB\t1\t\nC\t0\t\n"));
    assertTrue(r.endsWith("Z\t0\t\nTOTALS\t3\t\n"));
  }

  @Test public void frequencyGraphs() throws Exception {
    String[] lines = cmdlineTest.replies("AAB", "g\n")[1].split("\n");
    assertEquals("", lines[0]);
    assertEquals("*", lines[1].trim());
    assertEquals("* *", lines[2].trim());
    assertTrue(lines[3].startsWith("A B C D"));
  }

  /**
   * ABAB whole: A and B twice each give (2+2)/(4*3) = 1/3; with period 2 the alphabets AA and BB
   * each give 2/2 = 1.
   */
  @Test public void indexOfCoincidence() throws Exception {
    String[] r = cmdlineTest.replies("ABAB", "i\ni 2\n");
    assertEquals("IC is 0.33333334\n", r[1]);
    assertEquals("IC [0] is 1.0\nIC [1] is 1.0\n", r[2]);
  }

  @Test public void kasiskiExamination() throws Exception {
    // Letters only: ABCXYZABCQQABC puts ABC at 0, 6 and 11; the distances 6 and 5 are divided by
    // 2, 3, 5 and 6 once each, and by 4 and 7 not at all.
    String r = cmdlineTest.replies("ABC xyz ABC qq ABC", "k 3\n")[1];
    assertTrue(r.startsWith("ABC at 0 6 11  distances 6 5\nFactor\tDistances\n2\t1\n3\t1\n4\t0\n5\t1\n6\t1\n7\t0\n"));
  }

  @Test public void transpositionSearch() throws Exception {
    String r = cmdlineTest.replies("attack at dawn the attack", "T -r 2,3,1\nt -r 3 theatt\n")[2];
    assertEquals("2,3,1: attackatdawntheattack\n", r);
  }

  @Test public void periodThatIsNotAPositiveNumberPrintsUsage() throws Exception {
    // Replies 1 to 5 answer non-numeric arguments and replies 6 to 10 zero or negative ones, and
    // each pair must print the same usage.
    String[] r = cmdlineTest.replies("ABC", "f x\ng x\ni x\nk x\nt -r x\nf 0\ng -1\ni 0\nk -1\nt -r -1\n");
    for (int i = 1; i <= 5; i++) assertEquals(r[i], r[i + 5]);
    assertEquals("f <p>             - display frequency counts (for period p).\n", r[1]);
    assertEquals("g <p>             - display frequency graphs (for period p).\n", r[2]);
    assertEquals("i <p>             - calculates the index of coincidence (for period p).\n", r[3]);
    assertEquals("k [seqlen]        - perform kasiski method on text for length seqlen.\n", r[4]);
    assertTrue(r[5].startsWith("t -[rcn] n regexp   - look for transpositions of period n."));
  }

  @Test public void lettersAreDealtSkippingNonLettersAndFoldingCase() {
    // a goes to alphabet 0, B to 1, c back to 0; the dash, space and bang are skipped without
    // advancing.
    int[][] freq = analysis.freqCount("a-B c!", 2);
    assertEquals(1, freq[0]['A' - 'A']);
    assertEquals(1, freq[0]['C' - 'A']);
    assertEquals(1, freq[1]['B' - 'A']);
    assertEquals(3, freq[0][0] + freq[0][2] + freq[1][1]);
  }

  @Test public void indexOfCoincidenceBounds() {
    assertArrayEquals(new float[] {1.0f}, analysis.calcIC("AAAA", 1), 0);
    assertArrayEquals(new float[] {0.0f}, analysis.calcIC("ABCD", 1), 0);
    // Alphabet 0 holds a and A, giving 2/2 = 1; alphabet 1 holds B alone and keeps 0.
    assertArrayEquals(new float[] {1.0f, 0.0f}, analysis.calcIC("aBA", 2), 0);
  }

  @Test public void kasiskiIgnoresCaseAndNonLetters() {
    assertTrue(analysis.kasiski("abc, ABC", 3).startsWith("ABC at 0 3  distances 3\n"));
    assertEquals("No sequence of 3 letters repeats.", analysis.kasiski("ABCDEF", 3));
  }

  @Test public void searchListsEveryPermutationOrTheMatches() {
    // With no pattern every permutation of three positions is listed, 3! = 6 lines.
    assertEquals(6, analysis.perm("ABC", 3, null, transposition.ROW).split("\n").length);
    assertEquals("2,1,3: BAC", analysis.perm("ABC", 3, "^B.C", transposition.ROW));
    // "(B" is no regular expression, so it is looked for as plain text.
    assertEquals("1,2,3: A(B\n3,1,2: (BA", analysis.perm("A(B", 3, "(B", transposition.ROW));
  }
}
