/*
 * Gives Glide a loader from String models to ParcelFileDescriptor data, with StringLoader turning
 * each string into a Uri for a Uri loader. The Context constructor asks Glide for that Uri loader.
 */
package app.loader.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;

public class StringDescriptorLoader extends StringLoader<ParcelFileDescriptor>
        implements FileDescriptorModel<String> {

    public StringDescriptorLoader(Context context) {
        this(Glide.buildFileDescriptorModelLoader(Uri.class, context));
    }

    public StringDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * Takes the Uri loader from the GenericLoaderFactory it receives, so string models go through
     * the Uri loader in that factory; teardown has nothing to release.
     */
    public static class Factory implements ModelLoaderFactory<String, ParcelFileDescriptor> {

        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
            return new StringDescriptorLoader(
                    multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // nothing to do
        }
    }
}
