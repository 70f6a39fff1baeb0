/*
 * Carries one immutable flag; the constructor is private, so instances come only from newInstance.
 */
package com.elvaren.gamehelper.event;

/**
 * EventBus payload: whether do-not-disturb applies now.
 */
public class DoNotDisturbEvent {
    public final boolean isDoNotDisturb;

    private DoNotDisturbEvent(boolean isDoNotDisturb) {
        this.isDoNotDisturb = isDoNotDisturb;
    }

    public static DoNotDisturbEvent newInstance(boolean isDoNotDisturb) {
        return new DoNotDisturbEvent(isDoNotDisturb);
    }
}
