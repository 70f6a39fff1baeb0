/*
 * A check that calls its listener's single trigger callback when the implementation's own rule is
 * met.
 */
package com.elvaren.gamehelper.utils.praise;

/**
 * 触发点赞检测
 */
public interface IPraise {
    void check(CheckPraiseListener listener);

    interface CheckPraiseListener {
        void onTrigger();
    }
}
