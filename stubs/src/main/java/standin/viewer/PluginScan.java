// The recipe viewers' plugin discovery: reads the class files beside a given class (a directory or a
// jar) with ASM, then loads and constructs only the classes carrying the viewer's annotation.
package standin.viewer;

import java.lang.annotation.Annotation;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

final class PluginScan {
    private PluginScan() {
    }

    /** New instances of the classes marked with the annotation, from the code source of anchor. */
    static <T> List<T> find(Class<?> anchor, Class<? extends Annotation> annotation, Class<T> type) {
        String descriptor = Type.getDescriptor(annotation);
        List<T> plugins = new ArrayList<>();
        try {
            Path location = Path.of(anchor.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (FileSystem jar = Files.isDirectory(location) ? null : FileSystems.newFileSystem(location);
                 Stream<Path> files = Files.walk(jar == null ? location : jar.getPath("/"))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                    ClassReader reader = new ClassReader(Files.readAllBytes(file));
                    boolean[] marked = {false};
                    reader.accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                            marked[0] |= desc.equals(descriptor);
                            return null;
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                    if (marked[0]) {
                        Class<?> plugin = Class.forName(reader.getClassName().replace('/', '.'), true, anchor.getClassLoader());
                        plugins.add(type.cast(plugin.getDeclaredConstructor().newInstance()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load @" + annotation.getSimpleName() + " plugins", e);
        }
        return plugins;
    }

    /** The viewers' item list: one stack of each registered item but air. */
    static List<ItemStack> itemStacks() {
        return new ArrayList<>(BuiltInRegistries.ITEM.listElements().map(item -> new ItemStack(item.value()))
                .filter(stack -> !stack.isEmpty()).toList());
    }
}
