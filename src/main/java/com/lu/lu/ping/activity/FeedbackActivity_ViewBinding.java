/*
 * Connects FeedbackActivity's views and submit click the way ButterKnife does. The constructor
 * finds each view by id inside source and stores it in the activity's fields; when only the
 * activity is passed, source is its window decor view. unbind reverses this and may be called
 * once.
 */
package com.lu.lu.ping.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lu.lu.ping.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View btnSubmit;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has another type, and its message
    // names the field.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.t1 = Utils.findRequiredViewAsType(source, R.id.diyi, "field 't1'", TextView.class);
    target.t2 = Utils.findRequiredViewAsType(source, R.id.dier, "field 't2'", TextView.class);
    target.t3 = Utils.findRequiredViewAsType(source, R.id.disan, "field 't3'", TextView.class);
    target.t4 = Utils.findRequiredViewAsType(source, R.id.disi, "field 't4'", TextView.class);
    // The button is kept in a field only so unbind can detach its listener.
    btnSubmit = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClick'");
    btnSubmit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.etContent = null;
    target.t1 = null;
    target.t2 = null;
    target.t3 = null;
    target.t4 = null;

    // Clearing the listener removes the button's reference back to the activity.
    btnSubmit.setOnClickListener(null);
    btnSubmit = null;
  }
}
