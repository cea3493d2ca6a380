// Rewrites served AARs for the build (run by aars.sh with the Java source launcher; class path: the jars that
// pom.xml copies to target/aar-tools).
//   jetify IN_DIR OUT_DIR: every IN_DIR/*.aar (support-library AARs) through the Jetifier's default mapping
//     (android.support.* classes and XML references become their androidx types) into OUT_DIR.
//   relocate IN.aar OUT.aar FROM_PKG TO_PKG: moves the classes of package FROM_PKG (and its subpackages) to
//     TO_PKG, in the bytecode, in Kotlin metadata and string constants, and in the manifest's package.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.*;

/**
 * Runs one of two archive rewrites chosen by the first argument. jetify collects every .aar of the
 * input directory into a set of input-to-output file mappings and hands the whole set to a single
 * Jetifier processor run. relocate streams the outer AAR entry by entry: relocateJar rebuilds
 * classes.jar, the manifest gets a plain text replacement, and every other entry is copied. One
 * Remapper, built in relocate, serves both class names and string constants, so names and the
 * strings that spell them move together.
 */
public class AarTool {
    public static void main(String[] args) throws Exception {
        // With no arguments, args[0] throws ArrayIndexOutOfBoundsException, and relocate also
        // needs args[3] and args[4]; an unknown mode fails with the mode as the message.
        if (args[0].equals("jetify")) jetify(new File(args[1]), new File(args[2]));
        else if (args[0].equals("relocate")) relocate(new File(args[1]), new File(args[2]), args[3], args[4]);
        else throw new IllegalArgumentException(args[0]);
    }

    static void jetify(File in, File out) {
        Set<FileMapping> files = new LinkedHashSet<>();
        File[] aars = in.listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles gives null when IN_DIR is not a readable directory; the tool then returns
        // before OUT_DIR is created and writes nothing.
        if (aars == null) return;
        out.mkdirs();
        for (File aar : aars) files.add(new FileMapping(aar, new File(out, aar.getName())));
        // reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures,
        // dataBindingVersion, timestampsPolicy: the Jetifier's defaults
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(files, true, false);
    }

    static void relocate(File in, File out, String from, String to) throws IOException {
        // Class names in bytecode use slashes, so the packages are also kept in that form, e.g.
        // com.a becomes com/a.
        String fromSlash = from.replace('.', '/'), toSlash = to.replace('.', '/');
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // The trailing slash means only names inside the package or its subpackages move:
                // with com/a to org/b, com/a/X becomes org/b/X, while com/ab/X and com/a itself
                // stay.
                return name.startsWith(fromSlash + "/") ? toSlash + name.substring(fromSlash.length()) : name;
            }
            @Override public Object mapValue(Object value) {
                // String constants go through mapString; every other constant keeps the Remapper's
                // own handling.
                if (value instanceof String) return mapString((String) value);
                return super.mapValue(value);
            }
            String mapString(String s) {
                // Three passes, slash form, dotted form, then the bare package as a whole word:
                // with com.a to org.b, "com/a/X" gives "org/b/X", "com.a.X" gives "org.b.X",
                // "com.a" gives "org.b", and "com.ab" stays because a word character follows.
                return s.replace(fromSlash + "/", toSlash + "/").replace(from + ".", to + ".")
                        .replaceAll("\\b" + java.util.regex.Pattern.quote(from) + "\\b(?![\\w])", to);
            }
        };
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(out))) {
            // Each output entry gets a fresh header carrying only the name, so it is written with
            // the stream's default compression and without the input's times or sizes.
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                // Names must match exactly, so only the root classes.jar and AndroidManifest.xml
                // change; all other entries pass through byte for byte.
                if (e.getName().equals("classes.jar")) data = relocateJar(data, remapper);
                else if (e.getName().equals("AndroidManifest.xml"))
                    data = new String(data, StandardCharsets.UTF_8).replace("package=\"" + from + "\"", "package=\"" + to + "\"")
                            .getBytes(StandardCharsets.UTF_8);
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    static byte[] relocateJar(byte[] jar, Remapper remapper) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(jar));
             ZipOutputStream zout = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Directory entries are dropped, since renamed classes would no longer sit under
                // them.
                if (e.isDirectory()) continue;
                byte[] data = zin.readAllBytes();
                String name = e.getName();
                if (name.endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // With flags 0 the writer computes neither frames nor max stack sizes; it
                    // writes the remapped values the reader passes on.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                    // The path minus its six-character .class suffix is an internal class name,
                    // e.g. com/a/X$Y.class becomes org/b/X$Y.class.
                    name = remapper.map(name.substring(0, name.length() - 6)) + ".class";
                }
                zout.putNextEntry(new ZipEntry(name));
                zout.write(data);
                zout.closeEntry();
            }
        }
        // This read comes only after the try block has closed zout, which writes the jar's central
        // directory; before that the bytes would not form a complete archive.
        return bytes.toByteArray();
    }
}
