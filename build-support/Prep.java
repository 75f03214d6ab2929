// Build support, run by exec-maven-plugin in generate-sources (Java runs this single file from source):
// unpacks the AAR dependencies that dependency:copy-dependencies put in <build>/aars/{main,test}
// (classes.jar and libs/*.jar into the class output folders, res/ for aapt), then runs aapt to make
// R.java for the app and for every library whose R.txt is non-empty, and the resource package
// (resources.ap_) that Robolectric loads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs before compilation with the project base and build directory as arguments. It goes through
 * the main and then the test AAR folders and unpacks each archive into its own folder. Each
 * archive's jars are then unpacked into the class output for that scope, while non-empty
 * main-scope res folders and library packages are collected along the way. From the app manifest
 * and those inputs it builds one aapt package command, and the build fails if aapt exits non-zero.
 * unzip serves both the archive and the jar steps, and jars and manifestPackage read the unpacked
 * AAR layout.
 */
public class Prep {
    public static void main(String[] args) throws Exception {
        // args[0] is the project base (manifest, res and assets live under it) and args[1] the
        // build directory; fewer than two arguments ends in ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), build = Paths.get(args[1]);
        List<String> resDirs = new ArrayList<>();
        // TreeSet drops duplicate package names and keeps them sorted, so the --extra-packages
        // value is the same on every run.
        Set<String> extraPackages = new TreeSet<>();
        for (String scope : new String[] {"main", "test"}) {
            Path aars = build.resolve("aars").resolve(scope);
            Path classes = build.resolve(scope.equals("main") ? "classes" : "test-classes");
            if (!Files.isDirectory(aars)) continue;
            File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
            // Sorted so the unpacking order is stable: when two archives write the same class
            // path, the later file overwrites the earlier one (REPLACE_EXISTING).
            Arrays.sort(files);
            for (File aar : files) {
                // Each AAR gets its own folder named after the file minus .aar, e.g. lib-1.0.aar
                // goes to aar-unpacked/lib-1.0; main and test archives share this parent.
                Path out = build.resolve("aar-unpacked").resolve(aar.getName().replace(".aar", ""));
                unzip(aar.toPath(), out);
                for (Path jar : jars(out)) unzip(jar, classes);
                Path res = out.resolve("res");
                // Only main-scope, non-empty res folders become extra -S inputs, so test AAR
                // resources never reach aapt.
                if (scope.equals("main") && Files.isDirectory(res) && res.toFile().list().length > 0) {
                    resDirs.add(res.toString());
                }
                Path rtxt = out.resolve("R.txt");
                // An empty R.txt means the library has no resources, so no R class is made for its
                // package; manifestPackage throws if the manifest has no package attribute.
                if (scope.equals("main") && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    extraPackages.add(manifestPackage(out.resolve("AndroidManifest.xml")));
                }
            }
        }
        Path gen = build.resolve("generated-sources").resolve("r");
        Files.createDirectories(gen);
        // -f overwrites outputs, -m creates package folders under -J, and --auto-add-overlay lets
        // the library -S folders add resources the app's res does not declare; -I links against
        // framework resources at a fixed system path.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Packages are joined with colons, e.g. {a.b, c.d} gives a.b:c.d, and aapt writes an
        // R.java for each.
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> list = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) list.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) { for (Path j : s) list.add(j); }
        }
        return list;
    }

    /**
     * Takes the first package="..." occurrence in the raw manifest text.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /**
     * Writes each file entry under to, overwriting existing files; directory entries are skipped
     * because parents are created per file, and META-INF entries are never written.
     */
    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize folds ../ parts so the startsWith check can skip entries that would
                // land outside to, e.g. ../../x.
                Path target = to.resolve(e.getName()).normalize();
                if (!target.startsWith(to) || e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
