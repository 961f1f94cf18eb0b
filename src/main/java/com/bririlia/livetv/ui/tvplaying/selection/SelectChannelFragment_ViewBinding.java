/*
 * Connects the fragment's annotated view fields and its onViewClicked handler to the views of an
 * inflated layout, and undoes that on unbind. The constructor looks up each id in the source view
 * and casts the result into the matching field on the target. For the five clickable views it
 * installs a debouncing listener that forwards to onViewClicked, keeping a reference to each view
 * so unbind can detach it. unbind succeeds only once per binding.
 */
package com.bririlia.livetv.ui.tvplaying.selection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bririlia.livetv.R;

public class SelectChannelFragment_ViewBinding implements Unbinder {
  private SelectChannelFragment target;

  /**
   * Held only so unbind can remove the click listeners set in the constructor.
   */
  private View tvEnglishView;
  private View tvVietNamView;
  private View tvJapanView;
  private View tvKoreanView;
  private View btnShowLanguageView;

  @UiThread
  public SelectChannelFragment_ViewBinding(final SelectChannelFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing from the source view, so
    // each of these ids must exist in the layout being bound.
    view = Utils.findRequiredView(source, R.id.tvEnglish, "field 'tvEnglish' and method 'onViewClicked'");
    target.tvEnglish = Utils.castView(view, R.id.tvEnglish, "field 'tvEnglish'", ImageView.class);
    tvEnglishView = view;
    // The debouncing listener drops rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVietNam, "field 'tvVietNam' and method 'onViewClicked'");
    target.tvVietNam = Utils.castView(view, R.id.tvVietNam, "field 'tvVietNam'", ImageView.class);
    tvVietNamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvJapan, "field 'tvJapan' and method 'onViewClicked'");
    target.tvJapan = Utils.castView(view, R.id.tvJapan, "field 'tvJapan'", ImageView.class);
    tvJapanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvKorean, "field 'tvKorean' and method 'onViewClicked'");
    target.tvKorean = Utils.castView(view, R.id.tvKorean, "field 'tvKorean'", ImageView.class);
    tvKoreanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShowLanguage, "field 'btnShowLanguage' and method 'onViewClicked'");
    target.btnShowLanguage = Utils.castView(view, R.id.btnShowLanguage, "field 'btnShowLanguage'", LinearLayout.class);
    btnShowLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // view_language has no click handler, so it is only looked up and cast.
    target.view_language = Utils.findRequiredViewAsType(source, R.id.view_language, "field 'view_language'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectChannelFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEnglish = null;
    target.tvVietNam = null;
    target.tvJapan = null;
    target.tvKorean = null;
    target.btnShowLanguage = null;
    target.view_language = null;

    // After the listeners are detached, a click on these views no longer reaches the fragment.
    tvEnglishView.setOnClickListener(null);
    tvEnglishView = null;
    tvVietNamView.setOnClickListener(null);
    tvVietNamView = null;
    tvJapanView.setOnClickListener(null);
    tvJapanView = null;
    tvKoreanView.setOnClickListener(null);
    tvKoreanView = null;
    btnShowLanguageView.setOnClickListener(null);
    btnShowLanguageView = null;
  }
}
