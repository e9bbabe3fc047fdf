package app.loader.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import image.ImageLoader;

import model.GenericLoaderFactory;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.StringLoader;

/**
 * Loads descriptors for String models by delegating to the Uri loader handed to StringLoader.
 */
public class StringDescriptorLoader extends StringLoader<ParcelFileDescriptor>
        implements FileDescriptorModel<String> {

    public StringDescriptorLoader(Context context) {
        this(ImageLoader.buildFileDescriptorLoader(Uri.class, context));
    }

    public StringDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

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
