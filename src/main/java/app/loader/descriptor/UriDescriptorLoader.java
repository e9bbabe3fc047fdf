package app.loader.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;
import com.bumptech.glide.load.model.GlideUrl;

/**
 * Loads parcel file descriptors for Uris, opening asset paths through the
 * application's assets and other local Uris through the given context.
 */
public class UriDescriptorLoader extends UriLoader<ParcelFileDescriptor>
        implements FileDescriptorModel<Uri> {

    /**
     * Builds the GlideUrl loader through Glide. The Factory instead takes it from the shared
     * factory.
     */
    public UriDescriptorLoader(final Context context) {
        this(context, Glide.buildFileDescriptorModelLoader(GlideUrl.class, context));
    }

    public UriDescriptorLoader(final Context context,
                               final ModelLoader<GlideUrl, ParcelFileDescriptor> urlLoader) {
        super(context, urlLoader);
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> getAssetPathFetcher(
            final Context context, final String assetPath) {
        // The fetcher receives the application's AssetManager, so it keeps no reference to the
        // passed context.
        return new FileDescriptorAssetPathFetcher(context.getApplicationContext().getAssets(), assetPath);
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> getLocalUriFetcher(
            final Context context, final Uri uri) {
        // Other local Uris are opened through the given context itself.
        return new FileDescriptorLocalUriFetcher(context, uri);
    }

    /**
     * The default factory for {@link UriDescriptorLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<Uri, ParcelFileDescriptor> {
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
            return new UriDescriptorLoader(context,
                    multiFactory.buildModelLoader(GlideUrl.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
