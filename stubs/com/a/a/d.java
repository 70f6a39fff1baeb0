package com.a.a;

/** Stand-in for the obfuscated root SDK's result (see {@link b_2}): what `su -c id` printed. */
public class d {
    public final String a;

    d(String output) {
        a = output;
    }
}
