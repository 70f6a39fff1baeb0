package com.fenrorio.gamebooster.base.ui;

/**
 * Tab screen whose subclass gives its own layout (getLayoutId); it is {@link BaseTabActivity}.
 */
public class BaseTabActivity2 extends BaseTabActivity {
}
