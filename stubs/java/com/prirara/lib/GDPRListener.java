package com.prirara.lib;

/** Stand-in for the ad SDK's GDPR listener: hears the player's answer to the consent question. */
public interface GDPRListener {
    void agree();

    void disagree();
}
