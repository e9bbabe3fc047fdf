/*
 * Binds the topmberupandcard_topup_readmember layout: a LinearLayout root with a search text
 * field, a search button, a member list and an included sub-layout. bind resolves the three plain
 * views by id, then finds the include's root view and hands it to ReadMemberBinding.bind, so the
 * result nests a second binding inside this one. A missing view among the four ids checked here
 * ends in an exception that names it.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class TopupReadMemberBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button topupBeginSearch;

  @NonNull
  public final ListView topupMemberlist;

  @NonNull
  public final EditText topupSearchString;

  /**
   * A nested binding for the included row rather than a single view; its inner views are reached
   * through this object, not through fields of this class.
   */
  @NonNull
  public final ReadMemberBinding topupandcardReadmemeberFirstline;

  public TopupReadMemberBinding(@NonNull LinearLayout rootView, @NonNull Button topupBeginSearch,
      @NonNull ListView topupMemberlist, @NonNull EditText topupSearchString,
      @NonNull ReadMemberBinding topupandcardReadmemeberFirstline) {
    this.rootView = rootView;
    this.topupBeginSearch = topupBeginSearch;
    this.topupMemberlist = topupMemberlist;
    this.topupSearchString = topupSearchString;
    this.topupandcardReadmemeberFirstline = topupandcardReadmemeberFirstline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopupReadMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopupReadMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that the returned view is this layout's own root; passing
    // true would return the parent, which bind would then search and cast.
    View root = inflater.inflate(R.layout.topmberupandcard_topup_readmember, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopupReadMemberBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Lookups follow field order, and each id is stored before its lookup. If both
    // topup_memberlist and topup_search_string were absent, only topup_memberlist would be
    // reported.
    missingId: {
      id = R.id.topup_begin_search;
      Button topupBeginSearch = ViewBindings.findChildViewById(rootView, id);
      if (topupBeginSearch == null) {
        break missingId;
      }

      id = R.id.topup_memberlist;
      ListView topupMemberlist = ViewBindings.findChildViewById(rootView, id);
      if (topupMemberlist == null) {
        break missingId;
      }

      id = R.id.topup_search_string;
      EditText topupSearchString = ViewBindings.findChildViewById(rootView, id);
      if (topupSearchString == null) {
        break missingId;
      }

      id = R.id.topupandcard_readmemeber_firstline;
      // The include is first looked up as a plain View so that its presence is checked like the
      // other views, and reported by id, before it is handed to the nested binding.
      View topupandcardReadmemeberFirstline = ViewBindings.findChildViewById(rootView, id);
      if (topupandcardReadmemeberFirstline == null) {
        break missingId;
      }
      // This call happens only after the null check, so ReadMemberBinding.bind always receives a
      // real view; what happens when a view inside the include is missing is decided by that
      // method, not by the error path below.
      ReadMemberBinding binding_topupandcard_readmemeber_firstline = ReadMemberBinding.bind(topupandcardReadmemeberFirstline);

      // The cast requires rootView to be this layout's LinearLayout root; the nested binding is
      // passed along as already built.
      return new TopupReadMemberBinding((LinearLayout) rootView, topupBeginSearch,
          topupMemberlist, topupSearchString, binding_topupandcard_readmemeber_firstline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
