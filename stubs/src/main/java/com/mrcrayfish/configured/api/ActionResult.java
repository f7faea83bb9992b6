// Stand-in for Configured's ActionResult: what a save of edited values came to.
package com.mrcrayfish.configured.api;

public enum ActionResult {
    SUCCESS
}
