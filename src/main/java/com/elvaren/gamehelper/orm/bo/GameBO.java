/*
 * A plain holder for an app's name, package, icon and selection state. toString leaves out the
 * icon.
 */
package com.elvaren.gamehelper.orm.bo;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * An installed app in the pick grids.
 */
public class GameBO {
    private String name;
    private String pkg;
    private Drawable icon;
    /**
     * False until setSelected is called.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @NonNull
    @Override
    public String toString() {
        return "GameBO{" +
                "name='" + name + '\'' +
                ", pkg='" + pkg + '\'' +
                ", selected=" + selected +
                '}';
    }
}
