package seldator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**

Class: analysis - frequency counts, index of coincidence, Kasiski
examination and transposition search

<p>
*/

public class analysis
{

  static int debugLevel = 0;

// freqCount - counts the letters A-Z, either case, in each of period
//             alphabets. Letters are dealt to the alphabets in turn;
//             a non-letter is skipped and does not advance the alphabet.
  static int[][] freqCount(String msg, int period) {

    // period must be at least 1: with 0 the first letter can be neither counted nor dealt, and a
    // negative period cannot size the array.
    int[][] freq = new int[period][26];
    int currentBlock = 0;
    for (int i=0; i<msg.length(); i++) {
      char ch = msg.charAt(i);
      if (Character.isLetter(ch)) {
        ch = Character.toUpperCase(ch);
        // A letter outside A-Z, such as an accented one, is not counted. It still takes its turn
        // and moves on to the next alphabet.
        if (ch>='A' && ch<='Z') freq[currentBlock][ch-'A']++;
        currentBlock = (currentBlock+1) % period;
      }
    }
    if (debugLevel>0)
      System.err.println(">>> freqCount: "+msg.length()+" characters in "+period+" alphabets");
    return freq;

  }

// calcIC - index of coincidence of each alphabet: the sum of n(n-1)
//          over A-Z, divided by N(N-1) for the N letters of the alphabet.
  static float[] calcIC(String msg, int period) {

    int[][] freq = freqCount(msg, period);
    float[] ic = new float[period];
    for (int x=0; x<period; x++) {
      int sum = 0, letters = 0;
      for (int i=0; i<26; i++) {
        // For ABAB as one alphabet, A and B each add 2*1, so sum is 4 over 4*3, an IC of 0.333.
        sum += freq[x][i]*(freq[x][i]-1);
        letters += freq[x][i];
      }
      // An alphabet of fewer than two letters has no pairs, and its IC stays 0.
      if (letters > 1) ic[x] = (float) sum / (letters*(letters-1));
      if (debugLevel>0)
        System.err.println(">>> calcIC: alphabet "+x+" has "+letters+" letters, IC "+ic[x]);
    }
    return ic;

  }

// kasiski - lists each sequence of seqlen letters that occurs more than
//           once, where it occurs and the distances between successive
//           occurrences, then how many of those distances each factor
//           from 2 to 20 divides.
  static String kasiski(String msg, int seqlen) {

    // Only letters are kept, so positions count letters alone. In "ABC xyz ABC" the second ABC is
    // at 6.
    String letters = "";
    for (int i=0; i<msg.length(); i++) {
      if (Character.isLetter(msg.charAt(i)))
        letters += Character.toUpperCase(msg.charAt(i));
    }

    // Positions of every sequence, in the order each is first seen.
    Map<String, List<Integer>> seen = new LinkedHashMap<String, List<Integer>>();
    // A text shorter than seqlen yields no sequences. Overlapping occurrences are all kept, since
    // i steps by one.
    for (int i=0; i+seqlen<=letters.length(); i++) {
      String seq = letters.substring(i, i+seqlen);
      if (!seen.containsKey(seq)) seen.put(seq, new ArrayList<Integer>());
      seen.get(seq).add(i);
    }

    String output = "";
    // Indexed directly by factor, so slots 0 and 1 stay unused.
    int[] factors = new int[21];
    for (Map.Entry<String, List<Integer>> e : seen.entrySet()) {
      List<Integer> at = e.getValue();
      if (at.size() < 2) continue;
      String positions = " "+at.get(0), distances = "";
      for (int j=1; j<at.size(); j++) {
        // Positions rise with i, so each distance is positive and measured from the previous
        // occurrence only.
        int dist = at.get(j)-at.get(j-1);
        positions += " "+at.get(j);
        distances += " "+dist;
        // One distance counts for every factor it divides: 6 adds to 2, 3 and 6.
        for (int f=2; f<=20; f++)
          if (dist % f == 0) factors[f]++;
      }
      output += e.getKey()+" at"+positions+"  distances"+distances+"\n";
    }
    if (debugLevel>0)
      System.err.println(">>> kasiski: "+letters.length()+" letters, "+seen.size()+
                         " sequences of length "+seqlen);

    // Each repeating sequence adds a line, so empty output means none repeats and no factor table
    // is shown.
    if (output.length() == 0)
      return "No sequence of "+seqlen+" letters repeats.";
    output += "Factor\tDistances\n";
    for (int f=2; f<=20; f++)
      output += f+"\t"+factors[f]+"\n";
    return output;

  }

// perm - decrypts msg with every permutation of 1..period and lists the
//        results, or only those in which pattern is found. The perm is
//        printed as the numeric key that T takes.
  static String perm(String msg, int period, String pattern, int type) {

    Pattern regexp = null;
    if (pattern != null) {
      try { regexp = Pattern.compile(pattern); }
      catch (PatternSyntaxException ex) {
        // Text that is not a regular expression is looked for as it stands.
        regexp = Pattern.compile(Pattern.quote(pattern));
      }
    }
    if (debugLevel>0)
      System.err.println(">>> perm: "+transposition.mapType[type]+" transpositions of period "+
                         period+" matching ["+pattern+"]");
    List<String> found = new ArrayList<String>();
    // Values run 1..period, so slot 0 of used is never set. Period 3 gives 3! = 6 candidate keys.
    permute(msg, new int[period], new boolean[period+1], 0, regexp, type, found);
    return String.join("\n", found);

  }

// permute - fills keyPerm from position pos on with the unused values,
//           and decrypts with each whole permutation.
  private static void permute(String msg, int[] keyPerm, boolean[] used, int pos,
                              Pattern regexp, int type, List<String> found) {

    // Values are tried in rising order, so results come out sorted by key, 1,2,3 first.
    for (int v=1; v<=keyPerm.length; v++) {
      if (used[v]) continue;
      keyPerm[pos] = v;
      if (pos < keyPerm.length-1) {
        used[v] = true;
        permute(msg, keyPerm, used, pos+1, regexp, type, found);
        used[v] = false;
      } else {
        String text = transposition.crypt(msg, keyPerm, type, transposition.DECRYPT);
        // find() matches anywhere in the text. Anchor with ^ to match only the start.
        if (regexp == null || regexp.matcher(text).find()) {
          String key = ""+keyPerm[0];
          for (int i=1; i<keyPerm.length; i++) key += ","+keyPerm[i];
          found.add(key+": "+text);
        }
      }
    }

  }
}
