package com.prirara.lib;

/** Stand-in for the ad SDK's exit listener: hears the answer to the exit dialog. */
public interface ExitListener {
    void onExit();

    void onNo();
}
