package com.umeng.fb.f;

/** Stand-in for a Umeng feedback reply: a = text, c = type ("user_reply" or "dev_reply"). */
public class b_2 {
    public String a;
    public String c;
    boolean sent;

    b_2(String text, String type, boolean sent) {
        this.a = text;
        this.c = type;
        this.sent = sent;
    }
}
