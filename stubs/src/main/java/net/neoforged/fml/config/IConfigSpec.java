// Stand-in for FML's IConfigSpec: a config definition that reads its values from a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Reads the file, creating or correcting it first where needed. */
    void load(Path file);
}
