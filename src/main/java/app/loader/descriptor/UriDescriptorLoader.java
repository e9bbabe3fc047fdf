package app.loader.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import fetcher.AssetFileDescriptorFetcher;
import fetcher.DataFetcher;
import fetcher.LocalUriFileDescriptorFetcher;

import image.ImageLoader;

import model.GenericLoaderFactory;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.UriModelLoader;
import model.UrlModel;

/**
 * Loads parcel file descriptors for Uris, opening asset paths through the
 * application's assets and other local Uris through the given context.
 */
public class UriDescriptorLoader extends UriModelLoader<ParcelFileDescriptor>
        implements FileDescriptorModel<Uri> {

    /**
     * Builds the UrlModel loader through ImageLoader. The Factory instead takes it from the shared
     * factory.
     */
    public UriDescriptorLoader(final Context context) {
        this(context, ImageLoader.buildFileDescriptorLoader(UrlModel.class, context));
    }

    public UriDescriptorLoader(final Context context,
                               final ModelLoader<UrlModel, ParcelFileDescriptor> urlLoader) {
        super(context, urlLoader);
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> createAssetFetcher(
            final Context context, final String assetPath) {
        // The fetcher receives the application's AssetManager, so it keeps no reference to the
        // passed context.
        return new AssetFileDescriptorFetcher(context.getApplicationContext().getAssets(), assetPath);
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> createUriFetcher(
            final Context context, final Uri uri) {
        // Other local Uris are opened through the given context itself.
        return new LocalUriFileDescriptorFetcher(context, uri);
    }

    /**
     * The default factory for {@link UriDescriptorLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<Uri, ParcelFileDescriptor> {
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
            return new UriDescriptorLoader(context,
                    multiFactory.buildModelLoader(UrlModel.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
