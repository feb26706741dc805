import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step of android-libs: Prepare DEPS CLASSES RES. For each AAR in DEPS (and each jar of the
 * support-library era) it jetifies those built against android.support, unpacks their classes
 * into CLASSES, their res/ into RES/NAME/res, and lists their packages in RES/packages.txt.
 */
public class Prepare {
    private static final String[] SUPPORT_ERA = {"com.mikepenz.", "com.hannesdorfmann.", "com.afollestad.", "me.zhanghai."};
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        File deps = new File(args[0]);
        Path classes = Path.of(args[1]);
        Path res = Path.of(args[2]);
        Path jetified = res.resolveSibling("jetified");
        Files.createDirectories(jetified);
        List<String> packages = new ArrayList<>();
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null);
        File[] files = deps.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            boolean supportEra = false;
            for (String prefix : SUPPORT_ERA) {
                supportEra |= name.startsWith(prefix);
            }
            if (!name.endsWith(".aar") && !(supportEra && name.endsWith(".jar"))) {
                continue;
            }
            if (supportEra) {
                File out = jetified.resolve(name).toFile();
                processor.transform2(Collections.singleton(new FileMapping(file, out)), true, false);
                file = out;
            }
            if (name.endsWith(".jar")) {
                unpackJar(Files.newInputStream(file.toPath()), classes);
                continue;
            }
            try (ZipFile aar = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> entries = aar.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String path = entry.getName();
                    if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                        unpackJar(aar.getInputStream(entry), classes);
                    } else if (path.startsWith("res/") && !entry.isDirectory()) {
                        copy(aar.getInputStream(entry), res.resolve(name).resolve(path));
                    } else if (path.equals("AndroidManifest.xml")) {
                        String manifest = new String(aar.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher matcher = PACKAGE.matcher(manifest);
                        if (matcher.find() && hasRes(aar)) {
                            packages.add(matcher.group(1));
                        }
                    }
                }
            }
        }
        Files.write(res.resolve("packages.txt"), String.join(":", packages).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean hasRes(ZipFile aar) {
        return aar.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
    }

    private static void unpackJar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
                    copy(jar, classes.resolve(entry.getName()));
                }
            }
        }
    }

    private static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
