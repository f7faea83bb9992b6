// The stand-in loader's mixin step: a java agent that applies the mod's mixin config with the real
// Mixin and MixinExtras as classes load, and keeps the failures the JVM would otherwise discard.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    // Only the game's, Goblin Traders', the recipe viewers' and the mod's classes reach Mixin.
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

    /** Agent argument: mixin configs separated by commas, by default the mod's. */
    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        // Named directly: the services listed in the Mixin jar are for launchers this JVM lacks.
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        MixinBootstrap.init();
        // The start runs client and server in one, so the config's "client" list applies too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        String configs = args == null || args.isEmpty() ? "enchantergoblin.mixins.json" : args;
        for (String config : configs.split(",")) {
            Mixins.addConfiguration(config);
        }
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
