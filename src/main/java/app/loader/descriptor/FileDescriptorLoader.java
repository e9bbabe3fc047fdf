/*
 * Gives Glide a loader from File models to ParcelFileDescriptor data, with FileLoader handing each
 * file to a Uri loader. The Context constructor asks Glide for that Uri loader directly.
 */
package app.loader.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

public class FileDescriptorLoader extends FileLoader<ParcelFileDescriptor>
        implements FileDescriptorModel<File> {
    public FileDescriptorLoader(Context context) {
        this(Glide.buildFileDescriptorModelLoader(Uri.class, context));
    }

    public FileDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * Takes the Uri loader from the GenericLoaderFactory it is given, so the File loader uses
     * whatever Uri loader that factory holds; teardown has nothing to release.
     */
    public static class Factory implements ModelLoaderFactory<File, ParcelFileDescriptor> {
        @Override
        public ModelLoader<File, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
            return new FileDescriptorLoader(
                    multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // nothing to do
        }
    }
}
