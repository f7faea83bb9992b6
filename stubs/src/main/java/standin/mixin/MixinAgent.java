// The stand-in loader's mixin step: a java agent that fixes the list of loaded mods, then applies
// the mods' mixin configs with the real Mixin and MixinExtras as classes load, and keeps the
// failures the JVM would otherwise discard.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.LoadingModList;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    // Only the game's, Goblin Traders', Configured's, the recipe viewers' and the mod's classes reach Mixin.
    private static final List<String> PACKAGES = List.of("net/minecraft/", "com/mojang/",
            "com/mrcrayfish/", "com/velnono/enchantergoblin/", "mezz/jei/", "dev/emi/");
    // Classes Mixin generates for a target (the Args of @ModifyArgs), named in the target's bytes.
    private static final Pattern SYNTHETIC = Pattern.compile("org/spongepowered/asm/synthetic/[\\w/$]+");

    private final IMixinTransformer transformer;
    private final Method defineClass;
    private final Set<String> generated = ConcurrentHashMap.newKeySet();

    private MixinAgent(IMixinTransformer transformer, Method defineClass) {
        this.transformer = transformer;
        this.defineClass = defineClass;
    }

    /** Agent argument: the other mods installed beside those on the class path, separated by commas. */
    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException, IOException {
        // Named directly: the services listed in the Mixin jar are for launchers this JVM lacks.
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        MixinBootstrap.init();
        // The start runs client and server in one, so the config's "client" list applies too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // As FML does, the loaded-mods list is fixed before any mixin is chosen: each mod on the
        // class path with the mods it requires, and the other mods installed. Each mods.toml
        // names its mixin configs.
        Set<String> mods = new LinkedHashSet<>(args == null || args.isEmpty() ? List.of() : List.of(args.split(",")));
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            Config toml;
            try (InputStream in = url.openStream()) {
                toml = TomlFormat.instance().createParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            for (Config mod : toml.<List<Config>>get("mods")) {
                mods.add(mod.get("modId"));
                for (Config dependency : toml.getOrElse(List.of("dependencies", mod.<String>get("modId")), List.<Config>of())) {
                    if ("required".equals(dependency.get("type"))) mods.add(dependency.get("modId"));
                }
            }
            for (Config mixins : toml.getOrElse("mixins", List.<Config>of())) {
                Mixins.addConfiguration(mixins.get("config"));
            }
        }
        LoadingModList.set(mods);
        ModList.set(mods);
        // Mixins apply only in the DEFAULT phase, which a launcher enters once the game starts.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((StandinMixinService) MixinService.getService()).createTransformer();
        MixinExtrasBootstrap.init();
        // Generated classes go into the target's loader, which needs ClassLoader.defineClass.
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod(
                "defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
        inst.addTransformer(new MixinAgent(transformer, defineClass));
    }

    /** Transformer throwables and Mixin errors seen so far. */
    public static List<String> failures() {
        return List.copyOf(FAILURES);
    }

    public static void assertNoFailures() {
        if (!FAILURES.isEmpty()) {
            throw new IllegalStateException("Mixin failures:\n" + String.join("\n", FAILURES));
        }
    }

    static void fail(String message) {
        FAILURES.add(message);
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
            byte[] bytes) {
        if (name == null || PACKAGES.stream().noneMatch(name::startsWith)) {
            return null;
        }
        try {
            String className = name.replace('/', '.');
            byte[] out = transformer.transformClassBytes(className, className, bytes);
            if (out == bytes) {
                return null;
            }
            Matcher synthetic = SYNTHETIC.matcher(new String(out, StandardCharsets.ISO_8859_1));
            while (synthetic.find()) {
                String syntheticName = synthetic.group().replace('/', '.');
                if (generated.add(syntheticName)) {
                    byte[] made = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), syntheticName);
                    defineClass.invoke(loader, syntheticName, made, 0, made.length);
                }
            }
            return out;
        } catch (Throwable t) {
            StringBuilder message = new StringBuilder(name);
            for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                message.append("\n    ").append(cause);
            }
            fail(message.toString());
            return null;
        }
    }
}
