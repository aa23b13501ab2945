/*
 * A build helper with two modes, chosen by the first argument. `sources` walks a source tree and
 * symlinks the files that pass the glob filters into a fresh output directory. `libs` unpacks the
 * AARs into a sibling cache and copies their jar entries into one class directory, rewriting
 * ExoPlayer class files with ASM as it goes. It also builds one aapt command from the app's and
 * the AARs' resource folders, runs it, and writes the Robolectric properties. Within `libs`, the
 * `written` set and the growing aapt argument list are shared across every AAR. The cache marker
 * is written only after every AAR has been handled.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step, run by Maven with ASM on the class path.
 *
 * libs AAR_DIR CLASSES_OUT R_OUT APK_OUT MANIFEST RES ASSETS FRAMEWORK_APK EXTRA_PACKAGES
 *   unpacks every AAR, writes the classes of their classes.jar (and libs/*.jar) into CLASSES_OUT,
 *   opening ExoPlayer's classes (no final classes or methods; classes, members and inner classes
 *   public; the back buffer duration read from the load control at each use), runs aapt over the
 *   app's and the AARs' resources to make R.java and a resources apk, and writes
 *   com/android/tools/test_config.properties for Robolectric.
 *
 * sources SRC_ROOT OUT INCLUDES EXCLUDES
 *   links the sources matching the include globs and none of the exclude globs into OUT.
 */
public class PrepareAndroid {

    public static void main(String[] args) throws Exception {
        // Any first argument other than "libs" selects source linking.
        if (args[0].equals("libs")) {
            libs(args);
        } else {
            // When EXCLUDES is omitted, the empty string gives no exclude matchers, so noneMatch
            // passes every file.
            sources(Path.of(args[1]), Path.of(args[2]), args[3], args.length > 4 ? args[4] : "");
        }
    }

    private static void sources(Path root, Path out, String includes, String excludes) throws IOException {
        // The output is cleared first because Files.createSymbolicLink throws when the link path
        // already exists. Clearing also drops links to files that no longer match.
        deleteTree(out);
        List<PathMatcher> in = matchers(includes);
        List<PathMatcher> ex = matchers(excludes);
        int count = 0;
        try (Stream<Path> files = Files.walk(root)) {
            // A plain loop over the stream's iterator lets createDirectories and
            // createSymbolicLink throw IOException, which a forEach lambda could not.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = root.relativize(file);
                if (in.stream().anyMatch(m -> m.matches(rel)) && ex.stream().noneMatch(m -> m.matches(rel))) {
                    Path link = out.resolve(rel);
                    Files.createDirectories(link.getParent());
                    Files.createSymbolicLink(link, file.toAbsolutePath());
                    count++;
                }
            }
        }
        System.out.println("sources: " + count + " files");
    }

    private static List<PathMatcher> matchers(String globs) {
        List<PathMatcher> list = new ArrayList<>();
        // Splits on runs of commas and whitespace, so "a, b" gives two globs. A leading separator
        // or an empty string yields an empty piece, which is skipped.
        for (String glob : globs.split("[,\\s]+")) {
            if (!glob.isEmpty()) {
                list.add(FileSystems.getDefault().getPathMatcher("glob:" + glob));
            }
        }
        return list;
    }

    private static void libs(String[] args) throws Exception {
        Path aarDir = Path.of(args[1]);
        Path classesOut = Path.of(args[2]);
        Path rOut = Path.of(args[3]);
        Path apkOut = Path.of(args[4]);
        Path manifest = Path.of(args[5]);
        Path res = Path.of(args[6]);
        Path assets = Path.of(args[7]);
        String frameworkApk = args[8];
        // Starts from the given packages; each AAR that has resources adds its manifest package
        // below.
        Set<String> packages = new HashSet<>(List.of(args[9].split(",")));

        Path unpacked = aarDir.resolveSibling("aar-unpacked");
        // Sorting makes the marker string independent of the file system's listing order.
        File[] aars = aarDir.toFile().listFiles((dir, name) -> name.endsWith(".aar"));
        java.util.Arrays.sort(aars);
        // The AARs are unpacked again only when their list changes.
        Path marker = unpacked.resolve("aars.txt");
        // The opening step's version is part of the marker, so a change to it unpacks again.
        String aarList = "open-3 " + java.util.Arrays.toString(aars);
        // When not fresh, unzipping and class copying are skipped, and only aapt and the
        // properties file run again.
        boolean fresh = !Files.exists(marker) || !Files.readString(marker).equals(aarList);
        if (fresh) {
            // The old tree must go, because unzip's Files.copy fails on an existing target.
            deleteTree(unpacked);
        }
        // -f overwrites the outputs and -m writes R.java under package directories in -J.
        // --auto-add-overlay lets later -S folders add resources that earlier ones lack.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkApk, "-J", rOut.toString(), "-F", apkOut.toString(),
                "-S", res.toString()));
        if (Files.isDirectory(assets)) {
            aapt.addAll(List.of("-A", assets.toString()));
        }
        Set<String> written = new HashSet<>();
        for (File aar : aars) {
            // For example, foo.aar is unpacked into unpacked/foo.
            Path dir = unpacked.resolve(aar.getName().replace(".aar", ""));
            if (fresh) {
                unzip(aar, dir);
            }
            boolean open = aar.getName().startsWith("exoplayer-");
            List<Path> jars = new ArrayList<>();
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                    libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // Not every AAR carries a classes.jar, so missing jars are skipped.
                if (fresh && Files.exists(jar)) {
                    copyClasses(jar, classesOut, open, written);
                }
            }
            Path aarRes = dir.resolve("res");
            // Empty res folders are left out of the aapt command.
            if (Files.isDirectory(aarRes) && aarRes.toFile().list().length > 0) {
                aapt.addAll(List.of("-S", aarRes.toString()));
                // The AAR's manifest package is passed to aapt as an extra package, so an R class
                // is generated for it too; without a match nothing is added.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
        // Written last, so a failure earlier in the loop leaves the old marker or none, and the
        // next run unpacks again.
        Files.writeString(marker, aarList);
        // aapt takes the extra packages joined with colons.
        aapt.addAll(List.of("--extra-packages", String.join(":", packages)));
        Files.createDirectories(rOut);
        Files.createDirectories(apkOut.getParent());
        // inheritIO sends aapt's output to the build log.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", aapt));
        }
        // Placed under CLASSES_OUT so the file is found on the class path at this resource path.
        Path config = classesOut.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apkOut.toAbsolutePath() + "\n"
                + "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_custom_package=com.bitmovin.demo.player\n");
    }

    private static void copyClasses(Path jar, Path out, boolean open, Set<String> written) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                // Skips directories and META-INF signature and manifest files. written.add comes
                // last in the condition, so only entries that pass the first two checks are
                // recorded, and a repeated name is dropped.
                if (entry.isDirectory() || name.matches("META-INF/.*\\.(SF|RSA|DSA|MF)") || !written.add(name)) {
                    continue;
                }
                // On a ZipInputStream this reads only the current entry.
                byte[] bytes = zip.readAllBytes();
                if (open && name.endsWith(".class")) {
                    bytes = openAccess(bytes);
                }
                Path target = out.resolve(name);
                Files.createDirectories(target.getParent());
                Files.write(target, bytes);
            }
        }
    }

    private static int opened(int access) {
        // Clears private and protected and sets public, keeping every other flag. For example,
        // private final (0x0012) becomes 0x0010 | 0x0001 = 0x0011, public final.
        return (access & ~(Opcodes.ACC_PRIVATE | Opcodes.ACC_PROTECTED)) | Opcodes.ACC_PUBLIC;
    }

    static byte[] openAccess(byte[] bytes) {
        // Flags 0 means ASM computes neither frames nor max stack. The field-read rewrite below
        // keeps both valid: the receiver is consumed and a long (two slots) is left, as before.
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9, writer) {
            private String className;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                // Kept so visitMethodInsn can spot calls whose owner is this class.
                className = name;
                // The class loses final as well as private/protected, so it can be subclassed.
                super.visit(version, opened(access) & ~Opcodes.ACC_FINAL, name, signature, superName, interfaces);
            }

            @Override
            public void visitInnerClass(String name, String outerName, String innerName, int access) {
                // The InnerClasses attribute carries its own access flags, so they are opened the
                // same way as the class itself.
                super.visitInnerClass(name, outerName, innerName, opened(access) & ~Opcodes.ACC_FINAL);
            }

            @Override
            public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                // Fields become public but keep final.
                return super.visitField(opened(access), name, descriptor, signature, value);
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                // The static initializer keeps its flags; every other method, constructors
                // included, is made public and non-final.
                int newAccess = name.equals("<clinit>") ? access : opened(access) & ~Opcodes.ACC_FINAL;
                // A class calls its own private methods with invokespecial; once they are public they
                // must be called virtually, so that a subclass's override runs.
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(newAccess, name, descriptor, signature, exceptions)) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String method, String desc, boolean isInterface) {
                        // Constructor calls and interface calls keep invokespecial. Calls to a
                        // superclass have a different owner, so super.m() calls also stay
                        // invokespecial.
                        boolean ownPrivateCall = opcode == Opcodes.INVOKESPECIAL && owner.equals(className) && !method.equals("<init>") && !isInterface;
                        super.visitMethodInsn(ownPrivateCall ? Opcodes.INVOKEVIRTUAL : opcode, owner, method, desc, isInterface);
                    }

                    // The playback loop reads the back buffer duration that its load control had
                    // when the player was built; it asks the load control at each use instead, so
                    // a backward target set later applies.
                    @Override
                    public void visitFieldInsn(int opcode, String owner, String field, String desc) {
                        // Only this field of this class is rewritten. The receiver already on the
                        // stack is consumed by the loadControl read instead.
                        if (opcode == Opcodes.GETFIELD && owner.equals("com/google/android/exoplayer2/ExoPlayerImplInternal") && field.equals("backBufferDurationUs")) {
                            super.visitFieldInsn(opcode, owner, "loadControl", "Lcom/google/android/exoplayer2/LoadControl;");
                            super.visitMethodInsn(Opcodes.INVOKEINTERFACE, "com/google/android/exoplayer2/LoadControl", "getBackBufferDurationUs", "()J", true);
                            return;
                        }
                        super.visitFieldInsn(opcode, owner, field, desc);
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }

    /**
     * Files.copy throws when a target exists, so the caller clears the directory first.
     */
    private static void unzip(File file, Path dir) throws IOException {
        try (ZipFile zip = new ZipFile(file)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                Path target = dir.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, target);
                    }
                }
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> paths = Files.walk(dir)) {
                // Reverse order puts children before their parents, so each directory is empty
                // when it is deleted. A failed delete is ignored here.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
