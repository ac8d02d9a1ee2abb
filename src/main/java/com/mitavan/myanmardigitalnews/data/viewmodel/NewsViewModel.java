/*
 * Empty ViewModel subclass with no state or methods of its own.
 */
package com.mitavan.myanmardigitalnews.data.viewmodel;

import android.arch.lifecycle.ViewModel;

public class NewsViewModel extends ViewModel {
}
