/*
 * Prepares what the Maven compile and the Robolectric tests need from the app's AARs, in one
 * ordered pass through main. Each AAR is unpacked, and its jars are flattened into one class tree,
 * with remap renaming support-library types. The AARs' values XML is patched by fixValues and
 * their ids are gathered into one file, so that a single aapt run can compile the app's resources
 * and the libraries' resources together. aapt's merged R.txt then drives writeLibraryR, and each
 * step reads what the step before it wrote.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * The Android part of the Maven build (run by exec-maven-plugin in generate-sources):
 * unpacks every AAR listed in target/aars.txt, puts their classes in target/aar-classes,
 * runs Debian's aapt on the app's res and the AARs' res, writes R for each library from
 * the merged ids and the config Robolectric reads.
 * Arguments: project dir, target dir, framework-res.apk.
 */
public class AndroidBuild {

    /**
     * Library manifests that declare this package get no R from writeLibraryR, and the test config
     * passes it as the custom package.
     */
    static final String APP_PACKAGE = "com.fenmera.lifes.gcw";

    // The SmartRefreshLayout AARs on Central are built on the support library: their names map to androidx.
    static final String[][] SUPPORT_TO_ANDROIDX = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
    };

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String frameworkRes = args[2];
        Path aarsDir = target.resolve("aars");
        Path classesDir = target.resolve("aar-classes");
        Path rDir = target.resolve("generated-sources/r");
        Path idsDir = target.resolve("lib-ids");
        // Clearing the outputs first keeps files from an earlier run, such as classes of an AAR no
        // longer listed, out of this run.
        deleteTree(aarsDir);
        deleteTree(rDir);
        deleteTree(idsDir);
        deleteTree(classesDir);
        Files.createDirectories(classesDir);

        List<Path> libs = new ArrayList<>();
        String list = Files.readString(target.resolve("aars.txt")).trim();
        // Entries are split on the platform path separator, and each AAR unpacks to a directory
        // named after its file without ".aar".
        for (String aar : list.split(java.io.File.pathSeparator)) {
            String name = Path.of(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aarsDir.resolve(name);
            unzip(Files.readAllBytes(Path.of(aar)), dir, null);
            libs.add(dir);
            Path jar = dir.resolve("classes.jar");
            // Classes from classes.jar and from every jar under libs share one tree, so a later
            // jar's class replaces an earlier one at the same path.
            if (Files.exists(jar)) unzip(Files.readAllBytes(jar), classesDir, AndroidBuild::remap);
            Path jars = dir.resolve("libs");
            if (Files.isDirectory(jars)) {
                try (Stream<Path> s = Files.list(jars)) {
                    for (Path p : (Iterable<Path>) s::iterator) unzip(Files.readAllBytes(p), classesDir, AndroidBuild::remap);
                }
            }
        }

        // aapt v1 reads neither <id name="x"/> nor a format on android: attrs, and needs every id declared first
        TreeSet<String> ids = new TreeSet<>();
        // aapt prefers the earlier -S directories, so the app's res wins over the generated ids
        // and over every library; --auto-add-overlay accepts resources that are found only in
        // later directories.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", project.resolve("src/main/res").toString(), "-S", idsDir.toString()));
        for (Path lib : libs) {
            for (String[] symbol : symbols(lib.resolve("R.txt"))) {
                if (symbol[1].equals("id")) ids.add(symbol[2]);
            }
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    if (p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")) {
                        Files.writeString(p, fixValues(Files.readString(p)));
                    }
                }
            }
            command.add("-S");
            command.add(res.toString());
        }
        // The TreeSet drops ids that several libraries declare and sorts the rest, so ids.xml
        // comes out the same for the same AARs.
        StringBuilder idsXml = new StringBuilder("<resources>\n");
        for (String id : ids) idsXml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(idsDir.resolve("values"));
        Files.writeString(idsDir.resolve("values/ids.xml"), idsXml.append("</resources>\n"));

        Files.createDirectories(rDir);
        // -J gets R.java for the app manifest's package, --output-text-symbols leaves the merged
        // R.txt in target for writeLibraryR, and -F writes the resource package that the test
        // config names.
        command.addAll(List.of("-I", frameworkRes, "-J", rDir.toString(), "--output-text-symbols", target.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        writeLibraryR(libs, target.resolve("R.txt"), rDir);

        // Under test-classes the file lands on the test classpath; its keys name the manifest, the
        // resources.ap_ made above and APP_PACKAGE.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * <id name="x"/> becomes <item type="id" name="x"/>, and <attr name="android:text"
     * format="string"/> becomes <attr name="android:text"/>; attrs without the android: prefix
     * keep their format.
     */
    static String fixValues(String xml) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        Matcher m = Pattern.compile("<attr\\b[^>]*>").matcher(xml);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String tag = m.group();
            if (tag.contains("name=\"android:")) tag = tag.replaceAll("\\s+format=\"[^\"]*\"", "");
            // quoteReplacement stops a $ or \ in the tag from being read as a group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(tag));
        }
        return m.appendTail(out).toString();
    }

    /** Lines of an R.txt as {type, kind, name, value}. */
    static List<String[]> symbols(Path rTxt) throws IOException {
        List<String[]> out = new ArrayList<>();
        if (!Files.exists(rTxt)) return out;
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps an int[] value whole: "int[] styleable Foo { 1, 2 }" splits
            // into "int[]", "styleable", "Foo" and "{ 1, 2 }". Lines with fewer parts are dropped,
            // and a missing file gives an empty list.
            String[] parts = line.trim().split(" ", 4);
            if (parts.length == 4) out.add(parts);
        }
        return out;
    }

    /** R for each library's package, with the library's names and the merged values. */
    static void writeLibraryR(List<Path> libs, Path mergedTxt, Path rDir) throws IOException {
        // Keyed by kind and name, for example "id refresh". The values come from aapt's merged
        // R.txt, the same run that built resources.ap_, while each library's own R.txt only
        // decides which names that library gets.
        Map<String, String[]> merged = new LinkedHashMap<>();
        for (String[] s : symbols(mergedTxt)) merged.put(s[1] + " " + s[2], s);
        Map<String, Map<String, TreeMap<String, String[]>>> packages = new TreeMap<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path lib : libs) {
            List<String[]> own = symbols(lib.resolve("R.txt"));
            // Libraries with no R.txt, with no package attribute, or declaring APP_PACKAGE get no
            // R here. Libraries that share a package fill one R, and names absent from the merged
            // R.txt are left out.
            if (own.isEmpty()) continue;
            Matcher m = pkg.matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
            if (!m.find() || m.group(1).equals(APP_PACKAGE)) continue;
            Map<String, TreeMap<String, String[]>> kinds = packages.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String[] s : own) {
                String[] value = merged.get(s[1] + " " + s[2]);
                if (value != null) kinds.computeIfAbsent(s[1], k -> new TreeMap<>()).put(s[2], value);
            }
        }
        for (Map.Entry<String, Map<String, TreeMap<String, String[]>>> p : packages.entrySet()) {
            StringBuilder java = new StringBuilder("package " + p.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String[]>> kind : p.getValue().entrySet()) {
                java.append("  public static final class ").append(kind.getKey()).append(" {\n");
                for (String[] s : kind.getValue().values()) {
                    // A symbol {"int", "id", "foo", "0x1"} gives "public static final int foo =
                    // 0x1;", and an int[] value "{ 1, 2 }" is written as "new int[]{ 1, 2 }".
                    java.append("    public static final ").append(s[0]).append(' ').append(s[2]).append(" = ")
                            .append(s[0].equals("int[]") ? "new int[]" + s[3] : s[3]).append(";\n");
                }
                java.append("  }\n");
            }
            Path file = rDir.resolve(p.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
        }
    }

    static byte[] remap(byte[] classFile) {
        // ISO-8859-1 maps each byte to one char, so the prefix is found among the class file's
        // names without parsing; a class without the prefix is returned untouched.
        if (!new String(classFile, StandardCharsets.ISO_8859_1).contains("android/support/")) return classFile;
        ClassReader reader = new ClassReader(classFile);
        ClassWriter writer = new ClassWriter(0);
        reader.accept(new ClassRemapper(writer, new Remapper() {
            @Override
            public String map(String name) {
                // The first matching prefix wins, so the ViewPager pair must stay above the wider
                // v4/view pair. android/support/v4/view/ViewPager$OnPageChangeListener maps to
                // androidx/viewpager/widget/ViewPager$OnPageChangeListener, while
                // android/support/v4/view/ViewCompat maps to androidx/core/view/ViewCompat; names
                // matching no prefix pass through.
                for (String[] pair : SUPPORT_TO_ANDROIDX) {
                    if (name.startsWith(pair[0])) return pair[1] + name.substring(pair[0].length());
                }
                return name;
            }
        }), 0);
        return writer.toByteArray();
    }

    static void unzip(byte[] zip, Path into, UnaryOperator<byte[]> classFix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // MANIFEST.MF is never written, and a file already at the path is overwritten.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = into.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves into, such as "../x", are skipped.
                if (!out.startsWith(into)) continue;
                byte[] bytes = in.readAllBytes();
                if (classFix != null && e.getName().endsWith(".class")) bytes = classFix.apply(bytes);
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order lists a/b/c before a/b, so each directory is already empty when it is
            // deleted; a missing dir is a no-op.
            for (Path p : (Iterable<Path>) s.sorted(java.util.Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
