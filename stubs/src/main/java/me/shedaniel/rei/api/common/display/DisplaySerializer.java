// Stand-in for REI's display serializer, which sends displays from server to client.
package me.shedaniel.rei.api.common.display;

public interface DisplaySerializer<T extends Display> {
}
