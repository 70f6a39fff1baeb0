/*
 * Empty abstract ViewModel base that adds no behaviour of its own.
 */
package com.elvaren.gamehelper.base;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
}
