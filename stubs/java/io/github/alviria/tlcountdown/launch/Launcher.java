package io.github.alviria.tlcountdown.launch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for the mod loader's part in starting the mod: a java agent that reads the Mixin
 * configs named under [[mixins]] in META-INF/neoforge.mods.toml, boots the Mixin library for the
 * client side and weaves every class as it loads.
 */
public final class Launcher {

    private static final Pattern CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");

    private Launcher() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        addConfigurations();
        // The side is fixed to client here, whereas NeoForge's loader sets the Mixin side from the
        // physical side it runs on.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Mixins are only selected and applied once the environment reaches the default phase.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((LauncherService) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || internalName == null || isLauncherSide(internalName)) return null;
                try {
                    String name = internalName.replace('/', '.');
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // The JVM drops what a transformer throws; a class left unwoven must stop the run.
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    private static void addConfigurations() throws Exception {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) throw new IllegalStateException("META-INF/neoforge.mods.toml not found");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            boolean inMixins = false;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("[")) inMixins = line.equals("[[mixins]]");
                Matcher config = CONFIG.matcher(line);
                // Only double-quoted config values inside a [[mixins]] table are read, one per
                // line. NeoForge reads the file as TOML, which also allows single-quoted strings.
                if (inMixins && config.matches()) Mixins.addConfiguration(config.group(1));
            }
        }
    }

    private static boolean isLauncherSide(String internalName) {
        return internalName.startsWith("org/spongepowered/") || internalName.startsWith("org/objectweb/asm/")
            || internalName.startsWith("io/github/alviria/tlcountdown/launch/")
            || internalName.startsWith("java/") || internalName.startsWith("jdk/") || internalName.startsWith("sun/");
    }
}
