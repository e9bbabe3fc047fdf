/*
 * Gives Glide a loader from Integer resource ids to ParcelFileDescriptor data, with ResourceLoader
 * using the context to turn each id into a Uri that a Uri loader opens. The single-argument
 * constructor asks Glide for that Uri loader.
 */
package app.loader.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;

public class ResourceDescriptorLoader extends ResourceLoader<ParcelFileDescriptor>
        implements FileDescriptorModel<Integer> {

    public ResourceDescriptorLoader(Context context) {
        this(context, Glide.buildFileDescriptorModelLoader(Uri.class, context));
    }

    public ResourceDescriptorLoader(Context context,
                                    ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(context, uriLoader);
    }

    /**
     * Builds the loader with the Uri loader held by the shared GenericLoaderFactory and with the
     * context Glide passes in; teardown has nothing to release.
     */
    public static class Factory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
        @Override
        public ModelLoader<Integer, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
            return new ResourceDescriptorLoader(context,
                    multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // nothing to do
        }
    }
}
