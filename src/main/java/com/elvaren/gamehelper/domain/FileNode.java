/*
 * Holds one entry of the folder picker tree: a display name, a path, a type, a link to the parent,
 * the child list, the underlying File and whether the entry may be checked. compareTo ignores
 * case.
 */
package com.elvaren.gamehelper.domain;

import java.io.File;
import java.util.List;

/**
 * An entry of the folder picker: type 0 a folder, 1 the way up, 2 a file. Nodes sort by name.
 */
public class FileNode implements Comparable<FileNode> {

	private String name;
	private String path;
	private int type;
	private FileNode parent;
	/**
	 * Null until setChildren is called.
	 */
	private List<FileNode> children;
	private File entry;
	/**
	 * Checkable unless set otherwise.
	 */
	private boolean canCheck = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public FileNode getParent() {
		return parent;
	}

	public void setParent(FileNode parent) {
		this.parent = parent;
	}

	public List<FileNode> getChildren() {
		return children;
	}

	public void setChildren(List<FileNode> children) {
		this.children = children;
	}

	public File getEntry() {
		return entry;
	}

	public void setEntry(File entry) {
		this.entry = entry;
	}

	public boolean isCanCheck() {
		return canCheck;
	}

	public void setCanCheck(boolean canCheck) {
		this.canCheck = canCheck;
	}

	@Override
	public int compareTo(FileNode other) {
		// String.valueOf maps a null name to the text "null", so an unnamed node sorts as that
		// word instead of throwing; for example, "apps" < "Games" < "null".
		return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(name), String.valueOf(other.name));
	}
}
