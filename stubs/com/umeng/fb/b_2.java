package com.umeng.fb;

import java.util.List;

/** Stand-in for the Umeng feedback sync listener: a = developer replies received, b = user replies sent. */
public interface b_2 {
    void a(List<com.umeng.fb.f.b_2> devReplies);

    void b(List<com.umeng.fb.f.b_2> sentReplies);
}
