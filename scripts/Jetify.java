/*
 * Rewrites a jar entry by entry: each .class file goes through an ASM ClassRemapper whose Remapper
 * sends every internal class name to map, and every other entry is copied unchanged under the same
 * name. map tries the exact class table first, then the package prefixes, and adds to the shared
 * unmapped set any name still under android/support/. main checks that set only after both streams
 * are closed, so the output jar is complete even when the run ends with an error.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Minimal "jetifier": rewrites references to the old support library
 * (android.support.*) in a jar's classes to their AndroidX names.
 * Usage: java -cp asm.jar:asm-commons.jar Jetify.java IN.jar OUT.jar
 * Prints every android/support name it could not map and exits 2 if any.
 */
public class Jetify {
  static final Map<String, String> CLASSES = new HashMap<>();
  static final String[][] PACKAGES = {
    {"android/support/annotation/", "androidx/annotation/"},
  };
  static {
    CLASSES.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
    CLASSES.put("android/support/v4/app/DialogFragment", "androidx/fragment/app/DialogFragment");
    CLASSES.put("android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity");
    CLASSES.put("android/support/v4/app/FragmentManager", "androidx/fragment/app/FragmentManager");
    CLASSES.put("android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity");
    CLASSES.put("android/support/v7/app/AppCompatDialogFragment", "androidx/appcompat/app/AppCompatDialogFragment");
  }
  static final Set<String> unmapped = new TreeSet<>();

  /**
   * Inner classes follow their outer class: for android/support/v4/app/Fragment$SavedState the
   * base before the first '$' is looked up and the suffix is put back, giving
   * androidx/fragment/app/Fragment$SavedState. Prefixes are matched against the whole name, so
   * android/support/annotation/NonNull becomes androidx/annotation/NonNull.
   */
  static String map(String name) {
    String base = name, suffix = "";
    int d = name.indexOf('$');
    if (d > 0) { base = name.substring(0, d); suffix = name.substring(d); }
    String m = CLASSES.get(base);
    if (m != null) return m + suffix;
    for (String[] p : PACKAGES) if (name.startsWith(p[0])) return p[1] + name.substring(p[0].length());
    if (name.startsWith("android/support/")) unmapped.add(name);
    return name;
  }

  public static void main(String[] a) throws Exception {
    Remapper r = new Remapper() { @Override public String map(String n) { return Jetify.map(n); } };
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] b = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          ClassReader cr = new ClassReader(b);
          // Flags 0 recompute nothing, so ASM never has to load other classes; the remapper only
          // renames, so the frames and sizes it reads are still valid.
          ClassWriter cw = new ClassWriter(0);
          cr.accept(new ClassRemapper(cw, r), 0);
          b = cw.toByteArray();
        }
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(b);
        out.closeEntry();
      }
    }
    if (!unmapped.isEmpty()) { System.err.println("Jetify: unmapped in " + a[0] + ": " + unmapped); System.exit(2); }
  }
}
