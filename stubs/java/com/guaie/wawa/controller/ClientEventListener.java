/*
 * One callback that both listeners of ClientController use.
 */
package com.guaie.wawa.controller;

/**
 * Stand-in for the claw machine controller SDK, which can't be had here: receives the machine's
 * events and action replies.
 */
public interface ClientEventListener {
    void onEvent(ClientEvent event);
}
