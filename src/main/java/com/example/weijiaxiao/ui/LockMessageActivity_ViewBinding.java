/*
 * Binds LockMessageActivity's recyclerView field to the lockMessageList view when
 * ButterKnife.bind(this) runs in onCreate, and clears that field again in unbind.
 */
package com.example.weijiaxiao.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.weijiaxiao.R;

public class LockMessageActivity_ViewBinding implements Unbinder {
  private LockMessageActivity target;

  @UiThread
  public LockMessageActivity_ViewBinding(LockMessageActivity target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockMessageActivity_ViewBinding(LockMessageActivity target, View source) {
    this.target = target;

    // Throws if no view with this id and type exists under the source.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lockMessageList, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockMessageActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
