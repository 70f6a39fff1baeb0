package com.jaldara.lib.manager;

import com.jaldara.lib.installer.newgpk.NewInstallListener;

/**
 * Installs downloaded packages through the system installer.
 */
public interface InstallManager {

	void registerListener(NewInstallListener<ManagerBean> listener);

	void install(ManagerBean bean);

	void stop(ManagerBean bean);

	boolean isRunning(ManagerBean bean);

	/** Whether the bean waits for the old app's removal (signature mismatch). */
	boolean isWait(ManagerBean bean);

	ManagerBean[] getWaitingBeans();
}
