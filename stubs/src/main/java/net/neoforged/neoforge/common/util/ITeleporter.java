// Stand-in for NeoForge's old teleporter type, named only by a mixin kept out of the mixin config.
package net.neoforged.neoforge.common.util;

public interface ITeleporter {
}
