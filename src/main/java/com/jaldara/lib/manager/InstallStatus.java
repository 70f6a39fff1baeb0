/*
 * The install stages of a record; NULL means no install is under way.
 */
package com.jaldara.lib.manager;

public enum InstallStatus {
	NULL, VERIFYING, UNPACKING, INSTALLINGAPK, ERROR
}
