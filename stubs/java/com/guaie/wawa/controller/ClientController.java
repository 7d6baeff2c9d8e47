/*
 * Keeps one shared controller with turn and playing flags guarded by its own lock, plus a static
 * room-to-users map guarded by the map's lock. Queuing with 110 starts a timer that reports a
 * timeout only if no start came in between. Starting, cancelling and leaving all stop that timer.
 */
package com.guaie.wawa.controller;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the claw machine controller SDK, which can't be had here: it answers in process as
 * the machines' server would, through eventListener (online count 0, turn 112, game over 115) and
 * actionListener (replies to 110, 111 and the start packet 1). Packet 10 or the socket thread
 * enters roomId; 110 queues (the turn follows, and turns into a timeout after turnTimeoutMs
 * without a start); packet 1 starts a game while credits last (else reply code 3); 101-104 move
 * the claw; 100 grabs, a catch with catchOdds percent; 111 cancels (then the queue, empty, is
 * announced: 112 code 2 value 0); 11 leaves the room.
 */
public class ClientController {
    private static ClientController instance;
    private static final Map<Integer, Set<Integer>> rooms = new HashMap<>();

    public int userId;
    public int roomId;
    public ClientEventListener eventListener;
    public ClientEventListener actionListener;
    public ControlerSocket socketThread;
    /** games the player can still pay for */
    public int credits = 100;
    /** chance of a catch in percent */
    public int catchOdds = 30;
    public Random random = new Random();
    public long turnTimeoutMs = 20000;
    public int clawX, clawY;

    private boolean turn;
    private boolean playing;
    private Timer turnTimer;

    public static synchronized ClientController getInstance() {
        if (instance == null) {
            instance = new ClientController();
        }
        return instance;
    }

    /** The connection: enters the room once connected. */
    public class ControlerSocket extends Thread {
        @Override
        public void run() {
            enter();
        }
    }

    public synchronized void sendPacket(int type, int code, int arg, int room) {
        if (type == 10) {
            roomId = room;
            enter();
        } else if (type == 1) {
            stopTurnTimer();
            if (credits < 1) {
                action(1, 3);
                return;
            }
            credits--;
            turn = true;
            playing = true;
            clawX = 0;
            clawY = 0;
            action(1, 0);
        }
    }

    public synchronized void sendCommand(int type, int code) {
        switch (type) {
            case 110:
                action(110, 0);
                turn = true;
                event(112, 2, 0);
                stopTurnTimer();
                turnTimer = new Timer();
                turnTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (ClientController.this) {
                            if (turn && !playing) {
                                event(112, 1, 0);
                            }
                        }
                    }
                }, turnTimeoutMs);
                break;
            case 111:
                stopTurnTimer();
                turn = false;
                playing = false;
                action(111, 0);
                // the queue's news: nobody waits, the machine is free
                event(112, 2, 0);
                break;
            case 11:
                stopTurnTimer();
                turn = false;
                playing = false;
                synchronized (rooms) {
                    Set<Integer> users = rooms.get(roomId);
                    if (users != null) {
                        users.remove(userId);
                    }
                }
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                if (playing) {
                    // 101 up, 102 right, 103 down, 104 left
                    clawY += type == 101 ? 1 : type == 103 ? -1 : 0;
                    clawX += type == 102 ? 1 : type == 104 ? -1 : 0;
                }
                break;
            case 100:
                if (playing) {
                    playing = false;
                    event(115, 0, random.nextInt(100) < catchOdds ? 1 : 0);
                }
                break;
        }
    }

    private void enter() {
        ClientEvent online = new ClientEvent(0, 0, 0);
        synchronized (rooms) {
            Set<Integer> users = rooms.get(roomId);
            if (users == null) {
                rooms.put(roomId, users = new HashSet<>());
            }
            users.add(userId);
            online.onlineCount = users.size();
        }
        if (eventListener != null) {
            eventListener.onEvent(online);
        }
    }

    private void stopTurnTimer() {
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }
    }

    private void event(int type, int code, int value) {
        if (eventListener != null) {
            eventListener.onEvent(new ClientEvent(type, code, value));
        }
    }

    private void action(int type, int code) {
        if (actionListener != null) {
            actionListener.onEvent(new ClientEvent(type, code, 0));
        }
    }
}
