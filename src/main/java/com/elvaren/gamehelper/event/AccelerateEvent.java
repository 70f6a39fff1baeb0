package com.elvaren.gamehelper.event;

/**
 * EventBus payload: the accelerate screen has finished its run.
 */
public class AccelerateEvent {

    private AccelerateEvent() {
    }

    public static AccelerateEvent newInstance() {
        return new AccelerateEvent();
    }
}
