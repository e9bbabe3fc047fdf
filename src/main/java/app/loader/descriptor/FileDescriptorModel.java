/*
 * Narrows Glide's ModelLoader to loaders that turn a model of type T into a ParcelFileDescriptor.
 */
package app.loader.descriptor;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.ModelLoader;

public interface FileDescriptorModel<T> extends ModelLoader<T, ParcelFileDescriptor> {
}
