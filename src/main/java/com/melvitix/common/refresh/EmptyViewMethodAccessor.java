/*
 * Declares two setters, each taking a view for the empty state.
 */
package com.melvitix.common.refresh;

import android.view.View;

public interface EmptyViewMethodAccessor {
	 void setEmptyView(View emptyView);

     void setEmptyViewInternal(View emptyView);
}
