// Stand-in for EMI's plugin: registers everything in one call.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
