/*
 * Checks every binding class under app.binding by reflection. The source directory is listed for
 * names ending in Binding.java, and each class's static inflate is called with a themed inflater
 * and a throwaway parent.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellelor.lang.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import viewbinding.ViewBinding;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingsTest {

  /** Every binding class inflates its layout with a real LayoutInflater and binds each of its views. */
  @Test
  public void everyBindingInflatesAndBinds() throws Exception {
    // Wrapping the context in AppTheme lets theme attributes referenced by the layouts resolve
    // during inflation.
    ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    LayoutInflater inflater = LayoutInflater.from(context);
    // The path is relative to the working directory. From anywhere but the module root, list
    // returns null.
    String[] names = new File("src/main/java/app/binding").list((d, n) -> n.endsWith("Binding.java"));
    assertNotNull(names);
    // Adding or removing a binding class requires updating this count.
    assertEquals(79, names.length);
    for (String name : names) {
      Class<?> type = Class.forName("app.binding." + name.replace(".java", ""));
      Method inflate = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
      try {
        // inflate is static, so it is invoked with a null receiver. false keeps the root detached
        // from the FrameLayout.
        ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater, new FrameLayout(context), false);
        assertNotNull(name, binding.getRoot());
      } catch (InvocationTargetException e) {
        // Unwrapping the reflection exception reports the failing binding's name and its real
        // cause.
        throw new AssertionError(name + ": " + e.getCause(), e.getCause());
      }
    }
  }
}
