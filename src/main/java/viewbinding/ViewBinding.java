package viewbinding;

import android.support.annotation.NonNull;
import android.view.View;

/** A class that holds the views of one inflated layout. */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
