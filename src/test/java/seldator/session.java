package seldator;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the program in a process of its own, as its users do, with the typed commands on its
 * input; seldator_2 keeps its stdin reader in a static field, so one JVM holds one session.
 */
class session {
  static int exitCode;

  // run - what the program printed, stdout and stderr together
  static String run(String input, String... args) throws Exception {
    // The directory seldator_2 was loaded from, so the child runs the classes under test.
    String classes =
      new File(seldator_2.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    List<String> cmd = new ArrayList<String>(Arrays.asList(
      System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
      "-cp", classes, "seldator.seldator_2"));
    cmd.addAll(Arrays.asList(args));
    // stderr joins stdout, so debug lines land in the returned text.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Closing stdin after the commands gives the end of input that ends the loop.
    try (OutputStream in = p.getOutputStream()) {
      in.write(input.getBytes(StandardCharsets.UTF_8));
    }
    // Output is read in full before waitFor, so a full pipe cannot stall the child.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    exitCode = p.waitFor();
    return out;
  }

  // file - a temporary file holding text, for the program to read
  static String file(String text) throws Exception {
    File f = File.createTempFile("seldator", ".txt");
    f.deleteOnExit();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f.getPath();
  }
}
