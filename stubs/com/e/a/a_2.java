package com.e.a;

/**
 * Stand-in for the obfuscated animator library (NineOldAndroids' Animator under renamed names): the
 * base type that listeners receive. The work is done by android.animation (see {@link i}).
 */
public abstract class a_2 {

    /** Animator listener: a = start, b = end, c = cancel, d = repeat. */
    public interface a_3 {
        void a(a_2 animation);

        void b(a_2 animation);

        void c(a_2 animation);

        void d(a_2 animation);
    }
}
